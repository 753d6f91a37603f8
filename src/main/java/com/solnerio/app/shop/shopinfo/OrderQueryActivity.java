/*
 * Hosts a two-page ViewPager, with today's orders on page 0 and all orders on page 1. Two header
 * buttons switch between the pages, and their text color marks the page that is selected. onCreate
 * wires the views first and then calls intiFragment, which assigns mViewPager; the button handlers
 * only work once it is set. Every page change recolors the buttons and asks the all-orders
 * fragment to reload. Tapping the title text opens a help page in DaXueActivity.
 */
package com.solnerio.app.shop.shopinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.app.firstapp.DaXueActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.shop.fragment.AllOrderFragment;
import com.solnerio.app.shop.fragment.TodayOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderQueryActivity extends FragmentActivity implements OnClickListener{
	private Button buTodayOrder,buAllOrder,daijiedan;
	private ViewPager mViewPager = null;
	private FragmentPagerAdapter mFragmentPagerAdapter = null;
	/**
	 * The list order sets the page indexes, 0 for today and 1 for all. onClick and
	 * changeButtonTextColor both depend on this order.
	 */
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
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		tvTitleName.setText(R.string.title_activity_order_query);
		tvTitleName.setOnClickListener(this);
		buTodayOrder=(Button) findViewById(R.id.orderquery_bu_today_order);
		buAllOrder=(Button) findViewById(R.id.orderquery_bu_all_order);
		buTodayOrder.setOnClickListener(this);
		buAllOrder.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.shop_title_tv:
			Intent intent =new Intent(this, DaXueActivity.class);
			intent.putExtra("url", "http://help.example/wap/content/?145.html"); 
			startActivity(intent);
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.orderquery_bu_today_order:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.orderquery_bu_all_order:
			mViewPager.setCurrentItem(1);
			break;
		}
		
	}
	private void intiFragment() {
		mViewPager = (ViewPager) findViewById(R.id.orderquery_viewpager);
		final TodayOrderFragment mTodayOrderFragment = new TodayOrderFragment();
		final AllOrderFragment   mAllOrderFragment = new AllOrderFragment();
		mFragments.add(mTodayOrderFragment);
		mFragments.add(mAllOrderFragment);
		// The adapter returns the prebuilt instances in mFragments instead of creating new
		// fragments per position.
		mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}
			
			@Override
			public Fragment getItem(int arg0) {
				
				return  mFragments.get(arg0);
			}
			
		};
		mViewPager.setAdapter(mFragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				changeButtonTextColor(arg0);
				// This runs on every page selection, including a switch back to today's page, so
				// the all-orders data is fetched again each time.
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
	
	@SuppressLint("ResourceAsColor")
	private void changeButtonTextColor(int id) {
		switch(id){
		case 0:
			buTodayOrder.setTextColor(getResources().getColor(R.color.yellow));
			buAllOrder.setTextColor(Color.BLACK);
			break;
		case 1:
			buTodayOrder.setTextColor(Color.BLACK);
			buAllOrder.setTextColor(getResources().getColor(R.color.yellow));
			break;
		case 2:
			buTodayOrder.setTextColor(Color.BLACK);
			buAllOrder.setTextColor(Color.BLACK);
		}
	}
	

}
