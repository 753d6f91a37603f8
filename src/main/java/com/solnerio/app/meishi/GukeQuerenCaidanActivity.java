/*
 * Shows an order confirmation screen for one shop's cart. onCreate reads the shop id, name, image
 * URL, flag and booking id from the intent. It builds a header with the shop image and name above
 * an XListView, then calls loadData3. The cart response fills the list, the price label and the
 * header title. Tapping the order button calls Commet, which posts an order request and, on
 * success, opens GukeCaidanActivity with the shop details and closes this screen. Every response
 * handler treats a "flat" of 0 as success, and the list-loading and ordering handlers send 99 to
 * re-login.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.GukeQuerenXiadanAdapter;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;
import com.squareup.picasso.Picasso;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GukeQuerenCaidanActivity extends Activity implements View.OnClickListener {
	private RequestQueue rq;
	private Button but_xiadan;
	private TextView tv_price;
	private TextView title;
	/**
	 * Built up in loadData3 as price times count for each parsed cart item; items 12.5 x 2 and 8 x
	 * 1 bring it to 33.
	 */
	private double total;
	private GukeQuerenXiadanAdapter adapter;
	private XListView mXListView;// 商品列表
	/**
	 * Shop id from the intent, 0 when absent; sent with the cart request and passed on to
	 * GukeCaidanActivity after ordering.
	 */
	private long sjdpid;
	private int flag;
	/**
	 * Booking id from the intent, 0 when absent; any value above 0 switches the order request to
	 * mark 1 and includes the id.
	 */
	private long bookingid;
	private ImageView header_iv;
	private WebView tView;
	private TextView t_name;
	private LinearLayout headerLayout;
	private String sjdpxurl;
	private String sjname;
	private String tableid;
	/**
	 * Views and extras are bound before loadData3 runs, since its callback writes to tv_price,
	 * t_name and mXListView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gukequeren_caidan);
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("确认下单");
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		flag = getIntent().getIntExtra("flag", 0);
		bookingid = getIntent().getLongExtra("bookingid", 0);
		sjdpxurl = getIntent().getStringExtra("sjdpxurl");
		sjname=getIntent().getStringExtra("sjname");
		tableid=getIntent().getStringExtra("tableid");
		tv_price = (TextView) findViewById(R.id.tv_price);
		but_xiadan = (Button) findViewById(R.id.but_xiadan);
		but_xiadan.setOnClickListener(this);
		headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.meishixiadantishi, null);
		header_iv = (ImageView) headerLayout
				.findViewById(R.id.my_frag_img_header);
		t_name=(TextView) headerLayout
				.findViewById(R.id.t_name);
		t_name.setText(sjname);
		mXListView = (XListView) findViewById(R.id.listview_service);
		// The header is added here, before any adapter is set in the response callbacks.
		mXListView.addHeaderView(headerLayout);
		// Pull actions are off because the cart arrives in one response with no paging.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		
		// Picasso shows projecticon_01 while loading and when sjdpxurl fails to load.
		Picasso.with(this).load(sjdpxurl)
		.placeholder(R.drawable.projecticon_01)
		.error(R.drawable.projecticon_01)
		.fit().centerCrop().tag(GukeQuerenCaidanActivity.this).into(header_iv);
		loadData3();
	}
	
	/**
	 * Filled only by loadData; list3 holds the cart items from loadData3.
	 */
	List<BrandProductBean> list;
	private List<BrandProductBean> list3;
	/**
	 * Posts the shop id to the cart servlet and parses "obj" as an array of BrandProductBean, one
	 * per cart line.
	 */
	private void loadData3() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// 先给地址，再给参数，再注册成功，失败监听
		reMap.put("type", String.valueOf(4));
		reMap.put("sjdpid", sjdpid);
		LlJsonHttp request = new LlJsonHttp(GukeQuerenCaidanActivity.this,Method.POST, "ms/PutCarServlet",
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if(null==jsonObject){
								return;
							}
							// A missing or nonzero flat falls to the else branch; if desc is
							// absent there, getString throws JSONException, which the outer catch
							// only prints.
							if (jsonObject.has("flat")&&jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int len = jArray.length();
								// Reused and cleared when an earlier response already created it.
								if (list3 == null) {
									list3 = new ArrayList<BrandProductBean>();
								} else {
									list3.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
									
										BrandProductBean nBean = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														BrandProductBean.class);
										list3.add(nBean);
										// Only entries that Gson parsed reach this sum; for
										// example, price 12.5 with count 2 adds 25.
										total = total + nBean.getPrice()
												* nBean.getCount();
									} catch (JsonSyntaxException e) {
										// 跳过无法解析的条目
									}

								}
								tv_price
								.setText("¥"+DoubleUtil.keepTwoDecimal(total));
								// The title comes from the first item only: table type 1 appends
								// the room name and 包间菜单, and any other type appends the table
								// number and 号桌菜单.
								if(list3.size()>0){
									if(list3.get(0).getTableType()==1){
										t_name.setText(sjname+list3.get(0).getRoomName()+"包间菜单");
									}else{
										t_name.setText(sjname+list3.get(0).getTableNo()+"号桌菜单");
									}
								}else{
									t_name.setText(sjname);
								}
								// Both branches build the adapter on list3; only a non-empty list
								// also gets the request queue.
								if (list3 == null || list3.size() == 0) {
									adapter = new GukeQuerenXiadanAdapter(
											GukeQuerenCaidanActivity.this, list3);
									mXListView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								} else {
									adapter = new GukeQuerenXiadanAdapter(
											GukeQuerenCaidanActivity.this, list3);
									mXListView.setAdapter(adapter);
									adapter.setRequestQueue(rq);
								}
							} else {
								ToastUtil.show(GukeQuerenCaidanActivity.this,jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(GukeQuerenCaidanActivity.this, "网络开小车了，请重试！");
					}
				});
		rq.add(request);
	}
	/**
	 * Requests up to 100 orders with mark 0 and shows them with the same adapter as the cart.
	 */
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// 先给地址，再给参数，再注册成功，失败监听
		reMap.put("mark", 0);
		reMap.put("pageSize", 100);
		LlJsonHttp request = new LlJsonHttp(GukeQuerenCaidanActivity.this,Method.POST, "ms/MsOrderListServlet",
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// Here "obj" is an object whose "datas" field holds the array,
								// unlike the cart response, where "obj" is the array itself.
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(jsonObject2
										.getString("datas"));

								if (list == null) {
									list = new ArrayList<BrandProductBean>();
								} else {
									list.clear();
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									try {
										BrandProductBean bean = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														BrandProductBean.class);
										list.add(bean);

									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}

								}
								// The price shown is the total field of the first order, not a sum
								// over the items.
								tv_price.setText("¥" + DoubleUtil.keepTwoDecimal(list.get(0).getTotal()));
								if (list != null && list.size() != 0) {

									if (list != null && list.size() != 0) {
										adapter = new GukeQuerenXiadanAdapter(
												GukeQuerenCaidanActivity.this, list);
										mXListView.setAdapter(adapter);
										adapter.setRequestQueue(rq);
									} else {
										ToastUtil.show(GukeQuerenCaidanActivity.this,"暂无记录!");
									}

								} else {
									ToastUtil.show(GukeQuerenCaidanActivity.this,"暂无记录!");
								}
							} 
							else if(jsonObject.getInt("flat")==99){
								ToastUtil.reLogin(GukeQuerenCaidanActivity.this, true);
							}
							else {
								ToastUtil.show(GukeQuerenCaidanActivity.this,jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(GukeQuerenCaidanActivity.this,"加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(GukeQuerenCaidanActivity.this, "网络开小差了，请重试！");
					}
				});
		// Creates the queue here when onCreate has not set it.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * Sends the order request; mark 0 orders with no booking, mark 1 ties the order to bookingid.
	 */
	public void Commet() {

		Map<String, Object> reMap = new HashMap<String, Object>();
		if (bookingid > 0) {
			reMap.put("mark", 1);
			reMap.put("bookingid", bookingid);
		} else {
			reMap.put("mark", 0);
		}

		LlJsonHttp request = new LlJsonHttp(GukeQuerenCaidanActivity.this, Method.POST,
				"ms/GenerateMsOrdersServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// On success the next screen gets the shop id, image URL, name and
								// flag, and finish removes this screen from the back stack.
								Intent in = new Intent(
										GukeQuerenCaidanActivity.this,
										GukeCaidanActivity.class);
								in.putExtra("sjdpid", sjdpid);
								in.putExtra("sjdpxurl", sjdpxurl);
								in.putExtra("sjname",sjname);
								in.putExtra("flag", flag);
								startActivity(in);
								finish();
							
							}
							else if(jsonObject.getInt("flat")==99){
								ToastUtil.reLogin(GukeQuerenCaidanActivity.this, true);
							}
							else {
								ToastUtil.show(GukeQuerenCaidanActivity.this,jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Reached when the reply is not parseable JSON, so whether the order
							// was created cannot be told from it.
							ToastUtil.show(GukeQuerenCaidanActivity.this,"下单结果未知，请稍后查看！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(GukeQuerenCaidanActivity.this, "网络开小车了，请重试！");
					}
				});
		rq.add(request);

	}

	// 点击回调
	@Override
	public void onClick(View v) {
		// Back closes the screen; the order button sends the request through Commet.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.but_xiadan:
			Commet();
			break;

		default:
			break;
		}

	}
}
