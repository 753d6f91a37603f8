/*
 * Shows table bookings as list rows: the shop image, the shop name, arrival time, party size, an
 * optional note, the booker's name and mobile, the table number and a status label chosen from the
 * bstate code. Tapping the name line opens a dialog asking whether to call; confirming starts an
 * ACTION_CALL intent for the mobile number. Tapping elsewhere on the row passes the position to
 * the ItemSelectedListener. The backing list is held by reference and replaced through
 * notiDataChange.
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
import com.squareup.picasso.Picasso;

import java.util.List;

public class LookYuyueCanzhuoListAdapter extends BaseAdapter {
	/**
	 * Called with the tapped row's position; it must be set before rows are tapped, since the row
	 * click handler has no null check.
	 */
	private ItemSelectedListener l;
	private Context mContext;

	private List<PutAwayBean> mPutAwayList;
	protected ImageLoader imageLoader = null;

	public LookYuyueCanzhuoListAdapter(Context context) {
		this.mContext = context;
	}

	public LookYuyueCanzhuoListAdapter(Context context,
			List<PutAwayBean> mPutAway) {
		this.mContext = context;
		this.mPutAwayList = mPutAway;

	}

	public int getCount() {
		return this.mPutAwayList.size();
	}

	public Object getItem(int index) {
		return this.mPutAwayList.get(index);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		PutAwayBean mPutAwayBean = mPutAwayList.get(position);
		if (view == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			view = LayoutInflater.from(mContext).inflate(
					R.layout.look_yuyue_canzhuo_item, null);
			holder.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
			// Several holder fields are named apart from what they show: cardprice shows the
			// arrival time, price the party size, stock the booking status, textView5 the table
			// number and name the booker with the phone number.
			holder.cardprice = (TextView) view.findViewById(R.id.TextView03);
			
			holder.textView5 = (TextView) view.findViewById(R.id.tv_zhuohao);
			holder.name = (TextView) view.findViewById(R.id.textView1);
			holder.item_shop_order = (TextView) view
					.findViewById(R.id.item_shop_order);
			holder.price = (TextView) view.findViewById(R.id.TextView02);
			holder.tv_beizhu = (TextView) view.findViewById(R.id.tv_beizhu);
			holder.stock = (TextView) view.findViewById(R.id.TextView01);
			view.setTag(holder);

		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) view.getTag();
		}

		// Picasso shows the placeholder while loading and on failure, and scales the image to the
		// ImageView bounds. Calling into() on a recycled ImageView replaces any request still
		// pending for it, so a slow earlier image cannot land in the wrong row. Requests are
		// tagged with the context so they can be paused or cancelled as a group.
		Picasso.with(mContext).load(mPutAwayBean.getSjdpxurl())
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop()
				.tag(mContext).into(holder.imageView1);
		holder.item_shop_order.setText(mPutAwayBean.getSjname());
		holder.cardprice.setText(mPutAwayBean.getArrivetime());
		holder.price.setText("人数："+String.valueOf(mPutAwayBean.getPeoplenum()));
		// Visibility is set in both branches so a recycled row that had a note does not keep
		// showing it when the new booking has none.
		if(StringUtil.isNotEmpty(mPutAwayBean.getBookinginfo())){
			holder.tv_beizhu.setVisibility(View.VISIBLE);
			holder.tv_beizhu.setText("备注："+mPutAwayBean.getBookinginfo());
		}else{
			holder.tv_beizhu.setVisibility(View.GONE);
		}
		holder.name.setText(mPutAwayBean.getBname()+"   "+mPutAwayBean.getMobile());
		holder.textView5.setText("预约桌号："+String.valueOf(mPutAwayBean.getTableno()));
		// 预定状态 0:订单已完成 1:预定成功 2:待确认 3:已拒绝 4:使用中
		if(mPutAwayBean.getBstate()==0){
			holder.stock.setText("订单已完成");
		}else if(mPutAwayBean.getBstate()==1){
			holder.stock.setText("预定成功");
		}else if(mPutAwayBean.getBstate()==2){
			holder.stock.setText("待确认");
		}else if(mPutAwayBean.getBstate()==3){
			holder.stock.setText("已拒绝");
		}else if(mPutAwayBean.getBstate()==4){
			holder.stock.setText("使用中");
		}else{
			holder.stock.setText("");
		}

		// A final copy lets the anonymous click listener capture the bean of this particular bind.
		final PutAwayBean bean =mPutAwayBean;
		// A tap on the name line asks for confirmation before dialing, instead of firing the row
		// click.
		holder.name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone(bean.getMobile());
				
			}
		});
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				l.onItemClicked(position);
			}
		});

		return view;
	}
	
	/**
	 * ACTION_CALL places the call directly rather than opening the dialer, which Android allows
	 * only with the CALL_PHONE permission. An AlertDialog also needs an Activity context, so
	 * mContext must be one.
	 */
	private void phone(final String phone){
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("是否电话联系？");
		dialog.setMessage(phone);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
				mContext.startActivity(intent);
			}
		});
		  // Cancelling needs no action; the dialog dismisses itself.
		  dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		  dialog.create().show();
	}

	/**
	 * Only the reference is replaced; the caller must call notifyDataSetChanged to redraw.
	 */
	public void notiDataChange(List<PutAwayBean> mPutAway) {
		this.mPutAwayList = mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener itemSelect) {
		l = itemSelect;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	final class ViewHolder {
		CheckBox checkBox;
		ImageView imageView1;
		TextView name;
		TextView volume;
		TextView stock;
		TextView state;
		TextView price;
		TextView cardprice;
		TextView item_shop_order;
		TextView tv_beizhu;
		TextView textView5;
		
	}
}
