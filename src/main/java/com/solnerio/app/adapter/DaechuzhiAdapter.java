/*
 * Binds DaechuzhiBean records to rows showing the add time, the amount formatted by
 * StringUtil.toFormat, and a label chosen from the numeric state. Click handling goes through an
 * ItemSelectedListener that is set after construction. notiDataChange swaps the backing list
 * without refreshing, so the caller must call notifyDataSetChanged afterwards.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.DaechuzhiBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;

import java.util.List;

/**
 * 大额储值记录：申请时间、金额、审核状态（0 待审核，1 审核通过，3 审核驳回）。点击回调位置。
 */
public class DaechuzhiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<DaechuzhiBean> list;
	/**
	 * Set through setOnItemSelectedChangeListener. Row clicks call it without a null check, so it
	 * must be set before rows can be tapped.
	 */
	private ItemSelectedListener l;

	public DaechuzhiAdapter(Context context, List<DaechuzhiBean> list) {
		this.inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_lists_stores, null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.item_store_tv_time);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.item_store_tv_reconout);
			holder.tvState = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DaechuzhiBean bean = list.get(position);
		holder.tvTime.setText(bean.getAddtime());
		holder.tvAmount.setText(StringUtil.toFormat(bean.getAmount()));
		// State 2 and any unlisted value fall to the last branch, which clears the label so a
		// recycled row does not keep the previous record's text.
		if (bean.getState() == 0) {
			holder.tvState.setText("待审核");
		} else if (bean.getState() == 1) {
			holder.tvState.setText("审核通过");
		} else if (bean.getState() == 3) {
			holder.tvState.setText("审核驳回");
		} else {
			holder.tvState.setText("");
		}
		// A new listener is attached on every bind, so the captured position matches the record
		// this recycled row now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	/**
	 * 只替换数据，刷新由调用者负责。
	 */
	public void notiDataChange(List<DaechuzhiBean> list) {
		this.list = list;
	}

	static class ViewHolder {
		TextView tvTime;
		TextView tvAmount;
		TextView tvState;
	}
}
