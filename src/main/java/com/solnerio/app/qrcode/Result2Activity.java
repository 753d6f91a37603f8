/*
 * Shows the products and one promotional activity of a shop identified by the "ALLRESULTGOODS"
 * extra. iniView computes a location point and starts the product list request and the activity
 * request together. The activity request loads the product list again from both its success and
 * error callbacks. Load-more paging advances curPage, and a network failure moves it back. A claim
 * button on the activity card posts the member card id for the loaded activity. Every response
 * handler treats "flat" equal to 0 as success and reads the payload from "obj" and any error text
 * from "desc".
 */
package com.solnerio.app.qrcode;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.NearLifeAdapterOfAll;
import com.solnerio.app.bean.ActivityBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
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

public class Result2Activity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private RequestQueue rq;
	/**
	 * Read once from the launch extras and sent with every request, under "menPai" for products
	 * and "menpai" for activities.
	 */
	private String menpai;
	private NearLifeAdapterOfAll nearLifeAdapter;
	private List<NearLifeBean> nearLifeBeans;
	/**
	 * curPage is 1-based and totalPage comes from the response's "total"; onLoadMore compares the
	 * two to decide whether another page exists.
	 */
	private int curPage;
	private XListView listView;
	/**
	 * Formatted as "(longitude,latitude)".
	 */
	private String curPoint;
	private int totalPage;
	private TextView tv_shop;
	/**
	 * Holds the first activity returned. It stays null until that response arrives, and the claim
	 * button does nothing while it is null.
	 */
	private ActivityBean bean;
	private LoadingDialog mLoadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_result);
		menpai = getIntent().getStringExtra("ALLRESULTGOODS");
		tv_shop = (TextView) findViewById(R.id.tv_shop);
		iniView();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.shop_title_back) {
			finish();
		} else if(view.getId() == R.id.button1){
			if(bean!=null){
				huiyuanGetActivity();
			}
		}

	}

	private void iniView() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv))
				.setText(R.string.shop_title_qrcode_shop);
		listView = (XListView) findViewById(R.id.listview_goods);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		rq = VolleyHttp.getAppRequestQueue(this);
		nearLifeAdapter = new NearLifeAdapterOfAll(this);
		nearLifeBeans = new ArrayList<NearLifeBean>();
		rq = VolleyHttp.getAppRequestQueue(this);
		nearLifeAdapter.setNlbList(nearLifeBeans);
		nearLifeAdapter.setRequestQueue(rq);

		listView.setAdapter(nearLifeAdapter);

		curPage = 1;
		// Falls back to the default point when the application holds no location fix.
		curPoint = CommonUtil.DEFAULT_POINT;
		if (SolnerioApplication.bdLocation != null) {
			String lonString = String
					.valueOf(SolnerioApplication.bdLocation.getLongitude());
			String lanString = String.valueOf(SolnerioApplication.bdLocation
					.getLatitude());
			curPoint = "(" + lonString + "," + lanString + ")";
		}
		// Requests the first page here, and loadShopActivity requests it again when its own
		// request succeeds or fails. Because every non-appending response clears the list first,
		// the last response to arrive decides what is shown.
		loadServiceList(false);
		loadShopActivity(1);
	}

	/**
	 * ret true appends the next page for load-more; false replaces the list. Only the true mode
	 * stops the load-more footer and rolls back curPage on a network error.
	 */
	private void loadServiceList(final boolean ret) {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("menPai", menpai);
		reMap.put("type", 0);
		reMap.put("curPage", curPage);

		reMap.put("point", curPoint);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"SaoStoreProductServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						// In replace mode the old items are cleared before parsing, so a server
						// error or empty page leaves the list empty.
						if (!ret) {
							nearLifeBeans.clear();
							nearLifeAdapter.notifyDataSetChanged();
						}
						try {
							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								// totalPage is updated before the product array is checked, so
								// even an empty page refreshes the page count.
								totalPage = jsonObject2.getInt("total");

								if (jsonObject2 != null
										&& jsonObject2.has("prodList")) {
									JSONArray jsonArray = new JSONArray(
											jsonObject2.getString("prodList"));
									if (jsonArray == null
											|| jsonArray.length() <= 0) {
										if (ret) {
											listView.stopLoadMore();
										}
										// An empty page stops the footer and returns early,
										// skipping the adapter refresh below.
										return;
									}
									int len = jsonArray.length();
									for (int i = 0; i < len; i++) {
										JSONObject row = jsonArray
												.getJSONObject(i);
										NearLifeBean bean;
										// Parsing each row separately means a row that Gson
										// rejects is skipped without losing the rest of the page.
										try {
											bean = VolleyHttp
													.getGson()
													.fromJson(
															row.toString(),
															NearLifeBean.class);
										} catch (JsonSyntaxException e) {
											continue;
										}
										nearLifeBeans.add(bean);
									}
									nearLifeAdapter.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(Result2Activity.this,
										jsonObject.getString("desc"));
							}
							if (ret) {

								listView.stopLoadMore();
							}
						} catch (JSONException e) {
							if (ret) {

								listView.stopLoadMore();
							}

							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (ret) {
							// Undoes the increment from onLoadMore so a retry asks for the same
							// page; for example, a failed move from 2 to 3 puts curPage back to 2.
							curPage--;
							listView.stopLoadMore();
						}
						ToastUtil.show(Result2Activity.this, "网络失败");
					}
				});
		rq.add(request);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// With totalPage 3 and curPage 2, page 3 is loaded; at curPage 3, or when totalPage is 1
		// or 0, a toast shows and the footer stops.
		if (totalPage > 1 && totalPage >= curPage + 1) {
			curPage++;
			loadServiceList(true);
		} else {
			ToastUtil.show(Result2Activity.this, "没有更多数据！");
			listView.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	private void loadShopActivity(final int page) {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("menpai", menpai);
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"activity/TActivityListServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loadServiceList(false);
						Log.e("response", menpai + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// getInt throws when "flat" is missing; the catch below handles it,
							// and the activity view is left as it was.
							if (jsonObject.getInt("flat") != 0) {
								findViewById(R.id.view_activity).setVisibility(
										View.GONE);
							} else {
								JSONObject json = jsonObject
										.getJSONObject("obj");
								JSONArray arry = new JSONArray(
										json.getString("productList"));
								if (arry.length() != 0) {
									// Only the first entry of the list is used, even when several
									// are returned.
									JSONObject j = arry.getJSONObject(0);
									bean = VolleyHttp.getGson().fromJson(
											j.toString(), ActivityBean.class);

									if (bean != null) {
										findViewById(R.id.view_activity)
												.setVisibility(View.VISIBLE);
										findViewById(R.id.tv_activity)
												.setVisibility(View.VISIBLE);
										TextView tvMoney = (TextView) findViewById(R.id.tv_money);
										TextView tvName = (TextView) findViewById(R.id.tv_name);
										TextView tvStartTime = (TextView) findViewById(R.id.start_time);
										TextView tvEndTime = (TextView) findViewById(R.id.end_time);
										tvMoney.setText("¥"
												+ bean.getCouponMoney());
										tvName.setText(bean.getActivityName());
										tvStartTime.setText("起始时间："
												+ bean.getBeginTime());
										tvEndTime.setText("结束时间："
												+ bean.getEndTime());
										findViewById(R.id.button1)
												.setOnClickListener(Result2Activity.this);
									}

								}

							}

						} catch (JSONException e) {
							e.printStackTrace();

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadServiceList(false);
						ToastUtil.show(Result2Activity.this, "网络失败");
					}
				});
		rq.add(request);
	}
	private void huiyuanGetActivity() {

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("领取中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The claim sends the activity's channel id, the member card id from CommonUtil and the
		// activity id.
		reMap.put("qianYueId", bean.getChanneId());
		reMap.put("cardId", CommonUtil.getVipId(this));
		reMap.put("activityId", bean.getActivityId());
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"activity/AddTConSumeStateServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", menpai+ response);
						// The dialog is dismissed before parsing so that it closes even when the
						// body is not valid JSON.
						mLoadingDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(Result2Activity.this, "领取成功");
							} else {
								ToastUtil.show(Result2Activity.this,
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
						ToastUtil.show(Result2Activity.this, "网络失败");
					}
				});
		rq.add(request);
	}
}
