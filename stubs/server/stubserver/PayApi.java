// Stand-in for the app's backend: wallets, password-checked payments, orders, fund records, and a billing
// stand-in for the pay gateways (settlements stay unpaid; only a test's own Backend.markPaid call pays one).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static stubserver.Backend.ROUTES;
import static stubserver.Backend.store;

final class PayApi {
	private PayApi() {
	}

	static void register() {
		ROUTES.put("CardWalletServlet", PayApi::wallet);
		ROUTES.put("zm/GetSolneRioIntegralServlet", r -> withMember(r, m -> Json.ok(Json.obj("universalIntegral",
				Json.d(m, "currency")))));
		ROUTES.put("zm/AcountInfoServlet", r -> CommerceApi.shop(r) != null // a shop (里长 buying stock): its money
				? Json.ok(Json.obj("curmone", Json.d(CommerceApi.shop(r), "money"), "usefreezeIntegral",
						Json.d(CommerceApi.shop(r), "freezeIntegral")))
				: withMember(r, m -> Json.ok(Json.obj("curmone", Json.d(m, "stored"),
						"usefreezeIntegral", Json.d(m, "currency")))));
		ROUTES.put("zm/ZmOrderPayServlet", PayApi::orderPay);
		ROUTES.put("zm/SolneRioPayServlet", PayApi::shopPay);
		ROUTES.put("shop/MemoryCardTransfer", PayApi::transferToShop);
		ROUTES.put("shop/TCardFundDetailServlet", PayApi::funds);
		ROUTES.put("card/CardFundDetailServlet", r -> {
			JsonObject f = store.find("funds", "id", r.str("id"));
			return f == null ? Json.fail("记录不存在") : Json.ok(f.deepCopy());
		});
		ROUTES.put("zm/MyZmOrderServlet", PayApi::orders);
		ROUTES.put("zm/ConfirmZmOrderServlet", PayApi::confirmOrder);
		ROUTES.put("zm/CancelZmOrderServlet", PayApi::cancelOrder);
		ROUTES.put("shop/DeleteConsumShopServlet", PayApi::deleteOrder);
		ROUTES.put("ChangePasswordServlet", PayApi::changePassword);
		ROUTES.put("card/TicklingCardServlet", PayApi::feedback);
		ROUTES.put("TicklingCardServlet", PayApi::feedback);
		// pay gateways (billing stand-in)
		ROUTES.put("onlineSettlementProcess.action", PayApi::settle);
		ROUTES.put("checkOnlineSettlementResult.action", PayApi::checkPaid);
		ROUTES.put("checkDirectResult.action", PayApi::checkPaid);
		ROUTES.put("wxPay.action", PayApi::wxPay);
		ROUTES.put("wxPay", PayApi::wxPay);
		for (String a : new String[] { "aliPay.action", "appaliPay.action", "zmaliPay.action" })
			ROUTES.put(a, PayApi::aliPay);
		// 邻郎券 bought through Alipay (paytype 1): the order string of a settlement of paymoney, for the SDK
		ROUTES.put("pay/LinLangjuanServlet", r -> withMember(r, m -> r.num("paytype", -1) != 1
				? Json.env(404, "not served by the stand-in: 邻郎券 paytype " + r.str("paytype"), null)
				: Json.ok("out_trade_no=" + Json.s(settlement(r.str("appsession"), r.dbl("paymoney", 0)), "appserialno"))));
		for (String a : new String[] { "getCMBWapData.action", "icbcwappay.action", "upmpWebPay.action",
				"ccbgetPayData.action" })
			ROUTES.put(a, r -> {
				if (r.num("type", 0) == 2) // the shop's top-up hands the answer to the Alipay SDK
					return aliPay(r);
				JsonObject s = settlement(r.has("appserialno") ? r.str("appserialno") : r.str("userinfo"), r.dbl("money", 0));
				return "<html><body>" + Json.s(s, "appserialno") + " ¥" + Json.d(s, "orderprice") + " 未支付</body></html>";
			});
	}

	interface MemberOp {
		Object on(JsonObject member) throws Exception;
	}

	/** The logged-in member, or flat 99 (log in again). */
	static Object withMember(Backend.Req r, MemberOp op) throws Exception {
		JsonObject a = r.account();
		if (a == null || AccountApi.isShop(a))
			return Json.relogin();
		return op.on(a);
	}

	static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** A fund record of a change (flag 0 out, 1 in) that left field (stored or currency) as it is now. */
	static void fund(JsonObject m, String field, int flag, int tradetype, double amount, String what) {
		double end = Json.d(m, field);
		store.insert("funds", "id", Json.obj("cardid", Json.l(m, "id"), "flag", flag, "tradetype", tradetype,
				"tradestate", what, "trademoney", round2(amount), "jiaoyitime", Store.now(), "balance",
				Json.d(m, "stored"), "pretotalmoney", round2(flag == 0 ? end + amount : end - amount),
				"endtotalmoney", end));
	}

	/** Takes amount from the member's balance (paytype 3: its LL币 points) after the trade password. */
	static JsonObject debit(JsonObject m, String password, int paytype, double amount, String what) {
		if (!Store.passwordMatches(password, Json.s(m, "payPwd")))
			return Json.fail("交易密码错误");
		if (amount <= 0)
			return Json.fail("金额有误");
		String field = paytype == 3 ? "currency" : "stored";
		if (Json.d(m, field) + 1e-9 < amount)
			return Json.env(2, paytype == 3 ? "邻郎币不足" : "余额不足", null);
		m.addProperty(field, round2(Json.d(m, field) - amount));
		// flag 0: money out; trade type 4: a purchase (the detail shows goods, shop, order number)
		fund(m, field, 0, 4, amount, what);
		return null;
	}

	// ---- wallet -------------------------------------------------------------------------------------

	private static Object wallet(Backend.Req r) {
		JsonObject m = AccountApi.member(r.str("id"));
		if (m == null)
			return Json.fail("账号不存在");
		double stored = Json.d(m, "stored"), packets = 0;
		// amount: the member's red-packet total
		for (JsonObject h : store.where("redPackets", h -> Json.l(h, "cardid") == Json.l(m, "id")))
			packets += Json.d(h, "money");
		return Json.ok(Json.obj("stored", stored, "currency", Json.d(m, "currency"), "money", stored, "amount",
				round2(packets)));
	}

	/** Member pays a product order from its wallet: prodid × nums at the product's price (disprice, when it has one). */
	private static Object orderPay(Backend.Req r) throws Exception {
		return withMember(r, m -> {
			JsonObject p = ShopApi.product(r.str("prodid"));
			if (p == null)
				return Json.fail("商品不存在");
			int nums = Math.max(1, r.num("nums", 1));
			if (Json.l(p, "nums") < nums)
				return Json.fail("库存不足");
			double total = round2((Json.d(p, "disprice") > 0 ? Json.d(p, "disprice") : Json.d(p, "price")) * nums);
			JsonObject err = debit(m, r.str("passWord"), r.num("paytype", 0), total, "购买" + Json.s(p, "name"));
			if (err != null)
				return err;
			p.addProperty("nums", Json.l(p, "nums") - nums);
			p.addProperty("xiaoliang", Json.l(p, "xiaoliang") + nums);
			JsonObject o = newOrder(m, p, nums, total, r);
			o.addProperty("state", 0);
			o.addProperty("paytype", r.num("paytype", 0));
			return Json.env(0, "支付成功", null);
		});
	}

	/**
	 * A new order of the member, unpaid (state -1); the receiver as the wallet order sends it (receivername,
	 * receivermobile, address), else as the pick-up and online orders do (receivename, mobile, cardAddress).
	 */
	static JsonObject newOrder(JsonObject m, JsonObject p, int nums, double total, Backend.Req r) {
		JsonObject s = ShopApi.storeOf(Json.s(p, "whid"));
		JsonObject o = store.insert("orders", "id", Json.obj("cardid", Json.l(m, "id"), "prodId", Json.l(p, "id"),
				"productId", Json.l(p, "productid"), "name", Json.s(p, "name"), "prodname", Json.s(p, "name"),
				"reduceurl", Json.s(p, "imgurl"), "imgurl", Json.s(p, "imgurl"), "unit", Json.s(p, "unit"),
				"oneprice", Json.d(p, "price"), "price", Json.d(p, "price"), "nums", nums, "newprice", total,
				"orderallprice", total, "whid", Json.l(p, "whid"), "whname", s == null ? "" : Json.s(s, "name"),
				"receivername", r.has("receivername") ? r.str("receivername") : r.str("receivename"), "receivermobile",
				r.has("receivermobile") ? r.str("receivermobile") : r.str("mobile"), "addrs", r.has("address")
				? r.str("address") : r.str("cardAddress"), "createtime", Store.now(), "strCreatetime", Store.now(),
				"state", -1));
		o.addProperty("orderId", Json.l(o, "id"));
		o.addProperty("oid", Json.l(o, "id"));
		return o;
	}

	/**
	 * 买单 at shop whid: with passWord from the wallet (paytype 0) or points (3); with userinfo (WeChat) a settlement
	 * is opened and the gateway's prepay text comes back in obj, unpaid.
	 */
	private static Object shopPay(Backend.Req r) throws Exception {
		return withMember(r, m -> {
			JsonObject s = ShopApi.storeOf(r.str("whid"));
			if (s == null)
				return Json.fail("店铺不存在");
			double money = r.dbl("payMoney", 0);
			if (r.has("userinfo")) {
				JsonObject st = settlement(r.str("userinfo"), money);
				st.addProperty("whid", Json.l(s, "whid"));
				st.addProperty("cardid", Json.l(m, "id"));
				return Json.ok(wxPrepay(st));
			}
			// flag 1: the member's unpaid cart order orderid at this shop, at its own total
			JsonObject o = r.num("flag", 0) == 1 ? myOrder(m, r.str("orderid")) : null;
			if (r.num("flag", 0) == 1 && (o == null || Json.l(o, "state") != -1 || !Store.same(o.get("whid"), r.str("whid"))))
				return Json.fail("订单不存在");
			if (o != null)
				money = Json.d(o, "orderallprice");
			JsonObject err = debit(m, r.str("passWord"), r.num("paytype", 0), money, "买单 " + Json.s(s, "name"));
			if (err != null)
				return err;
			if (o != null) {
				o.addProperty("state", 0);
				o.addProperty("paytype", r.num("paytype", 0));
				for (com.google.gson.JsonElement e : o.getAsJsonArray("items")) {
					JsonObject p = ShopApi.product(Json.s(e.getAsJsonObject(), "prodId"));
					if (p != null) {
						p.addProperty("nums", Json.l(p, "nums") - Json.l(e.getAsJsonObject(), "nums"));
						p.addProperty("xiaoliang", Json.l(p, "xiaoliang") + Json.l(e.getAsJsonObject(), "nums"));
					}
				}
			}
			s.addProperty("tradecount", Json.l(s, "tradecount") + 1);
			return Json.env(0, "支付成功", null);
		});
	}

	/** Member wallet money to its own (merged) shop account. */
	private static Object transferToShop(Backend.Req r) {
		JsonObject m = AccountApi.member(r.str("qianYueId"));
		if (m == null)
			return Json.fail("账号不存在");
		JsonObject shop = AccountApi.shopAccount(Json.s(m, "qianYueId"));
		if (shop == null)
			return Json.fail("您还没有关联店铺");
		double money = r.dbl("money", 0);
		JsonObject err = debit(m, r.str("pwd"), 0, money, "转出到店铺");
		if (err != null)
			return err;
		shop.addProperty("money", round2(Json.d(shop, "money") + money));
		// trade type 3: transfer out, with the payee
		JsonObject f = store.all("funds").get(store.all("funds").size() - 1);
		f.addProperty("tradetype", 3);
		f.addProperty("payeename", Json.s(shop, "chlname"));
		f.addProperty("payeemobile", Json.s(shop, "mobile"));
		f.addProperty("paytime", Json.s(f, "jiaoyitime"));
		return Json.env(0, "转出成功", null);
	}

	/** Fund records of cardid, newest first (asc 1: oldest first), ten a page; total is the page count. */
	private static Object funds(Backend.Req r) {
		List<JsonObject> rows = store.where("funds", f -> Store.same(f.get("cardid"), r.str("cardid")));
		rows.sort(Comparator.comparingLong(f -> Json.l(f, "id")));
		if (r.num("asc", 2) != 1)
			java.util.Collections.reverse(rows);
		JsonArray list = Json.arr(Store.page(rows, r.num("page", 1), 10));
		return Json.ok(Json.obj("list", list, "total", Store.totalPages(rows.size(), 10), "firstsymbol",
				Json.obj("mark0", "入", "mark3", "出", "mark4", "购")));
	}

	/** The member's orders (state: 0 待发货, 1 待收货, 2 已失效; none: all), newest first, paged. */
	private static Object orders(Backend.Req r) throws Exception {
		return withMember(r, m -> {
			List<JsonObject> rows = store.where("orders", o -> Store.same(o.get("cardid"), Json.s(m, "id"))
					&& Json.l(o, "state") >= 0 && (!r.has("state") || Store.same(o.get("state"), r.str("state"))));
			rows.sort(Comparator.comparingLong((JsonObject o) -> Json.l(o, "id")).reversed());
			// the address also as vipaddr, and the product's spec (guige; an order of no product keeps its own), which
			// the 我的订单 lists hand to the order detail
			rows.replaceAll(o -> {
				JsonObject c = o.deepCopy();
				c.addProperty("vipaddr", Json.s(o, "addrs"));
				if (!o.has("guige"))
					c.addProperty("guige", Json.s(ShopApi.product(Json.s(o, "prodId")), "guige"));
				return c;
			});
			return Json.ok(ShopApi.paged(rows, r.num("page", 1), r.num("pageSize", 10)));
		});
	}

	private static JsonObject myOrder(JsonObject m, String id) {
		JsonObject o = store.find("orders", "id", id);
		return o != null && Store.same(o.get("cardid"), Json.s(m, "id")) ? o : null;
	}

	/** The member confirms receipt of a shipped order (state 1 → 3). */
	private static Object confirmOrder(Backend.Req r) throws Exception {
		return withMember(r, m -> {
			JsonObject o = myOrder(m, r.str("orederId"));
			if (o == null)
				return Json.fail("订单不存在");
			if (Json.l(o, "state") != 1)
				return Json.fail("订单未发货");
			o.addProperty("state", 3);
			return Json.env(0, "确认收货成功", null);
		});
	}

	/**
	 * An order not yet shipped is cancelled and its money goes back to the wallet (state 0 → 2); a cash-on-delivery
	 * order (paytype -1) was not paid and gets nothing back.
	 */
	private static Object cancelOrder(Backend.Req r) throws Exception {
		return withMember(r, m -> {
			JsonObject o = myOrder(m, r.str("id"));
			if (o == null)
				return Json.fail("订单不存在");
			if (Json.l(o, "state") != 0)
				return Json.fail("订单已发货，无法取消");
			o.addProperty("state", 2);
			String field = Json.l(o, "paytype") == 3 ? "currency" : "stored";
			if (Json.l(o, "paytype") != -1) {
				m.addProperty(field, round2(Json.d(m, field) + Json.d(o, "orderallprice")));
				fund(m, field, 1, (int) Json.l(o, "paytype"), Json.d(o, "orderallprice"), "取消订单退款");
			}
			JsonObject p = ShopApi.product(Json.s(o, "prodId"));
			if (p != null)
				p.addProperty("nums", Json.l(p, "nums") + Json.l(o, "nums"));
			return Json.env(0, "取消成功", null);
		});
	}

	private static Object deleteOrder(Backend.Req r) throws Exception {
		return withMember(r, m -> {
			JsonObject o = myOrder(m, r.str("id"));
			if (o == null)
				return Json.fail("订单不存在");
			if (Json.l(o, "state") == 0 || Json.l(o, "state") == 1)
				return Json.fail("订单进行中，无法删除");
			store.remove("orders", o);
			return Json.env(0, "删除成功", null);
		});
	}

	/** mobile alone: a code to the phone; with code and pwd (MD5): the new login password. */
	private static Object changePassword(Backend.Req r) throws Exception {
		return withMember(r, m -> {
			String phone = r.str("mobile");
			if (!phone.equals(Json.s(m, "mobile")))
				return Json.fail("手机号与账号不符");
			if (!r.has("code")) {
				Backend.sendCode(phone);
				return Json.env(0, "验证码已发送", null);
			}
			if (!Backend.checkCode(phone, r.str("code"), true))
				return Json.fail("验证码错误");
			m.addProperty("pwd", r.str("pwd"));
			return Json.env(0, "密码修改成功", null);
		});
	}

	private static Object feedback(Backend.Req r) {
		if (r.str("content").isEmpty())
			return Json.fail("请输入反馈内容");
		store.insert("feedback", "id", Json.obj("cardId", r.str("cardId"), "content", r.str("content"), "edition",
				r.str("edition"), "android", r.str("android"), "url", Backend.saveUploads(r, "url"), "createtime",
				Store.now()));
		return Json.env(0, "感谢您的反馈", null);
	}

	// ---- pay gateways: billing stand-in ------------------------------------------------------------------

	/** The settlement with this serial, opened unpaid if new; a call without one (a top-up) opens its own. */
	static JsonObject settlement(String serial, double money) {
		JsonObject s = serial.isEmpty() ? null : store.find("settlements", "appserialno", serial);
		if (s == null)
			s = store.insert("settlements", "id", Json.obj("appserialno", serial, "orderprice", round2(money),
					"paid", 0, "createtime", Store.now()));
		if (serial.isEmpty())
			s.addProperty("appserialno", "cz" + Json.l(s, "id"));
		return s;
	}

	/**
	 * Opens a settlement: the price from prodid (or productid: a pick-up point's product id, else the product
	 * code) × nums when given, with the delivery fee for isdelivery 1 as the wallet path charges it, else from
	 * money/payMoney; a product settlement also opens the member's order, unpaid (state -1, not listed) until the
	 * settlement is paid.
	 */
	private static Object settle(Backend.Req r) {
		if (!r.has("appserialno"))
			return Json.fail("缺少流水号");
		double price;
		JsonObject p = MallApi.productAny(r.has("prodid") ? r.str("prodid") : r.str("productid"), r.str("productid"));
		int nums = Math.max(1, r.num("nums", 1));
		price = p != null ? Json.d(MallApi.priceOf(p, nums, r.num("isdelivery", 0) == 1), "zongMoney")
				: r.has("money") ? r.dbl("money", 0) : r.dbl("payMoney", 0);
		JsonObject s = settlement(r.str("appserialno"), price);
		JsonObject a = r.account();
		if (a == null || AccountApi.isShop(a))
			a = AccountApi.member(r.str("cardid"));
		if (p != null && a != null && !s.has("orderId")) {
			JsonObject o = newOrder(a, p, nums, round2(price), r);
			s.addProperty("orderId", Json.l(o, "id"));
		}
		return Json.ok(Json.obj("orderprice", Json.d(s, "orderprice"), "address", r.str("cardAddress"), "shengid",
				r.lng("shengid", 0), "cityid", r.lng("cityid", 0), "townid", r.lng("xianid", 0), "xiaoquid",
				r.lng("xiaoquid", 0), "name", r.str("receivename"), "mobile", r.str("mobile"), "hxpoint",
				r.str("hxpoint"), "hypoint", r.str("hypoint")));
	}

	/** flat 0 only once the settlement was marked paid. */
	private static Object checkPaid(Backend.Req r) {
		JsonObject s = store.find("settlements", "appserialno", r.str("appserialno"));
		if (s == null)
			return Json.fail("订单不存在");
		if (Json.l(s, "paid") != 1)
			return Json.env(1, "未支付", null);
		return Json.ok(Json.s(s, "appserialno"));
	}

	/** WeChat prepay text "0,msg,prepayid,base64(key + 5 chars)"; nothing is paid by it. */
	static String wxPrepay(JsonObject s) {
		String key = Store.md5("key" + Json.s(s, "appserialno")) + "00000";
		return "0,下单成功,wx" + Json.s(s, "appserialno") + ","
				+ Base64.getEncoder().encodeToString(key.getBytes(StandardCharsets.UTF_8));
	}

	private static Object wxPay(Backend.Req r) {
		return wxPrepay(settlement(r.str("userinfo"), r.dbl("money", 0)));
	}

	private static Object aliPay(Backend.Req r) {
		JsonObject s = settlement(r.str("userinfo"), r.dbl("money", 0));
		return Json.ok(Json.obj("orderString", "out_trade_no=" + Json.s(s, "appserialno") + "&total_amount="
				+ Json.d(s, "orderprice")));
	}

	/** Test hook behind Backend.markPaid: the settlement is paid and its order becomes 待发货. */
	static synchronized boolean markPaid(String serial) {
		synchronized (Backend.class) {
			JsonObject s = store.find("settlements", "appserialno", serial);
			if (s == null)
				return false;
			s.addProperty("paid", 1);
			JsonObject o = s.has("orderId") ? store.find("orders", "id", Json.s(s, "orderId")) : null;
			if (o != null && Json.l(o, "state") < 0)
				o.addProperty("state", 0);
			JsonObject so = s.has("shopOrderId") ? store.find("shopOrders", "id", Json.s(s, "shopOrderId")) : null;
			if (so != null && Json.l(so, "state") < 0)
				so.addProperty("state", 0);
			return true;
		}
	}
}
