/*
 * Shows a brand's products in two tabs, listed (tab 1) and not yet listed (tab 2). Both tabs are
 * fetched page by page from the same servlet, with marking 1 or 2, and each tab has its own
 * XListView and adapter. The two tabs share one item list, one page counter and one total, so
 * switching tab clears the list and resets paging before the new tab's first fetch.
 * Pull-to-refresh and load-more branch on num to reach the current tab's loader, and the adapters
 * report selection changes and clicks back here. Clicks open the put-away or take-down screens,
 * passing the chosen bean through the application object, and two of those screens report back
 * through onActivityResult to trigger a reload.
 */
package com.solnerio.app.shop.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.NOShangjiaAdapter;
import com.solnerio.app.adapter.PutAwayAdapter3;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.PutAwayAndBackTokenActivity;
import com.solnerio.app.shop.chainstore.BrandPutAwayAndBackActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopSelectTwoItems;
import com.solnerio.app.view.PopSelectTwoItems.OnSelectedItemListener;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌商 上下架界面
 *
 */
public class BrandPutAwayHadOrNotFragment extends Fragment implements OnClickListener,
		IXListViewListener, ItemSelectedListener, OnSelectedItemListener {
	/**
	 * Popup used in tab 2 for items with no token and a price of 0. It is created on first use,
	 * and its listener is set only then.
	 */
	private PopSelectTwoItems mPopSelectTwoItems;
	/**
	 * xListView shows tab 2 (not yet listed) and mXListView shows tab 1 (listed).
	 */
	private XListView xListView, mXListView;
	private TextView tv1, tv2;
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	private PutAwayAdapter3 putadapter;
	/**
	 * Text colour of the tab that is not selected, applied by setAllTv.
	 */
	private final String COLOR_BLACK = "#737373";
	/**
	 * Text colour of the selected tab, applied by setAllTv.
	 */
	private final String COLOR_YELLOW = "#FF8830";
	/**
	 * Items of whichever tab is showing. Both adapters are built around this same list object, and
	 * it is cleared on a tab switch and whenever page 1 arrives.
	 */
	private List<PutAwayBean> listAll;
	/**
	 * Tab currently highlighted: 1 or 2, or 0 before the first setAllTv call.
	 */
	private int currentIndex;
	SolnerioApplication app;
	private Button buDele;
	private NOShangjiaAdapter adapter;
	private final int MARKING = 1;
	/**
	 * Index into listAll of the item whose popup is open. onSelectedItem reads it after the user
	 * picks an option.
	 */
	private int postion;
	/**
	 * Separator between product ids in the request built by delSelect.
	 */
	private final String DIV = ",";
	/**
	 * One-based page sent with the next request. Refresh and tab switches reset it to 1, and
	 * onLoadMore advances it.
	 */
	private int page = 1;
	/**
	 * Stays -1 until a successful response arrives, then holds the server's total. onLoadMore
	 * compares it with page, so it acts as a page count.
	 */
	private int total = -1;
	/**
	 * Active tab: 1 for listed, 2 for not listed. It selects the loader, the list view to stop and
	 * the click handling.
	 */
	private int num = 1;
	private Boolean isfresh = false;
	private ProgressLinearLayout mProgressLinearLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.putaway_hadornot_fragment,
				container, false);
		findAndSetOn(rootView);
		mProgressLinearLayout = (ProgressLinearLayout) rootView.findViewById(R.id.ProgressLinearLayout);
		app = (SolnerioApplication) getActivity().getApplication();
		mXListView = (XListView) rootView.findViewById(R.id.listview_service);
		// Both lists use this fragment as their listener, so onRefresh and onLoadMore must use num
		// to tell which list fired.
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		xListView = (XListView) rootView.findViewById(R.id.listview);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		buDele = (Button) rootView.findViewById(R.id.pa_bu_dele);
		// One Volley queue serves the loads, the delete request and both adapters.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		// The spinner stays until a response calls showContent.
		mProgressLinearLayout.showProgress();
		buDele.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delSelect();
			}
		});
		currentIndex = 0; // 一开始是没有tv被选中的
		// Because currentIndex is 0, only tv1 gets recoloured, and then tab 1's first page is
		// requested.
		setAllTv(1);
		HadloadData();

		return rootView;
	}

	private void findAndSetOn(View rootView) {
		TextView tv_title = (TextView) rootView.findViewById(R.id.top_name);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("产品上下架");
		tv1 = (TextView) rootView.findViewById(R.id.tv_1);
		tv2 = (TextView) rootView.findViewById(R.id.tv_2);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		rootView.findViewById(R.id.back_btn).setOnClickListener(this);// 返回
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_1:
			mProgressLinearLayout.setVisibility(View.GONE);
			mXListView.setVisibility(View.VISIBLE);
			// listAll is null until the first successful response builds it.
			if (null != listAll) {
				listAll.clear();
			}
			num = 1;
			page = 1;
			// Resetting total to -1 stops onLoadMore from comparing the new tab's pages with the
			// old tab's total.
			total = -1;
			setAllTv(1);
			HadloadData();
			break;
		case R.id.tv_2:
			mXListView.setVisibility(View.GONE);
			mProgressLinearLayout.setVisibility(View.VISIBLE);
			if (null != listAll) {
				listAll.clear();
			}
			num = 2;
			page = 1;
			total = -1;
			setAllTv(2);
			loadData2();
			break;
		case R.id.back_btn:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	private void setAllTv(int index) {
		// Example: with currentIndex 1 and index 2, tv1 gets the unselected colour and tv2 the
		// selected one. Passing the current index changes nothing.
		if (currentIndex != index) {
			switch (currentIndex) {
			case 1:
				tv1.setTextColor(Color.parseColor(COLOR_BLACK));
				break;
			case 2:
				tv2.setTextColor(Color.parseColor(COLOR_BLACK));
				break;
			}
			currentIndex = index;

			switch (currentIndex) {
			case 1:
				tv1.setTextColor(Color.parseColor(COLOR_YELLOW));
				break;
			case 2:
				tv2.setTextColor(Color.parseColor(COLOR_YELLOW));
				break;
			}
		}
	}

	// 未上架
	private void loadData2() {
		// One dialog is shared by both loaders and the delete call. It is created lazily and
		// retitled for each use.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
		}
		mLoadingDialog.setTitle("数据加载中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", 2);
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		// onLoadMore increments page before calling, so this is the page to fetch.
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST,
				"brand/BrandGoodsWeiServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						xListView.stopLoadMore();
						xListView.stopRefresh();
						// On page 1 the list is emptied before the flag is checked, so a failed
						// reply leaves it empty. Later pages append to it.
						if (listAll == null) {
							listAll = new ArrayList<PutAwayBean>();
						} else if (page == 1) {
							listAll.clear();
						}
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("upperList"));
								// total is stored on every page, so the last reply wins.
								total = obj.getInt("total");
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									// An item Gson cannot map is skipped without notice, so a page
									// can add fewer beans than the array holds.
									try {
										PutAwayBean bean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														PutAwayBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
									}
								}
								// The adapter is built once around listAll. Later pages only push
								// the same list back and notify.
								if (adapter == null) {
									adapter = new NOShangjiaAdapter(
											getActivity(), listAll, 0);
									adapter.setOnItemSelectedChangeListener(BrandPutAwayHadOrNotFragment.this);
									adapter.setRequestQueue(rq);
									xListView.setAdapter(adapter);
									mLoadingDialog.dismiss();
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();
									adapter.notifyDataSetInvalidated();
									mLoadingDialog.dismiss();
								}
								// An empty result after parsing shows the no-products text over
								// the content.
								if (null ==listAll || listAll.size() == 0) {
									mProgressLinearLayout.showErrorText("暂无商品");
								}
							} else {
								// Tab 2 shows the server's desc in the progress layout, while tab
								// 1 uses a toast.
								mLoadingDialog.dismiss();
								mProgressLinearLayout.showErrorText(jsonObject
										.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the indicators stop and the dialog closes, leaving
						// the list unchanged.
						xListView.stopLoadMore();
						xListView.stopRefresh();
						mLoadingDialog.dismiss();
					}
				});
		rq.add(request);
	}

	/**
	 * Removes every selected product in one request, then reloads the current tab from page 1.
	 */
	protected void delSelect() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
		}
		mLoadingDialog.setTitle("删除中");
		mLoadingDialog.show();
		// Example: with products 12 and 40 selected, the builder reaches "12,40," and the trailing
		// separator is removed below to give "12,40".
		StringBuilder sb = new StringBuilder();
		for (PutAwayBean p : listAll) {
			if (p.isSelected()) {
				sb.append(p.getProdid()).append(DIV);
			}
		}
		// When nothing is selected, the dialog closes and no request is sent.
		if (sb.length() == 0) {
			mLoadingDialog.dismiss();
			return;
		}
		sb.deleteCharAt(sb.length() - 1);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodId", sb.toString());
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.GET,
				"shop/ProdRemoveServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil
										.show(getActivity(),
												jsonObject.getString("desc"));
								// A successful removal triggers a refresh so the removed items
								// drop out of the list. A failure only shows the server's desc.
								onRefresh();
							} else {
								ToastUtil
										.show(getActivity(),
												jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						// A network failure shows a fixed failure message and leaves the list as
						// it is.
						ToastUtil.show(getActivity(), "删除失败");
					}
				});
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		// Starting again from page 1 makes the loader clear listAll when the reply comes in.
		page = 1;
		if (num == 1) {
			HadloadData();
		}
		if (num == 2) {
			loadData2();
		}
	}

	@Override
	public void onLoadMore() {
		if (num == 1) {
			// total is -1 when no page has loaded yet, so the same page is fetched again instead
			// of advancing.
			if (total == -1) {
				HadloadData();
			} else {
				// Example: with total 3 and page 3, the all-loaded toast shows. With page 2, page
				// becomes 3 and is fetched.
				if (page >= total) {
					ToastUtil.show(getActivity(), "已加载全部");
					mXListView.stopLoadMore();
				} else {
					++page;
					HadloadData();
				}
			}
		}
		if (num == 2) {
			if (total == -1) {
				loadData2();
			} else {
				if (page >= total) {
					ToastUtil.show(getActivity(), "已加载全部");
					xListView.stopLoadMore();
				} else {
					++page;
					loadData2();
				}
			}
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// Both tabs record the flag on the bean, but only tab 2 shows or hides the delete button.
		if (num == 1) {
		listAll.get(position).setSelected(checked);
		}
		if (num == 2) {
			listAll.get(position).setSelected(checked);
			if (isSomeItemSelected()) {
				buDele.setVisibility(View.VISIBLE);
			} else {
				buDele.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns true at the first selected bean. A null list gives false.
	 */
	private boolean isSomeItemSelected() {
		boolean temp = false;
		if (listAll != null) {
			Iterator<PutAwayBean> iterator = listAll.iterator();
			PutAwayBean p;
			while (iterator.hasNext()) {
				p = iterator.next();
				if (p.isSelected()) {
					temp = true;
					break;
				}
			}
		}
		return temp;
	}

	@Override
	public void onItemClicked(int position) {
		if (num == 1) {
			// Guards against clicks before any data has loaded.
			if (null == listAll || listAll.size() == 0) {
				return;
			}
			PutAwayBean bean = listAll.get(position);
			// A tokenid of -1 or 0 opens the plain screen with upOrDown 2 and request code 19, so
			// onActivityResult can reload tab 1. Any other tokenid opens the token screen without
			// a result, so no reload follows.
			if (bean.getTokenid() == -1 || bean.getTokenid() == 0) {
				// The whole bean goes through the application object. The intent carries only
				// mark, unit and id.
				app.setBean(bean);
				Intent in = new Intent();
				in.setClass(getActivity(), BrandPutAwayAndBackActivity.class);
				Bundle b = new Bundle();
				b.putInt("upOrDown", 2);
				b.putInt("mark", bean.getMark());
				b.putString("unit", bean.getUnit());
				b.putLong("id", bean.getProductid());
				in.putExtras(b);
				startActivityForResult(in,19);
			} else {
				Intent in = new Intent();
				in.setClass(getActivity(), PutAwayAndBackTokenActivity.class);
				Bundle b = new Bundle();
				app.setBean(bean);
				b.putInt("upOrDown", 2);
				b.putLong("id", bean.getProductid());
				in.putExtras(b);
				startActivity(in);
			}
		}
		if (num == 2) {
			if (null == listAll || listAll.size() == 0) {
				return;
			}
			PutAwayBean bean = listAll.get(position);
			if (bean.getTokenid() == -1 || bean.getTokenid() == 0) {
				// An untokened item priced 0 gets the two-option popup instead of a direct screen.
				// Its position is kept for onSelectedItem.
				if (bean.getPrice() == 0) {
					this.postion = position;
					if (mPopSelectTwoItems == null) {
						mPopSelectTwoItems = new PopSelectTwoItems(
								getActivity());
						mPopSelectTwoItems
								.setOnSelectedItemListener(BrandPutAwayHadOrNotFragment.this);
					}
					// The popup is anchored to mXListView even though tab 2's items live in
					// xListView.
					mPopSelectTwoItems.show(mXListView);
				} else {
					Intent in = new Intent();
					in.setClass(getActivity(), BrandPutAwayAndBackActivity.class);
					Bundle b = new Bundle();
					app.setBean(bean);
					b.putInt("mark", bean.getMark());
					b.putInt("upOrDown", 1);
					b.putLong("id", bean.getProductid());
					in.putExtras(b);
					// Request code 18 lets onActivityResult reload tab 2.
					startActivityForResult(in,18);
				}
			} else {
				Intent in = new Intent();
				in.setClass(getActivity(), PutAwayAndBackTokenActivity.class);
				Bundle b = new Bundle();
				app.setBean(bean);
				b.putInt("upOrDown", 1);
				b.putLong("id", bean.getProductid());
				in.putExtras(b);
				startActivity(in);
			}
		}
	}

	// 已上架
	private void HadloadData() {
		// Works like loadData2 but for tab 1: it sends marking 1 and uses mXListView and
		// putadapter, and a failure flag is shown as a toast.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
		}
		mLoadingDialog.setTitle("数据加载中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", 1);
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST,
				"brand/BrandGoodsWeiServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (listAll == null) {
							listAll = new ArrayList<PutAwayBean>();
						} else if (page == 1) {
							listAll.clear();
						}
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("upperList"));
								total = obj.getInt("total");
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									try {
										PutAwayBean bean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														PutAwayBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
									}
								}
								if (putadapter == null) {
									putadapter = new PutAwayAdapter3(
											getActivity(), listAll, 0);
									putadapter.setOnItemSelectedChangeListener(BrandPutAwayHadOrNotFragment.this);
									putadapter.setRequestQueue(rq);
									mXListView.setAdapter(putadapter);
									mLoadingDialog.dismiss();
								} else {
									putadapter.notiDataChange(listAll);
									putadapter.notifyDataSetChanged();
									putadapter.notifyDataSetInvalidated();
									mLoadingDialog.dismiss();
								}
								if (null ==listAll || listAll.size() == 0) {
									mProgressLinearLayout.showErrorText("暂无商品");
								}
							} else {
								mLoadingDialog.dismiss();
								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mLoadingDialog.dismiss();
					}
				});
		rq.add(request);
	}

	@Override
	public void onSelectedItem(int itemId) {
		// postion was set by onItemClicked when the popup opened.
		PutAwayBean bean = listAll.get(postion);
		// Option 0 opens the plain screen with upOrDown 1, and any other option opens the token
		// screen. Both start without a result, so neither triggers a reload.
		if (itemId == 0) {
			Intent in = new Intent();
			in.setClass(getActivity(), BrandPutAwayAndBackActivity.class);
			Bundle b = new Bundle();
			app.setBean(bean);
			b.putInt("mark", bean.getMark());
			b.putInt("upOrDown", 1);
			b.putLong("id", bean.getProductid());
			in.putExtras(b);
			startActivity(in);
		} else {
			Intent in = new Intent();
			in.setClass(getActivity(), PutAwayAndBackTokenActivity.class);
			Bundle b = new Bundle();
			app.setBean(bean);
			b.putInt("upOrDown", 1);
			b.putLong("id", bean.getProductid());
			in.putExtras(b);
			startActivity(in);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 18 comes from tab 2's plain screen. getBoolean returns false when isRefresh is
		// missing, so tab 2 is reloaded only when the screen sets it true.
		if (requestCode == 18 && data != null) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				boolean isRefresh = bundle.getBoolean("isRefresh");
				if (isRefresh) {
					loadData2();
				}
			}
		}
		// Code 19 comes from tab 1's plain screen and reloads tab 1 under the same isRefresh rule.
		if (requestCode == 19 && data != null) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				boolean isRefresh = bundle.getBoolean("isRefresh");
				if (isRefresh) {
					HadloadData();
				}
			}
		}
	}

}
