/*
 * Shows one product's detail screen and hands the product on to an order or shop screen. onCreate
 * reads the product id, a footer flag and a distance from the launching Intent. It then posts the
 * id to the product-detail endpoint. The response handler copies each JSON field that is present
 * into a field of this activity, then calls initUi, which builds a header carousel, a column of
 * full-width images and the text rows from those fields. Clicks come back through onClick: the buy
 * path first fetches account balances in loadData1 and only then starts the order screen with the
 * product fields.
 */
package com.solnerio.app.firstapp;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.NearLifeBean2;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.chainstore.LinlangcangSubmitOrderActivity;
import com.solnerio.app.util.ImageCarousel;
import com.solnerio.app.util.ImageInfo;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.ProgressLinearLayout;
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
 * 产品详情页面
 */
public class LinlangcangProductDetailActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Product id from the Intent extra "prodid" (0 when absent); it is the only parameter of the
     * detail request and is forwarded to the order screen.
     */
    private int prodid;
    private TextView shop_title_tv;
    /**
     * Comma-separated image URLs. initUi and setView split it, while both image-browser intents
     * pass it unsplit.
     */
    private String imgurl;
    private String name;
    private String guige;
    private String unit;
    private String unitthird;
    /**
     * Always placed first in the carousel list, even when null, and forwarded to the order screen.
     */
    private String reduceurl;
    /**
     * Loaded into imageView5 by initUi; myDianpu1 also overwrites it with the shop's value.
     */
    private String reduisurl;
    private String unitone;
    private String unittwo;
    private String content;
    private ImageCarousel imageCarousel;
    private String whname;
    private TextView tv_guige;
    private TextView textView6;
    private TextView textView89;
    private TextView textView1;
    private TextView tv_product_name;
    private TextView textView2;
    private TextView textView4;
    private TextView tv_content;
    /**
     * List price (shown after "标牌价") and the price shown in large type; both are forwarded to the
     * order screen as doubles.
     */
    private double price;
    private double disprice;
    private int nums;
    private int carriedout;
    /**
     * Purchase step shown in the tishi dialog and forwarded to the order screen.
     */
    private int increasenum;
    /**
     * Treated as a fraction and shown as a percentage with two decimals in initUi.
     */
    private double discountfee;
    private long xiaoliang;
    private long typeid2;
    private TextView tv_xiaoliang;
    /**
     * Three buy-N-get-M offers: each ...0 field is the count bought and each ...1 field is the
     * count given; an offer row is shown only when its ...1 value is above 0.
     */
    private long preferclause10;
    private long preferclause11;
    private long preferclause20;
    private long preferclause21;
    private long preferclause30;
    private long preferclause31;
    private TextView tv_maisong1;
    private TextView tv_maisong2;
    private TextView tv_maisong3;
    private String shengname;
    private String shiname;
    private String xianname;
    private RelativeLayout ll_footer;
    private int guigethird;
    /**
     * From the Intent extra "flag1"; the value 1 hides the footer bar and any other value shows
     * it.
     */
    private int flag1;
    private ImageView imageView5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features once content has been added.
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_linlangcang_product_detail);
        // The queue must exist before loadNearLifeDetail, which adds its request to rq without a
        // null check.
        rq = VolleyHttp.getAppRequestQueue(this);
        shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
        shop_title_tv.setText("产品详情");
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        prodid = getIntent().getIntExtra("prodid", 0);
        flag1 = getIntent().getIntExtra("flag1", 0);
        // Not used on this screen except to be forwarded to the shop detail screen from onClick.
        distence = getIntent().getDoubleExtra("distence", 0);
        loadNearLifeDetail();
    }

    /**
     * Sends a POST to the product-detail servlet with a map holding only prodid. The listener
     * fills the product fields and builds the UI; the error listener only shows a toast.
     */
    private void loadNearLifeDetail() {
        Map<String, Object> reMap = new HashMap<>();
        reMap.put("prodid", prodid);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "zm/ZmProductDetailServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A "flat" value of 0 means success. If "flat" is missing, the getInt in the
                    // else-if branch throws, and the outer catch only prints the trace.
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        try {
                            // getString on a nested object returns its JSON text, so re-parsing it
                            // works whether "obj" arrives as an object or as an encoded string.
                            JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                            // Each key is read only if present, so a missing key leaves the field
                            // at its previous value (null or 0 on a fresh activity).
                            if (obj.has("imgurl")) {
                                imgurl = obj.getString("imgurl");
                            }
                            if (obj.has("name")) {
                                name = obj.getString("name");
                            }
                            if (obj.has("guige")) {
                                guige = obj.getString("guige");
                            }
                            if (obj.has("unit")) {
                                unit = obj.getString("unit");
                            }
                            if (obj.has("unitthird")) {
                                unitthird = obj.getString("unitthird");
                            }
                            if (obj.has("reduceurl")) {
                                reduceurl = obj.getString("reduceurl");
                            }
                            if (obj.has("reduisurl")) {
                                reduisurl = obj.getString("reduisurl");
                            }
                            if (obj.has("unitone")) {
                                unitone = obj.getString("unitone");
                            }
                            if (obj.has("unittwo")) {
                                unittwo = obj.getString("unittwo");
                            }
                            if (obj.has("content")) {
                                content = obj.getString("content");
                            }

                            if (obj.has("whname")) {
                                whname = obj.getString("whname");
                            }
                            if (obj.has("price")) {
                                price = obj.getDouble("price");
                            }
                            if (obj.has("nums")) {
                                nums = obj.getInt("nums");
                            }
                            if (obj.has("increasenum")) {
                                increasenum = obj.getInt("increasenum");
                            }
                            if (obj.has("carriedout")) {
                                carriedout = obj.getInt("carriedout");
                            }
                            if (obj.has("guigethird")) {
                                guigethird = obj.getInt("guigethird");
                            }
                            if (obj.has("disprice")) {
                                disprice = obj.getDouble("disprice");
                            }
                            if (obj.has("discountfee")) {
                                discountfee = obj.getDouble("discountfee");
                            }
                            if (obj.has("whid")) {
                                whid = obj.getLong("whid");
                            } else {
                                // Unlike the other fields, whid is reset to 0 when missing, so the
                                // shop button never reuses a stale id.
                                whid = 0;
                            }
                            if (obj.has("id")) {
                                id = obj.getLong("id");
                            }
                            if (obj.has("xiaoliang")) {
                                xiaoliang = obj.getLong("xiaoliang");
                            }
                            if (obj.has("typeid2")) {
                                typeid2 = obj.getLong("typeid2");
                            }
                            if (obj.has("preferclause10")) {
                                preferclause10 = obj.getLong("preferclause10");
                            }
                            if (obj.has("preferclause11")) {
                                preferclause11 = obj.getLong("preferclause11");
                            }
                            if (obj.has("preferclause20")) {
                                preferclause20 = obj.getLong("preferclause20");
                            }
                            if (obj.has("preferclause21")) {
                                preferclause21 = obj.getLong("preferclause21");
                            }
                            if (obj.has("preferclause30")) {
                                preferclause30 = obj.getLong("preferclause30");
                            }
                            if (obj.has("preferclause31")) {
                                preferclause31 = obj.getLong("preferclause31");
                            }
                            // Runs only after every getter above succeeded. A JSONException in any
                            // of them, for example a non-numeric "price", skips initUi and shows
                            // the parse-error toast.
                            initUi();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(LinlangcangProductDetailActivity.this, R.string.data_parse_error);
                        }
                    } else if (jsonObject.getInt("flat") == 99) {
                        ToastUtil.reLogin(LinlangcangProductDetailActivity.this, true);
                    } else {
                        ToastUtil.show(LinlangcangProductDetailActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(LinlangcangProductDetailActivity.this, "网络开小车了，请重试！");
            }
        }
        );
        rq.add(request);
    }

    /**
     * Builds everything that depends on the detail response. Order matters: imageUrls is filled
     * before initEvent reads it, and initView runs before imageStart uses its views.
     */
    private void initUi() {

        imageUrls = new ArrayList<>();
        // Carousel list example: imgurl "a,b" gives [reduceurl, a, b]; imgurl "a" gives
        // [reduceurl, a] and then a second reduceurl appended below, so three pages; a null imgurl
        // leaves only [reduceurl].
        imageUrls.add(reduceurl);
        if (imgurl != null) {
            String[] urls = imgurl.split(",");
            int size = urls.length;
            for (int i = 0; i < size; ++i) {
                imageUrls.add(urls[i]);
            }
            if (imageUrls.size() <= 2) {
                imageUrls.add(reduceurl);
            }
        }

        //获取屏幕宽度
        WindowManager wm = (WindowManager) getSystemService(this.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // 设定fragment区域高宽比
        View fragment = findViewById(R.id.framelayout);
        // The cast requires the view with id framelayout to sit in a LinearLayout; its height
        // becomes three fifths of the screen width, for example 1080 px wide gives 648 px.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragment.getLayoutParams();
        lp.height = width * 3 / 5;
        fragment.setLayoutParams(lp);
        fragment.requestLayout();
        // initView finds the pager views, initEvent turns imageUrls into ImageInfo entries, and
        // imageStart builds the carousel from both.
        initView();
        initEvent();
        imageStart();
        imageView5 = (ImageView) findViewById(R.id.imageView5);
        // Picasso shows projecticon_01 while loading and on failure, and fit() sizes the request
        // to the view's measured bounds.
        Picasso.with(this)
                .load(reduisurl)
                .placeholder(R.drawable.projecticon_01)//图片加载出来前，显示的图片
                .error(R.drawable.projecticon_01)//图片加载失败后，显示的图片
                .fit().centerCrop()//--------按比例缩放并居中裁剪
                .tag(this)
                .into(imageView5);

        setView();
        tv_maisong1 = (TextView) findViewById(R.id.tv_maisong1);
        tv_maisong2 = (TextView) findViewById(R.id.tv_maisong2);
        tv_maisong3 = (TextView) findViewById(R.id.tv_maisong3);
        // Example: preferclause10 = 10 and preferclause11 = 2 give "买10" + unittwo + "送2" +
        // unittwo; if preferclause11 is 0 the row is hidden whatever preferclause10 holds.
        if (preferclause11 > 0) {
            tv_maisong1.setVisibility(View.VISIBLE);
            tv_maisong1.setText("买" + String.valueOf(preferclause10) + unittwo + "送" + String.valueOf(preferclause11) + unittwo);
        } else {
            tv_maisong1.setVisibility(View.GONE);
        }
        if (preferclause21 > 0) {
            tv_maisong2.setVisibility(View.VISIBLE);
            tv_maisong2.setText("买" + String.valueOf(preferclause20) + unittwo + "送" + String.valueOf(preferclause21) + unittwo);
        } else {
            tv_maisong2.setVisibility(View.GONE);
        }
        if (preferclause31 > 0) {
            tv_maisong3.setVisibility(View.VISIBLE);
            tv_maisong3.setText("买" + String.valueOf(preferclause30) + unittwo + "送" + String.valueOf(preferclause31) + unittwo);
        } else {
            tv_maisong3.setVisibility(View.GONE);
        }
        tv_guige = (TextView) findViewById(R.id.tv_guige);
        textView6 = (TextView) findViewById(R.id.textView6);
        textView6.setText(String.valueOf(nums));
        textView89 = (TextView) findViewById(R.id.textView89);
        textView89.setText(whname);
        textView1 = (TextView) findViewById(R.id.textView1);
        // String.valueOf(double) keeps one decimal at least, so 12.0 shows as "￥12.0" and 12.5 as
        // "￥12.5".
        textView1.setText("￥" + String.valueOf(disprice));
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_product_name.setText("标牌价：￥" + String.valueOf(price));
        tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
        tv_xiaoliang.setText("销量：" + String.valueOf(xiaoliang));
        textView4 = (TextView) findViewById(R.id.textView4);
        tv_content = (TextView) findViewById(R.id.tv_content);
        textView4.setText(guige);
        // The description view is hidden when StringUtil.isNotEmpty rejects content, so no blank
        // row is left.
        if (StringUtil.isNotEmpty(content)) {
            tv_content.setText(content);
        } else {
            tv_content.setVisibility(View.GONE);
        }
        textView2 = (TextView) findViewById(R.id.textView2);
        // Rounds discountfee to two percentage decimals: 0.12345 × 10000 = 1234.5, rounds to 1235,
        // and / 100.0 gives "12.35%".
        textView2.setText("里长享" + String.valueOf(Math.round(discountfee * 10000) / 100.0) + "%的互惠积分");
        tv_guige.setText(name);
        findViewById(R.id.btn_dianpu).setOnClickListener(this);

        ll_footer = (RelativeLayout) findViewById(R.id.ll_footer);
        // Only the value 1 hides the footer; 0, the default for a missing extra, shows it.
        if (flag1 == 1) {
            ll_footer.setVisibility(View.GONE);
        } else {
            ll_footer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The field shares its type's name. In the cast inside setView the name resolves as the type,
     * and elsewhere as this field.
     */
    private ProgressLinearLayout ProgressLinearLayout;

    /**
     * Adds one square ImageView per imgurl entry to ProgressLinearLayout, in URL order. The list
     * used here has no reduceurl padding.
     */
    private void setView() {
        ProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        LinearLayout llGroup = (LinearLayout) findViewById(R.id.ll_group);
        // Clears ll_group's children; the image views below are added to ProgressLinearLayout,
        // which this method does not clear.
        llGroup.removeAllViews();

        //获取屏幕宽度
        WindowManager wm = (WindowManager) getSystemService(this.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        imageUrls1 = new ArrayList<>();
        if (imgurl != null) {
            String[] urls = imgurl.split(",");
            int size = urls.length;
            for (int i = 0; i < size; ++i) {
                imageUrls1.add(urls[i]);
            }
        }

        for (int i = 0; i < imageUrls1.size(); i++) {

            ImageView imageView = new ImageView(this);
            // Each image is width × width pixels, so a 1080 px screen gives 1080 × 1080 px views,
            // and Picasso's fit().centerCrop() crops into that square.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            imageView.setLayoutParams(layoutParams);
            ProgressLinearLayout.addView(imageView);

            Picasso.with(this)
                    .load(imageUrls1.get(i))
                    .placeholder(R.drawable.projecticon_01)//图片加载出来前，显示的图片
                    .error(R.drawable.projecticon_01)//图片加载失败后，显示的图片
                    .fit().centerCrop()//--------按比例缩放并居中裁剪
                    .tag(this)
                    .into(imageView);

        }

    }

    /**
     * imageUrls1 feeds the stacked image column and imageUrls feeds the carousel; dots holds one
     * indicator view per carousel page.
     */
    private List<String> imageUrls1;
    private List<String> imageUrls;
    private List<ImageInfo> imageInfoList;
    private List<View> dots;
    private ViewPager mViewPager;
    private TextView mTvPagerTitle;
    private LinearLayout mLineLayoutDot;

    /**
     * Must run before imageStart, which passes these three views to addDots and ImageCarousel.
     */
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTvPagerTitle = (TextView) findViewById(R.id.tv_pager_title);
        mLineLayoutDot = (LinearLayout) findViewById(R.id.lineLayout_dot);
    }

    /**
     * Wraps each carousel URL in an ImageInfo. Only the image URL varies between entries; the id,
     * title text and link are the same for every entry.
     */
    private void initEvent() {
        imageInfoList = new ArrayList<>();
        if (imageUrls != null) {
            for (int i1 = 0, size = imageUrls.size(); i1 < size; i1++) {
                imageInfoList.add(new ImageInfo(1, "图片" + "1" + "，公告" + "1" + "啦啦啦啦，" + "示例" + "博客", "", imageUrls.get(i1), "http://blog.example/demo/"));
            }
        }
    }

    /**
     * Builds one SimpleDraweeView per ImageInfo, adds a matching count of indicator dots and hands
     * the views and titles to ImageCarousel.
     */
    private void imageStart() {
        // The first eight pages take their view ids from this fixed array. Later pages keep no id.
        int[] imgaeIds = new int[]{R.id.pager_image1, R.id.pager_image2, R.id.pager_image3, R.id.pager_image4, R.id.pager_image5, R.id.pager_image6, R.id.pager_image7, R.id.pager_image8};
        // One title per page, so titles has the same length as the list of views.
        String[] titles = new String[imageInfoList.size()];
        List<SimpleDraweeView> simpleDraweeViewList = new ArrayList<>();
        for (int i = 0; i < imageInfoList.size(); i++) {
            titles[i] = imageInfoList.get(i).getTitle();
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this);
            // 设置你想要的高宽比例，此处约为16：9
            simpleDraweeView.setAspectRatio(1.78F);
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(this.getResources())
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
            // onClick's switch has no case for the pager ids, so every carousel click reaches its
            // default branch and is recognised by this tag.
            simpleDraweeView.setTag(imageInfoList.get(i));
            simpleDraweeView.setOnClickListener(this);
            titles[i] = imageInfoList.get(i).getTitle();
            simpleDraweeViewList.add(simpleDraweeView);
        }
        //轮播图
        dots = addDots(mLineLayoutDot, fromResToDrawable(this, R.drawable.ic_dot_focused), simpleDraweeViewList.size());
        //轮播图对象
        imageCarousel = new ImageCarousel(this, mViewPager, mTvPagerTitle, dots, 5000);
        imageCarousel.init(simpleDraweeViewList, titles).startAutoPlay();
        imageCarousel.start();
    }


    /**
     * ContextCompat.getDrawable picks the right framework call for the running API level.
     */
    public static Drawable fromResToDrawable(Context context, int redId) {
        return ContextCompat.getDrawable(context, redId);
    }

    /**
     * Each dot is looked up by the id addDot returns. The lookup finds it only when this runs on
     * the UI thread, where runOnUiThread adds the view at once.
     */
    private List<View> addDots(LinearLayout linearLayout, Drawable backgount, int number) {
        List<View> dots = new ArrayList<>();
        for (int i = 0; i < number; i++) {
            int dotId = addDot(linearLayout, backgount);
            dots.add(findViewById(dotId));
        }
        return dots;
    }

    /**
     * Creates a 16 × 16 px dot with 4 px side margins. The MATCH_PARENT and WRAP_CONTENT values
     * are replaced right after construction.
     */
    private int addDot(final LinearLayout linearLayout, final Drawable backgount) {
        final View dot = new View(this);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dotParams.width = 16;
        dotParams.height = 16;
        dotParams.setMargins(4, 0, 4, 0);
        dot.setLayoutParams(dotParams);
        dot.setBackground(backgount);
        if (Build.VERSION.SDK_INT >= 17) {
            // generateViewId returns an id that does not clash with resource ids, so findViewById
            // in addDots can find the dot.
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
     * Explains the purchase step: increasenum 5 with some unit gives "每购买5" + unit + ",可享受优惠价".
     * The button has an empty handler and only closes the dialog.
     */
    private void tishi() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")

                .setMessage("每购买" + String.valueOf(increasenum) + unit + ",可享受优惠价")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();

        dialog.show();

    }

    /**
     * Dispatches on the clicked view's id. Views with no matching case, such as carousel images,
     * fall to default and are handled there only if tagged with an ImageInfo.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            // Buying does not start the order screen directly; loadData1 first fetches the account
            // balances and starts it only on success.
            case R.id.btn_buy_lizhang:// 点击购买
                loadData1();
                break;
            case R.id.detail_top_img:
                Intent intent = new Intent();
                intent.setClass(this, ImageBrowseActivity.class);
                intent.putExtra("image_urls", imgurl);
                startActivity(intent);
                break;
            case R.id.btn_dianpu:
                Intent intent2 = new Intent();
                intent2.setClass(this, FujindianpuDetile3Activity.class);
                // whid is a long and distence a double, so the shop screen must read them with the
                // matching extra getters.
                intent2.putExtra("whid", whid);
                intent2.putExtra("distence", distence);
                startActivity(intent2);
                break;
            case R.id.view_tishi:
                tishi();
                break;
            default:
                // Carousel images carry their ImageInfo as tag.
                if (v.getTag() instanceof ImageInfo) {
                    Intent imageIntent = new Intent();
                    imageIntent.setClass(this, ImageBrowseActivity.class);
                    imageIntent.putExtra("image_urls", imgurl);
                    startActivity(imageIntent);
                }
                break;
        }
    }

    /**
     * Posts an empty parameter map to the account-info servlet. On success it stores the two
     * balances and starts the order screen with them and the product fields.
     */
    private void loadData1() {
        Map<String, Object> reMap = new HashMap<>();
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "zm/AcountInfoServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("response", response);
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                        if (obj.has("curmone")) {
                            // A missing balance key becomes 0.0 rather than keeping an earlier
                            // value.
                            curmone = obj.getDouble("curmone");
                        } else {
                            curmone = 0.0;
                        }
                        if (obj.has("usefreezeIntegral")) {
                            usefreezeIntegral = obj.getDouble("usefreezeIntegral");
                        } else {
                            usefreezeIntegral = 0.0;
                        }
                        Intent intent = new Intent();
                        intent.setClass(LinlangcangProductDetailActivity.this, LinlangcangSubmitOrderActivity.class);

                        // Extra types follow the fields: prodid, carriedout, increasenum and nums
                        // are ints, whid and typeid2 are longs, and price, disprice, discountfee
                        // and the balances are doubles.
                        intent.putExtra("prodid", prodid);
                        intent.putExtra("reduceurl", reduceurl);
                        intent.putExtra("curmone", curmone);
                        intent.putExtra("usefreezeIntegral", usefreezeIntegral);
                        intent.putExtra("guige", guige);
                        intent.putExtra("price", price);
                        intent.putExtra("whid", whid);
                        intent.putExtra("disprice", disprice);
                        intent.putExtra("carriedout", carriedout);
                        intent.putExtra("increasenum", increasenum);
                        intent.putExtra("discountfee", discountfee);
                        intent.putExtra("nums", nums);
                        intent.putExtra("name", name);
                        intent.putExtra("unit", unit);
                        intent.putExtra("typeid2", typeid2);
                        startActivity(intent);

                    } else if (jsonObject.getInt("flat") == 99) {
                        ToastUtil.reLogin(LinlangcangProductDetailActivity.this, true);
                    } else {
                        ToastUtil.show(LinlangcangProductDetailActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(LinlangcangProductDetailActivity.this, "网络错误，请退出重试");
            }
        });
        // onCreate already sets rq, so this only matters if the queue was never set.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }

    /**
     * listAll1 and the shop fields below are filled by myDianpu1; curmone and usefreezeIntegral
     * are filled by loadData1; id is only stored from the detail response.
     */
    private List<NearLifeBean2> listAll1;
    private RequestQueue rq;
    private String address;
    private String yyzzurl;
    private String url;
    private double shopaccount;
    private int state;
    private String authorurl;
    private String remark;
    private String tname;
    private double latitude;
    private double longitude;
    private String mobile;
    private double discount;
    private int type;
    private int isscan;
    private String brandname;
    private double curmone;
    private double usefreezeIntegral;
    private long id;
    private long whid;

    /**
     * Posts type 4 and the warehouse id to the shop servlet, parses "datas" into NearLifeBean2
     * objects with Gson, copies the first bean's fields into this activity and opens the shop
     * detail screen with a subset of them.
     */
    public void myDianpu1() {
        Map<String, Object> reMap = new HashMap<>();
        reMap.put("type", 4);
        reMap.put("id", whid);

        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "zm/ShopAndLiZhangServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                        JSONArray array = new JSONArray(obj.getString("datas"));
                        // The list is reused and cleared, so repeated calls do not pile up
                        // entries.
                        if (listAll1 == null) {
                            listAll1 = new ArrayList<NearLifeBean2>();
                        } else {
                            listAll1.clear();
                        }
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject json = array.getJSONObject(i);
                            try {
                                // An element that Gson cannot map is skipped without notice, so
                                // the list can be shorter than the array.
                                NearLifeBean2 bean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean2.class);
                                listAll1.add(bean);
                            } catch (JsonSyntaxException e) {
                            }
                        }

                        if (listAll1.size() > 0) {
                            cityid = listAll1.get(0).getCityid();
                            townid = listAll1.get(0).getTownid();
                            provinceid = listAll1.get(0).getProvinceid();
                            shengname = listAll1.get(0).getProvincename();
                            shiname = listAll1.get(0).getCityname();
                            xianname = listAll1.get(0).getTownname();

                            latitude = listAll1.get(0).getYpoint();
                            longitude = listAll1.get(0).getXpoint();
                            reduisurl = listAll1.get(0).getReduisurl();
                            authorurl = listAll1.get(0).getAuthorurl();
                            address = listAll1.get(0).getAddress();
                            // This overwrites the product's name and reduisurl fields, so a later
                            // loadData1 forwards the shop's name.
                            name = listAll1.get(0).getName();
                            remark = listAll1.get(0).getRemark();
                            tname = listAll1.get(0).getTname();
                            yyzzurl = listAll1.get(0).getYyzzurl();
                            url = listAll1.get(0).getUrl();
                            whid = listAll1.get(0).getWhid();
                            state = listAll1.get(0).getState();
                            discount = listAll1.get(0).getDiscount();
                            type = listAll1.get(0).getType();
                            shopaccount = listAll1.get(0).getShopaccount();
                            working = listAll1.get(0).getWorking();
                            isscan = listAll1.get(0).getIsscan();
                            mobile = listAll1.get(0).getMobile();
                            brandname = listAll1.get(0).getBrandname();
                            Intent intent = new Intent();
                            intent.setClass(LinlangcangProductDetailActivity.this, FujindianpuDetile3Activity.class);

                            intent.putExtra("name", name);
                            intent.putExtra("address", address);
                            intent.putExtra("yyzzurl", yyzzurl);
                            intent.putExtra("url", url);
                            // The intent carries longitude as "xpoint" and latitude as "ypoint".
                            intent.putExtra("xpoint", longitude);
                            intent.putExtra("ypoint", latitude);
                            intent.putExtra("type", type);
                            intent.putExtra("mobile", mobile);
                            intent.putExtra("remark", remark);
                            intent.putExtra("discount", discount);
                            intent.putExtra("whid", whid);
                            intent.putExtra("working", working);
                            intent.putExtra("reduisurl", reduisurl);
                            intent.putExtra("brandname", brandname);
                            startActivity(intent);
                        } else {
                            ToastUtil.show(LinlangcangProductDetailActivity.this, jsonObject.getString("desc"));
                        }
                    } else if (jsonObject.getInt("flat") == 99) {
                        ToastUtil.reLogin(LinlangcangProductDetailActivity.this, true);
                    } else {
                        String desc = jsonObject.getString("desc");
                        ToastUtil.show(LinlangcangProductDetailActivity.this, desc);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(LinlangcangProductDetailActivity.this, "网络开小差了，请重试!");
            }
        });
        // The tag lets all requests marked "tag" be cancelled together with Volley's cancelAll.
        request.setTag("tag");
        rq.add(request);
    }


    //--------------------------------------------------刷新加载更多--------------------------------------------------
    @Override
    public void onRefresh() {

    }

    /**
     * Both XListView callbacks are empty, so this screen does no refresh or paging.
     */
    @Override
    public void onLoadMore() {

    }
    private double distence;
    /**
     * Region ids and the working flag are set only by myDianpu1; working is forwarded to the shop
     * screen.
     */
    private int cityid;
    private int townid;
    private int provinceid;
    private int working;
}
