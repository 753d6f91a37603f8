/*
 * Feeds shop rows to a Spinner. getView and getDropDownView both go through bindView, which
 * inflates the matching platform layout and sets its TextView to the shop's "name". The row count
 * is the count passed to the constructor, not the list size, and each item id is its position.
 */
package com.solnerio.app.zuce;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 注册时选择附近店铺的下拉框。list 的每项是含 "id"、"name"、"ucdistance" 的 Map，
 * 每行显示店铺名；下拉框的位置即 list 的下标。
 */
public class DianPuAdapter extends BaseAdapter {

	private int count;
	private LayoutInflater inflater;
	private List<Object> list;

	/**
	 * count must not exceed list.size(), since every position up to count is fetched from the
	 * list.
	 */
	public DianPuAdapter(int count, Context context, List<Object> list) {
		this.count = count;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return count;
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
		// The closed spinner uses the compact platform row; the open list below uses the dropdown
		// row.
		return bindView(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	@SuppressWarnings("unchecked")
	private View bindView(int position, View convertView, ViewGroup parent, int resource) {
		// A recycled view is reused as it is; the cast below works because both platform layouts
		// have a TextView as their root.
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
		}
		// Each element is cast to a Map without checking. String.valueOf writes "null" when a shop
		// has no "name".
		Map<String, Object> shop = (Map<String, Object>) list.get(position);
		((TextView) convertView).setText(String.valueOf(shop.get("name")));
		return convertView;
	}
}
