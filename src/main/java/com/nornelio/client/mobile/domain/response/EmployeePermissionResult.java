/*
 * Employee permission response: totalCount plus EmployeePermissionData, whose employees list holds
 * bare Integer values rather than records.
 */
package com.nornelio.client.mobile.domain.response;

import java.util.List;

/**
* @ClassName: EmployeePermissionResult
* @Description: 员工权限列表
*/ 
public class EmployeePermissionResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	public int totalCount;
	
	public EmployeePermissionData data;
	
	public static class EmployeePermissionData implements BaseData
	{

		private static final long serialVersionUID = 1L;
		
		public List<Integer> employees;
	}
}
