package stubserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Crash reports that the app's DefaultExceptionHandler posts (host logs.example): each is kept with
 * the form's fields (sver, jver, mark: the stack trace), which the server's request log prints.
 */
public class Logs {

	/** The reports received, oldest first, each the form as it came. */
	public static final List<Map<String, String>> CRASH_REPORTS = new CopyOnWriteArrayList<Map<String, String>>();

	static void register() {
		StubServer.route("/api/Log/Add", Logs::add);
	}

	private static Object add(StubServer.Req req) {
		CRASH_REPORTS.add(new HashMap<String, String>(req.form));
		// the request line above it in the log holds the whole form, the stack trace too
		StubServer.log("crash report " + CRASH_REPORTS.size() + " kept");
		return StubServer.ok(null);
	}
}
