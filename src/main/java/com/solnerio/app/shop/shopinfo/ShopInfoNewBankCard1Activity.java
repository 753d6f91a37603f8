/*
 * Lets a shop user add a new payout account, personal or corporate, by entering a holder or
 * company name, an account number, an SMS code, a province, a city, a bank and a branch, then
 * posting them to the server. Each resume fetches the current holder and card through loadData,
 * and only a successful reply wires the views, so every click path depends on that first response.
 * Province and city lists come from getFuzzyAddress into one shared list shown by
 * ListOfFuzzyAddressPop, which reports picks back through onSecoundTypeItemClick. Branches come
 * from getFenBankName into ListOfBanksPop, which reports back through onSelectedBank. Every server
 * reply is JSON in which flat 0 means success; otherwise desc is usually shown. Changing the bank,
 * province or city clears the chosen branch, because the branch list depends on all three.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BankInfo;
import com.solnerio.app.bean.FuzzyAddress;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.interfaces.SelectBankListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ListOfBanksPop;
import com.solnerio.app.view.ListOfFuzzyAddressPop;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoNewBankCard1Activity extends Activity implements View.OnClickListener, ListOfFuzzyAddressPop.OnAddressSelectedListener, ItemSelectedListener, SelectBankListener {

    /**
     * Volley queue created lazily in loadData, start1 or getFuzzyAddress. getFenBankName and start
     * use it without creating it, which works because their buttons are wired only after loadData
     * has run.
     */
    private RequestQueue rq;
    /**
     * One dialog reused by most requests: the caller sets its title and shows it, and the response
     * and error handlers dismiss it. Address requests neither show nor dismiss it.
     */
    private LoadingDialog mLoadingDialog;

    private TextView tv_farem;
    private TextView tv_cardnum;
    private EditText editNewCard;
    private EditText editCheck;
    private EditText edt_yanzhengma;

    private RadioButton tu1;
    private RadioButton tu2;

    private SolnerioApplication app;
    /**
     * Countdown for the SMS code button. It starts after a successful code request and is
     * cancelled in onDestroy so its callbacks stop touching the button.
     */
    private TimeCount time;
    private String bankName;// 户主姓名
    private String bankCard;// 卡号
    private TextView tvProvince;
    private TextView tvCity;
    private View viewProvince;
    private TextView tvFenHangName;
    /**
     * Address popup built on first use and anchored to the province view. It is handed either
     * province or city entries each time it is shown.
     */
    private ListOfFuzzyAddressPop pop;
    /**
     * Holds whichever address list was fetched last, province or city. onSecoundTypeItemClick
     * indexes into it, so it has to match the list the popup is currently showing.
     */
    private List<FuzzyAddress> mListFuzzyAdress;
    /**
     * Branch list for the chosen bank and city, cleared and refilled in place on every fetch
     * rather than replaced.
     */
    private List<BankInfo> listBank;
    private ListOfBanksPop popBank;

    /**
     * Chosen province and city. A city can only be set once a province exists, and it is reset to
     * null when a different province is picked, so a non-null city implies a non-null province.
     */
    private FuzzyAddress fuzzyAddressProvince;
    private FuzzyAddress fuzzyAddressCity;
    /**
     * Chosen branch. It stays null until one is picked in ListOfBanksPop and is reset by
     * clearBranch.
     */
    private BankInfo mBankInfo;

    /**
     * Placeholder texts shown in the province and city views while nothing is chosen.
     */
    private final String SHENG = "省份";
    private final String CITY = "市";
    /**
     * Endpoints indexed by the action passed to getFuzzyAddress: 0 fetches provinces and 1 fetches
     * cities.
     */
    private final String[] GET_ADDRESS_URLS = new String[]{"ShengServlet", "CityServlet"};
    private Button btn_yanzhengma;
    private Button buOk;
    private String newCard;
    private String yzm;
    private Spinner spinnerName;
    /**
     * Bank name taken from the spinner. It is sent both when listing branches and when saving.
     */
    private String selectedBankName;
    /**
     * Value read from the launching intent, 0 if absent, and sent unchanged with the save request.
     */
    private long whid;
    private int type;//1,对私  0,对公
    private EditText edt_huzhu;
    private TextView tv_huzhu;
    private TextView tv_tishi;
    /**
     * Holder or company name typed by the user, read in start.
     */
    private String house;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_info_new_bankcard1);
        whid = getIntent().getLongExtra("whid", 0);
        SoftPanUtil.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.parent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on creation. Returning to the screen therefore
        // refetches the account and rewires the views, which puts the form back in personal mode
        // while the province, city and branch fields keep their values.
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick or finish callback runs against the button of a destroyed
        // screen.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Fetches the account's current holder name and card for qianYueId and, on flat 0, stores them
     * and calls findViewSetOn. On any other flat the desc is shown and the views stay unwired. A
     * missing key becomes an empty string, which later makes the code button show the
     * identity-verification message instead of requesting a code.
     */
    private void loadData() {
        if (mLoadingDialog == null)
            mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setTitle("账户信息获取中");
        mLoadingDialog.show();
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianYueId", ShopSP.getQianyueid(this));
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "shop/ChlBankDatumServlet", reMap,
                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        mLoadingDialog.dismiss();
                        try {
                            Log.e("selectedName", "length " + response.length());
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // obj arrives as a JSON string, so it is parsed a second time.
                                JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                                if (obj.has("huzhu")) {
                                    bankName = obj.getString("huzhu");
                                } else {
                                    bankName = "";
                                }
                                if (obj.has("bankcard")) {
                                    bankCard = obj.getString("bankcard");
                                } else {
                                    bankCard = "";
                                }
                                findViewSetOn();
                            } else {
                                ToastUtil.show(ShopInfoNewBankCard1Activity.this,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLoadingDialog.dismiss();
                        ToastUtil.show(ShopInfoNewBankCard1Activity.this, "网络错误，请退出重试");
                    }
                });
        rq.add(request);
    }


    /**
     * Binds the views and listeners and puts the form in personal mode. Province and city chosen
     * earlier survive because they live in fields, and they are written back into their views
     * below.
     */
    private void findViewSetOn() {
        View back = findViewById(R.id.shop_title_back);
        back.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        tvTitle.setText("添加账户");

        tu1 = (RadioButton) findViewById(R.id.tu1);
        tu1.setOnClickListener(this);
        tu2 = (RadioButton) findViewById(R.id.tu2);
        tu2.setOnClickListener(this);
        // The default mode is personal (type 1), which matches the labels set just below.
        tu1.setChecked(true);
        type = 1;

        tv_farem = (TextView) findViewById(R.id.tv_farem);
        tv_cardnum = (TextView) findViewById(R.id.tv_cardnum);

        tv_huzhu = (TextView) findViewById(R.id.tv_huzhu);
        edt_huzhu = (EditText) findViewById(R.id.edt_huzhu);
        edt_yanzhengma = (EditText) findViewById(R.id.edt_yanzhengma);
        editNewCard = (EditText) findViewById(R.id.si_new_bank_card_edit_card);
        tv_huzhu.setText("银行卡户主:");
        tv_cardnum.setText("卡           号:");
        tv_farem.setVisibility(View.GONE);
        DoubleUtil.setHintTextSize(editNewCard, "请输入新的银行卡号", 16);
        DoubleUtil.setHintTextSize(edt_huzhu, "请输入银行卡户主姓名", 16);

        // Falls back to the stored mobile number when no holder name is known.
        if (StringUtil.isNotEmpty(bankName)) {
            tv_farem.setText("请添加" + bankName + "的银行卡");
        } else {
            tv_farem.setText("请添加" + ShopSP.getMobile(this) + "的银行卡");
        }
        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        tv_tishi.setText("请输入" + ShopSP.getMobile(this) + "收到的短信验证码");

        btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);
        btn_yanzhengma.setOnClickListener(this);
        buOk = (Button) findViewById(R.id.button1);
        spinnerName = (Spinner) findViewById(R.id.spinner1);
        tvFenHangName = (TextView) findViewById(R.id.tv_bank_fenhang_name);
        tvProvince = (TextView) findViewById(R.id.smam_tv_select_province);
        tvCity = (TextView) findViewById(R.id.smam_tv_select_city);

        viewProvince = findViewById(R.id.smam_view_select_province);
        viewProvince.setOnClickListener(this);
        buOk.setOnClickListener(this);
        tvFenHangName.setOnClickListener(this);
        viewProvince.setOnClickListener(this);
        findViewById(R.id.smam_view_select_city).setOnClickListener(this);
        tvFenHangName.setOnClickListener(this);
        // Shows the chosen names when present and the placeholders otherwise, so a re-run after a
        // resume keeps earlier picks visible.
        tvCity.setText(fuzzyAddressCity == null ? CITY : fuzzyAddressCity.getCityname());
        tvProvince.setText(fuzzyAddressProvince == null ? SHENG : fuzzyAddressProvince.getName());
        // Any spinner change records the bank and drops the branch, since branches are listed per
        // bank.
        spinnerName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedBankName = spinnerName.getSelectedItem().toString();
                clearBranch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 获取所有分行
     */
    private void getFenBankName() {
        // This is reached from onClick only after a city is chosen, which also guarantees a
        // province. The caller shows the dialog that these handlers dismiss.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("type", 2);
        reMap.put("recbankname", selectedBankName);
        // The location is sent as province,city, with removeChar trimming each name. For example,
        // a province name ending in 省 and a city name ending in 市 both lose that last character.
        reMap.put("reccityname", removeChar(fuzzyAddressProvince.getName()) + "," + removeChar(fuzzyAddressCity.getCityname()));

        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "shop/MyBankNameServlet", reMap,
                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("selectedName", response);
                            mLoadingDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // obj is itself a JSON array string, so it is parsed again.
                                JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
                                int len = jArray.length();
                                if (listBank == null) {
                                    listBank = new ArrayList<BankInfo>();
                                } else {
                                    listBank.clear();
                                }
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    try {
                                        // An entry that Gson cannot map is skipped silently, so
                                        // the popup may list fewer branches than the server
                                        // returned.
                                        BankInfo mBankInfo = VolleyHttp.getGson().fromJson(json.toString(),
                                                BankInfo.class);
                                        listBank.add(mBankInfo);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                // The popup is created once, with the first list and bank name,
                                // and registered so picks reach onSelectedBank. Later fetches only
                                // show it again, with listBank refilled in place.
                                if (popBank == null) {
                                    popBank = new ListOfBanksPop(
                                            ShopInfoNewBankCard1Activity.this,
                                            ShopInfoNewBankCard1Activity.this, listBank, selectedBankName);
                                    popBank.setOnBottomClickListener(ShopInfoNewBankCard1Activity.this);
                                    popBank.show(tvFenHangName);
                                } else {
                                    popBank.show(tvFenHangName);
                                }
                            } else {
                                ToastUtil.show(ShopInfoNewBankCard1Activity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(ShopInfoNewBankCard1Activity.this, "网络错误，请退出重试");
            }
        });
        rq.add(request);
    }

    /**
     * If the text contains 市 or 省 anywhere, this drops its last character, whatever that character
     * is; otherwise the text is returned unchanged. For a three-character name ending in 省, the
     * result is its first two characters. A null argument would throw, which callers avoid by
     * checking the city first.
     */
    private String removeChar(String str) {
        if (str.contains("市") || str.contains("省")) {
            return str.substring(0, str.length() - 1);
        }
        return str;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                start();
                break;
            case R.id.shop_title_back://关闭
                finish();
                break;
            // Switching the account type clears the typed name and relabels the form. The typed
            // card number and code are kept.
            case R.id.tu1://对私
                type = 1;
                tu1.setChecked(true);
                tu2.setChecked(false);
                tv_huzhu.setText("银行卡户主:");
                tv_cardnum.setText("卡           号:");
                edt_huzhu.setText("");
                edt_huzhu.setEnabled(true);
                tv_farem.setVisibility(View.GONE);
                DoubleUtil.setHintTextSize(editNewCard, "请输入新的银行卡号", 16);
                DoubleUtil.setHintTextSize(edt_huzhu, "请输入银行卡户主姓名", 16);
                break;
            case R.id.tu2:  //对公
                type = 0;
                tu1.setChecked(false);
                tu2.setChecked(true);

                tv_farem.setVisibility(View.GONE);
                tv_huzhu.setText("单位名称:");
                tv_cardnum.setText("对公账户:");
                edt_huzhu.setText("");
                edt_huzhu.setEnabled(true);
                DoubleUtil.setHintTextSize(editNewCard, "请输入新的对公账户", 16);
                DoubleUtil.setHintTextSize(edt_huzhu, "请输入单位名称", 16);
                break;
            case R.id.tv_bank_fenhang_name:
                // The branch query needs the city, so the list is refused until a city exists.
                if (fuzzyAddressCity == null) {
                    ToastUtil.show(this, "请先选择开户行地址");
                    return;
                }
                if (mLoadingDialog == null)
                    mLoadingDialog = new LoadingDialog(this);
                mLoadingDialog.setTitle("分行信息获取中");
                mLoadingDialog.show();
                getFenBankName();
                break;
            case R.id.smam_view_select_province:
                getFuzzyAddress(0);
                break;
            case R.id.smam_view_select_city:
                getFuzzyAddress(1);
                break;
            // A code is requested only when loadData returned a holder name.
            case R.id.btn_yanzhengma:
                if (StringUtil.isNotEmpty(bankName)) {
                    start1();
                } else {
                    ToastUtil.show(this,"您还未实名认证，去【我的】-【设置】-【账号与安全】页面进行实名认证");
                }
                break;
        }
    }

    /**
     * Requests an SMS code for the account, sending the holder and card fetched in loadData with
     * checkMarking 0. flat 0 starts the countdown, flat 1 shows desc and flat 99 sends the user to
     * log in again. Any other value re-enables the button and shows desc only for one specific
     * message.
     */
    private void start1() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setTitle("请求发送中");
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianYueId", ShopSP.getQianyueid(this));
        reMap.put("checkMarking", 0);
        reMap.put("bankName", bankName);
        reMap.put("bankCard", bankCard);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "shop/UpdateBankCardServlet", reMap,
                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);
                            mLoadingDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // One-second ticks over 60 seconds, so 45500 ms remaining shows
                                // 45秒. The clickable flag set on the next line is overridden by
                                // the countdown's first tick, which disables the button.
                                time = new TimeCount(60000, 1000);
                                time.start();
                                btn_yanzhengma.setClickable(true);

                            } else {
                                if (jsonObject.getInt("flat") == 1) {
                                    ToastUtil.show(ShopInfoNewBankCard1Activity.this,
                                            jsonObject.getString("desc"));
                                } else if (jsonObject.getInt("flat") == 99) {
                                    ToastUtil.reLogin(ShopInfoNewBankCard1Activity.this, true);
                                } else {
                                    if (jsonObject.getString("desc").equals("获取验证码时间间隔不能小于一分钟!")) {
                                        btn_yanzhengma.setClickable(true);
                                        ToastUtil.show(ShopInfoNewBankCard1Activity.this, jsonObject.getString("desc"));
                                    } else
                                        btn_yanzhengma.setClickable(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLoadingDialog.dismiss();
                        ToastUtil.show(ShopInfoNewBankCard1Activity.this, "网络连接失败");
                    }
                });
        rq.add(request);
    }

    /**
     * 获取省份或城市
     */
    private void getFuzzyAddress(final int action) {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        // The action for each display is passed to show, so one popup serves both lists.
        if (pop == null) {
            pop = new ListOfFuzzyAddressPop(this, viewProvince, action, this);
        }
        HashMap<String, Object> reMap = new HashMap<String, Object>();
        switch (action) {
            case 1:// 市
                if (fuzzyAddressProvince == null) {
                    ToastUtil.show(this, "请先选择省份");
                    return;
                }
                // There is no break here, so execution continues into default, which builds and
                // sends the request for either action.
                reMap.put("sId", fuzzyAddressProvince.getId());
            default:
                LlJsonHttp request = new LlJsonHttp(this,
                        Method.GET, GET_ADDRESS_URLS[action],
                        reMap, new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
                                int len = jArray.length();
                                if (mListFuzzyAdress == null) {
                                    mListFuzzyAdress = new ArrayList<FuzzyAddress>();
                                } else {
                                    mListFuzzyAdress.clear();
                                }
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    try {
                                        FuzzyAddress nBean = VolleyHttp.getGson().fromJson(json.toString(),
                                                FuzzyAddress.class);
                                        mListFuzzyAdress.add(nBean);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                // An empty result shows neither a popup nor a message.
                                if (mListFuzzyAdress != null && mListFuzzyAdress.size() != 0) {
                                    pop.show(mListFuzzyAdress, action);
                                }
                            } else {
                                ToastUtil.show(ShopInfoNewBankCard1Activity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Address requests show no loading dialog, so only a message is shown
                        // here.
                        ToastUtil.show(ShopInfoNewBankCard1Activity.this, "网络错误");
                    }
                });
                rq.add(request);
                break;
        }
    }

    /**
     * Sets the save button's clickable state and background only when the state actually changes.
     * true uses login_btn_select, and false uses btn_select_press.
     */
    public void changeButton(boolean b) {
        if (buOk.isClickable() != b) {
            buOk.setClickable(b);
            if (b) {
                buOk.setBackgroundResource(R.drawable.login_btn_select);
            } else {
                buOk.setBackgroundResource(R.drawable.btn_select_press);
            }
        }
    }


    /**
     * Countdown driving the SMS code button. The button is disabled and shows the seconds left
     * while it runs, then is re-enabled with retry text.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 第一个参数是倒计时的总时长，第二个参数是倒计时的间隔
        }

        @Override
        public void onFinish() {// 倒计时完成后调用
            btn_yanzhengma.setText("重新验证");
            btn_yanzhengma.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 每个间隔回调一次
            btn_yanzhengma.setClickable(false);
            btn_yanzhengma.setText(millisUntilFinished / 1000 + "秒");
        }
    }


    /**
     * Validates in order the name, card number, code, city and branch, showing the first failure
     * and stopping before any request. The city check also guards the province use below. Only the
     * one bank name compared here may skip the branch. A flat 0 reply shows desc and closes the
     * screen; any other flat shows desc and the screen stays open.
     */
    private void start() {
        newCard = editNewCard.getText().toString();
        yzm = edt_yanzhengma.getText().toString();
        house = edt_huzhu.getText().toString();
        if (type == 1) {
            if (StringUtil.isEmpty(house)) {
                ToastUtil.show(this, "请输入银行卡户主！");
                return;
            }
        } else if (type == 0) {
            if (StringUtil.isEmpty(house)) {
                ToastUtil.show(this, "请输入单位名称！");
                return;
            }
        }
        if (StringUtil.isEmpty(newCard)) {
            ToastUtil.show(this, "请输入新卡号");
        } else if (StringUtil.isEmpty(yzm)) {
            ToastUtil.show(this, "验证码");
        } else if (fuzzyAddressCity == null) {
            ToastUtil.show(this, "请选择开户行地址");
        } else if (!"中国工商银行".equals(selectedBankName) && mBankInfo == null) {
            ToastUtil.show(this, "请选择分行地址");
        } else {//继续下一步
            if (mLoadingDialog == null)
                mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("修改中,请稍等");
            mLoadingDialog.show();
            Map<String, Object> reMap = new HashMap<String, Object>();
            reMap.put("qianYueId", ShopSP.getQianyueid(this));
            reMap.put("proving", yzm);
            reMap.put("type", type);
            reMap.put("whid", whid);
            reMap.put("house", house);
            // branchinfo below is the branch code and branch name joined by a comma, or empty when
            // no branch was chosen.
            reMap.put("bankCard", newCard);
            // 工商银行可不选分行
            reMap.put("branchinfo", mBankInfo == null ? "" : mBankInfo.getBankbranchcode() + "," + mBankInfo.getBankbranchname());
            reMap.put("bankCardName", selectedBankName);
            // Uses the same province,city format as the branch query, so the saved address matches
            // the one the branches were listed for.
            reMap.put("bankcardaddress", removeChar(fuzzyAddressProvince.getName()) + "," + removeChar(fuzzyAddressCity.getCityname()));
            LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/UpdateBankCardSuServlet", reMap,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e("response", response);
                                mLoadingDialog.dismiss();
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject != null && jsonObject.has("flat")
                                        && jsonObject.getInt("flat") == 0) {
                                    ToastUtil.show(ShopInfoNewBankCard1Activity.this, jsonObject.getString("desc"));
                                    finish();
                                } else {
                                    ToastUtil.show(ShopInfoNewBankCard1Activity.this, jsonObject.getString("desc"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mLoadingDialog.dismiss();
                            ToastUtil.show(ShopInfoNewBankCard1Activity.this, "网络连接失败");
                        }
                    });
            rq.add(request);
        }
    }

    /**
     * Callback from the address popup, where id is an index into mListFuzzyAdress. Picking the
     * same province again (same bianma) changes nothing and keeps the city and branch. A different
     * province resets the city to its placeholder and drops the branch. A city pick always
     * replaces the city and drops the branch.
     */
    @Override
    public void onSecoundTypeItemClick(int action, int id) {
        switch (action) {
            case 0:// 省份
                if (fuzzyAddressProvince == null
                        || !fuzzyAddressProvince.getBianma().equals(mListFuzzyAdress.get(id).getBianma())) {
                    fuzzyAddressProvince = mListFuzzyAdress.get(id);
                    fuzzyAddressCity = null;
                    tvCity.setText("市");
                    tvProvince.setText(fuzzyAddressProvince.getName());
                    clearBranch();
                }
                break;
            case 1:// 城市
                fuzzyAddressCity = mListFuzzyAdress.get(id);
                tvCity.setText(fuzzyAddressCity.getCityname());
                clearBranch();
                break;
        }
    }

    /**
     * Required by ItemSelectedListener; nothing on this screen reacts to it.
     */
    @Override
    public void onItemClicked(int whichOne) {
    }

    @Override
    public void onItemSelectedChanged(int whichOne, boolean isChecked) {

    }

    /**
     * Resets the branch and its label only when one was chosen, so an untouched label is never
     * rewritten.
     */
    private void clearBranch() {
        if (mBankInfo != null) {
            mBankInfo = null;
            tvFenHangName.setText("选择分行");
        }
    }

    /**
     * Callback from ListOfBanksPop. The stored entry supplies the branch code and name for
     * branchinfo in start.
     */
    @Override
    public void onSelectedBank(BankInfo entity) {
        mBankInfo = entity;
        tvFenHangName.setText(mBankInfo.getBankbranchname());
    }
}
