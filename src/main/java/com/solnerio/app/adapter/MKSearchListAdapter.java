/*
 * Holds either a PoiInfo list or an MKPoiInfo list behind one wildcard list, depending on which
 * constructor is used, and binds each entry's name and address into the platform two-line row.
 * getView checks each item's runtime type, so both result kinds share one row layout.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图检索结果列表：每行显示兴趣点的名称和地址。新版检索给PoiInfo，旧版检索给MKPoiInfo。
 */
public class MKSearchListAdapter extends BaseAdapter {

	/**
	 * Typed List<?> so that both result types fit; items are read as Object and cast only after an
	 * instanceof check.
	 */
	private List<?> mList;
	private LayoutInflater inflater;

	public MKSearchListAdapter(Context context, List<PoiInfo> mList) {
		inflater = LayoutInflater.from(context);
		this.mList = mList;
	}

	public MKSearchListAdapter(Context context, ArrayList<MKPoiInfo> mList) {
		inflater = LayoutInflater.from(context);
		this.mList = mList;
	}

	/**
	 * Accepts only PoiInfo lists and does not refresh, so callers must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setList(List<PoiInfo> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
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
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, null);
			holder.tvName = (TextView) convertView.findViewById(android.R.id.text1);
			holder.tvAddress = (TextView) convertView.findViewById(android.R.id.text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object item = mList.get(position);
		// PoiInfo is tested first; an entry of neither type sets no text.
		if (item instanceof PoiInfo) {
			holder.tvName.setText(((PoiInfo) item).name);
			holder.tvAddress.setText(((PoiInfo) item).address);
		} else if (item instanceof MKPoiInfo) {
			holder.tvName.setText(((MKPoiInfo) item).name);
			holder.tvAddress.setText(((MKPoiInfo) item).address);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvAddress;
	}
}
