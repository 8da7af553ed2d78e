/*
 * Holds the parsed response for one order: data carries a single OrderDetailData with order,
 * buyer, merchant-location, payment and delivery fields, plus a list of Product line items.
 */
package com.nornelio.client.mobile.domain.response;

import java.util.List;

public class OrderDetailResult extends BaseResult{
	
	/**
	 * 订单详情
	 * */
	
	private static final long serialVersionUID = 1L;
	/**
	 * Payload of the response; as an object field it is null until set, so check it before
	 * reaching into the order.
	 */
	public OrderDetailData data;
	
	public static class OrderDetailData implements BaseData{
		private static final long serialVersionUID = 1L;
		public double BusinessLatitude;//: 0,
		public long OrderID;//: 0,
		public String Name;
		public int OrderStatus;
		public int OrderType;
		public String Mobile;
		public String LogisticsName;
		public String OrderNo;//: "string",
		public String ConsigneeAddr;//: "string",
		public double UserLatitude;
		public double BusinessLongitude;//: 0,
		public double UserLongitude;
		public String PayType;//: "string",
		public String PayStatus;//: "string",
		public double Postage;
		public String CreateTime;//: "string",
		public String Remark;
		public String WayBillCode;
		public String Status;
		public double Distance;
        public String StatusDec;
        public String PayTime;
		public String RealityAmount;//: "string",
		public String OverTime;//: "string",
		
		/**
		 * Line items of the order; Count, Price and Total on each are strings, so arithmetic needs
		 * parsing first.
		 */
		public List<Product> OrderDetailList;
		
	}
	
	public static class Product implements BaseData{

		private static final long serialVersionUID = 1L;
		public String ObjectName;//: "string",
		public String Count;
		public String Price;
		public String Total;
		
	}
	
	
	
	
}
