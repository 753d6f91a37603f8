/*
 * Shows the same paged list of a brand store's not-yet-on-sale products as a standalone screen on
 * the framework Fragment, with NOShangjiaAdapter and its own title bar whose back button closes
 * the hosting activity. loadData posts the store id, the fixed marking value and the current page,
 * and its reply fills listAll and the adapter; onRefresh and onLoadMore set page first. Ticked
 * items drive the delete button, and delSelect removes them in one request before reloading page
 * 1. A tapped item is handed on through the application's setBean plus intent extras, and onResume
 * reloads once when a shared static flag is set.
 */
package com.solnerio.app.shop.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.NOShangjiaAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.PutAwayAndBackTokenActivity;
import com.solnerio.app.shop.chainstore.BrandPutAwayAndBackActivity;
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

public class BrandPutAwayNotFragmentApp extends Fragment implements XListView.IXListViewListener, ItemSelectedListener, PopSelectTwoItems.OnSelectedItemListener {
	private XListView mXListView;
	private RequestQueue rq;
	private ProgressLinearLayout mProgressLinearLayout;
	private List<PutAwayBean> listAll;
	private NOShangjiaAdapter adapter;
	private Button buDele;
	private LoadingDialog mLoadingDialog;
	private PopSelectTwoItems mPopSelectTwoItems;
	/**
	 * Index in listAll of the item waiting on the type popup; onSelectedItem reads it after the
	 * choice.
	 */
	private int postion;
	/**
	 * 1-based page to request; reset to 1 by onRefresh and stepped back by one when a later page
	 * fails.
	 */
	private int page = 1;
	/**
	 * Page count from the last good reply; -1 until one arrives, which makes onLoadMore retry the
	 * current page.
	 */
	private int total = -1;
	SolnerioApplication app;
	/**
	 * Fixed value sent as marking with each list request.
	 */
	private final int MARKING = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.putaway_not_fragment_app, container, false);
		mXListView = (XListView) rootView.findViewById(R.id.listview);
		buDele = (Button) rootView.findViewById(R.id.pa_bu_dele);
		mXListView.setXListViewListener(this);
		mProgressLinearLayout = (ProgressLinearLayout) rootView.findViewById(R.id.ProgressLinearLayout);
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		app = (SolnerioApplication) getActivity().getApplication();
		mProgressLinearLayout.showProgress();
		TextView tvTitle = (TextView) rootView.findViewById(R.id.shop_title_tv);
		tvTitle.setText("未上架产品");

		// 后退按钮
		View view = rootView.findViewById(R.id.shop_title_back);
		// The back button finishes the hosting activity instead of popping the fragment.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		loadData();
		buDele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delSelect();
			}
		});
		return rootView;
	}

	/**
	 * Sends every ticked item's prodid joined by DIV in one request and sends nothing when none is
	 * ticked. Ticked prodids 5, 8 and 9 build "5,8,9," and cutting the last character leaves
	 * "5,8,9".
	 */
	protected void delSelect() {
		StringBuilder sb = new StringBuilder();
		for (PutAwayBean p : listAll) {
			if (p.isSelected()) {
				sb.append(p.getProdid()).append(DIV);
			}
		}
		if (sb.length() != 0) {
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(getActivity());
				mLoadingDialog.setTitle("删除中");
			}
			mLoadingDialog.show();
			// Removes the separator after the last id; at least one id exists because of the
			// length check above.
			sb.deleteCharAt(sb.length() - 1);
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("prodId", sb.toString());
			// Removal goes by GET, while the list itself loads by POST.
			LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.GET, "shop/ProdRemoveServlet", reMap, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						mLoadingDialog.dismiss();
						JSONObject jsonObject = new JSONObject(response);
						// flat 0 means success; the desc text is shown whether or not the removal
						// succeeded.
						if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
							ToastUtil.show(getActivity(), jsonObject.getString("desc"));
							// A successful removal reloads page 1 and hides the delete button.
							onRefresh();
						} else {
							ToastUtil.show(getActivity(), jsonObject.getString("desc"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mLoadingDialog.dismiss();
					ToastUtil.show(getActivity(), "删除失败");
				}
			});
			rq.add(request);
		}
	}

	public void setOnTitleNumberChangeListener(TitleNumberChangeListener listener) {

	}

	private final String DIV = ",";

	@Override
	public void onRefresh() {
		page = 1;
		loadData();
		buDele.setVisibility(View.GONE);
	}

	@Override
	public void onLoadMore() {
		if (total == -1) {
			loadData();
		} else {
			// Example: with total 4, page 4 shows the all-loaded toast and stops the footer, while
			// page 3 becomes 4 and loads.
			if (page >= total) {
				ToastUtil.show(getActivity(), "已加载全部");
				mXListView.stopLoadMore();
				return;
			} else {
				page++;
				loadData();
			}
		}
	}

	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", MARKING);
		// The store id comes from the application's user at each call, so that user must exist
		// before loading.
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		reMap.put("page", page);
		LlJsonHttp llJsonHttp = new LlJsonHttp(getActivity(), Request.Method.POST, "brand/BrandGoodsWeiServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mProgressLinearLayout.showContent();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				// First reply creates the list; a page-1 reply replaces its items, and later pages
				// are appended.
				if (listAll == null) {
					listAll = new ArrayList<PutAwayBean>();
				} else if (page == 1) {
					listAll.clear();
				}
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					if (null != jsonObject && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						JSONArray array = new JSONArray(obj.getString("upperList"));
						// Compared with page in onLoadMore, so it counts pages rather than items.
						total = obj.getInt("total");
						int size = array.length();
						for (int i = 0; i < size; i++) {
							JSONObject json = array.getJSONObject(i);

							// Entries Gson cannot map are skipped one by one; the rest of the page
							// is still added.
							try {
								PutAwayBean bean = VolleyHttp.getGson().fromJson(json.toString(), PutAwayBean.class);
								listAll.add(bean);
							} catch (JsonSyntaxException e) {
							}
						}
						// The adapter wraps listAll once and is only notified on later replies.
						if (adapter == null) {
							adapter = new NOShangjiaAdapter(getActivity(), listAll, 0);
							adapter.setOnItemSelectedChangeListener(BrandPutAwayNotFragmentApp.this);
							adapter.setRequestQueue(rq);
							mXListView.setAdapter(adapter);
						} else {
							adapter.notiDataChange(listAll);
							adapter.notifyDataSetChanged();
						}
						// Only a list still empty after parsing shows the no-products message.
						if (null == listAll || listAll.size() == 0) {
							mProgressLinearLayout.showErrorText("还没有未上架直营产品，您可以进入品牌商城购买看中的产品");
						}
					} else {
						mProgressLinearLayout.showErrorText(jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// An unparsable reply steps a later page back so the next pull requests it
					// again.
					if (page > 1) page--;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error stops the list spinners and steps a later page back; list and
				// total are kept.
				if (page > 1) page--;
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
			}
		});
		rq.add(llJsonHttp);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// The adapter's position indexes listAll directly; the delete button stays visible while
		// any item is ticked.
		listAll.get(position).setSelected(checked);
		if (isSomeItemSelected()) {
			buDele.setVisibility(View.VISIBLE);
		} else {
			buDele.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClicked(int position) {
		if (null != listAll && listAll.size() != 0) {
			PutAwayBean bean = listAll.get(position);
			// tokenid -1 or 0 marks a single product: zero price asks single item or token through
			// the popup, any other price opens the single-item screen. Other tokenid values go
			// straight to the token screen.
			if (bean.getTokenid() == -1 || bean.getTokenid() == 0) {
				if (bean.getPrice() == 0) {
					// 提示选择商品类型：单品或者Token,之后进入商品上架或者下架界面
					postion = position;
					if (mPopSelectTwoItems == null) {
						mPopSelectTwoItems = new PopSelectTwoItems(getActivity());
						mPopSelectTwoItems.setOnSelectedItemListener(this);
					}
					mPopSelectTwoItems.show(mXListView);
				} else {
					Intent in = new Intent();
					in.setClass(getActivity(), BrandPutAwayAndBackActivity.class);
					Bundle bundle = new Bundle();

					// The bean is passed through the application object; extras carry the mark,
					// the put-on-sale direction and the product id.
					app.setBean(bean);
					bundle.putInt("mark", bean.getMark());
					bundle.putInt("upOrDown", 1);// 0代表 下架操作 1代表 上架操作
					bundle.putLong("id", bean.getProductid());
					in.putExtras(bundle);
					startActivity(in);
				}
			} else {
				Intent in = new Intent();
				in.setClass(getActivity(), PutAwayAndBackTokenActivity.class);
				Bundle bundle = new Bundle();
				app.setBean(bean);
				bundle.putInt("upOrDown", 1);// 0代表 下架操作 1代表 上架操作
				bundle.putLong("id", bean.getProductid());
				in.putExtras(bundle);
				startActivity(in);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The shared static flag is cleared after reloading, so one setting causes one refresh.
		if (RefreshUtil.isBrandNotRefresh == 1) {
			onRefresh();
			RefreshUtil.isBrandNotRefresh = 0;
		}
	}

	private boolean isSomeItemSelected() {
		boolean some = false;
		if (null != listAll) {
			for (PutAwayBean p : listAll) {
				if (p.isSelected()) {
					some = true;
					break;
				}
			}
		}
		return some;
	}

	@Override
	public void onSelectedItem(int itemId) {
		// Reads the index saved when the popup opened; choice 0 opens the single-item screen with
		// mark, any other opens the token screen.
		PutAwayBean bean = listAll.get(postion);
		if (itemId == 0) {
			Intent in = new Intent();
			in.setClass(getActivity(), BrandPutAwayAndBackActivity.class);
			Bundle bundle = new Bundle();

			app.setBean(bean);
			bundle.putInt("mark", bean.getMark());
			bundle.putInt("upOrDown", 1);// 0代表 下架操作 1代表 上架操作
			bundle.putLong("id", bean.getProductid());
			in.putExtras(bundle);
			startActivity(in);
		} else {
			Intent in = new Intent();
			in.setClass(getActivity(), PutAwayAndBackTokenActivity.class);
			Bundle bundle = new Bundle();
			app.setBean(bean);
			bundle.putInt("upOrDown", 1);// 0代表 下架操作 1代表 上架操作
			bundle.putLong("id", bean.getProductid());
			in.putExtras(bundle);
			startActivity(in);
		}
	}

}
