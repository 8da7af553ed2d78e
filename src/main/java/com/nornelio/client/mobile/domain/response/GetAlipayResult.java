package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: GetAlipayResult
* @Description: 提交订单已支付，获取支付宝成功后返回订单号
*/ 
public class GetAlipayResult extends BaseResult {

	/**
	 * data is the order number as a String, and it hides BaseResult's generic data.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 返回的订单号
	*/
	public String data;
}
