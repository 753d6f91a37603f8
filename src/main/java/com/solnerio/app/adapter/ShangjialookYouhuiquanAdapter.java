/*
 * Shows one merchant's coupon entries (NearLifeBean) in a list view. Every row uses the same image
 * URL and merchant name given to the constructor, plus each item's own issued and remaining
 * counts, prices and validity range. getView reuses rows through a ViewHolder kept in each row's
 * tag. setNlbList only swaps the list, so the caller has to call notifyDataSetChanged afterwards.
 * A tap on a row reports its position to the ItemSelectedListener, which must be set before any
 * row can be tapped.
 */
package com.solnerio.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShangjialookYouhuiquanAdapter extends BaseAdapter {
	private List<NearLifeBean> nearLifeBeans;
	/**
	 * Image URL shared by all rows; it is loaded into every row's image view, not taken from the
	 * item.
	 */
	private String sjdpxurl;
	private LayoutInflater inflater;
	private ItemSelectedListener itemSelectedListener;
	private  QuyuYOUxuanListAdapter.OnDifferentItemClickListener mOnDifferentItemClickListener;
	private Context context;
	protected ImageLoader imageLoader = null;
	private final String MONEY_FLAG = "\u00A5";
	/**
	 * Merchant name shown in each row's name view unless the item's status label replaces it.
	 */
	private String name;

	public ShangjialookYouhuiquanAdapter(Context context,
			List<NearLifeBean> nearlist,String name, String sjdpxurl) {
		this.context = context;
		this.nearLifeBeans = nearlist;
		this.name=name;
		this.sjdpxurl = sjdpxurl;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows; getItem and getView
		// assume a non-null list.
		return nearLifeBeans == null ? 0 : nearLifeBeans.size();
	}

	@Override
	public Object getItem(int item) {
		return nearLifeBeans.get(item);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		NearLifeBean tempItem = null;
		// A row is inflated and its child views looked up only when the list view passes no
		// recycled view; otherwise the holder saved in the tag is reused. Either way every field
		// is reset below, so nothing from a recycled row's earlier item stays on screen.
		if (view == null) {
			holder = new ViewHolder();
			tempItem = nearLifeBeans.get(position);
			view = inflater.inflate(R.layout.item_shangjialook_youhuiquan_list,
					null);

			holder.nearlife_img = (ImageView) view
					.findViewById(R.id.nearlife_img);

			holder.name = (TextView) view
					.findViewById(R.id.name);
			holder.faxing = (TextView) view
					.findViewById(R.id.faxing);
			holder.shengyu = (TextView) view
					.findViewById(R.id.shengyu);
			holder.num = (TextView) view
					.findViewById(R.id.num);
		
			holder.price2 = (TextView) view.findViewById(R.id.price2);
			holder.price1 = (TextView) view.findViewById(R.id.price1);

			view.setTag(holder);
		} else {
			tempItem = nearLifeBeans.get(position);
			holder = (ViewHolder) view.getTag();
		}
		// The same URL is loaded on every bind; fit() waits until the view is measured, and
		// tag(context) groups the request by context so Picasso can pause or cancel it by that
		// tag.
		Picasso.with(context).load(sjdpxurl)
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop().tag(context)
				.into(holder.nearlife_img);
		if (StringUtil.isNotEmpty(name)) {
			holder.name.setText(name);
		}
		// Counts are joined into fixed text, e.g. an amount of 100 gives "发行了100张" and a remain of
		// 40 gives "剩余40张".
		holder.faxing.setText("发行了"+String.valueOf(tempItem.getAmount())+"张");
		holder.shengyu.setText("剩余"+String.valueOf(tempItem.getRemain())+"张");
		holder.price2.setText("¥"+String.valueOf(tempItem.getActualvalue()));
		holder.price1.setText(String.valueOf(tempItem.getMianzhi()));
		// Shows the validity range as begin time, "至", then end time, each as the bean returns it.
		holder.num.setText(tempItem.getBegintime()+"至"+tempItem.getEndtime());	
		// Expired wins over sold out. The else branch restores the name so a recycled row does not
		// keep an earlier row's status.
		if (tempItem.getGuoqi() == 1) {
			holder.name.setText("已过期");
		}else if (tempItem.getSoldout() == 1) {
			holder.name.setText("已售完");
		}else {
			holder.name.setText(StringUtil.isNotEmpty(name) ? name : "");
		}

		// A new listener is set on each bind so that it captures this bind's position; a recycled
		// row then reports its current position, not the one it was first made for.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemSelectedListener.onItemClicked(position);
			}
		});
		return view;
	}

	class ViewHolder {
		
		TextView name;
		TextView faxing;
		TextView shengyu;
		TextView num;
		
		
		TextView price2;
		TextView price1;
	
		
		ImageView nearlife_img;
	}

	/**
	 * Replaces the list reference only; the list view does not redraw until notifyDataSetChanged
	 * is called.
	 */
	public void setNlbList(List<NearLifeBean> list) {
		this.nearLifeBeans = list;
	}
	
	/**
	 * Builds a Volley ImageLoader from the given queue and the shared image cache held by
	 * VolleyHttp.
	 */
	public void setRequestQueue( RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
	
	public interface OnDifferentItemClickListener {
		public void onDifferentItemClickListener(int pos, NearLifeBean bean);
	}
	
	/**
	 * The listener is typed to the interface nested in QuyuYOUxuanListAdapter, not the one
	 * declared in this class.
	 */
	public void setonDifferentItemClickListener(QuyuYOUxuanListAdapter.OnDifferentItemClickListener listener) {
		this.mOnDifferentItemClickListener = listener;
	}

	public void setOnItemSelectedChangeListener(
			ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

}
