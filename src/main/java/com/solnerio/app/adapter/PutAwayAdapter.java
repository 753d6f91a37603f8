/*
 * Binds PutAwayBean items to rows of the item_putaway layout, reusing row views through a
 * ViewHolder kept in each row's tag. Each bind first resets the label and the price line, then
 * picks one of three displays: a group item when tokenid is set, or a regular item whose mark
 * chooses the flag drawable and whether wholesale pricing replaces the stock line. Images load
 * through Picasso when the list-image setting is on. The action value fixed at construction
 * decides whether checkbox taps toggle the item's selection and notify the ItemSelectedListener,
 * or whether the checkbox is removed.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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

public class PutAwayAdapter extends BaseAdapter {
	
	
	final class ViewHolder {
		ImageView imageView;
		ImageView imageFlag;
		CheckBox checkBox;
		TextView cardprice;//会员价格或批发会员价
		TextView cuxiaoprice;//促销价格或者拼团默认会员价
		TextView name;
		TextView money;
		TextView stock;
		TextView price;
		TextView textView3;
		LinearLayout llprice;//那个跟价格是一行的控件
		LinearLayout view_cuxiaoprice;
		LinearLayout view_money;
	}

	private Context mContext;
	/**
	 * Backing list shared with the caller. Selection flags are written into its items directly.
	 */
	private List<PutAwayBean> mPutAwayList;
	protected ImageLoader imageLoader = null;
	private ItemSelectedListener l;
	// 0：复选框可点选，1：隐藏复选框
	private int action;

	public PutAwayAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Action 0 keeps the checkbox clickable and action 1 hides it. The one-argument constructor
	 * leaves the list null and action at 0.
	 */
	public PutAwayAdapter(Context context,
			List<PutAwayBean> mPutAway,int action) {
		mContext = context;
		mPutAwayList = mPutAway;
		this.action=action;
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
			holder.imageFlag = (ImageView) convertView
					.findViewById(R.id.imageView3);
			holder.cardprice = (TextView) convertView
					.findViewById(R.id.item_tv_cardprice);//会员价
			holder.cuxiaoprice = (TextView) convertView
					.findViewById(R.id.item_tv_cuxiaoprice);//促销价
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.textView3 =  (TextView) convertView.findViewById(R.id.textView3);
			// The layout's default label text is saved in the tag when the row is inflated, so
			// every bind can restore it after a mark-5 item overwrote it.
			holder.textView3.setTag(holder.textView3.getText());
			holder.money = (TextView) convertView
					.findViewById(R.id.item_tv_money);//现价
			holder.stock = (TextView) convertView
					.findViewById(R.id.item_tv_stock);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox1);
			holder.view_cuxiaoprice= (LinearLayout) convertView.findViewById(R.id.view_cuxiaoprice);
			holder.view_money= (LinearLayout) convertView.findViewById(R.id.view_money);
			holder.llprice=(LinearLayout) convertView.findViewById(R.id.ll_price);
			convertView.setTag(holder);
		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		holder.checkBox.setChecked(mPutAwayBean.isSelected());
		holder.cardprice.setText(String.valueOf(mPutAwayBean.getCardprice()));
		holder.stock.setText(String.valueOf(mPutAwayBean.getStock()));
		
		holder.name.setText(mPutAwayBean.getName());
		// Restores the saved label, because this row may last have shown a mark-5 item.
		holder.textView3.setText((CharSequence) holder.textView3.getTag());
		// Reset to visible for the same reason, since mark 5 hides the price line.
		holder.llprice.setVisibility(View.VISIBLE);
		
		//标识有效时为拼团商品，显示团购标识
		if(mPutAwayBean.getTokenid()!=-1 && mPutAwayBean.getTokenid() !=0){
			// Any tokenid other than -1 and 0 takes this branch: the flag shows the tuan drawable
			// and both money and the promotion price are blanked.
			holder.imageFlag.setVisibility(View.VISIBLE);
			holder.imageFlag.setImageResource(R.drawable.tuan);
			holder.money.setText("");
			holder.cuxiaoprice.setText("");
		}else {
			holder.money.setText(String.valueOf(mPutAwayBean.getMoney()));
			holder.cuxiaoprice.setText(String.valueOf(mPutAwayBean.getCuxiaoprice()));
			// Example: tokenid 0 with mark 5 swaps in the member-price label, shows cardprice in
			// the stock view, and hides both the price line and the flag, while money and the
			// promotion price stay filled. Mark 2 shows the pin flag, and any other mark hides it.
			if (mPutAwayBean.getMark() == 2) {
				holder.imageFlag.setImageResource(R.drawable.pin);
				holder.imageFlag.setVisibility(View.VISIBLE);
				//批发产品要显示为会员价，而不是现价
 			}else if(mPutAwayBean.getMark()==5){
 				holder.textView3.setText("会员价：");
 				holder.stock.setText(String.valueOf(mPutAwayBean.getCardprice()));
 				holder.llprice.setVisibility(View.INVISIBLE);
 				holder.imageFlag.setVisibility(View.INVISIBLE);
			} else {
				holder.imageFlag.setVisibility(View.INVISIBLE);
			}
		}
		
		
		

		if (ShopSP.isShowImageInList(mContext)) {
			String imgurl = mPutAwayBean.getReduceurl();
			// Picasso uses projecticon_01 as both placeholder and error image, scales to the view
			// bounds with a centre crop, and tags the request with the context so it can be paused
			// or cancelled by that context. Loading into the same ImageView replaces any earlier
			// request for it.
			Picasso.with(mContext).load(imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(mContext).into(holder.imageView);
		}

		// Under action 1 no click listener is attached and the box is removed from the layout. Any
		// other value leaves the box visible but without a listener of its own.
		if(action==0){
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap flips the flag stored in the list, reports the new state for that
					// position, and redraws so the box reflects the flag.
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
		}else if(action==1){
			holder.checkBox.setVisibility(View.GONE);
		}
		
		// Rebound on each call so the reported position matches the row's current item.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	/**
	 * This only replaces the list reference. Callers must trigger notifyDataSetChanged themselves.
	 */
	public void notiDataChange(List<PutAwayBean> mPutAway) {
		mPutAwayList = mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void setRequestQueue(RequestQueue requeue) {
		// Wraps the given queue in an ImageLoader backed by the shared Volley image cache.
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
