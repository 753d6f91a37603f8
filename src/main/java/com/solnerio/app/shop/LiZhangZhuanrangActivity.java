/*
 * Transfers the li-zhang role from the current contract id to another shop looked up by mobile
 * number. The user types a number and taps search, which posts it and, on success, fills the name,
 * mobile, full name and creation time views and stores the found id. The transfer button refuses
 * to send until that id is nonzero, then posts both ids with a loading dialog shown. On success it
 * closes the screen and sets islizhang to 1 on the application's getUser_2 object.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**里长转让
 */
public class LiZhangZhuanrangActivity  extends Activity implements View.OnClickListener{
    /**
     * Created lazily by whichever of search or transfer sends first.
     */
    private RequestQueue rq;
    private EditText editMessage;
    /**
     * The current user's contract id, read in onCreate and sent as outqianyueid.
     */
    private long qianid;
    /**
     * Zero until a search succeeds. Each new search resets it to zero.
     */
    private long id;    //转让给谁,id
    /**
     * Hidden until the first search, then shows progress, the found shop, or an error text.
     */
    private ProgressLinearLayout mProgressLinearLayout;
    private TextView tvFullName, tvTime, tvShopPhone, tvShopName;
    /**
     * Created on the first transfer and reused after that.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lizhang_zhuangrang);
        qianid = ShopSP.getQianyueid(this);
        findViewSetOn();
    }

    private void findViewSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        findViewById(R.id.button4).setOnClickListener(this);
        findViewById(R.id.btn_zr).setOnClickListener(this);
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.pll);
        mProgressLinearLayout.setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        tvShopName = (TextView) findViewById(R.id.tv_name);
        tvShopPhone = (TextView) findViewById(R.id.tv_mobile);
        tvFullName = (TextView) findViewById(R.id.tv_fullname);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTitle.setText("里长转让");
        editMessage = (EditText) findViewById(R.id.editText3);
    }

    @Override
    public void onClick(View v) {
        // button4 runs the search and btn_zr the transfer, and other ids do nothing.
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;

            case R.id.button4:
                checkData();
                break;
            case R.id.btn_zr:
                transfer();
                break;
        }
    }

    /**
     *
     * @param describe 对方账号
     */
    private void search(String describe) {
        // Clearing id before the request blocks transfer while a search is pending or after it
        // fails, so an earlier result is never sent for a new number.
        id = 0;
        mProgressLinearLayout.setVisibility(View.VISIBLE);
        mProgressLinearLayout.showProgress();
        Map<String, Object> reMap = new HashMap<String, Object>();
        // The typed text is sent as is, and checkData only refuses input that StringUtil.isEmpty
        // reports as empty.
        reMap.put("phone", describe);
        LlJsonHttp request = new LlJsonHttp(this,
                Request.Method.POST, "shop/loadTChannelNodeByMobileServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or nonzero flag is shown as shop not found, and id stays 0.
                    if (!jsonObject.has("flat") || jsonObject.getInt("flat") != 0) {
                        mProgressLinearLayout.showErrorText("未找到相应店铺，请检查手机号是否正确");
                        return;
                    } else {
                        mProgressLinearLayout.showContent();
                        // obj must arrive as a nested object here, or getJSONObject throws and the
                        // catch shows not found.
                        JSONObject obj = jsonObject.getJSONObject("obj");
                         String name = obj.getString("name");
                         String mobile = obj.getString("mobile");
                         String fullname = obj.getString("fullname");
                         String createtime = obj.getString("createtime");
                        // id is set only after all four strings are read, so a response missing
                        // any of them leaves id at 0 and the views unchanged.
                        id = obj.getLong("id");
                        tvTime.setText(createtime);
                        tvFullName.setText(fullname);
                        tvShopName.setText(name);
                        tvShopPhone.setText(mobile);

                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressLinearLayout.showErrorText("未找到相应店铺，请检查手机号是否正确");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                //未转让过时对话框尚未创建
                if (mLoadingDialog != null)
                    mLoadingDialog.dismiss();
                mProgressLinearLayout.showErrorText("网络错误！");
                //显示网络错误
                ToastUtil.show(LiZhangZhuanrangActivity.this, "网络错误！");
            }
        });
        // Lazy creation covers search running before any transfer.
        if (rq == null)
            rq = VolleyHttp.getAppRequestQueue(this);
        rq.add(request);
    }

    private void checkData() {
        String describe = editMessage.getText().toString();
        // An empty number only toasts, and no request is sent.
        if (StringUtil.isEmpty(describe)) {
            ToastUtil.show(this, "请填写相应手机号");
        } else {
            search(describe);
        }
    }


    /**
     * 转让
     */
    private void transfer() {
        if (id == 0) {
            ToastUtil.show(this, "请先查询对方账号");
            return;
        }
        // The title is set once, when the dialog is first created.
        if (mLoadingDialog == null) {
            mLoadingDialog= new LoadingDialog(this);
            mLoadingDialog.setTitle("转让中");
        }

        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
//        outqianyueid 转出方的签约id  （当前用户账号）
//        inqianyueid 转入方的签约id  （对方账号）
        reMap.put("outqianyueid", qianid);
        // id comes from the last search, which succeeded.
        reMap.put("inqianyueid", id);
        LlJsonHttp request = new LlJsonHttp(this,
                Request.Method.POST, "shop/TransferLiZhangByQianYueIdServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    // Dismissed before parsing, so the dialog closes even when the body fails to
                    // parse.
                    mLoadingDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    // On failure desc is toasted and id is kept, so tapping transfer again resends
                    // the same target.
                    if (!jsonObject.has("flat") || jsonObject.getInt("flat") != 0) {
                        ToastUtil.show(LiZhangZhuanrangActivity.this, jsonObject.getString("desc"));
                        return;
                    } else {
                        // finish only schedules the close, so the user update and the toast below
                        // still run.
                        finish();
                        ((SolnerioApplication) getApplication()).getUser_2().setIslizhang(1);
                        ToastUtil.show(LiZhangZhuanrangActivity.this, jsonObject.getString("desc"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error toasts the exception name rather than a server message.
                    ToastUtil.show(LiZhangZhuanrangActivity.this, "JSONException");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // transfer creates the dialog before sending, so it exists whenever this listener
                // runs.
                mLoadingDialog.dismiss();
                //显示网络错误
                ToastUtil.show(LiZhangZhuanrangActivity.this, "网络错误！");
            }
        });
        if (rq == null)
            rq = VolleyHttp.getAppRequestQueue(this);
        rq.add(request);
    }
}
