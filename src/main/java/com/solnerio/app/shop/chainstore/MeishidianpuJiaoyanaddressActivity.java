/*
 * Edits a shop address in steps: province, city and county are picked from server lists shown in a
 * popup, a point is picked on a map screen, and a detail line is typed. Each province, city or
 * county tap sends a request; its response fills mListFuzzyAdress and the popup, and the choice
 * comes back through onSecoundTypeItemClick, which clears the lower levels. Tapping the point row
 * runs a Baidu district search, whose callback opens the map screen with request code 84. The
 * chosen point returns through onActivityResult or through values onResume reads from ShopSP.
 * Submitting validates every level and returns the ids and the combined address with result code
 * 85.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.solnerio.app.util.SelectJingyingAddressMapActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ListOfFuzzyAddressPop;
import com.solnerio.app.view.ListOfFuzzyAddressPop.OnAddressSelectedListener;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeishidianpuJiaoyanaddressActivity extends Activity implements
		OnAddressSelectedListener, OnClickListener,
		OnGetDistricSearchResultListener {

	private EditText tvName;
	private EditText tvPhone;
	private TextView tvProvince;
	private TextView tvCity;
	private TextView tvTown;
	private TextView tvXiaoqu;
	private EditText edit;
	private View viewProvince;
	private ListOfFuzzyAddressPop pop;
	/**
	 * Level of the last list request: 0 province, 1 city, 2 county; it also indexes
	 * GET_ADDRESS_URLS.
	 */
	private int action;
	/**
	 * Placeholder labels put back on a level's view whenever that level is unset.
	 */
	private final String SHENG = "省份", CITY = "市", TOWN = "县/区";
	// 省份id,城市id,区id,小区点id.name
	private FuzzyAddress fuzzyAddressProvince, fuzzyAddressCity,
			fuzzyAddressTown, fuzzyAddressXiaoqu;
	private DistrictSearch mDistrictSearch; // 商圈检索对象

	// 各种接口的url集合
	private final String[] GET_ADDRESS_URLS = { "ShengServlet", "CityServlet",
			"TownServlet" };
	/**
	 * Entries of the list shown most recently; onSecoundTypeItemClick reads it by position, so it
	 * must match what the popup shows.
	 */
	private List<FuzzyAddress> mListFuzzyAdress;
	private RequestQueue rq;
	private Button buSubmit;
	/**
	 * Detail text kept current by the TextWatcher; checkData reads this field, not the EditText.
	 */
	private String address;
	private LoadingDialog mLoadingDialog;
	private ImageView img1, img2;

	private String name, phone, housenumber;
	private SolnerioApplication app;
	private int xiaoquid;
	private String pointname, poiaddress;

	private LinearLayout selectxiaoqu;
	/**
	 * Set to empty when a county list is requested; onGetDistrictResult passes the bean's stored
	 * points only while both are non-empty.
	 */
	private String pointy, pointx; // 原点经纬度
	private ShopAddressBean bean;
	/**
	 * Coordinates returned by the map screen, through onActivityResult or through ShopSP in
	 * onResume.
	 */
	private String lanString, lonString;
	private long qianyueid;
	private Long applyId;
	/**
	 * 1 when creating, 2 once an existing bean is loaded; saveAddress builds different parameters
	 * for each.
	 */
	private int mark = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_select_address);
		rq = VolleyHttp.getAppRequestQueue(this);

		findViewSetOn();
	}

	@Override
	protected void onResume() {

		// The map screen may leave its result in ShopSP; a non-empty point address is shown even
		// without coordinates.
		if (ShopSP.getPoiAddress(this).trim() != null
				&& !"".equals(ShopSP.getPoiAddress(this).trim())) {
			tvXiaoqu.setText(ShopSP.getPoiAddress(this).trim());
		}
		// 获取到返回的hypoint 、hxpoint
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
			edit.setText("");
		}
		// 加载后清空保存的数据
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
		findViewById(R.id.shop_title_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		buSubmit = (Button) findViewById(R.id.button1);
		buSubmit.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);

		// With no bean, every level shows its placeholder; otherwise fields are filled from the
		// bean and names are looked up by id.
		if (bean == null) {
			tvTitle.setText("美食店铺地址");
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
			// 根据id 解析省份城市和县
			parseAddress(0);
			parseAddress(1);
			parseAddress(2);
			// 解析小区名字
			if (bean.getPointname() != null) {
				tvXiaoqu.setText(bean.getPointname());
				poiaddress = bean.getPointname();
			}

			tvTitle.setText("编辑地址");
			address = bean.getAddress();
			if (address != null && !"".equals(address.trim())) {
				// Only the part after the first dash is kept, e.g. "Garden-12-3" gives index 6 and
				// "12-3", matching the "point-detail" form checkData builds.
				if (address.contains("-")) {
					int index = address.indexOf("-");
					address = address.substring(index + 1, address.length());
					housenumber = address;
				}
				edit.setText(address);
				// 将edittext光标,显示在行尾
				edit.setSelection(address.length());
			}
		}

		findViewById(R.id.smam_view_select_city).setOnClickListener(this);
		findViewById(R.id.smam_view_select_province).setOnClickListener(this);
		findViewById(R.id.smam_view_select_town).setOnClickListener(this);
		selectxiaoqu = (LinearLayout) findViewById(R.id.smam_view_select_xiaoqu);
		selectxiaoqu.setOnClickListener(this);

		// Keeps address in step with each edit, including setText calls made by this class.
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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

	// ================从网络获取地址=============================================
	private void getFuzzyAddress(final int action) {

		// Stored before any check, so it changes even when a missing parent level stops the
		// request.
		this.action = action;
		// The popup is built once with the first action; later calls pass the level to show().
		if (pop == null) {
			pop = new ListOfFuzzyAddressPop(MeishidianpuJiaoyanaddressActivity.this,
					viewProvince, action, this);
		}
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		// Province needs no parameter; a city list needs the province id as sId, a county list the
		// city id as cId.
		switch (action) {
		case 1: // 二次 单一的省下面的各个市
			if (fuzzyAddressProvince == null) {
				ToastUtil.show(this, "请先选择省份");
				return;
			}
			reMap.put("sId", fuzzyAddressProvince.getId());
			break;
		case 2: // 三次
			if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
				ToastUtil.show(this, "请先选择市区");
				return;
			}
			reMap.put("cId", fuzzyAddressCity.getId());
			break;
		}

		LlJsonHttp request = new LlJsonHttp(
				MeishidianpuJiaoyanaddressActivity.this, Request.Method.POST,
				GET_ADDRESS_URLS[action], reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A response counts as success only when flat is 0; obj holds the
							// entries as a JSON array string.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int len = jArray.length();
								// The list is reused and cleared, so positions from any earlier
								// popup no longer apply.
								if (mListFuzzyAdress == null) {
									mListFuzzyAdress = new ArrayList<FuzzyAddress>();
								} else {
									mListFuzzyAdress.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// Entries Gson cannot map are skipped, so positions follow the
									// parsed entries, not the raw array.
									try {
										FuzzyAddress nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														FuzzyAddress.class);
										mListFuzzyAdress.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// An empty result shows no popup and no message.
								if (mListFuzzyAdress != null
										&& mListFuzzyAdress.size() != 0) {
									pop.show(mListFuzzyAdress, action);
								}
							} else {
								ToastUtil.show(
										MeishidianpuJiaoyanaddressActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(MeishidianpuJiaoyanaddressActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}

	// ===========解析地址.根据id==============================================
	private void parseAddress(final int action) {
		// Calls the same endpoints as getFuzzyAddress, but instead of showing a list it finds the
		// entry whose id equals the one stored in bean and sets that level; with no match the
		// level stays null and checkData will ask for it.
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		// 填充充部分参数
		switch (action) {
		case 1: // 二次 单一的省下面的各个市
			reMap.put("sId", bean.getShengid());
			break;
		case 2: // 三次
			reMap.put("cId", bean.getCityid());
			break;
		}

		LlJsonHttp request = new LlJsonHttp(
				MeishidianpuJiaoyanaddressActivity.this, Request.Method.POST,
				GET_ADDRESS_URLS[action], reMap,
				new Response.Listener<String>() {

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
								// Province names come from getName, city from getCityname, county
								// from getTownname, matching the entry kinds of each endpoint.
								switch (action) {
								case 0: // 一次 全部的省份
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											int id = json.getInt("id");
											if (id == bean.getShengid()) {
												fuzzyAddressProvince = VolleyHttp
														.getGson().fromJson(
																json.toString(),
																FuzzyAddress.class);
												tvProvince
														.setText(fuzzyAddressProvince
																.getName());
											}

										} catch (JsonSyntaxException e) {
										}
									}
									break;
								case 1: // 二次 单一的省下面的各个市
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											int id_city = json.getInt("id");
											if (id_city == bean.getCityid()) {
												fuzzyAddressCity = VolleyHttp
														.getGson().fromJson(
																json.toString(),
																FuzzyAddress.class);
												tvCity.setText(fuzzyAddressCity
														.getCityname());
											}
										} catch (JsonSyntaxException e) {
										}
									}
									break;
								case 2: // 三次
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											int id_town = json.getInt("id");
											if (id_town == bean.getTownid()) {
												fuzzyAddressTown = VolleyHttp
														.getGson().fromJson(
																json.toString(),
																FuzzyAddress.class);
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
										MeishidianpuJiaoyanaddressActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(MeishidianpuJiaoyanaddressActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}

	// ----------如果选择了之后------------------------------------------------------
	@Override
	public void onSecoundTypeItemClick(int action, int id) {
		// id is the tapped position in mListFuzzyAdress, the list loaded for this action.
		switch (action) {
		case 0:
			// Provinces are compared by getBianma; choosing the same one keeps the chosen city and
			// county, a different one clears them.
			if (fuzzyAddressProvince == null
					|| !fuzzyAddressProvince.getBianma().equals(
							mListFuzzyAdress.get(id).getBianma())) {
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
			// A new city always clears the county, since the old county may not belong to it.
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

	public String city, town;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1: // 提交
			checkData();
			break;
		case R.id.editText1:
			// With no point chosen, the detail field is disabled; choosing a point enables it
			// again.
			String xiaoqu1 = tvXiaoqu.getText().toString();
			if ("".equals(xiaoqu1)) {
				ToastUtil.show(this, "请先选择地址！");
				edit.setEnabled(false);
			}
			break;
		case R.id.smam_view_select_province: // 省
			getFuzzyAddress(0);
			break;
		case R.id.smam_view_select_city: // 市
			getFuzzyAddress(1);
			break;
		case R.id.smam_view_select_town: // 镇
			// Choosing a county drops the point, the detail text and the stored points before the
			// list arrives, since they depend on the county.
			getFuzzyAddress(2);
			tvXiaoqu.setText("");
			edit.setText("");
			pointy = "";
			pointx = "";
			break;
		case R.id.smam_view_select_xiaoqu: // 小区地址
			// The district search needs the city and county names, so all three levels must be set
			// first.
			if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
				ToastUtil.show(this, "请先选择市区");
				return;
			} else if (fuzzyAddressTown == null) {
				ToastUtil.show(this, "请先选择县/区");
				return;
			}
			city = tvCity.getText().toString();
			town = tvTown.getText().toString();
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
			}
			mLoadingDialog.show();
			// 获取商圈检索实例
			if (mDistrictSearch != null) {
				mDistrictSearch.destroy();
			}
			mDistrictSearch = DistrictSearch.newInstance();
			// 按城市和区县检索
			mDistrictSearch.searchDistrict(new DistrictSearchOption()
					.cityName(city).districtName(town));
			// 设定监听器
			mDistrictSearch.setOnDistrictSearchListener(this);
			break;
		default:
			break;
		}
	}

	public boolean isqu;

	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		// Only RESULT_NOT_FOUND counts as "no district"; any other code, including other errors,
		// sets isqu true.
		if (districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			isqu = false;
		} else {
			isqu = true;
		}
		Intent in = new Intent(this, SelectJingyingAddressMapActivity.class);
		// A found district sends city and county name; otherwise only the city is sent, with flag
		// 1.
		if (isqu) {
			in.putExtra("city", city);
			in.putExtra("qu", town);

		} else {
			in.putExtra("city", city);
			in.putExtra("flag", 1);
		}
		in.putExtra("isqu", isqu);

		// 第一种，假如地址的经度不是空的话，用这个
		if (lanString != null && !"".equals(lanString)) {
			if (lonString != null && !"".equals(lonString)) {

				in.putExtra("hxpoint", lonString);
				in.putExtra("hypoint", lanString);
			}
		} else if (((pointx != null) && !("".equals(pointx)))
				&& (pointy != null && !"".equals(pointy))) {
			// 第二种，假如地址的经度是空的话，用原点经纬度
			in.putExtra("hxpoint", bean.getHxpoint());
			in.putExtra("hypoint", bean.getHypoint());
		}
		// 84 is the request code onActivityResult checks for.
		startActivityForResult(in, 84);
		mLoadingDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The map screen's extras give the point address and coordinates; the detail line is
		// cleared so it matches the new point.
		if (requestCode == 84 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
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
	 * Checks run in order and only the first failure shows a message; on success the screen
	 * returns to its caller with result code 85.
	 */
	protected void checkData() {
		if (fuzzyAddressProvince == null) {
			ToastUtil.show(this, "请选择省份");
			return;
		} else if (fuzzyAddressCity == null) {
			ToastUtil.show(this, "请选择市");
			return;
		} else if (fuzzyAddressTown == null) {
			ToastUtil.show(this, "请选择县区");
			return;
		}

		String xiaoqu = tvXiaoqu.getText().toString();
		if ("".equals(xiaoqu)) {
			ToastUtil.show(this, "请先选择地址！");
		} else if (StringUtil.isEmpty(address)) {
			ToastUtil.show(this, "详情地址不能为空");
		} else {
			// The starting intent is reused, so the extras it arrived with are returned alongside
			// the new ones.
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			// Point and detail are joined with a dash, e.g. "Park" and "3-201" give "Park-3-201";
			// the edit branch of findViewSetOn splits on the first dash.
			bundle.putString("poiaddress", poiaddress + "-" + address);
			bundle.putString("lanString",lanString);
			bundle.putString("lonString", lonString);
			
			bundle.putInt("shengid", fuzzyAddressProvince.getId());
			bundle.putInt("cityid", fuzzyAddressCity.getId());
			bundle.putInt("townid", fuzzyAddressTown.getId());
			intent.putExtras(bundle);
			setResult(85, intent);
			finish();
		}
	}

	/**
	 * Posts the three levels, coordinates and one combined address; flat 0 closes the screen, flat
	 * 99 goes to login, any other flat shows desc.
	 */
	private void commet() {

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		// e.g. province "A", city "B", county "C", point "P", detail "D" give "ABCP-D".
		String allAddress = fuzzyAddressProvince.getName()
				+ fuzzyAddressCity.getCityname() + fuzzyAddressTown.getTownname()
				+ poiaddress + "-" + address;
        reMap.put("shengId", fuzzyAddressProvince.getId());
        reMap.put("cityId", fuzzyAddressCity.getId());
        reMap.put("xianId", fuzzyAddressTown.getId());
		reMap.put("shengName", fuzzyAddressProvince.getName());
		reMap.put("cityName", fuzzyAddressCity.getCityname());
		reMap.put("xianName", fuzzyAddressTown.getTownname());
		reMap.put("longitude", lonString);
		reMap.put("latitude", lanString);
		reMap.put("address", allAddress);
		Log.e("response", allAddress);

		LlJsonHttp request = new LlJsonHttp(MeishidianpuJiaoyanaddressActivity.this,
				Request.Method.POST, "lizhang/OldLiZhangCompleteInfoServlet",
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// flat==0 提交成功
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								MeishidianpuJiaoyanaddressActivity.this.finish();
							} else if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										MeishidianpuJiaoyanaddressActivity.this, true);
							} else {
								ToastUtil.show(
										MeishidianpuJiaoyanaddressActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		rq.add(request);
	}

	/**
	 * Needs a positive qianyueid from ShopSP; otherwise it logs and returns without a request.
	 */
	private void saveAddress() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		mLoadingDialog.show();
		qianyueid = ShopSP.getQianyueid(this);

		if (qianyueid <= 0) {
			Log.e("response", "股东商城维护地址出现异常！");
			return;
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		if (qianyueid > 0) {
			reMap.put("qianyueid", qianyueid);
		}
		// In create mode all three levels are read directly, so they must be set before this runs.
		if (mark == 1) {
			String allAddress = fuzzyAddressProvince.getName()
					+ fuzzyAddressCity.getCityname()
					+ fuzzyAddressTown.getTownname() + poiaddress + "-"
					+ address;
			reMap.put("shengid", fuzzyAddressProvince.getId());
			reMap.put("cityid", fuzzyAddressCity.getId());
			reMap.put("townid", fuzzyAddressTown.getId());
			reMap.put("townid", fuzzyAddressTown.getId());
			reMap.put("pointname", poiaddress);
			reMap.put("housenumber", address);
			reMap.put("addr", allAddress);
		} else if (mark == 2) {
			// In edit mode the bean's id is added; if any level is unset, no request is sent.
			if (fuzzyAddressProvince != null && fuzzyAddressCity != null
					&& fuzzyAddressTown != null) {// 省份城市都编辑

				String allAddress = fuzzyAddressProvince.getName()
						+ fuzzyAddressCity.getCityname()
						+ fuzzyAddressTown.getTownname() + poiaddress + "-"
						+ address;
				reMap.put("shengid", fuzzyAddressProvince.getId());
				reMap.put("cityid", fuzzyAddressCity.getId());
				reMap.put("townid", fuzzyAddressTown.getId());
				reMap.put("addr", allAddress);

				reMap.put("id", bean.getId());
				reMap.put("pointname", poiaddress);
				reMap.put("housenumber", address);
			} else if (fuzzyAddressProvince != null && fuzzyAddressCity != null
					&& fuzzyAddressTown != null) {

				String allAddress = fuzzyAddressProvince.getName()
						+ fuzzyAddressCity.getCityname()
						+ fuzzyAddressTown.getTownname() + poiaddress + "-"
						+ address;
				reMap.put("shengid", fuzzyAddressProvince.getId());
				reMap.put("cityid", fuzzyAddressCity.getId());
				reMap.put("townid", fuzzyAddressTown.getId());
				reMap.put("addr", allAddress);

				reMap.put("id", bean.getId());
				reMap.put("pointname", poiaddress);
				reMap.put("housenumber", address);
			} else {
				return;
			}
		}

		// Phone, name, mark and coordinates go with every request, whichever mode built the rest.
		reMap.put("mobile", phone);
		reMap.put("name", name);
		reMap.put("mark", mark);
		reMap.put("xpoint", lonString);
		reMap.put("ypoint", lanString);
		LlJsonHttp request = new LlJsonHttp(MeishidianpuJiaoyanaddressActivity.this,
				Request.Method.POST, "shop/DiydeinAddr", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);

							mLoadingDialog.dismiss();

							// getInt throws if flat is missing; the catch prints it, and the
							// dialog is already closed by then.
							int flat = jsonObject.getInt("flat");
							// flat=0保存成功

							if (flat == 0) {
								Intent intent = getIntent();
								Bundle bundle = new Bundle();
								bundle.putBoolean("refresh", true);
								intent.putExtras(bundle);
								setResult(18, intent);
								MeishidianpuJiaoyanaddressActivity.this.finish();
								ToastUtil.show(MeishidianpuJiaoyanaddressActivity.this,
										"操作成功");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(MeishidianpuJiaoyanaddressActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	protected void onDestroy() {
		// Releases the district search instance made on the point tap.
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
			mDistrictSearch = null;
		}
		super.onDestroy();
	}
}
