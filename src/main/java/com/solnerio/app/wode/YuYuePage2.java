/*
 * Lists a card's orders page by page. loadMyXiaoFei posts cardId, page, a page size of 12 and
 * marking 2 to NotOrderCardServlet, then fills xfBeans, the same list MyYyTouSuAdapter displays.
 * Pull-to-refresh, the error button and every onResume reload page 1 and replace the list, while
 * onLoadMore advances curPage and appends. isLoaded blocks another load-more while a request is
 * pending, and totalPage from the last reply caps paging. Taps reported by the adapter open
 * YuYueOrderActivity for the chosen order.
 */
package com.solnerio.app.wode;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.MyYyTouSuAdapter;
import com.solnerio.app.bean.MyXfBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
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

/**
 * 投诉中的订单列表
 */
public class YuYuePage2 extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener, ItemSelectedListener {

	private XListView listView;
	private List<MyXfBean> xfBeans;
	private MyYyTouSuAdapter gqXfAdapter;
	private RequestQueue rq;
	/**
	 * curPage is 1-based. totalPage stays -1 until the first successful reply, and that makes
	 * onLoadMore refuse to page.
	 */
	private int curPage = 1;
	private int totalPage = -1;
	private boolean isLoaded = false;
	private EmptyLayout emptyLayout;
	/**
	 * LOAD_MORE (true) and REFRESH (false) are passed as loadMyXiaoFei's ret argument: true
	 * appends, false replaces.
	 */
	private boolean FIRST = false;
	private boolean LOAD_MORE = true;
	private boolean REFRESH = false;

	/**
	 * 卡的id
	 */
	private long cardId;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FIRST makes only the first onCreateView after creation trigger a load; later view
		// recreations skip it.
		FIRST = true;
		xfBeans = new ArrayList<MyXfBean>();
		rq = VolleyHttp.getAppRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		cardId = CommonUtil.getVipId(getActivity());
		View view = inflater.inflate(R.layout.page1, container, false);

		listView = (XListView) view.findViewById(R.id.listView);
		gqXfAdapter = new MyYyTouSuAdapter(getActivity());
		// The adapter holds this same list instance, so clearing or adding items and then calling
		// notifyDataSetChanged is enough to redraw.
		gqXfAdapter.setXfBeans(xfBeans);
		gqXfAdapter.setRequestQueue(rq);
		listView.setAdapter(gqXfAdapter);
		gqXfAdapter.setOnItemSelectedChangeListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {

				int position = index - 2;

			}

		});

		// This load starts before emptyLayout is built. Volley delivers callbacks later on the
		// main thread, so emptyLayout is assigned by then.
		if (FIRST) {
			loadMyXiaoFei(REFRESH);
			FIRST = false;
		}

		emptyLayout = new EmptyLayout(getActivity(), listView);
		emptyLayout.setShowErrorButton(true);
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);
		return view;
	}
	

	/**
	 * Retry from the error view shows the loading state and reloads page 1, replacing the list.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			emptyLayout.showLoading();
			curPage = 1;
			REFRESH = false;
			loadMyXiaoFei(REFRESH);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 each time the fragment resumes, including right after the first
		// onCreateView load.
		onRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 加载订单列表
	 * 
	 * @param ret 为true时追加到现有列表，否则先清空
	 */
	public void loadMyXiaoFei(final boolean ret) {
		isLoaded = false;
		// page records which page this request is for, so the error handler can tell whether
		// curPage has moved since.
		final int page = curPage;

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardId", cardId);
		reMap.put("page", curPage);
		reMap.put("pageSize", 12);
		reMap.put("marking", 2);

		// 网络请求 /NotOrderCardServlet
		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"NotOrderCardServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						listView.stopRefresh();
						listView.stopLoadMore();
						try {
							// isLoaded is set before parsing, so even a malformed reply unblocks
							// load-more.
							isLoaded = true;
							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								JSONObject jsonOb = new JSONObject(jsonObject
										.getString("obj"));
								// "total" is treated as the number of pages. With total 3, pages 1
								// to 3 can be requested.
								totalPage = jsonOb.getInt("total");

								JSONArray jArray = new JSONArray(
										jsonOb.getString("resultList"));
								int len = jArray.length();
								// The list is cleared only when replacing and only after the reply
								// parsed, so a failed refresh keeps the old items.
								if (!ret) {
									xfBeans.clear();
								}

								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// An item that fails to map shows a toast and is skipped,
									// while the remaining items are still added.
									try {
										MyXfBean xfBean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														MyXfBean.class);

										xfBeans.add(xfBean);
									} catch (JsonSyntaxException e) {
										ToastUtil.show(getActivity(),
												R.string.data_parse_error);
									}
								}

								gqXfAdapter.notifyDataSetChanged();
								// On success, the empty view appears only if the merged list is
								// empty. A non-zero flag or a JSON error shows it regardless of
								// existing items.
								if (xfBeans.size() == 0) {
									emptyLayout.showEmpty("\u6682\u65e0\u6295\u8bc9\u4e2d\u8ba2\u5355");
								}
							} else {
								emptyLayout.showEmpty("\u6682\u65e0\u6295\u8bc9\u4e2d\u8ba2\u5355");
							}
						} catch (JSONException e1) {
							emptyLayout.showEmpty("\u6682\u65e0\u6295\u8bc9\u4e2d\u8ba2\u5355");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listView.stopRefresh();
						listView.stopLoadMore();
						isLoaded = true;
						// A failed append rolls the page back. For example, load-more moves
						// curPage from 2 to 3; the request for page 3 fails while curPage is still
						// 3, so curPage returns to 2 and the next load-more asks for page 3 again.
						if (ret) {
							if (curPage == page)
								curPage--;
							ToastUtil.show(getActivity(), "\u7f51\u7edc\u9519\u8bef");
						} else {
							emptyLayout.showEmpty("\u7f51\u7edc\u9519\u8bef");
						}

					}
				});
		rq.add(request);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {
		curPage = 1;
		loadMyXiaoFei(REFRESH);
	}

	@Override
	public void onLoadMore() {
		// Paging needs at least two pages and a next page within range. With totalPage 3 and
		// curPage 3, 4 exceeds 3, so it reports no more data.
		if (totalPage > 1 && (curPage + 1) <= totalPage) {
			// isLoaded false means an earlier request has not answered yet, so the pull is
			// cancelled rather than skipping a page.
			if (!isLoaded) {
				ToastUtil.show(getActivity(), "\u6b63\u5728\u52a0\u8f7d....");
				listView.stopLoadMore();
				return;
			} else {
				curPage++;
				loadMyXiaoFei(LOAD_MORE);
			}
		} else {
			ToastUtil.show(getActivity(), "\u6ca1\u6709\u66f4\u591a\u6570\u636e\uff01");
			listView.stopLoadMore();
		}

	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
		// position indexes xfBeans directly, so the adapter must report positions in list order.
		MyXfBean bean = xfBeans.get(position);

		Long dingDanId = bean.getOid();
		
		// The extras give YuYueOrderActivity the list position, a fixed "tousuzhong" type tag, the
		// order's tokenid and its oid as "dingDanId".
		Intent intent = new Intent();
		intent.setClass(getActivity(),
				YuYueOrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);

		bundle.putString("YuYueType", "tousuzhong");
		bundle.putLong("tokenid", bean.getTokenid());
		bundle.putLong("dingDanId", dingDanId);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
