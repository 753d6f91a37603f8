/*
 * Builds the order page for one product: it shows price, quantity and total, collects a payment
 * method and a delivery address, and submits the order. The product bean comes in through the
 * launching Intent, and the address comes back from ShopSelectAddressActivity or from values saved
 * in ShopSP. On submit, spinner choices 3–5 post to the online settlement endpoint and then hand
 * off to bank, Alipay or WeChat payment, while choices 1–2 post a password-checked order. A
 * third-party hand-off sets isGotoThirdPartyPayment, so the next onResume queries the payment
 * result using the same appserialno sent with the order.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.NearLifeDetailBean;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.chainstore.ShopSelectAddressActivity;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.CommonUtil;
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

/**
 * Handles every tap itself through onClick, and receives the loading dialog's back-key dismissal
 * so the pending order request can be cancelled.
 */
public class LinlinFenxiangXiadanActivity extends Activity implements View.OnClickListener, LoadingDialog.DialogDismissListener {
    private Button back_btn, num, reduceNum, addNum;
    TextView tvprice, tvmane, tvguige, main_title_tv;
    private NearLifeDetailBean bean;
    private EditText password, edtpassword;
    private Button tijiao;
    private RequestQueue rq;
    /**
     * money is the running total from getPrice; userMoney is read from the bean and sent as
     * hongBao by the online settlement request only.
     */
    private double money, userMoney;
    private TextView totleprice;
    private LoadingDialog mLoadingDialog;
    Double backvoucherStr;
    String return_integral;
    /**
     * Member card id, read before super.onCreate and sent as cardid or cId with every order
     * request.
     */
    private long cardId;
    Spinner spinner;
    List<String> typeList;
    private ArrayAdapter<String> adapter;
    private Handler handler;
    /**
     * Payment method as the spinner position plus one: 1 到店结算, 2 储值结算, 3 银行卡结算, 4 支付宝, 5 微信支付.
     */
    int zhifuType;
    private TextView tvreceivename, tvreceiveaddress;
    private ImageView imgtop;
    private RelativeLayout viewaddress, rladdress;
    /**
     * Receiver fields filled by onActivityResult or onResume; name and address must both be
     * non-null before submit is accepted.
     */
    private String address, name, mobile, hxpoint, hypoint;
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    private LinearLayout linearLayout_password;
    /**
     * Serial number created per online settlement order; it is sent with the order, passed on to
     * the payment step, and later used by queryPayState to look up the same payment.
     */
    private String appserialno;
    /**
     * Taken from the "flag" extra (default 0) and appended to the end of appserialno.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; it needs only the Context, so no view has to exist yet.
        cardId = CommonUtil.getVipId(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dingdan);
        rq = VolleyHttp.getAppRequestQueue(this);
        Intent getIntent = this.getIntent();
        backvoucherStr = getIntent.getDoubleExtra("returnvoucher", 0);
        // The bean must be in the extras, because its fields fill the views below and the quantity
        // and order code read it.
        bean = (NearLifeDetailBean) getIntent.getExtras().getSerializable("bean");
        flag = getIntent().getIntExtra("flag", 0);
        userMoney = bean.getUserMoney();
        msgApi.registerApp("YOUR_WX_APP_ID");
        tvprice = (TextView) findViewById(R.id.tv_price);
        tvguige = (TextView) findViewById(R.id.tv_guige);
        tvmane = (TextView) findViewById(R.id.tv_prodname);
        reduceNum = (Button) findViewById(R.id.reduceNum);
        addNum = (Button) findViewById(R.id.addNum);
        num = (Button) findViewById(R.id.num);
        // Unit price line, for example a new price of 12.5 with unit 件 shows as ¥ plus the
        // keepTwoDecimal text of 12.5, then "/件".
        tvprice.setText("¥" + DoubleUtil.keepTwoDecimal(bean.getNewPrice()) + "/"
                + bean.getUnit());
        tvmane.setText(bean.getName());
        tvguige.setText("规格单位:" + bean.getGuiGe() + "/" + bean.getUnit());
        totleprice = (TextView) findViewById(R.id.tv_totleprice);
        // Starting total is one unit's price, which matches the initial number of 1.
        totleprice.setText("¥" + DoubleUtil.keepTwoDecimal(bean.getNewPrice()));
        imgtop = (ImageView) findViewById(R.id.imgtop);
        Picasso.with(this).load(bean.getReduceurl())
                .placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)
                .fit().centerCrop().tag(this).into(imgtop);
        // init must run after the views above are bound, and before any tap can reach onClick.
        init();
        // Used only to re-enable the submit button two seconds after a tap.
        handler = new Handler();
    }

    /**
     * Binds the remaining views, fills the payment spinner and registers this activity as the
     * click listener for the quantity, submit, back and address views.
     */
    public void init() {
        linearLayout_password = (LinearLayout) findViewById(R.id.linearLayout_password);
        spinner = (Spinner) findViewById(R.id.spinner1);
        // The order of these five labels fixes the zhifuType codes: position 0 → 1, up to position
        // 4 → 5.
        typeList = new ArrayList<String>();
        typeList.add("到店结算");
        typeList.add("储值结算");
        typeList.add("银行卡结算");
        typeList.add("支付宝");
        typeList.add("微信支付");
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, typeList);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position to code, for example selecting 支付宝 at position 3 gives 3 + 1 = 4; the
                // outer field is then set explicitly, because this local variable shadows it.
                int zhifuType = arg2 + 1;
                if (zhifuType == 1) {
                    // The password row is shown only for the two methods that go through
                    // reservation, which requires a password.
                    linearLayout_password.setVisibility(View.VISIBLE);
                    LinlinFenxiangXiadanActivity.this.zhifuType = 1;
                } else if (zhifuType == 2) {
                    linearLayout_password.setVisibility(View.VISIBLE);
                    LinlinFenxiangXiadanActivity.this.zhifuType = 2;
                } else if (zhifuType == 3) {
                    // Bank card, Alipay and WeChat need no password here, so the row is hidden.
                    linearLayout_password.setVisibility(View.GONE);
                    LinlinFenxiangXiadanActivity.this.zhifuType = 3;
                } else if (zhifuType == 4) {
                    linearLayout_password.setVisibility(View.GONE);
                    LinlinFenxiangXiadanActivity.this.zhifuType = 4;
                } else if (zhifuType == 5) {
                    linearLayout_password.setVisibility(View.GONE);
                    LinlinFenxiangXiadanActivity.this.zhifuType = 5;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        main_title_tv = (TextView) findViewById(R.id.top_name);
        main_title_tv.setText("提交订单");
        reduceNum.setOnClickListener(this);
        num.setOnClickListener(this);
        addNum.setOnClickListener(this);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        tijiao = (Button) findViewById(R.id.tijiao);
        tijiao.setOnClickListener(this);
        // Promotion value with the 分 suffix, passed to OrderSuccessActivity or the bank payment
        // screen.
        return_integral = DoubleUtil.keepTwoDecimal(bean.getCuxiaoPrice()) + "分";
        rladdress = (RelativeLayout) findViewById(R.id.view_address);
        rladdress.setOnClickListener(this);
        viewaddress = (RelativeLayout) findViewById(R.id.address);
        viewaddress.setOnClickListener(this);
        tvreceivename = (TextView) findViewById(R.id.tv_receivename);
        tvreceiveaddress = (TextView) findViewById(R.id.tv_receiveaddress);
        password = (EditText) findViewById(R.id.password);

    }

    /**
     * Selected quantity, kept between 1 and the bean's stock by the plus and minus buttons.
     */
    public int number = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                viewaddress.setOnClickListener(this);
                address = bundle.getString("address");
                tvreceiveaddress.setText(address);
                name = bundle.getString("name");
                mobile = bundle.getString("mobile");
                hxpoint = bundle.getString("hxpoint");
                hypoint = bundle.getString("hypoint");
                // The address card is switched in only when a receiver name came back; otherwise
                // the empty placeholder view stays, although address and mobile are still stored.
                if (name != null && !"".equals(name)) {
                    rladdress.setVisibility(View.GONE);
                    viewaddress.setVisibility(View.VISIBLE);
                    tvreceivename.setText(name + "    " + mobile);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes each tap by view id: back, quantity plus, quantity minus, submit, or either of
        // the two address views.
        if (v.getId() == R.id.back_btn) {
            this.finish();
        } else if (v.getId() == R.id.addNum) {
            // Stops at the stock limit, for example stock 5 with number 5 shows the toast and
            // leaves the count at 5.
            if (number >= bean.getStock()) {
                ToastUtil.show(LinlinFenxiangXiadanActivity.this,
                        "该商品的最大存储为" + bean.getStock());
                return;
            }
            number++;
            num.setText(String.valueOf(number));
            // Re-enables minus once the count is above 1; after a plus this is always true.
            if (number > 1) {
                reduceNum.setEnabled(true);
            }
            getPrice();
        } else if (v.getId() == R.id.reduceNum) {
            // Decrements first, then clamps, for example 1 → 0 is reset to 1 and minus is
            // disabled; 3 → 2 just updates the label.
            number--;
            if (number < 1) {
                reduceNum.setEnabled(false);
                num.setText(String.valueOf(1));
                number = 1;
            } else if (number >= 1) {
                num.setText(String.valueOf(number));
            }
            getPrice();
        } else if (v.getId() == R.id.tijiao) {
            // A tap is ignored while LoginActivity.isFastDoubleClick reports a repeat, so one
            // press sends at most one order.
            if (!LoginActivity.isFastDoubleClick()) {
                if (name == null) {
                    ToastUtil.show(this, "请选择地址！");
                } else if (address == null) {
                    ToastUtil.show(this, "请选择地址！");
                } else {
                    // Methods 3–5 go to online settlement; 1 and 2, and also the default 0 if the
                    // spinner never reported a selection, go to reservation.
                    if (zhifuType == 3 || zhifuType == 4 || zhifuType == 5) {
                        tijiao.setEnabled(false);
                        saveOrderAndChuZhi(String.valueOf(number), zhifuType);
                        // Re-enables submit after 2000 ms whether or not the request has finished;
                        // the loading dialog is what blocks further input meanwhile.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                tijiao.setEnabled(true);
                            }
                        }, 2000);
                    } else {
                        tijiao.setEnabled(false);
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                tijiao.setEnabled(true);
                            }
                        }, 2000);
                        // reservation may stop early on a missing password or one that contains an
                        // Enter key, and in that case only a toast is shown.
                        reservation(String.valueOf(number));
                    }
                }
            }

        } else if (v.getId() == R.id.view_address) {
            // Both the placeholder and the filled address card open the same picker and pass the
            // product id.
            Intent in = new Intent(LinlinFenxiangXiadanActivity.this,
                    ShopSelectAddressActivity.class);
            in.putExtra("productId", bean.getProductId());
            startActivityForResult(in, 1);
        } else if (v.getId() == R.id.address) {
            Intent in = new Intent(LinlinFenxiangXiadanActivity.this,
                    ShopSelectAddressActivity.class);
            in.putExtra("productId", bean.getProductId());
            startActivityForResult(in, 1);
        }
    }

    /**
     * Set just before leaving for Alipay or WeChat and cleared when queryPayState gets a reply, so
     * only the return from a payment app triggers a status query.
     */
    private boolean isGotoThirdPartyPayment = false;

    @Override
    protected void onResume() {
        super.onResume();
        // When returning from a payment app, the dialog is reused if it exists and retitled, then
        // the server is asked whether the payment went through.
        if (isGotoThirdPartyPayment) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this);
            }
            mLoadingDialog.setTitle("查询支付结果");
            queryPayState();
        } else {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }

        // An address saved in ShopSP by another screen overrides the current one, and the hxpoint
        // and hypoint values are kept as they were.
        if (StringUtil.isNotEmpty(ShopSP.getShouhuoren(this))) {
            rladdress.setVisibility(View.GONE);
            viewaddress.setVisibility(View.VISIBLE);
            tvreceiveaddress.setText(ShopSP.getDibiaoName(LinlinFenxiangXiadanActivity.this));
            name = ShopSP.getShouhuoren(LinlinFenxiangXiadanActivity.this);
            address = ShopSP.getDibiaoName(LinlinFenxiangXiadanActivity.this);
            mobile = ShopSP.getShouhuorenPhone(LinlinFenxiangXiadanActivity.this);
            tvreceivename.setText(ShopSP.getShouhuoren(LinlinFenxiangXiadanActivity.this) + "    "
                    + ShopSP.getShouhuorenPhone(LinlinFenxiangXiadanActivity.this));
            // The saved receiver values are blanked after being read, so they are applied only
            // once and do not overwrite a later picker choice.
            ShopSP.setShouhuoren(this, "");
            ShopSP.setDibiaoName(this, "");
            ShopSP.setShouhuorenPhone(this, "");
        }
    }

    // 查询支付状态
    private void queryPayState() {

        String url = "http://www.shop.example/checkOnlineSettlementResult.action";

        Map<String, Object> map = new HashMap<String, Object>();
        // The payment is looked up only by appserialno, so this must be the value set by the most
        // recent saveOrderAndChuZhi.
        map.put("appserialno", appserialno);

        LlJsonHttp request = new LlJsonHttp(this, url, Request.Method.POST, map, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("查询订单是否支付成功", response);
                // The flag is cleared on any reply so that the next onResume does not query again.
                mLoadingDialog.dismiss();
                isGotoThirdPartyPayment = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success is flat == 0; any other value, a missing flat or unparsable JSON
                    // shows the payment-failed dialog.
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        String obj = jsonObject.getString("obj");
                        Intent intent = new Intent();
                        intent.setClass(LinlinFenxiangXiadanActivity.this,
                                OrderSuccessActivity.class);
                        intent.putExtra("ORDEROKRESULT", obj);
                        // The success screen is given wayMoney 3 for both Alipay and WeChat, the
                        // same code the server receives as settlementtype.
                        intent.putExtra("wayMoney", 3);
                        intent.putExtra("return_integral", return_integral);
                        startActivity(intent);
                        finish();
                    } else {
                        showErrorDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorDialog();
                }

            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                isGotoThirdPartyPayment = false;
                ToastUtil.show(LinlinFenxiangXiadanActivity.this, "网络异常");
            }
        });

        rq.add(request);
    }

    /**
     * Hands the server-computed amount to the bank card settlement screen, together with the same
     * appserialno, so that the payment belongs to the order just created.
     */
    private void gotoBankingPay(double shifumoney) {
        Intent intent = new Intent();
        intent.setClass(this, HuiYuanOnlineBankingSettlementActivity.class);
        intent.putExtra("money", shifumoney);
        intent.putExtra("mobile", CommonUtil.getVipTel(this));
        intent.putExtra("usertype", 0);
        intent.putExtra("paysrc", 0);
        intent.putExtra("appserialno", appserialno);
        intent.putExtra("return_integral", return_integral);
        startActivity(intent);
    }

    /**
     * One-button notice that the payment failed; the button only closes the dialog.
     */
    private void showErrorDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示：")
                .setMessage("本次支付失败")
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                }).create();
        dialog.show();
    }

    // 调用微信支付
    private void wxPay(String reqUrl) {
        // Posts with no body parameters, because money, mobile and serial number are already in
        // the query string built by getThirdPartyPaymentUrl.
        Map<String, Object> map = new HashMap<String, Object>();

        LlJsonHttp request = new LlJsonHttp(this, reqUrl, Request.Method.POST, map, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);

                if (response != null) {
                    // The reply is expected as four comma-separated fields; any other count, or a
                    // null reply, only dismisses the dialog.
                    String res[] = response.split(",");
                    if (null != res && res.length == 4) {
                        // The fourth field is Base64-decoded and its last five characters are
                        // dropped, for example a 37-character result keeps the first 32.
                        String key = Base64Util.getFromBase64(res[3]);
                        String payid = res[2];
                        key = key.substring(0, key.length() - 5);
                        WxPayUtil.sendWxPayReg(msgApi, payid, key);
                        // Set only after the WeChat request is sent, so a malformed reply never
                        // triggers a status query on resume.
                        isGotoThirdPartyPayment = true;
                        return;
                    }
                }
                // Reached only when the reply could not be used; the success path returns earlier
                // and leaves the dialog showing until onResume.
                mLoadingDialog.dismiss();

            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(LinlinFenxiangXiadanActivity.this, "网络异常");
            }
        });

        rq.add(request);
    }

    // 调用支付宝支付
    private void aliPay(String reqUrl) {
        // Opens the payment URL with an ACTION_VIEW Intent, so whatever app handles that URL
        // carries out the Alipay step.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(reqUrl);
        intent.setData(content_url);
        // Set before startActivity because onResume runs again when the user comes back from that
        // app.
        isGotoThirdPartyPayment = true;
        startActivity(intent);
    }

    // 获取第三方支付的URL
    private String getThirdPartyPaymentUrl(double shifumoney) {
        String payAction;
        // Any method other than 4 gets the WeChat action; callers reach this only with 4 or 5.
        if (zhifuType == 4) {
            payAction = "aliPay.action";
        } else {
            payAction = "wxPay.action";
        }
        StringBuilder sb = new StringBuilder();
        // For example shifumoney 37.5 gives
        // money=37.5&type=0&paysrc=0&mobile=…&userinfo=<appserialno>, appended as plain text.
        sb.append("https://www.shop.example/")
                .append(payAction).append("?")
                .append("money=").append(shifumoney)
                .append("&type=0&paysrc=0&").append("mobile=")
                .append(CommonUtil.getVipTel(this))
                .append("&userinfo=").append(appserialno);
        return sb.toString();
    }

    // 提交订单，并按实付金额跳转到所选的支付方式
    private void saveOrderAndChuZhi(String nums, int payType) {

        // The dialog is built once and reused; its back-key dismissal reaches
        // onDialogDismissByBackKey, which cancels the tagged request.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setOnDialogDismissListener(this);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setTitle("预约中");
        }
        mLoadingDialog.show();
        rq = VolleyHttp.getAppRequestQueue(this);
        String url = "https://www.shop.example/onlineSettlementProcess.action";
        Long id = bean.getProductId();
        // A product id of -1 sends nothing, and the loading dialog that was just shown stays on
        // screen.
        if (id != -1) {
            // A fresh serial number per submission, made by RandomNumber.DateRandomNumber with
            // flag appended as text, for example flag 0 adds "0".
            appserialno = RandomNumber.DateRandomNumber(
                    "yyyyMMddHHmmssSSS", 6) + flag;
            Map<String, Object> reMap = new HashMap<String, Object>();
            reMap.put("productid", id); // 商品ID
            reMap.put("cardid", cardId);// 用户ID
            if (address != null && !"".equals(address.trim())) {
                reMap.put("cardAddress", address); // 选择地址
            }
            reMap.put("nums", nums); // 商品数量
            // The bean's userMoney is passed as hongBao here, whereas reservation always sends 0.
            reMap.put("hongBao", userMoney);
            int type = zhifuType;
            // 兼容 支付宝 和 微信支付 选项的服务接口
            if (zhifuType == 4 || zhifuType == 5) {
                // Alipay and WeChat are sent to the server as settlement type 3, the same as bank
                // card, and the split by method happens only after the reply.
                type = 3;
            }
            reMap.put("settlementtype", type);// 结算方式
            reMap.put("usertype", 0);
            reMap.put("paysrc", 0);
            reMap.put("apptype", 1);
            reMap.put("appserialno", appserialno);
            if (mobile != null) {
                reMap.put("mobile", mobile); // 手机号
            }
            if (hxpoint != null) {
                reMap.put("hxpoint", hxpoint);
            }
            if (hypoint != null) {
                reMap.put("hypoint", hypoint);
            }
            if (name != null) {
                reMap.put("receivename", name); // 收货人
            }
            // 优惠券
            reMap.put("tcouponsid", 0L);

            // Uses the application context for the request, while the callbacks still update this
            // activity's dialog and toasts.
            LlJsonHttp request = new LlJsonHttp(getApplicationContext(), url, Request.Method.POST, reMap, new Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.e("DingdAN", response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                if (jsonObject != null && jsonObject.has("flat")) {
                                    if (jsonObject.getInt("flat") == 0) {

                                        String obj = jsonObject.getString("obj");
                                        JSONObject object = new JSONObject(obj);
                                        // The amount to pay comes from the server's orderprice,
                                        // not from the local money total, so discounts applied
                                        // there are respected.
                                        double shifumoney = object.getDouble("orderprice");

                                        // The dialog stays open for all three hand-offs; Alipay
                                        // and WeChat clear it through onResume, and the bank
                                        // screen is simply started on top of this one.
                                        if (zhifuType == 4) {
                                            aliPay(getThirdPartyPaymentUrl(shifumoney));
                                        } else if (zhifuType == 5) {
                                            wxPay(getThirdPartyPaymentUrl(shifumoney));
                                        } else {
                                            gotoBankingPay(shifumoney);
                                        }
                                    } else {
                                        // A non-zero flat is a server refusal, and its desc text
                                        // is shown as given.
                                        mLoadingDialog.dismiss();
                                        ToastUtil.show(LinlinFenxiangXiadanActivity.this,
                                                jsonObject.getString("desc"));
                                    }
                                } else {
                                    // With no flat field, getString("desc") may throw, which falls
                                    // into the JSONException branch and shows 预约失败！.
                                    mLoadingDialog.dismiss();
                                    String desc = jsonObject.getString("desc");
                                    ToastUtil.show(LinlinFenxiangXiadanActivity.this,
                                            desc);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mLoadingDialog.dismiss();
                                ToastUtil.show(LinlinFenxiangXiadanActivity.this, "预约失败！");
                            }
                        }
                    },
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mLoadingDialog.dismiss();
                            ToastUtil.show(LinlinFenxiangXiadanActivity.this, "预约失败！");
                        }
                    }
            );
            // This tag is what onDialogDismissByBackKey cancels, and only this request carries it.
            request.setTag("yuyue");
            rq.add(request);
        }
    }

    /**
     * Shown when reservation gets flat == 2 (insufficient balance); it offers a switch to pay in
     * store or a recharge screen.
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("账户中余额不足，您可以选择到店结算或去充值后再提交订单")
                .setNegativeButton("到店结算", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resetting the spinner to position 0 fires onItemSelected, which also
                        // sets zhifuType to 1 and shows the password row; the direct assignment
                        // repeats it.
                        spinner.setSelection(0);
                        zhifuType = 1;
                    }
                })
                .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent in = new Intent(LinlinFenxiangXiadanActivity.this,
                                HuiYuanWalletStoresActivity.class);
                        // Suggested recharge amount is the local total, for example 12.5 × 3 =
                        // 37.5.
                        in.putExtra("money", bean.getNewPrice() * number);
                        startActivity(in);
                    }
                }).create();
        dialog.show();
    }


    /**
     * Places an order for methods 1 and 2 after checking the password field, then opens the
     * success screen or the recharge prompt based on flat.
     */
    private void reservation(String nums) {
        String pwd;
        // A null Editable is treated as an empty password, which then fails the emptiness check.
        if (password.getText() == null) {
            pwd = "";
        } else {
            pwd = password.getText().toString();
        }

        // The Enter-key check runs before the emptiness check; either one stops with a toast and
        // sends nothing.
        if (StringUtil.isContainEnter(pwd)) {
            ToastUtil.show(this, "密码不能含有回车键！");
        } else if (StringUtil.isEmpty(pwd)) {
            ToastUtil.show(this, "请输入密码！");
        } else {

            // Same lazy dialog setup as in saveOrderAndChuZhi; whichever method runs first creates
            // it.
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this);
                mLoadingDialog.setOnDialogDismissListener(this);
                mLoadingDialog.setTitle("预约中");
                mLoadingDialog.setCancelable(false);
            }
            mLoadingDialog.show();
            rq = VolleyHttp.getAppRequestQueue(this);
            String url = "SaveOrderServlet";
            Long id = bean.getProductId();
            if (id != -1) {
                Map<String, Object> reMap = new HashMap<String, Object>();
                reMap.put("pId", id);
                if (address != null && !"".equals(address.trim())) {
                    reMap.put("cardAddress", address);
                }
                reMap.put("cId", cardId);
                // Only the MD5.md5crypt result of the typed password is sent.
                reMap.put("pwd", MD5.md5crypt(pwd));
                reMap.put("nums", nums);
                reMap.put("hongBao", 0);
                if (mobile != null) {
                    reMap.put("mobile", mobile);
                }
                if (hxpoint != null) {
                    reMap.put("hxpoint", hxpoint);
                }
                if (hypoint != null) {
                    reMap.put("hypoint", hypoint);
                }
                if (name != null) {
                    reMap.put("receivename", name);
                }
                // The raw zhifuType (1 or 2) is sent as wayMoney, and the same code is passed on
                // to the success screen.
                reMap.put("wayMoney", zhifuType);
                LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, url, reMap,
                        new Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("DingdAN", response);
                                // The dialog is dismissed before parsing, so every outcome below,
                                // including a parse failure, leaves it closed.
                                mLoadingDialog.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject != null && jsonObject.has("flat")) {
                                        // flat 0 opens OrderSuccessActivity with the server's obj
                                        // and closes this page; 2 means insufficient balance; any
                                        // other value shows desc.
                                        if (jsonObject.getInt("flat") == 0) {
                                            Intent intent = new Intent();
                                            intent.setClass(LinlinFenxiangXiadanActivity.this, OrderSuccessActivity.class);
                                            intent.putExtra("ORDEROKRESULT", jsonObject.getString("obj"));
                                            intent.putExtra("wayMoney", zhifuType);
                                            intent.putExtra("return_integral", return_integral);
                                            startActivity(intent);
                                            finish();
                                        } else if (jsonObject.getInt("flat") == 2) {
                                            showDialog();
                                        } else {
                                            String desc = jsonObject.getString("desc");
                                            ToastUtil.show(LinlinFenxiangXiadanActivity.this,
                                                    desc);
                                        }
                                    } else {
                                        String desc = jsonObject.getString("desc");
                                        ToastUtil.show(LinlinFenxiangXiadanActivity.this,
                                                desc);
                                    }
                                } catch (JSONException e) {
                                    // A parse failure is only logged; the dialog is already closed
                                    // and no message is shown.
                                    e.printStackTrace();
                                }
                            }
                        },
                        new ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mLoadingDialog.dismiss();
                                ToastUtil.show(LinlinFenxiangXiadanActivity.this,
                                        "预约失败！");
                            }
                        }
                );
                rq.add(request);
            }
        }
    }

    /**
     * Recomputes the total from the unit price and the current quantity, for example 12.5 × 3 =
     * 37.5 shown as 合计：¥ plus the keepTwoDecimal text of 37.5 and 元.
     */
    public void getPrice() {
        money = bean.getNewPrice() * number;
        totleprice.setText("合计：¥" + DoubleUtil.keepTwoDecimal(money) + "元");
    }

    @Override
    public void onDialogDismissByBackKey() {
        // Drops the pending order request tagged "yuyue" when the user backs out of the loading
        // dialog, so its callbacks no longer run.
        rq.cancelAll("yuyue");
    }

}
