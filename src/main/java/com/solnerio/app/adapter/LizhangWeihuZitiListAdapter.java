/*
 * Shows PutAwayBean products in grid_shangpin_product_item rows with name, unit price, sales
 * volume, a pickup-or-express label and a picture. getView inflates a row only when none is
 * recycled, caches its views in a ViewHolder tag and rebinds every field from the item at the
 * position. Row taps go by position to the ItemSelectedListener set through
 * setOnItemSelectedChangeListener, and notiDataChange swaps in a new list.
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

public class LizhangWeihuZitiListAdapter extends BaseAdapter{
	private Context mContext;
	private List<PutAwayBean> mPutAwayList;
	private ItemSelectedListener l;
	
	protected ImageLoader imageLoader = null;

	/**
	 * The list stays null, so getCount throws until notiDataChange provides one.
	 */
	public LizhangWeihuZitiListAdapter(Context mContext){
		this.mContext = mContext;
	}
	
	public LizhangWeihuZitiListAdapter(Context mContext,List<PutAwayBean> mPutAway){
		this.mContext = mContext;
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
		ViewHolder holder=null;
		PutAwayBean mPutAwayBean;
		if(convertView==null){
			holder=new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView=LayoutInflater.from(mContext).inflate(R.layout.grid_shangpin_product_item, null);
			holder.imageView=(ImageView) convertView.findViewById(R.id.imageView1);
			holder.cardprice=(TextView) convertView.findViewById(R.id.textView2);
			holder.name=(TextView) convertView.findViewById(R.id.textView1);
			holder.state=(TextView) convertView.findViewById(R.id.tv_state);
			holder.price=(TextView) convertView.findViewById(R.id.price);
			holder.checkBox=(CheckBox) convertView.findViewById(R.id.checkBox);
			holder.stock=(TextView) convertView.findViewById(R.id.textView4);
			convertView.setTag(holder);
		}else{
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		// The cardprice view always shows the fixed national-retail-price label; the actual figure
		// goes into price.
		holder.cardprice.setText("全国统一零售价");
		// Example: price 12.5 and unit "kg" render as ¥12.5/kg.
		holder.price.setText("¥"+String.valueOf(mPutAwayBean.getPrice())+"/"+mPutAwayBean.getUnit());
		holder.stock.setText("销量："+String.valueOf(mPutAwayBean.getVolume()));

		holder.name.setText(mPutAwayBean.getProdname());
		// The shared grid layout's checkbox is hidden and the state label made visible on every
		// bind, recycled rows included.
		holder.checkBox.setVisibility(View.GONE);
		holder.state.setVisibility(View.VISIBLE);
		// isdelivery 0 reads as pickup (自提) and 1 as express (快递); any other value clears the
		// label, so a recycled row keeps no old text.
		if(mPutAwayBean.getIsdelivery()==0){
			holder.state.setText("自提");
		}else if(mPutAwayBean.getIsdelivery()==1){
			holder.state.setText("快递");
		}else {
			holder.state.setText("");
		}
		String imgurl=mPutAwayBean.getReduceurl();
		// An empty URL shows default_loading directly instead of going through Picasso.
		if(StringUtil.isNotEmpty(imgurl)){
			Picasso.with(mContext).load(imgurl)
					.placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01)
					.fit()
					.centerCrop()
					.tag(mContext)
					.into(holder.imageView);
		}else{
			holder.imageView.setImageResource(R.drawable.default_loading);
		}
		
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// l is called without a null check, so setOnItemSelectedChangeListener must run
				// before the first tap.
				l.onItemClicked(position);

			}
		});
		return convertView;
	}

	/**
	 * Swaps only the reference; notifyDataSetChanged is still needed to redraw.
	 */
	public void notiDataChange(List<PutAwayBean> mPutAway){
		this.mPutAwayList = mPutAway;
	}
	final class ViewHolder{
		ImageView imageView;
		TextView state,cardprice,stock,volume,name,price;
		CheckBox checkBox;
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
