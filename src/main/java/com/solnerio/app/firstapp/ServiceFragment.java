/*
 * Shows a paged list of service products from the GPRSProductServlet endpoint, with controls that
 * filter and sort the query. Button clicks open popup menus, and their callbacks set the shared
 * filter fields (type, class, distance, sort, order, point) and then call clearListAndShowLoading,
 * which goes back to page one and calls loadServiceList. loadServiceList cancels any earlier
 * request and builds the POST parameters from those fields. Its response handler either replaces
 * the list on a refresh or appends to it on a load-more, then notifies the adapter. onPause
 * cancels the outstanding request, and onResume sends it again if it had not finished.
 */
package com.solnerio.app.firstapp;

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
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.adapter.NearLifeAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;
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
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for list items, buttons, pull gestures, popup menu items and
 * the two custom popup callbacks, so every user action comes back into this one instance.
 */
public class ServiceFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        XListView.IXListViewListener, PopupMenu.OnMenuItemClickListener,
        PopMenuType.OnSelectedTypeListener, ItemSortListAdapter.OnSortChangeListener {
    /**
     * Request code for the point-picking activity started from the top menu; onActivityResult
     * matches on it to read the chosen coordinates.
     */
    private final int START_BAIDU_MAP = 17;

    private RequestQueue rq;
    private LlJsonHttp request;
    private List<NearLifeBean> nearLifeBeans;
    private NearLifeAdapter nearLifeAdapter;
    /**
     * A value of -1 for curType, curClass or curPrice means that filter is left out of the
     * request. totalPage stays -1 until the first successful response, so onLoadMore treats the
     * list as having no more pages. curPage counts from 1.
     */
    private int curType = -1, curClass = -1, totalPage = -1, curPage = 1, curMm, curPrice = -1;
    /**
     * Sent as the "type" parameter; it starts at 0, and only -1 would be replaced by the default
     * of 1.
     */
    private int curSort = 0;
    private Button allButton;
    private Button disButton;
    private Button sortButton;
    private XListView listView;
    private EmptyLayout emptyLayout;
    private String all;
    private String dis;
    private String sort;
    private String order;
    /**
     * Text form "(lat,lon)" sent as the "point" parameter; it starts at CommonUtil.DEFAULT_POINT
     * and is replaced after a point is picked on the map.
     */
    private String curPoint;
    /**
     * This flag is false while a list request is outstanding and becomes true once a response or
     * error has been handled. onLoadMore only moves to the next page when it is true.
     */
    private boolean isLoaded = false;
    private boolean first = false;
    /**
     * True only until the first onCreateView. Later view recreations restore the button labels
     * from all, dis and sort without starting a new load.
     */
    private boolean isCreatView = true;
    private PopMenuType mPopMenuType;
    private PopMenuSortByDistance mPopMenuSortByDistance;
    private PopMenuSort mPopMenuSort;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        first = true;
        nearLifeAdapter = new NearLifeAdapter(this.getActivity());
        nearLifeBeans = new ArrayList<NearLifeBean>();
        curPoint = CommonUtil.DEFAULT_POINT;
        curMm = 0;
        // One request queue serves the list requests, the type download and the adapter, which
        // also receives it in onCreateView.
        rq = VolleyHttp.getAppRequestQueue(this.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_service, container, false);
        allButton = (Button) v.findViewById(R.id.spinner_class);
        allButton.setOnClickListener(ServiceFragment.this);

        disButton = (Button) v.findViewById(R.id.spinner_distance);
        disButton.setOnClickListener(ServiceFragment.this);

        sortButton = (Button) v.findViewById(R.id.spinner_order);
        sortButton.setOnClickListener(ServiceFragment.this);
        // A long press on the sort button opens the asc/desc order menu. Returning true consumes
        // the long press, so no click follows.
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
        emptyLayout = new EmptyLayout(this.getActivity(), listView);
        emptyLayout.setShowErrorButton(true);
        emptyLayout.setErrorButtonClickListener(mErrorClickListener);
        // The adapter gets nearLifeBeans, the same list the response handler clears and fills
        // before it calls notifyDataSetChanged.
        nearLifeAdapter.setNlbList(nearLifeBeans);
        nearLifeAdapter.setRequestQueue(rq);
        listView.setAdapter(nearLifeAdapter);

        // The first view creation starts the initial load with the loading view showing.
        if (isCreatView) {
            isCreatView = false;
            clearListAndShowLoading();
        }

        if (isCreatView) {
            clearListAndShowLoading();
            isCreatView = false;
        }

        if (all != null) {
            allButton.setText(all);
        }
        if (dis != null) {
            disButton.setText(dis);
        }
        if (sort != null) {
            sortButton.setText(sort);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (request != null && request.isCanceled() && !isLoaded) {
            // A load that onPause cancelled before it finished is sent again. Passing curPage > 1
            // makes a resumed page-3 load append instead of replacing the list.
            loadServiceList(curPage > 1);
        }
    }

    private void loadServiceList(final boolean ret) {
        // Only one list request is outstanding at a time, so a slow earlier response cannot
        // overwrite the results of a newer query.
        if (request != null) {
            request.cancel();
        }
        isLoaded = false;

        Map<String, Object> reMap = new HashMap<String, Object>();

        // The two application flags are one-shot: the first load after either is set sends mm 1 or
        // 2 and clears the flag, and later loads send curMm again.
        if (SolnerioApplication.isAroundMap) {
            reMap.put("mm", 1);
            SolnerioApplication.isAroundMap = false;
        } else if (SolnerioApplication.isAroundService) {
            reMap.put("mm", 2);
            SolnerioApplication.isAroundService = false;
        } else {
            reMap.put("mm", curMm);
        }

        if (order != null) {
            reMap.put("order", order);
        }
        reMap.put("point", curPoint);
        reMap.put("mark", 1);
        if (curType != -1) {
            reMap.put("type2Id", curType);
        }
        if (curClass != -1) {
            reMap.put("type3Id", curClass);
        }

        reMap.put("pageNow", curPage);
        // curSort is never set to -1 anywhere in this class, so the stored value is what gets
        // sent.
        if (curSort != -1) {
            reMap.put("type", curSort);
        } else {
            reMap.put("type", 1);
        }

        if (curPrice != -1) {
            reMap.put("price", curPrice);
        }

        request = new LlJsonHttp(this.getActivity(), Request.Method.POST,
                "GPRSProductServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);

                // ret is true for a load-more and false for a refresh; it picks which list footer
                // or header animation to stop and whether the old rows are kept.
                if (ret) {
                    listView.stopLoadMore();
                } else {
                    listView.stopRefresh();
                }
                isLoaded = true;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                        // totalPage is read before the showList check, so it is updated even when
                        // the page has no rows.
                        totalPage = jsonObject2.getInt("totalPage");
                        if (jsonObject2 != null && jsonObject2.has("showList")) {
                            JSONArray jsonArray = new JSONArray(jsonObject2.getString("showList"));
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // On a refresh the old rows stay on screen until new data arrives
                                // and are replaced only when the page is non-empty. An empty
                                // load-more page leaves the list as it was.
                                if (!ret) {
                                    nearLifeBeans.clear();
                                }
                                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                    JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                                    // A single row that Gson cannot parse is skipped, so the rest
                                    // of the page still loads.
                                    try {
                                        NearLifeBean nb = VolleyHttp.getGson()
                                                .fromJson(jsonObject3.toString(), NearLifeBean.class);
                                        nearLifeBeans.add(nb);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                nearLifeAdapter.notifyDataSetChanged();
                            } else {
                                if (!ret) {
                                    emptyLayout.showEmpty();
                                }
                            }
                        }
                    } else {
                        // A "flat" value other than 0 means the server refused the query, and its
                        // "desc" text is shown in the empty view.
                        emptyLayout.showEmpty(jsonObject.getString("desc"));
                    }

                } catch (JSONException e) {
                    // A malformed load-more response rolls curPage back; for example, after going
                    // from 2 to 3 it returns to 2, so the next pull asks for page 3 again.
                    if (ret && curPage > 1) {
                        curPage--;
                    }
                    if (ret) {
                        listView.stopLoadMore();
                    } else {
                        listView.stopRefresh();
                    }
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoaded = true;
                // A failed load-more asks for the same page again next time.
                if (ret && curPage > 1) {
                    curPage--;
                }
                // Both animations are stopped because an error can end either kind of load.
                listView.stopLoadMore();
                listView.stopRefresh();
                emptyLayout.showError();
            }
        });
        rq.add(request);

    }

    /**
     * This fetches the second- and third-level product types and stores them in SolneRioDb. On
     * failure the loaded flag is cleared so the types are not treated as loaded.
     */
    private void downloadType() {
        final LoadingDialog mLoadingDialog = new LoadingDialog(this.getActivity());
        mLoadingDialog.setTitle("分类信息同步中");
        mLoadingDialog.show();

        Map<String, Object> reMap = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(this.getActivity(), Request.Method.GET,
                "ProdTypeServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("response", response);

                    if (jsonObject != null && jsonObject.has("flat")) {
                        int flat = jsonObject.getInt("flat");
                        if (flat == 0) {
                            // Second-level types are parsed and inserted before the third-level
                            // array is read. A JSONException in "listthree" therefore leaves the
                            // second types stored while the loaded flag is cleared.
                            JSONObject jsonData = jsonObject.getJSONObject("obj");
                            JSONArray arraySecound = jsonData.getJSONArray("listtwo");
                            int sizeTwo = arraySecound.length();
                            List<SecondTypeBean> listTwo = new ArrayList<SecondTypeBean>();
                            for (int i = 0; i < sizeTwo; i++) {
                                SecondTypeBean cb = VolleyHttp.getGson()
                                        .fromJson(arraySecound.get(i).toString(), SecondTypeBean.class);
                                listTwo.add(cb);
                            }
                            SolneRioDb.insertSecondType(ServiceFragment.this.getActivity(), listTwo);

                            JSONArray arrayThree = jsonData.getJSONArray("listthree");
                            int sizeThree = arrayThree.length();
                            List<ThirdTypeBean> listThree = new ArrayList<ThirdTypeBean>();
                            for (int i = 0; i < sizeThree; i++) {
                                ThirdTypeBean mb = VolleyHttp.getGson()
                                        .fromJson(arrayThree.get(i).toString(), ThirdTypeBean.class);
                                listThree.add(mb);
                            }
                            SolneRioDb.insertThirdType(ServiceFragment.this.getActivity(), listThree);
                        }
                    }
                    // The dialog is dismissed on every path. A "flat" other than 0 stores nothing
                    // and shows no toast.
                    mLoadingDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoadingDialog.dismiss();
                    SolneRioDb.setIsTypeHadLoaded(ServiceFragment.this.getActivity(), false);
                    ToastUtil.show(ServiceFragment.this.getActivity(), "同步失败：JSONException");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                SolneRioDb.setIsTypeHadLoaded(ServiceFragment.this.getActivity(), false);
                ToastUtil.show(ServiceFragment.this.getActivity(), "同步失败：网络错误");
            }
        });
        rq.add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int len = nearLifeBeans.size();
        // List position 2 maps to nearLifeBeans index 0, and positions below 2 or past the last
        // row open nothing. For example, with 5 beans, positions 2 to 6 are valid.
        int i = position - 2;
        if (i >= 0 && i < len) {
            NearLifeBean nearLifeBean = nearLifeBeans.get(i);
            Intent intent = new Intent();
            intent.setClass(getActivity(), NearLifeDetailActivity.class);
            intent.putExtra("CURPRODUCTID", nearLifeBean.getProductId());
            intent.putExtra("Dist", nearLifeBean.getDist());
            intent.putExtra("money", nearLifeBean.getMoney());
            // The detail screen gets the product id plus display fields taken from the bean, and
            // type 2 with bigType "service".
            intent.putExtra("type", 2);
            intent.putExtra("descrip", nearLifeBean.getDescrip());
            intent.putExtra("bigType", "service");
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.main_topright_btn) {
                PopupMenu popup = new PopupMenu(getActivity(), view);
                popup.setOnMenuItemClickListener(ServiceFragment.this);
                popup.inflate(R.menu.main_top_menu);
                popup.show();
            }
            if (view.getId() == R.id.spinner_class) {
                // Each popup is built on first use and reused afterwards, so its listener is
                // registered only once.
                if (mPopMenuType == null) {
                    mPopMenuType = new PopMenuType(this.getActivity(), 2);
                    mPopMenuType.setOnSelectedTypeListener(this);
                }
                mPopMenuType.show(allButton);
            }
            if (view.getId() == R.id.spinner_distance) {
                if (mPopMenuSortByDistance == null) {
                    mPopMenuSortByDistance = new PopMenuSortByDistance(this.getActivity());
                    mPopMenuSortByDistance.setOnSortChangeListener(this);
                }
                mPopMenuSortByDistance.show(disButton);
            }
            if (view.getId() == R.id.spinner_order) {
                if (mPopMenuSort == null) {
                    mPopMenuSort = new PopMenuSort(this.getActivity());
                    mPopMenuSort.setOnSortChangeListener(this);
                }
                mPopMenuSort.show(sortButton);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void singleClick(View view) {
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.setOnMenuItemClickListener(ServiceFragment.this);
        // Items of this menu come back to onMenuItemClick as sort_one to sort_seven.
        popup.inflate(R.menu.menu_nearlife_sort);
        popup.show();
    }

    private void doubleClick(View view) {
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.setOnMenuItemClickListener(ServiceFragment.this);
        // Items of this menu come back to onMenuItemClick as order_one and order_two, which set
        // order to asc or desc.
        popup.inflate(R.menu.menu_nearlife_order);
        popup.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here, with isLoaded still false, is what lets onResume detect an unfinished
        // load and send it again.
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onRefresh() {
        curPage = 1;
        // 先停掉LoadMore的状态
        listView.stopLoadMore();
        loadServiceList(false);
    }

    @Override
    public void onLoadMore() {
        // A next page is requested only when one exists. For example, with totalPage 3 and curPage
        // 3, page 4 would exceed 3, so the "no more" toast shows. A totalPage of -1 or 1 always
        // gives that toast.
        if (totalPage > 1 && (curPage + 1) <= totalPage) {
            if (!isLoaded) {
                ToastUtil.show(getActivity(), "正在加载....");
                listView.stopLoadMore();
            } else {
                // curPage is advanced before the request. The error and JSON-failure paths in
                // loadServiceList step it back.
                curPage++;
                loadServiceList(true);
            }
        } else {
            ToastUtil.show(getActivity(), "没有更多数据！");
            listView.stopLoadMore();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_top_map) {
            Intent intent = new Intent(
                    getActivity(),
                    SeleBmapPointActivity.class);
            startActivityForResult(intent, START_BAIDU_MAP);
        }

        if (menuItem.getItemId() == R.id.menu_top_scan) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CaptureActivity.class);
            startActivity(intent);
        }

        // The top menu's map and scan items still fall into the last else branch below. That
        // branch resets curPage to 1 but matches no sort or order id, so no load starts.
        if (menuItem.getItemId() == R.id.menu_top_search) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchActivity.class);
            intent.putExtra("CUTTYPEONE", 1);
            // The search screen gets the current filters, with default labels when no distance or
            // type has been chosen yet.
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
                // The menu items do not map one to one onto curSort values: sort_five to
                // sort_seven send 6, 7 and 8, and 5 is never set.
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
        // Returning false reports the item as not consumed by this listener.
        return false;
    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            emptyLayout.showLoading();
            loadServiceList(false);
        }
    };

    private void clearListAndShowLoading() {
        // The list is emptied at once rather than on response, so the loading view is not shown
        // over rows from the previous query.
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
            case START_BAIDU_MAP: {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    double lat = bundle.getDouble("lat");
                    double lon = bundle.getDouble("lon");

                    // For example, lat 30.5 and lon 114.3 give "(30.5,114.3)". The reload replaces
                    // the list but keeps the current curPage.
                    curPoint = "(" + lat + "," + lon + ")";
                    loadServiceList(false);
                }

            }
            break;
            default:
                break;
        }
    }

    @Override
    public void resfreshUi() {
        // Goes back to the default point and the first page. The current rows stay until the
        // response replaces them.
        curPoint = CommonUtil.DEFAULT_POINT;
        curPage = 1;
        loadServiceList(false);
    }

    @Override
    public void onSelectedType(int secondId, int thirdId, String text) {
        all = text;
        allButton.setText(text);
        // secondId -2 clears both type filters. thirdId -3 keeps the second-level type but drops
        // the class. For example, (5, -3) sends type2Id 5 and no type3Id, while (5, 9) sends both.
        if (secondId == -2) {
            curType = -1;
            curClass = -1;
            clearListAndShowLoading();
        } else {
            if (thirdId == -3) {
                curType = secondId;
                curClass = -1;
                clearListAndShowLoading();
            } else {
                curType = secondId;
                curClass = thirdId;
                clearListAndShowLoading();
            }
        }
    }

    @Override
    public void onSortChangeListener(int index, int action, String text) {
        sort = text;
        sortButton.setText(text);
        // Popup index to server code: 0→6, 1→8, 2→1, 3→4, 4→2, 5→7. Any other index keeps the
        // previous curSort.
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
        }

        // An action other than 0 or 1 keeps the previous order and sends it unchanged.
        switch (action) {
            case 0:
                order = "asc";
                break;
            case 1:
                order = "desc";
                break;
        }
        clearListAndShowLoading();
    }

    @Override
    public void onSortByDistance(int index, String text) {
        dis = text;
        disButton.setText(text);
        // The popup index becomes the "mm" parameter directly, unless an application flag
        // overrides it on the next load.
        curMm = index;
        clearListAndShowLoading();
    }
}
