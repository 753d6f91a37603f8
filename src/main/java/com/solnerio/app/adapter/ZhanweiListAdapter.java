/*
 * Lists NearLifeBean1 entries, showing each one's name with a fixed suffix, an owner mobile line
 * with a fixed prefix, and one of two status texts chosen and coloured by createstate. The list
 * starts null unless the constructor receives it, and it can later be set through setNlbList or
 * notiDataChange; neither of these calls notifyDataSetChanged. getView reuses rows through a
 * ViewHolder tag. It sends row clicks as positions to the ItemSelectedListener registered with
 * setOnItemSelectedChangeListener.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class ZhanweiListAdapter extends BaseAdapter {

    private final String MONEY_FLAG = "¥";
    private Context context;
    /**
     * This may be null until a list is supplied. getCount treats null as zero rows, while getItem
     * and getView index the list directly.
     */
    private List<NearLifeBean1> nearLifeBeans;
    private LayoutInflater inflater;
    protected ImageLoader imageLoader = null;
    private OnDifferentItemClickListener mOnDifferentItemClickListener;
    private ItemSelectedListener l;

    public interface OnDifferentItemClickListener {
        public void onDifferentItemClickListener(int flag, NearLifeBean item);
    }

    public ZhanweiListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public ZhanweiListAdapter(Context context, List<NearLifeBean1> nearLifeBeans) {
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

        ViewHolder holder;
        NearLifeBean1 tempItem;

        // Both branches fetch the item for this position. Only the first branch inflates
        // item_zhanwei_xinxi and caches its three TextViews.
        if (convertView == null) {
            holder = new ViewHolder();
            tempItem = nearLifeBeans.get(position);
            convertView = inflater.inflate(R.layout.item_zhanwei_xinxi, null);
            holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
            holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
            holder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
            // Saves textView2's colours from the freshly inflated layout, before any bind changes
            // them, so a recycled row can later be reset to the layout's default colours.
            holder.textView2Colors = holder.textView2.getTextColors();
            convertView.setTag(holder);
        } else {
            tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView1.setText(tempItem.getName() + "展位");

        holder.textView4.setText("所属人：" + tempItem.getMobile());

        // When createstate is 0, the first status text is shown in the saved default colours; any
        // other value shows the second text in R.color.yellow. Both branches set the colour, so a
        // recycled row never keeps the previous item's colour.
        if (tempItem.getCreatestate() == 0) {
            holder.textView2.setText("未建仓");
            holder.textView2.setTextColor(holder.textView2Colors);
        } else {
            holder.textView2.setText("已建仓");
            holder.textView2.setTextColor(context.getResources().getColor(R.color.yellow));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the click happens, not at bind time, so
                // setOnItemSelectedChangeListener must be called before the first click.
                l.onItemClicked(position);
            }
        });
        return convertView;
    }

    public void setNlbList(List<NearLifeBean1> list) {
        this.nearLifeBeans = list;
    }

    class ViewHolder {
        TextView textView1,textView2,textView4;
        ColorStateList textView2Colors;
    }

    /**
     * Builds a Volley ImageLoader over the given queue, using the shared image cache from
     * VolleyHttp.getImgCache.
     */
    public void setRequestQueue(RequestQueue requeue) {
        this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    public void setonDifferentItemClickListener(OnDifferentItemClickListener l) {
        mOnDifferentItemClickListener = l;
    }

    /**
     * Like setNlbList, this only swaps the list reference, so notifyDataSetChanged must be called
     * before the rows show the new list.
     */
    public void notiDataChange(List<NearLifeBean1> mPutAway) {
        nearLifeBeans = mPutAway;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
        this.l = l;
    }

}
