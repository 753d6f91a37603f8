/*
 * Lists PurchaseDetailsBean entries as rows with product name, quantity, amount and creation time,
 * reusing views through a ViewHolder tag. The list comes from the two-argument constructor or from
 * notiDataChange. It must be set before the adapter is queried, since getCount reads its size
 * directly. Taps are forwarded by position to the listener set with
 * setOnItemSelectedChangeListener, which also has to be set before any row is tapped.
 */
package com.solnerio.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.PurchaseDetailsBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;

import java.util.List;

public class MyPurshchaseAdapter extends BaseAdapter{
	private  Context mContext;
	private List<PurchaseDetailsBean> mPutAwayList;
	protected  ImageLoader imageLoader = null;
	
	/**
	 * Leaves the list unset, so notiDataChange has to supply it before the adapter is attached.
	 */
	public MyPurshchaseAdapter(Context context){
		this.mContext = context;
		
	}
	public MyPurshchaseAdapter(Context context,List<PurchaseDetailsBean> mPutAway){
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

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Read before the recycle check so new and recycled rows both bind this position's entry.
		PurchaseDetailsBean mPutAwayBean =mPutAwayList.get(position);
		if (view == null) {
			holder = new ViewHolder();
			mPutAwayBean =mPutAwayList.get(position);
			view = LayoutInflater.from(mContext).inflate(R.layout.item_my_purshaer, null);
			
			holder.item_shop_order=(TextView)view.findViewById(R.id.item_shop_order);
			holder.price=(TextView)view.findViewById(R.id.price);
			holder.number=(TextView)view.findViewById(R.id.number);
			holder.time=(TextView)view.findViewById(R.id.time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		holder.item_shop_order.setText(mPutAwayBean.getPname());
		holder.number.setText("购买数量："+mPutAwayBean.getNums());
		// The amount is formatted by DoubleUtil.keepTwoDecimal, with the currency unit appended
		// after it.
		holder.price.setText("购买金额："+DoubleUtil.keepTwoDecimal(mPutAwayBean.getGdorderprice())+"元");
		holder.time.setText(mPutAwayBean.getCreatetime());
		// A listener is set on each bind so a recycled row reports its current position; l is read
		// at tap time without a null check.
		view.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return view;
	}
	
	/**
	 * Only swaps the reference; the list redraws once the caller calls notifyDataSetChanged.
	 */
	public  void notiDataChange(List<PurchaseDetailsBean> mPutAway){
		this.mPutAwayList = mPutAway;
	}
	private ItemSelectedListener l;
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener l){
		this.l = l;
	}
	public void setRequestQueue(RequestQueue requeue){
		imageLoader=new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
	/**
	 * Caches the four text views found once per inflated row.
	 */
	final class ViewHolder {
		public TextView item_shop_order;
		public TextView number;
		public TextView time;
		public TextView price;
	}
}
