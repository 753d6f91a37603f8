/*
 * Shows MapShopInfo shops as sudi_lizhang_item rows with a name, address and stock count, and
 * reports the position of a tapped row to an ItemSelectedListener. Rows are recycled through a
 * ViewHolder kept in the view's tag. The list comes from the four-argument constructor or from
 * notiDataChange. The listener comes from setOnItemSelectedChangeListener and must be set before
 * any row is tapped.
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
import com.solnerio.app.bean.MapShopInfo;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class linlangjingxuanselectShanghuAdapter extends BaseAdapter {
	final class ViewHolder {
		TextView name;
		TextView kucun;
		TextView distance;
		TextView address;
		ImageView ratingBar;
	}

	private List<MapShopInfo> mPutAwayList;

	private Context mContext;

	/* 图片缓存类 */
	protected ImageLoader imageLoader = null;

	public linlangjingxuanselectShanghuAdapter(Context context, List<MapShopInfo> mPutAway,double expressprice,double price) {
		mContext = context;
		mPutAwayList = mPutAway;
		this.expressprice = expressprice;
		this.price = price;
	}

	/**
	 * This constructor leaves the list unset, so notiDataChange must supply one before the adapter
	 * is attached, because getCount reads the list's size.
	 */
	public linlangjingxuanselectShanghuAdapter(Context contexts) {
		mContext = contexts;
	}

	@Override
	public int getCount() {
		return mPutAwayList.size();
	}

	@Override
	public Object getItem(int index) {
		return mPutAwayList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private double expressprice;
	private double price;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		MapShopInfo mPutAwayBean;
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sudi_lizhang_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.kucun = (TextView) convertView.findViewById(R.id.kucun);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.ratingBar = (ImageView) convertView.findViewById(R.id.ratingBar1);
			convertView.setTag(holder);
		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// Go by the code here: the view held as kucun shows the address, and the view held as
		// address shows the stock after its label, so a stock of 5 reads 库存:5.
		holder.kucun.setText(String.valueOf(mPutAwayBean.getAddress()));
		
		holder.address.setText("库存:"+String.valueOf(mPutAwayBean.getStock()));

		// Every bind clears the distance and hides the grade image, so a recycled row never keeps
		// values from another shop.
		holder.distance.setText("");
		holder.ratingBar.setVisibility(View.GONE);
		// A shop with no name is shown by its mobile number; String.valueOf turns a null value
		// into the text null.
		if(StringUtil.isEmpty(mPutAwayBean.getName())){
			holder.name.setText(String.valueOf(mPutAwayBean.getMobile()));
		}else{
			holder.name.setText(String.valueOf(mPutAwayBean.getName()));
		}
		
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener gets only the position, so it must index the same list that this
				// adapter holds.
				l.onItemClicked(position);

			}
		});
		
		return convertView;
	}
	
	private ItemSelectedListener l;
	/**
	 * This swaps the list reference only; notifyDataSetChanged must follow for the rows to
	 * refresh.
	 */
	public void notiDataChange(List<MapShopInfo> putAwayList) {
		this.mPutAwayList = putAwayList;
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void setRequestQueue(RequestQueue requeue) {
		this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
