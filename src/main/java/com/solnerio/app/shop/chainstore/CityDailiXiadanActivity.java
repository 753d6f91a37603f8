/*
 * Runs an order-submission screen for one product passed in the launching intent as a serialized
 * BrandProductBean. The user picks an address through a second activity, sets a quantity in steps
 * of the product's increasenum, and chooses between two delivery modes that switch the unit price.
 * The submit button checks the input, shows a confirmation dialog and POSTs the order with an
 * MD5-hashed password through a Volley RequestQueue. Shared fields connect the steps: num holds
 * the quantity in base units, num1 the displayed step count, and peisong picks fastPrice or
 * newprice. Other methods create an online settlement serial (appserialno), hand off to external
 * payment, and poll the result in onResume.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.CityDailiSelectPeisongfangshi;
import com.solnerio.app.view.LoadingDialog;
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

public class CityDailiXiadanActivity extends Activity implements View.OnClickListener,
        ItemSelectedListener {
    /**
     * Built once per activity instance and passed to WxPayUtil.sendWxPayReg when the payment
     * response in wxPay is parsed.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    private BrandProductBean bean;
    private TextView cangku;
    private TextView editNums;
    private EditText editMessage;
    private EditText editPass;
    private Button buSubmit;
    private SolnerioApplication app;
    private String pass;
    private String address;
    private RequestQueue rq;
    private LoadingDialog mLoadingDialog;
    /**
     * Suffix appended to every generated appserialno in saveOrderAndChuZhi.
     */
    private String flag = "-1";
    private TextView shouHuoRen;

    /**
     * Payment type sent as paytype. The spinner sets it to 0; saveOrderAndChuZhi and
     * getThirdPartyPaymentUrl treat 4 and 5 as distinct branches, and checkData forces faflag to 1
     * when it is 6.
     */
    private int zhifuType;
    /**
     * Delivery mode: 1 prices by fastPrice, 2 by newprice. It starts at 1 and is changed only by
     * onItemClicked.
     */
    private int peisong = 1;
    /**
     * Serial number for one settlement attempt. saveOrderAndChuZhi sets it, and the payment URL,
     * gotoBankingPay and queryPayState read it back, so it must be set before any of them runs.
     */
    private String appserialno;
    /**
     * Set to true just before handing off to an external payment step, so that the next onResume
     * checks the outcome instead of only dismissing the loading dialog.
     */
    private boolean isGotoThirdPartyPayment = false;
    private String receivername;
    private String receivermobile;

    private RadioButton tu1, tu2, tu3, tu4, tu5;
    private EditText Edcontent;
    private String FapiaoName;
    /**
     * 0 or 1 depending on whether tu4 or tu5 was clicked last. Sent alongside FapiaoName only when
     * faflag is 0.
     */
    private long nametype;
    /**
     * Quantity in base units, always a multiple of increasenum when changed by the buttons. It is
     * the value sent as nums and multiplied by the unit price.
     */
    private int num;
    /**
     * 0 while checkBox is checked, which makes Edcontent mandatory in checkData. 1 otherwise.
     */
    private int faflag;
    private TextView TextView011;
    private TextView peisongfangshi;

    private CheckBox checkBox;
    private long type;
    private TextView tvDaizhifu;
    private RelativeLayout linearLayout_password;
    private RelativeLayout relativeLayout2;
    private RelativeLayout relativeLayout1;
    private String xpoint;
    private String ypoint;
    private int shengid;
    private int cityid;
    private int townid;
    private int xiaoquid;
    private TextView tvGudongjia;
    private TextView tvZengsongjifen;
    private TextView tvProname;
    private TextView tvProprice;
    private RelativeLayout rl_fapiao;
    private ProgressLinearLayout mProgressLinearLayout;
    private int forcebuy;
    private TextView tvAddress;
    private TextView guige;
    private double fastPrice;
    /**
     * Copy of bean.getCarriedout(), used as the lower bound when decreasing the quantity of a
     * product whose forcebuy is 0.
     */
    private int totleSize;
    private TextView tvTotalPrice;
    private double currentPrice;
    private double returnIntegral;
    private int zengsongjifen;
    private Button buDel;
    private Button buAdd;
    private Handler handler;
    private TextView textView51;
    private ArrayAdapter<String> adapter;
    private Spinner spinner;
    private List<String> typeList;
    private int amount1;
    private int amount;
    private CityDailiSelectPeisongfangshi mCityDailiSelectPeisongfangshi;
    private RelativeLayout llpeisong;
    private Double price;
    private int tag;
    private String level = "-1";
    /**
     * Displayed step count, num / increasenum. The TextWatcher on editNums re-reads it from the
     * text each time the buttons or dialog change the text.
     */
    private int num1;
    private int carriedout;
    private double qgkdprice;
    private boolean iskuacheng = true;
    private double kuachengprice;
    private String ckname;
    private List<BrandPriceBean> listAll;
    private BrandPriceBean pricebean;
    private SerializableHashMap serializableHashMap;
    private SerializableHashMap2 serializableHashMap1;
    private double newprice1;
    private double newprice;
    private int jifenSize;
    private boolean check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.city_daili_submit_order);
        // The screen cannot work without this extra: every price, quantity rule and request field
        // below reads from bean.
        bean = (BrandProductBean) getIntent().getExtras().getSerializable("bean");
        newprice = bean.getNewPrice();
        fastPrice = bean.getFastPrice();
        forcebuy = bean.getForcebuy();
        carriedout = bean.getCarriedout();
        app = (SolnerioApplication) getApplication();
        // Binds the views and sets the starting quantity. A bean whose prices were read here is
        // required, so this stays last.
        findViewSetOn();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs when the user comes back from an external payment step. The result code stored by
        // ShopSP.getWeiXin picks the branch: 0 success, -1 failure, -2 cancelled, and anything
        // else is asked of the server through queryPayState.
        if (isGotoThirdPartyPayment == true) {

            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this);
            }
            mLoadingDialog.setTitle("查询支付结果");
            ToastUtil.reLogin(this, true);
            if (ShopSP.getWeiXin(this) == 0) {
                mLoadingDialog.dismiss();
                // The stored code is 1 on success and 2 on failure. Both paths store it before
                // leaving or showing the error dialog.
                ShopSP.setCood(this, 1);
                finish();
                finish();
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
                // The flag stays true here. The response listener of queryPayState clears it, so a
                // resume before the reply arrives polls again.
                queryPayState();
            }
        } else {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Asks the server whether the settlement identified by appserialno was paid. A flat of 0
     * stores code 1 and closes the screen; any other flat stores code 2 and shows the failure
     * dialog.
     */
    private void queryPayState() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appserialno", appserialno);
        LlJsonHttp request = new LlJsonHttp(this,
                "http://www.mall-service.example/checkOnlineSettlementResult.action",
                1, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("查询订单是否支付成功", response);
                // The dialog is dismissed and the flag cleared before parsing. A JSON error
                // therefore leaves the screen open with no message apart from the stack trace.
                mLoadingDialog.dismiss();
                isGotoThirdPartyPayment = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        jsonObject.getString("obj");

                        ShopSP.setCood(CityDailiXiadanActivity.this, 1);
                        finish();

                    } else {
                        ShopSP.setCood(CityDailiXiadanActivity.this, 2);
                        showErrorDialog();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only a toast is shown. The loading dialog and
                // isGotoThirdPartyPayment are left as they were.
                ToastUtil.show(CityDailiXiadanActivity.this, "网络异常");
            }
        });
        rq.add(request);
    }

    /**
     * Plain notice with a single button that only closes the dialog. Used by both failure paths of
     * the payment check.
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

    /**
     * 控件绑定
     */
    private void findViewSetOn() {

        findViewById(R.id.shop_title_back).setOnClickListener(this);
        linearLayout_password = (RelativeLayout) findViewById(R.id.linearLayout_password);
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        mProgressLinearLayout.showProgress();
        TextView011 = (TextView) findViewById(R.id.TextView011);
        rl_fapiao = (RelativeLayout) findViewById(R.id.rl_fapiao);
        bean = (BrandProductBean) getIntent().getExtras().getSerializable("bean");
        // The quantity label shows the product's unitone in brackets when one is set, and the bare
        // label otherwise.
        if (bean.getUnitone() != null) {
            TextView011.setText("购买数量(" + bean.getUnitone() + ")");
        } else {
            TextView011.setText("购买数量");
        }
        peisongfangshi = (TextView) findViewById(R.id.tv_peisongfangshi);
        spinner = (Spinner)findViewById(R.id.spinner1);
        // The spinner has only one entry, so onItemSelected always gets position 0 and takes the
        // zhifuType1 == 1 branch.
        typeList = new ArrayList<String>();
        typeList.add("储值结算");
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                typeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                int zhifuType1 = arg2 + 1;
                if (zhifuType1 == 1) {
                    linearLayout_password.setVisibility(View.VISIBLE);
                    zhifuType = 0;
                    rl_fapiao.setVisibility(View.GONE);
                    // Unchecking fires the checkbox listener set in upDateView, which sets faflag
                    // to 1 and hides relativeLayout1 and relativeLayout2.
                    checkBox.setChecked(false);
                    faflag=1;
                    GetSuDiPrice();
                }
                // Without a receiver name, the receiver line stays hidden and the delivery-mode
                // row gets no click listener, so the delivery mode cannot be changed yet.
                if (receivername == null || "".equals(receivername)) {
                    return;
                }
                shouHuoRen.setVisibility(View.VISIBLE);
                shouHuoRen.setText("收货人:" + receivername + "    " + receivermobile);
                // Same wiring as in onActivityResult. It lets the row open the delivery-mode popup
                // once a named receiver is known.
                llpeisong = (RelativeLayout) findViewById(R.id.rl_peisong);
                llpeisong.setOnClickListener(CityDailiXiadanActivity.this);
                GetSuDiPrice();
                
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
        });
        upDateView();
    }

    /**
     * Rewrites the price label, delivery text, unit price and total to match peisong. Example:
     * with peisong 1, fastPrice 10.0 and num 18, the total shown is built from 180.0 passed
     * through DoubleUtil.keepOneDecimal.
     */
    private void GetSuDiPrice() {
        if (peisong == 2) {
            tvGudongjia.setText("自提价");
            peisongfangshi.setText("自提");
        } else {
            tvGudongjia.setText("快递价");
            peisongfangshi.setText("快递");
        }
        if (peisong == 2) {
            tvProprice.setText("¥" + DoubleUtil.keepOneDecimal(newprice) + "/"
                    + bean.getUnit());
        } else if (peisong == 1) {
            tvProprice.setText("¥" + DoubleUtil.keepOneDecimal(fastPrice) + "/"
                    + bean.getUnit());
        }
        if (peisong == 2) {
            tvDaizhifu
                    .setText("待付款¥" + DoubleUtil.keepOneDecimal(newprice * num) + "元");
        } else if (peisong == 1) {
            tvDaizhifu.setText("待付款¥" + DoubleUtil.keepOneDecimal(fastPrice * num)
                    + "元");
        }
    }

    /**
     * 更新界面
     */
    private void upDateView() {
        // Guards against a missing bean by showing a toast and closing. onCreate already
        // dereferences bean before this point, so the guard only matters when this method is
        // reached some other way.
        if (bean == null) {
            ToastUtil.show(CityDailiXiadanActivity.this, "数据有误！");
            finish();
            return;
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
            // tu4 starts checked, and nametype starts at its default of 0, so the two agree before
            // any click.
            tu4.setChecked(true);
            Edcontent = (EditText) findViewById(R.id.ed_content);
            checkBox = (CheckBox) findViewById(R.id.checkBox1);
            // The checkbox starts unchecked, which matches faflag 1.
            faflag = 1;
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton btn, boolean value) {
                    if (value) {
                        faflag = 0;
                        relativeLayout2.setVisibility(View.VISIBLE);
                        relativeLayout1.setVisibility(View.VISIBLE);
                    } else {
                        faflag = 1;
                        relativeLayout2.setVisibility(View.GONE);
                        relativeLayout1.setVisibility(View.GONE);
                    }
                }
            });

            editPass = (EditText) findViewById(R.id.editText2);
            editNums = (TextView) findViewById(R.id.editText1);
            editNums.setOnClickListener(this);

            // With forcebuy 0, the starting quantity is carriedout, which is also the minimum the
            // decrease button allows. Otherwise the starting quantity is one step. Example:
            // carriedout 12 and increasenum 6 give num 12 and a displayed 2.
            if (forcebuy == 0) {
                num = carriedout;
                // Integer division, so increasenum must be non-zero here. A carriedout value that
                // is not a multiple of it is rounded down in the displayed count.
                num1 = num / bean.getIncreasenum();
                editNums.setText(String.valueOf(num1));
            } else {
                num = bean.getIncreasenum();
                num1 = num / bean.getIncreasenum();
                editNums.setText(String.valueOf(num1));
            }
            cangku = (TextView) findViewById(R.id.tv_cangku);
            editMessage = (EditText) findViewById(R.id.editTextMessage);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Keeps the soft keyboard closed when the screen first opens.
            inputMethodManager.hideSoftInputFromWindow(editMessage.getWindowToken(), 0);
            buAdd = (Button) findViewById(R.id.button1);
            buDel = (Button) findViewById(R.id.item_list_add_bu_del);
            tvProname.setText(bean.getName());
            // These first labels use bean.getNewprice(). GetSuDiPrice replaces them with the
            // delivery-mode price once it runs.
            tvDaizhifu.setText("待付款¥"
                    + DoubleUtil.keepOneDecimal(bean.getNewprice() * num) + "元");
            tvProprice.setText("¥" + DoubleUtil.keepOneDecimal(bean.getNewprice()) + "/"
                    + bean.getUnit());
            tvGudongjia.setText("快递价：");
            guige.setText(bean.getGuiGe() + "x" + bean.getIncreasenum()
                    + bean.getUnit());

            totleSize = bean.getCarriedout();
            // Keeps num1 equal to the number shown. Each button or dialog change writes the text
            // first, and this listener parses it. An empty text sets num to 1 and leaves num1
            // unchanged.
            editNums.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String strNum = s.toString();
                    if (!"".equals(strNum)) {
                        num1 = Integer.parseInt(strNum);

                    } else {
                        num = 1;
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Increase by one step. It needs an address, and it is refused once num has reached
            // bean.getStock(). The check compares the current num, so the step itself can carry
            // num past the stock. Example: increasenum 6, num 18, stock 20 allows num to become
            // 24.
            case R.id.button1:// 增加

                if (StringUtil.isEmpty(address)) {
                    ToastUtil.show(CityDailiXiadanActivity.this, "请选择收货地址!");
                    return;
                } else if (num >= bean.getStock()) {
                    ToastUtil.show(CityDailiXiadanActivity.this, "购买数量不能大于总库存");
                    return;
                } else {

                    if (bean.getIncreasenum() != 0) {
                        // Writing the text updates num1 through the TextWatcher. The displayed
                        // count and num advance together: 2 to 3, and 12 to 18 with a step of 6.
                        editNums.setText(String.valueOf(num1 + 1));
                        num += bean.getIncreasenum() * 1;
                        GetSuDiPrice();
                    } else {
                        editNums.setText(String.valueOf(num1 + 1));
                        num += bean.getIncreasenum() * 1;
                    }

                }
                break;
            case R.id.shop_title_back:// 返回
                finish();
                break;
            // The quantity field is disabled while the entry dialog is open. Every exit path of
            // showAddDialog that re-enables it must stay in step with this.
            case R.id.editText1:// 输入数量

               {
                    editNums.setEnabled(false);
                    if (StringUtil.isEmpty(address)) {
                        ToastUtil.show(CityDailiXiadanActivity.this, "请选择收货地址!");
                        editNums.setEnabled(true);
                        return;
                    } else {
                    	showAddDialog();
                    }
                }

                break;

            // Only the password is checked here. checkData checks the address, quantity and title
            // text, then asks for confirmation.
            case R.id.shop_logout_btn:// 下单
                pass = editPass.getText().toString();
                if (TextUtils.isEmpty(pass)) {
                    ToastUtil.show(CityDailiXiadanActivity.this, "请填写交易密码");
                    return;
                }
                checkData();
                break;
            case R.id.item_list_add_bu_del:// 减少
            	
                if (StringUtil.isEmpty(address)) {
                    ToastUtil.show(CityDailiXiadanActivity.this, "请选择收货地址!");
                    return;
                } else if (num <= totleSize && bean.getForcebuy() == 0) {
                    ToastUtil.show(CityDailiXiadanActivity.this, "最低购买数量不能小于" + totleSize
                            + bean.getUnit());
                    return;
                } else {
                    if (bean.getIncreasenum() != 0) {
                        // Prevents going below one step. With step 6, num 6 is refused.
                        if (num <= bean.getIncreasenum()) {
                            ToastUtil.show(CityDailiXiadanActivity.this, "最低购买数量不能低于一");
                            return;
                        } else {
                            editNums.setText(String.valueOf(num1 - 1));
                            num -= bean.getIncreasenum() * 1;
                            GetSuDiPrice();
                        }
                        
                    } else {
                        editNums.setText(String.valueOf(num1 - 1));
                        num -= bean.getIncreasenum() * 1;
                    }

                }
                break;
            // tu4 and tu5 are unchecked and checked by hand, so only one is ever checked after a
            // click. Each also changes the hint of Edcontent.
            case R.id.tu4:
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
            case R.id.rl_peisong:// 配送方式

                showPop();

                break;
            // The picker's result comes back in onActivityResult under request code 1, which fills
            // the address, region ids, receiver and coordinates.
            case R.id.Address: {
                Intent in = new Intent(this, LizhangshangchengAddressActivity.class);
                in.putExtra("productId", bean.getProductid());
                startActivityForResult(in, 1);
                break;
                
            }
            default:
                break;
        }

    }

    /**
     * The user types a count of steps, not base units. A valid count that fits is shown as typed
     * and converted to base units. Example: stock 100, step 6 gives a limit of 100/6 = 16;
     * entering 16 sets num to 96, and entering 17 restores the old num.
     */
    protected void showAddDialog() {
    	View textEntryView = LayoutInflater.from(this).inflate(R.layout.editview, null);
        final EditText editTextName = (EditText) textEntryView.findViewById(R.id.editText1);

    	AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        ad1.setTitle("请输入购买箱数");
        ad1.setView(textEntryView);
        ad1.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int i) {
                Log.i("111111", editTextName.getText().toString());
                String str = editTextName.getText().toString();
                // Saved so that a rejected entry puts the quantity back as it was.
                int oldNum = num;
                try {
                    num = Integer.parseInt(str);
                } catch (NumberFormatException e) {
                    // Text that is not a number leaves num untouched, because the parse failed
                    // before the assignment.
                    editNums.setEnabled(true);
                    return;
                }
                if (StringUtil.isEmpty(address)) {
                    ToastUtil.show(CityDailiXiadanActivity.this, "请选择收货地址!");
                    return;
                }else if (num >= bean.getStock()) {
                    ToastUtil.show(CityDailiXiadanActivity.this, "购买数量不能大于总库存");
                    num = oldNum;
                    editNums.setEnabled(true);
                }else {
                	 if (bean.getIncreasenum() != 0) {
                		 if(num<=bean.getStock()/bean.getIncreasenum()){
                			 editNums.setText(String.valueOf(num));
                			 num = num * bean.getIncreasenum();
                		 }else{
                			 num = oldNum;
                			 ToastUtil.show(CityDailiXiadanActivity.this, "购买数量不能大于总库存");
                		 }
                         
                         // The price labels are refreshed only when the product has a non-empty
                         // productcode. Otherwise the old total stays on screen until something
                         // else calls GetSuDiPrice.
                         if(bean.getProductcode()!=null&&!"".equals(bean.getProductcode())){
                         GetSuDiPrice();}
                     } else {
                         // With a zero step, the typed count is not shown. num1 + 1 is shown
                         // instead, and num keeps the typed value.
                         editNums.setText(String.valueOf(num1 + 1));
                         num = num + bean.getIncreasenum() * 1;
                     }
                     editNums.setEnabled(true);
                }
            }

        });
        ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int i) {
            	editNums.setEnabled(true);
            	 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            	 imm.hideSoftInputFromWindow(editTextName.getWindowToken(), 0);
            }

        });
        AlertDialog alertDialog =ad1.create();
        // Focus and the keyboard are requested once the dialog is showing, so the input field
        // exists in a window when they are applied.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                editTextName.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editTextName, 0);
            }
        });
        alertDialog.show();

	}

	/**
     * 显示配送方式
     */
    private void showPop() {
        // The popup is created once and reused. This activity is its listener, so a choice arrives
        // in onItemClicked.
        if (mCityDailiSelectPeisongfangshi == null) {
            mCityDailiSelectPeisongfangshi = new CityDailiSelectPeisongfangshi(this);
            mCityDailiSelectPeisongfangshi.setOnBottomListClickListener(this);
        }
        mCityDailiSelectPeisongfangshi.show(peisongfangshi);

    }

    /**
     * 获取第三方支付链接
     */
    private String getThirdPartyPaymentUrl(double shifumoney) {
        String payAction;
        if (zhifuType == 4) {// 支付宝支付
            payAction = "aliPay.action";
        } else {// 微信支付
            payAction = "wxPay.action";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("http://www.mall-service.example/").append(payAction).append("?money=")
                .append(shifumoney).append("&type=2&paysrc=0&mobile=")
                .append(ShopSP.getQianyueid(CityDailiXiadanActivity.this))
                .append("&userinfo=").append(appserialno);

        return sb.toString();
    }

    /**
     * 支付宝支付
     */
    private void aliPay(String reqUrl) {
        // Opens the URL through a generic VIEW intent. The flag is set before leaving, so onResume
        // checks the result when the user returns.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(reqUrl);
        intent.setData(content_url);

        isGotoThirdPartyPayment = true;
        startActivity(intent);
    }

    /**
     * 微信支付
     */
    private void wxPay(String reqUrl) {
        // The request body is empty; everything is in reqUrl. A reply is used only when it splits
        // on commas into exactly 4 parts: part 2 is the pay id, and part 3 is Base64-decoded and
        // trimmed by 5 characters before WxPayUtil.sendWxPayReg is called.
        Map<String, Object> map = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(this, reqUrl, 1, map,
                new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    String[] res = response.split(",");
                    if (res != null && res.length == 4) {
                        String key = Base64Util.getFromBase64(res[3]);
                        String payid = res[2];
                        key = key.substring(0, key.length() - 5);
                        WxPayUtil.sendWxPayReg(msgApi, payid, key);
                        // Set only after the payment request has been sent. A reply of any other
                        // shape leaves the flag false and shows nothing.
                        isGotoThirdPartyPayment = true;
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(CityDailiXiadanActivity.this, "网络异常");
            }
        });
        rq.add(request);
    }

    /**
     * 进入网银结算
     */
    private void gotoBankingPay(double shifumoney) {
        Intent intent = new Intent();
        intent.setClass(CityDailiXiadanActivity.this,
                HuiYuanOnlineBankingSettlementActivity.class);
        intent.putExtra("money", shifumoney);
        intent.putExtra("mobile", CommonUtil.getVipTel(CityDailiXiadanActivity.this));
        intent.putExtra("usertype", 0);
        intent.putExtra("paysrc", 0);
        intent.putExtra("appserialno", appserialno);
        intent.putExtra("flag", 1);
        startActivity(intent);
    }

    /**
     * Checks run in order and stop at the first failure: address, num at least 1, then the title
     * text when faflag is 0. The total is computed from the same price choice as GetSuDiPrice.
     */
    private void checkData() {
        if (StringUtil.isEmpty(address)) {
            ToastUtil.show(CityDailiXiadanActivity.this, "请选择收货地址");
            return;
        }
        if (num < 1) {
            ToastUtil.show(CityDailiXiadanActivity.this, "订单数量不对哦");
            return;
        }
        if (faflag == 0) {
            FapiaoName = Edcontent.getText().toString();
            if (StringUtil.isEmpty(FapiaoName)) {
                ToastUtil.show(CityDailiXiadanActivity.this, "请填写抬头！");
                return;
            }
        }
        if (zhifuType == 6) {
            faflag = 1;
        }
        
        String pMane= bean.getName();
        // Count of steps shown in the confirmation. Integer division, so increasenum must be
        // non-zero.
        int  toelenumber= num/bean.getIncreasenum();
        if (peisong == 2) {
            totlemoney =DoubleUtil.keepOneDecimal(newprice * num);
        } else if (peisong == 1) {
            totlemoney = DoubleUtil.keepOneDecimal(fastPrice * num);
        }
        // Disables submit for 2 seconds so that a quick second tap cannot open a second
        // confirmation.
        handler = new Handler();
        buSubmit.setEnabled(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                buSubmit.setEnabled(true);
            }
        }, 2000);// 延迟2秒执行


        showAsk(pMane,toelenumber,totlemoney);

    }
    

    /**
     * 提交积分订单
     */
    private void submitJifenOrder() {

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(CityDailiXiadanActivity.this);
            mLoadingDialog.setTitle("提交中");
        }
        mLoadingDialog.show();

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("prodId", bean.getProdid());
        reMap.put("productId", bean.getProductid());
        reMap.put("qianYueId", ShopSP.getQianyueid(CityDailiXiadanActivity.this));
        reMap.put("nums", num);
        reMap.put("factId", bean.getFactid());
        reMap.put("shopaddr", address);
        reMap.put("paytype", 3);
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
        reMap.put("faflag", faflag);
        if (faflag == 0) {
            reMap.put("type", 0);
            reMap.put("name", FapiaoName);
            reMap.put("nametype", nametype);
        }
        
        // The loading dialog is already showing at this point, so returning here leaves it open.
        if("".equals(pass)){
        	 ToastUtil.show(CityDailiXiadanActivity.this, "请输入交易密码！");
             return;
        }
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
        // rq is filled in further down, before add. The request object itself does not need the
        // queue when it is built.
        LlJsonHttp request = new LlJsonHttp(CityDailiXiadanActivity.this, Request.Method.POST,
                "part/BrandBuyServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                mLoadingDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {// 成功
                        ShopSP.setCood(CityDailiXiadanActivity.this, 1);
                        finish();
                    } else {// 失败
                        if (jsonObject.getInt("flat") == 99) {
                            ToastUtil.reLogin(CityDailiXiadanActivity.this, true);
                        } else {
                            String desc = jsonObject.getString("desc");
                            ToastUtil.show(CityDailiXiadanActivity.this, desc);
                        }
                    }
                } catch (JSONException e) {
                    ToastUtil.show(CityDailiXiadanActivity.this,
                            "数据出错：JSONException");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(CityDailiXiadanActivity.this, "网络错误");
            }
        });

        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(CityDailiXiadanActivity.this);
        }
        rq.add(request);
    }

    /**
     * 提交订单
     */
    private void submitOrder() {

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(CityDailiXiadanActivity.this);
            mLoadingDialog.setTitle("提交中");
        }
        mLoadingDialog.show();

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("prodId", bean.getProId());

        reMap.put("productId", bean.getProductId());

        reMap.put("nums", num);
        reMap.put("factId", bean.getFactid());
        reMap.put("shopAddr", address);
        String remark = editMessage.getText().toString();
        if (remark != null && !"".equals(remark.trim())) {
            reMap.put("remark", remark);
        }
        if (shengid > 0 && cityid > 0 && townid > 0) {
            reMap.put("shengId", shengid);
            reMap.put("cityId", cityid);
            reMap.put("townId", townid);
        }
        reMap.put("isDelivery", peisong);
        reMap.put("faflag", "1");
        reMap.put("paytype", zhifuType);
        
        if("".equals(pass)){
       	 ToastUtil.show(CityDailiXiadanActivity.this, "请输入交易密码！");
            return;
       }
        reMap.put("passWord", MD5.md5crypt(pass));

        if (StringUtil.isNotEmpty(receivername)) {
            reMap.put("receiverName", receivername);
        }
        if (StringUtil.isNotEmpty(receivermobile)) {
            reMap.put("receiverMobile", receivermobile);
        }
        if (xpoint != null && !"".equals(xpoint)) {
            // Coordinates from the address picker are sent as longitude and latitude. The other
            // request builders use different key names for the same values.
            reMap.put("longitude", xpoint);
        }
        if (ypoint != null && !"".equals(ypoint)) {
            reMap.put("latitude", ypoint);
        }

        LlJsonHttp request = new LlJsonHttp(CityDailiXiadanActivity.this, Request.Method.POST,
                "part/MemBatchBuyServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                mLoadingDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {// 成功
                        ShopSP.setCood(CityDailiXiadanActivity.this, 1);
                        finish();
                    } else if (jsonObject.getInt("flat") == 2) {
                        showJiaoBaoDialog();
                        return;
                    } else {// 失败
                        if (jsonObject.getInt("flat") == 99) {
                            ToastUtil.reLogin(CityDailiXiadanActivity.this, true);
                        } else {
                            String desc = jsonObject.getString("desc");
                            showDialog1(desc);
                        }
                    }
                } catch (JSONException e) {
                    ToastUtil.show(CityDailiXiadanActivity.this,
                            "数据出错：JSONException");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(CityDailiXiadanActivity.this, "网络错误");
            }
        });

        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(CityDailiXiadanActivity.this);
        }
        rq.add(request);
    }

    /**
     * Same dialog as showErrorDialog, but the message is the server's desc.
     */
    private void showDialog1(String desc) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示：")
                .setMessage(desc)
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * 储值后进行下单
     */
    private void saveOrderAndChuZhi(String nums, final int zhifuType) {

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(CityDailiXiadanActivity.this);
            mLoadingDialog.setTitle("提交中");
        }
        mLoadingDialog.show();
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(CityDailiXiadanActivity.this);
        }
        // RandomNumber.DateRandomNumber is called with a millisecond date pattern and 6, and flag
        // is appended. The result is reused by the payment URL and queryPayState.
        appserialno = RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS", 6) + flag;
        Map<String, Object> reMap = new HashMap<String, Object>();

        reMap.put("productid", bean.getProductid());
        reMap.put("prodid", bean.getProdid());
        reMap.put("cardid", ShopSP.getCardid(CityDailiXiadanActivity.this));
        reMap.put("nums", nums);
        reMap.put("tcouponsid", 0L);

        reMap.put("factid", bean.getFactid());
        reMap.put("qianyueid", ShopSP.getQianyueid(CityDailiXiadanActivity.this));
        reMap.put("isdelivery", peisong);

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
        // 收货人姓名电话
        if (StringUtil.isNotEmpty(receivername)) {
            reMap.put("receivename", receivername);
        }
        if (StringUtil.isNotEmpty(receivermobile)) {
            reMap.put("mobile", receivermobile);
        }

        String note = editMessage.getText().toString();
        if (note != null && !"".equals(note.trim())) {
            reMap.put("note", note);
        }
        // The title fields go out only when faflag is 0, under bill-prefixed keys.
        reMap.put("faflag", faflag);
        if (faflag == 0) {
            reMap.put("billtype", 0);
            reMap.put("billname", FapiaoName);
            reMap.put("billnametype", nametype);
        }
        reMap.put("cardAddress", address);

        reMap.put("usertype", 2);

        reMap.put("settlementtype", 3);

        reMap.put("tcouponsid", 0L);
        reMap.put("paysrc", 0);
        reMap.put("apptype", 1);
        reMap.put("appserialno", appserialno);

        LlJsonHttp request = new LlJsonHttp(getApplicationContext(),
                "http://www.mall-service.example/onlineSettlementProcess.action",
                1, reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("DingdAN", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat")) {
                        if (jsonObject.getInt("flat") == 0) {
                            String obj = jsonObject.getString("obj");
                            Double shifumoney = new JSONObject(obj)
                                    .getDouble("orderprice");
                            if (zhifuType == 4) {// 支付宝支付
                                // getThirdPartyPaymentUrl picks its action from the field
                                // zhifuType, not from this method's zhifuType parameter.
                                aliPay(getThirdPartyPaymentUrl(shifumoney));
                            } else if (zhifuType == 5) {// 微信支付
                                wxPay(getThirdPartyPaymentUrl(shifumoney));
                            } else {// 网银支付
                                gotoBankingPay(shifumoney);
                            }
                        } else {
                            mLoadingDialog.dismiss();
                            ToastUtil.show(CityDailiXiadanActivity.this,
                                    jsonObject.getString("desc"));
                        }
                    } else {
                        // When flat is missing, getString("desc") is read, and a missing desc
                        // throws a JSONException that is only printed. The loading dialog also
                        // stays open on this path.
                        String desc = jsonObject.getString("desc");
                        ToastUtil.show(CityDailiXiadanActivity.this, desc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(CityDailiXiadanActivity.this, "预约失败！");
            }
        });
        request.setTag("yuyue");
        rq.add(request);
    }

    /*
     * 地址选择时
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the address picker started from the Address click. A null intent or
        // missing extras leaves all address fields as they were.
        if (requestCode == 1) {// 地址选择后返回的结果
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    address = bundle.getString("address");
                    shengid = bundle.getInt("shengid");
                    cityid = bundle.getInt("cityid");
                    townid = bundle.getInt("townid");
                    xiaoquid = bundle.getInt("xiaoquid");
                    // 收货人姓名电话
                    receivername = bundle.getString("name");
                    receivermobile = bundle.getString("mobile");
                    xpoint = bundle.getString("hxpoint");
                    ypoint = bundle.getString("hypoint");
                    tvAddress.setText(address);
                    // A result without a receiver name still updates the address, ids and
                    // coordinates, but skips the receiver line and the delivery-mode wiring.
                    if (receivername == null || "".equals(receivername)) {
                        return;
                    }
                    shouHuoRen.setVisibility(View.VISIBLE);
                    shouHuoRen.setText("收货人:" + receivername + "    " + receivermobile);
                    llpeisong = (RelativeLayout) findViewById(R.id.rl_peisong);
                    llpeisong.setOnClickListener(this);
                    GetSuDiPrice();

                }
            }
        }
    }

    /**
     * 资金不足提示
     */
    private void showJiaoBaoDialog() {

        // Shown when the order reply has flat 2. The positive button opens
        // ShopWalletStoresActivity and leaves this screen open underneath.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("您的资金不足，您是否去储值？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("储值", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent in = new Intent(CityDailiXiadanActivity.this,
                                ShopWalletStoresActivity.class);
                        startActivity(in);
                    }
                }).create();
        dialog.show();
    }
    

    /**
     * Summarises name, step count with unitone, total and delivery mode. Only the positive button
     * places the order, by calling submitOrder.
     */
    private void showAsk(String pMane, int toelenumber, String totlemoney) {
    	String tempsu;
    	 if(peisong==1){
    		 tempsu="快递";
    	 }else{
    		 tempsu="自提";
    	 }
    	AlertDialog dialog = new AlertDialog.Builder(this).setTitle("确认提交订单")
    			.setMessage("产品："+pMane+"\n购买数量："+toelenumber+bean.getUnitone()+"\n总金额："+totlemoney+"元"+"\n配送方式："+tempsu)
    			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    				
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    				}
    			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
    				
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					submitOrder();
    				}
    			}).create();
    	dialog.show();
    }

    /**
     * Total as formatted by DoubleUtil.keepOneDecimal in checkData, kept only for the confirmation
     * text.
     */
    private String totlemoney;
    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
    }
    /**
     * Called by the delivery-mode popup: position 0 picks peisong 1, and any other position picks
     * 2. Prices are recomputed straight away, so the labels and the later total follow the choice.
     */
    @Override
    public void onItemClicked(int position) {
        if (position == 0) {
            peisong = 1;
            peisongfangshi.setText("快递");
            GetSuDiPrice();
            iskuacheng = true;
        } else {
            peisong = 2;
            peisongfangshi.setText("自提");
            GetSuDiPrice();
            iskuacheng = true;
        }
    }
}
