/*
 * Shows a list of account-change actions and opens the matching screen for the tapped row. The
 * labels in items go to ItemOnlyTvListAdapter, which reports taps back through onItemClicked with
 * the row position. Positions 0 to 4 map, in the same order as items, to the login password, trade
 * password, bank card, phone number and email screens.
 */
package com.solnerio.app.shop.shopinfo;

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
import com.solnerio.app.shop.UnitPassActivity;
import com.solnerio.app.util.ToastUtil;

public class ShopInfoChangeInfoActivity extends Activity implements View.OnClickListener, ItemSelectedListener {

	private ListView mListView;
	
	/**
	 * The label order must match the case numbers in onItemClicked; reordering or inserting an
	 * entry without updating the switch opens the wrong screen for a row.
	 */
	private final String[] items = {"修改登录密码","修改交易密码","维护银行卡","修改登录手机号","修改认证邮箱"};
	
	private int type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_info_change);
		findViewSetOn();
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView title_tv = (TextView) findViewById(R.id.shop_title_tv);
		title_tv.setText(R.string.chang_info);

		mListView = (ListView) findViewById(R.id.listView1);
		ItemOnlyTvListAdapter adapter = new ItemOnlyTvListAdapter(this, items);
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
	
	/**
	 * Required by ItemSelectedListener; this list uses taps only, so selection changes are
	 * ignored.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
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
		case 5:
			if(type == 2){
				in.setClass(this, UnitPassActivity.class);
				in.putExtra("marking", 2);
			}else{
				if(type == 1){
					ToastUtil.show(this, "该店铺账号已经关联会员账号了！");
				}
				return;
			}
			break;

		default:
			break;
		}
		// Each case that ends in break reaches this call with the Intent it set up.
		startActivity(in);
	}

}
