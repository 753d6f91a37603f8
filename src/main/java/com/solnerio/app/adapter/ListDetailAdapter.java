/*
 * Displays each string of a list as one platform single-line row with no click handling. getItem
 * returns the string, and ids equal positions.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 详情列表：每行显示一条已拼好的文字，例如 "报表时间：2016-01-01"。
 */
public class ListDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> list;

	public ListDetailAdapter(Context context, List<String> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The parent is passed only so the row gets matching layout params; false keeps the row
		// unattached, and its TextView is cached in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			holder.tvContent = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvContent.setText(list.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView tvContent;
	}
}
