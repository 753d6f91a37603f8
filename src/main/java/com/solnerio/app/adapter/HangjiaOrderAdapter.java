/*
 * Renders HangjialishouBean records with the item_hangjia_order layout as a member label, creation
 * time and message, and forwards row taps to an ItemSelectedListener by position. The list is held
 * by reference and must be non-null for getCount. Rows reuse a ViewHolder stored in the view tag.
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

public class HangjiaOrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<HangjialishouBean> mPutAwayList;
	protected ImageLoader imageLoader = null;
	private ItemSelectedListener l;


	public HangjiaOrderAdapter(Context mContext) {
		this.mContext = mContext;

	}

	public HangjiaOrderAdapter(Context mContext, List<HangjialishouBean> mPutAway) {

		this.mContext = mContext;
		this.mPutAwayList = mPutAway;

	}

	@Override
	public int getCount() {

		// Calls size directly, so the list from the constructor or notiDataChange must be
		// non-null.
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
					R.layout.item_hangjia_order, null);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			
			holder.tv_createtime = (TextView) convertView
					.findViewById(R.id.tv_createtime);
			holder.et_liuyan = (TextView) convertView
					.findViewById(R.id.et_liuyan);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// Prefers getName and falls back to the mobile only when the name is null; an empty name
		// is still used, giving just 会员： with nothing after it.
		if (mPutAwayBean.getName() == null) {
			holder.tv_name.setText("会员："
					+ mPutAwayBean.getMobile());
		} else {
			holder.tv_name.setText("会员："
					+ mPutAwayBean.getName());
		}
		
		
		holder.tv_createtime.setText("创建时间："
				+ mPutAwayBean.getCreatetime());
		holder.et_liuyan.setText("留言："
				+ mPutAwayBean.getLeaveword());
		
		// A new listener on each bind keeps the captured position in step with recycled rows; the
		// ItemSelectedListener has to be set before the first tap.
		convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					l.onItemClicked(position);

				}
			});
		return convertView;
	}

	final class ViewHolder {
		public TextView tv_name;
		public TextView tv_createtime;
		public TextView et_liuyan;
	}

	/**
	 * Swaps the list reference only; call notifyDataSetChanged afterwards to redraw.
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
