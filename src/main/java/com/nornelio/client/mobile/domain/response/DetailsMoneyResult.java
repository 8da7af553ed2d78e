/*
 * Fund-detail response: a totalCount plus a DetailsMoneyData that wraps the Money entries.
 */
package com.nornelio.client.mobile.domain.response;

import com.nornelio.client.mobile.domain.Money;

import java.util.List;

/**
* @ClassName: DetailsMoneyResult
* @Description: 获取资金明细
*/ 
public class DetailsMoneyResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept apart from the list itself, and nothing here ties it to the list's size.
	 */
	public int totalCount;
	
	public DetailsMoneyData data;

	public static class DetailsMoneyData implements BaseData
	{

		private static final long serialVersionUID = 1L;
		
		public List<Money> moneys;
	}
}
