/*
 * Lets the user add a booth for a given name and whid by choosing a region and a mobile number,
 * then posts them to "zm/AddBoothServlet". onCreate reads name and whid from the launching intent.
 * onClick opens the region picker (request code 9) or the phone list (PHONE_LIST).
 * onActivityResult stores their results in fields that the submit branch later checks. The submit
 * branch validates those fields and the typed number before commet sends everything through the
 * shared Volley queue, with a non-cancelable loading dialog shown until a reply or error arrives.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.brand.ZhanweiSelectCityActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import phonelist.PhoneListActivity;

public class AddZhanweiActivity extends Activity implements OnClickListener {

	private TextView shop_title_tv;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private TextView tv_name;
	private TextView tv_address;
	private EditText et_phone_num;
	private LinearLayout ll_address;
	private LinearLayout ll_phone;
	private Button btn_tijian;
	private String name;
	private Button btn_select_phone;

	private String cityname;

	private String townname;

	private String provincename;

	private long townid;

	private long cityid;

	private long provinceid;

	private int citytype;

	private int towntype;

	private long whid;

	private String phone;

	/**
	 * Request code for the phone list; onActivityResult uses it to tell that result apart from the
	 * region picker's code 9.
	 */
	private final int PHONE_LIST = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.item_add_zhanwei_xinxi);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.btn_select_phone).setOnClickListener(this);
		findViewById(R.id.btn_tijian).setOnClickListener(this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("添加展位");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		name = getIntent().getStringExtra("name");
		// Defaults to 0 when the extra is absent; sent unchanged as "whid".
		whid = getIntent().getLongExtra("whid", 0);
		tv_name.setText(name);
		ll_address.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_phone:

			Intent in1 = new Intent(AddZhanweiActivity.this, PhoneListActivity.class);
			startActivityForResult(in1, PHONE_LIST);
			break;

		case R.id.shop_title_back:
			finish();
			break;
		case R.id.ll_address:
			Intent in = new Intent(AddZhanweiActivity.this,
					ZhanweiSelectCityActivity.class);
			startActivityForResult(in, 9);
			break;
		case R.id.btn_tijian:
			// The three region names are set only by the region picker result, so submitting
			// before picking a region always stops here.
			if (StringUtil.isEmpty(provincename)) {
				ToastUtil.show(AddZhanweiActivity.this, "请选择区域展位");
				break;
			}
			if (StringUtil.isEmpty(cityname)) {
				ToastUtil.show(AddZhanweiActivity.this, "请选择区域展位");
				break;
			}
			if (StringUtil.isEmpty(townname)) {
				ToastUtil.show(AddZhanweiActivity.this, "请选择区域展位");
				break;
			}
			// Read from the edit text at submit time, so a hand-edited number wins over the one
			// the picker wrote into this field.
			phone = et_phone_num.getText().toString();
			if ("".equals(phone)) {
				ToastUtil.show(AddZhanweiActivity.this, "请输入手机号");
				break;
			}
			// Only the length is checked: "1380013800" (10 digits) is rejected, while any 11
			// characters pass.
			if (phone.length() != 11) {
				ToastUtil.show(AddZhanweiActivity.this, "请输入正确手机号");
				break;
			}
			commet();
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the request queue and loading dialog lazily and reuses them on later submits. Both
	 * "name" and "townname" carry townname.
	 */
	private void commet() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(AddZhanweiActivity.this);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("provinceid",provinceid);
		reMap.put("whid", whid);
		reMap.put("cityid", cityid);
		reMap.put("townid", townid);
		reMap.put("name", townname);
		reMap.put("citytype", citytype);
		reMap.put("towntype", towntype);
		reMap.put("provincename", provincename);
		reMap.put("cityname", cityname);
		reMap.put("townname", townname);
		reMap.put("mobile", phone);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"zm/AddBoothServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							// The dialog is dismissed before parsing, so a JSONException does not
							// leave it on screen.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 shows desc and closes the screen, and flat 99 triggers
							// re-login. Any other value shows desc and stays. If "flat" is
							// missing, getInt throws and the catch only logs.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(AddZhanweiActivity.this,
										jsonObject.getString("desc"));
								finish();

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(AddZhanweiActivity.this,
										true);
							} else {
								ToastUtil.show(AddZhanweiActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(AddZhanweiActivity.this, "网络开小差了，请重试");
					}
				});
		rq.add(request);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Region picker result. Missing long or int keys read as 0, and the label joins the three
		// names, e.g. province+city+town+"展位".
		if (requestCode == 9) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					cityname = bundle.getString("city");
					townname = bundle.getString("town");
					provincename = bundle.getString("sheng");
					provinceid = bundle.getLong("sId");
					cityid = bundle.getLong("cId");
					townid = bundle.getLong("townid");
					citytype = bundle.getInt("citytype");
					towntype = bundle.getInt("towntype");
					tv_address.setText(provincename + cityname +

					townname + "展位");

				}
			}
		} else if (requestCode == PHONE_LIST) {

			if (data != null) {
				phone = data.getStringExtra("phone");
				if (phone != null) {

					// Normalises a contact number: "+86 138-0013-8000" becomes " 138-0013-8000",
					// then "138-0013-8000", then "13800138000", which has 11 digits. An em dash is
					// stripped too.
					if (phone.startsWith("+86")) {
						phone = phone.substring(3, phone.length());
					}
					if (phone.contains(" ")) {
						phone = phone.replace(" ", "");
					}
					if (phone.contains("-")) {
						phone = phone.replace("-", "");
					}
					if (phone.contains("—")) {
						phone = phone.replace("—", "");
					}
					// An empty result leaves the edit text as it was.
					if (phone.length() > 0) {

						et_phone_num.setText(phone);

					}

				}
			}

		}

	}
}
