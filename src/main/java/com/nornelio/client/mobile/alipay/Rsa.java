package com.nornelio.client.mobile.alipay;

import android.util.Base64;

import com.nornelio.client.mobile.utils.QLog;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signing of Alipay order strings.
 */
public class Rsa {

	private static final String TAG = "Rsa";

	/**
	 * Signs content (UTF-8) with SHA1withRSA using privateKey, a Base64 PKCS#8 key, and returns the
	 * signature in Base64 on one line. Returns "" if the key cannot be read.
	 */
	public static String sign(String content, String privateKey) {
		try {
			byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
			PrivateKey key = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			QLog.d(TAG, "sign failed: " + e);
			return "";
		}
	}
}
