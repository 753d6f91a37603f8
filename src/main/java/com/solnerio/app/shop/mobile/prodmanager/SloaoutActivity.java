/*
 * Shows one product's details, taken from the launching Intent, and lets the user take that
 * product off sale after confirming. onCreate copies the extras into fields, and findViewSetOn
 * fills read-only views from those fields. A tap on the action button goes from onClick to
 * showDialog, and its confirm button calls submitData. submitData posts the stored ids and
 * distance through the shared Volley queue and closes the screen only when the reply's flat field
 * is 0. loadData fetches a distance value and writes it into the distance view.
 */
package com.solnerio.app.shop.mobile.prodmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SloaoutActivity extends Activity implements View.OnClickListener {

	private TextView tvguige, name, distance, keyongkucun, tvprice;
	private Button income;
	private EditText ed_number;
	/**
	 * Ids read from the Intent default to 0 when the extra is absent. submitData only sends
	 * productId when it is positive.
	 */
	private long productId, prodid, funcid;
	private int stock;
	private double price;
	private int stock1;
	private RequestQueue rq;
	private LinearLayout linearLayout, linearLayout1, linearLayout2;
	private LoadingDialog mLoadingDialog;
	/**
	 * carrydist starts as the carrydistance extra, which is null if absent, and loadData's success
	 * branch overwrites it. submitData sends whatever value it holds at that moment.
	 */
	private String productname, unit, guige, carrydist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置隐藏title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_putaway);

		// The application-wide queue is used, so both requests here run alongside the app's other
		// Volley traffic.
		rq = VolleyHttp.getAppRequestQueue(this);
		Intent in = getIntent();
		this.productId = in.getLongExtra("productId", 0);
		this.funcid = in.getLongExtra("funcid", 0);
		this.stock = in.getIntExtra("stock", 0);
		this.productname = in.getStringExtra("name");
		carrydist = in.getStringExtra("carrydistance");
		this.price = in.getDoubleExtra("price", 0);
		this.prodid = in.getLongExtra("prodid", 0);
		this.guige = in.getStringExtra("guige");
		this.unit = in.getStringExtra("unit");

		// Views are filled only after every extra has been stored, because findViewSetOn reads
		// those fields.
		findViewSetOn();

	}

	private void findViewSetOn() {

		findViewById(R.id.shop_title_back).setOnClickListener(this);

		// This screen shares the activity_putaway layout, and these visibility changes choose
		// which of its sections appear here.
		findViewById(R.id.linearLayout1).setVisibility(View.GONE);
		
		findViewById(R.id.rl_peisong).setVisibility(View.GONE);

		findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);

		tvguige = (TextView) findViewById(R.id.tv_guige);
		// String concatenation turns a missing extra into the text "null"; for example, guige null
		// with unit "box" shows "null/box".
		tvguige.setText(guige + "/" + unit);
		ed_number = (EditText) findViewById(R.id.ed_number);
		// The stock extra is only displayed, since the field is disabled right after; submitData
		// sends a fixed stock of 1 instead of this value.
		ed_number.setText(String.valueOf(stock));

		ed_number.clearFocus();
		ed_number.setEnabled(false);
		name = (TextView) findViewById(R.id.tv_name);
		name.setText(productname);
		tvprice = (TextView) findViewById(R.id.tv_price);
		// String.valueOf on the double always shows a decimal part, so a price of 10 appears as
		// "10.0".
		tvprice.setText("\u00A5" + String.valueOf(price));
		income = (Button) findViewById(R.id.btn_update_income);
		income.setVisibility(View.VISIBLE);
		income.setText(String.valueOf("下架"));
		income.setOnClickListener(this);
		distance = (TextView) findViewById(R.id.distance);
		distance.setText(carrydist);
	}

	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"sudi/CityExpQualQueryServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {// 加载成功，listen返回数据

						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// If flat is missing, the else-if's getInt throws JSONException and
							// lands in the catch. Any flat other than 0 or 99 is ignored without
							// feedback.
							if ((jsonObject != null)
									&& jsonObject.has("flat")
									&& (jsonObject.getInt("flat") == 0)) {
								// The obj value is read as a string and parsed again into its own
								// object before carrydist is taken from it.
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								carrydist = obj.getString("carrydist");
								distance.setText(carrydist);
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.show(SloaoutActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {// 加载失败
						ToastUtil.show(SloaoutActivity.this,
								"\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5");

					}
				});
		rq.add(request);
	}

	private void submitData() {
		// The dialog is created once and reused if the user submits again after a failure.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("下架中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Only a positive productId is added, so the 0 default from a missing extra leaves the key
		// out of the request.
		if (productId != 0 && productId > 0) {
			reMap.put("productId", productId);
		}
		// stock and state are fixed values for this request, not taken from the screen.
		reMap.put("stock", 1);
		reMap.put("state", 2);
		reMap.put("funcid", funcid);
		reMap.put("carrydistance", carrydist);
		reMap.put("prodId", prodid);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"brand/BrandProdspsjServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							Log.e("response", response);
							// The dialog is dismissed before parsing, so a malformed reply that
							// throws below still clears the spinner.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if ((jsonObject != null)
									&& jsonObject.has("flat")
									&& (jsonObject.getInt("flat") == 0)) {
								ToastUtil.show(SloaoutActivity.this,
										jsonObject.getString("desc"));
								// The activity closes only on success. Otherwise the server's desc
								// is shown and the screen stays open so the user can retry.
								finish();
							} else {
								ToastUtil.show(SloaoutActivity.this,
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
						ToastUtil.show(SloaoutActivity.this,
								"\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5");
					}

				});
		rq.add(request);
	}

	/**
	 * The negative button's empty handler relies on AlertDialog's default dismissal. Only the
	 * positive button leads to submitData.
	 */
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(SloaoutActivity.this)
				.setTitle("\u63d0\u793a")
				.setMessage("\u60a8\u786e\u5b9a\u4e0b\u67b6\u8be5\u4ea7\u54c1\uff1f")
				.setNegativeButton("\u53d6\u6d88",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton("\u786e\u5b9a",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								submitData();
							}
						}).create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view id; the back view closes without sending anything.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_update_income:
			showDialog();
			break;
		default:
			break;
		}
	}

}
