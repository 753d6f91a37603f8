/*
 * Shows a paged list of the signed member's consumption-points records, fetched by POST from the
 * "TShareholderRanking" service. onCreate reads the stored signing id, and only when it is
 * positive are the views wired and the request queue obtained. onResume then calls onRefresh, so
 * the first load and every return to the screen reload page 1. Pull-to-load-more advances the page
 * until it reaches total. loadData's callback parses the JSON into the shared list, which is
 * replaced on page 1 and appended to on later pages, and then either builds the adapter or pushes
 * the grown list into it.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.solnerio.app.adapter.ComprehensiveAdapter;
import com.solnerio.app.bean.JifenBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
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
 * 单项积分
 * 
 */
public class SingleIntegralActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener {
	/**
	 * Obtained in findAndSetOn, so it stays null when the signing id is not positive; loadData is
	 * reached only through paths guarded by that id.
	 */
	private RequestQueue rq;

	private XListView mXListView;
	private TextView tvTitle;
	/**
	 * 1-based page currently shown: onRefresh resets it, onLoadMore advances it, and a failed
	 * parse rolls it back.
	 */
	private int page = 1;
	private List<JifenBean> list;
	/**
	 * Taken from the last successful response and compared with page in onLoadMore, so it works as
	 * a page count rather than a record count.
	 */
	private int total;
	private SolnerioApplication app;

	private JifenBean nBean;
	private TextView tvJifen;
	/**
	 * Signing id from ShopSP; a positive value marks a member and is sent as "qianyueid" with
	 * every request.
	 */
	private long qianId;
	private ComprehensiveAdapter comprehensiveAdapter;
	private ProgressLinearLayout mProgressLinearLayout;
	private double danxiang;
	private String Enterprisename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_findfun);
		Intent intent = getIntent();
		danxiang = intent.getDoubleExtra("danxiang", 0);
		qianId = ShopSP.getQianyueid(this);
		// For a non-member only the toast appears: views stay unbound and no data is requested.
		if (qianId<=0) {
			ToastUtil.show(this, "您还不是消费股东，请先完善会员信息！");
		}else{
			findAndSetOn();
		}
	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The spinner stays up until the first response calls showContent.
		mProgressLinearLayout.showProgress();
		findViewById(R.id.tv_text1).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_text2).setVisibility(View.VISIBLE);
		findViewById(R.id.shop_title_select).setVisibility(View.GONE);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("消费积分");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Views and the request queue exist only for signed members
		if (qianId > 0) {
			// onResume also runs right after onCreate, so this call performs the initial load.
			onRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (page == -1) {
			mXListView.stopLoadMore();
		} else {
			// Example: with total 3 and page 2, page becomes 3 and loads; on the next pull page 3
			// is not below 3, so the "all loaded" toast shows instead.
			if (page < total) {
				page++;
				loadData(page);
			} else {
				ToastUtil.show(this, "已加载全部");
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
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("integraltype", 2);
		reMap.put("page", page);
		reMap.put("qianyueid", qianId);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"TShareholderRanking", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Both indicators are stopped because either a refresh or a load-more may
						// have issued this request.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mProgressLinearLayout.showContent();
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							// A "flat" value of 0 marks success; any other value shows the
							// server's "desc" text as a toast.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("sharelist"));
								total = jsonObject2.getInt("total");
								int len = jArray.length();
								// The list is created on the first success; after that, page 1
								// clears it so a refresh replaces the records instead of appending
								// to them.
								if (list == null) {
									list = new ArrayList<JifenBean>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// An entry that Gson cannot map is skipped, and the rest of
									// the page is still added.
									try {
										nBean = VolleyHttp.getGson().fromJson(
												json.toString(),
												JifenBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// Page 1 gets a fresh adapter with this activity as its listener;
								// later pages hand the same, now longer, list to the existing
								// adapter.
								if (page == 1) {
									if (list == null || list.size() == 0) {
										mProgressLinearLayout
												.showErrorText("暂无记录");
									} else {
										comprehensiveAdapter = new ComprehensiveAdapter(
												SingleIntegralActivity.this,
												list);
										comprehensiveAdapter.setOnItemSelectedChangeListener(SingleIntegralActivity.this);
										mXListView.setAdapter(comprehensiveAdapter);
 									}
								} else {
									comprehensiveAdapter.notiDataChange(list);
									comprehensiveAdapter
											.notifyDataSetInvalidated();
								}

							} else {
								ToastUtil.show(SingleIntegralActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// The parameter page shadows the field, so the rollback goes through
							// SingleIntegralActivity.this. Example: if page 3 fails to parse, the
							// field becomes 2 and the next load-more asks for page 3 again.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无记录");
							}
							if (page > 1) {
								SingleIntegralActivity.this.page = page - 1;
							}
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// On any network failure the indicators stop, the activity closes and a
						// toast is shown.
						finish();
						ToastUtil.show(SingleIntegralActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Builds a one-button notice whose button only dismisses it.
	 */
	private void showDialog(String Enterprisename) {
		AlertDialog dialog = new AlertDialog.Builder(SingleIntegralActivity.this)
				.setTitle("提示")
				.setMessage("您还不是该青禾牌产品的消费股东!")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isChecked) {
		onRefresh();
	}

	@Override
	public void onItemClicked(int position) {
		// The position indexes straight into list, so it must match the adapter's current data.
		JifenBean bean = null;
		bean = list.get(position);
		Enterprisename = bean.getEnterprisename();
		// Only records with a non-empty tsid open ChangshangJifenActivity, which receives the
		// whole bean as the "bean" extra; other records show the notice dialog.
		if (StringUtil.isNotEmpty(bean.getTsid())) {
			Intent in = new Intent();
			in.putExtra("bean", bean);
			in.setClass(this, ChangshangJifenActivity.class);
			startActivity(in);
		} else {
			showDialog(Enterprisename);
		}
	}
}
