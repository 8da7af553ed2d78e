/*
 * Encrypts and decrypts text with AES in ECB mode and PKCS5 padding, producing and reading
 * single-line Base64; both directions must get the same key text for the round trip to work.
 */
package com.nornelio.client.mobile.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地加密: AES under a key derived from the given key text, Base64 text out.
 */
public class Encryption {

	private static SecretKeySpec keyOf(String key) throws Exception {
		// MD5 always yields 16 bytes, so the key is AES-128 whatever the length of the key text.
		byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		return new SecretKeySpec(digest, "AES");
	}

	public static String encrypt(String key, String text) throws Exception {
		// Null or empty text skips the cipher and gives an empty string, so the key is not used at
		// all.
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String key, String text) throws Exception {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
		return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}
}
