// Stand-in for the Aliyun OSS SDK: its signing helper, a real Base64(HMAC-SHA1).
package com.aliyun.mbaas.oss.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Stand-in for the Aliyun OSS SDK's OSSToolKit. */
public class OSSToolKit {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/** Base64 of the HMAC-SHA1 of content under key (both UTF-8). */
	public static String getHmacSha1Signature(String content, String key)
			throws NoSuchAlgorithmException, InvalidKeyException {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA1"));
		byte[] digest = mac.doFinal(content.getBytes(UTF_8));
		return Base64.encodeToString(digest, Base64.NO_WRAP);
	}
}
