/*
 * Lists shop cost records in a pull-to-refresh, pageable view, fetched by POST from
 * zm/FindWhouseCostServlet for the whid and mark in the launching intent. findAndSetOn wires the
 * views and loads page 1; refresh, load-more and a date range picked in SelectTimeActivity each
 * call loadData with a page number. The response callback rebuilds or extends the shared list and
 * keeps total, which bounds further load-more calls. An item tap sends that record's fields to
 * ZhangdanXinxiActivity.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ZhangdanmingxiAdapter;
import com.solnerio.app.bean.ShopBillBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.SelectTimeActivity;
import com.solnerio.app.util.ShopSP;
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

public class DianpufeiyongmingxiActivity extends Activity implements OnClickListener,
		IXListViewListener,ItemSelectedListener{

	/**
	 * page is the last page requested, and total is the server's "total" used as a page count.
	 * While total is still -1, load-more only stops the footer.
	 */
	private int page = 1, total = -1;
	private XListView mXListView;
	private ZhangdanmingxiAdapter mZhangdanmingxiAdapter;
	private List<ShopBillBean> list;
	private RequestQueue rq;
	private TextView tvTitle;
	private LinearLayout shop_title_select;
	private RelativeLayout sele;
	private ProgressLinearLayout mProgressLinearLayout;
	private String begindate;
	private long qianId;
	private String enddate;
	private long whid;
	private int mark;
	String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_bill);
		SolnerioApplication application = (SolnerioApplication) getApplication();
		qianId = ShopSP.getQianyueid(this);
		name = ShopSP.getName(this);
		// A missing extra reads as 0 and is still sent with each request.
		whid=getIntent().getLongExtra("whid", 0);
		mark=getIntent().getIntExtra("mark", 0);
		findAndSetOn();
	}

	private void findAndSetOn() {
		shop_title_select = (LinearLayout) this.findViewById(R.id.shop_title_select);
		shop_title_select.setOnClickListener(this);
		shop_title_select.setVisibility(View.VISIBLE);
		mProgressLinearLayout=(ProgressLinearLayout)findViewById(R.id.ProgressLinearLayout);
		// Progress remains visible until a response arrives and onResponse switches to content.
		mProgressLinearLayout.showProgress();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle=(TextView)findViewById(R.id.shop_title_tv);
		tvTitle.setText("费用明细");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		
		rq = VolleyHttp.getAppRequestQueue(this);
		// Empty dates mean the first request is sent without a date range.
		begindate="";
		enddate="";
		loadData(page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		// Pull-to-refresh clears the chosen date range as well as resetting to page 1.
		begindate="";
		enddate="";
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			// Example: total 2 and page 1 loads page 2; a further pull with page 2 only shows the
			// toast and stops the footer.
			if (page < total) {
				page++;
				loadData(page);
			} else {
				ToastUtil.show(DianpufeiyongmingxiActivity.this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.shop_title_select:
			Intent in = new Intent(this, SelectTimeActivity.class);
			// Request code 9 links this launch to the check in onActivityResult.
			startActivityForResult(in, 9);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-null returned intent with extras replaces both dates and reloads from page 1;
		// resultCode is not consulted.
		if (requestCode == 9 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				begindate = bundle.getString("begindate");
				enddate = bundle.getString("enddate");
				page = 1;
				loadData(page);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The parameter shadows the page field, so each callback knows which page its own request
	 * asked for.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("currentPage", page);
		reMap.put("whid", whid);
		reMap.put("mark", mark);
		// The two dates are added together or not at all.
		if (StringUtil.isNotEmpty(begindate) && StringUtil.isNotEmpty(enddate)) {
			reMap.put("begindate", begindate);
			reMap.put("enddate", enddate);
		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "zm/FindWhouseCostServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Both list indicators are stopped up front, so they end even when parsing
						// throws.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mProgressLinearLayout.showContent();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// Without flat equal to 0 the server's desc is toasted; a missing desc
							// throws and lands in the catch.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								
								JSONArray jArray = new JSONArray(jsonObject2.getString("dataset"));
								// This total is the limit onLoadMore checks page against.
								total = jsonObject2.getInt("total");
								int len = jArray.length();
								// The list is cleared only on page 1, so a refresh or new range
								// replaces rows while later pages append.
								if (list == null)
									list = new ArrayList<ShopBillBean>();
								else {
									if (page == 1)
										list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										ShopBillBean nBean = VolleyHttp.getGson().fromJson(
												json.toString(), ShopBillBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
										// entries that fail to parse are skipped
									}
								}
								// Page 1 attaches a new adapter over the list, or shows the
								// empty-state text when no rows parsed.
								if (page == 1) {
									if (list != null && list.size() != 0) {
										mZhangdanmingxiAdapter = new ZhangdanmingxiAdapter(
												DianpufeiyongmingxiActivity.this, list);
										mZhangdanmingxiAdapter.setOnItemSelectedListener(DianpufeiyongmingxiActivity.this);
										mXListView.setAdapter(mZhangdanmingxiAdapter);
									} else {
										mProgressLinearLayout.showErrorText("暂无该类型账单");
									}
								} else {
									// For later pages the existing adapter receives the enlarged
									// list and the view is invalidated.
									mZhangdanmingxiAdapter.notiDataChange(list);
									mZhangdanmingxiAdapter.notifyDataSetInvalidated();
								}

							} else {
								ToastUtil.show(DianpufeiyongmingxiActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// The empty-state text is shown on a parse failure only if there are
							// no rows yet.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无记录");
							}
							e.printStackTrace();
							// Undoes the load-more increment so a retry asks for the same page; a
							// failed page 4 leaves page at 3.
							if (page > 1) {
								DianpufeiyongmingxiActivity.this.page = page - 1;
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// A network failure closes this screen and shows a toast.
						finish();
						ToastUtil.show(DianpufeiyongmingxiActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isChecked) {

	}

	@Override
	public void onItemClicked(int position) {
		Intent in5 = new Intent();
		in5.setClass(DianpufeiyongmingxiActivity.this, ZhangdanXinxiActivity.class);
		// position indexes the shared list, and seven fields of that record become extras.
		in5.putExtra("createtime", list.get(position).getCreatetime());
		in5.putExtra("total", list.get(position).getTotal());
		in5.putExtra("tradefee", list.get(position).getTradefee());
		in5.putExtra("flag", list.get(position).getFlag());
		in5.putExtra("jifen", list.get(position).getJifen());
		in5.putExtra("paymoney", list.get(position).getPaymoney());
		in5.putExtra("type", list.get(position).getType());
		startActivity(in5);	
	}
}
