package com.nornelio.client.mobile.net.router;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.nornelio.client.mobile.utils.QLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends one BasicRouterJson message (already as JSON text) to the shop router over TCP and reads
 * its reply, which ends at the marker DABOO_EOF. onPostExecute gets the parsed reply, or null if
 * the router could not be reached or its reply not read; isSuccess tells whether the router
 * carried the command out. Callers subclass it as SocketTask&lt;TheCommand&gt; so the reply's
 * command is read as that type.
 */
public class SocketTask<T> extends AsyncTask<String, Integer, BasicRouterJson<T>> {

	private static final String TAG = "SocketTask";
	public static final String EOF = "DABOO_EOF";

	private String host;
	private int port;
	protected boolean isSuccess;

	public SocketTask(String host, int port, Context context) {
		this.host = host;
		this.port = port;
	}

	@Override
	protected BasicRouterJson<T> doInBackground(String... params) {
		isSuccess = false;
		String reply = send(params[0]);
		if (reply == null || isCancelled()) {
			return null;
		}
		try {
			BasicRouterJson<T> result = JSON.parseObject(reply, replyType());
			isSuccess = result != null && BasicRouterJson.STATUS_OK.equals(result.getStatus());
			return result;
		} catch (JSONException e) {
			QLog.d(TAG, "json parse exception: " + reply);
			return null;
		}
	}

	/**
	 * Connects with a 5 s timeout, writes the request as UTF-8 without a terminator, then joins the
	 * reply's lines until the one holding DABOO_EOF (the text before it is kept). Each read waits
	 * at most 20 s. Returns null on any socket error.
	 */
	private String send(String data) {
		Socket client = new Socket();
		try {
			QLog.d(TAG, "ip:" + host + ",port:" + port + " data:" + data);
			client.connect(new InetSocketAddress(host, port), 5000);
			Writer writer = new OutputStreamWriter(client.getOutputStream(), "UTF-8");
			writer.write(data);
			writer.flush();
			client.setSoTimeout(20000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				int index = line.indexOf(EOF);
				if (index != -1) {
					sb.append(line.substring(0, index));
					break;
				}
				sb.append(line);
			}
			QLog.i(TAG, "reply:" + sb);
			return sb.toString().trim();
		} catch (IOException e) {
			QLog.d(TAG, "socket error: " + e);
			return null;
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/**
	 * BasicRouterJson&lt;T&gt; with T taken from the subclass declaration; an untyped task reads
	 * the command as a plain JSON object.
	 */
	private Type replyType() {
		Type superType = getClass().getGenericSuperclass();
		if (superType instanceof ParameterizedType
				&& ((ParameterizedType) superType).getRawType() == SocketTask.class) {
			Type commandType = ((ParameterizedType) superType).getActualTypeArguments()[0];
			return new ParameterizedTypeImpl(new Type[] { commandType }, null, BasicRouterJson.class);
		}
		return BasicRouterJson.class;
	}
}
