/*
 * Binds purchase detail records to rows of the item_purshaer layout, showing a buyer name and a
 * purchase amount on each row. Rows are reused through a ViewHolder kept in the row tag, and every
 * bind rewrites the text, colour and size of both labels. Tapping the phone view opens a
 * confirmation dialog that holds that record's mobile number, and confirming it starts a call
 * intent. Tapping the row forwards its position to the ItemSelectedListener.
 */
package com.solnerio.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.PurchaseDetailsBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;

import java.util.List;

public class PurshchaseAdapter extends BaseAdapter {
	final class ViewHolder {

		public TextView tv_name;
		public TextView tv_member;
		public TextView tv_phone;

	}

	protected ImageLoader imageLoader = null;
	private Context mContext;
	/**
	 * Backing list shared with the caller. Click handlers read from it at tap time.
	 */
	private List<PurchaseDetailsBean> mPutAwayList;
	private ItemSelectedListener l;

	public PurshchaseAdapter(Context context) {
		mContext = context;
	}

	public PurshchaseAdapter(Context context,
			List<PurchaseDetailsBean> mPutAway) {
		mContext = context;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		// 页面数据初始化的时候会执行
		ViewHolder holder;
		// The item is fetched before the recycling check, so it is available on both paths.
		PurchaseDetailsBean mPutAwayBean = mPutAwayList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			// 填充获取数据
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_purshaer, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_member = (TextView) convertView
					.findViewById(R.id.tv_member);

			// The holder is stored in the row so a recycled row can skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Name fallback order: first name with a member-level prefix, then yourname as it is, then
		// "--" when both are null. For example, with name null and yourname "A", the row shows
		// "A".
		if (mPutAwayBean.getName() != null) {
			holder.tv_name.setText("一级会员" + mPutAwayBean.getName());
			holder.tv_name.setTextColor(Color.parseColor("#ff808080"));
			holder.tv_name.setTextSize(18);
		} else if (mPutAwayBean.getYourname() != null) {
			holder.tv_name.setText(mPutAwayBean.getYourname());
			holder.tv_name.setTextColor(Color.parseColor("#ff808080"));
			holder.tv_name.setTextSize(18);
		} else {
			holder.tv_name.setText("--");
			holder.tv_name.setTextColor(Color.parseColor("#ff808080"));
			holder.tv_name.setTextSize(18);
		}

		// The amount goes through DoubleUtil.keepTwoDecimal and is wrapped between a fixed prefix
		// and a currency suffix.
		holder.tv_member.setText("购买金额" + DoubleUtil.keepTwoDecimal(mPutAwayBean.getGdorderprice()) + "元");
		holder.tv_member.setTextColor(Color.parseColor("#b9b9b9"));
		holder.tv_member.setTextSize(16);

		holder.tv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The number is read from the list when the view is tapped, using the position
				// captured at the row's latest bind.
				dialog(mPutAwayList.get(position).getMobile());
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	/**
	 * 构建Dialog
	 * 
	 */
	public void dialog(final String mobile) {
		// Builds a yes/no dialog titled with a call prompt, with the mobile number shown as its
		// message.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("是否电话联系该会员？");
		builder.setMessage(mobile);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL dials at once instead of opening the dialer. It needs the call
				// permission granted to the app, or startActivity throws a SecurityException.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + mobile));
				mContext.startActivity(intent);

			}
		});
		// The handler is empty because any dialog button already dismisses the dialog.
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// 参数都设置完成了，创建并显示出来
		builder.create().show();
	}

	/**
	 * This only replaces the list reference. The rows refresh on the next notifyDataSetChanged.
	 */
	public void notiDataChange(List<PurchaseDetailsBean> mPutAway) {
		mPutAwayList = mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void setRequestQueue(RequestQueue requeue) {
		// Wraps the given queue in an ImageLoader backed by the shared Volley image cache.
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

}
