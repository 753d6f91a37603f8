package com.solnerio.app.shop.shopinfo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.solnerio.app.Screens;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.shop.Console;
import com.solnerio.app.shop.ShangYuChaXunActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The console's 个人信息 hub and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ShopInfoJobsTest {

	private static ShopInfoActivity hub(String name, String password) {
		Console.item(Console.open(name, password), R.id.gridview, 1);
		ShopInfoActivity info = Screens.next(ShopInfoActivity.class);
		Screens.waitUntil("the shop's details", () -> text(info, R.id.textView4).length() > 0);
		return info;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theInfoHubShowsTheShop() {
		ShopInfoActivity info = hub("s13800000003", "lizhang123");
		assertEquals("西湖里长站", text(info, R.id.textView4));
		assertEquals("300.00元", text(info, R.id.textView10));
	}

	@Test
	public void theGoodwillScoreComesFromTheReviews() {
		ShopInfoActivity info = hub("s13800000002", "shop123");
		Screens.click(info, R.id.shop_shangyuchaxun);
		ShangYuChaXunActivity goodwill = Screens.next(ShangYuChaXunActivity.class);
		Screens.waitUntil("the goodwill score", () -> Screens.texts(goodwill.getWindow().getDecorView()).contains("分"));
	}
}
