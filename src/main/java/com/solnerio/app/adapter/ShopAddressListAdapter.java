/*
 * Shows ShopAddressBean entries as address rows and sends taps and long presses to the single
 * ItemSelectedListener given to the constructor. Each row shows the name, mobile and address, plus
 * a flag image whose visibility follows the bean's state. A short click calls onItemClicked with
 * the position, and a long click calls onItemSelectedChanged(position, true) and consumes the
 * event. The notify method replaces the list and redraws in one step.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.bean.ShopAddressBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

/**
 * 收货地址列表：收货人、电话、地址，state 为 1 的默认地址显示标记。点击某行回调
 * onItemClicked（选用该地址），长按回调 onItemSelectedChanged（弹出编辑/删除等操作）。
 */
public class ShopAddressListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ShopAddressBean> list;
	private ItemSelectedListener l;

	public ShopAddressListAdapter(Context context, List<ShopAddressBean> list, ItemSelectedListener l) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.l = l;
	}

	/**
	 * 替换数据并刷新列表。
	 */
	public void notify(List<ShopAddressBean> list) {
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
			// Inflated with a null root, so the XML root's layout parameters are not applied
			// against the list.
			convertView = inflater.inflate(R.layout.item_card_bag_address_list, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			holder.imgFlag = (ImageView) convertView.findViewById(R.id.img_falg);
			// 编辑、删除、设为默认在长按弹出的菜单里完成，行内的这几个按钮不用
			convertView.findViewById(R.id.view_edit).setVisibility(View.GONE);
			convertView.findViewById(R.id.view_dele).setVisibility(View.GONE);
			convertView.findViewById(R.id.view_set_default).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopAddressBean bean = list.get(position);
		holder.tvName.setText(bean.getName());
		holder.tvPhone.setText(bean.getMobile());
		holder.tvAddress.setText(bean.getAddress());
		// Both branches set the visibility, so a recycled row that showed the flag for a state 1
		// address clears it for other addresses; INVISIBLE keeps the image's space so the row
		// layout does not shift.
		if (bean.getState() == 1) {
			holder.imgFlag.setVisibility(View.VISIBLE);
		} else {
			holder.imgFlag.setVisibility(View.INVISIBLE);
		}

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
				// Returning true consumes the long press, so the ordinary click is not also
				// performed on release.
				return true;
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
		TextView tvPhone;
		TextView tvAddress;
		ImageView imgFlag;
	}
}
