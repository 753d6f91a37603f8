/*
 * Lets the user pick a province, then a city, then a county from lists fetched one level at a time
 * by POST requests, and returns the chosen ids and names to the caller with result code 9. Each
 * level has its own XListView, loader method and adapter, and only the current level's list is
 * shown. All three loaders refill one shared list. The response callbacks set isSid and isShiid,
 * and onItemClicked reads them to decide whether a tap loads the next level or ends the activity.
 * The "remaking" extra sets how deep the chain goes and which extras come back, while flag tracks
 * the visible level for the back button.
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
 * Acts as the list listener, the click listener for the back button, and the item listener the
 * adapters call when an entry is tapped.
 */
public class ChanpinSelectCityActivity extends Activity implements 
	IXListViewListener,OnClickListener,ItemSelectedListener{
	/**
	 * Servlet paths indexed by level: 0 for provinces, 1 for cities of a given sId, 2 for counties
	 * of a given cId.
	 */
	private final String[] GET_ADDRESS_URLS = {"ShengServlet","CityServlet","TownServlet"};
	private XListView mXListView;
	private XListView mXListView1;
	private XListView mXListView2;
	/**
	 * One list backs whichever adapter is current, and each successful load clears it in place, so
	 * a tap position always indexes the level whose response arrived last.
	 */
	private List<FuzzyAddress> mListFuzzyAdress;
	private RequestQueue rq;
	/**
	 * Set only when the province response arrives. Together with isShiid it tells onItemClicked
	 * which level a tap belongs to, and both false means counties.
	 */
	private boolean isSid = false;
	/**
	 * Set when the city response arrives and cleared by the county response.
	 */
	private boolean isShiid = false;
	private FuzzyAddress fuzzyAddressProvince;
	private FuzzyAddress fuzzyAddressCity;
	private FuzzyAddress fuzzyAddressTown;
	private SudiSelectCityAdapter SudiAdapter;
	private SudiSelectCityAdapter1 SudiAdapter1;
	private SudiSelectCityAdapter2 SudiAdapter2;
    /**
     * Province id from the first level, sent as "sId" to the city servlet and returned to the
     * caller.
     */
    private long sId;
    /**
     * City id, sent as "cId" to the county servlet.
     */
    private long cId;
    private String sheng;
    private String city;
    private String town;
    private long townid;
    private int citytype;
    private int towntype;
    private RelativeLayout back;
    private TextView title;
    /**
     * Level on screen (1 provinces, 2 cities, 3 counties), set as soon as a loader starts rather
     * than when its reply comes. The back button steps down from it.
     */
    private int flag = 1;
    /**
     * Value of the "remaking" extra, 0 if absent. Modes 0 and 3 run all three levels, 1 stops at
     * the province and 2 stops at the city.
     */
    private int remaking;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rq = VolleyHttp.getAppRequestQueue(this);
		// requestWindowFeature has to be called before setContentView, otherwise Android throws
		// when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sudi_select_city_list);
		remaking=getIntent().getIntExtra("remaking",0);
        back = (RelativeLayout) findViewById(R.id.shop_title_back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("选择省份");
		getFuzzyAddress();
	}
	/**
	 * 获取省信息
	 */
	private void getFuzzyAddress(){
		  flag = 1;
	      title.setText("选择省份");
		  mXListView = (XListView) findViewById(R.id.listview_service);
	      //设置监听器
	      mXListView.setXListViewListener(this);
	      mXListView.setPullLoadEnable(false);
	      mXListView.setPullRefreshEnable(false);
	      mXListView.setVisibility(View.VISIBLE);
	      // The city and county lists are hidden only if their adapters exist, that is, if their
	      // responses arrived. Nulling the adapters marks those levels as gone for later checks.
	      if(SudiAdapter1!=null){
	    	  mXListView1.setVisibility(View.GONE);
	    	  SudiAdapter1=null;
	      }
	      if(SudiAdapter2!=null){
	    	  mXListView2.setVisibility(View.GONE);
	    	  SudiAdapter2=null;
	      }
			HashMap<String, Object> reMap = new HashMap<String, Object>();
			LlJsonHttp request = new LlJsonHttp(this,
					Method.POST, GET_ADDRESS_URLS[0] ,reMap,	
					new Listener<String>(){
						@Override
						public void onResponse(String response) {
									// Set before parsing, so a failure reply with "flat" not 0
									// still marks provinces as the current level.
									isSid=true;
									try {
										JSONObject jsonObject = new JSONObject(response);
										// A reply counts as success only when "flat" is 0, and its
										// "obj" field holds a JSON array string of addresses.
										// Otherwise the server's "desc" text is shown.
										if (jsonObject.has("flat")&&jsonObject.getInt("flat") == 0) {
										JSONArray jArray;
										jArray = new JSONArray(jsonObject.getString("obj"));
										int size = jArray.length();
										JSONObject nJson;
										if (mListFuzzyAdress == null) {
											mListFuzzyAdress = new ArrayList<FuzzyAddress>();
										}else{
											mListFuzzyAdress.clear();
										}
										// Entries Gson cannot map are skipped, so positions count
										// only parsed entries. For example, if the second of three
										// fails, the third sits at position 1.
										for (int i = 0; i < size; i++) {
											nJson = jArray.getJSONObject(i);
											FuzzyAddress nBean;
											try {
												nBean = VolleyHttp.getGson().fromJson(
														nJson.toString(), FuzzyAddress.class);
	                                          mListFuzzyAdress.add(nBean);
											} catch (JsonSyntaxException e) {
											}
										}
										// A new adapter is built on every load with this activity
										// as its item listener, which routes taps to
										// onItemClicked.
										SudiAdapter = new SudiSelectCityAdapter(ChanpinSelectCityActivity.this,mListFuzzyAdress);
										mXListView.setAdapter(SudiAdapter);
										SudiAdapter.setOnItemSelectedChangeListener(ChanpinSelectCityActivity.this);
										SudiAdapter.setRequestQueue(rq);
									} else {
										ToastUtil.show(ChanpinSelectCityActivity.this, jsonObject.getString("desc"));
									}   
									} catch (JSONException e) {
										// Parse errors are only logged, and the adapter is not
										// replaced.
										e.printStackTrace();
									}
						}}, 
					new Response.ErrorListener(){
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network failures only show a retry toast and leave isSid and isShiid
							// unchanged.
							ToastUtil.show(ChanpinSelectCityActivity.this,"网络开小差了，请重试");
						}
			});
			rq.add(request);
	}
	/**
	 * 获取城市信息
	 */
	private void getCityAddress(){
		  flag = 2;
	      title.setText("选择市");
	      // The province list is hidden and its adapter dropped before the request goes out. The
	      // county list exists only when coming back from counties.
	      mXListView.setVisibility(View.GONE);
	      SudiAdapter = null;
	      if(mXListView2!=null){
	    	  mXListView2.setVisibility(View.GONE);
	    	  SudiAdapter2=null;
	      }
		  mXListView1 = (XListView) findViewById(R.id.listview);
	      //设置监听器
	      mXListView1.setXListViewListener(this);
	      mXListView1.setPullLoadEnable(false);
	      mXListView1.setPullRefreshEnable(false);
	      mXListView1.setVisibility(View.VISIBLE);
			HashMap<String, Object> reMap = new HashMap<String, Object>();
			// The id from the last province tap selects which cities are returned.
			reMap.put("sId",sId);
			LlJsonHttp request = new LlJsonHttp(this,
					Method.POST, GET_ADDRESS_URLS[1] ,reMap,	
					new Listener<String>(){
						@Override
						public void onResponse(String response) {
									isSid=false;
									isShiid=true;
									try {
										JSONObject jsonObject = new JSONObject(response);
										if (jsonObject.has("flat")&&jsonObject.getInt("flat") == 0) {
										JSONArray jArray;
										jArray = new JSONArray(jsonObject.getString("obj"));
										int size = jArray.length();
										JSONObject nJson;
										if (mListFuzzyAdress == null) {
											mListFuzzyAdress = new ArrayList<FuzzyAddress>();
										}else{
											mListFuzzyAdress.clear();
										}
										for (int i = 0; i < size; i++) {
											nJson = jArray.getJSONObject(i);
											FuzzyAddress nBean;
											try {
												nBean = VolleyHttp.getGson().fromJson(
														nJson.toString(), FuzzyAddress.class);
	                                          mListFuzzyAdress.add(nBean);
											} catch (JsonSyntaxException e) {
											}
										}
										SudiAdapter1 = new SudiSelectCityAdapter1(ChanpinSelectCityActivity.this,mListFuzzyAdress);
										mXListView1.setAdapter(SudiAdapter1);
										SudiAdapter1.setOnItemSelectedChangeListener1(ChanpinSelectCityActivity.this);
										SudiAdapter1.setRequestQueue(rq);
									} else {
										ToastUtil.show(ChanpinSelectCityActivity.this, jsonObject.getString("desc"));
									}   
									} catch (JSONException e) {
										e.printStackTrace();
									}
							
						}}, 
					new Response.ErrorListener(){
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(ChanpinSelectCityActivity.this,"网络开小差了，请重试");
						}
			});
			rq.add(request);
	}
	/**
	 * 获取县信息
	 */
	private void getTownAddress(){
		  flag = 3;
	      title.setText("选择县");
	      // Both upper lists are hidden and their adapters dropped, so only the county list stays
	      // visible.
	      mXListView.setVisibility(View.GONE);
	      SudiAdapter = null;
	      mXListView1.setVisibility(View.GONE);
	      SudiAdapter1 = null;
		  mXListView2 = (XListView) findViewById(R.id.list_xian);
	      //设置监听器
	      mXListView2.setXListViewListener(this);
	      mXListView2.setPullLoadEnable(false);
	      mXListView2.setPullRefreshEnable(false);
	      mXListView2.setVisibility(View.VISIBLE);
			HashMap<String, Object> reMap = new HashMap<String, Object>();
			// The id from the last city tap selects which counties are returned.
			reMap.put("cId",cId);
			LlJsonHttp request = new LlJsonHttp(this,
					Method.POST, GET_ADDRESS_URLS[2] ,reMap,	
					new Listener<String>(){
						@Override
						public void onResponse(String response) {
									isSid=false;
									isShiid=false;
									try {
										JSONObject jsonObject = new JSONObject(response);
										if (jsonObject.has("flat")&&jsonObject.getInt("flat") == 0) {
										JSONArray jArray;
										jArray = new JSONArray(jsonObject.getString("obj"));
										int size = jArray.length();
										JSONObject nJson;
										if (mListFuzzyAdress == null) {
											mListFuzzyAdress = new ArrayList<FuzzyAddress>();
										}else{
											mListFuzzyAdress.clear();
										}
										for (int i = 0; i < size; i++) {
											nJson = jArray.getJSONObject(i);
											FuzzyAddress nBean;
											try {
												nBean = VolleyHttp.getGson().fromJson(
														nJson.toString(), FuzzyAddress.class);
												// Names containing 区 are dropped. For example, a
												// reply of [A区, B县, C区] keeps only [B县], and the
												// entry added below makes it [城区, B县].
												if (!nBean.getTownname().contains("区")) {
													mListFuzzyAdress.add(nBean);	
												}
											} catch (JsonSyntaxException e) {
										}
									}
										// 用一个"城区"条目代替所有名称含"区"的条目，放在列表最前面
										FuzzyAddress xian = new FuzzyAddress();
										// The placeholder has id 0 and type 0, so picking it
										// returns townid 0 and towntype 0. It is added even when
										// no name contained 区 or the reply held no entries.
										xian.setId(0);
										xian.setTownname("城区");
										xian.setType(0);
										mListFuzzyAdress.add(0,xian);
										SudiAdapter2 = new SudiSelectCityAdapter2(ChanpinSelectCityActivity.this,mListFuzzyAdress);
										mXListView2.setAdapter(SudiAdapter2);
										SudiAdapter2.setOnItemSelectedChangeListener1(ChanpinSelectCityActivity.this);
										SudiAdapter2.setRequestQueue(rq);
									} else {
										ToastUtil.show(ChanpinSelectCityActivity.this, jsonObject.getString("desc"));
									}   
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
						}}, 
					new Response.ErrorListener(){
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(ChanpinSelectCityActivity.this,"网络开小差了，请重试");
						}
			});
			rq.add(request);
	}
	
	/**
	 * Pull-refresh and load-more are disabled on all three lists, so these callbacks do nothing.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Selection changes are ignored, and only onItemClicked acts on the lists.
	 */
	@Override
	public void onItemSelectedChanged(int position,boolean checked) {
		
	}

	@Override
	public void onItemClicked(int position) {
		// Full chain: a province tap loads cities, a city tap loads counties, and a county tap
		// returns eight extras.
		if(remaking==0){
			if(isSid){
				sId = mListFuzzyAdress.get(position).getId();
				// Province entries carry their name in getName, cities in getCityname and counties
				// in getTownname.
				sheng = mListFuzzyAdress.get(position).getName();
				getCityAddress();
			}else if(isShiid){
				cId = mListFuzzyAdress.get(position).getId();
				city = mListFuzzyAdress.get(position).getCityname();	
				citytype = mListFuzzyAdress.get(position).getType();
				getTownAddress();
			}else{
				town = mListFuzzyAdress.get(position).getTownname();
				townid = mListFuzzyAdress.get(position).getId();
			    towntype =  mListFuzzyAdress.get(position).getType();			
				// The launching intent is reused as the result, so the caller also gets back the
				// extras it sent, such as remaking.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putString("city", city);
				bundle.putString("town", town);
				bundle.putString("sheng", sheng);
				bundle.putLong("townid",townid);
				bundle.putLong("sId", sId);
				bundle.putLong("cId", cId);
				bundle.putInt("citytype", citytype);
				bundle.putInt("towntype", towntype);
				intent.putExtras(bundle);
				// Result code 9 is what the caller receives, and finish closes the picker right
				// after.
				setResult(9, intent);
				finish();
			}
		}else if(remaking==1){
			// Province-only mode reads the tapped entry without checking isSid, since in this mode
			// no tap ever starts the city request.
			sId = mListFuzzyAdress.get(position).getId();
			sheng = mListFuzzyAdress.get(position).getName();
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putLong("sId",sId);
			bundle.putString("sheng",sheng);
			intent.putExtras(bundle);
			setResult(9, intent);
			finish();
		}else if(remaking==2){
			if(isSid){
				sId = mListFuzzyAdress.get(position).getId();
				sheng = mListFuzzyAdress.get(position).getName();
				getCityAddress();
			}else if(isShiid){
				// In this mode a city tap returns province and city extras instead of loading
				// counties.
				cId = mListFuzzyAdress.get(position).getId();
				city = mListFuzzyAdress.get(position).getCityname();
				citytype = mListFuzzyAdress.get(position).getType();
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putLong("sId",sId);
				bundle.putString("sheng",sheng);
				bundle.putLong("cId", cId);
				bundle.putString("city", city);
				bundle.putInt("citytype", citytype);
				bundle.putInt("towntype", towntype);
				intent.putExtras(bundle);
				setResult(9, intent);
				finish();
			}
		}else if(remaking==3){
			// Same chain as mode 0, and the county result carries the same eight extras.
			if(isSid){
				sId = mListFuzzyAdress.get(position).getId();
				sheng = mListFuzzyAdress.get(position).getName();
				getCityAddress();
			}else if(isShiid){
				cId = mListFuzzyAdress.get(position).getId();
				city = mListFuzzyAdress.get(position).getCityname();	
				citytype = mListFuzzyAdress.get(position).getType();
				getTownAddress();
			}else{
				townid = mListFuzzyAdress.get(position).getId();
				town = mListFuzzyAdress.get(position).getTownname();
				towntype =  mListFuzzyAdress.get(position).getType();
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putLong("sId", sId);
				bundle.putString("sheng", sheng);
				bundle.putLong("cId", cId);
				bundle.putString("city", city);
				bundle.putLong("townid",townid);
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
			switch (v.getId()) {
			case R.id.shop_title_back:
				// At the province level back closes with no result set. From cities it reloads
				// provinces, and from counties it reloads cities for the stored sId, each time as
				// a new request.
				if(flag == 1){
					finish();
				} else if(flag == 2){
					getFuzzyAddress();
				}else{
					getCityAddress();
				}
			   break;
			}
	}
}
