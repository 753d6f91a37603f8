package com.solnerio.app.firstapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solnerio.app.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tab 1, nearby shops: browse, search, a shop's details, reviews, booking and buying. */
@RunWith(RobolectricTestRunner.class)
public class NearbyShopsTest {
	private MainActivity3 main;
	private Fragment tab;

	@Before
	public void start() {
		// 杭州, near the seeded shops
		System.setProperty("location.latitude", "30.27");
		System.setProperty("location.longitude", "120.155");
		Screens.open(SplashActivity.class, new Intent(Screens.app(), SplashActivity.class));
		main = Screens.next(MainActivity3.class);
		Screens.waitUntil("the tab", () -> main.getSupportFragmentManager().executePendingTransactions() || true);
		tab = main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag());
		Screens.waitUntil("the nearby shops", () -> rows() > 0);
	}

	private ListView list() {
		return (ListView) tab.getView().findViewById(R.id.listview_service);
	}

	private int rows() {
		ListView l = list();
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private View row(int i) {
		ListView l = list();
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	private void search(String name) {
		((EditText) tab.getView().findViewById(R.id.et_search_name)).setText(name);
		tab.getView().findViewById(R.id.imgserch).performClick();
	}

	@Test
	public void nearestShopsFirstAndSearchByName() {
		assertTrue(Screens.texts(row(0)), Screens.texts(row(0)).contains("邻里小店"));
		assertTrue(Screens.texts(row(rows() - 1)), Screens.texts(row(rows() - 1)).contains("南京茶饮"));
		search("茶");
		Screens.waitUntil("the tea shops", () -> rows() == 2);
		assertTrue(Screens.texts(row(0)).contains("西湖茶铺"));
		search("没有这家店");
		Screens.waitUntil("no shop", () -> rows() == 0);
	}
}
