/*
 * Shows a paged list of wallet entries filtered by a type picked from a popup menu. Startup first
 * fetches the types from UserWalletTypeServlet. If any arrive, it selects index 0, loads page 1
 * from UserWalletListServlet and wires the type button to the popup; an empty or failed type reply
 * closes the screen. Each list response appends into listHb and sets total, which bounds
 * load-more. A type change resets to page 1, and tapping an entry opens HongbaoDetailActivity with
 * that entry's id.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.HuiYuanQianbaoAdapter;
import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.bean.UserWalletList;
import com.solnerio.app.bean.UserWalletType;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopMenuHongbaoType;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HongbaoTypeListActivity extends Activity  implements
		OnClickListener, IXListViewListener, ItemSelectedListener, ItemSortListAdapter.OnSortChangeListener {
	private XListView mXListView;
	/**
	 * total stays -1 until a list response arrives. Until then load-more only stops the footer.
	 */
	private int page = 1, total = -1;
	/**
	 * Created only by a non-empty page-1 response; later pages reuse it, so it is null until one
	 * arrives.
	 */
	private HuiYuanQianbaoAdapter mHuiYuanQianbaoAdapter;
	/**
	 * Holds entries from every page loaded for the current type; page 1 clears it, and a type
	 * change sets it to null so the next response builds a new list.
	 */
	private List<UserWalletList> listHb;
	private RequestQueue rq;
	/**
	 * Types from the last successful type response; loadData reads list.get(typeIndex), so it must
	 * be filled before any list request.
	 */
	private List<UserWalletType> list;
	private PopMenuHongbaoType mPopMenuHongbaoType;
	/**
	 * Makes only the first successful list response read walletamount; later pages and other types
	 * never update the total view.
	 */
	private boolean isFirst = true;
	private Button buType;
	/**
	 * Index into list of the selected type; it is set by the popup callback and used for the
	 * button label and the request sign.
	 */
	private int typeIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuan_qianbao);
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		buType = (Button) findViewById(R.id.btn_type);
		tvTitle.setText("我的红包");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		// Pull-down refresh stays off because onRefresh does nothing here.
		mXListView.setPullRefreshEnable(false);
		rq = VolleyHttp.getAppRequestQueue(this);
		// Runs after rq is assigned, since the request is queued on it.
		loadType();
	}
	
	private void loadType() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new com.solnerio.app.http.LlJsonHttp(
				this,
				Request.Method.POST,
				"UserWalletTypeServlet",
				reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A flat value of 0 marks success; any other reply shows desc and
							// closes the screen.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int len = jArray.length();
								list = new ArrayList<UserWalletType>();
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// An entry that Gson cannot map is skipped silently, so list
									// may hold fewer than len types.
									try {
										UserWalletType nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														UserWalletType.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {

									}
								}
								if(list.size() > 0){
									// Must be set before loadData, which indexes list with it.
									typeIndex = 0;
									loadData(1);
									// The button gets its listener only after types exist, so taps
									// before then do nothing.
									buType.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// The popup is built on the first tap and reused,
											// keeping the list instance it got then.
											if (mPopMenuHongbaoType == null) {
												mPopMenuHongbaoType = new PopMenuHongbaoType(
														HongbaoTypeListActivity.this, list);
												mPopMenuHongbaoType
														.setOnSortChangeListener(HongbaoTypeListActivity.this);
											}
											mPopMenuHongbaoType.show(buType);
										}
									});
								}else{
									finish();
									ToastUtil.show(HongbaoTypeListActivity.this, "红包分类为空");
								}
							} else {
								ToastUtil.show(HongbaoTypeListActivity.this,
										jsonObject.getString("desc"));
								finish();
							}
						} catch (JSONException e) {
							finish();
							ToastUtil.show(HongbaoTypeListActivity.this,
									"网络错误：JSONException");
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// A failed type request only shows a toast; the screen stays open with no
						// types and no list.
						ToastUtil.show(HongbaoTypeListActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(HongbaoTypeListActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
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

	private void loadData(int page) {
		// The button label follows the selected type, and its sign goes with the page number in
		// the request.
		buType.setText(list.get(typeIndex).getType());
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("sign", list.get(typeIndex).getSign());
		LlJsonHttp request = new com.solnerio.app.http.LlJsonHttp(
				this,
				Request.Method.POST,
				"UserWalletListServlet",
				reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both spinners stop before parsing, so they end on success, on a server
						// error and on bad JSON alike.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2
										.getString("sharelist"));
								// onLoadMore compares page with this. Example: total 3 allows
								// pages 1 to 3; pulling again on page 3 shows the all-loaded
								// toast.
								total = jsonObject2.getInt("total");
								if (isFirst) {
									isFirst = false;
									double totalHongBao = jsonObject2
											.getDouble("walletamount");
									if (totalHongBao > 0) {
										setTotalHongBao(totalHongBao);
									}
								}
								int len = jArray.length();
								// The first response, and the first after a type change, creates
								// the list. Later page-1 replies clear it, and other pages append.
								// Example: 10 entries on page 1 plus 10 on page 2 give 20.
								if (listHb == null) {
									listHb = new ArrayList<UserWalletList>();
								} else if (page == 1) {
									listHb.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										UserWalletList nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														UserWalletList.class);
										listHb.add(nBean);
									} catch (JsonSyntaxException e) {

									}
								}
								// Page 1 sets a new adapter only when entries came back, so an
								// empty first page sets no adapter.
								if (page == 1) {
									if (listHb != null && listHb.size() != 0) {
										mHuiYuanQianbaoAdapter = new HuiYuanQianbaoAdapter(
												HongbaoTypeListActivity.this,
												listHb);
										mXListView
												.setAdapter(mHuiYuanQianbaoAdapter);
										mHuiYuanQianbaoAdapter
												.setOnItemSelectedChangeListener(HongbaoTypeListActivity.this);
									}
								} else {
									// Later pages hand the same grown list to the existing adapter
									// and invalidate the view.
									mHuiYuanQianbaoAdapter.notiDataChange(listHb);
									mHuiYuanQianbaoAdapter
											.notifyDataSetInvalidated();
								}
							} else {
								ToastUtil.show(HongbaoTypeListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Rolls the counter back so the next load-more asks for the same page
							// again. Example: page 3 fails, page becomes 2, and the next pull asks
							// for 3.
							if (page > 1) {
								HongbaoTypeListActivity.this.page = page - 1;
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							HongbaoTypeListActivity.this.page = page - 1;
						}
						ToastUtil.show(HongbaoTypeListActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Reveals the hidden total view and shows the amount kept to two decimals; it is called only
	 * when the amount is above zero.
	 */
	protected void setTotalHongBao(double totalHongBao) {
		findViewById(R.id.total_hongbao_view).setVisibility(View.VISIBLE);
		TextView tvTotal = (TextView) findViewById(R.id.total_hongbao_tv);
		tvTotal.setText(DoubleUtil.keepTwoDecimal(totalHongBao));
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		in.setClass(this, HongbaoDetailActivity.class);
		// position indexes listHb directly, so it must match the adapter's current list.
		in.putExtra("id", listHb.get(position).getId());
		startActivity(in);
	}

	@Override
	public void onSortChangeListener(int index, int action, String text) {
		// Choosing the already selected type does nothing.
		if(index != typeIndex){
			typeIndex = index;
			// Empties the shown list before reloading; total keeps the old type's value until the
			// new response replaces it.
			if(listHb != null && mHuiYuanQianbaoAdapter != null){
				listHb = null;
				mHuiYuanQianbaoAdapter.notiDataChange(listHb);
				mHuiYuanQianbaoAdapter
						.notifyDataSetInvalidated();
			}
			page = 1;
			loadData(page);
		}
	}

	@Override
	public void onSortByDistance(int index, String text) {
		
	}
}
