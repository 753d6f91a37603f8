/*
 * Shop registration screen. On creation it posts the default point to "NearChlServlet", turns the
 * returned "obj" array into maps of id, name and ucdistance, and shows them in a spinner whose
 * selection sets the issuing shop's id and name. The location icon opens MapLocationActivity for a
 * result that fills the address field. Submit checks name and phone, then posts the form with the
 * selected shop to "UserRegisterServlet"; on success it opens ZuCeHuiDianPuSuccess and closes this
 * screen.
 */
package com.solnerio.app.zuce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnerio.app.firstapp.MapLocationActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZuCeDianPu extends Activity implements OnClickListener {

	TextView top_name;
	Button submit_btn, back_btn, button1;

	EditText nameEdit, usercardEdit, phoneEdit, emailEdit, addressEdit;
	private RequestQueue rq;
	/**
	 * Null until the nearby-shop request succeeds; each element is a map with "id", "name" and
	 * "ucdistance", in the same order the spinner shows them.
	 */
	List<Object> renZhengRenList;

	String renZhengRenName;
	/**
	 * Stays 0, with the name null, until the spinner reports a selection, and is submitted as
	 * such.
	 */
	int renZhengRenId;

	Map<String, Object> renZhengRenMap;

	DianPuAdapter adapter;

	Spinner fiactioname;
	String fiacxypoint;
	String chlxypoint;

	ImageView location_iv;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	public final int LOCATION_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zuce_dianpu);
		findId();
		// The request is asynchronous, so the spinner is filled later, from the response callback.
		RenZhengRen();
	}

	public void findId() {
		top_name = (TextView) findViewById(R.id.top_name);
		top_name.setText("注册店铺");

		nameEdit = (EditText) findViewById(R.id.name);
		usercardEdit = (EditText) findViewById(R.id.usercard);
		phoneEdit = (EditText) findViewById(R.id.phone);
		emailEdit = (EditText) findViewById(R.id.email);
		addressEdit = (EditText) findViewById(R.id.address);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		fiactioname = (Spinner) findViewById(R.id.fiactioname);
		location_iv = (ImageView) findViewById(R.id.location_iv);
		location_iv.setOnClickListener(this);

		submit_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);

	}

	// Loads the nearby card-issuing shops into the spinner
	public void RenZhengRen() {
		rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();

		reMap.put("point", CommonUtil.DEFAULT_POINT);

		LlJsonHttp request = new LlJsonHttp(ZuCeDianPu.this, Request.Method.POST,
				"NearChlServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A "flat" of 0 marks success; any other value shows the server's
							// "desc". If "desc" is absent, getString throws and the exception is
							// only printed.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								renZhengRenList = new ArrayList<Object>();
								JSONArray array = jsonObject.getJSONArray("obj");
								for (int i = 0; i < array.length(); i++) {
									// The shared field doubles as a scratch map here and is
									// overwritten again when the user picks an item.
									renZhengRenMap = new HashMap<String, Object>();
									JSONObject jsonOne = (JSONObject) array
											.get(i);
									renZhengRenMap.put("id", jsonOne.get("id"));
									renZhengRenMap.put("name",
											jsonOne.get("name"));
									renZhengRenMap.put("ucdistance",
											jsonOne.get("ucdistance"));
									renZhengRenList.add(renZhengRenMap);
								}
								// The adapter is built only after the whole list exists, so init
								// never sees a null list.
								init();
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(ZuCeDianPu.this, desc);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Every transport or server error is reported to the user as having no
						// nearby card-issuing shops.
						ToastUtil.show(ZuCeDianPu.this, "附近没有发卡店铺!");
					}
				});
		rq.add(request);

	}

	public void init() {
		adapter = new DianPuAdapter(renZhengRenList.size(),
				getApplicationContext(), renZhengRenList);
		fiactioname.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		fiactioname
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The position indexes the same list the adapter was built from. The
						// Integer cast needs the server to send "id" as a JSON integer.
						renZhengRenMap = (Map<String, Object>) renZhengRenList
								.get(arg2);

						renZhengRenId = (Integer) renZhengRenMap.get("id");
						renZhengRenName = (String) renZhengRenMap.get("name");
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.back_btn) {
			finish();
		}

		if (v.getId() == R.id.submit_btn) {
			submit();
		}
		// The checks are independent ifs, but a view has one id, so at most one branch runs per
		// click.
		if (v.getId() == R.id.location_iv) {
			Intent intent = new Intent(this,
					MapLocationActivity.class);
			startActivityForResult(intent, LOCATION_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case LOCATION_CODE:
			// A result with no Intent leaves the address unchanged; resultCode is not consulted.
			if (data != null) {
				String location = data.getExtras().getString("location");
				addressEdit.setText(location);
			}
			break;

		}

	}

	public void submit() {

		String chlname = nameEdit.getText().toString().trim();
		// Only name and phone are trimmed and checked; card, email and address are sent exactly as
		// typed, empty or not.
		String usercard = usercardEdit.getText().toString();

		String mobile = phoneEdit.getText().toString().trim();
		String email = emailEdit.getText().toString();
		String address = addressEdit.getText().toString();

		// An empty name is reported before the phone is validated, so only the first problem is
		// shown.
		if ("".equals(chlname)) {

			ToastUtil.show(ZuCeDianPu.this, "请输入姓名");
			return;

		} else if (!ZuCeHuiYuanActivity.isPhoneNumberVaild(mobile)) {

			ToastUtil.show(ZuCeDianPu.this, "请输入正确的电话");
			return;
		}

		rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();

		reMap.put("isQys", "1");
		reMap.put("chlname", chlname);
		reMap.put("usercard", usercard);
		reMap.put("mobile", mobile);
		reMap.put("email", email);
		reMap.put("address", address);
		// The shop fields come from the spinner selection, while both point fields use the default
		// point rather than the map result, which only reaches the address text.
		reMap.put("fiactioname", renZhengRenName);
		reMap.put("chlxypoint", CommonUtil.DEFAULT_POINT);
		reMap.put("fiacxypoint", CommonUtil.DEFAULT_POINT);
		reMap.put("fiactionid", renZhengRenId);

		LlJsonHttp request = new LlJsonHttp(ZuCeDianPu.this, Request.Method.POST,
				"UserRegisterServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// The success "obj" should hold fiactioname, ucdistance, mobile and
								// address; a missing field is passed on as an empty string.
								JSONObject json = jsonObject
										.getJSONObject("obj");
								Intent intent = new Intent(
										getApplicationContext(),
										ZuCeHuiDianPuSuccess.class);
								Bundle bundle = new Bundle();
								bundle.putString("name",
										json.optString("fiactioname"));
								bundle.putString("ucdistance", json.optString(
										"ucdistance").toString());
								bundle.putString("phone",
										json.optString("mobile").toString());
								bundle.putString("address",
										json.optString("address"));
								intent.putExtras(bundle);
								startActivity(intent);
								// Closing this screen means pressing back from the success screen
								// does not return to the filled form.
								finish();

							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(ZuCeDianPu.this, desc);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley error, including timeouts, shows the same generic
						// registration failure.
						ToastUtil.show(ZuCeDianPu.this, "注册失败!");
					}
				});
		rq.add(request);

	}
}
