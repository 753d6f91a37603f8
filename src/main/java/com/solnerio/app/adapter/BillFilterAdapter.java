/*
 * Renders a grid of bill filters as buttons, with a gray background for the selected filter and
 * white for the rest. index holds the selected position and starts at 0, which matches the
 * constructors marking the first filter selected, so the list must not be empty. A click on a
 * different button notifies OnBillFilterSelected, moves the selection flag and redraws the grid.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.view.textdrawable.BillFilter;

import java.util.ArrayList;

public class BillFilterAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BillFilter> itemName;
	/**
	 * Position of the selected filter; it defaults to 0, and both constructors mark item 0 as
	 * selected.
	 */
	private int index;
	private OnBillFilterSelected l;

	public BillFilterAdapter(Context context, ArrayList<BillFilter> strs) {
		this.mContext = context;

		itemName = strs;
		strs.get(0).setSelect(true);
	}

	public BillFilterAdapter(Context context, ArrayList<BillFilter> strs, OnBillFilterSelected l) {
		this.mContext = context;
		itemName = strs;
		this.l=l;
		strs.get(0).setSelect(true);
	}

	/**
	 * A listener must be set, here or in the three-argument constructor, before the user clicks a
	 * different filter.
	 */
	public void setOnItemSelectedListener(OnBillFilterSelected l){
		this.l=l;
	}
	
	@Override
	public int getCount() {
		return itemName.size();
	}

	@Override
	public Object getItem(int position) {
		return itemName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_filter_bill, null);
			holder = new ViewHolder();
			holder.tvItemName = (Button) convertView.findViewById(R.id.button1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (itemName.get(position).isSelect()) {
			holder.tvItemName.setBackgroundResource(R.drawable.sele_bu_color_gray);
		} else {
			holder.tvItemName.setBackgroundResource(R.drawable.sele_bu_color_white);
		}

		holder.tvItemName.setText(itemName.get(position).getFilterName());
		holder.tvItemName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the filter that is already selected does nothing. Otherwise, with index
				// 0 and a click at position 2, the listener receives filter 2, filter 0 is
				// cleared, index becomes 2, filter 2 is marked, and the grid redraws.
				if (!(position == index)) {
					l.onBillFilterSelected(itemName.get(position));
									itemName.get(index).setSelect(false);
					index = position;
					itemName.get(index).setSelect(true);
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	final class ViewHolder {
		Button tvItemName;
	}
	
	public interface OnBillFilterSelected {
		public void onBillFilterSelected(BillFilter bill);
	}
}
