/*
 * Shows a paged list of records fetched from ConsumFrankServlet for the member's card id, with
 * pull-to-refresh and pull-to-load-more on an XListView. Each page's JSON reply must carry flat ==
 * 0, and its obj.resultList items are mapped with Gson into xfBeans, the list the adapter also
 * reads. Clicking an item opens the detail activity with the item's oid. A selection change asks
 * for confirmation and then posts to DeleteConsumServlet, which on success reloads from page 1.
 * The isLoaded flag keeps load-more from advancing while a request is outstanding.
 */
package com.solnerio.app.wode;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.MyXfShuangYueAdapter;
import com.solnerio.app.bean.MyXfBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Page3 extends Fragment implements XListView.IXListViewListener,
		ItemSelectedListener {

	/**
	 * The same list instance is handed to the adapter in onCreateView and is never replaced, so
	 * clearing or adding to it and then calling notifyDataSetChanged is how the list view is
	 * updated.
	 */
	private List<MyXfBean> xfBeans;
	private MyXfShuangYueAdapter gqXfAdapter;
	/**
	 * 1-based page number sent as "page"; reset to 1 by refresh, retry and successful delete, and
	 * incremented only by onLoadMore.
	 */
	public int curPage = 1;
	/**
	 * Page count from the server's "total"; while still -1 (no successful reply yet), onLoadMore
	 * reports that there is no more data.
	 */
	public int totalPage = -1;
	private XListView listView;
	private EmptyLayout emptyLayout;
	private RequestQueue rq;

	/**
	 * Holds the oid of the last clicked item, which is passed on to the detail screen.
	 */
	public long dingDanId = 0;
	private LoadingDialog mLoadingDialog;

	private long cardId;

	/**
	 * False from the moment a request is sent; only the success listener sets it back to true.
	 */
	private boolean isLoaded = false;

	/**
	 * Makes the initial load with the loading indicator happen once per fragment instance, not
	 * each time the view is recreated.
	 */
	private boolean first = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cardId = CommonUtil.getVipId(getActivity());
		first = true;
		xfBeans = new ArrayList<MyXfBean>();
		rq = VolleyHttp.getAppRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page1, container, false);
		listView = (XListView) view.findViewById(R.id.listView);
		emptyLayout = new EmptyLayout(getActivity(), listView);
		emptyLayout.setShowErrorButton(true);
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);

		gqXfAdapter = new MyXfShuangYueAdapter(getActivity());
		gqXfAdapter.setXfBeans(xfBeans);
		gqXfAdapter.setRequestQueue(rq);
		gqXfAdapter.setOnItemClickAndLongClick(this);
		listView.setAdapter(gqXfAdapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// onResume also calls onRefresh, so the first display can send two page-1 requests.
		if (first) {
			emptyLayout.showLoading();
			loadMyXiaoFei(REFRESH);
			first = false;
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to this screen reloads from page 1 in replace mode.
		onRefresh();
	}

	/**
	 * The negative button only closes the dialog; only the positive button sends the delete
	 * request for this oid.
	 */
	private void showDialog(final long id) {
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle("订单删除").setMessage("您确定要删除该订单吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleOrderById(id);
					}
				}).create();
		dialog.show();
	}

	private void deleOrderById(long id) {
		// The loading dialog is created on first use and then reused for later deletes.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
			mLoadingDialog.setTitle("删除中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", id);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"DeleteConsumServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							Log.e("response", response);
							// On success the list is emptied at once so removed rows disappear
							// before the page-1 reload arrives; on failure the server's "desc" is
							// shown and the list is kept.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								curPage = 1;
								if (xfBeans != null) {
									xfBeans.clear();
									gqXfAdapter.notifyDataSetChanged();
								}
								loadMyXiaoFei(REFRESH);
							} else {
								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(getActivity(), "网络错误，请退出重试");
					}
				});

		rq.add(request);
	}

	/**
	 * These values are passed as ret to loadMyXiaoFei: false means replace the list, true means
	 * append to it.
	 */
	private boolean REFRESH = false;
	private boolean LOAD_MORE = true;

	/**
	 * With ret false, xfBeans is cleared only once the reply has at least one item, so old rows
	 * stay on screen until new ones arrive. An empty page shows the empty message in replace mode
	 * but changes nothing in append mode. For example, loading page 2 with zero items leaves the
	 * list as it is and just stops the footer.
	 */
	public void loadMyXiaoFei(final boolean ret) {
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		Log.e("获取cardId+page3", cardId + " page3");
		reMap.put("cardId", cardId);
		reMap.put("page", curPage);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"ConsumFrankServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("获取response+page3", response);
						try {
							isLoaded = true;
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								JSONObject jsonOb = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonOb
										.getString("resultList"));

								// The server's "total" is stored as a page count and later
								// compared with curPage.
								totalPage = jsonOb.getInt("total");
								MyXfBean xfBean;
								int len = jArray.length();
								if (len > 0) {
									if (!ret)
										xfBeans.clear();
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										// An item that Gson cannot map raises a toast and is
										// skipped, and the remaining items are still added.
										try {
											xfBean = VolleyHttp.getGson()
													.fromJson(
															json.toString(),
															MyXfBean.class);
											xfBeans.add(xfBean);
										} catch (JsonSyntaxException e) {
											ToastUtil
													.show(getActivity(),
															R.string.data_parse_error);
										}
									}
									gqXfAdapter.notifyDataSetChanged();
								} else {
									if (!ret)
										emptyLayout.showEmpty("暂无订单");
								}
							} else {
								// A nonzero or missing flat shows the server's "desc" as the empty
								// message in either mode.
								String desc = jsonObject.getString("desc");
								emptyLayout.showEmpty(desc);
							}
							// Stops only the indicator that matches the request type: the footer
							// for load-more, the header for refresh.
							if (ret)
								listView.stopLoadMore();
							else
								listView.stopRefresh();
						} catch (JSONException e) {

							e.printStackTrace();
							if (ret)
								listView.stopLoadMore();
							else
								listView.stopRefresh();
							// A malformed reply replaces the list area with the error view and its
							// retry button.
							emptyLayout.setErrorMessage(getString(R.string.data_parse_error));
							emptyLayout.showError();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (ret)
							listView.stopLoadMore();
						else
							listView.stopRefresh();
						emptyLayout.setErrorMessage("网络错误");
						emptyLayout.showError();

					}
				});
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		curPage = 1;
		// REFRESH is set to false again before the call, so a refresh always runs in replace mode.
		REFRESH = false;
		loadMyXiaoFei(REFRESH);
	}

	@Override
	public void onLoadMore() {
		// Loads the next page only if it exists. With totalPage 3 and curPage 2, page 3 is
		// requested; at curPage 3, or when totalPage is -1 or 1, the footer stops with the
		// no-more-data toast.
		if (totalPage > 1 && curPage + 1 <= totalPage) {
			// While a request is pending, curPage is left unchanged so the same page is not
			// requested twice.
			if (!isLoaded) {
				ToastUtil.show(getActivity(), "正在加载....");
				listView.stopLoadMore();
			} else {
				curPage++;
				loadMyXiaoFei(LOAD_MORE);
			}
		} else {
			ToastUtil.show(getActivity(), "没有更多数据！");
			listView.stopLoadMore();
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// position indexes xfBeans directly, which works because the adapter reads that same list.
		showDialog(xfBeans.get(position).getOid());
	}

	@Override
	public void onItemClicked(int position) {
		// 进入详情界面
		MyXfBean bean = xfBeans.get(position);
		dingDanId = bean.getOid();
		Intent intent = new Intent();
		intent.setClass(getActivity(), YiShuangYueXiangQingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("dingDanId", dingDanId);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Retry loads from page 1, in replace mode.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			emptyLayout.showLoading();
			curPage = 1;
			loadMyXiaoFei(false);
		}
	};

}
