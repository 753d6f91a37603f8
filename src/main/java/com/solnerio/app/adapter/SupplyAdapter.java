/*
 * Binds SupplyBean entries into item_nearlife rows. Each row shows an image loaded through
 * Volley's ImageLoader, the publisher title, the price and the refresh time, with the layout's
 * text and distance views hidden. setSbList must supply the list and setRequestQueue must create
 * the loader before the list is shown, because getCount reads the list and getView calls
 * imageLoader.get for any non-empty image URL. Each bind cancels the row's previous image request
 * before starting a new one, so a late response cannot land in a row that now shows another item.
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
import com.solnerio.app.bean.SupplyBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class SupplyAdapter extends BaseAdapter {
	/**
	 * The inflater is created once from the constructor's context and reused for every new row.
	 */
	private LayoutInflater inflater;
	private List<SupplyBean> supplyBeans; 
	protected ImageLoader imageLoader = null;
	public SupplyAdapter(Context context){
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return supplyBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return supplyBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		SupplyBean tempItem ;
		if(convertView ==null){
			holder = new ViewHolder();
			tempItem = supplyBeans.get(position); 
			convertView = inflater.inflate(R.layout.item_nearlife, null);	
			holder.gqImg = (ImageView) convertView.findViewById(R.id.nearlife_img);
			holder.gqTitle = (TextView) convertView.findViewById(R.id.nearlife_name);
			holder.gqPrice = (TextView) convertView.findViewById(R.id.nearlife_price);
			holder.gqTime = (TextView) convertView.findViewById(R.id.nearlife_integral);
			// These two views are hidden once, when the row is inflated. Recycled rows keep them
			// hidden because nothing here shows them again.
			convertView.findViewById(R.id.nearlife_text).setVisibility(View.GONE);
			convertView.findViewById(R.id.nearlife_distance).setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			tempItem = supplyBeans.get(position); 
			holder = (ViewHolder) convertView.getTag();
		}		
		// the image listener is cached on the ImageView so recycled rows reuse it
		ImageLoader.ImageListener listener;
		if(holder.gqImg.getTag() == null){
			 // The default_loading drawable serves as both the placeholder and the error image.
			 listener = ImageLoader.getImageListener(holder.gqImg, R.drawable.default_loading, R.drawable.default_loading);
			 holder.gqImg.setTag(listener);
		}else{
			listener = (ImageLoader.ImageListener) holder.gqImg.getTag();
		}
		final String imgurl = tempItem.getContentImgurl();
		// Cancelling first drops the request started for the item this row showed before.
		if(holder.imgContainer != null){
			holder.imgContainer.cancelRequest();
		}
		// An empty or missing URL starts no new request.
		if(StringUtil.isNotEmpty(imgurl)){
			holder.imgContainer = imageLoader.get(imgurl, listener);
		}
		holder.gqTitle.setText(tempItem.getPublisherTop());
		// For example, a publisher price of 20 shows as the label followed by 20¥, with the
		// currency sign after the number.
		holder.gqPrice.setText("发布价："+ tempItem.getPublisherPrice()+"¥");
		holder.gqTime.setText(tempItem.getRefreshTime());
		return convertView;
	}

	static class ViewHolder{
		ImageView  gqImg;
		TextView  gqTitle,gqPrice,gqTime;
		/**
		 * This holds the row's pending image request so the next bind can cancel it.
		 */
		ImageLoader.ImageContainer imgContainer;
	}

	/**
	 * This stores the reference without notifying the list view.
	 */
	public void setSbList(List<SupplyBean> sbList) {
		this.supplyBeans = sbList;
	}

	public void setRequestQueue(RequestQueue requeue){
		 imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	 }
	
}
