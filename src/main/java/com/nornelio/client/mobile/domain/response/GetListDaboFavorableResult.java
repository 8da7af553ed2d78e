/*
 * Response listing DaboFavorable items: totalCount plus GetListDaboMFavorableData, whose list is
 * named messages.
 */
package com.nornelio.client.mobile.domain.response;

import com.nornelio.client.mobile.domain.DaboFavorable;

import java.util.List;

public class GetListDaboFavorableResult extends BaseResult {
	
	private static final long serialVersionUID = 1L;

	public int totalCount;
	
	public GetListDaboMFavorableData data;

	public static class GetListDaboMFavorableData implements BaseData
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * Named messages although it holds DaboFavorable objects.
		 */
		public List<DaboFavorable> messages;
		
	}
}
