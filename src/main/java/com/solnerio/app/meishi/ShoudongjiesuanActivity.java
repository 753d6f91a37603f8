/*
 * Lets the user type a bill amount, computes the discounted amount from a rate passed in the
 * Intent, and sends both to a payment confirmation screen. The text watcher recomputes price1 on
 * every edit, and both buttons require price1 > 0, so nothing proceeds until a usable amount is
 * typed. A table picker opened with request code 84 returns the table number and faren, which the
 * pay button then forwards. loadData counts the coupons usable for the current price1 and shows
 * that count.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.JiesuanXuanzezhuolistActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoudongjiesuanActivity extends Activity implements View.OnClickListener{

	private RequestQueue rq;
	private RelativeLayout shop_title_back;
	private TextView shop_title_tv;
	private long sjdpid;
	/**
	 * price holds the raw text typed into editText1 and is forwarded unchanged as shifu.
	 */
	private String price,price2;
	/**
	 * obj is the rate applied to the typed amount, cjtotal decides the membership tier text, and
	 * price1 is the discounted amount.
	 */
	private double obj,price1,cjtotal,tvprice;
	private EditText editText1;
	private TextView editText2,tvyouhuiquan,tv_zhekou,tv_chujiu;
	private long lzqianyueid,groupid,waiterid,couponid;
	/**
	 * faren stays null until the table picker returns a bundle, and it is passed to the payment
	 * screen as it is.
	 */
	private String faren,yanzhengma,sjname,sjdpxurl,imgurl,prizename;
	/**
	 * flag counts the usable coupons in loadData; flag1 is passed through from the Intent to the
	 * payment screen.
	 */
	private int tableno,flag,flag1;
	private double mz;
	private double amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shoudong_jiesuan);
		rq = VolleyHttp.getAppRequestQueue(this);
		sjdpid=getIntent().getLongExtra("sjdpid", 0);
		lzqianyueid=getIntent().getLongExtra("lzqianyueid", 0);
		groupid=getIntent().getLongExtra("groupid", 0);
		sjdpxurl= getIntent().getStringExtra("sjdpxurl");
		sjname=getIntent().getStringExtra("name");
		obj=getIntent().getDoubleExtra("obj", 0);
		cjtotal=getIntent().getDoubleExtra("cjtotal", 0.00);
		// amount is used only to build the hint text of editText1.
		amount=getIntent().getDoubleExtra("amount", 0.00);
		flag1=getIntent().getIntExtra("flag1",0);

		tvyouhuiquan=(TextView) findViewById(R.id.youhuiquan);
		tv_zhekou=(TextView) findViewById(R.id.tv_zhekou);
		tv_chujiu=(TextView) findViewById(R.id.tv_chujiu);
		tv_chujiu.setVisibility(View.VISIBLE);

		// The tier text comes from cjtotal in thousands, capped at 10K. For example, 3500 gives
		// floor(3.5) = 3, so 3K; 12000 gives 10K; anything below 1000 gives the 0K no-discount
		// text.
		if (cjtotal>=1000){
			if (cjtotal>=10000){
				tv_chujiu.setText("您是10K储酒会员");
			}else {
				tv_chujiu.setText("您是"+DoubleUtil.keepIntDecimal(Math.floor(cjtotal/1000))+"K储酒会员");
			}
		}else {
			tv_chujiu.setText("您是0K储酒会员，不能享受优惠");
		}
		findViewById(R.id.rl_youhuiquan).setOnClickListener(this);//优惠券
		findViewById(R.id.button1).setOnClickListener(this);//去支付

		editText1=(EditText) findViewById(R.id.editText1);
		DoubleUtil.setHintTextSize(editText1,"金额不能超过"+DoubleUtil.keepTwoDecimal(amount)+"元",16);
		editText2=(TextView) findViewById(R.id.editText2);

		editText1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				price=s.toString();
				// Empty text and a lone dot are skipped because Double.valueOf throws
				// NumberFormatException on both. They reset price1 to 0, which blocks both
				// buttons.
				if (price != null && !"".equals(price) && !".".equals(price)) {
					// With obj 0.85 and 100 typed, price1 is 100 × 0.85 = 85, and tv_zhekou shows
					// 100 − 85 = 15, the amount saved.
					price1=Double.valueOf(DoubleUtil.keepTwoDecimal(Double.valueOf(price)*obj));
					tv_zhekou.setText(String.valueOf(DoubleUtil.keepTwoDecimal(Double.valueOf(price)-price1)));
					editText2.setText(String.valueOf(price1));
				}else {
					price1=0;
					tv_zhekou.setText("");
					editText2.setText("");
				}
			}
		});


		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText(sjname);
		shop_title_back = (RelativeLayout) findViewById(R.id.shop_title_back);
		shop_title_back.setOnClickListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Requests the first 50 coupons of the merchant and counts those usable for the current
	 * price1.
	 */
	private void loadData(){
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page",1);
		reMap.put("pageSize", 50);
		reMap.put("sjdpid", String.valueOf(sjdpid));
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET, "menu/LoadHYCouponServlet",
				reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null&& jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						// Inside the callback this local obj shadows the rate field. The coupon
						// list sits under obj.datas as a nested JSON string.
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						JSONArray array = new JSONArray(obj.getString("datas"));

						   // The count restarts at 0 on each response, so repeated loads do not
						   // add up.
						   flag = 0;

						int size = array.length();
						for (int i = 0; i < size; i++) {
							JSONObject json = array.getJSONObject(i);
							try {
								NearLifeBean bean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
								// A coupon counts only when price1 is strictly greater than its mz
								// and its bool is 1. With price1 85, a coupon with mz 85 is not
								// counted.
								if (price1  > bean.getMz() && bean.getBool() == 1) {
									flag += 1;
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}

						if (flag>0){
							tvyouhuiquan.setText("有"+String.valueOf(flag)+"张可用");
						}else {
							tvyouhuiquan.setText("无可用优惠券");
						}
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(ShoudongjiesuanActivity.this, true);
					} else
						ToastUtil.show(ShoudongjiesuanActivity.this, jsonObject.getString("desc"));

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(ShoudongjiesuanActivity.this, "网络开小差了，请重试！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.show(ShoudongjiesuanActivity.this, "网络开小差了，请重试");
			}
		});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button1:
				// price1 > 0 is the only check here, so a typed 0 and an empty field both end in
				// the toast branch.
				if (price1>0){
					Intent payIntent = new Intent(this,QuerenZhifuActivity.class);
					price2=price;
					// The discounted amount goes out under price2 and the raw typed text under
					// shifu, with mark sent as 2. finish then removes this screen from the back
					// stack.
					payIntent.putExtra("price2",price1);
					payIntent.putExtra("shifu", price);
					payIntent.putExtra("sjdpid",sjdpid);
					payIntent.putExtra("sjname",sjname);
					payIntent.putExtra("obj",obj);
					payIntent.putExtra("lzqianyueid",lzqianyueid);
					payIntent.putExtra("groupid",groupid);
					payIntent.putExtra("faren",faren);
					payIntent.putExtra("mark",2);
					payIntent.putExtra("flag1",flag1);
					startActivity(payIntent);
					finish();
				}else {
					ToastUtil.show(this,"请先输入消费总金额！");
				}
				break;
			case R.id.shop_title_back:
				finish();
				break;
			case R.id.rl_youhuiquan:
				if (price1>0){
					Intent youhuiquanIntent = new Intent(this, JiesuanXuanzezhuolistActivity.class);
					youhuiquanIntent.putExtra("sjdpid",sjdpid);
					youhuiquanIntent.putExtra("mark", 2);
					// Request code 84 must match the check in onActivityResult, or the chosen
					// table is never read.
					startActivityForResult(youhuiquanIntent, 84);
				}else {
					ToastUtil.show(this,"请先输入消费总金额！");
				}
				break;
			default:
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 84) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				// A result without extras is ignored, and any earlier table values stay in place.
				if (bundle != null){
					waiterid=bundle.getLong("waiterid");
					tableno=bundle.getInt("tableno");
					faren=bundle.getString("faren");
					// The coupon row's text view is reused to show the chosen table number.
					tvyouhuiquan.setText(String.valueOf(tableno) + "号桌");
				}
			}
		}
	}
}
