/*
 * Robolectric tests of tab 3 "我的" and the member pages it opens, walking screen to screen as a
 * person would from a login made on the login screen. The static helpers are shared by every test,
 * and LiveCamerasTest reuses tab3 and open. mine clears the login button's click guard before
 * logging in. open follows a click to the activity that Screens.next finds started.
 * waitUntil-based helpers such as shows, toast, closes, rows and row poll for answers that come
 * later. pickImage feeds a generated 8×8 PNG through the picker and hands its result to the screen
 * that opened it.
 */
package com.solnerio.app.firstapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnerio.app.Screens;
import com.solnerio.app.firstapp.groupbuy.GroupBuyDingDanSuccessActivity;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.SeleBmapPointActivity;
import com.solnerio.app.shop.chainstore.LinlangcangOrderDetailActivity;
import com.solnerio.app.shop.order.*;
import com.solnerio.app.shop.shopinfo.ShopInfoShowEQActivity;
import com.solnerio.app.shop.shopinfo.ToldFriendsActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.wode.*;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Tab 3 "我的": the member's own pages, from the program's start, logged in through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	/**
	 * Logs in with the given phone and the shared password abc123, opens MainActivity3 with what
	 * Screens.login returns, and returns tab 3's fragment.
	 */
	static MyFragment2 mine(String phone) throws Exception {
		// the login button ignores a tap within 2 s of the last one, also one made in an earlier test (static)
		java.lang.reflect.Field last = LoginActivity.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		// The field is static, so setLong takes null for the instance; 0 puts the last tap far
		// enough back that the next tap passes the 2 s check.
		last.setLong(null, 0);
		return tab3(Screens.open(MainActivity3.class, Screens.login(phone, "abc123")));
	}

	/**
	 * Tab index 2 is the third tab; executePendingTransactions attaches its fragment before the
	 * lookup by the current tab's tag, which would otherwise find nothing yet.
	 */
	static MyFragment2 tab3(MainActivity3 main) {
		main.mTabHost.setCurrentTab(2);
		main.getSupportFragmentManager().executePendingTransactions();
		return (MyFragment2) main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag());
	}

	/**
	 * Clicks a view in the fragment's own view tree and returns the activity of class next that
	 * the click started; the Activity overload below does the same through Screens.click.
	 */
	static <T extends Activity> T open(Fragment tab, int id, Class<T> next) {
		tab.getView().findViewById(id).performClick();
		return Screens.next(next);
	}

	static <T extends Activity> T open(Activity from, int id, Class<T> next) {
		Screens.click(from, id);
		return Screens.next(next);
	}

	/**
	 * Reads a TextView's text as a String; the Activity overload searches the whole decor view, so
	 * popups set in the window count too.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types a 6-character code, which the screen checks at once, and waits for that check's answer. */
	static void typeCode(Activity a, int id, String code, String answer) {
		// Clearing the toasts first stops an identical toast from an earlier check from satisfying
		// the wait for this one.
		ShadowToast.reset();
		type(a, id, code);
		toast(answer);
	}

	static void shows(Activity a, String s) {
		Screens.waitUntil(s, () -> Screens.texts(a.getWindow().getDecorView()).contains(s));
	}

	static void toast(String s) {
		// Passes only when the most recent toast equals s exactly; an older toast with the same
		// words does not count once a newer one follows.
		Screens.waitUntil(s, () -> s.equals(Screens.lastToast()));
	}

	static void closes(Activity a, String toast) {
		// Waits for the screen to start finishing, then requires the given toast to be the last
		// one shown, so the close came with that message.
		Screens.waitUntil(toast, () -> a.isFinishing());
		assertEquals(toast, Screens.lastToast());
	}

	static void confirmDialog() {
		// Presses the positive button of the most recently created AlertDialog, whichever screen
		// showed it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Clicks the button that asks for a code and waits for a new code to this phone or e-mail. */
	static String newCode(Activity a, int button, String to) {
		// The code already on record for this address is taken first, so the wait passes only on a
		// code that differs from it, not on one left by an earlier request.
		String before = lastCode(to);
		Screens.click(a, button);
		Screens.waitUntil("a code to " + to, () -> lastCode(to) != null && !lastCode(to).equals(before));
		return lastCode(to);
	}

	/**
	 * Screens.smsCode signals that it has no code by throwing AssertionError; that becomes null
	 * here so newCode can keep polling.
	 */
	static String lastCode(String to) {
		try {
			return Screens.smsCode(to);
		} catch (AssertionError e) {
			return null;
		}
	}

	/**
	 * Always returns a 6-digit code that differs from the given one: "000000" gives "111111", and
	 * any other code gives "000000".
	 */
	static String wrong(String code) {
		return code.equals("000000") ? "111111" : "000000";
	}

	/** The picker that host opened: "+", a small image from the gallery, "完成"; its result goes back to host. */
	public static void pickImage(Activity host) throws Exception {
		// Item 0 of the picker's grid is its "+" cell, which starts the gallery for a result.
		PublishedActivity picker = Screens.next(PublishedActivity.class);
		((GridView) picker.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		File image = new File(picker.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			// An 8×8 image is small enough to handle at once; aPickedImageBecomesMyAvatar later
			// checks for this width of 8.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Answers the picker's gallery request as if the image file had been chosen, matched by
		// the intent the picker started for that result.
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(image)));
		shadowOf(picker).getNextStartedActivity(); // the gallery's start, taken off the list of started screens
		picker.findViewById(R.id.btn_ok).performClick();
		// The picker's own starting intent stands for host's request, and its result code and
		// intent are delivered to host as the picker set them on 完成.
		shadowOf(host).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The page's list once it shows rows. */
	static ListView rows(View page) {
		// Pages use either listview_service or listView; the wait needs more adapter items than
		// headers and footers, that is, at least one data row.
		View v = page.findViewById(R.id.listview_service);
		ListView list = (ListView) (v != null ? v : page.findViewById(R.id.listView));
		Screens.waitUntil("the rows", () -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return list;
	}

	/** The n-th row that shows this text (its view_item where it has one). */
	static View row(View page, String text, int n) {
		// n is zero-based and counts only rows containing text, so n = 1 returns the second such
		// row.
		ListView list = rows(page);
		Screens.waitUntil(text, () -> Screens.texts(list).contains(text));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built anew by the adapter with no recycled view, so rows scrolled off
			// screen are searched too; clicks on it rely on listeners the adapter sets.
			View row = list.getAdapter().getView(i, null, list);
			// n-- is evaluated only after the text matches, so rows without the text do not use up
			// the count.
			if (Screens.texts(row).contains(text) && n-- == 0)
				return row.findViewById(R.id.view_item) != null ? row.findViewById(R.id.view_item) : row;
		}
		throw new AssertionError("no row " + text);
	}

	/** The view of the screen's page (a fragment) of this class. */
	static View page(Activity a, Class<?> page) {
		// HuiYuanCollectActivity keeps its pages in the support fragment manager; the other
		// screens keep them in the framework one, and the first fragment of the given class wins.
		for (Object f : a instanceof HuiYuanCollectActivity
				? ((HuiYuanCollectActivity) a).getSupportFragmentManager().getFragments()
				: a.getFragmentManager().getFragments())
			if (page.isInstance(f))
				return f instanceof Fragment ? ((Fragment) f).getView() : ((android.app.Fragment) f).getView();
		throw new AssertionError("no page " + page.getSimpleName());
	}

	static MyQianBaoActivity wallet(String phone) throws Exception {
		MyQianBaoActivity wallet = open(mine(phone), R.id.my_qianbao, MyQianBaoActivity.class);
		// The ¥ sign appearing is taken as the wallet's figures having loaded.
		shows(wallet, "¥");
		return wallet;
	}

	@Test
	public void mySummary() throws Exception {
		MyFragment2 mine = mine("13800000001");
		// Account 13800000001 is expected to hold a balance of ¥500.00, 200 points and a verified
		// real name.
		Screens.waitUntil("the balance", () -> text(mine.getView(), R.id.chuzhi).equals("¥500.00元"));
		assertEquals("200", text(mine.getView(), R.id.my_jifen_tv));
		assertEquals("已实名认证", text(mine.getView(), R.id.textView6));
	}

	@Test
	public void aPickedImageBecomesMyAvatar() throws Exception {
		MyFragment2 mine = mine("13800000001");
		mine.getView().findViewById(R.id.header_iv).performClick();
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		// Tapping the avatar adds a window on top; the newest window view is taken, and its
		// button1 leads to the picker.
		windows.get(windows.size() - 1).findViewById(R.id.button1).performClick();
		pickImage(mine.getActivity());
		// The stored avatar URL ending in .jpg marks the upload as finished before the header's
		// bitmap is checked.
		Screens.waitUntil("the upload", () -> CommonUtil.getVipHeadURL(mine.getActivity()).endsWith(".jpg"));
		ImageView header = (ImageView) mine.getView().findViewById(R.id.header_iv);
		assertEquals(8, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void myProfileNicknamePlaceAndQrCode() throws Exception {
		MyFragment2 mine = mine("13800000031");
		PerInfoActivity info = open(mine, R.id.my_gerenxinxi, PerInfoActivity.class);
		// The QR row is shown only once the profile has loaded for a member who has a 门牌, which
		// account 13800000031 is expected to have.
		Screens.waitUntil("the QR row of a member with a 门牌", () -> info.findViewById(R.id.relativeLayout12).isShown());
		ShopInfoShowEQActivity qr = open(info, R.id.relativeLayout12, ShopInfoShowEQActivity.class);
		assertTrue(qr.getIntent().getStringExtra("menpai").endsWith("qianyueid=2031"));
		assertTrue(((ImageView) qr.findViewById(R.id.imageView1)).getDrawable() != null);
		ZhanghaoYuAnquanActivity account = open(info, R.id.zhanghao, ZhanghaoYuAnquanActivity.class);
		shows(account, "陈钱包");
		ChangeNameActivity name = open(account, R.id.ap_view_nick, ChangeNameActivity.class);
		type(name, R.id.et_name, "陈小钱");
		// a place on the map: where the device is
		SeleBmapPointActivity map = open(name, R.id.btn_change_point, SeleBmapPointActivity.class);
		// The progress dialog closing marks the device's location as found.
		Screens.waitUntil("my location", () -> !ShadowDialog.getLatestDialog().isShowing());
		Screens.click(map, R.id.button2);
		// Forwards the map's chosen point as the result ChangeNameActivity asked for.
		shadowOf(name).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		Screens.click(name, R.id.btn_change_name_ok);
		closes(name, "修改成功！");
		// back on the main screen, tab 1 and tab 3 again: tab 3 shows the new name
		((MainActivity3) mine.getActivity()).mTabHost.setCurrentTab(0);
		assertEquals("陈小钱", text(tab3((MainActivity3) mine.getActivity()).getView(), R.id.my_name_tv));
		ZhanghaoYuAnquanActivity again = open(info, R.id.zhanghao, ZhanghaoYuAnquanActivity.class);
		shows(again, "陈小钱");
		// the place kept as the device's (longitude, latitude), and the one that the screen shows and keeps
		double lon = Double.parseDouble(System.getProperty("location.longitude", "116.403963"));
		ChangeNameActivity kept = open(again, R.id.ap_view_nick, ChangeNameActivity.class);
		// CURXPOINT, passed to the reopened name screen, must equal that longitude within 1e-6;
		// its text must also start with "(" + lon + ",", for example "(116.403963,".
		assertEquals(lon, kept.getIntent().getDoubleExtra("CURXPOINT", 0), 1e-6);
		assertTrue(text(kept, R.id.textView1).startsWith("(" + lon + ","));
	}

	@Test
	public void aNewLoginPasswordNeedsTheRightSmsCode() throws Exception {
		PerInfoActivity info = open(mine("13800000034"), R.id.my_gerenxinxi, PerInfoActivity.class);
		// Runs the flow twice on the same profile screen: first with a wrong code, which the
		// password change must refuse, then with the code actually sent.
		for (boolean right : new boolean[] { false, true }) {
			XiugaidengluzhifumimaActivity code = open(info, R.id.mima, XiugaidengluzhifumimaActivity.class);
			Screens.click(code, R.id.button1);
			// Pressing next with no code typed is refused with a toast before any code is
			// requested.
			assertEquals("请输入验证码", Screens.lastToast());
			String sent = newCode(code, R.id.btn_select_phone, "13800000034");
			type(code, R.id.et_phone_num, right ? sent : wrong(sent));
			ChangePwdActivity change = open(code, R.id.button1, ChangePwdActivity.class);
			Screens.click(change, R.id.btn_change_pwd_ok);
			assertEquals("请输入完整信息！", Screens.lastToast());
			type(change, R.id.et_new_pwd, "abc456");
			type(change, R.id.et_new_pwd_ok, "abc456");
			Screens.click(change, R.id.btn_change_pwd_ok);
			if (right)
				closes(change, "密码修改成功");
			else
				toast("验证码错误");
			assertEquals(right, "abc456".equals(ShopSP.getShopLoginPass(change))); // kept for the next log-in only once changed
		}
	}

	@Test
	public void aNewEmailThenANewPhoneWithCodes() throws Exception {
		PerInfoActivity info = open(mine("13800000035"), R.id.my_gerenxinxi, PerInfoActivity.class);
		ZhanghaoYuAnquanActivity security = open(info, R.id.zhanghao, ZhanghaoYuAnquanActivity.class);
		shows(security, "safe@mail.example"); // the screen reads the e-mail once loaded
		ChangeEmailActivity email = open(security, R.id.ap_view_email, ChangeEmailActivity.class);
		assertEquals("safe@mail.example", text(email, R.id.tv_cur_email));
		// The code sent to the current phone proves the owner, and the check runs as soon as 6
		// characters are typed.
		typeCode(email, R.id.et_tel_code, newCode(email, R.id.btn_gettel_code, "13800000035"), "验证通过");
		type(email, R.id.et_new_email, "safe2@mail.example");
		String mailCode = newCode(email, R.id.btn_check_email, "safe2@mail.example");
		// A wrong e-mail code fails the immediate check, and submitting then is refused as well,
		// with its own message.
		typeCode(email, R.id.et_email_code, wrong(mailCode), "验证码错误");
		Screens.click(email, R.id.btn_change_ok);
		toast("邮箱验证码错误");
		typeCode(email, R.id.et_email_code, mailCode, "验证通过");
		Screens.click(email, R.id.btn_change_ok);
		closes(email, "邮箱修改成功");

		ZhanghaoYuAnquanActivity account = open(info, R.id.zhanghao, ZhanghaoYuAnquanActivity.class);
		shows(account, "safe2@mail.example");
		ChangeTelActivity tel = open(account, R.id.ap_view_tel, ChangeTelActivity.class);
		// To change the phone, the code now goes to the new e-mail set above; then a code to the
		// new number confirms that number.
		typeCode(tel, R.id.et_email_code, newCode(tel, R.id.btn_getemail_code, "safe2@mail.example"), "验证通过");
		type(tel, R.id.et_new_tel, "13800000036");
		typeCode(tel, R.id.et_tel_code, newCode(tel, R.id.btn_gettel_code, "13800000036"), "验证通过");
		Screens.click(tel, R.id.btn_change_ok);
		closes(tel, "手机号修改成功");
	}

	@Test
	public void feedbackWithAPicture() throws Exception {
		PerInfoActivity info = open(mine("13800000001"), R.id.my_gerenxinxi, PerInfoActivity.class);
		FeedbackActivity feedback = open(info, R.id.kefu, FeedbackActivity.class);
		type(feedback, R.id.editText1, "付款页面加载慢");
		// main_header is the submit control here; with text but no image, it is refused.
		Screens.click(feedback, R.id.main_header);
		assertEquals("请先选择反馈图片!", Screens.lastToast());
		Screens.click(feedback, R.id.rl_dianqutupian);
		pickImage(feedback);
		assertEquals("已选择1张", text(feedback, R.id.textView70));
		Screens.click(feedback, R.id.main_header);
		closes(feedback, "感谢您的反馈");
	}

	@Test
	public void myWallet() throws Exception {
		MyQianBaoActivity wallet = wallet("13800000001");
		assertEquals("¥500.00元", text(wallet, R.id.textView2));
		// textView201 is expected to show the same red packet total that myRedPackets sees as
		// ¥15.5.
		assertEquals("15.5", text(wallet, R.id.textView201));
	}

	@Test
	public void aTopUpGoesToThePayGatewayUnpaid() throws Exception {
		HuiYuanWalletStoresActivity stores = open(wallet("13800000001"), R.id.view_stores, HuiYuanWalletStoresActivity.class);
		type(stores, R.id.editText1, "5");
		Screens.click(stores, R.id.button1);
		// 5 is below the minimum of 10 per top-up, so the attempt is refused.
		assertEquals("一次的储值金额不能低于10元", Screens.lastToast());
		type(stores, R.id.editText1, "50");
		Screens.click(stores, R.id.button1);
		// the browser opens the bank's page of the gateway; nothing is paid here
		assertTrue(shadowOf(stores).getNextStartedActivity().getDataString()
				.startsWith("https://www.pay-gateway.example/getCMBWapData.action?money=50.0&"));
		// by WeChat (way 5): the gateway's prepay answer comes back over https and goes to WeChat (not installed)
		Spinner ways = (Spinner) stores.findViewById(R.id.spinner1);
		// The listener is called directly with position and id 5, since no real spinner selection
		// takes place under the test.
		ways.getOnItemSelectedListener().onItemSelected(ways, null, 5, 5);
		Screens.click(stores, R.id.button1);
		// The sign of the prepay answer is any log line under the tag orion.
		Screens.waitUntil("the prepay id for WeChat", () -> !ShadowLog.getLogsForTag("orion").isEmpty());
	}

	@Test
	public void aTransferToMyShopWithinTheBalanceShowsInMyTransactions() throws Exception {
		MyQianBaoActivity wallet = wallet("13800000031");
		HuiYuanZhuanChuToShopActivity transfer = open(wallet, R.id.view_zhuanchu_shop, HuiYuanZhuanChuToShopActivity.class);
		// The balance is read only once its text is non-empty, because parseDouble would fail on
		// "".
		Screens.waitUntil("the balance", () -> !text(transfer, R.id.TextView031).isEmpty());
		double before = Double.parseDouble(text(transfer, R.id.TextView031));
		// One more than the balance is refused as the text is typed, without pressing the button.
		type(transfer, R.id.editTextMessage0, String.valueOf(before + 1));
		assertEquals("输入的金额不能超过您当前储值总额", Screens.lastToast());
		type(transfer, R.id.editTextMessage0, "20");
		Screens.click(transfer, R.id.shop_logout_btn);
		// Exact double equality: a balance of 100.0 must read 80.0 afterwards.
		Screens.waitUntil("the new balance", () -> Double.parseDouble(text(transfer, R.id.TextView031)) == before - 20);
		assertEquals("转出成功", Screens.lastToast());

		HuiYuanFindFunActivity funds = open(wallet, R.id.view_store_detail, HuiYuanFindFunActivity.class);
		row(funds.getWindow().getDecorView(), "转出到店铺", 0).performClick();
		HuiYuanFindFunDetailActivity detail = Screens.next(HuiYuanFindFunDetailActivity.class);
		shows(detail, "收款方姓名：陈记小铺");
		// The expected text joins a double, so a balance of 80.0 must read "资金变动后金额：80.0元".
		shows(detail, "资金变动后金额：" + (before - 20) + "元");
	}

	@Test
	public void myRedPackets() throws Exception {
		HuiyuanHongbaoTotalActivity total = open(wallet("13800000001"), R.id.view_hongbao, HuiyuanHongbaoTotalActivity.class);
		shows(total, "¥15.5");
		HongbaoTypeListActivity list = open(total, R.id.button1, HongbaoTypeListActivity.class);
		// Opens the packet row showing 10.00; its detail must name the sender.
		row(list.getWindow().getDecorView(), "10.00", 0).performClick();
		shows(Screens.next(HongbaoDetailActivity.class), "发红包者：邻里小店");
	}

	@Test
	public void myRedPacketListShowsTheirTotal() throws Exception {
		HuiyuanHongbaoTotalActivity total = open(wallet("13800000001"), R.id.view_hongbao, HuiyuanHongbaoTotalActivity.class);
		HongbaoTypeListActivity list = open(total, R.id.button1, HongbaoTypeListActivity.class);
		Screens.waitUntil("the total", () -> !text(list, R.id.total_hongbao_tv).isEmpty());
		// The list's total shows two decimals, "15.50", where the wallet shows "15.5".
		assertEquals("15.50", text(list, R.id.total_hongbao_tv));
		assertTrue(list.findViewById(R.id.total_hongbao_tv).isShown());
	}

	/** Opens the order, presses the detail's one button, confirms, and waits for the answer. */
	static void actOnOrder(View order, String spec, String answer) {
		// Checks the detail's spec line as "规格:" plus spec, presses its action button, confirms
		// the dialog and waits for the toast answer.
		order.performClick();
		SudiOrderDetailActivity detail = Screens.next(SudiOrderDetailActivity.class);
		assertEquals("规格:" + spec, text(detail, R.id.item_shop_order1));
		Screens.click(detail, R.id.btn_buy_lizhang);
		confirmDialog();
		toast(answer);
	}

	@Test
	public void myOrdersCancelledAndReceived() throws Exception {
		HuiYuanCollectActivity orders = open(mine("13800000031"), R.id.my_shoucang, HuiYuanCollectActivity.class);
		Screens.click(orders, R.id.putaway_yiwanjie);
		// The 已完结 page starts empty for this account; by the end of the test it lists 龙井茶.
		Screens.waitUntil("暂无订单", () -> Screens.texts(page(orders, ShopOrderConfirmActivity.class)).contains("暂无订单"));
		Screens.click(orders, R.id.putaway_yishixiao); // 全部, beside 已失效, keeps that page built
		// Cancels 龙井茶 from the page of ShopOrderBreakActivity, whose spec must be 100g.
		actOnOrder(row(page(orders, ShopOrderBreakActivity.class), "龙井茶", 0), "100g", "取消成功");
		new android.app.Instrumentation().callActivityOnPause(orders); // the detail covered 我的订单; its pages reload when it shows again
		new android.app.Instrumentation().callActivityOnResume(orders);
		Screens.click(orders, R.id.putaway_daipeisong);
		// Confirms receipt of 笋干 (200g) from the 待配送 page.
		actOnOrder(row(page(orders, ShopOrderSubscribeActivity.class), "笋干", 0), "200g", "确认收货成功");
		Screens.click(orders, R.id.putaway_yiwanjie);
		row(page(orders, ShopOrderConfirmActivity.class), "龙井茶", 0);
	}

	@Test
	public void myAppointmentsRefusedComplainedAndWithdrawn() throws Exception {
		YuYueXinXiAcitivity list = open(mine("13800000031"), R.id.my_yuyue, YuYueXinXiAcitivity.class);
		// n = 1: the second row showing 会员价 is refused.
		row(page(list, YuYuePage1.class), "会员价", 1).performClick();
		YuYueOrderActivity refuse = Screens.next(YuYueOrderActivity.class);
		Screens.click(refuse, R.id.quxiao);
		// Submitting the cancellation before a reason is picked is refused; btn1 then picks a
		// reason.
		Screens.click(refuse, R.id.tijiao);
		assertEquals("请选择取消订单原因！", Screens.lastToast());
		Screens.click(refuse, R.id.btn1);
		Screens.click(refuse, R.id.tijiao);
		confirmDialog();
		closes(refuse, "订单已取消");

		row(page(list, YuYuePage1.class), "待接单", 0).performClick(); // 未完成 holds it, so it takes a complaint
		YuYueOrderActivity complain = Screens.next(YuYueOrderActivity.class);
		LiJiTouSuActivity form = open(complain, R.id.tousu, LiJiTouSuActivity.class);
		type(form, R.id.et_tousu_content, "到店后说没有这项服务");
		form.findViewById(R.id.btn_tousu_commit).performClick();
		closes(form, "投诉成功");
		// The complaint form's result, delivered to the detail, makes the detail finish.
		shadowOf(complain).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertTrue(complain.isFinishing());
		new android.app.Instrumentation().callActivityOnPause(list); // the detail covered the list; 未完成 reloads without the order
		new android.app.Instrumentation().callActivityOnResume(list);
		Screens.waitUntil("未完成 emptied", () -> Screens.texts(page(list, YuYuePage1.class)).contains("暂无已预约订单"));

		Screens.click(list, R.id.main_textview2);
		row(page(list, YuYuePage2.class), "会员价", 0).performClick();
		YuYueOrderActivity withdraw = Screens.next(YuYueOrderActivity.class);
		shows(withdraw, "到店后说没有这项服务");
		// The complaint time must read as yyyy-MM-dd HH:mm:ss after its label.
		assertTrue(text(withdraw, R.id.jiesuantime).matches("投诉时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		Screens.click(withdraw, R.id.chesu);
		confirmDialog();
		closes(withdraw, "撤诉成功！");
	}

	@Test
	public void theGroupBuySuccessPageShowsMyAppointments() throws Exception {
		mine("13800000031");
		// The success page reads its order summary from the ORDEROKRESULT JSON extra; its button
		// leads to the appointments, whose 未完成 page must list a 会员价 row.
		GroupBuyDingDanSuccessActivity done = Screens.open(GroupBuyDingDanSuccessActivity.class, new Intent(Screens.app(),
				GroupBuyDingDanSuccessActivity.class).putExtra("ORDEROKRESULT", "{\"nums\":1,\"jiesuan\":2,\"orderprice\":88}"));
		row(page(open(done, R.id.shop_logout_btn, YuYueXinXiAcitivity.class), YuYuePage1.class), "会员价", 0);
	}

	@Test
	public void thePhoneButtonOfAnAppointmentWhoseDetailDidNotLoadDoesNothing() throws Exception {
		mine("13800000031");
		YuYueOrderActivity detail = Screens.open(YuYueOrderActivity.class, new Intent(Screens.app(),
				YuYueOrderActivity.class).putExtra("YuYueType", "weiqueren").putExtra("dingDanId", 999999L));
		// Waits for the loading dialog to close, so the detail's answer, whatever it is, has been
		// handled before the phone button is pressed.
		Screens.waitUntil("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
		Screens.click(detail, R.id.submitBtn);
		// No AlertDialog at all may have been created, so the button neither asked to call nor
		// showed an error dialog.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void myConsumptionRecordsOneInDetailAMissedOneDeleted() throws Exception {
		MyFragment2 mine = mine("13800000001");
		CardOrderActivity records = open(mine, R.id.my_xiaofei, CardOrderActivity.class);
		row(page(records, Page1.class), "桂花糕到店自取", 0).performClick();
		YiWanJieXiangQingActivity detail = Screens.next(YiWanJieXiangQingActivity.class);
		shows(detail, "桂花糕到店自取");
		shows(detail, "合计:¥18.0");
		// 绑码: the record's one item leaves room for a code, which goes on to be checked
		SaomaActivity codes = open(detail, R.id.btn_bangma, SaomaActivity.class);
		// A 21-digit code against a record of one item; the confirm button staying enabled without
		// the over-count toast shows the code was taken for checking.
		type(codes, R.id.pingma, "330106001000000000001");
		Screens.click(codes, R.id.queding);
		assertTrue(codes.findViewById(R.id.queding).isEnabled());
		assertNotEquals("扫码总数量不能大于购买数量！", Screens.lastToast());
		// tv_2 and tv_3 switch to the second and third pages of records.
		Screens.click(records, R.id.tv_2);
		row(page(records, Page2.class), "暂未处理", 0);
		Screens.click(records, R.id.tv_3);
		View missed = row(page(records, Page3.class), "桂花糕到店自取", 0);
		missed.performClick();
		shows(Screens.next(YiShuangYueXiangQingActivity.class), "订单金额:¥18.0");
		// The long-press listener is called directly, and its confirm dialog deletes the missed
		// record.
		shadowOf(missed).getOnLongClickListener().onLongClick(missed);
		confirmDialog();
		// the page loads twice on opening (view and resume), so the deletion is read back on the page opened anew
		Screens.waitUntil("the deletion", () -> !ShadowDialog.getLatestDialog().isShowing());
		// Reopening through tab 3 builds a new records screen, whose third page must now be empty.
		records = open(mine, R.id.my_xiaofei, CardOrderActivity.class);
		Screens.click(records, R.id.tv_3);
		shows(records, "暂无订单");
	}

	@Test
	public void aLongPressOnAConsumptionRecordOnlyAsksToDeleteIt() throws Exception {
		CardOrderActivity records = open(mine("13800000001"), R.id.my_xiaofei, CardOrderActivity.class);
		ListView list = rows(page(records, Page1.class));
		Screens.waitUntil("桂花糕到店自取", () -> Screens.texts(list).contains("桂花糕到店自取"));
		View record = null;
		// Only the list's laid-out children are searched here, unlike row, because a real touch
		// needs a view on screen.
		for (int i = 0; record == null; i++)
			if (Screens.texts(list.getChildAt(i)).contains("桂花糕到店自取"))
				record = list.getChildAt(i).findViewById(R.id.view_item);
		long down = SystemClock.uptimeMillis();
		// A real press: down, then the main looper advanced past the long-press timeout (plus 100
		// ms) so the long press fires, then up at the same point.
		record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Drains every activity started so far; none may be the record's detail, so the long press
		// did not also count as a tap.
		for (Intent started; (started = shadowOf(records.getApplication()).getNextStartedActivity()) != null; )
			assertNotEquals(YiWanJieXiangQingActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void applyToOpenAShop() throws Exception {
		HuiYuanApplyForShopActivity apply = open(mine("13800000045"), R.id.shop_logout_btn, HuiYuanApplyForShopActivity.class);
		// The ID number is filled in from the member's data once loaded; submitting then without a
		// name is refused.
		Screens.waitUntil("my ID number", () -> text(apply, R.id.editText2).equals("110101199205064519"));
		Screens.click(apply, R.id.textView2);
		assertEquals("会员身份证姓名不能为空！", Screens.lastToast());
		type(apply, R.id.hyafs_edit_shoper_name, "郑开店");
		type(apply, R.id.hyafs_edit_shop_name, "郑记茶庄");
		for (int photo : new int[] { R.id.sia_img_01, R.id.sia_img_02 }) { // the ID card's two sides
			Screens.click(apply, photo);
			pickImage(apply);
		}
		Screens.click(apply, R.id.textView2);
		Screens.waitUntil("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("店铺申请成功"));
		// After the application succeeds, the member marking read through CommonUtil must be 2.
		assertEquals(2, CommonUtil.getVipMarking(apply));
		// the photos went with it: the form, opened again, shows them as on file
		HuiYuanApplyForShopActivity again = Screens.open(HuiYuanApplyForShopActivity.class,
				new Intent(Screens.app(), HuiYuanApplyForShopActivity.class));
		Screens.waitUntil("my ID number", () -> text(again, R.id.editText2).equals("110101199205064519"));
		// On the reopened form the first photo cannot be tapped, since one is already on file.
		assertFalse(again.findViewById(R.id.sia_img_01).isClickable());
	}

	@Test
	public void shareTheApp() throws Exception {
		MyFragment2 mine = mine("13800000001");
		mine.getView().findViewById(R.id.gaosupengyou).performClick();
		// The share button starts a chooser; the ACTION_SEND intent is carried inside it as
		// EXTRA_INTENT.
		Intent send = shadowOf(mine.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("下载地址：http://app.example"));
	}

	@Test
	public void settingsCheckTheVersionAndTellAFriend() throws Exception {
		SetActivity set = open(mine("13800000001"), R.id.set, SetActivity.class);
		Screens.click(set, R.id.ll_vesion);
		toast("已是最新版本！");
		open(set, R.id.feedback, ToldFriendsActivity.class);
	}

	@Test
	public void aLoginMadeWhileTabThreeWaitsShowsItsBalanceThere() throws Exception {
		// The main screen is built and shown logged out, and its tab 3 fragment is kept; it is
		// stopped, the login happens elsewhere, and then it comes back.
		ActivityController<MainActivity3> first = Robolectric.buildActivity(MainActivity3.class,
				new Intent(Screens.app(), MainActivity3.class)).setup();
		MyFragment2 mine = tab3(first.get());
		first.pause().stop();
		Screens.login("13800000001", "abc123");
		first.restart().start().resume(); // back to the screen that was open while logged out
		// Switching away from tab 3 and back makes the same fragment instance, held in mine, show
		// the logged-in layout and load the balance.
		first.get().mTabHost.setCurrentTab(0);
		tab3(first.get());
		assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.alreadyLogin).getVisibility());
		Screens.waitUntil("the balance", () -> text(mine.getView(), R.id.chuzhi).equals("¥500.00元"));
	}

	@Test
	public void notLoggedInTheMemberPagesAskForALogin() throws Exception {
		MyFragment2 mine = tab3(Screens.open(MainActivity3.class, new Intent(Screens.app(), MainActivity3.class)));
		// Logged out, the member block is GONE, and each member item leads to the login screen
		// instead of its page.
		assertEquals(View.GONE, mine.getView().findViewById(R.id.alreadyLogin).getVisibility());
		open(mine, R.id.my_shoucang, LoginActivity.class);
		open(mine, R.id.my_gerenxinxi, LoginActivity.class);
	}

	@Test
	public void aCancelledWarehouseOrderShowsItsDetail() {
		// no live screen opens 我的订单 (MyorderActivity is unwired): the detail opened as its 邻郎仓订单 row would
		LinlangcangOrderDetailActivity detail = Screens.open(LinlangcangOrderDetailActivity.class,
				new Intent(Screens.app(), LinlangcangOrderDetailActivity.class).putExtra("orderId", 7L)
						.putExtra("prodname", "安吉白茶").putExtra("nums", 2L).putExtra("unit", "盒")
						.putExtra("state", 4).putExtra("total", 176.0).putExtra("oneprice", 88.0));
		// The state extra 4 is expected to show as 已取消, alongside the product name given in
		// prodname.
		shows(detail, "已取消");
		shows(detail, "安吉白茶");
	}
}
