/*
 * Lets the user pick a province, city and county/district from lists fetched from the server, then
 * a business location on a map, and type a detail line, and returns the combined address,
 * coordinates and region ids with result code 82. When started with a "bean" extra, onCreate takes
 * starting coordinates from it, and findViewSetOn calls parseAddress for each level to preselect
 * the bean's regions by id. getFuzzyAddress loads one level into mListFuzzyAdress and shows the
 * popup, and onSecoundTypeItemClick stores the chosen entry and resets the lower levels. Choosing
 * the map location first runs a district search, and onGetDistrictResult then opens the map screen
 * with request code 84. The pick comes back through onActivityResult or through ShopSP values read
 * in onResume, and checkData validates everything and builds the result.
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

public class LizhangWeihuAddressDetileActivity extends Activity implements ListOfFuzzyAddressPop.OnAddressSelectedListener,
		View.OnClickListener,OnGetDistricSearchResultListener {

	/**
	 * Placeholder texts for the three level labels; onSecoundTypeItemClick restores them when a
	 * higher level changes.
	 */
	private final String SHENG = "省份";
	private final String CITY = "市";
	private final String TOWN = "县/区";

	private TextView tvProvince, tvCity, tvTown, tvXiaoqu;
	private ImageView img1, img2;
	private EditText edit;
	/**
	 * Last list loaded by getFuzzyAddress; onSecoundTypeItemClick resolves the popup's item index
	 * against it, so its order must match what the popup shows.
	 */
	private List<FuzzyAddress> mListFuzzyAdress;
	/**
	 * Servlet paths indexed by level (0 province, 1 city, 2 county/district); getFuzzyAddress and
	 * parseAddress use their action value directly as the index, so action must stay within 0..2.
	 */
	private final String[] GET_ADDRESS_URLS = { "ShengServlet",
			"CityServlet", "TownServlet", };
	private RequestQueue rq;
	private int action;
	private View viewProvince;
	private ListOfFuzzyAddressPop pop;
	/**
	 * Selected entry for each level; null means not chosen yet, and checkData refuses to finish
	 * while a required level is null.
	 */
	private FuzzyAddress fuzzyAddressProvince, fuzzyAddressCity,
			fuzzyAddressXiaoqu, fuzzyAddressTown;
	private Button buSubmit;

	private SolnerioApplication app;

	private String name;

	/**
	 * Starting coordinates taken from the bean, sent to the map screen only when no map pick is
	 * held in lonString/lanString.
	 */
	private String pointx, pointy;
	private LizhangWeihuiXinxiBean bean;
	/**
	 * Coordinates and address text from the latest map pick, filled by onActivityResult or by
	 * onResume from ShopSP; they take priority over pointx/pointy.
	 */
	private String lonString;
	private String lanString;
	private String poiaddress;
	private DistrictSearch mDistrictSearch;
	/**
	 * Set by onGetDistrictResult to decide which extras the map screen receives.
	 */
	public boolean isqu;
	private LoadingDialog mLoadingDialog;
	public String city;
	public String town;
	/**
	 * Region ids put into the result; filled by a popup choice or by parseAddress, and left at 0
	 * if neither happened.
	 */
	private int xianId;
	private int shengId;
	private String pointname;
	private int shiId;
	private String phone;
	private int xiaoquid;
	private String housenumber;
	/**
	 * Detail text, kept in sync by the TextWatcher in findViewSetOn; checkData rejects it when
	 * empty.
	 */
	private String address;

	private long qianyueid;

	// 1: 添加新地址, 2: 编辑已有地址
	private int mark = 1;

	private LinearLayout selectxiaoqu;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_jingying_address);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			bean = (LizhangWeihuiXinxiBean) bundle.getSerializable("bean");
			if (bean != null) {
				// Each coordinate uses the first positive value among the work coordinate and the
				// plain coordinate, else falls back to the X/Y point without a check; for example
				// WORKLONGITUDE 0 and Longitude 116.4 give pointx "116.4".
				if (bean.getWORKLONGITUDE() > 0) {
					pointx = String.valueOf(bean.getWORKLONGITUDE());
				} else {
					if (bean.getLongitude() > 0) {
						pointx = String.valueOf(bean.getLongitude());
					} else {
						pointx = String.valueOf(bean.getXPOINT());
					}
				}
				if (bean.getWORKLATITUDE() > 0) {
					pointy = String.valueOf(bean.getWORKLATITUDE());
				} else {
					if (bean.getLatitude() > 0) {
						pointy = String.valueOf(bean.getLatitude());
					} else {
						pointy = String.valueOf(bean.getYPOINT());
					}
				}
			}
		}
		// The queue must exist before findViewSetOn, because in edit mode it calls parseAddress,
		// which adds requests to rq.
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewSetOn();
	}

	@Override
	protected void onResume() {
		// The map row is disabled when tapped so a second search can't start; coming back to this
		// screen enables it again.
		selectxiaoqu.setEnabled(true);
		// ShopSP can carry a map pick stored elsewhere; its address text is shown when non-empty.
		if (ShopSP.getPoiAddress(LizhangWeihuAddressDetileActivity.this).trim() != null&& !"".equals(ShopSP.getPoiAddress(LizhangWeihuAddressDetileActivity.this).trim())) {
			tvXiaoqu.setText(ShopSP.getPoiAddress(
					LizhangWeihuAddressDetileActivity.this).trim());
		}

		// When a longitude was stored, the stored coordinates and address replace the current
		// ones, and the detail field is enabled and cleared because its text described the
		// previous location.
		if (ShopSP.getLonString(LizhangWeihuAddressDetileActivity.this).trim() != null&& !"".equals(ShopSP.getLonString(LizhangWeihuAddressDetileActivity.this).trim())) {
			lonString = ShopSP.getLonString(LizhangWeihuAddressDetileActivity.this);
			lanString = ShopSP.getLanString(LizhangWeihuAddressDetileActivity.this);
			if (ShopSP.getPoiAddress(LizhangWeihuAddressDetileActivity.this).trim() != null) {
				tvXiaoqu.setText(ShopSP.getPoiAddress(LizhangWeihuAddressDetileActivity.this));
				edit.setEnabled(true);
				poiaddress = ShopSP.getPoiAddress(LizhangWeihuAddressDetileActivity.this).trim();
			} else{
				poiaddress = "";
			}
			edit.setText("");
		}
		// Clearing the stored values keeps the same pick from being applied again on the next
		// resume.
		ShopSP.setLonString(LizhangWeihuAddressDetileActivity.this, "");
		ShopSP.setLanString(LizhangWeihuAddressDetileActivity.this, "");
		ShopSP.setPoiAddress(LizhangWeihuAddressDetileActivity.this, "");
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
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		buSubmit = (Button) findViewById(R.id.button1);
		buSubmit.setOnClickListener(this);

		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		// Without a bean this is a new address and the level labels show placeholders.
		if (bean == null) {
			tvTitle.setText("添加新地址");
			tvCity.setText(CITY);
			tvProvince.setText(SHENG);
			tvTown.setText(TOWN);
		} else {
			// Edit mode: the three requests run independently and may answer in any order, each
			// filling only its own level.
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

	private void getFuzzyAddress(final int action) {
		this.action = action;
		// The popup is created once, anchored at the province row; later calls reuse it and pass
		// the level to show.
		if (pop == null) {
			pop = new ListOfFuzzyAddressPop(this, viewProvince, action, this);
		}

		HashMap<String, Object> reMap = new HashMap<String, Object>();

		switch (action) {

		// The province list takes no parameters, the city list needs the province id as sId and
		// the county list needs the city id as cId, so a missing parent stops the request with a
		// toast.
		case 1:
			if (fuzzyAddressProvince == null) {
				ToastUtil.show(this, "请先选择省份");
				return;
			}

			reMap.put("sId", fuzzyAddressProvince.getId());
			break;
		case 2:
			if (fuzzyAddressProvince == null||fuzzyAddressCity == null) {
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
							// A reply counts as success only when "flat" is 0; "obj" then holds a
							// JSON array string of entries, otherwise "desc" is shown.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(
										jsonObject.getString("obj"));
								int len = jArray.length();
								// The list is cleared and refilled so popup indices line up with
								// the new entries; entries Gson can't parse are skipped and not
								// added.
								if (mListFuzzyAdress == null) {
									mListFuzzyAdress = new ArrayList<FuzzyAddress>();
								} else {
									mListFuzzyAdress.clear();
								}
								for (int i = 0; i < len; i++) {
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
								// An empty result shows no popup.
								if (mListFuzzyAdress != null
										&& mListFuzzyAdress.size() != 0) {
									pop.show(mListFuzzyAdress, action);
								}
							} else {
								ToastUtil.show(
										LizhangWeihuAddressDetileActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(LizhangWeihuAddressDetileActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Edit-mode counterpart of getFuzzyAddress: it requests the same lists using the bean's ids
	 * instead of current selections and selects the entry whose id matches the bean's id for that
	 * level, for example SHENGID 5 picks the entry with id 5 and sets shengId to 5. If nothing
	 * matches, that level stays null and checkData asks the user to choose it.
	 */
	private void parseAddress(final int action) {
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		switch (action) {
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
								JSONArray jArray = new JSONArray(
										jsonObject.getString("obj"));
								int len = jArray.length();
								switch (action) {
								case 0:
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										int id = 0;
										try {
											// An entry without an integer "id" throws
											// JSONException, which only the outer handler catches,
											// so the rest of the list is not examined.
											id = json.getInt("id");
											if (id == bean.getSHENGID()) {
												shengId = id;
												fuzzyAddressProvince = VolleyHttp
														.getGson().fromJson(
																json.toString(),
																FuzzyAddress.class);
												// Each level shows a different name field: getName
												// for province, getCityname for city, getTownname
												// for county.
												tvProvince.setText(fuzzyAddressProvince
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
										int id_city = 0;
										try {
											id_city = json.getInt("id");
											if (id_city == bean.getCITYID()) {
												shiId = id_city;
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
								case 2:

									for (int i = 0; i < len; i++) {

										JSONObject json = jArray
												.getJSONObject(i);
										int id_town = 0;
										try {
											id_town = json.getInt("id");
											if (id_town == bean.getXIANID()) {
												xianId = id_town;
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

								default:
									break;
								}
							} else {
								ToastUtil.show(
										LizhangWeihuAddressDetileActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(LizhangWeihuAddressDetileActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onSecoundTypeItemClick(final int action, int id) {
		switch (action) {
		case 0:
			// Picking the same province again (same bianma) keeps the chosen city and county; a
			// different one resets both.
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
			// Choosing a city always resets the county, since county lists depend on the city.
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
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.button1:
			checkData();
			break;
		// Tapping the detail field before a map address exists shows a toast and disables the
		// field; onActivityResult or onResume enables it again.
		case R.id.editText1:
			String xiaoqu1=tvXiaoqu.getText().toString();
			if("".equals(xiaoqu1)){
				ToastUtil.show(LizhangWeihuAddressDetileActivity.this, "请先选择经营地址！");
				edit.setEnabled(false);
			}
			break;
		case R.id.smam_view_select_province:
			getFuzzyAddress(0);
			break;
		case R.id.smam_view_select_city:
			getFuzzyAddress(1);
			break;
		// Reopening the county list clears the map address, detail text and all coordinates,
		// because they belong to the previous county; this happens even when getFuzzyAddress
		// returns early for a missing province or city.
		case R.id.smam_view_select_town:
			getFuzzyAddress(2);
			tvXiaoqu.setText("");
			edit.setText("");
			pointy = "";
			pointx = "";
			lonString = "";
			lanString = "";
			poiaddress = "";

			break;
		case R.id.smam_view_select_xiaoqu:
			// A map pick needs province, city and county to be chosen first.
			if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
				ToastUtil.show(LizhangWeihuAddressDetileActivity.this,
						"请先选择市区");
				return;
			}
			if (fuzzyAddressTown == null) {
				ToastUtil.show(LizhangWeihuAddressDetileActivity.this,
						"请先选择县/区");
				return;
			}
			selectxiaoqu.setEnabled(false);
			// City and town names come from the label texts, which hold the selected entries'
			// names.
			city = tvCity.getText().toString();
			town = tvTown.getText().toString();
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(LizhangWeihuAddressDetileActivity.this);

				mLoadingDialog.setCanceledOnTouchOutside(false); // 设置点击屏幕Dialog不消失
			}
			mLoadingDialog.show();
			// 先查询该县/区是否存在，结果在 onGetDistrictResult 中处理
			if (mDistrictSearch != null) {
				mDistrictSearch.destroy();
			}
			mDistrictSearch = DistrictSearch.newInstance();
			mDistrictSearch.searchDistrict(new DistrictSearchOption()
					.cityName(city).districtName(town));
			mDistrictSearch.setOnDistrictSearchListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		// Every outcome other than RESULT_NOT_FOUND, including other errors, counts as the
		// district existing.
		if (districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			isqu = false;
		} else {
			isqu = true;
		}
		Intent in = new Intent(LizhangWeihuAddressDetileActivity.this,SelectJingyingAddressMapActivity.class);
		// A found district passes city and "qu"; otherwise only the city is passed together with
		// flag 1.
		if (isqu) {
			in.putExtra("city", city);
			in.putExtra("qu", town);
		} else {
			in.putExtra("city", city);
			in.putExtra("flag", 1);
		}
		in.putExtra("isqu", isqu);
		// A map pick wins over the bean's start point; if lanString is set but lonString is empty,
		// no coordinates are passed at all, because the else branch is then skipped.
		if(lanString != null && !"".equals(lanString)){
			if(lonString != null && !"".equals(lonString)){
				in.putExtra("hxpoint", lonString);
				in.putExtra("hypoint", lanString);
			}
		}else if (pointx != null && !"".equals(pointx) && pointy != null
				&& !"".equals(pointy)) {
			in.putExtra("hxpoint", pointx);
			in.putExtra("hypoint", pointy);
		}
		// Request code 84 is the one onActivityResult matches.
		startActivityForResult(in, 84);
		mLoadingDialog.dismiss();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code is accepted as long as the request code is 84 and data is present; the
		// detail text is cleared because the location changed.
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

	protected void checkData() {
		// In both modes province and city must be set, and the county check below applies to every
		// mode.
		if(mark==1){
			if (fuzzyAddressProvince == null) {
				ToastUtil.show(LizhangWeihuAddressDetileActivity.this, "请选择省份");
				return;
			}

			if (fuzzyAddressCity == null) {
				ToastUtil.show(LizhangWeihuAddressDetileActivity.this, "请选择市");
				return;
			}
		}else if(mark==2){
			if (fuzzyAddressProvince == null) {
				ToastUtil.show(LizhangWeihuAddressDetileActivity.this, "请选择省份");
				return;
			}

			if (fuzzyAddressCity == null) {
				ToastUtil.show(LizhangWeihuAddressDetileActivity.this, "请选择市");
				return;
			}
		}
		if (fuzzyAddressTown == null) {
			ToastUtil.show(LizhangWeihuAddressDetileActivity.this, "请选择县/区");
			return;
		}
		// The map address label must be non-empty before the detail text is checked.
		String xiaoqu=tvXiaoqu.getText().toString();
		if("".equals(xiaoqu)){
			ToastUtil.show(LizhangWeihuAddressDetileActivity.this, "请先选择经营地址！");
		}else if (StringUtil.isEmpty(address)) {
			ToastUtil.show(LizhangWeihuAddressDetileActivity.this, "详情地址不能为空");
		} else {
			// For province "P", city "C", county "T", map address "X" and detail "12", menpai
			// becomes "PCTX-12".
			String menpai = fuzzyAddressProvince.getName()
					+ fuzzyAddressCity.getCityname()
					+ fuzzyAddressTown.getTownname() +poiaddress+"-"+ address;
			// The result goes back on the launching intent with result code 82, and the screen
			// then closes.
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("menpai", menpai);

			bundle.putString("lanString", lanString);
			bundle.putString("lonString", lonString);
			// The ids are set when the user picks a level in the popup, or when parseAddress fills
			// it in.
			bundle.putInt("xianId", xianId);
			bundle.putInt("shengId", shengId);
			bundle.putInt("shiId", shiId);
			intent.putExtras(bundle);
			setResult(82, intent);

			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The district search instance is released when the screen is destroyed.
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
			mDistrictSearch = null;
		}
		super.onDestroy();
	}
}
