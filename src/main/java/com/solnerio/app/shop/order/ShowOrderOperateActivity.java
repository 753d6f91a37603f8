/*
 * Displays one order's details, loaded by the orderId from the starting Intent, and lets the shop
 * confirm that order with the checkCode from the same Intent. onCreate reads both extras, then
 * findAndSetOn hides the content area and calls loadData. A flat 0 response fills the order
 * fields, with defaults for missing keys, and update shows and binds the content. The queren
 * button and onButtonOkClicked both call confirmOrders, which closes the screen only when the
 * server answers flat 0.
 */
package com.solnerio.app.shop.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.adapter.OrderSubscribeAdapter;
import com.solnerio.app.bean.Order;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ShowOrderMoneyPop;
import com.solnerio.app.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示订单信息
 */
public class ShowOrderOperateActivity extends Activity implements
		OnClickListener, ItemSelectedListener, ButtonOkClickedListener {

	private SolnerioApplication app;

	/**
	 * Order count from the detail response, 1 when the key is missing; shown together with unit as
	 * count/unit.
	 */
	private int nums;

	/**
	 * Filled by loadData from the detail response; any key the response lacks becomes an empty
	 * string.
	 */
	private String unit, brandimgurl, name, ordernumber, createtime,
	        congfirmedOderIds;
	private int isshow;
	/**
	 * Order id from the orderId extra, sent both to load the details and to confirm them.
	 */
	private String oids;
	/**
	 * 列表
	 */
	private XListView mXListView;
	private Button queren;

	/**
	 * 列表适配器
	 */
	private OrderSubscribeAdapter mOrderSubscribeAdapter;

	/**
	 * 数据实体
	 */
	private List<Order> list;

	/**
	 * 请求队列
	 */
	private RequestQueue rq;

	/**
	 * total is the order's total price from the response, and falls back to 1 when the key is
	 * absent.
	 */
	private double daomoney,total;

	private double yinmoney;

	private StringBuilder sb;

	private double linMoney;
	private Order nBean;

	/**
	 * From the checkCode extra; sent unchanged with the confirm request.
	 */
	private String checkCode;

	private ShowOrderMoneyPop pop;

	protected ImageLoader imageLoader = null;
	private int page = 0;
	private boolean flag = false;
	private RelativeLayout realtabcontent;
	private Button btn_submit;
	/**
	 * Created on the first confirm and reused for later ones.
	 */
	private LoadingDialog mLoadingDialog;
	ImageView imageView;
	TextView tvSpecName, tvBelievertime, tvPrice, tvZheKou, tvValidated, tvNums, textView10, tvCardPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_confirm_order_operate);
		app = (SolnerioApplication) getApplication();
		Intent it = getIntent();
		oids = it.getStringExtra("orderId");
		checkCode = it.getStringExtra("checkCode");
		sb = new StringBuilder("");
		findAndSetOn();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 布局控件初始化
	 */
	private void findAndSetOn() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
		btn_submit = (Button) findViewById(R.id.submitBtn);
		// The submit button is hidden; confirmation here goes through queren or onButtonOkClicked.
		btn_submit.setVisibility(View.INVISIBLE);
		btn_submit.setOnClickListener(this);
		queren = (Button) findViewById(R.id.queren);
		queren.setOnClickListener(this);
		((TextView) findViewById(R.id.top_name)).setText(" 订单详情");
		realtabcontent = (RelativeLayout) findViewById(R.id.realtabcontent);
		// The detail area stays hidden until update runs after a successful load.
		realtabcontent.setVisibility(View.GONE);
		rq = VolleyHttp.getAppRequestQueue(this);
		loadData();
	}

	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", oids);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"LsOrderDetailServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 means success; obj holds the order as a JSON string that is
							// parsed again below.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								jsonObject = new JSONObject(
										jsonObject.getString("obj"));

								// Each field falls back to a default when its key is missing: 1
								// for total and nums, an empty string for the text fields.
								if (jsonObject.has("total")) {
									total = jsonObject.getDouble("total");
								} else {
									total = 1;
								}
								if (jsonObject.has("createtime")) {
									createtime = jsonObject.getString("createtime");
								} else {
									createtime = "";
								}
								if (jsonObject.has("ordernumber")) {
									ordernumber = jsonObject
											.getString("ordernumber");
								} else {
									ordernumber = "";
								}
								if (jsonObject.has("nums")) {
									nums = jsonObject.getInt("nums");
								} else {
									nums = 1;
								}
								if (jsonObject.has("reduceurl")) {
									brandimgurl = jsonObject
											.getString("reduceurl");
								} else {
									brandimgurl = "";
								}
								if (jsonObject.has("name")) {
									name = jsonObject
											.getString("name");
								} else {
									name = "";
								}
								if (jsonObject.has("unit")) {
									unit = jsonObject.getString("unit");
								} else {
									unit = "";
								}
								update();
							}  else {
								// A non-zero flat shows the server's desc and leaves the content
								// hidden; a missing desc throws into the parse-error toast below.
								ToastUtil.show(ShowOrderOperateActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(ShowOrderOperateActivity.this,
									"数据解析异常");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShowOrderOperateActivity.this,
								"网络请求异常");
					}
				});
		rq.add(request);
	}

	private void update() {
		// Views are looked up here on each call rather than in findAndSetOn, and the hidden area
		// is shown first.
		realtabcontent.setVisibility(View.VISIBLE);
				imageView = (ImageView) findViewById(R.id.imageView1);
					tvSpecName = (TextView) findViewById(R.id.item_shop_order);
					tvBelievertime = (TextView) findViewById(R.id.textView11);
					tvPrice = (TextView) findViewById(R.id.textView4);
					tvValidated = (TextView) findViewById(R.id.textView2);
					tvNums = (TextView) findViewById(R.id.textView9);
					textView10 = (TextView) findViewById(R.id.textView10);
					tvZheKou = (TextView) findViewById(R.id.textView3);

					tvSpecName.setText(name);
					tvBelievertime.setText(createtime);
					// Example: total 12.5 and nums 3 with unit kg show as 12.5元 and 3/kg; a
					// missing total shows 1.0元 because total is a double.
					tvPrice.setText(String.valueOf(total) + "元");
					tvNums.setText(String.valueOf(nums) + "/" + unit);
					tvValidated.setText(ordernumber);
					// queren is made visible and labelled once the details have loaded.
					queren.setVisibility(View.VISIBLE);
					queren.setText("确认订单");
					tvZheKou.setText("总价：");

					// An empty URL is passed as null, so Picasso shows the placeholder image
					// without making a request; tag(this) groups the load under this activity.
					Picasso.with(this).load(brandimgurl.isEmpty() ? null : brandimgurl)
							.placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit()
							.centerCrop().tag(this).into(imageView);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queren:
			// 确认订单
			confirmOrders();
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	private void confirmOrders() {
		// The dialog is built once and reused, so its title is set only on creation.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("确认中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", oids);
		reMap.put("checkCode", checkCode);
		// Confirmation is a GET that carries orderId and checkCode; both callbacks dismiss the
		// dialog before anything else.
		LlJsonHttp confirmRequest = new LlJsonHttp(this, Method.GET,
				"ConfirmSaoMaServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// On success the server's desc is shown and the screen closes; on
								// any other flat the screen stays open so the user can try again.
								ToastUtil.show(ShowOrderOperateActivity.this,
										jsonObject.getString("desc"));
								finish();
							} else {
								ToastUtil.show(ShowOrderOperateActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(ShowOrderOperateActivity.this,
									"数据解析异常");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure keeps the screen open with the order still shown.
						mLoadingDialog.dismiss();
						ToastUtil.show(ShowOrderOperateActivity.this,
								"网络请求错误！");
					}
				});
		rq.add(confirmRequest);
	}

	@Override
	public void onButtonOkClicked(String s) {
		// Runs the same confirmation as the queren button.
		confirmOrders();
	}
}
