/*
 * Shows a paged product listing in an XListView with pull-to-refresh and load-more, plus a delete
 * button for the checked items. loadData GETs shop/AgentProdResaleUpDownList with marking 2 and
 * the current page, parses each entry with Gson, and appends it to listAll, which is shared with
 * the adapter; page 1 clears the list first. Checkbox changes come back through
 * onItemSelectedChanged and toggle the delete button, which calls delSelect to send the checked
 * ids to shop/ProdRemoveServlet and refreshes on success. Row taps open
 * ShanghuCityDailiShangjiaActivity, and onSelectedItem opens one of two activities, handing the
 * bean over through the application object.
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
import com.solnerio.app.adapter.ShanghuCityDailiPutAwayAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.PutAwayAndBackActivity;
import com.solnerio.app.shop.PutAwayAndBackToken2Activity;
import com.solnerio.app.shop.mobile.prodmanager.ShanghuCityDailiShangjiaActivity;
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

public class ShanghuChengshiDailiPutAwayNotFragment extends Fragment implements
		XListView.IXListViewListener, ItemSelectedListener, PopSelectTwoItems.OnSelectedItemListener {
	/**
	 * Passed to the adapter constructor; loadData sends its own literal marking value to the
	 * server.
	 */
	private final int MARKING = 0;
	private final String DIV = ",";
	private XListView mXListView;
	private TitleNumberChangeListener mTitleNumberChangeListener;
	private ShanghuCityDailiPutAwayAdapter adapter;
	private List<PutAwayBean> listAll;
	private int page = 1;
	private RequestQueue rq;
	/**
	 * Holds -1 until a successful response sets totalPage; onLoadMore treats -1 as "retry the
	 * current page".
	 */
	private int total = -1;
	SolnerioApplication app;
	private Button buDele;
	/**
	 * Cleared by the first successful load so that onResume refreshes only when the fragment is
	 * returned to later.
	 */
	private boolean isfrist=true;
	private PopSelectTwoItems mPopSelectTwoItems;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.putaway_not_fragment,
				container, false);
		mXListView = (XListView) rootView.findViewById(R.id.listview);
		buDele = (Button) rootView.findViewById(R.id.pa_bu_dele);
		mXListView.setXListViewListener(this);
		// The queue and application are fetched here, before the first loadData call below needs
		// them.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		app = (SolnerioApplication) getActivity().getApplication();
		loadData();
		// The button is the only caller of delSelect shown here.
		buDele.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delSelect();
			}
		});
		return rootView;
	}
	
	/**
	 * Collects the prodid of every selected bean as a comma list; if none is selected, nothing is
	 * shown or sent. For example, ids 3 and 7 give "3,7," and then "3,7" once the last separator
	 * is dropped.
	 */
	protected void delSelect() {
		StringBuilder sb = new StringBuilder();
		for (PutAwayBean p : listAll) {
			if (p.isSelected()) {
				sb.append(p.getProdid()).append(DIV);
			}
		}
		if (sb.length()!=0) {
			// The dialog is created once and reused for every later delete.
			if (mLoadingDialog==null) {
				mLoadingDialog=new LoadingDialog(getActivity());
				mLoadingDialog.setTitle("删除中");
			}
			mLoadingDialog.show();
			sb.deleteCharAt(sb.length() - 1);
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("prodId", sb.toString());
			
			LlJsonHttp request = new LlJsonHttp(getActivity(), Method.GET,
					"shop/ProdRemoveServlet", reMap,
					new Response.Listener<String>() {
						
						@Override
						public void onResponse(String response) {
							try {
								mLoadingDialog.dismiss();
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									ToastUtil.show(getActivity(),
											jsonObject.getString("desc"));
									// Reloading from page 1 also hides the delete button, since
									// refresh clears it.
									onRefresh();
								}else {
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
							// Unlike the listing error handler, a network failure here is reported
							// to the user.
							ToastUtil.show(getActivity(), "删除失败");
						}
					});
			rq.add(request);
		}
		
	}
	
	public void setOnTitleNumberChangeListener(TitleNumberChangeListener l) {
		mTitleNumberChangeListener = l;
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData();
		// Hidden because the reload replaces the beans, so no row stays selected.
		buDele.setVisibility(View.GONE);
	}

	@Override
	public void onLoadMore() {
		if (total == -1) {// 上一次加载还没成功
			loadData();
		} else {
			// For example, with total 4, a request at page 4 ends with a toast, while page 3 moves
			// on to page 4.
			if (page >= total) {
				ToastUtil.show(getActivity(), "已加载全部");
				mXListView.stopLoadMore();
			} else {
				page++;
				loadData();
			}
		}
	}

	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", 2);
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.GET,
				"shop/AgentProdResaleUpDownList", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						
						// Page 1 replaces the list, and later pages append to it.
						if (listAll == null) {

							listAll = new ArrayList<PutAwayBean>();
						} else if (page == 1) {
							listAll.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}

						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// Only a successful flag ends the first-entry state, so failed
								// loads keep onResume from refreshing.
								isfrist=false;
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("datas"));
								// Taken from every successful response, so the load-more limit
								// follows the latest count.
								total = obj.getInt("totalPage");
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									// An entry that Gson cannot map is dropped without stopping
									// the rest of the page.
									try {
										PutAwayBean bean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														PutAwayBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
									}
								}
								// The adapter is built on the first successful page and updated in
								// place afterwards.
								if (adapter == null) {
									adapter = new ShanghuCityDailiPutAwayAdapter(
											getActivity(), listAll, MARKING);
									adapter.setOnItemSelectedChangeListener(ShanghuChengshiDailiPutAwayNotFragment.this);
									adapter.setRequestQueue(rq);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();
								}
							}else {
								// On a non-zero flag only the server message is shown.
								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Steps back so the same page is asked for again on the next
							// load-more.
							if (page > 1) page--;
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error also rolls the page back, so the page that failed is
						// retried.
						if (page > 1) page--;
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// The flag is stored on the bean, and the button is shown exactly while at least one bean
		// is flagged.
		listAll.get(position).setSelected(checked);
		if (isSomeItemSelected()) {
			buDele.setVisibility(View.VISIBLE);
		}else {
			buDele.setVisibility(View.GONE);
		}
	}

	

	/**
	 * Stops at the first selected bean; a null list counts as none selected.
	 */
	private boolean isSomeItemSelected() {
		boolean some = false;
		if (listAll != null) {
			for (PutAwayBean p : listAll) {
				if (p.isSelected()) {
					some = true;
					break;
				}
			}
		}
		
		return some;
	}

	private LoadingDialog mLoadingDialog;

	@Override
	public void onItemClicked(int position) {
		// Ignores clicks until at least one page has been loaded.
		if (listAll!=null&&listAll.size() != 0) {
			PutAwayBean bean = listAll.get(position);
			Intent in = new Intent();
			in.setClass(getActivity(), ShanghuCityDailiShangjiaActivity.class);

			in.putExtra("productId", bean.getProductid());
			in.putExtra("funcid", bean.getFuncid());
			in.putExtra("stockres", bean.getStockres());
			in.putExtra("name", bean.getName());
			in.putExtra("price", bean.getCardprice());
			in.putExtra("prodid", bean.getProdid());
			in.putExtra("unit", bean.getUnit());
			in.putExtra("guige", bean.getGuige());
			startActivity(in);
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		
		// Uses onRefresh so that the delete button is also hidden when the list reloads.
		if (!isfrist) {//第一次进入这个界面不要刷新
			onRefresh();
		}
		
	}

	private int postion;
	@Override
	public void onSelectedItem(int itemId) {
		PutAwayBean bean = listAll.get(postion);
		// Item 0 opens PutAwayAndBackActivity and includes the bean's mark; any other id opens
		// PutAwayAndBackToken2Activity without it.
		if (itemId == 0) {
			Intent in = new Intent();
			in.setClass(getActivity(), PutAwayAndBackActivity.class);
			Bundle b = new Bundle();
			// The bean itself goes through the application object, while the extras carry only the
			// mark, direction flag and product id.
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
