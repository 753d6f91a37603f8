/*
 * Shows StoresBean records, one row each with the creation time, the reaccount value prefixed with
 * "+" and the before-account value, both formatted by DoubleUtil.keepTwoDecimal. Row clicks go by
 * position to the listener given in the constructor. The list must be non-null because getCount
 * reads its size directly. Replacing the list through setNlbList or notiDataChange does not redraw
 * the view by itself.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.StoresBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;

import java.util.List;

public class StoresAdapter extends BaseAdapter {

    private ItemSelectedListener l;
    private LayoutInflater inflater;
    private List<StoresBean> nearLifeBeans;

    private final String ADD = "+";

    public StoresAdapter(Context context, List<StoresBean> nearLifeNars, ItemSelectedListener l) {
        this.inflater = LayoutInflater.from(context);
        this.l = l;
        this.nearLifeBeans = nearLifeNars;
    }

    @Override
    public int getCount() {
        // No null check: a null list throws here as soon as the adapter is attached.
        return nearLifeBeans.size();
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
        StoresBean tempItem;

        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            tempItem = nearLifeBeans.get(position);
            convertView = inflater.inflate(R.layout.item_lists_stores, null);
            holder.tvTime = (TextView) convertView.findViewById(R.id.item_store_tv_time);
            holder.tvReaccount = (TextView) convertView.findViewById(R.id.item_store_tv_reconout);
            holder.tvBeforeAccount = (TextView) convertView.findViewById(R.id.textView1);
            convertView.setTag(holder);
        } else {
            tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvTime.setText(tempItem.getCreateTime());
        // The "+" is prepended to whatever string keepTwoDecimal returns, with no check on the
        // value's sign.
        holder.tvReaccount.setText(ADD + DoubleUtil.keepTwoDecimal(tempItem.getReaccount()));
        holder.tvBeforeAccount.setText(DoubleUtil.keepTwoDecimal(tempItem.getBeforeAccount()));


        // A new listener is set on each bind so a recycled row reports its current position rather
        // than the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onItemClicked(position);
            }
        });

        return convertView;
    }

    public void setNlbList(List<StoresBean> nearLifes) {
        this.nearLifeBeans = nearLifes;
    }


    /**
     * Same effect as setNlbList; the caller still has to call notifyDataSetChanged.
     */
    public void notiDataChange(List<StoresBean> listAll) {
        this.nearLifeBeans = listAll;
    }

    /**
     * Static, so it holds no reference to the adapter; it caches the three TextViews found when
     * the row was inflated.
     */
    static class ViewHolder {
        TextView tvTime;
        TextView tvReaccount;
        TextView tvBeforeAccount;

    }

}
