/*
 * Feeds a ListView of card transactions, one row per ShopBillBean, showing the remark, a signed
 * and colored amount, and the time. getView reuses rows through a ViewHolder stored as the row
 * tag, and sets the amount text and color from the bean's type on each bind. notiDataChange
 * replaces the list and triggers a redraw. Clicks reach the optional ItemSelectedListener with the
 * row position.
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

public class HuiyuankaXiaofeilistAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Must not be null, because getCount calls size on it directly.
	 */
	private List<ShopBillBean> items;
	private DrawableProvider provider;
	private final String ADD_COLOR = "#eb4f38";
	private final String ADD_FLAG = "+";
	private final String REDUCE_COLOR = "#33475f";
	private final String REDUCE_FLAG = "-";
	private final String FREEZE_COLOR = "#a9b7b7";
	private ItemSelectedListener l;
	private JSONObject jsonObject;
	
	final class ViewHolder {
		TextView tvTable;
		TextView tvNote;
		TextView tvTime;
		TextView tvMoney;
		ImageView imageView;
	}
	
	public HuiyuankaXiaofeilistAdapter(Context context, List<ShopBillBean> items) {
		mContext = context;
		this.items = items;
		provider = new DrawableProvider(context);
	}
	
	/**
	 * Same as the two-argument form, but also sets the click listener, so
	 * setOnItemSelectedListener is not needed afterwards.
	 */
	public HuiyuankaXiaofeilistAdapter(Context context, List<ShopBillBean> items, ItemSelectedListener l) {
		mContext = context;
		this.items = items;
		this.l = l;
		provider = new DrawableProvider(context);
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
		ViewHolder viewHolder;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_meishi_dingdan_list, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTable = (TextView) convertView.findViewById(R.id.item_shop_bill_table);
			viewHolder.tvNote = (TextView) convertView.findViewById(R.id.item_shop_bill_note);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.item_shop_bill_time);
			viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShopBillBean bean = items.get(position);
		// The remark is shown in the table view.
		viewHolder.tvTable.setText(bean.getRemark());
		// Type 0 is money taken out, shown with a minus and REDUCE_COLOR; type 1 is money added,
		// shown with a plus and ADD_COLOR. Other types show an empty amount.
		switch(bean.getType()) {
		case 0: // 减钱
			// The sign comes from the type and not from flowmoney. The same flowmoney value reads
			// with a minus under type 0 and with a plus under type 1.
			viewHolder.tvMoney.setText("-" + DoubleUtil.keepTwoDecimal(bean.getFlowmoney()));
			viewHolder.tvMoney.setTextColor(Color.parseColor(REDUCE_COLOR));
			break;
		case 1: // 加钱
			viewHolder.tvMoney.setText("+" + DoubleUtil.keepTwoDecimal(bean.getFlowmoney()));
			viewHolder.tvMoney.setTextColor(Color.parseColor(ADD_COLOR));
			break;
		default:
		   viewHolder.tvMoney.setText("");
		   break;
		}
		viewHolder.tvTime.setText(bean.getCreatetime());
		// Clicks are ignored while no listener is set. Otherwise the captured position of this
		// bind is forwarded.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (l != null) {
					l.onItemClicked(position);
				}
			}});
		return convertView;
	}
	
	/**
	 * Replaces the list and calls notifyDataSetChanged in one step.
	 */
	public void notiDataChange(List<ShopBillBean> listAll){
		this.items = listAll;
		this.notifyDataSetChanged();
	}
	
}
