/*
 * Binds message-thread entries to rows that show a label, the message text and its time. Rows are
 * recycled through a ViewHolder kept in the view's tag. The current holder and bean sit in adapter
 * fields that each getView call overwrites, so binding must stay on the main thread, one row at a
 * time. Row taps go to the ItemSelectedListener, which must be set before a tap.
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
import com.solnerio.app.bean.LiuyanDetailsBean;
import com.solnerio.app.firstapp.LiuyanDetailsListActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class LiuyanDetailsListAdapter extends BaseAdapter{


	private List<LiuyanDetailsBean> mPutAwayList;
	private Context mContext;
	private LiuyanDetailsBean mPutAwayBean;
	private ItemSelectedListener l;
	private LiuyanDetailsListActivity Liuyan;
	/**
	 * Leaves the list null; getCount needs a list from notiDataChange before the adapter is
	 * attached.
	 */
	public LiuyanDetailsListAdapter(Context context){
		this.mContext = context;
	}
	public LiuyanDetailsListAdapter(Context context,List<LiuyanDetailsBean> mPutAway){
		this.mContext = context;
		this.mPutAwayList = mPutAway;
		this.Liuyan=new LiuyanDetailsListActivity();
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
	/**
	 * Shared across calls and only valid during the current getView.
	 */
	private ViewHolder holder;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		mPutAwayBean = mPutAwayList.get(position);
		
		if(convertView == null){
			holder = new ViewHolder();
			
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_liuyandetails, null);
			holder.tv_huifu = (TextView) convertView.findViewById(R.id.tv_huifu);
			holder.tv_bady = (TextView) convertView.findViewById(R.id.tv_bady);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			
			convertView.setTag(holder);
		}else{
			
			holder = (ViewHolder) convertView.getTag();
		}
		// Floor 1 gets the original message label, and every other floor gets the reply label.
		if(mPutAwayBean.getFloor() == 1){
			holder.tv_huifu.setText("留言：");
		}else{
			holder.tv_huifu.setText("回复：");
		}
		
		
		holder.tv_bady.setText(mPutAwayBean.getLeaveword());
		// The creation time is shown as stored, after a time prefix, with no formatting.
		holder.tv_time.setText("时间："+ mPutAwayBean.getCreatetime());
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	final class ViewHolder{
		
		public TextView tv_huifu;
		public TextView tv_bady;
		public TextView tv_time;
	}
	
	
	/**
	 * Only replaces the list; call notifyDataSetChanged to redraw.
	 */
	public void notiDataChange(List<LiuyanDetailsBean> mPutAway){
		mPutAwayList = mPutAway;
	}

	
	public void setOnItemSelectedChangeListener(ItemSelectedListener l){
		this.l = l;
	}
	
	protected ImageLoader imageLoader = null;
	/**
	 * Builds a Volley ImageLoader from the given queue and the shared image cache.
	 */
	public void setRequestQueue(RequestQueue requeue){
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
	
	
	
}
