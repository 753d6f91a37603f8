/*
 * Shows a paged, filterable list of one store's products, using the store id passed in the "jid"
 * extra, and lets the user open a product, the store's camera view or a code screen. The search
 * box and the type, distance and sort popups write shared filter fields (prodName, type1Id,
 * curType, curClass, curSort, order). Most of these changes go through clearListAndShowLoading,
 * which resets to page 1 and calls loadData. loadData cancels the list request still held in the
 * request field, posts the filters to "SolnerioStoreProdDisplay" and, on a reply, either replaces
 * list (page 1) or appends to it (later pages). Pull-to-refresh and load-more move page within
 * totalPage, and a failed load-more steps page back.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.adapter.SolnerioXiaozhanTouziBanListAdapter;
import com.solnerio.app.bean.JingxuanBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.XiaozhanPifaProductDetailActivity;
import com.solnerio.app.shop.shopinfo.ShowErweimaActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.video.HuiYuanShopVideoViewActivity;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.PopBottomSelectRegist;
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

public class MeishiQutouziActivity extends Activity
        implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener,
        ItemSortListAdapter.OnSortChangeListener, PopupMenu.OnMenuItemClickListener,
        PopMenuType.OnSelectedTypeListener {

    /**
     * Reset to 1 by onRefresh, by text changes and by clearListAndShowLoading, raised only in
     * onLoadMore, and lowered again when a load-more request fails.
     */
    private int page = 1;// 当前页
    /**
     * Stays -1 until the first successful response. Until then onLoadMore only stops the footer.
     */
    private int totalPage = -1;// 总页数
    private TextView tvlist;
    /**
     * The app-wide Volley queue; initData and shexiangtou fetch it again if it is still null.
     */
    private RequestQueue rq;
    private XListView mXListView;
    private PopMenuTypeSearch mPopMenuType;
    private PopMenuSort mPopMenuSort;
    private PopMenuSortByDistance mPopMenuSortByDistance;

    /**
     * Rebuilt on every page-1 response; later pages only notify it, because they add to the same
     * list object.
     */
    private SolnerioXiaozhanTouziBanListAdapter mSolnerioXiaozhanTouziBanListAdapter;
    /**
     * Null until the first successful response. Adapter rows and the positions in onItemClicked
     * both index this same list.
     */
    private List<NearLifeBean> list;
    private List<JingxuanBean> list1;

    private EmptyLayout emptyLayout;

    private PopBottomSelectRegist mPopBottomSelectRegist;
    private PopBottomSelectRegist mPopBottomSelectRegist1;

    private TextView header;

    private Button btn_zengzhifuwu;

    private RelativeLayout rl_fujin;

    private TextView fujin;

    private Button btn_lizhangjingxuan;

    private Button btn_linlifengxiang;

    private Button btn_shangjiaruzhu;

    private RelativeLayout rl_fujinshangpin;

    private TextView textView11;

    private TextView textView22;

    private Button gerenxinix;

    private TextView tvname;
    private TextView adderss;
    private TextView quxian;
    private ImageView imageView1;
    private ImageView nearlife_img1;
    private TextView nearlife_name1;
    private TextView nearlife_price1;
    private TextView title;
    private RelativeLayout rl_1;
    private RelativeLayout rl_quxian;

    private ImageView nearlife_img2;

    private TextView nearlife_name2;

    private TextView nearlife_price2;

    private RelativeLayout rl_2;

    private ImageView nearlife_img3;

    private TextView nearlife_name3;

    private TextView nearlife_price3;

    private RelativeLayout rl_3;

    private ImageView nearlife_img4;

    private TextView nearlife_name4;

    private TextView nearlife_price4;

    private RelativeLayout rl_4;

    private ImageView nearlife_img5;

    private TextView nearlife_name5;

    private TextView nearlife_price5;
    private Button phone;
    private EditText et_search;

    private RelativeLayout rl_5;

    private Button allButton;

    private Button disButton;

    private Button sortButton;

    /**
     * Store id from the "jid" extra, 0 when absent. It is sent as "jmdid" or "jmdId" and forwarded
     * to the detail and info screens.
     */
    private long id;
    private String name;
    private String address;
    private String mobile;
    private int making;

    private String prodName;

    /**
     * Reads the store fields from the launching intent (coordinates default to 0), then
     * findAndSetOn wires the views and starts the first load.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_solnerio_xiaozhan1);
        id = getIntent().getLongExtra("jid", 0);
        name = getIntent().getStringExtra("name");
        address = getIntent().getStringExtra("address");
        mobile = getIntent().getStringExtra("mobile");
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        findAndSetOn();
    }

    /**
     * Binds the views, adds the list header, gets the request queue and attaches the search
     * watcher, then loads page 1, since page still holds its initial 1.
     */
    private void findAndSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        allButton = (Button) findViewById(R.id.spinner_class1);
        allButton.setOnClickListener(this);
        disButton = (Button) findViewById(R.id.spinner_distance);
        disButton.setOnClickListener(this);
        sortButton = (Button) findViewById(R.id.spinner_order);
        sortButton.setOnClickListener(this);

        if (all != null) {
            allButton.setText(all);
        }

        if (dis != null) {
            disButton.setText(dis);
        }
        if (sort != null) {
            sortButton.setText(sort);
        }
        mXListView = (XListView) findViewById(R.id.listview_service);
        // EmptyLayout draws the loading, empty and error states over the list, and its error
        // button retries page 1 through mErrorClickListener.
        emptyLayout = new EmptyLayout(this, mXListView);
        emptyLayout.setShowErrorButton(true);
        emptyLayout.setErrorButtonClickListener(mErrorClickListener);
        mXListView.setXListViewListener(this);
        // Pulling down calls onRefresh and pulling up calls onLoadMore through the listener set
        // above.
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);

        // headerview

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The header goes in before any adapter. setAdapter(null) then leaves the list without
        // rows until the first page-1 response installs one.
        View headerView = inflater.inflate(R.layout.jingxuan_quxian_headerview, null);
        mXListView.addHeaderView(headerView);
        mXListView.setAdapter(null);

        // The layout is shared, so the detail and arrow views are hidden here and only the list
        // caption is shown.
        findViewById(R.id.textView2).setVisibility(View.GONE);
        findViewById(R.id.ll_xiangqing).setVisibility(View.GONE);
        findViewById(R.id.jiatou).setVisibility(View.GONE);
        findViewById(R.id.tv_list).setVisibility(View.VISIBLE);

        btn_zengzhifuwu = (Button) findViewById(R.id.btn_zengzhifuwu);
        btn_zengzhifuwu.setOnClickListener(this);
        gerenxinix = (Button) findViewById(R.id.gerenxinxi);
        gerenxinix.setVisibility(View.VISIBLE);
        gerenxinix.setOnClickListener(this);
        fujin = (TextView) findViewById(R.id.tv_fujin);
        textView11 = (TextView) findViewById(R.id.textView11);
        textView22 = (TextView) findViewById(R.id.textView22);
        btn_lizhangjingxuan = (Button) findViewById(R.id.btn_lizhangjingxuan);
        btn_lizhangjingxuan.setOnClickListener(this);
        btn_linlifengxiang = (Button) findViewById(R.id.btn_linlifengxiang);
        btn_linlifengxiang.setOnClickListener(this);

        btn_shangjiaruzhu = (Button) findViewById(R.id.btn_shangjiaruzhu);
        btn_shangjiaruzhu.setOnClickListener(this);

        rl_fujin = (RelativeLayout) findViewById(R.id.rl_fujin);
        rl_fujinshangpin = (RelativeLayout) findViewById(R.id.rl_fujinshangpin);
        // 新建一个请求队列
        rq = VolleyHttp.getAppRequestQueue(this);

        // The search field takes focus at once. Each change to its text, typed or set in code,
        // reloads page 1 through the watcher below.
        etKey = (EditText) findViewById(R.id.et_search_name);
        etKey.requestFocus();
        etKey.addTextChangedListener(new TextWatcher() {

            // Stores the current text as the filter and asks for page 1. loadData cancels the
            // request still pending, so a run of keystrokes leaves only the newest query's reply
            // to be delivered. Unlike clearListAndShowLoading, this path shows no loading view and
            // leaves the current rows until the reply arrives.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                prodName = s.toString();
                page = 1;
                loadData(1);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // page is still 1 here, so this is the first page.
        loadData(page);
    }

    protected void onResume() {
        super.onResume();

    }

    /**
     * 按页加载商品列表
     */
    private void loadData(final int page) {
        // Only list requests go in this field, because initData and shexiangtou use their own
        // local variables. Cancelling keeps a stale page from landing after a newer filter or page
        // was asked for.
        if (request != null) {
            request.cancel();
        }
        // Twelve items per page. The fixed "type" 0 goes with every list request.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("pageSize", 12);

        if (StringUtil.isNotEmpty(prodName)) reMap.put("prodName", prodName);
        reMap.put("type", 0);
        if (StringUtil.isNotEmpty(prodName)) reMap.put("prodName", prodName);
        // -1 means no filter, so the key is left out entirely. type1Id uses 1 for goods and 2 for
        // services, as set in onSelectedType.
        if (type1Id != -1) reMap.put("type1Id", type1Id);
        if (curType != -1) reMap.put("type2Id", curType);
        if (curClass != -1) reMap.put("type3Id", curClass);
        // curSort starts at 0, so before any sort choice the request carries ppt 0. Only a curSort
        // of -1 is replaced by 1.
        if (curSort != -1) {
            reMap.put("ppt", curSort);
        } else {
            reMap.put("ppt", 1);
        }
        // order stays null, and is not sent, until a sort menu sets "asc" or "desc".
        if (order != null) {
            reMap.put("order", order);
        }

        // The final parameter page shadows the field. The callbacks compare the two to tell
        // whether this reply is still for the current page.
        request = new LlJsonHttp(this, Request.Method.POST, "SolnerioStoreProdDisplay", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);

                try {
                    // Stops only the indicator that matches this request: the footer for
                    // load-more, the header for page 1.
                    if (page != 1) {
                        mXListView.stopLoadMore();
                    } else {
                        mXListView.stopRefresh();
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply counts as success only when "flat" is 0. "obj" and "datas" are read
                    // as strings and parsed again, so they work whether the server nests them or
                    // sends them as encoded text.
                    if ((jsonObject != null) && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

                        JSONObject objJson = new JSONObject(jsonObject.getString("obj"));
                        JSONArray datasArray = new JSONArray(objJson.getString("datas"));
                        // Updated on every successful reply; onLoadMore compares page against it.
                        totalPage = objJson.getInt("totalPage");

                        // The first success creates the list. A page-1 reply clears it in place,
                        // and later pages append. Example: pages 1 and 2 of 12 items give 24 rows.
                        if (list == null) {
                            list = new ArrayList<NearLifeBean>();
                        } else if (page == 1) {
                            list.clear();
                        }
                        int len = datasArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject json = datasArray.getJSONObject(i);
                            // Each item is mapped on its own, so an entry Gson cannot map is
                            // skipped and the rest of the page is kept.
                            try {
                                NearLifeBean nBean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
                                list.add(nBean);
                            } catch (JsonSyntaxException e) {
                            }
                        }
                        // On page 1 a fresh adapter is installed in both branches. When no items
                        // came back, the empty state is shown over the empty list.
                        if (page == 1) {
                            if (list != null && list.size() != 0) {// 判断是否有数据

                                mSolnerioXiaozhanTouziBanListAdapter = new SolnerioXiaozhanTouziBanListAdapter(
                                        MeishiQutouziActivity.this, list);
                                mXListView.setAdapter(mSolnerioXiaozhanTouziBanListAdapter);
                                mSolnerioXiaozhanTouziBanListAdapter
                                        .setOnItemSelectedChangeListener(MeishiQutouziActivity.this);
                                mSolnerioXiaozhanTouziBanListAdapter.setRequestQueue(rq);
                            } else {

                                mSolnerioXiaozhanTouziBanListAdapter = new SolnerioXiaozhanTouziBanListAdapter(
                                        MeishiQutouziActivity.this, list);
                                mXListView.setAdapter(mSolnerioXiaozhanTouziBanListAdapter);
                                mSolnerioXiaozhanTouziBanListAdapter.notifyDataSetChanged();
                                emptyLayout.showEmpty();
                            }

                        } else {
                            // Appended rows only need a notify, since the adapter already holds
                            // list.
                            mSolnerioXiaozhanTouziBanListAdapter.notifyDataSetChanged();
                        }

                    } else {

                        // getString throws JSONException when "desc" is missing, and the catch
                        // below handles it.
                        ToastUtil.show(MeishiQutouziActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    if (list != null && list.size() == 0) {
                    }
                    // Rolls back a failed load-more only if nothing has moved page since. Example:
                    // page is raised to 3, the reply cannot be parsed, and page returns to 2, so
                    // the next pull asks for 3 again. If a refresh set page to 1 meanwhile, it is
                    // left alone.
                    if (page != 1 && MeishiQutouziActivity.this.page == page) {
                        MeishiQutouziActivity.this.page = page - 1;
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Both indicators are stopped whichever kind of request failed, and the same page
                // rollback as the parse failure applies.
                mXListView.stopLoadMore();
                mXListView.stopRefresh();

                if (page != 1 && MeishiQutouziActivity.this.page == page) {
                    MeishiQutouziActivity.this.page = page - 1;
                }
                ToastUtil.show(MeishiQutouziActivity.this, "网络错误");

            }
        });

        rq.add(request);
    }

    /**
     * Routes taps on the title back button, the header buttons and the three filter buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;

            // 里长信息
            case R.id.gerenxinxi:
                // id goes in as a boxed Long under "id" through putSerializable.
                Intent lizhangIntent = new Intent(getApplicationContext(), MeishiXiaozhanLizhangXinXiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("id", id);
                lizhangIntent.putExtras(bundle);
                startActivity(lizhangIntent);
                break;
            // 林里风向
            case R.id.btn_linlifengxiang:

                shexiangtou();

                break;
            case R.id.btn_zengzhifuwu:
                // With a vip id of 0 or less the bottom popup is shown. Otherwise the account info
                // is fetched and the code screen opens.
                if (CommonUtil.getVipId(this) <= 0) {
                    showPop2();
                } else {
                    initData();
                }
                break;

            // 全部门类 - 搜索
            case R.id.spinner_class1:
                // Clearing the text fires the search watcher, which sets prodName to "" and
                // reloads page 1 before the type menu even opens.
                etKey.setText("");
                prodName = "";
                // Each popup is built once on first use, with this activity as its listener, and
                // then reused so it keeps its state.
                if (mPopMenuType == null) {
                    mPopMenuType = new PopMenuTypeSearch(MeishiQutouziActivity.this, 1);
                    mPopMenuType.setOnSelectedTypeListener(this);
                }
                mPopMenuType.show(allButton);
                break;

            // 距离
            case R.id.spinner_distance:
                if (mPopMenuSortByDistance == null) {
                    mPopMenuSortByDistance = new PopMenuSortByDistance(MeishiQutouziActivity.this);
                    mPopMenuSortByDistance.setOnSortChangeListener(this);
                }
                // The distance menu is anchored at disButton.
                mPopMenuSortByDistance.show(disButton);
                break;

            // 排序
            case R.id.spinner_order:

                if (mPopMenuSort == null) {
                    mPopMenuSort = new PopMenuSort(MeishiQutouziActivity.this);
                    mPopMenuSort.setOnSortChangeListener(this);
                }
                mPopMenuSort.show(sortButton);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the bottom popup on first use and anchors it at btn_zengzhifuwu.
     */
    private void showPop2() {
        if (mPopBottomSelectRegist1 == null)
            mPopBottomSelectRegist1 = new PopBottomSelectRegist(this, "", -1L, 3L);
        mPopBottomSelectRegist1.show(btn_zengzhifuwu);
    }

    /**
     * Posts the store id with mark 1 to "ms/MyMsinfoServlet" and, on success, opens
     * ShowErweimaActivity with the returned fields. Only "faren" is optional. If any other field
     * is missing, getString or getLong throws, the exception is printed, and no screen opens.
     */
    public void initData() {

        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("jmdid", id);
        reMap.put("mark", 1);

        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ms/MyMsinfoServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                JSONObject objJson = new JSONObject(jsonObject.getString("obj"));
                                Intent erweimaIntent = new Intent(MeishiQutouziActivity.this, ShowErweimaActivity.class);
                                if (objJson.has("faren")) {
                                    erweimaIntent.putExtra("faren", objJson.getString("faren"));
                                }
                                erweimaIntent.putExtra("employeeno", objJson.getString("employeeno"));
                                erweimaIntent.putExtra("qianyueid", objJson.getLong("qianyueid"));
                                erweimaIntent.putExtra("erurl", objJson.getString("erurl"));
                                erweimaIntent.putExtra("msurl", objJson.getString("msurl"));
                                startActivity(erweimaIntent);
                            } else {
                                String desc = jsonObject.getString("desc");
                                ToastUtil.show(MeishiQutouziActivity.this, desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(MeishiQutouziActivity.this, "error!");
                    }
                });
        // Every info request carries the tag "tag" in the shared queue.
        request.setTag("tag");
        rq.add(request);
    }

    /**
     * Same setup as showPop2, but kept in its own field, mPopBottomSelectRegist.
     */
    private void showPop() {
        if (mPopBottomSelectRegist == null)
            mPopBottomSelectRegist = new PopBottomSelectRegist(this, "", -1L, 3L);
        mPopBottomSelectRegist.show(btn_zengzhifuwu);
    }

    /**
     * Shows the loading state and asks for page 1 again. The page field itself is not reset here.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            emptyLayout.showLoading();
            loadData(1);
        }
    };

    /**
     * dis and sort hold the labels shown on their buttons. order is null until a sort choice sets
     * "asc" or "desc".
     */
    private String dis, sort, order;

    /**
     * Index chosen in the distance menu; onMenuItemClick forwards it to SearchActivity as "dis".
     */
    private int curMm;// 距离
    private EditText etKey;// 搜索关键字
    /**
     * curType and curClass use -1 for unset. loadData sends them as type2Id and type3Id.
     */
    private int curClass = -1;// 分类
    private int curType = -1;// 分类
    private int curPage = 1;// 当前页
    private String all;
    private final String MONEY_FLAG = "¥";
    private int curPrice = -1;// 价格
    /**
     * Sort code sent as "ppt". The two sort menus map their choices onto this code in different
     * ways.
     */
    private int curSort = 0;// 排序
    // 1商品 2服务
    private int type1Id = -1;

    private double latitude;
    private double longitude;


    /**
     * Pull-to-refresh always starts again from page 1. The page-1 reply replaces the list and
     * installs a new adapter.
     */
    @Override
    public void onRefresh() {
        page = 1;
        loadData(page);
    }

    /**
     * Three cases. Before any successful reply (totalPage -1) the footer just stops. At or past
     * the last page the user is told everything is loaded; for example page 3 with totalPage 3.
     * Otherwise the next page is requested.
     */
    @Override
    public void onLoadMore() {
        if (this.totalPage == -1) {
            mXListView.stopLoadMore();
        } else if (this.page >= this.totalPage) {
            ToastUtil.show(this, "已加载全部");
            mXListView.stopLoadMore();
        } else {
            // page is raised before the request. A failed load-more lowers it again.
            this.page++;
            loadData(this.page);
        }
    }

    /**
     * Required by ItemSelectedListener; selection changes need no action here.
     */
    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
    }

    /**
     * position indexes list directly. The product, the store fields and the store coordinates are
     * passed on to the detail screen.
     */
    @Override
    public void onItemClicked(int position) {
        Intent intent = new Intent();
        intent.setClass(this, XiaozhanPifaProductDetailActivity.class);
        intent.putExtra("id", list.get(position).getProductid());
        intent.putExtra("jid", id);
        intent.putExtra("prodid", list.get(position).getProdid());
        intent.putExtra("name", name);
        intent.putExtra("address", address);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("mobile", mobile);
        startActivity(intent);
    }

    /**
     * 商品分类 选择
     *
     * @param secondId
     * @param thirdId
     */
    @Override
    public void onSelectedType(int secondId, int thirdId, String text) {
        // secondId -2 marks a top-level choice, which clears both sub-filters and sets type1Id
        // from the label. thirdId -3 marks a second-level choice only. Any other pair sets both
        // levels; for example (5, 12) sends type2Id 5 and type3Id 12.
        all = text;
        allButton.setText(text);
        if (secondId == -2) {
            curType = -1;
            curClass = -1;
            // A label other than these three leaves type1Id at its previous value.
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

    /**
     * 排序
     */
    @Override
    public void onSortChangeListener(int index, int action, String text) {
        // Maps the menu index to a ppt code. Indexes 1 and 2 both give 1, and 3 gives 4, so index
        // and code differ. An unknown index or action keeps the previous value. Action 0 means
        // ascending and 1 descending. The list then restarts from page 1.
        sort = text;
        sortButton.setText(text);

        switch (index) {
            case 0:
                curSort = 0;
                break;
            case 1:
                curSort = 1;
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
                curSort = 3;
                break;
            case 6:
                curSort = 7;
                break;
            default:
                break;
        }
        switch (action) {
            case 0:// 升序
                order = "asc";
                break;
            case 1:// 降序
                order = "desc";
                break;
            default:
                break;
        }
        clearListAndShowLoading();
    }

    /**
     * 距离选择
     */
    @Override
    public void onSortByDistance(int index, String text) {
        // Stores the label and index for the search screen, then restarts the list from page 1.
        dis = text;
        disButton.setText(text);
        curMm = index;
        clearListAndShowLoading();

    }

    /**
     * 弹出菜单项选择
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Search and video items only start other screens. The sort items set curSort with their
        // own mapping (sort_five gives 6, for example) and the order items set order; each
        // matching item reloads page 1. Returning false reports the item as not consumed.
        Intent intent;
        if (item.getItemId() == R.id.menu_top_search) {
            intent = new Intent();
            intent.setClass(this, SearchActivity.class);
            intent.putExtra("CUTTYPEONE", 1);
            intent.putExtra("typeId2", curType);
            intent.putExtra("typeId3", curClass);
            intent.putExtra("dis", curMm);
            if (dis == null) {
                // When no distance or type was chosen, the search screen gets the default labels
                // "距离不限" and "全部分类".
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
        } else if (item.getItemId() == R.id.menu_top_video) {
            intent = new Intent();
            intent.setClass(this, MapLocationOfVideoActivity.class);
            startActivity(intent);
        } else {
            if (item.getItemId() == R.id.sort_one) {
                curSort = 0;
                clearListAndShowLoading();
            } else if (item.getItemId() == R.id.sort_two) {
                curSort = 2;
                clearListAndShowLoading();
            } else if (item.getItemId() == R.id.sort_three) {
                curSort = 3;
                clearListAndShowLoading();
            } else if (item.getItemId() == R.id.sort_four) {
                curSort = 1;
                clearListAndShowLoading();
            } else if (item.getItemId() == R.id.sort_five) {
                curSort = 6;
                clearListAndShowLoading();
            } else if (item.getItemId() == R.id.sort_six) {
                curSort = 7;
                clearListAndShowLoading();
            } else if (item.getItemId() == R.id.sort_seven) {
                curSort = 8;
                clearListAndShowLoading();
            }

            if (item.getItemId() == R.id.order_one) {
                order = "asc";// 升序
                clearListAndShowLoading();
            } else if (item.getItemId() == R.id.order_two) {
                order = "desc";// 降序
                clearListAndShowLoading();
            }
        }
        return false;
    }

    /**
     * Resets page, empties list in place so the current adapter shows no rows, shows loading, then
     * asks for page 1. Called after every filter or sort change.
     */
    private void clearListAndShowLoading() {
        page = 1;
        if (list != null && list.size() > 0) {
            list.clear();
        }
        if (mSolnerioXiaozhanTouziBanListAdapter != null) {
            mSolnerioXiaozhanTouziBanListAdapter.notifyDataSetChanged();
        }
        emptyLayout.showLoading();
        loadData(1);
    }

    /**
     * Holds only the latest list request from loadData, so it can be cancelled.
     */
    private LlJsonHttp request;

    /**
     * Posts the store id to "camera/LookShopServlet". With a non-blank "figurenum", it opens the
     * video screen with the camera number, qianyueid as "qid" and action 1. A blank value shows a
     * no-camera toast, and a missing key shows the server's "desc".
     */
    private void shexiangtou() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("jmdId", id);


        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "camera/LookShopServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

                                JSONObject objJson = new JSONObject(jsonObject.getString("obj"));
                                if (objJson.has("figurenum")) {
                                    String figureNum = objJson.getString("figurenum");
                                    long qianyueid = objJson.getLong("qianyueid");
                                    if (figureNum == null || "".equals(figureNum.trim())) {
                                        ToastUtil.show(MeishiQutouziActivity.this, "没有关联的相机");
                                    } else {

                                        Intent intent = new Intent();
                                        intent.putExtra("qid", qianyueid);
                                        intent.putExtra("cameraNum", figureNum);
                                        intent.putExtra("action", 1);
                                        intent.setClass(MeishiQutouziActivity.this, HuiYuanShopVideoViewActivity.class);
                                        MeishiQutouziActivity.this.startActivity(intent);

                                    }
                                } else {
                                    ToastUtil.show(MeishiQutouziActivity.this, jsonObject.getString("desc"));
                                }
                            } else {

                                ToastUtil.show(MeishiQutouziActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(MeishiQutouziActivity.this, "网络错误！");

            }
        });
        rq.add(request);
    }
}
