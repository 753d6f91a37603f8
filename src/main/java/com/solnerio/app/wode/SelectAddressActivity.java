/*
 * Hosts two tabs, tv_1 and tv_2, which switch between a ShopSelectAddressFragment tagged "tab1"
 * and a Page2 tagged "tab2" in the id_vp container. Existing fragments are found by tag in
 * onCreate, so after a recreation the FragmentManager's restored instances are reused instead of
 * added again. setAllTv recolours the tabs and calls showFragment only when the index changes.
 * showFragment hides both fragments, then shows the chosen one or adds it if it does not exist
 * yet.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.shop.chainstore.ShopSelectAddressFragment;

/**
 * 收货地址选择Activity
 */
public class SelectAddressActivity extends Activity implements View.OnClickListener {

	private TextView tv1;
	private TextView tv2;
	private Button back;

	private FragmentManager fm;
	private final String COLOR_BLACK = "#737373";
	private final String COLOR_YELLOW = "#FF8830";
	/**
	 * Starts at 0, which matches neither tab, so the setAllTv(1) call in onCreate always passes
	 * the change check and shows the first tab.
	 */
	private int currentIndex;

	ShopSelectAddressFragment fragment;

	Page2 page2Fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_card_order);
		findAndSetOn();
		// fm must be set before setAllTv(1), because showFragment begins its transaction on it.
		fm = getFragmentManager();
		fragment = (ShopSelectAddressFragment) fm.findFragmentByTag("tab1");
		page2Fragment = (Page2) fm.findFragmentByTag("tab2");
		currentIndex = 0;
		setAllTv(1);
	}

	private void findAndSetOn() {

		tv1 = (TextView) findViewById(R.id.tv_1);
		tv2 = (TextView) findViewById(R.id.tv_2);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		back = (Button) findViewById(R.id.back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.top_name)).setText("收货地址");

	}

	/**
	 * Hiding first guarantees at most one tab is visible. An index other than 1 or 2 just hides
	 * both and commits.
	 */
	public void showFragment(int index) {
		FragmentTransaction ft = fm.beginTransaction();
		hideFragments(ft);
		switch (index) {
		case 1:
			if (fragment != null) {
				ft.show(fragment);
			} else {
				fragment = new ShopSelectAddressFragment();
				ft.add(R.id.id_vp, fragment, "tab1");
			}
			break;
		case 2:
			if (page2Fragment != null) {
				ft.show(page2Fragment);
			} else {
				page2Fragment = new Page2();
				ft.add(R.id.id_vp, page2Fragment, "tab2");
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
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * For example, with tab 1 current, tapping tv_2 turns tv_1 grey, turns tv_2 orange and shows
	 * tab 2. Tapping tv_1 while tab 1 is current does nothing.
	 */
	private void setAllTv(int index) {
		if (currentIndex != index) {
			// 取消上个tv选中状态
			switch (currentIndex) {
			case 1:
				tv1.setTextColor(Color.parseColor(COLOR_BLACK));
				break;
			case 2:
				tv2.setTextColor(Color.parseColor(COLOR_BLACK));
				break;
			}
			// 设置当前tv选中状态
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
		if (page2Fragment != null) {
			ft.hide(page2Fragment);
		}
	}

}
