/*
 * Shows a product authorization record whose fields all arrive as intent extras, and lets the user
 * edit its description. intiView picks the status label and buttons from flag, authurl and
 * authstate. A rejected record offers a button to the authorization screen for the same prodid. An
 * approved one offers an edit button that unlocks the remark field and a submit button, which
 * posts the remark with thid to zm/ProdAuthEditServlet.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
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
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品授权证书 查看
 */
public class ChanpinShouquanChakanActivity extends Activity implements
		View.OnClickListener {

	private TextView tvTitle;
	/**
	 * Obtained once in onCreate and reused by xiugaimiaoshu for the edit request.
	 */
	private RequestQueue rq;

	private String area;
	private long thid;
	private int prodid;
	private Button buSubmit;
	private int authstate;
	private int flag;
	// 授权认证
	private String enddate;
	private String authurl;

	private EditText editText10;
	private TextView textView11;
	private TextView textView12;
	private Button pa_bu_approve;
	private String remark;
	private Button btn_update;
	private TextView textView8;
	private TextView tv_stsrt;
	private TextView tv_maoshu;
	private TextView tv_maoshu1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_shouquanchankan);
		rq = VolleyHttp.getAppRequestQueue(this);
		area = getIntent().getStringExtra("area");
		// With missing extras, thid and prodid fall back to 0, and authstate falls back to -1,
		// which matches no status branch in intiView.
		thid = getIntent().getLongExtra("thid", 0);
		prodid = getIntent().getIntExtra("prodid", 0);
		authstate = getIntent().getIntExtra("authstate", -1);
		flag = getIntent().getIntExtra("flag", 0);
		enddate = getIntent().getStringExtra("enddate");
		authurl = getIntent().getStringExtra("authurl");
		remark = getIntent().getStringExtra("remark");
		intiView();
	}

	/**
	 * 初始化页面
	 */
	private void intiView() {
		this.findViewById(R.id.shop_title_back).setOnClickListener(this);
		this.findViewById(R.id.shouquan_select_imgs).setOnClickListener(this);
		this.tvTitle = (TextView) this.findViewById(R.id.shop_title_tv);
		tvTitle.setText("授权认证");
		buSubmit = (Button) this.findViewById(R.id.button3);
		btn_update = (Button) findViewById(R.id.btn_update);
		textView8 = (TextView) this.findViewById(R.id.textView8);
		tv_maoshu = (TextView) this.findViewById(R.id.tv_maoshu);
		tv_maoshu1 = (TextView) this.findViewById(R.id.tv_maoshu1);
		tv_stsrt = (TextView) this.findViewById(R.id.tv_stsrt);

		// A flag of 2 hides the status label whatever the other extras hold. Otherwise the label
		// is shown only when authurl is non-empty, and authstate 0 (rejected), 1 (approved) or 2
		// (pending) picks the label text and which button appears.
		if (flag == 2) {
			tv_stsrt.setVisibility(View.GONE);
		} else if (StringUtil.isNotEmpty(authurl)) {
			if (authstate == 0) {
				buSubmit.setVisibility(View.GONE);
				// pa_bu_approve is looked up and given a listener only in the rejected case, so
				// its click case in onClick is reachable only from here.
				pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
				pa_bu_approve.setVisibility(View.VISIBLE);
				pa_bu_approve.setOnClickListener(this);
				tv_stsrt.setText("审核驳回");
			} else if (authstate == 1) {
				buSubmit.setVisibility(View.VISIBLE);
				buSubmit.setOnClickListener(this);
				tv_stsrt.setText("审核通过");
				buSubmit.setText("编辑");
			} else if (authstate == 2) {
				// In the pending state the button is hidden, so the listener attached next cannot
				// fire until something makes it visible.
				buSubmit.setVisibility(View.GONE);
				buSubmit.setOnClickListener(this);
				buSubmit.setText("编辑");
				tv_stsrt.setText("待审核");
			}
		} else {
			tv_stsrt.setVisibility(View.GONE);
		}
		textView12 = (TextView) this.findViewById(R.id.textView12);
		textView12.setText(area);

		if (StringUtil.isNotEmpty(authurl)) {
			// authurl is a comma-separated list, and the count shown is the number of pieces. For
			// example, "a.jpg,b.jpg,c.jpg" gives 3, and a trailing comma adds nothing because
			// split drops trailing empty strings.
			String[] urls = authurl.split(",");
			int size = urls.length;
			textView8.setText("已选择" + String.valueOf(size) + "张");
		}

		editText10 = (EditText) this.findViewById(R.id.editText10);
		editText10.setEnabled(false);
		// An existing remark is shown read-only along with its labels. Without one, the editor and
		// labels are made INVISIBLE rather than GONE, so the layout keeps their space.
		if (StringUtil.isNotEmpty(remark)) {
			editText10.setText(remark);
			tv_maoshu.setVisibility(View.VISIBLE);
			tv_maoshu1.setVisibility(View.VISIBLE);
		} else {
			editText10.setVisibility(View.INVISIBLE);
			tv_maoshu.setVisibility(View.INVISIBLE);
			tv_maoshu1.setVisibility(View.INVISIBLE);
		}

		textView11 = (TextView) this.findViewById(R.id.textView11);
		textView11.setText(enddate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			this.finish();
			break;

		case R.id.pa_bu_approve:
			Intent intent1 = new Intent();
			intent1.putExtra("prodid", prodid);
			intent1.setClass(this, ChanpinShouquanrenzhengActivity.class);
			startActivity(intent1);
			// Finishing after starting the authorization screen removes this view from the back
			// stack, so going back skips it.
			this.finish();
			break;
		case R.id.button3:
			// This switches to edit mode: the edit button is swapped for the submit button, and
			// the remark field becomes visible and editable.
			buSubmit.setVisibility(View.GONE);
			editText10.setEnabled(true);
			editText10.setVisibility(View.VISIBLE);
			btn_update.setVisibility(View.VISIBLE);
			btn_update.setOnClickListener(this);
			btn_update.setText("提交");
			break;


		case R.id.shouquan_select_imgs:
			Intent intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			// The whole comma-separated string is passed on unchanged for the image browser to
			// split.
			intent.putExtra("image_urls", authurl);
			startActivity(intent);
			break;

		case R.id.btn_update:
			// The edited text replaces the remark field before the request, because xiugaimiaoshu
			// reads the field rather than taking a parameter.
			remark = editText10.getText().toString();
			if (StringUtil.isEmpty(remark)) {
				ToastUtil.show(this, "请输入招商详情描述！");
			} else {
				xiugaimiaoshu();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 修改
	 */
	private void xiugaimiaoshu() {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("remark", remark);
		// The record is identified by thid, the long from the "thid" extra; prodid is not sent.
		reMap.put("id", thid);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"zm/ProdAuthEditServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// Both outcomes toast the server's "desc", but only a "flat" of 0
							// closes the screen; a rejection leaves the editor open for another
							// try.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(ChanpinShouquanChakanActivity.this,
										jsonObject.getString("desc"));
								finish();
							} else {
								ToastUtil.show(ChanpinShouquanChakanActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ChanpinShouquanChakanActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

}
