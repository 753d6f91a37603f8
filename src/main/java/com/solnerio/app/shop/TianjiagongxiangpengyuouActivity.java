/*
 * Lets the user add a member to a shared circle by phone number. The number is typed or picked
 * from PhoneListActivity, confirmed in a dialog, then posted to "lizhang/LZManageGroupServlet"
 * with type 2. The phone field carries the number between steps: each click handler rereads it
 * from the input box, and onActivityResult writes a picked number back into that box after
 * stripping the country prefix and separators. A second path, on the send_code id, checks the
 * number with StringUtil.isTel and posts it to "ms/VipinfoServlet". TimeCount drives a seconds
 * countdown on the buHuoqu button.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import phonelist.PhoneListActivity;

/**
 * 添加共享朋友圈
 * 
 */
public class TianjiagongxiangpengyuouActivity extends Activity implements View.OnClickListener {
    private Button buHuoqu;
    private TimeCount time;
    private TextView header;
    private RelativeLayout mima;
    private EditText mobile;
    private TextView title;
    /**
     * Holds the number last read from the input box or returned by the picker. commet and
     * huoquyanzhnegma send this field rather than reading the box themselves.
     */
    private String phone;
    private String password;
    private String code;
    private EditText yanzhengma;
    private EditText beizhu;
    /**
     * Read from the launching intent's "id" extra; 0 when the extra is absent.
     */
    private int id;
    private String beizhustr;
    private Button button1;
    private RequestQueue rq;
    private LoadingDialog mLoadingDialog;
    private TextView tv_phone_num;
    /**
     * Request code that ties the PhoneListActivity result back to onActivityResult.
     */
    private final int PHONE_LIST = 20;
    private final int RESULT_CODE_PICK_PHONE_NUM = 0x25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dikuai_zhuanrang);
        title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("添加成员");
        id = getIntent().getIntExtra("id", 0);
        header = (TextView) findViewById(R.id.main_header);
        // The header is hidden, though it is still wired to open LizhangYaoyueLizhangJiluActivity
        // when clicked.
        header.setVisibility(View.GONE);
        header.setTextSize(18);
        header.setText("转让记录");
        header.setOnClickListener(this);
        button1 = (Button) findViewById(R.id.button1);
        button1.setOnClickListener(this);
        mobile = (EditText) findViewById(R.id.et_phone_num);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        tv_phone_num.setText("邻郎会员账号");
        DoubleUtil.setHintTextSize(mobile, "输入会员的手机号", 16);
        yanzhengma = (EditText) findViewById(R.id.et_yangzhengma);
        findViewById(R.id.btn_select_phone).setOnClickListener(this);
        findViewById(R.id.shop_title_back).setOnClickListener(this);

        mima = (RelativeLayout) findViewById(R.id.mima);
        mima.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.btn_select_phone:
            Intent in = new Intent(TianjiagongxiangpengyuouActivity.this, PhoneListActivity.class);
            startActivityForResult(in, PHONE_LIST);
            break;
        case R.id.shop_title_back:
            finish();
            break;
        case R.id.main_header:
            intent = new Intent();
            intent.setClass(TianjiagongxiangpengyuouActivity.this, LizhangYaoyueLizhangJiluActivity.class);
            startActivity(intent);
            break;

        // Only emptiness and a length of 11 characters are checked here, not the digits. For
        // example, "138 0013 800" has 12 characters and is rejected, while any 11 characters pass.
        case R.id.button1:// 发送手机号
            phone = mobile.getText().toString();

            if ("".equals(phone)) {
                ToastUtil.show(TianjiagongxiangpengyuouActivity.this, "请输入手机号");
            } else if (phone.length() != 11) {
                ToastUtil.show(TianjiagongxiangpengyuouActivity.this, "请输入正确手机号");
            } else {
                // Nothing is sent until the user confirms in showDialog1.
                showDialog1(phone);
            }
            break;
        case R.id.send_code:
            phone = mobile.getText().toString();

            // Unlike button1, this path validates the number with StringUtil.isTel rather than a
            // plain length check.
            if (phone == null) {
                ToastUtil.show(TianjiagongxiangpengyuouActivity.this, "请输入手机号!");
            } else if (phone.equals("")) {
                ToastUtil.show(TianjiagongxiangpengyuouActivity.this, "请输入手机号!");
            } else if (!StringUtil.isTel(phone)) {
                ToastUtil.show(TianjiagongxiangpengyuouActivity.this, "请输入正确手机号!");
            } else {
                huoquyanzhnegma();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Posts the phone field to ms/VipinfoServlet. flat 0 has no visible effect, flat 1 shows desc,
     * and flat 99 or any other value calls ToastUtil.reLogin. Network errors and JSON parse errors
     * are dropped without any message.
     */
    private void huoquyanzhnegma() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(TianjiagongxiangpengyuouActivity.this);
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("mobile", phone);
        LlJsonHttp request = new LlJsonHttp(TianjiagongxiangpengyuouActivity.this, Method.POST,
                "ms/VipinfoServlet", reMap, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {

                            } else if (jsonObject.getInt("flat") == 1) {
                                ToastUtil.show(TianjiagongxiangpengyuouActivity.this, jsonObject.getString("desc"));
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(TianjiagongxiangpengyuouActivity.this, true);
                            } else {
                                ToastUtil.reLogin(TianjiagongxiangpengyuouActivity.this, true);
                            }
                        } catch (JSONException e) {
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
     * The loading dialog is created once and reused. It is not cancelable, so it stays up until
     * one of the two callbacks dismisses it.
     */
    private void commet() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(TianjiagongxiangpengyuouActivity.this);
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(TianjiagongxiangpengyuouActivity.this);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setTitle("提交中");
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("type", 2);
        // Sends the phone field, which the button1 click set just before the confirm dialog
        // opened.
        reMap.put("mobile", phone);
        LlJsonHttp request = new LlJsonHttp(TianjiagongxiangpengyuouActivity.this, Method.POST,
                "lizhang/LZManageGroupServlet", reMap, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.e("response", response);
                            // Dismissing before parsing means the dialog still closes when the
                            // reply is not valid JSON.
                            mLoadingDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(TianjiagongxiangpengyuouActivity.this,
                                        jsonObject.getString("desc"));
                                // Success shows the server's desc and closes this screen. flat 1
                                // and other codes show desc and leave the screen open for another
                                // try, and flat 99 asks for a fresh login.
                                finish();
                            } else if (jsonObject.getInt("flat") == 1) {
                                ToastUtil.show(TianjiagongxiangpengyuouActivity.this,
                                        jsonObject.getString("desc"));
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(TianjiagongxiangpengyuouActivity.this, true);
                            } else {
                                ToastUtil.show(TianjiagongxiangpengyuouActivity.this,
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
                        ToastUtil.show(TianjiagongxiangpengyuouActivity.this, "网络错误");
                    }
                });
        rq.add(request);
    }

    /**
     * The mobile parameter is the String shown for confirmation; inside this method it shadows the
     * EditText field of the same name.
     */
    private void showDialog1(final String mobile) {
        AlertDialog dialog = new AlertDialog.Builder(TianjiagongxiangpengyuouActivity.this)
                .setTitle("提示").setMessage("是否将手机号为" + mobile + "的用户添加到共享朋友圈")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // commet reads the phone field rather than this parameter; both hold the
                        // same number when the dialog comes from button1.
                        commet();
                    }
                }).create(); 
        dialog.show();

    }

    /**
     * Countdown for buHuoqu's label. Each tick shows whole seconds left, so 59500 ms shows "59秒"
     * by integer division, and the button stays clickable on every tick. onFinish restores the
     * text "重新验证" and the btn_shop_select background.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            buHuoqu.setText("重新验证");
            buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
            buHuoqu.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            buHuoqu.setClickable(true);
            buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
            buHuoqu.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    private boolean istrue = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Only the phone picker's result is handled, and resultCode is not checked. A null data
        // Intent returns before super.onActivityResult runs.
        case PHONE_LIST:
            if (data == null) {
                return;
            }
            phone = data.getStringExtra("phone");
            // A missing extra leaves phone null. button1 rereads the box, so this null is never
            // sent.
            if (phone == null) {

            } else {
                // Stripping runs in this order: "+86" only at the very start, then spaces, hyphens
                // and em dashes. Example: "+86 138-0013-8000" becomes " 138-0013-8000", then
                // "138-0013-8000", then "13800138000".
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
                // An empty result leaves the box unchanged. A filled-in number is still checked
                // only for length when button1 is pressed.
                if (phone.length() > 0) {
                    mobile.setText(phone);
                }
            }
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
