/*
 * A form for adding a food shop, made up of a phone number, shop name, credit code and an address
 * picked on a map. The phone is tracked by a TextWatcher and can also be filled from a contact
 * picker. The address text and coordinates arrive through onActivityResult from the map screen.
 * start() checks the fields in a fixed order and posts them, together with the region ids from the
 * launching intent, to ms/AddSJServlet behind a non-cancelable loading dialog, then closes the
 * screen on success. A second request to the same servlet sends only the mobile number and starts
 * a 60-second countdown.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.SelectJingyingAddressMapActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import phonelist.PhoneListActivity;

/**
 * 地推经理——添加商家
 */
public class DituiJingliAddShopsActivity extends Activity implements
		View.OnClickListener {
	private TextView title;
	private EditText editPhone;
	private EditText editYanzhengma;
	private EditText edtname;
	private EditText acr_edit_ma;
	private RequestQueue rq;
	private TimeCount time;
	private Button buHuoqu;
	private Button buOk;
	private String phone;
	private String name;
	private String uscc;
	private String yanzhengma;
	private double ypoint;
	private double xpoint;
	/**
	 * Region ids come from the launching intent. They default to 0 and are sent as strings.
	 */
	private int shengid, cityid, townid;
	private int flat;
	/**
	 * Request code for the contact picker. The map picker uses 84, and onActivityResult tells the
	 * two apart by these values.
	 */
	private final int PHONE_LIST = 20; // 联系人列表

	private String poiaddress;
	private String lonString;
	private String lanString;
	private String longitude;
	private String latitude;
	private String sjAddress;
	private RelativeLayout rl_dizhi;
	private TextView acr_edit_dizhi;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ditui_jingli_add_shops);

		editPhone = (EditText) findViewById(R.id.acr_edit_phone);
		edtname = (EditText) findViewById(R.id.acr_edit_name);
		acr_edit_dizhi = (TextView) findViewById(R.id.acr_edit_dizhi);

		// Passed on to the map picker as hxpoint and hypoint. They default to 0 when the intent
		// lacks them.
		ypoint = getIntent().getDoubleExtra("ypoint", 0);
		xpoint = getIntent().getDoubleExtra("xpoint", 0);
		shengid = getIntent().getIntExtra("shengid", 0);
		cityid = getIntent().getIntExtra("shiid", 0);
		townid = getIntent().getIntExtra("xianid", 0);

		acr_edit_ma = (EditText) findViewById(R.id.acr_edit_ma);
		flat = getIntent().getIntExtra("flat", 0);
		buOk = (Button) findViewById(R.id.button1);
		buOk.setOnClickListener(this);
		// Starting clickable lets a later changeButton(false) pass its early-return check and take
		// effect.
		buOk.setClickable(true);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.btn_select_phone).setOnClickListener(this);
		findViewById(R.id.rl_dizhi).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("添加美食店铺");
		editPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeping phone in step with each keystroke lets start() and the code request read
				// it without querying editPhone. Programmatic setText calls also pass through
				// here.
				phone = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	protected void onDestroy() {
		if (time != null) {
			// Cancelling stops the timer so that its callbacks no longer run after the activity is
			// gone.
			time.cancel();
		}
		super.onDestroy();
	}

	public void changeButton(boolean able) {
		// Returns early when the button is already in the requested state. For example,
		// changeButton(false) on a clickable button disables it and switches to the pressed
		// background, and a second identical call does nothing.
		if (buOk.isClickable() == able) {
			return;
		} else {
			buOk.setClickable(able);
			if (able) {
				buOk.setBackgroundResource(R.drawable.login_btn_select);
			} else {
				buOk.setBackgroundResource(R.drawable.btn_select_press);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_phone:
			Intent in11 = new Intent(this, PhoneListActivity.class);
			startActivityForResult(in11, PHONE_LIST);
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.button1:
			start();
			break;
		case R.id.btn_huoqu:
			// Null is checked first because phone stays null until the field is edited or a
			// contact is picked.
			if (phone == null) {
				ToastUtil.show(this, "请输入手机号!");
			} else if (phone.equals("")) {
				ToastUtil.show(this, "请输入手机号!");
			} else if (!StringUtil.isTel(phone)) {
				ToastUtil.show(this, "请输入正确手机号!");
			} else {
				huoquyanzhnegma();
			}
			break;

		case R.id.rl_dizhi:
			Intent in = new Intent(this,
					SelectJingyingAddressMapActivity.class);
			in.putExtra("hxpoint", xpoint);
			in.putExtra("hypoint", ypoint);
			startActivityForResult(in, 84);
			break;
		}
	}

	private void start() {
		name = edtname.getText().toString();
		uscc = acr_edit_ma.getText().toString();
		// Checks stop at the first failure and show its toast. An invalid phone also clears the
		// field, and through the watcher this resets phone to an empty string.
		if (StringUtil.isEmpty(phone)) {
			ToastUtil.show(this, "请输入手机号！");
		} else if (!StringUtil.isTel(phone)) {
			ToastUtil.show(this, "手机号格式有误,请重新输入");
			editPhone.setText("");
		} else if (StringUtil.isEmpty(name)) {
			ToastUtil.show(this, "请输入店名！");
		} else if(StringUtil.isEmpty(uscc))
		{	
			ToastUtil.show(this, "请输入统一社会信用代码！");
		}
		else if (StringUtil.isEmpty(poiaddress)) {
			ToastUtil.show(this, "请选择美食店铺地址！");
		} else if (StringUtil.isEmpty(lonString)) {
			ToastUtil.show(this, "请选择美食店铺地址！");
		} else if (StringUtil.isEmpty(lanString)) {
			ToastUtil.show(this, "请选择美食店铺地址！");
		} else {
			// The queue and dialog are created on first submit and reused for later taps. Making
			// the dialog non-cancelable keeps the user on the form until a reply or error
			// dismisses it.
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(DituiJingliAddShopsActivity.this);
			}
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(DituiJingliAddShopsActivity.this);
				mLoadingDialog.setCancelable(false);
			}
			mLoadingDialog.setTitle("添加中");
			mLoadingDialog.show();
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("mobile", phone);
			reMap.put("longitude", lonString);
			reMap.put("latitude", lanString);
			reMap.put("sjAddress", poiaddress);
			reMap.put("shengid", String.valueOf(shengid));
			reMap.put("cityid", String.valueOf(cityid));
			reMap.put("townid", String.valueOf(townid));
			reMap.put("sjname", name);
			reMap.put("uscc", uscc);
			LlJsonHttp request = new LlJsonHttp(this, Method.POST,
					"ms/AddSJServlet", reMap, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								Log.e("response", response);
								// The dialog is dismissed before parsing, so a JSONException in
								// the reply cannot leave it showing.
								mLoadingDialog.dismiss();
								JSONObject jsonObject = new JSONObject(response);
								// flat 0 means the shop was added: desc is shown and the form
								// closes. 99 sends the user to log in again, and any other value
								// shows desc and keeps the form open. A reply without flat throws
								// on getInt and is only logged.
								if (null != jsonObject && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
									ToastUtil.show(DituiJingliAddShopsActivity.this,
											jsonObject.getString("desc"));
									finish();
								} else if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(DituiJingliAddShopsActivity.this, true);
								} else {
									ToastUtil.show(DituiJingliAddShopsActivity.this,
											jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(DituiJingliAddShopsActivity.this, "添加失败，请稍后重试");
						}
					});
			rq.add(request);
		}

	}

	/**
	 * Posts only the mobile number. The code below treats flat 0 as sent, 1 and other values as
	 * refusals, and 99 as a lost session.
	 */
	private void huoquyanzhnegma() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", phone);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"ms/AddSJServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (null != jsonObject && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								// Counts down 60000 ms in 1000 ms steps, and TimeCount updates the
								// button each second.
								time = new TimeCount(60000, 1000);
								time.start();
								buHuoqu.setClickable(true);
								buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
								buOk.setClickable(true);
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(DituiJingliAddShopsActivity.this,
										jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(DituiJingliAddShopsActivity.this, true);
							} else {
								// An exact desc match picks out the one-minute-interval refusal.
								// Only that reply is shown as a toast, and other non-zero replies
								// just reset the button style.
								if (jsonObject
										.getString("desc")
										.equals("获取验证码时间间隔不能小于一分钟!")) {
									buHuoqu.setClickable(true);
									buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
									ToastUtil.show(DituiJingliAddShopsActivity.this,
											jsonObject.getString("desc"));
								} else {
									buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
									buHuoqu.setClickable(true);

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(DituiJingliAddShopsActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHONE_LIST) {
			if (data == null) {
				return;
			}
			phone = data.getStringExtra("phone");
			if (phone != null) {
				// Normalizes a picked contact number. For example, "+86 139-1234-5678" loses the
				// prefix, then the spaces and hyphens, and becomes "13912345678". Long dashes are
				// removed as well.
				if (phone.startsWith("+86")) {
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
				// If nothing is left after cleaning, phone falls back to the field's current text
				// so a typed number is not lost.
				if (phone.length() > 0) {
					editPhone.setText(phone);
				} else {
					phone = editPhone.getText().toString();
				}
			}
		} else if (requestCode == 84 && null != data) {
			// The map result is read whenever data is present, whatever the resultCode. Values
			// missing from the bundle come back as null and block submission in start().
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				poiaddress = bundle.getString("poiaddress");
				acr_edit_dizhi.setText(poiaddress);
				lanString = bundle.getString("lanString");
				lonString = bundle.getString("lonString");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Drives the code button during the wait. onTick shows the remaining whole seconds, so 59000
	 * ms displays "59秒", and onFinish restores the retry label and style.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			buHuoqu.setText("重新验证");
			buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
			buHuoqu.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			buHuoqu.setClickable(true);
			buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
			buHuoqu.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
