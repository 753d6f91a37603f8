/*
 * Renders HangjialishouBean records as rows with a member label, creation time, message text and a
 * reply state, and reports row taps to an ItemSelectedListener by position. The list must be
 * non-null, whether it comes from construction or from notiDataChange, because getCount calls size
 * on it directly. Row views are recycled through a ViewHolder kept in the tag, and every view in
 * the holder is updated on each bind.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class HangjiaListAdapter extends BaseAdapter {
	private Context mContext;
	private List<HangjialishouBean> mPutAwayList;
	protected ImageLoader imageLoader = null;
	private ItemSelectedListener l;


	public HangjiaListAdapter(Context mContext) {
		this.mContext = mContext;

	}

	public HangjiaListAdapter(Context mContext, List<HangjialishouBean> mPutAway) {

		this.mContext = mContext;
		this.mPutAwayList = mPutAway;

	}

	@Override
	public int getCount() {

		// Requires a non-null list; the one-argument constructor leaves it null until
		// notiDataChange sets one.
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
			holder.tvState = (TextView) convertView
					.findViewById(R.id.tv_xf_state);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		// Reset to visible first because a recycled row may have been hidden by a previous item
		// with no name data.
		holder.tv_name.setVisibility(View.VISIBLE);
		// The label is hidden only when card name, mobile and nickname are all null;
		// otherwise the nickname is preferred whenever present.
		if(mPutAwayBean.getCardname()==null&&mPutAwayBean.getMobile()==null&&mPutAwayBean.getNicheng()==null){
			holder.tv_name.setVisibility(View.GONE);
		}else if(mPutAwayBean.getNicheng()!=null){
			holder.tv_name.setText("会员："
					+ mPutAwayBean.getNicheng());
		}else{
			// Reached only when the nickname is null; this branch tests getCardName, a different
			// getter from getCardname in the hiding check, and falls back to the mobile when it
			// returns null.
			if (mPutAwayBean.getCardName()==null) {
			holder.tv_name.setText("会员："
							+ mPutAwayBean.getMobile());
				} else {
					holder.tv_name.setText("会员："
							+ mPutAwayBean.getCardName());
				}
		 }
		
		holder.tv_createtime.setText("创建时间："
				+ mPutAwayBean.getCreatetime());
		//设置回复状态
		if (mPutAwayBean.getReplynum()==0) {
			// Exactly zero replies selects the 未回复 text and colour; any other count, negative
			// included, selects 已回复. Both branches set the colour so a recycled row does not keep
			// the other state's colour.
			holder.tvState.setText("未回复");
			holder.tvState.setTextColor(Color.parseColor("#333333"));
		} else {
			holder.tvState.setText("已回复");
			holder.tvState.setTextColor(Color.parseColor("#F15963"));
		}
		
		holder.et_liuyan.setText("留言："
				+ mPutAwayBean.getLeaveword());
		
		// The listener is re-attached on each bind so the captured position matches the row now
		// shown; setOnItemSelectedChangeListener must have been called before any tap.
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
		public TextView tvState;
	}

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
