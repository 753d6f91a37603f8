/*
 * Shows a paged, pull-to-refresh list of supplier rows for the townid passed in the starting
 * Intent. Loading follows one pattern: page 1 replaces the rows and builds a new adapter, later
 * pages are appended, and a failed later page lowers the counter again. The request sends townid
 * under the whid key together with type 3. A flat value of 99 sends the user to log in again.
 * Tapping a row opens its edit screen with the row's own whid, and the add button forwards the
 * region names and ids from the Intent to the create screen.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.GongyingshangListAdapter;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 源投仓供应商列表
 * 
 */
public class YuantoucangGongyingshangListActivity extends Activity implements
		OnClickListener, IXListViewListener, ItemSelectedListener {
	private int page = 1;
	/**
	 * Stays -1 until a successful response supplies totalPage; onLoadMore checks for that value.
	 */
	private int totalPage = -1;
	private double amount;
	private String sjdpxurl;
	private double xpoint;
	private double ypoint;
	private String address;
	private String sjname;
	private TextView shudizuobiao;
	private RequestQueue rq;
	private XListView mXListView;
	private TextView tvTitle;// 界面名
	private Button pa_bu_approve;
	private List<NearLifeBean1> list;
	/**
	 * Latest list request, cancelled by the next loadData before a new one is queued.
	 */
	private LlJsonHttp request;
	private GongyingshangListAdapter mGongyingshangListAdapter;
	private int shengid, shiid, xianid;
	private long whid;
	private int lbstate;
	/**
	 * The region names and townid below come from the Intent and are only forwarded to the create
	 * screen, apart from townid, which also keys the list request.
	 */
	private String town;
	private String city;
	private String sheng;
	private int townid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_leixing);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		rq = VolleyHttp.getAppRequestQueue(this);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("供应商");
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setVisibility(View.VISIBLE);
		pa_bu_approve.setOnClickListener(this);
		shudizuobiao = (TextView) findViewById(R.id.shudizuobiao);
		shudizuobiao.setVisibility(View.GONE);

		town = getIntent().getStringExtra("town");
		city = getIntent().getStringExtra("shi");
		sheng = getIntent().getStringExtra("sheng");
		shengid = getIntent().getIntExtra("shengid", 0);
		shiid = getIntent().getIntExtra("shiid", 0);
		// Defaults to 0 when the extra is absent; it is the value sent as whid in every list
		// request.
		townid = getIntent().getIntExtra("townid", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		page = 1;
		loadData(page);
	}

	/**
	 * Posts page, a fixed page size of 12, townid as whid and type 3; page is final so the
	 * callbacks use the page this call asked for.
	 */
	private void loadData(final int page) {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("whid", townid);
		reMap.put("type", 3);
		request = new LlJsonHttp(this, Method.POST,
				"yixianyipin/FindTownWarehousedetail", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// On page 1 the old rows are cleared before parsing, so a failed parse
							// leaves the list empty.
							if (page == 1 && list != null) {
								list.clear();
							}
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("datas"));
								totalPage = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<NearLifeBean1>();
								} else {
									if (page == 1) {
										list.clear();
									}
								}

								// Rows that Gson cannot map are skipped, so a page may add fewer
								// than len rows.
								for (int i1 = 0; i1 < len; i1++) {
									JSONObject json = jArray.getJSONObject(i1);
									try {
										NearLifeBean1 nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														NearLifeBean1.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {

									}
								}

								// Page 1 always builds a new adapter; only a non-empty result also
								// gets this activity as listener and the request queue.
								if (page == 1) {
									if (list != null && list.size() != 0) {
										mGongyingshangListAdapter = new GongyingshangListAdapter(
												YuantoucangGongyingshangListActivity.this,
												list);
										mXListView
												.setAdapter(mGongyingshangListAdapter);
										mGongyingshangListAdapter
												.setOnItemSelectedChangeListener(YuantoucangGongyingshangListActivity.this);
										mGongyingshangListAdapter
												.setRequestQueue(rq);
									} else {
										mGongyingshangListAdapter = new GongyingshangListAdapter(
												YuantoucangGongyingshangListActivity.this,
												list);
										mXListView
												.setAdapter(mGongyingshangListAdapter);
										mGongyingshangListAdapter
												.notifyDataSetChanged();
									}

								} else {
									// Later pages pass the grown list to the adapter created for
									// page 1.
									mGongyingshangListAdapter
											.notiDataChange(list);
									mGongyingshangListAdapter
											.notifyDataSetChanged();
								}

							}else if (jsonObject.getInt("flat") == 99) {
										ToastUtil.reLogin(YuantoucangGongyingshangListActivity.this, true);
								}else {
								
								ToastUtil.show(
										YuantoucangGongyingshangListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							// Example: a failed page 2 resets the field to 1, so the next
							// load-more asks for page 2 again.
							if (page > 1) {
								YuantoucangGongyingshangListActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors use the same rollback, stop both indicators and show a
						// toast.
						if (page > 1) {
							YuantoucangGongyingshangListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(
								YuantoucangGongyingshangListActivity.this,
								"网络错误");
					}
				});
		rq.add(request);

	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// totalPage starts at -1, so load-more before the first response only stops the footer. With
		// totalPage 2, page 2 loads and the next pull shows the toast.
		if (totalPage == -1) {
			mXListView.stopLoadMore();
		} else if (page < totalPage) {
			++page;
			loadData(page);
		} else {
			ToastUtil.show(YuantoucangGongyingshangListActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}

	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// Any selection change reported by the adapter reloads from page 1.
		onRefresh();
	}

	@Override
	public void onItemClicked(int position) {
		Intent in3 = new Intent();
		in3.setClass(YuantoucangGongyingshangListActivity.this,
				XiugaigongchangcangxinxiActivity.class);
		// Each row's own whid is sent here, not the townid used to load the list.
		in3.putExtra("whid", list.get(position).getWhid());
		startActivity(in3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_approve:
			Intent in3 = new Intent();
			in3.setClass(YuantoucangGongyingshangListActivity.this,
					ChuangjianggongchangcangActivity.class);
			// The city name read from the "shi" extra in onCreate is sent back under the same key,
			// together with the title text and the region ids.
			in3.putExtra("title", "创建供应商");
			in3.putExtra("shengid", shengid);
			in3.putExtra("shiid", shiid);
			in3.putExtra("townid", townid);
			in3.putExtra("town", town);
			in3.putExtra("shi", city);
			in3.putExtra("sheng", sheng);
			startActivity(in3);
			break;

		}
	}
}
