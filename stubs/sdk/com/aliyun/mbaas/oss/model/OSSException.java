// Stand-in for the Aliyun OSS SDK: the error of a failed OSS call, with its message.
package com.aliyun.mbaas.oss.model;

/** Stand-in for the Aliyun OSS SDK's OSSException. */
public class OSSException extends Exception {

	private static final long serialVersionUID = 1L;

	public OSSException(String message) {
		super(message);
	}
}
