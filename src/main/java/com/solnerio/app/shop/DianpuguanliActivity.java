/*
 * Acts as a menu screen: onCreate reads the shop id and two strings from the launching intent,
 * registers click handling on three rows and hides rl_3. onClick sends each registered row to its
 * own activity, passing only sjdpid.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

public class DianpuguanliActivity extends Activity implements OnClickListener {
	private TextView title;
	private long sjdpid;
	private String sjdpxurl;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dianpu_guanli);
		title=(TextView)findViewById(R.id.shop_title_tv);
		title.setText("店铺管理");
		// sjdpid defaults to 0 if the caller did not supply it, and that value is forwarded as is.
		sjdpid=getIntent().getLongExtra("sjdpid", 0);
		name=getIntent().getStringExtra("name");
		sjdpxurl=getIntent().getStringExtra("sjdpxurl");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.rl_2).setOnClickListener(this);
		// rl_3 is hidden and never given this listener, so its case in onClick is not reached from
		// this layout.
		findViewById(R.id.rl_3).setVisibility(View.GONE);
		findViewById(R.id.rl_5).setOnClickListener(this);
		findViewById(R.id.rl_6).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		// Each row starts a new activity and leaves this one on the back stack.
		case R.id.rl_5:
			Intent in5 = new Intent();
			in5.setClass(this, DianzhuZhuanrangActivity.class);
			in5.putExtra("sjdpid", sjdpid);
			startActivity(in5);
			break;
		case R.id.rl_3:
			Intent in3 = new Intent();
			in3.setClass(this, DianzhuLookCaidanActivity.class);
			in3.putExtra("sjdpid", sjdpid);
			startActivity(in3);
			break;
		case R.id.rl_2:
			Intent in2 = new Intent();
			in2.setClass(this, DianzhangLookDianpuActivity.class);
			in2.putExtra("sjdpid", sjdpid);
			startActivity(in2);
			break;
		case R.id.rl_6:
			Intent in = new Intent();
			in.setClass(this, WeihuCanzhuolistActivity.class);
			in.putExtra("sjdpid", sjdpid);
			startActivity(in);
			break;
		default:
			break;
		}
	}


}
