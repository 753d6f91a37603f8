/*
 * Shows one travel-ticket order and lets the user confirm it. The order id comes from the
 * "linlanchuanqi" int extra. Xinxi posts it to zm/TicketInfoServlet, copies whichever fields the
 * reply carries into this activity's fields, and SetOn writes them into the text views. The bottom
 * button opens a confirmation dialog, and only its positive button calls Tijiao. Tijiao posts the
 * same id to zm/CheckTicketServlet and closes the screen on success. Both requests map "flat" the
 * same way: 0 is success, 99 triggers re-login, and 1 shows the server's "desc" text.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LvyouquerendingdanActivity extends Activity implements View.OnClickListener{
	private TextView tv_state,tv_piao,tv_piaoxing,tv_shuliang,tv_jine,tv_name,tv_mobile,tv_time;
	/**
	 * Order id from the "linlanchuanqi" extra, 0 when absent, sent as "id" by both requests.
	 */
	private int linlanchuanqi;
	private TextView shop_title_tv;
	private RequestQueue rq;
	private Button shop_logout_btn;
    /**
     * Server order state, turned into a label by SetOn; it stays 0 if the reply leaves it out.
     */
    private int state;
    private int nums;
    private String productname;
    private String mobile;
    private String createtime;
    private String premark;
    private String buyername;
    /**
     * Order amount as a double. SetOn prints it through String.valueOf, so 25 shows as "¥25.0".
     */
    private double total;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lvyouquerendingdan);
		Intent intent = getIntent();
		linlanchuanqi = intent.getIntExtra("linlanchuanqi",0);
		findAndSetOn();
	}

	private void findAndSetOn() {
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("确认订单");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.shop_logout_btn).setOnClickListener(this);
		tv_state=(TextView) findViewById(R.id.tv_state);
		tv_piao=(TextView) findViewById(R.id.tv_piao);
		tv_piaoxing=(TextView) findViewById(R.id.tv_piaoxing);
		tv_shuliang=(TextView) findViewById(R.id.tv_shuliang);
		tv_jine=(TextView) findViewById(R.id.tv_jine);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_mobile=(TextView) findViewById(R.id.tv_mobile);
		tv_time=(TextView) findViewById(R.id.tv_time);
		Xinxi();
	}

	private void Xinxi() {
		// The queue is fetched lazily, so whichever of Xinxi and Tijiao runs first obtains it.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", linlanchuanqi);
		LlJsonHttp request = new LlJsonHttp(LvyouquerendingdanActivity.this,
				Method.POST, "zm/TicketInfoServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								// Each key is read only when present. A missing key keeps the
								// field's earlier value, which is 0, 0.0 or null before any reply.
								if (jsonObject2.has("state")) {
									state = jsonObject2.getInt("state");
								}
								if (jsonObject2.has("nums")) {
									nums = jsonObject2
											.getInt("nums");
								}
								if (jsonObject2.has("productname")) {
									productname = jsonObject2
											.getString("productname");
								}
								if (jsonObject2.has("mobile")) {
									mobile = jsonObject2
											.getString("mobile");
								}
								if (jsonObject2.has("createtime")) {
									createtime = jsonObject2
											.getString("createtime");
								}
								if (jsonObject2.has("premark")) {
									premark = jsonObject2
											.getString("premark");
								}
								if (jsonObject2.has("buyername")) {
									buyername = jsonObject2
											.getString("buyername");
								}
								if (jsonObject2.has("total")) {
									total = jsonObject2
											.getDouble("total");
								}
								
								// The views are filled only after a successful reply. Other
								// outcomes leave the layout's initial text in place.
								SetOn();
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										LvyouquerendingdanActivity.this, true);
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(LvyouquerendingdanActivity.this,
										String.valueOf(jsonObject.get("desc")));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(LvyouquerendingdanActivity.this,
								"网络开小车了，请重试！");
					}
				});
		rq.add(request);
	}

	private void SetOn() {
		// States 0, 1, 2, 3 and 99 get labels. Any other value leaves tv_state as it was.
		if(state == 3){
			tv_state.setText("已出票");
		}
		else  if(state == 0){
			tv_state.setText("未支付");
		}
		else  if(state == 1){
			tv_state.setText("已支付");
		}
		else  if(state == 2){
			tv_state.setText("已退款");
		}
		else  if(state == 99){
			tv_state.setText("已失效");
		}
		// Once the ticket has been issued (state 3), the confirm button is hidden so the order
		// cannot be confirmed again.
		if(state == 3){
			findViewById(R.id.shop_logout_btn).setVisibility(View.GONE);
		}
		tv_piao.setText(productname);
		tv_piaoxing.setText(premark);
		// Example: nums 2 shows as "2张".
		tv_shuliang.setText(String.valueOf(nums)+"张");
		tv_jine.setText("¥"+String.valueOf(total));
		tv_name.setText(buyername);
		tv_mobile.setText(mobile);
		tv_time.setText(createtime);
	}

	/**
	 * Confirms the order for the same id that Xinxi loaded. On success it shows the server's
	 * "desc" text and closes the activity.
	 */
	private void Tijiao() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", linlanchuanqi);
		LlJsonHttp request = new LlJsonHttp(LvyouquerendingdanActivity.this,
				Method.POST, "zm/CheckTicketServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(LvyouquerendingdanActivity.this,
										String.valueOf(jsonObject.get("desc")));
								finish();
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										LvyouquerendingdanActivity.this, true);
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(LvyouquerendingdanActivity.this,
										String.valueOf(jsonObject.get("desc")));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(LvyouquerendingdanActivity.this,
								"网络开小车了，请重试！");
					}
				});
		rq.add(request);
	}
	
	/**
	 * The negative button has an empty handler, so choosing it just dismisses the dialog without
	 * sending anything.
	 */
	private void Tishi() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("请确认订单信息！")
				.setNegativeButton("再看看", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("已确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Tijiao();
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		// The bottom button asks for confirmation first instead of calling Tijiao directly.
		case R.id.shop_logout_btn:
			Tishi();
			 break;

		default:
			break;
		}
	}
}
