/*
 * Shows a menu screen and sends each tapped row to a list or report screen. onCreate reads counts
 * and money totals from the launching Intent into fields and takes the shared request queue. It
 * then registers this activity as the click listener for the back button and six rows. onClick
 * maps each view id to one target activity. Only the rl_dianpu row forwards a received value
 * (flag), and the rl_huiyuan row always sends state 0.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.firstapp.FuwuzhanmingxializhangActivity;
import com.solnerio.app.firstapp.LizhangAdddianpuListActivity;
import com.solnerio.app.firstapp.LizhangOrderListActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

public class WoshilinlanglizhangActivity extends Activity implements
		View.OnClickListener, ItemSelectedListener {
	private TextView shop_title_tv;
	private RequestQueue rq;
	private int flag, channelNum, lzNum, whouseNum;
	private double orderNum, shopmoney, cardmoney, lzmoney, dailimoney, money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_woshilinlang_lizhang);
		// Each extra falls back to 0 when the launching Intent does not carry it.
		flag = getIntent().getIntExtra("flag", 0);
		channelNum = getIntent().getIntExtra("channelNum", 0);
		lzNum = getIntent().getIntExtra("lzNum", 0);
		whouseNum = getIntent().getIntExtra("whouseNum", 0);
		orderNum = getIntent().getDoubleExtra("orderNum", 0);
		cardmoney = getIntent().getDoubleExtra("cardmoney", 0);
		shopmoney = getIntent().getDoubleExtra("shopmoney", 0);
		lzmoney = getIntent().getDoubleExtra("lzmoney", 0);
		dailimoney = getIntent().getDoubleExtra("dailimoney", 0);
		money = getIntent().getDoubleExtra("money", 0);
		rq = VolleyHttp.getAppRequestQueue(this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("邻郎里长");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.view_baobiao).setOnClickListener(this);
		findViewById(R.id.rl_dianpu).setOnClickListener(this);
		findViewById(R.id.rl_huiyuan).setOnClickListener(this);
		findViewById(R.id.rl_lizhang).setOnClickListener(this);
		findViewById(R.id.rl_dailizhuanrang).setOnClickListener(this);
		findViewById(R.id.rl_dingdan).setOnClickListener(this);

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
		case R.id.rl_dianpu:
			Intent in5 = new Intent();
			in5.setClass(this, LizhangAdddianpuListActivity.class);
			// flag is passed on exactly as received, or as 0 if the Intent had none.
			in5.putExtra("flag", flag);
			startActivity(in5);
			break;
		case R.id.rl_lizhang:
			Intent in3 = new Intent();
			in3.setClass(this, FuwuzhanmingxializhangActivity.class);
			startActivity(in3);
			break;
		case R.id.rl_huiyuan:
			Intent in2 = new Intent();
			in2.setClass(this, LizhangmingxiahuiyuangongxianActivity.class);
			// From here the LizhangmingxiahuiyuangongxianActivity screen is always opened with
			// state 0.
			in2.putExtra("state", 0);
			startActivity(in2);
			break;
		case R.id.rl_dailizhuanrang:
			Intent in4 = new Intent();
			in4.setClass(this, DailishangpingListActivity.class);
			startActivity(in4);
			break;
		case R.id.view_baobiao:
			Intent in1 = new Intent();
			// The view_baobiao view, not an rl_ row, opens LizhangbaobiaoActivity, and it passes
			// no extras.
			in1.setClass(this, LizhangbaobiaoActivity.class);
			startActivity(in1);
			break;
		case R.id.rl_dingdan:
			Intent intent6 = new Intent();
			intent6.setClass(this, LizhangOrderListActivity.class);
			startActivity(intent6);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {

	}

}
