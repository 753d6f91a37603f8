/*
 * Lists a city agent's products fetched by GET from cityagent/AgentProdUpDownList with marking 0,
 * with pull-to-refresh and load-more paging. The user can select items for batch deletion through
 * a button that stays visible only while something is selected. Tapping an item hands its bean to
 * the application object and opens CityDailishangjiaActivity. onSelectedItem offers two other
 * put-away routes chosen from a two-item popup. The fields page, total and listAll are shared by
 * refresh, load-more and the response handlers, which reset, advance or roll back page. onResume
 * reloads when RefreshUtil.isNotRefresh is 1.
 */
package com.solnerio.app.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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
import com.solnerio.app.shop.CityDailishangjiaActivity;
import com.solnerio.app.shop.PutAwayAndBackActivity;
import com.solnerio.app.shop.PutAwayAndBackToken2Activity;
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

public class ChengshiDailiPutAwayNotFragment extends Fragment implements XListView.IXListViewListener, ItemSelectedListener, PopSelectTwoItems.OnSelectedItemListener {
    
    private CityDailiPutAwayAdapter adapter;
    private TitleNumberChangeListener mTitleNumberChangeListener;
    /**
     * Sent as the marking parameter; this is the only value that differs from the sibling
     * fragment's request, which sends 1.
     */
    private final int MARKING = 0;
    private final String DIV = ",";
    /**
     * 1-based page last requested; moved back by one when a request for a later page fails.
     */
    private int page = 1;
    /**
     * Total page count from the last parsed response; -1 until then, which makes onLoadMore repeat
     * the current page.
     */
    private int total = -1;
    
    /**
     * Null until the first response. The adapter's reported positions index directly into this
     * list.
     */
    private List<PutAwayBean> listAll;
    private RequestQueue rq;
    SolnerioApplication app;
    private Button buDele;
    private XListView mXListView;
    private PopSelectTwoItems mPopSelectTwoItems;
    /**
     * Position of the bean that onSelectedItem reads.
     */
    private int postion; // listview中的位置
    private LoadingDialog mLoadingDialog;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.putaway_not_fragment, container, false);
        mXListView =  (XListView) rootView.findViewById(R.id.listview);
        buDele = (Button) rootView.findViewById(R.id.pa_bu_dele);
        mXListView.setXListViewListener(this);
        
        // There is no onCreate override here, so rq and app must be set before loadData is called
        // just below.
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        app = (SolnerioApplication) getActivity().getApplication();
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
     * Builds a comma-separated prodId value from the selected beans. For example, ids 7 and 9 give
     * "7,9," and then "7,9". It sends one request, and on flat 0 it shows desc and refreshes from
     * page 1.
     */
    protected void delSelect() {
        StringBuilder sb = new StringBuilder();
        for (PutAwayBean p : listAll) {
            if (p.isSelected()) {
                sb.append(p.getProdid()).append(DIV);
            }
        }
        
        // With nothing selected it returns before the dialog appears or any request is sent.
        if(sb.length() == 0) {
            return;
        }
        
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.setTitle("删除中");
        }
        mLoadingDialog.show();
        // Removes the DIV left after the last id.
        sb.deleteCharAt(sb.length() - 1);
        
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("prodId", sb.toString());
        
        LlJsonHttp request = new LlJsonHttp(getActivity(), Method.GET, "shop/ProdRemoveServlet", reMap,
                new Response.Listener<String>() {
                    
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing so an invalid reply still closes the
                            // dialog.
                            mLoadingDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null) {
                                // flat 0 means success; any other value or a missing flat only
                                // shows the server's desc.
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
                    public void onErrorResponse(VolleyError error) {
                        mLoadingDialog.dismiss();
                        ToastUtil.show(getActivity(), "网络错误");
                    }
                });
        rq.add(request);
    }
    
    public void setOnTitleNumberChangeListener(TitleNumberChangeListener l) {
        mTitleNumberChangeListener = l;
    }
    
    
    @Override
    public void onRefresh() {
        // Page 1 makes the handler clear listAll. The delete button is hidden because the list is
        // about to be rebuilt.
        page = 1;
        loadData();
        buDele.setVisibility(View.GONE);
    }
    
    @Override
    public void onLoadMore() {
        // Until totalPage is known, the current page is fetched again. With total 2, page 1 moves
        // to 2 and loads; at page 2 a toast appears and the footer stops.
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
     * Fetches one page for this fragment's marking. Success resets or extends listAll and creates
     * or refreshes the adapter. A parse or network failure only rolls page back.
     */
    private void loadData() {
        
        Map<String, Object> reMap = new HashMap<>();
        reMap.put("marking", MARKING);
        reMap.put("page", page);

        LlJsonHttp request = new LlJsonHttp(getActivity(), Method.GET, "cityagent/AgentProdUpDownList", reMap,
                new Response.Listener<String>() {
                    
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        
                        // The first response creates the list. A page-1 response clears it and
                        // notifies the adapter, while later pages append.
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
                        
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null) {
                                if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                    
                                    // obj and datas are read as strings and parsed again, which
                                    // accepts either nested JSON or JSON text.
                                    JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                                    JSONArray array = new JSONArray(obj.getString("datas"));
                                    total = obj.getInt("totalPage");
                                    PutAwayBean bean = null;
                                    JSONObject json = null;
                                    int size = array.length();
                                    for (int i = 0; i < size; i++) {
                                        json = array.getJSONObject(i);
                                        try {
                                            // Each entry is converted separately, so a malformed
                                            // one is dropped while the others are kept.
                                            bean = VolleyHttp.getGson().fromJson(json.toString(), PutAwayBean.class);
                                            listAll.add(bean);
                                        } catch (JsonSyntaxException e) {
                                        }
                                    }
                                    
                                    if (adapter == null) {
                                        // The mode argument 0 matches this fragment's marking.
                                        // Selection and click callbacks come back here.
                                        adapter = new CityDailiPutAwayAdapter(getActivity(), listAll, 0);
                                        adapter.setOnItemSelectedChangeListener(ChengshiDailiPutAwayNotFragment.this);
                                        adapter.setRequestQueue(rq);
                                        mXListView.setAdapter(adapter);
                                    } else {
                                        adapter.notiDataChange(listAll);
                                        adapter.notifyDataSetChanged();
                                    }
                                    
                                } else {
                                    // A non-zero flag shows desc as a toast and leaves the list as
                                    // it was after the optional page-1 clear.
                                    ToastUtil.show(getActivity(), jsonObject.getString("desc"));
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
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network error rolls page back so the next load-more retries it, and
                        // stops both indicators; no message is shown.
                        if (page > 1) {
                            page--;
                        }
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                    }
                });
        rq.add(request);
        
    }
    
    @Override
    public void onItemSelectedChanged(int position, boolean isSelected) {
        // After the bean is updated, the whole list is rescanned so the delete button shows
        // exactly when at least one bean is selected.
        listAll.get(position).setSelected(isSelected);
        
        if(isSomeItemSelected()) {
            buDele.setVisibility(View.VISIBLE);
        } else {
            buDele.setVisibility(View.GONE);
        }
        
    }
    
    @Override
    public void onItemClicked(int position) {
        if (listAll == null || listAll.size() == 0) {
            return;
        }
        
        PutAwayBean bean=listAll.get(position);
        Intent in=new Intent();
        // Passes name, unit and prodid as extras and the whole bean through app.setBean.
        in.setClass(getActivity(), CityDailishangjiaActivity.class);//去上架的页面CityDailishangjiaActivity       
        Bundle b=new Bundle();
        app.setBean(bean);
        b.putString("name", bean.getName());//名字
        b.putString("unit", bean.getUnit());//单位
        b.putLong("prodid", bean.getProdid());//id
        in.putExtras(b);
        startActivity(in);
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 once per time the RefreshUtil.isNotRefresh flag is set to 1, then
        // clears it.
        if(RefreshUtil.isNotRefresh == 1){
            onRefresh();
            RefreshUtil.isNotRefresh = 0;
        }
    }
    
    /**
     * Returns false before the first response and stops at the first selected bean.
     */
    private boolean isSomeItemSelected() {
        if(listAll == null) {
            return false;
        }
        boolean isSelected = false;
        for(PutAwayBean p : listAll) {
            if(p.isSelected()) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }
    
    @Override
    public void onSelectedItem(int itemId) {
        // The bean is taken from listAll at postion. itemId 0 opens PutAwayAndBackActivity with
        // mark, upOrDown 1 and productid; any other id opens PutAwayAndBackToken2Activity without
        // mark.
        PutAwayBean bean = listAll.get(postion);
        if (itemId == 0) {
            
            Intent in = new Intent();
            in.setClass(getActivity(), PutAwayAndBackActivity.class);
            Bundle b = new Bundle();
            app.setBean(bean);
            b.putInt("mark", bean.getMark());
            b.putInt("upOrDown", 1);// 1=上架，2=下架
            b.putLong("id", bean.getProductid());
            in.putExtras(b);
            startActivity(in);
        } else {
            
            Intent in = new Intent();
            in.setClass(getActivity(), PutAwayAndBackToken2Activity.class);
            Bundle b = new Bundle();
            app.setBean(bean);
            b.putInt("upOrDown", 1);// 1=上架，2=下架
            b.putLong("id", bean.getProductid());
            in.putExtras(b);
            startActivity(in);
            
        }
    }
}
