/*
 * Runs a two-tab screen in which two text labels act as tabs and switch between a store-list
 * fragment and an order-list fragment in one container. A click goes through setAllTv, which
 * recolours the labels and calls showFragment only when the tab actually changes. currentIndex is
 * the shared state that keeps the highlighted label and the visible fragment in step.
 */
package com.solnerio.app.shop.chainstore;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

public class BrandActivity extends ActionBarActivity implements OnClickListener{
	private TextView tv1,tv2,tv3,tv4,tv5;
	BrandStoreAllListFragment fragment;
	BrandOrderListFragment blf;
	SignedProdListFragment signedProdListFragment;
	private FragmentManager fm;
	private int currentIndex;
	private long mExitTime;
	private final String COLOR_BLACK="#737373";
	private final String COLOR_YELLOW="#FF8830";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand);
		findAndSetOn();
		fm = getFragmentManager();
		// Looks up fragments already attached under these tags, so after the activity is recreated
		// showFragment shows those instead of adding duplicates.
		fragment = (BrandStoreAllListFragment) fm.findFragmentByTag("tab1");
		blf = (BrandOrderListFragment) fm.findFragmentByTag("tab2");
		// Starting at 0, which matches no tab, lets the setAllTv(1) call below pass its change
		// check and display the first tab.
		currentIndex = 0;
		setAllTv(1);
	}
	private void findAndSetOn() {
		tv1 = (TextView) findViewById(R.id.tv_1);
		tv2 = (TextView) findViewById(R.id.tv_2);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
	}
	public void showFragment(int index) {
		FragmentTransaction ft = fm.beginTransaction();
		// Hiding both first leaves only the chosen fragment visible after commit; an index other
		// than 1 or 2 leaves everything hidden.
		hideFragments(ft);
		switch (index) {
		case 1:
			if (fragment != null) {
				ft.show(fragment);
			} else {
				fragment = new BrandStoreAllListFragment();
				ft.add(R.id.id_vp, fragment, "tab1");
			}
			break;
		case 2:
			if (blf != null) {
				ft.show(blf);
			} else {
				blf = new BrandOrderListFragment();
				ft.add(R.id.id_vp, blf, "tab2");
			}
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
		case R.id.tv_2:
			setAllTv(2);
			break;

		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the menu key by returning true keeps the system from handling it here.
		if(keyCode==KeyEvent.KEYCODE_MENU){
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	private void setAllTv(int index) {
		if (currentIndex != index) {
			switch (currentIndex) {
			case 1:
				tv1.setTextColor(Color.parseColor(COLOR_BLACK));
				break;
			case 2:
				tv2.setTextColor(Color.parseColor(COLOR_BLACK));
				break;
			}
			currentIndex = index;
			switch (currentIndex) {
			case 1:
				tv1.setTextColor(Color.parseColor(COLOR_YELLOW));
				break;
			case 2:
				tv2.setTextColor(Color.parseColor(COLOR_YELLOW));
				break;
			}
			showFragment(currentIndex);
		}

	}
	public void hideFragments(FragmentTransaction ft) {
		if (fragment != null) {
			ft.hide(fragment);
		}
		if (blf!= null) {
			ft.hide(blf);
		}
	}



}
