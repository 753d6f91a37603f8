/*
 * Shows today's orders, one row per TodayOrderBean, with an image, the name, the subtotal, the
 * count, the sales figure and the creation time. Rows reuse a ViewHolder kept in the view tag.
 * Before the adapter is shown, setNlbList must supply the list, because getCount reads it without
 * a null check. setRequestQueue must build the image loader before any row with a non-empty image
 * address is bound.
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
import com.solnerio.app.bean.TodayOrderBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class TodayOrderAdapter extends BaseAdapter {

	private List<TodayOrderBean> tOrderBeans;

	private LayoutInflater inflater; // 视图容器
	// 图片加载控件
	protected ImageLoader imageLoader = null;

	public TodayOrderAdapter(Context context) {
		inflater = LayoutInflater.from(context);

	}

	public int getCount() {
		// Throws while tOrderBeans is still null, that is, before setNlbList has been called.
		return tOrderBeans.size();
	}

	public Object getItem(int position) {
		return tOrderBeans.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		TodayOrderBean tempItem;
		if (view == null) {
			holder = new ViewHolder();
			tempItem = tOrderBeans.get(position);
			view = inflater.inflate(R.layout.item_todayorder, null);
			holder.img = (ImageView) view.findViewById(R.id.todayorder_img);
			holder.name = (TextView) view.findViewById(R.id.todayorder_tv_name);
			holder.price = (TextView) view
					.findViewById(R.id.todayorder_tv_price);
			holder.nums = (TextView) view.findViewById(R.id.todayorder_tv_num);
			holder.total = (TextView) view
					.findViewById(R.id.todayorder_tv_sales);
			holder.time = (TextView) view
					.findViewById(R.id.todayorder_tv_time);

			view.setTag(holder);

		} else {
			tempItem = tOrderBeans.get(position);
			holder = (ViewHolder) view.getTag();
		}

		ImageLoader.ImageListener listener = null;
		// 获取Tag中的监听器
		Object tempCode = holder.img.getTag();
		// Volley's default listener is made once for each image view and kept in its tag; it shows
		// default_loading both as the loading image and as the error image.
		if (tempCode == null) {

			listener = ImageLoader.getImageListener(holder.img,
					R.drawable.default_loading, R.drawable.default_loading);
			// 将监听器存放在当前View 的Tag中
			holder.img.setTag(listener);
		} else {
			listener = (ImageLoader.ImageListener) tempCode;
		}

		/** 图片处理方式1 **/
		String imgurl = tempItem.getImgurl();
		// With an empty image address no request is made, and the view shows the placeholder
		// image.
		if (StringUtil.isNotEmpty(imgurl)) {
			// imageLoader is null until setRequestQueue has been called.
			imageLoader.get(imgurl, listener);
		} else {
			holder.img.setImageResource(R.drawable.default_loading);
		}

		holder.name.setText(tempItem.getName());
		// The price column shows getSubTotal and the total column shows getSales.
		holder.price.setText(String.valueOf(tempItem.getSubTotal()));
		holder.nums.setText(String.valueOf(tempItem.getNums()));
		holder.total.setText(String.valueOf(tempItem.getSales()));
		holder.time.setText(tempItem.getCreatetime());

		return view;

	}

	/**
	 * Replaces the reference only; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setNlbList(List<TodayOrderBean> list) {
		this.tOrderBeans = list;
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
		TextView price;
		TextView nums;
		TextView total;
		TextView time;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
