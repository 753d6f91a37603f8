package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The stand-in backend's own rule for zm/ShopListServlet: nearest shop first, pageSize rows a page. */
public class ShopListRulesTest {

	private static JsonObject page(int page) throws Exception {
		Backend.start();
		URL url = new URL("http://app.service.example/servlet/zm/ShopListServlet?page=" + page
				+ "&latitude=30.27&longitude=120.15&pageSize=2&requestversion=android2070");
		String body = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
		JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
		assertEquals(0, reply.get("flat").getAsInt());
		return reply.getAsJsonObject("obj");
	}

	@Test
	public void nearestFirstAndPaged() throws Exception {
		JsonObject first = page(1), second = page(2), third = page(3);
		assertEquals(3, first.get("totalPage").getAsInt());
		JsonArray all = new JsonArray();
		all.addAll(first.getAsJsonArray("datas"));
		all.addAll(second.getAsJsonArray("datas"));
		all.addAll(third.getAsJsonArray("datas"));
		assertEquals(5, all.size());
		for (int i = 1; i < all.size(); i++)
			assertTrue(all.get(i - 1).getAsJsonObject().get("dist").getAsLong()
					<= all.get(i).getAsJsonObject().get("dist").getAsLong());
		assertEquals(3001, all.get(0).getAsJsonObject().get("whid").getAsLong());
	}
}
