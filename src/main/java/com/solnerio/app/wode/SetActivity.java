/*
 * Builds a settings and about screen whose back, version, cache and feedback rows all route into
 * one click handler that dispatches by view id. Tapping the version row sends a GET request
 * through the shared Volley queue. The reply's "flat" code decides the outcome: a toast for up to
 * date, or an update dialog built from the nested "obj" data. The cache row asks for confirmation
 * before showing a toast. The feedback row opens another activity with two string extras.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.shopinfo.ToldFriendsActivity;
import com.solnerio.app.update.UpdateChecker;
import com.solnerio.app.util.ToastUtil;
import com.qiangxi.checkupdatelibrary.dialog.UpdateDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends Activity implements View.OnClickListener {
	TextView top_name;
	Intent intent;
	private Button back;
	/**
	 * Holds the most recent update dialog, replaced each time UpdateDialogClick runs.
	 */
	private UpdateDialog mUpdateDialog;
	TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		
		top_name = (TextView) findViewById(R.id.top_name);
		top_name.setText("关于邻郎");
		// The shared title bar's submit button is hidden because this screen only needs the back
		// button.
		findViewById(R.id.submitBtn).setVisibility(View.GONE);
		back = (Button) findViewById(R.id.back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// These three rows and the back button all use this activity as their listener, so onClick
		// must check the id of each view.
		findViewById(R.id.ll_vesion).setOnClickListener(this);
		findViewById(R.id.huancunSet).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		tvVersion = (TextView) findViewById(R.id.textView2);
        tvVersion.setText("当前版本：3.2.0");
	}

	@Override
	public void onClick(View v) {
		// The ids are distinct, so at most one of these independent if blocks matches a given
		// click.
		if (v.getId() == R.id.back_btn) {
			finish();
		}
		if (v.getId() == R.id.ll_vesion) {
			checkCurrentVersion();
		}
		if (v.getId() == R.id.huancunSet) {
			// The negative button only closes the dialog, and the positive button only shows a
			// success toast.
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("提示")// 设置对话框标题
					.setMessage("确定清除缓存？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
										}
									})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 确定按钮的响应事件
									ToastUtil.show(SetActivity.this, "缓存清除成功!");
								}
							}).create();// 创建对话框
			dialog.show();// 显示对话框
		}
		
		if(v.getId() == R.id.feedback){
			// The receiving activity reads the "menpai" and "name" keys, so these key strings must
			// match what it expects.
			Intent in = new Intent(SetActivity.this,ToldFriendsActivity.class);
			in.putExtra("menpai", "http://app.example");
			in.putExtra("name", "邻郎");
			startActivity(in);
		}
	}
	
	/*
	 * 检查当前版本是否是最新版本
	 */
	private void checkCurrentVersion() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The request sends marking 1 and the edition shown in the version label, so keep this
		// value in step with that text.
		reMap.put("marking", 1);
		reMap.put("edition", "3.2.0");
		LlJsonHttp request = new LlJsonHttp(this,
				com.android.volley.Request.Method.GET,
				"TEditionrecordServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							// If "flat" is missing, nothing is shown, and a malformed reply is
							// caught below with only a stack trace.
							if (jsonObject != null && jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								switch (flat) {
								case 0:
									//当前是最新版本
									ToastUtil.show(SetActivity.this, "已是最新版本！");
									break;
								case 1:
									//有新版本
									JSONObject obj = new JSONObject(jsonObject.getString("obj"));
									String url = obj.getString("url");
									String content = obj.getString("content");
									String aNewVersion = obj.getString("aNewVersion");
									int marking = obj.getInt("marking");
									UpdateDialogClick(content,marking,url,aNewVersion);
									break;
								// Any flat value other than 0 or 1 is ignored without a message.
								default:
									break;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		// The request runs asynchronously on the app-wide queue, and Volley delivers onResponse on
		// the main thread.
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}
	
	/**
	 * 更新对话框
	 */
	public void UpdateDialogClick(String content,int marking,String url,String aNewVersion) {
		// The server's marking value is passed through unchanged to setMaking.
		mUpdateDialog = new UpdateDialog(this);
		mUpdateDialog
				.setDownloadUrl(url)
				.setTitle("版本更新")
				// 设置对话框标题
				.setUpdateDesc(content)
				// 设置更新描述
				.setFileName("solnerio.apk")
				// 设置下载文件名
				.setVersionName(aNewVersion)
				// 检测到有新版本的版本号
				.setFilePath(Environment.getExternalStorageDirectory().getPath()+"/linlangapk")
				// 设置下载文件保存位置
				.setShowProgress(true)
				// 设置是否显示下载进度
				.setMaking(marking)
				// 设置更新标识
				.setIconResId(R.drawable.lang360com)
				// 设置更新的应用程序图标
				.setAppName("邻郎").show();
									
	}

	private void showDialog(final String message) {
		// Asks for confirmation, and the positive button then starts UpdateChecker.downLoadApk for
		// this activity.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")// 设置对话框标题
				.setMessage("发现新版本，是否更新？")
				.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
									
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
								// 确定按钮的响应事件
								UpdateChecker up = new UpdateChecker(SetActivity.this);
								up.downLoadApk();
							}
						}).create();// 创建对话框
		dialog.show();// 显示对话框
	}
}
