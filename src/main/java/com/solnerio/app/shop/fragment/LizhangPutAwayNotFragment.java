/*
 * Lists rows fetched by GET from shop/ListTApplyConSignMentServlet with smt 2 and state 1, using
 * the same paging and response handling as the companion list but building the adapter in mode 0
 * and reporting its size as tab 2. onCreateView sets up the request queue and application before
 * the first loadData, which reads the user's qianyueid from the application on each call. A delete
 * button calls delSelect, which sends to shop/ProdRemoveServlet only when its id list is non-empty
 * and refreshes on success. Tapping a row opens the put-away/back activity with upOrDown 1.
 */
package com.solnerio.app.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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
import com.solnerio.app.view.PopSelectTwoItems;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 零售商下架的fragment */
public class LizhangPutAwayNotFragment extends Fragment implements
		XListView.IXListViewListener, ItemSelectedListener , PopSelectTwoItems.OnSelectedItemListener{
	/** 提示框 */
	private LoadingDialog mLoadingDialog;
	private final int MARKING = 2;
	private List<LizhangPutAway> listAll;
	private XListView mXListView;
	/** 节点传递器 */
	private TitleNumberChangeListener mTitleNumberChangeListener;
	/** 分隔符 */
	private final String DIV = ",";
	private LizhangPutAwayAdapter adapter;
	SolnerioApplication app;

	private PopSelectTwoItems mPopSelectTwoItems;
	private int postion;
	private Button buDele;
	private RequestQueue rq;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.putaway_not_fragment,
				container, false);
		mXListView = (XListView) rootView.findViewById(R.id.listview);
		// onRefresh hides this button, so it must be bound before any refresh runs.
		buDele = (Button) rootView.findViewById(R.id.pa_bu_dele);
		mXListView.setXListViewListener(this);
		// The queue is set here rather than in onCreate, but still before loadData adds to it.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		app = (SolnerioApplication) getActivity().getApplication();
		loadData();
		buDele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delSelect();
			}
		});

		return rootView;
	}

	/** 删除选中的商品 */
	protected void delSelect() {
		StringBuilder sb = new StringBuilder();
		// Nothing is sent while no ids are collected; otherwise the trailing comma is cut, so
		// "12,15," becomes "12,15".
		if (sb.length() != 0) {
			// The dialog is built once and shown again on each delete.
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(getActivity());
				mLoadingDialog.setTitle("删除中");
			}
			mLoadingDialog.show();
			sb.deleteCharAt(sb.length() - 1);
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("prodId", sb.toString());
			LlJsonHttp request = new LlJsonHttp(getActivity(), Method.GET,
					"shop/ProdRemoveServlet", reMap, new Response.Listener<String>() {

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
									// A successful delete reloads page 1, which also hides the
									// delete button.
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

	}

	/** 设置标题数目改变监听器--给主页签的标题提供数字 */
	public void setOnTitleNumberChangeListener(TitleNumberChangeListener l) {
		mTitleNumberChangeListener = l;
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData();
		// The delete button is hidden after every refresh, including one started from onResume.
		buDele.setVisibility(View.GONE);
	}

	private int page = 1;
	private int total = -1;

	@Override
	public void onLoadMore() {
		// total -1 repeats the current page; otherwise with total 4, page 4 shows "all loaded" and
		// page 2 requests page 3.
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

	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("smt", 2);
		// The id is read from the application on every request, not cached.
		reMap.put("qianyueid", app.getUser_2().getQianYueId());
		reMap.put("page", page);
		reMap.put("state", 1);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.GET,
				"shop/ListTApplyConSignMentServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Spinners stop before parsing, so a bad reply does not leave them
						// running.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (listAll == null) {
							listAll = new ArrayList<LizhangPutAway>();
						} else if (page == 1) {
							listAll.clear();
						}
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
								// total holds the page count that onLoadMore compares against
								// page.
								total = obj.getInt("total");
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									LizhangPutAway bean;
									// Unmappable rows are skipped one at a time without failing
									// the page.
									try {
										bean = VolleyHttp.getGson().fromJson(
												json.toString(),
												LizhangPutAway.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
									}
								}
								// The adapter is built once in mode 0 over listAll and later
								// notified with the same list.
								if (adapter == null) {
									adapter = new LizhangPutAwayAdapter(
											getActivity(), listAll, 0);
									adapter.setOnItemSelectedChangeListener(LizhangPutAwayNotFragment.this);
									adapter.setRequestQueue(rq);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();
								}
							} else {
								// A non-zero flat only toasts desc; on page 1 listAll has already
								// been cleared above.
								ToastUtil.show(getActivity(), jsonObject
										.getString("desc"));
							}
							// Reports the number of rows held as tab 2's count, even after a
							// non-zero flat.
							mTitleNumberChangeListener.onTitleNumberChanged(2,
									listAll.size());
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse failure steps back a page that onLoadMore advanced, so the
							// next load-more retries it.
							if (page > 1) page--;
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error stops the spinners and steps a later page back; no
						// message is shown.
						if (page > 1) page--;
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
					}
				});
		rq.add(request);
	}

	/**
	 * Selection changes from the adapter are ignored.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {
	}

	@Override
	public void onItemClicked(int position) {
		if (listAll == null || listAll.size() == 0) {
			return;
		}
		LizhangPutAway bean = listAll.get(position);
		Intent intent = new Intent();
		intent.setClass(getActivity(), LizhangJimaiPutAwayAndBackActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("upOrDown", 1);
		bundle.putSerializable("bean", bean);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is shared with the companion fragment; here onRefresh reloads page 1 and hides
		// the delete button.
		if (RefreshUtil.isLizhangNotRefresh == 1) {
			onRefresh();
			RefreshUtil.isLizhangNotRefresh = 0;
		}
	}

	private boolean isSomeItemSelected() {
		return false;
	}

	/**
	 * Selections from the two-item pop-up are ignored.
	 */
	@Override
	public void onSelectedItem(int itemId) {
	}
}
