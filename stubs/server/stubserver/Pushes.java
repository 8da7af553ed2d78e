package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ad and message pushes, their history, and push addresses. A push goes through the Dabo relay
 * (code 0 = success): it is checked, uses the shop's push quota (Money) and is recorded; no phone
 * is reached (a stand-in), so none is counted as delivered. Push addresses are kept per shop; a
 * shop's own place is its first (default) address. Regions come from stubs/regions.json
 * (-Dstubs.dir names the stubs folder).
 */
public class Pushes {

	/** 一次推送: the message as the app sent it (DaboMessageInfo), and what the server adds. */
	public static class Push {
		public int mid;
		public int bid;
		public JSONObject info;
		public int count;
		public long created;
	}

	/** 推送地址 */
	public static class PushAddress {
		public int pushId;
		public int bid;
		public String address;
		public int locationId;
		public double latitude;
		public double longitude;
		public int range;
		public boolean isDefault;
		public String addTime;
	}

	public static final List<Push> PUSHES = new CopyOnWriteArrayList<Push>();
	public static final List<PushAddress> ADDRESSES = new CopyOnWriteArrayList<PushAddress>();
	private static final List<Integer> SEEDED = new CopyOnWriteArrayList<Integer>();
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	private static JSONArray regions;

	static void register() {
		StubServer.dabo("/4/subagent/send", Pushes::send);
		StubServer.dabo("/4/subagent/history_list", Pushes::history);
		StubServer.dabo("/3/subagent/history_detail", Pushes::detail);
		StubServer.route("/push/*", Pushes::page);
		StubServer.route("/api/BusinessPushInfo/GetAll", Pushes::addresses);
		StubServer.route("/api/BusinessPushInfo/UpdateDefault", Pushes::makeDefault);
		StubServer.route("/api/BusinessPushInfo/Delete", Pushes::delete);
		StubServer.route("/api/BusinessPushInfo/CreateNew", Pushes::createNew);
		StubServer.route("/api/BusinessPushInfo/Create", Pushes::create);
		StubServer.route("/api/BusinessUser/GetTopLocation", Pushes::topLocations);
		StubServer.route("/api/BusinessUser/GetChildLocation", Pushes::childLocations);
		StubServer.route("/GoogleMap/location/*", Pushes::mapPage);
	}

	// ---- store operations (public: tests may use them) ----

	private static long time(String s) {
		try {
			return new SimpleDateFormat(TIME).parse(s).getTime();
		} catch (Exception e) {
			return -1;
		}
	}

	private static String format(long t, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(t));
	}

	/** Why a push cannot be sent, or null. */
	static String refusal(JSONObject info, int count) {
		if (count < 1) {
			return "推送条数至少为1条";
		}
		if (info.getString("title") == null || info.getString("title").trim().isEmpty()) {
			return "请填写主标题";
		}
		long begin = time(info.getString("time_begin"));
		long end = time(info.getString("time_end"));
		if (begin < 0 || end < 0) {
			return "推送时间格式错误";
		}
		if (format(begin, "yyyy-MM-dd").compareTo(format(System.currentTimeMillis(), "yyyy-MM-dd")) < 0) {
			return "开始日期不能早于今天";
		}
		if (end < System.currentTimeMillis()) {
			return "结束时间不能早于当前时间";
		}
		if (end <= begin) {
			return "结束时间必须晚于开始时间";
		}
		return null;
	}

	/** Records a push of the message (DaboMessageInfo as JSON) to count phones; the refusal, or null. */
	public static synchronized String send(Accounts.Business b, String json, int count) {
		JSONObject info = JSON.parseObject(json);
		String refusal = refusal(info, count);
		if (refusal != null) {
			return refusal;
		}
		if (!Money.usePushQuota(b, count)) {
			return "剩余推送条数不足，请先充值";
		}
		Push p = new Push();
		p.mid = Accounts.nextId();
		p.bid = b.id;
		p.info = info;
		p.count = count;
		p.created = System.currentTimeMillis();
		PUSHES.add(p);
		StubServer.log("push " + p.mid + " of shop " + b.id + " recorded for " + count + " phones (none reached)");
		return null;
	}

	/** The shop's pushes, newest first. */
	public static List<Push> pushes(int bid) {
		List<Push> out = new ArrayList<Push>();
		for (Push p : PUSHES) {
			if (p.bid == bid) {
				out.add(0, p);
			}
		}
		return out;
	}

	/** The shop's push addresses; its own place is the first one. */
	public static synchronized List<PushAddress> addresses(Accounts.Business b) {
		if (!SEEDED.contains(b.id)) {
			SEEDED.add(b.id);
			if (b.address != null && !b.address.isEmpty() && b.latitude != 0 && b.longitude != 0) {
				add(b, b.address, b.latitude, b.longitude, region(b.province, b.city, b.area), 5);
			}
		}
		List<PushAddress> out = new ArrayList<PushAddress>();
		for (PushAddress a : ADDRESSES) {
			if (a.bid == b.id) {
				out.add(a);
			}
		}
		return out;
	}

	public static synchronized PushAddress add(Accounts.Business b, String address, double latitude, double longitude,
			int locationId, int range) {
		PushAddress a = new PushAddress();
		a.pushId = Accounts.nextId();
		a.bid = b.id;
		a.address = address;
		a.latitude = latitude;
		a.longitude = longitude;
		a.locationId = locationId;
		a.range = range;
		a.isDefault = addresses(b).isEmpty();
		a.addTime = format(System.currentTimeMillis(), TIME);
		ADDRESSES.add(a);
		return a;
	}

	private static PushAddress address(Accounts.Business b, int pushId) {
		for (PushAddress a : addresses(b)) {
			if (a.pushId == pushId) {
				return a;
			}
		}
		return null;
	}

	// ---- regions ----

	static synchronized JSONArray regions() throws Exception {
		if (regions == null) {
			File file = new File(System.getProperty("stubs.dir", "stubs"), "regions.json");
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			regions = JSON.parseObject(text).getJSONArray("regions");
		}
		return regions;
	}

	/** The region of the id, or null; path collects it with its parents, top first. */
	private static JSONObject find(JSONArray nodes, int id, List<JSONObject> path) {
		if (nodes == null) {
			return null;
		}
		for (int i = 0; i < nodes.size(); i++) {
			JSONObject n = nodes.getJSONObject(i);
			path.add(n);
			if (n.getIntValue("id") == id) {
				return n;
			}
			JSONObject found = find(n.getJSONArray("children"), id, path);
			if (found != null) {
				return found;
			}
			path.remove(path.size() - 1);
		}
		return null;
	}

	private static JSONObject named(JSONArray nodes, String name) {
		for (int i = 0; nodes != null && name != null && i < nodes.size(); i++) {
			if (name.equals(nodes.getJSONObject(i).getString("name"))) {
				return nodes.getJSONObject(i);
			}
		}
		return null;
	}

	/** The id of the most precise Chinese region the names give (a municipality's city may name its district). */
	static int region(String province, String city, String area) {
		try {
			JSONObject china = regions().getJSONObject(0);
			JSONObject p = named(china.getJSONArray("children"), province);
			if (p == null) {
				return china.getIntValue("id");
			}
			JSONObject c = named(p.getJSONArray("children"), city);
			JSONObject d = c == null ? null : named(c.getJSONArray("children"), area);
			if (c == null) {
				// 北京市: the app sends the district as City.
				for (int i = 0; i < p.getJSONArray("children").size() && d == null; i++) {
					c = p.getJSONArray("children").getJSONObject(i);
					d = named(c.getJSONArray("children"), city);
				}
			}
			return d != null ? d.getIntValue("id") : c != null ? c.getIntValue("id") : p.getIntValue("id");
		} catch (Exception e) {
			return 100000;
		}
	}

	private static JSONArray cities(JSONArray nodes) {
		JSONArray list = new JSONArray();
		for (int i = 0; nodes != null && i < nodes.size(); i++) {
			JSONObject c = new JSONObject(true);
			c.put("LocationID", nodes.getJSONObject(i).getIntValue("id"));
			c.put("LocationName", nodes.getJSONObject(i).getString("name"));
			list.add(c);
		}
		return list;
	}

	private static JSONObject list(JSONArray data) {
		JSONObject o = StubServer.ok(data);
		o.put("totalCount", data.size());
		return o;
	}

	// ---- endpoints: pushes ----

	private static Object send(StubServer.Req req) throws Exception {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		JSONObject info;
		try {
			info = JSON.parseObject(req.bodyText());
		} catch (Exception e) {
			info = null;
		}
		if (info == null) {
			return StubServer.daboFail("推送信息有误，请重新编辑");
		}
		int count;
		try {
			count = Integer.parseInt(req.header("send_counts").trim());
		} catch (Exception e) {
			count = info.getIntValue("send_counts");
		}
		String refusal = send(a.business, info.toJSONString(), count);
		return refusal == null ? StubServer.daboOk(null) : StubServer.daboFail(refusal);
	}

	private static String status(Push p) {
		long now = System.currentTimeMillis();
		if (now < time(p.info.getString("time_begin"))) {
			return "<font color=\"#ff7f66\">待推送</font>";
		}
		if (now <= time(p.info.getString("time_end"))) {
			return "<font color=\"#45c729\">推送中</font>";
		}
		return "<font color=\"#999999\">已结束</font>";
	}

	private static int template(Push p) {
		String t = p.info.getString("template");
		if (t == null && p.info.getJSONObject("detail") != null) {
			t = p.info.getJSONObject("detail").getString("template");
		}
		try {
			return Integer.parseInt(t);
		} catch (Exception e) {
			return 0;
		}
	}

	private static String source(Push p) {
		return "http://service.example/push/" + p.mid;
	}

	/** The shop's pushes (DaboMessage), newest first, paged; template filters. */
	private static Object history(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		int template = req.intParam("template", -1);
		int sinceId = req.intParam("since_id", 0);
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Push p : pushes(a.business.id)) {
			if ((template < 0 || template(p) == template) && p.mid > sinceId) {
				JSONObject m = new JSONObject(true);
				m.put("mid", p.mid);
				m.put("midstr", String.valueOf(p.mid));
				m.put("title", p.info.getString("title"));
				m.put("text", p.info.getString("subtitle"));
				m.put("cover", p.info.getString("cover"));
				m.put("created_at", format(p.created, "yyyy-MM-dd HH:mm"));
				m.put("status", status(p));
				m.put("refuse", "");
				m.put("msgtype", "资讯");
				m.put("template", template(p));
				m.put("editable", 1);
				m.put("source", source(p));
				all.add(m);
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("totalCount", all.size());
		data.put("list", StubServer.page(all, req.intParam("page", 1), req.intParam("count", 10)));
		return StubServer.daboOk(data);
	}

	private static Push push(Accounts.Account a, String mid) {
		for (Push p : PUSHES) {
			if (p.bid == a.business.id && String.valueOf(p.mid).equals(mid)) {
				return p;
			}
		}
		return null;
	}

	/** One push (DaboMessageGetInfo). */
	private static Object detail(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		Push p = push(a, req.param("m_id"));
		if (p == null) {
			return StubServer.daboFail("该推送不存在");
		}
		JSONObject d = new JSONObject(true);
		for (String key : new String[] { "title", "subtitle", "cover", "pics", "time_begin", "time_end", "loc_latitude",
				"loc_longitude", "rank", "detail" }) {
			d.put(key, p.info.get(key));
		}
		d.put("mid", p.mid);
		d.put("midstr", String.valueOf(p.mid));
		d.put("create_at", format(p.created, TIME));
		d.put("status", status(p));
		d.put("source", source(p));
		d.put("editable", 1);
		d.put("count_total", p.count);
		d.put("count_send", 0);
		d.put("count_remain", p.count);
		return StubServer.daboOk(d);
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The page a push shows (its source). */
	private static Object page(StubServer.Req req) throws Exception {
		Push p = null;
		for (Push x : PUSHES) {
			if (String.valueOf(x.mid).equals(req.lastSegment())) {
				p = x;
			}
		}
		if (p == null) {
			return null;
		}
		JSONObject d = p.info.getJSONObject("detail") == null ? new JSONObject() : p.info.getJSONObject("detail");
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		sb.append("<h3>").append(html(p.info.getString("title"))).append("</h3><h4>")
				.append(html(p.info.getString("subtitle"))).append("</h4><p>")
				.append(html(d.getString("ShoppingDateBegin"))).append(" 至 ").append(html(d.getString("ShoppingDateEnd")))
				.append("</p>");
		for (String group : new String[] { "ShoppingInfo", "StoreInfo", "ProductInfo" }) {
			JSONArray items = d.getJSONArray(group);
			for (int i = 0; items != null && i < items.size(); i++) {
				String image = items.getJSONObject(i).getString("image");
				if (image != null && !image.isEmpty()) {
					sb.append("<img src=\"").append(html(image)).append("\" width=\"100%\"/>");
				}
				sb.append("<p>").append(html(items.getJSONObject(i).getString("text"))).append("</p>");
			}
		}
		sb.append("<p>").append(html(d.getString("ShoppingRules"))).append("</p></body></html>");
		return new StubServer.Reply(200, "text/html; charset=utf-8", sb.toString().getBytes("UTF-8"));
	}

	// ---- endpoints: push addresses ----

	private static JSONObject json(PushAddress a) {
		JSONObject o = new JSONObject(true);
		o.put("PushID", a.pushId);
		o.put("BusinessID", a.bid);
		o.put("Address", a.address);
		o.put("LocationID", a.locationId);
		o.put("Latitude", a.latitude);
		o.put("Longitude", a.longitude);
		o.put("PushRange", a.range);
		o.put("IsDefault", a.isDefault);
		o.put("AddTime", a.addTime);
		return o;
	}

	private static Object addresses(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		JSONArray list = new JSONArray();
		for (PushAddress p : addresses(a.business)) {
			list.add(json(p));
		}
		return list(list);
	}

	private static Object makeDefault(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		synchronized (Pushes.class) {
			PushAddress chosen = address(a.business, req.intParam("PushID", 0));
			if (chosen == null) {
				return StubServer.fail("推送地址不存在");
			}
			for (PushAddress p : addresses(a.business)) {
				p.isDefault = p == chosen;
			}
		}
		return StubServer.ok(null);
	}

	private static Object delete(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		PushAddress p = address(a.business, req.intParam("PushID", 0));
		if (p == null) {
			return StubServer.fail("推送地址不存在");
		}
		ADDRESSES.remove(p);
		return StubServer.result(1, "删除成功", null);
	}

	/** Why an address cannot be added, or null. */
	private static String refusal(String address, double latitude, double longitude) {
		if (address == null || address.trim().isEmpty()) {
			return "请选择推送地址";
		}
		if (latitude == 0 && longitude == 0) {
			return "请选择推送位置";
		}
		return null;
	}

	private static double number(StubServer.Req req, String name) {
		try {
			return Double.parseDouble(req.param(name));
		} catch (Exception e) {
			return 0;
		}
	}

	/** A spot picked on the Baidu map (China), its region by name. */
	private static Object createNew(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		String address = req.param("Address");
		double lat = number(req, "Latitude");
		double lng = number(req, "Longitude");
		String refusal = refusal(address, lat, lng);
		if (refusal != null) {
			return StubServer.fail(refusal);
		}
		int region = region(req.param("Province"), req.param("City"), req.param("Area"));
		// The Baidu map gives no range: such a spot gets the default 5 km.
		int range = req.intParam("PushRange", 0);
		add(a.business, address.trim(), lat, lng, region, range < 1 ? 5 : range);
		return StubServer.result(1, "添加成功", null);
	}

	/** A spot picked on the web map page, its region by id. */
	private static Object create(StubServer.Req req) throws Exception {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		String address = req.param("Address");
		double lat = number(req, "Latitude");
		double lng = number(req, "Longitude");
		String refusal = refusal(address, lat, lng);
		int region = req.intParam("LocationID", 0);
		if (refusal == null && find(regions(), region, new ArrayList<JSONObject>()) == null) {
			refusal = "请选择推送地区";
		}
		if (refusal != null) {
			return StubServer.fail(refusal);
		}
		add(a.business, address.trim(), lat, lng, region, req.intParam("PushRange", 0));
		return StubServer.result(1, "添加成功", null);
	}

	// ---- endpoints: regions ----

	private static Object topLocations(StubServer.Req req) throws Exception {
		return list(cities(regions()));
	}

	private static Object childLocations(StubServer.Req req) throws Exception {
		JSONObject parent = find(regions(), req.intParam("ParentID", 0), new ArrayList<JSONObject>());
		return list(cities(parent == null ? null : parent.getJSONArray("children")));
	}

	/**
	 * The web map page of a region: its centre and a range to pick; "完成" in the app calls its
	 * getRangeLatLng(), which hands the choice to the app's bridge (ijyb.clickonAndroid).
	 */
	private static Object mapPage(StubServer.Req req) throws Exception {
		List<JSONObject> path = new ArrayList<JSONObject>();
		int id;
		try {
			id = Integer.parseInt(req.lastSegment());
		} catch (NumberFormatException e) {
			return null;
		}
		JSONObject region = find(regions(), id, path);
		if (region == null) {
			return null;
		}
		StringBuilder name = new StringBuilder();
		Double lat = null;
		Double lng = null;
		for (JSONObject n : path.subList(1, path.size())) {
			name.append(n.getString("name"));
			if (n.containsKey("lat")) {
				lat = n.getDouble("lat");
				lng = n.getDouble("lng");
			}
		}
		JSONObject choice = new JSONObject(true);
		choice.put("address", name.toString());
		choice.put("lat", String.valueOf(lat));
		choice.put("lng", String.valueOf(lng));
		choice.put("locationID", String.valueOf(id));
		String html = "<html><head><meta charset=\"utf-8\"><script>var place=" + choice.toJSONString()
				+ ";function getRangeLatLng(){place.range=document.getElementById('range').value;"
				+ "ijyb.clickonAndroid(JSON.stringify(place));}</script></head><body><h3>" + html(name.toString())
				+ "</h3><p>" + lat + ", " + lng + "</p><select id=\"range\"><option>2</option><option selected>5</option>"
				+ "<option>10</option><option>20</option></select> 公里</body></html>";
		return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
	}
}
