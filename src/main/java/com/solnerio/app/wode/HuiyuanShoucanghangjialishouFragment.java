/*
 * Lists the member card's collected experts page by page, sending the current longitude and
 * latitude with each request. The first page is fetched once a location fix is known: either one
 * is already recorded, or the location listener delivers one and loads only on its first fix.
 * Pull-to-refresh resets to page 1, and load-more advances while page stays below the server's
 * total. Both go through loadData, whose callbacks rebuild or extend the shared list and adapter
 * and step the page back when a later page fails. Tapping a row opens its detail screen, and a
 * selection change reported by the adapter reloads from page 1.
 */
package com.solnerio.app.wode;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShoucangHangjiaAdapter;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.TipsUtils;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏页面中的会员卡收藏行家历史售出界面
 */
public class HuiyuanShoucanghangjialishouFragment extends Fragment implements View.OnClickListener,
        XListView.IXListViewListener, ItemSelectedListener {

    private View rootView;
    private XListView mXListView;
    private ShoucangHangjiaAdapter mShoucangHangjiaAdapter;

    private ProgressDialog mpDialog;
    /**
     * Last page requested or shown; starts at 1, is reset by refresh, raised by load-more and
     * lowered again when that page's request fails.
     */
    private int page = 1;
    /**
     * Member card id read once in onCreateView and sent as cardId in every request.
     */
    private long cardId;
    /**
     * Rows shown so far; created on the first successful response, cleared when page 1 arrives and
     * appended to for later pages. onItemClicked indexes it by row position.
     */
    private List<HangjialishouBean> list;

    /**
     * Set from the response's total. Load-more advances only while page is below it, and before the
     * first successful response (-1) a pull just stops the footer.
     */
    private int total = -1;
    /**
     * Longitude, sent as xpoint and handed to the adapter and the detail screen; static, so every
     * instance of this fragment shares it and it outlives any one of them.
     */
    public static String lonString;
    /**
     * Latitude, sent as ypoint and shared the same way.
     */
    public static String lanString;
    private LocationClient mLocationClient;
    private MyLocationListenner mLocationListener;
    /**
     * Lets only the first fix trigger loadData(1); later fixes just update the coordinates.
     */
    private boolean first = true;
    /**
     * App-wide queue from VolleyHttp; every page request goes through it, and it is also handed to
     * the adapter when page 1 has rows.
     */
    private RequestQueue rq;
    private boolean isGotoDetail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_hangjiaorderactivity,
                container, false);
        SolnerioApplication application = (SolnerioApplication) getActivity()
                .getApplication();
        cardId = CommonUtil.getVipId(getActivity());
        mXListView = (XListView) rootView.findViewById(R.id.listview_service);
        // Both pulls are enabled below, and they call back onRefresh and onLoadMore.
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        // The first page is requested from the location callback, or at once when a fix already exists.
        initLocation();
        return rootView;
    }

    @Override
    public void onRefresh() {
        // Refresh always starts over at page 1, and the page-1 response clears the list and builds
        // a new adapter.
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        if (total == -1) {
            mXListView.stopLoadMore();
        } else if (page < total) {
            page++;
            loadData(page);
        } else {
            ToastUtil.show(getActivity(), "已加载全部");
            mXListView.stopLoadMore();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 创建定位sdk提示
     */
    private void showProgressDialog() {
        // A new dialog is built on each call. It is cancelable, so the user can close it before a
        // fix, and the listener dismisses it only while it is still showing.
        mpDialog = new ProgressDialog(getActivity());
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("正在定位");
        mpDialog.setIcon(R.drawable.icon_geo);
        mpDialog.setMessage("正在定位……");
        mpDialog.setIndeterminate(false);
        mpDialog.setCancelable(true);

        mpDialog.show();
    }

    /**
     * 初始化定位sdk.
     */
    private void initLocation() {
        // A client left from an earlier call is stopped before reuse. A new client gets its
        // options from BmapUtil.initLocation, and the client it returns is the one kept.
        if (mLocationClient != null) {
            mLocationClient.stop();
        } else {
            mLocationClient = new LocationClient(getActivity()
                    .getApplicationContext());
            mLocationClient = BmapUtil.initLocation(mLocationClient);
        }
        // While no fix exists one listener is registered; onDestroyView unregisters it.
        if (!CommonUtil.LOCATION_SUCCESS) {// 如果没有定位成功
            showProgressDialog();
            mLocationListener = new MyLocationListenner();
            mLocationClient.registerLocationListener(mLocationListener);
            mLocationClient.start();
        } else {
            // A fix is already recorded, so the first page loads at once with the stored
            // coordinates.
            loadData(1);
        }
    }

    @Override
    public void onDestroyView() {
        if (mLocationClient != null) {
            // The listener is cleared after removal so a repeated call skips the unregister; stop
            // ends updates whether or not a listener was set.
            if (mLocationListener != null) {
                mLocationClient.unRegisterLocationListener(mLocationListener);
                mLocationListener = null;
            }
            mLocationClient.stop();
        }
        super.onDestroyView();
    }

    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * Posts one page request. The page parameter is the requested page, while the field of the
     * same name is reached as HuiyuanShoucanghangjialishouFragment.this.page. The coordinates are
     * read at send time.
     */
    private void loadData(final int page) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("cardId", cardId);
        reMap.put("xpoint", lonString);
        reMap.put("ypoint", lanString);
        LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST,
                "TBusinesscardholderListforCard", reMap,
                new Response.Listener<String>() {

                    public void onResponse(String response) {
                        // Both indicators are stopped because either a refresh or a load-more may
                        // have sent this request.
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // flat 0 marks success; any other value, or a missing flat, shows the
                            // server's desc as a toast.
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat")==0) {
                                // obj and sharelist are read as strings and reparsed, which
                                // accepts either nested JSON or JSON text held in a string field.
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                                JSONArray jArray = new JSONArray(
                                        jsonObject2.getString("sharelist"));
                                // total is refreshed from every successful page, so onLoadMore
                                // compares against the latest value.
                                total = jsonObject2.getInt("total");
                                int len = jArray.length();
                                // Page 1 replaces the rows and later pages append to them.
                                if (list == null) {
                                    list = new ArrayList<HangjialishouBean>();
                                } else {
                                    if (page == 1) {
                                        list.clear();
                                    }
                                }
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    // A row Gson cannot map is left out, and the remaining rows
                                    // still load.
                                    try {
                                        HangjialishouBean nBean = VolleyHttp.getGson()
                                                .fromJson(json.toString(),
                                                        HangjialishouBean.class);

                                        list.add(nBean);
                                    } catch (JsonSyntaxException e) {

                                    }
                                }
                                if (page == 1) {
                                    // Even with no rows an adapter is set, so the list is emptied
                                    // on screen, and a tips view is added to list_root.
                                    if (list == null || list.size() == 0) {
                                        mShoucangHangjiaAdapter = new ShoucangHangjiaAdapter(
                                                getActivity(), list, lonString, lanString);
                                        mXListView
                                                .setAdapter(mShoucangHangjiaAdapter);
                                        mShoucangHangjiaAdapter.notifyDataSetChanged();
                                        TipsUtils
                                                .addTipsView(
                                                        getActivity(),
                                                        "暂无收藏",
                                                        (LinearLayout) rootView
                                                                .findViewById(R.id.list_root));
                                    } else {
                                        mShoucangHangjiaAdapter = new ShoucangHangjiaAdapter(
                                                getActivity(), list, lonString, lanString);
                                        mXListView
                                                .setAdapter(mShoucangHangjiaAdapter);
                                        // Only a non-empty first page registers this fragment for
                                        // item callbacks and gives the adapter the request queue.
                                        mShoucangHangjiaAdapter
                                                .setOnItemSelectedChangeListener(HuiyuanShoucanghangjialishouFragment.this);
                                        mShoucangHangjiaAdapter.setRequestQueue(rq);
                                    }
                                } else {
                                    // Later pages pass the grown list to the existing adapter and
                                    // redraw.
                                    mShoucangHangjiaAdapter.notiDataChange(list);
                                    mShoucangHangjiaAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.show(getActivity(), jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            // For malformed JSON the empty-state tip appears only when nothing is
                            // listed yet; rows already shown stay.
                            if (list == null || list.size() == 0) {
                                TipsUtils
                                        .addTipsView(
                                                getActivity(),
                                                "暂无收藏",
                                                (LinearLayout) rootView
                                                        .findViewById(R.id.list_root));
                            }
                            // Steps the field back so the next load-more asks for the same page
                            // again. Example: a failed page 3 leaves page at 2, and the next pull
                            // requests 3.
                            if (page > 1) {
                                HuiyuanShoucanghangjialishouFragment.this.page = page - 1;
                            }
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The indicators are stopped, a later page is stepped back and a toast shown; the
                // list keeps its current rows.
                if (page > 1) {
                    HuiyuanShoucanghangjialishouFragment.this.page = page - 1;
                }
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                ToastUtil.show(getActivity(), "网络错误");
            }
        });
        rq.add(request);
    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
        // Any selection change reloads from page 1, ignoring position and checked.
        onRefresh();
    }

    /**
     * 定位监听，获得新位置后保存经纬度，首次定位成功时加载数据
     */
    class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The dialog from showProgressDialog is closed on every callback, even one with a null
            // location.
            if (mpDialog != null && mpDialog.isShowing()) {
                mpDialog.dismiss();
            }
            if (location != null) {
                lonString = String.valueOf(location.getLongitude());
                lanString = String.valueOf(location.getLatitude());
                if (first) {
                    first = false;
                    loadData(1);
                }
            }
        }

    }

    @Override
    public void onItemClicked(int position) {
        // The row's bean supplies the id extra, and the shared coordinates go along with it to
        // ShoucangContentActivity.
        HangjialishouBean bean = list.get(position);
        if (bean.getState() == 0) {
            isGotoDetail = true;
        }
        Intent in = new Intent();
        in.setClass(getActivity(), ShoucangContentActivity.class);
        in.putExtra("id", bean.getExpertinformationid());
        in.putExtra("lonString", lonString);
        in.putExtra("lanString", lanString);
        startActivity(in);
    }

}
