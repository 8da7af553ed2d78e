package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in server's users and shops: sign-in checks the account and password against those
 * kept here; the owner's are the settings -Dstub.account and -Dstub.password. Registration (a
 * mobile-number check, then a new shop with its owner), new and changed passwords, the industry
 * categories a new shop picks from, and the feedback users send.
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
		public String province = "";
		public String city = "";
		public String area = "";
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
	/** 商户行业, by id; a shop's category is its business type (AppConstants.BusinessType). */
	public static final Map<Integer, String> CATEGORIES = new LinkedHashMap<Integer, String>();
	/** 意见反馈 as kept: id, userID, mobile, content, time. */
	public static final List<JSONObject> FEEDBACK = new CopyOnWriteArrayList<JSONObject>();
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

	/** A new shop with its owner (admin), who can log in at once. */
	public static Account createOwner(String mobile, String password, String shopName) {
		Business shop = new Business();
		shop.id = nextId();
		shop.name = shopName;
		return create(mobile, password, "店主", shop, true);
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
		CATEGORIES.put(10183, "普通商店");
		CATEGORIES.put(10184, "快捷服务");
		CATEGORIES.put(10185, "长包服务");

		StubServer.route("/api/BusinessUser/login", Accounts::login);
		StubServer.route("/api/EmployeeInfo/GetMobileStatus", Accounts::mobileStatus);
		StubServer.route("/api/BusinessUser/GetBusinessCategory", Accounts::categories);
		StubServer.route("/api/BusinessUser/Create_V2", Accounts::createUser);
		StubServer.route("/api/BusinessUser/NewPassWord", Accounts::newPassword);
		StubServer.route("/api/BusinessUser/ChangePassWord", Accounts::changePassword);
		StubServer.route("/api/SuggestionInfo/Create", Accounts::feedback);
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

	private static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** Code 1: the number is free to register. */
	private static Object mobileStatus(StubServer.Req req) {
		String mobile = req.param("Mobile");
		if (!isMobile(mobile)) {
			return StubServer.fail("请输入正确的手机号码");
		}
		return byMobile(mobile) == null ? StubServer.ok(null) : StubServer.fail("该手机号已注册");
	}

	private static Object categories(StubServer.Req req) {
		JSONArray list = new JSONArray();
		for (Map.Entry<Integer, String> e : CATEGORIES.entrySet()) {
			JSONObject o = new JSONObject(true);
			o.put("ItemID", e.getKey());
			o.put("ItemName", e.getValue());
			list.add(o);
		}
		return StubServer.ok(list);
	}

	/** Registration: a new shop and its owner from the details the app sends. */
	private static Object createUser(StubServer.Req req) {
		String mobile = req.param("Mobile");
		String password = req.param("Password");
		String name = req.param("BusinessName");
		int category = req.intParam("BusinessCategory", 0);
		double latitude;
		double longitude;
		try {
			latitude = Double.parseDouble(req.param("Latitude"));
			longitude = Double.parseDouble(req.param("Longitude"));
		} catch (Exception e) {
			latitude = 0;
			longitude = 0;
		}
		if (!isMobile(mobile)) {
			return StubServer.fail("请输入正确的手机号码");
		}
		if (password == null || password.length() < 6) {
			return StubServer.fail("密码不能少于6位");
		}
		if (name == null || name.trim().isEmpty()) {
			return StubServer.fail("请输入店铺名称");
		}
		if (!CATEGORIES.containsKey(category)) {
			return StubServer.fail("请选择所属行业");
		}
		if (latitude == 0 || longitude == 0) {
			return StubServer.fail("请先定位店铺位置");
		}
		synchronized (Accounts.class) {
			if (byMobile(mobile) != null) {
				return StubServer.fail("该手机号已注册");
			}
			Business b = createOwner(mobile, password, name.trim()).business;
			b.type = category;
			b.tel = String.valueOf(req.param("Tel"));
			b.address = String.valueOf(req.param("Address"));
			b.locationName = b.address;
			b.latitude = latitude;
			b.longitude = longitude;
			b.province = String.valueOf(req.param("Province"));
			b.city = String.valueOf(req.param("City"));
			b.area = String.valueOf(req.param("Area"));
		}
		StubServer.log("registered " + mobile + ": " + name);
		return StubServer.result(1, "注册成功", null);
	}

	/** A forgotten login password, set again with the key the SMS check handed out. */
	private static Object newPassword(StubServer.Req req) {
		String mobile = req.param("username");
		String password = req.param("newpassword");
		Account a = byMobile(String.valueOf(mobile));
		if (a == null) {
			return StubServer.fail("该手机号尚未注册");
		}
		if (password == null || password.length() < 6) {
			return StubServer.fail("密码不能少于6位");
		}
		if (!Sms.checkSecondKey(mobile, req.param("code"))) {
			return StubServer.fail("验证码已失效，请重新获取");
		}
		a.password = password;
		return StubServer.ok(null);
	}

	/** A logged-in user's new password: the old one, and the key of the SMS check. */
	private static Object changePassword(StubServer.Req req) {
		Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		String password = req.param("newPassword");
		if (!a.mobile.equals(req.param("username"))) {
			return StubServer.fail("手机号与当前账号不符");
		}
		if (!a.password.equals(req.param("oldPassword"))) {
			return StubServer.fail("原密码错误");
		}
		if (password == null || password.length() < 6) {
			return StubServer.fail("密码不能少于6位");
		}
		if (!Sms.checkSecondKey(a.mobile, req.param("code"))) {
			return StubServer.fail("验证码已失效，请重新获取");
		}
		a.password = password;
		return StubServer.ok(null);
	}

	private static Object feedback(StubServer.Req req) {
		Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		String content = req.param("Content");
		if (content == null || content.trim().isEmpty()) {
			return StubServer.fail("请输入您的意见或建议");
		}
		JSONObject o = new JSONObject(true);
		o.put("id", nextId());
		o.put("userID", a.userID);
		o.put("mobile", a.mobile);
		o.put("content", content);
		o.put("time", System.currentTimeMillis());
		FEEDBACK.add(o);
		return StubServer.ok(o.getIntValue("id"));
	}
}
