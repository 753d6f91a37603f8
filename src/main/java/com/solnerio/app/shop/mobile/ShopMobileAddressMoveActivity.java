/*
 * Lets a shop pick its province, city and district from server lists, enter or map-pick a street
 * address, and hand the result back to the calling screen. On start it reads a
 * ShopInfoApprovedBean from the intent and fires three lookups that turn the bean's stored region
 * ids into FuzzyAddress objects and fill the selectors. Tapping a selector fetches that level's
 * list into the shared mListFuzzyAdress and shows it in a popup, and the pick comes back through
 * onSecoundTypeItemClick. A city list can only be fetched after a province is set, and a district
 * list only after a city. The map screen and the text field both feed the location field, which
 * the confirm button returns together with the three region ids and the coordinates.
 */
package com.solnerio.app.shop.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.FuzzyAddress;
import com.solnerio.app.bean.ShopInfoApprovedBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.SeleBmapPointActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ListOfFuzzyAddressPop;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.TimePickerPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体商店,实体商店迁移
 *
 */
public class ShopMobileAddressMoveActivity extends Activity implements
		View.OnClickListener, TimePickerPop.TimePickerPopListener,
		ListOfFuzzyAddressPop.OnAddressSelectedListener {
	private TextView tvProvince, tvCity, tvTown;
	private View viewProvince;
	private EditText addressEdit;// 中文地址
	/**
	 * Held as strings because they come either from the bean's xpoint/ypoint or from
	 * String.valueOf of the map's doubles; the confirm button returns lat under xpoint and lon
	 * under ypoint.
	 */
	private String lon; // 经度
	private String lat; // 纬度
	/**
	 * The watcher sets this from the edit text, and the map result and the bean set it too; the
	 * confirm button requires it to be non-blank.
	 */
	private String location; // 地址信息

	// 时间选择
	private TextView tvAM01_hour, tvAM01_minute, tvAM02_hour, tvAM02_minute,
			tvPM01_hour, tvPM01_minute, tvPM02_hour, tvPM02_minute;

	/**
	 * Request code that routes the map screen's result to the START_BAIDU_MAP case of
	 * onActivityResult.
	 */
	private final int START_BAIDU_MAP = 17; // 启动百度地图,定位

	private LoadingDialog mLoadingDialog; // 加载框
	private RequestQueue rq;
	private ListOfFuzzyAddressPop pop;
	private SolnerioApplication app;

	/**
	 * Holds only the most recently fetched level's entries; popup picks are indices into this
	 * list, so it must not be refilled between showing the popup and handling the pick.
	 */
	private List<FuzzyAddress> mListFuzzyAdress;
	private ShopInfoApprovedBean bean;
	/**
	 * Each level is null until picked or resolved from the bean, and choosing a different higher
	 * level nulls the levels below it.
	 */
	private FuzzyAddress fuzzyAddressProvince, fuzzyAddressCity,
			fuzzyAddressTown;
	private int action;
	/**
	 * Placeholder texts shown in the selectors while a level has no choice; onSecoundTypeItemClick
	 * resets the selectors with literals of the same text.
	 */
	private final String SHENG = "省份";
	private final String CITY = "市";
	private final String TOWN = "县/区";
	/**
	 * Indexed by level: 0 province, 1 city, 2 district, the same action values used by
	 * getFuzzyAddress, parseAddress and the popup callback.
	 */
	private final String[] GET_ADDRESS_URLS = { "ShengServlet", "CityServlet",
			"TownServlet" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_mobile_address_move);
		findViewSetOn();
		app = (SolnerioApplication) getApplicationContext();
		rq = VolleyHttp.getAppRequestQueue(this);
		SoftPanUtil
				.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.parent));

		// A missing "bean" entry leaves bean null, and updateView then leaves every selector on
		// its placeholder.
		Bundle bundle = getIntent().getExtras();
		bean = (ShopInfoApprovedBean) bundle.getSerializable("bean");

		// Runs after findViewSetOn and after rq is set, because it writes to the views and queues
		// requests.
		updateView();
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.paab_bu_back);
		back.setOnClickListener(this);
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);

		tvProvince = (TextView) findViewById(R.id.smam_tv_select_province);
		tvCity = (TextView) findViewById(R.id.smam_tv_select_city);
		tvTown = (TextView) findViewById(R.id.smam_tv_select_town);

		tvTitleName.setText("店商经营地址维护");
		tvTown.setText(TOWN);
		tvCity.setText(CITY);
		tvProvince.setText(SHENG);

		findViewById(R.id.imageView1).setOnClickListener(this);
		// Kept as a field because it is the anchor passed to the popup for all three levels.
		viewProvince = findViewById(R.id.smam_view_select_province);
		findViewById(R.id.smam_view_select_city).setOnClickListener(this);

		findViewById(R.id.asia_show_map).setOnClickListener(this);

		findViewById(R.id.smam_view_select_town).setOnClickListener(this);
		viewProvince.setOnClickListener(this);
		addressEdit = (EditText) findViewById(R.id.si_chang_login_pass_edit_old);
		// The watcher also fires on programmatic setText calls, so setting the field elsewhere
		// updates location as well.
		addressEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				location = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paab_bu_back:
			finish();
			break;
		case R.id.asia_show_map:
			Intent intent = new Intent(ShopMobileAddressMoveActivity.this,
					SeleBmapPointActivity.class);

			// getAddress joins the chosen region names with the current field text, giving the map
			// screen a starting query.
			if (getAddress() != null) {
				intent.putExtra("address", getAddress());
			}

			startActivityForResult(intent, START_BAIDU_MAP);
			// Clearing the field also empties location through the watcher, so unless the map
			// returns an address, the confirm button asks for one.
			addressEdit.setText("");
			break;
		case R.id.smam_view_select_province:
			// 选择省份
			getFuzzyAddress(0);
			break;
		case R.id.smam_view_select_city:
			// 选择城市
			getFuzzyAddress(1);
			break;
		case R.id.smam_view_select_town:
			// 选择县/区
			getFuzzyAddress(2);
			break;
		case R.id.smam_view_am_01:
			showTimePicker(0);
			break;
		case R.id.imageView1:
			// 将地址信息返回上一界面
			if (fuzzyAddressCity != null && fuzzyAddressProvince != null
					&& fuzzyAddressTown != null) {
				// Blank means null or whitespace only; reaching this point already requires all
				// three regions to be chosen.
				if (location == null
						|| (location != null && location.trim().equals(""))) {
					ToastUtil.show(this, "请填写具体地址信息");

				} else {
					// The launching intent is reused as the result, so its original extras,
					// including "bean", go back to the caller along with the new keys.
					Intent intent1 = getIntent();
					Bundle bundle = new Bundle();
					if (location != null) {
						bundle.putString("address", location);
					}
					// Coordinates are added only when lat is set; lat goes under xpoint and lon
					// under ypoint, the same pairing updateView reads from the bean.
					if (lat != null) {
						bundle.putString("xpoint", String.valueOf(lat));
						bundle.putString("ypoint", String.valueOf(lon));
					}
					bundle.putInt("shengid", fuzzyAddressProvince.getId());
					bundle.putInt("cityid", fuzzyAddressCity.getId());
					bundle.putInt("townid", fuzzyAddressTown.getId());
					intent1.putExtras(bundle);
					setResult(20, intent1);
					finish();
				}
			} else {
				ToastUtil.show(this, "请将地址信息补充完整");
			}
			break;
		}
	}

	/**
	 * 获取地址
	 */
	private String getAddress() {

		// Built by plain concatenation with no separators: with province P, city C, district D and
		// field text S it returns PCDS. Levels not yet chosen are left out, and a null province
		// name counts as empty.
		String address = "";
		if (fuzzyAddressProvince != null) {
			if (fuzzyAddressProvince.getName() == null) {
				address = "";
			} else {
				address = fuzzyAddressProvince.getName() + "";
			}
		}

		if (fuzzyAddressCity != null) {
			address = address + fuzzyAddressCity.getCityname();
		}
		if (fuzzyAddressTown != null) {
			address = address + fuzzyAddressTown.getTownname();
		}

		if (address != null && addressEdit.getText().toString() != null) {
			address = address + addressEdit.getText().toString();
		}

		return address;
	}

	private void submintData() {
		if (fuzzyAddressCity != null && fuzzyAddressProvince != null
				&& fuzzyAddressTown != null) {
			if (location == null || (location != null && location.equals(""))) {
				ToastUtil.show(this, "请填写具体地址信息");
			} else {
				mLoadingDialog.setTitle("提交中");
				Map<String, Object> reMap = new HashMap<String, Object>();
				if (location != null) {
					reMap.put("address", location);
				}
				if (lat != null) {
					reMap.put("point", "(" + lat + "," + lon + ")");// 纬度,经度
				}
				reMap.put("qianYueId",
						((SolnerioApplication) getApplication()).getUser_2()
								.getQianYueId());
				reMap.put("shengId", fuzzyAddressProvince.getId());
				reMap.put("shiId", fuzzyAddressCity.getId());
				reMap.put("xianId", fuzzyAddressTown.getId());
				reMap.put("marking", 1);

				mLoadingDialog.show();
				LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
						"shop/UpdateChlmoveServlet", reMap,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								mLoadingDialog.dismiss();
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(response);
									if (jsonObject != null
											&& jsonObject.has("flat")
											&& jsonObject.getInt("flat") == 0) {
										ToastUtil.show(
												ShopMobileAddressMoveActivity.this,
												jsonObject.getString("desc"));
										ShopSP.setLocation(
												ShopMobileAddressMoveActivity.this,
												location);
										finish();

									} else {
										String desc = jsonObject
												.getString("desc");
										ToastUtil.show(
												ShopMobileAddressMoveActivity.this,
												desc);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								mLoadingDialog.dismiss();
								ToastUtil.show(
										ShopMobileAddressMoveActivity.this,
										"网络错误，请重试");
							}
						});
				rq.add(request);
			}
		} else {
			ToastUtil.show(this, "请将地址信息补充完整");
		}
	}

	@Override
	public void onHourNumberPickerChanged(int hour, int minute, int action) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case START_BAIDU_MAP:
			// A null intent keeps the current address and coordinates.
			if (data != null) {
				Bundle bundle = data.getExtras();
				location = bundle.getString("address");
				// The coordinates are taken from the result's doubles and stored as their
				// String.valueOf text.
				lat = String.valueOf(bundle.getDouble("lat"));
				lon = String.valueOf(bundle.getDouble("lon"));
				if (StringUtil.isEmpty(location)) {
					ToastUtil.show(ShopMobileAddressMoveActivity.this,
							"获取位置失败,请重新操作！");
					return;
				}
				// Setting the text also sets location through the watcher, to the same value.
				addressEdit.setText(location);
			}
			break;
		}
	}

	private void getFuzzyAddress(final int action) {
		this.action = action;
		// The popup is created once, with the level that was asked for first; later calls pass the
		// level to show() instead.
		if (pop == null) {
			pop = new ListOfFuzzyAddressPop(this, viewProvince, action, this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		// A province list needs no parameter. A city list is filtered by the province id under
		// sId, and a district list by the city id under cId. A missing parent ends the call with a
		// toast before any request is sent.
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
				ToastUtil.show(this, "请先选择省份和市区");
				return;
			} else {
				reMap.put("cId", fuzzyAddressCity.getId());
			}
			break;
		}
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				GET_ADDRESS_URLS[action], reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// The payload under obj is read as a string and parsed again as an
								// array.
								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int len = jArray.length();
								// The shared list is cleared rather than replaced, which drops the
								// previous level's entries.
								if (mListFuzzyAdress == null) {
									mListFuzzyAdress = new ArrayList<FuzzyAddress>();
								} else {
									mListFuzzyAdress.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// Entries Gson cannot map are skipped, so popup indices count
									// only the entries that parsed.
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
								// When flat is absent or nonzero, the server's desc is shown; a
								// missing desc throws JSONException, which is only logged.
								ToastUtil.show(
										ShopMobileAddressMoveActivity.this,
										jsonObject.getString("desc"));

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShopMobileAddressMoveActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * 时间选择器
	 */
	private void showTimePicker(int action) {

	}

	/**
	 * 回调
	 */
	@Override
	public void onSecoundTypeItemClick(int action, int id) {
		// id is an index into mListFuzzyAdress as it stood when the popup was shown, and action
		// names the level.
		switch (action) {
		// Picking the province already set, matched by bianma, changes nothing, so its city and
		// district stay.
		case 0:
			// 更换了省份时，市、县/区要重新选择
			if (fuzzyAddressProvince == null
					|| !fuzzyAddressProvince.getBianma().equals(
							mListFuzzyAdress.get(id).getBianma())) {
				fuzzyAddressProvince = mListFuzzyAdress.get(id);

				fuzzyAddressCity = null;
				tvCity.setText("市");
				fuzzyAddressTown = null;
				tvTown.setText("县/区");

				tvProvince.setText(fuzzyAddressProvince.getName());
			}
			break;
		// Unlike the province case, there is no same-value check here, so picking the current city
		// again still clears the district.
		case 1:

			// Choosing a city clears the town, which must be picked again.
			fuzzyAddressCity = mListFuzzyAdress.get(id);
			fuzzyAddressTown = null;
			tvTown.setText("县/区");

			tvCity.setText(fuzzyAddressCity.getCityname());
			break;

		case 2:
			// Only the district changes here, since no level lies below it.
			fuzzyAddressTown = null;
			tvTown.setText("县/区");
			fuzzyAddressTown = mListFuzzyAdress.get(id);

			tvTown.setText(fuzzyAddressTown.getTownname());
			break;
		}
	}

	protected void updateView() {
		// 地址
		if (bean != null) {
			// The three lookups run independently and may finish in any order, because each writes
			// only its own level's field and selector.
			parseAddress(0);
			parseAddress(1);
			parseAddress(2);

			location = bean.getAddress();
			// A blank stored address leaves the field empty, but location still holds the stored
			// value.
			if (!(location == null || "".equals(location.trim()))) {
				addressEdit.setText(location);
			}
			// Coordinates are taken from the bean as stored, xpoint into lat and ypoint into lon.
			lat = bean.getXpoint();
			lon = bean.getYpoint();

		}
	}

	private void setTime(TextView tv1, TextView tv2, String time) {
		String hour = time.substring(0, 2);
		String minute = time.substring(3, 5);

		tv1.setText(hour);
		tv2.setText(minute);
	}

	private void parseAddress(final int action) {
		// Uses the same parameters as getFuzzyAddress, but the parent ids come from the bean
		// rather than from a pick, so the city and district lists can be fetched without waiting
		// for the province.
		Map<String, Object> reMap = new HashMap<String, Object>();
		switch (action) {
		case 1:
			reMap.put("sId", bean.getShengid());
			break;
		case 2:
			reMap.put("cId", bean.getCityid());
			break;
		}
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				GET_ADDRESS_URLS[action], reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int len = jArray.length();
								switch (action) {
								case 0:
									// Each level scans the list for the entry whose numeric id
									// equals the bean's stored id, parsed from its string, and
									// stores only that entry; with no match the field stays null
									// and the placeholder remains.
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											int id = json.getInt("id");
											if (id == Integer.parseInt(bean
													.getShengid())) {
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
										}
									}
									break;
								case 1:
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											int id_city = json.getInt("id");
											if (id_city == Integer.parseInt(bean
													.getCityid())) {
												fuzzyAddressCity = VolleyHttp
														.getGson()
														.fromJson(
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
										try {
											int id_town = json.getInt("id");
											if (id_town == Integer.parseInt(bean
													.getTownid())) {
												fuzzyAddressTown = VolleyHttp
														.getGson()
														.fromJson(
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
										ShopMobileAddressMoveActivity.this,
										jsonObject.getString("desc"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShopMobileAddressMoveActivity.this,
								"网络错误");
					}
				});
		rq.add(request);

	}
}
