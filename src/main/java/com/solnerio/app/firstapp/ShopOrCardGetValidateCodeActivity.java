/*
 * Lets a signed-in member or shop merge with the other account registered under the same phone
 * number. The "action" extra picks the side: 2 is a shop, whose phone comes from the application's
 * user, and 1 is a member, whose phone and id come from CommonUtil and whose name is "s" plus the
 * phone. On creation a progress view shows while the identity-check endpoint is queried, and any
 * accounts it returns are offered in a PopCheckIndentity list that reports back through
 * onSortByDistance. Once the name and password are both non-empty, the next button enables submit,
 * which posts the hashed password to the merge endpoint and records the merge locally on success.
 * A successful code request starts a 60-second resend countdown driven by a Timer and a
 * main-thread Handler, and all requests share one lazily created Volley queue.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ItemSortListAdapter;
import com.solnerio.app.bean.SameCardInfo;
import com.solnerio.app.bean.User;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopCheckIndentity;
import com.solnerio.app.view.ProgressLinearLayout;
import com.xiao.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopOrCardGetValidateCodeActivity extends Activity implements
        View.OnClickListener, ItemSortListAdapter.OnSortChangeListener {

    /**
     * Account name sent with the merge; set from the role in findViewSetOn, then updated by
     * editName's watcher.
     */
    private String name;
    private String phone;
    /**
     * Password as typed; it is hashed only when submit builds the request.
     */
    private String pass;
    private String code;
    private EditText editPass, editName, editCode;
    private Button buNext, buResend;
    private LoadingDialog mLoadingDialog;
    private PopCheckIndentity pop;
    private ProgressLinearLayout mProgressLinearLayout;
    /**
     * Role from the intent's "action" extra: 1 for member, 2 for shop. When the extra is absent it
     * is 0, neither branch in findViewSetOn runs, and phone stays null. It is also posted as
     * "marking".
     */
    private int action;
    /**
     * Accounts from the last identity check; cleared and refilled on each response so repeated
     * checks do not pile up entries.
     */
    private ArrayList<SameCardInfo> list;
    private SolnerioApplication app;
    /**
     * Id of the signed-in account, posted with both the identity check and the merge.
     */
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_or_card_get_validate_code);



        findViewSetOn();

    }

    /**
     * Order matters: phone and id must be set before checkIdentity runs. app is assigned only for
     * action 2, which is the only case in which submit reads it.
     */
    private void findViewSetOn() {
        View btBack = findViewById(R.id.shop_title_back);
        btBack.setOnClickListener(this);
        buNext = (Button) findViewById(R.id.shop_logout_btn);
        editPass = (EditText) findViewById(R.id.edit_pass);
        editName = (EditText) findViewById(R.id.edit_name);
        buNext.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);

        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        // The progress view stays up until an identity-check response or error calls showContent.
        mProgressLinearLayout.showProgress();
        action = getIntent().getIntExtra("action", 0);

        if (action == 2) {// 登陆者为商家
            tvTitle.setText("店铺申请合并账号");
            editPass.setHint("请输入会员交易密码");
            app = (SolnerioApplication) getApplication();
            phone = app.getUser_2().getMobile();
            name = phone;
            editName.setText(phone);
            id = ShopSP.getQianyueid(this);

        } else if (action == 1) {// 登陆者为会员
            editPass.setHint("请输入店铺交易密码");
            tvTitle.setText("会员申请合并账号");
            phone = CommonUtil.getVipTel(this);
            // The member side prefixes the phone with "s" to form the name it shows and submits.
            name = "s" + phone;
            editName.setText(name);
            id = CommonUtil.getVipId(this);

        }

        // The field is read-only, and its watcher is attached after the setText calls above, so
        // name keeps the value set in the role branch.
        editName.setEnabled(false);
        editName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                name = s.toString();
                isAllEdit();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editPass.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                pass = s.toString();
                isAllEdit();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        checkIdentity(action);

        // Next starts disabled because pass is still null.
        setBtnNext(false);
    }

    /**
     * Created by whichever request method runs first, then reused by the others.
     */
    private RequestQueue rq;

    /**
     * 查询同一手机号下已有的账号
     *
     * @param marking 身份标记
     */
    private void checkIdentity(int marking) {
        // Without a valid phone no request is sent and only a toast appears. That includes action
        // 0, where phone is null.
        if (phone != null && !"".equals(phone) && StringUtil.isTel(phone)) {
            Map<String, Object> reMap = new HashMap<String, Object>();
            reMap.put("name", phone);
            // The caller's role: 1 or 2 from findViewSetOn, or 3 when the popup asks for a
            // re-check.
            reMap.put("marking", marking);
            reMap.put("id", id);

            LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                    "user/CheckIdentityServlet", reMap,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // Both waiting indicators are cleared before parsing, so the page
                            // leaves its waiting state even if the body is malformed.
                            if (mLoadingDialog != null
                                    && mLoadingDialog.isShowing()) {//关闭进度条的dialog
                                mLoadingDialog.dismiss();
                            }
                            if (mProgressLinearLayout.isProgress()) {
                                mProgressLinearLayout.showContent();
                            }
                            try {
                                Log.e("response", response);
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("obj")) {
                                    // "obj" holds the array as a JSON string. If the key is
                                    // absent, the list and popup are left untouched.
                                    JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
                                    int len = jArray.length();
                                    if (list == null) {
                                        list = new ArrayList<SameCardInfo>();
                                    } else {
                                        list.clear();
                                    }
                                    for (int i = 0; i < len; i++) {
                                        JSONObject json = jArray.getJSONObject(i);
                                        // An entry that Gson cannot map is skipped, so the popup
                                        // lists only the entries that parsed.
                                        try {
                                            SameCardInfo nBean = VolleyHttp.getGson().fromJson(json.toString(),
                                                    SameCardInfo.class);
                                            list.add(nBean);
                                        } catch (JsonSyntaxException e) {

                                        }
                                    }
                                    // With no matching accounts no popup appears, and the user
                                    // goes straight to typing the password.
                                    if (list.size() > 0) {//已有同手机号的账号时显示选择窗体
                                        pop = new PopCheckIndentity(ShopOrCardGetValidateCodeActivity.this, list);
                                        pop.setOnSortChangeListener(ShopOrCardGetValidateCodeActivity.this);
                                        pop.show(buNext);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed body, or an "obj" that is not an array, closes the
                                // page.
                                e.printStackTrace();
                                ToastUtil.show(ShopOrCardGetValidateCodeActivity.this, "JSONException");
                                finish();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mLoadingDialog != null
                            && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    if (mProgressLinearLayout.isProgress()) {
                        mProgressLinearLayout.showContent();
                    }
                    ToastUtil.show(ShopOrCardGetValidateCodeActivity.this, "网络错误");
                    // Any network failure on the identity check also closes the page.
                    finish();
                }
            });
            if (rq == null) {
                rq = VolleyHttp.getAppRequestQueue(this);
            }
            rq.add(request);
        } else {
            ToastUtil.show(this, "手机号有误");
        }
    }

    /**
     * 获取验证码网络请求
     */
    private void getCode() {
        if (phone != null && !"".equals(phone) && StringUtil.isTel(phone)) {
            Map<String, Object> reMap = new HashMap<String, Object>();
            reMap.put("name", phone);
            // Marking is fixed at 1 here, whatever the signed-in role.
            reMap.put("marking", 1);

            LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                    "user/GainCodeServlet", reMap,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            if (mLoadingDialog != null
                                    && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                            if (mProgressLinearLayout.isProgress()) {
                                mProgressLinearLayout.showContent();
                            }
                            try {
                                Log.e("response", response);
                                JSONObject jsonObject = new JSONObject(response);
                                // A "flat" of 0 means the code was sent. Either way the server's
                                // "desc" is toasted. Success starts the countdown; any other value
                                // closes the page.
                                if (jsonObject != null
                                        && jsonObject.has("flat")
                                        && jsonObject.getInt("flat") == 0) {
                                    ToastUtil.show(
                                            ShopOrCardGetValidateCodeActivity.this,
                                            jsonObject.getString("desc"));
                                    initTimer();
                                } else {
                                    ToastUtil.show(
                                            ShopOrCardGetValidateCodeActivity.this,
                                            jsonObject.getString("desc"));

                                    finish();
                                }
                            } catch (JSONException e) {
                                // A parse error is only logged: the page stays open and no
                                // countdown starts.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mLoadingDialog != null
                            && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    if (mProgressLinearLayout.isProgress()) {
                        mProgressLinearLayout.showContent();
                    }
                    ToastUtil.show(ShopOrCardGetValidateCodeActivity.this,
                            "网络错误，验证码发送失败");
                    finish();
                }
            });
            if (rq == null) {
                rq = VolleyHttp.getAppRequestQueue(this);
            }
            rq.add(request);
        } else {
            ToastUtil.show(this, "手机号有误");
        }
    }

    /**
     * Clickability and background change together, and onClick checks isClickable, so this is the
     * only gate in front of submit.
     */
    private void setBtnNext(boolean clickable) {
        buNext.setClickable(clickable);
        if (clickable) {
            buNext.setBackgroundResource(R.drawable.login_btn_select);
        } else {
            buNext.setBackgroundResource(R.drawable.btn_select_press);
        }
    }

    /**
     * 判断账号和密码是否输入
     */
    private void isAllEdit() {
        // The labelled block works as if/else: break $ skips the disable call once both fields are
        // non-empty. For example, a filled name with pass "" falls through to setBtnNext(false).
        $:
        {
            if ((name != null && !"".equals(name))
                    && (pass != null && !"".equals(pass))) {
                setBtnNext(true);
                break $;
            }
            setBtnNext(false);
        }
    }

    /**
     * When enabled, the label goes back to "重新发送". When disabled, the text is left for the
     * countdown handler to overwrite each second.
     */
    private void setBtnResend(boolean clickable) {
        buResend.setClickable(clickable);
        if (clickable) {
            buResend.setBackgroundResource(R.drawable.sele_bu_all_line_yellow);
            buResend.setTextColor(getResources().getColor(R.color.yellow));
            buResend.setText("重新发送");
        } else {
            buResend.setBackgroundResource(R.drawable.sele_bu_all_line);
            buResend.setTextColor(getResources().getColor(R.color.color_line));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:// 重新发送
                // Taps are ignored while the countdown runs. The loading dialog shown here is
                // dismissed by getCode's callbacks.
                if (buResend.isClickable()) {
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new LoadingDialog(this);
                    }
                    mLoadingDialog.setTitle("重新获取");
                    mLoadingDialog.show();
                    getCode();
                }
                break;
            case R.id.shop_title_back:
                finish();
                break;


            case R.id.shop_logout_btn:
                // Stays in step with setBtnNext, so submit runs only when both fields are filled.
                if (buNext.isClickable()) {
                    submit();
                }
                break;

            default:
                break;
        }
    }


    /**
     * Reuses the one LoadingDialog under a new title. It posts name, the MD5.md5crypt hash of
     * pass, the role as marking, and id.
     */
    private void submit() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setTitle("合并中");
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("name", name);
        reMap.put("pwd", MD5.md5crypt(pass));
        reMap.put("marking", action);
        reMap.put("id", id);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "user/TmergeServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (mLoadingDialog != null
                        && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the merge state 2 is stored for the signed-in side and "desc" is
                    // shown in a dialog whose closing ends the page. On failure only "desc" is
                    // toasted, and the page stays open for another try.
                    if (jsonObject != null
                            && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        if (action == 1) {//会员申请合并账户成功
                            CommonUtil.setMarking(ShopOrCardGetValidateCodeActivity.this, 2);
                            CommonUtil.saveMerge(ShopOrCardGetValidateCodeActivity.this, 2);
                        } else if (action == 2) {//商家申请合并账户成功
                            // app is non-null here because findViewSetOn assigns it in the same
                            // action 2 branch.
                            User u = app.getUser_2();
                            u.setMerge(2);
                            app.setUser(u);
                        }
                        String desc = jsonObject.getString("desc");
                        showUnitAccountDialog(desc);
                    } else {
                        ToastUtil.show(ShopOrCardGetValidateCodeActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    // A parse error is only logged; the dialog is already gone and the page stays
                    // open.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mLoadingDialog != null
                        && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                ToastUtil.show(ShopOrCardGetValidateCodeActivity.this, "网络错误");
                // Network failure on the merge closes the page.
                finish();
            }
        });
        // Creates rq here if no earlier checkIdentity or getCode call did.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }

    private final String AFTER_TEXT = "秒后重发";
    private Timer t;
    private TimerTask tt;
    /**
     * Countdown length in milliseconds; time counts down from it by 1000 on each tick.
     */
    private long lenght = 60 * 1000;
    private long time;

    /**
     * Cancels the task and timer and drops both references, so the next initTimer starts fresh.
     */
    private void clearTimer() {
        if (tt != null) {
            tt.cancel();
            tt = null;
        }
        if (t != null) {
            t.cancel();
        }
        t = null;
    }

    /**
     * Resets time to 60000 and schedules the task to run at once, then every second, on the
     * Timer's own thread. The task only posts message 1, so all UI work happens in han.
     */
    private void initTimer() {
        time = lenght;
        t = new Timer();
        tt = new TimerTask() {
            @Override
            public void run() {
                han.sendEmptyMessage(1);
            }
        };

        // Disabling resend makes onClick ignore taps until the countdown ends; the code field is
        // also emptied for the new code.
        setBtnResend(false);
        editCode.setText("");
        t.schedule(tt, 0, 1000);
    }

    /**
     * Built with the no-argument constructor while the activity is initialised, so it runs on the
     * main thread. Each tick shows the seconds, then subtracts 1000. The first tick shows "60秒后重发"
     * and leaves 59000; the 61st shows "0秒后重发" and leaves -1000, which re-enables resend and stops
     * the timer.
     */
    Handler han = new Handler() {
        public void handleMessage(android.os.Message msg) {
            buResend.setText(time / 1000 + AFTER_TEXT);
            time -= 1000;
            if (time < 0) {
                // 倒计时结束，恢复重新发送按钮
                setBtnResend(true);
                clearTimer();
            }
        }

        ;
    };

    /**
     * Part of the listener interface; the popup's choice arrives through onSortByDistance instead.
     */
    @Override
    public void onSortChangeListener(int index, int action, String text) {

    }

    /**
     * Popup choice: index 1 closes the page, and any other index repeats the identity check with
     * marking 3.
     */
    @Override
    public void onSortByDistance(int index, String text) {
        if (index == 1) {
            finish();
        } else {
            checkIdentity(3);
        }

    }

    /**
     * 合并账户结果提示，关闭后结束页面
     * @param tips 提示内容
     */
    private void showUnitAccountDialog( String tips){
        // The listener fires however the dialog is dismissed, by the button or by cancelling, so
        // the page closes after the user has seen the result.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(tips)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }
}
