/*
 * Lets the user pick a member and submit a transfer of one dealership product to them. onCreate
 * reads the dealership id and product name from the launching Intent. Tapping rl_2 opens a member
 * list with request code 4, and onActivityResult stores the returned name and mobile. commet then
 * posts mobile, dealershipId and remark, and closes the screen when the server answers flat 0. A
 * selected name is what unlocks submission, and the mobile sent is the one returned with that
 * name.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class ShanghuChanpinZhuanrangActivity extends Activity implements View.OnClickListener {
	private int flat;
	private EditText message;
	private String id;
	private TextView title, text1, text2;
	private String name,productname,mobile;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chanpin_zhuanrang);
		// getStringExtra gives null when the extra is absent, and that null is then sent as
		// dealershipId.
		id = getIntent().getStringExtra("DEALERSHIPID");
		productname = getIntent().getStringExtra("productname");
		text1 = (TextView)findViewById(R.id.count1);
		text2 = (TextView)findViewById(R.id.count2);
		message = (EditText) findViewById(R.id.editTextMessage);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("产品转让");
		findViewById(R.id.rl_2).setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		// A null or empty product name shows a blank label instead of the text "null".
		if(StringUtil.isNotEmpty(productname))
		text1.setText(productname);
		else
			text1.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1: // 提交
			commet();
			break;
		case R.id.shop_title_back: // 返回
			this.finish();
			break;
		case R.id.rl_2: // 选择转让给的会员
			Intent in = new Intent();
			in.setClass(this, LizhangAddShopsListActivity.class);
			in.putExtra("flag", 1);
			// Request code 4 must match the check in onActivityResult, or the chosen member is
			// never received.
			startActivityForResult(in, 4);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 4 is handled; resultCode is not examined, so any returned Intent with
		// extras updates the selection.
		if (requestCode == 4 && data != null) { // 接收所选会员的回传数据
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				name = bundle.getString("name");
				text2.setText(name);
				// name and mobile are read from the same result, so the mobile posted always
				// belongs to the displayed member.
				mobile = bundle.getString("mobile");
			}
		}
	}

	private void commet() {
		// Without a chosen name nothing is sent; a toast asks the user to pick a member first.
		if(name==null||"".equals(name)){
			ToastUtil.show(this, "请选择要转让给的会员！");
		}else{
			// The queue and dialog are created once and reused on later submissions; the dialog
			// cannot be cancelled, so it stays up until a callback dismisses it.
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setCancelable(false);
			}
			mLoadingDialog.setTitle("提交");
			mLoadingDialog.show();
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("mobile", mobile);
			reMap.put("dealershipId", id);
			// The remark is sent as typed and may be an empty string.
			reMap.put("remark", message.getText().toString());
			LlJsonHttp request = new LlJsonHttp(this, Method.POST, "lizhang/MemberManageDealership", reMap, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						Log.e("response", response);
						// Dismissed before parsing so the dialog closes even when the JSON is
						// malformed.
						mLoadingDialog.dismiss();
						JSONObject jsonObject = new JSONObject(response);
						// flat 0 shows the server's desc and closes the screen, 99 triggers a
						// re-login, and any other value shows desc and keeps the form open.
						if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
							ToastUtil.show(ShanghuChanpinZhuanrangActivity.this, jsonObject.getString("desc"));
							finish();
						} else if (jsonObject.getInt("flat")==99) {
							ToastUtil.reLogin(ShanghuChanpinZhuanrangActivity.this, true);
						} else {
							ToastUtil.show(ShanghuChanpinZhuanrangActivity.this, jsonObject.getString("desc"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network failure only closes the dialog, leaving the form as it was for
					// another try.
					mLoadingDialog.dismiss();
				}
			});
			rq.add(request);
		}
		
	}
}
