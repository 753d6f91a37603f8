/*
 * Shows a list of MymeishiBean orders, binding each to a row with the shop image, shop name, paid
 * amount, order amount, a state label and the order time. The list is held by reference and
 * swapped by setNlbList or notiDataChange, and rows are recycled through a ViewHolder in the
 * view's tag. getOrderState turns the numeric state into the label text and color. Row clicks are
 * passed by position to the ItemSelectedListener, which must be set first.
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
import com.solnerio.app.bean.MymeishiBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MymeishiOrderAdapter extends BaseAdapter {
	
	private List<MymeishiBean> mList;
	private LayoutInflater inflater;

	private ItemSelectedListener l;
	private final String TOTAL_PRICE = "订单金额：";
	private final String NUMS = "实付金额：";
	private final String ORDER_NUMS = "下单时间：";

	private Context context;
	private boolean isShowImageInLis;

    protected ImageLoader imageLoader = null;

	public MymeishiOrderAdapter(Context context, List<MymeishiBean> mList) {
		super();
		this.mList = mList;
		this.context = context;
		// Read once here, so toggling the preference later does not change this adapter.
		isShowImageInLis = ShopSP.isShowImageInList(context);
	}

	public static String getOrderStateByFlag(int state) {
		return null;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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

		ViewHolder holder = null;
		// Inflates the row once and caches its views in the tag holder for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_chain_store_order,
					null);
			holder.img = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_shop_order);

			holder.tvTotalPrice = (TextView) convertView
					.findViewById(R.id.textView1);
			
			holder.tvState=(TextView) convertView.findViewById(R.id.TextView01);
			
			holder.tvNum = (TextView) convertView
					.findViewById(R.id.TextView02);

			holder.tvOrdernumber = (TextView) convertView
					.findViewById(R.id.TextView03);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MymeishiBean item = mList.get(position);

		// The URL is passed to Picasso unchanged; with images off it gets null and shows the
		// placeholder.
		String imgurl = item.getSjdpxurl();

        Picasso.with(context)
        .load(isShowImageInLis ? imgurl : null)
		.placeholder(R.drawable.projecticon_01)
		.error(R.drawable.projecticon_01)
		.fit()
		.centerCrop()
        .tag(context)
        .into(holder.img);

		holder.tvName.setText(item.getSjname());

		// The paid amount is appended as returned, while the order amount below goes through
		// keepOneDecimal.
		holder.tvNum.setText(NUMS+item.getTotal());

		
		// Sets both text and color on every bind, so a recycled row never keeps another order's
		// state.
		getOrderState(item.getState(), holder.tvState);
		 
		holder.tvTotalPrice.setText(TOTAL_PRICE + DoubleUtil.keepOneDecimal(item.getOrdermoney()));
		
		
		holder.tvOrdernumber.setText(ORDER_NUMS+ item.getCreatetime());

		// Re-set on each bind so the click reports the row's current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});

		return convertView;
	}

	/**
	 * Swaps the reference only; call notifyDataSetChanged to redraw.
	 */
	public void setNlbList(List<MymeishiBean> list) {
		mList = list;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void notiDataChange(List<MymeishiBean> list) {
		mList = list;
	}

	class ViewHolder {
		ImageView img;
		TextView tvName, tvTotalPrice, tvNum, tvOrdernumber, tvState;

	}
	
	/**
	 * States 1 and 2 share one label, 0 and 99 have their own, and any other value leaves
	 * orderState null; for example state 5 falls to default and shows the unknown-state text.
	 * colorId is never reassigned, so each state gets the same yellow.
	 */
	private void getOrderState(int state, TextView tv) {
		String orderState = null;
		int colorId = R.color.yellow;
		switch (state) {
		case 0:
			orderState = "未支付";
			break;
		case 1:
			orderState = "已支付";
			break;
		case 2:
			orderState = "已支付";
			break;
		case 99:
			orderState = "已删除";
			break;
		default:
			break;
		}
		if (orderState == null) {
			tv.setText("未知状态");
		} else {
			tv.setText(orderState);
		}
		// getColor turns the resource id into an ARGB value; passing the id itself to setTextColor
		// would be read as a color.
		tv.setTextColor(context.getResources().getColor(colorId));
	}

}
