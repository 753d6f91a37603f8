/*
 * Shows strings as single-line rows and passes the tapped row's position to the listener given to
 * the constructor. notiDataChange only swaps the list, so the caller must follow it with
 * notifyDataSetChanged for the screen to update.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

/**
 * 字符串列表（如历史收入的日期），点击某行时把位置交给监听器。
 */
public class ListStrAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> list;
	private ItemSelectedListener l;

	public ListStrAdapter(Context context, List<String> list, ItemSelectedListener l) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.l = l;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw string at that position.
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
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			holder.tvName = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(list.get(position));
		// The listener is called without a null check, so a non-null one must be passed in.
		// Reattaching it on each bind keeps the captured position current.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	/**
	 * 只替换数据，刷新由调用者负责。
	 */
	public void notiDataChange(List<String> list) {
		this.list = list;
	}

	static class ViewHolder {
		TextView tvName;
	}
}
