/*
 * Files a complaint against an order. onCreate reads "orderId" and wires the back and submit
 * buttons, and submit refuses blank text. commit() posts the order id, the member card id, the
 * complaint type and the text to "AddComplainServlet" through the app-wide Volley queue. The
 * submit button stays disabled while the request is in flight, and both callbacks enable it again.
 * A response with "flat" equal to 0 returns the checked type's label as "name" with RESULT_OK and
 * closes the screen.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 立即投诉：对订单（extra "orderId"）选择投诉类型、填写投诉内容后提交。
 * 提交成功后以 extra "name" 返回给上一页，上一页据此刷新。
 */
public class LiJiTouSuActivity extends Activity {

	private long orderId;
	private RadioGroup radioGroup;
	private EditText editContent;
	private Button commitBtn;
	private RequestQueue rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Without extras the order id is 0, and that 0 is sent as is.
		orderId = getIntent().getExtras() == null ? 0 : getIntent().getExtras().getLong("orderId");

		setContentView(R.layout.activity_lijitousu);
		findViewById(R.id.shop_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		radioGroup = (RadioGroup) findViewById(R.id.rg_tousu_type);
		editContent = (EditText) findViewById(R.id.et_tousu_content);
		commitBtn = (Button) findViewById(R.id.btn_tousu_commit);
		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming is used only for this check; text with surrounding spaces is sent
				// untrimmed.
				if (editContent.getText().toString().trim().equals("")) {
					ToastUtil.show(LiJiTouSuActivity.this, "请输入投诉内容");
				} else {
					commit();
				}
			}
		});
	}

	/** 选中的投诉类型：序号加 1 即 comtype */
	private int comType() {
		// Position of the checked button inside the group, plus one: the third child gives 3.
		// Reordering the buttons in the layout changes the codes sent.
		return radioGroup.indexOfChild(findViewById(radioGroup.getCheckedRadioButtonId())) + 1;
	}

	/** 提交投诉 */
	private void commit() {
		// Disabling prevents repeated taps from posting the same complaint more than once.
		commitBtn.setEnabled(false);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", orderId);
		reMap.put("cardId", CommonUtil.getVipId(this));
		reMap.put("comtype", comType());
		reMap.put("contentnote", editContent.getText().toString());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "AddComplainServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Enabled again before parsing, so a response that fails to parse still
						// leaves the button usable.
						commitBtn.setEnabled(true);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Success requires "flat" to be present and equal to 0. The toast
							// shows the server's "desc", or a default message when it is absent.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(LiJiTouSuActivity.this, jsonObject.optString("desc", "投诉成功"));
								Intent data = new Intent();
								// The checked button is read again here because the caller uses
								// its label, not the numeric type, to refresh.
								RadioButton checked = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
								data.putExtra("name", checked.getText().toString());
								setResult(RESULT_OK, data);
								finish();
							} else {
								ToastUtil.show(LiJiTouSuActivity.this, jsonObject.optString("desc"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						commitBtn.setEnabled(true);
						ToastUtil.show(LiJiTouSuActivity.this, "网络错误，请重试");
					}
				});
		// The shared queue is fetched on the first submit and reused for later ones.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}
}
