/*
 * Manages the delivery binding of one store: the intent supplies sjdpid and, when a number is
 * already bound, dzmobile. If dzmobile is present only the unbind row rl_4 is shown, otherwise
 * only the bind row rl_1. Tapping rl_1 opens ShangjiaYaoyueDianzhangActivity with sjdpid and
 * closes this screen. Tapping rl_4 asks for confirmation in Shifoujiebang, and confirming posts
 * sjdpid to ms/JBMSDZServlet through jiebang, whose flat code chooses between closing on success,
 * re-login and an error toast.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 店长管理页面
 * 
 */
public class DianzhangGuanliActivity extends Activity implements
		View.OnClickListener {
	private RequestQueue rq;
	private TextView title;
	/**
	 * Read as an int with default 0; it is widened to long when passed to Shifoujiebang and
	 * jiebang.
	 */
	private int sjdpid;
	private RelativeLayout rl_1;
	private String sjdpxurl;
	private RelativeLayout rl_4;
	private String dzmobile;
	private String name;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_diangzhang_guanli);
		rq = VolleyHttp.getAppRequestQueue(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("邻郎仓店配送");
		sjdpid = getIntent().getIntExtra("sjdpid", 0);
		name = getIntent().getStringExtra("name");
		dzmobile = getIntent().getStringExtra("dzmobile");
		sjdpxurl = getIntent().getStringExtra("sjdpxurl");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_1.setOnClickListener(this);
		rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
		rl_4.setOnClickListener(this);
		// Exactly one of the two rows is visible, chosen by whether a mobile number is already
		// bound.
		if (StringUtil.isNotEmpty(dzmobile)) {
			rl_1.setVisibility(View.GONE);
			rl_4.setVisibility(View.VISIBLE);
		} else {
			rl_1.setVisibility(View.VISIBLE);
			rl_4.setVisibility(View.GONE);
		}

	}
/**
 * 解绑对话框
 * @param mobile
 * @param sjdpid
 */
	private void Shifoujiebang(String mobile, final long sjdpid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示？");
		builder.setMessage("是否解绑手机号为" + mobile + "的邻郎仓店配送！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				jiebang(sjdpid);

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
   /*
    * 解绑按钮对应方法
    */
	private void jiebang(long sjdpid) {
		// rq is normally set in onCreate; it is fetched again here if it is null.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("sjdpid", sjdpid);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"ms/JBMSDZServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 shows desc and closes the screen, 99 asks for a new login,
							// and 1 shows desc. Other codes show nothing, and if flat is missing,
							// getInt throws and the catch only logs it.
							if (jsonObject.has("flat") && 0 == jsonObject.getInt("flat")) {
							
								ToastUtil.show(DianzhangGuanliActivity.this, jsonObject.get("desc").toString());
								DianzhangGuanliActivity.this.finish();
							}else if(jsonObject.getInt("flat")==99){
								ToastUtil.reLogin(DianzhangGuanliActivity.this, true);
							}else if (1 ==jsonObject.getInt("flat")) {
								ToastUtil.show(DianzhangGuanliActivity.this, jsonObject.get("desc").toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On a network error only a toast is shown, and the screen stays open so
						// the user can try again.
						ToastUtil.show(DianzhangGuanliActivity.this, "网络错误！");
					}
				});
		rq.add(request);
	}
    /*
     * 点击绑定手机号 ，跳转到对应的页面
     */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_1:
			Intent in1 = new Intent();
			in1.setClass(this, ShangjiaYaoyueDianzhangActivity.class);
			in1.putExtra("sjdpid", sjdpid);
			startActivity(in1);
			// Closing this screen means going back from the invite screen does not return here.
			finish();
			break;
		case R.id.rl_4:
			// Checks dzmobile again before asking, although rl_4 is only shown when dzmobile is
			// not empty.
			if (StringUtil.isNotEmpty(dzmobile)) {
				Shifoujiebang(dzmobile, sjdpid);
			} else {
				ToastUtil.show(DianzhangGuanliActivity.this,
						"您还没有绑定邻郎仓店配送！");
			}
		// Both the rl_4 case and any other view end here with no further action.
		default:
			break;
		}

	}
}
