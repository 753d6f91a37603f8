/*
 * An Android screen where the user picks a province, city and county from server lists, then a
 * location on a map screen, then types a detail address and submits all of it to
 * "lizhang/MemberApplyLiZhang". Each picker tap calls getFuzzyAddress, which loads one level into
 * mListFuzzyAdress and shows it in a popup; the popup reports the chosen position to
 * onSecoundTypeItemClick, which stores it and clears every lower level. The levels must be picked
 * in order: the city list needs a province id, the county list needs a city id, and the map row
 * needs all three. Tapping the map row first runs a Baidu district search, whose callback opens
 * SelectJingyingAddressMapActivity; the place and coordinates come back through onActivityResult
 * or through ShopSP values read in onResume. checkData then validates the fields in order and
 * commet posts them.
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
 * Serves as the popup's selection callback, the click handler for the submit button, the pickers
 * and the detail field, and the listener for the district search started from the map row.
 */
public class ShengqingCommetaddressActivity extends Activity implements ListOfFuzzyAddressPop.OnAddressSelectedListener, View.OnClickListener, OnGetDistricSearchResultListener {

    /**
     * Placeholder labels for the three pickers; a level's label is reset to its placeholder
     * whenever a higher level changes or nothing is chosen yet.
     */
    private final String SHENG = "省份";
    private final String CITY = "市";
    private final String TOWN = "县/区";

    // 获取省、市、县对应服务器地址(顺序分别是省、市、县)
    private final String[] GET_ADDRESS_URLS = {"ShengServlet", "CityServlet", "TownServlet"};

    private TextView tvProvince;
    private TextView tvCity;
    private TextView tvTown;
    private TextView tvXiaoqu;
    private EditText edit;
    private View viewProvince;
    private Button buSubmit;
    private RequestQueue rq;
    /**
     * Current province, city and county selections; checkData refuses to submit while any of the
     * three is null.
     */
    private FuzzyAddress fuzzyAddressProvince;
    private FuzzyAddress fuzzyAddressCity;
    private FuzzyAddress fuzzyAddressTown;
    private FuzzyAddress fuzzyAddressXiaoqu;

    /**
     * The list most recently loaded by getFuzzyAddress; onSecoundTypeItemClick indexes it by popup
     * position, so it must still hold what the popup is showing.
     */
    private List<FuzzyAddress> mListFuzzyAdress;
    private ListOfFuzzyAddressPop pop;
    private String name;
    private String phone;
    private String housenumber;
    /**
     * 1 by default and set to 2 when bean is present; saveAddress picks which fields to send from
     * it.
     */
    private int mark = 1;
    /**
     * Place name chosen on the map screen, or read from ShopSP in onResume; it becomes part of the
     * combined address sent by commet.
     */
    private String poiaddress;
    /**
     * Detail address text, copied from the detail field on every edit by the TextWatcher in
     * findViewSetOn.
     */
    private String address;
    private int xiaoquid;
    private String pointx;
    private String pointy;
    /**
     * Level of the last popup request: 0 province, 1 city, 2 county.
     */
    private int action;

    private ShopAddressBean bean;

    private LoadingDialog mLoadingDialog;
    /**
     * Latitude and longitude strings returned by the map screen; commet sends them as "latitude"
     * and "longitude".
     */
    private String lanString;
    private String lonString;
    private DistrictSearch mDistrictSearch;
    /**
     * Label text of the chosen city and county, captured when the map row is tapped and used both
     * for the district search and as extras for the map screen.
     */
    public String city;
    public String town;
    /**
     * False only when the district search reports RESULT_NOT_FOUND; decides which extras the map
     * screen receives.
     */
    public boolean isqu;
    private Long applyId;
    private SolnerioApplication app;
    private LinearLayout selectxiaoqu;
    private ImageView img1;
    private ImageView img2;
    private EditText tvName;
    private EditText tvPhone;
    private EditText edtcontent;
    private long qianyueid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shengqinglizhang_select_address);
        // Uses the shared Volley queue from VolleyHttp; every request in this screen is added to
        // rq.
        rq = VolleyHttp.getAppRequestQueue(ShengqingCommetaddressActivity.this);
        // Must run after setContentView, because it looks up views in the inflated layout.
        findViewSetOn();
    }

    /**
     * Applies a location that another screen left in ShopSP, then clears the three keys so the
     * same location is not applied again on the next resume.
     */
    @Override
    protected void onResume() {
        // The place label is set only when the stored place name is non-empty after trimming.
        if (ShopSP.getPoiAddress(this).trim() != null && !"".equals(ShopSP.getPoiAddress(this).trim())) {
            tvXiaoqu.setText(ShopSP.getPoiAddress(this).trim());
        }
        // Coordinates are taken only when the stored longitude is non-empty; latitude is read
        // alongside it without its own check.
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
            // The detail text is cleared because it belonged to the previously chosen place.
            edit.setText("");
        }
        // Runs on every resume, whether or not anything was applied above.
        ShopSP.setLonString(this, "");
        ShopSP.setLanString(this, "");
        ShopSP.setPoiAddress(this, "");
        super.onResume();
    }

    /**
     * Finds the views, sets the listeners and fills the labels: placeholders when bean is null,
     * otherwise the name, phone, place and detail address from bean, with the three level labels
     * loaded by parseAddress.
     */
    private void findViewSetOn() {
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
                ShengqingCommetaddressActivity.this.finish();
            }
        });
        buSubmit = (Button) findViewById(R.id.button1);
        buSubmit.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        // Without bean the three pickers show their placeholder labels until the user chooses.
        if (bean == null) {
            tvTitle.setText("维护里长位置");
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
            // Editing mode: each parseAddress call fetches one level and selects the entry whose
            // id matches bean, which also fills the matching label.
            mark = 2;
            parseAddress(0);
            parseAddress(1);
            parseAddress(2);
            if (bean.getPointname() != null) {
                tvXiaoqu.setText(bean.getPointname());
                poiaddress = bean.getPointname();
            }
            tvTitle.setText("编辑地址");
            address = bean.getAddress();
            // The stored address joins place and detail with "-", so only the text after the first
            // "-" goes into the detail field; "P-Room 5" becomes "Room 5", and "P-A-B" becomes
            // "A-B".
            if (address != null && !"".equals(address.trim())) {
                if (address.contains("-")) {
                    int index = address.indexOf("-");
                    address = address.substring(index + 1, address.length());
                    housenumber = address;
                }
                edit.setText(address);
                // Puts the cursor at the end of the restored text.
                edit.setSelection(address.length());
            }
        }
        findViewById(R.id.smam_view_select_city).setOnClickListener(this);
        findViewById(R.id.smam_view_select_province).setOnClickListener(this);
        edtcontent = (EditText) findViewById(R.id.edt_content);
        findViewById(R.id.smam_view_select_town).setOnClickListener(this);
        selectxiaoqu = (LinearLayout) findViewById(R.id.smam_view_select_xiaoqu);
        selectxiaoqu.setOnClickListener(this);
        // Keeps the address field in step with the detail field, so checkData and commet read the
        // field instead of the widget.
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
     * Loads the list for one level and shows it in the popup: level 0 sends no parameters, level 1
     * sends the province id as "sId", level 2 sends the city id as "cId".
     */
    private void getFuzzyAddress(final int action) {
        this.action = action;
        // The popup is created once, with the level of the first request; later calls pass their
        // own level to pop.show.
        if (pop == null) {
            pop = new ListOfFuzzyAddressPop(this, viewProvince, action, this);
        }
        HashMap<String, Object> reMap = new HashMap<String, Object>();

        switch (action) {
            case 1:// 城市
                // Shows a toast and sends no request when the level above has not been chosen.
                if (fuzzyAddressProvince == null) {
                    ToastUtil.show(this, "请先选择省份");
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
        }
        // The endpoint comes from GET_ADDRESS_URLS by level, for example level 1 posts to
        // "CityServlet".
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, GET_ADDRESS_URLS[action], reMap, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A "flat" value of 0 means success, with the items in "obj" as a JSON
                            // array string; any other value shows the server's "desc" text.
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
                                int len = jArray.length();
                                // The list is reused and cleared, so items from the previous level
                                // cannot remain at positions the popup reports.
                                if (mListFuzzyAdress == null) {
                                    mListFuzzyAdress = new ArrayList<FuzzyAddress>();
                                } else {
                                    mListFuzzyAdress.clear();
                                }
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    // Entries that Gson cannot parse are skipped, so popup
                                    // positions follow the parsed list rather than the raw array.
                                    try {
                                        FuzzyAddress nBean = VolleyHttp.getGson().fromJson(
                                                json.toString(), FuzzyAddress.class);
                                        mListFuzzyAdress.add(nBean);
                                    } catch (JsonSyntaxException ex) {
                                    }
                                }
                                // An empty result shows no popup and no message.
                                if (mListFuzzyAdress != null
                                        && mListFuzzyAdress.size() != 0) {
                                    pop.show(mListFuzzyAdress, action);
                                }

                            } else {
                                ToastUtil.show(ShengqingCommetaddressActivity.this,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            // A malformed response is only printed to the log; the user sees
                            // nothing.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(ShengqingCommetaddressActivity.this, "网络错误");
                    }
                }
        );
        rq.add(request);
    }

    /**
     * Restores one level from bean when editing: it fetches the whole list for that level and
     * keeps the entry whose id matches bean's id, without touching mListFuzzyAdress or the popup.
     */
    private void parseAddress(final int action) {
        HashMap<String, Object> reMap = new HashMap<String, Object>();

        switch (action) {
            case 1:// 城市
                reMap.put("sId", bean.getShengid());
                break;
            case 2:// 县区
                reMap.put("cId", bean.getCityid());
                break;
        }
        // The three calls from findViewSetOn run independently and may finish in any order; each
        // response writes only its own level's field and label.
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, GET_ADDRESS_URLS[action], reMap, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                JSONArray jArray = new JSONArray(jsonObject.getString(
                                        "obj"));
                                int len = jArray.length();
                                switch (action) {
                                    case 0:// 省份
                                        for (int i = 0; i < len; i++) {
                                            JSONObject json = jArray.getJSONObject(i);
                                            try {
                                                int id = json.getInt("id");
                                                // When no entry matches the bean's id, the province
                                                // stays null and checkData will ask the user to
                                                // choose one.
                                                if (id == bean.getShengid()) {
                                                    fuzzyAddressProvince = VolleyHttp.getGson().fromJson(
                                                            json.toString(), FuzzyAddress.class);
                                                    tvProvince.setText(fuzzyAddressProvince.getName());
                                                }
                                            } catch (JsonSyntaxException ex) {
                                            }
                                        }
                                        break;
                                    case 1:// 市区
                                        for (int i = 0; i < len; i++) {
                                            JSONObject json = jArray.getJSONObject(i);
                                            try {
                                                int id_city = json.getInt("id");
                                                if (id_city == bean.getCityid()) {
                                                    fuzzyAddressCity = VolleyHttp.getGson().fromJson(
                                                            json.toString(), FuzzyAddress.class);
                                                    // Each level's name comes from a different getter:
                                                    // getName for a province, getCityname for a city,
                                                    // getTownname for a county.
                                                    tvCity.setText(fuzzyAddressCity.getCityname());
                                                }
                                            } catch (JsonSyntaxException ex) {
                                            }
                                        }
                                        break;
                                    case 2:// 县区
                                        for (int i = 0; i < len; i++) {
                                            JSONObject json = jArray.getJSONObject(i);
                                            try {
                                                int id_town = json.getInt("id");
                                                if (id_town == bean.getTownid()) {
                                                    fuzzyAddressTown = VolleyHttp.getGson().fromJson(
                                                            json.toString(), FuzzyAddress.class);
                                                    // Same id matching as above, against bean's county
                                                    // id.
                                                    tvTown.setText(fuzzyAddressTown.getTownname());
                                                }
                                            } catch (JsonSyntaxException ex) {
                                            }
                                        }
                                        break;
                                }
                            } else {
                                ToastUtil.show(ShengqingCommetaddressActivity.this,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(ShengqingCommetaddressActivity.this, "网络错误");
                    }
                }
        );
        rq.add(request);
    }

    @Override
    public void onSecoundTypeItemClick(int action, int id) {
        switch (action) {
            case 0: // 省份
                // Choosing the same province again, compared by getBianma, keeps the current city
                // and county; a different one clears both and restores their placeholders.
                if (fuzzyAddressProvince == null
                        || !fuzzyAddressProvince.getBianma().equals(
                        mListFuzzyAdress.get(id).getBianma())) {
                    fuzzyAddressProvince = mListFuzzyAdress.get(id);
                    fuzzyAddressCity = null;
                    tvCity.setText(CITY);
                    fuzzyAddressTown = null;
                    tvTown.setText(TOWN);
                    fuzzyAddressXiaoqu = null;
                    tvProvince.setText(fuzzyAddressProvince.getName());
                }
                break;
            case 1: // 市
                // Choosing a city always clears the county, even when the same city is picked
                // again.
                fuzzyAddressCity = mListFuzzyAdress.get(id);
                tvCity.setText(fuzzyAddressCity.getCityname());
                fuzzyAddressTown = null;
                tvTown.setText(TOWN);
                fuzzyAddressXiaoqu = null;
                break;
            case 2: // 县
                fuzzyAddressTown = null;
                tvTown.setText(TOWN);
                // Choosing a county only replaces the county and its label; nothing above or below
                // is reset here.
                fuzzyAddressTown = mListFuzzyAdress.get(id);
                tvTown.setText(fuzzyAddressTown.getTownname());
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1://提交
                checkData();
                break;
            // Tapping the detail field before a place is chosen disables it; onActivityResult and
            // onResume enable it again once a place arrives.
            case R.id.editText1://编辑详细地址
                String xiaoqu1 = tvXiaoqu.getText().toString();
                if ("".equals(xiaoqu1)) {
                    ToastUtil.show(this, "请先选择经营地址！");
                    edit.setEnabled(false);
                }
                break;
            case R.id.smam_view_select_province:// 弹出省份选择
                getFuzzyAddress(0);
                break;
            case R.id.smam_view_select_city:// 弹出市区选择
                getFuzzyAddress(1);
                break;
            // The place label, detail text and stored points are cleared at once, before the user
            // picks from the popup, because they belonged to the old county.
            case R.id.smam_view_select_town:// 弹出县区选择
                getFuzzyAddress(2);
                tvXiaoqu.setText("");
                edit.setText("");
                pointy = "";
                pointx = "";
                break;
            case R.id.smam_view_select_xiaoqu://  小区
                // The map row needs all three levels; the city and county label text is captured
                // for the district search.
                if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
                    ToastUtil.show(this, "请先选择市区");
                    return;
                } else if (fuzzyAddressTown == null) {
                    ToastUtil.show(this, "请先选择县/区");
                    return;
                } else {
                    city = tvCity.getText().toString();
                    town = tvTown.getText().toString();
                }
                // The loading dialog is created once and stays up until onGetDistrictResult
                // dismisses it.
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(this);
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                }
                mLoadingDialog.show();

                // Any earlier search instance is destroyed before a new one is created.
                if (mDistrictSearch != null) {
                    mDistrictSearch.destroy();
                }
                mDistrictSearch = DistrictSearch.newInstance();
                mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(city).districtName(town));
                mDistrictSearch.setOnDistrictSearchListener(this);
                break;
        }
    }

    /**
     * 请求中心点回调函数
     */
    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {
        // Any result other than RESULT_NOT_FOUND, including other error codes, counts as a found
        // district.
        if (districtResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            isqu = false;
        } else {
            isqu = true;
        }

        Intent in = new Intent(ShengqingCommetaddressActivity.this, SelectJingyingAddressMapActivity.class);
        // A found district sends city and "qu"; otherwise only the city is sent together with
        // "flag" set to 1.
        if (isqu) {
            in.putExtra("city", city);
            in.putExtra("qu", town);
        } else {
            in.putExtra("city", city);
            in.putExtra("flag", 1);
        }
        in.putExtra("isqu", isqu);
        // Coordinates from the last map selection are preferred, longitude as "hxpoint" and
        // latitude as "hypoint"; without them, bean's stored points are sent only when both pointx
        // and pointy are non-empty.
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
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Any result code is accepted as long as a result intent with extras comes back for
        // request 84.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 84 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The returned place and coordinates replace the current ones; the detail field is
                // enabled and emptied for the new place.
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
     * Checks the inputs in order and reports only the first missing one: province, city, county,
     * place label, then detail text; commet runs only when all are present.
     */
    protected void checkData() {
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
        } else {
            // Reads the field kept by the TextWatcher; StringUtil.isEmpty decides what counts as
            // empty.
            if (StringUtil.isEmpty(address)) {
                ToastUtil.show(this, "详情地址不能为空");
                return;
            } else {
                commet();
            }
        }
    }

    /**
     * Posts the application built from the three chosen levels, the place, the detail text, the
     * coordinates and the optional note.
     */
    private void commet() {
        // Creates the queue again if it is not set.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(ShengqingCommetaddressActivity.this);
        }
        String content = edtcontent.getText().toString();
        Map<String, Object> reMap = new HashMap<String, Object>();
        // Builds the full address as province, city, county and place names joined without spaces,
        // then "-" and the detail; with names A, B, C, place P and detail D the result is
        // "ABCP-D", the form findViewSetOn splits on its first "-".
        String allAddress = fuzzyAddressProvince.getName() + fuzzyAddressCity.getCityname()
                + fuzzyAddressTown.getTownname() + poiaddress + "-" + address;
        reMap.put("shengId", fuzzyAddressProvince.getId());
        reMap.put("cityId", fuzzyAddressCity.getId());
        reMap.put("xianId", fuzzyAddressTown.getId());
        reMap.put("longitude", lonString);
        reMap.put("latitude", lanString);
        reMap.put("address", allAddress);
        reMap.put("xiaoquName", poiaddress);
        // The note is sent only when it is not empty.
        if (StringUtil.isNotEmpty(content)) {
            reMap.put("applycontent", content);
        }
        LlJsonHttp request = new LlJsonHttp(ShengqingCommetaddressActivity.this, Request.Method.POST, "lizhang/MemberApplyLiZhang", reMap, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A "flat" of 0 shows the server's message and closes the screen, 99
                            // hands over to ToastUtil.reLogin, and any other value only shows
                            // "desc".
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(ShengqingCommetaddressActivity.this, jsonObject.getString("desc"));
                                finish();
                            } else if (jsonObject.has("flat") && jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(ShengqingCommetaddressActivity.this, true);
                            } else {
                                ToastUtil.show(ShengqingCommetaddressActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(ShengqingCommetaddressActivity.this, "网络错误");
                    }
                }
        );
        rq.add(request);
    }

    /**
     * Posts an address record to "shop/DiydeinAddr" keyed by the qianyueid stored in ShopSP; with
     * mark 2 the bean's id is sent as well.
     */
    private void saveAddress() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(ShengqingCommetaddressActivity.this);
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
        qianyueid = ShopSP.getQianyueid(ShengqingCommetaddressActivity.this);
        // A qianyueid of zero or less is only logged, and no request is sent.
        if (qianyueid <= 0L) {
            Log.e("response", "股东商城维护地址出现异常！");
        } else {
            Map<String, Object> reMap = new HashMap<String, Object>();
            if (qianyueid > 0) {
                reMap.put("qianyueid", qianyueid);
            }
            // With mark 1 the fields come straight from the current selections, which must all be
            // non-null at this point.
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
                // With mark 2 the request is dropped by the return below unless all three levels
                // are chosen.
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
            // Sent for every mark; lonString goes out as "xpoint" and latString as "ypoint".
            reMap.put("mobile", phone);
            reMap.put("name", name);
            reMap.put("mark", mark);
            reMap.put("xpoint", lonString);
            reMap.put("ypoint", lanString);
            LlJsonHttp request = new LlJsonHttp(ShengqingCommetaddressActivity.this, Request.Method.POST, "shop/DiydeinAddr", reMap, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("response", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The dialog is dismissed only once the response parses as JSON.
                                mLoadingDialog.dismiss();
                                int flat = jsonObject.getInt("flat");
                                // On success the starting intent gets a "refresh" extra of true,
                                // result code 18 is set and the screen closes; other "flat" values
                                // show no message.
                                if (flat == 0) {
                                    Intent intent = getIntent();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("refresh", true);
                                    intent.putExtras(bundle);
                                    setResult(18, intent);
                                    finish();
                                    ToastUtil.show(ShengqingCommetaddressActivity.this, "操作成功");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mLoadingDialog.dismiss();
                            ToastUtil.show(ShengqingCommetaddressActivity.this, "网络错误");
                        }
                    }
            );
            rq.add(request);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the district search so its listener is not called after the screen is gone.
        if (mDistrictSearch != null) {
            mDistrictSearch.destroy();
            mDistrictSearch = null;
        }
        super.onDestroy();
    }
}
