/*
 * Response to checking a verification code; data is a single string rather than a nested object.
 */
package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: ChangePWDConfirmResult
* @Description: 校验验证码
*/ 
public class ChangePWDConfirmResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	//成功：Data返回Validation值，用于提交验证码
	public String data;
}
