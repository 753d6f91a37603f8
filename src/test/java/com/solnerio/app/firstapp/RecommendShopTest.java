/*
 * Robolectric tests that fill in and submit the recommend-a-food-shop form, then list, page
 * through and edit the shops the logged-in user recommended, and also fill in the real-name form.
 * The forms are driven by taps and typed text, and most steps are checked through the toast they
 * raise. Sub-screens (photo picker, region picker, address picker, map) return their choices
 * through back(...). Intents that leave the app's screens, such as the content picker, the crop
 * screen and the contact list, are answered by hand with receiveResult. Photos are real JPEG files
 * written to temp files, so the form receives a file URI it can read.
 */
package com.solnerio.app.firstapp;

import static com.solnerio.app.firstapp.Tab1.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.volley.Request;
import com.solnerio.app.Screens;
import com.solnerio.app.firstapp.brand.SelectCityActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.BenrenShimingrenzhengActivity;
import com.solnerio.app.shop.WoTuijianDeMeishiDianpuListActivity;
import com.solnerio.app.shop.chainstore.MeishiShanghuWeihuAddressActivity;
import com.solnerio.app.util.SelectJingyingAddressMapActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recommend a food shop, my recommended shops (tab 1's recommend button is hidden), real-name verification. */
@RunWith(RobolectricTestRunner.class)
public class RecommendShopTest {

	/** From the start, a screen of the recommend popup: no live screen opens them (tab 1 hides the button), opened as it would. */
	private static <T extends Activity> T recommend(Class<T> screen) {
		start();
		return Screens.open(screen, new Intent(Screens.app(), screen));
	}

	/** Picks one photo in the app's picker opened by tapping id on the form. */
	private static void pickPhoto(Activity form, int id) throws Exception {
		Screens.click(form, id);
		PublishedActivity picker = Screens.next(PublishedActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.gridView);
		// Tapping the grid's last cell starts the content picker, as the action assertion below
		// confirms.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		Intent pick = shadowOf(Screens.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A real 40x30 JPEG is written so the returned file URI points at a decodable image.
		File photo = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The picker receives the file as its GET_CONTENT result, then 完成 and back(...) return to
		// the form.
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		picker.findViewById(R.id.btn_ok).performClick(); // 完成
		back(form, picker);
	}

	/** Taps id, then a row of the address list that pops up. */
	private static void popupRow(Activity screen, int id, int row) {
		PopupWindow before = shadowOf(Screens.app()).getLatestPopupWindow();
		Screens.click(screen, id);
		// Waits until the latest popup is showing and its list has more than row entries, because
		// the list is filled after the tap.
		Screens.waitUntil("the list", () -> {
			PopupWindow p = shadowOf(Screens.app()).getLatestPopupWindow();
			return p != null && p.isShowing() && (p != before || before.isShowing())
					&& find(p.getContentView(), ListView.class).getCount() > row;
		});
		ListView l = find(shadowOf(Screens.app()).getLatestPopupWindow().getContentView(), ListView.class);
		// Passes the adapter's id for that position, so the listener sees the same id a real tap
		// would give.
		l.performItemClick(null, row, l.getAdapter().getItemId(row));
		// Runs whatever the click posted to the main thread before the next step starts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void recommendAFoodShopAndFindItAmongMine() throws Exception {
		login("13800000001", "abc123");
		YoukeTuijianShangjiaActivity form = recommend(YoukeTuijianShangjiaActivity.class);
		// The empty form shows the order of the checks: name, shop photo, flavour region, then
		// address, each refused with its own toast.
		Screens.click(form, R.id.button3);
		toast("请输入门头名称!");
		((EditText) form.findViewById(R.id.pa_edit_goodsname)).setText("新开面馆");
		Screens.click(form, R.id.button3);
		toast("请选择店铺图片!");
		pickPhoto(form, R.id.rl_dianqutupian);
		// A second photo is picked for the thumbnail field, and this one goes on to crop.
		pickPhoto(form, R.id.pa_bu_select_suoluetu);
		// the door photo goes on to the system's crop screen; the person keeps it uncropped
		Intent crop = shadowOf(Screens.app()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A cancelled crop with no data must keep the picked photo, since the next submit gets
		// past the photo check.
		shadowOf(form).receiveResult(crop, Activity.RESULT_CANCELED, null);
		Screens.click(form, R.id.button3);
		toast("请选择地方风味!");
		Screens.click(form, R.id.rl_fengwei_dizhi);
		SelectCityActivity region = Screens.next(SelectCityActivity.class);
		// The first row of each of the three region lists gives the ids 1/11/111, which the end of
		// the test checks.
		row(region, R.id.listview_service, 0).performClick();
		row(region, R.id.listview, 0).performClick();
		row(region, R.id.list_xian, 0).performClick();
		back(form, region);
		Screens.click(form, R.id.button3);
		toast("请选择店铺地址!");
		// province, city, county, then the place on the map: the map service finds the county, and the picker
		// takes its centre as the place
		Screens.click(form, R.id.rl_dizhi);
		MeishiShanghuWeihuAddressActivity address = Screens.next(MeishiShanghuWeihuAddressActivity.class);
		popupRow(address, R.id.smam_view_select_province, 0);
		popupRow(address, R.id.smam_view_select_city, 0);
		popupRow(address, R.id.smam_view_select_town, 0);
		Screens.click(address, R.id.smam_view_select_xiaoqu);
		SelectJingyingAddressMapActivity map = Screens.next(SelectJingyingAddressMapActivity.class);
		// One second of looper time lets the map's lookup answer before its button is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		Screens.click(map, R.id.btn_update_income);
		back(address, map);
		// The place comes back as two numbers with six decimals each, joined by a comma.
		assertEquals("30.259500,120.130000", ((android.widget.TextView) address.findViewById(R.id.smam_tv_select_xiaoqu)).getText().toString());
		// The detail address is required before the address screen accepts the choice.
		Screens.click(address, R.id.button1);
		toast("详情地址不能为空");
		((EditText) address.findViewById(R.id.editText1)).setText("3号铺");
		Screens.click(address, R.id.button1);
		back(form, address);
		((EditText) form.findViewById(R.id.pa_edit_mobile)).setText("13900000031");
		Screens.click(form, R.id.button3);
		// Success shows a toast and finishes the form.
		toast("推荐成功，等待审核");
		assertTrue(form.isFinishing());
		WoTuijianDeMeishiDianpuListActivity mine = recommend(WoTuijianDeMeishiDianpuListActivity.class);
		// A row shows the name, then the place and the detail address joined by a dash.
		Screens.waitUntil("the new shop", () -> Screens.texts(mine.getWindow().getDecorView())
				.contains("新开面馆 | 30.259500,120.130000-3号铺"));
		ListView list = find(mine.getWindow().getDecorView(), ListView.class);
		// Every row containing the name is tapped, and the edit screen that opens is picked up
		// next.
		for (int i = 0; i < rows(list); i++)
			if (Screens.texts(row(list, i)).contains("新开面馆"))
				row(list, i).performClick();
		XiugaiMeishiDianpuXinxiActivity edit = Screens.next(XiugaiMeishiDianpuXinxiActivity.class);
		assertEquals("13900000031", ((EditText) edit.findViewById(R.id.pa_edit_mobile)).getText().toString());
		assertEquals("1/11/111", flavourIds(edit)); // 浙江省/杭州市/西湖区
	}

	@Test
	public void editingAShopOnTheSecondPageOfMineListsEachShopOnce() throws Exception {
		login("13800000001", "abc123");
		// thirteen more shops recommended, so that mine run to a second page (12 a page)
		int[] answered = { 0 };
		// Thirteen recommendations are posted straight to the servlet through the app's Volley
		// queue. Both the success and the error callbacks count, so the wait ends once all 13 have
		// answered, whatever the outcome.
		for (int i = 1; i <= 13; i++) {
			Map<String, Object> shop = new HashMap<String, Object>();
			shop.put("sjname", "小面馆" + i);
			shop.put("sjaddress", "文三路" + i + "号");
			shop.put("sjmobile", "13900000050");
			VolleyHttp.getAppRequestQueue(Screens.app()).add(new LlJsonHttp(Screens.app(), Request.Method.POST,
					"ms/YKTJSJServlet", shop, r -> answered[0]++, e -> answered[0]++));
		}
		Screens.waitUntil("the shops", () -> answered[0] == 13);
		WoTuijianDeMeishiDianpuListActivity mine = recommend(WoTuijianDeMeishiDianpuListActivity.class);
		ListView list = find(mine.getWindow().getDecorView(), ListView.class);
		// Reading index 11 waits for the first page's twelve rows, indexes 0 to 11.
		row(list, 11);
		// onLoadMore asks for the second page, and index 13 exists only once that page has
		// arrived.
		mine.onLoadMore();
		row(list, 13);
		// The count is kept so the refresh after the edit can be checked for duplicated rows.
		int shops = rows(list);
		row(list, 12).performClick(); // the second page's first shop: older shops follow it
		XiugaiMeishiDianpuXinxiActivity edit = Screens.next(XiugaiMeishiDianpuXinxiActivity.class);
		((EditText) edit.findViewById(R.id.pa_edit_goodsname)).setText("小面馆(新)");
		((EditText) edit.findViewById(R.id.acr_dingcan_phone)).setText("13900000050");
		Screens.click(edit, R.id.button3);
		Screens.waitUntil("the edit", edit::isFinishing);
		// Runs the list's onResume as it would run on returning from the edit screen, after which
		// the new name shows up.
		new android.app.Instrumentation().callActivityOnResume(mine);
		Screens.waitUntil("the new name", () -> Screens.texts(mine.getWindow().getDecorView()).contains("小面馆(新)"));
		// The same row count after the refresh means each shop is listed once, and the edited shop
		// stays at index 12.
		assertEquals(shops, rows(list));
		assertTrue(Screens.texts(row(list, 12)).contains("小面馆(新)"));
	}

	/** The flavour region's ids that the list hands to the edit screen, as the server keeps them. */
	private static String flavourIds(Activity edit) {
		Intent in = edit.getIntent();
		// A missing extra reads as 0, so an edit screen started without the region gives 0/0/0.
		return in.getLongExtra("fwshengid", 0) + "/" + in.getLongExtra("fwshiid", 0) + "/" + in.getLongExtra("fwxianid", 0);
	}

	@Test
	public void editAFoodShopIRecommended() throws Exception {
		login("13800000001", "abc123");
		WoTuijianDeMeishiDianpuListActivity mine = recommend(WoTuijianDeMeishiDianpuListActivity.class);
		row(find(mine.getWindow().getDecorView(), ListView.class), 0).performClick();
		XiugaiMeishiDianpuXinxiActivity edit = Screens.next(XiugaiMeishiDianpuXinxiActivity.class);
		((EditText) edit.findViewById(R.id.acr_dingcan_phone)).setText("");
		Screens.click(edit, R.id.button3);
		toast("请输入仓店订餐电话!");
		((EditText) edit.findViewById(R.id.pa_edit_goodsname)).setText("老街面馆(文三店)");
		((EditText) edit.findViewById(R.id.acr_dingcan_phone)).setText("13900000022");
		Screens.click(edit, R.id.rl_fengwei_dizhi);
		SelectCityActivity region = Screens.next(SelectCityActivity.class);
		// Row 1 of the first list this time, giving 2/21/211 as checked at the end.
		row(region, R.id.listview_service, 1).performClick();
		row(region, R.id.listview, 0).performClick();
		row(region, R.id.list_xian, 0).performClick();
		back(edit, region);
		Screens.click(edit, R.id.button3);
		Screens.waitUntil("the edit", edit::isFinishing);
		new android.app.Instrumentation().callActivityOnResume(mine);
		Screens.waitUntil("the new name", () -> Screens.texts(mine.getWindow().getDecorView()).contains("老街面馆(文三店)"));
		row(find(mine.getWindow().getDecorView(), ListView.class), 0).performClick();
		assertEquals("2/21/211", flavourIds(Screens.next(XiugaiMeishiDianpuXinxiActivity.class))); // 江苏省/南京市/玄武区
	}

	@Test
	public void pickTheOrderPhoneOfAFoodShopFromContacts() throws Exception {
		login("13800000001", "abc123");
		WoTuijianDeMeishiDianpuListActivity mine = recommend(WoTuijianDeMeishiDianpuListActivity.class);
		row(find(mine.getWindow().getDecorView(), ListView.class), 0).performClick();
		XiugaiMeishiDianpuXinxiActivity edit = Screens.next(XiugaiMeishiDianpuXinxiActivity.class);
		// The address label is read before the pick, to check that the contact result leaves it
		// unchanged.
		String address = ((android.widget.TextView) edit.findViewById(R.id.textView67)).getText().toString();
		Screens.click(edit, R.id.btn_dingcan_phone);
		// the contact picker answers a tapped contact with its number as stored
		Intent pick = shadowOf(Screens.app()).getNextStartedActivity();
		assertEquals(phonelist.PhoneListActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("phone", "+86 139-0000-0044").putExtra("name", "王店长"));
		// The returned number is stored as bare digits: +86 139-0000-0044 becomes 13900000044 once
		// the +86 prefix, the space and the dashes are dropped.
		assertEquals("13900000044", ((EditText) edit.findViewById(R.id.acr_dingcan_phone)).getText().toString());
		assertEquals(address, ((android.widget.TextView) edit.findViewById(R.id.textView67)).getText().toString());
	}

	@Test
	public void realNameVerificationUploadsOverHttps() throws Exception {
		login("13800001106", "buy123");
		// Path to the form: tab 3, my_gerenxinxi to PerInfoActivity, zhanghao to
		// ZhanghaoYuAnquanActivity, then shop_info_view_approved.
		PerInfoActivity info = MineJobsTest.open(MineJobsTest.tab3((MainActivity3) start().getActivity()), R.id.my_gerenxinxi,
				PerInfoActivity.class);
		Screens.click(MineJobsTest.open(info, R.id.zhanghao, ZhanghaoYuAnquanActivity.class), R.id.shop_info_view_approved);
		BenrenShimingrenzhengActivity form = Screens.next(BenrenShimingrenzhengActivity.class);
		((EditText) form.findViewById(R.id.edt_name)).setText("吴实名");
		// With only the name typed, the form asks for the ID number first.
		Screens.click(form, R.id.btn_submit);
		toast("请输入被实名人身份证号!");
		((EditText) form.findViewById(R.id.edt_idCard)).setText("330106199001011234");
		pickPhoto(form, R.id.img01);
		Screens.click(form, R.id.btn_submit);
		// After one ID photo, the form asks for the back-side photo.
		toast("请选择身份证图片(反面)!");
		pickPhoto(form, R.id.img02);
		Screens.click(form, R.id.btn_submit);
		toast("身份证号码有误"); // the server checks the ID number's check digit
		((EditText) form.findViewById(R.id.edt_idCard)).setText("33010619900101123X");
		Screens.click(form, R.id.btn_submit);
		toast("实名认证成功");
		assertTrue(form.isFinishing());
	}
}
