/*
 * Hosts two fragments in a swipeable pager, with two radio buttons on top acting as tabs for the
 * not-listed (未上架) and listed (已上架) pages. findViewSetOn wires the back and tab buttons, then
 * intiFragment builds the page list and opens the second page. Swipes reach changeButtonTextColor,
 * which highlights the tab of the shown page, and taps on a tab move the pager.
 * onTitleNumberChanged puts a count in brackets after a tab's label.
 */
package com.solnerio.app.shop.chainstore;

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
import com.solnerio.app.shop.fragment.BrandPutAwayHadFragment;
import com.solnerio.app.shop.fragment.BrandPutAwayNotFragment;

import java.util.ArrayList;
import java.util.List;

public class BrandPutAwayActivity extends FragmentActivity implements
		View.OnClickListener,TitleNumberChangeListener{
	/**
	 * Pager indices; they follow the order in which fragments are added to mFragments, with the
	 * not-listed page first.
	 */
	private final int ITEM_ONE = 0;// 未上架
	private final int ITEM_TWO = 1;// 已上架
	/**
	 * Tab labels that onTitleNumberChanged writes, with LEFT and RIGHT placed around a count.
	 */
	private final String HAD = "已上架";
	private final String NOT = "未上架";
	private final String RIGHT = ")";
	private final String LEFT = "(";
	// 顶部按钮
	 private RadioButton buPutAwayHad;

	private RadioButton buPutAwayNot;

	// Fragment 滑动
	private ViewPager mViewPager = null;

	// 适配器
	private FragmentPagerAdapter mFragmentPagerAdapter = null;

	// 页卡内容
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_put_awa);
		findViewSetOn();
		intiFragment();
	}


	/**
	 * 初始化Fragment
	 */
	private void intiFragment() {
		mViewPager = (ViewPager) findViewById(R.id.putaway_viewpager);
		BrandPutAwayHadFragment mPutAwayHadFragment = new BrandPutAwayHadFragment(
				);
		BrandPutAwayNotFragment mPutAwayNotFragment = new BrandPutAwayNotFragment();

		// The add order sets each page index: not-listed at 0 and listed at 1, matching ITEM_ONE
		// and ITEM_TWO.
		mFragments.add(mPutAwayNotFragment);
		mFragments.add(mPutAwayHadFragment);

		// 适配器初始化并设置
		mFragmentPagerAdapter = new FragmentPagerAdapter(
				getSupportFragmentManager()) {
			@Override
			public int getCount() {
				// The adapter reads the same list, so the page count is always its size.
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mFragments.get(arg0);
			}
		};
		mViewPager.setAdapter(mFragmentPagerAdapter);
		// Only page selection matters here; drags and scroll offsets are ignored.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
			    changeButtonTextColor(arg0);
			}
		});
		// Opens on the listed page instead of page 0.
		mViewPager.setCurrentItem(ITEM_TWO);
	}

	/**
	 * 绑定控件事件
	 */
	private void findViewSetOn() {
		this.findViewById(R.id.shop_title_back).setOnClickListener(this);

        // rbDongTai is the listed tab and rbTongZhi the not-listed one, going by the fields they
        // fill and the pages onClick opens.
        buPutAwayHad = (RadioButton) this.findViewById(R.id.rbDongTai);
        buPutAwayNot = (RadioButton) this.findViewById(R.id.rbTongZhi);

		buPutAwayNot.setOnClickListener(this);
        buPutAwayHad.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		// Taps only move the pager; the tab colours change when onPageSelected fires.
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

	@SuppressLint("ResourceAsColor") @SuppressWarnings("deprecation") 
	/**
	 * 动态改变字体及背景色
	 * 
	 * @param id
	 */
	private void changeButtonTextColor(int id) {
		// The tab of the shown page gets yellow text and a pressed background, and the other gets
		// black text and a transparent background.
		switch (id) {
		case ITEM_ONE:
			buPutAwayNot.setTextColor(this.getResources().getColor(
					R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_left_press);
            buPutAwayHad.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            buPutAwayHad.setTextColor(Color.BLACK);
			break;
		case ITEM_TWO:
			buPutAwayNot.setTextColor(Color.BLACK);
            buPutAwayHad.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayNot.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            buPutAwayHad.setTextColor(this.getResources().getColor(R.color.yellow));
			break;
		default:
			break;
		}

	}

	@Override
	public void onTitleNumberChanged(int action, int num) {
		// action uses the pager indices: 0 updates the not-listed tab and 1 the listed one, and
		// other values are ignored. Example: action 1 with num 3 gives 已上架(3), while num 0 or
		// below shows just the label.
		switch (action) {
		case ITEM_ONE:
			if (num > 0) {
				buPutAwayNot
						.setText(NOT +LEFT + num+ RIGHT);
			} else {
                buPutAwayNot
                        .setText(NOT );
			}
			break;
		case ITEM_TWO:
			if (num > 0) {
                buPutAwayHad
						.setText(HAD +LEFT+ num + RIGHT);
			} else {
                buPutAwayHad
                        .setText(HAD );
			}
			break;
		default:
			break;
		}

	}

}
