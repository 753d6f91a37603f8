/*
 * Shows PutAwayBean items as rows with card price, stock, money, promotional price, name and a
 * flag image. The tokenid and mark of each bean choose which fields are filled and which flag
 * shows. Rows are reused through a ViewHolder kept in the view's tag, and fields that some
 * branches change, such as textView3's text and the price row's visibility, are reset before the
 * branches run. Row images load through Picasso only when ShopSP.isShowImageInList allows it, and
 * clicks send the row's position to the ItemSelectedListener.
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

public class ShanghuCityDailiPutAwayAdapter extends BaseAdapter {
	private ItemSelectedListener l;
	private Context mContext;
	private int action;
	protected ImageLoader imageLoader = null;
	/**
	 * The one-argument constructor leaves this null, and getCount reads it directly, so
	 * notiDataChange must set a list before the adapter is bound.
	 */
	private List<PutAwayBean> mPutAwayList;

	public ShanghuCityDailiPutAwayAdapter(Context context) {
		mContext = context;
	}

	public ShanghuCityDailiPutAwayAdapter(Context context,
			List<PutAwayBean> mPutAway,int action) {
		mContext = context;
		this.mPutAwayList = mPutAway;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		PutAwayBean mPutAwayBean = null;
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_putaway, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.imageFlag = (ImageView) convertView.findViewById(R.id.imageView3);
			holder.cardprice = (TextView) convertView.findViewById(R.id.item_tv_cardprice);
			holder.cuxiaoprice = (TextView) convertView.findViewById(R.id.item_tv_cuxiaoprice);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			// Saves the label text the layout was inflated with, once per row view, so each bind
			// can restore it after a mark-5 item has relabelled the row.
			holder.textView3Default = holder.textView3.getText();
			holder.money = (TextView) convertView.findViewById(R.id.item_tv_money);
			holder.stock = (TextView) convertView.findViewById(R.id.item_tv_stock);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			holder.view_cuxiaoprice=(LinearLayout) convertView.findViewById(R.id.view_cuxiaoprice);
			holder.view_money=(LinearLayout) convertView.findViewById(R.id.view_money);
			holder.llprice=(LinearLayout) convertView.findViewById(R.id.ll_price);
			convertView.setTag(holder);
		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		
		
		// The check box follows the bean's selected flag even though it is hidden further down.
		holder.checkBox.setChecked(mPutAwayBean.isSelected());
		holder.cardprice.setText(String.valueOf(mPutAwayBean.getCardprice()));
		// Stock is written here for every row; for a mark-5 item it is overwritten with newprice
		// in the branch below.
		holder.stock.setText(String.valueOf(mPutAwayBean.getStockres()));
		holder.name.setText(mPutAwayBean.getName());
		holder.price.setText("单价:");
		holder.textView3.setText(holder.textView3Default);
		holder.llprice.setVisibility(View.VISIBLE);
		

		
		// Only a tokenid of -1 or 0 fills money and promotional price. Any other tokenid clears
		// those fields and shows the tuan flag.
		if (mPutAwayBean.getTokenid() == -1
				|| mPutAwayBean.getTokenid() == 0) {
			holder.money.setText(String.valueOf(mPutAwayBean.getMoney()));
			holder.cuxiaoprice.setText(String.valueOf(mPutAwayBean.getCuxiaoprice()));
			// Mark 2 shows the pin flag. Mark 5 relabels textView3, puts newprice into the stock
			// field and hides the price row. INVISIBLE keeps the row's space. textView3 and
			// llprice are reset above for every row.
			if (mPutAwayBean.getMark()==2) {
			    holder.imageFlag.setImageResource(R.drawable.pin);
			    holder.imageFlag.setVisibility(View.VISIBLE);
			}else if (mPutAwayBean.getMark()==5) {
				holder.textView3.setText("单价：");
				holder.stock.setText(String.valueOf(mPutAwayBean.getNewprice()));
				holder.llprice.setVisibility(View.INVISIBLE);
				holder.imageFlag.setVisibility(View.INVISIBLE);
			}else {
				holder.imageFlag.setVisibility(View.INVISIBLE);
			}
		} else {
			// Mark is not read on this path, so for example a tokenid of 7 with mark 5 still shows
			// the tuan flag and keeps the price row visible.
			holder.money.setText("");
			holder.cuxiaoprice.setText("");
			holder.imageFlag.setVisibility(View.VISIBLE);

			holder.imageFlag.setImageResource(R.drawable.tuan);

		}
		
		// When images are turned off the ImageView is not touched, so a recycled row keeps the
		// image it last showed.
		if (ShopSP.isShowImageInList(mContext)) {
			String imgurl = mPutAwayBean.getReduceurl();
			// Only a non-null URL that is blank after trimming takes the fallback image; a null
			// URL goes to the Picasso branch like a real one.
			if (imgurl != null && imgurl.trim().length() == 0) {
				Picasso.with(mContext).cancelRequest(holder.imageView);
				holder.imageView.setImageResource(R.drawable.projecticon_01);
			} else {
				Picasso.with(mContext).load(imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(mContext).into(holder.imageView);
			}
		}
		holder.checkBox.setVisibility(View.GONE);
		// Rebound each time so a click reports this row's position. The listener must be set
		// before rows are clicked.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	/**
	 * Swaps the reference only; notifyDataSetChanged must follow for rows to be redrawn.
	 */
	public void notiDataChange(List<PutAwayBean> mPutAway) {
		mPutAwayList = mPutAway;
	}

	final class ViewHolder {

		ImageView imageView;
		ImageView imageFlag;
		TextView name;
		TextView price;
		TextView cardprice;
		TextView money;
		TextView cuxiaoprice;
		TextView stock;
		CheckBox checkBox;
		TextView textView3;
		CharSequence textView3Default;
		LinearLayout view_cuxiaoprice,view_money,llprice;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

}
