/*
 * Collects a province, city and county/district, a point on a map and a detail address, then posts
 * them to the server. Each region level is fetched from a server list and shown in a popup;
 * picking an entry fills a level and clears the levels below it, so the levels must be chosen in
 * order. The point comes back from a map screen, started after a Baidu district search, either as
 * an activity result or as values left in ShopSP and read in onResume. The detail text, kept in
 * sync by a TextWatcher, is checked with the selections in checkData and joined into one address
 * string by commet.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.FuzzyAddress;
import com.solnerio.app.bean.ShopAddressBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SelectJingyingAddressMapActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ListOfFuzzyAddressPop;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldLizhangSelectJingyingaddressActivity extends Activity implements com.solnerio.app.view.ListOfFuzzyAddressPop.OnAddressSelectedListener,
		View.OnClickListener,OnGetDistricSearchResultListener {
	/**
	 * Placeholder labels for an unselected level; onSecoundTypeItemClick puts them back when a
	 * higher level changes.
	 */
	private final String SHENG = "省份";
	private final String CITY = "市";
	private final String TOWN = "县/区";
	/**
	 * Indexed by action: 0 province, 1 city, 2 county/district. Any other action overruns this
	 * array.
	 */
	private final String[] GET_ADDRESS_URLS = {"ShengServlet","CityServlet","TownServlet"};
	/**
	 * Built once, on the first getFuzzyAddress call, anchored at viewProvince; later calls reuse
	 * it and pass the level to show().
	 */
	private ListOfFuzzyAddressPop pop;
	/**
	 * The list last fetched by getFuzzyAddress. It is cleared and refilled, not replaced, so the
	 * index passed to onSecoundTypeItemClick always refers to the list most recently shown.
	 */
	private List<FuzzyAddress> mListFuzzyAdress;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	
	private TextView tvProvince, tvCity, tvTown,tvXiaoqu;
	private View viewProvince;
	private EditText tvName,tvPhone,edit;
	private Button buSubmit;
	/**
	 * mark is 1 for a new address and is set to 2 when bean is present; saveAddress sends it to
	 * the server.
	 */
	private int action,mark = 1,xiaoquid;
	/**
	 * Current selection for each level; null means not chosen yet.
	 */
	private FuzzyAddress fuzzyAddressProvince, fuzzyAddressCity, fuzzyAddressTown,fuzzyAddressXiaoqu;
	private Long applyId;
	private ShopAddressBean bean;
	
	private DistrictSearch mDistrictSearch;
	/**
	 * city and town hold the label texts at the moment point selection starts; isqu records
	 * whether the district search found the district.
	 */
	public String city;
	public String town;
	public boolean isqu;
	
	private SolnerioApplication app;
	private long qianyueid;
	private String poiaddress;
	private ImageView img1,img2;
	private String name,phone,address,housenumber;
	/**
	 * Longitude and latitude strings of the chosen point, filled from the map result or from
	 * ShopSP, and sent on submit.
	 */
	private String lonString;
	private String lanString;
	private LinearLayout selectxiaoqu;
	/**
	 * pointx and pointy are cleared when the county/district view is tapped and tested in
	 * onGetDistrictResult.
	 */
	private String pointx,pointy,pointname;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_select_address);
		// The queue is fetched before any view can start a request; commet and saveAddress fetch
		// it again if it is null.
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewSetOn();
	}

	protected void onResume() {
		// Shows a point name that was left in ShopSP, when its trimmed text is non-empty.
		if(ShopSP.getPoiAddress(this).trim()!=null&&!"".equals(ShopSP.getPoiAddress(this).trim())){
			tvXiaoqu.setText(ShopSP.getPoiAddress(this).trim());
		}
		// A stored longitude means a point was chosen elsewhere. Both coordinates are taken and
		// the detail field is enabled. The detail field is also emptied, which resets address
		// through the TextWatcher, so a detail typed for an earlier point is not submitted.
		if(ShopSP.getLonString(this).trim()!=null&&!"".equals(ShopSP.getLonString(this).trim())){
			lonString = ShopSP.getLonString(this);
			lanString = ShopSP.getLanString(this);
			
			if(ShopSP.getPoiAddress(this).trim()!=null){
				tvXiaoqu.setText(ShopSP.getPoiAddress(this));
				edit.setEnabled(true);
				poiaddress = ShopSP.getPoiAddress(this).trim();
			}else{
				poiaddress = "";
			}
			edit.setText("");
		}
		// The stored values are cleared after reading, so each one is applied on one resume only.
		ShopSP.setLonString(this, "");
		ShopSP.setLanString(this, "");
		ShopSP.setPoiAddress(this, "");
		super.onResume();
	}
	private void findViewSetOn() {
		tvProvince = (TextView) findViewById(R.id.smam_tv_select_province);
		tvCity = (TextView) findViewById(R.id.smam_tv_select_city);
		tvTown = (TextView) findViewById(R.id.smam_tv_select_town);
		tvXiaoqu = (TextView) findViewById(R.id.smam_tv_select_xiaoqu);
		edit = (EditText) findViewById(R.id.editText1);
		edit.setOnClickListener(this);
		
		viewProvince = findViewById(R.id.smam_view_select_province);
		findViewById(R.id.shop_title_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		buSubmit = (Button) findViewById(R.id.button1);
		buSubmit.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		
		// With no bean, the placeholders are shown. Otherwise the screen edits an existing
		// address: three parseAddress requests restore the region labels, and the detail text is
		// pre-filled.
		if (bean == null){
			tvTitle.setText("维护里长位置");
			tvCity.setText(CITY);
			tvProvince.setText(SHENG);
			tvTown.setText(TOWN);
		}else{
			if(bean.getName()!=null){
				tvName.setText(bean.getName());
			}
			if(bean.getMobile()!=null){
				tvPhone.setText(bean.getMobile());
			}
			mark = 2;
			parseAddress(0);
			parseAddress(1);
			parseAddress(2);
			
			if(bean.getPointname()!=null){
				tvXiaoqu.setText(bean.getPointname());
				poiaddress = bean.getPointname();
			}
			tvTitle.setText("编辑地址");
			address = bean.getAddress();
			if(address!=null&&!"".equals(address.trim())){
				// Only the text after the first hyphen is kept. For example, "Garden-3-201"
				// becomes "3-201".
				if(address.contains("-")){
					int index = address.indexOf("-");
					address = address.substring(index+1, address.length());
					housenumber = address;
				}
				edit.setText(address);
				edit.setSelection(address.length());
			}
		}
		
		
		
		findViewById(R.id.smam_view_select_city).setOnClickListener(this);
		findViewById(R.id.smam_view_select_province).setOnClickListener(this);
		findViewById(R.id.smam_view_select_town).setOnClickListener(this);
		selectxiaoqu = (LinearLayout) findViewById(R.id.smam_view_select_xiaoqu);
		selectxiaoqu.setOnClickListener(this);

		// Every change to the field, including setText calls made by this class, is copied into
		// address, the value checkData tests and commet sends.
		edit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				address = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
	}
	
	/**
	 * 加载省/市/县区列表并弹出选择框
	 * @param action 0省份，1市，2县区
	 */
	private void getFuzzyAddress(int action) {
		// The level is recorded before the checks, so it changes even when a missing higher level
		// stops the request.
		this.action = action;
		if (pop == null) {
			pop = new ListOfFuzzyAddressPop(this, viewProvince, action, this);
		}
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		switch (action) {
		case 0:
			break;
		case 1:
			// A city list needs a chosen province and is requested by province id; a
			// county/district list needs a chosen city and sends only the city id.
			if(fuzzyAddressProvince == null){
				ToastUtil.show(this, "请先选择省份");
				return;
			}
			reMap.put("sId", fuzzyAddressProvince.getId());
			break;
		case 2:
			if(fuzzyAddressProvince == null || fuzzyAddressCity == null){
				ToastUtil.show(this, "请先选择市区");
				return;
			}
			reMap.put("cId", fuzzyAddressCity.getId());
			break;

		default:
			break;
		}
		String urlString = GET_ADDRESS_URLS[action];
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				urlString, reMap, new Response.Listener<String>() {
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// Success requires "flat" equal to 0. "obj" holds a JSON array, and
							// each element is mapped to a FuzzyAddress; elements Gson cannot map
							// are skipped.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int len = jArray.length();
								JSONObject json;
								if (mListFuzzyAdress == null) {
									mListFuzzyAdress = new ArrayList<FuzzyAddress>();
								} else {
									mListFuzzyAdress.clear();
								}
								for (int i = 0; i < len; i++) {
									json = jArray.getJSONObject(i);
									try {
										FuzzyAddress nBean = VolleyHttp.getGson().fromJson(json.toString(),FuzzyAddress.class);
										mListFuzzyAdress.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// An empty result opens no popup and shows no message.
								if (mListFuzzyAdress == null
										|| mListFuzzyAdress.size() == 0) {
									
								} else {
									pop.show(mListFuzzyAdress, action);
								}
							} else {
								// Any other flat, or a missing flat, shows the server's desc; a
								// missing desc throws JSONException, which is caught below.
								ToastUtil.show(OldLizhangSelectJingyingaddressActivity.this,jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(OldLizhangSelectJingyingaddressActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}
	
	/**
	 * 按已有地址的Id回显省/市/县区
	 * @param action 0省份，1市，2县区
	 */
	private void parseAddress(int action) {
		// Restores the saved selections in edit mode. It requests the same lists by the ids stored
		// in bean and keeps the entry whose "id" matches the saved id for that level. Each of the
		// three requests fills only its own level, so they may complete in any order.
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		switch (action) {
		case 0:
			break;
		case 1:
			reMap.put("sId", bean.getShengid());
			break;
		case 2:
			reMap.put("cId", bean.getCityid());
			break;

		default:
			break;
		}
		String urlString = GET_ADDRESS_URLS[action];
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				urlString, reMap, new Response.Listener<String>() {
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int len = jArray.length();
								JSONObject json;
								int id ;
								switch(action){
								// An element without a numeric "id" throws JSONException, which is
								// not caught per element and ends the whole scan at the outer
								// catch.
								case 0:
									for (int i = 0; i < len; i++) {
										json = jArray.getJSONObject(i);
										try {
											id = json.getInt("id");
											if(id==bean.getShengid()){
												fuzzyAddressProvince = VolleyHttp.getGson().fromJson(json.toString(),FuzzyAddress.class);
												tvProvince.setText(fuzzyAddressProvince.getName());
											}
										} catch (JsonSyntaxException e) {
										}
									}
									break;
								case 1:
									int id_city;
									for (int i = 0; i < len; i++) {
										json = jArray.getJSONObject(i);
										try {
											id_city = json.getInt("id");
											if(id_city==bean.getCityid()){
												fuzzyAddressCity = VolleyHttp.getGson().fromJson(json.toString(),FuzzyAddress.class);
												tvCity.setText(fuzzyAddressCity.getCityname());
											}
										} catch (JsonSyntaxException e) {
										}
									}
									break;
								case 2:
									int id_town;
									for (int i = 0; i < len; i++) {
										json = jArray.getJSONObject(i);
										try {
											id_town = json.getInt("id");
											if(id_town==bean.getTownid()){
												fuzzyAddressTown = VolleyHttp.getGson().fromJson(json.toString(),FuzzyAddress.class);
												tvTown.setText(fuzzyAddressTown.getTownname());
											}
										} catch (JsonSyntaxException e) {
										}
									}
									break;
								}
								
							} else {
								ToastUtil.show(OldLizhangSelectJingyingaddressActivity.this,jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(OldLizhangSelectJingyingaddressActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	public void onSecoundTypeItemClick(int action, int id) {
		// id is a position in mListFuzzyAdress, which holds the list shown for this action.
		switch (action) {
		case 0:
			// A province resets city and county/district only when its code (getBianma) differs
			// from the current one, so picking the same province again keeps the lower levels.
			if(fuzzyAddressProvince == null || !fuzzyAddressProvince.getBianma().equals(mListFuzzyAdress.get(id).getBianma())){
				fuzzyAddressProvince = mListFuzzyAdress.get(id);
				fuzzyAddressCity = null;
				tvCity.setText(CITY);
				fuzzyAddressTown = null;
				tvTown.setText(TOWN);
				fuzzyAddressXiaoqu = null;
				tvProvince.setText(fuzzyAddressProvince.getName());
			}
			break;
		case 1:
			// Choosing a city always clears the county/district, even when the same city is picked
			// again.
			fuzzyAddressCity = mListFuzzyAdress.get(id);
			tvCity.setText(fuzzyAddressCity.getCityname());
			fuzzyAddressTown = null;
			tvTown.setText(TOWN);
			fuzzyAddressXiaoqu = null;
			break;
		// Only the county/district is replaced here; the point text and detail were already
		// cleared when its view was tapped.
		case 2:
			fuzzyAddressTown = null;
			tvTown.setText(TOWN);
			fuzzyAddressTown = mListFuzzyAdress.get(id);
			tvTown.setText(fuzzyAddressTown.getTownname());
			break;
		}
	}

	@Override
	public void onClick(View v) {
		String xiaoqu;
		switch(v.getId()){
		case R.id.button1:
			checkData();
			break;
		// With no point chosen, tapping the detail field disables it. onActivityResult and
		// onResume enable it again once a point arrives.
		case R.id.editText1:
			xiaoqu = tvXiaoqu.getText().toString();
			if("".equals(xiaoqu)){
				ToastUtil.show(OldLizhangSelectJingyingaddressActivity.this, "请先选择地址！");
				edit.setEnabled(false);
			}
			break;
			//点击选择省份
		case R.id.smam_view_select_province:
			getFuzzyAddress(0);
			break;
			//点击选择市区
		case R.id.smam_view_select_city:
			getFuzzyAddress(1);
			break;
			//点击选择县区
		case R.id.smam_view_select_town:
			// The point text, detail and pointx/pointy are cleared at once, before the list
			// arrives and even if nothing is then chosen.
			getFuzzyAddress(2);
			//县区改变后清空小区
			tvXiaoqu.setText("");
			edit.setText("");
			pointy = "";
			pointx = "";
			break;
			//点击选择小区
		case R.id.smam_view_select_xiaoqu:
			// Point selection needs all three levels, because their label texts are the names used
			// in the district search.
			if(fuzzyAddressProvince == null || fuzzyAddressCity == null ){
				ToastUtil.show(OldLizhangSelectJingyingaddressActivity.this, "请先选择市区");
				return;
			}
			if(fuzzyAddressTown == null){
				ToastUtil.show(OldLizhangSelectJingyingaddressActivity.this, "请先选择县/区");
				return;
			}
			city = tvCity.getText().toString();
			town = tvTown.getText().toString();
			// The dialog is created once and stays shown until onGetDistrictResult dismisses it.
			if(mLoadingDialog == null){
				mLoadingDialog = new LoadingDialog(OldLizhangSelectJingyingaddressActivity.this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
			}
			mLoadingDialog.show();
			// The previous search instance is released before a new one is made, so only one is
			// held at a time.
			if (mDistrictSearch != null) {
				mDistrictSearch.destroy();
			}
			mDistrictSearch = DistrictSearch.newInstance();
			mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(city).districtName(town));
			mDistrictSearch.setOnDistrictSearchListener(this);
			break;
		}
	}
	/**
	 * 行政区域搜索结果回调
	 */
	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		// Only RESULT_NOT_FOUND counts as "not found"; every other error code, including other
		// failures, sets isqu to true.
		if(districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND){
			isqu = false;
		}else{
			isqu = true;
		}
		Intent in = new Intent(OldLizhangSelectJingyingaddressActivity.this,SelectJingyingAddressMapActivity.class);
		// A found district sends both the city and the district name ("qu"); otherwise only the
		// city is sent, with flag 1.
		if(isqu){
			in.putExtra("city", city);
			in.putExtra("qu", town);
		}else{
			in.putExtra("city", city);
			in.putExtra("flag", 1);
		}
		in.putExtra("isqu", isqu);
		// With no latitude known, the saved bean points are passed only when pointx and pointy are
		// both non-empty; otherwise the current coordinates are passed when both are present.
		if(lanString==null||"".equals(lanString)){
			if(pointx!=null&&!"".equals(pointx)){
				if(pointy!=null&&!"".equals(pointy)){
					in.putExtra("hxpoint", bean.getHxpoint());
					in.putExtra("hypoint", bean.getHypoint());
				}
			}
		}else{
			if(lonString==null||"".equals(lonString)){
				
			}else{
				in.putExtra("hxpoint", lonString);
				in.putExtra("hypoint", lanString);
			}
			
		}
		// Request code 84 is the one onActivityResult matches. The dialog is dismissed right after
		// the map screen starts.
		startActivityForResult(in, 84);
		mLoadingDialog.dismiss();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code is accepted, as long as data is returned for request 84 and carries
		// extras.
		if(requestCode==84&&data!=null){
			Bundle bundle = data.getExtras();
			if(bundle!=null){
				// The new point replaces the old one. Emptying the detail field also empties
				// address through the TextWatcher, so a new detail must be entered.
				poiaddress = bundle.getString("poiaddress");
				tvXiaoqu.setText(poiaddress);
				lanString = bundle.getString("lanString");
				lonString = bundle.getString("lonString");
				edit.setEnabled(true);
				edit.setText("");
			}
		}
	}

	/**
	 * 检查数据是否符合要求
	 */
	protected void checkData() {
		String xiaoqu;
		// Checks run in order (province, city, county/district, point label, detail); the first
		// failure shows its message and nothing is sent.
		if (fuzzyAddressProvince == null) {
			ToastUtil.show(OldLizhangSelectJingyingaddressActivity.this, "请选择省份");
			return;
		}
		if (fuzzyAddressCity == null) {
			ToastUtil.show(OldLizhangSelectJingyingaddressActivity.this, "请选择市");
			return;
		}
		if (fuzzyAddressTown == null) {
			ToastUtil.show(OldLizhangSelectJingyingaddressActivity.this, "请选择县区");
			return;
		}
		xiaoqu = tvXiaoqu.getText().toString();
		if("".equals(xiaoqu)){
			ToastUtil.show(OldLizhangSelectJingyingaddressActivity.this, "请先选择地址！");
			return;
		}
		if (StringUtil.isEmpty(address)) {
			ToastUtil.show(OldLizhangSelectJingyingaddressActivity.this, "详情地址不能为空");
			return;
		}
		
		commet();
	}

	private void commet() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(OldLizhangSelectJingyingaddressActivity.this);
		}

		Map<String, Object> reMap = new HashMap<String, Object>();
		// Names are joined with no separator, then the point and the detail with "-". For example,
		// "A", "B", "C", point "D" and detail "5-2" give "ABCD-5-2".
		String allAddress = fuzzyAddressProvince.getName()+fuzzyAddressCity.getCityname()+fuzzyAddressTown.getTownname()+poiaddress+"-"+address;
		reMap.put("shengId", fuzzyAddressProvince.getId());
		reMap.put("cityId", fuzzyAddressCity.getId());
		reMap.put("xianId", fuzzyAddressTown.getId());
		reMap.put("shengName", fuzzyAddressProvince.getName());
		reMap.put("cityName", fuzzyAddressCity.getCityname());
		reMap.put("xianName", fuzzyAddressTown.getTownname());
		// longitude and latitude are the strings from the map result or ShopSP.
		reMap.put("longitude", lonString);
		reMap.put("latitude", lanString);
		reMap.put("address", allAddress);
		Log.e("response", allAddress);
		String urlString = "lizhang/OldLiZhangCompleteInfoServlet";
		LlJsonHttp request = new LlJsonHttp(this,Request.Method.POST,urlString, reMap,new Response.Listener<String>() {

				public void onResponse(String response) {
					Log.e("response", response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						// In the response, flat 0 means success and closes the screen, and 99 asks
						// the user to log in again. Any other value shows the server's desc.
						// Network errors show a message to the user.
						if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0){
							finish();
						}else if(jsonObject.has("flat") && jsonObject.getInt("flat") == 99){
							ToastUtil.reLogin(OldLizhangSelectJingyingaddressActivity.this, true);
						}else{
							ToastUtil.show(OldLizhangSelectJingyingaddressActivity.this, jsonObject.getString("desc"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError e) {
					ToastUtil.show(OldLizhangSelectJingyingaddressActivity.this, "网络错误");
				}
			});
		rq.add(request);
	}

	/**
	 * 修改添加地址
	 */
	private void saveAddress() {
		// Saves through "shop/DiydeinAddr" using the stored qianyueid and the current mark.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(OldLizhangSelectJingyingaddressActivity.this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(OldLizhangSelectJingyingaddressActivity.this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		mLoadingDialog.show();
		qianyueid= ShopSP.getQianyueid(OldLizhangSelectJingyingaddressActivity.this);
		// A non-positive qianyueid returns before any request is built.
		if(qianyueid<=0){
			Log.e("response", "股东商城维护地址出现异常！");
			return;
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		if(qianyueid > 0) reMap.put("qianyueid", qianyueid);

		String allAddress = "";
		// mark 1 sends the region ids, point name and detail. mark 2 also sends the saved address
		// id, and returns without a request if any level is unset.
		if (mark == 1) {
			allAddress = fuzzyAddressProvince.getName()+fuzzyAddressCity.getCityname()
					+fuzzyAddressTown.getTownname()+poiaddress+"-"+address;
			//省Id
			reMap.put("shengid", fuzzyAddressProvince.getId());
			//市Id
			reMap.put("cityid", fuzzyAddressCity.getId());
			reMap.put("townid", fuzzyAddressTown.getId());
			//县/区Id
			reMap.put("townid", fuzzyAddressTown.getId());
			//此处为小区名称
			reMap.put("pointname", poiaddress);
			//详细地址
			reMap.put("housenumber", address);
			//详细地址
			reMap.put("addr", allAddress);
		} else if (mark == 2){
			if(!(fuzzyAddressProvince == null)&&!(fuzzyAddressCity == null)&&!(fuzzyAddressTown == null)){
				allAddress = fuzzyAddressProvince.getName()+fuzzyAddressCity.getCityname()+fuzzyAddressTown.getTownname()+poiaddress+"-"+address;
				//省Id
				reMap.put("shengid", fuzzyAddressProvince.getId());
				//市Id
				reMap.put("cityid", fuzzyAddressCity.getId());
				//县/区Id
				reMap.put("townid", fuzzyAddressTown.getId());
				//详细地址
				reMap.put("addr", allAddress);
				//地址Id
				reMap.put("id", bean.getId());
				//此处为小区名称
				reMap.put("pointname", poiaddress);
				//详细地址
				reMap.put("housenumber", address);
				
			}else if(!(fuzzyAddressProvince == null) && !(fuzzyAddressCity == null) && !(fuzzyAddressTown == null)){
				allAddress = fuzzyAddressProvince.getName()+fuzzyAddressCity.getCityname()+fuzzyAddressTown.getTownname()+poiaddress+"-"+address;
				//省Id
				reMap.put("shengid", fuzzyAddressProvince.getId());
				//市Id
				reMap.put("cityid", fuzzyAddressCity.getId());
				//县/区Id
				reMap.put("townid", fuzzyAddressTown.getId());
				//详细地址
				reMap.put("addr", allAddress);
				//地址Id
				reMap.put("id", bean.getId());
				//此处为小区名称
				reMap.put("pointname", poiaddress);
				//详细地址
				reMap.put("housenumber", address);
			}else{
				return;
			}
			
		}
		// The name and phone fields are sent as they are.
		reMap.put("mobile", phone);
		reMap.put("name", name);
		reMap.put("mark", mark);
		//百度地图经纬度lon/lat
		reMap.put("xpoint", lonString);
		reMap.put("ypoint", lanString);
		String urlString = "shop/DiydeinAddr";
		LlJsonHttp request = new LlJsonHttp(this,Request.Method.POST,urlString, reMap, new Response.Listener<String>() {

					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							mLoadingDialog.dismiss();
							int flat = jsonObject.getInt("flat");
							// On flat 0, the launching intent is returned with refresh set to true
							// under result code 18, and the screen closes; other flat values only
							// dismiss the dialog.
							if (flat == 0) {
								Intent intent = getIntent();
								Bundle bundle = new Bundle();
								bundle.putBoolean("refresh", true);
								intent.putExtras(bundle);
								setResult(18, intent);
								finish();
								ToastUtil.show(OldLizhangSelectJingyingaddressActivity.this, "操作成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(OldLizhangSelectJingyingaddressActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	protected void onDestroy() {
		// Releases the district search instance held since the last point selection.
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
			mDistrictSearch = null;
		}
		super.onDestroy();
	}
}
