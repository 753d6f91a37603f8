/*
 * Role-management menu for one shop. onCreate copies four intent extras into fields, and onClick
 * passes them on to the shop-manager screen or the staff screen. A back button finishes the
 * activity.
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

public class JiaoseGuanliActivity extends Activity implements OnClickListener{
	private TextView title;
	private long sjdpid;
	private String sjdpxurl,name,dzmobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jiaose_guanli);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("角色管理");
		
		// If the extra is absent, the shop id defaults to 0 and the string extras stay null. They
		// are forwarded as they are.
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		name = getIntent().getStringExtra("name");
		dzmobile = getIntent().getStringExtra("dzmobile");
		sjdpxurl = getIntent().getStringExtra("sjdpxurl");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.rl_7).setOnClickListener(this);
		findViewById(R.id.rl_8).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent  in7,in8;
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_7:
			in7 = new Intent();
			in7.setClass(JiaoseGuanliActivity.this, DianzhangGuanliActivity.class);
			in7.putExtra("sjdpid", sjdpid);
			in7.putExtra("name", name);
			in7.putExtra("dzmobile", dzmobile);
			in7.putExtra("sjdpxurl", sjdpxurl);
			startActivity(in7);
			break;
		// Unlike the shop-manager branch, this one does not forward dzmobile.
		case R.id.rl_8:
			in8 = new Intent();
			in8.setClass(JiaoseGuanliActivity.this, FuwuyuanGuanliActivity.class);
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
