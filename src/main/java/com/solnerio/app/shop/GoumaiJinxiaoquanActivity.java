/*
 * Lets the user buy a distribution right by choosing two regions and submitting them. Tapping an
 * address row clears that row's stored selection and starts a city picker for a result: request 9
 * picks the product region and request 10 the distribution region. onActivityResult copies the
 * returned names and ids into the matching set of fields and shows the joined name. The submit
 * button checks both sets of ids, then commet POSTs them to zm/AddTDistributionServlet on the
 * app's Volley queue behind a loading dialog and acts on the reply's flat code.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.brand.ChanpinSelectCityActivity;
import com.solnerio.app.firstapp.brand.JinxiaoquanSelectCityActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoumaiJinxiaoquanActivity extends Activity implements
		OnClickListener {
	private TextView tv_address, tv_address1;
	private LoadingDialog mLoadingDialog;
	private LinearLayout ll_address, ll_address1;
	/**
	 * Fields without a suffix hold the product region picked with request code 9; the fields
	 * ending in 1 hold the distribution region picked with request code 10. Both sets are filled
	 * only in onActivityResult.
	 */
	private String provincename, cityname, townname, provincename1, cityname1,
			townname1;
	private long provinceid, cityid, townid, provinceid1, cityid1, townid1;
	private int citytype, towntype, citytype1, towntype1;
	private RequestQueue rq;
	private TextView shop_title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goumai_jinxiangquan);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.btn_tijian).setOnClickListener(this);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_address.setOnClickListener(this);
		ll_address1 = (LinearLayout) findViewById(R.id.ll_address1);
		ll_address1.setOnClickListener(this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("购买经销权");
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address1 = (TextView) findViewById(R.id.tv_address1);
	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.ll_address:
			// The old choice is cleared before the picker starts. If the picker then returns
			// without extras, the ids stay 0 and submit is refused, so a stale region is never
			// sent.
			cityname = "";
			townname = "";
			provincename = "";
			provinceid = 0;
			citytype = 0;
			cityid = 0;
			townid = 0;
			towntype = 0;
			tv_address.setText("");
			in = new Intent(this, ChanpinSelectCityActivity.class);
			startActivityForResult(in, 9);
			break;
		case R.id.btn_tijian:
			// Province and city must be positive, but a town id of 0 passes, so a selection
			// without a town can be submitted. A 0 left by the reset in the row handler, for
			// example provinceid 0, stops here with a toast.
			if (provinceid <= 0 || cityid <= 0 || townid < 0) {
				ToastUtil.show(this, "请检查产品所在地区地址！");
				return;
			}
			if (provinceid1 <= 0 || cityid1 <= 0 || townid1 < 0) {
				ToastUtil.show(this, "请检查经销地区地址！");
				return;
			}
			commet();
			break;
		case R.id.ll_address1:
			cityname1 = "";
			townname1 = "";
			provincename1 = "";
			provinceid1 = 0;
			citytype1 = 0;
			cityid1 = 0;
			townid1 = 0;
			towntype1 = 0;
			tv_address1.setText("");
			in = new Intent(this, JinxiaoquanSelectCityActivity.class);
			startActivityForResult(in, 10);
		default:
			break;
		}
	}

	private void commet() {
		// The queue and the dialog are created on the first submit and reused afterwards. The
		// dialog is not cancelable, so the user waits for the reply or error.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("provinceid", provinceid);
		reMap.put("cityid", cityid);
		reMap.put("townid", townid);
		reMap.put("provinceidBuy", provinceid1);
		reMap.put("cityidBuy", cityid1);
		reMap.put("townidBuy", townid1);
		// The citytype and towntype values sent come only from the distribution region; the
		// product region's types are stored but not sent.
		reMap.put("citytype", citytype1);
		reMap.put("towntype", towntype1);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"zm/AddTDistributionServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							// The dialog is dismissed before parsing, so it also closes when the
							// reply is not valid JSON or lacks flat. In those cases the
							// JSONException is only logged.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(GoumaiJinxiaoquanActivity.this,
										jsonObject.getString("desc"));
								finish();
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										GoumaiJinxiaoquanActivity.this, true);
							} else {
								ToastUtil.show(GoumaiJinxiaoquanActivity.this,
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
						ToastUtil.show(GoumaiJinxiaoquanActivity.this, "网络开小差了，请重试");
					}
				});
		rq.add(request);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any return that carries extras overwrites the selection.
		// Missing long extras read as 0, which the submit check then rejects.
		if (requestCode == 9) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			if (bundle == null) {
				return;
			}
			cityname = bundle.getString("city");
			townname = bundle.getString("town");
			provincename = bundle.getString("sheng");
			provinceid = bundle.getLong("sId");
			cityid = bundle.getLong("cId");
			townid = bundle.getLong("townid");
			citytype = bundle.getInt("citytype");
			towntype = bundle.getInt("towntype");
			tv_address.setText(provincename + cityname + townname);
		} else if (requestCode == 10) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			if (bundle == null) {
				return;
			}
			cityname1 = bundle.getString("city");
			townname1 = bundle.getString("town");
			provincename1 = bundle.getString("sheng");
			provinceid1 = bundle.getLong("sId");
			cityid1 = bundle.getLong("cId");
			townid1 = bundle.getLong("townid");
			citytype1 = bundle.getInt("citytype");
			towntype1 = bundle.getInt("towntype");
			tv_address1.setText(provincename1 + cityname1 + townname1);
		}
	}
}
