/*
 * Displays HuiYuanCardBagBean cards, each row showing remaining uses, total uses, card number and
 * end date. getView inflates item_huiyuan_card_bag for new rows, caching the four text views in a
 * ViewHolder tag, and rebinds them from the item at the position on every call. A null list counts
 * as empty. Row clicks are passed by position to the listener registered with
 * setOnItemSelectedChangeListener, while setNlbList and notiDataChange both only replace the list
 * reference.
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
import com.solnerio.app.bean.HuiYuanCardBagBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class HuiYuanCardBagAdapter extends BaseAdapter {

	private List<HuiYuanCardBagBean> mList;
	private LayoutInflater inflater;
	private ItemSelectedListener l;
	protected ImageLoader imageLoader = null;

	public HuiYuanCardBagAdapter(Context context,
			List<HuiYuanCardBagBean> mList) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// Returning 0 for a null list lets the adapter be attached before any data arrives, since
		// the list view then requests no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		HuiYuanCardBagBean tempItem;

		if (view == null) {
			holder = new ViewHolder();
			tempItem = mList.get(position);
			view = inflater.inflate(R.layout.item_huiyuan_card_bag, null);
			holder.tvCanUseTimes = (TextView) view.findViewById(R.id.textView19);
			holder.tvTotalTimes = (TextView) view.findViewById(R.id.textView24);
			holder.tvNo = (TextView) view.findViewById(R.id.textView23);
			holder.tvEndTime = (TextView) view.findViewById(R.id.textView25);
			view.setTag(holder);
		} else {
			tempItem = mList.get(position);
			holder = (ViewHolder) view.getTag();
		}

		// Remaining uses are total minus used: a card with 10 total and 3 used shows 7 followed by
		// the count unit.
		holder.tvCanUseTimes.setText(
				(tempItem.getTotalnumber()-tempItem.getUsednumber())+"次");
		holder.tvTotalTimes.setText("一共可使用"+tempItem.getTotalnumber()+"次");
		holder.tvNo.setText("NO."+tempItem.getCardnumber());
		// Shows at most the first ten characters (the date part) of the end time. A null value
		// shows nothing after the prefix.
		String endTime = tempItem.getEndtime();
		holder.tvEndTime.setText("至"+(endTime == null ? "" : endTime.substring(0, Math.min(10, endTime.length()))));
		// Rebinding the listener on each call keeps a recycled row tied to its current position.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);

			}
		});
		return view;
	}

	class ViewHolder {
		TextView tvCanUseTimes;
		TextView tvTotalTimes;
		TextView tvNo;
		TextView tvEndTime;
	}

	public void setNlbList(List<HuiYuanCardBagBean> list) {
		this.mList = list;
	}

	/**
	 * 方法： 设置图片加载器
	 */
	public void setRequestQueue(RequestQueue requeue) {
		// Builds a Volley ImageLoader over the given queue and the shared image cache from
		// VolleyHttp.
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void notiDataChange(List<HuiYuanCardBagBean> list) {
		this.mList = list;
	}
}
