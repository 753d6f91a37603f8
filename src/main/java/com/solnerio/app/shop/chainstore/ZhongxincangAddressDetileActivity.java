/*
 * Lets the user pick a province, city and county/district, then a business location on a map plus
 * a free-text detail address, and returns them all to the caller through setResult. Each level's
 * options come from a POST to the servlet at GET_ADDRESS_URLS[level], filtered by the parent
 * level's id, and are shown in ListOfFuzzyAddressPop, whose choice comes back through
 * onSecoundTypeItemClick. When a LizhangWeihuiXinxiBean arrives in the extras, parseAddress
 * preloads the three levels, and the bean's coordinates seed the map. Picking the location first
 * runs a Baidu DistrictSearch, whose result decides the extras sent to
 * SelectJingyingAddressMapActivity; the picked point returns through onActivityResult or through
 * values read in onResume. Levels must be chosen top-down: a city needs a province, and a town
 * needs a city.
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

public class ZhongxincangAddressDetileActivity extends Activity implements ListOfFuzzyAddressPop.OnAddressSelectedListener,
        View.OnClickListener, OnGetDistricSearchResultListener {
    /**
     * Placeholder texts shown in the level views while that level is unset; onSecoundTypeItemClick
     * restores them when a higher level changes.
     */
    private final String SHENG = "省份";
    private final String CITY = "市";
    private final String TOWN = "县/区";

    /**
     * Servlet names indexed by level: 0 province, 1 city, 2 county/district. getFuzzyAddress and
     * parseAddress pick the URL with their action argument, so action must stay within 0..2.
     */
    private final String GET_ADDRESS_URLS[] = {"ShengServlet", "CityServlet", "TownServlet"};
    private TextView tvProvince, tvCity, tvTown, tvXiaoqu;
    private EditText edit;
    private LinearLayout selectxiaoqu;
    private Button buSubmit;
    private SolnerioApplication app;
    private View viewProvince;
    private RequestQueue rq;
    private ListOfFuzzyAddressPop pop;
    /**
     * Holds the list last loaded by getFuzzyAddress; onSecoundTypeItemClick indexes into it with
     * the popup's position, so it must still hold the list the popup showed.
     */
    private List<FuzzyAddress> mListFuzzyAdress;
    /**
     * Currently chosen level entries, where null means unset; a change at one level nulls the
     * levels below it.
     */
    private FuzzyAddress fuzzyAddressProvince, fuzzyAddressCity, fuzzyAddressTown, fuzzyAddressXiaoqu;
    private int action, xianId, shiId, shengId;
    private long qianyueid;
    private int xiaoquid;
    private String name, phone, address, housenumber, poiaddress, lonString, lanString, pointy, pointx;
    private LizhangWeihuiXinxiBean bean;
    /**
     * 1 for a new address, 2 when a bean was passed in for editing; set in findViewSetOn.
     */
    private int mark = 1;
    /**
     * City and district names captured when the location search starts, then read back in
     * onGetDistrictResult to build the map screen's extras.
     */
    public String city, town;
    /**
     * True when the district search found the district; it decides which extras the map screen
     * gets.
     */
    public boolean isqu;

    private LoadingDialog mLoadingDialog;
    private ImageView img1, img2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lizhang_jingying_address);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            bean = (LizhangWeihuiXinxiBean) bundle.getSerializable("bean");
            if (bean != null) {
                // Longitude falls back from work longitude to longitude to XPOINT, taking the
                // first positive value; for example a work longitude of 0 and a longitude of 116.4
                // yields pointx "116.4". XPOINT is used as is, even when it is not positive.
                if (bean.getWORKLONGITUDE() > 0) {
                    pointx = String.valueOf(bean.getWORKLONGITUDE());
                } else {
                    if (bean.getLongitude() > 0) {
                        pointx = String.valueOf(bean.getLongitude());
                    } else {
                        pointx = String.valueOf(bean.getXPOINT());
                    }
                }

                // Latitude follows the same order: work latitude, then latitude, then YPOINT.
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

        // The queue must exist before findViewSetOn runs, because in edit mode it calls
        // parseAddress, which adds requests to rq.
        rq = VolleyHttp.getAppRequestQueue(this);
        findViewSetOn();
    }

    @Override
    protected void onResume() {
        // Re-enabled here because tapping the location row disables it until the search finishes,
        // and returning from the map screen passes through onResume.
        selectxiaoqu.setEnabled(true);
        // Values read from ShopSP override those set in onActivityResult, which Android runs just
        // before onResume on return. They are cleared at the end, so each value is applied once.
        if (ShopSP.getPoiAddress(this).trim() != null && !"".equals(ShopSP.getPoiAddress(this).trim())) {
            tvXiaoqu.setText(ShopSP.getPoiAddress(this).trim());
        }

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
            // Clearing the text fires the TextWatcher and resets address to empty, so a new
            // location forces the detail address to be entered again.
            edit.setText("");
        }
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
        // The back button finishes without setResult, so the caller receives no address data.
        this.findViewById(R.id.shop_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhongxincangAddressDetileActivity.this.finish();
            }
        });
        buSubmit = (Button) findViewById(R.id.button1);
        buSubmit.setOnClickListener(this);

        TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        // In edit mode the three level lookups run in parallel, and each fills its own level as
        // its response arrives, so the city or town may show before the province.
        if (bean == null) {// 新增地址
            tvTitle.setText("添加新地址");
            tvCity.setText(CITY);
            tvProvince.setText(SHENG);
            tvTown.setText(TOWN);
        } else {// 编辑地址
            mark = 2;
            parseAddress(0);// 解析省
            parseAddress(1);// 解析市
            parseAddress(2);// 解析县区
            tvTitle.setText("编辑地址");
        }

        this.findViewById(R.id.smam_view_select_city).setOnClickListener(this);
        this.findViewById(R.id.smam_view_select_province).setOnClickListener(this);
        this.findViewById(R.id.smam_view_select_town).setOnClickListener(this);
        selectxiaoqu = (LinearLayout) findViewById(R.id.smam_view_select_xiaoqu);
        selectxiaoqu.setOnClickListener(this);
        // address changes only through this watcher, and checkData reads it as the detail part.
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

    /** 获取下级的省份、地市、县区模糊地址列表 */
    private void getFuzzyAddress(final int action) {
        // Stores the level being requested; the popup reports the level back separately through
        // onSecoundTypeItemClick.
        this.action = action;
        // The popup is built once, with the first action and viewProvince as its anchor; later
        // calls reuse it and pass the level to show.
        if (pop == null)
            pop = new ListOfFuzzyAddressPop(this, viewProvince, action, this);

        // Level 0 sends an empty map and loads all provinces; level 1 filters by the chosen
        // province id, and level 2 by the chosen city id.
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
                // The town lookup checks both upper levels, though it sends only the city id.
                if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
                    ToastUtil.show(this, "请先选择市区");
                    return;
                }

                reMap.put("cId", fuzzyAddressCity.getId());
                break;
        }

        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                GET_ADDRESS_URLS[action], reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // flat equal to 0 marks success; obj holds the array as a string, which is
                    // parsed a second time.
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        JSONArray jArray = new JSONArray(jsonObject
                                .getString("obj"));
                        int len = jArray.length();

                        // The list is cleared and refilled rather than replaced, so the items
                        // added here are the ones the popup indexes.
                        if (mListFuzzyAdress == null) {
                            mListFuzzyAdress = new ArrayList<FuzzyAddress>();
                        } else
                            mListFuzzyAdress.clear();


                        for (int i = 0; i < len; i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            // An item that Gson can't map is skipped, so list positions can differ
                            // from the server array positions.
                            try {
                                FuzzyAddress nBean = VolleyHttp.getGson()
                                        .fromJson(json.toString(),
                                                FuzzyAddress.class);
                                mListFuzzyAdress.add(nBean);
                            } catch (JsonSyntaxException e) {
                            }
                        }

                        // With an empty result no popup appears and no message is shown.
                        if (mListFuzzyAdress != null
                                && mListFuzzyAdress.size() != 0)
                            pop.show(mListFuzzyAdress, action);

                    } else {
                        // If desc is missing, getString throws JSONException, which the catch
                        // below only prints.
                        ToastUtil.show(ZhongxincangAddressDetileActivity.this,
                                jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(ZhongxincangAddressDetileActivity.this, "网络错误");
            }
        });

        // Volley runs the request off the main thread and delivers the response on it, so the view
        // updates in the listener run on the UI thread.
        rq.add(request);
    }

    /**
     * Restores one level from the bean's stored ids: it loads the same list a user would see and
     * keeps the entry whose id equals SHENGID, CITYID or XIANID. Unlike getFuzzyAddress, it uses
     * the bean's parent ids rather than the current choices, and it leaves mListFuzzyAdress and
     * the popup untouched.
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
        }

        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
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
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    try {
                                        int id = json.getInt("id");
                                        // If no entry matches, fuzzyAddressProvince stays null,
                                        // and checkData will later ask for a province; the city
                                        // and town cases behave the same way.
                                        if (id == bean.getSHENGID()) {
                                            fuzzyAddressProvince = VolleyHttp
                                                    .getGson().fromJson(
                                                            json.toString(),
                                                            FuzzyAddress.class);
                                            tvProvince.setText(fuzzyAddressProvince
                                                    .getName());
                                        }
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                break;
                            case 1:
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    try {
                                        int id_city = json.getInt("id");
                                        if (id_city == bean.getCITYID()) {
                                            fuzzyAddressCity = VolleyHttp
                                                    .getGson().fromJson(
                                                            json.toString(),
                                                            FuzzyAddress.class);
                                            // Cities show getCityname and towns show getTownname,
                                            // while provinces use getName.
                                            tvCity.setText(fuzzyAddressCity.getCityname());
                                        }
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                break;
                            case 2:
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    try {
                                        int id_town = json.getInt("id");
                                        if (id_town == bean.getXIANID()) {
                                            fuzzyAddressTown = VolleyHttp
                                                    .getGson().fromJson(
                                                            json.toString(),
                                                            FuzzyAddress.class);
                                            tvTown.setText(fuzzyAddressTown.getTownname());
                                        }
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                break;
                        }
                    } else {
                        ToastUtil.show(ZhongxincangAddressDetileActivity.this,
                                jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(ZhongxincangAddressDetileActivity.this, "网络错误");
            }
        });

        rq.add(request);
    }

    @Override
    public void onSecoundTypeItemClick(int action, int id) {
        switch (action) {
            case 0:
                // Picking the same province again, compared by bianma, keeps the city and town;
                // picking a different one clears all lower levels and their texts.
                if (fuzzyAddressProvince == null
                        || !fuzzyAddressProvince.getBianma().equals(
                        mListFuzzyAdress.get(id).getBianma())) {
                    fuzzyAddressProvince = mListFuzzyAdress.get(id);
                    // shengId, shiId and xianId are set only by popup choices. Levels restored by
                    // parseAddress leave them at their current values, 0 unless picked, so
                    // checkData reads the ids from the chosen levels instead.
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
                // Any city pick, even the current one, resets the town and the location entry.
                fuzzyAddressCity = mListFuzzyAdress.get(id);
                shiId = fuzzyAddressCity.getId();
                tvCity.setText(fuzzyAddressCity.getCityname());
                fuzzyAddressTown = null;
                tvTown.setText(TOWN);
                fuzzyAddressXiaoqu = null;
                break;
            case 2:
                // A town pick replaces only the town; the location fields are cleared by the
                // town-row tap in onClick instead.
                fuzzyAddressTown = null;
                tvTown.setText(TOWN);
                fuzzyAddressTown = mListFuzzyAdress.get(id);
                xianId = fuzzyAddressTown.getId();
                tvTown.setText(fuzzyAddressTown.getTownname());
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
                // Tapping the detail field before a location is chosen disables it; onResume or
                // onActivityResult enables it again once a location arrives.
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
            case R.id.smam_view_select_town:
                // The location, the detail text and the bean coordinates are cleared as soon as
                // the town row is tapped, whatever the list request's outcome. The map later opens
                // without the old point unless lonString and lanString are still set.
                getFuzzyAddress(2);
                tvXiaoqu.setText("");
                edit.setText("");
                pointy = "";
                pointx = "";
                break;

            case R.id.smam_view_select_xiaoqu:
                // disabled until the district search finishes, to avoid repeated taps
                selectxiaoqu.setEnabled(false);
                if (fuzzyAddressProvince == null || fuzzyAddressCity == null) {
                    ToastUtil.show(this, "请先选择市区");
                    selectxiaoqu.setEnabled(true);
                    break;
                }
                if (fuzzyAddressTown == null) {
                    ToastUtil.show(this, "请先选择县/区");
                    selectxiaoqu.setEnabled(true);
                    break;
                }
                // The names are read from the text views, so they are exactly what the level views
                // display.
                city = tvCity.getText().toString();
                town = tvTown.getText().toString();
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(this);
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                }
                mLoadingDialog.show();
                // Any previous search instance is destroyed before a new one is made, so only one
                // exists at a time; onDestroy releases the last one.
                if (mDistrictSearch != null) {
                    mDistrictSearch.destroy();
                }
                mDistrictSearch = DistrictSearch.newInstance();
                mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(city).districtName(town));
                mDistrictSearch.setOnDistrictSearchListener(this);
                break;
        }
    }

    private DistrictSearch mDistrictSearch;

    @Override
    public void onGetDistrictResult(DistrictResult result) {
        // Only RESULT_NOT_FOUND counts as missing; any other outcome, errors included, is treated
        // as a found district.
        if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            isqu = false;
        } else
            isqu = true;
        Intent in = new Intent(this, SelectJingyingAddressMapActivity.class);
        // When the district exists, the map gets city and qu; otherwise it gets only city, with
        // flag set to 1.
        if (isqu) {
            in.putExtra("city", city);
            in.putExtra("qu", town);
        } else {
            in.putExtra("city", city);
            in.putExtra("flag", 1);
        }

        in.putExtra("isqu", isqu);
        // Coordinates from a picked location win over the bean's; for example, lanString "39.9"
        // and lonString "116.4" are sent as hypoint and hxpoint. If lanString is set but lonString
        // is empty, no point is sent, since the bean fallback lives only in the else branch.
        if (lanString != null && !"".equals(lanString)) {
            if (lonString != null && !"".equals(lonString)) {
                in.putExtra("hxpoint", lonString);
                in.putExtra("hypoint", lanString);
            }
        } else {
            if (pointx != null && !"".equals(pointx)) {
                if (pointy != null && !"".equals(pointy)) {
                    in.putExtra("hxpoint", pointx);
                    in.putExtra("hypoint", pointy);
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
        // The result code is not checked; any returned data with extras updates the location and
        // clears the detail text, which resets address through the TextWatcher.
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
     * Both mark branches require all three levels, so a submit needs them in either mode; after
     * that, a location must be shown and address must be non-empty.
     */
    protected void checkData() {
        if (mark == 1) {
            if (fuzzyAddressProvince == null) {
                ToastUtil.show(this, "请选择省份");
                return;
            }
            if (fuzzyAddressCity == null) {
                ToastUtil.show(this, "请选择市");
                return;
            }
            if (fuzzyAddressTown == null) {
                ToastUtil.show(this, "请选择县");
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
            if (fuzzyAddressTown == null) {
                ToastUtil.show(this, "请选择县");
                return;
            }
        }
        String xiaoqu = tvXiaoqu.getText().toString();
        if ("".equals(xiaoqu)) {
            ToastUtil.show(this, "请先选择经营地址！");
        } else {
            if (StringUtil.isEmpty(address)) {
                ToastUtil.show(this, "详情地址不能为空");
                return;
            }
            // The returned location joins the map address and the detail with a hyphen, so "North
            // Gate" and "Room 5" give "North Gate-Room 5".
            String allAddress = poiaddress + "-" + address;
            // The result rides on the Intent that started this activity and is returned with
            // result code 82 before the activity closes; latitude carries lanString and longitude
            // carries lonString.
            Intent intent = this.getIntent();
            Bundle bundle = new Bundle();
            bundle.putString("poiaddress", allAddress);
            bundle.putString("latitude", lanString);
            bundle.putString("longitude", lonString);
            bundle.putString("shengname", fuzzyAddressProvince.getName());
            bundle.putString("shiname", fuzzyAddressCity.getCityname());
            bundle.putString("xianname", fuzzyAddressTown.getTownname());
            bundle.putInt("xianid", fuzzyAddressTown.getId());
            bundle.putInt("shengid", fuzzyAddressProvince.getId());
            bundle.putInt("shiid", fuzzyAddressCity.getId());
            intent.putExtras(bundle);
            setResult(82, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the last district search instance created in onClick.
        if (mDistrictSearch != null) {
            mDistrictSearch.destroy();
            mDistrictSearch = null;
        }
        super.onDestroy();
    }
}
