/*
 * Hosts the shop order screen as four swipeable fragment pages chosen by four buttons, starting
 * from the "page" int extra (default 0). The "whid" long extra (default 0) is passed to
 * ShopSP.setwhid before any page fragment is created. In page order the pages are
 * DianpuDaijiedanOrderActivity, OrderShopOrderSubscribeActivity, OrderShopOrderConfirmActivity and
 * OrderShopOrderBreakActivity. Taps and swipes both end in changeButtonTextColor, which marks the
 * current page's button yellow.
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
import com.solnerio.app.shop.order.DianpuDaijiedanOrderActivity;
import com.solnerio.app.shop.order.OrderShopOrderBreakActivity;
import com.solnerio.app.shop.order.OrderShopOrderConfirmActivity;
import com.solnerio.app.shop.order.OrderShopOrderSubscribeActivity;
import com.solnerio.app.util.ShopSP;

import java.util.ArrayList;
import java.util.List;

public class OrderCollectActivity extends FragmentActivity implements OnClickListener{
	private Button daijiedan, daipeisong, yiwanjie, yishixiao;
    /**
     * Page indexes 0 to 3, matching the order of the mFragments.add calls in intiFragment.
     */
    private final int    ITEM_ONE        = 0;
    private final int    ITEM_TWO        = 1;
    private final int    ITEM_THREE        = 2;
    private final int    ITEM_FOUR        = 3;
    private ViewPager                mViewPager         = null;//可以左右滑动的界面
    private FragmentPagerAdapter     mFragmentPagerAdapter  = null;//适配器，related to viewpager
    private List<Fragment>           mFragments         = new ArrayList<Fragment>();
    private int page;
    /**
     * Long extra read at creation. It is 0 when the intent lacks it, and that 0 is still written
     * through ShopSP.
     */
    private long whid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_my_dingdan);
		page = getIntent().getIntExtra("page", 0);
		whid = getIntent().getLongExtra("whid", 0);
		// Runs before findViewSetOn and intiFragment, so the value has already been handed over
		// when the page fragments are constructed.
		ShopSP.setwhid(OrderCollectActivity.this, whid);
		// Must come before intiFragment, which colours the buttons found here.
		findViewSetOn();
		
		intiFragment();
	}
	
	private void intiFragment() {
    	mViewPager = (ViewPager) findViewById(R.id.putaway_viewpager);
    	//这四个用来显示界面的
        DianpuDaijiedanOrderActivity mdaijiedanFragment   = new DianpuDaijiedanOrderActivity();
        OrderShopOrderSubscribeActivity mdaipeisongFragment = new OrderShopOrderSubscribeActivity();
        OrderShopOrderConfirmActivity myiwanjieFragment  = new OrderShopOrderConfirmActivity();
        OrderShopOrderBreakActivity myishixiaoFragment  = new OrderShopOrderBreakActivity();
        
        
        // The add order fixes the page numbers: indexes 0 to 3, as the ITEM constants, onClick and
        // changeButtonTextColor all expect.
        mFragments.add(mdaijiedanFragment);
        mFragments.add(mdaipeisongFragment);
        mFragments.add(myiwanjieFragment);
        mFragments.add(myishixiaoFragment);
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
        mViewPager.setAdapter(mFragmentPagerAdapter);//用来设置mViewPager的适配器，也就是mViewPager显示的界面
        // No animation on the first jump. The page change listener is attached only afterwards, so
        // the explicit call below sets the highlight for this start page.
        mViewPager.setCurrentItem(page, false);
        changeButtonTextColor(page);
        
        
        //设置mViewPager界面改变时的监听事件
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {//参数表示当前选中的mViewPager界面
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
		title.setText("店铺订单");
		
		// Fields and labels pair up as follows: daijiedan shows 待发货 (page 0), daipeisong 待收货 (page
		// 1), yiwanjie 已失效 (page 2) and yishixiao 全部 (page 3).
		daijiedan = (Button) findViewById(R.id.putaway_daijiedan);
		daipeisong = (Button) findViewById(R.id.putaway_daipeisong);
		yiwanjie = (Button) findViewById(R.id.putaway_yiwanjie);
		yishixiao = (Button) findViewById(R.id.putaway_yishixiao);
		
		daijiedan.setText("待发货");
		daipeisong.setText("待收货");
		yiwanjie.setText("已失效");
		yishixiao.setText("全部");
		
		daijiedan.setOnClickListener(this);
		daipeisong.setOnClickListener(this);
		yiwanjie.setOnClickListener(this);
		yishixiao.setOnClickListener(this);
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
		// The cases are not in page order: yishixiao selects page 3 and yiwanjie page 2, each
		// matching its button's own page.
		case R.id.putaway_yishixiao:
           	mViewPager.setCurrentItem(ITEM_FOUR);
   			break;
		case R.id.putaway_yiwanjie:
           	mViewPager.setCurrentItem(ITEM_THREE);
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
            	yiwanjie.setTextColor(Color.BLACK);
            	yishixiao.setTextColor(Color.BLACK);
                break;
            case ITEM_TWO:
            	daipeisong.setTextColor(getResources().getColor(R.color.yellow));
            	daijiedan.setTextColor(Color.BLACK);
            	yiwanjie.setTextColor(Color.BLACK);
            	yishixiao.setTextColor(Color.BLACK);
                break;
            case ITEM_THREE:
            	yiwanjie.setTextColor(getResources().getColor(R.color.yellow));
            	daijiedan.setTextColor(Color.BLACK);
            	daipeisong.setTextColor(Color.BLACK);
            	yishixiao.setTextColor(Color.BLACK);
                break;
            case ITEM_FOUR:
            	yishixiao.setTextColor(getResources().getColor(R.color.yellow));
            	daijiedan.setTextColor(Color.BLACK);
            	yiwanjie.setTextColor(Color.BLACK);
            	daipeisong.setTextColor(Color.BLACK);
                break;
		}
    }
}
