/*
 * Turns a list of PutAwayBean records into rows of fuwuzhang_list, each showing a label, an
 * address line and a "+" share amount. The list is passed to the constructor or to notiDataChange,
 * which only swap the reference read by getCount and getView. Rows are recycled through a
 * ViewHolder stored in the view tag. A row click is passed by position to the ItemSelectedListener
 * given to setOnItemSelectedChangeListener.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.FuwuzhanXiangqingActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class FuwuzhanListAdapter extends BaseAdapter {
	private ItemSelectedListener itemSelectedListener;

	private Context mContext;
	private List<PutAwayBean> mPutAwayList;
	protected ImageLoader imageLoader = null;

	public FuwuzhanListAdapter(Context context) {
		this.mContext = context;
	}

	public FuwuzhanListAdapter(Context context, List<PutAwayBean> mPutAway) {
		this.mContext = context;
		mPutAwayList = mPutAway;
	}

	/**
	 * There is no null check here, so the list must be supplied through the constructor or
	 * notiDataChange before the list view asks for a count.
	 */
	public int getCount() {
		return mPutAwayList.size();
	}

	public Object getItem(int position) {
		return mPutAwayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		PutAwayBean mPutAwayBean;
		// A row is inflated only when nothing is recycled; its four TextViews are found once and
		// kept in the tag for later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fuwuzhang_list, null);
			holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			holder.textView90 = (TextView) convertView.findViewById(R.id.textView90);
			holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			holder.tv_xiangqing = (TextView) convertView.findViewById(R.id.tv_xiangqing);
			convertView.setTag(holder);
		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

			// The label uses the name if it is non-empty, else the mobile, else neither, and in
			// each branch state 5 adds the unpaid suffix. For example, an empty name, mobile "M1"
			// and state 5 give "M1里长(未交钱)", while the same bean with state 2 gives "M1里长".
			if (StringUtil.isNotEmpty(mPutAwayBean.getName())) {
				// 服务站长已经注册
				if(mPutAwayBean.getState()==5){ //未交钱
					holder.textView1.setText(mPutAwayBean.getName() + "里长(未交钱)");
				}else{//已经交钱
				holder.textView1.setText(mPutAwayBean.getName()+"里长");
				}
			}else if(StringUtil.isNotEmpty(mPutAwayBean.getMobile())){
				if(mPutAwayBean.getState()==5){ //未交钱
					holder.textView1.setText(mPutAwayBean.getMobile() + "里长(未交钱)");
				}else{//已经交钱
				holder.textView1.setText(mPutAwayBean.getMobile()+"里长");
				}
				
			} else {
				if(mPutAwayBean.getState()==5){ //未交钱
					holder.textView1.setText("里长(未交钱)");
				}else{//已经交钱
				holder.textView1.setText("里长");
				}
				
			}

		// Without an address, the row asks the user to add a service address instead of leaving
		// the field blank.
		if (StringUtil.isNotEmpty(mPutAwayBean.getAddress())) {
			holder.textView2.setText("服务地址:"+mPutAwayBean.getAddress());
		} else {
			holder.textView2.setText("点击添加服务地址");
		}
		
		// Share money is shown as a gain, e.g. 3.5 becomes "+3.5".
		holder.textView90.setText("+" + String.valueOf(mPutAwayBean.getSharemoney()));

		// The listener is rebound on each getView so a recycled row reports its current position.
		// The listener must be set first, since it is called without a null check.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemSelectedListener.onItemClicked(position);
			}
		});
		return convertView;
	}

	/**
	 * Opens FuwuzhanXiangqingActivity with the given id as the long extra "id", started from the
	 * adapter's context.
	 */
	private void xiangqing(long id) {
		Intent in2 = new Intent();
		in2.setClass(mContext, FuwuzhanXiangqingActivity.class);
		in2.putExtra("id", id);
		mContext.startActivity(in2);
	}

	final class ViewHolder {

		TextView textView1;
		TextView textView2;
		TextView textView90;
		TextView tv_xiangqing;
	}

	public void notiDataChange(List<PutAwayBean> mPutAway) {
		mPutAwayList = mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

	/**
	 * 设置RequestQueue，用于创建图片加载器
	 * 
	 * @param requeue
	 */
	public void setRequestQueue(RequestQueue requeue) {
		// Builds a Volley ImageLoader over the given queue and VolleyHttp's shared image cache.
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

}
