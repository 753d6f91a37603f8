/*
 * Shows a paged, pull-to-refresh list of projects for the expert id passed in the launching
 * intent, fetched by POST from a server servlet together with the device's coordinates. onCreate
 * wires the title bar, list, empty/error layout and adapter, then starts Baidu location; the first
 * non-null fix stores the coordinates and loads page 1. Later pages come from onLoadMore, refresh
 * returns to page 1, and every response is parsed into one shared list that the adapter displays.
 * Location updates are requested only while CommonUtil.LOCATION_SUCCESS is false.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.bean.HangjialishouXiangmuBean;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.chainstore.HuiyuanLookXiangmuDetailsActivity;
import com.solnerio.app.shop.fragment.FindXiangmuAdapter;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.PopMenuType;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiangmuListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener, PopupMenu.OnMenuItemClickListener, PopMenuType.OnSelectedTypeListener,
		ItemSortListAdapter.OnSortChangeListener {
	private boolean isLoaded = false;
	/**
	 * Ensures only the first non-null location fix triggers the initial page load; later fixes
	 * just update the coordinates.
	 */
	private boolean first = true;
	/**
	 * Longitude and latitude as strings, sent as xpoint and ypoint; they stay null until a fix
	 * arrives and, being static, are shared by every instance.
	 */
	public static String lonString;
	public static String lanString;
	private TextView title;
	private RequestQueue rq;
	private LlJsonHttp request;
	private long id = 0;
	/**
	 * Current 1-based page; onRefresh resets it and onLoadMore advances it.
	 */
	private int pageNo = 1;
	private XListView mXListView;
	private EmptyLayout emptyLayout;
	/**
	 * The server's "total" value; onLoadMore keeps requesting pages while pageNo is below it.
	 */
	private int total;
	private FindXiangmuAdapter mFindXiangmuAdapter;
	private XListView listView;
	/**
	 * Retry from the error view shows the loading state and re-requests page 1.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			emptyLayout.showLoading();
			loadServiceList(1);
		}
	};
	private boolean isGotoDetail;
	private ProgressDialog mpDialog;
	/**
	 * Rows of all loaded pages, cleared on page 1 and handed to the adapter after each response.
	 */
	private List<HangjialishouXiangmuBean> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragmen_xiangmu);

		rq = VolleyHttp.getAppRequestQueue(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setVisibility(View.VISIBLE);
		title.setText("项目列表");
		// Expert id defaults to 0 when the extra is absent; it is sent with every page request.
		id = getIntent().getLongExtra("expertinformationid", 0);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		listView = (XListView) findViewById(R.id.listview_service);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		emptyLayout = new EmptyLayout(this, listView);
		emptyLayout.setShowErrorButton(true);
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);

		mFindXiangmuAdapter = new FindXiangmuAdapter(this);
		mFindXiangmuAdapter.setRequestQueue(rq);

		list = new ArrayList<HangjialishouXiangmuBean>();

		listView.setAdapter(mFindXiangmuAdapter);
		findViewById(R.id.custom_fab).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listView != null && mFindXiangmuAdapter != null) {
					/* 把列表滚动到头部 */
					listView.setSelection(0);
				}
			}
		});
		// 获取经纬度信息，定位成功后加载第一页
		initLocation();

	}

	/**
	 * A new dialog is created on each call and kept in mpDialog so the location callback can
	 * dismiss it.
	 */
	private void showProgressDialog() {
		mpDialog = new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 圆形进度条样式
		mpDialog.setTitle("正在定位");
		mpDialog.setIcon(R.drawable.icon_geo);
		mpDialog.setMessage("正在定位……");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);// 是否可以按下返回键取消
		mpDialog.show();
	}

	private LocationClient mLocationClient;
	private MyLocationListenner mLocationListener;

	/**
	 * Reuses an existing client by stopping it, otherwise creates one and configures it through
	 * BmapUtil before registering a listener and starting.
	 */
	private void initLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		} else {
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient = BmapUtil.initLocation(mLocationClient);
		}

		if (!CommonUtil.LOCATION_SUCCESS) {
			showProgressDialog();
			mLocationListener = new MyLocationListenner();
			mLocationClient.registerLocationListener(mLocationListener);
			mLocationClient.start();
		}
	}

	/**
	 * 实现定位回调监听
	 *
	 */
	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The dialog is dismissed on every callback, including a null location.
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
			}

			if (location != null) {
				lonString = String.valueOf(location.getLongitude());
				lanString = String.valueOf(location.getLatitude());
				if (first) {
					first = false;
					loadServiceList(1);
				}

			}

		}

	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return false;
	}

	/**
	 * Cancels any in-flight request first so an older page's response cannot arrive after a newer
	 * one; the pageNo parameter shadows the field.
	 */
	private void loadServiceList(final int pageNo) {
		if (request != null) {
			request.cancel();
		}
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", pageNo);
		reMap.put("xpoint", lonString);
		reMap.put("ypoint", lanString);
		reMap.put("expertinformationid", id);
		reMap.put("typeid", null);

		request = new LlJsonHttp(this, Method.POST, "TExpertinformationProjectListForCardServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						// Stops whichever indicator matches the request: refresh for page 1,
						// load-more for later pages.
						if (pageNo != 1) {
							listView.stopLoadMore();
						} else {
							listView.stopRefresh();
						}
						// Page 1 replaces the rows; any other page appends to them.
						if (pageNo == 1 && list != null)
							list.clear();
						isLoaded = true;

						try {
							JSONObject jsonObject = new JSONObject(response);
							// The request succeeded only when "flat" is 0; otherwise the server's
							// "desc" text is shown in the empty view.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								// "obj" and "sharelist" arrive as strings holding JSON, so each is
								// parsed a second time.
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								if (jsonObject2.has("sharelist")) {
									JSONArray jsonArray = new JSONArray(jsonObject2.getString("sharelist"));
									total = jsonObject2.getInt("total");
									int len = jsonArray.length();
									for (int i = 0; i < len; i++) {
										JSONObject row = jsonArray.getJSONObject(i);
										HangjialishouXiangmuBean bean = null;
										// A row Gson cannot parse is skipped, so one bad row does
										// not lose the rest of the page.
										try {
											bean = VolleyHttp.getGson().fromJson(row.toString(),
													HangjialishouXiangmuBean.class);
											list.add(bean);
										} catch (JsonSyntaxException e) {
										}
									}
									// The adapter still receives the emptied list so stale rows
									// disappear before the empty message is shown.
									if (list.size() == 0) {
										mFindXiangmuAdapter.setNlbList(list);
										mFindXiangmuAdapter.notifyDataSetChanged();
										emptyLayout.showEmpty("暂无项目");
									} else {
										mFindXiangmuAdapter.setNlbList(list);
										mFindXiangmuAdapter.notifyDataSetChanged();
									}

								} else {

									// A missing sharelist shows the empty view only on page 1,
									// leaving earlier pages visible.
									if (pageNo == 1) {
										emptyLayout.showEmpty("暂无项目");
									}
								}
							} else {
								emptyLayout.showEmpty(jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// Malformed JSON ends both indicators; only page 1 switches to the
							// empty view.
							if (pageNo == 1) {
								emptyLayout.showEmpty("暂无项目");
							}

							listView.stopLoadMore();
							listView.stopRefresh();

							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure shows the error view, whose button retries page 1.
						listView.stopLoadMore();
						listView.stopRefresh();
						emptyLayout.showError();
					}
				});
		rq.add(request);
	}

	@Override
	public void onSortByDistance(int whichSort, String content) {
	}

	@Override
	public void onSortChangeListener(int first, int second, String content) {
	}

	@Override
	public void onSelectedType(int firstType, int secondType, String content) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		int len = list.size();
		// Positions are offset by two, so position 2 maps to list index 0; for example, position 5
		// opens list.get(3). Positions outside the list are ignored.
		int i = position - 2;
		if (i >= 0 && i < len) {
			Intent in = new Intent();

			HangjialishouXiangmuBean bean = list.get(i);
			if (bean.getState() == 1) {
				isGotoDetail = true;
			}

			// The project's own id is passed under the "expertinformationid" key expected by the
			// detail screen.
			in.putExtra("expertinformationid", bean.getId());
			in.putExtra("picturedescription", bean.getPicturedescription());
			in.setClass(XiangmuListActivity.this, HuiyuanLookXiangmuDetailsActivity.class);
			startActivity(in);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the application-wide location and cancels the pending request so no callback
		// updates the list while paused.
		SolnerioApplication.bdLocation = null;
		if (request != null)
			request.cancel();
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		loadServiceList(pageNo);

	}

	/**
	 * With total 3, calls move pageNo from 1 to 2 and then 3; the next call shows the "all loaded"
	 * toast and stops the load-more indicator.
	 */
	@Override
	public void onLoadMore() {
		if (pageNo == -1) {
			mXListView.stopLoadMore();
		} else if (pageNo < total) {
			pageNo++;

			loadServiceList(pageNo);
		} else {
			ToastUtil.show(XiangmuListActivity.this, "已加载全部");
			listView.stopLoadMore();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener and stops the client so no location callback reaches a
		// destroyed activity.
		if (mLocationClient != null) {
			if (mLocationListener != null) {
				mLocationClient.unRegisterLocationListener(mLocationListener);
			}
			mLocationClient.stop();
		}
		super.onDestroy();
	}

}
