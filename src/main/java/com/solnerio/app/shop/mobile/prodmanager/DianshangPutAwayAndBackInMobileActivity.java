/*
 * Shows a form for listing or delisting a shop product: onCreate binds the views, attaches
 * listeners, then reads the intent extras "upOrDown" and "mark" and the PutAwayBean held by the
 * application object. When the bean's productid is nonzero, a POST to shop/ProductsjServlet fills
 * the form, then locks fields for delist mode (upOrDown 2) or view mode (marking 2). Text watchers
 * cache the field text into price, cardPrice, specName and related fields, and keep zhekou equal
 * to cardPrice/price times ten, rounded to one decimal. Tapping the right image runs checkData,
 * which validates the cached values and asks for confirmation before submitData posts them to
 * shop/ProdDssjServlet. A flat of 0 marks the lists for refresh and closes the screen, and a flat
 * of 2 offers the margin payment screen.
 */
package com.solnerio.app.shop.mobile.prodmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.NewProductDetal;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.ShangXiaJiaDetailInfoActivity;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.shop.wallet.ShopWalletSaveMarginActivity;
import com.solnerio.app.timepick.ScreenInfo;
import com.solnerio.app.timepick.WheelMain;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店商商品上下架界面
 */
public class DianshangPutAwayAndBackInMobileActivity extends Activity implements View.OnClickListener {

    private EditText editSpecName;//个性标题
    private EditText editPrice;//零售价
    private EditText editCardPrice;//分享价
    private EditText editCpMoney;//代金券金额
    private EditText editCuxiaoJF;//额外积分
    private EditText editPaiSongDis;//配送范围
    private EditText editHour;//爽约时间(小时)
    private EditText editStock;//库存量
    private EditText editPromise;//服务承诺
    private TextView daodianjia;//到店价
    private CheckBox cbPaidjs;//储值付结算
    private CheckBox cbPeisong;//配送
    private CheckBox cbStorejs;//到店付结算
    private CheckBox cbBankjs;//银行卡结算
    private CheckBox cbRecommend;//推荐  
    private TextView tvHongBaoFlag;
    private TextView tvTuijianTag;
    private TextView tvTitle;
    private TextView tvZheKou;
    private Button buDatePick;
    private View buBack;
    private LinearLayout viewPaiSongDis;
    private ImageView imgRight;
    private View timepickerview;
    private WheelMain wheelMain;
    private RequestQueue rq;
    private LoadingDialog mLoadingDialog;
    private AlertDialog.Builder mAlertDialog;
    SolnerioApplication app;
    //数据源
    private long productId;
    private long prodId; //商品id
    private double cpMoney; //代金券金额
    private double zhekou; //折扣
    private String cardPrice;  ///会员价格
    private String price; //零售价格
    private String time;
    private String breakFaith; //爽约时间
    private String specName; //个性标题
    private String cuxiaoPrice; //促销积分
    private String stock;//库存量
    private String  fwpromise;//服务承诺

    /**
     * Suffix appended to the discount value, so 8.5 is shown as "8.5折".
     */
    private final String ZHE = "折";
    private final String NULL = "";
    /**
     * Formats the discount to at most one decimal, and US symbols keep '.' as the separator so
     * Double.valueOf can parse the result back; e.g. 8.333 becomes "8.3" and 10.0 becomes "10".
     */
    private DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
    /**
     * Raw "upOrDown" extra, kept apart from upOrDown; checkData reads it only for the stock rule.
     */
    private int getUpOrDown;
    private boolean boolPaidjs = true;
    private boolean boolCyberjs = true;
    private boolean boolStorejs = true;
    private boolean boolRecommend = false;
    private boolean boolPeiSong = false;
    /**
     * Starts at 0 so the setUpOrDown(1) call in findView always sees a change, sets the title and
     * stores 1 as the default mode.
     */
    private int upOrDown = 0;
    private int marking = 1;//1:上下架操作，2:查看商品信息操作

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before setOn because the listeners are attached to the found views,
        // and setData runs last so that text set from the bean and the server response passes
        // through the watchers and fills the cached fields.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dianshang_activity_put_away_and_back_mobile);
        findView();
        setOn();
        setData();
    }

    private void setData() {
        rq = VolleyHttp.getAppRequestQueue(this);
        app = (SolnerioApplication) getApplication();
        // Expects extras on the intent; getInt returns 0 for a missing key, and setUpOrDown then
        // stores mode 0, which checkData treats as delist.
        Bundle b = getIntent().getExtras();
        getUpOrDown = b.getInt("upOrDown");
        marking = b.getInt("mark");
        setUpOrDown(getUpOrDown);
        // The stock and cuxiaoprice values from the bean prefill their fields only when they are
        // positive.
        PutAwayBean bean = app.getBean();
        prodId = bean.getProdid();
        productId = bean.getProductid();
        //不显示配送范围
        findViewById(R.id.view_paisong_dis_all).setVisibility(View.GONE);
        // The request is asynchronous, so the stock and points set below usually appear before the
        // response arrives, and a positive cuxiaoprice from the server later overwrites the points
        // field.
        iniDate(productId);
        if (bean.getStock() > 0) {
            editStock.setText(String.valueOf(bean.getStock()));
        }
        if (bean.getCuxiaoprice() > 0)
            editCuxiaoJF.setText(String.valueOf(bean.getCuxiaoprice()));
    }

    /**
     * 请求网络接口获取商品信息
     *
     * @param productID 商品id
     */
    private void iniDate(long productID) {
        // A zero id sends no request and shows no loading dialog, so the form stays empty and only
        // the bean values are filled in.
        if (productID != 0) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("loading");
            mLoadingDialog.show();
            Map<String, Object> reMap = new HashMap<String, Object>();
            Log.e("id", productID + "");
            reMap.put("productId", productID);
            LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                    "shop/ProductsjServlet", reMap,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e("response", response);
                                mLoadingDialog.dismiss();
                                JSONObject jsonObject = new JSONObject(response);
                                // flat 0 is the success case; any other value shows the server's
                                // desc text.
                                if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                    String json = jsonObject.getString("obj");
                                    NewProductDetal bean = VolleyHttp.getGson().fromJson(json.toString(), NewProductDetal.class);
                                    // Setting the price first fires its watcher while cardPrice is
                                    // still null, so no discount is computed; the card price set
                                    // next fires the other watcher, which computes zhekou from
                                    // both values.
                                    editPrice.setText(String.valueOf(bean.getPrice()));
                                    editCardPrice.setText(String.valueOf(bean.getNewprice()));
                                    editPromise.setText(bean.getFwpromise());
                                    if (bean.getCuxiaoprice() > 0)
                                        editCuxiaoJF.setText(String.valueOf(bean.getCuxiaoprice()));
                                    editSpecName.setText(bean.getSpecname());
                                    // Setting "10" also fires the hour watcher, which caches it in
                                    // breakFaith.
                                    editHour.setText("10");
                                    if (bean.getMoney() > 0) {
                                        // The voucher amount is set before the expiry date below
                                        // because its watcher clears time on any nonempty text; in
                                        // the other order the loaded date would be wiped.
                                        editCpMoney.setText(String.valueOf(bean.getMoney()));
                                    } else {
                                        editCpMoney.setText("0");
                                    }

                                    // The server's discount replaces the value the card price
                                    // watcher just computed.
                                    zhekou = bean.getZhekou();
                                    if (zhekou == 10) {
                                        tvZheKou.setText("无折扣");
                                    } else {
                                        tvZheKou.setText(zhekou + ZHE);
                                    }
                                    time = bean.getValide();
                                    // A blank date is stored as null so that the voucher watcher
                                    // and the date button treat it as not chosen.
                                    if (time == null || "".equals(time.trim())) {
                                        time = null;
                                    } else {
                                        buDatePick.setText(time);
                                    }
                                    TextView tvUnit = (TextView) findViewById(R.id.apap_tv_unit);
                                    tvUnit.setText(bean.getUnit());
                                    if (bean.getRecommend() == 0) {
                                        boolRecommend = false;
                                    } else {
                                        boolRecommend = true;
                                    }
                                    cbRecommend.setChecked(boolRecommend);
                                    tvTuijianTag.setVisibility(boolRecommend ? View.VISIBLE : View.GONE);
                                } else {
                                    ToastUtil.show(DianshangPutAwayAndBackInMobileActivity.this, jsonObject.getString("desc"));
                                }
                                // Runs whether or not flat was 0: delist mode disables every input
                                // including recommend and distance, while view mode (marking 2)
                                // leaves the checkboxes and the distance field enabled.
                                if (upOrDown == 2) {
                                    setAllEditText(false);
                                } else if (marking == 2) {
                                    setEnable();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(DianshangPutAwayAndBackInMobileActivity.this, "网络错误，请退出重试");
                }
            });
            rq.add(request);
        }
    }

    private void setOn() {
        buDatePick.setOnClickListener(this);
        buBack.setOnClickListener(this);
        cbPaidjs.setOnClickListener(this);
        cbStorejs.setOnClickListener(this);
        cbBankjs.setOnClickListener(this);
        cbRecommend.setOnClickListener(this);
        cbPeisong.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        findViewById(R.id.read_detail_info).setOnClickListener(this);
        editPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                price = s.toString();
                // The discount is computed only when both prices are nonempty, so typing a retail
                // price before any share price changes nothing else.
                if (cardPrice != null && !NULL.equals(cardPrice) && price != null && !NULL.equals(price)) {
                    double p, c;
                    try {
                        p = Double.valueOf(price);
                        c = Double.valueOf(cardPrice);
                    } catch (NumberFormatException e) {
                        // Text that does not parse, such as a lone ".", leaves zhekou and the
                        // label unchanged.
                        return;
                    }
                    // A share price above the retail price is rejected; clearing editCardPrice
                    // fires its own watcher, which sets cardPrice to "" and shows the prompt to
                    // enter a share price.
                    if (p < c) {
                        ToastUtil.show(DianshangPutAwayAndBackInMobileActivity.this, "分享价不能高于零售价");
                        editCardPrice.setText("");
                        zhekou = 0;
                        tvZheKou.setText(NULL);
                    } else {
                        // Example: retail 12 and share 10 give 10/12*10 = 8.333, formatted to 8.3
                        // and shown as "8.3折"; equal prices give 10, shown as no discount; a
                        // retail price of 0 gives zhekou 0.
                        if (p > 0) zhekou = Double.valueOf(df.format((c / p) * 10));
                        else zhekou = 0;
                        if (zhekou == 10) tvZheKou.setText("无折扣");
                        else {
                            tvZheKou.setText(zhekou + ZHE);
                        }
                    }
                }
            }
        });
        editCardPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only warns when no retail price has been cached yet; the keystroke is still
                // accepted.
                if (price == null || price.equals("")) {
                    ToastUtil.show(DianshangPutAwayAndBackInMobileActivity.this, "请选输入零售价");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                cardPrice = s.toString();
                // An empty share price leaves zhekou and the discount label at their last values.
                if (cardPrice.equals("")) {
                    ToastUtil.show(DianshangPutAwayAndBackInMobileActivity.this, "请输入分享价");
                } else if (price != null && !price.equals("")) {
                    double p, c;
                    try {
                        p = Double.valueOf(price);
                        c = Double.valueOf(cardPrice);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (p < c) {
                        ToastUtil.show(DianshangPutAwayAndBackInMobileActivity.this, "分享价不能高于零售价");
                        // cardPrice is emptied before setText because the watcher re-entered by
                        // setText returns early on "" and does no other work.
                        cardPrice = NULL;
                        editCardPrice.setText(NULL);
                        zhekou = 0;
                        tvZheKou.setText(NULL);
                    } else {
                        if (p > 0) zhekou = Double.valueOf(df.format((c / p) * 10));
                        else zhekou = 0;
                        if (zhekou == 10) tvZheKou.setText("无折扣");
                        else {
                            tvZheKou.setText(zhekou + ZHE);
                        }
                    }
                }
            }
        });
        editCpMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text sets the amount to 0, and showTimePick then refuses to open.
                if (s.toString().equals("")) {
                    cpMoney = 0;
                } else {
                    try {
                        // Text that does not parse keeps the previous cpMoney.
                        cpMoney = Double.valueOf(s.toString());
                    } catch (Exception e) {
                    }
                    // Any nonempty change to the voucher amount drops the chosen expiry date, so
                    // the date must be picked again.
                    if (time != null) {
                        time = null;
                        buDatePick.setText("选择时间");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //额外积分
        editCuxiaoJF.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals("")) {
                    tvHongBaoFlag.setText("");
                } else {
                    try {
                        double jf = Double.valueOf(s.toString());
                        // A positive value shows how much stored value each order will deduct,
                        // using Double's text, e.g. "5" is shown as 5.0; zero or a negative value
                        // clears the note.
                        if (jf > 0) tvHongBaoFlag.setText("每笔订单将扣除您" + jf + "元储值");
                        else tvHongBaoFlag.setText("");
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editHour.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                breakFaith = s.toString();
                // Hours above 72 are rejected; e.g. "80" shows the limit toast and clears the
                // field, and the re-entered watcher then sees "" and stops.
                if (!breakFaith.equals("") && Integer.parseInt(breakFaith) > 72) {
                    ToastUtil.show(DianshangPutAwayAndBackInMobileActivity.this, "爽约时间不能超过72小时");
                    breakFaith = "";
                    editHour.setText("");
                }
            }
        });
        editSpecName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str != null) {
                    String trim = str.trim();
                    // When trimming shortens the text, setText writes the trimmed value back,
                    // which re-enters this watcher; the second pass finds nothing to trim and
                    // takes the else branch, so the recursion ends, and the cursor is moved to the
                    // end.
                    if (trim.length() < str.length()) {
                        specName = trim;
                        editSpecName.setText(specName);
                        editSpecName.setSelection(specName.length());
                    } else {
                        specName = trim;
                    }
                }
            }
        });
    }

    private void findView() {
        //隐藏库存
        findViewById(R.id.kucun).setVisibility(View.GONE);
        daodianjia = (TextView) findViewById(R.id.daodianjia);
        daodianjia.setText("到店价");

        buDatePick = (Button) findViewById(R.id.paab_bu_select_date);
        buBack = findViewById(R.id.paab_bu_back);
        editPrice = (EditText) findViewById(R.id.paab_edit_price);
        viewPaiSongDis = (LinearLayout) findViewById(R.id.view_paisong_dis);
        editCardPrice = (EditText) findViewById(R.id.paab_huiyuan_price);
        editPaiSongDis = (EditText) findViewById(R.id.paab_edit_paisong_dis);
        editCpMoney = (EditText) findViewById(R.id.paab_edit_djq);
        editCuxiaoJF = (EditText) findViewById(R.id.paab_edit_jifen);
        editStock = (EditText) findViewById(R.id.paab_edit_stock);
        editHour = (EditText) findViewById(R.id.paab_edit_hour);
        editPromise = (EditText) findViewById(R.id.paab_edit_service_promise);
        editSpecName = (EditText) findViewById(R.id.paab_edit_specname);
        cbPaidjs = (CheckBox) findViewById(R.id.paab_cb_chuzhi);
        cbStorejs = (CheckBox) findViewById(R.id.paab_cb_daodian);
        cbBankjs = (CheckBox) findViewById(R.id.bankJieSuan);
        cbRecommend = (CheckBox) findViewById(R.id.paab_cb_recommend);
        cbPeisong = (CheckBox) findViewById(R.id.paab_cb_peisong);
        imgRight = (ImageView) findViewById(R.id.imageView1);
        tvZheKou = (TextView) findViewById(R.id.paab_tv_zhekou);
        tvHongBaoFlag = (TextView) findViewById(R.id.tv_flag_of_hongbao);
        tvTuijianTag = (TextView) findViewById(R.id.tv_tuijian_tag);
        tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        // Set before setOn attaches the hour watcher, so this text does not reach breakFaith; the
        // field is also disabled, so the user cannot edit the hour.
        editHour.setText("10");
        editHour.setEnabled(false);
        setUpOrDown(1);
    }

    /**
     * Disables only the text inputs and the date button; unlike setAllEditText it leaves the
     * checkboxes and the distance field enabled.
     */
    private void setEnable() {
        editSpecName.setEnabled(false);
        editPrice.setEnabled(false);
        editCardPrice.setEnabled(false);
        editCpMoney.setEnabled(false);
        editCuxiaoJF.setEnabled(false);
        editHour.setEnabled(false);
        editStock.setEnabled(false);
        editPromise.setEnabled(false);
        buDatePick.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView1:
                editCardPrice.clearFocus();
                editPrice.clearFocus();
                checkData();
                break;
            case R.id.paab_bu_back:
                finish();
                break;
            case R.id.paab_bu_select_date://代金券到期时间
                showTimePick();
                break;
            case R.id.paab_cb_chuzhi://储值付
                // Each tap sets the flag and the box back to checked, so stored value payment
                // cannot be turned off here.
                boolPaidjs = true;
                cbPaidjs.setChecked(boolPaidjs);
                break;
            case R.id.paab_cb_peisong://是否配送
                // INVISIBLE hides the distance row but keeps its space in the layout, unlike GONE.
                boolPeiSong = boolPeiSong ? false : true;
                cbPeisong.setChecked(boolPeiSong);
                if (boolPeiSong) {
                    viewPaiSongDis.setVisibility(View.VISIBLE);
                } else {
                    viewPaiSongDis.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.paab_cb_recommend://推荐
                boolRecommend = boolRecommend ? false : true;
                cbRecommend.setChecked(boolRecommend);
                if (boolRecommend) {
                    tvTuijianTag.setVisibility(View.VISIBLE);
                } else {
                    tvTuijianTag.setVisibility(View.GONE);
                }
                break;
            case R.id.read_detail_info:
                Intent in = new Intent(this, ShangXiaJiaDetailInfoActivity.class);
                startActivity(in);
                break;
            case R.id.paab_cb_daodian://到店付
                // Like stored value payment, in-store payment is re-checked on every tap.
                boolStorejs = true;
                cbStorejs.setChecked(boolStorejs);
                break;
            case R.id.bankJieSuan:
                // The bank box is re-checked on every tap and has no flag of its own.
                cbBankjs.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * 确认上下架时，校验界面所有现有数据
     */
    private void checkData() {
        // Checks run in order and only the first failure is shown; they read the values cached by
        // the watchers, not the EditTexts.
        if (price == null || price.equals("")) {
            ToastUtil.show(this, "请输入零售价！");
        } else if (cardPrice == null || cardPrice.equals("")) {
            ToastUtil.show(this, "请输入分享价！");
        } else if (!boolCyberjs && !boolPaidjs && !boolStorejs) {
            ToastUtil.show(this, "至少需要选择一种结算方式！");
        } else if (specName == null || specName.equals("")) {
            ToastUtil.show(this, "请输入个性标题");
        } else {
            // Points and the service promise are read straight from their fields, and empty points
            // are sent as "0".
            cuxiaoPrice = editCuxiaoJF.getText().toString();
            if (cuxiaoPrice == null || cuxiaoPrice.equals("")) {
                cuxiaoPrice = "0";
            }
            stock = "1";
            fwpromise = editPromise.getText().toString();
            if (stock == null || stock.equals("")) {
                if (getUpOrDown == 1) {
                    ToastUtil.show(this, "请输入库存量！");
                    return;
                }
                stock = "0";
            }
            // Mode 1 asks to confirm listing; any other mode, including 0, asks to confirm
            // delisting.
            if (upOrDown == 1) {
                showDialog("上架");
            } else {
                showDialog("下架");
            }
        }
    }

    /**
     * 提交数据到后台，接收后台消息
     */
    private void submitData() {
        // Reuses the loading dialog created by iniDate, or creates one when no detail fetch ran.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        // Only modes 1 and 2 set a title, so any other mode keeps the dialog's previous title.
        if (upOrDown == 1) {
            mLoadingDialog.setTitle("上架中");
        } else if (upOrDown == 2) {
            mLoadingDialog.setTitle("下架中");
        }
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianYueId", app.getUser_2().getQianYueId());
        reMap.put("state", upOrDown);
        reMap.put("specname", specName);
        reMap.put("price", price);
        reMap.put("cardPrice", cardPrice);
        // The discount is sent as the double computed by the watchers or loaded from the server.
        reMap.put("zheKou", zhekou);
        if (productId != 0) {
            reMap.put("productId", productId);
        }
        reMap.put("prodId", prodId);
        reMap.put("cuxiaoPrice", cuxiaoPrice);
        reMap.put("stock", stock);
        reMap.put("fwpromise", fwpromise);
        reMap.put("isShift", 0);

        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "shop/ProdDssjServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                    mLoadingDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    // flat 2 offers the margin payment screen and keeps this screen open so the
                    // user can submit again afterwards.
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 2) {
                        showJiaoBaoDialog();//提示缴纳保证金
                    } else if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        // Both refresh flags are set to 1 before finishing, which the existing
                        // comment marks as requesting a refresh.
                        RefreshUtil.isMobileNotRefresh = 1;
                        RefreshUtil.isMobileHadRefresh = 1;//1表示刷新
                        finish();
                        ToastUtil.show(DianshangPutAwayAndBackInMobileActivity.this, jsonObject.getString("desc"));
                    } else {
                        ToastUtil.show(DianshangPutAwayAndBackInMobileActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(DianshangPutAwayAndBackInMobileActivity.this, "网络错误，请退出重试");
            }
        });
        rq.add(request);
    }

    /**
     * 选择代金券日期Dialog
     */
    private void showTimePick() {
        // The voucher amount watcher sets cpMoney, so a date can only be picked after a positive
        // amount has been entered.
        if (cpMoney <= 0) {
            ToastUtil.show(this, "请先填写代金券金额！");
            return;
        } else {
            timepickerview = (View) LayoutInflater.from(this).inflate(
                    R.layout.timepicker, null);
            ScreenInfo screenInfo = new ScreenInfo(this);
            wheelMain = new WheelMain(timepickerview);
            wheelMain.screenheight = screenInfo.getHeight();
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based (January is 0) and is passed to the picker unchanged.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            wheelMain.initDateTimePicker(year, month, day);
            mAlertDialog = new AlertDialog.Builder(this);
            mAlertDialog.setTitle("选择时间");
            mAlertDialog.setView(timepickerview);
            mAlertDialog
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The local time shadows the field, so the field is assigned through
                            // the outer instance below.
                            String time = wheelMain.getTime();
                            // Today or a later date is accepted and shown on the button; an
                            // earlier date shows a toast and keeps the previous choice.
                            if (TimeUtil.isTimeBigOrSameToday(time)) {
                                DianshangPutAwayAndBackInMobileActivity.this.time = time;
                                buDatePick.setText(time);
                            } else {
                                ToastUtil.show(DianshangPutAwayAndBackInMobileActivity.this, "不能选择今天以前的时间哦！");
                            }
                        }
                    });
            mAlertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            mAlertDialog.show();
        }
    }


    /**
     * Acts only when the mode changes: 1 and 2 set the title, and any other value keeps the title
     * but is still stored.
     */
    private void setUpOrDown(int upOrDown) {
        if (upOrDown != this.upOrDown) {
            switch (upOrDown) {
                case 1:
                    tvTitle.setText("店商商品上架");
                    break;
                case 2:
                    tvTitle.setText("店商商品下架");
                    break;
                default:
                    break;
            }
            this.upOrDown = upOrDown;
        }

    }

    /**
     * Confirming opens the margin payment screen on top of this one, and cancelling only closes
     * the dialog.
     */
    private void showJiaoBaoDialog() {
        AlertDialog dialog = (new AlertDialog.Builder(this))
                .setTitle("提示")
                .setMessage("您还没缴纳保证金，是否去缴纳保证金？")
                .setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent in = new Intent(DianshangPutAwayAndBackInMobileActivity.this,
                                        ShopWalletSaveMarginActivity.class);
                                startActivity(in);
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Covers more views than setEnable, including the distance field and the recommend checkbox.
     */
    private void setAllEditText(boolean isEnabled) {
        editSpecName.setEnabled(isEnabled);
        editPrice.setEnabled(isEnabled);
        editCardPrice.setEnabled(isEnabled);
        editCpMoney.setEnabled(isEnabled);
        editCuxiaoJF.setEnabled(isEnabled);
        editPaiSongDis.setEnabled(isEnabled);
        editHour.setEnabled(isEnabled);
        editStock.setEnabled(isEnabled);
        editPromise.setEnabled(isEnabled);
        buDatePick.setEnabled(isEnabled);
        cbRecommend.setEnabled(isEnabled);
    }

    /**
     * The action word is placed into the question, and only the confirm button calls submitData.
     */
    private void showDialog(String action) {
        AlertDialog dialog = (new AlertDialog.Builder(this))
                .setTitle("提示")
                .setMessage("您确定" + action + "该产品？")
                .setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitData();
                            }
                        }).create();
        dialog.show();
    }
}
