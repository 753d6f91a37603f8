/*
 * Shows the user's blacklist as a paged pull-to-refresh list loaded from TBlacklist. loadData
 * posts the page number; a successful reply holds `obj` as text with a `sharelist` array and a
 * `total` page count. Page 1 replaces the list and builds a new adapter, and later pages append to
 * the same list and tell the adapter. Pull-down resets `page` to 1, while pull-up moves on only
 * while `page` is below `total`. A failed load rolls `page` back, and an item check change in the
 * adapter reloads from page 1.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.HeimingdanAdapter;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.SolnerioApplication;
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

public class HeimingdanFragment extends Activity implements View.OnClickListener,
		XListView.IXListViewListener, ItemSelectedListener {

	private XListView mXListView;
	private LinearLayout linearLayout;
	private LlJsonHttp request;
	private HeimingdanAdapter mHeimingdanAdapter;
	private List<HangjialishouBean> list;

	private HangjialishouBean mHangjialishouBean;
    
	private long qianId;
	private long id;
	private RequestQueue rq;
	private int position;
	 private ProgressLinearLayout mProgressLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_order_complain);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
			SolnerioApplication app = (SolnerioApplication) getApplication();
			qianId = app.getUser_2().getQianYueId();
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		linearLayout = (LinearLayout) findViewById(R.id.list_root);
		TextView tv = (TextView) findViewById(R.id.shop_title_tv);
		tv.setText("黑名单");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		// The progress view stays up until the first reply; any reply, even an error flat,
		// switches to content.
		mProgressLinearLayout.showProgress();
		loadData(page);
	}

	/**
	 * One-based page number. It is raised before a load-more request and rolled back if that
	 * request fails.
	 */
	private int page = 1;
	/**
	 * Stays -1 until the first successful reply. A load-more before then only stops the footer.
	 */
	private int total = -1;// 总页数

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(HeimingdanFragment.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shop_title_back:
			finish();
			break;

		default:
			break;
		}
	}
	private boolean isLoaded = false;
	/**
	 * Cancels the pending request first, so with Volley only the newest request's reply is
	 * delivered. The `page` argument is the requested page and is compared with the field later.
	 */
	private void loadData(final int page) {
		if (request != null) {
			request.cancel();
		}
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		request = new LlJsonHttp(this, Method.POST, "TBlacklist", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						Log.e("response", response);
						try {
							// Stops whichever indicator belongs to the requested page: refresh for
							// page 1, load-more otherwise.
							if(page!=1){
								mXListView.stopLoadMore();
							}else{
								mXListView.stopRefresh();
							}
							if(page ==1 && list != null){
								list.clear();
							}
							isLoaded = true;
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonPraseDataBase = new JSONObject(
										jsonObject.getString("obj"));
								// `sharelist` also arrives as text and is parsed again. `total` is
								// overwritten on every successful reply.
								JSONArray jArray = new JSONArray(jsonPraseDataBase.getString("sharelist"));
								total = jsonPraseDataBase.getInt("total");
								int len = jArray.length();
								if(list == null){
									list = new ArrayList<HangjialishouBean>();
								}else if(page ==1){
									list.clear();
								}
                                for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// An item Gson cannot convert is skipped, so a page may add
									// fewer rows than the array holds.
									try {
										HangjialishouBean nBean = VolleyHttp.getGson().fromJson(json.toString(),
												HangjialishouBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
                                // Page 1 always gets a fresh adapter. The item listener and the
                                // request queue are attached only when the list is non-empty. An
                                // empty list shows "暂无黑名单" over it.
                                if(page==1){
                                	 if(list != null && list.size() != 0){
         								mHeimingdanAdapter = new HeimingdanAdapter(HeimingdanFragment.this, list);
         								mXListView.setAdapter(mHeimingdanAdapter);
         								mHeimingdanAdapter.setOnItemSelectedChangeListener(HeimingdanFragment.this);
         								mHeimingdanAdapter.setRequestQueue(rq);
         							}else{
         								mHeimingdanAdapter = new HeimingdanAdapter(HeimingdanFragment.this, list);
         								mXListView.setAdapter(mHeimingdanAdapter);
         								mHeimingdanAdapter.notifyDataSetChanged();
         								mProgressLinearLayout.showErrorText("暂无黑名单");
         							}
                                }else{
                                	// Later pages hand the whole list to the adapter rather than
                                	// just the new rows.
                                	mHeimingdanAdapter.notiDataChange(list);
    								mHeimingdanAdapter.notifyDataSetInvalidated();
                                }
							} else {
								ToastUtil.show(HeimingdanFragment.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// Rolls back only when the field still equals the failed page, so a
							// refresh started meanwhile is not undone; for example, if page 3
							// fails while `page` is 3, it returns to 2 and the next pull-up asks
							// for 3 again.
							if (page > 1 && HeimingdanFragment.this.page == page) {
								HeimingdanFragment.this.page--;
							}
							if(list==null || list.size()==0){
								mProgressLinearLayout.showErrorText("暂无黑名单");
		    				}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Both indicators are stopped.
						mXListView.stopLoadMore();
						// The error callback cannot tell which gesture started the load, so both
						// indicators are stopped.
						mXListView.stopRefresh();
						if (page > 1 && HeimingdanFragment.this.page == page) {
							HeimingdanFragment.this.page--;
						}
						if (list == null || list.size() == 0) {
							mProgressLinearLayout.showErrorText("网络错误");
						}
						ToastUtil.show(HeimingdanFragment.this, "网络错误");

					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// 刷新
		onRefresh();

	}

	@Override
	public void onItemClicked(int position) {
		// Only records the clicked row; nothing else happens on a click.
		this.position = position;

	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
}
