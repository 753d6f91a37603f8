/*
 * Hosts two product tabs in a ViewPager, with not-listed products on page 0 and listed products on
 * page 1, and two radio buttons acting as tab headers. Tapping a button switches the page, and
 * each page change restyles the buttons through changeButtonTextColor. Both fragments report their
 * row counts through onTitleNumberChanged, which writes the count into the matching button's
 * label. onResume asks the fragments whose views exist to reload when
 * RefreshUtil.isMobileHadRefresh is 1.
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

public class DianshangPutAwayInMobileActivity extends FragmentActivity implements View.OnClickListener,
		TitleNumberChangeListener {

	private RadioButton buPutAwayHad;
	private RadioButton buPutAwayNot;

	/**
	 * These are page indexes into mFragments, and they double as action codes in
	 * onTitleNumberChanged; the listed fragment reports action 1, which matches ITEM_TWO.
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
	 * List order defines page order: index 0 is the not-listed fragment and index 1 the listed
	 * one.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	DianshangPutAwayHadInMobileFragment mPutAwayHadFragment;
	DianshangPutAwayNotInMobileFragment mPutAwayNotFragment;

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
		mPutAwayNotFragment = new DianshangPutAwayNotInMobileFragment();
		mPutAwayHadFragment = new DianshangPutAwayHadInMobileFragment();
		// Both fragments get this activity as their count listener before they are attached, so
		// their first responses can update the button labels.
		mPutAwayHadFragment.setOnTitleNumberChangeListener(this);
		mPutAwayNotFragment.setOnTitleNumberChangeListener(this);

		// 增加Fragment
		mFragments.add(mPutAwayNotFragment);
		mFragments.add(mPutAwayHadFragment);

		// 绑定适配器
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

		// The activity opens on the listed-products page.
		mViewPager.setCurrentItem(1);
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
		// rbDongTai is the listed-products button and selects page ITEM_TWO; rbTongZhi is the
		// not-listed button and selects ITEM_ONE.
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

	@Override
	public void onTitleNumberChanged(int action, int num) {
		switch (action) {
		case ITEM_ONE:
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
		default:
			break;
		}
	}
	 @Override
	protected void onResume() {
		super.onResume();
		 // Fragments whose view has not been created yet are skipped. The listed fragment's
		 // reGetData checks the flag itself and clears it after reloading.
		 if(RefreshUtil.isMobileHadRefresh ==1){
			 if (mPutAwayHadFragment.getView() != null) {
				 mPutAwayHadFragment.reGetData();
			 }
			 if (mPutAwayNotFragment.getView() != null) {
				 mPutAwayNotFragment.reGetData();
			 }
		 }
	}
}
