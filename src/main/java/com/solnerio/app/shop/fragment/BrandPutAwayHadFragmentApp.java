/*
 * Shows a paged list of shelved products in a pull-to-refresh list and lets the user open or
 * delete them. onCreateView wires the list and starts loadData, which posts the current page and
 * appends or replaces rows in listAll. The adapter reports row selections and clicks back through
 * the listener methods. delSelect sends the selected product ids for removal and then refreshes
 * from page one. The fields page, total, listAll and adapter are shared by every request callback,
 * so each load rewrites them.
 */
package com.solnerio.app.shop.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.PutAwayAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.PutAwayAndBackTokenActivity;
import com.solnerio.app.shop.chainstore.BrandPutAwayAndBackActivity;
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

public class BrandPutAwayHadFragmentApp extends Fragment implements
        ItemSelectedListener, XListView.IXListViewListener {
    /**
     * Sent as the "marking" parameter on every list request.
     */
    private final int MARKING = 1;
    /**
     * Separator used to join the selected product ids into one request value.
     */
    private final String DIV = ",";
    private XListView mXListView;

    /**
     * Pages start at 1; onRefresh and onResume reset to 1, and onLoadMore advances it.
     */
    private int page = 1;// 列表的数据页
    /**
     * Stays -1 until a successful response supplies "total"; onLoadMore checks it to decide
     * whether more pages exist.
     */
    private int total = -1;// 总共的页数

    private PutAwayAdapter adapter;
    /**
     * Created lazily by the first list response, so it is null until then; page-1 responses clear
     * it and later pages append to it.
     */
    private List<PutAwayBean> listAll;
    private RequestQueue rq;
    SolnerioApplication app;

    private LoadingDialog mLoadingDialog;

    private ProgressLinearLayout mProgressLinearLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.putaway_had_fragment_app,
                container, false);
        mXListView = (XListView) rootView.findViewById(R.id.listview);
        mXListView.setXListViewListener(this);
        mProgressLinearLayout = (ProgressLinearLayout) rootView
                .findViewById(R.id.ProgressLinearLayout);
        // The same queue is handed to the adapter once it is created.
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        // The progress view stays up until the first response calls showContent.
        mProgressLinearLayout.showProgress();
        // Must be set before loadData runs, because the request reads the user's qianYueId from
        // it.
        app = (SolnerioApplication) getActivity().getApplication();
        ((TextView) rootView.findViewById(R.id.shop_title_tv)).setText("已上架产品");
        rootView.findViewById(R.id.shop_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        loadData();
        return rootView;
    }

    /**
     * Joins the ids of all selected rows and sends them as "prodId" in a GET request. On a flat
     * value of 0 the server's desc is shown and the list is reloaded from page 1. The dialog is
     * built once and reused on later deletes.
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
        // Drops the trailing separator: ids 12 and 15 build "12,15," and are sent as "12,15".
        sb.deleteCharAt(sb.length() - 1);
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("prodId", sb.toString());
        LlJsonHttp request = new LlJsonHttp(getActivity(),
                com.android.volley.Request.Method.GET,
                "shop/ProdRemoveServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Closed before parsing, so the dialog also goes away when the reply
                            // is not valid JSON.
                            mLoadingDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(getActivity(),
                                        jsonObject.getString("desc"));
                                // Reloading page 1 clears listAll, so the removed rows disappear
                                // from the list.
                                onRefresh();
                            } else {
                                ToastUtil.show(getActivity(),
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
                    }
                });
        rq.add(request);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Before any page has loaded successfully, the current page is requested again without
        // advancing.
        if (total == -1) {// 尚未取得总页数
            loadData();
        } else {
            // With page 3 and total 3 no request is sent; with page 2 and total 3 the page becomes
            // 3 and is fetched.
            if (page >= total) {
                ToastUtil.show(getActivity(), "已加载全部");
                mXListView.stopLoadMore();
            } else {
                page = page + 1;
                loadData();
            }
        }
    }

    /**
     * Posts marking, qianYueId and page, then merges the reply into listAll on the main thread
     * through the Volley listener.
     */
    private void loadData() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("marking", MARKING);
        reMap.put("qianYueId", app.getUser_2().getQianYueId());
        reMap.put("page", page);
        LlJsonHttp request = new LlJsonHttp(getActivity(),
                com.android.volley.Request.Method.POST,
                "brand/BrandGoodsWeiServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mProgressLinearLayout.showContent();
                        // A page-1 reply replaces the list, and any other page appends. The list
                        // is cleared before parsing, so a page-1 reply that fails to parse leaves
                        // the list empty.
                        if (listAll == null)
                            listAll = new ArrayList<PutAwayBean>();
                        else if(page==1) {
                            listAll.clear();
                            if (adapter != null) {
                                adapter.notiDataChange(listAll);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Both indicators are stopped whatever the reply contains.
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        try {
                            Log.e("response",response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // "obj" and its "upperList" arrive as JSON text inside strings, so
                                // each is parsed a second time.
                                JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                                JSONArray array = new JSONArray(obj.getString("upperList"));
                                // Overwritten on every successful page, so the newest server count
                                // wins.
                                total = obj.getInt("total");
                                int size = array.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    // Entries that Gson cannot map are skipped silently, so the
                                    // list can gain fewer rows than the array holds.
                                    try {
                                        PutAwayBean bean = VolleyHttp.getGson().fromJson(json.toString(),PutAwayBean.class);
                                        listAll.add(bean);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                // The adapter is built once with mode 1 and this fragment as its
                                // listener; later replies only push the updated list to it.
                                if (adapter == null) {
                                    adapter = new PutAwayAdapter(getActivity(), listAll, 1);
                                    adapter.setOnItemSelectedChangeListener(BrandPutAwayHadFragmentApp.this);
                                    adapter.setRequestQueue(rq);
                                    mXListView.setAdapter(adapter);
                                } else {
                                    adapter.notiDataChange(listAll);
                                    adapter.notifyDataSetChanged();
                                }
                                // Checked after merging, so the empty hint appears only when no
                                // rows exist at all.
                                if (listAll == null || listAll.size() == 0)
                                    mProgressLinearLayout.showErrorText("还没有已上架直营产品，您可以进入品牌商城购买看中的产品，然后上架销售");
                            } else {
                                ToastUtil.show(getActivity(), jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Undoes the advance made by onLoadMore: page 2 moved to 3, the parse
                            // failed, so page returns to 2 and the next load-more asks for 3
                            // again.
                            if (page > 1) {
                                page--;
                            }
                        }
                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        // The same rollback on network errors; page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                    }
        });
        rq.add(request);
    }

    @Override
    public void onItemSelectedChanged(int position, boolean isSelectNow) {
        // The position indexes listAll directly, so adapter rows must follow the list order.
        listAll.get(position).setSelected(isSelectNow);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the flag is 1, page 1 is reloaded once and the flag is reset to 0, so later resumes
        // do not reload again.
        if(RefreshUtil.isBrandHadRefresh==1){
            page=1;
            loadData();
            RefreshUtil.isBrandHadRefresh=0;
        }
    }

    @Override
    public void onItemClicked(int position) {
        // Clicks that arrive before any data or after an empty page-1 reload are ignored.
        if(listAll==null||listAll.size()==0)
            return;
        PutAwayBean bean = listAll.get(position);
        // A tokenid other than -1 or 0 opens the token screen. All other rows open the brand
        // screen, which also receives mark and unit. Both routes store the bean on the application
        // object and pass upOrDown 2 with the productid.
        if(bean.getTokenid()!=-1&&bean.getTokenid()!=0){//token产品
            Intent in = new Intent();
            in.setClass(getActivity(), PutAwayAndBackTokenActivity.class);
            Bundle b = new Bundle();
            app.setBean(bean);
            b.putInt("upOrDown",2);
            b.putLong("id",bean.getProductid());
            in.putExtras(b);
            startActivity(in);
        }else{
            app.setBean(bean);
            Intent in = new Intent();
            in.setClass(getActivity(), BrandPutAwayAndBackActivity.class);
            Bundle b = new Bundle();
            b.putInt("upOrDown", 2);
            b.putInt("mark",bean.getMark());
            b.putString("unit",bean.getUnit());
            b.putLong("id", bean.getProductid());
            in.putExtras(b);
            startActivity(in);
        }

    }

    /**
     * Returns false when the list is still null or no row is selected.
     */
    private boolean isSomeItemSelected() {
        if (listAll != null)
            for (PutAwayBean p : listAll) {
                if (p.isSelected())
                    return true;
            }
        return false;
    }
}
