/*
 * Shows a paged list of promotion detail records fetched from shop/CuXiaoDetailServlet, with
 * pull-to-refresh and load-more. The intent extra action picks the column labels and the pair of
 * titles, and is sent as yongMarking. The marking field picks which title is shown and is sent
 * with each request; the PopSelect popup changes it. onRefresh, onLoadMore and onPopItemSelected
 * all call loadData, which replaces or extends listAll and then builds or refreshes the one
 * adapter. Tapping a row opens ShopChuXiaoDetailActivity with that record and the same action.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.DetailAdapter;
import com.solnerio.app.bean.ChuXiaoBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopSelect;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopChuXiaoActivity extends Activity implements XListView.IXListViewListener,
		View.OnClickListener, ItemSelectedListener, PopSelect.OnPopItemSelected {
	protected DetailAdapter adapter;
	private XListView mXListView;
	private LoadingDialog mLoadingDialog;
	// Application
	private SolnerioApplication app;
	private RequestQueue rq;
	private PopSelect mPopSelect;
	private TextView tvTitleName;
	/**
	 * Read from the intent extra, defaulting to 0. It indexes type0 and type1, so it must be 0 or
	 * 1.
	 */
	private int action;
	/**
	 * Anchor view under which the PopSelect popup is shown.
	 */
	View select;

	protected List<ChuXiaoBean> listAll;
	/**
	 * currentPage is the page last requested. marking indexes title and starts at 1, so the first
	 * load uses the second title.
	 */
	private int currentPage = 1, marking = 1;
	private String[] title = null;
	private String[] type0 = { "送红包", "使用代金券" };
	private String[] type1 = { "使用代金券", "促销佣金" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_shop_chu_xiao);
		app = (SolnerioApplication) this.getApplication();
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewSetOn();
	}

	@Override
	public void onRefresh() {
		// Requesting page 1 makes the response clear listAll before adding rows, so a refresh
		// replaces the list.
		currentPage = 1;
		loadData(currentPage);

	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {

	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		Bundle b = new Bundle();
		// position indexes listAll directly, and the record travels to the detail screen as a
		// Serializable extra.
		b.putSerializable("chuxiao", listAll.get(position));
		b.putInt("action", action);
		in.setClass(this, ShopChuXiaoDetailActivity.class);
		in.putExtras(b);
		this.startActivity(in);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.shop_title_select:
			// The popup is built on first use and reused afterwards.
			if (mPopSelect == null)
				mPopSelect = new PopSelect(this, this);
			mPopSelect.show(select);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		// The counter is raised before the request. The error listener lowers it again if this
		// page fails.
		currentPage++;
		loadData(currentPage);
	}

	private void findViewSetOn() {
		Intent in = getIntent();
		action = in.getIntExtra("action", 0);
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		select = findViewById(R.id.shop_title_select);
		select.setOnClickListener(this);
		tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		TextView tv01 = (TextView) findViewById(R.id.scx_tv_type01);
		TextView tv02 = (TextView) findViewById(R.id.scx_tv_type02);
		tv01.setText(type0[action]);
		tv02.setText(type1[action]);
		if (action == 0) {
			// Only actions 0 and 1 set title; any other value leaves it null for the
			// title[marking] lookup below.
			title = new String[] { "今日促销费明细", "全部促销费明细" };
		} else if (action == 1) {
			title = new String[] { "今日促销佣金明细", "全部佣金费明细" };
		}
		tvTitleName.setText(title[marking]);
		mXListView = (XListView) findViewById(R.id.listView0);
		mXListView.setXListViewListener(this);
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("明细获取中");
		// Shown once before the first load. Both the success and error callbacks dismiss it.
		mLoadingDialog.show();
		loadData(currentPage);
	}

	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("marking", marking);
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		// The server receives 1 or 2 here, not the 0-based action.
		reMap.put("yongMarking", action + 1);
		LlJsonHttp request = new LlJsonHttp(this, Method.GET,
				"shop/CuXiaoDetailServlet", reMap,
				// 回复监听
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both indicators are stopped, because the response cannot tell whether a
						// refresh or a load-more started it.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mLoadingDialog.dismiss();
						try {
							// 对请求回来的数据进行操作
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								// A response counts as success only when flat is 0. Its obj field
								// is itself a JSON string holding the listOrder array.
								if (jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									JSONObject jsonObject2 = new JSONObject(
											jsonObject.getString("obj"));
									JSONArray jArray = new JSONArray(
											jsonObject2.getString("listOrder"));
									final int len = jArray.length();
									if (listAll == null)
										listAll = new ArrayList<ChuXiaoBean>();
									// page is the one this request asked for, not the current
									// counter.
									if (page == 1)
										listAll.clear();
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											// Each element is parsed on its own. An element Gson
											// cannot map is dropped and the rest are still added.
											ChuXiaoBean nBean = VolleyHttp
													.getGson().fromJson(
															json.toString(),
															ChuXiaoBean.class);
											listAll.add(nBean);
										} catch (JsonSyntaxException e) {
										}
									}
									// The adapter is built once around listAll. Later loads hand
									// it the same list and notify the view of the change.
									if (adapter == null) {
										adapter = new DetailAdapter(
												ShopChuXiaoActivity.this,
												listAll,
												ShopChuXiaoActivity.this, action);
										mXListView.setAdapter(adapter);
									} else {
										adapter.notiDataChange(listAll);
										adapter.notifyDataSetChanged(); // 更新数据
									}
								} else {
									// A missing desc makes getString throw, and that exception is
									// only printed by the catch below.
									ToastUtil.show(ShopChuXiaoActivity.this,
											jsonObject.getString("desc"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				// 回复监听
				new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						// Roll back only a load-more that is still the latest request. Example:
						// currentPage goes 2→3 and page 3 fails, so it returns to 2 and the next
						// load-more asks for 3 again. Page 1 is never rolled back.
						if (page > 1 && currentPage == page)
							currentPage--;
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopChuXiaoActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onPopItemSelected(int id) {
		// id indexes title, so the popup must report 0 or 1.
		tvTitleName.setText(title[id]);
		// Restarting at page 1 makes the response replace the list shown under the old marking.
		currentPage = 1;
		marking = id;
		mLoadingDialog.show();
		loadData(currentPage);
	}
}
