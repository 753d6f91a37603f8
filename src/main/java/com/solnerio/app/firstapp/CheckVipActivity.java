/*
 * Asks a logged-in user to confirm the membership card opened for them. onCreate reads the phone
 * number from the VIPTEL extra, and loadInfo fetches the card details from MyActiveServlet into
 * the labels; loadInfo also creates the request queue that changeOk later reuses. Confirming needs
 * the agreement box ticked and posts code 0 to MySureServlet, while declining posts code 1. A flat
 * of 0 in the reply moves on to MainActivity3 or back to LoginActivity. Leaving by the title back
 * button, by the back key, or by any destruction before a confirm tap clears the stored login data
 * through CommonUtil and ShopSP.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVipActivity extends Activity implements View.OnClickListener {

	private RequestQueue rq;
	/**
	 * Becomes true when the confirm button is tapped with the agreement checked. Once true,
	 * onDestroy no longer clears the login data.
	 */
	private boolean isConfirm = false;
	private WebView tView;
	private String tel;
	private TextView tvName, tvTime, tvTips;
	private Button btnYes, btnNo;
	private Context mContext;
	private CheckBox checkBox1;
	private boolean isChecked;
	/**
	 * Mirrors the checkbox state; the confirm button checks this flag, not the box itself.
	 */
	private Boolean ischeck = false;
	private LoadingDialog mLoadingDialog;
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkvip2);
		mContext = getApplicationContext();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv))
				.setText(R.string.title_check_vip);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		// Ticking the box shows the agreement through showDialog2 every time; unticking it makes
		// confirm refuse again.
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ischeck = true;
					showDialog2();
				} else {
					ischeck = false;
				}
			}
		});
		btnYes = (Button) findViewById(R.id.btn_check_ok);
		btnYes.setOnClickListener(this);
		btnNo = (Button) findViewById(R.id.btn_check_no);
		btnNo.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tv_label_shop);
		tvTime = (TextView) findViewById(R.id.tv_label_time);
		tvTips = (TextView) findViewById(R.id.tv_tip_label);
		 
		
		Intent intent1 = getIntent();
		tel = intent1.getStringExtra("VIPTEL");
		loadInfo(tel);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The title back button goes to LoginActivity and wipes the login data, the same as the
		// back key.
		if (id == R.id.shop_title_back) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			CommonUtil.clearInfo(this);
			ShopSP.clear(this);
			finish();
		}
		if (id == R.id.btn_check_no) {
			// Declining does not require the agreement box to be ticked.
			changeOk(tel, 1);
		}
		if (id == R.id.btn_check_ok) {
			if (ischeck) {
				// isConfirm is set before the request is sent, so from this tap on onDestroy keeps
				// the login data whatever the server replies.
				isConfirm = true;
				changeOk(tel, 0);
			} else {
				ToastUtil.show(this, "请先阅读会员协议");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下返回键时回到登录页并清除登录信息
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			CommonUtil.clearInfo(this);
			ShopSP.clear(this);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing here covers exits that skip the back handlers; it is skipped after a confirm
		// tap.
		if (!isConfirm) {
			CommonUtil.clearInfo(this);
			ShopSP.clear(this);
		}
	}

	/**
	 * Shows a loading dialog while the card details load; both callbacks dismiss it.
	 */
	private void loadInfo(String tel) {
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("信息初始化中");
		mLoadingDialog.show();
		// rq is first assigned here, and changeOk adds to it, so loadInfo must run before any
		// button press sends a request.
		rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", tel);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"MyActiveServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// obj holds a JSON object as a string. A missing name, dname or
							// outtime throws JSONException, shows the load-failure toast and
							// leaves the labels unset.
							JSONObject json = new JSONObject(jsonObject.getString("obj"));
							String name = json.getString("name");
							String dname = json.getString("dname");
							String outtime = json.getString("outtime");
							if (json.has("policy")) {
							}
							// Only the time and tips labels are filled; dname is only logged.
							tvTime.setText("开卡时间：" + outtime);
							tvTips.setText("你确认是" + name + "为你激活的会员卡吗？");
							Log.e("dname", dname);
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(CheckVipActivity.this, "信息加载失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(CheckVipActivity.this, "网络连接失败");
					}
				});
		rq.add(request);
	}

	/**
	 * ret=0：确认，ret=1：是否返回
	 *
	 * @param tel
	 * @param ret
	 */
	private void changeOk(String tel, final int ret) {
		// ret is final so the reply listener can branch on it; it is sent as code along with the
		// phone number.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("code", ret);
		reMap.put("mobile", tel);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"MySureServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Navigation happens only when flat is present and equals 0; any other
							// reply just shows its desc text. With flat 0, ret 0 opens
							// MainActivity3 with index 4 and ret 1 returns to LoginActivity, and
							// both finish this screen.
							if (jsonObject.has("flat")
									&& 0 == jsonObject.getInt("flat")) {
								if (ret == 0) {
									Intent intent = new Intent();
									intent.setClass(CheckVipActivity.this,
											MainActivity3.class);
									intent.putExtra("index", 4);
									startActivity(intent);
									finish();
								}
								if (ret == 1) {
									Intent intent = new Intent();
									intent.setClass(CheckVipActivity.this,
											LoginActivity.class);
									startActivity(intent);
									finish();
								}

							}
							// The desc toast shows on success too; a reply without desc throws,
							// and the catch only logs it.
							ToastUtil.show(CheckVipActivity.this,
									jsonObject.getString("desc"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(CheckVipActivity.this, "网络连接失败");
					}
				});
		rq.add(request);
	}

	/**
	 * 填写资料提示框
	 */
	private void showUnitAccountDialog() {
		// Cancel opens MainActivity3 with index 4 and confirm opens HuiYuanApplyForShopActivity
		// with action 2; both finish this screen.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("温馨提示")
				.setMessage("您的会员信息不完善，是否去完善会员信息？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(CheckVipActivity.this,
								MainActivity3.class);
						intent.putExtra("index", 4);
						startActivity(intent);
						finish();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(CheckVipActivity.this,
								HuiYuanApplyForShopActivity.class);
						intent.putExtra("action", 2);
						startActivity(intent);
						finish();
					}
				}).create();
		dialog.show();
	}
/**
 * 提示框
 */
	// 同意协议，弹出会员协议以便查看
	private void showDialog() {
		// Confirming this agreement view chains into showDialog2, so the user sees the second
		// agreement page next.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("会员协议")
				.create();
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDialog2();
					}
				});
		View view = LayoutInflater.from(this).inflate(R.layout.item_policy,
				null);
		tView = (WebView) view.findViewById(R.id.webView1);
		WebSettings settings = tView.getSettings();
		// JavaScript is enabled on the WebView before the agreement page loads inside the dialog.
		settings.setJavaScriptEnabled(true);
		tView.loadUrl("http://app.example/page/cardProtocol.html");
		// /获取协议以后显示
		dialog.setView(view);
		dialog.show();
	}

	private void showDialog3() {
		new AlertDialog.Builder(this)
				.setTitle("")
				.create();
	}

	/**
	 * 显示会员协议
	 */
	private void showDialog2() {
		// Only a neutral button is set, and it just dismisses the dialog; reading the agreement
		// does not change ischeck.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("会员协议")
				.create();
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		View view = LayoutInflater.from(this).inflate(R.layout.item_policy,
				null);
		// tView is overwritten on every call, so it points at the most recently inflated view.
		tView = (WebView) view.findViewById(R.id.webView1);

		WebSettings settings = tView.getSettings();
		// Sets the activity window, not the dialog, to a translucent pixel format.
		getWindow().setFormat(PixelFormat.TRANSLUCENT); // 设置webview透明
		settings.setJavaScriptEnabled(true);
		tView.loadUrl("http://app.example/page/edgeprotocol.html");
		// /获取协议以后显示
		dialog.setView(view);
		dialog.show();

	}
}
