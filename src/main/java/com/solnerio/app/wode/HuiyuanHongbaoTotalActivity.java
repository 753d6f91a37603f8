/*
 * Displays a wallet total for the current member, taken from CardWalletServlet. findAndSetOn wires
 * the back button and button1, puts the progress layout into its loading state, takes the app
 * request queue and calls initData. The reply either writes "¥" plus obj.amount into
 * total_hongbao_tv or shows the server's "desc" as a toast. button1 opens HongbaoTypeListActivity
 * with no extras.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuiyuanHongbaoTotalActivity extends Activity implements OnClickListener{
	
	/**
	 * Switches between the loading, content and error-text states for the single request this
	 * screen makes.
	 */
	private ProgressLinearLayout	mProgressLinearLayout;
	
	private RequestQueue rq;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuan_hongbao_total);
		
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		
		mProgressLinearLayout= (ProgressLinearLayout) findViewById(R.id.progress_linearLayout);
		// Progress is shown before the request is queued, so the layout stays in its loading state
		// until a callback arrives.
		mProgressLinearLayout.showProgress();
		rq = VolleyHttp.getAppRequestQueue(this);
		initData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.button1:
			Intent in4=new Intent();
			in4.setClass(HuiyuanHongbaoTotalActivity.this, HongbaoTypeListActivity.class); 
			startActivity(in4);
			break;

		default:
			break;
		}
	}
	
	public void initData(){
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Unlike the other requests in this package, the member id is sent under the key "id".
		reMap.put("id", CommonUtil.getVipId(this));
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"CardWalletServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Content is revealed on every response, including failure replies and
						// unparseable ones, which are reported only by toast.
						mProgressLinearLayout.showContent();
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0) {
								TextView tvTotal=(TextView) findViewById(R.id.total_hongbao_tv);
								// "obj" is itself a JSON string and needs a second parse before
								// "amount" can be read.
								JSONObject json = new JSONObject(jsonObject.getString("obj"));
								// The amount is printed exactly as the server sent it, without
								// rounding: 12.5 shows "¥12.5".
								tvTotal.setText("¥"+json.get("amount"));
							}else {
								String desc=jsonObject.getString("desc");
								ToastUtil.show(HuiyuanHongbaoTotalActivity.this, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(HuiyuanHongbaoTotalActivity.this, R.string.data_parse_error);
						}
					}
				},new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure swaps the content for the error text, so no total is
						// shown at all.
						mProgressLinearLayout.showErrorText("网络错误");						
					}
			});
		rq.add(request);
	}

}
