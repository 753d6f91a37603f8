/*
 * Shows a paged list of records loaded by POSTing a page number to "TlargefundAppleList". The list
 * starts on page 1 when the screen opens. Pull-to-refresh resets to page 1, and load-more moves
 * forward while the page is below the server's total. Each response parses obj.sharelist into
 * DaechuzhiBean rows: a page-1 response replaces the list, and a later page appends to it. Tapping
 * a row passes that bean's fields to DaechuzhiDetailsActivity.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.DaechuzhiAdapter;
import com.solnerio.app.bean.DaechuzhiBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaechuzhiActivity extends Activity implements IXListViewListener,
		OnClickListener, ItemSelectedListener {

	private XListView mXListView;
	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * 1-based page last requested; onLoadMore raises it before loading, and a JSON failure on a
	 * later page lowers it again.
	 */
	private int page = 1;
	/**
	 * Page count reported by the server. It stays -1 until the first successful response, so a
	 * load-more before then only stops the footer.
	 */
	private int total = -1;
	private RequestQueue rq;
	/**
	 * Rows gathered across pages; onItemClicked indexes into it by adapter position, so its order
	 * must match the adapter's.
	 */
	private List<DaechuzhiBean> list;
	/**
	 * Built only by a page-1 response that has rows; later pages reuse it through notiDataChange.
	 */
	private DaechuzhiAdapter mAdapter;
	private RelativeLayout sele;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_bill);
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("大额储值记录");
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The progress view stays until the first response or failure replaces it.
		mProgressLinearLayout.showProgress();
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
		if (total == -1) {
			mXListView.stopLoadMore();
			return;
		}
		// Example: total 3 and page 2 gives page 3 and a load; at page 3 the all-loaded toast
		// shows and the footer stops.
		if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(DaechuzhiActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	/**
	 * The parameter shadows the field, so the callbacks see the page this request asked for, even
	 * if the field changes before the reply.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "TlargefundAppleList", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The header and the footer are both stopped, whichever gesture started
						// the request.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mProgressLinearLayout.showContent();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A flat value of 0 marks success; any other value shows the server's
							// desc text instead.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("sharelist"));
								total = jsonObject2.getInt("total");
								int len = jArray.length();
								// The first parsed response creates the list; after that, only
								// page 1 clears it, and later pages append.
								if (list == null) {
									list = new ArrayList<DaechuzhiBean>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										DaechuzhiBean nBean = VolleyHttp.getGson()
												.fromJson(json.toString(), DaechuzhiBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
										continue;
									}
								}

								// An empty page 1 shows the no-details text and sets no adapter; a
								// later-page branch relies on mAdapter having been built earlier.
								if (page == 1) {
									if (list == null || list.size() == 0) {
										mProgressLinearLayout.showErrorText("暂无明细");
									} else {
										mAdapter = new DaechuzhiAdapter(
												DaechuzhiActivity.this, list);
										mXListView.setAdapter(mAdapter);
										mAdapter
												.setOnItemSelectedChangeListener(DaechuzhiActivity.this);
									}
								} else {
									mAdapter.notiDataChange(list);
									mAdapter.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(DaechuzhiActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// Undoes the increment made by onLoadMore, so the next load-more asks
							// for the same page again.
							if (page > 1) {
								DaechuzhiActivity.this.page = page - 1;
							}
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无明细");
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Any network error closes this screen rather than leaving an empty list.
						finish();
						ToastUtil.show(DaechuzhiActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		}

	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		in.setClass(DaechuzhiActivity.this, DaechuzhiDetailsActivity.class);
		// Position goes straight into list, so it must be a valid index into the rows currently
		// shown.
		DaechuzhiBean bean = list.get(position);
		in.putExtra("id", bean.getId());
		in.putExtra("qianyueid", bean.getQianyueid());
		in.putExtra("content", bean.getContent());
		in.putExtra("time", bean.getAddtime());
		// Amount is formatted here, and the details screen displays the string as given.
		in.putExtra("amount",StringUtil.toFormat(bean.getAmount()));
		startActivity(in);
	}

}
