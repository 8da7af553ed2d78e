/*
 * Push address response: totalCount plus GetPushAddressData, which wraps a list of Address
 * objects.
 */
package com.nornelio.client.mobile.domain.response;

import com.nornelio.client.mobile.domain.Address;

import java.util.List;

/**
 * 
* @ClassName: GetPushAddressResult
* @Description: 获取推送地址结果
 */
public class GetPushAddressResult extends BaseResult{

	private static final long serialVersionUID = 1L;

	/**
	 * Count carried on the outer result; nothing here ties it to the list length.
	 */
	public int totalCount;
	
	public GetPushAddressData data;
	
	public static class GetPushAddressData implements BaseData{
		
		private static final long serialVersionUID = 1L;
		
		public List<Address> addresses;
	}
	
}
