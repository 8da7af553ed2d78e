/*
 * Push amount response: totalCount plus GetPushAmountListData, which wraps a list of PushAmount
 * objects.
 */
package com.nornelio.client.mobile.domain.response;

import com.nornelio.client.mobile.domain.PushAmount;

import java.util.List;

/**
 * 
* @ClassName: GetPushAmountListResult
* @Description: 获取推送数量列表
 */
public class GetPushAmountListResult extends BaseResult{

	private static final long serialVersionUID = 1L;

	/**
	 * Reported total, held outside the wrapper and never checked against the list.
	 */
	public int totalCount;
	
	public GetPushAmountListData data;
	
	public static class GetPushAmountListData implements BaseData{
		
		private static final long serialVersionUID = 1L;
		
		public List<PushAmount> pushAmounts;
	}
	
}
