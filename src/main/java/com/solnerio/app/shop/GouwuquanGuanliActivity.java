/*
 * Coupon management screen that reads a shop id, name and URL from its launch intent. When the
 * rl_8 row is tapped, it passes the same three extras on to ShangjiaLookYouhuiquanActivity; the
 * back button finishes the screen.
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
import com.solnerio.app.meishi.ShangjiaLookYouhuiquanActivity;

public class GouwuquanGuanliActivity extends Activity implements
		OnClickListener {

	private TextView title;
	private String name, sjdpxurl;
	private long sjdpid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gouwuquan_guanli);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("优惠券管理");
		// A missing sjdpid reads as 0 and the two strings read as null; all three are forwarded as
		// they are.
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		name = getIntent().getStringExtra("name");
		sjdpxurl = getIntent().getStringExtra("sjdpxurl");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.rl_8).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_8:
			in = new Intent();
			in.setClass(this, ShangjiaLookYouhuiquanActivity.class);
			in.putExtra("sjdpid", sjdpid);
			in.putExtra("name", name);
			in.putExtra("sjdpxurl", sjdpxurl);
			startActivity(in);
			break;
		default:
			break;
		}
	}
}
