/*
 * Shows a paged list of consignment put-away records for the signed-in user, fetched from
 * shop/ListTApplyConSignMentForShopServlet. onCreateView reads the user's qianYueId, shows a
 * progress state and requests page 1. Pull-to-refresh, load-more and a flagged onResume all go
 * through loadData, which shares the page and total counters and the listAll list with its
 * response handler. Each parsed response rebuilds or extends listAll, binds it to a single
 * LizhangPutAwayAdapter created on the first success, and reports the list size to the title
 * listener under tag 6. Tapping a row opens JimaiPutAwayAndBackActivity with that row's state and
 * ids.
 */
package com.solnerio.app.shop.fragment;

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
import com.solnerio.app.adapter.LizhangPutAwayAdapter;
import com.solnerio.app.bean.LizhangPutAway;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.jimai.JimaiPutAwayAndBackActivity;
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
 * 上架    寄卖   界面
 *
 */
public class PutAwayJimaiFragment extends Fragment implements ItemSelectedListener,
        XListView.IXListViewListener {
    private XListView mXListView;

    private LizhangPutAwayAdapter adapter;

    private List<LizhangPutAway> listAll;

    private RequestQueue rq;

    /**
     * Fixed tag passed to onTitleNumberChanged, so the listener can tell which tab's count
     * changed.
     */
    private final int MARKING = 6;
    private final String DIV = ",";
    /**
     * Pages are 1-based; onRefresh and onResume reset this to 1, and onLoadMore advances it.
     */
    private int page = 1;
    /**
     * Stays -1 until the first successful parse, which onLoadMore treats as an unknown page count;
     * afterwards it holds the server's page total.
     */
    private int total = -1;

    /**
     * Read once here from the application user, then sent unchanged by every loadData call.
     */
    private long qianId;
    SolnerioApplication app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The queue must be set before loadData at the end of this method, because loadData adds
        // its request to it.
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        app = (SolnerioApplication) getActivity().getApplication();
        qianId = app.getUser_2().getQianYueId();
        View rootView = inflater.inflate(R.layout.putaway_had_fragment, container, false);
        mProgressLinearLayout = (ProgressLinearLayout) rootView.findViewById(R.id.ProgressLinearLayout);
        mXListView = (XListView) rootView.findViewById(R.id.listview);
        mXListView.setXListViewListener(this);
        // The progress view stays up until the first response or error replaces it with content or
        // error text.
        mProgressLinearLayout.showProgress();
        loadData();
        return rootView;
    }

    private TitleNumberChangeListener mTitleNumberChangeListener;

    /**
     * onTitleNumberChanged is called on this listener without a null check after each parsed
     * response, so it has to be set before the first page arrives.
     */
    public void setOnTitleNumberChangeListener(TitleNumberChangeListener listener) {
        mTitleNumberChangeListener = listener;
    }

    protected void delSelect() {
        // The dialog is created on the first call and then kept in the field for reuse.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.setTitle("删除中");
            mLoadingDialog.show();
        }

        StringBuilder sb = new StringBuilder();
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("prodId", sb.toString());
        LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.GET,
                "shop/ProdRemoveServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            mLoadingDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            // A flat value of 0 means success. In that case the server's desc is
                            // shown and the list reloads from page 1 through onRefresh; any other
                            // result only shows desc.
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(getActivity(),
                                        jsonObject.getString("desc"));
                                onRefresh();
                            } else {
                                ToastUtil.show(getActivity(),
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
        rq.add(request);

    }

    private LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("fragment", "onCreate");
    }


    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the response handler clear listAll, so the reload replaces
        // rows instead of appending to them.
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Before any page has parsed, the current page is requested again without incrementing.
        // With total 3, page 3 only shows the all-loaded toast, while page 2 moves to 3 and
        // fetches it.
        if (total == -1) {
            loadData();
        } else if (page >= total) {
            ToastUtil.show(getActivity(), "已加载全部");
            mXListView.stopLoadMore();
        } else {
            page++;
            loadData();
        }
    }

    private ProgressLinearLayout mProgressLinearLayout;

    private void loadData() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        Log.e("qianyueid", "" + qianId);
        // The request key here is lowercase qianyueid.
        reMap.put("qianyueid", qianId);
        reMap.put("page", page);

        LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST,
                "shop/ListTApplyConSignMentForShopServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        mProgressLinearLayout.showContent();
                        // listAll is created on the first response. A page-1 response clears it,
                        // so a refresh replaces the rows, while later pages append to it.
                        if (listAll == null) {
                            listAll = new ArrayList<LizhangPutAway>();
                        } else if (page == 1) {
                            listAll.clear();
                        }
                        // Both indicators are stopped on every response, since either a refresh or
                        // a load-more may have started this request.
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // obj and its list arrive as JSON text and are parsed in two
                                // further steps. total is the page count that onLoadMore compares
                                // with page.
                                JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                                JSONArray array = new JSONArray(obj.getString("list"));
                                total = obj.getInt("total");
                                int size = array.length();

                                for (int i = 0; i < size; i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    // Rows Gson cannot map are dropped without notice, so listAll
                                    // can end up shorter than the array.
                                    try {
                                        LizhangPutAway bean = VolleyHttp
                                                .getGson()
                                                .fromJson(json.toString(),
                                                        LizhangPutAway.class);
                                        listAll.add(bean);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                // The adapter is built once with the shared list and mode 1. Later
                                // responses hand it the same list again and notify it.
                                if (adapter == null) {
                                    adapter = new LizhangPutAwayAdapter(
                                            getActivity(), listAll, 1);
                                    adapter.setOnItemSelectedChangeListener(PutAwayJimaiFragment.this);
                                    adapter.setRequestQueue(rq);
                                    mXListView.setAdapter(adapter);
                                } else {
                                    adapter.notiDataChange(listAll);
                                    adapter.notifyDataSetChanged();
                                }
                                // After a successful page that leaves the list empty, an
                                // empty-state message is shown in place of content.
                                if(listAll == null||listAll.size() == 0){
                                    mProgressLinearLayout.showErrorText("您还没有商品哦");
                                }
                            } else{
                                // For a non-zero flat value, the server's desc becomes the error
                                // text.
                                mProgressLinearLayout.showErrorText(jsonObject.getString("desc"));
                            }
                            // The count is reported even after a server error, reflecting whatever
                            // listAll still holds.
                            if(listAll != null)  mTitleNumberChangeListener.onTitleNumberChanged(MARKING,listAll.size());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // This undoes the increment made by onLoadMore, so the next load-more
                            // retries the same page; page never drops below 1.
                            if (page > 1) page--;
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure rolls the page back in the same way and shows error
                        // text.
                        if (page > 1) page--;
                        mProgressLinearLayout.showErrorText("网络错误");
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                    }
                });
        rq.add(request);
    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another screen sets this shared flag. It triggers one page-1 reload here and is then
        // cleared, so the reload happens only once per flag set.
        if (RefreshUtil.isJimaiHadRefresh == 1) {
            page = 1;
            loadData();
            RefreshUtil.isJimaiHadRefresh = 0;
        }

    }

    @Override
    public void onItemClicked(int position) {
        // Ignores taps that arrive before any rows have loaded.
        if (listAll == null || listAll.size() == 0) {
            return;
        }
        LizhangPutAway bean = listAll.get(position);
        Intent in = new Intent();
        in.setClass(getActivity(), JimaiPutAwayAndBackActivity.class);
        Bundle b = new Bundle();
        // upOrDown is 2 on this consignment path, while the micro-shop fragment passes 1.
        b.putInt("upOrDown", 2);
        b.putInt("state", bean.getState());
        // id carries the record's applypuid, and applyid carries the record's own id.
        b.putLong("id", bean.getApplypuid());
        b.putLong("applyid", bean.getId());

        in.putExtras(b);
        startActivity(in);
    }

    private boolean isSomeItemSelected() {
        if (listAll == null)
            return false;

        return false;
    }

}
