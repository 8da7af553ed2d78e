/*
 * Employee list response: totalCount sits beside EmployeeListData, which wraps a list of Employee
 * records.
 */
package com.nornelio.client.mobile.domain.response;

import java.io.Serializable;
import java.util.List;

/**
* @ClassName: EmployeeListResult
* @Description: 员工列表
*/ 
public class EmployeeListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	public int totalCount;
	
	public EmployeeListData data;

	public static class EmployeeListData implements BaseData
	{

		private static final long serialVersionUID = 1L;
		
		/**
		 * Each element is an Employee as defined below.
		 */
		public List<Employee> employees;
	}
	
	/**
	 * Implements Serializable directly rather than BaseData, so it cannot be passed where a
	 * BaseData is required.
	 */
	public static class Employee implements Serializable
	{

		private static final long serialVersionUID = 1L;
		
		/**
		 * 员工ID
		 */
		public int EmployeeID;
		
		/**
		 * 登录名（登录Mobile）
		 */
		public String UserName;
		
		/**
		 * 用户真实姓名
		 */
		public String TrueName;
		
		/**
		 * 是否禁用(1 禁用，0启用)
		 */
		public int Disable;
		
		/**
		 * 创建时间
		 */
		public String CreateTime;
		
		/**
		 * 本人标示，登录员工为false
		 */
		public boolean isAdmin;
	}
}
