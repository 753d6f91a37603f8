/*
 * Lets the user build a business address level by level and submits it to the server. Province,
 * city and county/district lists come from the server via getFuzzyAddress. The chosen entry in
 * each list is held in the fuzzyAddress* fields. Baidu district search then picks which map view
 * opens, and the map's result comes back as a location name plus latitude and longitude, through
 * onActivityResult or ShopSP values read in onResume. After a detail address is typed, checkData
 * validates every level in order and commet posts the ids, names, coordinates and combined address
 * string.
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

/**
 * Acts as its own popup-selection, click and Baidu district-search listener, so all callbacks
 * share the fields below.
 */
public class SelectJingyingaddressActivity extends Activity implements
		ListOfFuzzyAddressPop.OnAddressSelectedListener, View.OnClickListener, OnGetDistricSearchResultListener {

	private ImageView img1;
	private ImageView img2;

	private TextView tvProvince, tvCity, tvTown, tvXiaoqu;
	private Button buSubmit;
	private EditText edit;
	private String housenumber;
	private LoadingDialog mLoadingDialog;

	/**
	 * The currently chosen entry at each level; null means not chosen yet. Choosing a higher level
	 * resets the lower ones in onSecoundTypeItemClick.
	 */
	private FuzzyAddress fuzzyAddressProvince;
	private FuzzyAddress fuzzyAddressCity;
	private FuzzyAddress fuzzyAddressTown;
	private FuzzyAddress fuzzyAddressXiaoqu;
	private ListOfFuzzyAddressPop pop;
	/**
	 * Holds the most recently fetched level list. Positions reported by the popup index into this
	 * list, so it must not change between showing the popup and handling the click.
	 */
	private List<FuzzyAddress> mListFuzzyAdress;
	/**
	 * The level of the last list request: 0 province, 1 city, 2 county/district.
	 */
	private int action;
	private RequestQueue rq;
	private View viewProvince;
	private Long applyId;
	private String pointname;
	private String pointx;
	private String pointy;

	private SolnerioApplication app;
	private LinearLayout selectxiaoqu;
	private int xiaoquid;
	protected String title;
	private DistrictSearch mDistrictSearch;
	/**
	 * Latitude and longitude of the chosen location, kept as strings. They are filled from the map
	 * result or from ShopSP and sent unchanged in commet.
	 */
	private String lanString;
	private String lonString;
	public String city;
	public boolean isqu;
	public String town;
	/**
	 * Mirrors the detail-address text via the TextWatcher; checkData and commet read this field,
	 * not the EditText.
	 */
	private String address;
	/**
	 * Name of the location picked on the map; it becomes xiaoquName and the middle part of the
	 * combined address.
	 */
	private String poiaddress;
	private final String SHENG = "省份";
	private final String CITY = "市";
	private final String TOWN = "县/区";
	/**
	 * Indexed by the level code 0, 1 or 2 in getFuzzyAddress and parseAddress, so those codes must
	 * stay within 0..2.
	 */
	private final String GET_ADDRESS_URLS[] = {"ShengServlet", "CityServlet", "TownServlet"};
	private long qianyueid;
	private ShopAddressBean bean;
	private EditText tvName;
	private EditText tvPhone;
	private String name;
	private String phone;
	/**
	 * Set to 1 for a new address; findViewSetOn switches it to 2 when an existing ShopAddressBean
	 * is being edited.
	 */
	private int mark = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_select_address);
		// Defaults to 0 when the caller passes no applyId; the value is posted as "applyId" on
		// submit.
		applyId = getIntent().getLongExtra("applyId", 0L);
		title = getIntent().getStringExtra("title");
		// The shared request queue is fetched once here; commet fetches it again only if it is
		// still null.
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewSetOn();
	}

	@Override
	protected void onResume() {
		// A non-blank location name stored in ShopSP is shown as the chosen location.
		if (ShopSP.getPoiAddress(SelectJingyingaddressActivity.this).trim() != null
				&& !"".equals(ShopSP.getPoiAddress(SelectJingyingaddressActivity.this).trim())) {
			tvXiaoqu.setText(ShopSP.getPoiAddress(SelectJingyingaddressActivity.this).trim());
		}
		// A non-blank stored longitude also loads the latitude and re-enables the detail field.
		// The field is emptied so the house number is typed again for the new point.
		if (ShopSP.getLonString(SelectJingyingaddressActivity.this).trim() != null
				&& !"".equals(ShopSP.getLonString(SelectJingyingaddressActivity.this).trim())) {
			lonString = ShopSP.getLonString(SelectJingyingaddressActivity.this);
			lanString = ShopSP.getLanString(SelectJingyingaddressActivity.this);
			if (ShopSP.getPoiAddress(SelectJingyingaddressActivity.this).trim() != null) {
				tvXiaoqu.setText(ShopSP.getPoiAddress(SelectJingyingaddressActivity.this));
				edit.setEnabled(true);
				poiaddress = ShopSP.getPoiAddress(SelectJingyingaddressActivity.this).trim();
			} else {
				poiaddress = "";
			}
			edit.setText("");
		}
		// The stored values are cleared on every resume, so each handed-over location is applied
		// once. Because onActivityResult runs before onResume on return, a non-blank stored value
		// overrides what the map result just set.
		ShopSP.setLonString(SelectJingyingaddressActivity.this, "");
		ShopSP.setLanString(SelectJingyingaddressActivity.this, "");
		ShopSP.setPoiAddress(SelectJingyingaddressActivity.this, "");
		super.onResume();
	}

	private void findViewSetOn() {
		tvProvince = (TextView) findViewById(R.id.smam_tv_select_province);
		tvCity = (TextView) findViewById(R.id.smam_tv_select_city);
		tvTown = (TextView) findViewById(R.id.smam_tv_select_town);
		tvXiaoqu = (TextView) findViewById(R.id.smam_tv_select_xiaoqu);// 小区
		edit = (EditText) findViewById(R.id.editText1);// 详细地址
		edit.setOnClickListener(this);
		viewProvince = findViewById(R.id.smam_view_select_province);
		findViewById(R.id.shop_title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buSubmit = (Button) findViewById(R.id.button1);
		buSubmit.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		// Without a bean the screen starts empty: title from the intent or a default, and
		// placeholder labels for each level.
		if(bean == null) {
			if (StringUtil.isNotEmpty(title)) {
				tvTitle.setText(title);
			} else {
				tvTitle.setText("维护里长位置");
			}
			tvCity.setText(CITY);
			tvProvince.setText(SHENG);
			tvTown.setText(TOWN);
		}else{
			if(bean.getName() != null){
				tvName.setText(bean.getName());
			}
			if(bean.getMobile() != null){
				tvPhone.setText(bean.getMobile());
			}
			mark = 2;
			parseAddress(0);
			parseAddress(1);
			parseAddress(2);
			if(bean.getPointname()!= null) {
				tvXiaoqu.setText(bean.getPointname());
				poiaddress = bean.getPointname();
			}
			tvTitle.setText("编辑地址");
			address = bean.getAddress();
			if(address != null && !"".equals(address.trim())) {
				// The stored address uses the commet format, "location-detail". Only the text
				// after the first "-" goes back into the detail field: for example "PCTGarden-Bldg
				// 3" yields "Bldg 3".
				if(address.contains("-")) {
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
		// Only onTextChanged does work; the other two callbacks are required by TextWatcher and
		// left empty.
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				address = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Requests one level's list and shows it in the popup. City needs a chosen province, whose id
	 * is sent as sId. County/district needs province and city, with the city id sent as cId.
	 * Otherwise a toast is shown and nothing is sent.
	 */
	private void getFuzzyAddress(int action) {
		this.action = action;
		// The popup is built once with the first action; later levels reuse it and pass the level
		// to show().
		if (pop == null)
			pop = new ListOfFuzzyAddressPop(this, viewProvince, action, this);
		HashMap<String, Object> reMap = new HashMap<>();
		switch (this.action) {
			case 0:
				break;
			case 1:
				if (fuzzyAddressProvince == null) {
					ToastUtil.show(SelectJingyingaddressActivity.this, "请先选择省份");
					return;
				}
				reMap.put("sId", fuzzyAddressProvince.getId());
				break;
			case 2:
				if (fuzzyAddressProvince != null && fuzzyAddressCity != null) {
					reMap.put("cId", fuzzyAddressCity.getId());
				} else {
					ToastUtil.show(SelectJingyingaddressActivity.this, "请先选择市区");
					return;
				}
				break;
		}

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, GET_ADDRESS_URLS[action], reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						try {
							JSONObject jsonObject = new JSONObject(response);
							// flat == 0 marks success; any other value shows the server's desc
							// text. A missing desc throws a JSONException that is caught and only
							// printed.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
								int len = jArray.length();
								// The list is cleared rather than replaced, so it always holds
								// only the latest response.
								if (mListFuzzyAdress == null)
									mListFuzzyAdress = new ArrayList<>();
								else
									mListFuzzyAdress.clear();
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// An entry Gson cannot map is skipped, so the list may be
									// shorter than the JSON array, but the popup still shows
									// exactly this list.
									try {
										FuzzyAddress nBean = VolleyHttp.getGson().fromJson(json.toString(), FuzzyAddress.class);
										mListFuzzyAdress.add(nBean);
									} catch (JsonSyntaxException e) {

									}
								}
								// An empty result opens no popup and shows no message.
								if (mListFuzzyAdress != null && mListFuzzyAdress.size() != 0) {
									pop.show(mListFuzzyAdress, action);
								}
							} else {
								ToastUtil.show(SelectJingyingaddressActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.show(SelectJingyingaddressActivity.this, "网络错误");
			}
		});
		rq.add(request);
	}
	//页面赋值请求
	private void parseAddress(int action) {
		// Sends the same level requests as getFuzzyAddress, but uses the bean's stored ids. The
		// three calls from findViewSetOn are separate requests, so their responses may arrive in
		// any order.
		HashMap<String, Object> reMap = new HashMap<>();
		switch (action) {
			case 0:
				break;
			case 1:
				reMap.put("sId", bean.getShengid());
				break;
			case 2:
				reMap.put("cId",bean.getCityid());
				break;
		}
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, GET_ADDRESS_URLS[action], reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
								int len = jArray.length();
								// In each list, the entry whose id equals the bean's id for that
								// level becomes the selection and its name fills the label. If no
								// id matches, the selection stays null and checkData will ask for
								// that level.
								switch (action) {
									case 0:
										for (int i = 0; i < len; i++) {
											JSONObject json = jArray.getJSONObject(i);
											try {
												int id = json.getInt("id");
												if(id == bean.getShengid()) {
													fuzzyAddressProvince = VolleyHttp.getGson().fromJson(json.toString(), FuzzyAddress.class);
													tvProvince.setText(fuzzyAddressProvince.getName());
												}
											} catch (JsonSyntaxException e) {

											}
										}
										break;
									case 1:
										for (int i = 0; i < len; i++) {
											JSONObject json = jArray.getJSONObject(i);
											try {
												int id_city = json.getInt("id");
												if(id_city == bean.getCityid()) {
													fuzzyAddressCity = VolleyHttp.getGson().fromJson(json.toString(), FuzzyAddress.class);
													tvCity.setText(fuzzyAddressCity.getCityname());
												}
											} catch (JsonSyntaxException e) {

											}
										}
										break;
									case 2:
										for (int i = 0; i < len; i++) {
											JSONObject json = jArray.getJSONObject(i);
											try {
												int id_town = json.getInt("id");
												if(id_town == bean.getTownid()) {
													fuzzyAddressTown = VolleyHttp.getGson().fromJson(json.toString(), FuzzyAddress.class);
													tvTown.setText(fuzzyAddressTown.getTownname());
												}
											} catch (JsonSyntaxException e) {

											}
										}
										break;
								}
							} else {
								ToastUtil.show(SelectJingyingaddressActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.show(SelectJingyingaddressActivity.this, "网络错误");
			}
		});
		rq.add(request);
	}

	@Override
	public void onSecoundTypeItemClick(int action, int id) {
		switch (action) {
			case 0:
				// Picking the same province again, with an equal bianma, keeps the city and town.
				// A different province resets both to their placeholders and clears the location
				// selection.
				if (fuzzyAddressProvince == null || !fuzzyAddressProvince.getBianma().equals(mListFuzzyAdress.get(id).getBianma())) {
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
				// Any city pick resets the county/district, even if the same city is chosen again.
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
	public void onClick(View view) {
		// Routes taps on the submit button, the detail field and the four selector rows.
		switch (view.getId()) {
		case R.id.button1:
			checkData();
			break;
		case R.id.editText1:
			String xiaoqu1 = tvXiaoqu.getText().toString();
			// The detail field is locked until a location name is shown; onResume and
			// onActivityResult enable it again.
			if("".equals(xiaoqu1)) {
				ToastUtil.show(SelectJingyingaddressActivity.this, "请先选择经营地址！");
				edit.setEnabled(false);
				return;
			}
			break;

		case R.id.smam_view_select_province:
			getFuzzyAddress(0);
			break;
		case R.id.smam_view_select_city:
			getFuzzyAddress(1);
			break;
		case R.id.smam_view_select_town:
			getFuzzyAddress(2);
			// Choosing a county/district invalidates the earlier map point, so the location text,
			// detail text and pointx/pointy are cleared.
			tvXiaoqu.setText("");// 所在地址
			edit.setText("");// 详细地址
			pointy = "";
			pointx = "";
			break;
		case R.id.smam_view_select_xiaoqu:
			if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
				ToastUtil.show(SelectJingyingaddressActivity.this, "请先选择市区");
				return;
			}
			if (fuzzyAddressTown == null) {
				ToastUtil.show(SelectJingyingaddressActivity.this, "请先选择县/区");
				return;
			}
			// The label texts, not the ids, are the search keys for Baidu district search.
			city = tvCity.getText().toString();
			town = tvTown.getText().toString();
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
			}
			mLoadingDialog.show();
			// Any earlier search instance is destroyed before a new one is created, so only one is
			// alive at a time.
			if (mDistrictSearch != null) {
				mDistrictSearch.destroy();
			}
			mDistrictSearch = DistrictSearch.newInstance();
			mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(city).districtName(town));
			mDistrictSearch.setOnDistrictSearchListener(this);
			break;
		}
	}

	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		// Only RESULT_NOT_FOUND counts as "district unknown"; any other result, including other
		// errors, is treated as found.
		if (districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			isqu = false;
		} else {
			isqu = true;
		}

		Intent in = new Intent(SelectJingyingaddressActivity.this,
				SelectJingyingAddressMapActivity.class);
		// If the district was found, the map opens on city plus district; if not, it opens on the
		// city alone with flag 1.
		if (isqu) {
			in.putExtra("city", city);
			in.putExtra("qu", town);
		} else {
			in.putExtra("city", city);
			in.putExtra("flag", 1);
		}
		in.putExtra("isqu", isqu);
		// Coordinates from an earlier pick are passed as hxpoint (longitude) and hypoint
		// (latitude), so the map can start at that point.
		if(lanString != null && !"".equals(lanString)) {
			if(lonString != null && !"".equals(lonString)) {
				in.putExtra("hxpoint", lonString);
				in.putExtra("hypoint", lanString);
			}
		} else if((pointx != null && !"".equals(pointx)) && (pointy != null && !"".equals(pointy))) {
			in.putExtra("hxpoint", bean.getHxpoint());
			in.putExtra("hypoint", bean.getHypoint());
		}
		// Request code 84 is the one onActivityResult checks for the map result; the loading
		// dialog opened in onClick is closed here.
		startActivityForResult(in, 84);
		mLoadingDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The map result carries poiaddress, lanString and lonString. Bundle.getString returns
		// null for a missing key, and the field simply takes that null.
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
	 * Checks run top-down and stop at the first gap, so only one toast appears. For example, with
	 * province and city set but no town, the user sees "请选择县区".
	 */
	protected void checkData() {
		if (fuzzyAddressProvince == null) {
			ToastUtil.show(SelectJingyingaddressActivity.this, "请选择省份");
		} else if (fuzzyAddressCity == null) {
			ToastUtil.show(SelectJingyingaddressActivity.this, "请选择市");
		} else if (fuzzyAddressTown == null) {
			ToastUtil.show(SelectJingyingaddressActivity.this, "请选择县区");
		} else {
			String xiaoqu = tvXiaoqu.getText().toString();// 所在地址
			if ("".equals(xiaoqu)) {
				ToastUtil.show(SelectJingyingaddressActivity.this, "请先选择经营地址！");
				return;
			} else if (StringUtil.isEmpty(address)) {
				ToastUtil.show(SelectJingyingaddressActivity.this, "详情地址不能为空");
			} else {
				commet();
			}
		}
	}

	//提交
	private void commet() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<>();
		// Builds province, city and town names, the location name, "-" and the detail into one
		// string. For example "P"+"C"+"T"+"Garden"+"-"+"Bldg 3" gives "PCTGarden-Bldg 3", which is
		// the format findViewSetOn splits at the first "-".
		String allAddress = fuzzyAddressProvince.getName() +
				fuzzyAddressCity.getCityname()+
				fuzzyAddressTown.getTownname() +
				poiaddress+
				"-"+address;
		reMap.put("shengId", fuzzyAddressProvince.getId());
		reMap.put("cityId", fuzzyAddressCity.getId());
		reMap.put("xianId", fuzzyAddressTown.getId());
		reMap.put("shengName", fuzzyAddressProvince.getName());
		reMap.put("cityName", fuzzyAddressCity.getCityname());
		reMap.put("xianName", fuzzyAddressTown.getTownname());
		reMap.put("longitude", lonString);
		reMap.put("latitude", lanString);
		reMap.put("applyId", applyId);
		reMap.put("address", allAddress);
		reMap.put("xiaoquName", poiaddress);
		LlJsonHttp  request = new LlJsonHttp(this, Request.Method.POST, "/shop/CompleteLiZhangApplicationServlet",
				reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// flat 0 closes the screen, and flat 99 starts the re-login flow. Any other
					// value, or no flat key at all, shows the server's desc.
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0){
						SelectJingyingaddressActivity.this.finish();
					} else if (jsonObject.has("flat") && jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(SelectJingyingaddressActivity.this,true);
					} else {
						ToastUtil.show(SelectJingyingaddressActivity.this,
								jsonObject.getString("desc"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.show(SelectJingyingaddressActivity.this, "网络错误");
			}
		});

		rq.add(request);
	}

	private void saveAddress() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		mLoadingDialog.show();
		qianyueid = ShopSP.getQianyueid(this);//获取签约Id
		if (qianyueid <= 0) {
			Log.e("response", "股东商城维护地址出现异常！");
			return;
		}
		Map<String, Object> reMap = new HashMap<>();
		if(qianyueid > 0) {
			reMap.put("qianyueid",qianyueid);
		}
		if(mark == 1) {
			String allAddress = fuzzyAddressProvince.getName() +
					fuzzyAddressCity.getCityname()+
					fuzzyAddressTown.getTownname() +
					poiaddress+
					"-"+address;
			reMap.put("shengid", fuzzyAddressProvince.getId());
			reMap.put("cityid", fuzzyAddressCity.getId());
			reMap.put("townid", fuzzyAddressTown.getId());
			reMap.put("townid", fuzzyAddressTown.getId());
			reMap.put("pointname", poiaddress);
			reMap.put("housenumber", address);
			reMap.put("addr",allAddress);
		}else if(mark == 2){
			if(fuzzyAddressProvince != null && fuzzyAddressCity != null && fuzzyAddressTown != null) {
				String allAddress = fuzzyAddressProvince.getName() +
						fuzzyAddressCity.getCityname()+
						fuzzyAddressTown.getTownname() +
						poiaddress+
						"-"+address;
				reMap.put("shengid", fuzzyAddressProvince.getId());
				reMap.put("cityid", fuzzyAddressCity.getId());
				reMap.put("townid", fuzzyAddressTown.getId());
				reMap.put("addr",allAddress);
				reMap.put("id", bean.getId());
				reMap.put("pointname", poiaddress);
				reMap.put("housenumber", address);
			}else if(fuzzyAddressProvince != null && fuzzyAddressCity != null && fuzzyAddressTown != null) {
				String allAddress = fuzzyAddressProvince.getName() +
						fuzzyAddressCity.getCityname()+
						fuzzyAddressTown.getTownname() +
						poiaddress+
						"-"+address;
				reMap.put("shengid", fuzzyAddressProvince.getId());
				reMap.put("cityid", fuzzyAddressCity.getId());
				reMap.put("townid", fuzzyAddressTown.getId());
				reMap.put("addr",allAddress);
				reMap.put("id", bean.getId());
				reMap.put("pointname", poiaddress);
				reMap.put("housenumber", address);
			}else{
				return;
			}
		}
		reMap.put("mobile", phone);
		reMap.put("name", name);
		reMap.put("mark", mark);
		reMap.put("xpoint", lonString);
		reMap.put("ypoint", lanString);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/DiydeinAddr", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							mLoadingDialog.dismiss();
							int flat = jsonObject.getInt("flat");
							if(flat == 0) {
								Intent intent = getIntent();
								Bundle bundle = new Bundle();
								bundle.putBoolean("refresh", true);
								intent.putExtras(bundle);
								// 设置result
								setResult(18, intent);
								finish();
								ToastUtil.show(SelectJingyingaddressActivity.this,"操作成功");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mLoadingDialog.dismiss();
				ToastUtil.show(SelectJingyingaddressActivity.this,"网络错误");
			}
		});
		rq.add(request);
	}

	@Override
	protected void onDestroy() {
		// Releases the Baidu search instance before the activity goes away; it is nulled so
		// nothing else uses it afterwards.
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
			mDistrictSearch = null;
		}
		super.onDestroy();
	}
}
