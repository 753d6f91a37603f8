/*
 * Shows the tables a waiter is currently serving as a grid, and lets the waiter open a table's
 * order or unbind the table. onResume calls loadData, which posts to the server and parses the
 * returned tables into NearLifeBean objects and three parallel text lists. It then builds a
 * SimpleAdapter for the grid from those lists. A tap calls loadData1 to fetch the table's order
 * and open the order screen. A long press calls loadData2, which either warns that an order is
 * still open or, when the server replies flat 1, asks through showDialog1 before loadData3 unbinds
 * the table and reloads the list. All four loaders share one request field and one queue, so
 * starting any of them cancels whatever request was still pending.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.MyGridView;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.meishi.FuwuyuanLookCaidanActivity;
import com.solnerio.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header and as the tap and long-press listener for the grid;
 * both grid handlers map a row position back to listAll.
 */
public class FuwuyuanzhengzaifuwuCanzhuolistActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Page number sent with the list request. It is only set here, so every load asks for page 1
	 * and therefore replaces listAll instead of appending to it.
	 */
	private int page = 1;
	private MyGridView mGridView;
	private TextView shop_title_tv;
	/**
	 * Read from the launching Intent in onCreate, with 0 when the extra is absent; sjdpid is
	 * forwarded to CanzhuoweihuActivity.
	 */
	private long id, sjdpid;
	private Button pa_bu_approve;
	/**
	 * Fetched from VolleyHttp on the first send and then reused by every loader.
	 */
	private RequestQueue rq;
	/**
	 * Holds the latest request from any loader; each loader cancels it before creating its own, so
	 * a long press during a list load cancels that load.
	 */
	private LlJsonHttp request;
	/**
	 * Beans from the latest list response; grid positions index into it in onItemClick and
	 * onItemLongClick.
	 */
	private List<NearLifeBean> listAll;
	/**
	 * 餐桌号
	 **/
	private ArrayList listname = new ArrayList();
	/**
	 * 人数
	 **/
	private ArrayList listrenshu = new ArrayList();
	/**
	 * 状态
	 **/
	private ArrayList liststart = new ArrayList();
	private List<NearLifeBean> listAll1;
	private final String[] ITEM_NAMES = {};
	private final String[] ITEM_RENSHU = {};
	private final String[] ITEM_START = {};

	@SuppressWarnings("rawtypes")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_canzhuo_list);
		id = getIntent().getLongExtra("id", 0);
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		// Created here, before onResume calls loadData, because the list response handler calls
		// lstImageItem.size() without a null check.
		lstImageItem = new ArrayList<HashMap<String, Object>>();
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("正在服务餐桌");

		mGridView = (MyGridView) findViewById(R.id.gridview);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the grid refreshes after returning from the order screen or the
		// maintenance screen.
		loadData(page);
	}

	/**
	 * 获取忙碌餐桌数据
	 */
	private void loadData(final int page) {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		// Asks for up to 200 tables in one page.
		reMap.put("pageSize", 200);
		request = new LlJsonHttp(this, Request.Method.POST,
				"ms/WaiterWorkingServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							// With page 1 the previous beans are discarded, so the grid shows only
							// the current response.
							if (listAll == null) {
								listAll = new ArrayList<NearLifeBean>();
							} else {
								if (page == 1) {
									listAll.clear();
								}
							}
							if (lstImageItem.size() > 0) {
								lstImageItem.clear();
							}
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 marks success; 99 sends the user to log in again; any other
							// value shows the server's desc text. The other loaders follow the
							// same scheme.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("datas"));
								if (listAll == null) {
									listAll = new ArrayList<NearLifeBean>();
								} else {
									if (page == 1) {
										listAll.clear();
									}
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									NearLifeBean mNearLifeBean;
									JSONObject json = array.getJSONObject(i);
									// A malformed entry throws JsonSyntaxException, which is
									// logged and skipped, so it adds nothing to listAll or to the
									// three text lists.
									try {
										mNearLifeBean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														NearLifeBean.class);
										listAll.add(mNearLifeBean);
										// Inserts at listAll's last index. For the third parsed
										// bean that is index 2, the slot the row loop below reads
										// for that bean.
										listname.add(listAll.size() - 1, mNearLifeBean
												.getTableno());
										// Seat text, for example seatnum 6 gives 最多6人.
										listrenshu.add(listAll.size() - 1, "最多"
												+ mNearLifeBean.getSeatnum()
												+ "人");
										liststart.add(listAll.size() - 1, "服务中");

									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}
								// Builds one row map per bean, reading index i from each of the
								// three text lists.
								for (int i = 0; i < listAll.size(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("ItemText1", liststart.get(i));
									map.put("ItemText", listname.get(i));
									map.put("textView1", listrenshu.get(i));
									lstImageItem.add(map);
								}
								// Keys and view ids pair up by position: ItemText1 fills
								// R.id.ItemText1 with the status, ItemText fills the table number,
								// and textView1 fills the seat text.
								saImageItems = new SimpleAdapter(
										FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
										lstImageItem,
										R.layout.grid_item1,
										new String[] { "ItemText1",
												"ItemText", "textView1" },
										new int[] { R.id.ItemText1,
												R.id.ItemText, R.id.textView1 });
								mGridView.setAdapter(saImageItems);
								// The listeners are attached only after a successful parse, so the
								// grid does not respond to taps or long presses before a list has
								// loaded.
								mGridView
										.setOnItemClickListener(FuwuyuanzhengzaifuwuCanzhuolistActivity.this);
								mGridView
										.setOnItemLongClickListener(FuwuyuanzhengzaifuwuCanzhuolistActivity.this);
							} else {
								if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(
											FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
											true);
								} else {
									ToastUtil.show(
											FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
											jsonObject.getString("desc"));
								}
							}
						} catch (JSONException e) {
							// Also reached when flat is missing: the first check fails, and
							// getInt("flat") in the else branch then throws.
							e.printStackTrace();
							ToastUtil
									.show(FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
											"加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(
								FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
								"网络错误");
					}
				});
		if (rq == null) {
			rq = VolleyHttp
					.getAppRequestQueue(FuwuyuanzhengzaifuwuCanzhuolistActivity.this);
		}
		// Adding the request to the queue only schedules it; the listener runs later with the
		// response.
		rq.add(request);
	}

	private SimpleAdapter saImageItems;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		// Opens the table maintenance screen for the shop id sjdpid passed in.
		case R.id.pa_bu_approve:
			Intent in = new Intent();
			in.setClass(FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
					CanzhuoweihuActivity.class);
			in.putExtra("sjdpid", sjdpid);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击服务中列表查看餐品
	 */
	private void loadData1(final long tableid, final int tableno) {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("tableid", tableid);
		// Looks up the order on the table the user tapped.
		request = new LlJsonHttp(this, Request.Method.POST,
				"ms/WaiterViewOrderInfoServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								// Without an orderid, nothing opens and no message is shown.
								if (obj.has("orderid")) {
									Intent in = new Intent();
									in.setClass(
											FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
											FuwuyuanLookCaidanActivity.class);
									in.putExtra("orderId",
											obj.getLong("orderid"));
									in.putExtra("tableid", tableid);
									// The table number travels under the key roomname.
									in.putExtra("roomname", tableno);
									// state and ordertype are read with getInt, so a response
									// missing either one ends in the parse-failure toast instead
									// of opening the screen.
									in.putExtra("state", obj.getInt("state"));
									in.putExtra("ordertype",
											obj.getInt("ordertype"));
									startActivity(in);
								}
							} else {
								if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(
											FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
											true);
								} else {
									ToastUtil.show(
											FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
											jsonObject.getString("desc"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil
									.show(FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
											"加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(
								FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
								"网络错误");
					}
				});
		if (rq == null) {
			rq = VolleyHttp
					.getAppRequestQueue(FuwuyuanzhengzaifuwuCanzhuolistActivity.this);
		}
		rq.add(request);
	}

	/**
	 * 长按服务中列表查看订单，查看订单判断是否解绑
	 */
	private void loadData2(final long tableid, final int roomname) {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("tableid", tableid);
		// Uses the same lookup as a tap, but reads the reply differently to decide whether the
		// table may be unbound.
		request = new LlJsonHttp(this, Request.Method.POST,
				"ms/WaiterViewOrderInfoServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// In this lookup, success means the table still has an order, so
								// the table is not offered for unbinding.
								ToastUtil
										.show(FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
												"该餐桌还有订单没有完成，请及时处理！");
							} else {
								if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(
											FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
											true);
								} else {
									// Only flat 1 leads to the unbind confirmation, and in this
									// class loadData3 is reached only through that dialog.
									if (jsonObject.getInt("flat") == 1) {
										showDialog1(tableid, roomname);
									} else {
										ToastUtil.show(
												FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
												jsonObject.getString("desc"));
									}

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil
									.show(FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
											"加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(
								FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
								"网络错误");
					}
				});
		if (rq == null) {
			rq = VolleyHttp
					.getAppRequestQueue(FuwuyuanzhengzaifuwuCanzhuolistActivity.this);
		}
		rq.add(request);
	}

	/**
	 * 解绑餐桌
	 */
	private void loadData3(final long tableid) {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("tableid", tableid);
		request = new LlJsonHttp(this, Request.Method.POST,
				"ms/UnbundlingTableServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(
										FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
										jsonObject.getString("desc"));
								// Reloads the list so the grid reflects the server's updated set
								// of tables. loadData first cancels the shared request, which at
								// this point is the unbind request that has already been answered.
								loadData(page);
							} else {
								if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(
											FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
											true);
								} else {
									ToastUtil.show(
											FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
											jsonObject.getString("desc"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil
									.show(FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
											"加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// This error message differs from the one the other loaders show.
						ToastUtil.show(
								FuwuyuanzhengzaifuwuCanzhuolistActivity.this,
								"网络开小差了，请重试！");
					}
				});
		if (rq == null) {
			rq = VolleyHttp
					.getAppRequestQueue(FuwuyuanzhengzaifuwuCanzhuolistActivity.this);
		}
		rq.add(request);
	}

	private void showDialog1(final long tableid, int roomname) {
		// The message is built from the table number, for example roomname 5 gives 是否解绑5号餐桌！.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否解绑" + String.valueOf(roomname) + "号餐桌！")
				.setNegativeButton("稍后再说",
						new DialogInterface.OnClickListener() {
							// Does nothing beyond the dialog's default dismissal, so the table
							// stays bound.
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton("立即解绑",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								loadData3(tableid);
							}
						}).create();
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes listAll, which matches the grid rows because the adapter was built
		// from the same response that filled listAll.
		loadData1(listAll.get(position).getTableid(), listAll.get(position)
				.getTableno());

	}

	private List<HashMap<String, Object>> lstImageItem;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		loadData2(listAll.get(position).getTableid(), listAll.get(position)
				.getTableno());
		// Returning true reports the long press as consumed.
		return true;
	}

}
