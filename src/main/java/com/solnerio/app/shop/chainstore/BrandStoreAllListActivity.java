/*
 * Lists shop products across all brands in a paged, pull-to-refresh grid. When a search term is
 * passed in, it shows only the results for that term. onCreate decides between browse and search
 * mode from the "sname" extra, then calls loadData(true). Each POST response fills listAll for the
 * adapter, or shows an error or empty message in the progress layout. The isLoading flag is set
 * when a request starts and cleared in both callbacks, so pull gestures are ignored while a
 * request is pending. A failed next-page request sets page back so the same page can be requested
 * again.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BrandStroreProductAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.pullrefreshgridview.ILoadingLayout;
import com.solnerio.app.view.pullrefreshgridview.PullToRefreshBase;
import com.solnerio.app.view.pullrefreshgridview.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城商品列表|搜索列表
 */
public class BrandStoreAllListActivity extends Activity implements
		OnClickListener, ItemSelectedListener {
	/**
	 * 网络请求
	 */
	private RequestQueue rq;
	/**
	 * 查询第几页
	 */
	private int page = 1;
	/**
	 * 总共多少页
	 */
	private int total = -1;
	private long qianId;
	/**
	 * 搜索名称，为空时显示全部商品
	 */
	private String sname;
	private List<PutAwayBean> listAll;
	private BrandStroreProductAdapter mBrandStroreProductAdapter;
	private PullToRefreshGridView mPullRefreshListView;
	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * Always 3 and sent as the request's marking parameter.
	 */
	private int MARKING = 3;
	/**
	 * 是否正在加载数据
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_all_list);

		findAndSetOn();

	}

	/**
	 * 获得控件及注册
	 */
	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();

		qianId = ((SolnerioApplication) getApplication()).getUser_2()
				.getQianYueId();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		initIndicator();// 初始化指示器

		rq = VolleyHttp.getAppRequestQueue(this);
		// A null or empty value means browse mode: the search icon is shown and the title is the
		// shop title. Any other value means search mode: the icon is hidden and the title reads as
		// search results.
		sname = getIntent().getStringExtra("sname");

		ImageView imgBtnSearch = (ImageView) findViewById(R.id.imageView2); // 搜索按钮
		if (StringUtil.isEmpty(sname)) {
			imgBtnSearch.setImageResource(R.drawable.ic_search_normal);
			imgBtnSearch.setVisibility(View.VISIBLE);
			imgBtnSearch.setOnClickListener(this);
			tvTitle.setText("品牌商城");
		} else {
			imgBtnSearch.setVisibility(View.INVISIBLE);
			tvTitle.setText("搜索结果");
		}

		// 进入加载数据
		loadData(true);
	}

	/**
	 * 指示器对象设置
	 */
	private void initIndicator() {
		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.gridView1);
		ILoadingLayout startLabels = mPullRefreshListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("刷新中.");// 刷新时
		startLabels.setReleaseLabel("松开刷新");// 下拉达到一定距离时，显示的提示
		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("加载中");// 刷新时
		endLabels.setReleaseLabel("松开加载更多");// 上拉达到一定距离时，显示的提示
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// A pull while a request is pending only updates the label, and no second
						// request is sent.
						if (!isLoading) {
							page = 1;
							loadData(true);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
						if (!isLoading) {
							// For example, with total=3 and page=3 the toast shows and nothing is
							// requested; with page=2, page becomes 3 and that page is fetched.
							if (page >= total) {
								ToastUtil.show(BrandStoreAllListActivity.this,
										"已加载全部");
							} else if (!isLoading) {
								page++;
								loadData(false);
							}
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:// 加载更多
			// Adds the next page, as pull-up does, but does not check isLoading or total.
			page++;
			loadData(false);
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.imageView2: // 搜索跳转
			Intent in=new Intent(this, BrandSearchActivity.class);
			startActivity(in);
			break;

		default:
			break;
		}

	}

	/**
	 * 获得品牌商品数据
	 */
	private void loadData(final boolean isFirst) {
		// Set before the request is queued, so a pull that arrives before the reply is ignored.
		isLoading = true;
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", MARKING);
		reMap.put("qianYueId", qianId);
		// brandId is always 0 here. sname is added only in search mode.
		reMap.put("brandId", 0);
		reMap.put("page", page);
		if (!StringUtil.isEmpty(sname)) {
			reMap.put("sname", sname);
		}
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/GoodsWeiUpperServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The flag is cleared, the spinner hidden and the pull indicator stopped
						// before parsing, so a parse failure leaves none of them running.
						isLoading = false;
						if (mProgressLinearLayout.isProgress()) {
							mProgressLinearLayout.showContent();
						}
						if (mPullRefreshListView.isRefreshing()) {
							mPullRefreshListView.onRefreshComplete();
						}
						// A response for page 1 empties the list, so a pull-down refresh replaces
						// the items rather than adding to them.
						if (listAll == null) {
							listAll = new ArrayList<PutAwayBean>();
						} else if (page == 1) {
							listAll.clear();
						}
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));

								JSONArray array = new JSONArray(
										obj.getString("upperList"));
								total = obj.getInt("total");
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array
											.getJSONObject(i);
									// An item Gson cannot map is skipped, and the rest of the page
									// is still added.
									try {
										PutAwayBean bean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														PutAwayBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
									}
								}
								// 数据为空提示
								if (listAll == null
										|| listAll.size() == 0) {
									if (StringUtil.isEmpty(sname)) {
										mProgressLinearLayout
												.showErrorText("商城里还没有产品");
									} else {
										mProgressLinearLayout
												.showErrorText("没有搜索到相关产品");
									}
								}

								// The first successful response builds the adapter on listAll;
								// later responses only call notifyDataSetChanged.
								if (mBrandStroreProductAdapter == null) {
									mBrandStroreProductAdapter = new BrandStroreProductAdapter(
											BrandStoreAllListActivity.this, listAll);
									mBrandStroreProductAdapter
											.setOnItemSelectedChangeListener(BrandStoreAllListActivity.this);
									mBrandStroreProductAdapter
											.setRequestQueue(rq);
									mPullRefreshListView
											.setAdapter(mBrandStroreProductAdapter);
								} else {
									mBrandStroreProductAdapter
											.notifyDataSetChanged();
								}
							} else {
								// A non-zero flat shows the server's desc text in place of the
								// grid.
								mProgressLinearLayout.showErrorText(jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mProgressLinearLayout.showErrorText("加载失败，解析数据异常！");

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						isLoading = false;
						// This undoes the page++ from a failed pull-up. For example, if page 3
						// fails, page goes back to 2, and the next pull asks for 3 again. A first
						// load or refresh keeps page at 1.
						if (!isFirst && page > 1) {
							page--;
						}
						if (mPullRefreshListView.isRefreshing()) {
							mPullRefreshListView.onRefreshComplete();
						}
						mProgressLinearLayout.showErrorText("网络错误");
					}
				});
		rq.add(request);

	}


	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		in.setClass(BrandStoreAllListActivity.this,
				BrandProductDetailActivity.class);
		// position indexes listAll; only the product id is passed to the detail screen.
		in.putExtra("id", listAll.get(position).getProductid());
		startActivity(in);

	}
}
