/*
 * The app's main tabbed screen. Five bottom tabs switch one container among fragments that are
 * created on first use and afterwards only hidden or shown. A sliding side menu starts a QR
 * scanner, a map point picker or a map view. On creation the screen also does three other things.
 * It starts a location request through a client stored in CommonUtil and shows a spinner until the
 * first fix arrives. It asks the server whether a newer version exists and may show an update
 * dialog. It binds the stored VIP card id to push if that id is not already bound. The tab state
 * lives in currentIndex and mark, and location state lives in CommonUtil's static fields.
 */
package com.solnerio.app.firstapp;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.solnerio.app.adapter.MenuListAdapter;
import com.solnerio.app.firstapp.brand.BrandProductFragment1;
import com.solnerio.app.firstapp.jimai.JimaiProductFragment1;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.push.PushSP;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.shop.SeleBmapPointActivity;
import com.solnerio.app.util.AppManager;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the five tab views and, through the MenuListAdapter built in
 * onCreate, as the ItemSelectedListener for the side menu rows.
 */
public class MainActivity2 extends ActionBarActivity implements
		ItemSelectedListener, OnClickListener {
	/**
	 * Tab label/icon pairs by index: 1 is tv1/img1, 2 is tv21/img21, 3 is tv2/img2, 4 is tv3/img3
	 * and 5 is tv4/img4. The field names do not follow the index order.
	 */
	private TextView tv1, tv2, tv21, tv3, tv4;
	private ImageView img1, img2, img21, img3, img4;
	private FragmentManager fm;
	private ZiYingServiceFragment ziYingFrag; // 自营
	private BrandProductFragment1 brandFrag; // 品牌
	private BangCheFragment bangCheFrag; // 帮车
	private MyFragment2 myFragment; // 我的
	/**
	 * 0 means no tab is selected yet. This keeps the first setAllTv(1) from stopping at its
	 * equality check, and it makes the reset switch match no case.
	 */
	private int currentIndex;
	SlidingMenu menu;
	private TextView tvTitle;
	private RelativeLayout mRelativeLayout;
	private JimaiProductFragment1 jimaiFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_main2);
		getIntent().getStringExtra("gotoshop");
		findAndSetOn();
		fm = getFragmentManager();
		currentIndex = 0;
		// This needs fm (set just above) and mRelativeLayout (set in findAndSetOn). tvTitle is
		// still null here, which works only because tab 1 never touches the title.
		setAllTv(1);
		initLocation();
		tvTitle = (TextView) findViewById(R.id.main_title_tv);
		tvTitle.setText("示例服务");
		Button btnMenu = (Button) findViewById(R.id.main_menu);
		menu = new SlidingMenu(this);
		menu.setMode(1);
		menu.setTouchModeAbove(1);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		menu.setBehindWidth(280);
		menu.setMenu(R.layout.menu);

		menu.setScrollContainer(false);
		ListView listView = (ListView) menu.findViewById(R.id.menu_list);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.main_view_search);
		// The activity is passed as the listener, so menu row clicks come back to onItemClicked
		// with positions 0–3.
		MenuListAdapter adapter = new MenuListAdapter(this, this);
		listView.setAdapter(adapter);
		checkCurrentVersion();
		String tempStr = getIntent().getStringExtra("listNoti");
		// The extra is forwarded only when it has content. An empty string or the empty JSON array
		// "[]" opens nothing.
		if (tempStr != null && !tempStr.equals("") && !tempStr.equals("[]")) {
			Intent intent = new Intent();
			intent.setClass(MainActivity2.this, ReadInformsActivity.class);
			intent.putExtra("listNoti", tempStr);
			intent.putExtra("marking", 1);
			startActivity(intent);
		}
		ShopSP.setLastLoginInfo(this, 1);
		btnMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.showMenu();
			}
		});
		findViewById(R.id.view_search).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// mark is read when the click happens, so search gets the value of the tab
						// last shown from 1–3: tab 1 gives 1, tab 2 gives 3, tab 3 gives 2.
						intent.putExtra("mark", mark);
						intent.setClass(MainActivity2.this, SearchActivity.class);
						startActivity(intent);

					}
				});
		long cardId = CommonUtil.getVipId(this);
		// Binding runs only for a positive card id that PushSP does not already hold. After a
		// successful bind stores, say, 42, the next launch with id 42 skips the request.
		if (cardId > 0 && !PushSP.isThisCardId(this, cardId)) {
			bingCardToPush(cardId);
		}
	}

	private void findAndSetOn() {
		tv1 = (TextView) findViewById(R.id.tabText1);// 新品
		tv21 = (TextView) findViewById(R.id.tabText2_1);// 团购
		tv2 = (TextView) findViewById(R.id.tabText2);// 品牌
		tv3 = (TextView) findViewById(R.id.tabText3);// 帮车
		tv4 = (TextView) findViewById(R.id.tabText4);// 我的
		img1 = (ImageView) findViewById(R.id.imageView1);// 新品
		img2 = (ImageView) findViewById(R.id.imageView2);// 品牌
		img21 = (ImageView) findViewById(R.id.imageView2_1);// 团购
		img3 = (ImageView) findViewById(R.id.imageView3);// 帮车
		img4 = (ImageView) findViewById(R.id.imageView4);// 我的
		findViewById(R.id.view_01).setOnClickListener(this);
		findViewById(R.id.view_02).setOnClickListener(this);
		findViewById(R.id.view_03).setOnClickListener(this);
		findViewById(R.id.view_04).setOnClickListener(this);
		findViewById(R.id.view_02_1).setOnClickListener(this);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.main_view_search);
	}

	// 显示相应的fragment
	public void showFragment(int i) {
		// Each fragment is added to R.id.id_vp once and afterwards toggled with show/hide, so it
		// keeps its state across tab switches. An index outside 1–5 commits a transaction that
		// only hides everything.
		FragmentTransaction ft = fm.beginTransaction();
		hideFragments(ft);// 首先将其他的frament全部先隐藏了
		switch (i) {
		case 1:
			mRelativeLayout.setVisibility(View.VISIBLE);
			// mark values are 1 for tab 1, 3 for tab 2 and 2 for tab 3. SearchActivity receives
			// them; tabs 4 and 5 leave mark unchanged.
			mark = 1;
			if (ziYingFrag != null) // 已经首次加载过，不需要重新加载了
				ft.show(ziYingFrag);
			else {
				ziYingFrag = new ZiYingServiceFragment();
				ft.add(R.id.id_vp, ziYingFrag);
			}
			break;
		case 2:
			mRelativeLayout.setVisibility(View.VISIBLE);
			mark =3;
			if (jimaiFragment != null) // 已经首次加载过，不需要重新加载了
				ft.show(jimaiFragment);
			else {
				jimaiFragment = new JimaiProductFragment1();
				ft.add(R.id.id_vp, jimaiFragment);
			}
			break;
		case 3:
			mRelativeLayout.setVisibility(View.VISIBLE);
			mark = 2;
			if (brandFrag != null)
				ft.show(brandFrag);
			else {
				brandFrag = new BrandProductFragment1();
				ft.add(R.id.id_vp, brandFrag);
			}
			break;
		case 4:
			// Only tabs 4 and 5 set the title text and hide the search bar. Tabs 1–3 show the
			// search bar but do not reset the title text.
			tvTitle.setText("帮车");
			tvTitle.setVisibility(View.VISIBLE);
			mRelativeLayout.setVisibility(View.INVISIBLE);
			if (bangCheFrag != null)
				ft.show(bangCheFrag);
			else {
				bangCheFrag = new BangCheFragment();
				ft.add(R.id.id_vp, bangCheFrag);
			}
			break;
		case 5:
			tvTitle.setText("我的信息");
			tvTitle.setVisibility(View.VISIBLE);
			mRelativeLayout.setVisibility(View.INVISIBLE);
			if (myFragment != null)
				ft.show(myFragment);
			else {
				myFragment = new MyFragment2();
				ft.add(R.id.id_vp, myFragment);
			}
			break;

		}
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		// view_02 selects index 3 and view_02_1 selects index 2. The side menu can be swiped open
		// on tabs 1–3 and is locked on tabs 4 and 5.
		switch (v.getId()) {
		case R.id.view_01:
			menu.setSlidingEnabled(true);
			setAllTv(1);
			break;
		case R.id.view_02:
			setAllTv(3);
			menu.setSlidingEnabled(true);
			break;
		case R.id.view_02_1:
			setAllTv(2);
			menu.setSlidingEnabled(true);
			break;
		case R.id.view_03:
			menu.setSlidingEnabled(false);
			setAllTv(4);
			break;
		case R.id.view_04:
			menu.setSlidingEnabled(false);
			setAllTv(5);
			break;

		default:
			break;
		}
	}

	/**
	 * Starts at 1 to match tab 1, which onCreate selects first.
	 */
	private int mark = 1;
	private final String COLOR_BLACK = "#737373";
	private final String COLOR_YELLOW = "#FF8830";

	private void setAllTv(int i) {
		// A repeated tap on the current tab returns before any transaction, so no fragment is
		// hidden and re-shown.
		if (currentIndex == i) { // 同一个代表不能执行了
			return;
		}
		// First the old tab's label goes grey with its normal icon, then currentIndex moves, then
		// the new tab is coloured and its fragment shown. Reordering these steps would reset the
		// wrong tab.
		switch (currentIndex) {
		case 1:
			tv1.setTextColor(Color.parseColor(COLOR_BLACK));
			img1.setImageResource(R.drawable.xin);
			break;
		case 2:
			tv21.setTextColor(Color.parseColor(COLOR_BLACK));
			img21.setImageResource(R.drawable.tuangou);
			break;
		case 3:
			tv2.setTextColor(Color.parseColor(COLOR_BLACK));
			img2.setImageResource(R.drawable.goods_nor);
			break;
		case 4:
			tv3.setTextColor(Color.parseColor(COLOR_BLACK));
			img3.setImageResource(R.drawable.ic_bangche_normal);
			break;
		case 5:
			tv4.setTextColor(Color.parseColor(COLOR_BLACK));
			img4.setImageResource(R.drawable.my_nor);
			break;
		}
		currentIndex = i;
		switch (currentIndex) { // 当前要显示的设置为黄色
		case 1:
			tv1.setTextColor(Color.parseColor(COLOR_YELLOW));
			img1.setImageResource(R.drawable.xin_press);
			break;
		case 2:
			tv21.setTextColor(Color.parseColor(COLOR_YELLOW));
			img21.setImageResource(R.drawable.tuangou2);
			break;
		case 3:
			tv2.setTextColor(Color.parseColor(COLOR_YELLOW));
			img2.setImageResource(R.drawable.goods_sel);
			break;
		case 4:
			tv3.setTextColor(Color.parseColor(COLOR_YELLOW));
			img3.setImageResource(R.drawable.ic_bangche_press);
			break;
		case 5:
			tv4.setTextColor(Color.parseColor(COLOR_YELLOW));
			img4.setImageResource(R.drawable.my_sel);
			break;
		}
		showFragment(currentIndex);
	}

	/**
	 * 将所有的Fragment都置为隐藏状态,用于对Fragment执行操作的事务
	 */
	public void hideFragments(FragmentTransaction ft) {
		// Each fragment is null until its tab is first opened, so only the ones created so far are
		// hidden.
		if (ziYingFrag != null)
			ft.hide(ziYingFrag);
		if (brandFrag != null)
			ft.hide(brandFrag);
		if (bangCheFrag != null)
			ft.hide(bangCheFrag);
		if (myFragment != null)
			ft.hide(myFragment);
		if (jimaiFragment != null)
			ft.hide(jimaiFragment);
	}

	private long mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back needs a double press to exit. mExitTime starts at 0, so the first press is
			// always more than 2000 ms later and shows the toast. A second press 1500 ms after
			// that finishes the activity, while one 2500 ms later only shows the toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastUtil.show(this, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Back is consumed in both branches, so the default back handling never runs.
			isReturn = true;
		} else {
			isReturn = super.onKeyDown(keyCode, event);
		}
		return isReturn;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes the side menu if it is open, so the screen comes back showing its content.
		if (menu.isShown()) {
			menu.showContent();
		}
		// Location is retried on every resume until a fix succeeds. At startup LOCATION_SUCCESS is
		// still false, so this runs right after onCreate's own initLocation, stops that client and
		// shows a fresh spinner.
		if(!CommonUtil.LOCATION_SUCCESS){
			initLocation();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The shared client is stopped and nulled, so the next initLocation builds a new
		// LocationClient. The spinner is dropped so it cannot outlive the paused screen.
		if (CommonUtil.mLocClient != null) {
			CommonUtil.mLocClient.stop();
			CommonUtil.mLocClient = null;
		}
		if (mpDialog != null) {
			mpDialog.cancel();
			mpDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {
	}

	@Override
	public void onItemClicked(int position) {
		// Menu positions: 0 opens the scanner, 1 opens the map point picker for a result, and 2
		// and 3 open the same map activity with marking 2 and 1.
		switch (position) {
		case 0:
			Intent intent = new Intent();
			intent.setClass(MainActivity2.this, CaptureActivity.class);
			startActivity(intent);
			break;
		case 1:
			Intent intent1 = new Intent(MainActivity2.this,
					SeleBmapPointActivity.class);
			startActivityForResult(intent1, START_BAIDU_MAP);
			break;
		case 2:
			Intent intent2 = new Intent();
			intent2.putExtra("marking", 2);
			intent2.setClass(this, MapLocationOfVideoActivity.class);
			startActivity(intent2);
			break;
		case 3:
			Intent intent3 = new Intent();
			intent3.putExtra("marking", 1);
			intent3.setClass(this, MapLocationOfVideoActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	/**
	 * Request code matched in onActivityResult. Only its equality with the value passed to
	 * startActivityForResult matters.
	 */
	private final int START_BAIDU_MAP = 17;

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent retData) {
		super.onActivityResult(requestCode, resultCode, retData);
		switch (requestCode) {
		case START_BAIDU_MAP:
			// A null result leaves DEFAULT_POINT unchanged. Missing extras read as 0.0. The string
			// is built latitude first, so lat 31.2 and lon 121.5 give "(31.2,121.5)".
			if (retData != null) {
				Bundle bundle = retData.getExtras();
				double lat = bundle.getDouble("lat");
				double lon = bundle.getDouble("lon");
				CommonUtil.DEFAULT_POINT = "(" + lat + "," + lon + ")";
			}
			break;
		}
	}

	/**
	 * Receives fixes from the shared client. Any callback dismisses the spinner. A non-null fix is
	 * copied into CommonUtil.mLocData and written to DEFAULT_POINT longitude first.
	 * LOCATION_SUCCESS is then set and the client stopped, so each start yields one fix even
	 * though a scan span is configured.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mpDialog != null)
				mpDialog.cancel();
			// A null location only closes the spinner. LOCATION_SUCCESS stays false, so the next
			// onResume starts another attempt.
			if (location != null)
				try {
					CommonUtil.mLocData.latitude = location.getLatitude();
					CommonUtil.mLocData.longitude = location.getLongitude();
					CommonUtil.mLocData.accuracy = location.getRadius();
					CommonUtil.mLocData.direction = location.getDerect();
					CommonUtil.DEFAULT_POINT = "("
							+ CommonUtil.mLocData.longitude + ","
							+ CommonUtil.mLocData.latitude + ")";
					CommonUtil.LOCATION_SUCCESS = true;
					if (CommonUtil.mLocClient != null) {
						CommonUtil.mLocClient.stop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	private ProgressDialog mpDialog;

	private void showProgressDialog() {
		// Any earlier spinner is cancelled before the field is replaced, so no older dialog is
		// left on screen. The new one is cancelable, so the user can dismiss it before a fix
		// arrives.
		if (mpDialog != null) {
			mpDialog.cancel();
		}
		mpDialog = new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setTitle("正在定位");
		mpDialog.setIcon(R.drawable.icon_geo);
		mpDialog.setMessage("正在定位……");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);
		mpDialog.show();
	}
	// -----定位信息中-----//

	private void initLocation() {
		// 定位初始化
		if (CommonUtil.mLocClient != null) {
			CommonUtil.mLocClient.stop();
		} else {
			CommonUtil.mLocClient = new LocationClient(getApplicationContext());
		}
		if (CommonUtil.mLocData == null) {
			CommonUtil.mLocData = new LocationData();
		}
		// Unregistering first means the same listener instance is never registered twice, which
		// would deliver each fix twice.
		CommonUtil.mLocClient.unRegisterLocationListener(myListener);
		CommonUtil.mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// The scan span is in milliseconds, so 100000 asks for a fix every 100 s. The listener
		// still stops the client after the first one.
		option.setScanSpan(100000);
		CommonUtil.mLocClient.setLocOption(option);
		CommonUtil.mLocClient.start();
		showProgressDialog();
	}

	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Both push ids saved by PushSP are needed; if either is empty the method logs and returns
	 * without a request. A response with flat 0 stores the card id, so onCreate skips later binds.
	 * A network error stores 0, which never equals a positive id, so the next launch tries again.
	 */
	private void bingCardToPush(final long cardId) {
		String pushUserId = PushSP.getPushUserId(this);
		if (StringUtil.isEmpty(pushUserId)) {
			Log.e("push", "百度推送userid为空");
			return;
		}
		String pushChannelId = PushSP.getPushChannelId(this);
		if (StringUtil.isEmpty(pushChannelId)) {
			Log.e("push", "百度推送channelid为空");
			return;
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("userId", pushUserId);
		reMap.put("channelId", pushChannelId);
		reMap.put("fixing", 1);
		reMap.put("division", 2);
		reMap.put("applyid", cardId);
		Log.e("response", "----pushUserId：" + pushUserId + "------pushChannelId："
				+ pushChannelId + "-----cardId：" + cardId);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"warn/AndroidsendServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", "示例百度推送：" + response);
							if (jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								if (flat == 0) { // 推送绑定成功
									PushSP.setCardId(MainActivity2.this, cardId);
									Log.e("response", "推送cardid：" + cardId
											+ "success");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						PushSP.setCardId(MainActivity2.this, 0L);
						Log.e("response", "推送cardid：" + cardId + "error");
					}
				});
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}

	/**
	 * Sends the hard-coded edition string with marking 1. Only flat 1 leads on: obj holds a nested
	 * JSON string that is parsed again for url, content and marking. Other flat values are
	 * ignored, and the error listener is null.
	 */
	private void checkCurrentVersion() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", 1);
		reMap.put("edition", "1.9.00");
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"TEditionrecordServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								switch (flat) {
								case 1:// 发现新版本
									JSONObject obj = new JSONObject(jsonObject
											.getString("obj"));
									String url = obj.getString("url");
									String content = obj.getString("content");
									int marking = obj.getInt("marking");
									showDialog(url, marking, content);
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

	private void showDialog(final String url, final int marking,
			final String content) {
		// Blank or null content gives the generic prompt; otherwise the content follows an "update
		// content" prefix.
		String msg = content;
		if (msg == null || "".equals(msg.trim())) {
			msg = "发现新版本，是否更新？";
		} else {
			msg = "更新内容：\n" + content;
		}
		// Despite its name this holds the download URL, which each button opens with an
		// ACTION_VIEW intent.
		final String message = url;
		AlertDialog dialog = null;
		// marking 0 gives a dismissible dialog with a skip button. marking 1 gives a
		// non-cancelable dialog with only the update button. Any other value leaves dialog null,
		// so nothing is shown.
		if (marking == 0) { // 可以不更新的
			dialog = new AlertDialog.Builder(this).setTitle("版本更新")
					.setMessage(msg)
					.setNegativeButton("暂不更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton("立即更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									Uri contentUrl = Uri.parse(message);
									intent.setData(contentUrl);
									startActivity(intent);
								}
							}).create();
		} else if (marking == 1) { // 必须更新的
			dialog = new AlertDialog.Builder(this).setTitle("版本更新")
					.setMessage(msg)
					.setPositiveButton("立即更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									Uri contentUrl = Uri.parse(message);
									intent.setData(contentUrl);
									startActivity(intent);
									// After opening the URL the forced dialog builds and shows
									// itself again, so the user always comes back to it and cannot
									// get past it.
									showDialog(url, marking, content); // 再次弹出，不能跳过更新
								}
							}).create();
			dialog.setCancelable(false);
		}
		if (dialog != null)
			dialog.show();
	}
}
