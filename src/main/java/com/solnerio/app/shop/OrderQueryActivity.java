/*
 * Order query screen with two pages in a ViewPager, today's orders at 0 and all orders at 1. The
 * two buttons move the pager, and every page selection recolors the buttons and asks the
 * all-orders fragment to load its data. findViewSetOn must run before intiFragment so the buttons
 * exist when pages change.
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
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.shop.fragment.AllOrderFragment;
import com.solnerio.app.shop.fragment.TodayOrderFragment;

import java.util.ArrayList;
import java.util.List;

/***
 * 订单查询页面
 * 
 * 
 */
public class OrderQueryActivity extends FragmentActivity implements
		OnClickListener {

	private Button buTodayOrder, buAllOrder;
	private ViewPager mViewPager = null;
	private FragmentPagerAdapter mFragmentPagerAdapter = null;
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_query);

		findViewSetOn();

		intiFragment();

	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText(R.string.title_activity_order_query);
		buTodayOrder = (Button) findViewById(R.id.orderquery_bu_today_order);
		buAllOrder = (Button) findViewById(R.id.orderquery_bu_all_order);
		buTodayOrder.setOnClickListener(this);
		buAllOrder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.orderquery_bu_today_order:
			// Index 0 and 1 match the order the fragments are added in intiFragment.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.orderquery_bu_all_order:
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	private void intiFragment() {
		mViewPager = (ViewPager) findViewById(R.id.orderquery_viewpager);

		TodayOrderFragment mTodayOrderFragment = new TodayOrderFragment();
		// Declared final so the page listener below can call it.
		final AllOrderFragment mAllOrderFragment = new AllOrderFragment();

		mFragments.add(mTodayOrderFragment);
		mFragments.add(mAllOrderFragment);

		// The adapter hands back the same two fragment instances built here, by index.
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
				// Called on every page selection, including a switch to today's orders, so each
				// page change asks for the full order data again.
				mAllOrderFragment.getData();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	// 根据用户的选择修改相关按钮颜色
	@SuppressLint("ResourceAsColor")
	private void changeButtonTextColor(int id) {
		// Only text colors change here; the backgrounds stay as they are, and any index other than
		// 0 or 1 is ignored.
		switch (id) {
		case 0:
			buTodayOrder.setTextColor(getResources().getColor(
					R.color.yellow));
			buAllOrder.setTextColor(android.graphics.Color.BLACK);
			break;
		case 1:
			buTodayOrder.setTextColor(android.graphics.Color.BLACK);
			buAllOrder.setTextColor(getResources().getColor(
					R.color.yellow));
			break;
		}
	}
}
