/*
 * Shows a paged list of LizhangPutAway rows for the user's qianyueid, fetched by POST from
 * shop/ListTApplyConSignMentServlet with smt 1 and state 1. onCreate must run before onCreateView,
 * because it sets the request queue and qianId that loadData uses; onCreateView then shows a
 * progress view and requests page 1. Refresh, load-more and onResume all go through loadData,
 * whose handler clears or appends to listAll, builds the adapter once and reports the list size to
 * the title listener as tab 1. Tapping a row opens the put-away/back activity with upOrDown 2.
 */
package com.solnerio.app.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LizhangPutAwayAdapter;
import com.solnerio.app.bean.LizhangPutAway;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.jimai.LizhangJimaiPutAwayAndBackActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 零售商上架的fragment
 * 
 */
public class LizhangPutAwayHadFragment extends Fragment implements
		ItemSelectedListener, XListView.IXListViewListener {
	/** 提示框 */
	private LoadingDialog mLoadingDialog;
	private final int MARKING = 1;
	/**
	 * Holds rows from every page loaded so far; it stays null until the first successful response
	 * creates it, and a page 1 response clears it.
	 */
	private List<LizhangPutAway> listAll;
	private XListView mXListView;
	private LizhangPutAwayAdapter adapter;
	private ProgressLinearLayout mProgressLinearLayout;
	/** 节点传递器 */
	private TitleNumberChangeListener mTitleNumberChangeListener;
	/** 分隔符，用来分隔字符串 */
	private final String DIV = ",";

	private RequestQueue rq;
	SolnerioApplication app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.putaway_had_fragment,
				container, false);
		mProgressLinearLayout = (ProgressLinearLayout) rootView
				.findViewById(R.id.ProgressLinearLayout);
		mXListView = (XListView) rootView.findViewById(R.id.listview);
		mXListView.setXListViewListener(this);
		mProgressLinearLayout.showProgress();
		loadData();
		return rootView;
	}

	/** 设置标题数目改变监听器--给主页签的标题提供数字 */
	public void setOnTitleNumberChangeListener(TitleNumberChangeListener l) {
		// Set this before any load finishes, since loadData calls the listener with no null check.
		mTitleNumberChangeListener = l;
	}

	/** 删除已上架商品 */
	protected void delSelect() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
			mLoadingDialog.setTitle("删除中");
			mLoadingDialog.show();
		}
		StringBuilder sb = new StringBuilder();
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		// A flat 0 reply toasts desc and reloads page 1 through onRefresh; any other reply only
		// toasts desc, and no error listener is passed.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodId", sb.toString());
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.GET,
				"shop/ListTApplyConSignMentServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(getActivity(), jsonObject
										.getString("desc"));
								onRefresh();
							} else {
								ToastUtil.show(getActivity(), jsonObject
										.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		rq.add(request);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("fragment", "onCreate");
		// The same queue serves this fragment's requests and is handed to the adapter for its own.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		app = ((SolnerioApplication) getActivity().getApplication());
		// Read once here, so every later page request sends this same id.
		qianId = app.getUser_2().getQianYueId();
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {
	}

	@Override
	public void onRefresh() {
		// Setting page to 1 makes the response handler clear listAll instead of appending to it.
		page = 1;
		loadData();
	}

	/**
	 * Current page, 1-based; onLoadMore advances it and failed loads step it back.
	 */
	private int page = 1;
	/** 总页数 */
	private int total = -1;

	@Override
	public void onLoadMore() {
		// total -1 means no page has parsed yet, so the same page is asked for again. With total
		// 3, page 3 shows "all loaded" and page 2 moves on to page 3.
		if (total == -1) {
			loadData();
		} else if (page >= total) {
			ToastUtil.show(getActivity(), "已加载全部");
			mXListView.stopLoadMore();
		} else {
			page++;
			loadData();
		}
	}

	private long qianId;

	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("smt", 1);
		reMap.put("qianyueid", qianId);
		reMap.put("page", page);
		reMap.put("state", 1);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST,
				"shop/ListTApplyConSignMentServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Content and spinners are reset before parsing, so a malformed reply
						// still ends the loading state.
						mProgressLinearLayout.showContent();
						if (listAll == null) {
							listAll = new ArrayList<LizhangPutAway>();
						} else if (page == 1) {
							listAll.clear();
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// 成功返回
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								JSONArray array = new JSONArray(obj
										.getString("list"));
								// total is the server's page count, which onLoadMore compares with
								// page.
								total = obj.getInt("total");
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									LizhangPutAway bean;
									// A row Gson cannot map is dropped alone, and the rest of the
									// page is still added.
									try {
										bean = VolleyHttp.getGson().fromJson(
												json.toString(),
												LizhangPutAway.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
									}
								}

								// The adapter is created once in mode 1 over listAll; later
								// replies pass the list back and notify it.
								if (adapter == null) {
									adapter = new LizhangPutAwayAdapter(
											getActivity(), listAll, 1);
									adapter.setOnItemSelectedChangeListener(LizhangPutAwayHadFragment.this);
									adapter.setRequestQueue(rq);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();
								}
								// The empty message only appears when no rows are held after a
								// successful reply.
								if (listAll == null || listAll.size() == 0) {
									mProgressLinearLayout
											.showErrorText("您还没有已上架的零售商品哦");
								}
							} else {
								mProgressLinearLayout.showErrorText(jsonObject
										.getString("desc"));
							}
							// Runs after both success and a non-zero flat, and reports the rows
							// held so far, not the server total.
							mTitleNumberChangeListener.onTitleNumberChanged(1,
									listAll.size());
						} catch (JSONException e) {
							e.printStackTrace();
							// Undoes onLoadMore's page++ so the next load-more retries the same
							// page; page never drops below 1.
							if (page > 1) page--;
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure steps back the page the same way and shows an error
						// text.
						if (page > 1) page--;
						mProgressLinearLayout.showErrorText("网络错误");
						mXListView.stopLoadMore();
						mXListView.stopRefresh();

					}
				});
		rq.add(request);
	}

	private boolean isSomeItemSelected() {
		if (listAll == null) {
			return false;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is shared with the companion fragment, and whichever resumes first with it at 1
		// reloads page 1 and clears it.
		if (RefreshUtil.isLizhangNotRefresh == 1) {
			page = 1;
			loadData();
			RefreshUtil.isLizhangNotRefresh = 0;
		}
	}

	@Override
	public void onItemClicked(int position) {
		// Taps before any rows have loaded are ignored.
		if (listAll == null || listAll.size() == 0) {
			return;
		}
		LizhangPutAway bean = listAll.get(position);
		Intent intent = new Intent();
		intent.setClass(getActivity(), LizhangJimaiPutAwayAndBackActivity.class);
		Bundle bundle = new Bundle();
		// The activity gets upOrDown 2 and the tapped bean; the companion fragment opens it with
		// 1.
		bundle.putInt("upOrDown", 2);
		bundle.putSerializable("bean", bean);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
