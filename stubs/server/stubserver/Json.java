// Stand-in for the app's backend: the reply envelope {"flat":int,"desc":string,"obj":...} and small JSON helpers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class Json {
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private Json() {
	}

	/** The envelope. obj may be a JsonElement, a String (sent as a JSON string) or null (left out). */
	static JsonObject env(int flat, String desc, Object obj) {
		JsonObject o = new JsonObject();
		o.addProperty("flat", flat);
		o.addProperty("desc", desc == null ? "" : desc);
		if (obj instanceof JsonElement)
			o.add("obj", (JsonElement) obj);
		else if (obj != null)
			o.addProperty("obj", obj.toString());
		return o;
	}

	static JsonObject ok(Object obj) {
		return env(0, "成功", obj);
	}

	static JsonObject fail(String desc) {
		return env(1, desc, null);
	}

	/** flat 99: the app asks the user to log in again (ToastUtil.reLogin). */
	static JsonObject relogin() {
		return env(99, "请重新登录", null);
	}

	/** A JSON object from alternating key, value pairs. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2)
			put(o, (String) kv[i], kv[i + 1]);
		return o;
	}

	static void put(JsonObject o, String k, Object v) {
		if (v == null)
			o.add(k, null);
		else if (v instanceof JsonElement)
			o.add(k, (JsonElement) v);
		else if (v instanceof Number)
			o.addProperty(k, (Number) v);
		else if (v instanceof Boolean)
			o.addProperty(k, (Boolean) v);
		else
			o.addProperty(k, v.toString());
	}

	static JsonArray arr(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list)
			a.add(o);
		return a;
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static double d(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		try {
			return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
		} catch (RuntimeException ex) {
			return 0;
		}
	}

	static long l(JsonObject o, String k) {
		return (long) d(o, k);
	}
}
