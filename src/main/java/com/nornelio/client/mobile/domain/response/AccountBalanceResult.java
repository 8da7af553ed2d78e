/*
 * Response holding an account's balance: the data field carries one BalanceInfo whose account,
 * score and date all arrive as plain strings rather than numbers or dates.
 */
package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: AccountBalanceResult
* @Description: 获取账户余额结果
*/ 
public class AccountBalanceResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 账户信息数据
	*/
	public BalanceInfo data;
	
	public static class BalanceInfo implements BaseData
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 *账户
		 */
		public String Account;
		
		/**
		 *积分
		 */
		public String Score;
		
		/**
		 *时间
		 */
		public String Date;
		
	}
}
