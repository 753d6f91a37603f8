/*
 * Menu screen whose rows each open another screen: card adding, status lookup, feedback or
 * customer service. The back button closes it, and onClick picks the target by view id.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.Bendikefu2Activity;
import com.solnerio.app.firstapp.FeedbackActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.shop.wallet.AddCardActivity;
import com.solnerio.app.shop.wallet.ZhuangtaiChanxunActivity;

public class MishutaiActivity extends Activity implements View.OnClickListener {
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can't be requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mishutai);
		findAndSetOn();
	}

	/**
	 * Sets the title and registers this activity as click listener for the back button and the
	 * four menu rows.
	 */
	private void findAndSetOn() {
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("本地客服");
		
		findViewById(R.id.view_putaway).setOnClickListener(this);
		findViewById(R.id.view_member).setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.view_fankui).setOnClickListener(this);
		findViewById(R.id.view_kefu).setOnClickListener(this);
	}

	/**
	 * Each row starts its target activity with no extras and leaves this one on the back stack;
	 * only the back button finishes it.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.view_putaway:
			Intent intent = new Intent(this, AddCardActivity.class);
			startActivity(intent);
			break;
		case R.id.view_member:
			Intent intent1 = new Intent(this, ZhuangtaiChanxunActivity.class);
			startActivity(intent1);
			break;
		case R.id.view_fankui:
			Intent intent2 = new Intent(this, FeedbackActivity.class);
			startActivity(intent2);
			break;
		case R.id.view_kefu:
			Intent intent3 = new Intent(this, Bendikefu2Activity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

}
