/*
 * Screen with three clickable tabs that switch among three fragments placed in R.id.id_vp. A tab
 * click goes through setAllTv, which recolors the old and new tab and then calls showFragment.
 * showFragment hides every existing page, then shows the chosen one or creates it on first use.
 * Fragments are first looked up by tag so pages restored by the FragmentManager are reused. The
 * menu key is swallowed.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

public class CardOrderActivity extends Activity implements OnClickListener {

	private TextView tv1, tv2, tv3, tv4;
	/**
	 * Selected tab, 1 to 3; 0 means none, so the first setAllTv call is not skipped as a repeat.
	 */
	private int currentIndex;
	private FragmentManager fragmentManager;
	Page1 page1Fragment;
	Page2 page2Fragment;
	Page3 page3Fragment;
	private Button back;
	private final String COLOR_BLACK = "#737373";
	private final String COLOR_YELLOW = "#FF8830";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_card_order);
		findAndSetOn();
		fragmentManager = getFragmentManager();
		// Recovers fragments the manager restored after recreation; without this, showFragment
		// would add duplicate pages under the same tags.
		page1Fragment = (Page1) fragmentManager.findFragmentByTag("tab1");
		page2Fragment = (Page2) fragmentManager.findFragmentByTag("tab2");
		page3Fragment = (Page3) fragmentManager.findFragmentByTag("tab3");
		// Reset to 0 before setAllTv(1) so the first tab is always highlighted and shown on
		// create.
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

		back = (Button) findViewById(R.id.back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.top_name)).setText("历史订单");
	}

	/**
	 * Hiding first keeps at most one page visible; an index outside 1 to 3 commits a transaction
	 * that only hides.
	 */
	public void showFragment(int index) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		hideFragments(ft);
		switch (index) {
		case 1:
			if (page1Fragment != null) {
				ft.show(page1Fragment);
			} else {
				page1Fragment = new Page1();
				// The tag must match the one looked up in onCreate for restoration to find this
				// page.
				ft.add(R.id.id_vp, page1Fragment, "tab1");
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
		case 3:
			if (page3Fragment != null) {
				ft.show(page3Fragment);
			} else {
				page3Fragment = new Page3();
				ft.add(R.id.id_vp, page3Fragment, "tab3");
			}
			break;
		}
		ft.commit();
	}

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
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Returning true consumes the menu key so the default handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does nothing when index is already selected; e.g. on tab 1 tapping tv_3 sets tv1 to the
	 * COLOR_BLACK value, tv3 to the COLOR_YELLOW value, then shows page 3.
	 */
	private void setAllTv(int index) {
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
			}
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
			}
			showFragment(currentIndex);
		}
	}

	public void hideFragments(FragmentTransaction ft) {
		if (page1Fragment != null) {
			ft.hide(page1Fragment);
		}
		if (page2Fragment != null) {
			ft.hide(page2Fragment);
		}
		if (page3Fragment != null) {
			ft.hide(page3Fragment);
		}
	}

}
