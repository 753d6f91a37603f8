/*
 * Shows a paged list of shops fetched by POST from a server, under an auto-cycling image carousel,
 * with filter buttons that set a sort mark and reload from page 1. Creating the view builds the
 * header and carousel and then starts location. The first fix after each initLocation call stores
 * latitude and longitude and requests page 1, so list requests carry the latest coordinates.
 * loadData cancels its previous request, replaces the rows on page 1 and appends them on later
 * pages, and moves the page counter back when a later page fails. Row taps open a detail screen
 * and store the row position in shared preferences, so onResume can raise that row's like count
 * when the detail screen sets a refresh flag.
 */
package com.solnerio.app.firstapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.AdvertisePagerViewAdapter;
import com.solnerio.app.adapter.MeishiPKListAdapter;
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
import com.solnerio.app.shop.chainstore.PKshangjiaDetailActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.MyUUID;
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

public class SolnerioMeishiPKFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    /**
     * Page number of the most recent loadData call. onLoadMore raises it by one only while it is
     * below totalPage, and a failed later page lowers it again.
     */
    private int page = 1;

    /**
     * Stays -1 until a successful response sets it. While it is -1, onLoadMore only stops the
     * footer.
     */
    private int totalPage = -1;

    /**
     * onItemClicked sends the row's shop id and shop detail URL when this is 1, and the alternate
     * id and URL for any other value; the value itself is also passed on as the "flag" extra.
     */
    private int flag = 1;//是什么，1商家，2产品


    /**
     * Rebuilt on every page-1 response and only notified on later pages, so appending a later page
     * relies on a page-1 response having created it first.
     */
    private MeishiPKListAdapter mMeishiPKListAdapter;
    private RequestQueue rq;
    /**
     * The list request that loadData issued last. The next loadData call cancels it, so a slower,
     * older page cannot overwrite the newer result.
     */
    private LlJsonHttp request;
    private EmptyLayout emptyLayout;
    private LoadingDialog mLoadingDialog;
    private ProgressLinearLayout mProgressLinearLayout;// 列表滚动进度

    private LocationClient mLocationClient;//定位
    private ProgressDialog mpDialog;// 进度框


    /**
     * Rows shown by the list adapter. It stays null until the first successful response, is
     * cleared on page 1, and grows on later pages. onItemClick, onItemClicked and onResume index
     * into it by position.
     */
    private List<NearLifeBean1> list;
    private List<JingxuanBean> list1;

    private XListView mXListView;
    private LinearLayout headerLayout;
    private LinearLayout headerLayout1;

    private boolean islocation = false;
    private RelativeLayout back;

    /** 广告 */
    private List<ImageView> adver_images = new ArrayList<ImageView>();
    private AdvertisePagerViewAdapter mAdvertiseAdapter;
    private ViewPager mAdverViewpager;
    private LinearLayout mDotLayout;
    private TextView tvTitle;
    private TextView title;
    // 广告自动轮播
    private Handler mAdvertiseHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Moves one page ahead and queues the next tick 3500 ms later. The first tick comes
            // 2000 ms after initializeViews. onDestroyView removes message 0, which ends the
            // loop.
            mAdverViewpager.setCurrentItem(mAdverViewpager.getCurrentItem() + 1);
            mAdvertiseHandler.sendEmptyMessageDelayed(0, 3500);
        }
    };


    private EditText etKey;
    private TextView tvlist;
    private ImageView imageView1;
    /**
     * Latitude and longitude of the latest fix as decimal text, sent with every list request; both
     * are null until the first fix arrives. lanString holds the latitude.
     */
    private String lanString;
    private String lonString;
    private boolean isLoaded = false;
    private int curType = -1;
    private int curClass = -1;
    private int curPage = 1;
    private int curPrice = -1;
    private int curSort = 0;
    private int type1Id = -1;
    /**
     * Sort mark sent as "mark". The all button, refresh and search set 0, the order button 1, the
     * distance button 2, and the fourth filter button 3.
     */
    private int make = 0;
    private RelativeLayout sudi_headers;
    private int size;
    /**
     * Search text. When it is non-empty, loadData sends it as "sjname" instead of "pageSize".
     * Refresh and each accepted location fix clear it.
     */
    private String sjname;//商家名称，地址
    private ImageView imgserch;

    private TextView techan, shangjia;
    private TextView gengduo;
    private Button custom_fab;
    private PopSlidingMenSelectRegist mPopBottomSelectRegist;
    private PopBottomSelectRegist mPopBottomSelectRegist1;
    private PopMenuSort mPopMenuSort;
    private PopMenuSortByDistance mPopMenuSortByDistance;
    private PopMenuTypeSearch mPopMenuType;
    private Button allButton;
    private Button disButton;
    private Button sortButton;
    private Button spinner_chujiuzhishu;
    private Spinner spinner;
    private Button shaixuan;
    private RadioButton buPutAwayHad;
    private RadioButton buPutAwayNot;

    private RelativeLayout rl_fujin;
    private TextView fujin;
    private TextView header;
    private TextView tv;
    private TextView tv_guize;
    private Button pa_bu_approve;
    private PopBottomtuijian mPopBottomtuijian;
    private TextView tvname;
    private TextView mobile;
    private TextView adderss;
    private RelativeLayout shop_title_back;


    private LiZhangMapBean bean;
    private ArrayAdapter<String> adapter;
    private List<String> typeList;
    private String all;
    private String dis;
    private String order;
    private String sort;

    /**
     * Read from shared preferences in onResume. A positive id means the row at the stored position
     * should show one more like.
     */
    private int id;
    private int position;
    private TextView slidingmen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        View contentView = inflater.inflate(R.layout.activity_meishi_pk_list, container, false);
        curMm = 0;
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.show();
        findAndSetOn(contentView);
        return contentView;
    }

    private void findAndSetOn(View rootView) {
        etKey = (EditText) rootView.findViewById(R.id.et_search_name);
        etKey = (EditText) rootView.findViewById(R.id.et_search_name);
        imgserch = (ImageView) rootView.findViewById(R.id.imgserch);

        imgserch.setOnClickListener(this);

        allButton = (Button) rootView.findViewById(R.id.spinner_class1);
        allButton.setOnClickListener(this);
        disButton = (Button) rootView.findViewById(R.id.spinner_distance);
        disButton.setOnClickListener(this);
        sortButton = (Button) rootView.findViewById(R.id.spinner_order);
        sortButton.setOnClickListener(this);
        spinner_chujiuzhishu = (Button) rootView.findViewById(R.id.spinner_chujiuzhishu);
        spinner_chujiuzhishu.setOnClickListener(this);
        rootView.findViewById(R.id.saomiao).setOnClickListener(this);
        custom_fab = (Button) rootView.findViewById(R.id.custom_fab);
        custom_fab.setOnClickListener(this);

        pa_bu_approve = (Button) rootView.findViewById(R.id.pa_bu_approve);
        pa_bu_approve.setVisibility(View.GONE);
        pa_bu_approve.setOnClickListener(this);

        // The header must be inflated before addHeaderView and before initData, because the
        // carousel setup uses the ViewPager and dot layout found in it. Location starts last, so
        // the list and its listeners exist when the first fix calls loadData.
        initHeaderView();
        mXListView = (XListView) rootView.findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        mXListView.addHeaderView(headerLayout);//广告
        initData();
        initLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        id = ShopSP.getfresh(getActivity());
        position = ShopSP.getPosition(getActivity());
        if (id > 0) {
            ShopSP.setfresh(getActivity(), 0);
            if (list != null) {
                list.get(position).setZan(list.get(position).getZan() + 1);
                list.get(position).setIslike(1);
                mMeishiPKListAdapter.notiDataChange(list);
                mMeishiPKListAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Stops both the carousel messages and the location client, so neither calls back into
        // views after they are torn down.
        mAdvertiseHandler.removeMessages(0);
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroyView();
    }

    @SuppressLint("InflateParams")
    private void initData() {

        //初始化所有的图片源
        int[] ad_ids = {R.drawable.limgs1, R.drawable.limgs2, R.drawable.limgs3, R.drawable.limgs4, R.drawable.limgs5};
        for (int i = 0; i < ad_ids.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            imageView.setBackgroundResource(ad_ids[i]);
            adver_images.add(imageView);
        }
        initializeViews();
    }

    private void initializeViews() {
        //设置第一页
        mAdvertiseAdapter = new AdvertisePagerViewAdapter(getActivity(),adver_images);
        mAdverViewpager.setAdapter(mAdvertiseAdapter);
        // The pager starts near the middle of the int range, at a multiple of the image count, so
        // it can move far in either direction and index % size is 0, the first image. With 5
        // images, MAX_VALUE / 2 is 1073741823, its remainder mod 5 is 3, and the start index is
        // 1073741820.
        mAdverViewpager.setCurrentItem((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2 % adver_images.size()));
        mAdvertiseHandler.sendEmptyMessageDelayed(0, 2000);
        updateDot();
    }

    /**
     * 改变dot的当前位置
     */
    private void updateDot() {
        // Maps the pager position to an image index and enables only that dot. For example,
        // position 1073741822 with 5 images enables dot 2. Each call also registers this fragment
        // again as the page listener through setLinstener.
        int currentPage = mAdverViewpager.getCurrentItem() % adver_images.size();
        for (int i = 0; i < mDotLayout.getChildCount(); i++) {
            mDotLayout.getChildAt(i).setEnabled(i == currentPage);
        }
        setLinstener();
    }

    private void setLinstener() {
        mAdverViewpager.setOnPageChangeListener(this);
    }

    //头部局
    @SuppressLint("InflateParams")
    private void initHeaderView() {
        // Inflated without a parent because the layout is added to the list as a header view, not
        // into the fragment's own layout.
        headerLayout = (LinearLayout) LayoutInflater.from(
                getActivity()).inflate(R.layout.meishi_pk_header, null);

        mAdverViewpager = (ViewPager) headerLayout.findViewById(R.id.ad_viewpager);
        mAdverViewpager.setOnClickListener(this);
        mDotLayout = (LinearLayout) headerLayout.findViewById(R.id.dot_layout);
        tv = (TextView) headerLayout.findViewById(R.id.tv);
        tv_guize = (TextView) headerLayout.findViewById(R.id.tv_guize);
        // Lets the rules text scroll inside its own bounds instead of growing the header.
        tv_guize.setMovementMethod(ScrollingMovementMethod.getInstance());

    }


    /**
     * islocation is set before start, so the next fix counts as a request for fresh data. An
     * existing client is stopped and started again, while a new client is configured through
     * BmapUtil and receives the listener.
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

        // The listener is registered once, when the client is created. Because islocation is
        // cleared on use, only the first fix after a call reloads the list.
        mLocationClient.start();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Dots are refreshed on every scroll step, so the highlight follows the page while it is
        // still being dragged.
        updateDot();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private int curMm;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        final NearLifeBean1 nearLifeBean = list.get(position);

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
     * 请求PK商家列表
     */
    private void loadData(final int page) {
        if (request != null) {
            request.cancel();
        }
        isLoaded = false;
        this.page = page;
        mLoadingDialog.setTitle("数据获取中");
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("latitude", lanString);
        reMap.put("longitude", lonString);
        reMap.put("mark", String.valueOf(make));
        reMap.put("devicemac", MyUUID.getMyUUID(getActivity()));
        // A search sends the name and lets the server choose the page size. Without a name, the
        // page size is fixed at 12.
        if (StringUtil.isNotEmpty(this.sjname))

            reMap.put("sjname", sjname);
        else
            reMap.put("pageSize", 12);

        request = new LlJsonHttp(getActivity(), LlJsonHttp.Method.POST, "ms/PKSJDPListServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        mLoadingDialog.dismiss();

                        try {
                            // Page 1 is the pull-to-refresh path; any other page is load-more. Both
                            // footer and header animations are stopped, even if parsing fails below,
                            // so one left by a request that this one cancelled stops too.
                            mXListView.stopLoadMore();
                            mXListView.stopRefresh();
                            if (page == 1) {
                                if (list != null) {
                                    list.clear();
                                }
                            }

                            isLoaded = true;
                            JSONObject jsonObject = new JSONObject(response);
                            // flat 0 marks success. obj and datas are read as strings and parsed
                            // again; org.json's getString returns the text of a nested value, so
                            // this works whether the server nests them or sends them as JSON text.
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                                JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
                                // Updated on every successful response, so onLoadMore always
                                // compares against the server's latest total.
                                totalPage = jsonObject2.getInt("totalPage");
                                int len = jArray.length();
                                if (list == null) {
                                    list = new ArrayList<NearLifeBean1>();
                                } else if (page == 1) {
                                    list.clear();
                                }
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    // A row that Gson cannot map is skipped, so a page can add
                                    // fewer rows than datas holds.
                                    try {
                                        NearLifeBean1 nBean = VolleyHttp.getGson()
                                                .fromJson(json.toString(), NearLifeBean1.class);
                                        list.add(nBean);
                                    } catch (JsonSyntaxException e) {

                                    }
                                }

                                // Page 1 always installs a new adapter in mode 1, even for an
                                // empty result, so the list shows no stale rows. Only a non-empty
                                // first page also gets the item listener and the request queue.
                                if (page == 1) {
                                    if (list != null && list.size() != 0) {
                                        mMeishiPKListAdapter = new MeishiPKListAdapter(
                                                getActivity(), list, 1);
                                        mXListView.setAdapter(mMeishiPKListAdapter);
                                        mMeishiPKListAdapter
                                                .setOnItemSelectedChangeListener(SolnerioMeishiPKFragment.this);
                                        mMeishiPKListAdapter.notiDataChange(list);
                                        mMeishiPKListAdapter.setRequestQueue(rq);
                                    } else {
                                        mMeishiPKListAdapter = new MeishiPKListAdapter(
                                                getActivity(), list, 1);
                                        mXListView.setAdapter(mMeishiPKListAdapter);
                                        mMeishiPKListAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    mMeishiPKListAdapter.notiDataChange(list);
                                    mMeishiPKListAdapter.notifyDataSetChanged();
                                }


                            } else {
                                // A non-zero flat shows the server's desc text. If desc is
                                // missing, getString throws and the catch below handles it.
                                ToastUtil.show(getActivity(), jsonObject.getString("desc"));
                            }
                        } catch (JSONException e1) {
                            // A parse failure on a later page moves the counter back, so the next
                            // load-more asks for the same page. For example, a failed page 3
                            // leaves page at 2, and the next onLoadMore requests 3 again.
                            if (page != 1) {
                                SolnerioMeishiPKFragment.this.page = page - 1;
                            }
                            e1.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                // A network error moves a later page back the same way, after stopping both list
                // animations and the dialog.
                if (page != 1) {
                    SolnerioMeishiPKFragment.this.page = page - 1;
                }
                ToastUtil.show(getActivity(), "网络开小车了，请重试！");
            }
        });

        rq.add(request);

    }

    private void loadData2(final int page) {
        if (request != null) {
            request.cancel();
        }
        isLoaded = false;
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("pageSize", 12);
        reMap.put("latitude", lanString);
        reMap.put("longitude", lonString);
        reMap.put("mark", String.valueOf(make));
        reMap.put("devicemac", MyUUID.getMyUUID(getActivity()));
        if (StringUtil.isNotEmpty(this.sjname))
            reMap.put("tcdname", sjname);

        LlJsonHttp request = new LlJsonHttp(getActivity(), LlJsonHttp.Method.POST, "ms/TCDPListServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);

                        try {
                            if (page != 1) {
                                mXListView.stopLoadMore();
                            } else {
                                mXListView.stopRefresh();
                            }
                            if (page == 1) {
                                if (list != null) {
                                    list.clear();
                                }
                            }
                            isLoaded = true;
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                                JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
                                totalPage = jsonObject2.getInt("totalPage");
                                int len = jArray.length();
                                if (list == null) {
                                    list = new ArrayList<NearLifeBean1>();
                                } else if (page == 1) {
                                    list.clear();
                                }
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    try {
                                        NearLifeBean1 nBean = VolleyHttp.getGson()
                                                .fromJson(json.toString(), NearLifeBean1.class);
                                        list.add(nBean);
                                    } catch (JsonSyntaxException e) {

                                    }
                                }

                                if (page == 1) {
                                    if (list != null && list.size() != 0) {
                                        mMeishiPKListAdapter = new MeishiPKListAdapter(
                                                getActivity(), list, 2);
                                        mXListView.setAdapter(mMeishiPKListAdapter);
                                        mMeishiPKListAdapter
                                                .setOnItemSelectedChangeListener(SolnerioMeishiPKFragment.this);
                                        mMeishiPKListAdapter.notiDataChange(list);
                                        mMeishiPKListAdapter.setRequestQueue(rq);
                                    } else {
                                        mMeishiPKListAdapter = new MeishiPKListAdapter(
                                                getActivity(), list, 2);
                                        mXListView.setAdapter(mMeishiPKListAdapter);
                                        mMeishiPKListAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    mMeishiPKListAdapter.notiDataChange(list);
                                    mMeishiPKListAdapter.notifyDataSetChanged();
                                }


                            } else {
                                ToastUtil.show(getActivity(), jsonObject.getString("desc"));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(getActivity(), "网络错误");
            }
        });

        rq.add(request);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_tv:
                Intent intent = new Intent(getActivity(), DaXueActivity.class);
                intent.putExtra("url", "http://college.example/wap/content/?457.html");
                startActivity(intent);
                break;
            case R.id.shop_title_back:
                getActivity().finish();
                break;
            case R.id.pa_bu_approve:
                // A positive member id counts as logged in and leads to the identity check;
                // otherwise the login screen opens.
                if (CommonUtil.getVipId(getActivity()) > 0) {
                    isshiming();
                } else {
                    Intent in2 = new Intent();
                    in2.setClass(getActivity(), LoginActivity.class);
                    startActivity(in2);
                }
                break;
            case R.id.imgserch:
                // An empty box gives an empty sjname, so loadData then sends pageSize 12 instead
                // of a name.
                sjname = etKey.getText().toString();
                make = 0;
                loadData(1);
                break;
            case R.id.slidingmen:
                showPop();
                break;
            case R.id.imageView2:
                Intent in = new Intent(getActivity(), BrandSearchActivity.class);
                startActivity(in);
                break;
            case R.id.saomiao:
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), CaptureActivity.class);
                intent1.putExtra("action", 3);
                startActivityForResult(intent1, 21);
                break;
            case R.id.spinner_class1:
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
                intent3.putExtra("url", "http://college.example/wap/content/?457.html");
                startActivity(intent3);
                break;
            default:
                break;
        }

    }

    /**
     * Posts an empty parameter map to the member check. A flat of 0 opens the bottom popup, 99
     * asks for a new login, 2 opens the identity verification prompt, and any other value shows
     * desc. If flat is missing, the later getInt calls throw and the catch only logs.
     */
    private void isshiming() {
        // Guards against a null queue, since this can run from a click on its own path.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(getActivity());
        }

        Map<String, Object> reMap = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(getActivity(), LlJsonHttp.Method.POST, "ms/CheckMemberAuthServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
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


            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(getActivity(), "网络错误！");
            }
        });

        rq.add(request);
    }

    /**
     * The positive button opens identity verification with the stored mobile number as an extra;
     * the negative button only closes the dialog.
     */
    private void showDialogShimingrenzheng() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("提示")
                .setMessage("您还未实名，需要先进行实名认证！")
                .setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent in = new Intent();
                        in.setClass(getActivity(), BenrenShimingrenzhengActivity.class);
                        in.putExtra("mobile", ShopSP.getMobile(getActivity()));
                        startActivity(in);
                    }
                }).create();
        dialog.show();
    }


    private void showPop2() {
        if (mPopBottomSelectRegist1 == null) {
            mPopBottomSelectRegist1 = new PopBottomSelectRegist(getActivity(), "", -1L, 3L);
        }
        mPopBottomSelectRegist1.show(custom_fab);
    }

    private void showPop1() {
        if (mPopBottomtuijian == null) {
            mPopBottomtuijian = new PopBottomtuijian(getActivity());
        }
        mPopBottomtuijian.show(custom_fab);
    }

    private void showPop() {
        if (mPopBottomSelectRegist == null) {
            mPopBottomSelectRegist = new PopSlidingMenSelectRegist(
                    getActivity());
        }
        mPopBottomSelectRegist.show(sudi_headers);
    }

    private void phone() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("是否电话联系卖家？");
        builder.setMessage(bean.getMobile());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + bean.getMobile()));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @Override
    public void onRefresh() {
        allButton.setTextColor(getResources().getColor(R.color.yellow));
        disButton.setTextColor(getResources().getColor(R.color.list_divider));
        sortButton.setTextColor(getResources().getColor(R.color.list_divider));
        spinner_chujiuzhishu.setTextColor(getResources().getColor(R.color.list_divider));

        make = 0;
        etKey.setText("");
        etKey.setHint("你的家乡在哪里？");
        sjname = "";
        make = 0;
        page = 1;
        initLocation();

    }

    @Override
    public void onLoadMore() {
        // page < totalPage decides whether more pages exist. Before any response totalPage is -1,
        // so only the footer stops and nothing is requested.
        if (totalPage == -1) {
            mXListView.stopLoadMore();
        } else if (page < totalPage) {
            page++;
            loadData(page);
        } else {
            // At or past the last page, for example page 3 with totalPage 3, it only shows the end
            // notice and stops the footer.
            ToastUtil.show(getActivity(), "已加载全部");
            mXListView.stopLoadMore();
        }
    }


    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
        ToastUtil.show(getActivity(), "已加载全部");

    }

    //商家和产品传不同的参数
    @Override
    public void onItemClicked(int position) {
        ShopSP.setPosition(getActivity(), position);
        final NearLifeBean1 nearLifeBean = list.get(position);
        Intent intent = new Intent();
        intent.setClass(getActivity(), PKshangjiaDetailActivity.class);

        if (flag == 1) {
            intent.putExtra("sjdpid", nearLifeBean.getSjdpid());
            intent.putExtra("sjdpxurl", nearLifeBean.getSjdpxurl());
        } else {
            intent.putExtra("tcdid", nearLifeBean.getTcdid());
            intent.putExtra("sjdpxurl", nearLifeBean.getTcdxurl());
        }
        intent.putExtra("flag", flag);
        startActivity(intent);
    }

    /**
     * Any callback dismisses the progress dialog if it is showing. Only while islocation is set
     * does a fix store coordinates, clear the search and request page 1. A null location returns
     * early without clearing islocation, so a later callback can still start the load.
     */
    class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            if (mpDialog != null && mpDialog.isShowing()) {
                mpDialog.dismiss();
            }
            if (islocation) {
                if (location == null) {
                    return;
                }
                // Stored as decimal strings because loadData sends them as text parameters.
                lonString = String.valueOf(location.getLongitude());
                lanString = String.valueOf(location.getLatitude());
                islocation = false;
                etKey.setText("");
                etKey.setHint("你的家乡在哪里？");
                sjname = "";
                loadData(1);

            }
        }
    }


}
