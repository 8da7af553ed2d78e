/*
 * Voucher history response: totalcount plus GetListHistoryVoucher, whose list holds HistoryVoucher
 * entries that extend DaboFavorable and each nest a VoucherInfo.
 */
package com.nornelio.client.mobile.domain.response;

import com.nornelio.client.mobile.domain.DaboFavorable;

import java.util.List;

public class GetHistoryVouchersResult extends BaseResult{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Spelled totalcount in lower case, unlike the totalCount field on the other list results.
	 */
	public int totalcount;

	public GetListHistoryVoucher data;
	
	public static class GetListHistoryVoucher implements BaseData {
		
		private static final long serialVersionUID = 1L;

		public List<HistoryVoucher> historyVouchers;
		
	}
	
	/**
	 * Adds its own fields on top of whatever DaboFavorable holds; amounts such as Denomination and
	 * Rebate are doubles here.
	 */
	public static class HistoryVoucher extends DaboFavorable {

		private static final long serialVersionUID = 1L;
		
		public double ActualPrice;
		
		public String BName;
		
		public String BTime;
		
		public int Bid;
		
		public String Created;
		
		public double Denomination;
		
		public String ETime;
		
		public int Id;
		
		public double MinConsumption;
		
		public int Num;
		
		public int PreLimit;
		
		public String PreviewUrl;
		
		public double Rebate;
		
		public String Remark;
		
		public int Status;
		
		public String Title;
		
		public String Updated;
		
		/**
		 * Nested voucher details; its Denomination is a String, unlike the double Denomination on
		 * HistoryVoucher itself.
		 */
		public VoucherInfo vc;

	}
	
	public static class VoucherInfo implements BaseData
	{

		private static final long serialVersionUID = 1L;
		
		/**
		 * 标题
		 */
		public String Title;
		/**
		 * 面额
		 */
		public String Denomination;
		/**
		 * 备注
		 */
		public String Remark;
		/**
		 * 开始时间
		 */
		public String BTime;
		/**
		 * 结束时间
		 */
		public String ETime;
	
	}

}
