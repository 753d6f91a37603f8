/*
 * Lists the signed shop's products in two tabs: on-shelf (flag 1, marking 1) and off-shelf (flag
 * 2, marking 0). Tab clicks, onResume, onRefresh and onLoadMore set page and call loadData or
 * loadData2. Both query the same servlet and parse the "upperList" items into the shared listAll
 * through Gson. listAll is cleared on page 1 and appended to on later pages, and one
 * PutAwayAdapter shows whichever tab loaded last. A failed load rolls page back. An item click
 * stores the bean in the application and opens PutAwayAndBackActivity with the direction for that
 * tab.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.PutAwayAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品上/下架Activity
 */
public class PutAway1Activity extends Activity implements XListView.IXListViewListener,
		View.OnClickListener,ItemSelectedListener {

	private ProgressLinearLayout mProgressLinearLayout;
	private XListView mXListView;
	/**
	 * Shared by both tabs: switching tabs resets page to 1, so the next reply clears the other
	 * tab's rows.
	 */
	private List<PutAwayBean> listAll;
	private PutAwayAdapter adapter;
	private RequestQueue rq;
	/**
	 * A 1-based page number. onLoadMore raises it, and a failed or unparsable reply lowers it
	 * again (never below 1).
	 */
	private int page = 1;
	/**
	 * Stays -1 until a successful reply sets it from obj "total". onLoadMore compares page against
	 * it to decide whether more pages exist.
	 */
	private int total = -1;
	private RadioButton buPutAwayHad, buPutAwayNot;
	/**
	 * 1 selects the on-shelf tab and loadData; 2 selects the off-shelf tab and loadData2.
	 */
	private int flag = 1;
	/**
	 * Read from ShopSP in onCreate and sent as "qianYueId" with every list request.
	 */
	private long qianId;// 签约id
	
	/**
	 * Carries the clicked bean to PutAwayAndBackActivity, alongside the intent extras.
	 */
	SolnerioApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_put_awa1);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mXListView = (XListView) findViewById(R.id.listview);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// The progress view stays up until the first reply or error replaces it.
		mProgressLinearLayout.showProgress();

		// 返回
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		buPutAwayHad = (RadioButton) findViewById(R.id.rbDongTai);
		buPutAwayNot = (RadioButton) findViewById(R.id.rbTongZhi);
		buPutAwayNot.setOnClickListener(this);
		buPutAwayHad.setOnClickListener(this);

		rq = VolleyHttp.getAppRequestQueue(this);

		app = (SolnerioApplication) getApplication();
		qianId = ShopSP.getQianyueid(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen reloads the current tab from page 1 and
		// restyles both tabs.
		page = 1;
		// The tab styling here repeats the rbDongTai and rbTongZhi branches of onClick, so the
		// highlighted tab matches flag after returning.
		if (flag == 1) {
			loadData();
			buPutAwayNot.setTextColor(Color.BLACK);
			buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));

		} else if (flag == 2) {
			loadData2();
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
		}

	}

	/**
	 * 从服务器获取 上架数据
	 */
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// marking 1 requests on-shelf goods; loadData2 sends 0 to the same servlet.
		reMap.put("marking", 1);
		reMap.put("qianYueId", qianId);
		reMap.put("page", page);

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/GoodsWeiUpperServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						// The list is created on the first reply and cleared only when page is 1.
						// For example, a page-2 reply appends after the page-1 rows.
						if (listAll == null) {
							listAll = new ArrayList<PutAwayBean>();
						} else if (page == 1) {
							listAll.clear();
						}
						// Both spinners are stopped, since either a pull-to-refresh or a load-more
						// can have triggered this reply.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("upperList"));
								// Each successful reply overwrites total.
								total = obj.getInt("total");
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									// An item Gson cannot map is skipped, and the remaining items
									// are still added.
									try {
										PutAwayBean order = VolleyHttp.getGson().fromJson(
												json.toString(),
												PutAwayBean.class);
										listAll.add(order);
									} catch (JsonSyntaxException e) {
									}
								}
								// The adapter is built on the first successful reply of either
								// tab, with the type fixed by that tab (1 here, 0 in loadData2).
								// Later replies only hand it the list again through
								// notiDataChange.
								if (adapter == null) {
									adapter = new PutAwayAdapter(
											PutAway1Activity.this, listAll,1);
									adapter.setOnItemSelectedChangeListener(PutAway1Activity.this);
									adapter.setRequestQueue(rq);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();
								}
								// A successful but empty result shows a hint in place of the list.
								if (listAll.isEmpty()) {
									mProgressLinearLayout
											.showErrorText("您还没有已上架的商品哦");
								}
							} else {
								// A non-zero flag shows the server's "desc". If "desc" is missing,
								// getString throws into the catch below.
								mProgressLinearLayout.showErrorText(jsonObject
										.getString("desc"));
							}
							if (listAll == null) {
								mProgressLinearLayout
										.showErrorText("您还没有已上架的商品哦");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Rolling back lets the next load-more ask for the same page again.
							// For example, a failed page 3 leaves page at 2, and the next
							// onLoadMore raises it back to 3.
							if (page > 1) {
								page--;
							}
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error replaces the content with an error text, and the rows
						// already loaded are not shown.
						mProgressLinearLayout.showErrorText("网络错误");
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							page--;
						}
					}
				});
		rq.add(request);
	}

	/**
	 * 从服务器获取 未上架数据
	 */
	private void loadData2() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// This request is sent with Method.GET, while loadData uses POST for the same servlet.
		reMap.put("marking", 0);
		reMap.put("qianYueId", qianId);
		reMap.put("page", page);

		LlJsonHttp request = new LlJsonHttp(this, Method.GET,
				"shop/GoodsWeiUpperServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (listAll == null) {
							listAll = new ArrayList<PutAwayBean>();
						} else if (page == 1) {
							listAll.clear();
						}
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("upperList"));
								total = obj.getInt("total");
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									try {
										PutAwayBean order = VolleyHttp.getGson().fromJson(
												json.toString(),
												PutAwayBean.class);
										listAll.add(order);
									} catch (JsonSyntaxException e) {
									}
								}							
								// Unlike loadData, an empty successful result here shows no hint,
								// only the empty list.
								if (adapter == null) {
									adapter = new PutAwayAdapter(
											PutAway1Activity.this, listAll,0);
									adapter.setOnItemSelectedChangeListener(PutAway1Activity.this);
									adapter.setRequestQueue(rq);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();
								}

							} else {
								mProgressLinearLayout.showErrorText(jsonObject
										.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							if (page > 1) {
								page--;
							}
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error in this tab leaves the progress layout as it was and
						// only stops the spinners.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							page--;
						}
					}
				});
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1, so the reply clears listAll before adding rows.
		page = 1;
		if (flag == 1) {
			loadData();
			buPutAwayNot.setTextColor(Color.BLACK);
			buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));
		} else if (flag == 2) {
			loadData2();
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
		}

	}

	@Override
	public void onLoadMore() {
		// A total of -1 means no reply has succeeded yet, so the current page is requested again
		// without being raised.
		if (total == -1) {
			if (flag == 1) {
				loadData();
				buPutAwayNot.setTextColor(Color.BLACK);
				buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
				buPutAwayNot.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				buPutAwayHad.setTextColor(getResources().getColor(
						R.color.yellow));
			} else if (flag == 2) {
				loadData2();
				buPutAwayNot.setTextColor(getResources()
						.getColor(R.color.yellow));
				buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
				buPutAwayHad.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				buPutAwayHad.setTextColor(Color.BLACK);
			}
		} else {
			// For example, with total 3, page 3 shows "all loaded" and stops the spinner, while
			// page 2 moves to page 3 and loads it.
			if (page >= total) {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			} else {
				page++;
				if (flag == 1) {
					loadData();
					buPutAwayNot.setTextColor(Color.BLACK);
					buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
					buPutAwayNot.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					buPutAwayHad.setTextColor(getResources().getColor(
							R.color.yellow));
				} else if (flag == 2) {
					loadData2();
					buPutAwayNot.setTextColor(getResources().getColor(
							R.color.yellow));
					buPutAwayNot
							.setBackgroundResource(R.drawable.tab_right_press);
					buPutAwayHad.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					buPutAwayHad.setTextColor(Color.BLACK);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		// rbDongTai selects flag 1 and reloads the on-shelf list from page 1; rbTongZhi below does
		// the same for flag 2.
		case R.id.rbDongTai:
			flag = 1;
			page = 1;
			buPutAwayNot.setTextColor(Color.BLACK);
			buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));
			loadData();
			break;
		case R.id.rbTongZhi:
			flag = 2;
			page = 1;
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
			loadData2();
			break;

		default:
			break;
		}
	}

	/**
	 * Selection changes from the adapter are ignored; only onItemClicked acts.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}
	//条目点击监听
	@Override
	public void onItemClicked(int position) {
		// position indexes listAll directly. The guard only covers an empty or missing list, not a
		// position past its end.
		if(flag==1){
			if (listAll == null || listAll.size()==0) {
				return;
			}
			PutAwayBean bean = listAll.get(position);
			// The bean is stored in the application before the activity starts, so the next screen
			// can read it.
			app.setBean(bean);
			Intent in = new Intent();
			in.setClass(this, PutAwayAndBackActivity.class);
			Bundle b = new Bundle();
			// From the on-shelf tab upOrDown is 2 and the unit is also sent. The off-shelf branch
			// below sends 1 and no unit.
			b.putInt("upOrDown", 2);
			b.putInt("mark", bean.getMark());
			b.putString("unit", bean.getUnit());
			b.putLong("id", bean.getProductid());
			in.putExtras(b);
			startActivity(in);
		}else if(flag==2){
			if(listAll == null || listAll.size()==0){
				return;
			}
			PutAwayBean bean = listAll.get(position);
			Intent in = new Intent();
			in.setClass(this, PutAwayAndBackActivity.class);
			Bundle b = new Bundle();
			app.setBean(bean);
			b.putInt("mark", bean.getMark());
			b.putInt("upOrDown", 1);
			b.putLong("id", bean.getProductid());
			in.putExtras(b);
			startActivity(in);
		}
		
	}

}
