/*
 * Shows a paged list of one store's products under a header with the store's details, and lets the
 * user open a product, call the store, open the store page or add the store to favourites.
 * onCreate connects the XListView to a ZiyingNearLifeAdapterOfAll that shares the nearLifeBeans
 * list, builds the location string, then loads page 1 through loadServiceList(false). Later pages
 * come from onLoadMore, which increments curPage and calls loadServiceList(true) so the results
 * are appended. totalPage, curPage and isLoaded are shared by onLoadMore and the response
 * callbacks, so a new page is only asked for once the previous reply has come back. Item clicks go
 * through onDifferentItemClickListener, which checks that a member is logged in.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.NearLifeAdapterOfAll;
import com.solnerio.app.adapter.ZiyingNearLifeAdapterOfAll;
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
 * 自营商品列表
 *
 */
public class ZiyingGoodsActivity extends Activity implements View.OnClickListener,
        XListView.IXListViewListener, NearLifeAdapterOfAll.OnDifferentItemClickListener,
        ZiyingNearLifeAdapterOfAll.OnDifferentItemClickListener {
    TextView topName;
    private XListView listView;
    /**
     * The adapter holds this same list instance, given to it in onCreate; responses clear or add
     * to it and then call notifyDataSetChanged, so the field must never be reassigned.
     */
    private List<NearLifeBean> nearLifeBeans;
    private ZiyingNearLifeAdapterOfAll nearLifeAdapter;
    private RequestQueue rq;
    private LlJsonHttp request;
    /**
     * Parsed from the first-page response only. It stays null until then, and the call button does
     * nothing while it is null.
     */
    private ShopBean mShopBean;

    // 分页加载
    private int totalPage = -1;
    private int curPage = 1;// 当前页
    private boolean isLoaded = false;// 上次请求是否已返回

    private PopBottomSelectRegist mPopBottomSelectRegist;
    /**
     * Store id from the dpid extra, 0 if the extra is absent. It is sent as qianYueId for the list
     * and as pId for favourites, and it is passed to the store page and to the login popup.
     */
    private long dpid;
    /**
     * 0 when the brandid extra is missing; only a positive value adds the brandid filter to the
     * list request.
     */
    private long brandId;
    private String bigType;
    private String brandName;
    /**
     * Sent as the point parameter in the form (longitude,latitude), for example (116.4,39.9).
     * CommonUtil.DEFAULT_POINT is used when SolnerioApplication has no location.
     */
    private String curPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.storeallgoods);

        topName = (TextView) findViewById(R.id.shop_title_tv);
        topName.setText("里长商品");
        findViewById(R.id.showshop).setOnClickListener(this);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        rq = VolleyHttp.getAppRequestQueue(this);
        Intent intent = getIntent();
        bigType = intent.getStringExtra("bigType");
        dpid = intent.getLongExtra("dpid", 0);
        brandId = intent.getLongExtra("brandid",0);
        brandName = intent.getStringExtra("brandName");
        listView = (XListView) findViewById(R.id.listview_service);
        // Only pull-up paging is turned on, which is why onRefresh can stay empty.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        nearLifeAdapter = new ZiyingNearLifeAdapterOfAll(this);
        nearLifeAdapter.setBrand(brandId, brandName);
        nearLifeBeans = new ArrayList<NearLifeBean>();
        rq = VolleyHttp.getAppRequestQueue(this);
        // The adapter and this activity share one list; the adapter also gets the request queue.
        nearLifeAdapter.setNlbList(nearLifeBeans);
        nearLifeAdapter.setRequestQueue(rq);
        nearLifeAdapter.setonDifferentItemClickListener(this);// 设置adapter监听器
        listView.setAdapter(nearLifeAdapter);

        curPage = 1;
        if (SolnerioApplication.bdLocation != null) {
            String lonString = String
                    .valueOf(SolnerioApplication.bdLocation.getLongitude());
            String lanString = String.valueOf(SolnerioApplication.bdLocation
                    .getLatitude());
            curPoint = "(" + lonString + "," + lanString + ")";
        } else {
            curPoint = CommonUtil.DEFAULT_POINT;
        }
        // false marks the first-page load, so the response replaces the list and fills in the
        // store header.
        loadServiceList(false);
    }

    /**
     * 弹出需要登录的对话框
     */
    private void showPop() {
        // The popup is built once and reused on later clicks.
        if (mPopBottomSelectRegist == null) {
            mPopBottomSelectRegist = new PopBottomSelectRegist(
                    ZiyingGoodsActivity.this, "", dpid, 0);
        }
        mPopBottomSelectRegist.show(listView);
    }

    /**
     * 获取数据
     */
    private void loadServiceList(final boolean ret) {
        // Volley does not deliver a cancelled request's callbacks, so only the newest request can
        // change the list.
        if (request != null) {
            request.cancel();// 取消未完成的请求
        }
        // This blocks onLoadMore until a response arrives. onResponse and the error listener set
        // it back to true.
        isLoaded = false;
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianYueId", dpid);
        if (brandId > 0) {
            reMap.put("brandid", brandId);
        }
        reMap.put("curPage", curPage);
        reMap.put("point", curPoint);

        request = new LlJsonHttp(this, Request.Method.POST, "SignStoreServlet",
                reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                // Clearing waits for the reply, so the old rows stay on screen while the first
                // page is loading.
                if (!ret) {
                    nearLifeBeans.clear();
                    nearLifeAdapter.notifyDataSetChanged();
                }
                isLoaded = true;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A flat value of 0 means success. Any other value shows the server's desc
                    // text instead.
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        // 返回数据正常
                        JSONObject jsonObject2 = new JSONObject(
                                jsonObject.getString("obj"));
                        if (!ret) {
                            // Header data is parsed only on the first page; appended pages keep
                            // the existing mShopBean.
                            mShopBean = VolleyHttp.getGson().fromJson(
                                    jsonObject2.toString(), ShopBean.class);
                            initShopInfoView();
                        }
                        // If dataTotal is missing, this throws JSONException, and the catch below
                        // skips the whole product list.
                        totalPage = jsonObject2.getInt("dataTotal");
                        if (jsonObject2 != null
                                && jsonObject2.has("prodList")) {

                            JSONArray jsonArray = new JSONArray(
                                    jsonObject2.getString("prodList"));
                            if (jsonArray == null || jsonArray.length() <= 0) {
                                // Returning here also skips the empty-list toast below.
                                if (ret) {
                                    listView.stopLoadMore();
                                }
                                return;
                            }
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject object = jsonArray
                                        .getJSONObject(i);
                                // A product that Gson cannot map is skipped without notice, so a
                                // page can add fewer rows than the server sent.
                                try {
                                    NearLifeBean bean = VolleyHttp
                                            .getGson()
                                            .fromJson(
                                                    object.toString(),
                                                    NearLifeBean.class);
                                    nearLifeBeans.add(bean);
                                } catch (JsonSyntaxException e) {
                                }
                            }
                            nearLifeAdapter.notifyDataSetChanged();
                        }
                        // Checks the whole accumulated list, so this toast appears only when no
                        // rows exist at all.
                        if (nearLifeBeans.size() == 0) {
                            ToastUtil.show(ZiyingGoodsActivity.this, "没有服务信息！");
                            // 数据为空
                        }
                    } else {
                        // 返回数据错误
                        ToastUtil.show(ZiyingGoodsActivity.this, jsonObject
                                .getString("desc"));
                    }
                    // Reached on both success and server-error replies, so the footer always stops
                    // for a load-more request.
                    if (ret) {
                        // 更多加载状态停止
                        listView.stopLoadMore();
                    }
                } catch (JSONException e) {
                    // On a malformed body the footer still stops. isLoaded was already set to true
                    // above, so the user can try paging again.
                    if (ret) {
                        listView.stopLoadMore();
                    }
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This path stops the load-more footer and undoes the curPage increment made in
                // onLoadMore.
                isLoaded = true;
                if (ret) {
                    curPage--;
                    listView.stopLoadMore();
                }
                ToastUtil.show(ZiyingGoodsActivity.this, "网络请求异常！");
            }
        });
        rq.add(request);
    }

    /**
     * Reveals the header container and fills it from mShopBean; if mShopBean is null, the
     * container is left as the layout defines it.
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
            // The grade icon is chosen by a static helper on ZiYingProductDetailActivity from the
            // chlgrade value.
            ZiYingProductDetailActivity.setDpGrade(imgGradle,
                    mShopBean.getChlgrade());

        }
    }

    @Override
    public void onClick(View v) {
        // Each id is tested in its own if rather than else-if; a given view can match only one
        // branch.
        if (v.getId() == R.id.shop_title_back) {
            finish();
        }
        if (v.getId() == R.id.nearlife_detail_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            // The shared text takes the name from the static bean on NearLifeDetailActivity, not
            // from this screen's mShopBean.
            intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "禾木店铺" + NearLifeDetailActivity.bean.getName()
                            + "很不错，你也去看看吧！  此分享来自禾木手机客户端，下载地址：http://app.example");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(Intent.createChooser(intent, getTitle()), 0);
        }
        if (v.getId() == R.id.main_header_right_btn) {
            collect();
        }
        if (v.getId() == R.id.button1) {
            // Calling is only offered after the first page has loaded the store's mobile number.
            if (mShopBean != null) {
                dialog(mShopBean.getMobile());
            }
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
        // Example: with totalPage 3 and curPage 2, 3 <= 3 holds and page 3 is requested. With
        // curPage 3, 4 > 3, so "no more data" is shown. With totalPage still -1 or 1, paging never
        // starts.
        if (totalPage > 1 && curPage + 1 <= totalPage) {
            // isLoaded is false while a request is still pending, so a second scroll only shows a
            // loading toast and closes the footer.
            if (!isLoaded) {
                ToastUtil.show(this, "正在加载....");
                listView.stopLoadMore();
            } else {
                // 未在加载数据
                curPage++;
                loadServiceList(true);
            }
        } else {
            ToastUtil.show(this, "没有更多数据！");
            listView.stopLoadMore();
        }
    }

    // 上传收藏

    private void collect() {
        // Posts the store id as pId and the member's vip id as cId, with ifdp set to 0. The
        // server's desc is shown whatever outcome code it sends; a network failure shows a failure
        // toast instead.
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
                    JSONObject jsonObject = new JSONObject(response);
                    String desc = jsonObject.getString("desc");
                    ToastUtil.show(ZiyingGoodsActivity.this, desc);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(ZiyingGoodsActivity.this, "收藏失败！");
            }
        });
        rq.add(request);
    }

    @Override
    public void onDifferentItemClickListener(int action, NearLifeBean nearLifeBean) {
        // A vip id of 0 or less counts as not logged in, so the login popup is shown. The action
        // argument is not used.
        if (CommonUtil.getVipId(this) <= 0) {
            showPop();
        } else {
            gotoYuyue(nearLifeBean);
        }
    }

    private void gotoYuyue(NearLifeBean bean) {
        // Always opens the detail with type 2 and bigType service, whatever bigType this screen
        // was started with.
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
     * Confirming uses ACTION_CALL, which places the call directly without opening the dialer and
     * needs the CALL_PHONE permission on Android. Cancel just closes the dialog.
     */
    public void dialog(final String mobile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否电话联系买家？");
        builder.setMessage(mobile);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + mobile));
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
}
