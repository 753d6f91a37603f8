/*
 * Collects an ID-card number, checks it locally, and submits it together with the shop's contract
 * id. onClick reads the text field, rejects blank input, and rejects input for which
 * IDCard.IDCardValidate returns a non-empty message; only then does it call commet. commet shows a
 * loading dialog and posts the number. On success it returns result code 13 with success=true and
 * closes the screen. On failure it dismisses the dialog and shows either the server's desc or a
 * network-error toast.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.IDCard;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShengfenzhengCardActivity extends Activity implements OnClickListener{
	private SolnerioApplication app;
	private ImageView imageView1;
	private TextView tvCard;
	private String cardNum;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shengfenzheng_card);
		app = (SolnerioApplication) getApplication();
		findView();
	}

	private void findView() {
		// This back image closes the screen without calling setResult, so the caller does not get
		// the success result.
		View view = findViewById(R.id.imageView1345);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView viewById = (TextView) findViewById(R.id.shop_title_tv);
		tvCard = (TextView) findViewById(R.id.editText2);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(this);
	}
	
	/**
	 * Depends on onClick having set cardNum first, because cardNum is read when the request map is
	 * built.
	 */
	private void commet() {
		if(rq == null){
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("信息提交中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", ShopSP.getQianyueid(this));
		reMap.put("idcard", cardNum);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/AddUserIDNumServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					// The dialog is dismissed before parsing, so it closes even when the response
					// is not valid JSON.
					mLoadingDialog.dismiss();
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);

					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						// The intent that started this activity is reused as the result intent;
						// the caller receives code 13 and the "success" extra.
						Intent in = getIntent();
						in.putExtra("success", true);
						setResult(13, in);
						finish();
					} else {
						ToastUtil.show(ShengfenzhengCardActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mLoadingDialog.dismiss();
				ToastUtil.show(ShengfenzhengCardActivity.this, "网络错误，请退出重试");
			}
		});
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			cardNum = tvCard.getText().toString();
			// The trimmed check rejects input made only of whitespace, but the untrimmed cardNum
			// is what gets validated and sent.
			if (cardNum == null || "".equals(cardNum.trim())) {
				ToastUtil.show(this, "身份证号码不能为空！");
				break;
			}
			try {
				// An empty string from IDCardValidate means the number is valid; any other string
				// is treated as a format error. A ParseException is only logged, and nothing is
				// submitted.
				if(!IDCard.IDCardValidate(cardNum).equals("")){
					ToastUtil.show(this, "身份证号码格式不正确");
					break;
				}
				commet();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}

	}

}
