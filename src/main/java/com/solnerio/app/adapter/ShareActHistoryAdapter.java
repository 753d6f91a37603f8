/*
 * Shows a read-only history of shop share activities, one ShopShareActBean per row, with no click
 * handling. Rows are recycled through a ViewHolder kept in the row tag, and every bind rewrites
 * all shown fields. setData swaps the list, and the caller must then call notifyDataSetChanged.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.ShopShareActBean;
import com.solnerio.app.firstapp.R;

import java.util.List;

public class ShareActHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ShopShareActBean> datas;

	public ShareActHistoryAdapter(Context context, List<ShopShareActBean> datas) {
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	public void setData(List<ShopShareActBean> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list is not treated as empty here, so the constructor and setData must always
		// supply a list.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The bean is read before the recycle check because both branches bind the same item.
		final ShopShareActBean bean = datas.get(position);

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_share_act_history_list, null);
			holder.tvAllMoney = (TextView) convertView.findViewById(R.id.textView1);
			holder.tvCreatTime = (TextView) convertView.findViewById(R.id.textView4);
			holder.tvNum = (TextView) convertView.findViewById(R.id.textView3);
			holder.tvHadRegNum = (TextView) convertView.findViewById(R.id.TextView04);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.TextView02);
			holder.tvState = (TextView) convertView.findViewById(R.id.TextView05);
			holder.tvMark = (TextView) convertView.findViewById(R.id.TextView06);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvAllMoney.setText(bean.getActivityName());
		// The holder field names do not describe the content: tvHadRegNum shows the end time and
		// tvCreatTime the begin time.
		holder.tvHadRegNum.setText(bean.getEndTime());
		holder.tvNum.setText(bean.getPushCount() + "个");
		holder.tvMoney.setText(bean.getGetCount() + "个");
		holder.tvCreatTime.setText(bean.getBeginTime());
		// The coupon money is wrapped in a fixed label, e.g. 50 gives "活动金额：50元".
		holder.tvMark.setText("活动金额：" + bean.getCouponMoney() + "元");
		// INVISIBLE hides the state label but keeps its space, so the row layout does not shift.
		holder.tvState.setVisibility(View.INVISIBLE);
		return convertView;
	}

	public final class ViewHolder {
		public TextView tvAllMoney;
		public TextView tvCreatTime;
		public TextView tvNum;
		public TextView tvHadRegNum;
		public TextView tvMoney;
		public TextView tvState;
		public TextView tvMark;
	}

}
