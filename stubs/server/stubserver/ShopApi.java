// Stand-in for the app's backend: catalogue side — categories, address cascade, nearby shops, shop details and
// reviews, products (shop list, mall list, detail, price tiers), banners, bookings, role flags.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static stubserver.Backend.ROUTES;
import static stubserver.Backend.store;

final class ShopApi {
	private ShopApi() {
	}

	/** Rows a page for lists whose caller sends no pageSize (the mall list). */
	static final int MALL_PAGE_SIZE = 10;

	static void register() {
		ROUTES.put("ProdTypeServlet", r -> Json.ok(Json.obj("listtwo", store.table("types2"), "listthree",
				store.table("types3"))));
		ROUTES.put("Type2Servlet", r -> Json.ok(Json.arr(store.where("types2", t -> Store.same(t.get("typeid"),
				r.str("type1Id"))))));
		ROUTES.put("Type3Servlet", r -> Json.ok(Json.arr(store.where("types3", t -> Store.same(t.get("erTypeId"),
				r.str("type2Id"))))));
		ROUTES.put("ShengServlet", r -> Json.ok(store.table("provinces")));
		ROUTES.put("CityServlet", r -> Json.ok(Json.arr(store.where("cities", c -> Store.same(c.get("sId"),
				r.str("sId"))))));
		ROUTES.put("TownServlet", r -> Json.ok(Json.arr(store.where("towns", t -> Store.same(t.get("cId"),
				r.str("cId"))))));
		ROUTES.put("zm/ShopListServlet", ShopApi::shopList);
		ROUTES.put("ShopdetailServlet", ShopApi::shopDetail);
		ROUTES.put("zm/ShopAndLiZhangServlet", ShopApi::shopDetail);
		ROUTES.put("FindProductList", ShopApi::shopProducts);
		ROUTES.put("zm/ShopCommentsServlet", ShopApi::comments);
		ROUTES.put("zm/ZmProductDetailServlet", ShopApi::productDetail);
		ROUTES.put("PriceSystemList", ShopApi::priceSystem);
		ROUTES.put("lizhang/LiZhangManageCarousel", r -> Json.ok(Json.obj("datas", store.table("carousel"))));
		ROUTES.put("shop/GoodsWeiUpperServlet", ShopApi::goodsList);
		ROUTES.put("zm/RoleDisplayServlet", ShopApi::roles);
		ROUTES.put("zm/ZmOrderServlet", ShopApi::book);
		ROUTES.put("zm/ZmShopCartOrderServlet", ShopApi::cartOrder);
	}

	static JsonObject storeOf(Object whid) {
		return store.find("stores", "whid", whid);
	}

	static JsonObject product(Object id) {
		return store.find("products", "id", id);
	}

	/** A list page in the {datas, totalPage} form. */
	static JsonObject paged(List<JsonObject> rows, int page, int size) {
		return Json.obj("datas", Json.arr(Store.page(rows, page, size)), "totalPage",
				Store.totalPages(rows.size(), size));
	}

	/**
	 * Open shops nearest first from latitude/longitude (a shop's ypoint is its latitude, xpoint its longitude),
	 * filtered by shopname, pageSize rows a page; each row carries its distance in metres (distence, dist).
	 */
	private static Object shopList(Backend.Req r) {
		if (!r.has("latitude") && !r.has("longitude"))
			return Json.fail("缺少定位");
		double lat = r.dbl("latitude", 0), lng = r.dbl("longitude", 0);
		String q = r.str("shopname");
		List<JsonObject> rows = store.where("stores", s -> q.isEmpty() || Json.s(s, "name").contains(q));
		List<JsonObject> out = new java.util.ArrayList<>();
		for (JsonObject s : rows) {
			JsonObject o = s.deepCopy();
			double d = Store.distance(lat, lng, Json.d(s, "ypoint"), Json.d(s, "xpoint"));
			o.addProperty("dist", Math.round(d));
			o.addProperty("distence", Math.round(d));
			out.add(o);
		}
		out.sort(Comparator.comparingLong(o -> Json.l(o, "dist")));
		return Json.ok(paged(out, r.num("page", 1), r.num("pageSize", 12)));
	}

	/** One shop by id (whid), in obj.datas (the callers send type 4: a shop). */
	private static Object shopDetail(Backend.Req r) {
		JsonObject s = storeOf(r.str("id"));
		if (s == null)
			return Json.fail("店铺不存在");
		JsonArray a = new JsonArray();
		a.add(s.deepCopy());
		return Json.ok(Json.obj("datas", a));
	}

	/** A shop's products on shelf (dpid = whid), paged. */
	private static Object shopProducts(Backend.Req r) {
		List<JsonObject> rows = store.where("products", p -> Store.same(p.get("whid"), r.str("dpid"))
				&& Json.l(p, "updown") == 1);
		return Json.ok(paged(rows, r.num("page", 1), r.num("pageSize", 10)));
	}

	/** Reviews of shop whid, newest first, paged. */
	private static Object comments(Backend.Req r) {
		List<JsonObject> rows = store.where("comments", c -> Store.same(c.get("whid"), r.str("whid")));
		rows.sort(Comparator.comparing((JsonObject c) -> Json.s(c, "createtime")).reversed());
		return Json.ok(paged(rows, r.num("page", 1), r.num("pageSize", 10)));
	}

	private static Object productDetail(Backend.Req r) {
		JsonObject p = product(r.str("prodid"));
		if (p == null)
			return Json.fail("商品不存在");
		JsonObject o = p.deepCopy();
		JsonObject s = storeOf(Json.s(p, "whid"));
		o.addProperty("whname", s == null ? "" : Json.s(s, "name"));
		return Json.ok(o);
	}

	/** Price tiers of a product: sharelist / fastlist of {AMOUNT, NEWPRICE, PRODUCTCODE}. */
	private static Object priceSystem(Backend.Req r) {
		JsonObject p = product(r.str("prodid"));
		if (p == null)
			return Json.fail("商品不存在");
		JsonArray tiers = p.has("tiers") ? p.getAsJsonArray("tiers") : new JsonArray();
		if (tiers.size() == 0)
			tiers.add(Json.obj("AMOUNT", 1, "NEWPRICE", Json.d(p, "price"), "PRODUCTCODE", Json.s(p, "productid")));
		return Json.ok(Json.obj("sharelist", tiers, "fastlist", tiers));
	}

	/**
	 * Products for the product screens. marking 3: the mall (佳品精选, mall==1 and on shelf), brandId > 0 narrows to a
	 * brand; marking 1: shop qianYueId's products on shelf; 0: off shelf; others: all of the shop's. sname filters
	 * by name. obj.upperList + obj.total (the page count).
	 */
	private static Object goodsList(Backend.Req r) {
		int marking = r.num("marking", 3);
		long brand = r.lng("brandId", 0);
		String q = r.str("sname");
		List<JsonObject> rows = store.where("products", p -> {
			if (!q.isEmpty() && !Json.s(p, "name").contains(q))
				return false;
			if (marking == 3)
				return Json.l(p, "mall") == 1 && Json.l(p, "updown") == 1 && (brand <= 0 || Json.l(p, "brandId") == brand);
			if (!Store.same(p.get("qianYueId"), r.str("qianYueId")))
				return false;
			return marking == 1 ? Json.l(p, "updown") == 1 : marking != 0 || Json.l(p, "updown") == 0;
		});
		JsonArray list = new JsonArray();
		for (JsonObject p : Store.page(rows, r.num("page", 1), MALL_PAGE_SIZE)) {
			JsonObject o = p.deepCopy();
			o.addProperty("prodid", Json.l(p, "id"));
			o.addProperty("volume", Json.l(p, "xiaoliang"));
			list.add(o);
		}
		return Json.ok(Json.obj("upperList", list, "total", Store.totalPages(rows.size(), MALL_PAGE_SIZE)));
	}

	/** Role flags of the logged-in account. */
	private static Object roles(Backend.Req r) {
		JsonObject a = r.account();
		if (a == null)
			return Json.relogin();
		JsonObject o = new JsonObject();
		for (String k : new String[] { "ISDPLZ", "ISGRLZ", "ISCZDZ", "ISDQDL", "HASCZ" })
			o.addProperty(k, a.has(k) ? Json.l(a, k) : -1);
		o.addProperty("HUHUIDU", Json.d(a, "HUHUIDU"));
		return Json.ok(o);
	}

	/**
	 * A visit booked at shop whid by the logged-in member: an order of the member (待发货, nothing paid) for
	 * personnum people at booktime, listed in 我的订单 like any order.
	 */
	private static Object book(Backend.Req r) {
		JsonObject a = r.account();
		if (a == null)
			return Json.relogin();
		JsonObject s = storeOf(r.str("whid"));
		if (s == null)
			return Json.fail("店铺不存在");
		if (r.str("username").isEmpty() || r.str("phone").isEmpty() || r.str("booktime").isEmpty())
			return Json.fail("请填写预约信息");
		JsonObject o = store.insert("orders", "id", Json.obj("cardid", Json.l(a, "id"), "prodId", 0, "productId", 0,
				"name", Json.s(s, "name"), "prodname", "预约到店 " + r.str("booktime"), "reduceurl",
				Json.s(s, "reduisurl"), "imgurl", Json.s(s, "reduisurl"), "unit", "人", "oneprice", 0.0, "price", 0.0,
				"nums", r.num("personnum", 1), "newprice", 0.0, "orderallprice", 0.0, "whid", Json.l(s, "whid"),
				"whname", Json.s(s, "name"), "receivername", r.str("username"), "receivermobile", r.str("phone"),
				"addrs", Json.s(s, "address"), "booktime", r.str("booktime"), "note", r.str("note"), "createtime",
				Store.now(), "strCreatetime", Store.now(), "state", 0, "paytype", -1));
		o.addProperty("orderId", Json.l(o, "id"));
		o.addProperty("oid", Json.l(o, "id"));
		return Json.env(0, "预约成功", null);
	}

	/**
	 * The cart at shop whid becomes one unpaid order (state -1, paid later by zm/SolneRioPayServlet with flag 1):
	 * prodid and nums are comma-joined, item by item; each item costs its disprice. obj: the order id and the points
	 * it gives (discountfee of each item's price).
	 */
	private static Object cartOrder(Backend.Req r) throws Exception {
		return PayApi.withMember(r, m -> {
			String[] ids = r.str("prodid").split(","), nums = r.str("nums").split(",");
			if (r.str("prodid").isEmpty() || ids.length != nums.length)
				return Json.fail("请先选择产品");
			JsonArray items = new JsonArray();
			double total = 0, jifen = 0;
			int count = 0;
			JsonObject first = null;
			for (int i = 0; i < ids.length; i++) {
				JsonObject p = product(ids[i].trim());
				int n = Integer.parseInt(nums[i].trim());
				if (p == null || !Store.same(p.get("whid"), r.str("whid")))
					return Json.fail("商品不存在");
				if (n <= 0 || Json.l(p, "nums") < n)
					return Json.fail("库存不足");
				first = first == null ? p : first;
				double price = Json.d(p, "disprice") > 0 ? Json.d(p, "disprice") : Json.d(p, "price");
				total += price * n;
				jifen += price * n * Json.d(p, "discountfee");
				count += n;
				items.add(Json.obj("prodId", Json.l(p, "id"), "name", Json.s(p, "name"), "nums", n, "price", price));
			}
			JsonObject o = PayApi.newOrder(m, first, count, PayApi.round2(total), r);
			o.add("items", items);
			return Json.ok(Json.obj("id", Json.l(o, "id"), "jifen", PayApi.round2(jifen)));
		});
	}
}
