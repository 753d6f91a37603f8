package com.solnerio.app.firstapp;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.solnerio.app.Screens;
import com.solnerio.app.push.PushSP;
import com.solnerio.app.shop.ShopActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.wode.SetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Session jobs from the program's start: merge and switch accounts, log out, check for an update, push binding. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

	private static MainActivity3 startAs(String name, String pwd) {
		ShopSP.setShopLoginName(Screens.app(), name);
		ShopSP.setShopLoginPass(Screens.app(), pwd);
		ShopSP.setLastLoginInfo(Screens.app(), 1);
		Screens.open(SplashActivity.class, new Intent(Screens.app(), SplashActivity.class));
		return Screens.next(MainActivity3.class);
	}

	/** The "我的" tab. */
	private static View mine(MainActivity3 main) {
		main.mTabHost.setCurrentTab(2);
		main.getSupportFragmentManager().executePendingTransactions();
		return main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
	}

	private static void tap(View v) {
		v.performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static void confirm() {
		Screens.waitUntil("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** "我要卖" of a merged member opens the shop console (which first shows the shop's unread notice). */
	private static ShopActivity toShop(View mine) {
		tap(mine.findViewById(R.id.shop_logout_btn));
		ShopActivity shop = Screens.next(ShopActivity.class);
		assertEquals("店铺公告", AccountJobsTest.text(Screens.next(ReadInformsActivity.class), R.id.title));
		return shop;
	}

	@Test
	public void mergeTheShopAccountThenSwitchToIt() {
		View mine = mine(startAs("13800000005", "merge123"));
		tap(mine.findViewById(R.id.shop_logout_btn));
		ShopOrCardGetValidateCodeActivity merge = Screens.next(ShopOrCardGetValidateCodeActivity.class);
		Screens.waitUntil("the accounts check",
				() -> !((ProgressLinearLayout) merge.findViewById(R.id.ProgressLinearLayout)).isProgress());
		assertEquals("s13800000005", AccountJobsTest.text(merge, R.id.edit_name));
		AccountJobsTest.type(merge, R.id.edit_pass, "111111");
		Screens.click(merge, R.id.shop_logout_btn);
		AccountJobsTest.waitToast("交易密码错误");
		AccountJobsTest.type(merge, R.id.edit_pass, "246810");
		Screens.click(merge, R.id.shop_logout_btn);
		confirm();
		Screens.waitUntil("the merge page to close", merge::isFinishing);
		assertEquals("赵记小铺", AccountJobsTest.text(toShop(mine), R.id.shop_title_tv));
	}

	@Test
	public void switchFromMemberToShopAndBack() {
		ShopActivity shop = toShop(mine(startAs("13800000006", "switch123")));
		assertEquals("钱氏茶庄", AccountJobsTest.text(shop, R.id.shop_title_tv));
		Screens.click(shop, R.id.shop_logout_btn);
		Screens.next(MainActivity3.class);
		assertEquals(1004, CommonUtil.getVipId(shop));
	}

	@Test
	public void logOutOfTheMemberAccount() {
		MainActivity3 main = startAs("13800000001", "abc123");
		tap(mine(main).findViewById(R.id.logout_btn));
		confirm();
		Screens.next(LoginActivity.class);
		assertEquals(-1, CommonUtil.getVipId(main));
		assertEquals("", ShopSP.getShopLoginName(main));
	}

	@Test
	public void logOutOfTheShopConsole() {
		ShopActivity shop = toShop(mine(startAs("13800000006", "switch123")));
		Screens.click(shop, R.id.logout_btn);
		confirm();
		Screens.next(MainActivity3.class);
		assertEquals("", ShopSP.getShopLoginName(shop));
	}

	@Test
	public void checkForAnUpdateFromTheAboutPage() {
		Screens.open(SplashActivity.class, new Intent(Screens.app(), SplashActivity.class));
		tap(mine(Screens.next(MainActivity3.class)).findViewById(R.id.set));
		Screens.click(Screens.next(SetActivity.class), R.id.ll_vesion);
		AccountJobsTest.waitToast("已是最新版本！");
	}

	@Test
	public void theStartBindsTheCardToThePushIds() {
		MainActivity3 main = startAs("13800000001", "abc123");
		Screens.waitUntil("the push binding", () -> PushSP.isThisCardId(main, 1001));
	}
}
