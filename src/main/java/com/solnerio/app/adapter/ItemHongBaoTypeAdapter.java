/*
 * Single-choice list of UserWalletType entries, where each row shows the type name and a check
 * image that is visible only on the row at currentSelectedIndex. A tap stores the new index and
 * refreshes so the old row hides its check. It then calls the sort listener with the index, 0 and
 * the type name.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.bean.UserWalletType;
import com.solnerio.app.firstapp.R;

import java.util.List;

/**
 * 红包分类单选列表，选中的行显示 ic_selected。起始选中第一行，与列表页默认的分类一致。
 * 点击某行回调 onSortChangeListener(下标, 0, 分类名称)。
 */
public class ItemHongBaoTypeAdapter extends BaseAdapter {

	private Context mContext;
	private List<UserWalletType> list;
	/**
	 * Starts at 0 by Java default and changes only through row taps; there is no setter or bounds
	 * check.
	 */
	private int currentSelectedIndex;
	private ItemSortListAdapter.OnSortChangeListener l;

	public ItemHongBaoTypeAdapter(Context c, List<UserWalletType> list) {
		mContext = c;
		this.list = list;
	}

	public void setOnSortChangeListener(ItemSortListAdapter.OnSortChangeListener l) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_sort, null);
			holder = new ViewHolder();
			holder.tvItemName = (TextView) convertView.findViewById(R.id.textView1);
			holder.imgSort = (ImageView) convertView.findViewById(R.id.imageView1);
			// The check image is assigned once at inflation, and binding only toggles its
			// visibility.
			holder.imgSort.setImageResource(R.drawable.ic_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvItemName.setText(list.get(position).getType());

		if (position == currentSelectedIndex) {
			holder.imgSort.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the image's space, so the row text does not shift
			// when the selection moves.
			holder.imgSort.setVisibility(View.INVISIBLE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentSelectedIndex = position;
				notifyDataSetChanged();
				l.onSortChangeListener(position, 0, list.get(position).getType());
			}
		});
		return convertView;
	}

	final class ViewHolder {
		TextView tvItemName;
		ImageView imgSort;
	}
}
