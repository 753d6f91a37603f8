/*
 * Shows HuiyuanJifenBean members in item_look_pinglun rows: a display name, a total amount and
 * four per-level amounts, all in the same grey at fixed text sizes. getView caches seven text
 * views in a ViewHolder tag on first inflation and rebinds every value on each call. Tapping the
 * phone view opens a confirmation dialog built by dialog, whose confirm button dials the member's
 * mobile number; tapping elsewhere on the row reports the position to the listener from
 * setOnItemSelectedChangeListener. The context is used to inflate rows, show the dialog and start
 * the call, so it needs to be an Activity.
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
import com.solnerio.app.bean.HuiyuanJifenBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;

import java.util.List;

public class HuiyuanJifenAdapter extends BaseAdapter {
	private List<HuiyuanJifenBean> mPutAwayList;
    private Context mContext;
	private ItemSelectedListener l;
	protected ImageLoader imageLoader = null;
	public HuiyuanJifenAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	public HuiyuanJifenAdapter(Context mContext,List<HuiyuanJifenBean> mPutAway) {
		super();
		this.mContext = mContext;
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
		HuiyuanJifenBean mPutAwayBean = mPutAwayList.get(position);
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_look_pinglun, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_member = (TextView) convertView.findViewById(R.id.tv_member);
			holder.tv_erji = (TextView) convertView.findViewById(R.id.tv_erji);
			holder.tv_sanji = (TextView) convertView.findViewById(R.id.tv_sanji);
			holder.tv_yiji = (TextView) convertView.findViewById(R.id.tv_yiji);
			holder.tv_fourth = (TextView) convertView.findViewById(R.id.tv_fourth);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The name falls back from getName to getYourname to a dash placeholder, and colour and
		// size are set in every branch, so a recycled row always gets the same style. For example,
		// a member with a null name but a yourname value shows that value.
		if(mPutAwayBean.getName()!=null){
			holder.tv_name.setText(mPutAwayBean.getName());
			holder.tv_name.setTextColor(Color.parseColor("#ff808080"));
			holder.tv_name.setTextSize(18);
		}else if(mPutAwayBean.getYourname() !=null){
			holder.tv_name.setText(mPutAwayBean.getYourname());
			holder.tv_name.setTextColor(Color.parseColor("#ff808080"));
			holder.tv_name.setTextSize(18);
		}else{
			holder.tv_name.setText("--");
			holder.tv_name.setTextColor(Color.parseColor("#ff808080"));
			holder.tv_name.setTextSize(18);
		}
		
		// Each amount goes through DoubleUtil.keepTwoDecimal before display: the total goes to
		// tv_member, and bonus1 through bonus4 go to tv_yiji, tv_erji, tv_sanji and tv_fourth, all
		// at text size 16 sp against 18 sp for the name.
		holder.tv_member.setText(DoubleUtil.keepTwoDecimal(mPutAwayBean.getBonustotal()));
		holder.tv_member.setTextColor(Color.parseColor("#ff808080"));
		holder.tv_member.setTextSize(16);
		holder.tv_yiji.setText(String.valueOf(DoubleUtil.keepTwoDecimal(mPutAwayBean.getBonus1())));
		holder.tv_yiji.setTextColor(Color.parseColor("#ff808080"));
		holder.tv_yiji.setTextSize(16);
		holder.tv_erji.setText(String.valueOf(DoubleUtil.keepTwoDecimal(mPutAwayBean.getBonus2())));
		holder.tv_erji.setTextColor(Color.parseColor("#ff808080"));
		holder.tv_erji.setTextSize(16);
		holder.tv_fourth.setText(String.valueOf(DoubleUtil.keepTwoDecimal(mPutAwayBean.getBonus4())));
		holder.tv_fourth.setTextColor(Color.parseColor("#ff808080"));
		holder.tv_fourth.setTextSize(16);
		holder.tv_sanji.setText(String.valueOf(DoubleUtil.keepTwoDecimal(mPutAwayBean.getBonus3())));
		holder.tv_sanji.setTextColor(Color.parseColor("#ff808080"));
		holder.tv_sanji.setTextSize(16);
		
		holder.tv_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is read from the list at click time, not from the bean bound when the
				// row was drawn.
				dialog(mPutAwayList.get(position).getMobile());
				
			}
		});
		
		
		// 回调函数使用 观察者设计模式
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			  l.onItemClicked(position);
			}
		});
		return convertView;

	}

	final class ViewHolder {
		public TextView tv_name;
		public TextView tv_phone;
		public TextView tv_member;
		public TextView tv_yiji;
		public TextView tv_erji;
		public TextView tv_sanji;
		public TextView tv_fourth;
	}
	/**
	 * Shows a dialog with a call prompt as its title and the number as its message. The positive
	 * button starts ACTION_CALL with a tel: URI, which dials at once and needs the CALL_PHONE
	 * permission; the negative button does nothing, and the dialog closes on either press.
	 */
	public void dialog(final String mobile){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("是否电话联系该会员？");
		builder.setMessage(mobile);
		
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
	     @Override
	     public void onClick(DialogInterface dialog, int which) {
	    	 Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mobile));
	    	 mContext.startActivity(intent);
	    	 
	     }
	    });

	    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	        @Override
	        public void onClick(DialogInterface dialog, int whichButton) {  
	       		
	        }  
	    });
	   builder.create().show();
		
	}
	public void notiDataChange(List<HuiyuanJifenBean> mPutAway){
		mPutAwayList = mPutAway;
	}
	 public void setOnItemSelectedChangeListener(ItemSelectedListener l){
			this.l = l;
		}

		/**
		 * 方法： 设置图片加载器
		 */
		public void setRequestQueue(RequestQueue requeue) {
			imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
		}
}
