/*
 * Shows live camera video through the VGUser client library, choosing cameras by a signing id
 * (qid), by a link URI, or by credentials passed in the intent. onCreate picks the entry path. A
 * URI with a scheme yields qid and camera serial numbers. A qid first loads the signed device list
 * and then fetches login credentials. Otherwise credentials come straight from intent extras.
 * VGUser callbacks post message codes to the handler, which asks for the camera list, filters and
 * renames it, and plays the chosen camera in the selected tile of a square VideoLayout grid held
 * in videoTableLayout.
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
import android.view.Window;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvoVel.view.VideoLayout;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.ShopVideoInfo;
import com.solnerio.app.bean.VideoUserInfo;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopSelect;
import com.solnerio.app.view.PopSelectCamera;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.TipsUtils;
import com.vigocam.MobileClientLib.CameraInfo;
import com.vigocam.MobileClientLib.UserInfo;
import com.vigocam.MobileClientLib.VGListCache;
import com.vigocam.MobileClientLib.VGParamer;
import com.vigocam.MobileClientLib.VGSink;
import com.vigocam.MobileClientLib.VGUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 视频界面主页面
 */
public class HuiYuanShopVideoViewActivity extends Activity implements
		VGSink.IVGUserSink, View.OnClickListener, PopSelect.OnPopItemSelected {
	/**
	 * Tile that playback, audio, microphone and pan/tilt commands act on; it changes only through
	 * setSelectedVideo, which ignores null.
	 */
	public VideoLayout mSelectedVideo = null;
	private RequestQueue rq;// 网络请求
	TableLayout videoTableLayout = null;
	private Handler mHandler = null;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	private Context mContext = null;
	/**
	 * Rows and columns of the video grid, which holds the square of this many tiles: 1 gives one
	 * tile, 2 gives four.
	 */
	private int mSideLengthOfVideoChannels = 0;
	private Button buSwitchSong;
	private Button btnSwitchMicro;
	/**
	 * When the intent extra is true, the microphone button is made visible in iniView.
	 */
	private boolean hideMIC = false;
	// 播放标识
	private boolean isPlaySong = false;
	/**
	 * Toggled by the microphone button and passed to switchMicro on the selected tile.
	 */
	private boolean isMicroOn = false;
	private VGUser mVGUser;
	private PopSelectCamera mPopSelectCamera;
	/**
	 * List cache taken from the VGUser on each OnNewListInfo and read by handler case 200.
	 */
	private VGListCache cache = null;
	/**
	 * Cameras offered for playback after filtering; indexed by currentIndex and null when a filter
	 * finds nothing.
	 */
	private ArrayList<CameraInfo> carmerInfoList; // 摄像机数据
	private TextView tvTitle;
	/**
	 * Position in carmerInfoList of the camera to play, from the intent extra or from a pop-up
	 * choice.
	 */
	private int currentIndex;// 当前索引
	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * Camera last started by videoStopThenPlay, used to skip restarting a camera with the same
	 * serial number.
	 */
	private CameraInfo camera;

	private String cameraNum;// 摄像机编号
	private String data;
	private String scheme;
	/**
	 * Signing id; -1 means none was given, which selects the path where credentials come from
	 * intent extras.
	 */
	private long qid;

	/**
	 * Makes OnAuthenticate request the camera list at most once.
	 */
	private boolean isGetCameraList = false;
	/**
	 * 1 keeps only cameras named in the URI; 3 renames the first camera from the "zserialname"
	 * extra.
	 */
	private int action; // 1 H5页面

	/**
	 * Devices returned by TDevicenumServlet, used to filter and rename library cameras;
	 * OnAuthenticate waits for it when a qid is set.
	 */
	private ArrayList<ShopVideoInfo> list;

	public static HuiYuanShopVideoViewActivity theVideoViewActivityInstance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huiyuan_shop_videoview_activity);

		scheme = getIntent().getScheme();
		data = getIntent().getDataString();
		// H5视频页面
		if (scheme != null && !"".equals(scheme.trim())) {
			Log.e("data", data);
			// Missing parts or a non-numeric qid throw a RuntimeException, such as an index or
			// number format error, which closes the activity.
			try {
				String[] datas = data.split("=");
				Log.e("data", datas[0] + "+" + datas[1]);
				String[] myData = datas[1].split("&");
				Log.e("data", myData[0] + "_" + myData[1]);
				qid = Long.parseLong(myData[0]);
				cameraNum = myData[1];
			} catch (RuntimeException e) {
				finish();
				return;
			}
			// action 1 later makes the handler keep only the listed online cameras.
			action = 1;
			getData();
		}
		// 签约信息
		else {

			// Without a scheme, every parameter comes from intent extras; a missing qid gives -1.
			qid = getIntent().getLongExtra("qid", -1);
			currentIndex = getIntent().getIntExtra("currentIndex", 0);
			cameraNum = getIntent().getStringExtra("cameraNum");
			action = getIntent().getIntExtra("action", 0);
		}

		mContext = HuiYuanShopVideoViewActivity.this;
		theVideoViewActivityInstance = this;
		// initializeComponents builds the grid inside videoTableLayout, so the layout must be
		// found first.
		videoTableLayout = (TableLayout) findViewById(R.id.videoTableLayout);
		initializeComponents();

		// With a qid, the device list loads first and login follows in its callback. Without one,
		// credentials come from extras and the microphone button is shown.
		if (qid != -1) {
			// 加载视频信息
			loadData();// 网络请求向数据库取值
		} else {
			// 加载视频信息
			String wanLianName = getIntent().getStringExtra("wanlianname");
			String wanLianPass = getIntent().getStringExtra("wanlianpass");
			btnSwitchMicro.setVisibility(View.VISIBLE);
			getUserInfo(wanLianName, wanLianPass);
		}
	}

	/**
	 * @Title: getData
	 * @Description: 获取数据 并且加载视频
	 */
	private void getData() {
		// 如果cameranum地址 的参数是空的
		if (action == 1 && (cameraNum == null || "".equals(cameraNum.trim()))) {
			ToastUtil.show(HuiYuanShopVideoViewActivity.this, "没有公开的摄像机");
			finish();
		}

		getVGUserInfo(qid);

	}

	/**
	 * @Title: getVGUserInfo
	 * @Description: 获取摄像机的用户名密码
	 * @param qid
	 * @return void
	 */
	private void getVGUserInfo(long qid) {
		// Posts the qid to ChlExtentarrServlet. When "flat" is 0, the "obj" string is mapped by
		// Gson to a VideoUserInfo and used to log in. Any other flat value is ignored, while JSON
		// errors and network failures close the activity.
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId",qid);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/ChlExtentarrServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null && jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								if (flat == 0) {
									VideoUserInfo mVideoUserInfo = VolleyHttp
											.getGson()
											.fromJson(
													jsonObject.getString("obj"),
													VideoUserInfo.class);
									getUserInfo(mVideoUserInfo);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							finish();
							ToastUtil.show(HuiYuanShopVideoViewActivity.this,
									"JSONException");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HuiYuanShopVideoViewActivity.this,
								"网络连接失败");
						finish();
					}
				});
		rq.add(request);
	}

	/**
	 * @Title: getUserInfo
	 * @Description: 登录的方法
	 * @param mVideoUserInfo
	 * @return void
	 */
	private void getUserInfo(VideoUserInfo mVideoUserInfo) {
		// Gson can give null, for example when "obj" holds JSON null; that ends the activity.
		if (mVideoUserInfo == null) {
			finish();
			ToastUtil.show(HuiYuanShopVideoViewActivity.this, "摄像机信息获取失败");
			return;
		}
		getUserInfo(mVideoUserInfo.getName(), mVideoUserInfo.getPassword());
	}

	private void getUserInfo(String wanLianName, String wanLianPass) {
		// Name and password must both be non-blank, or the activity finishes without logging in.
		if (wanLianName == null || wanLianPass == null
				|| "".equals(wanLianName.trim())
				|| "".equals(wanLianPass.trim())) {
			ToastUtil.show(HuiYuanShopVideoViewActivity.this, "摄像机信息获取失败");
			finish();
		} else {
			// Passes this activity, which implements IVGUserSink, to the new VGUser before logging
			// in.
			mVGUser = new VGUser(HuiYuanShopVideoViewActivity.this, 0);
			mVGUser.Login("203.0.113.10", wanLianName, wanLianPass);
			// Publishes the logged-in user on SolnerioApplication.mUser.
			SolnerioApplication.mUser = mVGUser;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * @Description:给页面设置相应组建控件
	 */
	private void initializeComponents() {
		// Builds a 1x1 grid and selects its tile, so mSelectedVideo is set before any click or
		// callback uses it.
		initVideoChannel();
		iniView();
		 View back = findViewById(R.id.shop_title_back);
		 back.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	}

	/**
	 * 建立一个手动调整页面刷新组建的方法
	 * 
	 * @Title: iniView
	 * @Description:
	 * @return void
	 */
	private void iniView() {
		// 标题选择摄像机
		findViewById(R.id.relativeLayout1).setOnClickListener(this);

		// 声音和麦克风按钮
		buSwitchSong = (Button) findViewById(R.id.video_voice);
		btnSwitchMicro = (Button) findViewById(R.id.video_micro);
		tvTitle = (TextView) findViewById(R.id.textView1);
		// 设置监听
		buSwitchSong.setOnClickListener(this);
		btnSwitchMicro.setOnClickListener(this);

		// 从跳转页面获取是否显示麦克风的参数
		// 如果显示 设置为可见
		hideMIC = getIntent().getBooleanExtra("hideMIC", false);
		// If hideMIC is false, the button keeps the visibility the layout gives it.
		if (hideMIC) {
			btnSwitchMicro.setVisibility(View.VISIBLE);
		}

		// 给VIdeo框一个触摸监听
		videoTableLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed here.
				return false;
			}
		});

		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);

		// The progress view stays until videoStopThenPlay calls showContent.
		mProgressLinearLayout.showProgress();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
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
		// Only the selected tile is destroyed; with the 1x1 grid built here, it is the only tile.
		if (mSelectedVideo != null) {
			mSelectedVideo.destroy();
		}
	}

	/***
	 * 返回当前用户登录以后选择信息（数据库）框中数据
	 * 
	 * @param mCameras
	 * @return
	 */
	private ArrayList<CameraInfo> getCamerasName(ArrayList<CameraInfo> mCameras) {
		// Keeps each camera whose serial number equals a device's figurenum in list, and copies
		// that device's name into CameraNameSolneRio, in library order. For example, cameras [A,
		// B, C] with devices for C and A give [A, C]. The break adds each camera at most once.
		// Empty inputs give null, and no matches give an empty list.
		ArrayList<CameraInfo> carmerInfoList = null;
		if (mCameras == null || mCameras.size() == 0 || list == null
				|| list.size() == 0) {
			return carmerInfoList;
		}
		carmerInfoList = new ArrayList<CameraInfo>();
		int size = mCameras.size();
		for (int i = 0; i < size; i++) {
			for (int u = 0; u < list.size(); u++) {
				CameraInfo camera = mCameras.get(i);
				ShopVideoInfo mVideoInfo = list.get(u);
				if (camera.CameraSerialNO.equals(mVideoInfo.getFigurenum())) {
					camera.CameraNameSolneRio = mVideoInfo.getDeviname();
					carmerInfoList.add(camera);
					break;
				}
			}

		}

		return carmerInfoList;
	}

	private void videoStopThenPlay() {
		// Progress is hidden even when there is nothing to play.
		mProgressLinearLayout.showContent();
		if (carmerInfoList == null || carmerInfoList.isEmpty()) {
			return;
		}
		// currentIndex must be a valid position in carmerInfoList.
		CameraInfo camera = carmerInfoList.get(currentIndex);

		if (camera == null) {
			return;
		}
		// A camera with the same serial as the one already started returns here without
		// restarting.
		if (this.camera == null) {
			this.camera = camera;
		} else {
			if (camera.CameraSerialNO.equals(this.camera.CameraSerialNO)) {
				return;
			} else {
				this.camera = camera;
			}
		}
		// The name from the signed device list or zserialname wins; the library name is the
		// fallback.
		if (camera.CameraNameSolneRio == null
				|| "".equals(camera.CameraNameSolneRio)) {
			tvTitle.setText(camera.CameraName);
		} else {
			tvTitle.setText(camera.CameraNameSolneRio);
		}

		VideoLayout video = getVideoChannelToPlay(camera);
		setSelectedVideo(video);
		startVideo(camera);
	}

	/**
	 * @Title: startVideo
	 * @Description: 播放视频
	 * @param camera
	 * @return void
	 */
	private void startVideo(CameraInfo camera) {
		// 开启音频播放
		mSelectedVideo.setIsOpenAudio(true);
		// Audio is enabled before the stream starts, so the sound button and isPlaySong are set to
		// on.
		mSelectedVideo.startVideo(camera);
		buSwitchSong.setBackgroundResource(R.drawable.voice_on);
		isPlaySong = true;
	}

	/**
	 * @Title: getVideoChannelToPlay
	 * @Description: 获取播放的视频通道号
	 * @param camera
	 * @return VideoLayout
	 */
	private VideoLayout getVideoChannelToPlay(CameraInfo camera) {
		// A tile already showing this camera wins. Otherwise the selected tile is used if idle,
		// else the first idle tile in row-major order, else the selected tile. mSelectedVideo must
		// be non-null.
		VideoLayout videoTmp = null;
		if (!mSelectedVideo.isVideoOn()) {
			videoTmp = mSelectedVideo;
		}

		VideoLayout videoChannel;
		for (int index = 0; index < mSideLengthOfVideoChannels
				* mSideLengthOfVideoChannels; index++) {
			videoChannel = getVideoChannel(index);

			if (videoChannel.isVideoOn()) {
				if (camera.equals(videoChannel.getCamera())) {
					videoTmp = videoChannel;
					break;
				}
			} else if (!videoChannel.isVideoOn()) {
				if (videoTmp == null) {
					videoTmp = videoChannel;
				}

				if (camera.equals(videoChannel.getCamera())) {
				}
			}
		}

		if (videoTmp != null) {
			videoChannel = videoTmp;
		} else {
			videoChannel = mSelectedVideo;
		}

		return videoChannel;
	}

	private void initVideoChannel() {
		// Zeroing the side first makes changeVideoChannels see growth from 0 to 1, creating one
		// row and one tile, which is then selected.
		mSideLengthOfVideoChannels = 0;
		mSideLengthOfVideoChannels = changeVideoChannels(1);
		setSelectedVideo(getVideoChannel(0, 0));
	}

	/**
	 * Resizes the grid to a toSideLength square, reusing existing tiles with playing ones placed
	 * first. Growing from 1 to 2 creates 4 - 1 = 3 new idle tiles. Tiles left unplaced after
	 * shrinking are dropped, and if the selected tile is among them, selection moves to (0,0). The
	 * new side length is stored and returned.
	 */
	private int changeVideoChannels(int toSideLength) {
		// Resets the selected tile and its row to weight 1; with a side of 0 or 1 it does nothing.
		setVideoZoom(false);// 设置缩放

		List<VideoLayout> allVideos = getAllVideoChannels();
		List<VideoLayout> onVideos = new ArrayList<VideoLayout>();
		List<VideoLayout> offVideos = new ArrayList<VideoLayout>();

		for (VideoLayout video : allVideos) {
			if (video.isVideoOn()) {
				onVideos.add(video);
			} else {
				offVideos.add(video);
			}
		}
		// onVideos and offVideos now hold every existing tile.
		allVideos.clear();

		int dif = toSideLength - mSideLengthOfVideoChannels;
		if (dif != 0) { // changing requested
			if (dif > 0) { // new channels to create
				int x, y;

				int videoToCreate = toSideLength * toSideLength
						- mSideLengthOfVideoChannels
						* mSideLengthOfVideoChannels;
				VideoLayout video;
				for (int i = 0; i < videoToCreate; i += 1) {
					video = new VideoLayout(mContext, mHandler);
					// Touching a tile selects it; returning false lets the tile still handle the
					// event.
					video.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							setSelectedVideo((VideoLayout) v);
							return false;
						}
					});

					offVideos.add(video);
				}

				for (x = 0; x < toSideLength; x += 1) {
					TableRow tableRow = (TableRow) videoTableLayout
							.getChildAt(x);

					if (tableRow == null) {
						tableRow = new TableRow(mContext);
						videoTableLayout.addView(tableRow,
								new TableLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT, 1f));
					}

					// Rows are emptied before refilling, because Android throws when adding a view
					// that still has a parent.
					tableRow.removeAllViews();
				}

				for (x = 0; x < toSideLength; x += 1) {
					TableRow tableRow = (TableRow) videoTableLayout
							.getChildAt(x);

					for (y = 0; y < toSideLength; y += 1) {
						video = null;

						// Playing tiles are placed first so they stay on screen.
						if (onVideos.size() > 0) {
							video = onVideos.get(0);
							onVideos.remove(0);
						} else if (offVideos.size() > 0) {
							video = offVideos.get(0);
							offVideos.remove(0);
						}

						tableRow.addView(video, new TableRow.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, 1f));
					}
				}
			} else if (dif < 0) {
				int x, y;

				// Rows are cleared from the last one backward, so removing rows at or beyond the
				// new size leaves lower indexes valid.
				for (x = mSideLengthOfVideoChannels - 1; x >= 0; x--) {
					TableRow tableRow = ((TableRow) videoTableLayout
							.getChildAt(x));

					tableRow.removeAllViews();

					if (x >= toSideLength) {
						videoTableLayout.removeView(tableRow);
					}
				}

				for (x = 0; x < toSideLength; x += 1) {
					TableRow tableRow = (TableRow) videoTableLayout
							.getChildAt(x);

					for (y = 0; y < toSideLength; y += 1) {
						VideoLayout video = null;

						if (onVideos.size() > 0) {
							video = onVideos.get(0);
							onVideos.remove(0);
						} else if (offVideos.size() > 0) {
							video = offVideos.get(0);
							offVideos.remove(0);
						}

						tableRow.addView(video, new TableRow.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, 1f));
					}
				}
			}
		}

		// Tiles still in these lists were not put back into the grid.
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

		// The stored side changes only here, so the getVideoChannel calls above are still bounded
		// by the old size.
		mSideLengthOfVideoChannels = toSideLength;
		return mSideLengthOfVideoChannels;
	}

	private VideoLayout getVideoChannel(int x, int y) {
		VideoLayout videoChannel = null;

		// x is the row and y the column; indexes outside the grid give null.
		if ((x < mSideLengthOfVideoChannels) && y < mSideLengthOfVideoChannels) {
			TableRow tableRow = (TableRow) videoTableLayout.getChildAt(x);

			videoChannel = (VideoLayout) tableRow.getChildAt(y);

		}

		return videoChannel;
	}

	private VideoLayout getVideoChannel(int index) {
		VideoLayout video = null;

		// Row-major: with side 3, index 5 gives row 1, column 2. With side 0 the bound is 0, so no
		// division happens and null is returned.
		if (index < mSideLengthOfVideoChannels * mSideLengthOfVideoChannels) {
			int x, y;

			y = index % mSideLengthOfVideoChannels;
			x = index / mSideLengthOfVideoChannels;

			video = getVideoChannel(x, y);
		}

		return video;
	}

	private List<VideoLayout> getAllVideoChannels() {
		List<VideoLayout> videos = new ArrayList<VideoLayout>();

		// Collects tiles in row-major order.
		for (int x = 0; x < mSideLengthOfVideoChannels; x += 1) {
			for (int y = 0; y < mSideLengthOfVideoChannels; y += 1) {
				videos.add(getVideoChannel(x, y));
			}
		}

		return videos;
	}

	private void setVideoZoom(boolean zoomOut) {
		if (mSideLengthOfVideoChannels > 1) {
			float zoomValue;

			// zoomOut gives weight 0 and otherwise weight 1, applied to both the selected tile and
			// its parent TableRow.
			if (zoomOut) {
				zoomValue = 0f;
			} else {
				zoomValue = 1f;
			}

			mSelectedVideo.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					zoomValue));

			((TableRow) mSelectedVideo.getParent())
					.setLayoutParams(new TableLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, zoomValue));
		}
	}

	private VideoLayout setSelectedVideo(VideoLayout video) {
		// Null and the current tile are ignored; the current selection is returned.
		if (mSelectedVideo != video && video != null) {
			mSelectedVideo = video;
		}

		return mSelectedVideo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout1:
			// Created on the first click with the carmerInfoList present at that moment, then
			// reused.
			if (mPopSelectCamera == null) {
				mPopSelectCamera = new PopSelectCamera(
						HuiYuanShopVideoViewActivity.this, carmerInfoList,
						this);
			}

			mPopSelectCamera.show(tvTitle);

			break;
		case R.id.video_micro:
			if (btnSwitchMicro != null) {
				// Flips the state and button image, then tells the selected tile.
				if (isMicroOn == false) {
					btnSwitchMicro.setBackgroundResource(R.drawable.micro_on);
					isMicroOn = true;
				} else {
					btnSwitchMicro.setBackgroundResource(R.drawable.micro_off);
					isMicroOn = false;
				}

				mSelectedVideo.switchMicro(isMicroOn);
			}
			break;

		case R.id.video_voice:
			if (mSelectedVideo != null) {
				// isPlaySong mirrors the tile's audio, which startVideo turns on.
				if (isPlaySong == false) {
					mSelectedVideo.openAudio();
					buSwitchSong.setBackgroundResource(R.drawable.voice_on);
					isPlaySong = true;
				} else {
					mSelectedVideo.closeAudio();
					buSwitchSong.setBackgroundResource(R.drawable.voice_off);
					isPlaySong = false;
				}
			}
			break;

		// Move Up/Down/Left/Right
		case R.id.button1:
			// Pan/tilt commands go to the selected tile's camera.
			mSelectedVideo.rotateCamera(VGParamer.CMD_TILT_DOWN);
			break;
		case R.id.button2:
			mSelectedVideo.rotateCamera(VGParamer.CMD_TILT_UP);
			break;
		case R.id.button3:
			mSelectedVideo.rotateCamera(VGParamer.CMD_PAN_LEFT);
			break;
		case R.id.Button01:
			mSelectedVideo.rotateCamera(VGParamer.CMD_PAN_RIGHT);
			break;
		}
	}

	@Override
	public void onPopItemSelected(int id) {
		// id is the chosen pop-up position. Picking the current one does nothing, and otherwise
		// the selected tile's stream is destroyed before the new camera is played.
		if (id != currentIndex) {
			currentIndex = id;
			if (mSelectedVideo != null) {
				mSelectedVideo.destroy();
			}

			videoStopThenPlay();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.vigocam.MobileClientLib.VGSink.IVGUserSink#OnConnect(com.vigocam
	 * .MobileClientLib.VGUser) 连接上万联的服务器
	 */
	@Override
	public int OnConnect(VGUser mUser) {
		// Logs the server connection and nothing more.
		android.util.Log.e("vg", "登录万联成功");
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.vigocam.MobileClientLib.VGSink.IVGUserSink#OnAuthenticate(com.vigocam.MobileClientLib.VGUser, com.vigocam.MobileClientLib.UserInfo)
	 */
	@Override
	public int OnAuthenticate(VGUser mUser, UserInfo tInfo) {
		mVGUser = mUser;
		// 获取万联的摄像机信息
		if (mVGUser != null && !isGetCameraList && (qid == -1 || list != null)) {
			Message mes = new Message();
			mes.what = 201;
			handler.sendMessage(mes);
			isGetCameraList = true;
		}
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.vigocam.MobileClientLib.VGSink.IVGUserSink#OnNewListInfo(com.vigocam.MobileClientLib.VGUser, int, int, boolean, boolean)  
	 */
	@Override
	public int OnNewListInfo(VGUser mUser, int nListType, int dwPlatformID,
			boolean bThisFinish, boolean bAllFinish) {
		// Every update refreshes the cache, but only the final one (bAllFinish) posts 200 to build
		// the list.
		cache = mVGUser.GetListCache();
		if (bAllFinish) {
			Message mes = new Message();
			mes.what = 200;
			handler.sendMessage(mes);
		}
		return 0;
	}

	@Override
	public int OnUserError(VGUser mUser, int dwErrNo) {
		// The error number becomes the message code; the handler reacts to 20105 and 20106.
		Message mes = new Message();
		mes.what = dwErrNo;
		handler.sendMessage(mes);
		return 0;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				// 获取摄像机用户
				carmerInfoList = cache.GetCameraList(0, 0, 0, 0, false, false);// 从万联云获取设备列表
				if (qid != -1) {
					carmerInfoList = getCamerasName(carmerInfoList);// 按签约设备列表筛选并设置摄像头名称
				}
				if (action == 1) {// H5页面过来
					carmerInfoList = getCamerasCanBeSee(carmerInfoList,
							cameraNum);// 根据H5二维码对摄像头进行筛选
				} else if (action == 3)// 检测中心
				{
					if (carmerInfoList != null && carmerInfoList.size() > 0) {
						carmerInfoList.get(0).CameraNameSolneRio = getIntent()
								.getStringExtra("zserialname");
					}
				}
				videoStopThenPlay();
				break;
			case 201:
				// 获取CameraList列表
				mVGUser.GetCameraList();
				break;

			case 20105:
				// 20105 reports a wrong user name and 20106 a wrong password; both close the
				// activity.
				ToastUtil.show(mContext, "视频连接:用户名错误");
				finish();
				break;

			case 20106:
				ToastUtil.show(mContext, "视频连接:密码错误");
				finish();
				break;
			}
		}
	};

	/**
	 * 
	 * @Description: 加载视频数据
	 */
	private void loadData() {

		// The queue is fetched once and kept in rq for later calls.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qid);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/TDevicenumServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// On flat 0, "obj" is a JSON array of devices, and an empty array
							// closes the activity. Any other flat value shows "desc" and keeps the
							// screen open.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int len = jArray.length();
								if (len == 0) {
									ToastUtil.show(
											HuiYuanShopVideoViewActivity.this,
											"没有相关相机");
									finish();
								} else {
									TipsUtils.removeView();
									list = new ArrayList<ShopVideoInfo>();
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											ShopVideoInfo nBean = VolleyHttp
													.getGson().fromJson(
															json.toString(),
															ShopVideoInfo.class);
											list.add(nBean);

										} catch (JsonSyntaxException e) {
											// An entry Gson cannot map is skipped instead of
											// failing the whole list.
											continue;
										}
									}
									// Login starts only when at least one device was parsed.
									if (list != null && list.size() > 0) {
										// 登录万联的方法
										getVGUserInfo(qid);
									}
								}
							} else {
								ToastUtil.show(
										HuiYuanShopVideoViewActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(HuiYuanShopVideoViewActivity.this,
									"JSONException");
							finish();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HuiYuanShopVideoViewActivity.this,
								"网络错误");
						finish();
					}
				});
		rq.add(request);
	}

	// 对H5过来的摄像机 进行筛选
	private ArrayList<CameraInfo> getCamerasCanBeSee(
			ArrayList<CameraInfo> mCameras, String cameraNum) {
		// 判断参数
		if (mCameras == null || mCameras.size() == 0 || cameraNum == null
				|| "".equals(cameraNum.trim())) {
			return null;
		}

		ArrayList<CameraInfo> carmerInfoList = new ArrayList<CameraInfo>();
		String[] strCameraSerialNO = cameraNum.split(",");
		int len = strCameraSerialNO.length;
		for (int i = 0; i < len; i++) {
			int size = mCameras.size();// 所有摄像机
			for (int j = 0; j < size; j++) {
				// 所有摄像机 等于 当前摄像机
				if (strCameraSerialNO[i].equals(mCameras.get(j).CameraSerialNO)) {
					// 如果相机在线添加进去
					if (mCameras.get(j).IsOnline) {
						carmerInfoList.add(mCameras.get(j));
					}
				}
			}
		}

		if (carmerInfoList.size() == 0) {
			carmerInfoList = null;
		}
		return carmerInfoList;
	}
}
