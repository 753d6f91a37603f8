/*
 * Hosts two list fragments in a ViewPager, with PutAwayNotInMobileFragment at page 0 and
 * PutAwayHadInMobileFragment at page 1, and uses two radio buttons as tabs. Clicking a button sets
 * the pager page, and a page change restyles the buttons. Each fragment reports its item count
 * through onTitleNumberChanged, which rewrites the matching button label. onResume asks fragments
 * that already have views to reload when the shared refresh flag is 1.
 */
package com.solnerio.app.shop.mobile.prodmanager;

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
import com.solnerio.app.shop.fragment.RefreshUtil;

import java.util.ArrayList;
import java.util.List;

public class PutAwayInMobileActivity extends FragmentActivity implements
		View.OnClickListener, TitleNumberChangeListener {

	/**
	 * ITEM_ONE and ITEM_TWO serve both as pager positions and as the action codes in
	 * onTitleNumberChanged. The fragment shown in this document sends 1, so its count lands on
	 * buPutAwayHad.
	 */
	private final int ITEM_ONE = 0;
	private final int ITEM_TWO = 1;
	private final String HAD = "已上架";
	private final String NOT = "未上架";
	private final String RIGHT = ")";
	private final String LEFT = "(";

	private ViewPager mViewPager = null;
	private FragmentPagerAdapter mFragmentPagerAdapter = null;
	/**
	 * The order of this list fixes the page positions: PutAwayNotInMobileFragment first, then
	 * PutAwayHadInMobileFragment.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private PutAwayHadInMobileFragment mPutAwayHadFragment;
	PutAwayNotInMobileFragment mPutAwayNotFragment;
	private RadioButton buPutAwayHad;
	private RadioButton buPutAwayNot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_put_awa);
		findViewSetOn();
		intiFragment();
	}

	private void intiFragment() {
		mViewPager = (ViewPager) findViewById(R.id.putaway_viewpager);
		mPutAwayNotFragment = new PutAwayNotInMobileFragment();
		mPutAwayHadFragment = new PutAwayHadInMobileFragment();
		// Both listeners are set before the fragments are attached, because the fragment shown
		// calls its listener on every response.
		mPutAwayHadFragment.setOnTitleNumberChangeListener(this);
		mPutAwayNotFragment.setOnTitleNumberChangeListener(this);

		mFragments.add(mPutAwayNotFragment);
		mFragments.add(mPutAwayHadFragment);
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
		// The screen opens on PutAwayHadInMobileFragment's page.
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
		// rbDongTai leads to page 1 and rbTongZhi to page 0, the reverse of their order in
		// findViewSetOn.
		case R.id.rbDongTai:
			mViewPager.setCurrentItem(ITEM_TWO);
			break;
		case R.id.rbTongZhi:
			mViewPager.setCurrentItem(ITEM_ONE);
			break;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void changeButtonTextColor(int position) {
		// The button for the selected page gets yellow text and a pressed drawable, and the other
		// button gets a transparent background and black text.
		switch (position) {
		case ITEM_ONE:
			buPutAwayNot.setTextColor(getResources()
					.getColor(R.color.yellow));
			buPutAwayNot
					.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources()
					.getColor(R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
			break;
		case ITEM_TWO:
			buPutAwayNot.setTextColor(Color.BLACK);
			buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources()
					.getColor(R.color.transparent));
			buPutAwayHad.setTextColor(getResources()
					.getColor(R.color.yellow));
			break;
		}
	}

	@Override
	public void onTitleNumberChanged(int action, int num) {
		switch (action) {
		case ITEM_ONE:
			// For example, action 0 with num 4 gives NOT + "(4)", while a count of 0 or less shows
			// the bare label.
			if (num > 0) {
				buPutAwayNot.setText(NOT + LEFT + num + RIGHT);
			} else {
				buPutAwayNot.setText(NOT);
			}
			break;
		case ITEM_TWO:
			if (num > 0) {
				buPutAwayHad.setText(HAD + LEFT + num + RIGHT);
			} else {
				buPutAwayHad.setText(HAD);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (RefreshUtil.isMobileHadRefresh == 1) {
			// Fragments whose views do not exist yet are skipped. They load through their own
			// onCreateView when first shown.
			if (mPutAwayHadFragment.getView() != null) {
				mPutAwayHadFragment.reGetData();
			}
			if (mPutAwayNotFragment.getView() != null) {
				mPutAwayNotFragment.reGetData();
			}

		}
	}

}
