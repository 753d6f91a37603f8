/*
 * Shows the dishes ordered on one table's order and lets staff reset the table. The order and
 * table ids come from the launching Intent. Each time the screen resumes, loadData posts the order
 * id and rebuilds the list and the footer total from the reply. Tapping a row opens
 * FuwuyuanXiugaiCandanActivity for that dish, and the list reloads when the user comes back. The
 * bottom button asks for confirmation, then Commet asks the server to reset the table and closes
 * the screen on success.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.FuwuyuanXiadanAdapter;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuwuyuanLookCaidanActivity extends Activity implements OnClickListener, ItemSelectedListener {
	private RequestQueue rq;
	private LinearLayout footerLayout;
	private ListView mXListView;
	private TextView title;
	private long sjdpid;
	private int state;
	private int ordertype;
	private int tableno;
	private long orderId;
	private TextView tv_zhuohao;
	private long recordId;
	private long tableid;
	private long waiterid;

	private List<BrandProductBean> list3;
	/**
	 * Holds the beans from the latest reply, created on the first load and cleared on each later
	 * load. onItemClicked reads from it by adapter position, so it must stay in step with the
	 * adapter.
	 */
	List<BrandProductBean> list;
	private FuwuyuanXiadanAdapter adapter;
	private TextView tv;
	private TextView totle_price;
	private Button but_xiadan;
	private double total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fuwuyuan_look_caidan);
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tv_zhuohao = (TextView) findViewById(R.id.tv_zhuohao);
		title = (TextView) findViewById(R.id.shop_title_tv);

		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		orderId = getIntent().getLongExtra("orderId", 0);
		tableid = getIntent().getLongExtra("tableid", 0);
		waiterid = getIntent().getLongExtra("waiterid", 0);

		// The table number is read as an int from the "roomname" extra and defaults to 0.
		tableno = getIntent().getIntExtra("roomname", 0);
		// Both state and ordertype default to -1, so a missing extra matches no label branch
		// below.
		state = getIntent().getIntExtra("state", -1);
		ordertype = getIntent().getIntExtra("ordertype", -1);

		title.setText(tableno + "号桌菜单");
		// The label combines order type (0 or 1) with state (0, 1 or 99), and any other state
		// clears the text. An ordertype other than 0 or 1 leaves the layout's own text in place.
		if (ordertype == 0) {
			if (state == 0) {
				tv_zhuohao.setText("扫码点餐(未支付)");
			} else if (state == 1) {
				tv_zhuohao.setText("扫码点餐(已支付)");
			} else if (state == 99) {
				tv_zhuohao.setText("扫码点餐(已删除)");
			} else {
				tv_zhuohao.setText("");
			}
		} else if (ordertype == 1) {
			if (state == 0) {
				tv_zhuohao.setText("远程点餐(未支付)");
			} else if (state == 1) {
				tv_zhuohao.setText("远程点餐(已支付)");
			} else if (state == 99) {
				tv_zhuohao.setText("远程点餐(已删除)");
			} else {
				tv_zhuohao.setText("");
			}
		}

		// The footer is inflated with no parent and added here, before loadData sets any adapter.
		// The total view lives inside the footer, so it is looked up on footerLayout, not on the
		// activity.
		footerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.guke_fuwuyuan_foodter, null);
		mXListView = (ListView) findViewById(R.id.listview_service);
		mXListView.addFooterView(footerLayout);

		totle_price = (TextView) footerLayout.findViewById(R.id.totle_price);
		but_xiadan = (Button) findViewById(R.id.but_xiadan);
		but_xiadan.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes edits saved in the edit screen show once the user
		// returns.
		loadData();

	}

	/**
	 * Posts the order id to MyMsOrderDetailServlet and fills the list from the "datas" array in
	 * the reply's "obj". A "flat" of 0 means success, 99 triggers a re-login, and any other value
	 * shows the server's "desc".
	 */
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", orderId);

		LlJsonHttp request = new LlJsonHttp(FuwuyuanLookCaidanActivity.this, Request.Method.POST,
				"ms/MyMsOrderDetailServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					// If "flat" is missing, the else-if's getInt throws a JSONException, which the
					// catch below turns into the parse-failure toast.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

						// Both "obj" and "datas" are read as strings and parsed again, so the
						// server may send them either nested or as encoded text.
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						JSONArray array = new JSONArray(jsonObject2.getString("datas"));
						if (list == null)
							list = new ArrayList<BrandProductBean>();
						else {
							// On a reload the adapter is detached and the total blanked first, so
							// a reply with no items shows no stale rows or price.
							list.clear();
							mXListView.setAdapter(null);
							totle_price.setText("");
						}
						int size = array.length();
						// An order with no items shows a toast and hides the reset button, leaving
						// the list empty.
						if (size == 0) {
							ToastUtil.show(FuwuyuanLookCaidanActivity.this, "该餐桌暂无下单!");
							but_xiadan.setVisibility(View.GONE);
						} else {
							but_xiadan.setVisibility(View.VISIBLE);

							for (int i = 0; i < size; i++) {
								JSONObject json = array.getJSONObject(i);
								// An item Gson cannot map is skipped, and the other items still
								// load.
								try {
									BrandProductBean bean = VolleyHttp.getGson().fromJson(json.toString(),
											BrandProductBean.class);
									list.add(bean);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
							}
							if (list == null || list.size() == 0) {
								ToastUtil.show(FuwuyuanLookCaidanActivity.this, "该餐桌暂无下单!");
							} else {
								if (list == null || list.size() == 0) {
									ToastUtil.show(FuwuyuanLookCaidanActivity.this, "该餐桌暂无下单!");
								} else {
									// The total is read from the first item's ordermoney rather
									// than summed over the items, e.g. an ordermoney of 35.5 shows
									// as "共计:¥" followed by the two-decimal form from DoubleUtil.
									totle_price.setText("共计:¥"+DoubleUtil.keepTwoDecimal(list.get(0).getOrdermoney()));
									// A new adapter is built on each load, and this activity is
									// registered so row clicks reach onItemClicked.
									adapter = new FuwuyuanXiadanAdapter(FuwuyuanLookCaidanActivity.this, list);
									mXListView.setAdapter(adapter);
									adapter.setOnItemSelectedChangeListener(FuwuyuanLookCaidanActivity.this);
									adapter.setRequestQueue(rq);
								}

							}
						}
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(FuwuyuanLookCaidanActivity.this, true);
					} else {
						ToastUtil.show(FuwuyuanLookCaidanActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(FuwuyuanLookCaidanActivity.this, "加载失败，解析数据异常！");
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(FuwuyuanLookCaidanActivity.this, "网络开小差了，请重试！");
			}
		});
		// rq is already set in onCreate, so this only covers the case where it was not.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);

	}

	/**
	 * Posts the table id, the order id and state 0 to ReverseTableServlet, and is reached only
	 * from the confirm dialog. On success it shows the server's message and closes the screen. A
	 * reply that cannot be parsed is only logged.
	 */
	public void Commet() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("tableid", tableid);
		reMap.put("orderId", orderId);
		reMap.put("state", 0);

		LlJsonHttp request = new LlJsonHttp(FuwuyuanLookCaidanActivity.this, Request.Method.POST,
				"ms/ReverseTableServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						ToastUtil.show(FuwuyuanLookCaidanActivity.this, jsonObject.getString("desc"));
						finish();
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(FuwuyuanLookCaidanActivity.this, true);
					} else {
						ToastUtil.show(FuwuyuanLookCaidanActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(FuwuyuanLookCaidanActivity.this, "网络开小车了，请重试！");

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
		case R.id.but_xiadan:

			xuanzefuwucanzhuo();
			break;
		default:
			break;
		}

	}

	/**
	 * Confirming calls Commet. Cancelling only dismisses the dialog, so nothing is sent.
	 */
	private void xuanzefuwucanzhuo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否确定将该桌翻台");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Commet();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {
		
	}

	@Override
	public void onItemClicked(int position) {
		Intent in1 = new Intent();
		in1.setClass(this, FuwuyuanXiugaiCandanActivity.class);
		// The position comes from the adapter built on the same list. Name, product id, this
		// screen's order id, price and quantity are passed as the extras the edit screen reads.
		in1.putExtra("productname", list.get(position).getProductname());
		in1.putExtra("productid", list.get(position).getProductid());
		in1.putExtra("orderid", orderId);
		in1.putExtra("price", list.get(position).getPrice());
		in1.putExtra("productNums", list.get(position).getProductnums());
		startActivity(in1);
		
	}

}
