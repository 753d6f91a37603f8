/*
 * Shows a splash screen at launch, starts the push service with a custom notification style, then
 * sends the user on after a short delay. When the network is up, gotoLogin waits 600 ms and reads
 * the saved shop login name and password from ShopSP. With no saved credentials it opens
 * MainActivity3, otherwise it calls autoLogin; with no network, a dialog offers the system
 * settings and onRestart repeats the check when the user comes back. autoLogin posts the MD5 of
 * the saved password to LoginServlet and branches on the reply's "flat" code, either clearing
 * stored login data and opening LoginActivity, or copying account flags into ShopSP and the user
 * into the application object before opening MainActivity3. The pending request and the delayed
 * callback are dropped on pause, stop and back key, so a splash that has gone away does not
 * navigate later.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;
import com.solnerio.app.bean.User;
import com.solnerio.app.db.SolneRioDb;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.NetWorkUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.welcome.SharedConfig;
import com.xiao.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    /**
     * Holds the "isshow" value from a flat 3 login reply; it is also written to ShopSP.
     */
    private int isshow;
    /**
     * Created only when the network check passes, so it stays null after an offline start; onStop
     * and onKeyDown check for null for that reason.
     */
    private Handler mHandler;
    /**
     * Config preferences from SharedConfig, loaded just before gotoLogin runs; the delayed
     * runnable reads the "First" flag from it.
     */
    private SharedPreferences shared;
    /**
     * Set to true whenever the network check fails and the settings dialog is shown.
     */
    private boolean reLogin = false;

    private boolean first;// 第一次启动标识符
    /**
     * The autoLogin request is kept here so that onPause can cancel it. downloadType builds its
     * own local request and does not store it in this field.
     */
    private LlJsonHttp request;
    /**
     * Application object cast in autoLogin; the login callbacks store the parsed User on it.
     */
    private SolnerioApplication app;
    Intent intent;
    PendingIntent pi;
    private AlarmManager alarmManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        // Starts the push service with the given API key string, before any network check, so it
        // runs even when the device is offline.
        PushManager.startWork(this,
                0,
                "YOUR_BAIDU_PUSH_API_KEY");

        // 自定义推送通知的特性,包括：是否响铃、震动、使用自定义layout等
        Resources resource = this.getResources();
        String pkgName = this.getPackageName(); // 应用的包名

        // The layout and view ids are looked up by name at run time; getIdentifier returns 0 for a
        // name that does not exist in this package.
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                resource.getIdentifier("notification_custom_builder",//layout的名字
                        "layout", pkgName),
                resource.getIdentifier("notification_icon", "id", pkgName),
                resource.getIdentifier("notification_title", "id", pkgName),
                resource.getIdentifier("notification_text", "id", pkgName));
        // Auto-cancel removes the notification once it is tapped, and default vibration is used
        // instead of a custom pattern.
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        // Sets the drawable used inside the custom layout; the status bar icon above is the app's
        // own launcher icon.
        cBuilder.setLayoutDrawable(resource
                .getIdentifier("simple_notification_icon",//图标的名字
                        "drawable", pkgName));
        // 推送高级设置，通知栏样式设置为下面的ID
        cBuilder.setNotificationSound(Uri.withAppendedPath(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());
        // Registers this builder under id 1, so pushed messages that name style 1 are drawn with
        // the custom layout, sound and flags set above.
        PushManager.setNotificationBuilder(this, 1, cBuilder);
        // Only with a network does it load the config and create the handler that gotoLogin needs;
        // offline it shows the settings dialog and waits for onRestart.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            shared = new SharedConfig(getApplicationContext())
                    .GetConfig();
            mHandler = new Handler();
            this.gotoLogin();
        } else {
            reLogin = true;
            setNetworkMethod(this);
        }

    }

    /**
     * 设置网络
     *
     * @param context
     */

    private void setNetworkMethod(final Context context) {
        // 提示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Both buttons dismiss the dialog, and nothing else moves the app on. After the user
        // returns from settings, onRestart runs the network check again.
        builder.setTitle("网络设置提示")
                .setMessage("网络连接不可用,是否进行设置?")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both branches open the same system settings screen. On API levels above
                        // 10 it is started through the passed context, otherwise through this
                        // activity.
                        Intent intent = null;
                        // 判断手机系统的版本 即API大于10 就是3.0或以上版本
                        if (Build.VERSION.SDK_INT > 10) {
                            intent = new Intent(
                                    Settings.ACTION_SETTINGS);
                        } else {
                            startActivity(new Intent(
                                    Settings.ACTION_SETTINGS));
                        }
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the login request stops its listeners from running after the splash has left
        // the foreground, so they cannot show toasts or start screens.
        if (request != null)
            request.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passing null removes every pending callback and message, which includes the 600 ms
        // gotoLogin runnable, so a stopped splash does not navigate.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the onCreate check. A new handler is made and gotoLogin is posted again, because
        // onStop removed the earlier runnable. An offline return shows the dialog again.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            shared = new SharedConfig(getApplicationContext())
                    .GetConfig();
            mHandler = new Handler();
            this.gotoLogin();
        } else {
            reLogin = true;
            setNetworkMethod(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the delayed navigation and finishes the splash. The event is still passed
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mHandler != null)
                mHandler.removeCallbacksAndMessages(null);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Needs mHandler and shared to be set first; both callers assign them just before calling.
     */
    private void gotoLogin() {
        // The 600 ms delay keeps the splash visible. The runnable runs on the handler's thread,
        // which is the main thread because the handler was created there.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                first = shared.getBoolean("First", true);
                // The last-login value is passed to autoLogin as "marking", which is left out of
                // the request when it is 0.
                int LastLoginInfo = ShopSP
                        .getLastLoginInfo(SplashActivity.this);
                String tel = ShopSP
                        .getShopLoginName(SplashActivity.this);
                String pwd = ShopSP
                        .getShopLoginPass(SplashActivity.this);

                // 没有保存的账号密码时直接进入主页，否则自动登录
                if (tel == null || "".equals(tel) || pwd == null
                        || "".equals(pwd)) {
                    // A missing or empty name or password skips login entirely and opens
                    // MainActivity3 without a "listNoti" extra. For example, a saved name with an
                    // empty password still takes this branch.
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this, MainActivity3.class);
                    startActivity(intent);
                    SplashActivity.this.finish();
                } else {

                    // Both credentials are non-empty here, so the reply of the login request
                    // decides which screen opens.
                    autoLogin(tel, pwd, LastLoginInfo);
                }
            }
        }, 600);
    }

    /**
     * 此方法目的在于初始化商品类型的缓存数据
     */
    private void downloadType() {
        // Fetches the product type tree and stores the second and third levels in the local
        // database.
        RequestQueue rq = VolleyHttp
                .getAppRequestQueue(getApplicationContext());
        // The request sends no parameters, so the map stays empty.
        Map<String, Object> reMap = new HashMap<String, Object>();

        {
            LlJsonHttp request = new LlJsonHttp(getApplicationContext(),
                    com.android.volley.Request.Method.GET, "ProdTypeServlet",
                    reMap, new Response.Listener<String>() {

                @Override
                public void onResponse(java.lang.String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("response", response);
                        // Only a reply with "flat" equal to 0 is stored. Other values write
                        // nothing and do not change the loaded flag.
                        if (jsonObject != null && jsonObject.has("flat")) {
                            int flat = jsonObject.getInt("flat");
                            if (flat == 0) {
                                JSONObject jsonData = jsonObject.getJSONObject("obj");
                                JSONArray arraySecound = jsonData.getJSONArray("listtwo");
                                int sizeTwo = arraySecound.length();
                                List<SecondTypeBean> listTwo = new ArrayList<SecondTypeBean>();
                                for (int i = 0; i < sizeTwo; i++) {
                                    // Each array element is turned back into a JSON string and
                                    // mapped by Gson into one bean.
                                    SecondTypeBean bean = VolleyHttp.getGson().fromJson(arraySecound.get(i).toString(), SecondTypeBean.class);
                                    listTwo.add(bean);
                                }
                                // Second-level types are inserted before the third-level array is
                                // read. If "listthree" then fails to parse, those second-level
                                // rows stay stored while the flag is set to false below.
                                SolneRioDb.insertSecondType(getApplicationContext(), listTwo);
                                
                                JSONArray arrayThree = jsonData.getJSONArray("listthree");
                                int sizeThree = arrayThree.length();
                                List<ThirdTypeBean> listThree = new ArrayList<ThirdTypeBean>();
                                for (int i = 0; i < sizeThree; i++) {
                                    ThirdTypeBean bean = VolleyHttp.getGson().fromJson(arrayThree.get(i).toString(), ThirdTypeBean.class);
                                    listThree.add(bean);
                                }
                                SolneRioDb.insertThirdType(getApplicationContext(), listThree);
                                
                            } 
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply marks the type cache as not loaded.
                        SolneRioDb.setIsTypeHadLoaded(getApplicationContext(), false);
                    }
                }


            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error also marks the type cache as not loaded.
                    SolneRioDb.setIsTypeHadLoaded(getApplicationContext(), false);
                }
            });

            rq.add(request);
        }
    }

    /**
     * 自动登陆
     */
    private void autoLogin(String username, String password, int marking) {

        RequestQueue rq = VolleyHttp
                .getAppRequestQueue(getApplicationContext());
        // The application object is cached here so the response callbacks can call setUser on it.
        app = (SolnerioApplication) getApplication();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("userName", username);
        // Only the MD5 of the saved password is sent, under "pwd"; the user name goes as it was
        // stored.
        reMap.put("pwd", MD5.md5crypt(password));
        // For example, with a marking of 0 the map holds just userName and pwd; any other value
        // adds a third "marking" entry.
        if (marking != 0)
            reMap.put("marking", marking);
        // Assigned to the field, not a local variable, so that onPause can cancel it while it is
        // in flight.
        request = new LlJsonHttp(
                getApplicationContext(),
                com.android.volley.Request.Method.POST,
                "LoginServlet",
                reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply without "flat" shows its "desc" text and goes to the login
                            // screen. If "desc" is also missing, getString throws and the catch
                            // block clears the stored login.
                            if (jsonObject.has("flat")) {
                                int flat = jsonObject.getInt("flat");

                                // Flat 1 is a refused login, 2 is a normal user and 3 is a shop
                                // user. Any other value matches no case, so no screen is opened
                                // from here.
                                switch (flat) {
                                    case 1:
                                        // Both stores of login data are cleared, so the next
                                        // launch finds no saved credentials and opens
                                        // MainActivity3 directly from gotoLogin.
                                        CommonUtil.clearInfo(SplashActivity.this);

                                        // 清空店铺用户的登录状态
                                        ShopSP.clear(SplashActivity.this);

                                        ToastUtil.show(SplashActivity.this,
                                                jsonObject.getString("desc"));
                                        showLogin();
                                        break;
                                    case 2:
                                        // The raw "obj" string is saved as it is. It is then
                                        // parsed twice: as a JSONObject for the optional fields,
                                        // and by Gson into User for the application.
                                        CommonUtil.saveInfo(SplashActivity.this, jsonObject.getString("obj"));

                                        JSONObject obj2 = new JSONObject(jsonObject.getString("obj"));
                                        User user = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"), User.class);
                                        app.setUser(user);
                                        // Each optional field is copied when present. Numeric
                                        // fields fall back to -1 and text fields to "", so stale
                                        // values from an earlier account are overwritten.
                                        if (obj2.has("qianYueId")) {
                                            ShopSP.setQianyueid(SplashActivity.this, obj2.getLong("qianYueId"));
                                        } else {
                                            ShopSP.setQianyueid(SplashActivity.this, -1);
                                        }
                                        if (obj2.has("issudi")) {
                                            ShopSP.setIssudi(SplashActivity.this, obj2.getLong("issudi"));
                                        } else {
                                            ShopSP.setIssudi(SplashActivity.this, -1);
                                        }
                                        if (obj2.has("dianpu")) {
                                            ShopSP.setDIANPU(SplashActivity.this, obj2.getInt("dianpu"));
                                        } else {
                                            ShopSP.setDIANPU(SplashActivity.this, -1);
                                        }
                                        if (obj2.has("vip")) {
                                            ShopSP.setVIP(SplashActivity.this, obj2.getInt("vip"));
                                        } else {
                                            ShopSP.setVIP(SplashActivity.this, -1);
                                        }
                                        if (obj2.has("dianyuan")) {
                                            ShopSP.setDIANYUAN(SplashActivity.this, obj2.getInt("dianyuan"));
                                        } else {
                                            ShopSP.setDIANYUAN(SplashActivity.this, -1);
                                        }
                                        if (obj2.has("ISLZ")) {
                                            ShopSP.setISLZ(SplashActivity.this, obj2.getLong("ISLZ"));
                                        } else {
                                            ShopSP.setISLZ(SplashActivity.this, -1);
                                        }
                                        if (obj2.has("cardid")) {
                                            ShopSP.setCardid(SplashActivity.this,obj2.getInt("cardid"));
                                        }else{
                                            ShopSP.setCardid(SplashActivity.this,-1);
                                        }
                                        if (obj2.has("isauth")) {
                                            ShopSP.setIsauth(SplashActivity.this,obj2.getInt("isauth"));
                                        }else{
                                            ShopSP.setIsauth(SplashActivity.this,-1);
                                        }
                                        if (obj2.has("mobile")) {
                                            ShopSP.setMobile(SplashActivity.this,obj2.getString("mobile"));
                                        }else{
                                            ShopSP.setMobile(SplashActivity.this,"");
                                        }
                                        if (obj2.has("name")) {
                                            ShopSP.setName(SplashActivity.this,obj2.getString("name"));
                                        }else{
                                            ShopSP.setName(SplashActivity.this,"");
                                        }
                                        // Unlike the fields around it, "laohongjun" has no
                                        // fallback, so when it is absent the value stored earlier
                                        // stays in place.
                                        if (obj2.has("laohongjun")) {
                                            ShopSP.setLaohongjun(SplashActivity.this, obj2.getInt("laohongjun"));
                                        }
                                        if(obj2.has("ISCZDZ")){
                                            ShopSP.setISCZDZ(SplashActivity.this, obj2.getLong("ISCZDZ"));
                                        }else{
                                            ShopSP.setISCZDZ(SplashActivity.this, -1);
                                        }
                                        if(obj2.has("ISDPLZ")){
                                            ShopSP.setISDPLZ(SplashActivity.this, obj2.getLong("ISDPLZ"));
                                        }else{
                                            ShopSP.setISDPLZ(SplashActivity.this, -1);
                                        }
                                        if(obj2.has("ISGRLZ")){
                                            ShopSP.setISGRLZ(SplashActivity.this, obj2.getLong("ISGRLZ"));
                                        }else{
                                            ShopSP.setISGRLZ(SplashActivity.this, -1);
                                        }
                                        if(obj2.has("HASCZ")){
                                            ShopSP.setHASCZ(SplashActivity.this, obj2.getLong("HASCZ"));
                                        }else{
                                            ShopSP.setHASCZ(SplashActivity.this, -1);
                                        }
                                        if(obj2.has("ISDQDL")){
                                            ShopSP.setISDQDL(SplashActivity.this, obj2.getLong("ISDQDL"));
                                        }else{
                                            ShopSP.setISDQDL(SplashActivity.this, -1);
                                        }
                                        if (obj2.has("isauth")) {
                                            ShopSP.setIsauth(SplashActivity.this,obj2.getInt("isauth"));
                                        }else{
                                            ShopSP.setIsauth(SplashActivity.this,-1);
                                        }
                                        // If "list" is missing, getString throws and the catch
                                        // block clears what was just saved, then opens the login
                                        // screen.
                                        showMainActivity(obj2.getString("list"));

                                        break;
                                    case 3:
                                        // 店铺用户的登录
                                        ShopSP.setShopLoginInfo(
                                                SplashActivity.this,
                                                jsonObject.getString("obj"));

                                        // The shop reply is parsed the same way as case 2, but
                                        // stored through setShopLoginInfo instead of CommonUtil.
                                        JSONObject obj1 = new JSONObject(jsonObject.getString("obj"));
                                        // "qianYueId" and "issudi" are read without a presence
                                        // check, so a reply missing either one throws and goes to
                                        // the catch block.
                                        ShopSP.setQianyueid(SplashActivity.this, obj1.getLong("qianYueId"));
                                        ShopSP.setIssudi(SplashActivity.this, obj1.getLong("issudi"));
                                        if (obj1.has("cardid")) {
                                            ShopSP.setCardid(SplashActivity.this,obj1.getInt("cardid"));
                                        }else{
                                            ShopSP.setCardid(SplashActivity.this,-1);
                                        }
                                        if (obj1.has("isauth")) {
                                            ShopSP.setIsauth(SplashActivity.this,obj1.getInt("isauth"));
                                        }else{
                                            ShopSP.setIsauth(SplashActivity.this,-1);
                                        }
                                        if (obj1.has("vip")) {
                                            ShopSP.setVIP(SplashActivity.this, obj1.getInt("vip"));
                                        } else {
                                            ShopSP.setVIP(SplashActivity.this, -1);
                                        }
                                        if (obj1.has("dianpu")) {
                                            ShopSP.setDIANPU(SplashActivity.this, obj1.getInt("dianpu"));
                                        } else {
                                            ShopSP.setDIANPU(SplashActivity.this, -1);
                                        }
                                        if (obj1.has("dianyuan")) {
                                            ShopSP.setDIANYUAN(SplashActivity.this, obj1.getInt("dianyuan"));
                                        } else {
                                            ShopSP.setDIANYUAN(SplashActivity.this, -1);
                                        }
                                        if (obj1.has("ISLZ")) {
                                            ShopSP.setISLZ(SplashActivity.this, obj1.getLong("ISLZ"));
                                        } else {
                                            ShopSP.setISLZ(SplashActivity.this, -1);
                                        }
                                        if (obj1.has("mobile")) {
                                            ShopSP.setMobile(SplashActivity.this, obj1.getString("mobile"));
                                        } else {
                                            ShopSP.setMobile(SplashActivity.this, "");
                                        }
                                        if (obj1.has("name")) {
                                            ShopSP.setName(SplashActivity.this, obj1.getString("name"));
                                        } else {
                                            ShopSP.setName(SplashActivity.this, "");
                                        }
                                        if(obj1.has("ISCZDZ")){
                                            ShopSP.setISCZDZ(SplashActivity.this, obj1.getLong("ISCZDZ"));
                                        }else{
                                            ShopSP.setISCZDZ(SplashActivity.this, -1);
                                        }
                                        if(obj1.has("ISDPLZ")){
                                            ShopSP.setISDPLZ(SplashActivity.this, obj1.getLong("ISDPLZ"));
                                        }else{
                                            ShopSP.setISDPLZ(SplashActivity.this, -1);
                                        }
                                        if(obj1.has("ISGRLZ")){
                                            ShopSP.setISGRLZ(SplashActivity.this, obj1.getLong("ISGRLZ"));
                                        }else{
                                            ShopSP.setISGRLZ(SplashActivity.this, -1);
                                        }
                                        if(obj1.has("HASCZ")){
                                            ShopSP.setHASCZ(SplashActivity.this, obj1.getLong("HASCZ"));
                                        }else{
                                            ShopSP.setHASCZ(SplashActivity.this, -1);
                                        }
                                        if(obj1.has("ISDQDL")){
                                            ShopSP.setISDQDL(SplashActivity.this, obj1.getLong("ISDQDL"));
                                        }else{
                                            ShopSP.setISDQDL(SplashActivity.this, -1);
                                        }
                                        // "isshow" is also required. It is kept in the field and
                                        // in ShopSP before the User is built.
                                        isshow = obj1.getInt("isshow");
                                        ShopSP.setIsshow(SplashActivity.this, isshow);
                                        User user2 = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"), User.class);
                                        app.setUser(user2);
                                        // This is the only branch that opens the main screen
                                        // through showShopActivity.
                                        showShopActivity(obj1.getString("list"));
                                        break;
                                }
                            } else {
                                ToastUtil.show(SplashActivity.this, jsonObject.getString("desc"));
                                showLogin();
                            }
                        } catch (JSONException e) {
                            // Any parse failure in the reply clears all saved login state, so the
                            // app does not keep retrying a reply it cannot read.
                            CommonUtil.clearInfo(SplashActivity.this);

                            // 清空店铺用户的登录状态
                            ShopSP.clear(SplashActivity.this);

                            ToastUtil.show(SplashActivity.this, "自动登录失败");
                            showLogin();
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error opens the login screen but leaves the saved credentials in
                // place, so the next launch tries the automatic login again.
                ToastUtil.show(SplashActivity.this, "网络错误");
                showLogin();
            }
        });

        // Requests go on the shared app-wide queue, which delivers responses on the main thread.
        rq.add(request);
    }

    /**
     * Finishing the splash keeps it off the back stack, so pressing back on the login screen does
     * not return to it.
     */
    private void showLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Puts the "list" string from the reply into the "listNoti" extra without a null check and
     * opens the same MainActivity3 as the other paths.
     */
    private void showShopActivity(String listNoti) {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity3.class);
        intent.putExtra("listNoti", listNoti);
        startActivity(intent);
        this.finish();
    }

    /**
     * Adds "listNoti" only when it is non-null. This leaves the intent the same shape as the
     * no-credentials path in gotoLogin when there is no list.
     */
    private void showMainActivity(String listNoti) {
        Intent intent = new Intent();
        if (listNoti != null) {
            intent.putExtra("listNoti", listNoti);
        }
        intent.setClass(this, MainActivity3.class);
        startActivity(intent);
        this.finish();
    }

}
