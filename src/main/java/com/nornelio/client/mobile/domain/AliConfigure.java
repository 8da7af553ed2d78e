/*
 * Serializable holder of configuration strings such as domains, bucket name, access id and key,
 * kept as public fields with no logic.
 */
package com.nornelio.client.mobile.domain;

import java.io.Serializable;

public class AliConfigure implements Serializable{
	private static final long serialVersionUID = 1L;
	public String AliApiDomain;
	public String CurrentTime;
	public String BucketName;
	public String Accesskey;
	public String AliBackDomain;
	public String Accessid;
	public String Key;
}
