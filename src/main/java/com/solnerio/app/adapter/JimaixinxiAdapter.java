/*
 * Binds NearLifeBean products to item_list_linlifenxiang rows. Each row shows an image, name,
 * price, a fixed price label, stock and sold counts, and a badge that is shown on every row. The
 * list comes from the two-argument constructor or setNlbList; until one of them supplies it,
 * getCount reports zero. Images load through Picasso with the context kept from the constructor.
 * Each bound row passes clicks, with its position, to the ItemSelectedListener set through
 * setOnItemSelectedChangeListener.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class JimaixinxiAdapter extends BaseAdapter {

    private List<NearLifeBean> nearLifeBeans;
    private OnDifferentItemClickListener mOnDifferentItemClickListener;
    private final String MONEY_FLAG = "¥";
    protected ImageLoader imageLoader = null;

    private LayoutInflater inflater; // 填充器
    /**
     * Kept for the Picasso requests made in getView.
     */
    private Context context;
    private ItemSelectedListener l;
    private int len;
    private boolean isfrist = true;

    public JimaixinxiAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(c);
    }

    public JimaixinxiAdapter(Context c, List<NearLifeBean> mList) {
        context = c;
        this.nearLifeBeans = mList;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder = null;
        NearLifeBean tempItem = null;
        // Only a fresh row is inflated and has its views looked up; recycled rows get the holder
        // back from the tag stored below.
        if (convertView == null) {
            holder = new ViewHolder();

            tempItem = nearLifeBeans.get(position);

            convertView = inflater.inflate(R.layout.item_list_linlifenxiang, null);

            holder.lifeImg = (ImageView) convertView
                    .findViewById(R.id.nearlife_img);
            holder.lifeName = (TextView) convertView
                    .findViewById(R.id.nearlife_name);

            holder.textView55 = (TextView) convertView
                    .findViewById(R.id.textView55);

            holder.rl_fujinshangpin = (RelativeLayout) convertView
                    .findViewById(R.id.rl_fujinshangpin);

            holder.lifeDiscount = (TextView) convertView
                    .findViewById(R.id.textView57);
            holder.lifePrice = (TextView) convertView
                    .findViewById(R.id.nearlife_price);
            holder.lifeDistance = (TextView) convertView
                    .findViewById(R.id.nearlife_distance);

            holder.tuijian_shangpin = (ImageView) convertView
                    .findViewById(R.id.tuijian_shangpins);


            convertView.setTag(holder);


        } else {

            tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }


        String imgurl = tempItem.getImgurl();
        // Picasso throws on an empty or whitespace-only path but shows the placeholder for a null
        // one, so a URL such as "  " is turned into null first.
        if (imgurl != null && imgurl.trim().length() == 0) {
            imgurl = null;
        }
        // fit and centerCrop scale to the view's bounds; the context tag lets all loads for this
        // screen be paused or cancelled together.
        Picasso.with(context)
                .load(imgurl)
                .placeholder(R.drawable.projecticon_01)
                .error(R.drawable.projecticon_01)
                .fit()
                .centerCrop()
                .tag(context)
                .into(holder.lifeImg);
        // A null or empty product name clears the name view.
        if (StringUtil.isNotEmpty(tempItem.getProductname())) {
            holder.lifeName.setText(tempItem.getProductname());
        } else {
            holder.lifeName.setText("");
        }
        // The price gets a yen prefix, so 12.5 shows "¥12.5".
        holder.lifePrice.setText(
                MONEY_FLAG + tempItem.getPrice());


        holder.textView55.setText("全国统一零售价:");

        // lifeDiscount receives the incomenum count and lifeDistance the storenum count, each
        // after its own label text.
        holder.lifeDiscount.setText("库存：" + String.valueOf(tempItem.getIncomenum()));
        holder.lifeDistance.setText("已卖出：" + String.valueOf(tempItem.getStorenum()));

          // Set on every bind regardless of item, so the badge shows on all rows, recycled ones
          // included.
          holder.tuijian_shangpin.setVisibility(View.VISIBLE);


        // Replaced on each bind so a recycled row reports the position it now shows; l must be set
        // before any click.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                l.onItemClicked(position);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView lifeName;
        TextView lifeDistance;
        TextView lifePrice;

        ImageView lifeImg;
        TextView lifeDiscount;
        TextView textView55;
        RelativeLayout rl_fujinshangpin;

        ImageView tuijian_shangpin;


    }

    /**
     * Replaces the reference only; call notifyDataSetChanged afterwards for the list to redraw.
     */
    public void setNlbList(List<NearLifeBean> nearLifeBeans) {
        this.nearLifeBeans = nearLifeBeans;
    }

    /**
     * Builds a Volley ImageLoader over the given queue and the cache from VolleyHttp.getImgCache.
     */
    public void setRequestQueue(RequestQueue requeue) {

        this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    public void setonDifferentItemClickListener(
            OnDifferentItemClickListener l) {
        mOnDifferentItemClickListener = l;
    }

    /**
     * Callback contract receiving a row position and its NearLifeBean.
     */
    public interface OnDifferentItemClickListener {
        public void onDifferentItemClickListener(int position,
                                                 NearLifeBean tempItem);
    }

    /**
     * Stores the listener that each row's click handler calls with the clicked position.
     */
    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {

        this.l = l;
    }
}
