package com.solnerio.app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.solnerio.app.Screens;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.shop.wallet.ShopWalletStoresActivity;
import com.tencent.smtt.sdk.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Backend;

/** A shop applies to become a 里长 (申请成为市场经理). */
@RunWith(RobolectricTestRunner.class)
public class ApplyToBeAreaManagerTest {

	/** No live screen starts the application (its hosts are a never-called method and a menu no screen opens). */
	private static ShopApplyToBeLiZhangctivity apply() {
		return Screens.open(ShopApplyToBeLiZhangctivity.class, new Intent(Screens.app(), ShopApplyToBeLiZhangctivity.class));
	}

	/** Picks radius row pos in the popup, then the map picker: pressed at point (or its location fix when null). */
	private static void fill(ShopApplyToBeLiZhangctivity apply, int pos, LatLng point) {
		Screens.waitUntil("the radius list", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		Console.row((AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView2), pos);
		Screens.click(apply, R.id.view_select_prod);
		SeleBmapPointActivity map = Screens.next(SeleBmapPointActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		if (point != null) // a long press on the map: the geocoder names the point by its coordinates
			ReflectionHelpers.<BaiduMap.OnMapLongClickListener>getField(((MapView) map.findViewById(R.id.bmapView)).getMap(),
					"mapLongClickListener").onMapLongClick(point);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Screens.click(map, R.id.button2);
		Console.result(apply, map);
	}

	@Test
	public void applyToBecomeAnAreaManagerPayingTheAnnualFee() {
		Console.open("s13800000002", "shop123");
		ShopApplyToBeLiZhangctivity apply = apply();
		Console.dialogButton("费用为200.0元", DialogInterface.BUTTON_POSITIVE);
		Console.toast("已成功缴费");
		Screens.click(apply, R.id.imageView1);
		Console.toast("请填写申请社区");
		Screens.click(apply, R.id.view_select_radius);
		fill(apply, 0, new LatLng(30.27, 120.14));
		Console.shows(apply, "2.0里");
		Console.shows(apply, "30.270000,120.140000");
		Console.type(apply, R.id.editText1, "文三社区");
		Screens.click(apply, R.id.imageView1);
		Console.toast("申请成功");
		assertTrue(apply.isFinishing());

		// again: the fee now paid, the radius list opens at once; the stored application is waiting for review
		ShopApplyToBeLiZhangctivity again = apply();
		fill(again, 1, null);
		Console.type(again, R.id.editText1, "文三社区");
		Screens.click(again, R.id.imageView1);
		Console.toast("您已提交申请，请等待审核");
	}

	@Test
	public void aShopShortOfTheFeeTopsUpItsMoney() {
		Console.open("s13800002305", "shop123");
		apply();
		Console.dialogButton("费用为", DialogInterface.BUTTON_POSITIVE);
		Console.dialogButton("余额不足", DialogInterface.BUTTON_POSITIVE);
		ShopWalletStoresActivity top = Screens.next(ShopWalletStoresActivity.class);
		Screens.click(top, R.id.btn_update); // 转储说明: the offline-transfer instructions page
		assertEquals("https", Uri.parse(((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webView1)).getUrl()).getScheme());
		EditText money = (EditText) top.findViewById(R.id.editText1);
		money.setText("45.678"); // the field keeps two decimals, and so does the amount paid
		assertEquals("45.67", money.getText().toString());
		assertEquals(45.67, (double) ReflectionHelpers.getField(top, "money"), 0);
		Screens.click(top, R.id.button1); // 招商银行, the first way
		Console.toast("支付失败"); // the pay stand-in answers unpaid
		assertTrue(Backend.lastRequest("getCMBWapData.action").startsWith("https "));
		assertTrue(top.isFinishing());
	}

	@Test
	public void aTopUpPaysOnceTheAskedPermissionsAreGranted() {
		Console.open("s13800002305", "shop123");
		ShopWalletStoresActivity top = Screens.open(ShopWalletStoresActivity.class, new Intent(Screens.app(), ShopWalletStoresActivity.class));
		String[] asked = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked);
		((EditText) top.findViewById(R.id.editText1)).setText("45");
		Screens.click(top, R.id.button1); // 招商银行 needs the phone and storage permissions, which the system asks for
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		top.onRequestPermissionsResult(1002, asked, new int[] { 0, 0 }); // the person allows both
		Console.toast("支付失败"); // the pay stand-in answers unpaid
		assertTrue(top.isFinishing());
	}
}
