/*
 * Return-request form for one order. The order id comes from the launching intent, and the user
 * types a reason. submit checks that the reason is non-empty, then POSTs orderid, note and type to
 * "card/ReturnGoods" through LlJsonHttp on a shared Volley queue. While the request runs, a
 * loading dialog is shown. The server's desc text is always toasted. The screen closes only when
 * the reply has "flat" equal to 0, and network or parse failures toast an error instead.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.chainstore.ChainStoreSelectOrderActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardOrderCancelActivity extends Activity implements
		android.view.View.OnClickListener {

	private long orderId;
	private TextView tvTitle;
	private EditText editTextMessage;
	private Button buSubmit;
	private RequestQueue requestQueue;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_card_order_cancel);
		// Defaults to -1 when the extra is absent; submit sends whatever value ends up here.
		orderId = getIntent().getLongExtra("orderId", -1);
		findViewSetOn();
	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		editTextMessage = (EditText) findViewById(R.id.editText1);
		tvTitle.setText("退货申请");
		buSubmit = (Button) findViewById(R.id.shop_logout_btn);
		buSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.shop_logout_btn:
			submit();
			break;
		case R.id.editTextMessage1:
			Intent in = new Intent();
			in.setClass(this, ChainStoreSelectOrderActivity.class);
			in.putExtra("orderId", orderId);
			startActivityForResult(in, 17);

			break;
		}
	}

	private void submit() {
		String remark = editTextMessage.getText().toString();
		// An empty reason stops here with a toast, before any dialog or request.
		if (StringUtil.isEmpty(remark)) {
			ToastUtil.show(this, "请输入退货理由");
			return;
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderid", orderId);
		reMap.put("note", remark);
		reMap.put("type", 1);
		// The dialog is created once and reused across repeated submissions.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"card/ReturnGoods", reMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							// Dismissed before parsing, so the dialog closes even when the JSON is
							// malformed.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// Success needs "flat" present and equal to 0; a missing "desc" throws
							// and lands in the catch toast.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(CardOrderCancelActivity.this,
										jsonObject.getString("desc"));
								finish();
							} else {
								ToastUtil.show(CardOrderCancelActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							ToastUtil.show(CardOrderCancelActivity.this, "网络错误:JSONException");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Both callbacks dismiss the dialog, so every response path closes it.
						mLoadingDialog.dismiss();
						ToastUtil.show(CardOrderCancelActivity.this, "网络错误");
					}
				});
		// The queue is fetched lazily on the first submit and kept for later ones.
		if (requestQueue == null) {
			requestQueue = VolleyHttp.getAppRequestQueue(this);
		}
		requestQueue.add(request);
	}

}
