/*
 * Runs a three-step region picker: it loads provinces, then the cities of the chosen province,
 * then the counties of the chosen city, each by a POST to one of three servlets, and returns the
 * chosen values to the caller. Each fetch shows its own list view, hides the others and refills
 * the one shared list that clicks index into. The response callbacks set isSid and isShiid, and
 * onItemClicked reads them to tell which level a tap belongs to. The "remaking" extra decides how
 * deep the picker goes and which extras come back with result code 9, while flag drives the back
 * button.
 */
package com.solnerio.app.firstapp.brand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.SudiSelectCityAdapter;
import com.solnerio.app.adapter.SudiSelectCityAdapter1;
import com.solnerio.app.adapter.SudiSelectCityAdapter2;
import com.solnerio.app.bean.FuzzyAddress;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectdiquActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener {
	private RelativeLayout back; // 返回
	private TextView title;
	private RequestQueue rq;// 网络请求队列
	private XListView mXListView;// XListView  省
	private XListView mXListView1;// XListView  市
	private XListView mXListView2;// XListView 区

	private FuzzyAddress fuzzyAddressProvince;// 省份对象
	private FuzzyAddress fuzzyAddressCity;// 城市对象
	private FuzzyAddress fuzzyAddressTown;// 县区
	/**
	 * One list is shared by all three levels and cleared on each successful response, so a click
	 * position always refers to the level loaded last.
	 */
	private List<FuzzyAddress> mListFuzzyAdress; // 省份列表  市 区
	/**
	 * The pick mode: 0 returns city and county names, 1 returns the province only, 2 returns the
	 * province and city, and 3 returns all three IDs and names. Any other value makes clicks do
	 * nothing.
	 */
	private int remaking;
	/**
	 * Indexed by level: 0 for provinces, 1 for cities and 2 for counties.
	 */
	private final String[] GET_ADDRESS_URLS = { "ShengServlet", "CityServlet",
			"TownServlet" };// 获取省 市 区
	private SudiSelectCityAdapter SudiAdapter;// 省
	private SudiSelectCityAdapter1 SudiAdapter1; // 市
	private SudiSelectCityAdapter2 SudiAdapter2; //县区
	/**
	 * Sent as "sId" to the city servlet, so it must be set before getCityAddress runs. Back
	 * navigation from the county level reuses it to reload the same cities.
	 */
	private int sId;// 省份ID
	private int cId;// 城市ID
	
	private String sheng;
	private String city;
	private String town;
	private int townid;
	/**
	 * Set only inside the response callbacks. Until a response arrives, these flags and
	 * mListFuzzyAdress still describe the previous level.
	 */
	private boolean isSid = false; // 省
	private boolean isShiid = false; // 市
	//判断是第几页
	private int flag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rq = VolleyHttp.getAppRequestQueue(this); // 网络请求队列
		//requestWindowFeature是去掉标题栏 好像必须放在setContentView前面
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Android throws if a window feature is requested after content has been set, so the
		// request above has to come first.
		setContentView(R.layout.activity_sudi_select_city_list);
		
		// 选择模式：决定选到哪一级以及返回哪些数据
		remaking = getIntent().getIntExtra("remaking", 0);
		
		back = (RelativeLayout) findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("选择省份");
		//获取地址
		getFuzzyAddress();
	}


	// 获取省份
	private void getFuzzyAddress() {
		// Entry point and back-navigation target. The city list is hidden once its view has been
		// looked up. The county list is hidden only if its adapter exists, because a non-null
		// adapter means that list view has already been looked up.
		flag = 1;
		title.setText("选择省份");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(false);// 禁用上拉加载
		mXListView.setPullRefreshEnable(false);// 禁用下拉刷新
		mXListView.setVisibility(View.VISIBLE);
		
		if(mXListView1 != null) {
			mXListView1.setVisibility(View.GONE);
			SudiAdapter1 = null;
		}
		
		if(SudiAdapter2 != null) {
			mXListView2.setVisibility(View.GONE);
			SudiAdapter2 = null;
		}
		
		// The province request carries no parameters.
		HashMap<String, Object> reMap = new HashMap<String, Object>();

		LlJsonHttp request = new LlJsonHttp(
				SelectdiquActivity.this,
				Method.POST,
				GET_ADDRESS_URLS[0],
				reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The flags are set as soon as any response arrives, before its status is
						// checked.
						isSid = true;
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Success means a "flat" field equal to 0, with the items held as a
							// JSON array string under "obj". Any other status shows the server's
							// "desc" text.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int size = jArray.length();
								// Clearing and refilling the same instance keeps the list that
								// onItemClicked reads equal to what the adapter shows. Skipped
								// entries leave no gap, so positions still match.
								if (mListFuzzyAdress == null) {
									mListFuzzyAdress = new ArrayList<FuzzyAddress>();
								} else {
									mListFuzzyAdress.clear();
								}
								for (int i = 0; i < size; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										FuzzyAddress nBean = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														FuzzyAddress.class);
										mListFuzzyAdress.add(nBean);
									} catch (JsonSyntaxException e) {
										// 跳过无法解析的条目
									}
								}
								// A new adapter is built on each load. Its item listener is this
								// activity, which is how taps reach onItemClicked.
								SudiAdapter = new SudiSelectCityAdapter(
										SelectdiquActivity.this, mListFuzzyAdress);
								mXListView.setAdapter(SudiAdapter);
								SudiAdapter.setOnItemSelectedChangeListener(SelectdiquActivity.this);
								SudiAdapter.setRequestQueue(rq);
							} else {
								ToastUtil.show(SelectdiquActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							// A malformed body is only logged, and the list keeps whatever was
							// added before the failure.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(SelectdiquActivity.this, "网络错误");
					}
				});
		// The request runs asynchronously, so this method returns before the list is filled.
		rq.add(request);
	}

	// 获取市
	private void getCityAddress() {
		flag = 2;
		title.setText("选择市");
		
		mXListView.setVisibility(View.GONE);
		SudiAdapter = null;
		
		if(mXListView2 != null) {
			mXListView2.setVisibility(View.GONE);
		}
		// Clearing this adapter even when the county view was never looked up keeps
		// getFuzzyAddress's non-null check valid.
		SudiAdapter2 = null;
		
		mXListView1 = (XListView) findViewById(R.id.listview);
		mXListView1.setXListViewListener(this);
		mXListView1.setPullLoadEnable(false);// 禁用上拉加载
		mXListView1.setPullRefreshEnable(false);// 禁用下拉刷新
		mXListView1.setVisibility(View.VISIBLE);
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		// For example, tapping a province whose id is 12 posts {"sId": 12} to CityServlet.
		reMap.put("sId", sId);
		LlJsonHttp request1 = new LlJsonHttp(SelectdiquActivity.this,
				Method.POST, GET_ADDRESS_URLS[1], reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						// A city response turns off province mode and turns on city mode, so the
						// next tap is treated as a city pick.
						isSid = false;
						isShiid = true;
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int size = jArray.length();
								if (mListFuzzyAdress == null) {
									mListFuzzyAdress = new ArrayList<FuzzyAddress>();
								} else {
									mListFuzzyAdress.clear();
								}
								for (int i = 0; i < size; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										FuzzyAddress nBean = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														FuzzyAddress.class);
										mListFuzzyAdress.add(nBean);
									} catch (JsonSyntaxException e) {
										// 跳过无法解析的条目
									}
								}
								SudiAdapter1 = new SudiSelectCityAdapter1(
										SelectdiquActivity.this, mListFuzzyAdress);
								mXListView1.setAdapter(SudiAdapter1);
								SudiAdapter1.setOnItemSelectedChangeListener1(SelectdiquActivity.this);
								SudiAdapter1.setRequestQueue(rq);
							} else {
								ToastUtil.show(SelectdiquActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(SelectdiquActivity.this, "网络错误");
					}
				});
		rq.add(request1);

	}

	// 获取县
	private void getTownAddress() {
		flag = 3;
		title.setText("选择县");
		
		mXListView.setVisibility(View.GONE);
		SudiAdapter = null;
		
		// The city list view is already set here, because this method is reached only from a
		// city-level tap, which needs a city response that follows getCityAddress looking the view
		// up.
		mXListView1.setVisibility(View.GONE);
		SudiAdapter1 = null;
		
		mXListView2 = (XListView) findViewById(R.id.list_xian);
		mXListView2.setXListViewListener(this);
		mXListView2.setPullLoadEnable(false);// 禁用上拉加载
		mXListView2.setPullRefreshEnable(false);// 禁用下拉刷新
		mXListView2.setVisibility(View.VISIBLE);
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		// The county servlet is keyed by the city ID that the tap stored just before this call.
		reMap.put("cId", cId);
		LlJsonHttp request2 = new LlJsonHttp(SelectdiquActivity.this,
				Method.POST, GET_ADDRESS_URLS[2], reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						// With both flags false, onItemClicked treats the next tap as a county
						// pick.
						isSid = false;
						isShiid = false;
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int size = jArray.length();
								if (mListFuzzyAdress == null) {
									mListFuzzyAdress = new ArrayList<FuzzyAddress>();
								} else {
									mListFuzzyAdress.clear();
								}
								for (int i = 0; i < size; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										FuzzyAddress nBean = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														FuzzyAddress.class);
										mListFuzzyAdress.add(nBean);
									} catch (JsonSyntaxException e) {
										// 跳过无法解析的条目
									}
								}
								SudiAdapter2 = new SudiSelectCityAdapter2(
										SelectdiquActivity.this, mListFuzzyAdress);
								mXListView2.setAdapter(SudiAdapter2);
								SudiAdapter2.setOnItemSelectedChangeListener1(SelectdiquActivity.this);
								SudiAdapter2.setRequestQueue(rq);
							} else {
								ToastUtil.show(SelectdiquActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(SelectdiquActivity.this, "网络错误");
					}
				});
		rq.add(request2);

	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			// Back goes up one level by reloading the parent list from the server. At flag 3 the
			// cities are reloaded with the stored sId.
			if(flag == 1) {
				finish();				
			} else if(flag == 2) {
				getFuzzyAddress();
			} else {
				getCityAddress();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pull refresh and load-more are disabled on all three lists. These callbacks do nothing.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}
	

	/**
	 * 点击事件
	 */
	@Override
	public void onItemClicked(int position) {
		// In mode 0 the province name is never stored, so only the city and county names are
		// returned.
		if(remaking == 0) {
			if(isSid) {
				sId = mListFuzzyAdress.get(position).getId();
				getCityAddress();
			} else if(isShiid) {
				cId = mListFuzzyAdress.get(position).getId();
				city = mListFuzzyAdress.get(position).getCityname();
				getTownAddress();
			} else {
				town = mListFuzzyAdress.get(position).getTownname();
				Intent intent = getIntent();
		        Bundle bundle = new Bundle();
		        bundle.putString("city", city);
		        bundle.putString("town", town);
		        intent.putExtras(bundle);
		        // The caller's own intent is reused as the result, with result code 9 in every
		        // mode.
		        setResult(9, intent);
		        finish();
			}
		} else if(remaking == 1) {// 只选择省
			// The first tap finishes the picker, so the flags are not checked here.
			sId = mListFuzzyAdress.get(position).getId();
			sheng = mListFuzzyAdress.get(position).getName();
			Intent intent = getIntent();
	        Bundle bundle = new Bundle();
	        // The int ID is widened to a long, so in modes 1 and 2 the caller must read it with
	        // getLong. Mode 3 stores it as an int.
	        bundle.putLong("sId", sId);
	        bundle.putString("sheng", sheng);
	        intent.putExtras(bundle);
	        setResult(9, intent);
	        finish();
		} else if(remaking == 2) {
			// Mode 2 stops at the city. No county request is sent in this mode, so the two
			// branches cover every tap.
			if(isSid) {
				sId = mListFuzzyAdress.get(position).getId();
				sheng = mListFuzzyAdress.get(position).getName();
				getCityAddress();
			} else if(isShiid) {
				cId = mListFuzzyAdress.get(position).getId();
				city = mListFuzzyAdress.get(position).getCityname();
				
				Intent intent = getIntent();
		        Bundle bundle = new Bundle();
		        bundle.putLong("sId", sId);
		        bundle.putString("sheng", sheng);
		        bundle.putLong("cId", cId);
		        bundle.putString("city", city);
		        intent.putExtras(bundle);
		        setResult(9, intent);
		        finish();
			} 
		} else if(remaking == 3) {
			// Mode 3 walks all three levels. Trace: a province tap stores sId and sheng and loads
			// cities, a city tap stores cId and city and loads counties, and a county tap returns
			// six extras.
			if(isSid) {
				sId = mListFuzzyAdress.get(position).getId();
				sheng = mListFuzzyAdress.get(position).getName();
				getCityAddress();
			} else if(isShiid) {
				cId = mListFuzzyAdress.get(position).getId();
				city = mListFuzzyAdress.get(position).getCityname();
				getTownAddress();
			} else {
				townid = mListFuzzyAdress.get(position).getId();
				town = mListFuzzyAdress.get(position).getTownname();
				// If the stored province name is empty, the activity stays open with a prompt to
				// choose again, and no result is set.
				if(StringUtil.isEmpty(sheng)) {
					ToastUtil.show(this, "请重新选择！");
				} else {
					Intent intent = getIntent();
			        Bundle bundle = new Bundle();
			        // The IDs go in as ints here, unlike the long values used in modes 1 and 2.
			        bundle.putInt("sId", sId);
			        bundle.putString("sheng", sheng);
			        bundle.putInt("cId", cId);
			        bundle.putString("city", city);
			        bundle.putInt("townid", townid);
			        bundle.putString("town", town);
			        intent.putExtras(bundle);
			        setResult(9, intent);
			        finish();
				}
				 
			} 
		}
		
		
	}
}
