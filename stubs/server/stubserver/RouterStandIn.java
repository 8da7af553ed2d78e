package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the shop's router: listens on port 9559 of the stub.ip address (the phone's Wi-Fi
 * gateway in runs and tests). Each connection carries one command, JSON without a terminator:
 * {"mac":"<phone>","command":{"cmd":...}}; it is answered as
 * {"mac":..,"status":"ok"|<why not>,"command":{...}}DABOO_EOF and a line break.
 * Commands: wan_status, network_type, pppoe (account, password), dhcp, rename_ssid (ssid). The
 * router keeps what it is told. It starts unset up: PPPoE without an account, so its WAN link
 * reads "down" until it has a PPPoE account or is switched to DHCP.
 */
public class RouterStandIn {

	public static final int PORT = 9559;
	public static final String DEFAULT_SSID = "Daboo大博";

	public static volatile String networkType;
	public static volatile String account;
	public static volatile String password;
	public static volatile String ssid;
	/** Each command received, as its JSON text, for tests to read. */
	public static final List<String> COMMANDS = new CopyOnWriteArrayList<String>();

	static {
		reset();
	}

	/** Back to the state it starts in. */
	public static synchronized void reset() {
		networkType = "pppoe";
		account = "";
		password = "";
		ssid = DEFAULT_SSID;
	}

	static void start(String ip) throws Exception {
		final ServerSocket server = new ServerSocket();
		server.bind(new InetSocketAddress(ip, PORT));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						serve(server.accept());
					} catch (Exception e) {
						StubServer.log("router: " + e);
					}
				}
			}
		}, "router-stand-in");
		t.setDaemon(true);
		t.start();
		StubServer.log("router stand-in on " + ip + ":" + PORT);
	}

	private static void serve(Socket socket) throws Exception {
		try {
			socket.setSoTimeout(10000);
			String text = readObject(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			COMMANDS.add(text);
			StubServer.log("router got " + text);
			JSONObject request = JSON.parseObject(text);
			JSONObject command = request.getJSONObject("command");
			JSONObject reply = new JSONObject(true);
			reply.put("mac", request.getString("mac"));
			reply.put("status", apply(command));
			reply.put("command", command);
			OutputStream out = socket.getOutputStream();
			out.write((reply.toJSONString() + "DABOO_EOF\n").getBytes("UTF-8"));
			out.flush();
		} finally {
			socket.close();
		}
	}

	/** Carries the command out, filling in what it asks for; returns "ok" or why not. */
	private static synchronized String apply(JSONObject command) {
		String cmd = command == null ? null : command.getString("cmd");
		if ("wan_status".equals(cmd)) {
			boolean up = "dhcp".equals(networkType) || !account.isEmpty();
			command.put("wanStatus", up ? "up" : "down");
			command.put("networkType", networkType);
			command.put("account", account);
			command.put("ssid", ssid);
		} else if ("network_type".equals(cmd)) {
			command.put("networkType", networkType);
		} else if ("pppoe".equals(cmd)) {
			String a = command.getString("account");
			String p = command.getString("password");
			if (a == null || a.trim().isEmpty() || p == null || p.isEmpty()) {
				return "account and password needed";
			}
			networkType = "pppoe";
			account = a;
			password = p;
		} else if ("dhcp".equals(cmd)) {
			networkType = "dhcp";
		} else if ("rename_ssid".equals(cmd)) {
			String s = command.getString("ssid");
			if (s == null || s.trim().isEmpty()) {
				return "ssid needed";
			}
			ssid = s;
		} else {
			return "unknown command";
		}
		return "ok";
	}

	/** Reads one JSON object: up to the brace that closes the first one. */
	private static String readObject(Reader in) throws Exception {
		StringBuilder sb = new StringBuilder();
		int depth = 0;
		boolean inString = false;
		boolean escaped = false;
		int c;
		while ((c = in.read()) != -1) {
			sb.append((char) c);
			if (inString) {
				if (escaped) {
					escaped = false;
				} else if (c == '\\') {
					escaped = true;
				} else if (c == '"') {
					inString = false;
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '{') {
				depth++;
			} else if (c == '}' && --depth == 0) {
				break;
			}
		}
		return sb.toString().trim();
	}
}
