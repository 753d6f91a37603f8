/*
 * Lets the user pick a delivery address from the server-side list for the stored qianyueid, and
 * edit, delete or flag those entries. getData posts mark 3 to shop/DiydeinAddr and refills the
 * shared list that the adapter shows. A tap hands the chosen entry's fields back to the caller. A
 * long press opens a popup whose choice either opens the editor or drives changeOrDelAddress with
 * mark 5 or 6. Results from the add and edit screens return through onActivityResult, which either
 * sends mark 2 or reloads, and refresh, load-more and the error button all call getData again.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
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
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShopAddressListAdapter;
import com.solnerio.app.bean.ShopAddressBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.SelectDibiaoListActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.PopSelectThreeItems;
import com.solnerio.app.view.PopSelectThreeItems.OnSelectedItemListener;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择收货地址
 *
 */
public class JingxuanSelectAddressActivity extends Activity implements OnClickListener, ItemSelectedListener,
		OnSelectedItemListener, IXListViewListener {
	private LlJsonHttp request;
	private RequestQueue rq;
	private XListView listView;
	private ArrayList<ShopAddressBean> list;
	private Button dibiao;

	private int mark = 3;
	private PopSelectThreeItems mPopSelectTwoItems;
	/**
	 * Index into list of the entry last long-pressed; the popup callback and the mark 6 response
	 * both read it, so it must still point at that entry when they run.
	 */
	private int longPressItem;

	private SolnerioApplication app;
	private EmptyLayout emptyLayout;
	private long productId;
	private long qianyueid;
	private ShopAddressListAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Defaults to 0 when the caller passes no productId; it is only forwarded to the landmark
		// list screen.
		this.productId = getIntent().getLongExtra("productId", 0);
		setContentView(R.layout.activity_huiyuan_select_address);
		this.initView();
	}

	private void initView() {
		((TextView) this.findViewById(R.id.shop_title_tv)).setText("收货人信息");
		listView = (XListView) findViewById(R.id.list);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		dibiao = (Button) this.findViewById(R.id.dibiao);
		dibiao.setVisibility(View.GONE);
		dibiao.setOnClickListener(this);
		emptyLayout = new EmptyLayout(this, listView);
		emptyLayout.setShowErrorButton(true);
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);
		// The loading view stays until the first response replaces it with the list, the empty
		// message or the error view.
		emptyLayout.showLoading();
		getData();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.shop_title_back) {
			this.finish();
		} else if (view.getId() == R.id.button2) {
			mark = 2;
			Intent in = new Intent(this, ShopFillInaddressActivity.class);
			// Request code 82 gets no handling of its own; only a result code of 18 with a true
			// refresh extra leads to a reload.
			startActivityForResult(in, 82);
		} else if (view.getId() == R.id.dibiao) {
			Intent in = new Intent(this, SelectDibiaoListActivity.class);
			in.putExtra("productId", this.productId);
			this.startActivity(in);
			finish();
		}
	}

	private void getData() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		this.qianyueid = ShopSP.getQianyueid(this);
		// With no stored qianyueid nothing is sent, so the loading view and any pull indicator
		// stay as they are.
		if (qianyueid <= 0) {
			Log.e("response", "股东批发地址出现异常！");
			return;
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mark", 3);
		// The page is always 1, so load-more fetches the same first page again and replaces the
		// contents instead of appending.
		reMap.put("currentpage", 1);
		reMap.put("qianyueid", qianyueid);
		request = new LlJsonHttp(this, Method.POST, "shop/DiydeinAddr", reMap, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				// Both indicators are stopped whichever gesture started the request.
				listView.stopLoadMore();
				listView.stopRefresh();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat")) {
						int flat = jsonObject.getInt("flat");
						// Code 99 sends the user to log in again, 0 carries the address data in
						// obj.dataset, 1 shows the server's desc text, and any other code is
						// ignored.
						switch (flat) {
						case 99:
							ToastUtil.reLogin(JingxuanSelectAddressActivity.this, true);
							break;
						case 0:
							JSONObject objList = new JSONObject(jsonObject.getString("obj"));
							JSONArray jArray = new JSONArray(objList.getString("dataset"));
							int len = jArray.length();
							// The same list object is reused and cleared, so the adapter created
							// on the first load keeps pointing at current data.
							if (list == null) {
								list = new ArrayList<ShopAddressBean>();
							} else {
								list.clear();
							}
							for (int i = 0; i < len; i++) {
								JSONObject json = jArray.getJSONObject(i);
								try {
									// Entries Gson cannot map are skipped silently; for example a
									// dataset of 5 with one malformed entry yields 4 rows.
									ShopAddressBean nBean = VolleyHttp.getGson().fromJson(json.toString(), ShopAddressBean.class);
									list.add(nBean);
								} catch (JsonSyntaxException e) {
								}
							}
							// The empty view is only chosen on the first load; later reloads just
							// pass the list to the adapter, even when it is empty.
							if (adapter == null) {
								adapter = new ShopAddressListAdapter(JingxuanSelectAddressActivity.this, list, JingxuanSelectAddressActivity.this);
								listView.setAdapter(adapter);
								if (list.size() == 0) {
									emptyLayout.showEmpty("您还未添加过收货人信息，点击下方按钮新建");
								}
							} else {
								adapter.notify(list);
							}
							break;
						case 1:
							ToastUtil.show(JingxuanSelectAddressActivity.this, jsonObject.getString("desc"));
							break;

						default:
							break;
						}
					}
				} catch (JSONException e) {
					// Any parse failure, including a missing obj or dataset field, ends in the
					// empty message.
					emptyLayout.showEmpty("您还未添加过地址，点击下方按钮新建");
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listView.stopLoadMore();
				listView.stopRefresh();
				ToastUtil.show(JingxuanSelectAddressActivity.this, "网络错误");
				// The error view replaces the list only when nothing has been shown yet; otherwise
				// the old rows stay and only the toast appears.
				if (adapter == null) {
					emptyLayout.showError();
				}
			}
		});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// Stored before the popup opens because onSelectedItem reads it to find the entry.
		longPressItem = position;
		if (mPopSelectTwoItems == null) {
			mPopSelectTwoItems = new PopSelectThreeItems(this);
			mPopSelectTwoItems.setOnSelectedItemListener(this);
		}
		mPopSelectTwoItems.show(listView, "编辑", "删除");
	}

	@Override
	public void onItemClicked(int position) {
		// An entry needs both a name and a mobile number before it can be returned; otherwise the
		// user is asked to long-press and edit it.
		if (StringUtil.isEmpty(list.get(position).getName())) {
			ToastUtil.show(this, "请长按编辑完善收货人信息！");
		} else if (StringUtil.isEmpty(list.get(position).getMobile())) {
			ToastUtil.show(this, "请长按编辑完善收货人信息！");
		} else {
			// The launching intent is reused, so the caller gets its own extras back together with
			// the address fields.
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("address", list.get(position).getAddress());
			bundle.putInt("shengid", list.get(position).getShengid());
			bundle.putInt("cityid", list.get(position).getCityid());
			bundle.putInt("townid", list.get(position).getTownid());
			bundle.putInt("xiaoquid", list.get(position).getXiaoquid());
			bundle.putString("name", list.get(position).getName());
			bundle.putString("mobile", list.get(position).getMobile());
			bundle.putString("hxpoint", list.get(position).getHxpoint());
			bundle.putString("hypoint", list.get(position).getHypoint());
			bundle.putString("pointname", list.get(position).getPointname());
			intent.putExtras(bundle);
			// The result code is 1, so callers must check for 1 rather than RESULT_OK.
			setResult(1, intent);
			finish();
		}
	}

	@Override
	public void onSelectedItem(int itemId) {
		mark = itemId;
		// Item 0 opens the editor with the long-pressed bean under request code 12, item 1 sends a
		// mark 5 delete, and any other item sends mark 6.
		if (itemId == 0) {
			Intent intent = new Intent(this, ShopFillInaddressActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", list.get(longPressItem));
			intent.putExtras(bundle);
			startActivityForResult(intent, 12);
		} else if (itemId == 1) {
			changeOrDelAddress(5, list.get(longPressItem).getId(), null);
			getData();
		} else {
			changeOrDelAddress(6, list.get(longPressItem).getId(), null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An edit result sends mark 2 with the returned address and no id, since -1 keeps the id
		// field out of the request.
		if (requestCode == 12 && data != null) {
			Bundle budle = data.getExtras();
			if (budle != null) {
				String address = budle.getString("address");
				changeOrDelAddress(2, -1, address);
			}
		}
		// This check ignores requestCode, so a refresh result from either the add screen or the
		// editor reloads the list.
		if (resultCode == 18) {
			if (data != null) {
				Bundle b = data.getExtras();
				if (b != null) {
					boolean re = b.getBoolean("refresh");
					if (re) {
						getData();
					}
				}
			}
		}
	}

	private void changeOrDelAddress(final int marking, final long id, String address) {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		this.qianyueid = ShopSP.getQianyueid(this);
		if (qianyueid <= 0) {
			Log.e("response", "股东商城详情id为null");
			return;
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardId", CommonUtil.getVipId(this));
		// An id of -1 means no id; the other fields are always sent.
		if (id != -1) {
			reMap.put("id", id);
		}
		reMap.put("qianyueid", qianyueid);
		reMap.put("mark", marking);
		request = new LlJsonHttp(this, Method.POST, "shop/DiydeinAddr", reMap, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat")) {
						int flat = jsonObject.getInt("flat");
						// Only flat 0 changes the local list; other codes leave it as it is and
						// show nothing.
						if (flat == 0) {
							switch (marking) {
							case 5:
								// Removes the first entry whose id matches; if none matches,
								// nothing is removed but the adapter is still notified.
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).getId() == id) {
										list.remove(i);
										break;
									}
								}
								adapter.notify(list);
								adapter.notifyDataSetInvalidated();
								break;
							case 6:
								// Sets every entry's state to 0 and then the long-pressed entry's
								// state to 1, so exactly one entry is flagged.
								int size = list.size();
								for (int i = 0; i < size; i++) {
									list.get(i).setState(0);
								}
								list.get(longPressItem).setState(1);
								adapter.notify(list);
								adapter.notifyDataSetChanged();
								break;

							default:
								break;
							}
						}
					}
				} catch (JSONException e) {
					ToastUtil.show(JingxuanSelectAddressActivity.this, "数据异常：JSONException");
					emptyLayout.showEmpty("数据异常：JSONException");
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(JingxuanSelectAddressActivity.this, "网络错误");
				// Unlike getData, the error view is shown here even when the list is already on
				// screen.
				emptyLayout.showError();
			}
		});
		rq.add(request);
	}

	/**
	 * Retry from the error view shows loading again and repeats the first-page request.
	 */
	private OnClickListener mErrorClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			emptyLayout.showLoading();
			getData();
		}
	};

	@Override
	public void onRefresh() {
		getData();
	}

	@Override
	public void onLoadMore() {
		// Same request as refresh.
		getData();
	}
}
