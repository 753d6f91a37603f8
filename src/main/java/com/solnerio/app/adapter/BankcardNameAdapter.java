/*
 * Shows a string array as single-line rows, one name per row. A null array gives zero rows, and
 * getItem returns the raw string at that index.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 银行名称下拉列表。行 id 即位置，BankCardPop 把它当作所选下标。
 */
public class BankcardNameAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] items;

	public BankcardNameAdapter(Context context, String[] items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// Returning the position keeps each id equal to its array index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows inflate the platform one-line layout without attaching it to the parent.
		// Recycled rows reuse the TextView cached in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			holder.tvName = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(items[position]);
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
	}
}
