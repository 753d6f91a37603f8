/*
 * Screen for handing the current shop's owner role to another user, identified by mobile number,
 * in two submits of the same button. The first press validates the number and posts it to
 * ms/VipinfoServlet. A success reply opens a dialog showing the person's name and number.
 * Confirming that dialog records the number in istrue/confirmedPhone and reveals the password row.
 * A second press with the same number and a non-empty password posts the number, sjdpid and the
 * hashed password to ms/DPZRServlet. The contact picker and onActivityResult only prefill the
 * number field.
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
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import phonelist.PhoneListActivity;

public class DianzhuZhuanrangActivity extends Activity implements
		OnClickListener {

	/**
	 * Fetched lazily from VolleyHttp.getAppRequestQueue by whichever request method runs first,
	 * then reused by the others.
	 */
	private RequestQueue rq;
	private String phone;// 电话号码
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
	 * Shop id taken from the launching intent; it is sent only with the final transfer request.
	 */
	private long sjdpid;
	/**
	 * Row holding the password input; it stays hidden until the owner confirms the looked-up
	 * person in showDialog1.
	 */
	private RelativeLayout mima;

	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult to
	 * recognise the picker's reply.
	 */
	private final int PHONE_LIST = 20;
	private final int RESULT_CODE_PICK_PHONE_NUM = 37;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dianzhu_zhuanrang);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("转让邻郎仓店");
		// Falls back to 0 when the caller supplied no "sjdpid" extra, and 0 is then what
		// DPZRServlet receives.
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		header = (TextView) findViewById(R.id.main_header);
		// The record link is configured and given a click handler but starts hidden.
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
		// Hidden at start so the first press of button1 always performs the lookup rather than the
		// transfer.
		mima.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_phone:
			Intent in = new Intent(this, PhoneListActivity.class);
			// The chosen number comes back through onActivityResult under PHONE_LIST.
			startActivityForResult(in, PHONE_LIST);
			break;
		case R.id.send_code:
			// Stricter path than button1: the text must be non-empty and pass StringUtil.isTel
			// before a request is sent.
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
			// The number is re-read from the field, so manual edits made after picking a contact
			// are what gets submitted; the password comes from the yanzhengma field.
			phone = mobile.getText().toString();
			password = yanzhengma.getText().toString();
			if ("".equals(phone)) {
				ToastUtil.show(this, "请输入手机号");
				break;
			}
			// Only the length is checked here, so any 11-character text reaches the lookup.
			if (phone.length() != 11) {
				ToastUtil.show(this, "请输入正确手机号");
				break;
			}
			// istrue is set only by the confirm button, and the transfer is submitted only while
			// the entered number is still the one that was confirmed.
			if (istrue && phone.equals(confirmedPhone)) {
				if (StringUtil.isEmpty(password)) {
					ToastUtil.show(this, "请输入支付密码");
					break;
				}
				commet1();
			} else {
				// Either nothing has been confirmed yet or the number changed since confirmation,
				// so the person is looked up again and must be confirmed anew.
				commet();
			}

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
	 * Posts only the mobile number to ms/VipinfoServlet and uses the reply just to report
	 * problems. flat 1 shows desc, flat 99 or any other non-zero flat triggers re-login, and a
	 * missing flat or a network error produces no feedback.
	 */
	private void huoquyanzhnegma() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(DianzhuZhuanrangActivity.this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", phone);
		LlJsonHttp request = new LlJsonHttp(DianzhuZhuanrangActivity.this,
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
												DianzhuZhuanrangActivity.this,
												jsonObject.getString("desc"));
									} else if (jsonObject.getInt("flat") == 99) {
										ToastUtil
												.reLogin(
														DianzhuZhuanrangActivity.this,
														true);
									} else {
										ToastUtil
												.reLogin(
														DianzhuZhuanrangActivity.this,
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
	 * Lookup step: shows a non-cancelable loading dialog, posts the number, and on flat 0 opens
	 * the confirmation dialog with the returned person's details.
	 */
	private void commet() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(DianzhuZhuanrangActivity.this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(DianzhuZhuanrangActivity.this);
			// Created once and reused; because it cannot be cancelled, only the response or error
			// callbacks below can close it.
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", phone);
		LlJsonHttp request = new LlJsonHttp(DianzhuZhuanrangActivity.this,
				Method.POST, "ms/VipinfoServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							// Dismissed before parsing, so a malformed body that throws
							// JSONException still releases the blocking dialog.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")) {
								if (jsonObject.getInt("flat") == 0) {
									// "obj" arrives as a string holding JSON and is parsed a
									// second time to read "faren" and "mobile".
									JSONObject jsonObj = new JSONObject(
											jsonObject.getString("obj"));
									showDialog1(jsonObj.getString("faren"),
											jsonObj.getString("mobile"));
								} else if (jsonObject.getInt("flat") == 1) {
									ToastUtil.show(
											DianzhuZhuanrangActivity.this,
											jsonObject.getString("desc"));
								} else if (jsonObject.getInt("flat") == 99) {
									// Any flat other than 0, 1 or 99 closes the loading dialog and
									// shows nothing.
									ToastUtil
											.reLogin(
													DianzhuZhuanrangActivity.this,
													true);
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
						ToastUtil.show(DianzhuZhuanrangActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Set only by the dialog's confirm button and never cleared in this class, so it stays true
	 * for the rest of the activity's life.
	 */
	private boolean istrue;
	/**
	 * Number as it was when confirmed; onClick compares the current field against it before
	 * allowing the transfer.
	 */
	private String confirmedPhone;

	/**
	 * Final transfer step, reached only after confirmation with an unchanged number and a
	 * non-empty password.
	 */
	private void commet1() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(DianzhuZhuanrangActivity.this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(DianzhuZhuanrangActivity.this);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", phone);
		reMap.put("sjdpid", sjdpid);
		// The typed password is passed through MD5.md5crypt, and only that result is put in the
		// request.
		reMap.put("password", MD5.md5crypt(password));
		LlJsonHttp request = new LlJsonHttp(DianzhuZhuanrangActivity.this,
				Method.POST, "ms/DPZRServlet", reMap, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")) {
								if (jsonObject.getInt("flat") == 0) {
									ToastUtil.show(
											DianzhuZhuanrangActivity.this,
											jsonObject.getString("desc"));
									// Success closes the screen after the server's message is
									// shown.
									finish();
								} else if (jsonObject.getInt("flat") == 1) {
									ToastUtil.show(
											DianzhuZhuanrangActivity.this,
											jsonObject.getString("desc"));
								} else if (jsonObject.getInt("flat") == 99) {
									ToastUtil
											.reLogin(
													DianzhuZhuanrangActivity.this,
													true);
								} else {
									// Unrecognised flat values are reported the same way as flat
									// 1, using the server's desc.
									ToastUtil.show(
											DianzhuZhuanrangActivity.this,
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
						ToastUtil.show(DianzhuZhuanrangActivity.this, "网络错误");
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
			// Every tick and the finish callback write to buHuoqu, so that button must be bound
			// before a timer is started.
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
			buHuoqu.setClickable(true);
			buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
			// Whole seconds by integer division, e.g. 59500 ms left shows "59秒".
			buHuoqu.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Receives the name and number from the lookup reply; cancelling leaves all state unchanged,
	 * so the next press repeats the lookup.
	 */
	private void showDialog1(String fullname, String mobile) {
		AlertDialog dialog = new AlertDialog.Builder(DianzhuZhuanrangActivity.this)
				.setTitle("是否将本店店主转让给" + fullname)
				.setMessage("姓名：" + fullname + "\n电话：" + mobile)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						istrue = true;
						// Captures the number at confirmation time. For example, confirming
						// 13800000000 and then editing the field to 13900000000 makes onClick run
						// the lookup again instead of the transfer.
						confirmedPhone = phone;
						// Revealing the row lets the user enter the password needed by the second
						// press.
						mima.setVisibility(View.VISIBLE);
					}
				}).create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 联系人列表返回
		if (requestCode == PHONE_LIST) {
			if (data == null) {
				// Returns early without reaching super.onActivityResult.
				return;
			}
			phone = data.getStringExtra("phone");
			if (phone != null) {
				if (phone.startsWith("+86")) {
					// Normalisation trace: "+86 138-1234-5678" loses "+86", then the spaces, then
					// the hyphens, giving "13812345678"; em dashes are removed the same way.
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

				// The field is overwritten only when something remains after cleaning, so a picked
				// entry made entirely of separators leaves the existing text.
				if (phone.length() > 0) {
					mobile.setText(phone);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
