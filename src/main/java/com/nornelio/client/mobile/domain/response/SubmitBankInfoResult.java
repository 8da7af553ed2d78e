/*
 * Response to submitting bank card details, whose data is a bare int result code.
 */
package com.nornelio.client.mobile.domain.response;

public class SubmitBankInfoResult extends BaseResult{

	
	/**
	 * 绑定银行卡提交信息
	 */

	
	private static final long serialVersionUID = 1L;
	
	public int data;//0:成功，1：非法请求，2：其他
	
	
}
