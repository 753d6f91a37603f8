/*
 * Searches a server for expert listings by keyword and location and shows them in a
 * pull-to-refresh, paged list. Typing shows a "search in" row, and tapping that row or the confirm
 * button starts location and refreshes. loadServiceList posts the page number, the stored
 * coordinates and the keyword, then fills the shared list that the adapter displays: page 1
 * replaces its contents and later pages append. The location listener stores the coordinates in
 * static fields, and its first fix triggers one page-1 load. onLoadMore keeps requesting the next
 * page while pageNo is below the server's total.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.fragment.HangjiaAdapter;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.XListView;
import com.solnerio.app.wode.ShoucangContentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 行家里手搜索
 * */
public class HangjialishouSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, PopupMenu.OnMenuItemClickListener {

    private RequestQueue rq;
    private LlJsonHttp request;
    private List<HangjialishouBean> list;
    private HangjiaAdapter mHangjiaAdapter;
    private ProgressDialog mpDialog;
    private RelativeLayout mSearchByShopName;
    private boolean isGotoDetail;
    private LocationClient mLocationClient;
    /**
     * Static, so these are shared across instances. They are written by MyLocationListenner and
     * sent as xpoint/ypoint, and they stay null until a fix arrives.
     */
    public static String lonString, lanString;
    private EditText etKey;
    /**
     * Updated on every keystroke and sent as "searchname", so a refresh always uses the current
     * box text.
     */
    private String searchContent;
    private TextView tvShopName;
    private final String SHOP_LEFT = "搜索包含“";
    private final String SHOP_RIGHT = "”中的行家里手";
    private final String PROD_RIGHT = "”";
    /**
     * Lets only the first non-null location fix of this instance start a load; later fixes just
     * update the coordinates.
     */
    private boolean first = true;
    private XListView mXListView;
    private long industriyid;
    /**
     * Set from the server's "total" on each successful parse. onLoadMore compares it with pageNo,
     * so it acts as the last page number.
     */
    private int total;
    private boolean isLoaded = false;
    /**
     * The current page: reset to 1 by onRefresh and incremented by onLoadMore before each further
     * request.
     */
    private int pageNo = 1;
    private EmptyLayout emptyLayout;
    private XListView listView;

	/**
     * 页面初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_findxiangmusearch);

        rq = VolleyHttp.getAppRequestQueue(this);

        findViewById(R.id.main_view_search).setOnClickListener(this);
        mSearchByShopName = (RelativeLayout) findViewById(R.id.view_search_shop_name);
        mSearchByShopName.setOnClickListener(this);

        findViewById(R.id.iv_queding).setOnClickListener(this);

        listView = (XListView) findViewById(R.id.listview_service);
        listView.setOnItemClickListener(this);

        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // Shows empty or error states over listView, and its error button reports to this
        // activity's onClick.
        emptyLayout = new EmptyLayout(this, listView);
        emptyLayout.setShowErrorButton(true);
        emptyLayout.setErrorButtonClickListener(this);

        mHangjiaAdapter = new HangjiaAdapter(this);
        mHangjiaAdapter.setRequestQueue(rq);

        // The adapter receives this same list through setNlbList after each response, so clearing
        // or appending here changes what it shows.
        list = new ArrayList<HangjialishouBean>();
        listView.setAdapter(mHangjiaAdapter);

        View view = findViewById(R.id.custom_fab);
        view.setVisibility(View.GONE);

        tvShopName = (TextView) findViewById(R.id.textView1);
        etKey = (EditText) findViewById(R.id.et_search_name);
        etKey.requestFocus();

        etKey.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchContent = s.toString();
                // An empty box hides the search row. Otherwise the label reads SHOP_LEFT + text +
                // SHOP_RIGHT, so typing "ab" gives 搜索包含“ab”中的行家里手.
                if (StringUtil.isEmpty(searchContent)) {
                    mSearchByShopName.setVisibility(View.GONE);
                } else {
                    mSearchByShopName.setVisibility(View.VISIBLE);
                    tvShopName.setText(SHOP_LEFT + searchContent + SHOP_RIGHT);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

    }

    private void showProgressDialog() {
        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("正在定位");
        mpDialog.setIcon(R.drawable.icon_geo);
        mpDialog.setMessage("正在定位……");
        mpDialog.setIndeterminate(false);
        mpDialog.setCancelable(true);
        mpDialog.show();
    }

    private void initLocation() {
        // An existing client is stopped and reused rather than rebuilt. Only the first call
        // creates, configures and registers a listener, so a repeat call never adds a second
        // listener.
        if (mLocationClient != null) {
            mLocationClient.stop();
        } else {
            mLocationClient = new LocationClient(getApplicationContext());
            mLocationClient = BmapUtil.initLocation(mLocationClient);
            mLocationClient.registerLocationListener(new MyLocationListenner());
        }
        // Location is started, and the spinner shown, only while CommonUtil.LOCATION_SUCCESS is
        // false; otherwise the stored coordinates are used as they are.
        if (!CommonUtil.LOCATION_SUCCESS) {
            showProgressDialog();
            mLocationClient.start();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    private void loadServiceList(final int pageNo) {
        // Cancelling the previous Volley request stops its listeners from being delivered, so a
        // slower older page or keyword cannot overwrite the newer result.
        if (request != null) {
            request.cancel();
        }
        isLoaded = false;

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", pageNo);
        reMap.put("xpoint", lonString);
        reMap.put("ypoint", lanString);
        reMap.put("searchname", searchContent);
        request = new LlJsonHttp(this, Method.POST, "TExpertinformationList", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        // Stops the animation that started this request: load-more for later
                        // pages, refresh for page 1.
                        if (pageNo != 1) {
                            listView.stopLoadMore();
                        } else {
                            listView.stopRefresh();
                        }
                        // Page 1 replaces the list and any other page appends to it; this is why
                        // onRefresh must reset pageNo to 1.
                        if (pageNo == 1 && list != null) {
                            list.clear();
                        }
                        isLoaded = true;
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Success requires "flat" equal to 0. "obj" and "sharelist" are read
                            // as strings and parsed again as JSON.
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                                if (jsonObject2.has("sharelist")) {
                                    JSONArray jsonArray = new JSONArray(jsonObject2.getString("sharelist"));
                                    total = jsonObject2.getInt("total");
                                    int len = jsonArray.length();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject row = jsonArray.getJSONObject(i);
                                        // A row that Gson cannot map is skipped, and the remaining
                                        // rows are still added.
                                        try {
                                            HangjialishouBean bean = VolleyHttp.getGson().fromJson(row.toString(), HangjialishouBean.class);
                                            list.add(bean);
                                        } catch (JsonSyntaxException e) {
                                            continue;
                                        }
                                    }

                                    // The adapter is refreshed even when the list is empty, so
                                    // rows from an earlier search are cleared before the empty
                                    // message appears.
                                    if (list.size() == 0) {
                                        mHangjiaAdapter.setNlbList(list);
                                        mHangjiaAdapter.notifyDataSetChanged();
                                        emptyLayout.showEmpty("暂无行家信息");
                                    } else {
                                        mHangjiaAdapter.setNlbList(list);
                                        mHangjiaAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // A response without "sharelist" shows the empty view only on
                                    // page 1, so rows already loaded stay when a later page has
                                    // none.
                                    if (pageNo == 1) {
                                        emptyLayout.showEmpty("暂无行家信息");
                                    }
                                }
                            } else {
                                // Any non-zero flat shows the server's "desc" text in the empty
                                // view.
                                emptyLayout.showEmpty(jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            // A parse failure stops both animations, because it is not known here
                            // which one is running.
                            if (pageNo == 1) {
                                emptyLayout.showEmpty("暂无行家信息");
                            }
                            listView.stopLoadMore();
                            listView.stopRefresh();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error stops both animations and shows the error view with
                // its retry button.
                listView.stopLoadMore();
                listView.stopRefresh();
                emptyLayout.showError();
            }
        });

        rq.add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int len = list.size();
        // 扣除列表头部视图所占的位置
        int i = position - 2;
        if (i >= 0 && i < len) {
            Intent in = new Intent();
            HangjialishouBean bean = list.get(i);
            if (bean.getState() == 1) {
                isGotoDetail = true;
            }
            // The detail screen gets only the bean's id and loads the rest itself.
            in.putExtra("id", bean.getId());
            in.setClass(this, ShoucangContentActivity.class);
            startActivity(in);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both controls start location and then refresh at once with the coordinates already
            // stored. If location is still pending, its first fix triggers another page-1 load.
            case R.id.iv_queding:
                initLocation();
                onRefresh();
                break;
            case R.id.view_search_shop_name:
                initLocation();
                onRefresh();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the application-wide location and cancels the in-flight request, so no list
        // callback runs after the screen is left.
        SolnerioApplication.bdLocation = null;

        if (request != null) {
            request.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The spinner is dismissed on any callback, even one with a null location.
            if (mpDialog != null && mpDialog.isShowing()) {
                mpDialog.dismiss();
            }
            if (location != null) {
                lonString = String.valueOf(location.getLongitude());
                lanString = String.valueOf(location.getLatitude());
                if (first) {
                    first = false;
                    loadServiceList(1);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1, which makes loadServiceList replace the list instead of appending.
        pageNo = 1;
        industriyid = 0;
        loadServiceList(pageNo);
    }

    @Override
    public void onLoadMore() {
        if (pageNo == -1) {
            mXListView.stopLoadMore();
        } else {
            // With total 3, pulls move pageNo from 1 to 2 to 3. The next pull finds 3 < 3 false
            // and shows "已加载全部" instead of requesting.
            if (pageNo < total) {
                pageNo++;
                loadServiceList(pageNo);
            } else {
                ToastUtil.show(this, "已加载全部");
                listView.stopLoadMore();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
