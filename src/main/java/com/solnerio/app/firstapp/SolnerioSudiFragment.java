/*
 * Shows a paged product list from the BrandProdSdlist endpoint in a pull-to-refresh XListView, and
 * opens a detail screen for a tapped row. onCreate creates the adapter and its backing list and
 * starts the first load. onCreateView binds that same list to the adapter, so the response handler
 * only has to fill nearLifeBeans and notify. Refresh, retry and load-more all go through
 * loadServiceList, which reads the page and total fields that onLoadMore also reads and changes.
 * Header buttons open a server screen, a scanner or a sliding pop menu.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LinlangsudiAdapter;
import com.solnerio.app.bean.ZhiyingBean;
import com.solnerio.app.firstapp.brand.SolnerioSudiServerActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.util.AutoScrollTextView;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.PopSlidingMenSelectRegist;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolnerioSudiFragment extends Fragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {
	private XListView listView;
	private EmptyLayout emptyLayout;
	private LinlangsudiAdapter nearLifeAdapter;
	private List<ZhiyingBean> nearLifeBeans;
	private RequestQueue rq;
	private LlJsonHttp request;
	
	private boolean isLoaded = false;
	private Activity mActivity;
	private long qianyueid;
	private int total = -1;
	/**
	 * Stays -1 until the first pull-to-refresh or retry sets it to 1, so the first load sends page -1 and
	 * load-more does nothing but stop the footer.
	 */
	private int page = -1;
	
	private PopSlidingMenSelectRegist mPopBottomSelectRegist;
	private ProgressDialog mpDialog;
	private String lonString, lanString;
	private String address;
	private TextView slidingmen;
	private AutoScrollTextView autoScrollTextView;
	private boolean isfrist = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		nearLifeAdapter = new LinlangsudiAdapter(getActivity());
		nearLifeBeans = new ArrayList<ZhiyingBean>();
		qianyueid = ShopSP.getQianyueid(getActivity());
		// The adapter and nearLifeBeans are created above this call because the response handler
		// writes into both.
		loadServiceList(false); 
	}
	private FrameLayout sudi_headers;
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_linlangsudi, container,
				false);
		
		v.findViewById(R.id.custom_fab).setVisibility(View.GONE);
		v.findViewById(R.id.title).setOnClickListener(this);
		v.findViewById(R.id.saomiao).setOnClickListener(this);
		slidingmen = (TextView) v.findViewById(R.id.slidingmen);
		slidingmen.setOnClickListener(this);
		sudi_headers = (FrameLayout) v.findViewById(R.id.include);
		
		listView = (XListView) v.findViewById(R.id.listview_service);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		emptyLayout = new EmptyLayout(getActivity(), listView);
		emptyLayout.setShowErrorButton(true);
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);
		// The adapter holds the same list object that the response handler clears and appends to,
		// so notifyDataSetChanged alone is enough to redraw the rows.
		nearLifeAdapter.setNlbList(nearLifeBeans);
		nearLifeAdapter.setRequestQueue(rq);
		listView.setAdapter(nearLifeAdapter);
		return v;
	}

	/**
	 * Sends the current page. When the reply has flat 0, it replaces the rows (loadMore false) or
	 * appends them (loadMore true), and it stores the reply's total for onLoadMore to compare page
	 * against.
	 */
	private void loadServiceList(final boolean loadMore) {
		// Cancelling the earlier request stops a late reply for an older page from being merged
		// into the list.
		if (request != null) {
			request.cancel();
		}
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page",  page);
		request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"BrandProdSdlist", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						if (loadMore) {
							listView.stopLoadMore();
						} else {
							listView.stopRefresh();
						}
						// Rows are cleared as soon as a refresh reply arrives, before parsing, so
						// a refresh reply that fails to parse leaves the list empty behind the
						// error view.
						if (!loadMore) {
							nearLifeBeans.clear();
							nearLifeAdapter.notifyDataSetChanged();
						}
						isLoaded = true;
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject dataObject = new JSONObject(jsonObject.getString("obj"));
								// total is read before upperList is checked, so a reply without
								// total goes to the JSONException branch even if it carries rows.
								total = dataObject.getInt("total");
								if (dataObject.has("upperList")) {
									JSONArray jsonArray = new JSONArray(dataObject.getString("upperList"));
									if (jsonArray != null
											&& jsonArray.length() > 0) {
										if (!loadMore) {
											nearLifeBeans.clear();
										}
										int len = jsonArray.length();
										// A row that Gson cannot map is skipped; for example, 10
										// rows with one bad row add 9 beans, and the page still
										// counts as loaded.
										for (int i = 0; i < len; i++) {
											JSONObject row = jsonArray
													.getJSONObject(i);
											try {
												ZhiyingBean bean = VolleyHttp
														.getGson()
														.fromJson(
																row.toString()
																,
																ZhiyingBean.class);
												nearLifeBeans.add(bean);
											} catch (JsonSyntaxException e) {
												// 跳过无法解析的数据
											}
										}
										nearLifeAdapter.notifyDataSetChanged();
									}else {
										if (!loadMore) {
											emptyLayout.showEmpty();
										}
									}

								}
							}else {
								// Any flat other than 0, or a missing flat, shows the server's
								// desc text; if desc is absent, getString throws into the
								// JSONException branch.
								emptyLayout.showEmpty(jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// Taking back the page++ done in onLoadMore makes the next load-more
							// ask for the same page again.
							if (loadMore) {
								page--;
								listView.stopLoadMore();
							} else {
								listView.stopRefresh();
							}
							e.printStackTrace();
							emptyLayout.showError();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Both are stopped whatever kind of load failed; a failed load-more
						// steps the page counter back so that page is requested again.
						if (loadMore) {
							page--;
						}
						listView.stopLoadMore();
						listView.stopRefresh();
						emptyLayout.showError();
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int len = nearLifeBeans.size();
		// Positions are shifted by two before indexing. Position 2 opens nearLifeBeans.get(0),
		// while positions 0 and 1, or any position past the end, open nothing.
		position = position - 2;
		if (position >= 0 && position < len) {
			ZhiyingBean nearLifeBean = nearLifeBeans.get(position);
			Intent intent = new Intent();
			intent.setClass(getActivity(), SolnerioSudiProductDetailActivity.class);
			intent.putExtra("productId", nearLifeBean.getProductid());
			startActivity(intent);
		}
	}

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Retry starts again from page 1 as a refresh, so the list is replaced rather than
			// appended to.
			emptyLayout.showLoading();
			page = 1;
			loadServiceList(false);
		}
	};

	@Override
	public void onRefresh() {
		page = 1;
		loadServiceList(false);
	}

	@Override
	public void onLoadMore() {
		// While page is still -1 no refresh has run, so there is no page to advance from.
		if (page == -1) {
			listView.stopLoadMore();
		}else {
			// total is treated as a page count. With page 2 and total 3 this asks for page 3; with
			// page 3 it only shows the all-loaded toast.
			if(page < total){
				page++;
				loadServiceList(true);
			}else {
				ToastUtil.show(getActivity(), "已加载全部");
				listView.stopLoadMore();
			}
			
		}
	}

	// 展示pop
	private void showPop() {
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopSlidingMenSelectRegist(getActivity());
		}
		// The pop menu is created once, reused on later taps, and anchored to the header frame.
		mPopBottomSelectRegist.show(sudi_headers);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title:
			Intent intent = new Intent();
			intent.setClass(getActivity(), SolnerioSudiServerActivity.class);
			intent.putExtra("making", 1);
			startActivity(intent);
			break;
		case R.id.slidingmen:
			showPop();
			break;
		case R.id.saomiao:
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), CaptureActivity.class);
			intent2.putExtra("action", 3);
			// Request code 21 tags the scan result that the scanner screen returns.
			startActivityForResult(intent2, 21);
			break;
		default:
			break;
		}
	}

}
