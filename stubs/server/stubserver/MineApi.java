// Stand-in for the app's backend: the member's own pages ("我的") — avatar, profile, nickname and location,
// identity, changing the bound phone or e-mail with codes, red packets, appointments and consumption records
// with complaints, trace codes bound to a record and their trace page, applying to open a shop, 里长 near a map point.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static stubserver.Backend.ROUTES;
import static stubserver.Backend.store;

final class MineApi {
	private MineApi() {
	}

	static void register() {
		ROUTES.put("CardhandUrlServlet", MineApi::avatar);
		ROUTES.put("PersonalInformationServlet", MineApi::profile);
		ROUTES.put("MyPlaceServlet", MineApi::nickAndPlace);
		ROUTES.put("shop/ChlIdentificationServlet", MineApi::identity);
		ROUTES.put("SendMailCodeServlet", MineApi::codeToEmail);
		ROUTES.put("SendMobileCodeServlet", MineApi::codeToPhone);
		ROUTES.put("CheckCodeServlet", MineApi::checkCode);
		ROUTES.put("CheckNewMobileServlet", MineApi::codeToNewPhone);
		ROUTES.put("CheckMobileNewCodeServlet", MineApi::changePhone);
		ROUTES.put("CheckNewEmailServlet", MineApi::codeToNewEmail);
		ROUTES.put("CheckEmailNewCodeServlet", MineApi::changeEmail);
		ROUTES.put("UserWalletTypeServlet", r -> PayApi.withMember(r, m -> Json.ok(store.table("redPacketTypes"))));
		ROUTES.put("UserWalletListServlet", MineApi::redPackets);
		ROUTES.put("UserWalletInfoServlet", MineApi::redPacket);
		ROUTES.put("NotOrderCardServlet", MineApi::appointments);
		ROUTES.put("OrderDetailsServlet", MineApi::orderDetail);
		ROUTES.put("OrderDetailShuangYueServlet", MineApi::missedDetail);
		ROUTES.put("ComplainOrderServlet", MineApi::complaint);
		ROUTES.put("CardRemoveComplainServlet", MineApi::withdrawComplaint);
		ROUTES.put("AddComplainServlet", MineApi::addComplaint);
		ROUTES.put("sudi/SuDiOrderReceiveServlet", MineApi::receiveOrCancel);
		ROUTES.put("ConsumeDetailServlet", r -> records(r, o -> Json.l(o, "state") == 1));
		ROUTES.put("ConsumComplainServlet", r -> records(r, o -> Json.l(o, "tousumar") != 0));
		ROUTES.put("ConsumFrankServlet", r -> records(r, o -> Json.l(o, "state") == 3));
		ROUTES.put("DeleteConsumServlet", MineApi::deleteRecord);
		ROUTES.put("yixianyipin/CheckTownSuYuanServlet", MineApi::checkTraceCode);
		ROUTES.put("yixianyipin/TownOutputServlet", MineApi::bindTraceCodes);
		ROUTES.put("page/suyuanchaxun.html", MineApi::tracePage);
		ROUTES.put("static/suyuanchaxun.html", MineApi::tracePage);
		ROUTES.put("card/CardIsauthServlet", MineApi::cardIsauth);
		ROUTES.put("user/CheckRegisterServlet", MineApi::sameIdCard);
		ROUTES.put("card/CardRegisterChlServlet", MineApi::applyShop);
		ROUTES.put("shop/ListLiZhangByDistanceServlet", MineApi::lizhangNearby);
	}

	interface Op {
		Object on(JsonObject member) throws Exception;
	}

	/** The logged-in member, which must be the one the request names (cId / cardId), else flat 99. */
	private static Object self(Backend.Req r, String idKey, Op op) throws Exception {
		return PayApi.withMember(r, m -> r.has(idKey) && !Store.same(m.get("id"), r.str(idKey)) ? Json.relogin()
				: op.on(m));
	}

	// ---- profile ------------------------------------------------------------------------------------

	private static Object avatar(Backend.Req r) throws Exception {
		return self(r, "cardId", m -> {
			String url = Backend.saveUploads(r, "image");
			if (url.isEmpty())
				return Json.fail("请选择头像图片");
			m.addProperty("headurl", url);
			return Json.env(0, "头像修改成功", Json.obj("headurl", url));
		});
	}

	private static Object profile(Backend.Req r) throws Exception {
		return self(r, "cId", m -> Json.ok(Json.obj("id", Json.l(m, "id"), "nickname", Json.s(m, "name"), "name",
				Json.s(m, "name"), "mobile", Json.s(m, "mobile"), "email", Json.s(m, "email"), "headurl",
				Json.s(m, "headurl"), "xpoint", Json.d(m, "xpoint"), "ypoint", Json.d(m, "ypoint"), "isauth",
				Json.l(m, "isauth"), "grading", Json.l(m, "grading"))));
	}

	/** New nickname niCheng and location xyPoint "(longitude,latitude)", as the app keeps its position. */
	private static Object nickAndPlace(Backend.Req r) throws Exception {
		return self(r, "cId", m -> {
			if (r.str("niCheng").isEmpty())
				return Json.fail("请输入昵称");
			String[] p = r.str("xyPoint").replaceAll("[()\\s]", "").split(",");
			double lat, lon;
			try {
				lon = Double.parseDouble(p[0]);
				lat = Double.parseDouble(p[1]);
			} catch (RuntimeException e) {
				return Json.fail("位置有误");
			}
			m.addProperty("name", r.str("niCheng"));
			m.addProperty("ypoint", lat);
			m.addProperty("xpoint", lon);
			return Json.env(0, "修改成功", Json.obj("lat", lat, "lon", lon));
		});
	}

	/** The real-name record of shop qianYueId, or of the logged-in account. */
	private static Object identity(Backend.Req r) {
		JsonObject a = AccountApi.shopAccount(r.str("qianYueId"));
		if (a == null)
			a = r.account();
		if (a == null)
			return Json.relogin();
		return Json.ok(Json.obj("name", Json.s(a, "realname"), "card", Json.s(a, "card"), "idcardurl1",
				Json.s(a, "idcardurl1"), "idcardurl2", Json.s(a, "idcardurl2"), "mobile", Json.s(a, "mobile"),
				"isauth", Json.l(a, "isauth")));
	}

	// ---- phone / e-mail change ------------------------------------------------------------------------

	private static Object codeToEmail(Backend.Req r) throws Exception {
		return self(r, "cId", m -> {
			if (Json.s(m, "email").isEmpty())
				return Json.fail("您还没有绑定邮箱");
			if (!r.str("email").equalsIgnoreCase(Json.s(m, "email")))
				return Json.fail("邮箱与账号不符");
			Backend.sendCode(Json.s(m, "email"));
			return Json.env(0, "验证码已发送到您的邮箱", null);
		});
	}

	private static Object codeToPhone(Backend.Req r) throws Exception {
		return self(r, "cId", m -> {
			if (!r.str("mobile").equals(Json.s(m, "mobile")))
				return Json.fail("手机号与账号不符");
			Backend.sendCode(Json.s(m, "mobile"));
			return Json.env(0, "验证码已发送到您的手机", null);
		});
	}

	/** A code sent for this member: to its e-mail, its phone, or the new phone / e-mail it asked for. */
	private static boolean memberCode(JsonObject m, String code, boolean spend) {
		for (String k : new String[] { "email", "mobile", "pendingMobile", "pendingEmail" })
			if (!Json.s(m, k).isEmpty() && Backend.checkCode(Json.s(m, k), code, spend))
				return true;
		return false;
	}

	private static Object checkCode(Backend.Req r) throws Exception {
		return self(r, "cId", m -> memberCode(m, r.str("code"), false) ? Json.env(0, "验证通过", null)
				: Json.fail("验证码错误"));
	}

	private static Object codeToNewPhone(Backend.Req r) throws Exception {
		return self(r, "cId", m -> {
			String phone = r.str("newMobile");
			if (!Backend.checkCode(Json.s(m, "email"), r.str("code"), false))
				return Json.fail("请先验证邮箱验证码");
			if (!phone.matches("1\\d{10}"))
				return Json.fail("手机号格式不正确");
			if (AccountApi.memberByPhone(phone) != null)
				return Json.fail("该手机号已注册");
			m.addProperty("pendingMobile", phone);
			Backend.sendCode(phone);
			return Json.env(0, "验证码已发送到新手机", null);
		});
	}

	private static Object changePhone(Backend.Req r) throws Exception {
		return self(r, "cId", m -> {
			String phone = r.str("newMobile");
			if (!phone.equals(Json.s(m, "pendingMobile")))
				return Json.fail("请先获取新手机验证码");
			if (!Backend.checkCode(Json.s(m, "email"), r.str("code"), false))
				return Json.fail("邮箱验证码错误");
			if (!Backend.checkCode(phone, r.str("mobileCode"), true))
				return Json.fail("手机验证码错误");
			Backend.checkCode(Json.s(m, "email"), r.str("code"), true);
			if (Json.s(m, "userName").equals(Json.s(m, "mobile")))
				m.addProperty("userName", phone);
			m.addProperty("mobile", phone);
			m.remove("pendingMobile");
			return Json.env(0, "手机号修改成功", null);
		});
	}

	private static Object codeToNewEmail(Backend.Req r) throws Exception {
		return self(r, "cId", m -> {
			String mail = r.str("newEmail");
			if (!Backend.checkCode(Json.s(m, "mobile"), r.str("code"), false))
				return Json.fail("请先验证手机验证码");
			if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				return Json.fail("邮箱格式不正确");
			m.addProperty("pendingEmail", mail);
			Backend.sendCode(mail);
			return Json.env(0, "验证码已发送到新邮箱", null);
		});
	}

	private static Object changeEmail(Backend.Req r) throws Exception {
		return self(r, "cId", m -> {
			String mail = r.str("newEmail");
			if (!mail.equalsIgnoreCase(Json.s(m, "pendingEmail")))
				return Json.fail("请先获取新邮箱验证码");
			if (!Backend.checkCode(Json.s(m, "mobile"), r.str("code"), false))
				return Json.fail("手机验证码错误");
			if (!Backend.checkCode(mail, r.str("mailCode"), true))
				return Json.fail("邮箱验证码错误");
			Backend.checkCode(Json.s(m, "mobile"), r.str("code"), true);
			m.addProperty("email", mail);
			m.remove("pendingEmail");
			return Json.env(0, "邮箱修改成功", null);
		});
	}

	// ---- red packets ----------------------------------------------------------------------------------

	/** Red packets of kind sign, newest first, ten a page; walletamount is the member's red-packet total. */
	private static Object redPackets(Backend.Req r) throws Exception {
		return PayApi.withMember(r, m -> {
			List<JsonObject> mine = store.where("redPackets", h -> Json.l(h, "cardid") == Json.l(m, "id"));
			double sum = 0;
			for (JsonObject h : mine)
				sum += Json.d(h, "money");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject h : mine)
				if (Store.same(h.get("sign"), r.str("sign")))
					rows.add(h);
			rows.sort(Comparator.comparing((JsonObject h) -> Json.s(h, "createtime")).reversed());
			return Json.ok(Json.obj("sharelist", Json.arr(Store.page(rows, r.num("page", 1), 10)), "total",
					Store.totalPages(rows.size(), 10), "walletamount", PayApi.round2(sum)));
		});
	}

	private static Object redPacket(Backend.Req r) throws Exception {
		return PayApi.withMember(r, m -> {
			JsonObject h = store.find("redPackets", "id", r.str("walletid"));
			if (h == null || Json.l(h, "cardid") != Json.l(m, "id"))
				return Json.fail("红包不存在");
			return Json.ok(h.deepCopy());
		});
	}

	// ---- appointments and consumption records -----------------------------------------------------

	private static JsonObject cardOrder(JsonObject m, String id) {
		JsonObject o = store.find("cardOrders", "id", id);
		return o != null && Json.l(o, "cardid") == Json.l(m, "id") ? o : null;
	}

	/**
	 * A record as the screens read it: its total (orderallprice, newprice: the order price), its number
	 * (validated), its complaint's time and verdict (complainresult 0-2; -1 while not handled), and the hours it
	 * was held from booking until missed at its booked time (believertime).
	 */
	private static JsonObject record(JsonObject o) {
		JsonObject c = o.deepCopy();
		JsonObject t = o.has("complaint") ? o.getAsJsonObject("complaint") : null;
		c.remove("complaint");
		Object[] kv = { "orderallprice", Json.d(o, "orderprice"), "newprice", Json.d(o, "orderprice"), "validated",
				String.valueOf(Json.l(o, "id")), "complaintime", Json.s(t, "createtime"), "tousutime",
				Json.s(t, "createtime"), "complainresult",
				t != null && t.has("result") ? Json.l(t, "result") : -1, "believertime", java.time.Duration.between(
						time(Json.s(o, "createtime")), time(Json.s(o, "yuyuetime"))).toHours() };
		for (int i = 0; i < kv.length; i += 2)
			if (!c.has((String) kv[i]))
				Json.put(c, (String) kv[i], kv[i + 1]);
		return c;
	}

	private static java.time.LocalDateTime time(String s) {
		return java.time.LocalDateTime.parse(s.replace(' ', 'T'));
	}

	private static JsonObject resultPage(List<JsonObject> rows, Backend.Req r) {
		rows.sort(Comparator.comparingLong((JsonObject o) -> Json.l(o, "id")).reversed());
		int size = r.num("pageSize", 10);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : Store.page(rows, r.num("page", 1), size))
			out.add(record(o));
		return Json.obj("resultList", Json.arr(out), "total", Store.totalPages(rows.size(), size));
	}

	/** marking 1: booked and not yet confirmed (state 0, or 12 waiting for the shop; no complaint); 2: under complaint. */
	private static Object appointments(Backend.Req r) throws Exception {
		return self(r, "cardId", m -> {
			int marking = r.num("marking", 1);
			List<JsonObject> rows = store.where("cardOrders", o -> Json.l(o, "cardid") == Json.l(m, "id")
					&& (marking == 2 ? Json.l(o, "tousumar") == 1
							: (Json.l(o, "state") == 0 || Json.l(o, "state") == 12) && Json.l(o, "tousumar") != 1));
			return Json.ok(resultPage(rows, r));
		});
	}

	private static Object records(Backend.Req r, Predicate<JsonObject> which) throws Exception {
		return self(r, "cardId", m -> Json.ok(resultPage(store.where("cardOrders", o -> Json.l(o, "cardid") == Json
				.l(m, "id") && which.test(o)), r)));
	}

	private static Object orderDetail(Backend.Req r) throws Exception {
		return PayApi.withMember(r, m -> {
			JsonObject o = cardOrder(m, r.str("orderId"));
			if (o == null)
				return Json.fail("订单不存在");
			JsonObject c = record(o);
			// price: what was paid (the order price); store price, red packet given, coupon used, member price: the
			// detail reads them as numbers
			c.addProperty("price", Json.d(o, "orderprice"));
			Object[] kv = { "mendianprice", Json.d(o, "price"), "splitmoney1", 0, "isyouhui", 0, "cpmoney", 0, "hongbao",
					0, "cardprice", Json.d(o, "orderprice") };
			for (int i = 0; i < kv.length; i += 2)
				if (!c.has((String) kv[i]))
					Json.put(c, (String) kv[i], kv[i + 1]);
			return Json.ok(c);
		});
	}

	/** A missed appointment in detail: missed at its booked time (believertimeto). */
	private static Object missedDetail(Backend.Req r) throws Exception {
		Object res = orderDetail(r);
		JsonObject o = ((JsonObject) res).getAsJsonObject("obj");
		if (o != null && !o.has("believertimeto"))
			o.addProperty("believertimeto", Json.s(o, "yuyuetime"));
		return res;
	}

	private static Object complaint(Backend.Req r) throws Exception {
		return self(r, "cardId", m -> {
			JsonObject o = cardOrder(m, r.str("orderId"));
			if (o == null)
				return Json.fail("订单不存在");
			if (Json.l(o, "tousumar") != 1 || !o.has("complaint"))
				return Json.fail("该订单没有投诉");
			return Json.ok(o.getAsJsonObject("complaint").deepCopy());
		});
	}

	/** A complaint (comtype, contentnote) about an appointment not yet done; it moves to the complaints page. */
	private static Object addComplaint(Backend.Req r) throws Exception {
		return self(r, "cardId", m -> {
			JsonObject o = cardOrder(m, r.str("orderId"));
			if (o == null)
				return Json.fail("订单不存在");
			if (Json.l(o, "state") != 0 && Json.l(o, "state") != 12 || Json.l(o, "tousumar") == 1)
				return Json.fail("该订单不能投诉");
			if (r.str("contentnote").isEmpty())
				return Json.fail("请输入投诉内容");
			o.addProperty("tousumar", 1);
			o.add("complaint", Json.obj("comtype", r.num("comtype", 1), "contentnote", r.str("contentnote"), "evidence",
					"", "createtime", Store.now()));
			return Json.env(0, "投诉成功", null);
		});
	}

	private static Object withdrawComplaint(Backend.Req r) throws Exception {
		return self(r, "cardId", m -> {
			JsonObject o = cardOrder(m, r.str("orderId"));
			if (o == null)
				return Json.fail("订单不存在");
			if (Json.l(o, "tousumar") != 1)
				return Json.fail("该订单没有投诉");
			o.addProperty("tousumar", 2);
			return Json.env(0, "撤诉成功", null);
		});
	}

	/**
	 * usertype 1 (member userid): marking 1 confirms receipt (state 0 → 1); marking 2 cancels with refusereason
	 * (state 0 or 12 → 2), what was paid goes back to the wallet.
	 */
	private static Object receiveOrCancel(Backend.Req r) throws Exception {
		return self(r, "userid", m -> {
			JsonObject o = cardOrder(m, r.str("orderId"));
			if (o == null)
				return Json.fail("订单不存在");
			int marking = r.num("marking", 0);
			if (Json.l(o, "state") != 0 && (marking != 2 || Json.l(o, "state") != 12))
				return Json.fail("订单状态已改变");
			if (marking == 1) {
				o.addProperty("state", 1);
				return Json.env(0, "确认收货成功", null);
			}
			if (marking != 2)
				return Json.fail("未知操作");
			if (r.str("refusereason").isEmpty())
				return Json.fail("请选择取消订单原因");
			o.addProperty("state", 2);
			o.addProperty("refusereason", r.str("refusereason"));
			double paid = Json.d(o, "paid");
			if (paid > 0) {
				m.addProperty("stored", PayApi.round2(Json.d(m, "stored") + paid));
				PayApi.fund(m, "stored", 1, 0, paid, "取消订单退款");
				o.addProperty("paid", 0);
			}
			return Json.env(0, "订单已取消", null);
		});
	}

	/** Only a finished record (consumed, cancelled or missed) is deleted. */
	private static Object deleteRecord(Backend.Req r) throws Exception {
		return PayApi.withMember(r, m -> {
			JsonObject o = cardOrder(m, r.str("id"));
			if (o == null)
				return Json.fail("订单不存在");
			if (Json.l(o, "state") == 0 || Json.l(o, "tousumar") == 1)
				return Json.fail("订单进行中，无法删除");
			store.remove("cardOrders", o);
			return Json.env(0, "删除成功", null);
		});
	}

	/** True when a record already carries this trace code. */
	private static boolean traceCodeUsed(String code) {
		return traceRecord(code) != null;
	}

	/** The record that carries this trace code, or null. */
	private static JsonObject traceRecord(String code) {
		for (JsonObject o : store.all("cardOrders"))
			if (o.has("sudicode") && java.util.Arrays.asList(Json.s(o, "sudicode").split(",")).contains(code))
				return o;
		return null;
	}

	/**
	 * The trace page that the scanner opens in its WebView (code s): a plain HTML page of the record that carries
	 * the code and of that record's product, or saying that no record carries it.
	 */
	private static Object tracePage(Backend.Req r) {
		JsonObject o = traceRecord(r.str("s")), p = o == null ? null : ShopApi.product(Json.s(o, "prodid1"));
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>溯源查询</title>"
				+ "</head><body><table>");
		row(b, "溯源码", r.str("s"));
		if (o == null)
			return b.append("</table><p>该溯源码未绑定任何记录</p></body></html>").toString();
		row(b, "订单号", Json.s(o, "orderId"));
		row(b, "商品", Json.s(o, "name"));
		row(b, "数量", Json.s(o, "nums"));
		row(b, "店铺", Json.s(o, "qianyuename"));
		row(b, "店铺地址", Json.s(o, "address"));
		row(b, "下单时间", Json.s(o, "createtime"));
		if (p != null) {
			JsonObject brand = store.find("brands", "id", Json.s(p, "brandId"));
			JsonObject supplier = AccountApi.shopAccount(Json.s(p, "qianYueId"));
			row(b, "产品", Json.s(p, "name"));
			row(b, "规格", Json.s(p, "guige") + "/" + Json.s(p, "unit"));
			row(b, "品牌", Json.s(brand, "name"));
			row(b, "产地", Json.s(p, "productionplace"));
			row(b, "溯源责任单位", Json.s(supplier, "chlname"));
		}
		return b.append("</table></body></html>").toString();
	}

	/** A row of the trace page: label, value (HTML-escaped). */
	private static void row(StringBuilder b, String label, String value) {
		b.append("<tr><th>").append(label).append("</th><td>")
				.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</td></tr>");
	}

	/** A trace code for record orederId: 21 characters, the 9th its package level (1-3), on no record yet. */
	private static Object checkTraceCode(Backend.Req r) throws Exception {
		return PayApi.withMember(r, m -> {
			if (cardOrder(m, r.str("orederId")) == null)
				return Json.fail("订单不存在");
			if (!r.str("suYuanCode").matches(".{8}[1-3].{12}"))
				return Json.fail("请输入正确的云禾溯源码！");
			if (traceCodeUsed(r.str("suYuanCode")))
				return Json.fail("该溯源码已被使用");
			return Json.env(0, "溯源码可用", null);
		});
	}

	/** Binds the trace codes suYuanCodes (comma-separated) to record orederId: its sudicode. */
	private static Object bindTraceCodes(Backend.Req r) throws Exception {
		return PayApi.withMember(r, m -> {
			JsonObject o = cardOrder(m, r.str("orederId"));
			if (o == null)
				return Json.fail("订单不存在");
			if (o.has("sudicode"))
				return Json.fail("该订单已绑定溯源码");
			for (String code : r.str("suYuanCodes").split(","))
				if (!code.matches(".{8}[1-3].{12}") || traceCodeUsed(code))
					return Json.fail("溯源码有误：" + code);
			o.addProperty("sudicode", r.str("suYuanCodes"));
			return Json.env(0, "绑码成功", null);
		});
	}

	// ---- apply to open a shop ----------------------------------------------------------------------

	/** The member's verification: ID number, ID photos ("front,back") and e-mail, once verified. */
	private static Object cardIsauth(Backend.Req r) throws Exception {
		return self(r, "cardId", m -> {
			JsonObject o = Json.obj("isauth", Json.l(m, "isauth"), "email", Json.s(m, "email"), "name",
					Json.s(m, "realname"));
			if (Json.l(m, "isauth") == 1)
				o.addProperty("card", Json.s(m, "card"));
			if (Json.l(m, "isauth") == 1 && m.has("idcardurl1") && m.has("idcardurl2"))
				o.addProperty("cardUrl", Json.s(m, "idcardurl1") + "," + Json.s(m, "idcardurl2"));
			return Json.ok(o);
		});
	}

	/** Other accounts already registered with this ID number (no obj when none). */
	private static Object sameIdCard(Backend.Req r) {
		String id = r.str("identityCard").toUpperCase();
		if (id.isEmpty())
			return Json.fail("请输入身份证号");
		JsonArray a = new JsonArray();
		for (JsonObject m : store.where("members", m -> Json.s(m, "card").equalsIgnoreCase(id)
				&& !Store.same(m.get("id"), r.str("cardId"))))
			a.add(Json.obj("id", Json.l(m, "id"), "name", Json.s(m, "realname"), "mobile", Json.s(m, "mobile"),
					"marking", 1));
		for (JsonObject s : store.where("shops", s -> Json.s(s, "card").equalsIgnoreCase(id)
				&& !Store.same(s.get("cardid"), r.str("cardId"))))
			a.add(Json.obj("id", Json.l(s, "qianYueId"), "name", Json.s(s, "faren"), "mobile", Json.s(s, "mobile"),
					"chlname", Json.s(s, "chlname"), "marking", 2));
		return a.size() == 0 ? Json.env(0, "未注册", null) : Json.ok(a);
	}

	/**
	 * A verified member opens a shop (multipart: faren, fuzeren, name, cardId): a new shop account on the same
	 * phone and passwords ("s" + phone), merged with the member.
	 */
	private static Object applyShop(Backend.Req r) throws Exception {
		return self(r, "cardId", m -> {
			if (Json.l(m, "isauth") != 1)
				return Json.fail("请先进行实名认证");
			if (Json.l(m, "qianYueId") > 0 || AccountApi.shopByPhone(Json.s(m, "mobile")) != null)
				return Json.fail("您已经拥有店铺");
			if (r.str("name").isEmpty() || r.str("faren").isEmpty())
				return Json.fail("请填写店铺名称和负责人");
			// ID-card photos sent with the application (front imagez, back imagef) are the member's from now on
			String front = Backend.saveUploads(r, "imagez"), back = Backend.saveUploads(r, "imagef");
			if (!front.isEmpty())
				m.addProperty("idcardurl1", front);
			if (!back.isEmpty())
				m.addProperty("idcardurl2", back);
			long q = 0;
			for (JsonObject s : store.all("shops"))
				q = Math.max(q, Json.l(s, "qianYueId"));
			q++;
			JsonObject s = Json.obj("vip", 1, "dianpu", 1, "dianyuan", -1, "issudi", 0, "ISLZ", -1, "ISDPLZ", -1,
					"ISGRLZ", -1, "ISCZDZ", -1, "HASCZ", -1, "ISDQDL", -1, "laohongjun", 0, "qianYueId", q, "id", q,
					"userName", "s" + Json.s(m, "mobile"), "mobile", Json.s(m, "mobile"), "name", r.str("faren"),
					"chlname", r.str("name"), "faren", r.str("faren"), "fuzeren", r.str("fuzeren"), "email",
					Json.s(m, "email"), "pwd", Json.s(m, "pwd"), "payPwd", Json.s(m, "payPwd"), "money", 0.0,
					"isshow", 1, "islizhang", 0, "merge", 2, "cardid", Json.l(m, "id"), "isauth", 1, "realname",
					Json.s(m, "realname"), "card", Json.s(m, "card"), "idcardurl1", Json.s(m, "idcardurl1"),
					"idcardurl2", Json.s(m, "idcardurl2"), "createtime", Store.now());
			store.table("shops").add(s);
			m.addProperty("qianYueId", q);
			m.addProperty("marking", 2);
			m.addProperty("merge", 2);
			return Json.env(0, "店铺申请成功，登录账号为 s" + Json.s(m, "mobile"), null);
		});
	}

	/** 里长 areas within 100 km of (ypoint lat, xpoint lng), nearest first. */
	private static Object lizhangNearby(Backend.Req r) {
		if (!r.has("xpoint") || !r.has("ypoint"))
			return Json.fail("缺少坐标");
		double lat = r.dbl("ypoint", 0), lng = r.dbl("xpoint", 0);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject l : store.all("lizhangInfo")) {
			double d = Store.distance(lat, lng, Json.d(l, "ypoint"), Json.d(l, "xpoint"));
			if (d > 100000)
				continue;
			JsonObject o = l.deepCopy();
			o.addProperty("distance", Math.round(d));
			out.add(o);
		}
		out.sort(Comparator.comparingLong(o -> Json.l(o, "distance")));
		return Json.ok(Json.arr(out));
	}
}
