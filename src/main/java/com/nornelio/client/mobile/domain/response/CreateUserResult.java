package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: CreateUserResult
* @Description: 创建用户返回
*/ 
public class CreateUserResult extends BaseResult
{
	/**
	 * data is a primitive int, so an unset value reads as 0.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * data返回用户ID
	*/
	public int data;
}
