/*
 * Shows a paged, pull-to-refresh list of ShopsBean rows read from lizhang/LiZhangManageMarket, 50
 * rows per page, and lets the user open or unbind a row. Every fetch goes through loadData:
 * onCreate asks for page 1, onRefresh resets page to 1, and onLoadMore moves forward only while
 * page is below the total from the last good response. A flag extra of 1 hides the add button,
 * adds type=1 to the query and turns an item click into a picker that returns the row with result
 * code 4. A selection change reported by ShopsAdapter opens a confirm dialog whose positive button
 * posts the unbind through Jiebang.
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
import com.solnerio.app.shop.chainstore.ShanghuAddaddressActivity;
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

public class LizhangAddShopsListActivity extends Activity implements
		XListView.IXListViewListener, ItemSelectedListener, View.OnClickListener {
	/**
	 * Opens LizhangAddShopsActivity; hidden when flag is 1.
	 */
	private Button pa_bu_approve;
	private XListView mXListView;
	/**
	 * Last page requested. The callbacks of loadData step it back by one when a later page fails,
	 * so the next pull-up asks for that page again.
	 */
	private int page = 1;
	private RequestQueue rq;
	/**
	 * Newest list request, kept so loadData can cancel it before sending another; unbind and check
	 * requests are not stored here.
	 */
	private LlJsonHttp request;
	/**
	 * Page count from the last successful response. It stays -1 until one arrives, so pulling up
	 * before then only stops the footer.
	 */
	private int total = -1;
	/**
	 * Rows shared by the adapter and every item handler; positions from ShopsAdapter index into
	 * this list. It is null until the first response arrives.
	 */
	private List<ShopsBean> listAll;
	private ShopsAdapter shopsAdapter;
	private LoadingDialog mLoadingDialog;
	private TextView title;
	/**
	 * Read from the intent's flag extra, default 0; 1 selects picker mode.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);
		flag = getIntent().getIntExtra("flag", 0);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("我的消费商");
		mXListView = (XListView) findViewById(R.id.listview_service);
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		if (flag == 1) {
			pa_bu_approve.setVisibility(View.GONE);
		} else {
			pa_bu_approve.setVisibility(View.VISIBLE);
		}
		pa_bu_approve.setOnClickListener(this);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		loadData(page);
	}

	/**
	 * Fetches one page and merges it into listAll: page 1 replaces the rows and installs a new
	 * ShopsAdapter, while later pages append and notify the existing one. The parameter is final
	 * so the callbacks see the page this request asked for, not the field, which onRefresh or
	 * onLoadMore may change in the meantime.
	 */
	private void loadData(final int page) {
		// Cancelling the previous list request keeps a slower, older page from landing after a
		// newer one, e.g. a refresh sent during a load-more drops the load-more result.
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("rows", 50);
		reMap.put("page", page);
		if (flag == 1) {
			reMap.put("type", 1);
		}
		request = new LlJsonHttp(this, Request.Method.GET,
				"lizhang/LiZhangManageMarket", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// The list is created on the first response whatever its page; page 1
							// starts again from an empty list.
							if (listAll == null) {
								listAll = new ArrayList<ShopsBean>();
							} else if (page == 1) {
								listAll.clear();
							}
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 0 takes the success path, 99 goes to ToastUtil.reLogin,
							// and any other value shows the server's desc text.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("datas"));
								// totalPage bounds onLoadMore: with totalPage 3, two pull-ups load
								// pages 2 and 3 and a third only shows the all-loaded toast.
								total = obj.getInt("totalPage");
								if (listAll == null) {
									listAll = new ArrayList<ShopsBean>();
								} else if (page == 1) {
									listAll.clear();
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									// A row that Gson cannot map is logged and skipped, so the
									// list can gain fewer rows than the page returned.
									try {
										ShopsBean bean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														ShopsBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e1) {
										e1.printStackTrace();
									}
								}
								// shopsAdapter exists before any later page arrives, because
								// onLoadMore asks for page 2 only after total has been set by a
								// successful response, and the first such response is page 1.
								if (page == 1) {
									shopsAdapter = new ShopsAdapter(
											LizhangAddShopsListActivity.this,
											listAll);
									shopsAdapter
											.setOnItemSelectedChangeListener(LizhangAddShopsListActivity.this);
									mXListView.setAdapter(shopsAdapter);
								} else {
									shopsAdapter.notiDataChange(listAll);
									shopsAdapter.notifyDataSetChanged();
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										LizhangAddShopsListActivity.this, true);
							} else {
								ToastUtil.show(
										LizhangAddShopsListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// Parse failure on page 3 sets page back to 2, so the next pull-up
							// asks for page 3 again; page 1 has nothing to roll back to.
							if (page != 1) {
								LizhangAddShopsListActivity.this.page = page - 1;
							}
							ToastUtil.show(LizhangAddShopsListActivity.this,
									"加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors get the same indicator stop and page rollback as parse
						// errors.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page != 1) {
							LizhangAddShopsListActivity.this.page = page - 1;
						}
						ToastUtil.show(LizhangAddShopsListActivity.this, "网络错误");
					}
				});
		// The queue is fetched once and reused by the list, unbind and check requests.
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
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(LizhangAddShopsListActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	/**
	 * Any selection change, selected or not, asks to unbind the row at that position.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {
		Dialog(position);
	}

	/**
	 * The negative button calls Shenheshanghu with 1 and the positive button with 0; that argument
	 * picks the status sent.
	 */
	private void ShengheDialog(final int position) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("是否审核通过")
				.setMessage("该商户为执行里长添加的商户，是否审核通过")
				.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Shenheshanghu(position, 1);
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Shenheshanghu(position, 0);
					}
				}).create();
		dialog.show();
	}

	/**
	 * Posts the row's ID with act 1 to lizhang/LiZhangManageCheck; a flat of 1 sends status -1,
	 * anything else status 1. Success shows desc and finishes the activity; a network error only
	 * closes the loading dialog.
	 */
	private void Shenheshanghu(int position, int flat) {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		// The loading dialog is made once and shared with Jiebang; it cannot be cancelled, so only
		// a response or an error closes it.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", listAll.get(position).getID());
		reMap.put("act", 1);
		if (flat == 1) {
			reMap.put("status", -1);
		} else {
			reMap.put("status", 1);
		}
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"lizhang/LiZhangManageCheck", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							// Dismissed before parsing, so a body that fails to parse does not
							// leave the dialog on screen.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(LizhangAddShopsListActivity.this,
										jsonObject.getString("desc"));
								finish();
							} else {
								ToastUtil.show(LizhangAddShopsListActivity.this,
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
	public void onItemClicked(int position) {
		if (flag == 1) {
			// Picker mode: return the selected merchant to the caller
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("name", listAll.get(position).getFAREN());
			bundle.putLong("id", listAll.get(position).getID());
			bundle.putString("mobile", listAll.get(position).getMOBILE());
			intent.putExtras(bundle);
			// Result code 4 carries FAREN as name, ID and MOBILE; the launching intent itself is
			// reused as the result.
			setResult(4, intent);
			finish();
		} else {
			// STATUS -1 rows open AddshanghuShenheActivity with FAREN and ID; any other status
			// opens ShanghuAddaddressActivity with the row's mobile, region names and IDs, and
			// LZXPOINT and LZYPOINT.
			if (listAll.get(position).getSTATUS() == -1) {
				Intent shenheIntent = new Intent();
				shenheIntent.setClass(this, AddshanghuShenheActivity.class);
				shenheIntent.putExtra("faren", listAll.get(position).getFAREN());
				shenheIntent.putExtra("id", listAll.get(position).getID());
				startActivity(shenheIntent);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, ShanghuAddaddressActivity.class);
				intent.putExtra("mobile", listAll.get(position).getMOBILE());
				intent.putExtra("PROVINCE", listAll.get(position).getPROVINCE());
				intent.putExtra("CITY", listAll.get(position).getCITY());
				intent.putExtra("TOWN", listAll.get(position).getTOWN());
				intent.putExtra("SHENGID", listAll.get(position).getSHENGID());
				intent.putExtra("CITYID", listAll.get(position).getCITYID());
				intent.putExtra("XIANID", listAll.get(position).getXIANID());
				intent.putExtra("LZXPOINT", listAll.get(position).getLZXPOINT());
				intent.putExtra("LZYPOINT", listAll.get(position).getLZYPOINT());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_approve:
			Intent addIntent = new Intent();
			addIntent.setClass(this, LizhangAddShopsActivity.class);
			startActivity(addIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Cancelling only closes the dialog; confirming calls Jiebang for the same position.
	 */
	private void Dialog(final int position) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("是否解绑")
				.setMessage("是否解绑当前商户？")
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
	 * Posts the row's MOBILE with act -1 to the same lizhang/LiZhangManageMarket endpoint the list
	 * is read from. Success shows a toast and finishes the activity rather than removing the row;
	 * other flat values show desc.
	 */
	private void Jiebang(int position) {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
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
				"lizhang/LiZhangManageMarket", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(LizhangAddShopsListActivity.this,
										"解绑成功！");
								finish();
							} else {
								ToastUtil.show(LizhangAddShopsListActivity.this,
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
}
