// Stand-in for the Aliyun OSS SDK: its global settings (context, host, request signer), read by
// the uploads in com.aliyun.mbaas.oss.storage.
package com.aliyun.mbaas.oss;

import android.content.Context;

import com.aliyun.mbaas.oss.model.TokenGenerator;

/** Stand-in for the Aliyun OSS SDK's OSSClient: process-wide OSS settings. */
public class OSSClient {

	private static Context applicationContext;

	private static String ossHostId;

	private static TokenGenerator tokenGenerator;

	public static void setApplicationContext(Context context) {
		Context app = context.getApplicationContext();
		applicationContext = app != null ? app : context;
	}

	/** Kept only: uploads go to the bucket's public address, http://images.example/. */
	public static void setOSSHostId(String hostId) {
		ossHostId = hostId;
	}

	public static void setTokenGenerator(TokenGenerator generator) {
		tokenGenerator = generator;
	}

	/** The signer the uploads use (null until set). */
	public static TokenGenerator getTokenGenerator() {
		return tokenGenerator;
	}
}
