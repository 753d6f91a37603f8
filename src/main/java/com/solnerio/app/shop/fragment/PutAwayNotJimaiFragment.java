/*
 * Shows a paged, pull-to-refresh list of not-yet-listed products for marking 6, using the same
 * servlet, page and total bookkeeping as the group-buy list. loadData is the fetch path for
 * onCreateView, onRefresh, onLoadMore and onResume; page 1 replaces listAll and later pages
 * append, and one PutAwayAdapter in mode 1 shows it. A rejected response shows the server's desc
 * as the list's error text, and the item count goes to the title listener only when listAll
 * exists. Clicking an item stores the bean in the application object and opens
 * JimaiPutAwayAndBackActivity with its mark, unit and ids. onCreate must run first because it sets
 * the queue and contract id.
 */
package com.solnerio.app.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.PutAwayAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.jimai.JimaiPutAwayAndBackActivity;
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
 * 未上架的借卖
 *
 */
public class PutAwayNotJimaiFragment extends Fragment implements ItemSelectedListener, XListView.IXListViewListener {

	private LoadingDialog mLoadingDialog;
	private ProgressLinearLayout mProgressLinearLayout;
	private RequestQueue rq;
	private List<PutAwayBean> listAll;
	/**
	 * Category code sent as "marking" and reported with the item count to the title listener.
	 */
	private final int MARKING = 6;
	/**
	 * Separator joining selected product ids into the prodId parameter.
	 */
	private final String DIV = ",";
	private PutAwayAdapter adapter;
	private XListView mXListView;
	/**
	 * One-based page to request; failed requests past page 1 step it back.
	 */
	private int page = 1;
	/**
	 * Page count from the last successful response; -1 until one arrives.
	 */
	private int total = -1;
	private TitleNumberChangeListener mTitleNumberChangeListener;
	/**
	 * Contract id of the current user, read in onCreate and sent with each list request.
	 */
	private long qianId;
	SolnerioApplication app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.putaway_had_fragment, container, false);
		mProgressLinearLayout = (ProgressLinearLayout) rootView.findViewById(R.id.ProgressLinearLayout);
		mXListView = (XListView) rootView.findViewById(R.id.listview);
		mXListView.setXListViewListener(this);
		// The progress state shows until the first response replaces it.
		mProgressLinearLayout.showProgress();
		loadData();
		return rootView;
	}

	public void setOnTitleNumberChangeListener(TitleNumberChangeListener listener) {
		mTitleNumberChangeListener = listener;
	}

	protected void delSelect() {
		// The dialog is created once and reused on later calls.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
			mLoadingDialog.setTitle("删除中");
		}
		mLoadingDialog.show();
		StringBuilder sb = new StringBuilder();
		for (PutAwayBean p : listAll) {
			if (p.isSelected())
				sb.append(p.getProdid()).append(DIV);
		}
		// Drops the trailing comma, so ids 7 and 9 give "7,9".
		sb.deleteCharAt(sb.length() - 1);
		Map<String, Object> reMap = new HashMap<>();
		reMap.put("prodId", sb.toString());

		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.GET, "shop/ProdRemoveServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// A "flat" of 0 means success; the list then reloads from page 1.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(getActivity(), jsonObject.getString("desc"));
								onRefresh();
							} else
								ToastUtil.show(getActivity(), jsonObject.getString("desc"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure the selection is left as it was.
						mLoadingDialog.dismiss();
						ToastUtil.show(getActivity(), "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("fragment", "onCreate");
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		app = (SolnerioApplication) getActivity().getApplication();
		qianId = app.getUser_2().getQianYueId();
	}

	@Override
	public void onRefresh() {
		// Page 1 makes the next response replace listAll rather than append to it.
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// With no page count yet the current page is requested again; otherwise page 2 of 3
		// advances to 3 and page 3 of 3 stops with the toast.
		if (total == -1)
			loadData();
		else {
			if (page >= total) {
				ToastUtil.show(getActivity(), "已加载全部");
				mXListView.stopLoadMore();
			} else {
				page++;
				loadData();
			}
		}

	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		Map<String, Object> reMap = new HashMap<>();
		Log.e("qianyueid", "" + qianId);
		reMap.put("marking", MARKING);
		reMap.put("qianYueId", qianId);
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST, "shop/GoodsWeiUpperServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						// The list is created on the first response and cleared for page 1, before
						// any parsing, so a failed parse of page 1 leaves it empty.
						if (listAll == null)
							listAll = new ArrayList<>();
						else {
							if (page == 1)
								listAll.clear();
						}
						// Both spinners stop on any response so the gesture does not stay pending.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								// "obj" and "upperList" come as strings and are parsed again as
								// JSON.
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								JSONArray array = new JSONArray(obj.getString("upperList"));
								total = obj.getInt("total");
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									// Entries Gson cannot map are skipped; the rest of the page
									// still loads.
									try {
										PutAwayBean bean = VolleyHttp.getGson().fromJson(json.toString(),
												PutAwayBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {

									}
								}
								// Built once over listAll in mode 1; later responses pass the same
								// list and notify.
								if (adapter == null) {
									adapter = new PutAwayAdapter(getActivity(), listAll, 1);
									adapter.setOnItemSelectedChangeListener(PutAwayNotJimaiFragment.this);
									adapter.setRequestQueue(rq);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();
								}

								// An empty result after a successful load shows the empty message.
								if (listAll == null || listAll.size() == 0)
									mProgressLinearLayout.showErrorText("您还没有商品哦");
							} else {
								// Here a non-zero flat shows the server's desc in the list area,
								// and page is not stepped back.
								mProgressLinearLayout.showErrorText(jsonObject.getString("desc"));
							}
							// The title listener must be set before the first response, since it
							// is called on every parsed response.
							if (listAll != null)
								mTitleNumberChangeListener.onTitleNumberChanged(MARKING, listAll.size());
						} catch (JSONException e) {
							e.printStackTrace();
							// Stepping back makes the next load-more retry the page that failed to
							// parse.
							if (page > 1) {
								page--;
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressLinearLayout.showErrorText("网络错误");
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Page 1 is never stepped below one; later pages roll back by one.
						if (page > 1) {
							page--;
						}
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// position indexes listAll directly, so the adapter must keep listAll's order.
		listAll.get(position).setSelected(checked);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Another screen sets this flag to 1; it is cleared after the reload is queued so it fires
		// once, and no progress view is shown.
		if (RefreshUtil.isJimaiNotRefresh == 1) {
			page = 1;
			loadData();
			RefreshUtil.isJimaiNotRefresh = 0;
		}
	}

	@Override
	public void onItemClicked(int position) {
		if (listAll == null || listAll.size() == 0)
			return;
		// The full bean travels through the application object; the bundle carries upOrDown 1,
		// mark, unit, the product id and prodId.
		PutAwayBean bean = listAll.get(position);
		app.setBean(bean);
		Intent intent = new Intent();
		intent.setClass(getActivity(), JimaiPutAwayAndBackActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("upOrDown", 1);
		bundle.putInt("mark", bean.getMark());
		bundle.putString("unit", bean.getUnit());
		bundle.putLong("id", bean.getProductid());
		bundle.putLong("prodId", bean.getProdid());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Returns true at the first checked bean; false when listAll is null or empty.
	 */
	private boolean isSomeItemSelected() {
		boolean found = false;
		if (listAll != null) {
			for (PutAwayBean bean : listAll) {
				if (bean.isSelected()) {
					found = true;
					break;
				}
			}
		}
		return found;
	}
}
