/*
 * Shows VIP card records, one row per ViplistBean with card number, entry time, money, state and
 * auth text. Rows are recycled through a ViewHolder kept as the row tag. setNlbList must provide
 * the list before the adapter is attached, because getCount reads it without a null check.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.ViplistBean;
import com.solnerio.app.firstapp.R;

import java.util.List;

public class VipListAdapter extends BaseAdapter{
	private LayoutInflater inflater;

	/**
	 * Null until setNlbList is called. Replacing it does not refresh the rows by itself.
	 */
	private List<ViplistBean> viplistBeans;

	public VipListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return viplistBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return viplistBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViplistBean tempItem = null;
		// A new row is inflated and its views are cached in a ViewHolder tag. A recycled row
		// reuses that holder, and both paths then fill the same five fields.
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem = viplistBeans.get(position);		
			convertView = inflater.inflate(R.layout.item_viplist, null);
			holder.cardnum = (TextView) convertView.findViewById(R.id.vip_cardnum);
			holder.intime = (TextView) convertView.findViewById(R.id.vip_intime_tv);
			holder.money = (TextView) convertView.findViewById(R.id.vip_money_tv);
			holder.state = (TextView) convertView.findViewById(R.id.vip_state_tv);
			holder.auth = (TextView) convertView.findViewById(R.id.vip_auth_tv);
			convertView.setTag(holder);
		} else {
			tempItem = viplistBeans.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// String.valueOf makes a numeric value print as text instead of being taken by setText as
		// a resource id.
		holder.cardnum.setText(String.valueOf(tempItem.getCardNum()));
		holder.intime.setText(tempItem.getIntime());
		holder.money.setText(String.valueOf(tempItem.getMoney()));
		holder.state.setText(tempItem.getSatae());	
		holder.auth.setText(tempItem.getIsauth());		
		return convertView;
	}

	public void setNlbList(List<ViplistBean> list) {
		this.viplistBeans = list;
	}

	static class ViewHolder {
		TextView cardnum;
		TextView intime;
		TextView money;
		TextView state;	
		TextView auth;
	}
}
