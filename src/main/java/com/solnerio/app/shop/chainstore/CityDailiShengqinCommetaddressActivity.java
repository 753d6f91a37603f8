/*
 * Lets the user choose a province, city and county/district from lists the server returns, then
 * pick a business location on a map and type a house number. The chosen address is posted to the
 * server as an agent application. Each list request goes through the Volley queue. The results
 * feed a shared popup, and the chosen item's index is resolved against the shared list
 * mFuzzyAdress. The three selections form a chain: a city needs a province, a district needs a
 * city, and the map needs all three. Picking a higher level clears the lower ones. Finding the
 * location is a two-step hop: a Baidu district search first decides whether the district is known,
 * and its callback then opens SelectJingyingAddressMapActivity for result 84, which returns the
 * place name and coordinates.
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
 * Acts as the click listener, the popup selection callback and the Baidu district search listener,
 * so every user tap and every asynchronous result lands in one of this instance's methods.
 */
public class CityDailiShengqinCommetaddressActivity extends Activity implements ListOfFuzzyAddressPop.OnAddressSelectedListener,
        View.OnClickListener, OnGetDistricSearchResultListener {

    /**
     * Placeholder labels for the three selector TextViews; they are shown again whenever a
     * higher-level choice resets a lower one.
     */
    private final String SHENG = "省份";
    private final String CITY = "市";
    private final String TOWN = "县/区";

    private TextView tvProvince;
    private TextView tvCity;
    private TextView tvTown;
    private TextView tvXiaoqu;// 选择所在小区
    private Button buSubmit;
    private EditText edit;// 楼号
    private View viewProvince;
    // 选择列表dialog
    private ListOfFuzzyAddressPop pop;
    /**
     * Level of the most recent list request from getFuzzyAddress: 0 province, 1 city, 2 district.
     */
    private int action;
    /**
     * Current selections. Each one is only meaningful under the one above it, so
     * onSecoundTypeItemClick nulls the lower ones when a higher one changes.
     */
    private FuzzyAddress fuzzyAddressProvince;
    private FuzzyAddress fuzzyAddressCity;
    private FuzzyAddress fuzzyAddressTown;
    private ShopAddressBean bean;
    private FuzzyAddress fuzzyAddressXiaoqu;
    private DistrictSearch mDistrictSearch;

    /**
     * Latitude and longitude strings of the picked location, filled by onActivityResult or by
     * onResume from ShopSP, and posted as latitude/longitude by commet.
     */
    private String lanString;
    private String lonString;
    private String name;
    private String phone;

    /**
     * Place name of the picked location; it is placed between the district name and the "-"
     * separator in the full address string.
     */
    private String poiaddress;
    /**
     * Cleared when the district is reselected; onGetDistrictResult only forwards the stored bean
     * points when both of these are non-empty.
     */
    private String pointx;
    private String pointy;
    /**
     * Label texts and the district-found flag captured for the district search and the map launch.
     */
    public String city;
    public String town;
    public boolean isqu;

    private SolnerioApplication app;

    private RequestQueue rq;
    /**
     * One list object, cleared and refilled for every popup. onSecoundTypeItemClick indexes into
     * it by position, so it must still hold the list the popup was shown with.
     */
    private List<FuzzyAddress> mListFuzzyAdress;
    /**
     * Endpoint per level, indexed directly by action, so only 0, 1 and 2 are valid actions.
     */
    private final String[] GET_ADDRESS_URLS = {"ShengServlet", "CityServlet", "TownServlet"};

    /**
     * House number typed by the user, kept current by the TextWatcher; checkData rejects it when
     * empty.
     */
    private String address;// 详细地址
    private String housenumber;
    private EditText edtcontent;
    private LinearLayout selectxiaoqu;
    private LoadingDialog mLoadingDialog;
    /**
     * 1 for a new address, 2 once an existing bean has been loaded; saveAddress sends it and
     * branches on it.
     */
    private int mark = 1;
    private Long applyId;
    private ImageView img1, img2;
    private long qianyueid;
    private EditText tvName;
    private EditText tvPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, otherwise Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shengqinglizhang_select_address);
        // Shared application queue used by every request in this screen.
        rq = VolleyHttp.getAppRequestQueue(this);
        findViewSetOn();
    }


    @Override
    protected void onResume() {
        if (ShopSP.getPoiAddress(this).trim() != null && !"".equals(ShopSP.getPoiAddress(this).trim())) {
            tvXiaoqu.setText(ShopSP.getPoiAddress(this).trim());
        }
        // Coordinates are adopted only when a longitude is stored. The house-number field is
        // enabled and cleared because any earlier number belonged to the previous location.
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
        ShopSP.setLonString(this, "");
        ShopSP.setLanString(this, "");
        ShopSP.setPoiAddress(this, "");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the Baidu search object so its listener does not outlive the activity.
        if (mDistrictSearch != null) {
            mDistrictSearch.destroy();
            mDistrictSearch = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化view
     */
    private void findViewSetOn() {
        // Binds the views, wires click listeners and fills the labels either with placeholders or
        // from an existing bean.
        tvProvince = (TextView) findViewById(R.id.smam_tv_select_province);
        tvCity = (TextView) findViewById(R.id.smam_tv_select_city);
        tvTown = (TextView) findViewById(R.id.smam_tv_select_town);
        tvXiaoqu = (TextView) findViewById(R.id.smam_tv_select_xiaoqu);
        edit = (EditText) findViewById(R.id.editText1);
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
        // With no bean, the three selectors show their placeholder labels. With a bean, the labels
        // are resolved from stored ids through three parseAddress requests.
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
            // The three requests run concurrently. Each response sets only its own level, so the
            // order in which they return does not matter.
            parseAddress(0);
            parseAddress(1);
            parseAddress(2);
            if (bean.getPointname() != null) {
                tvXiaoqu.setText(bean.getPointname());
                poiaddress = bean.getPointname();
            }
            tvTitle.setText("编辑地址");
            address = bean.getAddress();
            if (address != null && !"".equals(address.trim())) {
                // Keeps the text after the first hyphen as the house number; for example
                // "Park-12B" becomes "12B", and "A-1-2" becomes "1-2".
                if (address.contains("-")) {
                    int index = address.indexOf("-");
                    address = address.substring(index + 1, address.length());
                    housenumber = address;
                }
                edit.setText(address);
                // Places the caret at the end of the prefilled house number.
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

        // Every text change, including the setText("") calls after a location change, is copied
        // into address, so address is empty again until the user types.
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
     * @param action 0省份；1市；2区；
     */
    private void getFuzzyAddress(int action) {
        // Loads the list for the given level and shows it in the popup; the user's choice comes
        // back through onSecoundTypeItemClick.
        this.action = action;
        // The popup is built once, anchored to the province view; later calls only pass the new
        // action to show().
        if (pop == null) {
            pop = new ListOfFuzzyAddressPop(this, viewProvince, action, this);
        }
        HashMap<String, Object> reMap = new HashMap<String, Object>();
        // The province list needs no parameter, the city list sends the province id as sId, and
        // the district list sends the city id as cId. A missing parent shows a toast and returns
        // before any request is made.
        switch (action) {
            case 0:
                break;
            case 1: {
                if (fuzzyAddressProvince == null) {
                    ToastUtil.show(this, "请先选择省份");
                    return;
                }
                reMap.put("sId", fuzzyAddressProvince.getId());
            }
            break;
            case 2:
                if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
                    ToastUtil.show(this, "请先选择市区");
                    return;
                }
                reMap.put("cId", fuzzyAddressCity.getId());
                break;
        }
        LlJsonHttp request = new LlJsonHttp(CityDailiShengqinCommetaddressActivity.this, Request.Method.POST,
                GET_ADDRESS_URLS[action], reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {


                    JSONObject jsonObject = new JSONObject(response);


                    // A "flat" value of 0 is the server's success code; any other value shows the
                    // server's "desc" text.
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {

                        JSONArray jArray = new JSONArray(jsonObject
                                .getString("obj"));
                        int len = jArray.length();
                        // Entries that fail Gson parsing are skipped, so popup positions index the
                        // parsed list. For example, five entries with the second one malformed
                        // give a list of four, and position 1 is the third raw entry.
                        if (mListFuzzyAdress == null) {
                            mListFuzzyAdress = new ArrayList<FuzzyAddress>();
                        } else {
                            mListFuzzyAdress.clear();
                        }
                        for (int i = 0; i < len; i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            FuzzyAddress nBean;
                            try {
                                nBean = VolleyHttp.getGson().fromJson(
                                        json.toString(), FuzzyAddress.class);
                                mListFuzzyAdress.add(nBean);
                            } catch (JsonSyntaxException e) {
                            }
                        }
                        // An empty list opens no popup and shows no message.
                        if (mListFuzzyAdress == null || mListFuzzyAdress.size() == 0) {
                        } else {
                            pop.show(mListFuzzyAdress, action);
                        }
                    } else {
                        ToastUtil.show(
                                CityDailiShengqinCommetaddressActivity.this,
                                jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; the user sees nothing.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout or an HTTP error, shows a generic
                // network-error toast.
                ToastUtil.show(CityDailiShengqinCommetaddressActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }


    /**
     * Fetches the same lists as getFuzzyAddress but shows no popup. It scans for the entry whose
     * "id" equals the id stored in bean and makes that entry the selection for the level. If
     * nothing matches, that selection stays null and checkData will ask the user to choose it.
     */
    private void parseAddress(int action) {
        HashMap<String, Object> reMap = new HashMap<String, Object>();
        switch (action) {
            case 1:// 按省查市
                reMap.put("sId", bean.getShengid());
                break;
            case 2:// 按市查区
                reMap.put("cId", bean.getCityid());
                break;
            default:
                break;
        }
        LlJsonHttp request = new LlJsonHttp(CityDailiShengqinCommetaddressActivity.this, Request.Method.POST,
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
                        // 解析数据
                        switch (action) {
                            case 0:// 省
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    try {
                                        int id = json.getInt("id");
                                        if (id == bean.getShengid()) {
                                            fuzzyAddressProvince = VolleyHttp
                                                    .getGson().fromJson(
                                                            json.toString(),
                                                            FuzzyAddress.class);
                                            // The levels use different name getters: getName for
                                            // province, getCityname for city and getTownname for
                                            // district. commet follows the same pattern.
                                            tvProvince
                                                    .setText(fuzzyAddressProvince
                                                            .getName());
                                        }
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                break;
                            case 1:// 市
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    try {
                                        int id_city = json.getInt("id");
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
                            case 2:// 区
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    try {
                                        int id_town = json.getInt("id");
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
                            default:
                                break;
                        }
                    } else {
                        ToastUtil.show(
                                CityDailiShengqinCommetaddressActivity.this,
                                jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(CityDailiShengqinCommetaddressActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }


    /**
     * The id argument is a position in mListFuzzyAdress and action is the level. Reselecting the
     * province with the same bianma code keeps the lower selections. A different province, or any
     * city choice, resets the levels below it and the chosen location.
     */
    @Override
    public void onSecoundTypeItemClick(int action, int id) {
        switch (action) {
            case 0:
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
        // Routes taps on the selector rows, the location row, the submit button and the
        // house-number field.
        switch (view.getId()) {
            case R.id.smam_view_select_province:
                getFuzzyAddress(0);
                break;
            case R.id.smam_view_select_city:
                getFuzzyAddress(1);
                break;
            case R.id.smam_view_select_town:
                // A new district invalidates the location, so the location label, house number and
                // stored points are cleared as well.
                getFuzzyAddress(2);
                tvXiaoqu.setText("");
                edit.setText("");
                pointy = "";
                pointx = "";
                break;
            case R.id.smam_view_select_xiaoqu:// 选择经营地址
                // The map picker needs all three levels, because the district search is keyed by
                // city and district names.
                if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
                    ToastUtil.show(CityDailiShengqinCommetaddressActivity.this, "请先选择市区");
                    return;
                }
                if (fuzzyAddressTown == null) {
                    ToastUtil.show(CityDailiShengqinCommetaddressActivity.this, "请先选择县/区");
                    return;
                }

                // The names are taken from the labels, so they are whatever text the last
                // selection put there.
                city = tvCity.getText().toString();
                town = tvTown.getText().toString();
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(this);
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                }
                mLoadingDialog.show();
                // Any earlier search object is destroyed before a new one is created. The loading
                // dialog stays up until onGetDistrictResult opens the map.
                if (mDistrictSearch != null) {
                    mDistrictSearch.destroy();
                }
                mDistrictSearch = DistrictSearch.newInstance();
                mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(city).districtName(town));
                mDistrictSearch.setOnDistrictSearchListener(this);
                break;
            case R.id.button1:
                checkData();
                break;
            case R.id.editText1:
                // With no location chosen, the house-number field is disabled. onResume or
                // onActivityResult enables it again once a location arrives.
                String xiaoqu1 = tvXiaoqu.getText().toString();
                if ("".equals(xiaoqu1)) {
                    ToastUtil.show(CityDailiShengqinCommetaddressActivity.this, "请先选择经营地址！");
                    edit.setEnabled(false);
                    break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only RESULT_NOT_FOUND counts as an unknown district; every other result counts as found. A
     * found district passes both city and "qu" to the map, while an unknown one passes the city
     * with flag 1.
     */
    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {
        if (districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            isqu = false;
        } else {
            isqu = true;
        }
        Intent in = new Intent(CityDailiShengqinCommetaddressActivity.this,
                SelectJingyingAddressMapActivity.class);


        if (isqu) {
            in.putExtra("city", city);
            in.putExtra("qu", town);
        } else {
            in.putExtra("city", city);
            in.putExtra("flag", 1);
        }
        in.putExtra("isqu", isqu);
        // Starting coordinates for the map: when no latitude is held, the bean's stored points are
        // passed, but only if pointx and pointy are both non-empty. Otherwise the held pair is
        // passed when the longitude is also non-empty. hxpoint carries longitude and hypoint
        // carries latitude.
        if (lanString == null || "".equals(lanString)) {
            if (pointx == null || "".equals(pointx) || pointy == null || "".equals(pointy)) {
            } else {
                in.putExtra("hxpoint", bean.getHxpoint());
                in.putExtra("hypoint", bean.getHypoint());
            }

        } else if (lonString == null || "".equals(lonString)) {
        } else {
            in.putExtra("hxpoint", lonString);
            in.putExtra("hypoint", lanString);
        }
        // Request code 84 is matched in onActivityResult.
        startActivityForResult(in, 84);
        mLoadingDialog.dismiss();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 84) {
            // A returned bundle replaces the place name and coordinates, then enables and clears
            // the house number so the user enters one for the new place.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    poiaddress = bundle.getString("poiaddress");
                    tvXiaoqu.setText(poiaddress);
                    lanString = bundle.getString("lanString");// map
                    lonString = bundle.getString("lonString");// map
                    edit.setEnabled(true);
                    edit.setText("");
                }
            }

        }
    }

    /**
     * 提交验证
     */
    protected void checkData() {
        // Checks the fields in order and toasts the first one that is missing; commet runs only
        // when every check passes.
        if (fuzzyAddressProvince == null) {
            ToastUtil.show(CityDailiShengqinCommetaddressActivity.this, "请选择省份");
        } else if (fuzzyAddressCity == null) {
            ToastUtil.show(CityDailiShengqinCommetaddressActivity.this, "请选择市");
        } else if (fuzzyAddressTown == null) {
            ToastUtil.show(CityDailiShengqinCommetaddressActivity.this, "请选择县区");
        } else {
            String xiaoqu = tvXiaoqu.getText().toString();
            if ("".equals(xiaoqu)) {
                ToastUtil.show(CityDailiShengqinCommetaddressActivity.this, "请先选择经营地址！");
            } else if (StringUtil.isEmpty(address)) {
                ToastUtil.show(CityDailiShengqinCommetaddressActivity.this, "详情地址不能为空");
            } else {
                commet();
            }
        }
    }

    /**
     * 提交信息
     */
    private void commet() {
        // Posts the agent application; a null queue is fetched again first.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }

        Map<String, Object> reMap = new HashMap<String, Object>();
        // For example, province "P", city "C", district "T", place "Mall" and house number "12B"
        // give "PCTMall-12B". The hyphen is the same separator findViewSetOn splits on.
        String allAddress = fuzzyAddressProvince.getName() + fuzzyAddressCity.getCityname() + fuzzyAddressTown.getTownname() + poiaddress + "-" + address;
        reMap.put("shengId", fuzzyAddressProvince.getId());
        reMap.put("cityId", fuzzyAddressCity.getId());
        reMap.put("xianId", fuzzyAddressTown.getId());
        reMap.put("longitude", lonString);
        reMap.put("latitude", lanString);
        reMap.put("address", allAddress);
        // The signing id is read from ShopSP at submit time, not from the qianyueid field.
        reMap.put("qianyueid", ShopSP.getQianyueid(this));

        LlJsonHttp request = new LlJsonHttp(
                CityDailiShengqinCommetaddressActivity.this,
                Request.Method.POST, "cityprodagent/MemberApplyCityProdAgent",
                reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(
                            response);
                    // A flat of 0 toasts the server message and closes the screen, and a flat of
                    // 99 starts re-login. Anything else, including a missing flat, toasts "desc";
                    // if "desc" is absent, the JSONException is only logged.
                    if (jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {

                        ToastUtil.show(
                                CityDailiShengqinCommetaddressActivity.this,
                                jsonObject.getString("desc"));
                        finish();
                    } else if (jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 99) {
                        ToastUtil.reLogin(
                                CityDailiShengqinCommetaddressActivity.this, true);
                    } else {
                        ToastUtil.show(
                                CityDailiShengqinCommetaddressActivity.this,
                                jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(CityDailiShengqinCommetaddressActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    /**
     * Posts the address to shop/DiydeinAddr instead, using the key names shengid, cityid, townid
     * and xpoint/ypoint. The loading dialog is shown before the signing-id check.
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
        // A signing id of zero or below only logs a message and sends no request.
        if (qianyueid <= 0) {
            Log.e("response", "股东商城维护地址出现异常！");
            return;
        }

        Map<String, Object> reMap = new HashMap<String, Object>();

        if (qianyueid > 0)
            reMap.put("qianyueid", qianyueid);

        String allAddress = "";
        // Mode 1 sends the fields of a new address. Mode 2 also sends the bean's id and returns
        // without sending when any level is unselected.
        if (mark == 1) {
            allAddress = fuzzyAddressProvince.getName() + fuzzyAddressCity.getCityname() + fuzzyAddressTown.getTownname() + poiaddress + "-" + address;

            reMap.put("shengid", fuzzyAddressProvince.getId());
            reMap.put("cityid", fuzzyAddressCity.getId());
            reMap.put("townid", fuzzyAddressTown.getId());
            reMap.put("townid", fuzzyAddressTown.getId());
            reMap.put("pointname", poiaddress);
            reMap.put("housenumber", address);
            reMap.put("addr", allAddress);

        } else if (mark == 2) {
            if (fuzzyAddressProvince != null && fuzzyAddressCity != null && fuzzyAddressTown != null) {

                allAddress = fuzzyAddressProvince.getName() + fuzzyAddressCity.getCityname() + fuzzyAddressTown.getTownname() + poiaddress + "-" + address;

                reMap.put("shengid", fuzzyAddressProvince.getId());
                reMap.put("cityid", fuzzyAddressCity.getId());
                reMap.put("townid", fuzzyAddressTown.getId());
                reMap.put("addr", allAddress);
                reMap.put("id", bean.getId());
                reMap.put("pointname", poiaddress);
                reMap.put("housenumber", address);

            } else {
                if (fuzzyAddressProvince == null || fuzzyAddressCity == null
                        || fuzzyAddressTown == null) {
                    return;
                }
                allAddress = fuzzyAddressProvince.getName() + fuzzyAddressCity.getCityname() + fuzzyAddressTown.getTownname() + poiaddress + "-" + address;

                reMap.put("shengid", fuzzyAddressProvince.getId());
                reMap.put("cityid", fuzzyAddressCity.getId());
                reMap.put("townid", fuzzyAddressTown.getId());
                reMap.put("addr", allAddress);
                reMap.put("id", bean.getId());
                reMap.put("pointname", poiaddress);
                reMap.put("housenumber", address);
            }
        }

        // The name and phone fields are sent as they currently stand.
        reMap.put("mobile", phone);
        reMap.put("name", name);
        reMap.put("mark", mark);
        reMap.put("xpoint", lonString);
        reMap.put("ypoint", lanString);
        LlJsonHttp request = new LlJsonHttp(CityDailiShengqinCommetaddressActivity.this,
                Request.Method.POST, "shop/DiydeinAddr", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // The dialog is dismissed on any parseable response. A non-zero flat then ends
                    // silently, with no message and no finish.
                    mLoadingDialog.dismiss();
                    int flat = jsonObject.getInt("flat");
                    if (flat == 0) {// 请求成功
                        Intent it = getIntent();
                        Bundle b = new Bundle();
                        b.putBoolean("refresh", true);
                        it.putExtras(b);
                        // Result code 18 with "refresh" set to true on the launching intent tells
                        // the caller to reload.
                        setResult(18, it);
                        finish();
                        ToastUtil.show(CityDailiShengqinCommetaddressActivity.this, "操作成功");
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed on failure too, so it never stays up after a network
                // error.
                mLoadingDialog.dismiss();
                ToastUtil.show(CityDailiShengqinCommetaddressActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }


}
