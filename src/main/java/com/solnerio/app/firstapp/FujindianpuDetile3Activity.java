/*
 * Shows one shop's detail screen for the whid passed in the intent. Each onResume posts to
 * ShopdetailServlet; the first returned record fills the shop fields and calls initHeaderView,
 * which then loads the product list from FindProductList into an XListView under an inflated
 * header. Quantity taps from the adapter come back through onItemSelectedChanged, which adjusts
 * running totals and mirrors each quantity into Gouwuche rows stored with LitePal, matched by
 * proid and the qianyueid from ShopSP. btn_dianpu gathers the stored rows that match listed
 * products and hands them to GukeQuerenxiadanActivity, while btn_buy_lizhang chains IsJiaose and
 * loadData1 before opening DianpumaidanActivity. All requests go through the shared Volley queue
 * rq.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.FujinshangjiaChanpinListAdapter;
import com.solnerio.app.bean.Gouwuche;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener1;
import com.solnerio.app.meishi.GukeQuerenxiadanActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleOperationUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XListView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Registers itself as click listener, XListView pull listener and adapter item listener, so every
 * UI event on this screen lands in a method of this class.
 */
public class FujindianpuDetile3Activity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener1 {
    private RequestQueue rq;
    private XListView mXListView;
    private LoadingDialog mLoadingDialog;
    /**
     * These shop fields stay null or zero until a successful loadData3 copies them from the first
     * shop record. Any handler that reads them before that response arrives sends those defaults
     * on.
     */
    private String name;
    private String brandname;
    private String remark;
    private String reduisurl;
    private String address;
    private int type;
    private double discount;
    private String url;
    private String mobile;
    private double xpoint;
    private double ypoint;
    private String yyzzurl;
    private double distence;
    private int flag = 1;
    /**
     * Page of the last product request. onLoadMore advances it, and the failure paths of loadData2
     * roll it back one step. A value of -1 makes onLoadMore stop without requesting.
     */
    private int page = 1;
    /**
     * working and state both equal to 1 is the condition that loadData2 and the btn_buy_lizhang
     * click use to treat the shop as open.
     */
    private int working;
    private TextView shop_title_tv;
    private LinearLayout headerLayout;
    private Button btn_buy_lizhang;
    private RelativeLayout rl_zizhi;
    private int state;
    private LinearLayout ll_img;
    private ImageView imageView50;
    private TextView tv_price, tv_zengsongjifen;
    private TextView tv_pinpai, tv_xinxi;
    private TextView tv_start;
    private ImageView image1, image2, image3, image4, image5, image6;
    private ImageView img1, img2, img3, img4;
    private TextView tv_name1, tv_name, tv_address1, tv_address;
    private String fwphone;
    private ImageView topImg;

    private Button btn_daijiedan;
    private Button btn_dianpu;
    /**
     * Scratch value for the quantity a tap in onItemSelectedChanged produces. It is written to the
     * row and to the product before the next tap.
     */
    private int num = 0;
    /**
     * Running totals for the products of the current qianyueid. setView rebuilds them from stored
     * rows, and onItemSelectedChanged moves them by one unit per tap.
     */
    private int totlenums = 0;
    private double totleprice = 0;
    private double jifen = 0;
    private LinearLayout ll_shangjiaxinxi;
    /**
     * Working lists for stored rows. listAll2 holds all rows, listAll3 holds the rows for the
     * current qianyueid, and listAll4 holds those that also match a listed product. listAll5 is
     * scratch for updateData. insertData and updateData reassign listAll4 to every stored row.
     */
    private List<Gouwuche> listAll5;
    private List<Gouwuche> listAll4;
    private List<Gouwuche> listAll3;
    private List<Gouwuche> listAll2;
    /**
     * Parsed shop records from loadData3; the code reads only the first one.
     */
    private List<NearLifeBean1> listAll1;
    /**
     * Products currently shown. The same list object is passed to the adapter, so positions from
     * adapter callbacks index into it.
     */
    private List<NearLifeBean> list;
    private FujinshangjiaChanpinListAdapter mFujinshangjiaChanpinListAdapter;
    /**
     * Shop id from the intent, 0 when the extra is absent. It is sent as id, dpid and whid in
     * requests and extras.
     */
    private long whid;
    /**
     * totalPage from the last successful product response; onLoadMore compares page against it.
     */
    private int totalPage;

    private TextView tv_xiahua1, tv_xiahua2;
    /**
     * Role flags filled by IsJiaose, each 0 when the key is missing. loadData1 reads ISDPLZ and
     * ISGRLZ to choose flg.
     */
    private int HASCZ;
    private double HUHUIDU;
    private int ISDPLZ;
    private int ISGRLZ;
    private int ISCZDZ;
    private int ISDQDL;

    /**
     * Open state handed to the adapter when it is created, recomputed by each loadData2 call.
     */
    private boolean isopen = false;
    /**
     * Account values filled by loadData1 just before they are passed to DianpumaidanActivity.
     */
    private double curmone;
    private double usefreezeIntegral;
    private ImageLoader.ImageListener listener;
    protected ImageLoader imageLoader = null;

    private TextView tv_remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature must be requested before setContentView, or Android throws
        // when the feature is applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rq = VolleyHttp.getAppRequestQueue(this);
        setContentView(R.layout.activity_fujindianpu_detile1);
        // Both extras default to 0. A distance of 0 later hides the distance label.
        whid = getIntent().getLongExtra("whid", 0);
        distence = getIntent().getDoubleExtra("distence", 0);

        //初始化控件
        btn_daijiedan = (Button) findViewById(R.id.btn_daijiedan);
        btn_dianpu = (Button) findViewById(R.id.btn_dianpu);
        btn_dianpu.setOnClickListener(this);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_zengsongjifen = (TextView) findViewById(R.id.tv_zengsongjifen);

        // The header is inflated without a parent, so its views are reachable only through
        // headerLayout until it is added to the list below.
        headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.recyclerview_header, null);
        tv_name = (TextView) headerLayout.findViewById(R.id.tv_name);
        tv_address1 = (TextView) headerLayout.findViewById(R.id.tv_address1);
        imageView50 = (ImageView) headerLayout.findViewById(R.id.imageView50);
        btn_buy_lizhang = (Button) headerLayout.findViewById(R.id.btn_buy_lizhang);
        // INVISIBLE keeps the button's space in the header layout while hiding it.
        btn_buy_lizhang.setVisibility(View.INVISIBLE);
        tv_address = (TextView) headerLayout.findViewById(R.id.tv_address);
        tv_name1 = headerLayout.findViewById(R.id.tv_name1);
        // Tapping textView1 asks for confirmation and then dials fwphone through phone().
        headerLayout.findViewById(R.id.textView1).setOnClickListener(this);

        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        // Both pull gestures are switched off here, so onRefresh and onLoadMore fire only if they
        // are enabled again.
        mXListView.setPullLoadEnable(false);
        mXListView.setPullRefreshEnable(false);
        // The header is added before any adapter is set; older Android versions reject
        // addHeaderView after setAdapter.
        mXListView.addHeaderView(headerLayout);
    }

    /**
     * Runs after each successful shop response, so it runs again on every resume. It fills the
     * header from the fields loadData3 just set and then requests page 1 of the products.
     */
    private void initHeaderView() {
        shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
        shop_title_tv.setText("详情信息");
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.recyclerview_header, null);
        tv_name.setText(name);
        // A positive distance is formatted by StringUtil; 0 or a negative value makes the label
        // INVISIBLE, which keeps the header layout unchanged.
        if (distence > 0) {
            tv_address1.setText("| 距您" + StringUtil.formatDistance(distence));
        } else {
            tv_address1.setVisibility(View.INVISIBLE);
        }
        tv_name.setOnClickListener(this);

        // Picasso falls back to the same drawable while loading and on failure. tag(this) groups
        // this screen's image requests so they can be paused or cancelled together.
        Picasso.with(this)
                .load(reduisurl)
                .placeholder(R.drawable.projecticon_01)
                .error(R.drawable.projecticon_01)
                .fit()
                .centerCrop()
                .tag(this)
                .into(imageView50);
        btn_buy_lizhang.setOnClickListener(this);

        // working 1 gives the counter-checkout label; any other value gives the other label. The
        // click handler still checks state as well.
        if (working == 1) {
            btn_buy_lizhang.setText("柜台结算");

        } else {
            btn_buy_lizhang.setText("已打样");
        }

        tv_name1.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        // Products load after the shop data, because loadData2 reads working and state to decide
        // isopen and whether btn_dianpu is enabled.
        loadData2(1);
    }

/**
 * Posts the shop id with type 4 and, on success, copies the first returned record into the shop
 * fields.
 */
private void loadData3() {
    Map<String, Object> reMap = new HashMap<>();
    reMap.put("id", whid);
    reMap.put("type", 4);
    LlJsonHttp request = new LlJsonHttp(this, LlJsonHttp.Method.POST,
            "ShopdetailServlet",
            reMap, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.e("response", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // flat 0 means success. For any other value the desc text is shown; a missing desc
                // throws JSONException, which the catch below absorbs.
                if (jsonObject != null && jsonObject.has("flat")
                        && jsonObject.getInt("flat") == 0) {
                    // obj and datas are parsed from string values, so the server nests JSON text
                    // inside the outer object.
                    JSONObject jb = new JSONObject(jsonObject.getString("obj"));
                    JSONArray jArray = new JSONArray(jb.getString("datas"));
                    int len = jArray.length();
                    // The list is reused across resumes and cleared, so records never pile up.
                    if (listAll1 == null) {
                        listAll1 = new ArrayList<>();
                    } else {
                        listAll1.clear();
                    }
                    for (int i = 0; i < len; i++) {
                        JSONObject json = jArray.getJSONObject(i);
                        // A record Gson cannot parse is skipped, and the remaining ones still
                        // load.
                        try {
                            NearLifeBean1 nBean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean1.class);
                            listAll1.add(nBean);
                        } catch (JsonSyntaxException e) {

                        }
                    }
                    // With no records the fields keep their previous values, the header is not
                    // refreshed and no product request is made.
                    if (listAll1.size() > 0) {
                        reduisurl = listAll1.get(0).getReduisurl();
                        brandname = listAll1.get(0).getBrandname();
                        yyzzurl = listAll1.get(0).getYyzzurl();
                        url = listAll1.get(0).getUrl();
                        mobile = listAll1.get(0).getMobile();
                        address = listAll1.get(0).getAddress();
                        name = listAll1.get(0).getName();
                        remark = listAll1.get(0).getRemark();
                        reduisurl = listAll1.get(0).getReduisurl();
                        xpoint = listAll1.get(0).getXpoint();
                        ypoint = listAll1.get(0).getYpoint();
                        state = listAll1.get(0).getState();
                        discount = listAll1.get(0).getDiscount();
                        type = listAll1.get(0).getType();
                        working = listAll1.get(0).getWorking();
                        fwphone = listAll1.get(0).getFwphone();
                        initHeaderView();
                    }
                } else {
                    ToastUtil.show(FujindianpuDetile3Activity.this, jsonObject.getString("desc"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The error path stops any running list animations before showing the network toast.
            mXListView.stopLoadMore();
            mXListView.stopRefresh();
            ToastUtil.show(FujindianpuDetile3Activity.this, "网络错误");
        }
    });
    rq.add(request);
}

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the shop data and, through setView, the quantities
        // stored by other screens.
        loadData3();
    }

    @Override
    public void onRefresh() {
        loadData2(1);
    }

    @Override
    public void onLoadMore() {
        // Trace with totalPage 3. page 1 becomes 2 and loads page 2, then 3. At page 3 the
        // all-loaded toast appears. With a page size of 10000, totalPage is normally 1.
        if (page == -1) {
            mXListView.stopLoadMore();
            return;
        } else if (page < totalPage) {
            page++;
            loadData2(page);
        } else {
            ToastUtil.show(this, "已加载全部");
            mXListView.stopLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            //品牌
            case R.id.tv_pinpai:
                flag = 2;
                mXListView.setVisibility(View.GONE);
                ll_shangjiaxinxi.setVisibility(View.VISIBLE);
                tv_xiahua2.setVisibility(View.VISIBLE);
                tv_xiahua1.setVisibility(View.INVISIBLE);
                break;
            case R.id.textView1:
                phone(fwphone);
                break;
            // A vip id of 0 or less sends the user to LoginActivity. Otherwise an open shop
            // (working and state both 1) starts the IsJiaose then loadData1 chain, and a closed
            // one shows the not-open dialog.
            case R.id.btn_buy_lizhang:
                long vipid = CommonUtil.getVipId(this);
                if (vipid > 0) {
                    if (working == 1 && state == 1) {
                        IsJiaose();
                    } else {
                        tishi();
                    }
                } else {
                    Intent intent1 = new Intent();
                    intent1.setClass(this, LoginActivity.class);
                    startActivity(intent1);
                }
                break;
            // xpoint goes out as the longitude and ypoint as the latitude for the route map.
            case R.id.tv_address: {
                Intent in3 = new Intent(getApplicationContext(), MapActivity.class);
                in3.putExtra("CURLONG", xpoint);
                in3.putExtra("CURLAT", ypoint);
                in3.putExtra("title1", "到店路线");
                in3.putExtra("ISSHOWSHOPMAP", true);
                startActivity(in3);
                break;
            }
            case R.id.ll_chanpin:
                flag = 1;
                mXListView.setVisibility(View.VISIBLE);
                ll_shangjiaxinxi.setVisibility(View.GONE);
                loadData2(1);
                tv_xiahua1.setVisibility(View.VISIBLE);
                tv_xiahua2.setVisibility(View.INVISIBLE);
                break;
            // Rebuilds the order list from storage instead of trusting listAll4, because other
            // calls reassign listAll4 to every stored row.
            case R.id.btn_dianpu:
                if (listAll2 == null) {
                    listAll2 = new ArrayList<>();
                } else {
                    listAll2.clear();
                }

                if (listAll3 == null) {
                    listAll3 = new ArrayList<>();
                } else {
                    listAll3.clear();
                }

                if (listAll4 == null) {
                    listAll4 = new ArrayList<>();
                } else {
                    listAll4.clear();
                }

                if (listAll5 == null) {
                    listAll5 = new ArrayList<>();
                } else {
                    listAll5.clear();
                }


                int m3 = 0;
                int m4 = 0;

                // findAll replaces the list created just above. Rows whose qianyueid matches are
                // appended in storage order, since index m3 is always the current size.
                listAll2 = LitePal.findAll(Gouwuche.class);
                for (int i = 0; i < listAll2.size(); i++) {
                    if (listAll2.get(i).getQianyueid() == ShopSP.getQianyueid(this)) {
                        listAll3.add(m3++, listAll2.get(i));
                    }
                }

                // Keeps the stored rows whose proid equals a listed product id. For example,
                // products 5 and 7 with stored rows for proid 7 and 9 give a single row, 7. If
                // list is null, nothing matches and the toast below appears.
                for (int i = 0; list != null && i < list.size(); i++) {
                    for (int j = 0; j < listAll3.size(); j++) {
                        if (list.get(i).getId() == listAll3.get(j).getProid()) {
                            listAll4.add(m4++, listAll3.get(j));
                        }
                    }
                }
                if (listAll4.size() > 0) {
                    Intent in3 = new Intent(getApplicationContext(), GukeQuerenxiadanActivity.class);
                    // ArrayList is Serializable, so the list travels as one extra; each Gouwuche
                    // element must be serializable too. The totals sent are the running values
                    // kept by setView and onItemSelectedChanged, not recomputed from listAll4.
                    in3.putExtra("listAll4", (Serializable) listAll4);
                    in3.putExtra("name", name);
                    in3.putExtra("songjifen", jifen);
                    in3.putExtra("brandname", brandname);
                    in3.putExtra("remark", remark);
                    in3.putExtra("reduisurl", reduisurl);
                    in3.putExtra("whid", whid);
                    in3.putExtra("totlenums", totlenums);
                    in3.putExtra("totleprice", totleprice);
                    in3.putExtra("discount", discount);
                    in3.putExtra("address", address);
                    startActivity(in3);
                } else {
                    ToastUtil.show(FujindianpuDetile3Activity.this, "请先选择产品！");
                    break;
                }
                break;

            case R.id.ll_img:
                Intent in = new Intent();
                in.setClass(FujindianpuDetile3Activity.this, ImageBrowseActivity.class);
                // The image browser receives both URLs joined by a comma.
                in.putExtra("image_urls", reduisurl + "," + url);
                startActivity(in);
                break;
            case R.id.rl_zizhi:
                Intent intent = new Intent();
                intent.setClass(FujindianpuDetile3Activity.this, ImageBrowseActivity.class);
                intent.putExtra("image_urls", yyzzurl);
                startActivity(intent);
                break;

            case R.id.tv_address1:
                Intent in4 = new Intent(getApplicationContext(), MapActivity.class);
                in4.putExtra("CURLONG", xpoint);
                in4.putExtra("CURLAT", ypoint);
                in4.putExtra("title1", "到店路线");
                in4.putExtra("ISSHOWSHOPMAP", true);
                startActivity(in4);
                break;
            // The detail screen receives fwphone under the mobile key, so it shows the same number
            // textView1 dials.
            case R.id.tv_name1:
                Intent intent1 = new Intent();
                intent1.putExtra("name", name);
                intent1.putExtra("brandname", brandname);
                intent1.putExtra("type", type);
                intent1.putExtra("remark", remark);
                intent1.putExtra("reduisurl", reduisurl);
                intent1.putExtra("address", address);
                intent1.putExtra("url", url);
                intent1.putExtra("xpoint", xpoint);
                intent1.putExtra("ypoint", ypoint);
                intent1.putExtra("mobile", fwphone);
                intent1.putExtra("yyzzurl", yyzzurl);
                intent1.setClass(this,FujinDianpuXiangqingActivity.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Requests one product page for this shop and rebinds the list. Before sending, it sets isopen
     * and enables btn_dianpu from working and state as they stand at call time.
     */
    private void loadData2(final int pg) {
        if (working == 1 && state == 1) {
            isopen = true;
            btn_dianpu.setEnabled(true);
        } else {
            isopen = false;
            btn_dianpu.setEnabled(false);
        }
        Map<String, Object> reMap = new HashMap<>();
        reMap.put("dpid", whid);
        // A page size of 10000 normally puts every product on page 1.
        reMap.put("pageSize", 10000);
        reMap.put("page", pg);
        LlJsonHttp request = new LlJsonHttp(this, LlJsonHttp.Method.POST,
                "FindProductList",
                reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        JSONObject jb = new JSONObject(jsonObject.getString("obj"));
                        JSONArray jArray = new JSONArray(jb.getString("datas"));
                        totalPage = jb.getInt("totalPage");
                        int len = jArray.length();
                        // The list is cleared before filling, so each response replaces the shown
                        // products with that page's items.
                        if (list == null) {
                            list = new ArrayList<>();
                        } else {
                            list.clear();
                        }
                        for (int i = 0; i < len; i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            try {
                                NearLifeBean nBean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
                                // Quantities start at 0 on every load. setView copies the stored
                                // quantities back for products that have rows.
                                nBean.setNums1(0);
                                nBean.setWhid(whid);
                                list.add(nBean);
                            } catch (JsonSyntaxException e) {
                            }
                        }
                            // Page 1 builds a new adapter. With an empty result the adapter gets
                            // no item listener, and the early return also skips setView.
                            if (pg==1) {
                                if (list == null || list.size() == 0) {
                                    mFujinshangjiaChanpinListAdapter = new FujinshangjiaChanpinListAdapter(FujindianpuDetile3Activity.this, list, whid, isopen);
                                    mXListView.setAdapter(mFujinshangjiaChanpinListAdapter);
                                    mFujinshangjiaChanpinListAdapter.notifyDataSetChanged();
                                    return;
                                } else {
                                    mFujinshangjiaChanpinListAdapter = new FujinshangjiaChanpinListAdapter(FujindianpuDetile3Activity.this, list, whid, isopen);
                                    mXListView.setAdapter(mFujinshangjiaChanpinListAdapter);
                                    mFujinshangjiaChanpinListAdapter.setOnItemSelectedChangeListener(FujindianpuDetile3Activity.this);
                                    mFujinshangjiaChanpinListAdapter.notiDataChange(list);
                                    mFujinshangjiaChanpinListAdapter.setRequestQueue(rq);
                                }
                            } else {
                                mFujinshangjiaChanpinListAdapter.notiDataChange(list);
                                mFujinshangjiaChanpinListAdapter.notifyDataSetChanged();
                            }

                        // Stored quantities and totals are restored only when ShopSP holds a
                        // positive qianyueid.
                        if (ShopSP.getQianyueid(FujindianpuDetile3Activity.this) > 0) {
                            setView();
                        }
                    } else {
                        ToastUtil.show(FujindianpuDetile3Activity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    if (list != null && list.size() == 0) {
                    }
                    // Rolling page back lets the next onLoadMore ask for the same page. For
                    // example, a failed page 3 leaves page at 2.
                    if (pg > 1) {
                        page = pg - 1;
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pg > 1) {
                    page = pg - 1;
                }
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                ToastUtil.show(FujindianpuDetile3Activity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    /**
     * Restores quantities and totals from storage after each product load. It is called only from
     * loadData2 after list has been filled, which is why list is read without a null check.
     */
    private void setView() {
        if (listAll2 == null) {
            listAll2 = new ArrayList<>();
        } else {
            listAll2.clear();
        }
        if (listAll3 == null) {
            listAll3 = new ArrayList<>();
        } else {
            listAll3.clear();
        }
        if (listAll4 == null) {
            listAll4 = new ArrayList<>();
        } else {
            listAll4.clear();
        }
        if (listAll5 == null) {
            listAll5 = new ArrayList<>();
        } else {
            listAll5.clear();
        }

        int m4 = 0;

        listAll2 = LitePal.findAll(Gouwuche.class);


        // The filter becomes " 1 = 1  and qianyueid = '<id>'", so listAll3 holds only rows for the
        // current qianyueid.
        StringBuilder sql = new StringBuilder(" 1 = 1 ");
        sql.append(" and qianyueid = '").append(ShopSP.getQianyueid(FujindianpuDetile3Activity.this)).append("'");
        listAll3 = LitePal.where(sql.toString()).find(Gouwuche.class);


        // Every stored row whose proid equals a product id goes into listAll4, and its nums is
        // copied into that product's nums1 so the adapter shows the stored count.
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < listAll3.size(); j++) {
                if (list.get(i).getId() == listAll3.get(j).getProid()) {
                    listAll4.add(m4++, listAll3.get(j));
                    list.get(i).setNums1(listAll3.get(j).getNums());
                    mFujinshangjiaChanpinListAdapter.notiDataChange(list);
                    mFujinshangjiaChanpinListAdapter.notifyDataSetChanged();
                }
            }
        }

        // Totals are zeroed and the labels set before the loop, so when no row matches the screen
        // shows 0 and a zero price.
        totlenums = 0;
        totleprice = 0;
        jifen = 0;

        btn_daijiedan.setText(String.valueOf(totlenums));
        tv_price.setText("¥" + DoubleUtil.keepTwoDecimal(totleprice));
        for (int i = 0; i < listAll4.size(); i++) {
            totlenums = totlenums + listAll4.get(i).getNums();
            btn_daijiedan.setText(String.valueOf(totlenums));

            // Price adds disprice times nums. For example, disprice 12.5 and nums 2 adds 25.
            totleprice = totleprice + listAll4.get(i).getDisprice() * listAll4.get(i).getNums();
            tv_price.setText("¥" + DoubleUtil.keepTwoDecimal(totleprice));

            // discountfee * 100 * 0.01 reduces to discountfee, so each row adds disprice ×
            // discountfee × nums. For example, 12.5 × 0.1 × 2 adds 2.5 to jifen.
            jifen = DoubleOperationUtil.add(jifen, listAll4.get(i).getDisprice() * (listAll4.get(i).getDiscountfee() * 100d) * 0.01 * listAll4.get(i).getNums());
            tv_zengsongjifen.setText("返  " + DoubleUtil.keepTwoDecimal(jifen) + "  邻郎币");

        }
    }


    /**
     * dianji 1 adds one unit and any other value removes one. checked picks updateData for a
     * product that already has a row and insertData for one that has none. The loading dialog
     * opens and closes within this call.
     */
    @Override
    public void onItemSelectedChanged(int position, int dianji, boolean checked, int ISDPLZ, int ISGRLZ) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(FujindianpuDetile3Activity.this);
        }
        mLoadingDialog.setTitle("提交中");
        mLoadingDialog.show();
        if (dianji == 1) {
            if (checked) {
                // Both add branches compute the same new quantity and totals; they differ only in
                // whether a row is updated or inserted.
                num = list.get(position).getNums1() + 1;
                //判断是否存在本地，不存在存，存在改数量
                totlenums = totlenums + 1;
                totleprice = totleprice + list.get(position).getDisprice();
                // The jifen step for one unit is discountfee × disprice. For example, 0.1 × 12.5
                // adds 1.25.
                jifen = DoubleOperationUtil.add(jifen, list.get(position).getDiscountfee() * 100d * list.get(position).getDisprice() * 0.01);
                updateData(list.get(position), num);

            } else {
                num = list.get(position).getNums1() + 1;
                //判断是否存在本地，不存在存，存在改数量
                totlenums = totlenums + 1;
                totleprice = totleprice + list.get(position).getDisprice();
                jifen = DoubleOperationUtil.add(jifen, list.get(position).getDiscountfee() * 100d * list.get(position).getDisprice() * 0.01);
                insertData(list.get(position), num);
            }
            // nums1 is updated after the row is written, so the adapter and storage agree on the
            // new count.
            list.get(position).setNums1(num);
            mFujinshangjiaChanpinListAdapter.notiDataChange(list);
            mFujinshangjiaChanpinListAdapter.notifyDataSetChanged();
            btn_daijiedan.setText(String.valueOf(totlenums));
            tv_zengsongjifen.setText("返  " + DoubleUtil.keepTwoDecimal(jifen) + "  邻郎币");
            tv_price.setText("¥" + DoubleUtil.keepTwoDecimal(totleprice));
            mLoadingDialog.dismiss();
        } else {
            // At zero, nothing changes apart from the toast, which keeps counts and totals from
            // going negative.
            if (list.get(position).getNums1() == 0) {
                ToastUtil.show(FujindianpuDetile3Activity.this, "产品数量不能小于0!");
                mLoadingDialog.dismiss();
            } else {
                num = list.get(position).getNums1() - 1;
                //判断是否存在本地，不存在存，存在改数量
                totlenums = totlenums - 1;
                totleprice = totleprice - list.get(position).getDisprice();
                jifen = DoubleOperationUtil.sub(jifen, list.get(position).getDiscountfee() * 100d * list.get(position).getDisprice() * 0.01);
                // When no units remain, jifen is set to exactly 0, clearing any remainder left by
                // the subtractions.
                if (totlenums == 0) {
                    jifen = 0.0;
                }
                // Totals are changed before updateData so the rewritten row stores the new totals.
                // A new quantity of 0 deletes the row.
                updateData(list.get(position), num);

                list.get(position).setNums1(num);
                mFujinshangjiaChanpinListAdapter.notiDataChange(list);
                mFujinshangjiaChanpinListAdapter.notifyDataSetChanged();
                btn_daijiedan.setText(String.valueOf(totlenums));
                tv_price.setText("¥" + DoubleUtil.keepTwoDecimal(totleprice));
                tv_zengsongjifen.setText("返  " + DoubleUtil.keepTwoDecimal(jifen) + "  邻郎币");
                mLoadingDialog.dismiss();
            }
        }
    }


    /**
     * Stores a new row for the product under the current qianyueid with the given quantity. Unlike
     * updateData, it stores no totals.
     */
    private void insertData(NearLifeBean mPutAwayBean, int num) {
        Gouwuche gouwuche = new Gouwuche();
        gouwuche.setName(mPutAwayBean.getName());
        gouwuche.setProid(mPutAwayBean.getId());
        gouwuche.setQianyueid(ShopSP.getQianyueid(FujindianpuDetile3Activity.this));
        gouwuche.setDiscountfee(mPutAwayBean.getDiscountfee());
        gouwuche.setDisprice(mPutAwayBean.getDisprice());
        gouwuche.setPrice(mPutAwayBean.getPrice());
        gouwuche.setWhid(whid);
        gouwuche.setReduceurl(mPutAwayBean.getReduceurl());
        gouwuche.setNums(num);
        gouwuche.save();
        // listAll4 now holds every stored row, not only this shop's, until setView or btn_dianpu
        // rebuilds it.
        listAll4 = LitePal.findAll(Gouwuche.class);
    }

    /**
     * Matches stored rows by proid and the current qianyueid, and applies the change
     * to each match. num 0 deletes the row; otherwise the row is rewritten and also stores the
     * running totlenums and totleprice. It stops at the first row that can no longer be loaded by
     * id.
     */
    private void updateData(NearLifeBean mPutAwayBean, int num) {
        // Reads all rows and filters in memory; a duplicate row for the same product and qianyueid
        // receives the same change.
        listAll5 = LitePal.findAll(Gouwuche.class);
        for (int i = 0; i < listAll5.size(); i++) {
            if (listAll5.get(i).getProid() == mPutAwayBean.getId()
                    && listAll5.get(i).getQianyueid() == ShopSP.getQianyueid(FujindianpuDetile3Activity.this)) {
                Gouwuche gouwuche = LitePal.find(Gouwuche.class, listAll5.get(i).getId());
                if (gouwuche == null) {
                    return;
                }
                if (num == 0) {
                    LitePal.delete(Gouwuche.class, listAll5.get(i).getId());
                } else {
                    gouwuche.setName(mPutAwayBean.getName());
                    gouwuche.setProid(mPutAwayBean.getId());
                    gouwuche.setWhid(whid);
                    gouwuche.setDiscountfee(mPutAwayBean.getDiscountfee());
                    // The totals written are the activity-wide running values at this moment, not
                    // this row's own amount.
                    gouwuche.setTotlenums(totlenums);
                    gouwuche.setTotleprice(totleprice);
                    gouwuche.setQianyueid(ShopSP.getQianyueid(FujindianpuDetile3Activity.this));
                    gouwuche.setDisprice(mPutAwayBean.getDisprice());
                    gouwuche.setPrice(mPutAwayBean.getPrice());
                    gouwuche.setReduceurl(mPutAwayBean.getReduceurl());
                    gouwuche.setNums(num);
                    gouwuche.update(listAll5.get(i).getId());
                }
                listAll4 = LitePal.findAll(Gouwuche.class);
            }
        }
    }

    /**
     * Shown when a logged-in user taps btn_buy_lizhang on a shop that is not open. Its only button
     * dismisses the dialog.
     */
    private void tishi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("该店铺未正常营业！");
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * 判断掌门类型
     */
    public void IsJiaose() {
        // rq is obtained again if it is null, so this method still works when called from outside
        // the normal onCreate path.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        Map<String, Object> reMap = new HashMap<>();
        LlJsonHttp request = new LlJsonHttp(FujindianpuDetile3Activity.this, LlJsonHttp.Method.POST,
                "zm/RoleDisplayServlet",
                reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // flat 0 fills the role flags, defaulting each missing key to 0. flat 99 asks
                    // the user to log in again, and any other value shows desc.
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                        if (obj.has("ISDPLZ")) {
                            ISDPLZ = obj.getInt("ISDPLZ");
                        } else {
                            ISDPLZ = 0;
                        }

                        if (obj.has("ISGRLZ")) {
                            ISGRLZ = obj.getInt("ISGRLZ");
                        } else {
                            ISGRLZ = 0;
                        }

                        if (obj.has("ISCZDZ")) {
                            ISCZDZ = obj.getInt("ISCZDZ");
                        } else {
                            ISCZDZ = 0;
                        }

                        if (obj.has("ISDQDL")) {
                            ISDQDL = obj.getInt("ISDQDL");
                        } else {
                            ISDQDL = 0;
                        }

                        if (obj.has("HASCZ")) {
                            HASCZ = obj.getInt("HASCZ");
                        } else {
                            HASCZ = 0;
                        }
                        if (obj.has("HUHUIDU")) {
                            HUHUIDU = obj.getDouble("HUHUIDU");
                        } else {
                            HUHUIDU = 0;
                        }
                        // loadData1 runs only after the flags are stored, because it reads ISDPLZ
                        // and ISGRLZ to choose its extras.
                        loadData1();
                    } else if(jsonObject.getInt("flat") == 99){
                        ToastUtil.reLogin(FujindianpuDetile3Activity.this,true);
                    }else{
                        String desc = jsonObject.getString("desc");
                        ToastUtil.show(FujindianpuDetile3Activity.this,desc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(FujindianpuDetile3Activity.this, "网络开小车了，请重试!");
            }
        });
        // The tag lets pending role requests be cancelled as a group with the queue's cancelAll.
        request.setTag("tag");
        rq.add(request);
    }


    /**
     * Fetches account balances after IsJiaose and then opens DianpumaidanActivity with them.
     */
    private void loadData1() {
        Map<String, Object> reMap = new HashMap<>();
        LlJsonHttp request = new LlJsonHttp(FujindianpuDetile3Activity.this, LlJsonHttp.Method.POST,
                "zm/AcountInfoServlet",
                reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("response", response);
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        JSONObject object = new JSONObject(jsonObject.getString("obj"));

                        if (object.has("curmone")) {
                            curmone = object.getDouble("curmone");
                        } else {
                            curmone = 0;
                        }

                        if (object.has("usefreezeIntegral")) {
                            usefreezeIntegral = object.getDouble("usefreezeIntegral");
                        } else {
                            usefreezeIntegral = 0;
                        }

                        // Both branches send the same extras except flg, which is 0 only when
                        // ISDPLZ and ISGRLZ are both 0. For example, ISDPLZ 0 and ISGRLZ 1 give
                        // flg 1.
                        if (ISDPLZ == 0 && ISGRLZ == 0) {
                            Intent in2 = new Intent();
                            in2.setClass(FujindianpuDetile3Activity.this, DianpumaidanActivity.class);
                            in2.putExtra("flg", 0);
                            in2.putExtra("mark", 0);
                            in2.putExtra("discount", discount);
                            in2.putExtra("curmone", curmone);
                            in2.putExtra("usefreezeIntegral", usefreezeIntegral);
                            in2.putExtra("HUHUIDU", HUHUIDU);
                            in2.putExtra("whid", whid);
                            in2.putExtra("name", name);
                            in2.putExtra("address", address);
                            in2.putExtra("reduisurl", reduisurl);
                            startActivity(in2);
                        } else {
                            Intent in2 = new Intent();
                            in2.setClass(FujindianpuDetile3Activity.this, DianpumaidanActivity.class);
                            in2.putExtra("flg", 1);
                            in2.putExtra("mark", 0);
                            in2.putExtra("discount", discount);
                            in2.putExtra("curmone", curmone);
                            in2.putExtra("usefreezeIntegral", usefreezeIntegral);
                            in2.putExtra("HUHUIDU", HUHUIDU);
                            in2.putExtra("whid", whid);
                            in2.putExtra("name", name);
                            in2.putExtra("address", address);
                            in2.putExtra("reduisurl", reduisurl);
                            startActivity(in2);
                        }

                    } else if(jsonObject.getInt("flat") == 99){
                        ToastUtil.reLogin(FujindianpuDetile3Activity.this,true);
                    }else {
                        ToastUtil.show(FujindianpuDetile3Activity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(FujindianpuDetile3Activity.this, "网络错误，请退出重试");
            }
        });
        // The queue check comes after the request is built but before it is added, which is the
        // only point that needs rq.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(FujindianpuDetile3Activity.this);
        }
        rq.add(request);
    }

    /**
     * ACTION_CALL starts the call without opening the dialer and needs the CALL_PHONE permission,
     * so the user confirms first; without that permission the dialer opens instead.
     */
    private void phone(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FujindianpuDetile3Activity.this);
        builder.setTitle("是否电话联系？");
        builder.setMessage(phone);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                if (checkCallingOrSelfPermission(android.Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                } else {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                }
                startActivity(intent);
            }
        });
        // The cancel button has no action; clicking it just closes the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @Override
    public void onItemClicked(int position) {
        Intent intent = new Intent();
        intent.setClass(FujindianpuDetile3Activity.this, LinlangcangProductDetailActivity.class);
        intent.putExtra("prodid", list.get(position).getId());
        intent.putExtra("reduceurl", list.get(position).getReduceurl());
        intent.putExtra("flag1", 1);
        startActivity(intent);
    }

}
