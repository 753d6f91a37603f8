/*
 * Shows LizhangManageBean applications as rows with a name, an apply time and a review-state
 * label. getView reuses recycled rows through a ViewHolder kept in the view's tag, and forwards
 * each row click to the listener. notiDataChange only replaces the list reference, so the caller
 * must call notifyDataSetChanged itself to redraw. setRequestQueue builds a Volley ImageLoader
 * from the given queue and the shared image cache.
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
import com.solnerio.app.bean.LizhangManageBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class LizhangManageAdapter extends BaseAdapter {
	private List<LizhangManageBean> mPutAwayList;
	private Context mContext;
	private ItemSelectedListener l;

	protected ImageLoader imageLoader = null;

	/**
	 * Leaves the list null, so it must be supplied through notiDataChange before the ListView asks
	 * for getCount.
	 */
	public LizhangManageAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public LizhangManageAdapter(Context mContext,
			List<LizhangManageBean> mPutAway) {
		this.mContext = mContext;
		this.mPutAwayList = mPutAway;
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;
		// The bean is fetched before the recycle check, so both branches bind the current row.
		LizhangManageBean mPutAwayBean = mPutAwayList.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_select_shop, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			holder.tv_shop_nm = (TextView) convertView
					.findViewById(R.id.tv_shop_nm);
			holder.tv_shop_state = (TextView) convertView
					.findViewById(R.id.tv_shop_state);

			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_shop_time = (TextView) convertView
					.findViewById(R.id.tv_shop_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_shop_nm.setText(mPutAwayBean.getName());
		holder.tv_shop_time.setText(mPutAwayBean.getApplytime());
		// State 1 maps to the pending label and 2 to the approved label; every other value, 0
		// included, shows the rejected label.
		if (mPutAwayBean.getState() == 1) {
			holder.tv_shop_state.setText("待审核");
		} else if(mPutAwayBean.getState() == 2){
			holder.tv_shop_state.setText("通过");
		}else {
			holder.tv_shop_state.setText("不通过");
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no null check here, so setOnItemSelectedChangeListener must run before
				// any row can be clicked.
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	final class ViewHolder {
		TextView tv_name;
		TextView tv_shop_nm;
		TextView tv_shop_time;
		TextView tv_time;
		TextView tv_shop_state;
		TextView tv_state;
	}

	/**
	 * Does not notify the ListView, so rows refresh only on the caller's next
	 * notifyDataSetChanged.
	 */
	public void notiDataChange(List<LizhangManageBean> mPutAway) {
		this.mPutAwayList = mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	/**
	 * Replaces any earlier loader; the image cache is shared through VolleyHttp.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

}
