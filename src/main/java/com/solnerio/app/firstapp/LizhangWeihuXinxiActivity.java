/*
 * Shows a paged list of records fetched with GET from "lizhang/LiZhangManageArea". onResume and
 * pull-to-refresh load page 1 and replace the list. Load-more asks for the next page until
 * totalPage is reached. Each successful response is parsed into beans and added to the shared list
 * that backs the adapter. A failed page rolls the page counter back so that it can be retried.
 * Tapping a row opens the detail screen with the row's bean.
 */
package com.solnerio.app.firstapp;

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
import com.solnerio.app.adapter.LizhangWeihuXinxiAdapter;
import com.solnerio.app.bean.LizhangWeihuiXinxiBean;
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

public class LizhangWeihuXinxiActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener{
	private XListView mXListView;
	private TextView header;
	/**
	 * Last page requested; loadData's callbacks lower it again when that page fails, so the next
	 * load-more asks for the same page.
	 */
	private int page = 1;
	/**
	 * Stays -1 until a response succeeds, and onLoadMore will not page while it is -1.
	 */
	private int totalPage = -1;
	/**
	 * Shared with the adapter, which is built on this same list, so later pages only need
	 * notifyDataSetChanged.
	 */
	private List<LizhangWeihuiXinxiBean> list;
	private LlJsonHttp request;
	private LizhangWeihuXinxiAdapter mLizhangWeihuXinxiAdapter;
	private RequestQueue rq;
	private ProgressLinearLayout mProgressLinearLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_order_complain);
		mProgressLinearLayout = (ProgressLinearLayout) this.findViewById(R.id.ProgressLinearLayout);
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("里长信息列表");
		header = (TextView) findViewById(R.id.main_header);
		header.setVisibility(View.GONE);
		header.setOnClickListener(this);
		
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		
		rq = VolleyHttp.getAppRequestQueue(this);
		// The progress view stays up until the first response calls showContent.
		mProgressLinearLayout.showProgress();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads from page 1, so a stale or partly paged list is
		// replaced.
		page = 1;
		loadData(page);
	}
	
	/**
	 * 获取里长信息列表
	 */
	private void loadData(final int page) {
		// Cancelling the pending request stops its reply from arriving on top of this one, for
		// example a refresh racing a load-more.
		if (this.request != null) {
			this.request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		this.request = new LlJsonHttp(this, Method.GET, "lizhang/LiZhangManageArea", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				mProgressLinearLayout.showContent();
				try {
					// The final page parameter, not the field, decides which indicator to stop,
					// because the field may have changed since the request was sent.
					if (page != 1) {
						mXListView.stopLoadMore();
					} else {
						mXListView.stopRefresh();
					}
					JSONObject jsonObject = new JSONObject(response);
					// Only flat == 0 counts as success; any other reply shows the server's desc
					// text in a toast.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						// obj and datas are read as strings and parsed again, so they are handled
						// as nested JSON text.
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
						totalPage = jsonObject2.getInt("totalPage");
						int len = jArray.length();
						// Page 1 clears the list and later pages append to it: 10 rows from page 1
						// and then 10 from page 2 leave 20.
						if (list == null) {
							list = new ArrayList<LizhangWeihuiXinxiBean>();
						} else if (page == 1) {
							list.clear();
						}
						JSONObject json;
						for (int i = 0; i < len; i++) {
							json = jArray.getJSONObject(i);
							try {
								LizhangWeihuiXinxiBean nBean = VolleyHttp.getGson().fromJson(json.toString(), LizhangWeihuiXinxiBean.class);
								list.add(nBean);
							} catch (JsonSyntaxException e) {
								continue;
							}
						}
						if (page == 1) {
							if (list != null && list.size() != 0) {
								mLizhangWeihuXinxiAdapter = new LizhangWeihuXinxiAdapter(LizhangWeihuXinxiActivity.this, list);
								mXListView.setAdapter(mLizhangWeihuXinxiAdapter);
								mLizhangWeihuXinxiAdapter.setOnItemSelectedChangeListener(LizhangWeihuXinxiActivity.this);
								mLizhangWeihuXinxiAdapter.setRequestQueue(rq);
							} else {
								// For an empty first page an adapter over the empty list still
								// replaces the old one, so no stale rows stay visible under the
								// no-data text.
								mLizhangWeihuXinxiAdapter = new LizhangWeihuXinxiAdapter(LizhangWeihuXinxiActivity.this, list);
								mXListView.setAdapter(mLizhangWeihuXinxiAdapter);
								mLizhangWeihuXinxiAdapter.notifyDataSetChanged();
								mProgressLinearLayout.showErrorText("暂无数据");
							}
						} else {
							mLizhangWeihuXinxiAdapter.notifyDataSetChanged();
						}
					} else {
						ToastUtil.show(LizhangWeihuXinxiActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					// On a parse failure the no-data text shows only if nothing is loaded yet. A
					// failed page 3 sets the field back to 2, so the next load-more asks for page
					// 3 again.
					if (list == null || list.size() == 0) {
						mProgressLinearLayout.showErrorText("暂无数据");
					}
					e.printStackTrace();
					if (page > 1) {
						LizhangWeihuXinxiActivity.this.page = page - 1;
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure does the same rollback. Both indicators are stopped because
				// either kind of load may be running.
				if (page > 1) {
					LizhangWeihuXinxiActivity.this.page = page - 1;
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				ToastUtil.show(LizhangWeihuXinxiActivity.this, "网络错误");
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
	public void onLoadMore() {
		if(totalPage == -1){
			mXListView.stopLoadMore();
			return;
		}else{
			// Loads the next page only while page < totalPage; e.g. page 2 of 3 requests page 3.
			if(page< totalPage){
				page++;
				loadData(page);
			}else{
				ToastUtil.show(LizhangWeihuXinxiActivity.this, "已加载全部");
				mXListView.stopLoadMore();
				return;
			}
		}
		
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
		// The position indexes the shared list. The bean travels serialized under "bean", the key
		// the detail screen reads.
		LizhangWeihuiXinxiBean nearLifeBean = list.get(position);

		Intent intent = new Intent();
		intent.setClass(LizhangWeihuXinxiActivity.this, LizhangWeihuXinxiDetileActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", nearLifeBean);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
