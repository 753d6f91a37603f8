/*
 * Lets the user send one of three messages about an item: a complaint (touSu), a correction
 * (jiuCuo) or a report (jubao), chosen by the CUROPTIONTYPE extra. onCreate shows only the panel
 * for that mode and binds the shared fields etCnt, radioGroup and the confirm button to that
 * panel's views. The radio listener keeps the chosen category in type, and onClick checks that the
 * text is not empty before sending it. Each submit method posts a form map through the app-wide
 * Volley queue. Its listener shows the server's desc text or a default message, and closes the
 * screen only when flat is 0.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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
 * 投诉 纠错 举报
 * 
 * @ClassName: TsjcjbActivity
 * 
 */

public class TsjcjbActivity extends Activity implements View.OnClickListener {
    /**
     * Holds the most recent submission; each submit method replaces it with a new request before
     * adding it to the queue.
     */
    private LlJsonHttp request;
    private RadioGroup radioGroup;
    private EditText etCnt;
    /**
     * Category code sent as comType or reType. It starts at 1, so a submission made without
     * touching the radio group sends 1.
     */
    private int type = 1;
    private int pId;
    /**
     * Set only in report mode, from CURINFOTYPE with -1 when the extra is absent. In the other
     * modes the field keeps its default of 0.
     */
    private int infoType;
    private EnumConsts.OptionType curType;
    /**
     * The complaint, correction and report panels; each mode below hides the other two.
     */
    private View viewTs, viewJc, viewJb;

    /**
     * 供求类信息
     */
    public static final int GONGQIU_TYPE = 1;

    /**
     * 招聘类信息
     */
    public static final int ZHAOPIN_TYPE = 3;

    /**
     * 求职类信息
     */
    public static final int QIUZHI_TYPE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tsjc);
        findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
        Button btn = (Button) findViewById(R.id.main_back_btn);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);

        viewTs = findViewById(R.id.ll_ts);
        viewJc = findViewById(R.id.ll_jc);
        viewJb = findViewById(R.id.ll_jb);
        TextView title = (TextView) findViewById(R.id.main_title_tv);
        
        // If the extra is missing or matches no branch, all three panels stay visible and etCnt,
        // radioGroup and the confirm listeners are left unset.
        curType = (EnumConsts.OptionType) getIntent().getSerializableExtra("CUROPTIONTYPE");
        // Report mode keeps the layout's default title and uses the second radio group and the
        // report text box.
        if (curType == EnumConsts.OptionType.TYPE_JB) {
            viewTs.setVisibility(View.GONE);
            viewJc.setVisibility(View.GONE);
            
            radioGroup = (RadioGroup) findViewById(R.id.radioGroup2);
            
            findViewById(R.id.jb_ok_btn).setOnClickListener(this);
            
            infoType = getIntent().getIntExtra("CURINFOTYPE", -1);
            
            etCnt= (EditText) findViewById(R.id.et_jb_content);
        } else if (curType == EnumConsts.OptionType.TYPE_JC) {
            viewTs.setVisibility(View.GONE);
            viewJb.setVisibility(View.GONE);
            
            findViewById(R.id.jc_ok_btn).setOnClickListener(this);
            
            etCnt= (EditText) findViewById(R.id.et_jc_content);
            
            title.setText(R.string.detail_now_jiucuo);
        } else if (curType == EnumConsts.OptionType.TYPE_TS) {
            viewJc.setVisibility(View.GONE);
            viewJb.setVisibility(View.GONE);
            
            radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
            
            findViewById(R.id.ts_ok_btn).setOnClickListener(this);
            
            etCnt= (EditText) findViewById(R.id.et_ts_content);
            
            title.setText(R.string.detail_now_tousu);
        }
        
        
        // Id of the item being complained about, corrected or reported; -1 when the extra is
        // absent.
        pId = getIntent().getIntExtra("CURPROJECTID", -1);
        
        // radioGroup is null in correction mode, so no category listener is attached there.
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The complaint group maps to codes 1–4; the report group has no option for 3
                    // and maps to 1, 2 and 4. Any other checked id leaves type unchanged.
                    switch (checkedId) {
                        case R.id.radio_ts_type_one:
                        case R.id.radio_jb_type_one:
                            type = 1;
                            break;
                        case R.id.radio_ts_type_two:
                        case R.id.radio_jb_type_two:
                            type = 2;
                            break;
                            
                        case R.id.radio_ts_type_three:
                            type = 3;
                            break;
                            
                        case R.id.radio_ts_type_four:
                        case R.id.radio_jb_type_four:
                            type = 4;
                            break;
                        default:
                            break;
                    }

                }

            });
        }
        
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_back_btn) {
            finish();
        }
        
        // Complaint submit. An empty or null text stops here with a toast and sends nothing.
        if (id == R.id.ts_ok_btn) {
            String cnt = "";
            if (etCnt.getText() == null)
                cnt = "";
            else
                cnt = etCnt.getText().toString();

            if (StringUtil.isEmpty(cnt)) {
                ToastUtil.show(this, "请输入完成内容！");
                return;
            }
            
            // infoType is assigned only in report mode. When the screen was opened in complaint
            // mode it stays 0, and the text is sent through touSu.
            if (infoType == ZHAOPIN_TYPE || infoType == GONGQIU_TYPE || infoType == QIUZHI_TYPE) {
                jubao(cnt);
                return;
            }
            touSu(cnt);
        }
        // Report submit, with the same empty-text check as above.
        if (id == R.id.jb_ok_btn) {
            String cnt = "";
            if (etCnt.getText() == null)
                cnt = "";
            else
                cnt = etCnt.getText().toString();

            if (StringUtil.isEmpty(cnt)) {
                ToastUtil.show(this, "请输入完成内容！");
                return;
            }
            jubao(cnt);
        }

        // Correction submit; an empty text only shows the toast.
        if (id == R.id.jc_ok_btn) {
            String cnt = "";
            if (etCnt.getText() == null)
                cnt = "";
            else
                cnt = etCnt.getText().toString();

            if (StringUtil.isEmpty(cnt)) {
                ToastUtil.show(this, "请输入完成内容！");
            } else {
                jiuCuo(cnt);
            }
        }
    }

    /**
     * 纠错 接口
     * 
     * @Title: jiuCuo
     */
    private void jiuCuo(String cnt) {
        // Posts the item id, the current user's id from CommonUtil and the text to
        // CorrectErrorServlet.
        RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("id", pId); // 纠错产品，招聘求职求购信息id
        reMap.put("cId", CommonUtil.getVipId(this)); // 纠错人id
        reMap.put("content", cnt);

        request = new LlJsonHttp(this, Method.POST, "CorrectErrorServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success means a flat field equal to 0. A response that lacks flat, or has
                    // another value, takes the failure branch.
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

                        if (jsonObject.has("desc")) {
                            ToastUtil.show(TsjcjbActivity.this, jsonObject.getString("desc"));
                        } else {
                            ToastUtil.show(TsjcjbActivity.this, "纠错成功！");
                        }
                        // The screen closes only on success, so after a failure the user can edit
                        // the text and send it again.
                        finish();
                    } else {
                        if (jsonObject.has("desc")) {
                            ToastUtil.show(TsjcjbActivity.this, jsonObject.getString("desc"));
                        } else {
                            ToastUtil.show(TsjcjbActivity.this, "纠错失败！");
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, null);
        rq.add(request);
    }

    /**
     * 投诉接口
     * 
     * @Title: touSu
     */
    private void touSu(String cnt) {
        // Same flow as jiuCuo, but the id is sent as prodId and the chosen category as comType to
        // ProdComplainServlet.
        RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("prodId", pId); // 投诉的产品id
        reMap.put("comType", type);
        reMap.put("cId", CommonUtil.getVipId(this));
        reMap.put("content", cnt);

        request = new LlJsonHttp(this, Method.POST, "ProdComplainServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

                        if (jsonObject.has("desc")) {
                            ToastUtil.show(TsjcjbActivity.this, jsonObject.getString("desc"));
                        } else {
                            ToastUtil.show(TsjcjbActivity.this, "投诉成功！");
                        }
                        finish();
                    } else {
                        if (jsonObject.has("desc")) {
                            ToastUtil.show(TsjcjbActivity.this, jsonObject.getString("desc"));
                        } else {
                            ToastUtil.show(TsjcjbActivity.this, "投诉失败！");
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, null);
        rq.add(request);
    }

    /**
     * 举报接口
     * 
     * @Title: jubao
     */
    private void jubao(String cnt) {
        // Sends the category as reType and adds infoType, so the server can tell which kind of
        // listing the id refers to. In report mode infoType is -1 when CURINFOTYPE was not
        // supplied.
        RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("id", pId); // 被举报的产品，招聘，求职，求购,信息id
        reMap.put("reType", type);
        reMap.put("cId", CommonUtil.getVipId(this));
        reMap.put("content", cnt);
        reMap.put("infoType", infoType);

        request = new LlJsonHttp(this, Method.POST, "ReportAddServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

                        if (jsonObject.has("desc")) {
                            ToastUtil.show(TsjcjbActivity.this, jsonObject.getString("desc"));
                        } else {
                            ToastUtil.show(TsjcjbActivity.this, "举报成功！");
                        }
                        finish();
                    } else {
                        if (jsonObject.has("desc")) {
                            ToastUtil.show(TsjcjbActivity.this, jsonObject.getString("desc"));
                        } else {
                            ToastUtil.show(TsjcjbActivity.this, "举报失败！");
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
