/*
 * Shows a paged, pull-to-refresh list of records fetched by POST from "zm/MXLiZhangServlet", above
 * a summary line built from counts passed in the Intent. onCreate reads the extras and
 * findAndSetOn wires the views, and then onResume, onRefresh and onLoadMore all go through
 * loadData. loadData's callbacks share the page, total and list fields with those callers. A
 * page-1 reply rebuilds the adapter, while later pages append to the same list and notify the
 * existing adapter. On a parse or network failure the page counter steps back, so the next
 * load-more asks for the same page again.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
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
import com.solnerio.app.adapter.LiuyanListAdapter;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.AddlizhangActivity;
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

public class JilvchaxunListActivity extends Activity implements
		View.OnClickListener, ItemSelectedListener, XListView.IXListViewListener {
	private XListView mXListView;
	private RequestQueue rq;
	private ProgressLinearLayout mProgressLinearLayout;
	private List<HangjialishouBean> list;
	/**
	 * The 1-based page last requested; loadData's callbacks lower it again when that request
	 * fails.
	 */
	private int page = 1;
	/**
	 * Stays -1 until the first successful reply sets it, and onLoadMore then only closes the
	 * footer.
	 */
	private int total = -1;
	private LiuyanListAdapter mLiuyanListAdapter;
	private TextView tv_quyu;
	private long cardId;
	private int flag;
	private Button pa_bu_approve;
	private int total1;
	private int left;
	private int had;
	private int yiji;
	private int sanji;
	private int erji;
	private int fla;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mingxializhang);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// Every extra defaults to 0, so with none given had equals total1 (0 == 0) and the button
		// starts hidden.
		flag = getIntent().getIntExtra("flag", 0);
		fla = getIntent().getIntExtra("fla", 0);
		total1 = getIntent().getIntExtra("total1", 0);
		left = getIntent().getIntExtra("left", 0);
		had = getIntent().getIntExtra("had", 0);
		yiji = getIntent().getIntExtra("yiji", 0);
		sanji = getIntent().getIntExtra("sanji", 0);
		erji = getIntent().getIntExtra("erji", 0);
		findAndSetOn();
	}

	private void findAndSetOn() {
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("名下里长列表");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		mProgressLinearLayout.showProgress();
		tv_quyu = (TextView) findViewById(R.id.tv_quyu);// 里长分布
		// For example, total1 5 and had 3 show the button, while had 5 hides it.
		if(had == total1){
			pa_bu_approve.setVisibility(View.GONE);
		}else{
			pa_bu_approve.setVisibility(View.VISIBLE);
		}
		tv_quyu.setText("名下一级里长 "+String.valueOf(yiji)+"人，二级里长 "+String.valueOf(erji)+"人,三级里长 "+String.valueOf(sanji)+"人");
		// Checked after the had/total1 test, so fla 2 hides the button even when the counts would
		// show it.
		if (fla == 2) {
			pa_bu_approve.setVisibility(View.GONE);// fla 为2时隐藏补单按钮
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 each time the activity comes back, for example after
		// AddlizhangActivity finishes.
		page = 1;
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
		} else {
			// total holds the last reply's totalPage.
			if (page < total) {
				// With total 3, page 2 becomes 3 and is loaded, and at page 3 the else branch
				// reports that everything is loaded.
				page++;
				loadData(page);
			} else {
				ToastUtil.show(JilvchaxunListActivity.this, "已加载全部");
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
		case R.id.pa_bu_approve:
			Intent in = new Intent();// 补里长表
			in.setClass(this, AddlizhangActivity.class);
			// The three counts are passed on unchanged.
			in.putExtra("left", left);
			in.putExtra("total1", total1);
			in.putExtra("had", had);
			startActivity(in);
			break;
		}
	}

	/**
	 * Required by ItemSelectedListener; selection and clicks are ignored here.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
	}

	/**
	 * The parameter shadows the field, so the callbacks read the requested page and write the
	 * field explicitly to roll it back.
	 */
	private void loadData(int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 1000);
		LlJsonHttp request = new LlJsonHttp(JilvchaxunListActivity.this,
				Request.Method.POST, "zm/MXLiZhangServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						// Both indicators are stopped, whichever gesture started this load.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only "flat" equal to 0 counts as success; otherwise "desc" is shown,
							// and a missing "desc" throws JSONException into the handler below.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2
										.getString("datas"));
								total = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								// The list is created on the first success and cleared only for
								// page 1, so later pages append to it.
								if (list == null) {
									list = new ArrayList<HangjialishouBean>();
								} else {
									if (page == 1) {
										list.clear();
									}
								}
								for (int i1 = 0; i1 < len; i1++) {
									JSONObject json = jArray.getJSONObject(i1);
									// A row Gson cannot map is skipped, but a JSONException from
									// getJSONObject abandons the whole reply.
									try {
										HangjialishouBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														HangjialishouBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
										// 跳过无法解析的条目
									}
								}// 为列表数据赋值
								// Page 1 always sets a new adapter over the list, even when it is
								// empty and the error text is shown.
								if (page == 1) {
									if (list == null || list.size() == 0) {
										mProgressLinearLayout
												.showErrorText("暂无记录");
									}
									mLiuyanListAdapter = new LiuyanListAdapter(
											JilvchaxunListActivity.this, list);
									mXListView.setAdapter(mLiuyanListAdapter);
									mLiuyanListAdapter
											.setOnItemSelectedChangeListener(JilvchaxunListActivity.this);
									mLiuyanListAdapter.setRequestQueue(rq);
								} else {
									// Later pages hand the grown list to the adapter that page 1
									// created.
									mLiuyanListAdapter.notiDataChange(list);
									mLiuyanListAdapter.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(JilvchaxunListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无记录");
							}
							// For example, a failed page 3 puts the field back to 2, so the next
							// load-more requests page 3 again.
							if (page > 1) {
								JilvchaxunListActivity.this.page = page - 1;
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (page > 1) {
							JilvchaxunListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// The error text replaces the list only when nothing is loaded; otherwise
						// the rows stay and only the toast appears.
						if (list == null || list.size() == 0) {
							mProgressLinearLayout.showErrorText("网络错误");
						}
						ToastUtil.show(JilvchaxunListActivity.this, "网络错误");
					}
				});
		// Volley sends the request in the background and delivers both callbacks on the main
		// thread.
		rq.add(request);
	}
}
