/*
 * Menu screen for shop video with a back button and two entries: the first opens the shop camera
 * list, the second opens the permission screen.
 */
package com.solnerio.app.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.shop.shopinfo.ShopVideoMActivity;

public class ShopVideoMangerActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_shop_mobile);

		View back = this.findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.shop_title_tv);
		tv.setText("视频管理");

		findViewById(R.id.order_handing_handing).setOnClickListener(this);
		findViewById(R.id.order_handing_query).setOnClickListener(this);

		TextView tv1 = (TextView) findViewById(R.id.textView1);
		TextView tv2 = (TextView) findViewById(R.id.textView2);

		tv1.setText("视频管理");
		tv2.setText("权限管理");

	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.shop_title_back:

			finish();
			break;
		// No extras are passed, so the list screen uses action 0 (all cameras) and falls back to
		// the logged-in user's own shop id.
		case R.id.order_handing_handing:

			in = new Intent();
			in.setClass(this, ShopVideoListActivity.class);
			this.startActivity(in);
			break;
		case R.id.order_handing_query:

			in = new Intent();
			in.setClass(this, ShopVideoMActivity.class);
			this.startActivity(in);
			break;

		default:
			break;
		}

	}

}
