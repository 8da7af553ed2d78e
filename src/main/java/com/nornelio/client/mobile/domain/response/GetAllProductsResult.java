/*
 * Product list response: totalCount plus GetAllProductsData, which wraps a list of SaleProduct
 * objects.
 */
package com.nornelio.client.mobile.domain.response;

import com.nornelio.client.mobile.domain.SaleProduct;

import java.util.List;

/**
* @ClassName: GetAllProductsResult
* @Description: 获取所有商品
*/ 
public class GetAllProductsResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Outer count; nothing here checks it against the list length.
	 */
	public int totalCount;
	
	public GetAllProductsData data;

	public static class GetAllProductsData implements BaseData
	{

		private static final long serialVersionUID = 1L;
		
		public List<SaleProduct> products;
	}
}
