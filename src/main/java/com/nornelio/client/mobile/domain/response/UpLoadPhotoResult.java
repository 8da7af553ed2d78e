/*
 * Result whose whole payload is one string held in data.
 */
package com.nornelio.client.mobile.domain.response;

public class UpLoadPhotoResult extends BaseResult{

	/**
	 * 上传单张图片
	 */
	private static final long serialVersionUID = 1L;
	
	public String data;//图片地址
	
	
}
