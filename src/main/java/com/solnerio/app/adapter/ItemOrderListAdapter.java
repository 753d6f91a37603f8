/*
 * Lists sort options, either four default labels or an array given to the constructor, and shows
 * an up or down arrow beside the selected one. Tapping a new row selects it and resets the
 * direction by position. Tapping the selected row again flips the direction. Each tap then redraws
 * and reports the position, direction and label through OnSortChangeListener.onSortChangeListener,
 * to the listener set by setOnSortChangeListener.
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

public class ItemOrderListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * -1 means nothing is selected yet, so no row shows an arrow until the first tap.
     */
    private int currentSelectedIndex = -1;
    // sort direction toggled by repeated clicks on the selected item
    private int isUp = 0;

    /**
     * Can be replaced through the second constructor; getCount follows its length.
     */
    private String[] itemName = new String[]{"默认", "距离", "价格", "热度"};

    public ItemOrderListAdapter(Context c) {
        mContext = c;
    }

    public ItemOrderListAdapter(Context c, String[] itemName) {
        mContext = c;
        this.itemName = itemName;
    }

    private OnSortChangeListener l;

    public void setOnSortChangeListener(OnSortChangeListener l) {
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvItemName.setText(itemName[position]);

        if (position == currentSelectedIndex) {
            // isUp 0 draws sort_down and 1 draws sort_up. The image is set on every bind because
            // recycled rows may carry the other arrow.
            if (isUp == 0) {
                holder.imgSort.setImageResource(R.drawable.sort_down);
            } else if (isUp == 1) {
                holder.imgSort.setImageResource(R.drawable.sort_up);
            }

            holder.imgSort.setVisibility(View.VISIBLE);
        } else {
            holder.imgSort.setVisibility(View.INVISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A repeated tap flips the direction with (isUp + 1) % 2, so 0 becomes 1 and 1
                // becomes 0.
                if (currentSelectedIndex == position) {
                    isUp = (isUp + 1) % 2;
                } else {
                    currentSelectedIndex = position;
                    // Positions 0–2 start at 0 (down) and positions 3–6 start at 1 (up). Positions
                    // beyond 6 keep the previous direction. With the default labels, tapping "热度"
                    // at position 3 gives isUp 1 and the sort_up arrow.
                    switch (position) {
                        case 0:
                            isUp = 0;
                            break;
                        case 1:
                            isUp = 0;
                            break;
                        case 2:
                            isUp = 0;
                            break;
                        case 3:
                            isUp = 1;
                            break;
                        case 4:
                            isUp = 1;
                            break;
                        case 5:
                            isUp = 1;
                            break;
                        case 6:
                            isUp = 1;
                            break;
                        default:
                            break;
                    }
                }
                notifyDataSetChanged();
                // The sortType passed on is the row position, so the listener must read it against
                // the order of itemName.
                l.onSortChangeListener(position, isUp, itemName[position]);
            }
        });
        return convertView;
    }


    final class ViewHolder {
        TextView tvItemName;
        ImageView imgSort;
    }

    /**
     * This adapter only calls onSortChangeListener. onSortByDistance takes a distance code and its
     * label instead of a direction.
     */
    public interface OnSortChangeListener {
        void onSortChangeListener(int sortType, int isUp, String selectedName);

        void onSortByDistance(int sortType, String selectedName);
    }

}
