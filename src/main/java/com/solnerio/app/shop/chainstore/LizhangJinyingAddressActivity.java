/*
 * Lets the user set a business address for the application identified by the "applyId" extra, then
 * posts it to the server. onCreate reads the id, wires the back, address-row and submit clicks,
 * and starts a Baidu location request. lonString, lanString and address are shared state: the
 * location listener fills them from the device fix, and the screen opened with request code 78 can
 * overwrite them, so whichever arrives last is what gets submitted. commet sends all three values
 * with applyId in one POST and closes the screen when the server reports success.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LizhangJinyingAddressActivity extends Activity implements
View.OnClickListener {
	//当前地址
	private TextView tvAddress;
	private LinearLayout ll_address;
	private TextView title;
	private ImageView tijiao;
	private ProgressDialog mpDialog;
	private ProgressDialog mpDialog1;

	// 定位
	private LocationClient mLocationClient;
	private MyLocationListenner mLocationListener;
	private String lonString, lanString;
	private RequestQueue rq;
	private String address;
	private Long applyId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rq=VolleyHttp.getAppRequestQueue(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_jinying_address);
		Intent getApplyid =getIntent();
		// Falls back to 0 when the launching intent carries no applyId.
		applyId= getApplyid.getLongExtra("applyId",0);
		tvAddress = (TextView) findViewById(R.id.address);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_address.setOnClickListener(this);

		title= (TextView) findViewById(R.id.shop_title_tv);
		title.setText("经营地址");
		tijiao= (ImageView) findViewById(R.id.tijiao);
		tijiao.setVisibility(View.VISIBLE);
		tijiao.setOnClickListener(this);

		initLocation();
	}
	/**
	 * 定位的初始化
	 */
	private void initLocation() {
		// 定位初始化
		if (mLocationClient != null) {
			mLocationClient.stop();
		} else {
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient = BmapUtil.initLocation(mLocationClient);
		}

		// 尚未定位成功时开始定位
		if (!CommonUtil.LOCATION_SUCCESS) {
			mLocationListener = new MyLocationListenner();
			mLocationClient.registerLocationListener(mLocationListener);
			mLocationClient.start();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.ll_address:
			Intent in = new Intent(LizhangJinyingAddressActivity.this,
			SelectJingyingaddressActivity.class);
			in.putExtra("applyId",applyId);

			// The request code 78 is the one onActivityResult checks for before reading the picked
			// address.
			startActivityForResult(in, 78);


			break;
		case R.id.tijiao:
			commet();
			break;
		default:
			
			break;
		}
	}
	private void commet() {
		if(rq==null){ rq=VolleyHttp.getAppRequestQueue(this);};
		// Values that have not been set yet go into the map as null.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("longitude", lonString);
		reMap.put("latitude", lanString);
		reMap.put("applyId", applyId);
		reMap.put("address",address);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"/shop/CompleteLiZhangApplicationServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response",response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A "flat" of 0 closes the screen and 99 asks the user to log in again. Any
					// other reply shows its "desc" text; if "desc" is missing, getString throws
					// and the catch below only prints the trace.
					if (jsonObject.has("flat") && jsonObject.getInt("flat")==0) {
						finish();
					}else if(jsonObject.has("flat")&&jsonObject.getInt("flat")==99){
						ToastUtil.reLogin(LizhangJinyingAddressActivity.this,true);
					}else {
						ToastUtil.show(LizhangJinyingAddressActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(LizhangJinyingAddressActivity.this, "网络错误");
			}
		});
		rq.add(request);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any returned intent that carries extras replaces the
		// address and coordinates.
		if (requestCode == 78 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				 address = bundle.getString("address");
				 // Latitude comes back under "lanString" and longitude under "lonString".
				 lanString = bundle.getString("lanString");
				 lonString = bundle.getString("lonString");
				tvAddress.setText(address);
				tvAddress.setTextSize(14);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			// The listener is unregistered before the client stops, so no fix is delivered to a
			// destroyed activity.
			if (mLocationListener != null) {
				mLocationClient.unRegisterLocationListener(mLocationListener);
			}
			mLocationClient.stop();
		}
		super.onDestroy();
	}
	/**
	 * 实现实位回调监听
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
			}
			if (location != null) {
				{
					// Coordinates are stored for every non-null fix, even when it carries no
					// address text.
					lonString = String.valueOf(location.getLongitude());
					lanString = String.valueOf(location.getLatitude());
					address = location.getAddrStr();
					// 只有在存在结果的时候才显示
					if (address != null && !"".equals(address)) {
						// Drops the first two characters of the address text before showing it,
						// for example "ABCDEF" becomes "CDEF".
						address = address.substring(2);
						tvAddress.setText(address);
					}
				}
			}
		}
	}

}
