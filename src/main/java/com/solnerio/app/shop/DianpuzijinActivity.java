/*
 * Shows the shop's balance and routes three rows to related screens. onCreate reads whid and
 * shopaccount from the intent and displays the balance through DoubleUtil.keepTwoDecimal; onClick
 * forwards whid to each target.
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
import com.solnerio.app.firstapp.ShopZhunbeiTixianActivity;
import com.solnerio.app.util.DoubleUtil;

public class DianpuzijinActivity extends Activity implements OnClickListener {
	private TextView title;
	private long whid;
	private double shopaccount;
	private TextView textView30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jiaose_guanli);
		title=(TextView)findViewById(R.id.shop_title_tv);
		title.setText("店铺资金");
		whid=getIntent().getLongExtra("whid", 0);
		// A missing extra defaults to 0, which is displayed and also passed on to the withdrawal
		// screen.
		shopaccount=getIntent().getDoubleExtra("shopaccount", 0);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.rl_7).setOnClickListener(this);
		findViewById(R.id.rl_8).setOnClickListener(this);
		findViewById(R.id.rl_9).setOnClickListener(this);
		textView30=(TextView)findViewById(R.id.textView30);
		textView30.setText(DoubleUtil.keepTwoDecimal(shopaccount));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_9:
			Intent in9 = new Intent();
			in9.setClass(this, AllCardlistActivity.class);
			in9.putExtra("whid", whid);
			// type 0 is passed through to AllCardlistActivity as given.
			in9.putExtra("type", 0);
			startActivity(in9);
			break;
		case R.id.rl_7:
			Intent in = new Intent();
			in.setClass(this, DianpuXiaofeimingxiActivity.class);
			in.putExtra("whid", whid);
			// DianpuXiaofeimingxiActivity sends this mark with every list request it makes.
			in.putExtra("mark", 1);
			startActivity(in);
			break;
		case R.id.rl_8:
			Intent in8 = new Intent();
			in8.setClass(this, ShopZhunbeiTixianActivity.class);
			in8.putExtra("whid", whid);
			// The balance passed on is the value this screen received, not one fetched again.
			in8.putExtra("shopaccount", shopaccount);
			startActivity(in8);
			break;
		default:
			break;
		}
	}


}
