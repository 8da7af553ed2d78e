/*
 * Usable-points response: data holds one IntegralData, where the usable score is a boxed Integer
 * and the soon-to-expire amount is a String.
 */
package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: GetCanUseResult
* @Description: 会员积分--可用积分
*/ 
public class GetCanUseResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	public IntegralData data;
	
	public static class IntegralData implements BaseData
	{
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * 可用积分
		 */
		public Integer Score;
		/**
		 *马上过期积分
		 */
		public String  fressScore;
	}
}
