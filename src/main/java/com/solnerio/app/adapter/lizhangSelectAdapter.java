/*
 * Lists LizhangSelectBean entries as item_select_lizhang rows showing a labelled name, mobile
 * number and contact address, and passes the position of a tapped row to an ItemSelectedListener.
 * Rows reuse a ViewHolder kept in the view's tag. The list comes from the two-argument constructor
 * or from notiDataChange, and the listener must be set before any row is tapped.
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
import com.solnerio.app.bean.LizhangSelectBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class lizhangSelectAdapter extends BaseAdapter {
	final class ViewHolder {
		TextView tv_name;
		TextView tv_mobile;
		TextView tv_address;
	}

	private List<LizhangSelectBean> mPutAwayList;

	private Context mContext;

	/* 图片缓存类 */
	protected ImageLoader imageLoader = null;

	public lizhangSelectAdapter(Context context, List<LizhangSelectBean> mPutAway) {
		mContext = context;
		mPutAwayList = mPutAway;
	}

	/**
	 * This constructor leaves the list unset, so notiDataChange must provide one before getCount
	 * is called.
	 */
	public lizhangSelectAdapter(Context contexts) {
		mContext = contexts;
	}

	@Override
	public int getCount() {
		return mPutAwayList.size();
	}

	@Override
	public Object getItem(int index) {
		return mPutAwayList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The bean is read before the branch, so new and recycled rows both bind the item at this
		// position.
		LizhangSelectBean mPutAwayBean = mPutAwayList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_select_lizhang, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each value is appended after its label, so a null field shows as the text null after the
		// label.
		holder.tv_name.setText("姓名:" + mPutAwayBean.getName());
		holder.tv_mobile.setText("手机号:" + mPutAwayBean.getMobile());
		holder.tv_address.setText("联系地址:" + mPutAwayBean.getShopAddress());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the position is sent, so the listener must index the same list that this
				// adapter holds.
				l.onItemClicked(position);

			}
		});
		
		return convertView;
	}
	
	private ItemSelectedListener l;
	/**
	 * This replaces the list reference without notifying the list view; notifyDataSetChanged must
	 * follow.
	 */
	public void notiDataChange(List<LizhangSelectBean> putAwayList) {
		this.mPutAwayList = putAwayList;
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void setRequestQueue(RequestQueue requeue) {
		this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
