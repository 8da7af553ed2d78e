package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Employees and their permissions. An employee is an account of the owner's shop (not admin); its
 * first password is the last six digits of its mobile number (the app tells it when adding);
 * its permissions are the account's powerIDs, which the home screen checks after its login.
 */
public class Employees {

	/** As the app checks a mobile number (StringUtils.isMobile). */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	static void register() {
		StubServer.route("/api/EmployeeInfo/GetAll", Employees::list);
		StubServer.route("/api/EmployeeInfo/Create", Employees::create);
		StubServer.route("/api/EmployeeInfo/SetDisable", Employees::setDisable);
		StubServer.route("/api/EmployeePowerInfo/GetAll", Employees::powers);
		StubServer.route("/api/EmployeePowerInfo/Create", Employees::savePowers);
	}

	/** The shop's accounts, the owner first: {totalCount, data:[{EmployeeID, UserName, TrueName, Disable, isAdmin}]}. */
	private static Object list(StubServer.Req req) {
		Accounts.Account owner = req.account();
		if (owner == null) {
			return StubServer.noLogin();
		}
		if (!owner.isAdmin) {
			return StubServer.fail("只有店主才能管理店员");
		}
		List<Accounts.Account> all = new ArrayList<Accounts.Account>();
		for (boolean admins : new boolean[] { true, false }) {
			for (Accounts.Account a : Accounts.ACCOUNTS) {
				if (a.business == owner.business && a.isAdmin == admins) {
					all.add(a);
				}
			}
		}
		JSONArray rows = new JSONArray();
		for (Accounts.Account a : StubServer.page(all, req.intParam("pageIndex", 1), req.intParam("pageSize", 10))) {
			JSONObject o = new JSONObject(true);
			o.put("EmployeeID", a.userID);
			o.put("UserName", a.mobile);
			o.put("TrueName", a.name);
			o.put("Disable", a.disabled ? 1 : 0);
			o.put("isAdmin", a.isAdmin);
			rows.add(o);
		}
		JSONObject reply = StubServer.ok(rows);
		reply.put("totalCount", all.size());
		return reply;
	}

	/** Mobile and TrueName, checked as the app checks them; data = the new employee's id. */
	private static Object create(StubServer.Req req) {
		Accounts.Account owner = req.account();
		if (owner == null) {
			return StubServer.noLogin();
		}
		if (!owner.isAdmin) {
			return StubServer.fail("只有店主才能管理店员");
		}
		String mobile = trim(req.param("Mobile"));
		String name = trim(req.param("TrueName"));
		if (name.isEmpty()) {
			return StubServer.fail("请输入店员姓名");
		}
		if (!MOBILE.matcher(mobile).matches()) {
			return StubServer.fail("请输入正确的手机号");
		}
		if (name.length() > 6) {
			return StubServer.fail("店员姓名不能超过6个字");
		}
		if (Accounts.byMobile(mobile) != null) {
			return StubServer.fail("该手机号已被使用");
		}
		Accounts.Account a = Accounts.create(mobile, mobile.substring(5), name, owner.business, false);
		StubServer.log("employee " + mobile + " added, password " + a.password);
		return StubServer.ok(a.userID);
	}

	/** EmployeeID and Disable (1 disabled, 0 enabled), in the query. */
	private static Object setDisable(StubServer.Req req) {
		Object refused = refuse(req);
		if (refused != null) {
			return refused;
		}
		employee(req).disabled = req.intParam("Disable", 0) == 1;
		return StubServer.ok(null);
	}

	/** The employee's permission ids: {totalCount, data:[10004, ...]}. */
	private static Object powers(StubServer.Req req) {
		Object refused = refuse(req);
		if (refused != null) {
			return refused;
		}
		JSONArray ids = new JSONArray();
		for (String id : employee(req).powerIDs.split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(Integer.valueOf(id.trim()));
			}
		}
		JSONObject reply = StubServer.ok(ids);
		reply.put("totalCount", ids.size());
		return reply;
	}

	/** PowerIDList "a,b,c" (may be empty) becomes the employee's powerIDs. */
	private static Object savePowers(StubServer.Req req) {
		Object refused = refuse(req);
		if (refused != null) {
			return refused;
		}
		StringBuilder ids = new StringBuilder();
		for (String id : trim(req.param("PowerIDList")).split(",")) {
			id = id.trim();
			if (id.isEmpty()) {
				continue;
			}
			if (!id.matches("\\d+")) {
				return StubServer.fail("权限不存在");
			}
			ids.append(ids.length() == 0 ? "" : ",").append(id);
		}
		employee(req).powerIDs = ids.toString();
		return StubServer.ok(null);
	}

	/** The reply refusing a call on EmployeeID, or null when the owner may change that employee. */
	private static Object refuse(StubServer.Req req) {
		Accounts.Account owner = req.account();
		if (owner == null) {
			return StubServer.noLogin();
		}
		if (!owner.isAdmin) {
			return StubServer.fail("只有店主才能管理店员");
		}
		Accounts.Account a = employee(req);
		if (a == null || a.business != owner.business || a.isAdmin) {
			return StubServer.fail("店员不存在");
		}
		return null;
	}

	private static Accounts.Account employee(StubServer.Req req) {
		int id = req.intParam("EmployeeID", 0);
		for (Accounts.Account a : Accounts.ACCOUNTS) {
			if (a.userID == id) {
				return a;
			}
		}
		return null;
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}
}
