/*
 * Takes a bulk order for one product from one named warehouse and pays for it in one of four ways.
 * onCreate reads the product bean, stock, warehouse name, address, phone and coordinates from the
 * intent, then findViewSetOn and upDateView build the screen and fetch the first price from
 * JGTXServlet. The quantity lives in num (units) and num1 (boxes shown in editNums), and the plus
 * and minus buttons or the entry dialog change it, each change re-pricing the order. On submit,
 * checkData validates the receiver and shows a confirmation dialog that leads to one of three
 * paths. Two paths post ConsumerBuyProduct with an MD5 of the trade password. The third posts
 * onlineSettlementProcess, hands off to a browser, the WeChat SDK or a banking activity, and lets
 * onResume poll the result through the shared appserialno and isGotoThirdPartyPayment fields.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.BrandPriceBean;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.SerializableHashMap;
import com.solnerio.app.bean.SerializableHashMap2;
import com.solnerio.app.firstapp.HuiYuanOnlineBankingSettlementActivity;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.MapActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.wallet.ShopWalletStoresActivity;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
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
 * 配送仓产品批发下单页
 */

public class SolnerioXiaozhanOrderActivity extends Activity implements View.OnClickListener, ItemSelectedListener {

    /**
     * One loading dialog shared by every network call here. Whichever method first needs it
     * creates it and sets its title, and later callers reuse it as is, so the title shown depends
     * on which method ran first (onResume is the only place that sets it again).
     */
    private LoadingDialog mLoadingDialog;

    private SolnerioApplication app;

    /**
     * Product descriptor from the "bean" extra. Its increasenum (units per box), carriedout
     * (factory-price threshold in units), stock, units and ids feed every label, limit and request
     * below.
     */
    private BrandProductBean bean;
    private BrandPriceBean pricebean;
    private SerializableHashMap serializableHashMap;
    private SerializableHashMap2 serializableHashMap1;

    private TextView tv_qipiliang;

    /**
     * Longitude from the "longitude" extra (0 when absent), passed to MapActivity as CURLONG
     * together with lanString as CURLAT.
     */
    private double lonString;//经度
    private double lanString;


    /**
     * Volley queue, fetched lazily by GetSuDiPrice and the submit methods. queryPayState adds to
     * it without a null check and depends on GetSuDiPrice having run during onCreate.
     */
    private RequestQueue rq;

    private TextView tvProname, tvProprice, tvAddress, tvGudongjia, tvDaizhifu, tvZengsongjifen;
    private TextView guige;
    private TextView cang_dizhi;
    private TextView cang_kucun;
    private TextView cangku;
    private ImageView img,imphone;
    private TextView TextView011;
    /**
     * Password row, made visible only for the two spinner choices that map to zhifuType 0 and 3,
     * the only types whose submit reads editPass.
     */
    private RelativeLayout relativeLayout1, relativeLayout2, rl_fapiao, llpeisong,linearLayout_password;
    private Button buAdd, buDel, buSubmit;

    private RadioButton tu4, tu5;
    private TextView tv_cang;
    private EditText Edcontent;
    private EditText editPass;
    /**
     * Shows the box count (num1), not the unit count. Tapping it opens showAddDialog, and its
     * TextWatcher writes the parsed text back into num1.
     */
    private TextView editNums;
    private EditText editMessage;

    private TextView shouHuoRen;
    private String ckname, caddress;
    private EditText shouhuo_name, shouhuo_dianhua;
    private String shouhuoname, shouhuomobile;
    /**
     * Map coordinates returned with the address under "hxpoint"/"hypoint". Each is sent to the
     * settlement request only when non-empty.
     */
    private String xpoint, ypoint;
    private ProgressLinearLayout mProgressLinearLayout;
    private TextView peisongfangshi;
    private PopBottomSelectPeisongfangshi mPopBottomSelectPeisongfangshi;
    private int peisong = 2;

    /**
     * Serial number built fresh in saveOrderAndChuZhi on each online submit. The same value then
     * goes into the settlement request, the payment URL's userinfo, the banking intent and
     * queryPayState, which ties the payment result to that order.
     */
    private String appserialno;
    /**
     * Set by aliPay, and by wxPay once the SDK request is sent. While true, every onResume queries
     * the payment result. Only a successful response in queryPayState clears it, so after a
     * network error the next resume queries again.
     */
    private boolean isGotoThirdPartyPayment;

    /**
     * Invoice details returned by the invoice screen under request code 2 and copied into the
     * order requests when faflag is 0.
     */
    private String strName, taxCode, fmobile, email, OABank, OABankName, strDddress, FapiaoName;   //发票
    /**
     * From the code's own comments, strType 1 is paper, 2 electronic and 3 VAT invoice, and
     * strNametype 1 is individual and 2 company. faflag 0 means the invoice data is complete and
     * gets sent; upDateView starts it at 1.
     */
    private int strType, strNametype, faflag;  //名称类型  公司名称类型
    private TextView tv_fapiao;

    /**
     * Region ids from the address result. saveOrderAndChuZhi sends shengid, cityid and townid (as
     * xianid) only when all three are above 0, and sends xiaoquid under both pianquid and xiaoquid
     * when above 0.
     */
    private int shengid;
    private int cityid;
    private int townid;
    private int xiaoquid;

    private String straddress;
    private int jifenSize;
    private double returnIntegral;
    private List<BrandPriceBean> listAll;
    private Handler handler;

    /**
     * Unit price last returned by JGTXServlet for the current num. The payable total is always
     * currentprice * num, rounded by keepOneDecimal only for display.
     */
    private double currentprice;
    private double newprice1;
    private double newprice;

    HashMap<String, Integer> hashMap2 = new HashMap();
    HashMap<String, Double> hashMap3 = new HashMap();
    HashMap<Integer, Double> hashMap = new HashMap();
    HashMap<Integer, Double> hashMap1 = new HashMap();
    private double kuachengprice;
    private double qgkdprice;
    private String level = "-1";
    private String address;
    private String name;
    private String mobile;
    /**
     * num counts units ordered and num1 counts boxes shown. upDateView starts them at carriedout
     * and carriedout / increasenum, e.g. carriedout 60 and increasenum 12 give num 60 and num1 5.
     */
    private int num1, num;
    /**
     * Stock from the "stock" extra, used only in the stock label. Purchase limits check
     * bean.getStock() instead.
     */
    private long stock;
    private long type;
    /**
     * Bundle "id" (0 when absent), sent as jimaidianid by all three submit paths.
     */
    private long id;
    /**
     * 0 when the tu4 radio is chosen and 1 for tu5. Only saveOrderAndChuZhi sends it, as
     * billnametype.
     */
    private long nametype;
    private boolean check;
    private CheckBox checkBox;
    /**
     * Receiver name and phone from the address result, used only for the receiver label. The
     * submitted receiver comes from the shouhuo_name and shouhuo_dianhua fields.
     */
    private String receivername;
    private String receivermobile;
    private int totleSize;
    private int zengsongjifen;
    private Double price;
    private int amount;
    private double currentPrice;
    private int amount1;


    /**
     * WeChat API handle created during field initialisation with this activity as context. wxPay
     * passes it to WxPayUtil to launch payment.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    private Spinner spinner;
    private List<String> typeList;
    private ArrayAdapter<String> adapter;

    /**
     * Payment choice set by the spinner: 5, 4, 0 or 3 for its four entries. It is 0 until a
     * selection is reported. checkData and GetSuDiPrice branch on it, as do the payment helpers.
     */
    private int zhifuType;

    /**
     * Trade password, read from editPass only when zhifuType is 0 or 3. Both ConsumerBuyProduct
     * requests send it hashed with MD5.md5crypt.
     */
    private String pass;

    /**
     * Reads every launch extra before building views, because findViewSetOn and upDateView use
     * bean, name, straddress and stock right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.brand_xiaozhan_pifa);
        // Pans the window when the keyboard opens instead of resizing, so the order form keeps its
        // layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        Bundle bundle = this.getIntent().getExtras();
        serializableHashMap = (SerializableHashMap) bundle.get("map");
        serializableHashMap1 = (SerializableHashMap2) bundle.get("map1");
        bean = (BrandProductBean) bundle.getSerializable("bean");
        stock = getIntent().getLongExtra("stock", 0);
        name = getIntent().getStringExtra("name");
        straddress = getIntent().getStringExtra("address");
        mobile = getIntent().getStringExtra("mobile");
        lonString = getIntent().getDoubleExtra("longitude", 0);
        lanString = getIntent().getDoubleExtra("latitude", 0);
        id = bundle.getLong("id", 0);
        // Copies the bean's new price here. bean is read again from the extras in findViewSetOn.
        newprice = bean.getNewPrice();
        app = (SolnerioApplication) getApplication();


        // Builds the views, then (through upDateView) issues the first price request. That request
        // also creates rq.
        findViewSetOn();
    }

    /**
     * Runs again when the user comes back from a browser or WeChat payment. Only then
     * (isGotoThirdPartyPayment true) does it ask the server whether the order in appserialno was
     * paid.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(isGotoThirdPartyPayment){
            if (mLoadingDialog==null) {
                mLoadingDialog = new LoadingDialog(this);
            }
            mLoadingDialog.setTitle("查询支付结果");
            ToastUtil.reLogin(this,true);
            queryPayState();
        }


    }

    /**
     * Posts appserialno to the settlement-result endpoint. flat 0 shows the success dialog, which
     * finishes the activity. Any other flat stores code 2 through ShopSP.setCood and shows the
     * failure dialog. The flag is cleared before parsing, so a malformed reply still stops further
     * polling.
     */
    private void queryPayState() {
        Map<String, Object> map = new HashMap<>();
        map.put("appserialno",appserialno);

        LlJsonHttp request = new LlJsonHttp(this, "http://www.mall-portal.example/checkOnlineSettlementResult.action", Request.Method.POST, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("查询订单是否支付成功",response);
                mLoadingDialog.dismiss();
                isGotoThirdPartyPayment = false;

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        setCood();
                    } else {
                        ShopSP.setCood(SolnerioXiaozhanOrderActivity.this, 2);
                        showErrorDialog();
                    }
                } catch (JSONException e) {
                    ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "数据出错：JSONException");
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(SolnerioXiaozhanOrderActivity.this,"网络异常");
            }
        });
        rq.add(request);
    }

    /**
     * Plain failure notice. The activity stays open so the user can change the payment type and
     * submit again.
     */
    private void showErrorDialog() {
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

    /**
     * Success notice that cannot be cancelled, so the only way out is its button, which finishes
     * the order screen.
     */
    private void setCood() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setCancelable(false)
                .setMessage("订单支付成功!")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Wires the static parts of the screen and the payment spinner, then hands off to upDateView
     * for the product-dependent views.
     */
    private void findViewSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        linearLayout_password = (RelativeLayout)findViewById(R.id.linearLayout_password);

        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        mProgressLinearLayout.showProgress();
        TextView011 = (TextView) findViewById(R.id.TextView011);
        rl_fapiao = (RelativeLayout) findViewById(R.id.rl_fapiao);
        rl_fapiao.setOnClickListener(this);
        tv_fapiao = (TextView) findViewById(R.id.tv_fapiao);

        bean = (BrandProductBean) getIntent().getExtras().getSerializable("bean");

        if (bean.getUnitone() != null) {
            // Integer division gives the box count needed for factory price, e.g. carriedout 60
            // and increasenum 12 give "购5…". A remainder is dropped (65/12 is also 5). Unitone
            // falls back to "箱" when null.
            TextView011.setText("购" + bean.getCarriedout() / bean.getIncreasenum() + bean.getUnitone() + "享工厂价");
        } else {
            TextView011.setText("购" + bean.getCarriedout() / bean.getIncreasenum() + "箱享工厂价");
        }

        // The order of these four entries fixes the position-to-zhifuType mapping in the listener
        // below.
        spinner = (Spinner) this.findViewById(R.id.spinner1);
        typeList = new ArrayList<>();
        typeList.add("微信支付");
        typeList.add("支付宝");
        typeList.add("储值结算");
        typeList.add("酒水票结算");

        adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,typeList);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Shifted to 1-based so positions 1..4 (WeChat, Alipay, stored value, 酒水票) map to
                // zhifuType 5, 4, 0, 3. Only the last two show the password row.
                int position = i+1;
                if (position==1) {
                    linearLayout_password.setVisibility(View.GONE);
                    zhifuType = 5;
                }else if (position==2) {
                    linearLayout_password.setVisibility(View.GONE);
                    zhifuType = 4;
                }else if (position==3){
                    linearLayout_password.setVisibility(View.VISIBLE);
                    zhifuType = 0;
                }else if (position==4){
                    linearLayout_password.setVisibility(View.VISIBLE);
                    zhifuType = 3;
                }
                // Once an address with a receiver has come back, a payment change also re-runs
                // GetSuDiPrice. The pending-payment label text depends on zhifuType (3 shows a 酒水票
                // amount instead of yuan).
                if (receivername != null && !"".equals(receivername)) {

                    shouHuoRen.setVisibility(View.VISIBLE);
                    shouHuoRen.setText("收货人:" + receivername + "    " + receivermobile);

                    peisongfangshi = (TextView) findViewById(R.id.tv_peisongfangshi);
                    llpeisong = (RelativeLayout) findViewById(R.id.rl_peisong);
                    llpeisong.setOnClickListener(SolnerioXiaozhanOrderActivity.this);

                    GetSuDiPrice();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        upDateView();
    }

    /**
     * Fills in product and warehouse details, sets the starting quantity and asks for its price.
     * It finishes the activity when bean is missing.
     */
    private void upDateView() {

        if (bean == null) {
            ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "数据有误！");
            finish();
        } else {

            mProgressLinearLayout.showContent();
            cang_dizhi = (TextView) findViewById(R.id.cang_dizhi);
            cang_kucun = (TextView) findViewById(R.id.cang_kucun);
            tv_cang = (TextView) findViewById(R.id.tv_cang);
            tv_cang.setText(name + "配送仓");
            tv_cang.setTextSize(18);
            cang_dizhi.setText(straddress);
            cang_kucun.setText("库存：" + String.valueOf(stock));
            img = (ImageView) findViewById(R.id.img);
            img.setOnClickListener(this);
            imphone = (ImageView)findViewById(R.id.imphone);
            imphone.setOnClickListener(this);

            shouhuo_name = (EditText) findViewById(R.id.shouhuo_name);
            DoubleUtil.setHintTextSize(shouhuo_name, "请输入收货人姓名", 16);
            shouhuo_dianhua = (EditText) findViewById(R.id.shouhuo_dianhua);
            DoubleUtil.setHintTextSize(shouhuo_dianhua, "请输入收货人联系方式", 16);
            buSubmit = (Button) findViewById(R.id.shop_logout_btn);
            buSubmit.setOnClickListener(this);

            tvDaizhifu = (TextView) findViewById(R.id.tv_daizhifu);
            tvZengsongjifen = (TextView) findViewById(R.id.tv_zengsongjifen);
            TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
            tvTitle.setText(name + "仓产品批发");
            tvProname = (TextView) findViewById(R.id.TextView01);
            tvProprice = (TextView) findViewById(R.id.textView2);
            tvAddress = (TextView) findViewById(R.id.Address);

            tvGudongjia = (TextView) findViewById(R.id.tv_gudongjia);
            guige = (TextView) findViewById(R.id.tv_guige);
            relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
            relativeLayout2.setVisibility(View.GONE);
            relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
            relativeLayout1.setVisibility(View.GONE);

            tu4 = (RadioButton) findViewById(R.id.tu4);
            tu4.setOnClickListener(this);
            tu5 = (RadioButton) findViewById(R.id.tu5);
            tu5.setOnClickListener(this);
            // Defaults the invoice title to the tu4 choice, matching nametype's initial 0.
            tu4.setChecked(true);
            Edcontent = (EditText) findViewById(R.id.ed_content);
            // No invoice is sent until the invoice screen returns complete data and
            // onActivityResult sets faflag to 0.
            faflag = 1;

            num = bean.getCarriedout();
            // Starts at the factory-price minimum, expressed both in units (num) and boxes (num1).
            num1 = num / bean.getIncreasenum();
            editPass = (EditText)findViewById(R.id.editText2);
            editNums = (TextView) findViewById(R.id.editText1);
            editNums.setOnClickListener(this);
            editNums.setText(String.valueOf(num1));
            editMessage = (EditText) findViewById(R.id.editTextMessage);
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Keeps the keyboard closed on entry even though editMessage is an input field.
            inputMethodManager.hideSoftInputFromWindow(editMessage.getWindowToken(), 0);
            buAdd = (Button) findViewById(R.id.button1);
            buDel = (Button) findViewById(R.id.item_list_add_bu_del);
            tvProname.setText(bean.getName());
            totleSize = bean.getCarriedout();
            tvGudongjia.setText("批发价：");
            // Spec label, e.g. "500mlx12瓶/箱" style: guige, then the box size and the two unit
            // names from the bean.
            guige.setText(bean.getGuiGe() + "x" + bean.getIncreasenum() + bean.getUnit() + "/" + bean.getUnitone());
            // First price quote for num = carriedout. It also creates mLoadingDialog and rq.
            GetSuDiPrice();


            // Every programmatic setText on editNums passes through here. Non-empty text becomes
            // num1. Empty text zeroes num instead, which checkData then rejects as a quantity
            // below 1.
            editNums.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String string = s.toString();
                    if (!"".equals(string)) {
                        num1 = Integer.parseInt(string);
                    } else {
                        num = 0;
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

            });
            buAdd.setOnClickListener(this);
            buDel.setOnClickListener(this);
        }
    }

    /**
     * Single click handler for the activity. Each quantity change requires an address first, and
     * the submit branch gates on the password before checkData.
     */
    public void onClick(final View v) {

        switch (v.getId()) {

            case R.id.button1:
                if (StringUtil.isEmpty(straddress)) {
                    ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "请选择收货地址!");
                    return;
                }

                // Compares units with bean.getStock(). Once num reaches the stock figure, no
                // further box can be added.
                if (num >= bean.getStock()) {
                    ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "购买数量不能大于总库存");
                    return;
                }

                if (bean.getIncreasenum() != 0) {
                    // Adds one box: the displayed count goes num1+1 (the TextWatcher updates num1)
                    // and num grows by one box, e.g. increasenum 12 takes num from 60 to 72 and
                    // num1 from 5 to 6, then the price is fetched again.
                    editNums.setText(String.valueOf(num1 + 1));
                    num = num + bean.getIncreasenum() * 1;
                    GetSuDiPrice();
                } else {
                    // With an increasenum of 0, only the displayed count changes and no new price
                    // is requested.
                    editNums.setText(String.valueOf(num1 + 1));
                    num = num + bean.getIncreasenum() * 1;
                }

                break;
            case R.id.shop_title_back://返回键
                finish();
                break;
            case R.id.editText1://显示自定义输入框
                if (StringUtil.isEmpty(straddress)) {
                    ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "请选择收货地址!");
                    editNums.setEnabled(true);
                    return;
                } else {
                    // Manual box entry. The dialog applies its own minimum and stock limits.
                    showAddDialog();
                }
                break;
            case R.id.shop_logout_btn://提交订单
                // Stored-value (0) and 酒水票 (3) payments need the trade password. The online types
                // 4 and 5 skip this check.
                if ( zhifuType == 0) {

                    pass = editPass.getText().toString();
                    if (TextUtils.isEmpty(pass)) {
                        ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "请填写交易密码");
                        return;
                    }
                }

                if (zhifuType == 3) {

                    pass = editPass.getText().toString();
                    if (TextUtils.isEmpty(pass)) {
                        ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "请填写交易密码");
                        return;
                    }
                }

                checkData();
                break;
            case R.id.item_list_add_bu_del:
                if (StringUtil.isEmpty(straddress)) {
                    ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "请选择收货地址!");
                    return;
                }
                // Two floors apply in order: never below one box, and never below the
                // factory-price quantity carriedout. With carriedout 60 and increasenum 12, num 72
                // drops to 60, while num 60 is refused with a minimum of 5 boxes.
                if (bean.getIncreasenum() != 0) {

                    if (num <= bean.getIncreasenum()) {
                        ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "最低购买数量不能低于1");
                        return;
                    }
                    if (num <= bean.getCarriedout()) {
                        ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "最低购买数量不能低于" + String.valueOf(bean.getCarriedout() / bean.getIncreasenum()) + bean.getUnitone());
                        return;
                    }
                    editNums.setText(String.valueOf(num1 - 1));
                    num = num - bean.getIncreasenum() * 1;
                    GetSuDiPrice();
                } else {
                    editNums.setText(String.valueOf(num1 - 1));
                    num = num - bean.getIncreasenum() * 1;
                }
                break;
            case R.id.img:
                // Opens the map at the warehouse coordinates, with ISSHOWSHOPMAP asking it to show
                // the shop.
                Intent in8 = new Intent(getApplicationContext(), MapActivity.class); // 创建Intent，准备跳转
                in8.putExtra("CURLONG", lonString);
                in8.putExtra("CURLAT", lanString);
                in8.putExtra("ISSHOWSHOPMAP", true);
                startActivity(in8);

                break;
            case R.id.tu4:
                // The two radios are kept exclusive by hand. nametype and the hint follow the
                // selection.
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
            case R.id.rl_fapiao:  //添加发票
                Intent in1 = new Intent(this, KaifapiaoActivity.class);
                // Request code 2 is handled in onActivityResult as the invoice result.
                startActivityForResult(in1, 2);
                break;
            case R.id.Address:
                Intent in = new Intent(this, LizhangshangchengAddressActivity.class); // 创建Intent，准备跳转
                // Request code 1 is handled in onActivityResult as the address result. The product
                // id goes to the address screen.
                in.putExtra("productId", bean.getProductid());
                startActivityForResult(in, 1);
                break;
            case R.id.imphone:
                phone();

                break;
        }
    }

    /**
     * Confirms before dialing the warehouse mobile with ACTION_CALL, which places the call
     * directly and needs the CALL_PHONE permission.
     */
    private void phone() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否电话联系？");
        builder.setMessage(mobile);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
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

    /**
     * Lets the user type a box count. The positive button's handler validates it and, if valid,
     * converts it to units and re-prices. AlertDialog buttons close the dialog after the handler
     * runs, so a rejected value also closes it and the user has to reopen it.
     */
    protected void showAddDialog() {

        LayoutInflater factory = LayoutInflater.from(this); // 图层模板生成器句柄
        final View textEntryView = factory.inflate(R.layout.editview,
                null); // 用这个生成器生成与editview.xml匹配的View

        final EditText editTextName = (EditText) textEntryView
                .findViewById(R.id.editText1); // 从取得的View中再得到editTextName
        AlertDialog.Builder ad1 = new AlertDialog.Builder(this); // 创建一个Builder对象
        ad1.setTitle("请输入购买箱数"); // 设置Dialog标题
        ad1.setView(textEntryView); // 设置显示的View对象为之前生成的View对象
        ad1.setPositiveButton("确认",
                new DialogInterface.OnClickListener() { // 设置一个按钮

                    public void onClick(DialogInterface dialog, int i) {
                        Log.i("111111", editTextName.getText().toString());
                        String str = editTextName.getText().toString();
                        if (StringUtil.isEmpty(str) || Integer.parseInt(str) < 1) {
                            ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "购买数量不能小于1!");
                            return;
                        }
                        if (StringUtil.isEmpty(straddress)) {
                            ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "请选择收货地址!");
                            return;
                        }

                        int boxNum = Integer.parseInt(str);
                        // The first stock check compares the box count with stock in units, and
                        // the later check compares it with whole boxes in stock. With stock 100
                        // and increasenum 12, 8 boxes pass and 9 fail the second check.
                        if (boxNum >= bean.getStock()) {
                            ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "购买数量不能大于总库存");
                            return;
                        }
                        // Enforces the factory-price minimum in boxes, e.g. carriedout 60 /
                        // increasenum 12 gives at least 5.
                        if (boxNum < bean.getCarriedout() / bean.getIncreasenum()) {
                            ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "最低购买数量不能低于" + String.valueOf(bean.getCarriedout() / bean.getIncreasenum()) + bean.getUnitone());
                            return;
                        }
                        if (bean.getIncreasenum() != 0) {
                            if (boxNum <= bean.getStock() / bean.getIncreasenum()) {
                                editNums.setText(String.valueOf(boxNum));
                                // Stores the units, e.g. 6 boxes of 12 set num to 72. The
                                // TextWatcher has already set num1 to 6 from the text.
                                num = boxNum * bean.getIncreasenum();
                                GetSuDiPrice();
                            } else {
                                ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "购买数量不能大于总库存");
                            }
                        } else {
                            editNums.setText(String.valueOf(num1 + 1));
                            num = boxNum + bean.getIncreasenum() * 1;
                        }
                        editNums.setEnabled(true);
                    }
                });

        ad1.setNegativeButton("取消",//取消
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        editNums.setEnabled(true);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextName.getWindowToken(), 0);
                    }
                });
        AlertDialog alertDialog = ad1.create();
        // Focus and the keyboard are requested only once the dialog is shown, because the field
        // has no window to attach the keyboard to before that.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                editTextName.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editTextName, 0);
            }
        });
        alertDialog.show(); // 显示对话框
    }



    /**
     * Builds the delivery-method popup once and reuses it. It anchors to peisongfangshi, which is
     * looked up only after an address with a receiver has been returned.
     */
    private void showPop() {
        if (mPopBottomSelectPeisongfangshi == null) {
            mPopBottomSelectPeisongfangshi = new PopBottomSelectPeisongfangshi(this);
            mPopBottomSelectPeisongfangshi.setOnBottomListClickListener(this);
        }
        mPopBottomSelectPeisongfangshi.show(peisongfangshi);

    }

    /**
     * Builds the GET URL for the online payment page. zhifuType 4 selects aliPay.action and any
     * other value wxPay.action. It appends the server's order price (a double printed as, e.g.,
     * 396.0), fixed type=2 and paysrc=0, the signing id as mobile, and appserialno as userinfo.
     */
    private String getThirdPartyPaymentUrl(double shifumoney) {
        String payAction;
        if (zhifuType == 4 ) {
            payAction = "aliPay.action";
        } else {
            payAction = "wxPay.action";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("https://www.mall-portal.example/").append(payAction)
                .append("?money=").append(shifumoney)
                .append("&type=2").append("&paysrc=0")
                .append("&mobile=").append(ShopSP.getQianyueid(this))
                .append("&userinfo=").append(appserialno);
        return sb.toString();
    }

    /**
     * Opens the payment URL in an external browser. The flag is set first so that coming back into
     * onResume triggers queryPayState.
     */
    private void aliPay(String reqUrl){
        Intent intent= new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(reqUrl);
        intent.setData(content_url);
        isGotoThirdPartyPayment = true;
        startActivity(intent);
    }

    /**
     * Posts to the WeChat payment URL with no body parameters. The reply is plain comma-separated
     * text, not JSON. A first field of "\"1 means failure, and its second field is shown.
     * Otherwise exactly four fields are expected.
     */
    private void wxPay(String reqUrl){

        Map<String, Object> map = new HashMap<>();

        LlJsonHttp request2 = new LlJsonHttp(this, reqUrl, Request.Method.POST, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);

                String[] res1 = response.split(",");

                if ("\"1".equals(res1[0])){
                    mLoadingDialog.dismiss();
                    ToastUtil.show(SolnerioXiaozhanOrderActivity.this,res1[1]);
                }else {
                    if (response != null) {
                        String[] res = response.split(",");
                        if (res != null && res.length == 4) {
                            // Field 3 is Base64-decoded and its last five characters are dropped,
                            // then it goes to WxPayUtil together with field 2. The loading dialog
                            // stays up until queryPayState's response dismisses it.
                            String key = Base64Util.getFromBase64(res[3]);
                            String payid = res[2];
                            key = key.substring(0, key.length() - 5);

                            WxPayUtil.sendWxPayReg(msgApi, payid, key);
                            isGotoThirdPartyPayment = true;
                        }
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(SolnerioXiaozhanOrderActivity.this,"网络异常");
            }
        });

        rq.add(request2);
    }

    /**
     * Hands the payment to the online-banking settlement screen with the same appserialno. This
     * branch of the settlement response is taken when zhifuType is neither 4 nor 5.
     */
    private void gotoBankingPay(double shifumoney) {
        Intent intent = new Intent();
        intent.setClass(this,HuiYuanOnlineBankingSettlementActivity.class);
        intent.putExtra("money",shifumoney);
        intent.putExtra("mobile", CommonUtil.getVipTel(this));
        intent.putExtra("usertype",0);
        intent.putExtra("paysrc",0);
        intent.putExtra("appserialno",appserialno);
        intent.putExtra("flag",1);
        startActivity(intent);
    }

    /**
     * Final validation before the confirmation dialog, in order: warehouse address, receiver name,
     * receiver phone (present and passing StringUtil.isTel), then a quantity of at least one unit.
     */
    private void checkData() {

        if (StringUtil.isEmpty(straddress)) {
            ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "请选择收货地址");
            return;
        }

        shouhuoname = shouhuo_name.getText().toString();// 收货人姓名
        shouhuomobile = shouhuo_dianhua.getText().toString();// 收货人电话

        if (StringUtil.isEmpty(shouhuoname)) {
            ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "请输入收货人姓名");
            return;
        } else if (shouhuomobile == null) {
            ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "请输入收货人联系方式!");
            return;
        } else if (shouhuomobile.equals("")) {
            ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "请输入收货人联系方式!");
            return;
        } else if (!StringUtil.isTel(shouhuomobile)) {
            ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "请输入正确收货人联系方式!");
            return;
        }

        if (StringUtil.isEmpty(shouhuomobile)) {
            ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "请输入收货人联系方式");
            return;
        }

        if (num < 1) {
            ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "订单数量不对哦");
            return;
        }


        String pMane = bean.getName();
        // Box count and total for the dialog, e.g. num 72 at increasenum 12 gives 6 boxes, and
        // currentprice 5.5 gives keepOneDecimal(396.0).
        int toelenumber = num / bean.getIncreasenum();
        String totlemoney = DoubleUtil.keepOneDecimal(currentprice * num);

        handler = new Handler();

        // Each branch disables submit for 2000 ms through a new main-thread Handler, which blocks
        // repeat taps while the dialog opens. Type 3 leads to submitJifenOrder, types 4 and 5 to
        // saveOrderAndChuZhi, and anything else (type 0) to submitOrder.
        if (zhifuType==3) {
            buSubmit.setEnabled(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                buSubmit.setEnabled(true);
                }
            }, 2000);
            showOk(pMane,toelenumber,totlemoney);
        } else if (zhifuType==4 || zhifuType==5) {
            buSubmit.setEnabled(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    buSubmit.setEnabled(true);
                }
            }, 2000);
            showOk1(pMane,toelenumber,totlemoney);

        } else {
            buSubmit.setEnabled(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    buSubmit.setEnabled(true);
                }
            }, 2000);
            showAsk(pMane,toelenumber,totlemoney);
        }

    }

    /**
     * Submits the order paid with 酒水票 (paytype 3) to ConsumerBuyProduct. flat 0 stores code 1
     * through ShopSP.setCood and finishes, 99 calls ToastUtil.reLogin, and any other flat shows
     * desc in a dialog.
     */
    private void submitJifenOrder(){

        if (mLoadingDialog==null){
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("提交中");
        }
        mLoadingDialog.show();

        Map<String, Object> reMap = new HashMap<>();

        // Product ids come from either of two bean getters: the lowercase getter when its value is
        // above 0, else the camel-case one. The same rule appears in every request here.
        if (bean.getProdid() > 0) {
            reMap.put("prodId", bean.getProdid());
        } else {
            reMap.put("prodId", bean.getProId());
        }
        if (bean.getProductid() > 0) {
            reMap.put("productId", bean.getProductid());
        } else {
            reMap.put("productId", bean.getProductId());
        }

        reMap.put("qianYueId", ShopSP.getQianyueid(this));
        reMap.put("nums", num);
        reMap.put("factId", bean.getFactId());
        reMap.put("shopaddr", straddress);
        reMap.put("paytype", 3);
        reMap.put("jimaidianid", id);
        String remark = editMessage.getText().toString();
        if (remark != null && !"".equals(remark.trim())) {
            reMap.put("remark", remark);
        }
        reMap.put("isdelivery", 2);
        reMap.put("faflag", faflag);

        // Invoice fields are added only when faflag is 0. strType selects the server's type 0, 1
        // or 2. For paper and electronic invoices the server's nametype is strNametype minus one;
        // VAT is always 1.
        if (faflag == 0) {

            if (strType == 1) {    //纸质发票  个人或公司
                reMap.put("type", 0);
                reMap.put("name", strName);
                if (strNametype == 1) {
                    reMap.put("nametype", 0);
                } else if (strNametype == 2) {
                    reMap.put("nametype", 1);
                }
                reMap.put("taxCode", taxCode);
            } else if (strType == 2) { //电子发票 个人或公司
                reMap.put("type", 1);
                reMap.put("name", strName);
                if (strNametype == 1) {
                    reMap.put("nametype", 0);//发票类型是个人，
                } else if (strNametype == 2) {
                    reMap.put("nametype", 1);//公司
                }
                reMap.put("taxCode", taxCode);
                reMap.put("fmobile", fmobile);
                if (StringUtil.isNotEmpty(email)) {
                    reMap.put("email", email);
                }
            } else if (strType == 3) {  //增值税公司
                reMap.put("type", 2);
                reMap.put("name", strName);//名称
                reMap.put("nametype", 1);
                reMap.put("taxCode", taxCode);
                reMap.put("fmobile", fmobile);
                reMap.put("caddress", caddress);//公司地址
                reMap.put("OABank", OABank);//开户行
                reMap.put("OABankName", OABankName);//银行帐号
            }
        }

        // pass was already checked as non-empty in onClick for this type, so normally the hashed
        // password and receiver are added and the request is sent.
        if ("".equals(pass)) {
            ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "请输入交易密码！");
        } else {
            reMap.put("passWord", MD5.md5crypt(pass));
            if (StringUtil.isNotEmpty(shouhuoname)) {
                reMap.put("receivername", shouhuoname);
            }
            if (StringUtil.isNotEmpty(shouhuomobile)) {
                reMap.put("receivermobile", shouhuomobile);
            }

            LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ConsumerBuyProduct", reMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("response", response);
                    mLoadingDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null && jsonObject.has("flat")
                                && jsonObject.getInt("flat") == 0) {
                            ShopSP.setCood(SolnerioXiaozhanOrderActivity.this, 1);
                            finish();
                        }else if (jsonObject.getInt("flat")==99){
                            ToastUtil.reLogin(SolnerioXiaozhanOrderActivity.this,true);
                        }
                        else{
                            String desc = jsonObject.getString("desc");
                            showDialog1(desc);

                        }
                    } catch (JSONException e) {
                        ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "数据出错：JSONException");
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "网络错误");

                }
            });

            if (rq == null) {
                rq = VolleyHttp.getAppRequestQueue(this);
            }
            rq.add(request);
        }
    }

    /**
     * Shows a server message with a single dismiss button.
     */
    private void showDialog1(String desc) {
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
     * Submits the stored-value order (paytype 0) to ConsumerBuyProduct with the same parameters as
     * submitJifenOrder. flat 2 offers the top-up screen through showJiaoBaoDialog.
     */
    private void submitOrder() {

        if (mLoadingDialog==null){
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("提交中");
        }

        mLoadingDialog.show();

        Map<String, Object> reMap = new HashMap<>();

        if (bean.getProdid() > 0) {
            reMap.put("prodId", bean.getProdid());
        } else {
            reMap.put("prodId", bean.getProId());
        }
        if (bean.getProductid() > 0) {
            reMap.put("productId", bean.getProductid());
        } else {
            reMap.put("productId", bean.getProductId());
        }

        reMap.put("qianYueId", ShopSP.getQianyueid(this));
        reMap.put("nums", num);
        reMap.put("factId", bean.getFactId());
        reMap.put("shopaddr", straddress);
        reMap.put("paytype", 0);
        String remark = editMessage.getText().toString();
        if (remark != null && !"".equals(remark.trim())) {
            reMap.put("remark", remark);
        }
        reMap.put("isdelivery", 2);

        reMap.put("faflag", faflag);
        if (faflag == 0) {

            if (strType == 1) {    //纸质发票  个人或公司
                reMap.put("type", 0);
                reMap.put("name", strName);
                if (strNametype == 1) {
                    reMap.put("nametype", 0);
                } else if (strNametype == 2) {
                    reMap.put("nametype", 1);
                }
                reMap.put("taxCode", taxCode);
            } else if (strType == 2) { //电子发票 个人或公司
                reMap.put("type", 1);
                reMap.put("name", strName);
                if (strNametype == 1) {
                    reMap.put("nametype", 0);
                } else if (strNametype == 2) {
                    reMap.put("nametype", 1);
                }
                reMap.put("taxCode", taxCode);
                reMap.put("fmobile", fmobile);
                if (StringUtil.isNotEmpty(email)) {
                    reMap.put("email", email);
                }
            } else if (strType == 3) {  //增值税公司
                reMap.put("type", 2);
                reMap.put("name", strName);//名称
                reMap.put("nametype", 1);
                reMap.put("taxCode", taxCode);
                reMap.put("fmobile", fmobile);
                reMap.put("caddress", caddress);//公司地址
                reMap.put("OABank", OABank);//开户行
                reMap.put("OABankName", OABankName);//银行帐号
            }
        }

        if ("".equals(pass)) {
            ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "请输入交易密码！");
        } else {
            reMap.put("passWord", MD5.md5crypt(pass));
            if (StringUtil.isNotEmpty(shouhuoname)) {
                reMap.put("receivername", shouhuoname);
            }
            if (StringUtil.isNotEmpty(shouhuomobile)) {
                reMap.put("receivermobile", shouhuomobile);
            }
            reMap.put("jimaidianid", id);
            LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ConsumerBuyProduct", reMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("response", response);
                    mLoadingDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null && jsonObject.has("flat")
                                && jsonObject.getInt("flat") == 0) {
                            ShopSP.setCood(SolnerioXiaozhanOrderActivity.this, 1);
                            finish();
                        }else if (jsonObject.getInt("flat")==2){
                            showJiaoBaoDialog();
                        } else if (jsonObject.getInt("flat")==99){
                            ToastUtil.reLogin(SolnerioXiaozhanOrderActivity.this,true);
                        } else {
                            String desc = jsonObject.getString("desc");
                            // Unlike the 酒水票 path, other failures appear as a toast rather than a
                            // dialog.
                            ToastUtil.show(SolnerioXiaozhanOrderActivity.this,desc);
                        }
                    } catch (JSONException e) {
                        ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "数据出错：JSONException");
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "网络错误");

                }
            });

            if (rq == null) {
                rq = VolleyHttp.getAppRequestQueue(this);
            }
            rq.add(request);
        }
    }

    /**
     * Creates an online-settlement order and, on success, starts payment for the server's order
     * price. The loading dialog stays shown on success and is dismissed later in queryPayState or
     * wxPay.
     */
    private void saveOrderAndChuZhi() {

        if (mLoadingDialog==null){
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("提交中");
        }
        mLoadingDialog.show();
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        // New serial number for every submit: card id, then a value from RandomNumber built with
        // the yyyyMMddHHmmssSSS pattern, then the product id, then "2". queryPayState polls with
        // this latest value.
        appserialno = ShopSP.getCardid(this) + RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS" , 0)
                + bean.getProductId()+"2";
        Map<String, Object> reMap = new HashMap<>();
        // This endpoint takes lowercase keys (prodid, productid, qianyueid), while
        // ConsumerBuyProduct takes camel-case ones.
        if (bean.getProdid() > 0) {
            reMap.put("prodid", bean.getProdid());
        } else {
            reMap.put("prodid", bean.getProId());
        }
        if (bean.getProductid() > 0) {
            reMap.put("productid", bean.getProductid());
        } else {
            reMap.put("productid", bean.getProductId());
        }
        reMap.put("cardid", ShopSP.getCardid(this));
        reMap.put("nums", num);
        reMap.put("tcouponsid", 0L);
        reMap.put("factId", bean.getFactId());
        reMap.put("qianyueid", ShopSP.getQianyueid(this));
        reMap.put("isdelivery", 2);
        reMap.put("ordertype", 2);
        if (xiaoquid > 0) {
            reMap.put("pianquid", xiaoquid);
            reMap.put("xiaoquid", xiaoquid);
        }
        if (xpoint != null && !"".equals(xpoint)) {
            reMap.put("hxpoint", xpoint);
        }
        if (ypoint != null && !"".equals(ypoint)) {
            reMap.put("hypoint", ypoint);
        }

        if (shengid > 0 && cityid > 0 && townid > 0) {
            reMap.put("shengid", shengid);
            reMap.put("cityid", cityid);
            reMap.put("xianid", townid);
        }

        if (StringUtil.isNotEmpty(shouhuoname)) {
            reMap.put("receivename", shouhuoname);
        }
        if (StringUtil.isNotEmpty(shouhuomobile)) {
            reMap.put("mobile", shouhuomobile);
        }

        String note = editMessage.getText().toString();
        if (note != null && !"".equals(note.trim())) {
            reMap.put("note", note);
        }

        reMap.put("faflag", faflag);
        // Besides the billtype, billname and billnametype keys, the detailed invoice block below
        // sends this endpoint's own key spellings (fMobile, fpEmail, cAddress, oaBank,
        // oaBankName).
        if (faflag == 0) {
            reMap.put("billtype", 0);
            reMap.put("billname", strName);
            reMap.put("billnametype", nametype);
        }
        reMap.put("cardAddress", straddress);
        reMap.put("usertype", 2);
        reMap.put("settlementtype", 3);
        reMap.put("tcouponsid", 0L);
        reMap.put("paysrc", 0);
        reMap.put("apptype", 1);
        reMap.put("appserialno", appserialno);

        reMap.put("jlType", 1);
        reMap.put("jimaidianid",id);

        // faflag and tcouponsid are put a second time with the same values. HashMap keeps one
        // entry per key, so the request is unchanged.
        reMap.put("faflag", faflag);
        if (faflag == 0) {

            if (strType == 1) {    //纸质发票  个人或公司
                reMap.put("type", 0);
                reMap.put("name", strName);
                if (strNametype == 1) {
                    reMap.put("nametype", 0);
                } else if (strNametype == 2) {
                    reMap.put("nametype", 1);
                }
                reMap.put("taxCode", taxCode);
            } else if (strType == 2) { //电子发票 个人或公司
                reMap.put("type", 1);
                reMap.put("name", strName);
                if (strNametype == 1) {
                    reMap.put("nametype", 0);//发票类型是个人，
                } else if (strNametype == 2) {
                    reMap.put("nametype", 1);//公司
                }
                reMap.put("taxCode", taxCode);
                reMap.put("fMobile", fmobile);
                if (StringUtil.isNotEmpty(email)) {
                    reMap.put("fpEmail", email);
                }
            } else if (strType == 3) {  //增值税公司
                reMap.put("type", 2);
                reMap.put("name", strName);//名称
                reMap.put("nametype", 1);
                reMap.put("taxCode", taxCode);
                reMap.put("fMobile", fmobile);
                reMap.put("cAddress", caddress);//公司地址
                reMap.put("oaBank", OABank);//开户行
                reMap.put("oaBankName", OABankName);//银行帐号
            }
        }

        LlJsonHttp request = new LlJsonHttp(getApplicationContext(), "https://www.mall-portal.example/onlineSettlementProcess.action", Request.Method.POST, reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("DingdAN", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject!=null && jsonObject.has("flat")){
                        if (jsonObject.getInt("flat") == 0){
                            String obj = jsonObject.getString("obj");
                            // "obj" arrives as a JSON string and is parsed again to read
                            // orderprice. That price, rather than the local currentprice * num, is
                            // what gets paid.
                            JSONObject orderObj = new JSONObject(obj);

                            Double shifumoney = orderObj.getDouble("orderprice");

                            // Only showOk1 calls this method, and checkData reaches showOk1 only
                            // for types 4 and 5, so the banking branch is taken when zhifuType
                            // changes after confirmation.
                            if (zhifuType==4) {
                                aliPay(getThirdPartyPaymentUrl(shifumoney));
                            }else if (zhifuType==5) {
                                wxPay(getThirdPartyPaymentUrl(shifumoney));
                            }else {
                                gotoBankingPay(shifumoney);
                            }

                        }else {
                            mLoadingDialog.dismiss();
                            ToastUtil.show(SolnerioXiaozhanOrderActivity.this,jsonObject.getString("desc"));
                        }

                    }else {
                        // With no flat, getString throws when desc is also absent, and the catch
                        // dismisses the dialog.
                        String desc = jsonObject.getString("desc");
                        ToastUtil.show(SolnerioXiaozhanOrderActivity.this,desc);
                    }

                } catch (JSONException e) {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "数据出错：JSONException");
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "预约失败！");
            }
        });
        // The tag lets this request be found later with Volley's cancelAll("yuyue").
        request.setTag("yuyue");
        rq.add(request);
    }

    /**
     * Handles both child screens. Results are read whenever data is non-null, whatever the
     * resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Address result. When it carries a receiver name, the delivery row is wired and the price
        // fetched again.
        if (requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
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

                if (receivername != null && !"".equals(receivername)) {
                    shouHuoRen.setVisibility(View.VISIBLE);
                    shouHuoRen.setText("收货人:" + receivername + "    " + receivermobile);

                    peisongfangshi = (TextView) findViewById(R.id.tv_peisongfangshi);
                    llpeisong = (RelativeLayout) findViewById(R.id.rl_peisong);
                    llpeisong.setOnClickListener(this);

                    GetSuDiPrice();

                }
            }
        }

        // Invoice result. faflag is set from the required fields of the chosen type: paper needs
        // tax code and name, electronic adds a mobile, and VAT adds the bank and company address.
        // Any other strType leaves faflag unchanged.
        if (requestCode == 2 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {


                taxCode = bundle.getString("taxCode");  //税号
                strName = bundle.getString("name");//单位名称
                strType = bundle.getInt("type");//纸质、电子、增票
                strNametype = bundle.getInt("nametype");//个人、公司
                fmobile = bundle.getString("fmobile");//手机号
                caddress = bundle.getString("caddress");//公司地址
                email = bundle.getString("email");//邮箱
                OABank = bundle.getString("OABank");//开户行
                strDddress = bundle.getString("address");//单位地址
                OABankName = bundle.getString("OABankName");//银行帐号

                if (strType == 1) {//纸质
                    if (StringUtil.isNotEmpty(taxCode) && StringUtil.isNotEmpty(strName)) {

                        faflag = 0;

                    } else {
                        faflag = 1;
                    }
                }
                if (strType == 2) {//电子
                    if (StringUtil.isNotEmpty(taxCode) && StringUtil.isNotEmpty(strName) &&
                            StringUtil.isNotEmpty(fmobile)) {

                        faflag = 0;
                    } else {
                        faflag = 1;
                    }

                }
                if (strType == 3) {//增票
                    if (StringUtil.isNotEmpty(taxCode) && StringUtil.isNotEmpty(strName)
                            && StringUtil.isNotEmpty(fmobile) && StringUtil.isNotEmpty(OABank)
                            && StringUtil.isNotEmpty(caddress)) {

                        faflag = 0;

                    } else {
                        faflag = 1;
                    }
                }

                // The label changes only for complete data. With strType 2 and no mobile, faflag
                // becomes 1 and tv_fapiao keeps its previous text.
                if (faflag == 0) {

                    if (strType == 1) {    //纸质发票 个人和公司

                        if (strNametype == 1) {
                            tv_fapiao.setText("纸质发票—个人");
                        } else {
                            tv_fapiao.setText("纸质发票—单位");
                        }
                    } else if (strType == 2) {  //电子发票  个人和公司
                        if (strNametype == 1) {
                            tv_fapiao.setText("电子发票—个人");
                        } else {
                            tv_fapiao.setText("电子发票—单位");
                        }
                    } else if (strType == 3) {    //增票  都是公司
                        tv_fapiao.setText("增值税发票—单位");
                    }
                }
            }
        }
    }

    /**
     * Asks JGTXServlet for the unit price at quantity num, with prodid and carriedout. On flat 0
     * it stores currentprice and refreshes the total, the price-tier label and the unit price. Any
     * other flat leaves the old price displayed.
     */
    private void GetSuDiPrice() {
        if (mLoadingDialog==null){
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("获取中");
        }
        mLoadingDialog.show();
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        Map<String, Object> reMap = new HashMap<>();
        if (bean.getProdid() > 0) {
            reMap.put("prodid", bean.getProdid());
        } else {
            reMap.put("prodid", bean.getProId());
        }
        reMap.put("amount", num);
        reMap.put("carriedout", bean.getCarriedout());

        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "JGTXServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadingDialog.dismiss();
                Log.e("response", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                        currentprice = obj.getDouble("currentprice");//报价

                        // Payment type 3 shows the total as a 酒水票 amount. Every other type shows
                        // it in yuan.
                        if (zhifuType ==3){
                            tvDaizhifu.setText("待支付酒水票:"+DoubleUtil.keepOneDecimal(currentprice*num));
                        }else {
                            tvDaizhifu.setText("待付款¥" + DoubleUtil.keepOneDecimal(currentprice*num) + "元");
                        }


                        // With increasenum 12 and carriedout 60: num 12 shows 起批价, 36 shows 批发价,
                        // and 60 or more shows 工厂价. When carriedout equals increasenum, the first
                        // branch wins.
                        if (num == bean.getIncreasenum()) {
                            tvGudongjia.setText("起批价：");
                        } else if (num >= bean.getCarriedout()) {
                            tvGudongjia.setText("工厂价：");
                        }else{
                            tvGudongjia.setText("批发价：");
                        }
                        tvProprice.setText("¥" + DoubleUtil.keepOneDecimal(currentprice) + "/" + bean.getUnit());

                    }
                } catch (JSONException e) {
                    ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "网络错误：JSONException");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(SolnerioXiaozhanOrderActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    /**
     * Reached when ConsumerBuyProduct answers flat 2 for stored-value payment. It offers to open
     * the wallet top-up screen.
     */
    private void showJiaoBaoDialog() {

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您店铺中资金不足，您是否去储值？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("储值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent in = new Intent(SolnerioXiaozhanOrderActivity.this,ShopWalletStoresActivity.class);
                        startActivity(in);
                    }
                })
                .create();
        dialog.show();

    }

    /**
     * Required by ItemSelectedListener. Both callbacks ignore their arguments.
     */
    @Override
    public void onItemSelectedChanged(int position, boolean checked) {

    }

    @Override
    public void onItemClicked(int position) {

    }

    /**
     * Confirmation for stored-value payment that summarises product, box count, total and the
     * fixed self-pickup text. Confirming calls submitOrder.
     */
    private void showAsk(String pMane,int toelenumber,String totlemoney) {

        String desc = "到该星河仓自提";
        AlertDialog dialog = new AlertDialog.Builder(SolnerioXiaozhanOrderActivity.this)
                .setTitle("确认提交订单")
                .setMessage("产品：" + pMane + "\n购买数量：" + toelenumber + bean.getUnitone()
                        + "\n总金额：" + totlemoney + "元" + "\n配送方式：" + desc)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitOrder();
                    }
                }).create();
        dialog.show();

    }

    /**
     * Same summary for the online types 4 and 5. Confirming starts saveOrderAndChuZhi.
     */
    private void showOk1(String pMane,int toelenumber,String totlemoney) {

        String desc = "到该星河仓自提";
        AlertDialog dialog = new AlertDialog.Builder(SolnerioXiaozhanOrderActivity.this)
                .setTitle("确认提交订单")
                .setMessage("产品：" + pMane + "\n购买数量：" + toelenumber + bean.getUnitone()
                        + "\n总金额：" + totlemoney + "元" + "\n配送方式：" + desc)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveOrderAndChuZhi();
                    }
                }).create();
        dialog.show();

    }

    /**
     * Same summary for 酒水票 payment. Confirming calls submitJifenOrder.
     */
    private void showOk(String pMane,int toelenumber,String totlemoney) {

        String desc = "到该星河仓自提";
        AlertDialog dialog = new AlertDialog.Builder(SolnerioXiaozhanOrderActivity.this)
                .setTitle("确认提交订单")
                .setMessage("产品：" + pMane + "\n购买数量：" + toelenumber + bean.getUnitone()
                        + "\n总金额：" + totlemoney + "元" + "\n配送方式：" + desc)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitJifenOrder();
                    }
                }).create();
        dialog.show();

    }

}
