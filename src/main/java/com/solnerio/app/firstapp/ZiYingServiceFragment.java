/*
 * Shows a pageable list of nearby service items and re-filters it whenever the user picks a
 * category, a distance range, a sort key or a sort direction from pop-up menus on three header
 * buttons. Every filter change runs through clearListAndShowLoading, which resets to page 1,
 * empties the shared nearLifeBeans list and calls loadServiceList(false); paging through
 * onLoadMore calls it with true instead. A Baidu LocationClient supplies the current point, and
 * the flag first makes sure the location callback or loadDataAfterLoc starts the initial load only
 * once. Fields such as curType, curClass, curMm, curSort, order and curPoint hold the filter state
 * between these calls.
 */
package com.solnerio.app.firstapp;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupMenu;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.adapter.NearLifeAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.db.SolneRioDb;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.shop.SeleBmapPointActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopMenuSort;
import com.solnerio.app.view.PopMenuSortByDistance;
import com.solnerio.app.view.PopMenuType;
import com.solnerio.app.view.PopMenuTypeSearch;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZiYingServiceFragment extends Fragment implements
        AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener,
        PopupMenu.OnMenuItemClickListener, PopMenuType.OnSelectedTypeListener,
        ItemSortListAdapter.OnSortChangeListener {
    /**
     * Request code for the map point picker; onActivityResult only reacts to this value.
     */
    private final int START_BAIDU_MAP = 17;
    private XListView listView;
    private NearLifeAdapter nearLifeAdapter;
    private List<NearLifeBean> nearLifeBeans;
    private EmptyLayout emptyLayout;

    private Button allButton;
    private Button disButton;
    private Button sortButton;


    /**
     * -1 means no second-level type filter; onSelectedType sets it from the chosen secondId.
     */
    private int curType = -1;
    /**
     * -1 means no third-level type filter.
     */
    private int curClass = -1;
    /**
     * Starts at -1, which makes onLoadMore report that there is no more data.
     */
    private int totalPage = -1;
    private int curPage = 1;
    /**
     * Index chosen in the distance menu; 0 until the user picks one in onSortByDistance.
     */
    private int curMm;
    private int curPrice = -1;
    /**
     * Numeric sort key set by the sort menus; 0 until the user chooses one.
     */
    private int curSort = 0;
    private LlJsonHttp request;
    private RequestQueue rq;
    private boolean isLoaded = false;
    private PopMenuSort mPopMenuSort;
    /**
     * Stays null until a direction is chosen, then holds "asc" or "desc".
     */
    private String order;
    private PopMenuTypeSearch mPopMenuType;
    private PopMenuSortByDistance mPopMenuSortByDistance;
    private LocationClient mLocationClient;
    /**
     * Point string in the form "(a,b)"; starts as CommonUtil.DEFAULT_POINT and is replaced by a
     * fix or a map pick.
     */
    private String curPoint;

    private ProgressDialog mpDialog;
    /**
     * Set in onCreate and cleared by whichever of the location callback or loadDataAfterLoc runs
     * first, so only one of them starts the first load.
     */
    private boolean first = false;

    private int type1Id = -1;
    private boolean isCreatView = true;
    /**
     * Last labels shown on the three header buttons, kept so onCreateView can restore them when
     * the view is rebuilt while this instance lives on.
     */
    private String all;
    private String dis;
    private String sort;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter and list are built here rather than in onCreateView, so loaded rows survive
        // a recreated view.
        first = true;
        nearLifeAdapter = new NearLifeAdapter(getActivity());

        nearLifeBeans = new ArrayList<>();
        curPoint = CommonUtil.DEFAULT_POINT;
        curMm = 0;
        rq = VolleyHttp.getAppRequestQueue(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_service, container, false);


        allButton = (Button) v.findViewById(R.id.spinner_class);
        allButton.setOnClickListener(this);
        disButton = (Button) v.findViewById(R.id.spinner_distance);
        disButton.setOnClickListener(this);
        sortButton = (Button) v.findViewById(R.id.spinner_order);
        sortButton.setOnClickListener(this);
        // Long press opens the order menu. Returning true consumes the event, so no normal click
        // follows on release.
        sortButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                doubleClick(sortButton);
                return true;
            }
        });

        listView = (XListView) v.findViewById(R.id.listview_service);
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        emptyLayout = new EmptyLayout(getActivity(), listView);
        emptyLayout.setShowErrorButton(true);
        emptyLayout.setErrorButtonClickListener(mErrorClickListener);

        // The adapter holds this same list object, so clearing or filling nearLifeBeans followed
        // by notifyDataSetChanged updates the list view.
        nearLifeAdapter.setNlbList(nearLifeBeans);
        nearLifeAdapter.setRequestQueue(rq);
        listView.setAdapter(nearLifeAdapter);


        if (isCreatView) {
            isCreatView = false;
        }




        if (isCreatView) {
            isCreatView = false;
        }
        // Restore button texts chosen before the view was recreated; null means the layout's
        // default text stays.
        if (all != null) {
            allButton.setText(all);
        }
        if (dis != null) {
            disButton.setText(dis);
        }
        if (sort != null) {
            sortButton.setText(sort);
        }



        v.findViewById(R.id.custom_fab)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Scrolls the list back to the first row.
                        if (listView != null && nearLifeAdapter != null) {
                            listView.setSelection(0);
                        }
                    }
                });
        // Run last, after the list and buttons exist, because a location fix can trigger a load
        // that uses them.
        initLocation();

        return v;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * A new dialog is created on every call and stored in mpDialog, which the location listener
     * dismisses on the next fix.
     */
    private void showProgressDialog() {
        mpDialog = new ProgressDialog(getActivity());
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        mpDialog.setTitle("正在定位");
        mpDialog.setIcon(R.drawable.icon_geo);
        mpDialog.setMessage("正在定位……");// 设置ProgressDialog 提示信息
        mpDialog.setIndeterminate(false);// 设置ProgressDialog 的进度条是否不明确
        mpDialog.setCancelable(true);// 设置ProgressDialog 是否可以按退回按键取消
        mpDialog.show();
    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Error button retry: shows the loading state again and requests page data without
            // append mode.
            emptyLayout.showLoading();
            loadServiceList(false);
        }
    };

    /**
     * Resets curPoint from the shared default and, on the first call only, starts the initial
     * load; later calls just update curPoint.
     */
    public void loadDataAfterLoc(){
        curPoint = CommonUtil.DEFAULT_POINT;
        if (first) {
            first = false;
            if (curPoint != null ) {
                loadServiceList(false);
            }

        }
    }

    /**
     * Reuses an existing client by stopping it; otherwise creates one on the application context,
     * configures it through BmapUtil and registers the listener once, so repeated view creation
     * never adds a second listener.
     */
    private void initLocation() {
        if ( mLocationClient != null) {
            mLocationClient.stop();
        } else {
            mLocationClient = new LocationClient(getActivity().getApplicationContext());
            mLocationClient = BmapUtil.initLocation(mLocationClient);
            mLocationClient.registerLocationListener(new MyLocationListenner());
        }
        // When a fix has already succeeded elsewhere, neither the dialog nor the client is started
        // here.
        if (CommonUtil.LOCATION_SUCCESS) {

        } else {
            showProgressDialog();
            mLocationClient.start();

        }
    }


    private void loadServiceList(boolean ret) {


    }


    /**
     * Fetches second- and third-level types and stores them in SolneRioDb. On a parse or network
     * failure it marks the types as not loaded and shows a toast.
     */
    private void downloadType() {
        final LoadingDialog mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setTitle("分类信息同步中");
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<>();
        LlJsonHttp request = new LlJsonHttp(getActivity(),
                Request.Method.GET, "ProdTypeServlet",
                reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("response", response);

                                // A missing "flat" key or a nonzero value skips storing and only
                                // dismisses the dialog, with no toast.
                                if (jsonObject.has("flat")) {
                                int flat = jsonObject.getInt("flat");
                                if (flat == 0) {
                                    JSONObject jsonData = jsonObject.getJSONObject("obj");
                                    JSONArray arraySecound = jsonData.getJSONArray("listtwo");
                                    int sizeTwo = arraySecound.length();
                                    List<SecondTypeBean> listTwo = new ArrayList<>();
                                    for (int i = 0; i < sizeTwo; i++) {
                                        // Each element is turned back into JSON text and parsed by
                                        // Gson into a bean.
                                        SecondTypeBean bean = VolleyHttp.getGson().fromJson(arraySecound.get(i).toString(), SecondTypeBean.class);
                                        listTwo.add(bean);
                                    }
                                    // Second-level types are stored before "listthree" is read, so
                                    // a missing "listthree" key throws after they are saved and
                                    // the catch then marks the types as not loaded.
                                    SolneRioDb.insertSecondType(getActivity(), listTwo);
                                    JSONArray arrayThree = jsonData.getJSONArray("listthree");
                                    int sizeThree = arrayThree.length();
                                    List<ThirdTypeBean> listThree = new ArrayList<>();
                                    for (int i = 0; i < sizeThree; i++) {
                                        ThirdTypeBean bean = VolleyHttp.getGson().fromJson(arrayThree.get(i).toString(), ThirdTypeBean.class);
                                        listThree.add(bean);
                                    }
                                    SolneRioDb.insertThirdType(getActivity(), listThree);
                                }


                            }
                            mLoadingDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mLoadingDialog.dismiss();
                            SolneRioDb.setIsTypeHadLoaded(getActivity(), false);
                            ToastUtil.show(getActivity(), "同步失败：JSONException");

                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                SolneRioDb.setIsTypeHadLoaded(getActivity(), false);
                ToastUtil.show(getActivity(), "同步失败：网络错误");

            }
        });
        rq.add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions are offset by two: position 2 maps to nearLifeBeans index 0, and
        // positions 0 and 1 or any past the end open nothing.
        int len = nearLifeBeans.size();
        if (position -2 >= 0
                && position -2 < len) {

            NearLifeBean nearLifeBean = nearLifeBeans.get(position -2);
            //查看明细
            Intent intent = new Intent();

            intent.setClass(getActivity(),
                    ZiYingProductDetailActivity.class);
            intent.putExtra("CURPRODUCTID", nearLifeBean.getProductId());
            intent.putExtra("funcid", nearLifeBean.getFuncid());
            intent.putExtra("Dist", nearLifeBean.getDist());
            intent.putExtra("money", nearLifeBean.getMoney());
            // Fixed type 2 and bigType "service" tell the detail screen which kind of item it
            // shows.
            intent.putExtra("type", 2);
            intent.putExtra("descrip", nearLifeBean.getDescrip());
            intent.putExtra("bigType", "service");

            startActivity(intent);


        }

    }

    @Override
    public void onClick(View view) {

        // Each id check is a separate if, so one click triggers at most one matching menu.
        if (view.getId() == R.id.main_topright_btn) {
            //show popupmenu
            final PopupMenu popup = new PopupMenu(getActivity(), view);
            popup.setOnMenuItemClickListener(this);
            // 绑定要展开的菜单
            popup.inflate(R.menu.main_top_menu);
            popup.show();
        }
        if (view.getId() == R.id.spinner_class) {
            // Each pop-up menu is created on first use and then reused, keeping its listener and
            // state between clicks.
            if (mPopMenuType == null) {
                mPopMenuType = new PopMenuTypeSearch(getActivity(), 2);
                mPopMenuType.setOnSelectedTypeListener(this);
            }
            mPopMenuType.show(allButton);
        }
        if (view.getId() == R.id.spinner_distance) {
            if (mPopMenuSortByDistance == null) {
                mPopMenuSortByDistance = new PopMenuSortByDistance(getActivity());
                mPopMenuSortByDistance.setOnSortChangeListener(this);
            }
            mPopMenuSortByDistance.show(disButton);

        }
        if (view.getId() == R.id.spinner_order) {
            if (mPopMenuSort == null) {
                mPopMenuSort = new PopMenuSort(getActivity());
                mPopMenuSort.setOnSortChangeListener(this);
            }
            mPopMenuSort.show(sortButton);
        }
    }



    /**
     * Opened by a long press on the sort button; its order_one and order_two items are handled in
     * onMenuItemClick as "asc" and "desc".
     */
    private void doubleClick(View view) {

        final PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.setOnMenuItemClickListener(this);
        // 绑定要展开的菜单
        popup.inflate(R.menu.menu_nearlife_order);
        popup.show();

    }



    @Override
    public void onPause() {
        super.onPause();
        // Clears the shared location in SolnerioApplication and cancels the field request if one
        // is set.
        SolnerioApplication.bdLocation = null;
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates so the listener no longer fires after the fragment is gone.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from page 1 and stops any running load-more footer
        // first.
        curPage = 1;
        listView.stopLoadMore();
        loadServiceList(false);
    }

    @Override
    public void onLoadMore() {
        // Example: totalPage 3 and curPage 2 passes the check (3 > 3 is false), so with isLoaded
        // true curPage becomes 3; at curPage 3 the next call shows the no-more-data toast. Without
        // isLoaded the call only shows a loading toast and stops the footer.
        if (totalPage <= 1 || curPage + 1 > totalPage) {
            ToastUtil.show(getActivity(), "没有更多数据！");
            listView.stopLoadMore();
        } else {
            if (!isLoaded) {
                ToastUtil.show(getActivity(), "正在加载....");
                listView.stopLoadMore();
            } else {
                curPage++;
                loadServiceList(true);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // Map and scan are checked in their own ifs; the search/video/else chain below is
        // separate, so those two items also reach the final else and reset curPage.
        if (menuItem.getItemId() == R.id.menu_top_map) {
            Intent intent = new Intent(getActivity(), SeleBmapPointActivity.class);
            startActivityForResult(intent, START_BAIDU_MAP);


        }

        if (menuItem.getItemId() == R.id.menu_top_scan) {
            Intent intent = new Intent();

            intent.setClass(getActivity(), CaptureActivity.class);
            startActivity(intent);
        }
        if (menuItem.getItemId() == R.id.menu_top_search) {
            Intent intent = new Intent();
            intent.setClass(getActivity(),
                    SearchActivity.class);
            // Passes the current type, class and distance filters to the search screen, with
            // default labels when the user has not picked any yet.
            intent.putExtra("CUTTYPEONE", 1);
            intent.putExtra("typeId2", curType);
            intent.putExtra("typeId3", curClass);
            intent.putExtra("dis", curMm);
            if (dis == null) {
                intent.putExtra("distance", "距离不限");
            } else {
                intent.putExtra("distance", dis);
            }
            if (all == null) {
                intent.putExtra("type", "全部分类");
            } else {
                intent.putExtra("type", all);
            }

            startActivity(intent);
        } else if (menuItem.getItemId() == R.id.menu_top_video) {
            Intent intent = new Intent();

            intent.setClass(getActivity(), MapLocationOfVideoActivity.class);
            startActivity(intent);
        } else {
            // Sort and order items map onto curSort and order; sort_five to sort_seven give 6, 7
            // and 8, so curSort 5 is never set here. Only a matching item clears and reloads the
            // list.
            curPage = 1;
            if (menuItem.getItemId() == R.id.sort_one) {
                curSort = 1;
                clearListAndShowLoading();
            } else if (menuItem.getItemId() == R.id.sort_two) {
                curSort = 2;
                clearListAndShowLoading();
            } else if (menuItem.getItemId() == R.id.sort_three) {
                curSort = 3;
                clearListAndShowLoading();
            } else if (menuItem.getItemId() == R.id.sort_four) {
                curSort = 4;
                clearListAndShowLoading();
            } else if (menuItem.getItemId() == R.id.sort_five) {
                curSort = 6;
                clearListAndShowLoading();
            } else if (menuItem.getItemId() == R.id.sort_six) {
                curSort = 7;
                clearListAndShowLoading();
            } else if (menuItem.getItemId() == R.id.sort_seven) {
                curSort = 8;
                clearListAndShowLoading();
            }

            if (menuItem.getItemId() == R.id.order_one) {
                order = "asc";
                clearListAndShowLoading();
            } else if (menuItem.getItemId() == R.id.order_two) {
                order = "desc";
                clearListAndShowLoading();
            }
        }

        // Returning false leaves the menu item unconsumed by this handler.
        return false;
    }

    /**
     * Resets to page 1 and empties the list before the loading view and the request, so stale rows
     * never show beside the loading state.
     */
    private void clearListAndShowLoading() {
        curPage = 1;
        nearLifeBeans.clear();
        nearLifeAdapter.notifyDataSetChanged();
        emptyLayout.showLoading();
        loadServiceList(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case START_BAIDU_MAP:

                // A null result, such as after the picker is cancelled, leaves curPoint unchanged.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // Bundle.getDouble gives 0.0 for a missing key; lat 39.9 and lon 116.4 give
                    // curPoint "(39.9,116.4)".
                    double lat = bundle.getDouble("lat");
                    double lon = bundle.getDouble("lon");
                    curPoint = "(" + lat + "," + lon + ")";
                    loadServiceList(false);
                }

                break;
            default:
                break;

        }
    }

    @Override
    public void onSelectedType(int secondId, int thirdId, String text) {
        all = text;
        allButton.setText(text);
        // secondId -2 marks a top-level choice: both type filters are cleared and type1Id is -1, 1
        // or 2 by the exact text, or unchanged for any other text.
        if (secondId == -2) {
            curType = -1;
            curClass = -1;
            if ("全部".equals(text)) {
                type1Id = -1;
            } else if ("商品".equals(text)) {
                type1Id = 1;
            } else if ("服务".equals(text)) {
                type1Id = 2;
            }
            clearListAndShowLoading();
        } else if (thirdId == -3) {
            curType = secondId;
            curClass = -1;
            clearListAndShowLoading();
        } else {
            curType = secondId;
            curClass = thirdId;
            clearListAndShowLoading();
        }
    }

    @Override
    public void onSortChangeListener(int index, int action, String text) {
        sort = text;
        sortButton.setText(text);
        // Maps the menu index to the sort key; example: index 3 with action 1 gives curSort 4 and
        // order "desc". Other indexes or actions leave the previous values in place but still
        // reload.
        switch (index) {
            case 0:
                curSort = 6;
                break;
            case 1:
                curSort = 8;
                break;
            case 2:
                curSort = 1;
                break;
            case 3:
                curSort = 4;
                break;
            case 4:
                curSort = 2;
                break;
            case 5:
                curSort = 7;
                break;
            case 6:
                curSort = 9;
                break;
            default:
                break;
        }
        switch (action) {
            case 0:
                order = "asc";
                break;
            case 1:
                order = "desc";
                break;
            default:
                break;
        }
        clearListAndShowLoading();
    }

    @Override
    public void onSortByDistance(int index, String text) {
        dis = text;
        disButton.setText(text);

        // The menu index is stored as is in curMm, the value passed to the search screen as "dis".
        curMm = index;
        clearListAndShowLoading();


    }


    /**
     * Receives Baidu location fixes for the client built in initLocation.
     */
    class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The progress dialog is dismissed on every callback, including one with a null
            // location.
            if (mpDialog != null && mpDialog.isShowing()) {
                mpDialog.dismiss();
            }

            if (location != null) {

                String lonString = String.valueOf(location.getLongitude());
                String lanString = String.valueOf(location.getLatitude());
                // Writes the fix to the shared CommonUtil.DEFAULT_POINT as "(longitude,latitude)",
                // so later loadDataAfterLoc calls pick it up too.
                CommonUtil.DEFAULT_POINT = "(" + lonString + "," + lanString
                        + ")";
                curPoint = CommonUtil.DEFAULT_POINT;

                // Only the first fix after onCreate starts a load; later fixes just update
                // curPoint.
                if (first) {
                    first = false;
                    if (curPoint != null ) {
                        loadServiceList(false);
                    }

                }


            }

        }

    }

}
