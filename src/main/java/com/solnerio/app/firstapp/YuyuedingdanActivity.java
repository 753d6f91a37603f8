/*
 * Collects a booking for the store identified by the whid extra and submits it in two requests.
 * onCreate prefills the name and mobile from ShopSP, sets the time to now, and limits the picker
 * to the next seven days. On submit the fields are validated in order, and loadData asks the
 * server for the account's integral balance. A positive balance sends the booking through Commet
 * at once. A zero balance opens a dialog that either opens the purchase screen or submits anyway.
 * Both server replies use "flat": 0 means success, 99 triggers re-login, and any other value shows
 * "desc".
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.LinlangquanActivity;
import com.solnerio.app.util.CustomDatePicker;
import com.solnerio.app.util.DateFormatUtils;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YuyuedingdanActivity extends Activity implements OnClickListener{

	private CustomDatePicker mTimerPicker;//时间选择
	private EditText edt_name, edt_mobile, edt_num;
	private EditText pa_edit_content;
	private TextView tv_time,tv_fan,tv_di;
	private TextView shop_title_tv;

	private String username;
	private String phone;
	private int personnum;
	private String booktime;
	private String note;
	/**
	 * Set from the most recent balance reply and read only to choose between submitting directly
	 * and asking first.
	 */
	private double universalIntegral;
	private RequestQueue rq;
	private long whid;
	/**
	 * A fraction of the list price, multiplied by 100 for display, so 0.05 is passed to
	 * keepTwoDecimal as 5.0.
	 */
	private double discount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yuyuedingdan);

		rq = VolleyHttp.getAppRequestQueue(this);
		discount = getIntent().getDoubleExtra("discount",0.00);
		whid = getIntent().getLongExtra("whid",0);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("预约下单");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tv_fan = (TextView)findViewById(R.id.tv_fan);
		tv_di = (TextView)findViewById(R.id.tv_di);
		tv_fan.setText("预约到店消费送商家门市价额"+ DoubleUtil.keepTwoDecimal(discount*100)+"%定向积分");
		tv_di.setText("预约到店消费邻郎券最高抵扣门市价额"+ DoubleUtil.keepTwoDecimal(discount*100)+"%");
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_mobile = (EditText) findViewById(R.id.edt_mobile);
		edt_num = (EditText) findViewById(R.id.edt_num);
		pa_edit_content = (EditText)findViewById(R.id.pa_edit_content);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_time.setOnClickListener(this);
		findViewById(R.id.btn_buy_lizhang).setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		if (StringUtil.isNotEmpty(ShopSP.getName(this))){
			// The prefilled name carries two leading spaces, which stay in the submitted username
			// unless the user edits them.
			edt_name.setText("  "+ShopSP.getName(this));
		}
		if (StringUtil.isNotEmpty(ShopSP.getMobile(this))){
			edt_mobile.setText(ShopSP.getMobile(this));
		}
		// Must run after tv_time is found, because it writes the default time there and creates
		// the picker that the tv_time click opens.
		initTimerPicker();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.shop_title_back:
				finish();
				break;
			case R.id.btn_buy_lizhang:
				 // All fields are captured into members before validation, because Commet later
				 // sends these members rather than rereading the views.
				 username = edt_name.getText().toString();
                 phone = edt_mobile.getText().toString();
                 booktime = tv_time.getText().toString();
                 note = pa_edit_content.getText().toString();
                 // An empty field sets personnum to 0, which fails the check below.
                 if (StringUtil.isNotEmpty(edt_num.getText().toString())){
					 personnum = Integer.parseInt(edt_num.getText().toString());
				 }else{
					 personnum = 0;
				 }
				 // Checks run in a fixed order. The first failure shows its toast, and break
				 // leaves the switch without any request being sent.
				 if (StringUtil.isEmpty(username)){
					 ToastUtil.show(this,"请输入预约人姓名！");
					 break;
				 }
				 if (StringUtil.isEmpty(phone)){
					 ToastUtil.show(this,"请输入预约人手机号！");
					 break;
				 }
				 if (!StringUtil.isTel(phone)){
					 ToastUtil.show(this,"请输入正确手机号！");
					 break;
				 }
				 if (personnum<=0){
					 ToastUtil.show(this,"请输入消费人数！");
					 break;
				 }
				 if (StringUtil.isEmpty(booktime)){
					 ToastUtil.show(this,"请选择预计到店时间！");
					 break;
				 }

				// This only checks the balance. The booking itself is sent later by Commet, either
				// straight from the reply or from the Tishi dialog.
				loadData();
				break;
			case R.id.tv_time:
				mTimerPicker.show(tv_time.getText().toString());
				break;
		}
	}

	/**
	 * 判断是否有邻郎券
	 */
	private void loadData() {
		// The map is empty, so this request sends no parameters of its own.
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this,
				Request.Method.POST,
				"zm/GetSolneRioIntegralServlet",reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					Log.e("response",response);
					// On success, "obj" holds a JSON string that has to be parsed a second time to
					// reach universalIntegral.
					if (jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						if (obj.has("universalIntegral")) {
							universalIntegral = obj.getDouble("universalIntegral");
						}else{
							// A missing field counts as a zero balance, which routes to the Tishi
							// dialog.
							universalIntegral = 0.00;
						}
						// Example: a balance of 12.5 submits the booking directly, while 0.0 shows
						// the dialog first.
						if (universalIntegral>0L){
							Commet();
						}else {
							Tishi();
						}
					}else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(YuyuedingdanActivity.this, true);
					} else {
						ToastUtil.show(YuyuedingdanActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {		
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.show(YuyuedingdanActivity.this, "网络错误，请退出重试");
			}
		});
		// rq is already set in onCreate. Commet depends on it too and has no such check.
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}

	private void Tishi() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("账号内邻郎券余额为0,是否去购买邻郎券！");
		// Opens the purchase screen without submitting. This activity stays open, so the user can
		// come back and submit again.
		builder.setPositiveButton("现在就去",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(YuyuedingdanActivity.this, LinlangquanActivity.class);
						startActivity(intent);
					}
				});

		// Declining the purchase still sends the booking.
		builder.setNegativeButton("稍后再去", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Commet();
					}
				});

		builder.create().show();
	}

	public void Commet(){
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("whid",whid);
		reMap.put("username",username);
		reMap.put("phone",phone);
		reMap.put("personnum",personnum);
		reMap.put("booktime",booktime);
		// Only a non-empty note is sent, so otherwise the request has no "note" key at all.
		if (StringUtil.isNotEmpty(note)){
			reMap.put("note",note);
		}
		LlJsonHttp request = new LlJsonHttp(this,
				Request.Method.POST,
				"zm/ZmOrderServlet",reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response",response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0){
						// Only a success reply shows the confirmation dialog. Any other reply
						// leaves the form open so the user can retry.
						tishi();
					}else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(YuyuedingdanActivity.this, true);
					} else {
						ToastUtil.show(YuyuedingdanActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {		
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.show(YuyuedingdanActivity.this, "网络开小差了，请重试！");
			}
		});
		rq.add(request);
	}

	private void tishi() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("预约信息提交成功，请在我的订单中查看！");
		builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The activity closes only when the user dismisses the confirmation.
						finish();
					}
				});

		builder.create().show();
	}

	/**
	 * 时间选择器
	 */
	private void initTimerPicker() {
		String beginTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
		// The upper bound is 7*24*60*60*1000 = 604,800,000 ms. That fits in an int, so the product
		// is exact before it is added to the long timestamp.
		String endTime = DateFormatUtils.long2Str(System.currentTimeMillis()+7*24*60*60*1000,true);

		tv_time.setText(beginTime);

		mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
			@Override
			public void onTimeSelected(long timestamp) {
				// The timestamp is written back in the same format used for the bounds, so the
				// next show() receives the current choice as its starting text.
				tv_time.setText(DateFormatUtils.long2Str(timestamp, true));
			}
		}, beginTime, endTime);
		mTimerPicker.setCancelable(true);
		mTimerPicker.setCanShowPreciseTime(true);
		mTimerPicker.setScrollLoop(true);
		mTimerPicker.setCanShowAnim(true);
	}
}
