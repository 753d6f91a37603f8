/*
 * Binds a list of AddCardbean records to rows of the add_card_item layout. Each row shows a name,
 * a mobile number and an icon that is visible only when the record has a non-empty beizhuming
 * value. Rows are recycled through a ViewHolder stored in the view tag. A tap on any row is passed
 * by position to the ItemSelectedListener, which setOnItemSelectedChangeListener must supply
 * before the first tap.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.AddCardbean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class AddCardAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * This is null after the one-argument constructor, and getCount and getView read it directly.
	 * A list must therefore come from the other constructor or from notiDataChange before the
	 * adapter is attached to a view.
	 */
	private List<AddCardbean> mPutAwayList;
	protected ImageLoader imageLoader = null;
	private ItemSelectedListener l;
	
	public AddCardAdapter(Context context){		
		this.mContext = context;
	
	}
	public AddCardAdapter(Context context,List<AddCardbean> mPutAwayList){
		
		this.mContext = context;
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
		
		ViewHolder holder = null;
		AddCardbean mPutAwayBean = null;
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.add_card_item, null);
			
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.remark = (ImageView) convertView.findViewById(R.id.img_remark);	
			convertView.setTag(holder);
			
		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
	
		holder.name.setText(mPutAwayBean.getName());
		holder.phone.setText(mPutAwayBean.getMobile());
		// Null and the empty string are treated alike. INVISIBLE rather than GONE keeps the row
		// layout the same width whether or not the icon shows.
		if(mPutAwayBean.getBeizhuming()==null || "".equals(mPutAwayBean.getBeizhuming()))
		{
			holder.remark.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.remark.setVisibility(View.VISIBLE);
		}
		
		// A fresh listener is set on every bind, so a recycled row reports the position it now
		// shows, not the one it was inflated for.
		convertView.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		
		return convertView;
	}

	/**
	 * This only replaces the list reference; the caller still has to call notifyDataSetChanged for
	 * the rows to refresh.
	 */
	public void notiDataChange(List<AddCardbean> mPutAwayList) {
		this.mPutAwayList = mPutAwayList;
	
	}
	
	final class ViewHolder {
		
		TextView name;
		TextView phone;
		ImageView remark;
		
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener l){
		this.l=l;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

}
