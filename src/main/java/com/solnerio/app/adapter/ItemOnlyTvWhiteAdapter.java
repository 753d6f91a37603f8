/*
 * Lists CameraInfo entries as single-line rows in white text. Each row shows the camera's app-side
 * name when there is one and its own name otherwise. Taps pass their position to the listener
 * given to the constructor.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.interfaces.ItemSelectedListener;
import com.vigocam.MobileClientLib.CameraInfo;

import java.util.ArrayList;

/**
 * 摄像机选择弹窗的列表，白色文字，每行一个摄像机名称。点击时把位置交给监听器。
 */
public class ItemOnlyTvWhiteAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<CameraInfo> list;
	private ItemSelectedListener l;

	public ItemOnlyTvWhiteAdapter(Context context, ArrayList<CameraInfo> list, ItemSelectedListener l) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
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
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			holder.tvName = (TextView) convertView.findViewById(android.R.id.text1);
			// White is applied once at inflation, and recycled rows keep it because nothing else
			// changes the color.
			holder.tvName.setTextColor(Color.WHITE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CameraInfo camera = list.get(position);
		// 与播放页标题一致：有本应用里的名称就用它，否则用摄像机自带的名称
		if (camera.CameraNameSolneRio == null || "".equals(camera.CameraNameSolneRio)) {
			holder.tvName.setText(camera.CameraName);
		} else {
			holder.tvName.setText(camera.CameraNameSolneRio);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called without a null check, so the constructor must receive a non-null
				// listener.
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
	}
}
