package com.solnerio.app.shop;

import static org.junit.Assert.assertTrue;

import com.solnerio.app.Screens;
import com.solnerio.app.firstapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 里长's console jobs, from the login through ShopActivity's grid. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleJobsTest {

	private static <T extends android.app.Activity> T grid(int pos, Class<T> screen) {
		Console.item(Console.lizhang(), R.id.gridview, pos);
		return Screens.next(screen);
	}

	@Test
	public void inviteAnAreaManagerAndSeeTheRecord() {
		YaoyuelizhangActivity invite = grid(0, YaoyuelizhangActivity.class);
		Console.type(invite, R.id.et_phone_num, "13900000048");
		Console.type(invite, R.id.et_bei_zhu_ming, "西湖北片");
		Screens.click(invite, R.id.button1);
		Console.toast("邀请已发送");
		assertTrue(invite.isFinishing());

		invite = grid(0, YaoyuelizhangActivity.class);
		Screens.click(invite, R.id.main_header);
		LizhangYaoyueLizhangJiluActivity records = Screens.next(LizhangYaoyueLizhangJiluActivity.class);
		Screens.waitUntil("the invitation", () -> Screens.texts(records.getWindow().getDecorView()).contains("13900000048"));
	}

	@Test
	public void addAMerchantWithItsSmsCode() {
		LizhangAddShopsActivity add = grid(3, LizhangAddShopsActivity.class);
		Console.type(add, R.id.acr_edit_phone, "13800000005");
		Screens.click(add, R.id.btn_huoqu);
		Screens.waitUntil("the code", () -> Screens.texts(add.getWindow().getDecorView()).contains("秒"));
		Console.type(add, R.id.et_yanzhengma, "000000");
		Screens.click(add, R.id.button1);
		Console.toast("验证码错误");
		Console.type(add, R.id.et_yanzhengma, Screens.smsCode("13800000005"));
		Screens.click(add, R.id.button1);
		Console.toast("添加成功");
		assertTrue(add.isFinishing());
	}

	@Test
	public void reviewAMerchantThatAnExecutiveAdded() {
		LizhangAddShopsListActivity merchants = grid(4, LizhangAddShopsListActivity.class);
		Console.rowWith(merchants, R.id.listview_service, "王店主");
		AddshanghuShenheActivity review = Screens.next(AddshanghuShenheActivity.class);
		Screens.click(review, R.id.tongguo);
		Console.toast("请输入审核意见！");
		Console.type(review, R.id.pa_edit_content, "资料齐全");
		Screens.click(review, R.id.tongguo);
		Console.toast("审核通过");
		assertTrue(review.isFinishing());
	}
}
