/*
 * Hosts two consignment lists in a ViewPager, with two radio buttons acting as tabs. Page 0 is the
 * not-yet-consigned fragment behind the left button, page 1 the consigned fragment behind the
 * right one, and the pager opens on page 1. Button taps move the pager and page changes restyle
 * the buttons. Both fragments report item counts back through onTitleNumberChanged, which rewrites
 * the button labels.
 */
package com.solnerio.app.shop.jimai;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.fragment.PutAwayJimaiFragment;
import com.solnerio.app.shop.fragment.PutAwayNotJimaiFragment;

import java.util.ArrayList;
import java.util.List;

public class JimaiListActivity extends FragmentActivity
		implements View.OnClickListener, TitleNumberChangeListener{

	/**
	 * Page indices; they must match the order in which fragments are added to mFragments.
	 */
	private final int ITEM_ONE = 0;
	private final int ITEM_TWO = 1;
	private final String HAD = "已寄卖";
	private final String NOT = "未寄卖";
	private final String RIGHT = ")";
	private final String LEFT = "(";
	private RadioButton buPutAwayHad;
	private RadioButton buPutAwayNot;
	private ViewPager mViewPager = null;
	private FragmentPagerAdapter mFragmentPagerAdapter = null;
	/**
	 * Read by the adapter, so the order of this list decides which fragment each page shows.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_put_awa);

		findViewSetOn();	// 初始化界面和 按钮事件的响应；

		intiFragment();		// 放入寄卖界面

	}

	private void intiFragment() {
		mViewPager = (ViewPager) findViewById(R.id.putaway_viewpager);
		PutAwayJimaiFragment not = new PutAwayJimaiFragment();
		PutAwayNotJimaiFragment mPutAwayNotFragment = new PutAwayNotJimaiFragment();
		// Both fragments report their counts to this activity through onTitleNumberChanged.
		not.setOnTitleNumberChangeListener(this);	// 注册监听器
		mPutAwayNotFragment.setOnTitleNumberChangeListener(this);	// 为不属于我自己的寄卖注册监听器
		mFragments.add(mPutAwayNotFragment);		// 待上架

		mFragments.add(not);

		mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mFragments.get(arg0);
			}
		};

		mViewPager.setAdapter(mFragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				changeButtonTextColor(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mViewPager.setCurrentItem(ITEM_TWO);
	}

	private void  findViewSetOn(){

		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);

		buPutAwayHad = (RadioButton) findViewById(R.id.rbDongTai);	// 已上架
		buPutAwayNot = (RadioButton) findViewById(R.id.rbTongZhi);	// 待上架

		buPutAwayNot.setOnClickListener(this);		// 待上架的点击事件
		buPutAwayHad.setOnClickListener(this);		// 已上架的点击事件

		buPutAwayNot.setText("可寄卖");
		buPutAwayHad.setText("已寄卖");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shop_title_back:
				finish();
				break;
			// rbDongTai is the 已寄卖 button and maps to page 1; rbTongZhi is the 可寄卖 button and maps
			// to page 0.
			case R.id.rbDongTai:
				mViewPager.setCurrentItem(ITEM_TWO);
				break;
			case R.id.rbTongZhi:
				mViewPager.setCurrentItem(ITEM_ONE);
				break;
			default:
				break;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void changeButtonTextColor(int id) {
		switch (id) {
			case ITEM_ONE:
				buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
				buPutAwayNot.setBackgroundResource(R.drawable.tab_left_press);
				buPutAwayHad.setBackgroundColor(getResources().getColor(R.color.transparent));
				buPutAwayHad.setTextColor(Color.BLACK);
				break;
			case ITEM_TWO:
				buPutAwayNot.setTextColor(Color.BLACK);
				buPutAwayHad.setBackgroundResource(R.drawable.tab_right_press);
				buPutAwayNot.setBackgroundColor(getResources().getColor(R.color.transparent));
				buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));
				break;
			default:
				break;
		}
	}

	@Override
	public void onTitleNumberChanged(int action, int num) {
		switch (action) {
			case 0:
				// 待上架
				if(num > 0){
					buPutAwayNot.setText(NOT+LEFT+num+RIGHT);
				}else{
					buPutAwayNot.setText(NOT);
				}
				break;
			case 1:
				// 已上架
				if(num > 0){
					buPutAwayHad.setText(HAD+LEFT+num+RIGHT);
				}else{
					buPutAwayHad.setText(HAD);
				}
				break;
			default:
				break;
		}
	}
}
