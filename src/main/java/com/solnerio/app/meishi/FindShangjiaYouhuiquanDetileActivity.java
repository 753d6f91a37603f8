/*
 * Shows one coupon's face value, price and validity period from Intent extras, and offers two ways
 * to buy it. The buy button hands the coupon to QuerenZhifuActivity and closes this screen. A
 * payment panel lets the user type a trade password. Its confirm button stores the password in pwd
 * and calls Commet, which posts a purchase of one coupon with the MD5 hash of that password and
 * shows the server's desc in a toast.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopYouhuiquanjiesuan;
import com.xiao.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindShangjiaYouhuiquanDetileActivity extends Activity implements OnClickListener{
	private RelativeLayout shop_title_back;
	private TextView shop_title_tv;
	private long sjdpid;
	private RequestQueue rq;
	private TextView youhuiquan;
	private TextView price;
	private TextView time;
	private Button btn_buy_lizhang;
	/**
	 * Coupon id from the Intent, sent as sjcouponid; 0 when the extra is missing.
	 */
	private int id;
	private double actualvalue;
	private double facevalue;
	private LinearLayout ll_zhifu;
	private ImageView del;
	private Button button1;
	private TextView price3;
	private TextView price4;
	private EditText editText2;
	private int amount;
	private int remain;
	private String name;
	private String begintime;
	private String endtime;
	private String sjdpxurl;
	/**
	 * Prefix for prices, so an actual value of 15.5 shows as ¥15.5.
	 */
	private final String MONEY_FLAG="¥";
	private Spinner spinner1;  
	private ArrayAdapter<String> adapter;  
	private List<String> typeList;
	/**
	 * Assigned by the confirm-button click just before Commet runs; Commet reads this field, so it
	 * must be set first.
	 */
	private String pwd;
   private PopYouhuiquanjiesuan mPopYouhuiquanjiesuan;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_youhuiquan_detile);
		rq = VolleyHttp.getAppRequestQueue(this);
		// Numeric extras default to 0 and string extras to null, so a missing begintime shows as
		// "null至..." in the period text.
		sjdpid=this.getIntent().getLongExtra("sjdpid", 0);
		id=this.getIntent().getIntExtra("id", 0);
		actualvalue=this.getIntent().getDoubleExtra("actualvalue", 0);
		facevalue=this.getIntent().getDoubleExtra("facevalue", 0);
		amount=this.getIntent().getIntExtra("amount", 0);
		remain=this.getIntent().getIntExtra("remain", 0);
		name=this.getIntent().getStringExtra("name");
		begintime=this.getIntent().getStringExtra("begintime");
		endtime=this.getIntent().getStringExtra("endtime");
		sjdpxurl=this.getIntent().getStringExtra("sjdpxurl");
		shop_title_tv=(TextView) this.findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("优惠券详情");
		shop_title_back=(RelativeLayout) this.findViewById(R.id.shop_title_back);
		shop_title_back.setOnClickListener(this);
		youhuiquan=(TextView) this.findViewById(R.id.youhuiquan);
		price=(TextView) this.findViewById(R.id.price);
		time=(TextView) this.findViewById(R.id.time);
		btn_buy_lizhang=(Button) this.findViewById(R.id.btn_buy_lizhang);
		btn_buy_lizhang.setOnClickListener(this);
		// String.valueOf on a double always shows a decimal part: a face value of 20 becomes 20.0,
		// and price4 reads 20.0元优惠券.
		youhuiquan.setText(String.valueOf(facevalue));
		price.setText(MONEY_FLAG+String.valueOf(actualvalue));
		time.setText(begintime+"至"+endtime);
		ll_zhifu=(LinearLayout) this.findViewById(R.id.ll_zhifu);
		del=(ImageView) this.findViewById(R.id.del);
		del.setOnClickListener(this);
		price3=(TextView) this.findViewById(R.id.price3);
		price3.setText(MONEY_FLAG+String.valueOf(actualvalue));
		price4=(TextView) this.findViewById(R.id.price4);
		price4.setText(String.valueOf(facevalue)+"元优惠券");
		editText2=(EditText) this.findViewById(R.id.editText2);
		button1=(Button) this.findViewById(R.id.button1);
		button1.setOnClickListener(this);
		
		 spinner1 = (Spinner) super.findViewById(R.id.spinner1);  
		    //下拉选项内容  
	        typeList = new ArrayList<String>();  
	        typeList.add("微信支付");  
	        typeList.add("支付宝");  
	        typeList.add("储值结算");  
	        typeList.add("积分结算");  
	        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeList);  
	        //此方法用来设置当选择列表的时候的样式  
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
	        //为Spinner设置数据  
	        spinner1.setAdapter(adapter);  
	        // Selecting an entry triggers no action in this class.
	        spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {  
	            @Override  
	            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,  
	                    long arg3) {  
	                
	            }  
	            @Override  
	            public void onNothingSelected(AdapterView<?> arg0) {  
	            }  
	        }); 
	}
	/**
	 * Posts a purchase of exactly one coupon (gmnum 1). The password is hashed with MD5.md5crypt
	 * before sending, and pwd must already hold the typed text, which the click handler checks
	 * before calling this.
	 */
	public void Commet(){
		Map<String,Object> reMap =new HashMap<String, Object>();
		reMap.put("sjcouponid", id);
		reMap.put("gmnum", 1);
		reMap.put("pwd", MD5.md5crypt(pwd));
		LlJsonHttp request =new LlJsonHttp(this, Request.Method.POST, "menu/HYCouponServlet", reMap, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					// flat 0 means success: the server's desc is shown and the screen closes. Any
					// other flat except 99 shows desc and leaves the screen open.
					if(jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
						ToastUtil.show(FindShangjiaYouhuiquanDetileActivity.this, jsonObject.getString("desc"));
						finish();
					}else if(jsonObject.getInt("flat") == 99){
						ToastUtil.reLogin(FindShangjiaYouhuiquanDetileActivity.this, true);
					}else {
						ToastUtil.show(FindShangjiaYouhuiquanDetileActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// An unparseable reply, or one missing flat or desc, leaves the outcome
					// unknown, so the user is told to check later rather than that the purchase
					// failed.
					ToastUtil.show(FindShangjiaYouhuiquanDetileActivity.this, "购买结果未知，请稍后查看！");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(FindShangjiaYouhuiquanDetileActivity.this, "网络开小差了，请重试！");
			}
		});
		rq.add(request);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_buy_lizhang:
			// The confirmation screen receives mark 0, the coupon id and both values; sjdpid, name
			// and the dates are not forwarded.
			Intent intent=new Intent(this,QuerenZhifuActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("actualvalue", actualvalue);
			intent.putExtra("facevalue", facevalue);
			intent.putExtra("mark", 0);
			startActivity(intent);
			finish();
			break;
		case R.id.button1:
			pwd=editText2.getText().toString();
			// When StringUtil.isEmpty accepts the text, only a toast appears and no request is
			// sent.
			if(StringUtil.isEmpty(pwd)){
				ToastUtil.show(this, "请输入交易密码！");
			}else{
				Commet();
			}
			break;
		case R.id.del:
			// Hides the payment panel; the typed password stays in editText2.
			ll_zhifu.setVisibility(View.GONE);
			break;
		}
	}
}
