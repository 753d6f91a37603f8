/*
 * Runs the order screen for one brand-store product. It reads the product bean, the price choice
 * and two balance figures from the launching intent, then lets the user pick an address, a
 * quantity in steps of the product's increase number, invoice details and one of five payment
 * methods. Each address, delivery or quantity change calls GetSuDiPrice, whose response replaces
 * zongMoney, prodid, productid and flag, so a price lookup must succeed before submitting.
 * checkData sends stored-value orders to submitOrder, 邻郎币 orders to submitJifenOrder, and WeChat,
 * Alipay and bank-card orders to saveOrderAndChuZhi, which creates the order and then starts the
 * matching payment. Results come back through Volley callbacks, mHandler, onActivityResult and,
 * for WeChat, onResume.
 */
package com.solnerio.app.shop.chainstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandPriceBean;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.SerializableHashMap;
import com.solnerio.app.bean.SerializableHashMap2;
import com.solnerio.app.firstapp.HuiYuanOnlineBankingSettlementActivity;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.wallet.ShopWalletStoresActivity;
import com.solnerio.app.util.AuthResult;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.PayResult;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopBottomSelectPeisongfangshi;
import com.solnerio.app.view.ProgressLinearLayout;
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
 * 直营店提交订单
 */
public class BrandStoreSubmitOrderActivity extends Activity implements View.OnClickListener, ItemSelectedListener {
    /**
     * Request queue shared by every network call. It is created lazily from VolleyHttp by the
     * first method that needs it. queryPayState, wxPay and aliPay add to it without a null check,
     * so they rely on saveOrderAndChuZhi having created it first.
     */
    private RequestQueue rq;
    private EditText Edcontent;
    private BrandProductBean bean;
    private TextView editNums;
    private TextView cangku;
    private EditText editPass;
    private EditText editMessage;//备注
    private RelativeLayout llpeisong;
    private TextView tvProname, tvProprice, tvZengsongjifen, tvDaizhifu, shouHuoRen, tvAddress,
            peisongfangshi, guige, tvGudongjia, tvTotalPrice;
    private Button buSubmit, buAdd, buDel;
    /**
     * Amount due for the whole order. upDateView starts it as qgkdprice times num, and each
     * successful GetSuDiPrice response then replaces it with its zongMoney field. checkData
     * compares it with the chosen balance and shows it in the confirmation dialog.
     */
    private double zongMoney;
    /**
     * Bonus base looked up in hashMap2 under "portion" plus the box count. upDateView divides it
     * by 100 and scales it by the number of boxes to show the first bonus figure.
     */
    private int zengsongjifen;
    private boolean check;
    /**
     * num is the quantity in base units that is sent to the server, and num1 is the box count
     * shown in editNums. The handlers keep num equal to num1 times the increase number; for
     * example, an increase number of 6 and 3 boxes give num 18.
     */
    private int num, num1;
    /**
     * Lowest num the minus button and the box-count dialog accept. It is carriedout when ISLZ is 1
     * and one increase step otherwise.
     */
    private int totleSize;
    private int jifenSize;
    private LoadingDialog mLoadingDialog;
    /**
     * WeChat API handle bound to this activity. wxPay passes it to WxPayUtil.sendWxPayReg to start
     * payment.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    private Spinner spinner;
    private ArrayAdapter<String> adapter;
    private List<String> typeList;
    private Handler handler;
    /**
     * Payment code set by the spinner: 5 for WeChat, 4 for Alipay, 3 for bank card, 2 for stored
     * value and 6 for 邻郎币. checkData and saveOrderAndChuZhi branch on these values, and codes 2
     * and 6 also need a password.
     */
    private int zhifuType;
    /**
     * Region ids returned by the address screen. The submit methods send shengid, cityid and
     * townid only when all three are positive, and xiaoquid only when it is positive.
     */
    private int shengid, xiaoquid, townid, cityid;
    private String xpoint, ypoint;
    private Double price;
    private String pass;
    private RelativeLayout linearLayout_password;
    private SolnerioApplication app;
    @SuppressWarnings("rawtypes")
    private SerializableHashMap serializableHashMap; //上一页传过来的集合
    @SuppressWarnings("rawtypes")
    private SerializableHashMap2 serializableHashMap1;
    HashMap<String, Integer> hashMap2 = new HashMap<String, Integer>();
    HashMap<String, Double> hashMap3 = new HashMap<String, Double>();
    HashMap<Integer, Double> hashMap = new HashMap<Integer, Double>();
    HashMap<Integer, Double> hashMap1 = new HashMap<Integer, Double>();
    private long prodid;
    private long productid;
    /**
     * Suffix appended to appserialno. It starts at "-1" and takes the flag string from each
     * successful GetSuDiPrice response.
     */
    private String flag = "-1";
    private int tag = 0;
    /**
     * Order serial created in saveOrderAndChuZhi. Both payment URLs carry it as userinfo, the
     * bank-card screen receives it as an extra, and queryPayState asks the server about it.
     */
    private String appserialno;
    private String level = "-1";
    private double qgkdprice;
    private double currentPrice, curmone;
    private double kuachengprice;
    private double returnIntegral;
    private double usefreezeIntegral;
    private TextView TextView011;
    private TextView textView51;
    private long nametype;
    private long type;
    private RadioButton tu1, tu2, tu3, tu4, tu5;
    private double newprice1;
    private int amount, amount1;
    //0开具发票 1不开发票
    private int faflag;
    private RelativeLayout rl_fapiao;
    private TextView tv_fapiao;
    private String caddress, fmobile, email, ckname;
    /**
     * Delivery mode sent as isdelivery and isDelivery. It starts at 2, and onItemClicked sets it
     * to 1 for either popup choice.
     */
    private int peisong = 2;
    private String OABank, OABankName, strDddress;

    private String taxCode, strName;
    private String FapiaoName;
    private int strType, strNametype;
    private String address;

    private String receivername;
    private RelativeLayout relativeLayout1, relativeLayout2;
    private String receivermobile;
    private PopBottomSelectPeisongfangshi mPopBottomSelectPeisongfangshi;
    /**
     * Read from the intent extras. When it is 1, the price comes from getQgkdprice and the
     * starting quantity from getCarriedout; any other value uses getCardprice and getIncreasenum.
     */
    private long ISLZ;
    private ProgressLinearLayout mProgressLinearLayout;

    /**
     * Message codes that mHandler switches on. aliPay1 posts SDK_PAY_FLAG with the Alipay result
     * map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private List<BrandPriceBean> listAll;
    private BrandPriceBean pricebean;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BrandStoreSubmitOrderActivity.this,
                                "支付成功！请在我的订单中查看！", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(BrandStoreSubmitOrderActivity.this,
                                "支付失败，请重试！", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // The auth code is shown in the toast whether or not authorization succeeded.
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(BrandStoreSubmitOrderActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(BrandStoreSubmitOrderActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    private boolean isGotoThirdPartyPayment = false;//是否已跳转第三方支付，返回页面时据此查询支付结果
    private boolean iskuacheng = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.brand_store_submit_order);

        //获取intent里面的bundle对象
        Bundle bundle = getIntent().getExtras();
        // Both map extras must be present, because upDateView calls getMap on them while it builds
        // the screen.
        serializableHashMap = (SerializableHashMap) bundle.get("map");
        serializableHashMap1 = (SerializableHashMap2) bundle.get("map1");
        bean = (BrandProductBean) bundle.getSerializable("bean");
        // Balances shown in the spinner labels and compared with zongMoney in checkData:
        // usefreezeIntegral for 邻郎币 and curmone for stored value. Each defaults to 0 when the
        // extra is absent.
        usefreezeIntegral = bundle.getDouble("usefreezeIntegral", 0);
        curmone = bundle.getDouble("curmone", 0);
        ISLZ = bundle.getLong("ISLZ", 0);

        // Picks the unit price that upDateView displays and uses for the first zongMoney. For
        // example, ISLZ 1 with a qgkdprice of 50 shows ¥50.00 per unit.
        if (ISLZ == 1) {
            qgkdprice = bean.getQgkdprice();
        } else {
            qgkdprice = bean.getCardprice();
        }


        app = (SolnerioApplication) getApplication();

        // findViewSetOn builds the spinner and then calls upDateView, so every view used by the
        // callbacks is bound before the user can act.
        findViewSetOn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only wxPay sets this flag, so this branch runs on returning from the WeChat app. The
        // branches treat ShopSP.getWeiXin 0 as paid, -1 as failed and -2 as cancelled. Any other
        // value means no local result, so the server is asked through queryPayState.
        if (isGotoThirdPartyPayment) {//已经点击去支付
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this);
            }
            mLoadingDialog.setTitle("查询支付结果");
            ToastUtil.reLogin(this, true);
            if (ShopSP.getWeiXin(this) == 0) {
                mLoadingDialog.dismiss();
                // Passes 1 to ShopSP.setCood on success, the same value the other successful order
                // paths pass; failure paths pass 2.
                ShopSP.setCood(this, 1);
                finish();
                finish();
                // Clearing the flag in each branch stops a later onResume from checking the same
                // payment again.
                isGotoThirdPartyPayment = false;
            } else if (ShopSP.getWeiXin(this) == -1) {
                mLoadingDialog.dismiss();
                ToastUtil.show(this, "支付失败！");
                isGotoThirdPartyPayment = false;
                ShopSP.setCood(this, 2);
                showErrorDialog();
            } else if (ShopSP.getWeiXin(this) == -2) {
                mLoadingDialog.dismiss();
                ToastUtil.show(this, "支付已取消！");
                isGotoThirdPartyPayment = false;
            } else {

                queryPayState();
            }
        } else {
            // With no pending payment, a loading dialog left over from an earlier request is
            // dismissed when the screen comes back.
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * 查询是否支付成功
     */
    private void queryPayState() {
        // Sends the serial of the order just paid by WeChat. A reply with flat 0 counts as paid,
        // records 1 and closes the screen; any other reply records 2 and shows showErrorDialog.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appserialno", appserialno);//订单的appserialno
        LlJsonHttp request = new LlJsonHttp(this, "http://www.shop-server.example/checkOnlineSettlementResult.action", Method.POST, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("查询订单是否支付成功", response);
                        mLoadingDialog.dismiss();
                        // Cleared on any server reply, so returning to the screen again does not
                        // repeat the query.
                        isGotoThirdPartyPayment = false;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                String obj = jsonObject.getString("obj");
                                ShopSP.setCood(BrandStoreSubmitOrderActivity.this, 1);
                                finish();
                            } else {//支付失败
                                ShopSP.setCood(BrandStoreSubmitOrderActivity.this, 2);
                                showErrorDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(BrandStoreSubmitOrderActivity.this, "网络异常");

            }
        });
        // rq is not null here, because saveOrderAndChuZhi creates it before wxPay can set the
        // pending flag.
        rq.add(request);
    }


    /**
     * 支付失败时显示的提示dialog
     */
    private void showErrorDialog() {
        // One-button notice. Dismissing it leaves the user on the form to try again.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示：")
                .setMessage("本次支付失败")
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }


    private void findViewSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);

        linearLayout_password = (RelativeLayout) findViewById(R.id.linearLayout_password);

        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        // The progress view stays up until upDateView confirms the bean and switches to the
        // content.
        mProgressLinearLayout.showProgress();
        TextView011 = (TextView) findViewById(R.id.TextView011);
        rl_fapiao = (RelativeLayout) findViewById(R.id.rl_fapiao);
        rl_fapiao.setOnClickListener(this);
        tv_fapiao = (TextView) findViewById(R.id.tv_fapiao);
        bean = (BrandProductBean) getIntent().getExtras().getSerializable("bean");
        // The quantity label uses the product's box unit, or 箱 when getUnitone is null.
        if (bean.getUnitone() != null) {
            TextView011.setText("购买数量(" + bean.getUnitone() + ")");
        } else {
            TextView011.setText("购买数量(箱)");
        }

        spinner = (Spinner) findViewById(R.id.spinner1);
        // The list order must match onItemSelected, which maps position plus one to zhifuType. The
        // last two labels show the intent balances rounded by DoubleUtil.keepTwoDecimal, for
        // example 储值(¥120.50).
        typeList = new ArrayList<String>();
        typeList.add("微信");
        typeList.add("支付宝");
        typeList.add("银行卡");
        typeList.add("储值(¥" + DoubleUtil.keepTwoDecimal(curmone) + ")");
        typeList.add("邻郎币(" + DoubleUtil.keepTwoDecimal(usefreezeIntegral) + ")");
        adapter = new ArrayAdapter<String>(this, R.layout.myspinner,
                typeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Positions 0 to 4 become zhifuType 5, 4, 3, 2 and 6; for example, the third item
                // (银行卡) gives post 3 and zhifuType 3. The two balance methods show the password
                // row. 邻郎币 hides the invoice row, and checkData forces faflag to 1 for that
                // method.
                int post = arg2 + 1;
                if (post == 1) {
                    linearLayout_password.setVisibility(View.GONE);
                    zhifuType = 5;
                    rl_fapiao.setVisibility(View.VISIBLE);
                } else if (post == 2) {
                    linearLayout_password.setVisibility(View.GONE);
                    zhifuType = 4;
                    rl_fapiao.setVisibility(View.VISIBLE);
                } else if (post == 3) {
                    linearLayout_password.setVisibility(View.GONE);
                    zhifuType = 3;
                    rl_fapiao.setVisibility(View.VISIBLE);
                } else if (post == 4) {
                    linearLayout_password.setVisibility(View.VISIBLE);
                    zhifuType = 2;
                    rl_fapiao.setVisibility(View.VISIBLE);
                } else if (post == 5) {
                    linearLayout_password.setVisibility(View.VISIBLE);
                    zhifuType = 6;
                    rl_fapiao.setVisibility(View.GONE);
                }
                // After an address with a receiver has been chosen, changing the payment method
                // reprices with y 3. This makes the due-amount label switch between the 邻郎币
                // wording and the 待付款 wording for the new zhifuType.
                if (null != receivername && !"".equals(receivername)) {
                    shouHuoRen.setVisibility(View.VISIBLE);

                    shouHuoRen.setText("收货人:" + receivername + "    " + receivermobile);

                    // The delivery views are bound here too because GetSuDiPrice writes into
                    // peisongfangshi.
                    peisongfangshi = (TextView) findViewById(R.id.tv_peisongfangshi);
                    llpeisong = (RelativeLayout) findViewById(R.id.rl_peisong);
                    GetSuDiPrice(3);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        upDateView();
    }

    private void upDateView() {
        // A null bean shows an error and closes the screen. Otherwise every order view is bound
        // and filled from the bean.
        if (null == bean) {
            ToastUtil.show(this, "数据有误！");
            finish();
        } else {
            mProgressLinearLayout.showContent();
            buSubmit = (Button) findViewById(R.id.shop_logout_btn);
            buSubmit.setOnClickListener(this);
            tvDaizhifu = (TextView) findViewById(R.id.tv_daizhifu);
            tvZengsongjifen = (TextView) findViewById(R.id.tv_zengsongjifen);
            shouHuoRen = (TextView) findViewById(R.id.tv_shouhuoren);
            shouHuoRen.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.shop_title_tv)).setText("提交订单");

            tvProname = (TextView) findViewById(R.id.TextView01);
            tvProprice = (TextView) findViewById(R.id.textView2);
            tvAddress = (TextView) findViewById(R.id.Address);
            tvGudongjia = (TextView) findViewById(R.id.tv_gudongjia);
            guige = (TextView) findViewById(R.id.tv_guige);

            findViewById(R.id.Address).setOnClickListener(this);
            relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
            relativeLayout2.setVisibility(View.GONE);

            relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
            relativeLayout1.setVisibility(View.GONE);

            tu4 = (RadioButton) findViewById(R.id.tu4);
            tu4.setOnClickListener(this);
            tu5 = (RadioButton) findViewById(R.id.tu5);
            tu5.setOnClickListener(this);
            tu4.setChecked(true);

            Edcontent = (EditText) findViewById(R.id.ed_content);

            // 默认不开发票
            faflag = 1;
            // Starting quantity is carriedout units when ISLZ is 1, otherwise one increase step.
            // num1 converts it to boxes; for example, carriedout 12 with an increase number of 6
            // gives num1 2.
            if (ISLZ == 1) {
                num = bean.getCarriedout();
            } else {
                num = bean.getIncreasenum();
            }

            num1 = (num / bean.getIncreasenum());
            editPass = (EditText) findViewById(R.id.editText2);
            DoubleUtil.setHintTextSize(editPass, "请输入支付密码", 16);
            editNums = (TextView) findViewById(R.id.editText1);
            editNums.setOnClickListener(this);
            // The TextWatcher is attached further down, so setting this first value does not go
            // through it.
            editNums.setText(String.valueOf(num1));
            cangku = (TextView) findViewById(R.id.tv_cangku);
            editMessage = (EditText) findViewById(R.id.editTextMessage);
            DoubleUtil.setHintTextSize(editMessage, "点击输入", 16);
            // 隐藏键盘
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Keeps the remark field from raising the keyboard when the screen opens.
            inputMethodManager.hideSoftInputFromWindow(
                    editMessage.getWindowToken(), 0);
            buAdd = (Button) findViewById(R.id.button1);
            buDel = (Button) findViewById(R.id.item_list_add_bu_del);
            tvProname.setText(bean.getName());
            // Provisional total shown until a price lookup returns; for example, qgkdprice 50
            // times num 12 gives 600.
            zongMoney = qgkdprice * num;
            tvProprice.setText("¥" + DoubleUtil.keepTwoDecimal(qgkdprice) + "/" + bean.getUnit());
            tvGudongjia.setText("价格：");
            guige.setText(bean.getGuige() + "x" + bean.getIncreasenum() +
                    bean.getUnit());
            // hashMap2 replaces the empty map the field started with. Its size times the increase
            // number gives jifenSize.
            hashMap2 = serializableHashMap.getMap();
            hashMap3 = serializableHashMap1.getMap();
            jifenSize = hashMap2.size() * bean.getIncreasenum();
            if (ISLZ == 1) {
                totleSize = bean.getCarriedout();
            } else {
                totleSize = bean.getIncreasenum();
            }


            // Looks up the bonus for the current box count, for example under "portion2". When the
            // key is absent, zengsongjifen stays 0 and the label shows 0.00.
            if (hashMap2.get("portion" + String.valueOf(num1)) != null) {
                zengsongjifen = hashMap2.get("portion" + String.valueOf(num1));
            }
            double d = zengsongjifen;
            // Worked example: zengsongjifen 300, num 12 and an increase number of 6 give 300 / 100
            // × 12 / 6 = 6.00.
            tvZengsongjifen.setText("赠送酒水票" + DoubleUtil.keepTwoDecimal((d / 100) * num / bean.getIncreasenum()));
            // Keeps num1 in step with the box count on screen. Every setText from the plus, minus
            // and dialog handlers lands here, and the new text is parsed into num1. Empty text
            // sets num to 0 instead.
            editNums.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String strNum = s.toString();
                    if (!"".equals(strNum)) {
                        // editNums is a TextView that only this class's handlers write, and each
                        // of them writes a whole number, so parseInt gets digits.
                        num1 = Integer.parseInt(strNum);
                    } else {
                        num = 0;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            buAdd.setOnClickListener(this);

            buDel.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button1:
                // Quantity changes need an address first, because the price lookup they start
                // sends the address's region ids.
                if (StringUtil.isEmpty(address)) {
                    ToastUtil.show(this, "请选择收货地址!");
                } else {
                    if (bean.getIncreasenum() != 0) {
                        // setText runs the TextWatcher, so num1 already holds the new box count
                        // when num grows by one increase step. For example, num1 2 and num 12 with
                        // an increase number of 6 become num1 3 and num 18.
                        editNums.setText(String.valueOf(num1 + 1));
                        num = num + 1 * bean.getIncreasenum();

                        //重新算大件小件价格
                        if (bean.getProductcode() != null && !"".equals(bean.getProductcode())) {
                            GetSuDiPrice(1);
                        }
                    } else {
                        // With an increase number of 0, the box label still rises while num stays
                        // the same, because one step adds nothing.
                        editNums.setText(String.valueOf(num1 + 1));
                        num = num + 1 * bean.getIncreasenum();
                    }

                }

                break;

            case R.id.shop_title_back:
                finish();
                break;
            case R.id.editText1:
                if (StringUtil.isEmpty(address)) {
                    ToastUtil.show(this, "请选择收货地址!");
                    editNums.setEnabled(true);
                } else {
                    // Tapping the count opens showAddDialog, where the user types a box count
                    // instead of stepping.
                    showAddDialog();

                }

                break;
            case R.id.shop_logout_btn:
                // The password is kept in pass for the submit methods. Only zhifuType 2 and 6
                // require it to be non-empty before checkData runs.
                pass = editPass.getText().toString();
                if (zhifuType == 2 && TextUtils.isEmpty(pass)) {
                    ToastUtil.show(this, "请填写交易密码");
                } else if (zhifuType == 6 && TextUtils.isEmpty(pass)) {
                    ToastUtil.show(this, "请填写交易密码");
                } else {
                    checkData();
                }
                break;

            // Minus is refused while num is at or below totleSize. For example, totleSize 12 and
            // num 12 show a minimum of 12 / 6 = 2 boxes. With num 18 it drops to num1 2 and num 12
            // and reprices with y 2.
            case R.id.item_list_add_bu_del:
                // 最小不能低于起购数量
                if (StringUtil.isEmpty(address)) {
                    ToastUtil.show(this, "请选择收货地址!");
                } else if (num <= totleSize) {


                    ToastUtil.show(this, "最低购买数量不能低于" + String.valueOf(totleSize / bean.getIncreasenum()) + bean.getUnitone());

                } else {
                    if (bean.getIncreasenum() != 0) {
                        // Also refuses to go below a single increase step.
                        if (num <= bean.getIncreasenum()) {
                            ToastUtil.show(this, "最低购买数量不能低于一");
                        } else {
                            editNums.setText(String.valueOf(num1 - 1));
                            num = num - 1 * bean.getIncreasenum();

                            //重新算大件小件价格
                            if (bean.getProductcode() != null && !"".equals(bean.getProductcode())) {
                                GetSuDiPrice(2);
                            }
                        }
                    } else {
                        editNums.setText(String.valueOf(num1 - 1));
                        num = num - 1 * bean.getIncreasenum();
                    }
                }
                break;

            case R.id.tu4:
                // Invoice-title radio pair; nametype and the Edcontent hint follow whichever
                // button was tapped.
                nametype = 0;
                tu4.setChecked(true);
                tu5.setChecked(false);
                Edcontent.setHint("请输入姓名");
                break;

            case R.id.tu5:
                nametype = 1;
                tu4.setChecked(false);
                tu5.setChecked(true);
                Edcontent.setHint("请输入单位名称");
                break;
            // This row only gets its click listener from onActivityResult, after an address with a
            // receiver has been returned.
            case R.id.rl_peisong:
                showPop();
                break;
            case R.id.rl_fapiao:
                // The invoice screen returns its fields through onActivityResult with request code
                // 2.
                Intent in1 = new Intent(this, KaifapiaoActivity.class);
                startActivityForResult(in1, 2);
                break;
            case R.id.Address:
                // The address screen gets the product id and returns through request code 1.
                Intent in = new Intent(this, LizhangshangchengAddressActivity.class);
                in.putExtra("productId", bean.getProductid());
                startActivityForResult(in, 1);
                break;

        }
    }


    @SuppressLint("NewApi")
    protected void showAddDialog() {
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.editview,
                null);
        final EditText editTextName = (EditText) textEntryView
                .findViewById(R.id.editText1);
        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        // Dialog for typing a box count directly. The positive button validates the typed value
        // against the address and the minimum before changing num.
        ad1.setTitle("请输入购买箱数");
        ad1.setView(textEntryView);
        ad1.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        Log.i("111111", editTextName.getText().toString());
                        String str = editTextName.getText().toString();
                        int boxNum;
                        try {
                            boxNum = Integer.parseInt(str);
                        } catch (NumberFormatException e) {
                            // 输入为空或不是数字时不处理
                            return;
                        }
                        if (StringUtil.isEmpty(address)) {
                            ToastUtil.show(BrandStoreSubmitOrderActivity.this, "请选择收货地址!");
                        } else if (boxNum < totleSize / bean.getIncreasenum()) {
                            ToastUtil.show(BrandStoreSubmitOrderActivity.this, "最低购买数量不能低于" +
                                    String.valueOf(totleSize / bean.getIncreasenum()) + bean.getUnitone());
                        } else {
                            if (bean.getIncreasenum() != 0) {
                                editNums.setText(String.valueOf(boxNum));
                                num = boxNum * bean.getIncreasenum();
                                if (bean.getProductcode() != null && !"".equals(bean.getProductcode())) {
                                    GetSuDiPrice(3);
                                }

                            } else {

                                editNums.setText(String.valueOf(num1 + 1));
                                num = num + 1 * bean.getIncreasenum();
                            }
                            // 获取焦点
                            editNums.setEnabled(true);
                        }

                    }
                });
        ad1.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // 获取焦点
                        editNums.setEnabled(true);
                        // 隐藏键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(BrandStoreSubmitOrderActivity.this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextName
                                .getWindowToken(), 0);
                    }
                });
        AlertDialog dlg = ad1.create();
        // 对话框显示后弹出输入法
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            // Focus and the keyboard are requested in onShow because the EditText has a window
            // only once the dialog is on screen.
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // 获取对焦
                editTextName.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(BrandStoreSubmitOrderActivity.this.INPUT_METHOD_SERVICE);
                // 弹出输入法
                inputManager.showSoftInput(editTextName, 0);
            }
        });
        // 显示对话框
        dlg.show();

    }




    private void showPop() {
        // The popup is built once and reused. Its clicks come back to onItemClicked because this
        // activity is its listener.
        if (mPopBottomSelectPeisongfangshi == null) {
            mPopBottomSelectPeisongfangshi = new PopBottomSelectPeisongfangshi(BrandStoreSubmitOrderActivity.this);
            mPopBottomSelectPeisongfangshi.setOnBottomListClickListener(this);
        }
        mPopBottomSelectPeisongfangshi.show(peisongfangshi);
    }

    /**
     * 获取微信支付链接
     *
     * @return
     */
    private String getThirdPartyPaymentUrl(double shifumoney) {
        // Builds the WeChat URL from the server's order amount, the fixed type 2 and paysrc 0, the
        // account id from ShopSP.getQianyueid and the serial as userinfo. append(double) writes
        // Java's default form, for example money=600.0 rather than 600.00.
        String payAction = "wxPay.action";
        StringBuilder sb = new StringBuilder();
        sb.append("http://www.shop-server.example/").append(payAction)
                .append("?money=").append(shifumoney)
                .append("&type=2&paysrc=").append(0)
                .append("&mobile=").append(ShopSP.getQianyueid(this))
                .append("&userinfo=").append(appserialno);
        return sb.toString();
    }

    /**
     * 获取支付宝支付链接
     *
     * @return
     */
    private String getThirdPartyPaymentUrl1(double shifumoney) {
        // Uses the same query string as getThirdPartyPaymentUrl; only the action name differs.
        String payAction = null;
        payAction = "appaliPay.action";

        StringBuilder sb = new StringBuilder();

        sb.append("http://www.shop-server.example/").append(payAction)
                .append("?money=").append(shifumoney)
                .append("&type=2&paysrc=").append(0)
                .append("&mobile=").append(ShopSP.getQianyueid(this))
                .append("&userinfo=").append(appserialno);

        return sb.toString();
    }

    /**
     * 微信支付
     *
     * @param reqUrl
     */
    private void wxPay(String reqUrl) {
        // Posts an empty map, because every parameter is already in the URL.
        Map<String, Object> map = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(this, reqUrl, Method.POST, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        // The reply is comma-separated text, not JSON. A first field equal to the
                        // literal "1 (quote included) marks an error, and its second field is
                        // shown to the user.
                        String[] res = response.split(",");
                        if ("\"1".equals(res[0])) {
                            mLoadingDialog.dismiss();
                            ToastUtil.show(BrandStoreSubmitOrderActivity.this, res[1]);
                        } else if (response != null) {
                            res = response.split(",");
                            // Only a reply with exactly four fields continues. Field 2 is the pay
                            // id, and field 3 is Base64-decoded and trimmed of its last five
                            // characters before being used as the key. Replies of any other shape
                            // end here with no message.
                            if (res != null && res.length == 4) {
                                String key = Base64Util.getFromBase64(res[3]);
                                String payid = res[2];
                                key = key.substring(0, key.length() - 5);
                                WxPayUtil.sendWxPayReg(msgApi, payid, key);

                                //开始第三方支付
                                isGotoThirdPartyPayment = true;

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(BrandStoreSubmitOrderActivity.this, "网络异常");
            }
        });
        rq.add(request);
    }

    /**
     * 跳转到银行卡在线支付界面
     */
    private void gotoBankingPay(double shifumoney) {
        // Bank-card payment runs on its own screen, which receives the charged amount, the serial,
        // usertype 0, paysrc 0 and flag 1. isGotoThirdPartyPayment is not set on this path, so
        // onResume does not query the result afterwards.
        Intent intent = new Intent();
        intent.setClass(this, HuiYuanOnlineBankingSettlementActivity.class);
        intent.putExtra("money", shifumoney);
        intent.putExtra("mobile", CommonUtil.getVipTel(this));
        intent.putExtra("usertype", 0);
        intent.putExtra("paysrc", 0);
        intent.putExtra("appserialno", appserialno);
        intent.putExtra("flag", 1);
        startActivity(intent);
    }

    private void checkData() {
        // The checks run in order and stop at the first failure: address, a positive num, then the
        // balance against zongMoney (curmone for stored value, usefreezeIntegral for 邻郎币). For
        // example, curmone 500 against a zongMoney of 600 is refused.
        if (StringUtil.isEmpty(address)) {
            ToastUtil.show(this, "请选择收货地址");
        } else if (num < 1) {
            ToastUtil.show(this, "订单数量不对哦");
        } else if (zhifuType == 2 && curmone < zongMoney) {
            ToastUtil.show(this, "余额不足请选择其他支付方式！");
        } else if (zhifuType == 6 && usefreezeIntegral < zongMoney) {
            ToastUtil.show(this, "余额不足请选择其他支付方式！");
        } else {
            if (zhifuType == 6) {
                // 邻郎币 orders never carry invoice data, which matches the invoice row being hidden
                // for that method.
                faflag = 1;
            }
            String pMane = bean.getName();

            // Box count for the confirmation text; for example, num 18 with an increase number of
            // 6 shows 3.
            int toelenumber = num / bean.getIncreasenum();
            String totlemoney = DoubleUtil.keepTwoDecimal(zongMoney);
            //防多次点击
            handler = new Handler();
            // zhifuType 3, 4 and 5 go through showdisanfang to saveOrderAndChuZhi, and 6 goes
            // through showOk to submitJifenOrder. Any other value, including 2, goes through
            // showAsk to submitOrder.
            if (zhifuType == 3||zhifuType == 4||zhifuType==5) {
                // The button comes back 2000 ms later whether or not the user confirms, so a quick
                // second tap cannot open a second dialog.
                buSubmit.setEnabled(false);
                showdisanfang(pMane, toelenumber, totlemoney);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        buSubmit.setEnabled(true);
                    }


                }, 2000);
            } else if(zhifuType == 6){
                buSubmit.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        buSubmit.setEnabled(true);
                    }


                }, 2000);
                showOk(pMane, toelenumber, totlemoney);
            }else {
                buSubmit.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        buSubmit.setEnabled(true);
                    }


                }, 2000);
                showAsk(pMane, toelenumber, totlemoney);
            }

        }
    }

    /**
     * 邻郎币支付提交订单
     */
    private void submitJifenOrder() {
        // The loading dialog is built once and reused by every request. Its title is set only by
        // whichever method builds it first.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(BrandStoreSubmitOrderActivity.this);
            mLoadingDialog.setTitle("提交中");
        }
        mLoadingDialog.show();

        // Request body for the 邻郎币 path. It matches submitOrder except for paytype 3. prodid and
        // productid come from the last successful price lookup and are 0 if none succeeded.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("prodId", prodid);
        reMap.put("productId", productid);
        reMap.put("qianYueId", ShopSP.getQianyueid(BrandStoreSubmitOrderActivity.this));
        reMap.put("nums", num);
        reMap.put("factId", bean.getFactid());
        reMap.put("shopaddr", this.address);
        reMap.put("paytype", Integer.valueOf(3));
        String remark = this.editMessage.getText().toString();
        if ((remark != null) && (!"".equals(remark.trim()))) {
            reMap.put("remark", remark);
        }
        // Region ids are sent only as a complete set; a zero from an address screen that omitted
        // one drops all three.
        if ((this.shengid > 0) && (this.cityid > 0) && (this.townid > 0)) {
            reMap.put("shengid", Integer.valueOf(this.shengid));
            reMap.put("cityid", Integer.valueOf(this.cityid));
            reMap.put("townid", Integer.valueOf(this.townid));
        }
        if (this.xiaoquid > 0) {
            reMap.put("xiaoquid", Integer.valueOf(this.xiaoquid));
        }
        reMap.put("isdelivery", Integer.valueOf(this.peisong));
        reMap.put("faflag", Integer.valueOf(this.faflag));

        // Invoice fields are sent only when faflag is 0, which onActivityResult sets once the
        // invoice form is complete. strNametype 1 becomes type 0 and 2 becomes type 1.
        if (this.faflag == 0) {
            if (this.strType == 1) {
                reMap.put("nametype", Integer.valueOf(0));
                reMap.put("name", this.strName);

                if (this.strNametype == 1) {
                    reMap.put("type", Integer.valueOf(0));
                } else if (this.strNametype == 2) {
                    reMap.put("type", Integer.valueOf(1));
                }
                reMap.put("taxCode", this.taxCode);
            } else if (this.strType == 2) {
                reMap.put("billnametype", Integer.valueOf(1));
                reMap.put("name", this.strName);
                if (this.strNametype == 1) {
                    reMap.put("type", Integer.valueOf(0));
                } else if (this.strNametype == 2) {
                    reMap.put("type", Integer.valueOf(1));
                }
                reMap.put("taxCode", this.taxCode);
                reMap.put("fmobile", this.fmobile);
                if (StringUtil.isNotEmpty(this.email)) {
                    reMap.put("email", this.email);
                }
            }
        }
        // An empty password stops here without a request. Otherwise the password goes out only
        // after MD5.md5crypt.
        if ("".equals(this.pass)) {
            ToastUtil.show(this, "请输入交易密码！");
        } else {
            reMap.put("passWord", MD5.md5crypt(this.pass));
            if (StringUtil.isNotEmpty(this.receivername)) {
                reMap.put("receivername", this.receivername);
            }
            if (StringUtil.isNotEmpty(this.receivermobile)) {
                reMap.put("receivermobile", this.receivermobile);
            }

            reMap.put("xdprice", this.price);
            if ((this.xpoint != null) && (!"".equals(this.xpoint))) {
                reMap.put("xpoint", this.xpoint);
            }
            if ((this.ypoint != null) && (!"".equals(this.ypoint))) {
                reMap.put("ypoint", this.ypoint);
            }
            // Posts to the same part/BrandBuyServlet path as submitOrder. flat 0 records 1 and
            // closes, 99 goes to ToastUtil.reLogin, and any other value shows the server's desc in
            // showDialog1.
            LlJsonHttp request = new LlJsonHttp(this, Method.POST, "part/BrandBuyServlet", reMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("response", response);
                    BrandStoreSubmitOrderActivity.this.mLoadingDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if ((jsonObject != null) && (jsonObject.has("flat")) && (jsonObject.getInt("flat") == 0)) {
                            ShopSP.setCood(BrandStoreSubmitOrderActivity.this, 1);
                            BrandStoreSubmitOrderActivity.this.finish();
                        } else if (jsonObject.getInt("flat") == 99) {
                            ToastUtil.reLogin(BrandStoreSubmitOrderActivity.this, true);
                        } else {
                            String desc = jsonObject.getString("desc");
                            BrandStoreSubmitOrderActivity.this.showDialog1(desc);
                        }
                    } catch (JSONException e) {
                        ToastUtil.show(BrandStoreSubmitOrderActivity.this, "数据出错：JSONException");
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    BrandStoreSubmitOrderActivity.this.mLoadingDialog.dismiss();
                    ToastUtil.show(BrandStoreSubmitOrderActivity.this, "网络错误");
                }
            });
            if (this.rq == null) {
                this.rq = VolleyHttp.getAppRequestQueue(BrandStoreSubmitOrderActivity.this);
            }
            this.rq.add(request);
        }
    }

    private void showDialog1(String desc) {
        // Shows the server's message in a one-button dialog so a 邻郎币 rejection stays visible until
        // the user dismisses it.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示：")
                .setMessage(desc)
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(BrandStoreSubmitOrderActivity.this);
            mLoadingDialog.setTitle("提交中");
        }
        mLoadingDialog.show();

        // Request body for the stored-value path; see submitJifenOrder for the shared field rules.
        Map<String, Object> reMap = new HashMap<String, Object>();

        reMap.put("prodId", prodid);
        reMap.put("productId", productid);
        reMap.put("qianYueId", ShopSP.getQianyueid(BrandStoreSubmitOrderActivity.this));
        reMap.put("nums", num);
        reMap.put("factId", bean.getFactid());
        reMap.put("shopaddr", address);
        String remark = editMessage.getText().toString();
        if (remark != null && !"".equals(remark.trim())) {
            reMap.put("remark", remark);
        }

        if (shengid > 0 && cityid > 0 && townid > 0) {
            reMap.put("shengid", shengid);
            reMap.put("cityid", cityid);
            reMap.put("townid", townid);
        }
        if (xiaoquid > 0) {
            reMap.put("xiaoquid", xiaoquid);
        }
        reMap.put("isdelivery", peisong);

        // 新增加发票
        reMap.put("faflag", faflag);
        // Same invoice rule as the 邻郎币 path: fields are sent only when faflag is 0, with
        // strNametype 1 or 2 mapped to type 0 or 1.
        if (faflag == 0) {
            if (strType == 1) {
                reMap.put("nametype", 0);
                reMap.put("name", strName);
                if (strNametype == 1) {
                    reMap.put("type", 0);
                } else if (strNametype == 2) {
                    reMap.put("type", 1);
                }
                reMap.put("taxCode", taxCode);
            } else if (strType == 2) {// 电子发票
                reMap.put("nametype", 1);
                reMap.put("name", strName);
                if (strNametype == 1) {
                    reMap.put("type", 0);
                } else if (strNametype == 2) {
                    reMap.put("type", 1);
                }
                reMap.put("taxCode", taxCode);
                reMap.put("fmobile", fmobile);
                if (StringUtil.isNotEmpty(email)) {
                    reMap.put("email", email);
                }
            }
        }if("".equals(pass)){
            ToastUtil.show(this, "请输入交易密码！");
        }else{
            // The password is hashed with MD5.md5crypt before it is added to the request.
            reMap.put("passWord", MD5.md5crypt(pass));
            if (StringUtil.isNotEmpty(receivername)) {
                reMap.put("receivername", receivername);
            }
            if (StringUtil.isNotEmpty(receivermobile)) {
                reMap.put("receivermobile", receivermobile);
            }

            reMap.put("xdprice", price);
            if (xpoint != null && !"".equals(xpoint)) {
                reMap.put("xpoint", xpoint);
            }
            if (ypoint != null && !"".equals(ypoint)) {
                reMap.put("ypoint", ypoint);
            }


            LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                    "part/BrandBuyServlet", reMap,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("response", response);
                            mLoadingDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject != null
                                        && jsonObject.has("flat")
                                        && jsonObject.getInt("flat") == 0) {
                                    ShopSP.setCood(BrandStoreSubmitOrderActivity.this, 1);
                                    finish();
                                } else {
                                    // A flat of 2 opens showJiaoBaoDialog, which can take the user
                                    // to ShopWalletStoresActivity to add funds.
                                    if (jsonObject.getInt("flat") == 2) {
                                        //余额不足的
                                        showJiaoBaoDialog();
                                    } else if (jsonObject.getInt("flat") == 99) {
                                        ToastUtil.reLogin(BrandStoreSubmitOrderActivity.this, true);
                                    } else {
                                        String desc = jsonObject.getString("desc");
                                        // Other failures show desc as a toast, while the 邻郎币 path
                                        // uses a dialog.
                                        ToastUtil.show(
                                                BrandStoreSubmitOrderActivity.this,
                                                desc);
                                    }

                                }
                            } catch (JSONException e) {
                                ToastUtil.show(
                                        BrandStoreSubmitOrderActivity.this,
                                        "数据出错：JSONException");
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(
                            BrandStoreSubmitOrderActivity.this,
                            "网络错误");
                }
            });

            if (rq == null) {
                rq = VolleyHttp
                        .getAppRequestQueue(BrandStoreSubmitOrderActivity.this);
            }
            rq.add(request);
        }
    }


    /**
     * 实现第三方支付的下单接口
     */
    private void saveOrderAndChuZhi(String nums, final int zhifuType) {
        // Shared by WeChat, Alipay and bank card. The zhifuType parameter is the value captured
        // when showdisanfang was confirmed.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("提交中");
        }
        mLoadingDialog.show();
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        // A new serial is made on every call from RandomNumber.DateRandomNumber with a date
        // pattern and 6, followed by flag; it ends in -1 if no price lookup has succeeded. The
        // payment URLs and queryPayState read it from the field.
        appserialno = RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS", 6)
                + flag;
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("productid", productid);     //商品id
        reMap.put("prodid", prodid);
        reMap.put("cardid", ShopSP.getCardid(BrandStoreSubmitOrderActivity.this));
        // nums is num as text, in base units rather than boxes.
        reMap.put("nums", nums);                //商品购买数量
        reMap.put("tcouponsid", 0L);
        reMap.put("factid", bean.getFactid());//商品所属商家id
        reMap.put("qianyueid", ShopSP.getQianyueid(BrandStoreSubmitOrderActivity.this));  //购买用户id
        reMap.put("isdelivery", peisong);
        reMap.put("ordertype", 2);
        if (xiaoquid > 0) {
            // The same region id is sent under both pianquid and xiaoquid.
            reMap.put("pianquid", xiaoquid);
            reMap.put("xiaoquid", xiaoquid);
        }
        if (xpoint != null && !"".equals(xpoint)) {
            reMap.put("hxpoint", xpoint);
        }
        if (ypoint != null && !"".equals(ypoint)) {
            reMap.put("hypoint", ypoint);
        }
        // 用户填写的地址地区id信息
        if (shengid > 0 && cityid > 0 && townid > 0) {
            // This endpoint names the third region id xianid, whereas the direct submits call it
            // townid.
            reMap.put("shengid", shengid);
            reMap.put("cityid", cityid);
            reMap.put("xianid", townid);
        }
        if (StringUtil.isNotEmpty(receivername)) {
            reMap.put("receivername", receivername);
        }
        if (StringUtil.isNotEmpty(receivermobile)) {
            reMap.put("mobile", receivermobile);
        }
        String note = editMessage.getText().toString();

        if (note != null && !"".equals(note.trim())) {
            reMap.put("note", note);
        }
        reMap.put("faflag", faflag);
        if (faflag == 0) {
            if (strType == 1) {
                reMap.put("nametype", 0);
                reMap.put("name", strName);
                if (strNametype == 1) {
                    reMap.put("type", 0);
                } else if (strNametype == 2) {
                    reMap.put("type", 1);
                }
                reMap.put("taxCode", taxCode);
            } else if (strType == 2) {// 电子发票
                reMap.put("nametype", 1);
                reMap.put("name", strName);
                if (strNametype == 1) {
                    reMap.put("type", 0);
                } else if (strNametype == 2) {
                    reMap.put("type", 1);
                }
                reMap.put("taxCode", taxCode);
                reMap.put("fmobile", fmobile);
                if (StringUtil.isNotEmpty(email)) {
                    reMap.put("email", email);
                }
            }
        }
        // Fixed order attributes for this endpoint, together with the serial the payment step
        // refers to.
        reMap.put("cardAddress", address);
        reMap.put("usertype", 2);
        reMap.put("settlementtype", 3);
        reMap.put("tcouponsid", 0L);
        reMap.put("paysrc", 0);
        reMap.put("apptype", 1);
        reMap.put("appserialno", appserialno);


        // Posts with the application context. A flat of 0 carries obj as a JSON string whose
        // orderprice is the amount actually charged.
        LlJsonHttp request = new LlJsonHttp(getApplicationContext(), "http://www.shop-server.example/onlineSettlementProcess.action", Method.POST, reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("DingdAN", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat")) {
                        if (jsonObject.getInt("flat") == 0) {
                            String obj = jsonObject.getString("obj");

                            JSONObject jsonObject1 = new JSONObject(obj);
                            // The payment amount is the server's orderprice, not zongMoney.
                            Double shifumoney = jsonObject1.getDouble("orderprice");
                            // 4 starts Alipay and 5 starts WeChat; any other value, which here
                            // means 3, opens the bank-card screen.
                            if (zhifuType == 4) {

                                aliPay(getThirdPartyPaymentUrl1(shifumoney));

                            } else if (zhifuType == 5) {
                                wxPay(getThirdPartyPaymentUrl(shifumoney));

                            } else {
                                gotoBankingPay(shifumoney);
                            }
                        } else {
                            mLoadingDialog.dismiss();
                            ToastUtil.show(BrandStoreSubmitOrderActivity.this, jsonObject.getString("desc"));
                        }
                    } else {
                        // A reply without flat shows desc. If desc is also missing, the
                        // JSONException is only logged.
                        String desc = jsonObject.getString("desc");
                        ToastUtil.show(BrandStoreSubmitOrderActivity.this, desc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(BrandStoreSubmitOrderActivity.this, "预约失败！");
            }
        });
        // The tag lets the queue cancel this order request by name.
        request.setTag("yuyue");
        rq.add(request);
    }

    /**
     * 支付宝支付：获取订单信息
     *
     * @param reqUrl
     */
    private void aliPay(String reqUrl) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Fetches Alipay order data for the given URL. A flat of 0 yields obj, whose orderString
        // goes to aliPay1; anything else shows desc.
        LlJsonHttp request = new LlJsonHttp(this, reqUrl, Method.POST, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("obj"));
                                aliPay1(jsonObject1.getString("orderString"));
                            } else {
                                String desc = jsonObject.getString("desc");
                                ToastUtil.show(BrandStoreSubmitOrderActivity.this, desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(BrandStoreSubmitOrderActivity.this, "网络异常");
            }
        });
        rq.add(request);
    }

    public void aliPay1(final String orderInfo) {
        // payV2 runs on a new thread so the main thread stays free during the Alipay flow. The
        // result map is then posted to mHandler as SDK_PAY_FLAG, so the toast and finish run on
        // the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(BrandStoreSubmitOrderActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //地址设置回调
        if (requestCode == 1) {
            // A null result or extras leaves the previous address in place.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // getInt returns 0 for a missing key, so the region checks in the submit
                    // methods then leave those ids out.
                    address = bundle.getString("address");
                    shengid = bundle.getInt("shengid");
                    cityid = bundle.getInt("cityid");
                    townid = bundle.getInt("townid");
                    xiaoquid = bundle.getInt("xiaoquid");
                    receivername = bundle.getString("name");
                    receivermobile = bundle.getString("mobile");
                    xpoint = bundle.getString("hxpoint");
                    ypoint = bundle.getString("hypoint");
                    tvAddress.setText(address);
                    // A receiver name turns on the delivery row listener and reprices with y 3. An
                    // address without a name only updates the address text.
                    if (null != receivername && !"".equals(receivername)) {
                        shouHuoRen.setVisibility(View.VISIBLE);
                        shouHuoRen.setText("收货人:" + receivername + "    " + receivermobile);

                        peisongfangshi = (TextView) findViewById(R.id.tv_peisongfangshi);
                        llpeisong = (RelativeLayout) findViewById(R.id.rl_peisong);
                        llpeisong.setOnClickListener(this);
                        GetSuDiPrice(3);
                    }

                }
            }
        }
        //发票的回调
        if (requestCode == 2) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    taxCode = bundle.getString("taxCode");
                    strName = bundle.getString("name");
                    strType = bundle.getInt("type");
                    strNametype = bundle.getInt("nametype");
                    fmobile = bundle.getString("fmobile");
                    caddress = bundle.getString("caddress");
                    email = bundle.getString("email");
                    OABank = bundle.getString("OABank");
                    strDddress = bundle.getString("address");
                    OABankName = bundle.getString("OABankName");
                    // Paper invoices (type 1) need a tax code and a name, and electronic ones
                    // (type 2) also need a mobile; an incomplete form sets faflag to 1. Any other
                    // type leaves faflag as it was.
                    if (strType == 1) {
                        if (StringUtil.isNotEmpty(taxCode) && StringUtil.isNotEmpty(strName)) {
                            faflag = 0;
                        } else {
                            faflag = 1;
                        }
                    }
                    if (strType == 2) {
                        if (StringUtil.isNotEmpty(taxCode) && StringUtil.isNotEmpty(strName) && StringUtil.isNotEmpty(fmobile)) {
                            faflag = 0;
                        } else {
                            faflag = 1;
                        }
                    }
                    // The invoice label changes only for a complete form, and any strNametype
                    // other than 1 is shown as 单位.
                    if (faflag == 0) {
                        if (strType == 1) {
                            if (strNametype == 1) {
                                tv_fapiao.setText("纸质发票—个人");
                            } else {
                                tv_fapiao.setText("纸质发票—单位");
                            }
                        } else if (strType == 2) {
                            if (strNametype == 1) {
                                tv_fapiao.setText("电子发票—个人");
                            } else {
                                tv_fapiao.setText("电子发票—单位");
                            }
                        }
                    }
                }
            }
        }


    }


    /**
     * 配送方式显示回调
     *
     * @param position 选中位置
     * @param isChecked 是否已选
     */
    @Override
    public void onItemSelectedChanged(int position, boolean isChecked) {
    }

    @Override
    public void onItemClicked(int position) {
        // Both popup positions set peisong to 1 and reprice; only the label text differs.
        if (position == 0) {
            peisong = 1;
            peisongfangshi.setText("物流点自提");
            GetSuDiPrice(3);
            iskuacheng = true;
        } else {
            peisong = 1;
            peisongfangshi.setText("快递");
            GetSuDiPrice(3);
            iskuacheng = true;
        }
    }

    /**
     * 获取配送价格
     */
    private void GetSuDiPrice(final int y) {
        // setCanceledOnTouchOutside(false) is applied only when this method builds the shared
        // dialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(BrandStoreSubmitOrderActivity.this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
        // Sends num, the delivery mode, the region ids (0 when unset), the bean's product ids and
        // productcode, plus xiaoquid and coordinates when present.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("num", num);
        reMap.put("isDelivery", peisong);
        reMap.put("province", shengid);
        reMap.put("city", cityid);
        reMap.put("town", townid);
        reMap.put("prodId", bean.getProdid());
        reMap.put("productId", bean.getProductid());
        if (xiaoquid > 0) {
            reMap.put("xiaoquId", xiaoquid);
        }
        reMap.put("productCode", bean.getProductcode());
        if (xpoint != null && !"".equals(xpoint)) {
            reMap.put("xpoint", xpoint);
        }
        if (ypoint != null && !"".equals(ypoint)) {
            reMap.put("ypoint", ypoint);
        }

        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "FastPriceZG", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    mLoadingDialog.dismiss();
                    if (jsonObject != null
                            && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        try {
                            JSONObject jsonObject2 = new JSONObject(
                                    jsonObject.getString("obj"));

                            // flag is required: if it is missing, getString throws a
                            // JSONException. The inner catch handles only JsonSyntaxException, so
                            // the outer handler runs and calls upDateView.
                            flag = jsonObject2.getString("flag");
                            if (jsonObject2.has("level"))
                                level = jsonObject2.getString("level");
                            if (jsonObject2.has("ckname")) {
                                ckname = jsonObject2.getString("ckname");
                            }
                            // Optional fields keep their previous values when the response leaves
                            // them out.
                            if (jsonObject2.has("currentPrice")) {
                                currentPrice = jsonObject2.getDouble("currentPrice");
                            }
                            if (jsonObject2.has("zongMoney")) {
                                zongMoney = jsonObject2.getDouble("zongMoney");
                            }

                            if (jsonObject2.has("prodid")) {
                                prodid = jsonObject2.getLong("prodid");
                            }
                            if (jsonObject2.has("productid")) {
                                productid = jsonObject2.getLong("productid");
                            }
                            if (jsonObject2.has("returnIntegral")) {
                                returnIntegral = jsonObject2.getDouble("returnIntegral");
                            }
                            if (ckname != null && !"".equals(ckname)) {
                                cangku.setText(ckname);
                            }
                            //价格
                            if (y == 1) {
                                // y 1 comes from plus and y 2 from minus; both fill the same
                                // labels from the response. Both delivery modes show the same
                                // delivery text.
                                if (peisong == 1) {
                                    tvGudongjia.setText("价格");
                                    tvZengsongjifen.setText("赠送酒水票" +
                                            DoubleUtil.keepTwoDecimal(returnIntegral));
                                    peisongfangshi.setText("到仓库或收货地物流站点自提(五日达)");

                                } else {

                                    tvGudongjia.setText("价格");
                                    tvZengsongjifen.setText("赠送酒水票" +
                                            DoubleUtil.keepTwoDecimal(returnIntegral));
                                    peisongfangshi.setText("到仓库或收货地物流站点自提(五日达)");
                                }

                                tvProprice.setText("¥" +
                                        DoubleUtil.keepTwoDecimal(currentPrice) +
                                        "/" + bean.getUnit());
                                // The due-amount wording follows zhifuType, which is why changing
                                // the payment method triggers a reprice.
                                if (zhifuType == 6) {
                                    tvDaizhifu.setText("邻郎币:" + DoubleUtil.keepTwoDecimal(zongMoney));
                                } else {
                                    tvDaizhifu.setText("待付款¥" + DoubleUtil.keepTwoDecimal(zongMoney) + "元");
                                }
                            } else if (y == 2) {
                                if (peisong == 1) {
                                    tvGudongjia.setText("价格");
                                    tvZengsongjifen.setText("赠送酒水票" +
                                            DoubleUtil.keepTwoDecimal(returnIntegral));
                                    peisongfangshi.setText("到仓库或收货地物流站点自提(五日达)");

                                } else {
                                    tvGudongjia.setText("价格");
                                    tvZengsongjifen.setText("赠送酒水票" +
                                            DoubleUtil.keepTwoDecimal(returnIntegral));
                                    peisongfangshi.setText("到仓库或收货地物流站点自提(五日达)");
                                }

                                tvProprice.setText("¥" + DoubleUtil.keepTwoDecimal(currentPrice) + "/" + bean.getUnit());
                                if (zhifuType == 6) {
                                    tvDaizhifu.setText("邻郎币:" +
                                            DoubleUtil.keepTwoDecimal(zongMoney));
                                } else {
                                    tvDaizhifu.setText("待付款¥" +
                                            DoubleUtil.keepTwoDecimal(zongMoney) + "元");
                                }
                            } else if (y == 3) {
                                // y 3 rebuilds num from the box count on screen; for example, "3"
                                // with an increase number of 6 gives 18. The labels are skipped
                                // when the increase number is 0.
                                int i = Integer.parseInt(editNums.getText().toString());
                                num = i * bean.getIncreasenum();
                                if (bean.getIncreasenum() != 0) {
                                    if (peisong == 1) {
                                        tvGudongjia.setText("价格");
                                        tvZengsongjifen.setText("赠送酒水票" +
                                                DoubleUtil.keepTwoDecimal(returnIntegral));
                                        peisongfangshi.setText("到仓库或收货地物流站点自提(五日达)");

                                    } else {

                                        tvGudongjia.setText("价格");
                                        tvZengsongjifen.setText("赠送酒水票" +
                                                DoubleUtil.keepTwoDecimal(returnIntegral));
                                        peisongfangshi.setText("到仓库或收货地物流站点自提(五日达)");

                                    }
                                    tvProprice.setText("¥" + DoubleUtil.keepTwoDecimal(currentPrice) + "/" + bean.getUnit());
                                    if (zhifuType == 6) {
                                        tvDaizhifu.setText("邻郎币:" + DoubleUtil.keepTwoDecimal(zongMoney));
                                    } else {
                                        tvDaizhifu.setText("待付款¥" + DoubleUtil.keepTwoDecimal(zongMoney) + "元");
                                    }
                                }
                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // A server refusal shows desc and closes the screen.
                        ToastUtil.show(BrandStoreSubmitOrderActivity.this, jsonObject.getString("desc"));
                        finish();
                    }

                } catch (JSONException e) {
                    // A malformed reply calls upDateView again, which resets num, zongMoney,
                    // faflag and the quantity text from the bean.
                    upDateView();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure during price lookup closes the screen.
                mLoadingDialog.dismiss();
                ToastUtil.show(BrandStoreSubmitOrderActivity.this, "网络错误");
                finish();
            }
        });

        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(BrandStoreSubmitOrderActivity.this);
        }
        rq.add(request);
    }
    /**
     * 余额不足提示框
     */
    private void showJiaoBaoDialog() {
        // Shown when the stored-value submit returns flat 2. 储值 opens the wallet screen without
        // closing this one, so the order can be retried afterwards.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您资金不足，您是否去储值？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("储值", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent in = new Intent(BrandStoreSubmitOrderActivity.this, ShopWalletStoresActivity.class);
                        startActivity(in);
                    }
                })
                .create();
        dialog.show();
    }
    /**
     * 三方支付提示确认
     *
     * @param pMane
     * @param toelenumber
     * @param totlemoney
     */
    private void showdisanfang(final String pMane, final int toelenumber, final String totlemoney) {
        String desc;
        // Both delivery modes produce the same delivery text.
        if (peisong == 1) {
            desc = "到仓库或收货地物流站点自提(五日达)";
        } else {
            desc = "到仓库或收货地物流站点自提(五日达)";
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("确认提交订单")
                .setMessage("产品：" + pMane + "\n购买数量：" + toelenumber + bean.getUnitone() + "\n总金额：" + totlemoney + "元" + "\n配送方式：" + desc)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes num as text together with the zhifuType current at confirmation.
                        saveOrderAndChuZhi(String.valueOf(num), zhifuType);
                    }
                })
                .create();
        dialog.show();
    }
    /**
     * 储值支付提示确认
     *
     * @param pMane
     * @param toelenumber
     * @param totlemoney
     */
    private void showAsk(final String pMane, final int toelenumber, final String totlemoney) {
        String desc;
        if (peisong == 1) {
            desc = "到仓库或收货地物流站点自提(五日达)";
        } else {
            desc = "到仓库或收货地物流站点自提(五日达)";
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("确认提交订单")
                .setMessage("产品：" + pMane + "\n购买数量：" + toelenumber + bean.getUnitone() + "\n总金额：" + totlemoney + "元" + "\n配送方式：" + desc)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming sends the stored-value order.
                        submitOrder();
                    }
                })
                .create();
        dialog.show();
    }
    /**
     * 邻郎币支付确认提示
     *
     * @param pMane
     * @param toelenumber
     * @param totlemoney
     */
    private void showOk(final String pMane, final int toelenumber, final String totlemoney) {
        String desc;
        if (peisong == 1) {
            desc = "到仓库或收货地物流站点自提(五日达)";
        } else {
            desc = "到仓库或收货地物流站点自提(五日达)";
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("确认提交订单")
                .setMessage("产品：" + pMane + "\n购买数量：" + toelenumber + bean.getUnitone() + "\n总金额：" + totlemoney + "元" + "\n配送方式：" + desc)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming sends the 邻郎币 order.
                        submitJifenOrder();
                    }
                })
                .create();
        dialog.show();
    }



    /**
     * 获取默认地址
     */
    private void getDefaultAddress() {
        // Requests the default address with mark 4. A flat of 0 fills only address and its label,
        // not the region ids or receiver, and network errors are ignored.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(BrandStoreSubmitOrderActivity.this);
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("mark", 4);

        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/DiydeinAddr", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat")) {
                        int flat = jsonObject.getInt("flat");

                        if (flat == 0) {
                            JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                            address = obj.getString("address");
                            tvAddress.setText(address);
                        }

                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        rq.add(request);
    }
}
