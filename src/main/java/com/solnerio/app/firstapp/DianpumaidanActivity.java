/*
 * Lets a user pay a store either a typed amount or a fixed total passed in the launching Intent,
 * using WeChat, Alipay, stored value or 邻郎币 chosen from a spinner. onCreate reads the Intent
 * extras and wires the amount field and the spinner, which keep payMoney and zhifuType current.
 * The pay button checks both and opens the confirmation dialog in tishi, whose positive button
 * dispatches on zhifuType. Stored value and coins are posted straight to the pay servlet by
 * Commet. WeChat and Alipay instead set isGotoThirdPartyPayment and hand off to another app, so
 * onResume later reads the result or asks the server through queryPayState, using appserialno.
 * When mark is 1, a successful payment also removes matching cart rows from the LitePal store
 * through del.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.Gouwuche;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xiao.util.MD5;
import com.xiao.util.RandomNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class DianpumaidanActivity extends Activity implements View.OnClickListener{
    /**
     * WeChat API handle created with a null app id when the activity is constructed; Commetweixin
     * passes it to WxPayUtil.sendWxPayReg to start a WeChat payment.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    private RequestQueue rq;
    private LoadingDialog mLoadingDialog;
    /**
     * whid is sent with each payment request and filters the cart rows in del; id is sent as
     * orderid only when mark is 1.
     */
    private long whid, id;
    /**
     * flg equal to 1 enables the 邻郎币 reward hint. mark 0 lets the user type the amount; any other
     * value uses totleprice when it is positive. mark 1 also attaches the order id and clears cart
     * rows after success.
     */
    private int flg,mark;
    private ImageView img0;
    private TextView tv_name, tv_address, textView2, tv_yue, tv_tishi1;
    private EditText edt_jine, password;
    /**
     * discount is the reward rate applied to a typed amount. curmone and usefreezeIntegral appear
     * only in the spinner labels. jifen is the precomputed reward shown when the amount is fixed.
     */
    private double discount, HUHUIDU, curmone, jifen,usefreezeIntegral;
    /**
     * price holds the raw amount text. appserialno is generated before a third-party payment and
     * later sent to the result query. passWord is read from the password field when the pay button
     * is pressed.
     */
    private String price,address,reduisurl,name,appserialno,passWord;
    private RelativeLayout rl_yue;
    private Button shop_logout_btn;
    private double totleprice;
    /**
     * Amount actually charged; the pay button refuses anything not above zero.
     */
    private double payMoney;
    /**
     * Payment code sent as paytype: 2 WeChat, 1 Alipay, 0 stored value, 3 邻郎币; it stays 0 until
     * the spinner reports a selection.
     */
    private int zhifuType;
    private LinearLayout linearLayout_password;
    Spinner spinner;
    private ArrayAdapter<String> adapter;
    List<String> typeList;
    private TextView shop_title_tv;
    private String ordernums;
    private List<Gouwuche> listAll3,listAll4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fandian_maidan);
        rq = VolleyHttp.getAppRequestQueue(this);
        // Cart rows handed over by the caller; del later overwrites this list with its own query.
        listAll4=(ArrayList<Gouwuche>) getIntent().getSerializableExtra("listAll4");
        name=getIntent().getStringExtra("name");
        address=getIntent().getStringExtra("address");
        totleprice = getIntent().getDoubleExtra("totleprice", 0);
        reduisurl=getIntent().getStringExtra("reduisurl");
        id=getIntent().getLongExtra("id", 0);
        discount = getIntent().getDoubleExtra("discount", 0);
        HUHUIDU = getIntent().getDoubleExtra("HUHUIDU", 0);
        curmone = getIntent().getDoubleExtra("curmone", 0);
        jifen = getIntent().getDoubleExtra("jifen", 0);
        mark = getIntent().getIntExtra("mark", 0);
        usefreezeIntegral = getIntent().getDoubleExtra("usefreezeIntegral", 0);
        whid = getIntent().getLongExtra("whid", 0);
        flg = getIntent().getIntExtra("flg", 0);
        shop_title_tv=(TextView) findViewById(R.id.shop_title_tv);
        shop_title_tv.setText("店铺买单");
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        findViewById(R.id.shop_logout_btn).setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        img0 = (ImageView) findViewById(R.id.img0);
        tv_name.setText(name);
        tv_address.setText(address);
        // Uses the same drawable while loading and on failure; fit and centerCrop scale the image
        // to the ImageView's size.
        Picasso.with(this).load(reduisurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(this).into(img0);
        tv_tishi1 = (TextView) findViewById(R.id.tv_tishi1);
        // With a positive discount the rate is shown as a percentage, e.g. discount 0.05 gives
        // 0.05 × 100 = 5.
        if (flg == 1) {
            if (discount <= 0) {
                tv_tishi1.setText("您还不能享受互惠积分");
                tv_tishi1.setVisibility(View.GONE);
            } else {
                tv_tishi1.setText("享受结算价额" + DoubleUtil.keepTwoDecimal(discount * 100) + "%的互惠积分");
            }
        } else {
            tv_tishi1.setVisibility(View.GONE);
        }
        textView2 = (TextView) findViewById(R.id.textView2);
        textView2.setText("账户剩余储值");
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        rl_yue = (RelativeLayout) findViewById(R.id.rl_yue);
        edt_jine = (EditText) findViewById(R.id.edt_jine);
        // Typed-amount mode: each edit recomputes payMoney and the reward preview.
        if (mark == 0) {
            DoubleUtil.setHintTextSize(edt_jine, "请与收银员确认后填写", 16);
            edt_jine.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    price = s.toString();
                        // An empty field or a lone "." would make Double.valueOf throw, so both
                        // count as 0 and hide the hint.
                        if(price==null||"".equals(price)||".".equals(price)){
                            payMoney = 0;
                            tv_tishi1.setVisibility(View.GONE);
                        }else{
                        payMoney = Double.valueOf(price);
                        if (flg == 1) {
                            // Rewards under one cent are hidden. With discount 0.05, typing 200
                            // shows 10 coins, while 0.1 gives 0.005 and hides the hint.
                            if (payMoney * discount < 0.01) {
                                tv_tishi1.setVisibility(View.GONE);
                            } else {
                                tv_tishi1.setVisibility(View.VISIBLE);
                                tv_tishi1.setText("本次消费您将获得" + DoubleUtil.keepTwoDecimal(payMoney * discount) + "的邻郎币");
                            }
                        } else {
                            tv_tishi1.setVisibility(View.GONE);
                        }
                        }
                }
            });
        } else {
            // A positive preset total locks the field to that amount, and the reward hint uses
            // jifen instead of payMoney × discount.
            if(totleprice>0){
                payMoney=totleprice;
                edt_jine.setText(DoubleUtil.keepTwoDecimal(payMoney));
                edt_jine.setFocusable(false);
                edt_jine.setFocusableInTouchMode(false);
                if (flg == 1) {
                    if (jifen < 0.01) {
                        tv_tishi1.setVisibility(View.GONE);
                    } else {
                        tv_tishi1.setVisibility(View.VISIBLE);
                        tv_tishi1.setText("本次消费您将获得" +DoubleUtil.keepTwoDecimal( jifen) + "的邻郎币");
                    }
                } else {
                    tv_tishi1.setVisibility(View.GONE);
                }
            }else{
                // No preset total: the user types the amount freely and no reward hint is shown.
                tv_tishi1.setVisibility(View.GONE);
                edt_jine.setFocusable(true);
                edt_jine.setFocusableInTouchMode(true);
                edt_jine.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        price = s.toString();
                        // Same guard as above: an empty field or a lone "." counts as 0 instead of
                        // being parsed.
                        payMoney = "".equals(price) || ".".equals(price) ? 0 : Double.valueOf(price);
                    }
                });
            }
        }
        linearLayout_password=(LinearLayout) findViewById(R.id.linearLayout_password);
        spinner = (Spinner) findViewById(R.id.spinner1);
        typeList = new ArrayList<String>();
        typeList.add("微信");
        typeList.add("支付宝");
        // The balance labels are formatted once here and do not change while the screen is open.
        typeList.add("储值(¥"+DoubleUtil.keepTwoDecimal(curmone)+")");
        typeList.add("邻郎币("+DoubleUtil.keepTwoDecimal(usefreezeIntegral)+")");
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, typeList);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Maps spinner position to zhifuType: position 0 (WeChat) gives 2, 1 (Alipay)
                // gives 1, 2 (stored value) gives 0, 3 (coins) gives 3. The last two show the
                // password row. For position 0 the later chain matches nothing, so zhifuType stays
                // 2.
                int zhifuType1=position+1;
                if (zhifuType1 == 1) {
                    linearLayout_password.setVisibility(View.GONE);
                    zhifuType=2;
                }
                if (zhifuType1 == 2) {
                    linearLayout_password.setVisibility(View.GONE);
                    zhifuType=1;
                } else if (zhifuType1 == 3) {
                    linearLayout_password.setVisibility(View.VISIBLE);
                    zhifuType=0;
                }else if (zhifuType1 == 4) {
                    linearLayout_password.setVisibility(View.VISIBLE);
                    zhifuType=3;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Set just before handing off to WeChat or Alipay, so onResume knows to check the outcome on
     * return.
     */
    private boolean isGotoThirdPartyPayment = false;// 是否跳转到第三方付款
    @Override
    protected void onResume() {
        super.onResume();
        // The value from ShopSP.getWeiXin picks the outcome. 0 counts as success: it stores 1 with
        // setCood, clears the cart when mark is 1 and shows the success dialog. -1 counts as
        // failure and stores 2. -2 means cancelled. Any other value asks the server. The flag is
        // cleared in every branch but the last, where queryPayState's callbacks clear it.
        if (isGotoThirdPartyPayment) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this);
            }
            mLoadingDialog.setTitle("查询支付结果");
            ToastUtil.reLogin(this, true);
            if (ShopSP.getWeiXin(DianpumaidanActivity.this) == 0) {
                mLoadingDialog.dismiss();
                ShopSP.setCood(DianpumaidanActivity.this, 1);
                if(mark==1){
                    del();
                }
                showErrorDialog1();
                isGotoThirdPartyPayment = false;
            }else if (ShopSP.getWeiXin(DianpumaidanActivity.this) == -1) {
                mLoadingDialog.dismiss();
                ToastUtil.show(DianpumaidanActivity.this, "支付失败！");
                isGotoThirdPartyPayment = false;
                ShopSP.setCood(DianpumaidanActivity.this, 2);
                showErrorDialog();
            }else if (ShopSP.getWeiXin(DianpumaidanActivity.this) == -2) {
                mLoadingDialog.dismiss();
                ToastUtil.show(DianpumaidanActivity.this, "支付已取消！");
                isGotoThirdPartyPayment = false;
            }else {
                queryPayState();
            }
        } else {
            // Normal resume: closes any loading dialog left from an earlier submission.
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }
    }
    /**
     * Narrows the cart rows first by whid, then by the qianyueid from ShopSP; the second query's
     * result replaces the first. Each narrowed row whose proid matches some row in the whole table
     * is then deleted by its id.
     */
    private void del() {
        StringBuilder sql = new StringBuilder(" 1 = 1 ");
        sql.append(" and whid = '").append(whid).append("'");
        listAll4 = LitePal.where(sql.toString()).find(
                Gouwuche.class);
        StringBuilder sql1 = new StringBuilder(sql);
        sql1.append(" and qianyueid = '").append(ShopSP.getQianyueid( this)).append("'");
         listAll4 = LitePal.where(sql1.toString()).find(
                Gouwuche.class);
        listAll3 = LitePal.findAll(Gouwuche.class);
        for(int i=0;i<listAll4.size();i++){
            for(int j=0;j<listAll3.size();j++){
                if(listAll4.get(i).getProid()==listAll3.get(j).getProid()){
                    LitePal.delete(Gouwuche.class,listAll4.get(i).getId());
                }
            }
        }
    }
    /**
     * Asks the server for the result of the payment identified by appserialno. Both callbacks
     * close the dialog and clear the hand-off flag. A flat of 0 shows success; any other or
     * missing flat shows failure. A parse error is only logged.
     */
    private void queryPayState() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appserialno", appserialno);
        LlJsonHttp request = new LlJsonHttp(this,
                "http://www.shop-pay.example/checkDirectResult.action",1, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("查询订单是否支付成功",response);
                        mLoadingDialog.dismiss();
                        isGotoThirdPartyPayment = false;
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject != null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0) {
                            showErrorDialog1();
                            }else{
                                showErrorDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                isGotoThirdPartyPayment = false;
                ToastUtil.show(DianpumaidanActivity.this, "网络异常");
            }
        });
        rq.add(request);
    }

    /*
     * 支付失败消息框
     */
    private void showErrorDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示：")
                .setMessage("本次支付失败")
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }
    /*
     * 支付成功消息框
     */
    private void showErrorDialog1() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示：")
                .setMessage("本次支付成功")
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.shop_logout_btn:
                // Stored value and coins also need a non-empty trade password before confirming;
                // WeChat and Alipay go straight to confirmation.
                if (payMoney > 0) {
                	if (zhifuType == 0||zhifuType == 3) {
                        passWord=password.getText().toString();
                         if(StringUtil.isNotEmpty(passWord)){
                             tishi(payMoney);
                        }else{
                            ToastUtil.show(DianpumaidanActivity.this, "请先输入交易密码！");
                        }
                    } else if (zhifuType == 2||zhifuType == 1) {
                           tishi(payMoney);
                    }
                } else {
                    ToastUtil.show(DianpumaidanActivity.this, "请先输入消费总金额！");
                }
                break;
        }
    }
    private void tishi(double payMoney) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        // Uses the unit 元 for the money types and 邻郎币 for coins. String.valueOf prints the raw
        // double, e.g. 12.5 as "12.5".
        if (zhifuType==0||zhifuType==1||zhifuType==2) {
            builder.setMessage("本次消费"+String.valueOf(payMoney)+"元，请确认本次消费！");
        }else{
            builder.setMessage("本次消费"+String.valueOf(payMoney)+"邻郎币，请确认本次消费！");
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 2 starts WeChat and 1 starts Alipay; 0 and 3 fall through to Commet, which posts
                // the password.
                if (zhifuType == 2) {
                    Commetweixin();
                } else if (zhifuType == 1) {
                    saveOrderAndzhifubao2();
                }else{
                    Commet();
                }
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
     * The title is set only when the dialog is first created, so a dialog already built by another
     * path keeps its old title.
     */
    private void saveOrderAndzhifubao2() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("提交中");
        }
        mLoadingDialog.show();
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        // Serial = card id + a random number in timestamp format + whid. It is kept in the field
        // so queryPayState can look up this same payment afterwards.
        appserialno=ShopSP.getCardid(this) + RandomNumber.DateRandomNumber(
                "yyyyMMddHHmmssSSS", 0) + whid;
        aliPay(getThirdPartyPaymentUrl1(payMoney));
    }
    /**
     * Opens the URL with ACTION_VIEW so another app handles the payment. The flag is set before
     * startActivity so the next onResume checks the result.
     */
    private void aliPay(String reqUrl) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(reqUrl);
        intent.setData(content_url);
        isGotoThirdPartyPayment = true;
        startActivity(intent);
    }
    /**
     * Builds the query string with money, type=1, paysrc=0, mobile (the qianyueid), userinfo (the
     * serial) and whid, plus orderid only when mark is 1. Values are appended without URL
     * encoding. For example, 12.5 and whid 7 give
     * "?money=12.5&type=1&paysrc=0&mobile=…&userinfo=…&whid=7".
     */
    private String getThirdPartyPaymentUrl1(double shifumoney) {
        String payAction ="zmaliPay.action";
        StringBuilder sb = new StringBuilder();
        if (mark == 1) {
            sb.append("http://www.shop-pay.example/").append(payAction)
                    .append("?money=").append(shifumoney)
                    .append("&type=1")
                    .append("&paysrc=0")
                    .append("&mobile=").append(ShopSP.getQianyueid(this))
                    .append("&userinfo=").append(appserialno)
                    .append("&whid=").append(whid)
                    .append("&orderid=").append(id);
        }else{
            sb.append("http://www.shop-pay.example/").append(payAction)
                    .append("?money=").append(shifumoney)
                    .append("&type=1")
                    .append("&paysrc=0")
                    .append("&mobile=").append(ShopSP.getQianyueid(this))
                    .append("&userinfo=").append(appserialno)
                    .append("&whid=").append(whid);
        }
        return sb.toString();
    }
    /**
     * Direct payment from stored value or coins. A flat of 0 toasts desc, clears the cart when
     * mark is 1 and closes the screen. 99 calls reLogin, and other values toast desc. A missing
     * flat makes getInt throw, which lands in the parse-failure toast.
     */
    public void Commet() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("flag", mark);
        reMap.put("whid", whid);
        reMap.put("paytype", zhifuType);
        if (mark == 1) {
            reMap.put("orderid", id);
        }
        reMap.put("payMoney", payMoney);
        // passWord was read in onClick just before the confirmation, and that path requires it to
        // be non-empty.
        reMap.put("passWord",MD5.md5crypt(passWord));
        LlJsonHttp request = new LlJsonHttp(this,
                1, "zm/SolneRioPayServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat")&&jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(DianpumaidanActivity.this, jsonObject.getString("desc"));
                                if(mark==1){
                                    del();
                                }
                                finish();
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(DianpumaidanActivity.this, true);
                            } else {
                                ToastUtil.show(DianpumaidanActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(DianpumaidanActivity.this, "支付结果解析失败，请稍后查询");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(DianpumaidanActivity.this, "网络开小差了，请重试！");
            }
        });
        rq.add(request);
    }
    /**
     * Asks the pay servlet to prepare a WeChat payment, using a serial made of a timestamp-format
     * random number + whid + "2", sent as userinfo.
     */
    public void Commetweixin() {
        if(mLoadingDialog==null){
            mLoadingDialog = new LoadingDialog(DianpumaidanActivity.this);
            mLoadingDialog.setTitle("提交中");
        }
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        appserialno=RandomNumber.DateRandomNumber(
                "yyyyMMddHHmmssSSS", 0) + whid+"2";
        reMap.put("flag", mark);
        reMap.put("whid", whid);
        if(mark==1){
            reMap.put("orderid",id);
        }
        reMap.put("paytype", zhifuType);
        reMap.put("payMoney", payMoney);
        reMap.put("userinfo", appserialno);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,"zm/SolneRioPayServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // obj is split on commas. If the first piece is literally a quote followed by
                    // 1, the second piece is shown as the server's message. Otherwise exactly four
                    // pieces are expected: the third is the payment id and the fourth a Base64
                    // key; any other count starts nothing.
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        String sss=jsonObject.getString("obj");
                        String[] res1 = sss.split(",");
                        if ("\"1".equals(res1[0])) {
                            mLoadingDialog.dismiss();
                            ToastUtil.show(DianpumaidanActivity.this, res1[1]);
                        }else if (sss != null) {
                            String[] res = sss.split(",");
                            if (res != null && res.length == 4) {
                                String key = Base64Util.getFromBase64(res[3]);
                                String payid = res[2];
                                // The last five characters of the decoded key are dropped before
                                // it is passed to WxPayUtil.
                                key = key.substring(0, key.length() - 5);
                                // wechat pay
                                WxPayUtil.sendWxPayReg(msgApi, payid, key);
                                // Set only after the request is sent, so returning from WeChat
                                // runs the result check in onResume.
                                isGotoThirdPartyPayment = true;
                            }
                        }
                    }else if (jsonObject.getInt("flat") == 99) {
                        mLoadingDialog.dismiss();
                        ToastUtil.reLogin(DianpumaidanActivity.this, true);
                    } else {
                        mLoadingDialog.dismiss();
                        ToastUtil.show(DianpumaidanActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoadingDialog.dismiss();
                    ToastUtil.show(DianpumaidanActivity.this, "网络开小差了，请重试！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure only shows a toast.
                ToastUtil.show(DianpumaidanActivity.this, "网络开小差了，请重试！");
            }
        });
        rq.add(request);
    }
}
