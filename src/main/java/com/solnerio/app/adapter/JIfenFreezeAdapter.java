/*
 * Lists frozen point records, one row per JifenBean, showing an operation label, the creation time
 * and the frozen amount formatted by DoubleUtil.keepTwoDecimal. notiDataChange swaps in a new list
 * and redraws. A row click passes its position to the ItemSelectedListener set with
 * setOnItemSelectedChangeListener, when one is set.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.JifenBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;

import java.util.List;

public class JIfenFreezeAdapter extends BaseAdapter {

	private Context mContext;
	private List<JifenBean> items;

	private ItemSelectedListener l;
	
	public JIfenFreezeAdapter(Context ctx, List<JifenBean> strs) {
		this.mContext = ctx;
		items = strs;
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
		ViewHolder holder;
		if (convertView == null
				) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_shop_freeze_bill, null);
			holder = new ViewHolder();
			holder.tvTable = (TextView) convertView
					.findViewById(R.id.item_shop_bill_table);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.item_shop_bill_time);
			holder.tvMoney = (TextView) convertView
					.findViewById(R.id.textView1);
			convertView.setTag(holder);

		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		JifenBean bean = items.get(position);
		// Operation code 1 is shown as a wholesale order; every other code keeps the unknown-type
		// label.
		String type = "未知类型";
		switch (bean.getOperating()) {
		case 1:
			type = "批发订单";
			break;

		default:
			break;
		}

		holder.tvTable.setText(type);
		holder.tvTime.setText(bean.getCreatetime());
		holder.tvMoney.setText(DoubleUtil.keepTwoDecimal(bean
				.getFreezeIntegral()));
		// The handler is rebuilt on each bind so the captured position matches the row's current
		// item, even for a recycled view.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (l != null) {
					l.onItemClicked(position);
				}
			}
		});
		return convertView;
	}
	
	public void notiDataChange(List<JifenBean>  listAll) {
		// Replacing the reference before notifying lets getCount and getView read the new list on
		// the redraw.
		items = listAll;
		notifyDataSetChanged();
	}

	final class ViewHolder {
		TextView tvTable;
		TextView tvTime;
		TextView tvMoney;
	}
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}
}
