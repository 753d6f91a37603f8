/*
 * Walks the user through a province list, then a city list, then a county list. Each list is
 * fetched by a POST through the shared Volley queue and shown in its own XListView while the other
 * lists are hidden. Every response refills the single mListFuzzyAdress list, and the isSid and
 * isShiid flags set in the callbacks tell onItemClicked which level a tapped position belongs to.
 * The remaking extra decides how deep the walk goes before the chosen ids and names are put on the
 * launching intent and returned with result code 9. flag tracks the visible level so the title-bar
 * back button can step up one level or close the screen.
 */
package com.solnerio.app.firstapp.brand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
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
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择地址
 */
public class JinxiaoquanSelectCityActivity extends Activity implements
		IXListViewListener, OnClickListener, ItemSelectedListener {
	/**
	 * There is one list per level: province, city and county. The city and county views are looked
	 * up only when their level is first loaded, so they stay null until then.
	 */
	private XListView mXListView,mXListView1,mXListView2;
	private SudiSelectCityAdapter SudiAdapter;
	private SudiSelectCityAdapter1 SudiAdapter1;
	private SudiSelectCityAdapter2 SudiAdapter2;
	/**
	 * Servlet names indexed by level: index 0 takes no parameters, index 1 is sent sId and index 2
	 * is sent cId.
	 */
	private final String[] GET_ADDRESS_URLS = { "ShengServlet", "CityServlet","TownServlet" };
	private RelativeLayout back;
	private RequestQueue rq;
	/**
	 * Shared backing list for whichever level loaded last. onItemClicked reads positions from it,
	 * so it must hold the items the visible adapter shows.
	 */
	private List<FuzzyAddress> mListFuzzyAdress;
	/**
	 * Ids chosen at the province and city levels; cId is also the parameter for the county
	 * request.
	 */
	private long sId, cId;
	private long townid;
	private String sheng, city, town;
	private FuzzyAddress fuzzyAddressProvince, fuzzyAddressCity,
			fuzzyAddressTown;
	private TextView title;
	/**
	 * remaking comes from the intent extra and defaults to 0. It chooses the exit level: 1 stops
	 * at province, 2 at city, and 0 and 3 at county. citytype and towntype are copied from the
	 * chosen entries' getType.
	 */
	private int remaking, towntype,citytype;
	/**
	 * Current level: 1 is province, 2 is city and 3 is county. onClick reads it for the back
	 * button.
	 */
	private int flag = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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

	/**
	 * True while the province list is the active level. It is set by any province response and
	 * cleared once a city list parses successfully or any county response arrives.
	 */
	private boolean  isSid=false;

	/**
	 * 获得 省
	 */
	private void getFuzzyAddress() {
		// This is also the back target from the city level, so it resets the title and hides the
		// deeper lists before reloading provinces.
		flag=1;
		title.setText("选择省份");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		// 是否可以上拉
		mXListView.setPullLoadEnable(false);
		// 是否可以下拉
		mXListView.setPullRefreshEnable(false);
		mXListView.setVisibility(View.VISIBLE);
		// The city list view is hidden whenever it was looked up. A non-null SudiAdapter2 means
		// the county level was loaded, so its list view has already been looked up and is not null.
		if(mCityRequest!=null){
			mCityRequest.cancel();
			mCityRequest=null;
		}
		if(mXListView1!=null){
			mXListView1.setVisibility(View.GONE);
			SudiAdapter1=null;
		}
		if(SudiAdapter2!=null){
			mXListView2.setVisibility(View.GONE);
			SudiAdapter2=null;
		}
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				GET_ADDRESS_URLS[0], reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Set before parsing, so even a failed or non-zero flat response leaves
						// later taps treated as province picks.
						isSid=true;
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A flat value of 0 marks success, and obj then holds the array as a
							// string; otherwise desc carries a message that is shown as a toast.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(
										jsonObject.getString("obj"));
								int size = jArray.length();
								// Cleared in place rather than replaced; the adapter built below
								// is backed by this same instance.
								if (mListFuzzyAdress == null)
									mListFuzzyAdress = new ArrayList<FuzzyAddress>();
								else
									mListFuzzyAdress.clear();
								for (int i = 0; i < size; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// Items Gson cannot map are skipped, so positions match the
									// parsed items rather than the raw array.
									try {
										FuzzyAddress nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														FuzzyAddress.class);
										mListFuzzyAdress.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}

								// This activity is passed as the adapter's ItemSelectedListener,
								// along with the shared request queue.
								SudiAdapter = new SudiSelectCityAdapter(
										JinxiaoquanSelectCityActivity.this,
										mListFuzzyAdress);
								mXListView.setAdapter(SudiAdapter);
								SudiAdapter
										.setOnItemSelectedChangeListener(JinxiaoquanSelectCityActivity.this);
								SudiAdapter
										.setRequestQueue(JinxiaoquanSelectCityActivity.this.rq);

							} else {
								ToastUtil.show(
										JinxiaoquanSelectCityActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(JinxiaoquanSelectCityActivity.this,
								"网络开小差了，请重试");
					}
				});
		rq.add(request);

	}

	/**
	 * isShiid is true while the city list is active. mCityRequest keeps the last city request so
	 * the back step to provinces can cancel it.
	 */
	private boolean isShiid=false;
	private LlJsonHttp mCityRequest;
	/**
	 * Loads the cities of province sId. It is called after a province pick and as the back target
	 * from the county level, so it hides both the province list and the county list.
	 */
	private void getCityAddress() {
		flag=2;
		title.setText("选择市");
		mXListView.setVisibility(View.GONE);
		SudiAdapter=null;
		if(mXListView2!=null){
			mXListView2.setVisibility(View.GONE);
			SudiAdapter2=null;
		}
		mXListView1 = (XListView) findViewById(R.id.listview);
		mXListView1.setXListViewListener(this);
		// 是否可以上拉
		mXListView1.setPullLoadEnable(false);
		// 是否可以下拉
		mXListView1.setPullRefreshEnable(false);
		mXListView1.setVisibility(View.VISIBLE);
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("sId", sId);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				GET_ADDRESS_URLS[1], reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(
										jsonObject.getString("obj"));
								int size = jArray.length();
								if (mListFuzzyAdress == null)
									mListFuzzyAdress = new ArrayList<FuzzyAddress>();
								else
									mListFuzzyAdress.clear();
								for (int i = 0; i < size; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										FuzzyAddress nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														FuzzyAddress.class);
										mListFuzzyAdress.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}

								// The level flags change only after a successful parse, so a
								// failed response leaves them at the previous level.
								isSid=false;
								isShiid=true;
								SudiAdapter1 = new SudiSelectCityAdapter1(
										JinxiaoquanSelectCityActivity.this,
										mListFuzzyAdress);
								mXListView1.setAdapter(SudiAdapter1);
								SudiAdapter1
										.setOnItemSelectedChangeListener1(JinxiaoquanSelectCityActivity.this);
								SudiAdapter1
										.setRequestQueue(JinxiaoquanSelectCityActivity.this.rq);

							} else {
								ToastUtil.show(
										JinxiaoquanSelectCityActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(JinxiaoquanSelectCityActivity.this,
								"网络开小差了，请重试");
					}
				});
		mCityRequest = request;
		rq.add(request);
	}
	
	/**
	 * Loads the counties of city cId. It uses mXListView1 without a null check, so it must run
	 * only after getCityAddress has looked that view up, as happens when it is reached from a city
	 * pick.
	 */
	private void getTownAddress() {
		flag=3;
		title.setText("选择县");
		mXListView.setVisibility(View.GONE);
		SudiAdapter=null;
		mXListView1.setVisibility(View.GONE);
		SudiAdapter1=null;
		mXListView2 = (XListView) findViewById(R.id.list_xian);
		mXListView2.setXListViewListener(this);
		// 是否可以上拉
		mXListView2.setPullLoadEnable(false);
		// 是否可以下拉
		mXListView2.setPullRefreshEnable(false);
		mXListView2.setVisibility(View.VISIBLE);
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cId", cId);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				GET_ADDRESS_URLS[2], reMap, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both flags are cleared on any county response, so onItemClicked then
						// treats taps as county picks.
						isSid=false;
						isShiid=false;
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(
										jsonObject.getString("obj"));
								int size = jArray.length();
								if (mListFuzzyAdress == null)
									mListFuzzyAdress = new ArrayList<FuzzyAddress>();
								else
									mListFuzzyAdress.clear();
								for (int i = 0; i < size; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										FuzzyAddress nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														FuzzyAddress.class);
										// Entries whose name contains 区 are dropped. Example: a
										// response of A区, B县, C区 keeps only B县 here.
										if(!nBean.getTownname().contains("区")){
											mListFuzzyAdress.add(nBean);
										}
									} catch (JsonSyntaxException e) {
									}
								}
								// A single 城区 entry with id 0 and type 0 is put first on every
								// successful response, even an empty one. With the example above
								// the list becomes 城区, B县, and tapping position 0 returns townid
								// 0.
								FuzzyAddress nBean=new FuzzyAddress();
								nBean.setId(0);
								nBean.setTownname("城区");
								nBean.setType(0);
								mListFuzzyAdress.add(0, nBean);
								SudiAdapter2 = new SudiSelectCityAdapter2(
										JinxiaoquanSelectCityActivity.this,
										mListFuzzyAdress);
								mXListView2.setAdapter(SudiAdapter2);
								SudiAdapter2
										.setOnItemSelectedChangeListener1(JinxiaoquanSelectCityActivity.this);
								SudiAdapter2
										.setRequestQueue(JinxiaoquanSelectCityActivity.this.rq);

							} else {
								ToastUtil.show(
										JinxiaoquanSelectCityActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(JinxiaoquanSelectCityActivity.this,
								"网络开小差了，请重试");
					}
				});
		rq.add(request);
	}

	/**
	 * Pull-to-refresh and load-more are disabled on all three lists, so these callbacks do
	 * nothing.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}


	@Override
	public void onItemSelectedChanged(int position, boolean is) {

	}

	/**
	 * Resolves a tap by remaking and the level flags, always reading from mListFuzzyAdress. With
	 * remaking 0 or 3, a province pick loads cities, a city pick loads counties and a county pick
	 * returns. With 2, the city pick returns. With 1, the first tap returns without checking the
	 * flags. Any other value does nothing.
	 */
	@Override
	public void onItemClicked(int position) {
		if (remaking == 0) {
			if(isSid){
				sId=mListFuzzyAdress.get(position).getId();
				sheng=mListFuzzyAdress.get(position).getName();
				getCityAddress();
			}else if(isShiid){
				cId=mListFuzzyAdress.get(position).getId();
				city=mListFuzzyAdress.get(position).getCityname();
				citytype=mListFuzzyAdress.get(position).getType();
				getTownAddress();
			}else{
				town=mListFuzzyAdress.get(position).getTownname();
				townid=mListFuzzyAdress.get(position).getId();
				towntype=mListFuzzyAdress.get(position).getType();
				// The launching intent is reused, so the extras it arrived with, including
				// remaking, go back alongside the chosen values under result code 9.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putString("city", city);
				bundle.putString("town", town);
				bundle.putString("sheng", sheng);
				bundle.putLong("townid", townid);
				bundle.putLong("sId", sId);
				bundle.putLong("cId", cId);
				bundle.putInt("citytype", citytype);
				bundle.putInt("towntype", towntype);
				intent.putExtras(bundle);
				setResult(9, intent);
				finish();
			}
		} else if (remaking == 1) {
			sId=mListFuzzyAdress.get(position).getId();
			sheng=mListFuzzyAdress.get(position).getName();
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putLong("sId", sId);
			bundle.putString("sheng", sheng);
			intent.putExtras(bundle);
			setResult(9, intent);
			finish();
		} else if(remaking == 2){
			if(isSid){
				//到市点击事件
				sId=mListFuzzyAdress.get(position).getId();
				sheng=mListFuzzyAdress.get(position).getName();
				getCityAddress();
			}else if(isShiid){
				cId=mListFuzzyAdress.get(position).getId();
				city=mListFuzzyAdress.get(position).getCityname();
				citytype=mListFuzzyAdress.get(position).getType();
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putLong("sId", sId);
				bundle.putString("sheng", sheng);
				bundle.putLong("cId", cId);
				bundle.putString("city", city);
				bundle.putInt("citytype", citytype);
				bundle.putInt("towntype", towntype);
				intent.putExtras(bundle);
				setResult(9, intent);
				finish();
			}
		} else if(remaking == 3){
			if(isSid){
				//到市点击事件
				sId=mListFuzzyAdress.get(position).getId();
				sheng=mListFuzzyAdress.get(position).getName();
				getCityAddress();
			}else if(isShiid){
				cId=mListFuzzyAdress.get(position).getId();
				city=mListFuzzyAdress.get(position).getCityname();
				citytype=mListFuzzyAdress.get(position).getType();
				getTownAddress();
			}else{
				townid=mListFuzzyAdress.get(position).getId();
				town=mListFuzzyAdress.get(position).getTownname();
				towntype=mListFuzzyAdress.get(position).getType();
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putLong("sId", sId);
				bundle.putString("sheng", sheng);
				bundle.putLong("cId", cId);
				bundle.putString("city", city);
				bundle.putLong("townid", townid);
				bundle.putString("town", town);
				bundle.putInt("citytype", citytype);
				bundle.putInt("towntype", towntype);
				intent.putExtras(bundle);
				setResult(9, intent);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Back steps up one level. From provinces it closes the screen, from cities it reloads
		// provinces, and from counties it reloads cities, fetching the list again each time.
		switch (v.getId()) {
		case R.id.shop_title_back:
			if(flag==1){
				finish();
			}else if(flag==2){
				getFuzzyAddress();
			}else{
				getCityAddress();
			}
			break;
		default:
			break;
		}
	}
}
