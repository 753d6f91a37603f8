/*
 * Lets the user put a product on the shelf with a quantity and a required delivery distance, by
 * posting to shop/AgentProdResaleUpDownServlet. onCreate reads the product's details from the
 * launching Intent and fills the views; no permission query is made, so the button always runs
 * checkDate. checkDate checks the quantity against stockres and requires a distance. showDialog
 * then asks for confirmation, and submitData sends the request and closes the screen on flat 0.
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
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopMenuTypeSearch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：上下架明细
 */
public class ShanghuCityDailiShangjiaActivity extends Activity implements
		OnClickListener {
	private long productId;
	private long funcid;
	private PopMenuTypeSearch mPopMenuType;
	private RequestQueue rq;
	private EditText ed_number;
	private LoadingDialog mLoadingDialog;
	private String stock;
	private Spinner spinner;
	/**
	 * Available stock from the Intent extra "stockres", or 0 if absent, and the upper bound
	 * checkDate allows for the quantity.
	 */
	private int stockres;
	private String productname;
	private TextView name;
	private TextView tvguige;
	private String guige;
	private TextView tvprice;
	private double price;
	private TextView keyongkucun;
	private Button income;
	/**
	 * Parsed quantity, set by checkDate and submitted from the confirm button.
	 */
	private int stock1;
	private final String NULL = "";
	private String unit;
	private TextView tvdistance;
	private long prodid;
	private boolean isSudi=true;
	private String carrydist;
	private EditText ed_dis;
	/**
	 * Raw text of ed_dis. carrydistance holds its parsed value and is included in every request.
	 */
	private String carrydistance1;
	private long carrydistance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shanghu_ctitydaili_putaway);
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

		findViewSetOn();

	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		ed_number = (EditText) findViewById(R.id.ed_number);
		name = (TextView) findViewById(R.id.tv_name);
		name.setText(productname);
		keyongkucun = (TextView) findViewById(R.id.keyongkucun);
		keyongkucun.setVisibility(View.VISIBLE);
		keyongkucun.setText(unit + "(" + "可用库存" + stockres + ")");
		tvguige = (TextView) findViewById(R.id.tv_guige);
		tvguige.setText(guige + "/" + unit);
		tvprice = (TextView) findViewById(R.id.tv_price);
		tvprice.setText("¥" + price);
		income = (Button) findViewById(R.id.btn_update_income);
		income.setVisibility(View.VISIBLE);
		income.setText("上架");
		income.setOnClickListener(this);
		ed_dis=(EditText) findViewById(R.id.ed_dis);

	}

	/**
	 * Shows the reusable LoadingDialog and posts the shelving request. productId is sent only when
	 * positive, while carrydistance is always sent with whatever value checkDate last parsed.
	 */
	private void submitData(int stock) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("上架中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		if (productId != 0 && productId > 0) {
			reMap.put("productId", productId);

		}
		reMap.put("stock", stock);
		//state ：1表示上架  0表示下架
		reMap.put("state", 1);
		reMap.put("funcid", funcid);
		reMap.put("carrydistance",carrydistance);
		
		reMap.put("prodId", prodid);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				 "shop/AgentProdResaleUpDownServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							Log.e("response", response);
							// Dismissing before parsing means a malformed reply still closes the
							// loading dialog, because the JSONException is caught below.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// On flat 0 the server's desc is shown and the screen closes. Any
								// other flat shows desc and leaves the screen open.
								ToastUtil.show(ShanghuCityDailiShangjiaActivity.this,
										jsonObject.getString("desc"));
								finish();
								
							} else {
								ToastUtil.show(ShanghuCityDailiShangjiaActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The network error path also closes the loading dialog before showing its
						// message.
						mLoadingDialog.dismiss();
						ToastUtil.show(ShanghuCityDailiShangjiaActivity.this, "网络错误，请退出重试");

					}
				});

		rq.add(request);
	}
	/**
	 * Both fields are read first. Then the quantity is parsed, the distance is parsed if
	 * non-empty, and the quantity is compared with stockres; only after that is the distance
	 * required. Example: with stockres 5, quantity 6 gives the stock message even with no
	 * distance, while quantity 3 and an empty distance gives the distance message.
	 */
	private void checkDate() {
		carrydistance1=ed_dis.getText().toString();
		stock = ed_number.getText().toString();
		
		if(!stock.equals("")){
			try {
				stock1=Integer.parseInt(stock);
			} catch (NumberFormatException e) {
				ToastUtil.show(this, "请输入上架商品的数量！");
				return;
			}
		}
		// An empty distance leaves carrydistance at its last value, but the isNotEmpty check below
		// stops that case before any request is sent.
		if(!carrydistance1.equals("")){
			carrydistance=Long.parseLong(carrydistance1);
		}
		if (stock != null && !stock.equals("")) {
			if (stockres < stock1) {
				ToastUtil.show(this, "库存量" + "为" + stockres + "上架数不能大于库存！");

			} else {
				if(StringUtil.isNotEmpty(carrydistance1)){
				showDialog();
				}else{
					ToastUtil.show(this, "请输入配送距离！");
				}
			}

		} else {

			ToastUtil.show(this, "请输入上架商品的数量！");
		}

	}

	private void showDialog() {
		// 里面的参数分别是上下文，标题，内容
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您确定上架该产品？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Uses stock1 and carrydistance as set by the checkDate call that opened
						// this dialog.
						submitData(stock1);
					}
				}).create();
		dialog.show();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;

		case R.id.btn_update_income:// 上架操作
			
				// Unlike a permission-gated flow, every click goes straight to validation.
				checkDate();
			
			break;
		default:
			break;
		}
	}
}
