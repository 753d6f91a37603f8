/*
 * Shows a searchable, paged list of items fetched from the server by POST, filtered by category,
 * distance and the device location. Typing a non-empty key, pulling up for more, pulling to
 * refresh and tapping the error button each call loadServiceList. That method builds the request
 * from the filter fields and a page number, then fills nearLifeBeans through the shared adapter.
 * The type and distance popups only store their choices in fields, which the next request reads. A
 * location listener or a stored point supplies curPoint, which is sent as the request's point.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.adapter.ZhiyingAdapter;
import com.solnerio.app.bean.ZhiyingBean;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.PopMenuSortByDistanceSearch;
import com.solnerio.app.view.PopMenuType;
import com.solnerio.app.view.PopMenuTypeSearch;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhiyingSearchActivity extends Activity implements
		XListView.IXListViewListener, PopMenuType.OnSelectedTypeListener,
		ItemSortListAdapter.OnSortChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private RequestQueue rq;
	private List<ZhiyingBean> nearLifeBeans;
	private ZhiyingAdapter nearLifeAdapter;
	private PopMenuSortByDistanceSearch mPopMenuSortByDistance;
	private LocationClient mLocationClient;
	private MyLocationListenner mLocationListener;
	private Button btnDistance;
	/**
	 * The label shown on the distance button; dis holds the index chosen in the distance popup,
	 * sent as mm unless a static flag overrides it.
	 */
	private String distance;
	private int dis;
	private String order = "desc";
	/**
	 * A "(longitude,latitude)" string sent as point; it stays null until a stored point is taken
	 * or the first fix arrives.
	 */
	private String curPoint;
	private int typeId1 = -1;// 分类id，默认-1表示全部
	private int typeId2 = -1;// 分类id，默认-1表示全部
	private int typeId3 = -1;// 分类id，默认-1表示全部
	private String type;
	private PopMenuTypeSearch mPopMenuType;
	private XListView listView;
	/**
	 * Page count from the last good response; -1 before any, which onLoadMore treats like a single
	 * page.
	 */
	private int totalPage = -1;
	/**
	 * 1-based page sent with each request; onLoadMore raises it and a failed load-more lowers it
	 * back.
	 */
	private int curPage = 1;
	private Button btnType;
	/**
	 * The most recent request, kept so the next call can cancel it.
	 */
	private LlJsonHttp request;
	private boolean isLoaded = false;
	private EmptyLayout emptyLayout;
	
	private EditText etKey;
	private String searchContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhiying_search);
		rq = VolleyHttp.getAppRequestQueue(this);
		initLocation();
		intView();
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			if (mLocationListener != null) {
				// Only a listener registered by initLocation is removed; the client is stopped in
				// either case.
				mLocationClient.unRegisterLocationListener(mLocationListener);
			}
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	private void intView() {
		btnType = (Button) findViewById(R.id.spinner_class);
		btnDistance = (Button) findViewById(R.id.spinner_distance);
		etKey = (EditText) findViewById(R.id.et_search_name);
		
		nearLifeAdapter = new ZhiyingAdapter(this);
		nearLifeBeans = new ArrayList<ZhiyingBean>();

		listView = (XListView) findViewById(R.id.listview);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		
		emptyLayout = new EmptyLayout(this, listView);
		emptyLayout.setShowErrorButton(true);
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);
		
		nearLifeAdapter.setNlbList(nearLifeBeans);
		nearLifeAdapter.setRequestQueue(rq);
		listView.setAdapter(nearLifeAdapter);
		// Both labels are still null on first creation, so the buttons show the default labels.
		if (type == null) {
			type = "全部分类";
		}
		if (distance == null) {
			distance = "距离不限";
		}
		btnType.setText(type);
		btnDistance.setText(distance);
		btnType.setOnClickListener(this);
		btnDistance.setOnClickListener(this);
		
		// Each edit resets to page 1. A non-empty key empties the list and loads with loadMore
		// true, so the response appends page 1 to the emptied list instead of clearing it again.
		// Clearing the text loads nothing and leaves the list as it is.
		etKey.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchContent = s.toString();
				curPage = 1;
				if (!StringUtil.isEmpty(searchContent)) {
					nearLifeBeans.clear();
					loadServiceList(true);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// 这个空着就行了
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * Retry from the error view shows the loading state and reloads in replace mode at the current
	 * curPage.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			emptyLayout.showLoading();
			loadServiceList(false);
		}
	};
	/**
	 * Only the newest request may change the list, so any request still in flight is cancelled
	 * first. isLoaded stays false until a response arrives, and onLoadMore will not advance the
	 * page meanwhile.
	 */
	private void loadServiceList(final boolean loadMore) {
		if (request != null) {
			request.cancel();
		}
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The two static flags are read once and reset, so only the first request after one is set
		// sends mm 1 or 2; later requests send the popup's dis index.
		if (SolnerioApplication.isAroundMap) {
			reMap.put("mm", 1);
			SolnerioApplication.isAroundMap = false;
		} else if(SolnerioApplication.isAroundService){
			reMap.put("mm", 2);
			SolnerioApplication.isAroundService = false;
		} else {
			reMap.put("mm", dis);
		}
		reMap.put("point", curPoint);
		// A type id of -1 means all, so its key is left out rather than sent.
		if (typeId1 != -1) {
			reMap.put("type1Id", typeId1);
		}
		reMap.put("mark", 1);
		if (typeId2 != -1) {
			reMap.put("type2Id", typeId2);
		}
		if (typeId3 != -1) {
			reMap.put("type3Id", typeId3);
		}
		reMap.put("order", order);
		reMap.put("type", 1);
		reMap.put("page", curPage);
		// The search key is sent only when non-empty.
		if (!StringUtil.isEmpty(searchContent)){
			reMap.put("topName", searchContent);
		}

		request = new LlJsonHttp(this, Request.Method.POST,
				"brand" + "/" + "BrandProductList", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						// Ends whichever list animation this call started, before the body is
						// parsed.
						if (loadMore) {
							listView.stopLoadMore();
						} else {
							listView.stopRefresh();
						}
						// A replace load empties the list at once, so a response with no rows
						// leaves it empty.
						if (!loadMore) {
							nearLifeBeans.clear();
							nearLifeAdapter.notifyDataSetChanged();
						}
						isLoaded = true;
						try {
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 marks success; obj holds total, the page count, and list, the
							// rows. For example, total 3 lets onLoadMore fetch pages 2 and 3.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								totalPage = jsonObject2.getInt("total");

								if (jsonObject2.has("list")) {
									JSONArray jsonArray = new JSONArray(
											jsonObject2.getString("list"));
									if (jsonArray != null
											&& jsonArray.length() > 0) {

										if (!loadMore) {
											nearLifeBeans.clear();
										}
										for (int i = 0, len = jsonArray
												.length(); i < len; i++) {
											JSONObject row = jsonArray
													.getJSONObject(i);
											// A row Gson cannot map is skipped, so the rest of the
											// page still shows.
											try {
												ZhiyingBean bean = (ZhiyingBean) VolleyHttp
														.getGson()
														.fromJson(
																row.toString(),
																ZhiyingBean.class);
												nearLifeBeans.add(bean);
											} catch (JsonSyntaxException j) {
											}
										}
										nearLifeAdapter
												.notifyDataSetChanged();
									} else {
										// An empty page during load-more keeps the current rows;
										// only a replace load shows the empty view.
										if (!loadMore) {
											emptyLayout.showEmpty();
										}
									}
								}
							} else {
								// Any other flat shows the server's desc text in the empty view.
								emptyLayout.showEmpty(jsonObject
										.getString("desc"));
							}
						} catch (JSONException e) {
							if (loadMore) {
								listView.stopLoadMore();
							} else {
								listView.stopRefresh();
							}
							emptyLayout.showError();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						listView.stopLoadMore();
						listView.stopRefresh();
						emptyLayout.showError();
						if (loadMore) {
							// Undoes the increment from onLoadMore so the same page is asked for
							// next time; setting isLoaded true lets that retry through.
							curPage--;
						}
						isLoaded = true;
					}
				});
		rq.add(request);
	}
	
	private void initLocation() {
		// On a repeat call the existing client is stopped and reused; on the first call it is
		// created and configured by BmapUtil.
		if (mLocationClient != null) {
			mLocationClient.stop();
		} else {
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient = BmapUtil.initLocation(mLocationClient);
		}
		// When a fix has already succeeded, the stored point is used and no updates are requested;
		// otherwise the listener fills curPoint.
		if (!CommonUtil.LOCATION_SUCCESS) {
			mLocationListener = new MyLocationListenner();
			mLocationClient.registerLocationListener(mLocationListener);
			mLocationClient.start();
		} else {
			curPoint = CommonUtil.DEFAULT_POINT;
		}
	}
	
	@Override
	public void onRefresh() {
		// Resets to page 1; loadMore false makes the response replace the list.
		curPage = 1;
		listView.stopLoadMore();
		loadServiceList(false);
	}

	@Override
	public void onLoadMore() {
		// With totalPage 3 and curPage 3, 3 + 1 > 3, so the toast reports no more data; at curPage
		// 2, page 3 is requested.
		if (totalPage <= 1 || (curPage + 1 > totalPage)) {
			ToastUtil.show(this, "没有更多数据！");
			listView.stopLoadMore();
		} else {
			// isLoaded is true only once the last response has arrived, so a page is never
			// requested twice.
			if (!isLoaded) {
				ToastUtil.show(this, "正在加载....");
				listView.stopLoadMore();
			} else {
				curPage++;
				loadServiceList(true);
			}
		}
	}
	
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Writes the fix into the static DEFAULT_POINT as "(lon,lat)" so initLocation can
			// reuse it, and into curPoint for the next request.
			if (location != null) {
				String lonString, lanString;
				lonString = String.valueOf(location.getLongitude());
				lanString = String.valueOf(location.getLatitude());
				CommonUtil.DEFAULT_POINT = "(" + lonString + "," + lanString
						+ ")";
				curPoint = CommonUtil.DEFAULT_POINT;
			}
		}
	}
	
	@Override
	public void onSortChangeListener(int index, int action, String text) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int len = nearLifeBeans.size();
		// Position 2 maps to the first bean; positions below 2 or past the last bean are ignored.
		if (position - 2 >= len || position - 2 < 0) {
			return;
		}
	}
	
	@Override
	public void onSelectedType(int secondId/* 二级id */,
			int thirdId/* 三级id */, String name/* 名称 */) {
		// The name "全部" gives -1, "商品" gives 1 and "服务" gives 2; any other name keeps the previous
		// typeId1. For example, secondId 5 with thirdId -3 sets typeId2 to 5 and typeId3 to -1, so
		// only type2Id is sent.
		type = name;
		if ("全部".equals(name)) {
			typeId1 = -1;
		} else if ("商品".equals(name)) {
			typeId1 = 1;
		} else if ("服务".equals(name)) {
			typeId1 = 2;
		}
		btnType.setText(type);
		if (secondId == -2) {
			typeId2 = -1;
			typeId3 = -1;
		} else {
			if (thirdId == -3) {
				typeId2 = secondId;
				typeId3 = -1;
			} else {
				typeId2 = secondId;
				typeId3 = thirdId;
			}
		}
	}

	@Override
	public void onSortByDistance(int index, String text) {
		/* 距离筛选 */
		dis = index;
		btnDistance.setText(text);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.spinner_class) {
			// Each popup is built on the first tap and reused afterwards; the distance popup
			// receives dis only when it is first built.
			if (mPopMenuType == null) {
				mPopMenuType = new PopMenuTypeSearch(this,
						2);
				mPopMenuType.setOnSelectedTypeListener(this);
			}
			mPopMenuType.show(btnType);
		} else if (v.getId() == R.id.spinner_distance) {
			if (mPopMenuSortByDistance == null) {
				mPopMenuSortByDistance = new PopMenuSortByDistanceSearch(this,
						dis);
				mPopMenuSortByDistance.setOnSortChangeListener(this);
			}
			mPopMenuSortByDistance.show(btnDistance);
		}
	}
}
