/*
 * Shows a paged list of activities joined by the current member card. Startup reads the card id,
 * shows a progress view and loads page 1 from card/SelectTActivityByCardIdServlet. Pull-down
 * refresh reloads page 1, and load-more asks for the next page until page reaches the total from
 * the last response. Responses fill the shared list, build the adapter on page 1 or refresh it on
 * later pages, and show a placeholder text when there is nothing to show. A network error closes
 * the screen.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.HuiYuanActAdapter;
import com.solnerio.app.bean.HuiYuanAct;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopSelectAboutOrder;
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

public class HuiYuanActActivity extends Activity implements OnClickListener,
		IXListViewListener, ItemSelectedListener {
	private XListView mXListView;
	/**
	 * total stays -1 until a list response arrives, and until then load-more only stops the
	 * footer.
	 */
	private int page = 1, total = -1;
	private HuiYuanActAdapter mHuiYuanActAdapter;
	/**
	 * Entries from every loaded page; each page-1 response clears it before refilling.
	 */
	private List<HuiYuanAct> list;
	private RequestQueue rq;
	/**
	 * Sent with every page request to select whose activities are listed.
	 */
	private long cardId;
	private PopSelectAboutOrder mPopSelectAboutOrder;
	private ProgressLinearLayout mProgressLinearLayout;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_findfun);
		// Read before findAndSetOn, because that starts loadData, which sends cardId.
		cardId = CommonUtil.getVipId(this);
		findAndSetOn();
	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The progress view stays until the first response of either kind, which switches it to
		// content or error text.
		mProgressLinearLayout.showProgress();
		// The title's select button is hidden on this screen.
		findViewById(R.id.shop_title_select).setVisibility(View.INVISIBLE);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("参加的活动");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		loadData(page);
	}

	@Override
	public void onRefresh() {
		// Refresh restarts from page 1; the response then clears the list before adding entries.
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
			ToastUtil.show(HuiYuanActActivity.this, "已加载全部");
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

	private void loadData(int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("cardId", cardId);
		LlJsonHttp request = new com.solnerio.app.http.LlJsonHttp(
				this,
				Request.Method.POST,
				"card/SelectTActivityByCardIdServlet",
				reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Any response, even one with bad JSON, replaces the progress view with
						// content.
						mProgressLinearLayout.showContent();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2
										.getString("list"));
								total = jsonObject2.getInt("total");
								int len = jArray.length();
								// The first response creates the list, page 1 clears it, and other
								// pages append. Example: 10 entries on page 1 plus 4 on page 2
								// give 14.
								if (list == null) {
									list = new ArrayList<HuiYuanAct>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// An entry that Gson cannot map is skipped silently.
									try {
										HuiYuanAct nBean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														HuiYuanAct.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {

									}
								}
								// An empty page 1 shows the no-records text instead of setting an
								// adapter.
								if (page == 1) {
									if (list == null || list.size() == 0) {
										mProgressLinearLayout
												.showErrorText("暂无记录");
									} else {
										mHuiYuanActAdapter = new HuiYuanActAdapter(
												HuiYuanActActivity.this, list);
										mXListView
												.setAdapter(mHuiYuanActAdapter);
									}
								} else {
									// Later pages pass the same grown list to the existing
									// adapter.
									mHuiYuanActAdapter.notiDataChange(list);
									mHuiYuanActAdapter
											.notifyDataSetInvalidated();
								}
							} else {
								ToastUtil.show(HuiYuanActActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// Rolls the counter back so the next load-more asks for the failed
							// page again.
							if (page > 1) {
								HuiYuanActActivity.this.page = page - 1;
							}
							// With nothing loaded yet, bad JSON shows the no-records text instead
							// of a blank screen.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无记录");
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Unlike a JSON failure, which keeps the screen, a network error closes
						// it.
						finish();
						ToastUtil.show(HuiYuanActActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
	}
}
