/*
 * Shows the detail screen for one product and starts its purchase flow. onCreate sets up the
 * shared Volley queue rq, then findAndSetOn reads the "id" extra and loadNearLifeDetail posts it.
 * On success the "obj" JSON is parsed into bean, and initUi fills the text views and the image
 * carousel. The buy button checks login and the signing id before buy() fetches account balances
 * and opens LizhangSubmitOrderActivity. Every request handler branches on the response's "flat"
 * field: 0 means success, 99 means log in again, and other values mostly toast "desc". Handlers
 * that read bean depend on the detail response having already arrived.
 */
package com.solnerio.app.shop.chainstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.LiZhangBean;
import com.solnerio.app.firstapp.HuiYuanApplyForShopActivity;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.brand.SelectlizhangListActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ImageCarousel;
import com.solnerio.app.util.ImageInfo;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.PopSelectLiZhang;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 里长线下商品详情
 *
 */

public class LizhangProductDetailActivity extends Activity implements
        View.OnClickListener, PopSelectLiZhang.OnLiZhangSelectListener {
    /**
     * One queue shared by every request in this class. It is created in onCreate and stopped in
     * onDestroy, and some request methods create it again when it is null.
     */
    private RequestQueue rq;
    /**
     * Only its size is read, in initUi, where it is multiplied by the bean's increase amount to
     * decide how the minimum-quantity view is handled.
     */
    HashMap<String, Integer> outMap = new HashMap<>();
    HashMap<String, Double> outMap1 = new HashMap<>();
    /**
     * Product parsed from the detail response. It stays null until loadNearLifeDetail succeeds, so
     * the buy-now, video and image clicks must not run before then.
     */
    private BrandProductBean bean;
    private TextView tv_1;
    private TextView tv_maisong1, tv_maisong2, tv_maisong3;
    private TextView mQipishuliang;
    private TextView kucun;
    private TextView content;
    /**
     * Product id from the intent extra "id", with -1 when the extra is absent. It is sent as
     * "prodid" to the detail endpoint and passed on as "brandId" to SelectlizhangListActivity.
     */
    private long id;
    /**
     * Set from bean.getQgkdprice() in initUi, while the price shown on screen comes from
     * bean.getPrice().
     */
    private double price;
    HashMap<Integer, Double> hashMap = new HashMap<Integer, Double>();
    private ProgressLinearLayout mProgressLinearLayout;
    private Button buBuy,btnBuyNow;
    private PopBottomSelectRegist mPopBottomSelectRegist;
    private LoadingDialog mLoadingDialog;
    /**
     * qid is re-read from ShopSP.getQianyueid on every buy click, and a value above 0 counts as a
     * signed member. prodid comes from the intent extra "prodid" and is only sent by
     * Shengqingshouquan.
     */
    private long qid, prodid;
    /**
     * Built only in getLiZhangList, when the server returns a list whose first entry has a
     * distance other than -1. Later calls reuse it instead of refetching.
     */
    private PopSelectLiZhang mPopSelectLiZhang;
    // carousel
    private ViewPager mViewPager;
    /**
     * Container that addDots fills with one indicator view per carousel slide.
     */
    private LinearLayout mLineLayoutDot;
    private TextView mTvPagerTitle;
    /**
     * Indicator views handed to ImageCarousel, one per slide and in slide order.
     */
    private List<View> dots;
    /**
     * Built by initEvent from imageUrls and read by imageStart, so initEvent must run first.
     */
    private List<ImageInfo> imageInfoList;
    /**
     * URLs split from bean.getImgurl() in initUi, possibly with one extra URL added.
     */
    private List<String> imageUrls;
    private ImageCarousel imageCarousel;
    private ImageView imageView5;
    /**
     * Filled by loadData1 from the account response, defaulting to 0 when the key is missing, and
     * forwarded to the submit-order screen.
     */
    private double curmone;
    private double usefreezeIntegral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because Android rejects
        // feature requests after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_brand_product_detail);
        // The queue must exist before findAndSetOn, because findAndSetOn triggers
        // loadNearLifeDetail, which adds to rq without a null check.
        rq = VolleyHttp.getAppRequestQueue(this);
        findAndSetOn();
    }

    /**
     * Shown to logged-in users whose signing id is not positive. The positive button opens
     * HuiYuanApplyForShopActivity with "action" 2, and the negative button just closes the dialog.
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(LizhangProductDetailActivity.this)
                .setTitle("提示")
                .setMessage("您还不是消费股东，是否去完善会员信息！")

                .setNegativeButton("稍后完善", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setPositiveButton("立即完善", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(LizhangProductDetailActivity.this, HuiYuanApplyForShopActivity.class);
                        intent.putExtra("action", 2);
                        startActivity(intent);
                    }
                }).create();
        dialog.show();
    }

    /**
     * Single-button dialog that shows the server's "desc" text. Whetherqualified uses it when
     * "flat" is 1 and buyPermission is false.
     */
    private void showDialogNotLaohongjun(String desc) {
        AlertDialog dialog = new AlertDialog.Builder(LizhangProductDetailActivity.this)
                .setTitle("提示")
                .setMessage(desc)
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                }).create();
        dialog.show();
    }

    /**
     * Used when Whetherqualified gets "flat" 2. The positive button opens
     * SelectJingyingaddressActivity with the applyId from the response's "obj".
     */
    private void showDialogAgreeInvited(final long applyId) {
        AlertDialog dialog = new AlertDialog.Builder(LizhangProductDetailActivity.this)
                .setTitle("提示")
                .setMessage("成为里长需要维护里长位置！")
                .setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                })
                .setPositiveButton("立即维护", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent = new Intent();
                        intent.setClass(LizhangProductDetailActivity.this, SelectJingyingaddressActivity.class);
                        intent.putExtra("applyId",applyId);
                        startActivity(intent);
                    }
                }).create();

        dialog.show();
    }


    /**
     * Binds the title bar and both buy buttons, then keeps the progress view showing until initUi
     * calls showContent.
     */
    private void findAndSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        buBuy = (Button) findViewById(R.id.btn_buy_lizhang);
        buBuy.setText("立即购买");
        buBuy.setOnClickListener(this);
        btnBuyNow = (Button) findViewById(R.id.btn_buy_now);
        // The buy-now button is hidden but keeps its listener, so onClick still has a branch for
        // it.
        btnBuyNow.setVisibility(View.GONE);
        btnBuyNow.setOnClickListener(this);
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        mProgressLinearLayout.showProgress();

        TextView title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("商品");

        // -1 is the marker for a missing extra. Without an id the screen toasts and finishes
        // without sending any request. prodid is not checked here.
        id = getIntent().getLongExtra("id", -1);
        prodid = getIntent().getLongExtra("prodid", -1);
        if (id != -1) {
            loadNearLifeDetail();
        } else {
            ToastUtil.show(LizhangProductDetailActivity.this, "商品id有误");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "cood" value in ShopSP works as a one-shot flag. When it is 1, the payment-success
        // dialog is shown and the value is reset to -1 so the dialog does not appear again on the
        // next resume.
        if (ShopSP.getCood(this) == 1) {
            setCood();
            ShopSP.setCood(this, -1);
        }
    }

    private void setCood() {
        // Not cancelable, so the dialog closes only through its button.
        AlertDialog dialog = new AlertDialog.Builder(LizhangProductDetailActivity.this)
                .setTitle("提示")
                .setCancelable(false)
                .setMessage("订单支付成功。在[我的]->[我的订单]->[溯源订单]中查看订单详情")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rq != null) {
            // RequestQueue.stop() halts the queue's dispatchers once the activity is destroyed.
            rq.stop();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Intent in;
        // Dispatches on the id of the clicked view. The carousel slides fall through to the
        // default branch.
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.btn_buy_lizhang:
                qid = ShopSP.getQianyueid(this);
                // Three outcomes follow. A vip id of 0 or less opens LoginActivity. With a vip id
                // of 5 and a qid of 12, buy() runs. With a vip id of 5 and a qid of 0, the member
                // dialog is shown.
                if (CommonUtil.getVipId(LizhangProductDetailActivity.this) <= 0) {// 未登录
                    in = new Intent();
                    in.setClass(LizhangProductDetailActivity.this, LoginActivity.class);
                    startActivity(in);
                } else if (qid > 0) {
                    buy();
                } else {//非股东
                    showDialog();
                }
                break;
            case R.id.btn_buy_now:
                qid = ShopSP.getQianyueid(this);
                if (CommonUtil.getVipId(LizhangProductDetailActivity.this) <= 0) {// 未登录
                    in = new Intent();
                    in.setClass(LizhangProductDetailActivity.this, LoginActivity.class);
                    startActivity(in);
                } else if (qid > 0) {
                    in = new Intent();
                    in.setClass(LizhangProductDetailActivity.this, SelectlizhangListActivity.class);
                    in.putExtra("brandId", id);
                    in.putExtra("specname", bean.getName());
                    in.putExtra("unit", bean.getUnit());
                    in.putExtra("expressprice", bean.getExpressprice());
                    in.putExtra("price", bean.getPrice());
                    startActivityForResult(in, 82);
                } else {//非股东
                    showDialog();
                }
                break;
            // This listener is only attached in initUi when the video URL is non-empty.
            case R.id.video:
                intent = new Intent();
                intent.setClass(LizhangProductDetailActivity.this, Pingpaishiping.class);
                intent.putExtra("videourl", bean.getVideourl());
                startActivity(intent);

                break;
            case R.id.detail_top_img:
                intent = new Intent();
                intent.setClass(this, ImageBrowseActivity.class);
                // Passes the whole comma-separated image string, not a single URL.
                intent.putExtra("image_urls", bean.getImgurl());
                startActivity(intent);
                break;
            default:
                // Carousel images carry their ImageInfo as tag.
                if (v.getTag() instanceof ImageInfo) {
                    intent = new Intent();
                    intent.setClass(this, ImageBrowseActivity.class);
                    // The tapped slide's own URL is not passed. Every slide opens the browser with
                    // the full image string.
                    intent.putExtra("image_urls", bean.getImgurl());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Asks whether to apply for authorization. The positive button sends the request through
     * Shengqingshouquan.
     */
    private void showDialogAgree() {
        AlertDialog dialog = new AlertDialog.Builder(LizhangProductDetailActivity.this)
                .setTitle("提示")
                .setMessage("您还没有资格购买，是否申请授权！")
                .setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                })
                .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Shengqingshouquan();
                    }
                }).create();

        dialog.show();
    }

    /**
     * Posts prodid with fixed act 2, term 1 and status 1. Success and other non-99 results both
     * toast the server's "desc". If "flat" is absent, getInt in the 99 check throws a
     * JSONException, which is only printed.
     */
    private void Shengqingshouquan() {
        Map<String, Object> reMap = new HashMap<>();
        // Creates the queue again if it is null, before the request is added.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        reMap.put("productId", prodid);
        reMap.put("act", 2);
        reMap.put("term", 1);
        reMap.put("status", 1);
        LlJsonHttp request = new LlJsonHttp(LizhangProductDetailActivity.this, Request.Method.POST,
                "lizhang/MerchantApplyBrand", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(LizhangProductDetailActivity.this, jsonObject.getString("desc"));
                            } else if (jsonObject.getInt("flat") == 99) {// 重新登录
                                ToastUtil.reLogin(LizhangProductDetailActivity.this, true);
                            } else {
                                ToastUtil.show(LizhangProductDetailActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(LizhangProductDetailActivity.this, "网络错误！");
            }
        });
        rq.add(request);
    }

    /**
     * Asks the server whether this signed member may buy bean's product. bean must be non-null,
     * and rq is used without a null check.
     */
    private void Whetherqualified(long qid) {
        Map<String, Object> reMap = new HashMap<>();
        reMap.put("qianYueId", qid);
        reMap.put("prodId", bean.getProdid());
        LlJsonHttp request = new LlJsonHttp(LizhangProductDetailActivity.this, Request.Method.POST,
                "part/BrandBuyPermServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // The "flat" codes lead to different actions. 0 checks buyPermission
                            // and either buys or toasts. 1 shows the not-allowed dialog when
                            // permission is false. 2 opens the invite dialog. 3 toasts. 4 shows
                            // the stored-value dialog. Any other value toasts "desc".
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                // "obj" arrives as a string holding JSON, so it is parsed a second
                                // time.
                                String obj = jsonObject.getString("obj");
                                JSONObject jsonObject2 = new JSONObject(obj);
                                Boolean buyPermission = jsonObject2
                                        .getBoolean("buyPermission");
                                if (buyPermission) {
                                    buy();
                                } else {
                                    ToastUtil.show(LizhangProductDetailActivity.this, jsonObject.getString("desc"));
                                }
                            } else if (jsonObject.getInt("flat") == 99) {// 重新登录
                                ToastUtil.reLogin(LizhangProductDetailActivity.this, true);
                            } else if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 1) {// 是否是老红军
                                String obj = jsonObject.getString("obj");
                                JSONObject jsonObject2 = new JSONObject(obj);
                                Boolean buyPermission = jsonObject2
                                        .getBoolean("buyPermission");
                                if (!buyPermission) {
                                    showDialogNotLaohongjun(jsonObject.getString("desc"));
                                } else {
                                    ToastUtil.show(LizhangProductDetailActivity.this, jsonObject.getString("desc"));
                                }
                            } else if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 2) {// 邀请
                                String obj = jsonObject.getString("obj");
                                JSONObject jsonObject2 = new JSONObject(obj);
                                // The invite's "id" becomes the applyId forwarded to the location
                                // screen.
                                Long applyId = jsonObject2.getLong("id");
                                showDialogAgreeInvited(applyId);
                            } else if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 3) {
                                ToastUtil.show(LizhangProductDetailActivity.this, jsonObject.getString("desc"));
                            } else if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 4) {
                                showDialogChuzhi(jsonObject.getString("desc"));
                            } else {
                                ToastUtil.show(LizhangProductDetailActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(LizhangProductDetailActivity.this, "网络错误！");
            }
        });
        rq.add(request);
    }

    /**
     * Plain notice dialog whose only button dismisses it. It is used for "flat" 4.
     */
    private void showDialogChuzhi(String str) {
        AlertDialog dialog = new AlertDialog.Builder(LizhangProductDetailActivity.this)
                .setTitle("提示")
                .setMessage(str)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Creates the bottom popup on first use and anchors it to the buy button each time.
     */
    private void showPop() {
        if (mPopBottomSelectRegist == null) {
            mPopBottomSelectRegist = new PopBottomSelectRegist(this, "", -1L, 3L);
        }
        mPopBottomSelectRegist.show(buBuy);
    }

    /**
     * Buying first needs fresh account figures, so this only starts the account request. The order
     * screen opens from that request's callback.
     */
    private void buy() {
        loadData1();   //给 curmone 和  usefreezeIntegral 赋值
    }
    /**
     * Posts an empty parameter map. On "flat" 0 it reads the two balances from the "obj" string
     * and opens the order screen with bean, both balances and the ISLZ value from ShopSP.
     */
    private void loadData1() {
        Map<String, Object> reMap = new HashMap<>();
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "zm/AcountInfoServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("response", response);
                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                JSONObject obj;
                                obj = new JSONObject(jsonObject.getString("obj"));

                                // A missing key falls back to 0, so the order screen always
                                // receives both values.
                                if (obj.has("curmone")) {
                                    curmone = obj.getDouble("curmone");
                                } else {
                                    curmone = 0;
                                }
                                if (obj.has("usefreezeIntegral")) {
                                    usefreezeIntegral = obj.getDouble("usefreezeIntegral");
                                } else {
                                    usefreezeIntegral = 0;
                                }
                                Bundle bundle = new Bundle();
                                Intent in = new Intent();
                                in.setClass(LizhangProductDetailActivity.this, LizhangSubmitOrderActivity.class);
                                bundle.putSerializable("bean", bean);
                                bundle.putDouble("curmone",curmone);
                                bundle.putDouble("usefreezeIntegral",usefreezeIntegral);
                                bundle.putLong("ISLZ",ShopSP.getISLZ(LizhangProductDetailActivity.this));
                                in.putExtras(bundle);
                                startActivity(in);
                                // Finishing here takes this detail screen off the back stack once
                                // the order screen opens.
                                finish();
                            } else if (jsonObject.getInt("flat") == 99) {// 重新登录
                                ToastUtil.reLogin(LizhangProductDetailActivity.this, true);
                            } else {
                                ToastUtil.show(LizhangProductDetailActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(LizhangProductDetailActivity.this, "网络错误，请退出重试");
            }
        });
        // The queue can be null here, so it is created again before the request is added.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(LizhangProductDetailActivity.this);
        }
        rq.add(request);
    }

    /**
     * 里长线下购买商品详情
     */
    private void loadNearLifeDetail() {
        // The intent's "id" is sent under the key "prodid".
        Map<String, Object> reMap = new HashMap<>();
        reMap.put("prodid", id);
        LlJsonHttp request = new LlJsonHttp(LizhangProductDetailActivity.this, Request.Method.POST,
                "yixianyipin/GetTownProdDetailServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // On "flat" 0, "obj" is parsed with the shared Gson into bean, then
                            // rendered. Every failure path leaves the progress view showing,
                            // because only initUi switches it to content.
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                try {
                                    Gson gson = VolleyHttp.getGson();
                                    // The field is assigned before initUi, so the click handlers
                                    // see the same object that was rendered. initUi also handles a
                                    // null result.
                                    bean = gson.fromJson(
                                            jsonObject.getString("obj"),
                                            BrandProductBean.class);
                                    initUi(bean);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    ToastUtil.show(LizhangProductDetailActivity.this, R.string.data_parse_error);
                                }
                            } else if (jsonObject.getInt("flat") == 99) {// 重新登录
                                ToastUtil.reLogin(LizhangProductDetailActivity.this, true);
                            } else {
                                ToastUtil.show(LizhangProductDetailActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(LizhangProductDetailActivity.this, "网络错误！");
            }
        });
        rq.add(request);
    }

    @SuppressLint("NewApi")
    private void initUi(BrandProductBean bean) {
        // When bean is null the screen finishes and toasts, so the rest of the method only runs
        // with data.
        if (bean == null) {
            finish();
            ToastUtil.show(LizhangProductDetailActivity.this, "数据出错");
        }else{
        mProgressLinearLayout.showContent();
        buBuy.setText("立即购买");
        TextView suyuanname = (TextView) findViewById(R.id.tv_suyuanname);
        TextView tvName = (TextView) findViewById(R.id.textView5);
        TextView tvXiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
        tvXiaoliang.setText("销量：" + bean.getXiaoliang());
        TextView tvNewPrice = (TextView) findViewById(R.id.textView1);
        TextView tvSpecName = (TextView) findViewById(R.id.tv_product_name);
        TextView tvStock = (TextView) findViewById(R.id.tv_kucun);
        TextView tvGuiGe = (TextView) findViewById(R.id.tv_guige);
        TextView view = (TextView) findViewById(R.id.TextView03);
        TextView tvPinpai = (TextView) findViewById(R.id.tv_pinPai);
        TextView tvCompanyName = (TextView) findViewById(R.id.tv_companyname);
        TextView tvFwPromise = (TextView) findViewById(R.id.tv_fwPromise);
        TextView tvMoney = (TextView) findViewById(R.id.tv_money);// 代金券
        TextView tvCuxiaoprice = (TextView) findViewById(R.id.tv_cuxiaoprice);// 红包
        TextView tvDizeng = (TextView) findViewById(R.id.tv_zengjian);// 最低递增量
        // This local shadows the field of the same name and is hidden right after its text is set.
        TextView tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_1.setText("工厂价：" + "¥" + bean.getQgkdprice() + "元");
        tv_1.setVisibility(View.GONE);
        tv_maisong1 = (TextView) findViewById(R.id.tv_maisong1);
        tv_maisong2 = (TextView) findViewById(R.id.tv_maisong2);
        tv_maisong3 = (TextView) findViewById(R.id.tv_maisong3);
        // Each of the three buy-and-get offer lines is shown only when its gift quantity is
        // positive. For example, preferclause10 = 10 and preferclause11 = 1 produce "买10" + unit +
        // "送1" + unit.
        if (bean.getPreferclause11() > 0) {
            tv_maisong1.setVisibility(View.VISIBLE);
            tv_maisong1.setText("买" + String.valueOf(bean.getPreferclause10())
                    + bean.getUnittwo() + "送"
                    + String.valueOf(bean.getPreferclause11())
                    + bean.getUnittwo());
        } else {
            tv_maisong1.setVisibility(View.GONE);
        }
        if (bean.getPreferclause21() > 0) {
            tv_maisong2.setVisibility(View.VISIBLE);
            tv_maisong2.setText("买" + String.valueOf(bean.getPreferclause20())
                    + bean.getUnittwo() + "送"
                    + String.valueOf(bean.getPreferclause21())
                    + bean.getUnittwo());
        } else {
            tv_maisong2.setVisibility(View.GONE);
        }
        if (bean.getPreferclause31() > 0) {
            tv_maisong3.setVisibility(View.VISIBLE);
            tv_maisong3.setText("买" + String.valueOf(bean.getPreferclause30())
                    + bean.getUnittwo() + "送"
                    + String.valueOf(bean.getPreferclause31())
                    + bean.getUnittwo());
        } else {
            tv_maisong3.setVisibility(View.GONE);
        }
        content = (TextView) findViewById(R.id.tv_content);
        TextView video = (TextView) findViewById(R.id.video);
        // A null or empty video URL hides the link with INVISIBLE, which keeps its space, and
        // attaches no click listener.
        if (bean.getVideourl() != null && !"".equals(bean.getVideourl())) {

            video.setVisibility(View.VISIBLE);
            video.setOnClickListener(this);
        } else {
            video.setVisibility(View.INVISIBLE);
        }
        // An increase amount of 0 is shown as 1.
        if (bean.getIncreasenum() == 0) {
            tvDizeng.setText("购买递增量：1");
        } else {
            tvDizeng.setText("购买递增量：" + String.valueOf(bean.getIncreasenum()));
        }
        // Both branches hide the minimum-quantity view. The non-zero branch also keeps a reference
        // to it in mQipishuliang.
        int size = outMap.size() * bean.getIncreasenum();
        if (size == 0) {
            findViewById(R.id.tv_qipishuliang).setVisibility(View.GONE);
        } else {
            mQipishuliang = (TextView) findViewById(R.id.tv_qipishuliang);
            mQipishuliang.setVisibility(View.GONE);
        }
        price = bean.getQgkdprice();
        // The displayed price goes through DoubleUtil.keepOneDecimal, unlike the price field set
        // just above.
        tvNewPrice.setText("统一零售价：" + "¥"
                + DoubleUtil.keepOneDecimal(bean.getPrice()) + "/"
                + bean.getUnitone());
        tvName.setText(bean.getName());
        tvSpecName.setText(bean.getSpecname());
        tvStock.setText("库存：" + bean.getStock());
        tvGuiGe.setText("产品规格：" + bean.getGuige() + "/" + bean.getUnitone());
        tvPinpai.setText("产品产地：" + bean.getProductionplace());
        tvCompanyName.setText("发货仓库：" + bean.getWhname());
        suyuanname.setText("溯源责任单位：" + bean.getCompanyname());
        suyuanname.setVisibility(View.GONE);
        // Whitespace-only content counts as empty and hides the view.
        if (bean.getContent() != null
                && !"".equals(bean.getContent().trim())) {
            content.setText(bean.getContent());
        } else {
            content.setVisibility(View.INVISIBLE);
        }
        bean.getFwpromise();
        tvFwPromise.setVisibility(View.GONE);

        // Both branches hide the voucher view. When the amount is positive, its text is still
        // filled in.
        final double money = bean.getMoney();// 代金券
        if (money > 0) {
            tvMoney.setVisibility(View.GONE);
            tvMoney.setText("送会员代金券" + money + "元（有效期至" + bean.getValide()
                    + ")");
        } else {
            tvMoney.setVisibility(View.GONE);
        }
        // The red-packet view follows the same rule: it is always hidden, and the text is set only
        // when the amount is positive.
        final double cxp = bean.getCuxiaoprice(); // 红包
        if (cxp > 0) {
            tvCuxiaoprice.setVisibility(View.GONE);
            tvCuxiaoprice.setText("赠送送会员红包" + cxp + "元");
        } else {
            tvCuxiaoprice.setVisibility(View.GONE);
        }

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mLineLayoutDot = (LinearLayout) findViewById(R.id.lineLayout_dot);
        mTvPagerTitle = (TextView) findViewById(R.id.tv_pager_title);
        imageUrls = new ArrayList<>();
        // Splits the image string on commas, and when it yields two or fewer entries adds the
        // reduced-image URL as one more slide. For example, "a.jpg,b.jpg" gives [a.jpg, b.jpg,
        // reduceurl]. A null string leaves the list empty and the carousel gets no slides.
        if (bean.getImgurl() != null) {
            String[] urls = bean.getImgurl().split(",");
            int size1 = urls.length;
            for (int i = 0; i < size1; i++) {
                imageUrls.add(urls[i]);
            }
            if (imageUrls.size() <= 2) {
                imageUrls.add(bean.getReduceurl());
            }
        }

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        View fragment = findViewById(R.id.framelayout);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragment.getLayoutParams();
        // The banner height is three fifths of the screen width. A width of 1080 gives 648.
        lp.height = width * 3 / 5;
        fragment.setLayoutParams(lp);
        fragment.requestLayout();
        // initEvent must run before imageStart, because imageStart reads the imageInfoList that
        // initEvent builds.
        initEvent();
        imageStart();
        findViewById(R.id.view_mix_price).setVisibility(View.GONE);
        buBuy.setVisibility(View.VISIBLE);
        buBuy.setOnClickListener(this);
    }
    }

    /**
     * Wraps each URL in an ImageInfo. Every entry gets the same title and link text, and only the
     * image URL differs.
     */
    private void initEvent() {
        imageInfoList = new ArrayList<>();
        if (imageUrls != null) {
            int size = imageUrls.size();
            for (int i = 0; i < size; i++) {
                imageInfoList.add(new ImageInfo(1, "图片" + 1 + "，公告" + 1 + "啦啦啦啦，示例博客"
                        , "", imageUrls.get(i), "http://www.blog.example/sample/"));
            }
        }
    }

    private void imageStart() {
        // Eight fixed view ids for slides. The ids let onClick identify carousel views.
        int imgaeIds[] = {
                R.id.pager_image1,
                R.id.pager_image2, R.id.pager_image3, R.id.pager_image4,
                R.id.pager_image5, R.id.pager_image6, R.id.pager_image7,
                R.id.pager_image8
        };
        String[] titles = new String[imageInfoList.size()];
        List<SimpleDraweeView> simpleDraweeViewList = new ArrayList<>();
        // For each slide it builds a drawee view with a 1.78 aspect ratio and a placeholder, then
        // requests the image resized to 1280 by 720.
        for (int i = 0; i < imageInfoList.size(); i++) {
            titles[i] = imageInfoList.get(i).getTitle();
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this);
            simpleDraweeView.setAspectRatio(1.78f);
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(ContextCompat.getDrawable(this, R.drawable.projecticon_01), ScalingUtils.ScaleType.CENTER_CROP)
                    .build();
            simpleDraweeView.setHierarchy(hierarchy);
            simpleDraweeView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageInfoList.get(i).getImage()))
                    .setResizeOptions(new ResizeOptions(1280, 720)).build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(simpleDraweeView.getController()).build();
            simpleDraweeView.setController(controller);
            // Ids come from this fixed eight-entry array. Slides past the eighth keep no id.
            if (i < imgaeIds.length) {
                simpleDraweeView.setId(imgaeIds[i]);
            }
            // The ImageInfo tag is what onClick's default branch checks to open the image browser.
            simpleDraweeView.setTag(imageInfoList.get(i));
            simpleDraweeView.setOnClickListener(this);
            titles[i] = imageInfoList.get(i).getTitle();
            simpleDraweeViewList.add(simpleDraweeView);
        }

        // One dot is made per slide, so the dot list and the slide list always have the same size.
        dots = addDots(mLineLayoutDot, fromResToDrawable(this, R.drawable.ic_dot_focused), simpleDraweeViewList.size());

        imageCarousel = new ImageCarousel(this, mViewPager, mTvPagerTitle, dots, 5000);

        // The titles array is parallel to the slide list and has one entry per slide.
        imageCarousel.init(simpleDraweeViewList, titles)
                .startAutoPlay();
        imageCarousel.start();
    }

    /**
     * 加载 添加一个圆点
     *
     * @param context
     * @param linearLayout
     * @param backgount
     * @return
     */
    private int addDot(Context context, final LinearLayout linearLayout, Drawable backgount) {
        // Makes one 16 by 16 pixel dot with 4 pixel side margins and attaches it to the given
        // layout.
        final View dot = new View(context);

        // 为View 指定宽高
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dotParams.width = 16;
        dotParams.height = 16;
        dotParams.setMargins(4, 0, 4, 0);
        dot.setLayoutParams(dotParams);

        dot.setBackground(backgount);

        // Android 4.2 新的工具类 View.generateViewId() 线程安全
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dot.setId(View.generateViewId());
        }
        // runOnUiThread runs the action immediately when called on the main thread. The dot is
        // then already attached when addDots looks it up by id.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                linearLayout.addView(dot);
            }
        });
        return dot.getId();
    }

    /**
     * Loads a drawable resource through ContextCompat so the call works across API levels.
     */
    public static Drawable fromResToDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * 向 根视图添加一批点点
     *
     * @param linearLayout 根视图
     * @param backgount    背景
     * @param number       数量
     * @return 添加的 View 的 id列表
     */
    private List<View> addDots(LinearLayout linearLayout, Drawable backgount, int number) {
        // Each dot is found again by the id addDot returned. The list order matches the order the
        // dots were added.
        List<View> dots = new ArrayList<>();
        for (int i = 0; i < number; i++) {
            int dotId = addDot(this, linearLayout, backgount);
            dots.add(findViewById(dotId));
        }
        return dots;
    }

    private void apply(long qianId, long brandId, long lizhangid) {
        // The loading dialog is shared with daili, so its title is set only by whichever method
        // creates it first.
        if (mLoadingDialog == null) { //申请代理
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("申请中");
        }
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<>();
        reMap.put("qianyueid", qianId);
        reMap.put("brandId", brandId);
        // A lizhangid of 0 means no specific one was chosen, and the key is left out of the
        // request.
        if (lizhangid != 0) {
            reMap.put("lizhangid", lizhangid);
        }
        LlJsonHttp request = new LlJsonHttp(LizhangProductDetailActivity.this, Request.Method.POST,
                "part/SaveTBrandinviteServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mLoadingDialog.dismiss();
                        Log.e("response", response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // Only "flat" 0 produces a message, and it also sets the bean's
                            // marking to 5. Other values dismiss the dialog silently.
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {

                                ToastUtil.show(LizhangProductDetailActivity.this, jsonObject.getString("desc"));
                                bean.setMarking(5);
                            }
                        } catch (JSONException e1) {
                            ToastUtil.show(LizhangProductDetailActivity.this, "网络错误：JSONException");
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(LizhangProductDetailActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    /**
     * Posts the product, signing id and brand id. On "flat" 0 it finishes the screen and toasts
     * success. Otherwise it toasts "desc".
     */
    private void daili(long prodId, long qianYueId, long brandId) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("请稍等");
        }
        mLoadingDialog.show();
        final Map<String, Object> reMap = new HashMap<>();
        reMap.put("prodId", prodId);
        reMap.put("qianYueId", qianYueId);
        reMap.put("brandId", brandId);

        LlJsonHttp request = new LlJsonHttp(LizhangProductDetailActivity.this, Request.Method.POST, "brand/BuyProdZhiServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                finish();
                                ToastUtil.show(LizhangProductDetailActivity.this, "恭喜您成功代理该产品！");
                            } else {
                                ToastUtil.show(LizhangProductDetailActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.show(LizhangProductDetailActivity.this, "JSONException");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(LizhangProductDetailActivity.this, "网络错误！");
            }
        });
        rq.add(request);
    }

    /**
     * States 0 to 3 map to button labels, and any other value leaves the current label. The
     * listener is attached again in every case.
     */
    private void setApplyState(int state) {
        buBuy.setVisibility(View.VISIBLE);
        buBuy.setOnClickListener(this);
        switch (state) {
            case 0:
                buBuy.setText("直营服务代理申请");
                break;
            case 1:
                buBuy.setText("申请中");
                break;
            case 2:
                buBuy.setText("已成功申请");
                break;
            case 3:
                buBuy.setText("已驳回");
                break;
        }
    }

    /**
     * Products with type 4 take no further action here. Every other type goes to buy().
     */
    private void onBnClick() {
        if (bean.getTypes() == 4) {
            bean.getApplyState();
        } else {
            buy();
        }
    }

    /**
     * A cached popup is shown right away. Otherwise the list for qid is fetched and one of three
     * paths follows. If the first entry's distance is -1, that entry was already chosen and is
     * applied for directly. If the list is non-empty, the selection popup opens and is cached. If
     * the list is empty or "flat" is non-zero, the method applies with no lizhangid.
     */
    private void getLiZhangList() {
        if (mPopSelectLiZhang != null) {
            mPopSelectLiZhang.show(buBuy);
        } else {
            Map<String, Object> reMap = new HashMap<>();
            reMap.put("qianyueid", qid);
            LlJsonHttp request = new LlJsonHttp(LizhangProductDetailActivity.this, Request.Method.POST, "shop/ListLiZhangInfoByQianYueIdServlet", reMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("response", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("flat")
                                && jsonObject.getInt("flat") == 0) {

                            JSONArray jsonArray = jsonObject.getJSONArray("obj");
                            List<LiZhangBean> list = new ArrayList<>();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                LiZhangBean liZhangRadius;
                                int len = jsonArray.length();
                                for (int i = 0; i < len; i++) {
                                    // Each array element is parsed from its string form into a
                                    // LiZhangBean.
                                    liZhangRadius = VolleyHttp.getGson().fromJson(jsonArray.getString(i), LiZhangBean.class);
                                    list.add(liZhangRadius);
                                }
                                LiZhangBean liZhangBean = list.get(0);
                                if (liZhangBean.getDistance() == -1) {
                                    ToastUtil.show(LizhangProductDetailActivity.this, "已选择过里长，正在先该里长提交申请");
                                    long brandId = bean.getFactid();
                                    apply(qid, brandId, liZhangBean.getId());
                                } else {
                                    mPopSelectLiZhang = new PopSelectLiZhang(LizhangProductDetailActivity.this, list);
                                    mPopSelectLiZhang.setOnCardBagSelectListener(LizhangProductDetailActivity.this);
                                    mPopSelectLiZhang.show(buBuy);
                                }
                            } else {
                                // brandId comes from bean.getFactid(), so bean must be loaded.
                                long brandId = bean.getFactid();
                                apply(qid, brandId, 0);
                            }
                        } else {
                            long brandId = bean.getFactid();
                            apply(qid, brandId, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(LizhangProductDetailActivity.this, "JSONException");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(LizhangProductDetailActivity.this, "网络错误！");
                }
            });
            if (rq == null) {
                rq = VolleyHttp.getAppRequestQueue(LizhangProductDetailActivity.this);
            }
            rq.add(request);
        }
    }

    @Override
    public void onCardBagSelected(LiZhangBean bean) {
        queRen(bean.getId());
    }

    /**
     * The dialog is not cancelable. Cancel finishes the whole screen, and confirm applies with the
     * field bean's factory id and the chosen id. The parameter id shadows the product id field.
     */
    private void queRen(final long id) {
        AlertDialog dialog = new AlertDialog.Builder(LizhangProductDetailActivity.this)
                .setTitle("提示")
                .setCancelable(false)
                .setMessage("确定选择该里长？")

                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        long brandId = bean.getFactid();
                        apply(qid, brandId, id);
                    }
                }).create();
        dialog.show();
    }
}
