package com.solnerio.app.firstapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.solnerio.app.Screens;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.BenrenShimingrenzhengActivity;
import com.solnerio.app.shop.WoTuijianDeMeishiDianpuListActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab 1's recommend button: recommend a food shop, my recommended shops, real-name verification. */
@RunWith(RobolectricTestRunner.class)
public class RecommendShopTest {

	/** From the start, taps the tab's recommend button. */
	private static Fragment tapRecommend() {
		Screens.open(SplashActivity.class, new Intent(Screens.app(), SplashActivity.class));
		MainActivity3 main = Screens.next(MainActivity3.class);
		Screens.waitUntil("the tab", () -> main.getSupportFragmentManager().executePendingTransactions() || true);
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag());
		tab.getView().findViewById(R.id.pa_bu_approve).performClick();
		return tab;
	}

	/** The recommend popup (after the real-name check) and one of its buttons. */
	private static void popup(int button) {
		Screens.waitUntil("the popup", () -> shadowOf(Screens.app()).getLatestPopupWindow() != null);
		shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	private static void toast(String text) {
		Screens.waitUntil(text, () -> text.equals(Screens.lastToast()));
		ShadowToast.reset();
	}

	/** Picks one photo in the app's picker opened by tapping id on the form. */
	static void pickPhoto(Activity form, int id) throws Exception {
		Screens.click(form, id);
		PublishedActivity picker = Screens.next(PublishedActivity.class);
		GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		Intent pick = shadowOf(Screens.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		for (View b : Screens.texts(picker.getWindow().getDecorView()).isEmpty() ? new View[0] : all(picker)) {
			if (b instanceof Button && "完成".equals(((Button) b).getText().toString())) {
				b.performClick();
			}
		}
		shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View[] all(Activity a) {
		java.util.List<View> out = new java.util.ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		return out.toArray(new View[0]);
	}

	private static void collect(View v, java.util.List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static <T extends View> T find(View root, Class<T> type) {
		java.util.List<View> out = new java.util.ArrayList<>();
		collect(root, out);
		for (View v : out) {
			if (type.isInstance(v)) {
				return type.cast(v);
			}
		}
		return null;
	}

	/** Taps id, then the row of the address list that the tap pops up. */
	private static void popupRow(Activity screen, int id, int row) {
		android.widget.PopupWindow before = shadowOf(Screens.app()).getLatestPopupWindow();
		Screens.click(screen, id);
		Screens.waitUntil("the list", () -> shadowOf(Screens.app()).getLatestPopupWindow() != null
				&& shadowOf(Screens.app()).getLatestPopupWindow().isShowing()
				&& (shadowOf(Screens.app()).getLatestPopupWindow() != before || before.isShowing())
				&& find(shadowOf(Screens.app()).getLatestPopupWindow().getContentView(), ListView.class).getCount() > row);
		ListView l = find(shadowOf(Screens.app()).getLatestPopupWindow().getContentView(), ListView.class);
		l.performItemClick(null, row, l.getAdapter().getItemId(row));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A row of one of the screen's lists (after its headers). */
	private static void listRow(Activity screen, int listId, int row) {
		ListView l = (ListView) screen.findViewById(listId);
		Screens.waitUntil("the rows", () -> l.getAdapter() != null && l.getAdapter().getCount() > l.getHeaderViewsCount() + row);
		l.getAdapter().getView(l.getHeaderViewsCount() + row, null, l).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result of a finished sub-screen back to the screen that started it. */
	private static void back(Activity screen, Activity sub) {
		Screens.waitUntil("the choice", sub::isFinishing);
		shadowOf(screen).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void recommendAFoodShopUpToItsPlaceOnTheMap() throws Exception {
		NearbyShopsTest.login("13800000001", "abc123");
		tapRecommend();
		popup(R.id.button4);
		YoukeTuijianShangjiaActivity form = Screens.next(YoukeTuijianShangjiaActivity.class);
		Screens.click(form, R.id.button3);
		toast("请输入门头名称!");
		((EditText) form.findViewById(R.id.pa_edit_goodsname)).setText("新开面馆");
		Screens.click(form, R.id.button3);
		toast("请选择店铺图片!");
		pickPhoto(form, R.id.rl_dianqutupian);
		pickPhoto(form, R.id.pa_bu_select_suoluetu);
		// the door photo goes on to the system's crop screen; the person keeps it uncropped
		Intent crop = shadowOf(Screens.app()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(form).receiveResult(crop, Activity.RESULT_CANCELED, null);
		Screens.click(form, R.id.button3);
		toast("请选择地方风味!");
		// the flavour's region: province, city, county
		Screens.click(form, R.id.rl_fengwei_dizhi);
		com.solnerio.app.firstapp.brand.SelectCityActivity region = Screens.next(com.solnerio.app.firstapp.brand.SelectCityActivity.class);
		listRow(region, R.id.listview_service, 0);
		listRow(region, R.id.listview, 0);
		listRow(region, R.id.list_xian, 0);
		back(form, region);
		Screens.click(form, R.id.button3);
		toast("请选择店铺地址!");
		// the shop's address: province, city, county, then the place on the map (which needs the map service)
		Screens.click(form, R.id.rl_dizhi);
		com.solnerio.app.shop.chainstore.MeishiShanghuWeihuAddressActivity address = Screens.next(
				com.solnerio.app.shop.chainstore.MeishiShanghuWeihuAddressActivity.class);
		popupRow(address, R.id.smam_view_select_province, 0);
		popupRow(address, R.id.smam_view_select_city, 0);
		popupRow(address, R.id.smam_view_select_town, 0);
		Screens.click(address, R.id.smam_view_select_xiaoqu);
		Screens.next(com.solnerio.app.util.SelectJingyingAddressMapActivity.class);
	}

	@Test
	public void recommendingNeedsALoginAndARealName() {
		tapRecommend();
		Screens.next(LoginActivity.class);
		NearbyShopsTest.login("13800000005", "buy123");
		tapRecommend();
		Screens.waitUntil("the real-name dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Screens.next(BenrenShimingrenzhengActivity.class);
	}

	@Test
	public void editAFoodShopIRecommended() {
		NearbyShopsTest.login("13800000001", "abc123");
		tapRecommend();
		popup(R.id.button3);
		WoTuijianDeMeishiDianpuListActivity mine = Screens.next(WoTuijianDeMeishiDianpuListActivity.class);
		Screens.waitUntil("my shops", () -> Screens.texts(mine.getWindow().getDecorView()).contains("老街面馆"));
		ListView l = find(mine.getWindow().getDecorView(), ListView.class);
		l.getAdapter().getView(l.getHeaderViewsCount(), null, l).performClick();
		XiugaiMeishiDianpuXinxiActivity edit = Screens.next(XiugaiMeishiDianpuXinxiActivity.class);
		((EditText) edit.findViewById(R.id.acr_dingcan_phone)).setText("");
		Screens.click(edit, R.id.button3);
		toast("请输入仓店订餐电话!");
		((EditText) edit.findViewById(R.id.pa_edit_goodsname)).setText("老街面馆(文三店)");
		((EditText) edit.findViewById(R.id.acr_dingcan_phone)).setText("13900000022");
		Screens.click(edit, R.id.button3);
		Screens.waitUntil("the edit", () -> edit.isFinishing());
		new android.app.Instrumentation().callActivityOnResume(mine);
		Screens.waitUntil("the new name", () -> Screens.texts(mine.getWindow().getDecorView()).contains("老街面馆(文三店)"));
	}

	@Test
	public void realNameVerification() throws Exception {
		NearbyShopsTest.login("13800000005", "buy123");
		tapRecommend();
		Screens.waitUntil("the real-name dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		BenrenShimingrenzhengActivity form = Screens.next(BenrenShimingrenzhengActivity.class);
		((EditText) form.findViewById(R.id.edt_name)).setText("王买家");
		Screens.click(form, R.id.btn_submit);
		toast("请输入被实名人身份证号!");
		((EditText) form.findViewById(R.id.edt_idCard)).setText("330106199001011234");
		pickPhoto(form, R.id.img01);
		Screens.click(form, R.id.btn_submit);
		toast("请选择身份证图片(反面)!");
		pickPhoto(form, R.id.img02);
		Screens.click(form, R.id.btn_submit);
		// every field passed: the form uploads to an https address, which the stand-in (http only) cannot take
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, Screens.lastToast());
	}
}
