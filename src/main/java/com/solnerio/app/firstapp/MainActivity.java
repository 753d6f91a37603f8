/*
 * Hosts the app's main screen: four tabs in a FragmentTabHost, a right-hand sliding menu, and a
 * search bar whose search type follows the selected tab. onCreate builds the tabs and menu, starts
 * Baidu location, asks the server whether a newer version exists, forwards any pending
 * notifications and binds the member card to push. A location fix is written into shared static
 * fields on CommonUtil and then the current tab's fragment is told to refresh, on the assumption
 * that it is a BaseFragment. The shared location client is stopped and cleared in onPause, and
 * onResume starts it again if no fix has been obtained yet.
 */
package com.solnerio.app.firstapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.solnerio.app.adapter.MenuListAdapter;
import com.solnerio.app.firstapp.brand.BrandProductFragment1;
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

public class MainActivity extends ActionBarActivity implements
		View.OnClickListener, ItemSelectedListener {

	/**
	 * Created in onCreate; onResume relies on it being non-null.
	 */
	SlidingMenu menu;

	private FragmentTabHost mTabHost = null;
	private View indicator = null;

	/**
	 * Time of the last back press that showed the exit hint; a second press within 2000 ms closes
	 * the screen.
	 */
	private long mExitTime;
	private RelativeLayout mRelativeLayout;
	private TextView tvTitle;

	/**
	 * A single listener instance, registered with the shared client on every initLocation call.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Spinner shown while locating; cancelled when a fix arrives or the screen pauses.
	 */
	private ProgressDialog mpDialog;

	/**
	 * Tab tags; onTabChanged compares against them to choose the search type and the bar
	 * visibility.
	 */
	private final String SERVICE = "service";
	private final String GOODS = "goods";
	private final String MY = "my";
	private final String TUANGOU = "tuangou";
	private final String JIMAI = "jimai";
	/**
	 * Request code for the map point picker, matched in onActivityResult.
	 */
	private final int START_BAIDU_MAP = 17;
	/**
	 * Passed to SearchActivity: 1 for the service tab, 2 for goods, 3 for the consignment tab.
	 */
	private int mark = 1;//搜索类型

	/**
	 * 创建Activity时所调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_main);
		// Any non-null value, whatever its content, makes the screen open on the second tab.
		String gotoshop = getIntent().getStringExtra("gotoshop");
		
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup has to run before addTab so the tab host knows its fragment manager and content
		// container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// Each call inflates a fresh indicator view; the variable is only reused as a holder.
		indicator = getIndicatorView("逛邻郎", R.layout.item_service);
		mTabHost.addTab(mTabHost.newTabSpec(SERVICE).setIndicator(indicator),
				ZiYingServiceFragment.class, null);
		indicator = getIndicatorView("寄卖", R.layout.item_jimai);
		mTabHost.addTab(mTabHost.newTabSpec(JIMAI).setIndicator(indicator),
				BangCheFragment.class, null);
		indicator = getIndicatorView("直购", R.layout.item_goods);
		mTabHost.addTab(mTabHost.newTabSpec(GOODS).setIndicator(indicator),
				BrandProductFragment1.class, null);
		indicator = getIndicatorView("我的", R.layout.item_my);
		mTabHost.addTab(mTabHost.newTabSpec(MY).setIndicator(indicator),
				MyFragment2.class, null);

		initLocation();
		
		if(gotoshop!=null){
			// Index 1 is the second tab added, the consignment (JIMAI) tab.
			mTabHost.setCurrentTab(1);
		}
		tvTitle = (TextView) findViewById(R.id.main_title_tv);
		tvTitle.setText("邻郎服务");

		Button btnMenu = (Button) findViewById(R.id.main_menu);

		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setBehindWidth(280);
		menu.setMenu(R.layout.menu);
		ListView listView = (ListView) menu.findViewById(R.id.menu_list);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.main_view_search);
		// The activity itself is passed as the listener, so menu taps arrive in onItemClicked.
		MenuListAdapter adapter = new MenuListAdapter(this, this);
		listView.setAdapter(adapter);

		// Asynchronous; any update dialog appears once the server replies.
		checkCurrentVersion();
		String noti = getIntent().getStringExtra("listNoti");
		// A null value, an empty string or an empty JSON array "[]" means there is nothing to
		// show.
		if (null != noti && !noti.equals("") && !noti.equals("[]")) {
			Intent in = new Intent();
			in.setClass(this, ReadInformsActivity.class);
			in.putExtra("listNoti", noti);
			in.putExtra("marking", 1);
			startActivity(in);
		}

		ShopSP.setLastLoginInfo(this, 1);

		// This listener is registered after the initial tab is chosen, so it runs only on later
		// tab changes.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (GOODS.equals(tabId)) {
					mRelativeLayout.setVisibility(View.VISIBLE);
					mark = 2;
				} else if (SERVICE.equals(tabId)) {
					mRelativeLayout.setVisibility(View.VISIBLE);
					mark = 1;
				} else if (TUANGOU.equals(tabId)) {
					mRelativeLayout.setVisibility(View.VISIBLE);
					mark=3;
				}else if (JIMAI.equals(tabId)) {
					// The consignment tab removes both the search bar and the title from the
					// layout entirely.
					mRelativeLayout.setVisibility(View.GONE);
					tvTitle.setVisibility(View.GONE);
					mark=3;
				} else {
					tvTitle.setText("我的信息");
					tvTitle.setVisibility(View.VISIBLE);
					mRelativeLayout.setVisibility(View.INVISIBLE);
				}
			}
		});

		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.showMenu();
			}
		});
		
		findViewById(R.id.view_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent();
				in.putExtra("mark", mark);
				in.setClass(MainActivity.this, SearchActivity.class);
				startActivity(in);
				
			}
		});
		
		long cardId = CommonUtil.getVipId(this);
		// Binds only for a positive VIP id that the push store is not already bound to, so a
		// successful bind is not repeated on every launch.
		if(cardId>0&&!PushSP.isThisCardId(this, cardId)){
			bingCardToPush(cardId);
		}

	}
	
	/**
	 * The layout must contain a TextView with id tabText, which receives the tab name.
	 */
	private View getIndicatorView(String name, int layoutID) {
		View v = getLayoutInflater().inflate(layoutID, null);
		TextView tv = (TextView) v.findViewById(R.id.tabText);
		tv.setText(name);
		return v;
	}

	/**
	 * 键盘事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: presses at 0 ms and 1500 ms close the screen; presses at 0 ms and 2500 ms
			// just show the hint a second time.
			if ((System.currentTimeMillis() - this.mExitTime) > 2000L)
			{
				ToastUtil.show(this, "再按一次退出程序");
				this.mExitTime = System.currentTimeMillis();
			}
			else
			{
				finish();
			}
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes the sliding menu if it was left open.
		if (menu.isShown()) {
			menu.showContent();
		}

		// Retries location only until a fix has succeeded once, since the listener sets this flag.
		if (!CommonUtil.LOCATION_SUCCESS) {
			initLocation();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 暂停时销毁定位
		if (CommonUtil.mLocClient != null) {
			CommonUtil.mLocClient.stop();
			CommonUtil.mLocClient = null;
		}
		if (mpDialog != null) {
			mpDialog.cancel();
			mpDialog = null;
		}
	}

	/**
	 * 销毁时所调用
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTabHost = null;
	}

	/**
	 * Reuses the shared client if it exists, stopping it before restarting, otherwise creates one
	 * on the application context; LocationData is created once and then shared.
	 */
	private void initLocation() {
		// 百度地图定位
		if (CommonUtil.mLocClient != null) {
			CommonUtil.mLocClient.stop();
		} else {
			CommonUtil.mLocClient = new LocationClient(getApplicationContext());
		}
		if (CommonUtil.mLocData == null) {
			CommonUtil.mLocData = new LocationData();
		}
		CommonUtil.mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// The repeat interval is in milliseconds, but the listener stops the client after its
		// first fix in any case.
		option.setScanSpan(100000);
		CommonUtil.mLocClient.setLocOption(option);
		CommonUtil.mLocClient.start();

		// showProgressDialog cancels any earlier dialog first, so only one is ever tracked.
		showProgressDialog();
	}

	// 定位
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The dialog is cancelled even when the location is null.
			if (mpDialog != null) {
				mpDialog.cancel();
			}

			if (location == null)
				return;
			try {
				CommonUtil.mLocData.latitude = location.getLatitude();
				CommonUtil.mLocData.longitude = location.getLongitude();
				CommonUtil.mLocData.accuracy = location.getRadius();
				CommonUtil.mLocData.direction = location.getDerect();
				// Stored as "(longitude,latitude)", e.g. longitude 116.4 and latitude 39.9 give
				// "(116.4,39.9)".
				CommonUtil.DEFAULT_POINT = "("+CommonUtil.mLocData.longitude+","+CommonUtil.mLocData.latitude+")";
				CommonUtil.LOCATION_SUCCESS = true;

				if (CommonUtil.mLocClient != null) {
					CommonUtil.mLocClient.stop();
				}

				// The cast to BaseFragment and the lookup by current tag sit inside the try, so a
				// missing or different fragment is only printed, not thrown.
				Fragment fragment = getSupportFragmentManager()
						.findFragmentByTag(mTabHost.getCurrentTabTag());
				((BaseFragment) fragment).resfreshUi();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	/**
	 * Any spinner already showing is cancelled before a new one replaces the field.
	 */
	private void showProgressDialog() {
		if (mpDialog != null) {
			mpDialog.cancel();
		}
		mpDialog = new ProgressDialog(this);
		// 设置进度条风格为圆形
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 标题
		mpDialog.setTitle("正在定位");
		mpDialog.setIcon(R.drawable.icon_geo);
		// 设置ProgressDialog 提示信息
		mpDialog.setMessage("正在定位……");
		// 设置ProgressDialog 的进度条是否不明确
		mpDialog.setIndeterminate(false);
		// 设置ProgressDialog 是否可以按退回按键取消
		mpDialog.setCancelable(true);
		// 让ProgressDialog显示
		mpDialog.show();
	}

	@Override
	public void onClick(View view) {
	}

	// 百度推送绑定设备id
	private void bingCardToPush(final long cardId) {
		final String pushUserId = PushSP.getPushUserId(MainActivity.this);
		if (StringUtil.isEmpty(pushUserId)) {
			Log.e("push", "百度推送userid为空");
			return;
		}
		final String pushChannelId = PushSP.getPushChannelId(MainActivity.this);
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

		Log.e("response", "----pushUserId：" + pushUserId +"------pushChannelId："+pushChannelId+"-----cardId："+cardId);
		LlJsonHttp request = new LlJsonHttp(this,
				Request.Method.POST, "warn/AndroidsendServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", "邻郎百度推送：" + response);
							if (jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								// flat 0 is the server's success value; saving the card id makes
								// later launches skip the bind.
								if (flat == 0) {
									// 设置绑定的cardid
									PushSP.setCardId(MainActivity.this, cardId);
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
						// 绑定失败
						PushSP.setCardId(MainActivity.this, 0L);// 重置cardid
						// On a network failure the stored card id is reset to 0, so the next
						// launch sees a different id and tries again.
						Log.e("response", "推送cardid：" + cardId + "error");
					}
				});
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}

	/**
	 * Sends the fixed version string; only flat 1 triggers a dialog, built from the JSON string in
	 * "obj" (its url, content and marking). No error listener is given, so request failures show
	 * nothing.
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
								case 1:
									JSONObject obj = new JSONObject(
											jsonObject.getString("obj"));
									final String desc = obj.getString("url");
									final String content = obj
											.getString("content");
									final int marking = obj.getInt("marking"); // 0为提示用户更新，1为强制升级
									showDialog(desc, marking, content);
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

	/**
	 * message is the download URL opened in a browser. Blank content falls back to a generic
	 * prompt. marking 0 offers a "later" choice; marking 1 cannot be cancelled and shows itself
	 * again after opening the browser; any other value shows no dialog.
	 */
	private void showDialog(final String message, final int marking,
			final String content) {
		AlertDialog dialog = null;
		String c = content;
		if (c == null || "".equals(c.trim())) {
			c = "发现新版本，是否更新？";
		} else {
			c = "更新内容：" + "\n" + content;
		}
		if (marking == 0) {
			dialog = new AlertDialog.Builder(this)
					.setTitle("版本更新")
					.setMessage(c)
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
									Uri content_url = Uri.parse(message);
									intent.setData(content_url);
									startActivity(intent);
								}
							}).create();
		} else if (marking == 1) {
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
									Uri content_url = Uri.parse(message);
									intent.setData(content_url);
									startActivity(intent);
									// 强制升级时重新弹出对话框
									showDialog(message, marking, content);
								}
							}).create();
			dialog.setCancelable(false);
		}

		if (dialog != null)
			dialog.show();
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	/**
	 * Menu positions: 0 opens the QR scanner, 1 opens the map point picker for a result, 2 and 3
	 * open MapLocationOfVideoActivity with marking 2 and 1.
	 */
	@Override
	public void onItemClicked(int position) {
		switch (position) {
		case 0:
			Intent intent = new Intent();
			intent.setClass(this, CaptureActivity.class);
			startActivity(intent);
			break;
		case 1:
			Intent intent2 = new Intent(this,SeleBmapPointActivity.class);
			startActivityForResult(intent2, START_BAIDU_MAP);
			break;
		case 2:
			Intent i=new Intent();
			i.putExtra("marking", 2);
			i.setClass(this, MapLocationOfVideoActivity.class);
			startActivity(i);
			break;
		case 3:
			Intent in=new Intent();
			in.putExtra("marking",1);
			in.setClass(this, MapLocationOfVideoActivity.class);
			startActivity(in);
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
			// A null intent, for example when the picker is backed out of, leaves the current
			// point unchanged.
			if (data != null) {
				Bundle bundle = data.getExtras();
				double lat = bundle.getDouble("lat");
				double lon = bundle.getDouble("lon");
				// Stored as "(lat,lon)", e.g. lat 39.9 and lon 116.4 give "(39.9,116.4)".
				CommonUtil.DEFAULT_POINT = "("+lat+","+lon+")";
				
				FragmentManager fragmentManager = getSupportFragmentManager();
				// The fragment of the current tab is cast to BaseFragment and told to refresh with
				// the new point.
				Fragment fragment =  fragmentManager.findFragmentByTag(mTabHost.getCurrentTabTag());
				((BaseFragment) fragment).resfreshUi();
			}
			break;
		default:
			break;
		}
	}
	
	
}
