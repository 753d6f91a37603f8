package com.solnerio.app.firstapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.solnerio.app.Screens;
import com.solnerio.app.meishi.GukeQuerenxiadanActivity;

import android.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab 1, nearby shops: browse, search, a shop's details, reviews, booking and buying. */
@RunWith(RobolectricTestRunner.class)
public class NearbyShopsTest {
	private MainActivity3 main;
	private Fragment tab;

	@Before
	public void location() {
		// 杭州, near the seeded shops
		System.setProperty("location.latitude", "30.27");
		System.setProperty("location.longitude", "120.155");
	}

	/** Logs in; the login button's double-tap guard is a static time that would outlive the previous test's app. */
	static void login(String name, String password) {
		try {
			java.lang.reflect.Field last = LoginActivity.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.setLong(null, 0L);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		Screens.login(name, password);
	}

	private void start() {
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
		start();
		assertTrue(Screens.texts(row(0)), Screens.texts(row(0)).contains("邻里小店"));
		assertTrue(Screens.texts(row(rows() - 1)), Screens.texts(row(rows() - 1)).contains("南京茶饮"));
		search("茶");
		Screens.waitUntil("the tea shops", () -> rows() == 2);
		assertTrue(Screens.texts(row(0)).contains("西湖茶铺"));
		search("没有这家店");
		Screens.waitUntil("no shop", () -> rows() == 0);
	}

	/** Opens the nearest shop (邻里小店) from the list. */
	private FujindianpuDetileActivity1 firstShop() {
		start();
		row(0).performClick();
		FujindianpuDetileActivity1 shop = Screens.next(FujindianpuDetileActivity1.class);
		ListView products = (ListView) shop.findViewById(R.id.listview_service);
		Screens.waitUntil("the shop's products", () -> products.getAdapter() != null
				&& products.getAdapter().getCount() > products.getHeaderViewsCount() + products.getFooterViewsCount());
		return shop;
	}

	/** Clicks a view of the shop's header (the list's first row). */
	private static void header(FujindianpuDetileActivity1 shop, int id) {
		ListView l = (ListView) shop.findViewById(R.id.listview_service);
		for (int i = 0; i < l.getHeaderViewsCount(); i++) {
			View v = l.getAdapter().getView(i, null, l).findViewById(id);
			if (v != null) {
				v.performClick();
				return;
			}
		}
	}

	@Test
	public void aShopsDetailsMapPhotosAndCall() {
		FujindianpuDetileActivity1 shop = firstShop();
		assertTrue(Screens.texts(shop.getWindow().getDecorView()).contains("桂花糕"));
		header(shop, R.id.tv_xiangqing);
		Screens.print(Screens.next(FujinDianpuXiangqingActivity.class));
		header(shop, R.id.tv_address);
		Screens.next(MapActivity.class);
		header(shop, R.id.img_suoluetu);
		Screens.next(com.solnerio.app.view.ImageBrowseActivity.class);
		header(shop, R.id.tv_phone);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent call = shadowOf(Screens.app()).getNextStartedActivity();
		assertEquals("tel:13800000002", call.getDataString());
	}

	@Test
	public void aShopsReviews() {
		FujindianpuDetileActivity1 shop = firstShop();
		header(shop, R.id.tv_pinglun);
		LookdianpuPinglunActivity reviews = Screens.next(LookdianpuPinglunActivity.class);
		Screens.waitUntil("the reviews", () -> Screens.texts(reviews.getWindow().getDecorView()).contains("服务不错"));
	}

	@Test
	public void bookAVisit() {
		login("13800000001", "abc123");
		FujindianpuDetileActivity1 shop = firstShop();
		Screens.click(shop, R.id.btn_buy_lizhang);
		YuyuedingdanActivity booking = Screens.next(YuyuedingdanActivity.class);
		((EditText) booking.findViewById(R.id.edt_num)).setText("");
		Screens.click(booking, R.id.btn_buy_lizhang);
		assertEquals("请输入消费人数！", Screens.lastToast());
		((EditText) booking.findViewById(R.id.edt_num)).setText("3");
		Screens.click(booking, R.id.btn_buy_lizhang);
		Screens.waitUntil("the booking", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("预约信息提交成功，请在我的订单中查看！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void bookingWithNoCouponsOffersToBuySome() {
		login("13800000005", "buy123");
		FujindianpuDetileActivity1 shop = firstShop();
		Screens.click(shop, R.id.btn_buy_lizhang);
		YuyuedingdanActivity booking = Screens.next(YuyuedingdanActivity.class);
		((EditText) booking.findViewById(R.id.edt_num)).setText("2");
		Screens.click(booking, R.id.btn_buy_lizhang);
		Screens.waitUntil("the coupon question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		com.solnerio.app.shop.LinlangquanActivity coupons = Screens.next(com.solnerio.app.shop.LinlangquanActivity.class);
		android.widget.TextView balance = (android.widget.TextView) coupons.findViewById(R.id.tv_jine);
		Screens.waitUntil("the coupon balance", () -> balance.getText().toString().startsWith("0"));
		Screens.click(coupons, R.id.relativeLayout1);
		Screens.waitUntil("the purchase sheet", () -> shadowOf(Screens.app()).getLatestPopupWindow() != null
				&& Screens.texts(shadowOf(Screens.app()).getLatestPopupWindow().getContentView()).contains("100"));
	}

	@Test
	public void bookingNeedsALogin() {
		FujindianpuDetileActivity1 shop = firstShop();
		Screens.click(shop, R.id.btn_buy_lizhang);
		Screens.next(LoginActivity.class);
	}

	/** A product row of a shop's list (after the list's headers). */
	private static View productRow(android.app.Activity shop, int i) {
		ListView l = (ListView) shop.findViewById(R.id.listview_service);
		Screens.waitUntil("the products", () -> l.getAdapter() != null
				&& l.getAdapter().getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount() + i);
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	/** Pays at the counter screen from the wallet with this pay password; gives the toast. */
	static String payFromWallet(DianpumaidanActivity pay, String password) {
		((Spinner) pay.findViewById(R.id.spinner1)).setSelection(2);
		((EditText) pay.findViewById(R.id.password)).setText(password);
		Screens.click(pay, R.id.shop_logout_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowToast.reset();
		Screens.waitUntil("the payment", () -> Screens.lastToast() != null);
		return Screens.lastToast();
	}

	@Test
	public void buyAShopsProductThroughTheCart() {
		login("13800000005", "buy123");
		FujindianpuDetileActivity1 shop = firstShop();
		productRow(shop, 0).performClick();
		LinlangcangProductDetailActivity product = Screens.next(LinlangcangProductDetailActivity.class);
		Screens.waitUntil("the product", () -> Screens.texts(product.getWindow().getDecorView()).contains("手工桂花糕"));
		Screens.click(product, R.id.btn_dianpu);
		FujindianpuDetile3Activity cart = Screens.next(FujindianpuDetile3Activity.class);
		View row = productRow(cart, 0);
		Screens.click(cart, R.id.btn_dianpu);
		assertEquals("请先选择产品！", Screens.lastToast());
		row.findViewById(R.id.button1).performClick();
		Screens.click(cart, R.id.btn_dianpu);
		GukeQuerenxiadanActivity order = Screens.next(GukeQuerenxiadanActivity.class);
		Screens.click(order, R.id.but_xiadan);
		DianpumaidanActivity pay = Screens.next(DianpumaidanActivity.class);
		assertEquals("支付成功", payFromWallet(pay, "123456"));
	}
}
