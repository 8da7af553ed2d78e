/*
 * Business info response: data holds one GetBusinessInfoData with the business's ID, name, address
 * and links, plus a list of CouponList entries.
 */
package com.nornelio.client.mobile.domain.response;

import java.util.List;

/**
* @ClassName: GetBusinessInfoResult
* @Description: 获取企业信息
*/ 
public class GetBusinessInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	public GetBusinessInfoData data;

	public static class GetBusinessInfoData implements BaseData
	{

		private static final long serialVersionUID = 1L;
		/**
		 * 企业ID
		 */
		public int BusinessID;
		/**
		 * 企业地址
		 */
		public String Address;
		/**
		 * 企业名称
		 */
		public String BusinessName;
		/**
		 * 公众号
		 */
		public String MicroShopUrl;
		/**
		 * Logo
		 */
		public String LogoUrl;
		
		/**
		 * Each element is one CouponList record holding a single coupon's ID, name and URL.
		 */
		public List<CouponList> Couponlist;
	}
	
	/**
	 * Static nested type, so an instance is built without an enclosing result.
	 */
	public static class CouponList implements BaseData {

		private static final long serialVersionUID = 1L;
		/**
		 * 优惠券ID
		 */
		public int CouponID;
		/**
		 * 优惠券名称
		 */
		public String CouponName;
		/**
		 * 优惠券URL
		 */
		public String TUrl;
	}
}
