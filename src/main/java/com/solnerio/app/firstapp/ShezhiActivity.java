/*
 * Shows the settings screen, whose rows depend on whether a member id above 0 is stored. onCreate
 * fixes the login state, and initView wires the rows, hiding logout for visitors and showing the
 * current cache size. The account and password rows go to the login screen for visitors. The
 * version row sends the hard-coded version to the server and opens an UpdateDialog when it reports
 * a newer one. Logout clears local member data first, then tells the server and closes the screen.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.shopinfo.ToldFriendsActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DataCleanManager;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.qiangxi.checkupdatelibrary.dialog.UpdateDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShezhiActivity extends Activity implements View.OnClickListener {
	private TextView tvVersion;
	private long userId;
	// 是否登陆
	private boolean isLogined = false;
	private RelativeLayout tuichudneglu;
	private UpdateDialog mUpdateDialog;
	private TextView textView4;
	private LlJsonHttp request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shezhi);
		userId = CommonUtil.getVipId(this);
		if (userId > 0) {
			isLogined = true;
		}
		initView();
	}

	private void initView() {
		Button back = (Button) findViewById(R.id.main_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.main_title_tv)).setText("设置");
		findViewById(R.id.zhanghao).setOnClickListener(this);
		findViewById(R.id.mima).setOnClickListener(this);
		findViewById(R.id.huancun).setOnClickListener(this);
		findViewById(R.id.ll_vesion).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		tuichudneglu = (RelativeLayout) findViewById(R.id.tuichudneglu);
		if (!isLogined) {
			tuichudneglu.setVisibility(View.GONE);
		} else {
			tuichudneglu.setVisibility(View.VISIBLE);
			tuichudneglu.setOnClickListener(this);
		}
		tvVersion = (TextView) findViewById(R.id.textView2);
		// The shown version must stay equal to the "edition" sent by checkCurrentVersion, or the
		// update check compares against the wrong version.
		tvVersion.setText("当前版本：3.2.0");
		textView4 = (TextView) findViewById(R.id.textView4);
		// If reading the cache size throws, the label keeps its layout text.
		try {
			textView4.setText(DataCleanManager.getTotalCacheSize(ShezhiActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		AlertDialog dialog;
		switch (v.getId()) {
		case R.id.main_back_btn:
			finish();
			break;
		case R.id.zhanghao:
			if (isLogined) {
				intent = new Intent();
				intent.setClass(ShezhiActivity.this, ZhanghaoYuAnquanActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(ShezhiActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.mima:
			if (isLogined) {
				intent = new Intent();
				intent.setClass(this, XiugaidengluzhifumimaActivity.class);
				intent.putExtra("CURTEL", CommonUtil.getVipTel(this));
				startActivity(intent);
			} else {
				intent = new Intent();
				intent.setClass(ShezhiActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.huancun:
			dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确定清除缓存？").setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					DataCleanManager.clearAllCache(ShezhiActivity.this);
					// The label is set to "0k" directly rather than measured again.
					textView4.setText("0k");
					ToastUtil.show(ShezhiActivity.this, "缓存清除成功");
				}
			}).create();
			dialog.show();
			break;
		case R.id.tuichudneglu:
			// Extra guard, since logout only gets a listener when logged in and the dialog clears
			// isLogined.
			if (isLogined) {
				showDialog();
			}
			break;
		case R.id.ll_vesion:
			checkCurrentVersion();
			break;
		case R.id.feedback:
			Intent inEq = new Intent(this, ToldFriendsActivity.class);
			inEq.putExtra("menpai", "http://app.example");
			inEq.putExtra("name", "邻郎");
			startActivity(inEq);
			break;
		default:
			break;
		}
	}

	private void checkCurrentVersion() {
		Map<String, Object> reMap = new HashMap<>();
		// The server answers flat 0 for no update and flat 1 with an "obj" that carries url,
		// content, aNewVersion and marking; other flat values are ignored. No error listener is
		// given, so network failures show nothing.
		reMap.put("marking", 1);
		reMap.put("edition", "3.2.0");
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET, "TEditionrecordServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								switch (flat) {
								case 0:
									// 无新版本
									ToastUtil.show(ShezhiActivity.this, "已是最新版本！");
									break;
								case 1:
									// "obj" arrives as a JSON string and is parsed again; a
									// missing key throws a JSONException, which is only logged, so
									// no dialog appears.
									JSONObject obj = new JSONObject(jsonObject.getString("obj"));
									String url = obj.getString("url");
									String content = obj.getString("content");
									String version = obj.getString("aNewVersion");

									int marking = obj.getInt("marking");
									UpdateDialogClick(content, marking, url, version);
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

	public void UpdateDialogClick(String content, int marking, String url, String aNewVersion) {
		// Downloads from url into solnerio.apk under the linlangapk folder of external storage
		// with progress shown; marking is passed on unchanged.
		mUpdateDialog = new UpdateDialog(ShezhiActivity.this);
		mUpdateDialog.setDownloadUrl(url).setTitle("版本更新").setUpdateDesc(content).setFileName("solnerio.apk")
				.setVersionName(aNewVersion)
				.setFilePath(Environment.getExternalStorageDirectory().getPath() + "/linlangapk").setShowProgress(true)
				.setMaking(marking).setIconResId(R.drawable.lang360com).setAppName("邻郎").show();
	}

	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("确定退出").setMessage("确定退出当前会员帐号？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent();

						// Local member info and shop preferences are wiped before the server call,
						// so the user is logged out on the device even if that call fails. The
						// auto-login check runs after ShopSP.clear, so it sees the state that
						// clear leaves behind.
						CommonUtil.clearInfo(ShezhiActivity.this);
						ShopSP.clear(ShezhiActivity.this);
						if (ShopSP.isShopAutoLogin(ShezhiActivity.this)) {
							ShopSP.setLastLoginInfo(ShezhiActivity.this, 1);
						} else {
							ShopSP.setLastLoginInfo(ShezhiActivity.this, 0);
						}
						// Resetting these fields stops a second tap on the logout row from
						// reopening the dialog before the screen closes.
						userId = 0;
						isLogined = false;
						unLogin();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Posts an empty map to DestroyLoginServlet. The screen closes on flat 0 or on a network error
	 * (after a toast); any other flat value or an unparsable reply leaves it open.
	 */
	private void unLogin() {
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<>();
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "DestroyLoginServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								if (flat == 0) {
									finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShezhiActivity.this, "网络连接失败，请稍后重试");
						finish();
					}
				});
		// The tag lets callers drop this request with the queue's cancelAll("tag").
		request.setTag("tag");
		rq.add(request);
	}
}
