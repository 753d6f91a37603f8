/*
 * Binds a list of HangjialishouBean records to list rows that show a display name, a formatted
 * creation time, a star rating and text content. getView reuses row views through a ViewHolder
 * stored as each view's tag. It passes row clicks to the ItemSelectedListener set through
 * setOnItemSelectedChangeListener. The one-argument constructor leaves the list unset, so
 * notiDataChange must supply one before the adapter is attached.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.TimeUtil;

import java.util.List;

public class LookPinglunAdapter extends BaseAdapter {
	/**
	 * Receives the clicked row's position; it must be set before any row can be tapped, because
	 * getView's click handler calls it without a check.
	 */
	private ItemSelectedListener l;
	private Context mContext;

	/**
	 * Held by reference and not copied, so changes the caller makes to this list show up on the
	 * next redraw.
	 */
	private List<HangjialishouBean> mPutAwayList;
	protected ImageLoader imageLoader = null;

	public LookPinglunAdapter(Context context) {
		this.mContext = context;
	}

	public LookPinglunAdapter(Context context, List<HangjialishouBean> mPutAway) {
		this.mContext = context;
		this.mPutAwayList = mPutAway;

	}

	public int getCount() {
		return this.mPutAwayList.size();
	}

	public Object getItem(int index) {
		return this.mPutAwayList.get(index);
	}

	public long getItemId(int position) {
		// The id is the position itself, so ids are not stable when the list is reordered or
		// replaced.
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		HangjialishouBean mPutAwayBean = mPutAwayList.get(position);
		if (view == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			// A freshly inflated row gets its children looked up once and cached in the holder;
			// recycled rows skip this branch.
			view = LayoutInflater.from(mContext).inflate(
					R.layout.look_pinglun, null);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_createtime = (TextView) view
					.findViewById(R.id.tv_createtime);
			holder.tv_pinglun = (TextView) view.findViewById(R.id.tv_pinglun);
			holder.ratingBar1 = (RatingBar) view.findViewById(R.id.ratingBar1);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A numeric nickname of four or more characters is masked to its last four; for example
		// "13812345678" becomes the label built around "5678". A numeric "123" or any non-numeric
		// nickname is shown as is, and an empty one clears the text so a recycled row keeps no
		// earlier name.
		if(StringUtil.isNotEmpty(mPutAwayBean.getNicheng())){
           if(StringUtil.isNumeric(mPutAwayBean.getNicheng())){
        	   if(mPutAwayBean.getNicheng().length()>=4){
        		String strsub=mPutAwayBean.getNicheng().substring(mPutAwayBean.getNicheng().length()-4);
        		holder.tv_name.setText("尾号"+strsub+"的用户");
        	   }else{
        		   holder.tv_name.setText(mPutAwayBean.getNicheng());
        	   } 
           }else{
        	   holder.tv_name.setText(mPutAwayBean.getNicheng());
           }
		}else{
			holder.tv_name.setText("");
		}
		
		holder.tv_createtime.setText(TimeUtil.formatDisplayTime(mPutAwayBean.getCreatetime(), null));
		holder.ratingBar1.setRating(mPutAwayBean.getScore());
		holder.tv_pinglun.setText(mPutAwayBean.getContent());

		// A new listener is attached on each bind, so a recycled view reports the position it
		// shows now rather than the one it was inflated for.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				l.onItemClicked(position);
			}
		});

		return view;
	}

	/**
	 * Only the reference is replaced; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void notiDataChange(List<HangjialishouBean> mPutAway) {
		this.mPutAwayList = mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener itemSelect) {
		l = itemSelect;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	/**
	 * Caches the four child views of one inflated row so rebinding avoids findViewById.
	 */
	final class ViewHolder {
		public TextView tv_name;
		public TextView tv_createtime;
		public TextView tv_pinglun;
		public RatingBar ratingBar1;
	}
}
