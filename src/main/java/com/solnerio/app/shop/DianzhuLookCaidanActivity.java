/*
 * Shows a paged list of menu entries for the shop id passed as sjdpid, twelve per page, in an
 * XListView with pull-to-refresh and load-more. loadData is the one path to the server. It cancels
 * any request still in flight and fetches one page. It then either builds a new adapter for page 1
 * or appends to listAll and notifies the adapter. The page field tracks the last page asked for
 * and is stepped back when that load fails, while total holds the server's page count for
 * onLoadMore.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShangjiaLookCaidanListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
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

public class DianzhuLookCaidanActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener,
		ItemSelectedListener{

	private RequestQueue rq;
	/**
	 * Last request sent; loadData cancels it before starting another, so Volley delivers only the
	 * newest page's reply.
	 */
	private LlJsonHttp request;
	private Button pa_bu_approve;
	/**
	 * Page asked for by the latest load, starting at 1; onLoadMore advances it and the failure
	 * handlers step it back.
	 */
	private int page = 1;
	/**
	 * Page count from the server, compared with page in onLoadMore.
	 */
	private int total = -1;
	/**
	 * Every row loaded so far across pages; it is created on the first reply and handed to the
	 * adapter.
	 */
	private List<NearLifeBean> listAll;
	private XListView mXListView;
	private ShangjiaLookCaidanListAdapter mShangjiaLookCaidanListAdapter;
	private long sjdpid;
	private TextView shop_title_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shangjia_add_caidan_list);
		sjdpid = this.getIntent().getLongExtra("sjdpid", 0);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		// The layout's add button is hidden on this screen.
		pa_bu_approve.setVisibility(View.GONE);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		shop_title_tv=(TextView)findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("菜单列表");
		loadData(page);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so it cancels the page-1 request made there; on
		// returning from another screen the list reloads from page 1.
		page = 1;
		loadData(page);
	}
	/**
	 * The parameter page shadows the field: inside the listeners, page is the page this request
	 * asked for, while DianzhuLookCaidanActivity.this.page is the field's current value.
	 */
	private void loadData(final int page) {
		if (this.request != null) {
			this.request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page",page);
		reMap.put("pageSize", 12);
		// fdid is sent as a string, while page and pageSize are sent as numbers.
		reMap.put("fdid", String.valueOf(sjdpid));
		request = new LlJsonHttp(this, Request.Method.GET,
				"menu/CreateMenuServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Both indicators are stopped: a new load cancels the one before, so the
							// indicator that one started is stopped here too.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// The list is created lazily here; for page 1 the old rows are
							// dropped, so a refresh replaces them rather than appending.
							if (listAll == null) {
								listAll = new ArrayList<NearLifeBean>();
							} else if(page==1){
								listAll.clear();
							}
			
							 Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0) {
								 JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								 JSONArray array = new JSONArray(obj.getString("datas"));
								// total stays -1 until the first successful load. Before that,
								// onLoadMore only stops the footer.
								total = obj.getInt("totalPage");
								if (listAll == null) {
									listAll = new ArrayList<NearLifeBean>();
								} else if(page==1){
									listAll.clear();
								}
								int size=array.length();
								for (int i=0;i<size;i++) {
									JSONObject json=array.getJSONObject(i);
									try {
										// A row that Gson cannot map is logged and skipped; the
										// rest of the page is still added.
										NearLifeBean bean=VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
										listAll.add(bean);
									}catch(JsonSyntaxException e){
										e.printStackTrace();
									}
								}
								// Page 1 builds a new adapter and reattaches the item listener,
								// and later pages reuse it. Load-more only requests more pages
								// once a successful reply has set total, and the first such reply
								// is for page 1, which creates the adapter.
								if (page==1) {
									mShangjiaLookCaidanListAdapter=new ShangjiaLookCaidanListAdapter(DianzhuLookCaidanActivity.this,listAll);
									mShangjiaLookCaidanListAdapter.setOnItemSelectedChangeListener(DianzhuLookCaidanActivity.this);
									mXListView.setAdapter(mShangjiaLookCaidanListAdapter);  
								}else {
									mShangjiaLookCaidanListAdapter.notiDataChange(listAll);
									mShangjiaLookCaidanListAdapter.notifyDataSetChanged();
								}
							}else if (jsonObject.getInt("flat")==99) {
								// Steps the field back so the next load-more asks for this same
								// page again: a failed page 3 sets page to 2, and the next
								// onLoadMore requests 3.
								if (page != 1) DianzhuLookCaidanActivity.this.page = page - 1;
								ToastUtil.reLogin(DianzhuLookCaidanActivity.this, true);
							}else {
								if (page != 1) DianzhuLookCaidanActivity.this.page = page - 1;
								ToastUtil.show(DianzhuLookCaidanActivity.this,jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();								
							// Here the field is stepped back only if it still equals this
							// request's page, so it is not lowered when it already points
							// elsewhere.
							if (page != 1 && DianzhuLookCaidanActivity.this.page == page) DianzhuLookCaidanActivity.this.page = page - 1;
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(DianzhuLookCaidanActivity.this,"加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Same rollback as above; both indicators are then stopped because either
						// a refresh or a load-more may have started this request.
						if (page != 1) DianzhuLookCaidanActivity.this.page = page - 1;
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(DianzhuLookCaidanActivity.this,"网络错误");
					}
				});
		// The queue is fetched on the first load and reused after that.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shop_title_back:
				finish();
				break;
			case R.id.pa_bu_approve:
				Intent in =new Intent();
				in.putExtra("sjdpid", sjdpid);
				in.setClass(DianzhuLookCaidanActivity.this, AddCaidanActivity.class);
				startActivity(in);
				break;
		}
	}
	@Override
	public void onRefresh() {
		page=1;
		loadData(page);
				
	}
	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if(page<total){
			page +=1;
			loadData(page);
		}else {
			ToastUtil.show(DianzhuLookCaidanActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
	}
	@Override
	public void onItemClicked(int position) {
		Bundle bundle = new Bundle();
		Intent in =new Intent();
		in.setClass(DianzhuLookCaidanActivity.this, LookCaidanDetilesActivity.class);
		// position indexes listAll directly; the row's bean goes to the detail screen as a
		// Serializable extra under the key bean.
		bundle.putSerializable("bean", listAll.get(position));
		in.putExtras(bundle);
		startActivity(in);
	}
}
