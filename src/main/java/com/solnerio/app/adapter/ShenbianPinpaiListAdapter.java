/*
 * Fills list rows from NearLifeBean products. Each row shows an image loaded by Picasso, the name,
 * a fixed retail-price caption, the price prefixed with the currency sign, the sales volume, and a
 * recommendation badge when the item's mark is 2. The brand and distance fields are hidden on
 * every bind. Taps go by position to the listener set through setOnItemSelectedChangeListener, and
 * the list can be swapped later through setNlbList or notiDataChange.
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

public class ShenbianPinpaiListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The price is appended to this prefix, so a price of 25 is shown as ¥25.
     */
    private final String MONEY_FLAG = "¥";
    protected ImageLoader imageLoader = null;
    private List<NearLifeBean> nearLifeBeans;
    private ItemSelectedListener l;
    private OnDifferentItemClickListener mOnDifferentItemClickListener;
    private Context context;
    /**
     * With no list supplied, getCount returns 0 until setNlbList or notiDataChange provides one.
     */
    public ShenbianPinpaiListAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    public ShenbianPinpaiListAdapter(Context context, List<NearLifeBean> nearLifeBeans) {
        super();
        this.context = context;
        this.nearLifeBeans = nearLifeBeans;
        this.inflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final NearLifeBean tempItem;
        // The layout id is held in a local variable before inflating, and the views found here are
        // cached in the holder so that rebinding a recycled row skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            int resourceId;
            tempItem = nearLifeBeans.get(position);
            resourceId = R.layout.item_list_fujin_chanping_list;

            convertView = inflater.inflate(resourceId, null);


            holder.lifeImg = (ImageView) convertView.findViewById(R.id.nearlife_img);
            holder.lifeName = (TextView) convertView.findViewById(R.id.nearlife_name);
            holder.textView55 = (TextView)convertView.findViewById(R.id.textView55);
            holder.pinpai = (TextView) convertView.findViewById(R.id.pinpai);
            holder.lifeDiscount = (TextView) convertView.findViewById(R.id.textView57);
            holder.lifePrice = (TextView) convertView.findViewById(R.id.nearlife_price);
            holder.lifeDistance = (TextView) convertView.findViewById(R.id.nearlife_distance);
            holder.tuijian_shangpin = (ImageView) convertView.findViewById(R.id.tuijian_shangpins);
            convertView.setTag(holder);
        } else {
            tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        String imgurl = tempItem.getReduceurl();
        // A null, empty or whitespace-only URL is passed to Picasso as null, which makes it show
        // the placeholder instead of starting a load. Picasso also cancels the earlier request on
        // a recycled ImageView, and tagging by context groups the requests so they can be paused
        // or cancelled together.
        Picasso.with(context)
                .load(imgurl == null || imgurl.trim().length() == 0 ? null : imgurl)
                .placeholder(R.drawable.projecticon_01)
                .error(R.drawable.projecticon_01)
                .fit()
                .centerCrop()
                .tag(context)
                .into(holder.lifeImg);
        // The empty string is set explicitly so that a recycled view does not keep the previous
        // row's name.
        if (StringUtil.isNotEmpty(tempItem.getName())) {
            holder.lifeName.setText(tempItem.getName());
        } else {
            holder.lifeName.setText("");
        }
        // This caption and the two lines below are rewritten on every bind, so recycled rows
        // always show the current item's price and volume.
        holder.textView55.setText("全国统一零售价:");
        holder.lifePrice.setText(MONEY_FLAG + tempItem.getPrice());
        holder.lifeDiscount.setText("销量：" + tempItem.getLsvolume());

        // Both views stay in the layout but are hidden on each bind, whatever the item holds.
        holder.pinpai.setVisibility(View.GONE);
        holder.lifeDistance.setVisibility(View.GONE);

        // INVISIBLE rather than GONE keeps the badge's space, so rows with and without the badge
        // keep the same layout.
        if(tempItem.getMark() == 2){
            holder.tuijian_shangpin.setVisibility(View.VISIBLE);
        }else{
            holder.tuijian_shangpin.setVisibility(View.INVISIBLE);
        }


        // A new listener is set on each bind so the captured position follows the row; l must be
        // set before a row is tapped.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                l.onItemClicked(position);
            }
        });

        return convertView;
    }

    public void setNlbList(List<NearLifeBean> plist) {
        this.nearLifeBeans = plist;
    }

    public void setRequestQueue(RequestQueue requeue) {
        this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }


    public void setonDifferentItemClickListener(OnDifferentItemClickListener l) {
        this.mOnDifferentItemClickListener = l;
    }

    public void notiDataChange(List<NearLifeBean> mPutAway) {
        this.nearLifeBeans = mPutAway;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
        this.l = l;
    }

    class ViewHolder {
        ImageView lifeImg;

        TextView lifeName;

        TextView textView55;

        TextView pinpai;

        TextView lifeDiscount;

        TextView lifePrice;

        TextView lifeDistance;
        ImageView tuijian_shangpin;
    }

    /**
     * Callback type for receiving both a position and its NearLifeBean; its setter stores it in
     * mOnDifferentItemClickListener.
     */
    public interface OnDifferentItemClickListener {

        public void onDifferentItemClickListener(int position, NearLifeBean tempItem);
    }

}
