/*
 * Shows a two-column, pull-to-refresh grid of nearby products, loaded only after the fragment's
 * view exists and it is visible. lazyLoad checks the GPS provider and fine-location permission and
 * either offers location settings or starts a Baidu LocationClient. Each fix stores longitude and
 * latitude and reloads page 1. loadData posts the page, coordinates and a typeid/typeid2 pair
 * through Volley, fills the shared list and calls showData. showData creates the adapter and pull
 * listeners on first use; later pages go through the adapter's add rather than setData. Both a
 * parse failure and a network failure roll page back.
 */
package com.solnerio.app.firstapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LinlangcangListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class LinlangcangFragment2 extends Fragment implements
		View.OnClickListener {

	// 上拉下拉刷新页数
	private int page = 1;
	/**
	 * Page count from the last successful reply. It stays -1 until one arrives, so 1 < -1 fails
	 * and a pull-up only stops the spinner.
	 */
	private int totalPage = -1;
	PullLoadMoreRecyclerView recyclerView;
	private TextView tvTitle, saomiao;
	private ImageView imgserch;
	private EditText etKey;
	private String tcpname;
	private LocationClient mLocationClient;
	private LinlangcangListAdapter mLinlangcangListAdapter;
	/**
	 * Coordinates written by the location listener and sent as they are; both are null before the
	 * first fix.
	 */
	private String xpoint, ypoint;
	private LocationManager lm;
	private LoadingDialog mLoadingDialog;
	private ProgressDialog mpDialog;
	private RequestQueue rq;
	/**
	 * Rows of all pages loaded since the last page-1 reply. The list is created once and cleared
	 * in place, so iniList's listener always sees this instance.
	 */
	private List<NearLifeBean> list;
	private long whid;
	private boolean isViewCreated;
	private boolean isUIVisible;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// All requests from loadData go into this queue.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		rootView = inflater.inflate(R.layout.activity_linlangcang_list, container, false);
		findAndSetOn(rootView);
		return rootView;

	}

	private void findAndSetOn(View rootView) {
		recyclerView = (PullLoadMoreRecyclerView) rootView
				.findViewById(R.id.recyclerView);
		// Two items per grid row.
		recyclerView.setGridLayout(2);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isViewCreated = true;
		lazyLoad();
	}

	// 在这里实现Fragment数据的缓加载
	private void lazyLoad() {
		// Requires both flags, so the later of onViewCreated and setUserVisibleHint(true) is the
		// one that loads.
		if (!isViewCreated || !isUIVisible) {
			return;
		}
		lm = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		boolean ok = lm
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);// 判断GPS是否正常启动
		// If the GPS provider is off or the permission is missing, the same settings dialog is
		// shown; only when both checks pass does location start.
		if (ok) {
			int res = ContextCompat.checkSelfPermission(getActivity(),
					Manifest.permission.ACCESS_FINE_LOCATION);
			if (res != PackageManager.PERMISSION_GRANTED) {
				Tishi();
			} else {
				initLocation();
			}
		} else {
			Tishi();
		}
		// 数据缓加载完成，复位
		// 不然下面可能会重新加载一次fragment数据
		isViewCreated = false;
		// Once this reset happens, becoming visible again cannot reload until a new view sets
		// isViewCreated, so loading runs once per created view.
		isUIVisible = false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Records visibility and tries lazyLoad, which still waits for the view-created flag.
		if (isVisibleToUser) {
			isUIVisible = true;
			lazyLoad();
		} else {
			isUIVisible = false;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so a recreated view must be both created and visible before loading again, and
		// the adapter is rebuilt on the recreated list.
		isViewCreated = false;
		isUIVisible = false;
		mLinlangcangListAdapter = null;
	}

	/**
	 * The confirm button opens the location-source settings with request code 1315; cancel only
	 * dismisses the dialog.
	 */
	private void Tishi() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("系统检测到未开启GPS定位服务是否开启");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, 1315);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * 配置定位SDK参数
	 */
	private void initLocation() {
		// Reusing the existing client means its listener is registered once, so each fix leads to
		// a single load.
		if (mLocationClient != null) {
			mLocationClient.stop();
		} else {
			mLocationClient = new LocationClient(getActivity());
			// The client returned by BmapUtil replaces the constructed one and is the one started
			// below.
			mLocationClient = BmapUtil.initLocation(mLocationClient);
			mLocationClient.registerLocationListener(new MyLocationListenner());
		}
		mLocationClient.start();
	}

	@Override
	public void onClick(View v) {
		// The retry area and the search icon both reload page 1, and the search stores the typed
		// text in tcpname first. The scan icon starts CaptureActivity with action 3 under request
		// code 21.
		switch (v.getId()) {
		case R.id.ProgressLinearLayout:
			loadData(1);
			break;
		case R.id.imgserch:
			// 搜索
			tcpname = etKey.getText().toString();
			loadData(1);
			break;
		case R.id.saomiao:
			Intent intent = new Intent();
			intent.setClass(getActivity(), CaptureActivity.class);
			intent.putExtra("action", 3);
			startActivityForResult(intent, 21);
			break;
		}
	}

	// 获取数据
	private void loadData(final int page) {
		// The LoadingDialog is built once and reused. Each request retitles and shows it, and both
		// callbacks dismiss it.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
			mLoadingDialog.show();
		}
		mLoadingDialog.setTitle("数据获取中");
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		// 8 * 3 / 2 gives 12 rows per page.
		reMap.put("pageSize", 8*3/2);
		reMap.put("xpoint", xpoint);
		reMap.put("ypoint", ypoint);
		reMap.put("typeid", 1);
		reMap.put("typeid2", 7);
		// Inside the callbacks, page is the requested page from the argument; the field is written
		// through LinlangcangFragment2.this.
		LlJsonHttp request = new LlJsonHttp(getActivity(),
				Request.Method.POST, "zm/ProdListForCustomerServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						mLoadingDialog.dismiss();
						// 声明一个jsonObject包裹返回结果
						try {
							// Only a page-1 reply empties the rows; replies for other pages append
							// to them.
							if (list == null) {
								list = new ArrayList<NearLifeBean>();
							}else if(page==1){
								list.clear();
							}
							JSONObject jsonObject = new JSONObject(response);
							// 获取“flat”并判断其值是否为0，为0则正确获取数据，其他情况都失败
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("datas"));
								totalPage = jsonObject2
										.getInt("totalPage");
								int len = jArray.length();
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray
											.getJSONObject(i);
									try {
										// Rows are mapped one at a time, so a row Gson rejects is
										// dropped and parsing continues with the next.
										NearLifeBean nBean = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														NearLifeBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
										// 跳过无法解析的条目
									}
								}
								// Reached even with zero rows; showData then leaves the adapter's
								// data as it was.
								showData(list);
							} else {
								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A body that cannot be parsed, or a missing obj, datas or totalPage
							// key, also rolls page back so a later pull-up retries that page; no
							// toast is shown on this path.
							if (page > 1) {
								LinlangcangFragment2.this.page = page - 1;
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						// Undoes onLoadMore's increment. For example, a failed page 4 request
						// leaves page at 3, so the next pull-up asks for 4 again.
						if (page > 1) {
							LinlangcangFragment2.this.page = page - 1;
						}
						ToastUtil.show(getActivity(), "网络开小车了，请重试！");
					}
				});
		rq.add(request);
	}

	/**
	 * 停止加载更多或者刷新
	 */
	private void stopLoadMoreOrRefresh() {
		recyclerView.setPullLoadMoreCompleted();
	}

	/**
	 * 给Adapter传递数据
	 */

	private void showData(List<NearLifeBean> list) {
		// The first result creates the adapter and listeners. An empty list skips setData, so the
		// grid starts empty.
		if (mLinlangcangListAdapter == null) {
			iniList(list);
			if (list != null && list.size() > 0) {
				mLinlangcangListAdapter.setData(list);
				mLinlangcangListAdapter.notifyDataSetChanged();
			}
		} else {
			// This is the field, not loadData's argument. Page 1 replaces the adapter data through
			// setData.
			if (page == 1) {
				stopLoadMoreOrRefresh();
				if (list != null && list.size() > 0) {
					mLinlangcangListAdapter.setData(list);
					mLinlangcangListAdapter.notifyDataSetChanged();
				}
			} else {
				if (list != null && list.size() > 0) {
					// For later pages the whole accumulated list is passed to the adapter's add,
					// rather than to setData.
					mLinlangcangListAdapter.add(list);
					mLinlangcangListAdapter.notifyDataSetChanged();
				}
				stopLoadMoreOrRefresh();
			}
		}
	}

	/**
	 * The listener captures the shared list field, so a clicked position indexes the rows the
	 * adapter was given.
	 */
	private void iniList(final List<NearLifeBean> list) {
		mLinlangcangListAdapter = new LinlangcangListAdapter();
		recyclerView.setAdapter(mLinlangcangListAdapter);
		mLinlangcangListAdapter
				.setOnItemClickListener(new LinlangcangListAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(int postion) {
						// This checks only for an empty list; the position is used unchecked.
						if (list.size() > 0) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									LinlangcangProductDetailActivity.class);
							intent.putExtra("prodid", list.get(postion)
									.getId());
							intent.putExtra("reduceurl", list.get(postion)
									.getReduceurl());
							intent.putExtra("distence", list.get(postion)
									.getDistance());
							startActivity(intent);
						}
					}
				});
		recyclerView
				.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
					// 刷新数据
					@Override
					public void onRefresh() {
						// The grid is emptied before the request is sent, so it stays blank until
						// page 1 arrives.
						mLinlangcangListAdapter.clear();
						page = 1;
						tcpname = "";
						loadData(page);
					}

					// 加载更多数据
					@Override
					public void onLoadMore() {
						// With totalPage 3, pulls request pages 2 and 3; a further pull only stops
						// the spinner.
						if (page < totalPage) {
							page++;
							tcpname = "";
							loadData(page);
						} else {
							stopLoadMoreOrRefresh();
						}

					}
				});
	}

	/***********************************************************************************
	 * 实现定位回调监听
	 ***********************************************************************************/
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
			}
			if (null != location) {
				// x is longitude and y is latitude. Each fix reloads from page 1.
				xpoint = String.valueOf(location.getLongitude());
				ypoint = String.valueOf(location.getLatitude());
				tcpname = "";
				page = 1;
				loadData(page);
			}
		}
	}

}
