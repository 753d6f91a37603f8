/*
 * Collects a table booking form and posts it to the server for one table. The table id, seat count
 * and arrival time come from the Intent in onCreate. onClick reads and checks the form, stores the
 * values in fields, and only then calls Commet, which builds the POST body from those fields. A
 * non-cancelable loading dialog covers the request and is dismissed in both the success and the
 * error callback.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.os.Bundle;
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

/**
 * Description:预订餐桌
 */

public class YudingcanzhuoActivity extends Activity implements View.OnClickListener, LoadingDialog.DialogDismissListener {

    private RequestQueue rq;
    private RelativeLayout shop_title_back;
    private TextView shop_title_tv;
    private EditText pa_edit_name, pa_edit_dianhua, pa_edit_num, beizhu;
    private Button button1;
    private long tableid;
    /**
     * bname, mobile and bookinginfo are captured on each submit tap, while seatnum and arrivetime
     * come from the Intent.
     */
    private String bname, mobile, bookinginfo, arrivetime, seatnum;
    private int peoplenum;
    private TextView textView2;
    private LoadingDialog mLoadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_yudingcanzhuo);
        tableid = getIntent().getLongExtra("tableid", 0);
        // seatnum must be a numeric string, because onClick compares against
        // Integer.parseInt(seatnum), which throws on anything else.
        seatnum = getIntent().getStringExtra("seatnum");
        arrivetime = getIntent().getStringExtra("arrivetime");
        shop_title_back = (RelativeLayout) findViewById(R.id.shop_title_back);
        shop_title_back.setOnClickListener(this);


        pa_edit_name = (EditText) findViewById(R.id.pa_edit_name);
        pa_edit_dianhua = (EditText) findViewById(R.id.pa_edit_dianhua);
        pa_edit_num = (EditText) findViewById(R.id.pa_edit_num);
        DoubleUtil.setHintTextSize(pa_edit_num, "最多可坐" + seatnum + "人", 16);
        beizhu = (EditText) findViewById(R.id.beizhu);
        DoubleUtil.setHintTextSize(beizhu, "请输入备注信息", 16);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView2.setText(arrivetime);
        shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
        shop_title_tv.setText("预约信息");
        findViewById(R.id.work_time).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                bname = pa_edit_name.getText().toString();
                mobile = pa_edit_dianhua.getText().toString();
                bookinginfo = beizhu.getText().toString();

                // The checks run in a fixed order: people count present, count within seats, name,
                // then phone. Only the first failure is shown as a toast.
                if (StringUtil.isNotEmpty(pa_edit_num.getText().toString())) {


                    // The typed count must parse as an int; non-numeric text throws
                    // NumberFormatException here.
                    peoplenum = Integer.parseInt(pa_edit_num.getText().toString());

                    // Equal counts are allowed: 4 people at a table with seatnum 4 passes, while 5
                    // does not.
                    if (peoplenum > Integer.parseInt(seatnum)) {
                        ToastUtil.show(this, "用餐人数大于实际该桌可坐人数！");
                    } else {
                        if (StringUtil.isEmpty(bname)) {
                            ToastUtil.show(this, "请输入预订人姓名！");
                        } else {
                            if (StringUtil.isEmpty(mobile)) {
                                ToastUtil.show(this, "请输入预订人电话！");
                            } else {
                                Commet();
                            }
                        }
                    }
                } else {
                    ToastUtil.show(this, "请输入用餐人数！");
                }

                break;
            case R.id.shop_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the booking. It must be called only after onClick has filled bname, mobile,
     * bookinginfo and peoplenum, since the body is built from those fields.
     */
    private void Commet() {
        // The queue and the dialog are created lazily on the first submit and reused for later
        // attempts.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setOnDialogDismissListener(this);
            // The dialog is non-cancelable, so the user cannot dismiss it while the request is
            // pending; both callbacks dismiss it.
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setTitle("预约中");
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("bname", bname);
        reMap.put("mobile", mobile);
        reMap.put("bookinginfo", bookinginfo);
        reMap.put("peoplenum", peoplenum);
        // arrivetime and tableid are sent exactly as received from the Intent, and tableid is 0
        // when the extra was absent.
        reMap.put("arrivetime", arrivetime);
        reMap.put("tableid", tableid);

        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ms/BookingTableServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                // The dialog is dismissed before parsing, so a JSON error still clears it.
                mLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // flat 0 shows the server's desc and closes the screen, and flat 99 asks for
                    // login again. Any other code shows desc and keeps the form open for another
                    // try.
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        ToastUtil.show(YudingcanzhuoActivity.this, jsonObject.getString("desc"));
                        finish();
                    } else if (jsonObject.getInt("flat") == 99) {
                        ToastUtil.reLogin(YudingcanzhuoActivity.this, true);
                    } else
                        ToastUtil.show(YudingcanzhuoActivity.this, jsonObject.getString("desc"));

                } catch (JSONException e) {
                    // An unparsable body is only logged, and the form stays open with its input.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mLoadingDialog.dismiss();
                ToastUtil.show(YudingcanzhuoActivity.this, "网络错误！");
            }
        });
        rq.add(request);
    }


    @Override
    public void onDialogDismissByBackKey() {

    }
}
