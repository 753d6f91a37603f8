/*
 * Lets the user pick one of two payment modes for a shop and save the choice. paytype starts from
 * the Intent. It changes only when the user confirms the dialog opened from but1 (0) or but2 (1),
 * and the chosen button is colored blue while the other turns grey. The save button posts the
 * current paytype with the shop id to zm/UpdateShopServlet even if nothing changed. The reply's
 * flat field then closes the screen on 0, asks for a new login on 99, or shows desc.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维护支付方式
 *
 */
public class WeihuzhifufangshiActivity extends Activity implements
		OnClickListener {

	private EditText edt_bili;
	private RequestQueue rq;
	private Button shop_logout_btn;
	private TextView shop_title_tv;
	private TextView tv_bili;
	private double discount;
	private double discount1;
	private long whid;
	private Button but1, but2;
	/**
	 * Holds 0 or 1 once a dialog is confirmed, and it is the value updatePaytype sends.
	 */
	private int paytype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weihui_zhifufangshi);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.shop_logout_btn).setOnClickListener(this);

		but1 = (Button) findViewById(R.id.but1);
		but1.setOnClickListener(this);
		but2 = (Button) findViewById(R.id.but2);
		but2.setOnClickListener(this);

		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("维护支付方式");

		whid = getIntent().getLongExtra("whid", 0);
		paytype = getIntent().getIntExtra("paytype", 0);

		// A paytype other than 0 or 1 leaves both buttons in their layout colors until a choice is
		// confirmed.
		if (paytype == 0) {
			but1.setTextColor(ContextCompat.getColor(WeihuzhifufangshiActivity.this, R.color.blue));
			but2.setTextColor(ContextCompat.getColor(WeihuzhifufangshiActivity.this, R.color.font_black_3));
		} else if (paytype == 1) {
			but2.setTextColor(ContextCompat.getColor(WeihuzhifufangshiActivity.this, R.color.blue));
			but1.setTextColor(ContextCompat.getColor(WeihuzhifufangshiActivity.this, R.color.font_black_3));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.shop_title_back:
			finish();
			break;

		case R.id.shop_logout_btn:
			// Saves with no confirmation of its own. If no dialog was confirmed, the value sent is
			// still the one from the Intent.
			updatePaytype();
			break;
		case R.id.but1:
			showDialog1(0);
			break;
		case R.id.but2:
			showDialog1(1);
			break;
		}
	}

	/**
	 * start is 0 for but1 and 1 for but2. Any value other than 0 takes the else branches and ends
	 * as paytype 1.
	 */
	private void showDialog1(final int start) {
		String str;
		if (start == 0) {
			str = "是否维护该店铺支付方式为线上支付！";
		} else {
			str = "是否维护该店铺支付方式为线下支付！";
		}
		AlertDialog dialog = new AlertDialog.Builder(this).
				setTitle("提示").setMessage(str)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancel leaves paytype and the button colors unchanged.
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming only updates the local field and the colors. Nothing reaches
						// the server until the save button is pressed.
						if (start == 0) {
							paytype = 0;
							but1.setTextColor(ContextCompat.getColor(WeihuzhifufangshiActivity.this, R.color.blue));
							but2.setTextColor(ContextCompat.getColor(WeihuzhifufangshiActivity.this, R.color.font_black_3));
						} else {
							paytype = 1;
							but1.setTextColor(ContextCompat.getColor(WeihuzhifufangshiActivity.this, R.color.font_black_3));
							but2.setTextColor(ContextCompat.getColor(WeihuzhifufangshiActivity.this, R.color.blue));
						}
					}
				}).create();
		dialog.show();
	}

	public void updatePaytype() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("paytype", paytype);
		reMap.put("id", whid);
		LlJsonHttp request = new LlJsonHttp(WeihuzhifufangshiActivity.this, Request.Method.POST, "zm/UpdateShopServlet", reMap,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(WeihuzhifufangshiActivity.this, jsonObject.getString("desc"));
								finish();
							} else if (jsonObject.getInt("flat") == 99) {
								// 重新登陆
								ToastUtil.reLogin(WeihuzhifufangshiActivity.this, true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(WeihuzhifufangshiActivity.this, desc);
							}
						} catch (JSONException e) {
							// A malformed reply is only logged; the user sees no toast and the
							// screen stays open.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(WeihuzhifufangshiActivity.this, "网络开小车了!");
					}
				});
		request.setTag("tag");
		rq.add(request);
	}
}
