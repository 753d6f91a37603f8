/*
 * Lets the user pick a receiving point for a product and enter a receiver's name and phone, then
 * saves the choice and closes. onCreate reads the product id, and findAndSetOn wires the views and
 * calls loadData. loadData sends a GET request for the points of that product and rebuilds the
 * list and adapter from the response. Pull-to-refresh calls loadData again. When the adapter
 * reports a click, onItemClicked checks both text fields, stores the name, phone and chosen point
 * through ShopSP and finishes.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.DiBiaoListAdapter;
import com.solnerio.app.bean.DibiaoBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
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

public class SelectDibiaoListActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {

	private TextView header;
	private ProgressLinearLayout mProgressLinearLayout;
	private XListView mXListView;
	private RequestQueue rq;
	private DiBiaoListAdapter mDiBiaoListAdapter;
	private List<DibiaoBean> list;
	/**
	 * Product id from the Intent extra "productId", or 0 when it is missing; it is the only
	 * parameter that loadData sends.
	 */
	private long lizhangInfoId;
	private EditText tvName, tvPhone;
	private String name, phone;
	private LlJsonHttp request;
	private RelativeLayout rl_1,rl_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_dibiao);
		lizhangInfoId = this.getIntent().getLongExtra("productId", 0);
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("选取收货点");
		rl_1 = (RelativeLayout)findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout)findViewById(R.id.rl_2);
		tvName = (EditText) findViewById(R.id.name);
		tvPhone = (EditText) findViewById(R.id.edt_mobile);

		mXListView = (XListView) findViewById(R.id.list);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(false);
		// Only pull-to-refresh is enabled here; pull-to-load starts off.
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		loadData();
	}

	private int page = 1;
	private void loadData() {
		// Any request still in flight is cancelled, so a quick second refresh cannot apply an
		// older response after a newer one.
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("productId", lizhangInfoId);
		request = new LlJsonHttp(this, Request.Method.GET,
				"lizhang/LizhangManageGrid", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							// With page at 1 this stops the refresh indicator, the one enabled in
							// findAndSetOn.
							if (page != 1) {
								mXListView.stopLoadMore();
							}else{
								mXListView.stopRefresh();
							}
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								// The points are read from obj.datas. Any missing key or non-JSON
								// value throws JSONException, which is only printed, so the list
								// keeps its previous contents.
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("datas"));
								int len = jArray.length();
								// rl_1 and rl_2 are shown only when at least one point came back,
								// and hidden for an empty result.
								if (len > 0) {
									rl_1.setVisibility(View.VISIBLE);
									rl_2.setVisibility(View.VISIBLE);
								}else{
									rl_1.setVisibility(View.GONE);
									rl_2.setVisibility(View.GONE);
								}
								// The list is created on the first response; when page is 1 it is
								// emptied and then refilled, which stops a refresh from
								// duplicating rows.
								if (list == null) {
									list = new ArrayList<DibiaoBean>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// An entry that Gson cannot map is dropped without notice, so
									// the list can be shorter than datas.
									try {
										DibiaoBean nBean = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														DibiaoBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {

									}
								}
								if (page == 1) {
									// A new adapter is built for every first-page response. This
									// activity and the request queue are attached to it only when
									// the list is non-empty, so item callbacks only come from a
									// non-empty list.
									if (list != null && list.size() != 0) {
										mDiBiaoListAdapter = new DiBiaoListAdapter(
												SelectDibiaoListActivity.this,
												list);
										mXListView.setAdapter(mDiBiaoListAdapter);
										mDiBiaoListAdapter.setOnItemSelectedChangeListener(SelectDibiaoListActivity.this);
										mDiBiaoListAdapter
												.setRequestQueue(rq);

									}else{
										 mDiBiaoListAdapter = new DiBiaoListAdapter(
													SelectDibiaoListActivity.this,
													list);
										 mXListView.setAdapter(mDiBiaoListAdapter);
										 mDiBiaoListAdapter.notifyDataSetChanged();
									}
								} else {
									mDiBiaoListAdapter
											.notifyDataSetInvalidated();

								}
							} else {
								// A response with a flat value other than 0 shows its desc text as
								// a toast and leaves the list as it was.
								ToastUtil.show(
										SelectDibiaoListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							if (list != null && list.size() == 0) {
							}

							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure both indicators are stopped, since it is not known
						// which one was running.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(
								SelectDibiaoListActivity.this,
								"网络错误");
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
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
		
	}

	@Override
	public void onItemClicked(int position) {
		// The typed name and phone are both needed before anything is saved; if either is blank, a
		// toast asks for it and the screen stays open.
		name = tvName.getText().toString();
		phone = tvPhone.getText().toString();
		if(StringUtil.isEmpty(name)){
			ToastUtil.show(this, "请输入收货人姓名！");
		}else if(StringUtil.isEmpty(phone)){
			ToastUtil.show(this, "请输入收货人电话！");
		}else{
			ShopSP.setShouhuoren(this, name);
			ShopSP.setShouhuorenPhone(this, phone);
			// position indexes list directly. The point's NAME is saved together with the receiver
			// details before the activity closes.
			ShopSP.setDibiaoName(this, list.get(position).getNAME());
			finish();
		}
	}

}
