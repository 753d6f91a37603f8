/*
 * Lets the user pick a province, city and county from lists served by the backend, then a business
 * location on a map and a detail address, and posts the combined address with coordinates to the
 * server. Tapping a region row calls getFuzzyAddress, whose reply fills the shared
 * mListFuzzyAdress and shows ListOfFuzzyAddressPop; the popup's onSecoundTypeItemClick callback
 * stores the chosen FuzzyAddress and resets the lower levels. Tapping the location row first runs
 * a Baidu district search for the chosen city and county, and its result opens
 * SelectJingyingAddressMapActivity with request code 84. The location name and coordinates come
 * back through onActivityResult or through values left in ShopSP and read in onResume. Submitting
 * runs checkData, which validates each level in order and then calls commet to send the request.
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

public class CityDailiGeRenxinxiActivity extends Activity implements ListOfFuzzyAddressPop.OnAddressSelectedListener,
		OnClickListener, OnGetDistricSearchResultListener {

	/**
	 * Reused for every level. onSecoundTypeItemClick indexes into it, so a position always refers
	 * to the list that loaded most recently.
	 */
	private List<FuzzyAddress> mListFuzzyAdress;// 模糊地址服务器保存的固定地址
	/**
	 * Created once, with the action of the first request. Later levels reuse it and pass their own
	 * action to show.
	 */
	private ListOfFuzzyAddressPop pop;

	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;

	private ShopAddressBean bean;

	private EditText edit;
	private EditText edtcontent;
	private EditText tvName;
	private EditText tvPhone;
	private String housenumber;//门牌号
	// 省市区地址
	private FuzzyAddress fuzzyAddressProvince;
	private FuzzyAddress fuzzyAddressCity;
	private FuzzyAddress fuzzyAddressTown;
	private FuzzyAddress fuzzyAddressXiaoqu;

	/**
	 * Placeholder labels, shown while a level is unset. onSecoundTypeItemClick restores them when
	 * a higher level changes.
	 */
	private final String SHENG = "省份";
	private final String CITY = "市";
	private final String TOWN = "县/区";

	// 保存用户输入的地址
	private TextView tvProvince;
	private TextView tvCity;
	private TextView tvTown;
	private TextView tvXiaoqu;
	private View viewProvince;
	/**
	 * Indexed by action: 0 province, 1 city, 2 county. Both getFuzzyAddress and parseAddress pick
	 * their endpoint from it.
	 */
	private final String[] GET_ADDRESS_URLS = { "ShengServlet", "CityServlet",
			"TownServlet" };
	private LinearLayout selectxiaoqu;
	/**
	 * Last level requested by getFuzzyAddress.
	 */
	private int action;
	private Button buSubmit;
	private String phone;
	private String name;
	private String address;//不包括小区及门牌号的详细地址
	private SolnerioApplication app;

	// 判断是否是编辑
	private int mark = 1;
	private Long applyId;
	private long qianyueid;
	private String pointname;
	// 小区的坐标
	private String pointx;
	private String pointy;

	private ImageView img1;
	private ImageView img2;

	// 百度搜索
	public String city;
	public String town;
	private DistrictSearch mDistrictSearch;
	/**
	 * Set by onGetDistrictResult. True unless Baidu reported RESULT_NOT_FOUND for the city and
	 * county pair.
	 */
	public boolean isqu;
	/**
	 * Latitude (lanString) and longitude (lonString) as strings, taken from the map page or
	 * ShopSP. commet sends them as "latitude" and "longitude".
	 */
	private String lanString;
	private String lonString;
	/**
	 * Location name picked on the map. commet joins it into the full address ahead of the "-".
	 */
	private String poiaddress;
	private int xiaoquid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shengqinglizhang_select_address);
		// The queue is obtained before findViewSetOn, because the region requests started there
		// add to rq.
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewSetOn();
	}

	@Override
	protected void onDestroy() {
		// Releases the Baidu search instance that onClick created for the location row.
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
			mDistrictSearch = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The map page can hand back its pick through ShopSP. A non-empty stored name is shown in
		// the location row.
		if (ShopSP.getPoiAddress(this).trim() != null && !"".equals(ShopSP.getPoiAddress(this).trim())) {
			tvXiaoqu.setText(ShopSP.getPoiAddress(this).trim());
		}
		// A stored longitude means a new location was picked. Both coordinates are taken, the
		// detail field is enabled, and it is cleared because the old detail text belonged to the
		// previous location.
		if (ShopSP.getLonString(this).trim() != null && !"".equals(ShopSP.getLonString(this).trim())) {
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
		// The stored values are cleared after reading, so a later resume does not apply the same
		// pick again.
		ShopSP.setLonString(this, "");
		ShopSP.setLanString(this, "");
		ShopSP.setPoiAddress(this, "");
		super.onResume();
	}

	/** 初始化控件 */
	private void findViewSetOn() {
		tvProvince = (TextView) findViewById(R.id.smam_tv_select_province);
		tvCity = (TextView) findViewById(R.id.smam_tv_select_city);
		tvTown = (TextView) findViewById(R.id.smam_tv_select_town);
		tvXiaoqu = (TextView) findViewById(R.id.smam_tv_select_xiaoqu);
		edit = (EditText) findViewById(R.id.editText1);
		edit.setOnClickListener(this);
		viewProvince = findViewById(R.id.smam_view_select_province);
		// 返回按钮
		findViewById(R.id.shop_title_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// 提交按钮
		buSubmit = (Button) findViewById(R.id.button1);
		buSubmit.setOnClickListener(this);
		// 控件
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);//标题
		// Without bean the row labels show placeholders. With bean, the fields are filled from it,
		// mark becomes 2, and the three parseAddress requests fill the region labels
		// asynchronously.
		if (bean == null) {
			tvTitle.setText("维护经营位置");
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

			parseAddress(0);
			parseAddress(1);
			parseAddress(2);

			if (bean.getPointname() != null) {
				tvXiaoqu.setText(bean.getPointname());
				poiaddress=bean.getPointname();
			}
			tvTitle.setText("编辑地址");
			address = bean.getAddress();
			if (address != null && !"".equals(address.trim())) {
				// A saved address keeps only the text after the first "-", matching the way commet
				// joins location and detail. For example, "Park-12" becomes "12".
				if (address.contains("-")) {
					int index=address.indexOf("-");
					address=address.substring(index+1,address.length());
					housenumber=address;
				}
				edit.setText(address);
				// Places the cursor at the end of the restored detail text.
				edit.setSelection(address.length());
			}
		}
		// 绑定 选择地址 的view事件
		findViewById(R.id.smam_view_select_city).setOnClickListener(this);
		findViewById(R.id.smam_view_select_province).setOnClickListener(this);

		edtcontent = (EditText) findViewById(R.id.edt_content);
		// This field stays hidden, and its text is not read anywhere in this code.
		edtcontent.setVisibility(View.GONE);
		findViewById(R.id.smam_view_select_town).setOnClickListener(this);
		selectxiaoqu = (LinearLayout) findViewById(R.id.smam_view_select_xiaoqu);
		selectxiaoqu.setOnClickListener(this);
		// 输入的地詳情址改变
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

	/**
	 * 从服务器获取模糊地址
	 * 
	 * @param action
	 *            请求地址类型 0为省/1为市/2为区县
	 */
	private void getFuzzyAddress(int action) {
		// Stored before the parameter checks, so action changes even when the request below is
		// refused.
		this.action = action;
		// 弹出列表
		if (pop == null) {
			// Created on the first call only. viewProvince is the anchor for every level.
			pop = new ListOfFuzzyAddressPop(this, viewProvince, action, this);
		}
		// 生成服务器访问链接
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		// The province list needs no parameters. The city list sends the province id as sId, and
		// the county list sends the city id as cId. A missing parent shows a toast and returns
		// before any request is made.
		switch (action) {
		case 0:
			break;
		case 1: {// 市
			if (fuzzyAddressProvince == null) {
				ToastUtil.show(CityDailiGeRenxinxiActivity.this, "请先选择省份");
				return;
			} else {
				reMap.put("sId", fuzzyAddressProvince.getId());
			}
		}
			break;
		case 2: {// 区县
			if (fuzzyAddressProvince != null && fuzzyAddressCity != null) {
				reMap.put("cId", fuzzyAddressCity.getId());
			} else {
				ToastUtil.show(CityDailiGeRenxinxiActivity.this, "请先选择市区");
				return;
			}
		}
			break;
		}

		// 成功回调
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				GET_ADDRESS_URLS[action], reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// 没有错误时
								// 获取模糊地址列表
								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int len = jArray.length();
								// 用来存储地址列表
								if (mListFuzzyAdress == null) {
									mListFuzzyAdress = new ArrayList<FuzzyAddress>();
								} else {
									mListFuzzyAdress.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// An entry Gson cannot map is skipped, so list positions
									// follow only the entries that parsed. The popup indexes the
									// same list, so selections still line up.
									try {
										FuzzyAddress nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														FuzzyAddress.class);
										mListFuzzyAdress.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// An empty reply opens no popup and shows no message.
								if (mListFuzzyAdress == null
										|| mListFuzzyAdress.size() == 0) {
									return;
								}
								pop.show(mListFuzzyAdress, action);// 显示弹框
							} else {
								// A "flat" other than 0 shows the server's "desc" text. A reply
								// missing "desc" ends in the JSONException catch below.
								ToastUtil.show(CityDailiGeRenxinxiActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(CityDailiGeRenxinxiActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * 从服务端获取省市区数据
	 */
	private void parseAddress(final int action) {
		// 生成服务器访问链接
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		// Requests the same lists as getFuzzyAddress, but for editing: it builds the same
		// parameters from the bean's saved ids. The three calls from findViewSetOn run
		// independently, so the labels can fill in any order.
		switch (action) {
		case 0:
			break;
		case 1: {
			reMap.put("sId", bean.getShengid());
		}
			break;
		case 2: {
			reMap.put("cId", bean.getCityid());
		}
			break;
		}
		// 成功回调
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				GET_ADDRESS_URLS[action], reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// 没有错误时
								// 获取模糊地址列表
								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int len = jArray.length();
								// Each case scans the whole array. It maps only the entry whose
								// "id" equals the bean's saved id, stores it as the selected
								// level, and shows its name.
								switch (action) {
								case 0:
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
								case 1: {
									// 获取模糊地址列表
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
												tvCity.setText(fuzzyAddressCity.getCityname());
											
											}
										} catch (JsonSyntaxException e) {
										}
									}
								}
									break;
								case 2: {
									// 获取模糊地址列表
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
												tvTown.setText(fuzzyAddressTown.getTownname());
											}
										} catch (JsonSyntaxException e) {
										}
									}
								}
									break;
								}
							} else {
								ToastUtil.show(CityDailiGeRenxinxiActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(CityDailiGeRenxinxiActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onSecoundTypeItemClick(int action, int id) {
		// id is a position in mListFuzzyAdress, the list the popup was just shown with.
		switch (action) {
		case 0:
			// Provinces are compared by getBianma. Picking the same province again keeps the
			// chosen city and county. A different one clears both, resets their labels, and drops
			// the location.
			if (fuzzyAddressProvince == null
					|| !fuzzyAddressProvince.getBianma().equals(
							mListFuzzyAdress.get(id).getBianma())) {
				fuzzyAddressProvince = mListFuzzyAdress.get(id);
				fuzzyAddressCity = null;
				tvCity.setText(CITY);
				fuzzyAddressTown = null;
				tvTown.setText(TOWN);// 重新选择的时候小区地址也要清空
				fuzzyAddressXiaoqu = null;
				tvProvince.setText(fuzzyAddressProvince.getName());
			}
			break;
		case 1:
			// Unlike the province case, choosing a city always resets the county, even when the
			// same city is picked again.
			fuzzyAddressCity = mListFuzzyAdress.get(id);
			tvCity.setText(fuzzyAddressCity.getCityname());
			fuzzyAddressTown = null;
			tvTown.setText(TOWN);// 重新选择的时候小区地址也要清空
			fuzzyAddressXiaoqu = null;
			break;
		case 2:
			fuzzyAddressTown=null;
			tvTown.setText(TOWN);
			fuzzyAddressTown = mListFuzzyAdress.get(id);
			tvTown.setText(fuzzyAddressTown.getTownname());
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1: {// 提交按钮
		    checkData();
		}
			break;
		// Tapping the detail field before a location is chosen disables it. onActivityResult and
		// onResume enable it again once a location arrives.
		case R.id.editText1: {  
			String xiaoqu = tvXiaoqu.getText().toString();
			if ("".equals(xiaoqu)) {
				ToastUtil.show(CityDailiGeRenxinxiActivity.this, "请先选择经营地址！");
				edit.setEnabled(false);
			}
		}
			break;
		case R.id.smam_view_select_province:
			// 点击地址
			getFuzzyAddress(0);
			break;
		case R.id.smam_view_select_city:
			// 点击地址
			getFuzzyAddress(1);
			break;
		case R.id.smam_view_select_town:
			// 点击地址
			getFuzzyAddress(2);
			// 区县选了后重新选,清空小区名和坐标
			tvXiaoqu.setText("");
			edit.setText("");
			
			pointy = "";
			pointx = "";
			
			break;
		case R.id.smam_view_select_xiaoqu:
			// 点击地址
			if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
				ToastUtil.show(CityDailiGeRenxinxiActivity.this, "请先选择市区");
				return;
			} else if (fuzzyAddressTown == null) {
				ToastUtil.show(CityDailiGeRenxinxiActivity.this, "请先选择县/区");
				return;
			}
			// 获取到控件内容
			city = tvCity.getText().toString();
			town = tvTown.getText().toString();
			// The dialog is created once and reused. onGetDistrictResult dismisses it after
			// starting the map page.
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
			}
			mLoadingDialog.show();
			// Any earlier search instance is destroyed before a new one starts, so only one is
			// alive at a time.
			if (mDistrictSearch != null) {
				mDistrictSearch.destroy();
			}
			mDistrictSearch = DistrictSearch.newInstance();
			mDistrictSearch
					.searchDistrict(new DistrictSearchOption().cityName(city)
							.districtName(town));
			mDistrictSearch
					.setOnDistrictSearchListener(CityDailiGeRenxinxiActivity.this);
			break;
		}
	}

	/**
	 * 截取百度查询的结果，如果查询到了，就是验证通过
	 */
	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		// Only RESULT_NOT_FOUND counts as not found. Every other outcome, including other error
		// codes, sets isqu to true.
		if (districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			
			isqu = false;
		} else {
			
			isqu = true;
		}
				//当返回查询失败时说明行政规划有缺失，传入city返回定位
				Intent in=new Intent(CityDailiGeRenxinxiActivity.this, SelectJingyingAddressMapActivity.class);
				// When found, the map page gets both city and county ("qu"). Otherwise it gets
				// only the city and "flag" 1, so it can center on the city alone.
				if (isqu) {
					in.putExtra("city", city);
					in.putExtra("qu", town);
				} else {
					in.putExtra("city", city);
					in.putExtra("flag", 1);
				}
				//传入查询结果
				in.putExtra("isqu", isqu);
				//传入坐标
				if (lanString!=null&&!"".equals(lanString)) {
					if (lonString!=null&&!"".equals(lonString)) {
						in.putExtra("hxpoint", lonString);
						in.putExtra("hypoint", lanString);
					}
				} else if(pointx!=null&&!"".equals(pointx)&&pointy!=null&&!"".equals(pointy)){
					//如果百度地图返回数据为空，这个地方传数据库中的数据，中心点放到小区的坐标
					in.putExtra("hxpoint",bean.getHxpoint());
					in.putExtra("hypoint",bean.getHypoint());
				}
				
				// 84 is the request code that onActivityResult matches.
				startActivityForResult(in, 84);

		mLoadingDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 84 with data is handled, and resultCode is not checked. The extras
		// replace the location name and both coordinates, and the detail field is enabled and
		// cleared.
		if (requestCode == 84 && data != null) {
			// 取出返回数据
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

	/* 校验输入并提交 */
	protected void checkData() {
		// The checks run in order: province, city, county, location label, then detail text. The
		// first failure shows its toast, and commet runs only when all five pass. The coordinates
		// are not checked here.
		if (fuzzyAddressProvince == null) {
			ToastUtil.show(CityDailiGeRenxinxiActivity.this, "请选择省份");
		} else if 
		(fuzzyAddressCity == null) {
			ToastUtil.show(CityDailiGeRenxinxiActivity.this, "请选择市");
		} else if (fuzzyAddressTown == null) {
			ToastUtil.show(CityDailiGeRenxinxiActivity.this, "请选择县区");
		} else {
			String xiaoqu = tvXiaoqu.getText().toString();
			if ("".equals(xiaoqu)) {
				ToastUtil.show(CityDailiGeRenxinxiActivity.this, "请先选择经营地址！");
			} else if (StringUtil.isEmpty(address)) {
				ToastUtil.show(CityDailiGeRenxinxiActivity.this, "详情地址不能为空");
			}else{
				
				commet();
			
			}
					
			
		}
	}

	private void commet() {
		// The queue is fetched again if missing, because this request is added to rq.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The parts are joined with one "-" between location and detail. For example, province
		// "A", city "B", county "C", location "D" and detail "E" give "ABCD-E". findViewSetOn
		// splits saved addresses on that "-".
		String allAddress = fuzzyAddressProvince.getName()
				+ fuzzyAddressCity.getCityname()
				+ fuzzyAddressTown.getTownname() + poiaddress+"-"
				+ address;
		reMap.put("shengId", fuzzyAddressProvince.getId());
		reMap.put("cityId", fuzzyAddressCity.getId());
		reMap.put("xianId", fuzzyAddressTown.getId());
		reMap.put("longitude", lonString);
		reMap.put("latitude", lanString);
		reMap.put("address", allAddress);
		// The request's id comes from ShopSP, not from a field of this activity.
		reMap.put("qianyueid", ShopSP.getQianyueid(this));
		
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"cityprodagent/ModifyCityProdAgentServlet",
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// 判断flat返回码是否成功
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(CityDailiGeRenxinxiActivity.this, jsonObject.getString("desc"));
								finish();
							} else if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 99) {
								//重新登录
								ToastUtil.reLogin(CityDailiGeRenxinxiActivity.this, true);
							} else {
								ToastUtil.show(CityDailiGeRenxinxiActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(CityDailiGeRenxinxiActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}
	// 保存地址
	private void saveAddress() {
		// Here the queue and the dialog are created lazily, so this method does not depend on
		// onCreate or onClick having built them.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		mLoadingDialog.show();
		
		qianyueid = ShopSP.getQianyueid(this);
		// A stored id that is not positive logs a message and returns before any request is built.
		if (qianyueid<=0) {
			Log.e("response", "股东商城维护地址出现异常！");
			return;
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		if (qianyueid > 0) {
			reMap.put("qianyueid", qianyueid);
		}
		
		// Mode 1 sends all three region ids, the location name, the detail text and the joined
		// address. Mode 2 also sends the bean's id, and returns without a request if any region
		// level is unset.
		if (mark == 1) {
			//没有进编辑
			String allAddress = fuzzyAddressProvince.getName()
					+ fuzzyAddressCity.getCityname()
					+ fuzzyAddressTown.getTownname() + poiaddress+"-"
					+ address;
				reMap.put("shengid", fuzzyAddressProvince.getId());
				reMap.put("cityid", fuzzyAddressCity.getId());
				reMap.put("townid", fuzzyAddressTown.getId());
				reMap.put("townid", fuzzyAddressTown.getId());
				reMap.put("pointname", poiaddress);     
				reMap.put("housenumber", address);
				reMap.put("addr", allAddress);
		} else if (mark == 2) {
			//进编辑
			if (fuzzyAddressProvince != null && fuzzyAddressCity != null && fuzzyAddressTown != null) {
				//选择了省市区
				String allAddress = fuzzyAddressProvince.getName()
						+ fuzzyAddressCity.getCityname()
						+ fuzzyAddressTown.getTownname() + poiaddress+"-"
						+ address;
					reMap.put("shengid", fuzzyAddressProvince.getId());
					reMap.put("cityid", fuzzyAddressCity.getId());
					reMap.put("townid", fuzzyAddressTown.getId());
					reMap.put("addr", allAddress);
					reMap.put("id", bean.getId());
					reMap.put("pointname", poiaddress);
					reMap.put("housenumber", address);
			} else {
				//省市区未选全
				if (fuzzyAddressProvince != null && fuzzyAddressCity != null && fuzzyAddressTown != null) {
					String allAddress = fuzzyAddressProvince.getName()
							+ fuzzyAddressCity.getCityname()
							+ fuzzyAddressTown.getTownname() + poiaddress+"-"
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
		}
		// phone and name are sent as they are. Neither field is assigned in this class.
		reMap.put("mobile", phone);
		reMap.put("name", name);
		reMap.put("mark", mark);
		reMap.put("xpoint", lonString);
		reMap.put("ypoint", lanString);
		
		
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/DiydeinAddr",
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// The dialog is dismissed as soon as the reply parses as JSON. A reply
							// missing "flat" goes to the catch.
							mLoadingDialog.dismiss();
							int flat=jsonObject.getInt("flat");
							//判断flat返回码是否成功
							if (flat==0) {
								Intent intent = getIntent();
								Bundle bundle = new Bundle();
								bundle.putBoolean("refresh", true);
								intent.putExtras(bundle);
								setResult(18, intent);
								CityDailiGeRenxinxiActivity.this.finish();
								ToastUtil.show(CityDailiGeRenxinxiActivity.this, "操作成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure the dialog closes and a toast appears. The page
						// stays open so the user can submit again.
						mLoadingDialog.dismiss();
						ToastUtil.show(CityDailiGeRenxinxiActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

}
