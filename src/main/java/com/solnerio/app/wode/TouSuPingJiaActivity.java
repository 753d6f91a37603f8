package com.solnerio.app.wode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

	private static final String[] APPRAISE = { "好评", "中评", "差评" };

	private long dingDanId;
	private RadioGroup radioGroup;
	private EditText editText;
	private RequestQueue rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dingDanId = getIntent().getExtras() == null ? 0 : getIntent().getExtras().getLong("dingDanId");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(30, 0, 30, 30);

		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.addView(back);
		TextView title = new TextView(this);
		title.setText("投诉评价");
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(titleBar);

		radioGroup = new RadioGroup(this);
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		for (int i = 0; i < APPRAISE.length; i++) {
			RadioButton rb = new RadioButton(this);
			rb.setId(i + 1);// appraise：1 好评，2 中评，3 差评
			rb.setText(APPRAISE[i]);
			radioGroup.addView(rb);
		}
		radioGroup.check(1);
		root.addView(radioGroup);

		editText = new EditText(this);
		editText.setHint("请输入评价内容");
		editText.setMinLines(4);
		editText.setGravity(Gravity.TOP);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = 20;
		root.addView(editText, lp);

		Button commit = new Button(this);
		commit.setText("提交");
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editText.getText().toString().trim().equals("")) {
					ToastUtil.show(TouSuPingJiaActivity.this, "请输入评价内容");
				} else {
					pingjia();
				}
			}
		});
		root.addView(commit, lp);

		setContentView(root);
	}

	/** 提交评价 */
	private void pingjia() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", dingDanId);
		reMap.put("cardId", CommonUtil.getVipId(this));
		reMap.put("appraise", radioGroup.getCheckedRadioButtonId());
		reMap.put("pjContxt", editText.getText().toString());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "KeFuCommentServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObj = new JSONObject(response);
							ToastUtil.show(TouSuPingJiaActivity.this, jsonObj.optString("desc"));
							if (jsonObj.has("flat") && jsonObj.getInt("flat") == 0) {
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(TouSuPingJiaActivity.this, "网络错误，请重试");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}
}
