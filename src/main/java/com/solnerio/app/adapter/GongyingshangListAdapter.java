/*
 * Lists NearLifeBean1 entries in item_gongyingshang_list rows, each with a name, a phone line, an
 * address line and the first image from a comma-separated URL field. The list comes from the
 * constructor, setNlbList or notiDataChange, which only replace the reference read by getCount and
 * getView. Recycled rows reuse the ViewHolder in their tag. Each bind rebuilds imageUrls from the
 * current bean before loading the image with Picasso. A row click is forwarded by position to the
 * ItemSelectedListener from setOnItemSelectedChangeListener.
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
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GongyingshangListAdapter extends BaseAdapter {
	private ItemSelectedListener itemSelectedListener;
	/** 上下文 */
	private Context context;
	private List<NearLifeBean1> nearLifeBeans;
	private LayoutInflater inflater;
	/** 人民币符号 */
	private final String MONEY_FLAG = "\u00A5";

	private OnDifferentItemClickListener mOnDifferentItemClickListener;
	
	protected ImageLoader imageLoader = null;

	/**
	 * Scratch list rebuilt on every getView call, so it only ever holds the URLs of the row bound
	 * last.
	 */
	private List<String> imageUrls;


	private String imgurl;



	public GongyingshangListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}


	public GongyingshangListAdapter(Context context, List<NearLifeBean1> nearLifeBeansList) {
		this.context = context;
		this.nearLifeBeans = nearLifeBeansList;
		this.inflater = LayoutInflater.from(context);

	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows here, but getItem and getView still index it directly.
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
		NearLifeBean1 tempItem;

		// A row is inflated only when nothing is recycled; its three text views and the image view
		// are looked up once and kept in the tag.
		if (view == null) {
			holder = new ViewHolder();
			tempItem = nearLifeBeans.get(position);

			view = inflater.inflate(R.layout.item_gongyingshang_list, null);
			holder.textView1 = (TextView) view.findViewById(R.id.textView1);
			holder.textView4 = (TextView) view.findViewById(R.id.textView4);
			holder.textView5 = (TextView) view.findViewById(R.id.textView5);
			holder.image = (ImageView) view.findViewById(R.id.image);
			view.setTag(holder);
		} else {
			tempItem = nearLifeBeans.get(position);
			holder = (ViewHolder) view.getTag();
		}

		// The three text fields are set on every bind, so a recycled row never keeps another
		// entry's text; the phone and address get fixed labels.
		holder.textView1.setText(tempItem.getWhname());
		holder.textView4.setText("手机号:"+tempItem.getMobile());
		holder.textView5.setText("地址:"+tempItem.getAddress());
		
		// The url field holds comma-separated addresses, and a new list is built for each bind.
		// For example, "a.jpg,b.jpg" gives two entries, and only "a.jpg" is loaded.
		imageUrls = new ArrayList<String>();
		if(tempItem.getUrl()!=null){
		String[] urls = tempItem.getUrl().split(",");
		int urlsCount = urls.length;
		for(int i=0;i<urlsCount;i++){
			imageUrls.add(urls[i]);
			}
		}
		// 没有图片地址时只显示占位图
		String firstUrl = imageUrls.isEmpty() || imageUrls.get(0).trim().isEmpty() ? null : imageUrls.get(0);
		// The same drawable serves as placeholder and error image. fit and centerCrop size the
		// image to the view, and tag(context) groups requests so they can be paused or cancelled
		// by context.
		Picasso.with(context).load(firstUrl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(context)
				.into(holder.image);
		
		// The listener is rebound on each bind so a recycled row reports its current position; it
		// must be set before any click, because it is called without a null check.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		itemSelectedListener.onItemClicked(position);
			}
		});

		return view;
	}

	public void setNlbList(List<NearLifeBean1> list) {
		this.nearLifeBeans = list;
	}

	class ViewHolder {

		TextView textView1;
		TextView textView4;
		TextView textView5;
		ImageView image;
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

	public void notiDataChange(List<NearLifeBean1> mPutAway) {
		this.nearLifeBeans = mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

}
