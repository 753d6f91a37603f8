/*
 * Binds each Voucher's money string into a row built from the layout resource passed in. That
 * layout's root must be a TextView because getView casts the row to one directly. Any value other
 * than the not-use text gets the yuan suffix.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.Voucher;

import java.util.List;

/**
 * 代金券选择列表。resource 是行布局，其根视图为 TextView；每行显示面额，
 * 第一项“暂不使用”原样显示。点击由调用者按位置处理。
 */
public class VoucherAdapter extends BaseAdapter {

	private final String YUAN = "元";
	private final String NOT_USE = "暂不使用";
	private LayoutInflater inflater;
	private List<Voucher> list;
	private int resource;

	public VoucherAdapter(Context context, List<Voucher> list, int resource) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.resource = resource;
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
		if (convertView == null) {
			// No ViewHolder is needed because the row root is itself the TextView that gets the
			// text.
			convertView = inflater.inflate(resource, parent, false);
		}
		String money = list.get(position).getMoney();
		// For money "50" the row reads "50元"; only an exact match with NOT_USE is shown unchanged,
		// and a null money falls to the else branch and shows "null元".
		if (NOT_USE.equals(money)) {
			((TextView) convertView).setText(money);
		} else {
			((TextView) convertView).setText(money + YUAN);
		}
		return convertView;
	}
}
