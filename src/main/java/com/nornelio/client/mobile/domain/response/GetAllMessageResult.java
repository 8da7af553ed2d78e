/*
 * Message list response: totalCount plus GetAllMessageData, whose informations list holds
 * Information objects.
 */
package com.nornelio.client.mobile.domain.response;

import com.nornelio.client.mobile.domain.Information;

import java.util.List;

/**
* @ClassName: GetAllMessageResult
* @Description: 获取消息列表
*/ 
public class GetAllMessageResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Sits on the outer result beside data, not inside the list wrapper.
	 */
	public int totalCount;
	
	public GetAllMessageData data;

	public static class GetAllMessageData implements BaseData
	{

		private static final long serialVersionUID = 1L;
		
		public List<Information> informations;
	}
}
