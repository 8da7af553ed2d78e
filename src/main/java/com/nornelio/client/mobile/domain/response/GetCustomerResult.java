package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: GetCustomerResult
* @Description: 根据条码获取CustomerId
*/ 
public class GetCustomerResult extends BaseResult {

	/**
	 * The customer value arrives as a String, not an int.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 获取用户信息
	 */
	public String data;
}
