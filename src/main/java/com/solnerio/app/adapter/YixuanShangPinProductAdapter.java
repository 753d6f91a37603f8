/*
 * Shows PutAwayBean products in grid cells. Each cell has a fixed retail-price label, a
 * price-per-unit line, sales volume, the product name and an image. The checkbox in the cell
 * layout is always hidden. A tap on a cell forwards its position to the registered listener.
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

/**
 * 进货单，结算项目显示适配器
 *
 */

public class YixuanShangPinProductAdapter extends BaseAdapter{

	private Context mContext;
	private List<PutAwayBean> mPutAwayList;
	private ItemSelectedListener l;
	protected ImageLoader imageLoader = null;

	/**
	 * Leaves the list null, so notiDataChange must supply one before getCount runs.
	 */
	public YixuanShangPinProductAdapter(Context context) {
		this.mContext = context;
	}
	
	public YixuanShangPinProductAdapter(Context context, List<PutAwayBean> mPutAway) {
		this.mContext = context;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		PutAwayBean mPutAwayBean;
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_shangpin_product_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.cardprice = (TextView) convertView.findViewById(R.id.textView2);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.stock = (TextView) convertView.findViewById(R.id.textView4);
			convertView.setTag(holder);
		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cardprice.setText("全国统一零售价");
		// Combines price and unit; for example, price 12.5 with unit box shows ¥12.5/box.
		holder.price.setText("¥"+ String.valueOf(mPutAwayBean.getPrice()) + "/" +mPutAwayBean.getUnit());
		holder.stock.setText("销量："+ String.valueOf(mPutAwayBean.getVolume()));
		holder.name.setText(mPutAwayBean.getProdname());
		holder.checkBox.setVisibility(View.GONE);
		String imgurl = mPutAwayBean.getReduceurl();
		if (StringUtil.isNotEmpty(imgurl)) {
			Picasso.with(mContext).load(imgurl).placeholder(R.drawable.projecticon_01)
			.error(R.drawable.projecticon_01).fit().centerCrop()
			.tag(mContext).into(holder.imageView);
		}else {
			// Cancelling the pending Picasso load for a recycled ImageView keeps an earlier
			// request from replacing the default image after it is set.
			Picasso.with(mContext).cancelRequest(holder.imageView);
			holder.imageView.setImageResource(R.drawable.default_loading);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// l must be set through setOnItemSelectedChangeListener before a tap, because it
				// is called without a null check.
				l.onItemClicked(position);
				
			}
		});
		
		
		
		return convertView;
	}

	/**
	 * Swaps the reference only; the caller must call notifyDataSetChanged.
	 */
	public void notiDataChange(List<PutAwayBean>mPutAway) {
		this.mPutAwayList = mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	final class ViewHolder {
		TextView name;
		TextView volume;
		TextView price;
		TextView cardprice;
		TextView stock;
		CheckBox checkBox;
		ImageView imageView;
	}
	
	 public void setRequestQueue(RequestQueue requeue) {
			imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
		 }
}
