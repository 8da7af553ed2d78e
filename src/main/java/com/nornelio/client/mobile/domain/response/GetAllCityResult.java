/*
 * Response listing the cities for a region: totalCount plus GetAllCitysData, which wraps a list of
 * City objects.
 */
package com.nornelio.client.mobile.domain.response;

import com.nornelio.client.mobile.domain.City;

import java.util.List;

/**
* @ClassName: GetAllCityResult
* @Description: 根据地区获取所有城市
*/ 
public class GetAllCityResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Count set from the response, independent of the list's size.
	 */
	public int totalCount;
	
	public GetAllCitysData data;

	public static class GetAllCitysData implements BaseData
	{

		private static final long serialVersionUID = 1L;
		
		public List<City> citys;
	}
}
