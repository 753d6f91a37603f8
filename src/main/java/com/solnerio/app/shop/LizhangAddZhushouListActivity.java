/*
 * Shows a paged, pull-to-refresh list of ShopsBean rows from lizhang/LiZhangManageSalesman and
 * lets the user unbind one. loadData fetches a page, with page 1 replacing the rows and building a
 * new ShopsAdapter and later pages appending; onRefresh and onLoadMore pick the page, and the
 * callbacks roll it back when a load fails. Clicking a row opens a confirm dialog whose positive
 * button posts the unbind through Jiebang, and the add button, always shown, opens
 * LizhangAddzhushouActivity.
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
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShopsAdapter;
import com.solnerio.app.bean.ShopsBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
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

public class LizhangAddZhushouListActivity extends Activity implements
		XListView.IXListViewListener, ItemSelectedListener, View.OnClickListener {
	private Button pa_bu_approve;
	private XListView mXListView;
	/**
	 * Last page requested; failed loads step it back by one so a pull-up retries the same page.
	 */
	private int page = 1;
	private RequestQueue rq;
	/**
	 * Newest list request, cancelled by loadData before each new one so an older page cannot land
	 * after a newer one.
	 */
	private LlJsonHttp request;
	private int total = -1;
	/**
	 * Rows backing the adapter; click positions index into this list. It is null until the first
	 * response arrives.
	 */
	private List<ShopsBean> listAll;
	private ShopsAdapter shopsAdapter;
	private LoadingDialog mLoadingDialog;
	private TextView title;
	private int flag;
	/**
	 * Only tested for emptiness to pick between the two title texts; its value is never displayed.
	 */
	private String titlename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);
		flag = getIntent().getIntExtra("flag", 0);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		titlename=getIntent().getStringExtra("titlename");
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setVisibility(View.VISIBLE);
		pa_bu_approve.setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		if(StringUtil.isNotEmpty(titlename)){
			title.setText("我的店长");
		}else{
			title.setText("小站经理列表");
		}
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		loadData(page);
	}

	/**
	 * Only page is sent, with no rows count. The final parameter lets the callbacks roll back the
	 * field for the page this request asked for.
	 */
	private void loadData(final int page) {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		request = new LlJsonHttp(this, Request.Method.GET,
				"lizhang/LiZhangManageSalesman", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							if (listAll == null) {
								listAll = new ArrayList<ShopsBean>();
							} else if (page == 1) {
								listAll.clear();
								if (shopsAdapter != null) {
									shopsAdapter.notifyDataSetChanged();
								}
							}
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 0 takes the success path, 99 goes to ToastUtil.reLogin,
							// and any other value shows the server's desc text.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("datas"));
								// totalPage is what onLoadMore compares page against.
								total = obj.getInt("totalPage");
								if (listAll == null) {
									listAll = new ArrayList<ShopsBean>();
								} else if (page == 1) {
									listAll.clear();
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									// A row that Gson cannot map is logged and skipped, so a page
									// can add fewer rows than it returned.
									try {
										ShopsBean bean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														ShopsBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e1) {
										e1.printStackTrace();
									}
								}
								// Page 1 gets a new adapter with this activity as its listener;
								// later pages reuse the one built then.
								if (page == 1) {
									shopsAdapter = new ShopsAdapter(
											LizhangAddZhushouListActivity.this,
											listAll);
									shopsAdapter
											.setOnItemSelectedChangeListener(LizhangAddZhushouListActivity.this);
									mXListView.setAdapter(shopsAdapter);
								} else {
									shopsAdapter.notiDataChange(listAll);
									shopsAdapter.notifyDataSetChanged();
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										LizhangAddZhushouListActivity.this,
										true);
							} else {
								ToastUtil.show(
										LizhangAddZhushouListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse failure on page 2 sets page back to 1, so the next pull-up
							// asks for page 2 again.
							if (page > 1) {
								LizhangAddZhushouListActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(LizhangAddZhushouListActivity.this,
									"加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors roll back the page in the same way before stopping both
						// indicators.
						if (page > 1) {
							LizhangAddZhushouListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(LizhangAddZhushouListActivity.this,
								"网络错误");
					}
				});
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
		// total is -1 until the first successful load, so pulling up earlier only stops the
		// footer. With totalPage 2, one pull loads page 2 and the next shows the toast.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(LizhangAddZhushouListActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	/**
	 * Selection changes are ignored here; only an item click leads to the unbind dialog.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {
	}

	@Override
	public void onItemClicked(int position) {
		// Any click on a row asks to unbind it.
		Dialog(position);
	}

	/**
	 * Cancelling only closes the dialog; confirming calls Jiebang for the same position.
	 */
	private void Dialog(final int position) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("是否解绑")
				.setMessage("是否解绑当前店长？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Jiebang(position);
					}
				}).create();
		dialog.show();
	}

	/**
	 * Posts the row's MOBILE with act -1 to the same endpoint the list comes from. Success shows a
	 * toast and finishes the activity rather than updating the list; a network error only closes
	 * the loading dialog, with no message.
	 */
	private void Jiebang(int position) {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		// Made once and not cancellable, so only the response or error callback closes it.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("解绑中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", listAll.get(position).getMOBILE());
		reMap.put("act", -1);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"lizhang/LiZhangManageSalesman", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(
										LizhangAddZhushouListActivity.this,
										"解绑成功！");
								finish();
							} else {
								ToastUtil.show(
										LizhangAddZhushouListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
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
		// Opens the add screen.
		case R.id.pa_bu_approve:
			Intent addIntent = new Intent();
			addIntent.setClass(this, LizhangAddzhushouActivity.class);
			startActivity(addIntent);
			break;
		default:
			break;
		}
	}
}
