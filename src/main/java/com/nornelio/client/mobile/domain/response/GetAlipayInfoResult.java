/*
 * Response carrying payment-interface settings in one GetAlipayInfoData made of four string
 * fields, plus a totalCount.
 */
package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: GetAlipayInfoResult
* @Description: 获取支付宝接口信息返回
*/ 
public class GetAlipayInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	public int totalCount;
	
	public GetAlipayInfoData data;

	/**
	 * Every field is a String, including both keys, and this class does no parsing or checking of
	 * them.
	 */
	public static class GetAlipayInfoData implements BaseData
	{
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * 合作者身份
		*/
		public String partner;
		
		/**
		 *公钥
		*/
		public String public_key;
		
		/**
		 *卖方帐号email
		 */
		public String seller_email;
		
		/**
		 *账号私钥
		 */
		public String private_key;
		
	}
}
