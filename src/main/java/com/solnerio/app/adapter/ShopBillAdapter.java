/*
 * Turns a list of ShopBillBean bills into item_shop_bill rows, reusing inflated rows through a
 * ViewHolder kept in each row's tag. Before a row is drawn, its bean is passed through
 * ShopBillUtil.genBill with the adapter's JSONObject. The bill state then picks the signed amount,
 * its color and the total shown in the note. The icon is a round drawable that DrawableProvider
 * builds from the bean's text. Taps are reported by position to the ItemSelectedListener when one
 * is set, and notiDataChange swaps the list and asks the list view to redraw.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.solnerio.app.view.textdrawable.ShopBillUtil;

import java.util.List;

import org.json.JSONObject;

public class ShopBillAdapter extends BaseAdapter {
	/**
	 * Hex colors that getView parses per bill state: ADD for state 1, REDUCE for state 0 and
	 * FREEZE for state 3.
	 */
	private final String ADD_COLOR = "#eb4f38";
	private final String ADD_FLAG = "+";
	private final String REDUCE_COLOR = "#33475f";
	private final String REDUCE_FLAG = "-";
	private final String FREEZE_COLOR = "#a9b7b7";

	private List<ShopBillBean> items;
	/**
	 * Only the JSON constructor sets this; with the listener constructor it stays null, and that
	 * null is what genBill receives.
	 */
	private JSONObject jsonObject;
	private Context mContext;
	/**
	 * The JSON constructor leaves this null, so taps do nothing until setOnItemSelectedListener
	 * supplies one.
	 */
	private ItemSelectedListener l;
	private DrawableProvider provider;

	public void setOnItemSelectedListener(ItemSelectedListener l) {
		this.l = l;
	}

	public ShopBillAdapter(Context mContext, List<ShopBillBean> strs,
                           ItemSelectedListener l) {
		this.mContext = mContext;
		this.items = strs;
		this.l = l;
		provider = new DrawableProvider(mContext);
	}

	public ShopBillAdapter(Context ctx,List<ShopBillBean> strs,JSONObject json){
		this.mContext = ctx;
		this.items = strs;
		this.jsonObject = json;
		provider = new DrawableProvider(ctx);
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
		// Inflates and looks up the child views only for a new row; a recycled row gets its cached
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_shop_bill, null);
			holder = new ViewHolder();
			holder.tvTable = (TextView) convertView
					.findViewById(R.id.item_shop_bill_table);
			holder.tvNote = (TextView) convertView
					.findViewById(R.id.item_shop_bill_note);
			holder.tvTime =(TextView) convertView.findViewById(R.id.item_shop_bill_time);
			holder.tvMoney=(TextView)convertView.findViewById(R.id.textView1);
			holder.imageView=(ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopBillBean bean = items.get(position);
		// The displayed values come from the bean that genBill returns, combined with the
		// adapter's JSON.
		bean = ShopBillUtil.genBill(bean,jsonObject);
		holder.tvTable.setText(bean.getNote());
		Drawable drawable = provider.getRound(bean.getTextDrable());
		// In state 0 the flow is an outflow, so the note subtracts it; for example, total 100 and
		// flow 30 pass 70 to keepTwoDecimal.
		switch (bean.getState()) {
		case 0:
			holder.tvMoney
					.setText("-"+ DoubleUtil.keepTwoDecimal(bean.getFlowmoney()));
			holder.tvMoney.setTextColor(Color.parseColor(REDUCE_COLOR));
			holder.tvNote.setText("交易后总金额："+DoubleUtil.keepTwoDecimal(bean.getTotalmoney()-bean.getFlowmoney()));
			break;
		case 1:
			holder.tvMoney
					.setText("+"+DoubleUtil.keepTwoDecimal(bean.getFlowmoney()));
			holder.tvMoney.setTextColor(Color.parseColor(ADD_COLOR));
			// A "到店结算" bill shows its total as it is; any other inflow adds the flow, so total 50
			// and flow 20 give 70.
			if(bean.getNote().equals("到店结算")){//到店结算不用计算交易后金额
				holder.tvNote.setText("交易后总金额："+DoubleUtil.keepTwoDecimal(bean.getTotalmoney()));
			}else{
				holder.tvNote.setText("交易后总金额："+DoubleUtil.keepTwoDecimal(bean.getTotalmoney()+bean.getFlowmoney()));
			}
			
			break;
		// In state 3 the amount has no sign and is grey, and the note shows the total without
		// adding or subtracting the flow.
		case 3:
			holder.tvMoney.setText(String.valueOf(DoubleUtil.keepTwoDecimal(bean
					.getFlowmoney())));
			holder.tvMoney.setTextColor(Color.parseColor(FREEZE_COLOR));
			holder.tvNote.setText("交易总金额："+DoubleUtil.keepTwoDecimal(bean.getTotalmoney()));
			break;
		}
		holder.imageView.setImageDrawable(drawable);
		holder.tvTime.setText(bean.getJiaoyitime());
		// A new listener is set on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (l != null) {
					l.onItemClicked(position);
				}
			}
		});

		return convertView;
	}

	final class ViewHolder {
		TextView tvTable;
		TextView tvNote;
		TextView tvTime, tvMoney;
		ImageView imageView;
	}

	/**
	 * Replaces the backing list and calls notifyDataSetChanged, so the caller does not need to
	 * refresh separately.
	 */
	public void notiDataChange(List<ShopBillBean> listAll) {
		this.items = listAll;
		this.notifyDataSetChanged();
	}

}
