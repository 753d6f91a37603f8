/*
 * Collects 21-character codes for one order, typed in or returned by CaptureActivity, until the
 * counted quantity equals the purchased quantity nums from the intent. Each code is first checked
 * with CheckTownSuYuanServlet by chechDate. Once accepted, it is checked for duplicates and
 * counted by its package-level digit, and it is added to both totlepingma and the share text shown
 * in result. Submitting calls getDateFromNet, which is only reachable when totlenums equals nums.
 * It posts all codes to TownOutputServlet, and on success returns result code 20 with a flag extra
 * to the caller.
 */
package com.solnerio.app.shop.order;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaomaActivity extends Activity implements View.OnClickListener {
    private EditText edpingma;
    private TextView result;
    private ImageView imageView;
    private Button queding;
    private String pingma;
    private long nums;
    private TextView title;
    private TextView jindu;
    /**
     * Running count of units, not of codes: a level-2 or level-3 code adds guigetwo or guigethird
     * units, so it can jump past nums.
     */
    private int totlenums=0;
    /**
     * Accepted codes; separators can be commas and newlines mixed, because it is rebuilt from the
     * result text.
     */
    private String totlepingma;
    private RequestQueue rq;
    private long orderId;
    private String guigethird;
    private String guigetwo;
    private String pingma1;
    /**
     * Null until the first code is accepted, then the newline-joined text shown in result; the
     * back button checks it before finishing.
     */
    private String share;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_saoma);
        rq = VolleyHttp.getAppRequestQueue(this);

        findViewById(R.id.shop_title_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("扫码出库");
        jindu = (TextView) findViewById(R.id.tv_jindu);

        // Without a nums extra it stays -1, so 0 >= -1 holds and the scan and manual-entry paths
        // refuse input from the start.
        orderId = this.getIntent().getLongExtra("orderId", 0);
        // Both strings are parsed with Integer.parseInt when a level-2 or level-3 code is
        // accepted.
        guigetwo = this.getIntent().getStringExtra("guigetwo");
        guigethird = this.getIntent().getStringExtra("guigethird");
        nums = this.getIntent().getLongExtra("nums", -1);
        imageView = (ImageView) findViewById(R.id.imageView2);
        imageView.setImageResource(R.drawable.sao_yi_sao_white);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);
        queding = (Button) findViewById(R.id.queding);
        queding.setOnClickListener(this);
        edpingma = (EditText) findViewById(R.id.pingma);
        edpingma.setOnClickListener(this);
        result= (TextView) findViewById(R.id.result);
        findViewById(R.id.btn_auth).setOnClickListener(this);


    }

    /**
     * Confirms leaving once codes have been entered; the positive button finishes the activity and
     * the negative one only closes the dialog.
     */
    private void showDialog() {
        AlertDialog dialog;
        dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您要放弃绑定溯源码？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back://返回
                // With no accepted codes, share is null or empty and the screen closes at once;
                // otherwise the user is asked to confirm.
                if (share!=null){
                    if ("".equals(share)){
                        finish();
                    }else {
                        showDialog();
                    }

                }
                else {
                    finish();
                }
                break;
            case R.id.imageView2://手机扫描摄像头
                // Once the count reaches nums, both entry controls are disabled and a toast is
                // shown instead of opening the scanner.
                if (totlenums >= nums) {
                    queding.setEnabled(false);
                    imageView.setEnabled(false);
                    ToastUtil.show(this, "扫码总数量不能大于购买数量！");
                } else {
                    // Without camera permission it only requests it and returns, so the scanner
                    // opens on a later tap once permission is granted.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // 判断是否需要向用户解释为什么需要申请该权限
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                String[] mPermissionList = new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
                                        Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS, Manifest.permission.CAMERA
                                };
                                ActivityCompat.requestPermissions(this, mPermissionList, 123);
                            }
                        } else {
                            //否则，申请权限
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
                        }
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(this, CaptureActivity.class);
                    intent.putExtra("action", 2);
                    // Request code 21 is what onActivityResult checks before reading the scan
                    // result.
                    startActivityForResult(intent, 21);
                    return;
                }
                break;

            case R.id.btn_auth://提交数据
                // Submission needs exact equality; for example, with nums 10 and totlenums 12
                // after a level-2 code, it is refused with a mismatch toast.
                if (totlenums == nums) {
                    getDateFromNet();
                    return;
                } else {
                    ToastUtil.show(this, "您输入的溯源码个数与您购买的产品数量不符，请检查！");
                    return;

                }

            case R.id.pingma://点击边框
                edpingma.setHint("");
                break;
            case R.id.queding://手动输入

                if (totlenums >= nums) {
                    queding.setEnabled(false);
                    imageView.setEnabled(false);
                    ToastUtil.show(this, "扫码总数量不能大于购买数量！");
                } else {
                    // Typed codes must be exactly 21 characters; empty input and any other length
                    // show a toast and no request is sent.
                    pingma = String.valueOf(edpingma.getText());
                    if (pingma != null && !pingma.equals("")) {
                        int i = pingma.length();
                        if (i == 21) {
                            chechDate(pingma,1);//校验数据是否正确
                        } else {
                            ToastUtil.show(this, "请输入正确的云禾溯源码!！");
                            return;
                        }
                    } else {
                        ToastUtil.show(this, "请扫描正确的云禾溯源码!！");
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * source 1 marks a typed code and also clears the input box after acceptance; source 2 marks a
     * scanned code and leaves the box as is.
     */
    private void chechDate(final String pingma,final int source) {
        Map<String, Object> reMap = new HashMap<String, Object>();

        reMap.put("suYuanCode", pingma);
        reMap.put("orederId", orderId);
        LlJsonHttp request = new LlJsonHttp(SaomaActivity.this, Request.Method.POST, "yixianyipin/CheckTownSuYuanServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        // The duplicate check runs only after the server accepts the code, so a
                        // repeated code still makes one request before it is rejected.
                        if (totlepingma!=null && !"".equals(totlepingma)){
                            // codes are joined by "," or, when taken from the result text, by "\n"
                            String[] split = totlepingma.split("[,\n]");
                            for (int i = 0; i <split.length ; i++) {
                                if (split[i].equals(pingma)){
                                    ToastUtil.show(SaomaActivity.this, "溯源码输入重复！");
                                    return;
                                }
                            }
                        }
                        // the 9th character gives the package level of the code
                        int sum = 0;
                        try {
                            sum = Integer.parseInt(pingma.substring(8, 9));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // For example, a code whose 9th character is 2 adds
                        // Integer.parseInt(guigetwo) to the count, and 1 adds a single unit.
                        if (sum == 1) {
                            totlenums = totlenums + 1;
                        } else if (sum == 2) {
                            totlenums = totlenums + Integer.parseInt(guigetwo);
                        } else if (sum == 3) {
                            totlenums = totlenums + Integer.parseInt(guigethird);
                        }
                        if (source==1){
                            // The new string is built from the displayed text, so with result
                            // "A\nB" and new code C, totlepingma becomes "A\nB,C" and share
                            // becomes "A\nB\nC".
                            pingma1 = String.valueOf(result.getText());
                            if ("".equals(pingma1)) {
                                totlepingma = pingma;
                                share=pingma;
                            } else {
                                totlepingma = pingma1 + "," + pingma;
                                share=pingma1+"\n"+pingma;
                            }
                            result.setText(share);
                            edpingma.setText("");
                        }else if (source==2){
                            pingma1 = String.valueOf(result.getText());
                            if ("".equals(pingma1)) {
                                totlepingma = pingma;
                                share=pingma;
                            } else {
                                totlepingma = pingma1 + "," + pingma;
                                share=pingma1+"\n"+pingma;
                            }
                            result.setText(share);

                        }
                        // Progress text is updated only after a code is accepted.
                        jindu.setText("已扫"+String.valueOf(totlenums)+"个/共"+String.valueOf(nums)+"个");

                    } else {
                        ToastUtil.show(SaomaActivity.this, jsonObject.getString("desc"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(SaomaActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    //上传数据的方法
    private void getDateFromNet() {
        // Newlines are turned into commas so the server gets one comma-separated list; for
        // example, "A\nB,C" becomes "A,B,C".
        String newStr= totlepingma.replaceAll("\n", ",");
        Map<String, Object> reMap = new HashMap<String, Object>();

        reMap.put("suYuanCodes", newStr);
        reMap.put("orederId", orderId);
        LlJsonHttp request = new LlJsonHttp(SaomaActivity.this, Request.Method.POST, "yixianyipin/TownOutputServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Only the success branch sets result code 20 with flag true; a rejection
                    // shows desc and finishes without setting a result.
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        ToastUtil.show(SaomaActivity.this, jsonObject.getString("desc"));
                        Intent intent = getIntent();
                        Bundle bundle1 = new Bundle();
                        bundle1.putBoolean("flag", true);
                        intent.putExtras(bundle1);
                        //设置返回数据
                        setResult(20, intent);
                        finish();

                        finish();
                    } else {
                        ToastUtil.show(SaomaActivity.this, jsonObject.getString("desc"));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(SaomaActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (requestCode == 21 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                pingma = bundle.getString("resultString");
                int i = pingma.length();
                // A scanned code must also be 21 characters; a valid one is shown as the input
                // hint and sent to chechDate as source 2.
                if (i == 21) {

                    edpingma.setHint(pingma);
                    chechDate(pingma,2);//校验数据是否正确
                } else {
                    ToastUtil.show(this, "请扫描正确的云禾溯源码！");
                    return;
                }
            }
        }

    }

}
