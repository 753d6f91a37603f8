/*
 * Shows a paged list of brand entries loaded by POST from "part/TBrandbasicinfoListServlet", with
 * two header items that open map screens. Pull-to-refresh sets pageNo to 1 and pull-to-load raises
 * it while it is below total, and both go through loadData. The success callback parses the reply
 * into the shared list, builds a new adapter for page 1 and hands the grown list to the existing
 * adapter for later pages. A row tapped in the list view or reported by the adapter callback sends
 * that BrandInfo as the serializable "bean" extra to ShowBrandPointsInMapActivity.
 */
package com.solnerio.app.firstapp;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BrandMapAdapter;
import com.solnerio.app.bean.BrandInfo;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌地图页
 */
public class BrandMapFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener, ItemSelectedListener {

    private XListView listView;
    /**
     * The rows on screen, indexed directly by both click handlers; page 1 replaces its contents
     * and later pages append to it.
     */
    private List<BrandInfo> list;
    private BrandMapAdapter mBrandMapAdapter;

    private LlJsonHttp request;
    private RequestQueue rq;

    private View v;

    /**
     * Page count from the last successful reply. It stays 0 until one arrives, so an early
     * load-more with pageNo 1 fails "1 < 0" and only shows the all-loaded toast.
     */
    private int total;
    /**
     * Current page; the error listener rolls it back when a later page fails.
     */
    private int pageNo = 1;
    /**
     * Sent as the "id" extra when the second header item is tapped.
     */
    private long bcId = 141;    //帮车id

    private Context mContext;
    private LinearLayout item1;
    private LinearLayout item2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        // The queue is fetched here, and loadData fetches it again if it is still null.
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        v = inflater.inflate(R.layout.fragment_lianmeng_list, container, false);
        initView();

        return v;
    }

    public void initView() {
        item1 = (LinearLayout) v.findViewById(R.id.item_01);
        item1.setOnClickListener(this);
        item2 = (LinearLayout) v.findViewById(R.id.item_02);
        item2.setOnClickListener(this);

        listView = (XListView) v.findViewById(R.id.listview_service);
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        list = new ArrayList<BrandInfo>();
        // The adapter is still null here; the first non-empty page-1 reply creates it and sets it
        // again.
        listView.setAdapter(mBrandMapAdapter);
        loadData(1);

    }

    /**
     * @param pageNo 页码
     */
    private void loadData(final int pageNo) {

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("pageNo", pageNo);
        LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST,
                "part/TBrandbasicinfoListServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);
                            // Stops whichever indicator started this request: the footer for later
                            // pages, the header for page 1.
                            if (pageNo != 1)
                                listView.stopLoadMore();
                            else listView.stopRefresh();

                            // A page-1 reply empties the list before its status is checked, so a
                            // page-1 reply whose flat is not 0 leaves the list empty.
                            if (pageNo == 1 && null != list) {
                                list.clear();
                                if (null != mBrandMapAdapter)
                                    mBrandMapAdapter.notifyDataSetChanged();
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            // Only flat equal to 0 is read as success; any other value shows the
                            // reply's "desc" as a toast.
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {// 请求成功
                                JSONObject jsonObject2 = new JSONObject(jsonObject
                                        .getString("obj"));
                                JSONArray jArray = new JSONArray(
                                        jsonObject2.getString("list"));
                                // onLoadMore compares pageNo with this value to decide whether
                                // another page exists.
                                total = jsonObject2.getInt("total");// 总页数
                                int len = jArray.length();
                                if (list == null) {
                                    list = new ArrayList<BrandInfo>();
                                } else if (pageNo == 1) list.clear();
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    // Entries Gson cannot map are dropped, so a page can add fewer
                                    // rows than len.
                                    try {
                                        BrandInfo nBean = VolleyHttp.getGson().fromJson(
                                                json.toString(), BrandInfo.class);
                                        list.add(nBean);
                                    } catch (JsonSyntaxException e) {
                                        // 跳过无法解析的条目
                                    }
                                }
                                // Page 1 gets a fresh adapter over the list; an empty page 1 keeps
                                // the old adapter, which was already notified after the clear.
                                if (pageNo == 1) {
                                    if (null != list && list.size() != 0) {
                                        mBrandMapAdapter = new BrandMapAdapter(
                                                getActivity(), list);
                                        listView.setAdapter(mBrandMapAdapter);
                                        mBrandMapAdapter
                                                .setOnItemSelectedChangeListener(BrandMapFragment.this);
                                        mBrandMapAdapter.setRequestQueue(rq);
                                    }
                                } else {
                                    // Later pages pass the whole grown list to the existing
                                    // adapter and redraw it.
                                    mBrandMapAdapter.notiDataChange(list);
                                    mBrandMapAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.show(getActivity(), jsonObject
                                        .getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The field is rolled back only if it still equals the failed page, so a refresh
                // that already reset it to 1 is kept. For example, load-more raises pageNo to 3,
                // the request fails, and pageNo returns to 2, so the next load-more asks for 3
                // again.
                if (pageNo != 1) {
                    listView.stopLoadMore();
                    if (BrandMapFragment.this.pageNo == pageNo)
                        BrandMapFragment.this.pageNo = pageNo - 1;
                } else listView.stopRefresh();
                ToastUtil.show(getActivity(), "网络错误");
            }
        });
        if (rq == null) rq = VolleyHttp.getAppRequestQueue(getActivity());
        rq.add(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_01:
                gotoJiamaiDian();
                break;
            case R.id.item_02:
                gotoBangChe(bcId);
                break;
            default:
                break;
        }
    }

    private void gotoBangChe(long id) {
        Intent in = new Intent(getActivity(), ShowBrandPointsInMapActivity.class);
        in.putExtra("brandName", "示例帮车");
        in.putExtra("id", id);
        startActivity(in);
    }

    private void gotoJiamaiDian() {
        Intent intent = new Intent(getActivity(), ShowJiMaiInMapActivity.class);
        startActivity(intent);

    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadData(pageNo);
    }

    @Override
    public void onLoadMore() {
        // A pageNo of -1 only stops the footer and sends no request.
        if (pageNo == -1) {
            listView.stopLoadMore();
            return;
        }
        // For example, with total 5 and pageNo 4 the next load fetches page 5; at pageNo 5 the
        // all-loaded toast shows instead.
        if (pageNo < total) {
            pageNo = pageNo + 1;
            loadData(pageNo);
        } else {
            ToastUtil.show(getActivity(), "已加载全部");
            listView.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        BrandInfo info = list.get(i);
        Intent intent = new Intent(getActivity(), ShowBrandPointsInMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", info);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onItemSelectedChanged(int position, boolean isSelected) {
    }

    /**
     * Does the same as onItemClick for taps reported by the adapter.
     */
    @Override
    public void onItemClicked(int position) {
        // 给bean进行赋值
        BrandInfo info = list.get(position);
        Intent intent = new Intent(getActivity(), ShowBrandPointsInMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", info);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
