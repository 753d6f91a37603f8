/*
 * Shows frozen-fund records (ShopFreezeBean) in item_shop_freeze_bill rows, each with a label
 * taken from its operating code, its creation time and its frozen amount. The same code decides
 * what a tap opens. Code 9 opens BrandOrderDetailActivity and code 11 opens
 * XiaofeishangLookOrderDetailActivity, both with the order id as "orderId". Code 3 opens nothing.
 * Every other code opens ShopWalletFreezeDetailActivity with the operating code and freeid in a
 * Bundle.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.ShopFreezeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.shop.chainstore.BrandOrderDetailActivity;
import com.solnerio.app.shop.chainstore.XiaofeishangLookOrderDetailActivity;
import com.solnerio.app.shop.wallet.ShopWalletFreezeDetailActivity;
import com.solnerio.app.util.DoubleUtil;

import java.util.List;

public class ShopFreezeAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShopFreezeBean> items;

	public ShopFreezeAdapter(Context mContext,List<ShopFreezeBean> strs){
		this.mContext = mContext;
		this.items = strs;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// The row is inflated only when no recycled view is offered; otherwise the holder stored
		// in its tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_freeze_bill, null);
			holder = new ViewHolder();
			holder.tvTable = (TextView) convertView.findViewById(R.id.item_shop_bill_table);
			holder.tvTime =(TextView) convertView.findViewById(R.id.item_shop_bill_time);
			holder.tvMoney=(TextView)convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below can capture this row's bean.
		final ShopFreezeBean bean = items.get(position);
		// 2 交易服务费  3 会员储值结算  4 赠送红包   5 保证金 6-商品推荐费 7-银行卡结算 9-批发订单 10-申请里长 11-零售订单
		String str="其他";
		switch (bean.getOperating()) {
			case 9:
				str = "批发订单";
				break;
			case 11:
				str = "零售订单";
				break;
			case 2:
				str = "交易服务费";
				break;
			case 3:
				str = "会员储值结算";
				break;
			case 4:
				str = "赠送红包";
				break;
			case 5:
				str = "保证金";
				break;
			case 6:
				str="商品推荐费";
				break;
			case 7:
				str="银行卡结算";
				break;
			case 10:
				str="申请里长";
				break;
		}
		holder.tvTable.setText(str);
		holder.tvTime.setText(bean.getCreatetime());
		holder.tvMoney.setText(DoubleUtil.keepTwoDecimal(bean.getFreezemoney()));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到批发订单
				if (bean.getOperating() == 9) {
					// For a wholesale order, the order id is passed as "orderId" to the brand
					// order detail screen.
					Intent in = new Intent();
					in.setClass(mContext, BrandOrderDetailActivity.class);
					in.putExtra("orderId",bean.getOrderid());
					mContext.startActivity(in);
				}else if(bean.getOperating()!=3){
					//跳转到零售订单
					if (bean.getOperating() == 11) {
						// For a retail order, the same "orderId" extra goes to the retail order
						// detail screen.
						Intent in = new Intent();
						in.setClass(mContext, XiaofeishangLookOrderDetailActivity.class);
						in.putExtra("orderId",bean.getOrderid());
						mContext.startActivity(in);
					}else{
						// Every code except 3, 9 and 11 lands here, unlisted codes included, and
						// the detail screen reads the operating code and freeid from the Bundle.
						Intent in = new Intent();
						in.setClass(mContext, ShopWalletFreezeDetailActivity.class);
						Bundle b = new Bundle();
						b.putInt("operating",bean.getOperating());
						b.putLong("freeid",bean.getFreeid());
						in.putExtras(b);
						mContext.startActivity(in);
					}
				}
			}
		});
		
		return convertView;
	}
	
	final class ViewHolder {
		TextView tvTable;
		TextView tvTime,tvMoney;
	}

	/**
	 * Swaps the list and redraws at once through notifyDataSetChanged.
	 */
	public void notiDataChange(List<ShopFreezeBean> listAll) {
		this.items = listAll;
		this.notifyDataSetChanged();
	}

}
