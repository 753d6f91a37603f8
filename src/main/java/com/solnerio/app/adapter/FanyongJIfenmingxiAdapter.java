/*
 * Shows a list of JifenBean records as rows with a fixed label, the amount gained with a leading
 * plus sign, and the creation time. The list comes from the two-argument constructor or from
 * notiDataChange. Rows reuse views through a ViewHolder stored in each view's tag, and clicks are
 * passed by position to the listener set with setOnItemSelectedChangeListener.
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

public class FanyongJIfenmingxiAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = null;
    private ItemSelectedListener l;
	private Context mContext;
	private List<JifenBean> mPutAwayList;



	/**
	 * Leaves the list null, so notiDataChange must supply one before the widget calls getCount,
	 * which reads the list without a null check.
	 */
	public FanyongJIfenmingxiAdapter(Context context) {
		this.mContext = context;

	}

	public FanyongJIfenmingxiAdapter(Context context, List<JifenBean> mPutAway) {
		this.mContext = context;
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
		JifenBean mPutAwayBean = mPutAwayList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_jifenmingxi, null);
			holder.tv_changshang = (TextView) convertView
					.findViewById(R.id.tv_changshange);
			holder.tv_jifen = (TextView) convertView.findViewById(R.id.tv_jifen);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		
		}

		holder.tv_changshang.setText("采购积分");
		// The amount is formatted through DoubleUtil.keepTwoDecimal and always gets a leading +
		// whatever its sign.
		holder.tv_jifen.setText("+"+DoubleUtil.keepTwoDecimal(mPutAwayBean.getGetintegral()));
		holder.tv_time.setText(mPutAwayBean.getCreatetime());
		// Set on each bind so a recycled row reports its current position. l is read at click time
		// and must be registered before the first click.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				l.onItemClicked(position);
			}
		});

		return convertView;
	}
	/**
	 * Replaces the list reference only; the widget sees the new items on its next pass over
	 * getCount and getView.
	 */
	public void notiDataChange(List<JifenBean> mPutAway) {
		this.mPutAwayList =mPutAway;
	}
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
    	this.l = l;
	}
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
	final class ViewHolder {
		public TextView tv_changshang;
		public TextView tv_jifen;
		public TextView tv_time;

	}

}
