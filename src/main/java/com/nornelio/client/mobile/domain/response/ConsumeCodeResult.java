/*
 * Response for a consumption code; data holds one ConsumeCodeData made of string fields.
 */
package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: ConsumeCodeResult
* @Description: 消费码返回类
*/
public class ConsumeCodeResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 消费码数据
	*/
	public ConsumeCodeData data;
	
	
	/**
	 * Every field is a String, so the verification flag is compared as the text 1 or 0, not as a
	 * number.
	 */
	public static class ConsumeCodeData implements BaseData
	{
		
		private static final long serialVersionUID = 1L;
		
		/**
		 *消费码使用时间
		*/
		public String ServiceTime;
		
		/**
		 *创建时间
		 */
		public String CreateTime;
		
		/**
		 *物体名称
		 */
		public String ObjectName;
		
		/**
		 *验证状态（1：已验证 0：未验证）
		 */
		public String IfVerify;
		
		/**
		 *验证状态描述
		 */
		public String IfVerifyDec;
		
	}

}
