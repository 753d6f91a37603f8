/*
 * Lists account flow records. Each row shows the transaction time, the flow amount with a sign
 * chosen by state, and the current money value, both amounts passed through
 * DoubleUtil.keepTwoDecimal. Rows are recycled through a ViewHolder tag. Tapping a row forwards
 * its position to the ItemSelectedListener given to the constructor. setNlbList and notiDataChange
 * both only swap the list reference.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.VirementBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;

import java.util.List;

public class VirementAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	/**
	 * Given in the constructor and called on every row tap, so it must be non-null.
	 */
	private ItemSelectedListener l;
	/**
	 * Read directly by getCount and getView, so it must not be null.
	 */
	private List<VirementBean> nearLifeBeans;
	/**
	 * Sign prefixes put in front of the formatted flow amount in getView.
	 */
	private final String ADD = "+";
	private final String DEL = "-";
	
	public VirementAdapter(Context context, List<VirementBean> list,ItemSelectedListener l) {
		inflater = LayoutInflater.from(context);
		this.l = l;
		this.nearLifeBeans =list;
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
		ViewHolder holder = null;
		VirementBean tempItem = null;
		// Only a fresh row is inflated and gets its ViewHolder tag. A recycled row reads the
		// holder back.
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem = nearLifeBeans.get(position);		
			convertView = inflater.inflate(R.layout.item_lists_stores, null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.item_store_tv_time);
			holder.tvReaccount = (TextView) convertView.findViewById(R.id.item_store_tv_reconout);
			holder.tvBeforeAccount = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			tempItem = nearLifeBeans.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		
		// State 0 prints the amount with a minus sign and state 1 with a plus sign. Any other
		// state prints the amount without a sign.
		if(tempItem.getState() == 0){
			holder.tvReaccount.setText(DEL + DoubleUtil.keepTwoDecimal(tempItem.getFlowMoney()));
		}else if(tempItem.getState() == 1){
			holder.tvReaccount.setText(ADD + DoubleUtil.keepTwoDecimal(tempItem.getFlowMoney()));
		}else{
			holder.tvReaccount.setText(DoubleUtil.keepTwoDecimal(tempItem.getFlowMoney()));
		}
		
		holder.tvTime.setText(tempItem.getJiaoyiTime());
		// Filled with the bean's current money value, formatted to two decimals like the flow
		// amount.
		holder.tvBeforeAccount.setText(DoubleUtil.keepTwoDecimal(tempItem.getCurMoney()));
		// A new listener is attached on every bind, so a recycled row reports its current position
		// rather than the one it was inflated for.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}
	
	public void setNlbList(List<VirementBean> list) {
		this.nearLifeBeans = list;
	}
	
	static class ViewHolder {
		TextView tvTime;
		TextView tvReaccount;
		TextView tvBeforeAccount;
	}
	
	/**
	 * Same effect as setNlbList: only the reference changes, and notifyDataSetChanged must follow
	 * for the rows to update.
	 */
	public void notiDataChange(List<VirementBean> listAll) {
		this.nearLifeBeans = listAll;
	}
}
