/*
 * Shows a wallet summary screen. On every resume, loadData posts to the account-info endpoint,
 * stores three balances in fields, writes them into three text views and feeds them to the
 * SelfStatistics chart. Tile taps reach onClick. The stored-value, points and product tiles first
 * run a member-auth check on the server, and open the next screen only when it answers flat 0,
 * passing along the balances cached by the last load. A flat of 99 sends the user to re-login, 2
 * opens the real-name dialog, and other codes show the server's desc text. All requests go through
 * the one Volley queue held in rq.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.ShopInfoBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.meishi.MyYouhuiQuanActivity;
import com.solnerio.app.shop.BenrenShimingrenzhengActivity;
import com.solnerio.app.shop.ChakanShengheListActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.MyChatView;
import com.solnerio.app.util.SelfStatistics;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQianBaoActivity1 extends Activity implements OnClickListener {

	private RequestQueue rq;
	private RelativeLayout shop_title_back;
	private TextView tv_chuzhi, tv_jifen, tv_chapiao;
	/**
	 * These balances come from the last successful loadData. They start at 0.0, and a field keeps
	 * its old value when a later reply omits its key, so the chart and the extras sent by the
	 * isShiming methods can lag the server.
	 */
	private double curmone;
	private double usefreezeIntegral;
	private double teacount;
	private SelfStatistics selfStatistics;
	private double account;
	private RelativeLayout view_jifen;
	private MyChatView myChatView;
	private int isauth;
	private ShopInfoBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_qianbao1);

		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		tv_chuzhi = (TextView) findViewById(R.id.tv_chuzhi);
		tv_chapiao = (TextView) findViewById(R.id.tv_chapiao);
		// The value is -1 when the launching intent carries no isauth extra.
		isauth = getIntent().getIntExtra("isauth", -1);
		findViewSetOn();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up balance changes made on the screens opened from here.
		// The first call also creates rq, which the tile handlers use.
		loadData();
	}

	private void loadData() {

		// The map is sent empty; only the endpoint path and the method differ between the requests
		// built in this class.
		Map<String, Object> reMap = new HashMap<String, Object>();

		LlJsonHttp request = new LlJsonHttp(MyQianBaoActivity1.this,
				Method.POST, "zm/AcountInfoServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// A body that is not JSON throws JSONException, which the catch only
							// prints, so the views stay unchanged.
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// The payload sits under obj and is parsed a second time.
								// getString also accepts a nested object, whose text is then
								// reparsed here.
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								// Each key is optional. A missing one leaves both its field and
								// its text view at their previous values.
								if (obj.has("curmone")) {
									curmone = obj.getDouble("curmone");
									tv_chuzhi.setText(DoubleUtil
											.keepTwoDecimal(curmone));
								}
								if (obj.has("usefreezeIntegral")) {
									usefreezeIntegral = obj
											.getDouble("usefreezeIntegral");
									tv_jifen.setText(DoubleUtil
											.keepTwoDecimal(usefreezeIntegral));
								}
								if (obj.has("teacount")) {
									teacount = obj.getDouble("teacount");
									tv_chapiao.setText(DoubleUtil
											.keepTwoDecimal(teacount));
								}
								// The chart view is looked up on each success rather than once in
								// onCreate.
								selfStatistics = (SelfStatistics) findViewById(R.id.progress);
								// The chart takes floats, so each double is narrowed and may lose
								// low-order digits.
								float f1 = (float) curmone;
								float f2 = (float) usefreezeIntegral;
								float f3 = (float) teacount;
								// teacount decides the slice count. With curmone 100,
								// usefreezeIntegral 40 and teacount 0 the chart gets {100, 40};
								// with teacount 5 it gets {100, 40, 5}. A negative teacount is
								// also left out.
								if (f3 > 0) {
									float[] datas = { f1, f2, f3 };
									selfStatistics.setDatas(datas);
									selfStatistics.startDraw();
								} else {
									float[] datas = { f1, f2 };
									selfStatistics.setDatas(datas);
									selfStatistics.startDraw();
								}

								// Tile listeners are also attached in onCreate. Repeating this
								// on every resume just reassigns the same listener.
								findViewSetOn();
							} else {
								// This branch runs for any flat other than 0. If the reply has no
								// flat key, getInt throws here and the catch swallows it, so
								// nothing is shown.
								if (jsonObject.getInt("flat") == 99)
									ToastUtil.reLogin(MyQianBaoActivity1.this,
											true);
								else
									ToastUtil.show(MyQianBaoActivity1.this,
											jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(MyQianBaoActivity1.this, "网络错误，请退出重试");
					}
				});
		// rq is created lazily on the first load and reused by every later request from this
		// screen.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(MyQianBaoActivity1.this);
		}
		rq.add(request);

	}

	/**
	 * Fetches only the frozen-points count and redraws the chart with two values: curmone from the
	 * last loadData and the new usefreezeIntegral. Unlike loadData, it reads the key
	 * unconditionally, so a missing usefreezeIntegral throws and is swallowed, and any non-zero
	 * flat, 99 included, only shows desc.
	 */
	private void loadData1() {

		Map<String, Object> reMap = new HashMap<String, Object>();

		LlJsonHttp request = new LlJsonHttp(MyQianBaoActivity1.this,
				Method.POST, "TIntegralFreezeCount", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								usefreezeIntegral = obj
										.getDouble("usefreezeIntegral");
								tv_jifen.setText(DoubleUtil
										.keepTwoDecimal(usefreezeIntegral));
								selfStatistics = (SelfStatistics) findViewById(R.id.progress);
								float f1 = (float) curmone;
								float f2 = (float) usefreezeIntegral;
								float[] datas = { f1, f2 };
								selfStatistics.setDatas(datas);
								selfStatistics.startDraw();
								findViewSetOn();
							} else {
								
									ToastUtil.show(MyQianBaoActivity1.this,
											jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(MyQianBaoActivity1.this, "网络错误，请退出重试");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(MyQianBaoActivity1.this);
		}
		rq.add(request);

	}

	/**
	 * This sets the title and routes tile taps to onClick. It is called from onCreate and again
	 * from the success branch of a load.
	 */
	private void findViewSetOn() {

		shop_title_back = (RelativeLayout) this
				.findViewById(R.id.shop_title_back);
		shop_title_back.setOnClickListener(this);

		TextView shop_title_tv = (TextView) this
				.findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("我的钱包");

		// These six tiles and the back button are the ids onClick dispatches on. If an id is
		// absent from the layout, findViewById returns null and the listener call throws.
		findViewById(R.id.view_chuzhi).setOnClickListener(this);
		findViewById(R.id.view_jifen).setOnClickListener(this);
		findViewById(R.id.view_fenrun).setOnClickListener(this);
		findViewById(R.id.view_quan).setOnClickListener(this);
		findViewById(R.id.view_cangchu_jimai).setOnClickListener(this);
		findViewById(R.id.view_chanpin).setOnClickListener(this);

	}

	/**
	 * 没有实名认证的Dialog
	 */
	private void showDialogShimingrenzheng() {
		// The negative button only dismisses. The positive one opens the real-name screen with the
		// mobile number stored in ShopSP.
		AlertDialog dialog = new AlertDialog.Builder(MyQianBaoActivity1.this)
				.setTitle("提示").setMessage("您还未实名，需要先进行实名认证！")
				// 设置内容
				.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("现在就去", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent in = new Intent();
						in.setClass(MyQianBaoActivity1.this,
								BenrenShimingrenzhengActivity.class);
						in.putExtra("mobile",
								ShopSP.getMobile(MyQianBaoActivity1.this));
						startActivity(in);
					}
				}).create();// 创建

		// 显示对话框
		dialog.show();
	}

	/**
	 * Asks the server whether the member passes the auth check before opening the stored-value
	 * screen with the account extra. The same request, with the same branches, is repeated in
	 * isShiming1 and isShiming2; only the target screen and its extras differ.
	 */
	private void isShiming() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(MyQianBaoActivity1.this,
				Method.POST, "ms/CheckMemberAuthServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								Intent in = new Intent();
								in.setClass(MyQianBaoActivity1.this,
										MyQianbaoChuzhiactivity.class);
								in.putExtra("account", account);
								startActivity(in);
							} else {
								// A reply without flat skips the success branch and then makes
								// getInt throw here, so the tap does nothing visible.
								if (jsonObject.getInt("flat") == 99)
									ToastUtil.reLogin(MyQianBaoActivity1.this,
											true);
								else if (jsonObject.getInt("flat") == 2) {
									showDialogShimingrenzheng();
								} else
									ToastUtil.show(MyQianBaoActivity1.this,
											jsonObject.getString("desc"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {

						ToastUtil.show(MyQianBaoActivity1.this, "网络错误！");
					}
				});
		// Here rq is used without a null check. This method is reached only through a tile
		// listener, and taps arrive only after onResume has run loadData, which assigns rq.
		rq.add(request);
	}

	/**
	 * On success this opens the points screen with the cached usefreezeIntegral and curmone, which
	 * are values from the most recent loadData, not fresh ones.
	 */
	private void isShiming1() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(MyQianBaoActivity1.this,
				Method.POST, "ms/CheckMemberAuthServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								Intent in1 = new Intent();
								in1.setClass(MyQianBaoActivity1.this,
										MyQianbaojifenactivity.class);
								in1.putExtra("usefreezeIntegral",
										usefreezeIntegral);
								in1.putExtra("curmone", curmone);
								startActivity(in1);
							} else {
								if (jsonObject.getInt("flat") == 99)
									ToastUtil.reLogin(MyQianBaoActivity1.this,
											true);
								else if (jsonObject.getInt("flat") == 2) {
									showDialogShimingrenzheng();
								} else
									ToastUtil.show(MyQianBaoActivity1.this,
											jsonObject.getString("desc"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {

						ToastUtil.show(MyQianBaoActivity1.this, "网络错误！");
					}
				});
		rq.add(request);
	}

	/**
	 * On success this opens the same points screen as isShiming1, but sends teacount instead of
	 * usefreezeIntegral, along with curmone.
	 */
	private void isShiming2() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(MyQianBaoActivity1.this,
				Method.POST, "ms/CheckMemberAuthServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								Intent in1 = new Intent();
								in1.setClass(MyQianBaoActivity1.this,
										MyQianbaojifenactivity.class);
								in1.putExtra("teacount", teacount);
								in1.putExtra("curmone", curmone);
								startActivity(in1);
							} else {
								if (jsonObject.getInt("flat") == 99)
									ToastUtil.reLogin(MyQianBaoActivity1.this,
											true);
								else if (jsonObject.getInt("flat") == 2) {
									showDialogShimingrenzheng();
								} else
									ToastUtil.show(MyQianBaoActivity1.this,
											jsonObject.getString("desc"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {

						ToastUtil.show(MyQianBaoActivity1.this, "网络错误！");
					}
				});
		rq.add(request);
	}

	@Override
	public void onClick(View v) {

		// Only the three balance tiles go through the server check. The profit, voucher and
		// storage tiles open their screens directly, and back closes this one.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;

		case R.id.view_chuzhi:
			isShiming();
			break;
		case R.id.view_jifen:
			isShiming1();
			break;
		case R.id.view_chanpin:
			isShiming2();
			break;
		case R.id.view_fenrun:
				Intent in2 = new Intent();
				in2.setClass(MyQianBaoActivity1.this, WyFuliActivity.class);
				startActivity(in2);

			break;
		case R.id.view_quan:
			Intent intent2 = new Intent();
			intent2.setClass(MyQianBaoActivity1.this, MyYouhuiQuanActivity.class);
			startActivity(intent2);
			break;
		case R.id.view_cangchu_jimai:
			Intent in1 = new Intent();
			in1.setClass(MyQianBaoActivity1.this, ChakanShengheListActivity.class);
			startActivity(in1);
			break;
		default:
			break;
		}
	}
}
