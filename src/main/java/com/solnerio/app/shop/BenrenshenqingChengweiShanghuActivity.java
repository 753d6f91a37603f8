/*
 * Lets the user submit a phone number and SMS code to the lizhang/MemberApplyMarket endpoint for
 * the record id passed in the starting Intent. The phone field's watcher and the contact picker
 * both write the shared phone field. The fetch button validates it and calls huoquyanzhnegma,
 * whose success starts a 60-second TimeCount that locks that button. The confirm button runs
 * start, which rereads the code field, shows a non-cancellable loading dialog and finishes the
 * activity when the response has flat 0. onDestroy cancels any running countdown so its ticks stop
 * touching the buttons.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import phonelist.PhoneListActivity;

public class BenrenshenqingChengweiShanghuActivity extends Activity implements OnClickListener {

	private Button buHuoqu;
	private Button buOk;
	private TextView title;
	private EditText editYanzhengma;
	private EditText editPhone;
	/**
	 * Created by whichever request runs first and reused after that.
	 */
	private RequestQueue rq = null;
	private LoadingDialog mLoadingDialog;
	private int flat;
	/**
	 * Taken from the "id" Intent extra, 0 when the extra is absent, and sent as lizhangInfoId with
	 * both requests.
	 */
	private long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_lizhang_add_shops);

		Intent in = getIntent();
		id = in.getLongExtra("id", 0);

		editPhone = (EditText) findViewById(R.id.acr_edit_phone);
		editPhone.setHint("请填写欲入驻商户手机号");
		editYanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		editYanzhengma.setHint("请输入您收到的验证码");
		buOk = (Button) findViewById(R.id.button1);
		buOk.setOnClickListener(this);
		buOk.setClickable(true);
		buHuoqu = (Button) findViewById(R.id.btn_huoqu);
		buHuoqu.setOnClickListener(this);
		buHuoqu.setClickable(true);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.btn_select_phone).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("商家入驻");

		editYanzhengma.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// s is the text before the edit is applied; start rereads the field before
				// sending, so the code it sends is current.
				yanzhengma = s.toString();

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		editPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps phone equal to the field's full new text on every edit, including the
				// setText done by onActivityResult.
				phone = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	protected void onDestroy() {
		// time stays null until a code request succeeds; cancelling it stops onTick and onFinish
		// from running against the buttons after the activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	public void changeButton(boolean isClick) {
		// Acts only when the state actually changes, so repeated calls with the same value do not
		// reset the background.
		if (buOk.isClickable() != isClick) {
			buOk.setClickable(isClick);
			if (isClick) {
				buOk.setBackgroundResource(R.drawable.login_btn_select);
			} else {
				buOk.setBackgroundResource(R.drawable.btn_select_press);
			}
		}
	}

	private String phone;
	private String yanzhengma;
	/**
	 * Request code for the contact picker, matched in onActivityResult.
	 */
	private final int PHONE_LIST = 20;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			start();
			break;
		case R.id.btn_huoqu:
			// phone is null when the field was never edited and no contact was picked; null and
			// empty give the same prompt, and only then does StringUtil.isTel check the format.
			if (phone == null) {
				ToastUtil.show(BenrenshenqingChengweiShanghuActivity.this, "请输入手机号!");
			} else {
				if (phone.equals("")) {
					ToastUtil.show(BenrenshenqingChengweiShanghuActivity.this, "请输入手机号!");
				} else {
					if (!StringUtil.isTel(phone)) {
						ToastUtil.show(BenrenshenqingChengweiShanghuActivity.this, "请输入正确手机号!");
					} else {
						huoquyanzhnegma();
					}
				}
			}
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_select_phone:
			Intent in = new Intent(BenrenshenqingChengweiShanghuActivity.this, PhoneListActivity.class);
			// The picked number comes back through onActivityResult.
			startActivityForResult(in, PHONE_LIST);
		default:
			break;
		}
	}

	private void start() {
		if (StringUtil.isEmpty(phone)) {
			ToastUtil.show(BenrenshenqingChengweiShanghuActivity.this, "请输入手机号！");
			return;
		}

		if (!StringUtil.isTel(phone)) {
			ToastUtil.show(BenrenshenqingChengweiShanghuActivity.this, "手机号格式有误,请重新输入");
			// Clearing the field also clears phone through its watcher.
			editPhone.setText("");
			return;
		}

		// Read straight from the field so the value is current whatever the watcher last stored.
		yanzhengma = editYanzhengma.getText().toString();
		if (yanzhengma == null || "".equals(yanzhengma)) {
			ToastUtil.show(BenrenshenqingChengweiShanghuActivity.this, "请输入验证码！");
			return;
		} else {
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}

			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				// Not cancellable, so the dialog stays up until onResponse or onErrorResponse
				// dismisses it.
				mLoadingDialog.setCancelable(false);
			}
			mLoadingDialog.setTitle("申请中");
			mLoadingDialog.show();

			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("mobile", phone);
			reMap.put("code", yanzhengma);
			reMap.put("lizhangInfoId", id);
			LlJsonHttp request = new LlJsonHttp(this, Method.POST, "lizhang/MemberApplyMarket", reMap,

			new Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						Log.e("response", response);
						mLoadingDialog.dismiss();
						JSONObject jsonObject = new JSONObject(response);
						// flat 0 means success: the server's desc is shown and the activity
						// closes. Any other flat shows desc and keeps the form open for another
						// try.
						if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
							ToastUtil.show(BenrenshenqingChengweiShanghuActivity.this,
									jsonObject.getString("desc"));
							finish();
						} else {
							ToastUtil.show(BenrenshenqingChengweiShanghuActivity.this,
									jsonObject.getString("desc"));
						}
					} catch (JSONException e) {
						// A parse failure is only logged; the dialog was already dismissed before
						// parsing.
						e.printStackTrace();
					}
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mLoadingDialog.dismiss();
				}
			});
			rq.add(request);
		}
	}

	TimeCount time;

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			buHuoqu.setText("重新验证");
			buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
			buHuoqu.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			buHuoqu.setClickable(false);
			buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
			// Shows whole seconds left by integer division, e.g. 59400 ms gives 59; each tick also
			// keeps the button locked.
			buHuoqu.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private void huoquyanzhnegma() {

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", phone);
		reMap.put("lizhangInfoId", id);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "lizhang/MemberApplyMarket", reMap,

		new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						// 60000 ms in total with a 1000 ms tick, so the label counts down once per
						// second until onFinish re-enables the button.
						time = new TimeCount(1 * 60 * 1000, 1000);
						time.start();
						buHuoqu.setClickable(false);
						buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
						buOk.setClickable(true);

					} else if (jsonObject.getInt("flat") == 1) {
						ToastUtil.show(BenrenshenqingChengweiShanghuActivity.this,
								jsonObject.getString("desc"));
					} else if (jsonObject.getString("desc").equals("获取验证码时间间隔不能小于一分钟!")) {
						buHuoqu.setClickable(true);
						buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
						ToastUtil.show(BenrenshenqingChengweiShanghuActivity.this,
								jsonObject.getString("desc"));
					} else {
						// Any other failure restores the normal button look without a message.
						buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
						buHuoqu.setClickable(true);
					}
				} catch (JSONException e) {
					// A response missing flat or desc throws here and is only logged.
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The button is not locked before the request, so after a network error it stays
				// usable.
				ToastUtil.show(BenrenshenqingChengweiShanghuActivity.this, "网络错误");
			}
		});
		rq.add(request);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the contact-picker result is handled; data is null when the picker returns nothing.
		if (requestCode == PHONE_LIST) {
			if (data == null) {
				return;
			} else {
				phone = data.getStringExtra("phone");
				if (phone != null) {
					// Normalises the picked number, e.g. "+86 123-4567" becomes "1234567": the +86
					// prefix is dropped, then spaces, hyphens and em dashes are removed.
					if (phone.startsWith("+86")) {
						phone = phone.substring(3, phone.length());
					}
					if(phone.contains(" ")){
						phone = phone.replace(" ", "");
					}
					if (phone.contains("-")) {
						phone = phone.replace("-", "");
					}
					if (phone.contains("—")) {
						phone = phone.replace("—", "");
					}
					// Writing to editPhone fires its watcher, which sets phone again from the same
					// text.
					if (phone.length() > 0) {
						editPhone.setText(phone);
					}
				}
			}
			
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
