/*
 * Runs a shop's ordering screen: dish categories in one list, dishes in a second list, and a cart
 * popup over a third, with a running item count and total price in the bottom bar. Each resume
 * asks the server for the categories, and a non-empty answer chains into loadData1 for the dishes,
 * filtered by cplxid once a category is tapped. The dish adapter reports plus and minus taps back
 * through onItemSelectedChanged, which edits the shared count and price fields. The cart popup and
 * the refresh broadcast recompute count1 and price from list3, and ordering is allowed once either
 * count is positive. Scanning goes through Commet1 and request code 21, whose result sets tableid
 * and reloads the dishes.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.CaipinLeixingListAdapter;
import com.solnerio.app.adapter.CaipinListAdapter;
import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.MapActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.UmShareNoQQ;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.shop.chainstore.MeishiLinshouProductDetailActivity;
import com.solnerio.app.shop.chainstore.ShangpinpingjiaActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.PopGouwuche;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DianpuAndPingjiaCaiActivity extends Activity implements ItemSelectedListener, View.OnClickListener, ItemSortListAdapter.OnSortChangeListener{
    private ListView listView1,listView2,listView3;
    private List<NearLifeBean> list;
    private List<BrandProductBean> list2,list3;
    private CaipinLeixingListAdapter mSelectLeixingListAdapter;
    private CaipinListAdapter mShangjiaLookCaidanListAdapter;
    private RequestQueue rq;
    /**
     * Category filter for loadData1; -1 means no category has been chosen, so the request omits
     * cplxid and the server gets only sjdpid.
     */
    private long cplxid =-1;
    private long qid ;
    /**
     * price is one running total shared by loadData1, onItemSelectedChanged and the refresh
     * receiver; whichever ran last decides what the price label shows.
     */
    private double latitude,price;
    private TextView dizhi,textView79;
    private ImageView img;
    private PopBottomSelectRegist mPopBottomSelectRegist;
    private RatingBar rb_normal;
    private Button btn_daijiedan,but_xiadan,nearlife_detail_share;
    private TextView name;
    private float starnum;
    private RelativeLayout relativeLayout4,relativeLayout3,linearLayout13;
    private double longitude;
    private TextView textView1, shop_title_tv, tvprice;
    private PopGouwuche pop;
    /**
     * String values copied from the launching Intent; any missing extra stays null, and numeric
     * extras below default to 0.
     */
    private String sjname, sjaddress, sjdpurl, sjdpxurl, sjmobile, tableid, tableno, time;
    private long sjdpid, bookingid, id;
    /**
     * count is the quantity summed from the dish list, while count1 is the quantity summed from
     * the cart list by the broadcast receiver; the cart and order buttons accept either being
     * positive.
     */
    private int xianid, shiid, shengid, count, count1;
    private String provincename, cityname,townname;
    private LinearLayout ll;
    private Button saomaxiadan;
    private boolean isfrist = false;
    /**
     * Reads every launch extra before Inview runs, because Inview puts sjname, starnum, time and
     * sjmobile into views and splits sjdpurl, so the order of these two steps matters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dian_and_cai);
        // One shared Volley queue serves every request in this screen and is also handed to both
        // list adapters.
        rq = VolleyHttp.getAppRequestQueue(this);
        isfrist = true;
        sjname = getIntent().getStringExtra("sjname");
        sjaddress = getIntent().getStringExtra("sjaddress");
        sjdpurl = getIntent().getStringExtra("sjdpurl");
        sjdpxurl = getIntent().getStringExtra("sjdpxurl");
        tableid = getIntent().getStringExtra("tableid");
        sjmobile = getIntent().getStringExtra("sjmobile");
        time = getIntent().getStringExtra("time");
        starnum = getIntent().getFloatExtra("starnum", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        sjdpid = getIntent().getLongExtra("sjdpid", 0);
        bookingid = getIntent().getLongExtra("bookingid", 0);
        id = getIntent().getLongExtra("id", 0);
        sjaddress = getIntent().getStringExtra("sjaddress");
        cityname = getIntent().getStringExtra("cityname");
        provincename = getIntent().getStringExtra("provincename");
        townname = getIntent().getStringExtra("townname");
        xianid = getIntent().getIntExtra("xianid", 0);
        shiid = getIntent().getIntExtra("shiid", 0);
        shengid = getIntent().getIntExtra("shengid", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshFriend");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
        Inview();
    }
    /**
     * Reloading on every resume refetches categories and then dishes, so counts and prices are
     * rebuilt from the server after returning from the order, detail or scan screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }
    /**
     * 初始化控件
     */
    private void Inview() {
        // Wires click targets to onClick; the switch there dispatches on these view ids.
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
        linearLayout13 = (RelativeLayout) findViewById(R.id.linearLayout13);
        saomaxiadan = (Button) findViewById(R.id.saomaxiadan);
        saomaxiadan.setOnClickListener(this);
        // The bar holding linearLayout13 starts hidden and is shown only after a scan returns a
        // non-empty tableid; it is also the anchor the cart popup is shown against.
        linearLayout13.setVisibility(View.GONE);
        saomaxiadan.setVisibility(View.GONE);
        relativeLayout4.setOnClickListener(this);
        findViewById(R.id.relativeLayout3).setOnClickListener(this);
        findViewById(R.id.ll).setOnClickListener(this);
        findViewById(R.id.tv).setOnClickListener(this);
        shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
        tvprice = (TextView) findViewById(R.id.tv_price);
        shop_title_tv.setText(sjname);
        img = (ImageView) findViewById(R.id.nearlife_img);
        name = (TextView) findViewById(R.id.nearlife_name);
        name.setText(sjname);
        btn_daijiedan = (Button) findViewById(R.id.btn_daijiedan);
        but_xiadan = (Button) findViewById(R.id.but_xiadan);
        but_xiadan.setOnClickListener(this);
        textView79 = (TextView) findViewById(R.id.textView79);
        textView79.setText(String.valueOf(starnum));
        textView1 = (TextView) findViewById(R.id.textView1);
        // The call entry is shown only when a phone number came in, so the textView1 case in
        // onClick is reachable only with a non-empty sjmobile.
        if (StringUtil.isNotEmpty(sjmobile)) {
            textView1.setVisibility(View.VISIBLE);
            textView1.setOnClickListener(this);
        } else {
            textView1.setVisibility(View.GONE);
        }
        nearlife_detail_share = (Button) findViewById(R.id.nearlife_detail_share);
        nearlife_detail_share.setVisibility(View.GONE);
        nearlife_detail_share.setOnClickListener(this);
        dizhi = (TextView) findViewById(R.id.nearlife_dizhi);
        // With no hours text the view becomes INVISIBLE rather than GONE, keeping its layout
        // space; it stays clickable and opens the map either way.
        if (StringUtil.isNotEmpty(time)) {
            dizhi.setText("营业时间:" + time);
        } else {
            dizhi.setVisibility(View.INVISIBLE);
        }
        dizhi.setOnClickListener(this);
        rb_normal = (RatingBar) findViewById(R.id.rb_normal);
        rb_normal.setRating(starnum);
        // sjdpurl holds comma-separated image addresses and only the first is loaded;
        // "a.jpg,b.jpg" loads a.jpg, and a value without a comma yields a one-element array with
        // the whole string.
        String[] urls = sjdpurl.split(",");
        Picasso.with(this).load(urls[0])
                .placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)
                .fit().centerCrop().tag(this).into(img);
        listView1 = (ListView) findViewById(R.id.listView1);
        listView3 = (ListView) findViewById(R.id.listView3);
        // A category tap stores its id as the filter, marks the row with color 2, redraws the
        // category list and refetches dishes for that category only.
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                cplxid = list.get(position).getId();
                list.get(position).setColor(2L);
                mSelectLeixingListAdapter.notifyDataSetChanged();
                loadData1();
            }
        });
        listView2 = (ListView) findViewById(R.id.listView2);
    }
    /**
     * 加载菜品类型
     */
    private void loadData() {
        // The category request sends only sjdpid; the category filter does not apply here.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("sjdpid", sjdpid);
        LlJsonHttp request = new LlJsonHttp(this, Method.GET, "ms/CPLXListServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success means flat equals 0; the payload is a JSON string under obj whose
                    // datas field holds the array, so both are parsed again from strings.
                    if ((jsonObject != null) && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                        JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
                        int len = jArray.length();
                        // The same list instance is cleared and refilled, so an earlier adapter
                        // built on it sees the new contents too.
                        if (list == null) {
                            list = new ArrayList<>();
                        } else {
                            list.clear();
                        }
                        for (int i = 0; i < len; i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            // Entries Gson cannot map are skipped silently, so the list can be
                            // shorter than the server array.
                            try {
                                NearLifeBean nBean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
                                list.add(nBean);
                            } catch (JsonSyntaxException e) {
                            }
                        }
                        // An empty result installs a bare adapter and stops; a non-empty one also
                        // gives the adapter the queue and chains into loadData1, which with cplxid
                        // still -1 fetches all dishes of the shop.
                        if (list == null || list.size() == 0) {
                            mSelectLeixingListAdapter = new CaipinLeixingListAdapter(DianpuAndPingjiaCaiActivity.this, list);
                            listView1.setAdapter(mSelectLeixingListAdapter);
                            mSelectLeixingListAdapter.notifyDataSetChanged();
                        } else {
                            mSelectLeixingListAdapter = new CaipinLeixingListAdapter(DianpuAndPingjiaCaiActivity.this, list);
                            listView1.setAdapter(mSelectLeixingListAdapter);
                            mSelectLeixingListAdapter.setRequestQueue(rq);
                            loadData1();
                        }
                    } else {
                        // Any non-zero flag shows the server's desc text; a parse failure is only
                        // printed, leaving the lists as they were.
                        ToastUtil.show(DianpuAndPingjiaCaiActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(DianpuAndPingjiaCaiActivity.this, "网络开小车了，请重试！");
            }
        });
        rq.add(request);
    }
    /**
     * 加载菜品列表
     */
    private void loadData1() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        // cplxid is sent only after a category tap, so the first dish load after a resume is
        // unfiltered unless a category was already chosen.
        if (cplxid != -1) {
            reMap.put("cplxid", cplxid);
        }
        reMap.put("sjdpid", sjdpid);
        LlJsonHttp request = new LlJsonHttp(this, Method.GET, "ms/CPListServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ((jsonObject != null) && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                        JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
                        int len = jArray.length();
                        if (list2 == null) {
                            list2 = new ArrayList<>();
                        } else {
                            list2.clear();
                        }
                        // count and price are reset before summing so the bar reflects only this
                        // response, discarding any local plus and minus taps made before the
                        // reload.
                        count = 0;
                        price = 0;
                        for (int i = 0; i < len; i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            try {
                                BrandProductBean nBean = VolleyHttp.getGson().fromJson(json.toString(), BrandProductBean.class);
                                list2.add(nBean);
                                // Items with mark 2 are listed but never counted or priced. Price
                                // grows by price times count while the running count is positive;
                                // two items with counts 2 at 3.5 and 1 at 10 give count 3 and
                                // price 17.0.
                                if (nBean.getMark() != 2) {
                                    count = count + nBean.getCount();
                                    if (count > 0) {
                                        price = price + (nBean.getPrice() * nBean.getCount());
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                            }
                        }
                        // Both labels are refreshed together; the price text is "¥" plus
                        // DoubleUtil.keepTwoDecimal of the total.
                        btn_daijiedan.setText(String.valueOf(count));
                        tvprice.setText("¥" + DoubleUtil.keepTwoDecimal(price));
                        isfrist = false;
                        // Only the non-empty branch registers this activity as the dish adapter's
                        // listener, so plus, minus and item taps reach onItemSelectedChanged and
                        // onItemClicked only then. tableid goes to the adapter in both branches.
                        if (list2 == null || list2.size() == 0) {
                            mShangjiaLookCaidanListAdapter = new CaipinListAdapter(DianpuAndPingjiaCaiActivity.this, list2, tableid);
                            listView2.setAdapter(mShangjiaLookCaidanListAdapter);
                            mShangjiaLookCaidanListAdapter.notifyDataSetChanged();
                        } else {
                            mShangjiaLookCaidanListAdapter = new CaipinListAdapter(DianpuAndPingjiaCaiActivity.this, list2, tableid);
                            listView2.setAdapter(mShangjiaLookCaidanListAdapter);
                            mShangjiaLookCaidanListAdapter.setOnItemSelectedChangeListener(DianpuAndPingjiaCaiActivity.this);
                            mShangjiaLookCaidanListAdapter.setRequestQueue(rq);
                        }
                    } else {
                        ToastUtil.show(DianpuAndPingjiaCaiActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(DianpuAndPingjiaCaiActivity.this, "网络开小车了，请重试！");
            }
        });
        rq.add(request);
    }
    /**
     * 加载购物车并弹出
     */
    private void loadData3() {
        // The cart list is made visible before the request returns; the popup itself appears only
        // on a successful answer.
        listView3.setVisibility(View.VISIBLE);
        Map<String, Object> reMap = new HashMap<String, Object>();
        // Uses the same servlet as Commet1 but with type "4" plus sjdpid; here obj is directly the
        // JSON array, with no datas wrapper.
        reMap.put("type", String.valueOf(4));
        reMap.put("sjdpid", sjdpid);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "ms/PutCarServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ((jsonObject != null) && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
                        int len = jArray.length();
                        if (list3 == null) {
                            list3 = new ArrayList<>();
                        } else {
                            list3.clear();
                        }
                        for (int i = 0; i < len; i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            try {
                                BrandProductBean nBean = VolleyHttp.getGson().fromJson(json.toString(), BrandProductBean.class);
                                // Items with mark 2 are left out of the cart list, matching their
                                // exclusion from the dish totals.
                                if (nBean.getMark() != 2) {
                                    list3.add(nBean);
                                }
                            } catch (JsonSyntaxException e) {
                            }
                        }
                        // A new popup is built on every open, with this activity as its listener
                        // so cart edits come back through onSortByDistance and the refresh
                        // broadcast.
                        pop = new PopGouwuche(DianpuAndPingjiaCaiActivity.this, list3, tableid);
                        pop.setOnSortChangeListener(DianpuAndPingjiaCaiActivity.this);
                        pop.show(linearLayout13);
                    } else {
                        ToastUtil.show(DianpuAndPingjiaCaiActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(DianpuAndPingjiaCaiActivity.this, "网络开小车了，请重试！");
            }
        });
        rq.add(request);
    }
    /**
     * 下单数量加减
     */
    @Override
    public void onItemSelectedChanged(int position, boolean isselected) {
        // isselected true means one fewer and false means one more; items with mark 2 are ignored
        // in both directions.
        if (isselected) {
            if (list2.get(position).getMark() == 2) {
                return;
            }
            // count always moves by one, but price is reduced only when the item's new count is
            // still zero or more; an item priced 8 going from 1 to 0 takes the total from 8 to 0.
            list2.get(position).setCount((list2.get(position).getCount() - 1));
            count = (count - 1);
            if (list2.get(position).getCount() >= 0) {
                price -= list2.get(position).getPrice();
            }
        } else {
            if (list2.get(position).getMark() == 2) {
                return;
            }
            // On increase, price is added only when the new count is above zero; an item going
            // from 0 to 1 at 8 adds 8.
            list2.get(position).setCount((list2.get(position).getCount() + 1));
            count = (count + 1);
            if (list2.get(position).getCount() > 0) {
                price += list2.get(position).getPrice();
            }
        }
        // The labels are rewritten from the updated fields without asking the server.
        btn_daijiedan.setText(String.valueOf(count));
        tvprice.setText("¥" + DoubleUtil.keepTwoDecimal(price));
        mSelectLeixingListAdapter.notifyDataSetChanged();
    }
    /**
     * 条目点击事件
     */
    @Override
    public void onItemClicked(int position) {
        // A positive cplxid sends the tap to the rating screen with the dish's display fields;
        // anything else is treated as a product entry and opens the product detail screen instead.
        if (list2.get(position).getCplxid() > 0) {
            Intent intent = new Intent();
            intent.setClass(this, ShangpinpingjiaActivity.class);
            intent.putExtra("funame", list2.get(position).getFuname());
            intent.putExtra("despic", list2.get(position).getDespic());
            intent.putExtra("reduceurl", list2.get(position).getReduceurl());
            intent.putExtra("cpid", list2.get(position).getCpid());
            intent.putExtra("starnum", list2.get(position).getStarnum());
            intent.putExtra("price", list2.get(position).getPrice());
            intent.putExtra("volume", list2.get(position).getVolume());
            intent.putExtra("remark", list2.get(position).getRemark());
            intent.putExtra("pinpai", list2.get(position).getPinpai());
            intent.putExtra("sjdpid", list2.get(position).getSjdpid());
            intent.putExtra("videourl", list2.get(position).getVideourl());
            startActivity(intent);
        } else {
            /**
             * 临售条目详情
             */
            Intent in = new Intent();
            // The product detail gets the item's product ids plus this shop's name, address and
            // region data, and this activity's own id as jid.
            in.setClass(this, MeishiLinshouProductDetailActivity.class);
            in.putExtra("id", list2.get(position).getProductid());
            in.putExtra("jid", this.id);
            in.putExtra("prodid", list2.get(position).getProdid());
            in.putExtra("hwid", list2.get(position).getHwid());
            in.putExtra("sjaddress", sjaddress);
            in.putExtra("psf", list2.get(position).getPsf());
            in.putExtra("cityname", cityname);
            in.putExtra("sjname", sjname);
            in.putExtra("provincename", provincename);
            in.putExtra("townname", townname);
            in.putExtra("xianid", xianid);
            in.putExtra("shiid", shiid);
            in.putExtra("shengid", shengid);
            in.putExtra("latitude", latitude);
            in.putExtra("longitude", longitude);
            startActivity(in);
        }
    }
    /**
     * 分享
     */
    private void share(Activity mContext, String title, String content, String tagetUrl) {
        // The share image is the bundled applogo_share drawable decoded into a bitmap, not the
        // shop's picture.
        UmShareNoQQ umShare = new UmShareNoQQ(mContext);
        UMImage uMImage = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.applogo_share));
        umShare.setShareContent(title, content, tagetUrl, uMImage);
        umShare.share();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.textView1://拨打电话
                phone(sjmobile);
                break;
            case R.id.relativeLayout4:
                // The cart popup opens only when something has been counted, either from the dish
                // list or from the cart refresh.
                if (count > 0 || count1 > 0) {
                    loadData3();
                }
                break;
            case R.id.but_xiadan:
                // Ordering needs at least one counted item; the confirmation screen receives the
                // shop, table and booking values held here.
                if (count > 0 || count1 > 0) {
                    Intent in = new Intent(this, GukeQuerenCaidanActivity.class);
                    in.putExtra("sjdpid", sjdpid);
                    in.putExtra("sjdpxurl", sjdpxurl );
                    in.putExtra("sjname", sjname);
                    in.putExtra("tableid", tableid);
                    in.putExtra("bookingid", bookingid);
                    startActivity(in);
                } else {
                    ToastUtil.show(this, "请先选择您要点的菜品！");
                }
                break;
            case R.id.nearlife_dizhi:
                // The map is centred on the shop coordinates read from the launch extras, which
                // default to 0 when absent.
                Intent mapIntent = new Intent(getApplicationContext(), MapActivity.class);
                mapIntent.putExtra("CURLONG", longitude);
                mapIntent.putExtra("CURLAT", latitude);
                mapIntent.putExtra("ISSHOWSHOPMAP", true);
                startActivity(mapIntent);
                break;
            case R.id.saomaxiadan:
                qid = ShopSP.getQianyueid(this);
                // A vip id of zero or less shows the registration popup and returns before any
                // network call; otherwise Commet1 asks the server before scanning.
                if (CommonUtil.getVipId(this) <= 0){
                    showPop();
                    return;
                }
                Commet1();
                break;
            case R.id.nearlife_detail_share:
                /**
                 * 分享
                 */
                String tagetUrl = "http://app.shop.example/servlet/ShareGetCode?type=111&fdid=" + sjdpid;
                String content = "我在邻郎开店啦，大家快来看看吧！";
                share(this, "分享", content, tagetUrl);
                break;
        }
    }
    /**
     * 调用是否登录
     */
    public void Commet1() {
        // Posts type "2" to the cart servlet; flat 0 opens CaptureActivity with action 10 and
        // sjdpid, and its result comes back under request code 21.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("type", String.valueOf(2));
        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "ms/PutCarServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        Intent intent = new Intent();
                        intent.setClass(DianpuAndPingjiaCaiActivity.this,
                                CaptureActivity.class);
                        intent.putExtra("action", 10);
                        intent.putExtra("sjdpid", sjdpid);
                        startActivityForResult(intent, 21);
                    } else if (jsonObject.getInt("flat") == 99) {
                        ToastUtil.reLogin(DianpuAndPingjiaCaiActivity.this, true);
                    } else {
                        ToastUtil.show(DianpuAndPingjiaCaiActivity.this,
                                jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(DianpuAndPingjiaCaiActivity.this, "网络开小车了，请重试！!");
            }
        });
        rq.add(request);
    }
    /**
     * 未登录时显示注册提示
     */
    private void showPop() {
        // The popup is created once on first need and reused, always anchored to the scan button.
        if (mPopBottomSelectRegist == null) {
            mPopBottomSelectRegist = new PopBottomSelectRegist(this, "", -1L, 3L);
        }
        mPopBottomSelectRegist.show(saomaxiadan);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 21 that carry data are used; tableid is replaced by whatever
        // the bundle holds, even when that is null.
        if (requestCode == 21 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                tableid = bundle.getString("tableid");
                tableno = bundle.getString("tableno");
                // A table number of "5" changes the title to "5号桌下单".
                if (StringUtil.isNotEmpty(tableno)) {
                    shop_title_tv.setText(tableno + "号桌下单");
                }
                // A non-empty tableid shows the cart bar and reloads the dishes, so the new table
                // id reaches the rebuilt dish adapter.
                if (StringUtil.isNotEmpty(tableid)) {/**
                 * 扫码后加载菜品
                 */
                    linearLayout13.setVisibility(View.VISIBLE);
                    loadData1();
                }
            }
        }
    }
    public void Commet() {
        // Sends an empty parameter map; on flat 0 it shows the server's desc and opens the
        // customer order screen, and flat 99 forces a new login.
        Map<String, Object> reMap = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "ms/GenerateMsOrdersServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        ToastUtil.show(DianpuAndPingjiaCaiActivity.this, jsonObject.getString("desc"));
                        Intent in = new Intent(DianpuAndPingjiaCaiActivity.this, GukeCaidanActivity.class);
                        startActivity(in);
                    } else if (jsonObject.getInt("flat") == 99) {
                        ToastUtil.reLogin(DianpuAndPingjiaCaiActivity.this,
                                true);
                    } else {
                        ToastUtil.show(DianpuAndPingjiaCaiActivity.this,
                                jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(DianpuAndPingjiaCaiActivity.this, "网络开小车了，请重试！");
            }
        });
        rq.add(request);
    }
    private void phone(final String phone) {
        // The number is shown for confirmation first; the confirm button dials with ACTION_CALL,
        // which on Android places the call directly and needs the CALL_PHONE permission, while
        // cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setTitle("是否电话联系？");
        builder.setMessage(phone);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + phone));
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }
    @Override
    public void onSortChangeListener(int which, int action, String data) {
    }
    /**
     * Called back by the cart popup; it shows the bar and price again, restores the order button
     * label and reloads the dishes so their counts match the cart.
     */
    @Override
    public void onSortByDistance(int which, String data) {
        isfrist = true;
        relativeLayout4.setVisibility(View.VISIBLE);
        tvprice.setVisibility(View.VISIBLE);
        but_xiadan.setText("下单");
        loadData1();
    }
    /**
     * On the refresh action, count1 and price are rebuilt from the cart list; count1 sums every
     * item's count, but only items with a positive count add price times count, so counts 2 at 5
     * and 0 at 9 give count1 2 and price 10.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refreshFriend")) {
                count1 = 0;
                price = 0;
                for (int i = 0; i < list3.size(); i++) {
                    try {
                        count1 += (list3.get(i)).getCount();
                        if ((list3.get(i)).getCount() > 0) {
                            price += (list3.get(i).getPrice())
                                    * (list3.get(i).getCount());
                        }
                    } catch (JsonSyntaxException e) {
                    }
                }
                btn_daijiedan.setText(String.valueOf(count1));
                tvprice.setText("¥" + DoubleUtil.keepTwoDecimal(price));
            }
        }
    };
    private final String MONEY_FLAG = "¥";
}
