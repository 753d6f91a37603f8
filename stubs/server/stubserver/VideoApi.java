// Stand-in for the app's backend: live cameras — shared cameras near a map point (traffic / scenery), a shop's
// cameras and their names, the shop's camera-cloud account, the advertised camera, the shop's products beside the
// video. (The camera SDK itself is a stand-in on the app side.)
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static stubserver.Backend.ROUTES;
import static stubserver.Backend.store;

final class VideoApi {
	private VideoApi() {
	}

	static void register() {
		ROUTES.put("shop/HouDevicenumServlet", VideoApi::nearby);
		ROUTES.put("shop/TDevicenumServlet", VideoApi::shopCameras);
		ROUTES.put("part/TDevicenumNameServlet", VideoApi::cameraName);
		ROUTES.put("shop/ChlExtentarrServlet", VideoApi::account);
		ROUTES.put("Advertising", VideoApi::advertised);
		ROUTES.put("shop/SelWealProdServlet", VideoApi::shopProducts);
	}

	private static JsonObject account(Object qianYueId) {
		return store.find("videoAccounts", "qianyueid", qianYueId);
	}

	/** A camera as the map and the lists read it: with its shop's camera-cloud name and password. */
	private static JsonObject view(JsonObject c) {
		JsonObject o = c.deepCopy();
		JsonObject acc = account(Json.s(c, "qianyueid"));
		o.addProperty("name", acc == null ? "" : Json.s(acc, "name"));
		o.addProperty("password", acc == null ? "" : Json.s(acc, "password"));
		return o;
	}

	/**
	 * Shared cameras (purpose 1) of kind marking (1 scenery, 2 traffic) within mm metres of point "(lng,lat)",
	 * nearest first.
	 */
	private static Object nearby(Backend.Req r) {
		String[] xy = r.str("point").replaceAll("[()\\s]", "").split(",");
		if (xy.length != 2)
			return Json.fail("坐标有误");
		double lng, lat;
		try {
			lng = Double.parseDouble(xy[0]);
			lat = Double.parseDouble(xy[1]);
		} catch (NumberFormatException e) {
			return Json.fail("坐标有误");
		}
		double radius = r.dbl("mm", 5000);
		int marking = r.num("marking", 2);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : store.where("cameras", c -> Json.l(c, "purpose") == 1 && Json.l(c, "marking") == marking)) {
			double d = Store.distance(lat, lng, Json.d(c, "ypoint"), Json.d(c, "xpoint"));
			if (d > radius)
				continue;
			JsonObject o = view(c);
			o.addProperty("distance", Math.round(d));
			out.add(o);
		}
		out.sort(Comparator.comparingLong(o -> Json.l(o, "distance")));
		return Json.ok(Json.arr(out));
	}

	private static Object shopCameras(Backend.Req r) {
		if (AccountApi.shopAccount(r.str("qianYueId")) == null)
			return Json.fail("店铺不存在");
		JsonArray a = new JsonArray();
		for (JsonObject c : store.where("cameras", c -> Store.same(c.get("qianyueid"), r.str("qianYueId"))))
			a.add(view(c));
		return Json.ok(a);
	}

	private static Object cameraName(Backend.Req r) {
		for (JsonObject c : store.where("cameras", c -> Store.same(c.get("qianyueid"), r.str("qianYueId"))))
			if (Json.s(c, "figurenum").equals(r.str("figurenum")))
				return Json.ok(Json.obj("deviname", Json.s(c, "deviname")));
		return Json.fail("摄像头不存在");
	}

	private static Object account(Backend.Req r) {
		JsonObject acc = account(r.str("qianYueId"));
		if (acc == null)
			return Json.fail("该店铺未开通视频");
		return Json.ok(Json.obj("name", Json.s(acc, "name"), "password", Json.s(acc, "password")));
	}

	/** Cameras marked advert: their shop's camera-cloud login (password base64) and the camera's number. */
	private static Object advertised(Backend.Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject c : store.where("cameras", c -> Json.l(c, "advert") == 1)) {
			JsonObject acc = account(Json.s(c, "qianyueid"));
			if (acc == null)
				continue;
			a.add(Json.obj("zname", Json.s(acc, "name"), "zpaw", Base64.getEncoder().encodeToString(
					Json.s(acc, "password").getBytes(StandardCharsets.UTF_8)), "zserialname", Json.s(c, "deviname"),
					"zserialnum", Json.s(c, "figurenum")));
		}
		if (a.size() == 0)
			return Json.fail("暂无推荐视频");
		return Json.ok(a);
	}

	/** The shop's products on shelf, shown beside its video: obj.list. */
	private static Object shopProducts(Backend.Req r) {
		if (AccountApi.shopAccount(r.str("qianYueId")) == null)
			return Json.fail("店铺不存在");
		JsonArray list = new JsonArray();
		for (JsonObject p : store.where("products", p -> Store.same(p.get("qianYueId"), r.str("qianYueId"))
				&& Json.l(p, "updown") == 1)) {
			JsonObject o = p.deepCopy();
			o.remove("tiers");
			list.add(o);
		}
		return Json.ok(Json.obj("list", list));
	}
}
