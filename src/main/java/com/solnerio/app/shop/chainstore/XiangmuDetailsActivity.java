/*
 * Shows one project fetched from the server by the id passed in the Intent, and lets the user hide
 * or show it, open its pictures, or go to the edit screen. onCreate reads the extras and wires the
 * views, then LoadData posts the project id. On a "flat" value of 0, the parsed bean fills mName,
 * mProjectname, mProjecttext and state, and AddDate renders them. LoadData runs again in onResume,
 * so the screen refreshes after returning from the edit page. The hide and show buttons overwrite
 * state, send it through commet and close the page.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.HangjialishouXiangmuBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.jimai.SelectLeixingActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详情页
 */
public class XiangmuDetailsActivity extends Activity implements View.OnClickListener {

	/**
	 * Shared app-wide Volley queue, used by both the load and the state-change requests and by the
	 * ImageLoader built in AddDate.
	 */
	private RequestQueue rq;

	private TextView name, mneirong, mXiugai, leixing2;

	private Button mYingcang;

	private Button mXianshi;

	private LinearLayout mXiangmuleixing2;

	protected ImageLoader imageLoader = null;

	/**
	 * Project id from the "id" extra, 0 if absent; sent as "projectid" in both requests and
	 * forwarded to the edit screen.
	 */
	private long projectid;

	/**
	 * Visibility state from the server. 0 shows the hide button, 1 shows the show button, and any
	 * other value hides both plus the edit link and reveals the close view. A button click
	 * overwrites it with the value to send.
	 */
	private int state;

	private String mImageUrl;

	private ImageView imgHead;

	/**
	 * Only forwarded to the edit screen, never used in a request here.
	 */
	private long typeid;

	/**
	 * Last bean parsed by LoadData; null until the first successful response, and read by the
	 * image and edit clicks for its picture description.
	 */
	private HangjialishouXiangmuBean bean;

	private String mName;

	private String mProjectname;

	private String mProjecttext;

	private String expertinformationtypename;

	private String hangye;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiangmudetails);
		rq = VolleyHttp.getAppRequestQueue(this);
		Intent intent = getIntent();
		projectid = intent.getLongExtra("id", 0l);
		expertinformationtypename = intent
				.getStringExtra("expertinformationtypename");
		typeid = intent.getLongExtra("typeid", 0l);
		// Used only as the header image source in AddDate; the image browser and the edit screen
		// take the bean's picture description instead.
		mImageUrl = intent.getStringExtra("picturedescription");
		findAndSetOn();

	}

	private void findAndSetOn() {

		((TextView) findViewById(R.id.shop_title_tv)).setText("项目详情");
		findViewById(R.id.shop_title_back).setOnClickListener(this);

		mXiugai = (TextView) findViewById(R.id.tv_lishi);
		mXiugai.setOnClickListener(this);
		mXiangmuleixing2 = (LinearLayout) findViewById(R.id.item_leixing2);

		name = (TextView) findViewById(R.id.et_mingcheng);
		leixing2 = (TextView) findViewById(R.id.tv_leixing2);
		mneirong = (TextView) findViewById(R.id.et_neirong);
		mYingcang = (Button) findViewById(R.id.btn_yincang);
		mYingcang.setOnClickListener(this);
		mXianshi = (Button) findViewById(R.id.btn_xianshi);
		mXianshi.setOnClickListener(this);
		// Because onResume follows onCreate, opening the page sends this load and then a second
		// one.
		LoadData();
	}

	/**
	 * Renders the fields stored by LoadData and is called only from a successful response, so it
	 * runs again on every reload.
	 */
	private void AddDate() {
		mXiugai.setVisibility(View.VISIBLE);
		mXiugai.setText("修改项目");

		// An empty value leaves the view as it was, and name and type become non-editable only
		// when a value is present.
		if (!StringUtil.isEmpty(mProjectname)) {
			name.setEnabled(false);
			name.setText(mProjectname);
		}
		if (!StringUtil.isEmpty(mName)) {
			leixing2.setEnabled(false);
			leixing2.setText(mName);
		}
		if (!StringUtil.isEmpty(mProjecttext)) {
			mneirong.setText(mProjecttext);
		}

		// Example: state 0 makes the hide button visible, state 1 the show button, and state 2
		// removes both buttons and the edit link while showing the close view.
		if (state == 0) {
			mYingcang.setVisibility(View.VISIBLE);
		} else if (state == 1) {
			mXianshi.setVisibility(View.VISIBLE);
		} else {
			mXianshi.setVisibility(View.GONE);
			mYingcang.setVisibility(View.GONE);
			mXiugai.setVisibility(View.GONE);
			findViewById(R.id.btn_guanbi).setVisibility(View.VISIBLE);
		}

		imgHead = (ImageView) findViewById(R.id.header_img);
		imgHead.setOnClickListener(this);
		imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		// Picasso loads mImageUrl with the project icon as both placeholder and error image,
		// scaled to fill the view, tagged with this activity.
		Picasso.with(XiangmuDetailsActivity.this).load(mImageUrl).placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01)
				.fit().centerCrop().tag(XiangmuDetailsActivity.this).into(imgHead);
	}

	/**
	 * Reloading on each resume picks up changes saved in XiugaiXiangmuActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		LoadData();
	}

	/**
	 * Posts projectid with flag 0. Success is "flat" 0: "obj" holds a JSON string whose
	 * "tExpertinformationProject" entry Gson parses into the bean. "flat" 1 toasts the server's
	 * "desc". Bad JSON is only printed, and transport errors show a network-error toast.
	 */
	private void LoadData() {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("projectid", projectid);
		reMap.put("flag", 0);

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"ViewTExpertinformationProjectServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								bean = VolleyHttp.getGson().fromJson(
										jsonObject2
												.getString("tExpertinformationProject"),
										HangjialishouXiangmuBean.class);
								mName = bean.getName();
								mProjectname = bean.getProjectname();
								mProjecttext = bean.getProjecttext();
								state = bean.getState();
								AddDate();

							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(XiangmuDetailsActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(XiangmuDetailsActivity.this, "网络错误");
					}
				});
		rq.add(request);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.header_img:

			Intent intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			// Reads the bean, so this relies on a load having completed.
			intent.putExtra("image_urls", bean.getPicturedescription());
			startActivity(intent);
			break;
		// Passes the current texts, both ids and the bean's picture field so the edit screen can
		// pre-fill itself.
		case R.id.tv_lishi:
			Intent in = new Intent();
			in.putExtra("mName", mName);
			in.putExtra("mProjectname", mProjectname);
			in.putExtra("mProjecttext", mProjecttext);
			in.putExtra("id", projectid);
			in.putExtra("typeid", typeid);// 在选择列表里面的id
			in.putExtra("picturedescription",bean.getPicturedescription());
			in.setClass(this, XiugaiXiangmuActivity.class);
			startActivity(in);
			break;
		case R.id.tv_leixing:
			Intent in1 = new Intent(this, SelectLeixingActivity.class);
			startActivityForResult(in1, 18);
			break;
		// Hide sends state 1 and closes at once without waiting for the reply; show below does the
		// same with 0.
		case R.id.btn_yincang:
			state = 1;
			commet();
			finish();
			break;
		case R.id.btn_xianshi:
			state = 0;
			commet();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts projectid and the current state; for both "flat" 0 and 1 the server's "desc" is shown
	 * as a toast.
	 */
	private void commet() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("projectid", projectid);
		reMap.put("state", state);

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"EditTExpertinformationProject", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(XiangmuDetailsActivity.this,
										jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(XiangmuDetailsActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(XiangmuDetailsActivity.this, "网络错误");
					}
				});
		rq.add(request);

	}

	/**
	 * Only delegates, so no request code is handled here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
