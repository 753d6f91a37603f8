/*
 * Binds a list of Order records to ListView rows that show the name, comment state, operation
 * time, unit price, quantity and validation value, and reuses recycled rows through a tagged
 * ViewHolder. When list images are enabled, the picture is loaded through a Volley ImageLoader.
 * Volley's stock image listener is wrapped so that a result is applied only while the row's tag
 * still names the requested URL. A tap reports the position to the ItemSelectedListener, and a
 * long press reports a selection change. The list must come from the two-argument constructor or
 * notiDataChange, and setRequestQueue must be called before images load.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.Order;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class OrderConfirmAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<Order> listOrders;
	private ItemSelectedListener listener ;
	/**
	 * Text for the comment state, indexed directly by getIscomment(): 0 picks the first entry and
	 * 1 the second.
	 */
	private final String[] iscomment = {  "未评", "已评"};
	
	public OrderConfirmAdapter(Context context) {
		mContext = context;
	}

	public OrderConfirmAdapter(Context context, List<Order> listOrders) {
		mContext = context;
		this.listOrders = listOrders;
	}
	
	public int getCount() {
		// Throws NullPointerException if the one-argument constructor was used and no list was set
		// afterwards.
		return listOrders.size();
	}

	public Object getItem(int position) {
		return listOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids are not stable across list replacements.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final Order order;
		// Inflates and caches the child views only when there is no recycled view; otherwise the
		// holder comes back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			order = listOrders.get(position);
			// 获得listview的对象加载器
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_shop_order_confirm, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.tvSpecName = (TextView) convertView.findViewById(R.id.item_shop_order);
			holder.tvBelievertime = (TextView) convertView.findViewById(R.id.textView11);
			holder.tvNewprice = (TextView) convertView.findViewById(R.id.textView4);
			holder.tvSocoupMoney = (TextView) convertView.findViewById(R.id.textView7);
			holder.tvValidated = (TextView) convertView.findViewById(R.id.textView2);
			holder.tvSplitmoney1 = (TextView) convertView.findViewById(R.id.textView13);
			holder.textView3= (TextView) convertView.findViewById(R.id.textView3);
			holder.tvNums = (TextView) convertView.findViewById(R.id.textView9);
			holder.tvJifen = (TextView) convertView.findViewById(R.id.textView6);
			holder.tvDaijin= (TextView) convertView.findViewById(R.id.textView12);
			holder.tvIscomment= (TextView) convertView.findViewById(R.id.textView14);
			convertView.setTag(holder);
		} else {
			order = listOrders.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		// Only isshift 3 or 4 sets this label; other values leave whatever text the view already
		// had.
		if (order.getIsshift()==3) {
			holder.textView3.setText("会员价：");
		} else if (order.getIsshift()==4) {
			holder.textView3.setText("会员价：");
		}
		
		holder.tvSpecName.setText(order.getSpecName());
		// Any getIscomment() value outside 0 and 1 throws ArrayIndexOutOfBoundsException.
		holder.tvIscomment.setText(iscomment[order.getIscomment()]);
		//strOpertime
		holder.tvBelievertime.setText(String.valueOf(order.getStrOpertime()));
		// Unit price is total divided by quantity: 120 over 4 units shows 30. getNums() must be
		// non-zero.
		holder.tvNewprice.setText(String.valueOf(order.getOrderallprice() / order.getNums()));
		holder.tvNums.setText(String.valueOf(order.getNums()));
		holder.tvValidated.setText(String.valueOf(order.getValidated()));
		if (ShopSP.isShowImageInList(mContext)) {		// 是否显示图片
			final String imgurl = order.getImgurl();
			holder.imageView.setTag(imgurl);
			// Volley's stock listener sets the bitmap, or the placeholder on error; it is wrapped
			// below so it acts only while the row still wants this URL.
			final ImageLoader.ImageListener defaultListener = ImageLoader.getImageListener(holder.imageView, R.drawable.default_loading,
					R.drawable.default_loading);
			ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Forwards only if the row's tag still equals this request's URL, so a
					// recycled row now tagged with another order's URL ignores the result.
					if (imgurl != null && imgurl.equals(holder.imageView.getTag())) {
						defaultListener.onResponse(response, isImmediate);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					if (imgurl != null && imgurl.equals(holder.imageView.getTag())) {
						defaultListener.onErrorResponse(error);
					}
				}
			};
			if (StringUtil.isNotEmpty(imgurl)) {
				// imageLoader is null until setRequestQueue runs.
				imageLoader.get(imgurl, listener);
			} else {
				holder.imageView.setImageResource(R.drawable.default_loading);
			}
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires setOnItemSelectedChangeListener to have been called before the first
				// tap.
				listener.onItemClicked(position);
			}
		});
		
		// Returning true consumes the long press, so the click listener above does not fire
		// when the finger lifts.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	listener.onItemSelectedChanged(position, false);
                return true;
            }
        });

		return convertView;
	}

	
	public void notiDataChange(List<Order> list){
		// This swaps the reference only; call notifyDataSetChanged afterwards so the ListView
		// redraws.
		listOrders = list;
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener listener){
		this.listener = listener;
	}
	
	final class ViewHolder {
		TextView tvSpecName, tvBelievertime, tvDaijin, textView3, tvNewprice, tvSocoupMoney, tvJifen, tvSplitmoney1,tvNums,tvIscomment,tvValidated;
		ImageView imageView;
	}

	protected ImageLoader imageLoader = null;

	public void setRequestQueue(RequestQueue requeue) {
		// Builds the loader over the cache from VolleyHttp.getImgCache(); getView depends on it
		// whenever images are shown.
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
