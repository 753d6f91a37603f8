/*
 * Sends a mobile number for the product whose id and name came in the launching intent to
 * yixianyipin/TownAgencyServlet. The title uses the titlename extra when it is not empty. commet
 * reads the number from the edit field and shows a non-cancelable loading dialog. On a flat of 0
 * it toasts the server's desc and closes; a flat of 99 calls ToastUtil.reLogin. onActivityResult
 * can fill name and mobile from a picker under request code 4, but commet replaces mobile with the
 * typed text before sending.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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

public class ChanpinZhuanrangActivity extends Activity implements OnClickListener {
	private long id;
	private String productname;
	private TextView text1;
	private TextView text2;
	private TextView title;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private String titlename;
	private int flat;
	private EditText message;
	private String mobile;
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chanpin_zhuanrang);
		// Defaults to 0 when the extra is missing, and is sent as prodid.
		id = this.getIntent().getLongExtra("id", 0);
		productname = this.getIntent().getStringExtra("name");
		text1=(TextView) this.findViewById(R.id.count1);
		text2=(TextView) this.findViewById(R.id.count2);	
		message=(EditText) this.findViewById(R.id.editTextMessage);
		
		titlename = this.getIntent().getStringExtra("titlename");
		title = (TextView) this.findViewById(R.id.shop_title_tv);
		if (StringUtil.isNotEmpty(titlename)) {
			title.setText(titlename);
		} else {
			title.setText("产品授权");
		}
		this.findViewById(R.id.shop_title_back).setOnClickListener(this);
		this.findViewById(R.id.button1).setOnClickListener(this);
		if(StringUtil.isNotEmpty(productname)){
			text1.setText(productname);
		}
		else {
			text1.setText("");
		}


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			commet();
			break;
		case R.id.shop_title_back:
			finish();
			break;
		// Opens LizhangAddShopsListActivity with flag 1 for a result under request code 4, which
		// onActivityResult handles.
		case R.id.rl_2:
			Intent in=new Intent();
			in.setClass(ChanpinZhuanrangActivity.this, LizhangAddShopsListActivity.class);
			in.putExtra("flag", 1);
			startActivityForResult(in, 4);
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4:
			// Both data and its extras are checked, because a pick that returns no Intent or no
			// extras must leave the fields unchanged.
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					name=bundle.getString("name");
					text2.setText(name);
					mobile = bundle.getString("mobile");
				}
			}
			break;
		}
	}
	/*
	 * 提交转让信息
	 */
	private void commet() {
		// The typed text is what gets sent, not a number picked through onActivityResult. An empty
		// field shows a toast and sends nothing.
		mobile=message.getText().toString();
		if(null!=mobile&&!"".equals(mobile)){
			if (null == rq) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			// The dialog is created once and reused on later submits, and setCancelable(false)
			// keeps the user from dismissing it while the request runs.
			if (null == mLoadingDialog) {
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setCancelable(false);
			}
			mLoadingDialog.setTitle("提交");
			mLoadingDialog.show();
			LlJsonHttp request;
			Map<String, Object> reMap = new HashMap<>();
			reMap.put("mobile", mobile);
			reMap.put("prodid",id);
			request = new LlJsonHttp(this, Method.POST,"yixianyipin/TownAgencyServlet", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								Log.e("response",response);
								// The dialog is dismissed before parsing, so a JSONException still
								// leaves it closed.
								mLoadingDialog.dismiss();
								JSONObject jsonObject = new JSONObject(response);
								if (null != jsonObject && jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									ToastUtil.show(ChanpinZhuanrangActivity.this, jsonObject.getString("desc"));
									finish();
								} else if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(ChanpinZhuanrangActivity.this, true);
								} else {
									ToastUtil.show(ChanpinZhuanrangActivity.this, jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {

							// On a network error the dialog closes without a toast, and the user
							// can submit again.
							mLoadingDialog.dismiss();
						}

					});
			rq.add(request);
		}else {
			ToastUtil.show(this, "请选择手机号！");
		}
	}
}
