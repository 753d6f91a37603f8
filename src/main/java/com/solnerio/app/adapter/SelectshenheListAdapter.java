/*
 * Shows PutAwayBean items as product cells with a retail label, price per unit, sales volume, name
 * and image, and adds a status label read from the bean. Cells are reused through a ViewHolder
 * stored in the view's tag, and every field, the status text included, is reset on each bind.
 * Clicks pass the cell's position to the listener set with setOnItemSelectedChangeListener.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SelectshenheListAdapter extends BaseAdapter {
	private ItemSelectedListener l;
	private Context mContext;
	protected ImageLoader imageLoader = null;
	/**
	 * This is null after the one-argument constructor, and getCount reads it without a check, so
	 * notiDataChange must supply a list first.
	 */
	private List<PutAwayBean> mPutAwayList;
	
	public SelectshenheListAdapter(Context context){
		mContext = context;
	}

	public SelectshenheListAdapter(Context context, List<PutAwayBean> mPutAway) {
		mContext = context;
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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		PutAwayBean mPutAwayBean = null;
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);

			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_shangpin_product_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.cardprice=(TextView) convertView.findViewById(R.id.textView2);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.checkBox=(CheckBox) convertView.findViewById(R.id.checkBox);
			holder.stock=(TextView) convertView.findViewById(R.id.textView4);
			convertView.setTag(holder);
		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cardprice.setText("全国统一零售价");
		holder.price.setText("¥"+String.valueOf(mPutAwayBean.getPrice())+"/"+mPutAwayBean.getUnit());
		holder.stock.setText("销量："+String.valueOf(mPutAwayBean.getVolume()));
		holder.name.setText(mPutAwayBean.getName());
		// The check box is hidden and the status label made visible on every bind, so a recycled
		// cell always ends in the same state.
		holder.checkBox.setVisibility(View.GONE);
		
		holder.state.setVisibility(View.VISIBLE);
		// Statuses 0 to 3 each map to their own fixed label. Any other value, such as 4 or -1,
		// blanks the label so a recycled cell does not show the previous item's status.
		if (mPutAwayBean.getStatus()==0) {
			holder.state.setText("申请中");
		}else if (mPutAwayBean.getStatus()==1) {
			holder.state.setText("已同意");
		}else if (mPutAwayBean.getStatus()==2) {
			holder.state.setText("已拒绝");
		}else if (mPutAwayBean.getStatus()==3) {
			holder.state.setText("已解除协议");
		}else {
			holder.state.setText("");
		}
		
		
		String imgurl = mPutAwayBean.getReduceurl();
		// An empty URL cancels any pending Picasso load for this ImageView before the default
		// image is set, so a slow load for an earlier item cannot land on this cell.
		if (StringUtil.isNotEmpty(imgurl)) 
		{
			Picasso.with(mContext).load(imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(mContext).into(holder.imageView);
		} else {
			Picasso.with(mContext).cancelRequest(holder.imageView);
			holder.imageView.setImageResource(R.drawable.default_loading);
		}
		
		// The position captured here is the one reported on click. The listener is called without
		// a check, so it must be set before cells are clicked.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}
	/**
	 * Swaps the reference only; call notifyDataSetChanged afterwards to redraw.
	 */
	public void notiDataChange(List<PutAwayBean> mPutAway){
		mPutAwayList = mPutAway;
	}
	final class ViewHolder {
		  
		ImageView imageView;
		TextView name;
		TextView stock;
		TextView price;
		TextView volume;
		TextView cardprice;
		TextView state;
		CheckBox checkBox;
		
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener l){
		this.l = l;
	}
	public void setRequestQueue(RequestQueue requeue){
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

}
