/*
 * Binds a grid of PutAwayBean products. Each cell shows the name, sales volume, an image and the
 * same retail price line in two text views, with the unit chosen by the bean's mark. Taps pass the
 * position to the ItemSelectedListener. The list comes from the two-argument constructor or
 * notiDataChange. getCount reads the list size without a null check, so a list must be set before
 * the grid is shown.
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
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BrandStroreProductAdapter extends BaseAdapter {
	private Context mContext;
	private List<PutAwayBean> mPutAwayList;
	
	protected ImageLoader imageLoader = null;
	
	private ItemSelectedListener l;

	public BrandStroreProductAdapter(Context context) {
		mContext=context;
	}
	public BrandStroreProductAdapter(Context context,List<PutAwayBean> list) {
		mContext=context;
		mPutAwayList=list;
	}

	@Override
	public int getCount() {
		// Needs a non-null list; the one-argument constructor leaves it unset until notiDataChange
		// supplies one.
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
		PutAwayBean mPutAwayBean =null;
		// New cells inflate the layout and cache their views in a ViewHolder tag; recycled cells
		// reuse it.
		if(convertView==null){
			holder = new ViewHolder();
			mPutAwayBean =mPutAwayList.get(position);			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_brand_product_item, null);

			holder.imageView  = (ImageView)convertView.findViewById(R.id.imageView1);
			
			holder.cardprice=(TextView)convertView.findViewById(R.id.textView2);
			
			holder.name=(TextView)convertView.findViewById(R.id.textView1);
			
			holder.price=(TextView)convertView.findViewById(R.id.textView8);
			holder.stock=(TextView)convertView.findViewById(R.id.textView4);
			
			
			convertView.setTag(holder);
		}else{
			mPutAwayBean =mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();	
		}
		// Mark 7 uses getUnitone for the unit and every other mark uses getUnit; for example price
		// 12.5 with mark 7 and unitone "box" ends in "¥12.5/box".
		if(mPutAwayBean.getMark()==7){ 
			holder.cardprice.setText("零售价：¥"+String.valueOf(mPutAwayBean.getPrice())+"/"+mPutAwayBean.getUnitone());
			holder.price.setText("零售价：¥"+String.valueOf(mPutAwayBean.getPrice())+"/"+mPutAwayBean.getUnitone());
		}else{

			holder.cardprice.setText("零售价：¥"+String.valueOf(mPutAwayBean.getPrice())+"/"+mPutAwayBean.getUnit());
			holder.price.setText("零售价：¥"+String.valueOf(mPutAwayBean.getPrice())+"/"+mPutAwayBean.getUnit());
		}
		holder.stock.setText("销量："+String.valueOf(mPutAwayBean.getVolume()));
		holder.name.setText(mPutAwayBean.getName());
		
		String imgurl = mPutAwayBean.getReduceurl();
		// When the URL is empty, any pending Picasso request for this recycled ImageView is
		// cancelled first, so a late load for an earlier item cannot replace the default image.
		if(StringUtil.isNotEmpty(imgurl)){
		Picasso.with(mContext).load(imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(mContext).into(holder.imageView);
		}else{
			Picasso.with(mContext).cancelRequest(holder.imageView);
			holder.imageView.setImageResource(R.drawable.default_loading);
		}
		
		// Re-set on every bind so a recycled cell reports its current position.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				l.onItemClicked(position);
			}
		});

		
		return convertView;
	}

	
	
	 /**
	  * Replaces the list reference only; notifyDataSetChanged is still needed for the grid to
	  * redraw.
	  */
	 public void notiDataChange(List<PutAwayBean> list){
		 mPutAwayList = list;
	 }

	public void setOnItemSelectedChangeListener(ItemSelectedListener f){
		l = f;
	}
	
	/**
	 * Builds a Volley ImageLoader over the shared cache from VolleyHttp; images here are loaded
	 * through Picasso.
	 */
	public void setRequestQueue(RequestQueue requeue){
		imageLoader = new ImageLoader(requeue,VolleyHttp.getImgCache());
	}

	final class ViewHolder {

		 ImageView 	imageView;
		TextView cardprice,volume,name,price,stock;
	}
}
