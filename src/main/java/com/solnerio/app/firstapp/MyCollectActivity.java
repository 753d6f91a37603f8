/*
 * Shows the user's saved shops in a swipe list, pages them in from MyShopCollectServlet and
 * deletes entries through DeleteShopCollectServlet. onCreate binds the adapter to the mycollects
 * list once, so every later change is made to that list and then announced with
 * notifyDataSetChanged. loadMyXiaoFei sends curPage and appends each reply. onLoadMore advances
 * curPage only when isLoaded says the last request has ended and totalPage allows another page.
 * Deletes start from a swipe delete button or from a del view routed to onClick, and the matching
 * row is dropped only after the server confirms.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.MyCollectAdapter;
import com.solnerio.app.bean.MyCollect;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListViewSwipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 *
 */
public class MyCollectActivity extends Activity implements View.OnClickListener,
        XListViewSwipe.IXListViewListener {
    private XListViewSwipe listView;
    private MyCollectAdapter collectAdapter;
    /**
     * Backing list shared with the adapter; pages are only appended to it, and rows leave it only
     * through a confirmed delete.
     */
    public List<MyCollect> mycollects;
    /**
     * Reassigned to the queue from VolleyHttp.getAppRequestQueue before each request is sent.
     */
    private RequestQueue rq;


    public int dingDanId = 0;

    /**
     * Row of the most recent delete tap. The reply removes its row by id, not by this index.
     */
    public int deleteposition;

    /**
     * 1-based page sent as curPage; onLoadMore raises it, and the error listener steps it back
     * when a page request fails.
     */
    public int curPage = 1;
    /**
     * Page count from the last successful reply's obj.total; it is -1 until one arrives, which
     * sends onLoadMore down its no-more branch.
     */
    public int totalPage = -1;

    /**
     * True means the last page request got a reply or failed, not that one is running.
     * loadMyXiaoFei clears it when sending, both listeners set it, and onLoadMore asks for
     * the next page only while it is true.
     */
    private boolean isLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollect);

        listView = (XListViewSwipe) findViewById(R.id.listView);
        mycollects = new ArrayList<MyCollect>();
        collectAdapter = new MyCollectAdapter(this, this);
        // The adapter holds this same list instance, so appends and removals appear after
        // notifyDataSetChanged without setting the list again.
        collectAdapter.setCollectList(mycollects);
        listView.setAdapter(collectAdapter);
        listView.setPullLoadEnable(true);
        // Pull-down refresh is off, which matches the empty onRefresh below.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setDelButtonClickListener(new XListViewSwipe.DelButtonClickListener() {

            @Override
            public void clickHappend(int position) {
                try {
                    // position indexes mycollects directly; an out-of-range index throws, is
                    // caught below, and nothing is sent.
                    deleteposition = position;
                    MyCollect bean = mycollects.get(position);
                    MyCollectActivity.this.deleteCollect(bean.getId());


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index,
                                    long arg3) {

                // The clicked index is two ahead of the list position, so index 2 opens
                // mycollects.get(0).
                MyCollect bean = mycollects.get(index - 2);
                Intent intent;
                // ifDp 1 opens NearLifeDetailActivity with the product id and distance; any other
                // value opens ShowShopActivity with the product id as QIANYUEID.
                if (bean.getIfDp() == 1) {
                    intent = new Intent(MyCollectActivity.this,
                            NearLifeDetailActivity.class);
                    intent.putExtra("CURPRODUCTID",
                            bean.getProductId());
                    intent.putExtra("Dist", bean.getDist());

                } else {
                    intent = new Intent(MyCollectActivity.this, ShowShopActivity.class);
                    intent.putExtra("QIANYUEID", bean.getProductId());

                }
                startActivity(intent);
            }

        });


        // Loads page 1 as soon as the views and listeners are wired.
        loadMyXiaoFei();
    }

    /**
     * Requests page curPage of the collect list for the current vip id and appends the parsed
     * rows; nothing here clears mycollects.
     */
    public void loadMyXiaoFei() {
        isLoaded = false;
        rq = VolleyHttp.getAppRequestQueue(this);
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("cId", CommonUtil.getVipId(MyCollectActivity.this));
        reMap.put("curPage", curPage);
        reMap.put("point", CommonUtil.DEFAULT_POINT);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "MyShopCollectServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The flag is set and the footer stopped before any parsing, so a
                            // malformed reply still frees onLoadMore instead of leaving it
                            // blocked.
                            isLoaded = true;
                            listView.stopLoadMore();
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {


                                JSONObject jsonOb = new JSONObject(jsonObject
                                        .getString("obj"));
                                // Stored as the page count that onLoadMore compares curPage + 1
                                // against; for example, total 3 allows pages 2 and 3 after the
                                // first.
                                totalPage = jsonOb.getInt("total");
                                JSONArray jArray = new JSONArray(jsonOb
                                        .getString("shopList"));
                                int len = jArray.length();
                                for (int i = 0; i < len; i++) {

                                    JSONObject json = jArray.getJSONObject(i);
                                    // Each row is parsed on its own, so a row Gson rejects shows a
                                    // toast and is skipped while the rest are still added.
                                    try {
                                        MyCollect myCollect = VolleyHttp.getGson()
                                                .fromJson(json.toString(),
                                                        MyCollect.class);
                                        mycollects.add(myCollect);
                                    } catch (JsonSyntaxException e) {
                                        ToastUtil.show(MyCollectActivity.this,
                                                R.string.data_parse_error);
                                    }
                                }
                                collectAdapter.notifyDataSetChanged();


                            } else {
                                // Any other flat shows the server's desc; a reply without flat or
                                // desc throws JSONException, which is only printed.
                                String desc = jsonObject.getString("desc");
                                ToastUtil.show(MyCollectActivity.this, desc);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(MyCollectActivity.this, "没有数据!");
                isLoaded = true;
                // Steps back the page onLoadMore just advanced. For example, a failed page 2
                // leaves curPage at 1, so the next pull requests page 2 again. Page 1 is never
                // lowered to 0.
                if (curPage > 1) {
                    curPage--;
                }
                listView.stopLoadMore();

            }
        });
        rq.add(request);
    }

    /**
     * Deletes the collect with this id on the server. The row with this id is removed only
     * after a flat 0 reply.
     */
    public void deleteCollect(final int productId) {

        rq = VolleyHttp.getAppRequestQueue(this);
        Map<String, Object> reMap = new HashMap<String, Object>();
        // The argument is sent as the id field; callers pass MyCollect.getId() or a del view's
        // Integer tag.
        reMap.put("id", productId);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "DeleteShopCollectServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {


                                // desc is read before the removal loop; if it is missing, the
                                // throw skips the loop and the row stays, since the catch only
                                // prints.
                                String desc = jsonObject.getString("desc");

                                ToastUtil.show(MyCollectActivity.this, desc);

                                // Removes the row whose id was sent, wherever it now sits.
                                for (int i = 0; i < mycollects.size(); i++) {
                                    if (mycollects.get(i).getId() == productId) {
                                        mycollects.remove(i);
                                        break;
                                    }
                                }
                                collectAdapter.notifyDataSetChanged();

                            } else {
                                String desc = jsonObject.getString("desc");
                                ToastUtil.show(MyCollectActivity.this, desc);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed delete only shows a toast; the row stays in the list.
                ToastUtil.show(MyCollectActivity.this, "没有数据!");

            }
        });
        rq.add(request);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Asks for page curPage + 1 only if it exists and the previous request has ended. For
        // example, totalPage 3 and curPage 3 gives 4 > 3, so the no-more toast shows. A totalPage
        // of -1 or 1 always takes the no-more branch. Every branch that sends nothing stops the
        // footer itself.
        if (totalPage > 1) {
            if (curPage + 1 <= totalPage) {
                if (isLoaded) {
                    // curPage advances before sending; the error listener steps it back on
                    // failure.
                    curPage++;
                    loadMyXiaoFei();
                } else {
                    ToastUtil.show(MyCollectActivity.this, "正在加载....");
                    listView.stopLoadMore();
                }
            } else {
                ToastUtil.show(MyCollectActivity.this, "没有更多数据！");
                listView.stopLoadMore();
            }

        } else {
            ToastUtil.show(MyCollectActivity.this, "没有更多数据！");
            listView.stopLoadMore();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.del:

                if (view != null) {
                    view.setVisibility(View.GONE);
                }

                // The del view's tag is cast to Integer and used as the collect id, after the view
                // has already been hidden.
                int productId = (Integer) view.getTag();
                MyCollectActivity.this.deleteCollect(productId);

                break;

            default:
                break;
        }
    }
}
