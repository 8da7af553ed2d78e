/*
 * Product search response: totalCount plus BarCodeListData, whose productinfos list holds
 * ProductInfo records describing each product's identity, pricing, category and display details.
 */
package com.nornelio.client.mobile.domain.response;

import java.util.List;

/**
 * 
* @ClassName: GetBarCodeListByCBResult
* @Description: 返回按城市关键字搜索到的产品列表
 */
public class GetBarCodeListByCBResult extends BaseResult{

	private static final long serialVersionUID = 1L;

	public int totalCount;
	
	public BarCodeListData data;
	
	public static class BarCodeListData implements BaseData{
		
		private static final long serialVersionUID = 1L;
		
		public List<ProductInfo> productinfos;
	}
	
	/**
	 * Serves as the list element type. ID, SourceType and the two prices are numeric, while
	 * CategoryID and Category stay strings, so the liquor case noted on Category is the text "2",
	 * not the number.
	 */
	public static class ProductInfo implements BaseData
	{
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * 商品ID
		 */
		public int ID;
		
		/**
		 *分类ID,未知code
		 */
		public String CategoryID;
		
		/**
		 *条形码
		 */
		public String BarCode;
		
		/**
		 *商品名称
		 */
		public String Name;
		
		/**
		 *商品简称
		 */
		public String ShotName;
		
		/**
		 *品牌
		 */
		public String Brand;
		
		/**
		 *进货成本
		 */
		public double RchasingCost;
		
		/**
		 *市场价格
		 */
		public double Price;
		
		/**
		 *商品描述
		 */
		public String ProductDec;
		
		/**
		 *商品分类名称
		 */
		public String CategoryName;
		
		/**
		 * 图片实名路径， 如：logo.jpg
		 */
		public String Photo;
		
		/**
		 *商品重量规格
		 */
		public String Norm;
		
		/**
		 *商品单位（件、个、盒、箱...）
		 */
		public String Unit;
		
		/**
		 *该处商品，2：酒类，其他商品非2
		 */
		public String Category;
		
		/**
		 * 数据类型
		 */
		public int SourceType;
	}
	
}
