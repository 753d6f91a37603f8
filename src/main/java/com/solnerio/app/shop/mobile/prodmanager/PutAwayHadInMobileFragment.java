/*
 * Loads one list of products from the server page by page, shows it in a pull-to-refresh list,
 * deletes the selected ones and opens a clicked one in another screen. onCreate must run first
 * because it sets the request queue and qianId that every request uses. loadData sends the shared
 * page counter: onRefresh resets it to 1, onLoadMore advances it up to total, and both failure
 * paths step it back. The response handler clears listAll on page 1 before appending, so a refresh
 * replaces the list while load-more extends it. Checkbox state is stored on the beans in listAll,
 * where delSelect reads it.
 */
package com.solnerio.app.shop.mobile.prodmanager;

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
import com.solnerio.app.adapter.PutAwayAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.PutAwayAndBackToken2Activity;
import com.solnerio.app.shop.fragment.RefreshUtil;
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

public class PutAwayHadInMobileFragment extends Fragment implements
		ItemSelectedListener, XListView.IXListViewListener {

	private LoadingDialog mLoadingDialog;

	/**
	 * Builds a comma-joined prodId list from every selected bean and sends it by GET; for example,
	 * selected prodids 5 and 9 give "5,9". On flat 0 the list is reloaded from page 1 through
	 * onRefresh, and in either case the server's desc text is shown.
	 */
	protected void delSelect() {

		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
			mLoadingDialog.setTitle("删除中");
		}
		mLoadingDialog.show();

		StringBuilder ids = new StringBuilder();
		for (PutAwayBean p : listAll) {
			if (p.isSelected()) {
				ids.append(p.getProdid()).append(",");
			}
		}
		// Removes the separator left after the last id.
		ids.deleteCharAt(ids.length() - 1);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodId", ids.toString());

		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.GET,
				"shop/ProdRemoveServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {

							// The dialog is dismissed before parsing, so it closes even when the
							// body is not valid JSON.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
								onRefresh();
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
					public void onErrorResponse(VolleyError arg0) {
						mLoadingDialog.dismiss();
						ToastUtil.show(getActivity(), "网络错误");
					}
				});
		rq.add(request);
	}

	public PutAwayHadInMobileFragment() {
	}

	SolnerioApplication app;
	private ProgressLinearLayout mProgressLinearLayout;
	private XListView mXListView;
	/**
	 * Created by the first successful response and handed to the adapter. Positions from the
	 * adapter callbacks are used directly as indexes into it.
	 */
	private List<PutAwayBean> listAll;
	private PutAwayAdapter adapter;
	private RequestQueue rq;
	private TitleNumberChangeListener mTitleNumberChangeListener;
	/**
	 * Set once in onCreate from the application's user and sent as qianYueId with every list
	 * request.
	 */
	private long qianId;
	/**
	 * Sent as the marking parameter with each list request.
	 */
	private final int MARKING = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.putaway_had_fragment,
				container, false);
		mProgressLinearLayout = (ProgressLinearLayout) rootView
				.findViewById(R.id.ProgressLinearLayout);
		mXListView = (XListView) rootView.findViewById(R.id.listview);
		mXListView.setXListViewListener(this);
		// Shows the progress view until the first response calls showContent.
		mProgressLinearLayout.showProgress();
		loadData();
		return rootView;
	}

	public void setOnTitleNumberChangeListener(
			TitleNumberChangeListener onTitleNumberChangeListener) {
		this.mTitleNumberChangeListener = onTitleNumberChangeListener;
	}

	private final String DIV = ",";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("fragment", "onCreate");
		// Fragment.onCreate runs before onCreateView, so rq and qianId are ready before the first
		// loadData.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		app = (SolnerioApplication)getActivity().getApplication();
		qianId = app.getUser_2().getQianYueId();

	}

	private int page = 1;
	/**
	 * Stays -1 until a successful response sets it from obj.total. onLoadMore compares it with
	 * page as a page count.
	 */
	private int total = -1;

	@Override
	public void onRefresh() {
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Until total is known, the current page is requested again rather than advanced.
		if (total == -1) {
			loadData();
			return;
		}
		// With total 3, a load-more on page 3 only shows the all-loaded toast and stops the
		// footer.
		if (page >= total) {
			ToastUtil.show(getActivity(), "已加载全部");
			mXListView.stopLoadMore();
			return;
		}
		page += 1;
		loadData();
	}

	/**
	 * Posts marking, qianYueId, addMark 1 and the current page, then merges the reply into
	 * listAll.
	 */
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", MARKING);
		reMap.put("qianYueId", qianId);
		reMap.put("addMark", 1);
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST,
				"shop/GoodsWeiUpperServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						if (listAll == null)
							listAll = new ArrayList<PutAwayBean>();
						else if (page == 1) {
							listAll.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						// Both indicators are stopped, whichever gesture started the request.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {

							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// Both obj and upperList are parsed again from their string form.
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								JSONArray array = new JSONArray(obj
										.getString("upperList"));
								total = obj.getInt("total");
								PutAwayBean bean;
								for (int i = 0, size = array.length(); i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									try {
										bean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														PutAwayBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
										continue;
									}
								}
								// The first success creates the adapter and wires the selection
								// callbacks and queue into it. Later successes hand it the same
								// list and notify it.
								if (adapter == null) {
									adapter = new PutAwayAdapter(
											getActivity(), listAll, 1);
									adapter.setOnItemSelectedChangeListener(PutAwayHadInMobileFragment.this);
								adapter.setRequestQueue(rq);
								mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();
								}
								// The empty-state text appears only when nothing has loaded across
								// all pages.
								if (listAll == null || listAll.size() == 0) {

									mProgressLinearLayout
											.showErrorText("您还没有已上架的商品哦");
								}
							} else {
								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
							}
							// Runs even when flat is nonzero. Action 1 makes the activity update
							// its second tab label, and the listener must be set before any
							// response arrives.
							mTitleNumberChangeListener.onTitleNumberChanged(1,
									listAll.size());
						} catch (JSONException e) {
							e.printStackTrace();
							// Rolling page back makes the next load-more ask for the same page
							// again.
							if (page > 1) page--;
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (page > 1) page--;
						mProgressLinearLayout.showErrorText("网络错误");
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean check) {
		// Stores the checkbox state on the bean so that delSelect can collect it later.
		listAll.get(position).setSelected(check);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads from page 1.
		onRefresh();
	}

	public void reGetData() {
		// Reloads only when the shared flag is 1, then clears it so one flag setting causes one
		// reload.
		if (RefreshUtil.isMobileHadRefresh == 1) {
			
			page=1;
			loadData();
			RefreshUtil.isMobileHadRefresh=0;
		}
	}

	@Override
	public void onItemClicked(int position) {
		// Ignores clicks made before any data has loaded.
		if (listAll == null || listAll.size() == 0) {
			return;
		}
		PutAwayBean bean = listAll.get(position);
		// Both branches store the bean on the application and pass upOrDown 2. A tokenid of -1 or
		// 0 opens PutAwayAndBackInMobileActivity with mark, unit, id and name. Any other tokenid
		// opens PutAwayAndBackToken2Activity with only id.
		if(bean.getTokenid() == -1 || bean.getTokenid() == 0){
			app.setBean(bean);
			Intent in = new Intent();
			in.setClass(getActivity(), PutAwayAndBackInMobileActivity.class);
			Bundle b = new Bundle();
			b.putInt("upOrDown", 2);
			b.putInt("mark", bean.getMark());
			b.putString("unit", bean.getUnit());
			b.putLong("id", bean.getProductid());
			b.putString("name", bean.getName());
			in.putExtras(b);
			startActivity(in);
		}else{
			Intent in = new Intent();
			in.setClass(getActivity(), PutAwayAndBackToken2Activity.class);
			Bundle b = new Bundle();
			app.setBean(bean);
			b.putInt("upOrDown", 2);
			b.putLong("id", bean.getProductid());
			in.putExtras(b);
			startActivity(in);
		}
	}
}
