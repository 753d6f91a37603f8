package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PinglunActivity extends Activity implements View.OnClickListener {
	private RatingBar rBar;
	private EditText etCnt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_comment);

		Button btn = (Button) this.findViewById(R.id.main_back_btn);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(this);

		((TextView) findViewById(R.id.main_title_tv)).setText(R.string.pinglun_title);
		this.findViewById(R.id.main_topright_btn).setVisibility(View.GONE);

		this.findViewById(R.id.btn_tj_pl).setOnClickListener(this);
		
		etCnt=(EditText)findViewById(R.id.et_pl_cnt);
		rBar=(RatingBar)findViewById(R.id.ratingBar1);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.main_back_btn) {
			this.finish();
		}
		if(id==R.id.btn_tj_pl){
			String cnt="";
			if(etCnt.getText() != null){
				cnt = etCnt.getText().toString();
			}
			// Blank content is rejected before any request is built.
			if(StringUtil.isEmpty(cnt)){
				ToastUtil.show(PinglunActivity.this, "请输入完整内容！");
				return;
			}
			// The rating is truncated to a whole grade, so 3.5 stars is sent as 3.
			int curlev=(int)rBar.getRating();
			//cId=0&oId=0&pId=0&grade=0&content=0
			changeOk(curlev,cnt);
		}
	}

	private void changeOk(int lev,String cnt){
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);

		Map reMap = new HashMap();
		reMap.put("cId", CommonUtil.getVipId(this));
		// A missing order or product extra is sent as 0.
		reMap.put("oId", getIntent().getLongExtra("CURORDERID", 0));
		reMap.put("pId", getIntent().getLongExtra("CURPRODUCTID", 0));
		reMap.put("grade", lev);
		reMap.put("content", cnt);

		// 1: POST
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"CommentServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String jsonData) {
				try {
					JSONObject jc=new JSONObject(jsonData);
					// Only a "flat" value of 0 closes the screen. The "desc" message is shown in
					// both cases, and a missing "desc" raises JSONException, which is caught.
					if(jc!=null && jc.has("flat") && jc.getInt("flat")==0){
						//成功
						PinglunActivity.this.finish();
					}
					ToastUtil.show(PinglunActivity.this, jc.getString("desc"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
		rq.add(request);
	}
}
