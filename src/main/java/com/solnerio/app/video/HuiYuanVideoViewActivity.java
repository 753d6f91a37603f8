/*
 * Shows live video from one camera chosen by serial number, after looking up the camera's display
 * name and logging into a video service. onCreate builds a one-cell video grid, then reads the
 * user name, password, serial number and signing id from the launching Intent. getName posts a
 * name lookup, and its response starts the login whether or not the lookup succeeds.
 * OnAuthenticate then posts message 201 so the handler requests the camera list, and OnNewListInfo
 * posts 200 when the list is complete, so the handler plays the matching camera in the selected
 * grid cell. onDestroy drops pending messages and tears down the player, the session and the
 * static references.
 */
package com.solnerio.app.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvoVel.view.VideoLayout;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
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

public class HuiYuanVideoViewActivity extends Activity implements VGSink.IVGUserSink, View.OnClickListener {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
     * newer activity's reference is not wiped.
     */
    public static HuiYuanVideoViewActivity theVideoViewActivityInstance = null;
    /**
     * Cell that startVideo plays into; initVideoChannel sets it to cell (0,0), and
     * getVideoChannelToPlay and setVideoZoom dereference it without a null check.
     */
    public VideoLayout mSelectedVideo = null;
    SolnerioApplication app = null;
    private VGUser mVGUser;
    private ListView mListView;
    private ArrayList<CameraInfo> carmerInfoList;
    private String userName;
    private String password;
    /**
     * Name returned by the lookup in getName; when present it replaces the camera's name and
     * becomes the title, unless it is blank or "--".
     */
    private String deviname;
    private long qianid;
    private RequestQueue rq;
    private TextView tvTitle;

    /*************************
     * 预览
     ****************************/
    private String figurenum;// 设备的序列号
    TableLayout videoTableLayout = null;
    private VGListCache cache = null;
    private ImageView imgLoading;
    /**
     * Set when the list is first requested so that a repeated OnAuthenticate does not post another
     * 201.
     */
    private boolean isGetCameraList = false;

    private Handler mHandler = null;
    private Context mContext = null;
    /**
     * Side of the square video grid; the cell count is its square, and it is 1 after
     * initVideoChannel.
     */
    private int mSideLengthOfVideoChannels = 0;
    /**
     * Becomes true after the first start, so later 200 messages leave the running video alone.
     */
    private boolean isPlay = false;

    /**
     * Created in a field initializer, so it handles messages on the thread that built the
     * activity; the VGUser callbacks post here so list access and view updates run on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 201:// 用户授权，获取列表
                    isGetCameraList = true;
                    mVGUser.GetCameraList();
                    break;
                case 200:// 得到列表信息后，播放视频
                    cache = mVGUser.GetListCache();
                    // The list comes from the cache filled during the list transfer, which is why
                    // this waits for the 200 message sent only when the transfer has finished.
                    carmerInfoList = cache.GetCameraList(0, 0, 0, 0, false, false);
                    Log.e("carmerInfoList", carmerInfoList.size() + "");
                    CameraInfo ci = null;

                    // Keeps the last entry whose serial equals figurenum; with no match ci stays
                    // null and videoStopThenPlay returns without playing, although the spinner is
                    // still hidden below.
                    for (CameraInfo all : carmerInfoList) {
                        if (all.CameraSerialNO.equals(figurenum)) {
                            ci = all;
                        }
                    }
                    imgLoading.clearAnimation();
                    imgLoading.setVisibility(View.GONE);
                    findViewById(R.id.vo).setVisibility(View.VISIBLE);
                    videoStopThenPlay(ci);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 无限循环旋转动画
     */
    private static Animation getRotateAnimation() {
        // Pivots are relative to the view itself at 0.5, so the image spins around its own centre.
        final RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);// 设置动画持续时间
        rotateAnimation.setInterpolator(new LinearInterpolator());// 不停顿
        // Repeats without end until clearAnimation in the 200 case stops it.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        return rotateAnimation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.videoview_huiyuan_activity);
        mContext = this;
        theVideoViewActivityInstance = this;
        // 视频播放部分
        videoTableLayout = (TableLayout) findViewById(R.id.videoTableLayout);
        app = (SolnerioApplication) getApplication();
        // Runs before the requests start, because their responses write to tvTitle and later play
        // into the grid built here.
        initializeComponents();
        getVideoInfoFromParent();

    }

    /**
     * 从父activity获取必要的信息
     */
    private void getVideoInfoFromParent() {
        userName = getIntent().getStringExtra("user_name");
        password = getIntent().getStringExtra("password");
        figurenum = getIntent().getStringExtra("figurenum");
        // A missing extra gives -1, which is still sent as qianYueId in both requests.
        qianid = getIntent().getLongExtra("qianyueid", -1);
        // The two requests are independent; only the name lookup leads on to the login.
        getName(figurenum, qianid);
        getAdByQianyueId(qianid);
    }

    /**
     * 登录视频服务器
     */
    private void getUserInfo(String username, String password) {
        mVGUser = new VGUser(this, 0);
        // The login result arrives later through OnAuthenticate, OnNewListInfo or OnUserError
        // rather than as a return value.
        mVGUser.Login("203.0.113.10", username, password);
        // Stored in a static application field, which onDestroy clears again.
        SolnerioApplication.mUser = mVGUser;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化控件
     */
    private void initializeComponents() {
        // Starts the loading spinner and looks up the title view before the grid is built.
        iniView();
        initVideoChannel();// 初始化视频播放布局
        // Same back button that iniView wires to onClick; this listener replaces that one and also
        // calls finish.
        View back_ = findViewById(R.id.shop_title_back);
        back_.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void iniView() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        imgLoading = (ImageView) findViewById(R.id.imageViewLoading);
        imgLoading.startAnimation(getRotateAnimation());
        tvTitle = (TextView) findViewById(R.id.shop_title_tv);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued 201 and 200 messages keeps the handler from calling into the session
        // destroyed below.
        handler.removeCallbacksAndMessages(null);
        if (theVideoViewActivityInstance == this) {
            theVideoViewActivityInstance = null;
        }
        if (mSelectedVideo != null) {
            mSelectedVideo.destroy();
        }
        if (mVGUser != null)
            mVGUser.destroy();
        // The static field is cleared only if it still holds this activity's session, so another
        // screen's session stays in place.
        if (mVGUser != null && SolnerioApplication.mUser == mVGUser) {
            SolnerioApplication.mUser = null;
        }
    }

    /*********************************
     * 预览部分代码
     *********************************/

    /**
     * 播放视频，根据当前摄像头情况决定是否播放视频
     *
     * @param camera
     */
    private void videoStopThenPlay(CameraInfo camera) {
        // Null when no camera in the list matched the serial number.
        if (camera == null)// 判断当前是否有摄像头
        {
            return;
        }

        if (isPlay) {
            return;
        }

        // 如果获取到名称，则设置为摄像头名称
        if (deviname != null && !"".equals(deviname)) {
            // Overwrites the camera object's name field with the looked-up name, even "--",
            // whereas the title check below also rejects "--" and blank names.
            camera.CameraNameSolneRio = deviname;
        }
        VideoLayout video = getVideoChannelToPlay(camera);// 选择一个空的视频框去播放视频
        video = setSelectedVideo(video);
        // Example: deviname "--" fails this test, so the title falls back to camera.CameraName; a
        // null or all-spaces name does the same.
        if (deviname != null && !"".equals(deviname.trim()) && !"--".equals(deviname)) {
            tvTitle.setText(deviname);
        } else {
            tvTitle.setText(camera.CameraName);
        }
        // startVideo plays into mSelectedVideo, which setSelectedVideo has just pointed at the
        // chosen cell.
        startVideo(camera);

        isPlay = true;

    }

    /**
     * 开始视频播放
     *
     * @param camera
     */
    private void startVideo(CameraInfo camera) {
        mSelectedVideo.startVideo(camera);
    }

    /**
     * Chooses the cell for a camera: a cell already playing that camera wins at once; otherwise
     * the selected cell if idle, else the first idle cell in row-major order, else the selected
     * cell. Example: in the one-cell grid built at start the single idle cell is returned.
     */
    private VideoLayout getVideoChannelToPlay(CameraInfo camera) {

        VideoLayout videoTmp = null;
        VideoLayout videoChannel = null;

        if (!mSelectedVideo.isVideoOn())// 当前选定的视频如果没有播放，则播放当前视频
        {
            videoTmp = mSelectedVideo;
        }

        // Row-major index range over the grid; 1 for the default single cell.
        int nCount = mSideLengthOfVideoChannels * mSideLengthOfVideoChannels;
        for (int iChannel = 0; iChannel < nCount; iChannel++)// 在所有视频框中循环查找
        {
            videoChannel = getVideoChannel(iChannel);
            if (videoChannel.isVideoOn())// 如果视频框已经在播放视频，则继续循环
            {
                // Relies on CameraInfo.equals to tell whether this cell shows the same camera.
                if (camera.equals(videoChannel.getCamera())) {
                    return videoChannel;
                }
                continue;
            } else {
                if (!videoChannel.isVideoOn()) {
                    if (null == videoTmp) {
                        videoTmp = videoChannel;
                    }
                    if (camera.equals(videoChannel.getCamera())) {

                    }
                }
            }
        }

        if (null != videoTmp) {
            videoChannel = videoTmp;
        } else {
            videoChannel = mSelectedVideo;
        }

        return videoChannel;
    }

    /**
     * 初始化视频框 默认显示单屏
     */
    private void initVideoChannel() {
        // Resetting to 0 makes changeVideoChannels treat every cell as new: numToAdd and numNeeded
        // both become 1, creating one row holding one cell.
        mSideLengthOfVideoChannels = 0;
        mSideLengthOfVideoChannels = changeVideoChannels(1);
        // Valid only after the side length above is set, since getVideoChannel returns null for a
        // side of 0.
        setSelectedVideo(getVideoChannel(0, 0));

    }

    /**
     * 修改视频框布局数目 如输入值是2，则修改视频框为2*2
     *
     * @param sideLengthToChange 需要修改视频框的边长
     * @return 修改后的视频框边长
     */
    private int changeVideoChannels(int sideLengthToChange) {
        // Restores weight 1 on the selected cell before the rebuild; setVideoZoom returns at once
        // for a grid of side 1 or less.
        setVideoZoom(false);
        List<VideoLayout> allVideos = getAllVideoChannels();
        List<VideoLayout> onVideos = new ArrayList<VideoLayout>();
        List<VideoLayout> offVideos = new ArrayList<VideoLayout>();
        // Cells that are playing are placed first so they keep a slot when the grid shrinks.
        for (VideoLayout video : allVideos) {
            if (video.isVideoOn()) {
                onVideos.add(video);
            } else {
                offVideos.add(video);
            }
        }

        allVideos.clear();
        // Example growing 1 to 2: numNeeded is 4 minus 1, so three new cells join the idle list,
        // and the four slots are filled row by row.
        int numToAdd = sideLengthToChange - mSideLengthOfVideoChannels;
        if (0 != numToAdd) {
            if (numToAdd > 0) {
                int numNeeded = sideLengthToChange * sideLengthToChange - mSideLengthOfVideoChannels
                        * mSideLengthOfVideoChannels;
                VideoLayout video = null;
                for (int i = 0; i < numNeeded; ++i) {
                    video = new VideoLayout(mContext, mHandler);
                    offVideos.add(video);
                }

                // 加几个
                TableRow tableRow = null;
                // 补足行数，并清空每行原有的视频框，之后重新加
                for (int x = 0; x < sideLengthToChange; ++x) {
                    // getChildAt returns null past the existing rows, so missing rows are created
                    // here.
                    tableRow = (TableRow) videoTableLayout.getChildAt(x);
                    if (tableRow == null) {
                        tableRow = new TableRow(mContext);
                        videoTableLayout.addView(tableRow, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT, 1.0f));
                    }
                    // Rows are emptied before refilling because a view can sit in only one parent
                    // at a time.
                    tableRow.removeAllViews();
                }

                for (int x = 0; x < sideLengthToChange; ++x) {
                    tableRow = (TableRow) videoTableLayout.getChildAt(x);
                    for (int y = 0; y < sideLengthToChange; ++y) {
                        video = null;
                        if (onVideos.size() > 0) {
                            video = onVideos.get(0);
                            onVideos.remove(0);
                        } else if (offVideos.size() > 0) {
                            video = offVideos.get(0);
                            offVideos.remove(0);
                        }
                        tableRow.addView(video, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT, 1.0f));
                    }
                }
            } else if (numToAdd < 0) {
                TableRow tableRow = null;
                // Walks backwards from the last row so removing rows does not shift the indices
                // still to visit. Example shrinking 3 to 2: row 2 is removed, rows 0 and 1 are
                // emptied, then refilled with four cells, playing ones first.
                for (int x = mSideLengthOfVideoChannels - 1; x >= 0; --x) {
                    tableRow = (TableRow) videoTableLayout.getChildAt(x);
                    tableRow.removeAllViews();
                    if (x >= sideLengthToChange) {
                        videoTableLayout.removeView(tableRow);
                    }
                }

                for (int x = 0; x < sideLengthToChange; ++x) {
                    tableRow = (TableRow) videoTableLayout.getChildAt(x);
                    for (int y = 0; y < sideLengthToChange; ++y) {
                        VideoLayout video = null;
                        if (onVideos.size() > 0) {
                            video = (VideoLayout) onVideos.get(0);
                            onVideos.remove(0);
                        } else if (offVideos.size() > 0) {
                            video = (VideoLayout) offVideos.get(0);
                            offVideos.remove(0);
                        }
                        tableRow.addView(video, new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT, 1.0f));
                    }
                }

            }
        }

        // Cells left in either list were not placed back into the grid; if the selected cell is
        // among them the selection moves to cell (0,0).
        for (VideoLayout video : onVideos) {
            if (video == mSelectedVideo) {
                setSelectedVideo(getVideoChannel(0, 0));
            }
        }
        onVideos.clear();

        for (VideoLayout video : offVideos) {
            if (video == mSelectedVideo) {
                setSelectedVideo(getVideoChannel(0, 0));
            }
        }
        offVideos.clear();

        // Updated only at the end because the lookups above still use the old side length.
        mSideLengthOfVideoChannels = sideLengthToChange;
        return mSideLengthOfVideoChannels;
    }

    /**
     * 获取一个视频通道
     *
     * @param x 第x行
     * @param y 第y列
     * @return 返回视频通道区域对象
     */
    private VideoLayout getVideoChannel(int x, int y) {
        VideoLayout channel = null;
        // Returns null for any row or column outside the current grid.
        if ((x >= mSideLengthOfVideoChannels) || (y >= mSideLengthOfVideoChannels)) {
            return channel;
        }
        TableRow tableRow = (TableRow) videoTableLayout.getChildAt(x);
        channel = (VideoLayout) tableRow.getChildAt(y);
        return channel;
    }

    private VideoLayout getVideoChannel(int index) {
        VideoLayout channel = null;
        // With a side of 0 every non-negative index returns null here, before the division below.
        if (index >= mSideLengthOfVideoChannels * mSideLengthOfVideoChannels) {
            return channel;
        }
        // Row-major conversion, e.g. side 2 and index 3 give row 1, column 1.
        int x = index / mSideLengthOfVideoChannels;
        int y = index % mSideLengthOfVideoChannels;

        channel = getVideoChannel(x, y);

        return channel;
    }

    /**
     * Collects the cells in row-major order, side squared in all.
     */
    private List<VideoLayout> getAllVideoChannels() {
        List<VideoLayout> videos = new ArrayList<VideoLayout>();
        VideoLayout tmp_video;
        for (int x = 0; x < mSideLengthOfVideoChannels; ++x) {
            for (int y = 0; y < mSideLengthOfVideoChannels; ++y) {
                tmp_video = getVideoChannel(x, y);
                videos.add(tmp_video);
            }
        }
        return videos;
    }

    private void setVideoZoom(boolean zoomIn) {
        // Weight 1 shares space evenly with the other cells; zoomIn sets weight 0 on the selected
        // cell and its row.
        float f = 1.0F;
        if (mSideLengthOfVideoChannels <= 1)
            return;
        if (zoomIn)
            f = 0.0F;

        mSelectedVideo.setLayoutParams(new android.widget.TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, f));// 设置视频框的大小
        // The parent is cast to TableRow, which holds because changeVideoChannels places every
        // cell in a TableRow.
        ViewParent viewParent = mSelectedVideo.getParent();
        // 同时设置所在行的权重
        TableRow tableRow = (TableRow) viewParent;
        tableRow.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, f));

    }

    /**
     * 设置选中的视频框
     *
     * @param video 在此视频框上设置选中变量
     * @return 当前选择的视频框
     */
    private VideoLayout setSelectedVideo(VideoLayout video) {
        // A null argument or the already selected cell leaves the selection unchanged; the current
        // selection is returned either way.
        if ((mSelectedVideo != video) && (null != video)) {
            mSelectedVideo = video;
        }
        return mSelectedVideo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**********************
     * VGUser的回调方法
     *******************/

    @Override
    public int OnConnect(VGUser user) {
        // Connection events need no action; the flow continues in OnAuthenticate.
        return 0;
    }

    @Override
    public int OnAuthenticate(VGUser user, UserInfo tInfo) {
        // Keeps the session object handed to the callback for the handler's list request.
        mVGUser = user;
        if (mVGUser != null && !isGetCameraList) {
            Message mes = new Message();
            mes.what = 201;
            handler.sendMessage(mes);
        }

        return 0;
    }

    @Override
    public int OnNewListInfo(VGUser user, int listType, int nPlatformID, boolean bNewCome, boolean bFinish) {
        // 在摄像头的信息全部收到后，通知播放
        if (bFinish) {
            mVGUser = user;
            Message mes = new Message();
            mes.what = 200;
            handler.sendMessage(mes);
        }

        return 0;
    }

    @Override
    public int OnUserError(VGUser user, int errorCode) {
        // Errors are only logged; the spinner keeps turning and no video starts.
        Log.e("vg", "失败" + errorCode);
        return 0;
    }

    /**
     * 根据编号获取名称
     *
     * @param figurenum
     * @param id
     */
    private void getName(String figurenum, long id) {
        // The queue is fetched lazily and reused by getAdByQianyueId.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianYueId", id);
        reMap.put("figurenum", figurenum);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "part/TDevicenumNameServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String each) {
                        try {
                            Log.e("response", each);
                            JSONObject mJSONObject_ = new JSONObject(each);
                            // A "flat" value of 0 is the success branch; "obj" holds a JSON string
                            // that is parsed again.
                            if (mJSONObject_ != null && mJSONObject_.has("flat")
                                    && mJSONObject_.getInt("flat") == 0) {
                                JSONObject mJSONObject = new JSONObject(mJSONObject_.getString("obj"));
                                // getString throws JSONException when "deviname" is missing, which
                                // lands in the catch below and still logs in.
                                deviname = mJSONObject.getString("deviname");
                                if (deviname != null && !"".equals(deviname.trim()) && !"--".equals(deviname)) {
                                    tvTitle.setText(deviname);
                                }
                                // The login starts on every path of this response, so the video
                                // does not depend on the name lookup succeeding.
                                getUserInfo(userName, password);
                            } else {
                                getUserInfo(userName, password);
                            }
                        } catch (JSONException e) {
                            getUserInfo(userName, password);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError var) {
                // On a network failure the user sees a toast, the login is still started and the
                // screen is closed.
                ToastUtil.show(HuiYuanVideoViewActivity.this, "网络错误");
                getUserInfo(userName, password);
                finish();
            }
        });
        rq.add(request);
    }

    /**
     * 根据签约id获取广告内容
     *
     * @param id
     */
    private void getAdByQianyueId(long id) {
        // Sends the same signing id to a second endpoint and parses its "list" array into
        // NearLifeBean objects.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianYueId", id);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/SelWealProdServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String each) {
                        Log.e("response", each);
                        try {
                            JSONObject mJSONObject_ = new JSONObject(each);
                            if (mJSONObject_ != null && mJSONObject_.has("flat")
                                    && mJSONObject_.getInt("flat") == 0) {
                                JSONObject mJSONObject = new JSONObject(mJSONObject_.getString("obj"));
                                if (mJSONObject != null && mJSONObject.has("list")) {
                                    JSONArray mJSONArray = new JSONArray(mJSONObject.getString("list"));
                                    if (mJSONArray != null && mJSONArray.length() > 0) {
                                        int le = mJSONArray.length();
                                        ArrayList<NearLifeBean> shops = new ArrayList<NearLifeBean>();
                                        NearLifeBean thisshop;
                                        for (int i = 0; i < le; i++) {
                                            JSONObject jo = mJSONArray.getJSONObject(i);
                                            try {
                                                // Each entry is converted with Gson separately, so
                                                // an entry that fails to parse is skipped without
                                                // dropping the rest.
                                                thisshop = VolleyHttp.getGson().fromJson(jo.toString(), NearLifeBean.class);
                                                shops.add(thisshop);
                                            } catch (JsonSyntaxException e) {

                                            }
                                        }

                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // A failure of this request is ignored; playback does not depend on it.
            public void onErrorResponse(VolleyError var) {
            }
        });
        // Fetched again here so the queue is set even if this method is called on its own.
        rq = VolleyHttp.getAppRequestQueue(this);
        rq.add(request);
    }
}
