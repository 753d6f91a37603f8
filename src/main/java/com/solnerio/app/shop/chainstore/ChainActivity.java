/*
 * Hosts three tab fragments (product list, order list and shop video) in one container, switched
 * by three text views. setAllTv recolours the old and new tab and then calls showFragment, which
 * hides every known fragment and shows the chosen one, or adds it under its tag the first time.
 * onCreate looks each fragment up by tag first, so fragments restored by the FragmentManager are
 * reused instead of being added twice, and then selects tab 1.
 */
package com.solnerio.app.shop.chainstore;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.shop.shopinfo.ShopVideoFragment;

public class ChainActivity extends ActionBarActivity implements View.OnClickListener {
	private FragmentManager fm;
	private TextView tv1 ;
	private TextView tv2 ;
	private TextView tv3 ;
	
	private final String COLOR_BLACK = "#737373";
	private final String COLOR_YELLOW = "#FF8830";
	/**
	 * These tags let onCreate find fragments that the FragmentManager restored.
	 */
	private static final String TAG_PRODUCT = "chain_product";
	private static final String TAG_ORDER = "chain_order";
	private static final String TAG_VIDEO = "chain_video";
	
	/**当前选中的标签 1~3，0 表示尚未选中**/
	private int currentIndex ;
	
	ChainStoreProductListFragment fragment;
	ChainStoreOrderListFragment orderListFragment;
	ShopVideoFragment videoFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chain);
		findAndSetOn();
		fm = getFragmentManager();
		fragment = (ChainStoreProductListFragment) fm.findFragmentByTag(TAG_PRODUCT);
		orderListFragment = (ChainStoreOrderListFragment) fm.findFragmentByTag(TAG_ORDER);
		videoFragment = (ShopVideoFragment) fm.findFragmentByTag(TAG_VIDEO);
		// Reset to 0 so that setAllTv(1) sees a change and runs; if it were already 1 the call
		// would do nothing.
		currentIndex = 0;
		setAllTv(1);
	}

	private void findAndSetOn() {
		tv1 = (TextView) findViewById(R.id.tv_1);
		tv2 = (TextView) findViewById(R.id.tv_2);
		tv3 = (TextView) findViewById(R.id.tv_3);
		tv1.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv2.setOnClickListener(this);
	}
	
	/**
	 * Uses one transaction per switch: hide all, then show or add the target. An index outside 1
	 * to 3 only hides.
	 */
	public void showFragment(int index){
		FragmentTransaction ft = fm.beginTransaction();
		hideFragments(ft);
		switch (index) {
		case 1:
			if (fragment != null) {
				ft.show(fragment);
			} else {
				fragment = new ChainStoreProductListFragment();
				ft.add(R.id.id_vp, fragment, TAG_PRODUCT);
			}
			break;
		case 2:
			if (orderListFragment != null) {
				ft.show(orderListFragment);
			} else {
				orderListFragment = new ChainStoreOrderListFragment();
				ft.add(R.id.id_vp, orderListFragment, TAG_ORDER);
			}
			break;
		case 3:
			if (videoFragment != null) {
				ft.show(videoFragment);
			} else {
				videoFragment = new ShopVideoFragment();
				ft.add(R.id.id_vp, videoFragment, TAG_VIDEO);
			}
		default:
			break;
		}
		ft.commit();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_1:
			setAllTv(1);
			break;
		case R.id.tv_3:
			setAllTv(3);
			break;
		case R.id.tv_2:
			setAllTv(2);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * @param index 1：tv1  2：tv2  3：tv3
	 */
	private void setAllTv(int index){
		// Tapping the current tab again does nothing, so no transaction is committed.
		if (currentIndex != index) {
			// The previous tab goes back to grey before the index is replaced.
			switch (currentIndex) {
			case 1:
				tv1.setTextColor(Color.parseColor(COLOR_BLACK));
				break;
			case 2:
				tv2.setTextColor(Color.parseColor(COLOR_BLACK));
				break;
			case 3:
				tv3.setTextColor(Color.parseColor(COLOR_BLACK));
				break;
			default:
				break;
			}
			currentIndex = index ;
			switch (currentIndex) {
			case 1:
				tv1.setTextColor(Color.parseColor(COLOR_YELLOW));
				break;
			case 2:
				tv2.setTextColor(Color.parseColor(COLOR_YELLOW));
				break;
			case 3:
				tv3.setTextColor(Color.parseColor(COLOR_YELLOW));
				break;
			default:
				break;
			}
			showFragment(currentIndex);
		}
		
	}
	
	/**
	 * Hides only the fragments that have already been created or restored; null ones are skipped.
	 */
	public void hideFragments(FragmentTransaction ft) {
		if (fragment != null) {
			ft.hide(fragment);
		}
		if (orderListFragment != null) {
			ft.hide(orderListFragment);
		}
		if (videoFragment != null) {
			ft.hide(videoFragment);
		}
	}
}
