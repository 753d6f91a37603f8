/*
 * Robolectric tests that drive the app's real screens by tapping views and picking up each started
 * activity with Screens.next, then check shown texts, toasts, dialogs and stored rows. A shop is
 * reached either through the nearby list (firstShop, booking) or by opening the product screen
 * directly (product, cart), and helpers such as booking, buy and pay chain these steps so tests
 * can reuse them. Most tests log in first; booking without a login leads to LoginActivity instead.
 * Two purchase tests begin by running bookingWithNoCouponsOffersToBuySome in full and then work on
 * the popup it leaves as the latest one. One test writes a Gouwuche row to the LitePal store and
 * deletes every row of that product when it ends.
 */
package com.solnerio.app.firstapp;

import static com.solnerio.app.firstapp.Tab1.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnerio.app.Screens;
import com.solnerio.app.bean.Gouwuche;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.meishi.GukeQuerenxiadanActivity;
import com.solnerio.app.shop.Console;
import com.solnerio.app.shop.LinlangquanActivity;
import com.solnerio.app.shop.chainstore.LinlangcangSubmitOrderActivity;
import com.solnerio.app.shop.chainstore.LizhangshangchengAddressActivity;
import com.solnerio.app.shop.order.DaijiedanOrderActivity;
import com.solnerio.app.shop.order.SudiOrderDetailActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.wode.HuiYuanCollectActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tab 1: nearby shops, a shop's details and reviews, booking a visit, buying a product. */
@RunWith(RobolectricTestRunner.class)
public class NearbyShopsTest {

	/**
	 * Types the name into the search field and taps the search icon. The list updates
	 * asynchronously, so callers poll the row count with waitUntil instead of reading it right
	 * away.
	 */
	private static void search(View tab, String name) {
		((EditText) tab.findViewById(R.id.et_search_name)).setText(name);
		tab.findViewById(R.id.imgserch).performClick();
	}

	@Test
	public void nearestShopsFirstAndSearchByName() {
		Fragment nearby = start();
		View tab = nearby.getView();
		ListView shops = (ListView) tab.findViewById(R.id.listview_service);
		// The first and last rows fix the list's order: 邻里小店 heads it and 南京茶饮 ends it.
		assertTrue(Screens.texts(row(shops, 0)).contains("邻里小店"));
		assertTrue(Screens.texts(row(shops, rows(shops) - 1)).contains("南京茶饮"));
		// to tab 3 and back: tab 1 still lists the shops
		MainActivity3 main = (MainActivity3) nearby.getActivity();
		MineJobsTest.tab3(main);
		main.mTabHost.setCurrentTab(0);
		// Applies the tab switch's fragment transaction at once, so the fragment is back in place
		// before its view is read.
		main.getSupportFragmentManager().executePendingTransactions();
		// The list is looked up again through nearby.getView(), so the check covers the view the
		// fragment shows after coming back.
		assertTrue(Screens.texts(row((ListView) nearby.getView().findViewById(R.id.listview_service), 0)).contains("邻里小店"));
		search(tab, "茶");
		// Exactly two shops match 茶, and 西湖茶铺 comes first.
		Screens.waitUntil("the tea shops", () -> rows(shops) == 2);
		assertTrue(Screens.texts(row(shops, 0)).contains("西湖茶铺"));
		// A name that no shop has must bring the list down to zero rows rather than leave the
		// earlier results.
		search(tab, "没有这家店");
		Screens.waitUntil("no shop", () -> rows(shops) == 0);
	}

	/** Opens the nearest shop (邻里小店) and waits for its products. */
	private static FujindianpuDetileActivity1 firstShop() {
		// Tapping row 0 starts the shop screen, which Screens.next then picks up.
		row((ListView) start().getView().findViewById(R.id.listview_service), 0).performClick();
		FujindianpuDetileActivity1 shop = Screens.next(FujindianpuDetileActivity1.class);
		row(shop, R.id.listview_service, 0);
		return shop;
	}

	/** Taps a view of the shop's header (a header row of its list). */
	private static void header(FujindianpuDetileActivity1 shop, int id) {
		ListView l = (ListView) shop.findViewById(R.id.listview_service);
		// Header views occupy the adapter's first getHeaderViewsCount() positions. Each one is
		// built through the adapter and searched for id, and every match is clicked, so an id
		// found in two headers is clicked twice.
		for (int i = 0; i < l.getHeaderViewsCount(); i++) {
			View v = l.getAdapter().getView(i, null, l).findViewById(id);
			// Headers without the id are skipped, so an id that no header has clicks nothing.
			if (v != null) {
				v.performClick();
			}
		}
	}

	@Test
	public void aShopsDetailsMapPhotosCallAndReviews() {
		FujindianpuDetileActivity1 shop = firstShop();
		assertTrue(Screens.texts(shop.getWindow().getDecorView()).contains("桂花糕"));
		// Each header tap below opens one screen, and it is picked up before the next tap:
		// details, map, photo browser, phone, then reviews.
		header(shop, R.id.tv_xiangqing);
		assertTrue(Screens.texts(Screens.next(FujinDianpuXiangqingActivity.class).getWindow().getDecorView()).contains("社区便利店"));
		header(shop, R.id.tv_address);
		Screens.next(MapActivity.class);
		header(shop, R.id.img_suoluetu);
		Screens.next(ImageBrowseActivity.class);
		header(shop, R.id.tv_phone);
		// The phone tap is answered with ok() before the dial intent is checked for a tel: URI
		// with the shop's number.
		ok();
		assertEquals("tel:13800000002", shadowOf(Screens.app()).getNextStartedActivity().getDataString());
		header(shop, R.id.tv_pinglun);
		LookdianpuPinglunActivity reviews = Screens.next(LookdianpuPinglunActivity.class);
		// Reviews arrive after the screen opens, so the test polls for 服务不错 instead of reading the
		// texts once.
		Screens.waitUntil("the reviews", () -> Screens.texts(reviews.getWindow().getDecorView()).contains("服务不错"));
	}

	/**
	 * Opens the first shop, taps its book button, types party (which may be empty) as the party
	 * size and submits. The toast or dialog that follows is left for the caller to check. This
	 * needs a logged-in user, because without one the button opens LoginActivity, as bookAVisit
	 * shows.
	 */
	private static YuyuedingdanActivity booking(String party) {
		Screens.click(firstShop(), R.id.btn_buy_lizhang);
		YuyuedingdanActivity booking = Screens.next(YuyuedingdanActivity.class);
		((EditText) booking.findViewById(R.id.edt_num)).setText(party);
		Screens.click(booking, R.id.btn_buy_lizhang);
		return booking;
	}

	@Test
	public void bookAVisit() throws Exception {
		// Not logged in yet, so the book button leads to the login screen instead of the booking
		// form.
		Screens.click(firstShop(), R.id.btn_buy_lizhang);
		Screens.next(LoginActivity.class);
		login("13800000001", "abc123");
		// An empty party size is refused with a toast before anything is sent.
		YuyuedingdanActivity booking = booking("");
		toast("请输入消费人数！");
		((EditText) booking.findViewById(R.id.edt_num)).setText("3");
		Screens.click(booking, R.id.btn_buy_lizhang);
		// A valid size is answered by an alert dialog once the request returns, so the test waits
		// for one to exist.
		Screens.waitUntil("the booking", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("预约信息提交成功，请在我的订单中查看！",
				shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The booking is found again through tab 3: the my_shoucang entry, the
		// DaijiedanOrderActivity page, and row 0 among its 预约到店 rows.
		HuiYuanCollectActivity orders = MineJobsTest.open(MineJobsTest.tab3((MainActivity3) start().getActivity()),
				R.id.my_shoucang, HuiYuanCollectActivity.class);
		MineJobsTest.row(MineJobsTest.page(orders, DaijiedanOrderActivity.class), "预约到店", 0).performClick();
		// nothing was paid, so its detail names no 储值
		assertNotEquals("储值", MineJobsTest.text(Screens.next(SudiOrderDetailActivity.class), R.id.tv_jiesuanfangshi));
	}

	@Test
	public void bookingWithNoCouponsOffersToBuySome() throws Exception {
		login("13800001105", "buy123");
		// This account has no coupons, so the booking ends in a prompt that ok() follows to the
		// coupon screen.
		booking("2");
		ok();
		LinlangquanActivity coupons = Screens.next(LinlangquanActivity.class);
		TextView balance = (TextView) coupons.findViewById(R.id.tv_jine);
		// The balance loads asynchronously, so the test waits for it to start with 0.
		Screens.waitUntil("the coupon balance", () -> balance.getText().toString().startsWith("0"));
		// Tapping relativeLayout1 opens the purchase popup, and the wait passes once its texts
		// include 100.
		Screens.click(coupons, R.id.relativeLayout1);
		Screens.waitUntil("the purchase sheet with the wallet", () -> shadowOf(Screens.app()).getLatestPopupWindow() != null
				&& Screens.texts(shadowOf(Screens.app()).getLatestPopupWindow().getContentView()).contains("100"));
	}

	@Test
	public void buyingCouponsFromTheWalletWithoutAPasswordKeepsTheSheetOpen() throws Exception {
		// Runs the whole previous test as setup and relies on its popup being the latest one.
		bookingWithNoCouponsOffersToBuySome();
		android.widget.PopupWindow sheet = shadowOf(Screens.app()).getLatestPopupWindow();
		Spinner pay = (Spinner) sheet.getContentView().findViewById(R.id.spinner1);
		pay.setSelection(2); // 储值
		// The listener is called directly so the screen registers the chosen way without waiting
		// for the spinner's own callback.
		pay.getOnItemSelectedListener().onItemSelected(pay, pay.getSelectedView(), 2, 2);
		sheet.getContentView().findViewById(R.id.button1).performClick();
		// With no password typed, the purchase is refused with a toast and the popup stays
		// showing, so the user can type one.
		toast("请输入支付密码!");
		assertTrue(sheet.isShowing());
	}

	@Test
	public void buyingCouponsThroughAlipayPaysOnceTheAskedPermissionsAreGranted() throws Exception {
		bookingWithNoCouponsOffersToBuySome();
		String[] asked = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		android.widget.PopupWindow sheet = shadowOf(Screens.app()).getLatestPopupWindow();
		// Both permissions are denied first, so paying has to request them instead of going
		// straight on.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked);
		LinlangquanActivity coupons = (LinlangquanActivity) sheet.getContentView().getContext();
		Spinner pay = (Spinner) sheet.getContentView().findViewById(R.id.spinner1);
		pay.setSelection(1); // 支付宝, which needs the phone and storage permissions, which the system asks for
		pay.getOnItemSelectedListener().onItemSelected(pay, pay.getSelectedView(), 1, 1);
		sheet.getContentView().findViewById(R.id.button1).performClick();
		// Waits until the coupon screen has actually asked for a permission.
		Screens.waitUntil("the permission request", () -> shadowOf(coupons).getLastRequestedPermission() != null);
		// The shadow application grants the permissions before the result is delivered, so a later
		// permission check agrees with the result.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		// The result is delivered by hand with request code 1002; 0 is
		// PackageManager.PERMISSION_GRANTED.
		coupons.onRequestPermissionsResult(1002, asked, new int[] { 0, 0 }); // the person allows both
		toast("支付失败，请重试！"); // the pay stand-in answers unpaid
	}

	@Test
	public void aClearedPartySizeIsAskedForAgain() throws Exception {
		login("13800001105", "buy123");
		YuyuedingdanActivity booking = booking("2");
		// Dismissing the coupon prompt leaves the booking form open with its earlier size of 2.
		Screens.waitUntil("the coupon prompt", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();
		((EditText) booking.findViewById(R.id.edt_num)).setText("");
		// The cleared size is checked again on this submit and refused like an empty first entry.
		Screens.click(booking, R.id.btn_buy_lizhang);
		toast("请输入消费人数！");
	}

	/** No live screen shows the product's buy footer (tab 1's shop passes flag1): opened as the 邻郎仓 lists open it. */
	private static LinlangcangProductDetailActivity product() {
		// The prodid extra chooses the product, and the tests using this wait for 手工桂花糕 to show on
		// it.
		return Screens.open(LinlangcangProductDetailActivity.class,
				new Intent(Screens.app(), LinlangcangProductDetailActivity.class).putExtra("prodid", 4001)
						.putExtra("reduceurl", "http://app.service.example/img/prod4001-s.jpg").putExtra("distence", 0.0));
	}

	@Test
	public void buyAShopsProductThroughTheCart() throws Exception {
		login("13800001105", "buy123");
		LinlangcangProductDetailActivity product = product();
		Screens.waitUntil("the product", () -> Screens.texts(product.getWindow().getDecorView()).contains("手工桂花糕"));
		// btn_dianpu on the product screen opens the shop's cart screen.
		Screens.click(product, R.id.btn_dianpu);
		FujindianpuDetile3Activity cart = Screens.next(FujindianpuDetile3Activity.class);
		// Reading row 0 gets the first product's row view, whose button1 is tapped below.
		View first = row(cart, R.id.listview_service, 0);
		// Checking out with nothing chosen is refused with a toast.
		Screens.click(cart, R.id.btn_dianpu);
		assertEquals("请先选择产品！", Screens.lastToast());
		first.findViewById(R.id.button1).performClick();
		Screens.click(cart, R.id.btn_dianpu);
		// Confirming on the order screen leads to DianpumaidanActivity, where payFromWallet pays
		// and returns the message shown.
		Screens.click(Screens.next(GukeQuerenxiadanActivity.class), R.id.but_xiadan);
		assertEquals("支付成功", payFromWallet(Screens.next(DianpumaidanActivity.class), "123456"));
	}

	/** The shop's cart screen, opened from the product as the 邻郎仓 lists open it. */
	private static FujindianpuDetile3Activity cart() throws Exception {
		login("13800001105", "buy123");
		LinlangcangProductDetailActivity product = product();
		Screens.waitUntil("the product", () -> Screens.texts(product.getWindow().getDecorView()).contains("手工桂花糕"));
		Screens.click(product, R.id.btn_dianpu);
		return Screens.next(FujindianpuDetile3Activity.class);
	}

	@Test
	public void checkoutBeforeTheShopsProductsArriveAsksForAProduct() throws Exception {
		FujindianpuDetile3Activity cart = cart();
		// Checkout is tapped without reading any row first, so it can run before the products
		// load, and it must still ask for a product.
		Screens.click(cart, R.id.btn_dianpu);
		assertEquals("请先选择产品！", Screens.lastToast());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void addingToTheCartLeavesAnotherAccountsRowAlone() throws Exception {
		FujindianpuDetile3Activity cart = cart();
		View first = row(cart, R.id.listview_service, 0);
		long mine = ShopSP.getQianyueid(cart);
		// Reads the screen's list member; the id of its first item ties the saved row to that
		// product.
		int proid = ((List<NearLifeBean>) field(cart, "list")).get(0).getId();
		Gouwuche other = new Gouwuche();
		other.setProid(proid);
		// The other row belongs to a different account (one above the current qianyueid) and holds
		// 5 items.
		other.setQianyueid(mine + 1);
		other.setNums(5);
		other.save();
		try {
			// Two taps add to the current account's cart; the asserts below fail if the add
			// changes a row matched by product alone.
			first.findViewById(R.id.button1).performClick();
			first.findViewById(R.id.button1).performClick();
			Gouwuche stored = LitePal.find(Gouwuche.class, other.getId());
			assertEquals(mine + 1, stored.getQianyueid());
			assertEquals(5, stored.getNums());
		} finally {
			// the stored cart outlives the test
			for (Gouwuche row : LitePal.where("proid = ?", String.valueOf(proid)).find(Gouwuche.class)) {
				LitePal.delete(Gouwuche.class, row.getId());
			}
		}
	}

	/** The product's buy footer: the order screen with the wallet's balance (储值) as its first way to pay. */
	private static LinlangcangSubmitOrderActivity buy(LinlangcangProductDetailActivity product) {
		Screens.click(product, R.id.btn_buy_lizhang);
		return Screens.next(LinlangcangSubmitOrderActivity.class);
	}

	/** Pays way 0 (储值) or 1 (邻郎币) with this password and confirms the order. */
	private static void pay(LinlangcangSubmitOrderActivity order, int way, String password) {
		Spinner ways = (Spinner) order.findViewById(R.id.spinner1);
		ways.setSelection(way);
		// A null view is enough here, because only the position reaches the screen.
		ways.getOnItemSelectedListener().onItemSelected(ways, null, way, way);
		Console.type(order, R.id.editText2, password);
		Screens.click(order, R.id.shop_logout_btn);
		// The confirmation dialog whose text includes 桂花糕 is answered with its positive button.
		Console.dialogButton("桂花糕", DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void buyAProductFromTheWallet() throws Exception {
		login("13800001105", "buy123");
		LinlangcangProductDetailActivity product = product();
		Console.shows(product, "手工桂花糕");
		LinlangcangSubmitOrderActivity order = buy(product);
		// The first way's label, which carries the balance, is read before anything is paid so
		// that the remaining amount can be computed.
		String stored = (String) ((Spinner) order.findViewById(R.id.spinner1)).getItemAtPosition(0);
		// Picks the address 文二路8号 and hands the address screen's result back to the order screen.
		Screens.click(order, R.id.Address);
		LizhangshangchengAddressActivity addresses = Screens.next(LizhangshangchengAddressActivity.class);
		Console.rowWith(addresses, R.id.list, "文二路8号");
		Console.result(order, addresses);
		// Way 1 lacks funds; its 资金不足 dialog is dismissed with the negative button, and the order
		// stays open.
		pay(order, 1, "123456");
		Console.dialogButton("资金不足", DialogInterface.BUTTON_NEGATIVE);
		// The wallet way with a wrong password is refused, and the order stays open for another
		// try.
		pay(order, 0, "654321");
		toast("交易密码错误");
		pay(order, 0, "123456");
		toast("支付成功");
		assertTrue(order.isFinishing());
		// Drops every character except digits and dots from the label, then takes off the 16 this
		// purchase is expected to cost. For example, 储值(¥120.50) gives 104.50, so a new order
		// screen must show 储值(¥104.50).
		double left = Double.parseDouble(stored.replaceAll("[^0-9.]", "")) - 16;
		assertEquals(String.format("储值(¥%.2f)", left), ((Spinner) buy(product).findViewById(R.id.spinner1)).getItemAtPosition(0));
	}
}
