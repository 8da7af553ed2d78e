package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Goods, the product library, orders and couriers.
 * Products: on sale 10005, off the shelf 10006. Orders: pending 10186, sent (confirmed,
 * delivering) 10187, done 10188, cancelled 10190. No customer app exists here: the owner's shop
 * gets some in-store orders at start, and tests make new ones with the public methods below
 * (newShop, newOrder, consumeCode, receive, newProduct), through the same store as the endpoints.
 * The courier-tracking query (api.ickd.cn) is answered from the orders' own records.
 */
public class Goods {

	static final int ON_SALE = 10005, OFF_SHELF = 10006;
	static final int PENDING = 10186, SENT = 10187, DONE = 10188, CANCELLED = 10190;

	static class Product {
		int id;
		int businessId;
		int status = ON_SALE;
		String name;
		double price;
		int amount;
		List<String> photos = new ArrayList<String>();
	}

	/** A node of the library: a category (pid 0) or a brand (pid = its category); items hang on brands. */
	static class Node {
		int id, pid;
		String name;
	}

	static class Item {
		int id, brand;
		String name, barCode, unit, norm;
		double price;
	}

	static class Order {
		long id;
		Accounts.Business shop;
		int status = PENDING;
		String no, name, mobile, address, createTime, item;
		double price;
		int count;
		String logistics = "", wayBill = "", code, serviceTime = "";
		/** Courier records, newest first: {time, context}. */
		List<String[]> track = new ArrayList<String[]>();
	}

	private static final List<Product> PRODUCTS = new ArrayList<Product>();
	private static final List<Node> NODES = new ArrayList<Node>();
	private static final List<Item> ITEMS = new ArrayList<Item>();
	private static final List<Order> ORDERS = new ArrayList<Order>();

	static void register() {
		seedLibrary();
		Accounts.Account owner = Accounts.byMobile(Accounts.OWNER_ACCOUNT);
		for (int i = 0; i < 3; i++) {
			addOrder(owner.business);
		}
		StubServer.route("/api/ProductInfo/GetProductCount", Goods::count);
		StubServer.route("/api/ProductInfo/GetListByStatus", Goods::products);
		StubServer.route("/api/ProductInfo/Create", Goods::create);
		StubServer.route("/api/ProductInfo/Update", Goods::update);
		StubServer.route("/api/ProductInfo/OffShelf/*", Goods::offShelf);
		StubServer.route("/api/ProductInfo/GetProductByBarCode", Goods::byBarCode);
		StubServer.route("/api/BarCodeInfo/GetBarCodeCategoryList", Goods::categories);
		StubServer.route("/api/BarCodeInfo/GetBarCodeListByCB", Goods::libraryItems);
		StubServer.route("/api/OrderInfo/GetList", Goods::orders);
		StubServer.route("/api/OrderInfo/Get/*", Goods::order);
		StubServer.route("/api/OrderInfo/CloseOrder", Goods::close);
		StubServer.route("/api/OrderInfo/UpdateSendOrder", Goods::send);
		StubServer.route("/api/OrderInfo/UpdateSendOrder2", Goods::send);
		StubServer.route("/api/VerifyInfo/Get", Goods::checkCode);
		StubServer.route("/api/VerifyInfo/Update", Goods::useCode);
		// api.ickd.cn/?com=..&nu=..: the courier-tracking query
		StubServer.route("/", Goods::tracking);
	}

	private static void seedLibrary() {
		String[][] tree = { { "食品饮料", "康师傅", "统一" }, { "酒水", "青岛啤酒", "张裕" } };
		String[][] items = { { "红烧牛肉面", "香辣牛肉面", "酸菜牛肉面", "鲜虾鱼板面", "冰红茶", "绿茶", "茉莉清茶", "酸梅汤", "矿物质水",
				"冰糖雪梨", "蜂蜜柚子茶", "劲凉冰红茶" }, { "老坛酸菜牛肉面", "鲜橙多" }, { "经典啤酒", "纯生啤酒" }, { "干红葡萄酒" } };
		int b = 0;
		for (int c = 0; c < tree.length; c++) {
			Node cat = node(c + 1, 0, tree[c][0]);
			for (int i = 1; i < tree[c].length; i++) {
				Node brand = node(cat.id * 10 + i, cat.id, tree[c][i]);
				for (String name : items[b++]) {
					Item it = new Item();
					it.id = 1000 + ITEMS.size();
					it.brand = brand.id;
					it.name = brand.name + name;
					it.barCode = "690" + it.id + "000000";
					it.unit = c == 0 ? "袋" : "瓶";
					it.norm = c == 0 ? "120g" : "500ml";
					it.price = 3.5 + ITEMS.size();
					ITEMS.add(it);
				}
			}
		}
	}

	private static Node node(int id, int pid, String name) {
		Node n = new Node();
		n.id = id;
		n.pid = pid;
		n.name = name;
		NODES.add(n);
		return n;
	}

	// ---- for tests: customers and shops ----

	/** A new shop of the type (10183 in store, 10184 fast, 10185 long) and its owner; returns the mobile (password 123456). */
	public static synchronized String newShop(int type) {
		Accounts.Business shop = new Accounts.Business();
		shop.id = Accounts.nextId();
		shop.name = "测试小店" + shop.id;
		shop.type = type;
		String mobile = "166" + String.format("%08d", shop.id);
		Accounts.create(mobile, "123456", "店主" + shop.id, shop, true);
		return mobile;
	}

	/** A customer's new order at the shop of this login; returns its id. */
	public static synchronized long newOrder(String mobile) {
		return addOrder(Accounts.byMobile(mobile).business).id;
	}

	/** The consume code of an order (in-store orders are consumed with it). */
	public static synchronized String consumeCode(long orderId) {
		return find(orderId).code;
	}

	/** The customer receives a sent order: it is done. */
	public static synchronized void receive(long orderId) {
		Order o = find(orderId);
		if (o.status == SENT) {
			o.status = DONE;
			o.track.add(0, new String[] { now(), "已签收，签收人：" + o.name });
		}
	}

	/** A product on sale at the shop of this login; returns its id. */
	public static synchronized int newProduct(String mobile, String name) {
		Product p = new Product();
		p.id = Accounts.nextId();
		p.businessId = Accounts.byMobile(mobile).business.id;
		p.name = name;
		p.price = 9.9;
		p.amount = 10;
		PRODUCTS.add(p);
		return p.id;
	}

	private static Order addOrder(Accounts.Business shop) {
		Order o = new Order();
		o.id = Accounts.nextId();
		o.shop = shop;
		o.no = "DD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
		o.name = "顾客" + o.id;
		o.mobile = "137" + String.format("%08d", o.id);
		o.address = "北京市朝阳区示例街" + o.id + "号";
		o.createTime = now();
		o.item = ITEMS.get((int) (o.id % ITEMS.size())).name;
		o.price = 12.5;
		o.count = 2;
		o.code = String.format("%08d", o.id * 7919 % 100000000);
		ORDERS.add(0, o);
		return o;
	}

	private static Order find(long id) {
		for (Order o : ORDERS) {
			if (o.id == id) {
				return o;
			}
		}
		return null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JSONObject list(List<?> page, int total) {
		JSONObject o = StubServer.ok(page);
		o.put("totalCount", total);
		return o;
	}

	// ---- products ----

	private static List<Product> shopProducts(Accounts.Account a, int status) {
		List<Product> out = new ArrayList<Product>();
		for (int i = PRODUCTS.size() - 1; i >= 0; i--) {
			Product p = PRODUCTS.get(i);
			if (p.businessId == a.business.id && (status == 0 || p.status == status)) {
				out.add(p);
			}
		}
		return out;
	}

	private static Product product(Accounts.Account a, String id) {
		for (Product p : PRODUCTS) {
			if (String.valueOf(p.id).equals(id) && p.businessId == a.business.id) {
				return p;
			}
		}
		return null;
	}

	private static JSONObject json(Product p) {
		JSONObject o = new JSONObject(true);
		o.put("ID", p.id);
		o.put("Name", p.name);
		o.put("Url", "http://share.shop.example/goods/" + p.id);
		o.put("Photos", p.photos);
		o.put("BusinessID", p.businessId);
		o.put("Price", p.price);
		o.put("Amount", p.amount);
		return o;
	}

	private static synchronized Object count(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		JSONObject o = new JSONObject(true);
		o.put("totalCount", String.valueOf(shopProducts(a, 0).size()));
		o.put("OnSaleCount", String.valueOf(shopProducts(a, ON_SALE).size()));
		o.put("OffSaleCount", String.valueOf(shopProducts(a, OFF_SHELF).size()));
		o.put("LogoUrl", "");
		return StubServer.ok(o);
	}

	/** One page, newest first; a pull refresh (maxId) gets the ones newer than maxId. */
	private static synchronized Object products(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		List<Product> all = shopProducts(a, req.intParam("status", ON_SALE));
		int maxId = req.intParam("maxId", 0);
		List<Product> page = new ArrayList<Product>();
		if (maxId > 0) {
			for (Product p : all) {
				if (p.id > maxId) {
					page.add(p);
				}
			}
		} else {
			page = StubServer.page(all, req.intParam("pageIndex", 1), req.intParam("pageSize", 10));
		}
		JSONArray data = new JSONArray();
		for (Product p : page) {
			data.add(json(p));
		}
		return list(data, all.size());
	}

	/** Name, price and stock must be given; sets them and the pictures. */
	private static String fill(Product p, String name, StubServer.Req req) {
		try {
			p.price = Double.parseDouble(req.param("Price").trim());
			p.amount = Integer.parseInt(req.param("Amount").trim());
		} catch (Exception e) {
			return "请填写商品价格和库存";
		}
		if (name == null || name.trim().isEmpty()) {
			return "请输入商品描述";
		}
		p.name = name.trim();
		p.photos.clear();
		for (String s : String.valueOf(req.param("Photo")).split(",")) {
			if (s.startsWith("http")) {
				p.photos.add(s);
			}
		}
		return null;
	}

	private static synchronized Object create(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		Product p = new Product();
		String error = fill(p, req.param("Name"), req);
		if (error != null) {
			return StubServer.fail(error);
		}
		p.id = Accounts.nextId();
		p.businessId = a.business.id;
		PRODUCTS.add(p);
		JSONObject o = new JSONObject(true);
		o.put("Url", json(p).get("Url"));
		o.put("ID", p.id);
		return StubServer.ok(o);
	}

	/** An edited product is on sale again. */
	private static synchronized Object update(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		Product p = product(a, req.param("ProductID"));
		if (p == null) {
			return StubServer.fail("商品不存在");
		}
		Product edited = new Product();
		String error = fill(edited, req.param("ProductName"), req);
		if (error != null) {
			return StubServer.fail(error);
		}
		p.name = edited.name;
		p.price = edited.price;
		p.amount = edited.amount;
		p.photos = edited.photos;
		p.status = ON_SALE;
		return StubServer.ok(null);
	}

	private static synchronized Object offShelf(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		Product p = product(a, req.lastSegment());
		if (p == null || p.status != ON_SALE) {
			return StubServer.fail(p == null ? "商品不存在" : "商品已下架");
		}
		p.status = OFF_SHELF;
		return StubServer.ok(null);
	}

	// ---- the product library ----

	private static synchronized Object byBarCode(StubServer.Req req) {
		if (req.account() == null) {
			return StubServer.noLogin();
		}
		for (Item it : ITEMS) {
			if (it.barCode.equals(req.param("barCode"))) {
				JSONObject o = new JSONObject(true);
				o.put("ID", it.id);
				o.put("BarCode", it.barCode);
				o.put("Name", it.name);
				o.put("Unit", it.unit);
				o.put("Norm", it.norm);
				o.put("Price", String.valueOf(it.price));
				o.put("CategoryID", it.brand);
				o.put("StoreType", 0);
				o.put("Amount", 0);
				o.put("Photos", new JSONArray());
				o.put("ProductDec", it.name);
				return StubServer.ok(o);
			}
		}
		// not in the library: no data
		return StubServer.ok(null);
	}

	/** The children of PID: categories under 0, brands under a category. */
	private static synchronized Object categories(StubServer.Req req) {
		if (req.account() == null) {
			return StubServer.noLogin();
		}
		JSONArray data = new JSONArray();
		for (Node n : NODES) {
			if (String.valueOf(n.pid).equals(req.param("PID"))) {
				JSONObject o = new JSONObject(true);
				o.put("ID", n.id);
				o.put("PID", n.pid);
				o.put("Name", n.name);
				o.put("Children", new JSONArray());
				data.add(o);
			}
		}
		return list(data, data.size());
	}

	/** The library's items of a brand, page by page. */
	private static synchronized Object libraryItems(StubServer.Req req) {
		if (req.account() == null) {
			return StubServer.noLogin();
		}
		List<Item> all = new ArrayList<Item>();
		for (Item it : ITEMS) {
			if (String.valueOf(it.brand).equals(req.param("categoryid"))) {
				all.add(it);
			}
		}
		JSONArray data = new JSONArray();
		for (Item it : StubServer.page(all, req.intParam("pageIndex", 1), req.intParam("pageSize", 10))) {
			JSONObject o = new JSONObject(true);
			o.put("ID", it.id);
			o.put("CategoryID", String.valueOf(it.brand));
			o.put("BarCode", it.barCode);
			o.put("Name", it.name);
			o.put("Price", it.price);
			o.put("Unit", it.unit);
			o.put("Norm", it.norm);
			o.put("ProductDec", it.name);
			o.put("Photo", "");
			data.add(o);
		}
		return list(data, all.size());
	}

	// ---- orders ----

	private static Order order(Accounts.Account a, String id) {
		Order o = find(parseLong(id));
		return o != null && o.shop == a.business ? o : null;
	}

	private static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private static String statusText(int status) {
		switch (status) {
		case PENDING:
			return "待处理";
		case SENT:
			return "已发货";
		case DONE:
			return "已完成";
		default:
			return "已取消";
		}
	}

	/** The shop's orders in one status, newest first, page by page. */
	private static synchronized Object orders(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		List<Order> all = new ArrayList<Order>();
		for (Order o : ORDERS) {
			if (o.shop == a.business && o.status == req.intParam("status", PENDING)) {
				all.add(o);
			}
		}
		JSONArray data = new JSONArray();
		for (Order o : StubServer.page(all, req.intParam("pageIndex", 1), req.intParam("pageSize", 10))) {
			JSONObject j = new JSONObject(true);
			j.put("OrderID", o.id);
			j.put("OrderNo", o.no);
			j.put("Status", statusText(o.status));
			j.put("CreateTime", o.createTime);
			j.put("CreateTime2", o.createTime);
			j.put("Name", o.name);
			j.put("Mobile", o.mobile);
			j.put("Address", o.address);
			j.put("RealityAmount", String.valueOf(o.price * o.count));
			data.add(j);
		}
		return list(data, all.size());
	}

	private static synchronized Object order(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		Order o = order(a, req.lastSegment());
		if (o == null) {
			return StubServer.fail("订单不存在");
		}
		JSONObject j = new JSONObject(true);
		j.put("OrderID", o.id);
		j.put("OrderNo", o.no);
		j.put("OrderStatus", o.status);
		j.put("OrderType", o.shop.type);
		j.put("Status", statusText(o.status));
		j.put("StatusDec", statusText(o.status));
		j.put("RealityAmount", String.valueOf(o.price * o.count));
		j.put("Name", o.name);
		j.put("Mobile", o.mobile);
		j.put("ConsigneeAddr", o.address);
		j.put("BusinessLatitude", o.shop.latitude);
		j.put("BusinessLongitude", o.shop.longitude);
		j.put("CreateTime", o.createTime);
		j.put("PayTime", "");
		j.put("PayStatus", "未付款");
		j.put("PayType", "货到付款");
		j.put("Remark", "");
		j.put("OverTime", "");
		j.put("LogisticsName", o.logistics);
		j.put("WayBillCode", o.wayBill);
		JSONObject item = new JSONObject(true);
		item.put("ObjectName", o.item);
		item.put("Count", String.valueOf(o.count));
		item.put("Price", String.valueOf(o.price));
		item.put("Total", String.valueOf(o.price * o.count));
		JSONArray items = new JSONArray();
		items.add(item);
		j.put("OrderDetailList", items);
		return StubServer.ok(j);
	}

	private static synchronized Object close(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		Order o = order(a, req.param("OrderID"));
		if (o == null || o.status != PENDING) {
			return StubServer.fail(o == null ? "订单不存在" : "该订单已处理，不能取消");
		}
		o.status = CANCELLED;
		return StubServer.ok(null);
	}

	/** Sends a pending order, with a courier (LogisticsName, WayBillCode) or without; only once. */
	private static synchronized Object send(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		Order o = order(a, req.param("OrderID"));
		if (o == null || o.status != PENDING) {
			return StubServer.fail(o == null ? "订单不存在" : o.status == SENT ? "该订单已发货" : "该订单已处理");
		}
		o.status = SENT;
		if (req.param("LogisticsName") != null) {
			o.logistics = req.param("LogisticsName");
			o.wayBill = String.valueOf(req.param("WayBillCode"));
		}
		o.track.add(0, new String[] { now(), "商家已发货：" + o.logistics + " " + o.wayBill });
		return StubServer.ok(null);
	}

	// ---- consume codes ----

	private static Order byCode(Accounts.Account a, String code) {
		for (Order o : ORDERS) {
			if (o.shop == a.business && o.code.equals(code)) {
				return o;
			}
		}
		return null;
	}

	private static synchronized Object checkCode(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		Order o = byCode(a, req.param("VerifyCode"));
		if (o == null) {
			return StubServer.result(-1, "消费验证码错误", null);
		}
		boolean used = o.status == DONE;
		JSONObject j = new JSONObject(true);
		j.put("ObjectName", o.item);
		j.put("IfVerify", used ? "1" : "0");
		j.put("IfVerifyDec", used ? "已验证" : "未验证");
		j.put("ServiceTime", o.serviceTime);
		j.put("CreateTime", o.createTime);
		return StubServer.ok(j);
	}

	/** Consumes a code: its order is done; a used code is refused. */
	private static synchronized Object useCode(StubServer.Req req) {
		Accounts.Account a = req.account();
		if (a == null) {
			return StubServer.noLogin();
		}
		Order o = byCode(a, req.param("VerifyCode"));
		if (o == null || o.status != PENDING) {
			return StubServer.fail(o == null ? "消费验证码错误" : "该验证码已经使用过了");
		}
		o.status = DONE;
		o.serviceTime = now();
		return StubServer.ok(null);
	}

	// ---- courier tracking (api.ickd.cn) ----

	private static synchronized Object tracking(StubServer.Req req) {
		JSONObject j = new JSONObject(true);
		JSONArray data = new JSONArray();
		Order found = null;
		for (Order o : ORDERS) {
			if (!o.wayBill.isEmpty() && o.wayBill.equals(req.param("nu")) && o.logistics.equals(req.param("com"))) {
				found = o;
			}
		}
		if (found != null) {
			for (String[] t : found.track) {
				JSONObject e = new JSONObject(true);
				e.put("time", t[0]);
				e.put("context", t[1]);
				data.add(e);
			}
		}
		j.put("status", found == null ? "0" : found.status == DONE ? "3" : "1");
		j.put("errCode", found == null ? "1" : "0");
		j.put("message", found == null ? "查无此单" : "");
		j.put("data", data);
		return j;
	}
}
