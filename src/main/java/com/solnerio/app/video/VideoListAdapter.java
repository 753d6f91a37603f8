/*
 * Binds shop camera records to rows with the device name and an online or offline label, reusing
 * row views through a holder kept in the view tag. A click on a row reports its position to the
 * listener from setItemSelectedListener, and setList swaps the data and redraws.
 */
package com.solnerio.app.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.ShopVideoInfo;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

/**
 * 店铺摄像机列表：设备名称和在线状态。点击某行回调 onItemClicked(位置)，打开该摄像机的视频。
 */
public class VideoListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ShopVideoInfo> list;
	private ItemSelectedListener l;

	public VideoListAdapter(Context context, List<ShopVideoInfo> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setItemSelectedListener(ItemSelectedListener l) {
		this.l = l;
	}

	/**
	 * 替换数据并刷新列表。
	 */
	public void setList(List<ShopVideoInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of failing.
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
		// New rows keep their two text views in a holder stored as the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_lists_store_select_order, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.textView2);
			holder.tvState = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopVideoInfo bean = list.get(position);
		String name = bean.getDeviname();
		// Null or blank device names show as "--".
		if (name == null || "".equals(name.trim())) {
			holder.tvName.setText("--");
		} else {
			holder.tvName.setText(name);
		}
		holder.tvState.setText(bean.isOnline() ? "在线" : "离线");
		// The click listener is set again on every bind because a recycled row may now stand for a
		// different position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	final class ViewHolder {
		TextView tvName;
		TextView tvState;
	}
}
