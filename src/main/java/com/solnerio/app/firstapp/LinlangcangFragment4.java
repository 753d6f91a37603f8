/*
 * Lists nearby products in a two-column grid with pull-to-refresh and load-more, requesting each
 * page from the server with the device's coordinates. Loading starts only when the view has been
 * created and the fragment is visible. At that point lazyLoad either prompts the user to enable
 * location or starts a Baidu LocationClient, whose listener saves each fix and reloads page 1.
 * loadData sends the POST on the shared Volley queue and parses the reply into the list field;
 * showData then sets up the adapter and pull listeners the first time. The page and totalPage
 * fields tie the pull callbacks to the response handlers and bound how far load-more goes.
 */
package com.solnerio.app.firstapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LinlangcangListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick switches on view id; the dialog, adapter and location client are each created once when
 * first needed.
 */
public class LinlangcangFragment4 extends Fragment implements View.OnClickListener {
    PullLoadMoreRecyclerView recyclerView;
    private boolean isViewCreated = false; // 视图是否已经初初始化
    private boolean isUIVisible = false; // 是否对用户可见
    private RequestQueue rq;
    private View rootView;
    private EditText etKey;
    private ImageView imgserch;
    private List<NearLifeBean> list;
    /**
     * Current page, starting at 1, changed only by pull-to-refresh, load-more and a location
     * fix. loadData's parameter of the same name shadows this field.
     */
    private int page = 1;
    /**
     * Set from every successful response. The initial -1 makes page < totalPage false, so
     * load-more stays idle until page 1 has loaded.
     */
    private int totalPage = -1;
    private TextView saomiao;
    private long whid;
    private String tcpname;
    /**
     * Longitude here and latitude below, stored as strings from the latest fix and null until one
     * arrives.
     */
    private String xpoint;
    private String ypoint;
    /**
     * Built on the first load and reused afterwards.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Null until the first successful response and again after onDestroyView, which makes the next
     * response create a new adapter for the new view.
     */
    private LinlangcangListAdapter mLinlangcangListAdapter;
    private LocationManager lm;
    private TextView tvTitle;
    private ProgressDialog mpDialog;
    private LocationClient mLocationClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadData adds its requests to this queue.
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        rootView = inflater.inflate(R.layout.activity_linlangcang_list, container, false);
        findAndSetOn(rootView);
        return rootView;

    }

    private void findAndSetOn(View rootView) {
        recyclerView = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setGridLayout(2);  // 设置 值为2的 GridLayout

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 视图已经初始完成
        isViewCreated = true;
        // 加载数据
        lazyLoad();
    }

    /**
     * After one pass both flags are cleared, so becoming visible again does nothing until a new
     * view runs onViewCreated.
     */
    private void lazyLoad() {
        //这里进行双重标记判断,是因为setUserVisibleHint会多次回调,并且会在onCreateView执行前回调,必须确保onCreateView加载完毕且为可见的情况下才加载数据
        if (isViewCreated && isUIVisible) {
            // Only the GPS provider counts here; if it is off or fine location is not granted, the
            // settings prompt appears and location is not started.
            lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (ok) {//开了定位服务
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {// 没有定位权限
                    Tishi();
                } else {
                    initLocation();
                }
            } else {
                Tishi();
            }
            // 数据加载完毕,恢复标记,防止重复加载
            isViewCreated = false;
            isUIVisible = false;
        }
    }

    /*
    * setUserVisibleHint是在onCreateView方法之前执行的,如果在这个方法里面就进行数据加载要进行标记判断
    * 防止在onCreateView前多次加载数据
    * */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On hide only the visible flag is cleared; location updates and queued requests continue.
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图销毁时重置标记
        isViewCreated = false;
        isUIVisible = false;
        // Nulling the adapter sends the next showData through iniList, which binds a new adapter
        // and pull listeners to the recreated view.
        mLinlangcangListAdapter = null;
    }

    /**
     * Reached when GPS is off and also when the permission is missing; cancelling only closes the
     * dialog, and no data is requested.
     */
    private void Tishi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("系统检测到未开启GPS定位服务是否开启");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 转到手机设置界面，用户设置GPS
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Opens the system location settings under request code 1315.
                startActivityForResult(intent, 1315); // 设置完成后返回到原来的界面

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // A client that exists is stopped and restarted; a new one is set up by BmapUtil and gets
        // its one listener here, so calling this again adds no second listener.
        if (null != mLocationClient) {
            mLocationClient.stop();
        } else {
            mLocationClient = new LocationClient(getActivity());
            mLocationClient = BmapUtil.initLocation(mLocationClient);
            mLocationClient.registerLocationListener(new MyLocationListenner());
        }
        mLocationClient.start();
    }

    @Override
    public void onClick(View v) {
        // The refresh area and search icon reload page 1 and leave the page field as it is; the
        // scan entry starts CaptureActivity with action 3 and request code 21.
        switch (v.getId()) {
            case R.id.ProgressLinearLayout:
                loadData(1);
                break;
            case R.id.imgserch:
                tcpname = etKey.getText().toString();
                loadData(1);
                break;
            case R.id.saomiao:
                Intent tent = new Intent();
                tent.setClass(getActivity(), CaptureActivity.class);
                tent.putExtra("action", 3);
                startActivityForResult(tent, 21);
                break;
        }
    }

    /**
     * Sends page, pageSize 12, the stored coordinates and this fragment's type ids; the response
     * handlers use the page given here, while showData reads the field.
     */
    private void loadData(final int page) {

        // A new dialog is shown as soon as it is built; each call then sets the title and shows it
        // again, with outside taps disabled.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.show();
        }
        mLoadingDialog.setTitle("数据获取中");
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();

        String Url = "zm/ProdListForCustomerServlet";
        Map<String, Object> reMap = new HashMap<>();
        reMap.put("page", page);
        reMap.put("pageSize", 12);
        reMap.put("xpoint", xpoint);
        reMap.put("ypoint", ypoint);
        // Fixed type ids; this request carries typeid and typeid2 only.
        reMap.put("typeid", 1);
        reMap.put("typeid2", 2);
        LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST, Url, reMap, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        mLoadingDialog.dismiss();
                        try {
                            // For page 1 the list is cleared before parsing, so the new rows
                            // replace the old ones, and a malformed page-1 reply leaves it empty;
                            // later pages append.
                            if (list == null) {
                                list = new ArrayList<NearLifeBean>();
                            } else {
                                if (page == 1) {
                                    list.clear();
                                }
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            // Success is flat == 0; any other value, or no flat at all, shows the
                            // desc text from the reply.
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                                JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
                                // Updated on every successful page, so load-more follows the
                                // server's current page count.
                                totalPage = jsonObject2.getInt("totalPage");
                                int len = jArray.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    try {
                                        // Rows that fail Gson mapping are dropped silently, so
                                        // fewer rows than datas may be added.
                                        NearLifeBean nBean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
                                        list.add(nBean);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                // The full accumulated list goes to showData, not just the rows of
                                // this page.
                                showData(list);
                            } else {
                                ToastUtil.show(getActivity(), jsonObject.getString("desc"));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The trace is printed first, then the field is rolled back so the
                            // same page is retried: a parse failure on page 4 sets page to 3, and
                            // the next load-more asks for 4 again.
                            if (page > 1) {
                                LinlangcangFragment4.this.page = page - 1;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error rolls the page back the same way, then closes the dialog
                        // and shows the retry toast.
                        if (page > 1) {
                            LinlangcangFragment4.this.page = page - 1;
                        }
                        mLoadingDialog.dismiss();
                        ToastUtil.show(getActivity(), "网络开小车了，请重试！");
                    }
                }

        );
        rq.add(request);
    }

    /**
     * Stops the refresh or load-more indicator.
     */
    private void stopLoadMoreOrRefresh() {
        recyclerView.setPullLoadMoreCompleted();
    }

    /**
     * First response: create the adapter and set the rows. Field page 1: replace the rows.
     * Otherwise: give the list to the adapter's add. A null or empty list changes nothing in the
     * adapter, though the indicator is still stopped in the last two branches.
     */
    private void showData(final List<NearLifeBean> list) {

        if (mLinlangcangListAdapter == null) {
            iniList(list);
            if (list != null && list.size() > 0) {
                mLinlangcangListAdapter.setData(list);
                mLinlangcangListAdapter.notifyDataSetChanged();
            }
        } else if (page == 1) {
            this.stopLoadMoreOrRefresh();
            if (list != null && list.size() > 0) {
                mLinlangcangListAdapter.setData(list);
                mLinlangcangListAdapter.notifyDataSetChanged();
            }
        } else {

            if (list != null && list.size() > 0) {
                mLinlangcangListAdapter.add(list);
                mLinlangcangListAdapter.notifyDataSetChanged();
            }
            this.stopLoadMoreOrRefresh();
        }
    }

    /**
     * The click handler holds the list it was given; because that list is only cleared and
     * refilled in place, clicks index into the current rows.
     */
    private void iniList(final List<NearLifeBean> list) {

        mLinlangcangListAdapter = new LinlangcangListAdapter();
        recyclerView.setAdapter(mLinlangcangListAdapter);
        mLinlangcangListAdapter.setOnItemClickListener(new LinlangcangListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int postion) {
                // Looks up the row at the clicked position and passes its id, reduceurl and
                // distance to the detail screen under the keys shown.
                if (list.size() > 0) {
                    Intent t = new Intent();
                    t.setClass(getActivity(), LinlangcangProductDetailActivity.class);
                    t.putExtra("prodid", list.get(postion).getId());
                    t.putExtra("reduceurl", list.get(postion).getReduceurl());
                    t.putExtra("distence", list.get(postion).getDistance());
                    startActivity(t);
                }
            }

        });
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // The adapter is cleared right away; the page-1 reply then refills the list.
                mLinlangcangListAdapter.clear();
                page = 1;
                tcpname = "";
                loadData(page);
            }

            @Override
            public void onLoadMore() {
                // With totalPage 2, load-more on page 1 fetches page 2; on page 2 it just stops
                // the indicator.
                if (page < totalPage) {
                    page = page + 1;
                    tcpname = "";
                    loadData(page);
                } else {
                    stopLoadMoreOrRefresh();
                }
            }
        });
    }

    /**
     * 实现定位回调
     */
    class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Closes a showing progress dialog on every callback, whether or not the location is
            // null.
            if (mpDialog != null && mpDialog.isShowing()) {
                mpDialog.dismiss();
            }
            // Each fix clears the search text and reloads from page 1 with the new
            // coordinates. A null location changes nothing.
            if (location != null) {
                xpoint = String.valueOf(location.getLongitude());
                ypoint = String.valueOf(location.getLatitude());
                tcpname = "";
                page = 1;
                loadData(page);
            }

        }
    }
}
