/*
 * Registers a member against a nearby node picked by the user. onCreate starts a Baidu location
 * request; when a fix arrives, the listener stores it in locations and nearShop posts the
 * coordinates to "ChlDistanceServlet", turns the returned array into shopList and, through init,
 * feeds a Spinner whose selection sets shopId. submit checks the name and phone, then posts them
 * with shopId and the same coordinates to "UserRegisterServlet". A response with "flat" equal to 0
 * opens ZuCeHuiYuanSuccess with the returned fields and closes this screen. mLoadingDialog is
 * shared by the location step and the register step.
 */
package com.solnerio.app.zuce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @包名 com.solnerio.app.zuce
 * @类名描述 会员注册
 */
public class ZuCeHuiYuanActivity extends Activity implements View.OnClickListener {

	EditText nameEdit;
	EditText phoneEdit;
	Button submit_btn;
	Spinner shopName;
	// 返回按钮
	Button back_btn;
	// 顶部名称
	TextView top_name;
	// 百度定位
	private LocationClient mLocationClient;
	// 定位结果
	private BDLocation locations;
	// 提示框
	private LoadingDialog mLoadingDialog;
	// 请求队列
	private RequestQueue rq;
	// 适配器
	DianPuAdapter adapter;
	// 店铺集合
	List<Object> shopList;
	// 名称集合
	List<String> shopNameList;
	// 店铺信息
	Map<String, Object> shopMap;
	// 店铺ID
	long shopId;

	/**
	 * @param num
	 * @return 判断电话 true为为真 false为假
	 */
	public static boolean isPhoneNumberVaild(String num) {
		boolean isValid = false;
		// Accepts exactly 11 digits split 3-3-5, with optional parentheses around the first group
		// and an optional single hyphen between groups: "13812345678", "138-123-45678" and
		// "(138)12345678" all match. The parentheses are each optional on their own, so
		// "(13812345678" matches too.
		String expre = "^\\(?(\\d{3})\\)?[-]?(\\d{3})[-]?(\\d{5})$";
		CharSequence inputStr = num;
		Pattern pattern = Pattern.compile(expre);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	/*
	 * 总体流程:这个页面通过百度定位，到服务器获取附近的店铺,并进行注册
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zuce_huiyuan);
		findId();
		getLocation();
	}

	@Override
	protected void onDestroy() {
		// Stopping the client keeps location callbacks from reaching a destroyed activity, and
		// dismissing the dialog avoids leaking its window.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		super.onDestroy();
	}

	public void findId() {
		back_btn = (Button) findViewById(R.id.back_btn);
		top_name = (TextView) findViewById(R.id.top_name);
		top_name.setText("注册会员");
		nameEdit = (EditText) findViewById(R.id.name);
		phoneEdit = (EditText) findViewById(R.id.phone);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		shopName = (Spinner) findViewById(R.id.shopName);
		back_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
	}

	/**
	 * 开启定位服务，设置定位
	 */
	private void getLocation() {
		// submit can call this again, so the old dialog and client are shut down first; otherwise
		// two listeners could both call nearShop.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("定位中");
		mLoadingDialog.show();
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new LocationListener());
		// 定位参数
		LocationClientOption option = new LocationClientOption();
		// 设置打开GPS
		option.setOpenGps(true);
		// 设置返回定位结果是百度经纬度
		option.setCoorType("bd09ll");
		// The options have to be set before start for GPS and bd09ll coordinates to apply to this
		// request.
		mLocationClient.setLocOption(option);
		// 开启定位
		mLocationClient.start();
	}

	// 附近店铺
	public void nearShop() {
		if (locations == null) {
			ToastUtil.show(this, "暂无定位");
		} else {
			rq = VolleyHttp.getAppRequestQueue(ZuCeHuiYuanActivity.this);
			// The point is sent as "(longitude,latitude)", for example "(113.9,22.5)"; submit
			// builds the same format.
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("point", "(" + locations.getLongitude() + ","
					+ locations.getLatitude() + ")");
			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
					"ChlDistanceServlet", reMap, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								// A "flat" value of 0 means success; any other value shows the
								// server's "desc", and a missing "desc" throws JSONException,
								// which the catch below only prints.
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									// Both lists are rebuilt on each response, so a new fix
									// replaces the earlier results.
									shopList = new ArrayList<Object>();
									shopNameList = new ArrayList<String>();
									JSONArray array = jsonObject
											.getJSONArray("obj");
									// With an empty array, init is skipped: the Spinner keeps no
									// adapter and shopId stays 0.
									int len = array.length();
									// 若发卡店铺不存在提醒
									if (len == 0) {
										ToastUtil.show(
												ZuCeHuiYuanActivity.this,
												"附近没有发卡店铺!");
									} else {
										for (int i = 0; i < array.length(); i++) {
											shopMap = new HashMap<String, Object>();
											JSONObject jsonOne = (JSONObject) array
													.get(i);
											// Storing the id as a String lets onItemSelected cast
											// it and parse it; a JSON id of 12 becomes "12" and
											// then 12L.
											shopMap.put("id", jsonOne.get("id")
													+ "");
											shopMap.put("name",
													jsonOne.get("name"));
											shopMap.put("ucdistance",
													jsonOne.get("ucdistance"));
											shopList.add(shopMap);
										}
										// init reads shopList, so it only runs once the list has
										// at least one entry.
										init();
									}
								} else {
									String desc = jsonObject.getString("desc");
									ToastUtil.show(
											ZuCeHuiYuanActivity.this, desc);
								}
							} catch (JSONException e) {
								// Malformed JSON is only logged; the user sees no message.
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(ZuCeHuiYuanActivity.this,"网络请求异常!");
						}
					});
			rq.add(request);
		}

	}

	// 用户选择门店注册会员
	public void init() {
		adapter = new DianPuAdapter(shopList.size(), getApplicationContext(),
				shopList);
		shopName.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		shopName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				shopMap = (Map<String, Object>) shopList.get(arg2);
				// The selected position indexes shopList directly, because the adapter was built
				// from that same list; whatever is selected when submit runs is sent as nodeId.
				shopId = Long.parseLong((String) shopMap.get("id"));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			this.finish();
		}
		if (v.getId() == R.id.submit_btn) {
			submit();
		}
	}

	// 用户提交信息并进行注册会员
	public void submit() {
		// Without a fix the location request restarts, and the user has to tap submit again after
		// it arrives.
		if (locations == null) {
			ToastUtil.show(this, "暂无定位信息，请重试");
			getLocation();
		} else {
			String name = nameEdit.getText().toString().trim();
			String phone = phoneEdit.getText().toString().trim();
			if ("".equals(name)) {
				ToastUtil.show(this, "请输入名称");
				return;
			} else {
				// The name is only checked for being non-empty after trim; the phone must pass
				// isPhoneNumberVaild.
				if (!isPhoneNumberVaild(phone)) {
					ToastUtil.show(this, "请输入正确的电话");
					return;
				}
			}

			// mLoadingDialog is not null here: a stored location means getLocation has already
			// created it.
			mLoadingDialog.setTitle("注册中");
			mLoadingDialog.show();
			rq = VolleyHttp.getAppRequestQueue(ZuCeHuiYuanActivity.this);
			if (name != null && phone != null) {
				Map<String, Object> reMap = new HashMap<String, Object>();
				reMap.put("uName", name);
				reMap.put("mobile", phone);
				reMap.put("nodeId", shopId);
				reMap.put(
						"point",
						("(" + locations.getLongitude() + ","
								+ locations.getLatitude() + ")"));
				reMap.put("isQys", "0");
				LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
						"UserRegisterServlet", reMap,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// Dismissing before parsing closes the dialog on every outcome,
								// including parse errors.
								mLoadingDialog.dismiss();
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(response);
									if (jsonObject != null
											&& jsonObject.has("flat")
											&& jsonObject.getInt("flat") == 0) {
										// optString returns "" rather than null for missing
										// fields, so the toString calls in ZuCeHuiYuanSuccess.init
										// get non-null values.
										JSONObject json = jsonObject
												.getJSONObject("obj");
										Intent intent = new Intent(
												getApplicationContext(),
												ZuCeHuiYuanSuccess.class);
										Bundle bundle = new Bundle();
										bundle.putString("name",
												json.optString("name"));
										bundle.putString("ucdistance", json
												.optString("ucdistance")
												.toString());
										bundle.putString("phone", json
												.optString("phone").toString());
										bundle.putString("address",
												json.optString("address"));
										intent.putExtras(bundle);
										startActivity(intent);
										// Finishing removes the form, so pressing back on the
										// success screen does not return to it.
										ZuCeHuiYuanActivity.this.finish();
									} else {
										String desc = jsonObject
												.getString("desc");
										ToastUtil.show(
												ZuCeHuiYuanActivity.this,
												desc);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// The server may already have registered the user when parsing
									// fails, so the message asks the user to check the result
									// later instead of reporting a failure.
									ToastUtil.show(ZuCeHuiYuanActivity.this,
											"注册结果解析异常，请稍后确认注册状态");
								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								mLoadingDialog.dismiss();
								ToastUtil.show(
										ZuCeHuiYuanActivity.this, "注册失败!");
							}
						});
				rq.add(request);
			}
		}
	}

	/**
	 * 定位回调监听
	 */
	private class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The dialog closes on every callback, whether or not a location arrived.
			mLoadingDialog.dismiss();
			if (location == null) {
				ToastUtil.show(ZuCeHuiYuanActivity.this, "定位失败");
			} else {
				// Storing the fix before nearShop matters, because nearShop and submit both read
				// locations.
				locations = location;
				nearShop();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
}
