/*
 * Robolectric tests that drive account flows through the app's real screens against the Backend
 * that Screens.app() starts. They cover login, registration by SMS code or by scanning a shop's QR
 * code, card activation, password recovery, merging and switching between member and shop
 * accounts, logout, update checks and push binding. Each test begins either from SplashActivity
 * with a saved login or from the login screen reached through a refused saved login. It follows
 * every started screen with next(), in the order the app starts them, and checks toasts, texts and
 * saved preferences.
 */
package com.solnerio.app.firstapp;

import static com.solnerio.app.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.qiangxi.checkupdatelibrary.dialog.UpdateDialog;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solnerio.app.push.PushSP;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.qrcode.camera.CameraManager;
import com.solnerio.app.shop.JiesuanXuanzezhuolistActivity;
import com.solnerio.app.shop.ShopActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SolnerioHuiyuanXieyiActivity;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.wode.SetActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Account and session jobs, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/** Starts the app with this saved login: accepted, it opens MainActivity3 (and the unread notices over it), refused, the login screen. */
	private static <T extends Activity> T start(String name, String pwd, Class<T> first) {
		// The saved login must be stored before SplashActivity opens, since its start works from
		// these values.
		ShopSP.setShopLoginName(app(), name);
		ShopSP.setShopLoginPass(app(), pwd);
		ShopSP.setLastLoginInfo(app(), 1);
		open(SplashActivity.class, new Intent(app(), SplashActivity.class));
		T screen = next(first);
		// "listNoti" carries the unread notices as JSON text. ReadInformsActivity is awaited only
		// when that text is present and not "[]", because otherwise next() would time out.
		String notices = screen.getIntent().getStringExtra("listNoti");
		if (notices != null && !notices.equals("[]"))
			next(ReadInformsActivity.class);
		return screen;
	}

	private static LoginActivity loginScreen() {
		// The Backend refuses this password, so the start ends on LoginActivity.
		return start("13800000001", "changed-elsewhere", LoginActivity.class);
	}

	private static void fill(Activity a, Object... idsAndTexts) {
		// Arguments alternate between view id and text: fill(a, id1, "x", id2, "y") sets two
		// fields. An odd count fails on the last id.
		for (int i = 0; i < idsAndTexts.length; i += 2)
			((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void toast(String text) {
		// Polls because the answer arrives on other threads. Only the latest toast is compared, so
		// a toast replaced by a later one before a poll is missed.
		waitUntil("toast " + text, () -> text.equals(lastToast()));
	}

	private static void tap(View v) {
		v.performClick();
		// Idling runs the work the click posted to the main thread, so its effects are visible
		// before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The login button ignores taps less than 2 s apart; a person's taps here are further apart. */
	private static void logIn(LoginActivity login, String name, String pwd) throws Exception {
		fill(login, R.id.editText_name, name, R.id.editText_pwd, pwd);
		// The static click time survives between calls and tests, so it is reset by reflection
		// before every tap; otherwise a second logIn within two seconds would be ignored.
		Field last = LoginActivity.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0L);
		click(login, R.id.login_btn);
	}

	private static View mine(MainActivity3 main) {
		// Index 2 is the third tab. Running the pending transactions ensures the fragment tagged
		// "tab3" exists and has a view before it is read.
		main.mTabHost.setCurrentTab(2);
		main.getSupportFragmentManager().executePendingTransactions();
		return main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
	}

	private static void confirm() {
		// Only the most recent alert dialog is tapped, so this must follow the action that opens
		// it.
		waitUntil("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** "我要卖" of a merged member: the shop console, which shows the shop's notice first. */
	private static ShopActivity toShop(View mine) {
		tap(mine.findViewById(R.id.shop_logout_btn));
		// The console starts first and its notice screen second, so the two next() calls must come
		// in this order.
		ShopActivity shop = next(ShopActivity.class);
		assertEquals("店铺公告", text(next(ReadInformsActivity.class), R.id.title));
		return shop;
	}

	@Test
	public void logInAndReadTheNotices() throws Exception {
		LoginActivity login = loginScreen();
		logIn(login, "", "");
		// An empty name is rejected without a request, so the toast is already there; the wrong
		// password needs toast() to wait for the answer.
		assertEquals("请输入账号！", lastToast());
		logIn(login, "13800000007", "wrong-pass");
		toast("密码错误");
		logIn(login, "13800000007", "login123");
		ReadInformsActivity notices = next(ReadInformsActivity.class);
		assertEquals("平台公告", text(notices, R.id.title));
		click(notices, R.id.btn_readover);
		next(MainActivity3.class);
		// After the notices are read, the saved card id is the one the Backend holds for this
		// account.
		assertEquals(1005, CommonUtil.getVipId(notices));
	}

	/** A shop merged with a member logs in on the login screen: the member's card is kept, as the start keeps it. */
	@Test
	public void aMergedShopLoggingInKeepsItsMemberCard() {
		// Logs in with the shop account name; the saved card id must be the merged member's.
		login("s13800000031", "abc123");
		assertEquals(1031, ShopSP.getCardid(app()));
	}

	@Test
	public void registerWithTheSmsCode() {
		click(loginScreen(), R.id.zhuce);
		CardRegistActivity regist = next(CardRegistActivity.class);
		fill(regist, R.id.acr_edit_phone, "13800000001");
		click(regist, R.id.btn_huoqu);
		// An already registered phone is refused before any code is sent.
		toast("该手机号已注册");
		fill(regist, R.id.acr_edit_phone, "13900000011", R.id.acr_edit_pass, "new123", R.id.acr_edit_re_pass, "new123",
				R.id.yaoyue_phone, "13800000001");
		click(regist, R.id.btn_huoqu);
		// The code button turning unclickable is taken as the sign that a code was sent.
		waitUntil("the code", () -> !regist.findViewById(R.id.btn_huoqu).isClickable());
		click(regist, R.id.button1);
		// Registering is refused until the agreement screen has been opened through tv_xieyi.
		assertEquals("请先阅读邻郎会员协议!", lastToast());
		click(regist, R.id.tv_xieyi);
		next(SolnerioHuiyuanXieyiActivity.class);
		fill(regist, R.id.et_yanzhengma, "000000");
		click(regist, R.id.button1);
		toast("验证码错误");
		// Clears the inviter and enters the code the Backend logged for this phone.
		fill(regist, R.id.yaoyue_phone, "", R.id.et_yanzhengma, smsCode("13900000011")); // the inviter is optional
		click(regist, R.id.button1);
		// After registering, the login screen opens with the new phone number filled in.
		assertEquals("13900000011", text(next(LoginActivity.class), R.id.editText_name));
	}

	/** A camera preview frame (landscape NV21) that shows the QR code upright on the portrait screen. */
	private static byte[] frameShowing(String text, int width, int height) throws Exception {
		// side is half the shorter edge. The code is centered on the portrait screen, so left is
		// measured along the frame's height and top along its width: for 640 × 480, side is 240,
		// left is 120 and top is 200.
		int side = Math.min(width, height) / 2, left = (height - side) / 2, top = (width - side) / 2;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 holds width × height luma bytes followed by half as many chroma bytes. Everything
		// starts at 128, and then every luma byte is overwritten below.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				// Rotates by 90°: frame column x becomes QR row x - top, and frame row y, counted
				// from the bottom, becomes QR column. With 640 × 480, pixel (200, 359) maps to
				// module (0, 0).
				int col = height - 1 - y - left, row = x - top;
				boolean dark = col >= 0 && col < side && row >= 0 && row < side && qr.get(col, row);
				frame[x + y * width] = (byte) (dark ? 16 : 235);
			}
		return frame;
	}

	@Test
	public void registerByScanningAShopsQrCode() throws Exception {
		// The scanner needs at least one camera to open, and the scan sound needs media info so
		// the player does not fail.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowMediaPlayer.setMediaInfoProvider(beep -> new ShadowMediaPlayer.MediaInfo());
		click(loginScreen(), R.id.saomazhuce);
		CaptureActivity scanner = next(CaptureActivity.class);
		// it asks for the camera (granted) first
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(scanner).getNextStartedActivity().getAction());
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		// The private camera field is read so a preview frame of its own preview size can be
		// pushed through the shadow.
		Camera camera = (Camera) field.get(scanner.getCameraManager());
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frameShowing(
				"http://app.shop.example/servlet/ShareGetCode?type=101&sjdpid=2001&xqfx=999", size.width, size.height));
		CardRegistActivity1 regist = next(CardRegistActivity1.class);
		fill(regist, R.id.acr_edit_phone, "13900000012", R.id.acr_edit_pass, "scan123", R.id.acr_edit_re_pass, "scan123");
		click(regist, R.id.btn_huoqu);
		waitUntil("the code", () -> !regist.findViewById(R.id.btn_huoqu).isClickable());
		fill(regist, R.id.et_yanzhengma, smsCode("13900000012"));
		click(regist, R.id.tv_xieyi);
		next(SolnerioHuiyuanXieyiActivity.class);
		click(regist, R.id.button1);
		// Registration by scan also requires a table to be chosen.
		assertEquals("请先选择餐桌！", lastToast());
		click(regist, R.id.rl_youhuiquan);
		// The result-request intent is kept so the table screen's result can be delivered back to
		// regist by hand.
		Intent pick = shadowOf(regist).getNextStartedActivityForResult().intent;
		JiesuanXuanzezhuolistActivity tables = next(JiesuanXuanzezhuolistActivity.class);
		GridView grid = (GridView) tables.findViewById(R.id.gridview);
		waitUntil("the shop's tables", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// Position 1 is the second of the shop's two tables, which appears as "2号桌".
		grid.performItemClick(null, 1, 1);
		// Delivers the table screen's result intent to regist with request code 84.
		shadowOf(regist).receiveResult(pick, 84, shadowOf(tables).getResultIntent());
		assertEquals("2号桌", text(regist, R.id.youhuiquan));
		click(regist, R.id.button1);
		assertEquals("13900000012", text(next(LoginActivity.class), R.id.editText_name));
	}

	@Test
	public void activateACardAShopOpened() throws Exception {
		logIn(loginScreen(), "13800000004", "vip123");
		CheckVipActivity check = next(CheckVipActivity.class);
		// The label is filled from the Backend, so the test waits until it names the shop that
		// opened the card.
		waitUntil("who opened the card", () -> text(check, R.id.tv_tip_label).contains("邻里小店"));
		click(check, R.id.btn_check_ok);
		assertEquals("请先阅读会员协议", lastToast());
		// Activation is refused until the agreement box is checked.
		click(check, R.id.checkBox1);
		click(check, R.id.btn_check_ok);
		next(MainActivity3.class);
		assertEquals("激活成功", lastToast());
	}

	@Test
	public void findLostMemberAndShopPasswords() throws Exception {
		LoginActivity login = loginScreen();
		click(login, R.id.forgetpwd_btn);
		ChooseGetPwdActivity choose = next(ChooseGetPwdActivity.class);
		click(choose, R.id.shouji_btn);
		GetPwdActivity pwd = next(GetPwdActivity.class);
		click(pwd, R.id.btn_getpwd_code);
		assertEquals("手机号不能为空！", lastToast());
		fill(pwd, R.id.et_getpwd_tel, "13800000008");
		click(pwd, R.id.btn_getpwd_code);
		waitUntil("the code step", () -> pwd.findViewById(R.id.second_ll).getVisibility() == View.VISIBLE);
		fill(pwd, R.id.et_getpwd_code, "000000");
		// No button is tapped: the code is checked as soon as it is entered.
		toast("验证码错误");
		fill(pwd, R.id.et_getpwd_code, smsCode("13800000008"));
		toast("验证成功");
		fill(pwd, R.id.et_new_pwd, "found456", R.id.et_new_pwd_ok, "found456");
		click(pwd, R.id.btn_getpwd_ok);
		// A finished reset closes the screen. The chooser stays open, so the shop branch starts
		// from it.
		waitUntil("the reset", pwd::isFinishing);

		click(choose, R.id.shouji_btn_shop);
		GetPwdShopActivity shop = next(GetPwdShopActivity.class);
		fill(shop, R.id.et_getpwd_tel, "13800000005");
		click(shop, R.id.btn_getpwd_code);
		waitUntil("the code step", () -> shop.findViewById(R.id.second_ll).getVisibility() == View.VISIBLE);
		fill(shop, R.id.et_getpwd_code, smsCode("13800000005"), R.id.et_new_pwd, "shop789", R.id.et_new_pwd_ok, "shop789");
		click(shop, R.id.btn_getpwd_ok);
		waitUntil("the reset", shop::isFinishing);
		assertEquals("密码修改成功", lastToast());

		// The recovered password works on the login screen opened at the start.
		logIn(login, "13800000008", "found456");
		next(ReadInformsActivity.class);
	}

	@Test
	public void aLostPasswordsCodeSentToTheEmailIsAccepted() throws Exception {
		click(loginScreen(), R.id.forgetpwd_btn);
		click(next(ChooseGetPwdActivity.class), R.id.youxiang_btn);
		GetPwdActivity pwd = next(GetPwdActivity.class);
		fill(pwd, R.id.et_getpwd_tel, "13800001106", R.id.et_getpwd_email, "realname@mail.example");
		click(pwd, R.id.btn_getpwd_code);
		waitUntil("the code step", () -> pwd.findViewById(R.id.second_ll).getVisibility() == View.VISIBLE);
		// The code for the e-mail route is logged under the e-mail address, not the phone.
		fill(pwd, R.id.et_getpwd_code, smsCode("realname@mail.example"));
		toast("验证成功");
	}

	@Test
	public void mergeWithTheShopAccountThenSwitchToIt() {
		View mine = mine(start("13800000005", "merge123", MainActivity3.class));
		tap(mine.findViewById(R.id.shop_logout_btn));
		ShopOrCardGetValidateCodeActivity merge = next(ShopOrCardGetValidateCodeActivity.class);
		// Waits until the account check finishes before the trade password is entered.
		waitUntil("the accounts check", () -> !((ProgressLinearLayout) merge.findViewById(R.id.ProgressLinearLayout)).isProgress());
		fill(merge, R.id.edit_pass, "111111");
		click(merge, R.id.shop_logout_btn);
		toast("交易密码错误");
		fill(merge, R.id.edit_pass, "246810");
		click(merge, R.id.shop_logout_btn);
		// A correct trade password still needs the confirm dialog before the merge is done.
		confirm();
		waitUntil("the merge page to close", merge::isFinishing);
		// After the merge, the same button in "mine" opens the shop console instead of the merge
		// page.
		ShopActivity shop = toShop(mine);
		assertEquals("赵记小铺", text(shop, R.id.shop_title_tv));
		// In the console, this button returns to the member home while the member card id stays
		// set.
		click(shop, R.id.shop_logout_btn); // 邻郎商城
		next(MainActivity3.class);
		assertEquals(1003, CommonUtil.getVipId(shop));
	}

	@Test
	public void switchFromMemberToShopAndBack() {
		ShopActivity shop = toShop(mine(start("13800000006", "switch123", MainActivity3.class)));
		assertEquals("钱氏茶庄", text(shop, R.id.shop_title_tv));
		click(shop, R.id.shop_logout_btn);
		next(MainActivity3.class);
		assertEquals(1004, CommonUtil.getVipId(shop));
	}

	@Test
	public void logOutInMine() {
		MainActivity3 main = start("13800000001", "abc123", MainActivity3.class);
		tap(mine(main).findViewById(R.id.logout_btn));
		confirm();
		next(LoginActivity.class);
		// Logging out clears the saved card id to -1 and empties the saved login name.
		assertEquals(-1, CommonUtil.getVipId(main));
		assertEquals("", ShopSP.getShopLoginName(main));
	}

	@Test
	public void logOutOfTheShopConsole() {
		ShopActivity shop = toShop(mine(start("13800000006", "switch123", MainActivity3.class)));
		click(shop, R.id.logout_btn);
		confirm();
		next(MainActivity3.class);
		assertEquals("", ShopSP.getShopLoginName(shop));
	}

	@Test
	public void checkForAnUpdate() {
		// The splash is opened without setting a saved login.
		open(SplashActivity.class, new Intent(app(), SplashActivity.class));
		tap(mine(next(MainActivity3.class)).findViewById(R.id.set));
		SetActivity set = next(SetActivity.class);
		click(set, R.id.ll_vesion);
		toast("已是最新版本！");
		String apk = "http://app.service.example/download/app-3.3.0.apk";
		// The Backend's state is shared between tests, so the newer version is always restored to
		// the old one in finally.
		Backend.publishVersion("3.3.0", apk, "新增扫码点餐");
		try {
			click(set, R.id.ll_vesion);
			waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
			View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
			assertTrue(texts(dialog).contains("新增扫码点餐") && texts(dialog).contains("3.3.0"));
			ArrayList<View> update = new ArrayList<>();
			dialog.findViewsWithText(update, "立即更新", View.FIND_VIEWS_WITH_TEXT);
			tap(update.get(0));
			// "立即更新" opens a view intent whose data is the published download address.
			assertEquals(apk, shadowOf(app()).getNextStartedActivity().getDataString());
		} finally {
			Backend.publishVersion("3.2.0", "http://app.service.example/download/app-3.2.0.apk", "当前版本");
		}
	}

	@Test
	public void theStartBindsTheCardForPush() {
		MainActivity3 main = start("13800000001", "abc123", MainActivity3.class);
		// Push binding happens in the background after the start, so the test polls until card
		// 1001 is recorded.
		waitUntil("the push binding", () -> PushSP.isThisCardId(main, 1001));
	}
}
