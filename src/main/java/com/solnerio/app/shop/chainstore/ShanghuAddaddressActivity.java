/*
 * Lets a user set a merchant's location and posts the combined address and coordinates to the
 * server. Province, city and district labels start from intent extras, and region lists come from
 * three servlets chosen by an action index from 0 to 2. A place is picked on a map screen, opened
 * after a Baidu district search, and comes back through onActivityResult or through ShopSP values
 * that onResume reads. A house number is then typed, and checkData must pass before commet sends
 * the request.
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
import com.solnerio.app.view.ListOfFuzzyAddressPop.OnAddressSelectedListener;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加修改商户地址
 */
public class ShanghuAddaddressActivity extends Activity implements OnAddressSelectedListener,
		OnClickListener,OnGetDistricSearchResultListener{
	private EditText tvName; // 姓名
	private EditText tvPhone; // 电话
	private TextView tvProvince; // 省
	private TextView tvCity; // 市
	private TextView tvTown; // 区
	private RequestQueue rq;
	private TextView tvXiaoqu;
	private EditText edit;
	private View viewProvince;
	private ListOfFuzzyAddressPop pop;
	/**
	 * Indexed by the action value: 0 asks for provinces, 1 for the cities of a province (sId) and
	 * 2 for the districts of a city (cId).
	 */
	private final String[] GET_ADDRESS_URLS = new String[] { "ShengServlet",
			"CityServlet", "TownServlet" };

	/**
	 * Selections made in the popup or resolved by parseAddress; each higher level is reset to null
	 * when a level above it changes.
	 */
	private FuzzyAddress fuzzyAddressProvince;// 选择地址后的模糊查询对象
	private FuzzyAddress fuzzyAddressCity;// 选择地址后的模糊查询对象
	private FuzzyAddress fuzzyAddressTown;// 选择地址后的模糊查询对象
	private FuzzyAddress fuzzyAddressXiaoqu;// 选择地址后的模糊查询对象
	private int action;
	/**
	 * One list reused for every popup; the position passed back to onSecoundTypeItemClick indexes
	 * into it, so it must not change between showing and clicking.
	 */
	private List<FuzzyAddress> mListFuzzyAdress;// 用于存放查询后的模糊查询数据
	private Button buSubmit;
	private LoadingDialog mLoadingDialog; 
	private long qianyueid;
	/**
	 * Switched to 2 in findViewSetOn when bean is present; saveAddress sends it and uses it to
	 * pick which fields to fill.
	 */
	private int mark = 1;  //  1 新增地址， 2 修改地址
	private String address;
	private ShopAddressBean bean;
	/**
	 * Set from intent extras, then replaced by the map screen's result or by values stored in
	 * ShopSP; commet sends them as longitude and latitude.
	 */
	private String lanString,lonString;//维度 warp4/latitude 经度 warp3/longitude 
	private String pointx,pointy;// 模糊查询的纬度 经度 
	/**
	 * Region names from the intent; they are also written back into the labels whenever a
	 * higher-level choice clears a lower one.
	 */
	private String CITY = ""; 
	private String TOWN = "";
	private String PROVINCE= "";
	private String poiaddress;//地址
	private int SHENGID;
	private int CITYID;
	private int XIANID;
	private ImageView img1,img2;
	private Long applyId;// 商家id'
	private String phone;
	private String name;// 用户名
	private LinearLayout selectxiaoqu;
	private SolnerioApplication app;
	private DistrictSearch mDistrictSearch;
	private int xiaoquid;
	public String city;// 选中的市区域名称
	public  String  town;// 选中的县区域名称

	private String housenumber;//门牌号
	
	private String pointname;//小区
	
	/**
	 * Set by the district search callback; true unless Baidu reports RESULT_NOT_FOUND for the city
	 * and district pair.
	 */
	public boolean isqu;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_select_address);
		// Missing int extras fall back to 0; the request queue is taken before findViewSetOn so
		// later requests can use it.
		phone = getIntent().getStringExtra("mobile");
		PROVINCE = getIntent().getStringExtra("PROVINCE");
		CITY = getIntent().getStringExtra("CITY");
		TOWN = getIntent().getStringExtra("TOWN");
		SHENGID = getIntent().getIntExtra("SHENGID",0);
		CITYID = getIntent().getIntExtra("CITYID",0);
		XIANID = getIntent().getIntExtra("XIANID",0);
		lonString =getIntent().getStringExtra("LZXPOINT");
		lanString = getIntent().getStringExtra("LZYPOINT");
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewSetOn();
	}

	@Override
	protected void onResume() {
        // Shows a place name stored in ShopSP when it is not blank after trimming.
        if(ShopSP.getPoiAddress(this).trim() != null&&!"".equals(ShopSP.getPoiAddress(this).trim())){
        	tvXiaoqu.setText(ShopSP.getPoiAddress(this).trim());
        }
       
		// Coordinates are taken only when a stored longitude is not blank; the latitude is read
		// with it without its own check, and the house-number field is then enabled and cleared.
		if(ShopSP.getLonString(this).trim() != null&&!"".equals(ShopSP.getLonString(this).trim())){
			lonString =ShopSP.getLonString(this); 
			lanString = ShopSP.getLanString(this);
            if(ShopSP.getPoiAddress(this).trim() != null){
            	tvXiaoqu.setText(ShopSP.getPoiAddress(this));
            	edit.setEnabled(true);
            	poiaddress = ShopSP.getPoiAddress(this).trim();
            }else{
            	poiaddress = "";
            }
			edit.setText("");
		}
		// The stored values are cleared after being read, so a later resume does not apply the
		// same place again.
		ShopSP.setLonString(this, "");
		ShopSP.setLanString(this, "");
		ShopSP.setPoiAddress(this,"");
		super.onResume();
	}
	private void findViewSetOn() {
		tvProvince = (TextView) findViewById(R.id.smam_tv_select_province);
		tvProvince.setText(PROVINCE);
		tvCity = (TextView) findViewById(R.id.smam_tv_select_city);
		tvCity.setText(CITY);
		tvTown = (TextView) findViewById(R.id.smam_tv_select_town);
		tvTown.setText(TOWN);
		tvXiaoqu = (TextView) findViewById(R.id.smam_tv_select_xiaoqu);
		
		edit = (EditText) findViewById(R.id.editText1);
		edit.setOnClickListener(this);
		viewProvince = findViewById(R.id.smam_view_select_province);
		findViewById(R.id.shop_title_back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ShanghuAddaddressActivity.this.finish();
			}
		});
		buSubmit = (Button) findViewById(R.id.button1);
		buSubmit.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("维护商户位置");

		// Only when bean has been set does this branch run, switching to edit mode and loading the
		// saved regions by id.
		if (bean == null) {
			tvTitle.setText("维护商户位置");

		} else {
			if (bean.getName() != null) {
				tvName.setText(bean.getName());
			}
			if (bean.getMobile() != null) {

				tvPhone.setText(bean.getMobile());
			}
			mark = 2;
			// The three lookups are sent together and do not wait on each other; each fills its
			// own label when its response arrives.
			parseAddress(0);
			parseAddress(1);
			parseAddress(2);
			if (bean.getPointname() != null) {

				tvXiaoqu.setText(bean.getPointname());
				poiaddress = bean.getPointname();
			}
			tvTitle.setText("编辑地址");
			address = bean.getAddress();
			// Only the part after the first "-" is kept as the house number, e.g. "省市区A小区-3号楼"
			// gives "3号楼" and "A-3-2" gives "3-2"; text without "-" is used whole.
			if (address != null && !"".equals(address.trim())) {
				if (address.contains("-")) {
					int index = address.indexOf("-");
					address = address.substring(index + 1, address.length());
					housenumber = address;
				}
				edit.setText(address);
				edit.setSelection(address.length());
			}
		}
		selectxiaoqu = (LinearLayout) findViewById(R.id.smam_view_select_xiaoqu);
		selectxiaoqu.setOnClickListener(this);
		
		// Keeps address in step with the field on every change; checkData and commet read this
		// field rather than the view.
		edit.addTextChangedListener(new TextWatcher() {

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
	 * 获取相关地址数据，填充控件
	 * 
	 * @param action
	 *            0 获取省 1 市 2 区
	 */
	private void getFuzzyAddress(final int action) {
		// Remembered so the popup's later callbacks match the request that produced the list.
		this.action = action;
		// The popup is built once, with the first action used; later calls reuse it and pass the
		// current action to show.
		if (pop == null) {
			pop = new ListOfFuzzyAddressPop(this, viewProvince, action, this);
		}
		HashMap<String, Object> reMap = new HashMap<String, Object>();

		switch (action) {
		case 0:
			break;
		// A city list needs a chosen province and a district list needs a chosen city; otherwise a
		// toast is shown and no request is sent.
		case 1:
			if (fuzzyAddressProvince == null) {
				ToastUtil.show(this, "请先选择省份");
				return;
			}
			reMap.put("sId", fuzzyAddressProvince.getId());
			break;
		case 2:
			// 请求参数
			if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
				ToastUtil.show(this, "请先选择市区");
				return;
			}
			reMap.put("cId", fuzzyAddressCity.getId());
			break;
		default:
			break;
		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, GET_ADDRESS_URLS[action], reMap, new Listener<String>() {
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					 // A "flat" value of 0 marks success, with the entries carried as a JSON array
					 // inside the "obj" string.
					 if (jsonObject != null && jsonObject.has("flat")&& jsonObject.getInt("flat") == 0) {// 正确返回数据
						JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
						int len = jArray.length();
						// The shared list is cleared rather than replaced, so the popup always
						// indexes the latest response.
						if (mListFuzzyAdress == null) {
							mListFuzzyAdress = new ArrayList<FuzzyAddress>();
						} else {
							mListFuzzyAdress.clear();
						}
						for (int i = 0; i < len; i++) {
							JSONObject json = jArray.getJSONObject(i);
							FuzzyAddress nBean;
							try {
								nBean = VolleyHttp.getGson().fromJson(json.toString(), FuzzyAddress.class);
								mListFuzzyAdress.add(nBean);
							} catch (JsonSyntaxException e) {
								continue;
							}
						}
						// An empty result shows no popup and no message.
						if (mListFuzzyAdress != null&& mListFuzzyAdress.size() != 0) {
							pop.show(mListFuzzyAdress, action);
						}
					} else {// 返回数据提示错误
						ToastUtil.show(ShanghuAddaddressActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				// 网络错误
				ToastUtil.show(ShanghuAddaddressActivity.this, "网络错误");
			}
		});
		rq.add(request);
	}
      
	/**
	 * 初始化数据
	 * 
	 * @param action
	 */
	private void parseAddress(final int action) {
		// Looks up the saved region ids from bean in the full lists: action 0 reads every
		// province, 1 the cities of bean's province and 2 the districts of bean's city.
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		switch (action) {
		case 0:
			break;
		case 1:
			// 请求参数
			reMap.put("sId", bean.getShengid());
			break;
		case 2:
			reMap.put("cId", bean.getCityid());
			break;
		default:
			break;
		}
		final LlJsonHttp request = new LlJsonHttp(this, Method.POST,GET_ADDRESS_URLS[action], reMap, new Listener<String>() {
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null&& jsonObject.has("flat")&& jsonObject.getInt("flat") == 0) {// 正确返回数据
								JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
								int len = jArray.length();
								// Each list is scanned for the entry whose "id" equals the saved
								// id; with no match the label and selection keep their old values.
								switch (action) { // 根据不同的请求参数匹配菜单列表（省，市，区）
								case 0:
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray.getJSONObject(i);
										FuzzyAddress nBean;
										try {
											// Gson errors skip one entry, but a missing or
											// non-numeric "id" throws JSONException, which ends
											// the whole scan.
											int id = json.getInt("id");
											if (id == bean.getShengid()) {
												nBean = VolleyHttp.getGson().fromJson(json.toString(), FuzzyAddress.class);
												fuzzyAddressProvince = nBean;
												tvProvince.setText(fuzzyAddressProvince.getName());
											}
										} catch (JsonSyntaxException e) {
											continue;
										}
									}
									break;
								case 1:
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray.getJSONObject(i);
										FuzzyAddress nBean;
										try {
											int id_city = json.getInt("id");
											if (id_city == bean.getCityid()) {
												nBean = VolleyHttp.getGson().fromJson(json.toString(), FuzzyAddress.class);
												fuzzyAddressCity = nBean;
												tvCity.setText(fuzzyAddressCity.getCityname());
											}
										} catch (JsonSyntaxException e) {
											continue;
										}
									}
									break;
								case 2:
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray.getJSONObject(i);
										FuzzyAddress nBean;
										try {
											int id_town = json.getInt("id");
											if (id_town == bean.getTownid()) {
												nBean = VolleyHttp.getGson().fromJson(json.toString(), FuzzyAddress.class);
												fuzzyAddressTown = nBean;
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
							} else {// 返回数据提示错误
								ToastUtil.show(ShanghuAddaddressActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						// 网络错误
						ToastUtil.show(ShanghuAddaddressActivity.this, "网络错误");
					}
				});
		rq.add(request);

	}
	
	@Override
	public void onSecoundTypeItemClick(int action, int id) {
		// The action tells which level was picked and id is the position in mListFuzzyAdress.
		switch (action) {
		case 0:
			// Picking the province already chosen (same bianma) changes nothing; a different one
			// drops the city, district and place and puts back the intent's CITY and TOWN text.
			if (fuzzyAddressProvince != null
					&& fuzzyAddressProvince.getBianma().equals(
							mListFuzzyAdress.get(id).getBianma())) {
				break;
			} else {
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
			// A new city always clears the district and place, even when the same city is picked
			// again.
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
		default:
			break;
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1: // 按钮提交
			checkData();
			break;
		case R.id.editText1: 
			// Tapping the house-number field before a place is chosen disables it; it is enabled
			// again once a place comes back from the map screen.
			String xiaoqu1 = tvXiaoqu.getText().toString();
			if("".equals(xiaoqu1)){
				ToastUtil.show(this, "请先选择经营地址！");
				edit.setEnabled(false);
			}
			break;
		case R.id.smam_view_select_province: // 点击选择省
			getFuzzyAddress(0);
			break;
		case R.id.smam_view_select_city: // 点击选择市
			getFuzzyAddress(1);
			break;
		case R.id.smam_view_select_town: // 点击选择区
			getFuzzyAddress(2);
			// Choosing a district also clears the place, the house number and the fuzzy-search
			// coordinates, since they belonged to the old district.
			tvXiaoqu.setText("");
			edit.setText("");
			pointy = "";
			pointx = "";
			break;
		case R.id.smam_view_select_xiaoqu:// 选择小区
			// The label text, not the selected objects, is what the district search uses, so
			// intent-supplied names work before any popup choice.
			city =tvCity.getText().toString();
			 town =tvTown.getText().toString();
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setCanceledOnTouchOutside(false);
			}
			mLoadingDialog.show();
			// A previous search is destroyed before a new one starts, so only one DistrictSearch
			// is held at a time.
			if (mDistrictSearch != null) {
				mDistrictSearch.destroy();
			}
			mDistrictSearch = DistrictSearch.newInstance();
			mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(city).districtName(town));
			// The listener is set after the request is sent; the result arrives in
			// onGetDistrictResult, which also closes the loading dialog.
			mDistrictSearch.setOnDistrictSearchListener(this);
			break;
		default:
			break;
		}
	}
	// 百度API更新UI
	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		if (districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			isqu = false;
		}else{
			isqu = true;
		}
		Intent in = new Intent(ShanghuAddaddressActivity.this, SelectJingyingAddressMapActivity.class);
		// When Baidu cannot find the district, only the city is passed with flag 1, so the map
		// screen works at city level.
		if(isqu){
			in.putExtra("city",city);
			in.putExtra("qu",town);
		}else{
			in.putExtra("city",city);
			in.putExtra("flag",1);
		}
		in.putExtra("isqu", isqu);
		// Current coordinates are passed when both are non-empty; with no latitude, bean's saved
		// points are passed only if both fuzzy-search coordinates are set.
		if(lanString != null&&!"".equals(lanString)){
			if(lonString != null&&!"".equals(lonString)){
				in.putExtra("hxpoint",lonString);
				in.putExtra("hypoint",lanString);
			}
		}else{
			if(pointx != null&&!"".equals(pointx)&& pointy != null&&!"".equals(pointy)){
				in.putExtra("hxpoint",bean.getHxpoint());
				in.putExtra("hypoint",bean.getHypoint());
			}
		}
		// Request code 84 is the one onActivityResult checks for the chosen place.
		startActivityForResult(in, 84);
		mLoadingDialog.dismiss();
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request 84 that carry extras are used; the result code is not checked.
		if (requestCode ==  84&& data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				poiaddress = bundle.getString("poiaddress");
				tvXiaoqu.setText(poiaddress);
				lanString = bundle.getString("lanString");
				lonString = bundle.getString("lonString");
				// The house number is cleared because it referred to the previous place.
				edit.setEnabled(true);
				edit.setText("");
			}
		}
	
	}
	@SuppressWarnings("deprecation")
	protected void checkData() {
		// The place is checked first, then the house number; only when both are present is the
		// request sent.
		String xiaoqu = tvXiaoqu.getText().toString();
		if("".equals(xiaoqu)){
			ToastUtil.show(this, "请先选择经营地址！");
		}else if (StringUtil.isEmpty(address)) {
			ToastUtil.show(this, "详情地址不能为空");
		} else {
			commet();
		}
	}
	/**
	 * 商户地址维护
	 */
	private void commet() {
		// The queue is created again if missing, so this path does not depend on onCreate having
		// set it.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		 Map<String,Object> reMap=new HashMap<String,Object>();
		 // The address is built from the region the three labels show. For example,
		 // "省"+"市"+"区"+"A小区"+"-"+"3号楼" gives "省市区A小区-3号楼". This is the same "-" form that the edit
		 // branch in findViewSetOn splits at the first "-".
		 String allAddress = tvProvince.getText().toString() + tvCity.getText() + tvTown.getText() + poiaddress+"-"+address;
		 // Longitude and latitude come from whichever source last set lonString and lanString: the
		 // intent, ShopSP or the map result.
		 reMap.put("longitude", lonString);
		 reMap.put("latitude", lanString);
		 reMap.put("address", allAddress);
		 reMap.put("mobile", phone);
		 final LlJsonHttp request = new LlJsonHttp(this, Method.POST,"lizhang/LiZhangManagePosition", reMap, new Listener<String>() {
			 @SuppressWarnings("unused")
			public void onResponse(String response) {
					Log.e("response", response);
					 JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						// Flat 0 closes the screen, flat 99 sends the user to log in again, and
						// any other value shows the server's "desc" text.
						if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
							ShanghuAddaddressActivity.this.finish();
						} else if( jsonObject.has("flat")&& jsonObject.getInt("flat") == 99){
							ToastUtil.reLogin(ShanghuAddaddressActivity.this, true);
						}else {
							ToastUtil.show(ShanghuAddaddressActivity.this, jsonObject.getString("desc"));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}
			}, new ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					ToastUtil.show(ShanghuAddaddressActivity.this, "网络错误");
				}
			});
		rq.add(request);
	}
	/**
	 * 修改商户地址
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
		// Without a positive qianyueid in ShopSP only a log line is written and no request is
		// sent.
		qianyueid = ShopSP.getQianyueid(this);
		if(qianyueid <= 0){
			Log.e("response", "股东商城维护地址出现异常！");
		}else{
		Map<String,Object> reMap=new HashMap<String,Object>();
		String allAddress = "";
		 if(qianyueid > 0){
			 reMap.put("qianyueid", qianyueid);
		 }
		// New addresses read all three selections, so province, city and district must all have
		// been chosen before this runs.
		if(mark == 1){
			 allAddress = fuzzyAddressProvince.getName() + fuzzyAddressCity.getCityname()
	 		+ fuzzyAddressTown.getTownname() + poiaddress+"-"+address;
			 reMap.put("shengid", fuzzyAddressProvince.getId());
			 reMap.put("cityid", fuzzyAddressCity.getId());
			 reMap.put("townid", fuzzyAddressTown.getId());
			 reMap.put("townid", fuzzyAddressTown.getId());
			 reMap.put("pointname", poiaddress);
			 reMap.put("housenumber", address);
			 reMap.put("addr", allAddress);
		}else if(mark == 2){
			// Edit mode sends the record id from bean and stops without a request unless all three
			// levels are resolved.
			if(fuzzyAddressProvince != null && fuzzyAddressCity !=null && fuzzyAddressTown != null){
				allAddress = fuzzyAddressProvince.getName() + fuzzyAddressCity.getCityname()
				 		+ fuzzyAddressTown.getTownname() + poiaddress+"-"+address;
				 reMap.put("shengid", fuzzyAddressProvince.getId());
				 reMap.put("cityid", fuzzyAddressCity.getId());
				 reMap.put("townid", fuzzyAddressTown.getId());
				 reMap.put("addr", allAddress);
				 reMap.put("id", bean.getId());
				 reMap.put("pointname", poiaddress);
				 reMap.put("housenumber", address);
			}else if(fuzzyAddressProvince != null && fuzzyAddressCity !=null && fuzzyAddressTown != null){
				 allAddress = fuzzyAddressProvince.getName() + fuzzyAddressCity.getCityname()
				 		+ fuzzyAddressTown.getTownname() + poiaddress+"-"+address;
				 reMap.put("shengid", fuzzyAddressProvince.getId());
				 reMap.put("cityid", fuzzyAddressCity.getId());
				 reMap.put("townid", fuzzyAddressTown.getId());
				 reMap.put("addr", allAddress);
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
		 // Coordinates are sent as xpoint for longitude and ypoint for latitude.
		 reMap.put("xpoint", lonString);
		 reMap.put("ypoint", lanString);
		 final LlJsonHttp request = new LlJsonHttp(this, Method.POST,"shop/DiydeinAddr", reMap, new Listener<String>() {
				public void onResponse(String response) {
					Log.e("response", response);
					 JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						mLoadingDialog.dismiss();
						int flat = jsonObject.getInt("flat");
						// On flat 0 the caller gets result code 18 with "refresh" set to true
						// before the screen closes; other flat values only close the dialog.
						if (flat == 0) {
							Intent intent = getIntent();
							Bundle bundle = new Bundle();
							bundle.putBoolean("refresh", true);
							intent.putExtras(bundle);
							setResult(18, intent);
							ShanghuAddaddressActivity.this.finish();
							ToastUtil.show(ShanghuAddaddressActivity.this, "操作成功");
						} 
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}
			}, new ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					mLoadingDialog.dismiss();
					ToastUtil.show(ShanghuAddaddressActivity.this,"网络错误");
				}
			});
		rq.add(request);
		}
	}

	@Override
	protected void onDestroy() {
		// The search object is released here, since a new one is created on each place lookup.
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
			mDistrictSearch = null;
		}
		super.onDestroy();
	}
}
