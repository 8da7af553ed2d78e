package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

/**
 * Balances, transactions, points, statistics, bank cards, withdrawals and push top-ups, kept per
 * shop. The owner's shop starts with a history made by the same store operations the endpoints use.
 * Payment is a stand-in: a top-up creates an order that stays unpaid (no payment notice comes).
 */
public class Money {

	// Transaction types (AppConstants.ACCOUNT_DETAIL_*)
	static final int TOP_UP = 10102;
	static final int GET_CASH = 10103;
	static final int NET_ORDER = 10104;
	static final int SWIPE = 10105;
	static final int CANCEL_ORDER = 10106;
	static final int COMPENSATION = 10107;
	static final int POUNDAGE = 10122;

	private static final Map<Integer, String> TYPE_NAMES = new LinkedHashMap<Integer, String>();
	static {
		TYPE_NAMES.put(SWIPE, "刷卡收入");
		TYPE_NAMES.put(NET_ORDER, "网店订单收入");
		TYPE_NAMES.put(COMPENSATION, "订单补偿");
		TYPE_NAMES.put(TOP_UP, "充值");
		TYPE_NAMES.put(GET_CASH, "提现");
		TYPE_NAMES.put(CANCEL_ORDER, "退单");
		TYPE_NAMES.put(POUNDAGE, "手续费");
	}

	/** Banks cards may be bound to: value (short code) -> name. */
	private static final Map<String, String> BANKS = new LinkedHashMap<String, String>();
	static {
		BANKS.put("ICBC", "中国工商银行");
		BANKS.put("CCB", "中国建设银行");
		BANKS.put("ABC", "中国农业银行");
		BANKS.put("BOC", "中国银行");
		BANKS.put("CMB", "招商银行");
		BANKS.put("COMM", "交通银行");
		BANKS.put("PSBC", "中国邮政储蓄银行");
	}

	/** Push packages on sale: id, pushes, price. */
	private static final int[][] PACKAGES = { { 1, 100, 10 }, { 2, 500, 45 }, { 3, 1000, 80 } };

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter QUERY_DAY = DateTimeFormatter.ofPattern("uuuu/MM/dd")
			.withResolverStyle(ResolverStyle.STRICT);

	/** 一笔收支 */
	public static class Txn {
		public int id;
		public int typeid;
		/** Signed: income positive, expense negative. */
		public BigDecimal amount;
		public LocalDateTime time;
		public String ee;
		public String no;
		public String cardno;
		public String productlist;
		public String status = "交易成功";
	}

	/** 一条积分记录; ad is set when it paid for a push. */
	public static class Point {
		public int id;
		public int typeId;
		public String type;
		public int score;
		public LocalDateTime time;
		public String adTitle;
		public LocalDateTime adBegin;
		public LocalDateTime adEnd;
		public int adTotal;
		public int adSent;
	}

	public static class Card {
		public int id;
		public String cardNo;
		public String name;
		public String bankValue;
		public String city;
	}

	public static class Order {
		public String no;
		public int packageId;
		public boolean paid;
	}

	public static class Shop {
		public BigDecimal balance = money("0");
		public int points;
		public int pushQuota;
		/** Newest first. */
		public final List<Txn> txns = new ArrayList<Txn>();
		public final List<Point> pointLog = new ArrayList<Point>();
		public Card card;
		public final List<Order> orders = new ArrayList<Order>();
	}

	private static final Map<Integer, Shop> SHOPS = new HashMap<Integer, Shop>();
	private static int nextId = 5000;
	private static String privateKey;
	private static String publicKey;

	static void register() {
		KeyPair pair;
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024);
			pair = gen.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		privateKey = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
		publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
		seed(Accounts.byMobile(Accounts.OWNER_ACCOUNT).business);

		StubServer.route("/api/BusinessAccount/GetUsableBalance", Money::balanceInfo);
		StubServer.route("/api/BusinessAccount/GetUsableBalance_V2", Money::usableBalance);
		StubServer.route("/api/BusinessAccount/GetListForMoblie", Money::transactions);
		StubServer.route("/api/BusinessAccount/GetDetailForMoblie/*", Money::transaction);
		StubServer.route("/api/BusinessAccount/GetTypeTotalAccount", Money::statistics);
		StubServer.route("/api/BusinessAccount/GetSupportInfoForMoblie", Money::banks);
		StubServer.route("/api/BusinessAccount/CheckBankCard", Money::checkCard);
		StubServer.route("/api/BusinessAccount/AddBankCard_V1", Money::addCard);
		StubServer.route("/api/BusinessAccount/GetBankCard", Money::card);
		StubServer.route("/api/BusinessAccount/RequestCash", Money::requestCash);
		StubServer.route("/api/IntegralInfo/getIntegralGroupDayList", Money::points);
		StubServer.route("/api/IntegralInfo/getIntegralADDetail/*", Money::pointDetail);
		StubServer.route("/api/IntegralInfo/GetCanSendAd", Money::canSendAd);
		StubServer.route("/api/Pay/GetIntegralAmountList", Money::packages);
		StubServer.route("/api/Pay/IntegralAilPayByIntegralAmount", Money::createOrder);
		StubServer.route("/api/Pay/AlipayConfig", Money::alipayConfig);
	}

	/** The owner's shop: some weeks of takings, fees and refunds, points spent on pushes. */
	private static void seed(Accounts.Business b) {
		Random r = new Random(6);
		LocalDateTime start = LocalDate.now().minusDays(24).atTime(9, 0);
		record(b, TOP_UP, "500.00", start);
		for (int i = 0; i < 44; i++) {
			LocalDateTime t = start.plusDays(1 + i / 2).plusHours(1 + (i % 2) * 5).plusMinutes(r.nextInt(50));
			int type = i % 9 == 4 ? NET_ORDER : i % 11 == 7 ? CANCEL_ORDER : i % 13 == 9 ? COMPENSATION : SWIPE;
			String amount = (20 + r.nextInt(600)) + "." + (10 + r.nextInt(90));
			record(b, type, type == CANCEL_ORDER ? "-" + amount : amount, t);
			if (type == SWIPE && i % 5 == 0) {
				record(b, POUNDAGE, "-" + new BigDecimal(amount).multiply(new BigDecimal("0.006")).setScale(2, BigDecimal.ROUND_HALF_UP), t.plusMinutes(1));
			}
		}
		addPoints(b, 0, "注册赠送", 500, start, null);
		for (int i = 0; i < 23; i++) {
			LocalDateTime t = start.plusDays(1 + i).plusHours(2);
			if (i % 3 == 1) {
				addPoints(b, 0, "每日签到", 5, t, null);
			} else {
				Point p = addPoints(b, 0, "消息推送", -(10 + 5 * r.nextInt(4)), t, "店庆优惠第" + (i + 1) + "期");
				p.adTotal = -p.score * 10;
				p.adSent = p.adTotal - r.nextInt(5);
			}
		}
		shop(b).pushQuota = 120;
	}

	// ---- store operations (public: other areas and tests may use them) ----

	public static synchronized Shop shop(Accounts.Business b) {
		Shop s = SHOPS.get(b.id);
		if (s == null) {
			s = new Shop();
			SHOPS.put(b.id, s);
		}
		return s;
	}

	public static synchronized BigDecimal balance(Accounts.Business b) {
		return shop(b).balance;
	}

	/** Adds a transaction (amount signed, e.g. "-12.50") and moves the balance by it. */
	public static synchronized Txn record(Accounts.Business b, int typeid, String amount, LocalDateTime time) {
		Shop s = shop(b);
		Txn t = new Txn();
		t.id = ++nextId;
		t.typeid = typeid;
		t.amount = money(amount);
		t.time = time;
		t.no = time.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + t.id;
		if (typeid == SWIPE) {
			String card = String.format("%04d", (t.id * 7919) % 10000);
			t.cardno = "6225****" + card;
			t.ee = "尾号" + card;
		} else if (typeid == NET_ORDER || typeid == CANCEL_ORDER || typeid == COMPENSATION) {
			t.productlist = (t.id % 2 == 0 ? "招牌牛肉面" : "鲜榨果汁") + " x" + (1 + t.id % 3);
			t.ee = "订单" + t.no;
		} else if (typeid == GET_CASH && s.card != null) {
			t.cardno = mask(s.card.cardNo);
			t.ee = "提现至尾号" + s.card.cardNo.substring(s.card.cardNo.length() - 4);
			t.status = "处理中";
		} else {
			t.ee = TYPE_NAMES.get(typeid);
		}
		// Newest first; equal times keep the later record first.
		int i = 0;
		while (i < s.txns.size() && s.txns.get(i).time.isAfter(time)) {
			i++;
		}
		s.txns.add(i, t);
		s.balance = s.balance.add(t.amount);
		return t;
	}

	/** Adds a points entry (score signed) and moves the points balance by it. */
	public static synchronized Point addPoints(Accounts.Business b, int typeId, String type, int score, LocalDateTime time, String adTitle) {
		Shop s = shop(b);
		Point p = new Point();
		p.id = ++nextId;
		p.typeId = typeId;
		p.type = type;
		p.score = score;
		p.time = time;
		if (adTitle != null) {
			p.adTitle = adTitle;
			p.adBegin = time;
			p.adEnd = time.plusDays(3);
		}
		int i = 0;
		while (i < s.pointLog.size() && s.pointLog.get(i).time.isAfter(time)) {
			i++;
		}
		s.pointLog.add(i, p);
		s.points += score;
		return p;
	}

	/** Binds the card (replacing any earlier one); null when the number or bank is not valid. */
	public static synchronized Card bindCard(Accounts.Business b, String cardNo, String name, String bankValue, String city) {
		if (!validCard(cardNo) || !BANKS.containsKey(bankValue) || isEmpty(name) || isEmpty(city)) {
			return null;
		}
		Card c = new Card();
		c.id = ++nextId;
		c.cardNo = cardNo;
		c.name = name;
		c.bankValue = bankValue;
		c.city = city;
		shop(b).card = c;
		return c;
	}

	/** The shop's remaining pushes. */
	public static synchronized int pushQuota(Accounts.Business b) {
		return shop(b).pushQuota;
	}

	/** Uses count pushes of the quota; false (and nothing used) when fewer remain. */
	public static synchronized boolean usePushQuota(Accounts.Business b, int count) {
		Shop s = shop(b);
		if (count < 0 || count > s.pushQuota) {
			return false;
		}
		s.pushQuota -= count;
		return true;
	}

	// ---- endpoints ----

	private static Object balanceInfo(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		synchronized (Money.class) {
			Shop s = shop(a.business);
			JSONObject o = new JSONObject(true);
			o.put("Account", s.balance.toPlainString());
			o.put("Score", String.valueOf(s.points));
			o.put("Date", LocalDateTime.now().format(STAMP));
			return StubServer.ok(o);
		}
	}

	/** The usable balance as a bare number, always with two decimals (the app reads it as a BigDecimal). */
	private static Object usableBalance(StubServer.Req req) {
		Accounts.Account a = req.account();
		return a == null ? StubServer.noLogin() : StubServer.ok(balance(a.business));
	}

	/** type: 2 income, 3 expense, anything else all; pages count transactions, each page grouped by day. */
	private static Object transactions(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		int type = req.intParam("type", 0);
		List<Txn> list = new ArrayList<Txn>();
		synchronized (Money.class) {
			for (Txn t : shop(a.business).txns) {
				if (type == 2 ? t.amount.signum() > 0 : type == 3 ? t.amount.signum() < 0 : true) {
					list.add(t);
				}
			}
		}
		JSONArray days = byDay(StubServer.page(list, req.intParam("pageIndex", 1), req.intParam("pageSize", 20)), t -> t.time, t -> {
			JSONObject o = new JSONObject(true);
			o.put("id", t.id);
			o.put("typeid", t.typeid);
			o.put("type", TYPE_NAMES.get(t.typeid));
			o.put("account", signed(t.amount));
			o.put("ee", t.ee);
			o.put("date", t.time.format(DAY));
			o.put("time", t.time.format(TIME));
			return o;
		});
		JSONObject out = StubServer.ok(days);
		out.put("totalCount", list.size());
		return out;
	}

	private static Object transaction(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		synchronized (Money.class) {
			for (Txn t : shop(a.business).txns) {
				if (String.valueOf(t.id).equals(req.lastSegment())) {
					JSONObject o = new JSONObject(true);
					o.put("account", signed(t.amount));
					o.put("cardno", t.cardno == null ? "" : t.cardno);
					o.put("date", t.time.format(STAMP));
					o.put("no", t.no);
					o.put("productlist", t.productlist == null ? "" : t.productlist);
					o.put("status", t.status);
					o.put("type", TYPE_NAMES.get(t.typeid));
					return StubServer.ok(o);
				}
			}
		}
		return StubServer.fail("该笔交易不存在");
	}

	/** Income and expense totals (expense as a positive sum) by type, for the days from startDate to endDate. */
	private static Object statistics(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		LocalDate from;
		LocalDate to;
		try {
			from = LocalDate.parse(req.param("startDate"), QUERY_DAY);
			to = LocalDate.parse(req.param("endDate"), QUERY_DAY);
		} catch (Exception e) {
			return StubServer.fail("日期格式有误");
		}
		if (to.isBefore(from)) {
			return StubServer.fail("结束日期不能小于开始日期");
		}
		Map<Integer, BigDecimal> sums = new LinkedHashMap<Integer, BigDecimal>();
		synchronized (Money.class) {
			for (Txn t : shop(a.business).txns) {
				LocalDate d = t.time.toLocalDate();
				if (!d.isBefore(from) && !d.isAfter(to)) {
					BigDecimal sum = sums.get(t.typeid);
					sums.put(t.typeid, sum == null ? t.amount : sum.add(t.amount));
				}
			}
		}
		JSONArray data = new JSONArray();
		for (int sign : new int[] { 1, -1 }) {
			BigDecimal total = money("0");
			JSONArray types = new JSONArray();
			for (Map.Entry<Integer, String> e : TYPE_NAMES.entrySet()) {
				BigDecimal sum = sums.get(e.getKey());
				if (sum != null && sum.signum() == sign) {
					JSONObject o = new JSONObject(true);
					o.put("text", e.getValue());
					o.put("value", sum.abs().toPlainString());
					types.add(o);
					total = total.add(sum.abs());
				}
			}
			JSONObject o = new JSONObject(true);
			o.put("totalAccount", total);
			o.put("TypeList", types);
			data.add(o);
		}
		return StubServer.ok(data);
	}

	private static Object banks(StubServer.Req req) {
		if (req.account() == null) {
			return StubServer.noLogin();
		}
		JSONArray data = new JSONArray();
		for (Map.Entry<String, String> e : BANKS.entrySet()) {
			JSONObject o = new JSONObject(true);
			o.put("text", e.getValue());
			o.put("value", e.getKey());
			data.add(o);
		}
		return StubServer.ok(data);
	}

	private static Object checkCard(StubServer.Req req) {
		if (req.account() == null) {
			return StubServer.noLogin();
		}
		return validCard(req.param("cardNo")) ? StubServer.ok(null) : StubServer.fail("银行卡号有误，请核对后重新输入");
	}

	/** The app checks the SMS code (Sms /api/SMS/CheckCode) before it sends this. */
	private static Object addCard(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		Card c = bindCard(a.business, req.param("cardNO"), req.param("name"), req.param("khh"), req.param("city"));
		return c == null ? StubServer.fail("银行卡信息有误，绑定失败") : StubServer.ok(c.id);
	}

	private static Object card(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		JSONObject o = new JSONObject(true);
		synchronized (Money.class) {
			Card c = shop(a.business).card;
			o.put("BankCardID", c == null ? 0 : c.id);
			if (c != null) {
				o.put("Bank", BANKS.get(c.bankValue));
				o.put("Name", c.name);
				o.put("CardNO", c.cardNo);
			}
		}
		return StubServer.ok(o);
	}

	/** A withdrawal to the bound card: refused over the balance; else it lowers the balance and shows in the history. */
	private static Object requestCash(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(req.param("Account").trim());
		} catch (Exception e) {
			return StubServer.fail("请输入正确的金额");
		}
		if (amount.signum() <= 0 || amount.scale() > 2) {
			return StubServer.fail("请输入正确的金额");
		}
		synchronized (Money.class) {
			Shop s = shop(a.business);
			if (s.card == null || s.card.id != req.intParam("BankCardID", 0)) {
				return StubServer.fail("请先绑定银行卡");
			}
			if (amount.compareTo(s.balance) > 0) {
				return StubServer.fail("账户余额不足");
			}
			record(a.business, GET_CASH, amount.negate().toPlainString(), LocalDateTime.now());
		}
		return StubServer.ok(null);
	}

	/** A page of entries grouped by day, [{date, dateCount, dateList}], as both account lists read it. */
	private static <T> JSONArray byDay(List<T> page, Function<T, LocalDateTime> time, Function<T, JSONObject> row) {
		JSONArray days = new JSONArray();
		JSONObject day = null;
		for (T entry : page) {
			String date = time.apply(entry).format(DAY);
			if (day == null || !date.equals(day.getString("date"))) {
				day = new JSONObject(true);
				day.put("date", date);
				day.put("dateCount", 0);
				day.put("dateList", new JSONArray());
				days.add(day);
			}
			day.getJSONArray("dateList").add(row.apply(entry));
			day.put("dateCount", day.getIntValue("dateCount") + 1);
		}
		return days;
	}

	/** Points entries, newest first, paged and grouped by day like the transactions. */
	private static Object points(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		List<Point> list;
		synchronized (Money.class) {
			list = new ArrayList<Point>(shop(a.business).pointLog);
		}
		JSONArray days = byDay(StubServer.page(list, req.intParam("pageIndex", 1), req.intParam("pageSize", 20)), p -> p.time, p -> {
			JSONObject o = new JSONObject(true);
			o.put("ID", p.id);
			o.put("TypeID", p.typeId);
			o.put("Score", p.score);
			o.put("Type", p.type);
			o.put("CreateTime", p.time.format(STAMP));
			o.put("RealteObjectID", p.adTitle == null ? "" : String.valueOf(p.id + 100000));
			o.put("Status", 0);
			return o;
		});
		JSONObject out = StubServer.ok(days);
		out.put("totalCount", list.size());
		return out;
	}

	private static Object pointDetail(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		synchronized (Money.class) {
			for (Point p : shop(a.business).pointLog) {
				if (String.valueOf(p.id).equals(req.lastSegment())) {
					JSONObject o = new JSONObject(true);
					o.put("createTime", p.time.format(STAMP));
					o.put("type", p.type);
					o.put("score", p.score);
					o.put("adTitle", p.adTitle);
					o.put("adBeginTime", p.adBegin == null ? null : p.adBegin.format(STAMP));
					o.put("adEndTime", p.adEnd == null ? null : p.adEnd.format(STAMP));
					o.put("totalCount", p.adTotal);
					o.put("sendCount", p.adSent);
					return StubServer.ok(o);
				}
			}
		}
		return StubServer.fail("该积分记录不存在");
	}

	private static Object canSendAd(StubServer.Req req) {
		Accounts.Account a = req.account();
		return a == null ? StubServer.noLogin() : StubServer.ok(pushQuota(a.business));
	}

	private static Object packages(StubServer.Req req) {
		if (req.account() == null) {
			return StubServer.noLogin();
		}
		JSONArray data = new JSONArray();
		for (int[] p : PACKAGES) {
			JSONObject o = new JSONObject(true);
			o.put("id", p[0]);
			o.put("score", p[1] + "条");
			o.put("amount", p[2]);
			data.add(o);
		}
		JSONObject out = StubServer.ok(data);
		out.put("totalCount", PACKAGES.length);
		return out;
	}

	/** An unpaid order for the package; its number goes into the Alipay order. */
	private static Object createOrder(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		int id = req.intParam("id", 0);
		for (int[] p : PACKAGES) {
			if (p[0] == id) {
				synchronized (Money.class) {
					Order o = new Order();
					o.no = "TU" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++nextId);
					o.packageId = id;
					shop(a.business).orders.add(o);
					return StubServer.ok(o.no);
				}
			}
		}
		return StubServer.fail("该套餐不存在");
	}

	/** The merchant's Alipay settings; the private key (made at start) signs the order in the app. */
	private static Object alipayConfig(StubServer.Req req) {
		if (req.account() == null) {
			return StubServer.noLogin();
		}
		JSONObject o = new JSONObject(true);
		o.put("partner", "2088000000006666");
		o.put("seller_email", "pay@shop.example");
		o.put("private_key", privateKey);
		o.put("public_key", publicKey);
		return StubServer.ok(o);
	}

	// ---- helpers ----

	static BigDecimal money(String amount) {
		return new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	private static String signed(BigDecimal amount) {
		return (amount.signum() > 0 ? "+" : "") + amount.toPlainString();
	}

	private static String mask(String cardNo) {
		return cardNo.substring(0, 4) + "****" + cardNo.substring(cardNo.length() - 4);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** 16 to 19 digits passing the Luhn check. */
	static boolean validCard(String no) {
		if (no == null || !no.matches("\\d{16,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < no.length(); i++) {
			int d = no.charAt(no.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}
}
