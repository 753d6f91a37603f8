/*
 * Shows a two-tab, paged list of agent products from the "cityagent/AgentProdUpDownList" endpoint,
 * sending "marking" 1 for the on-shelf tab and 0 for the notice tab. The fields flag, page and
 * total hold the paging state that both tabs share. Tab clicks, resume and pull-to-refresh reset
 * page to 1, and load-more advances it until it reaches the server's totalPage. Each response is
 * parsed into PutAwayBean rows in the single listAll list, which one adapter displays. Tapping a
 * row stores its bean on the application object and opens a screen chosen by the current tab.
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
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.CityDailiPutAwayAdapter;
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
 * 本地品牌商——>全部 ,市代理，已上架，通知
 * 
 */
public class CityPinpaiPutAwayActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener,ItemSelectedListener{

	/**
	 * Volley queue taken in onCreate; every list request goes through it, and the adapter is
	 * handed the same queue.
	 */
	private RequestQueue rq;
	private List<PutAwayBean> listAll;
	private ProgressLinearLayout mProgressLinearLayout;
	private CityDailiPutAwayAdapter adapter;
	private RadioButton buPutAwayHad,buPutAwayNot;
	private XListView mXListView;
	/**
	 * 1-based page number sent with each request. Load-more raises it, and a failed request lowers
	 * it again, but never below 1.
	 */
	private int page = 1;
	/**
	 * The server's totalPage from the last successful response of either tab; -1 means none has
	 * arrived yet, which makes onLoadMore reload the current page instead of advancing.
	 */
	private int total = -1;
	/**
	 * Current tab: 1 is the on-shelf list, 2 is the notice list. Each response handler compares it
	 * with its own tab and drops results that arrive after the user has switched.
	 */
	private int flag = 1;
	SolnerioApplication app;
	private long qianId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_put_awa1);

		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mXListView = (XListView) findViewById(R.id.listview);

		// XListView calls back onRefresh and onLoadMore on this activity once the gestures below
		// are enabled.
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// 主要是首次显示加载进度使用
		mProgressLinearLayout.showProgress();

		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		buPutAwayHad = (RadioButton) findViewById(R.id.rbDongTai);
		buPutAwayNot = (RadioButton) findViewById(R.id.rbTongZhi);
		buPutAwayNot.setOnClickListener(this);
		buPutAwayHad.setOnClickListener(this);
		// No request is sent here; the first load happens in onResume, which always follows
		// onCreate.
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();
		qianId=ShopSP.getQianyueid(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads the current tab from page 1 and restyles the
		// tab buttons to match flag.
		page = 1;
		if (flag==1) {
			loadData();
			buPutAwayNot.setTextColor(Color.BLACK);
			buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(R.color.transparent));
			buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));
		}else if(flag == 2){
			loadData2();
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
		}

	}

	/**
	 * @category 数据加载方法 （已上架）
	 */
	private void loadData() {

		Map<String, Object> reMap = new HashMap<String, Object>();

		// marking 1 selects the on-shelf list; loadData2 sends 0 to the same path, and this
		// request uses POST while that one uses GET.
		reMap.put("marking", 1);

		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, 
				"cityagent/AgentProdUpDownList", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						// showContent runs before the tab check, so the first-load spinner is
						// removed even when the response is then dropped.
						mProgressLinearLayout.showContent();
						if (flag != 1) {
							return;
						}
						// Both tabs share listAll. It is cleared only when page is 1, so later
						// pages append. The clear waits for a successful response, so the old rows
						// stay visible until then.
						if (listAll == null) {
							listAll = new ArrayList<PutAwayBean>();
						}

						mXListView.stopLoadMore();
						mXListView.stopRefresh();

						try {

							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);

							// A response counts as success only when "flat" is present and equals
							// 0; "obj" and "datas" are read as strings and parsed again. Any other
							// flat shows the server's "desc" text in place of the list.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								JSONArray array = new JSONArray(obj.getString("datas"));
								total = obj.getInt("totalPage");
								if (page == 1) {
									listAll.clear();
								}

								int size = array.length();

								for (int i = 0; i < size; i++) {

									JSONObject json = array.getJSONObject(i);

									// Each row is converted on its own, so a row that Gson rejects
									// is skipped and the remaining rows are still shown.
									try {
										PutAwayBean bean = VolleyHttp.getGson().fromJson(json.toString(), PutAwayBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e2) {
									}

								}
								
								// The first successful response of either tab creates the adapter
								// and attaches it to the list view; later responses hand the same
								// adapter the updated list.
								if (adapter == null) {
									adapter = new CityDailiPutAwayAdapter(
											CityPinpaiPutAwayActivity.this, listAll,1);
									
									adapter.setOnItemSelectedChangeListener(CityPinpaiPutAwayActivity.this);
									adapter.setRequestQueue(rq);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();
								}

								// The empty-list message appears only on a successful response
								// that left no rows, e.g. page 1 returning an empty "datas".
								if (listAll.isEmpty()) {
									mProgressLinearLayout.showErrorText("您还没有已上架的商品哦");
								}
							}else {
								mProgressLinearLayout.showErrorText(jsonObject.getString("desc"));
							}

							if (listAll == null) {
								mProgressLinearLayout.showErrorText("您还没有已上架的商品哦");
							}
							
						} catch (JSONException e1) {
							// On malformed JSON the page is rolled back so the next load-more
							// retries it; for example, a load-more that raised page from 2 to 3
							// and failed leaves page at 2.
							e1.printStackTrace();
							if (page > 1) {
								page--;
							}
						}

					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error replaces the list with an error message, stops both
						// indicators and rolls back the page, as the JSON failure path does.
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
	 * @category 数据加载方法(通知)
	 */
	private void loadData2() {

		Map<String, Object> reMap = new HashMap<String, Object>();

		reMap.put("marking", 0);
		reMap.put("page", page);
		

		LlJsonHttp request = new LlJsonHttp(this, Method.GET, "cityagent/AgentProdUpDownList", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						Log.e("response", response);
						// Here the indicators are stopped before the tab check, so they stop even
						// for a response that is dropped.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (flag != 2) {
							return;
						}

						if (listAll == null) {
							listAll = new ArrayList<PutAwayBean>();
						}
						try {

							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								JSONArray array = new JSONArray(obj.getString("datas"));
								total = obj.getInt("totalPage");
								if (page == 1) {
									listAll.clear();
								}

								int size = array.length();

								for (int i = 0; i < size; i++) {

									JSONObject json = array.getJSONObject(i);
									try {
										PutAwayBean bean = VolleyHttp.getGson().fromJson(json.toString(), PutAwayBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e2) {
									}

								}

								if (adapter == null) {
									adapter = new CityDailiPutAwayAdapter(
											CityPinpaiPutAwayActivity.this, listAll,0);
									
									adapter.setOnItemSelectedChangeListener(CityPinpaiPutAwayActivity.this);
									adapter.setRequestQueue(rq);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();
								}

							}else {
								// On a non-zero flat this tab only shows the server's "desc" as a
								// toast and keeps the current rows on screen.
								ToastUtil.show(CityPinpaiPutAwayActivity.this, jsonObject.getString("desc"));
							}
							

						} catch (JSONException e1) {
							e1.printStackTrace();
							if (page > 1) {
								page--;
							}
						}
						
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors on this tab show no message; they only stop the
						// indicators and roll back the page.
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
		// Pull-to-refresh restarts the current tab at page 1, so its response clears listAll
		// before adding rows.
		page = 1;
		if (flag==1) {
			loadData();
			buPutAwayNot.setTextColor(Color.BLACK);
			buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(R.color.transparent));
			buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));
		}else if(flag == 2){
			loadData2();
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
		}
	}

	@Override
	public void onLoadMore() {
		// Until a response has set total, load-more reloads the current page without advancing it.
		if (total == -1) {
			if (flag==1) {
				loadData();
				buPutAwayNot.setTextColor(Color.BLACK);
				buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
				buPutAwayNot.setBackgroundColor(getResources().getColor(R.color.transparent));
				buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));
			}else if(flag == 2){
				loadData2();
				buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
				buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
				buPutAwayHad.setBackgroundColor(getResources().getColor(R.color.transparent));
				buPutAwayHad.setTextColor(Color.BLACK);
			}
		} else {
			// Example: with total 3 and page 2, page becomes 3 and is loaded; the next pull sees 3
			// >= 3, shows the all-loaded toast and sends no request.
			if (page>= total) {
				ToastUtil.show(CityPinpaiPutAwayActivity.this, "已加载全部");
				mXListView.stopLoadMore();
			} else {
				page = page + 1;
				if (flag==1) {
					loadData();
					buPutAwayNot.setTextColor(Color.BLACK);
					buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
					buPutAwayNot.setBackgroundColor(getResources().getColor(R.color.transparent));
					buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));
				}else if(flag == 2){
					loadData2();
					buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
					buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
					buPutAwayHad.setBackgroundColor(getResources().getColor(R.color.transparent));
					buPutAwayHad.setTextColor(Color.BLACK);
				}
			}
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		
		case R.id.rbDongTai:
			// flag changes before the request, so a late response for the other tab fails its flag
			// check and is dropped; page 1 makes this tab's response clear listAll.
			flag=1;
			page = 1;
			buPutAwayNot.setTextColor(Color.BLACK);
			buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(R.color.transparent));
			buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));
			loadData();
			break;
		case R.id.rbTongZhi:
			flag=2;
			page = 1;
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
			loadData2();
			break;
		default:
			break;
		}

	}

	/**
	 * Selection changes reported by the adapter are ignored on this screen.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {
		
	}

	@Override
	public void onItemClicked(int position) {
		if (flag==1) {//已上架
			// position indexes listAll directly, so nothing opens while the list is empty.
			if (listAll==null || listAll.size()==0) {
				return;
			}
			PutAwayBean bean = listAll.get(position);
			// The whole bean is stored on the application object, and selected fields are also
			// passed as extras.
			app.setBean(bean);
			
			Intent in = new Intent();
			in.setClass(CityPinpaiPutAwayActivity.this, CityDailishangXiajiaActivity.class);
			Bundle b = new Bundle();
			// The on-shelf tab passes upOrDown 2 and the bean's mark, unit and productid, the last
			// under the key "id".
			b.putInt("upOrDown", 2);
			b.putInt("mark", bean.getMark());
			b.putString("unit", bean.getUnit());
			b.putLong("id", bean.getProductid());
			in.putExtras(b);
			startActivity(in);
		} else if (flag == 2) {//通知
			if (listAll==null || listAll.size()==0) {
				return;
			}
			PutAwayBean bean = listAll.get(position);
			Intent in = new Intent();
			in.setClass(CityPinpaiPutAwayActivity.this, CityDailishangjiaActivity.class);
			Bundle b = new Bundle();
			app.setBean(bean);
			b.putString("name", bean.getName());
			b.putString("unit", bean.getUnit());
			// The notice tab reads prodid rather than productid and passes it under "prodid",
			// along with name and unit.
			b.putLong("prodid", bean.getProdid());
			in.putExtras(b);
			startActivity(in);
		}
	}

}
