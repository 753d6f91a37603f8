/*
 * Shows PutAwayBean items as selectable product cells with a retail label, price per unit, sales
 * volume, product name and image. A map from position to true records which cells are checked. On
 * each bind the map is first seeded from the bean's refalg and then drives the check box, while
 * the check box listener writes any change back into both the map and the bean. The bean's refalg
 * therefore carries the selection across scrolling and rebinds, while cell clicks go to the
 * ItemSelectedListener.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShangPinProductAdapter extends BaseAdapter {
	private ItemSelectedListener l;
	private Context mContext;
	protected ImageLoader imageLoader = null;
	private List<PutAwayBean> mPutAwayList;
	/**
	 * Holds only positions that are checked. An unchecked position is removed rather than stored
	 * as false, so containsKey is the test.
	 */
	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	public ShangPinProductAdapter(Context context){
		mContext = context;
	}

	public ShangPinProductAdapter(Context context, List<PutAwayBean> mPutAway) {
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
			convertView.setTag(holder);
		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.cardprice.setText("全国统一零售价");
		holder.price.setText("¥"+String.valueOf(mPutAwayBean.getPrice())+"/"+mPutAwayBean.getUnit());
		holder.stock.setText("销量："+String.valueOf(mPutAwayBean.getVolume()));
		holder.name.setText(mPutAwayBean.getProdname());
		// Any non-zero refalg counts as selected. For example, refalg 3 puts the position in the
		// map, the check box below is then checked, and refalg is rewritten as 1.
		if (mPutAwayBean.getRefalg()!=0) {
			
			map.put(position, true);
		}else {
			map.remove(position);
		}
		final PutAwayBean bean=mPutAwayBean;
		// This listener must be installed before setChecked below. setChecked on a recycled box
		// fires whatever listener it holds, and the old one would write to the previous item's
		// position and bean.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					map.put(position, true);
					bean.setRefalg(1);
				} else {
					map.remove(position);
					bean.setRefalg(0);
				}
			}
		});
		// When setChecked changes the box's state, the new listener also runs and repeats the same
		// map and refalg update, so both paths end with refalg at 1 or 0.
		if(map != null && map.containsKey(position)) {
			holder.checkBox.setChecked(true);
			mPutAwayBean.setRefalg(1);
		}else {
			holder.checkBox.setChecked(false);
			mPutAwayBean.setRefalg(0);
		}
		
		
		String imgurl = mPutAwayBean.getReduceurl();
		if (StringUtil.isNotEmpty(imgurl)) 
		{
			Picasso.with(mContext).load(imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(mContext).into(holder.imageView);
		} else {
			Picasso.with(mContext).cancelRequest(holder.imageView);
			holder.imageView.setImageResource(R.drawable.default_loading);
		}
		
		// Set on every bind so the click reports this position. The listener must be set before
		// any cell is clicked.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}
	/**
	 * Replaces the list but keeps the map. Old entries are overwritten as each position is bound
	 * again from its new bean's refalg.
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
		CheckBox checkBox;
		
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener l){
		this.l = l;
	}
	public void setRequestQueue(RequestQueue requeue){
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

}
