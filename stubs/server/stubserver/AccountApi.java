// Stand-in for the app's backend: accounts and session — login, notices, register, card activation, lost
// passwords, member/shop switch and merge, logout, version check, push binding.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Backend.ROUTES;
import static stubserver.Backend.store;

final class AccountApi {
	private AccountApi() {
	}

	/** Account fields that never leave the server. */
	private static final String[] SECRET = { "pwd", "payPwd", "readNotices", "stored", "currency", "money" };
	/** Time of the last code per phone, for the one-minute interval. */
	private static final Map<String, Long> LAST_CODE = new HashMap<>();

	static void register() {
		ROUTES.put("LoginServlet", AccountApi::login);
		ROUTES.put("UpdNoticeCardServlet", AccountApi::readNotices);
		ROUTES.put("TEditionrecordServlet", AccountApi::version);
		ROUTES.put("warn/AndroidsendServlet", AccountApi::bindPush);
		ROUTES.put("shop/CheckAuthCode", AccountApi::registerCode);
		ROUTES.put("activity/DllRegSvrCardServlet", AccountApi::registerMember);
		ROUTES.put("ms/SjDevelopVipServlet", AccountApi::registerAtShop);
		ROUTES.put("ms/FtableListServlet", AccountApi::shopTables);
		ROUTES.put("MyActiveServlet", AccountApi::activeInfo);
		ROUTES.put("MySureServlet", AccountApi::activeSure);
		ROUTES.put("FindPassServlet", r -> findPassCode(r, false));
		ROUTES.put("FindPass2Servlet", r -> findPassCode(r, true));
		ROUTES.put("CheckCodeFindPassServlet", AccountApi::findPassCheck);
		ROUTES.put("FindPassByPhoneServlet", r -> findPassSet(r, false));
		ROUTES.put("FindPassByPhoneAndMailServlet", r -> findPassSet(r, true));
		ROUTES.put("shop/UpdForgetLogPwdServlet", AccountApi::shopForgetCode);
		ROUTES.put("shop/UpdDelalLogPwdServlet", AccountApi::shopForgetSet);
		ROUTES.put("user/ChangeNumberServlet", AccountApi::changeNumber);
		ROUTES.put("user/CheckIdentityServlet", AccountApi::checkIdentity);
		ROUTES.put("user/GainCodeServlet", AccountApi::mergeCode);
		ROUTES.put("user/TmergeServlet", AccountApi::merge);
		ROUTES.put("DestroyLoginServlet", r -> {
			Backend.logout(r);
			return Json.ok(null);
		});
	}

	// ---- helpers ------------------------------------------------------------------------------------

	static boolean isShop(JsonObject a) {
		for (JsonObject s : store.all("shops"))
			if (s == a)
				return true;
		return false;
	}

	static JsonObject member(Object id) {
		return store.find("members", "id", id);
	}

	static JsonObject shopAccount(Object qianYueId) {
		return store.find("shops", "qianYueId", qianYueId);
	}

	static JsonObject memberByPhone(String phone) {
		JsonObject m = store.find("members", "userName", phone);
		return m != null ? m : store.find("members", "mobile", phone);
	}

	static JsonObject shopByPhone(String phone) {
		JsonObject s = store.find("shops", "userName", phone);
		return s != null ? s : store.find("shops", "mobile", phone);
	}

	/** Unread notices of the account (marking 1 member, 2 shop). */
	private static JsonArray unread(JsonObject acc, int marking) {
		JsonArray out = new JsonArray();
		long read = Json.l(acc, "readNotices");
		for (JsonObject n : store.all("notices"))
			if (Json.l(n, "marking") == marking && Json.l(n, "id") > read)
				out.add(n);
		return out;
	}

	/** What the app stores after login: the account without secrets, plus its unread notices. */
	static JsonObject profile(JsonObject acc) {
		JsonObject o = acc.deepCopy();
		for (String k : SECRET)
			o.remove(k);
		o.add("list", unread(acc, isShop(acc) ? 2 : 1));
		if (!o.has("flag"))
			o.addProperty("flag", 1);
		if (isShop(acc))
			o.addProperty("marking", 2);
		return o;
	}

	private static JsonObject loginAs(Backend.Req r, JsonObject acc) {
		Backend.login(r, acc);
		return Json.env(isShop(acc) ? 3 : 2, "登录成功", profile(acc));
	}

	/** Codes go out at most once a minute per phone. */
	private static boolean tooSoon(String to) {
		Long t = LAST_CODE.get(to);
		long now = System.currentTimeMillis();
		if (t != null && now - t < 60000)
			return true;
		LAST_CODE.put(to, now);
		return false;
	}

	static JsonObject sendCodeTo(String to) {
		if (tooSoon(to))
			return Json.env(2, "获取验证码时间间隔不能小于一分钟!", null);
		Backend.sendCode(to);
		return Json.env(0, "验证码已发送", null);
	}

	// ---- endpoints ----------------------------------------------------------------------------------

	/**
	 * userName + pwd (MD5). marking 1: the member account comes first, otherwise the shop account ("s" + phone);
	 * flat 1 fail (obj still carries an empty list), 2 member, 3 shop.
	 */
	private static Object login(Backend.Req r) {
		String name = r.str("userName");
		JsonObject m = memberByPhone(name), s = store.find("shops", "userName", name);
		if (s == null && !name.startsWith("s"))
			s = store.find("shops", "userName", "s" + name);
		JsonObject first = r.num("marking", 0) == 1 ? (m != null ? m : s) : (s != null ? s : m);
		JsonObject failObj = Json.obj("list", new JsonArray());
		if (first == null)
			return Json.env(1, "账号不存在", failObj);
		if (!r.str("pwd").equalsIgnoreCase(Json.s(first, "pwd")))
			return Json.env(1, "密码错误", failObj);
		return loginAs(r, first);
	}

	/** cardId (the logged-in account, else by marking 1 member, 2 shop) has read the first nums notices of its kind. */
	private static Object readNotices(Backend.Req r) {
		JsonObject self = r.account();
		JsonObject acc = self != null && Store.same(self.get("id"), r.str("cardId")) ? self
				: r.num("marking", 1) == 1 ? member(r.str("cardId")) : shopAccount(r.str("cardId"));
		if (acc == null)
			return Json.fail("账号不存在");
		int marking = isShop(acc) ? 2 : 1; // the kind of notices the login listed
		List<JsonObject> ns = store.where("notices", n -> Json.l(n, "marking") == marking
				&& Json.l(n, "id") > Json.l(acc, "readNotices"));
		int nums = Math.min(r.num("nums", 0), ns.size());
		if (nums > 0)
			acc.addProperty("readNotices", Json.l(ns.get(nums - 1), "id"));
		return Json.ok(null);
	}

	/** flat 0 when edition is the newest in the seed, 1 with the newest's url/content/marking otherwise. */
	private static Object version(Backend.Req r) {
		JsonObject v = store.db.getAsJsonObject("version");
		if (compare(r.str("edition"), Json.s(v, "aNewVersion")) >= 0)
			return Json.env(0, "已是最新版本", null);
		return Json.env(1, "有新版本", v.deepCopy());
	}

	/** Test hook behind Backend.publishVersion. */
	static void publishVersion(String version, String url, String content) {
		synchronized (Backend.class) {
			JsonObject v = store.db.getAsJsonObject("version");
			v.addProperty("aNewVersion", version);
			v.addProperty("url", url);
			v.addProperty("content", content);
		}
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
			if (p != q)
				return Integer.compare(p, q);
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Keeps the push userId/channelId of an account (applyid), replacing its earlier binding. */
	private static Object bindPush(Backend.Req r) {
		if (!r.has("userId") || !r.has("channelId"))
			return Json.fail("缺少推送参数");
		JsonObject b = store.find("pushBindings", "applyid", r.str("applyid"));
		if (b == null)
			b = store.insert("pushBindings", "id", Json.obj("applyid", r.str("applyid")));
		for (String k : new String[] { "userId", "channelId", "fixing", "division" })
			b.addProperty(k, r.str(k));
		return Json.ok(null);
	}

	private static Object registerCode(Backend.Req r) {
		String phone = r.str("mobile");
		if (phone.isEmpty())
			return Json.fail("请输入手机号");
		if (memberByPhone(phone) != null)
			return Json.fail("该手机号已注册");
		return sendCodeTo(phone);
	}

	/** A new member account: phone, password (MD5), SMS authcode; invitemobile / qianyueid / menpai kept. */
	private static Object registerMember(Backend.Req r) {
		String phone = r.str("phone");
		if (memberByPhone(phone) != null)
			return Json.fail("该手机号已注册");
		if (!Backend.checkCode(phone, r.str("authcode"), true))
			return Json.fail("验证码错误");
		if (r.str("password").isEmpty())
			return Json.fail("请输入密码");
		JsonObject m = Json.obj("userName", phone, "mobile", phone, "name", phone, "pwd", r.str("password"),
				"payPwd", r.str("password"), "stored", 0, "currency", 0, "money", 0, "vip", 1, "isauth", 0,
				"marking", 1, "merge", 0, "flag", 1, "qianYueId", -1, "invitemobile", r.str("invitemobile"),
				"regQianyueid", r.str("qianyueid"), "menpai", r.str("menpai"), "createtime", Store.now());
		store.insert("members", "id", m);
		m.addProperty("cardid", Json.l(m, "id"));
		return Json.env(0, "注册成功", null);
	}

	/** Registration from a shop's QR code (sjdpid) at one of its tables: the shop is kept as the one that won the member. */
	private static Object registerAtShop(Backend.Req r) {
		JsonObject shop = shopAccount(r.str("sjdpid"));
		if (shop == null)
			return Json.fail("店铺不存在");
		JsonObject reply = (JsonObject) registerMember(r);
		if (Json.l(reply, "flat") == 0)
			memberByPhone(r.str("phone")).addProperty("openedBy", Json.l(shop, "qianYueId"));
		return reply;
	}

	/** The dining tables of shop sjdpid, with the waiter who serves each. */
	private static Object shopTables(Backend.Req r) {
		List<JsonObject> rows = store.where("tables", t -> Json.s(t, "sjdpid").equals(r.str("sjdpid")));
		int size = Math.max(1, r.num("pageSize", 10));
		JsonArray datas = new JsonArray();
		for (JsonObject t : Store.page(rows, r.num("page", 1), size))
			datas.add(t);
		return Json.ok(Json.obj("datas", datas, "totalPage", Store.totalPages(rows.size(), size)));
	}

	/** The card a shop opened for this phone: who opened it and when. */
	private static Object activeInfo(Backend.Req r) {
		JsonObject m = memberByPhone(r.str("mobile"));
		if (m == null)
			return Json.fail("账号不存在");
		JsonObject shop = shopAccount(Json.s(m, "openedBy"));
		return Json.ok(Json.obj("name", shop == null ? "" : Json.s(shop, "chlname"), "dname",
				shop == null ? "" : Json.s(shop, "faren"), "outtime", Json.s(m, "createtime"), "policy", ""));
	}

	/** code 0 confirms the card (flag 5 → 1); 1 turns it down. */
	private static Object activeSure(Backend.Req r) {
		JsonObject m = memberByPhone(r.str("mobile"));
		if (m == null)
			return Json.fail("账号不存在");
		if (r.num("code", 1) != 0)
			return Json.env(0, "已取消", null);
		m.addProperty("flag", 1);
		return Json.env(0, "激活成功", null);
	}

	/** A code for a lost member password, to the phone, or (byMail) to the account's e-mail. */
	private static Object findPassCode(Backend.Req r, boolean byMail) {
		JsonObject m = memberByPhone(r.str("mobile"));
		if (m == null)
			return Json.fail("该手机号未注册");
		if (byMail) {
			if (!r.str("email").equalsIgnoreCase(Json.s(m, "email")) || r.str("email").isEmpty())
				return Json.fail("邮箱与账号不符");
			return sendCodeTo(r.str("email"));
		}
		return sendCodeTo(r.str("mobile"));
	}

	/** The code sent to the phone, or to the e-mail of the member with that phone. */
	private static Object findPassCheck(Backend.Req r) {
		JsonObject m = memberByPhone(r.str("mobile"));
		if (!Backend.checkCode(r.str("mobile"), r.str("code"), false)
				&& (m == null || !Backend.checkCode(Json.s(m, "email"), r.str("code"), false)))
			return Json.fail("验证码错误");
		return Json.env(0, "验证成功", null);
	}

	private static Object findPassSet(Backend.Req r, boolean byMail) {
		JsonObject m = memberByPhone(r.str("mobile"));
		if (m == null)
			return Json.fail("该手机号未注册");
		if (!Backend.checkCode(byMail ? r.str("email") : r.str("mobile"), r.str("code"), true))
			return Json.fail("验证码错误");
		if (r.str("pwd").isEmpty())
			return Json.fail("请输入新密码");
		m.addProperty("pwd", r.str("pwd"));
		return Json.env(0, "密码修改成功", null);
	}

	/** checkMarking 0: code to the shop's phone; 1: to its e-mail. */
	private static Object shopForgetCode(Backend.Req r) {
		JsonObject s = shopByPhone(r.str("mobile"));
		if (s == null)
			return Json.fail("该手机号未注册店铺");
		if (r.num("checkMarking", 0) == 1) {
			if (r.str("email").isEmpty() || !r.str("email").equalsIgnoreCase(Json.s(s, "email")))
				return Json.fail("邮箱与账号不符");
			return sendCodeTo(r.str("email"));
		}
		return sendCodeTo(Json.s(s, "mobile"));
	}

	/** New shop login password (MD5) with the code (proving) sent to its phone or e-mail. */
	private static Object shopForgetSet(Backend.Req r) {
		JsonObject s = shopByPhone(r.str("mobile"));
		if (s == null)
			return Json.fail("该手机号未注册店铺");
		String code = r.str("proving");
		if (!Backend.checkCode(Json.s(s, "mobile"), code, true) && !Backend.checkCode(Json.s(s, "email"), code, true))
			return Json.fail("验证码错误");
		s.addProperty("pwd", r.str("passWord"));
		return Json.env(0, "密码修改成功", null);
	}

	/** marking 1: member id → its merged shop (flat 3); marking 2: shop id → its merged member (flat 2). */
	private static Object changeNumber(Backend.Req r) {
		int marking = r.num("marking", 1);
		JsonObject acc = marking == 1 ? member(r.str("id")) : shopAccount(r.str("id"));
		JsonObject self = CommerceApi.shop(r);
		if (marking == 1 && acc == null && self != null && Store.same(self.get("id"), r.str("id")))
			acc = self; // a shop account logged in on the member screens enters its own console
		if (acc == null)
			return Json.relogin();
		if (Json.l(acc, "merge") != 2)
			return Json.env(1, marking == 1 ? "您并没有合并账号无法直接进入店铺!" : "您并没有合并账号无法直接进入会员!",
					Json.obj("list", new JsonArray()));
		JsonObject other = marking == 1 ? shopAccount(Json.s(acc, "qianYueId")) : member(Json.s(acc, "cardid"));
		if (other == null)
			return Json.env(1, "关联账号不存在", Json.obj("list", new JsonArray()));
		return loginAs(r, other);
	}

	/**
	 * Accounts of the other kind on the same phone that are already merged with another account (marking 1: shops of
	 * a member, 2: members of a shop); the app lists them and closes the merge page, as they cannot be merged again.
	 */
	private static Object checkIdentity(Backend.Req r) {
		String phone = r.str("name");
		JsonArray out = new JsonArray();
		int marking = r.num("marking", 1);
		if (marking != 2)
			for (JsonObject s : store.where("shops", s -> Json.s(s, "mobile").equals(phone) && Json.l(s, "merge") == 2))
				out.add(Json.obj("name", Json.s(s, "userName"), "mobile", Json.s(s, "mobile")));
		if (marking != 1)
			for (JsonObject m : store.where("members", m -> Json.s(m, "mobile").equals(phone) && Json.l(m, "merge") == 2))
				out.add(Json.obj("name", Json.s(m, "userName"), "mobile", Json.s(m, "mobile")));
		return Json.ok(out);
	}

	/** A code for merging, to the phone of account name ("s" + phone for a shop, the phone for a member). */
	private static Object mergeCode(Backend.Req r) {
		String name = r.str("name");
		String phone = name.startsWith("s") ? name.substring(1) : name;
		if (memberByPhone(phone) == null && shopByPhone(phone) == null)
			return Json.fail("账号不存在");
		return sendCodeTo(phone);
	}

	/**
	 * Merge: the logged-in account (marking 1 member / 2 shop, id) joins account name of the other kind, whose
	 * trade password pwd (MD5) must match.
	 */
	private static Object merge(Backend.Req r) {
		int marking = r.num("marking", 1);
		String name = r.str("name");
		JsonObject me = marking == 1 ? member(r.str("id")) : shopAccount(r.str("id"));
		JsonObject other = marking == 1 ? store.find("shops", "userName", name) : memberByPhone(name);
		if (me == null)
			return Json.relogin();
		if (other == null)
			return Json.fail("要合并的账号不存在");
		if (!Store.passwordMatches(r.str("pwd"), Json.s(other, "payPwd")))
			return Json.fail("交易密码错误");
		JsonObject m = marking == 1 ? me : other, s = marking == 1 ? other : me;
		m.addProperty("qianYueId", Json.l(s, "qianYueId"));
		m.addProperty("marking", 2);
		m.addProperty("merge", 2);
		s.addProperty("cardid", Json.l(m, "id"));
		s.addProperty("merge", 2);
		return Json.env(0, "合并账号成功", null);
	}
}
