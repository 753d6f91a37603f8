/*
 * Adds a person as 里长 through a form of phone number, verification code and map location, using
 * three chained POST requests. The phone number is typed in or picked from contacts, and a code is
 * requested by posting it to /shop/InviteLiZhangServlet; success starts a 60-second countdown on
 * the send button. The location comes back from DistrictSearchDemo as longitude, latitude and
 * address. Submitting first looks the person up at ms/VipinfoServlet, shows a confirm dialog with
 * the returned name, and on confirmation posts code, mobile, coordinates and address back to the
 * invite servlet. The mobile, code, address and coordinate fields carry data between these steps,
 * and every response reads the integer "flat": 0 success, 1 show "desc", 99 re-login.
 */
package com.solnerio.app.firstapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bmap.DistrictSearchDemo;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import phonelist.PhoneListActivity;

public class AddFuwuzhanActivity extends Activity implements View.OnClickListener {

    /**
     * Created by whichever request method runs first and then reused by the other two.
     */
    private RequestQueue rq;
    private String mobile, name, address, sname;
    /**
     * Shared by all three requests; it cannot be cancelled by the user, and each success and error
     * callback dismisses it.
     */
    private LoadingDialog mLoadingDialog;
    private Button button1;
    private EditText et_name, et_phone_num, et_yangzhengma;
    private Button buHuoqu;
    /**
     * Started on a successful code request and cancelled in onDestroy.
     */
    private TimeCount time;
    private TextView textView4;
    /**
     * Taken from the launching intent and passed unchanged to the location picker.
     */
    private String city, district;
    private RelativeLayout view_mingxializhang;
    private TextView title;
    private Button btn_select_phone;
    /**
     * PHONE_LIST and Didian are the request codes that onActivityResult uses to tell a contact
     * result from a location result.
     */
    private final int PHONE_LIST = 20;
    private final int Didian = 18;
    private String code;
    private double longitude;
    /**
     * Both stay 0.0 until a location result sets them.
     */
    private double latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_addfuwuzhan);
        title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("添加里长");
        city = getIntent().getStringExtra("city");
        district = getIntent().getStringExtra("district");
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        btn_select_phone = (Button) findViewById(R.id.btn_select_phone);
        btn_select_phone.setOnClickListener(this);
        textView4 = (TextView) findViewById(R.id.textView4);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        et_yangzhengma = (EditText) findViewById(R.id.et_yangzhengma);
        button1 = (Button) findViewById(R.id.button1);
        button1.setOnClickListener(this);
        buHuoqu = (Button) findViewById(R.id.send_code);
        buHuoqu.setOnClickListener(this);
        view_mingxializhang = (RelativeLayout) findViewById(R.id.view_mingxializhang);
        view_mingxializhang.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.btn_select_phone:
                // With READ_CONTACTS granted, the contact picker opens and its answer arrives
                // under PHONE_LIST.
                if (ContextCompat.checkSelfPermission(InnerAPI.context,
                        Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    Intent in = new Intent(AddFuwuzhanActivity.this,
                            PhoneListActivity.class);
                    startActivityForResult(in, PHONE_LIST);
                } else {
                    // When no rationale is needed, only READ_CONTACTS is requested, with code 0;
                    // otherwise, on API 23 and above, a wider set of permissions is requested with
                    // code 123, and below API 23 nothing is requested.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            AddFuwuzhanActivity.this, Manifest.permission.READ_CONTACTS)) {
                        ActivityCompat
                                .requestPermissions(
                                        AddFuwuzhanActivity.this,
                                        new String[]{Manifest.permission.READ_CONTACTS},
                                        0);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] mPermissionList = new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS,
                                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                                    Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                                    Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.READ_CONTACTS,
                                    Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS, Manifest.permission.CAMERA};
                            ActivityCompat.requestPermissions(AddFuwuzhanActivity.this, mPermissionList, 123);
                        }
                    }
                }
                break;
            case R.id.send_code:
                // An empty field and a number that StringUtil.isTel rejects get different toasts;
                // only a number that passes reaches commet2.
                mobile = et_phone_num.getText().toString();
                if (mobile == null) {
                    ToastUtil.show(this, "请输入手机号!");
                } else if (mobile.equals("")) {
                    ToastUtil.show(this, "请输入手机号!");
                } else if (!StringUtil.isTel(mobile)) {
                    ToastUtil.show(this, "请输入正确手机号!");

                } else commet2();

                break;
            case R.id.button1:
                // Checks run in order and the first failure shows its toast and stops: an empty
                // phone, an empty code, a length other than 11, no address yet (no location
                // picked), then a negative latitude. For example, a filled code with a 10-digit
                // number shows "请输入正确手机号!".
                mobile = et_phone_num.getText().toString();
                code = et_yangzhengma.getText().toString();
                if (StringUtil.isEmpty(mobile)) {
                    ToastUtil.show(this, "请输入手机号!");
                } else if (StringUtil.isEmpty(code)) {
                    ToastUtil.show(this, "请输入验证码!");
                } else if (mobile.length() != 11) {
                    ToastUtil.show(this, "请输入正确手机号!");
                } else if (StringUtil.isEmpty(address)) {
                    ToastUtil.show(this, "请选择里长位置！");
                } else if (latitude < 0.0) {
                    ToastUtil.show(this, "请选择坐标信息");
                } else
                    commet1();

                break;
            // The picker receives city and district and reports back under Didian.
            case R.id.view_mingxializhang:
                Intent in2 = new Intent();
                in2.setClass(AddFuwuzhanActivity.this,
                        DistrictSearchDemo.class);
                in2.putExtra("city", city);
                in2.putExtra("district", district);
                startActivityForResult(in2, Didian);
                break;
            default:
                break;
        }

    }

    /**
     * Requests a verification code by posting only the mobile number.
     */
    private void commet2() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setTitle("提交中");
        mLoadingDialog.show();

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("mobile", mobile);
        String url = "/shop/InviteLiZhangServlet";
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, url,
                reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Log.e("response", response);
                    // Dismissing before parsing means a malformed response still closes the dialog
                    // before the JSONException is logged.
                    mLoadingDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        // Ticks every 1000 ms for 60000 ms; a tick with 45000 ms left shows "45秒".
                        time = new TimeCount(60000, 1000);
                        time.start();
                        buHuoqu.setClickable(true);
                        buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
                    } else if (jsonObject.getInt("flat") == 1) {
                        ToastUtil.show(AddFuwuzhanActivity.this, jsonObject.getString("desc"));
                    } else if (jsonObject.getInt("flat") == 99) {
                        ToastUtil.reLogin(AddFuwuzhanActivity.this, true);
                    } else {
                        // For any other flat value the button stays clickable; the server message
                        // is shown only when it matches this exact text, and the background
                        // differs between the two branches.
                        if (jsonObject.getString("desc").equals("获取验证码时间间隔不能小于一分钟!")) {
                            buHuoqu.setClickable(true);
                            buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
                            ToastUtil.show(AddFuwuzhanActivity.this, jsonObject.getString("desc"));
                        } else {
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
                mLoadingDialog.dismiss();
                ToastUtil.show(AddFuwuzhanActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    /**
     * Looks up the person behind the mobile number before adding them.
     */
    private void commet1() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setTitle("提交中");
        mLoadingDialog.show();

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("mobile", mobile);
        String url = "ms/VipinfoServlet";
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, url,
                reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Log.e("response", response);
                    mLoadingDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        // "obj" is read as a string and parsed into its own JSONObject.
                        JSONObject jsonObj = new JSONObject(jsonObject.getString("obj"));
                        if (jsonObj.has("name")) {
                            name = jsonObj.getString("name");
                        } else {
                            name = "";
                        }
                        if (jsonObj.has("mobile")) {
                            // The field is overwritten with the server's value, or with "" if that
                            // key is absent, and commet later sends this value rather than the
                            // typed one.
                            mobile = jsonObj.getString("mobile");
                        } else {
                            mobile = "";
                        }
                        // An empty name still opens the dialog, which then reads "您是否将添加成邻郎里长!".
                        showDialogtishi(name);
                    } else if (jsonObject.getInt("flat") == 1) {
                        ToastUtil.show(AddFuwuzhanActivity.this, jsonObject.getString("desc"));
                    } else if (jsonObject.getInt("flat") == 99) {
                        ToastUtil.reLogin(AddFuwuzhanActivity.this, true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(AddFuwuzhanActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    /****
     * 确认是否将该人员添加为里长
     *****/
    private void showDialogtishi(String name) {

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您是否将" + name + "添加成邻郎里长!")
                .setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        })
                .setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                commet();
                            }
                        }).create();
        dialog.show();

    }

    /**
     * Posts to the same servlet as commet2, but adds code, coordinates and address, which turns
     * the call into the final invitation.
     */
    private void commet() {

        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setTitle("提交中");
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("code", code);
        reMap.put("mobile", mobile);
        // Coordinates are put as Double values in the map; how LlJsonHttp encodes them is decided
        // there.
        reMap.put("longitude", longitude);
        reMap.put("latitude", latitude);
        reMap.put("address", address);

        String url = "/shop/InviteLiZhangServlet";
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, url,
                reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Log.e("response", response);
                    mLoadingDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the server message is shown and the activity closes.
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        ToastUtil.show(AddFuwuzhanActivity.this, jsonObject.getString("desc"));
                        finish();
                    } else if (jsonObject.getInt("flat") == 1) {
                        ToastUtil.show(AddFuwuzhanActivity.this, jsonObject.getString("desc"));
                    } else if (jsonObject.getInt("flat") == 99) {
                        ToastUtil.reLogin(AddFuwuzhanActivity.this, true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(AddFuwuzhanActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHONE_LIST) {
            // With no data there is nothing to read, and the method returns without calling
            // super.onActivityResult.
            if (data == null) {
                return;
            } else {
                mobile = data.getStringExtra("phone");
                // isTel checks the number as the picker returned it, before the clean-up below. If
                // "+86 138-0000-0000" passes, it becomes "13800000000": the "+86" is cut off, then
                // spaces, hyphens and em dashes are removed.
                if (!StringUtil.isTel(mobile)) {
                    ToastUtil.show(AddFuwuzhanActivity.this, "请选择正确手机号！");
                } else {
                    if (mobile != null) {
                        if (mobile.startsWith("+86")) {
                            mobile = mobile.substring(3, mobile.length());
                        }
                        if (mobile.contains(" ")) {
                            mobile = mobile.replace(" ", "");
                        }
                        if (mobile.contains("-")) {
                            mobile = mobile.replace("-", "");
                        }
                        if (mobile.contains("—")) {
                            mobile = mobile.replace("—", "");
                        }

                        // Only a non-empty result is written into the field; the mobile field
                        // holds the cleaned value either way.
                        if (mobile.length() > 0) {
                            et_phone_num.setText(mobile);
                        }

                    }
                }
            }
        } else if (requestCode == Didian) {
            if (data == null) {
                return;
            } else {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // A missing key falls back to 0.0, and address is taken as returned, so a
                    // missing address keeps the submit check failing.
                    longitude = bundle.getDouble("longitude", 0.0);
                    latitude = bundle.getDouble("latitude", 0.0);
                    address = bundle.getString("address");
                    textView4.setText(address);
                }

            }

        }
        // Reached for every request code except the two early returns on null data.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating buHuoqu after the activity is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * An inner class so that its callbacks can reach buHuoqu on the activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the button reads "重新验证" and gets back its normal
            // background.
            buHuoqu.setText("重新验证");
            buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
            buHuoqu.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button stays clickable for the whole countdown, and each tick shows the seconds
            // left by integer division.
            buHuoqu.setClickable(true);
            buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
            buHuoqu.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
