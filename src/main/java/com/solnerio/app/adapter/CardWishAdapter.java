/*
 * Shows CardWishBean applications (name, mobile and creation time) in item_listview_hy_card_wish
 * rows, recycling rows through a ViewHolder in the view tag. Only the link_value image responds to
 * taps, and it passes the row position to the listener set by setOnItemSelectedChangeListener.
 * getCount and getView read listCardWish directly. The list therefore has to be supplied through
 * the two-argument constructor or notiDataChange before the adapter is attached.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.bean.CardWishBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class CardWishAdapter extends BaseAdapter
{

	private Context mContext;
	private List<CardWishBean> listCardWish;
	ItemSelectedListener itemSelectedListener;

	/**
	 * Leaves listCardWish null; notiDataChange has to supply a list before getCount runs.
	 */
	public CardWishAdapter(Context mContext)
	{
		this.mContext = mContext;
	}

	public CardWishAdapter(Context mContext, List<CardWishBean> listCardWish)
	{
		this.mContext = mContext;
		this.listCardWish = listCardWish;
	}

	@Override
	public int getCount()
	{
		return listCardWish.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listCardWish.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Fetched before the recycle check so that both branches bind the same record.
		CardWishBean cardWishBean = listCardWish.get(position);
		final ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_listview_hy_card_wish, null);

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name_value = (TextView) convertView
					.findViewById(R.id.name_value);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.phone_num = (TextView) convertView
					.findViewById(R.id.phone_num);
			holder.link = (TextView) convertView.findViewById(R.id.link);
			holder.link_value = (ImageView) convertView
					.findViewById(R.id.link_value);
			holder.apply_time = (TextView) convertView
					.findViewById(R.id.apply_time);
			holder.apply_time_value = (TextView) convertView
					.findViewById(R.id.apply_time_value);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name_value.setText(cardWishBean.getName());
		holder.phone_num.setText(cardWishBean.getMobile());
		holder.apply_time_value.setText(cardWishBean.getCreatetime());
		// Rebound on every call so that a recycled row's icon reports its current position; the
		// listener must be set before any icon is tapped.
		holder.link_value.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				itemSelectedListener.onItemClicked(position);
			}
		});
		return convertView;
	}

	/**
	 * Only swaps the list reference; the caller must still call notifyDataSetChanged for the rows
	 * to refresh.
	 */
	public void notiDataChange(List<CardWishBean> list)
	{
		this.listCardWish = list;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l)
	{
		itemSelectedListener = l;
	}

	final class ViewHolder
	{
		TextView name;
		TextView name_value;
		TextView phone;
		TextView phone_num;
		TextView link;
		ImageView link_value;
		TextView apply_time;
		TextView apply_time_value;
	}
}
