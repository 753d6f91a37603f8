/*
 * Lists NearLifeBean records as rows of item_caidan_shenhe_list, each showing a Picasso-loaded
 * picture, a name, a price, the sales volume, a review state and a recommended badge. Rows are
 * reused through a ViewHolder kept in the view tag, and every bind rewrites each visible field so
 * a recycled row takes on the new item. The list comes from the two-argument constructor,
 * setNlbList or notiDataChange. Row taps go by position to the ItemSelectedListener set through
 * setOnItemSelectedChangeListener, and a separate OnDifferentItemClickListener can also be
 * registered and is kept in a field.
 */
package com.solnerio.app.adapter;

import android.annotation.SuppressLint;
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

public class ShangjiaLookCaidanListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;// 动态布局映射
    private List<NearLifeBean> nearLifeBeans;
    /**
     * Currency sign; getView writes the same sign as a literal.
     */
    private final String MONEY_FLAG = "¥";
    private OnDifferentItemClickListener mOnDifferentItemClickListener;
    protected ImageLoader imageLoader = null;
    private ItemSelectedListener l;

    public ShangjiaLookCaidanListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ShangjiaLookCaidanListAdapter(Context context,
                                         List<NearLifeBean> nearLifeBeans) {
        this.context = context;
        this.nearLifeBeans = nearLifeBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reports zero rows while the list is null, which is the state after the one-argument
        // constructor.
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

    /**
     * When convertView is null, the row is inflated and its eight child views are cached in a new
     * holder; otherwise the holder comes from the tag. Both paths then bind the bean at position.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        NearLifeBean tempItem;

        if (convertView == null) {
            holder = new ViewHolder();

            tempItem = nearLifeBeans.get(position);

            convertView = inflater.inflate(R.layout.item_caidan_shenhe_list,
                    null);
            holder.lifeImg = (ImageView) convertView
                    .findViewById(R.id.nearlife_img);
            holder.lifeName = (TextView) convertView
                    .findViewById(R.id.nearlife_name);
            holder.textView55 = (TextView) convertView
                    .findViewById(R.id.textView55);
            holder.pinpai = (TextView) convertView.findViewById(R.id.pinpai);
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
        // The picture URL comes from getSlpic and is always requested, with projecticon_01 as both
        // placeholder and error image. The context tag groups this request with the others from
        // the same context.
        String imgurl = tempItem.getSlpic();
        Picasso.with(context).load(imgurl)
                .placeholder(R.drawable.projecticon_01)
                .error(R.drawable.projecticon_01).fit().centerCrop().tag(context)
                .into(holder.lifeImg);

        // 店铺名称
        if (StringUtil.isNotEmpty(tempItem.getName())) {
            holder.lifeName.setText(tempItem.getName());
        } else {
            holder.lifeName.setText("");
        }
        holder.textView55.setText("价格:");
        // The price is the ¥ sign followed by the value's string form, for example ¥12.5 for a
        // price of 12.5.
        holder.lifePrice.setText("¥" + tempItem.getPrice());

        holder.lifeDiscount.setText("销量："+String.valueOf((tempItem.getVolume())));

        // The brand view is hidden on every row, so its layout space is dropped.
        holder.pinpai.setVisibility(View.GONE);

        // States 0, 1 and 2 map to the pending, approved and rejected labels. Any other value
        // clears the text, so a recycled row shows nothing there.
        if (tempItem.getShstate() == 0) {// 0-待审核1-审核通过2-审核驳回
            holder.lifeDistance.setText("待审核");
        } else if (tempItem.getShstate() == 1) {
            holder.lifeDistance.setText("审核通过");
        } else if (tempItem.getShstate() == 2) {
            holder.lifeDistance.setText("审核不通过");
        } else {
            holder.lifeDistance.setText("");
        }

        //推荐商品
        if(tempItem.getMark()==2){
            // Mark 2 shows the recommended icon. Other marks make it INVISIBLE, which keeps its
            // space so the row layout does not shift.
            holder.tuijian_shangpin.setVisibility(View.VISIBLE);
        }else{
            holder.tuijian_shangpin.setVisibility(View.INVISIBLE);
        }

        // Every tap passes the captured position to onItemClicked; l must be registered before the
        // first tap.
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
        TextView lifeDiscount;
        TextView lifePrice;
        TextView lifeDistance;
        TextView pinpai;
        TextView textView55;
        ImageView tuijian_shangpin;
    }

    public void setNlbList(List<NearLifeBean> list) {
        this.nearLifeBeans = list;
    }

    public void setRequestQueue(RequestQueue requeue) {
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    /**
     * Callback taking a type code and a row's bean; setonDifferentItemClickListener stores it in
     * mOnDifferentItemClickListener.
     */
    public interface OnDifferentItemClickListener {
        public void onDifferentItemClickListener(int type, NearLifeBean bean);
    }

    public void setonDifferentItemClickListener(
            OnDifferentItemClickListener mOnDifferentItemClickListener) {
        this.mOnDifferentItemClickListener = mOnDifferentItemClickListener;
    }

    /**
     * 通知数据改变
     *
     * @param mPutAway
     */
    public void notiDataChange(List<NearLifeBean> mPutAway) {
        // Like setNlbList, this only replaces the list reference; rows redraw after
        // notifyDataSetChanged.
        this.nearLifeBeans = mPutAway;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener mlistener) {
        this.l = mlistener;
    }
}
