package com.solnerio.app.shop;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 审核会员卡余额修改：显示原始余额（extra "amount"）和申请修改后的余额（extra "updateamount"），
 * 对待审核记录（extra "sjdpid1"）选择通过或不通过。
 * 审核状态与历史记录一致：0 审核通过，1 审核不通过。
 */
public class LinlangshenhehuiyuankaActivity extends Activity implements View.OnClickListener {

	private static final int STATE_PASS = 0;
	private static final int STATE_REFUSE = 1;

	private long sjdpid1;
	private Button passBtn, refuseBtn;
	private RequestQueue rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		double amount = getIntent().getDoubleExtra("amount", 0);
		double updateamount = getIntent().getDoubleExtra("updateamount", 0);
		sjdpid1 = getIntent().getLongExtra("sjdpid1", 0);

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
		title.setText("审核会员卡");
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(titleBar);

		TextView tvAmount = new TextView(this);
		tvAmount.setText("原始余额为：" + DoubleUtil.keepTwoDecimal(amount) + "元");
		tvAmount.setTextSize(16);
		tvAmount.setPadding(0, 30, 0, 10);
		root.addView(tvAmount);
		TextView tvUpdate = new TextView(this);
		tvUpdate.setText("修改余额为：" + DoubleUtil.keepTwoDecimal(updateamount) + "元");
		tvUpdate.setTextSize(16);
		root.addView(tvUpdate);

		LinearLayout buttons = new LinearLayout(this);
		buttons.setPadding(0, 40, 0, 0);
		refuseBtn = new Button(this);
		refuseBtn.setText("不通过");
		refuseBtn.setOnClickListener(this);
		passBtn = new Button(this);
		passBtn.setText("通过");
		passBtn.setOnClickListener(this);
		buttons.addView(refuseBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(passBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons);

		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		if (v == passBtn) {
			shenhe(STATE_PASS);
		} else if (v == refuseBtn) {
			shenhe(STATE_REFUSE);
		}
	}

	/** 提交审核结果 */
	private void shenhe(int state) {
		passBtn.setEnabled(false);
		refuseBtn.setEnabled(false);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type", 2);
		reMap.put("sjdpid", sjdpid1);
		reMap.put("state", state);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "lizhang/LiZhangShenheChuzhiServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						passBtn.setEnabled(true);
						refuseBtn.setEnabled(true);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(LinlangshenhehuiyuankaActivity.this, jsonObject.optString("desc", "审核完成"));
								finish();
							} else if (jsonObject.optInt("flat") == 99) {
								ToastUtil.reLogin(LinlangshenhehuiyuankaActivity.this, true);
							} else {
								ToastUtil.show(LinlangshenhehuiyuankaActivity.this, jsonObject.optString("desc"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						passBtn.setEnabled(true);
						refuseBtn.setEnabled(true);
						ToastUtil.show(LinlangshenhehuiyuankaActivity.this, "网络错误");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}
}
