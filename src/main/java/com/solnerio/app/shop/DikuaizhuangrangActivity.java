/*
 * Screen for transferring a plot to another user by mobile number, in one confirm-then-submit
 * pass. Pressing button1 checks the number, then showDialog1 asks for confirmation. Confirming
 * runs commet, which posts the number and the plot id to lizhang/TransferLiZhangServlet and closes
 * the screen on success. The contact picker and onActivityResult only prefill the number field,
 * and no password is involved.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

/*
 * 圈地转让
 */
public class DikuaizhuangrangActivity extends Activity implements
		OnClickListener {

	/**
	 * Obtained lazily from VolleyHttp.getAppRequestQueue on the first request and shared by both
	 * request methods.
	 */
	private RequestQueue rq;
	private String phone;// 电话号码
	/**
	 * Plot id from the launching intent; it is sent as "lzinfoid" in the transfer request.
	 */
	private int id;// 圈地id
	private String password;// 密码
	private String code;// 验证码
	private String beizhustr;// 备注信息
	private Button buHuoqu;// 获取验证码
	private EditText mobile, yanzhengma, beizhu;// 电话号码、验证码、备注
	private LoadingDialog mLoadingDialog;
	private TimeCount time;
	private TextView title, header;// 标题、记录
	private Button button1;// 确定
	/**
	 * Row kept hidden here for the whole flow, since this screen's transfer needs no password.
	 */
	private RelativeLayout mima;

	/**
	 * Request code for the contact picker, checked again in onActivityResult.
	 */
	private final int PHONE_LIST = 20;
	private final int RESULT_CODE_PICK_PHONE_NUM = 37;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dikuai_zhuanrang);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("圈地转让");
		// Defaults to 0 when the intent has no "id" extra, and 0 is then what the server receives.
		id = getIntent().getIntExtra("id", 0);
		header = (TextView) findViewById(R.id.main_header);
		header.setVisibility(View.GONE);
		header.setTextSize(18);
		header.setText("转让记录");
		header.setOnClickListener(this);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		mobile = (EditText) findViewById(R.id.et_phone_num);
		yanzhengma = (EditText) findViewById(R.id.et_yangzhengma);
		findViewById(R.id.btn_select_phone).setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		mima = (RelativeLayout) findViewById(R.id.mima);
		// Hidden at start; nothing in this class makes it visible again.
		mima.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_phone:
			Intent in = new Intent(this, PhoneListActivity.class);
			startActivityForResult(in, PHONE_LIST);
			break;
		case R.id.send_code:
			// Requires non-empty text that also passes StringUtil.isTel before any request is
			// sent.
			phone = mobile.getText().toString();
			if (phone == null) {
				ToastUtil.show(this, "请输入手机号!");
				break;
			} else {
				if (phone.equals("")) {
					ToastUtil.show(this, "请输入手机号!");
					break;
				}
				if (!StringUtil.isTel(phone)) {
					ToastUtil.show(this, "请输入正确手机号!");
					break;
				}
			}
			huoquyanzhnegma();
			break;
		case R.id.button1:
			// The number is read fresh from the field, so manual edits after picking a contact
			// take effect.
			phone = mobile.getText().toString();
			if ("".equals(phone)) {
				ToastUtil.show(this, "请输入手机号");
				break;
			}
			// Only the length is checked, so any 11-character text reaches the confirmation
			// dialog.
			if (phone.length() != 11) {
				ToastUtil.show(this, "请输入正确手机号");
				break;
			}

			// No request is sent yet; the transfer starts only from the dialog's confirm button.
			showDialog1(phone);
			break;
		case R.id.shop_title_back:
			this.finish();
			break;
		case R.id.main_header:
			Intent intent = new Intent();
			intent.setClass(this, LizhangYaoyueLizhangJiluActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the mobile number to ms/VipinfoServlet and reacts only to failures. flat 1 shows desc,
	 * flat 99 or any other non-zero flat triggers re-login, and network errors are silently
	 * ignored.
	 */
	private void huoquyanzhnegma() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(DikuaizhuangrangActivity.this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", phone);
		LlJsonHttp request = new LlJsonHttp(DikuaizhuangrangActivity.this,
				Method.POST, "ms/VipinfoServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								if (jsonObject.has("flat")) {
									if (jsonObject.getInt("flat") == 0) {
										// 成功时无需处理
									} else if (jsonObject.getInt("flat") == 1) {
										ToastUtil.show(
												DikuaizhuangrangActivity.this,
												jsonObject.getString("desc"));
									} else if (jsonObject.getInt("flat") == 99) {
										ToastUtil
												.reLogin(
														DikuaizhuangrangActivity.this,
														true);
									} else {
										ToastUtil
												.reLogin(
														DikuaizhuangrangActivity.this,
														true);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		rq.add(request);
	}

	/**
	 * Performs the transfer behind a non-cancelable loading dialog, which only the response or
	 * error callbacks can close.
	 */
	private void commet() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(DikuaizhuangrangActivity.this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(DikuaizhuangrangActivity.this);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", phone);
		reMap.put("lzinfoid", id);
		LlJsonHttp request = new LlJsonHttp(DikuaizhuangrangActivity.this,
				Method.POST, "lizhang/TransferLiZhangServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							// Dismissed before parsing so that a body failing as JSON still
							// releases the dialog.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")) {
								if (jsonObject.getInt("flat") == 0) {
									ToastUtil.show(
											DikuaizhuangrangActivity.this,
											jsonObject.getString("desc"));
									// Success shows the server's message and closes the screen.
									finish();
								} else if (jsonObject.getInt("flat") == 1) {
									ToastUtil.show(
											DikuaizhuangrangActivity.this,
											jsonObject.getString("desc"));
								} else if (jsonObject.getInt("flat") == 99) {
									ToastUtil
											.reLogin(
													DikuaizhuangrangActivity.this,
													true);
								} else {
									// Unknown flat values are shown like flat 1, using desc.
									ToastUtil.show(
											DikuaizhuangrangActivity.this,
											jsonObject.getString("desc"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(DikuaizhuangrangActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * 定时器
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Called when the countdown ends; it restores the retry text, background and
			// clickability.
			buHuoqu.setText("重新验证");
			buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
			buHuoqu.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			buHuoqu.setClickable(true);
			buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
			// Integer division gives whole seconds, e.g. 4999 ms left shows "4秒".
			buHuoqu.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Shows the number being transferred to; cancelling does nothing, and confirming starts the
	 * transfer request.
	 */
	private void showDialog1(String mobile) {
		AlertDialog dialog = new AlertDialog.Builder(DikuaizhuangrangActivity.this)
				.setTitle("提示")
				.setMessage("是否将本圈地转让给手机号为"+mobile+"的用户")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						commet();
					}
				}).create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 联系人列表返回
		if (requestCode == PHONE_LIST) {
			if (data == null) {
				return;
			}
			phone = data.getStringExtra("phone");
			if (phone != null) {
				if (phone.startsWith("+86")) {
					// Normalisation trace: "+86 139—0000—1111" drops "+86", then the space, then
					// the em dashes, giving "13900001111".
					phone = phone.substring(3, phone.length());
				}
				if (phone.contains(" ")) {
					phone = phone.replace(" ", "");
				}
				if (phone.contains("-")) {
					phone = phone.replace("-", "");
				}
				if (phone.contains("—")) {
					phone = phone.replace("—", "");
				}

				// An empty result after cleaning leaves the field's current text untouched.
				if (phone.length() > 0) {
					mobile.setText(phone);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
