/*
 * Response whose payload is a single string carried in data.
 */
package com.nornelio.client.mobile.domain.response;

public class UPLoadLogoResult extends BaseResult{

	/**
	 * 商家端修改logo和用户名接口
	 */
	private static final long serialVersionUID = 1L;
	
	public String data;
	
	
	
}
