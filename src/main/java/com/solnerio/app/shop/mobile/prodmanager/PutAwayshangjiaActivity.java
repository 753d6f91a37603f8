/*
 * Lets the user put a product on the shelf with a chosen quantity and, optionally, a delivery
 * distance, by posting to brand/BrandProdspsjServlet. onCreate reads the product's details from
 * the launching Intent, starts a qualification query and fills the views. If that query replies
 * with flat 1, isSudi is cleared and the shelving button only shows a toast. Otherwise a click
 * runs checkDate, which checks the quantity against stockres and, when the checkbox is ticked, the
 * distance. showDialog then asks for confirmation, and submitData sends the request and closes the
 * screen on flat 0.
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
import android.widget.CheckBox;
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
public class PutAwayshangjiaActivity extends Activity implements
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
	 * Available stock from the Intent extra "stockres", or 0 if absent. checkDate rejects any
	 * quantity above it, so with 0 every positive quantity is refused.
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
	 * Parsed value of ed_number, set by checkDate and read by the confirm button. It keeps its
	 * previous value when the field is empty.
	 */
	private int stock1;
	private final String NULL = "";
	private String unit;
	private TextView tvdistance;
	private long prodid;
	/**
	 * Cleared only when the qualification query answers flat 1. Until that reply arrives it stays
	 * true, so the button still runs checkDate.
	 */
	private boolean isSudi=true;
	private String carrydist;
	private CheckBox checkBox2;
	/**
	 * Parsed from ed_distance by checkDate, and only when carryprod is 2.
	 */
	private long carrydistance;
	private EditText ed_distance;
	 /**
	  * 1 when checkBox2 is unticked and 2 when it is ticked. This decides whether checkDate
	  * requires a distance and whether submitData sends carrydistance.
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
		// loadData only queues an asynchronous request, so the views below are set up before its
		// reply can show Dialog or clear isSudi.
		loadData();
		findViewSetOn();

	}
	

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		ed_number = (EditText) findViewById(R.id.ed_number);
		ed_distance=(EditText) findViewById(R.id.ed_distance);
		name = (TextView) findViewById(R.id.tv_name);
		name.setText(productname);
		checkBox2=(CheckBox) findViewById(R.id.checkBox2);
		checkBox2=(CheckBox) findViewById(R.id.checkBox2);
		// Ticking shows linearLayout1 and sets carryprod to 2, and unticking hides it and sets 1,
		// so the distance check in checkDate follows the current box state.
		checkBox2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkBox2.isChecked()){
					findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
					carryprod=2;
				}else{
					findViewById(R.id.linearLayout1).setVisibility(View.GONE);
					carryprod=1;
				}
				
			}
		});
		findViewById(R.id.linearLayout2).setVisibility(View.GONE);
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

	}

	/**
	 * Posts an empty parameter map to sudi/CityExpQualQueryServlet. On flat 0 it stores
	 * obj.carrydist, on flat 1 it marks the permission as missing and shows the notice, and on any
	 * other flat it toasts desc. A reply without flat throws JSONException at the else-if test,
	 * and that exception is only printed.
	 */
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"sudi/CityExpQualQueryServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								 carrydist=obj.getString("carrydist");
								
							} else if (jsonObject.getInt("flat") ==1) {
									isSudi=false;
									Dialog();
							} else{
								ToastUtil.show(PutAwayshangjiaActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(PutAwayshangjiaActivity.this, "网络错误，请退出重试");

					}
				});
		rq.add(request);

	}
	
	/**
	 * 弹出对话框
	 */
	private void Dialog() {
		// 里面的参数分别是上下文，标题，内容
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您没有同城速递权限！")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();//关闭对话框，撤销dialog对话框！
						
					}
				}).create();
		dialog.show();
	}
	
	/**
	 * Shows the LoadingDialog, which is created once and then reused, and posts the shelving
	 * request. productId is sent only when positive, and carrydistance only when carryprod is 2.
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
		if (carryprod==2) {
			reMap.put("carrydistance",carrydistance);
			reMap.put("carryprod", 2);
		}else{
			reMap.put("carryprod", 1);
		}
		reMap.put("prodId", prodid);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				 "brand/BrandProdspsjServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							Log.e("response", response);
							// Dismissing before parsing means a malformed reply still closes the
							// loading dialog, because the JSONException is caught after this line.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// On success the server's desc is shown and the screen closes. Any
								// other flat shows desc and keeps the screen open for another try.
								ToastUtil.show(PutAwayshangjiaActivity.this,
										jsonObject.getString("desc"));
								finish();
								
							} else {
								ToastUtil.show(PutAwayshangjiaActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The error path dismisses the dialog as well, so it does not stay open
						// after a network failure.
						mLoadingDialog.dismiss();
						ToastUtil.show(PutAwayshangjiaActivity.this, "网络错误，请退出重试");

					}
				});

		rq.add(request);
	}
	/**
	 * Checks run in this order: the quantity is parsed, then the distance is checked if carryprod
	 * is 2 (it must be non-empty and above 0), then the quantity is compared with stockres.
	 * Example: with stockres 10, input 12 shows the stock message and input 10 reaches showDialog.
	 */
	private void checkDate() {
		stock = ed_number.getText().toString();
		
		if(!stock.equals("")){
			try {
				stock1=Integer.parseInt(stock);
			} catch (NumberFormatException e) {
				// A non-numeric quantity such as "abc" stops here, before the distance or the
				// stock is checked.
				ToastUtil.show(this, "请输入上架商品的数量！");
				return;
			}
		}
		if(carryprod==2){
			if(!StringUtil.isNotEmpty(ed_distance.getText().toString())){
				ToastUtil.show(this, "请输入配送距离！");
				return;
			}else{
				carrydistance=Long.parseLong(ed_distance.getText().toString());
				if(carrydistance<=0){
					ToastUtil.show(this, "请输入配送距离！");
					return;
				}
			}
		}
		// An empty quantity skipped the parsing above, so this is the branch that reports it.
		if (stock != null && !stock.equals("")) {
			if (stockres < stock1) {
				ToastUtil.show(this, "库存量" + "为" + stockres + "上架数不能大于库存！");

			} else {
				showDialog();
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
						// Submits stock1 as it was validated by the checkDate call that opened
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
			// Without permission no validation or request happens, only the toast.
			if(isSudi){
				checkDate();
			}else{
				ToastUtil.show(this, "您没有同城速递权限，无法进行上下架操作！");
			}
			break;
		default:
			break;
		}
	}
}
