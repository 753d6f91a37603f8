/*
 * Lets a shop owner switch whether members may view the shop's menu. The shop id and the current
 * setting arrive as intent extras, and the checkbox starts out showing that setting. Tapping the
 * box opens a confirmation dialog. Confirming posts the new state to the server, and cancelling
 * puts the box back. A server success closes the screen; a network error or an unreadable reply
 * puts the box back to the launch value.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CaidanshezhiActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	/**
	 * Shop id from the intent, 0 when the extra is absent; it is sent with every submit.
	 */
	private int sjdpid;
	/**
	 * Setting at launch, where 1 means members may view the menu. It is never updated here, so
	 * cancel, network errors and parse errors all restore the box to this value.
	 */
	private int menustate;
	private CheckBox checkBox2;
	private int state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_caidan_shezhi);
		title = (TextView) findViewById(R.id.shop_title_tv);
		sjdpid = getIntent().getIntExtra("sjdpid", 0);
		menustate = getIntent().getIntExtra("menustate", 0);
		title.setText("设置");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox2.setOnClickListener(this);
		// Only 1 shows as checked; 0 or any other value shows unchecked.
		if(menustate == 1){
			checkBox2.setChecked(true);
		}else{
			checkBox2.setChecked(false);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.checkBox2:
			// By the time onClick runs the CheckBox has already toggled itself, so isChecked() is
			// the value the user wants. The box stays toggled while the dialog is open.
			if(checkBox2.isChecked()){
				state = 1;
				ShenheTishi(state);
			}else{
				state = 0;
				ShenheTishi(state);
			}
			break;
		default:
			break;
		}
	}
	// 提交会员是否可查看菜单的设置
				private void Shenghe(int state) {
					Map<String, Object> reMap = new HashMap<>();
					if (rq == null) {
						rq = VolleyHttp.getAppRequestQueue(this);
					}
					if (mLoadingDialog == null) {
						mLoadingDialog = new LoadingDialog(this);
					}
					mLoadingDialog.setTitle("提交中");
					mLoadingDialog.show();
					reMap.put("sjdpid", sjdpid);
					reMap.put("state", state);
					LlJsonHttp request = new LlJsonHttp(this, Method.POST,
							"menu/CloseMenuServlet", reMap,
							new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									try {
										// Dismissed before parsing, so the dialog closes even when
										// the reply is not valid JSON.
										mLoadingDialog.dismiss();
										JSONObject jsonObject = new JSONObject(response);
										Log.e("response", response);
										// A "flat" of 0 means success: show desc and close. 99
										// forces a fresh login. Any other value only shows desc.
										// If "flat" is missing, getInt throws, and the catch shows
										// a message and restores the box.
										if (jsonObject != null
												&& jsonObject.has("flat")
												&& jsonObject.getInt("flat") == 0) {
											ToastUtil
													.show(CaidanshezhiActivity.this,
															jsonObject.getString("desc"));
											finish();
										} else if(jsonObject.getInt("flat") == 99){
											ToastUtil.reLogin(CaidanshezhiActivity.this, true);
										}else if(jsonObject.getInt("flat") == 1){
											ToastUtil
											.show(CaidanshezhiActivity.this,
													jsonObject.getString("desc"));
										}
										else {
											ToastUtil
													.show(CaidanshezhiActivity.this,
															jsonObject.getString("desc"));
										}

									} catch (JSONException e) {
										e.printStackTrace();
										checkBox2.setChecked(menustate == 1);
										ToastUtil.show(CaidanshezhiActivity.this, "数据异常，请重试");
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									mLoadingDialog.dismiss();
									ToastUtil.show(CaidanshezhiActivity.this, "网络错误，请退出重试");
									checkBox2.setChecked(menustate == 1);
								}
							});
					rq.add(request);
				}
	/**
	 * State 0 asks whether to deny members the menu, and any other value asks whether to allow it.
	 * Only the positive button sends the request; the negative one restores the box from
	 * menustate.
	 */
	private void ShenheTishi(final int state) {
		String str;
		if(state == 0){
			str = "确认拒绝会员查看菜单？";
		}else{
			str = "确认允许会员查看菜单？";
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(str)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(menustate == 1){
							checkBox2.setChecked(true);
						}else{
							checkBox2.setChecked(false);
						}
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Shenghe(state);
					}
				}).create();
		dialog.show();
	}
}
