/*
 * Shows one product's details, fetched from the server by the "id" intent extra, and sends a
 * purchase on to the order-submission screen. findAndSetOn binds the views and, when the id is
 * valid, loadNearLifeDetail posts it to the detail endpoint. Gson parses the reply's "obj" into
 * the shared bean field, and initUi renders it and builds the image carousel through initEvent and
 * then imageStart. A buy click needs a positive vip id and a stored signing id; buy then fetches
 * account balances and passes them, with bean, to YuantoucangSubmitOrderActivity. Other helpers
 * post authorization, qualification, agent and li zhang requests; replies are branched on their
 * "flat" code, and every request goes through the one queue rq that onDestroy stops.
 */
package com.solnerio.app.shop.chainstore;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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
import com.solnerio.app.view.PopSelectLiZhang.OnLiZhangSelectListener;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 品牌商品
 */
public class YuantoucangProductDetailActivity extends Activity implements
        OnClickListener, OnLiZhangSelectListener {

    /**
     * Product id taken from the "id" intent extra, -1 when the extra is absent. It is posted as
     * "prodid" to the detail endpoint and passed as "brandId" to SelectlizhangListActivity.
     */
    private long id;

    /**
     * Volley queue shared by every request in this activity. onCreate obtains it, several methods
     * fetch it again when it is null, and onDestroy stops it.
     */
    private RequestQueue rq;

    /**
     * Built once by showPop and reused on later calls.
     */
    private PopBottomSelectRegist mPopBottomSelectRegist;

    /**
     * Product parsed from the detail reply; it stays null until that reply succeeds. The buy-now,
     * video, top-image and carousel-tap branches of onClick dereference it, so they depend on the
     * detail having loaded first.
     */
    private BrandProductBean bean;
    /**
     * Carousel built in imageStart over the drawee views and the dots.
     */
    private ImageCarousel imageCarousel;
    /**
     * initUi reads only the size of this map, multiplied by the increase amount, to choose the
     * branch for the minimum-quantity label.
     */
    HashMap<String, Integer> outMap = new HashMap<String, Integer>();
    HashMap<String, Double> outMap1 = new HashMap<String, Double>();
    HashMap<Integer, Double> hashMap = new HashMap<Integer, Double>();

    /**
     * Set in initUi from the bean's getQgkdprice, not from getPrice, which drives the displayed
     * retail price.
     */
    private double price;
    private Button buBuy;
    private ViewPager mViewPager;
    /**
     * Built by initEvent, one entry per image url; imageStart reads it, so initEvent must run
     * first.
     */
    private List<ImageInfo> imageInfoList;
    /**
     * Rebuilt in initUi from the comma-separated image string, plus the optional reduced url.
     */
    private List<String> imageUrls;
    /**
     * Dot views returned by addDots, one per carousel image, handed to ImageCarousel.
     */
    private List<View> dots;
    private LinearLayout mLineLayoutDot;
    private Button btnBuyNow;
    private TextView mTvPagerTitle;
    /**
     * Li zhang picker popup. It is created on the first successful list reply that needs a choice,
     * and later calls of getLiZhangList only show it again.
     */
    private PopSelectLiZhang mPopSelectLiZhang;
    /**
     * Loading dialog shared by apply and daili. Its title is set only when it is created, so
     * whichever of the two methods runs first fixes the title for both.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Signing id, read again from ShopSP on each buy click; apply and getLiZhangList send it as
     * "qianyueid".
     */
    private long qid;
    /**
     * Product id from the "prodid" extra, -1 when absent; Shengqingshouquan sends it as
     * "productId".
     */
    private long prodid;

    /**
     * Filled by loadData1 from the account reply, set to 0 when the key is missing, then put in
     * the bundle for the submit screen.
     */
    private double curmone;// 易货金额

    /**
     * Filled the same way as curmone and forwarded under the same key name.
     */
    private double usefreezeIntegral;// 易货券

    /**
     * Shows a progress state from findAndSetOn until initUi calls showContent. On a failed or
     * non-zero reply it is never switched, so the progress state stays.
     */
    private ProgressLinearLayout mProgressLinearLayout;
    private TextView tv_1;
    private TextView mQipishuliang;
    private TextView kucun;
    private ImageView imageView5;

    private TextView content;

    /**
     * requestWindowFeature must come before setContentView, or Android throws. The queue is
     * obtained before findAndSetOn, because that call may start the detail request at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_brand_product_detail);
        rq = VolleyHttp.getAppRequestQueue(this);
        findAndSetOn();
    }

    /**
     * Shown when a logged-in user has no signing id. The positive button opens
     * HuiYuanApplyForShopActivity with "action" set to 2; the negative button only closes the
     * dialog.
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您还不是消费股东，是否去完善会员信息！")
                .setNegativeButton("稍后完善",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        })
                .setPositiveButton("立即完善",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent();
                                intent.setClass(
                                        YuantoucangProductDetailActivity.this,
                                        HuiYuanApplyForShopActivity.class);
                                intent.putExtra("action", 2);
                                startActivity(intent);
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Dialog that only shows the server's text; its single button just closes it. Whetherqualified
     * uses it when "flat" is 1 and purchase permission is false.
     */
    private void showDialogNotLaohongjun(String desc) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(desc)
                .setNegativeButton("知道了",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).create();
        dialog.show();
    }

    /**
     * Offered when the qualification reply has "flat" 2. The positive button opens
     * SelectJingyingaddressActivity carrying the applyId read from that reply's obj.
     */
    private void showDialogAgreeInvited(final long applyId) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("成为里长需要维护里长位置！")
                .setNegativeButton("下次再说",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        })
                .setPositiveButton("立即维护",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent();
                                intent.setClass(
                                        YuantoucangProductDetailActivity.this,
                                        SelectJingyingaddressActivity.class);
                                intent.putExtra("applyId", applyId);
                                startActivity(intent);
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Wires the title bar and buttons, hides the buy-now button, and shows progress before any
     * request so the user sees loading. It then reads the extras and either loads the detail or
     * leaves.
     */
    private void findAndSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        buBuy = (Button) findViewById(R.id.btn_buy_lizhang);
        buBuy.setText("立即购买");
        buBuy.setOnClickListener(this);
        btnBuyNow = (Button) findViewById(R.id.btn_buy_now);
        btnBuyNow.setVisibility(View.GONE);
        btnBuyNow.setOnClickListener(this);
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        mProgressLinearLayout.showProgress();
        ((TextView) findViewById(R.id.shop_title_tv)).setText("商品");
        // The -1 default makes a missing "id" extra take the error branch below, where a toast is
        // shown and the activity finishes without any request.
        id = this.getIntent().getLongExtra("id", -1);
        prodid = this.getIntent().getLongExtra("prodid", -1);
        if (id != -1) {
            loadNearLifeDetail();
        } else {
            ToastUtil.show(this, "商品id有误");
            finish();
        }
    }

    /**
     * A ShopSP cood flag of 1 marks a payment that succeeded elsewhere. The flag is reset to -1
     * right after the dialog is shown, so the dialog does not appear again on the next resume
     * unless the flag is set to 1 again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ShopSP.getCood(this) == 1) {
            setCood();
            ShopSP.setCood(this, -1);
        }
    }

    /**
     * Non-cancelable payment-success notice; only its button closes it.
     */
    private void setCood() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setCancelable(false)
                .setMessage("订单支付成功。在[我的]->[我的订单]->[溯源订单]中查看订单详情")
                .setPositiveButton("知道了",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Stopping the queue on destroy keeps queued requests from running their listeners after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rq != null) {
            rq.stop();
        }
    }

    /**
     * Dispatches on view id. Carousel images get pager_image ids, which no case names, so they
     * arrive at the default branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.btn_buy_lizhang:
                // The signing id is read on every click, so a signing finished in another screen
                // is picked up without restarting this one.
                qid = ShopSP.getQianyueid(this);
                // A vip id of zero or less counts as not logged in: the login screen opens and the
                // click ends without checking the signing id.
                if (CommonUtil.getVipId(this) <= 0) {
                    Intent in2 = new Intent();
                    in2.setClass(this, LoginActivity.class);
                    startActivity(in2);
                    return;
                }
                // With a signing id, buy is called directly; without one, the user is offered the
                // member-completion dialog.
                if (qid > 0) {
                    buy();
                } else {
                    showDialog();
                }
                break;
            case R.id.btn_buy_now:
                qid = ShopSP.getQianyueid(this);
                if (CommonUtil.getVipId(this) <= 0) {
                    Intent in2 = new Intent();
                    in2.setClass(this, LoginActivity.class);
                    startActivity(in2);
                    return;
                }
                // Opens the li zhang list screen for a result with request code 82, passing the
                // product id and the bean's name, unit, express price and price.
                if (qid > 0) {
                    Intent in = new Intent();
                    in.setClass(this, SelectlizhangListActivity.class);
                    in.putExtra("brandId", id);
                    in.putExtra("specname", bean.getName());
                    in.putExtra("unit", bean.getUnit());
                    in.putExtra("expressprice", bean.getExpressprice());
                    in.putExtra("price", bean.getPrice());
                    startActivityForResult(in, 82);
                } else {
                    showDialog();
                }


                break;
            // The video view gets this listener only when initUi finds a non-empty video url.
            case R.id.video:
                Intent intent1 = new Intent();
                intent1.setClass(this, Pingpaishiping.class);
                intent1.putExtra("videourl", bean.getVideourl());
                startActivity(intent1);
                break;
            // Passes the whole comma-joined image string, not a single url, to the image browser.
            case R.id.detail_top_img:
                Intent intent = new Intent();
                intent.setClass(this, ImageBrowseActivity.class);
                intent.putExtra("image_urls", bean.getImgurl());
                startActivity(intent);
                break;
            // Tag type separates carousel images from other unmatched views; every carousel image
            // opens the same full comma-joined image list, whichever one was tapped.
            default:
                // Carousel images carry their ImageInfo as tag.
                if (v.getTag() instanceof ImageInfo) {
                    Intent imageIntent = new Intent();
                    imageIntent.setClass(this, ImageBrowseActivity.class);
                    imageIntent.putExtra("image_urls", bean.getImgurl());
                    startActivity(imageIntent);
                }
                break;
        }
    }

    /**
     * Asks whether to apply for purchase authorization; the positive button calls
     * Shengqingshouquan.
     */
    private void showDialogAgree() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您还没有资格购买，是否申请授权！")
                .setNegativeButton("下次再说",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        })
                .setPositiveButton("立即申请",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Shengqingshouquan();
                            }
                        }).create();
        dialog.show();
    }

    //申请授权
    private void Shengqingshouquan() {
        // Posts productId from the "prodid" extra with act 2, term 1 and status 1. A "flat" of 0
        // and the unmatched codes both toast the server's desc, and 99 triggers re-login.
        Map<String, Object> reMap = new HashMap<String, Object>();
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        reMap.put("productId", prodid);
        reMap.put("act", 2);
        reMap.put("term", 1);
        reMap.put("status", 1);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "lizhang/MerchantApplyBrand", reMap,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only this first test checks that "flat" exists. If the key is
                            // absent, the getInt in the else-if throws JSONException, and the
                            // catch below only logs it.
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(
                                        YuantoucangProductDetailActivity.this,
                                        jsonObject.getString("desc"));
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil
                                        .reLogin(YuantoucangProductDetailActivity.this,
                                                true);
                            } else {
                                ToastUtil.show(
                                        YuantoucangProductDetailActivity.this,
                                        jsonObject.getString("desc"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(YuantoucangProductDetailActivity.this,
                        "网络错误！");
            }
        });
        rq.add(request);
    }


    //是否有购买资格
    private void Whetherqualified(long qid) {
        // Posts the signing id and the bean's prodid, then branches on "flat". 0 with permission
        // calls buy, and 0 without it toasts desc. 1 shows the desc dialog when permission is
        // false and a toast when it is true. 2 offers the invite dialog, 3 toasts, 4 shows
        // showDialogChuzhi, and 99 asks for re-login.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianYueId", qid);
        reMap.put("prodId", bean.getProdid());
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "part/BrandBuyPermServlet", reMap,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // getString returns the text of obj, which is parsed again here. A
                                // missing buyPermission key throws JSONException into the catch,
                                // and then nothing reaches the user.
                                Boolean buyPermission = new JSONObject(jsonObject.getString("obj")).getBoolean("buyPermission");
                                if (buyPermission) {
                                    buy();
                                } else {
                                    ToastUtil.show(
                                            YuantoucangProductDetailActivity.this,
                                            jsonObject.getString("desc"));
                                }
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil
                                        .reLogin(YuantoucangProductDetailActivity.this,
                                                true);
                            } else if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 1) {
                                Boolean buyPermission = new JSONObject(jsonObject.getString("obj")).getBoolean("buyPermission");
                                if (!buyPermission) {
                                    showDialogNotLaohongjun(jsonObject
                                            .getString("desc"));
                                } else {
                                    ToastUtil.show(
                                            YuantoucangProductDetailActivity.this,
                                            jsonObject.getString("desc"));
                                }
                            } else if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 2) {
                                // The apply id comes from obj's "id"; getLong throws into the
                                // catch when it is absent.
                                Long applyId = new JSONObject(jsonObject.getString("obj")).getLong("id");
                                showDialogAgreeInvited(applyId);
                            } else if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 3) {
                                ToastUtil.show(
                                        YuantoucangProductDetailActivity.this,
                                        jsonObject.getString("desc"));
                            } else if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 4) {
                                showDialogChuzhi(jsonObject.getString("desc"));
                            } else {
                                ToastUtil.show(
                                        YuantoucangProductDetailActivity.this,
                                        jsonObject.getString("desc"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(YuantoucangProductDetailActivity.this,
                        "网络错误！");
            }
        });
        rq.add(request);
    }

    /**
     * Shows the server's desc for "flat" 4; its single button dismisses the dialog.
     */
    private void showDialogChuzhi(String str) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(str)
                .setPositiveButton("知道了",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Lazily creates the bottom popup with fixed arguments and anchors it to the buy button.
     */
    private void showPop() {
        if (mPopBottomSelectRegist == null) {
            mPopBottomSelectRegist = new PopBottomSelectRegist(this, "", -1,
                    3L);
        }
        mPopBottomSelectRegist.show(buBuy);
    }

    // 易货金额，易货券，身份信息
    private void buy() {
        loadData1();
    }

    /**
     * Posts no parameters to the account endpoint. On "flat" 0 it bundles the bean, both balances
     * and the ShopSP ISLZ value, starts YuantoucangSubmitOrderActivity, and finishes this activity
     * so Back skips it. 99 asks for re-login, and other codes toast desc.
     */
    private void loadData1() {

        Map<String, Object> reMap = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "zm/AcountInfoServlet", reMap,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("response", response);
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // obj arrives as text and is parsed a second time; a missing obj
                                // throws into the catch, which shows the parse-error toast.
                                JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                                if (obj.has("curmone")) {
                                    curmone = obj.getDouble("curmone");
                                } else {
                                    // The float literal widens to 0.0, so an account without this
                                    // key orders with a zero balance rather than failing.
                                    curmone = 0f;
                                }
                                if (obj.has("usefreezeIntegral")) {
                                    usefreezeIntegral = obj.getDouble("usefreezeIntegral");
                                } else {
                                    usefreezeIntegral = 0f;
                                }

                                Bundle bundle = new Bundle();
                                Intent in = new Intent();
                                in.setClass(
                                        YuantoucangProductDetailActivity.this,
                                        YuantoucangSubmitOrderActivity.class);
                                bundle.putSerializable("bean", bean);
                                bundle.putDouble("curmone", curmone);
                                bundle.putDouble("usefreezeIntegral", usefreezeIntegral);
                                // ISLZ comes from local storage, not from this reply, so it
                                // reflects whatever ShopSP last saved.
                                bundle.putLong("ISLZ",
                                        ShopSP.getISLZ(YuantoucangProductDetailActivity.this));
                                in.putExtras(bundle);
                                startActivity(in);
                                // Finishing right after startActivity removes the detail screen
                                // from the back stack.
                                finish();
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(
                                        YuantoucangProductDetailActivity.this,
                                        true);
                            } else {
                                ToastUtil.show(YuantoucangProductDetailActivity.this,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(
                                    YuantoucangProductDetailActivity.this,
                                    R.string.data_parse_error);
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(YuantoucangProductDetailActivity.this,
                        "网络错误，请退出重试");
            }
        });
        // The request is built before the queue check; the queue is only needed at the moment the
        // request is added.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }

    /**
     * Posts the product id as "prodid". A "flat" of 0 parses obj into bean and renders it, 99 asks
     * for re-login, and any other code toasts desc while the progress state stays.
     */
    private void loadNearLifeDetail() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("prodid", id);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "yixianyipin/GetTownProdDetailServlet", reMap,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // Gson errors are caught separately so the user sees a parse-error
                                // toast. Structural JSON errors go to the outer catch, which shows
                                // the same toast and leaves the progress view showing.
                                try {
                                    // The field bean is replaced before initUi runs. If Gson
                                    // returns null, initUi finishes the activity with a data-error
                                    // toast.
                                    bean = VolleyHttp.getGson().fromJson(
                                            jsonObject.getString("obj"),
                                            BrandProductBean.class);
                                    initUi(bean);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    ToastUtil.show(
                                            YuantoucangProductDetailActivity.this,
                                            R.string.data_parse_error);
                                }
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil
                                        .reLogin(YuantoucangProductDetailActivity.this,
                                                true);
                            } else {
                                ToastUtil.show(
                                        YuantoucangProductDetailActivity.this,
                                        jsonObject.getString("desc"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(
                                    YuantoucangProductDetailActivity.this,
                                    R.string.data_parse_error);
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(YuantoucangProductDetailActivity.this,
                        "网络错误！");
            }
        });
        rq.add(request);
    }

    /**
     * A null bean finishes the activity, and a toast still follows. Otherwise the method fills the
     * text views from the bean, hides several labels, builds the image url list, sizes the
     * carousel frame and starts the carousel.
     */
    private void initUi(BrandProductBean bean) {
        if (bean == null) {
            finish();
            ToastUtil.show(this, "数据出错");
        } else {
            // Swaps the progress state for the content. Failed loads never reach this point.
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

            TextView tvMoney = (TextView) findViewById(R.id.tv_money);


            TextView tvCuxiaoprice = (TextView) findViewById(R.id.tv_cuxiaoprice);
            TextView tvDizeng = (TextView) findViewById(R.id.tv_zengjian);


            // The factory-price text is filled from getQgkdprice and then hidden at once.
            TextView tv_1 = (TextView) findViewById(R.id.tv_1);
            tv_1.setText("工厂价：¥" + bean.getQgkdprice() + "元");
            tv_1.setVisibility(View.GONE);
            content = (TextView) findViewById(R.id.tv_content);
            TextView video = (TextView) findViewById(R.id.video);
            // A null or empty video url hides the link with INVISIBLE, which keeps its layout
            // space, and sets no click listener.
            if (bean.getVideourl() != null
                    && !"".equals(bean.getVideourl())) {
                video.setVisibility(View.VISIBLE);
                video.setOnClickListener(this);
            } else {
                video.setVisibility(View.INVISIBLE);
            }


            // An increase amount of 0 is shown as 1; for example 0 gives "购买递增量：1" and 5 gives
            // "购买递增量：5".
            if (bean.getIncreasenum() == 0) {
                tvDizeng.setText("购买递增量：1");
            } else {
                tvDizeng.setText("购买递增量：" + String.valueOf(bean.getIncreasenum()));
            }

            // Either branch ends with the label hidden, for example when outMap is empty, the size
            // is 0 whatever the increase amount is. Only the non-zero branch stores the view in
            // mQipishuliang.
            int size = outMap.size() * bean.getIncreasenum();
            if (size == 0) {
                findViewById(R.id.tv_qipishuliang).setVisibility(View.GONE);
            } else {
                mQipishuliang = (TextView) findViewById(R.id.tv_qipishuliang);
                mQipishuliang.setVisibility(View.GONE);
            }

            price = bean.getQgkdprice();
            // The displayed retail price uses getPrice formatted by DoubleUtil.keepOneDecimal and
            // the bean's getUnitone, not the price field set just above.
            tvNewPrice.setText("统一零售价：¥" + DoubleUtil.keepOneDecimal(bean.getPrice()) + "/" + bean.getUnitone());

            tvName.setText(bean.getName());
            tvSpecName.setText(bean.getSpecname());
            tvStock.setText("库存：" + bean.getStock());
            tvGuiGe.setText("产品规格：" + bean.getGuige() + "/" + bean.getUnitone());
            tvPinpai.setText("产品产地：" + bean.getProductionplace());
            tvCompanyName.setText("发货仓库：" + bean.getWhname());

            suyuanname.setText("溯源责任单位：" + bean.getCompanyname());
            suyuanname.setVisibility(View.GONE);

            // Content that is null or only whitespace hides the label with INVISIBLE; otherwise
            // the bean's text is shown as is.
            if (bean.getContent() == null
                    || "".equals(bean.getContent().trim())) {
                content.setVisibility(View.INVISIBLE);
            } else {
                content.setText(bean.getContent());
            }
            bean.getFwpromise();
            tvFwPromise.setVisibility(View.GONE);
            // Both branches leave the voucher label hidden; its text is set only when money is
            // positive.
            double money = bean.getMoney();
            if (money > 0) {
                tvMoney.setVisibility(View.GONE);
                tvMoney.setText("送会员代金券" + money + "元（有效期至" + bean.getValide() + ")");
            } else {
                tvMoney.setVisibility(View.GONE);
            }
            // Same pattern as the voucher label: the text is written only for a positive value,
            // and the view stays hidden either way.
            double cxp = bean.getCuxiaoprice();
            if (cxp > 0) {
                tvCuxiaoprice.setVisibility(View.GONE);
                tvCuxiaoprice.setText("赠送送会员红包" + cxp + "元");
            } else {
                tvCuxiaoprice.setVisibility(View.GONE);
            }

            mViewPager = (ViewPager) findViewById(R.id.viewPager);
            mLineLayoutDot = (LinearLayout) findViewById(R.id.lineLayout_dot);
            mTvPagerTitle = (TextView) findViewById(R.id.tv_pager_title);
            imageUrls = new ArrayList<String>();
            // A null image string leaves the list empty, so no carousel views are built. An empty
            // string splits into one empty entry, so "" gives one blank url.
            if (bean.getImgurl() != null) {
                String[] urls = bean.getImgurl().split(",");
                int size1 = urls.length;
                for (int i = 0; i < size1; i++) {
                    imageUrls.add(urls[i]);
                }
                // Lists of two or fewer urls get getReduceurl() added at the end when the server
                // sends one. So "a,b" becomes three images: a, b and the reduced url.
                if(imageUrls.size()<=2 && bean.getReduceurl() != null){
                    imageUrls.add(bean.getReduceurl());
                }
            }


            // The frame height is 3/5 of the screen width, multiplied before it is divided in
            // integers; for example a width of 1080 gives 1080*3/5 = 648.
            WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);

            int width = wm.getDefaultDisplay().getWidth();

            View fragment = findViewById(R.id.framelayout);
            // The cast requires the frame's parent to be a LinearLayout; any other parent type
            // would throw ClassCastException here.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragment.getLayoutParams();
            lp.height = width * 3 / 5;
            fragment.setLayoutParams(lp);
            fragment.requestLayout();


            // initEvent must run before imageStart, which reads imageInfoList, which initEvent
            // builds.
            initEvent();
            imageStart();
            findViewById(R.id.view_mix_price).setVisibility(View.GONE);
            buBuy.setVisibility(View.VISIBLE);
            buBuy.setOnClickListener(this);

        }
    }

    /**
     * Wraps each url in an ImageInfo with the same fixed title text. A null imageUrls leaves the
     * list empty instead of failing.
     */
    private void initEvent() {
        imageInfoList = new ArrayList<ImageInfo>();

        if (imageUrls != null) {
            int size = imageUrls.size();
            for (int i = 0; i < size; i++) {
                imageInfoList.add(new ImageInfo(1, "图片1，公告1啦啦啦啦，示例博客", "", imageUrls.get(i), "http://blog.example/"));
            }
        }
    }

    /**
     * For each ImageInfo, builds a drawee view with a 1.78 aspect ratio, a center-cropped
     * placeholder and a request resized to 1280x720. The ImageInfo goes into the view's tag, which
     * onClick's default branch tests. It then adds one dot per view and starts the carousel with
     * the titles and 5000.
     */
    private void imageStart() {
        // Each carousel view takes its id from this array by index. Views past the eighth keep
        // no id.
        int[] imgaeIds = new int[]{
                R.id.pager_image1,
                R.id.pager_image2,
                R.id.pager_image3,
                R.id.pager_image4,
                R.id.pager_image5,
                R.id.pager_image6,
                R.id.pager_image7,
                R.id.pager_image8,
        };
        String[] titles = new String[imageInfoList.size()];
        List<SimpleDraweeView> simpleDraweeViewList = new ArrayList<SimpleDraweeView>();
        for (int i = 0; i < imageInfoList.size(); i++) {
            titles[i] = imageInfoList.get(i).getTitle();
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this);
            simpleDraweeView.setAspectRatio(1.78f);
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(fromResToDrawable(this, R.drawable.projecticon_01), ScalingUtils.ScaleType.CENTER_CROP)
                    .build();
            simpleDraweeView.setHierarchy(hierarchy);
            simpleDraweeView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(imageInfoList.get(i).getImage()))
                    .setResizeOptions(new ResizeOptions(1280, 720))
                    .build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(simpleDraweeView.getController())
                    .build();
            simpleDraweeView.setController(controller);
            if (i < imgaeIds.length) {
                simpleDraweeView.setId(imgaeIds[i]);
            }
            // This tag is what onClick's default branch checks to recognize a carousel image.
            simpleDraweeView.setTag(imageInfoList.get(i));
            simpleDraweeView.setOnClickListener(this);

            titles[i] = imageInfoList.get(i).getTitle();
            simpleDraweeViewList.add(simpleDraweeView);
        }
        // Dots are created only after all drawee views exist, so their number matches the view
        // count.
        dots = addDots(mLineLayoutDot, fromResToDrawable(this, R.drawable.ic_dot_focused), simpleDraweeViewList.size());
        imageCarousel = new ImageCarousel(this, mViewPager, mTvPagerTitle, dots, 5000);
        imageCarousel.init(simpleDraweeViewList, titles).startAutoPlay();
        imageCarousel.start();
    }

    /**
     * Thin wrapper over ContextCompat.getDrawable; it is static, so it needs a context passed in.
     */
    public static Drawable fromResToDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * Each dot is looked up again by its generated id. The lookup finds it because addDot runs on
     * the UI thread, where runOnUiThread adds the view right away instead of posting it.
     */
    private List<View> addDots(final LinearLayout linearLayout, final Drawable backgount, int number) {
        List<View> dots = new ArrayList<>();
        for (int i = 0; i < number; i++) {
            int dotId = addDot(linearLayout, backgount);
            dots.add(findViewById(dotId));
        }
        return dots;
    }

    private int addDot(final LinearLayout linearLayout, final Drawable backgount) {
        final View dot = new View(this);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixed sizes in raw pixels, not dp: a 16x16 dot with 4 px side margins.
        dotParams.width = 16;
        dotParams.height = 16;
        dotParams.setMargins(4, 0, 4, 0);
        dot.setLayoutParams(dotParams);
        dot.setBackground(backgount);
        // View.generateViewId needs API 17. Below that the dot keeps no id, and the lookup in
        // addDots cannot find it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dot.setId(View.generateViewId());
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                linearLayout.addView(dot);
            }
        });
        return dot.getId();
    }


    /**
     * Shows the loading dialog and posts the signing id and brand id, adding lizhangid only when
     * it is non-zero. On "flat" 0 it toasts desc and sets the bean's marking to 5. Any other code
     * gives no message, only the dismissed dialog.
     */
    private void apply(long qianId, long brandId, long lizhangid) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(YuantoucangProductDetailActivity.this);
            mLoadingDialog.setTitle("申请中");
        }
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianyueid", qianId);
        reMap.put("brandId", brandId);
        if (lizhangid != 0) {
            reMap.put("lizhangid", lizhangid);
        }
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "part/SaveTBrandinviteServlet", reMap,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed first in both the success and the error
                        // listener, so it closes whatever the reply is.
                        mLoadingDialog.dismiss();
                        Log.e("response", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {

                                ToastUtil
                                        .show(YuantoucangProductDetailActivity.this,
                                                jsonObject
                                                        .getString("desc"));
                                bean.setMarking(5);
                            }
                        } catch (JSONException e) {
                            ToastUtil
                                    .show(YuantoucangProductDetailActivity.this,
                                            "网络错误：JSONException");
                            e.printStackTrace();
                        }
                    }

                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil
                        .show(YuantoucangProductDetailActivity.this,
                                "网络错误");
            }
        });
        rq.add(request);
    }

    /**
     * Shows the loading dialog and posts the product, signing and brand ids. On "flat" 0 it
     * finishes the activity with a success toast; otherwise it toasts desc.
     */
    private void daili(long prodId, long qianYueId, long brandId) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(YuantoucangProductDetailActivity.this);
            mLoadingDialog.setTitle("请稍等");
        }
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("prodId", prodId);
        reMap.put("qianYueId", qianYueId);
        reMap.put("brandId", brandId);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "brand/BuyProdZhiServlet", reMap,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                YuantoucangProductDetailActivity.this.finish();
                                ToastUtil
                                        .show(YuantoucangProductDetailActivity.this,
                                                "恭喜您成功代理该产品！");
                            } else {
                                ToastUtil
                                        .show(YuantoucangProductDetailActivity.this,
                                                jsonObject
                                                        .getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil
                                    .show(YuantoucangProductDetailActivity.this,
                                            "JSONException");
                        }
                    }

                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(YuantoucangProductDetailActivity.this, "网络错误！");
            }
        });
        rq.add(request);
    }

    /**
     * Makes the buy button visible and labels it for states 0 to 3. Any other value leaves the
     * current text unchanged.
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
            default:
                break;
        }
    }

    /**
     * Type 4 products only read the apply state here, and nothing uses the result; every other
     * type goes straight to buy.
     */
    private void onBnClick() {
        if (bean.getTypes() == 4) {
            bean.getApplyState();
        } else {
            buy();
        }
    }

    /**
     * If the picker exists it is shown again with no request. Otherwise the li zhang list is
     * fetched: a first entry with distance -1 applies at once with that entry's id, and a longer
     * choice opens the picker. An empty list or a non-zero "flat" applies with lizhang id 0, which
     * apply leaves out of the request.
     */
    private void getLiZhangList() {
        if (mPopSelectLiZhang != null) {
            mPopSelectLiZhang.show(buBuy);
        } else {

            Map<String, Object> reMap = new HashMap<String, Object>();
            reMap.put("qianyueid", qid);
            LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                    "shop/ListLiZhangInfoByQianYueIdServlet", reMap,
                    new Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            Log.e("response", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("flat")
                                        && jsonObject.getInt("flat") == 0) {

                                    JSONArray jsonArray = jsonObject
                                            .getJSONArray("obj");
                                    List<LiZhangBean> list = new ArrayList<LiZhangBean>();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        int len = jsonArray.length();
                                        for (int i = 0; i < len; i++) {
                                            LiZhangBean liZhangRadius = VolleyHttp
                                                    .getGson().fromJson(
                                                            jsonArray.getString(i),
                                                            LiZhangBean.class);
                                            list.add(liZhangRadius);
                                        }
                                        // Only the first entry's distance is checked; a value of
                                        // -1 there is taken as a li zhang already chosen.
                                        LiZhangBean liZhangBean = list.get(0);
                                        if (liZhangBean.getDistance() == -1) {
                                            ToastUtil
                                                    .show(YuantoucangProductDetailActivity.this,
                                                            "已选择过里长，正在先该里长提交申请");
                                            long brandId = bean.getFactid();
                                            apply(qid, brandId,
                                                    liZhangBean.getId());
                                        } else {
                                            mPopSelectLiZhang = new PopSelectLiZhang(
                                                    YuantoucangProductDetailActivity.this,
                                                    list);
                                            mPopSelectLiZhang.setOnCardBagSelectListener(YuantoucangProductDetailActivity.this);
                                            mPopSelectLiZhang.show(buBuy);
                                        }
                                    } else {
                                        long brandId = bean.getFactid();
                                        apply(qid, brandId, 0);
                                    }
                                } else {
                                    long brandId = bean.getFactid();
                                    apply(qid, brandId, 0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil
                                        .show(YuantoucangProductDetailActivity.this,
                                                "JSONException");
                            }
                        }

                    }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(YuantoucangProductDetailActivity.this,
                            "网络错误！");
                }
            });
            // The queue is checked only after the request is built; a cached picker never reaches
            // this point.
            if (rq == null) {
                rq = VolleyHttp.getAppRequestQueue(this);
            }
            rq.add(request);
        }
    }

    /**
     * Callback from PopSelectLiZhang; the chosen entry's id goes through a confirmation before
     * apply.
     */
    @Override
    public void onCardBagSelected(LiZhangBean bean) {
        queRen(bean.getId());
    }

    /**
     * Non-cancelable confirmation. Cancel finishes the whole activity, not just the dialog.
     * Confirm calls apply with the signing id, the bean's factid and the chosen li zhang id; here
     * id is this parameter, not the product id field.
     */
    private void queRen(final long id) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setCancelable(false)
                .setMessage("确定选择该里长？")
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                YuantoucangProductDetailActivity.this.finish();
                            }
                        })
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                long brandId = bean.getFactid();
                                apply(qid, brandId, id);
                            }
                        }).create();
        dialog.show();
    }

}
