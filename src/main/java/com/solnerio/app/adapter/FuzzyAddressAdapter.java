/*
 * Shows one name per FuzzyAddress row, choosing which field to display from the action level fixed
 * at construction; a null list gives zero rows.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.FuzzyAddress;
import com.solnerio.app.firstapp.R;

import java.util.List;

/**
 * 地址级别选择列表。action：0 省份，1 市，2 区/县，3 小区；按级别显示对应的名称。
 * 行 id 即位置，ListOfFuzzyAddressPop 把它当作下标回传。
 */
public class FuzzyAddressAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FuzzyAddress> list;
	/**
	 * Has no setter, so it stays as passed to the constructor for the adapter's whole life.
	 */
	private int action;

	public FuzzyAddressAdapter(Context context, List<FuzzyAddress> list, int action) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.action = action;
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
			convertView = inflater.inflate(R.layout.sudi_select_city_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FuzzyAddress address = list.get(position);
		// Action 1 shows the city name and 2 the town name. Levels 0, 3 and any other value share
		// the default and show getName; for example, a list built with action 0 shows each entry's
		// plain name.
		switch (action) {
		case 1:
			holder.name.setText(address.getCityname());
			break;
		case 2:
			holder.name.setText(address.getTownname());
			break;
		default:
			holder.name.setText(address.getName());
			break;
		}
		return convertView;
	}

	final class ViewHolder {
		TextView name;
	}
}
