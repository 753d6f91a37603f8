package com.solnerio.app.firstapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solnerio.app.Screens;
import com.solnerio.app.firstapp.brand.SuyuanmaChaXunactivity;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.qrcode.camera.CameraManager;
import com.solnerio.app.shop.wallet.ChapiaochongzhiActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Tab 1's scanner: pay a shop on the spot, recharge with a tea-points code, look up a trace code. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	/** From the start, opens the scanner from tab 1. */
	private static CaptureActivity scanner() {
		// the device can play the scanner's beep
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Screens.open(SplashActivity.class, new Intent(Screens.app(), SplashActivity.class));
		MainActivity3 main = Screens.next(MainActivity3.class);
		Screens.waitUntil("the tab", () -> main.getSupportFragmentManager().executePendingTransactions() || true);
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag());
		tab.getView().findViewById(R.id.saomiao).performClick();
		CaptureActivity scanner = Screens.next(CaptureActivity.class);
		// the scanner asks again for the camera, which the device has granted already
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(Screens.app()).getNextStartedActivity().getAction());
		return scanner;
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Shows the camera a QR code of text: one landscape NV21 preview frame with the code in its middle. */
	static void scan(CaptureActivity scanner, String text) throws Exception {
		Camera camera = (Camera) field((CameraManager) field(scanner, "cameraManager"), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height, side = Math.min(w, h) * 2 / 5;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] frame = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (qr.get(x, y)) {
					frame[(h - side) / 2 * w + y * w + (w - side) / 2 + x] = 0;
				}
			}
		}
		Screens.waitUntil("the scanner to ask for a frame", () -> shadowOf(camera).isPreviewing());
		shadowOf(camera).invokePreviewCallback(frame);
	}

	@Test
	public void payAShopOnTheSpot() throws Exception {
		NearbyShopsTest.login("13800000005", "buy123");
		CaptureActivity scanner = scanner();
		scan(scanner, "http://app.service.example/shop/shopdetail.html?dianpuid=3002");
		DianpumaidanActivity pay = Screens.next(DianpumaidanActivity.class);
		((EditText) pay.findViewById(R.id.edt_jine)).setText("1000");
		assertEquals("余额不足", NearbyShopsTest.payFromWallet(pay, "123456"));
		((EditText) pay.findViewById(R.id.edt_jine)).setText("20");
		assertEquals("交易密码错误", NearbyShopsTest.payFromWallet(pay, "999999"));
		assertEquals("支付成功", NearbyShopsTest.payFromWallet(pay, "123456"));
	}

	@Test
	public void rechargeWithATeaPointsCode() throws Exception {
		CaptureActivity scanner = scanner();
		scan(scanner, "http://app.service.example/recharge?linlangguanid=7");
		Screens.waitUntil("the login reminder", () -> "您还没有登录，请先登录！".equals(Screens.lastToast()));
		NearbyShopsTest.login("13800000005", "buy123");
		scan(scanner(), "http://app.service.example/recharge?linlangguanid=7");
		ChapiaochongzhiActivity recharge = Screens.next(ChapiaochongzhiActivity.class);
		ShadowToast.reset();
		Screens.click(recharge, R.id.button1);
		assertEquals("请填写储值金额！", Screens.lastToast());
	}

	@Test
	public void lookUpATraceCode() throws Exception {
		scan(scanner(), "6901234567892");
		Screens.next(SuyuanmaChaXunactivity.class);
		assertEquals("请扫描正确的青禾溯源码!", Screens.lastToast());
		scan(scanner(), "SY2026120100000000001");
		SuyuanmaChaXunactivity trace = Screens.next(SuyuanmaChaXunactivity.class);
		assertTrue(Screens.texts(trace.getWindow().getDecorView()).contains("已扫到以下结果"));
	}
}
