/*
 * Shows one entry from a list fetched over HTTP on two tabs, and offers creation or purchase flows
 * when a tab has no entry. The field flag, which is 1 or 2, selects the tab. Tab 1 runs loadData
 * and keeps entries of type 0 or 1. When none come back, it calls Ishehuoren, which opens one of
 * two creation dialogs. Tab 2 runs loadData2 and keeps entries of type 2. When none come back, it
 * calls loadData3, which opens a creation screen or shows the approve button. Each response
 * handler fills fields such as whid, name and the location ids, and onClick and the dialogs later
 * read those fields, so navigation depends on which response arrived last.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.bean.NearLifeBean2;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邻郎仓与邻郎馆
 */
public class LinlangcangAndLinlangguanActivity extends Activity implements OnClickListener {
	/**
	 * buPutAwayHad is the rbDongTai tab, which sets flag to 1, and buPutAwayNot is the rbTongZhi
	 * tab, which sets flag to 2; onResume and onClick restyle both so that exactly one looks
	 * pressed.
	 */
	private RadioButton buPutAwayHad, buPutAwayNot;
	SolnerioApplication app;
	private XListView mXListView;

	private ProgressLinearLayout mProgressLinearLayout;
	private TextView tv_name, tv_address, tv_tishi;
	private LinearLayout view_zhanwei, ll_dingdan, ll_xinxi, ll_candan, ll_gongyinshang, ll_chanpin;

	/**
	 * Rebuilt on every successful tab 1 response, holding only entries of type 0 or 1; only its
	 * first element is ever read.
	 */
	private List<NearLifeBean1> listAll;
	/**
	 * The tab 2 counterpart of listAll, holding only type 2 entries and also rebuilt on each
	 * response.
	 */
	private List<NearLifeBean2> listAll1;

	/**
	 * id through type are filled only by Ishehuoren when its response lacks IsWareHouse, and both
	 * creation dialogs pass them on; id travels under the extra key "whid".
	 */
	private long id;
	private long cityid;
	private long provinceid;
	private long townid;
	private String provincename;
	private String cityname;
	private String townname;
	private int type;

	/**
	 * These are copied from the first kept entry of whichever list loaded last; whid stays 0 until
	 * a non-empty list arrives and is the key every panel click sends.
	 */
	private String createtime;
	private String reduisurl;
	private String address;
	private String name;
	private String tname;
	private long whid;

	private Button pa_bu_approve;
	private long qianId;
	/**
	 * Sent as the request page; both tab clicks reset it to 1 and nothing here increments it.
	 */
	private int page = 1;
	/**
	 * Holds totalPage from the last list response; -1 means no response has set it yet.
	 */
	private int total = -1;
	/**
	 * Starts at 1, so the first onResume loads tab 1.
	 */
	private int flag = 1;

	/**
	 * A shared queue from VolleyHttp; every request built here is added to it.
	 */
	private RequestQueue rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws when the window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_put_awa3);

		View title_back = findViewById(R.id.shop_title_back);
		title_back.setOnClickListener(this);
		buPutAwayHad = (RadioButton) findViewById(R.id.rbDongTai);
		buPutAwayNot = (RadioButton) findViewById(R.id.rbTongZhi);
		buPutAwayNot.setOnClickListener(this);
		buPutAwayHad.setOnClickListener(this);
		// Assigned here because the load methods add to rq without a null check; only Ishehuoren
		// re-fetches it.
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();

		ll_xinxi = (LinearLayout) findViewById(R.id.ll_xinxi);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		ll_candan = (LinearLayout) findViewById(R.id.ll_candan);
		ll_dingdan = (LinearLayout) findViewById(R.id.ll_dingdan);
		ll_gongyinshang = (LinearLayout) findViewById(R.id.ll_gongyinshang);
		ll_chanpin = (LinearLayout) findViewById(R.id.ll_chanpin);
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		// The list panels get their click listeners only after a non-empty list response, so a tap
		// before that does nothing.
		pa_bu_approve.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes an entry created in a launched screen show up on return;
		// tab 2 reloads only while ShopSP.getflat(this) returns 0.
		if (flag == 1) {
			loadData();
			buPutAwayNot.setTextColor(Color.BLACK);
			buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(R.color.transparent));
			buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));
		} else if (flag == 2) {
			if (ShopSP.getflat(this) == 0) {
				loadData2();
			}
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
		}

	}

	/**
	 * Posts page and a pageSize of 12 to WarehouseListServlet. The "obj" value is read with
	 * getString and parsed again, which accepts both a nested object and a JSON-encoded string,
	 * because JSONObject.getString stringifies an object.
	 */
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("pageSize", 12);
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "zm/WarehouseListServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				JSONObject jsonObject;
				try {
					Log.e("response", response);
					jsonObject = new JSONObject(response);
					// flat 0 means success. Any other value, or a missing flat, shows the server's
					// desc; if desc is absent, the JSONException is caught and only logged.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						JSONArray array = new JSONArray(obj.getString("datas"));
						if (listAll == null) {
							listAll = new ArrayList<NearLifeBean1>();
						} else {
							listAll.clear();
						}
						total = obj.getInt("totalPage");
						int size = array.length();
						JSONObject json = null;
						for (int i = 0; i < size; i++) {
							json = array.getJSONObject(i);
							try {
								// Each entry is parsed on its own, so a malformed one is skipped
								// without losing the rest.
								NearLifeBean1 bean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean1.class);
								bean.setFlag(1);
								// For example, entries with types 2, 0 and 1 leave two items, and
								// the type 0 one becomes the displayed entry.
								if (bean.getType() == 0 || bean.getType() == 1) {
									listAll.add(bean);
								}
							} catch (JsonSyntaxException e) {
							}
						}
						if (listAll.size() > 0) {
							createtime = listAll.get(0).getCreatetime();
							reduisurl = listAll.get(0).getReduisurl();
							address = listAll.get(0).getAddress();
							name = listAll.get(0).getName();
							tname = listAll.get(0).getTname();
							whid = listAll.get(0).getWhid();
							tv_tishi.setVisibility(View.GONE);
							ll_xinxi.setVisibility(View.VISIBLE);
							ll_candan.setVisibility(View.VISIBLE);
							pa_bu_approve.setVisibility(View.GONE);
							tv_name = (TextView) findViewById(R.id.tv_name);
							tv_address = (TextView) findViewById(R.id.tv_address);
							view_zhanwei = (LinearLayout) findViewById(R.id.view_zhanwei);
							// The placeholder panel is wired only when the displayed entry has
							// type 0.
							if (listAll.get(0).getType() == 0) {
								view_zhanwei.setOnClickListener(LinlangcangAndLinlangguanActivity.this);
							}
							tv_name.setText(name);
							tv_address.setText(address);
							ll_dingdan = (LinearLayout) findViewById(R.id.ll_dingdan);
							ll_dingdan.setOnClickListener(LinlangcangAndLinlangguanActivity.this);
							ll_gongyinshang = (LinearLayout) findViewById(R.id.ll_gongyinshang);
							ll_gongyinshang.setOnClickListener(LinlangcangAndLinlangguanActivity.this);
							ll_chanpin = (LinearLayout) findViewById(R.id.ll_chanpin);
							ll_chanpin.setOnClickListener(LinlangcangAndLinlangguanActivity.this);
						} else {
							// An empty tab 1 shows the approve button and the hint, then asks the
							// server whether the user owns a warehouse.
							pa_bu_approve.setVisibility(View.VISIBLE);
							ll_xinxi.setVisibility(View.GONE);
							ll_candan.setVisibility(View.GONE);
							tv_tishi.setVisibility(View.VISIBLE);
							Ishehuoren();
						}
					} else {
						ToastUtil.show(LinlangcangAndLinlangguanActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// This screen never assigns these views, so the toast is what tells the user; the
				// null checks keep the calls below from failing.
				ToastUtil.show(LinlangcangAndLinlangguanActivity.this, "网络开小差了，请重试");
				if (mProgressLinearLayout != null) {
					mProgressLinearLayout.showErrorText("网络错误");
				}
				if (mXListView != null) {
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
				}
			}
		});
		rq.add(request);
	}

	// 弹对话框
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(LinlangcangAndLinlangguanActivity.this).setTitle("提示").setMessage("是否创建中心仓！")
				.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(LinlangcangAndLinlangguanActivity.this, AddzhongxincangActivity.class);
						intent.putExtra("whid", id);
						intent.putExtra("name", name);
						intent.putExtra("provinceid", provinceid);
						intent.putExtra("cityid", cityid);
						intent.putExtra("townid", townid);
						intent.putExtra("provincename", provincename);
						intent.putExtra("cityname", cityname);
						intent.putExtra("townname", townname);
						intent.putExtra("type", type);
						startActivity(intent);
					}
				}).create();
		dialog.show();
	}

	// 弹对话框
	private void showDialog1() {
		AlertDialog dialog = new AlertDialog.Builder(LinlangcangAndLinlangguanActivity.this).setTitle("提示").setMessage("是否创建仓！")
				.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(LinlangcangAndLinlangguanActivity.this, AddCangkuActivity.class);
						intent.putExtra("whid", id);
						intent.putExtra("name", name);
						intent.putExtra("provinceid", provinceid);
						intent.putExtra("cityid", cityid);
						intent.putExtra("townid", townid);
						intent.putExtra("provincename", provincename);
						intent.putExtra("cityname", cityname);
						intent.putExtra("townname", townname);
						intent.putExtra("type", type);
						startActivity(intent);
					}
				}).create();
		dialog.show();
	}

	/**
	 * Posts an empty parameter map to IsWHOwnerServlet. If the response has IsWareHouse, only the
	 * value 1 opens showDialog and any other value does nothing. Otherwise, each location field
	 * present in the response is stored, absent ones keep their earlier values, and showDialog1
	 * opens.
	 */
	private void Ishehuoren() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "zm/IsWHOwnerServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					Log.e("response", response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						if (obj.has("IsWareHouse")) {
							int IsWareHouse = obj.getInt("IsWareHouse");
							if (IsWareHouse == 1) {
								showDialog();
							}
						} else {
							if (obj.has("provinceid")) {
								provinceid = obj.getLong("provinceid");
							}
							if (obj.has("cityid")) {
								cityid = obj.getLong("cityid");
							}
							if (obj.has("townid")) {
								townid = obj.getLong("townid");
							}
							if (obj.has("id")) {
								id = obj.getLong("id");
							}
							if (obj.has("provincename")) {
								provincename = obj.getString("provincename");
							}
							if (obj.has("cityname")) {
								cityname = obj.getString("cityname");
							}
							if (obj.has("townname")) {
								townname = obj.getString("townname");
							}
							if (obj.has("type")) {
								type = obj.getInt("type");
							}
							showDialog1();
						}
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(LinlangcangAndLinlangguanActivity.this, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(LinlangcangAndLinlangguanActivity.this, "网络开小差了，请重试");
			}
		});
		rq.add(request);
	}

	/**
	 * Posts the same request as loadData but keeps only type 2 entries. In its success branch, the
	 * placeholder panel is always wired and the candan section stays hidden.
	 */
	private void loadData2() {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("pageSize", 12);
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "zm/WarehouseListServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject jsonObject;
				try {
					Log.e("response", response);
					jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						JSONArray array = new JSONArray(obj.getString("datas"));
						total = obj.getInt("totalPage");
						if (listAll1 == null) {
							listAll1 = new ArrayList<NearLifeBean2>();
						} else {
							listAll1.clear();
						}
						int size = array.length();
						JSONObject json = null;
						for (int i = 0; i < size; i++) {
							json = array.getJSONObject(i);
							try {
								NearLifeBean2 bean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean2.class);
								bean.setFlag(2);
								if (bean.getType() == 2) {
									listAll1.add(bean);
								}
							} catch (JsonSyntaxException e) {

							}
						}
						if (listAll1.size() > 0) {
							createtime = listAll1.get(0).getCreatetime();
							reduisurl = listAll1.get(0).getReduisurl();
							address = listAll1.get(0).getAddress();
							name = listAll1.get(0).getName();
							tname = listAll1.get(0).getTname();
							whid = listAll1.get(0).getWhid();
							ll_xinxi.setVisibility(View.VISIBLE);
							tv_tishi.setVisibility(View.GONE);
							ll_candan.setVisibility(View.GONE);
							pa_bu_approve.setVisibility(View.GONE);
							tv_name = (TextView) findViewById(R.id.tv_name);
							tv_address = (TextView) findViewById(R.id.tv_address);
							view_zhanwei = (LinearLayout) findViewById(R.id.view_zhanwei);
							view_zhanwei.setOnClickListener(LinlangcangAndLinlangguanActivity.this);
							tv_name.setText(name);
							tv_address.setText(address);
							ll_dingdan = (LinearLayout) findViewById(R.id.ll_dingdan);
							ll_dingdan.setOnClickListener(LinlangcangAndLinlangguanActivity.this);
							ll_gongyinshang = (LinearLayout) findViewById(R.id.ll_gongyinshang);
							ll_gongyinshang.setOnClickListener(LinlangcangAndLinlangguanActivity.this);
							ll_chanpin = (LinearLayout) findViewById(R.id.ll_chanpin);
							ll_chanpin.setOnClickListener(LinlangcangAndLinlangguanActivity.this);
						} else {
							ll_xinxi.setVisibility(View.GONE);
							tv_tishi.setVisibility(View.VISIBLE);
							// Sets the hint text for tab 2, then asks TDistributionServlet whether
							// a creation entry exists.
							tv_tishi.setText("你还没有邻郎馆");
							ll_candan.setVisibility(View.GONE);
							loadData3();
						}
					} else {
						ToastUtil.show(LinlangcangAndLinlangguanActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mXListView != null) {
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
				}
			}
		});
		rq.add(request);
	}

	/**
	 * Posts an empty parameter map to TDistributionServlet. It opens ChuangjianLinlangcangActivity
	 * with one parsed entry, or shows the approve button when nothing parses.
	 */
	private void loadData3() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "zm/TDistributionServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject jsonObject;
				try {
					Log.e("response", response);
					jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						JSONArray array = new JSONArray(obj.getString("datas"));
						total = obj.getInt("totalPage");
						int size = array.length();
						JSONObject json = null;
						bean = null;
						// bean ends as the last entry that parsed: with three entries where the
						// third is malformed, the second one is sent.
						for (int i = 0; i < size; i++) {
							json = array.getJSONObject(i);
							try {
								bean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean2.class);
							} catch (JsonSyntaxException e) {
							}
						}
						// bean is reset before parsing, so only an entry from this response opens
						// the creation screen.
						if (bean != null) {
							Intent intent = new Intent(LinlangcangAndLinlangguanActivity.this, ChuangjianLinlangcangActivity.class);
							// putExtra with an object compiles only if NearLifeBean2 is
							// Serializable or Parcelable.
							intent.putExtra("bean", bean);
							startActivity(intent);
						} else {
							// On tab 2, this button opens the purchase screen instead of the info
							// dialog.
							pa_bu_approve.setVisibility(View.VISIBLE);
						}

					} else {
						ToastUtil.show(LinlangcangAndLinlangguanActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mXListView != null) {
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
				}
			}
		});
		rq.add(request);
	}

	/**
	 * A field rather than a local, because the anonymous listener in loadData3 assigns it and Java
	 * lets inner classes assign only fields.
	 */
	private NearLifeBean2 bean;

	/**
	 * An information dialog whose single button only closes it.
	 */
	private void showDialogjiancang() {
		AlertDialog dialog = new AlertDialog.Builder(LinlangcangAndLinlangguanActivity.this).setTitle("提示")
				.setMessage("请前往邻郎中心仓购买代理权。\n1.地址：示例省示例市示例区示例路1号示例物流：\n2.联系电话：000-00000000").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Every clickable view here uses this activity as its listener, so all taps are routed by
		// view id.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_approve:
			// The approve button branches on the current tab: tab 1 shows information, and tab 2
			// starts a purchase.
			if (flag == 1) {
				showDialogjiancang();
			} else {
				Intent intent = new Intent(LinlangcangAndLinlangguanActivity.this, GoumaiJinxiaoquanActivity.class);
				startActivity(intent);
			}
			break;

		// The ll_dingdan and ll_chanpin panels both open ChanpinListActivity with the same whid.
		case R.id.ll_dingdan:
			Intent intent = new Intent(LinlangcangAndLinlangguanActivity.this, ChanpinListActivity.class);
			intent.putExtra("whid", whid);
			startActivity(intent);

			break;
		case R.id.ll_chanpin:
			Intent intent1 = new Intent(LinlangcangAndLinlangguanActivity.this, ChanpinListActivity.class);
			intent1.putExtra("whid", whid);
			startActivity(intent1);
			break;
		// Also sends name, which holds the displayed entry's name from the last list response.
		case R.id.view_zhanwei:
			Intent intent2 = new Intent(LinlangcangAndLinlangguanActivity.this, ZhanweiListActivity.class);
			intent2.putExtra("whid", whid);
			intent2.putExtra("name", name);
			startActivity(intent2);
			break;
		case R.id.ll_gongyinshang:
			Intent intent3 = new Intent(LinlangcangAndLinlangguanActivity.this, GongyingshangListActivity.class);
			intent3.putExtra("whid", whid);
			startActivity(intent3);
			break;
		// Switching tabs resets page to 1 and reloads at once; unlike onResume, tab 2 here loads
		// without checking ShopSP.
		case R.id.rbDongTai:
			flag = 1;
			buPutAwayNot.setTextColor(Color.BLACK);
			buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(R.color.transparent));
			buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));
			page = 1;
			loadData();
			break;
		case R.id.rbTongZhi:
			flag = 2;
			page = 1;
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
			loadData2();
			break;
		}

	}

}
