/*
 * Lists point spending and income records, one row per JifenBean. Each row shows the note with its
 * points word replaced by another currency label, the transaction time, and the amount signed
 * according to the bean's flag. notiDataChange swaps in a new list and redraws. A row click hands
 * its position to the ItemSelectedListener, which either of the two setters can install.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.JifenBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.view.textdrawable.DrawableProvider;

import java.util.List;

import org.json.JSONObject;

public class JiFenXiaoFeiAdapter extends BaseAdapter {

	private Context mContext;
	private List<JifenBean> items;
	private final String ADD_COLOR = "#eb4f38";
	private final String ADD_FLAG = "+";
	
	private final String REDUCE_COLOR = "#33475f";
	private final String REDUCE_FLAG = "-";
	
	private final String FREEZE_COLOR = "#a9b7b7";

	private ItemSelectedListener l;
	private DrawableProvider provider;
	private JSONObject jsonObject;

	/**
	 * Both constructors create a DrawableProvider from the context; the second one also keeps the
	 * given JSONObject.
	 */
	public JiFenXiaoFeiAdapter(Context ctx, List<JifenBean> strs) {
		this.mContext = ctx;
		items = strs;
		provider = new DrawableProvider(ctx);
	}
	public JiFenXiaoFeiAdapter(Context ctx, List<JifenBean> strs, JSONObject jsonObject) {
		this.mContext = ctx;
		items = strs;
		this.jsonObject = jsonObject;
		provider = new DrawableProvider(ctx);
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
		if (convertView == null
				) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_jifen_xiaofei, null);
			holder = new ViewHolder();
			holder.tvTable = (TextView) convertView
					.findViewById(R.id.item_shop_bill_table);
			holder.tvNote = (TextView) convertView
					.findViewById(R.id.item_shop_bill_note);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.item_shop_bill_time);
			holder.tvMoney = (TextView) convertView
					.findViewById(R.id.textView1);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JifenBean bean = items.get(position);
		// getNote must not be null, because replace is called on it; every occurrence of the
		// points word is replaced, not just the first.
		String billName = bean.getNote().replace("积分", "邻郎币");
		holder.tvTable.setText(billName);
		
		holder.tvTime.setText(bean.getJiaoyiTime());
		// Flag 0 marks a deduction and any other flag an addition, so flag 0 with 12 points shows
		// a minus sign before the formatted 12, and flag 1 shows a plus sign.
		if (bean.getFlag() == 0) {
			holder.tvMoney.setText("-"
					+ DoubleUtil.keepTwoDecimal(bean.getFlowintegral()));
		} else {
			holder.tvMoney.setText("+"
					+ DoubleUtil.keepTwoDecimal(bean.getFlowintegral()));
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no listener set, clicks are ignored.
				if (l != null) {
					l.onItemClicked(position);
				}
			}
		});
		return convertView;
	}
	
	public void notiDataChange(List<JifenBean>  listAll) {
		// Replacing the reference before notifying makes the redraw read the new list.
		items = listAll;
		notifyDataSetChanged();
	}

	final class ViewHolder {
		TextView tvTable;
		TextView tvNote;
		TextView tvTime;
		TextView tvMoney;
	}
	/**
	 * Writes the same field as setOnItemSelectedListener, so whichever setter runs last wins.
	 */
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}
}
