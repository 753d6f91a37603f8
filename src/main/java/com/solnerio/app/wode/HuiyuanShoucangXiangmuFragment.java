/*
 * A fragment with a paged, pull-to-refresh list of the member's saved projects, fetched from
 * TProjectstoreListForCard with the member id and the device coordinates. onCreateView sets up the
 * list and calls initLocation. That method either starts a location client, whose listener stores
 * the coordinates in the static lonString/lanString and triggers the first load once, or loads
 * page 1 straight away. loadData rebuilds the adapter for page 1 and appends for later pages. The
 * fields page and total carry the paging state shared by onRefresh and onLoadMore, and adapter
 * callbacks either reload the list or open the detail screen.
 */
package com.solnerio.app.wode;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShoucangXiangmuAdapter;
import com.solnerio.app.bean.HangjialishouXiangmuBean;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.HuiyuanLookXiangmuDetailsActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.TipsUtils;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目收藏
 * 
 */
public class HuiyuanShoucangXiangmuFragment extends Fragment implements
		XListView.IXListViewListener, ItemSelectedListener {

	/**
	 * All items loaded across pages. It is null until the first successful response, and a page-1
	 * reply clears it.
	 */
	private List<HangjialishouXiangmuBean> list;

	private View rootView;

	/**
	 * Static, so the value is shared by every instance. Null until a location arrives; longitude
	 * is sent as "xpoint" and latitude as "ypoint".
	 */
	public static String lonString;
	public static String lanString;

	private RequestQueue rq;

	private XListView mXListView;

	private ShoucangXiangmuAdapter mShoucangXiangmuAdapter;

	private long cardId;
	private int page = 1;
	/**
	 * Stays -1 until a successful reply sets it from the server's "total", which is compared with
	 * page as a page count.
	 */
	private int total = -1;
	private ProgressDialog mpDialog;

	// 百度坐标
	private LocationClient mLocationClient;
	private MyLocationListenner mLocationListener;
	/**
	 * Makes only the first location fix trigger a load; later fixes just overwrite the
	 * coordinates.
	 */
	private boolean first = true;
	private boolean isGotoDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_hangjiaorderactivity,
				container, false);
		cardId = CommonUtil.getVipId(getActivity());
		mXListView = (XListView) rootView.findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		initLocation();
		return rootView;
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at page 1; the list is cleared only when that reply succeeds.
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// With no successful reply yet, load-more just stops. With total 3, page 2 requests page
		// 3, and page 3 shows the all-loaded toast.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(getActivity(), "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	private void showProgressDialog() {
		mpDialog = new ProgressDialog(getActivity());
		mpDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setTitle("正在定位");
		mpDialog.setIcon(R.drawable.icon_geo);
		mpDialog.setMessage("正在定位……");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);
		mpDialog.show();
	}

	private  void initLocation() {
		// An existing client is stopped before the listener is registered again; a new client is
		// configured through BmapUtil.
		if (mLocationClient != null) {
			mLocationClient.stop();
		} else {
			mLocationClient = new LocationClient(getActivity()
					.getApplicationContext());
			// 百度坐标
			mLocationClient = BmapUtil.initLocation(mLocationClient);
		}
		// When location already succeeded, no listener is registered and the initial load starts
		// here.
		if (!CommonUtil.LOCATION_SUCCESS) {
			showProgressDialog();
			mLocationListener = new MyLocationListenner();
			mLocationClient.registerLocationListener(mLocationListener);
			mLocationClient.start();
		} else {
			loadData(1);
		}
	}

	@Override
	public void onDestroyView() {
		// Stopping and unregistering keeps later fixes from calling loadData after the view is
		// gone.
		mLocationClient.stop();
		if (mLocationListener != null) {
			mLocationClient.unRegisterLocationListener(mLocationListener);
		}
		super.onDestroyView();
	}

	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The dialog is dismissed on every callback, even when the location is null.
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
			}
			if (location != null) {
				lonString = String.valueOf(location.getLongitude());
				lanString = String.valueOf(location.getLatitude());
				if (first) {
					first = false;
					loadData(1);
				}
			}
		}
	}

	public boolean onMenuItemClick(MenuItem menuItem) {
		return false;
	}

	
	/**
	 * The parameter shadows the field; the captured value decides clear-or-append and the rollback
	 * below.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("cardId", cardId);
		reMap.put("xpoint", lonString);
		reMap.put("ypoint", lanString);

		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"TProjectstoreListForCard", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both indicators are stopped, whichever gesture started the request.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								String oj = jsonObject.getString("obj");
								JSONObject jsonObject2 = new JSONObject(oj);
								JSONArray jArray = new JSONArray(jsonObject2
										.getString("sharelist"));
								// total is refreshed from every successful page, so a changed page
								// count takes effect on the next load-more.
								total = jsonObject2.getInt("total");
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<HangjialishouXiangmuBean>();
								} else if (page == 1) {
									list.clear();
								}
								// Each element is re-serialized with toString and mapped by Gson,
								// so a page can add fewer items than the array holds.
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										HangjialishouXiangmuBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														HangjialishouXiangmuBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
										// 跳过无法解析的条目
									}
								}
								// Page 1 always builds a new adapter with the current coordinates.
								// An empty result also adds the "暂无收藏" tip to list_root.
								if (page == 1) {
									if (list != null && list.size() != 0) {
										mShoucangXiangmuAdapter = new ShoucangXiangmuAdapter(
												getActivity(),
												list,lonString,lanString);
										mXListView
												.setAdapter(mShoucangXiangmuAdapter);
										mShoucangXiangmuAdapter
												.setOnItemSelectedChangeListener(HuiyuanShoucangXiangmuFragment.this);
										mShoucangXiangmuAdapter
												.setRequestQueue(rq);
									} else {
										mShoucangXiangmuAdapter = new ShoucangXiangmuAdapter(
												getActivity(),
												list,lonString,lanString);
										mXListView
												.setAdapter(mShoucangXiangmuAdapter);
										mShoucangXiangmuAdapter
												.notifyDataSetChanged();
										TipsUtils
												.addTipsView(
														getActivity(),
														"暂无收藏",
														(LinearLayout) rootView
																.findViewById(R.id.list_root));
									}
								} else {
									// Later pages hand the same accumulated list back to the
									// existing adapter.
									mShoucangXiangmuAdapter.notiDataChange(list);
									mShoucangXiangmuAdapter.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							// After a parse failure the empty tip is added only when nothing has
							// been loaded yet.
							if (list == null || list.size() == 0) {
								TipsUtils.addTipsView(
										getActivity(),
										"暂无收藏",
										(LinearLayout) rootView
												.findViewById(R.id.list_root));
							}
							// Rolling page back lets the next load-more retry the page that
							// failed: if page 3 fails, the field returns to 2 and the next
							// load-more asks for 3 again.
							if (page > 1) {
								HuiyuanShoucangXiangmuFragment.this.page = page - 1;
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// The same rollback applies to network errors; a failed page 1 keeps page
						// at 1.
						if (page > 1) {
							HuiyuanShoucangXiangmuFragment.this.page = page - 1;
						}
						ToastUtil.show(getActivity(), "网络错误");
					}
				});
		rq.add(request);
	}
	


	@Override
	public void onItemSelectedChanged(int position, boolean selected) {
		// Any selection change from the adapter reloads from page 1.
		onRefresh();
	}

	/**
	 * position indexes list directly; the item's id, picture description and the stored
	 * coordinates go to the detail activity as extras.
	 */
	public void onItemClicked(int position) {
		Intent in = new Intent();
		HangjialishouXiangmuBean bean=list.get(position);
		in.putExtra("expertinformationid",bean.getId());
		in.putExtra("picturedescription",bean.getPicturedescription());
		in.putExtra("lonString", lonString);
		in.putExtra("lanString", lanString);
		in.setClass(getActivity(),HuiyuanLookXiangmuDetailsActivity.class);
		startActivity(in);
	}

	
}
