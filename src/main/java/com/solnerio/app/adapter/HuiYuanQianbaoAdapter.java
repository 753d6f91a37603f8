/*
 * Lists UserWalletList entries, each row showing a formatted amount, a type label derived from the
 * entry's sign flag, and a creation time. Rows are inflated from item_listview_huiyuan_qianbao
 * only when no recycled view is passed in, with their text views cached in a ViewHolder tag.
 * getView fills the amount and time directly and delegates the type label to getOrderState. Clicks
 * report the position to the listener set through setOnItemSelectedChangeListener.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.UserWalletList;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;

import java.util.List;

public class HuiYuanQianbaoAdapter extends BaseAdapter {

	private List<UserWalletList> mList;
	private LayoutInflater inflater;
	private ItemSelectedListener l;
	protected ImageLoader imageLoader = null;

	public HuiYuanQianbaoAdapter(Context context,
			List<UserWalletList> mList) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		UserWalletList tempItem;

		if (view == null) {
			holder = new ViewHolder();
			tempItem = mList.get(position);
			view = inflater.inflate(R.layout.item_listview_huiyuan_qianbao, null);
			holder.tvMoney = (TextView) view
					.findViewById(R.id.item_shop_order);
			holder.tvType = (TextView) view.findViewById(R.id.TextView01);
			holder.tvTime = (TextView) view.findViewById(R.id.textView1);
			view.setTag(holder);
		} else {
			tempItem = mList.get(position);
			holder = (ViewHolder) view.getTag();
		}

		// The amount shown is the string built by DoubleUtil.keepTwoDecimal from the entry's money
		// value, not the raw number.
		holder.tvMoney.setText(DoubleUtil.keepTwoDecimal(tempItem.getMoney()));
		holder.tvTime.setText(tempItem.getCreatetime());
		getOrderState(tempItem.getSign(), holder.tvType);
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);

			}
		});
		return view;
	}

	class ViewHolder {
		TextView tvMoney;
		TextView tvType;
		TextView tvTime;
	}

	public void setNlbList(List<UserWalletList> list) {
		this.mList = list;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void notiDataChange(List<UserWalletList> list) {
		this.mList = list;
	}

	/**
	 * Maps the sign flag to a label: 2 gives the second label, while 1 and any other value, such
	 * as 0 or 3, end with the first label, which is set before the switch as the default.
	 */
	private void getOrderState(int flag,TextView tv) {
		String str = "现金红包";
		switch (flag) {
		case 1:
			str = "现金红包";
			break;
		case 2:
			str = "卡券";
			break;
		}
		tv.setText(str);
	}
	public static String getOrderStateByFlag(int flag){
		return null;
	}
}
