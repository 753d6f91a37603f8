/*
 * Hosts two income pages in a ViewPager, with today's page at index 0 and history at index 1, and
 * uses two header buttons as tabs. Tapping a button moves the pager to its index, and any page
 * change, by swipe or by button, calls changeButtonTextColor to highlight the matching button. The
 * adapter reads the fragment list for both its count and its items, so the order in which
 * fragments are added fixes which index each button targets.
 */
package com.solnerio.app.shop.mobile;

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
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

import java.util.ArrayList;
import java.util.List;

public class MobileShopIncomeActivity extends FragmentActivity implements
        OnClickListener {
    private Button buSwitchHistory,buYiJianKaiGuan;
    /**
     * These constants must match the order used in intiFragment: index 0 is TodayIncomeFragment
     * and index 1 is HistoryIncomeFragment.
     */
    private final int ITEM_ONE = 0, ITEM_TWO = 1;
    private ViewPager mViewPager = null;
    private FragmentPagerAdapter mFragmentPagerAdapter = null;
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_put_away);
        // findViewSetOn runs first because the page listener set up in intiFragment recolors the
        // buttons that findViewSetOn assigns.
        findViewSetOn();
        intiFragment();
    }

    private void intiFragment() {
        mViewPager = (ViewPager) findViewById(R.id.putaway_viewpager);
        TodayIncomeFragment todayIncomeFragment = new TodayIncomeFragment();
        HistoryIncomeFragment historyIncomeFragment = new HistoryIncomeFragment();
        mFragments.add(todayIncomeFragment);
        mFragments.add(historyIncomeFragment);

        // The list is filled before the adapter is attached, because getCount and getItem read it
        // directly when the pager first lays out its pages.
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
            public void onPageSelected(int position) {
                // Only changes of selection recolor the buttons; the initial page 0 is not
                // reported here, so both buttons keep their layout colors until the first change.
                changeButtonTextColor(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void findViewSetOn() {
        View tvTitleBack = findViewById(R.id.shop_title_back);
        tvTitleBack.setOnClickListener(this);

        TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
        tvTitleName.setText("收入查询");
        // buSwitchHistory is bound to putaway_bu_had and shows the past-income label, while
        // buYiJianKaiGuan is bound to putaway_bu_not and shows today's label.
        buSwitchHistory = (Button) findViewById(R.id.putaway_bu_had);
        buYiJianKaiGuan = (Button) findViewById(R.id.putaway_bu_not);
        buYiJianKaiGuan.setOnClickListener(this);
        buSwitchHistory.setOnClickListener(this);
        buYiJianKaiGuan.setText("今日收入");
        buSwitchHistory.setText("往日收入");


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.putaway_bu_had:
                // putaway_bu_had selects page 1 (history) and putaway_bu_not selects page 0
                // (today); when this changes the page, onPageSelected fires and recolors the
                // buttons.
                mViewPager.setCurrentItem(1);
                break;
            case R.id.putaway_bu_not:
                mViewPager.setCurrentItem(0);
                break;

            default:
                break;
        }

    }

    @SuppressLint("ResourceAsColor")
    private void changeButtonTextColor(int id) {
        switch (id) {
            case ITEM_ONE:
                buYiJianKaiGuan.setTextColor(getResources().getColor(R.color.yellow));
                buSwitchHistory.setTextColor(Color.BLACK);
                break;
            case ITEM_TWO:
                buYiJianKaiGuan.setTextColor(Color.BLACK);
                buSwitchHistory.setTextColor(getResources().getColor(R.color.yellow));
                break;

            default:
                break;
        }

    }
}
