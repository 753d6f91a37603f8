/*
 * Hosts two fragments in a ViewPager that two radio buttons drive as tabs. Page 0 holds
 * CityDailiShangpinActivity and is reached by the button labelled NOT. Page 1 holds
 * BrandFragmentActivity and is reached by the button labelled HAD. The pager starts on page 1, and
 * every page change restyles both buttons through changeButtonTextColor. findViewSetOn runs before
 * intiFragment, so the buttons exist before the pager can report a page.
 */
package com.solnerio.app.shop;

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
import com.solnerio.app.shop.chainstore.BrandFragmentActivity;
import com.solnerio.app.shop.chainstore.CityDailiShangpinActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 将供应的商品上架
 */

public class LizhangShangchengPutAwayActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * ITEM_ONE and ITEM_TWO are indexes into mFragments, so their values must follow the order in
	 * which intiFragment adds the fragments.
	 */
	private final int ITEM_ONE = 0; // 该页面当中的第一个页面
	private final int ITEM_TWO = 1; // 该页面当中的第二个页面
	private final String HAD = "邻郎牌";
	private final String NOT = "里长优选";
	private final String RIGHT = ")";
	private final String LEFT = "(";

	// UI
	private RadioButton buPutAwayHad;
	private RadioButton buPutAwayNot;
	private ViewPager mViewPager = null;
	private FragmentPagerAdapter mFragmentPagerAdapter = null;
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_put_awa);
		findViewSetOn();
		intiFragment();
	}

	/**
	 * 初始化装载碎片
	 */
	private void intiFragment() {
		mViewPager = (ViewPager) findViewById(R.id.putaway_viewpager);
		BrandFragmentActivity mBrandFragmentActivity = new BrandFragmentActivity();
		CityDailiShangpinActivity mCityDailiShangpinActivity = new CityDailiShangpinActivity();
		// Insertion order fixes the page index: this fragment is page 0 (ITEM_ONE) and the next
		// one is page 1 (ITEM_TWO).
		mFragments.add(mCityDailiShangpinActivity);
		mFragments.add(mBrandFragmentActivity);
		// getItem returns the same prebuilt instances and does not create new ones for each
		// position.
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
		// Opens on the BrandFragmentActivity page.
		mViewPager.setCurrentItem(ITEM_TWO);
	}

	/**
	 * UI 的布局以及点击事件
	 */
	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		buPutAwayHad = (RadioButton) findViewById(R.id.rbDongTai);
		buPutAwayNot = (RadioButton) findViewById(R.id.rbTongZhi);
		buPutAwayNot.setOnClickListener(this);
		buPutAwayHad.setOnClickListener(this);
		buPutAwayNot.setText(NOT);
		buPutAwayHad.setText(HAD);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		// rbDongTai carries the HAD label and maps to page 1, while rbTongZhi carries the NOT
		// label and maps to page 0.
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
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
			break;
		case ITEM_TWO:
			buPutAwayNot.setTextColor(Color.BLACK);
			buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(R.color.transparent));
			buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));
			break;
		default:
			break;
		}
	}

	 
}
