/*
 * Supported banks response: data wraps a list of BankInfo pairs, each with a display name in text
 * and an abbreviation in value.
 */
package com.nornelio.client.mobile.domain.response;

import java.util.List;

/**
* @ClassName: GetSupportBankResult
* @Description: 获取支持银行列表结果
*/ 
public class GetSupportBankResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 银行卡信息
	*/
	public SupportBankData data;

	public static class SupportBankData implements BaseData
	{
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * 银行卡信息
		*/
		public List<BankInfo> bankInfos;
	
		
	}
	
	/**
	 * Element type of bankInfos; both of its fields are strings.
	 */
	public static class BankInfo implements BaseData
	{

		private static final long serialVersionUID = 1L;
		
		/**
		 * 银行卡名字
		*/
		public String text;
		
		/**
		 * 银行卡缩写
		*/
		public String value;
	}

}
