// Stand-in for the app's backend: the shop / 里长 console, shop side — inviting a 里长 and the invitation records,
// the shop's info hub (details, 里长 application state, agent upgrade, goodwill score), 里长 area upkeep, applying
// to become a 里长 (radius price, annual fee), bank card, phone, e-mail, login and trade passwords, unified passwords.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import static stubserver.Backend.ROUTES;
import static stubserver.Backend.store;

final class ConsoleApi {
	private ConsoleApi() {
	}

	/** The exact wording the console screens compare against for the one-minute code interval. */
	static final String TOO_SOON = "获取验证码时间间隔不能小于一分钟!";

	static void register() {
		ROUTES.put("shop/InviteLiZhangServlet", ConsoleApi::invite);
		ROUTES.put("lizhang/LizhangManageApply", ConsoleApi::invitations);
		ROUTES.put("shop/TChannelnodeServlet", ConsoleApi::shopInfo);
		ROUTES.put("shop/LoadApplyLiZhangByQianYueIdServlet", ConsoleApi::applyState);
		ROUTES.put("part/StoreUpgradeStatusServlet", ConsoleApi::upgradeState);
		ROUTES.put("part/TPromoteApplicationServlet", ConsoleApi::upgradeApply);
		ROUTES.put("shop/ChlBasicHonourServlet", ConsoleApi::honour);
		ROUTES.put("lizhang/LiZhangManageArea", ConsoleApi::area);
		ROUTES.put("shop/LoadTMRadiusPriceServlet", r -> Json.ok(store.table("lizhangRadius")));
		ROUTES.put("shop/ApplyLiZhangServlet", ConsoleApi::applyLizhang);
		ROUTES.put("shop/ChlCardSpriceServlet", ConsoleApi::annualFee);
		ROUTES.put("shop/ChlBankDatumServlet", ConsoleApi::bankDatum);
		ROUTES.put("shop/UpdateBankCardServlet", ConsoleApi::bankCode);
		ROUTES.put("shop/MyBankNameServlet", r -> branches(r, ""));
		ROUTES.put("shop/BankLikeServlet", r -> branches(r, r.str("content")));
		ROUTES.put("shop/UpdateBankCardSuServlet", ConsoleApi::newBankCard);
		ROUTES.put("shop/UpdateMobileServlet", ConsoleApi::mobileCode);
		ROUTES.put("shop/UpdateMoblezxServlet", ConsoleApi::mobileSet);
		ROUTES.put("shop/UpdateEmailServlet", ConsoleApi::emailCode);
		ROUTES.put("shop/UpdateEmailzxServlet", ConsoleApi::emailSet);
		ROUTES.put("shop/UpdateLogPwdServlet", ConsoleApi::loginPassword);
		ROUTES.put("shop/UpdateDealServlet", ConsoleApi::tradePasswordCode);
		ROUTES.put("shop/UpdateDelalPwdServlet", ConsoleApi::tradePasswordSet);
		ROUTES.put("shop/ChlUnitePwdServlet", ConsoleApi::unitePasswords);
	}

	interface ShopOp {
		Object on(JsonObject shop) throws Exception;
	}

	/**
	 * The logged-in shop account; when the request names a shop (qianYueId / qianyueid) it must be that one.
	 * Otherwise flat 99.
	 */
	static Object withShop(Backend.Req r, ShopOp op) throws Exception {
		JsonObject s = CommerceApi.shop(r);
		if (s == null)
			return Json.relogin();
		for (String k : new String[] { "qianYueId", "qianyueid" })
			if (r.has(k) && r.lng(k, 0) > 0 && !Store.same(s.get("qianYueId"), r.str(k)))
				return Json.relogin();
		return op.on(s);
	}

	/** A code to the shop's phone (checkMarking 0) or e-mail (1); flat 2 TOO_SOON within a minute. */
	static JsonObject codeTo(JsonObject shop, int checkMarking) {
		String to = checkMarking == 1 ? Json.s(shop, "email") : Json.s(shop, "mobile");
		if (to.isEmpty())
			return Json.fail(checkMarking == 1 ? "您还没有绑定邮箱" : "您还没有绑定手机");
		JsonObject res = AccountApi.sendCodeTo(to);
		if (Json.l(res, "flat") == 2)
			return Json.env(2, TOO_SOON, null);
		return res;
	}

	/** True for the last code sent to the shop's phone or e-mail; spent when it matches. */
	static boolean shopCode(JsonObject shop, String code) {
		return Backend.checkCode(Json.s(shop, "mobile"), code, true) || Backend.checkCode(Json.s(shop, "email"), code, true);
	}

	static JsonObject lizhangInfoOf(JsonObject shop) {
		return store.find("lizhangInfo", "qianyueid", Json.s(shop, "qianYueId"));
	}

	// ---- inviting a 里长 ---------------------------------------------------------------------------------

	/**
	 * A 里长 invites the owner of mobile to become a 里长: a new invitation (邀请中) with an SMS to that phone; an
	 * open invitation to the same phone only takes the new note.
	 */
	private static Object invite(Backend.Req r) throws Exception {
		return withShop(r, s -> {
			if (Json.l(s, "islizhang") != 1)
				return Json.fail("您还不是里长，不能邀请");
			String phone = r.str("mobile");
			if (!phone.matches("1\\d{10}"))
				return Json.fail("请输入正确手机号");
			if (phone.equals(Json.s(s, "mobile")))
				return Json.fail("不能邀请自己");
			JsonObject invitee = AccountApi.shopByPhone(phone);
			if (invitee != null && Json.l(invitee, "islizhang") == 1)
				return Json.fail("该用户已是里长");
			for (JsonObject i : store.where("lizhangInvites", i -> Json.l(i, "inviter") == Json.l(s, "qianYueId")
					&& Json.s(i, "MOBILE").equals(phone)))
				if (Json.l(i, "EXAMSTATE") == 5 || Json.l(i, "EXAMSTATE") == 6) {
					if (r.has("applycontent"))
						i.addProperty("applycontent", r.str("applycontent"));
					return Json.env(0, "邀请已发送", null);
				}
			JsonObject res = AccountApi.sendCodeTo(phone);
			if (Json.l(res, "flat") == 2)
				return Json.env(2, TOO_SOON, null);
			JsonObject info = lizhangInfoOf(s);
			store.insert("lizhangInvites", "id", Json.obj("inviter", Json.l(s, "qianYueId"), "NAME",
					invitee == null ? "" : Json.s(invitee, "faren"), "MOBILE", phone, "mobile", phone, "EXAMSTATE", 5,
					"XIAOQUNAME", info == null ? "" : Json.s(info, "xiaoquName"), "applycontent",
					r.str("applycontent"), "createtime", Store.now()));
			return Json.env(0, "邀请已发送", null);
		});
	}

	private static Object invitations(Backend.Req r) throws Exception {
		return withShop(r, s -> {
			List<JsonObject> rows = store.where("lizhangInvites", i -> Json.l(i, "inviter") == Json.l(s, "qianYueId"));
			rows.sort(Comparator.comparingLong((JsonObject i) -> Json.l(i, "id")).reversed());
			return Json.ok(ShopApi.paged(rows, r.num("page", 1), 10));
		});
	}

	// ---- info hub -----------------------------------------------------------------------------------

	/** Average review score of the shop's stores (5 with no reviews) and its number of trades. */
	private static double[] score(JsonObject shop) {
		double sum = 0, n = 0, trades = 0;
		for (JsonObject st : store.where("stores", st -> Store.same(st.get("qianYueId"), Json.s(shop, "qianYueId")))) {
			trades += Json.d(st, "tradecount");
			for (JsonObject c : store.where("comments", c -> Store.same(c.get("whid"), Json.s(st, "whid")))) {
				sum += Json.d(c, "score");
				n++;
			}
		}
		return new double[] { n == 0 ? 5 : Math.round(sum / n * 10) / 10.0, trades };
	}

	private static Object shopInfo(Backend.Req r) throws Exception {
		return withShop(r, s -> Json.ok(Json.obj("chlName", Json.s(s, "chlname"), "curmone", Json.d(s, "money"),
				"freeMoney", Json.d(s, "freezeMoney"), "account", Json.d(s, "pledgeMoney"), "pledgeMoney",
				Json.d(s, "pledgeMoney"), "state", 1, "isauth", Json.l(s, "isauth"), "chlGrade", score(s)[0],
				"brandId", Json.l(s, "brandId"), "businessimgurl", Json.s(s, "businessimgurl"), "licenseImgurl",
				Json.s(s, "licenseImgurl"), "desccribe", Json.s(s, "desccribe"), "returnpledge",
				Json.s(s, "returnpledge"), "menpai", Json.l(s, "qianYueId"), "numberSky", 0)));
	}

	static JsonObject latestApply(JsonObject shop) {
		JsonObject last = null;
		for (JsonObject a : store.where("lizhangApplies", a -> Json.l(a, "qianyueid") == Json.l(shop, "qianYueId")))
			if (last == null || Json.l(a, "id") > Json.l(last, "id"))
				last = a;
		return last;
	}

	/** The shop's latest 里长 application: none flat 2; waiting 0; approved 4; turned down 3. */
	private static Object applyState(Backend.Req r) throws Exception {
		return withShop(r, s -> {
			JsonObject a = latestApply(s);
			if (a == null)
				return Json.env(2, "您还没有申请里长", null);
			int state = (int) Json.l(a, "examstate");
			return Json.env(state == 1 ? 4 : state == 2 ? 3 : 0, state == 1 ? "审核通过" : state == 2 ? "已驳回" : "待审核",
					a.deepCopy());
		});
	}

	/** The agent-upgrade application: state -2 none, 0 approved, 1 turned down (remark), 2 waiting. */
	private static Object upgradeState(Backend.Req r) throws Exception {
		return withShop(r, s -> Json.ok(Json.obj("state", s.has("upgradeState") ? Json.l(s, "upgradeState") : -2,
				"remark", Json.s(s, "upgradeRemark"))));
	}

	private static Object upgradeApply(Backend.Req r) throws Exception {
		return withShop(r, s -> {
			long st = s.has("upgradeState") ? Json.l(s, "upgradeState") : -2;
			if (st == 2)
				return Json.fail("您已提交申请，请等待审核");
			if (st == 0)
				return Json.fail("您已是三级代理");
			s.addProperty("upgradeState", 2);
			s.addProperty("upgradeRemark", "");
			return Json.env(0, "申请已提交，请等待审核", null);
		});
	}

	/** Goodwill: grade from the reviews of the shop's stores, honour from its trades. */
	private static Object honour(Backend.Req r) throws Exception {
		return withShop(r, s -> {
			double[] sc = score(s);
			return Json.ok(Json.obj("brandId", Json.l(s, "brandId"), "chlGrade", sc[0], "chlHonour", (long) sc[1],
					"chlDescription", (int) Math.round(sc[0]), "fwAttitude", (int) Math.round(sc[0]),
					"businessimgurl", Json.s(s, "businessimgurl"), "licenseImgurl", Json.s(s, "licenseImgurl")));
		});
	}

	// ---- 里长 area ----------------------------------------------------------------------------------

	private static JsonObject areaView(JsonObject l) {
		return Json.obj("ID", Json.l(l, "id"), "QIANYUEID", Json.l(l, "qianyueid"), "NAME", Json.s(l, "name"), "MOBILE",
				Json.s(l, "mobile"), "XIAOQUNAME", Json.s(l, "xiaoquName"), "ADDRESS", Json.s(l, "address"),
				"WORKADDRESS", Json.s(l, "workAddress"), "WORKLONGITUDE", Json.d(l, "workLongitude"), "WORKLATITUDE",
				Json.d(l, "workLatitude"), "XPOINT", Json.d(l, "xpoint"), "YPOINT", Json.d(l, "ypoint"), "REDUCEURL",
				Json.s(l, "reduceUrl"), "IMAGESURL", Json.s(l, "imagesUrl"), "trademark", Json.s(l, "trademark"), "SHENGID",
				Json.l(l, "shengId"), "CITYID", Json.l(l, "cityId"), "XIANID", Json.l(l, "xianId"));
	}

	/**
	 * Without act: the logged-in 里长's areas (datas, pageSize a page, default 10). Multipart with lizhangInfoId and
	 * act: 1 business address and position, 3 the main picture (reduceUrl), 4 the pictures (imagesUrl, trademark).
	 */
	private static Object area(Backend.Req r) throws Exception {
		return withShop(r, s -> {
			if (!r.has("act")) {
				List<JsonObject> rows = store.where("lizhangInfo", l -> Json.l(l, "qianyueid") == Json.l(s, "qianYueId"));
				JsonArray a = new JsonArray();
				for (JsonObject l : Store.page(rows, r.num("page", 1), r.num("pageSize", 10)))
					a.add(areaView(l));
				return Json.ok(Json.obj("datas", a, "totalPage", Store.totalPages(rows.size(), r.num("pageSize", 10))));
			}
			JsonObject l = store.find("lizhangInfo", "id", r.str("lizhangInfoId"));
			if (l == null || Json.l(l, "qianyueid") != Json.l(s, "qianYueId"))
				return Json.fail("区域不存在");
			switch (r.num("act", 0)) {
			case 1:
				if (r.str("workAddress").isEmpty() || !r.has("workLongitude") || !r.has("workLatitude"))
					return Json.fail("请选择经营地址");
				l.addProperty("workAddress", r.str("workAddress"));
				l.addProperty("workLongitude", r.dbl("workLongitude", 0));
				l.addProperty("workLatitude", r.dbl("workLatitude", 0));
				break;
			case 3: {
				String u = Backend.saveUploads(r, "reduceUrl");
				if (u.isEmpty())
					return Json.fail("请选择图片");
				l.addProperty("reduceUrl", u.split(",")[0]);
				break;
			}
			case 4: {
				String u = Backend.saveUploads(r, "imagesUrl"), t = Backend.saveUploads(r, "trademark");
				if (u.isEmpty() && t.isEmpty())
					return Json.fail("请选择图片");
				if (!u.isEmpty())
					l.addProperty("imagesUrl", u);
				if (!t.isEmpty())
					l.addProperty("trademark", t);
				break;
			}
			default:
				return Json.fail("未知操作");
			}
			return Json.env(0, "修改成功", null);
		});
	}

	/**
	 * Landmarks of a 里长 area (lizhangInfoId, or productId from the mall; all without either). With name: the
	 * area's 里长 adds one, or renames landmark id.
	 */
	static Object landmarks(Backend.Req r) throws Exception {
		String area = r.has("lizhangInfoId") ? r.str("lizhangInfoId") : r.str("productId");
		if (!r.has("name")) {
			JsonArray a = new JsonArray();
			for (JsonObject g : store.where("landmarks", g -> area.isEmpty() || Store.same(g.get("lizhangInfoId"), area))) {
				JsonObject v = g.deepCopy();
				v.addProperty("ID", Json.s(g, "id"));
				v.addProperty("NAME", Json.s(g, "name"));
				v.addProperty("LIZHANGINFOID", Json.l(g, "lizhangInfoId"));
				a.add(v);
			}
			return Json.ok(Json.obj("datas", a));
		}
		return withShop(r, s -> {
			JsonObject l = store.find("lizhangInfo", "id", area);
			if (l == null || Json.l(l, "qianyueid") != Json.l(s, "qianYueId"))
				return Json.fail("区域不存在");
			String name = r.str("name").trim();
			if (name.isEmpty())
				return Json.fail("请输入附近地标！");
			JsonObject g = r.has("id") ? store.find("landmarks", "id", r.str("id")) : null;
			if (r.has("id") && (g == null || !Store.same(g.get("lizhangInfoId"), area)))
				return Json.fail("地标不存在");
			if (g == null)
				g = store.insert("landmarks", "id", Json.obj("lizhangInfoId", Json.l(l, "id"), "xpoint",
						Json.d(l, "workLongitude"), "ypoint", Json.d(l, "workLatitude")));
			g.addProperty("name", name);
			g.addProperty("pointname", name);
			return Json.env(0, r.has("id") ? "修改成功" : "添加成功", null);
		});
	}

	// ---- becoming a 里长 ----------------------------------------------------------------------------------

	/** Applies with a radius (its price is taken from the shop's money); xpoint is the longitude, ypoint the latitude. */
	private static Object applyLizhang(Backend.Req r) throws Exception {
		return withShop(r, s -> {
			if (Json.l(s, "islizhang") == 1)
				return Json.fail("您已经是里长");
			JsonObject last = latestApply(s);
			if (last != null && Json.l(last, "examstate") == 0)
				return Json.fail("您已提交申请，请等待审核");
			JsonObject rad = store.find("lizhangRadius", "id", r.str("rediusid"));
			if (rad == null)
				return Json.fail("请选择里长范围");
			if (!r.has("xpoint") || !r.has("ypoint") || (r.dbl("xpoint", 0) == 0 && r.dbl("ypoint", 0) == 0))
				return Json.fail("请选择位置");
			double price = Json.d(rad, "price");
			if (Json.d(s, "money") + 1e-9 < price)
				return Json.env(2, "你的账户余额不足、请立即充值!", null);
			s.addProperty("money", PayApi.round2(Json.d(s, "money") - price));
			store.insert("lizhangApplies", "id", Json.obj("qianyueid", Json.l(s, "qianYueId"), "applytype",
					r.num("applytype", 1), "adduser", Json.l(s, "qianYueId"), "addtime", Store.now(), "applycontent",
					r.str("applycontent"), "examcontent", "", "examstate", 0, "paymoney", price, "radius",
					Json.d(rad, "radius"), "redius", (int) Json.d(rad, "radius"), "rediusid", Json.l(rad, "id"),
					"xpoint", r.dbl("xpoint", 0), "ypoint", r.dbl("ypoint", 0), "longitude", r.dbl("xpoint", 0),
					"latitude", r.dbl("ypoint", 0), "name", Json.s(s, "faren"),
					"mobile", Json.s(s, "mobile"), "lizhangname", Json.s(s, "faren"), "outname", Json.s(s, "chlname")));
			return Json.env(0, "申请成功", null);
		});
	}

	/** marking 1: is this year's fee paid (mark) and its amount; 2: pays it from the shop's money. */
	private static Object annualFee(Backend.Req r) throws Exception {
		return withShop(r, s -> {
			double fee = Json.d(store.db.getAsJsonObject("settings"), "annualFee");
			int year = Calendar.getInstance().get(Calendar.YEAR);
			boolean paid = Json.l(s, "feePaidYear") == year;
			if (r.num("marking", 1) == 1)
				return Json.ok(Json.obj("mark", paid ? 1 : 0, "jiaoMoney", fee));
			if (paid)
				return Json.env(0, "已缴费", Json.obj("mark", 1, "jiaoMoney", fee));
			if (Json.d(s, "money") + 1e-9 < fee)
				return Json.env(2, "店铺余额不足，请先储值", Json.obj("jiaoMoney", fee));
			s.addProperty("money", PayApi.round2(Json.d(s, "money") - fee));
			s.addProperty("feePaidYear", year);
			return Json.env(0, "缴费成功", Json.obj("mark", 1, "jiaoMoney", fee));
		});
	}

	// ---- bank card ----------------------------------------------------------------------------------

	private static JsonObject bank(JsonObject s) {
		return s.has("bank") ? s.getAsJsonObject("bank") : null;
	}

	/** The shop's card; a shop without one has only its holder to be: its legal person (faren). */
	private static Object bankDatum(Backend.Req r) throws Exception {
		return withShop(r, s -> {
			JsonObject b = bank(s);
			return Json.ok(b == null ? Json.obj("huzhu", Json.s(s, "faren")) : Json.obj("huzhu", Json.s(b, "huzhu"),
					"bankcard", Json.s(b, "bankcard"), "bankCardName", Json.s(b, "bankCardName")));
		});
	}

	/** Before a new card: the current holder and card must match; a code goes to the phone or e-mail. */
	private static Object bankCode(Backend.Req r) throws Exception {
		return withShop(r, s -> {
			JsonObject b = bank(s);
			if (b != null && (!r.str("bankName").equals(Json.s(b, "huzhu"))
					|| !r.str("bankCard").equals(Json.s(b, "bankcard"))))
				return Json.fail("银行卡信息与账户不符");
			JsonObject res = codeTo(s, r.num("checkMarking", 0));
			if (Json.l(res, "flat") == 0)
				s.addProperty("bankChange", 1);
			return res;
		});
	}

	/** Branches of bank recbankname in reccityname ("省,市"), by name containing like when given. */
	private static Object branches(Backend.Req r, String like) {
		String bankName = r.str("recbankname"), city = r.str("reccityname");
		List<JsonObject> rows = store.where("bankBranches", b -> Json.s(b, "bankname").equals(bankName)
				&& (city.isEmpty() || Json.s(b, "city").equals(city))
				&& (like.isEmpty() || Json.s(b, "bankbranchname").contains(like)));
		if (rows.isEmpty())
			return Json.fail("没有找到相关支行");
		return Json.ok(Json.arr(rows));
	}

	/** The new card, with the code (proving); type 1 personal (holder house), 0 company (house = unit name). */
	private static Object newBankCard(Backend.Req r) throws Exception {
		return withShop(r, s -> {
			if (Json.l(s, "bankChange") != 1)
				return Json.fail("请先获取验证码");
			if (!r.str("bankCard").matches("\\d{12,19}"))
				return Json.fail("银行卡号有误");
			if (r.str("house").isEmpty() || r.str("bankCardName").isEmpty())
				return Json.fail("请填写完整的银行卡信息");
			if (!shopCode(s, r.str("proving")))
				return Json.fail("验证码错误");
			s.add("bank", Json.obj("huzhu", r.str("house"), "bankcard", r.str("bankCard"), "bankCardName",
					r.str("bankCardName"), "branchinfo", r.str("branchinfo"), "bankcardaddress",
					r.str("bankcardaddress"), "type", r.num("type", 1)));
			s.remove("bankChange");
			return Json.env(0, "银行卡修改成功", null);
		});
	}

	// ---- phone / e-mail / passwords ----------------------------------------------------------------------

	private static Object mobileCode(Backend.Req r) throws Exception {
		return withShop(r, s -> {
			String phone = r.str("mobile");
			if (!r.str("yuanMobiel").equals(Json.s(s, "mobile")))
				return Json.fail("原手机号不正确");
			if (!phone.matches("1\\d{10}"))
				return Json.fail("新手机号格式不正确");
			JsonObject other = AccountApi.shopByPhone(phone);
			if (other != null && other != s)
				return Json.fail("该手机号已被使用");
			JsonObject res = AccountApi.sendCodeTo(phone);
			if (Json.l(res, "flat") == 2)
				return Json.env(2, TOO_SOON, null);
			s.addProperty("pendingMobile", phone);
			return Json.env(0, "验证码已发送到新手机号", null);
		});
	}

	/** The new phone becomes the shop's phone and its login name ("s" + phone). */
	private static Object mobileSet(Backend.Req r) throws Exception {
		return withShop(r, s -> {
			String phone = Json.s(s, "pendingMobile");
			if (phone.isEmpty())
				return Json.fail("请先获取验证码");
			if (!Backend.checkCode(phone, r.str("proving"), true))
				return Json.fail("验证码错误");
			s.addProperty("mobile", phone);
			s.addProperty("userName", "s" + phone);
			s.remove("pendingMobile");
			return Json.env(0, "手机号修改成功", null);
		});
	}

	private static Object emailCode(Backend.Req r) throws Exception {
		return withShop(r, s -> {
			String mail = r.str("email");
			if (!Json.s(s, "email").isEmpty() && !r.str("yuanEmail").equalsIgnoreCase(Json.s(s, "email")))
				return Json.fail("原邮箱不正确");
			if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				return Json.fail("新邮箱格式不正确");
			JsonObject res = AccountApi.sendCodeTo(mail);
			if (Json.l(res, "flat") == 2)
				return Json.env(2, TOO_SOON, null);
			s.addProperty("pendingEmail", mail);
			return Json.env(0, "验证码已发送到新邮箱", null);
		});
	}

	private static Object emailSet(Backend.Req r) throws Exception {
		return withShop(r, s -> {
			String mail = Json.s(s, "pendingEmail");
			if (mail.isEmpty())
				return Json.fail("请先获取验证码");
			if (!Backend.checkCode(mail, r.str("proving"), true))
				return Json.fail("验证码错误");
			s.addProperty("email", mail);
			s.remove("pendingEmail");
			return Json.env(0, "邮箱修改成功", null);
		});
	}

	private static Object loginPassword(Backend.Req r) throws Exception {
		return withShop(r, s -> {
			if (!Store.passwordMatches(r.str("password"), Json.s(s, "pwd")))
				return Json.fail("原密码错误");
			if (r.str("pwd").isEmpty())
				return Json.fail("请输入新密码");
			s.addProperty("pwd", r.str("pwd"));
			return Json.env(0, "登录密码修改成功", null);
		});
	}

	/** marking 0: yuanPwd is the trade password, 1: the login password; then a code to phone / e-mail. */
	private static Object tradePasswordCode(Backend.Req r) throws Exception {
		return withShop(r, s -> {
			String stored = r.num("marking", 0) == 1 ? Json.s(s, "pwd") : Json.s(s, "payPwd");
			if (!Store.passwordMatches(r.str("yuanPwd"), stored))
				return Json.fail(r.num("marking", 0) == 1 ? "登录密码错误" : "原交易密码错误");
			JsonObject res = codeTo(s, r.num("checkMarking", 0));
			if (Json.l(res, "flat") == 0)
				s.addProperty("tradeReset", 1);
			return res;
		});
	}

	private static Object tradePasswordSet(Backend.Req r) throws Exception {
		return withShop(r, s -> {
			if (Json.l(s, "tradeReset") != 1)
				return Json.fail("请先验证原密码");
			if (r.str("passWord").isEmpty())
				return Json.fail("请输入新交易密码");
			if (!shopCode(s, r.str("proving")))
				return Json.fail("验证码错误");
			s.addProperty("payPwd", r.str("passWord"));
			s.remove("tradeReset");
			return Json.env(0, "交易密码修改成功", null);
		});
	}

	/**
	 * Unified passwords of merged accounts: the account (marking 1 member id / 2 shop id) with its trade pwd and
	 * login password; the merged account name with its trade passpwd and login pass. Both end with the first's.
	 */
	private static Object unitePasswords(Backend.Req r) {
		int marking = r.num("marking", 1);
		JsonObject me = marking == 1 ? AccountApi.member(r.str("id")) : AccountApi.shopAccount(r.str("id"));
		JsonObject a = r.account();
		if (me == null || a != me)
			return Json.relogin();
		String name = r.str("name");
		JsonObject other = marking == 1 ? store.find("shops", "userName", name.startsWith("s") ? name : "s" + name)
				: AccountApi.memberByPhone(name);
		if (other == null)
			return Json.fail("关联账号不存在");
		boolean merged = marking == 1 ? Store.same(other.get("qianYueId"), Json.s(me, "qianYueId"))
				: Store.same(me.get("cardid"), Json.s(other, "id"));
		if (Json.l(me, "merge") != 2 || !merged)
			return Json.fail("该账号不是您的关联账号");
		if (!Store.passwordMatches(r.str("passpwd"), Json.s(other, "payPwd"))
				|| !Store.passwordMatches(r.str("pass"), Json.s(other, "pwd")))
			return Json.fail("关联账号密码错误");
		if (!Store.passwordMatches(r.str("pwd"), Json.s(me, "payPwd"))
				|| !Store.passwordMatches(r.str("password"), Json.s(me, "pwd")))
			return Json.fail("当前账号密码错误");
		other.addProperty("pwd", Json.s(me, "pwd"));
		other.addProperty("payPwd", Json.s(me, "payPwd"));
		return Json.env(0, "密码合并成功", null);
	}
}
