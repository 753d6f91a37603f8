/*
 * Shows a list of JifenBean entries as rows, each with a note, a transaction time and a signed
 * amount. getView inflates a row only when there is no recycled view and keeps its looked-up
 * TextViews in a ViewHolder stored as the view's tag. Each bind attaches a click handler that
 * reports the row position to the current listener, if one is set. notiDataChange swaps in a new
 * list and asks the ListView to redraw.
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

public class LizhangFanliAdapter extends BaseAdapter {
	private Context mContext;
	private List<JifenBean> items;
	/**
	 * Click target shared by both setters below; while it is null, row clicks are ignored by the
	 * check in onClick.
	 */
	private ItemSelectedListener l;
	private DrawableProvider provider;
	private final String ADD_COLOR = "#eb4f38";
	private final String ADD_FLAG = "+";
	private final String REDUCE_COLOR = "#33475f";
	private final String REDUCE_FLAG = "-";
	private final String FREEZE_COLOR = "#a9b7b7";
	private JSONObject jsonObject;

	/**
	 * Keeps the caller's list object itself, so later edits to that list appear after
	 * notifyDataSetChanged; the list must not be null because getCount calls size() on it.
	 */
	public LizhangFanliAdapter(Context mContext, List<JifenBean> strs) {
		this.mContext = mContext;
		this.items = strs;
		this.provider = new DrawableProvider(mContext);
	}
	/**
	 * Same as the two-argument constructor, but also keeps the JSON object.
	 */
	public LizhangFanliAdapter(Context mContext, List<JifenBean> strs,JSONObject jsonObject) {
		this.mContext = mContext;
		this.items = strs;
		this.jsonObject = jsonObject;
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
		// The row position is the id, so ids change when the list is reordered or replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only once per inflated row; a recycled row reuses the holder from
		// its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jifen_xiaofei, null);
			holder = new ViewHolder();
			holder.tvTable = (TextView) convertView.findViewById(R.id.item_shop_bill_table);
			holder.tvNote = (TextView) convertView.findViewById(R.id.item_shop_bill_note);
			holder.tvTime = (TextView) convertView.findViewById(R.id.item_shop_bill_time);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JifenBean bean = items.get(position);
		holder.tvTable.setText(bean.getNote());
		holder.tvTime.setText(bean.getJiaoyitime());
		// State 0 is shown as an outflow with "-", and any other state as an inflow with "+", both
		// before the amount formatted to two decimals.
		if(bean.getState()==0){
			holder.tvMoney.setText("-"+DoubleUtil.keepTwoDecimal(bean.getFlowmoney()));
		}else{
			holder.tvMoney.setText("+"+DoubleUtil.keepTwoDecimal(bean.getFlowmoney()));
		}
		// The handler is replaced on every bind, so a recycled row reports the position it now
		// shows, not the one it was first built for.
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
	}

	/**
	 * Replaces the list reference and redraws at once; no extra notify call is needed.
	 */
	public void notiDataChange(List<JifenBean> listAll) {
		items = listAll;
		notifyDataSetChanged();
	}
	/**
	 * Writes the same field as setOnItemSelectedListener, so whichever setter runs last wins.
	 */
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

}
