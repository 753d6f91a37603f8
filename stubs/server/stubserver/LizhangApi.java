// Stand-in for the app's backend: the shop / 里长 console, 里长 side — merchants of the 里长's area (bind with the
// merchant's SMS code, review those added by an executive 里长, position), resell applications to review,
// executive 里长 (assistants), the shop's purchase orders (list, detail, receive, cancel, reorder), and a shop
// confirming customers' orders by scanning their QR code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static stubserver.Backend.ROUTES;
import static stubserver.Backend.store;

final class LizhangApi {
	private LizhangApi() {
	}

	static void register() {
		ROUTES.put("lizhang/LiZhangManageMarket", LizhangApi::market);
		ROUTES.put("lizhang/LiZhangManageCheck", LizhangApi::check);
		ROUTES.put("lizhang/LiZhangManagePosition", LizhangApi::position);
		ROUTES.put("lizhang/LiZhangManageDealership", LizhangApi::dealerships);
		ROUTES.put("lizhang/LiZhangManageSalesman", LizhangApi::salesmen);
		ROUTES.put("part/TOemorderListServlet", LizhangApi::orders);
		ROUTES.put("part/OrderDetailServlet", LizhangApi::orderDetail);
		ROUTES.put("part/TOemorderServlet", r -> receive(r, r.str("orderId"), 2));
		ROUTES.put("part/ExitOrderServlet", r -> receive(r, r.str("orderId"), 4));
		ROUTES.put("yixianyipin/TownOrderconfirmServlet", r -> receive(r, r.str("orderid"), r.num("state", 0)));
		ROUTES.put("part/BuyProductServlet", LizhangApi::reorderInfo);
		ROUTES.put("part/PartsOrderServlet", LizhangApi::reorder);
		ROUTES.put("shop/SaoErWeiOrderServlet", LizhangApi::scannedOrders);
		ROUTES.put("shop/ErWeiConfirmOrder", LizhangApi::confirmScanned);
	}

	/** The 里长 the logged-in shop acts for: itself when a 里长, else the one it assists; null when neither. */
	private static JsonObject actingLizhang(JsonObject s) {
		if (Json.l(s, "islizhang") == 1)
			return s;
		for (JsonObject m : store.where("salesmen", m -> Json.l(m, "qianyueid") == Json.l(s, "qianYueId")))
			return AccountApi.shopAccount(Json.s(m, "lizhang"));
		return null;
	}

	private static JsonObject binding(long lizhang, String phone) {
		for (JsonObject b : store.where("marketShops", b -> Json.l(b, "lizhang") == lizhang
				&& Json.s(b, "MOBILE").equals(phone) && Json.l(b, "STATUS") != 2))
			return b;
		return null;
	}

	// ---- merchants ----------------------------------------------------------------------------------

	/**
	 * Without mobile: the merchants (rows a page; type 1 only those approved). mobile alone: a code to the
	 * merchant's phone. mobile + code: act 1 binds (waiting for review when an executive 里长 adds it), act 2
	 * unbinds. mobile + act -1: the 里长 unbinds.
	 */
	private static Object market(Backend.Req r) throws Exception {
		return ConsoleApi.withShop(r, s -> {
			JsonObject lz = actingLizhang(s);
			if (lz == null)
				return Json.fail("您还不是里长");
			long lzId = Json.l(lz, "qianYueId");
			if (!r.has("mobile")) {
				List<JsonObject> rows = store.where("marketShops", b -> Json.l(b, "lizhang") == lzId
						&& (r.num("type", 0) == 1 ? Json.l(b, "STATUS") == 1 : Json.l(b, "STATUS") != 2));
				rows.sort(Comparator.comparingLong((JsonObject b) -> Json.l(b, "ID")).reversed());
				return Json.ok(ShopApi.paged(rows, r.num("page", 1), r.num("rows", 10)));
			}
			String phone = r.str("mobile");
			JsonObject shop = AccountApi.shopByPhone(phone);
			JsonObject b = binding(lzId, phone);
			int act = r.num("act", 0);
			if (act == -1) {
				if (lz != s)
					return Json.fail("只有里长可以解绑商户");
				if (b == null)
					return Json.fail("该商户不在您的区域");
				store.remove("marketShops", b);
				return Json.env(0, "解绑成功", null);
			}
			if (shop == null)
				return Json.fail("该手机号还没有注册店铺");
			if (shop == lz || shop == s)
				return Json.fail("不能添加自己");
			if (!r.has("code")) {
				JsonObject res = AccountApi.sendCodeTo(phone);
				return Json.l(res, "flat") == 2 ? Json.env(2, ConsoleApi.TOO_SOON, null) : res;
			}
			if (act == 1 && b != null)
				return Json.fail("该商户已在您的区域");
			if (act == 2 && b == null)
				return Json.fail("该商户不在您的区域");
			if (act != 1 && act != 2)
				return Json.fail("未知操作");
			if (!Backend.checkCode(phone, r.str("code"), true))
				return Json.fail("验证码错误");
			if (act == 2) {
				store.remove("marketShops", b);
				return Json.env(0, "解绑成功", null);
			}
			JsonObject st = store.find("stores", "qianYueId", Json.s(shop, "qianYueId"));
			JsonObject row = store.insert("marketShops", "ID", Json.obj("lizhang", lzId, "qianyueid",
					Json.l(shop, "qianYueId"), "FAREN", Json.s(shop, "faren"), "NAME", Json.s(shop, "chlname"),
					"MOBILE", phone, "ADDRESS", st == null ? "" : Json.s(st, "address"), "STATUS", lz == s ? 1 : -1,
					"addedBy", Json.l(s, "qianYueId"), "MARK", 1, "createtime", Store.now()));
			row.addProperty("id", Json.l(row, "ID"));
			for (JsonObject a : store.where("addresses", a -> Json.l(a, "qianyueid") == Json.l(shop, "qianYueId")
					&& Json.l(a, "state") == 1))
				region(row, a);
			return Json.env(0, lz == s ? "添加成功" : "添加成功，等待里长审核", null);
		});
	}

	/** A bound merchant's region and first position: those of its default address (the 里长 moves it later). */
	private static void region(JsonObject row, JsonObject a) {
		JsonObject p = store.find("provinces", "id", Json.s(a, "shengid"));
		JsonObject c = store.find("cities", "id", Json.s(a, "cityid"));
		JsonObject t = store.find("towns", "id", Json.s(a, "townid"));
		row.addProperty("PROVINCE", p == null ? "" : Json.s(p, "name"));
		row.addProperty("CITY", c == null ? "" : Json.s(c, "cityname"));
		row.addProperty("TOWN", t == null ? "" : Json.s(t, "townname"));
		row.addProperty("SHENGID", Json.l(a, "shengid"));
		row.addProperty("CITYID", Json.l(a, "cityid"));
		row.addProperty("XIANID", Json.l(a, "townid"));
		row.addProperty("LZXPOINT", Json.s(a, "hxpoint"));
		row.addProperty("LZYPOINT", Json.s(a, "hypoint"));
	}

	/**
	 * The 里长's review. act 1: merchant binding id; act 2: resell application dealershipId. status 1 approves,
	 * -1 turns it down (remark kept).
	 */
	private static Object check(Backend.Req r) throws Exception {
		return ConsoleApi.withShop(r, s -> {
			if (Json.l(s, "islizhang") != 1)
				return Json.fail("您还不是里长");
			int status = r.num("status", 0);
			if (status != 1 && status != -1)
				return Json.fail("审核状态有误");
			int act = r.num("act", 0);
			JsonObject row = act == 1 ? store.find("marketShops", "ID", r.str("id"))
					: act == 2 ? store.find("dealerships", "id", r.str("dealershipId")) : null;
			if (row == null || Json.l(row, "lizhang" + (act == 2 ? "id" : "")) != Json.l(s, "qianYueId"))
				return Json.fail("记录不存在");
			String field = act == 1 ? "STATUS" : "status";
			if (Json.l(row, field) != -1)
				return Json.fail("该申请已审核");
			row.addProperty(field, status == 1 ? 1 : 2);
			row.addProperty("remark", r.str("remark"));
			row.addProperty("examtime", Store.now());
			return Json.env(0, status == 1 ? "审核通过" : "已驳回", null);
		});
	}

	/** Sets where merchant mobile of the acting 里长's area is: longitude, latitude, address. */
	private static Object position(Backend.Req r) throws Exception {
		return ConsoleApi.withShop(r, s -> {
			JsonObject lz = actingLizhang(s);
			if (lz == null)
				return Json.fail("您还不是里长");
			JsonObject b = binding(Json.l(lz, "qianYueId"), r.str("mobile"));
			if (b == null)
				return Json.fail("该商户不在您的区域");
			if (!r.has("longitude") || !r.has("latitude") || r.str("address").isEmpty())
				return Json.fail("请选择商户位置");
			b.addProperty("LZXPOINT", r.str("longitude"));
			b.addProperty("LZYPOINT", r.str("latitude"));
			b.addProperty("ADDRESS", r.str("address"));
			return Json.env(0, "位置设置成功", null);
		});
	}

	/** Resell applications for the 里长's products, waiting ones first. */
	private static Object dealerships(Backend.Req r) throws Exception {
		return ConsoleApi.withShop(r, s -> {
			List<JsonObject> rows = store.where("dealerships", d -> Json.l(d, "lizhangid") == Json.l(s, "qianYueId"));
			rows.sort(Comparator.comparingLong((JsonObject d) -> Json.l(d, "status") == -1 ? 0 : 1)
					.thenComparingLong(d -> -Json.l(d, "id")));
			JsonArray a = new JsonArray();
			for (JsonObject d : Store.page(rows, r.num("page", 1), 10)) {
				JsonObject p = ShopApi.product(Json.s(d, "productId"));
				a.add(Json.obj("DEALERSHIPID", Json.s(d, "id"), "ID", Json.l(d, "id"), "FAREN", Json.s(d, "chlname"),
						"MOBILE", Json.s(d, "mobile"), "PRODUCTID", Json.l(d, "productId"), "PRODUCTNAME",
						Json.s(d, "prodname"), "REDUCEURL", p == null ? "" : Json.s(p, "imgurl"), "TERM",
						Json.l(d, "term"), "STATUS", Json.l(d, "status"), "EXPIRETIME", Json.s(d, "expiretime")));
			}
			return Json.ok(Json.obj("datas", a, "totalPage", Store.totalPages(rows.size(), 10)));
		});
	}

	/** Executive 里长: page lists them; mobile alone sends a code; mobile + code + act 1 adds; act -1 removes. */
	private static Object salesmen(Backend.Req r) throws Exception {
		return ConsoleApi.withShop(r, s -> {
			if (Json.l(s, "islizhang") != 1)
				return Json.fail("您还不是里长");
			long me = Json.l(s, "qianYueId");
			if (!r.has("mobile")) {
				List<JsonObject> rows = store.where("salesmen", m -> Json.l(m, "lizhang") == me);
				return Json.ok(ShopApi.paged(rows, r.num("page", 1), 10));
			}
			String phone = r.str("mobile");
			JsonObject row = null;
			for (JsonObject m : store.where("salesmen", m -> Json.l(m, "lizhang") == me && Json.s(m, "MOBILE").equals(phone)))
				row = m;
			if (r.num("act", 0) == -1) {
				if (row == null)
					return Json.fail("该执行里长不存在");
				store.remove("salesmen", row);
				return Json.env(0, "删除成功", null);
			}
			JsonObject shop = AccountApi.shopByPhone(phone);
			if (shop == null)
				return Json.fail("该手机号还没有注册店铺");
			if (shop == s)
				return Json.fail("不能添加自己");
			if (row != null)
				return Json.fail("该用户已是您的执行里长");
			if (!store.where("salesmen", m -> Json.l(m, "qianyueid") == Json.l(shop, "qianYueId")).isEmpty())
				return Json.fail("该用户已是其他里长的执行里长");
			if (!r.has("code")) {
				JsonObject res = AccountApi.sendCodeTo(phone);
				return Json.l(res, "flat") == 2 ? Json.env(2, ConsoleApi.TOO_SOON, null) : res;
			}
			if (r.num("act", 0) != 1)
				return Json.fail("未知操作");
			if (!Backend.checkCode(phone, r.str("code"), true))
				return Json.fail("验证码错误");
			JsonObject m = store.insert("salesmen", "ID", Json.obj("lizhang", me, "qianyueid", Json.l(shop, "qianYueId"),
					"NAME", Json.s(shop, "chlname"), "FAREN", Json.s(shop, "faren"), "MOBILE", phone, "STATUS", 1,
					"createtime", Store.now()));
			m.addProperty("id", Json.l(m, "ID"));
			return Json.env(0, "添加成功", null);
		});
	}

	// ---- the shop's purchase orders ---------------------------------------------------------------------

	/** A purchase order of shop buyer: mark 2 a brand order (shop money), 7 a 一县一品 order (attribute 1). */
	static JsonObject newShopOrder(JsonObject buyer, JsonObject p, int nums, double total, Backend.Req r, int mark) {
		JsonObject o = store.insert("shopOrders", "id", Json.obj("qianYueId", Json.l(buyer, "qianYueId"), "prodId",
				Json.l(p, "id"), "name", Json.s(p, "name"), "nums", nums, "orderallprice", total, "address",
				r.has("shopaddr") ? r.str("shopaddr") : r.str("address"), "receivername", r.str("receivername"),
				"receivermobile", r.str("receivermobile"), "remark", r.str("remark"), "createtime", Store.now(),
				"state", 0, "mark", mark, "attribute", mark == 7 ? 1 : 0));
		return o;
	}

	private static JsonObject orderView(JsonObject o) {
		JsonObject v = o.deepCopy();
		JsonObject p = ShopApi.product(Json.s(o, "prodId"));
		long mark = o.has("mark") ? Json.l(o, "mark") : 2;
		v.addProperty("mark", mark);
		v.addProperty("attribute", mark == 7 ? 1 : 0);
		v.addProperty("orderid", Json.l(o, "id"));
		v.addProperty("orderId", Json.l(o, "id"));
		v.addProperty("ordernumber", String.format("%012d", Json.l(o, "id")));
		v.addProperty("prodname", Json.s(o, "name"));
		v.addProperty("productname", Json.s(o, "name"));
		v.addProperty("total", Json.d(o, "orderallprice"));
		v.addProperty("addrs", Json.s(o, "address"));
		if (p != null) {
			v.addProperty("imgurl", Json.s(p, "imgurl"));
			v.addProperty("reduceurl", Json.s(p, "imgurl"));
			v.addProperty("unit", Json.s(p, "unit"));
			v.addProperty("unitone", Json.s(p, "unit"));
			v.addProperty("guige", Json.s(p, "guige"));
			v.addProperty("oneprice", Json.d(p, "price"));
			v.addProperty("newprice", Json.d(o, "orderallprice"));
			v.addProperty("stock", Json.l(p, "nums"));
		}
		return v;
	}

	private static JsonObject myOrder(JsonObject s, String id) {
		JsonObject o = store.find("shopOrders", "id", id);
		return o != null && Json.l(o, "qianYueId") == Json.l(s, "qianYueId") && Json.l(o, "state") >= 0 ? o : null;
	}

	/** attribute 1: the 一县一品 orders, otherwise the brand orders; newest first, ten a page, total pages. */
	private static Object orders(Backend.Req r) throws Exception {
		return ConsoleApi.withShop(r, s -> {
			boolean town = r.num("attribute", 0) == 1;
			List<JsonObject> rows = store.where("shopOrders", o -> Json.l(o, "qianYueId") == Json.l(s, "qianYueId")
					&& Json.l(o, "state") >= 0 && (Json.l(o, "mark") == 7) == town);
			rows.sort(Comparator.comparingLong((JsonObject o) -> Json.l(o, "id")).reversed());
			JsonArray a = new JsonArray();
			for (JsonObject o : Store.page(rows, r.num("page", 1), 10))
				a.add(orderView(o));
			return Json.ok(Json.obj("list", a, "total", Store.totalPages(rows.size(), 10)));
		});
	}

	private static Object orderDetail(Backend.Req r) throws Exception {
		return ConsoleApi.withShop(r, s -> {
			JsonObject o = myOrder(s, r.str("orderId"));
			return o == null ? Json.fail("订单不存在") : Json.ok(orderView(o));
		});
	}

	/**
	 * to 2: receipt of a shipped order (state 3); to 4: cancelling one not shipped (0/1), the money going back to
	 * the shop (brand order) or to the paying member (一县一品 order), stock restored.
	 */
	private static Object receive(Backend.Req r, String id, int to) throws Exception {
		return ConsoleApi.withShop(r, s -> {
			JsonObject o = myOrder(s, id);
			if (o == null)
				return Json.fail("订单不存在");
			long st = Json.l(o, "state");
			if (to == 2) {
				if (st != 3)
					return Json.fail(st == 0 || st == 1 ? "订单还未发货" : "订单状态已改变");
				o.addProperty("state", 2);
				return Json.env(0, "确认收货成功", null);
			}
			if (to != 4)
				return Json.fail("未知操作");
			if (st != 0 && st != 1)
				return Json.fail("订单已发货，无法取消");
			o.addProperty("state", 4);
			double money = Json.d(o, "orderallprice");
			JsonObject payer = o.has("payer") ? AccountApi.member(Json.s(o, "payer")) : null;
			if (payer != null) {
				payer.addProperty("stored", PayApi.round2(Json.d(payer, "stored") + money));
				PayApi.fund(payer, "stored", 1, 0, money, "取消订单退款");
			} else {
				s.addProperty("money", PayApi.round2(Json.d(s, "money") + money));
			}
			JsonObject p = ShopApi.product(Json.s(o, "prodId"));
			if (p != null)
				p.addProperty("nums", Json.l(p, "nums") + Json.l(o, "nums"));
			return Json.env(0, "订单已取消", null);
		});
	}

	/** Product id for a reorder: its price and stock, and the shop's default delivery address. */
	private static Object reorderInfo(Backend.Req r) throws Exception {
		return ConsoleApi.withShop(r, s -> {
			JsonObject p = ShopApi.product(r.str("id"));
			if (p == null || Json.l(p, "updown") != 1)
				return Json.fail("该商品已下架");
			String address = "";
			for (JsonObject a : store.where("addresses", a -> Json.l(a, "qianyueid") == Json.l(s, "qianYueId")))
				if (Json.l(a, "state") == 1)
					address = Json.s(a, "address");
			if (address.isEmpty()) {
				JsonObject st = store.find("stores", "qianYueId", Json.s(s, "qianYueId"));
				address = st == null ? "" : Json.s(st, "address");
			}
			return Json.ok(Json.obj("address", address, "price", Json.d(p, "price"), "stock", Json.l(p, "nums"),
					"name", Json.s(p, "name")));
		});
	}

	/** Reorders nums of product id with the shop's money and trade password (pwd). */
	private static Object reorder(Backend.Req r) throws Exception {
		return ConsoleApi.withShop(r, s -> {
			JsonObject p = ShopApi.product(r.str("id"));
			if (p == null || Json.l(p, "updown") != 1)
				return Json.fail("该商品已下架");
			int nums = r.num("nums", 0);
			if (nums <= 0)
				return Json.fail("请输入订购数量");
			if (Json.l(p, "nums") < nums)
				return Json.fail("库存不足");
			if (r.str("address").isEmpty())
				return Json.fail("请填写收货地址");
			if (!Store.passwordMatches(r.str("pwd"), Json.s(s, "payPwd")))
				return Json.fail("交易密码错误");
			double total = PayApi.round2(MallApi.unitPrice(p, nums) * nums);
			if (Json.d(s, "money") + 1e-9 < total)
				return Json.env(2, "店铺可用资金不足,请储值后再购买!", null);
			s.addProperty("money", PayApi.round2(Json.d(s, "money") - total));
			p.addProperty("nums", Json.l(p, "nums") - nums);
			p.addProperty("xiaoliang", Json.l(p, "xiaoliang") + nums);
			newShopOrder(s, p, nums, total, r, 2);
			return Json.env(0, "订购成功", null);
		});
	}

	// ---- confirming customers' orders by their QR code -----------------------------------------------------

	private static boolean ownStore(JsonObject s, JsonObject order) {
		JsonObject st = ShopApi.storeOf(Json.s(order, "whid"));
		return st != null && Store.same(st.get("qianYueId"), Json.s(s, "qianYueId"));
	}

	/**
	 * Orders (comma-separated ids) of this shop's stores waiting to be handed over (state 0), with the amounts
	 * by how they were paid: wallet (chumoney), on the spot (daomoney), online (yinmoney), points (linMoney).
	 */
	private static Object scannedOrders(Backend.Req r) throws Exception {
		return ConsoleApi.withShop(r, s -> {
			JsonArray list = new JsonArray();
			double chu = 0, dao = 0, yin = 0, lin = 0;
			for (String id : r.str("orders").split(",")) {
				JsonObject o = store.find("orders", "id", id.trim());
				if (o == null || !ownStore(s, o) || Json.l(o, "state") != 0)
					continue;
				double m = Json.d(o, "orderallprice");
				long pt = Json.l(o, "paytype");
				if (pt == 3)
					lin += m;
				else if (pt == 1 || pt == 2)
					yin += m;
				else if (Json.l(o, "isshift") == 3 || pt == -1) // delivered, or cash on delivery
					dao += m;
				else
					chu += m;
				JsonObject v = o.deepCopy();
				v.addProperty("specName", Json.s(o, "name"));
				v.addProperty("validated", String.valueOf(Json.l(o, "id"))); // the order number
				list.add(v);
			}
			return Json.ok(Json.obj("chumoney", PayApi.round2(chu), "daomoney", PayApi.round2(dao), "yinmoney",
					PayApi.round2(yin), "linMoney", PayApi.round2(lin), "list", list));
		});
	}

	/** Hands over the orders (comma-separated ids): each becomes received (state 3), what was paid goes to the shop. */
	private static Object confirmScanned(Backend.Req r) throws Exception {
		return ConsoleApi.withShop(r, s -> {
			JsonArray done = new JsonArray();
			for (String id : r.str("erWeiOrder").split(",")) {
				JsonObject o = store.find("orders", "id", id.trim());
				if (o == null || !ownStore(s, o) || Json.l(o, "state") != 0)
					continue;
				o.addProperty("state", 3);
				o.addProperty("opertime", Store.now());
				// settled on the spot (delivered, or cash on delivery), it is paid in cash at the hand-over; jiesuan
				// as the screens read it: 1 on the spot, 2 wallet, 4 Alipay, 5 WeChat, none for points (未知)
				long pt = Json.l(o, "paytype");
				boolean onTheSpot = Json.l(o, "isshift") == 3 || pt == -1;
				if (!onTheSpot)
					s.addProperty("money", PayApi.round2(Json.d(s, "money") + Json.d(o, "orderallprice")));
				JsonObject p = ShopApi.product(Json.s(o, "prodId")), st = ShopApi.storeOf(Json.s(o, "whid"));
				JsonObject item = Json.obj("orderid", Json.l(o, "id"), "name", Json.s(o, "name"), "nums",
						Json.l(o, "nums"), "price", Json.d(o, "oneprice"), "orderprice", Json.d(o, "orderallprice"), "orderallprice",
						Json.d(o, "orderallprice"), "newprice", Json.d(o, "orderallprice"), "unit", Json.s(o, "unit"),
						"guige", p == null ? "" : Json.s(p, "guige"), "pinpai", Json.s(o, "whname"), "zhekou", 10,
						"jiesuan", onTheSpot ? 1 : pt == 0 ? 2 : pt == 1 || pt == 2 ? pt + 3 : 0, "opertime", Store.now(), "flag", 1);
				// the shop's opening hours: morning and afternoon
				for (String k : new String[] { "jobstarttime", "downstarttime", "jobsxiatime", "jobendtime" })
					item.addProperty(k, Json.s(st, k));
				done.add(item);
			}
			if (done.size() == 0)
				return Json.fail("无本店铺待确认订单");
			return Json.env(0, "确认成功", done);
		});
	}
}
