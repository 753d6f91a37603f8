/*
 * Adds a clerk to a shop in two steps: the user types a phone number or picks one from contacts,
 * requests a verification code, then submits that code. Both steps POST to "zm/InviteDYServlet"
 * with mobile and whid, and submitting also sends authcode. onClick reads the input fields into
 * the phone, code and nicheng fields, which the request methods then use. A successful code
 * request starts a 60-second TimeCount that relabels the code button, and onDestroy cancels it.
 * The contact picker returns through onActivityResult, which cleans up the number before putting
 * it in the phone field.
 */
package com.solnerio.app.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import phonelist.PhoneListActivity;

public class ShopAdddianyuanActivity extends Activity implements View.OnClickListener {
    private TextView title;// 标题
    private LoadingDialog mLoadingDialog;
    private Button button1;// 提交
    private TextView header;
    private EditText mobile;// 手机号码
    private EditText beizhu;
    private EditText yanzhengma;//验证码
    private Button btn_select_phone;
    private RequestQueue rq;
    private LinearLayout ll_beizhu;//备注
    private RelativeLayout rl_yanzhengma;//验证码页面
    private TextView tv_1;//文字说明
    private LinearLayout ll_leixing;//店员类型
    private Button buHuoqu;//获取验证码按钮
    private String phone;//手机号
    private String nicheng;//昵称
    private String code;//验证码
    private TimeCount time; //计时器
    private TextView tv_tishi;//提示语
    /**
     * Read from the "whid" intent extra, 0 when the extra is absent. It is sent with both requests
     * and passed on to the records screen.
     */
    private long whid;//店铺id
    Spinner spinner;
    private ArrayAdapter<String> adapter;
    List<String> typeList;//类型
    /**
     * Written only by the spinner listener, which maps list position 0 to 0 and position 1 to 1.
     */
    private int state=0; //状态 0为收银员，1为垫资人


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_adddianyuan);
        title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("添加店员");
        whid = getIntent().getLongExtra("whid", 0l);
        header = (TextView) findViewById(R.id.main_header);
        // The header starts GONE, so its records link is not visible even though a click listener
        // is attached below.
        header.setVisibility(View.GONE);
        header.setText("添加记录");
        header.setOnClickListener(this);//添加的记录
        button1 = (Button) findViewById(R.id.button1);
        button1.setOnClickListener(this);//提交
        mobile = (EditText) findViewById(R.id.et_phone_num);

        DoubleUtil.setHintTextSize(mobile, "请填写你要添加的人的手机号", 16);
        beizhu = (EditText) findViewById(R.id.et_bei_zhu_ming);

        DoubleUtil.setHintTextSize(beizhu, "请输入店员昵称", 16);

        yanzhengma = (EditText) findViewById(R.id.et_yangzhengma);
        DoubleUtil.setHintTextSize(yanzhengma, "请输入被添加人收到的验证码", 16);


        btn_select_phone = (Button) findViewById(R.id.btn_select_phone);//选择通讯录
        btn_select_phone.setOnClickListener(this);
        findViewById(R.id.shop_title_back).setOnClickListener(this);//返回

        buHuoqu = (Button) findViewById(R.id.send_code);//获取验证码
        buHuoqu.setOnClickListener(this);
        buHuoqu.setClickable(true);


        rl_yanzhengma = (RelativeLayout) findViewById(R.id.rl_yanzhengma1);//验证码
        ll_beizhu = (LinearLayout) findViewById(R.id.ll_beizhu);//添加备注（输入框）
        rl_yanzhengma.setVisibility(View.VISIBLE);


        tv_1 = (TextView) findViewById(R.id.tv_1);//文字说明
        tv_1.setVisibility(View.VISIBLE);


        ll_leixing = (LinearLayout) findViewById(R.id.ll_leixing);//店员类型
        // The type row is hidden, but the spinner inside it still gets its adapter and listener,
        // so state keeps its default of 0 unless a selection fires.
        ll_leixing.setVisibility(View.GONE);

        spinner = (Spinner) findViewById(R.id.spinner1);

        typeList = new ArrayList<String>();
        typeList.add("收银员");
        typeList.add("垫资人");
        // 将可选内容与ArrayAdapter连接起来
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, typeList);

        // 设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

        spinner.setAdapter(adapter);

//    添加事件Spinner事件监听
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // The position is shifted to a 1-based type: position 0 gives 1 and state 0,
                // position 1 gives 2 and state 1. Any other position leaves state unchanged.
                int clerkType = arg2 + 1;
                if (clerkType == 1) {

                    state=0;// 收银员
                } else if (clerkType == 2) {

                    state=1;//垫资人
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_phone://选择通讯录
                // The permission is checked against InnerAPI.context, not this activity. If it is
                // not granted and no rationale is due, only READ_CONTACTS is requested with code
                // 0. If a rationale is due, API 23 and above ask for a long permission list with
                // code 123, and older APIs do nothing.
                if (ContextCompat.checkSelfPermission(InnerAPI.context, Manifest.permission
                        .READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    Intent in = new Intent(ShopAdddianyuanActivity.this, PhoneListActivity.class);
                    // The picked number comes back in onActivityResult under PHONE_LIST (20).
                    startActivityForResult(in, PHONE_LIST);
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest
                        .permission.READ_CONTACTS)) {
//					需要索要权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 0);
                } else {
                    if (Build.VERSION.SDK_INT >= 23) {
                        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS, Manifest.permission
                                .ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest
                                .permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.READ_CONTACTS,
                                Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS, Manifest.permission.CAMERA};
                        ActivityCompat.requestPermissions(this, mPermissionList, 123);
                    }
                }
                break;

            case R.id.send_code://获取验证码
                phone = mobile.getText().toString();//手机号
                // Checks run in order: empty input shows a prompt, then StringUtil.isTel checks
                // the format. Only a number that passes both reaches huoquyanzhnegma.
                if (phone == null) {
                    ToastUtil.show(this, "请输入手机号!");
                    return;
                } else {
                    if (phone.equals("")) {
                        ToastUtil.show(this, "请输入手机号!");
                        return;
                    } else if (!StringUtil.isTel(phone)) {
                        ToastUtil.show(this, "请输入正确手机号!");
                        return;
                    }
                }
                huoquyanzhnegma();//获取验证码
                break;

            case R.id.button1://确定按钮
                // Submitting checks only that the number is not empty and is exactly 11 characters
                // long, then that the code is not empty per StringUtil.isEmpty. The nickname is
                // read but not checked.
                phone = mobile.getText().toString();
                code = yanzhengma.getText().toString();
                nicheng = beizhu.getText().toString();

                if ("".equals(phone)) {
                    ToastUtil.show(this, "请输入手机号");
                } else if (phone.length() != 11) {
                    ToastUtil.show(this, "请输入正确手机号");
                } else if (StringUtil.isEmpty(code)) {
                    ToastUtil.show(this, "请输入验证码");
                } else {
                    commet();//提交
                }
                break;

            case R.id.shop_title_back:
                this.finish();
                break;

            case R.id.main_header:
                Intent in14 = new Intent();
                in14.setClass(this, ShopadddianyuanJiluActivity.class);
                // The records screen gets the same shop id that this screen received.
                in14.putExtra("whid", whid);//店铺id
                startActivity(in14);
                break;


            default:
                break;
        }
    }


    //获取验证码
    private void huoquyanzhnegma() {
        // The app-wide Volley queue is fetched lazily and kept in rq, so the code request and the
        // submit share it.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("mobile", phone);//手机号码
        reMap.put("whid", whid);
        // Same endpoint as commet, but without authcode.
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "zm/InviteDYServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Branches on the integer "flat": 0 is success, 1 shows desc, and 99 forces a
                    // re-login. Any other value is compared against one exact desc text. getInt or
                    // getString throws JSONException when a key is missing or has the wrong type,
                    // and the catch below only prints it.
                    if (jsonObject != null && jsonObject.has("flat")) {

                        if (jsonObject.getInt("flat") == 0) {
                            // On success the "obj" string from the response fills the nickname
                            // field before the countdown starts.
                            beizhu.setText(jsonObject.getString("obj"));

                            // 60000 ms in total with 1000 ms ticks. Each tick shows whole seconds
                            // left, for example 45500 ms shows "45秒".
                            time = new TimeCount(60000, 1000);//60s,间隔1s刷新
                            time.start();//计时开始
                            // The button stays clickable during the countdown, and onTick keeps
                            // setting it clickable on every tick as well.
                            buHuoqu.setClickable(true);
                            buHuoqu.setBackgroundResource(R.drawable.btn_select_press);

                        } else if (jsonObject.getInt("flat") == 1) {
                            ToastUtil.show(ShopAdddianyuanActivity.this, jsonObject.getString("desc"));

                        } else if (jsonObject.getInt("flat") == 99) {
                            ToastUtil.reLogin(ShopAdddianyuanActivity.this, true);
                        } else if (jsonObject.getString("desc").equals("获取验证码时间间隔不能小于一分钟!")) {
                            buHuoqu.setClickable(true);
                            buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
                            ToastUtil.show(ShopAdddianyuanActivity.this, jsonObject.getString("desc"));

                        } else {
                            // The normal background is restored without any message.
                            buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
                            buHuoqu.setClickable(true);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast, and the button keeps its current look.
                ToastUtil.show(ShopAdddianyuanActivity.this, "网络错误");
            }
        });
        rq.add(request);

    }

    //提交
    private void commet() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        // The dialog is created once, made non-cancelable so the user cannot dismiss it while the
        // request is running, and reused for later submits.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCancelable(false);

        }
        mLoadingDialog.setTitle("提交中");
        mLoadingDialog.show();


        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("mobile", phone);//手机号码
        reMap.put("whid", whid);
        reMap.put("authcode", code);//验证码
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "zm/InviteDYServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                    // The dialog is dismissed before parsing, so it still closes when the JSON is
                    // malformed.
                    mLoadingDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat")) {

                        // On flat 0 the screen shows desc and closes. flat 1 shows desc, flat 99
                        // forces a re-login, and other values only close the dialog.
                        if (jsonObject.getInt("flat") == 0) {
                            ToastUtil.show(ShopAdddianyuanActivity.this, jsonObject.getString("desc"));
                            finish();


                        } else if (jsonObject.getInt("flat") == 1) {
                            ToastUtil.show(ShopAdddianyuanActivity.this, jsonObject.getString("desc"));
                        } else if (jsonObject.getInt("flat") == 99) {
                            ToastUtil.reLogin(ShopAdddianyuanActivity.this, true);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(ShopAdddianyuanActivity.this, "网络错误");
            }
        });
        rq.add(request);

    }

    /**
     * Used both by startActivityForResult in onClick and by the matching check in
     * onActivityResult.
     */
    private final int PHONE_LIST = 20;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked here. When data is null the method returns early, before
        // super.onActivityResult runs.
        if (requestCode == PHONE_LIST) {

            if (data == null) {
                return;
            }
            phone = data.getStringExtra("phone");
            if (phone != null) {

                // Example: "+86 138-0000-0000" loses "+86", then its spaces, then its hyphens, and
                // becomes "13800000000". Em dashes are stripped too. If nothing is left, the field
                // keeps its old text.
                if (phone.startsWith("+86")) {

                    phone = phone.substring(3, phone.length());

                }
                if (phone.contains(" ")) {
                    phone = phone.replace(" ", "");
                }
                if (phone.contains("-")) {
                    phone = phone.replace("-", "");
                }
                if (phone.contains("—")) {
                    phone = phone.replace("—", "");
                }
                if (phone.length() > 0) {
                    mobile.setText(phone);
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from writing to the button after the activity is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    private final int RESULT_CODE_PICK_PHONE_NUM = 37;
    // 获取验证码倒计时的类
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

        }

        /**
         * When the countdown ends, the button switches to the "re-verify" label and its normal
         * background.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            buHuoqu.setText("重新验证");
            buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
            buHuoqu.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick reapplies the pressed background and the seconds label.
            buHuoqu.setClickable(true);
            buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
            buHuoqu.setText((millisUntilFinished / 1000) + "秒");

        }
    }

}
