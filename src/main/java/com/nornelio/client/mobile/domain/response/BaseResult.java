package com.nornelio.client.mobile.domain.response;

import com.nornelio.client.mobile.domain.ClientBStatus;

import java.io.Serializable;

/**
 * 
* @ClassName: BaseResult
* @Description: 返回结果基类
 * @param <T>
 */
public class BaseResult<T> implements Serializable{
	
	/**
	 * Subclasses extend the raw type and redeclare data. That hides this generic field rather than
	 * setting it.
	 */
	private static final long serialVersionUID = 1L;
	public static final String TAG = BaseResult.class.getSimpleName();
	
	
	/**
	 * 服务器返回状态代码
	*/
	public ClientBStatus bstatus;
	/**
	 * 服务器返回信息
	*/
	public String meassage;
	

	/**
	 * 服务器返回数据
	 */
	public T data;
	
	/**
	 * 返回数据类型的标记接口
	 * @ClassName: BaseData
	 */
	public interface BaseData extends Serializable
	{
		
	}
	
}
