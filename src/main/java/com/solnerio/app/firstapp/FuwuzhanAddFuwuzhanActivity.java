/*
 * Adds a 里长 by walking the user through a region pick (request code 9), a map location pick
 * (Didian) and a phone number pick (PHONE_LIST), each written by onActivityResult into shared
 * fields, plus a typed verification code. send_code posts the mobile number to
 * /shop/InviteLiZhangServlet to get a code and starts a 60-second TimeCount that keeps the button
 * locked. button1 validates the form, commet1 then looks up the member by mobile, showDialogtishi
 * asks for confirmation, and only a confirmed dialog makes commet post the full form to the same
 * servlet. All three requests share the lazily fetched rq queue, and the last two share
 * mLoadingDialog.
 */
package com.solnerio.app.firstapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bmap.DistrictSearchDemo;
import com.solnerio.app.firstapp.brand.SelectCityActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import phonelist.PhoneListActivity;

public class FuwuzhanAddFuwuzhanActivity extends Activity implements
		OnClickListener {
	private RelativeLayout view_mingxializhang, view_name, view_quyu;
	private LoadingDialog mLoadingDialog;
	private EditText et_name, et_phone_num, et_yangzhengma;
	/**
	 * mobile is written by typing (read on send_code and button1), by the contact picker result
	 * and by the commet1 lookup response, so commet sends whichever value was written last.
	 */
	private String name, mobile, yanzhengma, city, district;
	private String address;
	/**
	 * Set only from the Didian result, where a missing extra becomes 0; commet sends it unchanged.
	 */
	private double longitude;
	private Button button1, btn_select_phone, send_code;
	/**
	 * Request codes that onActivityResult uses to tell the contact picker and map picker results
	 * apart; the region picker uses the literal 9.
	 */
	private final int PHONE_LIST = 20;
	private final int Didian = 18;
	private RequestQueue rq;
	/**
	 * Holds the current countdown so onDestroy and the rate-limit branch can cancel it.
	 */
	private TimeCount time;
	private TextView title, textView4, textView6;
	/**
	 * Filled from the region picker result: cityName and xianName are passed to the map picker,
	 * and the three ids are sent by commet, defaulting to 0 when the result lacks them.
	 */
	private String xianName, cityName, sname, shengName;
	private int shengId, cityId, xianId;
	private double latitude;

	/**
	 * Only binds views and click listeners; nothing is sent to the server until the user taps a
	 * control.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addfuwuzhan);

		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("添加里长");
		city = getIntent().getStringExtra("city");
		district = getIntent().getStringExtra("district");

		findViewById(R.id.shop_title_back).setOnClickListener(this);

		btn_select_phone = (Button) findViewById(R.id.btn_select_phone);
		btn_select_phone.setOnClickListener(this);

		textView4 = (TextView) findViewById(R.id.textView4);

		et_name = (EditText) findViewById(R.id.et_name);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);

		view_mingxializhang = (RelativeLayout) findViewById(R.id.view_mingxializhang);
		view_mingxializhang.setOnClickListener(this);
		view_name = (RelativeLayout) findViewById(R.id.view_name);
		view_name.setOnClickListener(this);
		view_name.setVisibility(View.GONE);

		view_quyu = (RelativeLayout) findViewById(R.id.view_quyu);
		view_quyu.setOnClickListener(this);
		view_quyu.setVisibility(View.VISIBLE);

		textView6 = (TextView) findViewById(R.id.textView6);
		send_code = (Button) findViewById(R.id.send_code);
		send_code.setOnClickListener(this);
		send_code.setClickable(true);
		et_yangzhengma = (EditText) findViewById(R.id.et_yangzhengma);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops a running countdown from calling onTick or onFinish on this activity's
		// views after it is destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_select_phone:

			// The contact picker opens only when READ_CONTACTS is already granted; otherwise a
			// permission request is made and the method returns, so the user must tap again once
			// permission is granted.
			if (ContextCompat.checkSelfPermission(InnerAPI.context,
					Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {// 已有权限
				Intent in = new Intent(this, PhoneListActivity.class);
				startActivityForResult(in, PHONE_LIST);
			} else {
				// When no rationale is due, only READ_CONTACTS is requested with code 0; when a
				// rationale is due, on API 23 and later a wider list is requested with code 123.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.READ_CONTACTS)) {
					ActivityCompat.requestPermissions(this,
							new String[] { Manifest.permission.READ_CONTACTS },
							0);
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// 申请权限
						String[] mPermissionList = new String[] {
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_CONTACTS,
								Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.CALL_PHONE,
								Manifest.permission.READ_LOGS,
								Manifest.permission.READ_PHONE_STATE,
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.SET_DEBUG_APP,
								Manifest.permission.SYSTEM_ALERT_WINDOW,
								Manifest.permission.READ_CONTACTS,
								Manifest.permission.GET_ACCOUNTS,
								Manifest.permission.WRITE_APN_SETTINGS,
								Manifest.permission.CAMERA };
						ActivityCompat
								.requestPermissions(this, mPermissionList, 123);
					}
				}
				return;
			}
			break;
		case R.id.send_code:

			mobile = et_phone_num.getText().toString();
			if (mobile == null) {
				ToastUtil.show(this, "请输入手机号!");
				return;
			}
			if (mobile.equals("")) {
				ToastUtil.show(this, "请输入手机号!");
				return;
			}
			// Unlike button1, which checks only the length, this path asks StringUtil.isTel to
			// accept the number before a code is requested.
			boolean b = StringUtil.isTel(mobile);

			if (b) {
				huoquyanzhnegma();

			} else {
				ToastUtil.show(this, "请输入正确手机号!");
				return;
			}

			break;
		case R.id.button1:
			mobile = et_phone_num.getText().toString();
			yanzhengma = et_yangzhengma.getText().toString();

			// Checks run in order (mobile present, exactly 11 characters, code present, address
			// chosen, latitude not negative), and the first failure shows a toast and stops.
			if (StringUtil.isEmpty(mobile)) {
				ToastUtil.show(this, "请输入手机号");
				return;
			} else if (mobile.length() != 11) {
				ToastUtil.show(this, "请输入正确手机号");
				return;
			}

			if (yanzhengma == null || "".equals(yanzhengma)) {
				ToastUtil.show(this, "请输入验证码！");
				return;
			}
			if (StringUtil.isEmpty(address)) {
				ToastUtil.show(this, "请选择服务站位置！");
				return;
			}
			// latitude starts at 0.0 and a missing map result also gives 0, so this only stops
			// negative values.
			if (latitude < 0) {
				ToastUtil.show(this, "请选择坐标信息");
				return;
			}

			// This does not submit yet: it starts the member lookup, whose success leads to the
			// confirmation dialog.
			commet1();
			break;
		case R.id.view_mingxializhang:
			Intent in1 = new Intent();
			in1.setClass(this, DistrictSearchDemo.class);
			// Both names stay null until a region has been picked through view_quyu.
			in1.putExtra("city", cityName);
			in1.putExtra("district", xianName);
			startActivityForResult(in1, Didian);
			break;

		case R.id.view_quyu:
			Intent in11 = new Intent(this, SelectCityActivity.class);
			startActivityForResult(in11, 9);
			break;

		default:
			break;
		}
	}

	/**
	 * Requests a verification code for mobile. flat 0 locks send_code and starts a fresh 60-second
	 * countdown; flat 1 shows desc; any other value either locks again (for the exact
	 * one-minute-interval message) or re-enables the button. A response without flat throws
	 * JSONException in the else-if, which is caught, so nothing is shown.
	 */
	private void huoquyanzhnegma() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();

		reMap.put("mobile", mobile);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"/shop/InviteLiZhangServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								time = new TimeCount(60000, 1000);
								time.start();

								send_code.setClickable(false);
								send_code
										.setBackgroundResource(R.drawable.btn_select_press);

							} else if (jsonObject.getInt("flat") == 1) {

								ToastUtil.show(FuwuzhanAddFuwuzhanActivity.this,
										jsonObject.getString("desc"));

							} else {

								// The button is locked here and a fresh TimeCount is started, so
								// TimeCount.onFinish re-enables it.
								if (jsonObject.getString("desc").equals(
										"获取验证码时间间隔不能小于一分钟!")) {
									if (time != null) {
										time.cancel();
									}
									time = new TimeCount(60000, 1000);
									time.start();
									send_code.setClickable(false);
									send_code
											.setBackgroundResource(R.drawable.btn_select_press);
									ToastUtil.show(
											FuwuzhanAddFuwuzhanActivity.this,
											jsonObject.getString("desc"));
								} else {
									// Any other failure leaves the button usable so the user can
									// ask again at once.
									send_code
											.setBackgroundResource(R.drawable.btn_shop_select);
									send_code.setClickable(true);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(FuwuzhanAddFuwuzhanActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Looks up the member registered under mobile at ms/VipinfoServlet while a non-cancelable
	 * loading dialog is up. flat 0 stores name and mobile and opens the confirmation dialog, flat
	 * 1 shows desc, flat 99 triggers reLogin, and any other value only closes the dialog.
	 */
	private void commet1() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCancelable(false);
		}

		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", mobile);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"ms/VipinfoServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							// Dismissed before parsing, so the dialog closes even when the body is
							// not valid JSON.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// obj arrives as a string holding JSON, so it is parsed a second
								// time.
								JSONObject jsonObj = new JSONObject(
										jsonObject.getString("obj"));
								if (jsonObj.has("name")) {
									name = jsonObj.getString("name");
								} else {
									name = "";
								}
								
								if(jsonObj.has("mobile")){									
									// Replaces the typed number with the server's copy, or with an
									// empty string when absent, and commet sends this value.
									mobile = jsonObj.getString("mobile");
								}else{
									mobile = "";
								}
								
								//弹出提示框，确定后，再调转进行添加里长。
								showDialogtishi(name);

							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(FuwuzhanAddFuwuzhanActivity.this,
										jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										FuwuzhanAddFuwuzhanActivity.this, true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(FuwuzhanAddFuwuzhanActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Cancel only closes the dialog; confirming is the one path that calls commet.
	 */
	private void showDialogtishi(String name) {
		
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您是否将" + name + "添加成邻郎里长!").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				commet();
			}
		}).create();
		dialog.show();
	}

	/**
	 * Posts the full invitation: mobile, coordinates, address, region ids and the verification
	 * code. flat 0 shows desc and finishes the activity, flat 1 shows desc, flat 99 triggers
	 * reLogin.
	 */
	private void commet() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCancelable(false);
		}

		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", mobile);
		reMap.put("longitude", longitude);
		reMap.put("latitude", latitude);
		reMap.put("address", address);
		reMap.put("shengId", shengId);
		reMap.put("cityId", cityId);
		reMap.put("xianId", xianId);
		// yanzhengma is the value read on the most recent button1 tap.
		reMap.put("code", yanzhengma);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"/shop/InviteLiZhangServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(FuwuzhanAddFuwuzhanActivity.this,
										jsonObject.getString("desc"));
								finish();

							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(FuwuzhanAddFuwuzhanActivity.this,
										jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										FuwuzhanAddFuwuzhanActivity.this, true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(FuwuzhanAddFuwuzhanActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is never checked; a result is ignored only when data is null.
		if (requestCode == PHONE_LIST) {
			if (data == null) {
				return;
			}
			mobile = data.getStringExtra("phone");
			// isTel runs on the raw picked string, before the prefix and separators below are
			// stripped.
			boolean b = StringUtil.isTel(mobile);
			if (b == true) {
				// do nothing
			} else {
				ToastUtil.show(this, "请选择正确手机号！");
				return;
			}
			if (mobile != null) {
				// For example "+86 138-0013-8000" loses "+86", then the space, then the hyphens,
				// leaving "13800138000".
				if (mobile.startsWith("+86")) {
					mobile = mobile.substring(3, mobile.length());
				}
				if (mobile.contains(" ")) {
					mobile = mobile.replace(" ", "");
				}
				if (mobile.contains("-")) {
					mobile = mobile.replace("-", "");
				}
				// This removes the em dash character, separate from the ASCII hyphen above.
				if (mobile.contains("—")) {
					mobile = mobile.replace("—", "");
				}
				if (mobile.length() > 0) {
					et_phone_num.setText(mobile);
				}

			}
		} else if (requestCode == Didian) {

			if (data == null) {
				return;
			}
			Bundle bundle1 = data.getExtras();
			if (bundle1 != null) {
				longitude = bundle1.getDouble("longitude", 0D);
				latitude = bundle1.getDouble("latitude", 0D);
				address = bundle1.getString("address");
				// Shows the picked address; this field is also what button1 checks before
				// submitting.
				textView4.setText(address);
			}
		} else if (requestCode == 9 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				shengName = bundle.getString("sheng");
				cityName = bundle.getString("city");
				xianName = bundle.getString("town");

				shengId = bundle.getInt("sId");
				cityId = bundle.getInt("cId");
				xianId = bundle.getInt("townid");

				textView6.setText(shengName + "-" + cityName + "-" + xianName);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Countdown for send_code that shows the remaining seconds and unlocks the button when it
	 * ends.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			send_code.setText("重新验证");

			send_code.setBackgroundResource(R.drawable.btn_shop_select);
			send_code.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Re-locked on every tick, so the button stays disabled for the whole countdown even
			// if another path enabled it.
			send_code.setClickable(false);
			send_code.setBackgroundResource(R.drawable.btn_select_press);

			// Integer division truncates, so 42500 ms remaining shows "42秒".
			send_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
