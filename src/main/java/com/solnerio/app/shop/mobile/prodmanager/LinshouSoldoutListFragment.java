/*
 * Shows the products that are not yet listed (request marking 2) as a paged pull-to-refresh list,
 * with a delete button that is visible only while at least one row is ticked. loadData posts the
 * marking, the shop id read from ShopSP on every call and the current page; the response empties
 * or extends listAll and binds it to an adapter created on first use. Ticks are stored on the
 * beans and read by both isSomeItemSelected and delSelect, and a successful delete reloads page 1,
 * which also hides the button. onSelectedItem hands the bean at postion to one of two editing
 * screens through the application object.
 */
package com.solnerio.app.shop.mobile.prodmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LinshouWeishangjiaAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.PutAwayAndBackToken2Activity;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopSelectTwoItems;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the list and adapter callbacks, also receives the choice made in a PopSelectTwoItems
 * popup.
 */
public class LinshouSoldoutListFragment extends Fragment implements
        XListView.IXListViewListener, ItemSelectedListener, PopSelectTwoItems.OnSelectedItemListener {

    // UI
    private XListView mXListView;

    private LinshouWeishangjiaAdapter adapter;
    /**
     * Null until the first successful response; the adapter is given this same list object, so
     * clearing or appending here changes what it was given.
     */
    private List<PutAwayBean> listAll;

    // data
    private RequestQueue rq;
    private final int MARKING = 2;// 请求哪种列表,1:上架;2:未上架
    private final String DIV = ",";
    private TitleNumberChangeListener mTitleNumberChangeListener;
    private LoadingDialog mLoadingDialog;
    /**
     * 1-based page sent with each fetch; while it is above 1, new rows are appended to those
     * already loaded.
     */
    private int page = 1;
    /**
     * Stays -1 until a successful response stores the server's total, which onLoadMore compares
     * against page.
     */
    private int total = -1;
    SolnerioApplication app;
    /**
     * Row index onSelectedItem takes its bean from; it starts at 0.
     */
    private int postion;
    /**
     * Delete button: shown while any row is ticked, and hidden on every refresh.
     */
    private Button buDele;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.putaway_not_fragment,
                container, false);
        mXListView = (XListView) rootView.findViewById(R.id.listview);

        buDele = (Button) rootView.findViewById(R.id.pa_bu_dele);

        mXListView.setXListViewListener(this);

        // The queue and app are fetched here rather than in onCreate, and loadData just below
        // needs rq to be set first.
        rq = VolleyHttp.getAppRequestQueue(getActivity());

        app = (SolnerioApplication) getActivity().getApplication();
        // First fetch when the view is built; onResume's onRefresh issues another page-1 fetch.
        loadData();

        buDele.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delSelect();
            }
        });
        return rootView;
    }


    /**
     * Reloads page 1 only while RefreshUtil.isMobileNotRefresh is 1, then clears it, so each
     * setting of the flag causes one reload.
     */
    public void reGetData() {
        if (RefreshUtil.isMobileNotRefresh == 1) {
            page = 1;
            loadData();
            RefreshUtil.isMobileNotRefresh = 0;
        }

    }

    /**
     * The selection is checked before any dialog appears, so with nothing ticked nothing visible
     * happens. Ticked prodids are joined, e.g. 12 and 15 become "12,15" after the trailing
     * separator is dropped, and sent by POST.
     */
    protected void delSelect() {
        StringBuilder sb = new StringBuilder();
        for (PutAwayBean p : listAll) {
            if (p.isSelected()) {
                sb.append(p.getProdid()).append(DIV);
            }
        }
        if (sb.length() != 0) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(getActivity());
                mLoadingDialog.setTitle("删除中");
            }
            mLoadingDialog.show();
            sb.deleteCharAt(sb.length() - 1);
            Map<String, Object> reMap = new HashMap<>();
            reMap.put("prodId", sb.toString());
            LlJsonHttp request = new LlJsonHttp(getActivity(),
                    Request.Method.POST, "shop/ProdRemoveServlet", reMap,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.e("response", response);
                            try {
                                // Closing the dialog first means a malformed response can't leave
                                // it showing.
                                mLoadingDialog.dismiss();
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject != null
                                        && jsonObject.has("flat")
                                        && jsonObject
                                        .getInt("flat") == 0) {
                                    ToastUtil.show(
                                            getActivity(),
                                            jsonObject.getString("desc"));
                                    // onRefresh also hides buDele, since the ticked rows are
                                    // replaced once page 1 arrives.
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
                    mLoadingDialog.dismiss();
                    // Unlike the listed screen's delete, a transport failure here tells the user
                    // the removal failed.
                    ToastUtil.show(getActivity(), "删除失败");
                }
            });
            rq.add(request);
        }

    }

    public void setOnTitleNumberChangeListener(TitleNumberChangeListener listener) {
        mTitleNumberChangeListener = listener;
    }

    /**
     * The button is hidden at once, before the new rows arrive, because the old rows and their
     * ticks are cleared when page 1 comes back.
     */
    @Override
    public void onRefresh() {
        page = 1;
        loadData();
        buDele.setVisibility(View.GONE);
    }

    /**
     * With total 4 and page 4, only the 'all loaded' toast appears and the footer stops; with page
     * 2, page becomes 3 and is fetched. While total is still -1, the current page is fetched again
     * without advancing.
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
     * The shop id is read from ShopSP on each call, so a changed id takes effect at the next
     * fetch. Unlike the listed screen, this screen never switches to a progress or empty-state
     * view.
     */
    private void loadData() {
        Map<String, Object> reMap = new HashMap<>();
        reMap.put("marking", MARKING);
        reMap.put("qianYueId", ShopSP.getQianyueid(getActivity()));
        reMap.put("page", page);
        LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST,
                "resale/ResaleProdUpDownListServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The indicators stop before parsing, so a bad response can't leave them
                        // spinning.
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();

                        // On a page-1 response the list is emptied and the adapter told at once; a
                        // later page keeps the existing rows and appends to them.
                        if (listAll == null) {
                            listAll = new ArrayList<>();
                        } else if (page == 1) {
                            listAll.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                        try {
                            Log
                                    .e("response",
                                            response);
                            JSONObject jsonObject = new JSONObject(
                                    response);
                            // flat 0 means success; any other value or a missing flat shows the
                            // server's desc, and a missing desc throws into the catch below.
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject
                                    .getInt("flat") == 0) {
                                // Taking getString and parsing it again accepts obj and upperList
                                // whether they arrive as nested JSON or as JSON-encoded strings.
                                JSONObject obj = new JSONObject(
                                        jsonObject.getString("obj"));
                                JSONArray array = new JSONArray(
                                        obj.getString("upperList"));
                                total = obj.getInt("total");
                                for (int i = 0, size = array.length(); i < size; i++) {
                                    JSONObject json = array
                                            .getJSONObject(i);

                                    // A row Gson can't map is skipped on its own; the rest of the
                                    // page is still added.
                                    try {
                                        PutAwayBean bean = VolleyHttp.getGson()
                                                .fromJson(
                                                        json.toString(),
                                                        PutAwayBean.class);
                                        listAll.add(bean);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                // Created once, with this fragment as the selection and click
                                // listener and the shared queue; later responses reuse it.
                                if (adapter == null) {
                                    adapter = new LinshouWeishangjiaAdapter(
                                            getActivity(),
                                            listAll,
                                            0);
                                    adapter.setOnItemSelectedChangeListener(LinshouSoldoutListFragment.this);
                                    adapter.setRequestQueue(rq);
                                    mXListView.setAdapter(adapter);
                                } else {
                                    adapter.notiDataChange(listAll);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil
                                        .show(getActivity(),
                                                jsonObject
                                                        .getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Steps a later page back so the next load-more asks for the same page
                            // again; page never goes below 1.
                            if (page > 1) page--;
                        }
                    }
                }, new Response.ErrorListener() {
            // Stops the list indicators and steps a later page back; no message is shown and the
            // current rows stay.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (page > 1) page--;
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
            }
        });
        rq.add(request);
    }

    /**
     * Stores the tick on the bean, then rescans the whole list, so unticking the last ticked row
     * hides the button again.
     */
    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
        listAll.get(position).setSelected(checked);
        if (isSomeItemSelected()) {
            buDele.setVisibility(View.VISIBLE);
        } else {
            buDele.setVisibility(View.GONE);
        }
    }

    /**
     * Sends stockres where the listed screen sends stock, and no carrydistance; nothing happens
     * while listAll is empty or still null.
     */
    @Override
    public void onItemClicked(int position) {
        if (listAll != null && listAll.size() != 0) {
            PutAwayBean bean = listAll.get(position);
            Intent in = new Intent();
            in.setClass(getActivity(), LinshouPutAwayActivity.class);
            in.putExtra("productId", bean.getProductid());
            in.putExtra("funcid", bean.getFuncid());//专柜商品是0
            in.putExtra("stockres", bean.getStockres());//库存
            in.putExtra("name", bean.getName());
            in.putExtra("price", bean.getCardprice());
            in.putExtra("prodid", bean.getProdid());
            in.putExtra("unit", bean.getUnit());
            in.putExtra("guige", bean.getGuige());

            in.putExtra("qgprice", bean.getPrice());
            startActivity(in);

        }

    }

    /**
     * Every return to this fragment reloads page 1 and hides the delete button, dropping pages
     * loaded by scrolling and any ticks.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * Stops at the first ticked row; returns false while listAll is still null before the first
     * response.
     */
    private boolean isSomeItemSelected() {
        boolean someSelected = false;
        if (listAll != null) {
            for (PutAwayBean p : listAll) {
                if (p.isSelected()) {
                    someSelected = true;
                    break;
                }
            }
        }
        return someSelected;
    }

    /**
     * itemId 0 opens PutAwayAndBackInMobileActivity and passes the bean's mark; any other id opens
     * PutAwayAndBackToken2Activity without it. Both routes store the bean on the application
     * object through setBean and pass upOrDown 1 with the productid as 'id'.
     */
    @Override
    public void onSelectedItem(int itemId) {
        PutAwayBean bean = listAll.get(postion);
        if (itemId == 0) {
            Intent in = new Intent();
            in.setClass(getActivity(),
                    PutAwayAndBackInMobileActivity.class);
            Bundle b = new Bundle();
            app.setBean(bean);
            b.putInt("mark", bean.getMark());
            b.putInt("upOrDown", 1);
            b.putLong("id", bean.getProductid());
            in.putExtras(b);
            startActivity(in);
        } else {
            Intent in = new Intent();
            in.setClass(getActivity(),
                    PutAwayAndBackToken2Activity.class);
            Bundle b = new Bundle();
            app.setBean(bean);
            b.putInt("upOrDown", 1);
            b.putLong("id", bean.getProductid());
            in.putExtras(b);
            startActivity(in);
        }
    }

}
