/*
 * Lets the user pick a region and a map location, then posts them to a servlet to complete an
 * application. The region picker (request code 9) stores province, city and county names and ids,
 * and the city and county names are then passed to the map picker. The map picker supplies the
 * address and coordinates, which the submit button checks before calling commet. Every picker
 * writes into fields through onActivityResult, and commet reads those fields together with the id
 * extra from the launching intent. commet1 looks up a member by phone number and, once the user
 * confirms, calls commet.
 */
package com.solnerio.app.firstapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bmap.DistrictSearchDemo;
import com.solnerio.app.firstapp.brand.SelectCityActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import phonelist.PhoneListActivity;

public class FuwuzhanbuchongaddressActivity extends Activity implements View.OnClickListener {

	private TextView title;
	private Button btn_select_phone;
	/**
	 * Request code for the contacts picker; onActivityResult matches it to read the chosen phone
	 * number.
	 */
	private final int PHONE_LIST = 20;
	private EditText et_name;
	private EditText et_phone_num;
	private Button button1;
	private  String mobile;
	private RelativeLayout view_mingxializhang;
	private TextView textView4;
	private String address; // 地址
	private double latitude, longitude; // 经纬度
	/**
	 * Request code for the map location picker; the region picker uses the literal 9 instead of a
	 * field.
	 */
	private final int Didian = 18;
	private RequestQueue rq;
	private RelativeLayout view_name;
	private RelativeLayout view_quyu;
	private LoadingDialog mLoadingDialog;
	/**
	 * The three region ids stay 0 until the region picker returns, and commet sends whatever they
	 * hold.
	 */
	private int cityId;
	private int shengId;
	private int xianId;
	private String district;
	private String sname;
	private String city;
	private String name;
	private String shengName;
	private String cityName;
	private String xianName;
	private TextView textView6;
	/**
	 * Read from the launching intent with a default of 0, and sent by commet as applyid.
	 */
	private long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fuwuzhanbuchongaddress);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("添加地址");
		city=getIntent().getStringExtra("city");
		district=getIntent().getStringExtra("district");
		id=getIntent().getLongExtra("id", 0);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		btn_select_phone = (Button) findViewById(R.id.btn_select_phone);
		btn_select_phone.setOnClickListener(this);
		textView4=(TextView)findViewById(R.id.textView4);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		view_mingxializhang = (RelativeLayout) findViewById(R.id.view_mingxializhang);
		view_mingxializhang.setOnClickListener(this);
		view_name = (RelativeLayout) findViewById(R.id.view_name);
		view_name.setOnClickListener(this);
		// The name row is hidden while the region row is shown, so region selection is the visible
		// entry point.
		view_name.setVisibility(View.GONE);
		view_quyu = (RelativeLayout) findViewById(R.id.view_quyu);
		view_quyu.setOnClickListener(this);
		view_quyu.setVisibility(View.VISIBLE);
		
		textView6 = (TextView) findViewById(R.id.textView6);
		
	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.view_quyu:
			in = new Intent(this, SelectCityActivity.class);
			startActivityForResult(in, 9);
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_select_phone:
			// With READ_CONTACTS granted, the contacts list opens. If the system would not show a
			// rationale, only READ_CONTACTS is requested with code 0. Otherwise, on API 23 and
			// above, a broader set is requested with code 123.
			if (ContextCompat.checkSelfPermission(InnerAPI.context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

				in = new Intent(this, PhoneListActivity.class);
				startActivityForResult(in, PHONE_LIST);
			} else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_CONTACTS }, 0);
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					String[] mPermissionList = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
							Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.READ_CONTACTS,
							Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS, Manifest.permission.CAMERA };
					ActivityCompat.requestPermissions(this, mPermissionList, 123);
				}

			}

			break;
		case R.id.view_mingxializhang:
			Intent in2 = new Intent();
			in2.setClass(this, DistrictSearchDemo.class);
			// cityName and xianName come from the region picker result, so they are null if the
			// user opens the map before choosing a region.
			in2.putExtra("city", cityName);
			in2.putExtra("district", xianName);
			
			startActivityForResult(in2, Didian);
			break;

		case R.id.button1:// 提交
			// The address comes only from the map picker result, so submission needs a completed
			// map pick.
			if (StringUtil.isEmpty(address)) {
				ToastUtil.show(FuwuzhanbuchongaddressActivity.this, "请选择里长位置！");
				return;
			}
			// Only a negative latitude stops submission; the default of 0.0 passes this check.
			if (latitude < 0) {
				ToastUtil.show(FuwuzhanbuchongaddressActivity.this, "请选择坐标信息");
				return;
			}
			commet();
			 break;

		}
	}

	/**
	 * Looks up a member by the current mobile value. On flat 0 it copies name and mobile from the
	 * nested obj, or uses empty strings if they are missing, and asks the user to confirm before
	 * calling commet.
	 */
	private void commet1() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(FuwuzhanbuchongaddressActivity.this);
		}
		// The dialog is created once, made non-cancelable and reused; each response path that
		// dismisses it relies on this single instance.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCancelable(false);
		}
		
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile",mobile);

		LlJsonHttp request = new LlJsonHttp(FuwuzhanbuchongaddressActivity.this, Method.POST, "ms/VipinfoServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// Responses use flat 0 for success, 1 for a failure with a desc
							// message and 99 for a forced re-login. If flat is missing, the getInt
							// in the else branch throws JSONException, which is caught and
							// printed.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								// obj holds a JSON object encoded as a string, so it is parsed a
								// second time.
								JSONObject jsonObj = new JSONObject(jsonObject.getString("obj"));
								if(jsonObj.has("name")){
								name = jsonObj.getString("name");
								
								}
								else {
									name="";
								}
								if(jsonObj.has("mobile")){
									mobile = jsonObj.getString("mobile");
									}
								else {
									mobile="";
								}
								showDialogtishi(name );
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(FuwuzhanbuchongaddressActivity.this, jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(FuwuzhanbuchongaddressActivity.this, true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(FuwuzhanbuchongaddressActivity.this, "网络错误");
					}
				});

		rq.add(request);
	}
	/**
	 * The negative button has an empty handler, so it only closes the dialog; only the positive
	 * button submits.
	 */
	private void showDialogtishi(final String name) {

		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您是否将" + name + "添加成示例里长!")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						commet();

					}
				}).create();
		dialog.show();

	}

	/**
	 * Posts the coordinates, address, region ids and applyid. The Volley queue is fetched lazily
	 * from the app-wide queue and reused on later calls.
	 */
	private void commet() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(FuwuzhanbuchongaddressActivity.this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCancelable(false);
		}
		
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		// Values are boxed into an Object map, so the region ids and coordinates go out as numbers
		// even when they are still at their 0 defaults.
		reMap.put("longitude", longitude);
		reMap.put("latitude", latitude);
		reMap.put("address", address);
		reMap.put("shengId", shengId);
		reMap.put("cityId", cityId);
		reMap.put("xianId", xianId);
		reMap.put("applyid", id);

		LlJsonHttp request = new LlJsonHttp(FuwuzhanbuchongaddressActivity.this, Method.POST, "lizhang/OldLiZhangCompleteInfoServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(FuwuzhanbuchongaddressActivity.this, jsonObject.getString("desc"));
							// The screen closes only on success; flat 1 and network errors leave
							// it open so the user can correct the input and submit again.
							FuwuzhanbuchongaddressActivity.this.finish();
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(FuwuzhanbuchongaddressActivity.this, jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(FuwuzhanbuchongaddressActivity.this, true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The dialog is dismissed before the toast because, being non-cancelable,
						// it would otherwise block the screen.
						mLoadingDialog.dismiss();
						ToastUtil.show(FuwuzhanbuchongaddressActivity.this, "网络错误");
					}
				});

		rq.add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHONE_LIST) {
			// A null result, such as when the picker is closed without a selection, returns early
			// and also skips the super call at the end.
			if (data == null) {
				return;
			}
			 // Validation runs on the raw extra before normalization, so an invalid number leaves
			 // the text field unchanged even though the mobile field has already been overwritten.
			 mobile = data.getStringExtra("phone");

			if (!StringUtil.isTel(mobile)) {
				ToastUtil.show(FuwuzhanbuchongaddressActivity.this, "请选择正确手机号！");
				return;
			}

			// 去掉国家码和分隔符
			if (mobile != null) {
				// Strips the +86 prefix, then spaces, hyphens and em dashes. For example, "+86
				// 138-0000-0000" becomes " 138-0000-0000", then "138-0000-0000", then
				// "13800000000".
				if (mobile.startsWith("+86")) {
					mobile = mobile.substring(3, mobile.length());
				}
				if (mobile.contains(" ")) {
					mobile = mobile.replace(" ", "");
				}
				if (mobile.contains("-")) {
					mobile = mobile.replace("-", "");
				}
				if (mobile.contains("—")) {
					mobile = mobile.replace("—", "");
				}
				// An empty result after stripping is not written to the text field.
				if (mobile.length() > 0) {
					et_phone_num.setText(mobile);
				}
			}
		}
		else if (requestCode == Didian) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// Missing coordinates default to 0, and the address may be null, in which case the
				// submit check rejects it.
				longitude = bundle.getDouble("longitude", 0);
				latitude = bundle.getDouble("latitude", 0);
				address = bundle.getString("address");
				
				textView4.setText(address);
				
			}
		}
		else if (requestCode == 9 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {


                shengName = bundle.getString("sheng");
                cityName = bundle.getString("city");
                xianName = bundle.getString("town");

                // getInt returns 0 for a missing key, so an incomplete selection sends 0 ids.
                shengId = bundle.getInt("sId");
                cityId = bundle.getInt("cId");
                xianId = bundle.getInt("townid");
                textView6.setText(shengName + "-" + cityName+"-"+xianName);
               

            }
        }
		// Reached only when no early return above was taken.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
