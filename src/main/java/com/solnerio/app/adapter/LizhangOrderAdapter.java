/*
 * Shows LizhangOrderList orders as rows with a thumbnail, name, order number, line total, a
 * unit-price-times-quantity note and a time field. Which time field is shown depends on the action
 * code fixed at construction. Thumbnails load through Picasso, and only when the image-in-list
 * setting, read once in the constructor, is on. A null list shows no rows. Replacing the list does
 * not redraw by itself.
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
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.jimai.LizhangOrderList;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LizhangOrderAdapter extends BaseAdapter {

	private List<LizhangOrderList> mList;

	private LayoutInflater inflater;
	protected ImageLoader imageLoader = null;
	private boolean isShowImageInLis;
	private ItemSelectedListener l;
	private Context context;
	private int action;

	public LizhangOrderAdapter(Context context, int action,
			List<LizhangOrderList> mList) {

		inflater = LayoutInflater.from(context);
		// Read only once, so a change to the setting takes effect only in a newly built adapter.
		isShowImageInLis = ShopSP.isShowImageInList(context);
		this.context = context;
		this.mList = mList;
		this.action = action;
	}

	@Override
	public int getCount() {

		// A null list counts as empty, but getItem and getView still assume that positions exist.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		LizhangOrderList tempItem;

		if (convertView == null) {

			holder = new ViewHolder();

			tempItem = mList.get(position);

			convertView = inflater
					.inflate(R.layout.item_list_lizhang_order, null);

			holder.img = (ImageView) convertView.findViewById(R.id.imageView1);

			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_shop_order);

			holder.tvTime = (TextView) convertView
					.findViewById(R.id.textView29);

			holder.tvPriceNums = (TextView) convertView
					.findViewById(R.id.textView1);

			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.textView2);

			holder.tvContext = (TextView) convertView
					.findViewById(R.id.TextView01);

			convertView.setTag(holder);

		} else {

			tempItem = mList.get(position);

			holder = (ViewHolder) convertView.getTag();

		}
		String imgurl = tempItem.getReduceurl();
		// When images are off, the path is null and Picasso shows the placeholder; tagging with
		// the context lets that context's requests be paused or cancelled together.
		Picasso.with(context).load(isShowImageInLis ? imgurl : null)
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop()
				.tag(context).into(holder.img);
		
		holder.tvName.setText(tempItem.getName());
		// The total is the unit price times the quantity, to one decimal: 12.5 × 3 gives 37.5.
		holder.tvPrice.setText(DoubleUtil.keepOneDecimal(tempItem.getNewprice()*tempItem.getNums()));
		holder.tvContext.setText("订单编号"+tempItem.getValidated());
		// Action 9 shows the missed-appointment time, action 1 shows the confirmation time, and
		// any other action shows the booked appointment time, each after its own label.
		if (action == 9) {
			holder.tvTime.setText("爽约时间"+tempItem.getBelievertime());
		} else 	if (action == 1) {
			holder.tvTime.setText("确认时间"+tempItem.getOpertime());
		}else {
			holder.tvTime.setText("预约时间"+tempItem.getYuyuetime());
		}
		// Uses the raw double and int values, e.g. "(12.5元×3)", so the price here is not rounded
		// like the total.
		holder.tvPriceNums.setText("(" + tempItem.getNewprice()+ "元×" + tempItem.getNums()+ ")");
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no null check, so the listener must be set before rows are clickable.
				l.onItemClicked(position);
			}
		});
		return convertView;

	}

	/**
	 * Like notiDataChange, this only swaps the reference; the caller must notify the ListView.
	 */
	public void setNlbList(List<LizhangOrderList> list) {
		mList = list;
	}

	/**
	 * Builds a Volley loader on the shared image cache, which getView here does not read.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	class ViewHolder {
		ImageView img;
		TextView tvName;
		TextView tvTime;
		TextView tvPriceNums;
		TextView tvPrice;
		TextView tvContext;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void notiDataChange(List<LizhangOrderList> list) {
		this.mList = list;
	}

}
