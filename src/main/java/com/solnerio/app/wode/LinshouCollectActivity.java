/*
 * Hosts two list fragments in a ViewPager, the put-away fragment first and the sold-out one
 * second, behind buttons labeled 已上架 and 未上架. Each button jumps to its page, and swiping works
 * too. The pager's page-selected callback recolors the buttons so the current one is yellow and
 * the other black. The title comes from the titlename extra, with a fixed fallback.
 */
package com.solnerio.app.wode;

import android.annotation.SuppressLint;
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
import com.solnerio.app.shop.mobile.prodmanager.LinshouPutAwayListFragment;
import com.solnerio.app.shop.mobile.prodmanager.LinshouSoldoutListFragment;
import com.solnerio.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 已上架/未上架两个列表页的切换界面
 */
public class LinshouCollectActivity extends FragmentActivity implements
        View.OnClickListener {

    /**
     * Pager positions. They match the order in which intiFragment adds the fragments and are used
     * both for button jumps and for recoloring.
     */
    private final int ITEM_ONE = 0;
    private final int ITEM_TWO = 1;
    private String titlename;
    private Button buShop, buProduct;

    private ViewPager mViewPager = null;
    private FragmentPagerAdapter mFragmentPagerAdapter = null;
    /**
     * Fragment instances built once; the adapter returns these same objects by position.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_put_away);

        findViewSetOn();

        // findViewSetOn must run first because the page listener set here recolors the buttons it
        // looks up.
        intiFragment();
    }

    private void intiFragment() {
        mViewPager = (ViewPager) findViewById(R.id.putaway_viewpager);
        LinshouPutAwayListFragment mPutAwayHadFragment =
                new LinshouPutAwayListFragment();
        LinshouSoldoutListFragment mPutAwayNotFragment =
                new LinshouSoldoutListFragment();

        // The order here fixes the positions: 0 is the put-away list and 1 the sold-out list.
        mFragments.add(mPutAwayHadFragment);
        mFragments.add(mPutAwayNotFragment);

        // getItem returns the prebuilt instance instead of creating one, and getCount follows the
        // list size.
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
                // Fires on swipes and on setCurrentItem from the buttons, so the colors follow
                // either way.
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

    private void findViewSetOn() {
        View back = findViewById(R.id.shop_title_back);
        back.setOnClickListener(this);

        // Without a titlename that StringUtil.isNotEmpty accepts, the default title 上下架 is used.
        titlename = getIntent().getStringExtra("titlename");
        TextView tvTitleName = ((TextView) findViewById(R.id.shop_title_tv));
        if (StringUtil.isNotEmpty(titlename)) {
            tvTitleName.setText(titlename);
        } else {
            tvTitleName.setText("上下架");
        }
        buShop = (Button) findViewById(R.id.putaway_bu_had);
        buProduct = (Button) findViewById(R.id.putaway_bu_not);
        // Fixed labels: buShop leads to position 0 and buProduct to position 1.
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

    @SuppressLint("ResourceAsColor")
    private void changeButtonTextColor(int status) {
        // Statuses other than 0 or 1 leave both colors unchanged.
        switch (status) {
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
