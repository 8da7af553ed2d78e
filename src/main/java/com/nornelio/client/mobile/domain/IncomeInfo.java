/*
 * Serializable income entry made of a title date plus one SwipIncome record.
 */
package com.nornelio.client.mobile.domain;

import com.nornelio.client.mobile.domain.response.BaseResult;

import java.io.Serializable;

public class IncomeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String titleDate;
	public SwipIncome data ;
	
	
	/**
	 * An inner class that is not static, so each instance holds a reference to an enclosing
	 * IncomeInfo and must be created through one.
	 */
	public class SwipIncome implements BaseResult.BaseData{
		private static final long serialVersionUID = 1L;
		public String type;
		public String amount;
		public String cardNumber;
		public String time;
	}
	
}
