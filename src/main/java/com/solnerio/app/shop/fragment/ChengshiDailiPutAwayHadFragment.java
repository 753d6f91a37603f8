/*
 * Shows a paged, pull-to-refresh list of a city agent's products, fetched by POST from
 * cityagent/AgentProdUpDownList with marking 1. The user can tick items for batch deletion and tap
 * an item to open a detail screen. onCreate prepares the request queue, the application object and
 * qianId, and then onCreateView starts the first loadData. The fields page, total and listAll are
 * shared state: refresh resets page to 1, load-more advances it, and the response handlers either
 * rebuild or extend listAll before passing it to the adapter. The adapter reports selection
 * changes and clicks back through ItemSelectedListener.
 */
package com.solnerio.app.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.CityDailiPutAwayAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.CityDailishangXiajiaActivity;
import com.solnerio.app.shop.PutAwayAndBackToken2Activity;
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

public class ChengshiDailiPutAwayHadFragment extends Fragment implements ItemSelectedListener, XListView.IXListViewListener {
    
    /**
     * Created lazily on the first successful response over listAll, then reused and refreshed
     * through notiDataChange.
     */
    private CityDailiPutAwayAdapter adapter;
    private TitleNumberChangeListener mTitleNumberChangeListener;
    private final int MARKING = 1;
    private final String DIV = ",";
    /**
     * 1-based number of the last requested page; a failed request for a later page moves it back
     * by one.
     */
    private int page = 1;
    private long qianId;
    /**
     * totalPage from the last parsed response; -1 means nothing has been parsed yet, which makes
     * onLoadMore retry the current page instead of advancing.
     */
    private int total = -1;
    /**
     * Null until the first response; holds every loaded page in order, and the positions the
     * adapter reports index straight into it.
     */
    private List<PutAwayBean> listAll;
    private RequestQueue rq;
    SolnerioApplication app;
    private XListView mXListView;
    private ProgressLinearLayout mProgressLinearLayout;
    
    private LoadingDialog mLoadingDialog;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.putaway_had_fragment, container, false);
        mProgressLinearLayout = (ProgressLinearLayout) rootView.findViewById(R.id.ProgressLinearLayout);
        mXListView =  (XListView) rootView.findViewById(R.id.listview);
        mXListView.setXListViewListener(this);
        mProgressLinearLayout.showProgress();
        loadData();
        return rootView;
    }
    
    public void setOnTitleNumberChangeListener(TitleNumberChangeListener l) {
        mTitleNumberChangeListener = l;
    }
    
    /**
     * Joins the prodid of each selected bean with DIV and sends them as a single prodId parameter.
     * For example, selected ids 12 and 40 give "12,40," and then "12,40". When the reply has flat
     * 0 it shows desc and reloads from page 1.
     */
    protected void delSelect() {
        
        // The dialog is built once and reused by later deletions.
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
        
        // Drops the DIV appended after the last id.
        sb.deleteCharAt(sb.length() - 1);
        
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("prodId", sb.toString());
        
        LlJsonHttp request = new LlJsonHttp(getActivity(), Method.GET, "shop/ProdRemoveServlet", reMap,
                new Response.Listener<String>() {
                    
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing so the dialog also closes when the reply is
                            // not valid JSON.
                            mLoadingDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null) {
                                // flat equal to 0 is the success case; a missing flat or any other
                                // value only shows the server's desc.
                                if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                    ToastUtil.show(getActivity(), jsonObject.getString("desc"));
                                    onRefresh();
                                } else {
                                    ToastUtil.show(getActivity(), jsonObject.getString("desc"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mLoadingDialog.dismiss();
                        ToastUtil.show(getActivity(), "网络错误");
                    }
                });
        rq.add(request);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("fragment", "onCreate");
        // onCreate runs before onCreateView, so rq and app are ready when the first loadData runs
        // there.
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        app = (SolnerioApplication) getActivity().getApplication();
        qianId = ShopSP.getQianyueid(getActivity());
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the response handler clear listAll before adding the new
        // rows.
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Before any parsed response, load-more repeats the current page. Afterwards it stops at
        // the last page. With total 3, page 2 moves to 3 and loads; page 3 shows a toast and stops
        // the footer.
        if (total == -1) {
            loadData();
        } else {
            if (page >= total) {
                ToastUtil.show(getActivity(), "已加载全部");
                mXListView.stopLoadMore();
                return;
            }
            page++;
            loadData();
        }
    }
    
    /**
     * Requests one page for this fragment's marking. The response handler resets or extends
     * listAll and either creates or refreshes the adapter. It rolls page back when parsing or the
     * network fails.
     */
    private void loadData() {
        Map<String, Object> reMap = new HashMap<>();
        reMap.put("marking", MARKING);
        reMap.put("page", page);

        LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST, "cityagent/AgentProdUpDownList", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        /**
                         * 去除进度条
                         */
                        mProgressLinearLayout.showContent();
                        // The first response creates the list. Later responses for page 1 clear it
                        // and notify the adapter so old rows vanish. Responses for higher pages
                        // leave it intact so that rows are appended.
                        if (listAll == null) {
                            listAll = new ArrayList<PutAwayBean>();
                        } else {
                            if(page == 1) {
                                listAll.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Both indicators are stopped because the request may come from a refresh
                        // or from a load-more.
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null) {
                                if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

                                    // obj and datas are read as strings and parsed again. This
                                    // accepts them either as nested JSON or as JSON text.
                                    JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                                    JSONArray array = new JSONArray(obj.getString("datas"));
                                    // Stored for onLoadMore to compare against page.
                                    total = obj.getInt("totalPage");
                                    PutAwayBean bean = null;
                                    JSONObject json = null;
                                    int size = array.length();
                                    for (int i = 0; i < size; i++) {
                                        json = array.getJSONObject(i);
                                        try {
                                            // Each entry is converted on its own, so a malformed
                                            // entry is skipped while the rest of the page is kept.
                                            bean = VolleyHttp.getGson().fromJson(json.toString(), PutAwayBean.class);
                                            listAll.add(bean);
                                        } catch (JsonSyntaxException e) {
                                        }
                                    }

                                    // The mode argument is 1 here and 0 in the sibling fragment.
                                    // The adapter reports selections and clicks back to this
                                    // fragment and shares its request queue.
                                    if (adapter == null) {
                                        adapter = new CityDailiPutAwayAdapter(getActivity(), listAll, 1);
                                        adapter.setOnItemSelectedChangeListener(ChengshiDailiPutAwayHadFragment.this);
                                        adapter.setRequestQueue(rq);
                                        mXListView.setAdapter(adapter);
                                    } else {
                                        adapter.notiDataChange(listAll);
                                        adapter.notifyDataSetChanged();
                                    }

                                    // Shown when a successful response leaves no rows at all,
                                    // including after a page-1 reload that returns nothing.
                                    if (listAll.isEmpty()) {
                                        mProgressLinearLayout.showErrorText("您还没有已上架的商品哦");
                                    }

                                } else {
                                    mProgressLinearLayout.showErrorText(jsonObject.getString("desc"));
                                }
                                if (listAll == null) {
                                    mProgressLinearLayout.showErrorText("您还没有已上架的商品哦");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Rolling page back lets the next load-more ask for the same page
                            // again; page 1 is never lowered.
                            if (page > 1) {
                                page--;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    	mProgressLinearLayout.showErrorText("网络错误");
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        // Same rollback as for a parse failure. The error text replaces the list
                        // content.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
        rq.add(request);
    }

    @Override
    public void onItemSelectedChanged(int position, boolean isSelected) {
        // Works because the adapter was built over listAll itself, so its positions match.
        listAll.get(position).setSelected(isSelected);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 once when the RefreshUtil.isHadRefresh flag is 1, then resets it to 0 so
        // later resumes do not reload again.
        if(RefreshUtil.isHadRefresh == 1){
            page = 1;
            loadData();
            RefreshUtil.isHadRefresh = 0;
        }
    }
    
    @Override
    public void onItemClicked(int position) {
        if (listAll == null || listAll.size() == 0) {
            return;
        }
        
        PutAwayBean bean=listAll.get(position);
        // Beans whose tokenid is -1 or 0 open CityDailishangXiajiaActivity with mark, unit and
        // productid. Any other tokenid opens PutAwayAndBackToken2Activity with only upOrDown and
        // id. Both routes hand the bean over through app.setBean, and both send upOrDown 2, which
        // the sibling fragment's comment maps to taking down.
        if(bean.getTokenid()==-1 || bean.getTokenid()==0){
            app.setBean(bean);
            Intent in=new Intent();
            in.setClass(getActivity(), CityDailishangXiajiaActivity.class);
            Bundle b=new Bundle();
            b.putInt("upOrDown", 2);
            b.putInt("mark", bean.getMark());
            b.putString("unit", bean.getUnit());
            b.putLong("id", bean.getProductid());
            in.putExtras(b);
            startActivity(in);
        }else{
            Intent in=new Intent();
            in.setClass(getActivity(), PutAwayAndBackToken2Activity.class);
            Bundle b=new Bundle();
            app.setBean(bean);
            b.putInt("upOrDown", 2);
            b.putLong("id", bean.getProductid());
            in.putExtras(b);
            startActivity(in);
        }

    }
    
    /**
     * Returns false before the first response and stops scanning at the first selected bean.
     */
    private boolean isSomeItemSelected() {
        if (listAll == null) {
            return false;
        }
        boolean isSelected = false;
        for (PutAwayBean p : listAll) {
            if (p.isSelected()) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }
    
}
