package com.solnerio.app.firstapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.solnerio.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tab 3 "我的": the member's own pages, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	/** Logs in through the login screen and opens tab 3 of MainActivity3. */
	static MyFragment2 mine(String phone, String password) {
		MainActivity3 main = Screens.open(MainActivity3.class, Screens.login(phone, password));
		main.mTabHost.setCurrentTab(2);
		main.getSupportFragmentManager().executePendingTransactions();
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag());
		return (MyFragment2) tab;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void tap(Fragment tab, int id) {
		tab.getView().findViewById(id).performClick();
	}

	@Test
	public void mySummaryShowsBalancePointsAndVerification() {
		final MyFragment2 mine = mine("13800000001", "abc123");
		Screens.waitUntil("the balance", () -> text(mine.getView(), R.id.chuzhi).startsWith("¥"));
		assertEquals("¥500.00元", text(mine.getView(), R.id.chuzhi));
		assertEquals("200", text(mine.getView(), R.id.my_jifen_tv));
		assertEquals("已实名认证", text(mine.getView(), R.id.textView6));
		assertEquals("张小明", text(mine.getView(), R.id.my_name_tv));
	}
}
