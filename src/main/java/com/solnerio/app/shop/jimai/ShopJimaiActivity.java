/*
 * Presents a menu screen that opens other shop screens. findViewSetOn reuses the
 * activity_shop_wallet2 layout, hides its total and history views, and changes the title. It fills
 * listView0 with three fixed labels through SomeListsOnlyTvAdapter, passing list index 0 and this
 * activity as the listener. The adapter reports taps to onItemsClicked, which chooses the target
 * activity from the list index and position and starts it.
 */
package com.solnerio.app.shop.jimai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.adapter.SomeListsOnlyTvAdapter;
import com.solnerio.app.bean.ShopInfoBean;
import com.solnerio.app.firstapp.DaXueActivity;
import com.solnerio.app.firstapp.JimaiguanliGojiamishopMapActivity;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.MoreListViewListener;
import com.solnerio.app.shop.HuiYuanZhuanChuActivity;
import com.solnerio.app.shop.LiZhangCheckApplyListActivity;
import com.solnerio.app.shop.LiZhangZhuanrangActivity;
import com.solnerio.app.shop.ShopApplyToBeLiZhangctivity;
import com.solnerio.app.shop.fragment.ProductApproveListActivity;
import com.solnerio.app.shop.wallet.ShopFindFunActivity;
import com.solnerio.app.shop.wallet.ShopWalletActivity;
import com.solnerio.app.shop.wallet.ShopWalletFreezeBillActivity;
import com.solnerio.app.util.DensityUtil;

public class ShopJimaiActivity extends Activity implements MoreListViewListener{
	
	private ListView listView0;
	/**
	 * The order matters, because onItemsClicked maps positions 0, 1 and 2 to these labels in this
	 * order.
	 */
	private final String[] listStrs0 = {"产品认证","商品寄卖","查看寄卖店"};
	private SomeListsOnlyTvAdapter adapter0;
	private SolnerioApplication app;
	private ShopInfoBean bean;
	private RequestQueue rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet2);
		app = (SolnerioApplication) getApplication();
		findViewSetOn();
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This listener is attached, but the same view is set to GONE further down.
		findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(ShopJimaiActivity.this, ShopWalletActivity.class);
				startActivity(in);
			}
		});
		findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(ShopJimaiActivity.this, ShopWalletFreezeBillActivity.class);
				startActivity(in);
			}
		});
		TextView tvTitleName = (TextView)findViewById(R.id.shop_title_tv);
		findViewById(R.id.total_hongbao_view).setVisibility(View.GONE);
		findViewById(R.id.btn_history).setVisibility(View.GONE);
		tvTitleName.setText("委托寄卖");
		// Tapping the title opens DaXueActivity with a fixed page address in the "url" extra.
		tvTitleName.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ShopJimaiActivity.this, DaXueActivity.class);
				intent.putExtra("url", "http://school.example/wap/content/?139.html");
				startActivity(intent);
			}
		});
		listView0 = (ListView) findViewById(R.id.listView0);
		adapter0 = new SomeListsOnlyTvAdapter(this, listStrs0, 0, this);
		listView0.setAdapter(adapter0);
		// Runs after setAdapter, so the adapter's three rows are already available to it.
		DensityUtil.setListViewHeightBasedOnChildren(listView0);
		
	}
	@Override
	public void onItemsClicked(int whichListView, int position) {
		Intent in = new Intent();
		switch (whichListView) {
		case 0:
			if (position==0) {//产品认证
				in.setClass(this, ProductApproveListActivity.class);
			}else if(position==1){//商品寄卖
				in.setClass(this, JimaiListActivity.class);
			}else if(position==2){//查看寄卖店

				in.setClass(this, JimaiguanliGojiamishopMapActivity.class);
			}else {
				in.setClass(this, HuiYuanZhuanChuActivity.class);
			}
			break;
		// Branch for list index 1; the only adapter on this screen is created with index 0.
		case 1:
			if (position==0) {
				in.setClass(this, ShopFindFunActivity.class);
			}else if(position==1){//申请成为市场经理
				in.setClass(this, ShopApplyToBeLiZhangctivity.class);
			}else if(position==2){//查看转让申请列表
				in.setClass(this, LiZhangZhuanrangActivity.class);
			}else if(position==3){//查看审核申请列表
				in.setClass(this, LiZhangCheckApplyListActivity.class);
			}
			break;

		default:
			break;
		}
		// A single intent is built and started after the switch, so each branch only sets its
		// target class.
		startActivity(in);
	}

	
	
	

}
