/*
 * Edits a shop's deduction ratio, entered as a percentage. onCreate shows the current ratio from
 * the Intent scaled to percent. The button validates the typed value and opens a confirmation
 * dialog, and only the dialog's positive button posts the new ratio to zm/ShopAndLiZhangServlet as
 * a fraction. The reply's flat field then closes the screen on 0, asks for a new login on 99, or
 * shows desc.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维护抵扣比例
 *
 */
public class WeihufanliActivity extends Activity implements OnClickListener {

	private EditText edt_bili;
	private RequestQueue rq;
	private Button shop_logout_btn;
	private TextView shop_title_tv;
	private TextView tv_bili;
	/**
	 * The typed percentage, read again by tishi and fanlibili. discount1 holds the incoming
	 * fraction.
	 */
	private double discount;
	private double discount1;
	private long whid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weihui_fanli);

		tv_bili = (TextView) findViewById(R.id.tv_bili);
		edt_bili = (EditText) findViewById(R.id.edt_bili);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.shop_logout_btn).setOnClickListener(this);

		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("维护抵扣比例");

		// The Intent carries a fraction, so 0.2 is displayed from 0.2 * 100 = 20. A missing extra
		// shows 0.
		discount1 = getIntent().getDoubleExtra("discount", 0);

		whid = getIntent().getLongExtra("whid", 0);

		tv_bili.setText(DoubleUtil.keepTwoDecimal(discount1 * 100));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.shop_title_back:
			finish();
			break;

		case R.id.shop_logout_btn:
			// 获取到文本框里的要修改的比例
			if (StringUtil.isNotEmpty(edt_bili.getText().toString())) {

				try {
					// A non-number such as 1a shows the input prompt and leaves the switch without
					// opening the dialog.
					discount = Double.parseDouble(edt_bili.getText().toString());
				} catch (NumberFormatException e) {
					ToastUtil.show(WeihufanliActivity.this, "请输入抵扣比例！");
					break;
				}
				// Only a lower bound is enforced: 10 passes, 9.5 is refused, and no upper limit is
				// checked.
				if (discount >= 10) {
					tishi();
				} else {
					ToastUtil.show(WeihufanliActivity.this, "抵扣比例不能小于10%！");
				}
			} else {
				ToastUtil.show(WeihufanliActivity.this, "请输入抵扣比例！");
			}

			break;
		}
	}

	/**
	 * The negative button does nothing. Only the positive one calls fanlibili, which sends
	 * whatever value discount holds at that moment.
	 */
	private void tishi() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认维护抵扣比例为" + DoubleUtil.keepTwoDecimal(discount) + "%");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				fanlibili();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();

	}

	public void fanlibili() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		// type is fixed at 6 for this request, and id carries the shop id read from the whid
		// extra.
		reMap.put("type", 6);
		// Converts the percentage to a fraction: an entry of 15 is sent as 15 * 0.01, about 0.15.
		reMap.put("discount", discount * 0.01);
		reMap.put("id", whid);
		LlJsonHttp request = new LlJsonHttp(WeihufanliActivity.this, Request.Method.POST, "zm/ShopAndLiZhangServlet", reMap,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(WeihufanliActivity.this, jsonObject.getString("desc"));
								finish();
							} else if (jsonObject.getInt("flat") == 99) {
								// 重新登陆
								ToastUtil.reLogin(WeihufanliActivity.this, true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(WeihufanliActivity.this, desc);
							}
						} catch (JSONException e) {
							// A malformed reply is only logged; no toast is shown and the screen
							// stays open.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(WeihufanliActivity.this, "网络开小车了!");
					}
				});
		request.setTag("tag");
		rq.add(request);
	}
}
