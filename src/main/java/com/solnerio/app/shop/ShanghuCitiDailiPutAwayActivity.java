/*
 * Hosts two fragment pages in a ViewPager, not-yet-listed at index 0 and listed at index 1,
 * switched by two radio buttons or by swiping. Each page change runs changeButtonTextColor, which
 * highlights the matching button. The not-listed fragment reports its item count through
 * onTitleNumberChanged, which appends that count in parentheses to a button label. findViewSetOn
 * runs before intiFragment because the page listener and count callback use the button fields it
 * sets.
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
import com.solnerio.app.shop.fragment.ShanghuChengshiDailiPutAwayHadFragment;
import com.solnerio.app.shop.fragment.ShanghuChengshiDailiPutAwayNotFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 上架
 */
public class ShanghuCitiDailiPutAwayActivity extends FragmentActivity implements View.OnClickListener, TitleNumberChangeListener {
	/**
	 * These values are both the page indexes and the action codes received in
	 * onTitleNumberChanged.
	 */
	private final int ITEM_ONE = 0, ITEM_TWO = 1;
	/**
	 * Pieces of the tab labels; a count of 3 for ITEM_ONE yields NOT + "(3)".
	 */
	private final String HAD = "已上架", NOT = "未上架", RIGHT = ")", LEFT = "(";
	private RadioButton buPutAwayHad, buPutAwayNot;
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
	 * 初始化Fragment内容
	 */
	private void intiFragment() {
		mViewPager = (ViewPager) findViewById(R.id.putaway_viewpager);
		ShanghuChengshiDailiPutAwayHadFragment mPutAwayHadFragment = new ShanghuChengshiDailiPutAwayHadFragment();
		ShanghuChengshiDailiPutAwayNotFragment mPutAwayNotFragment = new ShanghuChengshiDailiPutAwayNotFragment();
		// Only the not-listed fragment is given this activity as its count listener here.
		mPutAwayNotFragment.setOnTitleNumberChangeListener(this);
		// Insertion order fixes the indexes: not-listed at 0 (ITEM_ONE), listed at 1 (ITEM_TWO),
		// which the click and color switches rely on.
		mFragments.add(mPutAwayNotFragment);
		mFragments.add(mPutAwayHadFragment);
		// The adapter hands back the same prebuilt fragment instances rather than creating new
		// ones per position.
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
		// Opens on the listed page, index 1, rather than the first page.
		mViewPager.setCurrentItem(ITEM_TWO);
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		// rbDongTai drives the listed page and rbTongZhi the not-listed page, as the onClick cases
		// show.
		buPutAwayHad = (RadioButton) findViewById(R.id.rbDongTai);
		buPutAwayNot = (RadioButton) findViewById(R.id.rbTongZhi);
		buPutAwayNot.setOnClickListener(this);
		buPutAwayHad.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back: // 返回键
			this.finish();
			break;
		case R.id.rbDongTai: // 已上架
			mViewPager.setCurrentItem(ITEM_TWO);
			break;
		case R.id.rbTongZhi: // 未上架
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

	@Override
	public void onTitleNumberChanged(int action, int num) {
		switch (action) {
		case ITEM_ONE:
			// A count of zero or less restores the plain label so no "(0)" is shown.
			if(num > 0) {
				buPutAwayNot.setText(NOT + LEFT + num + RIGHT);
			} else {
				buPutAwayNot.setText(NOT);
			}
			break;
		case ITEM_TWO:
			if(num > 0) {
				buPutAwayHad.setText(HAD + LEFT + num + RIGHT);
			} else {
				buPutAwayHad.setText(HAD);
			}
			break;
		default:
			break;
		}
	}
}
