/*
 * Lists the shops of one region named by the launching intent's extras, loading them from the
 * server in pages of 12 with pull-to-refresh and load-more. The page, total and list fields are
 * shared between the list callbacks and the request callbacks, as in the other paged screens.
 * Tapping a row opens the shop detail, unless its state is 2, in which case a toast is shown. An
 * adapter selection callback with checked true reloads the list from page 1. The create-shop
 * button is hidden here, so its click branch cannot be reached while it stays gone.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LizhangShenheListAdapter;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.ChuangjiandianpuActivity;
import com.solnerio.app.shop.DianpuXiangqingActivity;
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

public class DailishenheListActivity extends Activity implements View.OnClickListener, ItemSelectedListener,
XListView.IXListViewListener {

	private XListView mXListView;
	private LizhangShenheListAdapter mLizhangShenheListAdapter;
	private ProgressLinearLayout mProgressLinearLayout;

	private int page = 1;
	private int total = -1;

	/**
	 * Filter code from the intent, defaulting to 0, and sent to the server as type.
	 */
	private int flag;
	private String shengname;
	private String shiname;
	private String xianname;

	private LinearLayout ll_daili;
	private TextView tv_quyu;
	private Button pa_bu_approve;
	private List<HangjialishouBean> list;
	private RequestQueue rq;


	private long cardId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuanyuejian);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);

		flag = getIntent().getIntExtra("flag", 0);
		shengname = getIntent().getStringExtra("shengname");
		shiname = getIntent().getStringExtra("shiname");
		xianname = getIntent().getStringExtra("xianname");
		findAndSetOn();

	}

	private void findAndSetOn() {
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setVisibility(View.GONE);
		pa_bu_approve.setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("县区店铺列表");
		ll_daili = (LinearLayout) findViewById(R.id.ll_daili);
		ll_daili.setVisibility(View.VISIBLE);
		tv_quyu = (TextView) findViewById(R.id.tv_quyu);
		// The three names are joined by string concatenation, so any missing extra shows up as the
		// text null.
		tv_quyu.setText(shengname+shiname+xianname);

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		mProgressLinearLayout.showProgress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting to page 1 on each resume reloads the whole list, which also picks up changes
		// made on a detail screen.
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
		// Example: with total 4 and page 4, load-more shows the all-loaded toast instead of
		// requesting page 5.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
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
		case R.id.pa_bu_approve: //创建店铺
			Intent in = new Intent();
			in.setClass(this, ChuangjiandianpuActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type", flag);
		reMap.put("shengname", shengname);
		reMap.put("shiname", shiname);
		reMap.put("xianname", xianname);
		reMap.put("page", page);
		// Page size is fixed at 12, and the totalPage in the reply is counted against it.
		reMap.put("pageSize", 12);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "zm/ShopAndLiZhangServlet", reMap,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mProgressLinearLayout.showContent();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);

					// Any code other than 0, including 99, just shows the desc text; a reply
					// without desc throws and goes to the catch.
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
						total = jsonObject2.getInt("totalPage");
						int len = jArray.length();
						// Page 1 clears the list and later pages append; entries Gson cannot map
						// are skipped one by one.
						if (list == null)
							list = new ArrayList<HangjialishouBean>();
						else if (page == 1)
							list.clear();

						for (int i = 0; i < len; i++) {
							JSONObject json = jArray.getJSONObject(i);
							try {
								HangjialishouBean nBean = VolleyHttp.getGson().fromJson(json.toString(),
										HangjialishouBean.class);
								list.add(nBean);
							} catch (JsonSyntaxException e) {
								continue;
							}
						}

						// On page 1 the adapter is rebuilt even when the list is empty, so the
						// empty-state text and an empty adapter appear together.
						if (page == 1) {
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无记录");
							} 
							mLizhangShenheListAdapter = new LizhangShenheListAdapter(DailishenheListActivity.this,
									list);
							mXListView.setAdapter(mLizhangShenheListAdapter);
							mLizhangShenheListAdapter.setOnItemSelectedChangeListener(DailishenheListActivity.this);
							mLizhangShenheListAdapter.setRequestQueue(rq);
						} else {
							mLizhangShenheListAdapter.notiDataChange(list);
							mLizhangShenheListAdapter.notifyDataSetChanged();
						}
					} else  {
						ToastUtil.show(DailishenheListActivity.this, jsonObject.getString("desc"));
					} 
				} catch (JSONException e1) {
					// A parse failure shows the empty-state text when no rows are shown yet, and a
					// data-error toast otherwise.
					if (list == null || list.size() == 0) {
						mProgressLinearLayout.showErrorText("暂无记录");
					} else {
						ToastUtil.show(DailishenheListActivity.this, "数据异常");
					}
					e1.printStackTrace();
				}
			}
		},

		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any failed page above 1 moves the page number back by one, so the next load-more
				// requests it again.
				if (page > 1) {
					DailishenheListActivity.this.page = page - 1;
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				ToastUtil.show(DailishenheListActivity.this, "网络错误");
			}
		});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// Only a checked change triggers a reload; unchecked changes are ignored.
		if (checked) {
			onRefresh();
		}
	}

	@Override
	public void onItemClicked(int position) {
		// The bean is put in the intent as an extra, which compiles only because HangjialishouBean
		// is Serializable or Parcelable.
		HangjialishouBean bean = list.get(position);
		if (bean.getState() == 2) {
			ToastUtil.show(this, "请完善资质信息！");
		}else{
			Intent in = new Intent();
			in.setClass(this, DianpuXiangqingActivity.class);
			in.putExtra("bean", bean);
			startActivity(in);
		}

	}
}
