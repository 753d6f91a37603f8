/*
 * Lets a user list a product for sale with a chosen quantity and, optionally, a delivery distance,
 * after validation and a confirmation dialog. onCreate reads the Intent extras, starts loadData's
 * permission query and fills the views. The query's reply sets isSudi, which onClick checks before
 * calling checkDate. checkDate parses the quantity and distance into fields, then showDialog's
 * confirm button passes that quantity to submitData, which posts it and closes the screen when
 * "flat" is 0. The checkbox sets carryprod, which decides whether a distance is required and sent.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopMenuTypeSearch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品添加同城配送
 */
public class PutAwayActivity extends Activity implements View.OnClickListener
{
	private PopMenuTypeSearch mPopMenuType;
	private TextView name, keyongkucun;
	private Button income;
	private double price;
	private long productId;
	private long prodid;
	private String productname;
	private String guige;
	private String unit;
	private long carrydistance;
	private EditText ed_number, ed_distance;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private TextView tvguige, tvdistance, tvprice;
	private long funcid;
	private Spinner spinner;
	private int stockres;
	private String stock;
	private int stock1;
	private String carrydist;
	/**
	 * The edit-text contents are compared against this empty string to detect blank input.
	 */
	private final String NULL = "";
	/**
	 * Starts true, so the action button works before loadData's reply arrives; it is set to false
	 * only when that reply has "flat" 1.
	 */
	private boolean isSudi = true;
	private CheckBox checkBox2;
	/**
	 * 1 by default and 2 while checkBox2 is checked; checkDate and submitData both branch on it.
	 */
	private int carryprod=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_putaway);
		rq = VolleyHttp.getAppRequestQueue(this);
		Intent in = getIntent();
		productId = in.getLongExtra("productId", 0);
		funcid = in.getLongExtra("funcid", 0);
		stockres = in.getIntExtra("stockres", 0);
		productname = in.getStringExtra("name");
		price = in.getDoubleExtra("price", 0);
		prodid = in.getLongExtra("prodid", 0);
		guige = in.getStringExtra("guige");
		unit = in.getStringExtra("unit");
		// loadData's reply arrives through a later callback, so the views set up by findViewSetOn
		// are ready by the time the reply is handled.
		loadData();
		findViewSetOn();
	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		ed_number = (EditText) findViewById(R.id.ed_number);
		ed_distance = (EditText) findViewById(R.id.ed_distance);
		name = (TextView) findViewById(R.id.tv_name);
		name.setText(productname);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		// The click handler reads the checkbox state after it has toggled: checked shows the
		// distance section and sets carryprod to 2, unchecked hides it and sets 1.
		checkBox2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkBox2.isChecked()) {
					findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
					carryprod=2;
				}else {
					findViewById(R.id.linearLayout1).setVisibility(View.GONE);
					carryprod=1;
				}
			}
		});
		findViewById(R.id.linearLayout2).setVisibility(View.GONE);
		keyongkucun = (TextView) findViewById(R.id.keyongkucun);
		keyongkucun.setVisibility(View.VISIBLE);
		// For example, unit "box" with stockres 8 shows "box(可用库存8)".
		keyongkucun.setText(unit + "(可用库存" + String.valueOf(stockres) + ")");
		tvguige = (TextView) findViewById(R.id.tv_guige);
		tvguige.setText(guige + "/" + unit);
		tvprice = (TextView) findViewById(R.id.tv_price);
		tvprice.setText("¥" + String.valueOf(price));
		income = (Button) findViewById(R.id.btn_update_income);
		income.setVisibility(View.VISIBLE);
		income.setText("上架");
		income.setOnClickListener(this);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {

		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"sudi/CityExpQualQueryServlet", reMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);

							JSONObject jsonObject = new JSONObject(response);
							// "flat" 0 stores carrydist, which this screen does not display.
							// "flat" 1 means no delivery permission: it clears isSudi and shows a
							// notice. Any other value shows "desc". A reply with no "flat" key
							// throws in the getInt below, and the exception is only logged.
							if (null != jsonObject
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								carrydist = obj.getString("carrydist");

							} else if (jsonObject.getInt("flat") == 1) {
								isSudi = false;
								Dialog();
							} else {
								ToastUtil.show(PutAwayActivity.this, jsonObject
										.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(PutAwayActivity.this, "网络错误，请退出重试");
					}
				});

		rq.add(request);
	}

	private void Dialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您没有同城速递权限！")

				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The button only closes the notice; isSudi stays false.
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	private void submitData(int stock1) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("上架中");
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();

		// productId is sent only when it is positive.
		if (productId != 0 && productId > 0) {
			reMap.put("productId", productId);
		}

		reMap.put("stock", stock1);
		reMap.put("state", 1);

		reMap.put("funcid", funcid);
		// carrydistance is sent only for carryprod 2; checkDate has just set it from the distance
		// field.
		if (carryprod==2) {
			reMap.put("carrydistance", carrydistance);
			reMap.put("carryprod", 2);
		}else {
			reMap.put("carryprod",1);
		}
		
		reMap.put("prodId", prodid);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"brand/BrandProdspsjServlet", reMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							Log.e("response", response);

							// The loading dialog is dismissed before parsing, so it closes even
							// when the reply is not valid JSON.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// Success shows the server's text and closes the screen; any other
							// "flat" value shows the text and keeps the screen open.
							if (null != jsonObject && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(PutAwayActivity.this,jsonObject.getString("desc"));
								finish();
							} else {
								ToastUtil.show(PutAwayActivity.this,jsonObject
										.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(PutAwayActivity.this, "网络错误，请退出重试");
					}
				});

		rq.add(request);
	}

	private void checkDate() {
		stock = ed_number.getText().toString();
		// Empty input skips parsing and reaches the prompt at the end; non-numeric input such as
		// "3a" shows the prompt and stops here.
		if (!stock.equals(NULL)) {
			try {
				stock1 = Integer.parseInt(stock);
			} catch (NumberFormatException e) {
				ToastUtil.show(this, "请输入上架商品的数量！");
				return;
			}
		}
		if (carryprod==2) {
			if (!StringUtil.isNotEmpty(ed_distance.getText().toString())) {
				ToastUtil.show(this, "请输入配送距离！");
				return;
			}
			// The distance must parse to a positive long; for example, "0" is rejected by the next
			// check.
			carrydistance = Long.parseLong(ed_distance.getText().toString());
			if (carrydistance <= 0) {
				ToastUtil.show(this, "请输入配送距离！");
				return;
			}
		}
		if (stock != null && !stock.equals(NULL)) {
			// The quantity may equal the available stock but not exceed it; with stockres 10, an
			// input of 12 is refused and 10 is accepted.
			if (stockres < stock1) {
				ToastUtil.show(this, "库存量为" + stockres + "上架数不能大于库存！");
				return;
			} else {
				showDialog();
			}
		} else {
			ToastUtil.show(this, "请输入上架商品的数量！");
		}
	}

	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您确定上架该产品？")

				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses the stock1 field that checkDate set just before it opened this
						// dialog.
						submitData(stock1);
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
			// isSudi becomes false once loadData reports no permission, and that skips all
			// validation and submission.
			if (isSudi) {
				checkDate();
			} else {
				ToastUtil.show(this, "您没有同城速递权限，无法进行上下架操作！");
			}
			break;
		default:
			break;
		}
	}

}
