/*
 * Shows Order return requests as rows with a thumbnail, name, price, order number, return-status
 * label and return time. Thumbnails load through a Volley ImageLoader, so setRequestQueue must be
 * called before any row with an image URL is bound while images are enabled. Each image view is
 * tagged with the URL it is waiting for, so late responses meant for a recycled row are dropped.
 * Replacing the list does not redraw by itself.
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
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class LizhangOrderReturnAdapter extends BaseAdapter {

	private List<Order> mList;

	private LayoutInflater inflater;
	protected ImageLoader imageLoader = null;
	private boolean isShowImageInLis;
	private ItemSelectedListener l;
	private int action;

	public LizhangOrderReturnAdapter(Context context, int action,
			List<Order> mList) {
		inflater = LayoutInflater.from(context);
		// Read once at construction; later changes to the setting need a new adapter.
		isShowImageInLis = ShopSP.isShowImageInList(context);
		this.mList = mList;
		this.action = action;
	}

	@Override
	public int getCount() {

		// A null list is treated as empty.
		return mList == null ? 0 : mList.size();

	}

	@Override
	public Object getItem(int position) {

		return mList.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		Order tempItem;

		if (convertView == null) {

			holder = new ViewHolder();

			tempItem = mList.get(position);

			convertView = inflater
					.inflate(R.layout.item_list_lizhang_order, null);

			holder.img = (ImageView) convertView.findViewById(R.id.imageView1);

			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_shop_order);

			holder.tvTime = (TextView) convertView
					.findViewById(R.id.textView29);

			holder.tvPriceNums = (TextView) convertView
					.findViewById(R.id.textView1);

			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.textView2);

			holder.tvContext = (TextView) convertView
					.findViewById(R.id.TextView01);

			convertView.setTag(holder);

		} else {

			tempItem = mList.get(position);

			holder = (ViewHolder) convertView.getTag();

		}
		String imgurl = tempItem.getImgurl();
		// An image loads only when the setting is on and the URL is not empty; otherwise the row
		// is reset to the placeholder.
		if (isShowImageInLis && StringUtil.isNotEmpty(imgurl)) {
			// The tag records the URL this view now expects; the listener below compares against
			// it.
			holder.img.setTag(imgurl);
			// Volley's stock listener, which shows default_loading until the bitmap arrives and
			// also on error.
			final ImageLoader.ImageListener inner = ImageLoader.getImageListener(holder.img,
					R.drawable.default_loading, R.drawable.default_loading);
			final ImageView imgView = holder.img;
			final String url = imgurl;
			ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// If the view was rebound to another URL or cleared in the meantime, the tag
					// no longer matches and the response is ignored. For example, a row recycled
					// from image A to image B drops A's late bitmap.
					if (url.equals(imgView.getTag())) {
						inner.onResponse(response, isImmediate);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					if (url.equals(imgView.getTag())) {
						inner.onErrorResponse(error);
					}
				}
			};
			// Volley can call onResponse right away with isImmediate set when the bitmap is
			// already cached.
			imageLoader.get(imgurl, listener);
		} else {
			// Clearing the tag makes any pending response for the old URL fail the match above, so
			// it cannot overwrite the placeholder.
			holder.img.setTag(null);
			holder.img.setImageDrawable(null);
			holder.img.setBackgroundResource(R.drawable.default_loading);
		}
		holder.tvName.setText(tempItem.getName());
		// Shows the stored price to one decimal, with no quantity multiplier.
		holder.tvPrice.setText(DoubleUtil.keepOneDecimal(tempItem.getPrice()));
		holder.tvContext.setText("订单编号"+tempItem.getValidated());
		// Return state 0 shows the applying label, 1 the accepted label, and any other value the
		// refused label; all three show the same return time under different labels.
		if(tempItem.getReturnstate()==0){
			holder.tvPriceNums.setText("申请中");
			holder.tvTime.setText("申请时间"+tempItem.getReturntime());
		}else if(tempItem.getReturnstate()==1){
			holder.tvPriceNums.setText("同意退货");
			holder.tvTime.setText("退货时间"+tempItem.getReturntime());
		}else{
			holder.tvPriceNums.setText("已拒绝");
			holder.tvTime.setText("时间"+tempItem.getReturntime());
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no null check, so setOnItemSelectedChangeListener must run before rows
				// are clicked.
				l.onItemClicked(position);
			}
		});
		return convertView;

	}

	public void setNlbList(List<Order> list) {
		mList = list;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	class ViewHolder {
		ImageView img;
		TextView tvName;
		TextView tvTime;
		TextView tvPriceNums;
		TextView tvPrice;
		TextView tvContext;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged to redraw.
	 */
	public void notiDataChange(List<Order> list) {
		this.mList = list;
	}

}
