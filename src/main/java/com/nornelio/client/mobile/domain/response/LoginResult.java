/*
 * Login response: data holds one LoginData with the business and user identity, tokens,
 * permissions, location, pending counts and unread message IDs; businessID and userID are boxed
 * and may be null, unlike the primitive fields.
 */
package com.nornelio.client.mobile.domain.response;

import java.util.List;

/**
* @ClassName: LoginResult
* @Description: 登陆返回结果
*/ 
public class LoginResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	public LoginData data;
	
	public static class LoginData implements BaseData
	{

		private static final long serialVersionUID = 1L;
		
		
		/**
		 * 企业ID
		*/
		public Integer businessID;
		
		/**
		 *企业名字
		*/
		public String businessName;
		
		/**
		 *Pos类型
		 */
		public int businessType;
		
		/**
		 *登陆token
		*/
		public String authCode;
		
		/**
		 *识别token
		*/
		public String mcode;
		
		/**
		 *员工ID
		*/
		public Integer userID;
		
		/**
		 *员工Power IDs
		*/
		public String powerIDs;
		
		/**
		 *是否管理员
		*/
		public boolean isAdmin;
		
		/**
		 *待处理订单个数
		*/
		public int pendingOrderNum;
		
		/**
		 *经纬度
		*/
		public double Longitude;
		/**
		 * Pairs with Longitude above; both are primitives that read 0.0 until set.
		 */
		public double Latitude;
		
		/**
		 *商家地址
		*/
		public String address;
		public String LocationName;
		/**
		 * Primitive flag, so it reads false until set.
		 */
		public boolean IsInner;
		public String Tel;
		
		
		/**
		 *未读消息列表
		*/
		public List<Integer> msgIdList;
		
		/**
		 * 店铺订单数量
		*/
		public String docount;
		
	}
}
