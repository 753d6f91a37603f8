/*
 * Shows a shop owner's dashboard. On every resume it syncs the shop's open or closed state and its
 * pending order counts from the server, it lets the owner change that state through a confirmation
 * dialog, and it routes taps on menu rows to other screens. A state change needs a location, so
 * onCreate starts a one-shot Baidu location fix; its coordinates, and the address reverse-geocoded
 * from them, are sent with each change. getState stores the server's marking in state and calls
 * resetView, which maps it onto the switch. changeState hides the switch while its request runs,
 * then refreshes through getState or restores the switch through resetView. Both requests share
 * one loading dialog and one lazily created Volley queue.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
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
import com.solnerio.app.firstapp.BrandOrderListActivity;
import com.solnerio.app.firstapp.HuiyuanLookOrderListActivity;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.shop.fragment.ProductApproveListActivity;
import com.solnerio.app.shop.shopinfo.AllOrderActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.wode.HuiYuanCollectActivity;
import com.solnerio.app.wode.LinshouCollectActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddShopActivity extends Activity implements OnClickListener,
		OnGetGeoCoderResultListener, LocationResultListener  {
	
	/**
	 * Loading-dialog titles indexed by the marking passed to changeState, so only 0, 1 and 2 are
	 * valid; for example changeState(2) shows the third entry.
	 */
	private final String[] tips = { "开工中", "打烊中", "强制打烊中" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_shop);

		findViewById(R.id.saomiao1).setOnClickListener(this);

		// These extras are read once and kept only so they can be forwarded unchanged when the
		// title or row rl_12 is tapped.
		shopDesc = getIntent().getStringExtra("shopDesc");
		shopImg = getIntent().getStringExtra("shopImg");
		shopName = getIntent().getStringExtra("shopName");
		shopAddress = getIntent().getStringExtra("shopAddress");
		jobendtime = getIntent().getStringExtra("jobendtime");
		downstarttime = getIntent().getStringExtra("downstarttime");
		jobstarttime = getIntent().getStringExtra("jobstarttime");
		jobsxiatime = getIntent().getStringExtra("jobsxiatime");

		date1 = getIntent().getStringExtra("date1");
		date2 = getIntent().getStringExtra("date2");
		date3 = getIntent().getStringExtra("date3");
		date4 = getIntent().getStringExtra("date4");

		tvAddress = (TextView) findViewById(R.id.address);
		tvAddress.setText(shopAddress);

		// The geocoder must exist before getLocation starts, because the location callback hands
		// every fix straight to it for reverse geocoding.
		mGeocoder = GeoCoder.newInstance();
		mGeocoder.setOnGetGeoCodeResultListener(this);
		getLocation();

		rl_10 = (RelativeLayout) findViewById(R.id.rl_10);
		rl_10.setOnClickListener(this);

		title = (TextView) findViewById(R.id.shop_title_tv);
		if (StringUtil.isNotEmpty(shopName)) {
			title.setText(shopName);
		} else {
			title.setText("小站商户");
		}
		title.setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);

		findViewById(R.id.rl_1).setOnClickListener(this);
		findViewById(R.id.rl_2).setOnClickListener(this);
		findViewById(R.id.ll_daijiedan).setOnClickListener(this);
		findViewById(R.id.ll_daipeisong).setOnClickListener(this);
		findViewById(R.id.ll_yiwancheng).setOnClickListener(this);
		findViewById(R.id.ll_yishixiao).setOnClickListener(this);
		findViewById(R.id.rl_12).setOnClickListener(this);
		findViewById(R.id.rl_13).setOnClickListener(this);
		findViewById(R.id.rl_14).setOnClickListener(this);
		findViewById(R.id.rl_15).setOnClickListener(this);
		findViewById(R.id.rl_16).setOnClickListener(this);

		btndaijiedan = (Button) findViewById(R.id.btn_daijiedan);// 待接单
		btndaipeisong = (Button) findViewById(R.id.btn_daipeisong);// 待配送
		btnyiwancheng = (Button) findViewById(R.id.btn_yiwancheng);// 已完成
		btnyishixiao = (Button) findViewById(R.id.btn_yishixiao);// 已失效
		rl3 = (RelativeLayout) findViewById(R.id.rl_3);// 精选产品上下架
		rl3.setOnClickListener(this);
		rl_11 = (RelativeLayout) findViewById(R.id.rl_11);// 线上商城
		rl_11.setOnClickListener(this);
		rl_11.setVisibility(View.VISIBLE);
		switchLayout = findViewById(R.id.switch_layout);

		findViewById(R.id.rl_4).setOnClickListener(this);// 所有订单

		findViewById(R.id.rl_5).setOnClickListener(this);// 当地品牌订单
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, including the first, so the switch, the order badges and the rl_10
		// row always reflect the server after returning from another screen.
		getState();
	}

	@Override
	protected void onDestroy() {
		// Stopping the client and destroying the geocoder here keeps their callbacks from reaching
		// a finished activity.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (mGeocoder != null) {
			mGeocoder.destroy();
		}
		super.onDestroy();
	}

	// 布局重置;
	protected void resetView() {

		// The checkbox is looked up and its listener set on each call, so the switch only responds
		// to taps once getState or changeState has called this method.
		checkBox = (CheckBox) findViewById(R.id.checkBox1);

		checkBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 先恢复原勾选状态，确认后再切换
				checkBox.setChecked(check);
				// A checked box leads to the closing prompt, marking 1, and an unchecked box to
				// the opening prompt, marking 0.
				if (check) {
					askIsToChangeState(1);
				} else {
					askIsToChangeState(0);
				}
			}

		});

		// 出现网络错误就隐藏图标
		switch (state) {
		// -1 is set only when getState fails, and hides the switch entirely; any value other than
		// -1, 1 or 2 leaves the switch's visibility and checked state as they were.
		case -1:
			switchLayout.setVisibility(View.GONE);
			break;
		case 1:
			switchLayout.setVisibility(View.VISIBLE);
			check = true;
			checkBox.setChecked(check);
			break;
		case 2:
			switchLayout.setVisibility(View.VISIBLE);
			check = false;
			checkBox.setChecked(check);
			break;
		default:
			break;
		}
	}

	private void getLocation() {
		// The client is built once; later calls only restart it. The scan span asks for a fix
		// every 1000 ms, but the listener stops the client after the first non-null fix.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this);
			mLocationClient.registerLocationListener(new LocationListener());

			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setIsNeedAddress(true);
			// bd09ll gives Baidu-datum latitude and longitude, which are sent unchanged as the
			// point in changeState.
			option.setCoorType("bd09ll");
			option.setScanSpan(1000);
			mLocationClient.setLocOption(option);
		}
		mLocationClient.start();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		if (reverseGeoCodeResult != null
				&& reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
			// Stored for the "address" parameter of changeState. If no result has arrived yet, or
			// it carried an error, the field stays null and is sent that way.
			address = reverseGeoCodeResult.getAddress();
			// 反向地理编码结果就是一个地址
			if (address != null) {
			}
		}
	}

	@Override
	public void onLocationResult(boolean isValid, double longitude,
			double latitude) {
	}

	@Override
	public void onLocReusultOnlOnce(boolean isSuccess, double longitude, double latitude) {

	}

	@Override
	public void onLocReusultError(int errorCode, String errorMsg) {

	}

	private class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// On a null fix the client is not stopped, so it keeps scanning and this callback can
			// run again.
			if (location == null) {
				ToastUtil.show(AddShopActivity.this, "定位失败");
			} else {
				// 保存location
				locations = location;
				LatLng ptCenter = new LatLng(location.getLatitude(), location
						.getLongitude());
				mGeocoder
						.reverseGeoCode(new ReverseGeoCodeOption()
								.location((ptCenter)));
				// Stopping after the first good fix keeps a single position for the life of this
				// screen, unless getLocation is called again.
				mLocationClient.stop();
			}
		}
	}

	/**
	 * Opened when the server answers a change request with flat 2. Confirming sends marking 2;
	 * cancelling does nothing itself and leaves restoring the switch to the dismiss listener.
	 */
	private void showDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage("您是否强制打烊？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((AlertDialog) dialog).setOnDismissListener(null);
						changeState(2);
					}
				}).create();
		// Dismissal without confirming shows the switch hidden by changeState again from the last
		// known state; confirming removes this listener so the switch stays hidden while pending.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) {
				resetView();
			}
		});
		alertDialog.show();
	}

	/**
	 * A state of 0 picks the opening prompt; any other value picks the closing one. Confirming
	 * passes the same value to changeState, while cancelling leaves the checkbox as the click
	 * handler reset it.
	 */
	private void askIsToChangeState(int state) {
		String title = "";
		if (state == 0) {
			title = "开工后请记得打烊哦，您确定要开工吗?";
		} else {
			title = "您是否将店铺状态改为打烊状态?";
		}
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage(title)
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
		// This listener is empty, so dismissing the dialog does not restore the switch; the
		// checkbox already shows the last known state.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		alertDialog.show();
	}

	private void changeState(final int marking) {

		// Without a location fix no request is sent and the switch is left visible and unchanged.
		if (locations == null) {
			ToastUtil.show(this, "还未成功获取您的位置，请稍后");
			return;
		}

		// Builds the point as "(longitude,latitude)"; for example, longitude 116.4 and latitude
		// 39.9 give "(116.4,39.9)".
		StringBuilder sb = new StringBuilder();
		sb.append("(").append(locations.getLongitude()).append(",")
				.append(locations.getLatitude()).append(")");

		if (app == null) {
			app = (SolnerioApplication) getApplication();
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle(tips[marking]);
		mLoadingDialog.show();
		// The switch stays hidden until a response handler calls getState or resetView, or until
		// showDialog's dismiss listener runs.
		switchLayout.setVisibility(View.GONE);

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		reMap.put("marking", marking);
		reMap.put("point", sb.toString());
		reMap.put("address", address);

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/ShortcutSwitchServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// The field "flat" decides the outcome. 0 shows the server's message
							// and reloads the state, 2 asks whether to force-close, 99 sends the
							// user to log in again, and anything else restores the switch from the
							// last known state.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {// 调用成功

								ToastUtil.show(AddShopActivity.this,
										jsonObject.getString("desc"));
								if (marking == 0) {
								}
								// Reloading, rather than setting the checkbox locally, makes the
								// switch show the marking the server now reports.
								getState();
							} else if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 2) {
								// The loading dialog is already dismissed here, and the switch
								// stays hidden until the user answers the force-close prompt.
								showDialog();
							} else if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 99) {// 账号在其他地方登录
								ToastUtil.reLogin(AddShopActivity.this, true);
							} else {
								resetView();
								ToastUtil.show(AddShopActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A response that is not valid JSON restores the switch from the last
							// known state without reloading it.
							resetView();
							ToastUtil.show(AddShopActivity.this, "JSONException");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						// On a network failure the state is fetched again instead of being
						// assumed; if that request also fails, state becomes -1 and the switch is
						// hidden.
						getState();
						ToastUtil.show(AddShopActivity.this, "网络错误，请退出重试");
					}
				});
		// The queue is created on first use, whichever of the two requests comes first, and reused
		// afterwards.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	private void getState() {

		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		if (app == null) {
			app = (SolnerioApplication) getApplication();
		}
		// The same dialog object that changeState uses is re-titled and shown here, so whichever
		// response arrives first dismisses it.
		mLoadingDialog.setTitle("同步状态中");
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", ShopSP.getQianyueid(this));

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/ShortcutStateServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {// 调用成功
								// "obj" is read as a string and parsed again for each field below,
								// so it must hold a JSON object with countOrderChlDaiJieDan,
								// countOrderChlYue, marking and resalesign.
								String obj = jsonObject.getString("obj");

								countOrderChlDaiJieDan = new JSONObject(obj)
										.getInt("countOrderChlDaiJieDan");
								countOrderChlYue = new JSONObject(obj)
										.getInt("countOrderChlYue");

								// A count of 0 or less hides its badge; for example, 3 shows "3"
								// on the awaiting-acceptance button.
								if (countOrderChlDaiJieDan > 0) {
									btndaijiedan.setVisibility(View.VISIBLE);
									btndaijiedan.setText(String.valueOf(countOrderChlDaiJieDan));
								} else {
									btndaijiedan.setVisibility(View.GONE);
								}

								if (countOrderChlYue > 0) {
									btndaipeisong.setVisibility(View.VISIBLE);
									btndaipeisong.setText(String.valueOf(countOrderChlYue));
								} else {
									btndaipeisong.setVisibility(View.GONE);
								}

								// Only 1 and 2 are mapped by resetView; -1 is never sent by the
								// server path and is only set by the failure handlers below.
								state = new JSONObject(obj).getInt("marking");

								resalesign = new JSONObject(obj)
										.getBoolean("resalesign");
								// The rl_10 row is shown only when the server sets resalesign, and
								// its click listener is attached again each time it is shown.
								if (resalesign) {
									rl_10.setVisibility(View.VISIBLE);
									rl_10.setOnClickListener(AddShopActivity.this);
								} else {
									rl_10.setVisibility(View.GONE);
								}

								resetView();
							}

							else if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 99) {// 账号在其他地方登录
								ToastUtil.reLogin(AddShopActivity.this, true);
							} else {
								ToastUtil.show(AddShopActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// Any parse failure, including a missing field inside obj, marks the
							// state unknown, which hides the switch.
							state = -1;
							resetView();
							ToastUtil.show(AddShopActivity.this, "网络错误，请重试");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						state = -1;
						resetView();
						ToastUtil.show(AddShopActivity.this, "网络错误，请退出重试");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		Intent in = null;
		switch (v.getId()) {
		// 城市代理产品上下架
		case R.id.rl_13:
			in = new Intent();
			in.setClass(this, ShanghuCitiDailiPutAwayActivity.class);
			in.putExtra("titlename", "城市代理产品上下架");
			startActivity(in);
			break;
		// 线上商城
		case R.id.rl_11:
			in = new Intent();
			in.setClass(this, SolnerioJinxuanShangchengActivity.class);
			startActivity(in);
			break;
		// 待接单
		case R.id.ll_daijiedan:
			// The "page" extra, 0 to 3, selects which page HuiYuanCollectActivity opens for each
			// of the four order-status rows.
			Intent in11 = new Intent();
			in11.putExtra("page", 0);
			in11.setClass(this, HuiYuanCollectActivity.class);
			startActivity(in11);
			break;
		// 待配送
		case R.id.ll_daipeisong:
			Intent in12 = new Intent();
			in12.putExtra("page", 1);
			in12.setClass(this, HuiYuanCollectActivity.class);
			startActivity(in12);
			break;
		// 本店已完成
		case R.id.ll_yiwancheng:
			Intent in13 = new Intent();
			in13.putExtra("page", 2);
			in13.setClass(this, HuiYuanCollectActivity.class);
			startActivity(in13);
			break;
		// 已失效
		case R.id.ll_yishixiao:
			Intent in14 = new Intent();
			in14.putExtra("page", 3);
			in14.setClass(this, HuiYuanCollectActivity.class);
			startActivity(in14);
			break;
		case R.id.rl_16:
			in = new Intent();
			in.setClass(this, HuiyuanLookOrderListActivity.class);
			startActivity(in);

			break;
		// The title and row rl_12 open the same screen with the same shop extras that this
		// activity received.
		case R.id.shop_title_tv:
			in = new Intent();
			in.putExtra("shopDesc", shopDesc);
			in.putExtra("shopImg", shopImg);
			in.putExtra("shopName", shopName);
			in.putExtra("shopAddress", shopAddress);
			in.putExtra("downstarttime", downstarttime);
			in.putExtra("jobendtime", jobendtime);
			in.putExtra("jobstarttime", jobstarttime);
			in.putExtra("jobsxiatime", jobsxiatime);
			in.putExtra("date1", date1);
			in.putExtra("date2", date2);
			in.putExtra("date3", date3);
			in.putExtra("date4", date4);
			in.setClass(this, WeihuDianpuXinxiActivity.class);
			startActivity(in);
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_12:
			in = new Intent();
			in.putExtra("shopDesc", shopDesc);
			in.putExtra("shopImg", shopImg);
			in.putExtra("shopName", shopName);
			in.putExtra("shopAddress", shopAddress);
			in.putExtra("downstarttime", downstarttime);
			in.putExtra("jobendtime", jobendtime);
			in.putExtra("jobstarttime", jobstarttime);
			in.putExtra("jobsxiatime", jobsxiatime);
			in.putExtra("date1", date1);
			in.putExtra("date2", date2);
			in.putExtra("date3", date3);
			in.putExtra("date4", date4);
			in.setClass(this, WeihuDianpuXinxiActivity.class);
			startActivity(in);
			break;
		case R.id.rl_14:
			in = new Intent();
			in.setClass(this, ChakanShengheListActivity.class);
			startActivity(in);
			break;
		case R.id.saomiao1:
			in = new Intent();
			in.setClass(this, CaptureActivity.class);
			// The action extra tells CaptureActivity which scan mode to use; its meaning is
			// defined there.
			in.putExtra("action", 1);
			startActivity(in);
			break;
		case R.id.rl_15:
			in = new Intent();
			in.setClass(this, LinshouPutAwayActivity.class);
			in.putExtra("titlename", "产品上下架");
			startActivity(in);
			break;
		case R.id.rl_10:
			in = new Intent();
			in.setClass(this, LinshouCollectActivity.class);
			in.putExtra("titlename", "全国直营上下架");
			startActivity(in);
			break;
		case R.id.rl_5:
			in = new Intent();
			in.setClass(this, BrandOrderListActivity.class);
			startActivity(in);
			break;
		// 精选产品上下架
		case R.id.rl_3:
			in = new Intent();
			in.setClass(this, PinpaiPutAwayActivity.class);
			in.putExtra("titlename", "精选产品上下架");
			startActivity(in);
			break;

		// 待审核商品
		case R.id.rl_1:
			in = new Intent();
			in.setClass(this, ProductApproveListActivity.class);
			startActivity(in);
			break;
		case R.id.rl_2:
			in = new Intent();
			in.setClass(this, PutAway1Activity.class);
			startActivity(in);
			break;
		case R.id.rl_4:
			in = new Intent();
			in.setClass(this, AllOrderActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	/**
	 * Assigned in resetView, not onCreate, and then read by the checkbox's own click listener.
	 */
	private CheckBox checkBox;
	private SolnerioApplication app;
	private TextView title;
	private TextView tvAddress;
	private TextView tvFlag;
	private GeoCoder mGeocoder;
	/**
	 * Holds the first non-null fix from LocationListener, and stays null until one arrives.
	 */
	private BDLocation locations;

	private LocationClient mLocationClient;
	/**
	 * Reverse-geocoded address of the saved fix, and null until the geocoder answers successfully.
	 */
	private String address;
	/** 为true时表示已开工（marking为1），为false时表示已打烊 */
	private boolean check;
	/**
	 * The app-wide Volley queue, fetched on first use by either request method.
	 */
	private RequestQueue rq;
	private String shopName;
	private final String KAI_GONG = "已开工";
	private final String DA_YANG = "已打烊";

	private String shopDesc, shopImg, shopAddress, jobendtime, downstarttime,
			jobstarttime, jobsxiatime, date1, date2, date3, date4;
	private String shopTime;

	private RelativeLayout rl_10;
	private RelativeLayout rl3;
	private RelativeLayout rl_11;
	/**
	 * Shared by getState and changeState, and created by whichever runs first.
	 */
	private LoadingDialog mLoadingDialog;
	private View switchLayout;
	private View errotLayout;
	private Button btndaijiedan, btndaipeisong, btnyiwancheng, btnyishixiao;
	private LinearLayout daijiedan, daipeisong, yiwancheng, yishixiao;
	private int countOrderChlDaiJieDan;
	private int countOrderChlYue;
	private boolean isHas;
	/**
	 * The last marking reported by the server, or -1 after a failed sync. It starts at 0, which
	 * resetView leaves untouched.
	 */
	private int state;
	/**
	 * Mirrors the server's resalesign flag from the last successful sync and controls whether
	 * rl_10 is visible.
	 */
	private boolean resalesign = false;
}
