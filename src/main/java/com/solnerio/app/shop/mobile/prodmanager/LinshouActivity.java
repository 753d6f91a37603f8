/*
 * Shows two product lists in a ViewPager with a pair of radio-button tabs above it. Page 0 holds
 * the 未上架 list, page 1 the 已上架 list, and the screen opens on page 1. A tab click moves the pager,
 * and each page change restyles the tabs so the current one has yellow text on its pressed
 * background. Both list fragments report counts through onTitleNumberChanged, which rewrites the
 * tab labels. onResume asks each fragment that has a view to reload when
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

/** 商品的已上架/未上架界面 */
public class LinshouActivity extends FragmentActivity implements View.OnClickListener, TitleNumberChangeListener {

	/**
	 * Tab for the 已上架 list, bound to rbDongTai, which moves the pager to page 1; buPutAwayNot
	 * below is bound to rbTongZhi and page 0.
	 */
	private RadioButton buPutAwayHad;
	private RadioButton buPutAwayNot;
	private final int ITEM_ONE = 0;
	private final int ITEM_TWO = 1;

	/**
	 * Label parts joined by onTitleNumberChanged: HAD + LEFT + 3 + RIGHT gives 已上架(3).
	 */
	private final String HAD = "已上架";
	private final String NOT = "未上架";
	private final String RIGHT = ")";
	private final String LEFT = "(";
	private ViewPager mViewPager = null;
	private FragmentPagerAdapter mFragmentPagerAdapter = null;
	/** 各个fragment的集合 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	private LinshouPutAwayListFragment mPutAwayHadFragment;
    LinshouSoldoutListFragment mPutAwayNotFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_put_awa);

		findViewSetOn();
		intiFragment();
	}

	/** 第一次初始化时，加载的fragment */
	private void intiFragment() {
		mViewPager = (ViewPager) findViewById(R.id.putaway_viewpager);
		mPutAwayHadFragment = new LinshouPutAwayListFragment();
		mPutAwayNotFragment = new LinshouSoldoutListFragment();
		mPutAwayHadFragment.setOnTitleNumberChangeListener(this);
		mPutAwayNotFragment.setOnTitleNumberChangeListener(this);
		// The order here is the reverse of SolnerioSudiActivity. Page 0 is the 未上架 list and page 1
		// is the 已上架 list, so ITEM_ONE means 未上架 and ITEM_TWO means 已上架.
		mFragments.add(mPutAwayNotFragment);
		mFragments.add(mPutAwayHadFragment);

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
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		// Opens on the 已上架 page; without this the pager would show page 0, the 未上架 list.
		mViewPager.setCurrentItem(1);
	}

	/** 初始化控件并设置按钮的点击事件 */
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

	/**
	 * 按钮切换改变时的监听事件，切换不同的按钮背景图片和文字颜色
	 */
	@SuppressLint("ResourceAsColor")
	private void changeButtonTextColor(int input) {
		switch (input) {
		case ITEM_ONE:
			// Page 0 is the 未上架 list, so its tab gets yellow text and the right-hand pressed
			// drawable, while the other tab goes to a transparent background and black text.
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);

			buPutAwayHad.setBackgroundColor(getResources().getColor(R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);

			break;
		case ITEM_TWO:

			buPutAwayNot.setTextColor(Color.BLACK);
			// Page 1 highlights the 已上架 tab with the left-hand pressed drawable and clears the 未上架
			// tab.
			buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(R.color.transparent));
			buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));
			break;
		default:
			break;
		}
	}

	@Override
	public void onTitleNumberChanged(int action, int number) {

		// Action codes follow the page order: 0 relabels the 未上架 tab and 1 the 已上架 tab. A count of
		// zero or less drops the bracket, so number 0 gives plain 未上架 and number 5 gives 未上架(5).
		// Any other action is ignored.
		switch (action) {

		case 0:
			if (number > 0) {
				buPutAwayNot.setText(NOT + LEFT + number + RIGHT);
			} else {
				buPutAwayNot.setText(NOT);
			}
			break;
		case 1:
			if (number > 0) {
				buPutAwayHad.setText(HAD + LEFT + number + RIGHT);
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
		if (RefreshUtil.isMobileHadRefresh == 1) {
			// getView() is null while a fragment has no view, for example a page the pager has not
			// created yet, so only fragments that have a view reload here.
			if (mPutAwayHadFragment.getView() != null) {
				mPutAwayHadFragment.reGetData();
			}
			if (mPutAwayNotFragment.getView() != null) {
				mPutAwayNotFragment.reGetData();
			}
		}
	}
}
