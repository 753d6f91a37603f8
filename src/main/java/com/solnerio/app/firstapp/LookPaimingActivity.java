/*
 * Shows a paged ranking list fetched by POST from one of two endpoints, chosen by the "flag"
 * intent extra: flag 1 sends the fw* ids to RangeLocationServlet, and any other value sends the
 * tc* ids to TCDRangeLocationServlet. onCreate reads the extras, fills the header and scope
 * labels, and requests page 1. Tapping a scope label sets mark and restarts at page 1.
 * Pull-to-refresh also resets to page 1, while load-more moves to the next page as long as page is
 * below total. Both loaders share the single request field, listAll, the adapter and the page
 * counter, and their failure handlers roll the counter back.
 */
package com.solnerio.app.firstapp;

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
import com.solnerio.app.adapter.LookPaimingListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.MyUUID;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookPaimingActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	
	private RequestQueue rq;
	private LlJsonHttp request;
	private LookPaimingListAdapter zhuanrangshangpinlistAdapter;
	private List<NearLifeBean> listAll;
	private XListView mXListView;
	private LoadingDialog mLoadingDialog;
	/**
	 * Stays -1 until a successful response, so onLoadMore loads nothing more until then.
	 */
	private int total = -1;//总页数
	private int page = 1;//当前页
	private TextView title;
	private String fwxianname;
	private long fwxianid;
	private int tcxianid;
	private String tcxianname;
	private TextView fengwei;
	private TextView sheng;
	private TextView shi;
	private TextView xian;
	
	private int shengid;
	private int shiid;
	private int xianid;
	/**
	 * Sent with every request; it starts at 2, and onClick sets it to 1, 2 or 0 depending on which
	 * scope label was tapped.
	 */
	private int mark = 2;
	private long sjdpid;
	private long fwshiid;
	private String fwshiname;
	private long tcdid;
	private TextView quanguo;
	private String provincename;
	private String cityname;
	private String townname;
	/**
	 * Read once in onCreate; it decides which extras are read, which header text is shown and
	 * which loader loadData delegates to.
	 */
	private int flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lookpaiming_xlistview);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		// Defaults to 1, so an intent without this extra takes the fw* path.
		flag = getIntent().getIntExtra("flag", 1);
		if(flag == 1){
			fwxianname = getIntent().getStringExtra("fwxianname");
			fwxianid = getIntent().getLongExtra("fwxianid", 0);
			sjdpid = getIntent().getLongExtra("sjdpid", 0);
			fwshiid = getIntent().getLongExtra("fwshiid", 0);
			fwshiname = getIntent().getStringExtra("fwshiname");
		}else{
			tcxianname = getIntent().getStringExtra("tcxianname");
			tcxianid = getIntent().getIntExtra("tcxianid", 0);
			tcdid = getIntent().getLongExtra("tcdid", 0);
		}
		shengid = getIntent().getIntExtra("shengid", 0);
		shiid = getIntent().getIntExtra("shiid", 0);
		xianid = getIntent().getIntExtra("xianid", 0);
		provincename = getIntent().getStringExtra("provincename");
		cityname = getIntent().getStringExtra("cityname");
		townname = getIntent().getStringExtra("townname");
	    
		
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("PK榜单");
		
		fengwei = (TextView) findViewById(R.id.tv_fengwei);
		if(flag == 1){
			// When the county name contains 区, the city name is shown instead; the fwxianname
			// extra must be present, because contains is called on it.
			if(fwxianname.contains("区")){
				fengwei.setText(fwshiname+"风味排行榜");
			}else{
				fengwei.setText(fwxianname+"风味排行榜");
			}
		}else{
			fengwei.setText(tcxianname+"风味排行榜");
		}
		
		sheng = (TextView) findViewById(R.id.sheng);
		sheng.setText(provincename);
		sheng.setOnClickListener(this);
		
		shi = (TextView) findViewById(R.id.shi);
		shi.setText(cityname);
		shi.setOnClickListener(this);
		
		xian = (TextView) findViewById(R.id.xian);
		// Same 区 rule as the header, applied to the county label, so townname must be present in
		// the intent.
		if(townname.contains("区")){
			xian.setText(cityname);
		}else{
			xian.setText(townname);
		}
		xian.setOnClickListener(this);
		
		quanguo = (TextView) findViewById(R.id.quanguo);
		quanguo.setOnClickListener(this);
		

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		
		// The first load uses page 1 with the initial mark of 2.
		loadData(page);
	}
	
	private void loadData(final int page) {
		
			// Flag other than 1 loads through loadData1 with the tc* fields.
			if(flag != 1){
				loadData1(page);
				return;
			}
			// Volley does not deliver a cancelled request's response, so an older page cannot land
			// in listAll after a refresh or scope change.
			if(request!=null){
				request.cancel();
			}
			Map<String,Object> reMap = new HashMap<String, Object>();
			reMap.put("page", page);
			reMap.put("pageSize", 12);
			reMap.put("mark", mark);
			// loadData sends the fw* fields, which flag 1 has read.
			reMap.put("fwxianid", fwxianid);
			reMap.put("fwxianname", fwxianname);
			reMap.put("fwshiid", fwshiid);
			reMap.put("shengid", shengid);
			reMap.put("xianid", xianid);
			reMap.put("shiid", shiid);
			reMap.put("devicemac", MyUUID.getMyUUID(this));
			request = new LlJsonHttp(this, Request.Method.POST, "ms/RangeLocationServlet", reMap, new Response.Listener<String>() {
				public void onResponse(String response) {
				try{	
					// Stops whichever indicator this page started: load-more for pages past 1,
					// refresh for page 1.
					if(page != 1){
						mXListView.stopLoadMore();
					}else{
						mXListView.stopRefresh();
					}
					// This runs before the flat check, so a page-1 response with a nonzero flat
					// still empties listAll; the same check is repeated after parsing succeeds.
					if(listAll == null){
						listAll = new ArrayList<NearLifeBean>();
					}else{
						if(page == 1){
							listAll.clear();
						}
					}
					

					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
				
					// On flat 0, obj and its datas are read as text and parsed again; a missing
					// key or bad JSON throws JSONException and goes to the catch below.
					if(jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						JSONArray array = new JSONArray(obj.getString("datas"));
						// Once set, this lets onLoadMore request further pages.
						total = obj.getInt("totalPage");
						if(listAll == null){
							listAll = new ArrayList<NearLifeBean>();
						}else{
							if(page == 1){
							listAll.clear();
							}
						}
						int size = array.length();
						for (int i = 0; i < size; i++) {
							JSONObject json = array.getJSONObject(i);
							NearLifeBean bean;
							// A row that Gson cannot map is skipped, so a page can add fewer rows
							// than the array holds.
							try {
								bean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
								listAll.add(bean);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}
						// Page 1 builds a fresh adapter over listAll; later pages pass the grown
						// list back to the existing adapter and refresh it.
						if(page == 1){
						zhuanrangshangpinlistAdapter = new LookPaimingListAdapter(LookPaimingActivity.this, listAll,sjdpid);
						zhuanrangshangpinlistAdapter.setOnItemSelectedChangeListener(LookPaimingActivity.this);
						mXListView.setAdapter(zhuanrangshangpinlistAdapter);
						}else{
							zhuanrangshangpinlistAdapter.notiDataChange(listAll);
							zhuanrangshangpinlistAdapter.notifyDataSetChanged();
						}
										
					}else{
						// If flat is missing, getInt throws and the catch below reports a parse
						// failure; 99 asks the user to log in again.
						if(jsonObject.getInt("flat")==99){
							ToastUtil.reLogin(LookPaimingActivity.this, true);
						}else{
							ToastUtil.show(LookPaimingActivity.this, jsonObject.getString("desc"));
						}
					}
				} catch (JSONException e) {
					// Undoes the increment made by onLoadMore. For example, if page moved from 2
					// to 3 and page 3 fails, page goes back to 2, so the next load-more asks for 3
					// again. If page no longer equals this request's page, it is left as it is.
					if(page > 1 && LookPaimingActivity.this.page == page){
						LookPaimingActivity.this.page = page - 1;
					}
					e.printStackTrace();
					// Both indicators are stopped here without checking which one was running.
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					ToastUtil.show(LookPaimingActivity.this, "加载失败，解析数据异常！");
				}
					
				}
			}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					if(page > 1 && LookPaimingActivity.this.page == page){
						LookPaimingActivity.this.page = page - 1;
					}
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					ToastUtil.show(LookPaimingActivity.this, "网络错误");
				}
			});
			// The queue is fetched once and reused for every later request.
			if(rq==null){
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			rq.add(request);
		
	}
	
	
	/**
	 * Works like loadData for any flag other than 1, but posts tcxianid and no name or city id,
	 * targets the TCD endpoint, and passes tcdid rather than sjdpid to the adapter.
	 */
	private void loadData1(final int page) {
		
		
		if(request!=null){
			request.cancel();
		}
		Map<String,Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("mark", mark);
		reMap.put("tcxianid", tcxianid);
		reMap.put("shengid", shengid);
		reMap.put("xianid", xianid);
		reMap.put("shiid", shiid);
		reMap.put("devicemac", MyUUID.getMyUUID(this));
		request = new LlJsonHttp(this, Request.Method.POST, "ms/TCDRangeLocationServlet", reMap, new Response.Listener<String>() {
			public void onResponse(String response) {
			try{	
				if(page != 1){
					mXListView.stopLoadMore();
				}else{
					mXListView.stopRefresh();
				}
				if(listAll == null){
					listAll = new ArrayList<NearLifeBean>();
				}else{
					if(page == 1){
						listAll.clear();
					}
				}
				

				Log.e("response", response);
				JSONObject jsonObject = new JSONObject(response);
			
				if(jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
					JSONObject obj = new JSONObject(jsonObject.getString("obj"));
					JSONArray array = new JSONArray(obj.getString("datas"));
					total = obj.getInt("totalPage");
					if(listAll == null){
						listAll = new ArrayList<NearLifeBean>();
					}else{
						if(page == 1){
						listAll.clear();
						}
					}
					int size = array.length();
					for (int i = 0; i < size; i++) {
						JSONObject json = array.getJSONObject(i);
						NearLifeBean bean;
						try {
							bean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
							listAll.add(bean);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
					if(page == 1){
					// tcdid takes the place of sjdpid from the flag 1 path.
					zhuanrangshangpinlistAdapter = new LookPaimingListAdapter(LookPaimingActivity.this, listAll,tcdid);
					zhuanrangshangpinlistAdapter.setOnItemSelectedChangeListener(LookPaimingActivity.this);
					mXListView.setAdapter(zhuanrangshangpinlistAdapter);
					}else{
						zhuanrangshangpinlistAdapter.notiDataChange(listAll);
						zhuanrangshangpinlistAdapter.notifyDataSetChanged();
					}
									
				}else{
					if(jsonObject.getInt("flat")==99){
						ToastUtil.reLogin(LookPaimingActivity.this, true);
					}else{
						ToastUtil.show(LookPaimingActivity.this, jsonObject.getString("desc"));
					}
				}
			} catch (JSONException e) {
				if(page > 1 && LookPaimingActivity.this.page == page){
					LookPaimingActivity.this.page = page - 1;
				}
				e.printStackTrace();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				ToastUtil.show(LookPaimingActivity.this, "加载失败，解析数据异常！");
			}
				
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				if(page > 1 && LookPaimingActivity.this.page == page){
					LookPaimingActivity.this.page = page - 1;
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				ToastUtil.show(LookPaimingActivity.this, "网络错误");
			}
		});
		if(rq==null){
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	
}
	

	/**
	 * Each scope label turns itself yellow and the other three subtext, sets mark, resets page to
	 * 1 and reloads.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.sheng:
			sheng.setTextColor(getResources().getColor(R.color.yellow));
			shi.setTextColor(getResources().getColor(R.color.subtext));
			xian.setTextColor(getResources().getColor(R.color.subtext));
			quanguo.setTextColor(getResources().getColor(R.color.subtext));
			mark = 1;
			page = 1;
			loadData(1);
			break;

		case R.id.shi:
			sheng.setTextColor(getResources().getColor(R.color.subtext));
			shi.setTextColor(getResources().getColor(R.color.yellow));
			xian.setTextColor(getResources().getColor(R.color.subtext));
			quanguo.setTextColor(getResources().getColor(R.color.subtext));
			mark = 2;
			page = 1;
			loadData(1);
			break;
			
		case R.id.xian:
			sheng.setTextColor(getResources().getColor(R.color.subtext));
			shi.setTextColor(getResources().getColor(R.color.subtext));
			xian.setTextColor(getResources().getColor(R.color.yellow));
			quanguo.setTextColor(getResources().getColor(R.color.subtext));
			// Uses the same mark as the city label, so a city tap and a county tap send identical
			// requests and differ only in which label is highlighted.
			mark = 2;
			page = 1;
			loadData(1);
			break;		
	
		case R.id.quanguo:
			sheng.setTextColor(getResources().getColor(R.color.subtext));
			shi.setTextColor(getResources().getColor(R.color.subtext));
			xian.setTextColor(getResources().getColor(R.color.subtext));
			quanguo.setTextColor(getResources().getColor(R.color.yellow));
			mark = 0;
			page = 1;
			loadData(1);
			break;	

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Reset before loading, so a refresh always replaces the list from page 1.
		this.page = 1;
		
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// With total 3, taps at page 1 and page 2 load pages 2 and 3; at page 3 the all-loaded
		// toast is shown and no request is sent.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			// Incremented before the request is sent; the failure handlers roll it back.
			this.page = this.page + 1;
			loadData(page);
		}else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}

	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops the pending request's callbacks from touching views after the activity
		// is gone.
		if(request!=null){
			request.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * The adapter reports selection changes and clicks here, and this activity takes no action on
	 * either.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {
		
	}
	
	@Override
	public void onItemClicked(int position) {

	}
	
	
	

}
