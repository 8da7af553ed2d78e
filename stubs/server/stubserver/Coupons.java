package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Coupons, voucher requests and group-buying codes, all through the Dabo relay (code 0 = success).
 * A shop releases a coupon (a draft with a preview page), then publishes it; published coupons are
 * its coupon history. Requests to use a coupon and group-buying codes come from customers: no
 * customer app exists here, so the store starts with some, made through the same operations
 * (seed), and tests make new ones with {@link #newRequest} and {@link #newCode}.
 */
public class Coupons {

	/** 代金券. Status 0 = draft, 1 = published. */
	public static class Coupon {
		public int id;
		public int bid;
		public String bname;
		public int denomination;
		public int num;
		public int preLimit;
		public int minConsumption;
		public String bTime;
		public String eTime;
		public int status;
		public String created;
		public String updated;
	}

	/** A customer's request to use a coupon. BStatus 0 = pending, 1 = confirmed, 2 = refused. */
	public static class VoucherRequest {
		public int id;
		public Coupon coupon;
		public int uid;
		public String uname;
		public int bStatus;
		public String created;
		public String updated;
	}

	/** A group-buying code a customer bought; used once. */
	public static class GroupCode {
		public String code;
		public int bid;
		public boolean used;
	}

	public static final List<Coupon> COUPONS = new CopyOnWriteArrayList<Coupon>();
	public static final List<VoucherRequest> REQUESTS = new CopyOnWriteArrayList<VoucherRequest>();
	public static final List<GroupCode> CODES = new CopyOnWriteArrayList<GroupCode>();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	static void register() {
		StubServer.dabo("/vouchers/release", Coupons::release);
		StubServer.dabo("/vouchers/release/*", Coupons::publish);
		StubServer.dabo("/vouchers/*", Coupons::history);
		StubServer.dabo("/vouchers/confirmrequest/*", Coupons::requests);
		StubServer.dabo("/vouchers/confirm/", Coupons::confirm);
		StubServer.dabo("/vouchers/vcode", Coupons::checkCode);
		StubServer.route("/vouchers/preview/*", Coupons::preview);
		seed();
	}

	/** The owner's shop starts with a published coupon, a pending and a confirmed request, a code. */
	private static void seed() {
		Accounts.Account owner = Accounts.byMobile(Accounts.OWNER_ACCOUNT);
		Coupon c = create(owner.business, owner.business.name, 20, 100, 1, 0, now(0), now(30));
		publish(owner.business.id, c.id);
		newRequest(owner.business.id, "13900000001");
		VoucherRequest r = newRequest(owner.business.id, "13900000002");
		decide(owner.business.id, r.uid, c.id, true);
		newCode(owner.business.id);
	}

	// ---- store operations ----

	/** "yyyy-MM-dd HH:mm:ss", days from now. */
	static String now(int days) {
		return new SimpleDateFormat(TIME).format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	/** Created/Updated as the app parses them: "yyyy-MM-ddTHH:mm:ss.SSS". */
	private static String stamp() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
	}

	private static long time(String s) {
		try {
			return new SimpleDateFormat(TIME).parse(s).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	/** Why a coupon cannot be released, or null. */
	static String refusal(int denomination, int num, String bTime, String eTime) {
		if (denomination <= 0) {
			return "请选择正确的代金券面额";
		}
		if (num <= 0) {
			return "代金券数量至少为1张";
		}
		if (num > 10000) {
			return "代金券数量不能超过10000张";
		}
		if (time(bTime) < 0 || time(eTime) < 0) {
			return "有效期格式错误";
		}
		if (time(eTime) <= time(bTime)) {
			return "结束时间必须晚于开始时间";
		}
		return null;
	}

	static synchronized Coupon create(Accounts.Business b, String title, int denomination, int num, int preLimit,
			int minConsumption, String bTime, String eTime) {
		Coupon c = new Coupon();
		c.id = Accounts.nextId();
		c.bid = b.id;
		c.bname = title == null ? b.name : title;
		c.denomination = denomination;
		c.num = num;
		c.preLimit = preLimit;
		c.minConsumption = minConsumption;
		c.bTime = bTime;
		c.eTime = eTime;
		c.created = stamp();
		c.updated = c.created;
		COUPONS.add(c);
		return c;
	}

	static Coupon coupon(int bid, int vid) {
		for (Coupon c : COUPONS) {
			if (c.id == vid && c.bid == bid) {
				return c;
			}
		}
		return null;
	}

	static synchronized boolean publish(int bid, int vid) {
		Coupon c = coupon(bid, vid);
		if (c == null) {
			return false;
		}
		c.status = 1;
		c.updated = stamp();
		return true;
	}

	/** A customer (an 11-digit mobile, as the app masks it) asks the shop to accept its newest published coupon. */
	public static synchronized VoucherRequest newRequest(int bid, String mobile) {
		Coupon coupon = null;
		for (Coupon c : COUPONS) {
			if (c.bid == bid && c.status == 1) {
				coupon = c;
			}
		}
		if (coupon == null) {
			throw new IllegalStateException("shop " + bid + " has no published coupon");
		}
		VoucherRequest r = new VoucherRequest();
		r.id = Accounts.nextId();
		r.coupon = coupon;
		r.uid = Accounts.nextId();
		r.uname = mobile;
		r.created = stamp();
		r.updated = r.created;
		REQUESTS.add(r);
		return r;
	}

	/** Confirms or refuses the customer's pending request for the coupon; false if there is none. */
	static synchronized boolean decide(int bid, int uid, int vid, boolean pass) {
		for (VoucherRequest r : REQUESTS) {
			if (r.coupon.bid == bid && r.uid == uid && r.coupon.id == vid && r.bStatus == 0) {
				r.bStatus = pass ? 1 : 2;
				r.updated = stamp();
				return true;
			}
		}
		return false;
	}

	/** A customer buys the shop's group deal: a new 12-digit code. */
	public static synchronized String newCode(int bid) {
		GroupCode g = new GroupCode();
		g.code = String.format("%06d%06d", RANDOM.nextInt(1000000), RANDOM.nextInt(1000000));
		g.bid = bid;
		CODES.add(g);
		return g.code;
	}

	/** The request's status now: 0 pending, 1 confirmed, 2 refused; -1 if unknown. */
	public static int requestStatus(int requestId) {
		for (VoucherRequest r : REQUESTS) {
			if (r.id == requestId) {
				return r.bStatus;
			}
		}
		return -1;
	}

	// ---- endpoints ----

	/** Releases (creates) a coupon; answers its preview page and id. */
	private static Object release(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		int denomination = req.intParam("Denomination", 0);
		int num = req.intParam("Num", 0);
		String bTime = String.valueOf(req.param("BTime"));
		String eTime = String.valueOf(req.param("ETime"));
		String refusal = refusal(denomination, num, bTime, eTime);
		if (refusal != null) {
			return StubServer.daboFail(refusal);
		}
		Coupon c = create(a.business, req.param("title"), denomination, num, req.intParam("PreLimit", 1),
				req.intParam("MinConsumption", 0), bTime, eTime);
		JSONObject o = StubServer.daboOk(null);
		o.put("message", "OK");
		o.put("PreviewUrl", previewUrl(c));
		o.put("VId", c.id);
		return o;
	}

	private static String previewUrl(Coupon c) {
		return "http://api.example/vouchers/preview/" + c.id;
	}

	private static Object publish(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		int vid;
		try {
			vid = Integer.parseInt(req.header("url").substring("/vouchers/release/".length()));
		} catch (NumberFormatException e) {
			vid = 0;
		}
		return publish(a.business.id, vid) ? StubServer.daboOk(null) : StubServer.daboFail("代金券不存在");
	}

	/** The shop's published coupons, newest first (params sinceid, count, page). */
	private static Object history(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		int sinceId = req.intParam("sinceid", 0);
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Coupon c : COUPONS) {
			if (c.bid == a.business.id && c.status == 1 && c.id > sinceId) {
				all.add(0, historyItem(c));
			}
		}
		JSONObject o = StubServer.daboOk(new JSONArray(new ArrayList<Object>(
				StubServer.page(all, req.intParam("page", 1), req.intParam("count", 10)))));
		o.put("totalcount", all.size());
		return o;
	}

	private static JSONObject historyItem(Coupon c) {
		JSONObject o = new JSONObject(true);
		o.put("Id", c.id);
		o.put("Bid", c.bid);
		o.put("BName", c.bname);
		o.put("Title", c.denomination + "元代金券");
		o.put("Denomination", c.denomination);
		o.put("Num", c.num);
		o.put("PreLimit", c.preLimit);
		o.put("MinConsumption", c.minConsumption);
		o.put("BTime", c.bTime);
		o.put("ETime", c.eTime);
		o.put("Created", c.created);
		o.put("Updated", c.updated);
		// 1 while it runs, 0 once its end has passed.
		o.put("Status", time(c.eTime) > System.currentTimeMillis() ? 1 : 0);
		o.put("PreviewUrl", previewUrl(c));
		return o;
	}

	/** Pending requests (newest first), then confirmed ones (latest first); refused ones are gone. */
	private static Object requests(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		int sinceId = req.intParam("sinceid", 0);
		List<VoucherRequest> pending = new ArrayList<VoucherRequest>();
		List<VoucherRequest> confirmed = new ArrayList<VoucherRequest>();
		for (VoucherRequest r : REQUESTS) {
			if (r.coupon.bid == a.business.id && r.id > sinceId) {
				if (r.bStatus == 0) {
					pending.add(0, r);
				} else if (r.bStatus == 1) {
					confirmed.add(0, r);
				}
			}
		}
		confirmed.sort((x, y) -> y.updated.compareTo(x.updated));
		pending.addAll(confirmed);
		JSONArray data = new JSONArray();
		for (VoucherRequest r : StubServer.page(pending, req.intParam("pageindex", 1), req.intParam("pagesize", 20))) {
			data.add(requestItem(r));
		}
		JSONObject o = StubServer.daboOk(data);
		o.put("totalcount", pending.size());
		return o;
	}

	private static JSONObject requestItem(VoucherRequest r) {
		Coupon c = r.coupon;
		JSONObject vc = new JSONObject(true);
		vc.put("Title", c.denomination + "元代金券");
		vc.put("Denomination", String.valueOf(c.denomination));
		vc.put("BTime", c.bTime);
		vc.put("ETime", c.eTime);
		vc.put("IsPast", time(c.eTime) > System.currentTimeMillis() ? 0 : 1);
		JSONObject o = new JSONObject(true);
		o.put("Id", r.id);
		o.put("VId", c.id);
		o.put("UId", r.uid);
		o.put("UName", r.uname);
		o.put("VTitle", c.denomination + "元代金券");
		o.put("BId", c.bid);
		o.put("BStatus", r.bStatus);
		o.put("Created", r.created);
		o.put("Updated", r.updated);
		o.put("vc", vc);
		return o;
	}

	/** Confirms (Pass 1) or refuses (Pass 0) a pending request. */
	private static Object confirm(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		boolean done = decide(a.business.id, req.intParam("Uid", 0), req.intParam("Vid", 0), req.intParam("Pass", 0) == 1);
		return done ? StubServer.daboOk(null) : StubServer.daboFail("该申请已处理或不存在");
	}

	/** cstatus 3 = the code is good and now used; 2 = already used; 1 = no such code. */
	private static Object checkCode(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		String code = String.valueOf(req.param("Code")).trim();
		int cstatus = 1;
		String msg = "验证码不存在";
		synchronized (Coupons.class) {
			for (GroupCode g : CODES) {
				if (g.bid == a.business.id && g.code.equals(code)) {
					cstatus = g.used ? 2 : 3;
					msg = g.used ? "该验证码已经使用过了" : "验证成功";
					g.used = true;
				}
			}
		}
		JSONObject o = StubServer.result(0, msg, null);
		o.put("cstatus", cstatus);
		return o;
	}

	/** The coupon's preview page, which the app shows in a WebView. */
	private static Object preview(StubServer.Req req) throws Exception {
		Coupon c = null;
		for (Coupon x : COUPONS) {
			if (String.valueOf(x.id).equals(req.lastSegment())) {
				c = x;
			}
		}
		if (c == null) {
			return null;
		}
		String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + c.bname + "</h3><p>"
				+ c.denomination + "元代金券，共" + c.num + "张，每人限领" + c.preLimit + "张</p><p>"
				+ c.bTime + " 至 " + c.eTime + "</p></body></html>";
		return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
	}
}
