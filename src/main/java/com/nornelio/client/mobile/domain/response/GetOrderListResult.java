package com.nornelio.client.mobile.domain.response;

import com.nornelio.client.mobile.domain.Order;

import java.util.List;

/**
* @ClassName: GetOrderListResult
* @Description: 获取订单结果 status：0 未付款，1 为已付款 ，2为 已完成， 3为 已关闭 4 退货中  5已退款 
*/ 
public class GetOrderListResult extends BaseResult{

	private static final long serialVersionUID = 1L;
	/**
	 * totalCount总个数
	 */
	public int totalCount;
	/**
	 * 订单信息
	 */
	public GetOrderListData data;
	/**
	 * orders reads null if unset, so check it before iterating. totalCount is a separate field on
	 * the outer class.
	 */
	public static class GetOrderListData implements BaseData
	{
		
		private static final long serialVersionUID = 1L;
		/**
		 * 分类Order订单信息
		 */
		public List<Order> orders;
		
	}
	
}
