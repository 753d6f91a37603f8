/*
 * Shows a paged list of products for the store whose id arrives in the intent as sjdpid, loaded 12
 * at a time from a servlet into an XListView with pull-to-refresh and load-more. onResume starts
 * at page 1, onLoadMore moves forward while page is below the totalPage from the last good
 * response, and loadData parses each reply into NearLifeBean items in listAll. A flat of 0 means
 * success, 99 asks the user to log in again, and any other value shows the server's desc. The
 * fields request, page, total and listAll are shared across these calls. commet and commet1 send
 * status updates and close the activity on success, and the two confirmation dialogs call them.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LizhanglookJimaixinxiAdapter;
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

public class SelectShengheListActivity extends Activity implements XListView.IXListViewListener,android.view.View.OnClickListener,ItemSelectedListener{
	private TextView title,main_header;
	private XListView mXListView;
	/**
	 * One-based number of the last page requested. It is stepped back by one when a page above 1
	 * fails, so the next load-more asks for that same page again.
	 */
	private int page=1;
	/**
	 * Stays -1 until a successful response supplies totalPage, so a load-more before that only
	 * stops the footer.
	 */
	private int total=-1;
	private Gson gson;
	private ArrayList items = new ArrayList();
	private RequestQueue rq;
	private LlJsonHttp request;
	private LizhanglookJimaixinxiAdapter mLizhanglookJimaixinxiAdapter;
	/**
	 * Both values come from intent extras and default to 0. sjdpid is sent as dianpuid by loadData
	 * and commet.
	 */
	private long id,sjdpid;
	/**
	 * Created on the first response and then reused. Page 1 clears it and later pages append to
	 * it, and the page-1 adapter is built over it.
	 */
	private List<NearLifeBean> listAll;
	private List prodIds;
	private List delprodIds;
	public SelectShengheListActivity() {
		gson = new Gson();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because the platform throws once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("寄卖产品");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		id=getIntent().getLongExtra("id", 0);
		sjdpid=getIntent().getLongExtra("sjdpid", 0);
	}
	
	/**
	 * The callbacks read this page parameter, not the field, so a rollback or the page-1 check
	 * always uses the page this request asked for.
	 */
	private void loadData(final int page) {
		// Cancelling the previous list request keeps only one in flight, so an older page cannot
		// land after a newer one.
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("dianpuid", sjdpid);
		request = new LlJsonHttp(SelectShengheListActivity.this,Method.GET, "jmstore/JMStoreServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
							try{
							 // Both indicators are stopped, so a load-more or refresh whose request
							 // this one cancelled does not keep spinning.
							 mXListView.stopLoadMore();
							 mXListView.stopRefresh();
							  // Page 1 clears any earlier items, so a refresh or onResume replaces
							  // the list instead of adding duplicates.
							  if(listAll==null){
								  listAll = new ArrayList<NearLifeBean>();
							  }else{
								  if(page==1){
									  listAll.clear();
								  }
							  }
							JSONObject jsonObject=new JSONObject(response);
							if(jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
							// obj and datas are themselves JSON strings, so each one is parsed a
							// second time rather than read as a nested object.
							JSONObject jsonObject1=new JSONObject(jsonObject.getString("obj"));
							JSONArray jsonArray=new JSONArray(jsonObject1.getString("datas"));
							// totalPage is stored here so onLoadMore can stop at the last page.
							total = jsonObject1.getInt("totalPage");
							 if(listAll==null){
							    listAll = new ArrayList<NearLifeBean>();
							  }else{
							  	if(page==1){
							  		listAll.clear();
							  	}
							 }
								int size = jsonArray.length();
								for (int i = 0; i < size; i++) {
									JSONObject jsonStudent = jsonArray
											.getJSONObject(i);
									// An item Gson cannot map is skipped with a stack trace, and
									// the rest of the page still loads.
									try {
										NearLifeBean shangYuan;
										 shangYuan = VolleyHttp.getGson().fromJson(
												 jsonStudent.toString(), NearLifeBean.class);
											listAll.add(shangYuan);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}
							 if(listAll == null||listAll.size()==0){
								  ToastUtil.show(SelectShengheListActivity.this, "暂无记录!");
							  }else{
									  // Page 1 makes a new adapter and attaches the item listener
									  // and the shared queue to it. Later pages only call
									  // notifyDataSetChanged on the adapter made for page 1.
									  if(page==1){
								  if(listAll == null||listAll.size()==0){
									  ToastUtil.show(SelectShengheListActivity.this, "暂无记录!");
								  }else{
									  mLizhanglookJimaixinxiAdapter = new LizhanglookJimaixinxiAdapter(SelectShengheListActivity.this,listAll);
									  mXListView.setAdapter(mLizhanglookJimaixinxiAdapter);
									  mLizhanglookJimaixinxiAdapter
											.setOnItemSelectedChangeListener(SelectShengheListActivity.this);
									  mLizhanglookJimaixinxiAdapter
											.setRequestQueue(rq);
								  }
									  }else{
										  mLizhanglookJimaixinxiAdapter.notifyDataSetChanged();
									  }
							  }
						 							   }
							else if(jsonObject.getInt("flat")==99){
								ToastUtil.reLogin(SelectShengheListActivity.this,true);
							  }else{ 
								  ToastUtil.show(SelectShengheListActivity.this,jsonObject.getString("desc"));
							  }
							}catch (JSONException e) {
							  e.printStackTrace();
							  // If parsing fails on page 3, page goes back to 2, so the next
							  // load-more asks for page 3 again. A failed page 1 stays at 1.
							  if (page > 1) {
								  SelectShengheListActivity.this.page = page - 1;
							  }
							  mXListView.stopLoadMore();
							  mXListView.stopRefresh();
							  ToastUtil.show(SelectShengheListActivity.this,"加载失败，解析数据异常！");
							}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						 // A network error undoes the page step the same way the parse failure
						 // does, and it also stops both indicators.
						 if (page > 1) {
							 SelectShengheListActivity.this.page = page - 1;
						 }
						 mXListView.stopLoadMore();
						 mXListView.stopRefresh();
						 ToastUtil.show(SelectShengheListActivity.this,"网络错误");
					}
				});

		// The app-wide queue is fetched on first use and kept for later requests.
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

	@Override
	public void onLoadMore() {
		// If no response has given totalPage yet, the footer just stops. Otherwise, with page 2
		// and total 3, page 3 is requested, and with page 3 and total 3 the all-loaded toast
		// shows.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	
	/**
	 * Sends status and a fixed type of 3 for the store in sjdpid to the same servlet as the list.
	 * On flat 0 it shows desc and finishes the activity.
	 */
	private void commet(long id,int status) {
		// The pending list request is cancelled and both indicators are stopped, since a cancelled
		// request's callbacks do not run.
		if (request != null) {
			request.cancel();
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
		}

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("status", status);
		reMap.put("type", 3);
		reMap.put("dianpuid", sjdpid);
		// This local variable shadows the field, so a later loadData does not cancel this request.
		LlJsonHttp request = new LlJsonHttp(SelectShengheListActivity.this,Method.GET, "jmstore/JMStoreServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try{		
						JSONObject jsonObject=new JSONObject(response);
						if(jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
							ToastUtil.show(SelectShengheListActivity.this,jsonObject.getString("desc"));
						    finish();
						 }
						else if(jsonObject.getInt("flat")==99){
							ToastUtil.reLogin(SelectShengheListActivity.this,true);
						 }
						else{
                            ToastUtil.show(SelectShengheListActivity.this,jsonObject.getString("desc"));
						 }
						}catch (JSONException e) {
						  e.printStackTrace();
						  ToastUtil.show(SelectShengheListActivity.this,"加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						 ToastUtil.show(SelectShengheListActivity.this,"网络错误");
					}
				});

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}
	
	/**
	 * Sends a fixed status of 3 and the given id as consigmentid to a different servlet. On flat 0
	 * it shows desc and finishes the activity.
	 */
	private void commet1(long id,int status) {
		if (request != null) {
			request.cancel();
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
		}

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("status", 3);
		reMap.put("consigmentid", id);
		LlJsonHttp request = new LlJsonHttp(SelectShengheListActivity.this,Method.GET, "jmstore/DQXJMServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try{		
						JSONObject jsonObject=new JSONObject(response);
						if(jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
							ToastUtil.show(SelectShengheListActivity.this,jsonObject.getString("desc"));
						    finish();
						 }
						else if(jsonObject.getInt("flat")==99){
							ToastUtil.reLogin(SelectShengheListActivity.this,true);
						 }
						else{
                            ToastUtil.show(SelectShengheListActivity.this,jsonObject.getString("desc"));
						 }
						}catch (JSONException e) {
						  e.printStackTrace();
						  ToastUtil.show(SelectShengheListActivity.this,"加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						 ToastUtil.show(SelectShengheListActivity.this,"网络错误");
					}
				});

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}
	
	@Override
	protected void onResume() {
		   super.onResume();
		   // onResume also runs right after onCreate, so this call fills the list the first time
		   // and reloads it on every return to the screen.
		   page = 1;
		       loadData(page);       
			}


	@Override
	public void onClick(View v) {
		switch(v.getId()){	
		case R.id.shop_title_back:
			finish();
			break;
		}
	
		
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isChecked) {
	}

	@Override
	public void onItemClicked(int position) {
	}
	/**
	 *解除该产品协议弹出框 
	 */
	private void showDialogAgreeInvited1(final long applyId) {
		AlertDialog dialog = new AlertDialog.Builder(SelectShengheListActivity.this)
				.setTitle("提示")
				.setMessage("是否解除与该产品的寄卖协议！")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming calls commet1 for applyId, and cancelling only closes the
						// dialog.
						commet1(applyId,1);
					}
				}).create();
		dialog.show();
	}
	
	/**
	 *审核该产品弹出框 
	 */
	private void showDialogAgreeInvited(final long applyId) {
		AlertDialog dialog = new AlertDialog.Builder(SelectShengheListActivity.this)
				.setTitle("提示")
				.setMessage("是否通过该产品的审核！")
				.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Rejecting sends status 2 and approving sends status 1, both through
						// commet.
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
