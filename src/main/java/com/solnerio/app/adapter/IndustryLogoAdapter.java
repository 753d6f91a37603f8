/*
 * Binds IndustryLogoBean entries to grid cells, each showing an icon loaded from a drawable
 * resource id with the name beneath it. Cell taps pass their position to a listener set after
 * construction, and the inflater is fetched from the stored context for each new cell.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.bean.IndustryLogoBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

/**
 * 行业图标宫格：每格一个本地图标和名称，点击时把位置交给监听器。
 */
public class IndustryLogoAdapter extends BaseAdapter {

	private Context mContext;
	private List<IndustryLogoBean> list;
	/**
	 * Assigned via setOnItemSelectedChangeListener. Cell clicks call it without a null check, so
	 * it must be set before cells can be tapped.
	 */
	private ItemSelectedListener l;

	public IndustryLogoAdapter(Context context, List<IndustryLogoBean> list) {
		this.mContext = context;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_lianmemg, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.img = (ImageView) convertView.findViewById(R.id.imageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IndustryLogoBean bean = list.get(position);
		// getLogoId must return a drawable resource id, because setImageResource loads the image
		// from resources.
		holder.img.setImageResource(bean.getLogoId());
		holder.name.setText(bean.getName());
		// Replaced on every bind, so a recycled cell reports the position it currently displays.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	final class ViewHolder {
		TextView name;
		ImageView img;
	}
}
