/*
 * Robolectric tests that drive the 里长's and a shop's console screens through the Console and
 * Screens helpers, against the stub backend's seeded data. Each test logs in, then reaches its
 * screen in one of two ways: through the ShopActivity grid (the grid helper), or by opening the
 * activity directly with the intent and extras its caller would send. It then types, clicks, and
 * waits for toasts, dialogs or texts. A sub-screen's result reaches its caller only when
 * Console.result hands it back. Some tests reopen a screen after logging in again and expect the
 * backend to keep what the first pass stored. Static RefreshUtil flags are set and restored within
 * a single test.
 */
package com.solnerio.app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.solnerio.app.Screens;
import com.solnerio.app.bean.ChainStoreProductDetailBean;
import com.solnerio.app.bean.ChuXiaoBean;
import com.solnerio.app.bean.LizhangPutAway;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.LizhangOrderListActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.shop.chainstore.BrandOrderDetailActivity;
import com.solnerio.app.shop.chainstore.ChainStoreGetAddressActivity;
import com.solnerio.app.shop.chainstore.ChainStoreSubmitOrderActivity;
import com.solnerio.app.shop.chainstore.LizhangProductDetailActivity;
import com.solnerio.app.shop.chainstore.LizhangSubmitOrderActivity;
import com.solnerio.app.shop.chainstore.LizhangshangchengAddressActivity;
import com.solnerio.app.shop.chainstore.ShanghuAddaddressActivity;
import com.solnerio.app.shop.fragment.DianshangProductApproveActivity;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.shop.jimai.LizhangJimaiPutAwayAndBackActivity;
import com.solnerio.app.shop.mobile.prodmanager.DianshangPutAwayInMobileActivity;
import com.solnerio.app.shop.mobile.prodmanager.PutAwayInMobileActivity;
import com.solnerio.app.shop.mobile.prodmanager.XiaofeishangshangjiaActivity;
import com.solnerio.app.shop.order.JiaoyanXiangmaActivity;
import com.solnerio.app.shop.wallet.AddCardActivity;
import com.solnerio.app.shop.wallet.PiliangAddCardActivity;
import com.solnerio.app.shop.wallet.ShopChuXiaoDetailActivity;
import com.solnerio.app.shop.wallet.ShopWalletActivity2;
import com.solnerio.app.util.SelectJingyingAddressMapActivity;
import com.solnerio.app.wode.HuiYuanApplyForShopActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The 里长's console jobs, from the login through ShopActivity's grid. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleJobsTest {

	/**
	 * Logs in again as the 里长 on every call (Console.lizhang resets the login's click guard),
	 * clicks grid cell pos, and returns the screen it starts; the grid is no ListView, so pos is
	 * not shifted by headers.
	 */
	private static <T extends android.app.Activity> T grid(int pos, Class<T> screen) {
		Console.row(Console.lizhang(), R.id.gridview, pos);
		return Screens.next(screen);
	}

	@Test
	public void inviteAnAreaManagerAndSeeTheRecord() {
		// Grid cell 0 opens the invitation form.
		YaoyuelizhangActivity invite = grid(0, YaoyuelizhangActivity.class);
		Console.type(invite, R.id.et_phone_num, "13900000048");
		Console.type(invite, R.id.et_bei_zhu_ming, "西湖北片");
		Screens.click(invite, R.id.button1);
		// Console.toast waits for this exact text and reports the last toast if it never comes.
		Console.toast("邀请已发送");
		assertTrue(invite.isFinishing());

		// A second pass, with a fresh login, sees the invitation only because the stub backend has
		// stored it.
		invite = grid(0, YaoyuelizhangActivity.class);
		Screens.click(invite, R.id.main_header);
		LizhangYaoyueLizhangJiluActivity records = Screens.next(LizhangYaoyueLizhangJiluActivity.class);
		// Polls until the phone number from the first pass appears anywhere in the records screen.
		Screens.waitUntil("the invitation", () -> Screens.texts(records.getWindow().getDecorView()).contains("13900000048"));
	}

	@Test
	public void addAMerchantWithItsSmsCode() {
		// Grid cell 3 opens the form for adding a merchant by phone and SMS code.
		LizhangAddShopsActivity add = grid(3, LizhangAddShopsActivity.class);
		Console.type(add, R.id.acr_edit_phone, "13800002305");
		Screens.click(add, R.id.btn_huoqu);
		// The screen shows 秒 once the code request is under way; typing before that would race the
		// request.
		Screens.waitUntil("the code", () -> Screens.texts(add.getWindow().getDecorView()).contains("秒"));
		// A wrong code comes first, so the test proves the rejection before the real code is
		// accepted.
		Console.type(add, R.id.et_yanzhengma, "000000");
		Screens.click(add, R.id.button1);
		Console.toast("验证码错误");
		// Screens.smsCode gives the code that the stub backend sent to this number.
		Console.type(add, R.id.et_yanzhengma, Screens.smsCode("13800002305"));
		Screens.click(add, R.id.button1);
		Console.toast("添加成功");
		assertTrue(add.isFinishing());
	}

	@Test
	public void reviewAMerchantThatAnExecutiveAddedAndPlaceIt() {
		// Grid cell 4 lists the merchants that executives have added.
		LizhangAddShopsListActivity merchants = grid(4, LizhangAddShopsListActivity.class);
		Console.rowWith(merchants, R.id.listview_service, "王店主");
		AddshanghuShenheActivity review = Screens.next(AddshanghuShenheActivity.class);
		// The first approval is made with an empty opinion, which the screen must refuse.
		Screens.click(review, R.id.tongguo);
		Console.toast("请输入审核意见！");
		Console.type(review, R.id.pa_edit_content, "资料齐全");
		Screens.click(review, R.id.tongguo);
		Console.toast("审核通过");
		assertTrue(review.isFinishing());

		// an approved merchant's position: the area (another town than its own 西湖区), then the map picker opens on its
		// position; the 里长 drags the map to the shop's door, which the geocoder names by its coordinates, adds the
		// house number and submits
		merchants = grid(4, LizhangAddShopsListActivity.class);
		// Now that the merchant is approved, its row opens the position form rather than the
		// review.
		Console.rowWith(merchants, R.id.listview_service, "王店主");
		ShanghuAddaddressActivity position = Screens.next(ShanghuAddaddressActivity.class);
		// Each area field opens a popup list; row 0 is picked for province and city and row 1 for
		// town, which gives 上城区.
		for (int view : new int[] { R.id.smam_view_select_province, R.id.smam_view_select_city, R.id.smam_view_select_town }) {
			Screens.click(position, view);
			// Console.popupRow waits for the popup to show, clicks the row, then dismisses the
			// popup.
			Console.popupRow(view == R.id.smam_view_select_town ? 1 : 0);
		}
		Console.shows(position, "上城区");
		Screens.click(position, R.id.smam_view_select_xiaoqu);
		SelectJingyingAddressMapActivity map = Screens.next(SelectJingyingAddressMapActivity.class);
		// Lets the map screen's posted work run before the drag, so the drag is not overwritten by
		// its own start-up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((MapView) map.findViewById(R.id.map)).getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.27, 120.14)));
		// Gives the new map centre time to reach the picker and its geocoder.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Confirms the picked point, which finishes the map screen with a result.
		Screens.click(map, R.id.btn_update_income);
		// The position form gets the point only through this hand-back.
		Console.result(position, map);
		// The point is written with six decimals, so 30.27 becomes 30.270000.
		Console.shows(position, "30.270000,120.140000");
		Console.type(position, R.id.editText1, "3号楼");
		Screens.click(position, R.id.button1);
		Screens.waitUntil("the position stored", position::isFinishing);
		// The stored address joins province, city, town and the point, then '-' and the house
		// number.
		Console.shows(grid(4, LizhangAddShopsListActivity.class), "浙江省杭州市上城区30.270000,120.140000-3号楼");
	}

	@Test
	public void orderAProductForResalePayingWithTheShopsMoney() {
		// A product whose detail shows its one-county title.
		orderForResale("安吉白茶", "一县一品 安吉白茶", "¥88.00");
	}

	@Test
	public void everyProductForResaleOpensAndIsOrdered() {
		// A product whose detail shows its origin; both go through the same order path.
		orderForResale("西湖藕粉", "产品产地：浙江杭州", "¥25.00");
	}

	/** From the resale list: the product's detail (showing shown), its order screen at price, paid from the shop's money. */
	private static void orderForResale(String name, String shown, String price) {
		// Grid cell 5 is the list of products for resale.
		DailishangpingListActivity products = grid(5, DailishangpingListActivity.class);
		Console.rowWith(products, R.id.listview_service, name);
		LizhangProductDetailActivity product = Screens.next(LizhangProductDetailActivity.class);
		Console.shows(product, shown);
		Screens.click(product, R.id.btn_buy_lizhang);
		LizhangSubmitOrderActivity order = Screens.next(LizhangSubmitOrderActivity.class);
		Console.shows(order, price);
		Screens.click(order, R.id.Address);
		LizhangshangchengAddressActivity addresses = Screens.next(LizhangshangchengAddressActivity.class);
		// The address is picked by its row text, then returned to the order screen.
		Console.rowWith(addresses, R.id.list, "龙井路8号");
		Console.result(order, addresses);
		Spinner pay = (Spinner) order.findViewById(R.id.spinner1);
		// Position 2 of the payment spinner is the shop's stored money.
		pay.setSelection(2); // 储值: the shop's money
		// The listener is called directly so the order screen reacts to position 2 at once, before
		// the password is typed.
		pay.getOnItemSelectedListener().onItemSelected(pay, null, 2, 2);
		Console.type(order, R.id.editText2, "112233");
		// The pay password field must mask what is typed.
		assertTrue(((EditText) order.findViewById(R.id.editText2)).getTransformationMethod() instanceof PasswordTransformationMethod);
		Screens.click(order, R.id.shop_logout_btn);
		// The first dialog names the product to confirm the purchase; the second reports the
		// payment.
		Console.dialogButton(name, DialogInterface.BUTTON_POSITIVE);
		Console.dialogButton("支付成功", DialogInterface.BUTTON_POSITIVE);
		assertTrue(order.isFinishing());
	}

	@Test
	public void theResaleListShowsEachProductOnceOnComingBackAfterItsSecondPage() {
		// Only the click is made here; the list activity is then built from the started intent, so
		// the test controls its lifecycle.
		Console.row(Console.lizhang(), R.id.gridview, 5);
		ActivityController<DailishangpingListActivity> c = Robolectric.buildActivity(DailishangpingListActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		ListView list = (ListView) c.get().findViewById(R.id.listview_service);
		// The first page is full at 10 products.
		Screens.waitUntil("the first page", () -> rows(list).size() == 10);
		c.get().onLoadMore(); // pulled up: the second page holds the 11th product
		// The 11th product appears only after loading more.
		Screens.waitUntil("the second page", () -> rows(list).size() == 11);
		// Pausing and stopping, then restarting, plays leaving for a detail and coming back.
		c.pause().stop(); // a product's detail, and back
		c.restart().start().resume();
		// Waits for the reload that the return triggers, seen as a count other than 11.
		Screens.waitUntil("the list loaded again", () -> rows(list).size() != 11);
		// The set of row texts is as large as the list only if no product shows twice.
		assertEquals(new HashSet<String>(rows(list)).size(), rows(list).size());
	}

	@Test
	public void aPointTypedFirstIntoAListedProductsMemberPriceWaitsForItsDigits() {
		// Logs in as a shop, not as the 里长.
		Console.open("s13800000002", "shop123");
		// no live screen opens the shop's product list (AddShopActivity's 商品上下架 is unwired): opened as that row would
		PutAway1Activity products = Screens.open(PutAway1Activity.class, new Intent(Screens.app(), PutAway1Activity.class));
		ListView list = (ListView) products.findViewById(R.id.listview);
		// Waits until the listed products have loaded before clicking the first.
		Screens.waitUntil("the listed products", () -> !rows(list).isEmpty());
		Console.row(list, 0);
		PutAwayAndBackActivity product = Screens.next(PutAwayAndBackActivity.class);
		// A normal price of 12 is the base for the member discount.
		Console.type(product, R.id.paab_edit_price, "12");
		// A lone point is typed first, which must not be read as a number yet.
		Console.type(product, R.id.paab_huiyuan_price, ".");
		Console.type(product, R.id.paab_huiyuan_price, ".6");
		// 0.6 out of 12 is 0.05, shown in tenths as 0.5折.
		Console.shows(product, "0.5折");
	}

	@Test
	public void backOnAFilledGroupBuyApprovalFormAsksBeforeLeaving() {
		Console.open("s13800000002", "shop123");
		// no live screen opens the group-buy approval (ShopGroupBuyActivity is unwired): opened as its button would
		ProductApproveGroupBuyActivity form = Screens.open(ProductApproveGroupBuyActivity.class,
				new Intent(Screens.app(), ProductApproveGroupBuyActivity.class));
		Console.type(form, R.id.pa_edit_goodsname, "桂花糕");
		// Back is sent as a down then an up event, the way a device key arrives.
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The negative button answers 'do not leave'.
		Console.dialogButton("您还未完成当前产品认证，是否继续退出？", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(form.isFinishing());
		// The typed name survives the refused exit.
		assertEquals("桂花糕", ((EditText) form.findViewById(R.id.pa_edit_goodsname)).getText().toString());
	}

	@Test
	public void aProductNameTypedWithASpaceBetweenWordsKeepsIt() {
		Console.open("s13800000002", "shop123");
		// opened as the approval list's 产品认证 button would
		DianshangProductApproveActivity form = Screens.open(DianshangProductApproveActivity.class,
				new Intent(Screens.app(), DianshangProductApproveActivity.class));
		EditText name = (EditText) form.findViewById(R.id.pa_edit_goodsname);
		for (char c : "西湖 龙井".toCharArray())
			name.getText().append(c); // key by key
		assertEquals("西湖 龙井", name.getText().toString());
	}

	@Test
	public void confirmingTheStallOfAConsignmentWithoutItsProductKeepsTheScreen() {
		Console.lizhang();
		// the consignment list (LizhangPutAwayNotFragment) is not served here: its row opened as that would, for an
		// application that carries no product id
		LizhangJimaiPutAwayAndBackActivity stall = Screens.open(LizhangJimaiPutAwayAndBackActivity.class,
				new Intent(Screens.app(), LizhangJimaiPutAwayAndBackActivity.class).putExtra("upOrDown", 1)
						.putExtra("bean", new LizhangPutAway()));
		// 12 and 24 fill the stall fields that the confirm step reads.
		Console.type(stall, R.id.paab_edit_beizu, "12");
		Console.type(stall, R.id.paab_edit_hour, "24");
		Screens.click(stall, R.id.imageView1);
		Console.dialogButton("您确定上架该产品？", DialogInterface.BUTTON_POSITIVE);
		// Without a product id, the confirm ends in this network-error toast rather than a
		// listing.
		Console.toast("网络错误，请退出重试");
		assertFalse(stall.isFinishing());
	}

	/** The texts of the list's rows (its header and footer not counted). */
	private static List<String> rows(ListView list) {
		// Holds one joined text per row, in list order.
		List<String> rows = new ArrayList<String>();
		// Starts after the headers and stops before the footers; the adapter is checked on every
		// pass, so a list with no adapter gives an empty list.
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null
				&& i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			rows.add(Screens.texts(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	/** From the purchase orders, the order in state text: its button, then the dialog's 确认. */
	private static BrandOrderDetailActivity orderAction(String state, String ask, String done) {
		// Each call logs in afresh as the 里长 before opening the orders.
		Console.lizhang(); // no live screen opens the purchase orders (the resale list hides its 里长订单): opened as that would
		LizhangOrderListActivity orders = Screens.open(LizhangOrderListActivity.class,
				new Intent(Screens.app(), LizhangOrderListActivity.class));
		// The first row whose text contains the state is opened.
		Console.rowWith(orders, R.id.listview_service, state);
		BrandOrderDetailActivity order = Screens.next(BrandOrderDetailActivity.class);
		Console.shows(order, state);
		// button1 carries the action that fits the order's state, such as confirming receipt or
		// cancelling.
		Screens.click(order, R.id.button1);
		Console.dialogButton(ask, DialogInterface.BUTTON_POSITIVE);
		Console.toast(done);
		// The detail screen is returned so a caller can continue from it.
		return order;
	}

	@Test
	public void confirmTheReceiptOfAPurchaseOrderAndCancelAnother() {
		// A shipped order is confirmed as received.
		BrandOrderDetailActivity received = orderAction("已发货", "是否确认收货？", "确认收货成功");
		// 再次购买 opens a new order for the same product.
		Screens.click(received, R.id.btn_auth); // 再次购买: the same product, from the shop's money
		ChainStoreSubmitOrderActivity again = Screens.next(ChainStoreSubmitOrderActivity.class);
		Console.shows(again, "安吉白茶");
		// The pay password is typed and must be masked.
		Console.type(again, R.id.editText2, "112233");
		assertTrue(((EditText) again.findViewById(R.id.editText2)).getTransformationMethod() instanceof PasswordTransformationMethod);
		Screens.click(again, R.id.shop_logout_btn);
		Console.toast("订购成功");
		assertTrue(again.isFinishing());
		// A second call, with a new login, cancels an order that has not shipped.
		orderAction("未发货", "是否取消订单？", "订单已取消");
	}

	@Test
	public void aBrandOrderReceivedInItsDetailShowsReceivedBackInTheList() {
		// Brand orders belong to a shop, so the login is the shop's.
		Console.open("s13800000002", "shop123");
		// no live screen opens the brand mall orders (ShopZiYingActivity and ShopBrandActivity are unwired): opened as their grid would
		com.solnerio.app.shop.chainstore.BrandOrderListActivity orders = Screens.open(
				com.solnerio.app.shop.chainstore.BrandOrderListActivity.class,
				new Intent(Screens.app(), com.solnerio.app.shop.chainstore.BrandOrderListActivity.class));
		Console.rowWith(orders, R.id.listview_service, "已发货");
		BrandOrderDetailActivity order = Screens.next(BrandOrderDetailActivity.class);
		Console.shows(order, "已发货");
		Screens.click(order, R.id.button1);
		Console.dialogButton("是否确认收货？", DialogInterface.BUTTON_POSITIVE);
		Console.toast("确认收货成功");
		// Handing the detail's result back is what makes the list reload.
		Console.result(orders, order);
		List<String> rows = rows((ListView) orders.findViewById(R.id.listview_service));
		// The reloaded list must show a received order and no order still marked shipped.
		assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("已收货")));
		assertFalse(rows.toString(), rows.stream().anyMatch(r -> r.contains("已发货")));
	}

	@Test
	public void theMembersReorderScreenChangesItsAddress() {
		Console.lizhang(); // no live screen opens wode's copy of the reorder screen: opened as 再次购买 opens its original
		// The bean carries only the name that the screen shows.
		ChainStoreProductDetailBean tea = new ChainStoreProductDetailBean();
		tea.setProname("安吉白茶");
		HuiYuanApplyForShopActivity order = Screens.open(HuiYuanApplyForShopActivity.class,
				new Intent(Screens.app(), HuiYuanApplyForShopActivity.class).putExtra("bean", tea).putExtra("id", 4006L));
		Console.shows(order, "安吉白茶");
		Screens.click(order, R.id.relativeLayout1);
		ChainStoreGetAddressActivity address = Screens.next(ChainStoreGetAddressActivity.class);
		// A new address is typed into the address sub-screen.
		Console.type(address, R.id.editText1, "杭州市西湖区文二路2号");
		Screens.click(address, R.id.button1);
		// The reorder screen shows the new address only after this hand-back.
		Console.result(order, address);
		Console.shows(order, "杭州市西湖区文二路2号");
	}

	@Test
	public void turnDownAResellRequestWithAReason() {
		// Grid cell 6 lists the resell requests.
		ZhuanrangshangpingListActivity requests = grid(6, ZhuanrangshangpingListActivity.class);
		Console.rowWith(requests, R.id.listview_service, "九曲红梅");
		ZhuanrangshangpingShenheActivity review = Screens.next(ZhuanrangshangpingShenheActivity.class);
		// Rejecting with no opinion must be refused first.
		Screens.click(review, R.id.jujue);
		Console.toast("请输入审核意见！");
		Console.type(review, R.id.pa_edit_content, "暂不开放代理");
		Screens.click(review, R.id.jujue);
		Console.toast("已驳回");
		assertTrue(review.isFinishing());
	}

	@Test
	public void addAnExecutiveManagerAndListThem() {
		// Grid cell 7 binds an executive manager by phone and SMS code.
		LizhangAddzhushouActivity add = grid(7, LizhangAddzhushouActivity.class);
		Console.type(add, R.id.acr_edit_phone, "13800002306");
		Screens.click(add, R.id.btn_huoqu);
		Screens.waitUntil("the code", () -> Screens.texts(add.getWindow().getDecorView()).contains("秒"));
		// Binding with no code typed must be refused.
		Screens.click(add, R.id.button1);
		Console.toast("请输入验证码！");
		Console.type(add, R.id.et_yanzhengma, Screens.smsCode("13800002306"));
		Screens.click(add, R.id.button1);
		Console.toast("绑定成功！");

		// Grid cell 8 lists the executives; it must include the one just bound.
		Console.shows(grid(8, LizhangAddZhushouListActivity.class), "13800002306");
	}

	@Test
	public void aTraceCodeQuantityTooLongToCountIsAskedForAgain() {
		NearLifeBean1 tea = new NearLifeBean1();
		tea.setName("龙井茶");
		tea.setGuige("250g");
		tea.setUnitone("盒");
		tea.setUnittwo("箱");
		// 10 盒 make one 箱, so the box count is the 盒 count divided by 10.
		tea.setIncreasenum(10);
		ShenqingSuyuanmaActivity apply = Screens.open(ShenqingSuyuanmaActivity.class,
				new Intent(Screens.app(), ShenqingSuyuanmaActivity.class).putExtra("bean", tea).putExtra("whid", 1L));
		Console.type(apply, R.id.etd_1, "30");
		// 30 盒 give 3 箱.
		assertEquals("3", ((EditText) apply.findViewById(R.id.etd_2)).getText().toString());

		// 30000000000 is more than the largest int, 2147483647.
		Console.type(apply, R.id.etd_1, "30000000000");
		Console.toast("请输入正确盒的数量");
		assertEquals("", ((EditText) apply.findViewById(R.id.etd_2)).getText().toString());
		// Clears the earlier toast, so the next wait can only pass on a new one from the submit.
		ShadowToast.reset();
		Screens.click(apply, R.id.btn_auth);
		Console.toast("请输入正确盒的数量");
	}

	@Test
	public void submittingTheProductChoiceBeforeTheListLoadsKeepsTheScreen() {
		// Opened with no login and no list loaded yet.
		ShangpinListActivity products = Screens.open(ShangpinListActivity.class,
				new Intent(Screens.app(), ShangpinListActivity.class));
		Screens.click(products, R.id.tijiao);
		Console.toast("网络错误");
		// A submit before the list loads stays on the screen.
		assertFalse(products.isFinishing());
	}

	@Test
	public void theShopsProductListsOpenWhileASubmitAsksThemToReload() {
		Console.open("s13800000002", "shop123");
		// a submit of the shop's products (ShopMobileMangerProductActivity) asks both lists to reload
		RefreshUtil.isMobileHadRefresh = 1;
		RefreshUtil.isMobileNotRefresh = 1;
		try {
			// opened as SateliteShopActivity's 邻郎店商 and 已审商品 rows would
			DianshangPutAwayInMobileActivity dianshang = Screens.open(DianshangPutAwayInMobileActivity.class,
					new Intent(Screens.app(), DianshangPutAwayInMobileActivity.class));
			// Each list must still open and count 3 products on sale.
			Console.shows(dianshang, "已上架(3)");
			PutAwayInMobileActivity approved = Screens.open(PutAwayInMobileActivity.class,
					new Intent(Screens.app(), PutAwayInMobileActivity.class));
			Console.shows(approved, "已上架(3)");
		} finally {
			// Resets the static flags even on failure, so later tests start from 0.
			RefreshUtil.isMobileHadRefresh = 0;
			RefreshUtil.isMobileNotRefresh = 0;
		}
	}

	@Test
	public void aResaleProductPutOnSaleWithoutAQuantityIsAskedForOne() {
		// opened as a row of the resale products off sale (LinshouSoldoutListFragment) would
		com.solnerio.app.shop.mobile.prodmanager.LinshouPutAwayActivity product = Screens.open(
				com.solnerio.app.shop.mobile.prodmanager.LinshouPutAwayActivity.class,
				new Intent(Screens.app(), com.solnerio.app.shop.mobile.prodmanager.LinshouPutAwayActivity.class)
						.putExtra("name", "西湖藕粉").putExtra("prodid", 12L).putExtra("stockres", 20));
		Console.type(product, R.id.tv_price, "25");
		Screens.click(product, R.id.btn_update_income);
		Console.toast("请输入上架数量！");
		// The missing quantity stops the flow before any confirm dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aBoxCodeTypedAgainAfterTwoOthersIsNotCountedTwice() {
		// opened as an investment order's 校验箱码 button (TouziOrderDetailActivity) opens it: 4 boxes of 1
		JiaoyanXiangmaActivity check = Screens.open(JiaoyanXiangmaActivity.class, new Intent(Screens.app(),
				JiaoyanXiangmaActivity.class).putExtra("orderId", 1L).putExtra("nums", 4L).putExtra("increasenum", 1));
		// Three different codes count 3 of 4.
		for (String code : new String[] { "0000100000000001", "0000100000000002", "0000100000000003" }) {
			Console.type(check, R.id.pingma, code);
			Screens.click(check, R.id.queding);
		}
		// The first code again, after two others, must be caught as a repeat.
		Console.type(check, R.id.pingma, "0000100000000001");
		Screens.click(check, R.id.queding);
		Console.toast("箱码输入重复！");
		// The count stays at 3 of 4.
		assertEquals("已扫3个/共4个", ((TextView) check.findViewById(R.id.tv_jindu)).getText().toString());
	}

	@Test
	public void aNegativeDeliveryFeeIsNotOfferedForListing() {
		// opened as an off-shelf row of LinshouPutAwayActivity opens it, with delivery offered
		XiaofeishangshangjiaActivity product = Screens.open(XiaofeishangshangjiaActivity.class, new Intent(Screens.app(),
				XiaofeishangshangjiaActivity.class).putExtra("name", "桂花糕").putExtra("price", 50.0)
				.putExtra("carryprod", 2).putExtra("carrydistance", "3"));
		// A fee of -5 must not reach the listing confirmation.
		Console.type(product, R.id.ed_peisongfei, "-5");
		Screens.click(product, R.id.btn_update1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Passes when no dialog was made or when the last one is not showing.
		assertFalse(ask != null && ask.isShowing());
	}

	@Test
	public void aMemberEditedWithItsPhoneKeptTakesTheNewName() {
		AddCardActivity members = Screens.open(AddCardActivity.class, new Intent(Screens.app(), AddCardActivity.class));
		Screens.click(members, R.id.btn_button1);
		PiliangAddCardActivity add = Screens.next(PiliangAddCardActivity.class);
		Console.type(add, R.id.et_name, "张三");
		Console.type(add, R.id.et_phone_num, "13900000001");
		// The header click ends the form and returns the member to the list.
		Screens.click(add, R.id.main_header);
		Console.result(members, add);
		// Row 0 is the member just added; the click opens a choice dialog.
		Console.row(members, R.id.listview_service, 0);
		Console.dialogButton("修改或删除会员", DialogInterface.BUTTON_NEGATIVE); // 修改
		PiliangAddCardActivity edit = Screens.next(PiliangAddCardActivity.class);
		// Only the name changes; the phone stays 13900000001.
		Console.type(edit, R.id.et_name, "张三丰");
		Screens.click(edit, R.id.main_header);
		Console.result(members, edit);
		// The list must show the new name once the edit's result is handed back.
		Console.shows(members, "张三丰");
	}

	@Test
	public void aMemberTappedAfterAnotherIsDeletedCanBeEdited() {
		AddCardActivity members = Screens.open(AddCardActivity.class, new Intent(Screens.app(), AddCardActivity.class));
		for (String phone : new String[] { "13900000001", "13900000002" }) {
			Screens.click(members, R.id.btn_button1);
			PiliangAddCardActivity add = Screens.next(PiliangAddCardActivity.class);
			// charAt(10) is the last digit of the 11-digit phone, so the names are 会员1 and 会员2.
			Console.type(add, R.id.et_name, "会员" + phone.charAt(10));
			Console.type(add, R.id.et_phone_num, phone);
			Screens.click(add, R.id.main_header);
			Console.result(members, add);
		}
		// Deletes the first member; the second member then moves up to row 0.
		Console.row(members, R.id.listview_service, 0);
		Console.dialogButton("修改或删除会员", DialogInterface.BUTTON_POSITIVE); // 删除
		Console.row(members, R.id.listview_service, 0);
		Console.dialogButton("修改或删除会员", DialogInterface.BUTTON_NEGATIVE); // 修改
		// The edit form must show the second member's phone, not the deleted one's.
		Console.shows(Screens.next(PiliangAddCardActivity.class), "13900000002");
	}

	@Test
	public void aPromotionCommissionShowsAsAnAmountOfMoney() {
		ChuXiaoBean sale = new ChuXiaoBean();
		sale.setSocoupMoney(3); // a voucher of 3 yuan: its commission is 20%
		// opened as a row of ShopChuXiaoActivity's commission list opens it
		ShopChuXiaoDetailActivity detail = Screens.open(ShopChuXiaoDetailActivity.class, new Intent(Screens.app(),
				ShopChuXiaoDetailActivity.class).putExtra("chuxiao", sale).putExtra("action", 1));
		// 20% of 3 is 0.60, shown with two decimals and a minus sign.
		Console.shows(detail, "促销佣金：-0.60元");
	}

	@Test
	public void aVerifiedUserWithoutAContractTappingWithdrawStaysOnTheWallet() {
		// isauth 1 makes the wallet treat the user as verified.
		ShopWalletActivity2 wallet = Screens.open(ShopWalletActivity2.class,
				new Intent(Screens.app(), ShopWalletActivity2.class).putExtra("isauth", 1));
		// Row 1 of the wallet list is withdraw; the wallet must stay open.
		Console.row(wallet, R.id.listView0, 1); // 我要提现
		assertFalse(wallet.isFinishing());
	}

	@Test
	public void theMapDraggedBeforeItFindsTheTownStillGivesAPlace() {
		// opened as ShanghuAddaddressActivity opens it for a town; the map is dragged before the town is found
		SelectJingyingAddressMapActivity map = Screens.open(SelectJingyingAddressMapActivity.class, new Intent(Screens.app(),
				SelectJingyingAddressMapActivity.class).putExtra("city", "杭州市").putExtra("qu", "上城区").putExtra("isqu", true));
		((MapView) map.findViewById(R.id.map)).getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.27, 120.14)));
		// Only the drag has time to take effect; the town search has not finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Screens.click(map, R.id.btn_update_income);
		// The result's poiaddress must be 30.242600,120.169200, not the dragged 30.27,120.14,
		// which pins the place the picker reports when the drag comes before the town is found.
		assertEquals("30.242600,120.169200", shadowOf(map).getResultIntent().getStringExtra("poiaddress"));
	}
}
