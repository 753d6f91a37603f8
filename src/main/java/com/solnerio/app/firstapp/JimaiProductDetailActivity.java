/*
 * Shows one product's detail screen. onCreate binds the views and reads the launch flags. Each
 * onResume posts the product id, taken from a deep-link data string or the CURPRODUCTID extra, to
 * the consignment detail servlet. A successful reply is parsed into the static bean, and initUi
 * fills the views from it and may clear canYuyue. The click handlers then read bean, canYuyue,
 * imgUrls, mobile and returnvoucher to open the order, shop, map, image, review, video and
 * description screens. Ordering and collecting need a positive vip id; otherwise the registration
 * popup is shown.
 */
package com.solnerio.app.firstapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.NearLifeDetailBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.ShangYuDengJiGuiZeActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.MyUUID;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.video.HuiYuanShopVideoViewActivity;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.ProgressLinearLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so every clickable view wired in onCreate routes to the
 * single onClick, which dispatches on the view id.
 */
public class JimaiProductDetailActivity extends Activity implements View.OnClickListener {

    private ImageView topImg;
    private TextView tvName, tvPrice, tvZhekou, tvPinpai, tvTime, tvAddr, tvAddress, tvJifen;
    private Button backButton, scBtn;// 右上角收藏按钮
    private Button nearlife_detail_share, yuyueButton;// 分享

    /**
     * Built in onCreate over the app-wide Volley queue and shared image cache; initUi loads imgUrl
     * into topImg through listener.
     */
    protected ImageLoader imageLoader = null;
    private ImageLoader.ImageListener listener;

    /**
     * Evaluated once when the class loads; saveFile writes into this folder and appends the given
     * name right after the trailing slash.
     */
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/solnerio/download_img/";

    private TextView addrButton, shopButton;

    /**
     * The raw comma-separated image list from the bean, kept whole for ImageBrowseActivity and the
     * description screen, while imgUrl holds only its first entry.
     */
    private String imgUrls;

    /**
     * Only set when launched with ISFROMXIAOFEI; both default to 0 if the extras are absent.
     */
    private Long pId;
    private Long oId;
    private ImageView zhizhao_iv;
    private ImageView xuke_iv;
    private ImageView renzheng_iv;
    private RequestQueue rq;

    /**
     * Distance passed by the caller in the Dist extra, default 0; initUi shows it with an m suffix
     * and never recomputes it.
     */
    private Long Dist;
    private Long ProductId;
    private String name;
    private String title;
    ProgressLinearLayout layout = null;

    TextView createTime;
    TextView countBrowse;
    TextView lastVolume;
    TextView guiGe;
    TextView stock;
    RatingBar grade;
    RatingBar grade2;
    TextView typeId;
    TextView dpname;
    TextView fwPromise;
    TextView jobTime;
    RatingBar fwAttitude;
    TextView dist;
    private TextView daijinquan;
    /**
     * Any non-null value of this extra, even an empty one, hides shopinfo_linear in initUi.
     */
    String noshowshopinfo;
    private LinearLayout shopinfo_linear;
    String bigType;
    String mobile;


    /**
     * Maps a shop grade to one of eleven badge drawables by closed ranges; for example 750 falls
     * in 501..1000 and gets shop_grade3. A value that matches no branch, such as a negative number
     * or 50.5 between two integer bounds, leaves the current background unchanged.
     */
    public static void setDpGrade(ImageView imageView, Double dpGrade) {
        if (0 == dpGrade) {
            imageView.setBackgroundResource(R.drawable.shop_grade0);
        } else if (dpGrade >= 1 && dpGrade <= 50) {
            imageView.setBackgroundResource(R.drawable.shop_grade1);
        } else if (dpGrade >= 51 && dpGrade <= 500) {
            imageView.setBackgroundResource(R.drawable.shop_grade2);
        } else if (dpGrade >= 501 && dpGrade <= 1000) {
            imageView.setBackgroundResource(R.drawable.shop_grade3);
        } else if (dpGrade >= 1001 && dpGrade <= 5000) {
            imageView.setBackgroundResource(R.drawable.shop_grade4);
        } else if (dpGrade >= 5001 && dpGrade <= 10000) {
            imageView.setBackgroundResource(R.drawable.shop_grade5);
        } else if (dpGrade >= 10001 && dpGrade <= 50000) {
            imageView.setBackgroundResource(R.drawable.shop_grade6);
        } else if (dpGrade >= 50001 && dpGrade <= 100000) {
            imageView.setBackgroundResource(R.drawable.shop_grade7);
        } else if (dpGrade >= 100001 && dpGrade <= 500000) {
            imageView.setBackgroundResource(R.drawable.shop_grade8);
        } else if (dpGrade >= 500001 && dpGrade <= 1000000) {
            imageView.setBackgroundResource(R.drawable.shop_grade9);
        } else if (dpGrade > 1000000) {
            imageView.setBackgroundResource(R.drawable.shop_grade10);
        }
    }

    /**
     * Opens the Uri through the ContentResolver and decodes it. Returns null when the Uri cannot
     * be opened, and also when BitmapFactory cannot decode the stream.
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    private ImageView dpGrade1;

    String content = "";

    private boolean isTs = false;// 是否从维权跳转过来
    private boolean isPl = false;// 是否从消费跳转过来

    /**
     * Starts empty; initUi sets it to the first comma-separated entry of imgUrls when that string
     * is non-empty.
     */
    private String imgUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requestWindowFeature throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.nearlifedetai_jimai);

        // A non-null scheme means the screen was opened from a link; loadNearLifeDetail then
        // parses the product id out of data instead of reading CURPRODUCTID.
        scheme = getIntent().getScheme();
        data = getIntent().getDataString();
        Log.e("NearLifeDetailActivity", scheme + "");

        layout = (ProgressLinearLayout) this.findViewById(R.id.ProgressLinearLayout);

        // The progress view stays up until a successful detail reply reaches initUi, which calls
        // showContent; error or non-zero replies leave it showing.
        layout.showProgress();

        topImg = (ImageView) this.findViewById(R.id.detail_top_img);
        topImg.setOnClickListener(this);
        tvName = (TextView) this.findViewById(R.id.nearlife_detail_name);
        tvPrice = (TextView) this.findViewById(R.id.nearlife_detail_price);
        tvZhekou = (TextView) this.findViewById(R.id.nearlife_detail_zhekou);
        tvPinpai = (TextView) this.findViewById(R.id.nearlife_detail_pinpai);
        tvTime = (TextView) this.findViewById(R.id.nearlife_detail_time);
        tvAddr = (TextView) this.findViewById(R.id.nearlife_detail_addr);
        tvAddress = (TextView) this.findViewById(R.id.nearlife_detail_address);
        tvJifen = (TextView) this.findViewById(R.id.nearlife_detail_jifen);
        scBtn = (Button) this.findViewById(R.id.main_header_right_btn);
        nearlife_detail_share = (Button) this.findViewById(R.id.nearlife_detail_share);
        nearlife_detail_share.setVisibility(View.VISIBLE);

        shopinfo_linear = (LinearLayout) findViewById(R.id.shopinfo_linear);

        // ISFROMYUYUE relabels the top-right button and hides ordering. ISFROMXIAOFEI relabels it
        // and hides ordering, reviews and the shop link. If both flags are set, only the first
        // relabel applies, but both hiding blocks run.
        isTs = this.getIntent().getBooleanExtra("ISFROMYUYUE", false);
        isPl = this.getIntent().getBooleanExtra("ISFROMXIAOFEI", false);
        Dist = this.getIntent().getLongExtra("Dist", 0);

        createTime = (TextView) findViewById(R.id.createTime);
        countBrowse = (TextView) findViewById(R.id.countBrowse);
        lastVolume = (TextView) findViewById(R.id.lastVolume);
        guiGe = (TextView) findViewById(R.id.guiGe);
        dpGrade1 = (ImageView) findViewById(R.id.dpGrade1);
        renzheng_iv = (ImageView) findViewById(R.id.renzheng_iv);
        xuke_iv = (ImageView) findViewById(R.id.xuke_iv);
        zhizhao_iv = (ImageView) findViewById(R.id.zhizhao_iv);
        grade = (RatingBar) findViewById(R.id.grade);
        grade2 = (RatingBar) findViewById(R.id.grade2);
        stock = (TextView) findViewById(R.id.stock);
        typeId = (TextView) findViewById(R.id.typeId);
        dpname = (TextView) findViewById(R.id.dpname);
        fwPromise = (TextView) findViewById(R.id.fwPromise);
        fwAttitude = (RatingBar) findViewById(R.id.fwAttitude);
        jobTime = (TextView) findViewById(R.id.job_time);
        dist = (TextView) findViewById(R.id.Dist);
        daijinquan = (TextView) findViewById(R.id.daijinquan);
        more_miaoshu = (TextView) findViewById(R.id.more_miaoshu);
        more_miaoshu.setOnClickListener(this);
        findViewById(R.id.tv_dpdj).setOnClickListener(this);

        if (isTs) {
            scBtn.setText(R.string.detail_now_tousu);
        } else if (isPl) {
            pId = this.getIntent().getLongExtra("CURPRODUCTID", 0);
            oId = this.getIntent().getLongExtra("CURORDERID", 0);
            scBtn.setText(R.string.detail_title_pl);
        }

        // Opened from the collection list: the collect button is hidden here, and initUi makes it
        // visible again once the detail loads.
        boolean ret = this.getIntent().getBooleanExtra("ISFROMSC", false);

        if (ret) {
            scBtn.setVisibility(View.GONE);
        }

        scBtn.setOnClickListener(this);

        shopButton = (TextView) this.findViewById(R.id.nearlife_detail_showshop);
        shopButton.setOnClickListener(this);

        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);

        addrButton = (TextView) this.findViewById(R.id.nearlife_detail_showmap_btn);
        addrButton.setOnClickListener(this);

        backButton = (Button) this.findViewById(R.id.main_back_btn);
        backButton.setVisibility(View.VISIBLE);

        this.findViewById(R.id.main_topright_btn).setVisibility(View.GONE);

        TextView center = (TextView) this.findViewById(R.id.main_title_tv);
        center.setText("商品详情");

        yuyueButton = (Button) this.findViewById(R.id.detail_yuyue_btn);

        backButton.setOnClickListener(this);
        yuyueButton.setOnClickListener(this);
        nearlife_detail_share.setOnClickListener(this);

        TextView pjBtn = (TextView) this.findViewById(R.id.nearlife_detail_showpingjia);
        pjBtn.setOnClickListener(this);

        if (isPl) {
            yuyueButton.setVisibility(View.GONE);
            pjBtn.setVisibility(View.GONE);
            shopButton.setVisibility(View.GONE);
        }

        if (isTs) {
            yuyueButton.setVisibility(View.GONE);
        }

        // Uses the shared app queue; the listener shows the default_loading drawable on topImg
        // both while loading and on error.
        rq = VolleyHttp.getAppRequestQueue(this);
        imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
        listener = ImageLoader.getImageListener(topImg, R.drawable.default_loading, R.drawable.default_loading);

        if (Dist == 0) {
        }
    }

    private String scheme;
    private String data;

    @Override
    public void onResume() {
        super.onResume();
        loadNearLifeDetail();
    }

    private PopBottomSelectRegist mPopBottomSelectRegist;

    /**
     * An id of 0 stops with a toast before any request is built. Otherwise the POST body carries
     * productId, imei and cId and is queued. Only a reply with flat equal to 0 and a parseable obj
     * reaches initUi.
     */
    private void loadNearLifeDetail() {
        Long id = -1l;

        if (scheme != null && !"".equals(scheme.trim())) {
            // With a URI scheme, the product id is the text after the first '=' in the data
            // string, e.g. "...?id=42" gives 42. Data without '=' or with a non-numeric id gives 0.
            String[] str = data.split("=");
            try {
                id = Long.parseLong(str[1]);
            } catch (RuntimeException e) {
                id = 0l;
            }

            if (id == null || "".equals(id)) {
                id = 0l;
            }
        } else {
            id = this.getIntent().getLongExtra("CURPRODUCTID", -1);
        }

        if (id == 0) {
            ToastUtil.show(this, "商品ID有误！");
            return;
        }

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("productId", id);
        reMap.put("imei", MyUUID.getMyUUID(this));

        // A logged-in member has a positive vip id; any other value is sent as cId 0.
        long id1 = CommonUtil.getVipId(JimaiProductDetailActivity.this);

        if (id1 > 0) {
            reMap.put("cId", id1);
        } else {
            reMap.put("cId", 0);
        }

        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "card/ConSignProductDetailServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Replies without flat, or with any flat other than 0, are ignored without a
                    // message; malformed JSON is only logged.
                    if (jsonObject != null && jsonObject.has("flat")) {
                        int flat = jsonObject.getInt("flat");

                        if (0 == flat) {
                            try {
                                // Stored in the static bean before initUi runs, so the click
                                // handlers, which read bean rather than ndb, see the same object.
                                bean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"), NearLifeDetailBean.class);

                                initUi(bean);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                ToastUtil.show(JimaiProductDetailActivity.this, R.string.data_parse_error);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(JimaiProductDetailActivity.this, "网络请求异常！");
            }
        });
        rq.add(request);
    }

    /**
     * Static, so it is shared by every instance of this screen and outlives it. Each successful
     * detail reply replaces it, and it is serialized into the order and description screens.
     */
    public static NearLifeDetailBean bean;

    @SuppressLint("NewApi")
    private void initUi(NearLifeDetailBean ndb) {
        layout.showContent();

        Intent intent = this.getIntent();

        noshowshopinfo = intent.getStringExtra("noshowshopinfo");
        bigType = intent.getStringExtra("bigType");
        // For "a.jpg,b.jpg", imgUrl becomes "a.jpg" and imgUrls keeps both for the image browser.
        imgUrls = ndb.getImgurl().trim();

        if (!"".equals(imgUrls)) {
            String[] _imgUrl = imgUrls.split(",");

            if (_imgUrl.length > 0) {
                imgUrl = _imgUrl[0];
            }
        }

        name = ndb.getName();
        title = ndb.getSpecName();
        tvName.setText(ndb.getName());

        // An empty create time shows a placeholder instead of going through TimeUtil.
        if (!"".equals(ndb.getCreateTime().trim())) {
            createTime.setText(TimeUtil.getYmdString(ndb.getCreateTime()));
        } else {
            createTime.setText("暂缺");
        }

        dist.setText(Dist + "m");
        countBrowse.setText("已有" + String.valueOf(ndb.getCountBrowse()) + "人浏览");
        lastVolume.setText(ndb.getLastVolume());
        guiGe.setText("单位规格:" + ndb.getUnit() + "/" + ndb.getGuiGe());
        // The first rating comes from the descrip extra, defaulting to 5 stars; grade2 comes from
        // the bean.
        int n = intent.getIntExtra("descrip", 5);
        grade.setRating(n);
        grade2.setRating(ndb.getGrade());
        stock.setText("库 存:" + ndb.getStock());
        // Read from the money extra, not from the bean, and later forwarded to the order and
        // description screens.
        returnvoucher = intent.getDoubleExtra("money", 0);

        if (returnvoucher == 0) {
            daijinquan.setText("返回代金券:0.0元");
        } else {
            daijinquan.setText("返回代金券:" + returnvoucher + "元*1张");
        }

        typeId.setText("到店结算/储值结算/银行卡结算");
        ProductId = ndb.getProductId();

        dpname.setText(ndb.getDpname());

        if (ndb.getFwPromise() != null && !"".equals(ndb.getFwPromise().trim())) {
            fwPromise.setText(ndb.getFwPromise());
        } else {
            findViewById(R.id.fwPromise_tv).setVisibility(View.GONE);
        }

        fwAttitude.setRating(ndb.getFwAttitude());
        if (!StringUtil.isEmpty(bean.getStrDate())) {
            jobTime.setText(bean.getStrDate());
        } else {
            jobTime.setText("暂无");
        }
        tvPrice.setText("零售价:¥" + String.valueOf(ndb.getPrice()));
        tvPrice.getPaint().setFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvZhekou.setText("会员价：¥" + String.valueOf(ndb.getNewPrice()));
        tvPinpai.setText("品  牌：" + ndb.getPinPai());

        TextView tvDayang = (TextView) findViewById(R.id.dayang_time);
        // isshift 1 marks a mobile shop, and the wait shown is a fixed 10 followed by
        // TIME_TYPE[1]. If TimeUtil reports the closing time as not after now, the order button is
        // restyled and canYuyue is cleared, which the order click checks. Other isshift values
        // show believerTime in hours.
        if (ndb.getIsshift() == 1) {// 移动
            tvTime.setText("下单后，店主愿意等您" + 10 + TIME_TYPE[ndb.getIsshift()]);
            if (!StringUtil.isEmpty(bean.getPreworkendtime())) {
                tvDayang.setVisibility(View.VISIBLE);
                tvDayang.setText("该店铺将于" + bean.getPreworkendtime() + "打烊");
                // 已过打烊时间
                if (!TimeUtil.isTimeBigCurrent(bean.getPreworkendtime())) {
                    yuyueButton.setBackground(getResources().getDrawable(R.drawable.btn_select_press));
                    tvDayang.setText("该店铺已于" + bean.getPreworkendtime() + "打烊");
                    canYuyue = false;
                }
            } else {
                tvDayang.setVisibility(View.GONE);
            }
        } else {
            tvDayang.setVisibility(View.GONE);
            tvTime.setText("下单后，店主愿意等您" + String.valueOf(ndb.getBelieverTime()) + "小时");
        }

        // colleprod 0 shows the collected drawable, and any other value shows the not-collected
        // one; collect() later switches it according to the server message.
        if (bean.getColleprod() == 0) {
            scBtn.setBackground(getResources().getDrawable(R.drawable.shoucang_had));
        } else {
            scBtn.setBackground(getResources().getDrawable(R.drawable.shoucang1));
        }

        scBtn.setVisibility(View.VISIBLE);
        tvAddr.setText(ndb.getAddress());
        tvAddress.setText(ndb.getSpecName());

        tvJifen.setText("赠送红包：" + String.valueOf(ndb.getCuxiaoPrice()));

        mobile = ndb.getMobile();

        // Loads the first image into topImg, using the placeholder listener set up in onCreate.
        imageLoader.get(imgUrl, listener);

        if (ndb.getContent() != null) {
            content = ndb.getContent().trim();
        }

        setDpGrade(dpGrade1, ndb.getDpGrade());

        // The certification badge is hidden only when brandId is exactly "0" after trimming; a
        // null brandId shows it.
        if (ndb.getBrandId() != null && "0".equals(ndb.getBrandId().trim())) {
            renzheng_iv.setVisibility(View.GONE);
        } else {
            renzheng_iv.setVisibility(View.VISIBLE);
        }

        // The license and permit badges show only when their url is non-null and non-blank.
        if (ndb.getBusissurl() != null && !"".equals(ndb.getBusissurl().trim())) {
            zhizhao_iv.setVisibility(View.VISIBLE);
        } else {
            zhizhao_iv.setVisibility(View.GONE);
        }

        if (ndb.getLisenurl() != null && !"".equals(ndb.getLisenurl().trim())) {
            xuke_iv.setVisibility(View.VISIBLE);
        } else {
            xuke_iv.setVisibility(View.GONE);
        }

        if (noshowshopinfo != null) {
            shopinfo_linear.setVisibility(View.GONE);
        }

        if (scheme != null && !"".equals(scheme.trim())) {
        }
    }

    private TextView more_miaoshu;

    /**
     * Indexed by the bean's isshift value; initUi reads it only when isshift is 1.
     */
    private final String[] TIME_TYPE = {"小时", "分钟"};

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.main_back_btn) {
            finish();
        }

        if (view.getId() == R.id.tv_dpdj) {
            Intent intent = new Intent(this, ShangYuDengJiGuiZeActivity.class);
            intent.putExtra("chlGrade",bean.getDpGrade());
            startActivity(intent);
        }

        if (view.getId() == R.id.detail_yuyue_btn) {
            Intent intent = new Intent();
            // Guests, with a vip id of 0 or below, get the registration popup. Members are stopped
            // by a toast if initUi found the mobile shop closed. Otherwise the order screen
            // receives the serialized bean and returnvoucher as a double.
            if (CommonUtil.getVipId(JimaiProductDetailActivity.this) <= 0) {
                showPop();
            } else {

                if (!canYuyue) {
                    ToastUtil.show(JimaiProductDetailActivity.this, "该移动店铺已于" + bean.getPreworkendtime() + "时打烊！");
                    return;
                }

                intent.setClass(getApplicationContext(), DingDanActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("bean", bean);
                intent.putExtras(b);
                intent.putExtra("returnvoucher", returnvoucher);
                startActivity(intent);
            }

        }

        // In every launch mode this button toggles the collection, whatever label onCreate gave
        // it.
        if (view.getId() == R.id.main_header_right_btn) {
            if (CommonUtil.getVipId(JimaiProductDetailActivity.this) <= 0) {
                showPop();
            } else {
                collect();
            }
        }

        if (view.getId() == R.id.detail_top_img) {
            Intent intent = new Intent();
            intent.setClass(this, ImageBrowseActivity.class);
            intent.putExtra("image_urls", imgUrls);
            startActivity(intent);
        } else if (view.getId() == R.id.nearlife_detail_showshop) {
            Intent intent = new Intent();
            intent.setClass(this, ShowShopActivity.class);
            intent.putExtra("QIANYUEID", bean.getQianyueId());
            intent.putExtra("bigType", bigType);
            startActivity(intent);
        } else if (view.getId() == R.id.nearlife_detail_showmap_btn) {
            // A zero longitude or latitude counts as no location; MapActivity gets xpoint as
            // CURLONG and ypoint as CURLAT.
            if (bean.getXpoint() == 0.0 || bean.getYpoint() == 0.0) {
                ToastUtil.show(this, "暂无店铺位置信息！");
            } else {
                Intent intent = new Intent();
                intent.setClass(this, MapActivity.class);
                intent.putExtra("CURLONG", bean.getXpoint());
                intent.putExtra("CURLAT", bean.getYpoint());
                intent.putExtra("ISSHOWSHOPMAP", true);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.nearlife_detail_share) {
            shareProduct();
        } else if (view.getId() == R.id.nearlife_detail_showpingjia) {
            Intent intent = new Intent();
            intent.setClass(this, PlActivity.class);
            intent.putExtra("CURID", bean.getProductId());
            startActivity(intent);
        }

        // button1 asks before calling the shop's mobile number.
        if (view.getId() == R.id.button1) {
            dialog();
        } else if (view.getId() == R.id.button2) {
            // The video screen needs a camera number, so a null or blank figurenum stops with a
            // toast.
            String figuernum = bean.getFigurenum();
            if (figuernum == null || "".equals(figuernum.trim())) {
                ToastUtil.show(JimaiProductDetailActivity.this, "没有关联的相机");
            } else {
                Intent intent = new Intent();
                intent.setClass(JimaiProductDetailActivity.this, HuiYuanShopVideoViewActivity.class);
                intent.putExtra("qid", bean.getQianyueId());
                intent.putExtra("cameraNum", bean.getFigurenum());
                intent.putExtra("action", 1);
                startActivity(intent);
            }
        }
        // Two bundles are merged into the extras. Here returnvoucher is sent as a String, unlike
        // the double sent to DingDanActivity.
        if (view.getId() == R.id.more_miaoshu) {
            Intent intent = new Intent();
            intent.setClass(JimaiProductDetailActivity.this, MoreMiaoShuActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("content", content);
            bundle.putLong("qid", bean.getQianyueId());
            Bundle b = new Bundle();
            b.putSerializable("bean", bean);
            intent.putExtras(b);
            intent.putExtra("returnvoucher", returnvoucher + "");
            intent.putExtra("imgUrls", imgUrls);
            intent.putExtra("canYuyue", canYuyue);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private boolean isFirstGetDist = true;

    /**
     * Shares name and title, adding the file as an image stream when imgPath names an existing
     * file. A null or empty path shares plain text, and a path to a missing file sets no MIME type
     * at all.
     */
    private void sharedPicAndText(String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain");
        } else {
            File file = new File(imgPath);
            if (file != null && file.exists() && file.isFile()) {
                intent.setType("image/jpg");
                Uri u = Uri.fromFile(file);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, title);
        // createChooser makes the system show the app picker every time rather than a default
        // handler.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getTitle()));
    }

    /**
     * Shares a fixed text ending in a page link whose id parameter is ProductId, as set by initUi.
     */
    private void shareProduct() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, "我在示例商城看到了一个不错的商品哦，快来看看吧！http://app.example/page/MyHtml.html?id=" + ProductId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getTitle()));
    }

    /**
     * True until initUi sees a mobile shop past its closing time; nothing in this screen sets it
     * back to true.
     */
    private boolean canYuyue = true;

    /**
     * Writes bm as a quality-80 JPEG to ALBUM_PATH plus fileDir, which is a file name rather than
     * a folder. mkdir creates only the last folder level, so the parent must already exist, or
     * opening the file throws.
     */
    public void saveFile(Bitmap bm, String fileDir) throws Exception {
        File dirFile = new File(ALBUM_PATH);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }

        File myCaptureFile = new File(ALBUM_PATH + fileDir);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }

    String mFileName;

    /**
     * Opens a GET with a 5-second connect timeout and returns the open stream only for HTTP 200;
     * any other status returns null. The caller must close the stream, and the call blocks, so it
     * cannot run on the main thread.
     */
    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");

        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }

        return null;
    }

    /**
     * Asks before calling mobile, the number stored by initUi. The confirm button uses
     * ACTION_CALL, which places the call directly and needs the CALL_PHONE permission; cancel only
     * dismisses.
     */
    public void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否电话联系卖家？");
        builder.setMessage(mobile);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mobile));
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

    Double DaiJinQuan;
    /**
     * Boxed and null until initUi sets it from the money extra.
     */
    Double returnvoucher;

    /**
     * Posts pId, cId, pwd and nums to the order servlet when CURPRODUCTID is present. flat 0 opens
     * the success screen with obj and finishes this one; anything else toasts desc. A reply
     * without desc throws JSONException, which is only logged.
     */
    private void reservation(String pwd, String nums) {
        rq = VolleyHttp.getAppRequestQueue(this);

        Long id = this.getIntent().getLongExtra("CURPRODUCTID", -1);

        if (id != -1) {
            Map<String, Object> reMap = new HashMap<String, Object>();
            reMap.put("pId", id);
            reMap.put("cId", CommonUtil.getVipId(JimaiProductDetailActivity.this));
            reMap.put("pwd", pwd);
            reMap.put("nums", nums);

            LlJsonHttp request = new LlJsonHttp(this, Method.POST, "SaveOrderServlet", reMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null && jsonObject.has("flat") && 0 == jsonObject.getInt("flat")) {
                            Intent intent = new Intent();
                            intent.setClass(JimaiProductDetailActivity.this, OrderSuccessActivity.class);
                            intent.putExtra("ORDEROKRESULT", jsonObject.getString("obj"));
                            startActivity(intent);
                            finish();
                        } else {
                            String desc = jsonObject.getString("desc");
                            ToastUtil.show(JimaiProductDetailActivity.this, desc);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.show(JimaiProductDetailActivity.this, "预约失败！");
                }
            });
            rq.add(request);
        }
    }

    /**
     * Toggles the collection for the CURPRODUCTID product with ifdp 1, and nothing is sent if the
     * extra is missing. The button follows the reply text: only the exact cancel-success message
     * switches to the not-collected drawable, and any other desc shows the collected one.
     */
    private void collect() {
        rq = VolleyHttp.getAppRequestQueue(this);

        Long id = this.getIntent().getLongExtra("CURPRODUCTID", -1);

        if (id != -1) {
            Map<String, Object> reMap = new HashMap<String, Object>();
            reMap.put("pId", id);
            reMap.put("cId", CommonUtil.getVipId(JimaiProductDetailActivity.this));
            reMap.put("ifdp", 1);

            LlJsonHttp request = new LlJsonHttp(this, Method.POST, "MyCollectServlet", reMap, new Response.Listener<String>() {
                @SuppressLint("NewApi")
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String desc = jsonObject.getString("desc");
                        ToastUtil.show(JimaiProductDetailActivity.this, desc);

                        if ("取消收藏成功!".equals(desc)) {
                            scBtn.setBackground(getResources().getDrawable(R.drawable.shoucang1));
                        } else {
                            scBtn.setBackground(getResources().getDrawable(R.drawable.shoucang_had));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.show(JimaiProductDetailActivity.this, "收藏失败！");
                }
            });
            rq.add(request);
        }
    }

    //成为会员跳转
    private void showPop() {
        // Created once and reused, so the qianyueId taken from bean at the first call stays in the
        // popup; it is shown anchored to the order button.
        if (mPopBottomSelectRegist == null)
            mPopBottomSelectRegist = new PopBottomSelectRegist(this, "",
                    bean.getQianyueId(), 0l);
        mPopBottomSelectRegist.show(yuyueButton);
    }

}
