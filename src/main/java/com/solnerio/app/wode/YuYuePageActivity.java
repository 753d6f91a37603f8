/*
 * Shows the unconfirmed orders for the card id stored in ShopSP as a list with pinned section
 * headers, loaded page by page from the NotOrderCardServlet endpoint. onCreate and every onResume
 * call loadMyXiaoFei. Each response is parsed into xfBeans, sorted, grouped into listSection by
 * cardingList, and both lists are handed to one shared adapter. curPage, totalPage and isLoaded
 * are shared by the loader and by onLoadMore and onButtonOkClicked, which request the next page
 * only after the previous response has arrived. Tapping an item opens its detail screen.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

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
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.PinnedHeaderListView;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter calls back into this activity through onItemClicked and onButtonOkClicked, and the
 * list view calls back through onRefresh and onLoadMore.
 */
public class YuYuePageActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener, ButtonOkClickedListener {

    private EmptyLayout emptyLayout;
    private RequestQueue rq;
    private yuyuexinxiAdapter gqXfAdapter;
    /**
     * Every order loaded so far, across pages, in sorted order. Its indices are the positions
     * stored in listSection and the positions passed to onItemClicked.
     */
    private List<MyXfBean> xfBeans;
    private PinnedHeaderListView listView;
    private YuYueOrdersComparator mYuYueOrdersComparator;

    /**
     * 1-based number of the most recently requested page.
     */
    private int curPage = 1;
    /**
     * Holds the oid of the order clicked most recently.
     */
    private Long dingDanId = 0l;
    private TextView shop_title_tv;
    private long id;

    private Button btn_Submit;
    /**
     * Stays null until the first non-empty response reaches cardingList, and is rebuilt from
     * scratch on every later non-empty response.
     */
    private ArrayList<Section> listSection;

    private long cardId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page10);
        // FIRST is set true right before the check below, so the first load always starts here,
        // and onResume then issues a second page-1 load.
        FIRST = true;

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
                it.setClass(YuYuePageActivity.this, CardOrderActivity.class);
                startActivity(it);
            }
        });


        mYuYueOrdersComparator = new YuYueOrdersComparator();
        cardId = ShopSP.getCardid(this);

        // The empty layout covers the list while loading, when there are no orders, or after a
        // network error. Its error button reloads from page 1.
        emptyLayout = new EmptyLayout(this, listView);
        emptyLayout.setShowErrorButton(true);
        emptyLayout.setErrorButtonClickListener(mErrorClickListener);
        if (FIRST) {
            emptyLayout.showLoading();
            loadMyXiaoFei(REFRESH);
            FIRST = false;
        }

    }

    /**
     * These flags are passed to loadMyXiaoFei as ret: LOAD_MORE (true) appends the new page and
     * REFRESH (false) replaces the list.
     */
    private boolean FIRST = false;
    private boolean LOAD_MORE = true;
    private boolean REFRESH = false;

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen returns to the foreground, the list resets to page 1 and replaces
        // its contents.
        onRefresh();
    }

    // Set to true once a response has arrived, false while a request is pending
    private boolean isLoaded = false;


    /**
     * Posts cardId, page and pageSize to the endpoint. The response merges into xfBeans: it is
     * appended when ret is true and replaces the list otherwise. The sections and the adapter are
     * then refreshed.
     */
    public void loadMyXiaoFei(final boolean ret) {
        // onResponse and the error listener both set this back to true. After a network error
        // on a load-more, curPage steps back so the same page can be requested again.
        isLoaded = false;
        // Captures the requested page so the error handler can tell whether curPage has moved on
        // since this request was sent.
        final int page = curPage;
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("cardId",cardId);
        reMap.put("page",curPage);
        reMap.put("pageSize",50);
        reMap.put("marking",1);
        LlJsonHttp request = new LlJsonHttp(this,Request.Method.POST, "NotOrderCardServlet",reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response",response);
                        try {
                            Log.e("response",response);
                            isLoaded = true;
                            JSONObject jsonObject = new JSONObject(response);
                            // A flat of 0 means success. obj arrives as a JSON-encoded string, so
                            // it is parsed a second time.
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                JSONObject jsonOb =  new JSONObject(jsonObject.getString("obj"));
                                // onLoadMore and onButtonOkClicked use this value as the highest
                                // page number that may be requested.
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
                                        // and the rest of the page is still added.
                                        MyXfBean xfBean = VolleyHttp.getGson().fromJson(json.toString(), MyXfBean.class);
                                        xfBeans.add(xfBean);
                                    } catch (JsonSyntaxException e) {
                                        ToastUtil.show( YuYuePageActivity.this, R.string.data_parse_error);
                                    }
                                }
                                if (xfBeans != null && xfBeans.size() > 0) {
                                    // Sorting must happen before grouping, because cardingList
                                    // records positions in the sorted list.
                                    Collections.sort(xfBeans, mYuYueOrdersComparator);
                                    cardingList(xfBeans);
                                    // The adapter is created only once, and only after cardingList
                                    // has run on a non-empty list, so listSection is non-null
                                    // whenever the adapter exists.
                                    if (gqXfAdapter == null) {
                                        gqXfAdapter = new yuyuexinxiAdapter(YuYuePageActivity.this, xfBeans, listSection);
                                        gqXfAdapter.setOnItemSelectedChangeListener(YuYuePageActivity.this);
                                        gqXfAdapter.setButtonOkClickedListener(YuYuePageActivity.this);
                                        listView.setAdapter(gqXfAdapter);
                                    } else {
                                        gqXfAdapter.setDatas(xfBeans, listSection);
                                        gqXfAdapter.notifyDataSetInvalidated();
                                    }
                                } else {
                                    if (gqXfAdapter != null) {

                                        listSection.clear();
                                        gqXfAdapter.setDatas(xfBeans, listSection);
                                        gqXfAdapter.notifyDataSetInvalidated();
                                    }
                                    emptyLayout.showEmpty("暂无订单");
                                }
                            }else {
                                // Any other flat shows the server's desc text and leaves the list
                                // unchanged.
                                String desc = jsonObject.getString("desc");
                                ToastUtil.show(YuYuePageActivity.this, desc);
                            }
                        } catch (JSONException e) {
                            // Only the JSON code can throw here. isLoaded is already true by then,
                            // so a later load-more is not blocked.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                isLoaded = true;
                // Example: curPage goes 1→2 and the load of page 2 fails, so curPage returns to 1
                // and the next load-more asks for page 2 again.
                if (ret && curPage == page)
                    curPage--;
                emptyLayout.showEmpty("网络错误");
            }
        });
        rq.add(request);

    }

    /**
     * Stops scanning at the first selected order. A null list counts as nothing selected.
     */
    private boolean isSomeItemSelected() {
        boolean selected = false;
        if (xfBeans == null) {
            return false;
        } else {
            for (MyXfBean p : xfBeans) {
                if (p.isSelected()) {
                    selected = true;
                    break;
                }
            }
        }
        return selected;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Resets curPage to 1 and reloads, replacing the list.
        curPage = 1;
        REFRESH = false;
        loadMyXiaoFei(REFRESH);
    }

    private int totalPage = -1;

    @Override
    public void onLoadMore() {
        // Example: with totalPage 3, curPage 2 loads page 3. With curPage 3, the next call only
        // shows the no-more-data toast.
        if (totalPage > 1 && curPage + 1 <= totalPage) {
            // A request is still pending, so no second page is requested until it answers.
            if (!isLoaded){
                ToastUtil.show(this, "正在加载....");
                return;
            }
            curPage++;
            loadMyXiaoFei(LOAD_MORE);
        } else {
            ToastUtil.show(this, "没有更多数据！");
        }
    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {

    }

    @Override
    public void onItemClicked(int position) {
        // position indexes the sorted xfBeans, the same list the adapter was given.
        MyXfBean bean =xfBeans.get(position);
        dingDanId = bean.getOid();
        Intent it = new Intent();
        it.setClass(this,XinYuYueXinxiActivity.class);
        Bundle b = new Bundle();
        b.putInt("position", position);
        // The detail screen receives the order's oid, tokenid and isshift along with this type tag
        // and the position.
        b.putString("YuYueType","weiqueren");
        b.putLong("dingDanId", dingDanId);
        b.putLong("tokenid",bean.getTokenid());
        b.putInt("isshift",bean.getIsshift());
        it.putExtras(b);
        startActivity(it);
    }

    /**
     * Joins the oids of the selected orders with commas. Example: oids 12 and 40 selected give
     * "12,40", and no selection gives "".
     */
    public String getOidsStr() {
        StringBuilder sb = new StringBuilder("");
        String oidsStr = "";
        if (xfBeans == null) {
            oidsStr = "";
        } else {
            for (MyXfBean p : xfBeans) {
                if (p.isSelected()) {
                    sb.append(p.getOid() + ",");
                }
            }
            // Drops the trailing comma left by the loop.
            if (sb.toString().length() > 0) {
                oidsStr = sb.toString().substring(0, sb.toString().length() - 1);
            }
        }

        return oidsStr;
    }



    // Groups the orders into sections by qianyueid, keeping item positions per section
    private void cardingList(List<MyXfBean> lists) {
        // Empty or null input returns early and leaves listSection as it was.
        if (lists == null || lists.size() == 0) return;
        boolean has = false;
        if (listSection == null) {
            listSection = new ArrayList<Section>();
        } else {
            listSection.clear();
        }

        int listSize = lists.size();
        // Example: qianyueids 5, 7, 5 in list order produce section 5 with items [0, 2] and count
        // 2, then section 7 with items [1] and count 1. Sections keep the order in which each
        // qianyueid first appears.
        for (int l = 0; l < listSize; l++) {
            has = false;
            int size = listSection.size();
            MyXfBean bean = lists.get(l);
            for (int i = 0; i < size; i++) {
                Section sec = listSection.get(i);
                // Orders are matched to a section by qianyueid. The cost grows with orders times
                // sections.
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

    /**
     * Retry from the error view: shows loading and requests page 1 in replace mode.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            emptyLayout.showLoading();
            curPage = 1;
            REFRESH = false;
            loadMyXiaoFei(REFRESH);
        }
    };

    @Override
    public void onButtonOkClicked(String code) {
        // The code argument is not read. This method follows the same page bounds and
        // pending-request check as onLoadMore.
        if (totalPage > 1 && curPage + 1 <= totalPage) {
            if (!isLoaded){
                ToastUtil.show(this, "正在加载....");
                return;
            }
            curPage++;
            loadMyXiaoFei(LOAD_MORE);
        } else {
            ToastUtil.show(this, "没有更多数据！");
        }
    }


}
