/*
 * Lists Order items as rows showing spec name, creation time, unit price, quantity, a name, a
 * member-price label and a settlement type. It can also show a thumbnail through a Volley
 * ImageLoader. Thumbnails load only when ShopSP.isShowImageInList returns true. In that case
 * setRequestQueue must be called before the first getView, because imageLoader stays null until
 * then. Each row keeps its in-flight image request in its ViewHolder so rebinding can cancel it.
 * Row taps are forwarded by position to the listener from setOnItemSelectedChangeListener.
 */
package com.solnerio.app.adapter;

import android.annotation.SuppressLint;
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

public class DaipeisongAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = null;

	private Context mContext;

	private List<Order> listOrders;
	/**
	 * Set only by the three-argument constructor and compared against 2 when the price text is
	 * bound.
	 */
	private int making;
	private ItemSelectedListener l;

	/**
	 * Leaves listOrders null, so notiDataChange must provide a list before getCount is called.
	 */
	public DaipeisongAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public DaipeisongAdapter(Context mContext, List<Order> listOrders, int making) {
		this.mContext = mContext;
		this.listOrders = listOrders;
		this.making = making;
	}


	public int getCount() {
		return listOrders.size();
	}

	public Object getItem(int position) {
		return listOrders.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Order order;
		if (convertView == null) {
			holder = new ViewHolder();
			order = listOrders.get(position);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_daipeisong, null);

			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.tvSpecName = (TextView) convertView.findViewById(R.id.item_shop_order);
			holder.tvBelievertime = (TextView) convertView.findViewById(R.id.textView11);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.textView4);
			holder.tvValidated = (TextView) convertView.findViewById(R.id.textView2);
			holder.tvNums = (TextView) convertView.findViewById(R.id.textView9);
			holder.textView10 = (TextView) convertView.findViewById(R.id.textView10);
			holder.jisuanfangshi = (TextView) convertView.findViewById(R.id.jisuanfangshi);
			holder.tvZheKou = (TextView) convertView.findViewById(R.id.textView3);
			convertView.setTag(holder);
		} else {
			order = listOrders.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvSpecName.setText(order.getSpecName());
		holder.tvBelievertime.setText(order.getStrCreatetime());
		if (making == 2) {
			// The shown price is the order total divided by the quantity, e.g. a total of 30 over
			// 3 items gives 10.
			holder.tvPrice.setText(String.valueOf(order.getOrderallprice()/order.getNums()));
		} else {
			holder.tvPrice.setText(String.valueOf(order.getOrderallprice()/order.getNums()));
		}
		holder.tvNums.setText(String.valueOf(order.getNums()));
		// A null name is shown as empty text so a recycled row does not keep the previous order's
		// name.
		if (order.getYourname() != null) {
			holder.tvValidated.setText(String.valueOf(order.getYourname()));
		} else {
			holder.tvValidated.setText("");
		}
		if(order.getIsshift()==3){
			holder.tvZheKou.setText("会员价：");
		}else if(order.getIsshift()==4){
			holder.tvZheKou.setText("会员价：");
		}else {
			holder.tvZheKou.setText("会员价：");
		}
		// Only isshift 3 combined with typeid 1 gets the fixed "货到付款" label. Every other
		// combination takes its text from StringUtil.getJieSuanType(typeid).
		if(order.getIsshift()==3&&order.getTypeid()==1){
			holder.jisuanfangshi.setText("货到付款");
		}else{
			holder.jisuanfangshi.setText(StringUtil.getJieSuanType(order.getTypeid()));
		}

		if (ShopSP.isShowImageInList(mContext)) {
			String imgurl = order.getImgurl();
			// The URL is stored on the ImageView's tag so it can be matched to the item the view
			// currently shows.
			holder.imageView.setTag(imgurl);
			// Cancels the request started for this view's previous item; without this a late
			// response could paint the wrong image into a recycled row.
			if (holder.imageContainer != null) {
				holder.imageContainer.cancelRequest();
				holder.imageContainer = null;
			}
			// The same default_loading drawable is used while loading and on error.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.imageView,
					R.drawable.default_loading, R.drawable.default_loading);
			if (StringUtil.isNotEmpty(imgurl)) {
				holder.imageContainer = imageLoader.get(imgurl, listener);
			} else {
				holder.imageView.setImageResource(R.drawable.default_loading);
			}
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				l.onItemClicked(position);

			}
		});
		return convertView;
	}

	public void notiDataChange(List<Order> list) {
		listOrders = list;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	final class ViewHolder {
		ImageView imageView;
		/**
		 * Handle of the Volley request currently loading into imageView; null when none is
		 * pending.
		 */
		ImageLoader.ImageContainer imageContainer;
		TextView tvCardPrice;
		TextView tvNums;
		TextView tvValidated;
		TextView tvPrice;
		TextView textView10;
		TextView tvBelievertime;
		TextView tvSpecName;
		TextView tvZheKou;
		TextView jisuanfangshi;

	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
