package stubserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Crash reports that the app's DefaultExceptionHandler posts (host logs.example): each is kept with
 * the form's fields (sver, jver, mark: the stack trace) and printed to the server's log.
 */
public class Logs {

	/** The reports received, oldest first, each the form as it came. */
	public static final List<Map<String, String>> CRASH_REPORTS = new CopyOnWriteArrayList<Map<String, String>>();

	static void register() {
		StubServer.route("/api/Log/Add", Logs::add);
	}

	private static Object add(StubServer.Req req) {
		CRASH_REPORTS.add(new HashMap<String, String>(req.form));
		StubServer.log("crash report (" + req.param("sver") + ", " + req.param("jver") + "):\n" + req.param("mark"));
		return StubServer.ok(null);
	}
}
