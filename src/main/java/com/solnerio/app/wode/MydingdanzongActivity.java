/*
 * Hosts a two-page swipeable order screen. Page 0 is a MydingdanActivity fragment and page 1 a
 * YouxuanOrderListActivity fragment, each paired with a button whose text turns yellow while its
 * page is shown. The starting page comes from the "page" int extra, which defaults to 0. Button
 * taps go through setCurrentItem and swipes through the page change listener, and both end in
 * changeButtonTextColor.
 */
package com.solnerio.app.wode;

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
import com.solnerio.app.firstapp.YouxuanOrderListActivity;
import com.solnerio.app.shop.MydingdanActivity;

import java.util.ArrayList;
import java.util.List;

public class MydingdanzongActivity extends FragmentActivity implements OnClickListener{
	private Button daijiedan, daipeisong;
    /**
     * Page indexes. They must match the order in which intiFragment adds the fragments.
     */
    private final int    ITEM_ONE        = 0;
    private final int    ITEM_TWO        = 1;
    private ViewPager                mViewPager         = null;//可以左右滑动的界面
    private FragmentPagerAdapter     mFragmentPagerAdapter  = null;//适配器，related to viewpager
    /**
     * Holds the page fragments in page order. getItem hands out these same instances instead of
     * building new ones.
     */
    private List<Fragment>           mFragments         = new ArrayList<Fragment>();
    private int page;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_my_dingdan_zong);
		page = getIntent().getIntExtra("page", 0);
		
		// findViewSetOn has to run first, because intiFragment calls changeButtonTextColor, which
		// uses the buttons found there.
		findViewSetOn();
		
		intiFragment();
	}
	
	private void intiFragment() {
    	mViewPager = (ViewPager) findViewById(R.id.putaway_viewpager);
    	
        MydingdanActivity mdaijiedanFragment   = new MydingdanActivity();
        YouxuanOrderListActivity mdaipeisongFragment = new YouxuanOrderListActivity();
        
        mFragments.add(mdaijiedanFragment);
        mFragments.add(mdaipeisongFragment);
        mFragmentPagerAdapter=new FragmentPagerAdapter(getSupportFragmentManager()){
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
        // Jumps to the requested page without animation. The listener is attached only further
        // down, so the direct call that follows applies the initial highlight.
        mViewPager.setCurrentItem(page, false);
        changeButtonTextColor(page);
        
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
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		
		TextView title = (TextView)findViewById(R.id.shop_title_tv);
		title.setText("我的订单");
		
		daijiedan = (Button) findViewById(R.id.putaway_daijiedan);
		daipeisong = (Button) findViewById(R.id.putaway_daipeisong);
		daijiedan.setText("联盟订单");
		daipeisong.setText("优选订单");
		daijiedan.setOnClickListener(this);
		daipeisong.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.putaway_daijiedan:
           	// If the pager already shows the tapped page, ViewPager does not fire onPageSelected.
           	// The colours already match in that case.
           	mViewPager.setCurrentItem(ITEM_ONE);
   			break;
		case R.id.putaway_daipeisong:
           	mViewPager.setCurrentItem(ITEM_TWO);
   			break;
		default:
			break;
		}
	}
	

    @SuppressLint("ResourceAsColor")
	private void changeButtonTextColor(int id) {
        switch (id) {
            case ITEM_ONE:
            	daijiedan.setTextColor(getResources().getColor(R.color.yellow));
            	daipeisong.setTextColor(Color.BLACK);
                break;
            case ITEM_TWO:
            	daipeisong.setTextColor(getResources().getColor(R.color.yellow));
            	daijiedan.setTextColor(Color.BLACK);
                break;
		}
 
    }
}
