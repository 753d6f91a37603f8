/*
 * Shows the saved delivery addresses in a pull-to-refresh list and returns the tapped one to the
 * calling screen with result code 1. getData posts mark 3 to "shop/DiydeinAddr" and refills the
 * shared list that the adapter shows. changeOrDelAddress posts to the same endpoint with mark 5
 * (delete), 6 (make current) or 2 (sent after the edit screen returns) and patches that list on
 * success. A long press records the row in longPressItem and opens a popup whose choice drives
 * onSelectedItem, so longPressItem must be set before any edit, delete or select. Both requests
 * need a positive qianyueid from ShopSP; otherwise nothing is sent.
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
 * 选择地址
 *
 */
public class ShopSelectAddressActivity extends Activity implements
		OnClickListener, ItemSelectedListener, OnSelectedItemListener,
		IXListViewListener {
	/**
	 * Holds only the most recent request; each getData or changeOrDelAddress call replaces it.
	 */
	private LlJsonHttp request;

	private long productId;

	private SolnerioApplication app;

	private int mark = 3;// 初始状态都为刷新

	// 地标按钮,跳转至地标选择
	private Button dibiao;

	private RequestQueue rq;

	/**
	 * Re-read from ShopSP at the start of every request, so this field only keeps the last value
	 * read.
	 */
	private long qianyueid;

	private XListView listView;
	private EmptyLayout emptyLayout;

	/**
	 * Created on the first successful load, then cleared and refilled in place, so the adapter
	 * keeps working on the same instance.
	 */
	private ArrayList<ShopAddressBean> list;
	private ShopAddressListAdapter adapter;

	private PopSelectThreeItems mPopSelectTwoItems;// 长按弹出选择框
	private int longPressItem;// 长按选择的item，用于编辑和删除

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Defaults to 0 when the extra is absent; it is only forwarded to the landmark screen.
		productId = getIntent().getLongExtra("productId", 0L);
		setContentView(R.layout.activity_huiyuan_select_address);

		initView();
	}

	private void initView() {

		((TextView) findViewById(R.id.shop_title_tv)).setText("收货人信息");
		listView = (XListView) findViewById(R.id.list);
		listView.setXListViewListener(this);
		// Load-more is enabled, but onLoadMore reloads page 1 just like refresh.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);

		dibiao = (Button) findViewById(R.id.dibiao);
		dibiao.setVisibility(View.GONE);
		dibiao.setOnClickListener(this);

		// EmptyLayout swaps the list for loading, empty or error views.
		emptyLayout = new EmptyLayout(this, listView);
		// 网络加载错误的时候监听这个点击事件重新加载网络
		emptyLayout.setShowErrorButton(true);
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);

		emptyLayout.showLoading();
		getData();
	}

	/**
	 * Retry handler for the error view: it shows loading again and repeats the list request.
	 */
	private OnClickListener mErrorClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			emptyLayout.showLoading();
			getData();
		}
	};

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.shop_title_back) {
			// 返回
			finish();
		} else if (view.getId() == R.id.button2) {
			// 新建地址
			mark = 2;
			// Request code 82 is not matched in onActivityResult; the list refreshes only if the
			// child returns result code 18 with refresh set to true.
			Intent in = new Intent(this, ShopFillInaddressActivity.class);
			startActivityForResult(in, 82);
		} else if (view.getId() == R.id.dibiao) {
			// 跳转到地标选择
			Intent in = new Intent(this, SelectDibiaoListActivity.class);
			in.putExtra("productId", productId);
			startActivity(in);
			// Finishing here keeps this screen off the back stack once the landmark screen opens.
			finish();
		}
	}

	private void getData() {

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}

		qianyueid = ShopSP.getQianyueid(this);

		if (qianyueid <= 0) {
			Log.e("response", "股东批发地址出现异常！");
			return;
		}

		Map<String, Object> reMap = new HashMap<String, Object>();

		reMap.put("mark", 3);// 2表示新建 3为刷新列表
		// Always page 1, so refresh and load-more both reload the same first page and replace the
		// list.
		reMap.put("currentpage", 1);
		reMap.put("qianyueid", qianyueid);

		request = new LlJsonHttp(this, Method.POST, "shop/DiydeinAddr", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {

						Log.e("response", response);

						// Both indicators are stopped because either gesture may have started this
						// request.
						listView.stopLoadMore();
						listView.stopRefresh();
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")) {
								int flat = jsonObject
										.getInt("flat");
								// flat 0 carries the rows in obj.dataset, 1 carries a message in
								// desc, and 99 sends the user to log in again; other codes are
								// ignored.
								switch (flat) {
								case 0:
									JSONObject objList = new JSONObject(
											jsonObject.getString("obj"));
									JSONArray jArray = new JSONArray(objList
											.getString("dataset"));

									int len = jArray.length();

									if (list == null) {

										list = new ArrayList<ShopAddressBean>();
									} else {
										list.clear();
									}
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										// Only the one row that fails to convert is skipped; the
										// rest of the array still loads.
										try {
											ShopAddressBean nBean = VolleyHttp
													.getGson().fromJson(
															json.toString(),
															ShopAddressBean.class);
											list.add(nBean);
										} catch (JsonSyntaxException e) {
											// 解析失败的条目直接跳过
											continue;
										}
									}
									// The adapter is built once. The empty message appears only
									// when this first load returns zero rows; later loads just
									// hand the list to the adapter.
									if (adapter == null) {
										adapter = new ShopAddressListAdapter(
												ShopSelectAddressActivity.this,
												list,
												ShopSelectAddressActivity.this);
										listView.setAdapter(adapter);
										if (list.size() == 0) {
											emptyLayout.showEmpty("您还未添加过收货人信息，点击下方按钮新建");
										}

									} else {
										adapter.notify(list);
									}
									break;
								case 1:
									ToastUtil.show(
											ShopSelectAddressActivity.this,
											jsonObject.getString("desc"));
									break;
								case 99:
									ToastUtil.reLogin(
											ShopSelectAddressActivity.this,
											true);
									break;
								default:
									break;
								}
							}
						} catch (JSONException e) {
							// A malformed reply shows the empty message in place of the list.
							emptyLayout.showEmpty("您还未添加过地址，点击下方按钮新建");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						listView.stopLoadMore();
						listView.stopRefresh();
						ToastUtil.show(ShopSelectAddressActivity.this, "网络错误");
						// The error view is shown only when nothing has loaded yet; otherwise the
						// existing rows stay and only the toast appears.
						if (adapter == null) {
							emptyLayout.showError();
						}
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

		// Saved so that onSelectedItem knows which row the popup choice applies to.
		longPressItem = position;
		if (mPopSelectTwoItems == null) {
			mPopSelectTwoItems = new PopSelectThreeItems(this);
			mPopSelectTwoItems.setOnSelectedItemListener(this);
		}

		// Only two labels are passed. onSelectedItem maps id 0 to edit, 1 to delete, and any other
		// id to making the address current.
		mPopSelectTwoItems.show(this.listView, "编辑", "删除");
	}

	@Override
	public void onItemClicked(int position) {
		// Both name and mobile must be non-empty; an incomplete entry has to be completed through
		// the long-press edit first.
		if (StringUtil.isEmpty(list.get(position).getName())) {
			ToastUtil.show(this, "请长按编辑完善收货人信息！");
			return;
		}
		if (StringUtil.isEmpty(list.get(position).getMobile())) {
			ToastUtil.show(this, "请长按编辑完善收货人信息！");
			return;
		}
		// Reuses the Intent that started this activity, so its original extras travel back along
		// with the address fields.
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		// 传递该收货地址到确定购买页面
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

	@Override
	public void onSelectedItem(int itemId) {

		mark = itemId;
		if (itemId == 0) {
			Intent intent = new Intent(this, ShopFillInaddressActivity.class);
			Bundle bundle = new Bundle();
			// The whole bean goes to the edit screen; its answer comes back through
			// onActivityResult with request code 12.
			bundle.putSerializable("bean", list.get(longPressItem));
			intent.putExtras(bundle);
			startActivityForResult(intent, 12);
		}else if (itemId == 1) {
			// 点击删除按钮,传给后台删除地址
			changeOrDelAddress(5, list.get(longPressItem).getId(), null);
			// A full reload is queued right after the delete request; the delete's own success
			// handler also removes the row by id.
			getData();
		}else {
			// 改为选中地址
			changeOrDelAddress(6, list.get(longPressItem).getId(), null);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 其他页面返回，处理地址编辑结果或刷新列表
		super.onActivityResult(requestCode, resultCode, data);

		
		// Returning from the edit screen with an address posts mark 2 with id -1, which keeps the
		// id key out of the request.
		if (requestCode == 12) {
			if (data != null) {
				Bundle budle = data.getExtras();
				if (budle != null) {
					String address = budle.getString("address");
					changeOrDelAddress(2, -1,address);//新增地址ID传-1
				}
			}
		}
		// Checked for every request code: any child that returns 18 with refresh set to true
		// reloads the list.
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
	
	
	/**
	 * 修改或者删除地址
	 * 
	 * @param marking
	 */
	private void changeOrDelAddress(final int marking,final long id ,String address) {

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}

		qianyueid = ShopSP.getQianyueid(this);

		if (qianyueid <= 0) {
			Log.e("response", "股东商城详情id为null");
			return;
		}

		Map<String, Object> reMap = new HashMap<String, Object>();
		// Passing id -1 omits the id key. Delete and select pass the long-pressed row's id.
		reMap.put("cardId", CommonUtil.getVipId(this));
		if (id != -1) {
			reMap.put("id", id);
		}
		
		reMap.put("qianyueid", qianyueid);
		reMap.put("mark", marking);

		request = new LlJsonHttp(this, Method.POST, "shop/DiydeinAddr", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {

						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")) {
								int flat = jsonObject
										.getInt("flat");
								// Only flat 0 changes the list; any other code is dropped without
								// a message.
								if (flat == 0) {
									switch (marking) {
									case 5:
										// Removes the first row whose id matches. If no row
										// matches, the list is unchanged but the adapter is still
										// notified.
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
										// Every row is reset to state 0 before the chosen one gets
										// 1, so exactly one row ends up marked. longPressItem is
										// read when the reply arrives, not when the request was
										// sent.
										int size = list.size();
										for (int i=0;i<size;i++){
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
							ToastUtil.show(ShopSelectAddressActivity.this,
									"数据异常：JSONException");
							emptyLayout.showEmpty("数据异常：JSONException");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShopSelectAddressActivity.this, "网络错误");
						// The error view is shown here even when rows are already displayed,
						// unlike the check in getData.
						emptyLayout.showError();
					}
				});
		rq.add(request);
	}
	
	@Override
	public void onRefresh() {
		// 刷新
		getData();
	}

	/**
	 * Also refetches page 1 and replaces the list, since getData always sends currentpage 1.
	 */
	@Override
	public void onLoadMore() {
		// 加载更多
		getData();
	}
}
