/*
 * Shows a paged, pull-to-refresh list of fund records for the member card whose id
 * `CommonUtil.getVipId` returns. Setup in `onCreate` requests page 1. After that, refresh,
 * load-more and filter selection each change the shared `page` field and call `loadData`. The
 * response callback fills the shared `list`. It builds a new `CardBillAdapter` when the requested
 * page is 1 and refreshes the existing adapter for any other page. Tapping a row of most trade
 * types opens `HuiYuanFindFunDetailActivity` with that row's bean.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BillFilterAdapter;
import com.solnerio.app.adapter.CardBillAdapter;
import com.solnerio.app.bean.CardBillBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopFilterBill;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.textdrawable.BillFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuiYuanFindFunActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener,
		BillFilterAdapter.OnBillFilterSelected {

	private XListView mXListView;
	private List<CardBillBean> list;
	private RequestQueue rq;
	private int page = 1; // 当前页面
	private CardBillAdapter mCardBillAdapter;
	/**
	 * Set from the response's "total" and compared with `page` in `onLoadMore`, so it is used as
	 * the number of pages.
	 */
	private int total;
	private TextView tvTitle;
	private View sele;
	private long cardId;
	private ProgressLinearLayout mProgressLinearLayout;
	private PopFilterBill mPopSelectAboutOrder;
	private String mark = "";
	String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_bill);
		cardId = CommonUtil.getVipId(this);
		findAndSetOn();
	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The progress view stays up until the first response reaches `showContent`; a network
		// error closes the screen instead.
		mProgressLinearLayout.showProgress();
		sele = findViewById(R.id.shop_title_select);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		sele.setOnClickListener(this);
		sele.setVisibility(View.GONE);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("会员资金明细");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		loadData(page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// For example, with total 3: at page 2 the page becomes 3 and is requested; at page 3 the
		// "all loaded" toast shows and the footer stops.
		if (page == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.shop_title_select:
			if (mPopSelectAboutOrder == null) {
				mPopSelectAboutOrder = new PopFilterBill(this, this);
			}
			mPopSelectAboutOrder.show(sele);
			break;
		default:
			break;
		}
	}

	/**
	 * The parameter shadows the field, so the callback acts on the page this request asked for,
	 * even if the field has moved since.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("cardid", cardId);
		reMap.put("asc", 2);

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/TCardFundDetailServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// Only the indicator matching the request is stopped: page 1 comes from
						// the first load, a refresh or a filter, and any other page from
						// load-more.
						if (page != 1) {
							mXListView.stopLoadMore();
						} else {
							mXListView.stopRefresh();
						}

						// Content is shown before parsing, so the progress view goes away even
						// when the reply is rejected or malformed.
						mProgressLinearLayout.showContent();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A missing or non-zero "flat" shows the server's "desc" and leaves
							// the list untouched; if "desc" is absent, `getString` throws and the
							// catch below runs.
							if (jsonObject == null
									|| !jsonObject.has("flat")
									|| jsonObject.getInt("flat") != 0) {
								ToastUtil.show(HuiYuanFindFunActivity.this,
										jsonObject.getString("desc"));
								return;
							}

							// "obj" and "list" are read with `getString` and parsed again, which
							// works whether the server sends nested JSON or a string holding it.
							JSONObject jsonObject2 = new JSONObject(
									jsonObject.getString("obj"));
							JSONArray jArray = new JSONArray(
									jsonObject2.getString("list"));
							total = jsonObject2.getInt("total");
							int len = jArray.length();

							// The list is created on the first good reply; page 1 clears it so
							// refresh and filter replace the rows instead of appending.
							if (list == null) {
								list = new ArrayList<>();
							} else if (page == 1) {
								list.clear();
							}

							for (int i = 0; i < len; i++) {
								JSONObject json = jArray.getJSONObject(i);
								// An entry Gson cannot map is skipped alone, so one bad record
								// does not lose the rest of the page.
								try {
									CardBillBean nBean = VolleyHttp.getGson()
											.fromJson(json.toString(),
													CardBillBean.class);
									list.add(nBean);
								} catch (JsonSyntaxException e) {
								}
							}

							if (page == 1) {

								// An empty first page shows the "no bills of this type" text and
								// keeps any previous adapter; otherwise a fresh adapter gets the
								// list plus the "firstsymbol" object.
								if (list == null || list.size() == 0) {
									mProgressLinearLayout
											.showErrorText("暂无该类型账单");
								} else {
									mCardBillAdapter = new CardBillAdapter(
											HuiYuanFindFunActivity.this,
											list,
											jsonObject2
													.getJSONObject("firstsymbol"));
									mCardBillAdapter
											.setOnItemSelectedListener(HuiYuanFindFunActivity.this);
									mXListView.setAdapter(mCardBillAdapter);
								}

							} else {
								// Relies on the adapter built by an earlier page-1 reply; later
								// pages hand it the grown list.
								mCardBillAdapter.notiDataChange(list);
								mCardBillAdapter.notifyDataSetInvalidated();
							}
						} catch (JSONException e) {
							// The page is rolled back so the next load-more asks again. For
							// example, the field became 3, the reply for 3 fails, and the field
							// returns to 2.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无记录");
							}
							if (page > 1) {
								HuiYuanFindFunActivity.this.page = page - 1;
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network failure stops both indicators and closes this screen.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						finish();
						ToastUtil.show(HuiYuanFindFunActivity.this, "网络错误");
					}
				});

		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
		// Trade types 0, 1 and 11 open nothing; the others serialize the bean under "bean", the
		// key the detail screen reads.
		int state = list.get(position).getTradetype();
		if (state != 0 && state != 1 && state != 11) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", list.get(position));
			intent.setClass(this, HuiYuanFindFunDetailActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onBillFilterSelected(BillFilter filter) {
		if (filter != null) {
			tvTitle.setText(filter.getFilterName());
			mark = filter.getFilter();
			page = 1;
			mProgressLinearLayout.showProgress();
			loadData(page);
		}
	}

}
