/*
 * Submits the member's good, neutral or bad rating of how a complaint on an order was handled.
 * onCreate reads "dingDanId" and wires the buttons, and blank content is refused. pingjia() posts
 * the order id, the member card id, the rating and the text to "KeFuCommentServlet". The submit
 * button is disabled during the request. On "flat" 0 the screen finishes; on any other outcome the
 * button is enabled again.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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
 * 投诉评价：对订单（extra "dingDanId"）的投诉处理结果给出好评/中评/差评和评价内容。
 */
public class TouSuPingJiaActivity extends Activity {

	private long dingDanId;
	private RadioGroup radioGroup;
	private EditText editText;
	private RequestQueue rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Missing extras give order id 0, which is still sent.
		dingDanId = getIntent().getExtras() == null ? 0 : getIntent().getExtras().getLong("dingDanId");

		setContentView(R.layout.activity_tousu_pingjia);
		findViewById(R.id.shop_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		radioGroup = (RadioGroup) findViewById(R.id.rg_pingjia);
		editText = (EditText) findViewById(R.id.et_pingjia_content);
		findViewById(R.id.btn_pingjia_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the trimmed text is checked; the untrimmed text is what gets posted.
				if (editText.getText().toString().trim().equals("")) {
					ToastUtil.show(TouSuPingJiaActivity.this, "请输入评价内容");
				} else {
					pingjia();
				}
			}
		});
	}

	/** 选中的评价：1 好评，2 中评，3 差评 */
	private int appraise() {
		// The value is the checked button's index in the group plus one, so it depends on the
		// button order in the layout.
		return radioGroup.indexOfChild(findViewById(radioGroup.getCheckedRadioButtonId())) + 1;
	}

	/** 提交评价 */
	private void pingjia() {
		// The button is looked up by id each time instead of being kept in a field; disabling it
		// blocks duplicate submits.
		findViewById(R.id.btn_pingjia_commit).setEnabled(false);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", dingDanId);
		reMap.put("cardId", CommonUtil.getVipId(this));
		reMap.put("appraise", appraise());
		reMap.put("pjContxt", editText.getText().toString());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "KeFuCommentServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObj = new JSONObject(response);
							// "desc" is shown for both success and failure; when it is absent,
							// optString gives an empty message.
							ToastUtil.show(TouSuPingJiaActivity.this, jsonObj.optString("desc"));
							if (jsonObj.has("flat") && jsonObj.getInt("flat") == 0) {
								finish();
								// Returning skips re-enabling the button, because the screen is
								// closing.
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached on a nonzero or missing "flat" and on a body that fails to
						// parse.
						findViewById(R.id.btn_pingjia_commit).setEnabled(true);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(TouSuPingJiaActivity.this, "网络错误，请重试");
						// A network failure also re-enables the button so the user can retry.
						findViewById(R.id.btn_pingjia_commit).setEnabled(true);
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}
}
