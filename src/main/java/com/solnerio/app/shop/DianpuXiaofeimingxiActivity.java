/*
 * Shows a pull-to-refresh, pageable list of shop bill records fetched by POST from
 * shop/FindTransactionDetServlet for the whid and mark given in the launching intent. onCreate
 * reads the extras and calls findAndSetOn, which wires the views and requests page 1. onRefresh,
 * onLoadMore and a date range returned from SelectTimeActivity all go through loadData. Its
 * response callback fills the shared list, replacing it on page 1 and appending on later pages,
 * and stores total for onLoadMore. Tapping an item copies that record's fields into an intent for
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

public class DianpuXiaofeimingxiActivity extends Activity implements OnClickListener,
		IXListViewListener,ItemSelectedListener{
	/**
	 * page is the last page requested. total is read from the server's "total" field and compared
	 * with page as a page count. Because total starts at -1, load-more only stops the footer until
	 * the first response arrives.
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
		// Both extras default to 0 when absent and are sent unchanged with every request.
		whid=getIntent().getLongExtra("whid", 0);
		mark=getIntent().getIntExtra("mark", 0);
		findAndSetOn();
	}

	private void findAndSetOn() {
		shop_title_select = (LinearLayout) this.findViewById(R.id.shop_title_select);
		shop_title_select.setOnClickListener(this);
		shop_title_select.setVisibility(View.VISIBLE);
		mProgressLinearLayout=(ProgressLinearLayout)findViewById(R.id.ProgressLinearLayout);
		// The progress state stays until the first response arrives, because onResponse calls
		// showContent before parsing.
		mProgressLinearLayout.showProgress();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle=(TextView)findViewById(R.id.shop_title_tv);
		tvTitle.setText("收款明细");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		
		rq = VolleyHttp.getAppRequestQueue(this);
		// Dates start empty so the first request carries no date range.
		begindate="";
		enddate="";
		loadData(page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		// Refresh also drops any chosen date range, so pulling down always returns to the
		// unfiltered page 1.
		begindate="";
		enddate="";
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			// Example: with total 3, pages 1 and 2 each advance and load the next page; at page 3
			// the toast shows and nothing is requested.
			if (page < total) {
				page++;
				loadData(page);
			} else {
				ToastUtil.show(DianpuXiaofeimingxiActivity.this, "已加载全部");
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
			// Request code 9 is what onActivityResult matches to pick up the chosen dates.
			startActivityForResult(in, 9);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code and a non-null intent are checked, so any returned bundle replaces
		// both dates and restarts at page 1.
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
	 * The final parameter shadows the field, so the callbacks below use the page this request was
	 * made for even if the field has changed since.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("currentPage", page);
		reMap.put("whid", whid);
		reMap.put("mark", mark);
		// begindate and enddate are sent together or not at all.
		if (StringUtil.isNotEmpty(begindate) && StringUtil.isNotEmpty(enddate)) {
			reMap.put("begindate", begindate);
			reMap.put("enddate", enddate);
		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/FindTransactionDetServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Footer and header are both stopped first, whichever one triggered the
						// request, so neither spinner stays on even if parsing fails.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mProgressLinearLayout.showContent();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A missing or non-zero flat falls to the else branch, which shows the
							// server's desc; if desc is also missing, getString throws and the
							// catch below handles it.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2.getString("dataset"));
								// total is stored on every successful response and is what
								// onLoadMore compares page against.
								total = jsonObject2.getInt("total");
								int len = jArray.length();
								// Page 1 clears the list so a refresh or new date range replaces
								// earlier rows instead of extending them; later pages keep
								// appending to the same list.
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
								// Page 1 builds a fresh adapter over the list; when nothing
								// parsed, the empty-state text is shown instead.
								if (page == 1) {
									if (list != null && list.size() != 0) {
										mZhangdanmingxiAdapter = new ZhangdanmingxiAdapter(
												DianpuXiaofeimingxiActivity.this, list);
										mZhangdanmingxiAdapter.setOnItemSelectedListener( DianpuXiaofeimingxiActivity.this);
										mXListView.setAdapter(mZhangdanmingxiAdapter);
									} else {
										mProgressLinearLayout.showErrorText("暂无该类型账单");
									}

								} else {
									// Later pages hand the grown list to the existing adapter and
									// invalidate the view.
									mZhangdanmingxiAdapter.notiDataChange(list);
									mZhangdanmingxiAdapter.notifyDataSetInvalidated();
								}

							} else {
								ToastUtil.show(DianpuXiaofeimingxiActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A parse failure shows the empty-state text only when no rows are
							// already held.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无记录");
							}
							// Rolling the field back undoes the increment made by onLoadMore, so
							// the next load-more asks for the same page again; for example, a
							// failed page 3 sets page to 2.
							if (page > 1) {
								DianpuXiaofeimingxiActivity.this.page = page - 1;
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Any network error closes the screen; the toast is still posted with this
						// activity as context.
						finish();
						ToastUtil.show(DianpuXiaofeimingxiActivity.this, "网络错误");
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
		in5.setClass(DianpuXiaofeimingxiActivity.this, ZhangdanXinxiActivity.class);
		// position indexes the shared list directly, and seven fields of that record are passed as
		// extras.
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
