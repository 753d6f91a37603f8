/*
 * Shows brand applications as rows with the shop name, brand name, invitation time and a state
 * label. getState turns the integer state into text, and a tap passes the row position to the
 * listener set through setOnItemSelectedChangeListener. setNlbList and notiDataChange only replace
 * the list reference, so the caller must refresh the view afterwards.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.ShopApplyBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class ShopApplyListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	protected ImageLoader imageLoader = null;
	private List<ShopApplyBean> mList;
	private ItemSelectedListener l;


	public ShopApplyListAdapter(Context context, List<ShopApplyBean> tList) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.mList = tList;
	}
	/**
	 * Codes 1, 2 and 3 have labels and every other code gives the unknown label; for example, 3
	 * returns the refused label and 7 returns the unknown one.
	 */
	private String getState(int state) {
		String tmpS = "未知";
		switch (state) {
		case 1:
			tmpS = "待审核";
			break;
		case 2:
			tmpS = "已同意";
			break;
		case 3:
			tmpS = "已拒绝";
			break;
		default:
			break;
		}
		return tmpS;
	}
	@Override
	public int getCount() {
		// With a null list the count is zero, so binding can begin before data has loaded.
		return mList == null ? 0 : mList.size();

	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final ShopApplyBean tempItem;
		// Inflation and view lookups happen only for a new view; a recycled view brings its holder
		// back through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem = mList.get(position);
			convertView = inflater.inflate(R.layout.shop_apply_item, null);

			holder.tvName = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.tvBrandName = (TextView) convertView.findViewById(R.id.tv_brandname);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_invitetime);
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			tempItem = mList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		// The state is set on every bind from getState, which never returns null, so a recycled
		// row cannot keep an old label.
		holder.tvState.setText(getState(tempItem.getState()));
		holder.tvName.setText("申请店铺：" + tempItem.getShopname());
		holder.tvBrandName.setText("品牌名：" + tempItem.getBrandname());
		holder.tvTime.setText(tempItem.getInvitetime());

		// A new listener is attached on each bind to capture this row's position; l must already
		// be set when a row is tapped.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});

		return convertView;
	}

	public void setNlbList(List<ShopApplyBean> plist) {
		this.mList = plist;
	}

	public void setRequestQueue(RequestQueue requeue) {
		this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void notiDataChange(List<ShopApplyBean> plist) {
		this.mList = plist;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvBrandName;
		TextView tvTime;
		TextView tvState;

	}
}
