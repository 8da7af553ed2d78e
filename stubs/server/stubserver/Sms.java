package stubserver;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SMS codes, a stand-in for the SMS gateway: the server makes each code and prints it to its log
 * instead of texting it; a check compares what the app sends with the last code for that number.
 * A refused send answers code -1, the code the send screens show the message of.
 */
public class Sms {

	private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> SECOND_KEYS = new ConcurrentHashMap<String, String>();
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register() {
		StubServer.route("/api/SMS/SendSMSCode", Sms::send);
		StubServer.route("/api/SMS/SendSMSCodeNoLogin", Sms::send);
		StubServer.route("/api/SMS/CheckCode", Sms::checkCode);
		StubServer.route("/api/SMS/CheckMobileAuthCodeGetSecondKey", Sms::secondKey);
	}

	/** The last code sent to the number, or null (the log shows it too). */
	public static String lastCode(String mobile) {
		return CODES.get(mobile);
	}

	/** True when the code is the one last sent to the number; a code is good for one check. */
	public static boolean check(String mobile, String code) {
		return code != null && mobile != null && CODES.remove(mobile, code);
	}

	/** True when the key is the one handed out for the number after its code was checked. */
	public static boolean checkSecondKey(String mobile, String key) {
		return key != null && mobile != null && SECOND_KEYS.remove(mobile, key);
	}

	private static Object send(StubServer.Req req) {
		String mobile = req.param("mobile");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return StubServer.result(-1, "请输入正确的手机号码", null);
		}
		if (req.path.endsWith("NoLogin") && Accounts.byMobile(mobile) == null) {
			return StubServer.result(-1, "该手机号尚未注册", null);
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		CODES.put(mobile, code);
		StubServer.log("SMS to " + mobile + " (type " + req.param("type") + "): code " + code);
		return StubServer.result(1, "验证码已发送", null);
	}

	private static Object checkCode(StubServer.Req req) {
		return check(req.param("mobile"), req.param("code")) ? StubServer.ok(null) : StubServer.fail("验证码错误");
	}

	/** A checked code is traded for a key with which the next screen sets the new password. */
	private static Object secondKey(StubServer.Req req) {
		String mobile = req.param("mobile");
		if (!check(mobile, req.param("code"))) {
			return StubServer.result(-1, "验证码错误", null);
		}
		String key = UUID.randomUUID().toString().replace("-", "");
		SECOND_KEYS.put(mobile, key);
		return StubServer.ok(key);
	}
}
