/*
 * Lists consignment sale records, one row per PutAwayBean, showing the consignment shop, product
 * name, quantity with unit, unit price, confirmation time and order total. Rows are bound from the
 * list given to the constructor or to notiDataChange. The adapter also keeps an item listener and
 * can build a Volley ImageLoader over VolleyHttp's image cache.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;

import java.util.List;

public class Jiamiliushui1Adapter extends BaseAdapter {
	private Context mContext;
	private List<PutAwayBean> mPutAwayList;
	protected ImageLoader imageLoader = null;
	private ItemSelectedListener l;

	/**
	 * Leaves the list unset, so notiDataChange must provide one before getCount is called.
	 */
	public Jiamiliushui1Adapter(Context ctx) {
		this.mContext = ctx;
	}

	public Jiamiliushui1Adapter(Context ctx, List<PutAwayBean> mPutAwayList) {
		this.mContext = ctx;
		this.mPutAwayList = mPutAwayList;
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

		PutAwayBean mPutAwayBean;

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			// Both branches read the bean for this position, so a recycled row is rebound to its
			// new item rather than keeping old text.
			mPutAwayBean = mPutAwayList.get(position);

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_jimai_liushui, null);

			holder.tv_jmdname = (TextView) convertView
					.findViewById(R.id.tv_jmdname);
			holder.tv_prodname = (TextView) convertView
					.findViewById(R.id.tv_prodname);
			holder.tv_oneprice = (TextView) convertView
					.findViewById(R.id.tv_oneprice);
			holder.tv_nums = (TextView) convertView.findViewById(R.id.tv_nums);
			holder.tv_confirmtime = (TextView) convertView
					.findViewById(R.id.tv_confirmtime);
			holder.tv_orderallprice = (TextView) convertView
					.findViewById(R.id.tv_orderallprice);
			convertView.setTag(holder);
		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_jmdname.setText("寄卖店：" + mPutAwayBean.getJmdname());
		holder.tv_prodname.setText(mPutAwayBean.getProdname());
		// The quantity text joins count and unit with no space; for example, 3 and kg give x3kg.
		holder.tv_nums.setText("x" + String.valueOf(mPutAwayBean.getNums())
				+ mPutAwayBean.getUnit());
		// The price is shown per unit as the label, the formatted price, then 元/ and the unit, so
		// a kg item reads as a price per kg.
		holder.tv_oneprice.setText("单价："
				+ DoubleUtil.keepTwoDecimal(mPutAwayBean.getOneprice()) + "元/"
				+ mPutAwayBean.getUnit());
		holder.tv_confirmtime.setText(mPutAwayBean.getConfirmtime());
		// The total is formatted the same way as the unit price and ends in 元, with no unit.
		holder.tv_orderallprice.setText("合计："
				+ DoubleUtil.keepTwoDecimal(mPutAwayBean.getOrderallprice())
				+ "元");

		return convertView;
	}

	public void notiDataChange(List<PutAwayBean> mPutAway) {
		// Only the list reference changes; rows pick up the new list on the adapter's next redraw.
		this.mPutAwayList = mPutAway;
	}

	final class ViewHolder {
		public TextView tv_jmdname, tv_prodname, tv_oneprice, tv_nums,
				tv_confirmtime, tv_orderallprice;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	/**
	 * Builds an ImageLoader that uses the given request queue together with VolleyHttp's shared
	 * image cache.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

}
