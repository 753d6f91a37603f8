/*
 * Shows a paged, pull-to-refresh list of products from the "onlinetrader/DsProductList" endpoint,
 * filtered by category, distance and sort order. A Baidu LocationClient listener stores longitude
 * and latitude in static strings, and its first fix triggers the first page load. Three buttons
 * open popup menus. Their callbacks update the filter fields and call clearListAndShowLoading,
 * which goes back to page 1 and reloads. loadServiceList cancels any pending request, builds the
 * POST parameters from those fields, and in its callback clears the list on page 1, appends the
 * parsed beans and passes the list to the adapter. Tapping a row opens
 * ZiYingProductDetailActivity2 with that row's product id.
 */
package com.solnerio.app.firstapp;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupMenu;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.bean.DianshangBean;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.fragment.DianshangAdapter;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.PopMenuOrder;
import com.solnerio.app.view.PopMenuSortByDistance;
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

public class DianshangFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, XListView.IXListViewListener, PopupMenu.OnMenuItemClickListener,
		PopMenuType.OnSelectedTypeListener, ItemSortListAdapter.OnSortChangeListener {
	// 是否第一次定位
	private boolean first = true;
	// 定位
	private LocationClient mLocationClient;
	/**
	 * One listener instance, so the same object registered in initLocation can be unregistered in
	 * onDestroyView.
	 */
	private final MyLocationListenner mLocationListener = new MyLocationListenner();

	private XListView listView;
	private EmptyLayout emptyLayout;
	private RequestQueue rq;
	private DianshangAdapter mDianshangAdapter;
	private LlJsonHttp request;
	/**
	 * Current page number: reset to 1 by refresh and by every filter change, and incremented by
	 * onLoadMore only while it is below total.
	 */
	private int pageNo = 1;
	private List<DianshangBean> list;
	// 经纬度
	public static String lonString, lanString;
	// 全部分类
	private Button allButton;
	// 距离
	private Button disButton;
	// 重新加载
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The retry button on the error view reloads page 1 behind the loading view.
			emptyLayout.showLoading();
			loadServiceList(1);
		}
	};

	private PopMenuTypeSearch mPopMenuType;
	private PopMenuOrder mPopMenuSort;
	private PopMenuSortByDistance mPopMenuSortByDistance;

	// 排序字段、二级分类、三级分类
	private int curSort = 0, curType = -1, curClass = -1;
	// 排序的顺序
	private String order, searchname;

	// 筛选
	private String sort, all, dis;

	private Button sortButton;

	private long id;

	// 1商品 2服务 -1全部
	private int type1Id = -1;
	// 距离
	private int curMm, total;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken in onCreate so the queue already exists when onCreateView hands it to the adapter.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_hangjiafragment, container,
				false);

		listView = (XListView) v.findViewById(R.id.listview_service);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// EmptyLayout switches listView between loading, empty and error states; the error button
		// runs mErrorClickListener.
		emptyLayout = new EmptyLayout(getActivity(), listView);
		emptyLayout.setShowErrorButton(true);
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);
		mDianshangAdapter = new DianshangAdapter(getActivity());
		mDianshangAdapter.setRequestQueue(rq);
		// Backing list filled by the response callback and given to the adapter through
		// setNlbList.
		list = new ArrayList<DianshangBean>();
		listView.setAdapter(mDianshangAdapter);
		v.findViewById(R.id.custom_fab).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (listView != null && mDianshangAdapter != null) {
							// The floating button scrolls the list back to its first row.
							listView.setSelection(0);
						}
					}
				});

		allButton = (Button) v.findViewById(R.id.spinner_class);
		allButton.setOnClickListener(this);
		disButton = (Button) v.findViewById(R.id.spinner_distance);
		disButton.setOnClickListener(this);
		sortButton = (Button) v.findViewById(R.id.spinner_order);
		sortButton.setOnClickListener(this);
		// No page is requested here; the first load comes from the first location fix in
		// MyLocationListenner.
		initLocation();
		return v;
	}

	public void mSelect() {
		Intent in1 = new Intent(getActivity(),
				ChanpingSelectFenleiActivity.class);
		// Request code 20 is the one handled in onActivityResult.
		startActivityForResult(in1, 20);
	}

	private void initLocation() {
		// An existing client is stopped before it may be restarted below; a new one is configured
		// by BmapUtil.initLocation.
		if (mLocationClient != null) {
			mLocationClient.stop();
		} else {
			mLocationClient = new LocationClient(getActivity()
					.getApplicationContext());
			mLocationClient = BmapUtil.initLocation(mLocationClient);
		}

		// The listener is registered and the client started only while CommonUtil.LOCATION_SUCCESS
		// is false.
		if (!CommonUtil.LOCATION_SUCCESS) {
			mLocationClient.registerLocationListener(mLocationListener);
			mLocationClient.start();
		}

	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		return false;
	}

	private void loadServiceList(final int pageNo) {

		// Cancelling the earlier request keeps an older page from arriving after a newer one, for
		// example when a filter changes mid-load.
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", pageNo);
		// Sent as "(lon,lat)", e.g. longitude 116.4 and latitude 39.9 give "(116.4,39.9)".
		reMap.put("point", "(" + lonString + "," + lanString + ")");
		// 一次性的周边标记，用后复位
		if (SolnerioApplication.isAroundMap) {
			reMap.put("mm", 1);
			SolnerioApplication.isAroundMap = false;
		} else if (SolnerioApplication.isAroundService) {
			reMap.put("mm", 2);
			SolnerioApplication.isAroundService = false;

		} else {
			// Without either one-time flag, the distance index chosen in onSortByDistance is sent.
			reMap.put("mm", curMm);
		}
		// curSort starts at 0, and onSortChangeListener only assigns 0, 6, 1 or 9, so "type"
		// carries curSort; 1 is used only for -1.
		if (curSort != -1) {
			reMap.put("type", curSort);
		} else {
			reMap.put("type", 1);
		}

		// -1 means no filter, and the key is then left out of the request.
		if (curType != -1) {
			// 二级分类
			reMap.put("type2Id", curType);
		}
		if (curClass != -1) {
			// 三级分类
			reMap.put("type3Id", curClass);
		}
		if (type1Id != -1) {
			reMap.put("type1Id", type1Id);
		}

		// order stays null until a sort direction is chosen, and is omitted until then.
		if (order != null) {
			reMap.put("order", order);
		}
		request = new LlJsonHttp(getActivity(), Method.POST,
				"onlinetrader/DsProductList", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						// Stops whichever indicator started this load: page 1 comes from a refresh
						// or filter change, later pages from load-more.
						if (pageNo != 1) {
							listView.stopLoadMore();
						} else {
							listView.stopRefresh();
						}

						// Page 1 replaces the rows; later pages append to the same list.
						if (pageNo == 1 && list != null) {
							list.clear();
							mDianshangAdapter.notifyDataSetChanged();
						}
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A "flat" of 0 is the success case; any other value shows the
							// response's "desc" text in the empty view.
							if (jsonObject.has("flat")
									&& (0 == jsonObject.getInt("flat"))) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								if (jsonObject2.has("list")) {
									JSONArray jsonArray = new JSONArray(
											jsonObject2.getString("list"));
									// onLoadMore compares total with pageNo, e.g. total 3 allows
									// pages 2 and 3 and then shows "已加载全部".
									total = jsonObject2.getInt("total");
									int len = jsonArray.length();

									for (int i = 0; i < len; i++) {
										JSONObject row = jsonArray
												.getJSONObject(i);
										// A row that Gson cannot parse is skipped, and the other
										// rows are still added.
										try {
											DianshangBean bean = VolleyHttp
													.getGson()
													.fromJson(
															row.toString(),
															DianshangBean.class);

											list.add(bean);
										} catch (JsonSyntaxException e) {
										}
									}

									// The list still holds earlier pages, so the empty view
									// appears only when nothing has loaded at all.
									if (list.size() == 0) {
										mDianshangAdapter.setNlbList(list);
										mDianshangAdapter
												.notifyDataSetChanged();
										emptyLayout.showEmpty("暂无数据");
									} else {
										mDianshangAdapter.setNlbList(list);
										mDianshangAdapter
												.notifyDataSetChanged();
									}
								} else {
									// A response without "list" blanks the view only on page 1;
									// later pages keep the rows already shown.
									if (pageNo == 1) {
										emptyLayout.showEmpty("暂无数据");
									}
								}

							} else {
								emptyLayout.showEmpty(jsonObject
										.getString("desc"));
							}
						} catch (JSONException e) {
							// The running indicator is not tracked here, so both are stopped.
							if (pageNo == 1) {
								emptyLayout.showEmpty("暂无数据");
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
						// A network failure shows the error view, whose button retries page 1.
						emptyLayout.showError();
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		int len = list.size();
		// List positions are offset by 2, so position 2 maps to index 0; positions outside the
		// list range are ignored.
		if (position - 2 >= 0 && (position - 2) < len) {
			DianshangBean bean = list.get(position - 2);
			Intent intent = new Intent();
			intent.setClass(getActivity(), ZiYingProductDetailActivity2.class);
			intent.putExtra("CURPRODUCTID", bean.getProductid());
			intent.putExtra("Dist", bean.getDist());
			// type 2 and bigType "service" are sent for every row.
			intent.putExtra("type", 2);
			intent.putExtra("bigType", "service");
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.spinner_class) {
			 // Each popup is built on first use and reused afterwards, so its listener is set only
			 // once.
			 if (mPopMenuType == null) {
				 mPopMenuType = new PopMenuTypeSearch(getActivity(), 2);
				 mPopMenuType.setOnSelectedTypeListener(this);
			 }
			 mPopMenuType.show(allButton);
		}
		if (view.getId() == R.id.spinner_distance) {
			if (mPopMenuSortByDistance == null) {
				mPopMenuSortByDistance = new PopMenuSortByDistance(getActivity());
				mPopMenuSortByDistance.setOnSortChangeListener(this);
			}
			mPopMenuSortByDistance.show(disButton);
		}
		if (view.getId() == R.id.spinner_order) {
			
			if (mPopMenuSort == null) {
				mPopMenuSort = new PopMenuOrder(getActivity());
				mPopMenuSort.setOnSortChangeListener(this);
			}
			mPopMenuSort.show(sortButton);
		}

	}

	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Every fix updates the shared coordinates, but only the first one starts a load.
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
		// Cancelling the pending request means no response reaches this fragment's views while it
		// is paused.
		SolnerioApplication.bdLocation = null;
		if (request != null) {
			request.cancel();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mLocationClient != null) {
			// Unregistering before stopping keeps location callbacks from reaching a fragment
			// whose views are gone.
			mLocationClient.unRegisterLocationListener(mLocationListener);
			mLocationClient.stop();
		}
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		loadServiceList(pageNo);
	}

	@Override
	public void onLoadMore() {
		// pageNo -1 only stops the footer; otherwise the next page loads while pageNo is below
		// total.
		if (pageNo == -1) {
			listView.stopLoadMore();
		} else if (pageNo < total) {
			pageNo++;
			loadServiceList(pageNo);
		} else {
			ToastUtil.show(getActivity(), "已加载全部");
			listView.stopLoadMore();
		}
	}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	switch (requestCode) {
	// Result from ChanpingSelectFenleiActivity started in mSelect; it is ignored when data is
	// null, otherwise page 1 is reloaded.
	case 20: {
		if (data != null) {
			if (id == -1) {
				id = 0;
			} else {
				id = data.getLongExtra("id", 0);
			}
			pageNo = 1;
			loadServiceList(pageNo);
		}
	}
		break;
	default:
		break;
	}
}

	@Override
	public void onSelectedType(int secondId, int thirdId, String text) {
		all = text;
		allButton.setText(text);
		// secondId -2 selects a top-level choice: "全部", "商品" or "服务" set type1Id to -1, 1 or 2,
		// other texts leave it unchanged, and both sub-levels are cleared.
		if (secondId == -2) {
			curType = -1;
			curClass = -1;
			if ("全部".equals(text)) {
				type1Id = -1;
			} else if ("商品".equals(text)) {
				type1Id = 1;
			} else if ("服务".equals(text)) {
				type1Id = 2;
			}
			clearListAndShowLoading();
		} else if (thirdId == -3) {
			curType = secondId;
			curClass = -1;
			clearListAndShowLoading();
		} else {
			curType = secondId;
			curClass = thirdId;
			clearListAndShowLoading();
		}
	}

	private void clearListAndShowLoading() {
		// Clearing and notifying first removes old rows right away, before the new page 1 arrives.
		pageNo = 1;
		list.clear();
		mDianshangAdapter.notifyDataSetChanged();
		emptyLayout.showLoading();
		loadServiceList(1);
	}

	@Override
	public void onSortChangeListener(int index, int action, String text) {
		this.sort = text;
		sortButton.setText(text);
		// Menu index to sort code: 0→0, 1→6, 2→1, 3→9; any other index keeps the previous curSort.
		switch (index) {
			case 0:
				curSort = 0;
				break;
			case 1:
				curSort = 6;
				break;
			case 2:
				curSort = 1;
				break;
			case 3:
				curSort = 9;
				break;

			default:
				break;
		}
		// Action 0 gives "asc" and 1 gives "desc"; other values keep the previous order.
		switch (action) {
			case 0:
				order = "asc";
				break;
			case 1:
				order = "desc";
				break;

			default:
				break;
		}
		clearListAndShowLoading();
	}
	private int curPage = 1;
	private int totalPage = -1;
	@Override
	public void onSortByDistance(int index, String text) {
		dis = text;
		disButton.setText(text);
		// The distance menu index is sent unchanged as "mm".
		curMm = index;
		clearListAndShowLoading();
	}
}
