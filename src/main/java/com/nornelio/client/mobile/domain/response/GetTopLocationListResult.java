/*
 * Top-level region response: totalCount plus GetTopLocationData, whose citylist reuses the City
 * type that the all-cities result also uses.
 */
package com.nornelio.client.mobile.domain.response;

import com.nornelio.client.mobile.domain.City;

import java.util.List;

/**
* @ClassName: GetTopLocationListResult
* @Description: 获取顶级地区列表结果
*/ 
public class GetTopLocationListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	public int totalCount;
	
	public GetTopLocationData data;

	public static class GetTopLocationData implements BaseData
	{

		private static final long serialVersionUID = 1L;
		
		public List<City> citylist;
	}
}
