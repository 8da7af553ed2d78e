// Stand-in for the Aliyun OSS SDK: the app-supplied signer that makes each request's Authorization.
package com.aliyun.mbaas.oss.model;

/** Stand-in for the Aliyun OSS SDK's TokenGenerator. */
public interface TokenGenerator {
	String generateToken(String httpMethod, String md5, String type, String date,
			String ossHeaders, String resource);
}
