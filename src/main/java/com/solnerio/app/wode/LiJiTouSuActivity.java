package com.solnerio.app.wode;

import android.app.Activity;
import android.content.Intent;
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
 * 立即投诉：对订单（extra "orderId"）选择投诉类型、填写投诉内容后提交。
 * 提交成功后以 extra "name" 返回给上一页，上一页据此刷新。
 */
public class LiJiTouSuActivity extends Activity {

	/** 投诉类型，序号加 1 即 comtype */
	private static final String[] COM_TYPE = { "网上描述与实际商品/服务不符", "当天门市价与网上标注不一致",
			"预约的商品/服务的数量与实际不一致" };

	private long orderId;
	private RadioGroup radioGroup;
	private EditText editContent;
	private Button commitBtn;
	private RequestQueue rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		orderId = getIntent().getExtras() == null ? 0 : getIntent().getExtras().getLong("orderId");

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
		title.setText("立即投诉");
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(titleBar);

		TextView typeLabel = new TextView(this);
		typeLabel.setText("投诉类型");
		typeLabel.setPadding(0, 20, 0, 10);
		root.addView(typeLabel);
		radioGroup = new RadioGroup(this);
		for (int i = 0; i < COM_TYPE.length; i++) {
			RadioButton rb = new RadioButton(this);
			rb.setId(i + 1);
			rb.setText(COM_TYPE[i]);
			radioGroup.addView(rb);
		}
		radioGroup.check(1);
		root.addView(radioGroup);

		editContent = new EditText(this);
		editContent.setHint("请输入投诉内容");
		editContent.setMinLines(4);
		editContent.setGravity(Gravity.TOP);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = 20;
		root.addView(editContent, lp);

		commitBtn = new Button(this);
		commitBtn.setText("提交");
		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editContent.getText().toString().trim().equals("")) {
					ToastUtil.show(LiJiTouSuActivity.this, "请输入投诉内容");
				} else {
					commit();
				}
			}
		});
		root.addView(commitBtn, lp);

		setContentView(root);
	}

	/** 提交投诉 */
	private void commit() {
		commitBtn.setEnabled(false);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", orderId);
		reMap.put("cardId", CommonUtil.getVipId(this));
		reMap.put("comtype", radioGroup.getCheckedRadioButtonId());
		reMap.put("contentnote", editContent.getText().toString());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "AddComplainServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						commitBtn.setEnabled(true);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(LiJiTouSuActivity.this, jsonObject.optString("desc", "投诉成功"));
								Intent data = new Intent();
								data.putExtra("name", COM_TYPE[radioGroup.getCheckedRadioButtonId() - 1]);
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
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}
}
