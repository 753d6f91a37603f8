/*
 * Shows the user's points totals and links to three related screens. onCreate sets the layout,
 * then findViewSetOn binds the views, registers click targets and calls loadData. loadData posts
 * an empty parameter map to "TIntegralFreezeCount" through the app-wide Volley queue. Its listener
 * fills three TextViews with two-decimal values when flat is 0, and otherwise toasts the server's
 * desc. onClick either finishes or starts one of three activities.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.wallet.SingleIntegralActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JIfenchaxunActivity extends Activity implements OnClickListener{
	private TextView title;
	private RequestQueue rq;
	private TextView jifen;
	/**
	 * Set from the response and read back only to fill the text fields in the same callback.
	 */
	private double integralcount,freezeIntegral,danxiang,usefreezeIntegral;
	private TextView totlejifen,keyongjifen,dongjiejifen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jifen_chaxun);
		findViewSetOn();
	}
	
	private void findViewSetOn() {
		
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("我的积分");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		
		findViewById(R.id.view_putaway).setOnClickListener(this);
		findViewById(R.id.view_jifen_mingxi).setOnClickListener(this);
		findViewById(R.id.view_dongjie_jifen).setOnClickListener(this);
		
		// These fields go by the view ids, which differ from the field names: total_hongbao_tv
		// shows usefreezeIntegral, textView3 shows integralcount and TextView03 shows
		// freezeIntegral.
		keyongjifen = (TextView) findViewById(R.id.total_hongbao_tv);
		totlejifen = (TextView) findViewById(R.id.textView3);
		dongjiejifen = (TextView) findViewById(R.id.TextView03);
		// The request starts only after the three TextViews are bound, because the response
		// callback writes to them.
		loadData();
		
	}
	
	
	private void loadData(){
		Map<String,Object> reMap = new HashMap<String, Object>();
		
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "TIntegralFreezeCount", reMap, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject=new JSONObject(response);
							Log.e("response", response);
							if(jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
								// org.json's getString converts a nested object to text, so
								// re-parsing it works whether obj arrives as an object or as a
								// JSON string.
								JSONObject obj=new JSONObject(jsonObject.getString("obj"));
								integralcount = obj.getDouble("integralcount");
								freezeIntegral = obj.getDouble("freezeIntegral");
								usefreezeIntegral = obj.getDouble("usefreezeIntegral");
								dongjiejifen.setText(DoubleUtil.keepTwoDecimal(freezeIntegral));
								totlejifen.setText(DoubleUtil.keepTwoDecimal(integralcount));
								keyongjifen.setText(DoubleUtil.keepTwoDecimal(usefreezeIntegral));
							}else{
								ToastUtil.show(JIfenchaxunActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// Malformed JSON or a missing key is only logged, and the fields keep
							// whatever text the layout gave them.
							e.printStackTrace();
						}
						
					}
	          	},
	          	new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure the total_hongbao_view block is hidden before the
						// retry message is shown.
						findViewById(R.id.total_hongbao_view).setVisibility(View.GONE);
						ToastUtil.show(JIfenchaxunActivity.this, "网络错误，请退出重试");
					}
	          	});
		
		// The queue is fetched lazily and then reused for any later request from this activity.
		if(rq==null){
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
		
	}

	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shop_title_back://返回
			finish();
			break;
		case R.id.view_putaway:
			Intent in = new Intent();
			in.setClass(JIfenchaxunActivity.this, SingleIntegralActivity.class);
			startActivity(in);
			break;
		case R.id.view_jifen_mingxi:
			Intent in1 = new Intent();
			in1.setClass(JIfenchaxunActivity.this, JIfenXiaofeiActivity.class);
			startActivity(in1);
			break;
		case R.id.view_dongjie_jifen:
			Intent in2 = new Intent();
			in2.setClass(JIfenchaxunActivity.this, DongJieJIfenActivity.class);
			startActivity(in2);
			break;
		
		default:
			break;
		}
	}
	
	
}
