/*
 * Shows the activity_shop_cost_detail_in layout with no title bar and does nothing else when it is
 * created.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.solnerio.app.firstapp.R;

public class ShopTodayCashActivity extends Activity {

	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_cost_detail_in);
		
	}
	
	private void getData(){
		Bundle b=getIntent().getExtras();
		date=b.getString(date);
	}

}
