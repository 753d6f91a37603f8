/*
 * Lets a shop pick a take-down duration of 4, 8 or 24 hours and submit it. The spinner position
 * sets timeChoice from 1 to 3. The submit button passes that choice through two confirmation
 * dialogs, tishi and then tishi2, and only the second one's confirm calls Shenghe. Shenghe POSTs
 * whid, working=2 and the hour count to zm/ShopOnOffServlet through a Volley queue. The "flat"
 * field of the JSON reply decides what follows: 0 shows desc and closes the screen, 99 triggers a
 * re-login, and any other value shows desc.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 
 * 设置店铺客满下架时间
 */
public class WeihuXieyetimeActivity extends Activity implements
		View.OnClickListener {
	/**
	 * One-based choice. The default of 1 matches the spinner's first item, so a submit without
	 * touching the spinner sends 4 hours.
	 */
	private int timeChoice = 1;
	private List<String> typeList;
	private Spinner spinner;
	private TextView shop_title_tv;
	private ArrayAdapter<String> adapter;

	private Button shop_logout_btn;
	private LoadingDialog mLoadingDialog;
	/**
	 * Set to 0 when the "whid" extra is missing, and sent as-is.
	 */
	private long whid;
	private RequestQueue rq;
	/**
	 * Hour count set in tishi and read when its confirm button is pressed.
	 */
	private int time1;
	private double discount;
	private String stationmobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weihui_xieyetime);
		whid = getIntent().getLongExtra("whid", 0);
		stationmobile = getIntent().getStringExtra("stationmobile");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.shop_logout_btn).setOnClickListener(this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("客满下架");
		spinner = (Spinner) findViewById(R.id.spinner1);
		typeList = new ArrayList<String>();
		typeList.add("4小时");
		typeList.add("8小时");
		typeList.add("24小时");

		// 为typeList绑定适配器
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, typeList);

		// 定义适配器的样式
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// 选择监听
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Turns the position (0 to 2) into the 1-to-3 choice: for example, picking "24小时"
				// at position 2 gives 3, which tishi turns into 24 hours.
				timeChoice = arg2 + 1;
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.shop_title_back:
			finish();
			break;

		case R.id.shop_logout_btn:
			tishi(timeChoice);

			break;
		}

	}

	private void tishi(final int type) {
		String time = "";
		// A type outside 1 to 3 leaves the message time empty and time1 unchanged from earlier.
		if (type == 1) {
			time = "4小时";
			time1 = 4;
		} else if (type == 2) {
			time = "8小时";
			time1 = 8;
		} else if (type == 3) {
			time = "24小时";
			time1 = 24;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认维护店铺客满下架时间为" + time + "?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				tishi2(type, time1);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();

	}

	private void tishi2(final int type, final int time1) {
		String stationmobile1;
		// The second dialog names the station phone number when one was passed in; otherwise it
		// shows a general contact line.
		if (StringUtil.isNotEmpty(stationmobile)) {
			stationmobile1 = "特殊要求请拨打" + stationmobile + "电话解决";
		} else {
			stationmobile1 = "特殊要求请联系里长解决";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(stationmobile1);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Shenghe(type, time1);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();

	}

	private void Shenghe(int type, int time1) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The request queue and the loading dialog are created on first use and reused for later
		// submits.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();
		reMap.put("whid", whid);
		reMap.put("working", 2);
		// "type" carries the hour count (4, 8 or 24), not the 1-to-3 choice; the type parameter
		// itself is not sent.
		reMap.put("type", time1);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"zm/ShopOnOffServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The dialog is dismissed before parsing, so it closes even when the
							// reply is not valid JSON.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(WeihuXieyetimeActivity.this,
										jsonObject.getString("desc"));
								finish();
							} else {
								// A flat of 99 calls ToastUtil.reLogin; any other non-zero value
								// shows the server's desc text and keeps the screen open.
								if (jsonObject.getInt("flat") == 99) {
									ToastUtil
											.reLogin(
													WeihuXieyetimeActivity.this,
													true);
								} else {
									ToastUtil
											.show(WeihuXieyetimeActivity.this,
													jsonObject
															.getString("desc"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the dialog closes and a toast shows, leaving the
						// screen open so the user can submit again.
						mLoadingDialog.dismiss();
						ToastUtil.show(WeihuXieyetimeActivity.this,
								"网络错误，请退出重试");
					}
				});
		rq.add(request);
	}
}
