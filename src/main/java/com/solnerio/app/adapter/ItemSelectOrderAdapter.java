/*
 * Binds a list of ShopVideoInfo records to rows of R.layout.item_lists_store_select_order, showing
 * each record's name and a marker that is visible while the record is selected. A click sends the
 * opposite of the record's current selected flag to the ItemSelectedListener. The adapter never
 * changes the flag itself, so the marker changes only after the listener updates the record and
 * the list is redrawn. setData and setList both swap the list reference without redrawing.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.ShopVideoInfo;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class ItemSelectOrderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference, so the listener's changes to isSelected show on the next redraw.
     */
    private List<ShopVideoInfo> datas;
    private ItemSelectedListener l;

    public ItemSelectOrderAdapter(Context c, List<ShopVideoInfo> list) {
        inflater = inflater.from(c);
        this.datas = list;
    }

    public void setData(List<ShopVideoInfo> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final ShopVideoInfo bean = datas.get(position);
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = this.inflater.inflate(R.layout.item_lists_store_select_order, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.textView2);
            // This TextView acts as the selection marker; only its visibility changes per record.
            holder.tvState1 = (TextView) convertView.findViewById(R.id.textView1);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String name = bean.getDeviname();
        // A null or all-whitespace name is shown as "--".
        if (name == null || "".equals(name.trim())) {
            holder.tvName.setText("--");
        } else {
            holder.tvName.setText(
                    name
            );
        }

        // INVISIBLE rather than GONE keeps the row layout the same width whether or not the record
        // is selected.
        if (bean.isSelected()) {
            holder.tvState1.setVisibility(View.VISIBLE);
        } else {
            holder.tvState1.setVisibility(View.INVISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the flag at click time and passes its inverse, so a selected row reports
                // false and an unselected row reports true.
                boolean isSelected = datas.get(position).isSelected();
                if (isSelected) {
                    l.onItemSelectedChanged(position, false);
                } else {
                    l.onItemSelectedChanged(position, true);
                }
            }
        });

        return convertView;
    }

    /**
     * Same effect as setData: replaces the list without calling notifyDataSetChanged.
     */
    public void setList(List<ShopVideoInfo> list) {
        datas = list;
    }

    public void setOnLocationClickedListener(ItemSelectedListener l) {
        this.l = l;
    }

    public final class ViewHolder {
        public TextView tvName;
        public TextView tvState1;
    }


}
