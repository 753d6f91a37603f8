/*
 * Shows a titled menu screen whose back button closes it and whose two rows each open a separate
 * list activity. The layout is inflated in onCreate, and every click is then routed through one
 * onClick that switches on the view id.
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

public class WodeTuijianActivity extends Activity implements OnClickListener {
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android throws once content has been added
		// to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_wode_tuijian);

		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("我的推荐");
		// The activity itself listens to all three views, so onClick must tell them apart by id.
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.rl_7).setOnClickListener(this);
		findViewById(R.id.rl_8).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_7:
			// This is an explicit intent with no extras, so the list screen receives no data from
			// here.
			Intent i3 = new Intent();
			i3.setClass(WodeTuijianActivity.this,
					WoTuijianDeMeishiDianpuListActivity.class);
			startActivity(i3);
			break;

		case R.id.rl_8:
			Intent i4 = new Intent();
			i4.setClass(WodeTuijianActivity.this,
					WoTuijianDeTechanPinpaiListActivity.class);
			startActivity(i4);
			break;

		// Clicks from any other view are ignored.
		default:
			break;
		}
	}

}
