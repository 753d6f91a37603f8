/*
 * Review screen for the item whose id arrives in the intent. The reviewer must type an opinion,
 * then tap reject or approve. The choice is POSTed as a status, together with the opinion, to the
 * lizhang/LiZhangManageCheck endpoint. A non-cancelable loading dialog covers the request. A flat
 * of 0 closes the screen, and any other reply shows the server's desc.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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

/*
 * 商品属于转让商户的审核
 */
public class AddshanghuShenheActivity extends Activity implements
		OnClickListener {
	private String faren, mobile, content;
	private TextView zhuanrang;
	private RequestQueue rq;
	private Button jujue, tongguo;
	private EditText edtcontent;
	private LoadingDialog mLoadingDialog;
	private TextView title;
	private long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chanpingzhuanrang_shenghe);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		faren = getIntent().getStringExtra("faren");
		mobile = getIntent().getStringExtra("mobile");
		// Defaults to -1 when the extra is absent, and that value is sent unchanged.
		id = getIntent().getLongExtra("id", -1);
		title = (TextView) this.findViewById(R.id.shop_title_tv);
		title.setText("审核意见");
		zhuanrang = (TextView) findViewById(R.id.tv_zhuanrang);
		edtcontent = (EditText) findViewById(R.id.pa_edit_content);
		zhuanrang.setText("将" + faren + "添加成商户，该操作是执行里长添加！");
		jujue = (Button) findViewById(R.id.jujue);
		jujue.setOnClickListener(this);
		tongguo = (Button) findViewById(R.id.tongguo);
		tongguo.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.jujue:
			// The argument only selects the status value below: 1 means reject and 0 means
			// approve.
			Shenheshanghu(1);
			break;
		case R.id.tongguo:
			Shenheshanghu(0);
			break;
		}

	}

	/**
	 * An empty opinion stops here, before the queue or dialog is touched.
	 */
	private void Shenheshanghu(int flat) {
		content = edtcontent.getText().toString();
		if (StringUtil.isEmpty(content)) {
			ToastUtil.show(AddshanghuShenheActivity.this, "请输入审核意见！");
		} else {
			if (rq == null) {

				rq = VolleyHttp.getAppRequestQueue(this);
			}
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setCancelable(false);
			}
			mLoadingDialog.setTitle("提交中");
			mLoadingDialog.show();
			final Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("id", id);
			reMap.put("act", 1);
			reMap.put("remark", content);
			// Reject (flat 1) sends status -1; anything else sends status 1.
			if (flat == 1) {
				reMap.put("status", -1);
			} else {
				reMap.put("status", 1);
			}

			final LlJsonHttp request = new LlJsonHttp(////
					this, Method.POST, "lizhang/LiZhangManageCheck", reMap,
					new Response.Listener<String>() {
						public void onResponse(String response) {
							try {

								Log.e("response", response);
								mLoadingDialog.dismiss();
								final JSONObject jsonObject = new JSONObject(
										response);
								// Any reply whose flat is not 0 shows desc and keeps the screen
								// open. If desc is missing, getString throws JSONException, which
								// is only printed.
								if (null != jsonObject
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									ToastUtil.show(
											AddshanghuShenheActivity.this,
											jsonObject.getString("desc"));

									finish();

								} else {
									ToastUtil.show(AddshanghuShenheActivity.this,
											jsonObject.getString("desc"));
								}
							} catch (final JSONException e) {
								e.printStackTrace();

							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(final VolleyError error) {
							// On a network error the dialog is dismissed and no message is shown.
							mLoadingDialog.dismiss();
						}
					});
			rq.add(request);
		}

	}

}
