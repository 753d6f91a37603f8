/*
 * Lets the user pick a province, city and county/district from cascading server lists, pick a
 * point on a map screen and type a detail address, then posts the combined address and coordinates
 * to PreholdingServlet. Each level's list is fetched with the parent level's id and shown in a
 * popup, and a choice at a higher level clears the levels below it. Tapping the point row first
 * runs a district search to decide which extras the map screen gets, then opens it with request
 * code 84. The picked point comes back through onActivityResult or through values in ShopSP that
 * onResume reads once and then clears. The detail text field is re-enabled and emptied whenever a
 * new point arrives.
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
 * Most state is shared across callbacks: the three selected FuzzyAddress levels, the last fetched
 * list that popup indices point into, and the point name and coordinates that checkData and commet
 * read when submitting.
 */
public class QuequanzhanweiActivity extends Activity
		implements ListOfFuzzyAddressPop.OnAddressSelectedListener,
		android.view.View.OnClickListener, OnGetDistricSearchResultListener {

	private SolnerioApplication app;
	private RequestQueue rq;

	private EditText tvName, tvPhone;

	private ListOfFuzzyAddressPop pop;
	private TextView tvProvince, tvCity, tvTown, tvXiaoqu;
	private View viewProvince;
	/**
	 * Placeholder labels for the three level views, shown at start and restored whenever the
	 * choice at that level is cleared.
	 */
	private final String SHENG = "省份";
	private final String CITY = "市";
	private final String TOWN = "县/区";
    private String address;
    /**
     * Selected entry per level; null means nothing chosen, and checkData refuses to submit while
     * any of the first three is null.
     */
    private FuzzyAddress fuzzyAddressProvince, fuzzyAddressCity,
            fuzzyAddressTown, fuzzyAddressXiaoqu;

	private int xiaoquid;


	private ShopAddressBean bean;
	private String name, phone;

	private EditText edit;			//详细地址;

	/**
	 * Endpoint per level, indexed by action: 0 province, 1 city, 2 county/district; any other
	 * action would index past the array.
	 */
	private final String[] GET_ADDRESS_URLS = { "ShengServlet", "CityServlet",
			"TownServlet" };
	/**
	 * List shown by the popup most recently; it is cleared and refilled on each successful fetch,
	 * and onSecoundTypeItemClick reads entries from it by index.
	 */
	private List<FuzzyAddress> mListFuzzyAdress;
	private int action;
	private Button buSubmit;
	/**
	 * 1 for a new address, switched to 2 when bean is present; saveAddress sends it and uses it to
	 * pick which fields to send.
	 */
	private int mark = 1;
    private String pointx, pointy,housenumber;
    /**
     * Coordinates of the picked point, set from ShopSP in onResume or from the map screen's
     * result, and sent as longitude and latitude.
     */
    private String lonString;
    private String lanString;
    private String poiaddress;
	private DistrictSearch mDistrictSearch;
	public String city;

	/**
	 * Set by onGetDistrictResult: false only when the district search reports RESULT_NOT_FOUND; it
	 * decides which extras the map screen receives.
	 */
	public boolean isqu;
	public String town;
	private LoadingDialog mLoadingDialog;

	private LinearLayout selectxiaoqu;


	private Long applyId;

	private String pointname;

	private ImageView img1;
	private ImageView img2;

	private long qianyueid;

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
        // A stored point name, if any, is shown in the point row even when no coordinates were
        // stored with it.
        if (ShopSP.getPoiAddress(this).trim() != null && !"".equals(ShopSP.getPoiAddress(this).trim())) {

            tvXiaoqu.setText(ShopSP.getPoiAddress(this).trim());


        }

        // With stored coordinates the point counts as chosen: the values are adopted and the
        // detail field is enabled and emptied, because the old detail belonged to the previous
        // point.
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


            // Emptying the field also fires the TextWatcher, so address becomes empty and
            // checkData will ask for a new detail.
            edit.setText("");


        }

        // Clearing the stored values makes each stored point apply to only one resume; a later
        // resume leaves the current selection alone.
        ShopSP.setLonString(this, "");
        ShopSP.setLanString(this, "");
        ShopSP.setPoiAddress(this, "");


        super.onResume();
    }

    /**
     * Binds the views and listeners, then either shows empty placeholders for a new entry or
     * prefills the form from bean.
     */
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


		if (bean == null) {
			tvTitle.setText("跑马圈地");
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

			// The three lookups run at the same time and answer in any order; each response only
			// fills its own level, so they do not depend on each other.
			parseAddress(0);
			parseAddress(1);
			parseAddress(2);

            if (bean.getPointname() != null) {
                tvXiaoqu.setText(bean.getPointname());
                poiaddress = bean.getPointname();
            }

			tvTitle.setText("编辑地址");
			address = bean.getAddress();
			// A stored address has the form point-detail, and only the text after the first '-' is
			// kept as the detail, e.g. "Plaza-Room 3" gives "Room 3" and "A-B-C" gives "B-C".
			if (address != null && !"".equals(address.trim())) {
                if (address.contains("-")) {
                    int index = address.indexOf("-");


                    address = address.substring(index + 1, address.length());

                    housenumber = address;

                }
                edit.setText(address);
				// Places the cursor after the prefilled text.
				edit.setSelection(address.length());
			}
		}
		findViewById(R.id.smam_view_select_city).setOnClickListener(this);
		findViewById(R.id.smam_view_select_province).setOnClickListener(this);
		findViewById(R.id.smam_view_select_town).setOnClickListener(this);

		selectxiaoqu = (LinearLayout) findViewById(R.id.smam_view_select_xiaoqu);
		selectxiaoqu.setOnClickListener(this);

		// Keeps address in step with the field on every edit; checkData and commet read this field
		// rather than the view.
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
	 * Fetches and shows the list for one level: it checks that the parent levels are chosen, posts
	 * the parent id, turns the returned array into FuzzyAddress items and opens the popup with
	 * them.
	 */
	private void getFuzzyAddress(final int action) {
		this.action = action;
		// The popup is created once, anchored to the province row, with this activity as its
		// listener; later calls only pass the new action to show.
		if (pop == null) {
			pop = new ListOfFuzzyAddressPop(this, viewProvince, action, this);
		}

		HashMap<String, Object> reMap = new HashMap<String, Object>();
		switch (action) {
		case 1:
			if (fuzzyAddressProvince == null) {
				ToastUtil.show(this, "请先选择省份");
				return;
			}
			reMap.put("sId", fuzzyAddressProvince.getId());
			break;
		case 2:
			// A county/district list needs both parents chosen, though only the city id is sent.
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
				GET_ADDRESS_URLS[action], reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// On success (flat 0) the obj field holds a JSON array as a
								// string, so it is parsed a second time.
								JSONArray jArray = new JSONArray(
										jsonObject.getString("obj"));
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
								// When nothing could be parsed no popup opens and no message is
								// shown.
								if (mListFuzzyAdress == null
										|| mListFuzzyAdress.size() ==0) {
									return;
								}

								pop.show(mListFuzzyAdress, action);
							} else {
								ToastUtil.show(
										QuequanzhanweiActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(QuequanzhanweiActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Edit-mode prefill for one level: fetches that level's list using bean's parent ids, finds
	 * the entry whose id equals bean's stored id, and stores it and shows its name. With no match
	 * the level stays null and checkData will ask for it.
	 */
	private void parseAddress(final int action) {

		HashMap<String, Object> reMap = new HashMap<String, Object>();
		switch (action) {
		case 1:
			reMap.put("sId", bean.getShengid());
			break;
		case 2:
			reMap.put("cId", bean.getCityid());
			break;
		default:
			break;
		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				GET_ADDRESS_URLS[action], reMap, new Response.Listener<String>() {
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

										try {
											// A missing or non-numeric id throws JSONException,
											// which the inner catch does not handle, so the outer
											// catch ends the whole loop.
											int id = json.getInt("id");
											if (id == bean.getShengid()) {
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
											if (id_city == bean.getCityid()) {
												fuzzyAddressCity = VolleyHttp
														.getGson()
														.fromJson(
																json.toString(),
																FuzzyAddress.class);
												tvCity
														.setText(fuzzyAddressCity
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
											if (id_town == bean.getTownid()) {

												fuzzyAddressTown = VolleyHttp
														.getGson()
														.fromJson(
																json.toString(),
																FuzzyAddress.class);
												tvTown
														.setText(fuzzyAddressTown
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
								ToastUtil.show(QuequanzhanweiActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(QuequanzhanweiActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Called with the level and a position in mListFuzzyAdress. A province is replaced only when
	 * its bianma differs, so picking the same province again keeps the city and county/district
	 * already chosen.
	 */
	@Override
	public void onSecoundTypeItemClick(int action, int id) {
		switch (action) {
		case 0:
			if (fuzzyAddressProvince == null
					|| !fuzzyAddressProvince.getBianma().equals(
                    mListFuzzyAdress.get(id).getBianma())) {
                fuzzyAddressProvince = mListFuzzyAdress.get(id);

                fuzzyAddressCity = null;
                tvCity.setText(CITY);
                fuzzyAddressTown = null;
                tvTown.setText(TOWN);

				fuzzyAddressXiaoqu = null;
                tvProvince.setText(fuzzyAddressProvince
                        .getName());
			}
			break;
		case 1:
            // A city choice always clears the county/district, even when the same city is picked
            // again.
            fuzzyAddressCity = mListFuzzyAdress.get(id);

            tvCity.setText(fuzzyAddressCity
                    .getCityname());
            fuzzyAddressTown = null;
            tvTown.setText(TOWN);

			fuzzyAddressXiaoqu = null;
			break;
		case 2:
			fuzzyAddressTown = null;
			tvTown.setText(TOWN);
            fuzzyAddressTown = mListFuzzyAdress.get(id);
            tvTown
                    .setText(fuzzyAddressTown
                            .getTownname());
			break;


		default:
			break;
		}
	}


	/**
	 * Handles submit, the detail field, the three level rows and the point row.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button1:
				checkData();
				break;
			// Tapping the detail field before a point is chosen disables it; onResume and
			// onActivityResult enable it again once a point arrives.
			case R.id.editText1:
				String xiaoqu1 = tvXiaoqu.getText().toString();
				if ("".equals(xiaoqu1)) {
					ToastUtil.show(this, "请先选择地址！");
					edit.setEnabled(false);
				}

				break;
			case R.id.smam_view_select_province:
				getFuzzyAddress(0);
				break;
			case R.id.smam_view_select_city:
				getFuzzyAddress(1);
				break;
			// Opening the county/district list clears the point and detail straight away, even if
			// the fetch then fails, since a point belongs to one county/district.
			case R.id.smam_view_select_town:
				getFuzzyAddress(2);

				tvXiaoqu.setText("");

				edit.setText("");

				pointy = "";

				pointx = "";
				break;
			// Needs all three levels. The city and county/district names are read from the labels,
			// and any earlier DistrictSearch is destroyed before a new one is made; the loading
			// dialog is closed in onGetDistrictResult.
			case R.id.smam_view_select_xiaoqu:
				if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
					ToastUtil.show(this, "请先选择市区");
					return;
				}
				if (fuzzyAddressTown == null) {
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


		// Request code 84 is the one onActivityResult checks for.
		startActivityForResult(in, 84);

		mLoadingDialog.dismiss();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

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
	 * Checks in a fixed order (province, city, county/district, point, detail) and shows a message
	 * for the first one missing; only when all pass does it submit.
	 */
	protected void checkData() {

		if (fuzzyAddressProvince == null) {
			ToastUtil.show(this, "请选择省份");
		} else if (fuzzyAddressCity == null) {
			ToastUtil.show(this, "请选择市");
		} else if (fuzzyAddressTown == null) {
			ToastUtil.show(this, "请选择县区");
		} else {
			String xiaoqu = tvXiaoqu.getText().toString();
			if ("".equals(xiaoqu)) {
				ToastUtil.show(this, "请先选择地址！");

			} else if (StringUtil.isEmpty(address)) {
				ToastUtil.show(this, "详情地址不能为空");
			} else {

				commet();


			}
		}
	}

	/**
	 * Sends the three level ids, the coordinates and a joined address. With province "P", city
	 * "C", county/district "T", point "X" and detail "Room 3", lzAddress becomes "PCTX-Room 3".
	 */
	private void commet() {

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}

		Map<String, Object> reMap = new HashMap<String, Object>();


		String allAddress = fuzzyAddressProvince.getName() + fuzzyAddressCity.getCityname()
				+ fuzzyAddressTown.getTownname() + poiaddress + "-" + address;

		reMap.put("shengid", fuzzyAddressProvince.getId());
		reMap.put("cityid", fuzzyAddressCity.getId());
		reMap.put("townid", fuzzyAddressTown.getId());

		reMap.put("longitude", lonString);
		reMap.put("latitude",lanString);

		reMap.put("lzAddress", allAddress);


		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"PreholdingServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// flat 0 closes the screen, flat 99 sends the user to log in again, and any
					// other value shows the server's desc; a reply that is not JSON is only
					// logged.
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

						finish();
					} else if (jsonObject.has("flat") && jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(QuequanzhanweiActivity.this, true);
					} else {
						ToastUtil.show(QuequanzhanweiActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			// A network failure here shows a message, and the screen stays open.
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(QuequanzhanweiActivity.this, "网络错误");
			}
		});
		rq.add(request);
	}

	/**
	 * Requires a positive qianyueid from ShopSP and otherwise only logs. With mark 2 it returns
	 * without sending unless all three levels are set. It posts to shop/DiydeinAddr along with
	 * name, phone, mark and coordinates.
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

		if (qianyueid <= 0L) {
			Log.e("response", "股东商城维护地址出现异常！");

		} else {

			Map<String, Object> reMap = new HashMap<String, Object>();

			if (qianyueid > 0L) {

				reMap.put("qianyueid", qianyueid);

			}

			if (mark == 1) {
				String allAddress = fuzzyAddressProvince.getName() + fuzzyAddressCity.getCityname()
						+ fuzzyAddressTown.getTownname() + poiaddress + "-" + address;

				reMap.put("shengid", fuzzyAddressProvince.getId());
				reMap.put("cityid", fuzzyAddressCity.getId());
				reMap.put("townid", fuzzyAddressTown.getId());
				reMap.put("townid", fuzzyAddressTown.getId());
				reMap.put("pointname", poiaddress);
				reMap.put("housenumber", address);
				reMap.put("addr", allAddress);

			} else if (mark == 2) {



				if (fuzzyAddressProvince != null && fuzzyAddressCity != null && fuzzyAddressTown != null) {
					String allAddress = fuzzyAddressProvince.getName() + fuzzyAddressCity.getCityname()
							+ fuzzyAddressTown.getTownname() + poiaddress + "-" + address;
					reMap.put("shengid", fuzzyAddressProvince.getId());
					reMap.put("cityid", fuzzyAddressCity.getId());
					reMap.put("townid", fuzzyAddressTown.getId());
					reMap.put("addr", allAddress);
					reMap.put("id", bean.getId());
					reMap.put("pointname", poiaddress);
					reMap.put("housenumber", address);

				} else if (fuzzyAddressProvince != null && fuzzyAddressCity != null && fuzzyAddressTown != null) {
					String allAddress = fuzzyAddressProvince.getName() + fuzzyAddressCity.getCityname()
							+ fuzzyAddressTown.getTownname() + poiaddress + "-" + address;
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
			reMap.put("mobile", phone);
			reMap.put("name", name);
			reMap.put("mark", mark);

			reMap.put("xpoint", lonString);
			reMap.put("ypoint", lanString);

			LlJsonHttp request = new LlJsonHttp(this, Method.POST,
					"shop/DiydeinAddr", reMap, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Log.e("response", response);
					try {
						JSONObject jsonObject = new JSONObject(
								response);
						// The dialog closes before flat is read; a non-zero flat leaves the screen
						// open with no message.
						mLoadingDialog.dismiss();
						int flat = jsonObject.getInt("flat");
						if (flat == 0) {
							// On success the caller gets result code 18 with refresh set to true,
							// then the screen closes.
							Intent intent = getIntent();
							Bundle bundle = new Bundle();
							bundle.putBoolean("refresh", true);
							intent.putExtras(bundle);
							setResult(18, intent);
							finish();
							ToastUtil.show(QuequanzhanweiActivity.this, "操作成功");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					mLoadingDialog.dismiss();
					ToastUtil.show(QuequanzhanweiActivity.this, "网络错误");
				}
			});
			rq.add(request);
		}
	}

	/**
	 * Releases the district search so its listener, this activity, is not called after the screen
	 * is gone.
	 */
	@Override
	protected void onDestroy() {
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
			mDistrictSearch = null;
		}
		super.onDestroy();
	}
}
