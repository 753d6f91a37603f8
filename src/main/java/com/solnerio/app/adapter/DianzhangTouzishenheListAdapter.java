/*
 * Shows PutAwayBean records in diazhang_shenghe_item rows: product name, retail price per unit,
 * investor name and mobile, sales volume, signing time, a status text and a thumbnail. getView
 * builds a ViewHolder for each newly inflated row and stores it as the tag. It then refills every
 * view from the bean at the given position. Clicks go to the ItemSelectedListener set through
 * setOnItemSelectedChangeListener. The one-argument constructor leaves the list unset, so a list
 * must come through notiDataChange before the list view calls getCount.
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

public class DianzhangTouzishenheListAdapter extends BaseAdapter{

	private Context mContext;
	private List<PutAwayBean> mPutAwayList;
	private ItemSelectedListener l;
	
	protected ImageLoader imageLoader = null;
	
	public DianzhangTouzishenheListAdapter(Context mContext){
		this.mContext = mContext;
	}
	public DianzhangTouzishenheListAdapter(Context mContext, List<PutAwayBean> mPutAway) {
		this.mContext = mContext;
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
		ViewHolder holder = null;
		PutAwayBean mPutAwayBean;
		// The holder is created and filled only for a new row; a recycled row reuses the one
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean= mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.diazhang_shenghe_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.cardprice = (TextView) convertView.findViewById(R.id.textView2);
			holder.textView5 = (TextView) convertView.findViewById(R.id.textView5);//签约时间
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.stock = (TextView) convertView.findViewById(R.id.textView4);
			convertView.setTag(holder);
		} else {
			mPutAwayBean= mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cardprice.setText("全国统一零售价:\u00A5"
				+ String.valueOf(mPutAwayBean.getPrice())
				+ "/" + mPutAwayBean.getUnit());
		// The investor's name and mobile share one line, separated by three spaces.
		holder.price.setText("投资人：" + mPutAwayBean.getFaren()+"   "+ mPutAwayBean.getMobile());
		holder.stock.setText("销量：" +  String.valueOf(mPutAwayBean.getVolume()));
		
		holder.name.setText(mPutAwayBean.getName());

		holder.textView5.setText(mPutAwayBean.getSigntime());
		
		// The checkbox and the status label are hidden on each bind, but the status text below
		// still follows the bean.
		holder.checkBox.setVisibility(View.GONE);
		holder.state.setVisibility(View.GONE);
		// Status codes 0 to 3 map to applying, agreed, refused and released. Any other code clears
		// the text so that a recycled row keeps no earlier label.
		if (mPutAwayBean.getStatus() == 0) {
			holder.state.setText("申请中");
		} else if (mPutAwayBean.getStatus() == 1) {
			holder.state.setText("已同意");
		} else if (mPutAwayBean.getStatus() == 2) {
			holder.state.setText("已拒绝");
		} else if (mPutAwayBean.getStatus() == 3) {
			holder.state.setText("已解除");
		}else {
			holder.state.setText("");
		}
		
		String imgurl = mPutAwayBean.getReduceurl();
		// Only a non-empty reduceurl goes to Picasso. Otherwise default_loading is set directly,
		// so a recycled row doesn't keep the previous bean's picture.
		if(StringUtil.isNotEmpty(imgurl)){
			
			Picasso.with(mContext).load(imgurl).placeholder(R.drawable.projecticon_01)
						.error(R.drawable.projecticon_01).fit().centerCrop().tag(mContext).into(holder.imageView);

		}else{
			holder.imageView.setImageResource(R.drawable.default_loading);
		}
		// A new listener per bind keeps the captured position current. It calls l without a check,
		// so the listener has to be set before rows are clicked.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				l.onItemClicked(position);
			}
		
		});
		return convertView;
	}
	
	final class ViewHolder {
		ImageView imageView;
		TextView name;
		TextView volume;
		TextView cardprice;
		TextView price;
		CheckBox checkBox;
		TextView textView5;
		TextView stock;
		TextView state;
	}
	
	/**
	 * Only the reference changes; the caller must call notifyDataSetChanged for the rows to
	 * reflect it.
	 */
	public void notiDataChange(List<PutAwayBean> mPutAway) {
        mPutAwayList = mPutAway;  
  
	}

	public void setOnItemSelectedChangeListener(
			ItemSelectedListener l) {
		this.l = l;
		
	}
	
	public void setRequestQueue(RequestQueue requeue){
		this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
