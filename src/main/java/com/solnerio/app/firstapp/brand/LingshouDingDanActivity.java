/*
 * Shows an order-confirmation screen for one retail product: the user sets a quantity, picks a
 * payment method, enters receiver details and places the order. onCreate reads the product, price,
 * stock, unit, address and coordinates from Intent extras, and init binds them to the views.
 * Submitting runs checkSubmitData. Stored-value orders go through a confirmation dialog to
 * reservation; the other methods go to saveOrderAndChuZhi, whose server reply picks wxPay, aliPay
 * or gotoBankingPay. The fields number, zhifuType, appserialno and isGotoThirdPartyPayment carry
 * state between these steps, and onResume uses the flag to read the payment result once the user
 * comes back from a third-party payment.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.HuiYuanAct;
import com.solnerio.app.bean.HuiYuanCardBagBean;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.firstapp.HuiYuanOnlineBankingSettlementActivity;
import com.solnerio.app.firstapp.HuiYuanWalletStoresActivity;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.OrderSuccessActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopSelectCardBag;
import com.solnerio.app.wode.YuYuePageActivity;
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
 * 零售中心--确认订单
 */
public class LingshouDingDanActivity extends Activity implements View.OnClickListener, LoadingDialog.DialogDismissListener, PopSelectCardBag.OnCardBagSelectListener {
    /**
     * num is a Button used only as a label for the current quantity; addNum and reduceNum change
     * it, and getPrice refreshes heji to match.
     */
    Button addNum, back_btn, num, reduceNum, tijiao;
    TextView dpname, heji, nearlife_detail_name, nearlife_detail_price, tvFlag;
    private BrandProductBean bean;
    /**
     * Id of the chosen leader, taken from the 0x52 result in onActivityResult.
     */
    private long id;
    private String mobile, menpai, name, specname, edtname, edtmobile;
    private String address, city, street;
    private long funcid;
    private int totalStock;
    private HuiYuanCardBagBean mHuiYuanCardBagBean;
    private List<HuiYuanCardBagBean> list;
    /**
     * Set to true just before leaving for a WeChat or aliPay payment, so onResume knows to check
     * the result. It is cleared once a result has been shown.
     */
    private boolean isGotoThirdPartyPayment;
    private TextView lizhang;
    private RequestQueue rq;
    Spinner spinner;
    private TextView tvShuliang;

    private EditText edt_name, edt_moblie, edtpassword;
    private String password;
    double userMoney, dazhe;
    private Handler handler;

    /**
     * Server code for the payment method, set by the spinner: 5 WeChat, 4 aliPay, 3 bank card, 2
     * stored value. checkSubmitData uses it to choose the request path, and it is sent as wayMoney
     * by reservation.
     */
    private int zhifuType;
    List<String> typeList;
    private ArrayAdapter<String> adapter;
    private long productid;
    private TextView phone;

    private LoadingDialog mLoadingDialog;
    private RelativeLayout viewlizhang;
    private TextView tvlianxiren,tvAddress,tvSelectCardBag;

    private double newprice;
    private double money;
    /**
     * Serial number generated by saveOrderAndChuZhi for each third-party order. The payment URL,
     * bank-card screen and queryPayState all read it later, so a new submission replaces the one
     * an earlier payment used.
     */
    private String appserialno;
    private long getProductid;
    String return_integral;
    private LocationClient mLocationClient;
    private String lonString;
    private String lanString;
    private ProgressDialog mpDialog;
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    private final int CARD_BAG_TYPE = 5;
    /**
     * Currency prefix for the per-unit price label. heji writes its own literal instead.
     */
    private final String MONEY_FLAG = "¥";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.brand_lingshou_dingdan);
        SoftPanUtil.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.root));
        Intent getIntent = getIntent();
        // A productid of -1 means the extra was missing. Both order methods check for -1 and send
        // nothing in that case.
        productid = getIntent().getLongExtra("productid", -1);
        name = getIntent.getStringExtra("name");
        expressprice = getIntent.getDoubleExtra("expressprice", 0);
        stock = getIntent.getIntExtra("stock", 0);
        specname = getIntent.getStringExtra("specname");
        lonString = getIntent.getStringExtra("lonString");
        lanString = getIntent.getStringExtra("lanString");
        mobile = getIntent.getStringExtra("mobile");
        menpai = getIntent.getStringExtra("address");
        unit = getIntent.getStringExtra("unit");
        newprice = getIntent.getDoubleExtra("newprice", 0);
        // The Handler is created after init, but the only code that uses it is the delayed
        // re-enabling of the submit button, which runs on clicks.
        init();
        handler = new Handler();
    }

    /**
     * Runs on every return to the screen. The WeChat callback stores its result in ShopSP, so a
     * stored code of 0, -1 or -2 is shown directly. Any other value, including the aliPay route,
     * which never writes that code, falls through to a server query.
     */
    protected void onResume() {
        super.onResume();
        // Without this flag, every ordinary resume would report a payment.
        if (isGotoThirdPartyPayment) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this);
            }
            mLoadingDialog.setTitle("查询支付结果");
            // mLoadingDialog may be new here and never shown; dismiss is called on it anyway
            // before the result is shown.
            if (ShopSP.getWeiXin(this) == 0) {
                // 微信支付成功
                mLoadingDialog.dismiss();
                showSuccessDialog();
                isGotoThirdPartyPayment = false;
            } else if (ShopSP.getWeiXin(this) == -1) {
                // 微信支付失败
                mLoadingDialog.dismiss();
                ToastUtil.show(this, "微信支付失败！");
                isGotoThirdPartyPayment = false;
            } else if (ShopSP.getWeiXin(this) == -2) {
                // 微信支付取消
                mLoadingDialog.dismiss();
                ToastUtil.show(this, "微信支付已取消！");
                isGotoThirdPartyPayment = false;
            } else {
                // isGotoThirdPartyPayment stays true until queryPayState's success listener clears
                // it.
                queryPayState();
            }
        }
    }

    /**
     * Both buttons close this screen. Only the positive one first opens the appointment list.
     */
    private void showSuccessDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示：")
                .setMessage("支付成功！您可以在预约订单中查看预约信息！")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(LingshouDingDanActivity.this, YuYuePageActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * 查询支付状态
     */
    private void queryPayState() {
        // Asks the server whether the order with the saved appserialno was paid. rq already exists
        // here, because the flag that leads to this call is only set after saveOrderAndChuZhi has
        // created the queue.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appserialno", appserialno);
        // 传递订单id
        LlJsonHttp request = new LlJsonHttp(this,
                "http://pay.example/checkOnlineSettlementResult.action", Request.Method.POST, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("查询订单是否支付成功", response);
                        mLoadingDialog.dismiss();
                        isGotoThirdPartyPayment = false;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A flat of 0 means paid. A missing or other flat value shows the
                            // failure dialog, and unparsable JSON shows a toast asking the user to
                            // check their orders later.
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                String obj = jsonObject.getString("obj");
                                Intent intent = new Intent();
                                intent.setClass(LingshouDingDanActivity.this, OrderSuccessActivity.class);
                                // 支付成功后传递返回的订单号
                                intent.putExtra("ORDEROKRESULT", obj);
                                // wayMoney 3 is passed to the success screen no matter which
                                // third-party method was used.
                                intent.putExtra("wayMoney", 3);
                                intent.putExtra("return_integral", return_integral);
                                startActivity(intent);
                                finish();
                            } else {
                                // 支付失败
                                showErrorDialog();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(LingshouDingDanActivity.this, "查询支付结果失败，请稍后在订单中查看");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The flag stays set after a network error, so the next onResume queries the
                // server again.
                ToastUtil.show(LingshouDingDanActivity.this, "网络异常");
            }
        });
        rq.add(request);
    }

    /**
     * Only an acknowledgement button, with no handler. The screen stays open so the user can try
     * again.
     */
    private void showErrorDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示：")
                .setMessage("本次支付失败")
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Binds the views and fills them from the fields. The location listener calls init again,
     * which resets the labels and heji to the single-unit price; the number field is not reset.
     */
    public void init() {
        ((TextView) findViewById(R.id.top_name)).setText("确认订单");

        spinner = (Spinner) findViewById(R.id.spinner1);
        //数据
        typeList = new ArrayList<String>();
        typeList.add("微信支付");
        typeList.add("支付宝");
        typeList.add("银行卡结算");
        typeList.add("储值结算");

        //适配器
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, typeList);

        //为适配器设置下拉列表下拉时的菜单样式。
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //将适配器添加到下拉列表上
        spinner.setAdapter(adapter);

        //为下拉列表设置各种事件的响应，这个事响应菜单被选中
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                View pwdBlockView = findViewById(R.id.rl_pwd_block);
                // Each spinner position maps to a server payment code. Only stored value needs a
                // password, so the password row is visible for position 3 alone.
                switch (position) {
                    case 0:
                        pwdBlockView.setVisibility(View.GONE);
                        zhifuType = 5;
                        break;
                    case 1:
                        pwdBlockView.setVisibility(View.GONE);
                        zhifuType = 4;
                        break;
                    case 2:
                        pwdBlockView.setVisibility(View.GONE);
                        zhifuType = 3;
                        break;
                    case 3:
                        // Position 3, stored value, is the only choice that makes checkSubmitData
                        // ask for and hash a password.
                        pwdBlockView.setVisibility(View.VISIBLE);
                        zhifuType = 2;
                        break;
                    case 4:
                        pwdBlockView.setVisibility(View.GONE);
                        zhifuType = 1;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        nearlife_detail_name = (TextView) findViewById(R.id.nearlife_detail_name);

        nearlife_detail_name.setText(specname);


        phone = (TextView) findViewById(R.id.phone);
        phone.setText(mobile);
        phone.setOnClickListener(this);


        tvShuliang = (TextView) findViewById(R.id.tvShuliang);
        tvShuliang.setText("购买数量(" + unit + ")");

        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_moblie = (EditText) findViewById(R.id.edt_mobile);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.view_address).setOnClickListener(this);
        nearlife_detail_price = (TextView) findViewById(R.id.nearlife_detail_price);
        // A price of 0, which is also the default when the extra is missing, hides the unit price
        // instead of showing ¥0.0.
        if (newprice > 0) {
            nearlife_detail_price.setText(MONEY_FLAG + String.valueOf(newprice) + "/" + unit);
        } else {
            nearlife_detail_price.setVisibility(View.INVISIBLE);
        }

        tvAddress = (TextView) findViewById(R.id.textView3);
        tvAddress.setText(menpai);
        edtpassword = (EditText) findViewById(R.id.password);
        lizhang = (TextView) findViewById(R.id.lizhang);
        lizhang.setText(name);
        reduceNum = (Button) findViewById(R.id.reduceNum);
        reduceNum.setOnClickListener(this);
        addNum = (Button) findViewById(R.id.addNum);
        addNum.setOnClickListener(this);
        num = (Button) findViewById(R.id.num);
        heji = (TextView) findViewById(R.id.heji);

        // The starting total is one unit at the raw double value, for example ¥12.5元. Later totals
        // come from getPrice, which formats through DoubleUtil.keepTwoDecimal.
        heji.setText("¥" + String.valueOf(newprice) + "元");
        tijiao = (Button) findViewById(R.id.tijiao);
        tijiao.setOnClickListener(this);
    }

    /**
     * Reuses an existing client by stopping it, or builds one through BmapUtil. It only starts a
     * location fix when CommonUtil.LOCATION_SUCCESS is false, and it shows a spinner dialog that
     * MyLocationListenner dismisses.
     */
    private void initLocation() {
        if (mLocationClient != null)
            mLocationClient.stop();
        else {
            mLocationClient = new LocationClient(
                    getApplicationContext());
            mLocationClient = BmapUtil.initLocation(mLocationClient);
        }
        // When a fix has already succeeded, the client is set up but not started, and the
        // coordinates from the Intent extras stay in use.
        if (!CommonUtil.LOCATION_SUCCESS) {
            showProgressDialog();
            mLocationClient.registerLocationListener(new MyLocationListenner());
            mLocationClient.start();
        }
    }

    /**
     * The dialog can be cancelled, so the user can dismiss it before a fix arrives. mpDialog is
     * kept so the listener can close it.
     */
    private void showProgressDialog() {
        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("正在定位");
        mpDialog.setIcon(R.drawable.icon_geo);
        mpDialog.setMessage("正在定位……");
        mpDialog.setIndeterminate(false);
        mpDialog.setCancelable(true);
        mpDialog.show();
    }

    /**
     * Tapping the address row only explains this; the address cannot be edited on this screen.
     */
    private void showDialog2() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("若要修改收货地址，请返回上个页面重新定位地址获取附近里长")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void onClick(View v) {
        // A single click handler covers back, address, quantity, submit, leader and phone views,
        // compared by id.
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.view_address) {
            showDialog2();

        } else if (v.getId() == R.id.addNum) {
            // This stops at the stock level. With stock 3 and number 3, the toast shows and
            // nothing changes.
            if (number == stock) {//最大可以购买数量
                ToastUtil.show(this, "该商品的最大存储为" + stock);
            } else {
                number++;
                num.setText(String.valueOf(number));
                if (number > 1) {
                    reduceNum.setEnabled(true);
                }
                getPrice();
            }

        } else if (v.getId() == R.id.reduceNum) {
            // number is lowered first and then clamped. From 2 it drops to 1 and the button stays
            // enabled; pressing again at 1 gives 0, which is reset to 1 and disables the button
            // until addNum raises number above 1.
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
        } else if (v.getId() == R.id.view_lizhang) {
            // Opens the leader list for this product. The result comes back in onActivityResult
            // under request code 0x52.
            Intent in = new Intent();
            in.setClass(this, SelectlizhangListActivity.class);
            in.putExtra("brandId", productid);
            startActivityForResult(in, 0x52);
        } else if (v.getId() == R.id.phone) {
            dialog();
        }
    }


    /**
     * Offers to call the contact number passed in from the previous screen. ACTION_CALL dials
     * directly, which needs the CALL_PHONE permission.
     */
    public void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否电话联系？");
        builder.setMessage(mobile);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + mobile));
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with data sets name and id from the picked leader. Returning without data
        // clears name, so checkSubmitData blocks submission until a leader is chosen again.
        if (requestCode == 0x52) {
            if (data != null) {
                Bundle budle = data.getExtras();
                if (budle != null) {

                    name = budle.getString("name");
                    lizhang.setText(name);
                    lizhang.setTextSize(18);

                    // The id defaults to 0 if the result has no "id" entry.
                    id = budle.getLong("id", 0);

                }
            } else {
                name = null;
                lizhang.setText("");
                lizhang.setHint("必选");
            }
        }
        // Request code 0x53 updates the delivery address in menpai, which both order requests send
        // as cardAddress.
        if (requestCode == 0x53 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                menpai = bundle.getString("menpai");
                tvAddress.setText(menpai);
                tvAddress.setTextSize(18);
            }
        }
    }

    /**
     * Validates the form in a fixed order and stops at the first failure with a toast: leader,
     * address, receiver name, receiver phone format, then the password for stored value. The
     * payment code then picks the path.
     */
    private void checkSubmitData() {
        edtname = edt_name.getText().toString();
        edtmobile = edt_moblie.getText().toString();
        // Double taps within LoginActivity's threshold are ignored entirely, with no toast.
        if (!LoginActivity.isFastDoubleClick()) {
            if (name == null) {
                ToastUtil.show(this, "请选择里长！");
                return;
            }
            // Only an empty string is rejected; a null menpai passes this check.
            if ("".equals(menpai)) {
                ToastUtil.show(this, "请输入收货地址！");
                return;
            }

            if ("".equals(edtname)) {
                ToastUtil.show(this, "请输入收货人姓名！");
                return;
            }

            if ("".equals(edtmobile)) {
                ToastUtil.show(this, "请输入收货人电话！");
                return;
            }
            if (!StringUtil.isTel(edtmobile)) {
                ToastUtil.show(this, "手机号格式有误！");
                return;
            }
            // The password is hashed with MD5.md5crypt before it is stored in pwd. pwd stays set
            // after that, and both order methods send it whenever it is not null.
            if (zhifuType == 2) {
                pwd = edtpassword.getText().toString();
                if (StringUtil.isEmpty(pwd)) {
                    ToastUtil.show(this, "请输入密码！");
                    return;
                } else {
                    pwd = MD5.md5crypt(pwd);
                }
            }

            // Third-party and bank-card orders are created on the server at once. The button is
            // disabled for 2000 ms to limit repeat submissions, whatever the request's result.
            if (zhifuType == 3 || zhifuType == 4
                    || zhifuType == 5) {//微信支付,支付宝支付,银行卡支付
                tijiao.setEnabled(false);
                saveOrderAndChuZhi(String.valueOf(number), zhifuType);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tijiao.setEnabled(true);
                    }
                }, 2000);
            } else {//储值支付
                // Stored value needs explicit confirmation. The button is likewise disabled for
                // 2000 ms while the dialog is shown.
                tijiao.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tijiao.setEnabled(true);
                    }
                }, 2000);
                showDialog1();
            }
        }
    }

    /**
     * The total in the message is read from heji's current text, so it matches what getPrice last
     * displayed.
     */
    private void showDialog1() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("确认订单")
                .setMessage(
                        "产品：" + specname + "\n购买数量："
                                + String.valueOf(number) + unit + "\n总金额："
                                + heji.getText())
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reservation(String.valueOf(number));
                    }
                }).create();
        dialog.show();
    }

    /**
     * Quantity being ordered, at least 1 and at most stock. It is changed only by the quantity
     * buttons.
     */
    public int number = 1;
    /**
     * MD5 hash of the stored-value password, or null if none has been entered yet.
     */
    private String pwd;

    /**
     * The total is unit price times count. For example, 12.5 × 3 = 37.5, shown after rounding
     * through DoubleUtil.keepTwoDecimal. useHongBao and actMoney are not part of this sum.
     */
    public void getPrice() {
        money = newprice * number;
        heji.setText("¥" + DoubleUtil.keepTwoDecimal(money) + "元");
    }

    /**
     * 一键消费下订单 使用储值支付
     */
    private void reservation(String nums) {
        // The dialog is built once. The back-key listener and non-cancelable setting are attached
        // only when this method or saveOrderAndChuZhi creates it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setOnDialogDismissListener(this);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setTitle("预约中");
        mLoadingDialog.show();
        // The loading dialog is already showing when this check runs.
        if (productid != -1) {
            rq = VolleyHttp.getAppRequestQueue(this);
            Map<String, Object> reMap = new HashMap<String, Object>();
            reMap.put("pId", productid);
            reMap.put("cId", CommonUtil.getVipId(this));
            // A password is included only after a stored-value attempt has hashed one.
            if (pwd != null)
                reMap.put("pwd", pwd);
            reMap.put("nums", nums);
            reMap.put("wayMoney", zhifuType);
            reMap.put("cardAddress", menpai);
            reMap.put("hxpoint", lonString);
            reMap.put("hypoint", lanString);
            reMap.put("receivename", edtname);
            reMap.put("mobile", edtmobile);
            LlJsonHttp request = new LlJsonHttp(this,
                    Request.Method.POST, "brand/SaveBrandServlet", reMap,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("DingdAN", response);
                            mLoadingDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // flat 0 opens the success screen with the order data. flat 2
                                // means the balance is too low and offers a top-up. Other codes
                                // show the server's desc.
                                if (jsonObject.has("flat")) {
                                    if (jsonObject.getInt("flat") == 0) {
                                        Intent intent = new Intent();
                                        intent.setClass(LingshouDingDanActivity.this, LingshouDingDanSuccessActivity.class);
                                        intent.putExtra("ORDEROKRESULT", jsonObject.getString("obj"));
                                        intent.putExtra("newprice", newprice);
                                        startActivity(intent);
                                        finish();
                                    } else if (jsonObject.getInt("flat") == 2) {
                                        showDialog();
                                    } else {
                                        String desc = jsonObject.getString("desc");
                                        // The same low-balance prompt is also triggered by this
                                        // exact desc text when flat is not 2.
                                        if ("您的储值不足请充值".equals(desc)) {
                                            showDialog();
                                        } else if (desc.contains("密码")) {
                                            edtpassword.setText("");
                                            edtpassword.requestFocus();
                                        }
                                        ToastUtil.show(LingshouDingDanActivity.this, desc);
                                    }
                                } else {
                                    // A reply without flat is treated as a failure and its desc is
                                    // shown. A JSON error on either branch is only logged.
                                    String desc = jsonObject.getString("desc");
                                    if ("您的储值不足请充值".equals(desc)) {
                                        showDialog();
                                    }
                                    ToastUtil.show(LingshouDingDanActivity.this, desc);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(LingshouDingDanActivity.this, "预约失败！");
                }
            });
            rq.add(request);
        }
    }

    /**
     * 一键消费下订单 使用其他支付
     */
    private void saveOrderAndChuZhi(String nums, final int zhifuType) {
        // Creates the order on the payment server and then starts payment. The server's reply says
        // how much to charge, and the method chosen is the one passed in as zhifuType.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setOnDialogDismissListener(this);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setTitle("预约中");
        mLoadingDialog.show();
        // The queue created here is reused later by wxPay and queryPayState.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        if (productid != -1) {
            // The serial number is a timestamp with random digits from RandomNumber plus flag. It
            // is stored in the field so that the payment URL, the bank-card screen and the later
            // status query all refer to the same order.
            appserialno = RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS", 6) + flag;
            Map<String, Object> reMap = new HashMap<String, Object>();
            reMap.put("productid", productid);
            reMap.put("cardid", CommonUtil.getVipId(this));
            if (pwd != null)
                reMap.put("pwd", pwd);
            reMap.put("nums", nums);
            reMap.put("cardAddress", menpai);
            reMap.put("settlementtype", 3);
            reMap.put("usertype", 0);
            reMap.put("paysrc", 0);
            reMap.put("apptype", 1);
            reMap.put("appserialno", appserialno);
            reMap.put("tcouponsid", 0L);
            reMap.put("hxpoint", lonString);
            reMap.put("hypoint", lanString);
            reMap.put("receivename", edtname);
            reMap.put("mobile", edtmobile);
            LlJsonHttp request = new LlJsonHttp(this,
                    "https://pay.example/onlineSettlementProcess.action", Request.Method.POST,
                    reMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("DingdAN", response);
                    try {
                        mLoadingDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(response);
                        // flat 0 means the order exists and payment can start; anything else shows
                        // the server's desc.
                        if (jsonObject != null && jsonObject.has("flat")) {
                            if (jsonObject.getInt("flat") == 0) {
                                String obj = jsonObject.getString("obj");
                                // obj is itself a JSON string. Its orderprice is the amount
                                // actually charged, which may differ from the local total.
                                JSONObject json = new JSONObject(obj);
                                Double shifumoney = json.getDouble("orderprice");
                                // Codes 4 and 5 build a payment URL; any other code here, in
                                // practice 3, opens the bank-card screen instead.
                                if (zhifuType == 4) {
                                    //支付宝支付
                                    aliPay(getThirdPartyPaymentUrl(shifumoney));
                                } else if (zhifuType == 5) {
                                    //微信支付
                                    wxPay(getThirdPartyPaymentUrl(shifumoney));
                                } else {
                                    //银行卡结算
                                    gotoBankingPay(shifumoney);
                                }
                            } else {
                                ToastUtil.show(LingshouDingDanActivity.this, jsonObject.getString("desc"));
                            }
                        } else {
                            String desc = jsonObject.getString("desc");
                            ToastUtil.show(LingshouDingDanActivity.this, desc);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        ToastUtil.show(LingshouDingDanActivity.this, "支付发起失败，请稍后在订单中查看");
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(LingshouDingDanActivity.this, "预约失败！");
                }
            });
            // The tag lets onDialogDismissByBackKey cancel this request when the user backs out of
            // the loading dialog.
            request.setTag("yuyue");
            rq.add(request);
        }
    }

    /**
     * 银行卡在线在结算
     */
    private void gotoBankingPay(double shifumoney) {
        // The bank-card screen gets the amount, the member's phone number and the same
        // appserialno. isGotoThirdPartyPayment is not set on this path, so onResume does not query
        // afterwards.
        Intent intent = new Intent();
        intent.setClass(this, HuiYuanOnlineBankingSettlementActivity.class);
        intent.putExtra("money", shifumoney);
        intent.putExtra("mobile", CommonUtil.getVipTel(this));
        intent.putExtra("usertype", 0);
        intent.putExtra("paysrc", 0);
        intent.putExtra("appserialno", appserialno);
        startActivity(intent);
    }

    /**
     * 微信支付
     */
    private void wxPay(String reqUrl) {
        // Posts an empty map to the WeChat payment URL. The reply is plain text, not JSON.
        Map<String, Object> map = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(this, reqUrl,
                Request.Method.POST, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // Only a reply with exactly four comma-separated fields starts payment. Any
                    // other shape is ignored, with no message.
                    String[] res = response.split(",");
                    if (res.length == 4) {
                        // The fourth field is Base64-decoded and its last five characters are
                        // dropped before it is used. The third field is passed as the pay id.
                        String key = Base64Util.getFromBase64(res[3]);
                        String payid = res[2];
                        key = key.substring(0, key.length() - 5);
                        WxPayUtil.sendWxPayReg(msgApi, payid, key);
                        // The flag is set only after the WeChat request has been sent, so onResume
                        // will read the stored WeChat result on return.
                        isGotoThirdPartyPayment = true;
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(LingshouDingDanActivity.this, "网络异常");
            }
        });
        rq.add(request);
    }

    /**
     * 支付宝支付
     */
    private void aliPay(String reqUrl) {
        // Opens the payment URL with ACTION_VIEW so another app, such as a browser, handles it.
        // The flag is set before leaving so that onResume will query the server on return.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri
                .parse(reqUrl);
        intent.setData(content_url);
        isGotoThirdPartyPayment = true;
        startActivity(intent);
    }

    /**
     * 返回第三方支付URL地址
     */
    private String getThirdPartyPaymentUrl(double shifumoney) {
        // Reads the zhifuType field, not saveOrderAndChuZhi's parameter. Any value other than 4
        // gives wxPay.action.
        String payAction = "";
        if (zhifuType == 4) {
            // 支付宝支付
            payAction = "aliPay.action";
        } else {
            // 微信支付
            payAction = "wxPay.action";
        }
        StringBuilder sb = new StringBuilder();
        // The amount is appended with Double's default text form. For example, 37.5 with type 4
        // gives aliPay.action?money=37.5&type=0&paysrc=0&mobile=<member
        // phone>&userinfo=<appserialno>, and 40 becomes money=40.0.
        sb.append("https://pay.example/").append(payAction).append("?money=").append(shifumoney).append("&type=0&paysrc=0&mobile=").append(CommonUtil.getVipTel(LingshouDingDanActivity.this)).append("&userinfo=").append(appserialno);
        return sb.toString();
    }

    /**
     * Low-balance prompt. Choosing to top up opens the wallet screen with the current unit price
     * times quantity and leaves this screen open.
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您的储值不足，您是否去储值？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("去储值",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent in = new Intent(
                                        LingshouDingDanActivity.this,
                                        HuiYuanWalletStoresActivity.class);
                                // Suggests the full order amount, for example 12.5 × 3 = 37.5,
                                // rather than only the shortfall.
                                in.putExtra("money", newprice * number);
                                startActivity(in);
                            }
                        }).create();
        dialog.show();
    }


    @Override
    public void onDialogDismissByBackKey() {
        // Cancels only requests tagged yuyue, which is the one from saveOrderAndChuZhi. The
        // reservation request carries no tag and is not cancelled.
        rq.cancelAll("yuyue");
    }

    /**
     * amount holds the red-packet balance from setHongBaoView; useHongBao holds the part the user
     * has typed in, and it is 0 when the field is empty.
     */
    private double amount;
    private double useHongBao;
    private RelativeLayout mSelectCardBagView;
    private PopSelectCardBag mPopSelectCardBag;
    private int flag;
    private double expressprice;
    private int stock;
    private String unit;

    /**
     * The first call finds the card-bag row and label, switches the view to card-bag mode and
     * loads the cards. Later calls show the existing popup, or load again if no popup has been
     * built yet.
     */
    private void selectCardBag() {
        if (mSelectCardBagView == null) {
            mSelectCardBagView = (RelativeLayout) findViewById(R.id.view_select_card);
            mSelectCardBagView.setOnClickListener(this);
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
     * true switches to card-bag mode by hiding the red-packet, flag, paid-amount and, once loaded,
     * promotion rows. false restores them, but only after the card-bag row has been looked up, and
     * the red-packet row only if amount is above 0.
     */
    private void hideAndrShowView(boolean isCardBaf) {
        if (isCardBaf) {
            findViewById(R.id.hongbao_view).setVisibility(View.GONE);
            tvFlag.setVisibility(View.GONE);
            findViewById(R.id.view_shifu).setVisibility(View.GONE);
            if (mActivityBean != null) {
                findViewById(R.id.view_act).setVisibility(View.GONE);
            }
            mSelectCardBagView.setVisibility(View.VISIBLE);
        } else {
            if (mSelectCardBagView != null) {
                if (amount > 0) {
                    findViewById(R.id.hongbao_view).setVisibility(View.VISIBLE);
                }
                tvFlag.setVisibility(View.VISIBLE);
                findViewById(R.id.view_shifu).setVisibility(View.VISIBLE);
                mSelectCardBagView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A balance of 0 or less leaves the red-packet rows hidden and amount unchanged.
     */
    private void setHongBaoView(final double hb) {
        if (hb <= 0) {
            return;
        }
        amount = hb;
        findViewById(R.id.hongbao_view_div).setVisibility(View.VISIBLE);
        findViewById(R.id.hongbao_view).setVisibility(View.VISIBLE);
        TextView tvHongBao = (TextView) findViewById(R.id.hongbao_tv);
        tvHongBao.setText("可用红包（" + DoubleUtil.keepOneDecimal(hb) + "元）");
        final EditText editHongBao = (EditText) findViewById(R.id.hongbao_edit);
        // The watcher checks each edit. Invalid input is cleared, and because setText("") fires
        // this watcher again with empty text, clearing also resets useHongBao to 0 and recomputes
        // the price.
        editHongBao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = s.toString();
                // An empty field means no red packet is used.
                if ("".equals(input)) {
                    useHongBao = 0.0;
                    getPrice();
                    return;
                }
                // A lone space or dot cannot be parsed, so it is cleared rather than parsed.
                if (" ".equals(input) || ".".equals(input)) {
                    editHongBao.setText("");
                    return;
                }
                try {
                    double inputDouble = Double.parseDouble(input);
                    // With a balance hb of 10, typing 12 is rejected here.
                    if (inputDouble > hb) {
                        ToastUtil.show(LingshouDingDanActivity.this, "输入红包金额不能大于您现有红包金额！");
                        editHongBao.setText("");
                        return;
                    }
                    // The cap is the order's unit price times quantity. With price 4 × 2 = 8 and
                    // balance 10, typing 9 passes the balance check but is rejected here.
                    double price = bean.getNewprice() * number;
                    if (inputDouble <= price) {
                        useHongBao = inputDouble;
                    } else {
                        ToastUtil.show(LingshouDingDanActivity.this, "输入的红包金额超出该订单还需支付的总金额哦");
                        editHongBao.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    editHongBao.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Fetches the member's wallet, using the member id as id, and shows the red-packet balance.
     */
    public void getHongBao() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setTitle("请稍等");
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("id", CommonUtil.getVipId(this));
        LlJsonHttp request = new LlJsonHttp(this,
                Request.Method.POST, "CardWalletServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        mLoadingDialog.dismiss();
                        // The promotion lookup is started as soon as the wallet reply arrives,
                        // whether or not the wallet call succeeded.
                        getActivity();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                JSONObject json = new JSONObject(jsonObject.getString("obj"));
                                // obj is a JSON string holding the wallet. Its amount goes to
                                // setHongBaoView, which ignores values of 0 or less.
                                setHongBaoView(json.getDouble("amount"));
                            } else {
                                String desc = jsonObject.getString("desc");
                                ToastUtil.show(LingshouDingDanActivity.this, desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(LingshouDingDanActivity.this, "没有数据!");

            }
        });
        rq.add(request);
    }

    private HuiYuanAct mActivityBean;
    private double actMoney;

    /**
     * Looks up a promotion for this member and product. When one is found, showAct offers it as a
     * switch.
     */
    private void getActivity() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("cardId", CommonUtil.getVipId(this));
        // The request sends the getProductid field; the log line beside it prints the ids held by
        // bean.
        reMap.put("productId", getProductid);
        Log.e("act", "getProductid:" + bean.getProductid() + "proid:" + bean.getProdid());
        LlJsonHttp request = new LlJsonHttp(this,
                Request.Method.POST, "card/SelectTActivityByParmsServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("GroupBuyDingDanActivity", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                String obj = jsonObject.getString("obj");
                                // Any parse failure, including one from Gson, is caught by the
                                // broad catch below and only logged, so the promotion row stays
                                // hidden.
                                mActivityBean = VolleyHttp.getGson().fromJson(obj, HuiYuanAct.class);
                                if (mActivityBean != null) {
                                    showAct();
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(LingshouDingDanActivity.this, "网络失败");
            }
        }
        );
        rq.add(request);
    }

    /**
     * Shows the promotion's coupon amount with a switch. Turning it on stores the coupon money in
     * actMoney, turning it off resets it to 0, and either way getPrice runs again.
     */
    private void showAct() {
        TextView tvActFlag = (TextView) findViewById(R.id.act_describe);
        tvActFlag.setText("您有" + mActivityBean.getCouponmoney() + "元的优惠活动");
        findViewById(R.id.view_act).setVisibility(View.VISIBLE);
        //回调函数 开关变化
        Switch mSwitch = (Switch) findViewById(R.id.switch2);
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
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
     * Loads the member's cards with cardtype 1 and mark 3, then shows them in a PopSelectCardBag
     * anchored to dpname.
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
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "card/CardBag", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadingDialog.dismiss();
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        JSONArray jArray = new JSONArray(jsonObject
                                .getString("obj"));
                        int len = jArray.length();
                        // Cards are appended to list, which is never cleared, so entries from
                        // earlier loads stay in it.
                        if (list == null) {
                            list = new ArrayList<HuiYuanCardBagBean>();
                        }
                        JSONObject json;
                        HuiYuanCardBagBean nBean;
                        for (int i = 0; i < len; i++) {
                            json = jArray.getJSONObject(i);
                            nBean = VolleyHttp.getGson().fromJson(
                                    json.toString(),
                                    HuiYuanCardBagBean.class);
                            list.add(nBean);
                        }
                        // The popup is built once with this list and reused afterwards. An empty
                        // list shows a toast asking for another payment method.
                        if (list != null && list.size() != 0) {
                            if (mPopSelectCardBag == null) {
                                mPopSelectCardBag = new PopSelectCardBag(
                                        LingshouDingDanActivity.this, list);
                                mPopSelectCardBag
                                        .setOnCardBagSelectListener(LingshouDingDanActivity.this);
                            }
                            mPopSelectCardBag.show(dpname);
                        } else {
                            ToastUtil.show(LingshouDingDanActivity.this, "您还没有会员卡，请使用别的结算方式！");
                        }
                    } else {
                        ToastUtil.show(LingshouDingDanActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    // A JSON error shows a toast only when no cards were loaded before; otherwise
                    // it is only logged.
                    if (list == null || list.size() == 0) {
                        ToastUtil.show(LingshouDingDanActivity.this, "JSON_EXCEPTION");
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(LingshouDingDanActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    /**
     * Called by PopSelectCardBag when the user picks a card. The label shows the remaining uses,
     * for example 10 total − 3 used = 7.
     */
    @Override
    public void onCardBagSelected(HuiYuanCardBagBean bean) {
        tvSelectCardBag.setText("已选择（剩" + (bean.getTotalnumber() - bean.getUsednumber()) + "次)");
        mHuiYuanCardBagBean = bean;
    }

    /**
     * Maps an index to a payment code: 0 → 1, 1 → 2, 2, 3 or 4 → 3, and anything else → 5.
     */
    private int getWayMoney(int args) {
        switch (args) {
            case 0:
            case 1:
                args = args + 1;
                break;
            case 2:
            case 3:
            case 4:
                args = 3;
                break;
            default:
                args = 5;
                break;
        }
        return args;
    }

    /**
     * Receives location fixes started by initLocation.
     */
    class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The progress dialog is closed on every callback, even when the location is null.
            if (mpDialog != null && mpDialog.isShowing()) {
                mpDialog.dismiss();
            }
            // A null fix keeps the coordinates from the Intent extras. A real fix replaces them as
            // text, and both order methods send them as hxpoint and hypoint.
            if (location != null) {
                lonString = String.valueOf(location.getLongitude());
                lanString = String.valueOf(location.getLatitude());
                // Re-running init rebinds every view and resets heji to the single-unit price,
                // although number keeps its current value.
                init();
            }
        }

    }

}
