/*
 * Binds PutAwayBean items to rows of the item_putaway layout, showing prices, stock, name and a
 * flag. The thumbnail view is hidden on every bind. Rows are reused through a ViewHolder in the
 * row tag, and every field is rewritten on each bind. Both the checkbox and the whole row toggle
 * the item's selection flag in the shared list, report the new state to the ItemSelectedListener,
 * and redraw. Images are requested through a Volley ImageLoader, so setRequestQueue must be called
 * before rows are bound while list images are enabled.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class PutAwayAdapter2 extends BaseAdapter {
	
	final class ViewHolder {
		ImageView imageView;
		ImageView imageFlag;
		CheckBox checkBox;
		TextView cardprice;
		TextView cuxiaoprice;
		TextView name;
		TextView money;
		TextView stock;
	}
	
	private Context mContext;
	/**
	 * Backing list shared with the caller. Both click handlers write selection flags into its
	 * items.
	 */
	private List<PutAwayBean> mPutAwayList;
	protected ImageLoader imageLoader = null;
	private ItemSelectedListener l;

	public PutAwayAdapter2(Context context) {
		mContext = context;
	}

	public PutAwayAdapter2(Context context,
			List<PutAwayBean> mPutAway) {
		mContext = context;
		mPutAwayList = mPutAway;
	}

	@Override
	public int getCount() {
		return mPutAwayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPutAwayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// 页面数据初始化的时候会执行
		ViewHolder holder;
		PutAwayBean mPutAwayBean;
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			// 填充获取数据
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_putaway, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			
			holder.cardprice = (TextView) convertView
					.findViewById(R.id.item_tv_cardprice);
			holder.cuxiaoprice = (TextView) convertView
					.findViewById(R.id.item_tv_cuxiaoprice);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.money = (TextView) convertView
					.findViewById(R.id.item_tv_money);
			holder.stock = (TextView) convertView
					.findViewById(R.id.item_tv_stock);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox1);
			holder.imageFlag = (ImageView) convertView
					.findViewById(R.id.imageView3);
			convertView.setTag(holder);
		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		// Hidden on every bind, although an image may still be requested into it below.
		holder.imageView.setVisibility(View.GONE);
		// Every field is rewritten on each bind because a recycled row still shows the previous
		// item's values.
		holder.checkBox.setChecked(mPutAwayBean.isSelected());
		holder.money.setText(String.valueOf(mPutAwayBean.getMoney()));
		holder.cardprice.setText(String.valueOf(mPutAwayBean.getCardprice()));
		holder.cuxiaoprice.setText(String.valueOf(mPutAwayBean.getCuxiaoprice()));
		holder.stock.setText(String.valueOf(mPutAwayBean.getStock()));
		holder.name.setText(mPutAwayBean.getName());
		// Only mark 2 shows the flag, using whatever drawable the layout gives it. Every other
		// mark hides it but keeps its space.
		if (mPutAwayBean.getMark() == 2) {
			holder.imageFlag.setVisibility(View.VISIBLE);
		} else {
			holder.imageFlag.setVisibility(View.INVISIBLE);
		}

		if (ShopSP.isShowImageInList(mContext)) {
			String imgurl = mPutAwayBean.getReduceurl();
			holder.imageView.setTag(imgurl);
			// The same drawable serves as both the loading image and the error image.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					holder.imageView, R.drawable.default_loading,
					R.drawable.default_loading);
			// An empty URL skips the request, and the view keeps whatever it showed before.
			if (StringUtil.isNotEmpty(imgurl)) {
				imageLoader.get(imgurl, listener);
			}
		}

		// Example: tapping the box on an unselected item at position 2 sets its flag, calls
		// onItemSelectedChanged(2, true) and redraws.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPutAwayList.get(position).isSelected()) {
					mPutAwayList.get(position).setSelected(false);
					l.onItemSelectedChanged(position, false);
				} else {
					mPutAwayList.get(position).setSelected(true);
					l.onItemSelectedChanged(position, true);
				}
				notifyDataSetChanged();
			}
		});
		// A row tap does the same toggle as the checkbox, so tapping anywhere on the row changes
		// the selection.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPutAwayList.get(position).isSelected()) {
					mPutAwayList.get(position).setSelected(false);
					l.onItemSelectedChanged(position, false);
				} else {
					mPutAwayList.get(position).setSelected(true);
					l.onItemSelectedChanged(position, true);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	/**
	 * This only replaces the list reference. The rows refresh on the next notifyDataSetChanged.
	 */
	public void notiDataChange(List<PutAwayBean> mPutAway){
		mPutAwayList = mPutAway;
	}
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void setRequestQueue(RequestQueue requeue) {
		// Builds the loader that getView uses for thumbnails, backed by the shared Volley image
		// cache.
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
