/*
 * Two-page screen of a brand's items, not on shelf and on shelf, hosted in a ViewPager. Tapping a
 * radio button moves the pager, and each page selection recolors the buttons through
 * changeButtonTextColor. Both fragments report their item counts back through
 * onTitleNumberChanged, which writes the count into the matching button's label. findViewSetOn
 * must run before intiFragment, since page changes touch the buttons it looks up.
 */
package com.solnerio.app.shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioButton;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.fragment.BrandPutAwayHadFragment;
import com.solnerio.app.shop.fragment.BrandPutAwayNotFragment;

import java.util.ArrayList;
import java.util.List;

/***
 * 品牌商品上架 品牌管家
 *
 */
public class BrandPutAwayActivity extends FragmentActivity implements
		OnClickListener,TitleNumberChangeListener {

	private RadioButton buPutAwayHad, buPutAwayNot;
	private ViewPager mViewPager = null;
	private FragmentPagerAdapter mFragmentPagerAdapter = null;
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	/**
	 * Page indexes that follow the add order in intiFragment: 0 is the not-on-shelf fragment, 1
	 * the on-shelf one; onTitleNumberChanged also reads them as action codes.
	 */
	private final int ITEM_ONE = 0;
	private final int ITEM_TWO = 1;
	
	/**
	 * Parts of the button labels; "未上架" with count 3 becomes "未上架(3)".
	 */
	private final String HAD = "已上架";
	private final String NOT = "未上架";
	private final String RIGHT = ")";
	private final String LEFT = "(";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_put_awa);

		findViewSetOn();

		intiFragment();

	}

	private void intiFragment() {
		mViewPager = (ViewPager) findViewById(R.id.putaway_viewpager);

		BrandPutAwayHadFragment mPutAwayHadFragment = new BrandPutAwayHadFragment();
		BrandPutAwayNotFragment mPutAwayNotFragment = new BrandPutAwayNotFragment();
		mPutAwayHadFragment.setOnTitleNumberChangeListener(this);
		mPutAwayNotFragment.setOnTitleNumberChangeListener(this);

		// This order fixes which fragment sits at ITEM_ONE and ITEM_TWO.
		mFragments.add(mPutAwayNotFragment);
		mFragments.add(mPutAwayHadFragment);

		mFragmentPagerAdapter = new FragmentPagerAdapter(
				getSupportFragmentManager()) {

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
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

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
		// The screen opens on the on-shelf page.
		mViewPager.setCurrentItem(ITEM_TWO);
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		// rbDongTai is bound to the on-shelf button and rbTongZhi to the not-on-shelf one,
		// matching the cases in onClick.
		buPutAwayHad = (RadioButton) findViewById(R.id.rbDongTai);
		buPutAwayNot = (RadioButton) findViewById(R.id.rbTongZhi);
		buPutAwayNot.setOnClickListener(this);
		buPutAwayHad.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rbTongZhi:
			mViewPager.setCurrentItem(ITEM_ONE);
			break;
		case R.id.rbDongTai:
			mViewPager.setCurrentItem(ITEM_TWO);
			break;
		default:
			break;
		}
	}

	// 根据用户的选择修改相关按钮颜色
	@SuppressLint("ResourceAsColor")
	private void changeButtonTextColor(int id) {
		// The chosen button gets yellow text and its pressed drawable, the other black text on a
		// transparent background; indexes other than 0 and 1 change nothing.
		switch (id) {
		case ITEM_ONE:
			buPutAwayNot.setTextColor(getResources().getColor(
					R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(android.graphics.Color.BLACK);
			break;
		case ITEM_TWO:
			buPutAwayNot.setTextColor(android.graphics.Color.BLACK);
			buPutAwayHad.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(getResources().getColor(
					R.color.yellow));
			
			break;
		}
	}

	@Override
	public void onTitleNumberChanged(int action, int num) {
		// Action 0 updates the not-on-shelf label and 1 the on-shelf label; any other action is
		// ignored, and a count of zero or less shows the bare label.
		switch (action) {
		case ITEM_ONE:
			if (num > 0) {
				buPutAwayNot.setText(NOT+LEFT+num+RIGHT);
			} else {
				buPutAwayNot.setText(NOT);
			}
			break;
		case ITEM_TWO:
			if (num > 0) {
				buPutAwayHad.setText(HAD+LEFT+num+RIGHT);
			} else {
				buPutAwayHad.setText(HAD);
			}
			break;
		}
	}
}
