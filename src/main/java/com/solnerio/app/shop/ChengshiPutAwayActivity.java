/*
 * Shows a two-page pager of shelf listings, with page 0 holding the not-yet-on-shelf fragment and
 * page 1 the on-shelf fragment, and two radio buttons above it acting as tabs. Tapping a button
 * moves the pager, and each page change restyles both buttons so the current one stands out. The
 * activity also gets item counts back from the not-yet fragment and writes them into that button's
 * label. The buttons are looked up before the pager is built, since both the page callback and the
 * count callback write to them.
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
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.fragment.ChengshiDailiPutAwayHadFragment;
import com.solnerio.app.shop.fragment.ChengshiDailiPutAwayNotFragment;

import java.util.ArrayList;
import java.util.List;

public class ChengshiPutAwayActivity extends FragmentActivity implements
		View.OnClickListener, TitleNumberChangeListener {
	/**
	 * Page indexes in the pager; they are also the action codes that onTitleNumberChanged accepts.
	 */
	private final int ITEM_ONE = 0, ITEM_TWO = 1;
	private final String HAD= "已上架",NOT="未上架",RIGHT=")",LEFT="(";

	private ViewPager mViewPager = null;
	private FragmentPagerAdapter mFragmentPagerAdapter = null;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private RadioButton buPutAwayNot,buPutAwayHad;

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

		ChengshiDailiPutAwayHadFragment mPutAwayHadFragment = new ChengshiDailiPutAwayHadFragment();
		ChengshiDailiPutAwayNotFragment mPutAwayNotFragment = new ChengshiDailiPutAwayNotFragment();
		// Only the not-yet fragment is given this activity as its count listener; the on-shelf
		// fragment gets none here.
		mPutAwayNotFragment.setOnTitleNumberChangeListener(this);

		// The order of adding fixes the page indexes: not-yet at ITEM_ONE and on-shelf at
		// ITEM_TWO, matching the button and colour switches below.
		mFragments.add(mPutAwayNotFragment);
		mFragments.add(mPutAwayHadFragment);

		// The adapter hands out the same prebuilt fragment instances from mFragments instead of
		// creating one per position.
		mFragmentPagerAdapter = new FragmentPagerAdapter(
				getSupportFragmentManager()) {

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
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changeButtonTextColor(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// 请求已上架的
		mViewPager.setCurrentItem(ITEM_TWO);
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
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
			buPutAwayNot.setTextColor(this.getResources().getColor(
					R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);

			buPutAwayHad.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
			break;

		case ITEM_TWO:
			buPutAwayNot.setTextColor(Color.BLACK);
			buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);

			buPutAwayNot.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(this.getResources().getColor(
					R.color.yellow));
			break;

		default:
			break;
		}
	}

	@Override
	public void onTitleNumberChanged(int action, int num) {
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

		default:
			break;
		}

	}

}
