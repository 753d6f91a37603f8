/*
 * Lets the user type a search term and lists matching projects near the device, paged in the same
 * way as the project list. Typing only updates searchContent and the prompt row. Tapping the
 * prompt row or the confirm button starts location and immediately reloads page 1 with whatever
 * coordinates are stored. The first location fix dismisses the locating dialog and loads page 1
 * once more. loadServiceList posts the page, coordinates and search term, parses the JSON reply
 * into beans and gives the accumulated list to the adapter; each new load cancels the previous
 * request.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.HangjialishouXiangmuBean;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.chainstore.HuiyuanLookXiangmuDetailsActivity;
import com.solnerio.app.shop.fragment.FindXiangmuAdapter;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindXiangmuSearchActivity extends Activity implements
		android.view.View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {


	// ##########################################################################################################百度地图获取地理位置
	public static String lonString, lanString;
	// 获得地理位置
	private LocationClient mLocationClient;
	/**
	 * Only the first non-null fix triggers a load; later fixes just refresh the static
	 * coordinates.
	 */
	private boolean first = true;

	/**
	 * Holds the latest list request, which the next load and onPause cancel.
	 */
	private LlJsonHttp request;
	private RequestQueue rq;
	private EmptyLayout emptyLayout;

	private XListView listView;
	private FindXiangmuAdapter mFindXiangmuAdapter;

	/**
	 * Created each time initLocation starts the client, and dismissed on the next location
	 * callback.
	 */
	private ProgressDialog mpDialog;
	/**
	 * Holds the rows from all loaded pages and is shared with the adapter. Page 1 clears it and
	 * later pages append to it.
	 */
	private List<HangjialishouXiangmuBean> list;


	/**
	 * The total value from the last response with a sharelist; onLoadMore keeps loading while
	 * pageNo is below it.
	 */
	private int total;

	private EditText etKey;
	private RelativeLayout mSearchByShopName;
	private TextView tvShopName;
	/**
	 * Updated on each text change and read by loadServiceList when a search runs.
	 */
	private String searchContent;// 搜索的内容
	/**
	 * SHOP_LEFT and SHOP_RIGHT wrap the typed text in the prompt row; typing abc shows
	 * 搜索包含“abc”中的项目.
	 */
	private final String SHOP_LEFT = "搜索包含“";
	private final String SHOP_RIGHT = "”中的项目";
	private final String PROD_RIGHT = "”";

	private XListView mXListView;

	/**
	 * Set when a tapped row has state 1.
	 */
	private boolean isGotoDetail;
	/**
	 * False while a request is pending and true once a response arrives. A network error leaves it
	 * false.
	 */
	private boolean isLoaded = false;
	/**
	 * The current page: onRefresh resets it to 1 and onLoadMore advances it.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_findxiangmusearch);
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewById(R.id.main_view_search).setOnClickListener(this);

		mSearchByShopName = (RelativeLayout) findViewById(R.id.view_search_shop_name);
		mSearchByShopName.setOnClickListener(this);
		findViewById(R.id.iv_queding).setOnClickListener(this);
		listView = (XListView) findViewById(R.id.listview_service);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		emptyLayout = new EmptyLayout(this, listView);
		emptyLayout.setShowErrorButton(true);
		// The activity itself receives the error button's clicks through onClick.
		emptyLayout.setErrorButtonClickListener(this);

		mFindXiangmuAdapter = new FindXiangmuAdapter(this);
		mFindXiangmuAdapter.setRequestQueue(rq);
		list = new ArrayList<HangjialishouXiangmuBean>();
		listView.setAdapter(mFindXiangmuAdapter);

		// The shared layout's scroll-to-top button is hidden on this screen.
		findViewById(R.id.custom_fab).setVisibility(View.GONE);
		tvShopName = (TextView) findViewById(R.id.textView1);

		etKey = (EditText) findViewById(R.id.et_search_name);
		etKey.requestFocus();
		etKey.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// The prompt row appears only while there is text, showing the term between
				// SHOP_LEFT and SHOP_RIGHT.
				searchContent = s.toString();
				if (StringUtil.isEmpty(searchContent)) {
					mSearchByShopName.setVisibility(View.GONE);

				} else {
					mSearchByShopName.setVisibility(View.VISIBLE);
					tvShopName.setText(SHOP_LEFT + searchContent + SHOP_RIGHT);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// ######################################百度地图获取地理位置########################################################
	private void initLocation() {
		// An existing client is stopped and reused. The listener is registered only when the
		// client is first built, so repeated searches do not stack listeners.
		if (mLocationClient != null) {
			mLocationClient.stop();
		} else {
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient = BmapUtil.initLocation(mLocationClient);
			mLocationClient.registerLocationListener(new MyLocationListenner());
		}
		// When CommonUtil.LOCATION_SUCCESS is true, neither the dialog nor the client starts, and
		// only the onRefresh load runs.
		if (!CommonUtil.LOCATION_SUCCESS) {
			showProgressDialog();
			mLocationClient.start();
		}
	}

	private void showProgressDialog() {
		mpDialog = new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setTitle("正在定位");
		mpDialog.setIcon(R.drawable.icon_geo);
		mpDialog.setMessage("正在定位……");
		mpDialog.setIndeterminate(false);
		// Cancelable, so the user can close it before a fix arrives.
		mpDialog.setCancelable(true);
		mpDialog.show();
	}

	/**
	 * Works like the project list load but without a category, so typeid and expertinformationid
	 * are always null. The final parameter shadows the field so each callback acts on the page it
	 * requested.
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
		reMap.put("expertinformationid", null);
		reMap.put("typeid", null);
		if (StringUtil.isEmpty(searchContent)) {
			reMap.put("searchname", null);
		} else {
			reMap.put("searchname", searchContent);
		}

		request = new LlJsonHttp(this, Request.Method.POST,
				"TExpertinformationProjectListForCardServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						if (pageNo != 1) {
							listView.stopLoadMore();
						} else {
							listView.stopRefresh();
						}

						if (pageNo == 1 && list != null) {
							list.clear();
						}

						// Set before parsing, so a malformed reply still counts as loaded.
						isLoaded = true;

						try {

							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								if (jsonObject2.has("sharelist")) {
									JSONArray jsonArray = new JSONArray(
											jsonObject2
													.getString("sharelist"));
									// total changes only when sharelist is present.
									total = jsonObject2.getInt("total");
									int len = jsonArray.length();
									for (int i = 0; i < len; i++) {
										JSONObject row = jsonArray
												.getJSONObject(i);
										HangjialishouXiangmuBean bean = null;
										try {
											bean = VolleyHttp.getGson()
													.fromJson(
															row.toString(),
															HangjialishouXiangmuBean.class);
											list.add(bean);
										} catch (JsonSyntaxException e) {

										}
									}

									// The empty message appears whenever the list is empty after
									// parsing, even if every row failed to parse.
									if (list.size() == 0) {
										mFindXiangmuAdapter
												.setNlbList(list);
										mFindXiangmuAdapter
												.notifyDataSetChanged();
										emptyLayout.showEmpty("暂无项目信息");
									} else {
										mFindXiangmuAdapter
												.setNlbList(list);
										mFindXiangmuAdapter
												.notifyDataSetChanged();

									}
								} else {
									if (pageNo == 1) {
										emptyLayout.showEmpty("暂无项目信息");
									}
								}
							} else {
								// A missing or non-zero flat shows the server's desc text. If desc
								// is absent, the JSONException path runs instead.
								emptyLayout.showEmpty(jsonObject
										.getString("desc"));
							}

						} catch (JSONException e) {
							if (pageNo == 1) {
								emptyLayout.showEmpty("暂无项目信息");
							}
							listView.stopLoadMore();
							listView.stopRefresh();
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						listView.stopLoadMore();
						listView.stopRefresh();
						emptyLayout.showError();
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		int len = list.size();
		// The clicked position minus 2 gives the list index, so positions 0, 1 and any past the
		// data are ignored. For example, position 3 opens item 1.
		int i = position - 2;
		if (i >= 0 && i < len) {
			Intent in = new Intent();
			HangjialishouXiangmuBean bean = list.get(i);
			if (bean.getState() == 1) {
				isGotoDetail = true;
			}
			in.putExtra("expertinformationid", bean.getId());
			in.setClass(FindXiangmuSearchActivity.this,
					HuiyuanLookXiangmuDetailsActivity.class);
			startActivity(in);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.view_search_shop_name:
			// Page 1 is requested right away with the stored coordinates, which are null before
			// any fix. The first fix then loads page 1 again.
			initLocation();
			onRefresh();
			break;
		case R.id.iv_queding:
			initLocation();
			onRefresh();
			break;
		}
	}

	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The locating dialog closes on any callback, even one with a null location.
			if (mpDialog != null) {
				if (mpDialog.isShowing()) {
					mpDialog.dismiss();
				}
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
	public void onPause() {
		super.onPause();
		// Clears the app-wide cached location and cancels the pending request so its callbacks do
		// not run while paused.
		SolnerioApplication.bdLocation = null;
		if (request != null) {
			request.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 means the list is cleared when the response arrives.
		pageNo = 1;
		loadServiceList(pageNo);
	}

	@Override
	public void onLoadMore() {
		// With total 3, pageNo 2 loads page 3, while pageNo 3 shows the all-loaded toast and stops
		// the footer.
		if (pageNo == -1) {
			mXListView.stopLoadMore();
		} else if (pageNo < total) {
			pageNo++;
			loadServiceList(pageNo);
		} else {
			ToastUtil.show(this, "已加载全部");
			listView.stopLoadMore();
		}
	}

}
