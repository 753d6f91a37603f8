/*
 * Binds a list of HangjialishouBean records to rows built from item_mingxializhang, reusing
 * recycled rows through a ViewHolder stored as the view tag. Each row shows a name (faren, else
 * tname), a label picked from state, the mobile number and the sum of yiji and erji. When isauth
 * is "0" a button opens LizhanghelpDianzhangShimingrenzhengActivity with that row's mobile, and a
 * tap on the row passes its position to the ItemSelectedListener. The list comes from the
 * two-argument constructor or notiDataChange.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.LizhanghelpDianzhangShimingrenzhengActivity;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class LiuyanListAdapter extends BaseAdapter {
	/**
	 * Backing list read directly by getCount, getItem and getView, so it has to be set through the
	 * two-argument constructor or notiDataChange before the adapter is attached.
	 */
	private List<HangjialishouBean> mPutAwayList;
	protected ImageLoader imageLoader = null;
	private Context mContext;
	/**
	 * Row-tap receiver, set only through setOnItemSelectedChangeListener and called from each
	 * row's click handler.
	 */
	private ItemSelectedListener l;

	public LiuyanListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public LiuyanListAdapter(Context mContext, List<HangjialishouBean> mPutAway) {
		this.mContext = mContext;
		mPutAwayList = mPutAway;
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
		ViewHolder holder = null;
		// The bean is read on every bind, for fresh and recycled rows alike; the read inside the
		// inflate branch fetches the same element again.
		HangjialishouBean mPutAwayBean = mPutAwayList.get(position);

		// Inflate and run findViewById only when there is no recycled row; later binds just read
		// the cached holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);

			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mingxializhang, null);

			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_zhanghao = (TextView) convertView
					.findViewById(R.id.tv_zhanghao);
			holder.tv_faren = (TextView) convertView.findViewById(R.id.tv_faren);
			holder.button=(Button) convertView.findViewById(R.id.button);
			
			holder.tv_geshu = (TextView) convertView.findViewById(R.id.tv_geshu);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty or missing faren falls back to tname, as judged by StringUtil.isNotEmpty.
		if (StringUtil.isNotEmpty(mPutAwayBean.getFaren())) {
			holder.tv_faren.setText(mPutAwayBean.getFaren());
		} else {
			holder.tv_faren.setText(mPutAwayBean.getTname());
		}

		// Only state 1 and 2 have labels; any other value clears the text so a recycled row does
		// not keep a previous label.
		if (mPutAwayBean.getState() == 1) {
			holder.tv_type.setText("准店商里长");

		} else if (mPutAwayBean.getState() == 2) {
			holder.tv_type.setText("店商里长");
		} else {
			holder.tv_type.setText("");
		}
		holder.tv_zhanghao.setText("账号:" + mPutAwayBean.getMobile());

		// yiji and erji are added as numbers inside String.valueOf before concatenation, so yiji 3
		// and erji 4 show 7, not "34".
		holder.tv_geshu.setText("其名下两级里长" + String.valueOf(mPutAwayBean.getYiji() + mPutAwayBean.getErji()) + "人");
		
		// isauth is compared with the string "0"; any other value makes the button INVISIBLE,
		// which keeps its layout space. The listener is set again on each bind so a recycled
		// button opens the current row's mobile.
		if (mPutAwayBean.getIsauth().equals("0")) {
			holder.button.setVisibility(View.VISIBLE);
			
			// Final copy so the anonymous click handler can capture this row's bean.
			final HangjialishouBean finalMPutAwayBean = mPutAwayBean;
			holder.button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.setClass(mContext, LizhanghelpDianzhangShimingrenzhengActivity.class);
					in.putExtra("mobile", finalMPutAwayBean.getMobile());
					mContext.startActivity(in);
				}
			});
		} else {
			holder.button.setVisibility(View.INVISIBLE);
		}

		// Rebuilt on every bind so the captured position matches the row now shown, not the one
		// the recycled view first held.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});

		return convertView;

	}

	final class ViewHolder {
		public TextView tv_type;
		public TextView tv_zhanghao;
		public TextView tv_faren;
		public TextView tv_geshu;
		public TextView tvState;
		public Button button;

	}

	/**
	 * Replaces the list reference only; it does not call notifyDataSetChanged, so the caller has
	 * to trigger the redraw.
	 */
	public void notiDataChange(List<HangjialishouBean> mPutAway) {
		this.mPutAwayList = mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	/**
	 * Builds a Volley ImageLoader from the given queue and the shared image cache held by
	 * VolleyHttp.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
