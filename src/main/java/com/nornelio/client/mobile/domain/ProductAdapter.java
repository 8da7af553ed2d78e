/*
 * Converts three product shapes (barcode list entries, barcode lookup data and SaleProduct) into
 * one UploadProductInfo. Each static method builds a fresh UploadProductInfo, copies the fields
 * its source has and turns numbers into strings by appending an empty string. Fields a source
 * lacks keep their empty-string default. BusinessID is never copied from a source; it is read from
 * UCUtils when the object is built.
 */
package com.nornelio.client.mobile.domain;

import com.nornelio.client.mobile.domain.response.GetBarCodeListByCBResult;
import com.nornelio.client.mobile.domain.response.GetProductByBarCodeResult;
import com.nornelio.client.mobile.utils.uc.UCUtils;

import java.io.Serializable;

public class ProductAdapter {

	/**
	 * Copies ID, price, photo and the text fields; Amount stays empty. An ID of 42 becomes "42".
	 */
	public static UploadProductInfo toUploadProductInfo(GetBarCodeListByCBResult.ProductInfo productInfo) {
		UploadProductInfo uploadProduct = new UploadProductInfo();

		uploadProduct.ProductID = productInfo.ID+"";
		uploadProduct.Name = productInfo.Name;
		uploadProduct.Price = productInfo.Price+"";
		uploadProduct.Photo = productInfo.Photo;
		uploadProduct.BarCode = productInfo.BarCode;
		uploadProduct.Unit = productInfo.Unit;
		uploadProduct.Norm = productInfo.Norm;
		uploadProduct.ProductDec = productInfo.ProductDec;
		uploadProduct.CategoryID = productInfo.CategoryID;

		return uploadProduct;
	}
	
	/**
	 * Here Price is assigned as it is, while ID, Amount and CategoryID are turned into strings.
	 */
	public static UploadProductInfo toUploadProductInfo(GetProductByBarCodeResult.GetProductByBarCodeData productInfo) {
		UploadProductInfo uploadProduct = new UploadProductInfo();

		uploadProduct.ProductID = productInfo.ID+"";
		uploadProduct.Name = productInfo.Name;
		uploadProduct.Amount = productInfo.Amount+"";
		uploadProduct.Price = productInfo.Price;
		StringBuilder build = new StringBuilder();
		// Joins every photo with a trailing comma, so photos a.jpg and b.jpg give "a.jpg,b.jpg,"
		// and an empty list gives "". Photos must not be null, or the loop throws.
		for(String str :productInfo.Photos){
			build.append(str).append(",");
		}
		uploadProduct.Photo = build.toString();
		uploadProduct.BarCode = productInfo.BarCode;
		uploadProduct.Unit = productInfo.Unit;
		uploadProduct.Norm = productInfo.Norm;
		uploadProduct.ProductDec = productInfo.ProductDec;
		uploadProduct.CategoryID = productInfo.CategoryID+"";

		return uploadProduct;
	}
	
	/**
	 * Only ID, Name, Price, Amount and photos come across; barcode, unit, norm, description and
	 * category stay empty.
	 */
	public static UploadProductInfo toUploadProductInfo(SaleProduct productInfo) {
		UploadProductInfo uploadProduct = new UploadProductInfo();

		uploadProduct.ProductID = productInfo.ID+"";
		uploadProduct.Name = productInfo.Name;
		uploadProduct.Price = productInfo.Price+"";
		uploadProduct.Amount = productInfo.Amount+"";
		// SaleProduct.Photos has no default value, so it must be set before this call or the loop
		// throws.
		StringBuilder build = new StringBuilder();
		for(String str :productInfo.Photos){
			build.append(str).append(",");
		}
		uploadProduct.Photo = build.toString();

		return uploadProduct;
	}
	
	
	/**
	 * Flat record of strings ready for upload; every field except BusinessID starts as an empty
	 * string.
	 */
	public static class UploadProductInfo implements Serializable {

		private static final long serialVersionUID = -7991997451120196105L;
		/**
		 * Read from the UCUtils instance each time an object is created, so it is fixed at
		 * construction and cannot be reassigned.
		 */
		final public String BusinessID = UCUtils.getInstance().getBusinessID()+"";
		public String ProductID = "";
		public String Name = "";
		public String Price = "";
		public String Amount="";
		public String Photo = "";
		public String BarCode = "";
		public String Unit = "";
		public String Norm = "";
		public String ProductDec = "";
		public String CategoryID = "";
		
		@Override
		public String toString() {
			return "UploadProductInfo [BusinessID=" + BusinessID
					+ ", ProductID=" + ProductID + ", Name=" + Name
					+ ", Price=" + Price + ", Amount=" + Amount + ", Photo="
					+ Photo + ", BarCode=" + BarCode + ", Unit=" + Unit
					+ ", Norm=" + Norm + ", ProductDec=" + ProductDec
					+ ", CategoryID=" + CategoryID + "]";
		}
	}
}
