/*
 * Shows the cameras registered to a shop and lets the user view their video or set their map
 * position. When the view is created, loadData posts the contract id (qid) to the server and
 * parses the reply into list. If any devices come back, it fetches camera-platform credentials and
 * logs a VGUser in. That user's sink callbacks post message 201 to ask for the camera list, then
 * message 200 once it has loaded. The handler for 200 copies each camera's online flag onto the
 * matching device and binds the adapter, so later item taps depend on carmerInfoList and list
 * already being filled.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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
 * Acts as the view click listener, the sink for VGUser login and list events, and the adapter's
 * item listener all at once.
 */
public class ShopVideoFragment extends Fragment implements View.OnClickListener,
		VGSink.IVGUserSink, ItemSelectedListener {
	private View rootView;
	/**
	 * Request code for the manager screen; onActivityResult reloads on this code when the result
	 * asks for a refresh.
	 */
	private final int CODE = 20;
	/**
	 * Request code for the map picker; its result becomes the point sent by changeState.
	 */
	private final int START_BAIDU_MAP = 17;
	/**
	 * Contract id taken from the application's user in onCreate and sent as qianYueId by both
	 * loadData and getVGUserInfo.
	 */
	protected long qid;
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	private ItemAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before onCreateView, so qid is already set when loadData first sends it.
		app = (SolnerioApplication) getActivity().getApplication();
		qid = app.getUser_2().getQianYueId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_shop_videp, container,
				false);

		findAndSetOn(rootView);// 绑定、设置监听
		return rootView;
	}

	private void findAndSetOn(View rootView) {
		rootView.findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView tvTitle = (TextView) rootView.findViewById(R.id.shop_title_tv);
		btnTuiJian = (Button) rootView.findViewById(R.id.button1);
		// The button stays hidden until the camera list has loaded and the handler's case 200
		// finds devices to show.
		btnTuiJian.setVisibility(View.INVISIBLE);
		tvTitle.setText("本店视频");
		slideCutListView = (ListView) rootView.findViewById(R.id.listview);
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mLoadingDialog is first assigned in loadData, which runs from onCreateView.
		mLoadingDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			Intent in = new Intent();
			in.setClass(getActivity(), VideoADMangerActivity.class);
			// The manager screen reports back under CODE, and an isRefresh extra of true makes
			// this fragment reload.
			startActivityForResult(in, CODE);
			break;
		case R.id.shop_title_back:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	private Button btnTuiJian;

	/**
	 * Each call builds a new loading dialog and replaces the field, so the response listener
	 * dismisses the latest one.
	 */
	private void loadData() {
		mLoadingDialog = new LoadingDialog(getActivity());
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qid);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"shop/TDevicenumServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A flat value of 0 marks success; any other value shows the server's
							// desc text instead.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(jsonObject
										.getString("obj"));
								int len = jArray.length();
								// With no devices, the list area is hidden and the tip view shown,
								// and no camera login is attempted.
								if (len == 0) {
									rootView.findViewById(R.id.list_root)
											.setVisibility(View.GONE);
									((TextView) rootView
											.findViewById(R.id.tishi))
											.setVisibility(View.VISIBLE);
									rootView.findViewById(R.id.ll_parent)
											.setVisibility(View.GONE);
								} else {
									TipsUtils.removeView();
									list = new ArrayList<ShopVideoInfo>();
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										// Entries that Gson cannot parse are skipped, so list can
										// end up shorter than len.
										try {
											ShopVideoInfo nBean = VolleyHttp
													.getGson()
													.fromJson(
															json.toString(),
															ShopVideoInfo.class);
											list.add(nBean);
										} catch (JsonSyntaxException e) {
										}
									}
									if (list.size() > 0) {
										// Once a session exists and the camera list was requested,
										// a reload (for example after changeState succeeds) goes
										// straight to message 201 and reuses that session instead
										// of logging in again.
										if (mVGUser != null && isGetCameraList) {
											handler.sendEmptyMessage(201);
										} else {
											getVGUserInfo(qid);
										}
									}
								}
							} else {
								ToastUtil
										.show(getActivity(),
												jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(getActivity(), "网络错误");
					}
				});
		rq.add(request);
	}

	private VGUser mVGUser;

	/**
	 * Fetches the camera account's name and password for this contract; a successful reply leads
	 * to getUserInfo and the platform login.
	 */
	private void getVGUserInfo(long qid) {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qid);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"shop/ChlExtentarrServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								if (flat == 0) {
									VideoUserInfo mVideoUserInfo = VolleyHttp
											.getGson().fromJson(
													jsonObject.getString("obj"),
													VideoUserInfo.class);
									// Login is attempted only when both name and password are
									// non-empty strings; otherwise nothing further happens.
									if (!"".equals(mVideoUserInfo.getName())
											&& !"".equals(mVideoUserInfo
													.getPassword())) {
										getUserInfo(mVideoUserInfo);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed reply, like a network failure below, closes the host
							// activity.
							getActivity().finish();
							ToastUtil.show(getActivity(), "JSONException");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(getActivity(), "网络连接失败");
						getActivity().finish();
					}
				});
		rq.add(request);
	}

	private void getUserInfo(VideoUserInfo mVideoUserInfo) {
		if (null == mVideoUserInfo) {
			getActivity().finish();
			ToastUtil.show(getActivity(), "摄像机信息获取失败");
		}
		// The session is also stored on SolnerioApplication.mUser after Login is called. Results
		// arrive through the IVGUserSink callbacks below.
		mVGUser = new VGUser(this, 0);
		mVGUser.Login("203.0.113.10", mVideoUserInfo.getName(),
				mVideoUserInfo.getPassword());
		SolnerioApplication.mUser = mVGUser;
	}

	/**
	 * Sends the chosen point together with the figurenum and id of the device at selectedIndex,
	 * which onItemClicked sets before the map picker opens. On success it reloads the device list.
	 */
	private void changeState(String point) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
		}
		mLoadingDialog.setTitle("状态修改中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("point", point);
		reMap.put("figurenum", list.get(selectedIndex).getFigurenum());
		reMap.put("id", list.get(selectedIndex).getId());
		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"shop/UpdTDevicenumServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							ToastUtil.show(getActivity(),
									jsonObject.getString("desc"));

							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								loadData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(getActivity(), "网络错误");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		}
		rq.add(request);
	}

	/**
	 * The full camera list read from the platform cache in the handler's case 200; matched against
	 * list by serial number.
	 */
	private ArrayList<CameraInfo> carmerInfoList;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle;
		switch (requestCode) {
		case CODE:
			if (null == data) {
				return;
			}
			boolean isRefresh = data.getBooleanExtra("isRefresh", false);
			if (isRefresh) {
				loadData();
			}
			break;
		case START_BAIDU_MAP:
			if (null == data) {
				return;
			}
			bundle = data.getExtras();
			double lat = bundle.getDouble("lat");
			double lon = bundle.getDouble("lon");
			// The point string is formatted as "(lat,lon)", so lat 30.5 and lon 114.3 give
			// "(30.5,114.3)".
			changeState("(" + lat + "," + lon + ")");
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		ShopVideoInfo info = list.get(position);
		if (!info.isOnline()) {
			ToastUtil.show(getActivity(), "该摄像机暂未启用");
		} else {
			ArrayList<CameraInfo> shopCarmerInfoList = new ArrayList<CameraInfo>();
			int allListSize = carmerInfoList.size();
			for (ShopVideoInfo shopVideoInfo : list) {
				for (int i = 0; i < allListSize; i++) {
					CameraInfo carmerInfo = carmerInfoList.get(i);
					if (shopVideoInfo.getFigurenum().equals(
							carmerInfo.CameraSerialNO)) {
						carmerInfo.CameraNameSolneRio = shopVideoInfo
								.getDeviname();
						shopCarmerInfoList.add(carmerInfo);
					}
				}
			}
			int selectPostion = -1;
			int currentIndex = 0;
			int size2 = shopCarmerInfoList.size();
			ArrayList<CameraInfo> onlineCarmerInfoList = new ArrayList<CameraInfo>();
			for (int i = 0; i < size2; i++) {
				CameraInfo cameraInfo = shopCarmerInfoList.get(i);
				if (cameraInfo.IsOnline) {
					onlineCarmerInfoList.add(cameraInfo);
					selectPostion++;
					if (cameraInfo.CameraSerialNO.equals(info.getFigurenum()))
						currentIndex = selectPostion;
				}
			}
			// The viewer gets the online camera list through the application object and only the
			// start index through the intent.
			app.setMyCamList(onlineCarmerInfoList);
			Intent in = new Intent();
			in.putExtra("currentIndex", currentIndex);
			in.setClass(getActivity(), VideoViewActivity.class);
			startActivity(in);
		}

	}

	private int selectedIndex = 0;

	@Override
	public void onItemClicked(int position) {
		// Remembered so that changeState can update this device once the map picker returns.
		selectedIndex = position;
		ShopVideoInfo info = list.get(position);
		Intent intent = new Intent(getActivity(), SeleBmapPointActivity.class);
		// Existing coordinates are passed only when xpoint is nonzero; otherwise the picker opens
		// without a preset point.
		if (info.getXpoint() != 0) {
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

	@Override
	public int OnAuthenticate(VGUser user, UserInfo tInfo) {
		mVGUser = user;
		if (mVGUser != null && !isGetCameraList) {
			Message mes = new Message();
			mes.what = 201;
			handler.sendMessage(mes);
			isGetCameraList = true;
		}
		return 0;
	}

	private VGListCache cache = null;

	@Override
	public int OnNewListInfo(VGUser user, int nListType, int dwPlatformID,
			boolean bThisFinish, boolean bAllFinish) {
		// The cache reference is refreshed on every call, but message 200 is sent only when this
		// list and all lists have finished.
		cache = mVGUser.GetListCache();
		if (bThisFinish && bAllFinish) {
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

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment. It turns sink callbacks into view updates.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:// 摄像机列表已加载
				carmerInfoList = cache.GetCameraList(0, 0, 0, 0, false, false);
				// Online flags are copied onto the devices before the adapter is built, so items
				// show their current state.
				getCamerasIsOnline(carmerInfoList);
				if (null == list || list.size() == 0) {
					btnTuiJian.setVisibility(View.INVISIBLE);
				} else {
					btnTuiJian.setVisibility(View.VISIBLE);
					btnTuiJian.setOnClickListener(ShopVideoFragment.this);
				}
				if (null == list || list.size() == 0) {
					ToastUtil.show(getActivity(), "暂无信息！");
					return;
				}
				// A new adapter is built each time message 200 is handled, replacing the one from
				// any earlier load.
				adapter = new ItemAdapter(getActivity(), list);
				adapter.setOnLocationClickedListener(ShopVideoFragment.this);
				slideCutListView.setAdapter(adapter);

				break;
			case 201:// 登录验证通过，获取摄像机列表
				mVGUser.GetCameraList();
				break;
			default:
				break;
			}
		}
	};
	private boolean isGetCameraList = false;

	private List<ShopVideoInfo> list;
	private ListView slideCutListView;
	private LinearLayout mLinearLayout;
	SolnerioApplication app;

	/**
	 * The parameter list is the platform camera list and this.list holds the shop devices. Every
	 * camera whose serial matches a device sets that device's online flag, and a device with no
	 * match keeps its previous value.
	 */
	private void getCamerasIsOnline(ArrayList<CameraInfo> list) {
		if (null == list || list.size() == 0 || null == this.list
				|| this.list.size() == 0) {
			return;
		}
		int size = this.list.size();
		for (int i = 0; i < size; i++) {
			for (int u = 0; u < list.size(); u++) {
				if (list.get(u).CameraSerialNO.equals(this.list.get(i)
						.getFigurenum()))
					this.list.get(i).setOnline(list.get(u).IsOnline);
			}
		}
	}
}
