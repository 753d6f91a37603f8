/*
 * Lists the shop's cameras, opens live video for an online one, and lets the user set a camera's
 * map location. Loading runs as a chain of callbacks: loadData fetches the device rows into list,
 * getVGUserInfo fetches the camera account, and getUserInfo logs a VGUser in. OnAuthenticate then
 * posts message 201 so the handler asks for the camera list, and OnNewListInfo posts 200 once
 * every list is finished. On 200 the handler merges online states into list and builds the
 * adapter, so rows appear only after the whole chain succeeds.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ItemAdapter;
import com.solnerio.app.bean.ShopVideoInfo;
import com.solnerio.app.bean.VideoUserInfo;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.SeleBmapPointActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.video.VideoViewActivity;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.TipsUtils;
import com.vigocam.MobileClientLib.CameraInfo;
import com.vigocam.MobileClientLib.UserInfo;
import com.vigocam.MobileClientLib.VGListCache;
import com.vigocam.MobileClientLib.VGSink;
import com.vigocam.MobileClientLib.VGUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本店视频管理
 *
 */
public class ShopVideoMActivity extends Activity implements View.OnClickListener, VGSink.IVGUserSink, ItemSelectedListener {
    /**
     * Request code for VideoADMangerActivity; onActivityResult reloads when that screen returns
     * isRefresh true.
     */
    private final int CODE=20;
    /**
     * Request code for the map-point picker started in onItemClicked; its result carries lat and
     * lon for changeState.
     */
    private final int START_BAIDU_MAP=17;
    // listView
    private ListView slideCutListView;
    // 适配器
    private ItemAdapter adapter;
    private RequestQueue rq;
    private Button btnTuiJian;
    /**
     * Device rows from the last successful loadData, replaced on each load; onItemClicked,
     * onItemSelectedChanged and changeState index into it by adapter position.
     */
    private List<ShopVideoInfo> list;
    // loading提示框
    private LoadingDialog mLoadingDialog;
    private LinearLayout mLinearLayout;
    private VGUser mVGUser;
    SolnerioApplication app;
    protected long qid;
    /**
     * Full camera list read from cache on handler message 200; onItemSelectedChanged filters it
     * down to online cameras.
     */
    private ArrayList<CameraInfo> carmerInfoList;
    /**
     * Row chosen in onItemClicked, kept across the map picker so changeState updates the same
     * device.
     */
    private int selectedIndex = 0;
    /**
     * Written by OnNewListInfo and read by handler message 200.
     */
    private VGListCache cache = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
        setContentView(R.layout.activity_shop_videp);
        app = (SolnerioApplication) getApplication();
        // qianYueId is the key sent with both loading requests.
        qid = app.getUser_2().getQianYueId();
        findAndSetOn();
    }

    private void findAndSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        TextView  tvTitle=(TextView) findViewById(R.id.shop_title_tv);
       btnTuiJian=(Button) findViewById(R.id.button1);
       // Stays hidden until handler message 200 finds at least one device row.
       btnTuiJian.setVisibility(View.INVISIBLE);
        tvTitle.setText("本店视频");
        slideCutListView = (ListView) findViewById(R.id.listview);
        rq= VolleyHttp.getAppRequestQueue(this);
        // rq is set just above because loadData adds to it without a null check.
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.button1:
                Intent in=new Intent();
                in.setClass(this, VideoADMangerActivity.class);
                // Started for a result so that a returned isRefresh true reloads the list.
                startActivityForResult(in,CODE);
                break;
            default:
                break;
        }
    }

    private void loadData() {
        // 网络加载数据
        mLoadingDialog=new LoadingDialog(this);
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianYueId", qid);
        LlJsonHttp request=new LlJsonHttp(this, Method.POST,
                "shop/TDevicenumServlet", reMap, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadingDialog.dismiss();
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Only flat equal to 0 counts as success; any other value shows the server's
                    // desc text.
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        // obj holds the array as a string, so it is read with getString and parsed
                        // again.
                        JSONArray jArray=new JSONArray(jsonObject.getString("obj"));
                        int len=jArray.length();
                        // An empty array shows a tip in list_root, hides ll_parent, and starts no
                        // camera login.
                        if(len==0){
                            if (mLinearLayout==null) {
                                mLinearLayout=(LinearLayout) findViewById(R.id.list_root);
                            }
                            TipsUtils.addTipsView(ShopVideoMActivity.this,"您没有需要管理的摄像机哦！",mLinearLayout);
                            findViewById(R.id.ll_parent).setVisibility(View.GONE);
                        }else {
                            // Clears a tip left by an earlier empty load before rows are built.
                            TipsUtils.removeView();
                            list = new ArrayList<ShopVideoInfo>();
                            for (int i = 0; i < len; i++) {
                                JSONObject  json = jArray.getJSONObject(i);
                                // A row Gson cannot map is skipped, so list can be shorter than
                                // the array; if every row fails, no login starts.
                                try {
                                    ShopVideoInfo nBean = VolleyHttp.getGson().fromJson(json.toString(), ShopVideoInfo.class);
                                    list.add(nBean);
                                } catch (JsonSyntaxException e) {
                                }
                            }
                            if(list.size()>0){
                                // Login starts only once rows exist, since the online merge and
                                // the adapter need them.
                                getVGUserInfo(qid);
                            }


                        }
                    }else {
                        ToastUtil.show(ShopVideoMActivity.this,jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(ShopVideoMActivity.this,
                        "网络错误");
            }
        });
        rq.add(request);
    }

    private void getVGUserInfo(long qid2) {
        // rq is normally set in findAndSetOn; it is fetched again only if still null.
        if (rq==null) {
            rq= VolleyHttp.getAppRequestQueue(this);
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianYueId",qid2);
        LlJsonHttp request=new LlJsonHttp(this, Method.POST,
                "shop/ChlExtentarrServlet", reMap, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat")) {// 第一步判断
                        int flat = jsonObject.getInt("flat");
                        // A non-zero flat does nothing here, so the list stays without an adapter.
                        if (flat == 0) {
                            VideoUserInfo mVideoUserInfo = VolleyHttp.getGson().fromJson(
                                    jsonObject.getString("obj"), VideoUserInfo.class);
                            getUserInfo(mVideoUserInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure here, like a network error below, closes the screen, because
                    // without the camera account the list cannot be built.
                    ShopVideoMActivity.this.finish();
                    ToastUtil.show(ShopVideoMActivity.this, "JSONException");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(ShopVideoMActivity.this, "网络连接失败");
                ShopVideoMActivity.this.finish();
            }
        });
        rq.add(request);

    }
    private void getUserInfo(VideoUserInfo mVideoUserInfo) {
        // A null account closes the screen with a message instead of logging in.
        if (mVideoUserInfo == null) {
            // 获取摄像机信息失败
            finish();
            ToastUtil.show(ShopVideoMActivity.this, "摄像机信息获取失败");
            return;
        }
        // Reset so that the first authentication of this login requests the camera list again,
        // also on a reload.
        isGetCameraList = false;
        mVGUser = new VGUser(this, 0);
        // The camera list is not requested here; that waits for OnAuthenticate.
        mVGUser.Login("203.0.113.10", mVideoUserInfo.getName(), mVideoUserInfo.getPassword());
        // Kept in a static on SolnerioApplication, so it is reachable beyond this screen.
        SolnerioApplication.mUser = mVGUser;
    }


    private void changeState( String point){
        if(mLoadingDialog==null){
            mLoadingDialog=new LoadingDialog(this);
        }
        mLoadingDialog.setTitle("状态修改中");
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("point", point);
        // Uses selectedIndex from onItemClicked, so the row is looked up in list when the map
        // result comes back.
        reMap.put("figurenum", list.get(selectedIndex).getFigurenum());
        reMap.put("id", list.get(selectedIndex).getId());
        LlJsonHttp request=new LlJsonHttp(this, Method.POST,
                "shop/UpdTDevicenumServlet", reMap, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadingDialog.dismiss();
                try {
                    Log.e("response",response);
                    JSONObject jsonObject=new JSONObject(response);
                    // desc is shown for success and failure alike; only flat 0 reloads, and that
                    // reload runs the whole login chain again.
                    ToastUtil.show(ShopVideoMActivity.this, jsonObject.getString("desc"));
                    if (jsonObject != null && jsonObject.has("flat")) {// 第一步判断
                        int flat = jsonObject.getInt("flat");
                        if(flat==0){
                            loadData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(ShopVideoMActivity.this,
                        "网络错误");
            }
        });
        if (rq==null) {
            rq=	VolleyHttp.getAppRequestQueue( ShopVideoMActivity.this);
        }
        rq.add(request);
    }

    /* 回调函数 */
    @Override
    protected void onActivityResult(int requestCode,	int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case START_BAIDU_MAP:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // getDouble gives 0.0 for a missing key.
                    double lat = bundle.getDouble("lat");// 纬度
                    double lon = bundle.getDouble("lon");// 经度
                    // The point is sent as text, for example lat 30.5 and lon 120.25 become
                    // "(30.5,120.25)".
                    changeState( "(" + lat + "," + lon + ")");
                }
                break;
            case CODE:
                if (data!=null) {
                    // A missing isRefresh extra defaults to false, so no reload happens.
                    boolean is= data.getBooleanExtra("isRefresh",false);
                    if(is){
                        loadData();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
        ShopVideoInfo info = list.get(position);
        // Offline rows only show a toast; the online flag was set by getCamerasIsOnline.
        if (!info.isOnline()) {
            ToastUtil.show(this, "该摄像机暂未启用");
        } else {
            // selectPostion starts at -1 and grows with each online camera, so it equals that
            // camera's index in onlineCarmerInfoList; cameras A online, B offline, C online with C
            // chosen give [A, C] and currentIndex 1, and with no serial match currentIndex stays
            // 0.
            int selectPostion = -1;
            int currentIndex = 0;
            int allListSize = carmerInfoList.size();
            ArrayList<CameraInfo> onlineCarmerInfoList = new ArrayList<>();
            for (int i = 0; i < allListSize; i++) {
                CameraInfo cameraInfo = carmerInfoList.get(i);
                if (cameraInfo.IsOnline) {
                    onlineCarmerInfoList.add(cameraInfo);
                    selectPostion++;
                    if (cameraInfo.CameraSerialNO.equals(info.getFigurenum())) {
                        currentIndex = selectPostion;
                    }
                }
            }
            // The online list goes through the application object; VideoViewActivity receives only
            // the index into it.
            app.setMyCamList(onlineCarmerInfoList);
            Intent in = new Intent();
            in.putExtra("currentIndex", currentIndex);
            in.setClass(ShopVideoMActivity.this, VideoViewActivity.class);
            startActivity(in);
        }
    }

    @Override
    public void onItemClicked(int position) {
        selectedIndex = position;
        ShopVideoInfo info = list.get(position);
        Intent intent = new Intent(this, SeleBmapPointActivity.class);
        // An xpoint of 0.0 is treated as no saved location, so the picker gets no starting
        // coordinates.
        if (info.getXpoint()!=0.0) {
            intent.putExtra("xpoint", info.getXpoint());
            intent.putExtra("ypoint", info.getYpoint());
        }
        startActivityForResult(intent, START_BAIDU_MAP);
    }


    @Override
    public int OnConnect(VGUser user) {
        Log.e("vg", "登录万联成功");
        return 0;
    }


    /**
     * Cleared before each login, so only the first authentication of each login triggers
     * GetCameraList.
     */
    private boolean isGetCameraList = false;

    @Override
    public int OnAuthenticate(VGUser user, UserInfo tInfo) {
        mVGUser = user;
        // Only the first authentication after getUserInfo posts 201, so the camera list is
        // requested once per login.
        if (mVGUser != null && !isGetCameraList) {
            Message mes = new Message();
            mes.what = 201;
            // Handed to handler so GetCameraList runs from handleMessage on the main thread rather
            // than inside this callback.
            handler.sendMessage(mes);
            isGetCameraList = true;
        }
        return 0;
    }
    @Override
    public int OnNewListInfo(VGUser user, int nListType, int dwPlatformID,
                             boolean bThisFinish, boolean bAllFinish) {
        // cache is refreshed on every list callback, but 200 is posted only when this list and all
        // lists are finished.
        cache = mVGUser.GetListCache();
        if (bAllFinish && bThisFinish) {
            Message mes = new Message();
            mes.what = 200;
            handler.sendMessage(mes);
        }
        return 0;
    }
    @Override
    public int OnUserError(VGUser user, int nErrNo) {
        Log.e("vg", "失败" + nErrNo);
        return 0;
    }
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    // Reads the finished camera list, merges online state into list, then shows
                    // the rows; the adapter is rebuilt on each message 200.
                    carmerInfoList = cache.GetCameraList(0, 0, 0, 0, false,
                            false);
                    getCamerasIsOnline(carmerInfoList);
                    // The advert button is shown and given its listener only when rows exist.
                    if(list==null||list.size()==0){
                        btnTuiJian.setVisibility(View.INVISIBLE);
                    }else{
                        btnTuiJian.setVisibility(View.VISIBLE);
                        btnTuiJian.setOnClickListener(ShopVideoMActivity.this);
                    }
                    adapter = new ItemAdapter(ShopVideoMActivity.this, list);
                    // The activity, as ItemSelectedListener, receives the row callbacks
                    // onItemClicked and onItemSelectedChanged.
                    adapter.setOnLocationClickedListener(ShopVideoMActivity.this);
                    slideCutListView.setAdapter(adapter);
                    break;
                case 201:
                    mVGUser.GetCameraList();
                    break;
                default:
                    break;
            }
        };
    };


    /**
     * 更新直播在线状态
     *
     * @param list
     */
    private void getCamerasIsOnline(ArrayList<CameraInfo> list) {
        // If either list is null or empty nothing changes, and rows keep their earlier online
        // values.
        if (list == null || list.size() == 0 || this.list == null
                || this.list.size() == 0)
            return;
        // Each row's figurenum is compared with every camera serial; a row with no match keeps its
        // earlier value, and if several match, the last one wins.
        for (int i = 0, size = this.list.size(); i < size; i++) {
            for (int u = 0; u < list.size(); u++) {
                if (list.get(u).CameraSerialNO.equals(this.list.get(i).getFigurenum())) {
                    this.list.get(i).setOnline(list.get(u).IsOnline);
                }
            }
        }
    }

}
