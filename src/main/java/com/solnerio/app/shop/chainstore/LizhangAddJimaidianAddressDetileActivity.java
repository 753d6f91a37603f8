/*
 * Collects a chain store's business address and hands it back to the calling screen: province,
 * city and county/district IDs, a detail address, and a longitude/latitude pair picked on a map.
 * When an edit bean arrives, onCreate takes fallback coordinates from it, and parseAddress turns
 * its saved IDs into labels. Tapping a level row calls getFuzzyAddress, which fetches that level's
 * list and shows it in the popup; onSecoundTypeItemClick stores the pick and clears the lower
 * levels. The community row runs a Baidu district search before opening the map picker, whose
 * result fills the address and coordinates. checkData validates everything and returns it with
 * result code 82.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.solnerio.app.bean.LizhangWeihuiXinxiBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.SelectJingyingAddressMapActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ListOfFuzzyAddressPop;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 连锁   更改经营地址页
 * 
 * 
 */
public class LizhangAddJimaidianAddressDetileActivity extends Activity implements ListOfFuzzyAddressPop.OnAddressSelectedListener,
		View.OnClickListener,OnGetDistricSearchResultListener {

	// 获得平台上 省份,城市，行政区县，小区
	private final String SHENG = "省份", CITY = "市", TOWN = "县/区";
	/**
	 * Indexed by the action code: 0 fetches provinces, 1 fetches the cities of a province, and 2
	 * fetches the districts of a city.
	 */
	private final String[] GET_ADDRESS_URLS = { "ShengServlet", "CityServlet",
			"TownServlet", };
	private DistrictSearch mDistrictSearch;
	private EditText edit;
	private Button buSubmit;
	private View viewProvince;
	private TextView tvProvince, tvCity, tvTown;
	// 二级弹框
	private ListOfFuzzyAddressPop pop;
	/**
	 * Holds the list from the most recent getFuzzyAddress response, so onSecoundTypeItemClick can
	 * resolve a popup position to an entry.
	 */
	private List<FuzzyAddress> mListFuzzyAdress;
	private FuzzyAddress fuzzyAddressProvince, fuzzyAddressCity,
			fuzzyAddressTown, fuzzyAddressXiaoqu;
	private RequestQueue rq;
	/**
	 * The level last requested through getFuzzyAddress, using the same 0/1/2 codes as
	 * GET_ADDRESS_URLS.
	 */
	private int action;
	/**
	 * Only the edit branch of findViewSetOn sets this to 2. checkData runs the same province and
	 * city checks in both modes.
	 */
	private int mark = 1;// 1 新增地址，2 编辑地址
	private long qianyueid;

	/**
	 * Set only when the user picks an entry in the popup. checkData swaps any that are still 0 for
	 * the bean's stored IDs.
	 */
	private int shengId, shiId, xianId,xiaoquid;

	/* 更改地址列表传过来的参数 */
	private String name, phone, address, pointx, pointy, housenumber;
	private LizhangWeihuiXinxiBean bean;



	/**
	 * lonString and lanString hold the longitude and latitude picked on the map, from
	 * onActivityResult or from ShopSP in onResume.
	 */
	private String lonString;
	private String lanString;
	private LoadingDialog mLoadingDialog;
	public String city;
	public String town;
	private LinearLayout selectxiaoqu;
	/**
	 * True unless the district search reported RESULT_NOT_FOUND. It decides whether the map picker
	 * gets the district name or only the city.
	 */
	public boolean isqu;
	private String poiaddress;
	private SolnerioApplication app;
	private ImageView  img1;
	private ImageView img2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_jingying_address);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			bean = (LizhangWeihuiXinxiBean) bundle
					.getSerializable("bean");
			if (bean != null) {
				// Takes the first positive value among the work longitude, the plain longitude and
				// XPOINT. If the first two are not positive, XPOINT is used whatever its value.
				if(bean.getWORKLONGITUDE()>0){
					pointx = String.valueOf(bean.getWORKLONGITUDE());
				}else{
					if (bean.getLongitude() > 0) {
						pointx = String.valueOf(bean.getLongitude());
					} else {
						pointx = String.valueOf(bean.getXPOINT());
					}
				}
				if(bean.getWORKLATITUDE()>0){
					pointy = String.valueOf(bean.getWORKLATITUDE());
				}else{
					if (bean.getLatitude() > 0) {
						pointy = String.valueOf(bean.getLatitude());
					} else {
						pointy = String.valueOf(bean.getYPOINT());
					}
				}
			}
		}
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewSetOn();
	}

	@Override
	protected void onResume() {
		// The same SharedPreferences value is read several times below. All three values are then
		// cleared, so a picked location is applied on one resume only and does not come back on
		// later ones.
		selectxiaoqu.setEnabled(true);
		if(!"".equals(ShopSP.getPoiAddress(LizhangAddJimaidianAddressDetileActivity.this).trim())&&ShopSP.getPoiAddress(LizhangAddJimaidianAddressDetileActivity.this).trim()!=null){
			edit.setText(ShopSP.getPoiAddress(LizhangAddJimaidianAddressDetileActivity.this).trim());
		}
		// Coordinates are taken only when a longitude is stored. The address text is then set
		// again from the stored POI address.
		if(!"".equals(ShopSP.getLonString(LizhangAddJimaidianAddressDetileActivity.this).trim())&&ShopSP.getLonString(LizhangAddJimaidianAddressDetileActivity.this).trim()!=null){
			lonString = ShopSP.getLonString(LizhangAddJimaidianAddressDetileActivity.this);
			lanString = ShopSP.getLanString(LizhangAddJimaidianAddressDetileActivity.this);
			if(ShopSP.getPoiAddress(LizhangAddJimaidianAddressDetileActivity.this).trim()!=null){
				edit.setText(ShopSP.getPoiAddress(LizhangAddJimaidianAddressDetileActivity.this));
				poiaddress = ShopSP.getPoiAddress(LizhangAddJimaidianAddressDetileActivity.this).trim();
			}else{
				poiaddress = "";
			}
			edit.setText(poiaddress);
		}
		ShopSP.setLonString(LizhangAddJimaidianAddressDetileActivity.this, "");
		ShopSP.setLanString(LizhangAddJimaidianAddressDetileActivity.this, "");
		ShopSP.setPoiAddress(LizhangAddJimaidianAddressDetileActivity.this, "");
		super.onResume();
	}
	private void findViewSetOn() {
		tvProvince = (TextView) findViewById(R.id.smam_tv_select_province);
		tvCity = (TextView) findViewById(R.id.smam_tv_select_city);
		tvTown = (TextView) findViewById(R.id.smam_tv_select_town);
		/* 完整地址 */
		edit = (EditText) findViewById(R.id.editText1);
		viewProvince = findViewById(R.id.smam_view_select_province);
		findViewById(R.id.shop_title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		buSubmit = (Button) findViewById(R.id.button1);
		buSubmit.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		if (bean == null) {
			tvTitle.setText("添加新地址");
			tvCity.setText(CITY);
			tvProvince.setText(SHENG);
			tvTown.setText(TOWN);
		} else {
			// In edit mode all three lookups run at once. Each one matches against the bean's own
			// IDs, not against the user's picks, so the order in which the responses arrive does
			// not matter.
			mark = 2;
			parseAddress(0);
			parseAddress(1);
			parseAddress(2);

			tvTitle.setText("编辑地址");
			address = bean.getAddress();
			edit.setText(address);
		}
		findViewById(R.id.smam_view_select_city).setOnClickListener(this);
		findViewById(R.id.smam_view_select_province).setOnClickListener(this);
		findViewById(R.id.smam_view_select_town).setOnClickListener(this);
		selectxiaoqu = (LinearLayout)findViewById(R.id.smam_view_select_xiaoqu);
		selectxiaoqu.setOnClickListener(this);
		// Keeps address equal to the field's text on every change, including the setText calls
		// from onResume, onActivityResult and the district click.
		edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				address = s.toString();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		
	}

	/**
	 * 获取地址
	 * 
	 * @param action
	 */
	private void getFuzzyAddress(final int action) {
		// The popup is built only once, with the first action code. Later requests pass their own
		// action to show() instead.
		this.action = action;
		if (pop == null) {
			pop = new ListOfFuzzyAddressPop(this, viewProvince, action, this);
		}
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		// Action 0 sends no parameters. Actions 1 and 2 need their parent level chosen first and
		// send its ID. Otherwise a toast is shown and no request is made.
		switch (action) {
		case 1:
			if (fuzzyAddressProvince == null) {
				ToastUtil.show(this, "请先选择省份");
				return;
			}
			reMap.put("sId", fuzzyAddressProvince.getId());
			break;
		case 2:
			if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
				ToastUtil.show(this, "请先选择市区");
				return;
			}
			reMap.put("cId", fuzzyAddressCity.getId());
			break;

		}
		final LlJsonHttp request  = new LlJsonHttp(this, Request.Method.POST, GET_ADDRESS_URLS[action], reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(
									response);
							// A "flat" value of 0 marks success, and "obj" holds the list as a
							// JSON string. Any other reply shows the server's "desc" message.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(
										jsonObject.getString("obj"));
								int len = jArray.length();
								// The list is reused and cleared rather than replaced, so the
								// popup and the selection callback refer to the same entries.
								if (mListFuzzyAdress == null) {
									mListFuzzyAdress = new ArrayList<FuzzyAddress>();
								} else {
									mListFuzzyAdress.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										// Entries that Gson cannot map are skipped. With an empty
										// result the popup is not shown at all.
										FuzzyAddress nBean = VolleyHttp.getGson().fromJson(json.toString(), FuzzyAddress.class);
										mListFuzzyAdress.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								if (mListFuzzyAdress != null
										&& mListFuzzyAdress.size() != 0) {
									pop.show(mListFuzzyAdress, action);
								}
							} else {
								ToastUtil.show(
										LizhangAddJimaidianAddressDetileActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(LizhangAddJimaidianAddressDetileActivity.this,
								"网络错误");
					}
				});
	
		rq.add(request);
	}

	/**
	 * 编辑地址时获取地址
	 * 
	 * @param action
	 */
	private void parseAddress(final int action) {
		// Action 0 sends an empty map. Actions 1 and 2 send the bean's province or city ID to get
		// that parent's children.
		HashMap<String, Object> reMap = new HashMap<String, Object>();

		switch (action) {
		case 1:
			reMap.put("sId", bean.getShengid());
			break;
		case 2:
			reMap.put("cId", bean.getShiid());
			break;

		}
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, GET_ADDRESS_URLS[action], reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(
									response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(
										jsonObject.getString("obj"));
								int len = jArray.length();

								switch (action) {
								case 0:// 省份
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											int id = json.getInt("id");
											// Only the entry whose id equals the saved ID is kept.
											// If none matches, the field stays null and the label
											// is not changed, so checkData will ask for that level
											// again.
											if (id == bean.getShengid()) {
												fuzzyAddressProvince = VolleyHttp.getGson().fromJson(json.toString(), FuzzyAddress.class);
												tvProvince
														.setText(fuzzyAddressProvince
																.getName());
											}
										} catch (JsonSyntaxException e) {
										}
									}
									break;
								case 1:// 市
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											int id_city = json.getInt("id");
											if (id_city == bean.getShiid()) {
												fuzzyAddressCity = VolleyHttp.getGson().fromJson(json.toString(), FuzzyAddress.class);
												tvCity.setText(fuzzyAddressCity
														.getCityname());
											}
										} catch (JsonSyntaxException e) {
										}
									}
									break;
								case 2:// 县/区
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											int id_town = json.getInt("id");
											if (id_town == bean.getXianid()) {
												fuzzyAddressTown = VolleyHttp.getGson().fromJson(json.toString(), FuzzyAddress.class);
												tvTown.setText(fuzzyAddressTown
														.getTownname());
											}
										} catch (JsonSyntaxException e) {
										}
									}
									break;
								}
							} else {
								ToastUtil.show(
										LizhangAddJimaidianAddressDetileActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(LizhangAddJimaidianAddressDetileActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onSecoundTypeItemClick(int action, int id) {
		switch (action) {
		case 0:
			// Picking the province that is already selected, compared by bianma, changes nothing,
			// so the chosen city and district are kept. A different province clears both lower
			// levels and their labels.
			if (fuzzyAddressProvince == null
					|| !fuzzyAddressProvince.getBianma().equals(
							mListFuzzyAdress.get(id).getBianma())) {
				fuzzyAddressProvince = mListFuzzyAdress.get(id);
				shengId = fuzzyAddressProvince.getId();
				fuzzyAddressCity = null;
				tvCity.setText(CITY);
				fuzzyAddressTown = null;
				tvTown.setText(TOWN);
				fuzzyAddressXiaoqu = null;
				tvProvince.setText(fuzzyAddressProvince.getName());
			}
			break;
		case 1:
			// A new city always clears the district choice, even when the same city is picked
			// again.
			fuzzyAddressCity = mListFuzzyAdress.get(id);
			shiId = fuzzyAddressCity.getId();
			tvCity.setText(fuzzyAddressCity.getCityname());
			fuzzyAddressTown = null;
			tvTown.setText(TOWN);
			fuzzyAddressXiaoqu = null;
			break;
		case 2:
				fuzzyAddressTown = null;
				tvTown.setText(TOWN);
				fuzzyAddressTown = mListFuzzyAdress.get(id);
				xianId = fuzzyAddressTown.getId();
				tvTown.setText(fuzzyAddressTown.getTownname());
			break;

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1:// 提交
			checkData();
			break;
		case R.id.editText1:
			if(lanString!=null && !"".equals(lanString)){
				ToastUtil.show(LizhangAddJimaidianAddressDetileActivity.this,"请先选择经营地址！");
			}
			break;
		case R.id.smam_view_select_province:// 省份
			getFuzzyAddress(0);
			break;
		case R.id.smam_view_select_city:// 市
			getFuzzyAddress(1);
			break;
		case R.id.smam_view_select_town:// 县/区
			getFuzzyAddress(2);
			// The detail text and the bean coordinates are cleared as soon as the row is tapped,
			// even when getFuzzyAddress then stops because the province or city is missing.
			// checkData then has only map-picked coordinates to fall back on.
			edit.setText("");
			pointy="";
			pointx="";
			break;
		case R.id.smam_view_select_xiaoqu:// 小区
			if(fuzzyAddressProvince != null && fuzzyAddressCity != null){
				if(fuzzyAddressTown!=null){
					// The map picker and the district search use the label texts rather than the
					// entry objects.
					city = tvCity.getText().toString();
					town = tvTown.getText().toString();
					// The loading dialog is created once and cannot be dismissed by touching
					// outside it. onGetDistrictResult closes it.
					if (mLoadingDialog == null) {
						mLoadingDialog = new LoadingDialog(this);
						mLoadingDialog.setCanceledOnTouchOutside(false);
					}
					mLoadingDialog.show();
					// Any earlier search instance is destroyed before a new one is made, so only
					// one exists at a time. onDestroy releases the last one.
					if (mDistrictSearch != null) {
						mDistrictSearch.destroy();
					}
					mDistrictSearch = DistrictSearch.newInstance();
					mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(city).districtName(town));
					mDistrictSearch.setOnDistrictSearchListener(this);
			
				}else{
					ToastUtil.show(LizhangAddJimaidianAddressDetileActivity.this, "请先选择县/区");
				}
			}else{
				ToastUtil.show(LizhangAddJimaidianAddressDetileActivity.this, "请先选择市区");
			}
			break;
		}
	}

	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		// Only RESULT_NOT_FOUND counts as "no district". Any other error code still sends the
		// district name to the map picker.
		if(districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND){
			isqu = false;
		}else{
			isqu = true;
		}
		 Intent in = new Intent(LizhangAddJimaidianAddressDetileActivity.this,SelectJingyingAddressMapActivity.class);
		 if(isqu){
			 in.putExtra("city", city);
			 in.putExtra("qu", town);
		 }else{
			 in.putExtra("city", city);
			 in.putExtra("flag", 1);
		 }
		 in.putExtra("isqu", isqu);
		 // A location picked earlier is passed on as hxpoint (longitude) and hypoint (latitude)
		 // only when both halves are present. Otherwise the bean's coordinates are used, again
		 // only when both are non-empty.
		 if(lanString!=null&&!"".equals(lanString)){
			 if(lonString!=null&&!"".equals(lonString)){
				 in.putExtra("hxpoint", lonString);
				 in.putExtra("hypoint", lanString);
			 }
		 }else{
				 if(pointx!=null&&!"".equals(pointx)){
					 if(pointy!=null && !"".equals((pointy))){
						 in.putExtra("hxpoint", pointx);
						 in.putExtra("hypoint", pointy);
					 }
				 }
		 }
		 startActivityForResult(in, 84);

		mLoadingDialog.dismiss();

	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked: any result carrying data under request 84 replaces the
		// address and coordinates. Setting the text also updates address through the watcher.
		if (requestCode == 84 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				poiaddress = bundle.getString("poiaddress");
				edit.setText(poiaddress);
				lanString = bundle.getString("lanString");
				lonString = bundle.getString("lonString");
			}
		}
	}

	/**
	 * Checks run in this order: province, then city, then coordinates, then detail text. The first
	 * one that fails shows a toast and stops. The district is never required, so xianId can be 0
	 * when there is neither a pick nor a bean.
	 */
	protected void checkData() {
		if(mark==1){
			if(fuzzyAddressProvince==null){
				ToastUtil.show(LizhangAddJimaidianAddressDetileActivity.this, "请选择省份");
				return;
			}
			if(fuzzyAddressCity==null){
				ToastUtil.show(LizhangAddJimaidianAddressDetileActivity.this, "请选择市");
				return;
			}
		}else{
			if(mark==2){
				if(fuzzyAddressProvince==null){
					ToastUtil.show(LizhangAddJimaidianAddressDetileActivity.this, "请选择省份");
					return;
				}
				if(fuzzyAddressCity==null){
					ToastUtil.show(LizhangAddJimaidianAddressDetileActivity.this, "请选择市");
					return;
				}
			}
		}
		
		// 未重新选点时沿用编辑前的坐标
		if(StringUtil.isEmpty(lanString)&&StringUtil.isNotEmpty(pointy)&&!"0.0".equals(pointy)){
			// When nothing was picked on the map, the bean's coordinates are reused, unless pointy
			// is "0.0". In that case lanString stays empty and the next check asks for a location.
			lanString=pointy;
			lonString=pointx;
		}
		if(StringUtil.isEmpty(lanString)){
			ToastUtil.show(LizhangAddJimaidianAddressDetileActivity.this,"请先选择经营地址！");
			return;
		}if(StringUtil.isEmpty(address)){
			ToastUtil.show(LizhangAddJimaidianAddressDetileActivity.this, "详情地址不能为空");
			return;
		} else {
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		// The detail address goes under the key "menpai". The coordinates keep the key names
		// lanString and lonString.
		bundle.putString("menpai", address);
		bundle.putString("lanString", lanString);
		bundle.putString("lonString", lonString);
		// 未重新选择时沿用编辑前的地址
		if(shengId==0 && bean != null){
			// An ID of 0 means this level was not picked in this session. For example, editing
			// only the detail text returns the bean's original province, city and district IDs.
			shengId = bean.getShengid();
		}
		if(shiId ==0 && bean != null){
			shiId = bean.getShiid();
		}
		if(xianId ==0 && bean != null){
			xianId = bean.getXianid();
		}
		bundle.putInt("xianId", xianId);
		bundle.putInt("shengId", shengId);

		bundle.putInt("shiId", shiId);
		
		intent.putExtras(bundle);
		// The result goes back on the launching Intent with result code 82.
		setResult(82, intent);
		finish();
	}
		
	}

	@Override
	protected void onDestroy() {
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
			mDistrictSearch = null;
		}
		super.onDestroy();
	}
}
