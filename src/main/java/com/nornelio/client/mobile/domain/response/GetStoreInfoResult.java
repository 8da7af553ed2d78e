/*
 * Store info response: data holds one StoreInfoData with identity, contact, opening hours,
 * location and delivery settings.
 */
package com.nornelio.client.mobile.domain.response;

/**
* @ClassName: GetStoreInfoResult
* @Description: 获取商铺信息结果
*/ 
public class GetStoreInfoResult extends BaseResult
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 店铺信息数据
	*/
	public StoreInfoData data;
	
	public static class StoreInfoData implements BaseData
	{

		private static final long serialVersionUID = 1L;
		
		/**
		 * 企业ID
		 */
		public int BusinessID;
		
		/**
		 * 地点名称
		 */
		public String LocationName;
		
		/**
		 * Logo
		 */
		public String LogoUrl;
		
		/**
		 * 地点全称
		 */
		public String LocationAllName;
		
		/**
		 * 企业名称
		 */
		public String BusinessName;
		
		/**
		 * Primitive flag, false unless set.
		 */
		public boolean IsInner;
		
		public String PhotoList;
		
		/**
		 * 地址
		 */
		public String Address;
		
		public String Tel;
		
		/**
		 * Opening and closing times are plain strings, and no format is enforced here.
		 */
		public String OpenTime;
		
		public String CloseTime;
		
		/**
		 * 公告
		 */
		public String Notice;
		
		/**
		 * Coordinates are doubles that default to 0.0, while the delivery amounts below are
		 * strings, so they must be parsed before any arithmetic.
		 */
		public double Latitude;

		public double Longitude;
		
		/**
		 * 配送起步价
		 */
		public String DeliveryCost;
		
		/**
		 * 免费配送金额
		 */
		public String DeliveryFull;
		
		/**
		 * 配送范围
		 */
		public String DeliveryRange;
		
		/**
		*  支持支付类型
		 */
		public int PayType;
		
		public String BackgroundImage;

	}
}
