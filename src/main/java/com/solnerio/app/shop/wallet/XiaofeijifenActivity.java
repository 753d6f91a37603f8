/*
 * Shows a pull-to-refresh, paged list of records of integral type 1 for the signed member id
 * stored in ShopSP. onCreate sets up the views and the Volley queue only when that id is positive.
 * onResume then calls onRefresh, which restarts at page 1, and onLoadMore moves forward while page
 * is below the server's total. loadData posts the request, and its callback merges the parsed
 * JifenBean entries into the shared list. It builds a new adapter on page 1 and passes the grown
 * list to the existing adapter on later pages. Any selection change reported by that adapter
 * reloads from page 1.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.JIfenmingxiAdapter;
import com.solnerio.app.bean.JifenBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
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
 * 消费积分
 *
 */
public class XiaofeijifenActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener,ItemSelectedListener {
	private XListView mXListView;
	private SolnerioApplication app;
	private List<JifenBean> list;
	private JIfenmingxiAdapter mJifenmingxi;
	private TextView tvTitle;
	private RequestQueue rq;
	/**
	 * Member id read from ShopSP. A value of zero or less means no views are wired and no request
	 * is ever sent.
	 */
	private long qianId;
	/**
	 * Last requested page. onRefresh sets it to 1, onLoadMore increments it, and a later page
	 * whose response fails to parse steps it back by one.
	 */
	private int page = 1;
	/**
	 * Page bound taken from the "total" field of the latest successful response. It is 0 until
	 * then, so a load-more before the first response only stops the footer.
	 */
	private int total ;
	private ProgressLinearLayout mProgressLinearLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_findfun);
		qianId = ShopSP.getQianyueid(this);
		// Without a positive id, findAndSetOn is skipped, so rq stays null and onResume never
		// loads.
		if (qianId <= 0) {
			ToastUtil.show(this, "您还不是消费股东，请先完善会员信息！");
		}else{
			findAndSetOn();
		}
	}
		private void findAndSetOn() {
		mProgressLinearLayout=(ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The progress view stays up until the first response, whose handler calls showContent.
		mProgressLinearLayout.showProgress();
		findViewById(R.id.shop_title_select).setVisibility(View.GONE);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("消费积分");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// rq is non-null only after this point, and onResume relies on that to decide whether to
		// load.
		rq = VolleyHttp.getAppRequestQueue(this);
	}


		@Override
		public void onRefresh() {
			// The page is reset before loading so the response handler treats the result as a
			// fresh first page: it clears the list and builds a new adapter.
			page = 1;
			loadData(page);
		}
		protected void onResume() {
			super.onResume();
			// views and queue exist only for signed members
			if (rq != null) {
				onRefresh();
			}
		};
		@Override
		public void onLoadMore() {
			if (page == -1) {
				mXListView.stopLoadMore();
			} else if (page < total) {
				page++;
				loadData(page);
			} else {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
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

		/**
		 * The callbacks use this captured parameter, not the field. A refresh issued meanwhile
		 * therefore doesn't change how this response is merged.
		 */
		private void loadData(final int page) {
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("integraltype", 1);
			reMap.put("page", page);
			reMap.put("qianyueid", qianId);
			LlJsonHttp request = new LlJsonHttp(XiaofeijifenActivity.this, Request.Method.POST,
					"UserIntegralList", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Both indicators are stopped, whichever gesture started the request.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							mProgressLinearLayout.showContent();
							try {
								Log.e("response",response);
								JSONObject jsonObject = new JSONObject(response);
								// The request counts as a success only when "flat" is present and
								// equals 0. Otherwise the server's "desc" is shown. If "desc" is
								// missing, the JSONException handler below runs.
								if(jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
									JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
									JSONArray jArray=new JSONArray(jsonObject2.getString("sharelist"));
									total=jsonObject2.getInt("total");
									int len = jArray.length();
									// The first response creates the list. Later page-1 responses
									// clear it so a refresh replaces the old rows, and any other
									// page appends.
									if (list == null) {
										list = new ArrayList<JifenBean>();
									} else if (page == 1) {
										list.clear();
									}
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray.getJSONObject(i);
										// Entries that Gson cannot map are dropped silently, so a
										// page may add fewer rows than the server sent.
										try {
											JifenBean nBean = VolleyHttp.getGson().fromJson(json.toString(),JifenBean.class);
											list.add(nBean);
										} catch (JsonSyntaxException e) {
										}
									}
									// Page 1 swaps in a new adapter that reports selection changes
									// to this activity. An empty result shows the empty-records
									// text instead.
									if(page==1){
										if(list==null||list.size()==0){
											mProgressLinearLayout.showErrorText("暂无积分记录");
										}else{
											mJifenmingxi = new JIfenmingxiAdapter(XiaofeijifenActivity.this, list);
											mJifenmingxi.setOnItemSelectedChangeListener(XiaofeijifenActivity.this);
											mXListView.setAdapter(mJifenmingxi);
										}
									}else{
										// Later pages hand the whole accumulated list to the
										// adapter, then invalidate the view.
										mJifenmingxi.notiDataChange(list);
										mJifenmingxi.notifyDataSetInvalidated();
									}
									
								}else{
									ToastUtil.show(XiaofeijifenActivity.this, jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								if(list==null||list.size()==0){
									mProgressLinearLayout.showErrorText("暂无积分记录");
								}
								// Rolls the field back so the next load-more asks for the same
								// page again. If loading page 3 fails, the field becomes 2, and
								// the next pull requests 3.
								if (page > 1) {
									XiaofeijifenActivity.this.page = page - 1;
								}
								e.printStackTrace();
							}
						}
					},

					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// Any Volley error closes the screen after stopping the indicators.
							finish();
							ToastUtil.show(XiaofeijifenActivity.this, "网络错误");
						}
					});
			rq.add(request);
		}
		@Override
		public void onItemSelectedChanged(int position, boolean checked) {
			// Every selection change reloads the list from page 1.
			onRefresh();
		}
		@Override
		public void onItemClicked(int position) {
			
		}

}
