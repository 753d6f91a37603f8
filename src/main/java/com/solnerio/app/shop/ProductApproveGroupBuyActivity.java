/*
 * Hosts a two-page ViewPager for group-buy product approval: page 0 is the approval form fragment
 * and page 1 the list fragment. The two title buttons move the pager. Every page change records
 * currentItem, recolors the buttons and hides the soft keyboard when the list is shown. When the
 * form fragment reports success, a shared refresh flag is set, the list reloads and the pager
 * jumps to it. The back key asks for confirmation only while the form page is shown and its
 * fragment reports entered data.
 */
package com.solnerio.app.shop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.shop.fragment.ProductApproveGroupFragment;
import com.solnerio.app.shop.fragment.ProductApproveListGroupBuyFragment;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.util.SoftPanUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购产品认证
 */
public class ProductApproveGroupBuyActivity extends FragmentActivity implements View.OnClickListener, 
ProductApproveGroupFragment.OnProductApproveSuccess
{
	private final String ACTIVITY_NAME = "\u4ea7\u54c1\u8ba4\u8bc1";
	private Button buProductApprove, buProductApproveList;
	/**
	 * Pager indexes. They match the order in which intiFragment adds the two fragments to
	 * mFragments.
	 */
	private final int ITEM_ONE = 0;
	private final int ITEM_TWO = 1;
	private ViewPager mViewPager = null;
	private FragmentPagerAdapter mFragmentPagerAdapter = null;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private ProductApproveGroupFragment mProductApproveFragment;
	private ProductApproveListGroupBuyFragment mProductApproveListFragment;
	/**
	 * Updated only by onPageSelected. onKeyDown reads it to decide whether back needs
	 * confirmation.
	 */
	private int currentItem = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		setContentView(R.layout.activity_product_approve);
		findViewSetOn();
		intiFragment();
	}


	private void intiFragment()
	{
		mViewPager = (ViewPager) findViewById(R.id.pa_viewpager);
		mProductApproveFragment = new ProductApproveGroupFragment();
		mProductApproveListFragment = new ProductApproveListGroupBuyFragment();
		mFragments.add(mProductApproveFragment);
		mFragments.add(mProductApproveListFragment);
		// The form fragment calls back into onProductApproveSuccess through this listener.
		mProductApproveFragment.setOnProductApproveSuccessLisener(this);
		// getItem hands out the two instances held in mFragments, in list order.
		mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
		{
			@Override
			public int getCount()
			{
				return mFragments.size();
			}
			
			@Override
			public Fragment getItem(int position)
			{
				return mFragments.get(position);
			}
		};
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				currentItem = position;
				changeButtonTextColor(position);
				if(position == ITEM_TWO) {
					SoftPanUtil.hideSoftKeyboard(ProductApproveGroupBuyActivity.this);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{	}
			
			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
			
		});
		// onPageSelected is not called for the starting page, so the first button's color comes
		// from findViewSetOn.
		mViewPager.setAdapter(mFragmentPagerAdapter);
		
	}


	@SuppressLint("ResourceAsColor")
	private void findViewSetOn()
	{
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText(ACTIVITY_NAME);
		buProductApprove = (Button) findViewById(R.id.pa_bu_approve);
		buProductApproveList = (Button) findViewById(R.id.pa_bu_approve_list);
		buProductApprove.setOnClickListener(this);
		buProductApproveList.setOnClickListener(this);
		// Only the first button is colored here, to match the pager's starting page.
		buProductApprove.setTextColor(getResources().getColor(R.color.yellow));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.shop_title_back:
				finish();
				break;
			case R.id.pa_bu_approve: {
				mViewPager.setCurrentItem(ITEM_ONE);
				break;
			}
			case R.id.pa_bu_approve_list: {
				mViewPager.setCurrentItem(ITEM_TWO);
				break;
			}
	
			default:
				break;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void changeButtonTextColor(int id)
	{
		switch (id)
		{
			case ITEM_ONE: {
				buProductApprove.setTextColor(getResources().getColor(R.color.yellow));
				buProductApproveList.setTextColor(Color.BLACK);
				break;
			}
			case ITEM_TWO: {
				buProductApprove.setTextColor(Color.BLACK);
				buProductApproveList.setTextColor(getResources().getColor(R.color.yellow));
				break;
			}
			default:
				break;
		}
	}
	
	@Override
	public void onProductApproveSuccess(boolean success)
	{
		// The shared RefreshUtil flag is set to 1 before the list fragment reloads and the pager
		// shows it.
		RefreshUtil.isApprovedListRefresh = 1;
		mProductApproveListFragment.loadData();
		mViewPager.setCurrentItem(ITEM_TWO);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (event.getKeyCode())
		{
			case KeyEvent.KEYCODE_BACK: {
				// Only the form page with entered data asks for confirmation; then the key is
				// consumed, otherwise super.onKeyDown runs.
				if (currentItem == ITEM_ONE && mProductApproveFragment.isHadData()) {
					showJiaoBaoDialog();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void showJiaoBaoDialog()
	{
		// The negative button only closes the dialog. The positive button finishes the activity
		// with no further check.
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("\u63d0\u793a")
		.setMessage("\u60a8\u8fd8\u672a\u5b8c\u6210\u5f53\u524d\u4ea7\u54c1\u8ba4\u8bc1\uff0c\u662f\u5426\u7ee7\u7eed\u9000\u51fa\uff1f")
		.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		}).setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				finish();
			}
		}).create();
		dialog.show();
	}
}
