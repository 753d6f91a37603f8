/*
 * Shows the shop's listed products page by page. It lets the user tick rows to delete them and
 * opens an up/down-shelf screen when a row is tapped. onCreate captures the request queue, the
 * application object and the contract id, and onCreateView shows a progress state and loads page
 * 1; onResume refreshes again. loadData posts to the server with marking 8, reads total to cap
 * paging, fills listAll and reports the loaded row count to the title listener as tab 1. The
 * adapter reports ticks and taps back through ItemSelectedListener, and delSelect sends the ticked
 * product ids as one comma-joined string, then refreshes.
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
import com.solnerio.app.shop.DianshangPutAwayAndBackToken2Activity;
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

/**
 * 已上架
 */
public class DianshangPutAwayHadInMobileFragment extends Fragment implements
		ItemSelectedListener, XListView.IXListViewListener {

	private RequestQueue rq;
	private PutAwayAdapter adapter;

	private XListView mXListView;

	private List<PutAwayBean> listAll;

	/**
	 * Separator used to join the selected product ids in delSelect.
	 */
	private final String DIV = ",";
	private ProgressLinearLayout mProgressLinearLayout;

	/**
	 * Contract id read once in onCreate. onCreate runs before onCreateView, so it is set before
	 * the first loadData.
	 */
	private long qianId;
	private int page = 1;
	/**
	 * Remains -1 until a response has been parsed; afterwards it holds the server's total, which
	 * onLoadMore compares with page as a page count.
	 */
	private int total = -1;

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

	/**
	 * Set by the hosting activity, and called after every parsed response with tab index 1 and the
	 * number of loaded rows.
	 */
	private TitleNumberChangeListener mTitleNumberChangeListener;

	public void setOnTitleNumberChangeListener(TitleNumberChangeListener l) {
		mTitleNumberChangeListener = l;
	}

	private LoadingDialog mLoadingDialog;

	/**
	 * Joins the ids of all ticked rows, for example ids 12 and 40 become "12,40", and sends them
	 * in one removal request. The loading dialog is created on the first call and reused
	 * afterwards.
	 */
	protected void delSelect() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
			mLoadingDialog.setTitle("删除中");
		}
		mLoadingDialog.show();
		StringBuilder sb = new StringBuilder();
		for (PutAwayBean p : listAll) {
			if (p.isSelected()) {
				sb.append(p.getProdid()).append(DIV);
			}
		}
		// Removes the trailing separator left by the loop.
		sb.deleteCharAt(sb.length() - 1);

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodId", sb.toString());
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.GET,
				"shop/ProdRemoveServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							// The dialog is dismissed before parsing, so it closes even if the
							// body is not valid JSON.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);

							// 请求成功
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
								// After a successful removal the list is reloaded from page 1, so
								// the deleted products drop out.
								onRefresh();
							}
							// 请求数据失败
							else {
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
						ToastUtil.show(getActivity(), "网络错误");
					}
				});

		rq.add(request);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("fragment", "onCreate");
		// rq, app and qianId are all set here, ahead of onCreateView, which is the first place
		// loadData is called.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		app = (SolnerioApplication) getActivity().getApplication();
		qianId = app.getUser_2().getQianYueId();

	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// With total still -1 no page has been parsed yet, so the current page is requested again
		// without advancing.
		if (total == -1) {
			loadData();
		} else {
			// For example, with total 3 and page 3 already loaded, a further pull shows "已加载全部"
			// and sends no request.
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
	 * Application object, also used by onItemClicked to hand the tapped bean to the next screen.
	 */
	SolnerioApplication app;

	private void loadData() {

		Map<String, Object> reMap = new HashMap<String, Object>();
		// The request carries a fixed marking of 8, the contract id and the current page.
		reMap.put("marking", 8);
		reMap.put("qianYueId", qianId);
		reMap.put("page", page);

		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST,
				"shop/GoodsWeiUpperServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						// The list is created on the first response. On page 1 an existing list is
						// cleared and the adapter notified before parsing, so old rows disappear
						// even if the new body fails to parse.
						if (listAll == null) {
							listAll = new ArrayList<PutAwayBean>();
						} else if (page == 1) {
							listAll.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);

							// 请求成功
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("upperList"));

								// The server's total is stored here and caps later load-more
								// calls.
								total = obj.getInt("total");

								int size = array.length();

								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);

									// Rows that Gson cannot map are skipped, so fewer rows than
									// size may be added.
									try {
										PutAwayBean bean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														PutAwayBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
									}
								}
								// The adapter is created once in mode 1, with this fragment as its
								// selection and click listener and the shared request queue.
								if (adapter == null) {
									adapter = new PutAwayAdapter(getActivity(),
											listAll, 1);
									adapter.setOnItemSelectedChangeListener(DianshangPutAwayHadInMobileFragment.this);
									adapter.setRequestQueue(rq);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();
								}
								// An empty result replaces the list area with the "您还没有已上架的商品哦"
								// message.
								if (listAll == null || listAll.size() == 0) {
									mProgressLinearLayout
											.showErrorText("您还没有已上架的商品哦");
								}
							}
							// 请求数据失败
							else {
								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
							}

							// Reports the number of rows loaded so far, not the server total; 20
							// loaded rows make the activity show "已上架(20)".
							mTitleNumberChangeListener.onTitleNumberChanged(1, listAll.size());

						} catch (JSONException e) {
							e.printStackTrace();
							// The page is rolled back after a parse failure so that the next
							// load-more requests the same page again. For example, a failed page 2
							// returns page to 1, and the next pull asks for 2 again.
							if (page > 1) {
								page--;
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressLinearLayout.showErrorText("网络错误");
						// The same rollback as on a parse failure, applied to network errors.
						if (page > 1) {
							page--;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
					}
				});

		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// position indexes listAll directly, so it must match the adapter's row order over that
		// list.
		listAll.get(position).setSelected(checked);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to this fragment reloads page 1, which discards any further pages loaded
		// earlier.
		onRefresh();
	}

	/**
	 * Reloads page 1 only when the shared flag is 1, then sets the flag to 0 so that one flag
	 * setting causes one reload.
	 */
	public void reGetData() {
		if (RefreshUtil.isMobileHadRefresh == 1) {
			page = 1;
			loadData();
			RefreshUtil.isMobileHadRefresh = 0;
		}
	}

	@Override
	public void onItemClicked(int position) {
		if (listAll == null || listAll.size() == 0) {
			return;
		}
		PutAwayBean bean = listAll.get(position);
		// A tokenid of -1 or 0 means no voucher is held. That case opens the in-mobile up/down
		// screen with mark, unit and id; otherwise the token screen opens with only the id. Both
		// paths store the bean on the application and pass upOrDown 2.
		if (bean.getTokenid() == -1 || bean.getTokenid() == 0) {
			// 未持有消费券
			app.setBean(bean);
			Intent in = new Intent();
			in.setClass(getActivity(), DianshangPutAwayAndBackInMobileActivity.class);
			Bundle b = new Bundle();
			b.putInt("upOrDown", 2);
			b.putInt("mark", bean.getMark());
			b.putString("unit", bean.getUnit());
			b.putLong("id", bean.getProductid());
			in.putExtras(b);
			startActivity(in);
		} else {
			// 持有该消费券
			app.setBean(bean);
			Intent in = new Intent();
			in.setClass(getActivity(), DianshangPutAwayAndBackToken2Activity.class);
			Bundle b = new Bundle();
			b.putInt("upOrDown", 2);
			b.putLong("id", bean.getProductid());
			in.putExtras(b);
			startActivity(in);
		}

	}

}
