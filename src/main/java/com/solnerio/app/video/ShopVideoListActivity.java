/*
 * Shows a shop's cameras as a list and opens a chosen online camera for viewing. onCreate reads
 * the intent extras, then a chain of callbacks runs in order: the device list is posted, then the
 * video account is fetched, then the camera SDK logs in, then it reports camera lists. The SDK
 * callbacks post message 201 (request the camera list) or 200 (list ready) to a handler. The
 * handler matches SDK cameras to server rows by serial number, filters, names and syncs online
 * state, then binds the adapter. The row list, the camera list and the action mode are shared
 * state read again on item clicks.
 */
package com.solnerio.app.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.ShopVideoInfo;
import com.solnerio.app.bean.VideoUserInfo;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.TipsUtils;
import com.vigocam.MobileClientLib.CameraInfo;
import com.vigocam.MobileClientLib.UserInfo;
import com.vigocam.MobileClientLib.VGListCache;
import com.vigocam.MobileClientLib.VGSink;
import com.vigocam.MobileClientLib.VGUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 商店视频列表
 * 
 */
public class ShopVideoListActivity extends Activity implements VGSink.IVGUserSink, ItemSelectedListener {
	private ListView listView;
	private VideoListAdapter adapter;
	private VGListCache cache = null;
	private SolnerioApplication app;
	private RequestQueue rq;
	/**
	 * Guards against requesting the camera list more than once per activity instance, even if
	 * authentication is reported again.
	 */
	private boolean isGetCameraList = false;
	/**
	 * Server rows from the device list request, in server order; the adapter shows this list and
	 * item click positions index into it.
	 */
	private ArrayList<ShopVideoInfo> list;
	private VGUser mVGUser;
	// 商店编号
	private long qid;
	// 摄像机编号
	private String cameraNum;
	// 1-只显示cameraNum中公开的摄像机，其他-显示本店全部摄像机
	private int action = 0;
	/**
	 * SDK cameras after filtering; onItemClicked builds its online list and index from this list.
	 */
	private ArrayList<CameraInfo> carmerInfoList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_shop_video_list);

		intiView();
		app = (SolnerioApplication) getApplication();
		getData();
	}

	/**
	 * An action of 1 with a blank cameraNum ends the screen before any request is sent.
	 */
	private void getData() {
		action = getIntent().getIntExtra("action", 0);
		if (action == 1) {
			cameraNum = getIntent().getStringExtra("cameraNum");
			if (cameraNum == null || "".equals(cameraNum.trim())) {
				ToastUtil.show(this, "该店铺没有公开的摄像机");
				finish();
				return;
			}
		}
		// A qid of -1 means no shop was passed, so the logged-in user's own QianYueId is used.
		qid = getIntent().getLongExtra("qid", -1);
		if (qid == -1) {
			qid = app.getUser_2().getQianYueId();
		}
		loadData();
	}

	/**
	 * Fetches the account used to log the camera SDK in. It is called only after at least one
	 * device row was parsed.
	 */
	private void getVGUserInfo(long qid) {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qid);
		LlJsonHttp request = new LlJsonHttp(this, com.android.volley.Request.Method.POST, "shop/ChlExtentarrServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					if (jsonObject != null) {
						if (jsonObject.has("flat")) {
							int flat = jsonObject.getInt("flat");
							// A missing or non-zero flat does nothing here, so the screen stays
							// open without starting a login.
							if (flat == 0) {
								VideoUserInfo mVideoUserInfo = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"),
										VideoUserInfo.class);
								getUserInfo(mVideoUserInfo);
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					finish();
					ToastUtil.show(ShopVideoListActivity.this, "JSONException");
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(ShopVideoListActivity.this, "网络连接失败");
				finish();
			}
		});
		rq.add(request);
	}

	private void intiView() {
		listView = (ListView) findViewById(R.id.listview_goods);

		TextView tv = (TextView) findViewById(R.id.shop_title_tv);
		tv.setText("本店视频查看");

		View back = this.findViewById(R.id.shop_title_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public int OnConnect(VGUser VGObj) {
		Log.e("vg", "登录万联成功");
		return 0;
	}

	@Override
	public int OnAuthenticate(VGUser obj, UserInfo tInfo) {
		// The authenticated object is kept so the handler can call GetCameraList on it.
		mVGUser = obj;

		if (mVGUser != null && !isGetCameraList) {
			Message mes = new Message();
			mes.what = 201;
			handler.sendMessage(mes);
			isGetCameraList = true;
		}

		return 0;
	}

	@Override
	public int OnNewListInfo(VGUser obj, int nListType, int dwPlatformID, boolean bThisFinish, boolean bAllFinish) {

		// The cache is refreshed on every list update; message 200 may be posted more than once,
		// and each one rebuilds the list.
		cache = mVGUser.GetListCache();

		if (bAllFinish && bThisFinish) {
			Message mes = new Message();
			mes.what = 200;
			handler.sendMessage(mes);
		}

		return 0;
	}

	@Override
	public int OnUserError(VGUser VGObj, int errCode) {
		Log.e("vg", "失败" + errCode);
		return 0;
	}

	/**
	 * A null account closes the screen; otherwise a new VGUser is created with this activity as
	 * its sink, which routes the SDK callbacks to the methods above.
	 */
	private void getUserInfo(VideoUserInfo mVideoUserInfo) {

		if (mVideoUserInfo == null) {
			finish();
			ToastUtil.show(this, "摄像机信息获取失败");
			return;
		}

		mVGUser = new VGUser(this, 0);
		mVGUser.Login("203.0.113.10", mVideoUserInfo.getName(), mVideoUserInfo.getPassword());
		// The logged-in user is also stored on the application's static field, where other screens
		// can reach it.
		SolnerioApplication.mUser = mVGUser;

	}

	private void loadData() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qid);

		LlJsonHttp request = new LlJsonHttp(this, com.android.volley.Request.Method.POST, "shop/TDevicenumServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject jsonObject = null;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
								int len = jArray.length();

								// An empty obj array closes the screen, and no login is attempted.
								if (len == 0) {
									ToastUtil.show(ShopVideoListActivity.this, "没有相关相机");
									finish();
									return;
								}
								TipsUtils.removeView();
								list = new ArrayList<ShopVideoInfo>();
								JSONObject json = null;
								ShopVideoInfo nBean = null;
								for (int i = 0; i < len; i++) {
									json = jArray.getJSONObject(i);
									try {
										// Entries that Gson cannot map are skipped silently, so
										// list may be shorter than len.
										nBean = VolleyHttp.getGson().fromJson(json.toString(), ShopVideoInfo.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								if (list != null && list.size() > 0) {
									getVGUserInfo(qid);
								}
							} else {
								// A non-zero flat shows desc. If desc is missing, getString throws
								// and the screen closes.
								ToastUtil.show(ShopVideoListActivity.this, "" + jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(ShopVideoListActivity.this, "JSONException");
							finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShopVideoListActivity.this, "网络错误");
						finish();
					}
				});
		rq.add(request);

	}

	/**
	 * Created when the activity is constructed, so list building and adapter updates run on that
	 * thread, whichever thread the SDK callbacks come from.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 200:
				// 摄像机列表
				carmerInfoList = cache.GetCameraList(0, 0, 0, 0, false, false);

				// With action 1, carmerInfoList shrinks to public, named cameras and may become
				// null. list is then cut to the matching rows, which get their online state.
				// Otherwise, setName's return value is dropped: it renames the matching CameraInfo
				// objects in place.
				if (action == 1) {
					// 获取摄像机名称
					carmerInfoList = getCamerasName(carmerInfoList);
					// 只保留公开的摄像机
					carmerInfoList = getCamerasCanBeSee(carmerInfoList, cameraNum);
					ArrayList<ShopVideoInfo> shown = new ArrayList<ShopVideoInfo>();
					if (carmerInfoList != null) {
						// Keeps server rows in their own order; a row stays only if some remaining
						// camera has its serial, and the break stops duplicates.
						for (ShopVideoInfo row : list) {
							for (CameraInfo c : carmerInfoList) {
								if (c.CameraSerialNO.equals(row.getFigurenum())) {
									shown.add(row);
									break;
								}
							}
						}
					}
					list = shown;
					// 同步摄像机在线状态
					getCamerasIsOnline(carmerInfoList);
				} else {
					// 设置名字
					setName(carmerInfoList);
					// 同步摄像机在线状态
					getCamerasIsOnline(carmerInfoList);
				}
				// The first 200 message creates the adapter; later ones only swap in the rebuilt
				// list.
				if (adapter == null) {
					adapter = new VideoListAdapter(ShopVideoListActivity.this, list);
					adapter.setItemSelectedListener(ShopVideoListActivity.this);
					listView.setAdapter(adapter);
				} else {
					adapter.setList(list);
				}
				break;
			// Posted from OnAuthenticate; the SDK answers through OnNewListInfo, which leads to
			// case 200.
			case 201:
				mVGUser.GetCameraList();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Keeps cameras whose serial equals some figurenum, in camera order, and sets
	 * CameraNameSolneRio from the first match. Returns null if either list is empty.
	 */
	private ArrayList<CameraInfo> getCamerasName(ArrayList<CameraInfo> list) {

		// Example: cameras [C1, C2] and rows [r(C2), r(C9)] give [C2] named after r(C2); C1 is
		// dropped because no row has its serial.
		if (list == null || list.size() == 0 || this.list == null || this.list.size() == 0) {
			return null;
		}
		ShopVideoInfo d;
		ArrayList<CameraInfo> result = new ArrayList<CameraInfo>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			for (int u = 0; u < this.list.size(); u++) {
				CameraInfo info = list.get(i);
				d = this.list.get(u);
				if (info.CameraSerialNO.equals(d.getFigurenum())) {
					info.CameraNameSolneRio = d.getDeviname();
					result.add(info);
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Goes over rows first, so the result follows row order; a camera whose serial appears in two
	 * rows is named after the later one and added twice. Each compared serial is logged.
	 */
	protected ArrayList<CameraInfo> setName(ArrayList<CameraInfo> list) {
		if (list == null || list.size() == 0 || this.list == null || this.list.size() == 0) {
			return null;
		}
		ShopVideoInfo d;
		CameraInfo info;
		ArrayList<CameraInfo> result = new ArrayList<CameraInfo>();
		int size = this.list.size();
		for (int i = 0; i < size; i++) {
			d = this.list.get(i);
			for (int u = 0; u < list.size(); u++) {
				info = list.get(u);
				Log.e("d---" + i, info.CameraSerialNO);
				if (info.CameraSerialNO.equals(d.getFigurenum())) {
					info.CameraNameSolneRio = d.getDeviname();
					result.add(info);
					break;
				}
			}

		}
		return result;
	}

	int i = 0;

	/**
	 * Returns one camera per row in row order. A row with no matching camera gets the first camera
	 * object itself, relabelled with the row's serial and name and marked isCreat and offline. The
	 * field i counts calls that got past the empty check.
	 */
	private ArrayList<CameraInfo> getShopCamerasName(ArrayList<CameraInfo> list) {
		if (list == null || list.size() == 0 || this.list == null || this.list.size() == 0) {
			return null;
		}
		i++;
		ShopVideoInfo d;
		CameraInfo info;
		ArrayList<CameraInfo> result = new ArrayList<CameraInfo>();
		int size = this.list.size();
		for (int i = 0; i < size; i++) {
			d = this.list.get(i);
			boolean b = false;
			for (int u = 0; u < list.size(); u++) {
				info = list.get(u);
				Log.e("d---" + i, info.CameraSerialNO);
				if (info.CameraSerialNO.equals(d.getFigurenum())) {
					if (!info.isCreat) {
						info.CameraNameSolneRio = d.getDeviname();
					}

					result.add(info);
					b = true;
					break;
				}

			}

			// Because isCreat is set here, a later pass will not rename that object from its
			// matching row.
			if (!b) {
				CameraInfo creat = list.get(0);
				creat.IsOnline = false;
				creat.isCreat = true;
				creat.CameraNameSolneRio = d.getDeviname();
				creat.CameraSerialNO = d.getFigurenum();
				result.add(creat);
			}

		}
		return result;
	}

	// 同步摄像机在线状态
	private void getCamerasIsOnline(ArrayList<CameraInfo> list) {
		if (list == null || list.size() == 0 || this.list == null || this.list.size() == 0) {
			return;
		}
		ShopVideoInfo d;
		CameraInfo info;
		int size = this.list.size();
		// Every camera matching a row sets that row's online flag, so the last match wins; rows
		// with no matching camera keep their previous state.
		for (int i = 0; i < size; i++) {
			d = this.list.get(i);
			for (int u = 0; u < list.size(); u++) {
				info = list.get(u);
				if (info.CameraSerialNO.equals(d.getFigurenum())) {
					this.list.get(i).setOnline(info.IsOnline);
				}
			}

		}

	}

	/**
	 * 通过获取到商店的摄像机字符串获取公开的摄像机(摄像机序列号逗号分隔)
	 * 
	 * @param carmerInfoList 全部摄像机
	 * 
	 * @param cameraNum 公开的摄像机序列号
	 * 
	 * @return 公开的摄像机列表，没有时为null
	 */
	private ArrayList<CameraInfo> getCamerasCanBeSee(ArrayList<CameraInfo> carmerInfoList, String cameraNum) {
		// Example: cameraNum "A,B" with cameras [B, C, A] gives [A, B], in cameraNum order. The
		// split parts are not trimmed, so "A, B" matches only A; a repeated serial adds its camera
		// twice.
		if (carmerInfoList == null || carmerInfoList.size() == 0 || cameraNum == null || "".equals(cameraNum.trim())) {
			ToastUtil.show(this, "没有公开的相机");
			return null;
		}
		ArrayList<CameraInfo> result = new ArrayList<CameraInfo>();
		String[] strCameraSerialNO = cameraNum.split(",");

		int len = strCameraSerialNO.length;
		int size;
		for (int i = 0; i < len; i++) {
			size = carmerInfoList.size();
			for (int j = 0; j < size; j++) {
				if (strCameraSerialNO[i].equals(carmerInfoList.get(j).CameraSerialNO)) {
					result.add(carmerInfoList.get(j));
				}
			}

		}
		if (result.size() == 0) {
			return null;
		}
		return result;
	}

	/**
	 * No-op: selection changes from the adapter are ignored.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		ShopVideoInfo info = list.get(position);
		int currentIndex = 0;
		int selectPostion = -1;

		// Only rows marked online by getCamerasIsOnline open the viewer; others just show a toast.
		if (!info.isOnline()) {
			ToastUtil.show(this, "该摄像机暂未启用");
		} else {
			int listLen = carmerInfoList.size();
			ArrayList<CameraInfo> onlineCarmerInfoList = new ArrayList<CameraInfo>();
			CameraInfo cameraInfo;
			// currentIndex is the clicked camera's position among online cameras only. Example: [X
			// online, Y offline, Z online] with Z clicked moves selectPostion to 0 at X and 1 at
			// Z, giving 1; with no match it stays 0.
			for (int i = 0; i < listLen; i++) {
				cameraInfo = carmerInfoList.get(i);
				if (cameraInfo.IsOnline) {
					onlineCarmerInfoList.add(cameraInfo);
					selectPostion++;
					if (cameraInfo.CameraSerialNO.equals(info.getFigurenum())) {
						currentIndex = selectPostion;
					}

				}
			}
			// The viewer reads the online list from the application, so this must be set before
			// the viewer starts.
			app.setMyCamList(onlineCarmerInfoList);
			Intent in = new Intent();
			in.putExtra("currentIndex", currentIndex);
			in.putExtra("action", action);
			in.setClass(this, VideoViewActivity.class);
			this.startActivity(in);
		}

	}
}
