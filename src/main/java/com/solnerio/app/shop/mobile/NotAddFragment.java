/*
 * Lists goods that are not yet on sale for the qianYueId of the application's user, loaded page by
 * page from "shop/GoodsWeiUpperServlet" into an XListView. A refresh resets to page 1 and replaces
 * listAll, while load-more advances page as long as it is below the server's total. Both go
 * through loadData, whose callback updates the adapter and reports the item count through the
 * title listener. The checkbox selects or clears every item, the adapter reports single
 * selections, the submit button passes the selected beans to ShopMobileMangerProductActivity, and
 * onResume reloads when a shared refresh flag is raised.
 */
package com.solnerio.app.shop.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.PutAwayAdapter2;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotAddFragment extends Fragment implements
        IXListViewListener, ItemSelectedListener {
    private XListView mXListView;
    private CheckBox mCheckBox;
    private Button buSubmit;
    private List<PutAwayBean> listAll;
    private PutAwayAdapter2 adapter;

    private RequestQueue rq;
    /**
     * Must be set through setOnTitleNumberChangeListener before the first response arrives,
     * because both response paths call it without a null check.
     */
    private TitleNumberChangeListener mTitleNumberChangeListener;
    private final int MARKING = 1;
    private final String INTENT_LIST = "list";
    /**
     * page is 1-based; total stays -1 until a successful response supplies the server's total,
     * which onLoadMore compares against page.
     */
    private int page = 1;
    private int total = -1;
    /**
     * Holds the select-all state; each checkbox tap flips it and then forces the checkbox to match
     * it.
     */
    private boolean clicked = false;
    SolnerioApplication app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.shop_prodouct_manger_not_fragment, container, false);
        mXListView = (XListView) rootView.findViewById(R.id.listview);
        mCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox1);
        buSubmit = (Button) rootView.findViewById(R.id.pa_bu_dele);
        mXListView.setXListViewListener(this);
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        app = (SolnerioApplication) getActivity().getApplication();
        // The first page is requested as soon as the view is built, so the list view, queue and
        // app are assigned before this call because loadData and its callbacks use them.
        loadData();
        mCheckBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored until the first response has created listAll.
                if (listAll != null) {
                    if (clicked) {
                        clicked = false;
                    } else {
                        clicked = true;
                    }
                    mCheckBox.setChecked(clicked);
                    setList(clicked);
                }
            }
        });
        buSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSomeItemSelected returns null only before any data has loaded and returns an
                // empty list when nothing is ticked; both cases show the same prompt.
                ArrayList<PutAwayBean> list = isSomeItemSelected();
                if (list == null || list.size() == 0) {
                    ToastUtil.show(getActivity(), "您还没有选择项");
                } else {
                    Intent in = new Intent();
                    in.setClass(getActivity(),
                            ShopMobileMangerProductActivity.class);
                    // The selected beans travel as an ArrayList extra under the "list" key, so
                    // each PutAwayBean must be serializable for the extra to be written.
                    in.putExtra(INTENT_LIST, list);
                    startActivity(in);
                }
            }
        });
        return rootView;
    }

    protected void setList(boolean selected) {
        // adapter exists only after a successful first page, and by then listAll is non-null, so
        // this guard also protects the loop below.
        if (adapter == null) {
            return;
        }
        int size = listAll.size();
        for (int i = 0; i < size; i++) {
            listAll.get(i).setSelected(selected);
        }
        adapter.notiDataChange(listAll);
        adapter.notifyDataSetChanged();
    }

    public void setOnTitleNumberChangeListener(
            TitleNumberChangeListener l) {
        mTitleNumberChangeListener = l;
    }

    @Override
    public void onRefresh() {
        // Setting page back to 1 before loadData makes the response clear listAll, and the
        // select-all state is reset because the reloaded beans replace the ones that were
        // selected.
        page = 1;
        loadData();
        clicked = false;
        mCheckBox.setChecked(clicked);
    }

    @Override
    public void onLoadMore() {
        // A value of -1 means no page has loaded successfully, so there is nothing to continue
        // from.
        if (total == -1) {
            mXListView.stopLoadMore();
            return;
        }
        // For example, with total 3 and page 2, page becomes 3 and is fetched; with page 3 the
        // spinner stops and an all-loaded toast is shown.
        if (total > page) {
            page++;
            loadData();
        } else {
            mXListView.stopLoadMore();
            ToastUtil.show(getActivity(), "已加载全部");
        }
    }

    private void loadData() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("marking", MARKING);
        reMap.put("qianYueId", app.getUser_2().getQianYueId());

        reMap.put("page", page);
        LlJsonHttp request = new LlJsonHttp(getActivity(), Method.GET,
                "shop/GoodsWeiUpperServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // listAll is created here on first use, so it stays null until the first
                        // reply of any kind reaches this callback.
                        if (listAll == null)
                            listAll = new ArrayList<PutAwayBean>();
                        // Page 1 replaces the list and later pages append to it; the clear happens
                        // before parsing, so a failed page-1 reply leaves the list empty.
                        if (page == 1)
                            listAll.clear();
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                JSONObject obj = new JSONObject(
                                        jsonObject.getString("obj"));
                                // onLoadMore treats total as the last page number.
                                total = obj.getInt("total");
                                JSONArray array = new JSONArray(
                                        obj.getString("upperList"));
                                int size = array.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    // A malformed item is skipped without stopping the rest of the
                                    // page from being added.
                                    try {

                                        PutAwayBean bean = VolleyHttp.getGson()
                                                .fromJson(
                                                        json.toString(),
                                                        PutAwayBean.class);
                                        listAll.add(bean);
                                    } catch (JsonSyntaxException e) {

                                    }

                                }
                                if (listAll != null && listAll.size() == 0) {

                                }
                                // The adapter is built once around listAll with this fragment as
                                // its selection listener; later pages only hand it the list again
                                // and ask it to redraw.
                                if (adapter == null) {
                                    adapter = new PutAwayAdapter2(
                                            getActivity(), listAll);
                                    adapter.setOnItemSelectedChangeListener(NotAddFragment.this);
                                    adapter.setRequestQueue(rq);
                                    mXListView.setAdapter(adapter);
                                } else {
                                    adapter.notiDataChange(listAll);
                                    adapter.notifyDataSetChanged();
                                }

                            } else {
                                // flat 99 sends the user to log in again and other non-zero codes
                                // toast "desc"; a reply with no "flat" makes getInt throw, which
                                // lands in the catch below.
                                if (jsonObject.getInt("flat") == 99) {
                                    ToastUtil.reLogin(getActivity(),
                                            true);
                                } else {
                                    ToastUtil.show(getActivity(),
                                            jsonObject.getString("desc"));
                                }
                            }
                            // The count reported is the whole accumulated list, for example 20
                            // after two pages of 10, with 0 as the first argument.
                            mTitleNumberChangeListener
                                    .onTitleNumberChanged(0,
                                            listAll.size());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Rolling page back keeps a failed load-more retryable: if page 3
                            // fails, page returns to 2, so the next load-more asks for page 3
                            // again.
                            if (page > 1) {
                                page--;
                            }
                            if (adapter != null) {
                                adapter.notiDataChange(listAll);
                                adapter.notifyDataSetChanged();
                            }
                            mTitleNumberChangeListener
                                    .onTitleNumberChanged(0,
                                            listAll.size());
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(getActivity(), "访问出错");
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        // This is the same rollback as on the parse-failure path; the list and the
                        // adapter are left unchanged.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
        rq.add(request);
    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
        // position is used directly as an index into listAll, so it must be the row's position in
        // this data list.
        listAll.get(position).setSelected(checked);
    }

    @Override
    public void onItemClicked(int position) {

    }

    private ArrayList<PutAwayBean> isSomeItemSelected() {
        // Returns a new list of references to the selected beans, in list order.
        ArrayList<PutAwayBean> selectedListPutAwayBean = null;
        if (listAll == null)
            return selectedListPutAwayBean;
        int size = listAll.size();
        selectedListPutAwayBean = new ArrayList<PutAwayBean>();
        for (int i = 0; i < size; i++) {
            if (listAll.get(i).isSelected()) {
                selectedListPutAwayBean.add(listAll.get(i));
            }
        }
        return selectedListPutAwayBean;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag in RefreshUtil is checked on every resume; after a reload it is set back
        // to 0, so later resumes skip the reload.
        if (RefreshUtil.isMobileNotRefresh == 1) {
            onRefresh();
            RefreshUtil.isMobileNotRefresh = 0;

        }
    }

}
