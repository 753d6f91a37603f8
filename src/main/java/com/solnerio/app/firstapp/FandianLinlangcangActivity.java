/*
 * Shows two paged lists for the shop whose id arrives as the "sjdpid" extra, switching between
 * them with two tab views that share one XListView. Tab 1 (flag 1) posts to jmstore/JMStoreServlet
 * through loadData, and tab 2 (flag 2) posts to shangjia/FGiftsServlet with type 3 through
 * loadData2. Both fill their own NearLifeBean list and install their own adapter on page 1. The
 * page and totalPage fields are shared across tabs and drive onLoadMore and onRefresh, which
 * dispatch on flag. Replies carry a "flat" status: 0 is data, 99 asks the user to log in again,
 * and anything else shows "desc". A failed request rolls page back.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LizhanglookJimaixinxiAdapter;
import com.solnerio.app.adapter.lizhanglookJiangchiListAdapter;
import com.solnerio.app.bean.LiZhangMapBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.AutoScrollTextView;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FandianLinlangcangActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	private LinearLayout view_02, view_03, headerLayout;
	private TextView tabText2, tabText3, shop_title_tv;
	private AutoScrollTextView autoScrollTextView;
	private Button  btn_update_income2;
	private XListView mXListView;
	/**
	 * The page most recently requested for the active tab; onLoadMore increments it before
	 * sending, and a failed reply steps it back.
	 */
	private int page = 1;
	/**
	 * -1 means no reply for the active tab has set a page count yet, so onLoadMore only stops the
	 * spinner.
	 */
	private int totalPage = -1;
	private RequestQueue rq;
	private LlJsonHttp request;
	/**
	 * 1 selects the loadData tab and 2 the loadData2 tab; it stays 0 until onResume, and while it
	 * is 0 onRefresh does nothing.
	 */
	private int flag;
	private LizhanglookJimaixinxiAdapter mJimaixinxiAdapter;
	private lizhanglookJiangchiListAdapter mLizhanglookJiangchiListAdapter;
	private List<NearLifeBean> list;
	private List<NearLifeBean> list1;
	private ImageView header_iv;
	private LiZhangMapBean bean;
	private int shengid,shiid,xianid;
	private String provincename,cityname,townname,sjname,sjaddress,sjdpxurl;
	private int sjdpid;
	/**
	 * Set false after the first onResume, so returning from another activity does not reload or
	 * reset the tabs.
	 */
	private boolean isfrist=true;
	private long id;
	private double latitude;
	private double longitude;
	private String name;
	private String address;
	private String mobile;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fandian_linlangcang);
		// Both extras default to 0 when absent; sjdpid is later sent to the server as "dianpuid".
		id = getIntent().getLongExtra("id", 0);
		sjdpid = getIntent().getIntExtra("sjdpid", 0);
		rq = VolleyHttp.getAppRequestQueue(this);
		findAndSetOn();
	}

	private void findAndSetOn() {
		view_02 = (LinearLayout) findViewById(R.id.view_02);
		view_02.setOnClickListener(this);
		view_03 = (LinearLayout) findViewById(R.id.view_03);
		view_03.setOnClickListener(this);
		tabText2 = (TextView) findViewById(R.id.tabText2);
		tabText3 = (TextView) findViewById(R.id.tabText3);
		shop_title_tv=(TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("查看寄卖信息");
		btn_update_income2=(Button) findViewById(R.id.btn_update_income2);
		// The button is hidden here, although its label and click listener are still set.
		btn_update_income2.setVisibility(View.GONE);
		btn_update_income2.setText("批发寄卖");
		btn_update_income2.setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		// With both enabled, XListView reports pulls to onRefresh and onLoadMore on this activity.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
	}


	@Override
	protected void onResume() {
		super.onResume();
		if(isfrist){
			// flag is assigned after the call, but the reply is handled later, so it reads flag 1
			// when deciding whether to take totalPage.
			loadData(page);
			flag=1;
			 tabText2.setTextColor(getResources().getColor(R.color.yellow));
			 tabText3.setTextColor(getResources().getColor(R.color.subtext));
			 isfrist=false;
		}
	}

	/**
	 * Requests one page of 12 items of type 3 for the shop and shows them with
	 * lizhanglookJiangchiListAdapter; unlike loadData, it does not cancel an earlier request.
	 */
	private void loadData2(final int page) {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("dianpuid", sjdpid);
		reMap.put("type", 3);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shangjia/FGiftsServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mXListView.stopLoadMore();
				mXListView.stopRefresh();

				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						JSONObject jsonObject2 = new JSONObject(
								jsonObject.getString("obj"));
						JSONArray jArray = new JSONArray(
								jsonObject2.getString("datas"));
						// The value is shared with tab 1, so only a reply for the active tab
						// decides how far load-more may go.
						if (flag == 2) {
							totalPage = jsonObject2.getInt("totalPage");
						}
						int len = jArray.length();
						//查询某个商家的产品
						if (list1 == null) {
							list1 = new ArrayList<NearLifeBean>();
						} else if (page == 1) {
							list1.clear();
						}
						for (int i = 0; i < len; i++) {
							JSONObject json = jArray.getJSONObject(i);
							try {
								// An item Gson cannot map is skipped, so a page may add fewer than
								// 12 entries.
								NearLifeBean nBean = VolleyHttp.getGson()
										.fromJson(json.toString(),
												NearLifeBean.class);
								list1.add(nBean);
							} catch (JsonSyntaxException e) {

							}

						}
						// Page 1 always installs a new adapter on the shared list view, replacing
						// the other tab's adapter; the item listener and queue are attached only
						// when items came back.
						if (page == 1) {
							if (list1 != null && list1.size() != 0) {
								mLizhanglookJiangchiListAdapter = new lizhanglookJiangchiListAdapter(
										FandianLinlangcangActivity.this, list1);
								mXListView.setAdapter(mLizhanglookJiangchiListAdapter);
								mLizhanglookJiangchiListAdapter
								.setOnItemSelectedChangeListener(FandianLinlangcangActivity.this);
								mLizhanglookJiangchiListAdapter.setRequestQueue(rq);
							} else {
								mLizhanglookJiangchiListAdapter = new lizhanglookJiangchiListAdapter(
										FandianLinlangcangActivity.this, list1);
								mXListView.setAdapter(mLizhanglookJiangchiListAdapter);
								mLizhanglookJiangchiListAdapter.notifyDataSetChanged();

							}
						} else {
							// This relies on page 1 of this tab having already created
							// mLizhanglookJiangchiListAdapter and attached it to the list.
							mLizhanglookJiangchiListAdapter.notifyDataSetChanged();
						}

					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(
								FandianLinlangcangActivity.this,
								true);
					} else {
						ToastUtil.show(FandianLinlangcangActivity.this,
								jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					// 显示网络错误（刷新界面）
					if (list1 == null || list1.size() == 0) {
						ToastUtil.show(
								FandianLinlangcangActivity.this,
								"网络开小差了，请重试！");
					}
					// The captured argument is used, not the field: for example, a load-more that
					// moved page from 2 to 3 and failed sets it back to 2, so the next pull asks
					// for 3 again.
					if (page > 1) {
						FandianLinlangcangActivity.this.page = page - 1;
					}

					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (page > 1) {
					FandianLinlangcangActivity.this.page = page - 1;
				}
				ToastUtil.show(FandianLinlangcangActivity.this,
						"网络开小差了，请重试！");
			}
		});

		rq.add(request);

	}

	/**
	 * Loads one page of consignment items into list and LizhanglookJimaixinxiAdapter, cancelling
	 * any earlier request made by this method, which is kept in the request field.
	 */
	private void loadData(final int page) {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("dianpuid", sjdpid);
		request = new LlJsonHttp(this, Method.POST,
				"jmstore/JMStoreServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					// Both indicators are stopped, so a load-more or refresh whose request
					// this one cancelled does not keep spinning.
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					// The old items are cleared and the adapter is notified before parsing, so a
					// page-1 reply empties the visible list even if its body then fails to parse.
					if (page == 1 && list != null) {
						list.clear();
						if (mJimaixinxiAdapter != null) {
							mJimaixinxiAdapter.notifyDataSetChanged();
						}
					}
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						JSONObject jsonObject2 = new JSONObject(
								jsonObject.getString("obj"));
						JSONArray jArray2 = new JSONArray(
								jsonObject2.getString("datas"));
						if (flag == 1) {
							totalPage = jsonObject2.getInt("totalPage");
						}

						//寄卖信息
						if (list==null) {
							list = new ArrayList<NearLifeBean>();
						} else if (page == 1) {
							list.clear();
						}
						int len2 = jArray2.length();
						for (int i = 0; i < len2; i++) {
							JSONObject json = jArray2.getJSONObject(i);
							try {
								NearLifeBean nBean = VolleyHttp.getGson()
										.fromJson(json.toString(),
												NearLifeBean.class);
								list.add(nBean);
							} catch (JsonSyntaxException e) {

							}

						}
						if (page == 1) {
							if (list != null
									&& list.size() != 0) {
								mJimaixinxiAdapter = new LizhanglookJimaixinxiAdapter(
										FandianLinlangcangActivity.this,
										list);
								mXListView.setAdapter(mJimaixinxiAdapter);
								mJimaixinxiAdapter
								.setOnItemSelectedChangeListener(FandianLinlangcangActivity.this);
								mJimaixinxiAdapter.setRequestQueue(rq);
							} else {
								mJimaixinxiAdapter = new LizhanglookJimaixinxiAdapter(
										FandianLinlangcangActivity.this,
										list);
								mXListView.setAdapter(mJimaixinxiAdapter);
								mJimaixinxiAdapter.notifyDataSetChanged();
							}
						} else {
							// Later pages only append to list, so the adapter created for page 1
							// must still be attached.
							mJimaixinxiAdapter.notifyDataSetChanged();
						}

					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(
								FandianLinlangcangActivity.this,
								true);
					} else {
						ToastUtil.show(FandianLinlangcangActivity.this,
								jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					if (list == null || list.size() == 0) {
						ToastUtil.show(
								FandianLinlangcangActivity.this,
								"网络开小差了，请重试！");
					}
					if (page > 1) {
						FandianLinlangcangActivity.this.page = page - 1;
					}

					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (page > 1) {
					FandianLinlangcangActivity.this.page = page - 1;
				}
				// A Volley failure keeps the items already shown and rolls page back, as in
				// loadData2, but with a shorter message.
				ToastUtil.show(FandianLinlangcangActivity.this, "网络错误");
			}
		});
		rq.add(request);
	}

	/**
	 * The adapters report selections here, but neither callback changes anything.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.view_02:
			flag=1;
			page=1;
			tabText2.setTextColor(getResources().getColor(R.color.yellow));
			tabText3.setTextColor(getResources().getColor(R.color.subtext));
			loadData(page);
			break;
		case R.id.view_03:
			flag=2;
			page=1;
			tabText2.setTextColor(getResources().getColor(R.color.subtext));
			tabText3.setTextColor(getResources().getColor(R.color.yellow));
			loadData2(page);
			break;
		case R.id.btn_update_income2:
			// The extras come from the id, name, address, latitude, longitude and mobile fields.
			Intent mIntent=new Intent(FandianLinlangcangActivity.this,MeishiQutouziActivity.class);
			mIntent.putExtra("jid", id);
			mIntent.putExtra("name", name);
			mIntent.putExtra("address", address);
			mIntent.putExtra("latitude", latitude);
			mIntent.putExtra("longitude",longitude);
			mIntent.putExtra("mobile", mobile);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh reloads page 1 of whichever tab is active.
		if(flag==1){
			page=1;
			loadData(page);
		}
		else if(flag==2){
			page=1;
			loadData2(page);
		}

	}

	@Override
	public void onLoadMore() {
		// For example, with totalPage 3, pulls move page from 1 to 2 and then to 3, and the next
		// pull shows "已加载全部".
		if (totalPage==-1) {
			mXListView.stopLoadMore();
		}
		else if (page < totalPage) {
			page++;
			if(flag==1){
				loadData(page);
			}
			else if(flag==2){
				loadData2(page);
			}
		} else{
			ToastUtil.show(FandianLinlangcangActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	/**
	 * Decodes the file at the given path into a Bitmap; it returns null when the file is missing
	 * or cannot be decoded, and it closes the stream in finally.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);

			bitmap = BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}



}
