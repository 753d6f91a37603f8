/*
 * Shows a paged, pull-to-refresh list from "TIntegralFreezeList", with a progress layout shown
 * until the first reply. onResume calls onRefresh, which sets page to 1 and calls loadData;
 * onLoadMore advances page while it is below the server's total. Each reply parses "obj.sharelist"
 * with Gson into the shared list. Page 1 builds a new adapter and later pages push the grown list
 * to it. A later page whose reply is rejected or cannot be parsed steps page back so it can be
 * asked for again.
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
import com.solnerio.app.adapter.JIfenFreezeAdapter;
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

public class DongJieJIfenActivity extends Activity implements View.OnClickListener ,XListView.IXListViewListener,ItemSelectedListener{
private TextView title;
private RequestQueue requestQueue;
private XListView mXListView;
/**
 * Backing list for the adapter; kept across pages and cleared when page 1 is reloaded.
 */
private List<JifenBean> list;
private ProgressLinearLayout mProgressLinearLayout;
private int page=1;
/**
 * Upper bound for page in onLoadMore, read from "total" in each successful reply. It is 0 until
 * then, so a load-more before any reply shows the all-loaded toast.
 */
private int total;
private JifenBean bean;
private JIfenFreezeAdapter jIfenFreezeAdapter;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_xiaofenjifen_mingxin);
	findAndSetOn();
}
private void findAndSetOn() {
	mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
	// Stays on progress until a reply arrives; onResponse switches to content or error text.
	mProgressLinearLayout.showProgress();
	title = (TextView) findViewById(R.id.shop_title_tv);
	title.setText("冻结积分");
	findViewById(R.id.shop_title_back).setOnClickListener(this);
	mXListView = (XListView) findViewById(R.id.listview_service);
	mXListView.setXListViewListener(this);
	mXListView.setPullLoadEnable(true);
	mXListView.setPullRefreshEnable(true);
	requestQueue = VolleyHttp.getAppRequestQueue(this);
}
@Override
public void onRefresh() {
	page=1;
	loadData(page);
}
	@Override
	protected void onResume() {	
		super.onResume();
		onRefresh();
	}
@Override
public void onLoadMore() {
	if (page == -1) {
		mXListView.stopLoadMore();
	} else {
		if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(DongJieJIfenActivity.this,
					  "已加载全部");
			mXListView.stopLoadMore();
		}

	}
}
/**
 * currPage is the page this request asked for; the reply compares it to the field page to see
 * whether a newer load has moved page since.
 */
private void loadData(final int currPage) {

	Map<String, Object> params = new HashMap<String, Object>();
	// 这里为页数
	params.put("page", currPage);
	LlJsonHttp request = new LlJsonHttp(this, Method.POST, "TIntegralFreezeList",
			params,

			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Every delivered reply, accepted or not, ends both pull indicators and leaves
					// the progress state.
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					mProgressLinearLayout.showContent();
					Log.e("response", response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						
						if (jsonObject.has("flat")
								&& jsonObject.getInt("flat") == 0) {
							JSONObject dataObject = new JSONObject(jsonObject.getString("obj"));
							JSONArray jsonArray=new JSONArray(dataObject.getString("sharelist"));

							total = dataObject.getInt("total");

							int len = jsonArray.length();
							if (list == null) {
								list = new ArrayList<JifenBean>();
							}else if (currPage == 1) {
								list.clear();
							}
							for (int i = 0; i < len; i++) {
								JSONObject json1 = jsonArray.getJSONObject(i);
								// Entries Gson rejects are skipped, so fewer rows than "sharelist"
								// holds may appear.
								try {
									bean = VolleyHttp
											.getGson()
											.fromJson(
													json1.toString(),
													JifenBean.class);
									list.add(bean);
								} catch (JsonSyntaxException e) {
							}
							}

							// An empty first page shows the no-records text instead of setting an
							// adapter.
							if (currPage == 1) {
								if (list != null
										&& list.size() != 0) {
										jIfenFreezeAdapter = new JIfenFreezeAdapter(
											DongJieJIfenActivity.this, list);
									jIfenFreezeAdapter.setOnItemSelectedChangeListener(DongJieJIfenActivity.this);
									mXListView.setAdapter(jIfenFreezeAdapter);

								} else {
									mProgressLinearLayout.showErrorText("暂无记录");
								}
							} else {
								// Later pages give the adapter the same list object and then
								// invalidate the view.
								jIfenFreezeAdapter.notiDataChange(list);
								jIfenFreezeAdapter
										.notifyDataSetInvalidated();
							}

						} else {
							// Steps back only if page still equals currPage, so a newer load is
							// not undone; with currPage 3 and page 3, page becomes 2.
							if (currPage > 1 && page == currPage) {
								page = currPage - 1;
							}
							ToastUtil.show(DongJieJIfenActivity.this,
									jsonObject.getString("desc"));
						}

					} catch (JSONException e) {
						if (currPage > 1 && page == currPage) {
							page = currPage - 1;
						}
						// The no-records text replaces the list only when nothing has loaded yet.
						if(list==null||list.size()==0){
							mProgressLinearLayout.showErrorText("暂无记录");
						}
						e.printStackTrace();
					}

				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network error ends the indicators, closes the screen and shows a toast.
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					DongJieJIfenActivity.this.finish();
					ToastUtil.show(DongJieJIfenActivity.this,  "网络错误");
				}
			});	
	requestQueue.add(request);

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
public void onItemSelectedChanged(int position, boolean selected) {
	
}
@Override
public void onItemClicked(int position) {
	
}
}
