/*
 * Puts one product on sale. The product's ids, name, spec, unit and prices arrive as Intent extras
 * and are shown on screen, and the user types a unit price and a quantity. Pressing 上架 runs
 * checkDate, which parses both inputs into the price and stock1 fields. showDialog then asks for
 * confirmation, and submitData posts the values with state 1 to resale/ResaleProdUpOrDownServlet
 * through the app's shared Volley queue. A reply with flat 0 shows its desc and closes the screen;
 * other replies and network errors only show a toast, and the isSudi flag can block the button.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopMenuTypeSearch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未上架
 */
public class LinshouPutAwayActivity extends Activity implements View.OnClickListener {

	private Spinner spinner;
	/**
	 * Set only by the spinner listener and stays 0 until that listener fires.
	 */
	private long carrydistance;

	private long productId;
	private String stock;
	private long funcid;
	private int stock1;
	private String productname;
	private double price;
	private long prodid;
	private String guige;
	private String carrydist;
	private String unit;
	private RequestQueue rq;
	private double qgprice;
	private EditText ed_number;
	private TextView name;
	private Button income;
	private TextView tvprice;
	private TextView keyongkucun;

	private TextView tvqgprice;
	private TextView tvguige;
	private TextView tvdistance;
	private LoadingDialog mLoadingDialog;
	private PopMenuTypeSearch mPopMenuType;
	private TextView tv_unit;
	private int stockres;
	private final String NULL = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_linshou_weishangjia);
		// Shared request queue that carries every request this screen sends.
		rq = VolleyHttp.getAppRequestQueue(this);

		Intent in = getIntent();
		// Missing numeric extras fall back to 0. The spec line is built by string concatenation,
		// so a missing guige or unit shows there as the text null.
		productId = in.getLongExtra("productId", 0);
		funcid = in.getLongExtra("funcid", 0);
		stockres = in.getIntExtra("stockres" ,0);
		productname = in.getStringExtra("name");
		price = in.getDoubleExtra("price", 0);
		prodid = in.getLongExtra("prodid", 0);
		guige = in.getStringExtra("guige");
		unit = in.getStringExtra("unit");
		qgprice = in.getDoubleExtra("qgprice", 0);
		findViewSetOn();
	}

	private void findViewSetOn() {

		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);

		ed_number = (EditText) findViewById(R.id.ed_number);

		name = (TextView) findViewById(R.id.tv_name);
		name.setText(productname);

		findViewById(R.id.linearLayout1).setVisibility(View.GONE);
		findViewById(R.id.linearLayout2).setVisibility(View.GONE);

		tvguige = (TextView) findViewById(R.id.tv_guige);
		tvguige.setText(guige + "/" + unit);

		// The user edits the price field and checkDate reads it back; it is held as a TextView but
		// cast to EditText.
		tvprice = (EditText) findViewById(R.id.tv_price);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		tv_unit.setText(unit);
		tvqgprice = (TextView) findViewById(R.id.tv_prive1);
		// qgprice is a double, so 12.5 shows as ¥12.5 and 12 as ¥12.0.
		tvqgprice.setText("¥" + qgprice + "");

		income = (Button) findViewById(R.id.btn_update_income);
		income.setVisibility(View.VISIBLE);
		income.setText("上架");
		income.setOnClickListener(this);

		spinner = (Spinner) findViewById(R.id.spinner);// 通过Spinner控件实例，来指定显示的view
		String[] arr = { "100", "200", "300", "400", "500" };// Spinner内容
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr);// 创建ArrayAdapter对象
		spinner.setAdapter(arrayAdapter);// 将arrayAdapter设置到spinner中
		spinner.setSelection(0, true);// 设置默认选择项
		spinner.setEnabled(true);// spinner是否可用
		spinner.setClickable(true);// spinner是否可点击

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
				Spinner spi = (Spinner) parent;
				// Entries run from 100 to 500 in steps of 100, so the distance comes from the
				// position alone: index 0 gives 100, index 2 gives 300 and index 4 gives 500.
				carrydistance = index + 1;
				carrydistance = carrydistance * 100;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

	}

	// 获取同城速递配送距离
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "sudi/CityExpQualQueryServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 means success, and carrydist is read from the nested obj
							// string. flat 1 marks the user as lacking city-express rights: it
							// clears isSudi, which blocks the 上架 button, and shows the notice
							// dialog. Any other flat shows the server's desc. A reply without flat
							// reaches getInt in the second branch and throws JSONException, which
							// is only printed.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								carrydist = obj.getString("carrydist");
							} else if (jsonObject.getInt("flat") == 1) {
								isSudi = false;
								Dialog();
							} else {
								ToastUtil.show(LinshouPutAwayActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(LinshouPutAwayActivity.this, "网络错误，请退出重试");

					}

				});
		rq.add(request);
	}

	/**
	 * 提示人员没有同城速递的权限。
	 */
	private void Dialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您没有同城速递权限！")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Starts true and turns false only when the city-express query answers flat 1; after that,
	 * onClick refuses to run checkDate.
	 */
	private boolean isSudi = true;

	private void submitData(int number, double price) {
		// The loading dialog is created on first submit and reused by later ones.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("上架中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		// productId is sent only when it is positive, so a missing extra, which reads as 0, leaves
		// the key out of the request.
		if (productId != 0 && productId > 0) {
			reMap.put("productId", productId);
		}

		reMap.put("stock", number);
		reMap.put("state", 1);
		reMap.put("funcid", funcid);
		reMap.put("prodId", prodid);
		reMap.put("dpnewprice", price);
		// state 1 and carryprod 2 are fixed values sent with every submit from this screen.
		reMap.put("carryprod", 2);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "resale/ResaleProdUpOrDownServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							Log.e("response", response);
							// Dismissed before parsing, so a malformed reply still hides the
							// loading dialog before the error toast appears.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(LinshouPutAwayActivity.this, jsonObject.getString("desc"));
								finish();
							} else {
								ToastUtil.show(LinshouPutAwayActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(LinshouPutAwayActivity.this, "网络错误，请退出重试");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(LinshouPutAwayActivity.this, "网络错误，请退出重试");

					}

				});
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_update_income:
			if (isSudi) {
				checkDate();

			} else {
				ToastUtil.show(LinshouPutAwayActivity.this, "您没有同城速递权限，无法进行上下架操作！");
			}

			break;
		default:
			break;
		}
	}

	private void checkDate() {
		// An empty price, or text that is not a number, stops the submit.
		if (tvprice.getText().toString().equals("")) {
			ToastUtil.show(this, "请输入产品单价！");
			return;
		} else {
			try {
				// The parsed value is kept in the price field, which the confirmation dialog later
				// passes to submitData.
				price = Double.parseDouble(tvprice.getText().toString());
			} catch (NumberFormatException e) {
				ToastUtil.show(this, "请输入产品单价！");
				return;
			}
		}

		// An empty, zero, negative, non-numeric or out-of-range quantity stops the submit.
		stock = ed_number.getText().toString();
		stock1 = 0;
		// Worked cases: "" stays 0, "abc" and "3000000000" fail to parse and fall back to 0, "20"
		// gives 20; any 0 is then rejected below.
		if (!stock.equals("")) {
			try {
				stock1 = Integer.parseInt(stock);
			} catch (NumberFormatException e) {
				stock1 = 0;
			}
		}

		if (stock1 <= 0) {
			ToastUtil.show(this, "请输入上架数量！");
			return;
		}

		// Both checks passed, so price and stock1 now hold the values the confirmation will
		// submit.
		showDialog();
	}

	private void showDialog() {
		// The cancel button does nothing beyond the dismissal that AlertDialog performs on any
		// button click.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定上架该产品？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads stock1 and price when the button is clicked, so it uses the values
						// set by the checkDate call that opened this dialog.
						submitData(stock1, price);
					}
				}).create();
		dialog.show();
	}

}
