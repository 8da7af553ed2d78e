package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shops' store details, logo and background, and notifications. Name, address, phone and
 * position are the shop's own (Accounts.Business); the rest is kept here by business id.
 * Notifications are router notices: one is recorded for the shop a router is bound to each time
 * that router changes state (routerStateChanged); the list shows them newest first.
 */
public class Stores {

	/** 店铺详情: what Business does not hold. */
	public static class Details {
		public String openTime = "";
		public String closeTime = "";
		public String logoUrl = "";
		public String backgroundUrl = "";
		public String photos = "";
		public String notice = "";
		public int payType;
		public String deliveryCost = "";
		public String deliveryFull = "";
		public String deliveryRange = "";
		public String province = "";
		public String city = "";
		public String area = "";
		/** The push installation the shop's phone registered, "" until it does. */
		public String installationId = "";
	}

	private static final Map<Integer, Details> DETAILS = new ConcurrentHashMap<Integer, Details>();
	private static final Map<Integer, List<JSONObject>> NOTICES = new ConcurrentHashMap<Integer, List<JSONObject>>();

	static void register() {
		StubServer.route("/api/BusinessInfo/GetDetail/*", Stores::detail);
		StubServer.route("/api/BusinessInfo/UpdateDetail_V2", Stores::updateDetail);
		StubServer.route("/api/BusinessInfo/UpdatePhoto", Stores::updatePhoto);
		StubServer.route("/api/BusinessInfo/UpdateBusinessLogoUrl", Stores::updateLogo);
		StubServer.route("/api/BusinessInfo/UpdateBusinessBackgourndUrl", Stores::updateBackground);
		StubServer.route("/api/BusinessInfo/UpdateBusinessInfoByBusinessID", Stores::registerPush);
		StubServer.dabo("/2/subagent/exceptionrouters/", Stores::notices);
	}

	public static Details details(int businessId) {
		Details d = DETAILS.get(businessId);
		if (d == null) {
			DETAILS.putIfAbsent(businessId, new Details());
			d = DETAILS.get(businessId);
		}
		return d;
	}

	/**
	 * A router reports a new state (3 normal, 2 offline, 1 power-off): the shop it is bound to
	 * (Accounts.BOUND_ROUTERS) gets a notice. False when the router is bound to no shop.
	 */
	public static boolean routerStateChanged(String rmac, int status) {
		String mac = rmac.replace(":", "").toLowerCase();
		Accounts.Business b = Accounts.BOUND_ROUTERS.get(mac);
		if (b == null) {
			return false;
		}
		JSONObject n = new JSONObject(true);
		n.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		n.put("rmac", mac);
		n.put("status", status);
		List<JSONObject> list = NOTICES.get(b.id);
		if (list == null) {
			NOTICES.putIfAbsent(b.id, new CopyOnWriteArrayList<JSONObject>());
			list = NOTICES.get(b.id);
		}
		list.add(0, n);
		// The push service would now tell the shop's phone; no phone is reached, the log says so.
		StubServer.log("router " + mac + " of shop " + b.id + " now in state " + status + "; push (type 1) to installation '"
				+ details(b.id).installationId + "'");
		return true;
	}

	private static Object detail(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		Accounts.Business b = a.business;
		if (!String.valueOf(b.id).equals(req.lastSegment())) {
			return StubServer.fail("无权查看该店铺");
		}
		Details d = details(b.id);
		JSONObject o = new JSONObject(true);
		o.put("BusinessID", b.id);
		o.put("BusinessName", b.name);
		o.put("LocationName", b.locationName);
		o.put("LocationAllName", d.province + d.city + d.area);
		o.put("IsInner", true);
		o.put("Address", b.address);
		o.put("Tel", b.tel);
		o.put("Latitude", b.latitude);
		o.put("Longitude", b.longitude);
		o.put("OpenTime", d.openTime);
		o.put("CloseTime", d.closeTime);
		o.put("Notice", d.notice);
		o.put("PhotoList", d.photos);
		o.put("LogoUrl", d.logoUrl);
		o.put("BackgroundImage", d.backgroundUrl);
		o.put("PayType", d.payType);
		o.put("DeliveryCost", d.deliveryCost);
		o.put("DeliveryFull", d.deliveryFull);
		o.put("DeliveryRange", d.deliveryRange);
		return StubServer.ok(o);
	}

	/** The shop of the request's login, if BusinessID names it; else null. */
	private static Accounts.Business own(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null || !String.valueOf(a.business.id).equals(req.param("BusinessID"))) {
			return null;
		}
		return a.business;
	}

	private static Object updateDetail(StubServer.Req req) {
		if (req.account() == null) {
			return StubServer.noLogin();
		}
		Accounts.Business b = own(req);
		if (b == null || !req.account().isAdmin) {
			return StubServer.fail("只有店主才能修改店铺信息");
		}
		String name = req.param("BusinessName");
		String tel = req.param("Tel");
		double lat = parse(req.param("Latitude"));
		double lng = parse(req.param("Longitude"));
		if (name == null || name.trim().isEmpty()) {
			return StubServer.fail("请填写店铺名称");
		}
		if (tel == null || tel.trim().isEmpty()) {
			return StubServer.fail("请输入店铺电话");
		}
		if (lat == 0 || lng == 0) {
			return StubServer.fail("请获取坐标");
		}
		Details d = details(b.id);
		synchronized (b) {
			b.name = name.trim();
			b.tel = tel.trim();
			b.latitude = lat;
			b.longitude = lng;
			if (req.param("Address") != null) {
				b.address = req.param("Address");
			}
			d.openTime = or(req.param("OpenTime"), d.openTime);
			d.closeTime = or(req.param("CloseTime"), d.closeTime);
			if (req.param("Province") != null) {
				d.province = req.param("Province");
				d.city = or(req.param("City"), "");
				d.area = or(req.param("Area"), "");
			}
			d.notice = or(req.param("Notice"), d.notice);
			d.payType = req.intParam("PayType", d.payType);
			d.deliveryCost = or(req.param("DeliveryCost"), d.deliveryCost);
			d.deliveryFull = or(req.param("DeliveryFull"), d.deliveryFull);
			d.deliveryRange = or(req.param("DeliveryRange"), d.deliveryRange);
		}
		return StubServer.ok(null);
	}

	/** The shop's photos, comma-joined URLs; empty clears them. */
	private static Object updatePhoto(StubServer.Req req) {
		if (req.account() == null) {
			return StubServer.noLogin();
		}
		Accounts.Business b = own(req);
		if (b == null) {
			return StubServer.fail("无权修改该店铺");
		}
		details(b.id).photos = or(req.param("Photos"), "");
		return StubServer.ok("");
	}

	private static Object updateLogo(StubServer.Req req) {
		return updatePicture(req, req.param("LogoUrl"), true);
	}

	private static Object updateBackground(StubServer.Req req) {
		return updatePicture(req, req.param("BackgourndUrl"), false);
	}

	/** Only a picture that the file store holds may become the logo or background. */
	private static Object updatePicture(StubServer.Req req, String url, boolean logo) {
		if (req.account() == null) {
			return StubServer.noLogin();
		}
		Accounts.Business b = own(req);
		if (b == null) {
			return StubServer.fail("无权修改该店铺");
		}
		if (url == null || !Files.holds(url)) {
			return StubServer.fail("图片不存在，请重新上传");
		}
		if (logo) {
			details(b.id).logoUrl = url;
		} else {
			details(b.id).backgroundUrl = url;
		}
		return StubServer.ok("");
	}

	/** 注册推送设备: pushes for the shop go to this installation. */
	private static Object registerPush(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		String id = req.param("InstallationId");
		if (id == null || id.isEmpty()) {
			return StubServer.fail("设备号为空");
		}
		details(a.business.id).installationId = id;
		return StubServer.ok("");
	}

	/** The shop's router notices, newest first; pageIndex/pageSize when given, else all. */
	private static Object notices(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		List<JSONObject> all = NOTICES.get(a.business.id);
		all = all == null ? new ArrayList<JSONObject>() : all;
		int size = req.intParam("pageSize", 0);
		List<JSONObject> page = size > 0 ? StubServer.page(all, req.intParam("pageIndex", 1), size) : all;
		JSONObject data = new JSONObject(true);
		data.put("total", all.size());
		data.put("list", new JSONArray(new ArrayList<Object>(page)));
		return StubServer.daboOk(data);
	}

	private static String or(String value, String def) {
		return value == null ? def : value;
	}

	private static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}
}
