/*
 * Lists cards waiting to be activated. Each row shows the card number, the entering person's name,
 * the stored value and the entry time, and has one button. Rows are recycled through a ViewHolder
 * tag. Only the button forwards the row position to the ItemSelectedListener. The list comes from
 * the two-argument constructor or notiDataChange, and the listener comes from
 * setOnItemSelectedChangeListener. Both must be in place before the adapter is drawn or the button
 * is tapped.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.app.bean.WeiKaiKaiBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class WeiKaiKaAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Null until the two-argument constructor or notiDataChange sets it. getCount dereferences it.
	 */
	private List<WeiKaiKaiBean> listWeiKaiKa;
	/**
	 * Must be set with setOnItemSelectedChangeListener before the button is tapped.
	 */
	private ItemSelectedListener l;

	public WeiKaiKaAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public WeiKaiKaAdapter(Context mContext, List<WeiKaiKaiBean> listWeiKaiKa) {
		this.mContext = mContext;
		this.listWeiKaiKa = listWeiKaiKa;
	}

	@Override
	public int getCount() {
		return listWeiKaiKa.size();
	}

	@Override
	public Object getItem(int position) {
		return listWeiKaiKa.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		WeiKaiKaiBean weiKaiKaiBean = null;
		if (convertView == null) {
			holder = new ViewHolder();
			weiKaiKaiBean = listWeiKaiKa.get(position);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_hyjh_nocard, null);
			holder.card_num = (TextView) convertView.findViewById(R.id.card_num);
			holder.card_num_detail = (TextView) convertView.findViewById(R.id.card_num_detail);
			holder.rukuren = (TextView) convertView.findViewById(R.id.rukuren);
			holder.rukuren_detail = (TextView) convertView.findViewById(R.id.rukuren_detail);
			holder.yu_e = (TextView) convertView.findViewById(R.id.yu_e);
			holder.yu_e_detail = (TextView) convertView.findViewById(R.id.yu_e_detail);
			holder.ruku_time = (TextView) convertView.findViewById(R.id.ruku_time);
			holder.ruku_time_detail = (TextView) convertView.findViewById(R.id.ruku_time_detail);
			holder.jihuohuiyuan = (Button) convertView.findViewById(R.id.jihuohuiyuan);
			convertView.setTag(holder);
		} else {
			weiKaiKaiBean = listWeiKaiKa.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the detail views are filled. The label views keep the text given in the layout.
		holder.card_num_detail.setText(weiKaiKaiBean.getCardNum());
		holder.rukuren_detail.setText(weiKaiKaiBean.getMyname());
		// Concatenating with an empty string turns the stored value into text, whatever its
		// numeric type.
		holder.yu_e_detail.setText(weiKaiKaiBean.getStored() + "");
		holder.ruku_time_detail.setText(weiKaiKaiBean.getIntime());
		// The listener is rebound on each bind, so a recycled row reports its current position.
		holder.jihuohuiyuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				l.onItemClicked(position);
			}
		});
		// The empty listener makes a tap on the row do nothing, leaving the button as the only
		// control that reaches the callback.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

			}
		});
		return convertView;
	}

	/**
	 * Only replaces the list reference. notifyDataSetChanged must follow for the rows to change.
	 */
	public void notiDataChange(List<WeiKaiKaiBean> list) {
		this.listWeiKaiKa = list;

	}

	final class ViewHolder {

		TextView card_num;
		TextView card_num_detail;
		TextView rukuren;
		TextView rukuren_detail;
		TextView yu_e;
		TextView yu_e_detail;
		TextView ruku_time;
		TextView ruku_time_detail;
		Button jihuohuiyuan;
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

}
