/*
 * Hosts a three-tab screen and, in onCreate, starts background work: it binds the stored push user
 * and channel ids to the card id on the server, asks the server whether a newer version exists,
 * and forwards a notification payload from the launching intent to ReadInformsActivity. The tabs
 * come from four arrays that share one index, so TabTag, ImgTab, ClassTab and StyleTab must keep
 * matching order and at least TabTag's length. Each server call is a Volley request built with
 * LlJsonHttp, and its JSON reply carries an integer "flat": 0 means success for the type sync and
 * the push binding, while 1 means an update is offered. Location fixes from the Baidu client are
 * written by the inner listener into lonString, lanString and address.
 */
package com.solnerio.app.firstapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.db.SolneRioDb;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.push.PushSP;
import com.solnerio.app.shop.chainstore.BrandFragment;
import com.solnerio.app.update.UpdateChecker;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.qiangxi.checkupdatelibrary.dialog.UpdateDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives list callbacks through ItemSelectedListener; only onItemClicked acts, and
 * onItemSelectedChanged does nothing.
 */
public class MainActivity3 extends FragmentActivity implements ItemSelectedListener {

    public static final String VERSION_CODE = "requestversion";
    public static final String FLAG = "android";   // 标记为android


    /**
     * Request code checked in onActivityResult; a result with this code is expected to carry "lat"
     * and "lon" double extras.
     */
    private final int START_BAIDU_MAP = 17;
    private String TAG = MainActivity3.class.getName();

    //Tab选项卡的标签
    private String TabTag[] = new String[]{"tab1", "tab2", "tab3"};

    //Tab选项卡的布局
    private Integer ImgTab[] = new Integer[]{R.layout.tab_main_shenbianpinpai,
            R.layout.tab_main_shangcheng,
            R.layout.tab_main_message1,};

    //Fragment对象
    private Class ClassTab[] = new Class[]{FujindianpuFragment.class,
            BrandFragment.class, MyFragment2.class,};

    //Tab选项卡的背景
    private Integer StyleTab[] = new Integer[]{
            R.color.white,
            R.color.white,
            R.color.white
    };
    private SolnerioApplication app;

    /**
     * Assigned in setupView, which must run before InitTabView adds tabs to it.
     */
    public TabFragmentHost mTabHost;

    /**
     * Loaded from ShopSP in onCreate.
     */
    private long qianyueid = 0;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long mExitTime;

    /**
     * Shared queue used by downloadType; the push and version checks fetch their own local queue
     * from VolleyHttp instead.
     */
    private RequestQueue rq;
    /**
     * Cancelled and cleared in onPause, and dismissed when a location fix arrives.
     */
    private ProgressDialog mpDialog;

    /**
     * 百度地图api变量
     */
    private LocationClient mLocationClient;

    /**
     * Written only by MyLocationListenner, as string forms of the fix's double values.
     */
    private String lonString;  //经度
    private String lanString;  //纬度
    private String address;  //位置

    private boolean isfrist = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before setupView, because the tab host is looked up in it.
        setContentView(R.layout.maintabs1);
        // The queue is fetched before any request in this activity is sent.
        rq = VolleyHttp.getAppRequestQueue(this);
        qianyueid = ShopSP.getQianyueid(this);
        ShopSP.setLastLoginInfo(this, 1);
        // Order matters: setupView creates the host that initValue then fills with tabs.
        setupView();
        initValue();
        // On a successful binding this card id is saved through PushSP.setCardId.
        long cardId = CommonUtil.getVipId(this);
        bingCardToPush(cardId);
        checkCurrentVersion();
        String noti = getIntent().getStringExtra("listNoti");
        // Skips a null value, an empty string and the literal "[]", which is an empty JSON array;
        // any other payload opens the reader with marking 1.
        if (null != noti && !noti.equals("") && !noti.equals("[]")) {
            Intent in = new Intent();
            in.setClass(this, ReadInformsActivity.class);
            in.putExtra("listNoti", noti);
            in.putExtra("marking", 1);
            startActivity(in);
        }

        // Reads the stored id again rather than using the field; a value of zero or less asks the
        // user to log in again.
        if (ShopSP.getQianyueid(this) <= 0) {
            ToastUtil.reLogin(this, true);
        }

    }

    // 下载商品类别
    private void downloadType() {
        // The GET sends no parameters.
        Map<String, Object> reMap = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET,
                "ProdTypeServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("response", response);
                            // 0 同步成功
                            if (jsonObject != null && jsonObject.has("flat")) {
                                int flat = jsonObject.getInt("flat");
                                // Only flat 0 writes to the database; any other value, or a
                                // missing "flat", leaves the stored types untouched.
                                if (flat == 0) {
                                    JSONObject jsonData = jsonObject.getJSONObject("obj");
                                    // 二级列表
                                    JSONArray arraySecound = jsonData.getJSONArray("listtwo");
                                    int sizeTwo = arraySecound.length();
                                    List<SecondTypeBean> listTwo = new ArrayList<SecondTypeBean>();
                                    for (int i = 0; i < sizeTwo; i++) {
                                        // Each array element is turned back into a JSON string and
                                        // mapped to the bean by Gson.
                                        SecondTypeBean bean = VolleyHttp.getGson().fromJson(arraySecound.get(i)
                                                .toString(), SecondTypeBean.class);
                                        listTwo.add(bean);
                                    }
                                    // Second-level types are stored before the third-level array
                                    // is read, so a JSONException there leaves them saved while
                                    // the loaded flag is still set to false.
                                    SolneRioDb.insertSecondType(MainActivity3.this, listTwo);

                                    // 三级列表
                                    JSONArray arrayThree = jsonData.getJSONArray("listthree");
                                    int sizeThree = arrayThree.length();
                                    List<ThirdTypeBean> listThree = new ArrayList<ThirdTypeBean>();
                                    for (int i = 0; i < sizeThree; i++) {
                                        ThirdTypeBean bean = VolleyHttp.getGson().fromJson(arrayThree.get(i)
                                                .toString(), ThirdTypeBean.class);
                                        listThree.add(bean);
                                    }
                                    SolneRioDb.insertThirdType(MainActivity3.this, listThree);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // 若是解析失败就设置数据没下载下来，下次再下载
                            ToastUtil.show(MainActivity3.this, "同步失败：JSONException");
                            SolneRioDb.setIsTypeHadLoaded(MainActivity3.this, false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 若下载失败则设置下次再重新下载
                SolneRioDb.setIsTypeHadLoaded(MainActivity3.this, false);
                ToastUtil.show(MainActivity3.this, "同步失败：网络错误");
            }
        });
        // The request runs asynchronously; both callbacks fire later on the main thread.
        rq.add(request);
    }


    private void initLocation() {
        // On a repeat call the existing client is stopped and reused, so BmapUtil configures it
        // only on the first call.
        if (mLocationClient != null) {
            mLocationClient.stop();
        } else {
            mLocationClient = new LocationClient(this);
            // BmapUtil returns the configured client, and that return value replaces the
            // reference.
            mLocationClient = BmapUtil.initLocation(mLocationClient);
        }
        // Registering the listener and starting the client happen only while
        // CommonUtil.LOCATION_SUCCESS is false.
        if (!CommonUtil.LOCATION_SUCCESS) {
            mLocationClient.registerLocationListener(new MyLocationListenner());
            mLocationClient.start();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * 绑定用户到百度推送
     */
    private void bingCardToPush(final long cardId) {
        String pushUserId = PushSP.getPushUserId(this);
        // Both ids are required; if either is empty the reason is logged and no request is sent.
        if (StringUtil.isEmpty(pushUserId)) {
            Log.e("push", "百度推送userid为空");
        } else {
            String pushChannelId = PushSP.getPushChannelId(this);
            if (StringUtil.isEmpty(pushChannelId)) {
                Log.e("push", "百度推送channelid为空");
            } else {
                Map<String, Object> reMap = new HashMap<String, Object>();
                reMap.put("userId", pushUserId);
                reMap.put("channelId", pushChannelId);
                // The fixed values 1 and 2 are sent as given, alongside the card id under
                // "applyid".
                reMap.put("fixing", 1);
                reMap.put("division", 2);
                reMap.put("applyid", cardId);
                Log.e("response", "----pushUserId：" + pushUserId + "------pushChannelId：" + pushChannelId + "-----cardId：" + cardId);
                LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "warn/AndroidsendServlet", reMap, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("response", "邻郎百度推送：" + response);
                            // A reply with flat 0 records the card id as bound; any other flat
                            // leaves the stored id unchanged.
                            if (jsonObject.has("flat")) {
                                int flat = jsonObject.getInt("flat");
                                if (flat == 0) {
                                    PushSP.setCardId(MainActivity3.this, cardId);
                                    Log.e("response", "推送cardid：" + cardId + "success");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure resets the stored card id to 0.
                        PushSP.setCardId(MainActivity3.this, 0L);
                        Log.e("response", "推送cardid：" + cardId + "error");
                    }
                });
                // This local queue shadows the field of the same name.
                RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
                rq.add(request);
            }
        }
    }

    /**
     * 查看是否有新版本
     */
    private void checkCurrentVersion() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("marking", 1);
        // The server compares this hard-coded version string with its latest release.
        reMap.put("edition", "3.2.0");// 当前版本
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "TEditionrecordServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("response", response);
                    if (jsonObject.has("flat")) {
                        int flat = jsonObject.getInt("flat");
                        // Only flat 1 shows a dialog; every other status is ignored.
                        switch (flat) {
                            case 1:
                                // "obj" is read with getString and then parsed again, which works
                                // whether the server sends it as a nested object or as a JSON
                                // string.
                                JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                                String url = obj.getString("url");
                                String content = obj.getString("content");
                                String aNewVersion = obj.getString("aNewVersion");
                                // The marking value goes straight to UpdateDialog.setMaking.
                                int marking = obj.getInt("marking");// 是否强制更新。0 表示不强制，1表示强制
                                UpdateDialogClick(content, marking, url, aNewVersion);
                                break;
                            default:

                                break;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
        RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
        rq.add(request);
    }

    private UpdateDialog mUpdateDialog;

    /**
     * Configures the library's update dialog with the download URL, the description, the version
     * name and the forced-update marking, then shows it at once.
     */
    public void UpdateDialogClick(String content, int marking, String url, String aNewVersion) {
        mUpdateDialog = new UpdateDialog(this);
        mUpdateDialog
                .setDownloadUrl(url)
                .setTitle("版本更新")
                .setUpdateDesc(content)
                .setFileName("solnerio.apk")
                .setVersionName(aNewVersion)
                .setFilePath(Environment.getExternalStorageDirectory().getPath() + "/linlangapk")
                .setShowProgress(true)
                .setMaking(marking)
                .setIconResId(R.drawable.lang360com)
                .setAppName("邻郎")
                .show();
    }

    private void showDialog(final String url, final int marking, final String content) {
        AlertDialog dialog = null;
        String c;
        // Null or blank content falls back to a generic prompt; otherwise the content is shown
        // after a label line.
        if (content == null || "".equals(content.trim())) {
            c = "发现新版本，是否更新？";
        } else {
            c = "更新内容：\n" + content;
        }
        // marking 0 gives a dialog with two buttons, and marking 1 gives a single button that
        // cannot be cancelled; any other value leaves the dialog null, so nothing is shown.
        if (marking == 0) {
            // 不强制更新
            dialog = new AlertDialog.Builder(this)
                    .setTitle("版本更新")
                    .setMessage(c)
                    .setNegativeButton("暂不更新",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            }).setPositiveButton("立即更新",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The optional path downloads through UpdateChecker rather
                                    // than opening the URL.
                                    UpdateChecker up = new UpdateChecker(
                                            MainActivity3.this);
                                    up.downLoadApk();
                                }
                            }).create();
        } else if (marking == 1) {
            // 强制更新
            dialog = new AlertDialog.Builder(this)
                    .setTitle("版本更新")
                    .setMessage(c)
                    .setPositiveButton("立即更新",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(url);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                    // After opening the URL the dialog is shown again, so a forced
                                    // update cannot be closed by pressing its button.
                                    showDialog(url, marking, content);
                                }
                            }).create();
            dialog.setCancelable(false);
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 定位不需要再使用，及时释放
        if (SolnerioApplication.mLocClient != null) {
            SolnerioApplication.mLocClient.stop();
            SolnerioApplication.mLocClient = null;
        }
        // Cancels any progress dialog and clears the reference, so it is not left showing while
        // the activity is paused.
        if (mpDialog != null) {
            mpDialog.cancel();
            mpDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isfrist = true;
        if (isfrist) {
        }
        if (CommonUtil.LOCATION_SUCCESS) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Example: with mExitTime at 0, the first press shows the hint and stores the
                // current time; a second press 1.5 s later finishes the activity, while a press
                // 2.5 s later shows the hint again.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {// 两次返回键间隔超过2秒则提示
                    ToastUtil.show(this, "再按一次退出程序");
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                // Returning true consumes the back key, so the default handling never finishes the
                // activity on the first press.
                return true;
            case KeyEvent.KEYCODE_MENU:
                // The menu key is swallowed and does nothing.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 设置TabHost的Layout
     */
    private void setupView() {
        //获取fragmentTab
        mTabHost = (TabFragmentHost) findViewById(android.R.id.tabhost);
        //装载Fragment
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
    }

    private void initValue() {
        //设置导航Bar
        InitTabView();
    }

    private void setLinstener() {

    }

    /*
     * 添加各个Tab
     */
    private void InitTabView() {
        // One empty Bundle is shared as the arguments for every tab fragment.
        Bundle b = new Bundle();
        // The loop is bounded by TabTag, and the same index reads the layout, fragment class and
        // background, so the arrays must line up.
        for (int i = 0; i < TabTag.length; i++) {
            View indicator = getIndicatorView(i);
            // addTab:Fragment附在TabHost上,有多少个需要多次调用
            mTabHost.addTab(mTabHost.newTabSpec(TabTag[i]).setIndicator(indicator), ClassTab[i], b);
        }
        //导航分割线设为白色
        mTabHost.getTabWidget().setDividerDrawable(R.color.white);
        //默认选择第一个Tab
        mTabHost.setCurrentTab(0);
    }

    /*
     * 生成Tab按钮的视图并设置背景
     */
    private View getIndicatorView(int i) {
        // Inflated with no parent; the layout must contain R.id.layout_back, or the next line
        // throws a NullPointerException.
        View v = getLayoutInflater().inflate(ImgTab[i], null);
        LinearLayout tv_lay = (LinearLayout) v.findViewById(R.id.layout_back);
        tv_lay.setBackgroundResource(StyleTab[i]);
        return v;

    }


    @Override
    public void onItemSelectedChanged(int position, boolean checked) {

    }

    @Override
    public void onItemClicked(int position) {
        // Both handled positions open the same map activity and differ only in the marking extra
        // (2 for position 0, 1 for position 1); other positions are ignored.
        switch (position) {
            case 0:
                Intent intent1 = new Intent();
                intent1.putExtra("marking", 2);
                intent1.setClass(this, MapLocationOfVideoActivity.class);
                startActivity(intent1);
                break;
            case 1:
                Intent intent3 = new Intent();
                intent3.putExtra("marking", 1);
                intent3.setClass(this, MapLocationOfVideoActivity.class);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case START_BAIDU_MAP:
                // A null result intent, such as when the user backs out, leaves the default point
                // unchanged.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    double lat = bundle.getDouble("lat");
                    double lon = bundle.getDouble("lon");
                    // Latitude comes first: lat 30.5 and lon 114.3 give "(30.5,114.3)".
                    CommonUtil.DEFAULT_POINT = "(" + lat + "," + lon + ")";
                }
                break;
        }
    }

    /**
     * 定位监听类
     */
    class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The progress dialog is dismissed before the null check, so it closes even when the
            // fix is null.
            if (mpDialog != null && mpDialog.isShowing()) {
                mpDialog.dismiss();
            }
            if (location == null)
                return;

            // The fields hold the text form of the doubles, and the address may be null when the
            // client supplies no address string.
            lonString = String.valueOf(location.getLongitude());
            lanString = String.valueOf(location.getLatitude());
            address = location.getAddrStr();
        }
    }
}
