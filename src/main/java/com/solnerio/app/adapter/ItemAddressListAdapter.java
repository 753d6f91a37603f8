/*
 * Binds Address entries to single-line rows. Taps go to onItemClicked and long presses to
 * onItemSelectedChanged with true, both by position, through the listener given to the
 * constructor. notify and notifyChange both swap in a new list and refresh at once, and their code
 * is identical.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.Address;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

/**
 * 地址列表，每行一条地址。点击某行回调 onItemClicked（选用该地址），长按回调
 * onItemSelectedChanged（弹出编辑/删除）。
 */
public class ItemAddressListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Address> list;
	private ItemSelectedListener l;

	/**
	 * Both handlers use the listener without a null check, so a non-null one must be passed here.
	 */
	public ItemAddressListAdapter(Context context, List<Address> list, ItemSelectedListener l) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.l = l;
	}

	/**
	 * 替换数据并刷新列表（增删之后）。
	 */
	public void notify(List<Address> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 替换数据并刷新列表（某条地址修改之后）。
	 */
	public void notifyChange(List<Address> list) {
		this.list = list;
		notifyDataSetChanged();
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
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			holder.tvAddress = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvAddress.setText(list.get(position).getAddress());

		// Both listeners are reattached on every bind, so a recycled row reports the position it
		// now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				l.onItemSelectedChanged(position, true);
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tvAddress;
	}
}
