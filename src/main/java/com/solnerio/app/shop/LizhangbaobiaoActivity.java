/*
 * Displays a report screen whose figures all come from Intent extras read in onCreate. Four
 * amounts are shown with a leading plus sign through DoubleUtil.keepTwoDecimal, followed by their
 * total. onClick routes taps to other activities by view id.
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
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ZhanzhangchengjiaoliangActivity;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;

/**
 * 里长报表
 */
public class LizhangbaobiaoActivity extends Activity implements View.OnClickListener, ItemSelectedListener {
	private TextView shop_title_tv,tv_jine,tv_jine1,tv_jine2,tv_jine3,tv_heji;
	private RequestQueue rq;
	private int flag, channelNum, lzNum, whouseNum;
	private double orderNum,money,cardmoney,shopmoney,lzmoney,dailimoney; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_baobiao);
		// Each missing extra reads as 0, so an absent amount shows as a zero figure.
		flag = getIntent().getIntExtra("flag", 0);
		channelNum = getIntent().getIntExtra("channelNum", 0);
		lzNum = getIntent().getIntExtra("lzNum", 0);
		whouseNum = getIntent().getIntExtra("whouseNum", 0);
		orderNum = getIntent().getDoubleExtra("orderNum", 0);
		money = getIntent().getDoubleExtra("money", 0);
		cardmoney = getIntent().getDoubleExtra("cardmoney", 0);
		shopmoney = getIntent().getDoubleExtra("shopmoney", 0);
		lzmoney = getIntent().getDoubleExtra("lzmoney", 0);
		dailimoney = getIntent().getDoubleExtra("dailimoney", 0);
		rq = VolleyHttp.getAppRequestQueue(LizhangbaobiaoActivity.this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("里长报表");
		tv_jine = (TextView) findViewById(R.id.tv_jine);
		tv_jine.setText("+"+DoubleUtil.keepTwoDecimal(shopmoney));
		tv_jine1 = (TextView) findViewById(R.id.tv_jine1);
		tv_jine1.setText("+"+DoubleUtil.keepTwoDecimal(lzmoney));
		tv_jine2 = (TextView) findViewById(R.id.tv_jine2);
		tv_jine2.setText("+"+DoubleUtil.keepTwoDecimal(cardmoney));
		tv_jine3 = (TextView) findViewById(R.id.tv_jine3);
		tv_jine3.setText("+"+DoubleUtil.keepTwoDecimal(dailimoney));
		tv_heji = (TextView) findViewById(R.id.tv_heji);
		// The total is formatted once from the unrounded sum rather than by adding the four shown
		// figures. For example, two amounts of 0.006 sum to 0.012, so the total can differ in the
		// last digit from what the shown rows add up to.
		tv_heji.setText("+"+DoubleUtil.keepTwoDecimal(shopmoney+lzmoney+cardmoney+dailimoney));
		// view_baobiao is removed from the layout entirely and takes no space, unlike the icons
		// below.
		findViewById(R.id.view_baobiao).setVisibility(View.GONE);
		// The icons are hidden but keep their space, so the rows do not shift.
		findViewById(R.id.imageView49).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageView40).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageView41).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageView46).setVisibility(View.INVISIBLE);
		findViewById(R.id.imageView47).setVisibility(View.INVISIBLE);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		// One Intent is reused and given a target only in the branch that matches the tapped view.
		// The back button just closes the screen.
		Intent in = new Intent();
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_dianpu:
			in.setClass(LizhangbaobiaoActivity.this, LizhangAdddianpuListActivity.class);
			// flag from this screen's own Intent is forwarded unchanged.
			in.putExtra("flag", flag);
			startActivity(in);
			break;
		case R.id.rl_lizhang:
			in.setClass(LizhangbaobiaoActivity.this, FuwuzhanmingxializhangActivity.class);
			startActivity(in);
			break;
		case R.id.rl_huiyuan:
			in.setClass(LizhangbaobiaoActivity.this, LizhangmingxiahuiyuangongxianActivity.class);
			// state is fixed at 0 for LizhangmingxiahuiyuangongxianActivity.
			in.putExtra("state", 0);
			startActivity(in);
			break;
		case R.id.rl_dailizhuanrang:
			in.setClass(LizhangbaobiaoActivity.this, DailishangpingListActivity.class);
			startActivity(in);
			break;
		case R.id.view_baobiao:
			in.setClass(LizhangbaobiaoActivity.this,
					ZhanzhangchengjiaoliangActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {
		
	}

	@Override
	public void onItemClicked(int position) {
		
	}

}
