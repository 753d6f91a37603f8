/*
 * Signs a user in and sends them on to the next screen, and also offers map, registration,
 * password-recovery and video entry points. A login click is checked locally, then posted as a
 * form to "LoginServlet" through the shared Volley queue held in rq. The response callback stores
 * the returned profile in CommonUtil, ShopSP and the application's User, then calls
 * showMemberActivity or opens CheckVipActivity. onPause cancels the pending login request, which
 * is held in the request field. The bottom pop-up reports its choice back through onItemClicked,
 * which may call getVideoInfo to fetch camera credentials and start playback.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.User;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.shop.ShopActivity;
import com.solnerio.app.util.AppManager;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.video.HuiYuanShopVideoViewActivity;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopBottomSelect;
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener, ItemSelectedListener {
    private EditText etName;
    private EditText etPwd;
    /**
     * Holds only the most recent login request, so that onPause can cancel it; getVideoInfo uses
     * its own local request and never writes here.
     */
    private LlJsonHttp request;
    /**
     * Created lazily on the first valid login click and reused for later ones; both response
     * callbacks dismiss it before doing anything else.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Raw JSON text of the "obj" member from the last successful login response that did not
     * redirect to VIP checking; it is parsed into a User.
     */
    private String info;
    private SolnerioApplication app;
    private Button main_back_btn;
    /**
     * Application-wide Volley queue, fetched lazily by both the login path and getVideoInfo,
     * whichever runs first.
     */
    private RequestQueue rq;
    /**
     * Set to true in onCreate when the launching intent supplies both a phone and a password extra
     * that are not empty.
     */
    private boolean isNew;
    /**
     * Static, so the two-second window is shared by every LoginActivity instance in the process,
     * not reset when the screen is recreated.
     */
    private static long lastClickTime;//按钮快速点击，禁止
    private Button saomazhuce;

    /**
     * Created on the first registration click and kept, so the same pop-up and its listener
     * registration are reused.
     */
    private PopBottomSelect mPopBottomSelect;

    /**
     * Returns true when less than two seconds have passed since the last accepted click. A
     * rejected click does not move the timestamp, so the window always counts from the last
     * accepted one. Example: accepted at 10000 ms, a click at 11500 gives 1500 and is rejected,
     * and a click at 12100 gives 2100 and is accepted. A difference of 0 or below, from the same
     * millisecond or a clock moved backwards, counts as accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Button right_btn_over = (Button) findViewById(R.id.main_topright_btn);
        right_btn_over.setVisibility(View.GONE);
        main_back_btn = (Button) findViewById(R.id.main_back_btn);
        main_back_btn.setVisibility(View.VISIBLE);
        main_back_btn.setOnClickListener(this);
        TextView main_title_tv = (TextView) findViewById(R.id.main_title_tv);
        main_title_tv.setText(R.string.app_name);
        etName = (EditText) findViewById(R.id.editText_name);
        etPwd = (EditText) findViewById(R.id.editText_pwd);
        Button loginButton = (Button) findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        findViewById(R.id.jiaotong).setOnClickListener(this);
        findViewById(R.id.fenjing).setOnClickListener(this);
        // Cast to the app's own Application subclass; the login callbacks hand the parsed User to
        // it.
        app = (SolnerioApplication) this.getApplication();
        findViewById(R.id.forgetpwd_btn).setOnClickListener(this);
        findViewById(R.id.regist_btn).setOnClickListener(this);
        // A caller can open this screen with "phone" and "pass" extras to pre-fill both fields.
        // Nothing is filled unless both are non-empty.
        String getPhone = getIntent().getStringExtra("phone");
        String getPass = getIntent().getStringExtra("pass");
        if (!StringUtil.isEmpty(getPhone) && !StringUtil.isEmpty(getPass)) {
            etName.setText(getPhone);
            etPwd.setText(getPass);
            isNew = true;
        }
        findViewById(R.id.zhuce).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                in.setClass(LoginActivity.this, CardRegistActivity.class);
                startActivity(in);
            }
        });

        // Opens the QR scanner with action 11, which tells CaptureActivity which flow the scan
        // belongs to.
        findViewById(R.id.saomazhuce).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, CaptureActivity.class);
                intent.putExtra("action", 11);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Back calls finish() and then still passes the event to the superclass, so this screen closes
     * rather than returning to MainActivity3 as the toolbar back button does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clicks are split over two if-chains. The first handles the toolbar back button and the
     * "jiaotong" map entry; the second handles "fenjing", login, forgot-password, register and
     * password clear. Because the view ids differ, any one click matches at most one branch.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.main_back_btn) {
            Intent intent = new Intent(this, MainActivity3.class);
            startActivity(intent);
        } else if (view.getId() == R.id.jiaotong) {
            Intent intent1 = new Intent();
            intent1.putExtra("marking", 2);
            intent1.setClass(LoginActivity.this, MapLocationOfVideoActivity.class);
            startActivity(intent1);
        }
        if (view.getId() == R.id.fenjing) {
            Intent intent3 = new Intent();
            intent3.putExtra("marking", 1);
            intent3.setClass(LoginActivity.this, MapLocationOfVideoActivity.class);
            startActivity(intent3);
        } else if (view.getId() == R.id.login_btn) {
            // Throttles repeated login taps, so a double tap within two seconds cannot queue two
            // login requests.
            if (isFastDoubleClick()) return;
            String name = null;
            if (etName.getText() != null)
                name = etName.getText().toString();
            String pwd = null;
            if (etPwd.getText() != null)
                pwd = etPwd.getText().toString();
            // Checks run in order: an empty account first, then an empty password, then a password
            // under six characters. Example: account "13800000000" with password "abc12" (length
            // 5) passes the first two checks and gets the length toast.
            if (StringUtil.isEmpty(name)) {
                ToastUtil.show(LoginActivity.this, "请输入账号！");
            } else if (name == null || pwd == null || name.equals("") || pwd.equals("")) {
                ToastUtil.show(LoginActivity.this, "请输入密码！");
            } else if (pwd.length() < 6)
                ToastUtil.show(LoginActivity.this, "请输入6个字符以上的密码！");
            else {
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(LoginActivity.this);
                    mLoadingDialog.setTitle("努力登录中");
                }
                mLoadingDialog.show();
                // The queue is fetched with the application context, so it does not keep this
                // activity alive.
                if (rq == null)
                    rq = VolleyHttp.getAppRequestQueue(getApplicationContext());
                // The request body carries the account name, the password passed through
                // MD5.md5crypt, and marking 1.
                Map<String, Object> reMap = new HashMap<String, Object>();
                reMap.put("userName", name);
                reMap.put("pwd", MD5.md5crypt(pwd));
                reMap.put("marking", 1);
                // Final copies of the plain name and password are kept for the callback, which
                // stores them in ShopSP and passes the name to CheckVipActivity.
                final String loginName = name;
                final String loginPass = pwd;
                request = new LlJsonHttp(getApplicationContext(), Request.Method.POST, "LoginServlet", reMap, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);
                            // The dialog is dismissed before any parsing, so a malformed response
                            // that ends in the catch block below does not leave the spinner
                            // showing.
                            mLoadingDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            // "flat" picks the outcome: 1 shows the server's "desc" message, 2 and
                            // 3 are successful logins, and any other value does nothing further.
                            // If "flat" is missing, "desc" is shown; if "desc" is missing as well,
                            // getString throws and the catch shows the generic failure toast.
                            if (jsonObject != null && jsonObject.has("flat")) {
                                int flat = jsonObject.getInt("flat");
                                switch (flat) {
                                    case 1:
                                        ToastUtil.show(LoginActivity.this, jsonObject.getString("desc"));
                                        break;
                                    case 2:
                                        // Stored profile data is cleared before the new "obj" JSON
                                        // is saved, so values from a previous account do not mix
                                        // with this one.
                                        CommonUtil.clearInfo(LoginActivity.this);
                                        CommonUtil.saveInfo(LoginActivity.this, jsonObject.getString("obj"));

                                        JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                                        // Each profile key is copied into ShopSP, and -1 (or ""
                                        // for text keys) is written when the key is absent. A
                                        // missing key therefore overwrites an older value instead
                                        // of leaving it in place.
                                        if (obj.has("qianYueId")) ShopSP.setQianyueid(LoginActivity.this, obj.getLong("qianYueId"));
                                        else ShopSP.setQianyueid(LoginActivity.this, -1);
                                        if (obj.has("issudi")) ShopSP.setIssudi(LoginActivity.this, obj.getLong("issudi"));
                                        else ShopSP.setIssudi(LoginActivity.this, -1);
                                        if (obj.has("ISCZDZ")) ShopSP.setISCZDZ(LoginActivity.this, obj.getLong("ISCZDZ"));
                                        else ShopSP.setISCZDZ(LoginActivity.this, -1);
                                        if (obj.has("vip")) ShopSP.setVIP(LoginActivity.this, obj.getInt("vip"));
                                        else ShopSP.setVIP(LoginActivity.this, -1);
                                        if (obj.has("ISLZ")) ShopSP.setISLZ(LoginActivity.this, obj.getLong("ISLZ"));
                                        else ShopSP.setISLZ(LoginActivity.this, -1);
                                        if (obj.has("ISDPLZ")) ShopSP.setISDPLZ(LoginActivity.this, obj.getLong("ISDPLZ"));
                                        else ShopSP.setISDPLZ(LoginActivity.this, -1);
                                        if (obj.has("ISGRLZ")) ShopSP.setISGRLZ(LoginActivity.this, obj.getLong("ISGRLZ"));
                                        else ShopSP.setISGRLZ(LoginActivity.this, -1);
                                        if (obj.has("dianpu")) ShopSP.setDIANPU(LoginActivity.this, obj.getInt("dianpu"));
                                        else ShopSP.setDIANPU(LoginActivity.this, -1);
                                        if (obj.has("dianyuan"))
                                            ShopSP.setDIANYUAN(LoginActivity.this, obj.getInt("dianyuan"));
                                        else ShopSP.setDIANYUAN(LoginActivity.this, -1);
                                        if (obj.has("HASCZ")) ShopSP.setHASCZ(LoginActivity.this, obj.getLong("HASCZ"));
                                        else ShopSP.setHASCZ(LoginActivity.this, -1);
                                        if (obj.has("ISDQDL")) ShopSP.setISDQDL(LoginActivity.this, obj.getLong("ISDQDL"));
                                        else ShopSP.setISDQDL(LoginActivity.this, -1);
                                        if (obj.has("menpai")) ShopSP.setMenpai(LoginActivity.this, obj.getString("menpai"));
                                        else ShopSP.setMenpai(LoginActivity.this, "");
                                        // The card id falls back in order: "cardid", then "id",
                                        // then -1. Example: an obj holding only "id": 42 stores
                                        // 42.
                                        if (obj.has("cardid")) ShopSP.setCardid(LoginActivity.this, obj.getInt("cardid"));
                                        else if (obj.has("id")) ShopSP.setCardid(LoginActivity.this, obj.getInt("id"));
                                        else ShopSP.setCardid(LoginActivity.this, -1);
                                        if (obj.has("isauth")) ShopSP.setIsauth(LoginActivity.this, obj.getInt("isauth"));
                                        else ShopSP.setIsauth(LoginActivity.this, -1);
                                        if (obj.has("islizhang"))
                                            ShopSP.setIslizhang(LoginActivity.this, obj.getInt("islizhang"));
                                        else ShopSP.setIslizhang(LoginActivity.this, -1);
                                        if (obj.has("userId"))
                                            ShopSP.setuserId(LoginActivity.this, obj.getInt("userId"));
                                        else ShopSP.setuserId(LoginActivity.this, -1);
                                        if (obj.has("mobile"))
                                            ShopSP.setMobile(LoginActivity.this, obj.getString("mobile"));
                                        else ShopSP.setMobile(LoginActivity.this, "");
                                        if (obj.has("name")) ShopSP.setName(LoginActivity.this, obj.getString("name"));
                                        else ShopSP.setName(LoginActivity.this, "");
                                        // Unlike the other keys, "laohongjun" is only written when
                                        // present; when it is absent no write is made and no -1
                                        // default is set.
                                        if (obj.has("laohongjun"))
                                            ShopSP.setLaohongjun(LoginActivity.this, obj.getInt("laohongjun"));
                                        ShopSP.setShopLoginName(LoginActivity.this, loginName);
                                        ShopSP.setShopLoginPass(LoginActivity.this, loginPass);

                                        // getInt throws when "flag" is absent, which sends the
                                        // whole response to the catch block after all the ShopSP
                                        // values above have already been written.
                                        if (obj.getInt("flag") == 5) {
                                            // Flag 5 sends the user to CheckVipActivity with the
                                            // login name as "VIPTEL" and closes this screen,
                                            // skipping the User setup and notice handling.
                                            Intent intent = new Intent();
                                            intent.setClass(LoginActivity.this, CheckVipActivity.class);
                                            intent.putExtra("VIPTEL", loginName);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            info = jsonObject.getString("obj");
                                            // The same "obj" JSON is deserialised into a User with
                                            // the app's shared Gson and set on the application,
                                            // then parsed again to read the optional "list" of
                                            // notices.
                                            User user = VolleyHttp.getGson().fromJson(info, User.class);
                                            app.setUser(user);
                                            obj = new JSONObject(jsonObject.getString("obj"));
                                            String listNoti = null;
                                            if (obj.has("list")) {
                                                listNoti = obj.getString("list");
                                            }
                                            // A missing "list" leaves listNoti null, which
                                            // showMemberActivity treats the same as an empty list.
                                            showMemberActivity(listNoti);
                                        }
                                        break;
                                    case 3:
                                        // This branch stores the same 19 profile keys as flat 2,
                                        // with the same defaults and the same "cardid"/"id"
                                        // fallback, only in a different order. Its one difference
                                        // is that "desc" is shown as a toast after navigation
                                        // starts.
                                        CommonUtil.clearInfo(LoginActivity.this);
                                        CommonUtil.saveInfo(LoginActivity.this, jsonObject.getString("obj"));

                                        obj = new JSONObject(jsonObject.getString("obj"));
                                        if (obj.has("qianYueId")) ShopSP.setQianyueid(LoginActivity.this, obj.getLong("qianYueId"));
                                        else ShopSP.setQianyueid(LoginActivity.this, -1);
                                        if (obj.has("dianpu"))
                                            ShopSP.setDIANPU(LoginActivity.this, obj.getInt("dianpu"));
                                        else ShopSP.setDIANPU(LoginActivity.this, -1);
                                        if (obj.has("dianyuan"))
                                            ShopSP.setDIANYUAN(LoginActivity.this, obj.getInt("dianyuan"));
                                        else ShopSP.setDIANYUAN(LoginActivity.this, -1);
                                        if (obj.has("issudi")) ShopSP.setIssudi(LoginActivity.this, obj.getLong("issudi"));
                                        else ShopSP.setIssudi(LoginActivity.this, -1);
                                        if (obj.has("ISLZ")) ShopSP.setISLZ(LoginActivity.this, obj.getLong("ISLZ"));
                                        else ShopSP.setISLZ(LoginActivity.this, -1);
                                        if (obj.has("vip")) ShopSP.setVIP(LoginActivity.this, obj.getInt("vip"));
                                        else ShopSP.setVIP(LoginActivity.this, -1);
                                        if (obj.has("menpai")) ShopSP.setMenpai(LoginActivity.this, obj.getString("menpai"));
                                        else ShopSP.setMenpai(LoginActivity.this, "");
                                        if (obj.has("cardid")) ShopSP.setCardid(LoginActivity.this, obj.getInt("cardid"));
                                        else if (obj.has("id")) ShopSP.setCardid(LoginActivity.this, obj.getInt("id"));
                                        else ShopSP.setCardid(LoginActivity.this, -1);
                                        if (obj.has("isauth")) ShopSP.setIsauth(LoginActivity.this, obj.getInt("isauth"));
                                        else ShopSP.setIsauth(LoginActivity.this, -1);
                                        if (obj.has("islizhang"))
                                            ShopSP.setIslizhang(LoginActivity.this, obj.getInt("islizhang"));
                                        else ShopSP.setIslizhang(LoginActivity.this, -1);
                                        if (obj.has("userId"))
                                            ShopSP.setuserId(LoginActivity.this, obj.getInt("userId"));
                                        else ShopSP.setuserId(LoginActivity.this, -1);
                                        if (obj.has("mobile"))
                                            ShopSP.setMobile(LoginActivity.this, obj.getString("mobile"));
                                        else ShopSP.setMobile(LoginActivity.this, "");
                                        if (obj.has("name")) ShopSP.setName(LoginActivity.this, obj.getString("name"));
                                        else ShopSP.setName(LoginActivity.this, "");
                                        if (obj.has("laohongjun"))
                                            ShopSP.setLaohongjun(LoginActivity.this, obj.getInt("laohongjun"));
                                        if (obj.has("ISCZDZ")) ShopSP.setISCZDZ(LoginActivity.this, obj.getLong("ISCZDZ"));
                                        else ShopSP.setISCZDZ(LoginActivity.this, -1);
                                        if (obj.has("ISDPLZ")) ShopSP.setISDPLZ(LoginActivity.this, obj.getLong("ISDPLZ"));
                                        else ShopSP.setISDPLZ(LoginActivity.this, -1);
                                        if (obj.has("ISGRLZ")) ShopSP.setISGRLZ(LoginActivity.this, obj.getLong("ISGRLZ"));
                                        else ShopSP.setISGRLZ(LoginActivity.this, -1);
                                        if (obj.has("HASCZ")) ShopSP.setHASCZ(LoginActivity.this, obj.getLong("HASCZ"));
                                        else ShopSP.setHASCZ(LoginActivity.this, -1);
                                        if (obj.has("ISDQDL")) ShopSP.setISDQDL(LoginActivity.this, obj.getLong("ISDQDL"));
                                        else ShopSP.setISDQDL(LoginActivity.this, -1);

                                        ShopSP.setShopLoginName(LoginActivity.this, loginName);
                                        ShopSP.setShopLoginPass(LoginActivity.this, loginPass);

                                        if (obj.getInt("flag") == 5) {
                                            Intent intent = new Intent();
                                            intent.setClass(LoginActivity.this, CheckVipActivity.class);
                                            intent.putExtra("VIPTEL", loginName);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            info = jsonObject.getString("obj");
                                            User user = VolleyHttp.getGson().fromJson(info, User.class);
                                            app.setUser(user);
                                            obj = new JSONObject(jsonObject.getString("obj"));
                                            String listNoti = null;
                                            if (obj.has("list")) {
                                                listNoti = obj.getString("list");
                                            }
                                            showMemberActivity(listNoti);
                                        }
                                        // This line runs on both the flag-5 path and the normal
                                        // path, so the toast is shown even though finish() has
                                        // already been called.
                                        ToastUtil.show(LoginActivity.this, jsonObject.getString("desc"));
                                        break;
                                    default:

                                        break;
                                }
                            } else {
                                ToastUtil.show(LoginActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            ToastUtil.show(LoginActivity.this, "登录失败");
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures only close the spinner and show a network-error
                        // toast; the typed fields are left as they are so the user can retry.
                        mLoadingDialog.dismiss();
                        ToastUtil.show(LoginActivity.this, "网络错误！");
                    }
                });
                // The request is queued here and its callbacks run later; if onPause cancels the
                // request first, neither callback is delivered.
                rq.add(request);
            }
        } else if (view.getId() == R.id.forgetpwd_btn) {
            Intent intent = new Intent(this, ChooseGetPwdActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.regist_btn) {
            if (mPopBottomSelect == null) {
                mPopBottomSelect = new PopBottomSelect(this);
                mPopBottomSelect.setOnBottomListClickListener(this);
            }
            // Shows the registration choices anchored to the account field; the chosen position
            // arrives in onItemClicked.
            mPopBottomSelect.show(etName);
        } else if (view.getId() == R.id.pwdclear_iv) {
            etPwd.setText("");
        }
    }

    /**
     * Saves the password field's current text through CommonUtil.saveVipPwd, then chooses the next
     * screen. A null, empty or "[]" notice list goes straight to MainActivity3. Any other list
     * text is handed to ReadInformsActivity with marking 1. Example: "[{...}]" opens the notices
     * screen. Either way, any open ShopActivity is closed through AppManager and this screen
     * finishes, so back does not return to login.
     */
    private void showMemberActivity(String listNoti) {
        CommonUtil.saveVipPwd(this, etPwd.getText().toString());
        if (listNoti == null || "".equals(listNoti) || "[]".equals(listNoti)) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity3.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ReadInformsActivity.class);
            intent.putExtra("listNoti", listNoti);
            intent.putExtra("marking", 1);
            startActivity(intent);
        }
        AppManager.getAppManager().finishActivity(ShopActivity.class);
        finish();
    }

    /**
     * Stores the typed account and password in ShopSP, opens MainActivity3 with the notice list as
     * an extra, then closes any ShopActivity and this screen, the same ending as
     * showMemberActivity.
     */
    private void showShopActivity(String listNoti) {
        ShopSP.setShopLoginName(this, etName.getText().toString());
        ShopSP.setShopLoginPass(this, etPwd.getText().toString());
        Intent intent = new Intent();
        intent.setClass(this, MainActivity3.class);
        intent.putExtra("listNoti", listNoti);
        startActivity(intent);
        AppManager.getAppManager().finishActivity(ShopActivity.class);
        finish();
    }

    /**
     * Leaving the screen cancels the pending login so its callback cannot start navigation later,
     * and closes the dialog so it does not outlive the window. The advertising request from
     * getVideoInfo is not reachable here and keeps running.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (request != null)
            request.cancel();
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
    }

    /**
     * The pop-up reports clicks through onItemClicked; check-state changes are accepted and
     * ignored.
     */
    @Override
    public void onItemSelectedChanged(int position, boolean checked) {

    }

    /**
     * Camera login details filled in by the getVideoInfo response and passed straight to the video
     * player intent.
     */
    private String zname;
    private String zpaw;
    private String zserialname;
    private String zserialnum;

    /**
     * Posts an empty form to "Advertising" and reads the first element of the JSON array stored as
     * text under "obj". An empty array, a missing key or a missing field throws JSONException,
     * which is only printed, so no player opens. The password field is Base64-decoded with DEFAULT
     * flags before being passed on. No error listener is given, so network failures produce no
     * message.
     */
    private void getVideoInfo() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(getApplicationContext(), Request.Method.POST, "Advertising", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject obj = new JSONArray(jsonObject.getString("obj")).getJSONObject(0);
                    zname = obj.getString("zname");
                    zpaw = obj.getString("zpaw");
                    zserialname = obj.getString("zserialname");
                    zserialnum = obj.getString("zserialnum");

                    if (zpaw != null) {
                        zpaw = new String(Base64.decode(zpaw, Base64.DEFAULT));
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, HuiYuanShopVideoViewActivity.class);// 播放
                        intent.putExtra("cameraNum", zserialnum);
                        intent.putExtra("wanlianname", zname);
                        intent.putExtra("wanlianpass", zpaw);
                        intent.putExtra("zserialname", zserialname);
                        // "hideMIC" and action 1 tell HuiYuanShopVideoViewActivity how to present
                        // playback for this entry point.
                        intent.putExtra("hideMIC", true);
                        intent.putExtra("action", 1);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, null);
        // Uses the same lazily fetched shared queue as the login path, so whichever runs first
        // sets rq.
        if (rq == null)
            rq = VolleyHttp.getAppRequestQueue(getApplicationContext());
        rq.add(request);
    }

    /**
     * Position 0 opens DaXueActivity with a fixed "url" extra, position 1 fetches camera details
     * through getVideoInfo, and any other position opens DaXueActivity with no extra.
     */
    @Override
    public void onItemClicked(int position) {
        if (position == 0) {
            Intent in = new Intent();
            in.setClass(LoginActivity.this, DaXueActivity.class);
            in.putExtra("url", "http://daxue.example/wap/about/?1.html");
            startActivity(in);
        } else if (position == 1) {
            getVideoInfo();
        } else {
            Intent in = new Intent();
            in.setClass(LoginActivity.this, DaXueActivity.class);
            startActivity(in);
        }
    }

}
