/*
 * Hosts two fragment lists in a ViewPager that two tab buttons switch, and its header text opens
 * ZhuanrangshangpingListActivity. mFragments holds ShouquanPinpaichanpinListFragment at index 0
 * and DailishangpingListFragment at index 1. rbTongZhi selects index 0 and rbDongTai selects index
 * 1. Every page change, whether from a swipe or a tab tap, goes through onPageSelected to restyle
 * the tabs. findViewSetOn runs before intiFragment so that the buttons exist before the pager
 * listener can restyle them.
 */
package com.solnerio.app.shop;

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
import android.widget.RadioButton;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

import java.util.ArrayList;
import java.util.List;

public class ChanpinShouquanActivity extends FragmentActivity implements OnClickListener {
    private TextView main_header;
    /**
     * Pager indexes: ITEM_ONE is the first fragment added and ITEM_TWO the second; both serve as
     * case labels in changeButtonTextColor.
     */
    private final int ITEM_ONE = 0;
    private final int ITEM_TWO = 1;
    private RadioButton buPutAwayHad, buPutAwayNot;
    private final String HAD = "直营授权";
    private final String NOT = "品牌授权";
    private final String RIGHT = ")";
    private final String LEFT = "(";
    private ViewPager mViewPager = null;
    private FragmentPagerAdapter mFragmentPagerAdapter = null;
    /**
     * The order of the adds fixes the page index each fragment gets.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();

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
        DailishangpingListFragment mBrandFragmentActivity = new DailishangpingListFragment();
        ShouquanPinpaichanpinListFragment mCityDailiShangpinActivity = new ShouquanPinpaichanpinListFragment();
        // The adds run in this order, so index 0 holds the fragment in mCityDailiShangpinActivity
        // and index 1 the one in mBrandFragmentActivity.
        mFragments.add(mCityDailiShangpinActivity);
        mFragments.add(mBrandFragmentActivity);
        // getItem returns the already-built instances from mFragments rather than creating new
        // ones, and getCount follows the list size, which is two here.
        mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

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
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Opens on the second page, which matches the rbDongTai tab.
        mViewPager.setCurrentItem(ITEM_TWO);
    }

    private void findViewSetOn() {
        main_header = (TextView) findViewById(R.id.main_header);
        main_header.setVisibility(View.VISIBLE);
        main_header.setTextSize(14);
        main_header.setText("授权记录");
        main_header.setOnClickListener(this);
        View back = findViewById(R.id.shop_title_back);
        back.setOnClickListener(this);
        buPutAwayHad = (RadioButton) findViewById(R.id.rbDongTai);
        buPutAwayNot = (RadioButton) findViewById(R.id.rbTongZhi);
        buPutAwayNot.setOnClickListener(this);
        buPutAwayHad.setOnClickListener(this);
        buPutAwayNot.setText("品牌授权");
        buPutAwayHad.setText("直营授权");
    }

    @Override
    public void onClick(View v) {
        // Tab taps only move the pager; the restyling happens when onPageSelected calls
        // changeButtonTextColor.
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
            case R.id.main_header:
                Intent intent6 = new Intent();
                intent6.setClass(this, ZhuanrangshangpingListActivity.class);
                startActivity(intent6);
                break;
        }
    }

    /**
     * 动态改变按钮文字颜色
     *
     * @param id
     */
    @SuppressLint("ResourceAsColor")
    private void changeButtonTextColor(int id) {
        // Gives the tab for the shown page yellow text and its pressed drawable, and sets the
        // other tab to black text on a transparent background; any id other than 0 or 1 changes
        // nothing.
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
        }
    }
}
