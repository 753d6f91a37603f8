/*
 * Collects a review opinion for one product and submits it to an audit endpoint, together with the
 * product id and the operate value passed in by the launching screen. The visible submit button
 * calls Shenheshanghu, which rejects empty text and otherwise shows a non-cancelable loading
 * dialog before posting. A successful reply closes the screen, and any other reply leaves the text
 * in place for another try.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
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

public class ZegerenzhengShenheActivity extends Activity implements View.OnClickListener {
    private TextView title;
    /**
     * prodid and flag come from the intent and are -1 when absent; flag is sent as operate.
     */
    private long prodid;
    private int flag;
    private String productname;
    private TextView zhuanrang;
    private String dealershipId, faren;
    private String content;
    private EditText edtcontent;
    private Button tongguo;
    private Button jujue;
    /**
     * Created on the first submission and reused for later ones.
     */
    private RequestQueue rq;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chanpingzhuanrang_shenghe);

        findViewById(R.id.shop_title_back).setOnClickListener(this);

        flag = getIntent().getIntExtra("flag", -1);
        prodid = getIntent().getLongExtra("prodid", -1);

        title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("审核意见");

        edtcontent = (EditText) findViewById(R.id.pa_edit_content);
        jujue = (Button) findViewById(R.id.jujue);
        // The reject button is hidden, so in this layout only tongguo reaches Shenheshanghu.
        jujue.setVisibility(View.GONE);

        jujue.setOnClickListener(this);
        tongguo = (Button) findViewById(R.id.tongguo);
        tongguo.setText("提交");
        tongguo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.jujue:
                Shenheshanghu(1);
                break;
            case R.id.tongguo:
                Shenheshanghu(0);
                break;
            default:
                break;
        }
    }

    /**
     * Text that StringUtil.isEmpty rejects produces a toast, and no request is made.
     */
    private void Shenheshanghu(int flat) {
        content = edtcontent.getText().toString();

        if (StringUtil.isEmpty(content)) {
            ToastUtil.show(ZegerenzhengShenheActivity.this, "请输入审核意见！");
        } else {
            if (rq == null) {
                rq = VolleyHttp.getAppRequestQueue(this);
            }
            // The dialog is built once and made non-cancelable, so back cannot dismiss it while a
            // submission is pending; both callbacks dismiss it.
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this);
                mLoadingDialog.setCancelable(false);
            }
            mLoadingDialog.setTitle("提交中");
            mLoadingDialog.show();
            Map<String, Object> reMap = new HashMap<String, Object>();
            // act is always 1, auditContent is the typed text, and operate is the flag from the
            // intent.
            reMap.put("prodId", prodid);
            reMap.put("act", 1);
            reMap.put("auditContent", content);
            reMap.put("operate", flag);
            LlJsonHttp request = new LlJsonHttp(ZegerenzhengShenheActivity.this,
                    Method.POST, "lizhang/LiZhangAuditAuthProd", reMap,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e("response", response);
                                // The dialog is dismissed before parsing, so a reply that is not
                                // JSON still clears it; such a reply is only logged.
                                mLoadingDialog.dismiss();
                                JSONObject jsonObject = new JSONObject(response);
                                // On flat 0 the activity shows desc and closes; any other value
                                // shows desc and keeps the screen open.
                                if (jsonObject != null && jsonObject.has("flat")
                                        && jsonObject.getInt("flat") == 0) {
                                    ToastUtil.show(
                                            ZegerenzhengShenheActivity.this,
                                            jsonObject.getString("desc"));
                                    finish();
                                } else {
                                    ToastUtil.show(
                                            ZegerenzhengShenheActivity.this,
                                            jsonObject.getString("desc"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure only removes the loading dialog and shows no message, so
                    // the user can press submit again.
                    mLoadingDialog.dismiss();
                }
            });
            rq.add(request);
        }
    }

}
