/*
 * Shows one job posting, fetched with the CURPRODUCTID int extra, and offers a map of its location
 * and a screen for reporting it. The fetch runs in onResume, so the details load again each time
 * the screen comes back into view, and the parsed bean is kept for the map button. When the screen
 * is opened with ISFROMMY true, the map and report buttons are hidden and a refresh button
 * appears. That button asks for a password and posts it with the posting id to
 * FlushInfoDateServlet, then shows only the server's reply message.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.solnerio.app.bean.ZpDetailBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.EnumConsts;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招聘详情页
 */
public class ZpDetailActivity extends Activity implements View.OnClickListener {
    private RequestQueue rq;
    private TextView tvZptitle, tvZpzw, tvZprs, tvZpdy, tvZpyq, tvZpyear,
            tvZpxl, tvZpname, tvZptel, tvZpgsname;
    private Button backButton;
    /**
     * Null until a detail reply with flat 0 arrives; until then the map button ignores clicks.
     */
    private ZpDetailBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zpdetail);

        findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.main_title_tv))
                .setText(R.string.detail_title);

        tvZptitle = (TextView) findViewById(R.id.tv_zp_title);
        tvZpzw = (TextView) findViewById(R.id.tv_zp_zw);
        tvZprs = (TextView) findViewById(R.id.tv_zp_rs);
        tvZpdy = (TextView) findViewById(R.id.tv_zp_dy);
        tvZpyq = (TextView) findViewById(R.id.tv_zp_yq);
        tvZpyear = (TextView) findViewById(R.id.tv_zp_year);
        tvZpxl = (TextView) findViewById(R.id.tv_zp_xl);
        tvZpname = (TextView) findViewById(R.id.tv_zp_name);
        tvZptel = (TextView) findViewById(R.id.tv_zp_tel);
        tvZpgsname = (TextView) findViewById(R.id.tv_zp_gsname);

        backButton = (Button) findViewById(R.id.main_back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        Button btnMap = (Button) findViewById(R.id.btn_zp_map);
        btnMap.setOnClickListener(this);
        Button btnJb = (Button) findViewById(R.id.detail_jubao_btn);
        btnJb.setOnClickListener(this);
        // ISFROMMY marks a posting the user owns: map and report are hidden, and the header button
        // becomes a refresh action.
        boolean ret = getIntent().getBooleanExtra("ISFROMMY", false);
        if (ret) {
            btnMap.setVisibility(View.GONE);
            btnJb.setVisibility(View.GONE);
            Button btn = (Button) findViewById(R.id.main_header_right_btn);
            btn.setVisibility(View.VISIBLE);
            btn.setText("刷新");
            btn.setOnClickListener(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so coming back from the
        // map or report screen fetches the details again.
        loadZpDetail();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.main_back_btn) {
            finish();

        }
        if (view.getId() == R.id.detail_jubao_btn) {
            Intent intent = new Intent();
            intent.setClass(this, TsjcjbActivity.class);
            int id = getIntent().getIntExtra("CURPRODUCTID", -1);
            // The id is sent under the key CURPROJECTID, and it is sent even when it is the -1
            // default.
            intent.putExtra("CURPROJECTID", id);
            intent.putExtra("CURINFOTYPE", TsjcjbActivity.ZHAOPIN_TYPE);
            intent.putExtra("CUROPTIONTYPE", EnumConsts.OptionType.TYPE_JB);
            startActivity(intent);
        }
        if (view.getId() == R.id.btn_zp_map) {
            if (bean != null) {
                Intent intent = new Intent();
                intent.setClass(this, MapActivity.class);
                // xPoint is passed as longitude and yPoint as latitude.
                intent.putExtra("CURLONG", bean.getxPoint());
                intent.putExtra("CURLAT", bean.getyPoint());
                intent.putExtra("ISSHOWSHOPMAP", true);
                startActivity(intent);
            }
        }
        if (view.getId() == R.id.main_header_right_btn) {
            // 刷新
            showDialog();
        }
    }

    private void loadZpDetail() {
        // -1 is the default for a missing extra and means no request is made.
        int id = getIntent().getIntExtra("CURPRODUCTID", -1);
        if (id != -1) {
            rq = VolleyHttp.getAppRequestQueue(this);
            Map<String, Object> reMap = new HashMap<String, Object>();
            reMap.put("id", id);

            LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                    "HrregistationDetailServlet", reMap,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject != null
                                        && jsonObject.has("flat")) {
                                    // Only flat 0 fills the screen. Other codes and malformed
                                    // bodies leave the views as they were.
                                    if (jsonObject.getInt("flat") == 0) {
                                        bean = VolleyHttp.getGson()
                                                .fromJson(
                                                        jsonObject
                                                                .getString("obj"),
                                                        ZpDetailBean.class);
                                        initUi(bean);

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, null);
            rq.add(request);
        }
    }

    /**
     * Copies the bean's text fields into the views as they are; the head count gets 人 appended, so
     * 5 shows as 5人.
     */
    private void initUi(ZpDetailBean bean) {
        tvZptitle.setText(bean.getTitleName());
        tvZpzw.setText(bean.getErProdTypeText());
        tvZprs.setText(bean.getPeopleNum() + "人");
        tvZpdy.setText(bean.getMoneyText());
        tvZpyq.setText(bean.getJobRequirement());
        tvZpyear.setText(bean.getYearText());
        tvZpxl.setText(bean.getRecordText());
        tvZpname.setText(bean.getCardName());
        tvZptel.setText(bean.getMobilePhone());
        tvZpgsname.setText(bean.getFirmName());

    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The password field is wrapped in a vertical LinearLayout before it becomes the dialog's
        // view, and its input is masked by TYPE_TEXT_VARIATION_PASSWORD.
        final EditText etPwd = new EditText(this);
        etPwd.setHint("请输入密码");
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(etPwd);
        builder.setIcon(R.drawable.applogo);
        builder.setTitle("请输入密码");
        builder.setView(ll);
        // 弹出对话框
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String pwd = "";
                        // A null Editable is treated as empty. An empty password only shows a
                        // toast, and the dialog still closes because AlertDialog buttons dismiss
                        // it.
                        if (etPwd.getText() == null) {
                            pwd = "";
                        } else {
                            pwd = etPwd.getText().toString();
                        }
                        if (StringUtil.isEmpty(pwd)) {
                            ToastUtil.show(ZpDetailActivity.this, "请输入密码！");
                        } else {
                            refreshTime(pwd);
                        }

                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        builder.create().show();
    }

    private void refreshTime(String pwd) {
        // 更新信息
        int id = getIntent().getIntExtra("CURPRODUCTID", -1);
        if (id != -1) {
            rq = VolleyHttp.getAppRequestQueue(this);
            Map<String, Object> reMap = new HashMap<String, Object>();
            reMap.put("id", id);
            reMap.put("cId", CommonUtil.getVipId(this));
            reMap.put("pwd", pwd);
            reMap.put("infoType", 2);
            LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                    "FlushInfoDateServlet", reMap, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        ToastUtil.show(ZpDetailActivity.this,
                                jsonObject.getString("desc"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, null);
            rq.add(request);
        }
    }
}
