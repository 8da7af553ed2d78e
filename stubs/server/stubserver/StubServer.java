package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend: one small server on this machine (127.0.0.1), port 80 and port 443 (certificate
 * from the key store named by -Dstub.keystore), serving only the endpoints the app calls, on an
 * in-memory store. The app's host names reach it through a hosts file (-Djdk.net.hosts.file).
 * Settings: -Dstub.account and -Dstub.password, the shop owner's login; -Dstub.ip, the loopback
 * address it listens on (127.0.0.1; the hosts file must point the names at the same one).
 */
public class StubServer {

	/** One endpoint: answers a request with JSON (or raw bytes, see {@link Reply}). */
	public interface Endpoint {
		Object handle(Req req) throws Exception;
	}

	private static final Map<String, Endpoint> ROUTES = new LinkedHashMap<String, Endpoint>();
	private static final Map<String, Endpoint> DABO_ROUTES = new LinkedHashMap<String, Endpoint>();
	private static boolean started;
	/** Each request served, as "METHOD path" or "METHOD path url=inner", for tests to read. */
	public static final List<String> REQUESTS = new java.util.concurrent.CopyOnWriteArrayList<String>();
	/** The requests of REQUESTS that came over plain HTTP (port 80). */
	public static final List<String> PLAIN_REQUESTS = new java.util.concurrent.CopyOnWriteArrayList<String>();

	/** Each area of the app registers its endpoints here. */
	private static void registerAll() {
		Accounts.register();
		Sms.register();
		Maps.register();
		Stores.register();
		Employees.register();
		Money.register();
		Pushes.register();
		Coupons.register();
		Routers.register();
		Goods.register();
		Files.register();
		Logs.register();
	}

	/** Path may end in "*" to take any rest (ids in the path). */
	public static void route(String path, Endpoint endpoint) {
		ROUTES.put(path, endpoint);
	}

	/** An inner path of the Dabo relay, read from the request's "url" header. */
	public static void dabo(String innerPath, Endpoint endpoint) {
		DABO_ROUTES.put(innerPath, endpoint);
	}

	public static synchronized void ensureStarted() throws Exception {
		if (started) {
			return;
		}
		registerAll();
		String ip = System.getProperty("stub.ip", "127.0.0.1");
		HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
		http.createContext("/", StubServer::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/", StubServer::serve);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		RouterStandIn.start(ip);
		started = true;
		log("listening on " + ip + ":80 and :443, account " + Accounts.OWNER_ACCOUNT);
	}

	public static void main(String[] args) throws Exception {
		ensureStarted();
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub.p12"));
		ks.load(in, password);
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	public static void log(String msg) {
		System.out.println("[stub-server] " + msg);
	}

	private static Endpoint find(Map<String, Endpoint> routes, String path) {
		Endpoint e = routes.get(path);
		if (e != null) {
			return e;
		}
		// The longest matching prefix wins, so "/*" only takes what nothing else does.
		String best = null;
		for (String key : routes.keySet()) {
			String prefix = key.substring(0, key.length() - 1);
			if (key.endsWith("*") && path.startsWith(prefix) && (best == null || prefix.length() > best.length() - 1)) {
				best = key;
			}
		}
		return best == null ? null : routes.get(best);
	}

	private static void serve(HttpExchange ex) {
		try {
			Req req = new Req(ex);
			String inner = ex.getRequestHeaders().getFirst("url");
			boolean relay = inner != null && (req.path.startsWith("/api/ApiTransfer/") || req.path.equals("/api/transfer"));
			Endpoint endpoint = relay ? find(DABO_ROUTES, inner) : find(ROUTES, req.path);
			REQUESTS.add(req.method + " " + req.path + (relay ? " url=" + inner : ""));
			if (!(ex instanceof HttpsExchange)) {
				PLAIN_REQUESTS.add(req.method + " " + req.path);
			}
			log(req.method + " " + ex.getRequestURI() + (relay ? " url=" + inner : "") + " " + req.form);
			Object out = endpoint == null ? null : endpoint.handle(req);
			if (out == null) {
				send(ex, 404, "text/plain", ("no endpoint " + req.path).getBytes("UTF-8"));
			} else if (out instanceof Reply) {
				Reply r = (Reply) out;
				send(ex, r.status, r.contentType, r.body);
			} else {
				String json = out instanceof String ? (String) out : JSON.toJSONString(out);
				send(ex, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(t).getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	// ---- replies in the shapes the app's domain/response classes read ----

	public static JSONObject status(int code, String msg) {
		JSONObject status = new JSONObject();
		status.put("code", code);
		status.put("meassage", msg);
		return status;
	}

	/** {"status":{code,meassage},"meassage":..,"data":..}; code 1 is success. */
	public static JSONObject result(int code, String msg, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("status", status(code, msg));
		o.put("meassage", msg);
		o.put("data", data);
		return o;
	}

	public static JSONObject ok(Object data) {
		return result(1, "操作成功", data);
	}

	public static JSONObject fail(String msg) {
		return result(0, msg, null);
	}

	/** A reply through the Dabo relay, where code 0 is success. */
	public static JSONObject daboOk(Object data) {
		return result(0, "OK", data);
	}

	public static JSONObject daboFail(String msg) {
		return result(1, msg, null);
	}

	/** Not logged in (-2): the app returns to its login screen. */
	public static JSONObject noLogin() {
		return result(-2, "请重新登录", null);
	}

	public static final class Reply {
		final int status;
		final String contentType;
		final byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	/** A parsed request: query, form or JSON body, headers, and the logged-in account. */
	public static final class Req {
		public final String method;
		public final String path;
		public final Map<String, String> query = new HashMap<String, String>();
		public final Map<String, String> form = new HashMap<String, String>();
		public final byte[] body;
		private final HttpExchange ex;

		Req(HttpExchange ex) throws Exception {
			this.ex = ex;
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			parse(ex.getRequestURI().getRawQuery(), query);
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			body = buf.toByteArray();
			String type = header("Content-Type");
			String text = new String(body, "UTF-8").trim();
			if (type != null && type.contains("json") && text.startsWith("{")) {
				for (Map.Entry<String, Object> e : JSON.parseObject(text).entrySet()) {
					form.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
				}
			} else if (type == null || type.contains("form-urlencoded")) {
				parse(text, form);
			}
		}

		private static void parse(String raw, Map<String, String> into) throws Exception {
			if (raw == null || raw.isEmpty()) {
				return;
			}
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
				String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
				into.put(k, v);
			}
		}

		public String header(String name) {
			return ex.getRequestHeaders().getFirst(name);
		}

		public String bodyText() throws Exception {
			return new String(body, "UTF-8");
		}

		/** A value from the query or the form, case-insensitive on the name. */
		public String param(String name) {
			for (Map<String, String> m : new Map[] { form, query }) {
				for (Map.Entry<String, String> e : m.entrySet()) {
					if (e.getKey().equalsIgnoreCase(name)) {
						return e.getValue();
					}
				}
			}
			return null;
		}

		public int intParam(String name, int def) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (Exception e) {
				return def;
			}
		}

		/** The last segment of the path, for ids carried in it. */
		public String lastSegment() {
			return path.substring(path.lastIndexOf('/') + 1);
		}

		/** The account whose login this request carries, or null. */
		public Accounts.Account account() {
			return Accounts.byAuthCode(header("authCode"));
		}
	}

	/** One page of a list: pageIndex counts from 1. */
	public static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
		List<T> out = new ArrayList<T>();
		int from = Math.max(0, (pageIndex - 1) * pageSize);
		for (int i = from; i < all.size() && i < from + pageSize; i++) {
			out.add(all.get(i));
		}
		return out;
	}
}
