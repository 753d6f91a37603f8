/*
 * Turns a list of order records into list rows that show a thumbnail, product name, quantity,
 * total price, creation time and a state label. The constructor takes the list and reads, once,
 * whether list images are enabled. getView reuses rows through a ViewHolder kept as the view's tag
 * and fills each row from the record at that position. Each row's click is passed to the
 * ItemSelectedListener, so setOnItemSelectedChangeListener must be called before the user can tap
 * a row.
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
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LinlangcangorderListAdapter extends BaseAdapter{

	private List<BrandOrderBean> mList;
	private Context context;
	private LayoutInflater inflater;
	private ItemSelectedListener l;
	private boolean isShowImageInLis;
	private final String  TOTAL_PRICE="总价：";
	private final String  NUMS="数量：";
	private final String  ORDER_NUMS="下单时间：";
	public LinlangcangorderListAdapter(Context context,List<BrandOrderBean> mList){
		this.mList = mList;
		this.context = context;
		// Read only once, so a change to the image setting shows up only in a new adapter.
		isShowImageInLis = ShopSP.isShowImageInList(context);
	}
	
	public static String getOrderStateByFlag(int flag){
		return null;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view can be attached before data arrives.
		return mList==null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they are not stable when the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		BrandOrderBean tempItem;
		
		// A fresh row is inflated and its child views are looked up once; a recycled row reuses
		// the holder stored in its tag.
		if(convertView == null){
			holder = new ViewHolder();
			 tempItem = mList.get(position);
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_chain_store_order,null);
		
			holder.img = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.tvName = (TextView) convertView.findViewById(R.id.item_shop_order);
			
			holder.tvTotalPrice = (TextView) convertView.findViewById(R.id.textView1);
			
			holder.tvNum = (TextView) convertView.findViewById(R.id.TextView02);
			holder.tvOrdernumber = (TextView) convertView.findViewById(R.id.TextView03);
			holder.tvState = (TextView) convertView.findViewById(R.id.TextView01);
			convertView.setTag(holder);
		}else{
			 tempItem = mList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		String imgurl = tempItem.getReduceurl();
		// When images are off the path is null, and Picasso then shows only the placeholder
		// instead of fetching. Tagging the request with the context lets all loads for that screen
		// be paused or cancelled together.
		Picasso.with(context).load(isShowImageInLis ? imgurl : null).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(context).into(holder.img);
			
		holder.tvName.setText(tempItem.getProdname());
		holder.tvNum.setText(NUMS+tempItem.getNums());
		getOrderState(tempItem.getState(), holder.tvState);
		// The total is shown with one decimal place after the price label.
		holder.tvTotalPrice.setText(TOTAL_PRICE+ DoubleUtil.keepOneDecimal(tempItem.getTotal()));
		holder.tvOrdernumber.setText(ORDER_NUMS+tempItem.getCreatetime());
		// A new listener is set on every bind so that a recycled row reports its current position,
		// not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	class ViewHolder{
		ImageView img;
		TextView tvName;
		TextView tvTotalPrice;
		TextView tvNum;
		TextView tvOrdernumber;
		TextView tvState;
	}
	
	
	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged for the rows to redraw.
	 */
	public void setNlbList(List<BrandOrderBean> nearLifeBeans){
		this.mList = nearLifeBeans;
	}
	
	protected ImageLoader imageLoader = null;
	public void setRequestQueue(RequestQueue requeue){
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
	
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener l){
		this.l = l;
	}
	
	/**
	 * Like setNlbList, this replaces the list without notifying the list view.
	 */
	public void notiDataChange(List<BrandOrderBean> orderSingle){
		this.mList = orderSingle;
	}
	/**
	 * Shows the text for the given order state and colours it.
	 */
	private void getOrderState(int state,TextView tv){
		String orderState = null;
		int colorId = R.color.yellow;
		switch (state) {
		case 0:
			orderState="待接单";
			break;
		case 1:
			orderState="已发货";
			break;
		case 2:
			orderState="已取消";
			break;
		case 3:
			orderState="已收货";
			break;
		
		// Case 4 has no break and falls into case 99, so both values end with the same label.
		case 4:
			orderState="已出库";
		case 99:
			orderState="已出库";
			break;
		default:
			break;
		}
		if(orderState==null){
			tv.setText("未知状态");
		}else{
			tv.setText(orderState);
		}
		tv.setTextColor(context.getResources().getColor(colorId));
	}
	
}
