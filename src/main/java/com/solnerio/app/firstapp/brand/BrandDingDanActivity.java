/*
 * Builds the order screen for a chain-brand product: it reads the product bean and ids from the
 * launching Intent, lets the user choose a quantity and a settlement method, and shows the amount
 * due. During init it fetches the member's red-packet balance, then the product's discount
 * activity, and shows their rows when they apply. On submit, the password and any car-wash-card
 * inputs are checked. The order then goes either to the online-settlement request, which opens the
 * bank settlement screen, or to the reservation request, which opens the success screen or offers
 * a top-up. Fields such as number, zhifuType, useHongBao, actMoney, address and the shared rq and
 * mLoadingDialog carry state between these steps.
 */
package com.solnerio.app.firstapp.brand;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.HuiYuanAct;
import com.solnerio.app.bean.HuiYuanCardBagBean;
import com.solnerio.app.firstapp.HuiYuanOnlineBankingSettlementActivity;
import com.solnerio.app.firstapp.HuiYuanWalletStoresActivity;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.cardbagaddress.SelectCardBagAddressActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopSelectCardBag;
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
 * 品牌连锁订单界面
 *
 */
public class BrandDingDanActivity extends Activity implements
        OnClickListener, LoadingDialog.DialogDismissListener, PopSelectCardBag.OnCardBagSelectListener {
    Spinner spinner;
    /**
     * Spinner labels; their positions are mapped to settlement codes by getWayMoney, so the order
     * of these entries matters.
     */
    List<String> typeList;
    private ArrayAdapter<String> adapter;
    private BrandProductBean bean;
    TextView nearlife_detail_name;
    TextView nearlife_detail_price;
    TextView dpname;
    TextView dpaddress;
    Button back_btn;
    Button tijiao;
    Button num;
    Button reduceNum;
    Button addNum;
    TextView main_title_tv;
    EditText password;
    double userMoney;
    TextView tvFlag;
    double dazhe;
    //可用红包金额
    private double amount;
    /**
     * Found only when the product needs a pickup address (carryprod == 2); otherwise it stays
     * null.
     */
    private TextView tvAddress;

    private Handler handler;
    /**
     * Upper bound for number; the add button stops when number reaches it.
     */
    private int totalStock;
    /**
     * Read from the "productid2" extra; it is sent by the online settlement and activity lookups,
     * while the reservation request uses bean.getProductid() instead.
     */
    private long getProductid;
    /**
     * Passed through unchanged as "funcid" in the reservation request.
     */
    private long funcid;
    /**
     * Settlement code for the car-wash card, matching the value getWayMoney returns for the sixth
     * spinner entry.
     */
    private final int CARD_BAG_TYPE = 5;
    /**
     * Discount subtracted in getPrice; it stays 0 unless the activity switch is on.
     */
    private double actMoney;
    /**
     * Discount activity parsed from the server; it stays null when none was returned, and the
     * activity row is shown or hidden only when it is set.
     */
    private HuiYuanAct mActivityBean;
    private TextView tvSelectCardBag;
    private PopSelectCardBag mPopSelectCardBag;
    /**
     * Cards loaded by loadMyCardBags; created on the first successful load and handed to the
     * popup.
     */
    private List<HuiYuanCardBagBean> list;
    private LoadingDialog mLoadingDialog;
    /**
     * Card picked in the popup; checkSubmitData requires it before a car-wash-card order is sent.
     */
    private HuiYuanCardBagBean mHuiYuanCardBagBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Intent must carry extras with a "bean" BrandProductBean, because init dereferences
        // bean right away.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.brand_dingdan);
        SoftPanUtil.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.root));
        Intent getIntent = getIntent();
        Bundle bundle = getIntent.getExtras();
        bean = (BrandProductBean) bundle.getSerializable("bean");
        funcid = bundle.getLong("funcid");
        getProductid = bundle.getLong("productid2");
        totalStock = bundle.getInt("totalStock");
        init();
        // The handler is only used later, to re-enable the submit button, so creating it after
        // init is enough.
        handler = new Handler();
    }

    public void init() {
        spinner = (Spinner) findViewById(R.id.spinner1);
        typeList = new ArrayList<>();
        typeList.add("到店结算");
        typeList.add("储值结算");
        typeList.add("银行卡结算");
        typeList.add("支付宝结算");
        typeList.add("微信支付结算");
        //4为洗车功能
        if (bean.getTypes() == 4) {
            // Only car-wash products (types 4) get this sixth entry, the only position that
            // getWayMoney maps to settlement code 5.
            typeList.add("洗车卡结算");
            ((TextView) findViewById(R.id.textView2)).setText("洗车位置");
        }

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, typeList);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @SuppressLint("NewApi")
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // For example, picking position 3 gives zhifuType 3 (online payment), and position
                // 5 gives 5 (car-wash card).
                zhifuType = getWayMoney(arg2);
                // Car-wash-card settlement swaps the price, red-packet and activity rows for the
                // card selector; any other choice switches them back.
                if (zhifuType == 5) {
                    selectCardBag();
                } else {
                    hideAndrShowView(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        main_title_tv = (TextView) findViewById(R.id.top_name);
        main_title_tv.setText("订单");
        nearlife_detail_name = (TextView) findViewById(R.id.nearlife_detail_name);
        nearlife_detail_price = (TextView) findViewById(R.id.nearlife_detail_price);
        dpname = (TextView) findViewById(R.id.dpname);
        dpname.setText(bean.getDpname());
        dpaddress = (TextView) findViewById(R.id.dpaddress);
        tvFlag = (TextView) findViewById(R.id.bid_tv_falg);//将向您返现的金额数
        dpaddress.setText(bean.getAddress());
        password = (EditText) findViewById(R.id.password);
        num = (Button) findViewById(R.id.num);
        reduceNum = (Button) findViewById(R.id.reduceNum);
        back_btn = (Button) findViewById(R.id.back_btn);
        addNum = (Button) findViewById(R.id.addNum);
        tijiao = (Button) findViewById(R.id.tijiao);

        reduceNum.setOnClickListener(this);
        addNum.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        tijiao.setOnClickListener(this);
        shifujine = (TextView) findViewById(R.id.shifujine);
        nearlife_detail_name.setText(bean.getName());
        // Unit price shown here; the total due is shown separately in shifujine by getPrice.
        nearlife_detail_price.setText("¥" + String.valueOf(bean.getNewprice()));

        dazhe = bean.getZhekou();

        View viewAddress = findViewById(R.id.view_address);
        // Products with carryprod 2 need a car-wash location, so the row opens the address picker;
        // for all other products the row and its divider are removed.
        if (bean.getCarryprod() == 2) {
            tvAddress = (TextView) findViewById(R.id.textView3);
            viewAddress.setOnClickListener(this);
        } else {
            viewAddress.setVisibility(View.GONE);
            (findViewById(R.id.view_address_line)).setVisibility(View.GONE);
        }

        //初始化价格界面
        getPrice();
        //获取红包
        getHongBao();
    }

    /**
     * Location chosen in the address picker; sent as "cardAddress" when non-empty and required for
     * car-wash-card orders.
     */
    private String address;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 82) {//选择地址
            if (data != null) {
                Bundle budle = data.getExtras();
                if (budle != null) {
                    address = budle.getString("address");
                    tvAddress.setText(address);
                }
            } else {
                // A result without data clears both the shown text and the stored address, so a
                // stale location isn't submitted.
                tvAddress.setText("");
                address = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.view_address) {//选择地址
            Intent in = new Intent();
            in.setClass(this, SelectCardBagAddressActivity.class);
            startActivityForResult(in, 82);
        } else if (v.getId() == R.id.addNum) {
            // Stops at totalStock; otherwise it increments, re-enables the minus button and
            // recomputes the total.
            if (number == totalStock) {
                ToastUtil.show(BrandDingDanActivity.this, "该商品的最大存储为" + bean.getStock());
            } else {
                number++;
                num.setText(String.valueOf(number));
                if (number > 1) {
                    reduceNum.setEnabled(true);
                }
                getPrice();
            }
        } else if (v.getId() == R.id.reduceNum) {
            // Clamps at 1: from 1 a press gives 0, so number is reset to 1 and the minus button is
            // disabled.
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
            checkSubmitData();
        } else if (v.getId() == R.id.view_select_card) {//选择洗车卡
            if (mPopSelectCardBag != null) {
                mPopSelectCardBag.show(tvSelectCardBag);
            } else {
                loadMyCardBags();
            }
        }
    }

    /**
     * 提交之前的效验
     */
    private void checkSubmitData() {
        // Ignores a second tap that comes in too soon after the last one, so the same order isn't
        // sent twice.
        if (LoginActivity.isFastDoubleClick()) {
            return;
        }
        String pwd;
        if (password.getText() == null)
            pwd = "";
        else
            pwd = password.getText().toString();

        if (StringUtil.isEmpty(pwd)) {
            ToastUtil.show(this, "请输入密码！");
        } else if (StringUtil.isContainEnter(pwd)) {
            ToastUtil.show(this, "密码不能含有回车键！");
        } else {
            // Car-wash-card orders also need a selected card and a location before anything is
            // sent.
            if (zhifuType == 5) {//洗车卡
                if (mHuiYuanCardBagBean == null) {
                    ToastUtil.show(this, "请选择会员卡");
                    return;
                }
                if (StringUtil.isEmpty(address)) {
                    ToastUtil.show(this, "请选择洗车位置");
                    return;
                }
            }
            // Both branches disable submit and re-enable it after 2000 ms whatever the response,
            // so quick repeat taps can't resend the order.
            if (zhifuType == 3) {//在线支付
                tijiao.setEnabled(false);
                saveOrderAndChuZhi(pwd, String.valueOf(number));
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
                reservation(pwd, String.valueOf(number));
            }
        }
    }

    /**
     * Order quantity, kept in the range 1..totalStock by the plus and minus buttons.
     */
    public int number = 1;
    /**
     * Last total computed by getPrice; showDialog passes it to the wallet top-up screen.
     */
    private double money;

    /**
     * Example: newprice 30, number 2, with the activity switch on and a 5-yuan discount, gives
     * 30*2-5 = 55, shown as "¥55.00元".
     */
    public void getPrice() {
        money = bean.getNewprice() * number - actMoney;
        shifujine.setText("¥" + DoubleUtil.keepTwoDecimal(money) + "元");
        // The cashback line is 10% of one unit's price, whatever the quantity; a price of 30 shows
        // 3.00.
        tvFlag.setText("将向您返现" + DoubleUtil.keepTwoDecimal(bean.getNewprice() * 0.1) + "元");
    }

    /**
     * Shared Volley queue; getHongBao creates it during init, so later calls can use it.
     */
    private RequestQueue rq;

    /**
     * 预约操作
     */
    private void reservation(String pwd, String nums) {
        // The loading dialog is shared with the other requests; it is only created here if none
        // exists yet.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setOnDialogDismissListener(this);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setTitle("预约中");
        mLoadingDialog.show();
        rq = VolleyHttp.getAppRequestQueue(this);
        Long id = bean.getProductid();
        // No request is built or sent when the bean's product id is -1.
        if (id != -1) {
            Map<String, Object> reMap = new HashMap<String, Object>();
            reMap.put("pId", id);
            reMap.put("cId", CommonUtil.getVipId(this));
            reMap.put("pwd", MD5.md5crypt(pwd));
            reMap.put("nums", nums);
            reMap.put("funcid", funcid);
            // The settlement code chosen from the spinner, e.g. 1 for pay at the store or 2 for
            // stored value.
            reMap.put("wayMoney", zhifuType);
            if (!StringUtil.isEmpty(address)) {
                reMap.put("cardAddress", address);
            }

            // A card order sends only the card id; the red packet and activity id are added only
            // for the other methods, and only when they are in use.
            if (zhifuType == CARD_BAG_TYPE) {//洗车卡結算
                reMap.put("cardbagid", mHuiYuanCardBagBean.getId());
            } else {
                if (useHongBao > 0) {
                    reMap.put("hongBao", useHongBao);
                }
                // actMoney is only above 0 after the switch in showAct was turned on, so
                // mActivityBean is set here.
                if (actMoney > 0) {
                    reMap.put("consumeid", mActivityBean.getActivityid());
                }
            }
            LlJsonHttp request = new LlJsonHttp(this,
                    Request.Method.POST, "brand/SaveBrandServlet",
                    reMap, new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("DingdAN", response);
                    mLoadingDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // flat 0 opens the success screen with the "obj" payload and closes this
                        // one; flat 2 offers a top-up; any other value shows desc, and two known
                        // desc texts add a top-up prompt or clear the password.
                        if (jsonObject.has("flat")) {
                            if (jsonObject.getInt("flat") == 0) {
                                Intent intent = new Intent();
                                intent.setClass(BrandDingDanActivity.this, BrandDingDanSuccessActivity.class);
                                intent.putExtra("ORDEROKRESULT", jsonObject.getString("obj"));
                                startActivity(intent);
                                finish();
                            } else if (jsonObject.getInt("flat") == 2) {
                                showDialog();
                            } else {
                                String desc = jsonObject.getString("desc");
                                if ("您的储值不足请充值".equals(desc)) {
                                    showDialog();
                                } else if ("交易密码错误".equals(desc)) {
                                    // Clears the wrong trade password and refocuses the field so
                                    // it can be re-entered at once.
                                    password.setText("");
                                    password.requestFocus();
                                }
                                ToastUtil.show(BrandDingDanActivity.this, desc);
                            }
                        } else {
                            // Replies without "flat" are handled by desc alone, with the same
                            // low-balance prompt.
                            String desc = jsonObject.getString("desc");
                            if ("您的储值不足请充值".equals(desc)) {
                                showDialog();
                            }
                            ToastUtil.show(BrandDingDanActivity.this, desc);
                        }
                    } catch (JSONException e) {
                        // The dialog was already dismissed at the start of onResponse, so a parse
                        // error leaves the screen usable without a message.
                        e.printStackTrace();
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error only closes the dialog and shows a failure toast;
                    // the order screen stays open.
                    mLoadingDialog.dismiss();
                    ToastUtil.show(BrandDingDanActivity.this, "预约失败！");
                }
            });
            rq.add(request);

        }

    }

    /**
     * Online-payment path: it registers the order with a client serial number, then on success
     * opens the bank settlement screen with the amount returned by the server.
     */
    private void saveOrderAndChuZhi(String pwd, String nums) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setOnDialogDismissListener(this);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setTitle("预约中");
        mLoadingDialog.show();

        // rq is normally set already by getHongBao; this only creates it if missing.
        if (rq == null)
            rq = VolleyHttp.getAppRequestQueue(this);
        Long id = bean.getProductid();
        if (id != -1) {
            // The serial comes from RandomNumber.DateRandomNumber with a yyyyMMddHHmmssSSS pattern
            // and 6; the same value goes into the request and the settlement screen's extras, so
            // both refer to one transaction.
            final String appserialno = RandomNumber.DateRandomNumber(
                    "yyyyMMddHHmmssSSS", 6);

            Map<String, Object> reMap = new HashMap<String, Object>();
            reMap.put("productid", getProductid);
            reMap.put("cardid", CommonUtil.getVipId(this));
            reMap.put("pwd", MD5.md5crypt(pwd));
            reMap.put("nums", nums);
            // Unlike reservation, the red-packet amount is always sent here, even when it is 0.
            reMap.put("hongBao", useHongBao);
            reMap.put("settlementtype", zhifuType);
            reMap.put("usertype", 0);
            reMap.put("paysrc", 0);
            reMap.put("apptype", 1);
            reMap.put("appserialno", appserialno);
            reMap.put("tcouponsid", 0L);
            if (actMoney > 0) {
                reMap.put("consumeid", mActivityBean.getActivityid());
            }
            // Online payment always has zhifuType 3, so this card-bag branch is not reached from
            // checkSubmitData.
            if (zhifuType == CARD_BAG_TYPE) {//洗车卡結算
                reMap.put("cardbagid", mHuiYuanCardBagBean.getId());
            }
            LlJsonHttp request = new LlJsonHttp(this,
                    "https://www.shop-server.example/onlineSettlementProcess.action",
                    Request.Method.POST, reMap, new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("DingdAN", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("flat")) {
                            // On success the server's "obj" is itself a JSON string, and its
                            // orderprice becomes the amount the settlement screen charges.
                            if (jsonObject.getInt("flat") == 0) {
                                String obj = jsonObject.getString("obj");
                                Double shifumoney = new JSONObject(obj).getDouble("orderprice");
                                Intent intent = new Intent();
                                intent.setClass(BrandDingDanActivity.this, HuiYuanOnlineBankingSettlementActivity.class);
                                intent.putExtra("money", shifumoney);
                                intent.putExtra("mobile", CommonUtil.getVipId(BrandDingDanActivity.this));
                                intent.putExtra("usertype", 0);
                                intent.putExtra("paysrc", 0);
                                intent.putExtra("appserialno", appserialno);
                                startActivity(intent);
                                finish();
                            } else {
                                // On failure the dialog is dismissed only here; the success branch
                                // moves on to the next screen instead.
                                mLoadingDialog.dismiss();
                                ToastUtil.show(BrandDingDanActivity.this, jsonObject.getString("desc"));
                            }
                        } else {
                            mLoadingDialog.dismiss();
                            String desc = jsonObject.getString("desc");
                            ToastUtil.show(BrandDingDanActivity.this, desc);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(BrandDingDanActivity.this, "预约失败！");
                }
            });

            rq.add(request);

        }

    }

    /**
     * 提示窗
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(BrandDingDanActivity.this)
                .setTitle("提示").setMessage(
                        "您的储值不足，您是否去储值？").setNegativeButton(
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(
                        "去储值",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent in = new Intent(BrandDingDanActivity.this, HuiYuanWalletStoresActivity.class);
                                in.putExtra("money", money);
                                startActivity(in);
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Shows the amount due, written only by getPrice.
     */
    TextView shifujine;

    /**
     * Starts at 2 (stored value) until the spinner reports its first selection through
     * onItemSelected.
     */
    private int zhifuType = 2;

    @Override
    public void onDialogDismissByBackKey() {
        rq.cancelAll("yuyue");
    }

    /**
     * 把下拉框的位置转换为结算方式：
     * 1 到店结算，2 储值结算，3 在线支付（银行卡、支付宝、微信），5 洗车卡结算
     */
    private int getWayMoney(int args) {
        int wayMoney;
        if (args == 0 || args == 1) {
            wayMoney = args + 1;
        } else {
            if (args == 2 || args == 3 || args == 4) {
                wayMoney = 3;
            } else {//洗车卡
                wayMoney = 5;
            }
        }
        return wayMoney;
    }

    /**
     * Found lazily on the first card-bag selection; it stays null until then, which
     * hideAndrShowView checks for.
     */
    private RelativeLayout mSelectCardBagView;

    /**
     * 选择洗车卡
     */
    private void selectCardBag() {
        if (mSelectCardBagView == null) {
            mSelectCardBagView = (RelativeLayout) findViewById(R.id.view_select_card);
            mSelectCardBagView.setOnClickListener(BrandDingDanActivity.this);
            tvSelectCardBag = (TextView) findViewById(R.id.textView34);
            hideAndrShowView(true);
            loadMyCardBags();
        } else {
            hideAndrShowView(true);
            if (mPopSelectCardBag != null) {
                mPopSelectCardBag.show(dpname);
            } else {
                loadMyCardBags();
            }
        }
    }

    /**
     * true shows the card selector and hides the red packet, cashback, amount due and activity
     * rows; false undoes this, but only once the selector has been found.
     */
    private void hideAndrShowView(boolean isCardBaf) {
        if (isCardBaf) {//显示洗卡布局，隐藏其他布局
            findViewById(R.id.hongbao_view).setVisibility(View.GONE);
            tvFlag.setVisibility(View.GONE);// 隐藏一下现金额度
            findViewById(R.id.view_shifu).setVisibility(View.GONE);//隐藏支付金额
            if(mActivityBean!=null) {
                findViewById(R.id.view_act).setVisibility(View.GONE);//隐藏优惠活动
            }
            mSelectCardBagView.setVisibility(View.VISIBLE);
        } else {//隐藏洗车卡布局，显示其他
            if (mSelectCardBagView != null) {
                // The red-packet row comes back only if setHongBaoView recorded a positive
                // balance.
                if (amount > 0) {
                    findViewById(R.id.hongbao_view).setVisibility(View.VISIBLE);
                }
                tvFlag.setVisibility(View.VISIBLE);//显示返现金额
                findViewById(R.id.view_shifu).setVisibility(View.VISIBLE);//显示支付金额
                if (mActivityBean != null) {
                    findViewById(R.id.view_act).setVisibility(View.VISIBLE);//显示优惠活动
                }
                mSelectCardBagView.setVisibility(View.GONE);
            }
        }
    }

    //**********------------------------红包使用-----------------------------

    private double useHongBao;

    /**
     * 设置红包界面
     */
    private void setHongBaoView(final double hb) {
        // A zero or negative balance returns at once, so amount stays 0 and hideAndrShowView never
        // reveals the row.
        if (hb <= 0) return;
        amount = hb;
        findViewById(R.id.hongbao_view_div).setVisibility(View.VISIBLE);
        findViewById(R.id.hongbao_view).setVisibility(View.VISIBLE);
        TextView tvHongBao = (TextView) findViewById(R.id.hongbao_tv);
        tvHongBao.setText("可用红包（" + DoubleUtil.keepOneDecimal(hb) + "元）");
        final EditText editHongBao = (EditText) findViewById(R.id.hongbao_edit);
        editHongBao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = s.toString();
                // Emptying the field resets the amount; setText("") in the branches below also
                // lands here, so each rejected input resets useHongBao to 0 as well.
                if ("".equals(input)) {
                    useHongBao = 0;
                    getPrice();
                } else {
                    // A lone space or dot can't be parsed, so it is cleared instead of being
                    // passed to parseDouble.
                    if ((" ".equals(input) || ".".equals(input))) {
                        editHongBao.setText("");
                    } else {
                        try {
                            double inputDouble = Double.parseDouble(input);
                            // Example: balance 20 and price 30×2 = 60; typing 25 exceeds the
                            // balance and is cleared, while 15 is accepted as useHongBao.
                            if (inputDouble > hb) {
                                ToastUtil.show(BrandDingDanActivity.this, "输入红包金额不能大于您现有红包金额！");
                                editHongBao.setText("");
                            } else {
                                // The cap is the goods total before the activity discount, i.e.
                                // newprice × number.
                                double price = bean.getNewprice() * number;
                                if (inputDouble <= price) {
                                    useHongBao = inputDouble;
                                } else {
                                    ToastUtil.show(BrandDingDanActivity.this, "输入的红包金额超出该订单还需支付的总金额哦");
                                    editHongBao.setText("");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            editHongBao.setText("");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Requests the member's wallet; a flat-0 reply's nested "obj" carries the red-packet "amount",
     * which is handed to setHongBaoView.
     */
    public void getHongBao() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        // A dialog created here has no dismiss listener, and the reservation methods only add one
        // when they create the dialog themselves.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setTitle("请稍等");
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("id", CommonUtil.getVipId(this));
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "CardWalletServlet",
                reMap, new Listener<String>() {
            public void onResponse(String response) {
                mLoadingDialog.dismiss();
                // The activity lookup is chained after any wallet reply, success or not, but not
                // after a network error.
                getActivity();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONObject json = new JSONObject(jsonObject.getString("obj"));
                        setHongBaoView(json.getDouble("amount"));
                    } else {
                        String desc = jsonObject.getString("desc");
                        ToastUtil.show(BrandDingDanActivity.this, desc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(BrandDingDanActivity.this, "没有数据!");
            }
        });
        rq.add(request);
    }

    //********************---------------------获取优惠活动-----------------------------------************

    private void getActivity() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("cardId", CommonUtil.getVipId(this));
        reMap.put("productId", getProductid);
        Log.e("act", "getProductid:" + bean.getProductid() + "proid:" + bean.getProdid());
        LlJsonHttp request = new LlJsonHttp(this,
                Request.Method.POST, "card/SelectTActivityByParmsServlet",
                reMap, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("GroupBuyDingDanActivity", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        String obj = jsonObject.getString("obj");
                        // The "obj" field is a JSON string mapped onto HuiYuanAct; a null result
                        // leaves mActivityBean unset and the row hidden.
                        mActivityBean = VolleyHttp.getGson().fromJson(obj, HuiYuanAct.class);
                        if (mActivityBean != null) {
                            showAct();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(BrandDingDanActivity.this, "网络失败");
            }
        });
        rq.add(request);

    }


    /**
     * Shows the activity row with its coupon amount; the switch applies or removes that amount as
     * actMoney and recalculates the total right away.
     */
    private void showAct() {
        TextView tvActFlag = (TextView) findViewById(R.id.act_describe);
        tvActFlag.setText("您有" + mActivityBean.getCouponmoney() + "元的优惠活动");
        findViewById(R.id.view_act).setVisibility(View.VISIBLE);
        Switch mSwitch = (Switch) findViewById(R.id.switch2);
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Turning the switch on, e.g. with a coupon of 5, lowers the total by 5 and
                    // makes reservation send the activity id as consumeid.
                    actMoney = mActivityBean.getCouponmoney();
                    getPrice();
                } else {
                    actMoney = 0;
                    getPrice();
                }
            }
        });
        Log.e("ppp", mActivityBean.getActivityname());
    }

    /**
     * 获取已有的洗车卡
     */
    private void loadMyCardBags() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setTitle("获取已有洗车卡");
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("cardtype", 1);
        reMap.put("mark", 3);
        LlJsonHttp request = new LlJsonHttp(this,
                Request.Method.POST, "card/CardBag",
                reMap, new Listener<String>() {
            public void onResponse(String response) {
                mLoadingDialog.dismiss();
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
                        int len = jArray.length();
                        // The list is created only once, and new results are added to it on each
                        // load.
                        if (list == null) {
                            list = new ArrayList<HuiYuanCardBagBean>();
                        }
                        for (int i = 0; i < len; i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            HuiYuanCardBagBean nBean = VolleyHttp.getGson().fromJson(json.toString(), HuiYuanCardBagBean.class);
                            list.add(nBean);
                        }
                        // An empty result tells the user to pick another settlement method instead
                        // of opening an empty popup.
                        if (list == null || list.size() == 0) {
                            ToastUtil.show(BrandDingDanActivity.this, "您还没有会员卡，请使用别的结算方式！");
                        } else {
                            // The popup is built once around list and reused; later clicks call
                            // show on it directly.
                            if (mPopSelectCardBag == null) {
                                mPopSelectCardBag = new PopSelectCardBag(BrandDingDanActivity.this, list);
                                mPopSelectCardBag.setOnCardBagSelectListener(BrandDingDanActivity.this);
                            }
                            mPopSelectCardBag.show(dpname);
                        }
                    } else {
                        ToastUtil.show(BrandDingDanActivity.this,
                                jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    // A parse error shows a message only when no cards were loaded at all.
                    if (list == null || list.size() == 0) {
                        ToastUtil.show(BrandDingDanActivity.this,
                                "JSON_EXCEPTION");
                    }
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            // A network error only closes the dialog; the popup stays unbuilt, so the next click
            // on the selector tries again.
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(BrandDingDanActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }


    @Override
    public void onCardBagSelected(HuiYuanCardBagBean bean) {
        tvSelectCardBag.setText("已选择（剩" + (bean.getTotalnumber() - bean.getUsednumber()) + "次)");
        mHuiYuanCardBagBean = bean;
    }
}
