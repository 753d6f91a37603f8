/*
 * Lists rebate records page by page in a pull-to-refresh XListView. Every refresh or load-more
 * calls loadData, which POSTs the page number with type 1. On a flat of 0 it reads datas and
 * totalPage from obj. Page 1 replaces the shared list and builds a new adapter, and later pages
 * append to the same list and tell the existing adapter to redraw. The page field and total
 * together decide whether load-more fetches another page, and a network error closes the screen.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LizhangFanliAdapter;
import com.solnerio.app.bean.JifenBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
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
 * 里长返利ListView
 * 
 */
public class LizhangFanliListActivity extends Activity implements IXListViewListener,
		OnClickListener,  ItemSelectedListener {

	private TextView tvTitle;
	private ProgressLinearLayout mProgressLinearLayout;
	private XListView mXListView;
	private LizhangFanliAdapter mAdapter;
	private RelativeLayout sele;
	private RequestQueue rq;
	private List<JifenBean> list;
	/**
	 * Last page requested. onLoadMore advances it before the request, and it is stepped back if
	 * that response fails to parse.
	 */
	private int page = 1;
	/**
	 * -1 until the first response, so load-more before then only stops the footer.
	 */
	private int total = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_bill);
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("里长返利");
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The progress view stays until the first response switches to content or to the
		// empty-state text.
		mProgressLinearLayout.showProgress();
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		loadData(page);
	}
	
	@Override
	public void onRefresh() {
		// Resetting to 1 makes the response clear the list and rebuild the adapter.
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		if(total == -1){
			mXListView.stopLoadMore();
		}else if(page < total){
    		page++;
			loadData(page);
		}else{
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	
	/**
	 * The parameter shadows the page field, so the callbacks see the page this request was for
	 * even if the field has moved since.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("type", 1);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "MyWelfareServlet", reMap, new Listener<String>() {
    		@Override
    		public void onResponse(String response) {
    			mXListView.stopLoadMore();
    			mXListView.stopRefresh();
    			mProgressLinearLayout.showContent();
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					if (null != jsonObject && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject jsonObject2 = new JSONObject(
								jsonObject.getString("obj"));
						JSONArray jArray = new JSONArray(
								jsonObject2.getString("datas"));
						// Updated on every successful page, so load-more follows the latest page
						// count.
						total = jsonObject2.getInt("totalPage");
						JifenBean nBean = null;
						int len = jArray.length();
						JSONObject json;
						if (list == null) {
							list = new ArrayList<JifenBean>();
						} else if (page == 1) {
							list.clear();
						}
						for (int i = 0; i < len; i++) {
							json = jArray.getJSONObject(i);
							// A record Gson cannot map is skipped rather than failing the whole
							// page.
							try {
								nBean = VolleyHttp.getGson().fromJson(
										json.toString(), JifenBean.class);
								list.add(nBean);
							} catch (JsonSyntaxException e) {
							}
						}
						if (page == 1) {
							// An empty first page shows the empty text and returns before any
							// adapter is created.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无明细");
								return;
							}
							mAdapter = new LizhangFanliAdapter(LizhangFanliListActivity.this,
									list);
							mXListView.setAdapter(mAdapter);
							mAdapter
							.setOnItemSelectedChangeListener(LizhangFanliListActivity.this);
						} else {
							// The adapter receives the whole accumulated list, not only the new
							// page.
							mAdapter.notiDataChange(list);
							mAdapter.notifyDataSetChanged();
						}
					} else {
						ToastUtil.show(LizhangFanliListActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					if(list == null || list.size() == 0){
						mProgressLinearLayout.showErrorText("暂无明细");
					}
					// Rolls the field back to the last page that loaded, so the next load-more
					// asks for the failed page again; for example, a bad page 3 resets page to 2.
					if(page > 1){
						LizhangFanliListActivity.this.page = page - 1;
					}
					e.printStackTrace();
				}
			}
    	}, new Response.ErrorListener() {
    		@Override
    		public void onErrorResponse(VolleyError error) {
    			mXListView.stopLoadMore();
    			mXListView.stopRefresh();
    			// Any network failure, including on a refresh or a load-more, closes the activity
    			// after stopping the list indicators.
    			finish();
    			ToastUtil.show(LizhangFanliListActivity.this, "网络错误");
    		}
    	});
        rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {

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
	public void onItemClicked(int position) {
		
	}

}
