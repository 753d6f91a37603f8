/*
 * Hosts four order-list fragments in a ViewPager under a row of four tab buttons, starting at the
 * page given by the "page" extra. findViewSetOn must run before intiFragment, because intiFragment
 * calls changeButtonTextColor and that method uses the buttons. Tapping a button moves the pager
 * to its index. Every page selection recolors the buttons so the current one is yellow and the
 * other three are black. The fragment list is built once and served by index from an anonymous
 * FragmentPagerAdapter.
 */
package com.solnerio.app.wode;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.shop.order.DaijiedanOrderActivity;
import com.solnerio.app.shop.order.ShopOrderBreakActivity;
import com.solnerio.app.shop.order.ShopOrderConfirmActivity;
import com.solnerio.app.shop.order.ShopOrderSubscribeActivity;

import java.util.ArrayList;
import java.util.List;

public class HuiYuanCollectActivity extends FragmentActivity implements OnClickListener{
	private Button daijiedan, daipeisong, yiwanjie,yishixiao;
	/**
	 * These are both the pager indices used by onClick and the labels in changeButtonTextColor.
	 * They match the order in which intiFragment adds the four fragments.
	 */
	private final int ITEM_ONE = 0;
	private final int ITEM_TWO = 1;
	private final int ITEM_THREE = 2;
	private final int ITEM_FOUR = 3;
	private ViewPager mViewPager = null;
	private FragmentPagerAdapter mFragmentPagerAdapter = null;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private int page;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_dingdan);
		// When the extra is missing, page is 0. ViewPager clamps an out-of-range index, but
		// changeButtonTextColor matches no case for it, so no button is highlighted.
		page=this.getIntent().getIntExtra("page", 0);
		findViewSetOn();
		intiFragment();
	}
	private void intiFragment() {
		mViewPager = (ViewPager) findViewById(R.id.putaway_viewpager);
		DaijiedanOrderActivity mdaijiedanFragment = new DaijiedanOrderActivity();
		ShopOrderSubscribeActivity mdaipeisongFragment = new ShopOrderSubscribeActivity();
		ShopOrderConfirmActivity myiwanjieFragment = new ShopOrderConfirmActivity();
		ShopOrderBreakActivity myishixiaoFragment = new ShopOrderBreakActivity();
		// The order of these add calls fixes which fragment sits at each index 0 to 3.
		mFragments.add(mdaijiedanFragment);
		mFragments.add(mdaipeisongFragment);
		mFragments.add(myiwanjieFragment);
		mFragments.add(myishixiaoFragment);
		mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		mViewPager.setAdapter(mFragmentPagerAdapter);
		// false jumps to the page without a scroll animation. The page listener is registered only
		// after this call, so the colours are set directly on the next line.
		mViewPager.setCurrentItem(page, false);
		changeButtonTextColor(page);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int temp) {
				changeButtonTextColor(temp);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("我的订单");
		daijiedan = (Button) findViewById(R.id.putaway_daijiedan);
		daipeisong = (Button) findViewById(R.id.putaway_daipeisong);
		yiwanjie = (Button) findViewById(R.id.putaway_yiwanjie);
		yishixiao = (Button) findViewById(R.id.putaway_yishixiao);
		// These labels override the button text from the layout. The fourth button, under its
		// yishixiao id, shows the "all orders" tab.
		daijiedan.setText("待发货");
		daipeisong.setText("待收货");
		yiwanjie.setText("已失效");
		yishixiao.setText("全部");
		daijiedan.setOnClickListener(this);
		daipeisong.setOnClickListener(this);
		yiwanjie.setOnClickListener(this);
		yishixiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.putaway_daijiedan:
			// setCurrentItem with its default smooth scroll selects the page, which calls
			// onPageSelected, and that updates the button colours.
			mViewPager.setCurrentItem(ITEM_ONE);
			break;
		case R.id.putaway_daipeisong:
			mViewPager.setCurrentItem(ITEM_TWO);
			break;
		case R.id.putaway_yiwanjie:
			mViewPager.setCurrentItem(ITEM_THREE);
			break;
		case R.id.putaway_yishixiao:
			mViewPager.setCurrentItem(ITEM_FOUR);
			break;
		}
	}
	@SuppressLint("ResourceAsColor")
	private void changeButtonTextColor(int id) {
		switch (id) {
		case ITEM_ONE:
			daijiedan.setTextColor(getResources().getColor(R.color.yellow));
			daipeisong.setTextColor(Color.BLACK);
			yiwanjie.setTextColor(Color.BLACK);
			yishixiao.setTextColor(Color.BLACK);
			break;
		case ITEM_TWO:
			daipeisong.setTextColor(getResources().getColor(R.color.yellow));
			daijiedan.setTextColor(Color.BLACK);
			yiwanjie.setTextColor(Color.BLACK);
			yishixiao.setTextColor(Color.BLACK);
			break;
		case ITEM_THREE:
			yiwanjie.setTextColor(getResources().getColor(R.color.yellow));
			daijiedan.setTextColor(Color.BLACK);
			daipeisong.setTextColor(Color.BLACK);
			yishixiao.setTextColor(Color.BLACK);
			break;
		case ITEM_FOUR:
			yishixiao.setTextColor(getResources().getColor(R.color.yellow));
			daijiedan.setTextColor(Color.BLACK);
			yiwanjie.setTextColor(Color.BLACK);
			daipeisong.setTextColor(Color.BLACK);
			break;
		}
	}
}
