/*
 * Shows a paged, pull-to-refresh list of consumption points records for one supplier and the
 * current signed member, and opens a record's detail or a statistics screen on tap. onCreate reads
 * the supplier bean and the member id, and binds the views only when the member id is positive.
 * onResume then calls onRefresh, which reloads page 1. loadData posts the request, and its
 * callback fills the shared list: page 1 gets a freshly built adapter, and later pages push the
 * grown list into the existing one. The page and total fields carry the paging state between
 * onLoadMore and the callbacks.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.DanxiangJIfenmingxiAdapter;
import com.solnerio.app.bean.Jifen1Bean;
import com.solnerio.app.bean.JifenBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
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

/**
 * 消费积分明细
 */
public class ChangshangJifenActivity extends Activity implements OnClickListener,
		IXListViewListener, ItemSelectedListener {

	private SolnerioApplication app;
	private XListView mXListView;
	private RequestQueue rq;
	private DanxiangJIfenmingxiAdapter mJifenmingxi;
	private List<Jifen1Bean> list;
	private ProgressLinearLayout mProgressLinearLayout;
	private JifenBean bean;
	private long qianId;
	private TextView tvTitle;
	private TextView tvJifei;
	private Jifen1Bean nBean;

	/**
	 * Set from each successful response and compared against page in onLoadMore, so it acts as the
	 * number of pages.
	 */
	private int total;
	/**
	 * Last page requested: 1 after each refresh, raised by onLoadMore, and lowered again when a
	 * later page fails to parse.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_findfun);
		rq = VolleyHttp.getAppRequestQueue(this);
		bean = (JifenBean) getIntent().getSerializableExtra("bean");
		qianId = ShopSP.getQianyueid(this);
		// With no positive member id the views are never bound, so onResume must skip loading or
		// the callbacks would touch null views.
		if (qianId <= 0) {
			ToastUtil.show(this, "您还不是股东会员，请先完善会员信息！");
		} else {
			findViewSetOn();
		}
	}

	private void findViewSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("消费积分明细");
		tvJifei = (TextView) findViewById(R.id.tv_jifei);
		tvJifei.setVisibility(View.VISIBLE);
		tvJifei.setOnClickListener(this);
		tvJifei.setText("积分统计");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
	}

	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("suppliersid", bean.getSuppliersid());
		// integraltype is fixed to 2 for this screen, and page is 1-based.
		reMap.put("integraltype", 2);
		reMap.put("qianyueid", qianId);
		LlJsonHttp request = new LlJsonHttp(ChangshangJifenActivity.this,
				Method.POST, "UserIntegralList", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both list spinners stop on any parsed reply, whether it succeeds or not.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mProgressLinearLayout.showContent();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A "flat" of 0 marks success; any other value shows the server's
							// "desc" text as a toast.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("sharelist"));
								total = jsonObject2.getInt("total");
								int len = jArray.length();
								// Page 1 replaces the accumulated rows and later pages append to
								// them, so the list holds every page loaded since the last
								// refresh.
								if (null == list) {
									list = new ArrayList<Jifen1Bean>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray
											.getJSONObject(i);
									// A row Gson cannot map is skipped instead of failing the
									// whole page.
									try {
										Jifen1Bean nBean = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														Jifen1Bean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// Page 1 always gets a new adapter. Later pages rely on the
								// adapter page 1 created and hand it the same grown list.
								if (page == 1) {
									if (null != list && list.size() != 0) {
										mJifenmingxi = new DanxiangJIfenmingxiAdapter(
												ChangshangJifenActivity.this,
												list);
										mJifenmingxi
												.setOnItemSelectedChangeListener(ChangshangJifenActivity.this);
										mXListView.setAdapter(mJifenmingxi);
									} else {
										mProgressLinearLayout.showErrorText("暂无积分记录");
									}
								} else {
									mJifenmingxi.notiDataChange(list);
									mJifenmingxi.notifyDataSetInvalidated();
								}
							} else {
								ToastUtil.show(
										ChangshangJifenActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// On a parse failure the empty message appears only when nothing is
							// listed yet, so rows already loaded stay visible.
							if (null == list || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无积分记录");
							}
							e.printStackTrace();
							// The field is stepped back so the next load-more asks for the same
							// page again: a failed page 3 leaves page at 2. The parameter shadows
							// the field, hence the qualified name.
							if (page > 1) {
								ChangshangJifenActivity.this.page = page - 1;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Any network error closes the whole screen, not just the current load.
						ChangshangJifenActivity.this.finish();
						ToastUtil.show(ChangshangJifenActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.tv_jifei:
			// 跳转到积分统计明细
			Intent in4 = new Intent();
			// The statistics screen is keyed by supplier id alone.
			in4.putExtra("suppliersid", bean.getSuppliersid());
			in4.setClass(ChangshangJifenActivity.this,
					FirstHuiJifenStatisticsDetailActivity.class);
			startActivity(in4);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 非股东会员时界面未初始化，不加载数据
		if (qianId > 0) {
			onRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (page == -1) {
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
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(final int position) {
		// position indexes straight into the list given to the adapter, and only the record's
		// tshid is passed on to the detail screen.
		Jifen1Bean bean = list.get(position);
		Intent in = new Intent();
		in.putExtra("tshid", bean.getTshid());
		in.setClass(ChangshangJifenActivity.this,
				ChangshangJifendetailActivity.class);
		startActivity(in);
	}
}
