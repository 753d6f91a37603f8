/*
 * Tests of tab 1's scanner that use a made-up camera frame: scan() draws a QR code of the given
 * text into a blank preview buffer and hands it to the shadow camera's preview callback, and each
 * test then follows the screen the text leads to. In these tests, shop links open
 * DianpumaidanActivity, the recharge link opens ChapiaochongzhiActivity, and the other texts open
 * SuyuanmaChaXunactivity. The recharge test shows that a logged-out scan gets a login toast
 * instead of the recharge screen.
 */
package com.solnerio.app.firstapp;

import static com.solnerio.app.firstapp.Tab1.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solnerio.app.Screens;
import com.solnerio.app.firstapp.brand.SuyuanmaChaXunactivity;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.shop.wallet.ChapiaochongzhiActivity;
import com.tencent.smtt.sdk.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Tab 1's scanner: pay a shop on the spot, recharge with a tea-points code, look up a trace code. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	/** From the start, scans a QR code of text: one landscape NV21 camera preview frame with the code in its middle. */
	private static void scan(String text) throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the scanner's beep
		start().getView().findViewById(R.id.saomiao).performClick();
		CaptureActivity scanner = Screens.next(CaptureActivity.class);
		assertAction("android.content.pm.action.REQUEST_PERMISSIONS"); // the camera, granted already
		// Reaches the scanner's camera through its cameraManager member, so the frame matches the
		// preview size actually set.
		Camera camera = (Camera) field(field(scanner, "cameraManager"), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code's side is two fifths of the shorter edge, for example 192 for a 640x480
		// preview.
		int w = size.width, h = size.height, side = Math.min(w, h) * 2 / 5;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// An NV21 frame holds w*h luma bytes followed by w*h/2 chroma bytes, so 640x480 needs
		// 460800 bytes. Filling every byte with 255 makes the luma plane white.
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				// Only the luma plane is written, with 0 for dark modules. The offsets (h-side)/2
				// and (w-side)/2 centre the code, for example rows 144 to 335 and columns 224 to
				// 415 for 640x480 with a side of 192.
				frame[((h - side) / 2 + y) * w + (w - side) / 2 + x] = qr.get(x, y) ? 0 : (byte) 255;
			}
		}
		// The single frame is delivered only after the shadow camera reports that the preview has
		// started.
		Screens.waitUntil("the preview", () -> shadowOf(camera).isPreviewing());
		shadowOf(camera).invokePreviewCallback(frame);
	}

	@Test
	public void payAShopOnTheSpot() throws Exception {
		login("13800001105", "buy123");
		scan("http://app.service.example/shop/shopdetail.html?dianpuid=3002");
		DianpumaidanActivity pay = Screens.next(DianpumaidanActivity.class);
		((EditText) pay.findViewById(R.id.edt_jine)).setText("1000");
		// 1000 is more than this account's balance, so the payment is refused.
		assertEquals("余额不足", payFromWallet(pay, "123456"));
		((EditText) pay.findViewById(R.id.edt_jine)).setText("20");
		// With the amount lowered to 20, a wrong password is refused first and the right one then
		// pays.
		assertEquals("交易密码错误", payFromWallet(pay, "999999"));
		assertEquals("支付成功", payFromWallet(pay, "123456"));
	}

	@Test
	public void payAShopAfterClearingTheAmount() throws Exception {
		login("13800001105", "buy123");
		scan("http://app.service.example/shop/shopdetail.html?dianpuid=3002");
		DianpumaidanActivity pay = Screens.next(DianpumaidanActivity.class);
		((EditText) pay.findViewById(R.id.edt_jine)).setText("20");
		((EditText) pay.findViewById(R.id.edt_jine)).setText("");
		((Spinner) pay.findViewById(R.id.spinner1)).setSelection(2);
		((EditText) pay.findViewById(R.id.password)).setText("123456");
		Screens.click(pay, R.id.shop_logout_btn);
		toast("请先输入消费总金额！"); // nothing is charged for the cleared 20
	}

	@Test
	public void payAShopFromALinkWithFurtherParameters() throws Exception {
		login("13800001105", "buy123");
		scan("http://app.service.example/shop/shopdetail.html?dianpuid=3002&from=share");
		// The dianpuid value becomes the whid extra, and the extra from parameter must not change
		// it.
		assertEquals(3002, Screens.next(DianpumaidanActivity.class).getIntent().getLongExtra("whid", 0));
	}

	@Test
	public void rechargeWithATeaPointsCode() throws Exception {
		// A logged-out scan gets a login toast instead of the recharge screen.
		scan("http://app.service.example/recharge?linlangguanid=7");
		toast("您还没有登录，请先登录！");
		login("13800001105", "buy123");
		scan("http://app.service.example/recharge?linlangguanid=7");
		ChapiaochongzhiActivity top = Screens.next(ChapiaochongzhiActivity.class);
		Screens.click(top, R.id.btn_update); // 转储说明: the offline-transfer instructions page
		// The instructions open in a dialog WebView whose URL must use https.
		assertEquals("https", Uri.parse(((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webView1)).getUrl()).getScheme());
		Screens.click(top, R.id.button1);
		toast("请填写储值金额！");
		((EditText) top.findViewById(R.id.editText1)).setText("45.678"); // the field keeps two decimals
		Spinner pay = (Spinner) top.findViewById(R.id.spinner1);
		pay.setSelection(1); // 支付宝: the pay page opens in the browser
		pay.getOnItemSelectedListener().onItemSelected(pay, null, 1, 1);
		Screens.click(top, R.id.button1);
		Uri page = shadowOf(top).getNextStartedActivity().getData();
		assertEquals("https", page.getScheme());
		// 45.678 arrives as 45.67: the third decimal is dropped, not rounded up.
		assertEquals("45.67", page.getQueryParameter("money"));
	}

	@Test
	public void lookUpATraceCode() throws Exception {
		// A plain product barcode still opens the trace screen, which refuses it with a toast.
		scan("6901234567892");
		Screens.next(SuyuanmaChaXunactivity.class);
		toast("请扫描正确的青禾溯源码!");
		scan("SY2026120100000000001");
		SuyuanmaChaXunactivity trace = Screens.next(SuyuanmaChaXunactivity.class);
		assertTrue(Screens.texts(trace.getWindow().getDecorView()).contains("已扫到以下结果"));
	}
}
