package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stored pictures: the OSS stand-in PUTs an upload to http://images.example/<key>; a GET of that
 * URL (with or without a size suffix such as "@!do160") serves it back.
 */
public class Files {

	private static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();

	static void register() {
		StubServer.route("/*", Files::file);
	}

	private static Object file(StubServer.Req req) {
		String key = req.path.substring(1);
		int suffix = key.indexOf('@');
		if (suffix >= 0) {
			key = key.substring(0, suffix);
		}
		if ("PUT".equals(req.method)) {
			if (req.header("Authorization") == null || req.body.length == 0) {
				return new StubServer.Reply(403, "text/plain", new byte[0]);
			}
			FILES.put(key, req.body);
			return new StubServer.Reply(200, "text/plain", new byte[0]);
		}
		byte[] data = FILES.get(key);
		return data == null ? null : new StubServer.Reply(200, "image/jpeg", data);
	}
}
