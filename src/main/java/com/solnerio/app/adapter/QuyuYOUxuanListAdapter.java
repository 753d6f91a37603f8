/*
 * Shows NearLifeBean products as rows of item_list_quyu_youxuan_list, with a picture, name, a ¥
 * price taken from cardprice, sales volume and the tuijian_shangpin image. getView recycles each
 * row through a ViewHolder tag and hides the distance field on every bind. It shows
 * tuijian_shangpin only when movestock equals 2. A row click passes its position to the
 * ItemSelectedListener set through setOnItemSelectedChangeListener. A null list reads as empty.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class QuyuYOUxuanListAdapter extends BaseAdapter {

    private List<NearLifeBean> nearLifeBeans;
    private Context context;
    private LayoutInflater inflater;
    protected ImageLoader imageLoader = null;
    private ItemSelectedListener l;


    private final String MONEY_FLAG = "¥";

    public QuyuYOUxuanListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public QuyuYOUxuanListAdapter(Context context, List<NearLifeBean> nearLifeBeans) {
        this.context = context;
        this.nearLifeBeans = nearLifeBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list lets the one-argument constructor be used before setNlbList
        // supplies data.
        return nearLifeBeans == null ? 0 : nearLifeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return nearLifeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        NearLifeBean tempItem;
        // Child views are looked up only when a row is first inflated and are then kept in the
        // tag. Both branches read the item at position before binding.
        if (convertView == null) {
            holder = new ViewHolder();
            tempItem = nearLifeBeans.get(position);
            convertView = inflater.inflate(R.layout.item_list_quyu_youxuan_list, null);
            holder.lifeImg = (ImageView) convertView.findViewById(R.id.nearlife_img); // 图片
            holder.lifeName = (TextView) convertView.findViewById(R.id.nearlife_name); // 产品名称
            holder.lifeDiscount = (TextView) convertView.findViewById(R.id.textView57); // 销量
            holder.lifePrice = (TextView) convertView.findViewById(R.id.nearlife_price); // 价格
            holder.lifeDistance = (TextView) convertView.findViewById(R.id.nearlife_distance);// 距离
            holder.tuijian_shangpin = (ImageView) convertView.findViewById(R.id.tuijian_shangpins);
            convertView.setTag(holder);
        } else {
            tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        String imgurl = tempItem.getImgurl();
        // Every bind starts a load into lifeImg, with projecticon_01 shown while loading and on
        // error. The context tag groups these requests for pausing or cancelling.
        Picasso.with(context).load(imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(context).into(holder.lifeImg);

        // The name is set only when it is not empty. Otherwise the TextView is cleared.
        if (StringUtil.isNotEmpty(tempItem.getName())) {
            holder.lifeName.setText(tempItem.getName());
        } else {
            holder.lifeName.setText("");
        }

        tempItem.getCuxiaoPrice();
        // Example: a cardprice whose string form is 9.9 shows as ¥9.9.
        holder.lifePrice.setText(MONEY_FLAG + String.valueOf(tempItem.getCardprice()));

        holder.lifeDiscount.setText("销量：" + String.valueOf(tempItem.getVolume()));

        // The distance view keeps its space in the layout because INVISIBLE is used rather than
        // GONE.
        holder.lifeDistance.setVisibility(View.INVISIBLE);

        // Only a movestock of exactly 2 shows the image; any other value hides it. Setting both
        // states resets whatever a recycled row showed before.
        if (tempItem.getMovestock() == 2) {
            holder.tuijian_shangpin.setVisibility(View.VISIBLE);
        } else {
            holder.tuijian_shangpin.setVisibility(View.INVISIBLE);
        }
        // A new listener is attached on each bind, so the position reported is the one this row
        // shows now.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                l.onItemClicked(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView lifeImg;
        TextView lifeName;
        TextView lifeDistance;
        TextView lifeDiscount;
        TextView lifePrice;
        ImageView tuijian_shangpin;
    }

    /**
     * Replaces the reference only; the caller has to call notifyDataSetChanged to redraw.
     */
    public void setNlbList(List<NearLifeBean> list) {
        nearLifeBeans = list;
    }

    public void setRequestQueue(RequestQueue requeue) {
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    private OnDifferentItemClickListener mOnDifferentItemClickListener;

    public void setonDifferentItemClickListener(
            OnDifferentItemClickListener listener) {
        this.mOnDifferentItemClickListener = listener;
    }

    public interface OnDifferentItemClickListener {
        public void onDifferentItemClickListener(int tag, NearLifeBean nearlifeBean);
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
        this.l = l;
    }

}
