/*
 * Shows a paged list of shop entries fetched from the server with type 3 and opens
 * WoshiDianzhangActivity for a tapped entry. loadData cancels any pending request, posts the page
 * number and size, and parses the reply into NearLifeBean1 items in the shared list. page 1
 * replaces the list and builds a new adapter, while later pages are appended and the existing
 * adapter is told to redraw. page and totalPage are the paging cursor. A network or parse failure
 * on a later page moves the cursor back one step, but only when no other load has moved it in the
 * meantime.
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

public class SolnerioCangdianPeisongShangjiaListActivity extends Activity implements
		OnClickListener, XListView.IXListViewListener, ItemSelectedListener {

	private LaobanShangjiaListAdapter mLaobanShangjiaListAdapter;

	private XListView mXListView;
	private List<NearLifeBean1> list;
	private RequestQueue rq;
	private LlJsonHttp request;

	private int page = 1;
	/**
	 * Stays -1 until a successful reply gives the server's page count; onLoadMore only ends the
	 * pull-up while it is -1.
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
		tvTitle.setText("我的邻郎仓店");

		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setVisibility(View.GONE);
		pa_bu_approve.setOnClickListener(this);
		shudizuobiao = (TextView) findViewById(R.id.shudizuobiao);
		shudizuobiao.setVisibility(View.GONE);


	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Runs on every resume and reloads the list from page 1.
		page = 1;
		loadData(page);

	}


	private double xpoint;
	private double ypoint;
	private int shengid;
	private int shiid;
	private int xianid;
	/**
	 * The final parameter is the page this request asked for; the callbacks compare it with the
	 * page field, which other loads may change before the reply arrives.
	 */
	private void loadData(final int page) {
		// Volley delivers no callbacks for a cancelled request, so overlapping loads leave only
		// the newest reply to update the list.
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("type", 3);


		request = new LlJsonHttp(SolnerioCangdianPeisongShangjiaListActivity.this, Method.POST, "ms/FSJListServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					if (page != 1) {
						mXListView.stopLoadMore();
					} else {
						mXListView.stopRefresh();
					}
					if (page == 1 && list != null) {
						list.clear();
					}
					JSONObject jsonObject = new JSONObject(response);
					// Success requires flat to be 0. obj and datas hold JSON as strings, so each
					// is parsed again, and totalPage is updated from every successful reply.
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
							// A single entry that Gson cannot map is skipped so that the rest of
							// the page still loads.
							try {
								NearLifeBean1 nBean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean1.class);

								list.add(nBean);
							} catch (JsonSyntaxException e) {
								// malformed entries are skipped
							}
						}
						if (page == 1) {
							// Only a non-empty first page gets the selection callback and the
							// request queue on its adapter; an empty one still gets an adapter so
							// the list redraws empty.
							if (list != null && list.size() != 0) {
								mLaobanShangjiaListAdapter = new LaobanShangjiaListAdapter(SolnerioCangdianPeisongShangjiaListActivity.this, list);
								mXListView.setAdapter(mLaobanShangjiaListAdapter);
								mLaobanShangjiaListAdapter.setOnItemSelectedChangeListener(SolnerioCangdianPeisongShangjiaListActivity.this);
								mLaobanShangjiaListAdapter.setRequestQueue(rq);

							} else {
								mLaobanShangjiaListAdapter = new LaobanShangjiaListAdapter(SolnerioCangdianPeisongShangjiaListActivity.this, list);
								mXListView.setAdapter(mLaobanShangjiaListAdapter);

								mLaobanShangjiaListAdapter.notifyDataSetChanged();
							}

						} else {
							// Later pages were already appended to the shared list, so the adapter
							// is handed it again and redrawn.
							mLaobanShangjiaListAdapter.notiDataChange(list);
							mLaobanShangjiaListAdapter.notifyDataSetChanged();
						}

					} else {

						ToastUtil.show(SolnerioCangdianPeisongShangjiaListActivity.this, jsonObject.getString("desc"));

					}

				} catch (JSONException e) {
					e.printStackTrace();
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					// The cursor is moved back only if it still equals the requested page. For
					// example, if page 3 fails while the cursor is 3, it returns to 2. If a
					// refresh has meanwhile reset it to 1, the 1 is kept.
					if (page > 1 && SolnerioCangdianPeisongShangjiaListActivity.this.page == page) {
						SolnerioCangdianPeisongShangjiaListActivity.this.page = page - 1;
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				// The same guarded rollback applies to network errors, so the next pull-up retries
				// the failed page. Both indicators stop because the error does not say which one
				// was running.
				if (page > 1 && SolnerioCangdianPeisongShangjiaListActivity.this.page == page) {
					SolnerioCangdianPeisongShangjiaListActivity.this.page = page - 1;
				}
				ToastUtil.show(SolnerioCangdianPeisongShangjiaListActivity.this, "网络错误");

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

		// With totalPage 4, pages 1 to 3 advance the cursor and load the next page; page 4 shows
		// the all-loaded message.
		if (totalPage == -1) {
			mXListView.stopLoadMore();
		}
		else if (page < totalPage) {
			page++;
			loadData(page);
		}
		else {
			ToastUtil.show(SolnerioCangdianPeisongShangjiaListActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {


		// Any selection change in the adapter reloads the list from page 1.
		onRefresh();

	}

	@Override
	public void onItemClicked(int position) {

		// Only the entry's sjdpid and jmdid are passed on; position indexes into the same list the
		// adapter shows.
		NearLifeBean1 bean = list.get(position);
		Intent intent = new Intent();
		intent.putExtra("sjdpid", bean.getSjdpid());
		intent.putExtra("jmdid",bean.getJmdid());
		intent.setClass(SolnerioCangdianPeisongShangjiaListActivity.this, WoshiDianzhangActivity.class);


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
