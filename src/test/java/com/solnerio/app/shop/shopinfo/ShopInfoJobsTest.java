/*
 * Drives the console's personal-info hub and the screens it leads to under Robolectric, logging in
 * through Console and taking each newly started activity with Screens.next. The helpers chain the
 * shared steps: hub opens the info screen from the console grid and waits for the shop details,
 * changeMenu goes one step further to the change menu, dismissNotice closes the "code sent" dialog
 * that leads on to the next screen, and newCard and loginPassword run whole sub-flows. Each test
 * types input, clicks submit and then checks one of these: the toast shown, the text on screen,
 * the result intent, the recorded backend request or the stored setting.
 */
package com.solnerio.app.shop.shopinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.solnerio.app.Screens;
import com.solnerio.app.firstapp.LizhangWeihuXinxiActivity;
import com.solnerio.app.firstapp.LizhangWeihuXinxiDetileActivity;
import com.solnerio.app.firstapp.MineJobsTest;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.WeihuDibiaoListActivity;
import com.solnerio.app.firstapp.WeihuDibiaoXinxiActivity;
import com.solnerio.app.shop.Console;
import com.solnerio.app.shop.ShangYuChaXunActivity;
import com.solnerio.app.shop.chainstore.LizhangWeihuAddressDetileActivity;
import com.solnerio.app.shop.mobile.ShopMobileAddressMoveActivity;
import com.solnerio.app.util.SelectJingyingAddressMapActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.view.NotiDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/** The console's 个人信息 hub and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ShopInfoJobsTest {

	/**
	 * Logs in with the given account, taps row 1 of the console grid and takes the
	 * ShopInfoActivity that this starts. It then waits until textView4 has text, so every caller
	 * gets a hub whose shop details have already arrived.
	 */
	private static ShopInfoActivity hub(String name, String password) {
		Console.row(Console.open(name, password), R.id.gridview, 1);
		ShopInfoActivity info = Screens.next(ShopInfoActivity.class);
		Screens.waitUntil("the shop's details", () -> text(info, R.id.textView4).length() > 0);
		return info;
	}

	/**
	 * Reads the current text of a view by id; if the id is missing from the screen, findViewById
	 * returns null and the test fails here with a NullPointerException.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theInfoHubShowsTheShop() {
		Screens.click(Console.lizhang(), R.id.shop_title_tv); // the console's title opens the same hub as its grid
		ShopInfoActivity info = Screens.next(ShopInfoActivity.class);
		// The details load after the screen opens, so asserting without this wait would read an
		// empty textView4.
		Screens.waitUntil("the shop's details", () -> text(info, R.id.textView4).length() > 0);
		assertEquals("西湖里长站", text(info, R.id.textView4));
		assertEquals("认证状态：已实名认证", text(info, R.id.textView6));
	}

	@Test
	public void theGoodwillScoreComesFromTheReviews() {
		ShopInfoActivity info = hub("s13800000002", "shop123");
		Screens.click(info, R.id.shop_shangyuchaxun);
		ShangYuChaXunActivity goodwill = Screens.next(ShangYuChaXunActivity.class);
		// Only checks that some text on the screen contains the character, not a particular score
		// value.
		Screens.waitUntil("the goodwill score", () -> Screens.texts(goodwill.getWindow().getDecorView()).contains("分"));
	}

	@Test
	public void theAreaManagerUpdatesItsArea() throws Exception {
		Screens.click(hub("s13800000003", "lizhang123"), R.id.shop_info_view_change_info);
		LizhangWeihuXinxiActivity areas = Screens.next(LizhangWeihuXinxiActivity.class);
		// Waits for the list to show the community before tapping row 0, the row that holds it.
		Console.shows(areas, "龙井社区");
		Console.row(areas, R.id.listview_service, 0);
		LizhangWeihuXinxiDetileActivity area = Screens.next(LizhangWeihuXinxiDetileActivity.class);
		Console.shows(area, "杭州市西湖区龙井路8号");
		Screens.click(area, R.id.dibiao);
		WeihuDibiaoListActivity landmarks = Screens.next(WeihuDibiaoListActivity.class);
		Console.shows(landmarks, "龙井路口");
		Screens.click(landmarks, R.id.button2);
		WeihuDibiaoXinxiActivity add = Screens.next(WeihuDibiaoXinxiActivity.class);
		// Submitting with the landmark field empty must be refused with the prompt toast before
		// the real entry is typed.
		Screens.click(add, R.id.tijiao);
		Console.toast("请输入附近地标！");
		Console.type(add, R.id.edt_address, "虎跑公园");
		Screens.click(add, R.id.tijiao);
		Console.toast("添加成功");

		// Opening the landmark list again from the area's detail screen and finding the new
		// landmark shows that it was saved, not just accepted.
		Screens.click(area, R.id.dibiao);
		Console.shows(Screens.next(WeihuDibiaoListActivity.class), "虎跑公园");

		Screens.click(area, R.id.rl_picture); // 更多图片 in its menu: the pictures are uploaded at once
		// The menu appears in a PopupWindow rather than in the activity, so the button is found
		// through the application's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.button3)
				.performClick();
		MineJobsTest.pickImage(area);
		Console.toast("修改成功");
		assertEquals("已选择1张", text(area, R.id.textView64));
		// Clears the recorded toasts; otherwise the next check for the same success text could
		// pass on the earlier toast.
		ShadowToast.reset();
		Screens.click(area, R.id.pa_bu_select_zhutu); // so is a new main picture
		MineJobsTest.pickImage(area);
		Console.toast("修改成功");
		// the address: its district comes filled in, the map opens at the area's point and is dragged to another
		// place, named by its coordinates (the geocoder stand-in has no place names), then the detail line
		Screens.click(area, R.id.rl_address);
		LizhangWeihuAddressDetileActivity address = Screens.next(LizhangWeihuAddressDetileActivity.class);
		Console.shows(address, "浙江省"); // the three levels load apart
		Console.shows(address, "杭州市");
		Console.shows(address, "西湖区");
		// Submitting before a business address is chosen is refused with a toast, and nothing is
		// returned.
		Screens.click(address, R.id.button1);
		Console.toast("请先选择经营地址！");
		Screens.click(address, R.id.smam_view_select_xiaoqu);
		SelectJingyingAddressMapActivity map = Screens.next(SelectJingyingAddressMapActivity.class);
		BaiduMap shown = ((MapView) map.findViewById(R.id.map)).getMap();
		// The map must first be centred on the area's stored latitude; moving it before this could
		// be undone when the initial position is applied. The comparison is exact because the
		// value is set, not computed.
		Screens.waitUntil("the area's point", () -> shown.getMapStatus().target.latitude == 30.24);
		shown.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.25, 120.13)));
		// Runs the main looper for one second so the map's status change is handled before the
		// confirm button reads the centre.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Screens.click(map, R.id.btn_update_income);
		// Feeds the map screen's result into the address screen so that it takes the chosen point.
		Console.result(address, map);
		Console.type(address, R.id.editText1, "8号");
		Screens.click(address, R.id.button1);
		// Hands the address screen's result code and intent to the detail screen by hand; the
		// detail screen then saves the address and shows the success toast.
		shadowOf(area).receiveResult(address.getIntent(), shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		Console.toast("修改成功");
		// Expected line: the three district levels joined, then the chosen point formatted to six
		// decimals (30.25 becomes 30.250000), a hyphen and the typed detail.
		String now = "浙江省杭州市西湖区30.250000,120.130000-8号";
		assertEquals(now, text(area, R.id.tv_address));
		Screens.click(area, R.id.paab_bu_back);
		// Resuming the list by hand triggers its reload, which should now show the new address.
		new Instrumentation().callActivityOnResume(areas); // the list reloads when it shows again
		Console.shows(areas, now);
	}

	@Test
	public void theEditedAddressGoesBackWithTheIdsOfTheDistrictItShows() {
		Screens.click(hub("s13800000003", "lizhang123"), R.id.shop_info_view_change_info);
		LizhangWeihuXinxiActivity areas = Screens.next(LizhangWeihuXinxiActivity.class);
		Console.shows(areas, "龙井社区");
		Console.row(areas, R.id.listview_service, 0);
		Screens.click(Screens.next(LizhangWeihuXinxiDetileActivity.class), R.id.rl_address);
		LizhangWeihuAddressDetileActivity address = Screens.next(LizhangWeihuAddressDetileActivity.class);
		Console.shows(address, "浙江省");
		Console.shows(address, "杭州市");
		Console.shows(address, "西湖区");
		Screens.click(address, R.id.smam_view_select_xiaoqu);
		SelectJingyingAddressMapActivity map = Screens.next(SelectJingyingAddressMapActivity.class);
		BaiduMap shown = ((MapView) map.findViewById(R.id.map)).getMap();
		// Takes the start point from the map screen's own hypoint extra, so the wait holds
		// whatever point the area currently has.
		double at = Double.parseDouble(map.getIntent().getStringExtra("hypoint")); // where the area is now
		Screens.waitUntil("the area's point", () -> shown.getMapStatus().target.latitude == at);
		shown.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.26, 120.14)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Screens.click(map, R.id.btn_update_income);
		Console.result(address, map);
		Console.type(address, R.id.editText1, "9号");
		Screens.click(address, R.id.button1);
		Intent back = shadowOf(address).getResultIntent();
		// Joins the three ids with spaces so that one assertion checks all of them; a missing
		// extra reads as 0 and fails the match.
		assertEquals("1 11 111", back.getIntExtra("shengId", 0) + " " + back.getIntExtra("shiId", 0) + " "
				+ back.getIntExtra("xianId", 0));
	}

	/** 修改地址 on the hub: the menu of login password, trade password, bank card, phone, e-mail. */
	private static ShopInfoChangeInfoActivity changeMenu(String name, String password) {
		// This hub entry opens the change menu, not an address screen; its rows are indexed in the
		// order the Javadoc lists.
		Screens.click(hub(name, password), R.id.shop_info_move_address);
		return Screens.next(ShopInfoChangeInfoActivity.class);
	}

	/** The notice that the code was sent; closing it opens the next screen. */
	private static void dismissNotice() {
		// The dialog appears only after the request returns, hence the wait. Dismissing it starts
		// the next screen, so callers take Screens.next afterwards.
		Screens.waitUntil("the notice", () -> ShadowDialog.getLatestDialog() instanceof NotiDialog);
		ShadowDialog.getLatestDialog().dismiss();
	}

	@Test
	public void theShopChangesItsBankCard() {
		// Row 2 of the change menu is the bank card.
		Console.row(changeMenu("s13800000002", "shop123"), R.id.listView1, 2);
		ShopInfoChangeBankCardActivity old = Screens.next(ShopInfoChangeBankCardActivity.class);
		Console.shows(old, "6222020000000001");
		newCard(old, "王店主", "shop@mail.example", true);
	}

	@Test
	public void aShopWithoutACardAddsOne() {
		// This account has no card on file. Passing false skips the branch, which the chosen bank
		// accepts.
		Console.row(changeMenu("s13800000031", "abc123"), R.id.listView1, 2);
		newCard(Screens.next(ShopInfoChangeBankCardActivity.class), "陈钱包", "wallet@mail.example", false);
	}

	@Test
	public void aBranchOfTheBankFirstPickedGoesWhenTheBankChanges() {
		Console.row(changeMenu("s13800000002", "shop123"), R.id.listView1, 2);
		ShopInfoChangeBankCardActivity old = Screens.next(ShopInfoChangeBankCardActivity.class);
		Console.shows(old, "王店主"); // the card on file, sent with the request, has loaded
		// With checkBox2 left unticked, the code goes to the phone, so the code read later comes
		// from the phone number.
		Screens.click(old, R.id.button1); // the code goes to the phone
		dismissNotice();
		ShopInfoNewBankCardActivity card = Screens.next(ShopInfoNewBankCardActivity.class);
		Console.shows(card, "王店主");
		Screens.click(card, R.id.smam_view_select_province);
		Console.popupRow(0);
		Screens.click(card, R.id.smam_view_select_city);
		Console.popupRow(0);
		Spinner bank = (Spinner) card.findViewById(R.id.spinner1);
		// setSelection alone does not deliver the selection callback here, so the listener is
		// called directly with the same position.
		bank.setSelection(3); // 中国建设银行
		bank.getOnItemSelectedListener().onItemSelected(bank, bank.getSelectedView(), 3, 3);
		// Picks a branch of the first bank; switching the bank below must drop it.
		Screens.click(card, R.id.tv_bank_fenhang_name);
		Console.popupRow(0);
		bank.setSelection(1); // 中国农业银行 after all
		bank.getOnItemSelectedListener().onItemSelected(bank, bank.getSelectedView(), 1, 1);
		Console.type(card, R.id.si_new_bank_card_edit_card, "6222020000008888");
		Console.type(card, R.id.edt_yanzhengma, Screens.smsCode("13800000002"));
		Screens.click(card, R.id.button1);
		// Submit is refused for want of a branch, showing that the branch picked under the first
		// bank was cleared.
		Console.toast("请选择分行地址");
	}

	@Test
	public void clearingTheBranchSearchListsAllBranchesAgain() {
		// Opens the card screen with a plain intent, skipping the code step that would otherwise
		// consume a code.
		Console.open("s13800000002", "shop123"); // opened as the card screen opens it, without spending a code
		ShopInfoNewBankCardActivity card = Screens.open(ShopInfoNewBankCardActivity.class,
				new Intent(Screens.app(), ShopInfoNewBankCardActivity.class));
		Console.shows(card, "王店主");
		Screens.click(card, R.id.smam_view_select_province);
		Console.popupRow(0);
		Screens.click(card, R.id.smam_view_select_city);
		Console.popupRow(0);
		Spinner bank = (Spinner) card.findViewById(R.id.spinner1);
		bank.setSelection(0); // 中国工商银行: two branches
		bank.getOnItemSelectedListener().onItemSelected(bank, bank.getSelectedView(), 0, 0);
		Screens.click(card, R.id.tv_bank_fenhang_name);
		Screens.waitUntil("the branches", () -> shadowOf(Screens.app()).getLatestPopupWindow() != null
				&& shadowOf(Screens.app()).getLatestPopupWindow().isShowing());
		android.view.View pop = shadowOf(Screens.app()).getLatestPopupWindow().getContentView();
		android.widget.ListView branches = (android.widget.ListView) pop.findViewById(R.id.list_type_listview);
		// Before any search, the bank at position 0 lists two branches.
		assertEquals(2, branches.getAdapter().getCount());
		((android.widget.EditText) pop.findViewById(R.id.editText1)).setText("西湖");
		pop.findViewById(R.id.button3).performClick();
		// Pressing the search button filters the list down to the one matching branch.
		Screens.waitUntil("the one 西湖 branch", () -> branches.getAdapter().getCount() == 1);
		((android.widget.EditText) pop.findViewById(R.id.editText1)).setText("");
		// Checked at once, without pressing search again: emptying the field alone must restore
		// the full list.
		assertEquals(2, branches.getAdapter().getCount());
	}

	@Test
	public void theShopInfoNotLoadedIsNotSubmitted() {
		Console.open("s13800000002", "shop123");
		ShopInfoMaintainActivity maintain = Screens.open(ShopInfoMaintainActivity.class,
				new Intent(Screens.app(), ShopInfoMaintainActivity.class));
		// The shop info is not served for this screen, so loading it ends in the network error
		// toast.
		Console.toast("网络错误"); // the stand-in serves no shop info
		Console.type(maintain, R.id.sim_edit_goodsname, "西湖水果店");
		Console.type(maintain, R.id.editText1, "新鲜水果");
		Screens.click(maintain, R.id.etd_address);
		ShopMobileAddressMoveActivity address = Screens.next(ShopMobileAddressMoveActivity.class);
		Screens.click(address, R.id.smam_view_select_province);
		Console.popupRow(0);
		Screens.click(address, R.id.smam_view_select_city);
		Console.popupRow(0);
		Screens.click(address, R.id.smam_view_select_town);
		Console.popupRow(0);
		Console.type(address, R.id.si_chang_login_pass_edit_old, "龙井路8号");
		Screens.click(address, R.id.imageView1);
		// Returns the address screen's result into the maintain screen, as the click on imageView1
		// would when the screens run for real.
		Console.result(maintain, address);
		// Clears the first error toast so that the next check can only pass on a new one.
		ShadowToast.reset();
		Screens.click(maintain, R.id.imageView1);
		Console.toast("网络错误");
		// The screen must stay open, which shows the submit was refused rather than completed.
		assertFalse(maintain.isFinishing());
	}

	/** From the card screen: a code to the e-mail, then the new card of holder (the one the screen shows), at a branch or none. */
	private static void newCard(ShopInfoChangeBankCardActivity old, String holder, String mail, boolean branch) {
		Screens.click(old, R.id.checkBox2); // the code goes to the e-mail
		// The button becomes clickable only once the card on file has loaded; clicking earlier
		// could do nothing.
		Screens.waitUntil("the card on file", () -> old.findViewById(R.id.button1).isClickable());
		Screens.click(old, R.id.button1);
		dismissNotice();
		ShopInfoNewBankCardActivity card = Screens.next(ShopInfoNewBankCardActivity.class);
		Console.shows(card, holder);
		Screens.click(card, R.id.smam_view_select_province);
		Console.popupRow(0);
		Screens.click(card, R.id.smam_view_select_city);
		Console.popupRow(0);
		Spinner bank = (Spinner) card.findViewById(R.id.spinner1);
		bank.setSelection(0); // 中国工商银行, as the platform reports a picked item
		bank.getOnItemSelectedListener().onItemSelected(bank, bank.getSelectedView(), 0, 0);
		if (branch) { // 中国工商银行 goes also without one
			Screens.click(card, R.id.tv_bank_fenhang_name);
			// Row 1 is the bank's second branch.
			Console.popupRow(1);
		}
		Console.type(card, R.id.si_new_bank_card_edit_card, "6222020000009999");
		// The code is read from the mail account, matching the e-mail choice made with checkBox2.
		Console.type(card, R.id.edt_yanzhengma, Screens.smsCode(mail));
		Screens.click(card, R.id.button1);
		Console.toast("银行卡修改成功");
	}

	@Test
	public void theShopChangesItsPhone() {
		// Row 3 of the change menu is the phone.
		Console.row(changeMenu("s13800002401", "shop123"), R.id.listView1, 3);
		ShopInfoChangePhoneNumberActivity phone = Screens.next(ShopInfoChangePhoneNumberActivity.class);
		Console.type(phone, R.id.si_chang_login_pass_edit_old, "13800002401");
		Console.type(phone, R.id.si_chang_login_pass_edit_new, "13800002401");
		Screens.click(phone, R.id.button1);
		// The new number equal to the old one is refused before any request is sent.
		Console.toast("新手机号与原手机号不能一样！");
		Console.type(phone, R.id.si_chang_login_pass_edit_old, "13800002409");
		Console.type(phone, R.id.si_chang_login_pass_edit_new, "13800002402");
		Screens.click(phone, R.id.button1);
		// A wrong old number is refused next; only the old field is then corrected, and the new
		// number typed earlier is kept.
		Console.toast("原手机号不正确");
		Console.type(phone, R.id.si_chang_login_pass_edit_old, "13800002401");
		Screens.click(phone, R.id.button1);
		dismissNotice();
		ShopInfoNewPhoneEmailActivity code = Screens.next(ShopInfoNewPhoneEmailActivity.class);
		Console.type(code, R.id.si_chang_login_pass_edit_check, "000000");
		Screens.click(code, R.id.button1);
		// A wrong code is rejected and the screen stays, so the right code can be typed on the
		// same screen.
		Console.toast("验证码错误");
		Console.type(code, R.id.si_chang_login_pass_edit_check, Screens.smsCode("13800002402"));
		Screens.click(code, R.id.button1);
		Console.toast("手机号修改成功");
		// Logging in with the new number shows that it replaced the old login name.
		hub("s13800002402", "shop123"); // the new phone is the login name now
	}

	/**
	 * Row 0 is the login password. Success is judged by the screen finishing, not by a toast, so
	 * this helper can be called again from the same menu.
	 */
	private static void loginPassword(ShopInfoChangeInfoActivity menu, String old, String now) {
		Console.row(menu, R.id.listView1, 0);
		ShopInfoChangeLoginPWActivity pw = Screens.next(ShopInfoChangeLoginPWActivity.class);
		Console.type(pw, R.id.si_chang_login_pass_edit_old, old);
		Console.type(pw, R.id.si_chang_login_pass_edit_new, now);
		Console.type(pw, R.id.si_chang_login_pass_edit_reinput, now);
		Screens.click(pw, R.id.button1);
		Screens.waitUntil("the password changed", pw::isFinishing);
	}

	@Test
	public void theShopChangesItsPasswordsAndEmail() {
		ShopInfoChangeInfoActivity menu = changeMenu("s13800002305", "shop123");
		loginPassword(menu, "shop123", "shop789");
		loginPassword(menu, "shop789", "shop123"); // only the changed password opens the change back

		Console.row(menu, R.id.listView1, 1);
		ShopInfoChangeTradersPWActivity old = Screens.next(ShopInfoChangeTradersPWActivity.class);
		Console.type(old, R.id.si_chang_login_pass_edit_old, "654321");
		Screens.click(old, R.id.checkBox2);
		Screens.click(old, R.id.button1);
		dismissNotice();
		// The backend must have recorded this request as an https POST.
		assertEquals("https POST", Backend.lastRequest("shop/UpdateDealServlet")); // the old password's hash goes in no query
		ShopInfoNewTradersPWActivity trade = Screens.next(ShopInfoNewTradersPWActivity.class);
		Console.type(trade, R.id.si_chang_login_pass_edit_new, "765432");
		Console.type(trade, R.id.si_chang_login_pass_edit_old, "765432");
		// On this screen the reinput field holds the verification code, so it gets the wrong code
		// first and the real code below.
		Console.type(trade, R.id.si_chang_login_pass_edit_reinput, "000000");
		Screens.click(trade, R.id.button1);
		Console.toast("验证码错误");
		// The code comes from the shop's mail account, because checkBox2 chose e-mail on the
		// previous screen.
		Console.type(trade, R.id.si_chang_login_pass_edit_reinput, Screens.smsCode("fruit@mail.example"));
		Screens.click(trade, R.id.button1);
		Console.toast("交易密码修改成功");

		// Row 4 of the change menu is the e-mail.
		Console.row(menu, R.id.listView1, 4);
		ShopInfoChangeEmailActivity mail = Screens.next(ShopInfoChangeEmailActivity.class);
		Console.type(mail, R.id.si_chang_login_pass_edit_old, "fruit@mail.example");
		Console.type(mail, R.id.si_chang_login_pass_edit_new, "shop2003@mail.example");
		Screens.click(mail, R.id.button1);
		dismissNotice();
		ShopInfoNewPhoneEmailActivity code = Screens.next(ShopInfoNewPhoneEmailActivity.class);
		Console.type(code, R.id.si_chang_login_pass_edit_check, Screens.smsCode("shop2003@mail.example"));
		Screens.click(code, R.id.button1);
		Console.toast("邮箱修改成功");
	}

	/** Opens the screen that the app starts, and leaves it again (its settings are kept when it stops). */
	private static void toggleAndLeave(Class<? extends Activity> screen) {
		// Takes the intent the app started, checks that it targets the expected class, and only
		// then builds that activity from the same intent.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, started).setup();
		Screens.click(c.get(), R.id.checkBox1);
		// Pausing and stopping is what makes the screen store its setting; checking the setting
		// before this would read the old value.
		c.pause().stop();
	}

	@Test
	public void theShopSettings() {
		ShopInfoActivity info = hub("s13800000003", "lizhang123");
		Screens.click(info, R.id.shop_info_view_settinig);
		ShopInfoSettingActivity settings = Screens.next(ShopInfoSettingActivity.class);
		Screens.click(settings, R.id.shop_info_setting_update);
		// The update check reports that the version is already the latest.
		Console.toast("已是最新版本！");
		Screens.click(settings, R.id.shop_info_setting_img);
		toggleAndLeave(ShopSettingActivity.class);
		// Toggling checkBox1 on the image settings screen and leaving it leaves the stored
		// image-in-list flag false.
		assertFalse(ShopSP.isShowImageInList(info));
		Screens.click(settings, R.id.shop_info_setting_message);
		toggleAndLeave(ShopSettingMessageActivity.class);
		assertFalse(ShopSP.isShowMessage(info));
	}
}
