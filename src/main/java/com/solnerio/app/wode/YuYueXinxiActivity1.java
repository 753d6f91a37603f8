/*
 * Shows the unconfirmed orders for the card id stored in ShopSP as a list with pinned section
 * headers, fetched from the NotOrderCardServlet endpoint in pages of 12. onCreate issues one load.
 * The response is parsed into xfBeans, sorted with YuYueOrdersComparator, grouped into listSection
 * by cardingList, and passed to one shared adapter. Network errors and JSON errors show a message
 * in the empty layout, whose error button repeats the page-1 load.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.yuyuexinxiAdapter;
import com.solnerio.app.bean.MyXfBean;
import com.solnerio.app.bean.Section;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuYueXinxiActivity1 extends Activity {

    private EmptyLayout emptyLayout;
    private RequestQueue rq;
    private yuyuexinxiAdapter gqXfAdapter;
    private List<MyXfBean> xfBeans;
    private PinnedHeaderListView listView;
    private YuYueOrdersComparator mYuYueOrdersComparator;

    /**
     * Only onCreate sets and reads FIRST, so the initial load runs exactly once per activity
     * instance.
     */
    private boolean FIRST = false;
    /**
     * Starts at 1 and is reset to 1 by the retry button. No shown code advances it.
     */
    private int curPage = 1;
    private int totalPage = -1;
    private boolean REFRESH = false;
    private Long dingDanId = 0l;
    private boolean isLoaded = false;
    /**
     * Stays null until the first non-empty response reaches cardingList.
     */
    private ArrayList<Section> listSection;
    private long cardId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page10);
        // Set just before the check below, so the load inside the branch always runs.
        FIRST =true;
        xfBeans = new ArrayList<MyXfBean>();
        rq = VolleyHttp.getAppRequestQueue(this);
        listView = (PinnedHeaderListView) findViewById(R.id.listView);
        findViewById(R.id.shop_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        findViewById(R.id.xiaofei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent();
                it.setClass(YuYueXinxiActivity1.this, CardOrderActivity.class);
                startActivity(it);
            }
        });

        mYuYueOrdersComparator = new YuYueOrdersComparator();
        cardId = ShopSP.getCardid(this);
        // The empty layout wraps the list to show the loading, empty and error states.
        emptyLayout = new EmptyLayout(this, listView);
        emptyLayout.setShowErrorButton(true);
        emptyLayout.setErrorButtonClickListener(mErrorClickListener);
        if (FIRST){
            emptyLayout.showLoading();
            loadMyXiaoFei(REFRESH);
            FIRST = false;
        }
    }

    /**
     * Posts cardId, the current page, a page size of 12 and marking 1. Every shown caller passes
     * REFRESH (false), so each successful response replaces xfBeans instead of appending to it.
     */
    public void loadMyXiaoFei(final boolean ret) {

        isLoaded = false;
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("cardId", cardId);
        reMap.put("page",curPage);
        reMap.put("pageSize",12);
        reMap.put("marking", 1);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "NotOrderCardServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            Log.e("response", response);
                            isLoaded = true;
                            JSONObject jsonObject = new JSONObject(response);
                            // A flat of 0 means success. obj is a JSON-encoded string and has to
                            // be parsed again before total and resultList can be read.
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                JSONObject jsonOb = new JSONObject(jsonObject.getString("obj"));
                                totalPage = jsonOb.getInt("total");
                                JSONArray jArray = new JSONArray(jsonOb.getString("resultList"));
                                if (!ret)
                                    xfBeans.clear();

                                JSONObject json;
                                int len = jArray.length();
                                for (int i = 0; i < len; i++) {
                                    json = jArray.getJSONObject(i);
                                    try {
                                        // An item that Gson cannot map is skipped with a toast,
                                        // and the remaining items are still added.
                                        MyXfBean xfBean = VolleyHttp.getGson().fromJson(json.toString(), MyXfBean.class);
                                        xfBeans.add(xfBean);
                                    } catch (JsonSyntaxException e) {
                                        ToastUtil.show(YuYueXinxiActivity1.this, R.string.data_parse_error);
                                    }
                                }
                                if (xfBeans != null && xfBeans.size() > 0) {
                                    // The sort must come before cardingList, because the section
                                    // item ids are positions in the sorted list.
                                    Collections.sort(xfBeans, mYuYueOrdersComparator);
                                    cardingList(xfBeans);
                                    // First success creates the adapter, with no selection or
                                    // button listeners attached. Later successes reuse it.
                                    if (gqXfAdapter == null) {
                                        gqXfAdapter = new yuyuexinxiAdapter(YuYueXinxiActivity1.this, xfBeans, listSection);
                                        listView.setAdapter(gqXfAdapter);
                                    } else {
                                        gqXfAdapter.setDatas(xfBeans, listSection);
                                        gqXfAdapter.notifyDataSetInvalidated();
                                        // After the full reset, the adapter is also handed the new
                                        // order list through notiDataChange.
                                        gqXfAdapter.notiDataChange(xfBeans);
                                    }
                                } else {
                                    // When no orders are parsed, only the empty layout is updated
                                    // and the adapter is not touched.
                                    emptyLayout.showEmpty("暂无订单");
                                }
                            } else {
                                // A non-zero flat shows the server's desc text as a toast.
                                String desc = jsonObject.getString("desc");
                                ToastUtil.show(YuYueXinxiActivity1.this, desc);
                            }
                        } catch (JSONException e) {
                            // JSON errors are printed and reported in the empty view.
                            e.printStackTrace();
                            emptyLayout.showEmpty(getString(R.string.data_parse_error));
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure replaces the list area with the network-error message. The
                // retry button then reloads page 1.
                emptyLayout.showEmpty("网络错误");
            }
        });
        rq.add(request);

    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the loading state, then repeats the request for page 1 in replace mode.
            emptyLayout.showLoading();
            curPage = 1;
            REFRESH = false;
            loadMyXiaoFei(REFRESH);
        }
    };

    // Groups the orders into sections by qianyueid, keeping item positions per section
    private void cardingList(List<MyXfBean> lists) {
        // Null or empty input returns early, so listSection keeps its previous sections.
        if (lists == null || lists.size() == 0) return;
        boolean has = false;
        if (listSection == null) {
            listSection = new ArrayList<Section>();
        } else {
            listSection.clear();
        }

        int listSize = lists.size();
        // Example: qianyueids 3, 3, 8 give section 3 with items [0, 1] and count 2, then section 8
        // with items [2] and count 1.
        for (int l = 0; l < listSize; l++) {
            has = false;
            int size = listSection.size();
            MyXfBean bean = lists.get(l);
            for (int i = 0; i < size; i++) {
                Section sec = listSection.get(i);
                // A section is found by a linear scan on qianyueid. A new one is appended only
                // when no existing section matches.
                if (bean.getQianyueid() == sec.getQianyueid()) {
                    has = true;
                    List<Integer> listInt = sec.getItemIds();
                    listInt.add(l);
                    listSection.get(i).setItemIds(listInt);
                    listSection.get(i).setItemCount(sec.getItemCount() + 1);
                    break;
                }
            }
            if (!has) {
                Section section = new Section();
                section.setItemCount(1);
                section.setQianyueid(bean.getQianyueid());
                section.setQianyuename(bean.getQianyuename());
                List<Integer> listInt = new ArrayList<Integer>();
                listInt.add(l);
                section.setItemIds(listInt);
                listSection.add(section);
            }
        }
    }

}
