/*
 * Shows one member's message, taken from a HangjialishouBean in the launching intent, and posts a
 * reply chosen with one of two radio buttons. findViewSetOn fills the name, phone and message
 * views from the bean and wires the clicks. onClick sends the radio taps to chack1 and chack2,
 * which keep the two buttons exclusive and store the chosen label in huifu. The agree button calls
 * common, which posts that label. The request queue is fetched lazily on the first submit.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.bean.User;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuifuliuyanActivity extends Activity implements OnClickListener {
	private TextView name, phone;
	private TextView liuyan;
	private ProgressLinearLayout mProgressLinearLayout;
	private Button btn_agree;
	private Button btn_refuse;
	private RequestQueue rq;
	private User user;
	private long qianyueid;
	private LoadingDialog mLoadingDialog;
	private HangjialishouBean bean;
	private String huifu;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private int floor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huifuliuyan);
		qianyueid = ShopSP.getQianyueid(this);

		Intent intent = getIntent();
		// The bean extra is required: findViewSetOn reads it at once, so a launch without it
		// throws during onCreate.
		bean = (HangjialishouBean) intent.getSerializableExtra("bean");
		floor = intent.getIntExtra("floor", 1);

		findViewSetOn();
	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		name = ((TextView) findViewById(R.id.name));
		// If the card name is empty, the member label falls back to the mobile number.
		if (StringUtil.isEmpty(bean.getCardname())) {
			name.setText("会员：" + bean.getMobile());
		} else {
			name.setText("会员：" + bean.getCardname());
		}
		phone = ((TextView) findViewById(R.id.phone));
		phone.setText("手机号：" + bean.getMobile());
		liuyan = (TextView) findViewById(R.id.tv_liuyan);
		liuyan.setText(bean.getLeaveword());
		findViewById(R.id.btn_agree).setOnClickListener(this);
		findViewById(R.id.btn_refuse).setOnClickListener(this);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.pll);
		radioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		radioButton1.setOnClickListener(this);
		radioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		radioButton2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back and refuse both just close the screen; only btn_agree leads to a request.
		case R.id.shop_title_back:// 取消
			finish();
			break;
		case R.id.btn_agree:// 提交
			common();
			break;
		case R.id.btn_refuse:// 取消
			finish();
			break;
		case R.id.radioButton1:
			chack1();
			break;
		case R.id.radioButton2:
			chack2();
			break;
		default:
			break;
		}

	}

	/**
	 * Each tap sets both buttons, so exactly one stays checked, and huifu takes that button's
	 * visible label, which is the text sent as the reply.
	 */
	private void chack2() {
		radioButton2.setChecked(true);
		radioButton1.setChecked(false);
		huifu = radioButton2.getText().toString();
	}

	private void chack1() {
		radioButton1.setChecked(true);
		radioButton2.setChecked(false);
		huifu = radioButton1.getText().toString();
	}

	private void common() {
		// huifu is null until a radio button is tapped, so submitting without a choice only shows
		// a prompt.
		if (StringUtil.isEmpty(huifu))
			ToastUtil.show(this, "请回复留言");
		else {
			// The title is set only when the dialog is first built; later submits reuse it
			// unchanged.
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(HuifuliuyanActivity.this);
				mLoadingDialog.setTitle("提交中");
			}
			mLoadingDialog.show();
			Map<String, Object> reMap = new HashMap<String, Object>();
			// The reply is linked to the expert-information id and to the original message's own
			// id, both read from the bean.
			reMap.put("tExpertinformationid", bean.getExpertinformationid());
			reMap.put("leaveword", huifu);
			reMap.put("expertlevavewordid", bean.getId());

			LlJsonHttp request = new LlJsonHttp(HuifuliuyanActivity.this, Request.Method.POST,
					"AddTExpertleavewordforReply", reMap,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							try {
								JSONObject jsonObject = new JSONObject(response);
								// flat 1 toasts desc and closes; flat 0 does the same only if obj
								// is also present. Any other result leaves the screen open with no
								// message, though the loading dialog is already gone.
								if (jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 1) {
									ToastUtil.show(HuifuliuyanActivity.this,
											jsonObject.getString("desc"));
									finish();
								} else if (jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									if (jsonObject.has("obj")) {
										ToastUtil.show(HuifuliuyanActivity.this,
												jsonObject.getString("desc"));
										finish();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(HuifuliuyanActivity.this,
										"JSONException");
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(HuifuliuyanActivity.this, "网络错误！");
						}
					});
			// The queue is fetched on the first submit and kept for later ones.
			if (rq == null)
				rq = VolleyHttp.getAppRequestQueue(this);
			rq.add(request);
		}
	}
}
