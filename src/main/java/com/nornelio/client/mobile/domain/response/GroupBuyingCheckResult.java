/*
 * Group-buy redemption response that adds its own cstatus int and message string beside the
 * inherited status.
 */
package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: GroupBuyingCheckResult
* @Description: 团购核销返回
*/ 
public class GroupBuyingCheckResult extends BaseResult {

	private static final long serialVersionUID = 1974781462244004763L;
	
	public int cstatus;

	public String message;
}
