/*
 * Shows a list of NearLifeBean people in rows of item_list_gongxiang_pengyouquan, each with a
 * display name and a head image loaded by Picasso. The list arrives through the constructor,
 * setNlbList or notiDataChange, and each of these replaces the reference that getCount and getView
 * read. Recycled rows reuse the ViewHolder stored in their tag. Clicking a row hands its position
 * to the ItemSelectedListener given to setOnItemSelectedChangeListener.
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
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GongxiangPengyouquanListAdapter extends BaseAdapter {
	private ItemSelectedListener itemSelectedListener;
	/** 上下文 */
	private Context context;
	/**
	 * Backing list. A null list yields zero rows in getCount, but getItem and getView index it
	 * directly.
	 */
	private List<NearLifeBean> nearLifeBeans;
	private LayoutInflater inflater;
	/** 人民币符号 */
	private final String MONEY_FLAG = "\u00A5";

	private OnDifferentItemClickListener mOnDifferentItemClickListener;
	private RequestQueue requestQueue;
	protected ImageLoader imageLoader = null;

	public GongxiangPengyouquanListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}


	public GongxiangPengyouquanListAdapter(Context context, List<NearLifeBean> nearLifeBeansList) {
		this.context = context;
		this.nearLifeBeans = nearLifeBeansList;
		this.inflater = LayoutInflater.from(context);
		this.requestQueue = VolleyHttp.getAppRequestQueue(context);

	}
	
	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		NearLifeBean tempItem;

		// A fresh row is inflated only when no recycled view is offered; its name and image views
		// are cached in the tag.
		if (view == null) {
			holder = new ViewHolder();
			tempItem = nearLifeBeans.get(position);

			view = inflater.inflate(R.layout.item_list_gongxiang_pengyouquan, null);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.img = (ImageView) view.findViewById(R.id.img);
		
			view.setTag(holder);
		} else {
			tempItem = nearLifeBeans.get(position);
			holder = (ViewHolder) view.getTag();
		}


		// The name is used when non-empty; otherwise the nickname is shown, so a bean with name ""
		// and nickname "A" displays "A".
		if (StringUtil.isNotEmpty(tempItem.getName())) {
			holder.tv_name.setText(tempItem.getName());
		} else {
			holder.tv_name.setText(tempItem.getNicheng());
		}
		
		// Picasso rejects a blank path with an exception, so a whitespace-only URL is turned into
		// null, which makes it show the placeholder instead.
		String imgurl = tempItem.getHeadurl();
		if (imgurl != null && imgurl.trim().length() == 0) {
			imgurl = null;
		}
		// The placeholder and error drawables are the same, so loading and failure look alike. fit
		// and centerCrop scale the image to the ImageView bounds, and tag(context) groups the
		// requests by this context so they can be paused or cancelled together.
		Picasso.with(context).load(imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(context)
				.into(holder.img);

		
		
		// The listener is rebound on every bind so a recycled row reports its current position; it
		// must be set before any click, because it is called without a null check.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		itemSelectedListener.onItemClicked(position);
			}
		});

		return view;
	}

	public void setNlbList(List<NearLifeBean> list) {
		this.nearLifeBeans = list;
	}

	class ViewHolder {

		TextView tv_name;
		ImageView img;

		
	}

	/**
	 * 设置RequestQueue，用于创建图片加载器
	 * 
	 * @param requeue
	 */
	public void setRequestQueue(RequestQueue requeue) {
		// Builds a Volley ImageLoader over the given queue and VolleyHttp's shared image cache.
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	public void setonDifferentItemClickListener(OnDifferentItemClickListener l) {
		mOnDifferentItemClickListener = l;
	}

	/**
	 * 不同的列表项点击事件
	 * 
	 */
	public interface OnDifferentItemClickListener {
		void onDifferentItemClickListener(int post, NearLifeBean nlb);
	}

	public void notiDataChange(List<NearLifeBean> mPutAway) {
		this.nearLifeBeans = mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

}
