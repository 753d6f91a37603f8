/*
 * Binds a list of Order records to ListView rows that show the name, creation time, unit price,
 * quantity and validation value, plus a price label chosen by the order's isshift value. Recycled
 * rows are reused through a ViewHolder kept in the view tag. When list images are enabled, the
 * picture is fetched with a Volley ImageLoader using the stock image listener. Only plain clicks
 * are handled, and each click reports the position to the ItemSelectedListener. The list must be
 * supplied by the three-argument constructor or notiDataChange, and setRequestQueue must run
 * before images load.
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
import com.solnerio.app.bean.Order;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class OrderSubscribeAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<Order> listOrders;
	private ItemSelectedListener listener ;
	private int making;
	
	public OrderSubscribeAdapter(Context context) {
		mContext = context;
	}
	
	public OrderSubscribeAdapter(Context context, List<Order> listOrders,int making) {
		mContext = context;
		this.listOrders = listOrders;
		this.making = making;
	}
	

	@Override
	public int getCount() {
		// Throws NullPointerException until a list has been supplied.
		return listOrders.size();
	}

	@Override
	public Object getItem(int position) {
		
		return listOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final Order order;
		// The layout is inflated and its views cached only for a fresh row; recycled rows reuse
		// the holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			order = listOrders.get(position);
			// 获得listview的对象加载器
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_shop_order_subscribe, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.tvSpecName = (TextView) convertView.findViewById(R.id.item_shop_order);
			holder.tvBelievertime = (TextView) convertView.findViewById(R.id.textView11);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.textView4);
			holder.tvValidated = (TextView) convertView.findViewById(R.id.textView2);
			holder.tvNums= (TextView) convertView.findViewById(R.id.textView9);
			holder.textView10= (TextView) convertView.findViewById(R.id.textView10);
			holder.tvZheKou = (TextView) convertView.findViewById(R.id.textView3);
			convertView.setTag(holder);
		} else {
			order = listOrders.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvSpecName.setText(order.getSpecName());
		holder.tvBelievertime.setText(order.getStrCreatetime());
		// Shows total over quantity, so 50 for 2 units reads 25. getNums() must be non-zero.
		holder.tvPrice.setText(String.valueOf(order.getOrderallprice() / order.getNums()));
		holder.tvNums.setText(String.valueOf(order.getNums()));
		holder.tvValidated.setText(String.valueOf(order.getValidated()));
		// isshift 3 selects the first price label; every other value, including 4, selects the
		// second.
		if(order.getIsshift() == 3){
			holder.tvZheKou.setText("速递价：");
		}else{
			holder.tvZheKou.setText("分享价：");
		}
		if (ShopSP.isShowImageInList(mContext)) {
			String imgurl = order.getImgurl();
			holder.imageView.setTag(imgurl);
			// The stock listener sets the bitmap, or the placeholder on error, directly on this
			// ImageView without comparing the row's tag.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.imageView, R.drawable.default_loading,
					R.drawable.default_loading);
			if (StringUtil.isNotEmpty(imgurl)) {
				// imageLoader is null until setRequestQueue has been called.
				imageLoader.get(imgurl, listener);
			} else {
				holder.imageView.setImageResource(R.drawable.default_loading);
			}
		}
		
		// This adapter sets no long-click handler, so a long press only gets the view's default
		// handling.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置点击事件
				listener.onItemClicked(position);
			}
		});

		return convertView;
	}

	
	public void notiDataChange(List<Order> list){
		// This replaces the reference only; the caller must still call notifyDataSetChanged.
		listOrders = list;
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener listener){
		this.listener = listener;
	}
	
	final class ViewHolder {
		TextView tvSpecName, tvBelievertime, tvCardPrice, textView10, tvPrice, tvValidated, tvNums,tvZheKou;
		ImageView imageView;
	}

	protected ImageLoader imageLoader = null;

	public void setRequestQueue(RequestQueue requeue) {
		// Creates the loader over the cache from VolleyHttp.getImgCache(), and every image request
		// in getView goes through it.
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
