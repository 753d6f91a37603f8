/*
 * A menu screen takes two long ids, id and sjdpid, from the launching Intent and passes them to
 * the screens that its rows open. Only rl_3, which opens the order list, and rl_5 react to taps,
 * because rl_1, rl_2 and rl_4 are hidden in onCreate.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.FuwuyuanLookOrderListActivity;
import com.solnerio.app.firstapp.R;

public class WoshifuwuyuanActivity extends Activity implements View.OnClickListener {

	private TextView title;
	
	private long id,sjdpid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_woshi_fuwuyuan);
		
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("服务员");
		// Missing extras give 0, which is forwarded unchanged to the target screens.
		id = getIntent().getLongExtra("id", 0);
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		// GONE rows take no space and cannot be tapped, so their switch cases are not reached from
		// this layout.
		findViewById(R.id.rl_1).setVisibility(View.GONE);
		findViewById(R.id.rl_2).setVisibility(View.GONE);
		findViewById(R.id.rl_3).setOnClickListener(this);
		findViewById(R.id.rl_4).setVisibility(View.GONE);
		findViewById(R.id.rl_5).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_5:
			Intent in5 = new Intent();
			in5.setClass(WoshifuwuyuanActivity.this, JiaoyanDuijiangmaActivity.class);
			// This screen receives both ids, unlike the order list, which gets only id.
			in5.putExtra("sjdpid", sjdpid);
			in5.putExtra("id", id);
			startActivity(in5);
			break;
		case R.id.rl_3:
			Intent in6 = new Intent();
			in6.setClass(WoshifuwuyuanActivity.this, FuwuyuanLookOrderListActivity.class);
			// Only id is passed; the order list gets no sjdpid.
			in6.putExtra("id", id);
			startActivity(in6);
			break;
		case R.id.rl_1:
			Intent in1 = new Intent();
			in1.setClass(WoshifuwuyuanActivity.this, AllCanzhuolistActivity.class);
			in1.putExtra("id", id);
			in1.putExtra("sjdpid", sjdpid);
			startActivity(in1);
			break;
		case R.id.rl_2:
			Intent in2 = new Intent();
			in2.setClass(WoshifuwuyuanActivity.this, FuwuyuanzhengzaifuwuCanzhuolistActivity.class);
			in2.putExtra("id", id);
			in2.putExtra("sjdpid", sjdpid);
			startActivity(in2);
			break;    
		case R.id.rl_4:
			Intent in4 = new Intent();
			in4.setClass(WoshifuwuyuanActivity.this, AllCanzhuolistActivity.class);
			in4.putExtra("id", id);
			in4.putExtra("mark", 1);
			in4.putExtra("sjdpid", sjdpid);
			startActivity(in4);
			break;
		default:
			break;
		}
	}
}
