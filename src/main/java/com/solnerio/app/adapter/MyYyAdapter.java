/*
 * Shows a list of MyYyBean records in item_yuyue rows: name, price, two labelled numeric values,
 * creation time, a time in hours and a state label. Data comes only from setYyBeans, and getView
 * recycles rows through a static ViewHolder kept as the row's tag.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.MyYyBean;
import com.solnerio.app.firstapp.R;

import java.util.List;

public class MyYyAdapter extends BaseAdapter {
	private List<MyYyBean> yyBeans;
	private LayoutInflater inflater;
	
	public MyYyAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reads yyBeans directly, so setYyBeans has to be called before the list view first asks
		// for the count.
		return yyBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return yyBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView ,
	         ViewGroup parent) {
			MyYyBean tempItem;
			final ViewHolder holder ;
			// A new row is inflated and its views looked up once; a recycled row returns its
			// holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				tempItem = yyBeans.get(position);
				convertView = inflater.inflate(R.layout
						.item_yuyue, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_yuyue_name);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_yuyue_price);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_yuyue_time);
				holder.tvOtime = (TextView) convertView.findViewById(R.id.tv_yuyue_end_time);
				holder.tvState = (TextView) convertView.findViewById(R.id.tv_yuyue_state);	
				holder.tvJf = (TextView) convertView.findViewById(R.id.tv_yuyue_jf);
				holder.tvZk = (TextView) convertView.findViewById(R.id.tv_yuyue_zk);
				
				convertView.setTag(holder);
			} else {
				tempItem = yyBeans.get(position);
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(tempItem.getName());
			holder.tvJf.setText("积分："+String.valueOf(tempItem.getCuxiaoPrice()));;
			holder.tvZk.setText("折扣："+String.valueOf(tempItem.getZheKou()));;
			holder.tvTime.setText("预约时间："+tempItem.getCreateTime());
			holder.tvOtime.setText("违约时间："+tempItem.getBelievertime()+"小时");
			// The price is turned into a string and followed by the currency sign, so a price of
			// 12.5 shows as 12.5¥.
			holder.tvPrice.setText(String.valueOf(tempItem.getPrice())+"¥");
			// State 0 shows the unconfirmed label; any other value, including negatives, shows the
			// confirmed label.
			if(tempItem.getState()==0){
				holder.tvState.setText("状态："+"未确认");
			}else{
				holder.tvState.setText("状态："+"已确认");
			}
			return convertView;
	}
	
	
	
	public List<MyYyBean> getYyBeans() {
		return yyBeans;
	}

	public void setYyBeans(List<MyYyBean> yyBeans) {
		this.yyBeans = yyBeans;
	}

	static class ViewHolder {//各种视图的引用，使ListView 滑动时更流畅
		TextView tvName;
		TextView tvPrice;
		TextView tvTime;
		TextView tvOtime;
		TextView tvState;
		TextView tvJf;
		TextView tvZk;
	}
}
