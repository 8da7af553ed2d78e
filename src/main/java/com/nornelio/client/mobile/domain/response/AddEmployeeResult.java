package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: AddEmployeeResult
* @Description: 创建员工
*/ 
public class AddEmployeeResult extends BaseResult {

	/**
	 * The int data declared below hides the generic data inherited from BaseResult.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 返回data
	 */
	public int data;
}
