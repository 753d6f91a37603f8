/*
 * Lets the user build a business address in steps and hands it back to the calling screen. The
 * user picks a province, city and county from server lists shown in a popup. A district search
 * then opens a map screen where a point is picked, and the user types a detail address. The
 * combined address, the coordinates and the region ids go back with result code 21. When launched
 * with a "bean" extra, the screen runs in edit mode: it prefills the three region labels from
 * server lookups and seeds the fallback coordinates from the bean. The fuzzyAddress* selections,
 * the coordinate strings and the popup list are shared state that the callbacks read and reset.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.android.volley.Response;
import com.android.volley.Response.Listener;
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
import com.solnerio.app.view.ListOfFuzzyAddressPop.OnAddressSelectedListener;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeishiShanghuWeihuAddressActivity extends Activity implements
		OnAddressSelectedListener, OnClickListener,
		OnGetDistricSearchResultListener {
	private TextView tvProvince, tvCity, tvTown, tvXiaoqu;
	private EditText edit;
	private ImageView img1, img2;
	private LinearLayout selectxiaoqu;
	private View viewProvince;
	/**
	 * Non-null only when the caller passed a "bean" extra; that switches the screen to edit mode.
	 */
	private LizhangWeihuiXinxiBean bean;
	private ListOfFuzzyAddressPop pop;
	private FuzzyAddress fuzzyAddressProvince, fuzzyAddressCity,
			fuzzyAddressTown, fuzzyAddressXiaoqu;
	/**
	 * The list last filled from the server; onSecoundTypeItemClick indexes into it by position, so
	 * it must hold exactly what the popup is showing.
	 */
	private List<FuzzyAddress> mListFuzzyAdress;
	private RequestQueue rq;
	/**
	 * Level of the last popup request: 0 province, 1 city, 2 county.
	 */
	private int action;
	/**
	 * Sent back to the caller; they are assigned only when the user picks from the popup, not by
	 * the edit-mode prefill.
	 */
	private int xianId, shengId, shiId;
	/**
	 * Placeholder labels written back into the city and county views whenever a higher level
	 * changes.
	 */
	private final String SHENG = "省份", CITY = "市", TOWN = "县/区";
	private String address;
	private String name;
	/**
	 * Coordinates chosen on the map screen, or picked up from ShopSP in onResume; when set, they
	 * take priority over pointx and pointy.
	 */
	private String pointname, lanString, lonString;
	private String poiaddress;
	/**
	 * Fallback coordinates taken from the bean in edit mode, and cleared when a new province or
	 * the county view is chosen.
	 */
	private String pointx, pointy;
	private String phone, housenumber;
	private LoadingDialog mLoadingDialog;
	public String city, town;
	private SolnerioApplication app;
	private Button buSubmit;
	private int xiaoquid;
	/**
	 * Indexed by the level, so the actions 0, 1 and 2 map to the province, city and county
	 * servlets.
	 */
	private final String[] GET_ADDRESS_URLS = { "ShengServlet", "CityServlet",
			"TownServlet" };
	/**
	 * 1 for a new address, 2 for editing an existing one.
	 */
	private int mark = 1;
	private long qianyueid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_jingying_address);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			bean = (LizhangWeihuiXinxiBean) bundle.getSerializable("bean");
			if (bean != null) {
				// Uses the first positive value among the work coordinate, the plain coordinate
				// and the X/Y point; e.g. WORKLONGITUDE 0 and longitude 121.4 gives pointx
				// "121.4". The last one is used even when it is not positive.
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

		// One shared Volley queue carries every lookup this screen sends.
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewSetOn();
	}

	@Override
	protected void onResume() {
		// Re-enabled on every resume so the POI picker can be tapped again.
		selectxiaoqu.setEnabled(true);
		if (ShopSP.getPoiAddress(this).trim() != null&& !"".equals(ShopSP.getPoiAddress(this).trim())) {
			tvXiaoqu.setText(ShopSP.getPoiAddress(this).trim());
		}
		// When ShopSP holds a stored longitude, adopts the stored coordinates and POI address and
		// clears the detail text so it matches the new point.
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

		// Clears the stored values so they are applied only once and a later resume does not apply
		// them again.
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
		findViewById(R.id.shop_title_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		buSubmit = (Button) findViewById(R.id.button1);
		buSubmit.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		// In edit mode, the three lookups go out at once; each uses ids from the bean, so their
		// responses may arrive in any order.
		if (bean == null) {
			tvTitle.setText("维护地址");
			tvCity.setText("市");
			tvProvince.setText("省份");
			tvTown.setText("县/区");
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
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps address in step with the detail field; checkData reads it.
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
	 * 封装方法，获取模糊地址
	 * 
	 * @param action 0:省 1:市 2:县/区
	 */
	private void getFuzzyAddress(int action) {

		// 成员变量，区分操作
		this.action = action;
		// 弹出窗只创建一次
		if (pop == null) {
			// The popup is built once and anchored to the province view; each later show call
			// passes its own level.
			pop = new ListOfFuzzyAddressPop(this, viewProvince, action, this);
		}

		// 准备请求参数
		HashMap<String, Object> reMap = new HashMap<String, Object>();
		// A city list needs a chosen province, and a county list needs a chosen city; only the
		// parent id is sent.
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
		default:
			break;
		}
		// 联网请求，获取省/市/县区
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				GET_ADDRESS_URLS[action], reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A "flat" of 0 marks success; any other response shows the server's
							// "desc" text.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// 获取服务器数据
								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int len = jArray.length();
								JSONObject json;
								// 第一次创建列表，之后清空复用
								if (mListFuzzyAdress == null) {
									mListFuzzyAdress = new ArrayList<FuzzyAddress>();
								} else {
									mListFuzzyAdress.clear();
								}

								for (int i = 0; i < len; i++) {
									json = jArray.getJSONObject(i);
									// Entries that Gson cannot map are skipped silently, so list
									// positions can differ from positions in the server array.
									try {
										FuzzyAddress nBean = VolleyHttp
												.getGson()
												.fromJson(json.toString(),
														FuzzyAddress.class);
										mListFuzzyAdress.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// An empty result shows no popup and no message.
								if (mListFuzzyAdress == null
										|| mListFuzzyAdress.size() == 0) {
									// 如果返回来的list = null;
									return;
								} else {
									pop.show(mListFuzzyAdress, action);
								}
							} else {
								ToastUtil.show(
										MeishiShanghuWeihuAddressActivity.this,
										jsonObject.getString("desc"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(
								MeishiShanghuWeihuAddressActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}
	
	/**
	 * Fetches the same lists as getFuzzyAddress but does not show the popup. It keeps only the
	 * entry whose id equals the bean's id for that level, then sets that selection and its label.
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
		// 联网请求，获取省/市/县区
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				GET_ADDRESS_URLS[action], reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// 获取服务器数据
								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int len = jArray.length();
								JSONObject json;
								
								switch (action) {
								case 0:
									for (int i = 0; i < len; i++) {
										json = jArray.getJSONObject(i);
										try {
											int id = json.getInt("id");
											// If no entry matches, the selection stays null and
											// checkData will block submission until the user picks
											// one.
											if (id == bean.getSHENGID()) {
												fuzzyAddressProvince = VolleyHttp
														.getGson().fromJson(json.toString(), FuzzyAddress.class);
												tvProvince.setText(fuzzyAddressProvince.getName());
											}
										} catch (JsonSyntaxException e) {
										}
									}
									break;
								case 1:
									for (int i = 0; i < len; i++) {
										json = jArray.getJSONObject(i);
										try {
											int id_city = json.getInt("id");
											if (id_city == bean
													.getCITYID()) {

												fuzzyAddressCity = VolleyHttp
														.getGson().fromJson(json.toString(), FuzzyAddress.class);
												tvCity.setText(fuzzyAddressCity.getCityname());
											}
										} catch (JsonSyntaxException e) {
										}

									}
									break;
								case 2:
									for (int i = 0; i < len; i++) {
										json = jArray.getJSONObject(i);
										try {
											int id_town = json.getInt("id");
											if (id_town == bean
													.getXIANID()) {

												fuzzyAddressTown = VolleyHttp
														.getGson().fromJson(json.toString(), FuzzyAddress.class);
												tvTown.setText(fuzzyAddressTown.getTownname());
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
										MeishiShanghuWeihuAddressActivity.this,
										jsonObject.getString("desc"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(
								MeishiShanghuWeihuAddressActivity.this,
								"网络错误");
					}
				});
		rq.add(request);

	}
	

	/**
	 * 重写方法 实现省市区弹出窗的标签点击回调
	 */
	@Override
	public void onSecoundTypeItemClick(int action, int id) {
		// id is a position in mListFuzzyAdress. Picking the same province again (same bianma)
		// changes nothing; a different one clears the city, county, POI and every coordinate.
		switch (action) {
		case 0:
			if (fuzzyAddressProvince == null
					|| !(fuzzyAddressProvince.getBianma()
							.equals(mListFuzzyAdress.get(id).getBianma()))) {

				fuzzyAddressProvince = mListFuzzyAdress.get(id);

				shengId = fuzzyAddressProvince.getId();

				fuzzyAddressCity = null;
				tvCity.setText(CITY);
				fuzzyAddressTown = null;

				tvTown.setText(TOWN);

				fuzzyAddressXiaoqu = null;
				xianId = 0;
				tvXiaoqu.setText("");
				poiaddress = "";
				lanString = "";
				lonString = "";
				pointx = "";
				pointy = "";
				tvProvince.setText(fuzzyAddressProvince.getName());
			}

			break;
		case 1:
			// A new city clears the county choice but leaves xianId and the coordinates as they
			// were.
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

	/**
	 * True when the district search found the chosen county inside the chosen city.
	 */
	public boolean isqu;

	// 实现监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.smam_view_select_province:// 省份点击事件
			getFuzzyAddress(0);
			break;

		case R.id.smam_view_select_city:// 城市点击事件
			getFuzzyAddress(1);

			break;
		// Clears the POI label, the detail text and the bean coordinates even if the county
		// request stops on its precondition toast.
		case R.id.smam_view_select_town:// 区县点击事件
			getFuzzyAddress(2);
			tvXiaoqu.setText("");
			edit.setText("");
			pointy = "";
			pointx = "";
			break;
		case R.id.smam_view_select_xiaoqu:// 小区点击事件
			if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
				ToastUtil.show(this, "请先选择市区");
			} else if (fuzzyAddressTown == null) {

				ToastUtil.show(this, "请先选择县/区");
			} else {
				// Taken from the label text, so the names prefilled in edit mode are used as well.
				city = tvCity.getText().toString();
				town = tvTown.getText().toString();
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(this);
					mLoadingDialog.setCanceledOnTouchOutside(false);
				}
				mLoadingDialog.show();

				// Only one district search lives at a time; the previous one is destroyed before a
				// new one is created.
				if (mDistrictSearch != null) {
					mDistrictSearch.destroy();
				}
				mDistrictSearch = DistrictSearch.newInstance();

				mDistrictSearch
						.searchDistrict(new DistrictSearchOption().cityName(city)
								.districtName(town));
				mDistrictSearch.setOnDistrictSearchListener(this);// 查询该县/区是否存在

			}
			break;
		// Tapping the detail field before a POI is chosen disables it; onActivityResult or
		// onResume enables it again.
		case R.id.editText1:
			String xiaoqu1 = tvXiaoqu.getText().toString();
			if ("".equals(xiaoqu1)) {
				ToastUtil.show(this, "请先选择经营地址！");
				edit.setEnabled(false);
			}

			break;

		case R.id.button1: // 点击确定按钮
			checkData();
			break;

		}

	}

	private DistrictSearch mDistrictSearch;

	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		// Every result other than RESULT_NOT_FOUND counts as found. Either way the map screen is
		// opened with request code 85.
		if (districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			isqu = false;
		} else
			isqu = true;
			Intent in = new Intent(this, SelectJingyingAddressMapActivity.class);
			// A found county sends the city and "qu"; otherwise only the city plus flag 1 is sent.
			if (isqu) {
				in.putExtra("city", city);
				in.putExtra("qu", town);
			} else {
				in.putExtra("city", city);
				in.putExtra("flag", 1);
			}
			in.putExtra("isqu", isqu);
			// If lanString is set but lonString is empty, no coordinates are passed at all,
			// because the pointx/pointy branch is only the alternative to an empty lanString.
			if (lanString != null && !"".equals(lanString)) {
				if (lonString != null && !"".equals(lonString)) {
					in.putExtra("hxpoint", lonString);
					in.putExtra("hypoint", lanString);
				}
			} else if (pointx != null && !"".equals(pointx) && pointy != null
					&& !"".equals(pointy)) {
				in.putExtra("hxpoint", pointx);
				in.putExtra("hypoint", pointy);
			}
			startActivityForResult(in, 85);
			// The loading dialog shown in onClick is closed once the map screen has been launched.
			mLoadingDialog.dismiss();
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code is accepted as long as data is present. The POI text and coordinates
		// replace the current ones, and the old detail text is cleared.
		if (requestCode == 85 && data != null) {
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
	 * 检查页面必须填写的地址信息是否填写，全部填写后返回结果并关闭页面
	 */
	protected void checkData() {
		// Both modes check the same things: a province and a city. The county is not required at
		// this step.
		if (mark == 1) { // 保存地址
			if (fuzzyAddressProvince == null) {
				ToastUtil.show(this, "请选择省份");
				return;
			} else if (fuzzyAddressCity == null) {
				ToastUtil.show(this, "请选择市");
				return;
			} 
		} else if (mark == 2) {
			if (fuzzyAddressProvince == null) {
				ToastUtil.show(this, "请选择省份");
				return;
			} else if (fuzzyAddressCity == null) {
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
			// For example, poiaddress "Plaza" and detail "Room 3" give "Plaza-Room 3".
			String allAddress = poiaddress + "-" + address;
			// Reuses the launching intent, so its original extras, such as "bean", go back along
			// with the new bundle.
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("menpai", allAddress);
			bundle.putString("lanString", lanString);
			bundle.putString("lonString", lonString);

			bundle.putInt("xianId", xianId);
			bundle.putInt("shengId", shengId);
			bundle.putInt("shiId", shiId);

			intent.putExtras(bundle);
			setResult(21, intent);
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the Baidu district search instance when the screen is destroyed.
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
			mDistrictSearch = null;
		}
		super.onDestroy();
	}
}
