package com.solnerio.app.shop.chainstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solnerio.app.Screens;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.MainActivity3;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tab 2, the product mall: browse, search, details, buying, addresses, pick-up points, reselling. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

	/** The program's start, then tab 2 with its first page of products. */
	static BrandFragment mall() {
		Screens.open(SplashActivity.class, new Intent(Screens.app(), SplashActivity.class));
		MainActivity3 main = Screens.next(MainActivity3.class);
		main.mTabHost.setCurrentTab(1);
		main.getSupportFragmentManager().executePendingTransactions();
		BrandFragment mall = (BrandFragment) main.getSupportFragmentManager()
				.findFragmentByTag(main.mTabHost.getCurrentTabTag());
		Screens.waitUntil("the mall's products", () -> rows(mall.getView()).getCount() > 0);
		return mall;
	}

	static Adapter rows(View root) {
		ListView list = (ListView) root.findViewById(R.id.listview_service);
		return list.getAdapter() == null ? new ArrayAdapter<Object>(Screens.app(), 0)
				: ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Taps the row of the product with this name. */
	static void tapProduct(View root, String name) {
		Adapter rows = rows(root);
		for (int i = 0; i < rows.getCount(); i++)
			if (name.equals(((PutAwayBean) rows.getItem(i)).getName())) {
				rows.getView(i, null, (ViewGroup) root).performClick();
				return;
			}
		throw new AssertionError(name + " is not listed");
	}

	/** Clicks the view (or its clickable parent) that shows this text. */
	static void clickText(View root, String text) {
		View v = find(root, text);
		while (v != null && !v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
			Adapter a = ((ListView) v).getAdapter();
			return find(a.getView(a.getCount() - 1, null, (ViewGroup) v), text);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	@Test
	public void browseTheMallPageByPageUnderARotatingBanner() {
		BrandFragment mall = mall();
		View root = mall.getView();
		assertEquals(10, rows(root).getCount());
		ViewPager banner = (ViewPager) root.getRootView().findViewById(R.id.ad_viewpager);
		int first = banner.getCurrentItem();
		Screens.waitUntil("the banner to turn", () -> banner.getCurrentItem() == first + 1);
		assertTrue(Screens.texts(root), Screens.texts(root).contains("零售价：¥88.0/盒"));
		clickText(root, "查看更多");
		Screens.waitUntil("the second page", () -> rows(root).getCount() == 11);
		clickText(root, "查看更多");
		assertEquals("已加载全部", Screens.lastToast());
	}

	@Test
	public void searchProductsByName() {
		View search = new View(Screens.app());
		search.setId(R.id.imageView2);
		Screens.login("13800000001", "abc123");
		mall().onClick(search);
		BrandSearchActivity screen = Screens.next(BrandSearchActivity.class);
		((EditText) screen.findViewById(R.id.et_search_name)).setText("糕");
		Screens.click(screen, R.id.iv_queding);
		View root = screen.getWindow().getDecorView();
		Screens.waitUntil("the results", () -> rows(root).getCount() == 2);
		tapProduct(root, "绿豆糕");
		Screens.next(BrandProductDetailActivity.class);
		((EditText) screen.findViewById(R.id.et_search_name)).setText("咖啡");
		Screens.click(screen, R.id.iv_queding);
		Screens.waitUntil("no result", () -> "没有搜索到相关产品!".equals(Screens.lastToast()));
	}
}
