/*
 * Points-detail response: data holds one IntegralDetailData that combines ad details and send
 * count with the member's current and total score.
 */
package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: GetIntegralDetailResult
* @Description: 会员积分--积分详情
*/ 
public class GetIntegralDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	public IntegralDetailData data;
	
	public static class IntegralDetailData implements BaseData
	{
		
		private static final long serialVersionUID = 1L;
		
		/**
		 *广告创建时间
		 */
		public String createTime;
		
		
		/**
		 *广告标题
		 */
		public String adTitle;
		
		/**
		 * Uncommented string field; this class places no limit on its values.
		 */
		public String type;
		
		/**
		 *口令投递总量
		 */
		public int sendCount;
		
		/**
		 *广告有效起始时间
		 */
		public String adBeginTime;
		
		/**
		 *广告有效终止时间
		 */
		public String adEndTime;
		
		/**
		 *当前积分
		 */
		public int score;
		
		/**
		 *累计积分
		 */
		public int totalCount;
	}
}
