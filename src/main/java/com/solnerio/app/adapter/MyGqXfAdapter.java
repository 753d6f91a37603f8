/*
 * Holds either a list of MyXfBean or a list of MySupplyBean; each setter clears the other list.
 * The action passed to the constructor decides which list getCount and getItem read. getView
 * instead fetches rows through getData, which prefers whichever list is non-null. Only MyXfBean
 * rows get their text, image and comment state filled in. Taps and long presses are forwarded by
 * position to the ItemSelectedListener, when one is set.
 */
package com.solnerio.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.MySupplyBean;
import com.solnerio.app.bean.MyXfBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyGqXfAdapter extends BaseAdapter{

	private List<MySupplyBean> supplyBeans;
	private List<MyXfBean> xfBeans;
	private Context context;
	private LayoutInflater inflater;
	
	protected  ImageLoader imageLoader = null;
	/**
	 * Fixed at construction; 0 selects xfBeans and 1 selects supplyBeans in getCount and getItem.
	 */
	private int action;
	public MyGqXfAdapter(int action,Context context){
		this.action = action;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	@Override
	public int getCount() {
		// Any action other than 0 or 1, or a null selected list, yields zero rows.
		int count = 0;
		if(action == 0){
			count = xfBeans == null ? 0 : xfBeans.size();
		}else if(action == 1){
			count = supplyBeans == null ? 0 :supplyBeans.size();
		}		
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing when the selected list is null or the action is
		// neither 0 nor 1.
		if(action == 0 && xfBeans != null){
			return xfBeans.get(position);
		}else if(action == 1 && supplyBeans != null){
			return supplyBeans.get(position);
		}		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Object tempItem;
		if(convertView == null){
			holder = new ViewHolder();
			tempItem = getData(position);
			convertView = inflater.inflate(R.layout.item_xf_supply, null);
			holder.img = (ImageView)convertView.findViewById(R.id.img_xf_supply);
			holder.orderid=(TextView)convertView.findViewById(R.id.orderid);
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name_xf_supply);
			holder.tvPrice = (TextView)convertView.findViewById(R.id.tv_price_xf_supply);
			holder.tvTime= (TextView)convertView.findViewById(R.id.tv_date_xf_supply);
			holder.tvOtime = (TextView)convertView.findViewById(R.id.tv_refreshtime_xf_supply);
			holder.tvState = (TextView)convertView.findViewById(R.id.tv_xf_state);
			holder.nums = (TextView)convertView.findViewById(R.id.nums);
			convertView.setTag(holder);
		}else{
			tempItem = getData(position);
			holder = (ViewHolder)convertView.getTag();
		}
		// Only MyXfBean entries are bound here; the casts below rely on this check.
		if(tempItem instanceof MyXfBean){
			holder.orderid.setText("下单时间："+((MyXfBean)tempItem).getCreatetime());
			holder.tvName.setText(((MyXfBean)tempItem).getName());
			
			// isshift 3 and 4 each get their own price label; every other value uses the
			// share-price label. The newprice value follows the yen sign through string
			// concatenation.
			if(((MyXfBean)tempItem).getIsshift() == 3){
				holder.tvTime.setText("一里速递价：\u00A5"+((MyXfBean)tempItem).getNewprice());
			}else if(((MyXfBean)tempItem).getIsshift() == 4){
				holder.tvTime.setText("单价：\u00A5"+((MyXfBean)tempItem).getNewprice());
			}else{
				holder.tvTime.setText("分享价:\u00A5"+((MyXfBean)tempItem).getNewprice());
			}
			holder.tvOtime.setText("送红包："+((MyXfBean)tempItem).getSplitmoney1());
			holder.nums.setText("数量:"+String.valueOf(((MyXfBean)tempItem).getNums()));
			String imgurl = ((MyXfBean)tempItem).getImgurl();
			// An empty url skips Picasso and sets the placeholder directly, so a recycled row does
			// not keep an earlier image.
			if(StringUtil.isNotEmpty(imgurl)){
				Picasso.with(context).load(imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(context).into(holder.img);
			}else{
				holder.img.setImageResource(R.drawable.projecticon_01);
			}
			holder.tvState.setVisibility(View.VISIBLE);
			// iscomment 0 shows the uncommented label in #333333; any other value shows the
			// commented label in #F15963.
			int isPl = ((MyXfBean)tempItem).getIscomment();
			if(isPl == 0){
				holder.tvState.setText("未评论");
				holder.tvState.setTextColor(Color.parseColor("#333333"));
			}else{
				holder.tvState.setText("已评论");
				holder.tvState.setTextColor(Color.parseColor("#F15963"));
			}
		}		
		convertView.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(l != null){
					l.onItemClicked(position);
				}				
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {			
			@Override
			public boolean onLongClick(View v) {
				if(l != null){
					l.onItemSelectedChanged(position, false);
				}				
				// Returning false leaves the long press unconsumed, so after onItemSelectedChanged
				// the tap handler also runs on release.
				return false;
			}
		});
		return convertView;
	}
	
	public List<MySupplyBean> getSupplyBeans() {
		return supplyBeans;
	}
	/**
	 * Clears xfBeans because getData checks xfBeans first and would otherwise keep returning those
	 * entries.
	 */
	public void setSupplyBeans(List<MySupplyBean> supplyBeans) {
		this.xfBeans = null;
		this.supplyBeans = supplyBeans;
	}
	public List<MyXfBean> getXfBeans() {
		return xfBeans;
	}
	public void setXfBeans(List<MyXfBean> xfBeans) {
		this.supplyBeans = null;
		this.xfBeans = xfBeans;
	}
	/**
	 * Ignores action: tries xfBeans first, then supplyBeans, and returns null when both are null.
	 */
	public Object getData(int id){
		if(xfBeans != null){
			return xfBeans.get(id);
		}else if(supplyBeans != null){
			return supplyBeans.get(id);
		}
		return null;
	}
	
	/**
	 * Sets xfBeans without clearing supplyBeans, unlike setXfBeans.
	 */
	public  void notiDataChange(List<MyXfBean> mPutAway){
		this.xfBeans = mPutAway;
	}
	
	private ItemSelectedListener l;
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener l){
		this.l = l;
	}
	public void setRequestQueue(RequestQueue requeue){
		imageLoader=new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
	/**
	 * Same effect as setOnItemSelectedChangeListener; both replace the one listener field used by
	 * tap and long press.
	 */
	public void setOnItemClickAndLongClick(ItemSelectedListener l){
		this.l = l;	
	}
	class ViewHolder{
		ImageView img;
		TextView orderid;
		TextView tvName;
		TextView tvPrice;
		TextView tvTime;
		TextView tvOtime;
		TextView tvState;
		TextView nums;
		
	}
}
