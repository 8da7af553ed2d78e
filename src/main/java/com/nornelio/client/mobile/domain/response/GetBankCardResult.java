/*
 * Response for a user's bound bank card: data holds one BankCardData with a numeric card ID and
 * the bank, holder and card number as strings.
 */
package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: GetBankCardResult
* @Description: 获取用户绑定银行卡信息
*/ 
public class GetBankCardResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 银行卡信息
	*/
	public BankCardData data;

	public static class BankCardData implements BaseData
	{
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * 银行卡ID
		*/
		public int BankCardID;
		
		/**
		 *银行卡名字
		 */
		public String Bank;
		
		/**
		 *持卡人
		 */
		public String Name;
		
		/**
		 *银行卡号
		 */
		public String CardNO;
		
	}
	
}
