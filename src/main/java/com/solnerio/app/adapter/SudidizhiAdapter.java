/*
 * Shows Baidu map PoiInfo results in the platform's two-line row, with the name on top and the
 * address below. The list is set in the constructor, and no method replaces it. Taps report only
 * the position to the ItemSelectedListener set through setOnItemSelectedChangeListener, so the
 * receiver needs the same list to look up the chosen PoiInfo.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

/**
 * 地图周边地点列表：第一行地点名称，第二行地址。点击回调位置。
 */
public class SudidizhiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PoiInfo> list;
	private ItemSelectedListener l;

	public SudidizhiAdapter(Context context, List<PoiInfo> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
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
			// Inflated against the parent without attaching, so the list supplies the layout
			// parameters and adds the row itself.
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
			holder.tvName = (TextView) convertView.findViewById(android.R.id.text1);
			holder.tvAddress = (TextView) convertView.findViewById(android.R.id.text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiInfo poi = list.get(position);
		// PoiInfo exposes name and address as public fields, which are read directly here.
		holder.tvName.setText(poi.name);
		holder.tvAddress.setText(poi.address);
		// Rebound on each call because a recycled row may now stand for a different position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
		TextView tvAddress;
	}
}
