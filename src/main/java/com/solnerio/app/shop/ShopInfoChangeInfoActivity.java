/*
 * Lists account-change actions and opens the matching editing screen when a row is clicked. The
 * adapter is built from the fixed labels and reports clicks back through onItemClicked, which sets
 * the target class on one Intent and starts it at the end. The back view in the title bar finishes
 * the screen through onClick.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.solnerio.app.adapter.ItemOnlyTvListAdapter;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.shopinfo.ShopInfoChangeBankCardActivity;
import com.solnerio.app.shop.shopinfo.ShopInfoChangeEmailActivity;
import com.solnerio.app.shop.shopinfo.ShopInfoChangeLoginPWActivity;
import com.solnerio.app.shop.shopinfo.ShopInfoChangePhoneNumberActivity;
import com.solnerio.app.shop.shopinfo.ShopInfoChangeTradersPWActivity;
import com.solnerio.app.util.ToastUtil;

public class ShopInfoChangeInfoActivity extends Activity implements View.OnClickListener,ItemSelectedListener{
	private ListView mListView;
	
	/**
	 * Stays 0 in this code; only case 5 of onItemClicked reads it, with 2 and 1 as the values it
	 * tests.
	 */
	private int type=0;
	/**
	 * The five labels give positions 0 to 4, which match cases 0 to 4 of onItemClicked in that
	 * order.
	 */
	private  final String[] items={"修改登录密码","修改交易密码","修改银行卡","修改登录手机号","修改认证邮箱"}; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_info_change);
		findViewSetOn();
	}
	private void findViewSetOn(){
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView title=(TextView)findViewById(R.id.shop_title_tv);
		title.setText(R.string.chang_info);
		
		mListView=(ListView)findViewById(R.id.listView1);
		ItemOnlyTvListAdapter adapter=new ItemOnlyTvListAdapter(this, items);
		adapter.setOnItemSelectedListener(this);
		mListView.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	
	}
	@Override
	public void onItemClicked(int position) {
		Intent in=new Intent();
		switch (position) {
		case 0:
			in.setClass(this, ShopInfoChangeLoginPWActivity.class);
			break;
		case 1:
			in.setClass(this, ShopInfoChangeTradersPWActivity.class);
			break;
		case 2:
			in.setClass(this, ShopInfoChangeBankCardActivity.class);
			break;
		case 3:
			in.setClass(this, ShopInfoChangePhoneNumberActivity.class);
			break;
		case 4:
			in.setClass(this, ShopInfoChangeEmailActivity.class);
			break;
		// Position 5 is not one of the labels. With type 2 it opens UnitPassActivity with marking
		// 2. With type 1 it shows a toast and returns. Any other type returns without starting
		// anything.
		case 5:
			if(type==2){
				in.setClass(this, UnitPassActivity.class);
				in.putExtra("marking", 2);
				break;
			}
			if(type==1){
				ToastUtil.show(this, "该店铺账号已经关联会员账号了！");
			}
			return ;
		default:
			break;
		}
		startActivity(in);
	}

}
