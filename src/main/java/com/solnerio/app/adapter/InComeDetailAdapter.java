/*
 * Feeds a ListView of income detail records, one row per InComeDetail, showing the time, product
 * name, volume, payment type and actual money. getView reuses rows through the ViewHolder kept as
 * the row tag. setNlbList and notiDataChange only replace the list, so the caller must call
 * notifyDataSetChanged afterwards for the rows to update.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.InComeDetail;
import com.solnerio.app.firstapp.R;

import java.util.List;

public class InComeDetailAdapter extends BaseAdapter {

	private List<InComeDetail> list;
	private LayoutInflater inflater;
	/**
	 * Indexed by typeid minus one: typeid 1 selects the first label and typeid 3 the last. A
	 * typeid outside 1 to 3 makes getView throw ArrayIndexOutOfBoundsException.
	 */
	private final String TYPE[] = {"现场结算", "储值结算", "银行卡结算"};
	
	public InComeDetailAdapter(Context context, List<InComeDetail> list) {
		// The inflater is created once from the constructor's context and reused for every new
		// row.
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView tvTime;
		TextView tvName;
		TextView tvNum;
		TextView tvType;
		TextView tvMoney;
	}

	public  View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		InComeDetail tempItem;
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem = list.get(position);
			convertView = inflater.inflate(R.layout.item_mobile_shop_income_today_fragment, null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_01);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_02);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_03);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_04);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_05);
			convertView.setTag(holder);
		} 
		else {
			tempItem = list.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTime.setText(tempItem.getOpertime());
		holder.tvName.setText(tempItem.getProdname());
		// String.valueOf turns the numeric values into text. An int passed straight to setText
		// would be taken as a string resource id.
		holder.tvNum.setText(String.valueOf(tempItem.getVolume()));
		holder.tvMoney.setText(String.valueOf(tempItem.getActualmoney()));
		// For example, a typeid of 2 reads TYPE[1], the second label.
		holder.tvType.setText(TYPE[tempItem.getTypeid() - 1]);
		return convertView;
	}

	public void setNlbList(List<InComeDetail> list) {
		this.list = list;  
	}

	public void notiDataChange(List<InComeDetail> listAll){
		this.list = listAll;
	}
}
