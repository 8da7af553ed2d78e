package com.nornelio.client.mobile.utils;

/**
 * 业务校验工具
 */
public class BusinessUtils {

	/**
	 * 手机号码: 11 digits starting with 1.
	 */
	public static boolean checkPhoneNumber(String phone) {
		return StringUtils.isMobile(phone);
	}
}
