/*
 * Response for an account detail entry. Data carries one BalanceInfoData whose fields are all
 * strings, including the status and type codes listed in their comments, so callers compare those
 * codes as text.
 */
package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: BalanceDetailResult
* @Description: 获取账户明细结果
*/ 
public class BalanceDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 账户明细数据
	*/
	public BalanceInfoData data;
	
	public static class BalanceInfoData implements BaseData
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 *订单号
		 */
		public String no;
		
		/**
		 *状态：-1：已退货 0 :交易失败；1：交易成功；2：交易中（未处理）
		 */
		public String status;
		
		/**
		 *交易套餐（商品）
		 */
		public String productlist;
		
		/**
		 *交易类型：0：收入；1：支出
		 */
		public String type;
		
		/**
		 *交易时间
		 */
		public String date;
		
		/**
		 *银行卡号
		 */
		public String cardno;
		
		/**
		 *收支金额
		 */
		public String account;
		
	}
}
