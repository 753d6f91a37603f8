/*
 * Runs a single-product retail order screen: it reads the product, prices and stock from the
 * launching Intent, then lets the user pick a nearby warehouse, a quantity, a delivery mode, an
 * invoice and a payment method before submitting the order. getAllShopNearby fills huoweiid,
 * stock, carryprod and psf from its first result, and getPrice derives the total from those fields
 * together with number, isdelivery and increasenum. checkSubmitData validates the receiver fields
 * and branches on zhifuType: codes 3, 4 and 5 go to saveOrderAndChuZhi, which creates an order
 * under a fresh appserialno and hands off to Alipay, WeChat Pay or a banking screen, while every
 * other code goes through a confirm dialog to reservation. After an external payment has started,
 * isGotoThirdPartyPayment makes onResume read the WeChat result from ShopSP or ask the server
 * through queryPayState. Child screens return warehouses, receiver addresses, map points and
 * invoice data through onActivityResult, keyed by request code.
 */
package com.solnerio.app.firstapp.brand;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.HuiYuanAct;
import com.solnerio.app.bean.HuiYuanCardBagBean;
import com.solnerio.app.bean.MapShopInfo;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.firstapp.HuiYuanOnlineBankingSettlementActivity;
import com.solnerio.app.firstapp.HuiYuanWalletStoresActivity;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.MapActivity;
import com.solnerio.app.firstapp.MianfeiPeisongQuanSelectAddressActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.JingxuanSelectAddressActivity;
import com.solnerio.app.shop.chainstore.KaifapiaoActivity;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopSelectCardBag;
import com.solnerio.app.view.SelectPeisongfangshi;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xiao.util.MD5;
import com.xiao.util.RandomNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the views wired in init and for the warehouse list row, as the
 * loading dialog's back-key listener, and as the item listener of the delivery-mode popup.
 */
public class SolnerioJingxuanlingshouActivity extends Activity implements View.OnClickListener, LoadingDialog.DialogDismissListener,ItemSelectedListener{
    Button back_btn;
    Spinner spinner;
    List<String> typeList ;
    private ArrayAdapter<String> adapter;
    Button addNum;
    Button reduceNum;
    Button tijiao;
    Button num;
    private HuiYuanAct mActivityBean;
    private HuiYuanCardBagBean mHuiYuanCardBagBean;
    private TextView tvSelectCardBag;
    private final int CARD_BAG_TYPE= 5;
    private PopSelectCardBag mPopSelectCardBag;
    private final String MONEY_FLAG = "¥";

    private List<HuiYuanCardBagBean> list;

    /**
     * Payment method code set by the spinner: 5 for WeChat Pay, 4 for Alipay and 0 for stored
     * value. checkSubmitData, saveOrderAndChuZhi and getThirdPartyPaymentUrl all branch on it.
     */
    private int zhifuType;

    private LoadingDialog mLoadingDialog;
    private RequestQueue rq;

    /**
     * Built in a field initializer, so it already exists when onCreate runs; wxPay reuses it for
     * every WeChat payment request.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    /**
     * Last total computed by getPrice. showDialog passes it to the wallet screen when the stored
     * value is too low.
     */
    private double money;
    private ProgressDialog mpDialog;
    private LocationClient mLocationClient;
    /**
     * Receiver longitude and latitude as strings, set by a location fix, an address pick (request
     * 1) or a map pick (request 13). When present, they take precedence over lonString and
     * lanString when the full warehouse list is opened.
     */
    private String hxpoint,hypoint;
    private String strName;
    private int strType;
    private int strNametype;
    private String fmobile;
    private String caddress;
    private String OABank;
    private String OABankName;
    private String email;
    private String taxCode;
    private String strDddress;
    /**
     * faflag 0 means complete invoice data came back from the invoice screen and is added to the
     * order; 1 means no invoice. Every spinner selection resets faflag to 1.
     */
    private int faflag = 1,flag=0;
    /**
     * 1 means home delivery and 2 means pickup at the warehouse; getPrice adds psf only when the
     * value is 1 and carryprod is 2.
     */
    private int isdelivery = 1;
    /**
     * Defaults to -1 when the Intent lacks the extra, and both order methods send nothing in that
     * case.
     */
    private long productid;
    private String name;
    private long id;
    private long proId;
    private long funcid;
    private TextView tvName;
    private TextView tvDistance;
    private TextView tvKucun;
    private TextView tvLizhangaddress;
    private String pwd;
    private String password;
    private EditText edtpassword;
    private String mobile,address,menpai;
    private TextView lizhang;
    private String note;
    private String unit;
    private int reflag = 0;
    /**
     * Selected warehouse slot. Any value of 0 or below blocks quantity changes and submission in
     * onClick; every failed or empty warehouse lookup resets it to 0.
     */
    private long huoweiid;
    private ImageView img;
    private int making = 0;
    private ArrayList<MapShopInfo> list1;
    /**
     * Upper bound for number in the plus button, replaced each time a warehouse is chosen.
     */
    private long stock;
    private int totalStock;
    private RelativeLayout ll_shengqing;
    private RelativeLayout rl_quanbu;
    /**
     * psf is the delivery fee of the chosen warehouse. expressprice is the unit price used only
     * when lzRetailPrice is not positive.
     */
    private double psf,expressprice,vipprice,lzRetailPrice;
    private double amount;
    private long psjl;
    private BrandProductBean bean;
    TextView dpname;
    TextView tvFlag;
    TextView nearlife_detail_name;
    TextView nearlife_detail_price;
    private TextView peisongfangshi;
    private TextView edprice;
    private String specname;
    private RelativeLayout viewlizhang;
    private String guige;
    private RelativeLayout llpeisong;
    private RelativeLayout rl_lizhang;
    private RelativeLayout rladdress;
    private EditText edt_name;
    private String edtname;
    private TextView editTextMessage;
    private EditText edt_moblie;
    private String edtmobile;
    private RelativeLayout mSelectCardBagView;
    private TextView phone;
    private double actMoney;
    /**
     * Built once per order in saveOrderAndChuZhi, then reused by the payment URL, the banking
     * screen and queryPayState, so all of them refer to the same order.
     */
    private String appserialno;
    private RelativeLayout rl_shouhuoren_weizhi;
    private RelativeLayout rl_mianfei_peisongquan;
    private RelativeLayout rl_fapiao;
    private TextView tv_fapiao;
    private EditText shouhuo_dianhua;
    private EditText shouhuo_dizhi;
    private EditText shouhuo_name;
    private String shouhuoname;
    private String shouhuomobile;
    private int cityid;
    private String addressname;
    private TextView tv_weizhi;
    private int shengid;
    private int townid;
    private long getProductid;
    private TextView cang_dizhi;
    private TextView cang_kucun;
    /**
     * Delivery capability of the chosen warehouse. The value 2 allows home delivery and the fee;
     * any other value forces self pickup.
     */
    private int carryprod;
    String return_integral;
    double userMoney;
    private TextView tvreceivename;
    private TextView tvreceiveaddress;
    private TextView tv_cang;
    private double useHongBao;
    /**
     * Order quantity. reduceNum keeps it at 1 or more, and addNum stops it at stock.
     */
    public int number = 1;
    private String street;
    private String city;
    double dazhe;
    private double lonString;
    private double lanString;
    /**
     * Set only when an Alipay or WeChat payment has been handed off, so that onResume checks the
     * result on return.
     */
    private boolean isGotoThirdPartyPayment = false;
    private Handler handler;
    /**
     * Quantity threshold for pricing: below it vipprice applies, at or above it lzRetailPrice.
     */
    private int increasenum;
    private RelativeLayout viewaddress;
    private TextView tvAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.brand_linlangcang_linshou_dingdan);
        SoftPanUtil.setOnTouchOutsideHideSoftPan(SolnerioJingxuanlingshouActivity.this, findViewById(R.id.root));
        // A missing extra falls back to -1 for the three ids and to 0 for prices, stock,
        // coordinates and increasenum.
        Intent getIntent=getIntent();
        productid = getIntent().getLongExtra("productId",-1);
        proId = getIntent().getLongExtra("proId",-1);
        funcid = getIntent().getLongExtra("factId",-1);
        name = getIntent.getStringExtra("name");

        expressprice = getIntent.getDoubleExtra("expressprice",0);
        lzRetailPrice = getIntent.getDoubleExtra("lzRetailPrice",0);
        vipprice = getIntent.getDoubleExtra("vipprice",0);
        stock = getIntent.getLongExtra("stock",0);
       // A positive hwid extra counts as an already selected warehouse, so the user can change the
       // quantity and submit without a lookup.
       huoweiid = getIntent.getLongExtra("hwid",0);
        psjl=getIntent.getLongExtra("psjl",0);
        increasenum = getIntent.getIntExtra("increasenum",0);
        specname=getIntent.getStringExtra("specname");
        shouhuoname=getIntent.getStringExtra("shouhuoname");
        shouhuomobile=getIntent.getStringExtra("shouhuomobile");
        lonString = getIntent.getDoubleExtra("longitude",0);
        lanString = getIntent.getDoubleExtra("latitude",0);
        mobile = getIntent.getStringExtra("mobile");
        name = getIntent().getStringExtra("name");
        // address and menpai both come from the address extra. address is replaced later by
        // address picks, by location fixes and by checkSubmitData.
        address = getIntent().getStringExtra("address");
        mobile = getIntent().getStringExtra("mobile");
        menpai = getIntent.getStringExtra("address");
        unit=getIntent.getStringExtra("unit");
        guige = getIntent.getStringExtra("guige");
        // init has to follow the extras because it writes psjl, specname, name, address, stock,
        // guige and unit into the views and picks the price label from lzRetailPrice, vipprice and
        // increasenum.
        init();
        // Only checkSubmitData uses handler, to re-enable the submit button, and that path can
        // only be reached from a click after onCreate has finished.
        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is true only after wxPay or aliPay has started a payment, so this block runs
        // when the user comes back from the external app or browser.
        if (isGotoThirdPartyPayment) {
            if(mLoadingDialog==null){
                mLoadingDialog = new LoadingDialog(this);
            }
            mLoadingDialog.setTitle("查询支付结果");

            // The WeChat result stored in ShopSP decides the outcome: 0 shows the success dialog,
            // -1 a failure toast and -2 a cancellation toast. Each of these clears the flag, and
            // any other value leaves the answer to queryPayState.
            if(ShopSP.getWeiXin(this)==0){
                mLoadingDialog.dismiss();
                showSuccessDialog();
                isGotoThirdPartyPayment = false;
            }else if(ShopSP.getWeiXin(this)==-1){
                mLoadingDialog.dismiss();
                ToastUtil.show(this,"支付失败！");
                isGotoThirdPartyPayment = false;
            }else if(ShopSP.getWeiXin(this)==-2){
                mLoadingDialog.dismiss();
                ToastUtil.show(this,"支付已取消！");
                isGotoThirdPartyPayment = false;
            }else{
                queryPayState();
            }
        }
    }

    /**
     * Shared by the stored-value order, the WeChat result and the server payment check. Confirming
     * closes the screen, so the order flow ends here.
     */
    private void showSuccessDialog() {
        AlertDialog dialog=new AlertDialog.Builder(this)
                .setTitle("提示：")
                .setMessage("订单支付成功！")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SolnerioJingxuanlingshouActivity.this.finish();
                    }
                })
                .create();
        dialog.show();
    }
    /**
     * Posts appserialno to the settlement-result endpoint. It depends on rq and appserialno having
     * been set by saveOrderAndChuZhi before the external payment started.
     */
    private void queryPayState() {
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("appserialno", appserialno);
        LlJsonHttp request = new LlJsonHttp(this, "http://www.pay-service.example/checkOnlineSettlementResult.action", Request.Method.POST, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonData) {
                Log.e("查询订单是否支付成功", jsonData);
                mLoadingDialog.dismiss();
                // Cleared on every outcome so that a later onResume does not query the same order
                // again.
                isGotoThirdPartyPayment = false;
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // flat 0 means the order is paid. Any other value, or a body that fails to
                    // parse, shows the failure dialog.
                    if(jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
                        jsonObject.getString("obj");
                        showSuccessDialog();
                    }else{
                        showErrorDialog();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    showErrorDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                mLoadingDialog.dismiss();
                isGotoThirdPartyPayment = false;
                ToastUtil.show(SolnerioJingxuanlingshouActivity.this, "网络异常");
            }
        });
        rq.add(request);
    }
    private void showErrorDialog() {
        AlertDialog dialog=new AlertDialog.Builder(this)
                .setTitle("提示：")
                .setMessage("本次支付失败")
                .setNegativeButton("知道了",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create();
        dialog.show();
    }
    /**
     * Binds the views and fills them from the Intent fields. MyLocationListenner calls it again,
     * which rebuilds the spinner adapter and registers every listener once more.
     */
    public void init(){

        TextView top = (TextView) findViewById(R.id.top_name);
        // Shows the free-delivery radius, so a psjl of 500 gives the title "500米内免费送货".
        top.setText(""+psjl+"米内免费送货");
        spinner = (Spinner) findViewById(R.id.spinner1);
        typeList = new ArrayList<String>();
        typeList.add("微信支付");
        typeList.add("支付宝");
        typeList.add("储值结算");
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,typeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {
                View pwdBlockView = findViewById(R.id.rl_pwd_block);
                // Positions follow the order of typeList. Only stored value (position 2) shows the
                // password block. Because every selection resets faflag to 1, switching methods
                // drops an invoice chosen earlier until the invoice screen returns again.
                switch (position) {
                case 0:
                    // 微信支付
                    zhifuType = 5;
                    faflag = 1;
                    pwdBlockView.setVisibility(View.GONE);
                    break;
                case 1:
                    // 支付宝
                    zhifuType = 4;
                    faflag = 1;
                    pwdBlockView.setVisibility(View.GONE);
                    break;
                case 2:
                    // 储值结算
                    zhifuType = 0;
                    faflag = 1;
                    pwdBlockView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        nearlife_detail_name = (TextView) findViewById(R.id.nearlife_detail_name);
        nearlife_detail_name.setText(specname);
        editTextMessage = (EditText) findViewById(R.id.editTextMessage);
        peisongfangshi = (TextView) findViewById(R.id.tv_peisongfangshi);
        edprice = (TextView) findViewById(R.id.edprice);
        edprice.setText(String.valueOf(0));
        llpeisong = (RelativeLayout) findViewById(R.id.rl_peisong);
        llpeisong.setOnClickListener(this);
        rl_mianfei_peisongquan = (RelativeLayout) findViewById(R.id.rl_mianfei_peisongquan);
        rl_mianfei_peisongquan.setOnClickListener(this);
        rl_shouhuoren_weizhi = (RelativeLayout) findViewById(R.id.rl_shouhuoren_weizhi);
        rl_shouhuoren_weizhi.setOnClickListener(this);

        cang_dizhi = (TextView) findViewById(R.id.cang_dizhi);
        cang_kucun = (TextView) findViewById(R.id.cang_kucun);
        tv_cang = (TextView) findViewById(R.id.tv_cang);
        tv_cang.setText(name+"配送仓地址");
        tv_cang.setTextSize(18);
        cang_dizhi.setText(address);
        cang_kucun.setText("库存："+String.valueOf(stock));
        tv_weizhi = (TextView) findViewById(R.id.tv_weizhi);
        shouhuo_name = (EditText) findViewById(R.id.shouhuo_name);
        DoubleUtil.setHintTextSize(shouhuo_name, "请输入收货人姓名", 16);
        shouhuo_dianhua = (EditText) findViewById(R.id.shouhuo_dianhua);
        DoubleUtil.setHintTextSize(shouhuo_dianhua,"请输入收货人联系方式",16);
        shouhuo_dizhi = (EditText) findViewById(R.id.shouhuo_dizhi);
        DoubleUtil.setHintTextSize(shouhuo_dizhi,"请输入详细地址(如x街x区x楼x号)",16);
        rl_fapiao = (RelativeLayout) findViewById(R.id.rl_fapiao);
        rl_fapiao.setOnClickListener(this);
        tv_fapiao = (TextView) findViewById(R.id.tv_fapiao);
        img = (ImageView) findViewById(R.id.img);
        img.setOnClickListener(this);

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.address).setOnClickListener(this);


        nearlife_detail_price = (TextView) findViewById(R.id.nearlife_detail_price);
        // Picks the first unit-price label. Since number starts at 1, an increasenum of 0 or 1
        // shows the warehouse price and any larger value shows the member price; a non-positive
        // lzRetailPrice hides the line.
        if(lzRetailPrice>0){
            if (number < increasenum) {
                nearlife_detail_price.setText("会员价:¥"+String.valueOf(vipprice) + "/" + unit);
            }else{
                nearlife_detail_price.setText("仓储价:¥"+String.valueOf(lzRetailPrice)+"/"+unit);
            }
        }else{
            nearlife_detail_price.setVisibility(View.INVISIBLE);
        }
        tvreceivename = (TextView) findViewById(R.id.tv_receivename);
        tvreceiveaddress = (TextView) findViewById(R.id.tv_receiveaddress);

        tvName = (TextView) findViewById(R.id.name);
        tvDistance = (TextView) findViewById(R.id.distance);
        tvKucun = (TextView) findViewById(R.id.kucun);
        tvLizhangaddress = (TextView) findViewById(R.id.lizhangaddress);
        edtpassword = (EditText) findViewById(R.id.password);
        lizhang = (TextView) findViewById(R.id.textView1);
        lizhang.setText(name);
        tvguige = (TextView) findViewById(R.id.tv_guige);
        tvguige.setText("规格单位:" + guige + "/" + unit);
        findViewById(R.id.view_lizhang).setOnClickListener(this);
        reduceNum = (Button) findViewById(R.id.reduceNum);
        reduceNum.setOnClickListener(this);
        addNum = (Button) findViewById(R.id.addNum);
        addNum.setOnClickListener(this);
        num = (Button) findViewById(R.id.num);
        heji = (TextView) findViewById(R.id.heji);
        // Shows the initial total for one unit. It has no fee because carryprod is still 0 until a
        // warehouse lookup sets it.
        if(lzRetailPrice>0){
            if (number < increasenum) {
                heji.setText("¥" +String.valueOf(vipprice)+"元");
            }else{
                heji.setText("¥" +String.valueOf(lzRetailPrice)+"元");
            }
        }else{

            heji.setText("¥" +String.valueOf(expressprice)+"元");
        }
        tijiao = (Button) findViewById(R.id.tijiao);
        tijiao.setOnClickListener(this);

        rl_lizhang = (RelativeLayout) findViewById(R.id.rl_lizhang);
        rl_quanbu = (RelativeLayout) findViewById(R.id.rl_quanbu);
        ll_shengqing = (RelativeLayout) findViewById(R.id.ll_shengqing);
        ll_shengqing.setOnClickListener(this);
    }

    /**
     * Stops a client that already exists, or creates one configured by BmapUtil. A fix is
     * requested only while CommonUtil.LOCATION_SUCCESS is false, and each such call registers
     * another MyLocationListenner.
     */
    private void initLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        } else {
            mLocationClient = new LocationClient(getApplicationContext());
            mLocationClient = BmapUtil.initLocation(mLocationClient);
        }

        if(!CommonUtil.LOCATION_SUCCESS){
            showProgressDialog();
            mLocationClient.registerLocationListener(new MyLocationListenner());
            mLocationClient.start();
        }
    }

    /**
     * The dialog can be cancelled with the back key, and MyLocationListenner dismisses it when a
     * fix arrives.
     */
    private void showProgressDialog() {
        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("正在定位");
        mpDialog.setIcon(R.drawable.icon_geo);
        mpDialog.setMessage("正在定位……");
        mpDialog.setIndeterminate(false);  //设置进度条是否以显示进度
        mpDialog.setCancelable(true);   //设置进度条是否可以按退回键取消
        mpDialog.show();
    }

    /**
     * Confirming stores the change-address flag in ShopSP before the screen finishes; cancelling
     * leaves everything unchanged.
     */
    private void showDialog2() {
        AlertDialog dialog=new AlertDialog.Builder(this)
                .setTitle("提示：")
                .setMessage("修改收货地址可能会改变商户信息，需要重新选择地址，确认修改收货地址？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton("修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShopSP.sethuandizhi(SolnerioJingxuanlingshouActivity.this, true);
                        SolnerioJingxuanlingshouActivity.this.finish();

                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            this.finish();
        } else if(view.getId()==R.id.addNum){
            // Quantity changes need a chosen warehouse because the stock bound comes from it.
            if(huoweiid <=0){
                ToastUtil.show(this,"请先选择邻郎仓！");
            }else if(number >= stock) {
                ToastUtil.show(this,"该商品的最大存储为"+stock);
            }else {
                number++;
                num.setText(String.valueOf(number));
                // Re-enables the minus button, which the floor case below disables.
                if(number>1){
                    reduceNum.setEnabled(true);
                }
                getPrice();
            }
        }else if(view.getId()==R.id.reduceNum){
            if(huoweiid <=0){
                ToastUtil.show(this,"请先选择邻郎仓！");
            }else{
                // Decrements first and then clamps. For example, 1 becomes 0, is reset to 1, and
                // the minus button is disabled; getPrice runs in both cases.
                number--;
                if (number < 1) {
                    reduceNum.setEnabled(false);
                    num.setText(String.valueOf(1));
                    number = 1;
                }else if(number >= 1){
                    num.setText(String.valueOf(number));
                }
                getPrice();
            }
        }else if(view.getId()==R.id.tijiao){
            // Submission also requires a warehouse, since huoweiid is sent with the order.
            if(huoweiid <=0){
                ToastUtil.show(this,"请先选择邻郎仓！");
            }else{
                checkSubmitData();
            }
        }else if(view.getId()==R.id.view_lizhang){
            // Opens the warehouse list for this product under request 82, which returns name,
            // stock, address and huoweiid.
            Intent in = new Intent();
            in.setClass(this,SelectlizhangListActivity.class);
            in.putExtra("brandId", productid);
            startActivityForResult(in, 82);
        }else if(view.getId()==R.id.phone){
            dialog();
        }else if(view.getId()==R.id.view_lizhang){
            dialog();
        }else if(view.getId()==R.id.view_address){
            Intent in = new Intent(this, JingxuanSelectAddressActivity.class);
            in.putExtra("productId", productid);
            startActivityForResult(in, 1);
        }else if(view.getId()==R.id.address){
            Intent in = new Intent(this, JingxuanSelectAddressActivity.class);
            in.putExtra("productId", productid);
            startActivityForResult(in, 1);
        }else if (view.getId()==R.id.rl_quanbu){
            Intent in = new Intent();
            in.setClass(this,JingXuanSelectlizhangListActivity.class);
            in.putExtra("brandId", proId);
            // The coordinate extras are Strings when a receiver point is known and doubles
            // otherwise, so their type differs between the two cases.
            if (StringUtil.isNotEmpty(hxpoint)) {
                in.putExtra("curXpos", hxpoint);
            } else {
                in.putExtra("curXpos", lonString);
            }
            if (StringUtil.isNotEmpty(hypoint)) {
                in.putExtra("curYpos", hypoint);
            } else {
                in.putExtra("curYpos", lanString);
            }
            startActivityForResult(in, 82);
        }else if(view.getId()==R.id.ll_shengqing){
            // A ShopSP value of 0 shows the no-nearby-stock notice; any other value shows the
            // message about applying to become a lizhang.
            if(ShopSP.getIslizhang(this)==0){
                showDialogTishi();
            }else{
                showDialogTishilizhang();
            }
        }else if(view.getId()==R.id.rl_peisong){
            // The delivery-mode popup is offered only when the warehouse supports home delivery;
            // otherwise the mode stays at self pickup.
            if (carryprod == 2) {
                showPop();
            }
        }else if (view.getId()==R.id.img){
            Intent in = new Intent(getApplicationContext(), MapActivity.class);
            in.putExtra("CURLONG",lonString);
            in.putExtra("CURLAT",lanString);
            in.putExtra("ISSHOWSHOPMAP", true);
            startActivity(in);
        }else if(view.getId()==R.id.rl_mianfei_peisongquan){
            // Both location rows open the same picker under request 13. They pass the current
            // coordinates both as strings and as doubles, together with the psjl radius.
            Intent in = new Intent(this, MianfeiPeisongQuanSelectAddressActivity.class);
            in.putExtra("hxpoint", Double.toString(lonString));
            in.putExtra("hxpoint1",lonString);
            in.putExtra("psjl",psjl);
            in.putExtra("hypoint", Double.toString(lanString));
            in.putExtra("hypoint1", lanString);
            startActivityForResult(in, 13);
        }else if (view.getId()==R.id.rl_shouhuoren_weizhi){
            Intent in = new Intent(this, MianfeiPeisongQuanSelectAddressActivity.class);
            in.putExtra("hxpoint", Double.toString(lonString));
            in.putExtra("hxpoint1",lonString);
            in.putExtra("psjl",psjl);
            in.putExtra("hypoint", Double.toString(lanString));
            in.putExtra("hypoint1", lanString);
            startActivityForResult(in,13);
        }else if(view.getId()==R.id.rl_fapiao){
            // Request 2 returns the invoice fields handled in onActivityResult.
            Intent in = new Intent(this,KaifapiaoActivity.class);
            startActivityForResult(in, 2);
        }
    }

    private SelectPeisongfangshi mSelectPeisongfangshi;
    /**
     * The popup is created lazily and reused; the user's choice comes back through onItemClicked.
     */
    private void showPop() {
        if (mSelectPeisongfangshi == null) {
            mSelectPeisongfangshi = new SelectPeisongfangshi(this);
            mSelectPeisongfangshi.setOnBottomListClickListener(this);
        }
        mSelectPeisongfangshi.show(peisongfangshi);
    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
    }

    @Override
    public void onItemClicked(int position) {
        // Position 0 selects home delivery and any other position selects self pickup. Both paths
        // recompute the total so that the fee is added or removed.
        if (position == 0){
            peisongfangshi.setText("送货上门");
            isdelivery = 1;
            getPrice();
        }else {
            peisongfangshi.setText("自提—到邻郎仓自提");
            isdelivery = 2;
            getPrice();
        }

    }
    private void showDialogTishi() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("您附近的邻郎仓没有该产品。你可以去邻郎仓批发购买！")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int whichButton) {

                    }
                }).create();

        dialog.show();
    }
    /**附近暂无邻郎仓，你可以在【我的】—>【邻郎里长】中建邻郎仓*/
    private void showDialogTishi1() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("您附近暂无邻郎仓。您可以在【我的】—>【邻郎里长】中建邻郎仓！")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int whichButton) {

                    }
                }).create();

        dialog.show();
    }
    private void showDialogTishi2() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("您还不是邻郎里长。您可以在【我的】点击【邻郎里长】升级成为邻郎里长！")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int whichButton) {

                    }
                }).create();

        dialog.show();
    }
   /**
    * Confirming fires ACTION_CALL, which dials mobile directly and needs the CALL_PHONE permission
    * on Android.
    */
   public void dialog(){
       AlertDialog.Builder builder=new AlertDialog.Builder(SolnerioJingxuanlingshouActivity.this);
       builder.setTitle("是否电话联系？");
       builder.setMessage(mobile);
       builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
               Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
               startActivity(intent);
           }
       });
       builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {

           }
       });
       builder.create().show();
   }
    private TextView tvShuliang;
    private TextView tvguige;
    TextView heji;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Warehouse pick: the stock goes into tvLizhangaddress and the address into tvKucun.
        // Unlike request 83, this block leaves carryprod, psf and the delivery mode unchanged.
        if (requestCode== 82&& data!=null) {
            Bundle budle = data.getExtras();
            if (budle != null) {
                tvName.setText(budle.getString("name"));
                tvLizhangaddress.setText("库存:" + String.valueOf(budle.getInt("stock")));
                stock=budle.getInt("stock");
                tvKucun.setText(budle.getString("address"));
                tvDistance.setVisibility(View.GONE);
                huoweiid = budle.getLong("huoweiid");
            }
        }
        if (requestCode== 83&& data!=null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                tvName.setText(bundle.getString("name"));
                tvLizhangaddress.setText("库存:"+String.valueOf(bundle.getInt("stock")));
                stock=bundle.getInt("stock");
                tvKucun.setText(bundle.getString("address"));
                // The distance arrives as a string and is parsed with Long.valueOf, so a
                // non-numeric value throws NumberFormatException here.
                tvDistance.setText(StringUtil.formatDistance(Long.valueOf(bundle.getString("distance"))));
                id = bundle.getLong("productid");
                carryprod = bundle.getInt("carryprod");
                psf = bundle.getDouble("psf");
                // Uses the same rule as getAllShopNearby: with carryprod 2 and home delivery the
                // fee is shown; any other carryprod forces self pickup.
                if (carryprod == 2) {
                    if (isdelivery == 1) {
                        edprice.setText(String.valueOf(psf));
                    }
                } else {
                    isdelivery = 2;
                    peisongfangshi.setText("自提—到邻郎仓自提");
                }
            }
        }
        if (requestCode==1 && data!=null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // address is assigned before the emptiness check, so an empty pick still replaces
                // the previous value before the toast.
                address = bundle.getString("address");
                if(!StringUtil.isNotEmpty(address)){
                    ToastUtil.show(this,"选择地址有误请重新选择！");
                    return;
                }
                tvreceiveaddress.setText(address);
                shouhuoname=bundle.getString("name");
                shouhuomobile=bundle.getString("mobile");
                hxpoint=bundle.getString("hxpoint");
                hypoint=bundle.getString("hypoint");
                shengid = bundle.getInt("shengid");
                cityid = bundle.getInt("cityid");
                townid = bundle.getInt("townid");
                // The nearby-warehouse search runs only when the pick includes a receiver name.
                if(shouhuoname !=null && !"".equals(shouhuoname)){
                    tvreceivename.setText(shouhuoname+"    "+shouhuomobile);
                    getAllShopNearby();
                }
            }
        }
        // Map pick: addressname set here is the value checkSubmitData requires, and the
        // detail-address field is revealed so the user can add to it.
        if (requestCode==13&&data!=null) {
            Bundle bundle = data.getExtras();
            if(bundle!=null){
                addressname = bundle.getString("addressname");
                hxpoint = bundle.getString("hxpoint");
                hypoint = bundle.getString("hypoint");
                tv_weizhi.setText(addressname);
                shouhuo_dizhi.setVisibility(View.VISIBLE);
            }
        }
        if (requestCode==2&&data!=null) {
            Bundle bundle = data.getExtras();
            if(bundle!=null){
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
                // Completeness rules by invoice type: type 1 needs tax code and name, type 2 also
                // needs a phone, and type 3 also needs a bank account and company address. For
                // example, type 2 without a phone sets faflag to 1. Any other type keeps the
                // previous faflag.
                if(strType==1){
                    if(StringUtil.isNotEmpty(taxCode)&& StringUtil.isNotEmpty(strName)){
                        faflag = 0;
                    }else{
                        faflag = 1;
                    }
                }
                if(strType==2){
                    if(StringUtil.isNotEmpty(taxCode)&&StringUtil.isNotEmpty(strName)&&StringUtil.isNotEmpty(fmobile)){
                        faflag = 0;
                    }else{
                        faflag = 1;
                    }
                }
                if(strType==3){
                    if(StringUtil.isNotEmpty(taxCode)&&StringUtil.isNotEmpty(strName)&&StringUtil.isNotEmpty(fmobile)&&StringUtil.isNotEmpty(OABank)&&StringUtil.isNotEmpty(caddress)){
                        faflag = 0;
                    }else{
                        faflag = 1;
                    }
                }
                // The label changes only for complete data. A nametype of 1 is shown as personal
                // and any other value as a unit.
                if(faflag == 0){
                    if(strType == 1){
                        if(strNametype==1){
                            tv_fapiao.setText("纸质发票—个人");
                        }else{
                            tv_fapiao.setText("纸质发票—单位");
                        }
                    }else if(strType == 2){
                        if(strNametype==1){
                            tv_fapiao.setText("电子发票—个人");
                        }else{
                            tv_fapiao.setText("电子发票—单位");
                        }
                    }else if (strType ==3){
                        tv_fapiao.setText("增值税发票—单位");
                    }
                }
            }
        }
    }
    /**
     * 定位接口
     *
     */
    class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Dismisses the progress dialog that initLocation showed before the fix.
            if (mpDialog != null && mpDialog.isShowing()) {
                mpDialog.dismiss();
            }
            if (location != null) {
                hxpoint = String.valueOf(location.getLongitude());
                hypoint = String.valueOf(location.getLatitude());
                // init runs again after the coordinates are stored, which resets the views to
                // their Intent values before the located address is filled in.
                init();
                address = String.valueOf(location.getAddrStr());
                shouhuoname=ShopSP.getName(SolnerioJingxuanlingshouActivity.this);
                shouhuomobile=ShopSP.getMobile(SolnerioJingxuanlingshouActivity.this);
                if (StringUtil.isNotEmpty(address)) {
                    tvreceiveaddress.setText(address);
                    // Without a saved name, the mobile number is used as both the receiver name
                    // and the phone in the label.
                    if(StringUtil.isNotEmpty(shouhuoname)){
                        tvreceivename.setText(ShopSP.getName(SolnerioJingxuanlingshouActivity.this)+"    "+ShopSP.getMobile(SolnerioJingxuanlingshouActivity.this));
                    }else{
                        shouhuoname = ShopSP.getMobile(SolnerioJingxuanlingshouActivity.this);
                        tvreceivename.setText(ShopSP.getMobile(SolnerioJingxuanlingshouActivity.this)+"    "+ShopSP.getMobile(SolnerioJingxuanlingshouActivity.this));
                    }
                    // A successful address fix searches for nearby warehouses; an empty address
                    // only shows a toast.
                    getAllShopNearby();
                }else{
                    ToastUtil.show(SolnerioJingxuanlingshouActivity.this, "获取当前地址有误请返回重试！");
                }
            }
        }
    }
    // 查询收货位置附近有该产品的邻郎仓
    private void getAllShopNearby(){
        // rq is created lazily here, and the same queue is later reused by queryPayState and
        // wxPay.
        if(rq==null){
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        Map<String,Object> reMap = new HashMap<String,Object>();
        reMap.put("prodid", proId);
        reMap.put("longitude", hxpoint);
        reMap.put("latitude", hypoint);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET, "jingxuan/FindJMDServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonData) {
                Log.e("response",jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // On flat 0 the body carries obj as a JSON string that holds a datas array. If
                    // flat is missing, the getInt calls in the branches below throw JSONException,
                    // which is only printed.
                    if(jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
                        JSONObject jsonObj = new JSONObject(jsonObject.getString("obj"));
                        JSONArray jsonArray = new JSONArray(jsonObj.getString("datas"));
                        // The list is reused and cleared so that each search replaces the previous
                        // results.
                        if(list1 == null){
                            list1 = new ArrayList<MapShopInfo>();
                        }else{
                            list1.clear();
                        }
                        int size = jsonArray.length();
                        // No warehouse found: the warehouse rows are hidden, the apply row is
                        // shown, and huoweiid 0 blocks submission.
                        if(size == 0){

                            rl_lizhang.setVisibility(View.GONE);
                            rl_quanbu.setVisibility(View.GONE);
                            ll_shengqing.setVisibility(View.VISIBLE);
                            tvName.setText("");
                            huoweiid = 0;
                        }else {
                            ll_shengqing.setVisibility(View.GONE);
                            rl_lizhang.setVisibility(View.VISIBLE);
                            rl_quanbu.setVisibility(View.VISIBLE);
                            rl_quanbu.setOnClickListener(SolnerioJingxuanlingshouActivity.this);
                            for( int i= 0; i<size; i++ ){
                                MapShopInfo bean = VolleyHttp.getGson().fromJson(jsonArray.getString(i), MapShopInfo.class);
                                list1.add(bean);
                            }
                            // The first entry becomes the chosen warehouse and supplies stock,
                            // address, name, huoweiid, carryprod and psf.
                            tvLizhangaddress.setText("库存:" + list1.get(0).getStock());
                            stock= list1.get(0).getStock();
                            tvKucun.setText(list1.get(0).getAddress());
                            tvDistance.setVisibility(View.GONE);
                            tvName.setText(list1.get(0).getName());
                            huoweiid = list1.get(0).getHuoweiid();
                            carryprod = list1.get(0).getCarryprod();
                            psf = list1.get(0).getPsf();
                            if (carryprod == 2) {
                                if (isdelivery == 1) {
                                    edprice.setText(String.valueOf(psf));
                                }
                            } else {
                                isdelivery = 2;
                                peisongfangshi.setText("自提—到邻郎仓自提");
                                edprice.setText(String.valueOf(0));
                            }
                            // Recomputes the total with the new psf and delivery mode.
                            getPrice();
                        }
                    }else if (jsonObject.getInt("flat") == 2) {

                        rl_lizhang.setVisibility(View.GONE);
                        rl_quanbu.setVisibility(View.GONE);
                        ll_shengqing.setVisibility(View.VISIBLE);
                        tvName.setText("");
                        huoweiid = 0;
                        showDialogTishi();
                    } else if (jsonObject.getInt("flat") == 3) {

                        rl_lizhang.setVisibility(View.GONE);
                        rl_quanbu.setVisibility(View.GONE);
                        ll_shengqing.setVisibility(View.VISIBLE);
                        tvName.setText("");
                        huoweiid = 0;
                        showDialogTishi1();
                    }else if (jsonObject.getInt("flat") == 4) {

                        rl_lizhang.setVisibility(View.GONE);
                        rl_quanbu.setVisibility(View.GONE);
                        ll_shengqing.setVisibility(View.VISIBLE);
                        tvName.setText("");
                        huoweiid = 0;
                        showDialogTishi2();
                    }else{
                        ToastUtil.show(SolnerioJingxuanlingshouActivity.this,jsonObject.getString("desc"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                tvName.setText("");
                huoweiid = 0;
                ToastUtil.show(SolnerioJingxuanlingshouActivity.this, "网络异常");
            }
        });
        rq.add(request);
    }
    private void showDialogTishilizhang() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("您还不是里长,可以点击【我的】-【我是里长】申请成为里长！")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int whichButton) {

                    }
                }).create();

        dialog.show();
    }
    private void checkSubmitData(){
        // isFastDoubleClick debounces the submit, so a quick second tap is ignored.
        if(!LoginActivity.isFastDoubleClick()){
            // Reads the edit fields and overwrites the receiver name, phone and address set
            // earlier by picks or location.
            shouhuoname = shouhuo_name.getText().toString();
            shouhuomobile = shouhuo_dianhua.getText().toString();
            // The separator is always present, so an empty detail field still gives a non-empty
            // address that ends in "-"; a missing map pick is caught by the addressname check.
            address = addressname+"-"+shouhuo_dizhi.getText().toString();
            if(TextUtils.isEmpty(name)){
                ToastUtil.show(this, "数据有误请返回重试！");
            }else if(TextUtils.isEmpty(addressname)){
                ToastUtil.show(this, "请输入收货地址！");
            }else if(TextUtils.isEmpty(address)){
                ToastUtil.show(this, "请输入收货地址！");
            }else if (TextUtils.isEmpty(shouhuoname)) {
                ToastUtil.show(this, "请输入收货人姓名！");
            }else if (TextUtils.isEmpty(shouhuomobile)) {
                ToastUtil.show(this, "请输入收货人电话！");
            }else if(!StringUtil.isTel(shouhuomobile)){
                ToastUtil.show(this, "手机号格式有误！");
            }else {
                // Only stored value (code 0) needs the password, which reservation hashes and
                // sends.
                if(zhifuType==0){
                    pwd = edtpassword.getText().toString();
                    if(StringUtil.isEmpty(pwd)){
                        ToastUtil.show(this, "请输入密码！");
                        return;
                    }
                }
                // The submit button is disabled for 2000 ms so that repeated taps cannot create
                // several orders while the request is in flight.
                if (zhifuType == 3 || zhifuType == 4 || zhifuType == 5) {
                    tijiao.setEnabled(false);
                    saveOrderAndChuZhi(String.valueOf(number), zhifuType);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tijiao.setEnabled(true);
                        }
                    }, 2000);
                }else {
                    showDialog1();
                }
            }
        }
    }
    /**
     * The summary reuses the text already shown in heji, so it matches the last getPrice result.
     */
    private void showDialog1(){
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("确认订单")
                .setMessage("产品："+ specname+"\n"+"购买数量："+ String.valueOf(number)+unit+"\n"+"总金额："+heji.getText())
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int whichButton) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int whichButton) {
                        reservation(String.valueOf(number));
                    }
                }).create();
        dialog.show();
    }
    /**
     * Example: lzRetailPrice 10, vipprice 12, increasenum 5, carryprod 2, isdelivery 1 and psf 4
     * give a total of 12*3+4=40 for number 3 and 10*5+4=54 for number 5. The fee display is 0
     * whenever no fee is added.
     */
    public void getPrice(){
        if(lzRetailPrice>0){
            if(carryprod == 2){
                if (isdelivery == 1) {
                    if (number < increasenum) {
                        money = vipprice * number+psf;
                        edprice.setText(String.valueOf(psf));
                    } else {
                        money = lzRetailPrice * number+psf;
                        edprice.setText(String.valueOf(psf));
                    }
                }else{
                    if (number < increasenum) {
                        money = vipprice * number;
                        edprice.setText(String.valueOf(0));
                    } else {
                        money = lzRetailPrice*number;
                        edprice.setText(String.valueOf(0));
                    }
                }
            }else{
                if (number < increasenum) {
                    money = vipprice*number;
                    edprice.setText(String.valueOf(0));
                } else {
                    money = lzRetailPrice*number;
                    edprice.setText(String.valueOf(0));
                }
            }
        }else{
            // Without a warehouse price the total is expressprice times number. psf is ignored,
            // and the fee display is left as it was.
            money=expressprice*number;
        }

        // The label switches at the same threshold as the totals: number 4 with increasenum 5
        // shows the member price.
        if (number < increasenum) {
            nearlife_detail_price.setText("会员价:¥"+String.valueOf(vipprice) + "/" + unit);
        } else {
            nearlife_detail_price.setText("仓储价:¥" + String.valueOf(lzRetailPrice) + "/" + unit);
        }

        // The total is formatted with DoubleUtil.keepTwoDecimal, so 40 is displayed with two
        // decimals inside "¥…元".
        heji.setText("¥" + DoubleUtil.keepTwoDecimal(money)+"元");
    }
    private void reservation(String nums){
        // The dialog is built once and can be cancelled. The back key reaches
        // onDialogDismissByBackKey through the listener set here.
        if(mLoadingDialog==null){
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setOnDialogDismissListener(this);
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setCanceledOnTouchOutside(true);
        }
        mLoadingDialog.setTitle("预约中");
        mLoadingDialog.show();
        if(productid!=-1){
            rq = VolleyHttp.getAppRequestQueue(this);
            Map<String,Object> reMap = new HashMap<String,Object>();
            reMap.put("productId", productid);
            reMap.put("huoweiid", huoweiid);
            // vipaddr is added only when the address is not blank after trimming; the other
            // receiver fields are added only when non-null.
            if (!(address == null || "".equals(address.trim()))) {
                reMap.put("vipaddr", address);
            }
            reMap.put("prodId", proId);
            // The password is sent only as its MD5 crypt, computed with the MD5 helper from the
            // library.
            reMap.put("passWord", MD5.md5crypt(pwd));
            reMap.put("nums", nums);
            reMap.put("guige", guige);
            reMap.put("isdelivery", isdelivery);
            if (shouhuomobile != null) {
                reMap.put("receivermobile", shouhuomobile);
            }
            if (hxpoint != null) {
                reMap.put("longitude", hxpoint);
            }
            if (hypoint != null) {
                reMap.put("latitude", hypoint);
            }
            if (shouhuoname != null) {
                reMap.put("receivername", shouhuoname);
            }
            reMap.put("paytype", zhifuType);
            reMap.put("faflag", faflag);
            // Invoice mapping: strType 1, 2 and 3 become type 0, 1 and 2, and nametype 1 and 2
            // become 0 and 1. A VAT invoice always sends nametype 1 along with the bank and
            // address fields.
            if (faflag == 0) {
                if (strType == 1) {
                    reMap.put("type", 0);
                    reMap.put("name", strName);
                    if (strNametype == 1) {
                        reMap.put("nametype", 0);
                    } else if (strNametype == 2) {
                        reMap.put("nametype", 1);
                    }
                    reMap.put("taxCode", taxCode);
                } else if (strType == 2) {
                    reMap.put("type", 1);
                    reMap.put("name", strName);
                    if (strNametype == 1) {
                        reMap.put("nametype", 0);
                    } else if (strNametype == 2) {
                        reMap.put("nametype", 1);
                    }
                    reMap.put("taxCode", taxCode);
                    reMap.put("fMobile", fmobile);
                    if (StringUtil.isNotEmpty(email)) {
                        reMap.put("fpEmail", email);
                    }
                } else if (strType == 3) {
                    reMap.put("type", 2);
                    reMap.put("name", strName);
                    reMap.put("nametype", 1);
                    reMap.put("taxCode", taxCode);
                    reMap.put("fMobile", fmobile);
                    reMap.put("cAddress", caddress);
                    reMap.put("oaBank", OABank);
                    reMap.put("oaBankName", OABankName);
                }
            }
            LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "LSXDServlet", reMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("DingdAN",response);
                    mLoadingDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("flat")) {
                            // flat 0 is success and flat 2 offers a top-up. Otherwise desc is
                            // shown, and the same top-up dialog opens for the insufficient-balance
                            // text.
                            if (jsonObject.getInt("flat") == 0) {
                                showSuccessDialog();
                            } else if (jsonObject.getInt("flat") == 2) {
                                showDialog();
                            } else {
                                String desc = jsonObject.getString("desc");
                                if ("您的储值不足请充值".equals(desc)) {
                                    showDialog();
                                } else if (desc.contains("密码")) {
                                    edtpassword.setText("");
                                    edtpassword.requestFocus();
                                }
                                ToastUtil.show(SolnerioJingxuanlingshouActivity.this, desc);
                            }
                        } else {
                            String desc = jsonObject.getString("desc");
                            if("您的储值不足请充值".equals(desc)){
                                showDialog();
                            }
                            ToastUtil.show(SolnerioJingxuanlingshouActivity.this, desc);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        ToastUtil.show(SolnerioJingxuanlingshouActivity.this, "预约失败！");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(SolnerioJingxuanlingshouActivity.this, "预约失败！");
                }
            });
            rq.add(request);
        }
    }
    /**
     * The zhifuType parameter is final because the response listener below uses it to choose the
     * payment route.
     */
    private void saveOrderAndChuZhi(String nums,final int zhifuType) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setOnDialogDismissListener(this);
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setCanceledOnTouchOutside(true);
        }
        mLoadingDialog.setTitle("预约中");
        mLoadingDialog.show();
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        if (productid != -1) {
            // The serial is the card id, then a timestamp formatted with yyyyMMddHHmmssSSS, then
            // productid, then "2"; productid 42 therefore makes it end in "422".
            appserialno = ShopSP.getCardid(this) + RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS", 0)+productid+"2";
            Map<String,Object> reMap = new HashMap<String,Object>();
            reMap.put("productid", productid);
            reMap.put("prodid", proId);
            reMap.put("hwid", huoweiid);
            reMap.put("cardid", CommonUtil.getVipId(this));
            reMap.put("factId", funcid);
            reMap.put("qianyueid", ShopSP.getQianyueid(this));
            reMap.put("nums", nums);
            reMap.put("isdelivery", isdelivery);
            reMap.put("ordertype", 3);
            // Province, city and county ids are sent only when all three are positive, i.e. after
            // an address pick that supplied them.
            if(shengid>0&&cityid>0&&townid>0){
                reMap.put("shengid", shengid);
                reMap.put("cityid", cityid);
                reMap.put("xianid", townid);
            }
            // The receiver name, phone and address are the values checkSubmitData just read from
            // the edit fields.
            reMap.put("thrxm", shouhuoname);
            reMap.put("thrdh", shouhuomobile);
            reMap.put("thrdz", address);
            reMap.put("cardAddress", address);
            reMap.put("settlementtype", 3);
            reMap.put("usertype", 0);
            reMap.put("paysrc", 0);
            reMap.put("apptype", 1);
            reMap.put("appserialno", appserialno);
            reMap.put("tcouponsid", 0L);
            reMap.put("hxpoint", hxpoint);
            reMap.put("hypoint", hypoint);
            reMap.put("faflag", faflag);
            if (faflag == 0) {
                if (strType == 1) {
                    reMap.put("type", 0);
                    reMap.put("name", strName);
                    if (strNametype == 1) {
                        reMap.put("nametype", 0);
                    } else if (strNametype == 2) {
                        reMap.put("nametype", 1);
                    }
                    reMap.put("taxCode", taxCode);
                } else if (strType == 2) {
                    reMap.put("type", 1);
                    reMap.put("name", strName);
                    if (strNametype == 1) {
                        reMap.put("nametype", 0);
                    } else if (strNametype == 2) {
                        reMap.put("nametype", 1);
                    }
                    reMap.put("taxCode", taxCode);
                    reMap.put("fMobile", fmobile);
                    if (StringUtil.isNotEmpty(email)) {
                        reMap.put("fpEmail", email);
                    }
                } else if (strType == 3) {
                    reMap.put("type", 2);
                    reMap.put("name", strName);
                    reMap.put("nametype", 1);
                    reMap.put("taxCode", taxCode);
                    reMap.put("fMobile", fmobile);
                    reMap.put("cAddress", caddress);
                    reMap.put("oaBank", OABank);
                    reMap.put("oaBankName", OABankName);
                }
            }
            LlJsonHttp request = new LlJsonHttp(this, "https://www.pay-service.example/onlineSettlementProcess.action", Request.Method.POST, reMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("DingdAN",response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // On flat 0, orderprice from obj decides the amount charged. Code 4 opens
                        // Alipay, code 5 WeChat Pay, and any other code the banking screen. The
                        // loading dialog stays open on this path.
                        if (jsonObject!=null&&jsonObject.has("flat")) {
                            if (jsonObject.getInt("flat") == 0) {
                                String obj = jsonObject.getString("obj");
                                Double shifumoney =new JSONObject(obj).getDouble("orderprice");
                                if (zhifuType == 4) {
                                    // 支付宝
                                    aliPay(getThirdPartyPaymentUrl(shifumoney));
                                } else if (zhifuType == 5) {
                                    // 微信支付
                                    wxPay(getThirdPartyPaymentUrl(shifumoney));
                                } else {
                                    // 网银结算
                                    gotoBankingPay(shifumoney);
                                }
                            } else {
                                mLoadingDialog.dismiss();
                                ToastUtil.show(SolnerioJingxuanlingshouActivity.this, jsonObject.getString("desc"));
                            }
                        } else {
                            mLoadingDialog.dismiss();
                            String desc = jsonObject.getString("desc");
                            ToastUtil.show(SolnerioJingxuanlingshouActivity.this, desc);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        mLoadingDialog.dismiss();
                        ToastUtil.show(SolnerioJingxuanlingshouActivity.this, "预约失败！");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(SolnerioJingxuanlingshouActivity.this, "预约失败！");
                }
            });
            // Only this request carries the "yuyue" tag, so the back-key cancel in
            // onDialogDismissByBackKey affects just this order creation.
            request.setTag("yuyue");
            rq.add(request);
        }
    }
    /**
     * 前往网银结算界面
     */
    private void gotoBankingPay(double shifumoney) {
        // Passes the charged amount and the same appserialno, so the banking screen settles the
        // order created above.
        Intent intent = new Intent();
        intent.setClass(this, HuiYuanOnlineBankingSettlementActivity.class);
        intent.putExtra("money", shifumoney);
        intent.putExtra("mobile", CommonUtil.getVipTel(this));
        intent.putExtra("usertype", 0);
        intent.putExtra("paysrc", 0);
        intent.putExtra("appserialno", appserialno);
        startActivity(intent);
    }
    private void wxPay(String reqUrl) {
        Map<String,Object> map = new HashMap<String,Object>();
        // Posts an empty map to the generated payment URL; all parameters travel in its query
        // string.
        LlJsonHttp request = new LlJsonHttp(this, reqUrl, Request.Method.POST, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                if(arg0!=null){
                    String[] res = arg0.split(",");
                    // Only a response of exactly four comma-separated fields proceeds. Field 2 is
                    // used as payid, and field 3 is Base64-decoded with its last five characters
                    // dropped. Any other shape does nothing and leaves the flag false.
                    if(res!=null&&res.length==4){
                        String key = Base64Util.getFromBase64(res[3]);
                        String payid = res[2];
                        key = key.substring(0, key.length() - 5);
                        WxPayUtil.sendWxPayReg(msgApi, payid,key);
                        // The flag is set after the WeChat request is sent so that onResume checks
                        // the result when the user comes back.
                        isGotoThirdPartyPayment = true;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(SolnerioJingxuanlingshouActivity.this, "网络异常");
            }
        });
        rq.add(request);
    }

    private void aliPay(String reqUrl) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(reqUrl);
        intent.setData(content_url);
        // The flag is set before the payment URL is opened, so the return to this screen triggers
        // the result check.
        isGotoThirdPartyPayment = true;
        startActivity(intent);
    }

    /**
     * 第三方支付接口的URL
     */
    private String getThirdPartyPaymentUrl(double shifumoney) {
        String payAction = null;
        // Code 4 selects aliPay.action and every other code selects wxPay.action.
        if (zhifuType == 4) {
            payAction = "aliPay.action";
        } else {
            payAction = "wxPay.action";
        }
        StringBuilder sb = new StringBuilder();
        // For an orderprice of 40.0 the query starts "?money=40.0&type=0&paysrc=0", then adds the
        // member mobile and appserialno as userinfo.
        sb.append("https://www.pay-service.example/").append(payAction).
                append("?money=").append(shifumoney).
                append("&type=0&paysrc=0").
                append("&mobile=").append(CommonUtil.
                getVipTel(this)).
                append("&userinfo=").append(appserialno);
        return sb.toString();
    }

    /**
     * Opens the wallet screen with the last computed total; cancelling only closes the dialog.
     */
    private void showDialog(){
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("您的储值不足，您是否去储值？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int whichButton) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("去储值", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int whichButton) {
                        Intent in = new Intent(SolnerioJingxuanlingshouActivity.this, HuiYuanWalletStoresActivity.class);
                        in.putExtra("money", money);
                        startActivity(in);
                    }
                }).create();
        dialog.show();
    }
    @Override
    public void onDialogDismissByBackKey() {
        // Cancels the tagged order-creation request when the user backs out of the loading dialog.
        rq.cancelAll("yuyue");
    }

}
