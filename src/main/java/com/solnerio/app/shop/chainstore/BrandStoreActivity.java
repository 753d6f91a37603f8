/*
 * Shows one brand's products in a paged, pull-to-refresh grid, along with a bar that shows whether
 * the user has joined the brand and lets them apply. onCreate reads the BrandInfo extra and the
 * user's qianYueId, then starts loadData(true). Each POST response adds a page to listAll, which
 * the adapter displays. The first response also sets marking, and intiView redraws the status bar
 * from it. The marking field is shared by intiView, the apply tap check and the detail screen;
 * apply() sets it to 2 when the server accepts.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BrandStroreProductAdapter;
import com.solnerio.app.bean.BrandInfo;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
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
 * 品牌产品列表
 */
public class BrandStoreActivity extends Activity implements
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
	  /**
	   * Read from the application's getUser_2() object in findAndSetOn and sent as qianYueId with
	   * both the list and apply requests.
	   */
	  private long qianId;
	/**
	 * 加盟状态，1 为未加盟
	 */
	private int marking;
	/**
	 * 品牌数据
	 */
	private BrandInfo mBrandInfo;
	/**
	 * Holds every loaded page in order; the adapter is built on this list and receives it again
	 * through notiDataChange after later pages.
	 */
	private List<PutAwayBean> listAll;
	private BrandStroreProductAdapter mBrandStroreProductAdapter;
	private PullToRefreshGridView mPullRefreshListView;
	/**
	 * 加盟状态及申请布局
	 */
	private RelativeLayout mRl;
	private TextView tvFlag;
	private ImageView imgFlag;
	private LoadingDialog mLoadingDialog;
	private ProgressLinearLayout mProgressLinearLayout;
	  /**
	   * Always 3 and sent as the request's marking parameter; the separate marking field holds the
	   * status the server returns.
	   */
	  private int MARKING = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform rejects the call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_store);

		findAndSetOn();

	}

	/**
	 * 获得控件及注册
	 */
	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The spinner stays until intiView or a failed load switches to content.
		mProgressLinearLayout.showProgress();
		// getExtras() is null when no extras were passed, so this screen needs a Serializable
		// BrandInfo under "bean" or it fails in the lines below.
		Bundle bundle = getIntent().getExtras();
		  qianId = ((SolnerioApplication) getApplication()).getUser_2()
                  .getQianYueId();
		mBrandInfo = (BrandInfo) bundle.getSerializable("bean");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		mRl = (RelativeLayout) findViewById(R.id.view_apply);
		tvFlag = (TextView) findViewById(R.id.tv_flag);
		imgFlag = (ImageView) findViewById(R.id.imageView1);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		TextView tvPinpai = (TextView) findViewById(R.id.tv_pinPai);
		TextView tvQiye = (TextView) findViewById(R.id.tv_qiye);
		tvPinpai.setText("品牌：" + mBrandInfo.getBrandname());
		tvQiye.setText("企业：" + mBrandInfo.getEnterprisename());
		tvTitle.setText(mBrandInfo.getBrandname());
		// The queue has to exist before loadData and apply add requests, and before the adapter
		// receives it.
		rq = VolleyHttp.getAppRequestQueue(this);
		// This runs before loadData so that mPullRefreshListView is set by the time the response
		// attaches the adapter.
		initIndicator();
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
						// Setting page to 1 makes the response clear listAll. Passing true means
						// marking is read again and the status bar is redrawn.
						page = 1;
						loadData(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
						// total comes from the last response. For example, with total=3 and page=3
						// the check is false, so page becomes 4 and is requested; only when page=4
						// does the toast show.
						if (page > total) {
							ToastUtil.show(BrandStoreActivity.this, "已加载全部");
						} else {
							page++;
							loadData(false);
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:// 加载更多
			// Requests the next page as an append, without re-reading marking.
			page++;
			loadData(false);
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.view_apply:// 申请
			// Only a status of 1 (not joined) sends an apply request; taps in other states do
			// nothing.
			if (marking == 1) {
				apply();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 申请加盟
	 */
	private void apply() {
		// The dialog is created on the first apply and reused after that.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("申请中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qianId);
		reMap.put("brandId", mBrandInfo.getId());
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"part/SaveTBrandinviteServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A missing or non-zero flat only dismisses the dialog, with no
							// message.
							if (jsonObject.has("flat")) {
								int flag = jsonObject.getInt("flat");
								if (flag == 0) {
									ToastUtil.show(BrandStoreActivity.this,
											jsonObject.getString("desc"));
									// A successful apply switches the status locally to joined and
									// redraws the bar, without reloading the list.
									marking = 2;
									intiView();
								}
							}
						} catch (JSONException e) {
							ToastUtil.show(BrandStoreActivity.this,
									"网络错误：JSONException");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil
								.show(BrandStoreActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * 获得品牌商品数据
	 */
	private void loadData(final boolean isFirst) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", MARKING);
		reMap.put("qianYueId", qianId);
		reMap.put("brandId", mBrandInfo.getId());
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/GoodsWeiUpperServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The list is created on the first response. A response for page 1 empties
						// it, so a refresh replaces the items rather than adding to them.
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
								// Only loads that pass isFirst=true update marking and call
								// intiView, which also hides the spinner.
								if (isFirst) {
									marking = obj.getInt("marking");
									intiView();
								}
								JSONArray array = new JSONArray(
										obj.getString("upperList"));
								// Stored for the pull-up check, which compares it with page.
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

								// The first successful page creates the adapter and wires item
								// clicks back to this activity. Later pages give it the list again
								// and refresh it.
								if (mBrandStroreProductAdapter == null) {
									mBrandStroreProductAdapter = new BrandStroreProductAdapter(
											BrandStoreActivity.this, listAll);
									mBrandStroreProductAdapter
											.setOnItemSelectedChangeListener(BrandStoreActivity.this);
									mBrandStroreProductAdapter
											.setRequestQueue(rq);
									mPullRefreshListView
											.setAdapter(mBrandStroreProductAdapter);
								} else {
									mBrandStroreProductAdapter
											.notiDataChange(listAll);
									mBrandStroreProductAdapter
											.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(BrandStoreActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Hides the spinner so a parse failure does not leave the screen
							// loading forever.
							mProgressLinearLayout.showContent();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressLinearLayout.showContent();
					}
				});
		rq.add(request);

	}

	/**
	 * 对界面根据状态而变化
	 */
	private void intiView() {
		// Replaces the progress view with content before the bar is updated.
		mProgressLinearLayout.showContent();
		// For any marking other than 1, 2 or 3, the bar keeps its layout defaults and only the
		// content is shown.
		switch (marking) {
		case 1:// 未加盟
			mRl.setVisibility(View.VISIBLE);
			mRl.setOnClickListener(this);
			mRl.setBackground(getResources().getDrawable(
					R.drawable.sele_bu_color_white));
			mRl.setClickable(false);
			tvFlag.setText("未加盟");
			imgFlag.setImageResource(R.drawable.hezuo_gray);
			break;

		case 2:// 已加盟
			mRl.setVisibility(View.VISIBLE);
			mRl.setBackground(getResources().getDrawable(
					R.drawable.sele_bu_color_white));
			mRl.setClickable(false);
			tvFlag.setText("已加盟");
			imgFlag.setImageResource(R.drawable.hezuo_red);
			break;
		case 3:// 已加盟
			mRl.setVisibility(View.VISIBLE);
			mRl.setBackground(getResources().getDrawable(
					R.drawable.sele_bu_color_white));
			mRl.setClickable(false);
			tvFlag.setText("已加盟");
			imgFlag.setImageResource(R.drawable.hezuo_red);
			break;
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		in.setClass(BrandStoreActivity.this, BrandProductDetailActivity.class);
		// position indexes listAll. The brand id and current marking are passed along so the
		// detail screen knows the join state.
		in.putExtra("id", listAll.get(position).getProductid());
		in.putExtra("brandid", mBrandInfo.getId());// 品牌id
		in.putExtra("marking", marking);
		startActivity(in);

	}

}
