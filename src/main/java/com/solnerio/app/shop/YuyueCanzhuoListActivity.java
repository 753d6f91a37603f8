/*
 * Shows one shop's table bookings in a paged pull-to-refresh list and sends the shop's decision on
 * a chosen booking to the server. onResume and pull-to-refresh load page 1, and load-more requests
 * the next page until the server's page count is reached. Tapping a row that is still open (bstate
 * 2) opens a yes/no dialog and then a text-input dialog. The text goes into the shared field
 * reason, which commet posts with state 1 for yes or 3 for no. Every server reply is read the same
 * way: flat 0 is success, 99 sends the user to log in again, and any other value shows desc.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.YuyueCanzhuoListAdapter;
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
 * Lists table bookings of a shop and lets the shop accept or reject them.
 */

public class YuyueCanzhuoListActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener {
	private XListView mXListView;
	/**
	 * The list request most recently sent; loadData and commet cancel it before sending their own
	 * requests.
	 */
	private LlJsonHttp request;
	private RequestQueue rq;
	/**
	 * One-based page last asked for; it drops back by one when a later page fails, so the next
	 * load-more asks for the same page again.
	 */
	private int page = 1;
	/**
	 * Page count from totalPage in the last successful list response; -1 until the first one
	 * arrives.
	 */
	private int total = -1;
	private TextView main_header, title;
	private Button button3;
	/**
	 * Rows the adapter shows, in display order; onItemClicked reads it by position.
	 */
	private List<PutAwayBean> listAll;
	private ArrayList spareList = new ArrayList<>();
	private List prodIds;
	private List delprodIds;
	private Gson gson = new Gson();
	/**
	 * Shop id taken from the launching intent, 0 when the extra is absent; it goes with every list
	 * request and is passed on to the table-list screen.
	 */
	private long sjdpid;
	/**
	 * Text from the last confirmed input dialog; commet sends whatever it holds when called.
	 */
	private String reason;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("预约餐桌信息");
		button3 = (Button) findViewById(R.id.button3);
		button3.setVisibility(View.VISIBLE);
		button3.setText("餐桌列表");
		button3.setOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// Nothing is loaded here, because onResume runs after onCreate and loads page 1; it also
		// reloads after returning from any screen this one opened.
		sjdpid = getIntent().getLongExtra("sjdpid", 0);

	}

	/**
	 * The parameter page shadows the field, so the callbacks see the page this call asked for;
	 * they reach the field through YuyueCanzhuoListActivity.this.
	 */
	private void loadData(final int page) {
		if (request != null) {
			request.cancel();
		}

		Map<String, Object> reMap = new HashMap<String, Object>();

		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("sjdpid", sjdpid);

		// Posts page, pageSize 12 and sjdpid; a success reply holds obj.datas (the rows) and
		// obj.totalPage.
		request = new LlJsonHttp(this, Method.POST,
				"ms/ViewBookingInfoServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						Log.e("response", response);

						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();

							// On a refresh, rows are cleared and the old adapter is told at once,
							// so an empty first page does not leave stale bookings on screen.
							if (listAll == null) {
								listAll = new ArrayList<PutAwayBean>();
							} else if (page == 1) {
								listAll.clear();
								if (mYuyueCanzhuoListAdapter != null) {
									mYuyueCanzhuoListAdapter.notiDataChange(listAll);
									mYuyueCanzhuoListAdapter.notifyDataSetChanged();
								}
							}

							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								JSONObject jsonObject2 = new JSONObject(
										jsonObject
												.getString("obj"));
								JSONArray array = new JSONArray(
										jsonObject2
												.getString("datas"));

								// total is refreshed on every successful page, so onLoadMore
								// always compares against the server's latest count.
								total = jsonObject2.getInt("totalPage");
								if (listAll == null) {
									listAll = new ArrayList<PutAwayBean>();
								} else if (page == 1) {
									listAll.clear();
								}

								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);

									try {
										PutAwayBean bean = VolleyHttp
												.getGson()
												.fromJson(json.toString(),
														PutAwayBean.class);
										// Rows whose prodid is 600 are left out, and flag starts
										// as the row's isselected value; a row that fails Gson
										// parsing is skipped without ending the loop.
										if(bean.getProdid()!=600){
											bean.setFlag(bean.getIsselected());
											listAll.add(bean);
										}
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}

								if (listAll == null
										|| listAll.size() == 0) {
									ToastUtil.show(YuyueCanzhuoListActivity.this, "暂无记录!");
								} else {
									
									// Page 1 gets a new adapter; rq is already set here, because
									// loadData assigns it before the request is queued. Later
									// pages notify the existing adapter with the grown list.
									if (page == 1) {
										if (listAll == null
												|| listAll.size() == 0) {
											ToastUtil.show(YuyueCanzhuoListActivity.this, "暂无记录!");
										} else {
											mYuyueCanzhuoListAdapter = new YuyueCanzhuoListAdapter(
													YuyueCanzhuoListActivity.this,
													listAll);
											mXListView.setAdapter(mYuyueCanzhuoListAdapter);
											mYuyueCanzhuoListAdapter
													.setOnItemSelectedChangeListener(YuyueCanzhuoListActivity.this);
											mYuyueCanzhuoListAdapter.setRequestQueue(rq);
										}
									} else {
										mYuyueCanzhuoListAdapter.notiDataChange(listAll);
										mYuyueCanzhuoListAdapter
												.notifyDataSetChanged();
									}
				

									
								}
							} else if (jsonObject.getInt("flat") == 99) {

								// flat 99 leads to the re-login flow instead of showing desc.
								ToastUtil.reLogin(YuyueCanzhuoListActivity.this, true);
							} else {
								ToastUtil.show(
										YuyueCanzhuoListActivity.this,
										jsonObject
												.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// For example, if page 3 fails to parse, the field goes back to 2, and
							// the next load-more raises it to 3 and asks again; page 1 is never
							// lowered.
							if (page > 1) {
								YuyueCanzhuoListActivity.this.page = page - 1;
							}

							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(YuyueCanzhuoListActivity.this, "加载失败，解析数据异常！");
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (page > 1) {
							YuyueCanzhuoListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(YuyueCanzhuoListActivity.this, "网络错误");
					}
				});

		// The app-wide queue is fetched lazily and reused by every request this screen makes.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * Posts the decision for one booking as state, reason and bookingid. Callers set reason first;
	 * on flat 0 the server's desc is shown and the screen closes.
	 */
	private void commet(long id,int i) {
		if (request != null) {
			request.cancel();
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
		}

		Map<String, Object> reMap = new HashMap<String, Object>();

		reMap.put("state", i);
		reMap.put("reason", reason);
		reMap.put("bookingid", id);

		// This local request shadows the field, so a later loadData will not cancel the decision
		// request.
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"ms/BookingOperateServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						Log.e("response", response);

						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0
									) {
								ToastUtil.show(
										YuyueCanzhuoListActivity.this,
										jsonObject
												.getString("desc"));
								finish();
							}  else if (jsonObject.getInt("flat") == 99) {

								ToastUtil.reLogin(YuyueCanzhuoListActivity.this, true);
							} else {
								ToastUtil.show(
										YuyueCanzhuoListActivity.this,
										jsonObject
												.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();

							ToastUtil.show(YuyueCanzhuoListActivity.this, "加载失败，解析数据异常！");
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(YuyueCanzhuoListActivity.this, "网络错误");
					}
				});

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}
	/**
	 * Sends a GET to jmstore/DQXJMServlet with status fixed at 3 and the id as consigmentid; the
	 * reply is handled as in commet, closing the screen on flat 0.
	 */
	private void commet1(long id,int i) {
		if (request != null) {
			request.cancel();
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
		}

		Map<String, Object> reMap = new HashMap<String, Object>();

		reMap.put("status",3);
		reMap.put("consigmentid", id);

		LlJsonHttp request = new LlJsonHttp(this, Method.GET,
				"jmstore/DQXJMServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						Log.e("response", response);

						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0
									) {
								ToastUtil.show(
										YuyueCanzhuoListActivity.this,
										jsonObject
												.getString("desc"));
								finish();
							}  else if (jsonObject.getInt("flat") == 99) {

								ToastUtil.reLogin(YuyueCanzhuoListActivity.this, true);
							} else {
								ToastUtil.show(
										YuyueCanzhuoListActivity.this,
										jsonObject
												.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();

							ToastUtil.show(YuyueCanzhuoListActivity.this, "加载失败，解析数据异常！");
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(YuyueCanzhuoListActivity.this, "网络错误");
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

		// Before the first response total is still -1, so only the footer is stopped.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			// For example, with totalPage 3 and page 2, page becomes 3 and is loaded; once page is
			// 3, the else branch reports that everything is loaded.
			page++;
			loadData(page);
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	/**
	 * Stays null until a first page with at least one row has been shown.
	 */
	private YuyueCanzhuoListAdapter mYuyueCanzhuoListAdapter;

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting page here means returning to the screen always rebuilds the list from the
		// first page.
		page = 1;
		loadData(page);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.button3:
			Intent in4 = new Intent();
			in4.setClass(YuyueCanzhuoListActivity.this, AllCanzhuolistActivity.class);
			// The table-list screen gets mark 1 and this shop's sjdpid.
			in4.putExtra("mark", 1);
			in4.putExtra("sjdpid", sjdpid);
			startActivity(in4);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {

	}


	@Override
	public void onItemClicked(int index) {
		// Only bookings in bstate 2 can be decided; any other state just shows a toast.
		if (listAll.get(index).getBstate() == 2) {
			showDialogAgreeInvited(listAll.get(index).getBookingid());
		} else{
			ToastUtil.show(YuyueCanzhuoListActivity.this, "该产品已经操作过!");
		}
	}
	/**
	 * Asks for confirmation and, on the positive button, calls commet1 with the given id.
	 */
	private void showDialogAgreeInvited1(final long applyId) {

		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否解除与该产品的寄卖协议！")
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
	 * Input dialog reached by answering yes; the entered text (possibly empty) becomes reason, and
	 * the booking is sent with state 1.
	 */
	protected void showAddDialog(final long applyId) {
		View textEntryView = LayoutInflater.from(YuyueCanzhuoListActivity.this).inflate(
				R.layout.editview, null);
		final EditText editTextName = (EditText) textEntryView
				.findViewById(R.id.editText1);
		editTextName.setHint("请输入愿意等待时间(分钟)");
		AlertDialog.Builder ad1 = new AlertDialog.Builder(YuyueCanzhuoListActivity.this);
		ad1.setTitle("请输入愿意等待时间");
		ad1.setView(textEntryView);
		ad1.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				Log.i("111111", editTextName.getText().toString());
				reason=editTextName.getText().toString();
				
				commet( applyId, 1);

			}
		});
		ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int i) {
				// Cancel only hides the keyboard; no request is sent and reason keeps its earlier
				// value.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextName.getWindowToken(), 0);
			}
		});
		AlertDialog alertDialog = ad1.create();
		// Focus and the keyboard are requested once the dialog is visible, so the user can type
		// straight away.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				editTextName.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editTextName, 0);
			}
		});
		alertDialog.show();
	}
	/**
	 * Input dialog reached by answering no; it works like showAddDialog with layout editview1 and
	 * no hint, and sends state 3.
	 */
	protected void showAddDialog1(final long applyId) {
		View textEntryView = LayoutInflater.from(YuyueCanzhuoListActivity.this).inflate(
				R.layout.editview1, null);
		final EditText editTextName = (EditText) textEntryView
				.findViewById(R.id.editText1);
		AlertDialog.Builder ad1 = new AlertDialog.Builder(YuyueCanzhuoListActivity.this);
		ad1.setTitle("请输入拒绝理由");
		ad1.setView(textEntryView);
		ad1.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				Log.i("111111", editTextName.getText().toString());
				reason=editTextName.getText().toString();
				
				commet( applyId, 3);

			}
		});
		ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int i) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextName.getWindowToken(), 0);
			}
		});
		AlertDialog alertDialog = ad1.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				editTextName.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editTextName, 0);
			}
		});
		alertDialog.show();
	}
	/**
	 * Both buttons open a second, text-input dialog, so no request goes out until that dialog is
	 * confirmed.
	 */
	private void showDialogAgreeInvited(final long applyId) {

		AlertDialog dialog = new AlertDialog.Builder(YuyueCanzhuoListActivity.this).setTitle("提示")
				.setMessage("是否接受预定！")
				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showAddDialog1( applyId);
					}
				}).setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						showAddDialog( applyId);
					}
				}).create();

		dialog.show();
	}

}
