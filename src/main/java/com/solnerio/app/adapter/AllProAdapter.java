/*
 * Shows products as list rows with an image, a name, a struck-through retail price, the current
 * price, total sales and a tag for group-buy, retail or direct sale, and opens a detail screen
 * when a row is tapped. Images load through a Volley ImageLoader that setRequestQueue builds, so
 * setRequestQueue must be called before any row with an image URL is bound. The same tokenid and
 * mark rules choose both the tag text and the click target, so the two always agree for a given
 * bean.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.StoreAllBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ZiYingProductDetailActivity;
import com.solnerio.app.firstapp.brand.ZhiYingProductDetailActivity;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;

import java.util.List;

/**
 * 所有商品
 * 
 */
public class AllProAdapter extends BaseAdapter {
	private final String MONEY_FLAG = "¥";
	private final String VOLUME = "总销量：";
	private LayoutInflater inflater;
	/**
	 * The list may be null; getCount then reports zero, so the list shows nothing instead of
	 * failing.
	 */
	private List<StoreAllBean> nearLifeBeans;
	private Context context;
	protected ImageLoader imageLoader = null;

	public AllProAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public AllProAdapter(Context context, List<StoreAllBean> nearLifeBeans) {
		this.context = context;
		this.nearLifeBeans = nearLifeBeans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return nearLifeBeans == null ? 0 : nearLifeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return nearLifeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		StoreAllBean tempItem = null;
		if (convertView == null) {

			holder = new ViewHolder();
			tempItem = nearLifeBeans.get(position);
			convertView = inflater.inflate(R.layout.item_list_all_type_prod, null);
			holder.lifeImg = (ImageView) convertView.findViewById(R.id.nearlife_img);
			holder.lifeName = (TextView) convertView.findViewById(R.id.nearlife_name);
			holder.lifePrice = (TextView) convertView.findViewById(R.id.agpd_tv_newprice_1);
			holder.tvMenPrice = (TextView) convertView.findViewById(R.id.men_jia);
			holder.tvFlag = (TextView) convertView.findViewById(R.id.shop_list_tv_flag_0);
			holder.tvStoke = (TextView) convertView.findViewById(R.id.stoke);
			holder.tuijian_shangpin = (ImageView) convertView.findViewById(R.id.tuijian_shangpins);
			holder.tvShangJia = (TextView) convertView.findViewById(R.id.shangjia);

			convertView.setTag(holder);
		} else {
			tempItem = nearLifeBeans.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		String imgurl = tempItem.getImgurl();
		// The URL is stored as the view tag. The listener from getImageListener shows
		// default_loading while the image loads and again if loading fails.
		if(StringUtil.isNotEmpty(imgurl)){
			holder.lifeImg.setTag(imgurl);
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.lifeImg, R.drawable.default_loading, R.drawable.default_loading);
			imageLoader.get(imgurl, listener);
		}else{
			// Clears any bitmap left over from a recycled row before the default background is
			// shown.
			holder.lifeImg.setImageDrawable(null);
			holder.lifeImg.setBackgroundResource(R.drawable.default_loading);
		}

		holder.lifeName.setText(tempItem.getName());
		holder.tvMenPrice.setText("零售价：" + tempItem.getPrice());
		// setFlags replaces every paint flag of this TextView with strike-through alone.
		holder.tvMenPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// Sales come from getLastvolume when it is non-zero, otherwise from getLastVolume,
		// otherwise 0. For example, values of 0 and 37 display "总销量：37".
		if (tempItem.getLastvolume() != 0) {
			holder.tvStoke.setText("总销量：" + String.valueOf(tempItem.getLastvolume()));
		} else {
			if (tempItem.getLastVolume() != 0) {
				holder.tvStoke.setText("总销量：" + String.valueOf(tempItem.getLastVolume()));
			} else {
				holder.tvStoke.setText("总销量：" + "0");
			}
		}
		holder.lifePrice.setText(MONEY_FLAG + String.valueOf(tempItem.getNewprice()));

		// A positive tokenid marks a group-buy item and takes precedence over mark; otherwise mark
		// 1 means retail and mark 2 means direct sale.
		if (tempItem.getTokenid() > 0) {
			holder.tvFlag.setText("团购");
		} else {
			if (tempItem.getMark() == 1) {
				holder.tvFlag.setText("零售");
			} else if (tempItem.getMark() == 2) {
				holder.tvFlag.setText("直营");
			}
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bean is read again at click time from whatever list is current at that
				// position.
				StoreAllBean bean = nearLifeBeans.get(position);
				if (bean.getTokenid() > 0) {
					gotoTuan(bean);
				} else {
					if (bean.getMark() == 1) {
						gotoZi(bean);
					} else if (bean.getMark() == 2) {
						gotoZhi(bean);
					}
				}

			}
		});

		return convertView;
	}

	protected void gotoZhi(StoreAllBean bean) {

	}

	/**
	 * Opens ZiYingProductDetailActivity with these extras: the product id from getProductId, the
	 * money, the description, type 2 and bigType "service".
	 */
	protected void gotoZi(StoreAllBean bean) {
		Intent intent = new Intent();
		intent.setClass(context, ZiYingProductDetailActivity.class);
		intent.putExtra("CURPRODUCTID", bean.getProductId());
		intent.putExtra("money", bean.getMoney());
		intent.putExtra("type", 2);
		intent.putExtra("descrip", bean.getDescrip());
		intent.putExtra("bigType", "service");
		context.startActivity(intent);
	}

	/**
	 * Group-buy items open ZhiYingProductDetailActivity with only a product id. That id is read
	 * through getProductid, not the getProductId that gotoZi uses.
	 */
	private void gotoTuan(StoreAllBean bean) {
		Intent intent = new Intent();
		intent.setClass(context, ZhiYingProductDetailActivity.class);
		intent.putExtra("CURPRODUCTID", bean.getProductid());
		context.startActivity(intent);
	}

	/**
	 * This replaces the list reference only; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setNlbList(List<StoreAllBean> list) {
		this.nearLifeBeans = list;
	}

	class ViewHolder {
		TextView lifeName;
		ImageView lifeImg;
		TextView lifeTextView;
		TextView lifePrice;
		TextView tvMenPrice;
		TextView tvFlag;
		ImageView tuijian_shangpin;
		TextView tvShangJia;
		TextView tvStoke;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
