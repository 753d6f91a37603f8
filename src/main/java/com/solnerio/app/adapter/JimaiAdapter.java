/*
 * Binds HuiyuanJimaiBean items to item_list_nearlife rows. Each row shows an image, name, new
 * price, volume, struck-through retail price, distance, merchant grade and a recommendation badge.
 * The list comes from the two-argument constructor or setNlbList; with the one-argument
 * constructor it stays null and the adapter reports no rows until setNlbList supplies one. Row
 * images go through a Volley ImageLoader built by setRequestQueue. Each ViewHolder keeps the
 * ImageContainer of its row's current request, so getView can act on it when the row is bound
 * again.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.HuiyuanJimaiBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.NearLifeDetailActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class JimaiAdapter extends BaseAdapter {


    /**
     * Null until a list is supplied; getCount reads null as zero rows.
     */
    private List<HuiyuanJimaiBean> nearLifeBeans;
    private OnDifferentItemClickListener mOnDifferentItemClickListener;
    private final String MONEY_FLAG = "¥";
    protected ImageLoader imageLoader = null;

    private LayoutInflater inflater; // 填充器


    public JimaiAdapter(Context c, List<HuiyuanJimaiBean> mList) {
        this.nearLifeBeans = mList;
        // Built once from the constructor's context and used for every new row.
        inflater = LayoutInflater.from(c);
    }


    public JimaiAdapter(Context c) {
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
        HuiyuanJimaiBean tempItem = null;
        // Fresh rows inflate the layout and look up all views once; recycled rows reuse the holder
        // stored in the tag, together with whatever image request it still holds.
        if (convertView == null) {
            holder = new ViewHolder();

            tempItem = nearLifeBeans.get(position);

            convertView = inflater.inflate(R.layout.item_list_nearlife, null);

            holder.lifeImg = (ImageView) convertView
                    .findViewById(R.id.nearlife_img);
            holder.lifeName = (TextView) convertView
                    .findViewById(R.id.nearlife_name);
            holder.lifeDiscount = (TextView) convertView
                    .findViewById(R.id.nearlife_discount);
            holder.lifeIntegral = (TextView) convertView
                    .findViewById(R.id.nearlife_integral);
            holder.lifePrice = (TextView) convertView
                    .findViewById(R.id.nearlife_price);
            holder.lifeTextView = (TextView) convertView
                    .findViewById(R.id.nearlife_text);
            holder.lifeDistance = (TextView) convertView
                    .findViewById(R.id.nearlife_distance);
            holder.tvZhao = (TextView) convertView
                    .findViewById(R.id.tv_zhao);
            holder.tvPinpai = (TextView) convertView
                    .findViewById(R.id.tv_pinpai);
            holder.tvQuan= (TextView) convertView
                    .findViewById(R.id.tv_quan);

            holder.ratingBar= (ImageView) convertView
                    .findViewById(R.id.ratingBar1);
            holder.tuijian_shangpin= (ImageView) convertView
                    .findViewById(R.id.tuijian_shangpins);


            convertView.setTag(holder);


        } else {

            tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        String imgurl = tempItem.getReduceurl();
        // Images here load through Volley, not Picasso. The loader comes from setRequestQueue,
        // which must run before any row with a non-empty image URL is bound. The URL is kept as
        // the ImageView's tag. The listener shows default_loading while loading and on failure.
        // A reused row's earlier request is cancelled, so its late answer cannot land here.
        if (holder.imageContainer != null) {
            holder.imageContainer.cancelRequest();
            // Nulled so that a row whose new URL is empty carries no stale container into its next
            // bind.
            holder.imageContainer = null;
        }
        // StringUtil.isNotEmpty picks the branch; a null or empty URL starts no request at all.
        if (StringUtil.isNotEmpty(imgurl)){
            holder.lifeImg.setTag(imgurl);
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                    holder.lifeImg, R.drawable.default_loading, R.drawable.default_loading);
            holder.imageContainer = imageLoader.get(imgurl, listener);
        }else {
            // Removing the drawable lets the default_loading background show, so a reused row does
            // not keep the previous item's bitmap.
            holder.lifeImg.setImageDrawable(null);
            holder.lifeImg.setBackgroundResource(R.drawable.default_loading);
        }


        holder.lifeName.setText(tempItem.getName());
        // newprice goes into lifeDiscount with the yen sign, and volume goes into lifePrice as
        // plain text; newprice 9.9 and volume 120 show "¥9.9" and "120".
        holder.lifeDiscount.setText(MONEY_FLAG
                + tempItem.getNewprice());
        holder.lifePrice.setText(String.valueOf(tempItem.getVolume()));

        holder.lifeTextView.setText("零售价：" + tempItem.getPrice());
        // Strikes through the retail price, adding the flag to the Paint's existing flag set.
        holder.lifeTextView.setPaintFlags(holder.lifeTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 删除线

        // getDist returns a boxed Long, so it is checked for null first; a missing distance shows
        // fixed text instead of going through formatDistance.
        Long dist = tempItem.getDist();
        if (dist==null){
            holder.lifeDistance.setText("位置暂无");
        }else{
            holder.lifeDistance.setText(StringUtil.formatDistance(tempItem.getDist()));
        }



        //商家等级
        NearLifeDetailActivity.setDpGrade(holder.ratingBar, tempItem.getChlhonour());


        // Only recommend 1 shows the badge; 0 and every other value hide it. INVISIBLE keeps the
        // badge's space, so the row layout does not shift between items.
        if (tempItem.getRecommend() == 0) {
            holder.tuijian_shangpin.setVisibility(View.INVISIBLE);

        } else if (tempItem
                .getRecommend() == 1) {

            holder.tuijian_shangpin.setVisibility(View.VISIBLE);
        } else {
            holder.tuijian_shangpin.setVisibility(View.INVISIBLE);
        }





        return convertView;
    }

    /**
     * Holds a row's looked-up views plus the ImageContainer of its latest image request, and lives
     * as long as the recycled row view.
     */
    class ViewHolder {
        TextView lifeName;
        TextView lifeDistance;
        TextView lifeTextView;
        TextView lifePrice;
        TextView lifeIntegral;
        ImageView lifeImg;
        ImageView ratingBar;
        TextView lifeDiscount;

        TextView tvZhao;
        TextView tvPinpai;
        TextView tvQuan;
        ImageView tuijian_shangpin;
        ImageLoader.ImageContainer imageContainer;


    }

    /**
     * Replaces the reference only; notifyDataSetChanged is needed for the list to redraw.
     */
    public void setNlbList(List<HuiyuanJimaiBean> nearLifeBeans) {
        this.nearLifeBeans = nearLifeBeans;
    }

    /**
     * Each call builds a fresh loader over the given queue and the cache from
     * VolleyHttp.getImgCache.
     */
    public void setRequestQueue(RequestQueue requeue) {
        this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    public void setonDifferentItemClickListener(
            OnDifferentItemClickListener l) {
        mOnDifferentItemClickListener = l;
    }

    /**
     * Callback contract receiving a row position and a NearLifeBean.
     */
    public interface OnDifferentItemClickListener {
        public void onDifferentItemClickListener(int position,
                                                 NearLifeBean tempItem);
    }
}
