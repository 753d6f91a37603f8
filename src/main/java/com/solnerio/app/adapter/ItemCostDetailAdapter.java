/*
 * Shows a list of strings as single-line rows and reports the tapped row's position to an optional
 * ItemSelectedListener; with no listener set, taps do nothing.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

/**
 * 费用明细的条目列表，每行一条文字，点击某行时把位置交给监听器。
 */
public class ItemCostDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> list;
	/**
	 * May stay null; the click handler checks it before each call.
	 */
	private ItemSelectedListener l;

	public ItemCostDetailAdapter(Context context, List<String> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setOnItemSelectedListener(ItemSelectedListener l) {
		this.l = l;
	}

	/**
	 * A null list reports zero rows, so the adapter can be attached before data arrives.
	 */
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the displayed string itself.
		return list.get(position);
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
		holder.tvName.setText(list.get(position));
		// A fresh listener on each bind captures the current position, which keeps recycled rows
		// correct.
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
