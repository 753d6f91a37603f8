/*
 * Shows a shop's details. onCreate reads the name, address, description and image URL from the
 * launching intent and puts them into the views, and the back button closes the screen.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

public class DianpuXinxiActivity extends Activity implements View.OnClickListener{
	private String shopName;
	private String shopAddress;
	private String shopDesc;
	private String shopImg;
	private TextView tv_address;
	private TextView title;
	private ImageView img;
	private TextView goodsname,content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_look_dianpu_xinxi);
		shopDesc = getIntent().getStringExtra("shopDesc");
		shopImg = getIntent().getStringExtra("shopImg");
		shopName = getIntent().getStringExtra("shopName");
		shopAddress = getIntent().getStringExtra("shopAddress");
		goodsname = (TextView) findViewById(R.id.pa_edit_goodsname);
		content = (TextView) findViewById(R.id.pa_edit_c);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(shopAddress);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("商户信息");
		img = (ImageView) findViewById(R.id.img);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		goodsname.setText(shopName);
		content.setText(shopDesc);
		//商品图
		if(StringUtil.isNotEmpty(shopImg)){
			Picasso.with(DianpuXinxiActivity.this).load(shopImg)
			.placeholder(R.drawable.projecticon_01)
			.error(R.drawable.projecticon_01)
			.fit()
			.centerCrop()
			.tag(DianpuXinxiActivity.this)
			.into(img);
		}else{
			img.setImageResource(R.drawable.default_loading);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		}
		
	}
}
