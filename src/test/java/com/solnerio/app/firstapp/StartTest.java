/*
 * Tests of app start-up: SplashActivity is opened and MainActivity3 is awaited, with or without a
 * login saved in ShopSP beforehand. A saved name, password and last-login kind (1 in the member
 * tests, 2 in the shop test) make the splash log in by itself. A refused login clears the saved
 * name and opens LoginActivity instead. The helpers find the current tab's fragment by its tab tag
 * and count its list's data rows.
 */
package com.solnerio.app.firstapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.solnerio.app.Screens;
import com.solnerio.app.shop.chainstore.BrandFragment;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The start: SplashActivity, then MainActivity3 with its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private MainActivity3 start() {
		Screens.open(SplashActivity.class, new Intent(Screens.app(), SplashActivity.class));
		return Screens.next(MainActivity3.class);
	}

	private static Fragment currentTab(MainActivity3 main) {
		// executePendingTransactions returns false when nothing was pending, so "|| true" ends the
		// wait after one pass; the call is there only to apply the tab's fragment transaction.
		Screens.waitUntil("the tab", () -> main.getSupportFragmentManager().executePendingTransactions() || true);
		return main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag());
	}

	private static int rows(Fragment tab) {
		ListView list = findList(tab.getView());
		// Adapter count minus headers and footers gives the data rows, for example 12 with one
		// header and one footer gives 10. No list or no adapter yet counts as 0, so waitUntil can
		// poll before the list is set up.
		return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Depth-first search in child order that returns the first ListView it meets.
	 */
	private static ListView findList(android.view.View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ListView l = findList(g.getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	@Test
	public void withoutASavedLoginTheThreeTabsOpen() {
		MainActivity3 main = start();
		final Fragment shops = currentTab(main);
		assertTrue(shops instanceof FujindianpuFragment);
		// The shop list fills after the tab shows, so the test waits for at least one row.
		Screens.waitUntil("the nearby shops", () -> rows(shops) > 0);
		Screens.print(main);

		main.mTabHost.setCurrentTab(1);
		final Fragment mall = currentTab(main);
		assertTrue(mall instanceof BrandFragment);
		Screens.waitUntil("the mall's products", () -> rows(mall) > 0);
		Screens.print(main);

		main.mTabHost.setCurrentTab(2);
		assertTrue(currentTab(main) instanceof MyFragment2);
		Screens.print(main);
	}

	@Test
	public void aSavedMemberLoginLogsInAgain() {
		ShopSP.setShopLoginName(Screens.app(), "13800000001");
		ShopSP.setShopLoginPass(Screens.app(), "abc123");
		ShopSP.setLastLoginInfo(Screens.app(), 1);
		MainActivity3 main = start();
		// the member's unread notice, handed on from the start, opens over the tabs
		ReadInformsActivity notices = Screens.next(ReadInformsActivity.class);
		assertEquals("平台公告", ((TextView) notices.findViewById(R.id.title)).getText().toString());
		// A positive member id shows that the saved member login went through.
		assertTrue(CommonUtil.getVipId(main) > 0);
	}

	@Test
	public void aSavedShopLoginLogsInAgain() {
		ShopSP.setShopLoginName(Screens.app(), "s13800002305");
		ShopSP.setShopLoginPass(Screens.app(), "shop123");
		ShopSP.setLastLoginInfo(Screens.app(), 2);
		// The shop login stores the account's qianyueid, 2305 here.
		assertEquals(2305, ShopSP.getQianyueid(start()));
	}

	@Test
	public void leavingDuringTheAutoLoginAndComingBackLogsInAgain() {
		ShopSP.setShopLoginName(Screens.app(), "13800000001");
		ShopSP.setShopLoginPass(Screens.app(), "abc123");
		ShopSP.setLastLoginInfo(Screens.app(), 1);
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Screens.app(), SplashActivity.class)).setup();
		// the splash delay passes and the auto-login is sent; the user leaves before it answers
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// Pausing and stopping, then restarting the same controller, acts as leaving and coming
		// back. MainActivity3 must still follow, and the member id must be set.
		splash.pause().stop();
		splash.restart().start().resume();
		Screens.next(MainActivity3.class);
		assertTrue(CommonUtil.getVipId(Screens.app()) > 0);
	}

	@Test
	public void aRefusedAutoLoginOpensTheLoginScreen() {
		ShopSP.setShopLoginName(Screens.app(), "13800000001");
		ShopSP.setShopLoginPass(Screens.app(), "wrong-password");
		ShopSP.setLastLoginInfo(Screens.app(), 1);
		Screens.open(SplashActivity.class, new Intent(Screens.app(), SplashActivity.class));
		Screens.next(LoginActivity.class);
		// The refused login leaves the saved login name empty.
		assertEquals("", ShopSP.getShopLoginName(Screens.app()));
	}
}
