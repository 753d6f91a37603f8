/*
 * Lets the user pick a province, then a city, then a town, each list fetched by a POST to its own
 * servlet. Starting a level sets flag and the title, hides the other lists, drops their adapters
 * and sends the request. When the response arrives it sets isSid and isShiid, which tell
 * onItemClicked which level a tapped position belongs to. All levels share a single list,
 * mListFuzzyAdress. The remaking extra decides which level ends the pick and returns the chosen
 * ids and names with result code 9, and the title back button steps up one level.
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
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省、市、县地址数据的获取与选择
 */
public class SelectCityActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener,
ItemSelectedListener {

	/**
	 * Indexes 0, 1 and 2 are the province, city and town requests.
	 */
	private final String[] GET_ADDRESS_URLS = { "ShengServlet", "CityServlet", "TownServlet" };
	private RequestQueue rq;
	/**
	 * A single list serves whichever level is showing. Each successful response clears it and
	 * refills it, and every adapter here is built from this same list object.
	 */
	private List<FuzzyAddress> mListFuzzyAdress;

	private XListView mXListView;
	private XListView mXListView1;
	private XListView mXListView2;
	private SudiSelectCityAdapter SudiAdapter;
	private SudiSelectCityAdapter1 SudiAdapter1;
	private SudiSelectCityAdapter2 SudiAdapter2;

	private FuzzyAddress fuzzyAddressProvince;
	private FuzzyAddress fuzzyAddressCity;
	private FuzzyAddress fuzzyAddressTown;

	private RelativeLayout back;
	private TextView title;

	private int sId;// 省份id
	private String  sheng;
	private int cId;// 城市id
	private String city;
	private int townid;// 县（郡）市id
	private String town;

	/**
	 * 0 and 3 pick down to town, 1 picks only a province, and 2 stops at city. Any other value
	 * makes item clicks do nothing.
	 */
	private int remaking;// 每个界面用到的标记，决定选到哪一级返回
	/**
	 * Both level flags are set by responses, not by requests. While a request is pending, they
	 * still describe the level shown before it.
	 */
	private boolean isSid = false;//判断是否点击的是省份
	private boolean isShiid = false;//判断是否点击的是城市
	
	/**
	 * Set to 1, 2 or 3 as soon as a level's request starts. The back button uses it to decide
	 * where to go.
	 */
	private int flag = 1;//标记是否省、市和镇界面标志
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The queue must exist before getFuzzyAddress, which adds the first request to it.
		rq = VolleyHttp.getAppRequestQueue(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sudi_select_city_list);

		remaking = getIntent().getIntExtra("remaking", 0);

		back = (RelativeLayout) findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("选择省份");
		getFuzzyAddress();
	}

	/*
	 * 省份获取
	 */
	private void getFuzzyAddress() {
		flag = 1;
		title.setText("选择省份");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);

		mXListView.setVisibility(View.VISIBLE);
		// The city list is hidden once its view has been looked up, even if its request failed. The
		// town check also guards its view: an adapter is only non-null after its list view has been
		// looked up.
		if (mXListView1 != null) {
			mXListView1.setVisibility(View.GONE);
			SudiAdapter1 = null;
		}
		if (SudiAdapter2 != null) {
			mXListView2.setVisibility(View.GONE);
			SudiAdapter2 = null;
		}

		// The province request sends no parameters.
		Map<String, Object> reMap = new HashMap<String, Object>();

		LlJsonHttp request = new LlJsonHttp(this, Method.POST, GET_ADDRESS_URLS[0], reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// isShiid may still be true from a visit to the city level. Because onItemClicked
				// checks isSid first, a province tap is still handled correctly.
				isSid = true;
				try {
					JSONObject jsonObject = new JSONObject(response);

					// A success needs "flat" present and equal to 0. In any other case the desc
					// text is shown. If desc is missing, the JSONException is caught below and
					// only logged.
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
						int size = jArray.length();
						if (mListFuzzyAdress == null) {
							mListFuzzyAdress = new ArrayList<FuzzyAddress>();
						} else {
							mListFuzzyAdress.clear();
						}

						for (int i = 0; i < size; i++) {
							JSONObject json = jArray.getJSONObject(i);
							try {
								// Entries Gson can't parse are skipped. Positions then follow the
								// parsed list and the adapter, not the server array.
								FuzzyAddress nBean = VolleyHttp.getGson().fromJson(json.toString(),
										FuzzyAddress.class);
								mListFuzzyAdress.add(nBean);
							} catch (JsonSyntaxException e) {
							}
						}
						SudiAdapter = new SudiSelectCityAdapter(SelectCityActivity.this, mListFuzzyAdress);
						mXListView.setAdapter(SudiAdapter);
						SudiAdapter.setOnItemSelectedChangeListener(SelectCityActivity.this);
						SudiAdapter.setRequestQueue(rq);

					} else {
						ToastUtil.show(SelectCityActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError verror) {
				ToastUtil.show(SelectCityActivity.this, "网络错误");
			}

		});

		rq.add(request);
	}

	/*
	 * 获取城市数据
	 */
	private void getCityAddress() {
		// Requests the cities of the province in sId. That is set by a province tap, or kept from
		// earlier when the back button returns here from the town level.
		flag = 2;
		title.setText("选择市");
		mXListView.setVisibility(View.GONE);
		SudiAdapter = null;
		if (mXListView2 != null) {
			mXListView2.setVisibility(View.GONE);
			SudiAdapter2 = null;
		}

		mXListView1 = (XListView) findViewById(R.id.listview);
		mXListView1.setXListViewListener(this);
		mXListView1.setPullLoadEnable(false);
		mXListView1.setPullRefreshEnable(false);

		mXListView1.setVisibility(View.VISIBLE);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("sId", sId);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, GET_ADDRESS_URLS[1], reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Marks the city level, so the next tap is read as a city.
				isSid = false;
				isShiid = true;
				try {
					JSONObject jsonObject = new JSONObject(response);

					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

						JSONArray jArray = new JSONArray(jsonObject.getString("obj"));

						int size = jArray.length();
						if (mListFuzzyAdress == null) {
							mListFuzzyAdress = new ArrayList<FuzzyAddress>();
						} else {
							mListFuzzyAdress.clear();
						}
						for (int i = 0; i < size; i++) {
							JSONObject json = jArray.getJSONObject(i);
							try {
								FuzzyAddress nBean = VolleyHttp.getGson().fromJson(json.toString(),
										FuzzyAddress.class);
								mListFuzzyAdress.add(nBean);
							} catch (JsonSyntaxException e) {

							}
						}
						SudiAdapter1 = new SudiSelectCityAdapter1(SelectCityActivity.this, mListFuzzyAdress);
						mXListView1.setAdapter(SudiAdapter1);
						SudiAdapter1.setOnItemSelectedChangeListener1(SelectCityActivity.this);
						SudiAdapter1.setRequestQueue(rq);

					} else {
						ToastUtil.show(SelectCityActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError verror) {
				ToastUtil.show(SelectCityActivity.this, "网络错误");
			}
		});
		rq.add(request);
	}

	
	/*
	 * 获取城镇或其他地址信息
	 */
	private void getTownAddress() {
		// mXListView1 is used without a null check. It is always set here, because this method is
		// only reached after getCityAddress has looked the view up.
		flag = 3;
		title.setText("选择县");
		mXListView.setVisibility(View.GONE);
		SudiAdapter = null;
		mXListView1.setVisibility(View.GONE);
		SudiAdapter1 = null;

		mXListView2 = (XListView) findViewById(R.id.list_xian);
		mXListView2.setXListViewListener(this);
		mXListView2.setPullLoadEnable(false);
		mXListView2.setPullRefreshEnable(false);

		mXListView2.setVisibility(View.VISIBLE);
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Sends the id of the city chosen at the previous level.
		reMap.put("cId", cId);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, GET_ADDRESS_URLS[2], reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// With both flags false, onItemClicked treats the next tap as a town.
				isSid = false;
				isShiid = false;
				try {
					JSONObject jsonObject = new JSONObject(response);

					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
						int size = jArray.length();
						if (mListFuzzyAdress == null) {
							mListFuzzyAdress = new ArrayList<FuzzyAddress>();
						} else {
							mListFuzzyAdress.clear();
						}
						for (int i = 0; i < size; i++) {
							JSONObject json = jArray.getJSONObject(i);
							try {
								FuzzyAddress nBean = VolleyHttp.getGson().fromJson(json.toString(),
										FuzzyAddress.class);
								mListFuzzyAdress.add(nBean);
							} catch (JsonSyntaxException e) {
							}
						}
						SudiAdapter2 = new SudiSelectCityAdapter2(SelectCityActivity.this, mListFuzzyAdress);
						mXListView2.setAdapter(SudiAdapter2);
						SudiAdapter2.setOnItemSelectedChangeListener1(SelectCityActivity.this);
						SudiAdapter2.setRequestQueue(rq);
					} else {
						ToastUtil.show(SelectCityActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError verror) {
				ToastUtil.show(SelectCityActivity.this, "网络错误");
			}
		});
		rq.add(request);
	}

	@Override
	public void onRefresh() {

	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			// Level 1 closes the screen, level 2 goes back to provinces, and level 3 reloads the
			// cities of the stored sId.
			if(flag == 1){
				finish();
			}else if(flag == 2){
				getFuzzyAddress();
			}else{
				getCityAddress();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {
	}

	/**
	 * item的点击事件
	 */
	@Override
	public void onItemClicked(int position) {
		if (remaking == 0) {
			
			if (isSid) {//点击了省份
				sId = mListFuzzyAdress.get(position).getId();
				sheng = mListFuzzyAdress.get(position).getName();
				getCityAddress();
			} else if(isShiid){//点击了市
				cId = mListFuzzyAdress.get(position).getId(); // 城市的id
				city = mListFuzzyAdress.get(position).getCityname();
				getTownAddress();
			}else{//点击了县
				townid = mListFuzzyAdress.get(position).getId();
				town = mListFuzzyAdress.get(position).getTownname();
				
				// Returns all six values gathered across the three levels.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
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
		} else if (remaking == 1) {//只选取省份
			// Every tap ends the pick here. No city request is ever made, so only the province
			// list is shown.
			sId = mListFuzzyAdress.get(position).getId();
			sheng = mListFuzzyAdress.get(position).getName();
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putInt("sId", sId);
			bundle.putString("sheng", sheng);
			intent.putExtras(bundle);
			setResult(9, intent);
			finish();
		} else if(remaking == 2){
			if (isSid) {//点击了省份
				sId = mListFuzzyAdress.get(position).getId();
				sheng = mListFuzzyAdress.get(position).getName();
				getCityAddress();
			} else if(isShiid){//点击了市
				cId = mListFuzzyAdress.get(position).getId(); // 城市的id
				city = mListFuzzyAdress.get(position).getCityname();
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putInt("sId", sId);
				bundle.putString("sheng", sheng);
				bundle.putInt("cId", cId);
				bundle.putString("city", city);
				intent.putExtras(bundle);
				setResult(9, intent);
				finish();
			}
		} else if(remaking == 3){
			if (isSid) {//点击了省份
				sId = mListFuzzyAdress.get(position).getId();
				sheng = mListFuzzyAdress.get(position).getName();
				getCityAddress();
			} else if(isShiid){//点击了市
				cId = mListFuzzyAdress.get(position).getId(); // 城市的id
				city = mListFuzzyAdress.get(position).getCityname();
				getTownAddress();
			}else{//点击了县
				townid = mListFuzzyAdress.get(position).getId();
				town = mListFuzzyAdress.get(position).getTownname();
				
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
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
