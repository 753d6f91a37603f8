/*
 * Shows the satellite shop menu. Back closes the screen, one entry opens
 * ShopMobileAddressMoveActivity, and the other opens SateliteShopActivity or SateliteDealActivity.
 * That choice depends on whether a value stored through ShopSP equals a key built in onCreate from
 * the user's qianYueId.
 */
package com.solnerio.app.shop.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.ShopSP;

/**
 * 我的卫星店铺界面
 * 
 */
public class ShopMobileActivity extends Activity implements View.OnClickListener {

	private SolnerioApplication app;
	long qianYuId;
	String str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_mobile);
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tvName = (TextView) findViewById(R.id.shop_title_tv);
		tvName.setText("卫星店铺");

		findViewById(R.id.order_handing_handing).setOnClickListener(this);
		findViewById(R.id.order_handing_query).setOnClickListener(this);
		app = (SolnerioApplication) getApplication();
		 qianYuId = app.getUser_2().getQianYueId();
		 // This is the key the stored value must equal. For example, qianYueId 42 gives 42agress.
		 str = qianYuId+"agress";
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.order_handing_handing://地址维护
			Intent in = new Intent();
			in.setClass(this, ShopMobileAddressMoveActivity.class);
			startActivity(in);
			break;
		case R.id.order_handing_query://我的店铺
			
			String base = ShopSP.getDealAgress(this);
			// Only an exact match opens SateliteShopActivity. Any other stored value opens
			// SateliteDealActivity.
			if(base.equals(str)){
				Intent inn = new Intent();
				inn.setClass(this, SateliteShopActivity.class);
				startActivity(inn);
			}else{
			Intent inn = new Intent();
			inn.setClass(this, SateliteDealActivity.class);
			startActivity(inn);
			}
			
			break;
		default:
			break;
		}
	}

}
