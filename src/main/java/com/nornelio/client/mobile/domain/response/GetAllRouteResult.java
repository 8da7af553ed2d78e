/*
 * Route list response for a region: a message string plus GetAllRouteData, which wraps a list of
 * Route objects, with no totalCount.
 */
package com.nornelio.client.mobile.domain.response;

import com.nornelio.client.mobile.domain.Route;

import java.util.List;

/**
* @ClassName: GetAllRouteResult
* @Description: 根据地区获取所有路线
*/ 
public class GetAllRouteResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	public String message;
	
	public GetAllRouteData data;

	public static class GetAllRouteData implements BaseData
	{

		private static final long serialVersionUID = 1L;
		
		public List<Route> routes;
	}
}
