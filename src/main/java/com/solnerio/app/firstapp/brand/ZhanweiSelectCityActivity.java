/*
 * Lets the user pick a province, then a city, then a county from server lists, and hands the
 * chosen ids, names and types back to the caller with result code 9. Each level is fetched by a
 * POST to its endpoint, with the parent id where there is one. The result is parsed into the one
 * shared list mListFuzzyAdress and shown in that level's own XListView while the other lists are
 * hidden. flag records the visible level for the back button, while isSid and isShiid, set when a
 * response arrives, tell onItemClicked which level a tapped position belongs to. The "remaking"
 * extra decides how deep the walk goes before returning.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhanweiSelectCityActivity extends Activity  implements  XListView.IXListViewListener ,OnClickListener,ItemSelectedListener{

	
	/**
	 * One list view per level: provinces, cities, counties; only the current level's view is
	 * visible.
	 */
	private XListView  mXListView;
	private XListView  mXListView1;
	private XListView  mXListView2;
	
	private RelativeLayout back;
	private TextView title;
	
	private FuzzyAddress fuzzyAddressTown;
	private FuzzyAddress fuzzyAddressCity;
	private FuzzyAddress fuzzyAddressProvince;
	/**
	 * Single list reused by all three levels; it is cleared and refilled on each successful
	 * response, so a tapped position always indexes the most recently loaded level.
	 */
	private  List<FuzzyAddress> mListFuzzyAdress;
	private  SudiSelectCityAdapter SudiAdapter;
	private  SudiSelectCityAdapter1 SudiAdapter1;
	private  SudiSelectCityAdapter2 SudiAdapter2;
	
	/**
	 * Endpoint names indexed by level: 0 province, 1 city, 2 county.
	 */
	private final  String[] GET_ADDRESS_URLS = {"ShengServlet","CityServlet","TownServlet"};
    private String city;
    private String town;
    private String sheng;
    /**
     * Ids of the picked county, province and city; sId and cId are also the request parameters for
     * the next level down.
     */
    private long  townid;
    private long sId;
    private long cId;
    /**
     * Copied from getType() of the picked city and county and returned to the caller.
     */
    private int citytype,towntype;
    /**
     * Both are set as soon as a response arrives, before parsing: province response sets isSid,
     * city response sets isShiid, county response clears both.
     */
    private boolean isSid=false;
    private boolean isShiid=false;
    /**
     * Visible level, 1 to 3, set at the start of each loader and read only by the back button.
     */
    private int  flag=1;
    /**
     * Depth selector from the launching intent: 0 and 3 walk to the county, 1 stops at the
     * province, 2 stops at the city.
     */
    private int remaking;
    private RequestQueue rq;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The queue must exist before getFuzzyAddress runs below, since every loader and adapter
		// uses it.
		rq = VolleyHttp.getAppRequestQueue(this);
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sudi_select_city_list);
		
		// Missing extra defaults to 0, the full province-city-county walk.
		remaking=getIntent().getIntExtra("remaking", 0);
		back = (RelativeLayout) findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("选择省份");
		getFuzzyAddress();

	}
	
	/**
	 * 获取省份信息
	 */
	private void getFuzzyAddress() {
		// Shows the province level and fetches the province list; runs on start and when going
		// back from the city level.
		flag=1;
		title.setText("选择省份");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		mXListView.setVisibility(View.VISIBLE);
		// The city list is hidden once its view has been looked up, even if its request failed. A
		// non-null county adapter means its list view was already looked up.
		if(mXListView1!=null){
			mXListView1.setVisibility(View.GONE);
			SudiAdapter1=null;
		}
		if(SudiAdapter2!=null){
			mXListView2.setVisibility(View.GONE);
			SudiAdapter2=null;
		}
		// The province request carries no parameters.
		HashMap<String,Object> reMap=new HashMap<String,Object>();
		LlJsonHttp request=new LlJsonHttp(this, Method.POST,
				GET_ADDRESS_URLS[0],reMap , new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Set before parsing, so even a failed or rejected response switches clicks to
				// province handling.
				isSid=true;
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("flat")){
						int result=jsonObject.getInt("flat");
						if(result==0){
							// "obj" is read with getString and reparsed, which accepts it whether
							// the server sends a JSON array or an array encoded as a string.
							JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
							int size = jArray.length();
							if(mListFuzzyAdress==null){
								mListFuzzyAdress =new ArrayList<FuzzyAddress>();
							}else{
								mListFuzzyAdress.clear();
							}
							for (int i = 0; i < size; i++) {
								JSONObject json=jArray.getJSONObject(i);
								try {
									// Entries Gson cannot map are silently dropped, so the list
									// may be shorter than the array.
									FuzzyAddress nBean= VolleyHttp.getGson().fromJson(json.toString(), FuzzyAddress.class);
									mListFuzzyAdress.add(nBean);
								} catch (JsonSyntaxException e) {
								}
							}
							// A new adapter is built for every response and registers this
							// activity, which is how taps reach onItemClicked.
							SudiAdapter = new SudiSelectCityAdapter(ZhanweiSelectCityActivity.this, mListFuzzyAdress);
				    		mXListView.setAdapter(SudiAdapter);
				    		SudiAdapter.setOnItemSelectedChangeListener(ZhanweiSelectCityActivity.this);
				    		SudiAdapter.setRequestQueue(rq);
						}
						else{
							// A non-zero "flat" means the server rejected the request; its "desc"
							// text is shown and the list is left as it was.
							ToastUtil.show(ZhanweiSelectCityActivity.this, jsonObject.getString("desc"));
						}
					}
					else{
						// Without "flat" the "desc" lookup is still tried; if it is also missing
						// the JSONException is caught below and only printed.
						ToastUtil.show(ZhanweiSelectCityActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				 // Network failure leaves the list, flags and visible view unchanged.
				 ToastUtil.show(ZhanweiSelectCityActivity.this, "网络开小差了，请重试");
			}
		});
		rq.add(request);
		}
	
	/**
	 * 获取城市信息
	 */
	private void getCityAddress() {
		// Shows the city level for the current sId; called after a province tap and by the back
		// button from the county level, which re-requests the same province's cities.
		flag=2;
		title.setText("选择市");
		mXListView.setVisibility(View.GONE);
		SudiAdapter=null;
		// Coming back from the county level, the county list has to be hidden as well.
		if(mXListView2!=null){
			mXListView2.setVisibility(View.GONE);
			SudiAdapter2=null;
		}
		mXListView1 = (XListView) findViewById(R.id.listview);
		mXListView1.setXListViewListener(this);
		mXListView1.setPullLoadEnable(false);
		mXListView1.setPullRefreshEnable(false);
		mXListView1.setVisibility(View.VISIBLE);
		HashMap<String,Object> reMap=new HashMap<String,Object>();
		// The province id chosen in onItemClicked selects which cities come back.
		reMap.put("sId", sId);
		LlJsonHttp request=new LlJsonHttp(this, Method.POST,
				GET_ADDRESS_URLS[1],reMap , new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				isSid=false;
				isShiid=true;
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("flat")){
						int result=jsonObject.getInt("flat");
						if(result==0){
							JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
							int size = jArray.length();
							if(mListFuzzyAdress==null){
								mListFuzzyAdress =new ArrayList<FuzzyAddress>();
							}else{
								mListFuzzyAdress.clear();
							}
							for (int i = 0; i < size; i++) {
								JSONObject json=jArray.getJSONObject(i);
								try {
									FuzzyAddress nBean= VolleyHttp.getGson().fromJson(json.toString(), FuzzyAddress.class);
									mListFuzzyAdress.add(nBean);
								} catch (JsonSyntaxException e) {
								}
							}
							SudiAdapter1 = new SudiSelectCityAdapter1(ZhanweiSelectCityActivity.this, mListFuzzyAdress);
				    		mXListView1.setAdapter(SudiAdapter1);
				    		SudiAdapter1.setOnItemSelectedChangeListener1(ZhanweiSelectCityActivity.this);
				    		SudiAdapter1.setRequestQueue(rq);
						}
						else{
							ToastUtil.show(ZhanweiSelectCityActivity.this, jsonObject.getString("desc"));
						}
					}
					else{
						ToastUtil.show(ZhanweiSelectCityActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				 ToastUtil.show(ZhanweiSelectCityActivity.this, "网络开小差了，请重试");
			}
		});
		rq.add(request);
		}
	
	/**
	 * 获取区县信息
	 */
	private void getTownAddress() {
		// Reached only after getCityAddress, so mXListView1 is already looked up when it is hidden
		// below.
		flag=3;
		title.setText("选择县");
		mXListView.setVisibility(View.GONE);
		SudiAdapter=null;
		mXListView1.setVisibility(View.GONE);
		SudiAdapter1=null;
		mXListView2 = (XListView) findViewById(R.id.list_xian);
		mXListView2.setXListViewListener(this);
		mXListView2.setPullLoadEnable(false);
		mXListView2.setPullRefreshEnable(false);
		mXListView2.setVisibility(View.VISIBLE);
		HashMap<String,Object> reMap=new HashMap<String,Object>();
		// The city id chosen in onItemClicked selects which counties come back.
		reMap.put("cId", cId);
		LlJsonHttp request=new LlJsonHttp(this, Method.POST,
				GET_ADDRESS_URLS[2],reMap , new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				isSid=false;
				isShiid=false;
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("flat")){
						int result=jsonObject.getInt("flat");
						if(result==0){
							JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
							int size = jArray.length();
							if(mListFuzzyAdress==null){
								mListFuzzyAdress =new ArrayList<FuzzyAddress>();
							}else{
								mListFuzzyAdress.clear();
							}
							for (int i = 0; i < size; i++) {
								JSONObject json=jArray.getJSONObject(i);
								try {
									FuzzyAddress nBean= VolleyHttp.getGson().fromJson(json.toString(), FuzzyAddress.class);
									// Entries whose name contains "区" are left out; e.g. a
									// response of [A区, B区, C县] becomes [城区, C县] after the prepend
									// below.
									if(!nBean.getTownname().contains("区"))
										 mListFuzzyAdress.add(nBean);
								} catch (JsonSyntaxException e) {
								}
							}
							// 所有“区”合并为首项“城区”
							FuzzyAddress nBean=new FuzzyAddress();
							// The merged entry sits at position 0 with id 0, so a tap on it
							// returns townid 0.
							nBean.setId(0);
							nBean.setTownname("城区");
							mListFuzzyAdress.add(0,nBean);
							SudiAdapter2 = new SudiSelectCityAdapter2(ZhanweiSelectCityActivity.this, mListFuzzyAdress);
				    		mXListView2.setAdapter(SudiAdapter2);
				    		SudiAdapter2.setOnItemSelectedChangeListener1(ZhanweiSelectCityActivity.this);
				    		SudiAdapter2.setRequestQueue(rq);
						}
						else{
							ToastUtil.show(ZhanweiSelectCityActivity.this, jsonObject.getString("desc"));
						}
					}
					else{
						ToastUtil.show(ZhanweiSelectCityActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				 ToastUtil.show(ZhanweiSelectCityActivity.this, "网络开小差了，请重试");
			}
		});
		rq.add(request);
		}
	
	
	@Override
	public void onClick(View v) {
		// The back button steps one level up, re-fetching that level, and closes the screen only
		// from the province level.
		switch(v.getId()){
		case R.id.shop_title_back:
			if(flag==1){
				finish();
			}else if(flag==2){
				getFuzzyAddress();
			}else{
				getCityAddress();
			}
			break;
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean newState) {
		
	}

	@Override
	public void onItemClicked(int position) {
		// Each branch reads the tapped entry from mListFuzzyAdress, which holds whichever level
		// was loaded last.
		if(remaking==0){
			if(isSid){
				sId=mListFuzzyAdress.get(position).getId();
				sheng=mListFuzzyAdress.get(position).getName();
				// Moves on to the cities of the chosen province instead of returning.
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
				// The launching intent itself is reused as the result, with the chosen values
				// added as extras.
				Intent intent = getIntent(); // 取得启动本页的intent
				Bundle bundle = new Bundle(); // 创建一个Bundle
				bundle.putString("city", city);
				bundle.putString("town", town);
				bundle.putString("sheng",sheng);
				bundle.putLong("townid", townid);
				bundle.putLong("sId", sId);
				bundle.putLong("cId", cId);
				bundle.putInt("citytype", citytype);
				bundle.putInt("towntype", towntype);
				intent.putExtras(bundle); // 将Bundle装入intent
				// 设置返回的资源码和intent
				setResult(9, intent);
				finish(); // 终止
			}
		}else if(remaking==1){
			// Province-only mode: any tap returns at once with just the province id and name.
			sId=mListFuzzyAdress.get(position).getId();
			sheng=mListFuzzyAdress.get(position).getName();
			Intent intent = getIntent(); // 取得启动本页的intent
			Bundle bundle = new Bundle(); // 创建一个Bundle
			bundle.putLong("sId", sId);
			bundle.putString("sheng", sheng);
			intent.putExtras(bundle); // 将Bundle装入intent
			// 设置返回的资源码和intent
			setResult(9, intent);
			finish(); // 终止
		}else if(remaking==2){
			// City mode: a province tap loads cities, and a city tap returns without a county
			// step.
			if(isSid){
				sId=mListFuzzyAdress.get(position).getId();
				sheng=mListFuzzyAdress.get(position).getName();
				getCityAddress();
			}else if(isShiid){
				cId=mListFuzzyAdress.get(position).getId();
				city=mListFuzzyAdress.get(position).getCityname();
				citytype=mListFuzzyAdress.get(position).getType();
				Intent intent = getIntent(); // 取得启动本页的intent
				Bundle bundle = new Bundle(); // 创建一个Bundle
				bundle.putLong("sId", sId);
				bundle.putString("sheng", sheng);
				bundle.putLong("cId", cId);
				bundle.putString("city", city);
				bundle.putInt("citytype", citytype);
				bundle.putInt("towntype", towntype);
				intent.putExtras(bundle); // 将Bundle装入intent
				// 设置返回的资源码和intent
				setResult(9, intent);
				finish(); // 终止
			}
		}else if(remaking==3){
			// Same walk as mode 0, returning the full province, city and county set.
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
				townid=mListFuzzyAdress.get(position).getId();
				town=mListFuzzyAdress.get(position).getTownname();
				towntype=mListFuzzyAdress.get(position).getType();
				Intent intent = getIntent(); // 取得启动本页的intent
				Bundle bundle = new Bundle(); // 创建一个Bundle
				bundle.putLong("sId", sId);
				bundle.putString("sheng", sheng);
				bundle.putLong("cId", cId);
				bundle.putString("city", city);
				bundle.putLong("townid", townid);
				bundle.putString("town", town);
				bundle.putInt("citytype", citytype);
				bundle.putInt("towntype", towntype);
				intent.putExtras(bundle); // 将Bundle装入intent
				// 设置返回的资源码和intent
				setResult(9, intent);
				finish(); // 终止
			}
		}
	}

	/**
	 * Left empty; every list in this screen has pull refresh and pull load switched off.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

}
