/*
 * Lets the user pick a province, city and county from server lists, then a place on a map, type a
 * detail address, and post the combined address with coordinates to a city-agent endpoint. Each
 * list comes from a POST to one of three servlet paths chosen by a level index from 0 to 2. The
 * reply fills a shared list shown in a popup, and the popup's callback stores the chosen entry and
 * resets the levels below it. Tapping the place row runs a district search for the chosen city and
 * county, and its result opens the map screen with request code 84. The picked place and its
 * coordinates come back through onActivityResult, or through ShopSP values read in onResume. The
 * order of steps matters: a city list needs a chosen province and a county list needs a chosen
 * city, because each request carries the parent's id.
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

public class CityDailiCommetaddressActivity extends Activity implements ListOfFuzzyAddressPop.OnAddressSelectedListener, View.OnClickListener,
OnGetDistricSearchResultListener{
	private SolnerioApplication app;
	private TextView tvProvince, tvCity, tvTown, tvXiaoqu;
	private EditText tvName, tvPhone;
	private EditText edit;
	private View viewProvince;
	private EditText edtcontent;
	/**
	 * When non-null, findViewSetOn fills the form from this bean, sets mark to 2 and asks
	 * parseAddress to restore the three levels from its ids.
	 */
	private ShopAddressBean bean;
	private Button buSubmit;
	private ListOfFuzzyAddressPop pop;
	private RequestQueue rq;
	/**
	 * Shared by every level's list request and refilled on each success; onSecoundTypeItemClick
	 * indexes into it, so a popup position must refer to the list that was shown last.
	 */
	private List<FuzzyAddress> mListFuzzyAdress;
	/**
	 * A null selection means that level is not chosen yet; checkData refuses to submit until
	 * province, city and county are all set.
	 */
	private FuzzyAddress fuzzyAddressProvince, fuzzyAddressCity,fuzzyAddressXiaoqu;
	private FuzzyAddress fuzzyAddressTown;
	private String pointname;
	private String address;
	private String housenumber;
	private String phone;
	private String name;
	private String pointx;
	private String pointy;
	/**
	 * Latitude and longitude as strings, taken from the map result or from ShopSP; commet sends
	 * them as latitude and longitude.
	 */
	private String lanString, lonString;
	/**
	 * Name of the place picked on the map; it forms the middle part of the combined address that
	 * is sent.
	 */
	private String poiaddress;
	private ImageView img1, img2;
	private LoadingDialog mLoadingDialog;
	private LinearLayout selectxiaoqu;
	private DistrictSearch mDistrictSearch;
	public String city;//市
	public String town;//区
	public boolean isqu;//是否搜到区
	private Long applyId;
   private long qianyueid;
	private final String SHENG = "省份";
	private final String CITY = "市";
	private final String TOWN = "县/区";
	/**
	 * Indexed by the level: 0 for the province list, 1 for the city list, 2 for the county list.
	 */
	private final String [] GET_ADDRESS_URLS = new String[]{"ShengServlet", "CityServlet", "TownServlet"};
	/**
	 * Level of the most recent list request made by getFuzzyAddress.
	 */
	private int action;
	private int mark=1;//1是增加，2是修改 
	private int xiaoquid;//地址所对应的id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除 actionbar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shengqinglizhang_select_address);
		// The queue must exist before findViewSetOn, because in edit mode parseAddress sends
		// requests from there.
		rq=VolleyHttp.getAppRequestQueue(this);
		findViewSetOn();
	}
	@Override
	protected void onResume() 
	{
		// A non-empty place name in ShopSP means another screen has stored a pick for this form to
		// show.
		String address = ShopSP.getPoiAddress(CityDailiCommetaddressActivity.this).trim();
		if (address != null && ! "".equals(address)) { //poi搜索列表的
			tvXiaoqu.setText(ShopSP.getPoiAddress(CityDailiCommetaddressActivity.this).trim());
		}
		String MapLat = ShopSP.getLonString(this).trim();
		// A non-empty longitude marks a return from the map screen: the coordinates and place are
		// copied in, the detail field is re-enabled and cleared, because the old detail belonged
		// to the old place.
		if (MapLat != null && ! "".equals(MapLat)) { //地图界面的
			lonString = ShopSP.getLonString(this);
			lanString = ShopSP.getLanString(this);
			String mapAddress1 = ShopSP.getPoiAddress(CityDailiCommetaddressActivity.this).trim();
			if (mapAddress1 != null) {
				tvXiaoqu.setText(ShopSP.getPoiAddress(CityDailiCommetaddressActivity.this));
				edit.setEnabled(true);
				poiaddress = ShopSP.getPoiAddress(CityDailiCommetaddressActivity.this).trim();
			} else {
				poiaddress = "";
			}
			edit.setText("");
		}

		//用完后重置状态
		ShopSP.setLonString(this, "");
		ShopSP.setLanString(this, "");
		ShopSP.setPoiAddress(this, "");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the district search that the place-row tap may have created.
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
			mDistrictSearch = null;
		}
		super.onDestroy();
	}

	private void findViewSetOn() {
		tvProvince = (TextView) findViewById(R.id.smam_tv_select_province);
		tvCity = (TextView) findViewById(R.id.smam_tv_select_city);
		tvTown = (TextView) findViewById(R.id.smam_tv_select_town);
		tvXiaoqu = (TextView) findViewById(R.id.smam_tv_select_xiaoqu);
		edit=(EditText)findViewById(R.id.editText1);
		// A tap on the detail field checks that a place has been picked first (see onClick).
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
		// With no bean, the labels show the same placeholder text as the CITY, SHENG and TOWN
		// constants.
		if (bean == null) {
			tvTitle.setText("维护经营位置");
			tvCity.setText("市");
			tvProvince.setText("省份");
			tvTown.setText("县/区");
		} else {
			if (bean.getName() != null) {
				tvName.setText(bean.getName());

			}
			if (bean.getMobile() != null) {
				tvPhone.setText(bean.getMobile());
			}
			// Edit mode: three independent requests fetch the full lists and pick out the bean's
			// ids; they can finish in any order.
			mark=2;
			parseAddress(0);
			parseAddress(1);
			parseAddress(2);
			if(bean.getPointname()!=null){
				tvXiaoqu.setText(bean.getPointname());
				poiaddress = bean.getPointname();
			}
			tvTitle.setText("编辑地址");
			address = bean.getAddress();
			if(address != null && !"".equals(address.trim())){
				// A saved address has the form place-detail, so only the text after the first
				// hyphen is kept as the detail; for example "ABCPark-12" becomes "12".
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
		edtcontent = (EditText) findViewById(R.id.edt_content);
		edtcontent.setVisibility(View.GONE);
		findViewById(R.id.smam_view_select_town).setOnClickListener(this);
		selectxiaoqu = (LinearLayout) findViewById(R.id.smam_view_select_xiaoqu);
		selectxiaoqu.setOnClickListener(this);

		// Keeps address in step with every change, including setText("") calls, so address becomes
		// empty after a new place is picked.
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
	 * 检索弹出列表
	 */
	private void getFuzzyAddress(final int action) {
		this.action = action;
		// The popup is built once, with the first level requested; later calls pass the level to
		// show() instead.
		if (pop == null) {
			pop = new ListOfFuzzyAddressPop(this, viewProvince, action, this);
		}
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		// Level 0 sends no parameters, level 1 sends the province id as sId and level 2 the city
		// id as cId; a missing parent shows a hint and no request is sent.
		switch (action) {
		case 1:// 市区
			if (fuzzyAddressProvince == null) {
				ToastUtil.show(CityDailiCommetaddressActivity.this, "请先选择省份");
				return;
			}
			reMap.put("sId", fuzzyAddressProvince.getId());
			break;
		case 2:// 县区
			if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
				ToastUtil.show(this, "请先选择市区");
				return;
			}
			reMap.put("cId", fuzzyAddressCity.getId());
			break;
		default:
			break;
		}
		LlJsonHttp request = new LlJsonHttp(CityDailiCommetaddressActivity.this, Method.POST, GET_ADDRESS_URLS[action], reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(
										jsonObject.getString("obj"));
								int len = jArray.length();
								// The list is cleared on each successful reply, so the popup's
								// positions match the latest response.
								if (mListFuzzyAdress == null) {
									mListFuzzyAdress = new ArrayList<FuzzyAddress>();
								} else {
									mListFuzzyAdress.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray
											.getJSONObject(i);
									// Entries that Gson cannot parse are skipped, so the list may
									// hold fewer items than the JSON array.
									try {
										FuzzyAddress nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														FuzzyAddress.class);
										mListFuzzyAdress.add(nBean);
									} catch (JsonSyntaxException e) {

									}
								}
								// The popup opens only when at least one entry parsed; an empty
								// result shows nothing.
								if (mListFuzzyAdress != null
										&& mListFuzzyAdress.size() != 0) {
									pop.show(mListFuzzyAdress, action);
								}
							} else {
								// Reached when flat is missing or non-zero; if desc is missing
								// too, getString throws and the catch below only logs it.
								ToastUtil.show(CityDailiCommetaddressActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(CityDailiCommetaddressActivity.this, "网络错误");

					}
				});
		rq.add(request);

	}

	/**
	 * Restores edit-mode selections from the bean's ids: level 0 sends nothing, level 1 sends the
	 * province id and level 2 the city id.
	 */
	private void parseAddress(final int action) {
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		switch (action) {
		case 1:// 市区
			reMap.put("sId", bean.getShengid());
			break;
		 case 2:// 县区
		 reMap.put("cId", bean.getCityid());
		 break;
		default:
			break;
		}
		LlJsonHttp request = new LlJsonHttp(CityDailiCommetaddressActivity.this, Method.POST, GET_ADDRESS_URLS[action], reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(
										jsonObject.getString("obj"));
								int len = jArray.length();
								// Every entry is scanned and the one whose id equals the bean's id
								// becomes the selection; with no match, the field and label stay
								// unchanged. An entry without id makes getInt throw JSONException,
								// which ends the whole loop.
								switch (action) {
								case 0:
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											int id = json.getInt("id");
											if (id== bean.getShengid()) {
												fuzzyAddressProvince = VolleyHttp
														.getGson().fromJson(
																json.toString(),
																FuzzyAddress.class);
												tvProvince
														.setText(fuzzyAddressProvince
																.getName());
												
											}
										} catch (JsonSyntaxException e) {
											continue;
										}
									}
									break;
								case 1:
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											int id_city = json.getInt("id");
											if (id_city ==bean.getCityid()) {
												fuzzyAddressCity = VolleyHttp
														.getGson().fromJson(
																json.toString(),
																FuzzyAddress.class);
												tvCity.setText(fuzzyAddressCity.getCityname());
											}
										} catch (JsonSyntaxException e) {
											continue;
										}
									}
									break;
								 case 2://县区
								 for (int i = 0; i < len; i++) {
								 JSONObject json = jArray
								 .getJSONObject(i);
								 try {
									 int id_town = json.getInt("id");
										if (id_town ==bean.getTownid()) {
											fuzzyAddressTown = VolleyHttp
													.getGson().fromJson(
															json.toString(),
															FuzzyAddress.class);
									 tvTown.setText(fuzzyAddressTown.getTownname());
								 }
								 } catch (JsonSyntaxException e) {
								 continue;
								 }
								 }
								 break;
								default:
									break;
								}
							} else {
								ToastUtil.show(CityDailiCommetaddressActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(CityDailiCommetaddressActivity.this, "网络错误");
					}
				});
		rq.add(request);

	}

	@Override
	public void onSecoundTypeItemClick(int action, int id) {
		// id is a position in mListFuzzyAdress, the list the popup was shown with.
		switch (action) {
		case 0:// 省池选择了
			// Picking the same province again, compared by bianma, keeps the city and county; a
			// different province clears the lower levels and resets their labels.
			if (fuzzyAddressProvince != null
					&& (fuzzyAddressProvince.getBianma())
							.equals((mListFuzzyAdress.get(id)).getBianma())) {
				break;
			}
			fuzzyAddressProvince = mListFuzzyAdress.get(id);
			fuzzyAddressCity = null;
			tvCity.setText(CITY);
			fuzzyAddressTown = null;
			tvTown.setText(TOWN);
			fuzzyAddressXiaoqu = null;
			tvProvince.setText(fuzzyAddressProvince.getName());
			break;

		case 1:
			// Any city pick clears the county, even when the same city is chosen again.
			fuzzyAddressCity = mListFuzzyAdress.get(id);
			tvCity.setText(fuzzyAddressCity.getCityname());
			fuzzyAddressTown = null;
			tvTown.setText(TOWN);
			fuzzyAddressXiaoqu = null;
			break;
		case 2:
			// Only the county is replaced here; the picked place is cleared by the county-row tap
			// in onClick.
			fuzzyAddressTown = null;
			tvTown.setText(TOWN);
			fuzzyAddressTown = mListFuzzyAdress.get(id);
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
		case R.id.editText1:
			// Before a place is picked, the detail field is disabled; onResume and
			// onActivityResult enable it again once a place arrives.
			String xiaoqu1 = tvXiaoqu.getText().toString();
			if ("".equals(xiaoqu1)) {
				ToastUtil.show(this,"请先选择经营地址！");
				edit.setEnabled(false);
			}
			break;
		case R.id.smam_view_select_province:
			getFuzzyAddress(0);
			break;
		case R.id.smam_view_select_city:
			getFuzzyAddress(1);
			break;
		case R.id.smam_view_select_town:
			// The list request is sent first; if province and city are set, the place, detail and
			// points are cleared at once, before the user picks a county.
			getFuzzyAddress(2);
			if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
				break;
			}
			tvXiaoqu.setText("");
			edit.setText("");
			pointy = "";
			pointx = "";
			break;
		case R.id.smam_view_select_xiaoqu:
			// The map needs all three levels, because the district search uses the city and county
			// names.
			if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
				ToastUtil.show(this, "请先选择市区");
				return;
			}
			if (fuzzyAddressTown == null) {
				ToastUtil.show(this, "请先选择县/区");
				return;
			}

			// The names are read from the labels, which hold the chosen entries' names.
			city = tvCity.getText().toString();
			//获取列表选择的城市区
			town = tvTown.getText().toString();
			if(mLoadingDialog==null){
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
			}
			// The dialog stays up until onGetDistrictResult dismisses it.
			mLoadingDialog.show();
			//检索区域中心点
			if (mDistrictSearch != null) {
				mDistrictSearch.destroy();
			}
			mDistrictSearch =DistrictSearch.newInstance();

			mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(city).districtName(town));
			mDistrictSearch.setOnDistrictSearchListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		// Only RESULT_NOT_FOUND counts as no district; any other error code still sets isqu to
		// true.
		if(districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND){
			isqu =false;
		}else{
			isqu= true;
		}
		Intent in = new Intent(CityDailiCommetaddressActivity.this,SelectJingyingAddressMapActivity.class);
		//若搜索不到返回的区，直接同市查找，若搜到区则区内查找
		if(isqu){
			in.putExtra("city", city);
			in.putExtra("qu", town);
		} else{
			in.putExtra("city", city);
			in.putExtra("flag", 1);
		}
		in.putExtra("isqu", isqu);

		// Coordinates are passed only when both lan and lon are non-empty; otherwise the bean's
		// saved points are passed if pointx and pointy are both non-empty.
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
		// Request code 84 is the one onActivityResult matches.
		startActivityForResult(in, 84);
		mLoadingDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code is accepted as long as data is present.
		if (requestCode == 84 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// The new place and coordinates replace the old ones, and the detail is cleared
				// because it described the previous place.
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
		// Checks run in this order: province, city, county, place label, detail text; the first
		// failure shows its message and stops.
		if (fuzzyAddressProvince == null) {
			ToastUtil.show(CityDailiCommetaddressActivity.this, "请选择省份");
			return;
		} else if (fuzzyAddressCity == null) {
			ToastUtil.show(CityDailiCommetaddressActivity.this, "请选择市");
			return;
		} else if (fuzzyAddressTown == null) {
			ToastUtil.show(CityDailiCommetaddressActivity.this, "请选择县区");
			return;
		}
		String xiaoqu = tvXiaoqu.getText().toString();
		if ("".equals(xiaoqu)) {
			ToastUtil.show(this, "请先选择经营地址！");
		} else if (StringUtil.isEmpty(address)) {
			ToastUtil.show(this, "详情地址不能为空");
		} else {
			commet();
		}
	
	}

	private void commet() {
		// The queue is recreated if it is null, so a submit never adds to a null queue.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Combines province, city and county names, place and detail around one hyphen: names "A",
		// "B", "C", place "Park" and detail "3" give "ABCPark-3", the form that findViewSetOn
		// splits on its first hyphen.
		String allAddress = fuzzyAddressProvince.getName()
				+ fuzzyAddressCity.getCityname()
				+ fuzzyAddressTown.getTownname() + poiaddress
				+ "-"+ address;
		reMap.put("shengId", fuzzyAddressProvince.getId());
		reMap.put("cityId", fuzzyAddressCity.getId());
		reMap.put("xianId", fuzzyAddressTown.getId());
		// These may be null when no map result has arrived.
		reMap.put("longitude", lonString);
		reMap.put("latitude", lanString);
		reMap.put("address", allAddress);
		reMap.put("xiaoquName", poiaddress);
		LlJsonHttp request = new LlJsonHttp(CityDailiCommetaddressActivity.this, Method.POST, "cityprodagent/MemberAgreeToCityProdAgent", reMap,
                new Response.Listener<String>(){
            @Override
            public void onResponse(String response)
            {
            	Log.e("response", response);
                try {
					JSONObject jsonObject=new JSONObject(response);
					// flat 0 shows desc and closes the screen; flat 99 calls ToastUtil.reLogin;
					// any other value shows desc. A missing flat also falls to the last branch.
					if(jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
						ToastUtil.show(CityDailiCommetaddressActivity.this, jsonObject.getString("desc"));
						finish();

					}else if(jsonObject.has("flat")&&jsonObject.getInt("flat")==99){
		            	ToastUtil.reLogin(CityDailiCommetaddressActivity.this, true);
					}else{
						ToastUtil.show(CityDailiCommetaddressActivity.this,jsonObject.getString("desc"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	ToastUtil.show(CityDailiCommetaddressActivity.this, "网络错误");
            }
        });
		rq.add(request);
	}
	private void saveAddress() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(CityDailiCommetaddressActivity.this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		mLoadingDialog.show();
		//获得ID
		qianyueid = ShopSP.getQianyueid(CityDailiCommetaddressActivity.this);
		if(qianyueid<=0){
			Log.e("response", "股东商城维护地址出现异常！");
		}else{
			//传值
		Map<String, Object> reMap = new HashMap<String, Object>();
		if(qianyueid>0){
			reMap.put("qianyueid", qianyueid);
		}
		// mark 1 sends the three level ids, place, detail and combined address; mark 2 also sends
		// the bean's id and returns without a request if any level is missing.
		if (mark == 1) {
			String allAddress = fuzzyAddressProvince.getName()
					+ fuzzyAddressCity.getCityname()
					+ fuzzyAddressTown.getTownname() + poiaddress
					+ "-"+ address;
			reMap.put("shengid", fuzzyAddressProvince.getId());
			reMap.put("cityid", fuzzyAddressCity.getId());
			reMap.put("townid", fuzzyAddressTown.getId());
			reMap.put("townid", fuzzyAddressTown.getId());
			reMap.put("pointname", poiaddress);
			reMap.put("housenumber", address);
			reMap.put("addr", allAddress);
		} else if(mark == 2){
			if (fuzzyAddressProvince != null && fuzzyAddressCity != null
					&& fuzzyAddressTown != null) {
				String allAddress = fuzzyAddressProvince.getName()
						+ fuzzyAddressCity.getCityname()
						+ fuzzyAddressTown.getTownname() + poiaddress
						+ "-"+ address;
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
						+ fuzzyAddressTown.getTownname() + poiaddress
						+ "-"+ address;
				reMap.put("shengid", fuzzyAddressProvince.getId());
				reMap.put("cityid", fuzzyAddressCity.getId());
				reMap.put("townid", fuzzyAddressTown.getId());
				reMap.put("addr", allAddress);
				reMap.put("id", bean.getId());
				reMap.put("pointname", poiaddress);
				reMap.put("housenumber",address);
			} else {
				return;
			}
		}
		// mark tells the endpoint whether this is an add (1) or an edit (2).
		reMap.put("mobile", phone);
		reMap.put("name", name);
		reMap.put("mark", mark);
		reMap.put("xpoint", lonString);
		reMap.put("ypoint", lanString);
		LlJsonHttp request = new LlJsonHttp(CityDailiCommetaddressActivity.this, Method.POST, "shop/DiydeinAddr", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// The dialog is dismissed as soon as the reply parses; only flat 0
							// sets result code 18 with refresh true and closes the screen, and
							// other values show no message.
							mLoadingDialog.dismiss();
							int flat=jsonObject.getInt("flat");
							if(flat == 0){
								Intent intent = getIntent();
								Bundle bundle = new Bundle();
								bundle.putBoolean("refresh", true);
								intent.putExtras(bundle);
								setResult(18,intent);
								finish();
								ToastUtil.show(CityDailiCommetaddressActivity.this,"操作成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(CityDailiCommetaddressActivity.this, "网络错误");
					}
				});
		rq.add(request);
		}
		
	}
}
