/*
 * Shows a fixed four-entry menu of built-in labels as single-line rows and reports the tapped
 * position to the listener given to the constructor. Callers branch on the position, not on the
 * label.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.interfaces.ItemSelectedListener;

/**
 * 主页右侧滑动菜单。行的顺序与 MainActivity.onItemClicked 的分支一一对应：
 * 0 扫一扫，1 地图选点，2 风景区视频（marking 2），3 交通监控视频（marking 1）。
 */
public class MenuListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ItemSelectedListener l;
	/**
	 * Reordering these labels changes the position each one reports, so callers' position branches
	 * must change with them.
	 */
	private final String[] itemName = new String[] { "扫一扫", "选择位置", "风景区", "交通监控" };

	public MenuListAdapter(Context context, ItemSelectedListener l) {
		this.inflater = LayoutInflater.from(context);
		this.l = l;
	}

	@Override
	public int getCount() {
		// Always four, from the fixed label array.
		return itemName.length;
	}

	@Override
	public Object getItem(int position) {
		return itemName[position];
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
		holder.tvName.setText(itemName[position]);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No null check here, so the constructor needs a non-null listener.
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
	}
}
