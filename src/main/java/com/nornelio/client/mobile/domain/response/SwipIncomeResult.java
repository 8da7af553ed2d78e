/*
 * Response for a paged transaction list grouped by day: data holds day groups, each with a date, a
 * dateCount and that day's Transaction list.
 */
package com.nornelio.client.mobile.domain.response;

import java.util.List;

public class SwipIncomeResult extends BaseResult{

	/**
	 * 捷润宝流水列表接口
	 */
	private static final long serialVersionUID = 1L;
	
	public SwipIncomeData data;
	public int totalCount;
	
	public static class SwipIncomeData implements BaseData{

		private static final long serialVersionUID = 1L;
		
		public List<SwipIncomeInfos> swipIncomeInfos;

		
	}
	
	public static class SwipIncomeInfos implements BaseData{

		private static final long serialVersionUID = 1L;

		public String date;
		public int dateCount;
		public List<Transaction> dateList;
		
	}
	
	/**
	 * A default-constructed Transaction has null strings and zero ids, which AccountFragment uses
	 * as a date-header placeholder.
	 */
	public static class Transaction implements BaseData{

		private static final long serialVersionUID = 1L;

		public String account;
		public String ee;
		public String date;
		public String time;
		public String type;
		public int id;
		public int typeid;
		
		
	}
}
