/*
 * Binds OnlineGoodsBean entries into item_nearlife rows, showing the discount, retail price and
 * discounted price, with the integral and distance views hidden. Images load through a Volley
 * ImageLoader that setRequestQueue must create before rows with an image URL are bound. Each image
 * view keeps one reused listener in its tag. Each holder keeps the request started for it, and
 * that request is cancelled before the row is bound to another item.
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
import com.solnerio.app.bean.OnlineGoodsBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;

import java.util.List;

/**
 * 线上商品的适配器
 * 
 */
public class OnlineGoodsAdapter extends BaseAdapter {

	// 服务器返回的数据列表
	private List<OnlineGoodsBean> nearLifeBeans;
	private LayoutInflater inflater;

	/**
	 * Replaces the list only; the caller must call notifyDataSetChanged, and getCount fails until
	 * a list is set.
	 */
	public void setNlbList(List<OnlineGoodsBean> list) {
		this.nearLifeBeans = list;
	}

	public OnlineGoodsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Creates the loader that getView uses for every row with an image URL; it shares VolleyHttp's
	 * image cache.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	@Override
	public int getCount() {
		return nearLifeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return nearLifeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected ImageLoader imageLoader = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		OnlineGoodsBean temptNtcp;
		if (convertView == null) {
			holder = new ViewHolder();
			temptNtcp = nearLifeBeans.get(position);
			convertView = inflater.inflate(R.layout.item_nearlife, null);
			holder.lifeImg = (ImageView) convertView
					.findViewById(R.id.nearlife_img);
			holder.lifeName = (TextView) convertView
					.findViewById(R.id.nearlife_name);
			holder.lifeDiscount = (TextView) convertView
					.findViewById(R.id.nearlife_discount);
			holder.lifeIntegral = (TextView) convertView
					.findViewById(R.id.nearlife_integral);
			holder.lifePrice = (TextView) convertView
					.findViewById(R.id.nearlife_price);
			holder.lifeTextView = (TextView) convertView
					.findViewById(R.id.nearlife_text);
			holder.lifeDistance = (TextView) convertView
					.findViewById(R.id.nearlife_distance);
			convertView.setTag(holder);
		} else {
			temptNtcp = nearLifeBeans.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		// 图片监听器缓存在图片控件的tag中复用
		ImageLoader.ImageListener listener;
		// The listener only targets this image view, so it is created once per view, kept in the
		// tag, and reused on every later bind.
		if (holder.lifeImg.getTag() == null) {
			listener = ImageLoader.getImageListener(holder.lifeImg,
					R.drawable.default_loading, R.drawable.default_loading);
			holder.lifeImg.setTag(listener);
		} else {
			listener = (ImageLoader.ImageListener) holder.lifeImg.getTag();
		}
		String imgurl = temptNtcp.getImgurl();
		// Cancelling the previous request stops a slow response for the old item from overwriting
		// this row's image.
		if (holder.imgContainer != null) {
			holder.imgContainer.cancelRequest();
			holder.imgContainer = null;
		}
		if (StringUtil.isNotEmpty(imgurl)) {
			// The returned container is kept in the holder so the next bind of this row can cancel
			// it.
			holder.imgContainer = imageLoader.get(imgurl, listener);
		} else {
			holder.lifeImg.setImageResource(R.drawable.default_loading);
		}

		holder.lifeName.setText(temptNtcp.getName());
		// The discount value is followed by "折", so a discount of 8.5 shows as "8.5折".
		holder.lifeDiscount.setText(String.valueOf(temptNtcp.getZheKou())
				+ "折");
		// These are set to INVISIBLE on every bind, so the layout keeps their space.
		holder.lifeIntegral.setVisibility(View.INVISIBLE);
		// Both prices put "¥" after the number, for example "零售价：100¥" and "折扣价：85¥".
		holder.lifePrice.setText("零售价：" + String.valueOf(temptNtcp.getPrice())
				+ "¥");
		holder.lifeTextView.setText("折扣价："
				+ String.valueOf(temptNtcp.getNewprice()) + "¥");

		holder.lifeDistance.setVisibility(View.INVISIBLE);

		return convertView;
	}

	static class ViewHolder { // 优化gridveiw提高效率

		ImageView lifeImg;
		TextView lifeName;
		TextView lifeDiscount;
		TextView lifeIntegral;
		TextView lifePrice;
		TextView lifeTextView;
		TextView lifeDistance;
		/**
		 * The Volley request currently loading this row's image; it is null when no request is
		 * pending.
		 */
		ImageLoader.ImageContainer imgContainer;

	}
}
