/*
 * Backs a list of opened cards (YiKaiKaBean rows), filling each row with card number, note name,
 * state, auth status, phone and open time. Three row gestures reach other screens or the server.
 * Tapping the note opens XiugaiBeizhuActivity with the name and mobile. Tapping the phone asks
 * before placing a call. For state 5 a resend button posts the mobile together with the id given
 * to the constructor. The loading dialog and request queue are created on first resend and reused
 * for every later one.
 */
package com.solnerio.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.YiKaiKaBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.XiugaiBeizhuActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YiKaiKaAdapter extends BaseAdapter{

	private Context mContext;
	private List<YiKaiKaBean> listYiKaiKa;
	private ItemSelectedListener l;

	private String yourname;
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	private long id;
	
	/**
	 * Leaves the list null, so a list must be supplied through notiDataChange before the adapter
	 * is attached, because getCount reads its size.
	 */
	public YiKaiKaAdapter(Context context){
		this.mContext = context;
	}
	
	/**
	 * qianID is kept in id and later sent as qianYueId by resend.
	 */
	public YiKaiKaAdapter(Context context,List<YiKaiKaBean> listYiKaiKa,long qianID){
		this.mContext = context;
		this.listYiKaiKa = listYiKaiKa;
		id = qianID;
	}
	@Override
	public int getCount() {
		return listYiKaiKa.size();
	}

	@Override
	public Object getItem(int position) {
		return listYiKaiKa.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Uses the holder pattern: views are looked up once per inflated row and cached in its tag.
	 * Every listener is rebound on each call, so a recycled row acts on its new position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final YiKaiKaBean yiKaiKaiBean = listYiKaiKa.get(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_listview_kaicard, null);
			holder.buResend= (Button)convertView.findViewById(R.id.re_send);
			holder.bei_zhu_value = (TextView)convertView.findViewById(R.id.bei_zhu_value);
			holder.state_value = (TextView)convertView.findViewById(R.id.state_value);
			holder.ren_zheng_value = (TextView)convertView.findViewById(R.id.ren_zheng_value);
			holder.phone_num_value = (TextView)convertView.findViewById(R.id.phone_num_value);
			holder.kai_ka_time_value = (TextView)convertView.findViewById(R.id.kai_ka_time_value);
			holder.cardNum = (TextView)convertView.findViewById(R.id.cardNum);
			

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		holder.cardNum.setText(yiKaiKaiBean.getCardNum());
		holder.bei_zhu_value.setText(yiKaiKaiBean.getYourname());
		// A new click listener is set on each bind, so a recycled row opens the editor for its
		// current bean rather than the one it first showed.
		holder.bei_zhu_value.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, XiugaiBeizhuActivity.class);
				intent.putExtra("Yourname", yiKaiKaiBean.getYourname());
				intent.putExtra("mobile", yiKaiKaiBean.getMobile());
				mContext.startActivity(intent);
			}
		});
		// The switch decides only the resend button: visible with the bean's bhauthnote text for
		// state 5, hidden for 1, 2 and any other value.
		switch (yiKaiKaiBean.getState()) {
		case 1:
			holder.state_value.setText("已激活");
			holder.buResend.setVisibility(View.INVISIBLE);
			break;
		case 2:
			holder.buResend.setVisibility(View.INVISIBLE);
			holder.state_value.setText("锁定");
			break;
		case 5:
			holder.buResend.setVisibility(View.VISIBLE);
			holder.buResend.setText(yiKaiKaiBean.getBhauthnote());
			holder.buResend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resend(yiKaiKaiBean.getMobile());
				}
			});
			holder.state_value.setText("未激活");
			break;

		default:
			holder.buResend.setVisibility(View.INVISIBLE);
			break;
		}
		// The final label comes from getStateName. State 1 shows the activated text and every
		// other value, including 2 and 5, shows the not-activated text.
		holder.state_value.setText(getStateName(yiKaiKaiBean.getState()));
		// isauth arrives as text. Null clears the label, and non-numeric text makes parseInt throw
		// NumberFormatException.
		if (yiKaiKaiBean.getIsauth()!=null) {
			holder.ren_zheng_value.setText(getAuthName(Integer.parseInt(yiKaiKaiBean.getIsauth())));
		} else {
			holder.ren_zheng_value.setText("");
		}
		holder.phone_num_value.setText(yiKaiKaiBean.getMobile());
		holder.phone_num_value.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the list at click time rather than the bean captured at bind, so it uses
				// whatever list notiDataChange installed last.
				dialog(listYiKaiKa.get(position).getMobile());
			}
		});
		
		holder.kai_ka_time_value.setText(yiKaiKaiBean.getOpenTime());
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener must be set through setOnItemSelectedChangeListener before any row
				// is tapped, because l is dereferenced here.
				l.onItemClicked(position);
				
			}
		});
		
		return convertView;
	}

	/**
	 * Only swaps the reference; the caller still has to call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void notiDataChange(List<YiKaiKaBean>list) {
		listYiKaiKa = list;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	
	//根据卡的状态返回卡状态名称
	private String getStateName(int state) {
		String statename;
		if (state == 1) {
			statename = "已激活";
		} else {
			statename = "未激活";
		}
		return statename;

	}
	
	//根据卡的认证类型返回认证名称
	private String getAuthName(int isauth) {
		String authname = "";
		if (isauth == 0) {
			authname = "未认证";
		}
		if (isauth == 1) {
			authname = "已认证";
		}
		if (isauth == 2) {
			authname = "待认证";
		}
		return authname;

	}
	
	
	
	final class ViewHolder {
		TextView bei_zhu_value;
		TextView state_value;
		TextView phone_num_value;
		TextView ren_zheng_value;
		TextView kai_ka_time_value;
		TextView cardNum;
		Button buResend;
	}
	
	/**
	 * The confirm button fires ACTION_CALL with a tel: URI, which dials directly and needs the
	 * call-phone permission. Cancel does nothing beyond closing the dialog.
	 */
	public void dialog(final String mobile) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("是否电话联系该会员？");
		builder.setMessage(mobile);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ mobile));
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
	 * Shows a blocking loading dialog, then queues a POST to shop/AgainPwdServlet carrying the
	 * mobile and qianYueId.
	 */
	private void resend(String mobile){
		if(mLoadingDialog == null){
			mLoadingDialog = new LoadingDialog(mContext);
			mLoadingDialog.setTitle("请稍等");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", mobile);
		reMap.put("qianYueId", id);
		LlJsonHttp request = new LlJsonHttp(mContext, Request.Method.POST,
				"shop/AgainPwdServlet", reMap, new Response.Listener<String>() {
			
			
			@Override
			public void onResponse(String response) {
				// The dialog is dismissed before parsing, so a reply without valid JSON or a desc
				// field still closes it and only prints the stack trace.
				mLoadingDialog.dismiss();
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					ToastUtil.show(mContext, jsonObject.getString("desc"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(mContext, "网络错误");
			}
		});
		// The queue is fetched from VolleyHttp once and kept for later resends.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(mContext);
		}
		rq.add(request);
	}
	
}
