/*
 * Drives the product mall end to end under Robolectric: each test starts from the splash or login
 * screen, walks through real activities by clicking their views, and checks the texts, toasts and
 * dialogs that come back from the backend's answers. The static helpers chain into each other:
 * mall opens the tabs, detail taps a product row there, order taps the detail's buy button, and
 * chooseAddress and fillAddress pass each child screen's result back through returnTo. State is
 * shared through Robolectric's globals (the latest dialog, popup window and toast, and the queue
 * of started activities), so each helper reads them right after the action that produces them.
 * Tests that need a device position set location system properties and clear them in a finally
 * block, because those properties belong to the whole process.
 */
package com.solnerio.app.shop.chainstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.Screens;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.firstapp.HuiYuanWalletStoresActivity;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.MainActivity3;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ReadInformsActivity;
import com.solnerio.app.firstapp.SplashActivity;
import com.solnerio.app.firstapp.brand.BrandDingDanSuccessActivity;
import com.solnerio.app.firstapp.brand.LingshouDingDanActivity;
import com.solnerio.app.firstapp.brand.LingshouDingDanSuccessActivity;
import com.solnerio.app.firstapp.brand.SelectCityActivity;
import com.solnerio.app.firstapp.brand.SelectlizhangListActivity;
import com.solnerio.app.firstapp.brand.SudiDingDanActivity;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.Console;
import com.solnerio.app.util.SelectJingyingAddressMapActivity;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Backend;

/** Tab 2, the product mall: browse, search, details, buying, addresses, pick-up points, reselling. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

	/** Logs in; the login screen ignores a tap within two seconds (real time) of the last one: tap again. */
	static void login(String name, String password) {
		// Opened with an explicit intent, so each call gets a fresh login screen whatever was
		// shown before.
		LoginActivity screen = Screens.open(LoginActivity.class, new Intent(Screens.app(), LoginActivity.class));
		type(screen, R.id.editText_name, name);
		type(screen, R.id.editText_pwd, password);
		// A one-element array, because the lambda below may only capture an effectively final
		// local but must update the time of the last tap.
		long[] last = { 0 };
		Screens.waitUntil("the screen after logging in", () -> {
			// Any started activity counts as logged in; getNextStartedActivity also takes it off
			// the shadow's queue, so it is not seen again later.
			if (shadowOf(Screens.app()).getNextStartedActivity() != null)
				return true;
			// 2100 ms leaves a margin over the screen's two seconds; because last starts at 0, the
			// first poll taps at once, and later polls tap again only once the window has passed.
			if (System.currentTimeMillis() - last[0] > 2100) {
				last[0] = System.currentTimeMillis();
				screen.findViewById(R.id.login_btn).performClick();
			}
			return false;
		});
	}

	/** The program's start, then tab 2 with its first page of products. */
	static BrandFragment mall() {
		// The splash screen leads to MainActivity3, so this works whether or not login ran first.
		Screens.open(SplashActivity.class, new Intent(Screens.app(), SplashActivity.class));
		MainActivity3 main = Screens.next(MainActivity3.class);
		// The notices arrive as a list in text form; null or "[]" means no notice screen was
		// started, so there is nothing to step past.
		String notices = main.getIntent().getStringExtra("listNoti");
		if (notices != null && !notices.equals("[]"))
			Screens.next(ReadInformsActivity.class); // the account's unread notices open over the tabs
		// Tab indexes start at 0, so 1 is the second tab, the mall.
		main.mTabHost.setCurrentTab(1);
		// Without running pending transactions, the tab's fragment is not attached yet and
		// findFragmentByTag would return null.
		main.getSupportFragmentManager().executePendingTransactions();
		BrandFragment mall = (BrandFragment) main.getSupportFragmentManager()
				.findFragmentByTag(main.mTabHost.getCurrentTabTag());
		// Products come from a network call, so the list is empty at first; waiting for any row
		// means the first page has arrived.
		Screens.waitUntil("the mall's products", () -> rows(mall.getView()).getCount() > 0);
		return mall;
	}

	/**
	 * Accepts either a ListView itself or a root holding one under listview_service or, failing
	 * that, list; with no adapter yet it returns an empty adapter, so callers polling getCount see
	 * 0 instead of a null.
	 */
	static Adapter rows(View root) {
		ListView list = root instanceof ListView ? (ListView) root : (ListView) root.findViewById(R.id.listview_service);
		if (list == null)
			list = (ListView) root.findViewById(R.id.list);
		// The cast expects the list to hold header or footer views, because ListView only wraps
		// its adapter in HeaderViewListAdapter then; the unwrapped adapter's positions then match
		// the data rows.
		return list.getAdapter() == null ? new ArrayAdapter<Object>(Screens.app(), 0)
				: ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** From the start: tab 2, the product's row, its detail screen once loaded. */
	static BrandProductDetailActivity detail(String name) {
		// Calls mall() itself, so every detail() starts again from the splash screen.
		row(mall().getView(), name, false);
		BrandProductDetailActivity d = Screens.next(BrandProductDetailActivity.class);
		// The detail screen fills its texts after its own request; the product's name showing up
		// marks it as loaded.
		Screens.waitUntil("the product", () -> Screens.texts(d.getWindow().getDecorView()).contains(name));
		return d;
	}

	/** The detail's 立即购买, then the order screen. */
	static BrandStoreSubmitOrderActivity order(String name) {
		// The buy button opens the order screen only for accounts allowed to buy; otherwise a
		// dialog is shown and Screens.next has no order screen to return.
		Screens.click(detail(name), R.id.btn_buy_lizhang);
		return Screens.next(BrandStoreSubmitOrderActivity.class);
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	static void returnTo(Activity caller, Activity child) {
		// The child must already have finished, since its result code and data are only final
		// then.
		assertTrue(child.isFinishing());
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		// Running the main looper lets whatever onActivityResult posted happen before the caller
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the positive button of the dialog on top, optionally typing into its text field first. */
	static void confirm(String typed) {
		// The newest dialog created, which may differ from the one on top if several were built.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null leaves the field untouched; an empty string is typed as an empty field, as
		// aBoxCountConfirmedEmptyKeepsTheQuantity needs.
		if (typed != null)
			((EditText) d.findViewById(R.id.editText1)).setText(typed);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The order screen's address field, then the first address of the list. */
	static void chooseAddress(Activity order) {
		Screens.click(order, R.id.Address);
		LizhangshangchengAddressActivity addresses = Screens.next(LizhangshangchengAddressActivity.class);
		View list = addresses.getWindow().getDecorView();
		// The address list loads over the network; choosing row 0 needs at least one saved
		// address.
		Screens.waitUntil("the addresses", () -> rows(list).getCount() > 0);
		// A fresh row view is built with getView, so the click runs the listener that the adapter
		// attaches there; picking it finishes the list screen with its result.
		rows(list).getView(0, null, (ViewGroup) list).performClick();
		returnTo(order, addresses);
	}

	/** Taps the row (of the first list in the screen) that shows this text. */
	static View row(View root, String shown, boolean longPress) {
		// Rows are built from the adapter one by one rather than read from the screen, so rows
		// scrolled out of view are found as well.
		Adapter rows = rows(root);
		for (int i = 0; i < rows.getCount(); i++) {
			View r = rows.getView(i, null, (ViewGroup) root);
			// A substring match: the first row whose texts contain the text is tapped, so a
			// shorter text may match an earlier row.
			if (Screens.texts(r).contains(shown)) {
				if (longPress)
					r.performLongClick();
				else
					r.performClick();
				// Runs the work the tap posted before the caller goes on.
				shadowOf(Looper.getMainLooper()).idle();
				return r;
			}
		}
		// The message lists the screen's texts, to show what was listed instead.
		throw new AssertionError(shown + " is not listed: " + Screens.texts(root));
	}

	static void popupButton(int id) {
		// Uses the latest popup window the app showed, so the tap that opens it must come just
		// before.
		shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The address form: receiver, region through the cascade, the place on the map or not, street; saved back into the list. */
	static void fillAddress(Activity list, Activity form, String name, boolean point) {
		type(form, R.id.name, name);
		// Every address gets the same mobile number; only the receiver name differs between them.
		type(form, R.id.edt_mobile, "13800000003");
		// The region is chosen in three steps, each list filled only after the row above it is
		// tapped: province, then city, then county.
		Screens.click(form, R.id.smam_view_select_town);
		SelectCityActivity cities = Screens.next(SelectCityActivity.class);
		View c = cities.getWindow().getDecorView();
		Screens.waitUntil("the provinces", () -> Screens.texts(c).contains("浙江省"));
		row(c.findViewById(R.id.listview_service), "浙江省", false);
		Screens.waitUntil("the cities", () -> Screens.texts(c.findViewById(R.id.listview)).contains("杭州市"));
		row(c.findViewById(R.id.listview), "杭州市", false);
		Screens.waitUntil("the towns", () -> Screens.texts(c.findViewById(R.id.list_xian)).contains("西湖区"));
		row(c.findViewById(R.id.list_xian), "西湖区", false);
		returnTo(form, cities);
		if (point) { // the map service finds no county, so the picker takes the place of the next location fix
			Screens.click(form, R.id.smam_view_select_xiaoqu);
			SelectJingyingAddressMapActivity map = Screens.next(SelectJingyingAddressMapActivity.class);
			// idleFor moves the main looper's clock forward eleven minutes, so work the map screen
			// posted with a delay up to then runs before its confirm button is tapped.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
			Screens.click(map, R.id.btn_update_income);
			returnTo(form, map);
		}
		// editText1 holds the street; button1 saves, and the form finishes only once the save has
		// been answered, hence the wait.
		type(form, R.id.editText1, "龙井路8号");
		Screens.click(form, R.id.button1);
		Screens.waitUntil("the address to be saved", form::isFinishing);
		returnTo(list, form);
	}

	/** Taps until the screen asks for confirmation: it ignores a tap within two seconds of the last one. */
	static void tapUntilAsked(Activity screen, int id) {
		// The dialog shown before is remembered, so an older one still on record is not mistaken
		// for the answer to these taps.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Screens.waitUntil("the confirmation", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d != before && d.isShowing())
				return true;
			// Each poll taps again until a new dialog shows, since taps inside the screen's two
			// seconds are dropped.
			screen.findViewById(id).performClick();
			return false;
		});
	}

	/** Chooses the way of paying. */
	static void pay(Activity order, int way) {
		((Spinner) order.findViewById(R.id.spinner1)).setSelection(way);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pays a pick-up point order by Alipay: its settlement and the pay page that the browser opens go over https. */
	static void alipayOverHttps(Activity order) {
		type(order, R.id.edt_name, "周股东");
		type(order, R.id.edt_mobile, "13800001203");
		pay(order, 1);
		// Resetting the static last-tap time makes the tap below count even if another tap came
		// less than two seconds earlier.
		ReflectionHelpers.setStaticField(LoginActivity.class, "lastClickTime", 0L); // the screen ignores a fast second tap
		Screens.click(order, R.id.tijiao);
		Intent[] page = new Intent[1];
		// The array keeps the intent found inside the lambda, and the loop ends at the first
		// started activity.
		Screens.waitUntil("the pay page", () -> (page[0] = shadowOf(Screens.app()).getNextStartedActivity()) != null);
		// Both the page the browser opens and the settlement request itself must use https;
		// Backend's record of the last onlineSettlementProcess.action request begins with its
		// scheme.
		assertEquals("https", page[0].getData().getScheme());
		assertTrue(Backend.lastRequest("onlineSettlementProcess.action").startsWith("https "));
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * All texts of the screen's view tree as one string, for contains checks.
	 */
	static String text(Activity a) {
		return Screens.texts(a.getWindow().getDecorView());
	}

	/**
	 * Compares the whole last toast text, not a prefix.
	 */
	static void waitToast(String toast) {
		Screens.waitUntil(toast, () -> toast.equals(Screens.lastToast()));
	}

	@Test
	public void browseTheMallPageByPageUnderARotatingBanner() {
		BrandFragment mall = mall();
		View root = mall.getView();
		// The first page holds 10 products.
		assertEquals(10, rows(root).getCount());
		ViewPager banner = (ViewPager) root.getRootView().findViewById(R.id.ad_viewpager);
		int first = banner.getCurrentItem();
		// The banner turns by itself, so its page must go up by exactly one from where it started.
		Screens.waitUntil("the banner to turn", () -> banner.getCurrentItem() == first + 1);
		assertTrue(Screens.texts(root), Screens.texts(root).contains("零售价：¥88.0/盒"));
		// A second page brings one more product, 10 + 1 = 11; the third load has nothing more and
		// answers with the toast at once, with no wait.
		mall.onLoadMore();
		Screens.waitUntil("the second page", () -> rows(root).getCount() == 11);
		mall.onLoadMore();
		assertEquals("已加载全部", Screens.lastToast());
	}

	/** No live screen opens the product search (neither tab holds the imageView2 it waits for): opened as that would. */
	static BrandSearchActivity search(String name) {
		// Opens a new search screen each time and searches right away with the name typed.
		BrandSearchActivity screen = Screens.open(BrandSearchActivity.class, new Intent(Screens.app(), BrandSearchActivity.class));
		type(screen, R.id.et_search_name, name);
		Screens.click(screen, R.id.iv_queding);
		return screen;
	}

	@Test
	public void searchProductsByName() {
		login("13800000001", "abc123");
		mall();
		View root = search("糕").getWindow().getDecorView();
		// "糕" matches two products; tapping one opens its detail.
		Screens.waitUntil("the results", () -> rows(root).getCount() == 2);
		row(root, "绿豆糕", false);
		Screens.next(BrandProductDetailActivity.class);
		search("咖啡"); // the results hide the search bar: a new search
		Screens.waitUntil("no result", () -> "没有搜索到相关产品!".equals(Screens.lastToast()));
	}

	@Test
	public void seeAProductsDetails() {
		// Each label and value must appear as it is shown, including the full-width colon.
		String shown = text(detail("绿豆糕"));
		for (String s : new String[] { "统一零售价：¥12.5/盒", "库存：100", "销量：25", "产品规格：200g/盒", "立即购买",
				"品牌名称：邻里糕点", "溯源责任单位：邻里小店" })
			assertTrue(shown, shown.contains(s));
	}

	@Test
	public void buyWithHomeDeliveryFromTheShopWallet() {
		login("s13800000002", "shop123");
		BrandStoreSubmitOrderActivity order = order("明前龙井");
		Screens.waitUntil("the unit price", () -> text(order).contains("¥120.00/罐"));
		// The balance is read before paying, to compare after.
		double before = wallet(order);
		pay(order, 3);
		type(order, R.id.editText2, "654321");
		// Paying with no address chosen only warns, and the toast is there at once.
		Screens.click(order, R.id.shop_logout_btn);
		assertEquals("请选择收货地址", Screens.lastToast());

		chooseAddress(order);
		Screens.waitUntil("the price", () -> text(order).contains("待付款¥120.00元"));
		// The delivery choice in the popup adds 10.00 to the total: 120.00 becomes 130.00.
		Screens.click(order, R.id.rl_peisong);
		popupButton(R.id.button2);
		Screens.waitUntil("the price", () -> text(order).contains("待付款¥130.00元"));

		// The invoice screen takes a title and a tax number and hands the paper invoice back to
		// the order.
		Screens.click(order, R.id.rl_fapiao);
		KaifapiaoActivity invoice = Screens.next(KaifapiaoActivity.class);
		type(invoice, R.id.editText, "邻里小店");
		type(invoice, R.id.editText1, "91330106MA2B000000");
		Screens.click(invoice, R.id.button);
		returnTo(order, invoice);
		assertTrue(text(order), text(order).contains("纸质发票"));

		// A wrong trade password is refused after the confirmation; the button is disabled while
		// the request runs, so the retry waits for it.
		type(order, R.id.editText2, "000000");
		Screens.click(order, R.id.shop_logout_btn);
		confirm(null);
		waitToast("交易密码错误");
		type(order, R.id.editText2, "654321");
		Screens.waitUntil("the button again", () -> order.findViewById(R.id.shop_logout_btn).isEnabled());
		Screens.click(order, R.id.shop_logout_btn);
		confirm(null);
		// A paid order finishes its screen.
		Screens.waitUntil("the order to be paid", order::isFinishing);
		BrandStoreSubmitOrderActivity online = order("明前龙井");
		// The wallet went down by the whole total, 120.00 for the can plus 10.00 for delivery, so
		// before - 130.
		assertEquals(before - 130, wallet(online), 0.001);
		chooseAddress(online);
		// A fresh order screen is back at the plain 120.00; paying online here ends with the
		// failure toast.
		pay(online, 1);
		Screens.waitUntil("the price", () -> text(online).contains("待付款¥120.00元"));
		Screens.click(online, R.id.shop_logout_btn);
		confirm(null);
		waitToast("支付失败，请重试！");
	}

	@Test
	public void aMemberWithoutAShopHasNoBuyPermission() {
		login("13800000001", "abc123");
		Screens.click(detail("明前龙井"), R.id.btn_buy_lizhang);
		// A plain member account is turned away with a dialog and not taken to the order screen.
		assertEquals("您还不是消费股东，是否去完善会员信息！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void buyingIsRefusedBeyondTheBalanceOrTheStock() {
		login("s13800000002", "shop123");
		BrandStoreSubmitOrderActivity order = order("明前龙井");
		chooseAddress(order);
		Screens.click(order, R.id.editText1);
		confirm("10");
		// Ten boxes come to 1100.00 on this screen, more than the shop wallet holds, so paying
		// from it is refused with a toast at once.
		Screens.waitUntil("the price of ten", () -> text(order).contains("待付款¥1100.00元"));
		pay(order, 3);
		type(order, R.id.editText2, "654321");
		Screens.click(order, R.id.shop_logout_btn);
		assertEquals("余额不足请选择其他支付方式！", Screens.lastToast());
		Screens.click(order, R.id.editText1);
		// Thirty boxes are beyond the stock; the screen shows the toast and closes itself.
		confirm("30");
		waitToast("库存不足");
		assertTrue(order.isFinishing());
	}

	@Test
	public void aBoxCountBelowTheMinimumLeavesTheOrderedCount() {
		login("s13800000002", "shop123");
		BrandStoreSubmitOrderActivity order = order("明前龙井");
		double before = wallet(order);
		pay(order, 3);
		chooseAddress(order);
		Screens.click(order, R.id.editText1);
		confirm("2");
		// Two cans at 120.00 make 240.00.
		Screens.waitUntil("the price of two", () -> text(order).contains("待付款¥240.00元"));
		Screens.click(order, R.id.editText1);
		// A count of 0 is refused with a toast starting with the minimum; the count stays 2, which
		// is what is paid.
		confirm("0");
		assertTrue(Screens.lastToast(), Screens.lastToast().startsWith("最低购买数量不能低于1"));
		type(order, R.id.editText2, "654321");
		Screens.click(order, R.id.shop_logout_btn);
		confirm(null);
		Screens.waitUntil("the order to be paid", order::isFinishing);
		// The wallet falls by 240.00, the two cans, not by the refused count.
		assertEquals(before - 240, wallet(order("明前龙井")), 0.001);
	}

	@Test
	public void manageDeliveryAddresses() {
		login("s13800002207", "lizhang123");
		BrandStoreSubmitOrderActivity order = order("绿豆糕");
		Screens.click(order, R.id.Address);
		LizhangshangchengAddressActivity list = Screens.next(LizhangshangchengAddressActivity.class);
		View rows = list.getWindow().getDecorView();
		// This account starts with no saved address.
		Screens.waitUntil("the empty list", () -> text(list).contains("您还未添加过收货人信息"));
		Screens.click(list, R.id.button2);
		fillAddress(list, Screens.next(ShopFillInaddressActivity.class), "钱店员", false);
		Screens.click(list, R.id.button2);
		// The second address also gets a place from the map; the first has none.
		fillAddress(list, Screens.next(ShopFillInaddressActivity.class), "赵里长", true);
		Screens.waitUntil("two addresses", () -> rows(rows).getCount() == 2);
		// A saved row shows the region joined to the street.
		assertTrue(text(list), text(list).contains("浙江省杭州市西湖区-龙井路8号"));
		row(rows, "钱店员", false);
		// Tapping an address without a map place does not choose it but asks for a long press to
		// edit it.
		assertEquals("请长按编辑选择坐标！", Screens.lastToast());

		// A long press opens a popup: button1 edits the row and button2 deletes it.
		row(rows, "钱店员", true);
		popupButton(R.id.button1);
		ShopFillInaddressActivity edit = Screens.next(ShopFillInaddressActivity.class);
		// The edit form comes back filled with the saved region, its parts split by slashes.
		assertTrue(text(edit), text(edit).contains("浙江省/杭州市/西湖区"));
		type(edit, R.id.name, "孙店员");
		Screens.click(edit, R.id.button1);
		Screens.waitUntil("the edit to be saved", edit::isFinishing);
		returnTo(list, edit);
		// Rows read "region-street | receiver", so the new name shows after the bar.
		Screens.waitUntil("the edited row", () -> text(list).contains("浙江省杭州市西湖区-龙井路8号 | 孙店员"));
		// a row is deleted, then the list is read afresh
		row(rows, "孙店员", true);
		popupButton(R.id.button2);
		// The list is opened again from the order, so it shows what the backend holds after the
		// delete.
		Screens.click(order, R.id.Address);
		LizhangshangchengAddressActivity last = Screens.next(LizhangshangchengAddressActivity.class);
		View after = last.getWindow().getDecorView();
		Screens.waitUntil("the deleted row gone", () -> rows(after).getCount() == 1
				&& !Screens.texts(after).contains("孙店员"));
		// Tapping this row selects it and finishes the list screen, which returnTo then hands to
		// the order.
		row(after, "赵里长", false); // with its place on the map the order takes it
		returnTo(order, last);
		assertTrue(text(order), text(order).contains("赵里长"));
	}

	@Test
	public void editingAnAddressSavedWithoutItsRegionAsksForIt() {
		login("s13800000002", "shop123");
		BrandStoreSubmitOrderActivity order = order("明前龙井");
		Screens.click(order, R.id.Address);
		LizhangshangchengAddressActivity list = Screens.next(LizhangshangchengAddressActivity.class);
		View rows = list.getWindow().getDecorView();
		Screens.waitUntil("the addresses", () -> rows(rows).getCount() > 0);
		// the form saves a new address without its 县/区
		Screens.click(list, R.id.button2);
		ShopFillInaddressActivity form = Screens.next(ShopFillInaddressActivity.class);
		type(form, R.id.name, "吴店员");
		type(form, R.id.edt_mobile, "13800000004");
		type(form, R.id.editText1, "湖滨路1号");
		Screens.click(form, R.id.button1);
		Screens.waitUntil("the address to be saved", form::isFinishing);
		returnTo(list, form);
		Screens.waitUntil("the new row", () -> text(list).contains("吴店员"));
		// editing it asks for the 县/区 and leaves the form usable
		row(rows, "吴店员", true);
		popupButton(R.id.button1);
		ShopFillInaddressActivity edit = Screens.next(ShopFillInaddressActivity.class);
		// Saving the edit without a county is refused with a toast, and the save button is enabled
		// again, so the form stays usable.
		Screens.click(edit, R.id.button1);
		Screens.waitUntil("the save button again", () -> edit.findViewById(R.id.button1).isEnabled());
		assertEquals("请先选择县/区", Screens.lastToast());
		// The long press and button2 delete the new row again.
		row(rows, "吴店员", true);
		popupButton(R.id.button2);
	}

	@Test
	public void buyAtTheNearestPickUpPoint() {
		// Location properties are process-wide, so they are cleared in finally even when an
		// assertion fails.
		System.setProperty("location.latitude", "30.241");
		System.setProperty("location.longitude", "120.121");
		try {
			login("13800001203", "gudong123");
			// a product without an express price is offered at no point
			BrandProductDetailActivity none = detail("桂花糕");
			// The product id comes from the detail's own intent, -1 if missing.
			SelectlizhangListActivity nowhere = Screens.open(SelectlizhangListActivity.class, new Intent(none,
					SelectlizhangListActivity.class).putExtra("brandId", none.getIntent().getLongExtra("id", -1)));
			Screens.waitUntil("no pick-up point", () -> text(nowhere).contains("您的附近暂无直营店!"));
			// no live screen opens the pick-up points (every product detail hides its 到店自提): opened as it would
			BrandProductDetailActivity d = detail("明前龙井");
			// The detail screen keeps its loaded product in a private field named bean; its name,
			// unit and prices are passed on as the points screen expects them.
			BrandProductBean bean = ReflectionHelpers.getField(d, "bean");
			SelectlizhangListActivity points = Screens.open(SelectlizhangListActivity.class,
					new Intent(d, SelectlizhangListActivity.class).putExtra("brandId", d.getIntent().getLongExtra("id", -1))
							.putExtra("specname", bean.getName()).putExtra("unit", bean.getUnit())
							.putExtra("expressprice", bean.getExpressprice()).putExtra("price", bean.getPrice()));
			View list = points.getWindow().getDecorView();
			Screens.waitUntil("the pick-up points", () -> rows(list).getCount() > 0);
			// the place from the map: it names the spot it is centred on (where the device is) by its coordinates
			Screens.click(points, R.id.address);
			SelectJingyingAddressMapActivity map = Screens.next(SelectJingyingAddressMapActivity.class);
			// Runs whatever the map screen has due within the next second before its confirm
			// button is tapped.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Screens.click(map, R.id.btn_update_income);
			returnTo(points, map);
			// The place shows the coordinates with six decimals, so 30.241 reads 30.241000.
			Screens.waitUntil("the place", () -> text(points).contains("30.241000,120.121000"));
			row(list, "西湖茶铺", false);
			SudiDingDanActivity order = Screens.next(SudiDingDanActivity.class);
			// The order screen shows the product's express price, not its retail price.
			assertTrue(text(order), text(order).contains("¥120.0/罐")); // its express price
			type(order, R.id.edt_name, "周股东");
			type(order, R.id.edt_mobile, "13800001203");
			pay(order, 3);
			type(order, R.id.password, "123456");
			// Submits until the confirmation dialog shows, then confirms it.
			tapUntilAsked(order, R.id.tijiao);
			confirm(null);
			String done = text(Screens.next(BrandDingDanSuccessActivity.class));
			assertTrue(done, done.contains("购买成功") && done.contains("120.00元")
					&& done.endsWith("完成 | 30.241000,120.121000 |")); // the address, the last text on the screen
			row(list, "西湖茶铺", false);
			// The same point again, this time paid online.
			alipayOverHttps(Screens.next(SudiDingDanActivity.class));
			// 5 cans on delivery: charged the express price times the count that the screen confirmed
			row(list, "西湖茶铺", false);
			SudiDingDanActivity five = Screens.next(SudiDingDanActivity.class);
			type(five, R.id.edt_name, "周股东");
			type(five, R.id.edt_mobile, "13800001203");
			// Four taps on addNum take the count from 1 to 5, so 5 × 120.00 = 600.00.
			for (int i = 0; i < 4; i++)
				Screens.click(five, R.id.addNum);
			pay(five, 4);
			tapUntilAsked(five, R.id.tijiao);
			confirm(null);
			done = text(Screens.next(BrandDingDanSuccessActivity.class));
			// Both the order screen and the success screen show the 600.00 total; no password is
			// typed for this way of paying.
			assertTrue(done, text(five).contains("¥600.00元") && done.contains("600.00元"));
			// This point opens the retail order screen instead of the delivery one.
			row(list, "全国零配中心", false);
			LingshouDingDanActivity retail = Screens.next(LingshouDingDanActivity.class);
			type(retail, R.id.edt_name, "周股东");
			type(retail, R.id.edt_mobile, "13800001203");
			pay(retail, 3);
			type(retail, R.id.password, "123456");
			tapUntilAsked(retail, R.id.tijiao);
			confirm(null);
			done = text(Screens.next(LingshouDingDanSuccessActivity.class));
			assertTrue(done, done.contains("购买成功") && done.contains("120.00元"));
			row(list, "全国零配中心", false);
			alipayOverHttps(Screens.next(LingshouDingDanActivity.class));
		} finally {
			System.clearProperty("location.latitude");
			System.clearProperty("location.longitude");
		}
	}

	@Test
	public void aShortWalletIsOfferedTheRetailOrdersTotalToTopUp() {
		System.setProperty("location.latitude", "30.241");
		System.setProperty("location.longitude", "120.121");
		try {
			login("13800001105", "buy123"); // 100.00 in the wallet
			BrandProductDetailActivity d = detail("明前龙井");
			BrandProductBean bean = ReflectionHelpers.getField(d, "bean");
			SelectlizhangListActivity points = Screens.open(SelectlizhangListActivity.class,
					new Intent(d, SelectlizhangListActivity.class).putExtra("brandId", d.getIntent().getLongExtra("id", -1))
							.putExtra("specname", bean.getName()).putExtra("unit", bean.getUnit())
							.putExtra("expressprice", bean.getExpressprice()).putExtra("price", bean.getPrice()));
			View list = points.getWindow().getDecorView();
			Screens.waitUntil("the pick-up points", () -> rows(list).getCount() > 0);
			row(list, "全国零配中心", false);
			LingshouDingDanActivity retail = Screens.next(LingshouDingDanActivity.class);
			type(retail, R.id.edt_name, "王买家");
			type(retail, R.id.edt_mobile, "13800001105");
			pay(retail, 3);
			type(retail, R.id.password, "123456");
			tapUntilAsked(retail, R.id.tijiao);
			confirm(null);
			// one can at 120.00, more than the wallet holds: the top-up offered is that total
			Screens.waitUntil("the top-up offer", () -> "您的储值不足，您是否去储值？"
					.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
			confirm(null);
			HuiYuanWalletStoresActivity stores = Screens.next(HuiYuanWalletStoresActivity.class);
			// Confirming the offer opens the top-up screen with the order's total as its amount,
			// 120.0.
			assertEquals(120.0, stores.getIntent().getDoubleExtra("money", -1), 0.001);
		} finally {
			System.clearProperty("location.latitude");
			System.clearProperty("location.longitude");
		}
	}

	@Test
	public void pickUpPointsWithinTheChosenRadius() {
		System.setProperty("location.latitude", "30.258"); // 西湖茶铺 and 西湖零配中心 lie 1.7 to 2 km away
		System.setProperty("location.longitude", "120.12");
		try {
			BrandProductDetailActivity d = detail("明前龙井");
			SelectlizhangListActivity points = Screens.open(SelectlizhangListActivity.class,
					new Intent(d, SelectlizhangListActivity.class).putExtra("brandId", d.getIntent().getLongExtra("id", -1)));
			View list = points.getWindow().getDecorView();
			// Both points must be listed and the empty notice gone, since the notice can show
			// before the answer arrives.
			Screens.waitUntil("the points within 3 km", () -> rows(list).getCount() == 2
					&& !text(points).contains("您的附近暂无直营店!"));
			((Spinner) points.findViewById(R.id.spinner_class)).setSelection(0); // 1000
			Screens.waitUntil("none within 1 km", () -> text(points).contains("您的附近暂无直营店!"));
		} finally {
			System.clearProperty("location.latitude");
			System.clearProperty("location.longitude");
		}
	}

	@Test
	public void applyForAuthorisationToResell() {
		login("s13800000002", "shop123");
		BrandProductDetailActivity d = detail("九曲红梅");
		// For a product this shop may not buy yet, the buy button reads 申请授权.
		assertTrue(text(d).contains("申请授权"));
		Screens.click(d, R.id.btn_buy_lizhang);
		assertEquals("您还没有资格购买，是否申请授权！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		confirm(null);
		waitToast("申请已提交，请等待审核");
		// A second try is turned away, because the first application is still waiting.
		Screens.click(d, R.id.btn_buy_lizhang);
		confirm(null);
		waitToast("您已提交申请，请等待审核");
	}

	/** No live screen opens the agency application (直营服务代理申请): opened with the product, as its entry would. */
	@Test
	public void applyForAnAgencyWithItsReason() {
		login("s13800000002", "shop123");
		// The product loaded by the detail screen is passed on whole as the bean extra.
		BrandProductBean bean = ReflectionHelpers.getField(detail("九曲红梅"), "bean");
		BrandQianYueActivity apply = Screens.open(BrandQianYueActivity.class,
				new Intent(Screens.app(), BrandQianYueActivity.class).putExtra("bean", bean));
		type(apply, R.id.editText1, "本店附近茶客多");
		Screens.click(apply, R.id.imageView1);
		// Tapping imageView1 loads a list and shows it in a popup; the wait ends once any popup
		// exists.
		Screens.waitUntil("the 里长 list", () -> shadowOf(Screens.app()).getLatestPopupWindow() != null);
		// Row 0 of the popup's listView2 is chosen through Console.row, then the confirmation
		// dialog is accepted.
		Console.row((AdapterView<?>) shadowOf(Screens.app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView2), 0);
		confirm(null);
		waitToast("恭喜您成功代理该产品！");
	}

	@Test
	public void buyASourceWarehouseProduct() {
		login("13800001203", "gudong123");
		row(mall().getView(), "安吉白茶", false);
		YuantoucangProductDetailActivity d = Screens.next(YuantoucangProductDetailActivity.class);
		Screens.waitUntil("the product", () -> text(d).contains("统一零售价：¥88.0/盒"));
		// the order screen asks the price again on each step; the count waits for the last answer
		AtomicInteger asked = new AtomicInteger();
		// Each price request adds one when queued and takes one away when finished, so 0 means
		// none is in flight; with two queued and one finished the count is 1 and the wait goes on.
		RequestQueue.RequestEventListener counting = (r, event) -> {
			if (r.getUrl().contains("GetTownpriceServlet"))
				asked.addAndGet(event == RequestQueue.RequestEvent.REQUEST_QUEUED ? 1
						: event == RequestQueue.RequestEvent.REQUEST_FINISHED ? -1 : 0);
		};
		VolleyHttp.getAppRequestQueue(Screens.app()).addRequestEventListener(counting);
		Screens.click(d, R.id.btn_buy_lizhang);
		YuantoucangSubmitOrderActivity order = Screens.next(YuantoucangSubmitOrderActivity.class);
		chooseAddress(order);
		Screens.waitUntil("the price of one", () -> asked.get() == 0 && text(order).contains("待付款¥88.00元"));
		// The listener is removed once the price has settled, so later requests are not counted.
		VolleyHttp.getAppRequestQueue(Screens.app()).removeRequestEventListener(counting);
		Screens.click(order, R.id.button1);
		// button1 raises the count to two: 2 × 88.00 = 176.00.
		Screens.waitUntil("the price of two", () -> text(order).contains("待付款¥176.00元"));
		pay(order, 2);
		type(order, R.id.editText2, "123456");
		Screens.click(order, R.id.shop_logout_btn);
		confirm(null);
		// Success is shown as a dialog, not a toast; its message starts with 支付成功.
		Screens.waitUntil("the paid order", () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()
				.toString().startsWith("支付成功"));
	}

	@Test
	public void aShopBuysASourceWarehouseProductFromItsMoney() {
		login("s13800000002", "shop123");
		row(mall().getView(), "安吉白茶", false);
		YuantoucangProductDetailActivity d = Screens.next(YuantoucangProductDetailActivity.class);
		// A shop account reaches the same detail screen; here it waits for the origin line instead
		// of the price.
		Screens.waitUntil("the product", () -> text(d).contains("产品产地：浙江安吉"));
		Screens.click(d, R.id.btn_buy_lizhang);
		YuantoucangSubmitOrderActivity order = Screens.next(YuantoucangSubmitOrderActivity.class);
		chooseAddress(order);
		Screens.waitUntil("the price", () -> text(order).contains("待付款¥88.00元"));
		pay(order, 2);
		type(order, R.id.editText2, "654321");
		Screens.click(order, R.id.shop_logout_btn);
		confirm(null);
		Screens.waitUntil("the paid order", () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()
				.toString().startsWith("支付成功"));
	}

	@Test
	public void aBoxCountConfirmedEmptyKeepsTheQuantity() {
		login("13800001203", "gudong123");
		row(mall().getView(), "安吉白茶", false);
		YuantoucangProductDetailActivity d = Screens.next(YuantoucangProductDetailActivity.class);
		Screens.waitUntil("the product", () -> text(d).contains("统一零售价：¥88.0/盒"));
		Screens.click(d, R.id.btn_buy_lizhang);
		YuantoucangSubmitOrderActivity order = Screens.next(YuantoucangSubmitOrderActivity.class);
		chooseAddress(order);
		Screens.waitUntil("the price of one", () -> text(order).contains("待付款¥88.00元"));
		String count = ((TextView) order.findViewById(R.id.editText1)).getText().toString();
		Screens.click(order, R.id.editText1);
		// Confirming an empty count keeps the count shown before and the 88.00 total.
		confirm("");
		assertEquals(count, ((TextView) order.findViewById(R.id.editText1)).getText().toString());
		assertTrue(text(order), text(order).contains("待付款¥88.00元"));
	}

	@Test
	public void aSourceWarehouseOrderPaidWithPointsShowsItsPriceInPoints() {
		login("13800001203", "gudong123");
		row(mall().getView(), "安吉白茶", false);
		YuantoucangProductDetailActivity d = Screens.next(YuantoucangProductDetailActivity.class);
		Screens.waitUntil("the product", () -> text(d).contains("统一零售价：¥88.0/盒"));
		Screens.click(d, R.id.btn_buy_lizhang);
		YuantoucangSubmitOrderActivity order = Screens.next(YuantoucangSubmitOrderActivity.class);
		chooseAddress(order);
		Screens.waitUntil("the price", () -> text(order).contains("待付款¥88.00元"));
		pay(order, 3); // 邻郎币
		// With this way of paying, the total is shown in 邻郎币 at the same figure, 88.00.
		Screens.waitUntil("the price in points", () -> text(order).contains("邻郎币:88.00"));
	}

	/** The shop wallet's balance that the order screen offers to pay from. */
	private static double wallet(Activity screen) {
		// Matches text such as "储值(¥500.00)"; group 1 takes the digits and dots, here 500.00, read
		// as 500.0.
		Pattern balance = Pattern.compile("储值\\(¥([0-9.]+)\\)");
		Screens.waitUntil("the wallet", () -> balance.matcher(text(screen)).find());
		// A new matcher is made, since the one used inside the wait is gone, and find must succeed
		// before group can be read.
		Matcher m = balance.matcher(text(screen));
		m.find();
		return Double.parseDouble(m.group(1));
	}
}
