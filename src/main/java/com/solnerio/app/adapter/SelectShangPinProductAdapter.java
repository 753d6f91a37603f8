/*
 * Shows a list of PutAwayBean items as product cells with a fixed retail-price label, price per
 * unit, sales volume, name and a Picasso-loaded image. Each cell is inflated once and then reused
 * through a ViewHolder kept in the view's tag. Every shown field is rewritten on each bind, so a
 * recycled cell never keeps the previous item's data. Clicking a cell passes its position to the
 * listener given to setOnItemSelectedChangeListener, and notiDataChange swaps in a new list.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SelectShangPinProductAdapter extends BaseAdapter {
	private ItemSelectedListener l;
	private Context mContext;
	protected ImageLoader imageLoader = null;
	/**
	 * The one-argument constructor leaves this null, and getCount, getItem and getView all read
	 * it, so a list must come through notiDataChange before the adapter is bound.
	 */
	private List<PutAwayBean> mPutAwayList;
	
	public SelectShangPinProductAdapter(Context context){
		mContext = context;
	}

	public SelectShangPinProductAdapter(Context context, List<PutAwayBean> mPutAway) {
		mContext = context;
		this.mPutAwayList = mPutAway;
		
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
		// The id is the position itself, so it changes whenever the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;
		PutAwayBean mPutAwayBean = null;
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);

			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_shangpin_product_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.cardprice=(TextView) convertView.findViewById(R.id.textView2);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.checkBox=(CheckBox) convertView.findViewById(R.id.checkBox);
			holder.stock=(TextView) convertView.findViewById(R.id.textView4);
			holder.tv_state=(TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cardprice.setText("全国统一零售价");
		holder.price.setText("¥"+String.valueOf(mPutAwayBean.getPrice())+"/"+mPutAwayBean.getUnit());
		holder.stock.setText("销量："+String.valueOf(mPutAwayBean.getVolume()));
		holder.name.setText(mPutAwayBean.getName());
		// This list shows no selection, so the check box is hidden and the state label is shown
		// blank on every bind.
		holder.checkBox.setVisibility(View.GONE);
		holder.tv_state.setVisibility(View.VISIBLE);
		holder.tv_state.setText("");
		String imgurl = mPutAwayBean.getReduceurl();
		// A non-empty URL loads through Picasso with a placeholder and an error image. Otherwise
		// any pending request for this recycled ImageView is cancelled before the default image is
		// set, so a late load for the cell's previous item cannot overwrite it.
		if (StringUtil.isNotEmpty(imgurl)) 
		{
			Picasso.with(mContext).load(imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(mContext).into(holder.imageView);
		} else {
			Picasso.with(mContext).cancelRequest(holder.imageView);
			holder.imageView.setImageResource(R.drawable.default_loading);
		}
		
		// A new listener is attached on each bind so the click reports this bind's position. The
		// item listener must be set before any cell is clicked.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}
	/**
	 * Only replaces the reference; the caller has to call notifyDataSetChanged for the shown cells
	 * to change.
	 */
	public void notiDataChange(List<PutAwayBean> mPutAway){
		mPutAwayList = mPutAway;
	}
	final class ViewHolder {
		  
		ImageView imageView;
		TextView name;
		TextView stock;
		TextView price;
		TextView volume;
		TextView cardprice;
		TextView tv_state;
		CheckBox checkBox;
		
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener l){
		this.l = l;
	}
	public void setRequestQueue(RequestQueue requeue){
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

}
