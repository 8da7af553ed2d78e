// Stand-in for the Aliyun OSS SDK: the upload shared by OSSFile and OSSData. On a background thread
// it sends the bytes with HTTP PUT to http://images.example/<key> (the bucket's public address,
// served by the local replacement server) with Content-Type, Date (RFC 1123), Content-MD5 when
// checking is on, and Authorization from OSSClient's token generator. The outcome goes to the
// SaveCallback on the main looper: onSuccess(key) on HTTP 2xx, onFailure otherwise.
package com.aliyun.mbaas.oss.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.model.TokenGenerator;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The PUT upload behind OSSFile and OSSData. */
final class Uploader {

	private static final String BASE_URL = "http://images.example/";

	private static final int TIMEOUT_MS = 15000;

	/** Reads the bytes to send (on the upload thread). */
	interface Source {
		byte[] read() throws IOException;
	}

	private Uploader() {
	}

	/** The MIME type for the SDK's short type name ("img" is a JPEG image). */
	static String contentType(String type) {
		return "img".equals(type) ? "image/jpeg" : type;
	}

	static void uploadInBackground(final String bucket, final String key, final String contentType,
			final boolean checkMd5, final Source source, final SaveCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = source.read();
					int code = put(bucket, key, contentType, checkMd5, data);
					if (code / 100 == 2) {
						postProgress(callback, data.length);
						postSuccess(callback, key);
					} else {
						postFailure(callback, "upload failed: HTTP " + code);
					}
				} catch (IOException e) {
					postFailure(callback, "upload failed: " + e.getMessage());
				}
			}
		}, "oss-upload").start();
	}

	private static int put(String bucket, String key, String contentType, boolean checkMd5,
			byte[] data) throws IOException {
		String md5 = checkMd5 ? md5Base64(data) : "";
		String date = rfc1123Date();
		String type = contentType != null ? contentType : "";
		HttpURLConnection conn = (HttpURLConnection) new URL(BASE_URL + key).openConnection();
		try {
			conn.setRequestMethod("PUT");
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(data.length);
			conn.setRequestProperty("Content-Type", type);
			conn.setRequestProperty("Date", date);
			if (checkMd5) {
				conn.setRequestProperty("Content-MD5", md5);
			}
			TokenGenerator generator = OSSClient.getTokenGenerator();
			if (generator != null) {
				conn.setRequestProperty("Authorization", generator.generateToken("PUT", md5,
						type, date, "", "/" + bucket + "/" + key));
			}
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return conn.getResponseCode();
		} finally {
			conn.disconnect();
		}
	}

	private static String md5Base64(byte[] data) throws IOException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException("MD5 unavailable", e);
		}
	}

	private static String rfc1123Date() {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'",
				Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date());
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static void postProgress(final SaveCallback callback, final int total) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onProgress(total, total);
			}
		});
	}

	private static void postSuccess(final SaveCallback callback, final String key) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(key);
			}
		});
	}

	private static void postFailure(final SaveCallback callback, final String message) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(new OSSException(message));
			}
		});
	}
}
