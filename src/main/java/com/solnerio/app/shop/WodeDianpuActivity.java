/*
 * Shows a paged list of shops from the "ms/FSJListServlet" endpoint, with pull-to-refresh and
 * pull-to-load-more, and reloads page 1 every time the screen resumes. loadData cancels the
 * request still in flight and posts the page number, page size 12 and type "2". Its response
 * handler either replaces the rows (page 1, new adapter) or appends them (later pages). onRefresh
 * and onLoadMore drive it through the shared page and total fields. Tapping a row opens
 * WoshilaobanActivity at once when the row's isread is 0; otherwise it first shows an agreement
 * dialog, and agreeing posts to "shangjia/IsReadAgreementServlet" before opening the same screen.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LaobanShangjiaListAdapter;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WodeDianpuActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener ,ItemSelectedListener {

	private XListView mXListView;

	/**
	 * One-based number of the last page requested. onResume and onRefresh reset it to 1,
	 * onLoadMore advances it, and a failed load of a later page steps it back.
	 */
	private int page = 1;
	/**
	 * totalPage from the last successful response. It stays -1 until a page parses, and while it
	 * is -1 onLoadMore does nothing.
	 */
	private int total =-1;
	/**
	 * Holds the latest list request so the next loadData call can cancel it before sending a new
	 * one.
	 */
	private LlJsonHttp request;
	private Button pa_bu_approve;

	/**
	 * Rows shown by the adapter; the positions passed to onItemClicked index this list.
	 */
	private List<NearLifeBean1> listAll;
	private RequestQueue rq;
	private LaobanShangjiaListAdapter mLaobanShangjiaListAdapter;
	/**
	 * Web view inside the agreement dialog; it is replaced each time showDialog1 inflates a new
	 * dialog view.
	 */
	private WebView tView;
	private TextView shop_title_tv;

	/**
	 * Only wires views; no load starts here because onResume, which always follows onCreate,
	 * fetches page 1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shangjia_add_caidan_list);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setOnClickListener(this);
		// The layout's add button is hidden on this screen.
		pa_bu_approve.setVisibility(View.GONE);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		// Enabling both gestures is what lets the list call onLoadMore and onRefresh.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);

		shop_title_tv = (TextView)findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("我的邻郎仓店");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This reloads from page 1 every time the screen returns.
		page = 1;
		loadData(page);
	}

	/**
	 * The page parameter is captured by the callbacks, so each response decides between replacing
	 * and appending by the page it asked for, not by the field's later value.
	 */
	private void loadData(final int page) {// page 页数
		// Cancelling keeps a superseded request from delivering into the list after a newer one
		// has been sent.
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("type", String.valueOf(2));
		request = new LlJsonHttp(this, com.android.volley.Request.Method.POST,
				"ms/FSJListServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// The list is created on the first response and cleared when page 1
							// parses successfully, so page 1 replaces the rows and later pages
							// append to them.
							if (listAll == null) {
								listAll = new ArrayList<NearLifeBean1>();
							}
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// Success means "flat" is 0. "obj" is read with getString and parsed
							// again, which works whether it arrives as a nested object or as
							// encoded text. Its "datas" holds the row array and its "totalPage"
							// the page count.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jp = new JSONObject(jsonObject.getString("obj"));
								JSONArray array = new JSONArray(jp.getString("datas"));
								total = jp.getInt("totalPage");

								if (listAll == null) {
									listAll = new ArrayList<NearLifeBean1>();
								} else if (page == 1) {
									listAll.clear();
								}
								int len = array.length();
								for (int i = 0; i < len; i++) {
									JSONObject object = array.getJSONObject(i);
									// A row Gson cannot map is logged and skipped, so a page may
									// add fewer rows than "datas" contains.
									try {
										NearLifeBean1 tl = VolleyHttp.getGson().fromJson(
												object.toString(),
												NearLifeBean1.class);
										listAll.add(tl);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}
								// Page 1 gets a fresh adapter on listAll with this activity as
								// item listener; later pages hand the grown list to the existing
								// adapter and notify it.
								if (page == 1) {
									mLaobanShangjiaListAdapter = new LaobanShangjiaListAdapter(
											WodeDianpuActivity.this, listAll);
									mLaobanShangjiaListAdapter.setOnItemSelectedChangeListener(WodeDianpuActivity.this);
									WodeDianpuActivity.this.mXListView
											.setAdapter(mLaobanShangjiaListAdapter);
								} else {
									mLaobanShangjiaListAdapter
											.notiDataChange(listAll);
									mLaobanShangjiaListAdapter
											.notifyDataSetChanged();
								}

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(WodeDianpuActivity.this, true);
							} else {
								ToastUtil.show(WodeDianpuActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// Covers malformed JSON and missing keys. For a later page the field
							// is stepped back, so the next pull asks for the same page again: a
							// load-more that set page to 3 and failed leaves page at 2.
							e.printStackTrace();
							if (page > 1) {
								WodeDianpuActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(WodeDianpuActivity.this,
									"加载失败，解析数据异常！");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures get the same rollback as parse failures, and both
						// spinners are stopped.
						if (page > 1) {
							WodeDianpuActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(WodeDianpuActivity.this, "网络错误");
					}
				});
		// The app-wide queue is looked up once and reused by later loads and by Xieyi.
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(WodeDianpuActivity.this);
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen; the hidden add button would open AddCaidanActivity.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_approve:
			Intent in = new Intent();
			in.setClass(WodeDianpuActivity.this, AddCaidanActivity.class);
			startActivity(in);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// No page has parsed yet, so there is no page count to compare against; only the spinner
		// is stopped.
		if (total == -1) {
			mXListView.stopLoadMore();
			return;
		}
		// With totalPage 3, a pull after page 3 shows "已加载全部" and leaves page at 3.
		if (page >= total) {
			ToastUtil.show(WodeDianpuActivity.this, "已加载全部");
			mXListView.stopLoadMore();
			return;
		}
		// page is advanced before the request is sent and is rolled back if the request fails.
		page++;
		loadData(page);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelect) {

	}

	//服务协议对话框
	private void showDialog1(final long sjdpid, final String name, final String sjdpxurl, final int lbstate, final String sjaddress, final double amount, final String dtjlmobile, final String mobile,final String dzmobile,final long jmdid){
		// Agreement dialog for a row. "同意" passes the row's values on to Xieyi and dismisses; the
		// neutral "取消" only dismisses.
		final AlertDialog dialog = new AlertDialog.Builder(WodeDianpuActivity.this).setTitle("邻郎平台服务协议").create();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "同意", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				Xieyi(sjdpid,name,sjdpxurl,lbstate,sjaddress,amount,dtjlmobile,mobile,dzmobile,jmdid);
				dialogInterface.dismiss();
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		LayoutInflater inflater = LayoutInflater.from(WodeDianpuActivity.this);
		View view = inflater.inflate(R.layout.item_policy, null);
		tView = (WebView) view.findViewById(R.id.webView1);
		WebSettings settings = tView.getSettings();
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// JavaScript is enabled for the agreement page loaded into the dialog.
		settings.setJavaScriptEnabled(true);
		tView.loadUrl("http://app.example/page/platformServiceXieYi.html");
		// The inflated view holding the web view becomes the dialog body before it is shown.
		dialog.setView(view);
		dialog.show();
	}
	//网络请求
	private void Xieyi(final long sjdpid, final String name, final String sjdpxurl, final int lbstate, final String sjaddress, final double amount, final String dtjlmobile, final String mobile,final String dzmobile,final long jmdid){
		// Posts the shop id. A "flat" of 0 opens WoshilaobanActivity with the same ten extras as
		// the direct path in onItemClicked, 99 asks for login, and 1 shows "desc" in ShenheTishi.
		// Any other value, or a parse error, leaves the screen unchanged.
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("sjdpid", sjdpid);
		// Kept local rather than in the request field, so a later loadData does not cancel it.
		LlJsonHttp request = new LlJsonHttp(WodeDianpuActivity.this,
				com.android.volley.Request.Method.POST,
				"shangjia/IsReadAgreementServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								Intent intent = new Intent();
								intent.setClass(WodeDianpuActivity.this,
										WoshilaobanActivity.class);
								intent.putExtra("sjdpid", sjdpid);
								intent.putExtra("name", name);
								intent.putExtra("sjdpxurl", sjdpxurl);
								intent.putExtra("lbstate", lbstate);
								intent.putExtra("sjaddress", sjaddress);
								intent.putExtra("amount", amount);
								intent.putExtra("dtjlmobile", dtjlmobile);
								intent.putExtra("mobile", mobile);
								intent.putExtra("dzmobile", dzmobile);
								intent.putExtra("jmdid", jmdid);
								startActivity(intent);

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(WodeDianpuActivity.this,
										true);
							} else if(jsonObject.getInt("flat") == 1){
								ShenheTishi(jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(WodeDianpuActivity.this, "网络错误！");

					}
				});
		rq.add(request);
	}

	//申请提示
	private void ShenheTishi(String s){
		// Message-only dialog; its button listener is empty and the button just closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(WodeDianpuActivity.this).setTitle("提示").setMessage(s).
				setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				}).create();
		dialog.show();
	}
	@Override
	public void onItemClicked(int pos) {
		// An isread value of 0 skips the agreement step; any other value shows the agreement
		// dialog first.
		if (listAll.get(pos).getIsread() == 0) {
			Intent intent = new Intent();
			intent.setClass(WodeDianpuActivity.this, WoshilaobanActivity.class);
			intent.putExtra("sjdpid", listAll.get(pos).getSjdpid());
			intent.putExtra("name", listAll.get(pos).getSjname());
			intent.putExtra("sjdpxurl", listAll.get(pos).getSjdpxurl());
			intent.putExtra("lbstate", listAll.get(pos).getLbstate());
			intent.putExtra("sjaddress", listAll.get(pos).getSjaddress());
			intent.putExtra("amount", listAll.get(pos).getAmount());
			intent.putExtra("dtjlmobile", listAll.get(pos).getDtjlmobile());
			intent.putExtra("mobile", listAll.get(pos).getMobile());
			intent.putExtra("dzmobile", listAll.get(pos).getDzmobile());
			intent.putExtra("jmdid", listAll.get(pos).getJmdid());
			startActivity(intent);
		} else {
			showDialog1(listAll.get(pos).getSjdpid(),
					listAll.get(pos).getSjname(),
					listAll.get(pos).getSjdpxurl(),
					listAll.get(pos).getLbstate(),
					listAll.get(pos).getSjaddress(),
					listAll.get(pos).getAmount(),
					listAll.get(pos).getDtjlmobile(),
					listAll.get(pos).getMobile(),
					listAll.get(pos).getDzmobile(),
					listAll.get(pos).getJmdid());
		}
	}
}
