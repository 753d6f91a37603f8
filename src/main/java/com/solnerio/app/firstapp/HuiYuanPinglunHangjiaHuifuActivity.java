/*
 * Lets a member give a star rating and written comment, or, when the launching Intent carries
 * ispinglun greater than 0, shows an earlier comment read-only. onCreate reads the ids and display
 * values from the Intent extras. onClick checks that the text is non-empty and the rating is
 * non-zero before calling changeOk. changeOk posts the ids, text and star count and closes the
 * screen only when the reply reports success.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuiYuanPinglunHangjiaHuifuActivity extends Activity implements
		OnClickListener {

	private EditText etCnt;
	private RequestQueue rq;
	private int isPinglun;
	/**
	 * These ids come from the launching Intent, default to 0 when absent, and are sent unchanged
	 * with every submission in changeOk.
	 */
	private long expertinformationid, expertleavewordid, cardId;
	private RatingBar rBar;
	private int start;
	private String word;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment);
		rq = VolleyHttp.getAppRequestQueue(this);
		Intent intent = getIntent();
		// ispinglun > 0: show an existing comment read-only
		isPinglun = intent.getIntExtra("ispinglun", 0);
		expertinformationid = intent.getLongExtra("expertinformationid", 0);
		expertleavewordid = intent.getLongExtra("expertleavewordid", 0);
		cardId = intent.getLongExtra("cardId", 0);
		Button back = (Button) findViewById(R.id.main_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.main_title_tv)).setText(R.string.pinglun_title);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		findViewById(R.id.btn_tj_pl).setOnClickListener(this);
		etCnt = (EditText) findViewById(R.id.et_pl_cnt);
		rBar = (RatingBar) findViewById(R.id.ratingBar1);
		// In read-only mode the submit button is hidden, so onClick can never reach the submit
		// branch. The rating and text come from the start and word extras, the bar becomes an
		// indicator, and the text field can be neither edited nor focused.
		if (isPinglun > 0) {
			findViewById(R.id.btn_tj_pl).setVisibility(View.GONE);
			word = intent.getStringExtra("word");
			start = intent.getIntExtra("start", 0);
			rBar.setRating(start);
			rBar.setIsIndicator(true);
			etCnt.setText(word);
			etCnt.setEnabled(false);
			etCnt.setFocusable(false);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.main_back_btn) {
			finish();
		}
		if (id == R.id.btn_tj_pl) {
			String cnt;
			if (etCnt.getText() == null) {
				cnt = "";
			} else {
				cnt = etCnt.getText().toString();
			}
			if (StringUtil.isEmpty(cnt)) {
				ToastUtil.show(this, "请输入完整内容！");
			} else {
				if (rBar.getRating() == 0) {
					ToastUtil.show(this, " 请评定星级！");
				} else {
					// The cast drops any fraction, e.g. a 3.5 rating is sent as 3. A rating of 0
					// was already rejected above.
					int curlev = (int) rBar.getRating();
					changeOk(curlev, cnt);
				}
			}
		}
	}

	// leaveword 文字描述
	// leavewordstart 星级
	private void changeOk(int lev, String cnt) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("expertinformationid", expertinformationid);
		reMap.put("expertleavewordid", expertleavewordid);
		reMap.put("cardId", cardId);
		reMap.put("leaveword", cnt);
		reMap.put("leavewordstart", lev);
		
		LlJsonHttp request = new LlJsonHttp(
				this,
				Method.POST,
				"AddTExpertinformationEvaluate",
				reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only flat equal to 0 closes the screen. Any other value, or a
							// missing flat key, shows desc and keeps the form so the user can
							// submit again. If desc is absent, getString throws and the catch only
							// prints the trace.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(
										HuiYuanPinglunHangjiaHuifuActivity.this,
										jsonObject.getString("desc"));
								finish();
							} else {
								ToastUtil.show(
										HuiYuanPinglunHangjiaHuifuActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(
								HuiYuanPinglunHangjiaHuifuActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}
}
