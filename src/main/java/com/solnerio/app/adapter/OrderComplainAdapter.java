/*
 * Binds a list of OrderComPlain complaint records to ListView rows and reuses recycled rows
 * through a ViewHolder kept in the view tag. getView writes the name, complaint time, price,
 * quantity, complaint-type text and discount into the row. When list images are enabled, it
 * requests the picture from a Volley ImageLoader with a listener that checks whether the row still
 * shows the same URL. Click and long-click on the row are forwarded to the registered
 * ItemSelectedListener. The list comes from the two-argument constructor or notiDataChange, and
 * setRequestQueue must run before images are requested.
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
import com.solnerio.app.bean.OrderComPlain;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class OrderComplainAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<OrderComPlain> listOrders;
	private ItemSelectedListener listener ;
	// 投诉类型文字，按 comtype - 1 取值
	private final String[] COM_TYPE = {"网上描述与实际商品/服务不符",  "店铺实际销售价与示范网上标注不一致", "预约的商品/服务的数量与实际不一致"};
	
	public OrderComplainAdapter(Context context) {
		mContext = context;
	}
	
	public OrderComplainAdapter(Context context, List<OrderComPlain> listOrders) {
		mContext = context;
		this.listOrders = listOrders;
	}
	

	@Override
	public int getCount() {
		// Throws NullPointerException if no list was ever supplied.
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
		final OrderComPlain order;
		// On first use the layout is inflated and its views are cached in the holder; recycled
		// views reuse that holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			order = listOrders.get(position);
			// 获得listview的对象加载器
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_shop_order_complain, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.tvSpecName = (TextView) convertView.findViewById(R.id.item_shop_order);
			holder.tvBelievertime = (TextView) convertView.findViewById(R.id.textView12);
			holder.tvNewprice = (TextView) convertView.findViewById(R.id.textView4);
			holder.tvZhekou = (TextView) convertView.findViewById(R.id.textView7);
			holder.tvValidated = (TextView) convertView.findViewById(R.id.textView2);
			holder.tvComType = (TextView) convertView.findViewById(R.id.textView11);
			holder.textView3= (TextView) convertView.findViewById(R.id.textView3);
			holder.TextView01= (TextView) convertView.findViewById(R.id.TextView01);
			holder.tvNums = (TextView) convertView.findViewById(R.id.textView9);
			convertView.setTag(holder);
		} else {
			order = listOrders.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView3.setText("会员价：");
		holder.tvSpecName.setText(order.getName());
		holder.tvBelievertime.setText(order.getComplaintime());
		holder.tvNewprice.setText(String.valueOf(order.getPrice()));
		holder.tvNums.setText(String.valueOf(order.getNums()));
		// comtype is 1-based, so comtype 2 reads index 1, the second text. A value below 1 or
		// above 3 throws ArrayIndexOutOfBoundsException.
		holder.tvComType.setText(COM_TYPE[order.getComtype()-1]);
		// The test compares the printed form, so only a floating zero such as 0.0 hides the field.
		// A discount of 8.5 shows as "8.5" followed by the suffix.
		if (String.valueOf(order.getZhekou()).equals("0.0")) {
			holder.tvZhekou.setVisibility(View.INVISIBLE);
		} else {
			holder.tvZhekou.setVisibility(View.VISIBLE);
			holder.tvZhekou.setText(String.valueOf(order.getZhekou()) + "折");
		}
		holder.tvValidated.setText(String.valueOf(order.getValidated()));
		
		if (ShopSP.isShowImageInList(mContext)) {
			final String imgurl = order.getImgurl();
			// The tag records which URL this row currently wants; the listener compares against it
			// because the view may be rebound to another complaint before the image arrives.
			holder.imageView.setTag(imgurl);
			ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Drops responses for a URL this row no longer shows, for example after
					// scrolling has reused the view.
					if (!imgurl.equals(holder.imageView.getTag())) {
						return;
					}
					// When the image is not cached, Volley first calls back immediately with a
					// null bitmap, so the placeholder shows until the real response arrives.
					if (response.getBitmap() != null) {
						holder.imageView.setImageBitmap(response.getBitmap());
					} else {
						holder.imageView.setImageResource(R.drawable.default_loading);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					if (imgurl.equals(holder.imageView.getTag())) {
						holder.imageView.setImageResource(R.drawable.default_loading);
					}
				}
			};
			if (StringUtil.isNotEmpty(imgurl)) {
				// Stale results for a recycled row are filtered by the tag check above, not by
				// cancelling the earlier request.
				imageLoader.get(imgurl, listener);
			} else {
				holder.imageView.setImageResource(R.drawable.default_loading);
			}
		}
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				listener.onItemSelectedChanged(position, false);
				// Because the long press is not consumed, releasing it may also trigger the click
				// listener.
				return false;
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClicked(position);
			}
		});
		
		return convertView;
	}
	
	public void notiDataChange(List<OrderComPlain> list){
		// This replaces the list reference only; notifyDataSetChanged must follow for the rows to
		// refresh.
		listOrders = list;
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener listener){
		this.listener = listener;
	}
	
	final class ViewHolder {
		TextView tvSpecName, tvBelievertime, tvComType, textView3, tvNewprice, tvZhekou, tvValidated, TextView01,tvNums;
		ImageView imageView;
	}

	protected ImageLoader imageLoader = null;

	public void setRequestQueue(RequestQueue requeue) {
		// Must run before any row is bound with images enabled, since getView calls imageLoader
		// directly.
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
