/*
 * Lets the user pick a two-level category and returns both choices to the caller. On start it
 * posts a fixed first-level id to Type2Servlet and lists the entries it gets back. Clicking one
 * stores its id and name, hides that list and posts that id to Type3Servlet to fill a second list.
 * The flag field records which level is showing, so onItemClicked indexes into list or list1. A
 * click on a second-level entry with a positive id puts both levels' ids and names on the
 * launching intent, sets the result and finishes.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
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
import com.solnerio.app.adapter.SelectFenleiAdapter;
import com.solnerio.app.adapter.SelectFenleiAdapter1;
import com.solnerio.app.bean.HangjialishouXiangmuBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChanpingSelectFenleiActivity extends Activity implements XListView.IXListViewListener,View.OnClickListener, ItemSelectedListener{
	
	private SelectFenleiAdapter mSelectFenleiAdapter;
	private SelectFenleiAdapter1 mSelectFenleiAdapter1;
	private XListView mXListView;
	private XListView mXListView1;
	/**
	 * First-level entries from Type2Servlet. While flag is 0, the positions passed to
	 * onItemClicked index into this list.
	 */
	private List<HangjialishouXiangmuBean> list;
	HangjialishouXiangmuBean nBean = new HangjialishouXiangmuBean();
	private RequestQueue rq;
	private int pageNo = 1,total=0;
	/**
	 * Id and name of the chosen first-level entry. They are set in onItemClicked before loadData1
	 * sends id as type2Id, and returned later with the second-level choice.
	 */
	private long id;
	/**
	 * Id and name of the chosen second-level entry; only a positive id1 ends the selection.
	 */
	private long id1;
	private String name;
	private String name1;
	private List<HangjialishouXiangmuBean> list1;
	/**
	 * 0 while the first-level list is active, 1 once loadData1 switches to the second list;
	 * onItemClicked branches on it.
	 */
	private int flag;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chanpin_fenlei_select);
		findAndSetOn();
	}
	
	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView)findViewById(R.id.shop_title_tv)).setText("选择分类");
		// The queue must be set before loadData, since both loaders add their requests to rq.
		rq = VolleyHttp.getAppRequestQueue(this);
		loadData();
	}
	
	/**
	 * Both lists turn off pull-to-refresh and load-more, so these listener callbacks do nothing.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.shop_title_back:
			finish();
			break;
		}
	}
	
	
	/**
	 * Shows the first-level list and requests its entries. The adapter is built only in the
	 * success callback, so the list stays empty until the response arrives.
	 */
	private void loadData() {
		flag = 0;
		mXListView=(XListView)findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		mXListView.setVisibility(View.VISIBLE);
		// If a second-level adapter exists, its list is hidden and the adapter dropped, so only
		// the first level shows.
		if(mSelectFenleiAdapter1!= null){
			mXListView1.setVisibility(View.GONE);
			mSelectFenleiAdapter1 = null;
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type1Id",1);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"Type2Servlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("obj")) {
								// The obj value is read as a string and then parsed again as a
								// JSON array.
								JSONArray jsonArray = new JSONArray(jsonObject.getString("obj"));
								int len = jsonArray.length();
								if (list == null) {
									list = new ArrayList<HangjialishouXiangmuBean>();
								} else {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jsonArray.getJSONObject(i);
									// An entry Gson cannot map is skipped silently, so list may be
									// shorter than the JSON array; for example, 5 items with one
									// bad entry give 4 rows.
									try {
										HangjialishouXiangmuBean stb = VolleyHttp.getGson()
												.fromJson(json.toString(),HangjialishouXiangmuBean.class);
										list.add(stb);
									} catch (JsonSyntaxException e) {
									}
								}
								// An empty array, or one whose entries all failed, binds no
								// adapter and only shows the retry toast.
								if(list != null && list.size()!=0){
									mSelectFenleiAdapter = new SelectFenleiAdapter(ChanpingSelectFenleiActivity.this,list);
									mXListView.setAdapter(mSelectFenleiAdapter);
									mSelectFenleiAdapter.setOnItemSelectedChangeListener(ChanpingSelectFenleiActivity.this);
									mSelectFenleiAdapter.setRequestQueue(rq);
								}else{
									ToastUtil.show(ChanpingSelectFenleiActivity.this, "网络开小差了，请重试！");
								}
							} else {
								ToastUtil.show(ChanpingSelectFenleiActivity.this, "网络开小差了，请重试！");
							}
						} catch (JSONException e) {
							// A parse failure shows the toast only when list is missing or empty.
							if(list == null || list.size() == 0){
								ToastUtil.show(ChanpingSelectFenleiActivity.this, "网络开小差了，请重试！");
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(ChanpingSelectFenleiActivity.this, "网络开小差了，请重试！");
					}
				});
		rq.add(request);
	}
	
	/**
	 * Switches to the second-level list and requests entries for the stored first-level id, so
	 * onItemClicked must set id before calling it.
	 */
	private void loadData1() {
		// flag changes before the request goes out, so a click made while loading is already
		// routed to list1.
		flag = 1;
		mXListView.setVisibility(View.GONE);
		mSelectFenleiAdapter = null;
		mXListView1=(XListView)findViewById(R.id.listview);
		mXListView1.setXListViewListener(this);
		mXListView1.setPullLoadEnable(false);
		mXListView1.setPullRefreshEnable(false);
		mXListView1.setVisibility(View.VISIBLE);
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type2Id", id);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"Type3Servlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("obj")) {
								JSONArray jsonArray = new JSONArray(jsonObject.getString("obj"));
								int len = jsonArray.length();
								if (list1 == null) {
									list1 = new ArrayList<HangjialishouXiangmuBean>();
								} else {
									list1.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jsonArray.getJSONObject(i);
									try {
										HangjialishouXiangmuBean stb = VolleyHttp.getGson()
												.fromJson(json.toString(),HangjialishouXiangmuBean.class);
										list1.add(stb);
									} catch (JsonSyntaxException e) {
									}
								}
								if(list1 != null && list1.size()!=0){
									mSelectFenleiAdapter1 = new SelectFenleiAdapter1(ChanpingSelectFenleiActivity.this,list1);
									mXListView1.setAdapter(mSelectFenleiAdapter1);
									mSelectFenleiAdapter1.setOnItemSelectedChangeListener(ChanpingSelectFenleiActivity.this);
									mSelectFenleiAdapter1.setRequestQueue(rq);
								}else{
									ToastUtil.show(ChanpingSelectFenleiActivity.this, "网络开小差了，请重试！");
								}
							} else {
								ToastUtil.show(ChanpingSelectFenleiActivity.this, "网络开小差了，请重试！");
							}
						} catch (JSONException e) {
							if(list1 == null || list1.size() == 0){
								ToastUtil.show(ChanpingSelectFenleiActivity.this, "网络开小差了，请重试！");
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView1.stopLoadMore();
						mXListView1.stopRefresh();
						ToastUtil.show(ChanpingSelectFenleiActivity.this, "网络开小差了，请重试！");
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelect) {
		
	}

	/**
	 * At level 0 a click only records the entry and loads level 1. At level 1 it either returns
	 * the result or asks the user to choose again.
	 */
	@Override
	public void onItemClicked(int position) {
		if(flag == 0){
			id = list.get(position).getId();
			name = list.get(position).getName();
			loadData1();
		}else{
			id1 = list1.get(position).getId();
			name1 = list1.get(position).getName();
			// A second-level id of 0 or less is refused with a toast, and the activity stays open
			// with flag still 1.
			if(id1 > 0){
				// The launching intent is reused, so any extras it already carried go back along
				// with the four new keys.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putLong("id", id);
				bundle.putString("name", name);
				bundle.putLong("id1", id1);
				bundle.putString("name1", name1);
				intent.putExtras(bundle);
				// Result code 13, followed by finish, hands the choice back to the caller.
				setResult(13,intent);
				finish();
			}else{
				ToastUtil.show(this, "请重新选择");
			}
		}
	}
}
