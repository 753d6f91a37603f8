/*
 * Feeds a list view with PutAwayBean table bookings, one row per booking, showing arrival time,
 * party size, an optional note, name with phone, table number and a state label. Row taps go to
 * the ItemSelectedListener set through setOnItemSelectedChangeListener, and tapping the name opens
 * a dialog that can start a phone call to the booking's mobile number. notiDataChange swaps in a
 * new list and redraws.
 */
package com.solnerio.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;

import java.util.List;

/**
 * 预约订单的适配器
 *
 */
public class YuyueCanzhuoListAdapter extends BaseAdapter {
	/**
	 * Stays null after the one-argument constructor until notiDataChange supplies a list; getCount
	 * needs it non-null.
	 */
	private List<PutAwayBean> mPutAwayList;
	private Context mContext;
	private ItemSelectedListener l;
	/**
	 * Built by setRequestQueue from the given queue and the shared image cache.
	 */
	protected ImageLoader imageLoader = null;

	public YuyueCanzhuoListAdapter(Context context) {
		this.mContext = context;
	}

	public YuyueCanzhuoListAdapter(Context context, List<PutAwayBean> mPutAway) {
		this.mContext = context;
		mPutAwayList = mPutAway;
	}

	@Override
	public int getCount() {
		return mPutAwayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPutAwayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		PutAwayBean mPutAwayBean;

		// The bean is looked up in both branches; only the holder setup differs between a new and
		// a recycled row.
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.yuyue_canzhuo_item, null);
			holder.cardprice = (TextView) convertView.findViewById(R.id.textView2);
			holder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.tv_beizhu = (TextView) convertView.findViewById(R.id.tv_beizhu);
			holder.stock = (TextView) convertView.findViewById(R.id.textView4);

			convertView.setTag(holder);
		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cardprice.setText("预约时间：" + mPutAwayBean.getArrivetime());
		// For example, a peoplenum of 6 shows as 人数：6.
		holder.price.setText("人数：" + mPutAwayBean.getPeoplenum()+"");
		
		// VISIBLE is set again because a recycled row may have hidden the note.
		if (StringUtil.isNotEmpty(mPutAwayBean.getBookinginfo())) {
			holder.tv_beizhu.setVisibility(View.VISIBLE);
			holder.tv_beizhu.setText("备注：" + mPutAwayBean.getBookinginfo());
		} else {
			holder.tv_beizhu.setVisibility(View.GONE);
		}
		
		// Name, six spaces, then the mobile number on one line.
		holder.name.setText("姓名：" + mPutAwayBean.getBname() + "      " + mPutAwayBean.getMobile());
		holder.textView5.setText("预约桌号：" + String.valueOf(mPutAwayBean.getTableno()));
		// 0 idle, 1 booked, 2 awaiting confirmation, 3 rejected, 4 in use; any other value clears
		// the text so a recycled row drops its old label.
		if (mPutAwayBean.getBstate() == 0) {
			holder.stock.setText("空闲中");
		} else if (mPutAwayBean.getBstate() == 1) {
			holder.stock.setText("预定成功");
		} else if (mPutAwayBean.getBstate() == 2) {
			holder.stock.setText("待确认");
		} else if (mPutAwayBean.getBstate() == 3) {
			holder.stock.setText("已拒绝");
		} else if (mPutAwayBean.getBstate() == 4) {
			holder.stock.setText("使用中");
		} else {
			holder.stock.setText("");
		}

		// Final copy so the anonymous listener can capture this row's booking.
		final PutAwayBean bean = mPutAwayBean;

		holder.name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone(bean.getMobile());
			}

		});

		// The listener must be set before any row is tapped, since this calls it without a null
		// check.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				l.onItemClicked(position);
			}
		});

		return convertView;
	}

	final class ViewHolder {
		ImageView imageView;
		TextView name;
		TextView state;
		TextView volume;
		TextView stock;
		TextView textView5;
		TextView price;
		TextView tv_beizhu;
		TextView cardprice;
		CheckBox checkBox;
	}

	/**
	 * 电话联系
	 * */
	private void phone(final String phone) {
		// Confirming sends ACTION_CALL, which dials at once rather than opening the dialer and
		// needs the CALL_PHONE permission.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("是否电话联系？");
		builder.setMessage(phone);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A mobile of 123 becomes the URI tel:123.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(
						"tel:" + phone));
				mContext.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	/**
	 * 数据有变化
	 * */
	public void notiDataChange(List<PutAwayBean> mPutAway) {
		// This swaps the list and notifies the list view so the rows redraw.
		this.mPutAwayList = mPutAway;
		notifyDataSetChanged();
	}

	/**
	 * 设置条目点击事件
	 * */
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void setRequestQueue(RequestQueue requeue) {
		// Creates a Volley ImageLoader over the given queue and the app's shared image cache.
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
