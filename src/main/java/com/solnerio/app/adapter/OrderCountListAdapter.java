/*
 * Shows a fixed four-row menu of order categories, and each row pairs a label from itemName with
 * the matching count from an OrderCountBean. notiDataChange stores a new bean and triggers a
 * redraw; until a bean arrives, the count fields are left untouched. A tap on any row reports its
 * position to the registered listener.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.OrderCountBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

public class OrderCountListAdapter extends BaseAdapter{
	
	private Context mContext;
	private OrderCountBean bean;
	private ItemSelectedListener listener ;
	
	/**
	 * Must equal the length of itemName, since getItem and getView index that array by position.
	 */
	private final int count = 4 ;
	private final String[] itemName = {"待接单订单", "待配送订单", "已完成订单", "已失效订单"};
	
	public OrderCountListAdapter(Context context) {
		mContext = context;
	}

	public void notiDataChange(OrderCountBean bean){
		this.bean = bean;
		// Unlike the list adapters, this redraws the visible rows right away with the new counts.
		notifyDataSetChanged();
	}
	
	public void setOnItemSelectedListener(ItemSelectedListener listener){
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's label, not a count.
		return itemName[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_of_orderquery, null);
			holder = new ViewHolder();
			holder.tvItemName = (TextView) convertView.findViewById(R.id.item_list_of_orderquery_tv_action);
			holder.tvCount = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvItemName.setText(itemName[position]);
		
		if(bean != null){
			// Each position reads the counter that matches the label at the same index of
			// itemName.
			switch (position) {
			case 0:
				holder.tvCount.setText(String.valueOf(bean.getCountOrderChlDaiJieDan()));
				break;

			case 1:
				holder.tvCount.setText(String.valueOf(bean.getCountOrderChlYue()));
				break;
				
			case 2:
				holder.tvCount.setText(String.valueOf(bean.getCountorderFinish()));
				break;
				
			case 3:
				holder.tvCount.setText(String.valueOf(bean.getCountOrderLoseHonor()));
				break;
				
			// Unreachable while count is 4.
			default:
				break;
			}
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Throws NullPointerException if no listener was registered before the first tap.
				listener.onItemClicked(position);
			}
		});
		
		return convertView;
	}

	final class ViewHolder {
		TextView tvItemName, tvCount ;
	}

}
