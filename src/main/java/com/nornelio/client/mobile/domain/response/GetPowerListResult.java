/*
 * Response extending BaseResult that carries a total count and a nested serializable data object
 * holding the list of PowerInfo entries.
 */
package com.nornelio.client.mobile.domain.response;

import com.nornelio.client.mobile.domain.PowerInfo;

import java.util.List;

public class GetPowerListResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public int totalCount;

	public GetEmplyeePowerData data;

	public static class GetEmplyeePowerData implements BaseData
	{
		private static final long serialVersionUID = 1L;

		public List<PowerInfo> powerList;
	}
}
