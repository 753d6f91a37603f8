/*
 * Lists ThirdTypeBean names in item_list_select_leixing rows, using the same layout and holder
 * pattern as SecoundTypeListAdapter. The list is fixed at construction, and nothing here handles
 * clicks. The id reported for a row is its position.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.ThirdTypeBean;
import com.solnerio.app.firstapp.R;

import java.util.List;

/**
 * 三级分类下拉列表，每行显示名称。点击由 ListOfTypePop 按位置取出对应的分类。
 */
public class ThirdTypeListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ThirdTypeBean> list;

	public ThirdTypeListAdapter(Context context, List<ThirdTypeBean> list) {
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
		// The position serves as the id, so it only identifies an entry while the list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// A null root means the XML root's layout parameters are not applied against the list.
			convertView = inflater.inflate(R.layout.item_list_select_leixing, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.nearlife_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name is set on every bind so recycled rows never show stale text.
		holder.tvName.setText(list.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
	}
}
