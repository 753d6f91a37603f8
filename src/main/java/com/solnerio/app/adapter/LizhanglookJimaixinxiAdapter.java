/*
 * Shows NearLifeBean records as rows with an image, a name, a fixed retail-price caption, a
 * ¥-prefixed price, a stock count, a sold count and a badge image. getView inflates a row only
 * when no recycled view is offered and keeps the row's child views in a ViewHolder tag. It then
 * fills every field from the item at that position and loads the image with Picasso. Row clicks go
 * by position to the ItemSelectedListener set through setOnItemSelectedChangeListener, which must
 * be registered before a row is tapped.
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

public class LizhanglookJimaixinxiAdapter extends BaseAdapter {
    private final String MONEY_FLAG = "¥";
    private List<NearLifeBean> nearLifeBeans;
    private Context context;
    private LayoutInflater inflater;
    protected ImageLoader imageLoader = null;
    private OnDifferentItemClickListener mOnDifferentItemClickListener;
    private ItemSelectedListener listener;
    private int len;
    private boolean isfrist = true;


    /**
     * Leaves the list null, so getCount reports zero rows until setNlbList supplies a list.
     */
    public LizhanglookJimaixinxiAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public LizhanglookJimaixinxiAdapter(Context context, List<NearLifeBean> nearLifeBeans) {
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
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            final NearLifeBean tempItem = nearLifeBeans.get(position);
            view = inflater.inflate(R.layout.item_list_linlifenxiang, null);
            holder.lifeImg = (ImageView) view.findViewById(R.id.nearlife_img);
            holder.lifeName = (TextView) view.findViewById(R.id.nearlife_name);
            holder.textView55 = (TextView) view.findViewById(R.id.textView55);
            holder.rl_fujinshangpin = (RelativeLayout) view.findViewById(R.id.rl_fujinshangpin);
            holder.lifeDiscount = (TextView) view.findViewById(R.id.textView57);
            holder.lifePrice = (TextView) view.findViewById(R.id.nearlife_price);
            holder.lifeDistance = (TextView) view.findViewById(R.id.nearlife_distance);
            holder.tuijian_shangpin = (ImageView) view.findViewById(R.id.tuijian_shangpins);
            view.setTag(holder);
        } else {
            final NearLifeBean tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) view.getTag();
        }


        String imgurl = nearLifeBeans.get(position).getImgurl();
        // Picasso rejects an empty or blank path but treats null as no image and shows the
        // placeholder. A URL made only of spaces, such as "  ", is therefore turned into null
        // here; a URL that fails to load falls back to the same drawable as the error image.
        if (imgurl != null && imgurl.trim().length() == 0) {
            imgurl = null;
        }
        // fit() waits for the ImageView to be measured and scales the image to that size, and
        // centerCrop fills the view without distortion. Tagging the request with the context lets
        // all of that screen's loads be paused or cancelled together.
        Picasso.with(context).load(imgurl)
                .placeholder(com.solnerio.app.firstapp.R.drawable.projecticon_01)
                .error(com.solnerio.app.firstapp.R.drawable.projecticon_01)
                .fit()
                .centerCrop()
                .tag(context)
                .into(holder.lifeImg);

        if (StringUtil.isNotEmpty(nearLifeBeans.get(position).getProductname())) {
            holder.lifeName.setText(nearLifeBeans.get(position).getProductname());
        } else {
            holder.lifeName.setText("");
        }

        // The price is concatenated as returned, after the currency sign, with no number
        // formatting.
        holder.lifePrice.setText(MONEY_FLAG + nearLifeBeans.get(position).getPrice());
        holder.textView55.setText("全国统一零售价:");
        // String.valueOf turns the stock and sold values into text; for example, a stock of 12
        // shows as the stock caption followed by 12.
        holder.lifeDiscount.setText("库存：" + String.valueOf(nearLifeBeans.get(position).getStorenum()));
        holder.lifeDistance.setText("已卖出：" + String.valueOf(nearLifeBeans.get(position).getOutnum()));
        // The badge is made visible on every bind, so it shows on each row regardless of the item.
        holder.tuijian_shangpin.setVisibility(View.VISIBLE);

        // The handler captures position at bind time and calls the listener without a guard, so a
        // listener must be set before rows can be tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(position);
            }
        });

        return view;
    }

    class ViewHolder {
        ImageView lifeImg;
        TextView lifeName;
        TextView lifeDiscount;
        TextView lifeDistance;
        TextView lifePrice;
        TextView textView55;
        RelativeLayout rl_fujinshangpin;
        ImageView tuijian_shangpin;
    }

    /**
     * Swaps the list reference without calling notifyDataSetChanged; callers do that to redraw.
     */
    public void setNlbList(List<NearLifeBean> list) {
        nearLifeBeans = list;
    }

    /**
     * Builds a Volley ImageLoader over the given queue and the cache returned by
     * VolleyHttp.getImgCache; the row images themselves are loaded through Picasso.
     */
    public void setRequestQueue(RequestQueue requeue) {
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    public void setonDifferentItemClickListener(OnDifferentItemClickListener l) {
        mOnDifferentItemClickListener = l;
    }


    /**
     * Callback that reports an int value together with a NearLifeBean; an implementation is stored
     * through setonDifferentItemClickListener.
     */
    public interface OnDifferentItemClickListener {
        public void onDifferentItemClickListener(int res, NearLifeBean nearLifeBean);
    }


    public void setOnItemSelectedChangeListener(ItemSelectedListener listener) {
        this.listener = listener;

    }

}
