/*
 * Shows a paged, pull-to-refresh list of products from the delivery/LZOperateProductServlet
 * endpoint and lets the user pick a receiving method for one of them. onResume and onRefresh reset
 * to page 1 and call loadData, while onLoadMore moves to the next page as long as page is below
 * the server's totalPage. Each response either builds a new adapter (page 1) or pushes the grown
 * list into the existing one. The fields page, total, listAll and request carry paging state and
 * the last list request between these callbacks. Tapping a row opens a confirmation dialog chosen
 * by the item's isdelivery value, and confirming sends a type 1 request with the product id and a
 * mark, closing the activity when the server answers flat 0.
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
import com.solnerio.app.adapter.LizhangWeihuZitiListAdapter;
import com.solnerio.app.bean.PutAwayBean;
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

/**
 * Registered as the XListView's pull listener, as the back button's click listener, and on page 1
 * as the adapter's ItemSelectedListener for row taps.
 */
public class LizhangWeihuZitiListActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener {
	
	
	/**
	 * Created on first use from VolleyHttp.getAppRequestQueue, so whichever request method runs
	 * first sets it; it is non-null by the time a page-1 response hands it to the adapter.
	 */
	private RequestQueue rq;
	/**
	 * Last list request sent by loadData; a new list load, commet or commet1 cancels it first so
	 * an older page response is not delivered after a newer request.
	 */
	private LlJsonHttp request;
	
	private XListView mXListView;
	
	private TextView title;
	
	private LizhangWeihuZitiListAdapter mLizhangWeihuZitiListAdapter;
	
	/**
	 * 1-based page most recently requested; rolled back by one when a later page fails so the next
	 * pull-up asks for it again.
	 */
	private int page = 1;
	/**
	 * totalPage from the last successful response; it stays -1 until one arrives, which makes
	 * onLoadMore stop the footer without requesting.
	 */
	private int total = -1;
	private long id;

	private List prodIds;
	private List delprodIds;
	
	private TextView main_header;

	private ArrayList cachedItems = new ArrayList();
	/**
	 * Rows accumulated across pages and given to the adapter; a page-1 response clears it, later
	 * pages append to it, and onItemClicked indexes into it by position.
	 */
	private List<PutAwayBean> listAll;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);
		
		findViewById(R.id.shop_title_back).setOnClickListener(this);		
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("选择收货方式");
		
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		
		// Defaults to 0 when the intent carries no "id" extra.
		id = getIntent().getLongExtra("id", 0);
	}
	
	
	/**
	 * Requests one page of 12 rows with type 0. The parameter hides the field of the same name, so
	 * the callbacks see the page this call asked for, not whatever the field holds when the
	 * response arrives.
	 */
	private void loadData(int page){
		if (this.request != null) {
			this.request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("pageNo", page);
		reMap.put("pageSize", 12);
		reMap.put("type", 0);

		LlJsonHttp request = new LlJsonHttp(this, Method.GET, "delivery/LZOperateProductServlet", reMap, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("response", response);
					try {
						// Both indicators are stopped, so a load-more or refresh whose request
						// this one cancelled does not keep spinning.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// The list is created or emptied for page 1 before the body is parsed, so
						// this also happens when the body later turns out to be an error.
						if (listAll == null)
							listAll = new ArrayList<PutAwayBean>();
						else if (page == 1)
							listAll.clear();
						JSONObject jsonObject = new JSONObject(response);
						// flat 0 means success, 99 sends the user to re-login through
						// ToastUtil.reLogin, and any other value shows the server's desc text; a
						// body with no flat throws at getInt in the else-if and ends in the
						// JSONException handler.
						if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
							// obj holds totalPage and the datas array for the requested page.
							JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
							JSONArray array = new JSONArray(jsonObject2.getString("datas"));
							total = jsonObject2.getInt("totalPage");
							if (listAll == null)
								listAll = new ArrayList<PutAwayBean>();
							else if (page == 1)
								listAll.clear();
							int size = array.length();
							for (int i = 0; i < size; i++) {
								JSONObject json = array.getJSONObject(i);
								try {							
									// Each row is parsed on its own, so one malformed entry is
									// skipped without losing the rest; rows whose prodid is 600
									// are left out, and the rest get flag set from isselected
									// before being stored.
									PutAwayBean logBean = VolleyHttp.getGson().fromJson(json.toString(), PutAwayBean.class);
									if(logBean.getProdid()!=600){
										logBean.setFlag(logBean.getIsselected());
										listAll.add(logBean);
									}
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
							}
							// If no rows remain after filtering, a toast is shown and the adapter
							// is not touched.
							if (listAll == null || listAll.size() == 0) {
								ToastUtil.show(LizhangWeihuZitiListActivity.this, "暂无数据!");
							} else {
								if (page == 1) {
									if (listAll == null || listAll.size() == 0) {
										ToastUtil.show(LizhangWeihuZitiListActivity.this, "暂无数据!");
									} else {
										// Page 1 builds a new adapter around listAll and passes it
										// this activity and the queue; later pages reuse it.
										mLizhangWeihuZitiListAdapter = new LizhangWeihuZitiListAdapter(LizhangWeihuZitiListActivity.this, listAll);
										mXListView.setAdapter(mLizhangWeihuZitiListAdapter);
										mLizhangWeihuZitiListAdapter.setOnItemSelectedChangeListener(LizhangWeihuZitiListActivity.this);
										mLizhangWeihuZitiListAdapter.setRequestQueue(rq);
									}				
								} else {
									// Relies on a page-1 response having created the adapter;
									// notiDataChange passes the grown list before the redraw.
									mLizhangWeihuZitiListAdapter.notiDataChange(listAll);
									mLizhangWeihuZitiListAdapter.notifyDataSetChanged();
								}												
							}
						} else if (jsonObject.getInt("flat") == 99) {
							ToastUtil.reLogin(LizhangWeihuZitiListActivity.this, true);
						} else {
							ToastUtil.show(LizhangWeihuZitiListActivity.this, jsonObject.getString("desc"));
						}					
					} catch (JSONException e) {
						e.printStackTrace();
						// Only pages after 1 are rolled back. Example: a failed page 3 leaves page
						// at 2, so the next pull-up asks for 3 again.
						if (page != 1) {
							LizhangWeihuZitiListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();	
						mXListView.stopRefresh();			
						ToastUtil.show(LizhangWeihuZitiListActivity.this, "加载失败，解析数据异常！");
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Same rollback and indicator handling as the parse-failure path, for network
					// errors.
					if (page != 1) {
						LizhangWeihuZitiListActivity.this.page = page - 1;
					}
					mXListView.stopLoadMore();	
					mXListView.stopRefresh();
					ToastUtil.show(LizhangWeihuZitiListActivity.this, "网络错误");
				}
			});

		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
		this.request = request;
		rq.add(request);
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);	
	}

	@Override
	public void onLoadMore() {
		// Example: with total 3 and page 2, page becomes 3 and is loaded; with page already 3, the
		// all-loaded toast is shown and the footer stopped.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		}  else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}		
	}
	
	/**
	 * Sends the chosen option for one product to the same servlet with type 1 (the list load uses
	 * 0), prodid set to the product and mark to the option. The pending list request is cancelled
	 * and both indicators are stopped first. On flat 0 the server's desc is shown and the activity
	 * finishes.
	 */
	private void commet(final long ids,final int type) {
		if (this.request != null) {
			this.request.cancel();
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
		}
		
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mark", type);
		reMap.put("type", 1);
		reMap.put("prodid", ids);
		LlJsonHttp request = new LlJsonHttp(this, Method.GET, "delivery/LZOperateProductServlet", reMap, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("response", response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {					
							ToastUtil.show(LizhangWeihuZitiListActivity.this, jsonObject.getString("desc"));					
							finish();
						} else if (jsonObject.getInt("flat") == 99) {
							ToastUtil.reLogin(LizhangWeihuZitiListActivity.this, true);
						} else {
							ToastUtil.show(LizhangWeihuZitiListActivity.this, jsonObject.getString("desc"));
						}					
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(LizhangWeihuZitiListActivity.this, "加载失败，解析数据异常！");
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.show(LizhangWeihuZitiListActivity.this, "网络错误");
				}
			});
			
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}
	
	/**
	 * Builds the same request as commet; the two are reached from different dialogs, this one with
	 * mark 0.
	 */
	private void commet1(final long ids,final int type) {
		if (this.request != null) {
			this.request.cancel();
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
		}
		
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mark", type);
		reMap.put("type", 1);
		reMap.put("prodid", ids);
		
		LlJsonHttp request = new LlJsonHttp(this, Method.GET, "delivery/LZOperateProductServlet", reMap, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("response", response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {							
							ToastUtil.show(LizhangWeihuZitiListActivity.this, jsonObject.getString("desc"));						
							finish();
						} else if (jsonObject.getInt("flat") == 99) {
							ToastUtil.reLogin(LizhangWeihuZitiListActivity.this, true);
						} else {
							ToastUtil.show(LizhangWeihuZitiListActivity.this, jsonObject.getString("desc"));
						}					
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(LizhangWeihuZitiListActivity.this, "加载失败，解析数据异常！");
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.show(LizhangWeihuZitiListActivity.this, "网络错误");
				}
			});
	
			if (rq == null)
				rq = VolleyHttp.getAppRequestQueue(this);
			rq.add(request);
	}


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
	public void onItemSelectedChanged(int position, boolean checked) {
		
		
	}

	@Override
	public void onItemClicked(int position) {
		// isdelivery 0 leads to the dialog that sends mark 1, and isdelivery 1 to the one that
		// sends mark 0; any other value does nothing.
		if(listAll.get(position).getIsdelivery()==0){
			showDialogAgreeInvited(listAll.get(position).getProdid());
		}else if(listAll.get(position).getIsdelivery()==1){
			showDialogAgreeInvited1(listAll.get(position).getProdid());
		}	
	}
	
	/**
	 * Confirming calls commet1 with mark 0; cancelling only closes the dialog.
	 */
	private void showDialogAgreeInvited1(final long applyId) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage("确定要选择物流点自提吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						commet1(applyId, 0);
					}
				}).create();
		dialog.show();
	}
	
	/**
	 * Confirming calls commet with mark 1; cancelling only closes the dialog.
	 */
	private void showDialogAgreeInvited(final long applyId) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage("确定要选择送货上门吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						commet(applyId,1);
					}
				}).create();
		dialog.show();
	}

}
