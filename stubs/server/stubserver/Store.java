// Stand-in for the app's backend: its in-memory state, seeded from one plain JSON file (stubs/server/seed.json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

final class Store {
	/** Every table is a named array of plain JSON objects; new tables appear on first use. */
	final JsonObject db;

	private Store(JsonObject db) {
		this.db = db;
	}

	static Store load(Path seed) {
		try {
			return new Store(JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject());
		} catch (IOException e) {
			throw new IllegalStateException("stubserver seed not readable: " + seed.toAbsolutePath(), e);
		}
	}

	JsonArray table(String name) {
		JsonElement e = db.get(name);
		if (e == null || !e.isJsonArray()) {
			e = new JsonArray();
			db.add(name, e);
		}
		return e.getAsJsonArray();
	}

	List<JsonObject> all(String name) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : table(name))
			out.add(e.getAsJsonObject());
		return out;
	}

	List<JsonObject> where(String name, Predicate<JsonObject> p) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : all(name))
			if (p.test(o))
				out.add(o);
		return out;
	}

	/** The first row whose field equals value (numbers compared as numbers). */
	JsonObject find(String name, String field, Object value) {
		if (value == null)
			return null;
		for (JsonObject o : all(name))
			if (same(o.get(field), value.toString()))
				return o;
		return null;
	}

	static boolean same(JsonElement e, String v) {
		if (e == null || e.isJsonNull() || v == null)
			return false;
		String s = e.getAsString();
		if (s.equals(v.trim()))
			return true;
		try {
			return Double.parseDouble(s) == Double.parseDouble(v.trim());
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	/** Adds a row with a fresh id in idField (one above the highest so far). */
	JsonObject insert(String name, String idField, JsonObject row) {
		long max = 0;
		for (JsonObject o : all(name))
			max = Math.max(max, Json.l(o, idField));
		row.addProperty(idField, max + 1);
		table(name).add(row);
		return row;
	}

	void remove(String name, JsonObject row) {
		table(name).remove(row);
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A password as the app sends it: most screens send the MD5, a few the plain text. */
	static boolean passwordMatches(String sent, String storedMd5) {
		if (sent == null || sent.isEmpty() || storedMd5 == null || storedMd5.isEmpty())
			return false;
		return sent.equalsIgnoreCase(storedMd5) || md5(sent).equalsIgnoreCase(storedMd5);
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	static int totalPages(int count, int size) {
		return size <= 0 ? 1 : (count + size - 1) / size;
	}

	/** Rows of page (1-based) with size rows a page. */
	static <T> List<T> page(List<T> rows, int page, int size) {
		if (size <= 0)
			return rows;
		int from = Math.max(0, (Math.max(page, 1) - 1) * size);
		if (from >= rows.size())
			return new ArrayList<>();
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
