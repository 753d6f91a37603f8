/*
 * Runs a satellite shop's open/closed switch and a set of tiles that open other shop screens.
 * onCreate sets up a Baidu reverse geocoder, starts one location fix, and posts a state request
 * whose reply fills `state` and the flags that decide how the tiles behave. The location listener
 * stores the fix and reverse-geocodes it into `address`. Tapping the checkbox asks for
 * confirmation, then posts a switch request carrying that point and address. After a successful
 * switch the state is fetched again, and resetView redraws the switch and error views from
 * `state`. No switch request goes out until a location has arrived.
 */
package com.solnerio.app.shop.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solnerio.app.bmap.LocationResultListener;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.fragment.DianshangProductApproveListActivity;
import com.solnerio.app.shop.fragment.ProductApproveListActivity;
import com.solnerio.app.shop.mobile.prodmanager.DianshangPutAwayInMobileActivity;
import com.solnerio.app.shop.mobile.prodmanager.PutAwayInMobileActivity;
import com.solnerio.app.shop.shopinfo.AllOrderActivity;
import com.solnerio.app.shop.shopinfo.ShopInfoMaintainActivity;
import com.solnerio.app.timepick.ScreenInfo;
import com.solnerio.app.timepick.WheelMain;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.TimePickerPop2;
import com.solnerio.app.wode.LinshouCollectActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺管理页
 */
public class SateliteShopActivity extends Activity implements
		ItemSelectedListener, View.OnClickListener, TimePickerPop2.TimePickerPopListener,
		OnGetGeoCoderResultListener, LocationResultListener {

	private SolnerioApplication app;
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	private LocationClient mLocationClient;
	private GeoCoder mGeocoder;
	private BDLocation locations;
	private String address;
	private int countsumChl;
	private TextView count4;
	private Handler handler;

	private View errotLayout, switchLayout;
	private TextView tvFlag, tvAddress;
	private CheckBox checkBox;
	private boolean check;
	// mark 0:开工 1:打烊  2:强制打烊
	private int state; // -1表示网络不可用
	private final String[] tips = { "开工中", "打烊中", "强制打烊中" };
	private final String KAI_GONG = "已开工";
	private final String DA_YANG = "已打烊";
	private String valideTime;
	private String valide;

	private TimePickerPop2 mTimePickerPop;

	/**
	 * The client is built and configured only once, with GPS on, addresses requested, bd09ll
	 * coordinates and a 1000 ms scan span. Every call starts it again. The listener stops it after
	 * the first non-null fix, so each start yields one stored location.
	 */
	private void getLocation() {
		// 获取位置
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this);
			mLocationClient.registerLocationListener(new LocationListener());
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setIsNeedAddress(true);
			option.setCoorType("bd09ll");
			option.setScanSpan(1000);
			mLocationClient.setLocOption(option);
		}
		mLocationClient.start();

	}

	/**
	 * marking indexes `tips`, so only 0, 1 and 2 are valid; any other value throws at
	 * tips[marking]. Callers pass 0 to open, 1 to close and 2 to force-close.
	 */
	private void changeState(final int marking) {
		if (locations == null) {
			ToastUtil.show(SateliteShopActivity.this, "还未成功获取您的位置，请稍后");
			return;
		} else {
			// The point is written longitude first: longitude 116.4 and latitude 39.9 give
			// "(116.4,39.9)".
			StringBuilder sb = new StringBuilder();
			sb.append("(").append(locations.getLongitude()).append(",")
					.append(locations.getLatitude()).append(")");

			if (app == null)
				app = (SolnerioApplication) getApplication();

			if (mLoadingDialog == null)
				mLoadingDialog = new LoadingDialog(this);

			mLoadingDialog.setTitle(tips[marking]);
			mLoadingDialog.show();

			// The switch stays hidden while the request runs. It comes back through resetView,
			// either after the follow-up getState or on the failure branch below.
			switchLayout.setVisibility(View.GONE);

			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("qianYueId", app.getUser_2().getQianYueId());
			reMap.put("marking", marking);
			reMap.put("point", sb.toString());
			reMap.put("address", address);

			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
					"shop/ShortcutSwitchServlet", reMap,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								mLoadingDialog.dismiss();
								JSONObject jsonObject = new JSONObject(response);
								// flat 0 means the switch was accepted, so the real state is read
								// back from the server. flat 2 asks the user whether to
								// force-close. Any other flat redraws the old state and shows the
								// server's desc.
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									ToastUtil.show(SateliteShopActivity.this,
											jsonObject.getString("desc"));
									if (marking == 0) {
										
									} 
									getState();

								} else if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 2) {
									showDialog();
								} else {
									resetView();
									ToastUtil.show(SateliteShopActivity.this,
											jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								// If the reply can't be parsed, the state is re-synced instead of
								// guessed.
								getState();
								ToastUtil.show(SateliteShopActivity.this,
										"JSONException");
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							getState();
							ToastUtil.show(SateliteShopActivity.this,
									"网络错误，请退出重试");
						}
					});

			// The queue is fetched lazily and shared with getState; whichever runs first creates
			// it.
			if (rq == null)
				rq = VolleyHttp.getAppRequestQueue(this);

			rq.add(request);
		}
	}

	/**
	 * onCreate registers this activity as the geocoder listener, so the reverse-geocode result
	 * started here arrives in onGetReverseGeoCodeResult.
	 */
	private class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				ToastUtil.show(SateliteShopActivity.this, "定位失败");
				return;
			} else {
				// The fix is saved before geocoding. changeState can therefore run with a point
				// even if the address has not come back yet.
				locations = location;
				LatLng ptCenter = new LatLng(location.getLatitude(),
						location.getLongitude());
				mGeocoder.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));
				mLocationClient.stop();
			}
		}

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		// On a null or failed result the previous address is kept. Before the first success that
		// value is null, and changeState sends it as is.
		if (reverseGeoCodeResult == null
				|| reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR)
			return;

		address = reverseGeoCodeResult.getAddress();
		if(address != null){
		}
	}

	@Override
	public void onLocationResult(boolean isSuccess, double longitude, double latitude) {
		
	}
	@Override
	public void onLocReusultOnlOnce(boolean isSuccess, double longitude, double latitude) {
	}
	@Override
	public void onLocReusultError(int errorCode, String errorMsg) {
	}
	
	
	
	
	
	/**
	 * Shown when the server answers a switch with flat 2. Confirming resends the switch with
	 * marking 2. Any dismissal, including the one after a button press, calls resetView, so the
	 * switch becomes visible again with the state it had before.
	 */
	private void showDialog() {

		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("您是否强制打烊？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				changeState(2);
			}

		}).create();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				resetView();
			}
		});

		dialog.show();
	}

	/**
	 * A state of 0 gets the opening prompt; every other value gets the closing prompt. Cancel
	 * sends nothing, and the checkbox keeps the value resetView last gave it.
	 */
	private void askIsToChangeState(final int state) {
		String msg = null;
		if (state == 0)
			msg = "开工后请记得打烊哦，您确定要开工吗?";
		else
			msg = "您是否将卫星店铺状态改为打烊状态?";
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(msg)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						changeState(state);
					}
				}).create();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});

		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_satelite_shop);

		// The geocoder must exist before getLocation, because the location listener calls
		// reverseGeoCode on it.
		mGeocoder = GeoCoder.newInstance();
		mGeocoder.setOnGetGeoCodeResultListener(this);

		getLocation();
		// The reply's callbacks use views found further down in this method. Volley delivers the
		// reply on the main thread after onCreate has returned, so by then those fields are
		// assigned.
		getState();

		findViewById(R.id.rl_1).setOnClickListener(this);
		findViewById(R.id.rl_2).setOnClickListener(this);
		findViewById(R.id.rl_3).setOnClickListener(this);
		findViewById(R.id.rl_4).setOnClickListener(this);
		findViewById(R.id.rl_5).setOnClickListener(this);
		findViewById(R.id.rl_6).setOnClickListener(this);
		findViewById(R.id.rl_7).setOnClickListener(this);
		findViewById(R.id.rl_8).setOnClickListener(this);
		// rl_10 only gets its click listener in getState, and only when the server reports
		// resalesign.
		rl_10 = (RelativeLayout) findViewById(R.id.rl_10);
		count4 = (TextView) findViewById(R.id.count4);
		View back = findViewById(R.id.shop_title_back);
		
		findViewById(R.id.btn_history).setOnClickListener(this);
		back.setOnClickListener(this);
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		tvTitleName.setOnClickListener(this);
		tvTitleName.setText(R.string.title_activity_satelite_activity);

		errotLayout = findViewById(R.id.error_layout);
		switchLayout = findViewById(R.id.switch_layout);

		tvFlag = (TextView) findViewById(R.id.textView1);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap has already flipped the box. Setting it back to `check` keeps it showing
				// the server state until a switch succeeds. If the shop is open (true), the user
				// is asked to close (1); otherwise to open (0).
				checkBox.setChecked(check);
				if (SateliteShopActivity.this.check)
					askIsToChangeState(1);
				else
					askIsToChangeState(0);
			}
		});

		errotLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error layout hides it and retries the state request.
				errotLayout.setVisibility(View.GONE);
				getState();
			}
		});
	}

	/**
	 * resalesign, isdianshang and isreadsupro hold the defaults until the first successful
	 * getState overwrites them.
	 */
	private boolean resalesign = false;
	/**
	 * 0 means no qualification. Tapping rl_5 or rl_6 in that case shows a toast and stops that
	 * tile from being clickable.
	 */
	private int isdianshang;
	/**
	 * Only passed along as an extra to LinlangxieyiActivity.
	 */
	private int isreadsupro;
	private RelativeLayout rl_10;

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {

	}

	/**
	 * Positions 0 to 3 open the same screens as tiles rl_1, rl_2, rl_3 and rl_4. Any other
	 * position does nothing.
	 */
	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		switch (position) {
		case 0:
			in.setClass(this, ProductApproveListActivity.class);
			startActivity(in);

			break;
		case 1:
			in.setClass(this, PutAwayInMobileActivity.class);
			startActivity(in);

			break;
		case 2:
			in.setClass(this, LinlangxieyiActivity.class);
			in.putExtra("isreadsupro", isreadsupro);
			startActivity(in);

			break;
		case 3:
			in.setClass(this, AllOrderActivity.class);
			startActivity(in);

			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_tv:
			Intent intent1 = new Intent();
			intent1.setClass(this, SolnerioJingyingServerActivity.class);
			startActivity(intent1);
			break;
		case R.id.shop_title_back:
			finish();
			break;
			
		case R.id.btn_history:
			Intent in = new Intent();
			in.setClass(this, SwitchHistoryActivity.class);
			startActivity(in);
			break;
			
		case R.id.rl_5:

			if (isdianshang == 0) {
				// Once made unclickable, the tile stops firing onClick, so this toast appears at
				// most once per tile while the activity is open.
				findViewById(R.id.rl_5).setClickable(false);
				ToastUtil.show(this, "您还没有邻郎店商资格！");
			} else {
				Intent in5 = new Intent();
				in5.setClass(this, DianshangProductApproveListActivity.class);
				startActivity(in5);
			}

			break;
		case R.id.rl_3:
			Intent in3 = new Intent();
			in3.setClass(this, LinlangxieyiActivity.class);
			in3.putExtra("isreadsupro", isreadsupro);
			startActivity(in3);
			break;
		case R.id.rl_1:// 商品审核
			Intent in1 = new Intent();
			in1.setClass(this, ProductApproveListActivity.class);
			startActivity(in1);

			break;
		case R.id.rl_2:// 已审商品
			Intent in2 = new Intent();
			in2.setClass(this, PutAwayInMobileActivity.class);
			startActivity(in2);
			break;

		case R.id.rl_4:// 查看订单
			Intent in4 = new Intent();
			in4.setClass(this, AllOrderActivity.class);
			startActivity(in4);

			break;
		case R.id.rl_10:
			Intent in10 = new Intent();
			in10.setClass(this, LinshouCollectActivity.class);
			startActivity(in10);

			break;
		case R.id.rl_6:// 邻郎店商
			if (isdianshang == 0) {
				findViewById(R.id.rl_6).setClickable(false);
				ToastUtil.show(this,"您还没有邻郎店商资格！");
			} else {
		    Intent in6 = new Intent();
			in6.setClass(this, DianshangPutAwayInMobileActivity.class);
			startActivity(in6);
			}
		    break;
		    
		case R.id.rl_7:// 地址迁移申请
			Intent in7 = new Intent();
			in7.setClass(this, ShopMobileAddressMoveActivity.class);
			startActivity(in7);
			break;
		case R.id.rl_8:
			Intent in8 = new Intent();
			in8.setClass(this, ShopInfoMaintainActivity.class);
			startActivity(in8);
			break;

		default:
			break;
		}
	}

	/**
	 * Posts only qianYueId. It shares the loading dialog and queue with changeState, creating them
	 * if this runs first.
	 */
	private void getState() {
		if (mLoadingDialog == null)
			mLoadingDialog = new LoadingDialog(this);

		if (app == null)
			app = (SolnerioApplication) getApplication();

		mLoadingDialog.setTitle("同步状态中");
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", app.getUser_2().getQianYueId());

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/ShortcutStateServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// "obj" arrives as a string that holds JSON, so it is parsed again
								// for each field. If any listed key is missing, a JSONException is
								// thrown and the catch below shows the error layout.
								String obj = jsonObject.getString("obj");
								// 0, 1 or 2 as in the marking note on the field; resetView draws
								// from this value.
								state = new JSONObject(obj).getInt("marking");
								isreadsupro = new JSONObject(obj).getInt("isreadsupro");
								countsumChl = new JSONObject(obj).getInt("countsumChl");
								isdianshang = new JSONObject(obj).getInt("isdianshang");

								resalesign = new JSONObject(obj).getBoolean("resalesign");
								saleAddress = new JSONObject(obj).getString("saleAddress");
								tvAddress.setText(saleAddress);
								
								if (resalesign) {
									rl_10.setVisibility(View.VISIBLE);
									rl_10.setOnClickListener(SateliteShopActivity.this);
								} else {
									rl_10.setVisibility(View.GONE);

								}
								// These three tiles are hidden after every successful sync,
								// whatever flags the reply carries.
								findViewById(R.id.rl_5).setVisibility(View.GONE);
								findViewById(R.id.rl_6).setVisibility(View.GONE);
								findViewById(R.id.rl_8).setVisibility(View.GONE);
								
								// The badge is only written when the count is nonzero, e.g. 3
								// gives "(3)".
								if(countsumChl != 0){
									count4.setVisibility(View.VISIBLE);
									count4.setText("(" + countsumChl + ")");
								}
								
								resetView();
							} else {
								// When flat is not 0, only the desc is shown. `state` and the
								// views keep their current values.
								ToastUtil.show(SateliteShopActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A malformed reply is handled like a network failure: -1 brings up
							// the tap-to-retry error layout.
							state = -1;
							resetView();
							ToastUtil.show(SateliteShopActivity.this, "网络错误，请重试");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						state = -1;
						resetView();
						ToastUtil.show(SateliteShopActivity.this, "网络错误，请退出重试");
					}
				});

		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);

		rq.add(request);
	}
	private String saleAddress;

	/**
	 * For 0, the box is checked, `check` is true and the open label is shown. Cases 1 and 2
	 * (closed and force-closed) are drawn the same way, unchecked and with the closed label.
	 */
	protected void resetView() {
		// Only -1, 0, 1 and 2 change the views. Any other marking leaves them as they were.
		switch (state) {
		case -1:
			errotLayout.setVisibility(View.VISIBLE);
			switchLayout.setVisibility(View.GONE);
			break;
		case 0:
			errotLayout.setVisibility(View.GONE);
			switchLayout.setVisibility(View.VISIBLE);
			check = true;
			checkBox.setChecked(check);
			tvFlag.setTextColor(getResources().getColor(R.color.small_tv_color));
			tvFlag.setText(KAI_GONG);

			break;
		case 1:
		case 2:
			errotLayout.setVisibility(View.GONE);
			switchLayout.setVisibility(View.VISIBLE);
			tvFlag.setText(DA_YANG);
			check = false;
			tvFlag.setTextColor(getResources().getColor(R.color.subtext));
			checkBox.setChecked(check);
			break;

		default:
			break;
		}
	}

	/**
	 * Only action 2 (auto-close time) is handled.
	 */
	@Override
	public void onHourNumberPickerChanged(int hour, int minute,
			int action) {

		// Hour and minute become strings, and TimeUtil joins them into a time. For action 2, that
		// time is appended after the date picked in showTimePickValide, separated by a space, and
		// checked there.
		final String h = TimeUtil.castNumberToString(hour);
		final String m = TimeUtil.castNumberToString(minute);
		String time = TimeUtil.addHourMinuteToTime(h, m);

		if (action == 2) {
			valideTime = time;

			// 设置的可用时间戳与当前时间差至少10分钟
			if (TimeUtil.isTimeBigCurrent2(valide + " " + valideTime)) {

				// When the check passes, the shop is switched to open with marking 0.
				changeState(0);
			} else {
				ToastUtil.show(this, "时间设置必须在10分钟后");

				// When the check fails, the picker reopens with the same action so the user can
				// pick again.
				showTimePicker(2);
			}
		}
	}

	private AlertDialog.Builder mAlertDialog;
	private WheelMain wheelMain;
	private View timepickerview;

	/**
	 * The date wheel starts at today's year, month and day. On confirm, only today or later is
	 * accepted. The date is then stored, any earlier time is cleared, and the time picker opens
	 * with action 2, whose callback finishes the flow. An earlier date shows a toast and stores
	 * nothing.
	 */
	private void showTimePickValide() {

		LayoutInflater inflater = LayoutInflater.from(this);
		timepickerview = inflater.inflate(R.layout.timepicker, null);
		timepickerview.findViewById(R.id.textView1).setVisibility(View.GONE);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);

		mAlertDialog = new AlertDialog.Builder(this);
		mAlertDialog.setTitle("选择自动打烊时间");

		mAlertDialog.setView(timepickerview);

		mAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				String time = wheelMain.getTime();
				if (TimeUtil.isTimeBigOrSameToday(time)) {
					valide = time;
					valideTime = null;

					showTimePicker(2);
				} else {
					ToastUtil.show(SateliteShopActivity.this, "不能选择今天以前的时间哦！");
				}
			}
		});

		mAlertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}

		});
		mAlertDialog.show();
	}


	/**
	 * The popup is built once with the first action passed in. Later calls reuse that instance and
	 * hand only the new action to show.
	 */
	private void showTimePicker(int action) {
		if (mTimePickerPop == null)
			mTimePickerPop = new TimePickerPop2(this, tvAddress, this, action);
		mTimePickerPop.show(action);
	}

	@Override
	protected void onDestroy() {
		// The location client and the geocoder are released before the superclass teardown.
		mLocationClient.stop();
		mGeocoder.destroy();
		super.onDestroy();
	}
}
