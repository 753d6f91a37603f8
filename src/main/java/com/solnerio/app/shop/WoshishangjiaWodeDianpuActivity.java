/*
 * Shows a fixed store menu with a literal title and opens one screen for each of five rows. It
 * reads no Intent extras and passes none, so each target is started only by its class name.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

public class WoshishangjiaWodeDianpuActivity extends Activity implements View.OnClickListener{
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_woshi_shangjia_wodedianpu);
		title = (TextView)findViewById(R.id.shop_title_tv);
		title.setText("我的店铺");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.rl_1).setOnClickListener(this);
		findViewById(R.id.rl_2).setOnClickListener(this);
		findViewById(R.id.rl_3).setOnClickListener(this);
		findViewById(R.id.rl_4).setOnClickListener(this);
		findViewById(R.id.rl_5).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each case starts one activity through an explicit Intent. The back button finishes this
		// screen, and any other id falls to the default case, which does nothing.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_5:
			Intent in5 = new Intent();
			in5.setClass(WoshishangjiaWodeDianpuActivity.this, TianjiafuwuyuanShangjialistActivity.class);
			startActivity(in5);
			break;
		case R.id.rl_3:
			Intent in3 = new Intent();
			in3.setClass(WoshishangjiaWodeDianpuActivity.this, MeishidianzhuZhuanrangActivity.class);
			startActivity(in3);
			break;
		case R.id.rl_1:
			Intent in1 = new Intent();
			in1.setClass(WoshishangjiaWodeDianpuActivity.this, WodeDianpuActivity.class);
			startActivity(in1);
			break;
		case R.id.rl_2:
			Intent in2 = new Intent();
			in2.setClass(WoshishangjiaWodeDianpuActivity.this, WodeDianpuJiebangdianzhangActivity.class);
			startActivity(in2);
			break;

		case R.id.rl_4:
			Intent in4 = new Intent();
			in4.setClass(WoshishangjiaWodeDianpuActivity.this, WeihuCanzhuoActivity.class);
			startActivity(in4);
			break;
		default:
			break;
		}


	}

}
