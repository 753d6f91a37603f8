/*
 * Shows two point totals passed in by the caller and links to a detail screen for each. onCreate
 * reads the caigou and xiaofei extras, 0 when absent, and prints each with a leading plus sign and
 * two decimals through DoubleUtil.keepTwoDecimal. onClick opens XiaofeijifenActivity or
 * CaigoujifenActivity, and the back view closes this screen.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.DoubleUtil;

public class ComprehensiveActivity extends Activity implements View.OnClickListener{
	private double caigou;
	private double xiaofei;
	private TextView mCaigou;
	private TextView mXiaofei;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_zonghejifen);
		Intent in =getIntent();
		caigou=in.getDoubleExtra("caigou", 0);
		xiaofei=in.getDoubleExtra("xiaofei", 0);
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		findViewById(R.id.view_approve).setOnClickListener(this);
		findViewById(R.id.view_check_brand_list_apply).setOnClickListener(this);
		TextView tvTitle =(TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("积分类型");
		tvTitle.setOnClickListener(this);
		mCaigou = (TextView) findViewById(R.id.tv_caigoujifen);
		mXiaofei = (TextView) findViewById(R.id.tv_xaiofeijifen);
		mCaigou.setText("+"+DoubleUtil.keepTwoDecimal(caigou));
		mXiaofei.setText("+"+DoubleUtil.keepTwoDecimal(xiaofei));
	}

	/**
	 * Each row starts its detail activity without passing the totals along, so those screens get
	 * no extras from here.
	 */
	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.view_approve: // 消费积分
			in = new Intent();
			in.setClass(this, XiaofeijifenActivity.class);
			startActivity(in);
			break;
		case R.id.view_check_brand_list_apply: //采购积分
			Intent in3 = new Intent();
			in3.setClass(this, CaigoujifenActivity.class);
			startActivity(in3);
			break;
		default:
			break;
		}
	}
	
}
