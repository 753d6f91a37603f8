/*
 * Shows a String array as a plain text list, one entry per row, in the platform's
 * simple_list_item_1 layout. The whichListView tag fixed at construction is passed with every
 * click, along with the row position, so one MoreListViewListener can serve several lists on one
 * screen and tell them apart.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.interfaces.MoreListViewListener;

/**
 * 同一页面上有多个只含文字的列表时使用。whichListView 标明是哪一个列表，点击时连同行位置一起
 * 交给 MoreListViewListener.onItemsClicked。
 */
public class SomeListsOnlyTvAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] items;
	private int whichListView;
	private MoreListViewListener l;

	public SomeListsOnlyTvAdapter(Context context, String[] items, int whichListView,
			MoreListViewListener l) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.whichListView = whichListView;
		this.l = l;
	}

	@Override
	public int getCount() {
		// A null array gives an empty list; getItem and getView index the array directly, so they
		// expect positions below its length.
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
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
			// Passing the parent with attachToRoot false gives the row layout parameters from the
			// list without adding it to the list; the list adds the row itself.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			holder.tvName = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(items[position]);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, in an adapter built with whichListView 1, a tap on the third row
				// calls onItemsClicked(1, 2).
				l.onItemsClicked(whichListView, position);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
	}
}
