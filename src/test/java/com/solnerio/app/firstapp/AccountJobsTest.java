package com.solnerio.app.firstapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solnerio.app.Screens;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.qrcode.camera.CameraManager;
import com.solnerio.app.shop.JiesuanXuanzezhuolistActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SolnerioHuiyuanXieyiActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Account jobs from the program's start: log in, register, activate a card, find a lost password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/** The login screen that the app opens at the start when the saved login is no longer accepted. */
	static LoginActivity loginScreen() {
		ShopSP.setShopLoginName(Screens.app(), "13800000001");
		ShopSP.setShopLoginPass(Screens.app(), "changed-elsewhere");
		ShopSP.setLastLoginInfo(Screens.app(), 1);
		Screens.open(SplashActivity.class, new Intent(Screens.app(), SplashActivity.class));
		return Screens.next(LoginActivity.class);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void waitToast(String toast) {
		Screens.waitUntil("toast " + toast, () -> toast.equals(Screens.lastToast()));
	}

	/** The login button ignores taps less than 2 s apart; a person's taps here are further apart. */
	static void tapLogin(LoginActivity login) throws ReflectiveOperationException {
		java.lang.reflect.Field last = LoginActivity.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0L);
		Screens.click(login, R.id.login_btn);
	}

	@Test
	public void logInReadTheNoticesAndReachTheMainScreen() throws Exception {
		LoginActivity login = loginScreen();
		tapLogin(login);
		assertEquals("请输入账号！", Screens.lastToast());
		type(login, R.id.editText_name, "13800000007");
		type(login, R.id.editText_pwd, "wrong-pass");
		tapLogin(login);
		waitToast("密码错误");
		type(login, R.id.editText_pwd, "login123");
		tapLogin(login);
		ReadInformsActivity notices = Screens.next(ReadInformsActivity.class);
		assertEquals("平台公告", text(notices, R.id.title));
		Screens.click(notices, R.id.btn_readover);
		Screens.next(MainActivity3.class);
		assertEquals(1005, CommonUtil.getVipId(notices));
	}

	@Test
	public void registerAMemberWithTheSmsCode() {
		Screens.click(loginScreen(), R.id.zhuce);
		CardRegistActivity regist = Screens.next(CardRegistActivity.class);
		type(regist, R.id.acr_edit_phone, "13800000001");
		Screens.click(regist, R.id.btn_huoqu);
		waitToast("该手机号已注册");
		type(regist, R.id.acr_edit_phone, "13900000011");
		type(regist, R.id.acr_edit_pass, "new123");
		type(regist, R.id.acr_edit_re_pass, "new123");
		type(regist, R.id.yaoyue_phone, "13800000001");
		Screens.click(regist, R.id.btn_huoqu);
		Screens.waitUntil("the code", () -> !regist.findViewById(R.id.btn_huoqu).isClickable());
		Screens.click(regist, R.id.button1);
		assertEquals("请先阅读邻郎会员协议!", Screens.lastToast());
		Screens.click(regist, R.id.tv_xieyi);
		Screens.next(SolnerioHuiyuanXieyiActivity.class);
		type(regist, R.id.et_yanzhengma, "000000");
		Screens.click(regist, R.id.button1);
		waitToast("验证码错误");
		type(regist, R.id.et_yanzhengma, Screens.smsCode("13900000011"));
		Screens.click(regist, R.id.button1);
		LoginActivity login = Screens.next(LoginActivity.class);
		assertEquals("13900000011", text(login, R.id.editText_name));
	}

	@Test
	public void aCardAShopOpenedIsActivatedAtTheFirstLogin() throws Exception {
		LoginActivity login = loginScreen();
		type(login, R.id.editText_name, "13800000004");
		type(login, R.id.editText_pwd, "vip123");
		tapLogin(login);
		CheckVipActivity check = Screens.next(CheckVipActivity.class);
		Screens.waitUntil("who opened the card", () -> text(check, R.id.tv_tip_label).contains("邻里小店"));
		Screens.click(check, R.id.btn_check_ok);
		assertEquals("请先阅读会员协议", Screens.lastToast());
		Screens.click(check, R.id.checkBox1);
		Screens.click(check, R.id.btn_check_ok);
		Screens.next(MainActivity3.class);
		assertEquals("激活成功", Screens.lastToast());
	}

	@Test
	public void findALostMemberPasswordBySms() throws Exception {
		LoginActivity login = loginScreen();
		Screens.click(login, R.id.forgetpwd_btn);
		ChooseGetPwdActivity choose = Screens.next(ChooseGetPwdActivity.class);
		Screens.click(choose, R.id.shouji_btn);
		GetPwdActivity pwd = Screens.next(GetPwdActivity.class);
		Screens.click(pwd, R.id.btn_getpwd_code);
		assertEquals("手机号不能为空！", Screens.lastToast());
		type(pwd, R.id.et_getpwd_tel, "13800000008");
		Screens.click(pwd, R.id.btn_getpwd_code);
		Screens.waitUntil("the code step", () -> pwd.findViewById(R.id.second_ll).getVisibility() == View.VISIBLE);
		type(pwd, R.id.et_getpwd_code, "000000");
		waitToast("验证码错误");
		type(pwd, R.id.et_getpwd_code, Screens.smsCode("13800000008"));
		waitToast("验证成功");
		type(pwd, R.id.et_new_pwd, "found456");
		type(pwd, R.id.et_new_pwd_ok, "found456");
		Screens.click(pwd, R.id.btn_getpwd_ok);
		Screens.waitUntil("the reset", pwd::isFinishing);
		type(login, R.id.editText_name, "13800000008");
		type(login, R.id.editText_pwd, "found456");
		tapLogin(login);
		Screens.next(ReadInformsActivity.class);
	}

	@Test
	public void findALostShopPasswordBySms() {
		Screens.click(loginScreen(), R.id.forgetpwd_btn);
		Screens.click(Screens.next(ChooseGetPwdActivity.class), R.id.shouji_btn_shop);
		GetPwdShopActivity pwd = Screens.next(GetPwdShopActivity.class);
		type(pwd, R.id.et_getpwd_tel, "13800000005");
		Screens.click(pwd, R.id.btn_getpwd_code);
		Screens.waitUntil("the code step", () -> pwd.findViewById(R.id.second_ll).getVisibility() == View.VISIBLE);
		type(pwd, R.id.et_getpwd_code, Screens.smsCode("13800000005"));
		type(pwd, R.id.et_new_pwd, "shop789");
		type(pwd, R.id.et_new_pwd_ok, "shop789");
		Screens.click(pwd, R.id.btn_getpwd_ok);
		Screens.waitUntil("the reset", pwd::isFinishing);
		assertTrue(Screens.lastToast(), "密码修改成功".equals(Screens.lastToast()));
	}

	/** A camera preview frame (landscape NV21) that shows a QR code upright on the portrait screen. */
	private static byte[] frameShowing(String text, int width, int height) throws Exception {
		int side = Math.min(width, height) / 2, left = (height - side) / 2, top = (width - side) / 2;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int col = height - 1 - y - left, row = x - top;
				boolean dark = col >= 0 && col < side && row >= 0 && row < side && qr.get(col, row);
				frame[x + y * width] = (byte) (dark ? 16 : 235);
			}
		}
		return frame;
	}

	@Test
	public void registerByScanningAShopsQrCodeAtItsTable() throws Exception {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowMediaPlayer.setMediaInfoProvider(beep -> new ShadowMediaPlayer.MediaInfo());
		Screens.click(loginScreen(), R.id.saomazhuce);
		CaptureActivity scanner = Screens.next(CaptureActivity.class);
		// the scanner asks for the camera (already granted) each time it opens
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
				Shadows.shadowOf(scanner).getNextStartedActivity().getAction());
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scanner.getCameraManager());
		Camera.Size size = camera.getParameters().getPreviewSize();
		Shadows.shadowOf(camera).invokePreviewCallback(frameShowing(
				"http://app.shop.example/servlet/ShareGetCode?type=101&sjdpid=2001&xqfx=999", size.width, size.height));
		CardRegistActivity1 regist = Screens.next(CardRegistActivity1.class);
		type(regist, R.id.acr_edit_phone, "13900000012");
		type(regist, R.id.acr_edit_pass, "scan123");
		type(regist, R.id.acr_edit_re_pass, "scan123");
		Screens.click(regist, R.id.btn_huoqu);
		Screens.waitUntil("the code", () -> !regist.findViewById(R.id.btn_huoqu).isClickable());
		type(regist, R.id.et_yanzhengma, Screens.smsCode("13900000012"));
		Screens.click(regist, R.id.tv_xieyi);
		Screens.next(SolnerioHuiyuanXieyiActivity.class);
		Screens.click(regist, R.id.button1);
		assertEquals("请先选择餐桌！", Screens.lastToast());
		Screens.click(regist, R.id.rl_youhuiquan);
		Intent pick = Shadows.shadowOf(regist).getNextStartedActivityForResult().intent;
		JiesuanXuanzezhuolistActivity tables = Screens.next(JiesuanXuanzezhuolistActivity.class);
		GridView grid = (GridView) tables.findViewById(R.id.gridview);
		Screens.waitUntil("the shop's tables", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 1, 1);
		Shadows.shadowOf(regist).receiveResult(pick, 84, Shadows.shadowOf(tables).getResultIntent());
		assertEquals("2号桌", text(regist, R.id.youhuiquan));
		Screens.click(regist, R.id.button1);
		assertEquals("13900000012", text(Screens.next(LoginActivity.class), R.id.editText_name));
	}
}
