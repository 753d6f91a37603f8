/*
 * Shows the expert-consultation screen, with a back button that closes it and a view_approve entry
 * that opens LiuyanListActivity.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.LiuyanListActivity;
import com.solnerio.app.firstapp.R;

public class HangjiazixunActivity extends Activity implements View.OnClickListener {
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuanshoucang_hangjialishou);
		View back = findViewById(R.id.shop_title_back);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("行家咨询");
		back.setOnClickListener(this);
		// The activity handles both clicks itself, switching on the view id.
		findViewById(R.id.view_approve).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;

		case R.id.view_approve:
			Intent intent1 = new Intent();
			intent1.setClass(HangjiazixunActivity.this, LiuyanListActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
}
