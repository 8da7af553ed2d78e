/*
 * Response listing DaboMessage items: totalCount plus GetListDaboMessageData wrapping the messages
 * list, laid out the same way as the DaboFavorable list result.
 */
package com.nornelio.client.mobile.domain.response;

import com.nornelio.client.mobile.domain.DaboMessage;

import java.util.List;

public class GetListDaboMessageResult extends BaseResult {
	
	private static final long serialVersionUID = 1L;

	public int totalCount;
	
	public GetListDaboMessageData data;

	public static class GetListDaboMessageData implements BaseData
	{
		private static final long serialVersionUID = 1L;
		
		public List<DaboMessage> messages;
		
	}
}
