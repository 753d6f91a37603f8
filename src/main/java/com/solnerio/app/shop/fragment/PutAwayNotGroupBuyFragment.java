/*
 * Shows a paged, pull-to-refresh list of the shop's not-yet-listed group-buy products, fetched by
 * POST from shop/GoodsWeiUpperServlet with marking 4 and the user's qianYueId. loadData is the one
 * fetch path: onCreateView, onRefresh, onLoadMore and onResume set page and call it, and its
 * response either replaces listAll (page 1) or appends to it, feeding one PutAwayAdapter built on
 * the first success. Checkbox changes from the adapter mark beans selected and toggle the delete
 * button, which sends all selected product ids in one comma-joined GET to shop/ProdRemoveServlet
 * and then reloads. Item clicks store the bean in the application object and open an up/down
 * activity chosen by token id and price. onCreate has to run before loadData because it sets rq
 * and qianId.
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
import com.solnerio.app.shop.PutAwayAndBackActivity;
import com.solnerio.app.shop.PutAwayAndBackTokenActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopSelectTwoItems;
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
 * 未上架的团购
 *
 */
public class PutAwayNotGroupBuyFragment extends Fragment implements XListView.IXListViewListener, ItemSelectedListener,
		PopSelectTwoItems.OnSelectedItemListener {

	/**
	 * Category code sent as "marking" with each list request and passed back, with the item count,
	 * to the title listener.
	 */
	private final int MARKING = 4;
	/**
	 * Separator joining the selected product ids into the single prodId parameter.
	 */
	private final String DIV = ",";
	/**
	 * One-based page to request; failed requests past page 1 step it back down so the next
	 * load-more retries the same page.
	 */
	private int page = 1;
	/**
	 * Page count from the last successful response; -1 until one arrives, which makes onLoadMore
	 * re-request instead of advancing.
	 */
	private int total = -1;
	private LoadingDialog mLoadingDialog;
	private ProgressLinearLayout mProgressLinearLayout;
	private RequestQueue rq;
	/**
	 * List shared with the adapter; created on the first response, so it is null before then.
	 */
	private List<PutAwayBean> listAll;
	private XListView mXListView;
	private PutAwayAdapter adapter;
	private TitleNumberChangeListener mTitleNumberChangeListener;
	private Button buDele;
	/**
	 * Contract id of the current user, read once in onCreate and sent with every list request.
	 */
	private long qianId;
	SolnerioApplication app;
	/**
	 * Index that onSelectedItem uses to pick the bean from listAll.
	 */
	private int postion;
	private PopSelectTwoItems mPopSelectTwoItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.putaway_not_fragment, container, false);
		mXListView = (XListView) rootView.findViewById(R.id.listview);
		buDele = (Button) rootView.findViewById(R.id.pa_bu_dele);
		mXListView.setXListViewListener(this);

		mProgressLinearLayout = (ProgressLinearLayout) rootView.findViewById(R.id.ProgressLinearLayout);
		Log.e("fragment", "onCreateView");
		// The progress state stays until the first response swaps it for content or an error text.
		mProgressLinearLayout.showProgress();
		loadData();
		// The button is made visible only while at least one item is checked, via
		// onItemSelectedChanged.
		buDele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delSelect();
			}
		});
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The queue and contract id are set here, before onCreateView triggers the first loadData,
		// which needs both.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		app = (SolnerioApplication) getActivity().getApplication();
		qianId = app.getUser_2().getQianYueId();
	}

	protected void delSelect() {
		StringBuilder sb = new StringBuilder();
		for (PutAwayBean p : listAll) {
			if (p.isSelected())
				sb.append(p.getProdid()).append(DIV);
		}
		// With nothing checked the method returns before showing the dialog or sending anything.
		if (sb.length() == 0)
			return;

		// The dialog is created once and reused for later deletions.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
			mLoadingDialog.setTitle("删除中");
		}
		mLoadingDialog.show();

		// Drops the trailing comma: ids 12 and 15 give "12,15,", sent as "12,15".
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
							// A "flat" of 0 means success; the list then reloads from page 1 so
							// removed products disappear.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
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
						// On a network failure the selection is kept, so the user can press delete
						// again.
						mLoadingDialog.dismiss();
						ToastUtil.show(getActivity(), "网络错误");
					}
				});
		rq.add(request);
	}

	public void setOnTitleNumberChangeListener(TitleNumberChangeListener listener) {
		mTitleNumberChangeListener = listener;
	}

	@Override
	public void onRefresh() {
		// Page 1 makes the response clear listAll before adding, and the delete button hides while
		// the list reloads.
		page = 1;
		loadData();
		buDele.setVisibility(View.GONE);
	}

	@Override
	public void onLoadMore() {
		// With no page count known yet, the current page is requested again without advancing.
		if (total == -1)
			loadData();
		else {
			// For example page 3 with total 3 stops with the toast, while page 2 with total 3
			// moves to page 3.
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
		reMap.put("marking", MARKING);
		reMap.put("qianYueId", qianId);
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST, "shop/GoodsWeiUpperServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Both list spinners stop on any response, so neither a refresh nor a
						// load-more gesture stays pending.
						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (listAll == null)
							listAll = new ArrayList<>();
						else {
							// Page 1 replaces the content; later pages append to it.
							if (page == 1)
								listAll.clear();
						}

						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								// "obj" and "upperList" are read as strings and parsed again as
								// JSON.
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								JSONArray array = new JSONArray(obj.getString("upperList"));
								total = obj.getInt("total");
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									// Entries Gson cannot map are skipped, so one bad item does
									// not lose the rest of the page.
									try {
										PutAwayBean bean = VolleyHttp.getGson().fromJson(json.toString(),
												PutAwayBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {

									}
								}
								// The adapter is built once over listAll with mode 0; later
								// responses hand it the same list and notify.
								if (adapter == null) {
									adapter = new PutAwayAdapter(getActivity(), listAll, 0);
									adapter.setOnItemSelectedChangeListener(PutAwayNotGroupBuyFragment.this);
									adapter.setRequestQueue(rq);

									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();
								}

								// An empty result after a successful load shows the empty message
								// in place of the list.
								if (listAll == null || listAll.size() == 0)
									mProgressLinearLayout.showErrorText("您还没有未上架的团购商品哦");
							} else {
								ToastUtil.show(getActivity(), jsonObject.getString("desc"));
								// A rejected load-more steps page back, e.g. a failed page 3
								// leaves page at 2.
								if (page > 1)
									page--;
							}
							// The title listener gets the current count after every parsed
							// response, so it must be set before the first response arrives.
							mTitleNumberChangeListener.onTitleNumberChanged(MARKING, listAll.size());
						} catch (JSONException e) {
							e.printStackTrace();
							if (page > 1)
								page--;
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (page > 1)
							page--;
						mProgressLinearLayout.showErrorText("网络错误");
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// position indexes listAll directly, so the adapter has to show items in listAll's order.
		listAll.get(position).setSelected(checked);
		if (isSomeItemSelected())
			buDele.setVisibility(View.VISIBLE);
		else
			buDele.setVisibility(View.GONE);
	}

	@Override
	public void onItemClicked(int position) {
		if (listAll == null || listAll.size() == 0)
			return;
		PutAwayBean bean = listAll.get(position);
		// A token id other than -1 and 0, or a price of 0, opens the token activity without
		// "mark"; any other bean opens PutAwayAndBackActivity with its mark, and each branch sends
		// upOrDown 1.
		if (bean.getTokenid() != -1 && bean.getTokenid() != 0) {// token
			Intent intent = new Intent();
			intent.setClass(getActivity(), PutAwayAndBackTokenActivity.class);
			Bundle bundle = new Bundle();
			app.setBean(bean);
			bundle.putInt("upOrDown", 1);
			bundle.putLong("id", bean.getProductid());
			intent.putExtras(bundle);
			startActivity(intent);
			return;
		}
		if (bean.getPrice() == 0) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), PutAwayAndBackTokenActivity.class);
			Bundle bundle = new Bundle();
			app.setBean(bean);
			bundle.putInt("upOrDown", 1);
			bundle.putLong("id", bean.getProductid());
			intent.putExtras(bundle);
			startActivity(intent);
			return;
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), PutAwayAndBackActivity.class);
		Bundle bundle = new Bundle();
		app.setBean(bean);
		bundle.putInt("mark", bean.getMark());
		bundle.putInt("upOrDown", 1);
		bundle.putLong("id", bean.getProductid());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Another screen sets this flag to 1 to ask for a reload; clearing it after queuing the
		// request makes it fire only once.
		if (RefreshUtil.isGroupNotRefresh == 1) {
			mProgressLinearLayout.showProgress();
			page = 1;
			loadData();
			RefreshUtil.isGroupNotRefresh = 0;
		}
	}

	/**
	 * Stops at the first checked bean; false when listAll is null or empty.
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

	@Override
	public void onSelectedItem(int itemId) {
		PutAwayBean bean = listAll.get(postion);
		// itemId 0 opens the regular activity with the bean's mark; any other id opens the token
		// activity.
		if (itemId == 0) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), PutAwayAndBackActivity.class);
			Bundle bundle = new Bundle();
			app.setBean(bean);
			bundle.putInt("mark", bean.getMark());
			bundle.putInt("upOrDown", 1);
			bundle.putLong("id", bean.getProductid());
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(getActivity(), PutAwayAndBackTokenActivity.class);
			Bundle bundle = new Bundle();
			app.setBean(bean);
			bundle.putInt("upOrDown", 1);
			bundle.putLong("id", bean.getProductid());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
