/*
 * Loads the addresses stored on the server for the qianyueid kept in ShopSP, shows them in a
 * pull-to-refresh list, and hands a chosen address back to the calling activity. A tap on a
 * complete row returns its fields with result code 1, and a long-press opens a popup whose choices
 * start an edit screen or send a mark 5 (delete) or mark 6 (set state) request. getData and
 * changeOrDelAddress post to the same "shop/DiydeinAddr" endpoint, told apart by the "mark" value.
 * Both share the list, adapter and emptyLayout fields, and longPressItem carries the long-pressed
 * row index from the popup to the reply handler.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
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
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LizhangshangchengAddressActivity extends Activity implements View.OnClickListener, ItemSelectedListener,
		PopSelectThreeItems.OnSelectedItemListener, XListView.IXListViewListener {

	private XListView listView;
	private RequestQueue rq;
	private LlJsonHttp request;
	private SolnerioApplication app;
	/**
	 * Holds the rows of the latest load. The same instance is cleared and refilled on each reload,
	 * so the adapter can keep its reference.
	 */
	private ArrayList<ShopAddressBean> list;
	private ShopAddressListAdapter adapter;
	private long qianyueid;
	/**
	 * Index into list of the row last long-pressed. The popup actions and the delete/state reply
	 * handlers read it later, so it is only valid while the list is unchanged.
	 */
	private int longPressItem;
	private Button dibiao;
	/** PopupWindow对象！ */
	private PopSelectThreeItems mPopSelectTwoItems;
	private long productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuan_select_address);
		initView();
	}

	private void initView() {
		((TextView)findViewById(R.id.shop_title_tv)).setText("收货人信息");
		listView = (XListView) findViewById(R.id.list);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		dibiao = (Button) findViewById(R.id.dibiao);
		dibiao.setVisibility(View.GONE);
		dibiao.setOnClickListener(this);
		emptyLayout = new EmptyLayout(this, listView);
		emptyLayout.setShowErrorButton(true);
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);
		emptyLayout.showLoading();
		getData();
	}

	@Override
	public void onClick(View view) {
		Intent in;
		if (view.getId() == R.id.shop_title_back) {
			finish();
		} else if (view.getId() == R.id.button2) {
			mark=2;
			in = new Intent(this, ShopFillInaddressActivity.class);
			startActivityForResult(in, 82);
		} else if (view.getId() == R.id.dibiao) {
			in = new Intent(this, SelectDibiaoListActivity.class);
			in.putExtra("productId", productId);
			startActivity(in);
			finish();
		} 
	}

	/**
	 * Every call, including refresh and load-more, asks for page 1 and replaces the whole list. A
	 * load-more therefore reloads the same rows rather than appending.
	 */
	private void getData() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		qianyueid = ShopSP.getQianyueid(this);
		// With no qianyueid stored, nothing is requested, and the empty layout shows its error
		// view.
		if (qianyueid<=0) {
			Log.e("response", "股东批发地址出现异常！");
			listView.stopLoadMore();
			listView.stopRefresh();
			emptyLayout.showError();
			return;
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Mark 3 selects the list query on the shared endpoint. Marks 2, 5 and 6 are sent by
		// changeOrDelAddress.
		reMap.put("mark", 3);
		reMap.put("currentpage", 1);
		reMap.put("qianyueid", qianyueid);
		request = new LlJsonHttp(this, Request.Method.POST, "shop/DiydeinAddr",
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						listView.stopLoadMore();
						listView.stopRefresh();

						try {
							JSONObject jsonObject = new JSONObject(response);
							// A reply without "flat" is ignored after the spinners stop, so the
							// empty layout keeps whatever state it had.
							if (jsonObject == null || !jsonObject.has("flat")) {
								return;
							}
							int flat = jsonObject.getInt("flat");
							// flat 0 carries the data, 1 carries an error text in "desc", and 99
							// means the login expired. Any other value is silently ignored.
							switch (flat) {
							case 0:
								jsonObject = new JSONObject(
										jsonObject.getString("obj"));

								JSONArray jArray = new JSONArray(
										jsonObject.getString("dataset"));
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<ShopAddressBean>();
								} else {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									jsonObject = jArray.getJSONObject(i);
									// A row Gson cannot map is skipped. For example, 5 rows with
									// one malformed yield a list of 4.
									try {
										ShopAddressBean nBean = VolleyHttp
												.getGson().fromJson(
														jsonObject.toString(),
														ShopAddressBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								if (adapter == null) {
									adapter = new ShopAddressListAdapter(LizhangshangchengAddressActivity.this,
											list, LizhangshangchengAddressActivity.this);
									listView.setAdapter(adapter);
									// The empty message is shown whenever a load returns no rows.
									// Later reloads go through adapter.notify.
									if (list.size() == 0) {
										emptyLayout.showEmpty("您还未添加过收货人信息，点击下方按钮新建");
									}
								} else {
									adapter.notify(list);
									if (list.size() == 0) {
										emptyLayout.showEmpty("您还未添加过收货人信息，点击下方按钮新建");
									}
								}
								break;
							case 1:
								// 操作失败
								ToastUtil
										.show(LizhangshangchengAddressActivity.this,
												jsonObject.getString("desc"));
								break;

							case 99:
								// 登录已失效，重新登录
								ToastUtil.reLogin(
										LizhangshangchengAddressActivity.this,
										true);
								break;
							}
						} catch (JSONException e) {
							emptyLayout.showEmpty("您还未添加过地址，点击下方按钮新建");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						listView.stopLoadMore();
						listView.stopRefresh();
						ToastUtil.show(LizhangshangchengAddressActivity.this, "网络错误");
						emptyLayout.showError();
					}
				});

		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		longPressItem = position;
		if (mPopSelectTwoItems == null) {
			mPopSelectTwoItems = new PopSelectThreeItems(this);
			mPopSelectTwoItems
					.setOnSelectedItemListener(LizhangshangchengAddressActivity.this);
		}
		mPopSelectTwoItems.show(listView, "编辑", "删除");
	}

	@Override
	public void onItemClicked(int position) {
		// A row can only be picked once name, mobile and both coordinates are filled in. Otherwise
		// the user is sent to edit it first.
		if (StringUtil.isEmpty(list.get(position).getName())) {
			ToastUtil.show(this, "请长按编辑完善收货人信息！");
		} else if (StringUtil.isEmpty(list.get(position).getMobile())) {
			ToastUtil.show(this, "请长按编辑完善收货人信息！");
		} else if (StringUtil.isEmpty(list.get(position).getHxpoint())) {
			ToastUtil.show(this, "请长按编辑选择坐标！");
		} else if (StringUtil.isEmpty(list.get(position).getHypoint())) {
			ToastUtil.show(this, "请长按编辑选择坐标！");
		} else {
			// The launching intent is reused as the result carrier, so its original extras travel
			// back together with these.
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
			setResult(1, intent);
			finish();
		}
	}

	@Override
	public void onSelectedItem(int itemId) {
		mark=itemId;
		if (itemId == 0) {
			Intent intent = new Intent(this, ShopFillInaddressActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bean", list.get(longPressItem));
			intent.putExtras(bundle);
			startActivityForResult(intent, 12);
		} else if (itemId == 1) {
			// The reply removes the row from the list.
			changeOrDelAddress(5, list.get(longPressItem).getId(), null);
		} else {
			changeOrDelAddress(6, list.get(longPressItem).getId(), null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After an edit returns with data, a mark 2 request is sent without an id. Mark 2 has no
		// branch in the reply handler, so the local list is not changed by it.
		if (requestCode == 12 && data != null) {
			Bundle budle = data.getExtras();
			if (budle != null) {
				String address = budle.getString("address");
				changeOrDelAddress(2, -1, address);
			}
		}
	
		// This check is independent of the request code, so any child that returns code 18 with
		// refresh=true triggers a full reload, including the add screen started with code 82.
		if (resultCode == 18 && data != null) {
			Bundle b = data.getExtras(); // data为回传的Intent
			if (b != null) {
				boolean re = b.getBoolean("refresh");// 需要刷新时重新加载列表
				if (re) {
					getData();
				}
			}
		}
	}
	

	/**
	 * An id of -1 means no "id" field is sent. A missing qianyueid aborts silently without
	 * touching the UI.
	 */
	private void changeOrDelAddress(final int marking, long id, String address) {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		qianyueid = ShopSP.getQianyueid(this);
		if (qianyueid<=0) {
			Log.e("response", "股东商城详情id为null");
			return;
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardId", CommonUtil.getVipId(this));
		if (id!=-1) {
			reMap.put("id", id);
		}
		reMap.put("qianyueid", qianyueid);
		reMap.put("mark", marking);
		request = new LlJsonHttp(this, Request.Method.POST, "shop/DiydeinAddr",
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								// Only a flat of 0 changes local state. Failure codes from this
								// endpoint produce no message.
								if (flat == 0) {
									int size;
									switch (marking) {
									// Removes the row locally by index.
									case 5:
										// Removes by index without reloading. The list must still
										// be in the order it had at the long-press.
										list.remove(longPressItem);
										adapter.notify(list);
										adapter.notifyDataSetInvalidated();
										if (list.size() == 0) {
											emptyLayout.showEmpty("您还未添加过收货人信息，点击下方按钮新建");
										}
										break;
									case 6:
										// Clears state on every row and sets 1 only on the chosen
										// row. This keeps at most one row with state 1 without a
										// reload.
										size = list.size();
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
							ToastUtil
									.show(LizhangshangchengAddressActivity.this,
											"数据异常：JSONException");
							emptyLayout.showEmpty("数据异常：JSONException");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(LizhangshangchengAddressActivity.this, "网络错误");
						emptyLayout.showError();
					}
				});
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}

	private EmptyLayout emptyLayout;
	private int mark=3;
	/** 重新加载数据 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			emptyLayout.showLoading();
			getData();
		}
	};

}
