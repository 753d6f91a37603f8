/*
 * Shows a paged list of red-packet claim records for one share, fetched from
 * UserReceiveWalletListServlet with the shareid extra (0 if absent) and the stored signed id.
 * onCreate loads page 1. Pull-to-refresh resets page to 1, and load-more advances page only while
 * it is below the total from the last good reply. The response listener owns list: page 1 clears
 * it and builds a new adapter, while later pages append to it and refresh the existing adapter. A
 * network error closes the screen.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.UserInfoUseHAdapter;
import com.solnerio.app.bean.YiKaiKaBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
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

/**
 * 红包领取信息列表
 */
public class UserInfoUseHActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {

	private RequestQueue rq;
	private XListView mXListView;
	/**
	 * Next page to request; it is moved back one step when parsing of a later page fails.
	 */
	private int page = 1;
	/**
	 * Stays -1 until a reply with flat 0 sets it, which makes load-more stop at once.
	 */
	private int total = -1;
	private List<YiKaiKaBean> list;
	private long qianId;
	private UserInfoUseHAdapter mUserInfoUseHAdapter;
	private ProgressLinearLayout mProgressLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);
		qianId = ShopSP.getQianyueid(this);
		findAndSetOn();
	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("红包领取信息");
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
		// With total 3, page 2 loads page 3, and a further pull at page 3 shows the all-loaded
		// toast.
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
		default:
			break;
		}
	}

	@Override
	public void onItemClicked(int position) {
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	/**
	 * The parameter shadows the page field; the listeners use this value, and only the rollback
	 * writes the field.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("shareid",
				getIntent().getLongExtra("shareid", 0));
		reMap.put("qianyueid", qianId);// 传递签约id
		LlJsonHttp request = new LlJsonHttp(UserInfoUseHActivity.this,
				Request.Method.POST, "UserReceiveWalletListServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both indicators and the progress view are cleared before parsing, so
						// they stop whatever the reply holds.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mProgressLinearLayout.showContent();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject mJsonObject = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jsonArray = new JSONArray(
										mJsonObject.getString("listrecivecard"));
								total = mJsonObject.getInt("total");
								int len = jsonArray.length();
								// Cleared only for page 1, so later pages add to what is already
								// shown.
								if (list == null) {
									list = new ArrayList<YiKaiKaBean>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jsonArray
											.getJSONObject(i);
									YiKaiKaBean bean;
									// An element Gson cannot map is skipped, so a page can add
									// fewer rows than the server sent.
									try {
										bean = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														YiKaiKaBean.class);
										list.add(bean);
									} catch (JsonSyntaxException e) {
										// 去掉非json格式的数据
										continue;
									}
								}

								// An empty page 1 shows the empty text and sets no adapter;
								// otherwise a fresh adapter replaces any earlier one.
								if (page == 1) {
									if (list == null || list.size() == 0) {
										mProgressLinearLayout.showErrorText("暂无信息");
									} else {
										mUserInfoUseHAdapter = new UserInfoUseHAdapter(UserInfoUseHActivity.this,
												list);
										mXListView
												.setAdapter(mUserInfoUseHAdapter);
									}
								} else {
									mUserInfoUseHAdapter.setData(list);
									mUserInfoUseHAdapter.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(UserInfoUseHActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// The empty text appears only when nothing was loaded before, so rows
							// already shown stay.
							if (list == null || list.size() == 0) {
								// 显示没有信息
								mProgressLinearLayout.showErrorText("暂无信息");
							}
							e.printStackTrace();
							// For example, a failed page 3 sets the field back to 2, so the next
							// load-more asks for page 3 again.
							if (page > 1) {
								UserInfoUseHActivity.this.page = page - 1;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Unlike a parse error, a network error ends the screen instead of leaving
						// a partial list.
						finish();
						ToastUtil.show(UserInfoUseHActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

}
