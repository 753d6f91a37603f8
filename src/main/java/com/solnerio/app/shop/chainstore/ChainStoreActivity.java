/*
 * Menu screen with a fixed title and four entries that each open a separate activity:
 * ChainStoreProductListActivity, ChainStoreOrderListActivity, ShopVideoListActivity or
 * ShopVideoMActivity. The back button closes the screen.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.shop.shopinfo.ShopVideoMActivity;
import com.solnerio.app.video.ShopVideoListActivity;

public class ChainStoreActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chain_store);
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		
		((TextView)findViewById(R.id.shop_title_tv)).setText("装备管理");
		findViewById(R.id.order_handing_handing).setOnClickListener(this);
		findViewById(R.id.brand_list_order_view).setOnClickListener(this);
		findViewById(R.id.brand_list_view).setOnClickListener(this);
		findViewById(R.id.order_handing_query).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each entry starts its activity with no extras, so the target screens receive no data
		// from here.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.order_handing_handing:
			Intent in2 = new Intent();
			in2.setClass(this, ChainStoreProductListActivity.class);
			startActivity(in2);
			break;
		case R.id.order_handing_query:
			Intent in = new Intent();
			in.setClass(this, ChainStoreOrderListActivity.class);
			startActivity(in);
			break;
		case R.id.brand_list_view:
			Intent in3 = new Intent();
			in3.setClass(this, ShopVideoListActivity.class);
			startActivity(in3);
			break;
		case R.id.brand_list_order_view:
			Intent in4 = new Intent();
			in4.setClass(this, ShopVideoMActivity.class);
			startActivity(in4);
			break;

		default:
			break;
		}
	}
}
