package com.solnerio.app.qrcode;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solnerio.app.Screens;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.qrcode.camera.CameraManager;
import com.solnerio.app.shop.Console;
import com.solnerio.app.shop.ShopActivity;
import com.solnerio.app.shop.order.ErWeiConfirmSingleOrderActivity;
import com.solnerio.app.shop.order.ShopConfirmOrderOperateActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The shop confirms a customer's order by scanning its QR code (ShopActivity "扫一扫", action 1). */
@RunWith(RobolectricTestRunner.class)
public class ScanOrderTest {

	private static Object field(Object o, String name) throws ReflectiveOperationException {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** A preview frame (NV21, the camera's landscape size) that shows a QR code of text in its middle. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		int side = Math.min(width, height) / 2;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] nv21 = new byte[width * height * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
		int left = (width - side) / 2, top = (height - side) / 2;
		for (int y = 0; y < side; y++)
			for (int x = 0; x < side; x++)
				if (qr.get(x, y))
					nv21[(top + y) * width + left + x] = 0;
		return nv21;
	}

	/** "扫一扫" on the console, then the camera sees the QR code of text; returns the screen the scan opens. */
	static ShopConfirmOrderOperateActivity scan(ShopActivity console, String text) throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(beep -> new ShadowMediaPlayer.MediaInfo());
		Screens.click(console, R.id.sao_yi_sao);
		CaptureActivity capture = Screens.next(CaptureActivity.class);
		// the scanner asks for the camera, which the test's device has granted already
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		if (asked != null && asked.getComponent() == null)
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Camera camera = (Camera) field((CameraManager) field(capture, "cameraManager"), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] data = frame(text, size.width, size.height);
		shadowOf(camera).invokePreviewCallback(data);
		Screens.waitUntil("the scanned order", capture::isFinishing);
		return Screens.next(ShopConfirmOrderOperateActivity.class);
	}

	@Test
	public void theShopConfirmsAnOrderByItsQrCode() throws Exception {
		ShopConfirmOrderOperateActivity order = scan(Console.open("s13800000002", "shop123"), "1");
		Console.shows(order, "桂花糕");
		Screens.click(order, R.id.queren);
		ErWeiConfirmSingleOrderActivity done = Screens.next(ErWeiConfirmSingleOrderActivity.class);
		Console.shows(done, "桂花糕");
		Console.shows(done, "储值结算"); // paid from the member's wallet
		Console.shows(done, "08:00-12:00,13:30-21:00");
	}

	@Test
	public void anOrderOfAnotherShopIsNotConfirmed() throws Exception {
		scan(Console.lizhang(), "1");
		Console.toast("无本店铺订单！");
	}
}
