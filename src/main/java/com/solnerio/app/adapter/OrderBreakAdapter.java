/*
 * Binds a list of Order records to ListView rows and reuses recycled rows through a ViewHolder
 * stored as each view's tag. getView fills the text fields from the order at that position. When
 * list images are enabled, it also loads the order's picture through a Volley ImageLoader. Click
 * and long-click on the whole row go to the shared ItemSelectedListener. Before rows are drawn,
 * callers must supply the list (through the three-argument constructor or notiDataChange), call
 * setRequestQueue if images are shown, and register a listener before the user touches a row.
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

public class OrderBreakAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<Order> listOrders;
	/**
	 * When this is 1, getView hides the time field and the textView10 view in each row it binds.
	 */
	private int mode;
	private ItemSelectedListener listener ;
	
	public OrderBreakAdapter(Context context) {
		mContext = context;
	}
	
	public OrderBreakAdapter(Context context, List<Order> listOrders,int mode) {
		mContext = context;
		this.listOrders = listOrders;
		this.mode = mode;
	}
	

	@Override
	public int getCount() {
		// Throws NullPointerException if the one-argument constructor was used and notiDataChange
		// was never called.
		return listOrders.size();
	}

	@Override
	public Object getItem(int position) {
		
		return listOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id names a slot rather than a particular order once the
		// list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final Order order;
		// A null convertView means there is nothing to recycle, so the row layout is inflated and
		// its child views are looked up once and cached in the holder; later binds skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			order = listOrders.get(position);
			// 获得listview的对象加载器
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_shop_order_break, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.tvSpecName = (TextView) convertView.findViewById(R.id.item_shop_order);
			holder.tvBelievertime = (TextView) convertView.findViewById(R.id.tv_break_time);
			holder.textView10 = (TextView) convertView.findViewById(R.id.textView10);
			holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			holder.tvNewprice = (TextView) convertView.findViewById(R.id.textView4);
			holder.tvSocoupMoney = (TextView) convertView.findViewById(R.id.textView7);
			holder.tvValidated = (TextView) convertView.findViewById(R.id.textView2);
			holder.tvSplitmoney1 = (TextView) convertView.findViewById(R.id.textView13);
			holder.tvNums= (TextView) convertView.findViewById(R.id.textView9);
			convertView.setTag(holder);
		} else {
			order = listOrders.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// Only isshift values 3 and 4 set this label; for other values the text stays as the
		// layout or the row's previous order left it.
		if (order.getIsshift()==3) {
			holder.textView3.setText("会员价：");
		} else if (order.getIsshift()==4) {
			holder.textView3.setText("会员价：");
		}
		if (mode==1) {
			holder.textView10.setVisibility(View.INVISIBLE);
			holder.tvBelievertime.setVisibility(View.INVISIBLE);
		}

		holder.tvSpecName.setText(order.getSpecName());
		holder.tvBelievertime.setText(order.getBelievertimeTime());
		// Shows the unit price as total over quantity: a total of 90 for 3 units shows 30.
		// getNums() must not be zero.
		holder.tvNewprice.setText(String.valueOf(order.getOrderallprice() / order.getNums()));
		holder.tvNums.setText(String.valueOf(order.getNums()));
		holder.tvSplitmoney1.setText(String.valueOf(order.getSplitmoney1()));
		holder.tvSocoupMoney.setText(String.valueOf(order.getSocoupMoney()));
		holder.tvValidated.setText(String.valueOf(order.getValidated()));
		
		if (ShopSP.isShowImageInList(mContext)) {
			String imgurl = order.getImgurl();
			holder.imageView.setTag(imgurl);
			// A recycled row may still have a request in flight for the order it showed before;
			// cancelling it keeps that late image from landing on this row.
			if (holder.imageContainer != null) {
				holder.imageContainer.cancelRequest();
				holder.imageContainer = null;
			}
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.imageView, R.drawable.default_loading,
					R.drawable.default_loading);
			if (StringUtil.isNotEmpty(imgurl)) {
				// imageLoader stays null until setRequestQueue has been called, and the container
				// is kept so the next bind of this view can cancel it.
				holder.imageContainer = imageLoader.get(imgurl, listener);
			} else {
				holder.imageView.setImageResource(R.drawable.default_loading);
			}
		}
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				listener.onItemSelectedChanged(position, false);
				// Returning false leaves the long press unconsumed, so lifting the finger can also
				// fire the click listener below.
				return false;
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置点击事件
				listener.onItemClicked(position);
			}
		});
		
		return convertView;
	}

	
	/**
	 * This only swaps the list reference; the caller must still call notifyDataSetChanged for the
	 * ListView to redraw.
	 */
	public void notiDataChange(List<Order> list){
		listOrders = list;
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener listener){
		this.listener = listener;
	}
	
	final class ViewHolder {
		TextView tvSpecName, tvBelievertime, textView10, textView3, tvNewprice, tvSocoupMoney, tvValidated, tvSplitmoney1,tvNums;
		ImageView imageView;
		/**
		 * Handle to the image request started for this row, so a rebind can cancel it.
		 */
		ImageLoader.ImageContainer imageContainer;
	}

	protected ImageLoader imageLoader = null;

	public void setRequestQueue(RequestQueue requeue) {
		// Each call builds a fresh loader over the cache returned by VolleyHttp.getImgCache(); it
		// must run before any row is bound with images enabled.
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
