/*
 * Shows a paged, pull-to-refresh list of table booking records from the server and opens the
 * detail screen for a booking that succeeded. onResume and onRefresh reset page to 1 and call
 * loadData, and onLoadMore moves to the next page while page is below the server's totalPage.
 * loadData keeps one list request in flight in the request field and cancels the earlier one
 * first. Its reply fills listAll, builds a new adapter for page 1 and refreshes that adapter for
 * later pages. Every reply carries a "flat" status: 0 is success, 99 asks the user to log in
 * again, and any other value shows the reply's "desc" text.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LookYuyueCanzhuoListAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.PKshangjiaDetailActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookYuyueCanzhuoListActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener,ItemSelectedListener {
	private  XListView mXListView;
	/**
	 * The 1-based page last requested; onLoadMore increments it, and a failed load-more moves it
	 * back one.
	 */
	private int page = 1;
	/**
	 * The list request in flight, kept so the next loadData, commet or commet1 call can cancel it.
	 */
	private  LlJsonHttp request;
    private  RequestQueue rq ;
    /**
     * Page count from the last successful reply's totalPage; until a reply sets it, it stays -1
     * and onLoadMore only stops the spinner.
     */
    private  int total = -1;
    private ArrayList itemList = new ArrayList();
    private  LookYuyueCanzhuoListAdapter mYuyueCanzhuoListAdapter;
    /**
     * Records behind the adapter: created on the first reply, cleared when page 1 arrives and
     * appended to for later pages.
     */
    private  List<PutAwayBean> listAll;
    private TextView title;
    private  List prodIds;
	private  List delprodIds;
	private Gson gson = new Gson();
	private TextView main_header ;
    private long sjdpid;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);

		findViewById(R.id.shop_title_back).setOnClickListener(
				this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("餐桌预定记录");
		// No data loads here; onResume, which always follows onCreate, sends the first page
		// request.
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// Defaults to 0 when the launching intent has no such extra.
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
	}

	/**
	 * Requests one page of 12 records by POST and merges it into listAll. Example: with pages 1
	 * and 2 loaded, listAll holds up to 24 entries; a pull to refresh calls this with page 1,
	 * which clears the list before the new 12 are added.
	 */
	@SuppressWarnings("unchecked")
	private void loadData(final int page) {	
		// Only the newest list request matters, and cancelling the old one keeps a stale page out
		// of listAll.
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		request = new LlJsonHttp(this, Request.Method.POST,
				"ms/XFZViewBookingInfoServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {	
						 Log.e("response", response);
						try {

							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// On page 1 the list is cleared before the status is checked, so a
							// refresh empties it even when the reply reports failure.
							if (listAll == null) {
								listAll = new ArrayList<PutAwayBean>();
							} else if (page == 1) {
								listAll.clear();
							}
							
							JSONObject jsonObject = new JSONObject(response);
							// obj and datas are read with getString and parsed again, so either
							// nested JSON or JSON held in a string works.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jsonArray = new JSONArray(jsonObject2
										.getString("datas"));
								// total is reset on every successful page, so onLoadMore always
								// compares against the newest count.
								total = jsonObject2.getInt("totalPage");
								if (listAll == null) {
									listAll = new ArrayList<PutAwayBean>();
								} else if (page == 1) {
									listAll.clear();
								}
								PutAwayBean info = null;

								for (int i = 0, size = jsonArray.length(); i < size; i++) {
									JSONObject isonObject = jsonArray
											.getJSONObject(i);

									// A record Gson can't map is skipped by itself, and the rest
									// of the page still loads.
									try {
										info = VolleyHttp.getGson().fromJson(
												isonObject.toString(),
												PutAwayBean.class);
										
										// Records with prodid 600 are left out; each kept record
										// gets its flag from isselected before it is added.
										if (info.getProdid()!=600)
										{
											info.setFlag( info.getIsselected());
											listAll.add(info);
										}
										   
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}

								}
								
								// With no records a toast is shown and no adapter is created; an
								// existing adapter is refreshed.
								if(listAll == null ||listAll.size() == 0){
									ToastUtil.show(LookYuyueCanzhuoListActivity.this, "暂无记录!");
									if (mYuyueCanzhuoListAdapter != null) {
										mYuyueCanzhuoListAdapter.notiDataChange(listAll);
										mYuyueCanzhuoListAdapter.notifyDataSetChanged();
									}
								}else if (page == 1) {
									if(listAll == null ||listAll.size() == 0){
										ToastUtil.show(LookYuyueCanzhuoListActivity.this, "暂无记录!");
									}else{
										mYuyueCanzhuoListAdapter = new LookYuyueCanzhuoListAdapter(LookYuyueCanzhuoListActivity.this, listAll);
										mXListView.setAdapter(mYuyueCanzhuoListAdapter);
										mYuyueCanzhuoListAdapter
										.setOnItemSelectedChangeListener(LookYuyueCanzhuoListActivity.this);
									 mYuyueCanzhuoListAdapter.setRequestQueue(rq);
									}
									
								} else {
									mYuyueCanzhuoListAdapter
											.notiDataChange(listAll);
									mYuyueCanzhuoListAdapter
											.notifyDataSetChanged();
								}

							}else if(jsonObject.getInt("flat") == 99){
								ToastUtil.reLogin(LookYuyueCanzhuoListActivity.this, true);
								
							}else {
								ToastUtil.show(LookYuyueCanzhuoListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(LookYuyueCanzhuoListActivity.this, "加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed load-more moves page back, so the next pull asks for the same
						// page again; e.g. a failed page 3 sets page to 2, and onLoadMore then
						// requests 3.
						if (page != 1) {
							LookYuyueCanzhuoListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(LookYuyueCanzhuoListActivity.this,
								"网络错误");
					}
				});
		// The app-wide queue is fetched once and reused by every later request.
		if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);

	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	/**
	 * Loads the next page only while page < total. Example: with total 3 and page 3, the
	 * all-loaded toast shows; with total -1 no count has arrived yet, so the spinner just stops.
	 */
	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page += 1;
			loadData(page);
		} else {
			ToastUtil.show(LookYuyueCanzhuoListActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}
	
	/**
	 * Sends a GET with status, type 3 and consigmentid; on success it shows desc and closes the
	 * activity. It first cancels any pending list request and stops both indicators.
	 */
	private void commet(long consigmentid,int status) {
		if (request != null) {
			request.cancel();
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
		}
		
		Map<String,Object> reMap = new HashMap<String, Object>();
		reMap.put("status", status);
		reMap.put("type", 3);
		reMap.put("consigmentid", consigmentid);
		// This local request shadows the field, so the field still holds the cancelled list
		// request.
		LlJsonHttp request = new LlJsonHttp(LookYuyueCanzhuoListActivity.this,Request.Method.GET,"ConsumerChooseProduct", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				
				try {

					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null
							&& jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						
						    ToastUtil.show(LookYuyueCanzhuoListActivity.this, jsonObject.getString("desc"));
							finish();
						
					}else if(jsonObject.getInt("flat") == 99){
						ToastUtil.reLogin(LookYuyueCanzhuoListActivity.this, true);
						
					}else {
						ToastUtil.show(LookYuyueCanzhuoListActivity.this,
								jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(LookYuyueCanzhuoListActivity.this, "加载失败，解析数据异常！");
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(LookYuyueCanzhuoListActivity.this, "网络错误");
				
			}
		});
		
		if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}
	
	/**
	 * Same flow as commet against another endpoint; it sends status 3 whatever status is passed,
	 * and no type.
	 */
	private void commet1(long consigmentid,int status) {
		if (request != null) {
			request.cancel();
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
		}
		
		Map<String,Object> reMap = new HashMap<String, Object>();
		reMap.put("status",3);
		reMap.put("consigmentid", consigmentid);
		LlJsonHttp request = new LlJsonHttp(LookYuyueCanzhuoListActivity.this,Request.Method.GET,"jmstore/DQXJMServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				
				try {

					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null
							&& jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						
						    ToastUtil.show(LookYuyueCanzhuoListActivity.this, jsonObject.getString("desc"));
						    finish();

						
					}else if(jsonObject.getInt("flat") == 99){
						ToastUtil.reLogin(LookYuyueCanzhuoListActivity.this, true);
						
					}else {
						ToastUtil.show(LookYuyueCanzhuoListActivity.this,
								jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(LookYuyueCanzhuoListActivity.this, "加载失败，解析数据异常！");
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(LookYuyueCanzhuoListActivity.this, "网络错误");
				
			}
		});
		
		if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}
	/**
	 * Reloads from page 1 on every return to the foreground, including the first start after
	 * onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
        page = 1;
        loadData(page);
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
	public void onItemSelectedChanged(int position, boolean selectedFlag) {
		
	}

	@Override
	public void onItemClicked(int position) {
		// position indexes listAll directly; only bookings with bstate 1 open the detail screen,
		// and it receives sjdpid, tableid, bookingid and mark and flag both set to 1.
		if (listAll.get(position).getBstate() == 1) {
			Intent intent = new Intent();
			intent.setClass(this, PKshangjiaDetailActivity.class);
			intent.putExtra("sjdpid", listAll.get(position).getSjdpid());
			intent.putExtra("tableid", listAll.get(position).getTableid());
			intent.putExtra("bookingid", listAll.get(position).getBookingid());
			intent.putExtra("mark", 1);
			intent.putExtra("flag", 1);
			startActivity(intent);
		}else{
			ToastUtil.show(this, "该订单未预约成功!");
		}
		
	}
	
	/**
	 * Confirmation dialog: the positive button calls commet1, and the negative one only dismisses.
	 */
	private void showDialogAgreeInvited1(final long applyId) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage("是否解除与该产品的寄卖协议！")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						commet1(applyId,1);
					}
				}).create();
		dialog.show();
	}
	
	/**
	 * The negative button calls commet with status 2 and the positive one with status 1.
	 */
	private void showDialogAgreeInvited(final long applyId) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage("是否通过该产品的审核！")
				.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						commet(applyId,2);
					}
				}).setPositiveButton("通过", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						commet(applyId,1);
					}
				}).create();
		dialog.show();
	}
	
	
}
