/*
 * Response for statistics: data holds a list of StatisticInfo entries, each pairing a totalAccount
 * amount with its list of BalanceType items.
 */
package com.nornelio.client.mobile.domain.response;

import com.nornelio.client.mobile.domain.BalanceType;

import java.util.List;

public class StatisticsResult extends BaseResult{

	/**
	 * 统计接口
	 */
	private static final long serialVersionUID = 1L;
	
	public StatisticsData data;
	
	public static class StatisticsData implements BaseData{

		private static final long serialVersionUID = 1L;
		
		public List<StatisticInfo> statistics;

		
	}

	public static class StatisticInfo implements BaseData{

		private static final long serialVersionUID = 1L;

		public double totalAccount;
		/**
		 * Breakdown items that go with totalAccount in the same entry.
		 */
		public List<BalanceType> TypeList;
		
		
	}
	
	
}
