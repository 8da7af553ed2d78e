/*
 * Response to adding a route, carrying its own message string and an AddRouteData payload.
 */
package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: AddRouteResult
* @Description: 添加配送路线
*/ 
public class AddRouteResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	/**
	 * 返回 信息
	 */
	public String message; 
	/**
	 * 返回data
	 */
	public AddRouteData data;
	
	/**
	 * Declares no fields, so only whether it is present can be read.
	 */
	public static class AddRouteData implements BaseData
	{

		private static final long serialVersionUID = 1L;
		
	}
}
