/*
 * Shows a two-row menu with the scan control hidden. Each row opens a list screen without extras,
 * and the back control closes this screen.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnerio.app.shop.ChakanShengheListActivity;

public class XiaofeishangActivity extends Activity implements View.OnClickListener {

	private TextView title;
	private RelativeLayout rl_1, rl_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_xiaofeishang);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("示例消费商");
		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_1.setOnClickListener(this);
		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		rl_2.setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		// The scan control from the shared title bar is not used on this screen.
		findViewById(R.id.saomiao1).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		// rl_1 opens ChakanShengheListActivity and rl_2 opens LingshouLookOrderListActivity.
		// Neither passes extras, so those screens get no context from here.
		case R.id.rl_1:
			Intent in1 = new Intent();
			in1.setClass(XiaofeishangActivity.this,
					ChakanShengheListActivity.class);

			startActivity(in1);
			break;
		case R.id.rl_2:
			Intent in2 = new Intent();
			in2.setClass(XiaofeishangActivity.this,
					LingshouLookOrderListActivity.class);

			startActivity(in2);
			break;
		default:
			break;
		}
	}

}
