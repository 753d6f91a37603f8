/*
 * Shows ChuXiaoBean items as rows with a creation time and two amounts, each prefixed with "-".
 * The action value given at construction picks which amounts appear in the two amount fields. The
 * tap listener is also passed to the constructor and receives the row position. setNlbList and
 * notiDataChange both only replace the list, leaving notifyDataSetChanged to the caller.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.ChuXiaoBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.text.DecimalFormat;
import java.util.List;

public class DetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ChuXiaoBean> listChuXiaoBean;
	private ItemSelectedListener l;
	/**
	 * Prefix written before both amounts in every row.
	 */
	private final String ADD = "-";
	private int action;
	/**
	 * Formats with at least one integer digit and exactly two decimals, e.g. 0.5 becomes "0.50".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");

	public DetailAdapter(Context context, List<ChuXiaoBean> list, ItemSelectedListener l, int action) {
		inflater = LayoutInflater.from(context);
		this.l = l;
		this.action = action;
		this.listChuXiaoBean = list;
	}
	@Override
	public int getCount() {
		return listChuXiaoBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listChuXiaoBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView tvReaccount;
		TextView tvBeforeAccount;
		TextView tvTime;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ChuXiaoBean tempItem;
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem = listChuXiaoBean.get(position);
			convertView = inflater.inflate(R.layout.item_lists_stores, null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.item_store_tv_time);
			holder.tvReaccount = (TextView) convertView.findViewById(R.id.item_store_tv_reconout);
			holder.tvBeforeAccount = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			tempItem = listChuXiaoBean.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTime.setText(tempItem.getCreatetime());
		// With action 0 the row shows splitmoney1 and socoupMoney as raw doubles. Any other action
		// shows socoupMoney plus one fifth of it at two decimals. For example, socoupMoney 12.5
		// gives "-12.5" and "-2.50".
		if (action == 0) {
			holder.tvReaccount.setText(ADD + Double.toString(tempItem.getSplitmoney1()));
			holder.tvBeforeAccount.setText(ADD + Double.toString(tempItem.getSocoupMoney()));
		} else {
			holder.tvReaccount.setText(ADD + Double.toString(tempItem.getSocoupMoney()));
			holder.tvBeforeAccount.setText(ADD + df.format(tempItem.getSocoupMoney() * 0.2));
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	public void setNlbList(List<ChuXiaoBean> list) {
		this.listChuXiaoBean = list;
	}

	public void notiDataChange(List<ChuXiaoBean> listAll) {
		this.listChuXiaoBean = listAll;
	}
}
