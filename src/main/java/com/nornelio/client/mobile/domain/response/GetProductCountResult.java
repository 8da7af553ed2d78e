/*
 * Product count response whose counts and logo URL are top-level strings, with no data payload
 * declared.
 */
package com.nornelio.client.mobile.domain.response;

/**
 * 
* @ClassName: GetProductCountResult
* @Description: 商品获取数量，服务条码
 */
public class GetProductCountResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	public String totalCount;
	public String OnSaleCount;
	public String OffSaleCount;
	public String LogoUrl;
}
