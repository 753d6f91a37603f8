/*
 * Shows the member's saved delivery addresses and returns the tapped one to the caller. It also
 * lets the user add an address, or edit or delete one through a long-press popup. getData posts to
 * the select servlet and refills list, which backs the adapter. EmptyLayout shows the loading,
 * empty or error state, with a retry button that calls getData again. Changes go through
 * changeOrDelAddress with marking 1 (edit), 2 (add) or 3 (delete). The row index for an edit or
 * delete is carried from the popup to the popup action and the activity result in longPressItem.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LinlifenxiangItemAddressListAdapter;
import com.solnerio.app.bean.Address;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.PopSelectTwoItems;
import com.solnerio.app.view.PopSelectTwoItems.OnSelectedItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuiYuanSelectAddressActivity extends Activity implements
		OnClickListener, ItemSelectedListener, OnSelectedItemListener {

	private LlJsonHttp request;
	private LinlifenxiangItemAddressListAdapter adapter;
	private PopSelectTwoItems mPopSelectTwoItems;
	/**
	 * Index of the row whose popup was opened last. The delete action and the edit result both act
	 * on this index.
	 */
	private int longPressItem;

	private ListView listView;
	private ArrayList<Address> list;

	private RequestQueue rq;
	private EmptyLayout emptyLayout;
	/**
	 * Retry path of the error view: it shows the loading state again and refetches the whole list.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			emptyLayout.showLoading();
			getData();
		}
	};
	/**
	 * Set to 2 before an add and to the chosen popup item otherwise. The edit result is applied
	 * only while this is 0, which is what choosing 编辑 sets.
	 */
	private int action = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuan_select_address);
		((TextView) findViewById(R.id.shop_title_tv)).setText("收货人信息");
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.list);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);

		emptyLayout = new EmptyLayout(this, listView);
		emptyLayout.setShowErrorButton(true);
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);

		emptyLayout.showLoading();
		getData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.shop_title_back) {
			finish();
		} else if (v.getId() == R.id.button2) {
			// 新建地址
			action = 2;
			Intent in = new Intent(this, HuiYuanFillInaddressActivity.class);
			// Request code 82 makes onActivityResult treat the returned address as an add.
			startActivityForResult(in, 82);// 新建地址
		}
	}

	private void getData() {
		if (null == rq) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardId", CommonUtil.getVipId(this));
		reMap.put("marking", 2);
		this.request = new LlJsonHttp(this, Method.POST,
				"card/TDiydeinaddSelServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (null != jsonObject && jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								switch (flat) {
								case 0:
									JSONObject objList = new JSONObject(
											jsonObject.getString("obj"));
									JSONArray jArray = new JSONArray(
											objList.getString("list"));
									int len = jArray.length();

									// The existing list is cleared and refilled rather than
									// replaced, so the instance the adapter was built with stays
									// the one that edits and deletes index into.
									if (null == list)
										list = new ArrayList<>();
									else
										list.clear();
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										// An element Gson can't map to Address is skipped
										// silently. The list can then be shorter than the JSON
										// array, and positions refer only to the parsed rows.
										try {
											Address nBean = VolleyHttp
													.getGson().fromJson(
															json.toString(),
															Address.class);
											list.add(nBean);
										} catch (JsonSyntaxException e) {
										}
									}

									if (null == adapter) {
										adapter = new LinlifenxiangItemAddressListAdapter(
												HuiYuanSelectAddressActivity.this,
												list,
												HuiYuanSelectAddressActivity.this);
										listView.setAdapter(adapter);
										// The empty message is shown only when the adapter is
										// first created; on later loads an empty result just goes
										// through adapter.notify.
										if(list.size() == 0)
											emptyLayout.showEmpty("您还未添加过收货人信息，点击下方按钮新建");
									} else {
										adapter.notify(list);
									}

									break;
								// flat 1 only shows the server's desc. Other flat values change
								// nothing on screen.
								case 1:
									ToastUtil
											.show(HuiYuanSelectAddressActivity.this,
													jsonObject
															.getString("desc"));
									break;
								}
							}
						} catch (JSONException e) {
							emptyLayout.showEmpty("您还未添加过地址，点击下方按钮新建");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HuiYuanSelectAddressActivity.this, "网络错误");
						emptyLayout.showError();
						
					}
				});

		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		longPressItem = position;
		if (null == mPopSelectTwoItems) {
			mPopSelectTwoItems = new PopSelectTwoItems(this);
			mPopSelectTwoItems.setOnSelectedItemListener(this);
		}
		mPopSelectTwoItems.show(listView, "编辑", "删除");
	}

	@Override
	public void onItemClicked(int position) {
		// The starting Intent is reused with the chosen address added, and result code 18 tells
		// the caller a row was picked. For example, tapping row 0 returns
		// list.get(0).getAddress().
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putString("address", list.get(position).getAddress());
		intent.putExtras(bundle);
		HuiYuanSelectAddressActivity.this.setResult(18, intent);
		finish();
	}

	@Override
	public void onSelectedItem(int itemId) {
		this.action = itemId;
		if (itemId == 0) {
			// 编辑
			Intent in = new Intent(this, HuiYuanFillInaddressActivity.class);
			in.putExtra("address", list.get(longPressItem).getAddress());
			startActivityForResult(in, 81);// 编辑地址
		} else if (itemId == 1) {
			// 删除
			long id = list.get(longPressItem).getId();
			list.remove(longPressItem);
			adapter.notify(list);
			changeOrDelAddress(3, id, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 82) {
			// 我要增加收货地址
			if (null != data) {
				Bundle budle = data.getExtras();
				if (null != budle) {
					String address = budle.getString("address");
					// An id of -1 makes changeOrDelAddress leave id out of the request, as an add
					// needs no key.
					changeOrDelAddress(2, -1, address);
				}
			}
		} else if (requestCode == 81) {
			if (action == 0) {
				// 编辑地址
				if (null != data) {
					if (null != data) {
						Bundle budle = data.getExtras();
						if (null != budle) {
							String address = budle.getString("address");
							// The edited text is written to the local row first, then sent with
							// that row's id as marking 1. A rejected edit is undone by the reload
							// in the response handler.
							list.get(longPressItem).setAddress(address);
							adapter.notifyChange(list);
							changeOrDelAddress(1,
									list.get(longPressItem).getId(), address);
						}
					}
				}
			}
		}
	}

	/**
	 * 编辑地址 参数描述： marking 传值： 1(修改) 2(添加) 3(删除) id(地址主键) 修改或删除时必传 address(地址)
	 * 修改或者添加时必传 cardId(用户的ID)
	 */
	private void changeOrDelAddress(final int marking, long id,
			final String address) {
		if (null == rq) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardId", CommonUtil.getVipId(this));
		// For example, a delete sends cardId, id and marking 3 with no address. An add sends
		// cardId, address and marking 2 with no id.
		if (id != -1)
			reMap.put("id", id);
		if (marking != 3)
			reMap.put("address", address);
		reMap.put("marking", marking);
		this.request = new LlJsonHttp(this, Method.POST,
				"card/TDiydeinaddServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (null != jsonObject && jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								// On success only an add reloads, so that the new row appears;
								// edits and deletes have already changed the local list. On
								// failure, edits and deletes reload to undo the local change. An
								// add changed nothing locally, so it does not reload.
								if (flat == 0) {
									switch (marking) {
									case 2:
										getData();
										break;
									}
								} else {
									ToastUtil.show(HuiYuanSelectAddressActivity.this,
											jsonObject.optString("desc"));
									if (marking != 2)
										getData();
								}
							}
						} catch (JSONException e) {
							ToastUtil.show(HuiYuanSelectAddressActivity.this, "数据异常：JSONException");
							emptyLayout.showEmpty("数据异常：JSONException");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HuiYuanSelectAddressActivity.this, "网络错误");
						emptyLayout.showError();
					}
				});

		rq.add(request);
	}

}
