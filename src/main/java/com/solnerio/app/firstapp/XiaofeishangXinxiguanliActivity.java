/*
 * Shows a management menu for consumer merchants. onCreate gets a request queue and wires the back
 * control and three rows, and onClick opens one of two list screens without extras.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.LizhangAddShopsListActivity;
import com.solnerio.app.shop.ShanghuShouquanListActivity;

public class XiaofeishangXinxiguanliActivity extends Activity implements
		View.OnClickListener {

	private RequestQueue rq;
	private TextView title, xinxi,tv_address;
	private String address;
	private RelativeLayout rl_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_xiaofeishang_guanli);
		// The queue is fetched from VolleyHttp.getAppRequestQueue at creation, but none of the
		// methods here send a request with it.
		rq = VolleyHttp.getAppRequestQueue(XiaofeishangXinxiguanliActivity.this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("消费商管理");

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.rl_1).setOnClickListener(this);
		findViewById(R.id.rl_2).setOnClickListener(this);
		// rl_3 gets this listener too, but onClick has no case for it, so its taps reach the
		// default branch and do nothing.
		findViewById(R.id.rl_3).setOnClickListener(this);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		// rl_1 opens LizhangAddShopsListActivity and rl_2 opens ShanghuShouquanListActivity, each
		// through an explicit class Intent with no extras.
		case R.id.rl_1:
			Intent intent3 = new Intent();
			intent3.setClass(XiaofeishangXinxiguanliActivity.this,
					LizhangAddShopsListActivity.class);
			startActivity(intent3);
			break;
		case R.id.rl_2:
			
			Intent in15 = new Intent();
			in15.setClass(XiaofeishangXinxiguanliActivity.this,
					ShanghuShouquanListActivity.class);
			startActivity(in15);
			break;
		default:
			break;
		}
	}
}
