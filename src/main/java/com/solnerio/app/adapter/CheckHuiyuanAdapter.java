/*
 * Shows a list of member-card records in a list view, one row per record with its name, activation
 * state, authentication state, mobile number and opening time. Rows are recycled through a
 * ViewHolder stored in each row's tag, so the views are looked up once per inflated row. When the
 * adapter is built with marking 1 or 2, every row can be tapped and opens CheckHuiYuanActivity for
 * that record's id, passing marking+1. The list must be supplied, either by the three-argument
 * constructor or by notiDataChange, before the adapter is attached, because getCount reads it
 * directly.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnerio.app.bean.YiKaiKaBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.shop.CheckHuiYuanActivity;

import java.util.List;

/**
 * 核对会员信息列表的适配器
 */
public class CheckHuiyuanAdapter extends BaseAdapter {

	private Context mContext;
	private List<YiKaiKaBean> listYiKaiKa;
	/**
	 * Fixed for the adapter's lifetime, so all rows share the same click behaviour; a tap forwards
	 * marking+1, so 1 becomes 2 and 2 becomes 3.
	 */
	private int marking;//列表标识，为1或2时条目可点击

	/**
	 * Leaves the list null, so notiDataChange must run before any count or row is requested.
	 */
	public CheckHuiyuanAdapter(Context mContext) {
		this.mContext = mContext;
	}
	
	public CheckHuiyuanAdapter(Context mContext,
			List<YiKaiKaBean> listYiKaiKa, int marking) {
		this.mContext = mContext;
		this.listYiKaiKa = listYiKaiKa;
		this.marking = marking;
	}

	@Override
	public int getCount() {
		// No null check: a null list fails here.
		return listYiKaiKa.size();
	}

	@Override
	public Object getItem(int position) {
		return listYiKaiKa.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is the id, so ids change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final YiKaiKaBean yiKaiKaiBean;
		// A new row is inflated and its child views are found only when no recycled view is
		// offered; otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			yiKaiKaiBean = listYiKaiKa.get(position);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_hyjh_hascard,null);
			holder.card_num = (TextView) convertView.findViewById(R.id.card_num);
			holder.buResend = (Button) convertView.findViewById(R.id.re_send);
			holder.bei_zhu = (TextView) convertView.findViewById(R.id.bei_zhu);
			holder.bei_zhu_value = (TextView) convertView.findViewById(R.id.bei_zhu_value);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.state_value= (TextView) convertView.findViewById(R.id.state_value);
			holder.ren_zheng = (TextView) convertView.findViewById(R.id.ren_zheng);
			holder.ren_zheng_value = (TextView) convertView.findViewById(R.id.ren_zheng_value);
			holder.phone_num = (TextView) convertView.findViewById(R.id.phone_num);
			holder.phone_num_value = (TextView) convertView.findViewById(R.id.phone_num_value);
			holder.kai_ka_time = (TextView) convertView.findViewById(R.id.kai_ka_time);
			holder.kai_ka_time_value = (TextView) convertView.findViewById(R.id.kai_ka_time_value);
			holder.extra = (TextView) convertView.findViewById(R.id.extra);
			holder.root=(LinearLayout) convertView.findViewById(R.id.root);
			holder.extra_value = (TextView) convertView.findViewById(R.id.extra_value);

			convertView.setTag(holder);
		}else{
			yiKaiKaiBean = listYiKaiKa.get(position);
			// 获取view对象
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Background and clickability are reset on every bind because a recycled row keeps
		// whatever was set before.
		if(marking==1||marking==2){
			holder.root.setBackground(mContext.getResources().getDrawable((R.drawable.sele_bu_color_white)));
			holder.root.setClickable(true);
			holder.root.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in= new Intent(mContext, CheckHuiYuanActivity.class);
					in.putExtra("marking", marking+1);
					// The record is read by position when tapped, so after notiDataChange it comes
					// from the new list.
					in.putExtra("id", listYiKaiKa.get(position).getId());
					mContext.startActivity(in);
				}
			});
		}else{
			holder.root.setBackgroundColor(Color.WHITE);
			holder.root.setClickable(false);
		}
		holder.bei_zhu_value.setText(yiKaiKaiBean.getYourname());
		// States 1, 2 and 5 have their own labels; any other value goes to getStateName, which
		// gives "未激活" for everything except 1, e.g. state 3 shows "未激活".
		switch (yiKaiKaiBean.getState()) {
		case 1:
			holder.state_value.setText("已激活");
			break;

		case 2:
			holder.state_value.setText("锁定");
			break;
		case 5:
			holder.state_value.setText("未激活");
			break;
		default:
			holder.state_value.setText(getStateName(yiKaiKaiBean.getState()));
			break;
		}
		holder.buResend.setVisibility(View.INVISIBLE);
		// isauth is a numeric string; after parsing, 0, 1 and 2 map to labels and any other number
		// shows an empty string.
		if(yiKaiKaiBean.getIsauth()!=null){
			holder.ren_zheng_value.setText(getAuthName(Integer.parseInt(yiKaiKaiBean.getIsauth())));
		}else{
			holder.ren_zheng_value.setText("");
		}
		holder.phone_num_value.setText(yiKaiKaiBean.getMobile());
		holder.kai_ka_time_value.setText(yiKaiKaiBean.getOpenTime());
		return convertView;
	}

	/**
	 * Only the reference is swapped; the caller still has to call notifyDataSetChanged for visible
	 * rows to redraw.
	 */
	public void notiDataChange(List<YiKaiKaBean> list) {
		this.listYiKaiKa = list;
	}

	private String getStateName(int state) {
		String statename;
		if (state == 1) {
			statename = "已激活";
		} else {
			statename = "未激活";
		}
		return statename;
	}
	/**
	 * Checks each known value separately; unmatched values keep the initial empty string, e.g. 7
	 * gives "".
	 */
	private String getAuthName(int isauth){
		 String authname = "";
		 if(isauth==0){
			 authname="未认证";
		 }
		 if(isauth==1){
			 authname="已认证";
		 }
		 if(isauth==2){
			 authname="待认证";
		 }
        return authname;
    }

	/**
	 * Holds the looked-up child views of one row so getView can skip findViewById when a row is
	 * recycled.
	 */
	final class ViewHolder {
		TextView card_num;// 会员卡卡号
		Button buResend;// 重发按钮

		TextView bei_zhu; //备注
		TextView bei_zhu_value;
		
		TextView state;
		TextView state_value;
		
		TextView ren_zheng;
		TextView ren_zheng_value;
		
		TextView phone_num; //手机号码
		TextView phone_num_value;
		
		TextView kai_ka_time; //开卡激活时间
		TextView kai_ka_time_value;
		
		TextView extra;
		LinearLayout root;
		TextView extra_value;
	}
}
