/*
 * Lists earned points (JifenBean), one row per entry. Each row shows a fixed source label, the
 * points as a plus-prefixed figure and the creation time. Views are recycled through a ViewHolder
 * in the tag, and a row click passes its position to the ItemSelectedListener.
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
import com.solnerio.app.bean.JifenBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;

import java.util.List;

public class CaigoujifenMingxiAdapter extends BaseAdapter  {
	private List<JifenBean> mPutAwayList;
	private ItemSelectedListener l;
	private Context mContext;
	protected ImageLoader imageLoader = null;

	public CaigoujifenMingxiAdapter(Context mCtx) {
		mContext = mCtx;
	}

	public CaigoujifenMingxiAdapter(Context mCtx, List<JifenBean> mPutAway) {
		mContext = mCtx;
		mPutAwayList = mPutAway;
	}

	@Override
	public int getCount() {
		// The count comes straight from the list given to the constructor or to notiDataChange, so
		// a list must be supplied before the ListView asks for rows.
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
		ViewHolder holderView;
		JifenBean mPutAwayBean = mPutAwayList.get(position);
		if (convertView == null) {
			holderView = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_jifenmingxi, null);

			holderView.tv_changshang = (TextView) convertView
					.findViewById(R.id.tv_changshange);

			holderView.tv_jifen = (TextView) convertView
					.findViewById(R.id.tv_jifen);

			holderView.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);

			convertView.setTag(holderView);
		} else {
			holderView = (ViewHolder) convertView.getTag();
		}
		// The same source label is written on every row; it does not come from the bean.
		holderView.tv_changshang.setText("邻郎网采购积分");
		// Points are shown as a gain: the value goes through DoubleUtil.keepTwoDecimal and a "+"
		// is put in front.
		holderView.tv_jifen.setText("+"+ DoubleUtil.keepTwoDecimal(mPutAwayBean.getGetintegral()));
		holderView.tv_time.setText(mPutAwayBean.getCreatetime());
		// Re-attached on each bind so a recycled row reports its current position;
		// setOnItemSelectedChangeListener must be called first.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});

		return convertView;
	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged to redraw.
	 */
	public void notiDataChange(List<JifenBean> mPutAway) {
		mPutAwayList = mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void setRequestQueue(RequestQueue requeue) {
		this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	/**
	 * Cached in each row's tag so findViewById runs only when a row is first inflated.
	 */
	final class ViewHolder {
		public TextView tv_changshang;
		public TextView tv_jifen;
		public TextView tv_time;
	}
}
