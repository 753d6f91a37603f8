/*
 * Lists HuiYuanCardBagBean cards as single-choice rows of item_list_pop_select_card_bag, each with
 * remaining uses, the card number and a check image. The selection lives in each bean's isSelected
 * flag, so the list itself holds the state and the adapter keeps no index. A click on a card not
 * yet selected clears every flag, sets the clicked one and calls notifyDataSetChanged to redraw
 * the check images. Every click then reports the position to the ItemSelectedListener.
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
import com.solnerio.app.bean.HuiYuanCardBagBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class SelectCardBagAdapter extends BaseAdapter {

	private List<HuiYuanCardBagBean> mList;
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = null;
	private ItemSelectedListener l;

	public SelectCardBagAdapter(Context context,
								List<HuiYuanCardBagBean> mList) {
		inflater = LayoutInflater.from(context);
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so no row is requested before a list is supplied.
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
		ViewHolder holder;
		HuiYuanCardBagBean tempItem;
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem = mList.get(position);
			convertView = inflater.inflate(
					R.layout.item_list_pop_select_card_bag, null);
			holder.tvCanUseTimes = (TextView) convertView
					.findViewById(R.id.item_tv_canuse);
			holder.tvNo = (TextView) convertView.findViewById(R.id.item_tv_name);
			holder.imgFlag = (ImageView) convertView
					.findViewById(R.id.imageView1);
			
			convertView.setTag(holder);
		} else {
			tempItem = mList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Remaining uses are totalnumber minus usednumber; for example, 10 and 3 show 剩7次.
		holder.tvCanUseTimes.setText("剩"+(tempItem.getTotalnumber()-tempItem.getUsednumber())+"次");
		holder.tvNo.setText("NO."+tempItem.getCardnumber());
		
		// Both states are set so a recycled row does not keep the previous card's check image.
		if(tempItem.isSelected()){
			holder.imgFlag.setVisibility(View.VISIBLE);
		}else{
			holder.imgFlag.setVisibility(View.INVISIBLE);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 单选：取消其他卡的选中状态，仅选中当前卡
				if(!mList.get(position).isSelected()){
					int size=mList.size();
					for (int i = 0; i < size; i++) {
						// Clearing every flag, the clicked one included, has to come before
						// setting the clicked one. Otherwise the loop would undo the new
						// selection.
						mList.get(i).setIsSelected(false);
					}
					
					mList.get(position).setIsSelected(true);
					
					// Redraw is needed because the check images of other visible rows changed, not
					// just this one.
					notifyDataSetChanged();
				}
				
				l.onItemClicked(position);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView tvNo;
		TextView tvCanUseTimes;
		ImageView imgFlag;
	}

	/**
	 * Replaces the list with no notification; the selection state then comes from the new beans'
	 * flags.
	 */
	public void setNlbList(List<HuiYuanCardBagBean> list) {
		mList = list;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void notiDataChange(List<HuiYuanCardBagBean> list) {
		mList = list;
	}
}
