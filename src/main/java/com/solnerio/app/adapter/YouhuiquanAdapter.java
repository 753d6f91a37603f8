/*
 * Lists coupon offers (NearLifeBean) for one shop. The shop name and image URL come from the
 * constructor and are shared by every row. Each row shows the actual value with a currency sign,
 * the face value and how many have bought. A tap on a row forwards its position to the registered
 * listener.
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

public class YouhuiquanAdapter  extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ItemSelectedListener l;
	private List<NearLifeBean>nearLifeBeans;
	private QuyuYOUxuanListAdapter.OnDifferentItemClickListener mOnDifferentItemClickListener;
	private String name;
	private String sjdpxurl;
	protected ImageLoader imageLoader = null;
	/**
	 * Unicode yen/yuan sign, prefixed to the actual value.
	 */
	private final String MONEY_FLAG = "\u00a5";
	
	public YouhuiquanAdapter(Context context ,List<NearLifeBean> nearLifeBeans,String name,String sjdpxurl) {
		this.context = context;
		this.nearLifeBeans = nearLifeBeans;
		this.name = name;
		this.sjdpxurl = sjdpxurl;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list reports 0 rows, so the adapter can be attached before setNlbList.
		return null == nearLifeBeans?0:nearLifeBeans.size();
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
		final ViewHolder holder;
		NearLifeBean temp;
		if (convertView == null) {
			holder = new ViewHolder();
			temp = nearLifeBeans.get(position);
			convertView = inflater.inflate(R.layout.item_list_youhuiquan_list, null);
			holder.nearlife_img =(ImageView) convertView.findViewById(R.id.nearlife_img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.price2 = (TextView) convertView.findViewById(R.id.price2);
			holder.price1 = (TextView) convertView.findViewById(R.id.price1);
			convertView.setTag(holder);
		} else {
			temp = nearLifeBeans.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// Every row loads the same sjdpxurl image, with the placeholder used while loading and on
		// error.
		Picasso.with(context)
		.load(sjdpxurl)
		.placeholder(R.drawable.projecticon_01)
		.error(R.drawable.projecticon_01)
		.fit()
		.centerCrop()
		.tag(context)
		.into(holder.nearlife_img);
		// When name is empty the TextView keeps whatever text it already had, including text from
		// a recycled row.
		if (StringUtil.isNotEmpty(name)) {
			holder.name.setText(name);
		}
		
		holder.price2.setText(MONEY_FLAG+String.valueOf(temp.getActualvalue()));
		holder.price1.setText(String.valueOf(temp.getFacevalue()));
		// The buyer count is amount minus remain; for example, amount 100 and remain 40 show
		// 已有60人购买.
		holder.num.setText("已有"+String.valueOf(temp.getAmount()-temp.getRemain())+"人购买");
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// l must be registered before any tap, because it is called without a null check.
				l.onItemClicked(position);
				
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView nearlife_img;
		TextView name;
		TextView num;
		TextView price1;
		TextView price2;
	
	}
	
	/**
	 * Replaces the list reference only; notifyDataSetChanged is still needed to redraw.
	 */
	public void setNlbList(List<NearLifeBean>list){
		this.nearLifeBeans = list;
	}
	
	
	public interface OnDifferentItemClickListener {
		public void onDifferentItemClickListener(int type, NearLifeBean nearLifeBean);
	}
	
	 public void setRequestQueue(RequestQueue requeue) {
			imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
		 }
	 
	 /**
	  * Stores a listener typed by QuyuYOUxuanListAdapter's interface, not the one declared in this
	  * class.
	  */
	 public void setonDifferentItemClickListener(QuyuYOUxuanListAdapter.OnDifferentItemClickListener l) {
			this.mOnDifferentItemClickListener = l;
		}
	 
	 public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
			this.l = l;
		}
}
