/*
 * Shows a product's details, passed in through the launching Intent, as read-only fields and lets
 * the user take that product off the shelf. onCreate reads the extras into fields, then
 * findViewSetOn fills the views and wires the back and action buttons to onClick. Tapping the
 * action button opens a confirmation dialog, and only its positive button calls submitData.
 * submitData posts the request through the app's Volley queue and closes the screen when the
 * server reports success.
 */
package com.solnerio.app.shop.mobile.prodmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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

public class ShanghuCityDailixiajiaActivity extends Activity implements
		OnClickListener {
	private long productId;
	private long funcid;
	private long prodid;
	private TextView name;
	private String productname;
	private int stock;
	private TextView keyongkucun;
	private String carrydist;
	private TextView distance;
	private TextView tvprice;
	private double price;
	private EditText ed_number;
	private TextView tvguige;
	private String guige;
	private String unit;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private Button income;
	private LinearLayout linearLayout;
	private LinearLayout linearLayout1;
	private int stock1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_putaway);
		// ADJUST_PAN pans the window so a focused field stays visible above the soft keyboard
		// instead of resizing the layout.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		rq = VolleyHttp.getAppRequestQueue(this);
		Intent in = getIntent();
		// A missing extra gives 0 here, and submitData treats 0 as "leave productId out of the
		// request".
		productId = in.getLongExtra("productId", 0);
		funcid = in.getLongExtra("funcid", 0);
		stock = in.getIntExtra("stock", 0);
		productname = in.getStringExtra("name");
		carrydist=in.getStringExtra("carrydistance");
		price=in.getDoubleExtra("price", 0);
		prodid=in.getLongExtra("prodid", 0);
		guige= in.getStringExtra("guige");
		unit=in.getStringExtra("unit");
		findViewSetOn();
	}
	private LinearLayout linearLayout2;
	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.linearLayout1).setVisibility(View.GONE);
		findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
		tvguige=(TextView) findViewById(R.id.tv_guige);
		tvguige.setText(guige+"/"+unit);
		ed_number = (EditText) findViewById(R.id.ed_number);
		// The quantity field only displays the incoming stock and is disabled; submitData never
		// reads it and always sends a stock of 1.
		ed_number.setText(String.valueOf(stock));
		ed_number.clearFocus();
		ed_number.setEnabled(false);
		name = (TextView) findViewById(R.id.tv_name);
		name.setText(productname);
		tvprice=(TextView)findViewById(R.id.tv_price);
		// String.valueOf on a double gives texts such as "¥12.5" for 12.5 and "¥3.0" for 3.
		tvprice.setText("¥"+String.valueOf(price));
		income=(Button)findViewById(R.id.btn_update_income);
		income.setVisibility(View.VISIBLE);
		income.setText("下架");
		income.setOnClickListener(this);
		distance=(TextView)findViewById(R.id.distance);
		distance.setText(carrydist);
	}

	private void submitData() {
		// The loading dialog is created on the first submit and reused by later submits on this
		// screen.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("下架中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Only a positive productId is sent, so 0 (extra absent) or a negative value leaves the
		// key out of the map.
		if (productId != 0) {
			
			if (productId > 0) {
				reMap.put("productId", productId);
			}
		}
		// The stock of 1 and state of 2 are fixed values, whatever stock the screen shows.
		reMap.put("stock", 1);
		reMap.put("state", 2);
		reMap.put("funcid", funcid);
		reMap.put("carrydistance", carrydist);
		reMap.put("prodId", prodid);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/AgentProdResaleUpDownServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							Log.e("response", response);
							// The dialog is dismissed before parsing, so it also closes when the
							// body is not valid JSON and the catch below runs.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// flat equal to 0 means success: the server's desc is shown and the
							// screen closes. Any other flat, or a missing flat, shows desc and
							// keeps the screen open. A missing desc makes getString throw, which
							// the catch prints without a toast.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(
										ShanghuCityDailixiajiaActivity.this,
										jsonObject.getString("desc"));
								finish();
							}else{
								ToastUtil.show(
										ShanghuCityDailixiajiaActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure the screen stays open, so the user can tap the
						// button and confirm again.
						mLoadingDialog.dismiss();
						ToastUtil.show(ShanghuCityDailixiajiaActivity.this,
								"网络错误，请退出重试");

					}
				});
		rq.add(request);

	}

	
	/**
	 * A new dialog is built on every tap, and the cancel listener does nothing beyond the dialog's
	 * default dismissal.
	 */
	private void showDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您确定下架该产品？")
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				submitData();
			}
		}).create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {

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
