/*
 * Shows a paged list of nearby shops fetched from the server by the device's current coordinates,
 * with an auto-advancing image carousel inflated as the list header. When the list is empty on
 * resume, or on pull-to-refresh, it checks that GPS is on and location permission is granted, then
 * starts the location client; the listener stores longitude and latitude and calls loadData(1).
 * loadData posts the coordinates, page number and an optional shop-name filter, and its response
 * handler clears the shared list for page 1, appends the parsed beans, and rebuilds or refreshes
 * the adapter. The page and totalPage fields, shared by loadData and onLoadMore, decide whether a
 * pull-up asks for another page, and the tab buttons recolor themselves and reload page 1.
 */
package com.solnerio.app.firstapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.AdvertisePagerViewAdapter;
import com.solnerio.app.adapter.FujindianpuListAdapter;
import com.solnerio.app.bean.JingxuanBean;
import com.solnerio.app.bean.LiZhangMapBean;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.meishi.DianpuAndPingjiaCaiActivity;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.shop.BenrenShimingrenzhengActivity;
import com.solnerio.app.shop.chainstore.BrandSearchActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.PopBottomtuijian;
import com.solnerio.app.view.PopMenuSort;
import com.solnerio.app.view.PopMenuSortByDistance;
import com.solnerio.app.view.PopMenuTypeSearch;
import com.solnerio.app.view.PopSlidingMenSelectRegist;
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
 * The fragment is its own listener for clicks, list pulls, adapter item callbacks, carousel page
 * changes and list item clicks, so each callback below reads and writes the same fields.
 */
public class FujindianpuFragment extends Fragment implements View.OnClickListener,
        XListView.IXListViewListener, ItemSelectedListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
    private Button allButton, sortButton, disButton, spinner_chujiuzhishu, custom_fab, pa_bu_approve;
    private List<String> typeList;
    private PopMenuTypeSearch mPopMenuType;
    private PopBottomtuijian mPopBottomtuijian;
    private PopBottomSelectRegist mPopBottomSelectRegist1;
    private PopMenuSort mPopMenuSort;
    private PopMenuSortByDistance mPopMenuSortByDistance;
    private PopSlidingMenSelectRegist mPopBottomSelectRegist;
    private EmptyLayout emptyLayout;
    private TextView tvlist, tvname, adderss, mobile, tv;
    private TextView shangjia, techan;
    private EditText etKey;
    private ProgressLinearLayout mProgressLinearLayout;
    private Spinner spinner;
    private ArrayAdapter<String> adapter;
    private RelativeLayout shop_title_back, rl_fujin;
    private TextView slidingmen, title, gengduo, fujin, header, tv_guize;
    private RelativeLayout sudi_headers;
    /**
     * page holds the last requested page, moved forward by onLoadMore and stepped back on failure;
     * totalPage stays -1 until a successful response sets it, and onLoadMore refuses to page while
     * it is -1.
     */
    private int page = 1, totalPage = -1, flag = 1, id, position;
    private RequestQueue rq;
    private List<ImageView> adver_images = new ArrayList<ImageView>();
    private ViewPager mAdverViewpager;
    private LinearLayout mDotLayout;
    private AdvertisePagerViewAdapter mAdvertiseAdapter;
    private LocationManager lm;
    /**
     * Set true each time a location request starts; the listener acts only on the first non-null
     * fix while it is true and then clears it, so later periodic fixes do not trigger more
     * reloads.
     */
    private boolean islocation = false;
    private XListView mXListView;
    private ImageView imgserch, imageView1;
    private FujindianpuListAdapter mFujindianpuListAdapter;
    private LiZhangMapBean bean;
    private LinearLayout headerLayout, headerLayout1;
    /**
     * Cleared when a list request is sent and set once its response arrives.
     */
    private boolean isLoaded = false;
    private ProgressDialog mpDialog;
    /**
     * The list request in flight, kept so that the next loadData can cancel it before sending a
     * new one.
     */
    private LlJsonHttp request;
    private Button shaixuan;
    private int curType = -1, curClass = -1, curPage = 1, curPrice = -1, curSort = 0;
    private int type1Id = -1;
    /**
     * lanString holds the latitude and lonString the longitude, both as strings taken from the
     * last location fix and sent as request parameters.
     */
    private String lanString, lonString, all, dis, sort, order;
    /**
     * Shop-name filter sent with list requests; an empty value means no filter is added.
     */
    private String sjname;
    private LocationClient mLocationClient;
    private List<JingxuanBean> list1;
    /**
     * Backing list handed to the adapter; responses clear and append to this same instance, so the
     * adapter must be notified after each change.
     */
    private List<NearLifeBean1> list;
    private Button buPutAwayHad, buPutAwayNot;
    private LoadingDialog mLoadingDialog;
    /**
     * Index of the selected tab: 0 for all, 1 for sort, 2 for distance, 3 for the fourth tab; set
     * by the tab buttons and by refresh.
     */
    private int size, make = 0;
    private int curMm;
    private RelativeLayout back;
    private TextView tvTitle;

    /**
     * Creates the loading dialog and wires all views here, so onResume and later callbacks can
     * rely on the dialog, the list view and the header already existing.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        View rootView = inflater.inflate(R.layout.activity_meishi_pk_list,
                container, false);
        curMm = 0;
        mLoadingDialog = new LoadingDialog(getActivity());
        // Shown before any data exists; onResume keeps it up only when a load is about to start.
        mLoadingDialog.show();
        findAndSetOn(rootView);
        return rootView;
    }

    /**
     * 加载布局数据
     *
     * @param rootView
     */
    private void findAndSetOn(View rootView) {
        etKey = (EditText) rootView.findViewById(R.id.et_search_name);
        etKey = (EditText) rootView.findViewById(R.id.et_search_name);
        // 搜索
        imgserch = (ImageView) rootView.findViewById(R.id.imgserch);
        imgserch.setOnClickListener(this);
        // 全部
        allButton = (Button) rootView.findViewById(R.id.spinner_class1);
        allButton.setOnClickListener(this);
        // 距离
        disButton = (Button) rootView.findViewById(R.id.spinner_distance);
        disButton.setOnClickListener(this);
        // 排序
        sortButton = (Button) rootView.findViewById(R.id.spinner_order);
        sortButton.setOnClickListener(this);
        spinner_chujiuzhishu = (Button) rootView.findViewById(R.id.spinner_chujiuzhishu);
        spinner_chujiuzhishu.setOnClickListener(this);
// 二维码扫描
        rootView.findViewById(R.id.saomiao).setOnClickListener(this);
        custom_fab = (Button) rootView.findViewById(R.id.custom_fab);
        custom_fab.setOnClickListener(this);
// 确定
        pa_bu_approve = (Button) rootView.findViewById(R.id.pa_bu_approve);
        // The approve button is hidden but still gets the click listener, so showing it again is
        // enough to re-enable its login and verification flow.
        pa_bu_approve.setVisibility(View.GONE);
        pa_bu_approve.setOnClickListener(this);
        //商品列表
        initHeaderView();
        mXListView = (XListView) rootView.findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        // The header is added here, before loadData ever calls setAdapter, so the carousel sits
        // above the shop rows.
        mXListView.addHeaderView(headerLayout);
        initData();
    }


    /**
     * 提示
     */
    private void Tishi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("系统检测到未开启GPS定位服务,请在权限设置中打开定位权限！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When no rationale is due (the first request, for instance) only fine location is
                // asked for with request code 0; otherwise, on Android 6.0 and later, a longer
                // permission list is asked for with request code 123, and on older versions
                // nothing is requested.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 检查权限
                        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                                Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                                Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS,
                                Manifest.permission.WRITE_APN_SETTINGS, Manifest.permission.CAMERA};
                        ActivityCompat.requestPermissions(getActivity(), mPermissionList, 123);
                    }
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the dialog shown in onCreateView; it is shown again below only when a location
        // request actually starts.
        mLoadingDialog.dismiss();
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.size() <= 0) {
            lm = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
            // With the GPS provider off, the code goes straight to the permission request branch
            // and never starts locating, so no load happens until a later resume or refresh.
            boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (ok) {//开了定位服务
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {// 没有权限，申请权限。
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // 检查权限
                            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                                    Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                                    Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS,
                                    Manifest.permission.WRITE_APN_SETTINGS, Manifest.permission.CAMERA};
                            ActivityCompat.requestPermissions(getActivity(), mPermissionList, 123);
                        }
                    }
                } else {
                    // The dialog stays up while waiting for the first fix; loadData shows it again
                    // with its own title and the response or error handler dismisses it.
                    mLoadingDialog.show();
                    initLocation();
                }
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 检查权限
                        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                                Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                                Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS,
                                Manifest.permission.WRITE_APN_SETTINGS, Manifest.permission.CAMERA};
                        ActivityCompat.requestPermissions(getActivity(), mPermissionList, 123);
                    }
                }
            }
        }
    }


    /**
     * data
     */
    private void initData() {
        int[] ad_ids = { R.drawable.lunbo4, R.drawable.lunbo5, R.drawable.lunbo6,R.drawable.lunbo4, R.drawable.lunbo5, R.drawable.lunbo6};


        // Cleared first so that calling this again does not double the carousel pages.
        adver_images.clear();
        for (int i = 0; i < ad_ids.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            imageView.setBackgroundResource(ad_ids[i]);
            adver_images.add(imageView);
        }
        initializeViews();
    }


    /**
     * Installs the pager adapter, jumps to a page far from both ends, starts the auto-advance
     * timer and marks the first dot.
     */
    private void initializeViews() {
        mAdvertiseAdapter = new AdvertisePagerViewAdapter(getActivity(), adver_images);
        mAdverViewpager.setAdapter(mAdvertiseAdapter);
        // Starts near the middle of the int range, rounded down to a multiple of the image count
        // so the index maps to the first image by modulo; for six images Integer.MAX_VALUE / 2 is
        // 1073741823, its remainder by 6 is 3, so the start item is 1073741820 and 1073741820 % 6
        // is 0.
        mAdverViewpager.setCurrentItem((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % adver_images.size());
        // First automatic advance comes after 2 seconds; the handler then repeats every 3.5
        // seconds.
        mAdvertiseHandler.sendEmptyMessageDelayed(0, 2000);
        updateDot();
    }

    /**
     * Each message moves the carousel one page forward and schedules the next message, so the loop
     * runs until onDestroyView removes pending messages.
     */
    private Handler mAdvertiseHandler = new Handler() {

        public void handleMessage(Message msg) {

            mAdverViewpager.setCurrentItem(mAdverViewpager.getCurrentItem() + 1);

            mAdvertiseHandler.sendEmptyMessageDelayed(0, 3500);

        }

    };

    /**
     * Enables only the dot whose index equals the current item modulo the image count; with item
     * 1073741821 and six images the second dot is enabled and the rest disabled.
     */
    private void updateDot() {

        int currentPage = mAdverViewpager.getCurrentItem() % adver_images.size();

        for (int i = 0; i < mDotLayout.getChildCount(); i++) {
            mDotLayout.getChildAt(i).setEnabled(i == currentPage);
        }
        // Registers this fragment as the page listener; because onPageScrolled calls back into
        // updateDot, the dots follow every scroll, whether swiped or automatic.
        setLinstener();
    }

    private void setLinstener() {
        mAdverViewpager.setOnPageChangeListener(this);
    }


    @SuppressLint("InflateParams")
    private void initHeaderView() {

        headerLayout = (LinearLayout) LayoutInflater.from(
                getActivity()).inflate(R.layout.meishi_pk_header, null);
        mAdverViewpager = (ViewPager) headerLayout.findViewById(R.id.ad_viewpager);
        mAdverViewpager.setOnClickListener(this);
        mDotLayout = (LinearLayout) headerLayout.findViewById(R.id.dot_layout);
        tv = (TextView) headerLayout.findViewById(R.id.tv);
        tv_guize = (TextView) headerLayout.findViewById(R.id.tv_guize);
        // Lets the rules text scroll within its own bounds instead of growing the header.
        tv_guize.setMovementMethod(ScrollingMovementMethod.getInstance());

    }


    /**
     * 定位
     */
    private void initLocation() {
        islocation = true;
        if (mLocationClient != null) {
            mLocationClient.stop();
        } else {
            mLocationClient = new LocationClient(getActivity());
            mLocationClient = BmapUtil.initLocation(mLocationClient);
            mLocationClient.registerLocationListener(new MyLocationListenner());
        }
        mLocationClient.start();
    }

    /******************************
     * 定位监听
     **********************/
    class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (mpDialog != null && mpDialog.isShowing()) {
                mpDialog.dismiss();
            }
            // A null fix leaves islocation true, so the next non-null fix still starts the load.
            if (islocation) {
                if (location != null) {
                    lonString = String.valueOf(location.getLongitude());
                    lanString = String.valueOf(location.getLatitude());
                    islocation = false;
                    // The search box and filter are cleared so the new location's list is not
                    // narrowed by an old search.
                    etKey.setText("");
                    etKey.setHint("搜索");
                    sjname = "";
                    loadData(1);
                }
            }
        }
    }


    /**
     * Refreshes the dots on every scroll step, which keeps them in step with both swipes and
     * automatic advances.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

        updateDot();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NearLifeBean1 nearLifeBean = list.get(position);
        Intent intent = new Intent();
        intent.setClass(getActivity(), DianpuAndPingjiaCaiActivity.class);
        intent.putExtra("sjname", nearLifeBean.getSjname());
        intent.putExtra("sjaddress", nearLifeBean.getSjaddress());
        intent.putExtra("sjdpurl", nearLifeBean.getSjdpurl());
        intent.putExtra("starnum", nearLifeBean.getStarnum());
        intent.putExtra("latitude", nearLifeBean.getLatitude());
        intent.putExtra("longitude", nearLifeBean.getLongitude());
        intent.putExtra("sjdpid", nearLifeBean.getSjdpid());
        startActivity(intent);
    }

    /**
     * 数据
     *
     * @param page
     */
    private void loadData(final int page) {

        // Only when both coordinates are empty is the request skipped with a toast; if either one
        // is set the request is sent.
        if (StringUtil.isEmpty(lanString) && StringUtil.isEmpty(lonString)) {
            ToastUtil.show(getActivity(), "请在设置中打开定位权限！");
        } else {
            // Cancelling the previous request keeps a slower, older reply from clearing or
            // appending to the list after a newer load has started.
            if (request != null) {
                request.cancel();
            }
            isLoaded = false;
            mLoadingDialog.setTitle("数据获取中");
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
            Map<String, Object> reMap = new HashMap<String, Object>();
            reMap.put("page", page);
            // Stored before sending so onLoadMore continues from this page; the response and error
            // handlers step it back if this page fails.
            this.page = page;
            reMap.put("latitude", lanString);
            reMap.put("longitude", lonString);
            // Pages hold 12 shops each; totalPage from the server is what onLoadMore compares
            // against.
            reMap.put("pageSize", 12);
            // The shop-name parameter is sent only for a non-empty filter, so an empty search
            // lists every nearby shop.
            if (StringUtil.isNotEmpty(sjname)) {
                reMap.put("shopname", sjname);
            }
            request = new LlJsonHttp(getActivity(),
                    Method.POST, "zm/ShopListServlet", reMap,
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            Log.e("response", response);
                            mLoadingDialog.dismiss();
                            try {
                                // Stop the pull animations before parsing, so they end even when the
                                // body is not valid JSON. Both are stopped, since this load may have
                                // cancelled one that the other started.
                                mXListView.stopLoadMore();
                                mXListView.stopRefresh();
                                // For page 1 the old rows are removed and the view notified before
                                // parsing, so a reply that reports failure leaves an empty list
                                // rather than stale rows.
                                if (page == 1 && list != null) {
                                    list.clear();
                                    if (mFujindianpuListAdapter != null) {
                                        mFujindianpuListAdapter.notifyDataSetChanged();
                                    }
                                }
                                isLoaded = true;
                                JSONObject jsonObject = new JSONObject(response);
                                // flat equal to 0 marks success; any other value shows the
                                // server's desc text instead.
                                if (jsonObject != null && jsonObject.has("flat")
                                        && jsonObject.getInt("flat") == 0) {
                                    // obj is read as a string and parsed again, which accepts it
                                    // both as a nested object and as a JSON-encoded string; it
                                    // carries the datas array and totalPage.
                                    JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                                    JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));

                                    totalPage = jsonObject2.getInt("totalPage");
                                    int len = jArray.length();
                                    // Guards the case where list was never created; for page 1 it
                                    // is cleared again in case rows were added between the first
                                    // clear and here.
                                    if (list == null) {
                                        list = new ArrayList<NearLifeBean1>();
                                    } else if (page == 1) {
                                        list.clear();
                                    }
                                    for (int i = 0; i < len; i++) {
                                        JSONObject json = jArray
                                                .getJSONObject(i);
                                        // A row that Gson cannot map is skipped, so one malformed
                                        // entry does not drop the rest of the page.
                                        try {
                                            NearLifeBean1 nBean = VolleyHttp.getGson().fromJson(
                                                    json.toString(), NearLifeBean1.class);
                                            list.add(nBean);
                                        } catch (JsonSyntaxException e) {
                                        }
                                    }

                                    // Page 1 always builds a new adapter over list; the item
                                    // listener and request queue are attached only when rows
                                    // exist.
                                    if (page == 1) {

                                        if (list == null || list.size() == 0) {
                                            mFujindianpuListAdapter = new FujindianpuListAdapter(getActivity(), list, 1);
                                            mXListView.setAdapter(mFujindianpuListAdapter);
                                            mFujindianpuListAdapter.notifyDataSetChanged();
                                        } else {
                                            mFujindianpuListAdapter = new FujindianpuListAdapter(getActivity(), list, 1);
                                            mXListView.setAdapter(mFujindianpuListAdapter);
                                            mFujindianpuListAdapter.setOnItemSelectedChangeListener(FujindianpuFragment.this);
                                            mFujindianpuListAdapter.notiDataChange(list);
                                            mFujindianpuListAdapter.setRequestQueue(rq);
                                        }

                                    } else {
                                        // Later pages reuse the adapter created for page 1 and
                                        // only tell it that list has grown.
                                        mFujindianpuListAdapter.notiDataChange(list);
                                        mFujindianpuListAdapter.notifyDataSetChanged();
                                    }

                                } else {
                                    // If desc is missing, getString throws and the catch below
                                    // handles it like any parse failure.
                                    ToastUtil.show(getActivity(), jsonObject.getString("desc"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (page > 1) {
                                    FujindianpuFragment.this.page = page - 1;
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                // Network errors get the same rollback as parse failures, then a retry toast.
                public void onErrorResponse(VolleyError error) {
                    mLoadingDialog.dismiss();
                    if (page > 1) {
                        FujindianpuFragment.this.page = page - 1;
                    }
                    ToastUtil.show(getActivity(), "网络开小车了，请重试！");
                }
            });
            rq.add(request);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_tv:
                Intent intent = new Intent(getActivity(), DaXueActivity.class);
                intent.putExtra("url", "http://academy.example/wap/content/?457.html");
                startActivity(intent);
                break;

            case R.id.shop_title_back:
                getActivity().finish();
                break;

            case R.id.pa_bu_approve:
                // A VIP id of zero or less is treated as not logged in and opens the login screen;
                // otherwise the server is asked whether the member is verified.
                if (CommonUtil.getVipId(getActivity()) <= 0) {
                    Intent in2 = new Intent();
                    in2.setClass(getActivity(), LoginActivity.class);
                    startActivity(in2);
                    return;
                } else {
                    isshiming();
                }


                break;

            case R.id.imgserch:
                // Takes the typed text as the shop-name filter and restarts from page 1 with the
                // first tab's mode.
                sjname = etKey.getText().toString();
                make = 0;
                loadData(1);
                break;


            case R.id.imageView2:
                Intent in = new Intent(getActivity(), BrandSearchActivity.class);
                startActivity(in);
                break;
            case R.id.slidingmen:
                showPop();
                break;
            // The scanner opens only once camera permission is granted; otherwise permission is
            // requested with the same branching as for location, and the user must tap again.
            case R.id.saomiao:

                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {// 没有权限，申请权限。
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.CAMERA)) {
                        ActivityCompat
                                .requestPermissions(
                                        getActivity(),
                                        new String[]{Manifest.permission.CAMERA},
                                        0);

                    } else {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // 检查权限
                            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                                    Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                                    Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS,
                                    Manifest.permission.WRITE_APN_SETTINGS
                                    , Manifest.permission.CAMERA};
                            ActivityCompat.requestPermissions(getActivity(), mPermissionList, 123);
                        }
                    }
                } else {
                    Intent intent2 = new Intent();
                    intent2.setClass(getActivity(), CaptureActivity.class);
                    intent2.putExtra("action", 3);
                    // The scanner is started with action 3 and request code 21 so its result comes
                    // back to this fragment.
                    startActivityForResult(intent2, 21);
                }


                break;
            case R.id.spinner_class1:
                // Each tab paints itself yellow and the other tabs in the divider color, stores
                // its mode in make, then reloads page 1.
                allButton.setTextColor(getResources().getColor(R.color.yellow));
                disButton.setTextColor(getResources().getColor(R.color.list_divider));
                sortButton.setTextColor(getResources().getColor(R.color.list_divider));
                spinner_chujiuzhishu.setTextColor(getResources().getColor(R.color.list_divider));
                make = 0;
                loadData(1);

                break;

            case R.id.spinner_distance:
                allButton.setTextColor(getResources().getColor(R.color.list_divider));
                disButton.setTextColor(getResources().getColor(R.color.yellow));
                spinner_chujiuzhishu.setTextColor(getResources().getColor(R.color.list_divider));
                sortButton.setTextColor(getResources().getColor(R.color.list_divider));
                make = 2;
                loadData(1);

                break;
            case R.id.spinner_order:
                allButton.setTextColor(getResources().getColor(R.color.list_divider));
                disButton.setTextColor(getResources().getColor(R.color.list_divider));
                spinner_chujiuzhishu.setTextColor(getResources().getColor(R.color.list_divider));
                sortButton.setTextColor(getResources().getColor(R.color.yellow));
                make = 1;

                loadData(1);

                break;
            case R.id.spinner_chujiuzhishu:
                allButton.setTextColor(getResources().getColor(R.color.list_divider));
                disButton.setTextColor(getResources().getColor(R.color.list_divider));
                sortButton.setTextColor(getResources().getColor(R.color.list_divider));
                spinner_chujiuzhishu.setTextColor(getResources().getColor(R.color.yellow));
                make = 3;
                loadData(1);

                break;

            case R.id.ad_viewpager:
                Intent intent3 = new Intent(getActivity(), DaXueActivity.class);
                intent3.putExtra("url", "http://academy.example/wap/content/?457.html");
                startActivity(intent3);
                break;
            default:
                break;
        }

    }

    /**
     * 是否实名
     */
    private void isshiming() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(getActivity());
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(getActivity(),
                Method.POST, "ms/CheckMemberAuthServlet", reMap,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // When flat is absent the first test fails and the next getInt throws,
                            // which is caught below, so such a reply produces no message.
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                showPop1();
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(getActivity(), true);
                            } else if (jsonObject.getInt("flat") == 2) {
                                showDialogShimingrenzheng();
                            } else {
                                ToastUtil.show(getActivity(),
                                        jsonObject.getString("desc"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(getActivity(), "网络错误！");
            }
        });
        rq.add(request);
    }

    /**
     * 实名认证dialog
     */
    private void showDialogShimingrenzheng() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("您还未实名，需要先进行实名认证！")
                .setNegativeButton("下次再说",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        })
                .setPositiveButton("现在就去",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent in = new Intent();
                                in.setClass(getActivity(), BenrenShimingrenzhengActivity.class);
                                in.putExtra("mobile", ShopSP.getMobile(getActivity()));
                                startActivity(in);
                            }
                        }).create();
        dialog.show();
    }


    /**
     * 待审核
     */
    private void showPop2() {
        if (mPopBottomSelectRegist1 == null) {
            mPopBottomSelectRegist1 = new PopBottomSelectRegist(getActivity(), "", -1, 3);
        }
        //设置View
        mPopBottomSelectRegist1.show(custom_fab);
    }

    /**
     * 推荐
     */
    private void showPop1() {
        if (mPopBottomtuijian == null) {
            mPopBottomtuijian = new PopBottomtuijian(getActivity());
        }
        mPopBottomtuijian.show(custom_fab);
    }


    /**
     * 侧滑菜单
     */
    private void showPop() {

        if (mPopBottomSelectRegist == null) {
            mPopBottomSelectRegist = new PopSlidingMenSelectRegist(getActivity());
        }
        //设置View
        mPopBottomSelectRegist.show(sudi_headers);
    }

    @Override
    public void onRefresh() {

        allButton.setTextColor(getResources().getColor(R.color.yellow));
        disButton.setTextColor(getResources().getColor(R.color.list_divider));
        sortButton.setTextColor(getResources().getColor(R.color.list_divider));
        make = 0;
        etKey.setText("");
        etKey.setHint("搜索");
        sjname = "";
        make = 0;
        page = 1;
        if (list == null) {
            list = new ArrayList<>();
        }
        // Unlike onResume, this runs whatever the list holds and does not show the loading dialog
        // before locating; the permission branches match onResume.
        lm = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
        boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {//开了定位服务
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {// 没有权限，申请权限。
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 检查权限
                        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                                Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                                Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS,
                                Manifest.permission.WRITE_APN_SETTINGS, Manifest.permission.CAMERA};
                        ActivityCompat.requestPermissions(getActivity(), mPermissionList, 123);
                    }
                }
            } else {
                initLocation();
            }
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 检查权限
                    String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                            Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.WRITE_APN_SETTINGS, Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(getActivity(), mPermissionList, 123);
                }
            }
        }
    }

    /**
     * Asks for confirmation and then places a call to bean's mobile number; ACTION_CALL dials
     * without a further screen and needs the call permission.
     */
    private void phone() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("是否电话联系卖家？");
        builder.setMessage(bean.getMobile());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(
                        Intent.ACTION_CALL,
                        Uri.parse("tel:" + bean.getMobile()));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    @Override
    public void onLoadMore() {
        if (totalPage == -1) {
            mXListView.stopLoadMore();
        } else {
            // With page 2 and totalPage 3 this requests page 3; at page 3 of 3 it shows the
            // all-loaded toast instead.
            if (page < totalPage) {
                // The field advances before the request is sent; a failed load steps it back, so
                // the next pull asks for that page again.
                page = page + 1;
                loadData(page);
            } else {
                ToastUtil.show(getActivity(), "已加载全部");
                mXListView.stopLoadMore();
            }
        }
    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
        ToastUtil.show(getActivity(), "已加载全部");
    }

    @Override
    public void onItemClicked(int position) {
        NearLifeBean1 nearLifeBean = list.get(position);
        Intent intent = new Intent();
        intent.setClass(getActivity(), FujindianpuDetileActivity1.class);
        intent.putExtra("whid", nearLifeBean.getWhid());
        intent.putExtra("address", nearLifeBean.getAddress());
        intent.putExtra("mobile", nearLifeBean.getMobile());
        intent.putExtra("name", nearLifeBean.getName());
        intent.putExtra("reduisurl", nearLifeBean.getReduisurl());
        intent.putExtra("authorurl", nearLifeBean.getAuthorurl());
        intent.putExtra("remark", nearLifeBean.getRemark());
        intent.putExtra("discount", nearLifeBean.getDiscount());
        intent.putExtra("state", nearLifeBean.getState());
        intent.putExtra("url", nearLifeBean.getUrl());
        intent.putExtra("working", nearLifeBean.getWorking());
        intent.putExtra("yyzzurl", nearLifeBean.getYyzzurl());
        intent.putExtra("ypoint", nearLifeBean.getYpoint());
        intent.putExtra("xpoint", nearLifeBean.getXpoint());
        intent.putExtra("type", nearLifeBean.getType());
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        mAdvertiseHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }
}
