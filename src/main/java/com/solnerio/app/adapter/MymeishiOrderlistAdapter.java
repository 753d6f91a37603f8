/*
 * Shows a shop's money flow: each ShopBillBean row gives its note, a signed amount, the balance
 * around the transaction and the trade time. The bean's state picks the sign, color and balance
 * formula. notiDataChange swaps the list and refreshes the view in one call, and clicks reach the
 * listener only when one is set.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.bean.ShopBillBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.view.textdrawable.DrawableProvider;

import java.util.List;

import org.json.JSONObject;

public class MymeishiOrderlistAdapter extends BaseAdapter{
	private Context mContext;
	private List<ShopBillBean> items;
	private ItemSelectedListener l;
	/**
	 * Hex colors parsed on each bind with Color.parseColor: red for incoming (state 1), dark blue
	 * for outgoing (state 0), grey for frozen (state 3).
	 */
	private final String ADD_COLOR="#eb4f38";
	private final String ADD_FLAG="+";
	private final String REDUCE_COLOR="#33475f";
	private final String REDUCE_FLAG="-";
	private final String FREEZE_COLOR="#a9b7b7";
	private JSONObject jsonObject;
	private DrawableProvider provider;
	public MymeishiOrderlistAdapter(Context context,List<ShopBillBean> items) {
		mContext=context;
		this.items=items;
		provider = new DrawableProvider(context); 
	}
	/**
	 * Same as the first constructor but sets the click listener up front.
	 */
	public MymeishiOrderlistAdapter(Context context,List<ShopBillBean> items,ItemSelectedListener l) {
		mContext=context;
		this.items=items;
		this.l=l;
		provider = new DrawableProvider(context); 
	}
	
	public void setOnItemSelectedListener(ItemSelectedListener l){
		this.l=l;
	}
	

	@Override
	public int getCount() {
		// Requires a non-null list.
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
		ViewHolder holder = null;
		// Inflates once and keeps the found views in the tag holder for recycled rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meishi_dingdan_list, null);
			holder=new ViewHolder();
			holder.tvTable=(TextView) convertView.findViewById(R.id.item_shop_bill_table);
			holder.tvNote=(TextView) convertView.findViewById(R.id.item_shop_bill_note);
			holder.tvTime=(TextView) convertView.findViewById(R.id.item_shop_bill_time);
			holder.tvMoney=(TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		ShopBillBean bean=items.get(position);
		holder.tvTable.setText(bean.getNote());
		// With totalmoney 100 and flowmoney 20, state 0 shows "-" with keepTwoDecimal(20) and a
		// balance from 80, while state 1 shows "+" with a balance from 120. States other than 0, 1
		// and 3 match no case and write neither amount nor note.
		switch (bean.getState()) {
		case 0:
			holder.tvMoney.setText("-"+DoubleUtil.keepTwoDecimal(bean.getFlowmoney()));
			holder.tvMoney.setTextColor(Color.parseColor(REDUCE_COLOR));
			holder.tvNote.setText("交易后总金额："+DoubleUtil.keepTwoDecimal(bean.getTotalmoney()-bean.getFlowmoney()));
			break;
		case 1:
			holder.tvMoney.setText("+"+DoubleUtil.keepTwoDecimal(bean.getFlowmoney()));
			holder.tvMoney.setTextColor(Color.parseColor(ADD_COLOR));
			// For this settlement note the balance is totalmoney alone; in the example above it is
			// built from 100, not 120.
			if (bean.getNote().equals("到店结算")) {
				holder.tvNote.setText("交易后总金额："+DoubleUtil.keepTwoDecimal(bean.getTotalmoney()));
			} else {
			holder.tvNote.setText("交易后总金额："+DoubleUtil.keepTwoDecimal(bean.getTotalmoney()+bean.getFlowmoney()));
			}
			break;
		case 3:
			// Frozen amounts carry no sign, and the note shows the total under a different label.
			holder.tvMoney.setText(String.valueOf(DoubleUtil.keepTwoDecimal(bean.getFlowmoney())));
			holder.tvMoney.setTextColor(Color.parseColor(FREEZE_COLOR));
			holder.tvNote.setText("交易总金额："+DoubleUtil.keepTwoDecimal(bean.getTotalmoney()));
			break;
		}
		holder.tvTime.setText(bean.getJiaoyitime());
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks are dropped while no listener is set.
				if(l!=null){
					l.onItemClicked(position);
				}
			}
		});
		return convertView;
	}
	final class ViewHolder{
		ImageView imageView;
		TextView tvTable;
		TextView tvNote;
		TextView tvTime;
		TextView tvMoney;
	}
	/**
	 * Unlike setting the field alone, this also calls notifyDataSetChanged so the list redraws at
	 * once.
	 */
	public void notiDataChange(List<ShopBillBean> listAll) {
		this.items=listAll;
		notifyDataSetChanged();
		
	}

}
