// Stand-in for the app's backend (the card/servlet server, the upload hosts and the pay gateways), for tests only.
// Plain com.sun.net.httpserver on port 80; host names point here through stubs/hosts (-Djdk.net.hosts.file).
// The same endpoints answer https on port 443 with a self-signed certificate made at start, which the JVM trusts.
// State lives in memory (Store), seeded from stubs/server/seed.json (system property stubserver.seed).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

	public static final int PORT = 80;
	/** The loopback address it listens on; the hosts file that the tests get points the app's host names there. */
	static final String ADDRESS = System.getProperty("stubserver.address", "127.0.0.1");
	/** Test-only path: marks a settlement (appserialno) paid, as a pay gateway's callback would. */
	public static final String TEST_MARK_PAID_PATH = "/stubserver-test/markPaid";
	/** Test-only path: publishes a newest app version (aNewVersion, url, content), as the operators would. */
	public static final String TEST_PUBLISH_VERSION_PATH = "/stubserver-test/publishVersion";
	/** Test-only path: how the last request to an endpoint (name) came, as lastRequest tells it. */
	public static final String TEST_LAST_REQUEST_PATH = "/stubserver-test/lastRequest";
	/** Per endpoint name: "scheme method" and, when the request had one, " ?query". */
	static final Map<String, String> LAST_REQUESTS = new java.util.concurrent.ConcurrentHashMap<>();

	/** One endpoint: reads the request, answers a JSON envelope or plain text. */
	interface Handler {
		Object handle(Req r) throws Exception;
	}

	static final Map<String, Handler> ROUTES = new HashMap<>();
	private static HttpServer server;
	static Store store;

	private Backend() {
	}

	/** Starts the server once; if port 80 is already taken by a running instance, counts as started. */
	public static synchronized void start() {
		if (server != null || alreadyRunning())
			return;
		store = Store.load(Path.of(System.getProperty("stubserver.seed", "stubs/server/seed.json")));
		UPLOADS.put(PLACEHOLDER_PATH, java.util.Base64.getDecoder().decode(PLACEHOLDER));
		AccountApi.register();
		ShopApi.register();
		PayApi.register();
		MallApi.register();
		MemberApi.register();
		VideoApi.register();
		CommerceApi.register();
		MineApi.register();
		ConsoleApi.register();
		LizhangApi.register();
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(ADDRESS, PORT), 50);
			s.createContext("/", Backend::serve);
			// one request at a time, in the order they arrive (a screen that sends two requests back to back, e.g. a
			// delete and then a reload, gets its answers in that order)
			Executor threads = Executors.newFixedThreadPool(1, r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			});
			s.setExecutor(threads);
			s.start();
			server = s;
			startHttps(threads);
		} catch (BindException e) {
			if (!alreadyRunning())
				throw new IllegalStateException("port " + PORT + " is taken by something else", e);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * https on port 443: keytool makes a key and a self-signed certificate for every host name of the hosts file;
	 * the JVM's default trust store becomes that key store (set before any https use).
	 */
	private static void startHttps(Executor threads) throws Exception {
		Path ks = Path.of("target", "stubserver-tls.p12").toAbsolutePath();
		Files.createDirectories(ks.getParent());
		Files.deleteIfExists(ks);
		StringBuilder names = new StringBuilder("dns:localhost");
		String hosts = System.getProperty("jdk.net.hosts.file");
		if (hosts != null)
			for (String line : Files.readAllLines(Path.of(hosts))) {
				String[] f = line.trim().split("\\s+");
				for (int i = 1; i < f.length && !f[0].startsWith("#"); i++)
					names.append(",dns:").append(f[i]);
			}
		String pass = "stubserver";
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", pass, "-alias",
				"stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "7", "-dname", "CN=stubserver",
				"-ext", "SAN=" + names).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0)
			throw new IOException("keytool: " + out);
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(ks)) {
			keys.load(in, pass.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer s = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 50);
		s.setHttpsConfigurator(new HttpsConfigurator(tls));
		s.createContext("/", Backend::serve);
		s.setExecutor(threads);
		s.start();
		System.setProperty("javax.net.ssl.trustStore", ks.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", pass);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stubserver listening on port " + PORT);
		Thread.currentThread().join();
	}

	/**
	 * Test hook: marks the settlement with this serial (appserialno / userinfo) paid. Works across class loaders:
	 * when the running server is not this class's own, it goes through TEST_MARK_PAID_PATH.
	 */
	public static boolean markPaid(String serial) {
		if (server != null)
			return PayApi.markPaid(serial);
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + ADDRESS + ":" + PORT + TEST_MARK_PAID_PATH
					+ "?appserialno=" + URLEncoder.encode(serial, "UTF-8")).openConnection();
			String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			return body.contains("\"flat\":0");
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Test hook: the version check answers with this newest version, its download url and text (the seed's
	 * values put it back). Works across class loaders like markPaid, through TEST_PUBLISH_VERSION_PATH.
	 */
	public static void publishVersion(String version, String url, String content) {
		if (server != null) {
			AccountApi.publishVersion(version, url, content);
			return;
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + ADDRESS + ":" + PORT + TEST_PUBLISH_VERSION_PATH
					+ "?aNewVersion=" + URLEncoder.encode(version, "UTF-8") + "&url=" + URLEncoder.encode(url, "UTF-8")
					+ "&content=" + URLEncoder.encode(content, "UTF-8")).openConnection();
			c.getInputStream().readAllBytes();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Test hook: how the last request to this endpoint came, e.g. "https POST" or "http GET ?a=1", or null.
	 * Works across class loaders like markPaid, through TEST_LAST_REQUEST_PATH.
	 */
	public static String lastRequest(String name) {
		if (server != null)
			return LAST_REQUESTS.get(name);
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + ADDRESS + ":" + PORT + TEST_LAST_REQUEST_PATH
					+ "?name=" + URLEncoder.encode(name, "UTF-8")).openConnection();
			String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			return body.isEmpty() ? null : body;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean alreadyRunning() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + ADDRESS + ":" + PORT + "/stubserver-ping")
					.openConnection();
			c.setConnectTimeout(500);
			c.setReadTimeout(1000);
			return c.getResponseCode() == 200 && c.getHeaderField("X-Stubserver") != null;
		} catch (IOException e) {
			return false;
		}
	}

	/** Endpoint name from the path: after "/servlet/", or after a leading "/card/", else the path itself. */
	static String name(String path) {
		int i = path.indexOf("/servlet/");
		if (i >= 0)
			return path.substring(i + 9).replaceFirst("^/+", "");
		if (path.startsWith("/card/"))
			return path.substring(6);
		String p = path.startsWith("/") ? path.substring(1) : path;
		if (p.endsWith(".action") || p.endsWith("Pay"))
			return p.substring(p.lastIndexOf('/') + 1);
		return p;
	}

	private static void serve(HttpExchange ex) throws IOException {
		byte[] out;
		int code = 200;
		String type = "application/json; charset=UTF-8";
		try {
			Req r = new Req(ex);
			String path = ex.getRequestURI().getPath();
			Object res;
			if (path.equals("/stubserver-ping")) {
				res = Json.ok(null);
			} else if (path.startsWith(UPLOAD_PATH) && UPLOADS.containsKey(path)) {
				res = null;
			} else if (path.equals(TEST_MARK_PAID_PATH)) {
				res = PayApi.markPaid(r.str("appserialno")) ? Json.ok(null) : Json.env(1, "no such settlement", null);
			} else if (path.equals(TEST_PUBLISH_VERSION_PATH)) {
				AccountApi.publishVersion(r.str("aNewVersion"), r.str("url"), r.str("content"));
				res = Json.ok(null);
			} else if (path.equals(TEST_LAST_REQUEST_PATH)) {
				res = LAST_REQUESTS.getOrDefault(r.str("name"), "");
			} else {
				String query = ex.getRequestURI().getRawQuery();
				LAST_REQUESTS.put(name(path), (ex instanceof HttpsExchange ? "https " : "http ") + ex.getRequestMethod()
						+ (query == null ? "" : " ?" + query));
				Handler h = ROUTES.get(name(path));
				if (h == null) {
					code = 404;
					res = Json.env(404, "not served by the stand-in: " + path, null);
				} else {
					synchronized (Backend.class) {
						res = h.handle(r);
					}
				}
			}
			if (r.newSession != null)
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.newSession + "; Path=/; HttpOnly");
			if (res == null) {
				type = "application/octet-stream";
				out = UPLOADS.get(path);
			} else if (res instanceof String) {
				type = path.endsWith(".html") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8";
				out = ((String) res).getBytes(StandardCharsets.UTF_8);
			} else {
				out = Json.GSON.toJson((JsonElement) res).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = ("{\"flat\":500,\"desc\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().add("Content-Type", type);
		ex.getResponseHeaders().add("X-Stubserver", "1");
		// no kept-alive connections: the app's HTTP client does not check a pooled connection before reusing it
		ex.getResponseHeaders().add("Connection", "close");
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	// ---- sessions: JSESSIONID -> account -------------------------------------------------------------

	static final Map<String, JsonObject> SESSIONS = new HashMap<>();

	/** Binds the session of this request to an account (member or shop); a new id is set by cookie. */
	static void login(Req r, JsonObject account) {
		if (r.sessionId == null || !SESSIONS.containsKey(r.sessionId)) {
			r.sessionId = UUID.randomUUID().toString().replace("-", "");
			r.newSession = r.sessionId;
		}
		SESSIONS.put(r.sessionId, account);
	}

	static void logout(Req r) {
		if (r.sessionId != null)
			SESSIONS.remove(r.sessionId);
	}

	// ---- SMS gateway stand-in ------------------------------------------------------------------------

	static final Path SMS_LOG = Path.of("target", "stubserver-sms.log");
	static final Map<String, String> SMS_CODES = new HashMap<>();

	/** "Sends" a six-digit code to a phone or e-mail: appended to target/stubserver-sms.log and printed. */
	static String sendCode(String to) {
		String code = String.format("%06d", (int) (Math.random() * 1000000));
		SMS_CODES.put(to, code);
		String line = to + " " + code + "\n";
		System.out.print("[stubserver sms] " + line);
		try {
			Files.createDirectories(SMS_LOG.getParent());
			Files.writeString(SMS_LOG, line, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
					StandardOpenOption.APPEND);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return code;
	}

	/** True when code is the last one sent to this phone/e-mail; a used code is spent. */
	static boolean checkCode(String to, String code, boolean spend) {
		String c = to == null ? null : SMS_CODES.get(to);
		if (c == null || !c.equals(code))
			return false;
		if (spend)
			SMS_CODES.remove(to);
		return true;
	}

	// ---- uploaded files ------------------------------------------------------------------------------

	static final String UPLOAD_PATH = "/upload/";
	/** The picture of goods that the seed's orders show: a small grey image (PNG). */
	static final String PLACEHOLDER_PATH = UPLOAD_PATH + "goods.jpg";
	private static final String PLACEHOLDER = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mM4gwMwDC0JAMg9mQGdaa52AAAAAElFTkSuQmCC";
	static final Map<String, byte[]> UPLOADS = new java.util.concurrent.ConcurrentHashMap<>();

	/**
	 * Keeps the files sent under field (in the order sent; also field0, field1, ... or field[]) and gives their
	 * URLs, comma-separated.
	 */
	static String saveUploads(Req r, String field) {
		StringBuilder sb = new StringBuilder();
		java.util.List<byte[]> list = new java.util.ArrayList<>();
		for (Map.Entry<String, java.util.List<byte[]>> e : r.fileLists.entrySet())
			if (e.getKey().equals(field) || e.getKey().matches(java.util.regex.Pattern.quote(field) + "(\\d+|\\[\\])"))
				list.addAll(e.getValue());
		for (byte[] b : list) {
			if (b.length == 0)
				continue;
			String path = UPLOAD_PATH + (UPLOADS.size() + 1) + ".jpg";
			UPLOADS.put(path, b);
			if (sb.length() > 0)
				sb.append(',');
			sb.append("http://app.shop.example").append(path);
		}
		return sb.toString();
	}

	// ---- request ------------------------------------------------------------------------------------

	/** Query string, url-encoded form and multipart fields merged into one map; the session cookie. */
	static final class Req {
		final Map<String, String> p = new LinkedHashMap<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();
		/** Every file part by field name, in order (uploaders send several files under one name). */
		final Map<String, java.util.List<byte[]>> fileLists = new LinkedHashMap<>();
		String sessionId;
		String newSession;
		final String host;

		Req(HttpExchange ex) throws IOException {
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h;
			parseForm(ex.getRequestURI().getRawQuery());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = readAll(ex.getRequestBody());
			if (body.length > 0) {
				if (ct != null && ct.toLowerCase().startsWith("multipart/"))
					parseMultipart(ct, body);
				else
					parseForm(new String(body, StandardCharsets.UTF_8));
			}
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null)
				for (String part : cookie.split(";")) {
					String[] kv = part.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals("JSESSIONID"))
						sessionId = kv[1];
				}
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			in.transferTo(bo);
			return bo.toByteArray();
		}

		/** The app's GET requests put values in the query unencoded, so decoding is lenient. */
		private void parseForm(String s) {
			if (s == null || s.isEmpty())
				return;
			for (String pair : s.split("&")) {
				if (pair.isEmpty())
					continue;
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i);
				String v = i < 0 ? "" : pair.substring(i + 1);
				p.put(decode(k), decode(v));
			}
		}

		private static String decode(String s) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			for (int i = 0; i < b.length; i++) {
				if (b[i] == '+') {
					bo.write(' ');
				} else if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
					bo.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
					i += 2;
				} else {
					bo.write(b[i]);
				}
			}
			return new String(bo.toByteArray(), StandardCharsets.UTF_8);
		}

		private static int hex(byte c) {
			return Character.digit((char) c, 16);
		}

		private void parseMultipart(String ct, byte[] body) {
			int bi = ct.indexOf("boundary=");
			if (bi < 0)
				return;
			String boundary = ct.substring(bi + 9).split(";")[0].replace("\"", "").trim();
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int he = part.indexOf("\r\n\r\n");
				if (he < 0)
					continue;
				String headers = part.substring(0, he);
				String content = part.substring(he + 4);
				if (content.endsWith("\r\n"))
					content = content.substring(0, content.length() - 2);
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?<![a-zA-Z])name=\"([^\"]*)\"").matcher(headers);
				if (!m.find())
					continue;
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (headers.contains("filename=")) {
					files.put(m.group(1), bytes);
					fileLists.computeIfAbsent(m.group(1), k -> new java.util.ArrayList<>()).add(bytes);
				}
				else
					p.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}

		String str(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		boolean has(String k) {
			String v = p.get(k);
			return v != null && !v.trim().isEmpty() && !v.trim().equals("null");
		}

		long lng(String k, long def) {
			try {
				return has(k) ? (long) Double.parseDouble(str(k)) : def;
			} catch (NumberFormatException e) {
				return def;
			}
		}

		int num(String k, int def) {
			return (int) lng(k, def);
		}

		double dbl(String k, double def) {
			try {
				return has(k) ? Double.parseDouble(str(k)) : def;
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The account this request's session is logged in as, or null. */
		JsonObject account() {
			return sessionId == null ? null : SESSIONS.get(sessionId);
		}
	}
}
