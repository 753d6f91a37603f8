/*
 * Shows a list of money-flow entries as rows with the transaction time, the total amount and the
 * current balance, both amounts formatted to two decimals by DoubleUtil.keepTwoDecimal. The click
 * listener comes in through the constructor and gets the tapped row's position. setNlbList and
 * notiDataChange both replace the list reference without redrawing, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.FundFormBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;

import java.util.List;

/**
 * 资金流水Adapter
 */
public class FundFormAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FundFormBean> nearLifeBeans;
	private ItemSelectedListener l;

	public FundFormAdapter(Context ctx, List<FundFormBean> nearLifeBeans,
						   ItemSelectedListener listener) {
		inflater = LayoutInflater.from(ctx);
		this.l = listener;
		this.nearLifeBeans = nearLifeBeans;
	}

	@Override
	public int getCount() {
		return nearLifeBeans.size();
	}

	@Override
	public Object getItem(int i) {
		return nearLifeBeans.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		FundFormBean tempItem;
		ViewHolder tempHolder;
		// The first bind inflates the row and caches its three TextViews in a ViewHolder tag.
		// Later binds only read the item at the new position.
		if (view == null) {
			tempHolder = new ViewHolder();
			tempItem = nearLifeBeans.get(position);
			view = inflater.inflate(R.layout.item_lists_stores, null);
			tempHolder.tvTime = (TextView) view
					.findViewById(R.id.item_store_tv_time);
			tempHolder.tvReaccount = (TextView) view
					.findViewById(R.id.item_store_tv_reconout);
			tempHolder.tvBeforeAccount = (TextView) view
					.findViewById(R.id.textView1);
			view.setTag(tempHolder);
		} else {
			tempItem = nearLifeBeans.get(position);
			tempHolder = (ViewHolder) view.getTag();
		}


		tempHolder.tvTime.setText(tempItem.getJiaoyiTime());
		// For example, a totalMoney of 12.5 would show as 12.50, since both amounts go through the
		// two-decimal helper.
		tempHolder.tvReaccount.setText(DoubleUtil.keepTwoDecimal(tempItem.getTotalMoney()));
		tempHolder.tvBeforeAccount.setText(DoubleUtil.keepTwoDecimal(tempItem.getCurMoney()));


		// The listener is replaced on each bind so that a recycled row reports its current
		// position rather than an old one.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				l.onItemClicked(position);
			}
		});



		return view;
	}

	static class ViewHolder {

		TextView tvTime;
		TextView tvReaccount;
		TextView tvBeforeAccount;

	}

	public void setNlbList(List<FundFormBean> nearLifeBeans) {
		this.nearLifeBeans = nearLifeBeans;
	}




	public void notiDataChange(List<FundFormBean> listAll) {
		nearLifeBeans = listAll;
	}
}
