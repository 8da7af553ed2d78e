/*
 * Post update response: a message string plus a GetMessagePushData payload that declares no
 * fields, so only the status and message carry information.
 */
package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: GetMessagePushResult
* @Description: 微博更新信息
*/ 
public class GetMessagePushResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	public GetMessagePushData data;
	
	/**
	 * message
	*/
	public String message;
	
	public static class GetMessagePushData implements BaseData {

		private static final long serialVersionUID = 1L;
		
	}
}
