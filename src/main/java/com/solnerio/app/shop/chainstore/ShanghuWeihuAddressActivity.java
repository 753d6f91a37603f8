/*
 * Lets the user pick a province, city and county/district from server lists, choose a business
 * location on a map, and type a detail address, then returns the combined address and region ids
 * to the caller. Clicks on the three selectors call getFuzzyAddress, which posts to one of three
 * servlets and shows the list in a popup. The popup calls back into onSecoundTypeItemClick, which
 * stores the choice and clears the levels below it. When a bean is passed in for editing,
 * parseAddress fetches the same lists and matches stored ids to fill the labels. Clicking the
 * location row runs a Baidu district search, whose callback opens the map picker; its result
 * arrives through onActivityResult or through ShopSP values read in onResume, and checkData
 * validates everything before finishing with result code 21.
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

import com.android.volley.Request.Method;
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
 * Acts as its own popup selection listener, click listener and district search listener, so all
 * callbacks share the fields below.
 */
public class ShanghuWeihuAddressActivity extends Activity implements
		ListOfFuzzyAddressPop.OnAddressSelectedListener, View.OnClickListener,
		OnGetDistricSearchResultListener {
	private Button buSubmit;
	private List<FuzzyAddress> mListFuzzyAdress;
	private ListOfFuzzyAddressPop pop;
	private TextView tvProvince, tvCity, tvTown, tvXiaoqu;
	private View viewProvince;
	private String address;
	private EditText edit;
	private RequestQueue rq;
	/**
	 * Placeholder labels for the three selectors; onSecoundTypeItemClick writes them back whenever
	 * a lower level is cleared.
	 */
	private final String SHENG = "省份";
	private final String CITY = "市";
	private final String TOWN = "县/区";

	private ImageView img1, img2;

	/**
	 * Indexed by action (0 province, 1 city, 2 county/district); any action outside 0..2 would
	 * throw ArrayIndexOutOfBoundsException here.
	 */
	private final String[] GET_ADDRESS_URLS = { "ShengServlet", "CityServlet",
			"TownServlet" };

	private int action;
	private FuzzyAddress fuzzyAddressProvince, fuzzyAddressCity,
			fuzzyAddressTown, fuzzyAddressXiaoqu;
	private LizhangWeihuiXinxiBean bean;
	private LinearLayout selectxiaoqu;
	private SolnerioApplication app;
	/**
	 * Set only when the user picks from the popup; in checkData, xianId is the fallback when
	 * fuzzyAddressTown is null, and it is 0 if never set.
	 */
	private int shengId, shiId, xianId;
	/**
	 * 1 for a new address and 2 when a bean is being edited; checkData applies the same province
	 * and city checks for both values.
	 */
	private int mark = 1;
	private String poiaddress;
	private long qianyueid;
	/**
	 * lonString/lanString hold map-picked coordinates, while pointx/pointy come from the bean;
	 * onGetDistrictResult prefers the map-picked pair.
	 */
	private String lonString, lanString, pointx, pointy;
	public String city;
	public String town;
	private DistrictSearch mDistrictSearch;
	public boolean isqu;// 是否有区/县
	private int xiaoquid;
	private String pointname;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_jingying_address);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			bean = (LizhangWeihuiXinxiBean) bundle.getSerializable("bean");
			if (bean != null) {
				// Each axis takes the first positive value in this order: work coordinate, then
				// plain coordinate, then the point field, which is used even if it is not
				// positive. Example: WORKLONGITUDE 0 and Longitude 121.4 gives pointx "121.4".
				if (bean.getWORKLONGITUDE() > 0) {
					pointx = String.valueOf(bean.getWORKLONGITUDE());
				} else if (bean.getLongitude() > 0) {
					pointx = String.valueOf(bean.getLongitude());
				} else {
					pointx = String.valueOf(bean.getXPOINT());
				}

				if (bean.getWORKLATITUDE() > 0) {
					pointy = String.valueOf(bean.getWORKLATITUDE());
					
				} else if (bean.getLatitude() > 0) {
					pointy = String.valueOf(bean.getLatitude());
				} else {
					pointy = String.valueOf(bean.getYPOINT());
				}
			}
		}
		rq = VolleyHttp.getAppRequestQueue(this);
		// Must run after bean is read, because findViewSetOn branches on bean to choose between
		// placeholders and prefilling.
		findViewSetOn();
	}

	@Override
	protected void onResume() {
		// Re-enables the location row that onClick disables while the district search and map
		// picker are in progress.
		selectxiaoqu.setEnabled(true);
		if (ShopSP.getPoiAddress(this).trim() != null
				&& !"".equals(ShopSP.getPoiAddress(this).trim())) {

			tvXiaoqu.setText(ShopSP.getPoiAddress(this).trim());
		}

		// A stored longitude means a location was saved through ShopSP, so both coordinates and
		// the POI address are taken, the detail field is enabled, and its old text is cleared
		// because it belonged to the previous location.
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

		// Cleared after reading so that the same stored location is not applied again on the next
		// resume.
		ShopSP.setLonString(this, "");
		ShopSP.setLanString(this, "");
		ShopSP.setPoiAddress(this, "");

		super.onResume();
	}

	// 查找控件&&设置监听
	private void findViewSetOn() {
		tvProvince = (TextView) findViewById(R.id.smam_tv_select_province);
		tvCity = (TextView) findViewById(R.id.smam_tv_select_city);
		tvTown = (TextView) findViewById(R.id.smam_tv_select_town);
		tvXiaoqu = (TextView) findViewById(R.id.smam_tv_select_xiaoqu);
		edit = (EditText) findViewById(R.id.editText1);
		edit.setOnClickListener(this);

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
		// In edit mode, three independent requests run at once; their responses can arrive in any
		// order, but each one writes only its own level's field and label.
		if (bean == null) {
			tvTitle.setText("维护地址");
			tvCity.setText(CITY);
			tvProvince.setText(SHENG);
			tvTown.setText(TOWN);
		} else {
			mark = 2;
			parseAddress(0);
			parseAddress(1);
			parseAddress(2);

			tvTitle.setText("编辑地址");
		}

		findViewById(R.id.smam_view_select_city).setOnClickListener(this);
		findViewById(R.id.smam_view_select_province).setOnClickListener(this);
		findViewById(R.id.smam_view_select_town).setOnClickListener(this);
		selectxiaoqu = (LinearLayout) findViewById(R.id.smam_view_select_xiaoqu);
		selectxiaoqu.setOnClickListener(this);
		// Keeps address in step with the detail field; checkData reads address instead of reading
		// the EditText.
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

	private void getFuzzyAddress(int action) {
		this.action = action;
		// The popup is built once with the first action; later calls pass the current action to
		// pop.show instead.
		if (pop == null) {

			pop = new ListOfFuzzyAddressPop(this, viewProvince, action, this);

		}
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		// Action 0 sends an empty map; the city list needs a selected province id, and the town
		// list needs the selected city id.
		switch (action) {
		case 0:

			break;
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

		default:
			break;
		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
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
								// The list is reused and cleared on every successful response;
								// entries that Gson cannot parse are skipped without notice.
								if (mListFuzzyAdress == null) {
									mListFuzzyAdress = new ArrayList<FuzzyAddress>();
								} else {
									mListFuzzyAdress.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									FuzzyAddress nBean;
									try {
										nBean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														FuzzyAddress.class);
										mListFuzzyAdress.add(nBean);
									} catch (JsonSyntaxException e) {

									}

								}

								// An empty result shows no popup and no message.
								if (mListFuzzyAdress == null
										|| mListFuzzyAdress.size() == 0)
									return;
								// Popup indices refer to positions in mListFuzzyAdress, which
								// onSecoundTypeItemClick reads back by index.
								pop.show(mListFuzzyAdress, action);

							} else {
								// A missing or non-zero flat shows the server's desc text; if desc
								// is also missing, getString throws and the catch below logs the
								// exception.
								ToastUtil.show(ShanghuWeihuAddressActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShanghuWeihuAddressActivity.this, "网络错误");
					}

				});
		rq.add(request);
	}

	/**
	 * 
	 * @param action
	 *            0:省份 1：市 2：区/县
	 */
	private void parseAddress(int action) {
		// Uses the bean's SHENGID and CITYID as parent ids. Then, from each list returned, it
		// keeps only the entry whose id equals the bean's stored id, so a level with no match
		// keeps its current label and a null field.
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		switch (action) {
		case 0:
			break;
		case 1:
			reMap.put("sId", bean.getSHENGID());
			break;
		case 2:
			reMap.put("cId", bean.getCITYID());
			break;

		default:
			break;
		}

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				GET_ADDRESS_URLS[action], reMap,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray;
								jArray = new JSONArray(jsonObject
										.getString("obj"));

								int len = jArray.length();
								// Here action is the method parameter captured by the listener,
								// not the action field, so concurrent prefills do not interfere.
								switch (action) {
								case 0:

									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										FuzzyAddress bean;
										try {
											// A missing id makes getInt throw JSONException, which
											// the outer catch handles, stopping the rest of this
											// loop.
											int id = json.getInt("id");
											if (id == ShanghuWeihuAddressActivity.this.bean
													.getSHENGID()) {

												bean = VolleyHttp
														.getGson()
														.fromJson(
																json.toString(),

																FuzzyAddress.class);
												fuzzyAddressProvince = bean;

												tvProvince
														.setText(fuzzyAddressProvince
																.getName());

											}

										} catch (JsonSyntaxException e) {

										}

									}

									break;
								case 1:
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										FuzzyAddress bean1;
										try {
											int id_city = json.getInt("id");
											if (id_city == ShanghuWeihuAddressActivity.this.bean
													.getCITYID()) {

												bean1 = VolleyHttp
														.getGson()
														.fromJson(
																json.toString(),

																FuzzyAddress.class);
												fuzzyAddressCity = bean1;

												tvCity.setText(fuzzyAddressCity
														.getCityname());

											}

										} catch (JsonSyntaxException e) {

										}

									}
									break;
								case 2:
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										FuzzyAddress bean;
										try {
											int id_town = json.getInt("id");
											// Fills fuzzyAddressTown without setting xianId;
											// checkData then uses the town's own id.
											if (id_town == ShanghuWeihuAddressActivity.this.bean
													.getXIANID()) {

												bean = VolleyHttp
														.getGson()
														.fromJson(
																json.toString(),

																FuzzyAddress.class);
												fuzzyAddressTown = bean;

												tvTown.setText(fuzzyAddressTown
														.getTownname());

											}

										} catch (JsonSyntaxException e) {

										}

									}
									break;
								default:
									break;
								}

							} else {
								ToastUtil.show(ShanghuWeihuAddressActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShanghuWeihuAddressActivity.this, "网络错误");
					}

				});
		rq.add(request);
	}

	@Override
	public void onSecoundTypeItemClick(int action, int id) {

		switch (action) {
		case 0:
			// Reselection is compared by bianma: picking the same province keeps the chosen city
			// and town, while picking a different one clears city, town and location.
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

			// Choosing a city always clears the town, even when the same city is picked again.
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
		default:
			break;
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1:
			checkData();
			break;
		// Without a chosen location, the detail field is disabled; onActivityResult and onResume
		// enable it again once a location is set.
		case R.id.editText1:
			String xiaoqu1 = tvXiaoqu.getText().toString();
			if ("".equals(xiaoqu1)) {
				ToastUtil.show(this, "请先选择经营地址！");
				edit.setEnabled(false);
			}
			break;

		case R.id.smam_view_select_province:
			getFuzzyAddress(0);
			break;
		case R.id.smam_view_select_city:
			getFuzzyAddress(1);
			break;
		// Opening the town list clears the location, detail text and all coordinates, because the
		// location depends on the district; this happens before the request returns.
		case R.id.smam_view_select_town:
			getFuzzyAddress(2);
			tvXiaoqu.setText("");
			edit.setText("");
			pointy = "";
			pointx = "";
			lonString = "";
			lanString = "";

			break;
		case R.id.smam_view_select_xiaoqu:
			// The map picker needs province, city and town, because the district search uses the
			// city and town labels.
			if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
				ToastUtil.show(this, "请先选择市区");
				return;
			}
			if (fuzzyAddressTown == null) {
				ToastUtil.show(this, "请先选择县/区");
				return;
			}

			// 防止重复点击，onResume 时重新启用
			selectxiaoqu.setEnabled(false);

			city = tvCity.getText().toString();
			town = tvTown.getText().toString();
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
			}
			mLoadingDialog.show();

			// Any earlier search instance is destroyed first, so only one is alive at a time.
			if (mDistrictSearch != null) {
				mDistrictSearch.destroy();
			}
			mDistrictSearch = DistrictSearch.newInstance();

			mDistrictSearch.searchDistrict(new DistrictSearchOption()
					.cityName(city)
					.districtName(town));
			mDistrictSearch.setOnDistrictSearchListener(this);
			break;

		default:
			break;
		}

	}

	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		// Only RESULT_NOT_FOUND counts as having no district; any other outcome, including other
		// error codes, sets isqu to true.
		if (districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			isqu = false;
		} else {
			isqu = true;
		}
		Intent in = new Intent(this, SelectJingyingAddressMapActivity.class);
		if (isqu == true) {
			in.putExtra("city", city);
			in.putExtra("qu", town);

		} else {
			in.putExtra("city", city);
			in.putExtra("flag", 1);
		}
		in.putExtra("isqu", isqu);
		// Map-picked coordinates win when lanString is non-empty; if lanString is set but
		// lonString is empty, no coordinates are sent at all. Bean coordinates are used only when
		// lanString is empty and both pointx and pointy are non-empty.
		if (lanString != null && !"".equals(lanString)) {
			if (lonString != null && !"".equals(lonString)) {
				in.putExtra("hxpoint", lonString);
				in.putExtra("hypoint", lanString);
			}
		} else {
			if (pointx != null && !"".equals(pointx) && pointy != null
					&& !"".equals(pointy)) {
				in.putExtra("hxpoint", pointx);
				in.putExtra("hypoint", pointy);
			}

		}
		// Request code 84 is the one handled in onActivityResult; the loading dialog is closed
		// only after the picker is launched.
		startActivityForResult(in, 84);
		mLoadingDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		// The result code is not checked, so any returned extras replace the location and
		// coordinates, and the detail text is cleared.
		case 84:
			if (data != null) {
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

			break;

		default:
			break;
		}
	}

	// 检测数据是否符合条件
	protected void checkData() {

		// The town is not required here, because the xianId extra falls back to the xianId field.
		if (mark == 1) {
			if (fuzzyAddressProvince == null) {
				ToastUtil.show(this, "请选择省份");
				return;
			}
			if (fuzzyAddressCity == null) {
				ToastUtil.show(this, "请选择市");
				return;
			}
		} else if (mark == 2) {
			if (fuzzyAddressProvince == null) {
				ToastUtil.show(this, "请选择省份");
				return;
			}
			if (fuzzyAddressCity == null) {
				ToastUtil.show(this, "请选择市");
				return;
			}

		}
		String xiaoqu = tvXiaoqu.getText().toString();

		if ("".equals(xiaoqu)) {
			ToastUtil.show(this, "请先选择经营地址！");

		} else if (StringUtil.isEmpty(address)) {
			ToastUtil.show(this, "详情地址不能为空");
		} else {
			// Example: poiaddress "Plaza" and address "No.12" give "Plaza-No.12".
			String allAddress = poiaddress + "-" + address;
			// Reuses the launching intent as result data, so its original extras, such as bean,
			// are returned together with the new ones.
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("menpai", allAddress);
			bundle.putString("lanString", lanString);
			bundle.putString("lonString", lonString);
			bundle.putInt("xianId", fuzzyAddressTown != null ? fuzzyAddressTown.getId() : xianId);

			bundle.putInt("shengId", fuzzyAddressProvince.getId());
			bundle.putInt("shiId", fuzzyAddressCity.getId());
			intent.putExtras(bundle);

			// The caller tells this result apart by code 21.
			setResult(21, intent);
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the district search so it stops delivering results to this activity after it is
		// destroyed.
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
			mDistrictSearch = null;
		}
		super.onDestroy();
	}
}
