/*
 * Shows one shop's detail screen with a paged list of its products, and starts the checkout flow.
 * onCreate reads the shop id and posts to ShopdetailServlet; a successful reply copies the first
 * record's fields into this activity and calls initHeaderView, which builds a header view from
 * them, attaches it to the XListView and requests product page 1. Refresh and load-more go back
 * through loadData2, tracking the page against the server's totalPage. The checkout button chains
 * IsJiaose, which stores role flags, and then loadData1, which fetches account balances and opens
 * DianpumaidanActivity. Order matters: the header fields must be set before initHeaderView, and
 * mXListView is only assigned inside it.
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.FujinshangjiaChanpinListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks, the XListView pull callbacks and the product adapter's item callbacks.
 * All screen state lives in fields that the Volley callbacks fill, and Volley delivers those
 * callbacks on the main thread.
 */
public class FujindianpuDetile2Activity extends Activity implements View.OnClickListener,
        XListView.IXListViewListener, ItemSelectedListener {
    protected ImageLoader imageLoader = null;
    /**
     * Records which tab was picked in onClick: 1 after the product tab, 2 after the brand/info
     * tab.
     */
    private int flag = 1;
    /**
     * Copied from the first shop record in loadData3 and passed unchanged to the checkout screen.
     */
    private double discount;
    /**
     * Shared Volley queue obtained in onCreate; IsJiaose and loadData1 fetch it again if it is
     * null.
     */
    private RequestQueue rq;
    private FujinshangjiaChanpinListAdapter mFujinshangjiaChanpinListAdapter;
    // 声明一个接口对象，用于加载图片
    private ImageLoader.ImageListener listener;
    /**
     * Shop status from the detail record. Checkout proceeds only when this is 1 and working is
     * also 1.
     */
    private int state;
    /**
     * Shop id from the "whid" intent extra, 0 when the extra is absent. It is sent as "id" for the
     * detail request, as "dpid" for product pages, and forwarded to checkout.
     */
    private long whid;
    /**
     * Comma-separated image URLs from the shop record. Up to six are shown as thumbnails, and the
     * raw string is handed to ImageBrowseActivity when the strip is tapped.
     */
    private String url;// 图片
    /**
     * Page count taken from every FindProductList reply; onLoadMore stops asking once page reaches
     * it.
     */
    private int totalPage;
    /**
     * Last product page requested by load-more. onRefresh resets it to 1, and onLoadMore treats -1
     * as a signal to stop.
     */
    private int page = 1;
    private String mobile;
    /**
     * Besides choosing the fallback label, type 1 hides the qualification row rl_zizhi.
     */
    private int type;// 0中心仓,1邻郎,2品牌
    private String address;
    private String remark;
    /**
     * Logo URL shown in the header and forwarded to checkout.
     */
    private String reduisurl;
    /**
     * Also chooses the checkout button's text, and is checked again together with state when the
     * button is tapped.
     */
    private int working;// 是否营业,1营业
    private ImageView topImg;
    /**
     * Shop coordinates: xpoint is sent as "CURLONG" and ypoint as "CURLAT" to MapActivity.
     */
    private double xpoint;
    private double ypoint;

    private XListView mXListView;
    private TextView tv_start;// 品牌类型
    private TextView tv_xinxi;
    private String name;
    private TextView tv_xiahua2;
    private TextView tv_xiahua1;
    private ImageView imageView50;// 中间的logo
    private TextView tv_name;
    private LinearLayout ll_img;// 上传图片
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    private ImageView image5;
    private ImageView image6;
    private String yyzzurl;
    private RelativeLayout rl_zizhi;// 资质图片
    private TextView tv_pinpai;// 品牌
    private String brandname;// 品牌
    private Button btn_buy_lizhang;// 我要买单
    private LinearLayout headerLayout;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private TextView tv_address1;
    /**
     * Products accumulated across pages; a page-1 reply clears it first. onItemClicked indexes
     * into it by position.
     */
    private List<NearLifeBean> list;
    /**
     * Shop records parsed from the detail reply and rebuilt on every reply; only element 0 is
     * read.
     */
    private List<NearLifeBean1> listAll1;
    private LinearLayout ll_shangjiaxinxi;
    private TextView tv_address;
    private TextView tv_remark;
    private TextView shop_title_tv;// 门店信息
    /**
     * Role values from RoleDisplayServlet, each reset to 0 when its key is missing. ISDPLZ and
     * ISGRLZ pick the checkout mode, and HUHUIDU is forwarded to checkout.
     */
    private double HUHUIDU;
    /**
     * Balance from AcountInfoServlet, 0 when absent, forwarded to checkout along with
     * usefreezeIntegral.
     */
    private double curmone;
    private int ISGRLZ;
    private int HASCZ;
    private int ISDPLZ;
    private int ISDQDL;
    private int ISCZDZ;
    private double usefreezeIntegral;

    /**
     * Only prepares the window and starts the detail request. The header and list are not wired
     * here because they depend on the shop fields that the reply supplies.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rq = VolleyHttp.getAppRequestQueue(this);
        setContentView(R.layout.activity_fujindianpu_detile1);
        // With no extra the id is 0, and the detail request is still sent with that value.
        whid = getIntent().getLongExtra("whid", 0);
        // 从服务器加装商家信息
        loadData3();
    }

    /**
     * Builds the list header from the shop fields that loadData3 has just set, so it must not run
     * earlier. It inflates a fresh header with no parent, binds its views and clicks to this
     * activity, adds it to the XListView, and only then requests product page 1. That ordering
     * guarantees mXListView is assigned before any loadData2 reply uses it.
     */
    private void initHeaderView() {
        shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
        shop_title_tv.setText("详情信息");
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.recyclerview_header, null);
        tv_name = (TextView) headerLayout.findViewById(R.id.tv_name);
        tv_name.setText(name);
        tv_name.setOnClickListener(this);
        tv_start = (TextView) headerLayout.findViewById(R.id.tv_start);
        // A non-empty brand name wins. Otherwise type 0, 1 or 2 picks one of three fixed labels,
        // and any other type leaves the layout's own text.
        if (StringUtil.isNotEmpty(brandname)) {
            tv_start.setText(brandname);
        } else {
            if (type == 0) {
                tv_start.setText("中心仓");
            } else if (type == 1) {
                tv_start.setText("邻郎");
            } else if (type == 2) {
                tv_start.setText("品牌");
            }
        }
        tv_pinpai = (TextView) headerLayout.findViewById(R.id.tv_pinpai);
        tv_pinpai.setOnClickListener(this);
        tv_remark = (TextView) headerLayout.findViewById(R.id.tv_remark);
        // Clearing the text when there is no remark keeps the layout's placeholder text from
        // showing.
        if (StringUtil.isNotEmpty(remark)) {
            tv_remark.setText(remark);

        } else {
            tv_remark.setText("");

        }
        imageView50 = (ImageView) headerLayout.findViewById(R.id.imageView50);
        // The same drawable serves as placeholder and error image; tag(this) groups the request
        // under this activity in Picasso.
        Picasso.with(this).load(reduisurl).placeholder(R.drawable.projecticon_01)
                .error(R.drawable.projecticon_01)
                .fit().centerCrop().tag(this).into(imageView50);
        btn_buy_lizhang = (Button) headerLayout
                .findViewById(R.id.btn_buy_lizhang);
        btn_buy_lizhang.setOnClickListener(this);
        // The text depends only on working. The button stays clickable either way, and onClick
        // repeats the check with state.
        if (working == 1) {
            btn_buy_lizhang.setText("柜台结算");
        } else {
            btn_buy_lizhang.setText("已打样");
        }
        tv_address = (TextView) headerLayout.findViewById(R.id.tv_address);
        tv_address.setText(address);
        tv_address.setOnClickListener(this);
        headerLayout.findViewById(R.id.textView1).setOnClickListener(this);
        ll_img = (LinearLayout) headerLayout.findViewById(R.id.ll_img);
        ll_img.setOnClickListener(this);
        image1 = (ImageView) headerLayout.findViewById(R.id.image1);
        image2 = (ImageView) headerLayout.findViewById(R.id.image2);
        image3 = (ImageView) headerLayout.findViewById(R.id.image3);
        image4 = (ImageView) headerLayout.findViewById(R.id.image4);
        image5 = (ImageView) headerLayout.findViewById(R.id.image5);
        image6 = (ImageView) headerLayout.findViewById(R.id.image6);
        rl_zizhi = (RelativeLayout) headerLayout.findViewById(R.id.rl_zizhi);
        rl_zizhi.setOnClickListener(this);
        // Type 1 shops hide the qualification-image row; every other type shows it.
        if (type == 1) {
            rl_zizhi.setVisibility(View.GONE);
        } else {
            rl_zizhi.setVisibility(View.VISIBLE);
        }
        // Splits url on commas and fills that many of the six slots. Unused slots become
        // INVISIBLE, which keeps their space in the row. Example: "a,b,c" gives length 3, loads
        // image1 to image3 and hides image4 to image6. String.split drops trailing empty parts, so
        // "a,b," yields 2.
        if (StringUtil.isNotEmpty(url)
                ) {
            if (!"".equals(url)) {
                String[] images = url.split(",");
                // A string made only of commas, such as ",", splits to length 0, so nothing is
                // loaded and the row keeps its layout images.
                if (images.length > 0) {
                    if (images.length == 1) {
                        // Counts above six match no branch, so no thumbnail is loaded for them.
                        Picasso.with(this).load(images[0]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image1);
                        image2.setVisibility(View.INVISIBLE);
                        image3.setVisibility(View.INVISIBLE);
                        image4.setVisibility(View.INVISIBLE);
                        image5.setVisibility(View.INVISIBLE);
                        image6.setVisibility(View.INVISIBLE);

                    } else if (images.length == 2) {
                        Picasso.with(this).load(images[0]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image1);
                        Picasso.with(this).load(images[1]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image2);
                        image3.setVisibility(View.INVISIBLE);
                        image4.setVisibility(View.INVISIBLE);
                        image5.setVisibility(View.INVISIBLE);
                        image6.setVisibility(View.INVISIBLE);
                    } else if (images.length == 3) {
                        Picasso.with(this).load(images[0]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image1);
                        Picasso.with(this).load(images[1]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image2);
                        Picasso.with(this).load(images[2]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image3);
                        image4.setVisibility(View.INVISIBLE);
                        image5.setVisibility(View.INVISIBLE);
                        image6.setVisibility(View.INVISIBLE);
                    } else if (images.length == 4) {
                        Picasso.with(this).load(images[0]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image1);
                        Picasso.with(this).load(images[1]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image2);
                        Picasso.with(this).load(images[2]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image3);
                        Picasso.with(this).load(images[3]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image4);
                        image5.setVisibility(View.INVISIBLE);
                        image6.setVisibility(View.INVISIBLE);
                    } else if (images.length == 5) {
                        Picasso.with(this).load(images[0]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image1);
                        Picasso.with(this).load(images[1]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image2);
                        Picasso.with(this).load(images[2]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image3);
                        Picasso.with(this).load(images[3]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image4);
                        Picasso.with(this).load(images[4]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image5);

                        image6.setVisibility(View.INVISIBLE);
                    } else if (images.length == 6) {
                        Picasso.with(this).load(images[0]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image1);
                        Picasso.with(this).load(images[1]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image2);
                        Picasso.with(this).load(images[2]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image3);
                        Picasso.with(this).load(images[3]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image4);
                        Picasso.with(this).load(images[4]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image5);
                        Picasso.with(this).load(images[5]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image6);
                    }
                }
            }
        } else {
            // With no image string the whole thumbnail row is removed.
            ll_img.setVisibility(View.GONE);

        }
        // The list lives in the activity layout, not the header. Its header is attached here,
        // before the page-1 reply in loadData2 sets an adapter.
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        mXListView.addHeaderView(headerLayout);
        // Requests page 1; the page field already starts at 1.
        loadData2(1);
    }

    /**
     * 加载门店详情，成功后初始化头部视图
     */
    private void loadData3() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        // Type 4 is sent with the shop id; the server decides what that value selects.
        reMap.put("id", this.whid);
        reMap.put("type", 4);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "ShopdetailServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success requires "flat" to be present and equal to 0. Any other reply shows
                    // "desc", and if "desc" is missing, getString throws and the catch below only
                    // logs.
                    if (jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        // getString returns a nested object as JSON text, so reparsing works
                        // whether "obj" arrives as an object or as a JSON string.
                        JSONObject obj = new JSONObject(
                                jsonObject.getString("obj"));
                        JSONArray array = new JSONArray(obj
                                .getString("datas"));
                        // The list is reused across replies and emptied first, so element 0 always
                        // comes from the latest reply.
                        if (listAll1 == null) {
                            listAll1 = new ArrayList<NearLifeBean1>();
                        } else {
                            listAll1.clear();
                        }
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject json = array.getJSONObject(i);
                            // Records that Gson cannot map are skipped one by one, so a single bad
                            // record does not drop the others.
                            try {
                                NearLifeBean1 bean = VolleyHttp
                                        .getGson().fromJson(
                                                json.toString(),
                                                NearLifeBean1.class);
                                listAll1.add(bean);
                            } catch (JsonSyntaxException e) {
                                continue;
                            }
                        }
                        // If no record parsed, initHeaderView is not called, so no header, no list
                        // listener and no product request are set up.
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
                            // Every field the header reads has been assigned above this call.
                            initHeaderView();
                        }
                    } else {
                        ToastUtil.show(FujindianpuDetile2Activity.this,
                                jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    if (listAll1 != null) {
                        if (listAll1.size() == 0) {
                        }
                    }
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // 列表在头部视图初始化后才创建
                if (mXListView != null) {
                    mXListView.stopLoadMore();
                    mXListView.stopRefresh();
                }
                ToastUtil.show(FujindianpuDetile2Activity.this, "网络错误");
            }
        });
        // Volley delivers the reply or the error on the main thread, so the callbacks touch views
        // directly.
        rq.add(request);
    }

    /**
     * Looks up the shop-info panel in the activity layout, then runs setView.
     */
    private void setView1() {
        ll_shangjiaxinxi = (LinearLayout) findViewById(R.id.ll_shangjiaxinxi);
        setView();
    }

    /**
     * Rebinds the image and qualification fields to views in the activity layout, replacing the
     * header references that initHeaderView stored, and repeats the thumbnail logic there. It runs
     * when the brand/info tab is tapped.
     */
    private void setView() {
        mXListView.setVisibility(View.VISIBLE);
        tv_xinxi = (TextView) findViewById(R.id.tv_xinxi);
        ll_img = (LinearLayout) findViewById(R.id.ll_img);
        ll_img.setOnClickListener(this);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
        image4 = (ImageView) findViewById(R.id.image4);
        image5 = (ImageView) findViewById(R.id.image5);
        image6 = (ImageView) findViewById(R.id.image6);
        if (StringUtil.isNotEmpty(url)
                ) {
            if (!"".equals(url)) {
                // Same split rule as in the header: 1 to 6 parts fill that many slots and hide the
                // rest, and an empty split or more than six parts loads nothing.
                String[] images = url.split(",");
                if (images.length > 0) {
                    if (images.length == 1) {
                        Picasso.with(this).load(images[0]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image1);
                        image2.setVisibility(View.INVISIBLE);
                        image3.setVisibility(View.INVISIBLE);
                        image4.setVisibility(View.INVISIBLE);
                        image5.setVisibility(View.INVISIBLE);
                        image6.setVisibility(View.INVISIBLE);
                    } else if (images.length == 2) {
                        Picasso.with(this).load(images[0]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image1);
                        Picasso.with(this).load(images[1]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image2);
                        image3.setVisibility(View.INVISIBLE);
                        image4.setVisibility(View.INVISIBLE);
                        image5.setVisibility(View.INVISIBLE);
                        image6.setVisibility(View.INVISIBLE);
                    } else if (images.length == 3) {
                        Picasso.with(this).load(images[0]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image1);
                        Picasso.with(this).load(images[1]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image2);
                        Picasso.with(this).load(images[2]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image3);
                        image4.setVisibility(View.INVISIBLE);
                        image5.setVisibility(View.INVISIBLE);
                        image6.setVisibility(View.INVISIBLE);
                    } else if (images.length == 4) {
                        Picasso.with(this).load(images[0]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image1);
                        Picasso.with(this).load(images[1]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image2);
                        Picasso.with(this).load(images[2]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image3);
                        Picasso.with(this).load(images[3]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image4);
                        image5.setVisibility(View.INVISIBLE);
                        image6.setVisibility(View.INVISIBLE);
                    } else if (images.length == 5) {
                        Picasso.with(this).load(images[0]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image1);
                        Picasso.with(this).load(images[1]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image2);
                        Picasso.with(this).load(images[2]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image3);
                        Picasso.with(this).load(images[3]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image4);
                        Picasso.with(this).load(images[4]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image5);
                        image6.setVisibility(View.INVISIBLE);
                    } else if (images.length == 6) {
                        Picasso.with(this).load(images[0]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image1);
                        Picasso.with(this).load(images[1]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image2);
                        Picasso.with(this).load(images[2]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image3);
                        Picasso.with(this).load(images[3]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image4);
                        Picasso.with(this).load(images[4]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image5);
                        Picasso.with(this).load(images[5]).placeholder(R.drawable.projecticon_01)
                                .error(R.drawable.projecticon_01)
                                .fit().centerCrop().tag(this).into(image6);
                    }
                }
            }
        } else {
            // Without images, the info-section label is removed together with the strip.
            tv_xinxi.setVisibility(View.GONE);
            ll_img.setVisibility(View.GONE);

        }
        rl_zizhi = (RelativeLayout) findViewById(R.id.rl_zizhi);
        rl_zizhi.setOnClickListener(this);
        // Same type rule as the header: type 1 hides the qualification row.
        if (type == 1) {
            rl_zizhi.setVisibility(View.GONE);
        } else {
            rl_zizhi.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Resets paging before reloading. Because the reply is for page 1, it clears list and installs
     * a new adapter.
     */
    @Override
    public void onRefresh() {
        page = 1;
        loadData2(1);
    }

    /**
     * Example with totalPage 3: successive pulls request pages 2 and 3, and the next pull only
     * shows the "all loaded" toast. The page counter advances before the request is sent.
     */
    @Override
    public void onLoadMore() {
        if (page == -1) {
            mXListView.stopLoadMore();
        } else if (page < totalPage) {
            page = page + 1;
            loadData2(page);
        } else {
            ToastUtil.show(this, "已加载全部");
            mXListView.stopLoadMore();
        }
    }

    /**
     * One listener serves both the header views and the activity-layout views, dispatched by view
     * id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.tv_pinpai:
                // Switches to the info panel: hides the list, shows the info section, moves the
                // tab underline, and rebinds images through setView.
                flag = 2;
                mXListView.setVisibility(View.GONE);
                ll_shangjiaxinxi.setVisibility(View.VISIBLE);
                tv_xiahua2.setVisibility(View.VISIBLE);
                tv_xiahua1.setVisibility(View.INVISIBLE);
                setView();
                break;
            case R.id.textView1:
                // 打电话
                phone(mobile);
                break;
            case R.id.btn_buy_lizhang:// 我要买单
                // A vip id of 0 or less sends the user to LoginActivity. A logged-in user gets the
                // role request only when the shop is working and in state 1; otherwise the "not
                // open" dialog appears.
                if (CommonUtil.getVipId(this) > 0) {
                    if (working == 1 && state == 1) {
                        // 发送服务器判断买单判断角色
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
            case R.id.tv_address:
                // 到店路线
                Intent in3 = new Intent(getApplicationContext(), MapActivity.class);
                in3.putExtra("CURLONG", xpoint);
                in3.putExtra("CURLAT", ypoint);
                in3.putExtra("title1", "到店路线");
                in3.putExtra("ISSHOWSHOPMAP", true);
                startActivity(in3);
                break;
            case R.id.ll_chanpin:
                // Returns to the product tab and reloads page 1, which rebuilds the adapter from a
                // cleared list.
                flag = 1;
                mXListView.setVisibility(View.VISIBLE);
                ll_shangjiaxinxi.setVisibility(View.GONE);
                loadData2(1);
                tv_xiahua1.setVisibility(View.VISIBLE);
                tv_xiahua2.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_zizhi:
                Intent intent = new Intent();
                intent.setClass(this, ImageBrowseActivity.class);
                // The raw qualification-image string is handed over unchanged; ImageBrowseActivity
                // does the parsing.
                intent.putExtra("image_urls", yyzzurl);
                startActivity(intent);
                break;
            case R.id.tv_address1:
                // 到店路线
                Intent in4 = new Intent(getApplicationContext(), MapActivity.class);
                in4.putExtra("CURLONG", xpoint);
                in4.putExtra("CURLAT", ypoint);
                in4.putExtra("title1", "到店路线");
                in4.putExtra("ISSHOWSHOPMAP", true);
                startActivity(in4);
                break;
            case R.id.ll_img:
                Intent in = new Intent();
                in.setClass(this, ImageBrowseActivity.class);
                // Passes the comma-separated image string as is.
                in.putExtra("image_urls", url);
                startActivity(in);
                break;
            default:
                break;
        }
    }

    // 2.加载门店下的产品
    private void loadData2(final int page) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("dpid", this.whid);
        reMap.put("pageSize", 12);
        reMap.put("page", page);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "FindProductList", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                // Either a refresh or a load-more may have started this request.
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        JSONObject jsonObject2 = new JSONObject(
                                jsonObject.getString("obj"));
                        JSONArray jArray = new JSONArray(
                                jsonObject2.getString("datas"));
                        // Read before any parsing, so a reply without "totalPage" throws into the
                        // catch below and leaves list untouched.
                        totalPage = jsonObject2.getInt("totalPage");
                        int len = jArray.length();
                        // Later pages append to the existing list. Example: page 1 brings 12 items
                        // and page 2 brings 5, giving 17 in the list and the adapter.
                        if (list == null) {
                            list = new ArrayList<NearLifeBean>();
                        } else if (page == 1) {
                            list.clear();
                        }
                        for (int i = 0; i < len; i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            try {
                                NearLifeBean nBean = VolleyHttp
                                        .getGson().fromJson(
                                                json.toString(),
                                                NearLifeBean.class);
                                list.add(nBean);
                            } catch (JsonSyntaxException e) {
                                continue;
                            }
                        }
                        // A page-1 reply always installs a new adapter over the list. Only a
                        // non-empty first page registers the item listener and the request queue
                        // on it.
                        if (page == 1) {
                            if (list == null || list.size() == 0) {
                                mFujinshangjiaChanpinListAdapter = new FujinshangjiaChanpinListAdapter(
                                        FujindianpuDetile2Activity.this, list);
                                mXListView
                                        .setAdapter(mFujinshangjiaChanpinListAdapter);

                                mFujinshangjiaChanpinListAdapter
                                        .notifyDataSetChanged();
                            } else {
                                mFujinshangjiaChanpinListAdapter = new FujinshangjiaChanpinListAdapter(
                                        FujindianpuDetile2Activity.this, list);
                                mXListView
                                        .setAdapter(mFujinshangjiaChanpinListAdapter);
                                mFujinshangjiaChanpinListAdapter
                                        .setOnItemSelectedChangeListener(FujindianpuDetile2Activity.this);
                                mFujinshangjiaChanpinListAdapter
                                        .notiDataChange(list);
                                mFujinshangjiaChanpinListAdapter.setRequestQueue(rq);
                            }
                        } else {
                            // Later pages reuse the adapter created by the page-1 reply and push
                            // the grown list into it.
                            mFujinshangjiaChanpinListAdapter
                                    .notiDataChange(list);
                            mFujinshangjiaChanpinListAdapter
                                    .notifyDataSetChanged();
                        }
                    } else {
                        // A non-zero "flat" shows the server's "desc" text; the list and adapter
                        // stay as they were.
                        ToastUtil.show(FujindianpuDetile2Activity.this,
                                jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    if (list != null) {
                        if (list.size() == 0) {
                        }
                    }
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Ends whichever refresh or load-more animation started this request.
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                ToastUtil.show(FujindianpuDetile2Activity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    /**
     * Informational dialog only; its button just closes it.
     */
    private void tishi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("该店铺未正常营业！");
        builder.setNegativeButton("知道了",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();

    }

    // 发送服务器 获取买单角色
    public void IsJiaose() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "zm/RoleDisplayServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                JSONObject obj = new JSONObject(
                                        jsonObject.getString("obj"));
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
                                loadData1();
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(FujindianpuDetile2Activity.this, true);
                            } else {
                                String desc = jsonObject.getString("desc");
                                ToastUtil.show(FujindianpuDetile2Activity.this,
                                        desc);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(FujindianpuDetile2Activity.this,
                        "网络开小车了，请重试!");
            }
        });
        // The tag lets rq.cancelAll("tag") select this request.
        request.setTag("tag");
        rq.add(request);
    }

    // 加载账户信息后进入买单界面
    private void loadData1() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "zm/AcountInfoServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("response", response);
                            if (jsonObject != null) {
                                if (jsonObject.has("flat")
                                        && jsonObject.getInt("flat") == 0) {
                                    JSONObject obj = new JSONObject(
                                            jsonObject.getString("obj"));
                                    if (obj.has("curmone")) {
                                        curmone = obj.getDouble("curmone");
                                    } else {
                                        curmone = 0;
                                    }
                                    if (obj.has("usefreezeIntegral")) {
                                        usefreezeIntegral = obj
                                                .getDouble("usefreezeIntegral");
                                    } else {
                                        usefreezeIntegral = 0;
                                    }
                                    // flg is 0 only when both ISDPLZ and ISGRLZ are 0. Example:
                                    // ISDPLZ 0 and ISGRLZ 1 give flg 1.
                                    if (ISDPLZ == 0 && ISGRLZ == 0) {
                                        // 到普通买单清台界面
                                        Intent in2 = new Intent();
                                        in2.setClass(FujindianpuDetile2Activity.this,
                                                DianpumaidanActivity.class);
                                        in2.putExtra("flg", 0);
                                        in2.putExtra("discount", discount);
                                        in2.putExtra("curmone", curmone);
                                        in2.putExtra("usefreezeIntegral",
                                                usefreezeIntegral);
                                        in2.putExtra("HUHUIDU", HUHUIDU);
                                        in2.putExtra("whid", whid);
                                        in2.putExtra("name", name);
                                        in2.putExtra("address", address);
                                        in2.putExtra("reduisurl", reduisurl);
                                        startActivity(in2);
                                    } else {
                                        // 到（门店）买单清台界面
                                        Intent in2 = new Intent();
                                        in2.setClass(FujindianpuDetile2Activity.this,
                                                DianpumaidanActivity.class);
                                        in2.putExtra("flg", 1);
                                        in2.putExtra("discount", discount);
                                        in2.putExtra("curmone", curmone);
                                        in2.putExtra("usefreezeIntegral",
                                                usefreezeIntegral);
                                        in2.putExtra("HUHUIDU", HUHUIDU);
                                        in2.putExtra("whid", whid);
                                        in2.putExtra("name", name);
                                        in2.putExtra("address", address);
                                        in2.putExtra("reduisurl", reduisurl);
                                        startActivity(in2);
                                    }
                                } else if (jsonObject.getInt("flat") == 99) {
                                    ToastUtil.reLogin(FujindianpuDetile2Activity.this, true);
                                } else {
                                    ToastUtil.show(FujindianpuDetile2Activity.this,
                                            jsonObject.getString("desc"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(FujindianpuDetile2Activity.this, "网络错误，请退出重试");
            }
        });
        // The queue is fetched again if it is null before the request is added.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }

    /**
     * Shows the number and waits for confirmation. The permission check picks between calling
     * directly and opening the dialer with the number filled in.
     */
    private void phone(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否电话联系？");
        builder.setMessage(phone);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL dials without further confirmation and needs the CALL_PHONE
                // permission; without it the dialer opens instead. The dialog above is the only
                // confirmation step.
                Intent intent;
                // Checks this app's own CALL_PHONE grant at the moment the button is pressed.
                if (checkCallingOrSelfPermission(android.Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    intent = new Intent(Intent.ACTION_CALL, Uri
                            .parse("tel:" + phone));
                } else {
                    intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse("tel:" + phone));
                }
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

    /**
     * Selection changes from the adapter are ignored on this screen.
     */
    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
    }

    /**
     * Opens product detail for list[position], passing its id, its image URL and flag1 = 1. The
     * position is used exactly as the adapter reports it.
     */
    @Override
    public void onItemClicked(int position) {
        Intent intent2 = new Intent();
        intent2.setClass(this,
                LinlangcangProductDetailActivity.class);
        intent2.putExtra("prodid", list.get(position).getId());
        intent2.putExtra("reduceurl", list.get(position).getReduceurl());
        intent2.putExtra("flag1", 1);
        startActivity(intent2);

    }
}
