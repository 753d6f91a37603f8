/*
 * Shows a paged list of fans fetched by Volley POST from the "TBusinesscardholderList" endpoint,
 * with pull-to-refresh and load-more. Creation sets up the title bar and list, then loads page 1;
 * refresh resets to page 1, and load-more moves on while the page number is below the last
 * reported total. The response listener in loadData parses the JSON and, for page 1, builds a new
 * adapter, while later pages hand the grown list to the existing one. A failed or rejected later
 * page rolls the page counter back by one, so the next load-more asks for that page again.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.MingpianjiaAdapter;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MingpianjiaFragment extends Activity implements View.OnClickListener,
		XListView.IXListViewListener, ItemSelectedListener {
	private XListView mXListView;
	/**
	 * One-based number of the last page requested; the response and error listeners may lower it
	 * again.
	 */
	private int page = 1;
	/**
	 * Stays -1 until a response arrives, so a load-more before then only stops the footer.
	 */
	private int total = -1;

	private List<HangjialishouBean> list;
	private HangjialishouBean mHangjialishouBean;
	private LinearLayout linearLayout;
	private ProgressLinearLayout mProgressLinearLayout;

	private boolean isLoaded = false;

	private MingpianjiaAdapter mMingpianjiaAdapter;
	private int position;
	private long id;
	private long qianId;
	private TextView header;
    /**
     * Most recent request, kept so that a refresh can cancel it.
     */
    private LlJsonHttp request;
	private RequestQueue rq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_order_complain);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		linearLayout = (LinearLayout) findViewById(R.id.list_root);
		((TextView) findViewById(R.id.shop_title_tv)).setText("我的粉丝");
		header = (TextView) findViewById(R.id.main_header);
		header.setVisibility(View.VISIBLE);
		header.setOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		mProgressLinearLayout.showProgress();
		loadData(page);

	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		if (total == -1) {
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
		case R.id.main_header:
			Intent intent = new Intent();
			intent.setClass(this, HeimingdanFragment.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取粉丝列表
	 * @param page
	 *            页码
	 */
	private void loadData(final int page) {
		// Cancelling the older request on refresh keeps a late answer for a stale page from adding
		// rows after the list has been reset.
		if (page == 1 && request != null) {
			request.cancel();
			mXListView.stopLoadMore();
		}
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		request = new LlJsonHttp(this, Method.POST,
				"TBusinesscardholderList", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						try {
							Log.e("response", response);
							// This page is the parameter captured when the request was built, not
							// the field, so the indicator that stops matches the request that
							// answered.
							if (page != 1) {
								mXListView.stopLoadMore();
							} else {
								mXListView.stopRefresh();
							}
							if (page == 1) {
								if (list != null) {
									list.clear();
								}
							}

							isLoaded = true;
							JSONObject jsonObject = new JSONObject(response);
							// A "flat" of 0 means success; any other value, or a missing one,
							// shows the server's "desc" text instead.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("sharelist"));
								// Each successful response replaces total, so the load-more limit
								// follows the server.
								total = jsonObject2.getInt("total");
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<HangjialishouBean>();
								} else {
									if (page == 1) {
										list.clear();
									}
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// An entry Gson cannot map is skipped, so one bad item does
									// not lose the rest of the page.
									try {
										HangjialishouBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														HangjialishouBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}

								}

								// Page 1 always gets a fresh adapter; an empty result shows the
								// "no fans" text, and only a non-empty list gets the selection
								// listener and request queue.
								if (page == 1) {
									if (list == null || list.size() == 0) {
										mMingpianjiaAdapter = new MingpianjiaAdapter(
												MingpianjiaFragment.this,
												list);
										mXListView
												.setAdapter(mMingpianjiaAdapter);
										mMingpianjiaAdapter.notifyDataSetChanged();
										mProgressLinearLayout
												.showErrorText("暂无粉丝");
									} else {
										mMingpianjiaAdapter = new MingpianjiaAdapter(
												MingpianjiaFragment.this,
												list);
										mXListView
												.setAdapter(mMingpianjiaAdapter);
										mMingpianjiaAdapter
												.setOnItemSelectedChangeListener(MingpianjiaFragment.this);
										mMingpianjiaAdapter
												.setRequestQueue(rq);

									}
								} else {
									// Later pages pass the same list, now holding all pages loaded
									// so far.
									mMingpianjiaAdapter.notiDataChange(list);
									mMingpianjiaAdapter.notifyDataSetInvalidated();

								}
							} else {
								// Rolling back lets a retry ask for the same page: if page 3 is
								// rejected, the field becomes 2 and the next load-more requests 3
								// again.
								if (page > 1) {
									MingpianjiaFragment.this.page = page - 1;
								}
								ToastUtil.show(MingpianjiaFragment.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// The empty-state text appears only when there are no rows to keep
							// showing.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无粉丝");
							}
							if (page > 1) {
								MingpianjiaFragment.this.page = page - 1;
							}
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Both indicators are stopped because this listener does not check which
						// one was running.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							MingpianjiaFragment.this.page = page - 1;
						}
						ToastUtil.show(MingpianjiaFragment.this, "网络错误");
					}
				});
		rq.add(request);
	}



	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {

		// Any selection change in the adapter reloads the whole list from page 1.
		onRefresh();
	}

	@Override
	public void onItemClicked(int position) {

		this.position = position;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


	}
}
