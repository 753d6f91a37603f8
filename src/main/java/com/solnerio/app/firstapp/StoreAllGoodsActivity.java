/*
 * Shows one store's services as a paged list, and fills the store header from the first page's
 * response. onCreate reads the store id, the optional brand and the type from the Intent, builds
 * the location point and calls loadServiceList(false). Each onLoadMore that passes its checks
 * advances curPage and calls loadServiceList(true), which adds rows instead of replacing them. A
 * failed page steps curPage back, so the next pull asks for the same page again. Clicks open the
 * full shop page, offer a call to the shop's number, or, from list items, open a product detail or
 * show the PopBottomSelectRegist popup when no member id is stored.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.NearLifeAdapterOfAll;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.ShopBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists a shop's services page by page, with the shop header filled from the first page. isLoaded
 * is false while a page request is in flight and true once its response has arrived; onLoadMore
 * only asks for the next page when it is true.
 */
public class StoreAllGoodsActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, NearLifeAdapterOfAll.OnDifferentItemClickListener {


    /**
     * Store id from the "dpid" extra, 0 when the extra is absent; it is sent as qianYueId, passed
     * to ShowShopActivity and the popup, and sent as pId by collect.
     */
    private long dpid;
    /**
     * 0 when the extra is missing; only a positive value is added to the request as brandid, so 0
     * leaves the brand filter out.
     */
    private long brandId;
    private String brandName;
    private String bigType;
    TextView topName;
    private XListView listView;
    private NearLifeAdapterOfAll nearLifeAdapter;
    private LlJsonHttp request;
    private RequestQueue rq;
    /**
     * The adapter gets this same list object, so changes show only after notifyDataSetChanged; a
     * first-page response clears it and later pages append to it.
     */
    private List<NearLifeBean> nearLifeBeans;
    /**
     * Sent as point in every page request, in the form "(longitude,latitude)".
     */
    private String curPoint;
    private ShopBean mShopBean;
    /**
     * Stays -1 until a response sets it from dataTotal; onLoadMore treats any value of 1 or less
     * as having no further page.
     */
    private int totalPage = -1;
    /**
     * Page to request next; onLoadMore raises it before a request and a failed request lowers it
     * again, but never below 1.
     */
    private int curPage = 1;
    private boolean isLoaded = false;
    private PopBottomSelectRegist mPopBottomSelectRegist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storeallgoods);
        topName = (TextView) findViewById(R.id.shop_title_tv);
        topName.setText("商户信息");
        findViewById(R.id.showshop).setOnClickListener(this);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        rq = VolleyHttp.getAppRequestQueue(this);
        Intent intent = getIntent();
        bigType = intent.getStringExtra("bigType");
        dpid = intent.getLongExtra("dpid", 0);
        brandId = intent.getLongExtra("brandid", 0);
        brandName = intent.getStringExtra("brandName");
        listView = (XListView) findViewById(R.id.listview_service);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);

        nearLifeAdapter = new NearLifeAdapterOfAll(this);
        nearLifeAdapter.setBrand(brandId, brandName);
        nearLifeBeans = new ArrayList<NearLifeBean>();
        rq = VolleyHttp.getAppRequestQueue(this);
        nearLifeAdapter.setNlbList(nearLifeBeans);
        nearLifeAdapter.setRequestQueue(rq);
        nearLifeAdapter.setonDifferentItemClickListener(this);
        listView.setAdapter(nearLifeAdapter);
        curPage = 1;
        // With a known location, for example longitude 116.4 and latitude 39.9, curPoint becomes
        // "(116.4,39.9)"; without one CommonUtil.DEFAULT_POINT is sent instead.
        if (SolnerioApplication.bdLocation != null) {
            String lonString = String.valueOf(SolnerioApplication.bdLocation
                    .getLongitude());
            String lanString = String.valueOf(SolnerioApplication.bdLocation
                    .getLatitude());
            curPoint = "(" + lonString + "," + lanString + ")";
        } else {
            curPoint = CommonUtil.DEFAULT_POINT;
        }
        // First page in replace mode: the response clears the list and fills the shop header.
        loadServiceList(false);
    }

    private void showPop() {
        // The popup is built on first use and the same instance is shown again afterwards.
        if (mPopBottomSelectRegist == null)
            mPopBottomSelectRegist = new PopBottomSelectRegist(this, "", dpid, 0);
        mPopBottomSelectRegist.show(listView);
    }

    /**
     * 加载服务信息。
     */
    private void loadServiceList(final boolean ret) {
        // ret chooses the mode: false replaces the list and rebuilds the header, true keeps
        // existing rows and ends the list footer when done. Any earlier page request is cancelled
        // first, so request only ever holds the latest one.
        if (request != null) {
            request.cancel();
        }
        // Blocks onLoadMore until this request's response or error listener runs.
        isLoaded = false;
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianYueId", dpid);
        if (brandId > 0) {
            reMap.put("brandid", brandId);
        }
        // In append mode curPage has already been raised by onLoadMore.
        reMap.put("curPage", curPage);
        reMap.put("point", curPoint);
        request = new LlJsonHttp(this, Request.Method.POST,
                "SignStoreServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                // The list is cleared before the body is parsed, so a first-page response that
                // fails to parse leaves the list empty.
                if (!ret) {
                    nearLifeBeans.clear();
                    nearLifeAdapter.notifyDataSetChanged();
                }
                isLoaded = true;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a body whose flat is 0 is read as data; for any other value its desc is
                    // shown as a toast.
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONObject dataObject = new JSONObject(jsonObject.getString("obj"));
                        if (!ret) {
                            // The header and the product rows both come from the same obj, and the
                            // header is parsed only in replace mode.
                            mShopBean = VolleyHttp.getGson().fromJson(dataObject.toString(), ShopBean.class);
                            initShopInfoView();
                        }
                        // onLoadMore compares curPage + 1 with this value: with a dataTotal of 3,
                        // pages 2 and 3 can be requested, and after that "no more data" is shown.
                        totalPage = dataObject.getInt("dataTotal");
                        if (dataObject != null
                                && dataObject.has("prodList")) {
                            JSONArray jsonArray = new JSONArray(dataObject.getString("prodList"));
                            // An empty prodList returns at once. This skips the empty-list toast
                            // below and, in replace mode, leaves the already cleared list empty.
                            if (jsonArray == null || jsonArray.length() <= 0) {
                                if (ret)
                                    listView.stopLoadMore();
                                return;
                            }
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject row = jsonArray.getJSONObject(i);
                                try {
                                    NearLifeBean bean = VolleyHttp.getGson().fromJson(
                                            row.toString(), NearLifeBean.class);
                                    nearLifeBeans.add(bean);
                                } catch (JsonSyntaxException e) {
                                    // rows that fail to parse are skipped
                                }
                            }
                            nearLifeAdapter.notifyDataSetChanged();
                        }
                        // In append mode this fires only when no earlier page added any rows
                        // either.
                        if (nearLifeBeans.size() == 0) {
                            ToastUtil.show(
                                    StoreAllGoodsActivity.this,
                                    "没有服务信息！");
                        }
                    } else {
                        ToastUtil.show(StoreAllGoodsActivity.this,
                                jsonObject.getString("desc"));
                    }
                    if (ret)
                        listView.stopLoadMore();
                } catch (JSONException e) {
                    // The footer is stopped here too, because the parse failure skips the
                    // stopLoadMore call above.
                    if (ret)
                        listView.stopLoadMore();
                    // A failed append steps back, for example from 3 to 2, so the next pull asks
                    // for page 3 again; page 1 is never lowered.
                    if (curPage > 1)
                        curPage--;
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(StoreAllGoodsActivity.this,
                        "网络请求异常！");
                // Reopens onLoadMore so the user can pull again after a network error.
                isLoaded = true;
                if (ret)
                    listView.stopLoadMore();
                if (curPage > 1)
                    curPage--;
            }
        });

        rq.add(request);
    }

    /**
     * Shows the header container and fills its names, ratings and grade image from mShopBean; it
     * does nothing while mShopBean is null. The grade image is set through
     * ZiYingProductDetailActivity.setDpGrade.
     */
    private void initShopInfoView() {
        if (mShopBean != null) {
            findViewById(R.id.shopinfo_linear).setVisibility(View.VISIBLE);
            TextView tvName = (TextView) findViewById(R.id.storeall_tv_shopname);
            TextView tvMobile = (TextView) findViewById(R.id.storeall_tv_mobile);
            ImageView imgGradle = (ImageView) findViewById(R.id.storeall_img_grade);
            RatingBar fwAttitude = (RatingBar) findViewById(R.id.ratingbar_fw);
            RatingBar grade = (RatingBar) findViewById(R.id.ratingbar_grade);
            fwAttitude.setRating(mShopBean.getFwattitude());
            grade.setRating(mShopBean.getGrade());
            tvName.setText(mShopBean.getNodename());
            tvMobile.setText(mShopBean.getMobile());
            ZiYingProductDetailActivity.setDpGrade(imgGradle, mShopBean.getChlgrade());
        }
    }

    /**
     * Each id is tested in its own if instead of a switch; a view matches at most one of them.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shop_title_back) {
            finish();
        }
        if (v.getId() == R.id.nearlife_detail_share) {
            Intent intent = new Intent(Intent.ACTION_SEND); // 启动分享发送的属性
            intent.setType("text/plain"); // 分享发送的数据类型
            String msg = "优品店铺" + NearLifeDetailActivity.bean.getName() + "很不错，你也去看看吧！  此分享来自优品手机客户端，下载地址：http://app.shop.example";
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享"); // 分享的主题
            intent.putExtra(Intent.EXTRA_TEXT, msg); // 分享的内容
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chooser lets the user pick which app receives the plain-text share.
            startActivityForResult(Intent.createChooser(intent, getTitle()), 0);

        }
        if (v.getId() == R.id.main_header_right_btn) {
            collect();
        }
        // mShopBean is set only once a first-page response has been parsed.
        if (v.getId() == R.id.button1) {
            dialog(mShopBean.getMobile());

        }
        if (v.getId() == R.id.showshop) {
            gotoshowshop();
        }
    }

    private void gotoshowshop() {
        Intent intent = new Intent();
        intent.setClass(this, ShowShopActivity.class);
        intent.putExtra("QIANYUEID", dpid);
        intent.putExtra("bigType", bigType);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // There are three outcomes. If totalPage is 1 or less, or curPage is already the last
        // page, "no more data" is shown. If a request is in flight, a busy toast is shown.
        // Otherwise the next page is loaded. For example, with totalPage 2 and curPage 2, 3 > 2
        // gives "no more data". The first two branches stop the footer themselves, since no
        // request will do it.
        if (totalPage > 1) {
            if (curPage + 1 <= totalPage) {
                if (!isLoaded) {
                    ToastUtil
                            .show(StoreAllGoodsActivity.this,
                                    "正在加载....");
                    listView.stopLoadMore();
                } else {
                    // Raised before the request; the error paths in loadServiceList lower it
                    // again.
                    curPage += 1;
                    loadServiceList(true);
                }
            } else {
                ToastUtil.show(StoreAllGoodsActivity.this, "没有更多数据！");
                listView.stopLoadMore();
            }
        } else {
            ToastUtil.show(StoreAllGoodsActivity.this, "没有更多数据！");
            listView.stopLoadMore();
        }

    }


    /**
     * 加入收藏网络请求
     */
    private void collect() {
        // Posts a favourite for this store, with pId as dpid and cId as the stored member id. The
        // server's desc is shown whatever it reports, and only a network error shows the fixed
        // failure text.
        rq = VolleyHttp.getAppRequestQueue(this);
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("pId", dpid);
        reMap.put("cId", CommonUtil.getVipId(this));
        reMap.put("ifdp", 0);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "MyCollectServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject reObject = new JSONObject(response);
                    String desc = reObject.getString("desc");
                    ToastUtil.show(StoreAllGoodsActivity.this, desc);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(StoreAllGoodsActivity.this, "收藏失败！");
            }
        });
        rq.add(request);
    }

    @Override
    public void onDifferentItemClickListener(int action, NearLifeBean nearLifeBean) {
        // A member id of 0 or less shows the popup instead of opening the product detail.
        if (CommonUtil.getVipId(StoreAllGoodsActivity.this) <= 0) {
            showPop();
        } else {
            gotoYuyue(nearLifeBean);
        }
    }

    /**
     * Opens the product detail with the row's fields, plus a fixed type of 2 and bigType
     * "service".
     */
    private void gotoYuyue(NearLifeBean bean) {
        Intent intent = new Intent();
        intent.setClass(this, ZiYingProductDetailActivity.class);
        intent.putExtra("CURPRODUCTID", bean.getProductId());
        intent.putExtra("funcid", bean.getFuncid());
        intent.putExtra("Dist", bean.getDist());
        intent.putExtra("money", bean.getMoney());
        intent.putExtra("type", 2);
        intent.putExtra("descrip", bean.getDescrip());
        intent.putExtra("bigType", "service");
        startActivity(intent);
    }

    /**
     * Asks before placing the call. ACTION_CALL dials at once, so it needs the CALL_PHONE
     * permission. The negative button only closes the dialog.
     */
    public void dialog(final String mobile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否电话联系买家？");
        builder.setMessage(mobile);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + mobile));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }
}
