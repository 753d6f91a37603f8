/*
 * Lists point earnings, one row per JifenBean, with a fixed source label, the earned points
 * prefixed by a plus sign, and the creation time. Data comes from the constructor or from
 * notiDataChange. A row click passes its position to the ItemSelectedListener set through
 * setOnItemSelectedChangeListener.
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

public class JIfenmingxiAdapter extends BaseAdapter {
	private Context mContext;
	private List<JifenBean> mPutAwayList;
	protected ImageLoader imageLoader = null;
	private ItemSelectedListener l;

	/**
	 * Leaves the list unset, so notiDataChange has to supply one before the view asks getCount for
	 * the size.
	 */
	public JIfenmingxiAdapter(Context ctx) {
		this.mContext = ctx;
	}

	public JIfenmingxiAdapter(Context ctx, List<JifenBean> mPutAwayList) {
		this.mContext = ctx;
		this.mPutAwayList = mPutAwayList;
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

		// The bean is read before the view branch, so both fresh and recycled rows bind the item
		// at this position.
		JifenBean mPutAwayBean = mPutAwayList.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			mPutAwayBean = mPutAwayList.get(position);

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_jifenmingxi, null);

			holder.tv_changshang = (TextView) convertView
					.findViewById(R.id.tv_changshange);
			holder.tv_jifen = (TextView) convertView
					.findViewById(R.id.tv_jifen);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_changshang.setText("邻郎网消费积分");
		// For example, 5 earned points show as a plus sign followed by the
		// DoubleUtil.keepTwoDecimal text for 5.
		holder.tv_jifen.setText("+"
				+ DoubleUtil.keepTwoDecimal(mPutAwayBean.getGetintegral()));
		holder.tv_time.setText(mPutAwayBean.getCreatetime());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);

			}
		});
		return convertView;
	}

	public void notiDataChange(List<JifenBean> mPutAway) {
		// Only the list reference changes here; the rows show the new data on the next redraw of
		// this adapter.
		this.mPutAwayList = mPutAway;
	}

	final class ViewHolder {
		public TextView tv_time, tv_changshang, tv_jifen;
	}

	/**
	 * Replaces any earlier listener; a row click calls it with the row position.
	 */
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

}
