/*
 * Lists the waiters of the store in the "sjdpid" extra, 12 per page, from ms/FWaitersListServlet
 * into an XListView with pull-to-refresh and load-more. loadData is the single fetch path:
 * onResume, onRefresh and a successful delete call it with page 1, which clears listAll and builds
 * a new adapter, while onLoadMore moves page up to the totalPage value kept in total and appends.
 * The "mark" extra chooses what a tap does: 1 returns the tapped waiter to the caller with result
 * code 9, any other value asks for confirmation and then deletes through ms/JBWaiterServlet.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.FuwuyuanListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuwuyuanListActivity extends Activity implements OnClickListener,
		IXListViewListener, ItemSelectedListener {
	/**
	 * 当前门店id
	 */
	private int sjdpid;
	/**
	 * 当前页
	 */
	private int page = 1;
	/**
	 * 总页数
	 */
	private int total = -1;

	/**
	 * 加载框 请求网络时使用
	 */
	private LoadingDialog mLoadingDialog;

	/**
	 * Opens the add-waiter screen; hidden when mark is 1 so the selection mode offers no editing.
	 */
	private Button pa_bu_approve;

	private XListView mXListView;
	private FuwuyuanListAdapter mFuwuyuanListAdapter;

	/**
	 * 服务员列表数据
	 */
	private List<NearLifeBean> listAll;

	private TextView shop_title_tv;

	/**
	 * 列表请求
	 */
	private LlJsonHttp request;
	/**
	 * 通用请求队列
	 */
	private RequestQueue rq;
	
	/**
	 * Read from the "mark" extra, 0 when absent; only the value 1 switches the screen to selection
	 * mode.
	 */
	private int mark;
	/**
	 * Not used for loading; it is only handed back to the caller alongside the chosen waiter in
	 * selection mode.
	 */
	private long tableid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除title
		setContentView(R.layout.activity_shangjia_add_caidan_list);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		sjdpid = getIntent().getIntExtra("sjdpid", 0);
		tableid =  getIntent().getLongExtra("tableid", 0);
		mark =  getIntent().getIntExtra("mark",0);// 1 为选择服务员并返回结果，否则可添加和删除服务员
		
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setOnClickListener(this);
		if(mark==1){
			pa_bu_approve.setVisibility(View.GONE);
		}else{
			pa_bu_approve.setVisibility(View.VISIBLE);
		}

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		// Both gestures are served by this activity as IXListViewListener: pull-down calls
		// onRefresh, pull-up calls onLoadMore.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);

		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("服务员列表");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 each time the page comes to the front, e.g. after returning
		// from TianjiafuwuyuanActivity.
		page = 1;
		loadData(page);
	}

	/**
	 * 加载数据
	 */
	private void loadData(final int page) {
		// Only one list request is kept in flight; a cancelled Volley request delivers no
		// callback, so an older page cannot be appended after a reset to page 1.
		if (request != null) {
			request.cancel();
		}
		if (page == 1) {
			// A load-more request just cancelled would have ended the footer itself.
			mXListView.stopLoadMore();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		// The server pages at 12 rows and reports the page count as totalPage, which onLoadMore
		// compares against.
		reMap.put("pageSize", 12);
		reMap.put("sjdpid", String.valueOf(sjdpid));
		request = new LlJsonHttp(this, Method.POST,
				"ms/FWaitersListServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							// Stops whichever indicator started this request: the footer for
							// load-more pages, the header for page 1.
							if (page != 1) {
								mXListView.stopLoadMore();
							} else {
								mXListView.stopRefresh();
							}
							if (listAll == null) {
								listAll = new ArrayList<NearLifeBean>();
							} else if (page == 1) {
								listAll.clear();
							}

							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(obj
										.getString("datas"));
								// Stored on every successful response; until the first one, total
								// stays -1 and load-more does nothing.
								total = obj.getInt("totalPage");
								if (listAll == null) {
									listAll = new ArrayList<NearLifeBean>();
								} else if (page == 1) {
									listAll.clear();
								}
								for (int i = 0, size = array.length(); i < size; i++) {

									JSONObject json = array.getJSONObject(i);

									// A row Gson cannot map is skipped alone, so the rest of the
									// page is still added.
									try {
										NearLifeBean bean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														NearLifeBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}

								}

								// Page 1 gets a fresh adapter on listAll with this activity as its
								// item listener; later pages reuse that adapter and only tell it
								// the list grew.
								if (page == 1) {
									mFuwuyuanListAdapter = new FuwuyuanListAdapter(
											FuwuyuanListActivity.this, listAll);
									mFuwuyuanListAdapter
											.setOnItemSelectedChangeListener(FuwuyuanListActivity.this);
									mXListView
											.setAdapter(mFuwuyuanListAdapter);
								} else {
									mFuwuyuanListAdapter
											.notiDataChange(listAll);
									mFuwuyuanListAdapter
											.notifyDataSetChanged();
								}

							} else {
								// A flat of 99 hands off to ToastUtil.reLogin; other nonzero
								// values show the server's desc.
								if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(
											FuwuyuanListActivity.this, true);
								} else {
									ToastUtil.show(FuwuyuanListActivity.this,
											jsonObject.getString("desc"));
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
							// The parameter page hides the field, so the field is named explicitly
							// to roll it back: a failed page 3 sets page to 2, and the next
							// load-more asks for page 3 again.
							if (page > 1) {
								FuwuyuanListActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(FuwuyuanListActivity.this,
									"网络开小车了，请重试！");
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Same rollback as the parse-error path, so a network failure on load-more
						// does not skip a page.
						if (page > 1) {
							FuwuyuanListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(FuwuyuanListActivity.this, "网络错误");
					}
				});
		// The queue is fetched lazily here because onCreate never sets it and onResume calls
		// loadData first.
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
		// After the add screen closes, onResume reloads page 1, so a new waiter shows up without a
		// manual refresh.
		case R.id.pa_bu_approve:
			Intent intent = new Intent();
			intent.setClass(FuwuyuanListActivity.this,
					TianjiafuwuyuanActivity.class);
			intent.putExtra("sjdpid", sjdpid);
			startActivity(intent);
			break;

		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			// total stays -1 until the first successful response, so load-more before that only
			// stops the footer. With total 3, pages 2 and 3 are fetched, then the toast
			// appears.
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
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	
	/**
	 * 删除服务员
	 * 
	 * @param id
	 *            服务员id
	 */
	private void Delectfuwuyuan(long id) {
		// Shows a reused loading dialog, posts the waiter id and, on a flat of 0, reloads from
		// page 1 before toasting the server's desc.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("删除中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("waiterid", id);

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"ms/JBWaiterServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);

						try {
							// Dismissed before parsing, so the dialog closes even when the JSON is
							// malformed and the catch runs.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// Restarting at page 1 drops the deleted row and resets paging,
								// because the later pages shift by one row after a delete.
								page = 1;
								loadData(page);
								ToastUtil.show(FuwuyuanListActivity.this,
										jsonObject.getString("desc"));

							} else {
								ToastUtil.show(FuwuyuanListActivity.this,
										jsonObject.getString("desc"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mLoadingDialog.dismiss();
						ToastUtil.show(FuwuyuanListActivity.this, "网络错误！");

					}
				});
		rq.add(request);
	}
	
	
	/**
	 * 提示xxx 是否删除 xx的dialog
	 * 
	 * @param Str
	 *            传递的参数
	 */
	private void ShowDialog(String Str, final long id) {
		// The negative button has no action and just closes the dialog; only the positive button
		// passes the id on to Delectfuwuyuan.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否删除服务员" + Str)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}

				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Delectfuwuyuan(id);
					}
				}).create();
		dialog.show();
	}
	
	@Override
	public void onItemClicked(int position) {
		
		// Selection mode: returns faren, id and tableid with result code 9 in the launching
		// intent, so the caller also gets back the extras it sent.
		if(mark==1){
			// 把选中的服务员返回给调用页面
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("faren",listAll.get(position).getFaren());
			bundle.putLong("id",listAll.get(position).getId());
			bundle.putLong("tableid",tableid);
			intent.putExtras(bundle);
			setResult(9, intent);
			finish();

		}else{
			// Management mode: the waiter's faren value labels the confirmation, and its id is
			// what gets deleted.
			ShowDialog(listAll.get(position).getFaren(), listAll.get(position).getId());
		}
		
		
	}
}
