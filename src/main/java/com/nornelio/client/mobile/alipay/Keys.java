/*
 * Payment partner, seller and key strings held as public static non-final fields, so other code
 * can reassign them.
 */
package com.nornelio.client.mobile.alipay;

public final class Keys {
	
	public static String DEFAULT_PARTNER = "";
	/**
	 * 商户收款账号
	 */
	public static String DEFAULT_SELLER = "";
	
	public static String PRIVATE = "";
	
	/**
	 * 支付宝公钥
	 **/
	public static String PUBLIC = "";
	
}
