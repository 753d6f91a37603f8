/*
 * Binds LizhangFund records to item_shop_bill rows: the note as title, a round icon that
 * DrawableProvider makes from the note's first character, the transaction time, and flowmoney with
 * a sign and color chosen by state. Rows are recycled through a ViewHolder kept in the view tag.
 * The listener is optional and can be given in the constructor or later. notiDataChange swaps the
 * list and redraws in one call.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.bean.LizhangFund;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.view.textdrawable.DrawableProvider;

import java.util.List;

import org.json.JSONObject;

public class LizhangBillAdapter extends BaseAdapter {

	/**
	 * Sign and color constants paired by state: state 1 uses the ADD pair, 0 the REDUCE pair, and
	 * 3 uses only FREEZE_COLOR, without a sign.
	 */
	private final String ADD_COLOR = "#eb4f38";
	private final String ADD_FLAG = "+";
	private final String REDUCE_COLOR = "#33475f";
	private final String REDUCE_FLAG = "-";
	private final String FREEZE_COLOR = "#a9b7b7";
	private List<LizhangFund> items;
	private Context mContext;
	private DrawableProvider provider;
	private ItemSelectedListener l;
	private JSONObject jsonObject;

	public LizhangBillAdapter(Context mContext, List<LizhangFund> strs) {
		this.mContext = mContext;
		items = strs;
		// One provider per adapter, reused for the icon of every row.
		provider = new DrawableProvider(mContext);
	}

	public LizhangBillAdapter(Context mContext, List<LizhangFund> strs, ItemSelectedListener l) {
		this.mContext = mContext;
		items = strs;
		this.l = l;
		provider = new DrawableProvider(mContext);
	}

	public void setOnItemSelectedListener(ItemSelectedListener l) {
		this.l = l;
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_bill, null);
			holder = new ViewHolder();
			holder.tvTable = (TextView) convertView.findViewById(R.id.item_shop_bill_table);
			holder.tvNote = (TextView) convertView.findViewById(R.id.item_shop_bill_note);
			holder.tvTime = (TextView) convertView.findViewById(R.id.item_shop_bill_time);

			holder.tvMoney = (TextView) convertView.findViewById(R.id.textView1);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LizhangFund bean = items.get(position);
		holder.tvTable.setText(bean.getNote());
		// The note view is always hidden, even though it is looked up.
		holder.tvNote.setVisibility(View.GONE);// 不显示说明
		// substring(0, 1) takes the note's first character, so a note "Withdraw" gives an icon for
		// "W". The note must be non-empty, since an empty string makes substring throw.
		Drawable drawable = provider.getRound(bean.getNote().substring(0, 1));

		// States other than 0, 1 and 3 match no case, so a recycled row keeps its previous amount
		// text and color.
		switch (bean.getState()) {
		case 0:
			// A flowmoney of 20 with state 0 shows "-20".
			holder.tvMoney.setText(REDUCE_FLAG + bean.getFlowmoney());
			holder.tvMoney.setTextColor(Color.parseColor(REDUCE_COLOR));
			break;
		case 1:
			holder.tvMoney.setText(ADD_FLAG + bean.getFlowmoney());
			holder.tvMoney.setTextColor(Color.parseColor(ADD_COLOR));
			break;
		case 3:
			// Amounts with state 3 show without a sign, in the FREEZE color.
			holder.tvMoney.setText(String.valueOf(bean.getFlowmoney()));
			holder.tvMoney.setTextColor(Color.parseColor(FREEZE_COLOR));
			break;
		}
		holder.imageView.setImageDrawable(drawable);

		holder.tvTime.setText(bean.getJiaoyitime());

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guarded because the listener is optional; with none set, a tap does nothing.
				if (l != null) {
					l.onItemClicked(position);
				}
			}
		});

		return convertView;

	}

	final class ViewHolder {

		TextView tvTable;// 流水种类
		TextView tvNote;// 说明
		TextView tvTime;// 交易时间
		TextView tvMoney;// 交易额度
		ImageView imageView;
	}

	/**
	 * Replaces the list and calls notifyDataSetChanged at once, so the ListView rebinds with the
	 * new records.
	 */
	public void notiDataChange(List<LizhangFund> listAll) {
		this.items = listAll;
		notifyDataSetChanged();
	}

}
