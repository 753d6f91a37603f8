/*
 * Reviews a request to put a product on sale. The launching Intent supplies the product, its
 * available stock and an optional requested amount, and the user enters quantity, carry mode,
 * delivery distance and two fees. Text watchers parse the two fee fields into fuwufei and
 * peisongfei as the user types, and the checkbox switches carryprod between 1 and 2. The submit
 * button runs checkDate, which validates the inputs and stores the quantity and distance in
 * fields. Only when every check passes does it open the confirmation dialog, whose approve button
 * calls submitData to post those fields.
 */
package com.solnerio.app.shop.mobile.prodmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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

public class ShenheCaozuoActivity extends Activity implements OnClickListener {
	private final String NULL = "";
	private int stockres;
	private TextView keyongkucun;
	private int applyamount;
	private TextView tvprice;
	private EditText ed_number;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private Button income;
	private String productname;
	private double price;
	private TextView name;
	private long funcid;
	private long prodid;
	private long productId;
	private boolean isSudi = true;
	/**
	 * carryprod starts at 1 and is changed only by the checkbox listener: 1 for pickup, 2 for
	 * delivery.
	 */
	private int carryprod = 1;
	private long jmid;
	private TextView tvdistance;
	private EditText ed_distance;
	/**
	 * carrydistance is set only by checkDate in delivery mode and is sent only when carryprod is
	 * 2.
	 */
	private long carrydistance;
	private String guige;
	private CheckBox checkBox2;
	private EditText edFuwufei;
	private EditText edPeisongfei;
	/**
	 * peisongfei and fuwufei stay null until their fields hold a non-negative integer, and the
	 * text watchers reset them to null on invalid input.
	 */
	private String peisongfei;
	private String fuwufei;
	private TextView tvguige;
	private PopMenuTypeSearch mPopMenuType;
	private Spinner spinner;
	private int carryprod1;
	private double fwf;
	private double psf;
	private String stock;
	/**
	 * stock1 is written only when checkDate parses a non-empty quantity, so an empty field leaves
	 * the previous value here; checkDate then rejects the empty field before the dialog opens.
	 */
	private int stock1;
	private String unit;
	private String carrydist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature request must come before setContentView, or Android rejects it once content
		// is present.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_xiajia_putaway);
		rq = VolleyHttp.getAppRequestQueue(this);
		Intent in = getIntent();
		funcid = in.getLongExtra("funcid", 0);
		stockres = in.getIntExtra("stockres", 0);
		// applyamount is 0 when the extra is absent, which leaves the quantity field editable.
		applyamount = in.getIntExtra("applyamount", 0);
		productname = in.getStringExtra("name");
		price = in.getDoubleExtra("price", 0);
		prodid = in.getLongExtra("prodid", 0);
		guige = in.getStringExtra("guige");
		unit = in.getStringExtra("unit");
		jmid = in.getLongExtra("jmid", 0);
		findViewSetOn();
	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		ed_number = (EditText) findViewById(R.id.ed_number);
		ed_distance = (EditText) findViewById(R.id.ed_distance);
		edFuwufei = (EditText) findViewById(R.id.ed_fuwufei);
		edPeisongfei = (EditText) findViewById(R.id.ed_peisongfei);
		name = (TextView) findViewById(R.id.tv_name);
		name.setText(productname);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click arrives after the box has toggled, so isChecked already reports the
				// new state: checked shows linearLayout1 and selects delivery, unchecked hides it
				// and selects pickup.
				if (checkBox2.isChecked()) {
					findViewById(R.id.linearLayout1).setVisibility(
							View.VISIBLE);
					carryprod = 2;
				} else {
					findViewById(R.id.linearLayout1).setVisibility(View.GONE);
					carryprod = 1;

				}

			}
		});

		findViewById(R.id.linearLayout2).setVisibility(View.GONE);
		keyongkucun = (TextView) findViewById(R.id.keyongkucun);
		keyongkucun.setVisibility(View.VISIBLE);
		// The available stock appears both beside the unit and as the quantity hint, for example
		// "(可用库存10)" when stockres is 10.
		keyongkucun.setText(unit+"(可用库存" + String.valueOf(stockres) + ")");
		ed_number.setHint("(可用库存" + String.valueOf(stockres) + ")");
		// A positive applyamount locks the field. For example, 5 fills in "5" and disables
		// editing, so checkDate validates that requested amount against the stock.
		if (applyamount > 0) {
			ed_number.setText(String.valueOf(applyamount));
			ed_number.clearFocus();
			ed_number.setEnabled(false);
		}
		tvguige = (TextView) findViewById(R.id.tv_guige);
		tvguige.setText(guige + "/" + unit);
		tvprice = (TextView) findViewById(R.id.tv_price);
		tvprice.setText("¥" + String.valueOf(price));
		income = (Button) findViewById(R.id.btn_update_income);

		income.setVisibility(View.VISIBLE);
		income.setText("提交");
		income.setOnClickListener(this);
		edFuwufei.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The fee is stored only when the text parses as a non-negative int. "5" stores
				// "5". "-3" shows a toast and clears the stored value. "" or "2.5" throws, is
				// swallowed, and also clears the stored value, so clearing the field makes
				// validation ask for the fee again.
				try {
					int a = Integer.parseInt(s.toString());
					if (a < 0) {
						fuwufei = null;
						ToastUtil.show(ShenheCaozuoActivity.this, "服务费不能小于0!");
					} else {
						fuwufei = s.toString();
					}

				} catch (NumberFormatException e) {
					fuwufei = null;
					e.printStackTrace();
				}

			}

		});
		edPeisongfei.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Same rule as the service-fee watcher, applied to the delivery fee: "0" or "12"
				// is stored, and "-1", "" or "1.5" leaves peisongfei null.
				try {
					int a = Integer.parseInt(s.toString());
					if (a < 0) {
						peisongfei = null;
						ToastUtil.show(ShenheCaozuoActivity.this, "配送费不能小于0!");
					} else {
						peisongfei = s.toString();
					}

				} catch (NumberFormatException e) {
					peisongfei = null;
					e.printStackTrace();
				}

			}

		});

	}

	private void submitData() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();

		 // The quantity sent is stock1, the validated quantity from checkDate. When the Intent
		 // carries an apply amount, the locked field holds that amount.
		 reMap.put("sjNO", stock1);
		// state is fixed at 1 for this approval request.
		reMap.put("state", 1);
		reMap.put("funcid", funcid);
		reMap.put("prodId", prodid);
		reMap.put("stockres", stockres);
		reMap.put("jimaidianid", jmid);
		// The fees go out as the strings kept by the watchers; checkDate opens the dialog only
		// when both are non-empty.
		reMap.put("fwf", fuwufei);
		reMap.put("psf", peisongfei);
		// The distance key is added only in delivery mode, using the value checkDate parsed on the
		// same tap.
		if (carryprod == 2) {
			reMap.put("carryprod", 2); // 1自取2配送
			reMap.put("carrydistance", carrydistance);
		} else {

			reMap.put("carryprod", 1); // 1自取2配送

		}

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"jmstore/CSXJServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							Log.e("response", response);
							// Dismissing first closes the loading dialog even when the body fails
							// to parse and the catch runs.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// flat equal to 0 shows desc and closes the screen, and any other
							// result shows desc and stays open. A missing desc throws
							// JSONException, which is caught and printed without a toast.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(ShenheCaozuoActivity.this,
										jsonObject.getString("desc"));
								finish();
							} else {
								ToastUtil.show(ShenheCaozuoActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request leaves every entered value in place, so the user can
						// submit again.
						mLoadingDialog.dismiss();
						ToastUtil.show(ShenheCaozuoActivity.this, "网络错误，请退出重试");

					}
				});
		rq.add(request);

	}

	/**
	 * The checks run in a fixed order and each failure shows one toast and stops: quantity parse,
	 * distance in delivery mode, delivery fee, service fee, empty quantity, then the stock limit.
	 */
	private void checkDate() {
		stock = ed_number.getText().toString();
		// An empty field skips parsing and is rejected further down. A non-integer such as "3a"
		// shows the toast and returns at once.
		if(!stock.equals("")){
			try {
				stock1 = Integer.parseInt(stock);
			} catch (NumberFormatException e) {
				ToastUtil.show(this, "请输入上架商品的数量！");
				return;
			}
		}
		if (carryprod == 2) {
			// In delivery mode the distance must be non-empty and greater than 0. For example, "0"
			// fails and "5" stores 5 in carrydistance.
			if (!StringUtil.isNotEmpty(ed_distance.getText().toString())) {
				ToastUtil.show(ShenheCaozuoActivity.this, "请输入配送距离！");
				return;
			}
			carrydistance = Long
					.parseLong(ed_distance.getText().toString());
			if (carrydistance <= 0) {
				ToastUtil.show(ShenheCaozuoActivity.this, "请输入配送距离！");
				return;
			}
		}
		// Both fees are required in either carry mode, because this check does not look at
		// carryprod.
		if (StringUtil.isEmpty(peisongfei)) {
			ToastUtil.show(this, "请输入配送费！");
		} else {
			if(StringUtil.isEmpty(fuwufei)){
				ToastUtil.show(this, "请输入服务费！");
			}else{

				if (stock == null || stock.equals("")) {
					ToastUtil.show(this, "请输入上架商品的数量！");
				} else {
					// The quantity may equal the stock but not exceed it. With stockres 10, 10
					// opens the dialog and 12 shows the limit toast.
					if (stockres < stock1) {
						ToastUtil.show(this, "库存量为" + stockres + "上架数不能大于库存！");
					} else {
						showDialog();
					}
				}
			}
	
				
		}
		
	
	}

	/**
	 * Each call builds a new dialog. Cancel only closes it, and approve is the sole path to
	 * submitData.
	 */
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否通过该产品的上架申请？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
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
			// The submit button goes through checkDate, so submitData runs only after validation
			// and confirmation.
			checkDate();
			break;

		default:
			break;
		}

	}

}
