/*
 * Binds a list of PutAwayBean items into rows of the item_putaway1 layout, reusing recycled rows
 * through a ViewHolder kept as the row's tag. getView reads the bean at the row's position and
 * fills price, stock and name. It then chooses the flag image and whether money and cuxiaoprice
 * are filled, and loads the picture with Picasso only when ShopSP allows images in lists. Row
 * clicks pass the position to the ItemSelectedListener given through
 * setOnItemSelectedChangeListener, so that listener has to be set before rows are tapped.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PutAwayAdapter3 extends BaseAdapter {

	/**
	 * Read by getCount, getItem and getView; it is held by reference, so edits the caller makes to
	 * the same list show on the next bind.
	 */
	private List<PutAwayBean> mPutAwayList;

	private Context mContext;
	protected ImageLoader imageLoader = null;
	private ItemSelectedListener l;

	public PutAwayAdapter3(Context mContext) {
		this.mContext = mContext;
	}

	private int action;

	public PutAwayAdapter3(Context mContext, List<PutAwayBean> mPutAway, int action) {
		this.mContext = mContext;
		mPutAwayList = mPutAway;
		this.action = action;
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
		// The position serves as the id, so ids follow list order rather than any key in the bean.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		PutAwayBean mPutAwayBean = null;
		// With no row to recycle, a fresh one is inflated and its child views are looked up once
		// into a holder stored as the tag. Otherwise the holder comes back from the tag. Both
		// branches fetch the bean at position.
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);

			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_putaway1, null);

			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.imageFlag = (ImageView) convertView.findViewById(R.id.imageView3);
			holder.cardprice = (TextView) convertView.findViewById(R.id.item_tv_cardprice);// 新价
			holder.cuxiaoprice = (TextView) convertView.findViewById(R.id.item_tv_cuxiaoprice);// 原价
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.money = (TextView) convertView.findViewById(R.id.item_tv_money);// 分销利润
			holder.stock = (TextView) convertView.findViewById(R.id.item_tv_stock);// 剩余库存
			holder.view_cuxiaoprice = (LinearLayout) convertView.findViewById(R.id.view_cuxiaoprice);
			holder.view_money = (LinearLayout) convertView.findViewById(R.id.view_money);

			convertView.setTag(holder);
		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// The texts, the flag and the image are set on every path below, including the cleared and
		// invisible cases, so a recycled row never keeps values from the item it showed before.
		holder.cardprice.setText(String.valueOf(mPutAwayBean.getCardprice()));
		holder.stock.setText(String.valueOf(mPutAwayBean.getStock()));
		holder.name.setText(mPutAwayBean.getName());

		// Both -1 and 0 count as "no tokenid". Any other value shows the tuan flag and clears
		// money and cuxiaoprice.
		if ((mPutAwayBean.getTokenid() != -1) && (mPutAwayBean.getTokenid() != 0)) {
			holder.imageFlag.setVisibility(View.VISIBLE);
			holder.imageFlag.setImageResource(R.drawable.tuan);
			holder.money.setText("");
			holder.cuxiaoprice.setText("");
		} else {
			holder.money.setText(String.valueOf(mPutAwayBean.getMoney()));
			holder.cuxiaoprice.setText(String.valueOf(mPutAwayBean.getCuxiaoprice()));
			// Example: tokenid 0 and mark 2 show the pin flag along with money and cuxiaoprice.
			// Tokenid 0 and mark 1 hide the flag, but its space stays reserved because INVISIBLE
			// is used rather than GONE.
			if (mPutAwayBean.getMark() == 2) {
				holder.imageFlag.setImageResource(R.drawable.pin);
				holder.imageFlag.setVisibility(View.VISIBLE);
			} else {
				holder.imageFlag.setVisibility(View.INVISIBLE);
			}
		}
		// 根据设置决定是否在列表中加载图片
		if (ShopSP.isShowImageInList(mContext))
		{
			String imgurl =mPutAwayBean.getReduceurl();
			// The image is fitted and center-cropped into the ImageView, with projecticon_01 shown
			// while loading and on error. The request is tagged with the context, so requests can
			// be paused or cancelled together by that tag.
			Picasso.with(mContext).load(imgurl)
					.placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01).fit().centerCrop().tag(mContext).into(holder.imageView);
		} else {
			// Cancelling first keeps a load still pending for this recycled ImageView from
			// replacing the placeholder when it finishes.
			Picasso.with(mContext).cancelRequest(holder.imageView);
			holder.imageView.setImageResource(R.drawable.projecticon_01);
		}

		// A new listener is attached on each bind, so a click reports the row's current position
		// rather than the position it had when first inflated.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	/**
	 * Replaces the list reference only; notifyDataSetChanged must still be called for the list
	 * view to redraw.
	 */
	public void notiDataChange(List<PutAwayBean> mPutAway) {
		mPutAwayList = mPutAway;
	}

	final class ViewHolder {
		ImageView imageFlag;
		ImageView imageView;
		TextView cardprice;// 新价
		TextView cuxiaoprice;// 原价
		TextView name;
		TextView money;// 分销利润
		TextView stock;
		LinearLayout view_cuxiaoprice;
		LinearLayout view_money;

	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
