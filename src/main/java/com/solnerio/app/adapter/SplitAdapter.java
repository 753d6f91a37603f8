/*
 * Lists SplitBean entries, each as a date and an amount that has a plus sign in front and is
 * formatted by DoubleUtil.keepTwoDecimal. Rows use item_lists_feiyong, with a ViewHolder that
 * caches the two text views. setData swaps the list without redrawing, so the caller follows it
 * with notifyDataSetChanged.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.SplitBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.DoubleUtil;

import java.util.List;

/**
 * 分利收益明细：日期和当日收益金额。
 */
public class SplitAdapter extends BaseAdapter {

	/**
	 * Put in front of every amount without checking the value's sign.
	 */
	private final String ADD = "+";
	private LayoutInflater inflater;
	private List<SplitBean> list;

	public SplitAdapter(Context context, List<SplitBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * 只替换数据，刷新由调用者负责。
	 */
	public void setData(List<SplitBean> list) {
		// Only the reference changes; rows rebind only after notifyDataSetChanged.
		this.list = list;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// A null root means the XML root's layout parameters are not applied against the list.
			convertView = inflater.inflate(R.layout.item_lists_feiyong, null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.item_store_tv_time);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.item_store_tv_reconout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SplitBean bean = list.get(position);
		holder.tvTime.setText(bean.getOdate());
		// The rounding and number format come entirely from keepTwoDecimal; this line only adds
		// the prefix.
		holder.tvMoney.setText(ADD + DoubleUtil.keepTwoDecimal(bean.getFlowmoney()));
		return convertView;
	}

	static class ViewHolder {
		TextView tvTime, tvMoney;
	}
}
