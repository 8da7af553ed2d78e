package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: ChangePWDGetCodeResult
* @Description: 获取验证码
*/ 
public class ChangePWDGetCodeResult extends BaseResult {

	/**
	 * Adds no data field, so only the inherited bstatus, meassage and data exist.
	 */
	private static final long serialVersionUID = 1L;
	//无返回数据
}
