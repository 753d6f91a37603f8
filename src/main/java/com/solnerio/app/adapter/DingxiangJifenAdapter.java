/*
 * Shows JifenBean point records as rows with a name, a transaction time and an amount. The amount
 * is signed by the record's flag and formatted to two decimals. getView reuses inflated rows
 * through a ViewHolder kept in the view tag. A row tap goes to the ItemSelectedListener only when
 * one is set; both setter methods write that same field. notiDataChange swaps the list and
 * triggers a redraw right away.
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

public class DingxiangJifenAdapter extends BaseAdapter {
	private ItemSelectedListener itemSelectedListener;
	private Context mContext;
	private List<JifenBean> items;
	private JSONObject jsonObject;
	private final String ADD_COLOR = "#eb4f38";
	private final String ADD_FLAG = "+";
	private final String REDUCE_COLOR = "#33475f";
	private final String REDUCE_FLAG = "-";
	private final String FREEZE_COLOR = "#a9b7b7";
	private DrawableProvider provider;
	public DingxiangJifenAdapter(Context mContext, List<JifenBean> strs) {
		this.mContext = mContext;
		this.items = strs;
		provider = new DrawableProvider(mContext);
	}

	public DingxiangJifenAdapter(Context mContext, List<JifenBean> strs, JSONObject jsonObject) {
		this.mContext = mContext;
		this.items = strs;
		this.jsonObject = jsonObject;
		provider = new DrawableProvider(mContext);
	}

	public void setOnItemSelectedListener(ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}
	
	@Override
	public int getCount() {
		// There is no null guard here, so the list given to the constructor or notiDataChange must
		// be non-null.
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
		// A new row is inflated and its views are looked up once. A recycled row takes its holder
		// from the tag.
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
		
		// The bean is read after the holder is resolved, so new and recycled rows follow the same
		// binding path.
		final JifenBean bean = items.get(position);
		holder.tvTable.setText(bean.getName());
		holder.tvTime.setText(bean.getJiaoyitime());
		// A flag of exactly 0 gives a minus sign and any other value gives a plus. For example,
		// flag 0 with flowintegral 12.5 shows "-" followed by DoubleUtil.keepTwoDecimal's text for
		// 12.5.
		if(bean.getFlag()==0){
			holder.tvMoney.setText("-"+DoubleUtil.keepTwoDecimal(bean.getFlowintegral()));
		}else{
			holder.tvMoney.setText("+"+DoubleUtil.keepTwoDecimal(bean.getFlowintegral()));
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, the tap is ignored.
				if(itemSelectedListener!=null){
					itemSelectedListener.onItemClicked(position);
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
     * Unlike the sibling adapters, this calls notifyDataSetChanged, so the ListView redraws with
     * the new list at once.
     */
    public void notiDataChange(List<JifenBean> listAll) {
		this.items=listAll;
		this.notifyDataSetChanged();
		
	}

	/**
	 * This writes the same field as setOnItemSelectedListener, so whichever of the two is called
	 * last wins.
	 */
	public void setOnItemSelectedChangeListener(ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
		
	}
	
}
