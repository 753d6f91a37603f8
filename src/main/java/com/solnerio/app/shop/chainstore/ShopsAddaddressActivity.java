/*
 * Collects a location for the user given by the "mobile" extra and posts it to the server. The
 * user picks a province, then a city, then a county from lists the server returns. A district
 * search on that city and county opens a map screen, which returns a point name and coordinates.
 * The user then types a detail address. The chosen levels, the coordinates, the point name and the
 * typed text live in fields shared by the click handlers, the network callbacks, onResume and
 * onActivityResult. Each step checks that the steps before it are done, and a new choice at a
 * higher level clears the levels below it.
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for the picker popup, for view clicks and for the district search,
 * so every user action and async result comes back into this one instance's fields.
 */
public class ShopsAddaddressActivity extends Activity implements
		ListOfFuzzyAddressPop.OnAddressSelectedListener, OnClickListener,
		OnGetDistricSearchResultListener {

	private SolnerioApplication app;
	private ImageView img1, img2;
	private LinearLayout selectxiaoqu;

	private String pointname;

	private RequestQueue rq;
	private EditText tvName, tvPhone, edit;
	private TextView tvProvince;
	private TextView tvCity;
	private TextView tvTown, tvXiaoqu;
	private View viewProvince;
	private LoadingDialog mLoadingDialog;

	/**
	 * Holds the list from the most recent getFuzzyAddress response, whatever level it was for. The
	 * popup reports picks as positions in this list, so it must not change between showing the
	 * popup and handling the pick.
	 */
	private List<FuzzyAddress> mListFuzzyAdress;
	private ListOfFuzzyAddressPop pop;

	/**
	 * The current selection at each level; null means not chosen yet. getFuzzyAddress, the map
	 * button and checkData all test these in province, city, county order.
	 */
	private FuzzyAddress fuzzyAddressProvince;// 当前选择的
	private FuzzyAddress fuzzyAddressCity;// 当前选择的
	private FuzzyAddress fuzzyAddressTown;// 当前选择的
	private FuzzyAddress fuzzyAddressXiaoqu;

	private final String SHENG = "省份";
	private final String CITY = "市";
	private final String TOWN = "县/区";
	/**
	 * Level index: 0 is province, 1 is city, 2 is county. It also indexes GET_ADDRESS_URLS.
	 */
	private int action;// 当前选择列

	/**
	 * Endpoint names indexed by level, so GET_ADDRESS_URLS[action] picks the list to fetch.
	 */
	private final String[] GET_ADDRESS_URLS = { "ShengServlet", "CityServlet",
			"TownServlet", };
	private String name;
	private String phone;

	/**
	 * Sent as "mark" by saveAddress, where value 2 also adds the stored record's "id".
	 */
	private int mark = 1;// 1添加，2编辑
	/**
	 * address mirrors the detail text field through the TextWatcher. lonString and lanString are
	 * the map point's longitude and latitude as strings. poiaddress is the point name shown in
	 * tvXiaoqu.
	 */
	private String address,lonString,lanString,poiaddress;
	public String city,town;
	private String pointx,pointy;
	private DistrictSearch mDistrictSearch;
	public boolean isqu;
	private long qianyueid;
	private ShopAddressBean bean;// 商户数据，如果有就是编辑地址，如果没有就是添加地址
	private Button buSubmit;
	private String housenumber;// 门牌号
	private Long applyId;
	private int xiaoquid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_select_address);
		// Phone number that identifies the user in both submit requests.
		phone = getIntent().getStringExtra("mobile");
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewSetOn();

	}

	@Override
	protected void onResume() {
		// Picks up a point that may have been stored in ShopSP while this screen was hidden. The
		// point name is shown whenever it is non-empty; the coordinates are taken only when a
		// longitude is present.
		if (ShopSP.getPoiAddress(this).trim() != null
				&& !"".equals(ShopSP.getPoiAddress(this).trim())) {
			tvXiaoqu.setText(ShopSP.getPoiAddress(this).trim());
		}
		if (ShopSP.getLonString(this).trim() != null
				&& !"".equals(ShopSP.getLonString(this).trim())) {
			// A new point makes any earlier detail text stale, so the coordinates are copied, the
			// detail field is re-enabled and it is cleared below.
			lonString = ShopSP.getLonString(this);
			lanString = ShopSP.getLanString(this);
			if (ShopSP.getPoiAddress(this).trim() != null ) {
				tvXiaoqu.setText(ShopSP.getPoiAddress(this));
				edit.setEnabled(true);
				poiaddress = ShopSP.getPoiAddress(this).trim();
			}else{
				poiaddress = "";
			}
			
			edit.setText("");
		}
		// Clears the stored values after reading them, so a later resume does not apply the same
		// point again.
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
		buSubmit = (Button)findViewById(R.id.button1);
		buSubmit.setOnClickListener(this);
		TextView tvTitle = (TextView)findViewById(R.id.shop_title_tv);
		// With no stored record, the labels show the level placeholders, which mark each level as
		// unchosen.
		if(bean==null){
			tvTitle.setText("维护商户位置");
			tvCity.setText(CITY);
			tvProvince.setText(SHENG);
			tvTown.setText(TOWN);
		}else{
			if(bean.getName()!=null)
			tvName.setText(bean.getName());
			if(bean.getMobile()!=null){
				tvPhone.setText(bean.getMobile());
			}
			mark = 2;
			// Three independent requests, one per level. Responses can arrive in any order, and
			// each sets only its own level's selection and label.
			parseAddress(0);
			parseAddress(1);
			parseAddress(2);
			if(bean.getPointname()!=null){
				tvXiaoqu.setText(bean.getPointname());
				poiaddress = bean.getPointname();
			}		
			tvTitle.setText("编辑地址");
			address = bean.getAddress();
			// The stored address ends in "point-detail", and only the text after the first '-'
			// goes back into the field. For example, "PCTPark-12B" gives "12B", and "A-B-C" gives
			// "B-C".
			if(address!=null&&!"".equals(address.trim())){
				if(address.contains("-")){
					int index = address.indexOf("-");
					address = address.substring(index+1,address.length());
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

		// Keeps address equal to the field text, so checkData and commet read the field through
		// this variable. Calls to setText("") elsewhere also reset address to "".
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
	 * Fetches the list for one level and shows it in the popup. The popup is built once, with the
	 * first level requested, and later calls pass the level to show(). A province request sends an
	 * empty map; a city request needs a province and sends "sId"; a county request needs a city
	 * and sends "cId".
	 */
	private void getFuzzyAddress(int action) {
		this.action = action;
		if (pop == null) {
			pop = new ListOfFuzzyAddressPop(this, viewProvince, action, this);
		}
		HashMap<String, Object> reMap = new HashMap<String, Object>();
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
		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				GET_ADDRESS_URLS[action], reMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// "flat" equal to 0 means success, with the list as a JSON string
							// under "obj". Any other value shows "desc". If "desc" is missing, the
							// JSONException is caught and only printed.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(
										jsonObject.getString("obj"));

								// The shared list is reused and cleared on each response. Entries
								// that Gson cannot parse are skipped, so popup positions count
								// only parsed entries. An empty result shows no popup and no
								// message.
								int len = jArray.length();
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
								if (mListFuzzyAdress != null
										&& mListFuzzyAdress.size() != 0) {
									pop.show(mListFuzzyAdress, action);
								}

							} else {
								ToastUtil.show(ShopsAddaddressActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShopsAddaddressActivity.this, "网络错误");
					}
				});

		rq.add(request);
	}

	// 根据地址id解析所对应的地址名
	private void parseAddress(int action) {
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		switch (action) {
		case 0:
			break;
		case 1:
			reMap.put("sId",bean.getShengid());
			break;
		case 2:
			reMap.put("cId",bean.getCityid());
			break;
		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				GET_ADDRESS_URLS[action], reMap, new Listener<String>() {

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
									int id;
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											id = json.getInt("id");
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
								case 1:
									int id_city;
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											id_city = json.getInt("id");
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
								case 2:
									int id_town;
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											id_town = json.getInt("id");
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
								ToastUtil.show(ShopsAddaddressActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShopsAddaddressActivity.this, "网络错误");
					}
				});

		rq.add(request);
	}

	@Override
	public void onSecoundTypeItemClick(int action, int id) {

		switch (action) {
		case 0:
			// Picking the province already selected, compared by getBianma(), changes nothing, so
			// the chosen city and county stay. A different province clears city, county and point,
			// and resets their labels.
			if (fuzzyAddressProvince == null
					|| !fuzzyAddressProvince.getBianma().equals(
							mListFuzzyAdress.get(id).getBianma())) {
				fuzzyAddressProvince = mListFuzzyAdress.get(id);

				fuzzyAddressCity = null;
				tvCity.setText(CITY);

				fuzzyAddressTown = null;
				tvTown.setText(TOWN);

				fuzzyAddressXiaoqu = null;
			} else {
				break;
			}

			tvProvince.setText(fuzzyAddressProvince.getName());
			break;
		case 1:
			// Picking any city, even the current one, clears the county and the point.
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
		switch (view.getId()) {
		case R.id.button1:
			checkData();
			break;
		// Until a map point is chosen, tapping the detail field shows a hint and disables the
		// field. onResume and onActivityResult enable it again once a point arrives.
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
		// Choosing a county also clears the point label, the detail text and pointx/pointy right
		// away, before the list loads, so an old point is never combined with a new county.
		case R.id.smam_view_select_town:

			getFuzzyAddress(2);
			tvXiaoqu.setText("");
			edit.setText("");
			pointy = "";
			pointx = "";
			break;
		case R.id.smam_view_select_xiaoqu:// 查询区县后弹出地图供选择
			// The map needs all three levels. The city and county names are read from the labels,
			// which at this point hold the chosen names rather than the placeholders.
			if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
				ToastUtil.show(this, "请先选择市区");
				break;
			} else if (fuzzyAddressTown == null) {
				ToastUtil.show(this, "请先选择县/区");
				break;
			}
			city = tvCity.getText().toString();
			town = tvTown.getText().toString();
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
			}
			mLoadingDialog.show();

			// Only one district search exists at a time; the previous one is released before a new
			// one starts.
			if (mDistrictSearch != null) {
				mDistrictSearch.destroy();
			}
			mDistrictSearch = DistrictSearch.newInstance();
			mDistrictSearch.searchDistrict(new DistrictSearchOption()
					.cityName(city).districtName(town));
			mDistrictSearch.setOnDistrictSearchListener(this);

			break;
		}
	}

	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		// Only RESULT_NOT_FOUND means the county is unknown, and then the map gets the city with
		// "flag" 1. Any other code, including other errors, counts as found, and the county name
		// is passed as "qu".
		if (districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			isqu = false;
		}else{
			isqu = true;
		}
		Intent in = new Intent(ShopsAddaddressActivity.this,SelectJingyingAddressMapActivity.class);
		if(isqu){
			in.putExtra("city",city);
			in.putExtra("qu",town);
		}else{
			in.putExtra("city",city);
			in.putExtra("flag",1);
		}
		in.putExtra("isqu", isqu);
		// Starts the map at the last chosen point when both coordinates are non-empty. Otherwise
		// it uses the stored record's coordinates when pointx and pointy are both non-empty.
		// Otherwise it passes no start point.
		if(lanString!=null&&!"".equals(lanString)){
			if(lonString!=null&&!"".equals(lonString)){
				in.putExtra("hxpoint", lonString);
				in.putExtra("hypoint", lanString);
			}
		}else if(pointx!=null&&!"".equals(pointx)&&pointy!=null&&!"".equals(pointy)){
			in.putExtra("hxpoint", bean.getHxpoint());
			in.putExtra("hypoint", bean.getHypoint());
		}
		
        // The map screen is started with request code 84, the code onActivityResult checks for.
        startActivityForResult(in, 84);
        mLoadingDialog.dismiss();
	}
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked: any reply to request 84 that carries extras replaces the
		// point name and coordinates, then enables and clears the detail field.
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
	 * 检验数据
	 */
	protected void checkData() {

		// Validates in order (province, city, county, map point label, detail text). The first
		// missing item shows a message and stops, and only full input reaches commet().
		if (fuzzyAddressProvince == null) {
			ToastUtil.show(this, "请选择省份");
			return;
		}
		if (fuzzyAddressCity == null) {
			ToastUtil.show(this, "请选择市");
			return;
		}
		if (fuzzyAddressTown == null) {
			ToastUtil.show(this, "请选择县区");
			return;
		}
		String xiaoqu = tvXiaoqu.getText().toString();
		if ("".equals(xiaoqu)) {
			ToastUtil.show(this, "请先选择经营地址！");
			return;
		}

		if (StringUtil.isEmpty(address)) {
			ToastUtil.show(this, "详情地址不能为空");
			return;
		}
		commet();
	}

	/**
	 * Sends the location to "lizhang/LiZhangManagePosition". "flat" 0 closes the screen, 99 asks
	 * the user to log in again, and any other value shows "desc".
	 */
	private void commet() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Joins the names with no separator and puts '-' before the detail text, the same
		// separator findViewSetOn splits on. For example, province "P", city "C", county "T",
		// point "Park" and detail "12B" give "PCTPark-12B".
		String  allAddress = fuzzyAddressProvince.getName()
		+ fuzzyAddressCity.getCityname()
				+ fuzzyAddressTown.getTownname() + poiaddress + "-" + address;
		reMap.put("longitude", lonString);
		reMap.put("latitude", lanString);
		reMap.put("address", allAddress);
		reMap.put("mobile", phone);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"lizhang/LiZhangManagePosition", reMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								finish();
							} else if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(ShopsAddaddressActivity.this,
										true);
							} else {
								ToastUtil.show(ShopsAddaddressActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShopsAddaddressActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Submits to "shop/DiydeinAddr", keyed by the contract id kept in ShopSP. A value of zero or
	 * less is only logged, and nothing is sent.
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
		// In add mode it sends the three level ids, the point name, the detail text and the joined
		// full address.
		if( mark == 1){
			String allAddress = fuzzyAddressProvince.getName()
					+ fuzzyAddressCity.getCityname() +fuzzyAddressTown.getTownname()
							+ poiaddress + "-" + address;
			reMap.put("shengid", fuzzyAddressProvince.getId());// 省ID
			reMap.put("cityid", fuzzyAddressCity.getId());// 市ID
			reMap.put("townid", fuzzyAddressTown.getId());// 县区ID
			reMap.put("townid", fuzzyAddressTown.getId());// 县区ID
			reMap.put("pointname", poiaddress);// 小区名
			reMap.put("housenumber", address);// 详情地址
			reMap.put("addr", allAddress);// 完整地址
		}else if(mark == 2){
			//存在县区Id
			if(fuzzyAddressProvince!=null && fuzzyAddressCity!=null&&fuzzyAddressTown!=null){
				String allAddress = fuzzyAddressProvince.getName()
						+ fuzzyAddressCity.getCityname()
						+ fuzzyAddressTown.getTownname() + poiaddress + "-" + address;
				reMap.put("shengid", fuzzyAddressProvince.getId());// 省ID
				reMap.put("cityid", fuzzyAddressCity.getId());// 市ID
				reMap.put("townid", fuzzyAddressTown.getId());// 县区ID
				reMap.put("addr", allAddress);// 完整地址
				reMap.put("id", bean.getId());
				reMap.put("pointname", poiaddress);// 小区名
				reMap.put("housenumber", address);// 详情地址
			}else if(fuzzyAddressProvince!=null && fuzzyAddressCity!=null&&fuzzyAddressTown!=null){
				String allAddress = fuzzyAddressProvince.getName()
						+ fuzzyAddressCity.getCityname()
						+ fuzzyAddressTown.getTownname() + poiaddress + "-" + address;
				reMap.put("shengid", fuzzyAddressProvince.getId());// 省ID
				reMap.put("cityid", fuzzyAddressCity.getId());// 市ID
				reMap.put("townid", fuzzyAddressTown.getId());// 县区ID
				reMap.put("addr", allAddress);// 完整地址
				reMap.put("id", bean.getId());
				reMap.put("pointname", poiaddress);// 小区名
				reMap.put("housenumber", address);// 详情地址
			}else{
				return;
			}
			
		}
		
		reMap.put("mobile", phone);
		reMap.put("name", name);// 名字
		
		reMap.put("mark", mark);
		reMap.put("xpoint", lonString);// 经度
		reMap.put("ypoint", lanString);// 纬度
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/DiydeinAddr", reMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// The loading dialog closes as soon as the reply parses. Only "flat" 0
							// gives feedback: result code 0x12 with "refresh" set to true, then
							// the screen finishes.
							mLoadingDialog.dismiss();
							int flat = jsonObject.getInt("flat");
							if (flat == 0) {
								Intent intent = getIntent();
								Bundle bundle = new Bundle();
								bundle.putBoolean("refresh", true);
								intent.putExtras(bundle);
								setResult(0x12, intent);
								
								finish();
								ToastUtil.show(
										ShopsAddaddressActivity.this,
										"操作成功");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopsAddaddressActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}
	
	@Override
	protected void onDestroy() {
		// Releases the district search so no result arrives after the activity is gone.
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
			mDistrictSearch = null;
		}
		super.onDestroy();
	}
}
