/*
 * Collects a written opinion for one dealership entry, passed in as the faren, productname and
 * dealershipId extras, and posts it with a status to LiZhangManageCheck. The two buttons call
 * Shenheshanghu with 1 or 0. Shenheshanghu refuses to send anything while the remark is empty, and
 * otherwise posts dealershipId, act 2, the remark and the mapped status. A flat 0 response shows
 * the server's desc and closes the screen.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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

public class ZhuanrangshangpingShenheActivity extends Activity implements View.OnClickListener {

	private TextView zhuanrang,title;
	private EditText edtcontent;
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	private String faren,content;
	private String productname;
	private String dealershipId;
	private Button jujue,tongguo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chanpingzhuanrang_shenghe);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		faren = getIntent().getStringExtra("faren");
		productname = getIntent().getStringExtra("productname");
		// These keys match the extras put by ZhuanrangshangpingListActivity when an entry is
		// clicked.
		dealershipId = getIntent().getStringExtra("dealershipId");
		title=(TextView) findViewById(R.id.shop_title_tv);
		title.setText("审核意见");
		zhuanrang=(TextView) findViewById(R.id.tv_zhuanrang);
		edtcontent=(EditText) findViewById(R.id.pa_edit_content);
		// The product name is prefixed only when present; faren is inserted as is in both forms.
		if (StringUtil.isNotEmpty(productname)) {
			zhuanrang.setText(productname+"为执行里长转让给"+faren);
		}else {
			zhuanrang.setText("执行里长转让给"+faren);
		}
		jujue=(Button) findViewById(R.id.jujue);
		jujue.setOnClickListener(this);
		tongguo=(Button) findViewById(R.id.tongguo);
		tongguo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.jujue:
			Shenheshanghu(1);
			break;
		case R.id.tongguo:
			Shenheshanghu(0);
			break;

		default:
			break;
		}
	}
	
	private void Shenheshanghu(final int flat) {
		content= edtcontent.getText().toString();
		// An empty remark only shows a prompt: no dialog appears and no request is sent.
		if (StringUtil.isEmpty(content)) {
			ToastUtil.show(ZhuanrangshangpingShenheActivity.this, "请输入审核意见！");
		}else {
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(ZhuanrangshangpingShenheActivity.this);
				mLoadingDialog.setCancelable(false);
			}
			mLoadingDialog.setTitle("提交中");
			mLoadingDialog.show();
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("dealershipId", dealershipId);
			reMap.put("act", 2);
			reMap.put("remark", content);
			// flat 1 (jujue button) is sent as status -1, and flat 0 (tongguo button) as status 1.
			if (flat==1) {
				reMap.put("status", -1);
			}else {
				reMap.put("status", 1);
			}

			LlJsonHttp request = new LlJsonHttp(this, Method.POST, "lizhang/LiZhangManageCheck", reMap,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								Log.e("response", response);
								// Dismissed before parsing so the dialog closes even when the body
								// fails to parse.
								mLoadingDialog.dismiss();
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject != null && jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									ToastUtil.show(ZhuanrangshangpingShenheActivity.this,
											jsonObject.getString("desc"));
									// Closing returns to the list screen, which is not reloaded by
									// this code.
									finish();
								} else {
									ToastUtil.show(ZhuanrangshangpingShenheActivity.this,
											jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// Parse failures and network errors show the same retry message,
								// and the screen stays open so the user can resubmit.
								ToastUtil.show(ZhuanrangshangpingShenheActivity.this, "提交失败，请重试！");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(ZhuanrangshangpingShenheActivity.this, "提交失败，请重试！");
						}
					});
			rq.add(request);
		}
	}
}
