/*
 * Binds a list of HangjialishouBean to ListView rows showing a name, mobile number and creation
 * time, each after a fixed Chinese label. getView inflates item_liuyanlist only when no recycled
 * view is passed in. It stores the looked-up TextViews in a ViewHolder kept as the view's tag, so
 * recycled rows skip findViewById. A tap on a row is passed by position to the listener from
 * setOnItemSelectedChangeListener. notiDataChange only swaps the list reference, so the caller
 * still has to call notifyDataSetChanged for the view to redraw.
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
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class DailiShenheListAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = null;

	private Context mContext;

	private List<HangjialishouBean> mPutAwayList;

	private ItemSelectedListener l;

	/**
	 * Leaves the list unset, so notiDataChange must supply one before the adapter is attached,
	 * because getCount reads its size directly.
	 */
	public DailiShenheListAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public DailiShenheListAdapter(Context mContext, List<HangjialishouBean> mPutAway) {
		this.mContext = mContext;
		mPutAwayList = mPutAway;
	}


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
		// The bean is fetched before the recycle check so both the new-view and recycled-view
		// paths bind from the same item.
		HangjialishouBean mPutAwayBean = mPutAwayList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_liuyanlist, null);

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvNeirong = (TextView) convertView.findViewById(R.id.tv_neirong);
			holder.tv_zhuanye = (TextView) convertView.findViewById(R.id.tv_zhuanye);

			holder.tvState = (TextView) convertView.findViewById(R.id.tv_xf_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The faren value wins when it is non-empty; otherwise tname is shown, e.g. an empty faren
		// with tname "A" displays the label followed by "A".
		if(StringUtil.isNotEmpty(mPutAwayBean.getFaren())){
			holder.tv_name.setText("名字：" + mPutAwayBean.getFaren());
		}else{
			holder.tv_name.setText("名字：" + mPutAwayBean.getTname());
		}


		holder.tv_zhuanye.setText("手机号：" + mPutAwayBean.getMobile());
		holder.tvNeirong.setText("创建时间：" + mPutAwayBean.getCreatetime());
		// A fresh listener is set on every bind so a recycled view reports its current position,
		// not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				l.onItemClicked(position);

			}
		});
		return convertView;
	}

	public void notiDataChange(List<HangjialishouBean> mPutAway) {
		mPutAwayList = mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	final class ViewHolder {
		public TextView tv_name, tv_jibie, tv_zhuanye, tvNeirong, tvState;

	}

	/**
	 * Builds a Volley ImageLoader over the given queue and the shared image cache held by
	 * VolleyHttp.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
