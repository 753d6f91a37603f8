/*
 * Lists the messages and replies of one expert message in a pull-to-refresh XListView; the message
 * arrives as a HangjialishouBean extra named bean. loadData posts the bean's expert information id
 * and message id. The reply's sharelist is parsed into list, which is cleared on page 1 and
 * appended to otherwise. Page 1 builds a new adapter or shows an empty-state tip, and later pages
 * push the grown list into the existing adapter. The first setup, a refresh and a resume with
 * isGotoDetail set all restart at page 1.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShopLiuyanDetailsListAdapter;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.TipsUtils;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopOrHuifuListActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	private XListView mXListView;
	private RequestQueue rq;
	private int page = 1;
	private ShopLiuyanDetailsListAdapter mShopLiuyanDetailsListAdapter;
	private List<HangjialishouBean> list;
	private int total = -1;
	private HangjialishouBean bean;
	private long cardId;
	private boolean isGotoDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_liuyan_huifu);
		cardId = CommonUtil.getVipId(this);
		// Must be present, because loadData dereferences bean for both request ids.
		bean = (HangjialishouBean) getIntent().getSerializableExtra("bean");
		findAndSetOn();

	}

	private void findAndSetOn() {
		View view = findViewById(R.id.shop_title_back);
		view.setOnClickListener(this);
		findViewById(R.id.btn_update_income)
				.setVisibility(View.GONE);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("留言信息");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// The queue is set before the first loadData, which adds to it without a null check.
		rq = VolleyHttp.getAppRequestQueue(ShopOrHuifuListActivity.this);
		loadData(page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isGotoDetail gates the reload, so an ordinary resume keeps the current list.
		if (isGotoDetail) {
			page = 1;
			loadData(page);
			isGotoDetail = false;
		}

	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	/**
	 * Loads the next page only while page < total. With total at its initial -1 and page at 1, the
	 * test fails, so the all-loaded toast shows and the footer stops.
	 */
	@Override
	public void onLoadMore() {
		if (page == -1)
			mXListView.stopLoadMore();
		else if (page < total) {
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
		}

	}

	private void loadData(int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Only the two ids are sent; the page argument only decides how the reply merges into
		// list.
		reMap.put("expertinformationid", bean.getExpertinformationid());
		reMap.put("expertlevavewordid", bean.getId());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"FindTExpertleavewordDetailforCard", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both loading indicators stop before parsing, so they end even when the
						// reply is malformed.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("sharelist"));
								int len = jArray.length();
								// Inside the callback, page is loadData's argument captured at
								// request time, not the field, so each reply merges by the page it
								// was requested for.
								if (list == null) {
									list = new ArrayList<HangjialishouBean>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									HangjialishouBean nBean = null;
									// An item Gson cannot map is skipped without stopping the
									// loop.
									try {
										nBean = VolleyHttp.getGson().fromJson(
												json.toString(),
												HangjialishouBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// For page 1, an empty list adds the no-messages tip; otherwise a
								// fresh adapter replaces any earlier one and receives the
								// selection listener and the queue.
								if (page == 1) {
									if (list == null || list.size() == 0) {
										TipsUtils
												.addTipsView(
														ShopOrHuifuListActivity.this,
														"暂无咨询",
														(LinearLayout) findViewById(R.id.list_root));
									} else {

										mShopLiuyanDetailsListAdapter = new ShopLiuyanDetailsListAdapter(
												ShopOrHuifuListActivity.this,
												list);
										mXListView
												.setAdapter(mShopLiuyanDetailsListAdapter);
										mShopLiuyanDetailsListAdapter
												.setOnItemSelectedChangeListener(ShopOrHuifuListActivity.this);
										mShopLiuyanDetailsListAdapter.setRequestQueue(rq);
									}
								} else {
									// Later pages rely on the adapter built by an earlier page-1
									// reply.
									mShopLiuyanDetailsListAdapter.notiDataChange(list);
									mShopLiuyanDetailsListAdapter.notifyDataSetChanged();
								}

							} else {
								ToastUtil.show(ShopOrHuifuListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A parse failure adds the empty tip only when nothing is loaded yet,
							// keeping any items already shown.
							if (list == null || list.size() == 0) {
								TipsUtils
										.addTipsView(
												ShopOrHuifuListActivity.this,
												"暂无咨询",
												(LinearLayout) findViewById(R.id.list_root));
							}
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(ShopOrHuifuListActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Selection and click callbacks from the adapter are accepted but have no effect here.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {

	}
}
