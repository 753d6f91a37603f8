/*
 * Feeds a ListView of bill entries, one row per ShopBillBean, showing the name, a coin amount, the
 * paid money, the payment method, the remark and the time. Rows are reused through a ViewHolder
 * kept as the row tag, so getView sets each widget again on every call. notiDataChange swaps the
 * backing list and asks the list to redraw. Clicks pass the row position to an optional
 * ItemSelectedListener, given either in the constructor or through setOnItemSelectedListener.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.ShopBillBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.view.textdrawable.DrawableProvider;

import java.util.List;

public class HuiyuanZhangdanmingxiAdapter extends BaseAdapter{
	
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
	
	final class ViewHolder {
		TextView item_name;
		TextView item_shuoming;
		TextView item_time;
		TextView item_jine;
		TextView item_linlangbi;
		TextView item_fukuangfangshi;
	}
	
	/**
	 * This form leaves the listener null, so clicks do nothing until setOnItemSelectedListener is
	 * called.
	 */
	public HuiyuanZhangdanmingxiAdapter(Context context, List<ShopBillBean> items) {
		mContext = context;
		this.items = items;
		provider = new DrawableProvider(context);
	}
	
	public HuiyuanZhangdanmingxiAdapter(Context context, List<ShopBillBean> items, ItemSelectedListener l) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_huiyuan_zhangdan, null);
			viewHolder = new ViewHolder();
			viewHolder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			viewHolder.item_shuoming = (TextView) convertView.findViewById(R.id.item_shuoming);
			viewHolder.item_time = (TextView) convertView.findViewById(R.id.item_time);
			viewHolder.item_jine = (TextView) convertView.findViewById(R.id.item_jine);
			viewHolder.item_linlangbi = (TextView) convertView.findViewById(R.id.item_linlangbi);
			viewHolder.item_fukuangfangshi = (TextView) convertView.findViewById(R.id.item_fukuangfangshi);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ShopBillBean bean = items.get(position);
		viewHolder.item_name.setText(bean.getName());
		// The plus sign is fixed text placed before the formatted jifen value.
		viewHolder.item_linlangbi.setText("邻郎币:"+"+"+DoubleUtil.keepTwoDecimal(bean.getJifen()));
		viewHolder.item_jine.setText(DoubleUtil.keepTwoDecimal(bean.getPaymoney())+ "元");
		// Made visible first because a recycled row may have been hidden by an earlier bean with
		// an unlisted type.
		viewHolder.item_fukuangfangshi.setVisibility(View.VISIBLE);
		// Types 0 to 3 each get a fixed payment-method label; for example, type 3 shows the coin
		// label. Any other type hides the view with INVISIBLE, which keeps its space so the row
		// layout does not shift.
		if (bean.getType() == 0) {
			viewHolder.item_fukuangfangshi.setText("支付方式:" + "储值结算");
		} else if (bean.getType() == 1) {
            viewHolder.item_fukuangfangshi.setText("支付方式:" + "支付宝");
		} else if (bean.getType() == 2) {
            viewHolder.item_fukuangfangshi.setText("支付方式:" + "微信");
		} else if (bean.getType() == 3) {
	            viewHolder.item_fukuangfangshi.setText("支付方式:" + "邻郎币");
		} else {
			viewHolder.item_fukuangfangshi.setVisibility(View.INVISIBLE);
		}
		viewHolder.item_shuoming.setText("消费说明:" + bean.getRemark());
		viewHolder.item_time.setText(bean.getCreatetime());
		
		// The null check lets rows be bound before any listener is set. Position is captured per
		// bind, so it matches the row's current bean.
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
	 * Replaces the list and calls notifyDataSetChanged at once, so callers need no second call.
	 */
	public void notiDataChange(List<ShopBillBean> listAll){
		this.items = listAll;
		this.notifyDataSetChanged();
	}
	
}
