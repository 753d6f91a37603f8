/*
 * Shows the line items of one order, fetched once from zm/ZmShopCartOrderDetListServlet, and adds
 * their totals into a displayed price. The state extra decides the buttons. For state 0 they offer
 * cancel (a confirm dialog, then zm/ConfirmZmShopOrderServlet with state 2) and pay (a login
 * check, then balances from zm/AcountInfoServlet, then DaizhifumaidanActivity). States 2, 3 and 99
 * only show a label. totleprice is filled by the item load and read later by the pay flow, so
 * paying relies on the list request having already succeeded.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.OrderdetAdapter;
import com.solnerio.app.bean.Gouwuche;
import com.solnerio.app.firstapp.DaizhifumaidanActivity;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetListActivity extends Activity implements View.OnClickListener, ItemSelectedListener {

	private Button but_xiadan,but_xiadan1;
	private RequestQueue rq;
	private TextView tv_totleprice,tv_jifen;
	private XListView mXListView;
	/**
	 * page is never changed here, so every list request asks for page 1.
	 */
	private int page = 1, total = -1;
	private List<Gouwuche> list;
	private OrderdetAdapter adapter;
	/**
	 * totleprice accumulates item totals in loadData and is forwarded by loadData1. curmone and
	 * usefreezeIntegral are set from the account response just before they are forwarded.
	 */
	private double totleprice,jifen,curmone,usefreezeIntegral;
	private long orderid,whid;
	private TextView title;
	private int state;
	private String name,reduisurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_orderdet);
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("订单详情");
		// Missing extras default to 0; a missing state therefore selects the state-0 buttons.
		orderid = getIntent().getLongExtra("orderid", 0);
		whid = getIntent().getLongExtra("whid", 0);
		state = getIntent().getIntExtra("state", 0);
		jifen = getIntent().getDoubleExtra("jifen", 0);
		name = getIntent().getStringExtra("name");
		reduisurl = getIntent().getStringExtra("reduisurl");
		tv_totleprice = (TextView) findViewById(R.id.tv_totleprice);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		tv_jifen.setText("返"+DoubleUtil.keepTwoDecimal(jifen)+"邻郎币");
		but_xiadan = (Button) findViewById(R.id.but_xiadan);
		but_xiadan1 = (Button) findViewById(R.id.but_xiadan1);
		// Only state 0 attaches click listeners, so the buttons for the other states do nothing
		// when tapped. A state outside 0, 2, 3 and 99 keeps the layout's own button texts.
		if(state == 0){
			but_xiadan.setText("取消订单");
			but_xiadan.setOnClickListener(this);
			but_xiadan.setBackground(getResources().getDrawable(R.drawable.shop_login_btn_select));
			
			but_xiadan1.setText("去支付");
			but_xiadan1.setOnClickListener(this);
			but_xiadan1.setBackground(getResources().getDrawable(R.drawable.shop_login_btn_select));
		}else if(state == 2){
			but_xiadan.setText("已取消");
			but_xiadan1.setVisibility(View.GONE);
		}else if(state == 3){
			but_xiadan.setText("已支付");
			but_xiadan1.setVisibility(View.GONE);
		}else if(state == 99){
			but_xiadan.setText("已删除");
			but_xiadan1.setVisibility(View.GONE);
		}
		mXListView = (XListView) findViewById(R.id.listview_service);
		// Both gestures are off, so the single loadData call below is the only list request.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		loadData();
	}

	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderid",orderid);
		// At most 12 items are requested, and page stays 1, so an order with more items than that
		// shows only the first page.
		reMap.put("pageSize", 12);
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(OrderDetListActivity.this,
				Method.POST, "zm/ZmShopCartOrderDetListServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0){ 
								JSONObject objson = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										objson.getString("datas"));
								Gouwuche bean;
								// The list object is reused and cleared, so the adapter always
								// reflects only this response.
								if (list == null) {
									list = new ArrayList<Gouwuche>();
								} else {
									list.clear();
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									try {
										bean = VolleyHttp.getGson().fromJson(
												json.toString(), Gouwuche.class);
										list.add(bean);
										// For example, item totals of 12.5 and 7.25 add up to
										// 19.75 before DoubleUtil.keepTwoDecimal formats the
										// figure for display.
										totleprice = totleprice+bean.getTotal();
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}
								tv_totleprice.setText("共计:¥"+DoubleUtil.keepTwoDecimal(totleprice));
								if (page == 1) {
									// Both branches build a fresh adapter over list, but only a
									// non-empty list also gets the item listener and the request
									// queue.
									if (list != null && list.size() != 0) {
										adapter = new OrderdetAdapter(OrderDetListActivity.this, list);
										mXListView.setAdapter(adapter);
										adapter.setOnItemSelectedChangeListener(OrderDetListActivity.this);
										adapter.notiDataChange(list);
										adapter.setRequestQueue(rq);
									} else {
										adapter = new OrderdetAdapter(OrderDetListActivity.this, list);
										mXListView.setAdapter(adapter);
										adapter.notifyDataSetChanged();
									}
								} else {
									adapter.notiDataChange(list);
									adapter.notifyDataSetChanged();
								}
							}else if(jsonObject.getInt("flat") == 99){
								ToastUtil.reLogin(OrderDetListActivity.this, true);
							}else{
								ToastUtil.show(OrderDetListActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(OrderDetListActivity.this,
									"加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(OrderDetListActivity.this, "网络开小差了，请重试！");
					}
				});
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.but_xiadan:
			showDialogshanchu(orderid);
			break;
		case R.id.but_xiadan1:
			// A vip id of 0 or less opens LoginActivity instead of fetching balances.
			if (CommonUtil.getVipId(this) > 0) {
				loadData1();
			} else {
				Intent intent1 = new Intent();
				intent1.setClass(this, LoginActivity.class);
				startActivity(intent1);
				break;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts no parameters. On success it reads curmone and usefreezeIntegral, using 0 for either
	 * when it is absent, then opens DaizhifumaidanActivity and finishes this screen. On a parse
	 * failure it only logs, so the user sees no message.
	 */
	private void loadData1() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(OrderDetListActivity.this, Method.POST,
				"zm/AcountInfoServlet", reMap, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if(jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0){
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								if(obj.has("curmone")){
									curmone = obj.getDouble("curmone");
								}else{
									curmone = 0;
								}
								if(obj.has("usefreezeIntegral")){
									usefreezeIntegral = obj.getDouble("usefreezeIntegral");
								}else{
									usefreezeIntegral = 0;
								}
								Intent intent = new Intent();
								intent.setClass(OrderDetListActivity.this, DaizhifumaidanActivity.class);
								// The order id goes under the key id, together with the summed
								// totleprice, the balances just read and the name and reduisurl
								// extras this screen received.
								intent.putExtra("flg", 1);
								intent.putExtra("mark", 1);
								intent.putExtra("mark", 1);
								intent.putExtra("jifen", jifen);
								intent.putExtra("totleprice", totleprice);
								intent.putExtra("id", orderid);
								intent.putExtra("curmone", curmone);
								intent.putExtra("usefreezeIntegral", usefreezeIntegral);
								intent.putExtra("whid", whid);
								intent.putExtra("name", name);
								intent.putExtra("reduisurl", reduisurl);
								startActivity(intent);
								finish();
							}else if(jsonObject.getInt("flat") == 99){
								ToastUtil.reLogin(OrderDetListActivity.this, true);
							}else{
								ToastUtil.show(OrderDetListActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(OrderDetListActivity.this,
								"网络错误，请退出重试");
					}
				});

		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}
	
	/**
	 * The negative button only closes the dialog; the cancel request is sent only from the
	 * positive button.
	 */
	private void showDialogshanchu(final long orderId) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否确定取消该订单")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {// 需要对按钮事件处理时则添加此监听器
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						shanchu(orderId);
					}
				}).create();
		dialog.show();// 显示对话框
	}
	
	/**
	 * Sends the order id under the key orederId as spelled, with state 2, which is the state
	 * onCreate labels as cancelled. On flat 0 it shows desc and closes; otherwise it shows desc
	 * and stays open.
	 */
	private void shanchu(long orderId) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orederId",orderId);
		reMap.put("state",2);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"zm/ConfirmZmShopOrderServlet", reMap, new Listener<String>() {
					@Override
					public void onResponse(final String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(OrderDetListActivity.this,
										jsonObject.getString("desc"));
								finish();
							} else {
								ToastUtil.show(OrderDetListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(OrderDetListActivity.this, "网络错误");
					}
				});
		// rq is not null-checked here; it is assigned in onCreate before any button can call this
		// method.
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
	}

	@Override
	public void onItemClicked(int position) {
		
	}
	
}
