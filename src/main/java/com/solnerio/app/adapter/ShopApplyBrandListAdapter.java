/*
 * Shows shop applications as rows with the shop name, product name, creation time and a state
 * label. getState turns the integer state into text, and a tap passes the row position to the
 * listener set through setOnItemSelectedChangeListener. The list reference can be replaced with
 * setNlbList or notiDataChange; neither one refreshes the view by itself.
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
import com.solnerio.app.bean.ShopApplyBrandBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class ShopApplyBrandListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	protected ImageLoader imageLoader = null;
	private List<ShopApplyBrandBean> mList;
	private ItemSelectedListener l;


	public ShopApplyBrandListAdapter(Context context, List<ShopApplyBrandBean> tList) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.mList = tList;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows rather than failing, so the adapter can be set
		// before data arrives.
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
		final ShopApplyBrandBean tempItem;
		// The views are looked up only when inflating and are then kept in the holder stored as
		// the view's tag for reuse.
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

		holder.tvName.setText("申请店铺：" + tempItem.getShopname());
		holder.tvBrandName.setText("商品名：" + tempItem.getProdname());
		holder.tvTime.setText(tempItem.getCreatetime());
		// All four fields are written on every bind, so a recycled row never keeps text from
		// another item.
		holder.tvState.setText(getState(tempItem.getState()));
		// The listener is set again on each bind so the position it captures matches the row now
		// shown.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});

		return convertView;
	}
	
	/**
	 * Maps 1, 2 and 3 to their labels and any other value to the unknown label; for example, 2
	 * returns the agreed label and 0 or 4 returns the unknown one, so the result is never null.
	 */
	private String getState(int state ) {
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

	public void setNlbList(List<ShopApplyBrandBean> plist) {
		this.mList = plist;
	}

	public void setRequestQueue(RequestQueue requeue) {
		this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void notiDataChange(List<ShopApplyBrandBean> plist) {
		this.mList = plist;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvBrandName;
		TextView tvTime;
		TextView tvState;

	}
}
