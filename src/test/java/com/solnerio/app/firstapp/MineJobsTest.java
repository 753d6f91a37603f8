package com.solnerio.app.firstapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.solnerio.app.Screens;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.shop.shopinfo.ShopInfoShowEQActivity;
import com.solnerio.app.shop.shopinfo.ToldFriendsActivity;
import com.solnerio.app.shop.order.DaijiedanOrderActivity;
import com.solnerio.app.shop.order.ShopOrderConfirmActivity;
import com.solnerio.app.shop.order.ShopOrderSubscribeActivity;
import com.solnerio.app.shop.order.SudiOrderDetailActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.wode.HongbaoDetailActivity;
import com.solnerio.app.wode.HongbaoTypeListActivity;
import com.solnerio.app.wode.HuiYuanCollectActivity;
import com.solnerio.app.wode.HuiYuanFindFunActivity;
import com.solnerio.app.wode.HuiyuanHongbaoTotalActivity;
import com.solnerio.app.wode.HuiYuanFindFunDetailActivity;
import com.solnerio.app.wode.LiJiTouSuActivity;
import com.solnerio.app.wode.CardOrderActivity;
import com.solnerio.app.wode.MyQianBaoActivity;
import com.solnerio.app.wode.Page1;
import com.solnerio.app.wode.Page3;
import com.solnerio.app.wode.SetActivity;
import com.solnerio.app.wode.YiWanJieXiangQingActivity;
import com.solnerio.app.wode.YuYueOrderActivity;
import com.solnerio.app.wode.YuYuePage2;
import com.solnerio.app.wode.YuYueXinXiAcitivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Tab 3 "我的": the member's own pages, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	/** Logs in through the login screen and opens tab 3 of MainActivity3. */
	static MyFragment2 mine(String phone, String password) throws Exception {
		// the login button ignores a tap within 2 s of the last one, also of one in an earlier test (static state)
		java.lang.reflect.Field last = LoginActivity.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, 0);
		MainActivity3 main = Screens.open(MainActivity3.class, Screens.login(phone, password));
		main.mTabHost.setCurrentTab(2);
		main.getSupportFragmentManager().executePendingTransactions();
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag());
		return (MyFragment2) tab;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void tap(Fragment tab, int id) {
		tab.getView().findViewById(id).performClick();
	}

	/** The view with this id in the window shown last (a popup or a dialog). */
	static View inTopWindow(int id) {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View v = windows.get(i).findViewById(id);
			if (v != null)
				return v;
		}
		throw new AssertionError("no view " + id + " in a window");
	}

	@Test
	public void mySummaryShowsBalancePointsAndVerification() throws Exception {
		final MyFragment2 mine = mine("13800000001", "abc123");
		Screens.waitUntil("the balance", () -> text(mine.getView(), R.id.chuzhi).startsWith("¥"));
		assertEquals("¥500.00元", text(mine.getView(), R.id.chuzhi));
		assertEquals("200", text(mine.getView(), R.id.my_jifen_tv));
		assertEquals("已实名认证", text(mine.getView(), R.id.textView6));
		assertEquals("张小明", text(mine.getView(), R.id.my_name_tv));
	}

	@Test
	public void aPickedImageBecomesMyAvatar() throws Exception {
		final MyFragment2 mine = mine("13800000001", "abc123");
		tap(mine, R.id.header_iv);
		inTopWindow(R.id.button1).performClick();
		pickImage(mine.getActivity());
		Screens.waitUntil("the uploaded avatar", () -> CommonUtil.getVipHeadURL(mine.getActivity()).endsWith(".jpg"));
		ImageView header = (ImageView) mine.getView().findViewById(R.id.header_iv);
		assertTrue(((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == 8);
	}

	@Test
	public void myProfileNicknameQrCodeAndTellAFriend() throws Exception {
		final MyFragment2 mine = mine("13800000031", "abc123");
		tap(mine, R.id.my_gerenxinxi);
		PerInfoActivity info = Screens.next(PerInfoActivity.class);
		Screens.click(info, R.id.relativeLayout12);
		ShopInfoShowEQActivity qr = Screens.next(ShopInfoShowEQActivity.class);
		assertTrue(qr.getIntent().getStringExtra("menpai").contains("qianyueid="));
		assertTrue(((ImageView) qr.findViewById(R.id.imageView1)).getDrawable() != null);
		Screens.click(info, R.id.feedback);
		assertTrue(Screens.texts(Screens.next(ToldFriendsActivity.class).getWindow().getDecorView()).contains("扫描二维码下载"));
		Screens.click(info, R.id.zhanghao);
		final ZhanghaoYuAnquanActivity account = Screens.next(ZhanghaoYuAnquanActivity.class);
		Screens.waitUntil("my nickname", () -> text(account.getWindow().getDecorView(), R.id.textView2).equals("陈钱包"));
		Screens.click(account, R.id.ap_view_nick);
		ChangeNameActivity name = Screens.next(ChangeNameActivity.class);
		((EditText) name.findViewById(R.id.et_name)).setText("陈小钱");
		Screens.click(name, R.id.btn_change_name_ok);
		Screens.waitUntil("the change", () -> name.isFinishing());
		assertEquals("修改成功！", Screens.lastToast());
		Screens.click(info, R.id.zhanghao);
		final ZhanghaoYuAnquanActivity again = Screens.next(ZhanghaoYuAnquanActivity.class);
		Screens.waitUntil("the new nickname", () -> text(again.getWindow().getDecorView(), R.id.textView2).equals("陈小钱"));
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void aNewLoginPasswordWithAnSmsCode() throws Exception {
		final MyFragment2 mine = mine("13800000034", "abc123");
		tap(mine, R.id.my_gerenxinxi);
		PerInfoActivity info = Screens.next(PerInfoActivity.class);
		Screens.click(info, R.id.mima);
		XiugaidengluzhifumimaActivity code = Screens.next(XiugaidengluzhifumimaActivity.class);
		Screens.click(code, R.id.button1);
		assertEquals("请输入验证码", Screens.lastToast());
		newCode(code, R.id.btn_select_phone, "13800000034");
		type(code, R.id.et_phone_num, "000000".equals(Screens.smsCode("13800000034")) ? "111111" : "000000");
		Screens.click(code, R.id.button1);
		final ChangePwdActivity wrong = Screens.next(ChangePwdActivity.class);
		type(wrong, R.id.et_new_pwd, "abc");
		type(wrong, R.id.et_new_pwd_ok, "abc");
		Screens.click(wrong, R.id.btn_change_pwd_ok);
		assertEquals("密码长度不能小于6位！", Screens.lastToast());
		type(wrong, R.id.et_new_pwd, "abc456");
		type(wrong, R.id.et_new_pwd_ok, "abc456");
		Screens.click(wrong, R.id.btn_change_pwd_ok);
		Screens.waitUntil("the refusal", () -> "验证码错误".equals(Screens.lastToast()));

		type(code, R.id.et_phone_num, Screens.smsCode("13800000034"));
		Screens.click(code, R.id.button1);
		final ChangePwdActivity change = Screens.next(ChangePwdActivity.class);
		type(change, R.id.et_new_pwd, "abc456");
		type(change, R.id.et_new_pwd_ok, "abc456");
		Screens.click(change, R.id.btn_change_pwd_ok);
		Screens.waitUntil("the change", () -> change.isFinishing());
		assertEquals("密码修改成功", Screens.lastToast());
	}

	@Test
	public void aNewEmailThenANewPhoneWithCodes() throws Exception {
		final MyFragment2 mine = mine("13800000035", "abc123");
		tap(mine, R.id.my_gerenxinxi);
		PerInfoActivity info = Screens.next(PerInfoActivity.class);
		Screens.click(info, R.id.zhanghao);
		final ZhanghaoYuAnquanActivity account = Screens.next(ZhanghaoYuAnquanActivity.class);
		Screens.waitUntil("my e-mail", () -> text(account.getWindow().getDecorView(), R.id.textView4).equals("safe@mail.example"));

		Screens.click(account, R.id.ap_view_email);
		final ChangeEmailActivity email = Screens.next(ChangeEmailActivity.class);
		assertEquals("safe@mail.example", text(email.getWindow().getDecorView(), R.id.tv_cur_email));
		String telCode = newCode(email, R.id.btn_gettel_code, "13800000035");
		type(email, R.id.et_tel_code, telCode);
		type(email, R.id.et_new_email, "safe2@mail.example");
		String mailCode = newCode(email, R.id.btn_check_email, "safe2@mail.example");
		type(email, R.id.et_email_code, mailCode.equals("000000") ? "111111" : "000000");
		Screens.click(email, R.id.btn_change_ok);
		Screens.waitUntil("the refusal", () -> "邮箱验证码错误".equals(Screens.lastToast()));
		type(email, R.id.et_email_code, mailCode);
		Screens.click(email, R.id.btn_change_ok);
		Screens.waitUntil("the new e-mail", () -> email.isFinishing());
		assertEquals("邮箱修改成功", Screens.lastToast());

		Screens.click(info, R.id.zhanghao);
		final ZhanghaoYuAnquanActivity again = Screens.next(ZhanghaoYuAnquanActivity.class);
		Screens.waitUntil("my new e-mail", () -> text(again.getWindow().getDecorView(), R.id.textView4).equals("safe2@mail.example"));
		Screens.click(again, R.id.ap_view_tel);
		final ChangeTelActivity tel = Screens.next(ChangeTelActivity.class);
		type(tel, R.id.et_email_code, newCode(tel, R.id.btn_getemail_code, "safe2@mail.example"));
		type(tel, R.id.et_new_tel, "13800000036");
		type(tel, R.id.et_tel_code, newCode(tel, R.id.btn_gettel_code, "13800000036"));
		Screens.click(tel, R.id.btn_change_ok);
		Screens.waitUntil("the new phone", () -> tel.isFinishing());
		assertEquals("手机号修改成功", Screens.lastToast());
	}

	/** In the picker that host opened: "+", a small image from the gallery, "完成"; the result goes back to host. */
	static void pickImage(Activity host) throws Exception {
		PublishedActivity picker = Screens.next(PublishedActivity.class);
		ViewGroup page = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		((GridView) page.getChildAt(1)).performItemClick(null, 0, 0);
		File image = new File(picker.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(image)));
		((ViewGroup) page.getChildAt(0)).getChildAt(2).performClick();
		shadowOf(host).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void feedbackWithAPicture() throws Exception {
		MyFragment2 mine = mine("13800000001", "abc123");
		tap(mine, R.id.my_gerenxinxi);
		Screens.click(Screens.next(PerInfoActivity.class), R.id.kefu);
		final FeedbackActivity feedback = Screens.next(FeedbackActivity.class);
		Screens.click(feedback, R.id.main_header);
		assertEquals("请输入反馈内容", Screens.lastToast());
		type(feedback, R.id.editText1, "付款页面加载慢");
		Screens.click(feedback, R.id.main_header);
		assertEquals("请先选择反馈图片!", Screens.lastToast());
		Screens.click(feedback, R.id.rl_dianqutupian);
		pickImage(feedback);
		assertEquals("已选择1张", text(feedback.getWindow().getDecorView(), R.id.textView70));
		Screens.click(feedback, R.id.main_header);
		Screens.waitUntil("the feedback to go", () -> feedback.isFinishing());
		assertEquals("感谢您的反馈", Screens.lastToast());
	}

	static MyQianBaoActivity wallet(String phone) throws Exception {
		tap(mine(phone, "abc123"), R.id.my_qianbao);
		final MyQianBaoActivity wallet = Screens.next(MyQianBaoActivity.class);
		Screens.waitUntil("the balance", () -> text(wallet.getWindow().getDecorView(), R.id.textView2).startsWith("¥"));
		return wallet;
	}

	@Test
	public void myWalletShowsBalanceAndRedPackets() throws Exception {
		MyQianBaoActivity wallet = wallet("13800000001");
		assertEquals("¥500.00元", text(wallet.getWindow().getDecorView(), R.id.textView2));
		assertEquals("15.5", text(wallet.getWindow().getDecorView(), R.id.textView201));
	}

	@Test
	public void aTopUpGoesToThePayGatewayUnpaid() throws Exception {
		MyQianBaoActivity wallet = wallet("13800000001");
		Screens.click(wallet, R.id.view_stores);
		HuiYuanWalletStoresActivity stores = Screens.next(HuiYuanWalletStoresActivity.class);
		type(stores, R.id.editText1, "5");
		Screens.click(stores, R.id.button1);
		assertEquals("一次的储值金额不能低于10元", Screens.lastToast());
		type(stores, R.id.editText1, "50");
		Screens.click(stores, R.id.button1);
		Intent browser = shadowOf(stores).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.pay-gateway.example/getCMBWapData.action?money=50.0&type=0&paysrc=0&mobile=13800000001",
				browser.getDataString());
	}

	@Test
	public void aTransferToMyShopWithinTheBalanceShowsInMyTransactions() throws Exception {
		MyQianBaoActivity wallet = wallet("13800000031");
		Screens.click(wallet, R.id.view_zhuanchu_shop);
		final HuiYuanZhuanChuToShopActivity transfer = Screens.next(HuiYuanZhuanChuToShopActivity.class);
		final View page = transfer.getWindow().getDecorView();
		Screens.waitUntil("the balance", () -> !text(page, R.id.TextView031).isEmpty());
		final double before = Double.parseDouble(text(page, R.id.TextView031));
		type(transfer, R.id.editTextMessage0, String.valueOf(before + 1));
		assertEquals("输入的金额不能超过您当前储值总额", Screens.lastToast());
		assertEquals("", text(page, R.id.editTextMessage0));
		type(transfer, R.id.editTextMessage0, "20");
		Screens.click(transfer, R.id.shop_logout_btn);
		Screens.waitUntil("the new balance", () -> Double.parseDouble(text(page, R.id.TextView031)) == before - 20);
		assertEquals("转出成功", Screens.lastToast());

		Screens.click(wallet, R.id.view_store_detail);
		HuiYuanFindFunActivity funds = Screens.next(HuiYuanFindFunActivity.class);
		final ListView list = rows(funds);
		assertTrue(Screens.texts(list).matches("下拉刷新 \\| 转出到店铺 \\| .* \\| -20.0 \\| .*"));
		clickRow(list, 0);
		final HuiYuanFindFunDetailActivity detail = Screens.next(HuiYuanFindFunDetailActivity.class);
		Screens.waitUntil("the detail", () -> Screens.texts(detail.getWindow().getDecorView()).contains("收款方姓名：陈记小铺"));
	}

	/** The screen's list (id listview_service) once it shows rows. */
	static ListView rows(Activity screen) {
		return rows(screen.getWindow().getDecorView());
	}

	static ListView rows(View screen) {
		final ListView list = (ListView) (screen.findViewById(R.id.listview_service) != null
				? screen.findViewById(R.id.listview_service) : screen.findViewById(R.id.listView));
		Screens.waitUntil("the rows", () -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return list;
	}

	static void clickRow(ListView list, int row) {
		list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).performClick();
	}

	@Test
	public void myRedPacketsByKindAndOneInDetail() throws Exception {
		MyQianBaoActivity wallet = wallet("13800000001");
		Screens.click(wallet, R.id.view_hongbao);
		final HuiyuanHongbaoTotalActivity total = Screens.next(HuiyuanHongbaoTotalActivity.class);
		Screens.waitUntil("the total", () -> text(total.getWindow().getDecorView(), R.id.total_hongbao_tv).equals("¥15.5"));
		Screens.click(total, R.id.button1);
		ListView list = rows(Screens.next(HongbaoTypeListActivity.class));
		assertTrue(Screens.texts(list).startsWith("10.00 | 现金红包 | 2026-01-05 10:00:00"));
		clickRow(list, 0);
		final HongbaoDetailActivity detail = Screens.next(HongbaoDetailActivity.class);
		Screens.waitUntil("the detail", () -> Screens.texts(detail.getWindow().getDecorView()).contains("发红包者：邻里小店"));
	}

	/** The list of the order tab (a fragment of the pager) of this class. */
	static ListView orders(HuiYuanCollectActivity collect, Class<?> tab) {
		for (Fragment f : collect.getSupportFragmentManager().getFragments())
			if (tab.isInstance(f))
				return rows(f.getView());
		throw new AssertionError("no tab " + tab.getSimpleName());
	}

	/** Opens the first order of the list, presses the detail's button, confirms, and waits for the answer. */
	static void actOnFirstOrder(ListView list, String answer) {
		clickRow(list, 0);
		SudiOrderDetailActivity detail = Screens.next(SudiOrderDetailActivity.class);
		Screens.click(detail, R.id.btn_buy_lizhang);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.waitUntil(answer, () -> answer.equals(Screens.lastToast()));
	}

	@Test
	public void myOrdersCancelledAndReceived() throws Exception {
		tap(mine("13800000031", "abc123"), R.id.my_shoucang);
		HuiYuanCollectActivity collect = Screens.next(HuiYuanCollectActivity.class);
		ListView waiting = orders(collect, DaijiedanOrderActivity.class);
		assertTrue(Screens.texts(waiting).contains("龙井茶"));
		actOnFirstOrder(waiting, "取消成功");
		Screens.click(collect, R.id.putaway_daipeisong);
		ListView sent = orders(collect, ShopOrderSubscribeActivity.class);
		assertTrue(Screens.texts(sent).contains("笋干"));
		actOnFirstOrder(sent, "确认收货成功");
		Screens.click(collect, R.id.putaway_yiwanjie);
		assertTrue(Screens.texts(orders(collect, ShopOrderConfirmActivity.class)).contains("龙井茶"));
	}

	/** Clicks the n-th appointment row of the page's list (its view_item where it has one) and opens it. */
	static YuYueOrderActivity appointment(View page, int n) {
		final ListView list = (ListView) page.findViewById(R.id.listView);
		Screens.waitUntil("the appointments", () -> list.getAdapter() != null && Screens.texts(list).contains("会员价"));
		for (int i = 0, seen = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (Screens.texts(row).contains("会员价") && seen++ == n) {
				(row.findViewById(R.id.view_item) != null ? row.findViewById(R.id.view_item) : row).performClick();
				return Screens.next(YuYueOrderActivity.class);
			}
		}
		throw new AssertionError("no appointment " + n);
	}

	static void confirmDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void myAppointmentsRefusedComplainedAndWithdrawn() throws Exception {
		tap(mine("13800000031", "abc123"), R.id.my_yuyue);
		YuYueXinXiAcitivity list = Screens.next(YuYueXinXiAcitivity.class);
		final YuYueOrderActivity refuse = appointment(list.getWindow().getDecorView(), 0);
		Screens.click(refuse, R.id.quxiao);
		Screens.click(refuse, R.id.tijiao);
		assertEquals("请选择取消订单原因！", Screens.lastToast());
		Screens.click(refuse, R.id.btn1);
		Screens.click(refuse, R.id.tijiao);
		confirmDialog();
		Screens.waitUntil("the refusal", () -> refuse.isFinishing());
		assertEquals("订单已取消", Screens.lastToast());

		YuYueOrderActivity complain = appointment(list.getWindow().getDecorView(), 1);
		Screens.click(complain, R.id.tousu);
		final LiJiTouSuActivity form = Screens.next(LiJiTouSuActivity.class);
		ViewGroup page = (ViewGroup) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) page.getChildAt(3)).setText("到店后说没有这项服务");
		page.getChildAt(4).performClick();
		Screens.waitUntil("the complaint", () -> form.isFinishing());
		assertEquals("投诉成功", Screens.lastToast());
		shadowOf(complain).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertTrue(complain.isFinishing());

		Screens.click(list, R.id.main_textview2);
		final YuYueOrderActivity withdraw = appointment(page(list, YuYuePage2.class), 0);
		Screens.waitUntil("the complaint", () -> Screens.texts(withdraw.getWindow().getDecorView()).contains("到店后说没有这项服务"));
		Screens.click(withdraw, R.id.chesu);
		confirmDialog();
		Screens.waitUntil("the withdrawal", () -> withdraw.isFinishing());
		assertEquals("撤诉成功！", Screens.lastToast());
	}

	/** The view of the screen's page (a framework fragment) of this class. */
	static View page(Activity screen, Class<?> page) {
		for (android.app.Fragment f : screen.getFragmentManager().getFragments())
			if (page.isInstance(f))
				return f.getView();
		throw new AssertionError("no page " + page.getSimpleName());
	}

	/** The list's first row (its view_item where it has one) once the list shows rows. */
	static View firstItem(View page) {
		ListView list = rows(page);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		return row.findViewById(R.id.view_item) != null ? row.findViewById(R.id.view_item) : row;
	}

	@Test
	public void myConsumptionRecordsOneInDetailAMissedOneDeleted() throws Exception {
		tap(mine("13800000001", "abc123"), R.id.my_xiaofei);
		final CardOrderActivity records = Screens.next(CardOrderActivity.class);
		firstItem(page(records, Page1.class)).performClick();
		final YiWanJieXiangQingActivity detail = Screens.next(YiWanJieXiangQingActivity.class);
		Screens.waitUntil("the detail", () -> Screens.texts(detail.getWindow().getDecorView()).contains("桂花糕到店自取"));
		Screens.click(records, R.id.tv_3);
		View missed = firstItem(page(records, Page3.class));
		assertTrue(Screens.texts(missed).contains("桂花糕到店自取"));
		shadowOf(missed).getOnLongClickListener().onLongClick(missed);
		confirmDialog();
		final ListView list = (ListView) page(records, Page3.class).findViewById(R.id.listView);
		Screens.waitUntil("the deletion", () -> !Screens.texts(list).contains("桂花糕到店自取"));
	}

	@Test
	public void applyToOpenAShop() throws Exception {
		tap(mine("13800000045", "abc123"), R.id.shop_logout_btn);
		final HuiYuanApplyForShopActivity apply = Screens.next(HuiYuanApplyForShopActivity.class);
		Screens.waitUntil("my ID number", () -> text(apply.getWindow().getDecorView(), R.id.editText2).equals("110101199205064519"));
		Screens.click(apply, R.id.textView2);
		assertEquals("会员身份证姓名不能为空！", Screens.lastToast());
		type(apply, R.id.hyafs_edit_shoper_name, "郑开店");
		type(apply, R.id.hyafs_edit_shop_name, "郑记茶庄");
		Screens.click(apply, R.id.textView2);
		Screens.waitUntil("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("店铺申请成功"));
		assertEquals(2, CommonUtil.getVipMarking(apply));
	}

	@Test
	public void shareTheAppAsText() throws Exception {
		MyFragment2 mine = mine("13800000001", "abc123");
		tap(mine, R.id.gaosupengyou);
		Intent chooser = shadowOf(mine.getActivity()).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("下载地址：http://app.example"));
	}

	@Test
	public void settingsCheckTheVersionAndTellAFriend() throws Exception {
		tap(mine("13800000001", "abc123"), R.id.set);
		SetActivity set = Screens.next(SetActivity.class);
		Screens.click(set, R.id.ll_vesion);
		Screens.waitUntil("the version check", () -> "已是最新版本！".equals(Screens.lastToast()));
		Screens.click(set, R.id.feedback);
		Screens.next(ToldFriendsActivity.class);
	}

	@Test
	public void notLoggedInTheMemberPagesAskForALogin() throws Exception {
		MainActivity3 main = Screens.open(MainActivity3.class, new Intent(Screens.app(), MainActivity3.class));
		main.mTabHost.setCurrentTab(2);
		main.getSupportFragmentManager().executePendingTransactions();
		MyFragment2 mine = (MyFragment2) main.getSupportFragmentManager().findFragmentByTag(main.mTabHost.getCurrentTabTag());
		assertEquals(View.GONE, mine.getView().findViewById(R.id.alreadyLogin).getVisibility());
		tap(mine, R.id.my_gerenxinxi);
		PerInfoActivity info = Screens.next(PerInfoActivity.class);
		Screens.click(info, R.id.mima);
		Screens.next(LoginActivity.class);
	}

	/** Clicks the button that asks for a code and waits for a new code to this phone or e-mail. */
	static String newCode(Activity screen, int button, final String to) {
		final String before = lastCode(to);
		Screens.click(screen, button);
		Screens.waitUntil("a code to " + to, () -> lastCode(to) != null && !lastCode(to).equals(before));
		return lastCode(to);
	}

	private static String lastCode(String to) {
		try {
			return Screens.smsCode(to);
		} catch (AssertionError e) {
			return null;
		}
	}
}
