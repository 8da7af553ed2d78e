/*
 * Response listing the businesses for a region: totalCount plus GetAllBusinessData, which wraps a
 * list of Business objects.
 */
package com.nornelio.client.mobile.domain.response;

import com.nornelio.client.mobile.domain.Business;

import java.util.List;

/**
* @ClassName: GetAllBusinessResult
* @Description: 根据地区获取当地所有服务
*/ 
public class GetAllBusinessResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Count delivered with the response, not computed from the list.
	 */
	public int totalCount;
	
	public GetAllBusinessData data;

	public static class GetAllBusinessData implements BaseData
	{

		private static final long serialVersionUID = 1L;
		
		public List<Business> businesses;
	}
}
