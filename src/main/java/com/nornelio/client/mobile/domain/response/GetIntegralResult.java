/*
 * Member points response grouped by date. Data wraps a list of IntegralInfos, and each holds a
 * date, a count and that date's ScoreInfo entries, giving three levels of nesting under the
 * result.
 */
package com.nornelio.client.mobile.domain.response;

import java.util.List;

/**
* @ClassName: GetIntegralResult
* @Description: 会员积分--积分
*/ 
public class GetIntegralResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	/**
	 * 总分数
	 */
	public int totalCount;
	/**
	 * 会员积分信息
	 */
	public IntegralInfosData data;
	public static class IntegralInfosData implements BaseData
	{
		
		private static final long serialVersionUID = 1L;
		/**
		 * 分类会员积分信息
		 */
		public List<IntegralInfos> integralInfos;
		
	}
	/**
	 * One date group; dateCount is sent separately from dateList, and nothing here makes the two
	 * agree.
	 */
	public static class IntegralInfos implements BaseData
	{
		
		private static final long serialVersionUID = 1L;
		/**
		 * 日期
		 */
		public String date;
		/**
		 * 日期积分个数
		 */
		public int dateCount;
		/**
		 * 日期会员积分
		 */
		public List<ScoreInfo> dateList;
		
	}
	/**
	 * One points history entry; Type is a string name such as Present or Register, while TypeID
	 * and Status are ints.
	 */
	public static class ScoreInfo implements BaseData
	{
		
		private static final long serialVersionUID = 1L;
		/**
		 * 每个积分对应的会员积分历史ID
		 */
		public int ID;
		/**
		 * 会员积分历史对应的TypeId,
		 */
		public int TypeID;
		/**
		 * 当前积分
		 */
		public int Score;
		/**
		 * 会员历史积分类型 Preferential.优惠券 Using.使用 Present.赠送 Register.注册
		 */
		public String Type;
		/**
		 * 创建会员积分历史时间
		 */
		public String CreateTime;
		/**
		 * 会员积分对应的外键表ID
		 */
		public String RealteObjectID;
		/**
		 * 会员积分状态
		 */
		public int Status;
		
	}
}
