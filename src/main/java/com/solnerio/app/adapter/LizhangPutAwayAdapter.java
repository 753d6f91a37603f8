/*
 * Fills list rows from a list of LizhangPutAway items, showing new price, stock, product name and
 * cuxiaoprice, plus an optional picture. getView inflates item_lizhang_putaway only when no row is
 * recycled, caches the child views in a ViewHolder stored as the row's tag, then rebinds every
 * field from the item at the position. Pictures load through Picasso and, after setRequestQueue
 * has been called, also through a Volley ImageLoader into the same view. Taps go by position to
 * the ItemSelectedListener set through setOnItemSelectedChangeListener.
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
import com.solnerio.app.bean.LizhangPutAway;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LizhangPutAwayAdapter extends BaseAdapter{
	private Context mContext;
	private List<LizhangPutAway> mPutAwayList;
	private ItemSelectedListener l;
	
	private int action;

	
	protected ImageLoader imageLoader = null;

	/**
	 * Leaves the list null, so notiDataChange must supply one before the adapter is attached,
	 * because getCount reads the list directly.
	 */
	public LizhangPutAwayAdapter(Context mContext){
		this.mContext = mContext;
	}
	
	public LizhangPutAwayAdapter(Context mContext,List<LizhangPutAway> mPutAway,int action){
		this.mContext = mContext;
		this.mPutAwayList = mPutAway;
		this.action = action;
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
		// Uses the row position as the id, so an id points at a different item once the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		LizhangPutAway mPutAwayBean;
		// A null convertView means there is no row to recycle: inflate a fresh one and cache its
		// child views; otherwise the holder saved in the tag is reused.
		if(convertView==null){
			holder=new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_lizhang_putaway, null);
			holder.imageView=(ImageView) convertView.findViewById(R.id.imageView1);
			holder.cardprice=(TextView) convertView.findViewById(R.id.item_tv_cardprice);
			holder.cuxiaoprice=(TextView) convertView.findViewById(R.id.item_tv_cuxiaoprice);
			holder.name=(TextView) convertView.findViewById(R.id.textView1);
			holder.stock=(TextView) convertView.findViewById(R.id.item_tv_stock);
			convertView.setTag(holder);
		}else{
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cardprice.setText(String.valueOf(mPutAwayBean.getNewprice()));
		holder.stock.setText(String.valueOf(mPutAwayBean.getStock()));
		holder.name.setText(mPutAwayBean.getProdname());
		holder.cuxiaoprice.setText(String.valueOf(mPutAwayBean.getCuxiaoprice()));
		// Every image step, including the default_loading fallback, is skipped when the list-image
		// setting is off.
		if(ShopSP.isShowImageInList(mContext)){
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.imageView, R.drawable.projecticon_01, R.drawable.projecticon_01);
			String imgurl=mPutAwayBean.getReduceurl();
			holder.imageView.setTag(imgurl);
			if(StringUtil.isNotEmpty(imgurl)){
			// The Picasso request is tagged with the Context, so loads started for this screen can
			// be paused or cancelled as a group.
			Picasso.with(mContext).load(imgurl)
					.placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01)
					.fit()
					.centerCrop()
					.tag(mContext)
					
					.into(holder.imageView);
			}
			// imageLoader is created only by setRequestQueue, and this branch uses it, when set,
			// whenever the URL is non-empty.
			if(StringUtil.isNotEmpty(imgurl)){
				if(imageLoader != null){
					imageLoader.get(imgurl, listener);
				}
			}else{
				// An empty URL shows default_loading rather than the projecticon_01 placeholder
				// used during loads.
				holder.imageView.setImageResource(R.drawable.default_loading);
			}
		}
		
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// l is called without a null check, so a tap before
				// setOnItemSelectedChangeListener throws a NullPointerException.
				l.onItemClicked(position);

			}
		});
		return convertView;
	}

	/**
	 * Swaps only the list reference; the caller still has to call notifyDataSetChanged for the
	 * list to redraw.
	 */
	public void notiDataChange(List<LizhangPutAway> mPutAway){
		this.mPutAwayList = mPutAway;
	}
	final class ViewHolder{
		ImageView imageView;
		TextView cardprice,stock,cuxiaoprice,name;
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;

	}
	
	/**
	 * 图片加载 处理
	 * @param requeue
	 */
	public void setRequestQueue(RequestQueue requeue){
		imageLoader=new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

}
