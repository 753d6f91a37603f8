/*
 * Binds BankInfo entries to single-line platform rows that show the branch name, with each row id
 * equal to its position; a null list gives an empty list.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.BankInfo;

import java.util.List;

/**
 * 银行（支行）选择列表，每行显示支行名称。点击由 ListOfBanksPop 按位置处理。
 */
public class BankListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<BankInfo> list;

	public BankListAdapter(Context context, List<BankInfo> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// 未传默认列表时为 null，此时显示空列表
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Indexes the list directly, so only positions below getCount are valid here.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row only when there is nothing to recycle and caches its TextView in the tag,
		// so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			holder.tvName = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(list.get(position).getBankbranchname());
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
	}
}
