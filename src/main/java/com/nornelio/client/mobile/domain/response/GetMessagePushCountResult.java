/*
 * Count response whose data is a boxed Long, so it may be null and needs a check before unboxing.
 */
package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: GetMessagePushCountResult
* @Description: 获取新微博条数
*/ 
public class GetMessagePushCountResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	/**
	 * 获取新微博条数
	*/
	public Long data;
}
