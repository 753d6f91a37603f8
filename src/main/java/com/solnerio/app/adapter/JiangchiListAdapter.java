/*
 * Lists goods, one row per NearLifeBean, with a Picasso-loaded image, the product name, the price
 * with a yuan sign, the stock and the number already given out. The list comes from the
 * constructor or from setNlbList, and getCount treats a missing list as empty. Each row click goes
 * to the ItemSelectedListener set through setOnItemSelectedChangeListener, with the row's
 * position.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class JiangchiListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	private List<NearLifeBean> nearLifeBeans;
	private final String MONEY_FLAG = "¥";

	private OnDifferentItemClickListener mOnDifferentItemClickListener;

	/**
	 * This constructor leaves the list null; getCount then reports 0 until setNlbList supplies one
	 * and the view redraws.
	 */
	public JiangchiListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	public JiangchiListAdapter(Context context,
			List<NearLifeBean> nearLifeBeans) {
		this.context = context;
		this.nearLifeBeans = nearLifeBeans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view can be attached before data arrives.
		return nearLifeBeans == null ? 0 : nearLifeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return nearLifeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		// Only this branch looks up child views; recycled rows reuse the holder stored as the tag.
		if (view == null) {
			holder = new ViewHolder();
			final NearLifeBean nlb;
			nlb = nearLifeBeans.get(position);
			view = inflater.inflate(R.layout.item_list_linlifenxiang, null);
			holder.lifeImg = (ImageView) view.findViewById(R.id.nearlife_img);
			holder.lifeName = (TextView) view.findViewById(R.id.nearlife_name);
			holder.textView55 = (TextView) view.findViewById(R.id.textView55);
			holder.rl_fujinshangpin = (RelativeLayout) view
					.findViewById(R.id.rl_fujinshangpin);
			holder.lifeDiscount = (TextView) view
					.findViewById(R.id.textView57);
			holder.lifePrice = (TextView) view
					.findViewById(R.id.nearlife_price);
			holder.lifeDistance = (TextView) view
					.findViewById(R.id.nearlife_distance);
			holder.tuijian_shangpin = (ImageView) view
					.findViewById(R.id.tuijian_shangpins);
			view.setTag(holder);
		} else {
			NearLifeBean nlb;
			nlb = nearLifeBeans.get(position);
			holder = (ViewHolder) view.getTag();
		}
		String imgurl;

		imgurl = nearLifeBeans.get(position).getImgurl();
		// Picasso rejects an empty path but accepts null, issuing no request and showing the
		// placeholder, so a blank or whitespace-only URL is turned into null.
		if (imgurl != null && imgurl.trim().length() == 0) {
			imgurl = null;
		}

		// fit and centerCrop scale the image to the ImageView's bounds, and tagging by context
		// groups the requests so they can be paused or cancelled together.
		Picasso.with(context).load(imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit()
				.centerCrop().tag(context).into(holder.lifeImg);

		// The name is set only when it is non-empty. Otherwise the view is cleared.
		if (StringUtil.isNotEmpty(nearLifeBeans.get(position).getProdname())) {
			holder.lifeName.setText(nearLifeBeans.get(position).getProdname());
		} else {
			holder.lifeName.setText("");
		}

		// The price is shown as ¥ followed by getPrice exactly as returned.
		holder.lifePrice.setText(MONEY_FLAG
				+ nearLifeBeans.get(position).getPrice());

		holder.textView55.setText("全国统一零售价:");
		// The stock and given-out counts are prefixed with their labels; for example, a stock of 8
		// shows as 库存：8.
		holder.lifeDiscount.setText("库存："
				+ String.valueOf(nearLifeBeans.get(position).getNums()));

		holder.lifeDistance.setText("已送出："
				+ String.valueOf(nearLifeBeans.get(position).getOutnums()));

		// This is set on every bind, so every row, recycled or not, shows this image.
		holder.tuijian_shangpin.setVisibility(View.VISIBLE);

		// The handler is rebuilt on each bind so the captured position matches the row's current
		// item.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 l.onItemClicked(position);
				
			}
		});

		return view;
	}

	public void setNlbList(List<NearLifeBean> list) {
		// Only the reference changes; the rows show the new list when the adapter next redraws.
		this.nearLifeBeans = list;
	}

	class ViewHolder {
		ImageView lifeImg, tuijian_shangpin;
		TextView lifeName, lifeDiscount, lifePrice, lifeDistance, textView55;
		RelativeLayout rl_fujinshangpin;

	}

	protected ImageLoader imageLoader = null;
	private boolean isfrist = true;

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	private ItemSelectedListener l;

	public interface OnDifferentItemClickListener {
		void onDifferentItemClickListener(int position, NearLifeBean bean);
	}

	public void setonDifferentItemClickListener(OnDifferentItemClickListener l) {
		mOnDifferentItemClickListener = l;
	}

	/**
	 * The listener stored here is the one the row click handler in getView calls.
	 */
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}
}
