// Stand-in for the app's backend: member side of tab 1 — real-name check and verification, food shops a member
// recommends (flavour regions, recommend with photos, my list, edit), tea-ticket points, large-transfer top-ups.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static stubserver.Backend.ROUTES;
import static stubserver.Backend.store;

final class MemberApi {
	private MemberApi() {
	}

	/** Text fields of a recommended shop as the recommend/edit screens send them (ownermobile is kept as sjmobile). */
	private static final String[] SHOP_FIELDS = { "sjname", "sjaddress", "videourl",
			"fwshengname", "fwshiname", "fwxianname", "uscc", "dcmobile", "sjmobile", "xkzdate",
			"yyzzdate", "time1", "time2", "time3", "time4" };
	private static final String[] SHOP_IDS = { "shengid", "shiid", "xianid", "fwshengid", "fwshiid", "fwxianid" };
	/** Photo fields: the door photo (one file) and the photo groups. */
	private static final String[] SHOP_PHOTOS = { "sjdpxurl", "xkzhengurl", "yyzzurl", "honorurl", "sjdpurl" };

	static void register() {
		ROUTES.put("ms/CheckMemberAuthServlet", r -> PayApi.withMember(r, m -> Json.l(m, "isauth") == 1
				? Json.env(0, "已实名认证", null)
				: Json.env(2, Json.l(m, "isauth") == 2 ? "实名认证审核中" : "您还未实名，需要先进行实名认证！", null)));
		ROUTES.put("ms/FSJListServlet", MemberApi::flavours);
		ROUTES.put("ms/YKTJSJServlet", MemberApi::recommend);
		ROUTES.put("menu/ListOfMyTJDP", MemberApi::myRecommended);
		ROUTES.put("menu/XGMyTJDPServlet", MemberApi::editRecommended);
		ROUTES.put("zm/UpdateLZInfoServlet", MemberApi::realName);
		ROUTES.put("zm/CheckTeaIntergralServlet", r -> PayApi.withMember(r, m -> Json.ok(Json.obj("teaIntegral",
				Json.d(m, "teaIntegral")))));
		ROUTES.put("AddTlargefundApplet", MemberApi::largeTransfer);
	}

	/** type 1: the flavour regions (风味圈) for the recommend screen, pageSize a page. */
	private static Object flavours(Backend.Req r) {
		if (r.num("type", -1) != 1)
			return Json.fail("暂不支持该类型");
		return Json.ok(ShopApi.paged(store.all("flavours"), r.num("page", 1), r.num("pageSize", 12)));
	}

	private static void fill(JsonObject row, Backend.Req r) {
		for (String k : SHOP_FIELDS)
			if (r.p.containsKey(k))
				row.addProperty(k, r.str(k));
		if (r.p.containsKey("ownermobile"))
			row.addProperty("sjmobile", r.str("ownermobile"));
		for (String k : SHOP_IDS)
			if (r.p.containsKey(k))
				row.addProperty(k, r.lng(k, 0));
		for (String k : new String[] { "latitude", "longitude" })
			if (r.has(k))
				row.addProperty(k, r.dbl(k, 0));
		for (String k : SHOP_PHOTOS) {
			String urls = Backend.saveUploads(r, k);
			if (!urls.isEmpty())
				row.addProperty(k, urls);
			else if (!row.has(k))
				row.addProperty(k, "");
		}
	}

	/**
	 * A member recommends a food shop (multipart). Name and address are needed; when a shop of that name at that
	 * address was already recommended the reply is flat 3 (ask), and ttd=3 submits anyway.
	 */
	private static Object recommend(Backend.Req r) throws Exception {
		return PayApi.withMember(r, m -> {
			if (Json.l(m, "isauth") != 1)
				return Json.env(2, "您还未实名，需要先进行实名认证！", null);
			if (r.str("sjname").isEmpty() || r.str("sjaddress").isEmpty())
				return Json.fail("请填写商家名称和地址");
			boolean dup = !store.where("recommendedShops", s -> Json.s(s, "sjname").equals(r.str("sjname"))
					&& Json.s(s, "sjaddress").equals(r.str("sjaddress"))).isEmpty();
			if (dup && r.num("ttd", 0) != 3)
				return Json.env(3, "该商家已被推荐过，是否继续提交？", null);
			JsonObject row = Json.obj("cardid", Json.l(m, "id"), "planstate", 1, "createtime", Store.now());
			fill(row, r);
			store.insert("recommendedShops", "id", row);
			row.addProperty("sjdpid", Json.l(row, "id"));
			return Json.env(0, "推荐成功，等待审核", null);
		});
	}

	/** The logged-in member's recommended shops, newest first. */
	private static Object myRecommended(Backend.Req r) throws Exception {
		return PayApi.withMember(r, m -> {
			List<JsonObject> rows = store.where("recommendedShops", s -> Json.l(s, "cardid") == Json.l(m, "id"));
			rows.sort(Comparator.comparingLong((JsonObject s) -> Json.l(s, "id")).reversed());
			return Json.ok(ShopApi.paged(rows, r.num("page", 1), r.num("pageSize", 10)));
		});
	}

	/** Edits one of the member's recommended shops (multipart, sjdpid); new photos replace a group. */
	private static Object editRecommended(Backend.Req r) throws Exception {
		return PayApi.withMember(r, m -> {
			JsonObject row = store.find("recommendedShops", "id", r.str("sjdpid"));
			if (row == null || Json.l(row, "cardid") != Json.l(m, "id"))
				return Json.fail("店铺不存在");
			if (r.p.containsKey("sjname") && r.str("sjname").isEmpty())
				return Json.fail("请填写商家名称");
			fill(row, r);
			row.addProperty("planstate", r.num("planstate", 2));
			return Json.env(0, "修改成功", null);
		});
	}

	/** Mainland ID number: 18 characters with the ISO 7064 check character. */
	static boolean validIdCard(String id) {
		if (id == null || !id.matches("\\d{17}[\\dXx]"))
			return false;
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (id.charAt(i) - '0') * w[i];
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/**
	 * Real-name verification (multipart): mobile, idCard, faren and the two ID photos image1/image2. A valid ID
	 * number with both photos verifies the logged-in account's phone, member and shop alike: isauth 1.
	 */
	private static Object realName(Backend.Req r) {
		JsonObject a = r.account();
		if (a == null)
			return Json.relogin();
		if (!Json.s(a, "mobile").equals(r.str("mobile")))
			return Json.fail("手机号与账号不符");
		JsonObject m = AccountApi.memberByPhone(r.str("mobile")), s = AccountApi.shopByPhone(r.str("mobile"));
		if (r.str("faren").isEmpty())
			return Json.fail("请输入真实姓名");
		if (!validIdCard(r.str("idCard")))
			return Json.fail("身份证号码有误");
		String front = Backend.saveUploads(r, "image1"), back = Backend.saveUploads(r, "image2");
		if (front.isEmpty() || back.isEmpty())
			return Json.fail("请上传身份证正反面照片");
		for (JsonObject acc : new JsonObject[] { m, s }) {
			if (acc == null)
				continue;
			acc.addProperty("isauth", 1);
			acc.addProperty("realname", r.str("faren"));
			acc.addProperty("card", r.str("idCard").toUpperCase());
			acc.addProperty("idcardurl1", front);
			acc.addProperty("idcardurl2", back);
		}
		return Json.env(0, "实名认证成功", null);
	}

	/** A large bank transfer to be checked by staff: kept as an application, the wallet is not credited. */
	private static Object largeTransfer(Backend.Req r) {
		double amount = r.dbl("amount", 0);
		if (amount < 10)
			return Json.fail("一次的储值金额不能低于10元");
		JsonObject a = r.account();
		if (a == null)
			return Json.relogin();
		if (!r.str("mobile").equals(Json.s(a, "mobile")))
			return Json.fail("手机号与账号不符");
		if (r.str("content").replace(",", "").trim().isEmpty())
			return Json.fail("请填写付款人和转账银行");
		store.insert("largeTransfers", "id", Json.obj("mobile", r.str("mobile"), "amount", PayApi.round2(amount),
				"content", r.str("content"), "state", 0, "createtime", Store.now()));
		return Json.env(0, "提交成功，请等待工作人员核实到账", null);
	}
}
