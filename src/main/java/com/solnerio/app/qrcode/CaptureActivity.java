/*
 * Runs a camera scanning screen and routes each decoded text according to the integer "action"
 * extra that the caller puts in the launching intent. Camera setup follows the activity lifecycle:
 * onResume opens the camera and creates a CaptureActivityHandler, and onPause stops that handler
 * and closes the camera. The handler calls back into handleDecode, which beeps and vibrates and
 * then dispatches through showResult. Depending on the action, the text either starts another
 * screen, returns result code 21 to the caller, or restarts the preview after 500 ms. For shop
 * codes, three chained POST requests (shop detail, role flags, account info) fill shared fields
 * before the shop payment screen opens.
 */
package com.solnerio.app.qrcode;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.CardRegistActivity1;
import com.solnerio.app.firstapp.DianpumaidanActivity;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.LvyouquerendingdanActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.brand.SuyuanmaChaXunactivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.camera.CameraManager;
import com.solnerio.app.qrcode.decoding.CaptureActivityHandler;
import com.solnerio.app.qrcode.decoding.InactivityTimer;
import com.solnerio.app.qrcode.view.ViewfinderView;
import com.solnerio.app.shop.chainstore.PKshangjiaDetailActivity;
import com.solnerio.app.shop.order.ShopConfirmOrderOperateActivity;
import com.solnerio.app.shop.order.ShowOrderOperateActivity;
import com.solnerio.app.shop.wallet.ChapiaochongzhiActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Initial the camera
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    public static final String QR_RESULT = "RESULT";
    /**
     * Holds the shops parsed from the latest shop-detail response. It is created once, then
     * cleared and refilled on each response, and only element 0 is read.
     */
    private List<NearLifeBean1> listAll1;
    private double HUHUIDU;
    /**
     * The shop fields from here through discount are copied from the first parsed shop in
     * loadData3. Only name, address, reduisurl and discount are passed on to the payment screen.
     */
    private String reduisurl;
    private String brandname;
    private String yyzzurl;
    private String url;
    private String mobile;
    private String address;
    private String name;
    private String remark;
    private double xpoint;
    private double ypoint;
    /**
     * working and state must both equal 1 for a logged-in user to go on to the role query; any
     * other pair shows the not-open dialog.
     */
    private int state;
    private int working;
    private int type;
    private double discount;
    private int HASCZ;
    private int ISDQDL;
    private int ISCZDZ;
    private int ISGRLZ;
    private int ISDPLZ;
    /**
     * Read from the launching extras (0 when absent); showResult does not consult it.
     */
    private int flat;
    /**
     * Shop id taken from a dianpuid= code. It is sent as "id" to the shop-detail request and later
     * forwarded as the "whid" extra.
     */
    private long whid;
    /**
     * Both balances are set by loadData1 from the account response, falling back to 0 when the key
     * is missing.
     */
    private double curmone;
    private double usefreezeIntegral;
    /**
     * Shared request queue taken in onCreate. IsJiaose and loadData1 fetch it again if it is null
     * before adding their requests.
     */
    private RequestQueue rq;

    /**
     * A new instance is created on every onResume and its driver is closed in onPause, so each
     * visible period gets its own camera session.
     */
    CameraManager cameraManager;
    /**
     * Null whenever no decoding session runs: before the first successful open, after onPause, or
     * when opening the camera threw. restartPreviewAfterDelay is a no-op while it is null.
     */
    private CaptureActivityHandler handler;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Cleared in onResume when the ringer is not in normal mode, so silent and vibrate modes get
     * no beep.
     */
    private boolean playBeep;
    private boolean vibrate;

    private ViewfinderView viewfinderView;
    /**
     * Used only on the pre-23 path. It records whether the preview surface exists, so the camera
     * is opened either at once or from surfaceCreated.
     */
    private boolean hasSurface;
    private SurfaceView surfaceView;
    /**
     * Both stay null; they are handed unchanged to the CaptureActivityHandler constructor.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;


    private TextView tvMiaoshu;
    /**
     * Selects the title text and the showResult branch. It stays 0 when the intent carries no
     * extras, which gives the menpai route.
     */
    private int action = 0;
    /**
     * Shop id supplied by the caller for action 10. It is compared as a string with the sjdpid in
     * a scanned table code.
     */
    private long sjdpid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is taken before anything else so that later network calls from the scan
        // branches can use it.
        rq = VolleyHttp.getAppRequestQueue(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // When no rationale is due (first request, or the user chose not to be asked again), only
        // the camera is requested, with code 0. Otherwise, on API 23 and above, a wider list is
        // requested with code 123.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    0);
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                        /*请求权限*/

                String[] mPermissionList = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.SET_DEBUG_APP,
                        Manifest.permission.SYSTEM_ALERT_WINDOW,
                        Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS,
                        Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(this, mPermissionList, 123);

            }
        }

        // The layout must be set before the findViewById lookups below, or they return null.
        setContentView(R.layout.activity_capture);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        tvMiaoshu = (TextView) findViewById(R.id.tv_miaoshu);

        Window window = getWindow();
        // Keeps the screen awake while the user aims at a code.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        // Bundle.getInt returns 0 for a missing key, so an extras bundle without "action" also
        // selects the default route.
        if (getIntent().getExtras() != null) {
            action = getIntent().getExtras().getInt("action");//判断是哪个activity跳转过来的
            flat = getIntent().getExtras().getInt("flat");
        }

        TextView title = (TextView) findViewById(R.id.main_title_tv);
        // Actions 3 and 4 share one title. Action 10 also reads the caller's shop id, which is 0
        // if the extra is missing.
        if (action == 3 || action == 4) {
            title.setText("产品溯源");
            tvMiaoshu.setText("请将溯源码放置于取景框中");
        } else if (action == 2) {
            title.setText("请扫描溯源码");
            tvMiaoshu.setText("请将溯源码放置于取景框中");
        } else if (action == 10) {//扫描桌面二维码
            title.setText("请扫描桌面二维码");
            tvMiaoshu.setText("请将桌面二维码放置于取景框中");
            sjdpid = getIntent().getExtras().getLong("sjdpid");
        } else {
            title.setText(R.string.top_qrcode_tv);
        }
        Button mButtonBack = (Button) findViewById(R.id.main_back_btn);
        mButtonBack.setVisibility(View.VISIBLE);
        findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
        // The on-screen back button only finishes, without setting a result, unlike the hardware
        // back key in onKeyDown, which sets RESULT_CANCELED first.
        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish 当前页面
                CaptureActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Portrait is forced on every resume, because the camera and viewfinder setup below run
        // afterwards.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        cameraManager = new CameraManager(getApplication());

        // The viewfinder gets the new manager on each resume, so it never draws from a manager
        // that onPause already closed.
        viewfinderView.setCameraManager(cameraManager);


        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // On API 23 and above the camera is opened right away, without waiting for the surface
        // callback. Older versions use the hasSurface handshake.
        if (Build.VERSION.SDK_INT >= 23) {
            initCamera(surfaceHolder);
        } else {
            if (hasSurface) {
                // The activity was paused but not stopped, so the surface still
                // exists. Therefore
                // surfaceCreated() won't be called, so init the camera here.
                initCamera(surfaceHolder);
            } else {
                // Install the callback and wait for surfaceCreated() to init the
                // camera.
                surfaceHolder.addCallback(this);
                // Push-buffer type is set for older platforms that need it for a camera preview
                // surface.
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }

        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Runs after playBeep is decided, because initBeepSound builds a player only when beeping
        // is allowed.
        initBeepSound();
        vibrate = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // The decode handler is stopped before the camera closes, so no decode work touches a
            // released camera. Clearing it lets initCamera build a fresh one on the next resume.
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
    }

    @Override
    protected void onDestroy() {
        // The inactivity timer and beep player are released here rather than in onPause, because
        // they live for the whole activity.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Opens the camera on the given surface and then creates the decode handler if none exists. On
     * an IOException or RuntimeException it returns early, leaving handler null, so no scan
     * callbacks arrive and preview restarts are skipped.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            cameraManager.openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // The null check stops a second handler being created when both onResume and
        // surfaceCreated reach this method.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard means only the first surfaceCreated after a surfaceDestroyed opens the camera.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null when no decoding session is active; callers must allow for that.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Handler scan result
     *
     * @param result
     * @param barcode
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Called with each decoded barcode. It resets the inactivity timer, gives the beep and
        // vibration feedback, and then passes the text to showResult for routing.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        showResult(result, barcode);
    }

    /**
     * Dispatch the scan result according to action
     */
    private void showResult(Result result, Bitmap bm) {
        // An empty text only shows a toast, and the preview is not restarted on this path.
        final String resultString = result.getText();
        if (resultString.equals("")) {
            Toast.makeText(this, "扫描失败!", Toast.LENGTH_SHORT).show();
        } else {
            if (action == 0) {

                // Everything after "?menpai=" (8 characters) is passed on. For "x?menpai=A1&b=2"
                // the extra is "A1&b=2", because later parameters are not cut off.
                if (!StringUtil.isEmpty(resultString) && resultString.contains("?menpai=")) {
                    int start = resultString.indexOf("?menpai=");
                    String menpai = resultString.substring(start + 8, resultString.length());
                    Log.e("menopai", "resultString=" + resultString + "---" + "menpai=" + menpai);
                    Intent intent = new Intent();
                    intent.setClass(this, Result2Activity.class);
                    intent.putExtra("ALLRESULTGOODS", menpai);
                    startActivity(intent);
                } else {
                    ToastUtil.show(this, "不是有效的店铺门牌号！内容：" + resultString);
                    //重新开始预览
                    restartPreviewAfterDelay(500);
                }

            } else if (action == 1) {
                int i = resultString.length();
                // Texts longer than 10 characters are rejected. A 10-character order number is
                // accepted as "oids", an 11-character one restarts the preview after a toast.
                if (i > 10) {
                    ToastUtil.show(this, "该订单二维码有误，请扫描正确订单二维码！");
                    restartPreviewAfterDelay(500);
                } else {
                    //实体店订单二维码支付，只依据订单号
                    Intent it = new Intent();
                    it.setClass(CaptureActivity.this, ShopConfirmOrderOperateActivity.class);
                    it.putExtra("oids", resultString);
                    startActivity(it);
                    finish();
                }

            } else if (action == 2) {//饭店溯源码
                // The launching intent is reused as the result data, so the caller gets its own
                // extras back plus "resultString" under result code 21.
                Intent intent = CaptureActivity.this.getIntent();
                intent.putExtra("resultString", resultString);
                CaptureActivity.this.setResult(21, intent);
                CaptureActivity.this.finish();
            } else if (action == 3) {//实体店扫描二维码
                if (!StringUtil.isEmpty(resultString) && resultString.contains("dianpuid=")) {//判断是否为有效的店铺二维码
                    // Takes the digits after "dianpuid=", up to the next '&'. Example: "...dianpuid=57" gives 57.
                    // "dianpuid=" is tested before "linlangguanid=", so text containing both takes
                    // the shop path.
                    String dianpu = resultString.substring(resultString.indexOf("dianpuid=") + 9);
                    whid = Integer.parseInt(dianpu.contains("&") ? dianpu.substring(0, dianpu.indexOf("&")) : dianpu);
                    loadData3(whid);
                } else if (!StringUtil.isEmpty(resultString) && resultString.contains("linlangguanid=")) {//判断是否为充值码
                    // The value after the last '=' becomes the id, so "a?linlangguanid=42" gives
                    // 42. A positive ShopSP.getQianyueid is required to open the recharge screen;
                    // otherwise the screen closes after a login toast.
                    int linlangguanid = Integer.parseInt(resultString.substring(resultString.lastIndexOf("=") + 1, resultString.length()).toString());
                    if (ShopSP.getQianyueid(CaptureActivity.this) > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("linlangguanid", linlangguanid);
                        intent.setClass(CaptureActivity.this, ChapiaochongzhiActivity.class);
                        CaptureActivity.this.startActivity(intent);
                        CaptureActivity.this.finish();
                    } else {
                        ToastUtil.show(CaptureActivity.this, "您还没有登录，请先登录！");
                        CaptureActivity.this.finish();
                    }
                } else {//溯源码查询信息
                    // Any code with neither shop key goes to the trace-code lookup screen.
                    Intent intent = new Intent();
                    intent.putExtra("resultString", resultString);
                    intent.setClass(CaptureActivity.this, SuyuanmaChaXunactivity.class);
                    CaptureActivity.this.startActivity(intent);
                    CaptureActivity.this.finish();
                }
            } else if (action == 4) {//溯源码查询信息
                Intent intent = new Intent();
                intent.putExtra("resultString", resultString);
                intent.setClass(CaptureActivity.this, SuyuanmaChaXunactivity.class);
                CaptureActivity.this.startActivity(intent);
                CaptureActivity.this.finish();
            } else if (action == 5) {
                //根据，进行分割
                String[] parts = resultString.split(",");
                try {
                    //判断第一段是否为订单号
                    if ("orderId=".equals(parts[0].substring(0, 8))) {
                        checkCode = parts[1].substring(10, parts[1].length());
                        orderId = parts[0].substring(8, parts[0].length());
                    } else {
                        checkCode = parts[0].substring(10, parts[0].length());
                        orderId = parts[1].substring(8, parts[1].length());
                    }
                } catch (IndexOutOfBoundsException e) {
                    ToastUtil.show(this, "该订单二维码有误，请扫描正确订单二维码！");
                    restartPreviewAfterDelay(500);
                    return;
                }
                Intent it = new Intent();
                it.setClass(CaptureActivity.this, ShowOrderOperateActivity.class);
                it.putExtra("orderId", orderId);
                it.putExtra("checkCode", checkCode);
                startActivity(it);
                finish();
            } else if (action == 6) {
                int linlanchuanqi;
                try {
                    // The text after the last '=' must parse as an int. Without any '=',
                    // lastIndexOf returns -1, so the whole text is parsed, as in "77" giving 77.
                    linlanchuanqi = Integer.parseInt(resultString.substring(resultString.lastIndexOf("=") + 1, resultString.length()).toString());
                } catch (NumberFormatException e) {
                    ToastUtil.show(this, "该二维码有误，请扫描正确的二维码！");
                    restartPreviewAfterDelay(500);
                    return;
                }
                Intent it = new Intent();
                it.setClass(CaptureActivity.this, LvyouquerendingdanActivity.class);
                it.putExtra("linlanchuanqi", linlanchuanqi);
                startActivity(it);
                finish();
            } else if (action == 10) {//扫描桌面二维码
                // Texts without "tableid=" fall through with no toast and no preview restart.
                if (!StringUtil.isEmpty(resultString) && resultString.contains("tableid=")) {//判断是否为有效的桌面二维码
                    resultString.indexOf("tableid=");
                    String tableid = Uri.parse(resultString).getQueryParameter("tableid");
                    String sj = Uri.parse(resultString).getQueryParameter("sjdpid");
                    String type = Uri.parse(resultString).getQueryParameter("type");
                    String tableno = Uri.parse(resultString).getQueryParameter("tableno");
                    // Only type "101" is accepted. If the scanned sjdpid equals the caller's,
                    // tableid and tableno go back under result code 21; otherwise the scanned
                    // shop's detail screen opens with flag 1 and the tableid.
                    if ("101".equals(type)) {
                        if (String.valueOf(this.sjdpid).equals(sj)) {
                            Intent in = getIntent();
                            Bundle bu = new Bundle();
                            bu.putString("tableid", tableid);
                            bu.putString("tableno", tableno);
                            in.putExtras(bu);
                            setResult(21, in);
                            finish();
                        } else {
                            long scannedShopId;
                            try {
                                // A missing sjdpid parameter makes Long.parseLong(null) throw
                                // NumberFormatException, which is handled the same way as a
                                // non-numeric id.
                                scannedShopId = Long.parseLong(sj);
                            } catch (NumberFormatException e) {
                                ToastUtil.show(this, "请扫码正确桌码！");
                                restartPreviewAfterDelay(500);
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setClass(this, PKshangjiaDetailActivity.class);
                            intent.putExtra("sjdpid", scannedShopId);
                            intent.putExtra("flag", 1);
                            intent.putExtra("tableid", tableid);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        ToastUtil.show(this, "请扫码正确桌码！");
                        restartPreviewAfterDelay(500);
                    }
                }

            } else if (action == 11) {
                // A missing parameter gives null, and Long.valueOf(null) throws
                // NumberFormatException, so shopid stays 0 and the toast branch runs. On success
                // the card screen opens while this activity stays open.
                String sjdpid = Uri.parse(resultString).getQueryParameter("sjdpid");
                long shopid = 0;
                try {
                    shopid = Long.valueOf(sjdpid);
                } catch (NumberFormatException e) {
                    // 无效的店铺编号，按错误二维码处理
                }
                if (shopid > 0) {
                    Intent in = new Intent();
                    in.setClass(CaptureActivity.this, CardRegistActivity1.class);
                    in.putExtra("sjdpid", shopid);
                    startActivity(in);
                } else {
                    ToastUtil.show(this, "请扫码正确店铺二维码！");
                }

            }
        }
    }

    /**
     * Fetches detail for the scanned shop (id = whid, type = 4) and keeps the first parsed entry
     * in fields. Then it branches: a logged-in user at an open shop goes on to IsJiaose, a closed
     * shop gets the dialog from tishi, and anyone not logged in is sent to the login screen.
     */
    private void loadData3(long whid) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("id", whid);
        reMap.put("type", 4);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ShopdetailServlet",
                reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only flat == 0 counts as success. A present non-zero flat shows the server's
                    // desc, while a missing flat also takes this branch and then throws on
                    // getString("desc").
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                        JSONArray array = new JSONArray(obj.getString("datas"));
                        if (listAll1 == null) {
                            listAll1 = new ArrayList<NearLifeBean1>();
                        } else {
                            listAll1.clear();
                        }
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject json = array.getJSONObject(i);
                            // Entries that Gson cannot map are skipped, so the first usable entry
                            // becomes element 0.
                            try {
                                NearLifeBean1 bean = VolleyHttp.getGson().fromJson(json.toString(),
                                        NearLifeBean1.class);
                                listAll1.add(bean);
                            } catch (JsonSyntaxException e) {

                            }
                        }
                        // An empty list ends the chain silently, leaving the camera paused on the
                        // decoded frame.
                        if (listAll1.size() > 0) {

                            reduisurl = listAll1.get(0).getReduisurl();
                            brandname = listAll1.get(0).getBrandname();
                            yyzzurl = listAll1.get(0).getYyzzurl();
                            url = listAll1.get(0).getUrl();
                            mobile = listAll1.get(0).getMobile();
                            address = listAll1.get(0).getAddress();
                            name = listAll1.get(0).getName();
                            remark = listAll1.get(0).getRemark();
                            reduisurl = listAll1.get(0).getReduisurl();
                            xpoint = listAll1.get(0).getXpoint();
                            ypoint = listAll1.get(0).getYpoint();
                            state = listAll1.get(0).getState();
                            discount = listAll1.get(0).getDiscount();
                            type = listAll1.get(0).getType();
                            working = listAll1.get(0).getWorking();
                            // A positive vip id is taken as logged in.
                            if (CommonUtil.getVipId(CaptureActivity.this) > 0) {
                                if (working == 1 && state == 1) {
                                    IsJiaose();//查询角色信息
                                } else {

                                    tishi();//店铺未营业时提示
                                }
                            } else {
                                Intent intent1 = new Intent();
                                intent1.setClass(CaptureActivity.this, LoginActivity.class);
                                startActivity(intent1);
                                //提示登录
                            }

                        }
                    } else {
                        // 出错时显示错误信息
                        ToastUtil.show(CaptureActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    if(listAll1 != null && listAll1.size() == 0){

                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(CaptureActivity.this, "网络错误");

            }
        });

        // The request runs asynchronously, and the listeners above run after showResult has
        // already returned.
        rq.add(request);

    }

    /**
     * Shows a one-button dialog whose only action closes the scanner, so a closed shop ends the
     * flow.
     */
    private void tishi() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("该店铺未正常营业！");
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CaptureActivity.this.finish();
            }
        });
        builder.create().show();
    }

    /**
     * 获取是不是嘧店，临掌柜、个人临掌柜
     */
    public void IsJiaose() {
        if (rq == null) {
            this.rq = VolleyHttp.getAppRequestQueue(this);
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "zm/RoleDisplayServlet"
                , reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);


                    // If "flat" is missing, the getInt in the else-if throws JSONException, which
                    // is only printed, and the chain stops.
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

                        JSONObject obj = new JSONObject(jsonObject.getString("obj"));


                        if (obj.has("ISDPLZ")) {
                            ISDPLZ = obj.getInt("ISDPLZ");
                        } else {
                            ISDPLZ = 0;
                        }
                        if (obj.has("ISGRLZ")) {
                            ISGRLZ = obj.getInt("ISGRLZ");
                        } else {
                            ISGRLZ = 0;
                        }
                        if (obj.has("ISCZDZ")) {
                            ISCZDZ = obj.getInt("ISCZDZ");
                        } else {
                            ISCZDZ = 0;
                        }
                        if (obj.has("ISDQDL")) {
                            ISDQDL = obj.getInt("ISDQDL");
                        } else {
                            ISDQDL = 0;
                        }
                        if (obj.has("HASCZ")) {
                            HASCZ = obj.getInt("HASCZ");
                        } else {
                            HASCZ = 0;
                        }
                        if (obj.has("HUHUIDU")) {
                            HUHUIDU = obj.getDouble("HUHUIDU");
                        } else {
                            HUHUIDU = 0;
                        }

                        loadData1();

                    } else if (jsonObject.getInt("flat") == 99) {

                        ToastUtil.reLogin(CaptureActivity.this, true);
                    } else {
                        String desc = jsonObject.getString("desc");
                        ToastUtil.show(CaptureActivity.this, desc);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(CaptureActivity.this, "网络开小车了，请重试!");

            }
        });
        // The tag marks this request in the queue, so it can be cancelled by tag.
        request.setTag("tag");
        rq.add(request);
    }


    /**
     * 获取余额等账户信息
     */
    private void loadData1() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "zm/AcountInfoServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("response", response);

                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                        if (obj.has("curmone")) {
                            curmone = obj.getDouble("curmone");
                        } else {
                            curmone = 0;
                        }
                        if (obj.has("usefreezeIntegral")) {
                            usefreezeIntegral = obj.getDouble("usefreezeIntegral");
                        } else {
                            usefreezeIntegral = 0;
                        }

                        // Apart from flg, both branches put the same extras, taken from loadData3
                        // (discount, name, address, reduisurl, whid), IsJiaose (HUHUIDU) and this
                        // response.
                        if (ISDPLZ == 0 && ISGRLZ == 0) {//不是嘧店根普
                            Intent in2 = new Intent();
                            in2.setClass(CaptureActivity.this, DianpumaidanActivity.class);
                            in2.putExtra("flg", 0);//是否有权买单
                            in2.putExtra("discount", discount);//折扣
                            in2.putExtra("curmone", curmone);//余额
                            in2.putExtra("usefreezeIntegral", usefreezeIntegral);
                            in2.putExtra("HUHUIDU", HUHUIDU);//可用冻结金额融入豆
                            in2.putExtra("whid", whid);//店铺卖单申请时的WHID
                            in2.putExtra("name", name);//店名
                            in2.putExtra("address", address);//地址
                            in2.putExtra("reduisurl", reduisurl);//头像图片
                            startActivity(in2);
                            finish();
                        } else {
                            Intent in2 = new Intent();
                            in2.setClass(CaptureActivity.this, DianpumaidanActivity.class);
                            in2.putExtra("flg", 1);//是否有权买单
                            in2.putExtra("discount", discount);//折扣
                            in2.putExtra("curmone", curmone);//余额
                            in2.putExtra("usefreezeIntegral", usefreezeIntegral);
                            in2.putExtra("HUHUIDU", HUHUIDU);//可用冻结金额融入豆
                            in2.putExtra("whid", whid);//店铺卖单申请时的WHID
                            in2.putExtra("name", name);//店名
                            in2.putExtra("address", address);//地址
                            in2.putExtra("reduisurl", reduisurl);//头像图片
                            startActivity(in2);
                            finish();
                        }
                    } else {

                        // flat 99 triggers re-login; any other non-zero code shows the server's
                        // desc.
                        if (jsonObject.getInt("flat") == 99) {

                            ToastUtil.reLogin(CaptureActivity.this, true);

                        } else {
                            ToastUtil.show(CaptureActivity.this, jsonObject.getString("desc"));
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(CaptureActivity.this, "网络错误，请退出重试");
            }
        });
        if (rq == null) {
            this.rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }

    /**
     * Confirmation dialog. Cancelling resumes scanning after 500 ms, and confirming leaves the
     * screen as it is.
     */
    private void showDialog(String text) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("确定进入店铺").setMessage("确定进入店铺？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartPreviewAfterDelay(500);
                    }
                })

                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        dialog.show();

    }

    /**
     * Posts R.id.restart_preview to the decode handler after the delay, so scanning resumes.
     * Nothing happens while handler is null.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }

    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play, so the next start() plays the beep from the beginning
            // instead of doing nothing at the end of the track.
            mediaPlayer.seekTo(0);
        }
    };
    private String orderId;
    private String checkCode;

    /**
     * Builds the beep player only once and only when beeping is allowed. The asset is read through
     * its descriptor range, the descriptor is closed in finally, and on an IOException the player
     * is dropped, so scans stay silent.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {

            // Makes the hardware volume keys adjust the music stream that the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            try {
                AssetFileDescriptor file = getAssets().openFd("qrbeep.ogg");
                try {
                    mediaPlayer.setDataSource(file.getFileDescriptor(),
                            file.getStartOffset(), file.getLength());
                } finally {
                    file.close();
                }
                // The beep plays at 10% volume on both channels.
                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Vibration length in milliseconds for each successful decode.
     */
    private static final long VIBRATE_DURATION = 200L;

    private void playBeepSoundAndVibrate() {
        // The beep depends on both the ringer check and a player that prepared without error.
        // Vibration is governed only by the vibrate flag, which onResume sets to true.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The hardware back key reports RESULT_CANCELED, so callers waiting for code 21
                // can tell that the user left without scanning.
                setResult(RESULT_CANCELED);
                finish();
                return true;
            // Returning true consumes the focus and camera keys, so they do not reach the default
            // handling while the scanner holds the camera.
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Handle these events so they don't launch the Camera app
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
