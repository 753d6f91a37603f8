/*
 * Lists brands page by page in a pull-to-refresh list, loading each page by POST to a brand
 * servlet with the user's qianYueId taken from the application object. onCreate reads that id,
 * then findAndSetOn wires the list and requests page 1; onRefresh and onLoadMore move page and
 * call loadData. A response for a later page is ignored once page has moved on; page 1 replaces
 * the list and builds a new adapter, while later pages append and notify. Tapping a brand opens
 * BrandStoreActivity with its BrandInfo as a serializable extra.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BrandListAdapter;
import com.solnerio.app.bean.BrandInfo;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.TipsUtils;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandListActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener,ItemSelectedListener{

	private XListView mXListView;
	private BrandListAdapter mBrandListAdapter;
	/**
	 * Current page; step back by one when a later page fails.
	 */
	private int page = 1;
	private long qId;
	/**
	 * Total from the last successful response, read by onLoadMore; -1 until the first success.
	 */
	private int total = -1;
	private RequestQueue rq;
	/**
	 * Brand list shared with the adapter; it is cleared on page 1 and appended to on later pages.
	 */
	private List<BrandInfo> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_order_complain);
		SolnerioApplication app = (SolnerioApplication) getApplication();
		// Read before findAndSetOn, because the first loadData sends it.
		qId = app.getUser_2().getQianYueId();
		findAndSetOn();
	}
	
	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView complain = (TextView) findViewById(R.id.shop_title_tv);
		complain.setText("品牌商城");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// Set before loadData, which adds its request to this queue.
		rq = VolleyHttp.getAppRequestQueue(this);
		loadData(page);
	}
	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
		
	}

	@Override
	public void onLoadMore() {
		// While total is -1, no page has been loaded yet, so load-more only stops its spinner.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			// With total 4, page 2 becomes 3 and loads; at page 4 the all-loaded toast shows
			// instead.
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

		default:
			break;
		}
		
	}
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("qianYueId", qId);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"part/TBrandbasicinfoListServlet", reMap, new Response.Listener<String>() {
			@Override
				public void onResponse(String response) {
					// A later-page response is dropped if page has changed since it was sent, for
					// example after a refresh reset page to 1 while page 3 was pending; page-1
					// responses are never dropped here.
					if (page > 1 && page != BrandListActivity.this.page) return;
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					try {
						Log.e("response", response);
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject != null && jsonObject.has("flat")
								&& jsonObject.getInt("flat") == 0) {
							// obj and list arrive as JSON strings and are parsed a second time.
							JSONObject listObject = new JSONObject(jsonObject.getString("obj"));
							JSONArray jArray =new JSONArray(listObject.getString("list"));
							BrandInfo nBean = null;
							total = listObject.getInt("total");
							int len = jArray.length();
							if(list == null){
								list = new ArrayList<BrandInfo>();
							}else{
								if(page == 1) list.clear();
							}
								for(int i=0;i<len;i++){
									JSONObject json = jArray.getJSONObject(i);
										// An entry that Gson cannot parse is skipped, and the rest
										// of the page still loads.
										try {
										nBean = VolleyHttp.getGson().fromJson(
												json.toString(),	
												BrandInfo.class);
										list.add(nBean);
										} catch (JsonSyntaxException e) {
										}
										}
								if(page == 1){
									if(list == null || list.size() == 0){
										// The old adapter holds this same list, now cleared, so
										// notifying it empties the screen before the tips view is
										// added.
										if (mBrandListAdapter != null) mBrandListAdapter.notifyDataSetChanged();
										TipsUtils.addTipsView(BrandListActivity.this, "暂无品牌商", (LinearLayout)findViewById(R.id.list_root));
									}else{
										// Each non-empty page 1 builds a fresh adapter around
										// list.
										mBrandListAdapter = new BrandListAdapter(BrandListActivity.this, list);
										mXListView.setAdapter(mBrandListAdapter);
										mBrandListAdapter.setOnItemSelectedChangeListener(BrandListActivity.this);
										mBrandListAdapter.setRequestQueue(rq);
									}
									
								}else{
									// Later pages hand the appended list to the existing adapter
									// and redraw.
									mBrandListAdapter.notiDataChange(list);
									mBrandListAdapter.notifyDataSetChanged();
								}
						} else {
							// A non-zero flat rolls back a later page so that the next load-more
							// retries it, and shows the server's desc text.
							if (page > 1) BrandListActivity.this.page = page - 1;
							ToastUtil.show(BrandListActivity.this,
									jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								// If nothing has been shown yet, a parse error falls back to the
								// empty-brands tips view.
								if(list == null || list.size() == 0){
								TipsUtils.addTipsView(BrandListActivity.this, "暂无品牌商", (LinearLayout)findViewById(R.id.list_root));
								}
								if (page > 1) BrandListActivity.this.page = page - 1;
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Same stale check as the success path, then the page rollback so the
							// failed page is requested again.
							if (page > 1 && page != BrandListActivity.this.page) return;
							if (page > 1) BrandListActivity.this.page = page - 1;
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(BrandListActivity.this, "网络错误");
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
		in.setClass(BrandListActivity.this, BrandStoreActivity.class);
		Bundle b = new Bundle();
		// putSerializable requires BrandInfo to be Serializable; the whole bean is passed, not
		// just an id.
		b.putSerializable("bean", list.get(position));
		in.putExtras(b);
		startActivity(in);
	}

}
