/*
 * Lists wallet entries (ShopWalletCommentBean) in item_lists_feiyong rows, each showing a time and
 * an amount. The action fixed at construction decides which time and amount getters are read and
 * whether the amount is prefixed with "-" or "￥". Taps are passed by position to the listener
 * given to the constructor. Both setNlbList and notiDataChange swap the list without redrawing.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.ShopWalletCommentBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;

import java.util.List;

public class ShopWalletCommentAdapter extends BaseAdapter {
	/**
	 * Despite its name this is the minus sign used for actions 0 and 1, while Y prefixes actions 2
	 * to 5.
	 */
	private final String ADD = "-";
	private final String Y = "￥";
	private LayoutInflater inflater;
	private List<ShopWalletCommentBean> nearLifeBeans;
	private ItemSelectedListener l;
	/**
	 * Fixed for the adapter's life. A value outside 0 to 5 matches no case, so no text is set on
	 * the row.
	 */
	private int action;

	public ShopWalletCommentAdapter(Context context,
                                    List<ShopWalletCommentBean> list, ItemSelectedListener l, int action) {
		inflater = LayoutInflater.from(context);
		this.l = l;
		this.action = action;
		this.nearLifeBeans = list;
	}

	public void setNlbList(List<ShopWalletCommentBean> list) {
		this.nearLifeBeans = list;
	}

	@Override
	public int getCount() {
		return nearLifeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return nearLifeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ShopWalletCommentBean bean;
		if (convertView == null) {
			holder = new ViewHolder();
			bean = nearLifeBeans.get(position);
			convertView = inflater.inflate(R.layout.item_lists_feiyong, null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.item_store_tv_time);
			holder.tvMoney = (TextView) convertView
					.findViewById(R.id.item_store_tv_reconout);

			convertView.setTag(holder);
		} else {
			// The bean is fetched in both branches, so recycled and new rows bind the same
			// position.
			bean = nearLifeBeans.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
 
		// For example, action 0 shows the trade time and "-" before the formatted flow money, and
		// action 4 shows the creation time and "￥" before the sum.
		switch (action) {
		case 0:
			holder.tvTime.setText(bean.getJiaoyiTime());
			holder.tvMoney.setText(ADD+ DoubleUtil.keepTwoDecimal(bean.getFlowMoney()));
			break;
		case 1:
			holder.tvTime.setText(bean.getIntime());
			holder.tvMoney.setText(ADD+ DoubleUtil.keepTwoDecimal(bean.getCaigouprice()));
			break;
		case 2:
			holder.tvTime.setText(bean.getOpertime());
			holder.tvMoney.setText(Y+ DoubleUtil.keepTwoDecimal(bean.getOrderprice()));
			break;
		case 3:
			holder.tvTime.setText(bean.getOpertime());
			holder.tvMoney.setText(Y+ DoubleUtil.keepTwoDecimal(bean.getOrderprice()));
			break;
		case 4:
			holder.tvTime.setText(bean.getCreateTime());
			holder.tvMoney.setText(Y+ DoubleUtil.keepTwoDecimal(bean.getSumMoney()));
			break;
		// Action 5 carries on into default, which only breaks, so it shows the same fields as
		// actions 2 and 3.
		case 5:
			holder.tvTime.setText(bean.getOpertime());
			holder.tvMoney.setText(Y + DoubleUtil.keepTwoDecimal(bean.getOrderprice()));
		default:
			break;
		}

		// Rebound on every call so the reported position matches the recycled row's current item;
		// the listener is used without a null check.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});

		return convertView;
	}

	public void notiDataChange(List<ShopWalletCommentBean> listAll) {
		this.nearLifeBeans = listAll;
	}

	/**
	 * A static holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		TextView tvTime, tvMoney;
	}

}
