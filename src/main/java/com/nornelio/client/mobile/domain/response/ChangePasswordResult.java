package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: ChangePasswordResult
* @Description: 修改密码返回结果
*/ 
public class ChangePasswordResult extends BaseResult {

	/**
	 * Adds no fields, so it carries only what BaseResult declares.
	 */
	private static final long serialVersionUID = 1L;
	// Data：无数据返回	
	
}
