/*
 * Lets a shop put a group-buy product on sale or take it off. The form holds a retail price, a
 * share price, a discount derived from the two, a title, an end date, stock, a service promise and
 * a recommend flag. onCreate binds the views, attaches the listeners, then reads the mode from the
 * "upOrDown" intent extra and the product ids from the application's shared bean; when that bean
 * carries a real token id, a detail request fills the form. Text watchers keep price, cardPrice
 * and specName in step with the fields and recompute zhekou whenever both prices parse. The
 * right-hand image either validates, confirms and posts the whole form, or posts a take-off
 * request; on success it sets the RefreshUtil flags and closes the screen.
 */
package com.solnerio.app.shop;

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
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.NewProductDetal;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.shop.wallet.ShopWalletSaveMarginActivity;
import com.solnerio.app.timepick.ScreenInfo;
import com.solnerio.app.timepick.WheelMain;
import com.solnerio.app.util.ShopSP;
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
 * 这是团购产品的上下架界面
 */
public class PutAwayAndBackToken2Activity extends Activity implements View.OnClickListener {
    private Button buDatePick;
    private View buBack;
    private EditText editPrice, editCardPrice, editStock, editPromise, editSpecName;
    private CheckBox cbSolneRioBi, cbRecommend;
    private View timepickerview;
    private WheelMain wheelMain;
    private AlertDialog.Builder mAlertDialog;
    private String time;
    private ImageView imgRight;
    private TextView tvZheKou;
    private TextView tvTuijianTag;
    /**
     * Appended to the discount number, so 8.5 is shown as "8.5折".
     */
    private final String ZHE = "折";
    private final String NULL = "";
    /**
     * Formats to at most one decimal with US symbols, so the output uses a point and
     * Double.valueOf can read it back; 6.666… becomes "6.7".
     */
    private DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
    /**
     * Share price divided by retail price, times ten, so 10 means no discount. The watchers
     * recompute it, iniDate overwrites it with the loaded value, and submitData sends it as
     * "zheKou".
     */
    private double zhekou;
    private RequestQueue rq;
    private LoadingDialog mLoadingDialog;
    /**
     * price and cardPrice mirror the price fields through their watchers, and specName holds the
     * trimmed title text. stock and fwpromise are read from their fields only in checkData.
     */
    private String price, cardPrice, stock, fwpromise, specName;
    private TextView tvTitle;
    /**
     * boolRecommend tracks the recommend checkbox and is sent as 1 or 0. The three settlement
     * flags feed the settlement check in checkData.
     */
    private boolean boolPaidjs = true, boolCyberjs = true, boolStorejs = true, boolRecommend = false;
    /**
     * Copied from the application bean in setData and sent as "prodId" on submit.
     */
    private long prodId;
    /**
     * Key for the detail and take-off requests; submitData sends it as "pid" only when nonzero.
     */
    private long productId;
    /**
     * Filled from the detail reply; while it is null, submitData sends no "id".
     */
    private NewProductDetal bean;
    // 上下架 1：上架  2：下架
    private int getUpOrDown;
    /**
     * Mode in effect. It starts at 0, so the setUpOrDown(1) call in findView always passes the
     * change check. After setData it equals the intent extra, because setUpOrDown stores any value
     * that differs.
     */
    private int upOrDown = 0;
    SolnerioApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_put_away_and_back_token);
        // The order matters: setOn and setData use the views found here, and text loaded by
        // setData runs through the watchers attached by setOn.
        findView();
        setOn();
        setData();
    }

    /**
     * 设置默认数据，取决于上下架状态 OR 编辑
     */
    private void setData() {
        rq = VolleyHttp.getAppRequestQueue(this);
        app = (SolnerioApplication) getApplication();
        // Mode comes from the intent and replaces the default put-on title when it differs.
        getUpOrDown = getIntent().getExtras().getInt("upOrDown");
        setUpOrDown(getUpOrDown);
        // This local PutAwayBean hides the NewProductDetal field of the same name and supplies
        // only the ids, token id and stock.
        PutAwayBean bean = app.getBean();
        prodId = bean.getProdid();
        productId = bean.getProductid();
        // An existing entry is loaded only when the token id is neither 0 nor -1; otherwise the
        // form starts empty.
        if (bean.getTokenid() != 0 && bean.getTokenid() != -1) {
            iniDate(bean.getProductid());
            // Stock is taken from the shared bean straight away, not from the detail reply.
            editStock.setText(String.valueOf(bean.getStock()));
        }
    }

    /**
     * 初始化数据
     *
     * @param id
     */
    private void iniDate(long id) {
        // A zero id sends nothing and leaves the form unchanged.
        if (id != 0) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("loading");
            mLoadingDialog.show();
            Map<String, Object> reMap = new HashMap<String, Object>();
            Log.e("id", id + "");
            reMap.put("pid", id);
            LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/TTokenDetailServlet", reMap, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        Log.e("response", response);
                        // The dialog is dismissed before parsing, so a malformed reply still
                        // closes it.
                        mLoadingDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(response);
                        // A "flat" of 0 marks success in each of the replies handled by this
                        // screen.
                        if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                            String json = jsonObject.getString("obj");
                            bean = VolleyHttp.getGson().fromJson(json.toString(), NewProductDetal.class);
                            // setText fires the watchers. The retail watcher runs while cardPrice
                            // may still be empty, then the share watcher computes zhekou, which
                            // the next lines replace with the server's value.
                            editPrice.setText(String.valueOf(bean.getPrice()));
                            editCardPrice.setText(String.valueOf(bean.getNewprice()));
                            editSpecName.setText(bean.getSpecname());
                            zhekou = bean.getZhekou();
                            if (zhekou == 10) {
                                tvZheKou.setText("无折扣");
                            } else {
                                tvZheKou.setText(zhekou + ZHE);
                            }
                            // time is kept even for a past date; only a date after today is
                            // written onto the button.
                            time = bean.getEndtime();
                            if (TimeUtil.isTimeBigToday(time) && time != null && !"".equals(time.trim())) {
                                buDatePick.setText(time);
                            }
                            TextView tvUnit = (TextView) findViewById(R.id.apap_tv_unit);
                            tvUnit.setText(bean.getUnit());
                            // Any nonzero recommend value counts as on.
                            if (bean.getRecommend() == 0) {
                                boolRecommend = false;
                            } else {
                                boolRecommend = true;
                            }
                            cbRecommend.setChecked(boolRecommend);
                            editPromise.setText(bean.getContent());
                        } else {
                            ToastUtil.show(PutAwayAndBackToken2Activity.this, jsonObject.getString("desc"));
                        }
                        // In take-off mode the inputs are locked once any reply arrives, whatever
                        // its flat value. The submit image stays enabled.
                        if (upOrDown == 2) {
                            setAllEditText(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(PutAwayAndBackToken2Activity.this, "网络错误，请退出重试");
                }
            });
            rq.add(request);
        }
    }

    /**
     * 设置事件
     */
    private void setOn() {
        buDatePick.setOnClickListener(this);
        buBack.setOnClickListener(this);
        cbSolneRioBi.setOnClickListener(this);
        cbRecommend.setOnClickListener(this);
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
                // Raw field text; recomputation happens only when both prices are non-empty.
                price = s.toString();
                if (cardPrice != null && !"".equals(cardPrice) && price != null && !"".equals(price)) {
                    // Text that does not parse as a number yet, such as a lone point, is
                    // skipped until it does.
                    double p, c;
                    try {
                        p = Double.valueOf(price);
                        c = Double.valueOf(cardPrice);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // A share price above the retail price clears the share field. That re-runs
                    // its watcher, which empties cardPrice, and the discount label is blanked.
                    if (p < c) {
                        ToastUtil.show(PutAwayAndBackToken2Activity.this, "分享价不能高于零售价");
                        editCardPrice.setText(NULL);
                        zhekou = 0;
                        tvZheKou.setText(NULL);
                    } else {
                        // For retail 100 and share 85: 85/100*10 = 8.5, shown as "8.5折". Equal
                        // prices give 10 and "无折扣". A zero retail with a zero share gives 0.
                        if (p > 0) {
                            zhekou = Double.valueOf(df.format(c / p * 10));
                        } else {
                            zhekou = 0;
                        }
                        if (zhekou == 10) {
                            tvZheKou.setText("无折扣");
                        } else {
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
                // Warns when the share field is about to change before a retail price exists. The
                // edit itself still goes through.
                if (price == null || price.equals("")) {
                    ToastUtil.show(PutAwayAndBackToken2Activity.this, "请选输入零售价");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                cardPrice = s.toString();
                // An empty share price only shows a toast; zhekou and the label keep their last
                // values.
                if (cardPrice.equals("")) {
                    ToastUtil.show(PutAwayAndBackToken2Activity.this, "请输入分享价");
                } else {
                    if (price == null || price.equals("")) {

                    } else {
                        double p, c;
                        try {
                            p = Double.valueOf(price);
                            c = Double.valueOf(cardPrice);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // Same rule as the retail watcher. cardPrice is cleared first, and
                        // setText(NULL) re-enters this watcher with empty text, so the "enter
                        // share price" toast also appears.
                        if (p < c) {
                            ToastUtil.show(PutAwayAndBackToken2Activity.this, "分享价不能高于零售价");
                            cardPrice = "";
                            editCardPrice.setText(NULL);
                            zhekou = 0;
                            tvZheKou.setText(NULL);
                        } else {
                            // For retail 30 and share 20: 20/30*10 = 6.666…, formatted to 6.7 and
                            // shown as "6.7折".
                            if (p > 0) {
                                zhekou = Double.valueOf(df.format(c / p * 10));
                            } else {
                                zhekou = 0;
                            }
                            if (zhekou == 10) {
                                tvZheKou.setText("无折扣");
                            } else {
                                tvZheKou.setText(zhekou + ZHE);
                            }
                        }
                    }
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
                // specName always stores the trimmed text, so the submitted title has no leading
                // or trailing blanks. Blank-only input gives "", which checkData rejects.
                String str = s.toString();
                if (str != null) {
                    String trim = str.trim();
                    if (str.length() > 0 && str.charAt(0) <= ' ') {
                        specName = trim;
                        // setText re-enters this watcher once. The text no longer starts with a
                        // space by then, so it stops. A space typed after a word stays in the
                        // field. setSelection keeps the cursor at the end.
                        editSpecName.setText(trim);
                        editSpecName.setSelection(trim.length());
                    } else {
                        specName = trim;
                    }
                }
            }
        });
    }

    /**
     * findview
     */
    private void findView() {
        buDatePick = (Button) findViewById(R.id.paab_bu_time);
        buBack = findViewById(R.id.paab_bu_back);
        editPrice = (EditText) findViewById(R.id.paab_edit_price);
        editCardPrice = (EditText) findViewById(R.id.paab_huiyuan_price);
        editStock = (EditText) findViewById(R.id.paab_edit_stock);
        editPromise = (EditText) findViewById(R.id.paab_edit_service_promise);
        editSpecName = (EditText) findViewById(R.id.paab_edit_specname);
        cbSolneRioBi = (CheckBox) findViewById(R.id.paab_cb_daodian);
        cbRecommend = (CheckBox) findViewById(R.id.paab_cb_recommend);
        imgRight = (ImageView) findViewById(R.id.imageView1);
        tvZheKou = (TextView) findViewById(R.id.paab_tv_zhekou);
        tvTuijianTag = (TextView) findViewById(R.id.tv_tuijian_tag);
        tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        // Sets the put-on title as the default before the intent's mode is read.
        setUpOrDown(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paab_bu_back:
                finish();
                break;
            case R.id.paab_cb_daodian:
                // The settlement checkbox is forced back to checked on every click, so it cannot
                // be cleared.
                boolStorejs = true;
                cbSolneRioBi.setChecked(boolStorejs);
                break;
            case R.id.paab_cb_recommend:
                // A CheckBox toggles itself on click. Setting it from the flag keeps the field,
                // the box and the tag visibility in step.
                boolRecommend = boolRecommend ? false : true;
                cbRecommend.setChecked(boolRecommend);
                if (boolRecommend) {
                    tvTuijianTag.setVisibility(View.VISIBLE);
                } else {
                    tvTuijianTag.setVisibility(View.GONE);
                }
                break;
            case R.id.imageView1:
                editCardPrice.clearFocus();
                editPrice.clearFocus();
                // Put-on mode validates and asks for confirmation before posting. Any other mode
                // value posts a take-off for productId at once, with no dialog.
                if (upOrDown == 1) {
                    checkData();
                } else {
                    putAway(productId);
                }
                break;
            case R.id.paab_bu_time:
                showTimePick();
                break;
            case R.id.read_detail_info:
                Intent in = new Intent(this, ShangXiaJiaDetailInfoActivity.class);
                startActivity(in);
                break;
            default:
                break;

        }
    }

    /**
     * 提交之前检查数据进行相关显示
     */
    private void checkData() {

        // Checks run in order and stop at the first failure with a toast: retail price, share
        // price, settlement, title, end time, stock. Prices are only checked for presence; the
        // watchers enforce their order.
        if (price == null || price.equals("")) {
            ToastUtil.show(PutAwayAndBackToken2Activity.this, "请输入零售价！");
            return;
        }
        if (cardPrice == null || cardPrice.equals("")) {
            ToastUtil.show(PutAwayAndBackToken2Activity.this, "请输入分享价！");
            return;
        }
        // Passes when at least one settlement flag is set.
        if (boolCyberjs || boolPaidjs || boolStorejs) {

        } else {
            ToastUtil.show(PutAwayAndBackToken2Activity.this, "至少需要选择一种结算方式！");
            return;
        }
        if (specName == null || specName.equals("")) {
            ToastUtil.show(PutAwayAndBackToken2Activity.this, "请输入个性标题");
            return;
        }
        // time is set only by confirming the picker or by the detail reply.
        if (time == null || "".equals(time.trim())) {
            ToastUtil.show(PutAwayAndBackToken2Activity.this, "请选择团购结束时间");
            return;
        }
        stock = editStock.getText().toString();
        fwpromise = editPromise.getText().toString();
        // Empty stock becomes "0" when the intent asked for put-on; any other extra value requires
        // a number.
        if (stock == null || stock.equals("")) {
            if (getUpOrDown == 1) {
                stock = "0";
            } else {
                ToastUtil.show(PutAwayAndBackToken2Activity.this, "请输入库存量！");
                return;
            }
        }
        if (upOrDown == 1) {
            showDialog("上架");
        } else {
            showDialog("下架");
        }
    }

    /**
     * 提交数据
     */
    private void submitData() {
        // The loading dialog is reused when iniDate already created one.
        if (mLoadingDialog == null)
            mLoadingDialog = new LoadingDialog(this);
        if (upOrDown == 1) {
            mLoadingDialog.setTitle("上架中");
        } else if (upOrDown == 2) {
            mLoadingDialog.setTitle("下架中");
        }
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        if (bean != null) {
            reMap.put("id", bean.getId());
        }
        reMap.put("qianYueId", ShopSP.getQianyueid(this));
        reMap.put("specname", specName);
        // Prices are sent as the entered text, while the discount is sent as a number.
        reMap.put("price", price);
        reMap.put("newprice", cardPrice);
        reMap.put("zheKou", zhekou);
        if (productId != 0) {
            reMap.put("pid", productId);
        }
        reMap.put("prodId", prodId);
        reMap.put("endtime", time);
        reMap.put("stock", stock);
        reMap.put("content", fwpromise);
        if (boolRecommend) {
            reMap.put("recommend", 1);
        } else {
            reMap.put("recommend", 0);
        }

        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/TTokenGroundingServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                    mLoadingDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    // A "flat" of 2 opens the deposit prompt and keeps this screen open with its
                    // data.
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 2) {
                        showJiaoBaoDialog();
                    } else if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        // Both group refresh flags are set to 1 before the screen closes.
                        RefreshUtil.isGroupHadRefresh = 1;
                        RefreshUtil.isGroupNotRefresh = 1;
                        finish();
                        ToastUtil.show(PutAwayAndBackToken2Activity.this, jsonObject.getString("desc"));
                    } else {
                        ToastUtil.show(PutAwayAndBackToken2Activity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(PutAwayAndBackToken2Activity.this, "网络错误，请退出重试");
            }
        });
        rq.add(request);
    }

    /**
     * 展示时间选择器
     */
    private void showTimePick() {
        // Each open builds a fresh picker view and WheelMain.
        timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
        View v = timepickerview.findViewById(R.id.textView1);
        v.setVisibility(View.INVISIBLE);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The wheels start at today's date.
        wheelMain.initDateTimePicker(year, month, day);

        mAlertDialog = new AlertDialog.Builder(this);
        mAlertDialog.setTitle("选择时间");
        mAlertDialog.setView(timepickerview);
        mAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This local time hides the field, so the field is assigned through the outer
                // instance.
                String time = wheelMain.getTime();
                // Only dates after today are accepted. An earlier pick shows a toast and keeps the
                // previous time and button text.
                if (TimeUtil.isTimeBigToday(time)) {
                    PutAwayAndBackToken2Activity.this.time = time;
                    buDatePick.setText(time);
                } else {
                    ToastUtil.show(PutAwayAndBackToken2Activity.this, "所选的时间必须是今天之后的");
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

    /**
     * 上下架
     *
     * @param upOrDown
     */
    private void setUpOrDown(int upOrDown) {
        // Only a changed value takes effect. Values 1 and 2 set the title; any other value is
        // stored without changing the title. For example, an extra of 2 after findView's 1 gives
        // the take-off title and upOrDown 2.
        if (upOrDown != this.upOrDown) {
            switch (upOrDown) {
                case 1:
                    tvTitle.setText("团购产品上架");
                    break;
                case 2:
                    tvTitle.setText("团购产品下架");
                    break;
                default:
                    break;
            }
            this.upOrDown = upOrDown;
        }
    }

    /**
     * 显示 交保证金 对话框
     */
    private void showJiaoBaoDialog() {
        // Confirming opens the margin screen on top without finishing this one, so the user can
        // come back and submit again.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").
                setMessage("您还没缴纳保证金，是否去缴纳保证金？").
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent in = new Intent(PutAwayAndBackToken2Activity.this, ShopWalletSaveMarginActivity.class);
                        startActivity(in);
                    }
                }).create();
        dialog.show();
    }

    /**
     * 是否可以编辑
     *
     * @param isEnabled
     */
    private void setAllEditText(boolean isEnabled) {
        // cbSolneRioBi and the submit image are left out, so a take-off can still be posted while
        // the inputs are locked.
        editSpecName.setEnabled(isEnabled);
        editPrice.setEnabled(isEnabled);
        editCardPrice.setEnabled(isEnabled);
        editStock.setEnabled(isEnabled);
        editPromise.setEnabled(isEnabled);
        cbRecommend.setEnabled(isEnabled);
        buDatePick.setEnabled(isEnabled);
    }

    /**
     * 下架
     *
     * @param id
     */
    private void putAway(long id) {
        // A zero id does nothing. Each call creates a new loading dialog.
        if (id != 0) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("下架中");
            mLoadingDialog.show();
            Map<String, Object> reMap = new HashMap<String, Object>();
            Log.e("id", id + "");
            reMap.put("pid", id);
            LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/TTokenOffShelvesServlet", reMap, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.e("response", response);
                    mLoadingDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The desc toast is shown for any parsed reply before flat is checked.
                        // Only a flat of 0 sets the refresh flags and closes the screen.
                        ToastUtil.show(PutAwayAndBackToken2Activity.this, jsonObject.getString("desc"));
                        if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                            RefreshUtil.isGroupHadRefresh = 1;
                            RefreshUtil.isGroupNotRefresh = 1;
                            finish();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(PutAwayAndBackToken2Activity.this, "网络错误，请退出重试");
                }
            });
            rq.add(request);
        }
    }

    /**
     * Cancel only closes the dialog. Confirm calls submitData, which sends the values checkData
     * just captured.
     */
    private void showDialog(String action) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").
                setMessage("您确定" + action + "该产品？").
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitData();
                    }
                }).create();
        dialog.show();
    }
}
