/*
 * Gives the same two-tab pager screen as the put-away activity, backed here by group-buy fragments
 * that both report counts. Radio button clicks move the ViewPager, page selection restyles the
 * tabs, and counts from either fragment rewrite the matching tab label through
 * onTitleNumberChanged using action codes 4 and 5. Listener wiring happens in two places: directly
 * in intiFragment for the new instances, and in onAttachFragment for every fragment the fragment
 * manager attaches to this activity.
 */
package com.solnerio.app.shop;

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
import android.widget.RadioButton;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.fragment.PutAwayHadGroupBuyFragment;
import com.solnerio.app.shop.fragment.PutAwayNotGroupBuyFragment;

import java.util.ArrayList;
import java.util.List;

/***
 * 团购下架Activity
 *
 */
public class PutAwayGroupBuyActivity extends FragmentActivity implements OnClickListener, TitleNumberChangeListener{

	private final int ITEM_ONE = 0;
	private final int ITEM_TWO = 1;
	
	private final String HAD = "已上架";
	private final String NOT = "未上架";
	private final String RIGHT = ")";
	private final String LEFT= "(";
	
	private RadioButton buPutAwayHad,buPutAwayNot;
	
	private ViewPager mViewPager = null;
	private FragmentPagerAdapter mFragmentPagerAdapter = null;
	/**
	 * Index 0 holds the unlisted group-buy fragment and index 1 the listed one; ITEM_ONE and
	 * ITEM_TWO index into this list.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		// Shares its layout with PutAwayActivity, so the same view ids are looked up below.
		setContentView(R.layout.activity_put_awa);
		findViewSetOn();
		// The buttons must exist before the pager is built, because the page-selection callback
		// restyles them.
		intiFragment();
	}

	private void intiFragment() {
		mViewPager = (ViewPager) findViewById(R.id.putaway_viewpager);
		PutAwayHadGroupBuyFragment mPutAwayHadFragment = new PutAwayHadGroupBuyFragment();
		PutAwayNotGroupBuyFragment mPutAwayNotFragment = new PutAwayNotGroupBuyFragment();
		// Both fragments are registered as count sources here, whereas PutAwayActivity registers
		// only the unlisted one.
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
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				changeButtonTextColor(position);
			}
		});
		// Starts on the listed page (index 1).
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
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof PutAwayHadGroupBuyFragment) {
			((PutAwayHadGroupBuyFragment) fragment).setOnTitleNumberChangeListener(this);
		} else if (fragment instanceof PutAwayNotGroupBuyFragment) {
			((PutAwayNotGroupBuyFragment) fragment).setOnTitleNumberChangeListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rbDongTai:
			// As in PutAwayActivity, rbDongTai leads to the listed page and rbTongZhi leads to the
			// unlisted page.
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
			case 4:
				if(num > 0)
					buPutAwayNot.setText(NOT + LEFT + num + RIGHT);
				else
					buPutAwayNot.setText(NOT);
				break;
			case 5:
				if(num > 0)
					buPutAwayHad.setText(HAD + LEFT + num + RIGHT);
				else
					buPutAwayHad.setText(HAD);
				break;
			default:
				break;
		}
	}
}
