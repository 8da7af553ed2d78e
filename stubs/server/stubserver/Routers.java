package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shops' routers: a shop binds a router by its MAC (once; a MAC bound to another shop is
 * refused), lists its routers and names them. Accounts.BOUND_ROUTERS follows every bind. Also the
 * customer statistics: the address of a page about the shop's routers, and that page.
 */
public class Routers {

	/** One bound router, as the app's domain.Route reads it. */
	public static class Router {
		public String rmac;
		public int onlineDevice;
		public String remark = "";
		public String status = "在线";
		public Accounts.Business business;
	}

	/** In bind order. */
	private static final List<Router> ROUTERS = new CopyOnWriteArrayList<Router>();
	private static final Map<String, Router> BY_MAC = new ConcurrentHashMap<String, Router>();

	static void register() {
		StubServer.dabo("/2/subagent/routers", Routers::list);
		StubServer.dabo("/2/subagent/router", Routers::bindRouter);
		StubServer.dabo("/2/subagent/updateremark", Routers::updateRemark);
		StubServer.route("/api/ApiTransfer/GetSmartCountUrl", Routers::smartCountUrl);
		StubServer.route("/smartcount/*", Routers::smartCountPage);
	}

	/** A MAC as kept here: hex digits only, lower case; null if it is not a MAC. */
	static String normalize(String mac) {
		String m = mac == null ? "" : mac.trim().replace(":", "").replace("-", "").toLowerCase();
		return m.matches("[0-9a-f]{12}") ? m : null;
	}

	/** Binds a router to a shop; returns null, or why it was refused. */
	public static synchronized String bind(Accounts.Business business, String mac) {
		String m = normalize(mac);
		if (m == null) {
			return "MAC地址格式不正确";
		}
		Router r = BY_MAC.get(m);
		if (r != null) {
			return r.business == business ? "该云碟已绑定到您的店铺" : "该云碟已被其他账号绑定";
		}
		r = new Router();
		r.rmac = m;
		r.business = business;
		ROUTERS.add(r);
		BY_MAC.put(m, r);
		Accounts.BOUND_ROUTERS.put(m, business);
		return null;
	}

	private static List<Router> of(Accounts.Business business) {
		List<Router> out = new ArrayList<Router>();
		for (Router r : ROUTERS) {
			if (r.business == business) {
				out.add(r);
			}
		}
		return out;
	}

	private static Object list(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		JSONArray list = new JSONArray();
		for (Router r : of(a.business)) {
			JSONObject o = new JSONObject(true);
			o.put("rmac", r.rmac);
			o.put("onlineDevice", r.onlineDevice);
			o.put("remark", r.remark);
			o.put("status", r.status);
			list.add(o);
		}
		JSONObject data = new JSONObject();
		data.put("list", list);
		JSONObject out = StubServer.daboOk(data);
		// The router list reads its text from "message".
		out.put("message", "OK");
		return out;
	}

	private static Object bindRouter(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		String refused = bind(a.business, req.param("rmac"));
		return refused == null ? StubServer.daboOk(new JSONObject()) : StubServer.daboFail(refused);
	}

	private static Object updateRemark(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		String m = normalize(req.param("rmac"));
		Router r = m == null ? null : BY_MAC.get(m);
		if (r == null || r.business != a.business) {
			return StubServer.daboFail("该用户没有该路由器");
		}
		r.remark = req.param("remark") == null ? "" : req.param("remark");
		return StubServer.result(0, "修改成功", null);
	}

	/** The address of the shop's customer statistics page. */
	private static Object smartCountUrl(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		return StubServer.ok("http://api-host.example/smartcount/" + a.business.id);
	}

	/** The page: each router of the shop with the devices online on it, and the total. */
	private static Object smartCountPage(StubServer.Req req) throws Exception {
		StringBuilder rows = new StringBuilder();
		int total = 0;
		int count = 0;
		for (Router r : ROUTERS) {
			if (String.valueOf(r.business.id).equals(req.lastSegment())) {
				rows.append("<tr><td>").append(r.remark.isEmpty() ? r.rmac : r.remark.replace("<", "&lt;"))
						.append("</td><td>").append(r.onlineDevice).append("</td></tr>");
				total += r.onlineDevice;
				count++;
			}
		}
		String html = "<html><head><meta charset=\"utf-8\"><title>客流统计</title></head><body>"
				+ "<p>云碟 " + count + " 台，在线 " + total + " 人</p><table>" + rows + "</table></body></html>";
		return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
	}
}
