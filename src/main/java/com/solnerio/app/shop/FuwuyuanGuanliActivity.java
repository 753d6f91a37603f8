/*
 * Menu screen for managing the waiters of the store whose id arrives in the "sjdpid" extra; its
 * list entry opens FuwuyuanListActivity for that same store.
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

public class FuwuyuanGuanliActivity extends Activity implements OnClickListener {
	/**
	 * 当前门店id
	 */
	private int sjdpid;
	/**
	 * 门店详情url
	 */
	private String sjdpxurl;
	/**
	 * 门店名称
	 */
	private String name;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除title

		setContentView(R.layout.activity_fuwuyuan_guanli);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("服务员管理");

		// Defaults to 0 when the extra is missing and is forwarded unchanged to the list screen.
		sjdpid = getIntent().getIntExtra("sjdpid", 0);
		name = getIntent().getStringExtra("name");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.rl_7).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;

		// No "mark" extra is set, so the list reads mark as 0 and opens in the mode that shows the
		// add button and offers deletion on tap.
		case R.id.rl_7:// 服务员列表
			Intent intent = new Intent();
			intent.setClass(this, FuwuyuanListActivity.class);
			intent.putExtra("sjdpid", sjdpid);
			startActivity(intent);
			break;
		}
	}
}
