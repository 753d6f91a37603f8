/*
 * Binds SameCardInfo entries to the platform two-line row, with the name on the first line and the
 * mobile on the second. It attaches no click handling, and a null list gives zero rows.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.SameCardInfo;

import java.util.List;

/**
 * 身份校验弹窗里列出已存在的同号账号：第一行姓名，第二行手机号。只做展示。
 */
public class ItemCheckIndentityAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SameCardInfo> list;

	public ItemCheckIndentityAdapter(Context context, List<SameCardInfo> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			holder = new ViewHolder();
			// Both TextViews are looked up once per inflated row and cached in the ViewHolder tag
			// for reuse.
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
			holder.tvName = (TextView) convertView.findViewById(android.R.id.text1);
			holder.tvMobile = (TextView) convertView.findViewById(android.R.id.text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SameCardInfo info = list.get(position);
		// Both lines are set on every bind, so a recycled row never keeps the previous entry's
		// text.
		holder.tvName.setText(info.getName());
		holder.tvMobile.setText(info.getMobile());
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
		TextView tvMobile;
	}
}
