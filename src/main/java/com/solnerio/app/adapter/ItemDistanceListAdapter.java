/*
 * Shows a fixed three-entry list of distance labels in R.layout.item_list_sort and marks the
 * current entry with a check icon. A tap reports a distance code and the label to the listener set
 * by setOnSortChangeListener, then makes that row the current one and redraws so the check moves.
 * The starting row is the index passed to the constructor, or 0 when none is given.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

public class ItemDistanceListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Labels in display order; getCount and getItem index this array directly.
     */
    private final String[] itemName = new String[]{"1000", "3000", "5000"};
    /**
     * Row whose check icon is visible; 0 unless the constructor sets it.
     */
    private int currentSelectedIndex;

    public ItemDistanceListAdapter(Context c) {
        mContext = c;
    }

    public ItemDistanceListAdapter(Context c, int selectedIndex) {
        mContext = c;
        this.currentSelectedIndex = selectedIndex;
    }

    private ItemSortListAdapter.OnSortChangeListener l;

    public void setOnSortChangeListener(ItemSortListAdapter.OnSortChangeListener l) {
        this.l = l;
    }


    @Override
    public int getCount() {
        return itemName.length;
    }

    @Override
    public Object getItem(int position) {
        return itemName[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_sort, null);
            holder = new ViewHolder();
            holder.tvItemName = (TextView) convertView.findViewById(R.id.textView1);
            holder.imgSort = (ImageView) convertView.findViewById(R.id.imageView1);
            // Every row uses the same icon, so it is set once at inflate time and each bind only
            // changes its visibility.
            holder.imgSort.setImageResource(R.drawable.ic_selected);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvItemName.setText(itemName[position]);

        if (position == currentSelectedIndex) {
            holder.imgSort.setVisibility(View.VISIBLE);
        } else {
            holder.imgSort.setVisibility(View.INVISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Maps a position to the code passed on: 0→0, 1→4, 2→1. For example, tapping
                // "3000" at position 1 calls onSortByDistance(4, "3000").
                switch (position) {
                    case 0:
                        l.onSortByDistance(0, itemName[0]);
                        break;
                    case 1:
                        l.onSortByDistance(4, itemName[position]);
                        break;
                    case 2:
                        l.onSortByDistance(1, itemName[position]);
                        break;
                    case 3:
                        l.onSortByDistance(2, itemName[position]);
                        break;
                    case 4:
                        l.onSortByDistance(3, itemName[position]);
                        break;
                    default:
                        break;
                }

                // The selection is updated after the listener returns, and the redraw then moves
                // the check to the tapped row.
                currentSelectedIndex = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


    final class ViewHolder {
        TextView tvItemName;
        ImageView imgSort;
    }


}
