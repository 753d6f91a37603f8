/*
 * Lists saved business-card holders (HangjialishouBean), showing member name, mobile and creation
 * time. A tap passes the position to the ItemSelectedListener. A long press on the row's item
 * layout opens a confirmation dialog. Confirming posts the record id to
 * TBusinesscardholderTOBlickList through LlJsonHttp on the shared Volley queue, and a success
 * reply calls onItemSelectedChanged(1, true) on the same listener so the host can react. The
 * listener, and the queue set by the two-argument constructor, have to exist before a tap or a
 * confirmation.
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

public class MingpianjiaAdapter extends BaseAdapter{

	protected ImageLoader imageLoader = null;
	private List<HangjialishouBean> mPutAwayList;
	private Context mContext;
	private ItemSelectedListener l;
	private RequestQueue rq;

	/**
	 * Leaves the list and the queue null. notiDataChange has to supply a list before the adapter
	 * is queried, because getCount reads the list size directly.
	 */
	public MingpianjiaAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	public MingpianjiaAdapter(Context mContext, List<HangjialishouBean> mPutAway) {
		super();
		this.mContext = mContext;
		this.mPutAwayList=mPutAway;
		rq = VolleyHttp.getAppRequestQueue(mContext);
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
		// The bean is read before the holder branch so that both new and recycled rows bind it,
		// and the final listeners below capture it.
		final HangjialishouBean mPutAwayBean = mPutAwayList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_mingpianjia, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);// 名称
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);// 时间
			holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);// 手机号
			holder.item = (RelativeLayout) convertView.findViewById(R.id.item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name prefers nicheng, then cardName, and is hidden when both are null. It is set
		// back to VISIBLE in the other branches because a recycled row may have been hidden. Only
		// null counts as missing here, so an empty nicheng shows "会员：" alone.
		if (mPutAwayBean.getNicheng()==null) {
			if (mPutAwayBean.getCardName()!=null) {
				holder.tv_name.setVisibility(View.VISIBLE);
				holder.tv_name.setText("会员："+mPutAwayBean.getCardName());
			}else{
				holder.tv_name.setVisibility(View.GONE);
			}
		}else{
			holder.tv_name.setVisibility(View.VISIBLE);
			holder.tv_name.setText("会员："+mPutAwayBean.getNicheng());
		}
		
		holder.tv_mobile.setText("手机号："+mPutAwayBean.getMobile());
		holder.tv_time.setText("创建时间："+mPutAwayBean.getCreatetime());

		// The long press is attached to the inner item layout. Returning true marks it handled.
		holder.item.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				dialog(mPutAwayBean);
				return true;
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				l.onItemClicked(position);
			}
		});

		return convertView;
	}
	
	/**
	 * The dialog message names the entry by nicheng, then cardName, then mobile.
	 * StringUtil.isEmpty skips empty values as well as null ones, so nicheng "" and cardName "A"
	 * give "是否将A加入黑名单".
	 */
	public void dialog(final HangjialishouBean mPutAwayBean){
		final String name = mPutAwayBean.getCardName();
		final String mobile = mPutAwayBean.getMobile();
		String nicheng = mPutAwayBean.getNicheng();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("加入黑名单？");
		if (StringUtil.isEmpty(nicheng)) {
			if (StringUtil.isEmpty(name)) {
				builder.setMessage("是否将" + mobile + "加入黑名单");
			}else{
				builder.setMessage("是否将" + name + "加入黑名单");
			}
		}else{
			builder.setMessage("是否将" + nicheng + "加入黑名单");
		}
		// Only the positive button sends the request; the negative button just closes the dialog.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				long id =mPutAwayBean.getId();
				jiaruheimingdan(id);
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		builder.create().show();
	}

	/**
	 * Posts {"tBusinesscardholderid": id}. rq comes from the two-argument constructor, so the
	 * context-only constructor leaves it unset.
	 */
	public void jiaruheimingdan(final long id){
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("tBusinesscardholderid",id);
		LlJsonHttp request = new LlJsonHttp(mContext,Method.POST, "TBusinesscardholderTOBlickList", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				// A malformed reply, or one without "desc", throws JSONException, which is
				// logged and reported as a failed move to the blacklist.
				try {
					Log.e("response", arg0);
					JSONObject jsonObject = new JSONObject(arg0);
					// A flat of 0 counts as success: desc is shown and the listener gets (1,
					// true). Any other flat value, or a reply without flat, only shows desc.
					if (jsonObject!= null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						ToastUtil.show(mContext, jsonObject.getString("desc"));
						l.onItemSelectedChanged(1, true);
					}else{
						ToastUtil.show(mContext, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(mContext, "加入黑名单失败");
				}
			}
			
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Volley transport failures show a generic network-error toast instead of the
				// server's desc.
				ToastUtil.show(mContext, "网络错误");
			}
		});
		rq.add(request);
	}
	
	/**
	 * Only replaces the list; the caller has to call notifyDataSetChanged to redraw.
	 */
	public void notiDataChange(List<HangjialishouBean> mPutAway) {
		this.mPutAwayList = mPutAway;
	}

	final class ViewHolder {
		public TextView tv_name;
		public TextView tv_time;
		public RelativeLayout item;
		public TextView tv_mobile;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener listener) {
		this.l = listener;
	}
	
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
