/*
 * Shows one paged, pull-to-refresh list that comes from one of two queries to the
 * "ConsumerChooseProduct" endpoint: loadData sends type 9, and loadData1 sends type 8 plus
 * qianyueid. The marking field picks the loader, and onResume, onRefresh, onLoadMore and the two
 * tab buttons in onClick all go through it. page and total track paging, and listAll collects the
 * parsed PutAwayBean rows that both loaders share. The header row shows a total from the response,
 * formatted to two decimals. Each new load cancels the previous request, so only the latest
 * response is expected to fill the list.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.Jiamiliushui1Adapter;
import com.solnerio.app.adapter.XiaofeishangshenqinListAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的储酒
 */
public class ChakanShengheListActivity extends Activity implements IXListViewListener, OnClickListener,ItemSelectedListener {

	/**
	 * 1-based page of the current mode; on a failed load-more it is rolled back so the next pull
	 * asks for the same page again.
	 */
	private int page = 1;
	/**
	 * -1 means no totalPage is known yet, so onLoadMore stops at once; it is set from totalPage on
	 * each successful parse and reset to -1 when a tab is clicked.
	 */
	private int total = -1;
	private ArrayList cachedItems = new ArrayList();
	private XListView mXListView;
	private Gson gson = new Gson();
	/**
	 * 1 selects loadData (type 9); any other value selects loadData1, and onClick only ever sets 1
	 * or 2.
	 */
	private int marking = 1;
	private Button jimaichanpin,jimailiushui;
	private List prodIds;
	private TextView title,tv_chujiuzhi,tv_mingchen;
	private LinearLayout headerLayout;
	private List delprodIds;
	private long id;
	private ProgressLinearLayout mProgressLinearLayout;
	private TextView main_header;
	/**
	 * Created lazily by the first load and then reused; loadData also hands it to its adapter.
	 */
	private RequestQueue rq;
	/**
	 * Holds the last request sent, so the next load can cancel it before a stale page or the other
	 * tab's response arrives.
	 */
	private LlJsonHttp request;
	private RelativeLayout rl_chujiu;
	/**
	 * Holds whichever total was parsed last: "cjtotal" from loadData or "lstotal" from loadData1.
	 */
	private double cjtotal;
	/**
	 * Shared by both loaders: a page-1 response clears it, and later pages append to it.
	 */
	private List<PutAwayBean> listAll;
	private Jiamiliushui1Adapter mJimaiLiushuiAdapter;
	private XiaofeishangshenqinListAdapter mXiaofeishangshenqinListAdapter;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jimai);

		findViewById(R.id.shop_title_back).setOnClickListener(
				this);
		title = ((TextView) this.findViewById(R.id.shop_title_tv));
		title.setText("我的储酒");
		// The header is added before any adapter is set, because all setAdapter calls happen later
		// in response callbacks.
		headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.meishi_chujiu_header, null);
		tv_chujiuzhi = (TextView)headerLayout.findViewById(R.id.tv_chujiuzhi);
		tv_mingchen = (TextView)headerLayout.findViewById(R.id.tv_mingchen);
		rl_chujiu = (RelativeLayout)headerLayout.findViewById(R.id.rl_chujiu);
		mXListView = (XListView) this.findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.addHeaderView(headerLayout);
		jimaichanpin = (Button)findViewById(R.id.jimaichanpin);
		jimaichanpin.setOnClickListener(this);
		jimailiushui = (Button)findViewById(R.id.jimailiushui);
		jimailiushui.setOnClickListener(this);
		// Falls back to 0 when the launching intent has no "id" extra.
		id = getIntent().getLongExtra("id", 0);
		mProgressLinearLayout = (ProgressLinearLayout) this.findViewById(R.id.ProgressLinearLayout);

	}

	@Override
	public void onRefresh() {
		page = 1;
		if(marking == 1){
			jimaichanpin.setBackgroundColor(this.getResources().getColor(R.color.yellow));
			jimailiushui.setBackgroundColor(this.getResources().getColor(R.color.white));
			loadData(this.page);
		}else {
			jimaichanpin.setBackgroundColor(this.getResources().getColor(R.color.white));
			jimailiushui.setBackgroundColor(this.getResources().getColor(R.color.yellow));
			loadData1(this.page);
		}
	}

	//商品储酒列表
	private void loadData(final int page2) {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page2);
		reMap.put("pageSize", 12);
		reMap.put("type", 9);

		request = new LlJsonHttp(this, Request.Method.GET, "ConsumerChooseProduct", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					mProgressLinearLayout.showContent();
					// A page above 1 came from load-more, so only that indicator is stopped; page
					// 1 came from refresh or a reload.
					if (page2 != 1) {
						mXListView.stopLoadMore();
					} else {
						mXListView.stopRefresh();
					}
					if (listAll == null) {
						listAll = new ArrayList();
					} else if (page2 == 1) {
						listAll.clear();
					}
					JSONObject jsonObject = new JSONObject(response);
					// flat 0 is success and 99 starts re-login; any other code toasts "desc". If
					// "flat" is missing, the getInt in the else-if throws JSONException, which is
					// caught below and shows the parse-failure toast.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						// The field is optional; without it the header keeps its previous text.
						if(jsonObject2.has("cjtotal")){
							cjtotal = jsonObject2.getDouble("cjtotal");
							tv_chujiuzhi.setText(DoubleUtil.keepTwoDecimal(cjtotal));
							tv_mingchen.setText("储酒值");
						}
						// Rows sit at obj.pagelist.datas and the page count at
						// obj.pagelist.totalPage.
						JSONObject jsonObject3 = new JSONObject(jsonObject2.getString("pagelist"));
						JSONArray array = new JSONArray(jsonObject3.getString("datas"));
						total = jsonObject3.getInt("totalPage");
						if (listAll == null) {
							listAll = new ArrayList();
						} else if (page2 == 1) {
							listAll.clear();
						}
						int size = array.length();
						for(int i = 0;i < size;i++){
							JSONObject json = array.getJSONObject(i);
							// Each row is converted on its own, so a row Gson rejects is skipped
							// and the rest are still added.
							try {
								PutAwayBean bean = VolleyHttp.getGson().fromJson(json.toString(),
										PutAwayBean.class);
								listAll.add(bean);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}
						if (listAll == null || listAll.size() == 0)
							mProgressLinearLayout.showErrorText("暂无记录");
						else {
							// Page 1 builds a new adapter over listAll; later pages reuse the
							// existing one. For example, after a 12-row page 2, the adapter gets
							// the same list, now 24 rows long.
							if (page2 == 1) {
								if (listAll != null && listAll.size() != 0) {
									mXiaofeishangshenqinListAdapter = new XiaofeishangshenqinListAdapter(ChakanShengheListActivity.this,listAll);
									mXListView.setAdapter(mXiaofeishangshenqinListAdapter);
									// This activity is registered as the item listener, but its
									// callbacks do nothing.
									mXiaofeishangshenqinListAdapter.setOnItemSelectedChangeListener(ChakanShengheListActivity.this);
									mXiaofeishangshenqinListAdapter.setRequestQueue(rq);
								} else {
									mProgressLinearLayout.showErrorText("暂无记录");
								}
							} else {
								mXiaofeishangshenqinListAdapter.notiDataChange(listAll);
								mXiaofeishangshenqinListAdapter.notifyDataSetChanged();
							}
						}
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(ChakanShengheListActivity.this, true);
					} else {
						ToastUtil.show(ChakanShengheListActivity.this,
								jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Rolls back the page: if load-more asked for page 3 and parsing failed, page
					// returns to 2, so the next onLoadMore asks for 3 again.
					if (page2 != 1) {
						page = page2 - 1;
					}
					// Both indicators are stopped because either one may be active.
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					ToastUtil.show(ChakanShengheListActivity.this, "加载失败，解析数据异常！");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures roll back the page the same way as parse failures.
				if (page2 != 1) {
					page = page2 - 1;
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				ToastUtil.show(ChakanShengheListActivity.this, "网络开小差了，请重试！");
			}
		});
		if(rq == null){
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	//流水列表
	private void loadData1(final int page2) {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page2);
		reMap.put("pageSize", 12);
		reMap.put("qianyueid", ShopSP.getQianyueid(this));
		reMap.put("type", 8);

		request = new LlJsonHttp(this, Request.Method.GET, "ConsumerChooseProduct", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					mProgressLinearLayout.showContent();
					if (page2 != 1) {
						mXListView.stopLoadMore();
					} else {
						mXListView.stopRefresh();
					}
					if (listAll == null) {
						listAll = new ArrayList();
					} else if (page2 == 1) {
						listAll.clear();
					}
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						if(jsonObject2.has("lstotal")){
							cjtotal = jsonObject2.getDouble("lstotal");
							tv_chujiuzhi.setText(DoubleUtil.keepTwoDecimal(cjtotal));
							tv_mingchen.setText("我的零售货款");
						}
						JSONObject jsonObject3 = new JSONObject(jsonObject2.getString("pagelist"));
						JSONArray array = new JSONArray(jsonObject3.getString("datas"));
						total = jsonObject3.getInt("totalPage");
						if (listAll == null) {
							listAll = new ArrayList();
						} else if (page2 == 1) {
							listAll.clear();
						}
						int size = array.length();
						for(int i = 0;i < size;i++){
							JSONObject json = array.getJSONObject(i);
							try {
								PutAwayBean bean = VolleyHttp.getGson().fromJson(json.toString(),
										PutAwayBean.class);
								listAll.add(bean);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}
						if (listAll == null || listAll.size() == 0)
							mProgressLinearLayout.showErrorText("暂无记录");
						else {
							if (page2 == 1) {
								if (listAll != null && listAll.size() != 0) {
									mJimaiLiushuiAdapter = new Jiamiliushui1Adapter(ChakanShengheListActivity.this,listAll);
									mXListView.setAdapter(mJimaiLiushuiAdapter);
								} else {
									mProgressLinearLayout.showErrorText("暂无记录");
								}
							} else {
								mJimaiLiushuiAdapter.notiDataChange(listAll);
								mJimaiLiushuiAdapter.notifyDataSetChanged();
							}
						}
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(ChakanShengheListActivity.this, true);
					} else {
						ToastUtil.show(ChakanShengheListActivity.this,
								jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (page2 != 1) {
						page = page2 - 1;
					}
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					ToastUtil.show(ChakanShengheListActivity.this, "加载失败，解析数据异常！");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (page2 != 1) {
					page = page2 - 1;
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				ToastUtil.show(ChakanShengheListActivity.this, "网络开小差了，请重试！");
			}
		});
		if(rq == null){
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			// Only advance while the current page is below totalPage.
			if (page < total) {
				page++;
				if(marking == 1){
					jimaichanpin.setBackgroundColor(this.getResources().getColor(R.color.yellow));
					jimailiushui.setBackgroundColor(this.getResources().getColor(R.color.white));
					loadData(page);
				}else {
					jimaichanpin.setBackgroundColor(this.getResources().getColor(R.color.white));
					jimailiushui.setBackgroundColor(this.getResources().getColor(R.color.yellow));
					loadData1(page);
				}
			} else {
				ToastUtil.show(ChakanShengheListActivity.this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		page = 1;
		if(marking == 1){
			jimaichanpin.setBackgroundColor(this.getResources().getColor(R.color.yellow));
			jimailiushui.setBackgroundColor(this.getResources().getColor(R.color.white));
			loadData(page);
		}else {
			jimaichanpin.setBackgroundColor(this.getResources().getColor(R.color.white));
			jimailiushui.setBackgroundColor(this.getResources().getColor(R.color.yellow));
			loadData1(page);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shop_title_back:
				finish();
				break;
			case R.id.jimaichanpin:
				page = 1;
				total = -1;
				marking = 1;
				jimaichanpin.setBackgroundColor(this.getResources().getColor(R.color.yellow));
				jimailiushui.setBackgroundColor(this.getResources().getColor(R.color.white));
				loadData(this.page);
				break;
			case R.id.jimailiushui:
				page = 1;
				total = -1;
				marking = 2;
				jimailiushui.setBackgroundColor(this.getResources().getColor(R.color.yellow));
				jimaichanpin.setBackgroundColor(this.getResources().getColor(R.color.white));
				loadData1(this.page);
				break;
			default:
				break;
		}

	}

	@Override
	public void onItemSelectedChanged(int index, boolean isChecked) {

	}

	@Override
	public void onItemClicked(int index) {

	}
}
