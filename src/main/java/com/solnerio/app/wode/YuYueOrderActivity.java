/*
 * Shows one reservation order's details and lets the user act on it. onCreate reads the intent
 * extras, binds the views and calls XiangQingData, which posts the order id, parses the reply into
 * bean and hands off to initUi. initUi fills the price, time and address fields; for any type
 * other than "weiqueren" it also calls TouSuData, which loads a TSBean into tsbean and renders it
 * through initTousuUi. Button clicks then use bean to call the seller, open the map, complain,
 * withdraw a complaint, cancel with a reason or show the order QR code. Every request re-reads
 * "dingDanId" from the intent and shares one lazily created loading dialog.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.MyXfBean;
import com.solnerio.app.bean.TSBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.MapActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//预约订单
public class YuYueOrderActivity extends Activity implements View.OnClickListener {
    /**
     * Request code for the complaint screen; onActivityResult matches it to decide whether to
     * close this screen.
     */
    public static final int TS_CODE = 1;
    public LinearLayout linear_cardaddress;
    Button backBtn, tousu, luxian, quxiao, createQRC;
    private RadioButton mbtn1, mbtm3, mbtm4, mbtn2;
    TextView yuyuetime, jiesuantime, jiesuanfangshi, daijinquan, yanzhengma, yingyeshijian, jingyingdidian;
    TextView huiyuanprice, tvHongBao, tousuleixing, tousuneirong, zhekou, isyouhui, shifujine, jieshengjine, tv_name_xf_supply, nums, yingfujine, jifen;
    Button chesu;
    Double huiYuanPrice;
    Button tijiao;
    //图片
    ImageView img, zhao_iv1, zhao_iv2;
    String YuYueTime, JieSuanTime;
    protected ImageLoader imageLoader = null;
    private ImageLoader.ImageListener listener, zhaolistener1, zhaolistener2;

    String type;
    TSBean tsbean;
    MyXfBean bean;
    LinearLayout tousu_linear, juzheng_linear;
    /**
     * Shift mode from the intent, -1 when absent; initUi uses it only to hide the route button and
     * business hours, while other branches read bean.getIsshift() instead.
     */
    int isshift;
    String YanZhengMa, JieSheng, ShiFu, YingFu, imgUrl, name;
    double DaiJinQuan, MenDianPrice, ZheKou, JiFen;
    Long IsUerDaiJinQuan;
    int JieSuanType;
    int Num;
    /**
     * Order id, filled from the "dingDanId" extra by each request method and by the QR branch; the
     * complaint button sends whatever value is current.
     */
    long dingDanId;
    int orderId;
    Bundle bundle;

    TextView topName;
    TextView price;
    private TextView content;
    /**
     * Stays 0 unless the caller passes "tokenid"; when above 0, an unconfirmed order shows its due
     * time instead of hiding the time row.
     */
    long tokenid;

    /**
     * Created by whichever request runs first and reused after that, so its title is set only
     * once; the cancel request dismisses it without showing it.
     */
    private LoadingDialog mLoadingDialog;
    private RequestQueue rq;
    /**
     * Null until one of the four reason buttons is tapped; the submit button and showDolig both
     * refuse to go on while it is null.
     */
    private String refusereason;
    private RadioGroup RG;


    /**
     * requestWindowFeature must run before setContentView, or the platform throws. Listeners for
     * the complaint and QR buttons are attached only for "weiqueren" orders; any other type shows
     * the complaint panel and hides the complaint button. The detail request is started last,
     * after every view it fills has been found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yy_order);
        bundle = this.getIntent().getExtras();
        type = bundle.getString("YuYueType");
        isshift = bundle.getInt("isshift",-1);
        topName = (TextView) findViewById(R.id.top_name);
        topName.setText("订单详情");
        content = (TextView) findViewById(R.id.tv_content);
        rq = VolleyHttp.getAppRequestQueue(this);
        backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        tousu = (Button) findViewById(R.id.tousu);
        luxian = (Button) findViewById(R.id.luxian);
        luxian.setOnClickListener(this);
        tousu_linear = (LinearLayout) findViewById(R.id.tousu_linear);
        quxiao = (Button) findViewById(R.id.quxiao);
        quxiao.setOnClickListener(this);
        createQRC = (Button)findViewById(R.id.create_qrc_btn);
        if(type.equals("weiqueren")) {
            tousu.setOnClickListener(this);
            createQRC.setOnClickListener(this);
        }else{
            tousu_linear.setVisibility(View.VISIBLE);
            tousu.setVisibility(View.GONE);
        }
        mbtn1 = (RadioButton) findViewById(R.id.btn1);
        mbtn1.setOnClickListener(this);
        mbtn2 = (RadioButton) findViewById(R.id.btn2);
        mbtn2.setOnClickListener(this);
        mbtm3 = (RadioButton) findViewById(R.id.btn3);
        mbtm3.setOnClickListener(this);
        mbtm4 = (RadioButton) findViewById(R.id.btn4);
        mbtm4.setOnClickListener(this);

        img = (ImageView) findViewById(R.id.img_xf_supply);// 图片
        tv_name_xf_supply = (TextView) findViewById(R.id.tv_name_xf_supply);
        huiyuanprice = (TextView) findViewById(R.id.tv_date_xf_supply);
        jifen = (TextView) findViewById(R.id.jifen);
        price = (TextView) findViewById(R.id.price);
        zhekou = (TextView) findViewById(R.id.zhekou);
        yingfujine = (TextView) findViewById(R.id.yingfujine);
        jiesuanfangshi = (TextView) findViewById(R.id.jiesuanfangshi);//结算方式
        isyouhui = (TextView) findViewById(R.id.isyouhui);//优惠券
        shifujine = (TextView) findViewById(R.id.shifujine);//实付金额
        jieshengjine = (TextView) findViewById(R.id.jieshengjine);//节省金额 或者优惠金额
        yuyuetime = (TextView) findViewById(R.id.yuyuetime);//预约时间
        jiesuantime = (TextView) findViewById(R.id.jiesuantime);//结算时间

        nums = (TextView) findViewById(R.id.nums);//数量
        daijinquan = (TextView) findViewById(R.id.daijinquan);//代金券
        yanzhengma = (TextView) findViewById(R.id.yanzhengma);//验证码
        yingyeshijian = (TextView) findViewById(R.id.yingyeshijian);//营业时间
        jingyingdidian = (TextView) findViewById(R.id.jingyingdidian);//经营地点
        tvHongBao = (TextView) findViewById(R.id.hongbao);//红包
        juzheng_linear = (LinearLayout) findViewById(R.id.juzheng_linear);
        zhao_iv1 = (ImageView) findViewById(R.id.zhao_iv1);// 照片1
        zhao_iv2 = (ImageView) findViewById(R.id.zhao_iv2);// 照片2
        imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
        listener = ImageLoader.getImageListener(img, R.drawable.default_loading, R.drawable.default_loading);
        tijiao = (Button) findViewById(R.id.tijiao);//提交取消订单按钮
        tijiao.setOnClickListener(this);
        tousuleixing = (TextView) findViewById(R.id.tousuleixing);
        tousuneirong = (TextView) findViewById(R.id.tousuneirong);
        chesu = (Button) findViewById(R.id.chesu);
        chesu.setOnClickListener(this);
        Button buMobile = (Button) findViewById(R.id.submitBtn);
        buMobile.setBackgroundResource(R.drawable.ic_phone_light);
        buMobile.setVisibility(View.VISIBLE);
        buMobile.setOnClickListener(this);
        Bundle extra = this.getIntent().getExtras();
        if(extra != null) {
            tokenid = extra.getLong("tokenid");
        }
        XiangQingData();
    }

    /**
     * Confirms with the number shown, then starts ACTION_CALL, which dials at once rather than
     * opening the dialer and needs the CALL_PHONE permission. The negative button has an empty
     * handler because the dialog already closes itself on any button.
     */
    private void phone(final String phone){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否电话联系卖家？");
        builder.setMessage(phone);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Sends each click to its action by view id. The phone button returns early while bean is
     * still null, before the detail reply arrives. When getIsshift() is 2 the phone and map
     * buttons use the lz contact and coordinates; otherwise they use mobile1 and the shop's point.
     * The cancel button only reveals the reason group and submit button and hides itself; the
     * submit button then goes through showDolig.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.submitBtn) {
            if (bean == null) {
                return;
            }
            if(bean.getIsshift() == 2){
                phone(bean.getLzmobile());
            }else {
                phone(bean.getMobile1());
            }
        } else if (v.getId() == R.id.tv_lizhang_ph) {
            phone(bean.getLzmobile());
        } else if (v.getId() == R.id.tousu) {
            Intent i = new Intent(getApplicationContext(), LiJiTouSuActivity.class);
            Bundle b = new Bundle();
            b.putLong("orderId", dingDanId);
            i.putExtras(b);
            startActivityForResult(i,TS_CODE);
        } else if (v.getId() == R.id.luxian) {
            Intent i = new Intent(getApplicationContext(), MapActivity.class);
            if(bean.getIsshift() == 2) {
                i.putExtra("CURLONG", bean.getLzxpoint());
                i.putExtra("CURLAT", bean.getLzypoint());
            }else{
                i.putExtra("CURLONG", bean.getXpoint());
                i.putExtra("CURLAT", bean.getYpoint());
            }
            i.putExtra("ISSHOWSHOPMAP", true);
            startActivity(i);
        }else if (v.getId() == R.id.tv_lizhang_address) {
            Intent i = new Intent(getApplicationContext(), MapActivity.class);
            i.putExtra("CURLONG", bean.getLzxpoint());
            i.putExtra("CURLAT", bean.getLzypoint());
            i.putExtra("ISSHOWSHOPMAP", true);
            startActivity(i);
        } else if (v.getId() == R.id.chesu) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("确认要撤诉吗？");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    chesu();
                }
            });
            builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
        }else if(v.getId() == R.id.quxiao){
            RG = (RadioGroup) findViewById(R.id.RG);
            RG.setVisibility(View.VISIBLE);
            tijiao.setVisibility(View.VISIBLE);
            quxiao.setVisibility(View.GONE);
        }else if (v.getId() == R.id.create_qrc_btn){
            // getLong gives 0 when the extra is missing, and that 0 is what stops the QR screen
            // from opening.
            dingDanId = this.getIntent().getExtras().getLong("dingDanId");
            if("".equals(dingDanId) || dingDanId == 0){
                Toast.makeText(this,"订单号有误！",Toast.LENGTH_SHORT).show();
                return;
            }
            // The QR screen gets the bare order id as its text, for example id 1024 becomes
            // "1024".
            String erWeiUrl = String.valueOf(dingDanId);
            Intent i = new Intent();
            i.setClass(this, DisplayQRC.class);
            i.putExtra("erWeiUrl", erWeiUrl);
            startActivity(i);
        }else if (v.getId() == R.id.btn1){
            isTu1();
        }else if (v.getId() == R.id.btn2){
            isTu2();
        }else if (v.getId() == R.id.btn3){
            isTu3();
        }else if (v.getId() == R.id.btn4){
            isTu4();
        }else if (v.getId() == R.id.tijiao){
                if(refusereason == null) {
                    ToastUtil.show(this,"请选择取消订单原因！");
                }else{
                    showDolig(refusereason);
                }

        }
    }

    /**
     * Stores this button's label as the cancel reason and checks it by hand while unchecking the
     * other three, so exactly one reason stays selected; isTu2 to isTu4 do the same for their own
     * buttons.
     */
    public void isTu1() {
        refusereason = String.valueOf(mbtn1.getText().toString());
        mbtn1.setChecked(true);
        mbtn2.setChecked(false);
        mbtm3.setChecked(false);
        mbtm4.setChecked(false);

    }

    public void isTu2() {
        refusereason = String.valueOf(mbtn2.getText().toString());
        mbtn1.setChecked(false);
        mbtn2.setChecked(true);
        mbtm3.setChecked(false);
        mbtm4.setChecked(false);

    }

    public void isTu3() {
        refusereason = String.valueOf(mbtm3.getText().toString());
        mbtn1.setChecked(false);
        mbtn2.setChecked(false);
        mbtm3.setChecked(true);
        mbtm4.setChecked(false);

    }
    public void isTu4() {
        refusereason = String.valueOf(mbtm4.getText().toString());
        mbtn1.setChecked(false);
        mbtn2.setChecked(false);
        mbtm3.setChecked(false);
        mbtm4.setChecked(true);

    }


    // 取消订单确认对话框
    public void showDolig(final String refusereason) {
        // Checks the reason again because the method is public; on confirm it sends the cancel
        // request with marking 2.
        if (refusereason == null) {
            ToastUtil.show(this,"请选择取消订单原因！");
        }else{
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认要取消订单吗？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getDateFromNet1(2);
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
        }
    }

    /**
     * Posts the order id, the marking, user type 1 and the member id; the reason is added only for
     * marking 2 with a chosen reason. A reply whose "flat" is 0 counts as success: its "desc" is
     * shown and the screen closes. Any other reply shows "desc" and stays open, and a JSON error
     * is only logged.
     */
    private void getDateFromNet1(final int making) {
        dingDanId = this.getIntent().getExtras().getLong("dingDanId");
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("orderId", dingDanId);
        reMap.put("marking", making);
        reMap.put("usertype", 1);
        reMap.put("userid", CommonUtil.getVipId(this));
        if (making == 2 && refusereason != null) {
            reMap.put("refusereason", refusereason);
        }
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "sudi/SuDiOrderReceiveServlet" , reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                mLoadingDialog.dismiss();
                try {
                    Log.e("response", arg0);
                    JSONObject json = new JSONObject(arg0);
                    if(null !=json && json.has("flat") && json.getInt("flat") == 0) {
                        ToastUtil.show(YuYueOrderActivity.this, json.getString("desc"));
                        YuYueOrderActivity.this.finish();
                    }else {
                        ToastUtil.show(YuYueOrderActivity.this, json.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                mLoadingDialog.dismiss();
                ToastUtil.show(YuYueOrderActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    /**
     * From the complaint screen, any returned "name" extra sets the application's refresh flag and
     * closes this screen. Separately, result code 3 with "isRefresh" true hides the complaint
     * button but keeps the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TS_CODE:
                if(null != data){
                    String name = data.getExtras().getString("name");
                    if(null != name){
                        SolnerioApplication.isrefreshfortousu = true;
                        finish();
                    }
                }
                break;
        }
        if (resultCode == 3)//IsFanHui
        {
            if (null != data) {

                boolean isRefresh = data.getBooleanExtra("isRefresh", false);
                if (isRefresh) {
                    tousu.setVisibility(View.INVISIBLE);
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 撤诉请求
    private void chesu() {
        // Withdraws the complaint by posting the order id with the member id as "cardId". A "flat"
        // of 0 sets the application's withdraw refresh flag and closes the screen; otherwise the
        // server's "desc" is shown.
        dingDanId = this.getIntent().getExtras().getLong("dingDanId");
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("orderId", dingDanId);
        reMap.put("cardId", CommonUtil.getVipId(this));
        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("正在撤诉中");
        }
        mLoadingDialog.show();
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "CardRemoveComplainServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                try {
                    mLoadingDialog.dismiss();
                    JSONObject json = new JSONObject(arg0);
                    if (null != json && json.has("flat") && json.getInt("flat") == 0) {
                        try {
                            ToastUtil.show(YuYueOrderActivity.this, "撤诉成功！");
                            SolnerioApplication.isrefreshforchesu = true;
                            YuYueOrderActivity.this.finish();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtil.show(YuYueOrderActivity.this, R.string.data_parse_error);
                        }
                    } else {
                        ToastUtil.show(YuYueOrderActivity.this, json.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                mLoadingDialog.dismiss();
                ToastUtil.show(YuYueOrderActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    // 投诉数据请求
    private void TouSuData() {
        // Loads the complaint record for this order. Only a "flat" of 0 reply is parsed from its
        // "obj" field into tsbean and drawn; other replies just close the dialog and do nothing
        // else.
        dingDanId = this.getIntent().getExtras().getLong("dingDanId");
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("orderId", dingDanId);
        reMap.put("cardId", CommonUtil.getVipId(this));
        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("加载投诉数据中");
        }
        mLoadingDialog.show();
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ComplainOrderServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Log.e("response", arg0);
                mLoadingDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0);
                    if(null !=json && json.has("flat") && json.getInt("flat") == 0) {
                        try {
                            tsbean = VolleyHttp.getGson().fromJson(json.getString("obj"), TSBean.class);
                            initTousuUi();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ToastUtil.show(YuYueOrderActivity.this, R.string.data_parse_error);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                mLoadingDialog.dismiss();
                ToastUtil.show(YuYueOrderActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    /**
     * 预约详情请求
     */
    private void XiangQingData() {
        // Only the order id is sent. A "flat" of 0 reply has its "obj" field parsed into bean and
        // then runs initUi, which is the only place bean is set. Any other reply shows nothing,
        // and bad JSON shows the parse-error toast.
        dingDanId = this.getIntent().getExtras().getLong("dingDanId");
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("orderId", dingDanId);
        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("加载详情数据中");
        }
        mLoadingDialog.show();
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "OrderDetailsServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Log.e("response", arg0);
                mLoadingDialog.dismiss();
                String desc = null;
                try {
                    JSONObject json = new JSONObject(arg0);
                    if(null !=json && json.has("flat") && json.getInt("flat") == 0) {
                        desc = json.getString("desc");
                        bean = VolleyHttp.getGson().fromJson(json.getString("obj"), MyXfBean.class);
                        initUi();
                    }
                } catch (JSONException e) {
                    ToastUtil.show(YuYueOrderActivity.this, R.string.data_parse_error);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                mLoadingDialog.dismiss();
                ToastUtil.show(YuYueOrderActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    // 投诉Ui
    private void initTousuUi() {
        // Complaint types 1 to 3 map to fixed labels, and any other value shows the no-type text.
        // The note is rendered as HTML through imgGetter. Evidence is a comma list: "a.jpg" loads
        // one photo, "a.jpg,b.jpg" loads two, and "," splits to zero entries and hides both views.
        // Three or more entries load nothing.
        tousuleixing = (TextView) findViewById(R.id.tousuleixing);
        tousuneirong = (TextView) findViewById(R.id.tousuneirong);
        chesu = (Button) findViewById(R.id.chesu);
        chesu.setOnClickListener(this);
        int comtype = tsbean.getComtype();
        if (comtype == 1) {
            tousuleixing.setText("网上描述与实际商品/服务不符");
        } else if (comtype == 2) {
            tousuleixing.setText("当天门市价与示例商城网上标注不一致");
        } else if (comtype == 3) {
            tousuleixing.setText("预约的商品/服务的数量与实际不一致");
        } else {
            tousuleixing.setText("暂无类型");
        }
        tousuneirong.setText(Html.fromHtml(tsbean.getContentnote(),imgGetter,null));
        if(tsbean.getEvidence() != null &&
                !"".equals(tsbean.getEvidence().trim())){
            juzheng_linear.setVisibility(View.VISIBLE);
            if(tsbean.getEvidence() != null) {
                String str[] = tsbean.getEvidence().split(",");
                if (str.length == 1) {
                    zhaolistener1 = ImageLoader.getImageListener(zhao_iv1, R.drawable.default_loading, R.drawable.default_loading);
                    imageLoader.get(str[0], zhaolistener1);
                } else if (str.length == 2) {
                    zhaolistener1 = ImageLoader.getImageListener(zhao_iv1, R.drawable.default_loading, R.drawable.default_loading);
                    imageLoader.get(str[0], zhaolistener1);
                    zhaolistener2 = ImageLoader.getImageListener(zhao_iv2, R.drawable.default_loading, R.drawable.default_loading);
                    imageLoader.get(str[1], zhaolistener2);
                } else if (str.length == 0) {
                    zhao_iv1.setVisibility(View.GONE);
                    zhao_iv2.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Fills every detail view from bean, so it must run after bean is parsed. The QR button
     * appears only for state 0, and a null voucher amount is treated as 0.
     */
    private void initUi() {

        if(bean.getState() == 0) {
            createQRC.setVisibility(View.VISIBLE);

        }

        imgUrl = bean.getImgurl();// 图片
        name = bean.getName();
        YanZhengMa = bean.getValidated();
        if(bean.getSocoupmoney()==null){
            DaiJinQuan=0.00;//代金券
        }else{
        DaiJinQuan = bean.getSocoupmoney();//代金券
        }
        MenDianPrice = bean.getMendianprice();// 门店价
        Num = bean.getNums();
        JiFen = bean.getSplitmoney1();

        JieSuanType = bean.getJiesuanfangshi();//结算方式
        YuYueTime = bean.getCreatetime();// 预约时间
        JieSuanTime = bean.getBelievertimeto();//结算时间
        // Shift 3 with settlement type 1 is labelled cash on delivery; every other pair takes its
        // label from StringUtil.getJieSuanType.
        if(bean.getIsshift() == 3 && JieSuanType == 1){
            jiesuanfangshi.setText("结算方式:货到付款");
        }else {
            jiesuanfangshi.setText("结算方式:" + StringUtil.getJieSuanType(JieSuanType));
        }

        if(bean.getTousumar()==1){//投诉状态
            tousu.setVisibility(View.INVISIBLE);
        }
        IsUerDaiJinQuan = bean.getIsyouhui();//优惠券
        tv_name_xf_supply.setText(name);
        huiyuanprice.setText("订单金额:¥"+bean.getPrice());
        nums.setText("数量:" + String.valueOf(Num));
        jifen.setText("送红包:" + String.valueOf(JiFen));
        if (DaiJinQuan == 0) {
            daijinquan.setText("送代金券:0元");
        } else{
            daijinquan.setText("送代金券:" + String.valueOf(DaiJinQuan) + "元");
        }
        tvHongBao.setText("使用红包：" + DoubleUtil.keepTwoDecimal(bean.getHongbao()) + "元");

        // A non-zero coupon flag shows the coupon amount and charges orderprice; 0 shows a zero
        // coupon and charges the plain price.
        if (IsUerDaiJinQuan != 0) {
            isyouhui.setText("使用优惠券:"+bean.getCpmoney()+"元");
            shifujine.setText("实付金额:   ¥"+bean.getOrderprice());
        } else {
            isyouhui.setText("使用优惠券:"+"0 元");
            shifujine.setText("实付金额:   ¥"+bean.getPrice());
        }

         // Savings are the shop price times the count minus the order price. For example, 12.5 × 2
         // − 20 = 5.0 shows "5.00"; a result of zero or below goes through keepOneDecimal instead.
         double math = (MenDianPrice*Num-bean.getPrice());
        if(math>0){
            String es = String.format("%.2f", math);
            jieshengjine.setText("本次预约为您节省了:"+ es +"元");
        }else {
            jieshengjine.setText("本次预约为您节省了:" + DoubleUtil.keepOneDecimal(MenDianPrice * Num - bean.getPrice().doubleValue()) + "元");
        }
        price.setText("零售价:¥"+String.valueOf(MenDianPrice));
        if(bean.getIsshift()==3){
            zhekou.setText("会员价:"+ DoubleUtil.keepOneDecimal(bean.getCardprice().doubleValue()));
            content.setText("请在收到货后及时扫码溯源。"+"溯源方法：点击【直营速递】中【产品溯源】，扫描【溯源条形码】。");
        }else{
            zhekou.setText("会员价:"+ DoubleUtil.keepOneDecimal(bean.getCardprice().doubleValue()));
        }
        yuyuetime.setText("预约时间："+bean.getYuyuetime());
        // An unconfirmed order shows the due time only when tokenid is above 0, and otherwise
        // hides the row. Any other type shows the complaint time and starts the complaint request.
        if (type.equals("weiqueren")) {
            if(tokenid>0) {
                jiesuantime.setText("到期时间："+ bean.getEndtime());
            }else{
                jiesuantime.setText("爽约时间：" + JieSuanTime);
                jiesuantime.setVisibility(View.INVISIBLE);
            }
        } else {
            jiesuantime.setText("投诉时间：" + bean.getTousutime());
            TouSuData();
        }
        if(StringUtil.isEmpty(imgUrl)) {
            img.setImageResource(R.drawable.default_loading);
        }else{
            imageLoader.get(bean.getImgurl(), listener);
        }

        // This check uses the intent's isshift, not bean's; mode 3 hides the route button and the
        // business hours row.
        if(isshift == 3){
            luxian.setVisibility(View.INVISIBLE);
            yingyeshijian.setVisibility(View.GONE);
            findViewById(R.id.time).setVisibility(View.GONE);
        }else{
            if(StringUtil.isEmpty(bean.getStrDate())){
                yingyeshijian.setText("暂无");
            }else {
                yingyeshijian.setText(bean.getStrDate());
            }
        }
        linear_cardaddress = (LinearLayout) findViewById(R.id.linear_cardaddress);
        // The address row is shown only when the address is not null and not exactly one space;
        // otherwise the row stays INVISIBLE and keeps its space.
        if(bean.getCardaddress()!=null && !" ".equals(bean.getCardaddress())){
            linear_cardaddress.setVisibility(View.VISIBLE);
            jingyingdidian.setText(bean.getCardaddress());
        }else{
            linear_cardaddress.setVisibility(View.INVISIBLE);
        }

        // Shift 2 replaces the address just set with the lz address. Shift 3 unconfirmed orders in
        // state 12 get the cancel button.
        if(bean.getIsshift()==2){
            jingyingdidian.setText(bean.getLzaddr());
        }else if(bean.getIsshift()==3 && "weiqueren".equals(type) && bean.getState() == 12){
            quxiao.setVisibility(View.VISIBLE);
        }

        // With an lz name present, the lz panel's phone and address views become clickable, and
        // the top phone button and route button are hidden in favour of them.
        if(StringUtil.isEmpty(bean.getLzname())) {
            findViewById(R.id.view_lizhang).setVisibility(View.GONE);
        }else{
            findViewById(R.id.tv_lizhang_ph).setOnClickListener(this);
            findViewById(R.id.tv_lizhang_address).setOnClickListener(this);
            findViewById(R.id.submitBtn).setVisibility(View.GONE);
            findViewById(R.id.luxian).setVisibility(View.INVISIBLE);
            TextView tvLzName = (TextView) findViewById(R.id.tv_lizhang_name);
            TextView tvLzPhone = (TextView) findViewById(R.id.tv_lizhang_phone);
            TextView tvLzAddress = (TextView) findViewById(R.id.tv_address);
            tvLzName.setText("姓名：" + bean.getLzname());
            tvLzPhone.setText("手机号：" + bean.getLzmobile());
            tvLzAddress.setVisibility(View.GONE);
        }
        luxian.setEnabled(true);
        tousu.setEnabled(true);
    }
    /**
     * Resolves each image source in the complaint HTML as a local file path, using ic_error when
     * that fails. Bounds are set to the image's own size because an HTML image drawable without
     * bounds is drawn with no size.
     */
    private Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            drawable = Drawable.createFromPath(source);
            if (drawable == null)
                drawable = getResources().getDrawable(R.drawable.ic_error);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            return drawable;

        }
    };
}
