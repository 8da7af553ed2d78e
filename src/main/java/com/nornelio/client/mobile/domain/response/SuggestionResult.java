/*
 * Response to adding a suggestion; the value is reached as result.data.data, a boxed Integer that
 * may be null.
 */
package com.nornelio.client.mobile.domain.response;

public class SuggestionResult extends BaseResult{

	/**
	 * 添加建议接口
	 */
	private static final long serialVersionUID = 1L;
	
	public SuggestionData data;

	
	public static class SuggestionData implements BaseData{

		private static final long serialVersionUID = 1L;

		public Integer data;
		
	}
	
}
