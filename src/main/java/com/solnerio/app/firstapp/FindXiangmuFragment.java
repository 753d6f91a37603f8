/*
 * Shows a paged list of projects near the device, optionally filtered by a category, and opens a
 * project's detail screen when a row is tapped. Creating the view starts location. The first fix
 * stores longitude and latitude in the shared static strings and loads page 1. Every load goes
 * through loadServiceList: pull-to-refresh, load-more, the error button and the category picker
 * result. It posts the page, coordinates, category and search name, parses the JSON reply into
 * beans and gives the whole accumulated list to the adapter. Only the latest request is kept, and
 * each new load cancels the previous one.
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
import android.widget.PopupMenu;

import com.android.volley.Request;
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
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.chainstore.HuiyuanLookXiangmuDetailsActivity;
import com.solnerio.app.shop.fragment.FindXiangmuAdapter;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.StringUtil;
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

public class FindXiangmuFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener, PopupMenu.OnMenuItemClickListener,
		PopMenuType.OnSelectedTypeListener,
		ItemSortListAdapter.OnSortChangeListener {

	// ##########################################################################################################百度地图获取地理位置
	public static String lonString, lanString;;
	// 获得地理位置
	private LocationClient mLocationClient;
	private BDLocationListener mLocationListener;
	/**
	 * Makes sure only the first location fix loads page 1; later fixes just update the
	 * coordinates.
	 */
	private boolean first = true;
	/**
	 * Sent as searchname only when non-empty; otherwise null is sent.
	 */
	private String searchname;

	/**
	 * Holds the latest list request so that the next load or onPause can cancel it before its
	 * callbacks run.
	 */
	private LlJsonHttp request;
	private RequestQueue rq;
	private EmptyLayout emptyLayout;

	private XListView listView;
	private FindXiangmuAdapter mFindXiangmuAdapter;

	/**
	 * The page currently shown, starting at 1. onRefresh resets it and onLoadMore advances it.
	 */
	private int pageNo = 1;
	/**
	 * Holds the rows from all loaded pages and is the same list the adapter receives. A page 1
	 * response clears it and later pages append to it.
	 */
	private List<HangjialishouXiangmuBean> list;
	/**
	 * The total value from the last response that had a sharelist; onLoadMore compares pageNo
	 * against it.
	 */
	private int total;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The queue is fetched before the view exists because both the adapter and every list
		// request use it.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_hangjiafragment, container,
				false);

		listView = (XListView) v.findViewById(R.id.listview_service);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		// Overlays listView with loading, empty and error states; the error button retries page 1
		// through mErrorClickListener.
		emptyLayout = new EmptyLayout(getActivity(), listView);
		emptyLayout.setShowErrorButton(true);
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);

		mFindXiangmuAdapter = new FindXiangmuAdapter(getActivity());
		mFindXiangmuAdapter.setRequestQueue(rq);
		list = new ArrayList<HangjialishouXiangmuBean>();
		listView.setAdapter(mFindXiangmuAdapter);

		v.findViewById(R.id.custom_fab).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if ((listView != null) && (mFindXiangmuAdapter != null)) {
							listView.setSelection(0);
						}
					}
				});
		// Started last, after the list and adapter exist, because the first fix calls
		// loadServiceList, which uses both.
		initLocation();
		return v;
	}


	/**
	 * Opens the category picker with request code 20; onActivityResult then sets id and reloads
	 * page 1.
	 */
	public void mSelect() {
		Intent in1 = new Intent(getActivity(),
				ChanpingSelectFenleiActivity.class);
		startActivityForResult(in1, 20);
	}

	// ######################################百度地图获取地理位置########################################################
	private void initLocation() {
		// An existing client is stopped and reused. A new client is built from the application
		// context and configured by BmapUtil.
		if (mLocationClient != null) {
			mLocationClient.stop();
		} else {
			mLocationClient = new LocationClient(getActivity()
					.getApplicationContext());
			mLocationClient = BmapUtil.initLocation(mLocationClient);
		}
		// When CommonUtil.LOCATION_SUCCESS is already true, no listener is registered and the
		// client is not started, so no location-driven load happens here.
		if (!CommonUtil.LOCATION_SUCCESS) {
			mLocationListener = new MyLocationListenner();
			mLocationClient.registerLocationListener(mLocationListener);
			mLocationClient.start();
		}
	}

	/**
	 * Ignores a null location. It writes each fix into the static strings read by loadServiceList
	 * and onItemClick, and only the first fix loads page 1.
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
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
	public boolean onMenuItemClick(MenuItem menuItem) {
		return false;
	}

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			emptyLayout.showLoading();
			loadServiceList(1);
		}
	};

	/**
	 * The final parameter shadows the pageNo field, so each callback acts on the page it
	 * requested. A successful reply has flat 0 and an obj string holding sharelist and total. Rows
	 * Gson cannot parse are skipped without notice.
	 */
	private void loadServiceList(final int pageNo) {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", pageNo);
		reMap.put("xpoint", lonString);
		reMap.put("ypoint", lanString);
		reMap.put("expertinformationid", null);

		// An id of 0 or less means no filter, so typeid is sent as null. For example, the initial
		// id 0 sends null and id 7 sends 7.
		if (id <= 0) {
			reMap.put("typeid", null);
		} else {
			reMap.put("typeid", id);
		}
		if (StringUtil.isEmpty(searchname)) {
			reMap.put("searchname", null);
		} else {
			reMap.put("searchname", searchname);
		}

		request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"TExpertinformationProjectListForCardServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						// Stops the gesture that matches the request: the footer for later pages,
						// the header for page 1.
						if (pageNo != 1) {
							listView.stopLoadMore();
						} else {
							listView.stopRefresh();
						}

						if (pageNo == 1 && list != null) {
							list.clear();
						}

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

									// Shows the empty message whenever the list is still empty
									// after parsing, including when every row failed. The empty
									// list is still passed on so stale rows disappear.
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
									// Without a sharelist, the empty state appears only for page
									// 1; for a later page the existing rows stay.
									if (pageNo == 1) {
										emptyLayout.showEmpty("暂无项目信息");
									}
								}
							} else {
								// A missing or non-zero flat shows the server's desc text. If desc
								// is absent, getString throws and the catch below handles it.
								emptyLayout.showEmpty(jsonObject
										.getString("desc"));
							}

						} catch (JSONException e) {
							// Both gestures are stopped here because either one could be active
							// when the reply fails to parse.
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
		// The clicked position minus 2 gives the list index, so positions 0, 1 and any past the
		// data are ignored. For example, position 2 opens item 0.
		int len = list.size();
		int i = position - 2;
		if (i >= 0 && i < len) {
			Intent in = new Intent();
			HangjialishouXiangmuBean bean = list.get(i);
			in.putExtra("expertinformationid", bean.getId());
			in.putExtra("picturedescription", bean.getPicturedescription());
			in.putExtra("qianyueid", bean.getQianyueid());
			in.putExtra("lonString", lonString);
			in.putExtra("lanString", lanString);
			in.setClass(getActivity(), HuiyuanLookXiangmuDetailsActivity.class);
			startActivity(in);
		}
	}

	@Override
	public void onClick(View view) {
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
	public void onDestroyView() {
		// Unregisters the listener along with stopping the client so no further fixes reach it
		// after the view is gone.
		if (mLocationClient != null) {
			mLocationClient.stop();
			if (mLocationListener != null) {
				mLocationClient.unRegisterLocationListener(mLocationListener);
				mLocationListener = null;
			}
		}
		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		loadServiceList(pageNo);
	}

	@Override
	public void onLoadMore() {
		// Loads the next page only while pageNo is below total. With total 3, pageNo 2 loads page
		// 3, while pageNo 3 shows the all-loaded toast and stops the footer.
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
		case 20:

			if (data != null) {
				// Any returned data triggers a reload from page 1. The new id comes from the id
				// extra, which defaults to 0 (no filter); an id already at -1 becomes 0 instead.
				if (id == -1) {
					id = 0;
				} else {
					id = data.getLongExtra("id", 0);
				}
				pageNo = 1;
				loadServiceList(pageNo);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * The selected category; a value of 0 or less sends no typeid filter.
	 */
	private long id;

	@Override
	public void onSelectedType(int secondId, int thirdId, String title) {

	}

	@Override
	public void onSortChangeListener(int type, int order, String distance) {

	}

	@Override
	public void onSortByDistance(int type, String distance) {

	}

}
