// Stand-in for the app's backend: reselling and source-warehouse goods — a shop applies to resell a product
// (reviewed later by the 里长, ConsoleApi), applies to join a brand, becomes a product's agent, completes the
// business address of a 里长 application; 一县一品 products: detail, price for a quantity, purchase (wallet,
// 邻郎币, or an unpaid Alipay/WeChat settlement).
package stubserver;

import com.google.gson.JsonObject;

import static stubserver.Backend.ROUTES;
import static stubserver.Backend.store;

final class CommerceApi {
	private CommerceApi() {
	}

	static void register() {
		ROUTES.put("lizhang/MerchantApplyBrand", CommerceApi::applyResell);
		ROUTES.put("part/SaveTBrandinviteServlet", CommerceApi::joinBrand);
		ROUTES.put("brand/BuyProdZhiServlet", CommerceApi::becomeAgent);
		ROUTES.put("shop/CompleteLiZhangApplicationServlet", CommerceApi::completeApplication);
		ROUTES.put("yixianyipin/GetTownProdDetailServlet", CommerceApi::townProduct);
		ROUTES.put("yixianyipin/GetTownpriceServlet", CommerceApi::townPrice);
		ROUTES.put("yixianyipin/TownshopbuyServlet", CommerceApi::townBuy);
	}

	/** The logged-in shop account, or null. */
	static JsonObject shop(Backend.Req r) {
		JsonObject a = r.account();
		return a != null && AccountApi.isShop(a) ? a : null;
	}

	/** The 里长 who reviews resell applications for a product: the shop that sells it. */
	private static long reviewer(JsonObject p) {
		return Json.l(p, "qianYueId");
	}

	/** Resell applications: status -1 waiting for review, 1 approved, 2 turned down. */
	static final int PENDING = -1, APPROVED = 1, REJECTED = 2;

	/** True when shop qianYueId's application to resell product p was approved. */
	static boolean authorised(long qianYueId, JsonObject p) {
		for (JsonObject d : store.where("dealerships", d -> Json.l(d, "qianyueid") == qianYueId))
			if (Store.same(d.get("productId"), Json.s(p, "id")) && Json.l(d, "status") == APPROVED)
				return true;
		return false;
	}

	/** act 2: the logged-in shop applies to resell productId for term years; waits for the 里长's review. */
	private static Object applyResell(Backend.Req r) {
		JsonObject s = shop(r);
		if (s == null)
			return Json.relogin();
		if (r.num("act", 0) != 2)
			return Json.fail("未知操作");
		JsonObject p = ShopApi.product(r.str("productId"));
		if (p == null)
			return Json.fail("商品不存在");
		if (Json.l(p, "qianYueId") == Json.l(s, "qianYueId"))
			return Json.fail("不能申请代理自己的商品");
		for (JsonObject d : store.where("dealerships", d -> Json.l(d, "qianyueid") == Json.l(s, "qianYueId")
				&& Store.same(d.get("productId"), Json.s(p, "id"))))
			if (Json.l(d, "status") != REJECTED)
				return Json.fail(Json.l(d, "status") == APPROVED ? "您已获得该商品的授权" : "您已提交申请，请等待审核");
		store.insert("dealerships", "id", Json.obj("qianyueid", Json.l(s, "qianYueId"), "chlname",
				Json.s(s, "chlname"), "mobile", Json.s(s, "mobile"), "productId", Json.l(p, "id"), "prodname",
				Json.s(p, "name"), "lizhangid", reviewer(p), "term", r.num("term", 1), "status", PENDING, "remark", "",
				"createtime", Store.now()));
		return Json.env(0, "申请已提交，请等待审核", null);
	}

	/** Shop qianyueid (or qianYueId) applies to join brand brandId, through 里长 lizhangid when chosen. */
	private static Object joinBrand(Backend.Req r) {
		String q = r.has("qianyueid") ? r.str("qianyueid") : r.str("qianYueId");
		JsonObject s = AccountApi.shopAccount(q);
		if (s == null)
			return Json.relogin();
		long brand = r.lng("brandId", 0);
		if (brand <= 0)
			return Json.fail("品牌不存在");
		long lz = r.lng("lizhangid", 0);
		if (lz > 0 && AccountApi.shopAccount(lz) == null)
			return Json.fail("里长不存在");
		if (!store.where("brandInvites", b -> Json.l(b, "qianyueid") == Json.l(s, "qianYueId")
				&& Json.l(b, "brandId") == brand && Json.l(b, "state") != 2).isEmpty())
			return Json.fail("您已申请过该品牌");
		store.insert("brandInvites", "id", Json.obj("qianyueid", Json.l(s, "qianYueId"), "brandId", brand,
				"lizhangid", lz, "state", 0, "createtime", Store.now()));
		return Json.env(0, "申请成功，请等待审核", null);
	}

	/** Shop qianYueId becomes an agent of product prodId (of brand brandId); an authorised product needs approval. */
	private static Object becomeAgent(Backend.Req r) {
		JsonObject s = AccountApi.shopAccount(r.str("qianYueId"));
		if (s == null)
			return Json.relogin();
		JsonObject p = ShopApi.product(r.str("prodId"));
		if (p == null)
			return Json.fail("商品不存在");
		if (Json.l(p, "opg") == 3 && !authorised(Json.l(s, "qianYueId"), p))
			return Json.fail("您还没有该商品的授权");
		if (!store.where("agencies", a -> Json.l(a, "qianyueid") == Json.l(s, "qianYueId")
				&& Store.same(a.get("prodId"), Json.s(p, "id"))).isEmpty())
			return Json.fail("您已代理该产品");
		store.insert("agencies", "id", Json.obj("qianyueid", Json.l(s, "qianYueId"), "prodId", Json.l(p, "id"),
				"brandId", r.lng("brandId", Json.l(p, "brandId")), "createtime", Store.now()));
		return Json.env(0, "代理成功", null);
	}

	/** The applicant of 里长 application applyId sets its business address and position (and region, when sent). */
	private static Object completeApplication(Backend.Req r) {
		JsonObject s = shop(r);
		if (s == null)
			return Json.relogin();
		JsonObject a = store.find("lizhangApplies", "id", r.str("applyId"));
		if (a == null || Json.l(a, "qianyueid") != Json.l(s, "qianYueId"))
			return Json.fail("申请不存在");
		if (!r.has("longitude") || !r.has("latitude") || r.str("address").isEmpty())
			return Json.fail("请选择经营地址");
		a.addProperty("xpoint", r.dbl("longitude", 0));
		a.addProperty("ypoint", r.dbl("latitude", 0));
		a.addProperty("address", r.str("address"));
		for (String k : new String[] { "shengId", "cityId", "xianId" })
			if (r.has(k))
				a.addProperty(k, r.lng(k, 0));
		for (String k : new String[] { "shengName", "cityName", "xianName", "xiaoquName" })
			if (r.has(k))
				a.addProperty(k, r.str(k));
		a.addProperty("completed", 1);
		return Json.env(0, "提交成功", null);
	}

	/** A 一县一品 product (mark 7), or any other product of the mall, which the 里长's resale list offers too. */
	private static JsonObject townProductOf(String id) {
		JsonObject p = ShopApi.product(id);
		return p != null && (Json.l(p, "mark") == 7 || Json.l(p, "mall") == 1) ? p : null;
	}

	private static Object townProduct(Backend.Req r) {
		JsonObject p = townProductOf(r.str("prodid"));
		if (p == null)
			return Json.fail("商品不存在");
		JsonObject v = MallApi.brandView(p, r.account());
		if (!v.has("reduceurl"))
			v.addProperty("reduceurl", Json.s(p, "imgurl")); // the thumbnail, also shown in the carousel
		// a product sold by the piece: one unit a package
		Object[] units = { "unitone", Json.s(p, "unit"), "unittwo", Json.s(p, "unit"), "guigetwo", "1" + Json.s(p, "unit") };
		for (int i = 0; i < units.length; i += 2)
			if (!v.has((String) units[i]))
				Json.put(v, (String) units[i], units[i + 1]);
		return Json.ok(v);
	}

	private static Object townPrice(Backend.Req r) {
		JsonObject p = townProductOf(r.str("prodid"));
		if (p == null)
			return Json.fail("商品不存在");
		int nums = r.num("nums", 0);
		if (nums <= 0)
			return Json.fail("请输入购买数量");
		if (Json.l(p, "nums") < nums)
			return Json.fail("库存不足");
		double one = MallApi.unitPrice(p, nums);
		return Json.ok(Json.obj("oneprice", one, "allprice", PayApi.round2(one * nums), "nums1", nums));
	}

	/**
	 * Buys a 一县一品 product for member cardid (the session's member when logged in as one). paytype 0 wallet, 3
	 * 邻郎币 (trade password passWord, MD5); 1 Alipay / 2 WeChat open an unpaid settlement appserialno whose order
	 * waits for payment.
	 */
	private static Object townBuy(Backend.Req r) {
		JsonObject a = r.account();
		JsonObject m = a != null && !AccountApi.isShop(a) ? a : AccountApi.member(r.str("cardid"));
		// a shop account with no member card of its own pays from the shop's money
		boolean shopPays = m == null && shop(r) != null;
		if ((m == null && !shopPays) || a == null)
			return Json.relogin();
		JsonObject p = townProductOf(r.str("prodid"));
		if (p == null)
			return Json.fail("商品不存在");
		int nums = r.num("nums", 0);
		if (nums <= 0)
			return Json.fail("请输入购买数量");
		if (Json.l(p, "nums") < nums)
			return Json.fail("库存不足");
		if (r.str("shopaddr").isEmpty() && r.num("isdelivery", 0) == 1)
			return Json.fail("请选择收货地址");
		double total = PayApi.round2(MallApi.unitPrice(p, nums) * nums
				+ (r.num("isdelivery", 0) == 1 ? Json.d(p, "psf") : 0));
		int paytype = r.num("paytype", 0);
		// From the shop console (attribute sent) the order is the shop's purchase, paid by its member; a shop
		// paying itself buys for itself.
		JsonObject buyer = r.has("attribute") ? AccountApi.shopAccount(r.str("qianyueid")) : shopPays ? a : null;
		if (paytype == 1 || paytype == 2) {
			if (!r.has("appserialno"))
				return Json.fail("缺少流水号");
			JsonObject st = PayApi.settlement(r.str("appserialno"), total);
			if (buyer != null && !st.has("shopOrderId")) {
				JsonObject o = LizhangApi.newShopOrder(buyer, p, nums, total, r, 7);
				o.addProperty("state", -1);
				if (m != null)
					o.addProperty("payer", Json.l(m, "id"));
				st.addProperty("shopOrderId", Json.l(o, "id"));
			} else if (buyer == null && m != null && !st.has("orderId")) {
				JsonObject o = order(m, p, nums, total, r);
				st.addProperty("orderId", Json.l(o, "id"));
			}
			if (paytype == 2)
				return Json.ok(PayApi.wxPrepay(st));
			return Json.ok("out_trade_no=" + Json.s(st, "appserialno") + "&total_amount=" + Json.d(st, "orderprice"));
		}
		JsonObject err = shopPays ? shopDebit(a, r.str("passWord"), paytype, total)
				: PayApi.debit(m, r.str("passWord"), paytype, total, "购买" + Json.s(p, "name"));
		if (err != null)
			return err;
		p.addProperty("nums", Json.l(p, "nums") - nums);
		p.addProperty("xiaoliang", Json.l(p, "xiaoliang") + nums);
		if (buyer != null) {
			JsonObject o = LizhangApi.newShopOrder(buyer, p, nums, total, r, 7);
			if (m != null)
				o.addProperty("payer", Json.l(m, "id"));
		} else
			order(m, p, nums, total, r).addProperty("state", 0);
		return Json.env(0, "购买成功", null);
	}

	/** The shop pays amount from its money (paytype 0) or its 邻郎币 (3) with its trade password. */
	private static JsonObject shopDebit(JsonObject s, String password, int paytype, double amount) {
		if (!Store.passwordMatches(password, Json.s(s, "payPwd")))
			return Json.fail("交易密码错误");
		String field = paytype == 3 ? "freezeIntegral" : "money";
		if (Json.d(s, field) + 1e-9 < amount)
			return Json.env(2, paytype == 3 ? "邻郎币不足" : "余额不足", null);
		s.addProperty(field, PayApi.round2(Json.d(s, field) - amount));
		return null;
	}

	private static JsonObject order(JsonObject m, JsonObject p, int nums, double total, Backend.Req r) {
		JsonObject o = PayApi.newOrder(m, p, nums, total, r);
		o.addProperty("addrs", r.str("shopaddr"));
		o.addProperty("paytype", r.num("paytype", 0));
		o.addProperty("remark", r.str("remark"));
		o.addProperty("ordertype", 2);
		if (r.num("faflag", 1) == 0)
			o.add("invoice", Json.obj("nametype", r.num("nametype", 0), "name", r.str("name"), "type",
					r.num("type", 0), "taxCode", r.str("taxCode"), "fmobile", r.str("fmobile"), "email",
					r.str("email")));
		return o;
	}
}
