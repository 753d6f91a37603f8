/*
 * Shows the original and requested balances and posts a pass or refuse decision for one pending
 * record. Both buttons are disabled while a request is in flight and enabled again on any
 * response. The reply's flat field decides the outcome: 0 shows the message and closes, 99 sends
 * the user to log in again, and anything else shows desc. The Volley queue is fetched on first use
 * and kept for later submissions.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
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
		// A missing extra gives 0, which is still sent as sjdpid.
		sjdpid1 = getIntent().getLongExtra("sjdpid1", 0);

		setContentView(R.layout.activity_linlangshenhehuiyuanka);

		findViewById(R.id.shop_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvAmount = (TextView) findViewById(R.id.tv_yuanshi_yue);
		tvAmount.setText("原始余额为：" + DoubleUtil.keepTwoDecimal(amount) + "元");
		TextView tvUpdate = (TextView) findViewById(R.id.tv_xiugai_yue);
		tvUpdate.setText("修改余额为：" + DoubleUtil.keepTwoDecimal(updateamount) + "元");
		refuseBtn = (Button) findViewById(R.id.btn_butongguo);
		refuseBtn.setOnClickListener(this);
		passBtn = (Button) findViewById(R.id.btn_tongguo);
		passBtn.setOnClickListener(this);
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
		// Disabling both buttons blocks a second submission while this one is pending.
		passBtn.setEnabled(false);
		refuseBtn.setEnabled(false);
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The body holds a fixed type of 2, the record id, and the chosen state, 0 or 1.
		reMap.put("type", 2);
		reMap.put("sjdpid", sjdpid1);
		reMap.put("state", state);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "lizhang/LiZhangShenheChuzhiServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The buttons are enabled again before parsing, so after a failure reply
						// or a parse error the user can retry.
						passBtn.setEnabled(true);
						refuseBtn.setEnabled(true);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// The has check matters because optInt would read a missing flat as 0
							// and treat it as success.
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
							// After a parse error the outcome is unknown, since the server may
							// already have applied the decision.
							ToastUtil.show(LinlangshenhehuiyuankaActivity.this, "数据解析错误，审核结果未知，请刷新后查看");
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
		// The queue is fetched on the first submission and reused after that.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}
}
