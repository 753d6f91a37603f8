/*
 * Shows the listed products (request marking 1) for the id from ShopSP.getQianyueid as a paged
 * pull-to-refresh list, lets rows be ticked for removal, and opens a detail screen for a tapped
 * row. Every fetch goes through loadData, which posts the marking, that id and the current page;
 * the response handler empties or extends listAll and binds it to an adapter created on first use.
 * The page field is shared state: refresh sets it to 1, load-more advances it, and failed fetches
 * step it back so the next attempt asks for the same page. Ticks are stored on the beans, and
 * delSelect reads them to build the removal request.
 */
package com.solnerio.app.shop.mobile.prodmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.SudiSoldoutAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the list's refresh/load-more listener and the adapter's selection and click
 * listener, so every list callback lands in this class.
 */
public class LinshouPutAwayListFragment extends Fragment implements ItemSelectedListener,
        XListView.IXListViewListener {

    // UI
    private ProgressLinearLayout mProgressLinearLayout;
    private XListView mXListView;

    private SudiSoldoutAdapter adapter;
    /**
     * Null until the first successful response; the same list object is handed to the adapter, so
     * clearing or appending here changes what the adapter was given.
     */
    private List<PutAwayBean> listAll;

    // data
    private RequestQueue rq;
    private final int MARKING = 1;// 请求哪种列表,1:上架;2:未上架
    /**
     * Goes between product ids in the removal request; delSelect drops the trailing one.
     */
    private final String DIV = ",";
    private TitleNumberChangeListener mTitleNumberChangeListener;
    private LoadingDialog mLoadingDialog;

    /**
     * 1-based page number sent with each fetch; while it is above 1, rows from earlier pages stay
     * in listAll and new rows are appended.
     */
    private int page = 1;
    /**
     * Stays -1 until a successful response stores the server's total; onLoadMore treats -1 as
     * nothing known yet and compares page against total as a page count.
     */
    private int total = -1;
    SolnerioApplication app;

    /**
     * Read once in onCreate, and every list request sends this value.
     */
    private long qianId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("fragment", "onCreate");
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        app = (SolnerioApplication) getActivity().getApplication();
        qianId = ShopSP.getQianyueid(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater
                .inflate(R.layout.putaway_had_fragment, container, false);
        mProgressLinearLayout = (ProgressLinearLayout) rootView.findViewById(R.id.ProgressLinearLayout);
        mXListView = (XListView) rootView.findViewById(R.id.listview);
        mXListView.setXListViewListener(this);

        // The progress view stays until a response arrives: the success path calls showContent and
        // the network-error path shows error text.
        mProgressLinearLayout.showProgress();
        loadData();

        return rootView;
    }

    public void setOnTitleNumberChangeListener(TitleNumberChangeListener listener) {
        mTitleNumberChangeListener = listener;
    }

    /**
     * Only the page number resets here; the old rows stay visible until the response arrives, when
     * the page == 1 branch clears them.
     */
    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    /**
     * With total 3 and page 3, page >= total, so only the 'all loaded' toast appears; with page 2,
     * page becomes 3 and that page is fetched. While total is still -1, the current page is
     * fetched again without advancing.
     */
    @Override
    public void onLoadMore() {
        if (total == -1) { // 刚启动
            loadData();
        } else {
            if (page >= total) { // 再次请求还是上次的item
                ToastUtil.show(getActivity(), "已加载全部");
                mXListView.stopLoadMore();
            } else {
                page++;
                loadData();
            }
        }
    }

    /**
     * Whether the rows replace or extend listAll depends on the value of page when the response
     * arrives, not when the request was sent.
     */
    private void loadData() {

        Map<String, Object> reMap = new HashMap<>();
        reMap.put("marking", MARKING);
        reMap.put("qianYueId", qianId);
        reMap.put("page", page);

        LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST,
                "resale/ResaleProdUpDownListServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(
                            String response) {
                        mProgressLinearLayout.showContent();
                        // On page 1 the list is emptied and the adapter is told at once, so the
                        // view reflects the empty list before the new rows are appended.
                        if (listAll == null) {
                            listAll = new ArrayList<>();
                        } else if (page == 1) {
                            listAll.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // Both indicators are stopped whichever gesture started the fetch, and
                        // this happens before parsing so a parse failure can't leave them
                        // spinning.
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();

                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // flat 0 means success; any other value, or a missing flat, takes the
                            // else branch, and a missing desc there throws JSONException into the
                            // catch.
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject
                                    .getInt("flat") == 0) {
                                // Taking getString and parsing it again accepts obj whether the
                                // server sends a nested object or a JSON-encoded string; upperList
                                // is read the same way.
                                JSONObject obj = new JSONObject(
                                        jsonObject.getString("obj"));
                                JSONArray array = new JSONArray(
                                        obj.getString("upperList"));
                                total = obj.getInt("total");
                                for (int i = 0, size = array.length(); i < size; i++) {
                                    JSONObject json = array
                                            .getJSONObject(i);

                                    // A row Gson can't map is skipped on its own, so one bad entry
                                    // doesn't drop the rest of the page.
                                    try {
                                        PutAwayBean bean = VolleyHttp.getGson()
                                                .fromJson(
                                                        json.toString(),
                                                        PutAwayBean.class);
                                        listAll.add(bean);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }

                                // Created once with this fragment as its listener and the shared
                                // queue; later responses reuse it.
                                if (adapter == null) {
                                    adapter = new SudiSoldoutAdapter(
                                            getActivity(),
                                            listAll,
                                            1);
                                    adapter.setOnItemSelectedChangeListener(LinshouPutAwayListFragment.this);
                                    adapter.setRequestQueue(rq);
                                    mXListView.setAdapter(adapter);
                                } else {
                                    adapter.notiDataChange(listAll);
                                    adapter.notifyDataSetChanged();
                                }

                                // An empty list after binding swaps in the 'no listed products
                                // yet' message.
                                if (listAll == null
                                        || listAll.size() == 0) {
                                    mProgressLinearLayout.showErrorText("您还没有已上架的商品哦");
                                }

                            } else {
                                ToastUtil
                                        .show(getActivity(),
                                                jsonObject
                                                        .getString("desc"));
                                // A rejected later page steps page back so the next load-more asks
                                // for it again; page never drops below 1.
                                if (page > 1) {
                                    page--;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (page > 1) {
                                page--;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(
                    VolleyError error) {
                // A network failure shows a fixed error text and steps a later page back, as the
                // parse-failure path does.
                mProgressLinearLayout.showErrorText("网络错误");
                if (page > 1) {
                    page--;
                }
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
            }
        });
        rq.add(request);
    }

    /**
     * The tick is kept on the bean at that position, so it survives adapter updates but goes away
     * when a page-1 reload clears listAll.
     */
    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
        listAll.get(position).setSelected(checked);
    }

    /**
     * Every return to this fragment reloads page 1, which drops any pages loaded by scrolling and
     * any ticks.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * Reloads page 1 only while RefreshUtil.isMobileHadRefresh is 1 and then clears it, so each
     * time the flag is set causes one reload.
     */
    public void reGetData() {
        if (RefreshUtil.isMobileHadRefresh == 1) {
            page = 1;
            loadData();
            RefreshUtil.isMobileHadRefresh = 0;
        }

    }

    /**
     * Joins the prodid of each ticked row, e.g. 12 and 15 give "12,15" once the trailing separator
     * is removed, and sends it by GET. With nothing ticked, the dialog is shown and closed at once
     * and no request is made.
     */
    protected void delSelect() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.setTitle("删除中");
        }
        mLoadingDialog.show();
        StringBuilder sb = new StringBuilder();
        for (PutAwayBean p : listAll) {
            if (p.isSelected()) {
                sb.append(p.getProdid()).append(DIV);
            }
        }
        if (sb.length() == 0) {
            mLoadingDialog.dismiss();
            return;
        }
        sb.deleteCharAt(sb.length() - 1);
        Map<String, Object> reMap = new HashMap<>();
        reMap.put("prodId", sb.toString());
        LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.GET,
                "shop/ProdRemoveServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is closed before parsing, so a malformed response can't leave it
                    // on screen.
                    mLoadingDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null
                            && jsonObject.has("flat")
                            && jsonObject
                            .getInt("flat") == 0) {
                        ToastUtil.show(
                                getActivity(),
                                jsonObject.getString("desc"));
                        // After a successful removal the list is reloaded from page 1 so the
                        // removed rows disappear.
                        onRefresh();
                    } else {
                        ToastUtil.show(
                                getActivity(),
                                jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure only closes the dialog; no message is shown.
                mLoadingDialog.dismiss();
            }
        });
        rq.add(request);
    }

    /**
     * Both productId and prodid are passed, and 'price' carries cardprice while 'qgprice' carries
     * price; nothing happens while listAll is empty or still null.
     */
    @Override
    public void onItemClicked(int position) {
        if (listAll != null && listAll.size() != 0) {
            PutAwayBean bean = listAll.get(position);
            Intent in = new Intent();
            in.setClass(getActivity(), LinshouXiajiaActivity.class);
            in.putExtra("productId", bean.getProductid());
            in.putExtra("funcid", bean.getFuncid());//专柜商品是0
            in.putExtra("stock", bean.getStock());//库存
            in.putExtra("name", bean.getName());
            in.putExtra("price", bean.getCardprice());
            in.putExtra("prodid", bean.getProdid());
            in.putExtra("carrydistance", bean.getCarrydistance());//运费
            in.putExtra("unit", bean.getUnit());
            in.putExtra("guige", bean.getGuige());

            in.putExtra("qgprice", bean.getPrice());
            startActivity(in);
        }
    }
}
