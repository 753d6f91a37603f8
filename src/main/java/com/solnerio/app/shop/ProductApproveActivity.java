/*
 * Hosts two pages in a ViewPager: a product approval form and a list of approvals already handled.
 * The user switches by swiping or by two buttons, whose text colour marks the current page.
 * onCreate binds the buttons before building the pager, so changeButtonTextColor always finds them
 * when a page change fires. The activity registers as the form's success listener; on success it
 * flags the shared RefreshUtil state, reloads the list and jumps to it. Pressing back on the form
 * page after entering data asks for confirmation before closing.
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
import com.solnerio.app.shop.fragment.ProductApproveFragment;
import com.solnerio.app.shop.fragment.ProductApproveListFragment;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.util.SoftPanUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品认证页面
 * Viewpager切换产品认证与产品认证已办理列表两页
 */
public class ProductApproveActivity extends FragmentActivity implements View.OnClickListener,ProductApproveFragment.OnProductApproveSuccess {
	private final String ACTIVITY_NAME = "产品认证";
	
	// Viewpager
	private ViewPager mViewPager = null;
	// Fragment
	private FragmentPagerAdapter mFragmentPagerAdapter = null;
	private ProductApproveFragment mProductApproveFragment;
	private ProductApproveListFragment mProductApproveListFragment;
	/**
	 * The order of insertion fixes the page indices: the form is ITEM_ONE (0) and the list is
	 * ITEM_TWO (1).
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	// viewpager 页面索引--产品认证/产品认证已办理列表
	private final int ITEM_ONE = 0, ITEM_TWO = 1;
	//产品认证/已办理列表切换按钮
	private Button buProductApprove,buProductApproveList;
	//当前Fragment
	private int currentItem = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_product_approve);
	
		findViewSetOn();
		intiFragment();
	}
	/**
	 * 初始化Fragment
	 */
	private void intiFragment() {
		// 控件初始化
		mViewPager = (ViewPager) findViewById(R.id.pa_viewpager);
		// 实例化Fragment
		mProductApproveFragment = new ProductApproveFragment();
		mProductApproveListFragment = new ProductApproveListFragment();
		// 添加进ArrayList中
		mFragments.add(mProductApproveFragment);
		mFragments.add(mProductApproveListFragment);
		
		//设置认证成功接口
		mProductApproveFragment.setOnProductApproveSuccessLisener(this);;
		// 实例化Adapter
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

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentItem = position;
				changeButtonTextColor(position);
				//切换到已办理列表时隐藏软键盘
				if(position == ITEM_TWO){
					SoftPanUtil.hideSoftKeyboard(ProductApproveActivity.this);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The page listener is attached before the adapter, so later page changes, whether from
		// swipes or button clicks, go through it.
		mViewPager.setAdapter(mFragmentPagerAdapter);
	}

	/**
	 * 控件初始化设置点击事件
	 */
	@SuppressLint("ResourceAsColor")
	private void findViewSetOn() {
		//返回键及标题
		View title = findViewById(R.id.shop_title_back);
		title.setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText(ACTIVITY_NAME);
		
		
		//页面切换按钮
		buProductApprove = (Button) findViewById(R.id.pa_bu_approve);
		buProductApproveList = (Button) findViewById(R.id.pa_bu_approve_list);
		
		buProductApprove.setOnClickListener(this);
		buProductApproveList.setOnClickListener(this);
		
		//设置初始按钮颜色
		buProductApprove.setTextColor(getResources().getColor(R.color.yellow));
		
	}

	@Override
	public void onClick(View v) {
		//按钮点击
		switch (v.getId()) {
		case R.id.shop_title_back://返回键
			finish();
			break;
		case R.id.pa_bu_approve://产品认证
			mViewPager.setCurrentItem(ITEM_ONE);
			break;
		case R.id.pa_bu_approve_list://产品认证已办理列表
			mViewPager.setCurrentItem(ITEM_TWO);
			break;
		default:
			break;
		}
		
	}
	/**
	 * 更改按钮颜色
	 * @param id 页面索引
	 */
	@SuppressLint("ResourceAsColor")
	private void changeButtonTextColor(int id){
		// Any index other than 0 or 1 leaves both colours unchanged.
		switch(id){
			case ITEM_ONE:
				buProductApprove.setTextColor(getResources().getColor(R.color.yellow));
				buProductApproveList.setTextColor(Color.BLACK);
				break;
			case ITEM_TWO:
				buProductApprove.setTextColor(Color.BLACK);
				buProductApproveList.setTextColor(getResources().getColor(R.color.yellow));
				break;
		}
	}
	/**
	 * 接口回调切换到产品认证已办理列表页面
	 */
	@Override
	public void onProductApproveSuccess(boolean isSuccess) {
		//产品认证成功后更新Fragment数据
		RefreshUtil.isApprovedListRefresh = 1;
		mProductApproveListFragment.loadData();
		mViewPager.setCurrentItem(ITEM_TWO);;
	}
	/**
	 * 系统返回键监听
	 */
	  @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        switch (event.getKeyCode()) {
	            case KeyEvent.KEYCODE_BACK:
	            	//当选中第一页且已填写数据时点击返回键则弹出确认退出对话框
	            	if(currentItem == ITEM_ONE && mProductApproveFragment.isHadData()){
	            		showJiaoBaoDialog();
	            		return true;
	            	}
	                break;
	            default:
	                break;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	  private void showJiaoBaoDialog(){
		  AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
		.setMessage("您还未完成当前产品认证，是否继续退出？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
          })
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Confirm closes the activity and discards the unfinished form.
							ProductApproveActivity.this.finish();
				          }
				        }).create();
		  
		  dialog.show();
	  }
}
