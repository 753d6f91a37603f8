/*
 * Settings screen with one checkbox for showing messages. The flag is read from `ShopSP` in
 * `onCreate`, toggled in a field on each click, and saved back to `ShopSP` in `onStop`.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.ShopSP;

public class ShopSettingMessageActivity extends Activity {
	
	private CheckBox checkBox;
	/**
	 * Working copy of the preference. The checkbox always mirrors it, and only `onStop` writes it
	 * to storage.
	 */
	private boolean isShowMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_setting_message);
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView tv = (TextView) findViewById(R.id.shop_title_tv);
		tv.setText(R.string.title_activity_shop_setting_message);
		isShowMessage = ShopSP.isShowMessage(this);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		if (isShowMessage) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		// Flips the field and sets the checkbox from it, so the visible state and the value later
		// saved cannot differ.
		checkBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isShowMessage) {
					isShowMessage = false;
				} else {
					isShowMessage = true;
				}
				checkBox.setChecked(isShowMessage);
			}
		});
	}
	
	

	@Override
	protected void onStop() {
		// Runs on every stop, so leaving by back, by finish or by going to the background all save
		// the latest choice.
		ShopSP.setIsShowMessage(ShopSettingMessageActivity.this, isShowMessage);
		super.onStop();
	}
}
