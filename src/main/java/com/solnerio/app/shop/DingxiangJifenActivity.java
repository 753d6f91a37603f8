/*
 * Shows a list of records for the id passed in the launching intent. Each time the screen resumes,
 * onRefresh resets page to 1 and loadData posts the id to the server. When the reply has flat 0,
 * its "obj" array is parsed into JifenBean items, and a new adapter is built from them. If nothing
 * can be parsed, or the reply is malformed with no earlier list, an empty-record message is shown.
 * A network error closes the screen.
 */
package com.solnerio.app.shop;

import android.app.Activity;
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
import com.solnerio.app.adapter.DingxiangJifenAdapter;
import com.solnerio.app.bean.JifenBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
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
 * 定向积分记录界面
 */
public class DingxiangJifenActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener, ItemSelectedListener {
	private TextView tvTitle;
	private XListView mXListView;
	private DingxiangJifenAdapter mDingxiangJifenAdapter;
	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * Starts at 1 and is reset by onRefresh. In onLoadMore the value -1 means stop loading, and
	 * any other value is compared against total.
	 */
	private int page = 1;
	private long id;
	/** 页面列表对象 **/
	private List<JifenBean> list;
	private JifenBean nBean;
	/** 定义volley的请求队列 **/
	private RequestQueue rq;
	private int total;
	private int mark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiaofenjifen_mingxin);
		// Defaults to 0 when the extra is absent. It is the only parameter that loadData sends.
		id = getIntent().getLongExtra("id",0);
		findAndSetOn();

	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The spinner stays up until the first response, when onResponse calls showContent.
		mProgressLinearLayout.showProgress();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("定向积分记录");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		// Both pull gestures are disabled, so onRefresh is reached through onResume rather than
		// from the list.
		mXListView.setPullLoadEnable(false);// 是否上拉加载
		mXListView.setPullRefreshEnable(false);// 是否下拉刷新

		rq = VolleyHttp.getAppRequestQueue(this);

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

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so the first load and every reload on return to the
		// screen go through the same page-1 path.
		onRefresh();
	}

	@Override
	public void onLoadMore() {
		if (page == -1) {
			mXListView.stopLoadMore();
		} else {
			// For example, with page 1 and total 3, two load-more calls fetch pages 2 and 3. A
			// third call shows the all-loaded toast.
			if (page < total) {
				page++;
				loadData(page);
			} else {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}

	private void loadData(int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The page argument is not put into the map, so every call posts only the id.
		reMap.put("id", id);

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"zm/FDintegralbillListServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both indicators are stopped and the content is shown before parsing, so
						// a JSONException below cannot leave the spinner running.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mProgressLinearLayout.showContent();
						Log.e("response", response);
						try {

							JSONObject jsonObject = new JSONObject(response);
							// Any reply without flat, or with a non-zero flat, goes to the desc
							// toast. If desc is also missing, the JSONException is handled by the
							// catch below.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int len = jArray.length();
								// 每次加载都重新建立列表，避免重复追加
								list = new ArrayList<JifenBean>();
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// A record that Gson cannot map is skipped, so the remaining
									// records still appear.
									try {
										nBean = VolleyHttp
												.getGson()
												.fromJson(json.toString(),
														JifenBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {

									}
								}
								// The list was just created, so only the size matters here. An
								// empty array, or one where every record failed to parse, shows
								// the message.
								if (list == null || list.size() == 0) {
									mProgressLinearLayout.showErrorText("暂无记录");
									
								}	else {
									mDingxiangJifenAdapter = new DingxiangJifenAdapter(
											DingxiangJifenActivity.this, list);
									// Both listener callbacks below are empty, so selecting or
									// clicking a row has no effect.
									mDingxiangJifenAdapter.setOnItemSelectedChangeListener(DingxiangJifenActivity.this);
									mXListView.setAdapter(mDingxiangJifenAdapter);
								} 
							} else {
								ToastUtil.show(DingxiangJifenActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// On malformed JSON the message appears only when no earlier list
							// exists. Otherwise the previous adapter and its rows stay visible.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无记录");
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// The screen closes on any Volley error, and the toast is shown with the
						// finishing activity as context.
						finish();
						ToastUtil.show(DingxiangJifenActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isChecked) {
	}

	@Override
	public void onItemClicked(int position) {
	}

}
