/*
 * Runs a form for adding or editing a shop delivery address and posts it to the server. When a
 * ShopAddressBean extra is present, the form starts in edit mode and prefills from it. The user
 * picks a region through SelectCityActivity (request 9), which fills the region names and ids. The
 * area row runs a district search and then opens a map picker (request 84), which returns a place
 * name and coordinates. Typing in the detail field runs a city-scoped POI search; tapping a result
 * fills the field and the coordinates. checkData validates the fields and calls saveAddress, which
 * sends ids, text and coordinates and finishes with result code 18 on success.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.MKSearchListAdapter;
import com.solnerio.app.bean.FuzzyAddress;
import com.solnerio.app.bean.ShopAddressBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.brand.SelectCityActivity;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as listener for the region popup, clicks, and the district, geocoder and POI
 * searches, so every asynchronous result lands back in the methods below.
 */
public class ShopFillInaddressActivity extends Activity implements
		ListOfFuzzyAddressPop.OnAddressSelectedListener, View.OnClickListener,
		OnGetDistricSearchResultListener, OnGetGeoCoderResultListener,
		OnGetPoiSearchResultListener {
	private View viewProvince;
	private EditText tvName, tvPhone;
	// 对应的省市镇
	public boolean isqu;
	/**
	 * Region names set in onCreate from the bean or in onActivityResult from the region picker;
	 * city and town scope the POI and district searches.
	 */
	public String sheng, city, town;
	/**
	 * Region ids that saveAddress sends; they default to 0, and any value <= 0 is treated as "not
	 * chosen" by onClick and saveAddress.
	 */
	private int sId, cId, townid;
	/**
	 * Entries picked from the popup or matched by parseAddress; province, city and town are reset
	 * in cascade by onSecoundTypeItemClick.
	 */
	private FuzzyAddress fuzzyAddressProvince, fuzzyAddressCity,
			fuzzyAddressTown,
			fuzzyAddressXiaoqu;
	private TextView tvProvince, tvCity, tvTown, tvXiaoqu;
	private int action;// 点击的位置，决定查询的数据
	private RequestQueue rq;
	private ListOfFuzzyAddressPop pop;
	private List<FuzzyAddress> mListFuzzyAdress;
	private LoadingDialog mLoadingDialog;
	private SolnerioApplication app;
	private Button buSubmit;
	private ListView mListView;
	private MKSearchListAdapter adapter;
	private ImageView img1, img2;
	private GeoCoder mGeocoder;
	/**
	 * address holds the street or house part shown in the detail field, while Address is the
	 * detail text actually read and submitted as "addr" by checkData.
	 */
	private String name, phone, address, Address, housenumber;
	/**
	 * Coordinates picked in this session as strings: lonString holds longitude and lanString
	 * latitude, sent as xpoint and ypoint.
	 */
	private String lanString, lonString;
	private long qianyueid;
	private DistrictSearch mDistrictSearch;
	private PoiSearch poiSearch;
	private List<PoiInfo> mKPoiInfoList;
	private LinearLayout selectxiaoqu;
	private String poiaddress;
	private String pointname;
	private LatLng latlng;
	private EditText edit;
	private ShopAddressBean bean;
	/**
	 * Coordinates stored on the bean being edited; saveAddress and the map picker fall back to
	 * them when no new point was picked.
	 */
	private String pointx;
	private String pointy;
	/**
	 * Placeholder labels shown when a level has no selection; onSecoundTypeItemClick writes them
	 * back when it clears a lower level.
	 */
	private final String SHENG = "省份", CITY = "市", TOWN = "县/区";
	private int xiaoquid;
	/**
	 * Indexed by action: 0 for provinces, 1 for cities, 2 for towns, so action must stay within
	 * 0..2.
	 */
	private final String[] GET_ADDRESS_URLS = { "ShengServlet",
			"CityServlet", "TownServlet", };
	/* 1：是添加地址 2：是修改地址 */
	private int mark = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_fill_in_address);
		// Any extras bundle is treated as edit mode; the bean's coordinates, names and ids seed
		// the fields that later steps fall back on.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			bean = (ShopAddressBean) bundle.getSerializable("bean");
			pointx = bean.getHxpoint();
			pointy = bean.getHypoint();
			sheng = bean.getShengname();
			city = bean.getCityname();
			town = bean.getTownname();
			sId = bean.getShengid();
			cId = bean.getCityid();
			townid = bean.getTownid();
		}
		rq = VolleyHttp.getAppRequestQueue(this);
		// Must run after bean is read, because it chooses the add or edit layout by checking bean
		// == null.
		findViewSetOn();
	}

	@Override
	protected void onResume() {
		// Re-enables the area row, which onClick disables on tap, so it can be used again after
		// returning from another screen.
		selectxiaoqu.setEnabled(true);
		if (ShopSP.getPoiAddress(this).trim() != null
				&& !"".equals(ShopSP.getPoiAddress(this).trim())) {
			tvXiaoqu.setText(ShopSP.getPoiAddress(this).trim());
		}
		// Values another screen left in ShopSP apply only when the stored longitude is non-empty;
		// they then replace the session coordinates and area text.
		if (ShopSP.getLonString(this).trim() != null
				&& !"".equals(ShopSP.getLonString(this).trim())) {
			lonString = ShopSP.getLonString(this);
			lanString = ShopSP.getLanString(this);
			if (ShopSP.getPoiAddress(this).trim() != null) {
				tvXiaoqu.setText(ShopSP.getPoiAddress(this));
				edit.setEnabled(true);
				poiaddress = ShopSP.getPoiAddress(this).trim();
			} else {
				poiaddress = "";
			}

		}
		// Clears the shared values so a later resume cannot apply the same picked point twice.
		ShopSP.setLonString(this, "");
		ShopSP.setLanString(this, "");
		ShopSP.setPoiAddress(this, "");
		super.onResume();
	}

	private void findViewSetOn() {
		tvName = (EditText) findViewById(R.id.name);
		tvPhone = (EditText) findViewById(R.id.edt_mobile);
		tvProvince = (TextView) findViewById(R.id.smam_tv_select_province);
		tvCity = (TextView) findViewById(R.id.smam_tv_select_city);
		tvTown = (TextView) findViewById(R.id.smam_tv_select_town);
		tvXiaoqu = (TextView) findViewById(R.id.smam_tv_select_xiaoqu);
		mListView = (ListView) findViewById(R.id.listView1);
		mGeocoder = GeoCoder.newInstance();
		mGeocoder.setOnGetGeoCodeResultListener(this);
		// Search results arrive asynchronously in onGetPoiResult, which fills mKPoiInfoList and
		// the list view.
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mKPoiInfoList, the same list given to the adapter in
				// onGetPoiResult, so rows and data stay aligned.
				PoiInfo info = mKPoiInfoList.get(position);
				showSelectedPoi(info);
				address = info.address;
			}
		});

		edit = (EditText) findViewById(R.id.editText1);
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Warns only when the town label is empty text; the TOWN placeholder set in add
				// mode counts as non-empty, so no warning appears then.
				if (StringUtil.isEmpty(tvTown.getText().toString())) {

					ToastUtil.show(ShopFillInaddressActivity.this, "请选择地区！");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				String s1 = s.toString();
				if (!(city != null && !"".equals(city))) {
					poiSearch.searchInCity(new PoiCitySearchOption()
							.keyword(s1).city(city).pageCapacity(10).pageNum(0));
				} else {
					poiSearch.searchInCity(new PoiCitySearchOption()
							.keyword(s1).city(city).pageCapacity(10).pageNum(0));
				}

			}

		});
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

		// No bean means add mode (mark stays 1) with placeholder labels; otherwise mark becomes 2
		// and fields are prefilled.
		if (bean == null) {
			tvTitle.setText("添加新地址");
			tvCity.setText(CITY);
			tvProvince.setText(SHENG);
			tvTown.setText(TOWN);
		} else {
			if (bean.getName() != null) {
				tvName.setText(bean.getName());
			}
			if (bean.getMobile() != null) {
				tvPhone.setText(bean.getMobile());
			}
			mark = 2;
			if (bean.getPointname() != null) {
				tvXiaoqu.setText(bean.getPointname());
				poiaddress = bean.getPointname();
			}
			// The town label shows the full path, for example "A/B/C" for province A, city B and
			// town C.
			tvTown.setText(sheng + "/" + city + "/" + town);
			tvTitle.setText("编辑地址");
			address = bean.getAddress();
			if (address != null && !"".equals(address.trim())) {
				// Keeps only the text after the first dash, which mirrors the "address-name" form
				// written by showSelectedPoi; for example "Main St 8-Tower A" becomes "Tower A".
				if (address.contains("-")) {
					int i = address.indexOf("-");
					address = address.substring(i + 1, address.length());
					housenumber = address;
				}
				edit.setText(address);
				// Puts the cursor at the end of the prefilled text.
				edit.setSelection(address.length());
			}
		}
		findViewById(R.id.smam_view_select_city).setOnClickListener(this);
		findViewById(R.id.smam_view_select_province).setOnClickListener(this);

		findViewById(R.id.smam_view_select_town).setOnClickListener(this);

		selectxiaoqu = (LinearLayout) findViewById(R.id.smam_view_select_xiaoqu);
		selectxiaoqu.setOnClickListener(this);
	}

	private void showSelectedPoi(PoiInfo info) {
		latlng = info.location;
		// These strings take priority over pointx and pointy in saveAddress and in the map picker
		// extras.
		lonString = String.valueOf(latlng.longitude);
		lanString = String.valueOf(latlng.latitude);
		// Writing the combined text triggers afterTextChanged, which starts another POI search
		// with it.
		edit.setText(info.getAddress() + "-" + info.name);

	}

	private void getFuzzyAddress(int action) {
		// The action is kept so the popup callback knows which level was listed.
		this.action = action;
		// The popup is built once and reused for later levels.
		if (pop == null) {
			pop = new ListOfFuzzyAddressPop(this, viewProvince, action, this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		switch (action) {
		case 0:
			break;
		case 1:
			// A city list needs a chosen province, and a town list needs both province and city;
			// otherwise a toast is shown and no request is sent.
			if (fuzzyAddressProvince == null) {
				ToastUtil.show(ShopFillInaddressActivity.this, "请先选择省份");
				return;
			}
			reMap.put("sId", fuzzyAddressProvince.getId());
			break;
		case 2:
			if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
				ToastUtil.show(ShopFillInaddressActivity.this, "请先选择市区");
				return;
			}
			reMap.put("cId", fuzzyAddressCity.getId());
			break;

		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				GET_ADDRESS_URLS[action], reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A flat value of 0 means success, and obj carries the array of
							// entries as a JSON string.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int len = jArray.length();
								// The list is reused and cleared, so the indexes that
								// onSecoundTypeItemClick receives match this response only.
								if (mListFuzzyAdress == null) {
									mListFuzzyAdress = new ArrayList<FuzzyAddress>();
								} else {
									mListFuzzyAdress.clear();
								}
								// 解析数据
								FuzzyAddress nBean;
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {

										nBean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														FuzzyAddress.class);
										mListFuzzyAdress.add(nBean);
									} catch (JsonSyntaxException e) {
										// 跳过解析失败的条目
									}
								}
								// An empty result opens no popup and shows no message.
								if (mListFuzzyAdress != null
										&& mListFuzzyAdress.size() != 0) {
									pop.show(mListFuzzyAdress, action);
								}
							} else {
								// A missing desc makes getString throw, which lands in the catch
								// below and only prints the trace.
								ToastUtil.show(ShopFillInaddressActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						ToastUtil.show(ShopFillInaddressActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Resolves the bean's stored ids to names for one level; it reads bean, so it needs edit mode.
	 * Action 0 sends no parameters.
	 */
	private void parseAddress(final int action) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		switch (action) {
		case 1:
			reMap.put("sId", bean.getShengid());
			break;
		case 2:
			reMap.put("cId", bean.getCityid());
			break;

		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				GET_ADDRESS_URLS[action], reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int len = jArray.length();
								// Each case scans for the entry whose id equals the bean's id; if
								// none matches, the fuzzy field and label stay unchanged.
								switch (action) {
								case 0:
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											// An entry without an integer id throws JSONException,
											// which is not caught here, so the loop stops and the
											// outer catch handles it.
											int id = json.getInt("id");
											if (id == bean.getShengid()) {
												fuzzyAddressProvince = VolleyHttp
														.getGson()
														.fromJson(
																json.toString(),
																FuzzyAddress.class);
												tvProvince
														.setText(fuzzyAddressProvince
																.getName());
											}
										} catch (JsonSyntaxException e) {
											// 跳过解析失败的条目
										}
									}
									break;
								case 1:
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											int id_city = json.getInt("id");
											if (id_city == bean.getCityid()) {
												fuzzyAddressCity = VolleyHttp
														.getGson()
														.fromJson(
																json.toString(),
																FuzzyAddress.class);
												tvCity.setText(fuzzyAddressCity
														.getCityname());
											}
										} catch (JsonSyntaxException e) {
											// 跳过解析失败的条目
										}
									}
									break;
								case 2:
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											int id_town = json.getInt("id");
											if (id_town == bean.getTownid()) {
												fuzzyAddressTown = VolleyHttp
														.getGson()
														.fromJson(
																json.toString(),
																FuzzyAddress.class);
												tvTown.setText(fuzzyAddressTown
														.getTownname());
											}
										} catch (JsonSyntaxException e) {
											// 跳过解析失败的条目
										}
									}
									break;

								}
							} else {
								ToastUtil.show(ShopFillInaddressActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						ToastUtil.show(ShopFillInaddressActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onSecoundTypeItemClick(int action, int id) {
		switch (action) {
		case 0:
			// Re-picking the province with the same bianma changes nothing, so the chosen city and
			// town survive.
			if (fuzzyAddressProvince != null
					&& fuzzyAddressProvince.getBianma().equals(
							mListFuzzyAdress.get(id).getBianma())) {
				break;
			}
			fuzzyAddressProvince = mListFuzzyAdress.get(id);
			// A new province invalidates the lower levels, so their entries are cleared and their
			// labels return to the placeholders.
			fuzzyAddressCity = null;
			tvCity.setText(CITY);
			fuzzyAddressTown = null;
			tvTown.setText(TOWN);
			fuzzyAddressXiaoqu = null;
			tvProvince.setText(fuzzyAddressProvince.getName());
			break;
		case 1:
			// Picking a city clears the town even when the same city is picked again.
			fuzzyAddressCity = mListFuzzyAdress.get(id);
			tvCity.setText(fuzzyAddressCity.getCityname());
			fuzzyAddressTown = null;
			tvTown.setText(TOWN);
			fuzzyAddressXiaoqu = null;
			break;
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
		switch (v.getId()) {
		case R.id.button1:
			checkData();
			break;
		case R.id.smam_view_select_province:
			getFuzzyAddress(0);
			break;
		case R.id.smam_view_select_city:
			getFuzzyAddress(1);
			break;
		case R.id.smam_view_select_town:// 地址

			// The region picker returns names and ids under request code 9.
			Intent in = new Intent(ShopFillInaddressActivity.this,
					SelectCityActivity.class);
			startActivityForResult(in, 9);

			break;
		case R.id.smam_view_select_xiaoqu:// 小区
			// Disabled here and re-enabled in onResume, which blocks repeated taps while the
			// search and picker run.
			selectxiaoqu.setEnabled(false);
			// The ids come from the region picker or from the bean in edit mode.
			if (sId <= 0 || cId <= 0) {
				ToastUtil.show(ShopFillInaddressActivity.this, "请先选择市区");
				break;
			}
			if (townid <= 0) {
				ToastUtil.show(ShopFillInaddressActivity.this, "请先选择县/区");
				break;
			}
			// city and town are the names that came back with the ids (or from bean). They feed
			// the district search and MoreAddressActivity.

			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
			}
			mLoadingDialog.show();
			// The previous search object is destroyed before a new one is made, so only one
			// district listener is active.
			if (mDistrictSearch != null) {
				mDistrictSearch.destroy();
			}
			mDistrictSearch = DistrictSearch.newInstance();
			mDistrictSearch.setOnDistrictSearchListener(this);
			mDistrictSearch.searchDistrict(new DistrictSearchOption()
					.cityName(city).districtName(town));
			break;

		default:
			break;
		}

	}

	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		// Only RESULT_NOT_FOUND counts as an unknown district; any other outcome, including other
		// errors, sets isqu to true.
		if (districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			isqu = false;
		} else {
			isqu = true;
		}
		Intent in = new Intent(ShopFillInaddressActivity.this,
				SelectJingyingAddressMapActivity.class);
		// Both branches pass city and town; the not-found case adds flag 1 as well.
		if (isqu) {
			in.putExtra("city", city);
			in.putExtra("qu", town);
		} else {
			in.putExtra("city", city);
			in.putExtra("qu", town);
			in.putExtra("flag", 1);
		}
		in.putExtra("isqu", isqu);
		// Coordinates picked in this session win, and both must be non-empty to be sent; without a
		// session latitude, the bean's stored point is passed if both of its parts exist.
		if (lanString != null && !"".equals(lanString)) {
			if (lonString != null && !"".equals(lonString)) {
				in.putExtra("hxpoint", lonString);
				in.putExtra("hypoint", lanString);
			}
		} else {
			if (pointx != null && !"".equals(pointx)) {
				if (pointy != null && !"".equals(pointy)) {
					in.putExtra("hxpoint", bean.getHxpoint());
					in.putExtra("hypoint", bean.getHypoint());
				}
			}
		}
		// The picker's answer returns under request code 84.
		startActivityForResult(in, 84);
		mLoadingDialog.dismiss();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 84 comes from the map picker; its place name and coordinates replace the session
		// values and unlock the detail field.
		if (requestCode == 84) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					poiaddress = bundle.getString("poiaddress");
					tvXiaoqu.setText(poiaddress);
					lanString = bundle.getString("lanString");
					lonString = bundle.getString("lonString");
					edit.setEnabled(true);
				}
			}
		} else if (requestCode == 9) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					city = bundle.getString("city");
					town = bundle.getString("town");
					sheng = bundle.getString("sheng");
					sId = bundle.getInt("sId");
					cId = bundle.getInt("cId");
					townid = bundle.getInt("townid");
					tvTown.setText(sheng + "/" + city + "/" + town);
				}
			}
		}
	}

	protected void checkData() {
		name = tvName.getText().toString();
		phone = tvPhone.getText().toString();

		if (mark == 1) {

		}

		// Checks run in a fixed order (detail text, name, phone, length), and the first failure
		// shows its toast and stops.
		Address = edit.getText().toString();
		if (StringUtil.isEmpty(Address)) {
			ToastUtil.show(ShopFillInaddressActivity.this, "详情地址不能为空");
			return;
		}
		if (StringUtil.isEmpty(name)) {
			ToastUtil.show(ShopFillInaddressActivity.this, "收货人姓名不能为空！");
			return;
		}
		if (StringUtil.isEmpty(phone)) {
			ToastUtil.show(ShopFillInaddressActivity.this, "收货人电话不能为空！");
			return;
		}
		// Only the length is checked; for example "1380013800" has 10 characters and is rejected.
		if (phone.length() != 11) {
			ToastUtil.show(ShopFillInaddressActivity.this, "请输入正确手机号");
			return;
		}
		// Stays disabled until the save request finishes or is refused.
		buSubmit.setEnabled(false);
		saveAddress();
	}

	/* 保存地址 */
	private void saveAddress() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		mLoadingDialog.show();
		// The account id comes from ShopSP; when it is <= 0 the save stops with only a log line,
		// and the button is re-enabled.
		qianyueid = ShopSP.getQianyueid(this);
		if (qianyueid <= 0) {
			Log.e("response", "股东商城维护地址出现异常！");
			mLoadingDialog.dismiss();
			buSubmit.setEnabled(true);
			return;
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		if (qianyueid > 0) {
			reMap.put("qianyueid", qianyueid);
		}

		// Add mode sends the region ids as they are, while edit mode requires all three to be
		// positive and also sends the bean's id.
		if (mark == 1) {
			reMap.put("shengid", sId);
			reMap.put("cityid", cId);
			reMap.put("townid", townid);
			reMap.put("addr", Address);
		} else if (mark == 2) {
			if (sId <= 0 || cId <= 0 || townid <= 0) {
				mLoadingDialog.dismiss();
				ToastUtil.show(ShopFillInaddressActivity.this, "请先选择县/区");
				buSubmit.setEnabled(true);
				return;
			} else {
				if (sId > 0) {
					if (cId > 0) {
						if (townid > 0) {
							reMap.put("shengid", sId);
							reMap.put("cityid", cId);
							reMap.put("townid", townid);
							reMap.put("addr", Address);
							reMap.put("id", bean.getId());
						} else {
							reMap.put("shengid", sId);
							reMap.put("cityid", cId);
							reMap.put("townid", townid);
							reMap.put("addr", Address);
							reMap.put("id", bean.getId());
						}
					} else {
						return;
					}
				} else {
					return;
				}
			}
		}
		reMap.put("mobile", phone);
		reMap.put("name", name);
		reMap.put("mark", mark);
		// Session coordinates win over the bean's stored pair; for example, a picked POI with
		// longitude 116.4 is sent as xpoint "116.4".
		if (StringUtil.isNotEmpty(lonString)) {
			reMap.put("xpoint", lonString + "");
		} else {
			reMap.put("xpoint", pointx);
		}

		if (StringUtil.isNotEmpty(lanString)) {
			reMap.put("ypoint", lanString + "");
		} else {
			reMap.put("ypoint", pointy);
		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/DiydeinAddr", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							mLoadingDialog.dismiss();
							int flat = jsonObject.getInt("flat");
							// On success the activity's own intent returns result code 18 with
							// refresh=true, so the caller can reload its address list.
							if (flat == 0) {
								Intent intent = getIntent();
								Bundle bundle = new Bundle();
								bundle.putBoolean("refresh", true);
								intent.putExtras(bundle);
								setResult(18, intent);
								finish();
								ToastUtil.show(ShopFillInaddressActivity.this,
										"操作成功");
								buSubmit.setEnabled(true);
							} else {
								ToastUtil.show(ShopFillInaddressActivity.this,
										jsonObject.optString("desc"));
								buSubmit.setEnabled(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mLoadingDialog.dismiss();
							ToastUtil.show(ShopFillInaddressActivity.this, "网络错误");
							buSubmit.setEnabled(true);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopFillInaddressActivity.this, "网络错误");
						buSubmit.setEnabled(true);
					}
				});
		rq.add(request);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		// Only a successful geocode updates latlng and address; failures leave the previous
		// values.
		if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		latlng = geoCodeResult.getLocation();
		address = geoCodeResult.getAddress();

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		latlng = reverseGeoCodeResult.getLocation();
		address = reverseGeoCodeResult.getAddress();

	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// Null or not-found results keep the previous list on screen; other error codes are
		// ignored as well.
		if (poiResult == null) {
			return;
		}
		if (poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			mKPoiInfoList = poiResult.getAllPoi();
			mListView.setVisibility(View.VISIBLE);
			// The adapter is created on the first results and later gets the new list, so the view
			// keeps one adapter.
			if (adapter == null) {
				adapter = new MKSearchListAdapter(this, mKPoiInfoList);
				mListView.setAdapter(adapter);
			} else {
				adapter.setList(mKPoiInfoList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

	}

	@Override
	protected void onDestroy() {
		// Releases the search objects created in findViewSetOn and onClick; the district search
		// exists only after the area row was used.
		mGeocoder.destroy();
		poiSearch.destroy();
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
			mDistrictSearch = null;
		}
		super.onDestroy();
	}
}
