/*
 * Shows a paged list of merchants fetched from ms/FSJListServlet with type 6 and 12 rows per page.
 * Pull-to-refresh and load-more on the XListView both call loadData, and the page and totalPage
 * fields track where paging stands. A page-1 response replaces the list and builds a new adapter.
 * Later pages append to the same list and notify the adapter. A failed later page moves the page
 * counter back so the next load-more asks for it again.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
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

public class SolnerioCangdianCanfuShangjiaListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	private RequestQueue rq;
	private LlJsonHttp request;
	
	private List<NearLifeBean1> list;
	private double ypoint;
	private double xpoint;
	
	/**
	 * Created again on every page-1 response; later pages reuse it, so it must exist before
	 * load-more appends.
	 */
	private LaobanShangjiaListAdapter mLaobanShangjiaListAdapter;
	private int shengid;
	private int shiid;
	private int xianid;
	private TextView tvTitle;
	
	private double amount;
	private Button pa_bu_approve;
	private XListView mXListView;
	/**
	 * Highest page requested so far. onLoadMore raises it before requesting, and a failure lowers
	 * it again.
	 */
	private int page = 1;
	/**
	 * Stays -1 until the first successful response, so load-more before then only stops the
	 * footer.
	 */
	private int totalPage = -1;
	private TextView shudizuobiao;
	private String address;
	private String sjname;
	private String sjdpxurl;
	private int lbstate;
	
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
		pa_bu_approve = (Button)findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setVisibility(View.GONE);
		pa_bu_approve.setOnClickListener(this);
		shudizuobiao = (TextView)findViewById(R.id.shudizuobiao);
		shudizuobiao.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1, which clears the list before adding rows.
		page = 1;
		loadData(page);
	}
	
	/**
	 * Cancels the previous request first, so a refresh started during load-more is not followed by
	 * the older response being applied.
	 */
	private void loadData(final int page) {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("type", 6);
		request = new LlJsonHttp(this,
				Request.Method.POST,
				"ms/FSJListServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// The list is cleared before parsing, so a page-1 reply with a
							// non-zero flag leaves the list empty after the toast.
							if (page == 1 && list != null) {
								list.clear();
								if (mLaobanShangjiaListAdapter != null) {
									mLaobanShangjiaListAdapter.notifyDataSetChanged();
								}
							}
							final JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null&& jsonObject.has("flat")	&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								// "datas" is read as text and parsed again as an array; totalPage
								// is stored for onLoadMore.
								JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
								totalPage = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<NearLifeBean1>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// Rows that Gson cannot map are skipped without notice, so a
									// page may show fewer than 12 rows.
									try {
										NearLifeBean1 nBean = VolleyHttp.getGson()
												.fromJson(json.toString(), NearLifeBean1.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// Both branches build a fresh adapter; only the non-empty branch
								// wires the selection listener and request queue.
								if (page == 1) {
									if (list != null && list.size() != 0) {
										mLaobanShangjiaListAdapter = new LaobanShangjiaListAdapter(
												SolnerioCangdianCanfuShangjiaListActivity.this,
												list);
										mXListView.setAdapter(mLaobanShangjiaListAdapter);
										//设置点击状态
										mLaobanShangjiaListAdapter.setOnItemSelectedChangeListener(SolnerioCangdianCanfuShangjiaListActivity.this);
										mLaobanShangjiaListAdapter.setRequestQueue(rq);
									} else {
										mLaobanShangjiaListAdapter = new LaobanShangjiaListAdapter(
												SolnerioCangdianCanfuShangjiaListActivity.this,
												list);
										mXListView.setAdapter(mLaobanShangjiaListAdapter);
										mLaobanShangjiaListAdapter.notifyDataSetChanged();
									}
								} else {
									// The list already holds the new rows, and the adapter is
									// handed the same list before being notified.
									mLaobanShangjiaListAdapter.notiDataChange(list);
									mLaobanShangjiaListAdapter.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(SolnerioCangdianCanfuShangjiaListActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// The counter is lowered only if no newer call has changed it. For
							// example, if page 3 fails while page is still 3, page goes back to 2
							// and the next load-more asks for page 3 again.
							if (page > 1 && SolnerioCangdianCanfuShangjiaListActivity.this.page == page) {
								SolnerioCangdianCanfuShangjiaListActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (page > 1 && SolnerioCangdianCanfuShangjiaListActivity.this.page == page) {
							SolnerioCangdianCanfuShangjiaListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(SolnerioCangdianCanfuShangjiaListActivity.this, "网络错误");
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
		// Before any successful reply there is no page count, so load-more only stops the footer.
		if (totalPage == -1) {
			mXListView.stopLoadMore();
		} else if (page < totalPage) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(SolnerioCangdianCanfuShangjiaListActivity.this,	"已加载全部");
			mXListView.stopLoadMore();
		}
	}
	
	@Override
	public void onItemClicked(int position) {
		
	}
	
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// Any change in a row's selection reloads the whole list from page 1.
		onRefresh();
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
	
}
