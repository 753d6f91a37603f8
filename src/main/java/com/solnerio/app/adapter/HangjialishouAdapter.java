/*
 * Lists HangjialishouBean records by name in single-text rows from item_select_hangye, and reports
 * a tapped row's position to an ItemSelectedListener. The list is held by reference from the
 * constructor or notiDataChange, and rows reuse a ViewHolder saved in the view tag.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class HangjialishouAdapter extends BaseAdapter {
	private Context mContext;
	private List<HangjialishouBean> mPutAwayList;
	protected ImageLoader imageLoader = null;
	private ItemSelectedListener l;


	public HangjialishouAdapter(Context mContext) {
		this.mContext = mContext;

	}

	public HangjialishouAdapter(Context mContext, List<HangjialishouBean> mPutAway) {

		this.mContext = mContext;
		this.mPutAwayList = mPutAway;

	}

	@Override
	public int getCount() {

		// Requires a non-null list; the one-argument constructor leaves it null.
		return mPutAwayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPutAwayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		HangjialishouBean mPutAwayBean = mPutAwayList.get(position);
		if (convertView == null) {

			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_select_hangye, null);
			holder.tv_hangye = (TextView) convertView
					.findViewById(R.id.tv_hangye);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// Set on every bind so a recycled row shows the current name; a null name shows as empty
		// text.
		holder.tv_hangye.setText(mPutAwayBean.getName());
		
		
		// Rebinding the listener each time keeps the captured position current;
		// setOnItemSelectedChangeListener must run before the first tap.
		convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					l.onItemClicked(position);

				}
			});
		return convertView;
	}

	final class ViewHolder {
		public TextView tv_hangye;
	}

	/**
	 * Only the reference changes; the list view redraws after notifyDataSetChanged.
	 */
	public void notiDataChange(List<HangjialishouBean> mPutAway) {
		mPutAwayList = mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void setRequestQueue(RequestQueue requeue) {
		this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
