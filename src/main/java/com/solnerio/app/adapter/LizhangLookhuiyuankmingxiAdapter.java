/*
 * Shows ShopBillBean balance-change records as rows: a review-status label coloured by state, the
 * original and updated balances, and the creation time. A row view is inflated only when none is
 * recycled, and its TextViews are cached in a ViewHolder tag. The click listener can be passed to
 * the constructor or set later, and clicks are dropped while it is null. notiDataChange replaces
 * the list and redraws.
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

public class LizhangLookhuiyuankmingxiAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShopBillBean> items;
	private ItemSelectedListener l;
	private DrawableProvider provider;
	private final String color1 = "#ffd9534f";
	private final String color2 = "#ffd2322d";
	private final String color3 = "#a546b8da";
	private final String ADD_FLAG = "+";
	private final String REDUCE_COLOR = "#33475f";
	private final String REDUCE_FLAG = "-";
	private final String FREEZE_COLOR = "#a9b7b7";
	private JSONObject jsonObject;

	/**
	 * Keeps the caller's list by reference; a null list would make getCount throw.
	 */
	public LizhangLookhuiyuankmingxiAdapter(Context mContext, List<ShopBillBean> strs) {
		this.mContext = mContext;
		this.items = strs;
		this.provider = new DrawableProvider(mContext);
	}
	
	/**
	 * Same as the two-argument constructor, but wires the click listener at once.
	 */
	public LizhangLookhuiyuankmingxiAdapter(Context mContext, List<ShopBillBean> strs,ItemSelectedListener l) {
		this.mContext = mContext;
		this.items = strs;
		this.l=l;
		this.provider = new DrawableProvider(mContext);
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
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lizhang_lookhuiyaunkamingxi_list, null);
			holder = new ViewHolder();
			holder.tvTable = (TextView) convertView.findViewById(R.id.item_shop_bill_table);
			holder.tvNote = (TextView) convertView.findViewById(R.id.item_shop_bill_note);
			holder.tvTime = (TextView) convertView.findViewById(R.id.item_shop_bill_time);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShopBillBean bean = items.get(position);
		// Only states 0, 1 and 2 set a label and colour. Any other value leaves the text and
		// colour from whatever row this view showed before it was recycled.
		switch (bean.getState()) {
		case 0:
			holder.tvTable.setText("审核通过");
			holder.tvTable.setTextColor(Color.parseColor(color3));
			break;
		case 1:
			holder.tvTable.setText("审核驳回");
			holder.tvTable.setTextColor(Color.parseColor(color2));
			break;
		case 2:
			holder.tvTable.setText("等待审核");
			holder.tvTable.setTextColor(Color.parseColor(color1));
			break;
		}
		// Both balances are formatted to two decimals and given the yuan suffix; the "money" view
		// is then used for the creation time.
		holder.tvNote.setText("原始余额为："+DoubleUtil.keepTwoDecimal(bean.getAmount())+"元");
		holder.tvTime.setText("修改余额为："+DoubleUtil.keepTwoDecimal(bean.getUpdateamount())+"元");
		holder.tvMoney.setText(bean.getCreatetime());
		// The handler is rebuilt on each bind so that it captures the current position.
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
		TextView tvTime;
		TextView tvMoney;
		ImageView imageView;
	}

	/**
	 * Swaps the list reference and triggers notifyDataSetChanged so the ListView redraws.
	 */
	public void notiDataChange(List<ShopBillBean> listAll) {
		items = listAll;
		notifyDataSetChanged();
	}

}
