/*
 * Hosts four order-list fragments in the id_vp container and switches between them with four tab
 * TextViews. onCreate looks up any fragments already attached under the tags tab1 to tab4, then
 * calls setAllTv(1) to highlight and show the first tab. setAllTv recolours the old and new tabs
 * and calls showFragment. showFragment hides every existing fragment in one transaction, then
 * shows the chosen one or adds it on first use.
 */
package com.solnerio.app.shop.jimai;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

public class LizhangOrderActivity extends Activity implements View.OnClickListener {
	private TextView tv1,tv2,tv3,tv4;
	/**
	 * Colour for inactive tabs, then for the active tab, parsed on each colour change.
	 */
	private final String COLOR_BLACK = "#737373", COLOR_YELLOW = "#FF8830";
	private FragmentManager fm;
	/**
	 * Starts at 0, which matches no tab, so the first setAllTv(1) passes its inequality check and
	 * shows tab 1.
	 */
	private int currentIndex;	
	LizhangOrder0ListFragment fragment;
	LizhangOrder1ListFragment order1Fragment;
	LizhangOrder9ListFragment order9Fragment;
	LizhangOrderReturnListFragment returnFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_order);
		findAndSetOn();
		fm = getFragmentManager();
		// These tags must match the ones passed to ft.add in showFragment, so a fragment that is
		// already attached is shown again instead of added a second time.
		fragment = (LizhangOrder0ListFragment) fm.findFragmentByTag("tab1");
		order1Fragment = (LizhangOrder1ListFragment) fm.findFragmentByTag("tab2");
		order9Fragment = (LizhangOrder9ListFragment) fm.findFragmentByTag("tab3");
		returnFragment = (LizhangOrderReturnListFragment) fm.findFragmentByTag("tab4");
		currentIndex = 0;
		setAllTv(1);
	}
	private void findAndSetOn() {
		tv1 = (TextView) findViewById(R.id.tv_1);
		tv2 = (TextView) findViewById(R.id.tv_2);
		tv3 = (TextView) findViewById(R.id.tv_3);
		tv4 = (TextView) findViewById(R.id.tv_4);
		tv1.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv4.setOnClickListener(this);
	}
	/**
	 * Index 1 to 4 selects a tab; any other value hides every fragment, shows none and still
	 * commits.
	 */
	public void showFragment(int index) {
		FragmentTransaction ft = fm.beginTransaction();
		// Hiding everything first leaves only the chosen fragment visible after commit.
		hideFragments(ft);
		switch (index) {
		case 1:
			if (fragment != null) {
				ft.show(fragment);
			} else {
				// Created only on first selection and tagged so that onCreate can find it later.
				fragment = new LizhangOrder0ListFragment();
				ft.add(R.id.id_vp, fragment, "tab1");
			}
			break;
		case 2:
			if (order1Fragment != null) {
				ft.show(order1Fragment);
			} else {
				order1Fragment = new LizhangOrder1ListFragment();
				ft.add(R.id.id_vp, order1Fragment, "tab2");
			}
			break;
		case 3:
			if (order9Fragment != null) {
				ft.show(order9Fragment);
			} else {
				order9Fragment = new LizhangOrder9ListFragment();
				ft.add(R.id.id_vp, order9Fragment, "tab3");
			}
			break;
		case 4:
			if (returnFragment != null) {
				ft.show(returnFragment);
			} else {
				returnFragment = new LizhangOrderReturnListFragment();
				ft.add(R.id.id_vp, returnFragment, "tab4");
			}
			break;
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
		case R.id.tv_4:
			setAllTv(4);
			break;
		default:
			break;
		}
	}
	/**
	 * 设置切换
	 */
	private void setAllTv(int index) {
		// Tapping the tab that is already active does nothing, with no recolouring and no
		// transaction.
		if (currentIndex != index) {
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
			case 4:
				tv4.setTextColor(Color.parseColor(COLOR_BLACK));
				break;

			default:
				break;
			}
			// Updated between the two switches: the first switch greys out the old tab, the second
			// highlights the new one.
			currentIndex = index;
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
			case 4:
				tv4.setTextColor(Color.parseColor(COLOR_YELLOW));
				break;
			default:
				break;
			}
			showFragment(currentIndex);
		}
	}
	/**
	 * 隐藏Fragment
	 */
	public void hideFragments(FragmentTransaction ft) {
		// Fragments not yet created are skipped, so only added fragments are hidden.
		if (fragment != null) {
			ft.hide(fragment);
		}
		if (order1Fragment != null) {
			ft.hide(order1Fragment);
		}
		if (order9Fragment != null) {
			ft.hide(order9Fragment);
		}
		if (returnFragment!= null) {
			ft.hide(returnFragment);
		}
	}
}
