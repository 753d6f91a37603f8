/*
 * Shows a paged list of shop entries fetched from the server with type 5. The user can pull down
 * to refresh, pull up for the next page, or tap an entry to open its details. Every load goes
 * through loadData, which cancels any pending request, posts the page number and parses the JSON
 * reply into NearLifeBean1 items in the shared list. page and totalPage are the paging cursor:
 * onResume and onRefresh reset page to 1, onLoadMore advances it only while it is below totalPage,
 * and a network error moves it back one step.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LaobanShangjiaListAdapter;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolnerioCangdianLaobanShangjiaListActivity extends Activity implements
		OnClickListener, XListView.IXListViewListener, ItemSelectedListener {

	private LaobanShangjiaListAdapter mLaobanShangjiaListAdapter;

	private XListView mXListView;
	/**
	 * Holds all loaded pages in order and backs the adapter; it stays null until the first
	 * successful reply creates it.
	 */
	private List<NearLifeBean1> list;
	private RequestQueue rq;
	private LlJsonHttp request;

	private int page = 1;
	/**
	 * Stays -1 until a successful reply reports the server's page count.
	 */
	private int totalPage = -1;

	private TextView tvTitle;
	private Button pa_bu_approve;
	private TextView shudizuobiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_leixing);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		rq = VolleyHttp.getAppRequestQueue(this);

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);


		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("我的饭店");

		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setVisibility(View.GONE);
		pa_bu_approve.setOnClickListener(this);
		shudizuobiao = (TextView) findViewById(R.id.shudizuobiao);
		shudizuobiao.setVisibility(View.GONE);

	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Reloads from page 1 each time the screen returns to the foreground,
		// including the first start.
		page = 1;
		loadData(page);

	}


	private String address;
	private String sjname;
	private String sjdpxurl;
    private double xpoint;
    private double ypoint;
    private double amount;
    private int  lbstate;
    private int shengid;
    private int shiid;
    private int xianid;
	/**
	 * The parameter shadows the page field, so the callbacks see the page that was requested, not
	 * the cursor's value when the reply arrives.
	 */
	private void loadData(final int page) {
		// Cancelling the pending request means only the newer of an overlapping refresh and
		// load-more delivers its reply, because Volley drops callbacks for cancelled requests.
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("type", 5);

		request = new LlJsonHttp(SolnerioCangdianLaobanShangjiaListActivity.this, Method.POST, "ms/FSJListServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					if (page != 1) {
						mXListView.stopLoadMore();
					} else {
						mXListView.stopRefresh();
					}
					// A page-1 reply empties the old items before the status is checked, so a
					// refresh replaces the list instead of extending it.
					if (page == 1 && list != null) {
						list.clear();
					}
					JSONObject jsonObject = new JSONObject(response);
					// A reply counts as successful only when flat is 0; obj and datas arrive as
					// JSON text inside strings, so each is parsed a second time.
					if (null != jsonObject && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						jsonObject = new JSONObject(jsonObject.getString("obj"));
						JSONArray jArray = new JSONArray(jsonObject.getString("datas"));
						totalPage = jsonObject.getInt("totalPage");
						JSONObject json = null;
						int len = jArray.length();
						if (list == null) {
							list = new ArrayList<NearLifeBean1>();
						} else if (page == 1) {
							list.clear();
						}
						for (int i = 0; i < len; i++) {
							json = jArray.getJSONObject(i);
							// Each entry is converted separately, so an entry Gson cannot map is
							// dropped without losing the rest of the page.
							try {
								NearLifeBean1 nBean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean1.class);

								list.add(nBean);
							} catch (JsonSyntaxException e) {
								// malformed entries are skipped
							}
						}
						if (page == 1) {
							// The selection callback and the request queue are given to the
							// adapter only when page 1 has entries; an empty page 1 still gets a
							// fresh adapter so the list shows as empty.
							if (list != null && list.size() != 0) {
								mLaobanShangjiaListAdapter = new LaobanShangjiaListAdapter(SolnerioCangdianLaobanShangjiaListActivity.this, list);
								mXListView.setAdapter(mLaobanShangjiaListAdapter);
								mLaobanShangjiaListAdapter.setOnItemSelectedChangeListener(SolnerioCangdianLaobanShangjiaListActivity.this);
								mLaobanShangjiaListAdapter.setRequestQueue(rq);

							} else {
								mLaobanShangjiaListAdapter = new LaobanShangjiaListAdapter(SolnerioCangdianLaobanShangjiaListActivity.this, list);
								mXListView.setAdapter(mLaobanShangjiaListAdapter);

								mLaobanShangjiaListAdapter.notifyDataSetChanged();
							}

						} else {
							mLaobanShangjiaListAdapter.notiDataChange(list);
							mLaobanShangjiaListAdapter.notifyDataSetChanged();
						}

					} else {

						ToastUtil.show(SolnerioCangdianLaobanShangjiaListActivity.this, jsonObject.getString("desc"));

					}

				} catch (JSONException e) {
					e.printStackTrace();
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				// Moves the cursor back so the next pull-up asks for the same page again: if page
				// 2 fails, page returns to 1, and the next onLoadMore increments it to 2.
				if (page > 1) {
					SolnerioCangdianLaobanShangjiaListActivity.this.page = page - 1;
				}
				ToastUtil.show(SolnerioCangdianLaobanShangjiaListActivity.this, "网络错误");

			}
		});
		rq.add(request);
	}

	@Override
	public void onRefresh() {

		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {

		// -1 means no page count has arrived yet, so the pull-up just ends. With totalPage 3,
		// pages 1 and 2 advance, and page 3 shows the all-loaded message.
		if (totalPage == -1) {
			mXListView.stopLoadMore();
		}
		else if (page < totalPage) {
			page++;
			loadData(page);
		}
		else {
			ToastUtil.show(SolnerioCangdianLaobanShangjiaListActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

		// A selection change in any row reloads the whole list from page 1 instead of updating
		// that row.
		onRefresh();

	}

	@Override
	public void onItemClicked(int position) {

		// position indexes directly into the shared list the adapter displays; the chosen entry's
		// fields go to FandianhehuorenActivity as intent extras.
		NearLifeBean1 bean = list.get(position);
		Intent intent = new Intent();
		intent.setClass(SolnerioCangdianLaobanShangjiaListActivity.this, FandianhehuorenActivity.class);
		intent.putExtra("amount", bean.getAmount());
		intent.putExtra("sjdpid", bean.getSjdpid());
		intent.putExtra("address", bean.getSjaddress());
		intent.putExtra("lbstate", bean.getLbstate());

		intent.putExtra("sjdpxurl", bean.getSjdpxurl());
		intent.putExtra("sjname", bean.getSjname());


		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.shop_title_back:
			finish();
			break;


		}
	}
}
