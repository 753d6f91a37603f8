/*
 * Shows the 已上架 and 未上架 product lists as two ViewPager pages, with 已上架 on page 0 and 未上架 on page
 * 1. Two buttons switch the pages, and the button whose page is selected gets yellow text. The
 * screen title comes from the titlename extra and falls back to 上下架 when StringUtil.isNotEmpty
 * rejects it.
 */
package com.solnerio.app.shop.mobile.prodmanager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/** 商品的已上架/未上架界面 */
public class SolnerioSudiActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Bound to putaway_bu_had, labelled 已上架 and tied to page 0; buProduct is putaway_bu_not,
	 * labelled 未上架, and tied to page 1.
	 */
	private Button buShop;
	private Button buProduct;
	private final int ITEM_ONE = 0;
	private final int ITEM_TWO = 1;

	private ViewPager mViewPager = null;
	private FragmentPagerAdapter mFragmentPagerAdapter = null;
	/** 各个fragment的集合 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	/** 标题名字 */
	private String titlename;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_put_away);

		findViewSetOn();
		intiFragment();
	}

	/** 第一次初始化时，加载的fragment */
	private void intiFragment() {
		mViewPager = (ViewPager) findViewById(R.id.putaway_viewpager);
		PutAwayListFragment mPutAwayHadFragment = new PutAwayListFragment();
		SoldoutListFragment mPutAwayNotFragment = new SoldoutListFragment();
		// Page order: 0 is the 已上架 list and 1 the 未上架 list. The button handlers and
		// changeButtonTextColor depend on this order.
		mFragments.add(mPutAwayHadFragment);
		mFragments.add(mPutAwayNotFragment);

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

		// No starting page is set, so the pager opens on page 0, the 已上架 list.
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
	}

	/** 初始化控件并设置按钮的点击事件 */
	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);

		// 获取上个界面传入的界面标题名字，设置顶部标题
		Intent intent = getIntent();
		titlename = intent.getStringExtra("titlename");

		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		if (StringUtil.isNotEmpty(titlename)) {
			tvTitleName.setText(titlename);
		} else {
			tvTitleName.setText("上下架");
		}

		buShop = (Button) findViewById(R.id.putaway_bu_had);
		buProduct = (Button) findViewById(R.id.putaway_bu_not);
		buShop.setText("已上架");
		buProduct.setText("未上架");

		buProduct.setOnClickListener(this);
		buShop.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.putaway_bu_had:
			mViewPager.setCurrentItem(ITEM_ONE);
			break;
		case R.id.putaway_bu_not:
			mViewPager.setCurrentItem(ITEM_TWO);
			break;
		default:
			break;
		}
	}

	/**
	 * 按钮切换改变时的监听事件，切换不同的按钮文字颜色
	 */
	@SuppressLint("ResourceAsColor")
	private void changeButtonTextColor(int input) {
		switch (input) {
		// Only text colour changes here. This runs only from onPageSelected, so the colours before
		// the first page change come from the layout.
		case ITEM_ONE:
			buProduct.setTextColor(Color.BLACK);

			buShop.setTextColor(getResources().getColor(R.color.yellow));

			break;
		case ITEM_TWO:

			buProduct.setTextColor(getResources().getColor(R.color.yellow));

			buShop.setTextColor(Color.BLACK);
			break;
		default:
			break;
		}
	}
}
