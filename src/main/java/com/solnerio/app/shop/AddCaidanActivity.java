/*
 * Collects the details of a new menu item: name, price, category, description, images, region and
 * dates. On submit it validates them and uploads them as one multipart request. Image pickers
 * share the static Bimp selection: each launch seeds or clears it, and onActivityResult copies it
 * back into the list named by the returned "action" extra. Second- and third-level types come from
 * POST requests on the shared Volley queue and are chosen through ListOfTypePop callbacks. The
 * user's choices live in fields that are read on the background upload thread.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.brand.SelectCityActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.UploadUtil;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.fragment.ProductchanpingrenzhengActivity;
import com.solnerio.app.shop.fragment.ShangpinxiangqingActivity;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ListOfTypePop;
import com.solnerio.app.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks, the type popup selections and the loading dialog being dismissed with
 * the back key.
 */
public class AddCaidanActivity extends Activity implements View.OnClickListener ,ListOfTypePop.TypePopInterface ,LoadingDialog.DialogDismissListener {
    private TextView tvTitle;
    private RelativeLayout buSelectImgs, buSelectZhuTu;
    private Button buSubmit;
    private ImageView img0, img1, img2, img3;
    private TextView tvFlag;
    Button btn;
    private RelativeLayout pa_daili_quyu;
    private ProductchanpingrenzhengActivity.OnProductApproveSuccess productApproveSuccessListener;
    /**
     * Passed as the last argument to StringUtil.setTextViewString whenever a chosen type name is
     * shown.
     */
    private final int LEN = 4;
    /**
     * Compared against the result code, not the request code: every picker is launched with
     * request code 12, and its result is recognised only by returning 18.
     */
    private final int RESULT_CODE_PICK_IMGS = 18;
    /**
     * Shared by crop(), which launches the crop screen, and onActivityResult, which matches its
     * result.
     */
    private final int CROP_REQUEST_CODE = 22;
    private static final String NULL = "";
    private TextView shop_title_tv;
    private RelativeLayout rl_xiangqing, rl_shouquanxiangqing;
    private EditText editGoodsName, editFormat, editUnit, editdabaozhuang,
            editdabaozhuangnum, editshipin, editBrand, editEnterpriseName,
            pa_edit_guige, pa_edit_shiping, edt_miaoshu;
    private RequestQueue rq;
    private String goodsName, format, unit, danwei, remark, shipinlianjie,
            enterpriseName, guige;
    private int making;
    private String begintime;
    private String endtime;
    private TextView textView66,textView12,textView11, textView10;
    private TextView tvSencoundType, tvThirdType, tvSelectService, tvSelectGoods, textView5, textView6, textView64, textView8, textView9;
    private List<SecondTypeBean> secTypeGoodList, secTypeServiceList;
    private String content = "";
    private String authContent;
    private CheckBox checkBox1, checkBox2;
    private Button buSelectLogo;
    /**
     * goodType is 1 or 2 and picks which cached second-type list is used; -1 in prodTypeTow or
     * prodTypethree means no type is chosen yet.
     */
    private int goodType = 1, prodTypeTow = -1, prodTypethree = -1;
    /**
     * sjdpid comes from the launching intent (default 0) and is sent as "fdid"; isLongOwn is set
     * by checkBox2; count is only logged in onCancelled.
     */
    private int sjdpid, count = 0, isLongOwn, isAuthProd = 1;
    private ListOfTypePop popThird, popSecound;
    /**
     * Filled from Bimp after a picker returns; upload sends each list's image paths, and only the
     * first item of imgListZhuTu goes as the single "slpic" file.
     */
    private List<ImageItem> imgListLogo, imgListDetail, imgListZhuTu;

    private String videourl;
    private SolnerioApplication app;
    private RelativeLayout shouquan_select_imgs;
    private LinearLayout shouquan;
    private LoadingDialog mLoadingDialog;
    /**
     * The upload currently running; starting a new one or pressing back on the loading dialog
     * cancels it.
     */
    private SubmitAsyncTask sat;
    /**
     * Region ids returned by SelectCityActivity under request code 9.
     */
    private long sId, townid, cId;
    private String sheng, city, town;
    /**
     * Set from SelectLeixinActivity's result (request 20); it must be above 0 for check() to let
     * the form through, so the default 0 blocks submission.
     */
    private int category;
    private String strName;
    private String str;
    /**
     * Region level 0 to 3 chosen by img0 to img3 and passed to SelectCityActivity; level 0 hides
     * the region row.
     */
    private int remaking = 1;
 /**
  * Id shared by showDialog and onCreateDialog for the date picker.
  */
 final int DATE_DIALOG = 1;
    /**
     * Seeded with today's date in intiView and overwritten with each date the user sets.
     */
    int mYear;
    int mMonth;
    int mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the framework throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shangjia_add_caidan);
        // Defaults to 0 when the launcher passes no "sjdpid"; the value is sent unchanged as
        // "fdid".
        sjdpid = getIntent().getIntExtra("sjdpid", 0);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
        shop_title_tv.setText("添加菜品");
        // Binds the views and listeners; it has to run after setContentView so findViewById can
        // resolve the layout's ids.
        intiView();

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; a case only fires for views that have this activity set as their
        // click listener.
        switch (v.getId()) {
            case R.id.button3:
                // The submit button: check() validates and, only if everything passes, starts the
                // upload.
                check();
                break;
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.pa_tv_select_goods:
                // 1 marks goods and 2 marks service; switching clears any chosen types because
                // they belong to the other kind.
                changeSelectImg(1);
                break;
            case R.id.pa_tv_select_service:
                changeSelectImg(2);
                break;
            case R.id.pa_select_secound_type:
                loadAndShowSecoundType(goodType);
                break;
            case R.id.pa_select_third_type:
                // Third-level types are requested by second-type id, so without one (-1) the user
                // is told to pick it first.
                if (prodTypeTow == -1) {
                    ToastUtil.show(this, "请先选择二级分类");
                    return;
                }
                loadAndShowThirdType(prodTypeTow);
                break;
            case R.id.pa_bu_select_imgs:
                // Detail images can only be picked after a thumbnail exists.
                if (imgListZhuTu == null || imgListZhuTu.size() == 0) {
                    ToastUtil.show(this, "请先选择缩略图");
                } else {
                    Intent in1 = new Intent();
                    in1.setClass(AddCaidanActivity.this, PublishedActivity.class);
                    // Bimp is static and shared by every picker, so it is seeded with this list to
                    // show earlier picks, or cleared so another picker's selection does not leak
                    // in.
                    if (imgListDetail != null) {
                        Bimp.setList(imgListDetail);
                    } else {
                        Bimp.clear();
                    }
                    // "action" 1 matches case 1 in onActivityResult, which stores the selection
                    // into imgListDetail.
                    in1.putExtra("is_crop", true);
                    in1.putExtra("action", 1);
                    in1.putExtra("total", 1);
                    in1.putExtra("title_name", "产品图片");
                    startActivityForResult(in1, 12);
                }
                break;
            case R.id.pa_bu_select_logo:
                Intent in2 = new Intent();
                in2.setClass(AddCaidanActivity.this, PublishedActivity.class);
                // Logo picker uses action 0, so its selection lands in imgListLogo.
                if (imgListLogo != null) {
                    Bimp.setList(imgListLogo);
                } else {
                    Bimp.clear();
                }
                in2.putExtra("action", 0);
                in2.putExtra("total", 1);
                in2.putExtra("title_name", "商标图片");
                startActivityForResult(in2, 12);
                break;
            case R.id.pa_bu_select_zhutu:
                Intent in3 = new Intent();
                in3.setClass(AddCaidanActivity.this, PublishedActivity.class);
                // Thumbnail picker uses action 2, which fills imgListZhuTu.
                if (imgListZhuTu != null) {
                    Bimp.setList(imgListZhuTu);
                } else {
                    Bimp.clear();
                }
                in3.putExtra("action", 2);
                in3.putExtra("total", 1);
                in3.putExtra("title_name", "缩略图");
                startActivityForResult(in3, 12);
                break;

            case R.id.rl_shouquanxiangqing:
                Intent in6 = new Intent();
                in6.setClass(AddCaidanActivity.this, ShangpinxiangqingActivity.class);
                // The result comes back under request 14 and is stored in authContent; any earlier
                // text is passed in for further editing.
                in6.putExtra("flag", 1);
                if (StringUtil.isNotEmpty(authContent)) {
                    in6.putExtra("authContent", authContent);
                }
                startActivityForResult(in6, 14);
                break;
            case R.id.shouquan_select_imgs:
                Intent in5 = new Intent();
                in5.setClass(AddCaidanActivity.this, PublishedActivity.class);
                // Uses the same list and action 0 as the logo picker but allows a total of 6, so
                // both pickers read and write imgListLogo.
                if (imgListLogo != null) {
                    Bimp.setList(imgListLogo);
                } else {
                    Bimp.clear();
                }
                in5.putExtra("action", 0);
                in5.putExtra("total", 6);
                in5.putExtra("title_name", "授权凭证");
                startActivityForResult(in5, 12);
                break;
            case R.id.rl_xiangqing:
                Intent in4 = new Intent();
                in4.setClass(AddCaidanActivity.this, ShangpinxiangqingActivity.class);
                // Existing description text is handed over for editing; the edited text returns
                // under request 13 into content.
                if (StringUtil.isNotEmpty(content)) {
                    in4.putExtra("content", content);
                }
                startActivityForResult(in4, 13);
                break;
            case R.id.pa_edit_goodsname:
                // Clears the hint when the field is tapped.
                editGoodsName.setHint("");

                break;
            case R.id.pa_edit_unit:
                editUnit.setHint("");
                break;
            case R.id.pa_edit_format:
                editFormat.setHint("");
                break;
            case R.id.img0:
                // Each level button swaps the four backgrounds to mark the chosen level and shows
                // or hides the region row.
                remaking = 0;
                pa_daili_quyu.setVisibility(View.GONE);
                img0.setBackgroundResource(R.drawable.quanguo1);
                img1.setBackgroundResource(R.drawable.sheng1);
                img2.setBackgroundResource(R.drawable.shi1);
                img3.setBackgroundResource(R.drawable.xian1);

                break;
            case R.id.img1:
                remaking = 1;
                pa_daili_quyu.setVisibility(View.VISIBLE);
                img0.setBackgroundResource(R.drawable.quanguo2);
                img1.setBackgroundResource(R.drawable.sheng2);
                img2.setBackgroundResource(R.drawable.shi1);
                img3.setBackgroundResource(R.drawable.xian1);

                break;
            case R.id.img2:
                remaking = 2;
                pa_daili_quyu.setVisibility(View.VISIBLE);
                img0.setBackgroundResource(R.drawable.quanguo2);
                img1.setBackgroundResource(R.drawable.sheng1);
                img2.setBackgroundResource(R.drawable.shi2);
                img3.setBackgroundResource(R.drawable.xian1);
                break;
            case R.id.img3:
                remaking = 3;
                pa_daili_quyu.setVisibility(View.VISIBLE);
                img0.setBackgroundResource(R.drawable.quanguo2);
                img1.setBackgroundResource(R.drawable.sheng1);
                img2.setBackgroundResource(R.drawable.shi1);
                img3.setBackgroundResource(R.drawable.xian2);
                break;
            case R.id.pa_daili_quyu:
                // The current level is passed along; the picked province, city and town come back
                // under request 9.
                Intent in7 = new Intent(this, SelectCityActivity.class);
                in7.putExtra("remaking", remaking);
                startActivityForResult(in7, 9);
                break;
            case R.id.pa_edit_brand:
                editBrand.setHint("");
                break;
            case R.id.rl_begintime:
                // making is set right after showDialog; it is read only later in onDateSet, once
                // the user confirms a date, so the order is harmless. 1 targets the begin date and
                // 2 the end date.
                showDialog(DATE_DIALOG);
                making = 1;
                break;
            case R.id.rl_endtime:
                showDialog(DATE_DIALOG);
                making=2;
                break;
            case R.id.pa_bu_select_biaoqian:
                Intent in8 = new Intent();
                // The chosen category's id and name come back under request 20.
                in8.setClass(AddCaidanActivity.this, SelectLeixinActivity.class);
                startActivityForResult(in8, 20);
                break;

            default:
                break;

        }

    }

    private void intiView() {
        // Shared request queue used by both type loaders.
        rq = VolleyHttp.getAppRequestQueue(this);
        app = (SolnerioApplication) getApplication();
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        findViewById(R.id.pa_bu_select_biaoqian).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        tvTitle.setText("添加菜品");
        textView6 = (TextView) findViewById(R.id.textView6);
        textView64 = (TextView) findViewById(R.id.textView64);
        textView66 = (TextView) findViewById(R.id.textView66);
        textView8 = (TextView) findViewById(R.id.textView8);
        textView5 = (TextView) findViewById(R.id.textView5);
        textView9 = (TextView) findViewById(R.id.textView9);
        textView12=(TextView)findViewById(R.id.textView12);
        textView10 = (TextView) findViewById(R.id.textView10);
        textView11 = (TextView) findViewById(R.id.textView11);
        tvSelectService = (TextView) findViewById(R.id.pa_tv_select_service);
        tvSencoundType = (TextView) findViewById(R.id.pa_tv_secound_type);
        tvThirdType = (TextView) findViewById(R.id.pa_tv_third_type);
        tvSelectGoods = (TextView) findViewById(R.id.pa_tv_select_goods);
        buSelectImgs = (RelativeLayout) findViewById(R.id.pa_bu_select_imgs);
        shouquan = (LinearLayout) findViewById(R.id.shouquan);
        buSubmit = (Button) findViewById(R.id.button3);
        // The layout's button is made visible and relabelled as the submit action.
        buSubmit.setVisibility(View.VISIBLE);
        buSubmit.setText("提交");
        buSelectZhuTu = (RelativeLayout) findViewById(R.id.pa_bu_select_zhutu);
        shouquan_select_imgs = (RelativeLayout) findViewById(R.id.shouquan_select_imgs);
        rl_shouquanxiangqing = (RelativeLayout) findViewById(R.id.rl_shouquanxiangqing);
        rl_endtime=(RelativeLayout) findViewById(R.id.rl_endtime);
        rl_begintime=(RelativeLayout) findViewById(R.id.rl_begintime);
        findViewById(R.id.pa_select_secound_type).setOnClickListener(this);
        findViewById(R.id.pa_select_third_type).setOnClickListener(this);
        // Today's date is the picker's starting date until the user sets one.
        final Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        tvSelectService.setOnClickListener(this);
        tvSelectGoods.setOnClickListener(this);
        buSelectZhuTu.setOnClickListener(this);
        buSelectImgs.setOnClickListener(this);
        shouquan_select_imgs.setOnClickListener(this);
        rl_shouquanxiangqing.setOnClickListener(this);
        rl_begintime.setOnClickListener(this);
        rl_endtime.setOnClickListener(this);
        buSubmit.setOnClickListener(this);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        // Checked sets isLongOwn to 1 and hides both date rows; unchecked sets 0 and shows them
        // again.
        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox2.isChecked()) {
                    rl_endtime.setVisibility(View.GONE);
                    rl_begintime.setVisibility(View.GONE);
                    isLongOwn = 1;
                } else {
                    rl_endtime.setVisibility(View.VISIBLE);
                    rl_begintime.setVisibility(View.VISIBLE);
                    isLongOwn = 0;
                }
            }
        });
        rl_xiangqing = (RelativeLayout) findViewById(R.id.rl_xiangqing);
        rl_xiangqing.setOnClickListener(this);
        editGoodsName = (EditText) findViewById(R.id.pa_edit_goodsname);
        editGoodsName.setOnClickListener(this);
        editFormat = (EditText) findViewById(R.id.pa_edit_format);
        editFormat.setOnClickListener(this);
        pa_edit_shiping = (EditText) findViewById(R.id.pa_edit_shiping);
        edt_miaoshu = (EditText) findViewById(R.id.edt_miaoshu);
        // goodsName is only ever set here, so check() relies on this watcher rather than reading
        // the field.
        editGoodsName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Trims leading and trailing spaces as the user types. If trimming shortened the text,
            // setText fires this watcher again with equal lengths, so it stops after one extra
            // pass. For example " abc " becomes "abc" with the cursor moved to the end.
            @Override
            public void afterTextChanged(Editable s) {
                String s1 = s.toString();
                if (s1 != null) {
                    String s2 = s1.trim();
                    if (s2.length() < s1.length()) {
                        goodsName = s2;
                        editGoodsName.setText(s2);
                        editGoodsName.setSelection(s2.length());
                    } else {
                        goodsName = s2;
                    }
                }
            }
        });

    }

    public void display() {
    }

    private void startAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        // Fades from fully opaque to transparent over 3.5 seconds and hides tvFlag when it ends.
        alphaAnimation.setDuration(3500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvFlag.setVisibility(View.GONE);
            }
        });
    }

    private void check() {
        Log.e("upload_info", "按钮被点击");
        // Price, description and video link are read from their fields at submit time.
        format = editFormat.getText().toString();
        remark = edt_miaoshu.getText().toString();
        videourl = pa_edit_shiping.getText().toString();

        // Checks run in order: name, price, category above 0, detail images, thumbnail. The first
        // failure shows a toast and nothing is sent; for example, a filled name and price with no
        // category picked (still 0) stops at the category toast.
        if (goodsName == null || goodsName.equals("")) {
            ToastUtil.show(this, "请输入产品名称!");
        } else if (format == null || format.equals("")) {
            ToastUtil.show(this, "请输入产品价格!");
        }else if (category <=0) {
            ToastUtil.show(this, "请选择产品类型!");
        } else if (imgListDetail == null || imgListDetail.size() == 0) {
            ToastUtil.show(this, "请选择产品图片!");
        } else if (imgListZhuTu == null || imgListZhuTu.size() == 0) {
            ToastUtil.show(this, "请选择缩略图!");
        } else {
            // Created once and reused; outside touches cannot dismiss it, and a back-key dismissal
            // reaches onDialogDismissByBackKey, which cancels the upload.
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this);
                mLoadingDialog.setCanceledOnTouchOutside(false);
                mLoadingDialog.setOnDialogDismissListener(this);
                mLoadingDialog.setTitle("提交中");
            }
            // Shown before the task starts; onPostExecute dismisses it when the upload returns.
            mLoadingDialog.show();
            startSubmit();
        }
    }

    private void startSubmit() {
        Log.e("upload_info", "数据校验完毕");
        // cancel(true) interrupts an earlier upload, and AsyncTask then calls its onCancelled
        // instead of onPostExecute, so only the newest task reports a result.
        if (sat != null) {
            sat.cancel(true);
        }
        sat = new SubmitAsyncTask();
        sat.execute();
    }

    private void changeSelectImg(int action) {
        // Acts only when the kind actually changes; it resets both type ids to -1 and restores the
        // default labels.
        if (goodType != action) {
            prodTypeTow = -1;
            prodTypethree = -1;
            tvSencoundType.setText(R.string.secound_type);
            tvThirdType.setText(R.string.third_type);
            Drawable drawableSelect = getResources().getDrawable(R.drawable.heart_select);
            Drawable drawableUnSelect = getResources().getDrawable(R.drawable.heart_unselect);
            // setCompoundDrawables draws using each drawable's bounds, so they are set to the
            // intrinsic minimum size first.
            drawableSelect.setBounds(0, 0, drawableSelect.getMinimumWidth(), drawableSelect.getMinimumHeight());
            drawableUnSelect.setBounds(0, 0, drawableUnSelect.getMinimumWidth(), drawableUnSelect.getMinimumHeight());
            switch (action) {
                case 1:
                    tvSelectService.setCompoundDrawables(drawableUnSelect, null, null, null);
                    tvSelectGoods.setCompoundDrawables(drawableSelect, null, null, null);
                    break;
                case 2:
                    tvSelectService.setCompoundDrawables(drawableSelect, null, null, null);
                    tvSelectGoods.setCompoundDrawables(drawableUnSelect, null, null, null);
                    break;
            }
            // Updated last so the comparison above still sees the previous kind.
            goodType = action;
        }
    }

    private void loadAndShowSecoundType(int type1Id) {
        // A list cached by an earlier response is shown at once and no request is made; both kinds
        // anchor the popup on tvSelectService.
        switch (type1Id) {
            case 1:
                if (secTypeServiceList != null) {
                    popSecound = new ListOfTypePop(AddCaidanActivity.this, secTypeServiceList, null, 2);
                    popSecound.setOnBottomClickListener(AddCaidanActivity.this);
                    popSecound.show(tvSelectService);
                    return;
                }
                break;
            case 2:
                if (secTypeGoodList != null) {
                    popSecound = new ListOfTypePop(AddCaidanActivity.this, secTypeGoodList, null, 2);
                    popSecound.setOnBottomClickListener(AddCaidanActivity.this);
                    popSecound.show(tvSelectService);
                    return;
                }
                break;
        }
        // Without a cached list, the second types for this kind are requested from "Type2Servlet"
        // by type1Id, with no error listener.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("type1Id", type1Id);
        LlJsonHttp request = new LlJsonHttp(AddCaidanActivity.this, Request.Method.POST, "Type2Servlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The "obj" value is read as a string holding a JSON array. Elements Gson
                    // cannot parse are skipped, so popup positions count only the parsed beans.
                    if (jsonObject != null && jsonObject.has("obj")) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("obj"));
                        int len = jsonArray.length();
                        List<SecondTypeBean> list = new ArrayList<SecondTypeBean>();
                        for (int i = 0; i < len; i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            try {
                                SecondTypeBean stb = VolleyHttp.getGson().fromJson(json.toString(), SecondTypeBean.class);
                                list.add(stb);
                            } catch (JsonSyntaxException e) {
                            }
                        }
                        // The parsed list is cached under the kind it was requested for, so the
                        // next tap skips the request.
                        switch (type1Id) {
                            case 1:
                                secTypeServiceList = list;
                                popSecound = new ListOfTypePop(AddCaidanActivity.this, secTypeServiceList, null, 2);
                                popSecound.setOnBottomClickListener(AddCaidanActivity.this);
                                popSecound.show(tvSelectService);
                                break;
                            case 2:
                                secTypeGoodList = list;
                                popSecound = new ListOfTypePop(AddCaidanActivity.this, list, null, 2);
                                popSecound.setOnBottomClickListener(AddCaidanActivity.this);
                                popSecound.show(tvSelectService);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
        rq.add(request);
    }

    private void loadAndShowThirdType(int id) {
        // Third types are not cached; every tap sends a new "Type3Servlet" request for the chosen
        // second type.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("type2Id", id);
        LlJsonHttp request = new LlJsonHttp(AddCaidanActivity.this, Request.Method.POST, "Type3Servlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    List<ThirdTypeBean> thirdTypeBeans = new ArrayList<ThirdTypeBean>();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("obj")) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("obj"));
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            ThirdTypeBean ttbBean = VolleyHttp.getGson().fromJson(json.toString(), ThirdTypeBean.class);
                            thirdTypeBeans.add(ttbBean);
                        }
                    }
                    // The popup is shown even when "obj" is missing, with an empty list in that
                    // case.
                    popThird = new ListOfTypePop(AddCaidanActivity.this, null, thirdTypeBeans, 3);
                    popThird.setOnBottomClickListener(AddCaidanActivity.this);
                    popThird.show(tvSelectService);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
        rq.add(request);
    }

    @Override
    public void onSecoundTypeItemClick(int id) {
        // id is the position in the popup, resolved against the list for the current goodType.
        SecondTypeBean bean;
        if (goodType == 1) {
            bean = secTypeServiceList.get(id);
        } else {
            bean = secTypeGoodList.get(id);
        }
        prodTypeTow = bean.getId();
        // A new second type clears the third-type choice and its label.
        prodTypethree = -1;
        tvThirdType.setText(R.string.third_type);
        StringUtil.setTextViewString(tvSencoundType, bean.getName(), LEN);
    }

    @Override
    public void onThirdTypeItemClick(ThirdTypeBean bean) {
        // Stores the chosen third type's id and shows its name.
        StringUtil.setTextViewString(tvThirdType, bean.getName(), LEN);
        prodTypethree = bean.getId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matched on result code 18 for any request code; the "action" extra says which list the
        // selection belongs to, and the result intent is expected to carry extras.
        if (resultCode == RESULT_CODE_PICK_IMGS) {
            int action = data.getExtras().getInt("action");
            switch (action) {
                case 0:
                    // The list is replaced only when Bimp holds a selection, so an empty return
                    // keeps the previous picks.
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListLogo = Bimp.getList();
                    }
                    if (imgListLogo != null) {
                        if (imgListLogo.size() == 0) {
                            textView8.setText("点击选择");
                        } else {
                            textView8.setText("已选择");
                        }
                    }
                    break;
                case 1:
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListDetail = Bimp.getList();
                    }
                    if (imgListDetail != null) {
                        if (imgListDetail.size() == 0) {
                            textView6.setText("点击选择");
                        } else {
                            // Shows the number of picked images, for example 3 detail images gives
                            // the selected text followed by 3.
                            textView6.setText("已选择" + imgListDetail.size() + "张");
                        }
                    }
                    break;
                case 2:
                    if (Bimp.selectBitmap.size() > 0) {
                        imgListZhuTu = Bimp.getList();
                        if (imgListZhuTu != null) {
                            if (imgListZhuTu.size() == 0) {
                                textView64.setText("点击选择");
                            } else {
                                textView64.setText("已选择" + imgListZhuTu.size() + "张");
                            }
                        }
                    }
                    break;

            }
            // picked images are handled here without passing on to the superclass
            return;
        } else if (requestCode == CROP_REQUEST_CODE) {
            // The crop screen was asked for return-data, so the cropped bitmap arrives in the
            // "data" extra; it is saved to a file and replaces the first thumbnail.
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                Bitmap bitmap = bundle.getParcelable("data");
                if (bitmap == null) {
                    ToastUtil.show(this, "图片裁剪失败，请重试");
                    return;
                }
                imgListZhuTu.set(0, saveImage(bitmap));
                if (imgListZhuTu != null) {
                    if (imgListZhuTu.size() == 0) {
                        textView64.setText("点击选择");
                    } else {
                        textView64.setText("已选择");
                    }
                }
            }
        } else if (requestCode == 13) {
            if (data == null) {
                return;
            }
            // Stores the edited description and marks the row as edited.
            content = data.getExtras().getString("content");
            textView5.setText("已编辑");
        } else if (requestCode == 14) {
            if (data == null) {
                return;
            }
            // Stores the edited authorisation text and marks its row as edited.
            authContent = data.getExtras().getString("content");
            textView9.setText("已编辑");
        } else if (requestCode == 9) {
            // Joins the returned names with "-", each added only if the one before it is
            // non-empty. For example sheng "A", city "B" and an empty town give "A-B". With an
            // empty sheng, str keeps its previous value.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    sId = bundle.getLong("sId");
                    cId = bundle.getLong("cId");
                    townid = bundle.getLong("townid");
                    sheng = bundle.getString("sheng");
                    city = bundle.getString("city");
                    town = bundle.getString("town");
                    if (StringUtil.isNotEmpty(sheng)) {
                        str = sheng;
                        if (StringUtil.isNotEmpty(city)) {
                            str = sheng + "-" + city;
                            if (StringUtil.isNotEmpty(town)) {
                                str = sheng + "-" + city + "-" + town;
                            }
                        }

                    }
                    textView12.setText(str);
                }

            }

        }
        else if (requestCode == 20) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            // A missing "id" gives -1, which check() rejects just like no pick.
            category  = bundle.getInt("id", -1);
            strName = bundle.getString("name");
            textView66.setText(strName);
        }
        
        // Reached by every branch except the image-picker result and the early returns.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void crop(Uri uri) {
        // Asks the system crop screen for a square 200 by 200 image returned inline; the result is
        // handled under CROP_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    private ImageItem saveImage(Bitmap bitmap) {
        // Writes the bitmap out through ImageUtil and wraps both bitmap and path in an ImageItem,
        // because the upload reads each item's image path.
        String path = ImageUtil.savePicToSdcard(bitmap);
        ImageItem imageItem = new ImageItem();
        imageItem.setBitmap(bitmap);
        imageItem.setImagePath(path);
        return imageItem;
    }

    @Override
    public void onDialogDismissByBackKey() {
        // Back-key dismissal of the loading dialog cancels the running upload; later, onCancelled
        // runs instead of onPostExecute.
        if (sat != null) {
            sat.cancel(true);
        }
    }

    /**
     * Runs the upload off the main thread. It reads the activity's fields directly when it runs,
     * so their values at that moment are what gets sent.
     */
    private class SubmitAsyncTask extends AsyncTask<String, android.R.integer, String> {


        @Override
        protected String doInBackground(String... params) {
            // Sends the form fields spName, price, category, remark, fdid (sjdpid) and mark "0";
            // videourl is added only when non-empty.
            Map<String, String> reMap = new HashMap<>();
            Log.e("upload_info", "上传子线程创建成功");
            reMap.put("spName", goodsName);
            reMap.put("price", format);
            reMap.put("category", String.valueOf(category));
            reMap.put("remark", remark);
            reMap.put("fdid", String.valueOf(sjdpid));
            reMap.put("mark", String.valueOf(0));

            if (StringUtil.isNotEmpty(videourl)) {
                reMap.put("videourl", videourl);
            }
            // Fixed endpoint that receives the new item.
            String url = "http://app.shop.example/servlet/menu/CreateMenuServlet";
            UploadUtil up = UploadUtil.getInstance();
            // Detail paths go as "desPic" and logo or authorisation paths as "authImage"; either
            // list stays null when its source list is null.
            List<String> pathList = null;
            if (imgListDetail != null) {
                pathList = new ArrayList<String>();
                int size = imgListDetail.size();
                for (int i = 0; i < size; i++) {
                    pathList.add(imgListDetail.get(i).getImagePath());
                }
            }
            List<String> pathList1 = null;
            if (imgListLogo != null) {
                pathList1 = new ArrayList<String>();
                int size = imgListLogo.size();
                for (int i = 0; i < size; i++) {
                    pathList1.add(imgListLogo.get(i).getImagePath());
                }
            }
            // Only the first thumbnail is sent, as the single "slpic" file, or null if none was
            // picked.
            File file0 = null;
            if (imgListZhuTu != null && imgListZhuTu.size() != 0) {
                file0 = new File(imgListZhuTu.get(0).getImagePath());
            }
            Log.e("upload_info", "需要传的数据准备完毕");
            // The blocking upload's returned text becomes the result handed to onPostExecute.
            return up.upLoadFiles1(AddCaidanActivity.this, file0, "slpic", pathList1, "authImage", pathList, "desPic", url, reMap);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed first, whatever the outcome.
            mLoadingDialog.dismiss();
            Log.e("result", String.valueOf(result));
            // A non-empty response is shown as a toast. For the brand-name message nothing else
            // happens. Otherwise, when ShopSP.getflat returns 0, the launching intent is returned
            // with RESULT_OK and isRefresh true, and the screen closes. A null or empty response
            // gets the empty-server-data toast.
            if (result != null && !"".equals(result)) {
                if ("请确认品牌名称的完整性!".equals(result)) {
                    ToastUtil.show(AddCaidanActivity.this, result);
                } else {
                    ToastUtil.show(AddCaidanActivity.this, result);
                    int flat = ShopSP.getflat(AddCaidanActivity.this);
                    if (flat == 0) {
                        Intent intent = getIntent();
                        intent.putExtra("isRefresh", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            } else {
                ToastUtil.show(AddCaidanActivity.this, "服务器返回数据为空");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.e("upload_info", "上传线程结束" + count);
        }

    }

    private RelativeLayout rl_begintime;
    private RelativeLayout rl_endtime;
    /**
     * Added to the zero-based month from the picker to get the calendar month.
     */
    private int increaseNum = 1;

    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Stored so the fields match the last date set.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            String Month;
            // Pads to two digits: monthOfYear 0 gives "01", monthOfYear 8 gives "09", and
            // monthOfYear 9 gives "10". Days below 10 get a leading zero, so 5 gives "05".
            if (mMonth < 9) {
                Month = String.valueOf("0" + (mMonth + increaseNum));
            } else {
                Month = String.valueOf(mMonth + increaseNum);
            }
            String Day;
            if (mDay < 10) {
                Day = String.valueOf("0" + (mDay));
            } else {
                Day = String.valueOf(mDay);
            }
            // making chooses the target: 1 writes begintime into textView10 and 2 writes endtime
            // into textView11; any other value only updates the date fields.
            if (making==1){
                begintime = String.valueOf(mYear) + "-" + Month + "-" + Day;
                textView10.setText(begintime);
            }else if(making==2){
                endtime = String.valueOf(mYear) + "-" + Month + "-" + Day;
                textView11.setText(endtime);
            }
        }
    };

    /**
     * Managed dialog: Activity calls this the first time showDialog uses an id and reuses that
     * dialog afterwards, so the picker starts at the date held when it was first built.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG:
                dialog = new DatePickerDialog(this, mdateListener, mYear, mMonth, mDay);
                break;
        }
        // Returns null for any id other than DATE_DIALOG.
        return dialog;
    }

}
