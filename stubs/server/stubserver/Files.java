package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stored pictures: the OSS stand-in PUTs an upload to http://images.example/<key>; a GET of that
 * URL (with or without a size suffix such as "@!do160") serves it back.
 * Uploads are signed as OSS signs them: GetAliConfigure hands the shop its access id and secret
 * and an object key; a PUT is taken only for a key handed out, with Authorization
 * "OSS <id>:Base64(HMAC-SHA1(secret, PUT\n<Content-MD5>\n<Content-Type>\n<Date>\n/<bucket>/<key>))"
 * from that shop's secret, and a Content-MD5 (when sent) that matches the bytes. Each shop has a
 * quota of stored bytes (unlimited unless setQuota sets one); an upload beyond it is refused.
 */
public class Files {

	private static final String BUCKET = "example-bucket";
	private static final String BASE_URL = "http://images.example/";

	private static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
	/** Access id -> its secret, and -> the shop it belongs to. */
	private static final Map<String, String> SECRETS = new ConcurrentHashMap<String, String>();
	private static final Map<String, Integer> ID_SHOP = new ConcurrentHashMap<String, Integer>();
	private static final Map<Integer, String> SHOP_ID = new ConcurrentHashMap<Integer, String>();
	/** Object key handed out -> the shop that may upload under it. */
	private static final Map<String, Integer> KEYS = new ConcurrentHashMap<String, Integer>();
	private static final Map<Integer, Long> QUOTA = new ConcurrentHashMap<Integer, Long>();
	private static final Map<Integer, Long> USED = new ConcurrentHashMap<Integer, Long>();

	static void register() {
		StubServer.route("/api/BusinessInfo/GetAliConfigure", Files::configure);
		StubServer.route("/*", Files::file);
	}

	/** Limits the bytes a shop may store (a negative limit lifts it). */
	public static void setQuota(int businessId, long bytes) {
		if (bytes < 0) {
			QUOTA.remove(businessId);
		} else {
			QUOTA.put(businessId, bytes);
		}
	}

	/** True when the URL serves a stored picture. */
	public static boolean holds(String url) {
		return url.startsWith(BASE_URL) && FILES.containsKey(key(url.substring(BASE_URL.length())));
	}

	/** 上传配置: the shop's OSS access id and secret, and a new object key to upload under. */
	private static synchronized Object configure(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		int shop = a.business.id;
		String id = SHOP_ID.get(shop);
		if (id == null) {
			id = "stub" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			SECRETS.put(id, UUID.randomUUID().toString().replace("-", ""));
			ID_SHOP.put(id, shop);
			SHOP_ID.put(shop, id);
		}
		String key = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + shop + "/"
				+ UUID.randomUUID();
		KEYS.put(key, shop);
		JSONObject o = new JSONObject(true);
		o.put("AliApiDomain", "oss-cn-beijing.aliyuncs.com");
		o.put("AliBackDomain", BASE_URL);
		o.put("BucketName", BUCKET);
		o.put("CurrentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		o.put("Accessid", id);
		o.put("Accesskey", SECRETS.get(id));
		o.put("Key", key);
		return StubServer.ok(o);
	}

	private static Object file(StubServer.Req req) throws Exception {
		String key = key(req.path.substring(1));
		if ("PUT".equals(req.method)) {
			return put(req, key);
		}
		byte[] data = FILES.get(key);
		return data == null ? null : new StubServer.Reply(200, "image/jpeg", data);
	}

	private static Object put(StubServer.Req req, String key) throws Exception {
		String auth = req.header("Authorization");
		Integer shop = KEYS.get(key);
		if (auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0 || shop == null
				|| req.body.length == 0) {
			return refuse("AccessDenied");
		}
		String id = auth.substring(4, auth.indexOf(':'));
		String secret = SECRETS.get(id);
		if (secret == null || !shop.equals(ID_SHOP.get(id))) {
			return refuse("InvalidAccessKeyId");
		}
		String md5 = or(req.header("Content-MD5"));
		if (!md5.isEmpty() && !md5.equals(Base64.getEncoder().encodeToString(
				MessageDigest.getInstance("MD5").digest(req.body)))) {
			return refuse("InvalidDigest");
		}
		String content = "PUT\n" + md5 + "\n" + or(req.header("Content-Type")) + "\n"
				+ or(req.header("Date")) + "\n/" + BUCKET + "/" + key;
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
		String signature = Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes("UTF-8")));
		if (!auth.substring(auth.indexOf(':') + 1).equals(signature)) {
			return refuse("SignatureDoesNotMatch");
		}
		synchronized (Files.class) {
			long used = USED.containsKey(shop) ? USED.get(shop) : 0;
			Long quota = QUOTA.get(shop);
			if (quota != null && used + req.body.length > quota) {
				return refuse("QuotaExceeded");
			}
			USED.put(shop, used + req.body.length);
			FILES.put(key, req.body);
		}
		return new StubServer.Reply(200, "text/plain", new byte[0]);
	}

	private static StubServer.Reply refuse(String code) throws Exception {
		StubServer.log("upload refused: " + code);
		return new StubServer.Reply(403, "text/plain", code.getBytes("UTF-8"));
	}

	/** The object key of a path, without a size suffix. */
	private static String key(String path) {
		int suffix = path.indexOf('@');
		return suffix >= 0 ? path.substring(0, suffix) : path;
	}

	private static String or(String s) {
		return s == null ? "" : s;
	}
}
