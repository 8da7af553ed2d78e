package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: CreateGoodsResult
* @Description: 创建商品二维码结果
*/ 
public class CreateGoodsResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 商品信息
	*/
	public CreatGoodsData data;
	
	/**
	 * Url and ID describe the same generated image. ID is an int and reads 0 when unset.
	 */
	public static class CreatGoodsData implements BaseData
	{

		private static final long serialVersionUID = 1L;
		
		/**
		* @Fields Url : 商品二维码图片路径
		*/ 
		public String Url;
		
		/**
		* @Fields ID : 商品二维码图片Id
		*/ 
		public int ID;
	}
}
