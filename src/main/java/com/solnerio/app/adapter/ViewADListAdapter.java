/*
 * Binds shop products to list rows. Each row shows prices, stock and name, can show an image
 * fetched through a Volley ImageLoader, and shows a flag overlay when the product's wealprod is 2.
 * A row tap goes through canChangeState, which caps the selection at two products, before the
 * position reaches the ItemSelectedListener. The actual toggle is the separate changeState call.
 * Callers must supply the list, the listener and, when list images are enabled, a request queue
 * before rows are drawn or tapped.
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
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.List;

public class ViewADListAdapter extends BaseAdapter {

private Context mContext;
/**
 * Set by the two-argument constructor or by notiDataChange. getCount and getView read it without a
 * null check, so it must be set before the adapter is attached.
 */
private List<PutAwayBean> mPutAwayList;
/**
 * Stays null until setRequestQueue builds it. getView calls it for every non-empty image URL while
 * list images are enabled.
 */
protected ImageLoader imageLoader = null;
/**
 * Tap callback. It must be set through setOnItemSelectedChangeListener before any row is tapped.
 */
private ItemSelectedListener l;

public ViewADListAdapter(Context mContext) {
	this.mContext = mContext;
}

public ViewADListAdapter(Context mContext, List<PutAwayBean> mPutAway) {
	this.mContext = mContext;
	this.mPutAwayList = mPutAway;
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

@Override
public View getView(final int position, View convertView, ViewGroup parent) {

	ViewHolder holder = null;
	PutAwayBean mPutAwayBean = null;
	// A fresh row is inflated and its child views are cached in a ViewHolder stored as the row's
	// tag. A recycled row reads that holder back.
	if (convertView == null) {
		holder = new ViewHolder();
		mPutAwayBean = mPutAwayList.get(position);
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tebietuijian,null);
		holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
		holder.imageFlag = (ImageView)convertView.findViewById(R.id.imageView2);
		holder.imageFlag.setImageResource(R.drawable.ad);
		holder.cardprice = (TextView) convertView.findViewById(R.id.item_tv_cardprice);
		holder.cuxiaoprice = (TextView) convertView.findViewById(R.id.item_tv_cuxiaoprice);
		holder.name = (TextView) convertView.findViewById(R.id.textView1);
		holder.money = (TextView) convertView.findViewById(R.id.item_tv_money);
		holder.stock = (TextView) convertView.findViewById(R.id.item_tv_stock);
		convertView.setTag(holder);
	} else {
		mPutAwayBean = mPutAwayList.get(position);
		holder = (ViewHolder) convertView.getTag();
	}
	// A wealprod of 2 marks the product as selected and shows the flag. Any other value hides the
	// flag with INVISIBLE, so the row layout does not shift.
	if(mPutAwayBean.getWealprod() == 2){
		holder.imageFlag.setVisibility(View.VISIBLE);
	}else{
		holder.imageFlag.setVisibility(View.INVISIBLE);
	}
	holder.money.setText(String.valueOf(mPutAwayBean.getMoney()));
	holder.cardprice.setText(String.valueOf(mPutAwayBean.getCardprice()));
	holder.cuxiaoprice.setText(String.valueOf(mPutAwayBean.getCuxiaoprice()));
	holder.stock.setText(String.valueOf(mPutAwayBean.getStock()));
	holder.name.setText(mPutAwayBean.getName());
	// When the setting is off, imageView is not touched, so a recycled row keeps the image of
	// whatever it showed before.
	if (ShopSP.isShowImageInList(mContext)) {
		final String imgurl = mPutAwayBean.getImgurl();
            // Tagging the view with its own URL lets both callbacks drop a response that arrives
            // after the row was recycled for another product.
            holder.imageView.setTag(imgurl);
            final ImageView iv = holder.imageView;
            ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (!imgurl.equals(iv.getTag()))
                        return;
                    // A null bitmap comes with the immediate callback on a cache miss. The
                    // placeholder stays until the later callback delivers the bitmap.
                    if (response.getBitmap() != null)
                        iv.setImageBitmap(response.getBitmap());
                    else
                        iv.setImageResource(R.drawable.default_loading);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (imgurl.equals(iv.getTag()))
                        iv.setImageResource(R.drawable.default_loading);
                }
            };
            if(StringUtil.isNotEmpty(imgurl)){
           	 imageLoader.get(imgurl, listener);
            }else{
           	 holder.imageView.setImageResource(R.drawable.default_loading);
            }
	}

	convertView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tap never toggles the state itself. It only forwards the position when
			// canChangeState allows it.
			if(canChangeState(position)){
				l.onItemClicked(position);
			}
		}
	});
	
	return convertView;
}

/**
 * Replaces only the list reference. The rows update after notifyDataSetChanged is called.
 */
public void notiDataChange(List<PutAwayBean> mPutAway) {
	this.mPutAwayList = mPutAway;

}

final class ViewHolder {
	TextView name;
	TextView money;
	TextView cuxiaoprice;
	TextView stock;
	TextView cardprice;
	ImageView imageView;
	ImageView imageFlag;
}

public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
	this.l = l;
}
 
public void setRequestQueue(RequestQueue requeue) {
	imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
}

/**
 * Any value other than 2 becomes 2, and 2 becomes 1. Every row is then redrawn.
 */
public void changeState(int p) {
	if(this.mPutAwayList.get(p).getWealprod() != 2){
		this.mPutAwayList.get(p).setWealprod(2);
	}else{
		this.mPutAwayList.get(p).setWealprod(1);
	}
	notifyDataSetChanged();
}

/**
 * Deselecting, meaning the item is already at 2, is always allowed. Selecting is allowed only
 * while fewer than two items are at 2. Example: with items at 2, 1, 2, position 1 counts 2, shows
 * the limit toast and returns false, while position 0 returns true at once.
 */
public boolean canChangeState(int postion){
	if(mPutAwayList.get(postion).getWealprod() == 2){
		return true;
	}else{
		int count = 0;
		for(PutAwayBean item :mPutAwayList){
			if(item.getWealprod() == 2){
				count++;
			}
		}
		if(count >= 2){
			ToastUtil.show(mContext, "每个店铺最多选择两个商品进行展示");
			return false;
		}
		return true;
	}
}
	
}
