/*
 * Shows a row of sort options and tracks which one is selected and in which direction. Clicking a
 * row either flips the direction of the option already selected or selects a new option with a
 * starting direction. It then redraws every row so only the selected one shows an arrow, and
 * finally reports the index, direction and label to the listener set through
 * setOnSortChangeListener.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

public class ItemSortListAdapter extends BaseAdapter {

	/**
	 * -1 means no option is selected, so getView hides every arrow until the first click.
	 */
	private int currentSelectedIndex = -1;
	private Context mContext;
	/**
	 * 0 shows the down arrow and 1 the up arrow; the click handler only ever stores these two
	 * values.
	 */
	private int isUp = 0;
	private OnSortChangeListener l;
	/**
	 * Default labels, price and sales volume, used by the one-argument constructor.
	 */
	private String[] itemName = { "价格", "销量" };

	public ItemSortListAdapter(Context ctx) {
		this.mContext = ctx;
	}

	public ItemSortListAdapter(Context ctx, String[] items) {
		this.mContext = ctx;
		itemName = items;
	}

	public interface OnSortChangeListener {
		/**
		 * 
		 * @param index
		 *            被选中的item下标
		 * @param sortIndex
		 *            排序方向，0 显示向下箭头，1 显示向上箭头
		 * @param itemName
		 *            被选中的item文本
		 */
		public void onSortChangeListener(int index, int sortIndex,
				String itemName);

		public void onSortByDistance(int checkId, String name);
	}

	public void setOnSortChangeListener(OnSortChangeListener l) {
		this.l = l;
	}

	@Override
	public int getCount() {
		return itemName.length;
	}

	@Override
	public Object getItem(int position) {

		return itemName[position];
	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_sort, null);
			holder = new ViewHolder();
			holder.tvItemName = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.imgSort = (ImageView) convertView
					.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Both branches below reset the arrow, because a recycled row may still show the arrow of
		// another position; INVISIBLE keeps the arrow's space so the labels stay aligned.
		holder.tvItemName.setText(itemName[position]);
		// 初始化选中状态
		if (position == currentSelectedIndex) {
			if (isUp == 0) {
				holder.imgSort.setImageResource(R.drawable.sort_down);
			} else if (isUp == 1) {
				holder.imgSort.setImageResource(R.drawable.sort_up);
			}
			holder.imgSort.setVisibility(View.VISIBLE);
		} else {
			holder.imgSort.setVisibility(View.INVISIBLE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A repeat click flips the direction: 0 becomes (0+1)%2 = 1, and 1 becomes 0.
				if (currentSelectedIndex == position) {
					isUp = (isUp + 1) % 2;
				} else {
					// A newly picked option starts downward at positions 0 to 2 and upward at 3 to
					// 6; with no default case, a position above 6 keeps the previous direction.
					currentSelectedIndex = position;
					// 初始化排序方向
					switch (position) {
					case 0:
						isUp = 0;
						break;
					case 1:
						isUp = 0;
						break;
					case 2:
						isUp = 0;
						break;

					case 3:
						isUp = 1;
						break;
					case 4:
						isUp = 1;
						break;
					case 5:
						isUp = 1;
						break;
					case 6:
						isUp = 1;
						break;
					}
				}
				// State is updated before the redraw and the callback, so both see the new
				// selection and direction.
				ItemSortListAdapter.this.notifyDataSetChanged();
				l.onSortChangeListener(position, isUp,
						itemName[position]);

			}
		});
		return convertView;
	}

	final class ViewHolder {
		TextView tvItemName;
		ImageView imgSort;

	}
}
