/*
 * Shows shop on-duty and off-duty history, one row per ShopWorkHistory: a date cut from the
 * creation time, the start-of-work time, and the end-of-work time or placeholder text. Rows reuse
 * a ViewHolder kept in the view tag, and every row click passes its position to the listener given
 * to the constructor.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.ShopWorkHistory;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

/**
 * 店铺上下班历史记录
 */
public class SwitchHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater; // 视图容器
	private ItemSelectedListener l;
	private final int INDEX = 10;
	private final int ZERO = 0;
	private List<ShopWorkHistory> nearLifeBeans;

	public SwitchHistoryAdapter(Context context, List<ShopWorkHistory> list,
			ItemSelectedListener l) {
		inflater = LayoutInflater.from(context);
		this.l = l;
		nearLifeBeans = list;
	}

	public int getCount() {
		return nearLifeBeans.size();
	}

	public Object getItem(int position) {
		return nearLifeBeans.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		ShopWorkHistory tempItem;
		if (view == null) {
			holder = new ViewHolder();
			tempItem = nearLifeBeans.get(position);
			view = inflater.inflate(R.layout.item_lists_switch_history, null);
			holder.tvTime = (TextView) view
					.findViewById(R.id.item_store_tv_time);
			holder.tvReaccount = (TextView) view
					.findViewById(R.id.item_store_tv_reconout);
			holder.tvBeforeAccount = (TextView) view
					.findViewById(R.id.textView1);

			view.setTag(holder);

		} else {
			tempItem = nearLifeBeans.get(position);
			holder = (ViewHolder) view.getTag();
		}

		// The creation time must have at least ten characters; a shorter or null string makes
		// getDate throw.
		holder.tvTime.setText(getDate(tempItem.getCreatetime()));
		holder.tvReaccount.setText(tempItem.getSworkbegtime());
		// A null or whitespace-only end time shows the placeholder text instead of an empty cell.
		if (tempItem.getXworkendtime() == null
				|| "".equals(tempItem.getXworkendtime().trim())) {
			holder.tvBeforeAccount.setText("暂无记录");
		} else
			holder.tvBeforeAccount.setText(tempItem.getXworkendtime());

		// The listener is set on every bind, not only when the row is created, so a reused row
		// reports its current position.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});

		return view;

	}

	/**
	 * Neither setter calls notifyDataSetChanged, so the list redraws only after the caller does
	 * that.
	 */
	public void setNlbList(List<ShopWorkHistory> list) {
		this.nearLifeBeans = list;
	}

	public void notiDataChange(List<ShopWorkHistory> listAll) {
		nearLifeBeans = listAll;
	}

	static class ViewHolder {
		TextView tvTime;
		TextView tvReaccount;
		TextView tvBeforeAccount;

	}

	/**
	 * Keeps characters 0 to 9, so for a 19-character timestamp only its first ten characters are
	 * shown.
	 */
	private String getDate(String time) {
		return time.substring(ZERO, INDEX);
	}

	private String getTime(String time) {
		return time.substring(ZERO, INDEX);
	}

}
