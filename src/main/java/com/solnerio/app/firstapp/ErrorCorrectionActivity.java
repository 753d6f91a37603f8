/*
 * Lets the user report wrong product information: it shows the product name from the "shopname"
 * extra, and on submit posts the typed text with the product id and member id to
 * CorrectErrorServlet. A flat 0 reply shows a confirmation and closes the screen, while any other
 * reply or an unparseable one shows a retry message.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**商品纠错
 */
public class ErrorCorrectionActivity extends Activity implements
		View.OnClickListener {
	private RequestQueue rq;
	Button backBtn,submit_btn;
	EditText content;
	TextView goodsname_tv;
	TextView topName;
	String goodsname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.errorcorrection);

		topName = (TextView) findViewById(R.id.top_name);
		topName.setText("商品纠错");

		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
		
		goodsname = getIntent().getStringExtra("shopname");
		goodsname_tv = (TextView) findViewById(R.id.goodsname_tv);
		goodsname_tv.setText(goodsname);
		
		content = (EditText) findViewById(R.id.content);
		rq= VolleyHttp.getAppRequestQueue(this);
	}

	/**
	 * Sends nothing, and shows nothing, when the CURPRODUCTID extra is missing (-1); the content
	 * goes out as typed, without trimming.
	 */
	public void submitResult(){
		Long id=getIntent().getLongExtra("CURPRODUCTID", -1);
		if(id!=-1){
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("id", id);
			reMap.put("cId", CommonUtil.getVipId(this));
			reMap.put("content", content.getText().toString());
			
			LlJsonHttp request=new LlJsonHttp(this, Request.Method.POST, "CorrectErrorServlet", reMap, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (null != jsonObject && jsonObject.has("flat")
								&& jsonObject.getInt("flat") == 0) {
							tip();
						} else {
							ToastUtil.show(ErrorCorrectionActivity.this, "提交失败，请稍后重试");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(ErrorCorrectionActivity.this, "提交失败，请稍后重试");
					}

				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// The screen stays open with the typed text, so the user can submit again.
					ToastUtil.show(ErrorCorrectionActivity.this, "网络请求异常！");
				}
			});
			rq.add(request);
		}
	}
	
	/**
	 * Reached only after a flat 0 reply; finishing returns to the previous screen.
	 */
	public void tip(){
		ToastUtil.show(this, "纠错成功，信息已提交给商户");
		finish();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back_btn){
			finish();
		}else if (v.getId() == R.id.submit_btn) {
			// Blank or whitespace-only text is stopped here, so submitResult never runs with empty
			// content.
			if("".equals(content.getText().toString().trim())){
				ToastUtil.show(this, "请填写纠错内容");
			}else{
				submitResult();
			}
			
		}
	}
}
