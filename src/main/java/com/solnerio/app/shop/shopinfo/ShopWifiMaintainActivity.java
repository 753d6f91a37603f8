/*
 * Shows and edits the shop's Wifi name and password. onCreate loads the saved pair with getDate,
 * updateView fills the fields, and setTuijianVisible shows the recommend button, delete text and
 * divider only when both values are present. submintData sends the fields back, and the delete
 * text reuses it with empty fields, which sends only qianYueId. wifiName and wifiPass hold the
 * last loaded or submitted values and decide visibility after a successful submit.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
import android.content.Intent;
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
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wifi信息维护
 */
public class ShopWifiMaintainActivity extends Activity implements View.OnClickListener {
    private Button btnTuijian;
    private EditText editPhone;
    private EditText editServicePromise;
    /**
     * 提示对话框
     */
    private LoadingDialog mLoadingDialog;
    private RequestQueue rq;
    /**
     * Holds the name from editPhone and, with wifiPass, the password from editServicePromise; set
     * by getDate and by each submit.
     */
    private String wifiName;
    private String wifiPass;
    private SolnerioApplication app;
    /**
     * Delete text, visible only while a name and password are present.
     */
    private TextView del;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
        setContentView(R.layout.activity_wifi_maintain);
        findViewSetOn();
        rq = VolleyHttp.getAppRequestQueue(this);
        // Touching outside the fields under parent hides the soft keyboard.
        SoftPanUtil.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.parent));
        app = (SolnerioApplication) getApplicationContext();
        // getDate runs after rq and app are set because it reads qianYueId from app.
        getDate();
    }

    private void findViewSetOn() {
        View back = findViewById(R.id.paab_bu_back);
        back.setOnClickListener(this);
        TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
        this.del = ((TextView) findViewById(R.id.awm_del));
        tvTitleName.setText("Wifi信息维护");
        findViewById(R.id.imageView1).setOnClickListener(this);
        btnTuijian = (Button) findViewById(R.id.button1);
        btnTuijian.setOnClickListener(this);
        editServicePromise = (EditText) findViewById(R.id.edit_service_promise);
        editPhone = (EditText) findViewById(R.id.edit_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paab_bu_back:
                finish();
                break;
            case R.id.button1:// 本店特别推荐
                Intent in = new Intent();
                in.setClass(ShopWifiMaintainActivity.this, TeBieTuiJianActivity.class);
                startActivity(in);
                break;
            case R.id.imageView1:// 提交
                submintData();
                break;
            default:
                break;
        }

    }

    private void submintData() {
        // 第一步验证
        wifiName = editPhone.getEditableText().toString();
        wifiPass = editServicePromise.getEditableText().toString();
        // getDate already creates the dialog in onCreate, so this branch runs only if it is still
        // null.
        if (mLoadingDialog == null ) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("提交中");
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        // Name and password are sent only when both are non-empty; if either is empty neither is
        // sent, which is how the delete path clears them.
        if (wifiName != null && !(wifiName.equals(""))
                && wifiPass != null && !(wifiPass.equals(""))) {
            // Length is checked only for a pair being sent: "abc12345" (8) passes, "abc1234" (7)
            // stops here with no request and no dialog.
            if(wifiPass.length()<8){
                ToastUtil.show(ShopWifiMaintainActivity.this, "Wifi密码长度不能小于8位！");
                return ;
            }
            reMap.put("name", wifiName);
            reMap.put("password", wifiPass);
        }
        // qianYueId is sent on every request, also with no name or password.
        reMap.put("qianYueId", app.getUser_2().getQianYueId());
        mLoadingDialog.show();
        LlJsonHttp request=new LlJsonHttp(this, Method.POST,
                "shop/TChlwifiuoServlet", reMap, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadingDialog.dismiss();
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {//成功
                        ToastUtil.show(ShopWifiMaintainActivity.this, jsonObject.getString("desc"));
                        // Visibility follows the values just submitted: an empty field hides the
                        // recommend button and delete text, a full pair shows them.
                        if (wifiName == null || wifiName.equals("")
                                || wifiPass == null
                                || wifiPass.equals("")) {
                            setTuijianVisible(false);
                        } else {
                            setTuijianVisible(true);
                        }
                    } else {//失败
                    	String desc=jsonObject.getString("desc");
                        ToastUtil.show(ShopWifiMaintainActivity.this, desc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(ShopWifiMaintainActivity.this, "网络错误，请重试");
            }
        });
        rq.add(request);
    }


    private void setTuijianVisible(boolean is) {
        if (is) {
            btnTuijian.setVisibility(View.VISIBLE);
            del.setVisibility(View.VISIBLE);
            findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            // 删除事件
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editPhone.setText("");
                    editServicePromise.setText("");
                    submintData();
                }
            });
        } else {
            btnTuijian.setVisibility(View.GONE);
            del.setVisibility(View.GONE);
            findViewById(R.id.view_line).setVisibility(View.GONE);
        }

    }

    /**
     * 网络请求初始化数据
     */
    private void getDate() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setTitle("信息初始化");
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianYueId", app.getUser_2().getQianYueId());
        LlJsonHttp request=new LlJsonHttp(this, Method.POST,
                "shop/SelwifiuoServlet", reMap, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    mLoadingDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {//成功
                        // obj arrives as a string and is parsed again; a missing name or password
                        // throws into the catch and leaves the fields unchanged.
                        JSONObject obj = new JSONObject(
                                jsonObject.getString("obj"));
                        wifiName = obj.getString("name");
                        wifiPass = obj.getString("password");
                        updateView();
                    } else {//失败
                        ToastUtil.show(ShopWifiMaintainActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(ShopWifiMaintainActivity.this, "网络错误");
            }
        });
        // rq is fetched again just before the request is added.
        rq =  VolleyHttp.getAppRequestQueue(this);
        rq.add(request);
    }


    protected void updateView() {
        // is turns false if either value is null, and then the recommend button and delete text
        // are hidden.
        boolean is = true;
        if (wifiName != null) {
            editPhone.setText(wifiName);
        } else {
            is = false;
        }
        if (wifiPass != null) {
            editServicePromise.setText(wifiPass);
        } else {
            is = false;
        }
        setTuijianVisible(is);
    }


}
