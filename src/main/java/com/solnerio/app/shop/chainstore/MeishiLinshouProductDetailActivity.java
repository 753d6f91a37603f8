/*
 * Shows the detail screen for one product. It reads the product id and a set of shop, address and
 * location extras from the launching Intent, posts the id to the server, parses the returned obj
 * into a BrandProductBean and fills the layout from it. The shared state is the Volley queue rq
 * and the bean field; bean stays null until that reply arrives, and the click handlers, the share
 * link and the follow-on requests all read it. A buy tap passes a login check, then a qianyue id
 * check, then a server condition check, and finally forwards the bean's prices and the Intent
 * extras to MeishilingshouActivity. Each server call is a POST through LlJsonHttp whose reply
 * branches on an integer flat field; in several of them 0 means success and 99 sends the user to
 * log in again.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.LiZhangBean;
import com.solnerio.app.firstapp.HuiYuanApplyForShopActivity;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.brand.MeishilingshouActivity;
import com.solnerio.app.firstapp.wxapi.UmShareNoQQ;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.PopSelectLiZhang;
import com.solnerio.app.view.ProgressLinearLayout;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener serves every clickable view here, dispatched by view id in onClick. The
 * OnLiZhangSelectListener side receives the entry the user picks in the PopSelectLiZhang pop-up,
 * through onCardBagSelected.
 */
public class MeishiLinshouProductDetailActivity extends Activity implements
        View.OnClickListener, PopSelectLiZhang.OnLiZhangSelectListener {
    private TextView mQipishuliang, content,tv_1;
    private Button buBuy, btnBuyNow;;
    private LoadingDialog mLoadingDialog;
    private PopBottomSelectRegist mPopBottomSelectRegist;
    private RequestQueue rq;
    /**
     * Set from the detail response in loadNearLifeDetail and null before that. Zigepanduan, buy,
     * the share case and the video and image clicks read it, so any path that uses it must run
     * after the detail load has finished.
     */
    private BrandProductBean bean;
    /**
     * These identifiers are read from the Intent with -1 as the default when an extra is missing.
     * id selects the product to load and also goes into the share link. jid is forwarded as the
     * "id" extra by buy(). qid is not read from the Intent; it is refreshed from ShopSP on each
     * buy click.
     */
    private long id, jid, sjdpid, qid, prodid, hwid;
    /**
     * findAndSetOn switches this to its progress state, and only initUi switches it to content. If
     * the load fails or flat is non-zero, the spinner stays up.
     */
    private ProgressLinearLayout mProgressLinearLayout;
    private Button share;
    private TextView kucun;
    /**
     * The stock shown on screen and forwarded to the next screen comes from the launching Intent
     * (default 0), not from the loaded bean.
     */
    private int stock;

    /**
     * The address and contact strings are taken as they are from the Intent and passed on
     * unchanged to MeishilingshouActivity; each is null when its extra was not supplied.
     */
    private String cityname;
    private String provincename;
    private String townname;
    private String sjaddress;
    private String mobile;
    private String sjname;
    private PopSelectLiZhang mPopSelectLiZhang;
    /**
     * Region ids and coordinates default to 0 when absent, unlike psf below, which defaults to -1.
     * Both defaults reach the next screen unchanged.
     */
    private int xianid, shiid, shengid;
    private double latitude, longitude;
    private double psf;
    HashMap<String, Integer> outMap = new HashMap<String, Integer>();
    HashMap<String, Double> outMap1 = new HashMap<String, Double>();
    HashMap<Integer, Double> hashMap = new HashMap<Integer, Double>();



    /**
     * The no-title feature must be requested before setContentView, or Android throws an
     * AndroidRuntimeException. rq must be set before findAndSetOn, because that method can start
     * the detail request, which is added to rq.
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
     * Shown when the user is logged in (vip id above 0) but has no qianyue id. The positive button
     * opens HuiYuanApplyForShopActivity with action 2; the negative button only closes the dialog.
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您还不是消费股东，是否去完善会员信息！")
                .setNegativeButton("稍后完善", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("立即完善", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent();
                        intent.setClass(MeishiLinshouProductDetailActivity.this, HuiYuanApplyForShopActivity.class);
                        intent.putExtra("action", 2);
                        startActivity(intent);
                    }
                }).create();
        dialog.show();
    }

    /**
     * A one-button notice whose text is the server's desc; Whetherqualified uses it for flat 1
     * when buyPermission is false.
     */
    private void showDialogNotLaohongjun(String desc) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(desc)
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Reached for flat 2 in Whetherqualified. The positive button hands the server-issued applyId
     * to SelectJingyingaddressActivity.
     */
    private void showDialogAgreeInvited(final long applyId) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("成为里长需要维护里长位置！")
                .setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("立即维护", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(MeishiLinshouProductDetailActivity.this, SelectJingyingaddressActivity.class);
                        intent.putExtra("applyId", applyId);
                        startActivity(intent);
                    }
                }).create();
        dialog.show();
    }


    /**
     * Binds the header, buy and share views, copies every Intent extra into fields, and starts the
     * detail load only when a product id was supplied.
     */
    private void findAndSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);

        buBuy = (Button) findViewById(R.id.btn_buy_lizhang);
        buBuy.setOnClickListener(this);
        buBuy.setText("零售购买");

        // btnBuyNow is hidden here, so the visible purchase route is btn_buy_lizhang, which initUi
        // later relabels and shows.
        btnBuyNow = (Button) findViewById(R.id.btn_buy_now);
        btnBuyNow.setText("零售购买");
        btnBuyNow.setOnClickListener(this);
        btnBuyNow.setVisibility(View.GONE);

        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        mProgressLinearLayout.showProgress();

        ((TextView) findViewById(R.id.shop_title_tv)).setText("邻郎仓产品");
        share = (Button) findViewById(R.id.nearlife_detail_share);
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(this);
        // getLongExtra returns the -1 default when the caller passed no "id" extra; the check
        // below uses that value to reject the launch.
        id = getIntent().getLongExtra("id", -1);
        sjdpid = getIntent().getLongExtra("sjdpid", -1);
        jid = getIntent().getLongExtra("jid", -1);
        prodid = getIntent().getLongExtra("prodid", -1);

        hwid = getIntent().getLongExtra("hwid", -1);
        psf = getIntent().getDoubleExtra("psf", -1);
        sjaddress = getIntent().getStringExtra("sjaddress");
        sjname = getIntent().getStringExtra("sjname");
        cityname = getIntent().getStringExtra("cityname");
        provincename = getIntent().getStringExtra("provincename");
        townname = getIntent().getStringExtra("townname");
        mobile = getIntent().getStringExtra("mobile");
        stock = getIntent().getIntExtra("stock", 0);
        xianid = getIntent().getIntExtra("xianid", 0);
        shiid = getIntent().getIntExtra("shiid", 0);
        shengid = getIntent().getIntExtra("shengid", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        // With no product id, the screen toasts and closes without sending any request, so bean
        // stays null for the short life of the activity.
        if (id != -1) {
            loadNearLifeDetail();
        } else {
            ToastUtil.show(this, "商品id有误");
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Filled from the prize response in Choujiang. choujiangprice is sent as totalmoney, and
     * nothing shown in this class assigns it, so its default 0.0 is what is sent.
     */
    private double choujiangprice;
    private String prizename;
    private String yanzhengma;
    private String imgurl;
    private double tvprice;
    /**
     * Posts the user's qianyue id, the shop id sjdpid, totalmoney and prizetype 1. Flat 0 shows
     * the prize dialog, flat 99 asks for a new login, flat 1 shows the plain dialog from
     * showAddDialog1, and any other flat toasts desc and closes the activity.
     */
    public void Choujiang() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianyueid", ShopSP.getQianyueid(MeishiLinshouProductDetailActivity.this));// 我的id
        reMap.put("dianpuid", sjdpid);
        reMap.put("totalmoney", choujiangprice);
        reMap.put("prizetype", 1);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "shangjia/PrizeServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        // obj is fetched with getString and parsed again. org.json's getString
                        // returns the JSON text of a nested object, so this works whether the
                        // server sends obj as an object or as a quoted string.
                        JSONObject obj = new JSONObject(jsonObject
                                .getString("obj"));
                        prizename = obj.getString("prizename");
                        yanzhengma = obj.getString("yanzhengma");
                        imgurl = obj.getString("imgurl");
                        tvprice = obj.getDouble("price");
                        showAddDialog(prizename, yanzhengma, imgurl, tvprice);
                    } else if (jsonObject.getInt("flat") == 99) {
                        ToastUtil.reLogin(MeishiLinshouProductDetailActivity.this,
                                true);
                    } else if (jsonObject.getInt("flat") == 1) {
                        showAddDialog1();
                    } else {
                        ToastUtil.show(MeishiLinshouProductDetailActivity.this,
                                jsonObject.getString("desc"));
                        finish();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(MeishiLinshouProductDetailActivity.this,
                        "网络开小车了，请重试！");
            }
        });
        rq.add(request);
    }

    /**
     * Inflates the huodong layout and fills in the prize name, the price formatted by
     * DoubleUtil.keepTwoDecimal and the claim code. The image loads asynchronously through
     * Picasso.
     */
    protected void showAddDialog(String prizename, String yanzhengma, String imgurl, double tvprice) {
        View textEntryView = null;
        LayoutInflater factory = LayoutInflater
                .from(MeishiLinshouProductDetailActivity.this);
        textEntryView = factory.inflate(R.layout.huodong, null);

        TextView name = (TextView) textEntryView.findViewById(R.id.name);
        TextView tv_price = (TextView) textEntryView.findViewById(R.id.tv_price);
        ImageView img = (ImageView) textEntryView.findViewById(R.id.img);
        TextView lingjiangma = (TextView) textEntryView.findViewById(R.id.lingjiangma);

        name.setText(prizename);
        tv_price.setText("价格：" + DoubleUtil.keepTwoDecimal(tvprice));
        lingjiangma.setText("领奖码：" + yanzhengma);
        // fit() delays the load until the ImageView has been measured, and the same placeholder
        // drawable is used for both loading and error. Tagging with the activity lets Picasso
        // pause or cancel requests by this tag.
        Picasso.with(MeishiLinshouProductDetailActivity.this).
                load(imgurl)
                .placeholder(R.drawable.projecticon_01)
                .error(R.drawable.projecticon_01).
                fit().
                centerCrop().tag(MeishiLinshouProductDetailActivity.this)
                .into(img);

        AlertDialog.Builder ad1 = new AlertDialog.Builder(
                MeishiLinshouProductDetailActivity.this);
        ad1.setView(textEntryView);
        ad1.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

            }
        });

        AlertDialog alertDialog = ad1.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
        });
        alertDialog.show();
    }

    /**
     * Same dialog structure as showAddDialog but with the fixed huodong1 layout and no data bound,
     * used for flat 1 in Choujiang.
     */
    protected void showAddDialog1() {
        View textEntryView = null;
        LayoutInflater factory = LayoutInflater
                .from(MeishiLinshouProductDetailActivity.this);
        textEntryView = factory.inflate(R.layout.huodong1, null);


        AlertDialog.Builder ad1 = new AlertDialog.Builder(
                MeishiLinshouProductDetailActivity.this);
        ad1.setView(textEntryView);
        ad1.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

            }
        });

        AlertDialog alertDialog = ad1.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
        });
        alertDialog.show();
    }

    /**
     * setCancelable(false) blocks back-press and outside-touch dismissal, so only the button
     * closes this payment notice.
     */
    private void setCood() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setCancelable(false).setMessage("订单支付成功!")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Stops the dispatchers of the queue obtained in onCreate. Several request paths below
     * re-fetch rq if it is null, but after stop() the field is not null, so they add to the
     * stopped queue.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rq != null) {
            rq.stop();
        }

    }

    /**
     * Posts an empty parameter map to the condition check. Both flat 0 and flat 1 open
     * MeishilingshouActivity with the bean's prices and the stored Intent extras. The difference
     * is that only flat 0 adds lzlsprice and marking 1, so for flat 1 the receiving screen gets
     * its own defaults for those. Other flats, apart from 99, do nothing visible.
     */
    private void Zigepanduan() {
        if (rq == null) {

            rq = VolleyHttp.getAppRequestQueue(this);
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "ms/CheckConditionServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        Intent intent = new Intent(
                                MeishiLinshouProductDetailActivity.this,
                                MeishilingshouActivity.class);
                        // bean is dereferenced here without a null check, so this path assumes the
                        // detail response has already been parsed.
                        intent.putExtra("productId", bean.getProductId());
                        intent.putExtra("proId", bean.getProId());
                        intent.putExtra("sjdpid", sjdpid);
                        intent.putExtra("jid", jid);
                        intent.putExtra("hwid", hwid);
                        intent.putExtra("sjname", sjname);
                        intent.putExtra("expressprice", bean.getExpressprice());
                        intent.putExtra("increasenum", bean.getIncreasenum());
                        intent.putExtra("lzlsprice", bean.getLzlsprice());
                        intent.putExtra("marking", 1);
                        intent.putExtra("specname", bean.getName());
                        intent.putExtra("stock", stock);
                        intent.putExtra("unit", bean.getUnit());
                        intent.putExtra("guige", bean.getGuiGe());
                        intent.putExtra("lzRetailPrice", bean.getResalePrice());
                        intent.putExtra("vipprice", bean.getVipprice());
                        intent.putExtra("factId", bean.getFactId());
                        intent.putExtra("factId", bean.getFactId());
                        intent.putExtra("reduceurl", bean.getReduceurl());
                        intent.putExtra("sjaddress", sjaddress);
                        intent.putExtra("cityname", cityname);
                        intent.putExtra("provincename", provincename);
                        intent.putExtra("mobile", mobile);
                        intent.putExtra("townname", townname);
                        intent.putExtra("xianid", xianid);
                        intent.putExtra("shiid", shiid);
                        intent.putExtra("shengid", shengid);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("psf", psf);
                        startActivity(intent);

                    } else if (jsonObject.getInt("flat") == 99) {
                        ToastUtil.reLogin(MeishiLinshouProductDetailActivity.this,
                                true);
                    } else if (jsonObject.getInt("flat") == 1) {
                        Intent intent = new Intent(
                                MeishiLinshouProductDetailActivity.this,
                                MeishilingshouActivity.class);
                        intent.putExtra("productId", bean.getProductId());
                        intent.putExtra("proId", bean.getProId());
                        intent.putExtra("sjdpid", sjdpid);
                        intent.putExtra("jid", jid);
                        intent.putExtra("reduceurl", bean.getReduceurl());
                        intent.putExtra("hwid", hwid);
                        intent.putExtra("sjname", sjname);
                        intent.putExtra("expressprice", bean.getExpressprice());
                        intent.putExtra("increasenum", bean.getIncreasenum());
                        intent.putExtra("specname", bean.getName());
                        intent.putExtra("stock", stock);
                        intent.putExtra("unit", bean.getUnit());
                        intent.putExtra("guige", bean.getGuiGe());
                        intent.putExtra("lzRetailPrice", bean.getResalePrice());
                        intent.putExtra("vipprice", bean.getVipprice());
                        intent.putExtra("factId", bean.getFactId());
                        intent.putExtra("factId", bean.getFactId());
                        intent.putExtra("sjaddress", sjaddress);
                        intent.putExtra("cityname", cityname);
                        intent.putExtra("provincename", provincename);
                        intent.putExtra("mobile", mobile);
                        intent.putExtra("townname", townname);
                        intent.putExtra("xianid", xianid);
                        intent.putExtra("shiid", shiid);
                        intent.putExtra("shengid", shengid);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("psf", psf);
                        startActivity(intent);

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(MeishiLinshouProductDetailActivity.this,
                        "网络错误！");
            }
        });
        rq.add(request);
    }


    /**
     * Both buy buttons use the same gate: a vip id of 0 or less opens LoginActivity; otherwise a
     * positive qianyue id continues and anything else shows showDialog. They differ in where they
     * continue: btn_buy_lizhang runs the server check in Zigepanduan, while btn_buy_now goes
     * straight to buy().
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.btn_buy_lizhang:
                qid = ShopSP.getQianyueid(this);
                if (CommonUtil.getVipId(this) <= 0) {
                    Intent in2 = new Intent();
                    in2.setClass(this, LoginActivity.class);
                    startActivity(in2);
                } else {
                    if (qid > 0) {
                        Zigepanduan();
                    } else {

                        showDialog();
                    }

                }
                break;
            case R.id.btn_buy_now:
                qid = ShopSP.getQianyueid(this);
                if (CommonUtil.getVipId(this) <= 0) {
                    Intent in2 = new Intent();
                    in2.setClass(this, LoginActivity.class);
                    startActivity(in2);
                } else {
                    if (qid > 0) {
                        buy();
                    } else {

                        showDialog();
                    }

                }
                break;
            case R.id.nearlife_detail_share:
                // The share link carries the product id, the jid from the Intent and a fixed
                // fenxiang value. It is built before the null check, but it is used only once bean
                // exists, because the share title comes from bean.
                String tagetUrl = "http://app.shop.example/SolneRio/html/solnerio_cang/solnerio_detail_share.html?productid=" + id + "&jmdid=" + jid + "&fenxiang=101";
                String content = "邻郎好产品，快来看看吧";
                if (bean == null) {
                    break;
                }
                share(this, bean.getName(), content, tagetUrl);
                break;
            // The video button's listener is attached only in initUi, after bean has been
            // assigned. In the same way, the top image's listener is attached there, so these two
            // cases read a loaded bean.
            case R.id.video:
                Intent intent1 = new Intent();
                intent1.setClass(MeishiLinshouProductDetailActivity.this, Pingpaishiping.class);
                intent1.putExtra("videourl", bean.getVideourl());
                startActivity(intent1);
                break;
            case R.id.detail_top_img:
                Intent intent = new Intent();
                intent.setClass(this, ImageBrowseActivity.class);
                // The whole comma-separated imgurl string is handed to the browser screen, while
                // initUi shows only the first entry of that list.
                intent.putExtra("image_urls", bean.getImgurl());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Shares the given title, text and link with the app's share logo, decoded from resources into
     * a Bitmap as the thumbnail.
     */
    private void share(Activity mContext, String title, String content, String tagetUrl) {
        UmShareNoQQ umShare = new UmShareNoQQ(mContext);
        UMImage uMImage = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.applogo_share));
        umShare.setShareContent(title, content, tagetUrl, uMImage);
        umShare.share();
    }

    /**
     * The positive button immediately posts the authorisation application in Shengqingshouquan;
     * the negative button only closes.
     */
    private void showDialogAgree() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您还没有资格购买，是否申请授权！")
                .setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Shengqingshouquan();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Applies for the product identified by prodid, which comes from the Intent and is -1 when
     * absent, with fixed act 2, term 1 and status 1. Flat 0 and any other flat except 99 both
     * toast the server's desc, so the outcome is shown only through that text.
     */
    private void Shengqingshouquan() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        reMap.put("productId", prodid);
        reMap.put("act", 2);
        reMap.put("term", 1);
        reMap.put("status", 1);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "lizhang/MerchantApplyBrand", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        ToastUtil.show(MeishiLinshouProductDetailActivity.this, jsonObject
                                .getString("desc"));
                    } else if (jsonObject.getInt("flat") == 99) {
                        ToastUtil.reLogin(MeishiLinshouProductDetailActivity.this,
                                true);
                    } else {
                        ToastUtil.show(MeishiLinshouProductDetailActivity.this, jsonObject
                                .getString("desc"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(MeishiLinshouProductDetailActivity.this, "网络错误！");
            }
        });
        rq.add(request);

    }


    /**
     * Asks whether the given qianyue id may buy bean's product, then branches on flat. For flat 0,
     * buy() runs when obj.buyPermission is true; otherwise desc is toasted. For flat 1, a false
     * buyPermission opens the desc dialog and a true one toasts desc. Flat 2 reads obj.id as
     * applyId and opens the location dialog; for example, {"flat":2,"obj":{"id":15}} opens it with
     * 15. Flat 3 toasts desc, flat 4 opens showDialogChuzhi, and anything else toasts desc.
     */
    private void Whetherqualified(long qid) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianYueId", qid);// 我的id
        // The product id here comes from the loaded bean's getProdid, not from the prodid field
        // read from the Intent.
        reMap.put("prodId", bean.getProdid());//商品id
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "part/BrandBuyPermServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("obj"));
                        // getBoolean throws JSONException when buyPermission is missing or is not
                        // a boolean or a "true"/"false" string, and the outer catch then drops the
                        // reply.
                        Boolean buyPermission = jsonObject1.getBoolean("buyPermission");
                        if (buyPermission) {
                            buy();
                        } else {
                            ToastUtil.show(MeishiLinshouProductDetailActivity.this, jsonObject
                                    .getString("desc"));
                        }
                    } else if (jsonObject.getInt("flat") == 99) {
                        ToastUtil.reLogin(MeishiLinshouProductDetailActivity.this,
                                true);
                    } else if (jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 1) {
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("obj"));
                        Boolean buyPermission = jsonObject1.getBoolean("buyPermission");
                        if (!buyPermission) {
                            showDialogNotLaohongjun(jsonObject.getString("desc"));
                        } else {
                            ToastUtil.show(MeishiLinshouProductDetailActivity.this, jsonObject
                                    .getString("desc"));
                        }
                    } else if (jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 2) {//需要去维护经营位置
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("obj"));
                        Long applyId = jsonObject1.getLong("id");
                        showDialogAgreeInvited(applyId);
                    } else if (jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 3) {
                        ToastUtil.show(MeishiLinshouProductDetailActivity.this, jsonObject
                                .getString("desc"));
                    }else if (jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 4) {
                        showDialogChuzhi(jsonObject.getString("desc"));
                    } else {
                        ToastUtil.show(MeishiLinshouProductDetailActivity.this, jsonObject
                                .getString("desc"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(MeishiLinshouProductDetailActivity.this, "网络错误！");
            }
        });
        rq.add(request);
    }

    /**
     * A one-button notice carrying the server's desc, used for flat 4 in Whetherqualified.
     */
    private void showDialogChuzhi(String desc) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(desc)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * The pop-up is created on first use and reused afterwards, so its constructor arguments are
     * fixed from the first call. It anchors to buBuy.
     */
    private void showPop() {
        if (mPopBottomSelectRegist == null) {
            mPopBottomSelectRegist = new PopBottomSelectRegist(this, "", -1L,
                    3L);
        }
        mPopBottomSelectRegist.show(buBuy);
    }

    /**
     * Starts SolnerioXiaozhanOrderActivity with the whole bean under "bean" and jid under "id".
     * Note that the "id" extra here carries jid, not the product id. putSerializable only accepts
     * Serializable values, so BrandProductBean must implement Serializable.
     */
    private void buy() {
        Bundle bundle = new Bundle();
        Intent in = new Intent();
        in.setClass(this, SolnerioXiaozhanOrderActivity.class);
        bundle.putSerializable("bean", bean);
        in.putExtra("id", jid);
        in.putExtras(bundle);
        startActivity(in);
    }

    /**
     * Posts the product id and, on flat 0, maps obj onto BrandProductBean with the shared Gson and
     * renders it through initUi. A JsonSyntaxException toasts a parse error and leaves the
     * progress view showing; other flats toast desc, and 99 asks for a new login.
     */
    private void loadNearLifeDetail() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("productId", id);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "jmstore/PLSXQServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        try {
                            bean = VolleyHttp.getGson().fromJson(
                                    jsonObject.getString("obj"),
                                    BrandProductBean.class);
                            // The result is discarded, but if obj is not a JSON object this
                            // constructor throws JSONException before initUi runs, even though
                            // bean has already been assigned above.
                            new JSONObject(jsonObject.getString("obj"));
                            initUi(bean);
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                            ToastUtil.show(
                                    MeishiLinshouProductDetailActivity.this,
                                    R.string.data_parse_error);
                        }
                    } else if (jsonObject.getInt("flat") == 99) {
                        ToastUtil.reLogin(MeishiLinshouProductDetailActivity.this,
                                true);
                    } else {
                        ToastUtil.show(MeishiLinshouProductDetailActivity.this,
                                jsonObject.getString("desc"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(MeishiLinshouProductDetailActivity.this,
                        "网络错误！");
            }
        });
        rq.add(request);
    }

    /**
     * The parameter hides the field but is the same object in every call from loadNearLifeDetail.
     * A null bean closes the screen. Otherwise the method shows content, writes the name, prices,
     * spec, brand, description and service promise into the layout, hides the views this product
     * type does not use, sizes the image frame and loads the first image.
     */
    private void initUi(BrandProductBean bean) {
        if (bean == null) {
            finish();
            ToastUtil.show(this, "数据出错");
        } else {
            mProgressLinearLayout.showContent();
            buBuy.setText("立即购买");
            TextView suyuanname = (TextView) findViewById(R.id.tv_suyuanname);
            TextView tvName = (TextView) findViewById(R.id.textView5);
            TextView tvXiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
            tvXiaoliang.setVisibility(View.GONE);
            TextView tvNewPrice = (TextView) findViewById(R.id.textView1);
            TextView tvSpecName = (TextView) findViewById(R.id.tv_product_name);
            TextView tvStock = (TextView) findViewById(R.id.tv_kucun);
            // Stock is taken from the Intent value stored in findAndSetOn, not from the bean.
            tvStock.setText("库存：" + String.valueOf(stock));
            TextView tvGuiGe = (TextView) findViewById(R.id.tv_guige);
            TextView view = (TextView) findViewById(R.id.TextView03);
            TextView tvPinpai = (TextView) findViewById(R.id.tv_pinPai);
            TextView tvCompanyName = (TextView) findViewById(R.id.tv_companyname);
            TextView tvFwPromise = (TextView) findViewById(R.id.tv_fwPromise);
            TextView tvMoney = (TextView) findViewById(R.id.tv_money);
            TextView tvCuxiaoprice = (TextView) findViewById(R.id.tv_cuxiaoprice);
            TextView tvDizeng = (TextView) findViewById(R.id.tv_zengjian);
            // This local declaration hides the field tv_1, so the field is not assigned here.
            TextView tv_1 = (TextView) findViewById(R.id.tv_1);
            tv_1.setVisibility(View.GONE);
            content = (TextView) findViewById(R.id.tv_content);

            final Button video = (Button) findViewById(R.id.video);
            // The listener is attached in both branches; when the URL is null or empty the button
            // is GONE, so it cannot be tapped.
            if (bean.getVideourl() == null || "".equals(bean.getVideourl())) {
                video.setVisibility(View.GONE);
                video.setOnClickListener(this);
            } else {
                video.setVisibility(View.VISIBLE);
                video.setOnClickListener(this);
            }

            findViewById(R.id.qipishuliang).setVisibility(View.GONE);
            tvDizeng.setVisibility(View.GONE);

            tvNewPrice.setText("会员价：¥" + DoubleUtil.keepOneDecimal(bean.getVipprice())+ "/" + bean.getUnit());

            tvName.setText(bean.getName());

            tvSpecName.setText(bean.getName());
            tvGuiGe.setText("产品规格：" + bean.getGuiGe() + "/" + bean.getUnit());
            tvPinpai.setText("品牌名称：" + bean.getPinPai());
            tvCompanyName.setVisibility(View.GONE);
            suyuanname.setVisibility(View.GONE);

            // INVISIBLE keeps the description's space in the layout, unlike the GONE used for the
            // other hidden views.
            if (bean.getCon() == null || "".equals(bean.getCon().trim())) {
                content.setVisibility(View.INVISIBLE);
            } else {
                content.setText(bean.getCon());
            }
            String fwpromise = bean.getFwPromise();

            // A null or whitespace-only promise falls back to the fixed "none" label rather than
            // showing an empty value.
            if (fwpromise == null || "".equals(fwpromise.trim())) {
                tvFwPromise.setText("服务承诺：暂无");
            } else {
                tvFwPromise.setText("服务承诺：" + bean.getFwPromise());
            }

            tvMoney.setVisibility(View.GONE);
            tvCuxiaoprice.setVisibility(View.GONE);

            // The frame height is set to three quarters of the screen width in pixels; for
            // example, a 1080-pixel-wide display gives width * 3 / 4 = 810.
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();

            View fragment = findViewById(R.id.framelayout);
            // The cast assumes the frame's parent is a LinearLayout; any other parent type would
            // throw ClassCastException here.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragment
                    .getLayoutParams();

            // 改变长宽高
            lp.height = width * 3 / 4;
            fragment.setLayoutParams(lp);
            fragment.requestLayout();

            ImageView imgTop = (ImageView) findViewById(R.id.detail_top_img);
            // Only imgUrls[0] is displayed, so with "a.jpg,b.jpg" the header shows a.jpg. With no
            // comma, split returns the whole string as the single entry.
            String[] imgUrls = bean.getImgurl().split(",");
            // A new ImageLoader is created on each render but shares rq and the app image cache
            // from VolleyHttp. The same drawable serves as both the loading and the error image.
            ImageLoader imageLoader = new ImageLoader(rq,
                    VolleyHttp.getImgCache());
            ImageLoader.ImageListener imlistener = ImageLoader.getImageListener(
                    imgTop, R.drawable.default_loading,
                    R.drawable.default_loading);
            imageLoader.get(imgUrls[0], imlistener);
            imgTop.setOnClickListener(this);
            findViewById(R.id.view_mix_price).setVisibility(View.GONE);
            buBuy.setVisibility(View.VISIBLE);
            buBuy.setOnClickListener(this);

        }

    }

    /**
     * Sends the application with qianyueid and brandId, adding lizhangid only when it is non-zero,
     * so 0 means no lizhang is chosen. The loading dialog is dismissed first in both callbacks. On
     * flat 0 the desc is toasted and bean is marked 5; any other flat ends silently.
     */
    private void apply(long qianId, long brandId, long lizhangid) {
        // apply and daili share mLoadingDialog, and it is created only once, so the title set by
        // whichever method runs first is kept for later calls.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("申请中");
        }
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianyueid", qianId);
        reMap.put("brandId", brandId);
        if (lizhangid != 0) {
            reMap.put("lizhangid", lizhangid);
        }
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "part/SaveTBrandinviteServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mLoadingDialog.dismiss();
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(
                                        MeishiLinshouProductDetailActivity.this,
                                        jsonObject.getString("desc"));
                                bean.setMarking(5);
                            }
                        } catch (JSONException e) {
                            ToastUtil.show(
                                    MeishiLinshouProductDetailActivity.this,
                                    "网络错误：JSONException");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(MeishiLinshouProductDetailActivity.this,
                        "网络错误");
            }
        });
        rq.add(request);
    }

    /**
     * Posts the product, qianyue and brand ids. On flat 0 it closes the screen and toasts success;
     * otherwise it toasts the server's desc.
     */
    private void daili(long prodId, long qianYueId, long brandId) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("请稍等");
        }
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("prodId", prodId);
        reMap.put("qianYueId", qianYueId);
        reMap.put("brandId", brandId);

        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "brand/BuyProdZhiServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                finish();
                                ToastUtil
                                        .show(MeishiLinshouProductDetailActivity.this,
                                                "恭喜您成功代理该产品！");

                            } else {
                                ToastUtil.show(
                                        MeishiLinshouProductDetailActivity.this,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(
                                    MeishiLinshouProductDetailActivity.this,
                                    "JSONException");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(MeishiLinshouProductDetailActivity.this,
                        "网络错误！");
            }
        });
        rq.add(request);
    }

    /**
     * Shows buBuy and sets its label from the apply state; a value outside 0 to 3 leaves the
     * current text as it is.
     */
    private void setApplyState(int state) {
        buBuy.setVisibility(View.VISIBLE);
        buBuy.setOnClickListener(this);
        // 授权类型|0:未授权|1:申请中|2:审核同意|3:审核不同意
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
     * Only types other than 4 go on to buy(); for type 4 the apply state is read and no navigation
     * follows.
     */
    private void onBnClick() {

        if (bean.getTypes() == 4) {
            bean.getApplyState();
        } else {
            buy();
        }
    }

    /**
     * Once the pop-up exists, later calls just show it again with the list from the first fetch.
     * Otherwise the method fetches the lizhang list for qid. If the first entry has distance -1,
     * it applies with that entry's id at once. If the list is non-empty and the first distance
     * differs, it builds the pop-up. An empty list or a non-zero flat applies with lizhangid 0.
     * For example, obj [{"id":7,"distance":-1}] leads to apply(qid, factid, 7).
     */
    private void getLiZhangList() {
        if (mPopSelectLiZhang != null) {
            mPopSelectLiZhang.show(buBuy);
        } else {
            Map<String, Object> reMap = new HashMap<String, Object>();
            reMap.put("qianyueid", qid);
            LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                    "shop/ListLiZhangInfoByQianYueIdServlet", reMap,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("response", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                if (jsonObject.has("flat")
                                        && jsonObject.getInt("flat") == 0) {
                                    // getJSONArray throws instead of returning null when obj is
                                    // missing or is not an array, so that case ends in the catch
                                    // below with a toast.
                                    JSONArray jsonArray = jsonObject
                                            .getJSONArray("obj");
                                    List<LiZhangBean> list = new ArrayList<LiZhangBean>();
                                    if (jsonArray != null && jsonArray.length()
                                            > 0) {
                                        int len = jsonArray.length();

                                        for (int i = 0; i < len; i++) {
                                            LiZhangBean liZhangRadius = VolleyHttp
                                                    .getGson()
                                                    .fromJson(jsonArray
                                                                    .getString(i),
                                                            LiZhangBean.class);
                                            list.add(liZhangRadius);

                                        }
                                        // Only the first entry is checked; a distance of -1 there
                                        // is treated as a lizhang the user has already chosen.
                                        LiZhangBean liZhangBean = list.get(0);
                                        if (liZhangBean.getDistance() == -1) {
                                            ToastUtil.show(
                                                    MeishiLinshouProductDetailActivity.this,
                                                    "已选择过里长，正在先该里长提交申请");
                                            long brandId = bean.getFactid();
                                            apply(qid,
                                                    brandId, liZhangBean.getId());
                                        } else {
                                            mPopSelectLiZhang = new PopSelectLiZhang(
                                                    MeishiLinshouProductDetailActivity.this,
                                                    list);
                                            mPopSelectLiZhang
                                                    .setOnCardBagSelectListener(MeishiLinshouProductDetailActivity.this);
                                            mPopSelectLiZhang
                                                    .show(buBuy);
                                        }
                                    } else {
                                        long brandId = bean.getFactid();
                                        apply(qid,
                                                brandId, 0);
                                    }
                                } else {
                                    long brandId = bean.getFactid();
                                    apply(qid,
                                            brandId, 0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(
                                        MeishiLinshouProductDetailActivity.this,
                                        "JSONException");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(
                            MeishiLinshouProductDetailActivity.this,
                            "网络错误！");
                }
            });
            // rq is set in onCreate, so this null check only matters if the field has been
            // cleared; a stopped queue is not replaced here.
            if (rq == null) {
                rq = VolleyHttp.getAppRequestQueue(this);
            }
            rq.add(request);
        }
    }

    /**
     * Called by PopSelectLiZhang with the chosen entry. The parameter named bean is a LiZhangBean
     * and hides the product field, so only its id is passed on.
     */
    @Override
    public void onCardBagSelected(LiZhangBean bean) {
        queRen(bean.getId());
    }

    /**
     * setCancelable(false) forces a choice. Cancel closes the whole screen, while confirm applies
     * with the product's getFactid as the brand and the chosen lizhang id; inside the listener,
     * bean refers to the product field, not the selected entry.
     */
    private void queRen(final long id) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setCancelable(false).setMessage("确定选择该里长？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final long brandId = bean.getFactid();
                        apply(qid,
                                brandId, id);
                    }
                }).create();
        dialog.show();
    }

}
