package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's users and shops: sign-in checks the account and password against those
 * kept here; the owner's are the settings -Dstub.account and -Dstub.password.
 */
public class Accounts {

	public static final String OWNER_ACCOUNT = System.getProperty("stub.account", "13800000000");
	public static final String OWNER_PASSWORD = System.getProperty("stub.password", "123456");

	/** 店铺 */
	public static class Business {
		public int id;
		public String name;
		public int type = 10183;
		public String address = "";
		public String tel = "";
		public double latitude;
		public double longitude;
		public String locationName = "";
	}

	/** A login: the shop's owner (admin) or one of its employees. */
	public static class Account {
		public int userID;
		public String mobile;
		public String password;
		public String name;
		public Business business;
		public boolean isAdmin;
		public String powerIDs = "";
		public boolean disabled;
	}

	public static final List<Account> ACCOUNTS = new CopyOnWriteArrayList<Account>();
	private static final Map<String, Account> SESSIONS = new ConcurrentHashMap<String, Account>();
	private static int nextId = 1000;

	static synchronized int nextId() {
		return ++nextId;
	}

	public static Account byMobile(String mobile) {
		for (Account a : ACCOUNTS) {
			if (a.mobile.equals(mobile)) {
				return a;
			}
		}
		return null;
	}

	public static Account byAuthCode(String authCode) {
		return authCode == null ? null : SESSIONS.get(authCode);
	}

	public static Account create(String mobile, String password, String name, Business business, boolean isAdmin) {
		Account a = new Account();
		a.userID = nextId();
		a.mobile = mobile;
		a.password = password;
		a.name = name;
		a.business = business;
		a.isAdmin = isAdmin;
		ACCOUNTS.add(a);
		return a;
	}

	static void register() {
		Business shop = new Business();
		shop.id = nextId();
		shop.name = "示例小店";
		shop.address = "北京市东城区示例路1号";
		shop.tel = "010-12345678";
		shop.latitude = 39.915;
		shop.longitude = 116.404;
		shop.locationName = "示例路";
		create(OWNER_ACCOUNT, OWNER_PASSWORD, "店主", shop, true);

		StubServer.route("/api/BusinessUser/login", Accounts::login);
		StubServer.dabo("/v2/biz/checkmac", Accounts::checkMac);
	}

	private static Object login(StubServer.Req req) {
		Account a = byMobile(req.param("username"));
		if (a == null || !a.password.equals(req.param("password"))) {
			// The app reads "data" even from a refused login.
			return StubServer.result(0, "用户名或密码错误", new JSONObject());
		}
		if (a.disabled) {
			return StubServer.result(0, "该账号已被禁用", new JSONObject());
		}
		String authCode = UUID.randomUUID().toString().replace("-", "");
		SESSIONS.put(authCode, a);
		Business b = a.business;
		JSONObject data = new JSONObject(true);
		data.put("userID", a.userID);
		data.put("businessID", b.id);
		data.put("businessName", b.name);
		data.put("businessType", b.type);
		data.put("address", b.address);
		data.put("authCode", authCode);
		data.put("mcode", "M" + a.userID);
		data.put("powerIDs", a.powerIDs);
		data.put("isAdmin", a.isAdmin);
		data.put("pendingOrderNum", 0);
		data.put("Longitude", b.longitude);
		data.put("Latitude", b.latitude);
		data.put("LocationName", b.locationName);
		data.put("IsInner", true);
		data.put("Tel", b.tel);
		data.put("msgIdList", new JSONArray());
		data.put("docount", "0");
		return StubServer.ok(data);
	}

	/** Routers bound to shops, by MAC without colons (the router area fills it). */
	public static final Map<String, Business> BOUND_ROUTERS = new ConcurrentHashMap<String, Business>();

	/** 设备绑定状态: 2010 not bound yet, 2011 bound. */
	private static Object checkMac(StubServer.Req req) {
		String mac = String.valueOf(req.param("rmac")).toLowerCase();
		JSONObject o = new JSONObject(true);
		boolean bound = BOUND_ROUTERS.containsKey(mac);
		o.put("Code", bound ? 2011 : 2010);
		o.put("Message", bound ? "设备已绑定" : "设备未绑定");
		o.put("RequestId", UUID.randomUUID().toString());
		return o;
	}
}
