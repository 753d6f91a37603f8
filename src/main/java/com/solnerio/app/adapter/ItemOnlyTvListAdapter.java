/*
 * Shows a string array as single-line menu rows and reports the tapped row's position to an
 * optional listener; a null array gives zero rows.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.interfaces.ItemSelectedListener;

/**
 * 只有一行文字的菜单列表，点击某行时把位置交给监听器。
 */
public class ItemOnlyTvListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] items;
	/**
	 * Optional; it is set through setOnItemSelectedListener and checked for null before each call.
	 */
	private ItemSelectedListener l;

	public ItemOnlyTvListAdapter(Context context, String[] items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setOnItemSelectedListener(ItemSelectedListener l) {
		this.l = l;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw string; because ids equal positions, the index, the id and the array
		// slot all match.
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			holder.tvName = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(items[position]);
		// Rebound on every getView call, so recycled rows report the position they currently
		// display.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (l != null) {
					l.onItemClicked(position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
	}
}
