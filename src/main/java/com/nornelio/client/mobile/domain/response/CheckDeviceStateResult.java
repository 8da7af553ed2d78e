/*
 * Device-state check response that does not extend BaseResult and instead declares its own Code,
 * Message and RequestId.
 */
package com.nornelio.client.mobile.domain.response;

import java.io.Serializable;

/**
* @ClassName: CheckDeviceStateResult
* @Description: 检查设备状态接口返回结果类
*/
public class CheckDeviceStateResult implements Serializable {

	private static final long serialVersionUID = -1734297778700576316L;

	/**
	 *返回代码
	*/
	public int Code;
	
	/**
	 *返回信息
	*/
	public String Message;
	
	/**
	 *请求ID
	*/
	public String RequestId;
	
	/**
	 * Known values for Code; callers compare Code against these constants.
	 */
	public static class DeviceState{
		
		public static final int DEVICE_NOT_FOUND =2000;
		public static final int MAC_FORMAT_ERROR =2001;
		public static final int DEVICE_NOT_BIND = 2010;
		public static final int DEVICE_HAS_BIND = 2011;
	}
}
