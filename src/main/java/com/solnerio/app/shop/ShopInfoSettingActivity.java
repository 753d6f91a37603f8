/*
 * A settings screen that opens two sub-settings screens, clears cached data and checks the server
 * for a newer app version. Clearing runs only after the user confirms a dialog;
 * FileUtils.delAllData then runs in DelectDataAsync while a loading dialog is shown. The version
 * check sends the current version string, and when the server reports a newer build its URL is
 * handed to whatever app handles ACTION_VIEW.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.shopinfo.ShopSettingActivity;
import com.solnerio.app.shop.shopinfo.ShopSettingMessageActivity;
import com.solnerio.app.util.FileUtils;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoSettingActivity extends Activity implements View.OnClickListener {

	/**
	 * Created on the first confirmed cache clear and reused after that.
	 */
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_info_setting);
		findViewAndSetOn();
	}

	private void findViewAndSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText(R.string.setting);
		findViewById(R.id.shop_info_setting_img).setOnClickListener(this);
		findViewById(R.id.shop_info_setting_message).setOnClickListener(this);
		findViewById(R.id.shop_info_setting_del).setOnClickListener(this);
		findViewById(R.id.shop_info_setting_update).setOnClickListener(this);
		TextView version = (TextView) findViewById(R.id.textView3);
		// The same version literal is sent in checkCurrentVersion, so both must change together.
		version.setText("当前版本号：" + "1.8.82");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.shop_info_setting_img:
			Intent in = new Intent();
			in.setClass(this, ShopSettingActivity.class);
			startActivity(in);
			break;
		case R.id.shop_info_setting_message:
			Intent in2 = new Intent();
			in2.setClass(this, ShopSettingMessageActivity.class);
			startActivity(in2);
			break;
		case R.id.shop_info_setting_del:
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("确定清除缓存？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The dialog is created here, before DelectDataAsync starts,
									// so onPostExecute always has a dialog to dismiss.
									if (mLoadingDialog == null) {
										mLoadingDialog = new LoadingDialog(
												ShopInfoSettingActivity.this);
									}
									mLoadingDialog.setTitle("删除中");
									mLoadingDialog.show();
									new DelectDataAsync().execute();
								}
							}).create();
			dialog.show();
			break;
		case R.id.shop_info_setting_update:
			checkCurrentVersion();
			break;
		default:
			break;
		}
	}

	private void checkCurrentVersion() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// marking and the current edition go with the request so the server can compare versions.
		reMap.put("marking", 1);
		reMap.put("edition", "1.8.82");
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET,
				"TEditionrecordServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")) {
								int result = jsonObject.getInt("flat");
								// flat 0 means already up to date; 1 means a newer version, with
								// obj a JSON string holding its url; other values and JSON errors
								// show nothing.
								switch (result) {
								case 0:
									ToastUtil.show(ShopInfoSettingActivity.this,
											"已是最新版本！");
									break;
								case 1:
									String obj = jsonObject.getString("obj");

									String message = new JSONObject(obj)
											.getString("url");
									showDialog(message);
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

	private void showDialog(final String message) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("发现新版本，是否更新？")
				.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					// message is the URL returned by the server, opened by any app that handles
					// ACTION_VIEW, such as a browser.
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(message);
						intent.setData(content_url);
						startActivity(intent);
					}
				}).create();
		dialog.show();

	}

	private class DelectDataAsync extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {

			// An exception from deletion returns 0, so onPostExecute reports the failure.
			try {
				FileUtils.delAllData();
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			// A result of 1 means delAllData finished without throwing.
			ToastUtil.show(ShopInfoSettingActivity.this, result == 1 ? "清除成功" : "清除失败");
		}

	}
}
