/*
 * Shows a city agent's product listing details and lets the agent confirm a delisting request.
 * onCreate binds the views, wires the click handlers, then calls setData. setData reads the
 * "upOrDown" and "mark" intent extras and the PutAwayBean held by the application object, then
 * iniDate POSTs the productId to "cityagent/AgentProdUpDownInfo" and fills the form from the
 * reply. Tapping imageView1 opens a confirmation dialog whose positive button runs submitData,
 * which POSTs to "cityagent/AgentProdUpDown"; flat 0 closes the screen, flat 2 offers the margin
 * payment screen, and any other value shows the server's desc. Both requests share the
 * RequestQueue, the LoadingDialog and the bean field filled by the first reply.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.shop.wallet.ShopWalletSaveMarginActivity;
import com.solnerio.app.timepick.ScreenInfo;
import com.solnerio.app.timepick.WheelMain;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市代理的产品上架和下架
 */
public class CityDailishangXiajiaActivity extends Activity implements
        OnClickListener {
    /**
     * Created by iniDate when the product id is nonzero; submitData creates one only while this is
     * still null, so one instance can serve both requests.
     */
    private LoadingDialog mLoadingDialog;
    private EditText editStock, editPromise, editSpecName, editPaiSongDis,
            editCuxiaoJF, editCpMoney, editCardPrice, paab_songhuo_price,
            editPrice, huiyuan_price;
    private TextView paab_edit_name, paab_edit_num;
    private CheckBox cbPaidjs, cbStorejs, cbBankjs, cbRecommend, cbPeisong, checkBox1;
    private Button buDatePick;
    private EditText editHour;
    private View timepickerview;
    private ImageView imgRight;
    private TextView tvZheKou, tvHongBaoFlag, tvTuijianTag, tvTitle;
    private LinearLayout  ll_zuixiaojinhuoliang, viewPaiSongDis;
    private double zhekou;
    /**
     * Voucher amount parsed from editCpMoney in showTimePick; text that does not parse counts as
     * 0.
     */
    private double cpMoney;
    private long carrydistance;
    private View buBack;
    private final String ZHE = "折", NULL = "";
    private String specName, cuxiaoPrice, stock, fwpromise, price, cardPrice,
            breakFaith;
    private String time;// 快过期商品的有效时间
    private DecimalFormat df = new DecimalFormat("#.#");
    private WheelMain wheelMain;
    private AlertDialog.Builder mAlertDialog;
    /**
     * Flags mirror checkbox states; boolRecommend and boolPeiSong are seeded from the info reply
     * and toggled in onClick, while boolPaidjs and boolStorejs are only ever set to true.
     */
    private boolean boolPaidjs = true, boolCyberjs = true, boolStorejs = true, boolRecommend = false,
            boolPeiSong = false;
    /**
     * Product detail parsed from the info reply; it stays null until a reply with flat 0 arrives,
     * and while null submitData leaves out the rebate key.
     */
    private NewProductDetal bean;
    /**
     * Current mode, changed only through setUpOrDown; starting at 0 makes the first setUpOrDown(1)
     * in findView always set the title.
     */
    private int upOrDown = 0;
    /**
     * Read from the "mark" extra; value 2 locks the setEnable subset of inputs, unless upOrDown is
     * 2.
     */
    private int marking = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the platform rejects
        // feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_city_daili_shangjia_and_xiajia);
        // ADJUST_PAN pans the window so the focused input stays visible above the soft keyboard
        // instead of the layout being resized.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Order matters: findView binds the fields that setOn attaches listeners to and that
        // setData and the reply callback write into.
        findView();
        setOn();
        setData();
    }

    /**
     * Application object cast to SolnerioApplication; it supplies the PutAwayBean stored by the
     * previous screen.
     */
    SolnerioApplication app;
    /**
     * productId keys the info request and is sent on submit only when nonzero; prodId is always
     * sent.
     */
    private long productId;
    private long prodId;
    private RequestQueue rq;

    private void setData() {
        // The queue must exist before iniDate enqueues; submitData reuses it.
        rq = VolleyHttp.getAppRequestQueue(this);
        // The starting Intent has to carry extras; getInt returns 0 for a missing key.
        Bundle b = this.getIntent().getExtras();
        app = (SolnerioApplication) this.getApplication();
        //上下架标识
        getUpOrDown = b.getInt("upOrDown");
        marking = b.getInt("mark");
        // Example: with no upOrDown extra the value is 0. findView already set upOrDown to 1, so
        // the switch matches nothing, the title keeps the 上架 text and upOrDown becomes 0. The
        // loading title in submitData and the lock in the reply callback then do not apply.
        setUpOrDown(getUpOrDown);
        // This local PutAwayBean shadows the NewProductDetal field of the same name.
        PutAwayBean bean = app.getBean();
        prodId = bean.getProdid();
        productId = bean.getProductid();
        // The request is made only for a nonzero id; with 0 no dialog appears and the form keeps
        // just the stock and promo values set below.
        iniDate(bean.getProductid());
        // Stock and promo fields are prefilled only for positive values; the info reply is
        // delivered later on the main thread and can overwrite the promo value.
        if (bean.getStock() > 0) {
            editStock.setText(String.valueOf(bean.getStock()));
        }
        if (bean.getCuxiaoprice() > 0) {
            editCuxiaoJF.setText(String.valueOf(bean.getCuxiaoprice()));
        }
    }

    /**
     * Shows the loading dialog, posts the product id, and on success copies the product detail
     * into the labels, inputs and checkboxes.
     */
    private void iniDate(long id) {
        if (id != 0) {
            mLoadingDialog = new LoadingDialog(CityDailishangXiajiaActivity.this);
            mLoadingDialog.setTitle("loading");
            mLoadingDialog.show();

            Map<String, Object> reMap = new HashMap<String, Object>();
            Log.e("id", id + "");
            reMap.put("productId", id);
            LlJsonHttp request = new LlJsonHttp(CityDailishangXiajiaActivity.this, Request.Method.POST,
                    "cityagent/AgentProdUpDownInfo", reMap,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e("response", response);
                                mLoadingDialog.dismiss();
                                JSONObject jsonObject = new JSONObject(response);
                                // flat 0 means success; a missing or other flat shows the reply's
                                // desc. A missing desc throws JSONException, which is caught
                                // below.
                                if (jsonObject != null && jsonObject.has("flat")
                                        && jsonObject.getInt("flat") == 0) {
                                    String json = jsonObject.getString("obj");
                                    // Gson maps the obj text onto NewProductDetal; the field keeps
                                    // it so submitData can send its zhekou as rebate.
                                    bean = VolleyHttp.getGson().fromJson(json.toString(), NewProductDetal.class);

                                    // Unit labels are bound here rather than in findView; each one
                                    // appends the product unit, so unit "kg" turns tv_4 into
                                    // "库存(kg)".
                                    tv_1 = (TextView) findViewById(R.id.tv_1);
                                    tv_1.setText("全国统一零售价/" + bean.getUnit());

                                    tv_2 = (TextView) findViewById(R.id.tv_2);
                                    tv_2.setText("自提价/" + bean.getUnit());

                                    tv_3 = (TextView) findViewById(R.id.tv_3);
                                    tv_3.setText("快递价/" + bean.getUnit());

                                    tv_4 = (TextView) findViewById(R.id.tv_4);
                                    tv_4.setText("库存(" + bean.getUnit() + ")");

                                    tv_5 = (TextView) findViewById(R.id.tv_5);
                                    tv_5.setText("最小进货量(" + bean.getUnit() + ")");

                                    paab_edit_name.setText(bean.getName());
                                    editPrice.setText(String.valueOf(bean.getPrice()));

                                    editCardPrice.setText(String.valueOf(bean.getNewPrice()));
                                    editPromise.setText(bean.getFwPromise());
                                    huiyuan_price.setText(String.valueOf(bean.getResalePrice()));
                                    paab_songhuo_price.setText(String.valueOf(bean.getFastPrice()));
                                    // Written only when positive, so a zero in the reply keeps the
                                    // value setData took from PutAwayBean.
                                    if (bean.getCuxiaoprice() > 0) {
                                        editCuxiaoJF.setText(String.valueOf(bean.getCuxiaoprice()));
                                    }

                                    editSpecName.setText(bean.getSpecName());

                                    // forcebuy 0 checks checkBox1 and shows the minimum-order row
                                    // with carriedout; any other value unchecks it and hides the
                                    // row.
                                    if (bean.getForcebuy() == 0) {
                                        checkBox1.setChecked(true);
                                        ll_zuixiaojinhuoliang.setVisibility(View.VISIBLE);
                                        paab_edit_num.setText(String.valueOf(bean.getCarriedout()));
                                    } else {
                                        checkBox1.setChecked(false);
                                        ll_zuixiaojinhuoliang.setVisibility(View.GONE);
                                    }
                                    // A zero or negative amount is shown as "0", which
                                    // showTimePick treats as no voucher and refuses to open the
                                    // picker.
                                    if (bean.getMoney() > 0) {
                                        editCpMoney.setText(String.valueOf(bean.getMoney()));

                                    } else {
                                        editCpMoney.setText("0");
                                    }
                                    time = bean.getValide();
                                    // Blank or whitespace-only valide is stored as null and leaves
                                    // the date button's text unchanged.
                                    if (time != null
                                            && !"".equals(time.trim())) {
                                        buDatePick.setText(time);
                                    } else {
                                        time = null;
                                    }

                                    // Any nonzero recommend counts as recommended; the tag's
                                    // visibility follows the flag.
                                    if (bean.getRecommend() == 0) {
                                        boolRecommend = false;
                                    } else {
                                        boolRecommend = true;
                                    }
                                    cbRecommend.setChecked(boolRecommend);
                                    tvTuijianTag.setVisibility(boolRecommend ? View.VISIBLE : View.GONE);
                                    // carryprod 1 means no delivery; any other value sets
                                    // boolPeiSong and shows the distance row filled with
                                    // carrydistance, so the next click on the delivery box toggles
                                    // from that state.
                                    if (bean.getCarryprod() == 1) {
                                        boolPeiSong = false;

                                    } else {
                                        boolPeiSong = true;
                                        viewPaiSongDis
                                                .setVisibility(View.VISIBLE);
                                        editPaiSongDis.setText(String.valueOf(bean.getCarrydistance()));
                                    }
                                } else {
                                    ToastUtil
                                            .show(CityDailishangXiajiaActivity.this,
                                                    jsonObject.getString("desc"));
                                }
                                // Runs after both the success and the flat-error branch. upOrDown
                                // 2 disables the wide setAllEditText set; otherwise marking 2
                                // locks the narrower setEnable set. Because upOrDown is checked
                                // first, marking has no effect in delisting mode.
                                if (upOrDown == 2) {//城市代理下架 不能编辑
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
                    // On a network failure the form keeps only the values setData placed in it.
                    mLoadingDialog.dismiss();
                    ToastUtil.show(CityDailishangXiajiaActivity.this,
                            "网络错误，请退出重试");
                }
            });
            rq.add(request);
        }

    }

    /**
     * Only these eight views get the shared listener; onClick routes them by view id.
     */
    private void setOn() {
        buDatePick.setOnClickListener(this);
        buBack.setOnClickListener(this);
        cbPaidjs.setOnClickListener(this);
        cbStorejs.setOnClickListener(this);
        cbBankjs.setOnClickListener(this);
        cbRecommend.setOnClickListener(this);
        cbPeisong.setOnClickListener(this);
        imgRight.setOnClickListener(this);
    }

    private void findView() {
        buDatePick = (Button) findViewById(R.id.paab_bu_select_date);
        buBack = findViewById(R.id.paab_bu_back);
        huiyuan_price = (EditText) findViewById(R.id.huiyuan_price);
        paab_edit_name = (TextView) findViewById(R.id.paab_edit_name);
        paab_edit_num = (TextView) findViewById(R.id.paab_edit_num);
        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        editPrice = (EditText) findViewById(R.id.paab_edit_price);
        paab_songhuo_price = (EditText) findViewById(R.id.paab_songhuo_price);
        ll_zuixiaojinhuoliang = (LinearLayout) findViewById(R.id.ll_zuixiaojinhuoliang);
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
        // Sets a default title before setData applies the intent's mode.
        setUpOrDown(1);
    }

    /**
     * Disables the price, voucher, promo, stock, promise and date inputs. Unlike
     * setAllEditText(false), it leaves huiyuan_price, paab_songhuo_price and paab_edit_num
     * enabled.
     */
    private void setEnable() {
        editSpecName.setEnabled(false);
        editPrice.setEnabled(false);
        editCardPrice.setEnabled(false);
        editCpMoney.setEnabled(false);
        editCuxiaoJF.setEnabled(false);
        editStock.setEnabled(false);
        editPromise.setEnabled(false);
        buDatePick.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paab_bu_select_date:
                showTimePick();
                break;
            case R.id.imageView1://下架
                // Focus is cleared from both price fields before the confirmation dialog opens.
                editCardPrice.clearFocus();
                editPrice.clearFocus();
                checkData();
                break;
            case R.id.paab_bu_back:
                this.finish();
                break;
            case R.id.read_detail_info:
                Intent in = new Intent(this, ShangXiaJiaDetailInfoActivity.class);
                startActivity(in);
                break;
            // The payment boxes are set back to checked on every click, so the user cannot uncheck
            // them on this screen.
            case R.id.paab_cb_chuzhi:
                boolPaidjs = true;
                cbPaidjs.setChecked(boolPaidjs);
                break;
            case R.id.paab_cb_daodian:
                boolStorejs = true;
                cbStorejs.setChecked(boolStorejs);
                break;
            case R.id.bankJieSuan:
                cbBankjs.setChecked(true);
                break;
            case R.id.paab_cb_recommend:
                // Flips the flag, then mirrors it to the checkbox and the recommend tag.
                boolRecommend = boolRecommend ? false : true;
                cbRecommend.setChecked(boolRecommend);
                if (boolRecommend) {
                    tvTuijianTag.setVisibility(View.VISIBLE);
                } else {
                    tvTuijianTag.setVisibility(View.GONE);
                }
                break;
            case R.id.paab_cb_peisong:
                boolPeiSong = boolPeiSong ? false : true;
                cbPeisong.setChecked(boolPeiSong);
                if (boolPeiSong) {
                    viewPaiSongDis.setVisibility(View.VISIBLE);
                } else {
                    // Off uses INVISIBLE, which keeps the row's space, while the recommend tag
                    // uses GONE.
                    viewPaiSongDis.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The confirmation text always uses 下架, whatever the current mode.
     */
    private void checkData() {
        showDialog("下架");
    }

    /**
     * Shows progress, posts the listing state change and reacts to the reply code.
     */
    private void submitData() {
        // Reuses the dialog iniDate created when one exists.
        if(mLoadingDialog == null){
            mLoadingDialog = new LoadingDialog(CityDailishangXiajiaActivity.this);
        }
        // A title is set only for modes 1 and 2; in any other mode the dialog keeps its previous
        // title, if it has one.
        if (upOrDown == 1) {
            mLoadingDialog.setTitle("上架中");
        }else if(upOrDown == 2){
            mLoadingDialog.setTitle("下架中");
        }
        mLoadingDialog.show();

        Map<String, Object> reMap = new HashMap<String, Object>();
        // state is always 2; rebate is added only after the detail has loaded, productId only when
        // nonzero.
        reMap.put("state", 2);
        if (bean != null) {
            reMap.put("rebate", bean.getZhekou());
        }
        if (productId != 0) {
            reMap.put("productId",productId);
        }
        reMap.put("prodId", prodId);

        LlJsonHttp request = new LlJsonHttp(CityDailishangXiajiaActivity.this, Request.Method.POST,
                "cityagent/AgentProdUpDown", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);
                            mLoadingDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);


                            // flat 2 keeps the screen open and offers the margin payment screen;
                            // the agent can come back and confirm again.
                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 2) {//返回2 缴纳保证金
                                showJiaoBaoDialog();
                            } else if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // The static RefreshUtil flags are set before finish so another
                                // screen can see that data changed.
                                RefreshUtil.isHadRefresh = 1;
                                RefreshUtil.isNotRefresh = 1;
                                CityDailishangXiajiaActivity.this.finish();
                                ToastUtil.show(CityDailishangXiajiaActivity.this,
                                        jsonObject.getString("desc"));
                            } else {
                                ToastUtil.show(CityDailishangXiajiaActivity.this,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(CityDailishangXiajiaActivity.this, "网络错误，请退出重试");
            }
        });
        rq.add(request);

    }

    /**
     * Opens the date picker only for a positive voucher amount. Example: "0" or "abc" gives 0 and
     * shows a toast, while "12.5" opens the picker.
     */
    private void showTimePick() {
        try {
            cpMoney = Double.parseDouble(editCpMoney.getText().toString().trim());
        } catch (NumberFormatException e) {
            cpMoney = 0;
        }
        if (cpMoney <= 0) {
            ToastUtil.show(CityDailishangXiajiaActivity.this, "请先填写代金券金额！");
        } else {
            timepickerview = LayoutInflater
                    .from(CityDailishangXiajiaActivity.this).inflate(R.layout.timepicker,
                            null);
            ScreenInfo screenInfo = new ScreenInfo(CityDailishangXiajiaActivity.this);
            wheelMain = new WheelMain(timepickerview);
            wheelMain.screenheight = screenInfo.getHeight();
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so January passes 0 to initDateTimePicker.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            wheelMain.initDateTimePicker(year, month, day);
            mAlertDialog = new AlertDialog.Builder(CityDailishangXiajiaActivity.this);
            mAlertDialog.setTitle("选择时间");
            mAlertDialog.setView(timepickerview);
            mAlertDialog.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String time = wheelMain.getTime();
                            // The picked value is kept only when TimeUtil accepts it as today or
                            // later. The qualified this is needed because the local time shadows
                            // the field.
                            if (TimeUtil.isTimeBigOrSameToday(time)) {
                                CityDailishangXiajiaActivity.this.time = time;
                                buDatePick.setText(time);
                            } else {
                                ToastUtil.show(CityDailishangXiajiaActivity.this,
                                        "不能选择今天以前的时间哦！");
                            }
                        }
                    });
            // Cancel only closes the dialog; the stored time is left as it was.
            mAlertDialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            mAlertDialog.show();
        }
    }

    /**
     * Raw upOrDown extra as read in setData, before setUpOrDown applies it.
     */
    private int getUpOrDown;
    /**
     * Unit labels bound and filled inside the info reply callback.
     */
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;

    /**
     * The title changes only when flat differs from the current mode. A flat other than 1 or 2
     * matches no case, so the title stays, but the value is still stored.
     */
    private void setUpOrDown(int flat) {
        //判断从点上架点上下架来的 从上架过来已经是上架点标题 从下架过来的是下架点标题
        if (flat != upOrDown) {
            switch (flat) {
                case 1:
                    tvTitle.setText("上架");
                    break;
                case 2:
                    tvTitle.setText("下架");
                    break;
            }
            upOrDown = flat;
        }
    }

    /**
     * 缴纳保证金
     */
    private void showJiaoBaoDialog() {
        // The positive button opens ShopWalletSaveMarginActivity without finishing this screen;
        // cancel only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(CityDailishangXiajiaActivity.this)
                .setTitle("提示")
                .setMessage("您还没缴纳保证金，是否去缴纳保证金？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent in = new Intent(CityDailishangXiajiaActivity.this, ShopWalletSaveMarginActivity.class);
                        startActivity(in);
                    }
                })
                .create();
        dialog.show();

    }

    /**
     * 设置所有输入框等等是否可用
     */
    private void setAllEditText(boolean isEnabled) {
        editSpecName.setEnabled(isEnabled);
        editPrice.setEnabled(isEnabled);
        editCardPrice.setEnabled(isEnabled);
        editCpMoney.setEnabled(isEnabled);
        editCuxiaoJF.setEnabled(isEnabled);
        paab_songhuo_price.setEnabled(isEnabled);
        // Unlike the other inputs, checkBox1 receives false whatever the argument is.
        checkBox1.setEnabled(false);
        editStock.setEnabled(isEnabled);
        paab_edit_num.setEnabled(isEnabled);
        editPromise.setEnabled(isEnabled);
        huiyuan_price.setEnabled(isEnabled);
    }
    /**
     * 提示窗
     */
    private void showDialog(String m) {
        // m fills the question text; only the positive button leads on to submitData.
        AlertDialog dialog=new AlertDialog.Builder(CityDailishangXiajiaActivity.this)
                .setTitle("提示")
                .setMessage("您确定" + m + "该产品？")
                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitData();
                    }
                })
                .create();
        dialog.show();

    }

}
