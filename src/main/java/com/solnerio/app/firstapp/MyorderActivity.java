/*
 * Order menu screen that reuses a row layout: it sets the title and five row labels, shows only
 * rows 2 and 4, and hides rows 1, 3 and 5 as well as the scan control. Each row click opens its
 * matching order list screen. Hidden rows keep their listeners, but GONE views cannot be tapped,
 * so only the restaurant-record and shop-head order lists are reachable.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnerio.app.shop.LinlangcangorderListActivity;

/**
 * 我的订单列表
 * 
 */
public class MyorderActivity extends Activity implements View.OnClickListener {

	private TextView title,tv_1,tv_2,tv_3,tv_4,tv_5;
	private RelativeLayout rl_1,rl_2,rl_3,rl_4,rl_5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiaofeishang);

		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("我的订单");


		rl_1=(RelativeLayout) findViewById(R.id.rl_1); 	
		// Every row's visibility is set explicitly, so which entries appear depends only on these
		// calls and not on the layout defaults.
		rl_1.setVisibility(View.GONE);
		tv_1=(TextView) findViewById(R.id.tv_1); 
		tv_1.setText("邻郎仓零购订单");
		rl_1.setOnClickListener(this);

		rl_2=(RelativeLayout) findViewById(R.id.rl_2); 
		rl_2.setVisibility(View.VISIBLE);
		tv_2=(TextView) findViewById(R.id.tv_2); 
		tv_2.setText("里长订单");
		rl_2.setOnClickListener(this);

		rl_3=(RelativeLayout) findViewById(R.id.rl_3);
		rl_3.setVisibility(View.GONE);
		tv_3=(TextView) findViewById(R.id.tv_3); 
		tv_3.setText("奖品订单");
		rl_3.setOnClickListener(this);

		rl_4=(RelativeLayout) findViewById(R.id.rl_4); 	
		rl_4.setVisibility(View.VISIBLE);
		tv_4=(TextView) findViewById(R.id.tv_4); 
		tv_4.setText("饭店消费记录");
		rl_4.setOnClickListener(this);	

		rl_5=(RelativeLayout) findViewById(R.id.rl_5); 
		rl_5.setVisibility(View.GONE);
		tv_5=(TextView) findViewById(R.id.tv_5); 
		tv_5.setText("邻郎仓订单");
		rl_5.setOnClickListener(this);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		// The scan control from the shared layout has no role here, so it is hidden.
		findViewById(R.id.saomiao1).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;

		case R.id.rl_5: //邻郎仓订单
			Intent in7=new Intent();
			in7.setClass(MyorderActivity.this,LinlangcangorderListActivity.class);
			startActivity(in7);
			break;

		case R.id.rl_3: //奖品订单
			Intent in5=new Intent();
			in5.setClass(MyorderActivity.this,JiangpinOrderListActivity.class);
			startActivity(in5);
			break;

		// This is the only row that passes an extra, flag 1, to its target screen.
		case R.id.rl_1: //查看零购订单
			Intent in2=new Intent();
			in2.setClass(MyorderActivity.this,LingshouLookOrderListActivity.class);
			in2.putExtra("flag",1);
			startActivity(in2);
			break;

		case R.id.rl_2: //查看里长订单
			Intent in18=new Intent();
			in18.setClass(MyorderActivity.this,BrandOrderListActivity.class);
			startActivity(in18);
			break;

		case R.id.rl_4: //饭店消费记录
			Intent in6=new Intent();
			in6.setClass(MyorderActivity.this,MyMeishiOrderListActivity.class);
			startActivity(in6);
			break;

		default:
			break;
		}
	}


}
