/*
 * Lists products from "shop/GoodsWeiUpperServlet" (marking 2, addMark 0, contract id from the
 * application's user) and pages through them the same way as the sibling list fragment, shown
 * through a PutAwayAdapter. A delete button is visible only while at least one bean is selected;
 * refresh hides it, and it sends the selected prodids to the removal servlet. After every response
 * that parses as JSON, the title listener gets index 0 and the current list size. Row taps and the
 * two-item popup open the put-away or token activities, handing the bean over through the
 * application object rather than the intent.
 */
package com.solnerio.app.shop.mobile.prodmanager;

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
import com.solnerio.app.view.PopSelectTwoItems;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PutAwayNotInMobileFragment extends Fragment implements
		XListView.IXListViewListener, ItemSelectedListener,
		PopSelectTwoItems.OnSelectedItemListener {
	/**
	 * Sent as the "marking" request parameter.
	 */
	private final int MARKING = 2;
	private final String DIV = ",";
	private int page = 1;
	private List<PutAwayBean> listAll;
	private LoadingDialog mLoadingDialog;
	private XListView mXListView;
	private RequestQueue rq;
	private Button buDele;
	private PutAwayAdapter adapter;
	SolnerioApplication app;
	/**
	 * Must be set before the first JSON response is parsed, because loadData calls it without a
	 * null check.
	 */
	private TitleNumberChangeListener mTitleNumberChangeListener;
	/**
	 * Stays -1 until a successful response stores obj.total; onLoadMore compares it with page.
	 */
	private int total = -1;
	private int postion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.putaway_not_fragment,
				container, false);
		mXListView = (XListView) rootView.findViewById(R.id.listview);
		buDele = (Button) rootView.findViewById(R.id.pa_bu_dele);
		mXListView.setXListViewListener(this);
		// The queue and application are fetched here rather than in onCreate, and before loadData,
		// which needs both.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		app = (SolnerioApplication) this.getActivity().getApplication();
		loadData();
		buDele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delSelect();
			}
		});
		return rootView;
	}

	// 刷新
	public void reGetData() {
		if (RefreshUtil.isMobileNotRefresh == 1) {
			page = 1;
			loadData();
			RefreshUtil.isMobileNotRefresh = 0;
		}
	}

	/**
	 * Unlike the sibling fragment, this returns before showing the dialog when nothing is
	 * selected, so an empty prodId is never sent. The request uses POST.
	 */
	protected void delSelect() {
		StringBuilder sb = new StringBuilder();
		for (PutAwayBean p : listAll) {
			if (p.isSelected()) {
				sb.append(p.getProdid()).append(DIV);
			}
		}
		if (sb.length() == 0) {
			return;
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
			mLoadingDialog.setTitle("删除中");
		}
		mLoadingDialog.show();
		// Drops the trailing separator; beans 5 and 9 give "5,9".
		sb.deleteCharAt(sb.length() - 1);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodId", sb.toString());
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST,
				"shop/ProdRemoveServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
								// A successful delete reloads page 1, which also hides the delete
								// button.
								onRefresh();
							} else {
								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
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

	public void setOnTitleNumberChangeListener(TitleNumberChangeListener l) {
		this.mTitleNumberChangeListener = l;
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData();
		// The button is hidden because the reload rebuilds listAll from newly parsed beans.
		buDele.setVisibility(View.GONE);
	}

	@Override
	public void onLoadMore() {
		// With total 3, page 3 only shows the all-loaded toast, page 2 advances to 3, and -1
		// requests the current page again.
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
		reMap.put("marking", MARKING);
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		reMap.put("page", page);
		reMap.put("addMark", 0);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST,
				"shop/GoodsWeiUpperServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// A first-page response clears the list so that a refresh replaces the
						// rows; later pages append.
						if (listAll == null) {
							listAll = new ArrayList<PutAwayBean>();
						} else if (page == 1) {
							listAll.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("upperList"));
								total = obj.getInt("total");
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									// A row that Gson cannot map is skipped, so the reported count
									// is the number of rows actually kept.
									try {
										PutAwayBean bean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														PutAwayBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e1) {
									}
								}
								if (adapter == null) {
									adapter = new PutAwayAdapter(getActivity(),
											listAll, 0);
									adapter.setOnItemSelectedChangeListener(PutAwayNotInMobileFragment.this);
									adapter.setRequestQueue(rq);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
							}
							// 设置标题上的总数
							mTitleNumberChangeListener.onTitleNumberChanged(0,
									listAll.size());
						} catch (JSONException e) {
							e.printStackTrace();
							// Parse failure rolls page back so the next load-more retries the same
							// page.
							if (page > 1) {
								page--;
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the list and title count are left as they were.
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
		listAll.get(position).setSelected(checked);
		// Rescans the whole list after each change, so unchecking the last selected row hides the
		// button.
		if (isSomeItemSelected()) {
			buDele.setVisibility(View.VISIBLE);
		} else {
			buDele.setVisibility(View.GONE);
		}

	}

	@Override
	public void onItemClicked(int position) {
		if (listAll == null || listAll.size() == 0)
			return;
		PutAwayBean bean = listAll.get(position);
		Intent in = new Intent();
		in.setClass(getActivity(), PutAwayAndBackInMobileActivity.class);
		Bundle b = new Bundle();
		// The full bean goes through the application object; the bundle carries only mark,
		// upOrDown 1, the product id and the name.
		app.setBean(bean);
		b.putInt("mark", bean.getMark());
		b.putInt("upOrDown", 1);
		b.putLong("id", bean.getProductid());
		b.putString("name", bean.getName());
		in.putExtras(b);
		startActivity(in);
	}

	@Override
	public void onResume() {
		super.onResume();
		onRefresh();
	}

	/**
	 * Stops at the first selected bean; returns false when listAll is still null or empty.
	 */
	private boolean isSomeItemSelected() {
		boolean result = false;
		if (listAll != null) {
			for (PutAwayBean p : listAll) {
				if (p.isSelected()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public void onSelectedItem(int itemId) {
		// Item 0 opens PutAwayAndBackInMobileActivity with the bean's mark; any other id opens
		// PutAwayAndBackToken2Activity without it. Both set the bean on the application and pass
		// upOrDown 1 with the product id.
		PutAwayBean bean = listAll.get(postion);
		if (itemId == 0) {
			Intent in = new Intent();
			in.setClass(getActivity(), PutAwayAndBackInMobileActivity.class);
			Bundle b = new Bundle();
			app.setBean(bean);
			b.putInt("mark", bean.getMark());
			b.putInt("upOrDown", 1);
			b.putLong("id", bean.getProductid());
			in.putExtras(b);
			startActivity(in);
		} else {
			Intent in = new Intent();
			in.setClass(getActivity(), PutAwayAndBackToken2Activity.class);
			Bundle b = new Bundle();
			app.setBean(bean);
			b.putInt("upOrDown", 1);
			b.putLong("id", bean.getProductid());
			in.putExtras(b);
			startActivity(in);
		}
	}
}
