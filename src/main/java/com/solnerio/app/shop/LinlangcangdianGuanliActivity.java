/*
 * Shows a management screen for one shop, identified by the sjdpid extra, and reloads that shop's
 * record from the server on every onResume, keeping its fields in this activity. loadData parses
 * the response into the fields, then inut writes the phone numbers and the checkbox state into the
 * views. In onClick, most rows open another screen with sjdpid (and, for rl_9, every loaded
 * field); the others start actions here. The checkbox sends its new state through Shenghe, and
 * rl_11 asks for confirmation in tishi before Connmet sends the delete request. All requests go
 * through the one queue rq, and each response is judged by its integer flat code, with 0 taken as
 * success.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.FandianLinlangcangActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.XiugaiMeishiDianpuXinxiActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.shopinfo.ShopInfoShowEQActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopBottomSelectCallorHuanlaoban;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so one onClick switch handles the back button, each row
 * and the checkbox registered in onCreate.
 */
public class LinlangcangdianGuanliActivity extends Activity implements View.OnClickListener {

    private TextView title;
    /**
     * Copied from the last successful loadData response, with each missing key set to an empty
     * string. Before the first response arrives they are all still null, and a click on rl_9 or
     * rl_11 at that point passes those nulls on.
     */
    private String mobile, dcmobile, uscc, dzmobile, cangmobile, sjname, sjmobile, sjdpxurl, sjdpurl, sjaddress, time1, time2, yyzzurl, videourl, dtjlmobile, time3, time4, xkzhengurl, honorurl, yyzzdate, xkzdate;
    /**
     * sjdpid comes from the launching intent and is sent with every request. lzstated mirrors the
     * server state behind checkBox2, where 0 is shown as checked; unlike the other numbers, it
     * keeps its previous value when a response lacks the key. state holds the value last sent by a
     * checkbox click.
     */
    private int shengid, shiid, xianid, state, sjdpid, lbstate, lzstated;
    /**
     * Read with getLong and forwarded as long extras, 0 when the response lacks them.
     */
    private long fwshengid, fwshiid, fwxianid;
    private String fwshengname, fwshiname, fwxianname;
    /**
     * Read with getDouble, 0 when absent, and forwarded to the rl_9 screen as double extras.
     */
    private double amount, longitude, latitude;
    private NearLifeBean1 bean;
    /**
     * Shared request queue from VolleyHttp; loadData and Connmet rely on onCreate having set it,
     * while Shenghe fetches it again if it is null.
     */
    private RequestQueue rq;
    private TextView tv_mobile, tv_7, tv_mobile12, tv_peisong_mobile;
    private RelativeLayout rl_7;
    /**
     * Created on the first checkbox submit and reused for every later one.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Cached bottom popup for rl_7; it holds the sjdpid and mobile it was built with.
     */
    private PopBottomSelectCallorHuanlaoban mPopBottomSelectCallorHuanlaoban;
    private CheckBox checkBox2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_linlangcangdian_guanli);
        title = (TextView) findViewById(R.id.shop_title_tv);
        rq = VolleyHttp.getAppRequestQueue(this);
        // A missing extra gives 0, which is then sent as the shop id in every request.
        sjdpid = getIntent().getIntExtra("sjdpid", 0);
        Bundle bundle = getIntent().getExtras();
        title.setText("邻郎仓店管理");
        findViewById(R.id.shop_title_back).setOnClickListener(LinlangcangdianGuanliActivity.this);
        findViewById(R.id.rl_1).setOnClickListener(LinlangcangdianGuanliActivity.this);
        findViewById(R.id.rl_2).setOnClickListener(LinlangcangdianGuanliActivity.this);
        findViewById(R.id.rl_3).setOnClickListener(LinlangcangdianGuanliActivity.this);
        findViewById(R.id.rl_5).setOnClickListener(LinlangcangdianGuanliActivity.this);
        findViewById(R.id.rl_6).setOnClickListener(LinlangcangdianGuanliActivity.this);
        findViewById(R.id.rl_8).setOnClickListener(LinlangcangdianGuanliActivity.this);
        findViewById(R.id.rl_9).setOnClickListener(LinlangcangdianGuanliActivity.this);
        findViewById(R.id.rl_10).setOnClickListener(LinlangcangdianGuanliActivity.this);
        findViewById(R.id.rl_11).setOnClickListener(LinlangcangdianGuanliActivity.this);
        // Kept as a field because showPop uses rl_7 as the popup's anchor.
        rl_7 = (RelativeLayout) findViewById(R.id.rl_7);
        rl_7.setOnClickListener(LinlangcangdianGuanliActivity.this);
        tv_7 = (TextView) findViewById(R.id.tv_7);
        tv_mobile12 = (TextView) findViewById(R.id.tv_mobile12);
        tv_peisong_mobile = (TextView) findViewById(R.id.tv_peisong_mobile);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        // A click listener rather than a checked-change listener means only user taps send a
        // request; the setChecked calls in inut and Shenghe do not reach onClick.
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        checkBox2.setOnClickListener(LinlangcangdianGuanliActivity.this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes fields and views after returning from any screen
        // opened in onClick, and it also covers first start, since onResume follows onCreate.
        loadData();

    }

    /**
     * Posts type 4 and sjdpid, then on flat 0 copies each key of the nested obj into the fields
     * before calling inut. The request is asynchronous, so the fields change only when Volley
     * delivers the response on the main thread.
     */
    private void loadData() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("type", 4);
        reMap.put("sjdpid", sjdpid);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ms/FSJListServlet",
                reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or nonzero flat shows desc and leaves every field and view
                    // untouched; if desc is also absent, getString throws and the catch below
                    // swallows it.
                    if (jsonObject == null
                            || !jsonObject.has("flat")
                            || jsonObject.getInt("flat") != 0) {
                        ToastUtil.show(LinlangcangdianGuanliActivity.this, jsonObject.getString("desc"));
                        return;
                    }

                    // obj is taken with getString and parsed again, which works whether the server
                    // sends a nested object or a string holding JSON, since getString returns an
                    // object's JSON text.
                    JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                    // lbstate and lzstated have no else branch, so a response without them keeps
                    // the values from the previous load, or 0 before any load.
                    if (jsonObject2.has("lbstate")) {
                        lbstate = jsonObject2.getInt("lbstate");
                    }
                    if (jsonObject2.has("lzstated")) {
                        lzstated = jsonObject2.getInt("lzstated");
                    }
                    // From here on, each key falls back to an empty string or 0 when absent, so
                    // none of these fields keeps a stale value from an earlier load.
                    if (jsonObject2.has("sjname")) {
                        sjname = jsonObject2.getString("sjname");
                    } else {
                        sjname = "";
                    }
                    if (jsonObject2.has("sjdpxurl")) {
                        sjdpxurl = jsonObject2.getString("sjdpxurl");
                    } else {
                        sjdpxurl = "";
                    }
                    if (jsonObject2.has("sjaddress")) {
                        sjaddress = jsonObject2.getString("sjaddress");
                    } else {
                        sjaddress = "";
                    }
                    if (jsonObject2.has("dtjlmobile")) {
                        dtjlmobile = jsonObject2.getString("dtjlmobile");
                    } else {
                        dtjlmobile = "";
                    }
                    if (jsonObject2.has("dzmobile")) {
                        dzmobile = jsonObject2.getString("dzmobile");
                    } else {
                        dzmobile = "";
                    }
                    if (jsonObject2.has("cangmobile")) {
                        cangmobile = jsonObject2.getString("cangmobile");
                    } else {
                        cangmobile = "";
                    }
                    if (jsonObject2.has("mobile")) {
                        mobile = jsonObject2.getString("mobile");
                    } else {
                        mobile = "";
                    }
                    // getDouble also accepts numeric strings; any value it cannot convert throws,
                    // which skips every later field and the call to inut.
                    if (jsonObject2.has("amount")) {
                        amount = jsonObject2.getDouble("amount");
                    } else {
                        amount = 0;
                    }
                    if (jsonObject2.has("longitude")) {
                        longitude = jsonObject2.getDouble("longitude");
                    } else {
                        longitude = 0;
                    }
                    if (jsonObject2.has("latitude")) {
                        latitude = jsonObject2.getDouble("latitude");
                    } else {
                        latitude = 0;
                    }
                    if (jsonObject2.has("shengid")) {
                        shengid = jsonObject2.getInt("shengid");
                    } else {
                        shengid = 0;
                    }
                    if (jsonObject2.has("shiid")) {
                        shiid = jsonObject2.getInt("shiid");
                    } else {
                        shiid = 0;
                    }
                    if (jsonObject2.has("xianid")) {
                        xianid = jsonObject2.getInt("xianid");
                    } else {
                        xianid = 0;
                    }
                    if (jsonObject2.has("fwshengid")) {
                        fwshengid = jsonObject2.getLong("fwshengid");
                    } else {
                        fwshengid = 0;
                    }
                    if (jsonObject2.has("fwxianid")) {
                        fwxianid = jsonObject2.getLong("fwxianid");
                    } else {
                        fwxianid = 0;
                    }
                    if (jsonObject2.has("fwshiid")) {
                        fwshiid = jsonObject2.getLong("fwshiid");
                    } else {
                        fwshiid = 0;
                    }
                    if (jsonObject2.has("fwshengname")) {
                        fwshengname = jsonObject2.getString("fwshengname");
                    } else {
                        fwshengname = "";
                    }
                    if (jsonObject2.has("fwshiname")) {
                        fwshiname = jsonObject2.getString("fwshiname");
                    } else {
                        fwshiname = "";
                    }
                    if (jsonObject2.has("fwxianname")) {
                        fwxianname = jsonObject2.getString("fwxianname");
                    } else {
                        fwxianname = "";
                    }
                    if (jsonObject2.has("sjmobile")) {
                        sjmobile = jsonObject2.getString("sjmobile");
                    } else {
                        sjmobile = "";
                    }
                    if (jsonObject2.has("uscc")) {
                        uscc = jsonObject2.getString("uscc");
                    } else {
                        uscc = "";
                    }
                    if (jsonObject2.has("sjdpurl")) {
                        sjdpurl = jsonObject2.getString("sjdpurl");
                    } else {
                        sjdpurl = "";
                    }
                    if (jsonObject2.has("time1")) {
                        time1 = jsonObject2.getString("time1");
                    } else {
                        time1 = "";
                    }
                    if (jsonObject2.has("time2")) {
                        time2 = jsonObject2.getString("time2");
                    } else {
                        time2 = "";
                    }
                    if (jsonObject2.has("time3")) {
                        time3 = jsonObject2.getString("time3");
                    } else {
                        time3 = "";
                    }
                    if (jsonObject2.has("time4")) {
                        time4 = jsonObject2.getString("time4");
                    } else {
                        time4 = "";
                    }
                    if (jsonObject2.has("xkzhengurl")) {
                        xkzhengurl = jsonObject2.getString("xkzhengurl");
                    } else {
                        xkzhengurl = "";
                    }
                    if (jsonObject2.has("yyzzurl")) {
                        yyzzurl = jsonObject2.getString("yyzzurl");
                    } else {
                        yyzzurl = "";
                    }
                    if (jsonObject2.has("honorurl")) {
                        honorurl = jsonObject2.getString("honorurl");
                    } else {
                        honorurl = "";
                    }
                    if (jsonObject2.has("yyzzdate")) {
                        yyzzdate = jsonObject2.getString("yyzzdate");
                    } else {
                        yyzzdate = "";
                    }
                    if (jsonObject2.has("xkzdate")) {
                        xkzdate = jsonObject2.getString("xkzdate");
                    } else {
                        xkzdate = "";
                    }
                    if (jsonObject2.has("videourl")) {
                        videourl = jsonObject2.getString("videourl");
                    } else {
                        videourl = "";
                    }
                    if (jsonObject2.has("dcmobile")) {
                        dcmobile = jsonObject2.getString("dcmobile");
                    } else {
                        dcmobile = "";
                    }
                    // Reached only when every lookup above succeeded; any JSONException jumps to
                    // the catch, and the views keep their previous text.
                    inut();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure nothing is updated, and no retry happens until the next
                // onResume.
                ToastUtil.show(LinlangcangdianGuanliActivity.this, "网络错误");

            }

        });
        rq.add(request);

    }

    private void inut() {
        mPopBottomSelectCallorHuanlaoban = null;
        // Empty values are written as blank text, so a number cleared on the server does not keep
        // showing the old one.
        if (StringUtil.isNotEmpty(mobile)) {
            tv_mobile.setText(mobile);
        } else {
            tv_mobile.setText("");
        }
        if (StringUtil.isNotEmpty(cangmobile)) {
            tv_mobile12.setText(cangmobile);
        } else {
            tv_mobile12.setText("");
        }
        if (StringUtil.isNotEmpty(dzmobile)) {
            tv_peisong_mobile.setText(dzmobile);
        } else {
            tv_peisong_mobile.setText("");
        }
        // lzstated 0 is shown as checked and any other value as unchecked; the checkBox2 case in
        // onClick applies the same mapping in reverse.
        if (lzstated == 0) {
            checkBox2.setChecked(true);
        } else {
            checkBox2.setChecked(false);
        }

    }


    /**
     * Each row either opens another screen, passing at least sjdpid, or starts an action here; all
     * values passed are whatever the last load stored, not fetched anew.
     */
    @Override
    public void onClick(View v) {
        Intent in;
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.rl_1:
                in = new Intent();
                in.setClass(LinlangcangdianGuanliActivity.this, DianzhangPutAwayActivity.class);
                in.putExtra("sjdpid", sjdpid);
                startActivity(in);
                break;
            case R.id.rl_2:
                Intent in2 = new Intent();
                in2.setClass(this, DianzhangGuanliActivity.class);
                in2.putExtra("sjdpid", sjdpid);
                // sjname travels under the key name here, unlike the sjname key used for rl_9 and
                // rl_10.
                in2.putExtra("name", sjname);
                in2.putExtra("dzmobile", dzmobile);
                startActivity(in2);
                break;
            case R.id.rl_3:
                Intent in3 = new Intent();
                in3.setClass(this, FandianLinlangcangActivity.class);
                in3.putExtra("sjdpid", sjdpid);
                startActivity(in3);
                break;
            case R.id.rl_5:
                Intent in5 = new Intent();
                in5.setClass(this, DianzhuZhuanrangActivity.class);
                in5.putExtra("sjdpid", sjdpid);
                startActivity(in5);
                break;
            case R.id.rl_6:
                in = new Intent();
                in.setClass(LinlangcangdianGuanliActivity.this, WeihuCanzhuolistActivity.class);
                in.putExtra("sjdpid", sjdpid);
                startActivity(in);
                break;
            case R.id.rl_9:
                Intent in9 = new Intent();
                // Forwards every loaded field so the edit screen starts prefilled. shengid, shiid
                // and xianid go as int extras and the fw ids as long extras, so the receiver must
                // read each with the matching getter or it gets the default.
                in9.setClass(this, XiugaiMeishiDianpuXinxiActivity.class);
                in9.putExtra("sjdpid", sjdpid);
                in9.putExtra("sjname", sjname);
                in9.putExtra("sjaddress", sjaddress);
                in9.putExtra("shengid", shengid);
                in9.putExtra("shiid", shiid);
                in9.putExtra("xianid", xianid);
                in9.putExtra("fwshengid", fwshengid);
                in9.putExtra("fwxianid", fwxianid);
                in9.putExtra("fwshiid", fwshiid);
                in9.putExtra("fwshengname", fwshengname);
                in9.putExtra("fwshiname", fwshiname);
                in9.putExtra("fwxianname", fwxianname);
                in9.putExtra("latitude", latitude);
                in9.putExtra("longitude", longitude);
                in9.putExtra("sjdpurl", sjdpurl);
                in9.putExtra("sjdpxurl", sjdpxurl);
                in9.putExtra("uscc", uscc);
                in9.putExtra("sjmobile", sjmobile);
                in9.putExtra("dcmobile", dcmobile);
                in9.putExtra("time1", time1);
                in9.putExtra("time2", time2);
                in9.putExtra("time3", time3);
                in9.putExtra("time4", time4);
                in9.putExtra("videourl", videourl);
                in9.putExtra("xkzhengurl", xkzhengurl);
                in9.putExtra("honorurl", honorurl);
                in9.putExtra("yyzzurl", yyzzurl);
                in9.putExtra("yyzzdate", yyzzdate);
                in9.putExtra("xkzdate", xkzdate);
                startActivity(in9);
                break;
            case R.id.rl_10:
                Intent inEq = new Intent(this, ShopInfoShowEQActivity.class);
                // The shop id is embedded in the query string of the address passed as menpai, and
                // mark is fixed at 1.
                inEq.putExtra("menpai", "http://app.shop.example/servlet/ShareGetCode?type=101&sjdpid=" + sjdpid + "&xqfx=999");
                inEq.putExtra("mark", 1);
                inEq.putExtra("sjname", sjname);
                startActivity(inEq);
                break;
            case R.id.rl_11:
                // sjdpid widens from int to long for tishi; nothing is sent until the user
                // confirms.
                tishi(sjname, sjdpid);
                break;
            case R.id.rl_7:
                // With a mobile loaded the row opens the popup; without one it opens
                // LaobanAddHehuorenActivity with only sjdpid.
                if (StringUtil.isNotEmpty(mobile)) {
                    showPop();
                } else {
                    Intent in7 = new Intent();
                    in7.setClass(this, LaobanAddHehuorenActivity.class);
                    in7.putExtra("sjdpid", sjdpid);
                    startActivity(in7);
                }
                break;
            case R.id.rl_8:
                // This in7 is a separate local from the one in the rl_7 case, which is scoped to
                // its else block, so the names do not clash in the shared switch scope.
                Intent in7 = new Intent();
                in7.setClass(this, FuwuyuanListActivity.class);
                in7.putExtra("sjdpid", sjdpid);
                startActivity(in7);
                break;
            case R.id.checkBox2:
                // The click listener runs after the box has toggled, so isChecked is already the
                // new state: unchecked sends 1 and checked sends 0. For example, with lzstated 0
                // the box shows checked; a tap unchecks it and Shenghe(1) is sent.
                if (!checkBox2.isChecked()) {
                    state = 1;
                    Shenghe(state);
                } else {
                    state = 0;
                    Shenghe(state);
                }
                break;
            default:
                break;

        }

    }

    /**
     * Sends the new lzstate for this shop and shows the loading dialog until a response or error
     * arrives; rq and the dialog are created lazily if they do not exist yet.
     */
    private void Shenghe(final int state) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(LinlangcangdianGuanliActivity.this);
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setTitle("提交中");
        mLoadingDialog.show();
        reMap.put("sjdpid", sjdpid);
        reMap.put("lzstate", state);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "lizhang/LzUpdateSjdpServlet",
                reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissing first means the dialog closes even when the parsing below throws.
                    mLoadingDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("response", response);
                    // On success the sent state is stored in lzstated, which inut and the flat 1
                    // rollback read, and desc is shown in a dialog the user must acknowledge.
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        lzstated = state;
                        ShenheTishi(jsonObject.getString("desc"));
                    } else if (jsonObject.getInt("flat") == 99) {
                        // Code 99 hands off to ToastUtil.reLogin instead of showing desc.
                        ToastUtil.reLogin(LinlangcangdianGuanliActivity.this, true);
                    } else if (jsonObject.getInt("flat") == 1) {
                        ShenheTishi(jsonObject.getString("desc"));
                        // Only flat 1 rolls the checkbox back, to the last known lzstated,
                        // because the click has already flipped it. On flat 0, other
                        // codes or a network error the box stays as the user left it. lzstated
                        // itself is updated only on flat 0.
                        if (lzstated == 0) {
                            checkBox2.setChecked(true);
                        } else {
                            checkBox2.setChecked(false);
                        }
                    } else {
                        ToastUtil.show(LinlangcangdianGuanliActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed here too, otherwise the loading dialog would stay up after a network
                // failure.
                mLoadingDialog.dismiss();
                ToastUtil.show(LinlangcangdianGuanliActivity.this, "网络错误，请退出重试");
            }
        });
        rq.add(request);
    }

    /**
     * Shows a server message with a single button; the empty listener still closes the dialog,
     * because AlertDialog buttons dismiss it by default.
     */
    private void ShenheTishi(String s) {
        AlertDialog dialog = new AlertDialog.Builder(LinlangcangdianGuanliActivity.this)
                .setTitle("提示")
                .setMessage(s)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {// 设置确定按扭
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.show();
    }

    /**
     * Asks for confirmation before deleting; sjdpid2 is final so the listener can capture it, and
     * only the positive button calls Connmet. The name is concatenated as is, so a null sjname
     * appears as the text null.
     */
    private void tishi(String name, final long sjdpid2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否删除店名为" + name + "的美食店铺！");

        //确定按钮响应事件
        builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Connmet(sjdpid2);

            }

        });

        //取消按钮响应事件
        builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {
            // The negative button does nothing beyond the default dismiss.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }


    /**
     * 删除经营店铺
     *
     * @param sjdpid2
     */
    public void Connmet(final long sjdpid2) {

        // Posts sjdpid2 to menu/ListOfMyTJDP; the outcome is read from flat the same way as in
        // Shenghe, except that there is no rollback and success closes the screen.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("sjdpid", sjdpid2);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "menu/ListOfMyTJDP",
                reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing flat fails this test; getInt in the next branch then throws, and
                    // the catch swallows it without a message.
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        ToastUtil.show(LinlangcangdianGuanliActivity.this, jsonObject.getString("desc"));
                        // finish closes this screen right after success, so no further loadData
                        // runs for this sjdpid from here.
                        finish();
                    } else if (jsonObject.getInt("flat") == 99) {
                        ToastUtil.reLogin(LinlangcangdianGuanliActivity.this, true);
                    } else {
                        ToastUtil.show(LinlangcangdianGuanliActivity.this, jsonObject.getString("desc"));
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure leaves the screen open, so the user can retry from rl_11.
                ToastUtil.show(LinlangcangdianGuanliActivity.this, "网络开小车了，请重试！");

            }

        });
        rq.add(request);
    }

    private void showPop() {
        // The popup is built with sjdpid and mobile on the first call after each reload, since
        // inut clears it.
        if (mPopBottomSelectCallorHuanlaoban == null) {
            mPopBottomSelectCallorHuanlaoban = new PopBottomSelectCallorHuanlaoban(LinlangcangdianGuanliActivity.this, sjdpid, mobile);
        }

        mPopBottomSelectCallorHuanlaoban.show(rl_7);
    }

}
