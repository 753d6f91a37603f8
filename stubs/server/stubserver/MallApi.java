// Stand-in for the app's backend: the product mall (tab 2) — brand product detail, buy permission, tier prices,
// shop-wallet purchases, delivery addresses, landmarks, pick-up points near the buyer, member retail orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Backend.ROUTES;
import static stubserver.Backend.store;

final class MallApi {
	private MallApi() {
	}

	static void register() {
		ROUTES.put("part/PinPaiProductServlet", MallApi::brandProduct);
		ROUTES.put("part/BrandBuyPermServlet", MallApi::buyPermission);
		ROUTES.put("shop/ListLiZhangInfoByQianYueIdServlet", MallApi::areaManagers);
		ROUTES.put("shop/AddTBrandSpecialGoodsServlet", r -> r.str("describe").isEmpty() ? Json.fail("请填写申请签约理由")
				: Json.env(0, "申请成功", null));
		ROUTES.put("FastPriceZG", MallApi::fastPrice);
		ROUTES.put("part/BrandBuyServlet", MallApi::shopBuy);
		ROUTES.put("shop/DiydeinAddr", MallApi::addresses);
		ROUTES.put("lizhang/LizhangManageGrid", ConsoleApi::landmarks);
		ROUTES.put("SelectBrandSuDiShop", MallApi::pickupPoints);
		ROUTES.put("card/SelectTActivityByParmsServlet", r -> Json.ok(Json.arr(store.where("activities",
				a -> Store.same(a.get("productId"), r.str("productId"))))));
		ROUTES.put("card/CardBag", r -> PayApi.withMember(r, m -> Json.ok(Json.arr(store.where("cardBags",
				c -> Store.same(c.get("cardid"), Json.s(m, "id"))
						&& (!r.has("cardtype") || Store.same(c.get("cardtype"), r.str("cardtype"))))))));
		ROUTES.put("brand/SaveBrandServlet", MallApi::memberBuy);
	}

	/** The product by id, or else by its productid. */
	static JsonObject productAny(String id, String productid) {
		JsonObject p = id == null || id.isEmpty() ? null : ShopApi.product(id);
		if (p == null && productid != null && !productid.isEmpty())
			p = store.find("products", "productid", productid);
		return p;
	}

	/** Unit price for a quantity: the highest price tier whose AMOUNT fits, else the list price. */
	static double unitPrice(JsonObject p, int num) {
		double price = Json.d(p, "price");
		long best = 0;
		if (p.has("tiers"))
			for (JsonElement e : p.getAsJsonArray("tiers")) {
				JsonObject t = e.getAsJsonObject();
				if (Json.l(t, "AMOUNT") <= num && Json.l(t, "AMOUNT") > best) {
					best = Json.l(t, "AMOUNT");
					price = Json.d(t, "NEWPRICE");
				}
			}
		return price;
	}

	private static Object brandProduct(Backend.Req r) {
		JsonObject p = productAny(r.str("productId"), r.str("productId"));
		if (p == null)
			return Json.fail("商品不存在");
		return Json.ok(brandView(p, r.account()));
	}

	/**
	 * A product as the brand detail screens read it. opg 3 (authorisation needed) turns 1 for a shop whose
	 * application to resell it was approved (CommerceApi).
	 */
	static JsonObject brandView(JsonObject p, JsonObject viewer) {
		JsonObject o = p.deepCopy();
		o.addProperty("prodId", Json.l(p, "id"));
		o.addProperty("prodid", Json.l(p, "id"));
		o.addProperty("productId", Json.l(p, "productid"));
		o.addProperty("stock", Json.l(p, "nums"));
		o.addProperty("volume", Json.l(p, "xiaoliang"));
		o.addProperty("lastvolume", Json.l(p, "xiaoliang"));
		o.addProperty("reduceurl", Json.s(p, "imgurl"));
		o.addProperty("productcode", Json.s(p, "productid"));
		JsonObject supplier = AccountApi.shopAccount(Json.s(p, "qianYueId"));
		if (supplier != null && !o.has("suppliername"))
			o.addProperty("suppliername", Json.s(supplier, "chlname"));
		// the brand's name, the shipping store (发货仓库) and the supplier, answerable for tracing (溯源责任单位)
		JsonObject brand = store.find("brands", "id", Json.s(p, "brandId")), st = ShopApi.storeOf(Json.s(p, "whid"));
		o.addProperty("pinpai", brand == null ? "" : Json.s(brand, "name"));
		o.addProperty("whname", st == null ? "" : Json.s(st, "name"));
		o.addProperty("companyname", supplier == null ? "" : Json.s(supplier, "chlname"));
		if (!o.has("productionplace"))
			o.addProperty("productionplace", "");
		if (!o.has("unitone"))
			o.addProperty("unitone", Json.s(p, "unit")); // the unit that the order screens count in
		o.addProperty("factid", Json.l(p, "qianYueId"));
		if (!o.has("opg"))
			o.addProperty("opg", 1);
		if (!o.has("expressprice"))
			o.addProperty("expressprice", 0);
		if (!o.has("cardprice"))
			o.addProperty("cardprice", unitPrice(p, 1)); // the unit price the order screen starts from
		JsonObject tc = new JsonObject();
		if (p.has("tiers"))
			for (JsonElement e : p.getAsJsonArray("tiers"))
				tc.addProperty(Json.s(e.getAsJsonObject(), "AMOUNT"), Json.d(e.getAsJsonObject(), "NEWPRICE"));
		o.add("tcpricesys", tc);
		o.add("integralmap", new JsonObject());
		o.remove("tiers");
		if (Json.l(o, "opg") == 3 && viewer != null && CommerceApi.authorised(Json.l(viewer, "qianYueId"), p))
			o.addProperty("opg", 1);
		return o;
	}

	/** Only a shop account (qianYueId > 0) buys in the mall, and only what is on shelf. */
	private static Object buyPermission(Backend.Req r) {
		if (r.lng("qianYueId", 0) <= 0 || AccountApi.shopAccount(r.str("qianYueId")) == null)
			return Json.relogin();
		JsonObject p = ShopApi.product(r.str("prodId"));
		if (p == null || Json.l(p, "updown") != 1)
			return Json.env(1, "该商品已下架", Json.obj("buyPermission", false));
		return Json.ok(Json.obj("buyPermission", true));
	}

	/** 里长 accounts nearest to the shop qianyueid's first store. */
	private static Object areaManagers(Backend.Req r) {
		JsonObject home = store.find("stores", "qianYueId", r.str("qianyueid"));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject s : store.where("shops", s -> Json.l(s, "islizhang") == 1)) {
			JsonObject st = store.find("stores", "qianYueId", Json.s(s, "qianYueId"));
			double d = home == null || st == null ? 0 : Store.distance(Json.d(home, "ypoint"), Json.d(home, "xpoint"),
					Json.d(st, "ypoint"), Json.d(st, "xpoint"));
			out.add(Json.obj("id", Json.l(s, "qianYueId"), "name", Json.s(s, "chlname"), "mobile", Json.s(s, "mobile"),
					"address", st == null ? "" : Json.s(st, "address"), "distance", Math.round(d)));
		}
		out.sort(Comparator.comparingLong(o -> Json.l(o, "distance")));
		return Json.ok(Json.arr(out));
	}

	/** The price of num of product p (zongMoney), with its delivery fee (psf) when delivered. */
	static JsonObject priceOf(JsonObject p, int num, boolean delivery) {
		double unit = unitPrice(p, num);
		double total = PayApi.round2(unit * num + (delivery ? Json.d(p, "psf") : 0));
		JsonObject st = ShopApi.storeOf(Json.s(p, "whid"));
		return Json.obj("flag", "1", "level", "1", "ckname", st == null ? "" : Json.s(st, "name"), "currentPrice", unit,
				"zongMoney", total, "prodid", Json.l(p, "id"), "productid", Json.l(p, "productid"), "returnIntegral",
				Math.floor(total / 10));
	}

	private static Object fastPrice(Backend.Req r) {
		JsonObject p = productAny(r.str("prodId"), r.str("productId"));
		if (p == null)
			return Json.fail("商品不存在");
		int num = Math.max(1, r.num("num", 1));
		if (Json.l(p, "nums") < num)
			return Json.fail("库存不足");
		return Json.ok(priceOf(p, num, r.num("isDelivery", 0) == 1));
	}

	/** A shop buys from the mall with its shop wallet (money) and trade password; flat 2 when funds are short. */
	private static Object shopBuy(Backend.Req r) {
		JsonObject shop = AccountApi.shopAccount(r.str("qianYueId"));
		if (shop == null)
			return Json.relogin();
		JsonObject p = productAny(r.str("prodId"), r.str("productId"));
		if (p == null)
			return Json.fail("商品不存在");
		int nums = Math.max(1, r.num("nums", 1));
		if (Json.l(p, "nums") < nums)
			return Json.fail("库存不足");
		if (!Store.passwordMatches(r.str("passWord"), Json.s(shop, "payPwd")))
			return Json.fail("交易密码错误");
		double total = Json.d(priceOf(p, nums, r.num("isdelivery", 0) == 1), "zongMoney");
		if (Json.d(shop, "money") + 1e-9 < total)
			return Json.env(2, "您店铺中资金不足", null);
		shop.addProperty("money", PayApi.round2(Json.d(shop, "money") - total));
		p.addProperty("nums", Json.l(p, "nums") - nums);
		p.addProperty("xiaoliang", Json.l(p, "xiaoliang") + nums);
		store.insert("shopOrders", "id", Json.obj("qianYueId", Json.l(shop, "qianYueId"), "prodId", Json.l(p, "id"),
				"name", Json.s(p, "name"), "nums", nums, "orderallprice", total, "address", r.str("shopaddr"),
				"receivername", r.str("receivername"), "receivermobile", r.str("receivermobile"), "remark",
				r.str("remark"), "createtime", Store.now(), "state", 0));
		return Json.env(0, "购买成功", null);
	}

	private static long owner(Backend.Req r) {
		if (r.lng("qianyueid", 0) > 0)
			return r.lng("qianyueid", 0);
		JsonObject a = r.account();
		return a == null ? 0 : Json.l(a, "qianYueId");
	}

	/**
	 * Delivery addresses of a shop (qianyueid, else the session's): mark 1 add, 2 edit (id), 3 list (currentpage,
	 * ten a page, obj.dataset), 4 the default one (obj.address), 5 delete (id), 6 make default (id). The address is
	 * kept as "region-street" (the edit screen keeps what follows the first "-") and answered with its region's
	 * names.
	 */
	private static Object addresses(Backend.Req r) {
		long owner = owner(r);
		if (owner <= 0)
			return Json.relogin();
		int mark = r.num("mark", 3);
		List<JsonObject> mine = store.where("addresses", a -> Json.l(a, "qianyueid") == owner);
		JsonObject row = r.has("id") ? store.find("addresses", "id", r.str("id")) : null;
		if (row != null && Json.l(row, "qianyueid") != owner)
			row = null;
		switch (mark) {
		case 1:
		case 2: {
			if (mark == 2 && row == null)
				return Json.fail("地址不存在");
			if (r.str("name").isEmpty() || r.str("mobile").isEmpty() || r.str("addr").isEmpty())
				return Json.fail("请填写完整的收货信息");
			JsonObject a = mark == 1 ? store.insert("addresses", "id", Json.obj("qianyueid", owner, "state",
					mine.isEmpty() ? 1 : 0)) : row;
			a.addProperty("name", r.str("name"));
			a.addProperty("mobile", r.str("mobile"));
			a.addProperty("shengid", r.lng("shengid", 0));
			a.addProperty("cityid", r.lng("cityid", 0));
			a.addProperty("townid", r.lng("townid", 0));
			a.addProperty("hxpoint", r.has("xpoint") ? r.str("xpoint") : "");
			a.addProperty("hypoint", r.has("ypoint") ? r.str("ypoint") : "");
			a.addProperty("pointname", r.str("addr"));
			JsonObject n = regionNames(a);
			a.addProperty("address", Json.s(n, "shengname") + Json.s(n, "cityname") + Json.s(n, "townname") + "-"
					+ r.str("addr"));
			return Json.env(0, "保存成功", null);
		}
		case 3: {
			mine.sort(Comparator.comparingLong((JsonObject a) -> -Json.l(a, "state")).thenComparingLong(a -> Json.l(a, "id")));
			List<JsonObject> page = new ArrayList<>();
			for (JsonObject a : Store.page(mine, r.num("currentpage", 1), 10))
				page.add(withNames(a));
			return Json.ok(Json.obj("dataset", Json.arr(page), "total", Store.totalPages(mine.size(), 10)));
		}
		case 4: {
			for (JsonObject a : mine)
				if (Json.l(a, "state") == 1)
					return Json.ok(withNames(a));
			return Json.fail("没有默认地址");
		}
		case 5:
			if (row == null)
				return Json.fail("地址不存在");
			store.remove("addresses", row);
			return Json.env(0, "删除成功", null);
		case 6:
			if (row == null)
				return Json.fail("地址不存在");
			for (JsonObject a : mine)
				a.addProperty("state", 0);
			row.addProperty("state", 1);
			return Json.env(0, "设置成功", null);
		default:
			return Json.fail("未知操作");
		}
	}

	/** The names of the address's province, city and town (shengname, cityname, townname). */
	private static JsonObject regionNames(JsonObject a) {
		JsonObject s = store.find("provinces", "id", Json.s(a, "shengid"));
		JsonObject c = store.find("cities", "id", Json.s(a, "cityid"));
		JsonObject t = store.find("towns", "id", Json.s(a, "townid"));
		return Json.obj("shengname", s == null ? "" : Json.s(s, "name"), "cityname", c == null ? ""
				: Json.s(c, "cityname"), "townname", t == null ? "" : Json.s(t, "townname"));
	}

	private static JsonObject withNames(JsonObject a) {
		JsonObject o = a.deepCopy();
		for (java.util.Map.Entry<String, JsonElement> e : regionNames(a).entrySet())
			o.add(e.getKey(), e.getValue());
		return o;
	}

	/**
	 * Stores and retail centres within scopeRedius metres of (curYpos lat, curXpos lng) that stock productid,
	 * nearest first, at its express price: none for a product without one.
	 */
	private static Object pickupPoints(Backend.Req r) {
		double lat = r.dbl("curYpos", 0), lng = r.dbl("curXpos", 0), radius = r.dbl("scopeRedius", 10000);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : store.where("products", p -> Store.same(p.get("productid"), r.str("productid"))
				&& Json.l(p, "updown") == 1 && Json.d(p, "expressprice") > 0)) {
			List<JsonObject> points = new ArrayList<>();
			JsonObject s = ShopApi.storeOf(Json.s(p, "whid"));
			if (s != null)
				points.add(Json.obj("id", Json.l(s, "whid"), "qianyueid", Json.l(s, "qianYueId"), "name",
						Json.s(s, "name"), "address", Json.s(s, "address"), "mobile", Json.s(s, "mobile"), "xpoint",
						Json.d(s, "xpoint"), "ypoint", Json.d(s, "ypoint"), "isshift", s.has("isshift") ? Json.l(s,
						"isshift") : 1));
			// retail centres (isshift 4) stocking the product; they are no shops of tab 1's list
			points.addAll(store.where("retailPoints", c -> Store.same(c.get("productid"), Json.s(p, "id"))));
			for (JsonObject c : points) {
				double d = Store.distance(lat, lng, Json.d(c, "ypoint"), Json.d(c, "xpoint"));
				if (d > radius)
					continue;
				JsonObject o = c.deepCopy();
				o.addProperty("huoweiid", Json.l(p, "id"));
				o.addProperty("productid", Json.l(p, "id"));
				o.addProperty("distance", Math.round(d));
				o.addProperty("stock", Json.l(p, "nums"));
				o.addProperty("newprice", Json.d(p, "expressprice")); // what memberBuy charges
				o.addProperty("psf", Json.d(p, "psf"));
				o.addProperty("carryprod", 1);
				out.add(o);
			}
		}
		out.sort(Comparator.comparingLong(o -> Json.l(o, "distance")));
		return Json.ok(Json.obj("list", Json.arr(out)));
	}

	/**
	 * A member buys product pId at its express price times nums, with no quantity tier, as the pick-up points'
	 * order screens total it (the express and the retail one send alike; the points quote that price):
	 * wayMoney 2 from its wallet (pwd; flat 2 when short), 1 cash on delivery.
	 */
	private static Object memberBuy(Backend.Req r) throws Exception {
		return PayApi.withMember(r, m -> {
			JsonObject p = ShopApi.product(r.str("pId"));
			if (p == null)
				return Json.fail("商品不存在");
			int nums = Math.max(1, r.num("nums", 1));
			if (Json.l(p, "nums") < nums)
				return Json.fail("库存不足");
			double total = PayApi.round2(Json.d(p, "expressprice") * nums);
			boolean cod = r.num("wayMoney", 2) == 1;
			JsonObject err = cod ? null : PayApi.debit(m, r.str("pwd"), 0, total, "购买" + Json.s(p, "name"));
			if (err != null)
				return err;
			p.addProperty("nums", Json.l(p, "nums") - nums);
			p.addProperty("xiaoliang", Json.l(p, "xiaoliang") + nums);
			JsonObject o = PayApi.newOrder(m, p, nums, total, r);
			o.addProperty("state", 0);
			// paytype as the order detail reads it (0 wallet, 1 Alipay, 2 WeChat, 3 points): cash on delivery is none
			o.addProperty("paytype", cod ? -1 : 0);
			// as the success screen reads it: the total, and the way of settling (1 on delivery, 2 from the wallet)
			JsonObject reply = o.deepCopy();
			reply.addProperty("orderprice", total);
			reply.addProperty("cardaddress", Json.s(o, "addrs")); // and the address, under the name that screen reads
			reply.addProperty("jiesuan", cod ? 1 : 2);
			return Json.env(0, "下单成功", reply);
		});
	}
}
