/*
 * Shows the store-owner menu for one store, using the activity_woshi_shangjia1 layout with all
 * nine rows rl_1 to rl_9 active, and opens one screen per row. onCreate reads sjdpid, name and
 * sjdpxurl from the Intent and sets a fixed title. onClick passes sjdpid to most targets. The rl_8
 * target also gets name and sjdpxurl, and rl_4 gets no extras at all.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.meishi.ShangjiaLookYouhuiquanActivity;

public class WoshishangjiaActivity extends Activity implements View.OnClickListener{
	private TextView title;
	private long sjdpid;
	private String name, sjdpxurl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_woshi_shangjia1);
		title = (TextView)findViewById(R.id.shop_title_tv);
		title.setText("美食店主");
		// sjdpid defaults to 0 when absent; name and sjdpxurl are then null and are forwarded as
		// they are.
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		name = getIntent().getStringExtra("name");
		sjdpxurl = getIntent().getStringExtra("sjdpxurl");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.rl_1).setOnClickListener(this);
		findViewById(R.id.rl_2).setOnClickListener(this);
		findViewById(R.id.rl_3).setOnClickListener(this);
		findViewById(R.id.rl_4).setOnClickListener(this);
		findViewById(R.id.rl_5).setOnClickListener(this);
		findViewById(R.id.rl_6).setOnClickListener(this);
		findViewById(R.id.rl_7).setOnClickListener(this);
		findViewById(R.id.rl_8).setOnClickListener(this);
		findViewById(R.id.rl_9).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_5:
			Intent in5 = new Intent();
			in5.setClass(WoshishangjiaActivity.this, DianzhuZhuanrangActivity.class);
			in5.putExtra("sjdpid", sjdpid);
			startActivity(in5);
			break;
		case R.id.rl_3:
			Intent in3 = new Intent();
			in3.setClass(WoshishangjiaActivity.this, DianzhuLookCaidanActivity.class);
			in3.putExtra("sjdpid", sjdpid);
			startActivity(in3);
			break;
		case R.id.rl_1:
			Intent in1 = new Intent();
			in1.setClass(WoshishangjiaActivity.this, ShangjiaYaoyueDianzhangActivity.class);
			in1.putExtra("sjdpid", sjdpid);
			startActivity(in1);
			break;
		case R.id.rl_2:
			Intent in2 = new Intent();
			in2.setClass(WoshishangjiaActivity.this, DianzhangLookDianpuActivity.class);
			in2.putExtra("sjdpid", sjdpid);
			startActivity(in2);
			break;
		case R.id.rl_4:
			Intent in4 = new Intent();
			// This row opens its screen without sjdpid, unlike the other rows here.
			in4.setClass(WoshishangjiaActivity.this, WodeDianpuJiebangdianzhangActivity.class);
			startActivity(in4);
			break;

		case R.id.rl_6:
			Intent in = new Intent();
			in.setClass(WoshishangjiaActivity.this, WeihuCanzhuolistActivity.class);
			in.putExtra("sjdpid", sjdpid);
			startActivity(in);
			break;
			case R.id.rl_9:
			Intent in9 = new Intent();
			in9.setClass(WoshishangjiaActivity.this, AddcangzhangActivity.class);
			in9.putExtra("sjdpid", sjdpid);
			startActivity(in9);
			break;
			case R.id.rl_7:
			Intent in7 = new Intent();
			in7.setClass(WoshishangjiaActivity.this, FuwuyuanListActivity.class);
			in7.putExtra("sjdpid", sjdpid);
			startActivity(in7);
			break;
			case R.id.rl_8:
			Intent in8 = new Intent();
			// ShangjiaLookYouhuiquanActivity is the only target here that receives name and
			// sjdpxurl as well as sjdpid.
			in8.setClass(WoshishangjiaActivity.this, ShangjiaLookYouhuiquanActivity.class);
			in8.putExtra("sjdpid", sjdpid);
			in8.putExtra("name", name);
			in8.putExtra("sjdpxurl", sjdpxurl);
			startActivity(in8);
			break;
		default:
			break;
		}


	}

}
