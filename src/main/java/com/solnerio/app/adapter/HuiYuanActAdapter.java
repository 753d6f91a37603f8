/*
 * Adapts a list of HuiYuanAct entries for a list view, showing activity name, shop name, amount
 * and start time in each item_huiyuan_act row. Child views are looked up once per inflated row and
 * cached in a ViewHolder tag, and getView rebinds the text on every call. The listener can come
 * from the three-argument constructor or from setOnItemSelectedListener, and row clicks pass the
 * position to it. notiDataChange swaps the list and asks the view to redraw.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.HuiYuanAct;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class HuiYuanActAdapter extends BaseAdapter {

  	private List<HuiYuanAct> items;// 数据

  	private Context mContext;
  	private ItemSelectedListener l;

  	public HuiYuanActAdapter(Context mContext,
  			List<HuiYuanAct> strs) {
  		super();
  		this.mContext = mContext;
  		this.items =strs;
  	}

  	public HuiYuanActAdapter(Context mContext,
  			List<HuiYuanAct> strs, ItemSelectedListener l) {
  		super();
  		this.mContext = mContext;
  		this.items = strs;
  		this.l = l;
  	}
  	public void setOnItemSelectedListener(ItemSelectedListener l) {
  		this.l = l;
  	}

  	@Override
  	public int getCount() {
  		return items.size();
  	}

  	@Override
  	public Object getItem(int position) {
  		return items.get(position);
  	}

  	@Override
  	public long getItemId(int position) {
  		return position;
  	}

  	@Override
  	public View getView(final int position, View convertView, ViewGroup parent) {
  		ViewHolder holder;

  		if (convertView == null) {
  			convertView = LayoutInflater.from(mContext).inflate(
  					R.layout.item_huiyuan_act, null);

  			holder = new ViewHolder();

  			holder.tvActName = (TextView) convertView.findViewById(R.id.textView1);
  			holder.tvShopName = (TextView) convertView.findViewById(R.id.textView4);
  			holder.tvStartTime = (TextView) convertView.findViewById(R.id.textView5);
  			holder.tvMoney = (TextView) convertView.findViewById(R.id.textView3);
  			holder.tvEndTime = (TextView) convertView.findViewById(R.id.textView6);

  			convertView.setTag(holder);

  		} else {
  			holder = (ViewHolder) convertView.getTag();
  		}
  		// Text is rebound after the inflate-or-reuse branch for both fresh and recycled rows,
  		// since a recycled row still shows its previous item's values.
  		HuiYuanAct bean = items.get(position);
  		holder.tvActName.setText(bean.getActivityname());
  		holder.tvShopName.setText("店铺名称："+bean.getShopname());
  		holder.tvMoney.setText("活动金额："+bean.getCouponmoney());
  		holder.tvStartTime.setText("开始时间:"+bean.getBegintime());

  		convertView.setOnClickListener(new View.OnClickListener() {

  			@Override
  			public void onClick(View v) {
  				// Clicks are ignored until a listener has been supplied.
  				if (l != null) {
					l.onItemClicked(position);
				}

  			}
  		});
  		return convertView;
  	}
  	public void notiDataChange(List<HuiYuanAct> listAll){
  		items = listAll;
  		// notifyDataSetChanged makes the list view call getCount and getView again against the new
  		// list.
  		notifyDataSetChanged();
  	}

  	final class ViewHolder {
  		TextView tvActName;
  		TextView tvShopName;
  		TextView tvMoney;
  		TextView tvStartTime;
  		TextView tvEndTime;
  	}
  
}
