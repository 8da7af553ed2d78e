/*
 * Stock-take response for a barcode lookup: data holds one GetProductByBarCodeData with the
 * product's details and its amount before counting.
 */
package com.nornelio.client.mobile.domain.response;

import java.util.ArrayList;

/**
* @ClassName: GetProductByBarCodeResult
* @Description: 仓库盘点返回结果
*/ 
public class GetProductByBarCodeResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	/**
	 * 商品列表
	 */
	public GetProductByBarCodeData data;
	
	public static class GetProductByBarCodeData implements BaseData{

		private static final long serialVersionUID = 1L;
		
		/**
		 * Defaults to 0 until set.
		 */
		public int ID = 0;
		/**
		 * 条形码
		*/
		public String BarCode;
		/**
		 * 商品名称
		*/
		public String Name;
		/**
		 * 商品单位（瓶、盒）
		*/
		public String Unit;
		/**
		 * 容量
		*/
		public String Norm;
		/**
		 * 价格
		*/
		public String Price;
		public int CategoryID;
		/**
		 * 盘点前总数
		*/
		public int Amount;
		/**
		 * 商品图片
		*/
		public ArrayList<String> Photos = new ArrayList<String>();
		public String ProductDec;
		public int StoreType;
		
		
		@Override
		public String toString() {
			// Plain concatenation with no separators except the trailing ID label, and null
			// strings print as null; for example barcode 123 and name Tea start the output as
			// 123Tea.
			return BarCode + Name + Unit + Norm + Price + CategoryID + StoreType + Amount + ProductDec + "ID:" + ID;
		}
	}
	
}
