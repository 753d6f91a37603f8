/*
 * Shows HangjialishouBean records as rows of nickname, mobile and creation time, and lets a long
 * press remove an entry through a server request. A long press on the inner item layout opens a
 * confirmation dialog built from the bean's nickname, mobile and id. Confirming calls comment,
 * which POSTs the id through the request queue. If the reply has a zero flat, comment toasts the
 * server text and calls onItemSelectedChanged(1, true) on the listener. Plain taps forward the
 * position to the same listener.
 */
package com.solnerio.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeimingdanAdapter extends BaseAdapter {
	private Context mContext;
	private List<HangjialishouBean> mPutAwayList;
	protected ImageLoader imageLoader = null;
	private ItemSelectedListener l;
	
	
	/**
	 * Set only by the two-argument constructor; comment adds its requests here, so removal needs
	 * an adapter built with that constructor.
	 */
	private RequestQueue rq;

	public HeimingdanAdapter(Context mContext) {
		this.mContext = mContext;
	}
	public HeimingdanAdapter(Context mContext, List<HangjialishouBean> mPutAway) {
		this.mContext = mContext;
		this.mPutAwayList = mPutAway;
		rq=VolleyHttp.getAppRequestQueue(mContext);
	}
	@Override
	public int getCount() {
		// The list must be non-null; there is no empty fallback here.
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
		ViewHolder holder = null;
		// Declared final so the long-press listener can capture it; the bean itself, not the
		// position, is handed to the dialog.
		final HangjialishouBean mPutAwayBean = mPutAwayList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_heimingdan, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.item = (RelativeLayout) convertView.findViewById(R.id.item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row may carry the previous item's
		// hidden or shown state.
		if (mPutAwayBean.getNicheng() == null) {
			holder.tv_name.setVisibility(View.GONE);
		} else {
			holder.tv_name.setVisibility(View.VISIBLE);
			holder.tv_name.setText("昵称："+mPutAwayBean.getNicheng());
		}
		holder.tv_mobile.setText("手机号："+mPutAwayBean.getMobile());
		holder.tv_time.setText("创建时间："+mPutAwayBean.getCreatetime());
		// The long press sits on the inner item layout, apart from the tap listener on the whole
		// row; returning true marks the press as handled.
		holder.item.setOnLongClickListener(new android.view.View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				dialog(mPutAwayBean);
				return true;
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
	 * Copies nickname, mobile and id into finals first, so the button callback uses the values of
	 * the bean that was pressed.
	 */
	public void dialog(HangjialishouBean mPutAwayBean) {
		final String mname=mPutAwayBean.getNicheng();
 		final String mmobile=mPutAwayBean.getMobile();
 		final long id=mPutAwayBean.getId();
 		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("移出黑名单？");
			// A null or empty nickname switches the prompt to name the mobile number instead.
			if(StringUtil.isEmpty(mname)){
				builder.setMessage("是否将"+mmobile+ "移出黑名单");
			}else{
				builder.setMessage("是否将" + mname+ "移出黑名单");
			} 
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				comment(id);
			} 
		});
		// 设置取消按钮
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
		}  
		});
		// 生成一个AlertDialog对象并显示弹窗  
		builder.create().show();  
	}  
	
	/**
	 * Passes the id under the key tBlacklistid, with TBlacklistTOTBusinesscardholder, to
	 * LlJsonHttp. The reply arrives later through one of the two listeners, not as a return value.
	 */
	private void comment(final long id){
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("tBlacklistid",id);
		LlJsonHttp request = new LlJsonHttp(mContext,Method.POST,"TBlacklistTOTBusinesscardholder",
				reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject object;
						try {
							Log.e("response", response);
							object = new JSONObject(response);
							// Success requires "flat" to be present and equal to 0. A missing flat
							// takes the else branch, and a missing desc there throws a
							// JSONException, which is logged and reported as a failed removal.
							if (object != null && object.has("flat")&& object.getInt("flat") == 0) {
								ToastUtil.show(mContext, object.getString("desc"));
								// Only a successful removal reaches the listener, with 1 and true;
								// a nonzero flat shows desc and makes no listener call.
								l.onItemSelectedChanged(1, true);
								
							} else {
								ToastUtil.show(mContext, object.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(mContext, "移出失败");
						}
					}

				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport failures reach only this toast; the listener is not called.
						ToastUtil.show(mContext, "网络错误");
					}
				});
		rq.add(request);
	}
	
	
	final class ViewHolder {
		public TextView tv_name;
		public TextView tv_mobile;
		public TextView tv_time;
		public RelativeLayout item;
	}
	/**
	 * Replaces the reference only; notifyDataSetChanged must follow to redraw.
	 */
	public void notiDataChange(List<HangjialishouBean> mPutAway) {
		mPutAwayList = mPutAway;
	}
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}
	public void setRequestQueue(RequestQueue requeue) {
		this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
