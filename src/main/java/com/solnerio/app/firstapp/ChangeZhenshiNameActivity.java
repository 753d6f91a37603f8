/*
 * Edits the user's real name. The confirm button rejects an empty field and otherwise posts the
 * text as "faren" to AddRealname. A reply whose "flat" is 0 saves the name locally and hands the
 * result back to the caller before closing, while a rejection or a network error only shows a
 * failure toast. Screen state lives only in the name field, and each request is built fresh per
 * click.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the real name. On success the name is stored in ShopSP and SolnerioApplication, and result
 * code 46 is returned with "success" set to true.
 */
public class ChangeZhenshiNameActivity extends Activity implements
		View.OnClickListener {
	private EditText etName;
	private TextView tvPoint;
	private final int START_BAIDU_MAP = 17;

	private boolean ret = false;
	private String curPoint;
	double xpoint;
	double ypoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changezhenshiname);

		Button back = (Button) this.findViewById(R.id.main_back_btn);
		(this.findViewById(R.id.main_topright_btn)).setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(ChangeZhenshiNameActivity.this);
		(this.findViewById(R.id.btn_change_name_ok))
				.setOnClickListener(ChangeZhenshiNameActivity.this);
		((TextView) this.findViewById(R.id.main_title_tv))
				.setText("修改真实姓名");

		etName = (EditText) this.findViewById(R.id.et_name);
	
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		String name;
		int vid = v.getId();
		// There is no return after finish, but the separate check below cannot match the same id,
		// so a back tap does nothing more.
		if (vid == R.id.main_back_btn) {
			this.finish();
		}

		if (vid == R.id.btn_change_name_ok) {

			if (this.etName.getText() == null) {
				name = "";
			} else {
				name = etName.getText().toString();
			}
			// Only an empty string is refused here; the text is not trimmed or checked any further
			// before it is sent.
			if (StringUtil.isEmpty(name)) {

				ToastUtil.show(this, "请输入真是姓名！");
				return;
			}

			this.changeRealName(name);

		}
		
	}


	/**
	 * 修改真实姓名
	 */
	private void changeRealName(final String name) {
		RequestQueue rq = VolleyHttp.getAppRequestQueue(ChangeZhenshiNameActivity.this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("faren", name);

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"AddRealname", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Checking has("flat") first makes a reply without the flag count as
							// failure rather than throwing JSONException.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(ChangeZhenshiNameActivity.this, "修改成功！");
								ShopSP.setName(ChangeZhenshiNameActivity.this, name);
								SolnerioApplication.HuiYuanName=name;
								// The launching intent is reused as the result data, so the caller
								// gets its own extras back plus "success".
								Intent in = ChangeZhenshiNameActivity.this.getIntent();
								in.putExtra("success", true);
								ChangeZhenshiNameActivity.this.setResult(46, in);
								ChangeZhenshiNameActivity.this.finish();
								ChangeZhenshiNameActivity.this.finish();
							} else {
								ToastUtil.show(ChangeZhenshiNameActivity.this, "修改失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A transport failure shows the same failure toast as a server rejection,
						// so the user cannot tell the two apart.
						ToastUtil.show(ChangeZhenshiNameActivity.this, "修改失败！");
					}
				});
		rq.add(request);
	}

}
