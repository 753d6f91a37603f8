/*
 * Shows a bottom sheet for choosing how long the shop stays marked full and off sale: 4, 8 or 24
 * hours, picked by tapping one of three images. The confirm button closes the sheet and opens the
 * first of two dialogs. The first dialog confirms the chosen period, the second shows a contact
 * for special requests, and only the second dialog's OK calls Shenghe. Shenghe posts whid, working
 * 2 and the period, and on success calls onItemClicked(2) on the listener from
 * setOnBottomListClickListener.
 */
package com.solnerio.app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PopKemanTime {
	private Context mContext;
	private PopupWindow mPopupWindow;
	/**
	 * The success path of Shenghe calls this listener, so it must be set through
	 * setOnBottomListClickListener before a successful reply arrives.
	 */
	private ItemSelectedListener itemSelectedListener;

	private View rootView;
	private ImageView im01, im02, im03;
	private Button button1;
	/**
	 * Holds the chosen number of hours. The default of 4 matches im01, and the image handlers
	 * assign only 4, 8 or 24.
	 */
	private int time1 = 4;
	private RequestQueue requestQueue;
	private long whid;
	private String stationmobile;

	public PopKemanTime(Context context, long whid1, String stationmobile2) {
		super();
		this.mContext = context;
		this.whid = whid1;
		this.stationmobile = stationmobile2;
		requestQueue = VolleyHttp.getAppRequestQueue(context);
		inti();

	}

	private void inti() {
		rootView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_keman_time, null);
		im01 = (ImageView) rootView.findViewById(R.id.im01);
		im02 = (ImageView) rootView.findViewById(R.id.im02);
		im03 = (ImageView) rootView.findViewById(R.id.im03);
		button1 = (Button) rootView.findViewById(R.id.button1);
		button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The sheet closes before the dialogs open, so the dialogs appear without it
				// behind them.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}

				tishi();
			}
		});

		im01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each image handler sets all three backgrounds, putting xuanze01 on the tapped
				// image and xuanze02 on the other two, so only one choice looks selected.
				im01.setBackground(mContext.getResources().getDrawable(
						R.drawable.xuanze01));
				im02.setBackground(mContext.getResources().getDrawable(
						R.drawable.xuanze02));
				im03.setBackground(mContext.getResources().getDrawable(
						R.drawable.xuanze02));
				time1 = 4;
			}
		});
		im02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				im01.setBackground(mContext.getResources().getDrawable(
						R.drawable.xuanze02));
				im02.setBackground(mContext.getResources().getDrawable(
						R.drawable.xuanze01));
				im03.setBackground(mContext.getResources().getDrawable(
						R.drawable.xuanze02));
				time1 = 8;
			}
		});
		im03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				im01.setBackground(mContext.getResources().getDrawable(
						R.drawable.xuanze02));
				im02.setBackground(mContext.getResources().getDrawable(
						R.drawable.xuanze02));
				im03.setBackground(mContext.getResources().getDrawable(
						R.drawable.xuanze01));
				time1 = 24;
			}
		});

		mPopupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.popWindow_animation);
		mPopupWindow.setOutsideTouchable(true);
	}

	private void tishi() {
		// time is filled only for the three values the image handlers can set, so the message
		// always names one of them.
		String time = "";

		if (time1 == 4) {
			time = "4小时";
		} else if (time1 == 8) {
			time = "8小时";
		} else if (time1 == 24) {
			time = "24小时";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("确认维护店铺客满下架时间为" + time + "?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming this first dialog only opens the second one; nothing is sent yet.
				tishi2();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();

	}

	private void tishi2() {
		String s = "";
		// If stationmobile is non-empty, its number appears in the message; otherwise a fixed text
		// is shown.
		if (StringUtil.isNotEmpty(stationmobile)) {
			s = "特殊要求请拨打" + stationmobile + "电话解决";
		} else {
			s = "特殊要求请联系里长解决";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage(s);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This OK is the only path that sends the request. Cancelling either dialog leaves
				// the shop unchanged.
				Shenghe();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	private void Shenghe() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("whid", whid);
		reMap.put("working", 2);
		// type carries the hour count, so choosing im02 sends type 8.
		reMap.put("type", time1);

		LlJsonHttp httpPost = new LlJsonHttp(mContext, Method.POST,
				"zm/ShopOnOffServlet", reMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);

							Log.e("response", response);
							// The reply is handled like the cart reply: flat 0 shows desc and
							// notifies the listener with 2, 99 triggers a re-login, and any other
							// value shows desc.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(mContext,
										jsonObject.getString("desc"));
								itemSelectedListener.onItemClicked(2);
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(mContext, true);
							} else {
								ToastUtil.show(mContext,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(mContext, "网络错误，请退出重试");
					}
				});
		requestQueue.add(httpPost);
	}

	// 显示在parent的哪哪
	public void show(View parent) {
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				// The sheet slides in at the bottom using popWindow_animation. A second call
				// closes it.
				mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			} else {
				mPopupWindow.dismiss();
			}
		}
	}

	public void setOnBottomListClickListener(ItemSelectedListener l) {
		this.itemSelectedListener = l;
	}

}
