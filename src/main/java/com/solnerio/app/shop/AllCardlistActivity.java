/*
 * Shows the account list for one whid and lets the user open the add-account screen. The list is
 * fetched by POST each time the screen resumes, and again whenever the adapter reports a selection
 * change. Returning from the add screen or toggling an item therefore both reload it. Each
 * successful response refills the shared list and builds a fresh adapter, which gets this activity
 * as its selection listener and the shared request queue.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.AllCardlistAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.shopinfo.ShopInfoNewBankCard1Activity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户列表
 */
public class AllCardlistActivity extends Activity implements View.OnClickListener,
		ItemSelectedListener,XListView.IXListViewListener {

	private XListView mXListView;
	/**
	 * Created on the first response and reused afterwards. It is emptied at the start of every
	 * response, before parsing.
	 */
	private List<PutAwayBean> listAll;
	private AllCardlistAdapter mAllCardlistAdapter;
	private RequestQueue rq;
	private RelativeLayout back;
	private TextView slidingmen; // 分类
	private TextView saomiao1; // 扫描
	private TextView tvTitle; // 标题
	private Button pa_bu_approve;
	/**
	 * Both come from the launching intent, with defaults 0 for whid and 1 for type. whid is sent
	 * with every list request, and both values are passed on to the add-account screen.
	 */
	private long whid;
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_all_list);
		rq = VolleyHttp.getAppRequestQueue(this);
		type = getIntent().getIntExtra("type", 1);
		whid = getIntent().getLongExtra("whid",0L);
		findAndSetOn();
	}

	private void findAndSetOn() {
		slidingmen = (TextView) findViewById(R.id.slidingmen);
		slidingmen.setVisibility(View.GONE);
		slidingmen.setOnClickListener(this);

		pa_bu_approve=(Button)findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setOnClickListener(this);
		pa_bu_approve.setVisibility(View.VISIBLE);
		back = (RelativeLayout) findViewById(R.id.shop_title_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		saomiao1 = ((TextView) findViewById(R.id.saomiao1));
		saomiao1.setText("");
		saomiao1.setVisibility(View.GONE);
		saomiao1.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		findViewById(R.id.saomiao).setOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		tvTitle.setText("账户");
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate also refreshes the list after coming back from the
		// add-account screen.
		loadData();
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.shop_title_back:
			finish();
			break;
		// Opens the add-account screen with the same type and whid this screen received.
		case R.id.pa_bu_approve:
			Intent in = new Intent();
			in.putExtra("type",type);
			in.putExtra("whid",whid);
			in.setClass(this,ShopInfoNewBankCard1Activity.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	/**
	 * The request body is allbank=1 plus whid. The reply's flat code decides the outcome: 0
	 * carries the list in obj as a JSON array string, 99 sends the user to log in again, and any
	 * other value shows desc. A reply without flat makes getInt throw, which ends in the
	 * parse-failure toast.
	 */
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("allbank", 1);
		reMap.put("whid", whid);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/FindBankcardListServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							if (listAll == null) {
								listAll = new ArrayList<PutAwayBean>();
							} else {
								// Empties the old rows and tells the current adapter first, so
								// stale entries are not shown while the new data is parsed.
								listAll.clear();
								if (mAllCardlistAdapter != null) {
									mAllCardlistAdapter.notifyDataSetChanged();
								}
							}
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								// list json
								String shoplist = jsonObject.getString("obj");
								JSONArray array = new JSONArray(shoplist);
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									try {
										PutAwayBean shoplistbean = VolleyHttp.getGson().fromJson(
												json.toString(), PutAwayBean.class);
										listAll.add(shoplistbean);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}

								// An empty obj array leaves the list empty and only shows the
								// no-account toast. The previous adapter stays attached but now
								// has no rows.
								if (listAll != null && listAll.size() != 0) {
									// 选中几个条目的监听
									mAllCardlistAdapter = new AllCardlistAdapter(
											AllCardlistActivity.this, listAll);
									mXListView.setAdapter(mAllCardlistAdapter);
									mAllCardlistAdapter.setOnItemSelectedChangeListener(AllCardlistActivity.this);
									mAllCardlistAdapter.setRequestQueue(rq);
								} else {
									// 没有添加过账户
									ToastUtil.show(AllCardlistActivity.this, "还未添加账户!");
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(AllCardlistActivity.this, true);
							} else {
								ToastUtil.show(AllCardlistActivity.this,jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(AllCardlistActivity.this, "加载失败，解析数据异常！");
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(AllCardlistActivity.this, "网络错误");
					}
				});

		// If rq is null, the app queue is fetched again before the request is enqueued.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}



	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// Any check change reloads the whole list from the server rather than updating a single
		// row.
		onRefresh();
	}

	@Override
	public void onItemClicked(int position) {

	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onLoadMore() {

	}


}
