/*
 * Lets the user invite a store manager by phone number for a chosen shop, then posts the number
 * and the shop id to the "ms/AddLLMSDZServlet" endpoint. The number is typed in or picked from a
 * contact list, and the shop comes from a shop picker; both results arrive through
 * onActivityResult and fill the phone, name and sjdpid fields. Those fields are the state shared
 * between the click handlers and the two request methods. The code-request method and the submit
 * method send the same two fields. Each reads the server's integer "flat" code: 0 is success, 1
 * shows the server's "desc", and 99 triggers a re-login. The code-request method also runs a
 * 60-second countdown on the resend button, while submit shows a blocking loading dialog and
 * finishes the screen on success.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import phonelist.PhoneListActivity;

public class ShangjiaYaoyueDianzhangActivity extends Activity implements
        View.OnClickListener {

    private Button buHuoqu, button1;
    private RequestQueue rq;

    /**
     * Request code for the contact picker, matched in onActivityResult; the shop picker uses the
     * literal 12 instead.
     */
    private final int PHONE_LIST = 20; // 电话页面调用结果返回的标识

    /**
     * Shop id sent with both requests; it starts from the launching intent's "sjdpid" extra (0
     * when absent) and is replaced by the shop picker's result.
     */
    private int sjdpid;

    /**
     * name is only set from the shop picker result; phone is re-read from the input field on every
     * click, so a picked contact number only takes effect after it is written into that field.
     */
    private String name, phone;
    private TextView title, header, dianpu;
    private EditText mobile, beizhu, yanzhengma;
    private TimeCount time;
    private LoadingDialog mLoadingDialog;
    private String code, beizhustr;
    private final int RESULT_CODE_PICK_PHONE_NUM = 37;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_dianzhang);
        title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("添加邻郎仓店配送");
        sjdpid = getIntent().getIntExtra("sjdpid", 0);
        // The remark row and the shop row are hidden, though the shop row keeps its click
        // listener.
        findViewById(R.id.ll_beizhu).setVisibility(View.GONE);
        findViewById(R.id.rl_dianzhang).setVisibility(View.GONE);
        header = (TextView) findViewById(R.id.main_header);
        // The header is hidden but still given text and a click handler that opens the invitation
        // record screen.
        header.setVisibility(View.GONE);
        header.setTextSize(18);
        header.setText("邀约记录");
        header.setOnClickListener(this);
        button1 = (Button) findViewById(R.id.button1);
        button1.setOnClickListener(this);
        mobile = (EditText) findViewById(R.id.et_phone_num);
        beizhu = (EditText) findViewById(R.id.et_bei_zhu_ming);
        dianpu = (TextView) findViewById(R.id.tv_dianpu);
        dianpu.setOnClickListener(this);
        findViewById(R.id.btn_select_phone).setOnClickListener(this);
        findViewById(R.id.rl_dianzhang).setOnClickListener(this);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_select_phone: { // 调用电话联系人列表
                Intent intent = new Intent(this, PhoneListActivity.class);
                startActivityForResult(intent, PHONE_LIST);
            }
            break;

            // The shop row and the shop text both open the same picker with request code 12, so
            // one branch of onActivityResult handles either.
            case R.id.rl_dianzhang: // 选择店铺名称
            {
                Intent intent = new Intent();
                intent.setClass(this, SelectDianpuActivity.class);
                startActivityForResult(intent, 12);
            }
            break;
            case R.id.tv_dianpu: {
                Intent intent = new Intent();
                intent.setClass(this, SelectDianpuActivity.class);
                startActivityForResult(intent, 12);
            }
            break;
            case R.id.send_code: // 获取验证码
                // Checks run in order (empty, phone format via StringUtil.isTel, shop chosen), and
                // the first failure shows a toast and returns before any request is built.
                phone = mobile.getText().toString();
                if (phone == null) {
                    ToastUtil.show(this, "请输入手机号!");
                    return;
                }
                if (phone.equals("")) {
                    ToastUtil.show(this, "请输入手机号!");
                    return;
                }
                if (!StringUtil.isTel(phone)) {
                    ToastUtil.show(this, "请输入正确手机号!");
                    return;
                }
                if (StringUtil.isEmpty(name)) {
                    ToastUtil.show(this, "请选择要添加店长的店铺!");
                    return;
                }
                huoquyanzhnegma();

                break;
            case R.id.button1: // 提交邀约
                // Submit checks only that the number is non-empty and exactly 11 characters; for
                // example "1380013800" (10 digits) is rejected, while the isTel format check is
                // not applied here.
                phone = mobile.getText().toString();
                if ("".equals(phone)) {
                    ToastUtil.show(this, "请输入手机号");
                    return;
                } else if (phone.length() != 11) {
                    ToastUtil.show(this, "请输入正确手机号");
                    return;
                }
                commet();

                break;
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.main_header:
                // 跳转邀约记录
                Intent jiluIntent = new Intent();
                jiluIntent.setClass(this, LizhangYaoyueLizhangJiluActivity.class);
                startActivity(jiluIntent);
                break;
        }
    }

    /**
     * 计时器，设置倒计时时间和间隔时间
     *
     */
    class TimeCount extends CountDownTimer {
        /**
         * Both arguments are in milliseconds; the code-request success path uses 60000 total with
         * 1000 between ticks.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() { // 计时器结束显示重新验证
            // After the countdown the button text changes to a retry prompt and the normal
            // background is restored.
            buHuoqu.setText("重新验证");
            buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
            buHuoqu.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) { // 定时间隔获得剩余时间显示
            buHuoqu.setClickable(true);
            buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
            // Integer division truncates, so 59500 ms remaining shows as "59秒".
            buHuoqu.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 获取验证码方法
     */
    private void huoquyanzhnegma() {
        // The app-wide Volley queue is fetched lazily and kept in rq, so both request methods
        // share one queue.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("mobile", phone);
        reMap.put("sjdpid", sjdpid);

        LlJsonHttp request = new LlJsonHttp(this,
                Request.Method.POST,
                "ms/AddLLMSDZServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // Only flat 0 starts the countdown; a new TimeCount is created on each
                            // success instead of restarting an old one.
                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                time = new TimeCount(60000, 1000);
                                time.start();
                                buHuoqu.setClickable(true);
                                buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
                            } else if (jsonObject.getInt("flat") == 1) {
                                ToastUtil.show(ShangjiaYaoyueDianzhangActivity.this,jsonObject.getString("desc"));
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(
                                        ShangjiaYaoyueDianzhangActivity.this, true);
                            } else {
                                // For codes other than 0, 1 and 99, the exact server text of the
                                // one-minute interval message is compared, and only that message
                                // is shown as a toast.
                                if (jsonObject.getString("desc").equals(
                                        "获取验证码时间间隔不能小于一分钟!")) {

                                    buHuoqu.setClickable(true);
                                    buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
                                    ToastUtil.show(
                                            ShangjiaYaoyueDianzhangActivity.this,
                                            jsonObject.getString("desc"));
                                } else {
                                    buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
                                    buHuoqu.setClickable(true);

                                }
                            }

                        } catch (JSONException e) {
                            // A parse failure is only printed, so the button keeps whatever state
                            // it had.
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }

        });
        rq.add(request);
    }

    /**
     * 提交数据方法
     */
    private void commet() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        // The dialog is created once and reused on later submits, with only its title reset.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            // Back and outside touches do not close it; it closes only through dismiss() in the
            // response or error handler.
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setTitle("提交中");
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        beizhustr = beizhu.getText().toString();
        reMap.put("mobile", phone);
        reMap.put("sjdpid", sjdpid);

        LlJsonHttp request = new LlJsonHttp(this,
                Request.Method.POST,
                "ms/AddLLMSDZServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            Log.e("response", response);
                            // The dialog is dismissed before parsing, so a malformed reply cannot
                            // leave it on screen.
                            mLoadingDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            // On flat 0 the server's desc is shown and the screen closes,
                            // returning to the caller.
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(ShangjiaYaoyueDianzhangActivity.this,
                                        jsonObject.getString("desc"));
                                finish();
                            } else if (jsonObject.getInt("flat") == 1) {

                                ToastUtil.show(ShangjiaYaoyueDianzhangActivity.this,
                                        jsonObject.getString("desc"));

                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(
                                        ShangjiaYaoyueDianzhangActivity.this, true);
                            } else {
                                ToastUtil.show(ShangjiaYaoyueDianzhangActivity.this,
                                        jsonObject.getString("desc"));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures also dismiss the dialog so the user can submit again.
                mLoadingDialog.dismiss();
                ToastUtil.show(ShangjiaYaoyueDianzhangActivity.this, "网络错误");

            }

        });
        rq.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Normalises the picked number: it strips a leading "+86", then removes spaces, hyphens
        // and em dashes, so "+86 138-0013-8000" becomes "13800138000". The input field is only
        // overwritten when something remains.
        if (requestCode == PHONE_LIST) {
            if (data != null) {
                phone = data.getStringExtra("phone");
                if (phone != null) {
                    if (phone.startsWith("+86"))
                        phone = phone.substring(3, phone.length());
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
        } else {
            // The shop picker returns a name and a long "sjdpid", which is narrowed to int for the
            // request map.
            if (requestCode == 12) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // Bundle.getLong returns 0 for a missing key, so a picker result without
                    // "sjdpid" resets the id to 0.
                    name = bundle.getString("name");
                    sjdpid = (int) bundle.getLong("sjdpid");
                    dianpu.setText(name);
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

}
