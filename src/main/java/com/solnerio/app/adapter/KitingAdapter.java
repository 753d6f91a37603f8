/*
 * Binds KitingBean records to rows showing the creation time, the reaccount amount with a "-"
 * prefix and the before-account amount. The list and the click listener both arrive through the
 * constructor, so clicks work without a later setter. setNlbList and notiDataChange both just
 * replace the list reference, and notifying the list view is left to the caller.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.KitingBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class KitingAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<KitingBean> nearLifeBeans;
    private final String ADD = "-";
    private ItemSelectedListener itemSelectedListener;

    public KitingAdapter(Context context, List<KitingBean> nlbList, ItemSelectedListener itemSelectedListener) {
        inflater = LayoutInflater.from(context);
        this.itemSelectedListener = itemSelectedListener;
        nearLifeBeans = nlbList;
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list must be non-null from construction on and after
        // every replacement.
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
        KitingBean tempItem = null;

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
        // Double.toString prints the raw double, so 12.5 becomes "-12.5", 100.0 becomes "-100.0",
        // and 1.0E7 or larger switches to exponent form, as in "-1.0E7".
        holder.tvReaccount.setText(ADD + Double.toString(tempItem.getReaccount()));
        holder.tvBeforeAccount.setText(Double.toString(tempItem.getBeforeAccount()));
        // A new listener is attached on each bind so the click reports the position this row shows
        // now.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemSelectedListener.onItemClicked(position);
            }
        });


        return convertView;
    }


    public void setNlbList(List<KitingBean> nlbs) {
        this.nearLifeBeans = nlbs;
    }


    /**
     * Being static, the holder keeps no reference to the adapter and only caches the three
     * TextViews for recycled rows.
     */
    static class ViewHolder {
        TextView tvTime;
        TextView tvReaccount;
        TextView tvBeforeAccount;

    }

    public void notiDataChange(List<KitingBean> listAll) {
        this.nearLifeBeans = listAll;
    }

}
